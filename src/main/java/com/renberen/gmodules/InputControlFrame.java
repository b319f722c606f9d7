/*
 * Builds a Swing frame for editing one display window's input: window selector toggles,
 * source-type radios, an input timing view with a list of stored timings, and picture adjustments
 * (brightness, contrast, saturation and hue sliders paired with spinners, plus scan mode, aspect
 * ratio and sharpness boxes). User edits leave as ParameterChanged calls to a
 * ParameterChangeListener, each carrying the component ID, the current window number and a numeric
 * parameter ID. Current values are pulled from a CmdManager by the Load methods. The fIntEnabled
 * flag is shared by every listener callback and mutes them while code fills the controls, so
 * loading is not echoed back as edits. On products with ID 10 or 11 values are read per group slot
 * instead of per window. The selected source type and the current input's board type code together
 * decide which controls are enabled and which source radios are shown.
 */
package com.renberen.gmodules;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// ===========================================================================
public class InputControlFrame extends JFrame implements ActionListener, 
														  TimingListCommandListener, 
														  CSliderEventListener, 
														  ChangeListener
{
	static final long serialVersionUID = 0x0000000000000001L;
	
	/**
	 * Blue marks live timing values; SetAuxPanelPreviewModeEnabled swaps the labels to red while a
	 * list entry is previewed and back to this color when preview ends.
	 */
	private static final Color FLabelColor = new Color(0, 0, 164);

	/**
	 * Timing value arrays use this string as the set flag for sync polarity and interlace; any
	 * other value reads as '-' or OFF.
	 */
	private static final String SN_ONE 			= "1";
	/**
	 * These source-type names equal the radio button texts, and jbInit copies each text into the
	 * button's name, so CheckSrcType, CheckInputType and SetInputType compare button names
	 * directly against these constants.
	 */
	public static final String SRC_TYPE_SVIDEO 	= "SVIDEO";
	public static final String SRC_TYPE_COMP 	= "COMPOSITE";
	public static final String SRC_TYPE_COMP1 	= "COMPOSITE1";
	public static final String SRC_TYPE_COMP2 	= "COMPOSITE2";
	public static final String SRC_TYPE_RGB 	= "RGB";
	public static final String SRC_TYPE_DVI 	= "DVI";
	public static final String SRC_TYPE_YUV 	= "YUV";
	public static final String SRC_TYPE_HDSDI 	= "HDSDI";
	public static final String SRC_TYPE_HDMI 	= "HDMI";
	public static final String SRC_TYPE_YPBPR 	= "YPBPR";
	public static final String SRC_TYPE_CMPNT 	= "COMPONENT";
	
	private static final String PROGRESS_SCAN_STR   = "Progressive";
	private static final String INTERLACED_SCAN_STR = "Interlaced";

	/**
	 * Set the first time the frame is shown, so the extra height in setVisible is added only once.
	 */
	private boolean fSizeSet    = false;
	/**
	 * While false, actionPerformed and stateChanged drop their events; loaders clear it while
	 * filling controls so programmatic changes are not sent out as parameter changes, and the
	 * constructor sets it only after everything is built.
	 */
	protected boolean fIntEnabled = false;
	
	/**
	 * One-based window number being edited; minus one it indexes InputSelBtnList and InputType,
	 * and it is sent as the window in every ParameterChanged call except deletes.
	 */
	private int CurrentInput;
	/**
	 * Together with CurrentXLSGroup this names a group slot on products 10 and 11, which
	 * GetXLSInputIndex turns into the input number whose properties are read; it starts as slot 1
	 * of the composite group.
	 */
	private int CurrentXLSIndex;
	String CurrentXLSGroup;
	/**
	 * Taken from the product configuration's window count; it sizes InputType and InputSelBtnList
	 * and bounds SetCurrentInput.
	 */
	private int	TotalInputs;
	/**
	 * Receives every outgoing change; it is not null after construction because a printing default
	 * replaces a null argument.
	 */
	private ParameterChangeListener pParamChangeListener;
	private CmdManager pCmdManager;
	
	/**
	 * Parameter IDs for brightness, contrast, saturation and hue, indexed by the spinner's name;
	 * IMG_DEFAULT_VALUES holds the reset value at the same index, so brightness resets to 0,
	 * contrast to 100, saturation to 100 and hue to 0.
	 */
	private static final int[]    IMG_SPNR_CMDLIST = {1, 2, 3, 4};
	private static final String[] IMG_DEFAULT_VALUES = {"0", "100", "100", "0"};
	
	ButtonGroup SyncWireRButtonSelGroup = new ButtonGroup();
	ButtonGroup HSyncPolRButtonSelGroup = new ButtonGroup();
	ButtonGroup VSyncPolRButtonSelGroup = new ButtonGroup();
	Border rsdb_border;
	/**
	 * Board type code per window, at window number minus one; it starts all zeros, which
	 * CheckInputType's default branch treats as no restriction.
	 */
	private int[] InputType;
	/**
	 * One toggle per window, named '1' to 'N'; actionPerformed parses the name back into the
	 * window number.
	 */
	JToggleButton[] InputSelBtnList;
	ButtonGroup SelBtnGroup = new ButtonGroup();
	ButtonGroup SrcTypeBtnGroup = new ButtonGroup();
	TitledBorder titledBorder2;
	VideoTimingPanel InputTimingPanel;
	/**
	 * The timing list reports selections, loads, saves and deletes back through the listener
	 * methods at the end of this class.
	 */
	protected TimingListPanel InputTListPanel = new TimingListPanel("inplist", 
																	this, 
																	true); 
	/**
	 * Holds the timing list's enabled state from the moment the timing panel's edit box is checked
	 * until it is unchecked and the state is restored.
	 */
	boolean fTListPanelEnableStatus;

	JPanel AuxTmgPanel = new JPanel(new GridBagLayout());
	JPanel jPanel13 = new JPanel();
	JPanel jPanel14 = new JPanel();
	protected JPanel InputContainer = new JPanel();

	
	JLabel HSYNCPolTitle = new JLabel();
	JLabel SyncFormatTitle = new JLabel();
	JLabel VSYNCPolTitle = new JLabel();
	JLabel HFREQTitle = new JLabel();
	JLabel VFREQTitle = new JLabel();
	JLabel IntrlTitle = new JLabel();
	JLabel InputSFormatLabel = new JLabel();
	JLabel InputHSPolLabel = new JLabel();
	JLabel InputVSPolLabel = new JLabel();
	JLabel InputHFREQLabel = new JLabel();
	JLabel InputVFREQLabel = new JLabel();
	JLabel InputIntrlLabel = new JLabel();
	protected JPanel InputTimingContainer = new JPanel();


	
	JPanel ImageExtCtrPanel = new JPanel();
	
	
	/**
	 * Fires 500 ms after the last spinner change, because each change restarts it, and then sends
	 * one parameter change with ID 0 and no value.
	 */
	private Timer TrgUpdateTimer;
	JPanel PictureTitlePanel = new JPanel();
	/**
	 * Spinner ranges match the slider ranges set in jbInit: contrast and saturation 0 to 200, hue
	 * -180 to 180, brightness -500 to 500.
	 */
	JSpinner CONSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 200, 1));
	JSpinner SATSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 200, 1));
	JSpinner HUESpinner = new JSpinner(new SpinnerNumberModel(0, -180, 180, 1));
	JSpinner BRISpinner = new JSpinner(new SpinnerNumberModel(0, -500, 500, 1));	

	StaticImageContainer PictIconPanel;
	
	CJSlider BRISlider;
	CJSlider CONSlider;
	CJSlider SATSlider;
	CJSlider HUESlider;
	/**
	 * Sliders are stored in the same order as the spinner names '0' to '3', so stateChanged can
	 * move the matching slider by index.
	 */
	private CJSlider[] ImgSliderList = new CJSlider[4];

	/**
	 * Removed from the aspect ratio list when the product family flag is set, which leaves five
	 * entries.
	 */
	static final String VALUE_WS5 = "WS5";

	/**
	 * InitPictureControls selects an entry by the trailing digit of the stored value, so 'WS3'
	 * selects index 3, and the reset button sends entry 0.
	 */
	static final String[] 
			VarBoxItems = {"NORMAL", "WS1", "WS2", "WS3", "WS4", "WS5"};

	/**
	 * The positions 0, 1 and 2 of these entries decide which of parameters 424 and 425
	 * actionPerformed switches on.
	 */
	static final String[] 
			ScanBoxItems = {"NORMAL", "UNDERSCAN", "OVERSCAN"};
	 
	/**
	 * Icon names and draw positions are paired by index in StaticImageContainer, so both arrays
	 * must keep the same length.
	 */
	static final String[] 
			PictIconNames = {"icon_bright.gif", "icon_contrast.gif", "icon_saturation.gif",
							 "icon_hue.gif"};
	
	static final Point[] 
			PictIconPos = {new Point(10, 2), new Point(10, 42), new Point(10, 122), 
						   new Point(10, 82)};
	
	JSeparator jSeparator1 = new JSeparator();
	JComboBox ImageAspectRBox = new JComboBox(VarBoxItems);
	JComboBox ImageSharpBox = new JComboBox();
	JComboBox ImageScanModeBox = new JComboBox(ScanBoxItems);
	JLabel ImgAspectLabel = new JLabel();
	JLabel ImgSharpLabel = new JLabel();
	JLabel ImgModeLabel = new JLabel();	
	TitledBorder titledBorder12;
	JPanel WSelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
	JButton ImgResetBtn = new JButton();
	
	JPanel SrcSelectionPanel = new JPanel();
	TitledBorder titledBorder15;
	
	/**
	 * Shared action command for all source-type radios; actionPerformed then searches the group
	 * for the selected button.
	 */
	private static final String SRCTYPE_ACTSTR = " _srctypebtn_ ";
	private static final String INTRADJ_ACTSTR = "_intradjsbtn_"; 
	/**
	 * Eleven radios are built, but only those the constructor puts into SrcTypeBtnGroup get
	 * listeners and are shown, since jbInit and the later code walk the group and not this array.
	 */
	JRadioButton[] SrcTypeButtons = new JRadioButton[11];
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel InnerWselPanel = new JPanel();
	Border border9;
	
	FlowLayout flowLayout4;
	FlowLayout flowLayout5 = new FlowLayout();
	JPanel jPanel7 = new JPanel();
	private int CompID;
	protected TimingInteractivePanel IntrAdjPanel;

	/**
	 * When set and it manages certain controls, CheckSrcType and CheckInputType leave enabled
	 * states and the source panel untouched.
	 */
	AccessManager pAccessManager = null;	
	 
	private ProductConfiguration ProdConfig;


    /**
     * Fallback used when no listener is passed in: it prints each change to standard output and
     * returns null, and it ignores window changes.
     */
    class DefaultParameterChangeListener implements ParameterChangeListener
    {
    	public String ParameterChanged(int CompID,
                					   int CurrentWindow,
                					   int ParamID,
                					   Object ParamValue)
    	{
    		System.out.println("Current window: " + CurrentWindow + "  Param ID: " + ParamID + " Cmd string: " + ParamValue);
    		return null;
    	}
    	public void CurrentWindowChanged(int CurrentWindow)
    	{
    		
    	}
    }
    
    
	// -----------------------------------------------------------------------
	class StaticImageContainer extends JPanel
	{
		static final long serialVersionUID = 0x0000000000000001L;
		private ImageIcon[] ImageList;
		private Point[] ImageXY;

		/**
		 * Loads one icon per name from the resource path; a name whose load throws gets an empty
		 * ImageIcon, so paintComponent never meets a null. ImagePos must hold at least as many
		 * points as there are names.
		 */
		public StaticImageContainer(String ImgPath, String ImageNames[], Point[] ImagePos)
		{
			super();
			this.ImageList = new ImageIcon[ImageNames.length];
			this.ImageXY = ImagePos;
			for(int i=0; i<this.ImageList.length; i++)
			{
				try
				{
					this.ImageList[i] = new ImageIcon(ResourceManager.GetResource(ImgPath, ImageNames[i]));
				}
				catch(Exception e)
				{
					this.ImageList[i] = new ImageIcon();
				}
			}
		}
		/**
		 * Paints the panel background first, then each icon at its fixed point in index order, so
		 * a later icon draws over an earlier one where they overlap.
		 */
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			for(int i=0; i<this.ImageList.length; i++)
			{
				this.ImageList[i].paintIcon(this, g, this.ImageXY[i].x, this.ImageXY[i].y);
			}
		}
	}
    // -----------------------------------------------------------------------
	public InputControlFrame(int CompID,
			 				 String ImgPath,
			 				 ProductConfiguration ProdConfig,
			 				 CmdManager pCmdManager,
			 				 ParameterChangeListener PrmCngListener,	 
			 				 boolean fDualComposite,
			 				 AccessManager pAccessManager)
	{
		// Width is fixed at 470 and height starts at 0; the first setVisible(true) adds 722 to the
		// height. The overridden setVisible(false) below only hides the frame, because its flag is
		// false.
		this.setSize(470, 0);
		this.setLocation(150, 150);
		setVisible(false);
		this.setResizable(false);
    	// The frame icon is loaded from 'logo_icon.gif' under the image path.
    	this.setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath, "logo_icon.gif" )));
    	this.CurrentXLSIndex = 1;
    	this.CurrentInput    = 1;
    	this.CurrentXLSGroup = "COMPOSITE";
    	this.ProdConfig = ProdConfig;
    	TotalInputs = ProdConfig.TotalWindows;
    	this.pCmdManager            = pCmdManager;
    	this.CompID                 = CompID;
    	this.pAccessManager = pAccessManager;
    	InputTimingPanel = new VideoTimingPanel(this, "itp_pnl", pAccessManager);
		// The timer reports to actionPerformed under its own action command, which is tested first
		// there.
		TrgUpdateTimer = new Timer(500, this);
		TrgUpdateTimer.setActionCommand("_updtrgacstr_");
	
    	// All zeros until SetInputType supplies real board type codes.
    	InputType = new int[TotalInputs];
    	// Gap between source radios: 5 when two composite inputs are shown, 22 otherwise, and 20
    	// on products 10 and 11; flowLayout4 takes this value.
    	int hgap = 5;
    	
    	if(!fDualComposite)
    	{
    		hgap = 22;
    	}
    	
    	// Each button's text becomes its name in jbInit, so these texts must equal the SRC_TYPE
    	// constants.
    	SrcTypeButtons[0] = new JRadioButton("RGB");
    	SrcTypeButtons[1] = new JRadioButton("DVI");
    	SrcTypeButtons[2] = new JRadioButton("SVIDEO");
    	SrcTypeButtons[3] = new JRadioButton("COMPOSITE");
    	SrcTypeButtons[4] = new JRadioButton("COMPOSITE1");
    	SrcTypeButtons[5] = new JRadioButton("COMPOSITE2");
    	SrcTypeButtons[6] = new JRadioButton("YUV");
    	SrcTypeButtons[7] = new JRadioButton("YPBPR");
    	SrcTypeButtons[8] = new JRadioButton("COMPONENT");
    	SrcTypeButtons[9] = new JRadioButton("HDSDI");
    	SrcTypeButtons[10] = new JRadioButton("HDMI");
    	
		// Group membership decides which source types appear at all, and the order of adding is
		// the enumeration order used by every selection loop; for example, the first name that
		// contains a group name wins in LoadXLSInputControls.
		if(ProdConfig.ProductID != 11 && ProdConfig.ProductID != 10)
		{
			SrcTypeBtnGroup.add(SrcTypeButtons[0]);
	    	SrcTypeBtnGroup.add(SrcTypeButtons[1]);
	    	SrcTypeBtnGroup.add(SrcTypeButtons[6]);
	    	SrcTypeBtnGroup.add(SrcTypeButtons[2]);
	    	
	    	// With dual composite, the COMPOSITE1 and COMPOSITE2 buttons take the place of the
	    	// single COMPOSITE button.
	    	if(fDualComposite)
	    	{
	    		SrcTypeBtnGroup.add(SrcTypeButtons[4]);
	    		SrcTypeBtnGroup.add(SrcTypeButtons[5]);
	    	}
	    	else
	    	{
	    		SrcTypeBtnGroup.add(SrcTypeButtons[3]);
	    	}

		}
		else
		{
			hgap = 20;
			// One product name gets RGB, DVI, YPBPR, HDSDI and HDMI; every other product with ID
			// 10 or 11 gets RGB, DVI, YPBPR, COMPOSITE, SVIDEO, COMPONENT and HDSDI.
			if(ProdConfig.ProductName.equals("MediaWall 2900"))
			{
				SrcTypeBtnGroup.add(SrcTypeButtons[0]);
		    	SrcTypeBtnGroup.add(SrcTypeButtons[1]);
				SrcTypeBtnGroup.add(SrcTypeButtons[7]);
				SrcTypeBtnGroup.add(SrcTypeButtons[9]);
				SrcTypeBtnGroup.add(SrcTypeButtons[10]);
			}
			else
			{
				SrcTypeBtnGroup.add(SrcTypeButtons[0]);
		    	SrcTypeBtnGroup.add(SrcTypeButtons[1]);
				SrcTypeBtnGroup.add(SrcTypeButtons[7]);
				SrcTypeBtnGroup.add(SrcTypeButtons[3]);
				SrcTypeBtnGroup.add(SrcTypeButtons[2]);
				SrcTypeBtnGroup.add(SrcTypeButtons[8]);
				SrcTypeBtnGroup.add(SrcTypeButtons[9]);
			}
		}

    	flowLayout4 = new FlowLayout(FlowLayout.CENTER, hgap, 0);
    	// Fills the sharpness box with -10 to 10 before jbInit attaches its listener.
    	this.SetSharpnessRange(-10, 10);
    	
		if(PrmCngListener == null)
		{
			this.pParamChangeListener = new DefaultParameterChangeListener();
		}
		else
		{
			this.pParamChangeListener = PrmCngListener;
		}
		// The interactive timing panel is given the final listener, so it has to be built after
		// the null check above.
		this.IntrAdjPanel = new TimingInteractivePanel(CompID, ImgPath, pParamChangeListener);
		this.PictIconPanel 	= new StaticImageContainer(ImgPath, PictIconNames, PictIconPos);
		
		// -------------------------------------------------------------------
		CONSlider = new CJSlider("CON", CJSlider.CJS_HORIZONTAL, 
								 ImgPath,  
								 null, "img_hslider_track.gif", 
								 "img_hslider_bstatic.gif", 
								 null, 
								 new Point(0, 7), new Point(7, 3), new Point(180, 3), 
								 this);		
		BRISlider = new CJSlider("BRI", CJSlider.CJS_HORIZONTAL, 
				 				 ImgPath,  
				 				 null, "img_hslider_track.gif", 
				 				 "img_hslider_bstatic.gif", 
				 				 null, 
				 				 new Point(0, 7), new Point(7, 3), new Point(180, 3), 
				 				 this);
		SATSlider = new CJSlider("SAT", CJSlider.CJS_HORIZONTAL, 
				 				 ImgPath,  
				 				 null, "img_hslider_track.gif", 
				 				 "img_hslider_bstatic.gif", 
				 				 null, 
				 				 new Point(0, 7), new Point(7, 3), new Point(180, 3), 
				 				 this);
		HUESlider = new CJSlider("HUE", CJSlider.CJS_HORIZONTAL, 
				 				 ImgPath,  
				 				 null, "img_hslider_track.gif", 
				 				 "img_hslider_bstatic.gif", 
				 				 null, 
				 				 new Point(0, 7), new Point(7, 3), new Point(180, 3), 
				 				 this);
		this.ImgSliderList[0] = BRISlider;
		this.ImgSliderList[1] = CONSlider;
		this.ImgSliderList[2] = SATSlider;
		this.ImgSliderList[3] = HUESlider;
		
		// Button images are 'wsel_1', 'wsel_2' and so on; every button shares the action command
		// '_btwsel_', so actionPerformed tells them apart by name.
		InputSelBtnList = new JToggleButton[TotalInputs];
		for(int i=0; i<TotalInputs; i++)
		{
			InputSelBtnList[i] = new JToggleButton();
			SetFButtonStyle(ImgPath, InputSelBtnList[i], "wsel_" + String.valueOf(i+1)); 
			InnerWselPanel.add(InputSelBtnList[i], null);
			SelBtnGroup.add(InputSelBtnList[i]);
			InputSelBtnList[i].addActionListener(this);
			InputSelBtnList[i].setActionCommand("_btwsel_");
			InputSelBtnList[i].setName(String.valueOf(i + 1));
		}

		// jbInit selects the first window button, so these buttons must exist first and
		// TotalInputs must be at least 1; any exception is printed and construction continues with
		// a partly built layout.
		try
		{
			SetFButtonStyle(ImgPath, ImgResetBtn, "button_default");
		
		    jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		InputContainer.setBorder(rsdb_border);
		this.getContentPane().add(InputContainer, BorderLayout.CENTER);
		// Applies the board type filter for window 1; with InputType still all zeros, every
		// grouped source radio is added back.
		this.SetCurrentInput(this.CurrentInput);
		// Listener callbacks are accepted only from here on, so events raised while building are
		// dropped.
		this.fIntEnabled = true;
	}
	// ---------------------------------------------------------------------------
	public void SetSharpnessRange(int minvalue, int maxvalue)
	{
		// Builds one string per integer from minvalue to maxvalue inclusive; for example, -10 to
		// 10 gives 21 entries from '-10' to '10', and minvalue above maxvalue leaves the box
		// empty. Replacing the model does not keep the old selection.
		ArrayList<String> RangeArrayBuf = new ArrayList<String>(30);
		
		for(int i=minvalue; i<=maxvalue; i++)
		{
			RangeArrayBuf.add(new String(String.valueOf(i)));
		}
		this.ImageSharpBox.setModel(new DefaultComboBoxModel(RangeArrayBuf.toArray(new String[RangeArrayBuf.size()])));
	}
	// -----------------------------------------------------------------------------
	public void SetTimingList(String[] tmlist)
	{
		// Products 10 and 11 reload from the current group slot and all others from the current
		// window, so the timing name is looked up in the new list.
		this.InputTListPanel.SetList(tmlist);
		
		if(this.ProdConfig.ProductID == 10 || this.ProdConfig.ProductID == 11)
		{
			this.LoadXLSInputControls();
		}
		else
		{
			this.LoadInputControls();
		}
	}
    // -----------------------------------------------------------------------------------
    protected static void SetupButtonStyle(AbstractButton btn, ImageIcon bimg)
    {
    	// Turns a button into a bare icon button: no text, no margin, not focusable and no filled
    	// background.
    	btn.setText(null);
    	btn.setIcon(bimg);
    	btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setFocusable(false);
        btn.setContentAreaFilled(false);
    }
    // -----------------------------------------------------------------------------------
    public static void SetFButtonStyle(String ImgPath, AbstractButton jbtn, String ImgName)
    {
        // Icons are looked up as ImgName plus '_unp.gif' for the normal state and '_prs.gif' for
        // both pressed and selected, e.g. 'wsel_1_unp.gif'. If a load throws, the remaining steps
        // are skipped silently and the button keeps only the margin, focus and fill settings.
        jbtn.setMargin(new Insets(0, 0, 0, 0));
        jbtn.setFocusable(false);
        jbtn.setContentAreaFilled(false);
        try
        {
        	jbtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName + "_unp.gif")));
    		jbtn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName + "_prs.gif")));
    		jbtn.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName + "_prs.gif")));
    		jbtn.setBorderPainted(false);
    		// Preferred width is the icon width plus 3, and preferred height is the icon height.
    		jbtn.setPreferredSize(new Dimension(jbtn.getIcon().getIconWidth()+3, jbtn.getIcon().getIconHeight()));
    		jbtn.setMinimumSize(jbtn.getPreferredSize());
        }
        catch(Exception e)
        {}
    }
	// -----------------------------------------------------------------------------------
	private void jbInit() throws Exception 
	{
	    // Borders are built first because later steps attach them to panels.
	    rsdb_border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140)),BorderFactory.createEmptyBorder(2,2,2,2));
	    titledBorder12 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
	    								  " Picture Adjustment");
	    titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
										  " Source ");
	    border9 = BorderFactory.createEmptyBorder();

	    WSelPanel.setLayout(borderLayout2);
	    InnerWselPanel.setBorder(new TitledBorder(border9, " Selected Window "));

	    ImgSharpLabel.setMinimumSize(new Dimension(60, 15));
	    ImgSharpLabel.setPreferredSize(new Dimension(60, 15));
	    ImgAspectLabel.setMaximumSize(new Dimension(62, 15));
	    ImgAspectLabel.setPreferredSize(new Dimension(75, 15));
	    ImageScanModeBox.setMinimumSize(new Dimension(67, 21));
	    ImageScanModeBox.setPreferredSize(new Dimension(67, 21));
	    jPanel7.setPreferredSize(new Dimension(10, 10));
	    
	    InputSFormatLabel.setForeground(FLabelColor);
	    InputHSPolLabel.setForeground(FLabelColor);
	    InputVSPolLabel.setForeground(FLabelColor);
	    InputHFREQLabel.setForeground(FLabelColor);
	    InputVFREQLabel.setForeground(FLabelColor);
	    InputIntrlLabel.setForeground(FLabelColor);

	    ImgResetBtn.addActionListener(this);
	    ImgResetBtn.setActionCommand("_imgrstbtn_");
	    ImageSharpBox.setActionCommand("_imgshrpbox_");
	    ImageSharpBox.addActionListener(this);
	    ImageAspectRBox.setActionCommand("_imgasrbox_");
	    ImageAspectRBox.addActionListener(this);
	    // With the family flag set, 'WS5' is dropped, so the aspect box holds five entries.
	    if(ProdConfig.fIsMW2900Family)
	    {
	    	ImageAspectRBox.removeItem(VALUE_WS5);
	    }
	    ImageScanModeBox.setActionCommand("_imgscanbox_");
	    ImageScanModeBox.addActionListener(this);
	    // Only buttons in the group get the shared action command, a listener, a name equal to
	    // their text and a place in the source panel.
	    Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
	    while(btlist.hasMoreElements())
	    {
	    	JRadioButton rbtn = (JRadioButton)btlist.nextElement();
	    	rbtn.setActionCommand(SRCTYPE_ACTSTR);
	    	rbtn.addActionListener(this);
	    	rbtn.setFocusable(false);
	    	rbtn.setName(rbtn.getText());
	    	SrcSelectionPanel.add(rbtn);
	    }
	    // Selecting a toggle in code fires no action event, so this leaves CurrentInput unchanged.
	    InputSelBtnList[0].setSelected(true);


	    // InputContainer stacks its rows from 0 down: window selector, source panel, timing
	    // container, timing list, then picture adjustments.
	    InputContainer.setLayout(new GridBagLayout());
	    InputTimingContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Input Timing " )); 
	    InputTimingContainer.setLayout(new GridBagLayout()); 

	    WSelPanel.setBorder(new TitledBorder( BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140)),""));	    
	    SrcSelectionPanel.setBorder(titledBorder15);
	    SrcSelectionPanel.setLayout(flowLayout4);
	    HSYNCPolTitle.setText("HSYNC Pol.:");
	    SyncFormatTitle.setText("Sync Format:");
	    VSYNCPolTitle.setText("VSYNC Pol.:");
	    HFREQTitle.setText("HFREQ:");
	    VFREQTitle.setText("VFREQ:");
	    IntrlTitle.setText("Interlaced:");

	    // Auxiliary timing grid with titles in column 0 and values in column 1; rows 0 to 5 hold
	    // sync format, HSYNC polarity, VSYNC polarity, HFREQ, VFREQ and interlace.
	    AuxTmgPanel.add(SyncFormatTitle, 
	    			    new GridBagConstraints(0, 0, 
	    			    					   1, 1, 
	    			    					   1.0, 0.0,
	    			    					   GridBagConstraints.WEST, GridBagConstraints.NONE, 
						 					   new Insets(5, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(HSYNCPolTitle, 
        				new GridBagConstraints(0, 1, 
        						               1, 1, 
        						               1.0, 0.0,
        						               GridBagConstraints.WEST, GridBagConstraints.NONE, 
				 							   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(VSYNCPolTitle, 
	    				new GridBagConstraints(0, 2, 
					       		        	   1, 1, 
					       		        	   1.0, 0.0,
					       		        	   GridBagConstraints.WEST, GridBagConstraints.NONE, 
					       		        	   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(HFREQTitle, 
	    				new GridBagConstraints(0, 3, 
	    				  	        		   1, 1, 
	    				    	        	   1.0, 0.0,
	    				    	        	   GridBagConstraints.WEST, GridBagConstraints.NONE, 
	    				    	        	   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(VFREQTitle, 
	    				new GridBagConstraints(0, 4, 
			 	        					   1, 1, 
			 	        					   1.0, 0.0,
			 	        					   GridBagConstraints.WEST, GridBagConstraints.NONE, 
			 	        					   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(IntrlTitle, 
	    				new GridBagConstraints(0, 5, 
			 	        					   1, 1, 
			 	        					   1.0, 0.0,
			 	        					   GridBagConstraints.WEST, GridBagConstraints.NONE, 
			 	        					   new Insets(3, 5, 0, 5), 0, 0));

	    
	    AuxTmgPanel.add(InputSFormatLabel, 
	    				new GridBagConstraints(1, 0, 
 			        						   1, 1, 
 			        						   1.0, 0.0,
 			        						   GridBagConstraints.EAST, GridBagConstraints.NONE, 
 			        						   new Insets(5, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(InputHSPolLabel, 
	    				new GridBagConstraints(1, 1, 
	    					    			   1, 1, 
	    					    			   1.0, 0.0,
	    					    			   GridBagConstraints.EAST, GridBagConstraints.NONE, 
	    					    			   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(InputVSPolLabel, 
	    				new GridBagConstraints(1, 2, 
						 					   1, 1, 
						 					   1.0, 0.0,
						 					   GridBagConstraints.EAST, GridBagConstraints.NONE, 
						 					   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(InputHFREQLabel, 
	    				new GridBagConstraints(1, 3, 
	    					    			   1, 1, 
	    					    			   1.0, 0.0,
	    					    			   GridBagConstraints.EAST, GridBagConstraints.NONE, 
	    					    			   new Insets(3, 5, 0, 5), 0, 0));
	    AuxTmgPanel.add(InputVFREQLabel, 
	    				new GridBagConstraints(1, 4, 
						 					   1, 1, 
						 					   1.0, 0.0,
						 					   GridBagConstraints.EAST, GridBagConstraints.NONE, 
						 					   new Insets(3, 5, 0, 5), 0, 0));

	    AuxTmgPanel.add(InputIntrlLabel, 
	    				new GridBagConstraints(1, 5, 
						 					   1, 1, 
						 					   1.0, 0.0,
						 					   GridBagConstraints.EAST, GridBagConstraints.NONE, 
						 					   new Insets(3, 5, 0, 5), 0, 0));
		
		// The timing panel spans both columns in row 0; row 1 holds the auxiliary grid on the left
		// and the interactive panel on the right, and only the interactive panel takes extra
		// vertical space.
		InputTimingContainer.add(InputTimingPanel, 
				 				 new GridBagConstraints(0, 0, 
		 			        		 					   2, 1, 
		 			        		 					   1.0, 0.0,
		 			        		 					   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
		 			        		 					   new Insets(0, 5, 10, 5), 0, 0));
		
		InputTimingContainer.add(AuxTmgPanel, 
				 				 new GridBagConstraints(0, 1, 
		 			        		 					   1, 1, 
		 			        		 					   1.0, 0.0,
		 			        		 					   GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
		 			        		 					   new Insets(0, 5, 5, 5), 0, 0));
	    
		InputTimingContainer.add(IntrAdjPanel, 
				 				 new GridBagConstraints(1, 1, 
			 											   1, 1, 
			 											   1.0, 1.0,
			 											   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	 			        		 					   new Insets(0, 0, 5, 5), 0, 0));

		 

		InputContainer.add(SrcSelectionPanel, new GridBagConstraints(0, 1, 
					 									   	  		 1, 1, 
					 									   	  		 1.0, 0.0,
					 									   	  		 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
					 									   	  		 new Insets(0, 4, 0, 4), 8, 2));

		InputContainer.add(InputTimingContainer, new GridBagConstraints(0, 2, 
							  				      					    1, 1, 
							  				      						1.0, 1.0,
							  				      						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
							  				      						new Insets(0, 4, 0, 4), 2, 0));
		
		InputContainer.add(InputTListPanel, new GridBagConstraints(0, 3, 
																   1, 1, 
																   1.0, 0.0,
																   GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
																   new Insets(0, 4, 0, 4), 0, 0));

		InputContainer.add(PictureTitlePanel, new GridBagConstraints(0, 4, 
							  										 1, 1, 
							  										 0.0, 0.0,
							  										 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
							  										 new Insets(0, 4, 0, 4), 10, 0));


	    // Picture panel: icons, sliders and spinners in row 0, a separator in row 1, and the scan,
	    // aspect, sharpness and reset controls in row 2.
	    jPanel13.setLayout(new GridBagLayout());
	    jPanel14.setLayout(new GridBagLayout());
	    ImageExtCtrPanel.setLayout(new GridBagLayout());
	    PictureTitlePanel.setBorder(titledBorder12);
	    PictureTitlePanel.setLayout(new GridBagLayout());
	    PictIconPanel.setLayout(flowLayout5);
	    PictIconPanel.setBorder(null);
	    ImgSharpLabel.setText("Sharpness:");
	    ImgAspectLabel.setText("AspectRatio:");
	    ImgModeLabel.setText("Scan Mode:");
	    ImageScanModeBox.setOpaque(true);
	    
	    jPanel13.add(BRISlider, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 9), 200, 25));
	    jPanel13.add(CONSlider, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 9), 200, 25));
	    jPanel13.add(SATSlider, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 9), 200, 25));
	    jPanel13.add(HUESlider, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 9), 200, 25));

	    
	    jPanel14.add(BRISpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 7, 0, 5), -2, 0));
	    jPanel14.add(CONSpinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 7, 0, 5), 9, 0));
	    jPanel14.add(SATSpinner, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 7, 0, 5), 9, 0));
	    jPanel14.add(HUESpinner, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(18, 7, 16, 5), -2, 0));
	    
	    // Extra controls grid: scan mode in column 0, aspect ratio in column 1, sharpness in
	    // column 2 and reset in column 3; DisableScanBox rebuilds this grid without scan mode.
	    ImageExtCtrPanel.add(ImgAspectLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 17, 0, 20), 0, 0));
	    
	    ImageExtCtrPanel.add(ImgModeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 32), 0, 0));
	    
	    ImageExtCtrPanel.add(ImageScanModeBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 5, 0), 0, 0));
	    
	    ImageExtCtrPanel.add(ImageAspectRBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 17, 5, 0), 0, 0));
	    
	    ImageExtCtrPanel.add(ImageSharpBox, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 0), 20, 0));

	    ImageExtCtrPanel.add(ImgSharpLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 15, 0, 0), 0, 0));
	    
	    ImageExtCtrPanel.add(ImgResetBtn, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 5, 15), 0, 13));
	    
	    PictureTitlePanel.add(PictIconPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 50, 154));
	    
	    PictureTitlePanel.add(jPanel13, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 21, 0, 0), 8, 6));
	    
	    PictureTitlePanel.add(jPanel14, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 20), 7, 8));
	   
	    PictureTitlePanel.add(jSeparator1, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 5, 0, 5), 422, 5));
	    
	    PictureTitlePanel.add(ImageExtCtrPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 1, 0));
	    


	    InputContainer.add(WSelPanel, new GridBagConstraints(0, 0, 
							 					   1, 1, 
							 					   1.0, 0.0,
							 					   GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
							 					   new Insets(6, 4, 0, 4), 422, 5));
	    

	    WSelPanel.add(InnerWselPanel, BorderLayout.CENTER);
	    

	    // All four spinners share stateChanged, and the names set below tell them apart.
	    BRISpinner.addChangeListener(this);
	    SATSpinner.addChangeListener(this);
	    HUESpinner.addChangeListener(this);
	    CONSpinner.addChangeListener(this);
	    // spinner names are indexes into IMG_SPNR_CMDLIST and ImgSliderList
	    BRISpinner.setName("0");
	    CONSpinner.setName("1");
	    SATSpinner.setName("2");
	    HUESpinner.setName("3");
	    
	    // Slider ranges equal the spinner model ranges, so a value passed in either direction
	    // stays in range; ticks fall every quarter of each range, e.g. -500, -250, 0, 250 and 500
	    // for brightness.
	    BRISlider.SetMinMaxValue(-500, 500);
	    BRISlider.SetTickSpacing(250, 5);
	    BRISlider.SetTickEnabled(true);
	    
	   
	    CONSlider.SetMinMaxValue(0, 200);
	    CONSlider.SetTickSpacing(50, 5);
	    CONSlider.SetTickEnabled(true);
	    
	    SATSlider.SetMinMaxValue(0, 200);
	    SATSlider.SetTickSpacing(50, 5);
	    SATSlider.SetTickEnabled(true);
	    
	    HUESlider.SetMinMaxValue(-180, 180);
	    HUESlider.SetTickSpacing(90, 5);
	    HUESlider.SetTickEnabled(true);
	}
	// -----------------------------------------------------------------------------
	public static int GetSpinnerValue(JSpinner js)
	{
		// Casts the model to SpinnerNumberModel, which all four picture spinners use; a spinner
		// with any other model throws ClassCastException.
		return ((SpinnerNumberModel)js.getModel()).getNumber().intValue();
	}
	// -----------------------------------------------------------------------------
	public void SetAuxPanelPreviewModeEnabled(boolean flag, int inpnum, String[] tmgvals)
	{
		// In live mode tmgvals is not read and may be null; the values come from the command
		// manager for inpnum, with the sync format lowercased.
		if(!flag)
		{
			this.InputSFormatLabel.setForeground(FLabelColor);
			this.InputHSPolLabel.setForeground(FLabelColor);
			this.InputVSPolLabel.setForeground(FLabelColor);
			this.InputHFREQLabel.setForeground(FLabelColor);
			this.InputVFREQLabel.setForeground(FLabelColor);
			this.InputIntrlLabel.setForeground(FLabelColor);

			this.InputSFormatLabel.setText(this.pCmdManager.GetInputPropertyStr(inpnum,
																			    "INPPROP_SYNC_FORMAT").toLowerCase());
			this.InputHSPolLabel.setText(this.pCmdManager.GetInputPropertyStr(inpnum,
																			  "INPPROP_HORIZ_SYNC_POLARITY"));
			this.InputVSPolLabel.setText(this.pCmdManager.GetInputPropertyStr(inpnum,
																			  "INPPROP_VERT_SYNC_POLARITY"));
			this.InputHFREQLabel.setText(this.pCmdManager.GetInputPropertyStr(inpnum,
					                                                          "INPPROP_HORIZ_FREQUENCY"));
			this.InputIntrlLabel.setText(this.pCmdManager.GetInputPropertyStr(inpnum,
																			  "INPPROP_INTERLACE"));
			this.InputVFREQLabel.setText(this.pCmdManager.GetInputPropertyStr(inpnum,
																			  "INPPROP_VERT_FREQUENCY"));

			// Re-applies the enabled states for the selected source type, which also undoes the
			// disabled interactive panel that preview mode leaves behind.
			Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();		
			while(btlist.hasMoreElements())
			{
				JRadioButton rbtn = (JRadioButton)btlist.nextElement(); 
				if(rbtn.isSelected())
				{
					CheckSrcType(rbtn.getName());
					break;
				}
			}
			return;
		}
		
		// Preview shows the entry's values in red. tmgvals needs at least 13 entries: 4 to 7 are
		// summed as the vertical total, 8 is the horizontal frequency, 9 the sync format, 10 and
		// 11 the polarities and 12 the interlace flag.
		this.InputSFormatLabel.setForeground(Color.RED);
		this.InputHSPolLabel.setForeground(Color.RED);
		this.InputVSPolLabel.setForeground(Color.RED);
		this.InputHFREQLabel.setForeground(Color.RED);
		this.InputVFREQLabel.setForeground(Color.RED);
		this.InputIntrlLabel.setForeground(Color.RED);

		// 'T' is shown as 'Tri-Level'; any other value gets '-wire' appended, so '3' becomes
		// '3-wire'.
		if(!tmgvals[9].equals("T"))
		{
			this.InputSFormatLabel.setText(tmgvals[9] + "-wire");
		}
		else
		{
			this.InputSFormatLabel.setText("Tri-Level");
		}

		if(tmgvals[10].equals(SN_ONE))
		{
			this.InputHSPolLabel.setText("+");
		}
		else
		{
			this.InputHSPolLabel.setText("-");
		}
		
		if(tmgvals[11].equals(SN_ONE))
		{
			this.InputVSPolLabel.setText("+");
		}
		else
		{
			this.InputVSPolLabel.setText("-");
		}
		
		this.InputHFREQLabel.setText(tmgvals[8]);

		// Vertical frequency is entry 8 divided by the sum of entries 4 to 7: 31469 / (10 + 2 + 33
		// + 480) = 59.94..., shown as '59.94' by the '##.##' pattern. A non-numeric entry throws
		// NumberFormatException, and a zero sum gives an infinite or NaN result.
		double vfreq = Double.parseDouble(tmgvals[8]) / 
					   (Double.parseDouble(tmgvals[4]) + 
					    Double.parseDouble(tmgvals[5]) + 
					    Double.parseDouble(tmgvals[6]) + 
					    Double.parseDouble(tmgvals[7]));
		DecimalFormat dcfmt = new DecimalFormat("##.##");
		this.InputVFREQLabel.setText(dcfmt.format(vfreq));

		if(tmgvals[12].equals(SN_ONE))
		{
			this.InputIntrlLabel.setText("ON");
		}
		else
		{
			this.InputIntrlLabel.setText("OFF");
		}
		
		// The interactive panel stays disabled while previewing; leaving preview re-enables it
		// through CheckSrcType.
		this.IntrAdjPanel.SetPanelEnabled(false);
	}
	// -----------------------------------------------------------------------
	public void LoadInputControls()
	{
		this.LoadInputControls(this.pCmdManager);
	}
	// -----------------------------------------------------------------------
	public void InitPictureControls(int bri, int con, int sat, int hue,
	  							    String ScanModeStr, String ARStr, String SharpStr)
	{
		// Saves and restores fIntEnabled instead of setting it to true, so a caller that has
		// already cleared it keeps events muted after this returns.
		boolean flag = this.fIntEnabled;
		
		this.fIntEnabled = false;
		// Sliders are set first and spinners after; with the flag cleared, stateChanged drops the
		// spinner change events, so nothing is sent to the listener.
		this.BRISlider.SetSliderValueEx(bri);
		this.CONSlider.SetSliderValueEx(con);
		this.SATSlider.SetSliderValueEx(sat);
		this.HUESlider.SetSliderValueEx(hue);

		
		this.BRISpinner.setValue(new Integer(bri));
		this.CONSpinner.setValue(new Integer(con));
		this.SATSpinner.setValue(new Integer(sat));
		this.HUESpinner.setValue(new Integer(hue));
		
		// Null or 'OFF' in any case selects NORMAL; any other value is uppercased and selected by
		// its text, so 'underscan' selects UNDERSCAN, and text not in the list leaves the
		// selection unchanged.
		if(ScanModeStr == null || ScanModeStr.toUpperCase().equals("OFF"))
		{
			this.ImageScanModeBox.setSelectedIndex(0);
		}
		else
		{
			this.ImageScanModeBox.setSelectedItem(ScanModeStr.toUpperCase());
		}

		// the aspect ratio index is taken from the last digit of the value, e.g. "WS3"
		int selindx = 0;
		try
		{
			// 'WS3' gives 3; 'NORMAL' ends in a letter, so parsing fails and index 0 stays, and a
			// null ARStr also falls back to 0.
			selindx = Integer.parseInt(ARStr.substring(ARStr.length() - 1)); 
		}
		catch(Exception e) {}
		
		this.ImageAspectRBox.setSelectedIndex(selindx);
		// Sharpness is selected by its text, such as '-2'; a value outside the current range
		// leaves the selection as it is.
		this.ImageSharpBox.setSelectedItem(SharpStr);
		this.fIntEnabled = flag;
	}
	// -----------------------------------------------------------------------
	public void LoadInputControls(CmdManager pCmdManager)
	{
		try
		{
			// With no manager nothing is loaded and fIntEnabled is left as it was.
			if(pCmdManager == null)
			{
				return;
			}

			this.fIntEnabled = false;
			
			// The signal source names the radio to select, matched ignoring case; setSelected
			// fires no action event, so no source-type change is sent, and with no match no radio
			// changes.
			String stemp = pCmdManager.GetWindowPropertyStr(this.CurrentInput,
															"WINPROP_SIGNAL_SOURCE");
			Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
			while(btlist.hasMoreElements())
			{
				JRadioButton rbtn = (JRadioButton)btlist.nextElement();
				if(rbtn.getName().equalsIgnoreCase(stemp))
				{
					rbtn.setSelected(true);
					this.CheckSrcType(rbtn.getName());
					break;
				}
			}

			// Picture values are read here as window properties of the current window, while
			// LoadXLSInputControls reads the same values as input properties.
			this.InitPictureControls(pCmdManager.GetWindowProperty(this.CurrentInput,
																   "WINPROP_BRIGHTNESS"),
																   pCmdManager.GetWindowProperty(this.CurrentInput,
																		   						 "WINPROP_CONTRAST"),
																   pCmdManager.GetWindowProperty(this.CurrentInput,
																		   						 "WINPROP_SATURATION"),
																   pCmdManager.GetWindowProperty(this.CurrentInput,
																		   					     "WINPROP_HUE"),
																   pCmdManager.GetWindowPropertyStr(this.CurrentInput,
																		   						    "WINPROP_SCAN"),
																   pCmdManager.GetWindowPropertyStr(this.CurrentInput,
									                                                                "WINPROP_ASPECT_RATIO"),
									                                               pCmdManager.GetWindowPropertyStr(this.CurrentInput,
									                                                                                "WINPROP_FILTER_TYPE"));

			// Timing order is horizontal front porch, sync, back porch and active, then the same
			// four vertical parts; SelectedEntryChanged builds the same order.
			this.InputTimingPanel.SetTimingValues(new String[]
			{pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_HORIZ_FRONT_PORCH"),
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_HORIZ_SYNC"),
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_HORIZ_BACK_PORCH"),
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_HORIZ_ACTIVE"),
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_VERT_FRONT_PORCH"),
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_VERT_SYNC"), 
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_VERT_BACK_PORCH"),
			pCmdManager.GetInputPropertyStr(this.CurrentInput, "INPPROP_VERT_ACTIVE")});
			
			// Timing number 0 means custom timing; any other number is looked up as a timing list
			// entry, so the list should be loaded first, as SetTimingList does.
			int tmgnumber = pCmdManager.GetInputProperty(this.CurrentInput, "INPPROP_NUMBER");
			
			if(tmgnumber == 0)
			{
				this.InputTimingPanel.SetTimingName("Custom timing", null);
			}
			else
			{
				this.InputTimingPanel.SetTimingName(this.InputTListPanel.GetListEntry(tmgnumber), null);
			}
			
			// After filling, the steps run in this order: leave preview in the timing panel,
			// refilter source radios for the window's board type, refresh the auxiliary labels
			// from live values, then leave preview in the list.
			this.validate();
			this.InputTimingPanel.SetPreviewModeEnabled(false);
			this.CheckInputType();
			this.SetAuxPanelPreviewModeEnabled(false, this.CurrentInput, null);
			this.InputTListPanel.SetPreviewModeEnabled(false);
			this.fIntEnabled = true;
		}
		catch (Exception e )
		{
			// Any failure re-enables events; the message is printed only when the command
			// manager's debug flag is set.
			this.fIntEnabled = true;
			if(CmdManager.fEnableDbgMsg)
			{
				System.out.println("Input Control Frame: Error loading input controls, reason: " + e.getMessage());
			}
		}
	}
	// -----------------------------------------------------------------------
	public void LoadXLSInputControls(String GrpName, int GrpSlot)
	{
		// Stores the group and slot, then reloads from them.
		this.CurrentXLSGroup = GrpName;
		this.CurrentXLSIndex = GrpSlot;
		this.LoadXLSInputControls();
	}
	// ---------------------------------------------------------------------------
	public void LoadXLSInputControls()
	{
		if(this.pCmdManager == null)
		{
			return;
		}

		// Events are muted before reading, and both exits below restore the flag.
		this.fIntEnabled = false;
		
		try
		{
			Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
			int xlscurinput = 0;

			while(btlist.hasMoreElements())
			{
				JRadioButton rbtn = (JRadioButton)btlist.nextElement();
				// Selects the first grouped radio whose name contains the group name in upper
				// case; for example, group 'hdsdi' selects HDSDI, and group 'COMPOSITE' would also
				// match 'COMPOSITE1' if that button came first in the group.
				if(rbtn.getName().contains(CurrentXLSGroup.toUpperCase()))
				{
					rbtn.setSelected(true);
					this.CheckSrcType(rbtn.getName());
					break;
				}
			}


			// The group name and slot map to one input number, which every read below and the
			// auxiliary labels use.
			xlscurinput = this.pCmdManager.GetXLSInputIndex(this.CurrentXLSGroup, 
															this.CurrentXLSIndex);
			
			this.InitPictureControls(this.pCmdManager.GetInputProperty(xlscurinput, 
																	   "INPPROP_BRIGHTNESS"),
									 this.pCmdManager.GetInputProperty(xlscurinput, 
											                           "INPPROP_CONTRAST"),
									 this.pCmdManager.GetInputProperty(xlscurinput, 
											                           "INPPROP_SATURATION"),
									 this.pCmdManager.GetInputProperty(xlscurinput, 
											                           "INPPROP_HUE"),
									 this.pCmdManager.GetInputPropertyStr(xlscurinput, 
											 						      "INPPROP_SCAN"),
									 this.pCmdManager.GetInputPropertyStr(xlscurinput, 
                                                                          "INPPROP_ASPECT_RATIO"),
                                     this.pCmdManager.GetInputPropertyStr(xlscurinput, 
                                                                          "INPPROP_FILTER_TYPE")
									);
			this.InputTimingPanel.SetTimingValues(new String[]
			{
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_HORIZ_FRONT_PORCH"),
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_HORIZ_SYNC"),
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_HORIZ_BACK_PORCH"),
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_HORIZ_ACTIVE"),
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_VERT_FRONT_PORCH"),
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_VERT_SYNC"), 
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_VERT_BACK_PORCH"),
				this.pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_VERT_ACTIVE")
			}
			);
			
			int tmgnumber = this.pCmdManager.GetInputProperty(xlscurinput, "INPPROP_NUMBER");
			
			if(tmgnumber == 0)
			{
				this.InputTimingPanel.SetTimingName("Custom timing", null);
			}
			else
			{
				this.InputTimingPanel.SetTimingName(this.InputTListPanel.GetListEntry(tmgnumber), null);
			}
			
			// Unlike LoadInputControls, this path does not call CheckInputType, so the shown
			// source radios stay as they were.
			this.validate();
			this.InputTimingPanel.SetPreviewModeEnabled(false);
			this.SetAuxPanelPreviewModeEnabled(false, xlscurinput, null);
			this.InputTListPanel.SetPreviewModeEnabled(false);
		}
		catch(Exception e)
		{
			// Any failure re-enables events and leaves the controls partly updated.
			this.fIntEnabled = true;
			return;
		}
		this.fIntEnabled = true;
	}
    /**
     * Mirrors a slider move into the spinner whose slider name matches; that spinner's change
     * event then sends the parameter change through stateChanged, so sliders never call the
     * listener themselves. fKnobMode is not read, and an unknown name does nothing.
     */
    public void SliderValueChanged(boolean fKnobMode, String slname, int vnew)
    {
    	if(slname.equals(this.BRISlider.getName()))
    	{
    		this.BRISpinner.setValue(new Integer(vnew));
    		return;
    	}
    	
    	if(slname.equals(this.CONSlider.getName()))
    	{
    		this.CONSpinner.setValue(new Integer(vnew));
    		return;
    	}
    	
    	if(slname.equals(this.SATSlider.getName()))
    	{
    		this.SATSpinner.setValue(new Integer(vnew));
    		return;
    	}
    	
    	if(slname.equals(this.HUESlider.getName()))
    	{
    		this.HUESpinner.setValue(new Integer(vnew));
    		return;
    	}
    }
    // ---------------------------------------------------------------------
    public void stateChanged(ChangeEvent event)
	{
    	// Only spinner events are handled, and only while fIntEnabled is set.
    	if(event.getSource() instanceof JSpinner)
    	{
    		String jst = ((JSpinner)event.getSource()).getName();
    		if(this.fIntEnabled)
    		{
    			this.stateChanged(event, jst);
    		}
    	}
	}
	// -----------------------------------------------------------------
	public void stateChanged(ChangeEvent event, String jst)
	{
		// Each spinner change restarts the 500 ms timer, so a run of quick changes ends in a
		// single ID 0 parameter change after the last one.
		this.TrgUpdateTimer.restart();
		
		try
		{
			JSpinner spnr = (JSpinner)event.getSource();
			
			// The spinner's name is its index; CONSpinner is '1', so a contrast change sends
			// parameter ID 2 with the new Integer value and moves CONSlider. Any failure, such as
			// a non-numeric name, is ignored.
			int mindx = Integer.parseInt(spnr.getName());
			this.pParamChangeListener.ParameterChanged(this.CompID,
													   this.CurrentInput,
													   IMG_SPNR_CMDLIST[mindx],
													   spnr.getValue());
			this.ImgSliderList[mindx].SetSliderValueEx(spnr.getValue().toString());
			
		}
		catch(Exception e) {}
	}
	// ---------------------------------------------------------------------
	public void DisableScanBox()
	{
		// Rebuilds the extra controls row without the scan mode label and box: aspect ratio in
		// column 0, sharpness in column 1 and reset in column 2. The scan box keeps its listener
		// but is no longer shown.
		ImageExtCtrPanel.removeAll();
		ImageExtCtrPanel.add(ImgAspectLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 20), 0, 0));

		ImageExtCtrPanel.add(ImageAspectRBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 5, 0), 0, 0));
		
		ImageExtCtrPanel.add(ImgSharpLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 55, 0, 0), 0, 0));

		ImageExtCtrPanel.add(ImageSharpBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 5, 0), 20, 0));
		
		ImageExtCtrPanel.add(ImgResetBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 50, 5, 15), 0, 13));
		
		ImageExtCtrPanel.validate();
	}
	// ---------------------------------------------------------------------------
	public int GetCurrentInput()
	{
		return this.CurrentInput;
	}
	// ---------------------------------------------------------------------------
	public JPanel GetSrcTypePanel()
	{
		// Strips the title border before handing out the shared panel; adding it to another
		// container moves it out of this frame's layout.
		SrcSelectionPanel.setBorder(null);
		return SrcSelectionPanel;
	}
	// ---------------------------------------------------------------------------
	public JPanel GetPicturePanel()
	{
		return PictureTitlePanel;
	}
	// ---------------------------------------------------------------------------
	@Override
	public void setVisible(boolean flag)
	{
		// The first time the frame is shown its height grows by 722, so 470 x 0 becomes 470 x 722;
		// later shows keep whatever size the frame has.
		super.setVisible(flag);
		if(flag && !this.fSizeSet)
		{
			Dimension psize = this.getSize();
			psize.height += 722;
			setSize(psize);
			this.validate();
			this.fSizeSet = true;
		}
	}
	// ---------------------------------------------------------------------------
	public void SetInputType(int[] tinpmap)
	{
		// Ignored unless it holds exactly one code per window. The array is kept by reference, so
		// later changes made by the caller show up in CheckInputType.
		if(tinpmap == null || tinpmap.length != TotalInputs)
		{
			return;
		}
		
		InputType = tinpmap;
		boolean fGraphicFound = false;
		for(int i=0; i<InputType.length; i++)
		{
			// Codes 2 and 3 are the only ones checked here; if no window has either, the RGB, DVI
			// and YUV radios are taken off the panel. They stay in the group, and the next
			// CheckInputType rebuilds the panel from the group.
			if(InputType[i] == 2 || 
			   InputType[i] == 3)
			{
				fGraphicFound = true;
				break;
			}
		}
		
		if(!fGraphicFound)
		{
			Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
			while(btlist.hasMoreElements())
			{
				JRadioButton rbtn = (JRadioButton)btlist.nextElement();
				if(rbtn.getName().equals(SRC_TYPE_RGB) || 
				   rbtn.getName().equals(SRC_TYPE_DVI) ||
				   rbtn.getName().equals(SRC_TYPE_YUV))
				{
					SrcSelectionPanel.remove(rbtn);
				}
			}
			SrcSelectionPanel.validate();
			SrcSelectionPanel.repaint();
		}
	}
	// ---------------------------------------------------------------------------
	public void SetCurrentInput(int inpnum)
	{
		// Window numbers outside 1 to TotalInputs are ignored. Selecting the toggle in code fires
		// no action, so no CurrentWindowChanged is sent; only the source radios are refiltered,
		// and the controls are not reloaded.
		if(inpnum <= 0 || inpnum > TotalInputs)
		{
			return;
		}
		
		this.CurrentInput = inpnum;
		InputSelBtnList[this.CurrentInput - 1].setSelected(true);
		this.CheckInputType();
	}
	// ---------------------------------------------------------------------------
	public void CheckSrcType(String srcname)
	{
		// If the access manager manages any of these five controls, their enabled states are left
		// to it and nothing changes here.
		if(this.pAccessManager != null && 
		  (this.pAccessManager.IsAccessManaged(this.IntrAdjPanel) ||
		   this.pAccessManager.IsAccessManaged(this.InputTimingPanel) ||
		   this.pAccessManager.IsAccessManaged(this.InputTListPanel) ||
		   this.pAccessManager.IsAccessManaged(this.ImageScanModeBox) ||
		   this.pAccessManager.IsAccessManaged(this.ImageAspectRBox)))
		{
			return;
		}

		// HDSDI disables every timing control as well as scan mode and aspect ratio.
		if(srcname.equals(SRC_TYPE_HDSDI))
		{
			this.IntrAdjPanel.SetPanelEnabled(false);
			this.InputTimingPanel.SetPanelEnabled(false);
			this.InputTListPanel.SetPanelEnabled(false);
			this.ImageScanModeBox.setEnabled(false);
			this.ImageAspectRBox.setEnabled(false);
		}
		else if(srcname.equals(SRC_TYPE_SVIDEO) || 
				srcname.equals(SRC_TYPE_COMP) || srcname.equals(SRC_TYPE_COMP1) ||
				srcname.equals(SRC_TYPE_COMP2) || srcname.equals(SRC_TYPE_CMPNT))
		{
			// Video sources (SVIDEO, the composites and COMPONENT) disable the timing controls but
			// allow scan mode and aspect ratio.
			this.IntrAdjPanel.SetPanelEnabled(false);
			this.InputTimingPanel.SetPanelEnabled(false);
			this.InputTListPanel.SetPanelEnabled(false);
			this.ImageScanModeBox.setEnabled(true);
			this.ImageAspectRBox.setEnabled(true);
		}
		else
		{
			// All other sources, such as RGB, DVI, YUV, YPBPR and HDMI, enable the timing controls
			// and aspect ratio but disable scan mode.
			this.ImageAspectRBox.setEnabled(true);
			this.IntrAdjPanel.SetPanelEnabled(true);
			this.InputTListPanel.SetPanelEnabled(true);
			this.InputTimingPanel.SetPanelEnabled(true);
			this.ImageScanModeBox.setEnabled(false);
		}
	}
	// ---------------------------------------------------------------------------
	protected void CheckInputType()
	{
		// If any source radio is access-managed, the panel is left as it is.
		if(this.pAccessManager != null)
		{
			Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
			while(btlist.hasMoreElements())
			{
				if(this.pAccessManager.IsAccessManaged((JRadioButton)btlist.nextElement()))
				{
					return;
				}
			}
		}

		// Empties the panel and re-adds, in group order, only the grouped radios enabled for the
		// current window's code. Code 1 allows the video sources; 2 allows RGB, YPBPR, YUV and
		// DVI; 3 allows all but HDSDI; 4 allows only HDSDI; 5 allows DVI and HDSDI; 6 allows the
		// set of code 2 plus HDMI. Any other code keeps each button's previous enabled flag.
		SrcSelectionPanel.removeAll();
		
		Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
		while(btlist.hasMoreElements())
		{
			JRadioButton rbtn = (JRadioButton)btlist.nextElement();
			String bname = rbtn.getName();
			
			// enable only the source types the current input's board type supports
			switch(InputType[CurrentInput - 1])
			{
			case 1:
				rbtn.setEnabled(bname.equals(SRC_TYPE_SVIDEO) || 
						  		bname.equals(SRC_TYPE_COMP) ||
						  		bname.equals(SRC_TYPE_COMP1) ||
						  		bname.equals(SRC_TYPE_COMP2) ||
						  		bname.equals(SRC_TYPE_CMPNT));
				break;
			case 2:
				rbtn.setEnabled(bname.equals(SRC_TYPE_RGB) || 
						  		bname.equals(SRC_TYPE_YPBPR) ||
						  		bname.equals(SRC_TYPE_YUV) ||
						  		bname.equals(SRC_TYPE_DVI));
				break;
			case 3:
				rbtn.setEnabled(!bname.equals(SRC_TYPE_HDSDI));
				break;
			case 4:
				rbtn.setEnabled(bname.equals(SRC_TYPE_HDSDI));
				break;
			case 5:
				rbtn.setEnabled(bname.equals(SRC_TYPE_DVI) || 
								bname.equals(SRC_TYPE_HDSDI));
				break;
			case 6:
				rbtn.setEnabled(bname.equals(SRC_TYPE_RGB) || 
						  		bname.equals(SRC_TYPE_YPBPR) ||
						  		bname.equals(SRC_TYPE_YUV) ||
						  		bname.equals(SRC_TYPE_DVI) ||
						  		bname.equals(SRC_TYPE_HDMI));
				break;
			default:
				break;
			}
			
			// Disabled radios are left out of the panel rather than shown greyed.
			if(rbtn.isEnabled())
			{
				SrcSelectionPanel.add(rbtn);
			}
		}
		SrcSelectionPanel.validate();
		SrcSelectionPanel.repaint();
	}
	// ---------------------------------------------------------------------------
	// ---------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
	{
		// Events are dropped while fIntEnabled is clear, timer ticks included.
		String jst = (event.getActionCommand());
		if(this.fIntEnabled)
		{
			this.actionPerformed(jst, event.getSource());
		}
	}
	// ---------------------------------------------------------------------------
	public void actionPerformed(String jst, Object srcobj)
	{
		// Commands are tested in a fixed order and the first match returns: timer, window select,
		// reset, timing edit box, sharpness, aspect ratio, scan mode, source type. The timer is
		// stopped so it fires once per run of spinner changes.
		if (jst.equals(this.TrgUpdateTimer.getActionCommand()))
		{
			this.TrgUpdateTimer.stop();
			this.pParamChangeListener.ParameterChanged(this.CompID,
													   this.CurrentInput,
													   0,
													   null);
			return;
		}
		
		if(jst.equals(InputSelBtnList[0].getActionCommand()))
		{
			// The toggle's name is its window number, so the third button gives 3; the source
			// radios are refiltered and the listener is told of the new window, but the controls
			// are not reloaded here.
			this.CurrentInput = Integer.parseInt(((JToggleButton)srcobj).getName());
			this.CheckInputType();
			this.pParamChangeListener.CurrentWindowChanged(this.CurrentInput);
			return;
		}
		
		if(jst.equals(ImgResetBtn.getActionCommand()))
		{
			// Sends the four picture defaults by index; index 1, for example, sends ID 2 with
			// '100'. The spinners and sliders are not changed here.
			for(int i=0; i<IMG_SPNR_CMDLIST.length; i++)
			{
				this.pParamChangeListener.ParameterChanged(this.CompID,
						   								   this.CurrentInput,
														   IMG_SPNR_CMDLIST[i],
														   IMG_DEFAULT_VALUES[i]);
			}
			// Scan, aspect and sharpness resets are sent only for boxes that are enabled: scan
			// mode sends 'OFF' to both 424 and 425, aspect ratio sends its first entry and
			// sharpness sends '0'.
			if(this.ImageScanModeBox.isEnabled())
			{
				this.pParamChangeListener.ParameterChanged(this.CompID,
														   this.CurrentInput,
														   424,
														   "OFF");
				
				this.pParamChangeListener.ParameterChanged(this.CompID,
														   this.CurrentInput,
														   425,
														   "OFF");
			}
			if(this.ImageAspectRBox.isEnabled())
			{
				this.pParamChangeListener.ParameterChanged(this.CompID,
						   								   this.CurrentInput,
														   426,
														   this.ImageAspectRBox.getItemAt(0));
			}
			if(this.ImageSharpBox.isEnabled())
			{
				this.pParamChangeListener.ParameterChanged(this.CompID,
						   								   this.CurrentInput,
														   427,
														   "0");
			}
			return;
		}

		if (jst.equals(this.InputTimingPanel.GetEditBoxActionCmd()))
		{
			// Checking the edit box saves the list's enabled state and disables the list;
			// unchecking sends the edited timing string as ID 10 and restores the saved state.
			// Unchecking before any check restores false.
			if(this.InputTimingPanel.isEditBoxChecked())
			{
				fTListPanelEnableStatus = this.InputTListPanel.IsPanelEnabled();
				this.InputTListPanel.SetPanelEnabled(false);
			}
			else
			{
				this.pParamChangeListener.ParameterChanged(this.CompID,
						   								   this.CurrentInput,
						   								   10,
						   								   this.InputTimingPanel.GetTimingStr());
				this.InputTListPanel.SetPanelEnabled(fTListPanelEnableStatus);
			}
			return;
		}
			
		if (jst.equals(this.ImageSharpBox.getActionCommand()))
		{
			// Sends the selected sharpness text, such as '-3', as ID 427.
			this.pParamChangeListener.ParameterChanged(this.CompID,
					   								   this.CurrentInput,
					   								   427,
					   								   this.ImageSharpBox.getSelectedItem());
			return;
		}

		if (jst.equals(this.ImageAspectRBox.getActionCommand()))
		{
			// Sends the selected aspect ratio entry text as ID 426.
			this.pParamChangeListener.ParameterChanged(this.CompID,
													   this.CurrentInput,
													   426,
													   this.ImageAspectRBox.getSelectedItem());
			return;
		}
		
		if (jst.equals(this.ImageScanModeBox.getActionCommand()))
		{
			// NORMAL sends 'OFF' to both 424 and 425; UNDERSCAN sends 'ON' to 424 and OVERSCAN
			// sends 'ON' to 425, each sending only that one ID.
			switch(this.ImageScanModeBox.getSelectedIndex())
			{
			case 0:
				this.pParamChangeListener.ParameterChanged(this.CompID,
													   	   this.CurrentInput,
													   	   424,
													   	   "OFF");
				this.pParamChangeListener.ParameterChanged(this.CompID,
					   									   this.CurrentInput,
					   									   425,
					   									   "OFF");
				break;
				
			case 1:
				this.pParamChangeListener.ParameterChanged(this.CompID,
					   									   this.CurrentInput,
					   									   424,
					   									   "ON");
				break;
				
			case 2:
				this.pParamChangeListener.ParameterChanged(this.CompID,
					   									   this.CurrentInput,
					   									   425,
					   									   "ON");
				break;
			}
			return;
		}
		
		// A radio click finds the group's selected button, updates the enabled states and sends
		// the button's name as ID 11.
		if(jst.equals(SRCTYPE_ACTSTR))
		{
			Enumeration<AbstractButton> btlist = SrcTypeBtnGroup.getElements();
			while(btlist.hasMoreElements())
			{
				JRadioButton rbtn = (JRadioButton)btlist.nextElement();
				if(rbtn.isSelected())
				{
					this.CheckSrcType(rbtn.getName());
					this.pParamChangeListener.ParameterChanged(this.CompID,
							   						           this.CurrentInput,
							   						           11,
							   						           rbtn.getName());
					break;
				}
			}
		}
	}
	// ---------------------------------------------------------------------------
	public void SelectedEntryChanged(String PanelName, 
									 int entry_number, 
									 boolean fPreviewMode, 
									 String[] TimingValueBuf)
	{
		// Uses the window number on ordinary products and the group slot's input number on
		// products 10 and 11.
		int indx = this.CurrentInput;
		
		if(this.ProdConfig.ProductID == 10 || this.ProdConfig.ProductID == 11)
		{
			indx = this.pCmdManager.GetXLSInputIndex(this.CurrentXLSGroup, 
													 this.CurrentXLSIndex);
		}
		
		// When previewing, the timing panel shows the entry's values and its list name instead of
		// the live timing.
		if(fPreviewMode && TimingValueBuf != null)
		{
			this.InputTimingPanel.SetTimingValues(TimingValueBuf);
			this.InputTimingPanel.SetPreviewModeEnabled(true);
			this.InputTimingPanel.SetTimingName(this.InputTListPanel.GetListEntry(entry_number), null);
		}
		else
		{
			// Otherwise the live timing of indx is reloaded, the radios are refiltered and the
			// name is set from the input's timing number, with 0 giving 'Custom timing'.
			this.InputTimingPanel.SetTimingValues(new String[]
		    {
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_HORIZ_FRONT_PORCH"),
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_HORIZ_SYNC"),
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_HORIZ_BACK_PORCH"),
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_HORIZ_ACTIVE"),
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_VERT_FRONT_PORCH"),
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_VERT_SYNC"), 
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_VERT_BACK_PORCH"),
				this.pCmdManager.GetInputPropertyStr(indx, "INPPROP_VERT_ACTIVE")
			});
			
			this.InputTimingPanel.SetPreviewModeEnabled(false);
			this.CheckInputType();

			int tmgnumber = this.pCmdManager.GetInputProperty(indx, "INPPROP_NUMBER");
			
			if(tmgnumber == 0)
			{
				this.InputTimingPanel.SetTimingName("Custom timing", null);
			}
			else
			{
				this.InputTimingPanel.SetTimingName(this.InputTListPanel.GetListEntry(tmgnumber), null);
			}
		}
		// The auxiliary labels follow the same mode: red values from the buffer while previewing,
		// live values otherwise.
		this.SetAuxPanelPreviewModeEnabled(fPreviewMode, indx, TimingValueBuf);
		this.validate();
	}
	// ---------------------------------------------------------------------------
	public void LoadEntry(String PanelName, int entry_number)
	{
		// Asks for list entry entry_number to be loaded into the current window, sent as ID 6.
		this.pParamChangeListener.ParameterChanged(this.CompID,
												   this.CurrentInput,
												   6,
												   String.valueOf(entry_number));
	}
	// ---------------------------------------------------------------------------
	public void SaveEntry(String PanelName, int entry_number, String entry_name)
	{
		// An empty name is replaced by two double-quote characters before it is sent as ID 7; the
		// entry number follows as ID 600, so the name always goes out before the number.
		if(entry_name.length() == 0)
		{
			entry_name = "\"\"";
		}
		
		this.pParamChangeListener.ParameterChanged(this.CompID,
												   this.CurrentInput,
												   7,
												   entry_name);
		this.pParamChangeListener.ParameterChanged(this.CompID,
												   this.CurrentInput,
												   600,
												   String.valueOf(entry_number));
	}
	// ---------------------------------------------------------------------------
	public void DeleteEntry(String PanelName, int entry_number)
	{
		// Deletion is sent with window 0 instead of the current window, as ID 602 with the entry
		// number.
		this.pParamChangeListener.ParameterChanged(this.CompID,
												   0,
												   602,
												   String.valueOf(entry_number));
	}
	// ---------------------------------------------------------------------------
}
