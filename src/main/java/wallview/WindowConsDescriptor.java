/*
 * Holds a window number with its X and Y position and its width and height as doubles.
 */
package wallview;

class WindowConsDescriptor
{
	public int WinNumber;
	public double PosX,PosY,SizeX,SizeY;

	public WindowConsDescriptor(int winnum, double xpos, double ypos, double xsize, double ysize)
	{
		WinNumber = winnum;
		PosX = xpos;
		PosY = ypos;
		SizeX= xsize;
		SizeY = ysize;
	}
}
