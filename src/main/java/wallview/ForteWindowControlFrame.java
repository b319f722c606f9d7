/*
 * Builds a window-properties dialog on top of WindowControlFrame. It adds a source-selection
 * strip, a "Picture Adjustment" tab taken from an InputControlFrame, and two option checkboxes,
 * and switches layout and behaviour on ProdConfig.ProductID (10, 11 or anything else) and the
 * fSuperWall flag. The constructor creates the widgets, picks the listener the input frame reports
 * to, lays everything out in jbInit, then registers the panels with the AccessManager.
 * LoadWindowControls pulls current values from the command manager; for product 10 it also fills
 * VMapSelBuf, which SetCurrentWindow later uses to rebuild the input combo. actionPerformed turns
 * each widget's action command into a call on the parameter listener.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdmngr.WCPDataStorage;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.gmodules.AccessManager;
import com.renberen.gmodules.CursorPointerButton;
import com.renberen.gmodules.InputControlFrame;
import com.renberen.gmodules.WindowControlFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Works on state inherited from WindowControlFrame, including CurrentWindow, TotalWindows,
 * fIntEnabled, pCmdManager, pParamChangeListener, WCTabPane and the size, position, zoom, pan,
 * border, label and colour panels.
 */
public class ForteWindowControlFrame extends WindowControlFrame
{
	static final long serialVersionUID = 1L; 
	JPanel SrcSelPanel;
	JPanel QVXLSInnerBtnPanel;
	JPanel QVXLSSelPanel; 
	/**
	 * One icon per window, indexed by window number minus one; a failed load leaves an empty
	 * ImageIcon, so the slot is never null.
	 */
	ImageIcon[] SelBtnImages;
	CursorPointerButton SelBtn = new CursorPointerButton(12);

	private SelectedWinNumberFrame pSelWinPanel; 
	InputControlFrame inpctr_frame; 
	JPanel PictPanel; 

	AccessManager pAccessManager = null;

	JCheckBox KeepARChkBox, HideWinPrstChkbox; 
	JComboBox InputSrcBox; 
	JButton VideoMapBtn; 
	/**
	 * Stays null until LoadWindowControls runs for product 10; SetCurrentWindow only rebuilds the
	 * combo from it when it is non-null.
	 */
	String VMapSelBuf[];

	VideoInputMapper pVideoMapper; 
	WCPDataStorage pWCPStorage = null; 
	JComboBox WindowNumBox; 
	JCheckBox WindowVisibleChkBox; 
	/**
	 * Created only when fSuperWall is set, so it is null in every other configuration.
	 */
	GridPanel SWWinRgnPanel; 

