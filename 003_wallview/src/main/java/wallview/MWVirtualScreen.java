/*
 * Builds a skinned main window around a virtual-screen panel inherited from VScreenContainer. The
 * constructor loads decoration images and wires the frame buttons, and ConstructVirtualScreen then
 * lays out top, bottom and side border strips around MVirtualPanel from the current content-pane
 * size. Navigation buttons report to the listener passed in, while minimize, maximize and preset
 * clicks come back to actionPerformed here. For product IDs 10 and 11 the preset row uses
 * XLSPresetButton, whose names carry the preset number, and LastPresetNum, shared with their
 * painting, marks the active preset. Optional mouse trapping uses a Robot to push the pointer off
 * the border strips.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.gmodules.VScreenContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class MWVirtualScreen extends VScreenContainer
{
	static final long       serialVersionUID = 1L;
    JButton                 WinPropBtn;	// Properties button
    JButton                 WinStateBtn;	// Save/restore state button
	JButton					OperCBtn;	// Operator controls
	JButton					SysSetBtn;	// System Setup
    JButton                 CtrMinBtn;	// Minimize btn.
    JButton                 CtrCloseBtn;// Close button
    JButton                 CtrMaxBtn;	// resize btn.
	JLabel					LogoLabel;
    /**
     * Moves the system pointer for mouse trapping; stays null when a Robot can't be created, which
     * turns trapping off in both mouseMoved handlers.
     */
    private Robot   		MouseMover;
    /**
     * Set by SetMouseTrapEnabled and read by the border strips' mouseMoved handlers.
     */
    private boolean			fTrapMouse = false;
    
	/**
	 * Names given to SetBtnsToolTipText on the XLS path, kept here for the bottom panel to read
	 * when it refreshes the preset labels.
	 */
	String []				XLSPresetNames;
	/**
	 * 1-based number of the last preset chosen on the XLS path, or -1 for none; XLSPresetButton
	 * paints the label of the matching button white.
	 */
	private int				LastPresetNum;
	/**
	 * Width and location from before maximizing, used by the restore branch.
	 */
	private int				SavedWidth;
	private Point			SavedPosition;

    public MWVirtualScreen(String RscPath, Container ParentC, 
            ProductConfiguration PC, ActionListener ActLstn, 
            ActionListener NavLsnr)
    {
        // On the XLS path the preset array is replaced just below with ten XLSPresetButton slots,
        // numbered 1 to 10 through their names.
        super(RscPath, ParentC, PC, PC.TotalPresets, ActLstn);

		//--- Initialize the virtual screen preset buttons (product ids 10 and 11 use the XLS skin)
		if (ProdConfig.ProductID == 10 ||
			ProdConfig.ProductID == 11)
			VPresetButtons = new XLSPresetButton[11 - 1];

		//--- Set the insets to be used...
		final String[]	cstr = {"mw_top", "mw_left_side", "mw_bottom", "mw_right_side"};
		// The four names are listed in the same order as the fields of Insets: top, left, bottom,
		// right.
		DecorInsets = GetDecorationInsets(cstr);

        //--- Set up the frame decoration...
        LogoLabel =  new JLabel(new ImageIcon(ResourceManager.GetResource(RscPath,
					"vscreen/" + PC.LogoFileName + ".gif")));
		WinPropBtn = new JButton();
		WinStateBtn = new JButton();
		OperCBtn = new JButton();
		SysSetBtn = new JButton();
        CtrMinBtn = new JButton();
        CtrMaxBtn = new JButton();
        CtrCloseBtn = new JButton();

		LastPresetNum = -1;
		
        //--- Set the frame control images...
        SetFButtonStyle(WinPropBtn, "vscreen/mw_properties");
        SetFButtonStyle(WinStateBtn, "vscreen/mw_windows");
		SetFButtonStyle(OperCBtn, "vscreen/mw_controls");
		SetFButtonStyle(SysSetBtn, "vscreen/mw_setup");
		
        SetFButtonStyle(CtrMinBtn, "vscreen/mw_minimize");
        SetFButtonStyle(CtrMaxBtn, "vscreen/mw_maximize");
        SetFButtonStyle(CtrCloseBtn, "vscreen/mw_close");
		// These buttons get their commands and go to NavLsnr; minimize and maximize instead go to
		// this window's own actionPerformed, which changes the frame state directly.
		WinPropBtn.setActionCommand("_navwinprop_");
		WinStateBtn.setActionCommand("_navwinstate_");
		OperCBtn.setActionCommand("_navoperc_");
		SysSetBtn.setActionCommand("_navsysset_");
        CtrCloseBtn.setActionCommand("_navclose_");
		WinPropBtn.addActionListener(NavLsnr);
		WinStateBtn.addActionListener(NavLsnr);
		OperCBtn.addActionListener(NavLsnr);
		SysSetBtn.addActionListener(NavLsnr);
        CtrCloseBtn.addActionListener(NavLsnr);
        CtrMinBtn.setActionCommand("_navminimz_");
        CtrMaxBtn.setActionCommand("_navmaximz_");
        CtrMaxBtn.addActionListener(this);
        CtrMinBtn.addActionListener(this);
            
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		if (ProdConfig.ProductID == 10 ||
			ProdConfig.ProductID == 11)
		{
			ImageIcon	IcoUnp;
			ImageIcon	IcoPrs;
			ImageIcon	IcoHUnp;
			ImageIcon	IcoHPrs;
			
			// The four images are loaded in turn; any exception leaves all four icons null rather
			// than a partial set.
			try
			{
				IcoUnp = new ImageIcon(ResourceManager.GetResource(RscPath,
								"vscreen/preset_xls_skin_unp.gif"));
				IcoPrs = new ImageIcon(ResourceManager.GetResource(RscPath, 
								"vscreen/preset_xls_skin_prs.gif"));
				IcoHUnp = new ImageIcon(ResourceManager.GetResource(RscPath,
								"vscreen/preset_xls_skin_sel_unp.gif"));
				IcoHPrs = new ImageIcon(ResourceManager.GetResource(RscPath, 
								"vscreen/preset_xls_skin_sel_prs.gif"));
			}

			catch (Exception e)
			{
				IcoUnp = null;
				IcoPrs = null;
				IcoHUnp = null;
				IcoHPrs = null;
			}
		
			for (int i = 0; i < VPresetButtons.length; i++)
			{
				// Each button reports to both VSEventListener and this window, and is named "N.
				// <empty>" with N from 1; actionPerformed and paintComponent read N from the text
				// before the first dot, and the "<empty>" suffix marks an unassigned preset.
				VPresetButtons[i] = new XLSPresetButton(IcoUnp, IcoPrs, IcoHUnp, IcoHPrs);
				VPresetButtons[i].addActionListener(VSEventListener);
				VPresetButtons[i].addActionListener(this);
				VPresetButtons[i].setActionCommand("_vscrprstbtn_");
				VPresetButtons[i].setName(String.valueOf(i + 1) + ". <empty>");
			}
		}

		// Robot creation can throw, for example in a headless environment; the null then keeps the
		// mouseMoved handlers from moving the pointer.
		try
		{
			MouseMover = new Robot();
		}
		catch (Exception e)
		{
			MouseMover = null;
		}
    }

	public void SetMouseTrapEnabled(boolean newfTrap)
	{
		fTrapMouse = newfTrap;
	}

    /** Throws all the comps together 
     *  assumes blank content-pane */
    public void ConstructVirtualScreen()
    {
        //--- Clean-up ---//
        getContentPane().removeAll();
            
        int                 W, H;
        // The content pane must already be sized: its width sets the top and bottom strips, and
        // the side strips get the height left between them. Example: H 600 with a top of 40 and a
        // bottom of 60 gives side strips 500 tall.
        W = this.getContentPane().getWidth();
        H = this.getContentPane().getHeight();

        TopPanel = 
            new TopVScreenPanel(W, new String[] {"mw_top_left_corner", "mw_top", "mw_top_right_corner"});

		String presetrscname = "mw_preset_panel";
		if (ProdConfig.ProductID == 10 ||
			ProdConfig.ProductID == 11)
			presetrscname = "xls_preset_panel";
			
        BottomPanel =
            new BottomMWScreenPanel(this, W, new String[] {"mw_bottom_left_corner",
                                        "mw_bottom", 
                                        "mw_bottom_right_corner"},
									presetrscname,
									"mw_preset_label");

        LPanel = new DirectedVerticalImageContainer(H - TopPanel.GetPanelHeight() -
                                        BottomPanel.GetPanelHeight(),
                                        "mw_left_side", true);
        RPanel = new DirectedVerticalImageContainer(H - TopPanel.GetPanelHeight() -
                                        BottomPanel.GetPanelHeight(),
                                        "mw_right_side", false);
		
        //--- Finally...
        Container           CP = getContentPane(); 
        // The centre holds the virtual screen with the four decoration strips around it; validate
        // lays them out now instead of waiting for a later layout pass.
        CP.setLayout(new BorderLayout());
        CP.add(MVirtualPanel, BorderLayout.CENTER);
        CP.add(LPanel, BorderLayout.WEST);
        CP.add(RPanel, BorderLayout.EAST);
        CP.add(TopPanel, BorderLayout.NORTH);
        CP.add(BottomPanel, BorderLayout.SOUTH);
        CP.validate();
		MVirtualPanel.validate();
        
    }

	// PresetNum == -1 causes no focus to be set
	public void UpdatePresetButtonStyle(int PresetNum)
	{
		// The XLS path runs only when the product is 10 or 11 and the array really holds
		// XLSPresetButton; otherwise the image-based path below runs. Every highlight is cleared
		// first, so at most one stays on.
		if (ProdConfig.ProductID == 10 ||
			ProdConfig.ProductID == 11)
		if (VPresetButtons instanceof XLSPresetButton[])
		{
			for (int i = 0; i < VPresetButtons.length; i++) 
				((XLSPresetButton)VPresetButtons[i]).SetHighlightEnabled(false);
			if (PresetNum != -1)
			{
				// Preset numbers map onto the ten buttons modulo 10, with 0 becoming 10: preset 13
				// lights button 3, and presets 10 and 20 both light button 10.
				int		presnum = PresetNum % 10;
				if (presnum == 0)
					presnum = 10;
				((XLSPresetButton)VPresetButtons[presnum - 1]).SetHighlightEnabled(true);
			}

			return;
		}
	
		// Every button is reset to its plain image (p1s, p2s and so on), then the chosen 1-based
		// preset gets its highlighted image; for example, PresetNum 4 loads hp4s on the fourth
		// button.
		for (int i = 0; i < VPresetButtons.length; i++) 
			SetFButtonStyle(VPresetButtons[i], "vscreen/bpreset_small/p" + String.valueOf(i + 1) + "s");
		
		if (PresetNum != -1)
			SetFButtonStyle(VPresetButtons[PresetNum - 1], 
					"vscreen/bhpreset_small/hp" + PresetNum + "s");
	}

    public void setSize(int W, int H)
    {
        // Any explicit resize counts as leaving the maximized state, so the flag and the maximize
        // icon are reset before the frame changes size.
        fMaximized = false;
        SetFButtonStyle(CtrMaxBtn, "vscreen/mw_maximize");
        super.setSize(W, H);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Delegates to the string form, so callers holding only a command and its source share the
        // same dispatch.
        actionPerformed(e.getActionCommand(), e.getSource());
    }
	
	public void actionPerformed(String strCmd, Object Src)
	{
		// Aspect-ratio commands are left to VScreenContainer.
		if (strCmd.equals("_asr43mi_") ||
			strCmd.equals("_asr169mi_"))
		{
			super.actionPerformed(strCmd, Src);
		}
		else if (strCmd.equals("_vscrprstbtn_"))
		{
			//--- turn of the save button if active
			VSaveBtn.setSelected(false);

			//--- if KVXLS
			if (ProdConfig.ProductID == 10 ||
				ProdConfig.ProductID == 11)
			{
				StringTokenizer			toke;
				// The button name is split at dots: "3. <empty>" gives 3 and " <empty>", so the
				// preset is unassigned and nothing changes; "3. Lobby" sets LastPresetNum to 3 and
				// highlights button 3.
				toke = new StringTokenizer(((AbstractButton)Src).getName(), ".");
				int						presetNum = Integer.parseInt(toke.nextToken());
					
				//--- go to preset
				if (!toke.nextToken().endsWith("<empty>"))
				{
					LastPresetNum = presetNum;
					UpdatePresetButtonStyle(presetNum);
				}
			}
			else
			{
				//--- Instantly GOTO this preset
				AbstractButton		btn = (AbstractButton)Src;
				// Here an assigned preset is recognized by tooltip text that is present and
				// doesn't begin with "<", and the button's name must be its preset number as a
				// plain integer.
				String				str = btn.getToolTipText();
			
				if (str != null  && !str.startsWith("<"))
					UpdatePresetButtonStyle(Integer.parseInt(btn.getName()));
			}
		}
		else if (strCmd.equals("_vscrsavebtn_"))
		{
			// Saving clears the active-preset marker and every highlight.
			LastPresetNum = -1;
			UpdatePresetButtonStyle(-1);
		}
		//--- Request minimize
		else if (strCmd.equals("_navminimz_"))
        {
			setExtendedState(JFrame.ICONIFIED);
            return;
        }        
		//--- Request maximize/restore
		else if (strCmd.equals("_navmaximz_"))
        {
			if (!fMaximized)
			{
				// Width and location are remembered so the restore branch can return to them.
				SavedWidth = this.getWidth();
				SavedPosition = this.getLocation();
			
				final Toolkit 	tkit = Toolkit.getDefaultToolkit();
				final Dimension dm = tkit.getScreenSize();
				final int maxWidth = dm.width;
				// The window takes the full screen width unless its predicted height at that width
				// would exceed the usable window area, in which case the width is scaled by the
				// same ratio. Example: width 1920, predicted height 1200 and usable height 1040
				// give 1920 * 1040 / 1200 = 1664.
				int destheight = GetPredictedHeight(maxWidth);
				final int maxheight = GraphicsEnvironment.getLocalGraphicsEnvironment().
								getMaximumWindowBounds().height;
				if (destheight > maxheight)
					SetScreenSize(maxWidth * maxheight / destheight);
				else
					SetScreenSize(maxWidth);

				// Reshape comes before centering because setLocation reads the new width; the
				// window is then centered horizontally at the top of the screen.
				Reshape();
				setLocation((dm.width - getWidth()) / 2, 0);
				fMaximized = true;
				
				SetFButtonStyle(CtrMaxBtn, "vscreen/mw_restdown");
			}
			else
			{
				// Returns to the width and location saved when maximizing.
				SetScreenSize(SavedWidth);
				setLocation(SavedPosition);
				Reshape();
			}
            return;
        }        
	}

	public void SetBtnsToolTipText(String[] newNames)
	{
		// On the XLS path the names go to XLSPresetNames and the bottom panel redraws its labels
		// from them; otherwise each of the first BankPresetButtons buttons takes one tooltip, so
		// newNames needs at least that many entries.
		if (ProdConfig.ProductID == 10 ||
			ProdConfig.ProductID == 11)
		{
			XLSPresetNames = newNames;
			((BottomMWScreenPanel)BottomPanel).UpdatePresetButtonNames();
		}
		else
		{
			for (int i = 0; i < BankPresetButtons; i++) 
				VPresetButtons[i].setToolTipText(newNames[i]);
		}
	}

	class TopVScreenPanel extends HorizontalImageContainer
    {
		static final long	serialVersionUID = 1L;
        public TopVScreenPanel(int W, String[] CrnNms)
        {
            super(W, CrnNms, null);
            // Two rows: the upper one holds the logo on the left and minimize, maximize and close
            // on the right; the lower one holds the function buttons.
            setLayout(new GridLayout(2, 1));
			
            JPanel  UpperUpperPanel = 
					new JPanel(new BorderLayout());
            JPanel  UpperLowerPanel = 
					new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 3));
            JPanel  LowerPanel      = 
					new JPanel(new FlowLayout(FlowLayout.LEFT, 14, 0));
			JPanel  FuncP = 
					new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 1));
			JPanel	LgCP  = 
					new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));

			UpperUpperPanel.setOpaque(false);
            UpperLowerPanel.setOpaque(false);
            LowerPanel.setOpaque(false);
			LgCP.setOpaque(false);
			FuncP.setOpaque(false);

			// Operator controls and system setup are left out when fKvMCSAgent is set.
			if (WinPropBtn != null)
			{
				FuncP.add(WinPropBtn, null);
				FuncP.add(WinStateBtn, null);
				if (!ProdConfig.fKvMCSAgent)
				{
					FuncP.add(OperCBtn, null);
					FuncP.add(SysSetBtn, null);
				}
				UpperLowerPanel.add(CtrMinBtn, null);
				UpperLowerPanel.add(CtrMaxBtn, null);
				UpperLowerPanel.add(CtrCloseBtn, null);
				LgCP.add(LogoLabel, null);
				UpperUpperPanel.add(LgCP, BorderLayout.WEST);
				UpperUpperPanel.add(UpperLowerPanel, BorderLayout.EAST);
				LowerPanel.add(FuncP, null);
				add(UpperUpperPanel); 
				add(LowerPanel); 
			}
        }

		public void mouseMoved(MouseEvent e)
		{
			super.mouseMoved(e);
			if (fTrapMouse && MouseMover != null)
			{
				// While trapping is on, the pointer is sent 3 pixels below this strip at the same
				// x, converted to screen coordinates because Robot moves in screen space.
				Point		pnt = new Point(e.getX(), getHeight() + 3);
				SwingUtilities.convertPointToScreen(pnt, this);
				MouseMover.mouseMove(pnt.x, pnt.y);
			}
		}
    }

	class DirectedVerticalImageContainer extends VerticalImageContainer
    {
		static final long	serialVersionUID = 1L;
        
		boolean			fLeftPanel;
		
		public DirectedVerticalImageContainer(int H, String CrnNm, boolean fLeft)
        {
            super(H, CrnNm);
			fLeftPanel = fLeft;
        }
		
		public void mouseMoved(MouseEvent e)
		{
			super.mouseMoved(e);
			if (fTrapMouse && MouseMover != null)
			{
				// The pointer goes 3 pixels past the strip's inner edge: right of the left strip,
				// or left of the right strip (x of -3).
				int				x = getWidth() + 3;
				if (!fLeftPanel)
					x = -3;
				Point			pnt = new Point(x, e.getY());
				SwingUtilities.convertPointToScreen(pnt, this);
				MouseMover.mouseMove(pnt.x, pnt.y);
			}
		}

	}

	/**
	 * Preset button for the XLS skin that swaps between a plain and a highlighted icon pair and
	 * paints its own name as the label.
	 */
	class XLSPresetButton extends JButton
    {
		static final long	serialVersionUID = 1L;

		/** normal image */
		ImageIcon			ImgUnp;

		/** pressed image */
		ImageIcon			ImgPrs;

		/** highlighted image */
		ImageIcon			ImgHUnp;

		/** highlighted pressed image */
		ImageIcon			ImgHPrs;

		XLSPresetButton(ImageIcon Unp, ImageIcon Prs, ImageIcon HUnp, ImageIcon HPrs)
		{
			ImgUnp = Unp;
			ImgPrs = Prs;
			ImgHUnp = HUnp;
			ImgHPrs = HPrs;
			// Highlight is switched off before sizing because the preferred size is taken from the
			// current icon, plus 3 pixels of width and 1 of height.
			setMargin(new Insets(0, 0, 0, 0));
			setFocusable(false);
			setContentAreaFilled(false);
			SetHighlightEnabled(false);
			setBorderPainted(false);
			setPreferredSize(new Dimension(getIcon().getIconWidth() + 3,
							getIcon().getIconHeight() + 1));
			setMinimumSize(getPreferredSize());
		}

		private void SetHighlightEnabled(boolean fHEn)
	    {
	        if (fHEn)
			{
	            setIcon(ImgHUnp);
				setPressedIcon(ImgHPrs);
			}
	        else
	        {
	            setIcon(ImgUnp);
				setPressedIcon(ImgPrs);
			}
	    }

		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			
			Graphics2D			g2 = (Graphics2D)g;

			StringTokenizer		toke;
			toke = new StringTokenizer(getName(), ".");
			// The label is white for the preset matching LastPresetNum and blue otherwise, and
			// shows at most the first 14 characters of the name.
			if (Integer.parseInt(toke.nextToken()) == LastPresetNum)
				g2.setPaint(Color.WHITE);
			else
				g2.setPaint(new Color(99, 115, 181));
			g2.setFont(new Font("Arial", Font.BOLD, 11));
			int					maxlen = getName().length();
			if (maxlen > 14)
				maxlen = 14;
			g2.drawString(getName().substring(0, maxlen), 7, 16);
		}
	}
}
