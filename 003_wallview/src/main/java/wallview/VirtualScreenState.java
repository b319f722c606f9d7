/*
 * Holds four per-window arrays sized by the constructor's window count, where index i of each
 * describes the same window.
 */
package wallview;

import java.awt.Dimension;
import java.awt.Point;

class VirtualScreenState {
  public int[] WinPriority;
  public boolean[] WinState;
  public Point[] WdrPos;
  public Dimension[] WdrSize;

  VirtualScreenState(int winnum) {
    WinPriority=new int[winnum];
    WinState=new boolean[winnum];
    WdrPos=new Point[winnum];
    WdrSize=new Dimension[winnum];
  }
}
