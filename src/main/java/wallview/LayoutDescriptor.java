/*
 * Holds a set of window placements given in grid cells and applies them to a virtual window panel.
 * Each cell value is scaled by the panel's aspect ratio size divided by the grid's cell count on
 * that axis.
 */
package wallview;

import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.Dimension;

class LayoutDescriptor
{
    WindowConsDescriptor[] WCDList;

    public LayoutDescriptor(WindowConsDescriptor wcslist[])
    {
	WCDList = wcslist;
    }

    public int GetWindowCount()
    {
	if (WCDList != null) return WCDList.length;
	return 0;
    }

    public void LoadLayout(ForteVirtualWindowPanel pVPanel, Dimension gridpat)
    {
	double ResX = pVPanel.GetAspectRatio().getWidth();
	double ResY = pVPanel.GetAspectRatio().getHeight();
	pVPanel.SetGridPattern(gridpat);

	int yc = gridpat.height;
	int xc = gridpat.width;

	if (WCDList != null)
	{
	    // Window 0 is turned off first; only windows named in the list are then turned on, and
	    // null entries are skipped.
	    pVPanel.VSetWindowEnabled(0, false);

	    for (int i = 0; i < WCDList.length; i ++)
	    {
		if (WCDList[i] != null)
		{
		    pVPanel.VSetWindowEnabled(WCDList[i].WinNumber, true);

		    // With an aspect width of 1600 and 4 grid columns, PosX 1 maps to 400; the cast
		    // truncates fractions.
		    int xcon = (int)(ResX * WCDList[i].PosX / xc);
		    int ycon = (int)(ResY * WCDList[i].PosY / yc);
		    pVPanel.VSetPosition(WCDList[i].WinNumber, xcon, ycon);

		    xcon = (int)(ResX * WCDList[i].SizeX / xc);
		    ycon = (int)(ResY * WCDList[i].SizeY / yc);
		    pVPanel.VSetSize(WCDList[i].WinNumber, xcon, ycon);
		}
	    }
	}
    }
}
