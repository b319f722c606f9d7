/*
 * Keeps a virtual-window panel and an array of layout descriptors, and loads one layout onto the
 * panel at a time, chosen forward, backward or by index. The constructor colours the panel's grid
 * and locks window 0. Unless custom refresh objects are passed, it also creates one spinner panel
 * per window. SetLayoutMap must supply a non-empty array before any load method does anything;
 * until then they return -1 or the current index. A nonzero view filter limits stepping to layouts
 * whose window count equals the filter.
 */
package wallview;

import com.renberen.vscreen.ForteVirtualWindowPanel;
import com.renberen.vscreen.VirtualWinContRefresh;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class WindowLayoutManager {
	private ForteVirtualWindowPanel WLayoutPanel;
	private LayoutDescriptor[] pSelDescriptor;
	private int CurrentLayout;
	private WinDisplayPanel[] WDPList;
	private int ViewFilter =0;

	public WindowLayoutManager(int windowsNumber, VirtualWinContRefresh[] customRefresh ) {
		CurrentLayout =0;
		WLayoutPanel = new ForteVirtualWindowPanel(windowsNumber,null);
		Color GridColor =new Color(128,145,148);
		for(int state=1;state<=windowsNumber;state++)
		{
			WLayoutPanel.VSetColorSettings(state,4,GridColor);
			WLayoutPanel.VSetColorSettings(state,3,GridColor);
		}
		WLayoutPanel.VSetWindowEnabled(0,false);
		WLayoutPanel.SetWindowResizable(0,false);
		WLayoutPanel.SetWindowMovingEnabled(0, false);
		WLayoutPanel.SetGridPattern(11);
		// With custom refresh objects WDPList stays null, so GetCurrentLayoutDescription then
		// always returns null.
		if(customRefresh==null)
		{
			WDPList = new WinDisplayPanel[windowsNumber];
			for(int state=0;state<WDPList.length;state++)
			{
				// Spinners start at their 1-based window number, e.g. four windows give spinners
				// showing 1, 2, 3, 4, each ranging 1 to 4.
				WDPList[state] = new WinDisplayPanel(state+1,windowsNumber);
			}
			WLayoutPanel.SetWinDisplayPanel(WDPList);
		}
		else
		{
			WLayoutPanel.SetWinDisplayPanel(customRefresh);
		}
	}
	public void SetLayoutMap(LayoutDescriptor[] pDescriptor)
	{
		pSelDescriptor = pDescriptor;
		// An empty array is treated as no map at all, so the load methods take their no-map
		// returns.
		if(pSelDescriptor.length==0)	pSelDescriptor = null;
	}
	/**
	 * Reads the first GetWindowCount spinners of the current layout, e.g. layout 2 with three
	 * windows and spinners 3, 1, 2 gives " 2 3 1 2 ". If any two of those spinners hold the same
	 * number, it returns null.
	 */
	public String GetCurrentLayoutDescription()
	{
		String DescString = " "+String.valueOf(CurrentLayout)+" ";
		if((pSelDescriptor==null)||(WDPList==null)) return null;
		int[] DescArray = new int[WDPList.length];
		for(int state=0;state<WDPList.length;state++) DescArray[state] = WDPList[state].GetSelectedNumber();
		int TotalWindows = pSelDescriptor[CurrentLayout].GetWindowCount();
		for(int state0=0;state0<TotalWindows;state0++)
		{
			for(int state1=0;state1<TotalWindows;state1++)
			{
				if((state0!=state1)&&(DescArray[state0]==DescArray[state1])) return null;
			}
			DescString+=String.valueOf(DescArray[state0])+" ";
		}
		return DescString;
	}
	public Container GetWindowLayoutPanel()
	{
		return WLayoutPanel;
	}
	public void SetViewFilter(int NewFilter)
	{
		ViewFilter = NewFilter;
	}
	public void LoadCurrentLayout()
	{
		if(pSelDescriptor!=null)
		{
			WLayoutPanel.SetWindowMovingEnabled(0, false);
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel);
		}
	}
	public int LoadNextLayout()
	{
		if(pSelDescriptor==null) return -1;	//ошибка
		if(ViewFilter!=0)
		{	//Если используется фильтр видов
			// Steps with wrap-around and stops after a full cycle, so the starting layout is
			// tested last. If no layout matches the filter, CurrentLayout is unchanged and nothing
			// is loaded; e.g. with three layouts and current 2, it tests 0, 1, then 2.
			int SearchLayout = CurrentLayout;
			do
			{
				if(SearchLayout>=(pSelDescriptor.length-1)) SearchLayout = 0;
				else	SearchLayout++;
				if(pSelDescriptor[SearchLayout].GetWindowCount()==ViewFilter)
				{	//только вид подходящий фильтру
					CurrentLayout =SearchLayout;
					WLayoutPanel.SetWindowMovingEnabled(0, false);
					pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel);
					break;
				}
			}while(SearchLayout!=CurrentLayout);
		}
		else
		{	//без фильтра
			WLayoutPanel.SetWindowMovingEnabled(0, false);
			// From the last index it wraps to 0.
			if(CurrentLayout>=(pSelDescriptor.length-1)) CurrentLayout=0;
			else CurrentLayout++;
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel);
		}
		return CurrentLayout;
	}
	public int LoadPreviousLayout()
	{
		if(pSelDescriptor==null) return -1;//ошибка
		if(ViewFilter!=0)
		{	//Если используется фильтр видов
			int SearchLayout = CurrentLayout;
			do
			{
				// Backward step; from index 0 it wraps to the last index.
				if(SearchLayout>0)	SearchLayout--;
				else SearchLayout = pSelDescriptor.length-1;
				if(pSelDescriptor[SearchLayout].GetWindowCount()==ViewFilter)
				{	//только вид подходящий фильтру
					CurrentLayout =SearchLayout;
					WLayoutPanel.SetWindowMovingEnabled(0, false);
					pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel);
					break;
				}
			}while(SearchLayout!=CurrentLayout);
		}
		else
		{	//без фильтра
			WLayoutPanel.SetWindowMovingEnabled(0, false);
			if(CurrentLayout>0) CurrentLayout--;
			else CurrentLayout =pSelDescriptor.length-1;
			pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel);
		}
		return CurrentLayout;
	}
	public int LoadLayout(int CurrentWindowNumber)
	{
		if(pSelDescriptor==null) return CurrentLayout;//ошибка
		WLayoutPanel.SetWindowMovingEnabled(0, false);
		// An out-of-range index keeps the current layout, which is still reloaded.
		if((CurrentWindowNumber>=0)&&(CurrentWindowNumber<pSelDescriptor.length)) CurrentLayout = CurrentWindowNumber;
		pSelDescriptor[CurrentLayout].LoadLayout(WLayoutPanel);
		return CurrentLayout;
	}

	/**
	 * Horizontal box that centres a fixed 40x21 spinner between glue. The spinner's value is read
	 * back as a window number.
	 */
	class WinDisplayPanel extends Box implements VirtualWinContRefresh {
		static final long serialVersionUID = 1;
		JSpinner WinNumSpinner;

		public WinDisplayPanel(int InitValue,int MaxValue)
		{
			super(BoxLayout.X_AXIS);
			WinNumSpinner = new JSpinner(new SpinnerNumberModel(InitValue,1,MaxValue,1));
			WinNumSpinner.setPreferredSize(new Dimension(40,21));
			WinNumSpinner.setMinimumSize(WinNumSpinner.getPreferredSize());
			WinNumSpinner.setMaximumSize(WinNumSpinner.getPreferredSize());
			add(Box.createHorizontalGlue());
			add(WinNumSpinner);
			add(Box.createHorizontalGlue());
		}
		/**
		 * Does nothing on refresh; the spinner holds all of the panel's state.
		 */
		public void UpdateVirtualWindowContent()
		{

		}
		public int GetSelectedNumber()
		{
			SpinnerNumberModel pSpinnerModel =(SpinnerNumberModel) WinNumSpinner.getModel();
			return pSpinnerModel.getNumber().intValue();
		}
	};
}
