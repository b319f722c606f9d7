/*
 * Bundles a window number with four double position and size values, stored exactly as given.
 */
package wallview;

class WindowConsDescriptor {
  public int WinNumber;
  public double PosX,PosY,SizeX,SizeY;

  public WindowConsDescriptor(int winnum,double px,double py,double sx,double sy) {
    WinNumber=winnum;
    PosX=px;
    PosY=py;
    SizeX=sx;
    SizeY=sy;
  }
}
