package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.gmodules.WindowControlFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;

public class SelectedWinNumberFrame implements ActionListener
/**
	This class implements the selected window number selector
	button panel, which is shown in its own popup window next to
	an owner frame when it needs to be displayed.
*/
{
	static final long serialVersionUID = 1L;

	JWindow WinSelWindow;
	ProductConfiguration ProdConfig;			// Product configuration object
	ButtonGroup SelBtnGroup = new ButtonGroup();		// group to make a button toggle
	JPanel WSelInnerPanel;							// panel containing the buttons
	JPanel WSelOuterPanel;							// contains the inner panel
	JToggleButton []WinSelBtnList;				// the array of window selection buttons
	Dimension PanelSize;							// the overall size for the panel
	ParameterChangeListener pParamChangeListener;	// filters and distributes the command


	public SelectedWinNumberFrame(String ImgPath, ProductConfiguration ProdConfig,
										   ParameterChangeListener PrmCngListener)
	/**
		Class constructor for this SelectedWinNumberFrame class.
		@param ImgPath path to image files
		@param ProdConfig program configuration object
		@param PrmCngListener command dispatchers from which this panel was launched
	*/
	{
		int i,k,j,rwc;			// loop variables;

		this.ProdConfig = ProdConfig;

		WSelInnerPanel = new JPanel(new GridBagLayout());
		WSelOuterPanel = new JPanel(new BorderLayout());
		pParamChangeListener = PrmCngListener;

		// how many buttons do we need
		int expwincnt = 0;
		for (i = 1; i <= ProdConfig.TotalWindows; i++)
			if (ProdConfig.IsWindowExposed(i))
				expwincnt++;

		WinSelBtnList = new JToggleButton[expwincnt];

		// instantiate and style the buttons
		for (k = 0, i = 1; i <= ProdConfig.TotalWindows; i++)
			if (ProdConfig.IsWindowExposed(i))
			{
				WinSelBtnList[k] = new JToggleButton();
				WindowControlFrame.SetFButtonStyle(ImgPath, WinSelBtnList[k], "wsel_"+String.valueOf(i));

				// MW2900 family products allow several windows to be selected at once,
				// so their buttons are not grouped.
				if (!ProdConfig.fIsMW2900Family)
					SelBtnGroup.add(WinSelBtnList[k]);

				WinSelBtnList[k].addActionListener(this);
				// Only exposed windows get a button; the name is the 1-based window number, read
				// back in actionPerformed and SetCurrentWindow.
				WinSelBtnList[k].setName(String.valueOf(i));
				k++;
			}

		int gw, gh;
		gh = gw = 1;
		int vt = expwincnt;
		// Up to 20 buttons stay in one row, since gh stays 1 and gw becomes the count. For more,
		// gh becomes the smallest quotient vt/i not over 20 for a divisor i from 2 to 10. If there
		// is none, vt drops by 2 and the buttons left over go into an extra row. 24 buttons give 3
		// rows of 8; 23 give 3 rows of 7 plus 2 left over.
		if (vt > 20)
		{
			// now calculate the best matrix for the panel
			for (;;)
			{
				gh=Integer.MAX_VALUE;
				for (i = 2; i <= 10; i++)
					if (vt % i == 0)
					{
						rwc = vt/i;
						if (rwc <= 20)
							if (rwc < gh)
							{
								gh = rwc;
							}
					}

				if (gh != Integer.MAX_VALUE)
					break;

				vt -= 2;
			}
		}

		gw = vt / gh;

		// make sure to balance the number of rows and columns so that we don't
		// have a grid that is tall and skinny.
		if (gh > gw)
		{
			k = gw;
			gw = gh;
			gh = k;
		}

		// The buttons of the matrix are added to the WSelInnerPanel panel row
		// by row, from left to right, leaving a free grid row between rows.
		for (k = 0, i = 0; i < gh*2; i+=2)
		{
			for (j = 0; j < gw; j++)
				WSelInnerPanel.add(WinSelBtnList[k++], new GridBagConstraints(j, i, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 2, 0, 2), 0, 0));
		}

		// this loop picks up any remaining buttons
		for (j = 0; k < WinSelBtnList.length; k++, j++)
			WSelInnerPanel.add(WinSelBtnList[k], new GridBagConstraints(j, i, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 2, 0, 2), 0, 0));

		// count one more row when there are remaining buttons
		if (j == 0)
			i = gh+1;
		else i = gh+2;

		if (WinSelBtnList.length > 0)
			PanelSize = new Dimension(gw*WinSelBtnList[0].getIcon().getIconWidth() + 100, i*(WinSelBtnList[0].getIcon().getIconHeight() + 5));
		else PanelSize  = new Dimension(100, 50);

		WSelOuterPanel.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.RAISED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)));

		WSelOuterPanel.add(WSelInnerPanel, BorderLayout.CENTER);
	}


	public JPanel GetBtnSelPanel()
	/**
		This method is a accessor for the inner button panel
	*/
	{
		return WSelInnerPanel;
	}


	public void actionPerformed(ActionEvent event)
	/**
		This method handles action events from the window selection buttons.
		@param event is the ActionEvent object
	*/
	{
		pParamChangeListener.CurrentWindowChanged(Integer.parseInt(((JToggleButton )event.getSource()).getName()));
	}


	public void ShowSelPanel(JFrame owner)
	/**
		Make the panel visible on the screen. This method
		is meant to be used by other components to show the panel when needed.
		The location used to pop this panel onto the screen will be calculated
		based on the aspect ratio of this panel. If it is more than 2.5 times
		wider than it is tall, this method will display it centered above the
		owner, or below it when there is no room above. Otherwise, display it
		to the right of the owner.
		@param owner is where this panel will be located relative to
	*/
	{
		int panx, pany;

		WinSelWindow = new JWindow(owner);
		WinSelWindow.setSize(PanelSize);
		WinSelWindow.getContentPane().add(WSelOuterPanel);

		Point framepos = owner.getLocation();
		// using the aspect ratio do some fun calculations!
		if (PanelSize.getWidth()/PanelSize.getSize().getHeight() > 2.5)
		{
			// look above and below the button bar
			panx = framepos.x - (WinSelWindow.getWidth() - owner.getWidth())/2;
			// If centering would go past the left screen edge, the left edges are aligned instead.
			if (panx < 0)
				panx = framepos.x;

			pany = framepos.y -  WinSelWindow.getHeight() - 5;
			if (pany < 0)
				pany = framepos.y + owner.getHeight() + 5;
		}
		else
		{
			panx = framepos.x + owner.getWidth() + 5;
			pany = framepos.y;
		}

		WinSelWindow.setLocation(panx, pany);

		WinSelWindow.setVisible(true);
	}


	public void SetCurrentWindow(int winnum)
	/**
		Select the buttons corresponding to the current active
		window, or to all windows of its group. This is only done
		for MW2900 family products.
		@param winnum is the current window number
	*/
	{
		int i;
		int[] windows;

		// Indexed by window number minus 1, so it covers all windows, not only the exposed ones
		// that have buttons.
		boolean[] selectedWindow = new boolean[ProdConfig.TotalWindows];
		for (i = 0; i < WinSelBtnList.length; i++)
		{
			selectedWindow[i] = false;
		}

		// For other products nothing changes here; a ButtonGroup already keeps only the clicked
		// button selected.
		if(ProdConfig.fIsMW2900Family && pParamChangeListener instanceof AdvancedMediaWall.MainCmdDispatcher)
		{
			int groupId = 0;
			AdvancedMediaWall amw = ((AdvancedMediaWall.MainCmdDispatcher) pParamChangeListener).getAdvancedMediaWall();
			// A group ID above 0 means the window is grouped, and all windows of the group are
			// selected.
			if((groupId = amw.VirtualPanel.GetGroupID(winnum)) > 0)
			{
				if((windows = amw.VirtualPanel.GetGroupWinNumbers(groupId)) != null)
				{
					for(i = 0; i < windows.length; i++)
					{
						selectedWindow[windows[i] - 1] = true;
					}
				}
			}
			else
			{
				// the window is not in a group, select it alone
				selectedWindow[winnum - 1] = true;
			}

			for(i = 0; i < WinSelBtnList.length; i++)
			{
				WinSelBtnList[i].setSelected(selectedWindow[Integer.parseInt(WinSelBtnList[i].getName()) - 1]);
			}
		}
	}


	public void HideSelPanel()
	/**
		Hide the panel, and dispose of it
	*/
	{
		// Null until ShowSelPanel has run.
		if (WinSelWindow != null)
			WinSelWindow.dispose();
	}
}
