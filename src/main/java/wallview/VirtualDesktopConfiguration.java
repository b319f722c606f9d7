/*
 * Public-field holder for desktop settings with no constructor or logic, so fields start at Java
 * defaults.
 */
package wallview;

import java.awt.Dimension;

public class VirtualDesktopConfiguration {
  public static final int VDCFG_ARRAYSIZE=6;

  public String IpAddrStr;
  public Dimension PixelResolution;
  public int[][] DesktopLayout;
  public int RowCount,ColumnCount;
  public boolean IsEnabled;
}