	/**
	 * One border instance is shared by SrcSelPanel and QVXLSSelPanel.
	 */
	final Border RsdBorder=BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, 
			new java.awt.Color(103,101,98),new java.awt.Color(148,145,140));

	public ForteWindowControlFrame(int CompID, String ImgPath, ProductConfiguration ProdConfig, 
			ParameterChangeListener PrmCngListener, CmnCmdManager pCmdManager, AccessManager pAccessManager,
			WCPDataStorage pWCPStorage)
	{
		super(CompID, ImgPath, pCmdManager, ProdConfig, PrmCngListener);
		try
		{
			// These fields are assigned before jbInit runs further down, because jbInit reads
			// ProdConfig and the panels built here.
			pSelWinPanel = new SelectedWinNumberFrame(ImgPath, ProdConfig, PrmCngListener);
			this.pAccessManager = pAccessManager; 
			this.ProdConfig = ProdConfig; 
			this.pWCPStorage = pWCPStorage; 

			WindowVisibleChkBox = new JCheckBox("Visible");				
			InputSrcBox = new JComboBox(); 
			WindowNumBox = new JComboBox();	
			SrcSelPanel = new JPanel(); 

			QVXLSSelPanel = new JPanel(new GridBagLayout()); 

			KeepARChkBox = new JCheckBox("Maintain windows aspect ratio", false); 
			KeepARChkBox.addActionListener(this); 
			KeepARChkBox.setActionCommand("_keparactrstr_");

			HideWinPrstChkbox = new JCheckBox("Hide windows during preset recall", false); 
			HideWinPrstChkbox.addActionListener(this); 
			HideWinPrstChkbox.setActionCommand("_hdwinactrstr_");

			if (ProdConfig.fSuperWall)
			{
				int swlayout = pCmdManager.GetSystemProperty("SUPER_WALL_LAYOUT");
				SWWinRgnPanel = new GridPanel(swlayout); 
				SWWinRgnPanel.setBorder(new LineBorder(new Color(64,64,64),1)); 
				Dimension grdpnlsize = new Dimension(32, 15); 
				// The layout number is split into its tens and units digits; 32 gives 3 > 2 and a
				// 15x32 panel, while 23 gives a 32x15 panel.
				if ((swlayout / 10) > (swlayout % 10))
					grdpnlsize.setSize(15,32);
				SWWinRgnPanel.setPreferredSize(grdpnlsize); 
				SWWinRgnPanel.setMaximumSize(grdpnlsize); 
				SWWinRgnPanel.setMinimumSize(grdpnlsize); 

				WindowNumBox.setMaximumRowCount(12); 
				// Only exposed windows are listed, each with a trailing space, which is why
				// SetCurrentWindow selects CurrentWindow + " " and actionPerformed trims before
				// parsing.
				for (int i = 1; i <= ProdConfig.TotalWindows; i++)
				{
					if (ProdConfig.IsWindowExposed(i))
					{
						WindowNumBox.addItem(i + " "); 
						WindowNumBox.setFont(WindowNumBox.getFont().deriveFont(Font.BOLD));
					}
				}
			}

			// Width is fixed at 470; FrameConstHeight supplies the height the superclass works
			// with.
			setSize(470, 0);
			FrameConstHeight = 410;
			setTitle(" Window Properties");

			// Other products pass the caller's listener straight to the input frame; products 10
			// and 11 swap in the converter, so input changes get the source prefix.
			ParameterChangeListener pchl = PrmCngListener; 
			if (ProdConfig.ProductID == 11)
				pchl = new XlsCmdDispatchConverter(); 

			if (ProdConfig.ProductID == 10)
			{
				QVXLSInnerBtnPanel = pSelWinPanel.GetBtnSelPanel();
				QVXLSInnerBtnPanel.setPreferredSize(new Dimension(150,50));
				QVXLSInnerBtnPanel.setMinimumSize(QVXLSInnerBtnPanel.getPreferredSize());
				QVXLSInnerBtnPanel.setMaximumSize(QVXLSInnerBtnPanel.getPreferredSize());

				pVideoMapper = new VideoInputMapper(ImgPath);
				VideoMapBtn = new JButton("Show Video Map");
				VideoMapBtn.addActionListener(this); 
				VideoMapBtn.setActionCommand("_vdmapactlstr_");
				pchl = new XlsCmdDispatchConverter(); 
			}

			// The input frame reports its changes through pchl, not directly to PrmCngListener.
			inpctr_frame = new InputControlFrame(CompID, ImgPath, ProdConfig, pCmdManager, pchl, false, pAccessManager);
			inpctr_frame.SetInputType(ProdConfig.InputTypeBuf);

			// Sized by the inherited TotalWindows; SetCurrentWindow indexes it with winnum - 1
			// only after checking winnum against that same count.
			SelBtnImages = new ImageIcon[TotalWindows];
			for (int i = 0; i < SelBtnImages.length; i++)
			{
				try
				{
					// For i = 0 this loads "wsel_1_prs.gif", so file numbering matches window
					// numbering.
					SelBtnImages[i] = new ImageIcon(ResourceManager.GetResource(ImgPath, "wsel_" + String.valueOf(i + 1) + "_prs.gif"));
				}
				catch (Exception e) { SelBtnImages[i] = new ImageIcon(); }
			}
			// Must run after SelBtnImages is filled, since it reads SelBtnImages[0], and after
			// inpctr_frame exists, since it takes panels from it.
			jbInit();

			if (pAccessManager != null) 
			{
				// Products 10 and 11 register QVXLSSelPanel as the source-selection panel; all
				// other products register SrcSelPanel.
				if ((ProdConfig.ProductID == 10) || (ProdConfig.ProductID == 11))
					pAccessManager.RegisterComponent(AccessManager.WINPROP_SRCSELECTION_PANEL, QVXLSSelPanel);
				else
					pAccessManager.RegisterComponent(AccessManager.WINPROP_SRCSELECTION_PANEL, SrcSelPanel);

				pAccessManager.RegisterComponent(AccessManager.WINPROP_SIZE_PANEL, SizePanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_POSITION_PANEL, PosPanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_ZOOM_PANEL, ZoomPanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_PAN_PANEL, PanPanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_BORDER_PANEL, BorderPanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_LABEL_PANEL, LabelPanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_COLOR_PANEL, ColorPanel);
				pAccessManager.RegisterComponent(AccessManager.WINPROP_PICTURE_PANEL, PictPanel);
			}
		}
		catch(Exception e)
		{
			// Construction errors are printed, not rethrown, so the object still exists with
			// whichever fields were set before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Hiding the frame also hides the window-selection popup, so it does not stay on screen by
	 * itself.
	 */
	public void setVisible(boolean flag)
	{
		if (!flag)
		{
			if (pSelWinPanel != null)
				pSelWinPanel.HideSelPanel(); 
		}
		super.setVisible(flag); 
	}

	public void SetCurrentWindow(int winnum)
	{
		// Numbers outside 1..TotalWindows are ignored and nothing changes.
		if (winnum > 0 && winnum <= TotalWindows)
		{
			CurrentWindow = winnum;
			if (pSelWinPanel != null)
				pSelWinPanel.SetCurrentWindow(winnum);
			if (inpctr_frame != null)
				inpctr_frame.SetCurrentInput(winnum); 
			if (SelBtn != null)
			{
				SelBtn.setIcon(SelBtnImages[winnum-1]);
				SelBtn.setPressedIcon(SelBtnImages[winnum-1]);
				SelBtn.setSelectedIcon(SelBtnImages[winnum-1]);
			}

			String selsrc = ""; 
			// Every window is queried but only winnum's string is kept; type "rgb" with number 3
			// becomes "RGB 3", and on a super wall the number is left off.
			for (int i = 1; i <= ProdConfig.TotalWindows; i++)
			{
				String winsrcstr = pCmdManager.GetWindowPropertyStr(i, "WINPROP_SIGNAL_SOURCE_TYPE"); 
				if (!ProdConfig.fSuperWall)
					winsrcstr += " " + pCmdManager.GetWindowPropertyStr(i, "WINPROP_SIGNAL_SOURCE_NUM"); 

				if (i == winnum)
					selsrc = winsrcstr.toUpperCase(); 
			}

			DefaultComboBoxModel bxmodel = new DefaultComboBoxModel(); 
			if (ProdConfig.ProductID == 11)
			{
				// Entries read like "RGB 2" normally; on a super wall the suffix is empty, so the
				// entry is just "RGB".
				String winnumstr = " " + winnum; 
				if (ProdConfig.fSuperWall)
				{
					winnumstr = ""; 
					String vwninfo = pCmdManager.GetSystemPropertyStr("VWIN_" + CurrentWindow);
		 
					int rgn = 0; 
					// A VWIN_ value containing "R" has its first space-separated token parsed as
					// the region; otherwise the region stays 0.
					if (vwninfo.contains("R"))
					{
						StringTokenizer stkn = new StringTokenizer(vwninfo, " "); 
						rgn = Integer.parseInt(stkn.nextToken());
					}

					if (SWWinRgnPanel != null)
						SWWinRgnPanel.SetRegion(rgn);
				}

				// Input types 1, 2 and 4 add their own choices; any other value adds nothing here.
				switch (ProdConfig.InputTypeBuf[winnum - 1])
				{
				case 1:
					bxmodel.addElement("SVIDEO" + winnumstr); 
					bxmodel.addElement("COMPOSITE" + winnumstr); 
					bxmodel.addElement("COMPONENT" + winnumstr); 
					break; 
				case 2:
					bxmodel.addElement("RGB" + winnumstr); 
					bxmodel.addElement("DVI" + winnumstr); 
					bxmodel.addElement("YPBPR" + winnumstr);
					break; 
				case 4: 
					bxmodel.addElement("HDSDI" + winnumstr); 
					break; 
				}
				if (ProdConfig.fIsMW2900Family)
				{
					// Each insert goes to index 0, so the final order is RGB, DVI, YPBPR, HDMI,
					// followed by any type-based entries.
					bxmodel.insertElementAt("HDMI " + winnum, 0); 
					bxmodel.insertElementAt("YPBPR " + winnum, 0); 
					bxmodel.insertElementAt("DVI " + winnum, 0); 
					bxmodel.insertElementAt("RGB " + winnum, 0); 
				}
				else if (!ProdConfig.fSuperWall)
				{ 
					// Windows pair up as odd/even neighbours: 3 pairs with 4 and 4 with 3. The
					// neighbour's source is offered only if it exists and its source number equals
					// its own window number.
					int adjwin = winnum; 
					if (winnum % 2 != 0) 
						adjwin++; 
					else
						adjwin--; 

					if (adjwin <= ProdConfig.TotalWindows)
					{ 
						int signum = pCmdManager.GetWindowProperty(adjwin, "WINPROP_SIGNAL_SOURCE_NUM"); 
						String sigsrc = pCmdManager.GetWindowPropertyStr(adjwin, "WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase(); 
						if (signum == adjwin) 
							bxmodel.addElement(sigsrc + " " + signum);
					}
				}
			}
			// For product 10, once a video map is loaded, the model is replaced by the map entries
			// with RGB, DVI and YPBPR for this window placed on top.
			if ((VMapSelBuf != null) && (ProdConfig.ProductID == 10))
			{
				bxmodel = new DefaultComboBoxModel(VMapSelBuf); 
				bxmodel.insertElementAt("YPBPR " + winnum, 0); 
				bxmodel.insertElementAt("DVI " + winnum, 0); 
				bxmodel.insertElementAt("RGB " + winnum, 0); 
			}

			if  (InputSrcBox != null)
			{
				// If the current source is not among the choices it is inserted first, so the
				// combo can still show it.
				int selind = bxmodel.getIndexOf(selsrc); 
				if (selind == -1) 
					bxmodel.insertElementAt (selsrc, 0);

				// fIntEnabled is saved, cleared and restored around these programmatic updates,
				// which fire action events back into actionPerformed.
				boolean flag = fIntEnabled;
				fIntEnabled = false;
				InputSrcBox.setModel(bxmodel); 
				InputSrcBox.setSelectedItem(selsrc); 

				WindowNumBox.setSelectedItem(CurrentWindow + " "); 

				WindowVisibleChkBox.setSelected(pCmdManager.GetWindowPropertyStr(CurrentWindow, "WINPROP_ENABLE").equals("ON")); 
				fIntEnabled = flag; 
			}

			if (SrcSelPanel != null)
				SrcSelPanel.validate();
			repaint();
		}
	}

	/**
	 * Refreshes the superclass controls first, then the input-frame controls for the current
	 * window.
	 */
	public void LoadWindowControls(CmnCmdManager pCmdManager)
	{
		super.LoadWindowControls(pCmdManager);
		if ((ProdConfig.ProductID != 10) &&
				(ProdConfig.ProductID != 11))
		{
			// For other products, input type 2 gets a sharpness range of -5..14 and all other
			// types get -9..10.
			if (ProdConfig.InputTypeBuf[CurrentWindow - 1] == 2)
				inpctr_frame.SetSharpnessRange(-5, 14);
			else
				inpctr_frame.SetSharpnessRange(-9, 10);
		}

		if (ProdConfig.ProductID == 11)
		{
			inpctr_frame.LoadXLSInputControls(pCmdManager.GetWindowPropertyStr(CurrentWindow, "WINPROP_SIGNAL_SOURCE_TYPE"), 
					pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_SIGNAL_SOURCE_NUM"));
			// Re-running SetCurrentWindow rebuilds the source combo from the freshly loaded
			// properties.
			SetCurrentWindow(CurrentWindow); 
		}

		else if (ProdConfig.ProductID == 10)
		{
			Point vmap[] = pCmdManager.BuildInputVideoMap(); 
			pVideoMapper.SetInputMap(vmap);

			// VMapSelBuf is only stored here; the combo shows it on the next SetCurrentWindow
			// call.
			VMapSelBuf = pCmdManager.ConvertInputVideoMap(vmap);
			String selitem = (String)InputSrcBox.getSelectedItem(); 
			if (selitem != null) 
			{
				// The selected item is expected as "TYPE NUMBER"; the second token is parsed as
				// the input number.
				StringTokenizer stkn = new StringTokenizer(selitem, " ");
				inpctr_frame.LoadXLSInputControls(stkn.nextToken(), Integer.parseInt(stkn.nextToken()));
			}
		}
		else
			inpctr_frame.LoadInputControls(pCmdManager);

		// Any failure here, such as a missing stored property, is ignored and the checkboxes keep
		// their previous state.
		try
		{
			KeepARChkBox.setSelected(pWCPStorage.GetProperty("WARLOCK").equals("1"));
			HideWinPrstChkbox.setSelected(pCmdManager.GetOutputPropertyStr("_WIN_PRESET_HIDE").equalsIgnoreCase("ON")); 
		}
		catch (Exception e) {}

		// Passing null as the source reapplies and re-sends the aspect-ratio lock without writing
		// "WARLOCK" back to storage.
		actionPerformed(KeepARChkBox.getActionCommand(), null); 
	}

	public void actionPerformed(String jst, Object srcobj)
	{
		// The superclass handles its own commands first; below, the first matching command is
		// handled and the method returns.
		super.actionPerformed(jst, srcobj); 
		if (jst.equals(WindowVisibleChkBox.getActionCommand()))
		{
			pParamChangeListener.ParameterChanged(CompID, CurrentWindow, 803,
					new Boolean(WindowVisibleChkBox.isSelected()));
			return; 
		}

		else if (jst.equals(WindowNumBox.getActionCommand()))
		{
			// Items carry a trailing space, so trim is needed before parseInt.
			pParamChangeListener.CurrentWindowChanged(Integer.parseInt(((String)WindowNumBox.getSelectedItem()).trim())); 
			return; 
		}

		else if (jst.equals(HideWinPrstChkbox.getActionCommand()))
		{
			// This is an output-wide setting, so it goes to the general component with window -1.
			pParamChangeListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, -1, 483, 
					new Boolean(HideWinPrstChkbox.isSelected()));
			return; 
		}

		else if (jst.equals(KeepARChkBox.getActionCommand()))
		{
			String args = "0";
			boolean flag = KeepARChkBox.isSelected();
			if (flag)
				args = "1"; 

			SetKeepAspectRatio(flag);
			pParamChangeListener.ParameterChanged(CompID, -1, AdvancedMediaWall.SERVICE_SET_WINAR_STATUS, 
					new Boolean(flag));

			// Storage is written only for real user events; the reload call from
			// LoadWindowControls passes null and skips it.
			if (srcobj != null)
				pWCPStorage.SetProperty("WARLOCK", args);
			return;
		}

		else if (jst.equals(InputSrcBox.getActionCommand()))
		{
			// The selected item string, such as "DVI 2", is passed as the parameter value.
			pParamChangeListener.ParameterChanged(CompID, CurrentWindow, 821, InputSrcBox.getSelectedItem()); 
			return; 
		}

		else if ((ProdConfig.ProductID == 10) && jst.equals(VideoMapBtn.getActionCommand()))
		{
			pVideoMapper.ShowSetupDialog(this, false); 
			return; 
		}

		else if (jst.equals(SelBtn.getActionCommand()))
		{
			if (pSelWinPanel != null)
			{
				// The button's selected state decides whether the window-selection popup is shown
				// next to this frame or hidden.
				if (!SelBtn.isSelected())
					pSelWinPanel.HideSelPanel();
				else
					pSelWinPanel.ShowSelPanel(this);
			}
			return; 
		}
	}

	/**
	 * Wires action commands and builds the content pane as three rows: source strip, tab pane,
	 * then the options panel.
	 */
	private void jbInit()
	{
		SelBtn.addActionListener(this);
		SelBtn.setActionCommand("_wextselbtn_");
		SelBtn.setMargin(new Insets(0, 0, 0, 0));
		SelBtn.setFocusable(false);
		SelBtn.setContentAreaFilled(false);

		SelBtn.setIcon(SelBtnImages[0]);         
		SelBtn.setPressedIcon(SelBtnImages[0]); 
		SelBtn.setSelectedIcon(SelBtnImages[0]); 
		SelBtn.setBorderPainted(false);
		// Three extra pixels of width are added to the icon's width; the height matches the icon.
		SelBtn.setPreferredSize(new Dimension(SelBtnImages[0].getIconWidth()+3, SelBtnImages[0].getIconHeight()));
		SelBtn.setMinimumSize (SelBtn.getPreferredSize());  

		InputSrcBox.setPreferredSize(new Dimension(125, 21));
		InputSrcBox.setMinimumSize(InputSrcBox.getPreferredSize());
		InputSrcBox.setMaximumSize(InputSrcBox.getPreferredSize());
		InputSrcBox.setFont(InputSrcBox.getFont().deriveFont(Font.BOLD));
		InputSrcBox.setActionCommand("_winsrcbxactstr_"); 
		InputSrcBox.addActionListener(this);

		WindowNumBox.setPreferredSize(new Dimension(60, 21));
		WindowNumBox.setMinimumSize(WindowNumBox.getPreferredSize());
		WindowNumBox.setMaximumSize(WindowNumBox.getPreferredSize());
		WindowNumBox.setActionCommand("_winnumbxactstr_"); 
		WindowNumBox.addActionListener(this); 
		WindowVisibleChkBox.addActionListener(this); 
		WindowVisibleChkBox.setActionCommand("_wvisckbxactstr_"); 
		WindowVisibleChkBox.setFocusable(false); 

		SrcSelPanel.setBorder(RsdBorder); 
		// Super wall layout is a single row: label, region grid, window number, input label, input
		// combo, then the visible checkbox.
		if (ProdConfig.fSuperWall)
		{ 
			SrcSelPanel.setLayout(new GridBagLayout());

			SrcSelPanel.add(new JLabel("Current window:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
			SrcSelPanel.add(SWWinRgnPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
			SrcSelPanel.add(WindowNumBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));

			SrcSelPanel.add(new JLabel("Input:"), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
			SrcSelPanel.add(InputSrcBox, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
			SrcSelPanel.add(WindowVisibleChkBox, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		}
		else
		{
			// Other layouts show the selection button, then the source combo for product 11 or the
			// input frame's source-type panel otherwise.
			SrcSelPanel.add(SelBtn);
			if (ProdConfig.ProductID == 11)
			{
				SrcSelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
				SrcSelPanel.add(InputSrcBox);
			}
			else
			{
				SrcSelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 10));
				SrcSelPanel.add(inpctr_frame.GetSrcTypePanel());
			}
		}   
		Container contpanel = this.getContentPane();
		// Clears whatever the superclass placed in the content pane so the rows below define the
		// whole layout.
		contpanel.removeAll();

		JPanel PictContainer = new JPanel(new BorderLayout());
		PictPanel = inpctr_frame.GetPicturePanel();
		PictPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,145,140)),""));
		PictContainer.add(PictPanel, BorderLayout.CENTER);
		PictContainer.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		WCTabPane.addTab("Picture Adjustment", PictContainer);   

		// Product 10 uses QVXLSSelPanel in row 0; SrcSelPanel is built but never added.
		if (ProdConfig.ProductID != 10)
			contpanel.add(SrcSelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));

		else
		{
			QVXLSSelPanel.setBorder(RsdBorder);
			if (ProdConfig.fVideoCardPresent)
			{
				QVXLSSelPanel.add(QVXLSInnerBtnPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, new Insets(1, 0, 0, 10), 0, 0));

				QVXLSSelPanel.add(InputSrcBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

				// The weight of 100 pushes the map button to the east edge when spare width
				// exists.
				QVXLSSelPanel.add(VideoMapBtn, new GridBagConstraints(2, 0, 1, 1, 100.0, 0.0, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets(6, 0, 0, 10), 0, 0));
			}
			else
			{
				QVXLSSelPanel.add(QVXLSInnerBtnPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, new Insets(1, 0, 0, 10), 0, 0));
				QVXLSSelPanel.add(InputSrcBox, new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.EAST, 
						GridBagConstraints.NONE, new Insets(6, 0, 0, 10), 0, 0));
			}
			contpanel.add(QVXLSSelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
					GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		}     
		contpanel.add(WCTabPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 4), 4, 0));   

		JPanel southpanel = new JPanel(new GridBagLayout());

		southpanel.add(KeepARChkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(5, 5, 0, 0), 0, 0));

		if (ProdConfig.fSuperView4K)
		{
			JLabel lblNoteNotGroups = new JLabel("NOTE: Window Properties do not apply to groups.");
			southpanel.add(lblNoteNotGroups, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets(5, 9, 0, 0), 0, 0));
		}

		// This row takes all extra vertical weight, so the rows above stay packed at the top.
		contpanel.add(southpanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0 ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 5, 0, 5), 4, 0));

		contpanel.validate();
		setResizable(true);
	}

	// Rewrites input control changes so they address the current signal source
	private class XlsCmdDispatchConverter implements ParameterChangeListener
	{
		/**
		 * Product 11 sends ParamID 11 as source change 821 with the window number appended to the
		 * value text; other IDs get the window's source type and number prepended and go to the
		 * general component. Product 10 instead prepends the first two tokens of the selected
		 * combo item, and returns null without sending anything when no item is selected.
		 */
		public String ParameterChanged(int CompID, int CurrentWindow, int ParamID, Object ParamValue)
		{
			if (ProdConfig.ProductID == 11)
			{
				if (ParamID == 11)
					return pParamChangeListener.ParameterChanged(CompID, CurrentWindow, 821, 
							CmdManager.TCmdArgumentParser(ParamValue) + " " + CurrentWindow);
				else
				{
					String stemp = pCmdManager.GetWindowPropertyStr(CurrentWindow, "WINPROP_SIGNAL_SOURCE_TYPE") + " " +
							pCmdManager.GetWindowPropertyStr(CurrentWindow, "WINPROP_SIGNAL_SOURCE_NUM") + " " + CmdManager.TCmdArgumentParser(ParamValue);

					return pParamChangeListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, CurrentWindow, ParamID, stemp); 
				}
			}
			else
			{
				String selitem = (String)InputSrcBox.getSelectedItem(); 
				if (selitem != null) 
				{
					StringTokenizer stkn = new StringTokenizer(selitem, " ");
					String grpname = stkn.nextToken(); 
					String grpindex = stkn.nextToken(); 
					return pParamChangeListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, CurrentWindow, ParamID, 
							grpname + " " + grpindex + " " + CmdManager.TCmdArgumentParser(ParamValue));
				}
				else
					return null; 
			}
		}

		/**
		 * Does nothing, so window-change notifications from the input control frame are not
		 * forwarded.
		 */
		public void CurrentWindowChanged(int CurrentWindow)
		{    	       		        
		}
	}
}
