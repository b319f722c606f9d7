/*
 * Steps through a list of layout descriptors and applies the chosen one to a virtual window panel,
 * using the wall's grid dimensions. Layouts can be chosen by number or stepped forward and back
 * with wraparound, optionally only among layouts whose window count equals a filter value. When no
 * external display panels are given, each window gets a spinner for choosing its input number.
 * GetCurrentLayoutDescription turns the layout number and those choices into a text line.
 * SetLayoutMap must be called first; until then the load methods load nothing.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.vscreen.ForteVirtualWindowPanel;
import com.renberen.vscreen.VirtualWinContRefresh;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class WindowLayoutManager
{
	private ForteVirtualWindowPanel WLayoutPanel;
	/**
	 * Null when no map is set or the map is empty; CurrentLayout is a zero-based index into it.
	 */
	private LayoutDescriptor[] pSelDescriptor;
	private int CurrentLayout;
	private WinDisplayPanel[] WDPList;
	/**
	 * 0 means no filter; otherwise stepping skips layouts whose window count differs from this
	 * value.
	 */
	private int ViewFilter=0;
	private Dimension GridPat;

	public WindowLayoutManager(ProductConfiguration ProdConfig, VirtualWinContRefresh[] dspnlbuf)
	{
		boolean [] expfiltbuf;
		int i,expwincnt;
		Color wlcolor;
		
		CurrentLayout=0;
		// GridPat refers to the configuration's own WallConfig object, so the 1x1 replacement
		// below changes it there as well.
		GridPat=ProdConfig.WallConfig;
		WLayoutPanel=new ForteVirtualWindowPanel(ProdConfig.TotalWindows, null);
		wlcolor=new Color(128,145,148);
		// Windows 1 to TotalWindows get colors here; window 0 is set apart below and cannot be
		// enabled, resized or moved.
		for (i=1;i<=ProdConfig.TotalWindows;i++)
		{
			WLayoutPanel.VSetColorSettings(i,4,wlcolor);
			WLayoutPanel.VSetColorSettings(i,3,wlcolor);
		}
		WLayoutPanel.VSetWindowEnabled(0,false);
		WLayoutPanel.SetWindowResizable(0,false);
		WLayoutPanel.SetWindowMovingEnabled(0,false);
		WLayoutPanel.VSetColorSettings(5,new Color(174,197,208));

		// A zero dimension becomes 1x1, so layouts always get a grid of at least one cell.
		if (GridPat.width == 0 || GridPat.height == 0) GridPat.setSize(1,1);

		if (dspnlbuf == null)
		{
			//-- Build window list --
			expwincnt=0;
			expfiltbuf=ProdConfig.GetWindowExposureFilter();

			// Without a filter every window counts as exposed; with one, only true entries count.
			// This count sets the spinners' upper limit.
			if (expfiltbuf == null) expwincnt=ProdConfig.TotalWindows;
			else
			{
				for (i=0;i<expfiltbuf.length;i++)
				{
					if (expfiltbuf[i]) expwincnt++;
				}
			}
			WDPList=new WinDisplayPanel[ProdConfig.TotalWindows];
			// Panel i+1 starts on input i+1, capped at the exposed count. For example, with 8
			// windows and 6 exposed, panels 7 and 8 start on 6.
			for (i=0;i<WDPList.length;i++) WDPList[i]=new WinDisplayPanel(i+1,expwincnt);
			WLayoutPanel.SetWinDisplayPanel(WDPList);
		}
		else //-- Windows content are tracked externally --
		{
			// WDPList stays null here, so GetCurrentLayoutDescription always returns null.
			WLayoutPanel.SetWinDisplayPanel(dspnlbuf);
		}
	}

	/**Sets a new layout map.
	 */
	public void SetLayoutMap(LayoutDescriptor[] pLMap)
	{
		pSelDescriptor=pLMap;
		// An empty map is stored as null so navigation treats it as no map; CurrentLayout is not
		// reset.
		if (pSelDescriptor.length == 0) pSelDescriptor=null;
	}

	/**Gets the current layout description.
	 */
	public String GetCurrentLayoutDescription()
	{
		String retv=" "+String.valueOf(CurrentLayout+1)+" ";
		int[] numlist;
		int i,j,wincount;

		if (pSelDescriptor == null || WDPList == null) return null;

		numlist=new int[WDPList.length];
		for (i=0;i<WDPList.length;i++) numlist[i]=WDPList[i].GetSelectedNumber();
		// Only the first wincount panels are checked and listed.
		wincount=Math.min(pSelDescriptor[CurrentLayout].GetWindowCount(),WDPList.length);
		for (i=0;i<wincount;i++)
		{
			for (j=0;j<wincount;j++)
			{
				if (i == j) continue;
				// Any repeated input among them yields null. For example, layout index 1 with 3
				// windows set to 2, 1, 3 gives " 2 2 1 3 ", but 2, 2, 3 gives null.
				if (numlist[i] == numlist[j]) return null;
			}
			retv += String.valueOf(numlist[i])+" ";
		}
		return retv;
	}

	public ForteVirtualWindowPanel GetWindowLayoutPanel()
	{
		return WLayoutPanel;
	}

	public void SetViewFilter(int flt)
	{
		ViewFilter=flt;
	}

	public void LoadCurrentLayout()
	{
		if (pSelDescriptor != null)
		{
			WLayoutPanel.SetWindowMovingEnabled(0,false);
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel,GridPat);
		}
	}

	public int LoadNextLayout()
	{
		if (pSelDescriptor == null) return -1;

		int nclayout;

		if (ViewFilter != 0)
		{
			nclayout=CurrentLayout;

			do
			{
				// Wraps from the last layout to the first. Each candidate is tested before the
				// loop condition, so when the search comes back round to the current layout it is
				// tested too and reloaded if it matches. If none match, nothing is loaded and the
				// number is unchanged.
				if (nclayout >= (pSelDescriptor.length-1)) nclayout=0;
				else nclayout++;

				if( pSelDescriptor[nclayout].GetWindowCount() == ViewFilter)
				{
					CurrentLayout=nclayout;
					WLayoutPanel.SetWindowMovingEnabled(0,false);
					pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel,GridPat);
					break;
				}
			}
			while (nclayout != CurrentLayout);
		}
		else
		{
			WLayoutPanel.SetWindowMovingEnabled(0,false);
			if (CurrentLayout >= (pSelDescriptor.length-1)) CurrentLayout=0;
			else CurrentLayout++;
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel,GridPat);
		}
		// Returns the one-based layout number.
		return CurrentLayout+1;
	}

	public int LoadPreviousLayout()
	{
		if (pSelDescriptor == null) return -1;

		int nclayout;

		if (ViewFilter != 0)
		{
			nclayout=CurrentLayout;

			do
			{
				// Same search run backward, wrapping from the first layout to the last.
				if (nclayout > 0) nclayout--;
				else nclayout=pSelDescriptor.length-1;

				if( pSelDescriptor[nclayout].GetWindowCount() == ViewFilter)
				{
					CurrentLayout=nclayout;
					WLayoutPanel.SetWindowMovingEnabled(0,false);
					pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel,GridPat);
					break;
				}
			}
			while (nclayout != CurrentLayout);
		}
		else
		{
			WLayoutPanel.SetWindowMovingEnabled(0,false);
			if (CurrentLayout > 0) CurrentLayout--;
			else CurrentLayout=pSelDescriptor.length-1;
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel,GridPat);
		}
		return CurrentLayout+1;
	}

	/**Load a layout based on its number.
		@param ln is the layout number
		@return the layout number
	 */
	public int LoadLayout(int ln)
	{
		if (pSelDescriptor != null)
		{
			WLayoutPanel.SetWindowMovingEnabled(0, false);
			// An out-of-range number is ignored and the current layout is reloaded instead; the
			// return value shows which layout was loaded.
			if (ln > 0 && ln <= pSelDescriptor.length) CurrentLayout = ln - 1;
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel, GridPat);
		}
		return CurrentLayout+1;
	}

	/* === C L A S S ======================================================================================
	 * == W I N D I S P L A Y P A N E L ===================================================================
	 * ====================================================================================================*/
	class WinDisplayPanel extends Box implements VirtualWinContRefresh
	{
		static final long serialVersionUID=1L;

		JSpinner WinNumSpinner;

		/****************************************************************
		 *** C O N S T R U C T O R **************************************
		 ***************************************************************/
		public WinDisplayPanel(int spnrvalue, int totalwin)
		{
			super(BoxLayout.X_AXIS);

			// The start value is capped at totalwin so it fits the model's 1..totalwin range.
			if (spnrvalue > totalwin) spnrvalue=totalwin;
			WinNumSpinner=new JSpinner(new SpinnerNumberModel(spnrvalue,1,totalwin,1));
			WinNumSpinner.setPreferredSize(new Dimension(40,21));
			WinNumSpinner.setMinimumSize(WinNumSpinner.getPreferredSize());
			WinNumSpinner.setMaximumSize(WinNumSpinner.getPreferredSize());

			add(Box.createHorizontalGlue());
			add(WinNumSpinner);
			add(Box.createHorizontalGlue());
		}

		/**This method is called when refresh of the virtual window content is needed.
		 */
		public void UpdateVirtualWindowContent()
		{
		}

		public int GetSelectedNumber()
		{
			// Reads the spinner model's value, which is the input number
			// GetCurrentLayoutDescription lists.
			return ((SpinnerNumberModel)WinNumSpinner.getModel()).getNumber().intValue();
		}
	}

}
