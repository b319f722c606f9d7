/*
 * Holds parallel per-window arrays of priority, state flag, position and size, each as long as the
 * given window count.
 */
package wallview;

import java.awt.Dimension;
import java.awt.Point;

class VirtualScreenState
	{
	public int[] WinPriority;
	public boolean[] WinState;
	public Point[] WdrPos;
	public Dimension[] WdrSize;

	VirtualScreenState(int WinCount)
		{
		WinPriority=new int[WinCount];
		WinState=new boolean[WinCount];
		WdrPos=new Point[WinCount];
		WdrSize=new Dimension[WinCount];
		}
	}
