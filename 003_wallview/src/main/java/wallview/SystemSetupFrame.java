package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.RemoteDesktopHandler;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.AccessManager;
import com.renberen.gmodules.CursorPointerButton;
import com.renberen.gmodules.InputControlFrame;
import com.renberen.gmodules.VScreenContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SystemSetupFrame extends SetupControlFrame implements ChangeListener
{
	/**
	 * Serialization version for the Swing frame; it has no other role in this class.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Action command shared by SelBtn and RDASelBtn, so one branch of actionPerformed shows or
	 * hides the window selection popup for either button.
	 */
	private static final String SELBTN_ACTSTR = "_wextselbtn_";
	/**
	 * Text of the extra input-source item added for one product name; LoadInputControls and
	 * XlsCmdDispatchConverter test for it with contains() and send that source as "DVI 5".
	 */
	private static final String LIVE_BCKG_STR = "BACKGROUND DVI";
	/**
	 * Port put in place whenever the stored or typed RDA port fails to parse or falls outside
	 * 1..50000.
	 */
	private static final int DEFAULT_RDA_PORT = 9092;
	/**
	 * Input timing controller; the constructor may build it again for products 10 and 11 so that
	 * its commands pass through pXLSCmdDisplacter, which is why the deinterlace listeners are only
	 * attached after that choice.
	 */
	InputTimingController inpctr;
	private ParameterChangeListener PrmCngListener;
	private KvMVirtualDesktopManager pVDManager;
	
	//--------------------------------
	// Window selection buttons
	ImageIcon SelBtnImages[];
	/**
	 * Window selection button on the Input Timing tab; SetCurrentWindow gives it the icon of the
	 * current window.
	 */
	CursorPointerButton SelBtn;
	/**
	 * True while the video input mapping dialog is open, so that LoadSetupControls does not
	 * replace the map being edited.
	 */
	private boolean fVideoMapShown=false;

	//--------------------------------
	// Interactive adjustment and deinterlace
	JCheckBox FieldRvrChckBox;
	JComboBox IntrlModeBox;

	//--------------------------------
	// Super wall controls
	JComboBox SWRegionSelector;
	/**
	 * Shows the super-wall grid and marks the selected region; built only when the super-wall flag
	 * is set, so it stays null otherwise.
	 */
	GridPanel SWGridInfoPanel;

	//--------------------------------
	// Remote desktop settings
	JCheckBox RDAEnableChckBox;
	JTextField RDAIPField, RDAPortField;
	JButton RDAConTestBtn, DualWallSetupBtn; 
	JToggleButton RDASelBtn;
	JTextArea RDAStatusArea;
	JRadioButton RDADVIRbtn,RDARGBRbtn;
	JButton VDManagerButton;
    ButtonGroup RdaInpSelBGroup=new ButtonGroup();
	JPasswordField RDAPswField;
	JCheckBox RDAPBEEnableChckBox;
	JButton GetWindowsRDABtn;
	JButton GetLinuxRDABtn;

	//--------------------------------
	// Configuration panel, aspect ratio
	JRadioButton AR43RBtn, AR169RBtn;

	//--------------------------------
	// Configuration panel, output type and dual wall
	JRadioButton OutpfDVIRBtn, OutpfRGBRBtn, OutpfComponentRBtn;
	DualWallConfig pDualWallConfig;
	/**
	 * One flag per power supply sensor (A, B): once an alarm message has been shown for a sensor,
	 * the flag can stop it from being shown again until the sensor reads a non-alarm state.
	 */
	private boolean[] SuppressPSFMessage={false,false};

	//--------------------------------
	// Input source selection
	JComboBox InputSrcBox;
	// --- Configuration panel
	JComboBox ConfigBox;
	// --- Video input mapping
	JButton VideoMapBtn;
	VideoInputMapper pVideoMapper;
	// ---------------------------------
	// --- Global flags
	int CfgBoxLastSelection;
	/**
	 * Not read or written anywhere in this class.
	 */
	boolean fActionsAllowed;

	//--------------------------------
	// System properties
	protected int TotalInputs;
	/**
	 * TotalInputs sizes SelBtnImages and bounds SetCurrentWindow; CurrentInput is 1-based and
	 * indexes ProdConfig.InputTypeBuf and the icon array after subtracting one.
	 */
	protected int CurrentInput;

	// Wall configuration variants per product
	static final String MW2000ConfItems[]={"1 x 1","1 x 2","1 x 3","1 x 4", "2 x 2"};
	/**
	 * Wall layouts offered per product, written as "rows x columns"; each entry parses to
	 * rows*10+columns, for example "2 x 3" gives 23, which LoadSetupControls compares with
	 * ProdConfig.WallConfig.
	 */
	static final String MW2500ConfItems[]={"1 x 1","1 x 2","1 x 3","1 x 4","1 x 5","1 x 6" , "2 x 2", "2 x 3"};
	static final String MW4500ConfItems[]={"1 x 1","1 x 2","1 x 3","1 x 4" , "2 x 2", "2 x 3", "2 x 4", "3 x 3", "3 x 4"};
	static final String MW4200ConfItems[]={"1 x 1","1 x 2","1 x 3","1 x 4" , "2 x 2", "2 x 3", "2 x 4"};

    /**
     * Layouts offered when the dual-wall flag is set, chosen by product id 6 or 7 in the
     * constructor.
     */
    static final String DualWallMW2000ConfItems[] = { "2 x 4" };
    static final String DualWallMW2500ConfItems[] = { "2 x 4", "2 x 6" };

	AccessManager pAccessManager = null;
	private SelectedWinNumberFrame pSelWinPanel=null;

    /**Remote desktop agent handler*/
    RemoteDesktopHandler pRDAHandler = null;
    
    WallViewWCPDataStorage pWCPStorage=null;
    //----------------------------------------
    // Error messages
    private static final String INVALID_IP_MSG_STR = "The IP address does not seem to be valid";
    private static final String PSWBOX_ACTSTR = "_rdapassboxedit_";
	
	private static final String MULX_LABEL="  Mullion X:";
	private static final String MULY_LABEL="  Mullion Y:";
	private static final String OVRLX_LABEL="Overlap X:";
	private static final String OVRLY_LABEL="Overlap Y:";
    
	ProductConfiguration ProdConfig;
    
    JPanel MlnPanel;
	JPanel ConfigTabContainer,ConfigPanel;
	JLabel MLWLabel,MLHLabel;
	JSpinner MulHSpinner,MulWSpinner;
    PositionPanel pPosPanel;
	JSpinner CableEQSpinner;
	/**
	 * Converter that rewrites input parameter changes for products 10 and 11 before passing them
	 * to PrmCngListener; also the target of the cable equalizer spinner.
	 */
	ParameterChangeListener pXLSCmdDisplacter; 
	InputConfiguration inputConfig;
    
	/**
	 * The constructor sets fields that the inner InputTimingController reads through
	 * SystemSetupFrame.this (ProdConfig, pAccessManager) before it builds that controller, then
	 * builds each tab and adds only the tabs this product supports.
	 */
	public SystemSetupFrame(int winid, int cmdmngrid, String resid, 
			CmnCmdManager commgr, ParameterChangeListener prmlsr, String title, ProductConfiguration pc, 
			AccessManager accman, 
			USMAgent usmag, VScreenContainer  vs, 
			WallViewWCPDataStorage wcpstrge)
	{
		// The superclass builds the shared containers (OutputContainer, SystemContainer,
		// NetSetContainer, alarm panels, SettingsTabPane) that this constructor fills or
		// rearranges later.
		super(winid, resid, commgr, prmlsr, title, pc, accman);
		pWCPStorage=wcpstrge; 
		PrmCngListener=prmlsr;
		ProdConfig=pc;
		pXLSCmdDisplacter = new XlsCmdDispatchConverter();
		inputConfig = new InputConfiguration(winid, pc,prmlsr, commgr);
		//------------------------------
		// Main frame initialization
		super.setSize(510,460);

		// Default layout list, kept only when no later branch replaces the model, for example a
		// dual-wall unit whose product id is neither 6 nor 7.
		ConfigBox=new JComboBox(new String[] {"2 x 2", "1 x 1","1 x 2","1 x 3","1 x 4"});
        if(pc.fDualWall)
        {
            // Dual-wall units get the list that matches product id 7 or 6; the two checks are
            // independent, so an id matching neither keeps the default list.
            if(pc.ProductID == 7)
                ConfigBox.setModel(new DefaultComboBoxModel(DualWallMW2500ConfItems));
            if(pc.ProductID == 6)
                ConfigBox.setModel(new DefaultComboBoxModel(DualWallMW2000ConfItems));
        }
		else if(pc.fSuperWall)
		{
			// A super wall has a fixed layout: WallConfig is split into a single disabled entry,
			// for example 34 becomes "3 x 4", so the user cannot change it here.
			int wallconfig=pc.WallConfig;
			ConfigBox=new JComboBox(new String[] {""+(wallconfig/10)+" x "+(wallconfig%10)});
			ConfigBox.setEnabled(false);
		}
		else
		{
	        // For product id 11 the list depends on the product name compared without case; the
	        // else branches bind to the inner ifs, so any other name gets the largest list.
	        if(pc.ProductID==11)
	            if(pc.ProductName.equalsIgnoreCase("MediaWall 4200"))        
	                ConfigBox.setModel(new DefaultComboBoxModel(MW4200ConfItems));
	            else if(pc.ProductName.equalsIgnoreCase("MediaWall 2900"))        
	                ConfigBox.setModel(new DefaultComboBoxModel(MW2000ConfItems));
	            else
	                ConfigBox.setModel(new DefaultComboBoxModel(MW4500ConfItems));
	        if(pc.ProductID==7)
	            ConfigBox.setModel(new DefaultComboBoxModel(MW2500ConfItems));
	        if(pc.ProductID==6)
	            ConfigBox.setModel(new DefaultComboBoxModel(MW2000ConfItems));
		}
		TotalInputs=pc.TotalWindows;
		
		pAccessManager = accman;
		pSelWinPanel=new SelectedWinNumberFrame(resid, pc, prmlsr);
				
		CurrentInput=1;
		
		super.setTitle(" Setup");
		
		// One pressed-state icon per window, loaded as wsel_N_prs.gif with N from 1 to
		// TotalInputs; index N-1 matches the 1-based window number used by SetCurrentWindow.
		SelBtnImages=new ImageIcon[TotalInputs];
		for(int i=0; i<SelBtnImages.length; ++i){
			SelBtnImages[i]=new ImageIcon(ResourceManager.GetResource(resid,"wsel_"+String.valueOf(i+1)+"_prs.gif"));
		}

		// First controller is tied straight to the listener passed in; products 10 and 11 replace
		// it below with one tied to the converter.
		inpctr = new InputTimingController(cmdmngrid, resid, commgr, prmlsr, false);
		
		{ //
			// Equalizer values are "OFF", "AUTO" and "1" to "50" as strings, so setValue in
			// LoadInputControls only matches when the device reports one of these exact strings.
			Vector<String> v=new Vector<String>();
			v.add("OFF");
			v.add("AUTO");
			for(int i=1; i<=50; i++){
				v.add(String.valueOf(i));
			}
			CableEQSpinner=new JSpinner(new SpinnerListModel(v));
			// The name is the key stateChanged(ev, name) uses to send the value as parameter 33
			// through the converter.
			CableEQSpinner.setName("_eqspnr_");
			CableEQSpinner.addChangeListener(this);
		}
		
		AR43RBtn = new JRadioButton("4:3",true); 
		AR169RBtn = new JRadioButton("16:9",false);
		//--------------------------------------------------------
		DualWallSetupBtn = new JButton("Media Wall Duo Setup");
		DualWallSetupBtn.addActionListener(this);
		DualWallSetupBtn.setActionCommand("_dwstpbtnactstr_");
		OutpfDVIRBtn = new JRadioButton("DVI", true);
		OutpfRGBRBtn = new JRadioButton("Analog RGB", false);
		OutpfComponentRBtn = new JRadioButton("Analog YPbPr", false);
		OutpfDVIRBtn.addActionListener(this);
		OutpfRGBRBtn.addActionListener(this);
		OutpfComponentRBtn.addActionListener(this);
		OutpfDVIRBtn.setActionCommand("_outpfbtnactstr_");
		// The three output-type buttons share one action command; actionPerformed reads which one
		// is selected rather than which one fired.
		OutpfRGBRBtn.setActionCommand(OutpfDVIRBtn.getActionCommand());
		OutpfComponentRBtn.setActionCommand(OutpfDVIRBtn.getActionCommand());
		OutpfDVIRBtn.setFocusable(false);
		OutpfRGBRBtn.setFocusable(false);
		OutpfComponentRBtn.setFocusable(false);
		ButtonGroup ObtngrpOut = new ButtonGroup();
		ObtngrpOut.add(OutpfDVIRBtn);
		ObtngrpOut.add(OutpfRGBRBtn);
		ObtngrpOut.add(OutpfComponentRBtn);
		//--------------------------------------------------------
		AR43RBtn.setActionCommand("_asr43mi_");
		AR169RBtn.setActionCommand("_asr169mi_");
		// The aspect ratio buttons notify the virtual screen container first and this frame
		// second, which stores the choice as VSAR.
		AR43RBtn.addActionListener(vs);
		AR169RBtn.addActionListener(vs);
		AR43RBtn.addActionListener(this);
		AR169RBtn.addActionListener(this);
		AR43RBtn.setFocusable(false);
		AR169RBtn.setFocusable(false);
		//--------------------------------------------------------
		Box configBoxRB = Box.createHorizontalBox();
		if(pc.fDualWall)
        {
			configBoxRB.add(DualWallSetupBtn);
			configBoxRB.add(Box.createHorizontalGlue());
            // Built only for dual-wall units; actionPerformed uses it for the window binding
            // dialog, so the binding button is only shown when this object exists.
            pDualWallConfig=new DualWallConfig(pc.InputsPerUnit, resid);
        }
		else 
		{
		    if(pc.ProductID == 11)
		    {
				// Products 11 and 10 rebuild the timing controller so that its parameter changes
				// pass through the converter, which adds the source type and number each device
				// command needs.
				inpctr = new InputTimingController(cmdmngrid, resid, commgr, pXLSCmdDisplacter, false);
		    }
			if(pc.ProductID == 10)
			{
				inpctr = new InputTimingController(cmdmngrid, resid, commgr, pXLSCmdDisplacter, false);
				// The video mapping dialog and its button are made for product 10 whether or not a
				// video card is present; the button is only added to the row when one is.
				pVideoMapper=new VideoInputMapper(resid);
				VideoMapBtn = new JButton("Input Video Router");
				VideoMapBtn.addActionListener(this);
				VideoMapBtn.setActionCommand("_vdmapactlstr_");
				if(pc.fVideoCardPresent)
				{
					configBoxRB.add(Box.createHorizontalStrut(5));
					configBoxRB.add(VideoMapBtn);
				}
			}
			configBoxRB.add(Box.createHorizontalGlue());
		}
		configBoxRB.add(new JLabel("Virtual screen aspect ratio:"));
		configBoxRB.add(Box.createHorizontalStrut(5));
		configBoxRB.add(AR43RBtn);
		configBoxRB.add(Box.createHorizontalStrut(5));
		configBoxRB.add(AR169RBtn);
		ButtonGroup arbgr = new ButtonGroup();
		arbgr.add(AR43RBtn);
		arbgr.add(AR169RBtn);
		//--------------------------------------------------------
		ConfigBox.setMinimumSize(new Dimension(47, 21));
		ConfigBox.setPreferredSize(new Dimension(47, 21));
		ConfigBox.addActionListener(this);
		ConfigBox.setActionCommand("_cnfgbx_");
		
		MLWLabel= new JLabel();
		MLHLabel= new JLabel();
		// Both spinners allow -1024 to 512; LoadSetupControls shows a negative value as overlap
		// and zero or more as mullion.
		MulHSpinner= new JSpinner(new SpinnerNumberModel(0, -1024, 512, 1));
		MulWSpinner= new JSpinner(new SpinnerNumberModel(0, -1024, 512, 1));
		MulWSpinner.setName("_mullspnr_");
		// Both spinners share one name, so a change to either sends parameter 249 with both
		// current values as {width, height}.
		MulHSpinner.setName(MulWSpinner.getName());
		MLWLabel.setText(MULX_LABEL);
		MLHLabel.setText(MULY_LABEL);
		MulWSpinner.addChangeListener(this);
		MulHSpinner.addChangeListener(this);
		//--------------------------------------------------------
		MlnPanel = new JPanel(new GridBagLayout());
		MlnPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Alignment "));
		MlnPanel.add(MLWLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,15,0), 0, 0));
		MlnPanel.add(MulWSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,3,15,5), 0, 0));
		MlnPanel.add(MLHLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15,5,5,0), 0, 0));
		MlnPanel.add(MulHSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15,3,5,5), 0, 0));
		//--------------------------------------------------------
		ConfigTabContainer = new JPanel(new GridBagLayout());
		ConfigPanel = new JPanel(new GridBagLayout());
		pPosPanel=new PositionPanel(3);
		
		// Products 8 and 3 and one named product show only the aspect ratio row; product 10 shows
		// output type plus that row; every other product gets the full wall configuration panel
		// with position preview, layout list and alignment spinners.
		if((pc.ProductID==8)||(pc.ProductID==3) 
		|| (pc.ProductName.equalsIgnoreCase("SuperView 5000")) )
		{
			ConfigTabContainer.add(configBoxRB, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		} 
		else if(pc.ProductID==10)
		{
			JPanel opttypepp = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
			opttypepp.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Output Type "));
			opttypepp.add(OutpfDVIRBtn);
			opttypepp.add(OutpfRGBRBtn);
			opttypepp.add(OutpfComponentRBtn);
			ConfigTabContainer.add(opttypepp, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			ConfigTabContainer.add(configBoxRB, new GridBagConstraints(0, 1, 1, 1, 0, 100, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0));
		}
		else
		{
            ConfigPanel.add(pPosPanel,new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 5, 0), 196, 114));
            ConfigPanel.add(ConfigBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 90, 0), 33, 0));
            ConfigPanel.add(MlnPanel, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 11, 5, 7), 0, 0));
            ConfigPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Wall Configuration "));

            ConfigTabContainer.add(ConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
            ConfigTabContainer.add(configBoxRB, new GridBagConstraints(0, 1, 1, 1, 1, 100 , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		// Product 9 keeps the controls visible but disabled for layout and vertical mullion; the
		// horizontal mullion spinner stays usable.
		if(pc.ProductID==9)
		{
			ConfigBox.setEnabled(false);
			MulHSpinner.setEnabled(false);
		}
		//--------------------------------------------------------
	    RDAPswField = new JPasswordField();
	    Dimension RDAPswFieldDim=new Dimension(140, 21);
	    RDAPswField.setMinimumSize(RDAPswFieldDim);
	    RDAPswField.setPreferredSize(RDAPswFieldDim);
	    RDAPswField.setMaximumSize(RDAPswFieldDim);
	    RDAPswField.setHorizontalAlignment(SwingConstants.LEFT);
	    RDAPswField.addActionListener(this);
	    RDAPswField.setActionCommand(PSWBOX_ACTSTR);
	    // Losing focus runs the same password branch as pressing Enter, so a typed password
	    // reaches the RDA handler even if the user just tabs away.
	    RDAPswField.addFocusListener(new PswBoxFocusHandler());
	    
	    RDAPBEEnableChckBox = new JCheckBox("Enable encryption");
	    RDAPBEEnableChckBox.addActionListener(this);
	    RDAPBEEnableChckBox.setActionCommand("_rdapbechkbx_");
        
	    RDAEnableChckBox = new JCheckBox("Enable remote desktop");
		RDAEnableChckBox.addActionListener(this);
		RDAEnableChckBox.setActionCommand("_rdaenblchkbx_");
	    
	    RDADVIRbtn=new JRadioButton("DVI", false);
        RDARGBRbtn=new JRadioButton("RGB", true);
		VDManagerButton = new JButton("Extended Desktop");
        
        RdaInpSelBGroup.add(RDADVIRbtn);
        RdaInpSelBGroup.add(RDARGBRbtn);
	    RDADVIRbtn.addActionListener(this);
	    RDARGBRbtn.addActionListener(this);
		VDManagerButton.addActionListener(this);
	    RDADVIRbtn.setActionCommand("_rdaimptyprdbtn_");
	    RDARGBRbtn.setActionCommand(RDADVIRbtn.getActionCommand());
		VDManagerButton.setActionCommand("_vdmngrbtn_");
	    
	    IPBoxFocusHandler IpbhFocHandler = new IPBoxFocusHandler();
	    
		RDAPortField = new JTextField(6);
		RDAPortField.setHorizontalAlignment(SwingConstants.RIGHT);
		RDAPortField.addActionListener(this);
		// Port and IP fields reuse the enable checkbox's action command, so Enter in either field,
		// or focus loss through IPBoxFocusHandler, re-applies the whole remote desktop setting for
		// the current window.
		RDAPortField.setActionCommand(RDAEnableChckBox.getActionCommand());
		RDAPortField.addFocusListener(IpbhFocHandler);
		
		RDAIPField = new JTextField();
		RDAIPField.addActionListener(this);
		RDAIPField.setActionCommand(RDAEnableChckBox.getActionCommand());	
		RDAIPField.addFocusListener(IpbhFocHandler);
		
	    GetWindowsRDABtn = new JButton("RDA for Windows");
	    GetWindowsRDABtn.addActionListener(this);
	    GetWindowsRDABtn.setActionCommand("_rdsgetwinrdabtn_");
	    
	    GetLinuxRDABtn = new JButton("RDA for Linux");
	    GetLinuxRDABtn.addActionListener(this);
	    GetLinuxRDABtn.setActionCommand("_rdsgetlnxrdabtn_");

	    RDAConTestBtn = new JButton("Check Connection");
		RDAConTestBtn.addActionListener(this);
		RDAConTestBtn.setActionCommand("_cnctstbtn_");
		
		RDASelBtn = new JToggleButton();
		// SelBtnSetup reads SelBtnImages[0], so it must run after the icon array is filled; the
		// same holds for SelBtn later.
		SelBtnSetup(RDASelBtn);
		//------------------------------------------------
		RDAStatusArea = new JTextArea();
		RDAStatusArea.setBackground(super.getContentPane().getBackground());
		RDAStatusArea.setEditable(false);
		RDAStatusArea.setLineWrap(true);
		RDAStatusArea.setWrapStyleWord(true);
		RDAStatusArea.setForeground(new Color(0,0,164));
		RDAStatusArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		//------------------------------------------------
		Dimension flahght=new Dimension(100,21);
		RDAIPField.setPreferredSize(flahght);
		RDAIPField.setMinimumSize(RDAIPField.getPreferredSize());
		RDAIPField.setMaximumSize(RDAIPField.getPreferredSize());
		RDAIPField.setHorizontalAlignment(JTextField.RIGHT);
		RDAConTestBtn.setMargin(new Insets(2,5,2,5));
		//------------------------------------------------
		Box rdascrsel = Box.createHorizontalBox();
		rdascrsel.add(new JLabel("Selected Window: "));
		rdascrsel.add(RDASelBtn);
		rdascrsel.add(RDARGBRbtn);
		rdascrsel.add(RDADVIRbtn);
		rdascrsel.add(Box.createHorizontalGlue());
		rdascrsel.add(new JLabel("IP address: "));
		rdascrsel.add(RDAIPField);
		//----------------------------------------------------
		JPanel SetPanel=new JPanel(new GridBagLayout());
		SetPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Remote desktop computer "));
		//----------------------------------------------------
		JPanel tempp=new JPanel(new GridBagLayout());
		tempp.add(RDAEnableChckBox, new GridBagConstraints(0,0,1,1,20,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,5,5), 0, 0));
		tempp.add(new JLabel("RDA Server port:"), new GridBagConstraints(1,0,1,1,20,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,5,5,5), 0, 0));
		tempp.add(RDAPortField, new GridBagConstraints(2,0,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
		//---------------------------------
		SetPanel.add(rdascrsel, new GridBagConstraints(0,0,2,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,5,5,5), 0, 0));
		SetPanel.add(tempp, new GridBagConstraints(0,1,2,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,5,0,5), 0, 0));
		SetPanel.add(new JScrollPane(RDAStatusArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), new GridBagConstraints(0,2,2,1,1,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 50));
		SetPanel.add(RDAConTestBtn, new GridBagConstraints(0,3,1,1,0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,5,10,5), 0, 0));
		SetPanel.add(VDManagerButton, new GridBagConstraints(1,3,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,5,10,5), 0, 0));
		
		//--------------------------------
		JPanel RDAPswNetPanel=new JPanel(new GridBagLayout());
		RDAPswNetPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Password based encryption "));
		JLabel note1=new JLabel("The same password must be used on all remote desktop computers");
		Color graycol=new Color(128,128,128);
		note1.setForeground(graycol);
		
		{
			RDAPswNetPanel.add(RDAPBEEnableChckBox, new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5),0,0));
			RDAPswNetPanel.add(new JPanel(),new GridBagConstraints(1,0,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5),0,0));
			RDAPswNetPanel.add(new JLabel("Enter password:"),new GridBagConstraints(2,0,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,2),0,0));
			RDAPswNetPanel.add(RDAPswField, new GridBagConstraints(3,0,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,2,5,5),0,0));
			RDAPswNetPanel.add(note1, new GridBagConstraints(0, 1,4,1,1.0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,5,5,5),0,0));
		}
		
		//--------------------------------
		JPanel DownloadPanel = new JPanel(new GridBagLayout());
		DownloadPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Download Remote Desktop Agent "));
		
		JLabel DownloadLabel1 = new JLabel("To obtain a copy of the Remote Desktop Agent for your operating system ");
		JLabel DownloadLabel2 = new JLabel("press the corresponding button below to save it to a desired location");

		DownloadLabel1.setForeground(graycol);
		DownloadLabel2.setForeground(graycol);
		DownloadPanel.add(DownloadLabel1, new GridBagConstraints(0,0,1,1,1.0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,5,0,5),0,0));
		DownloadPanel.add(DownloadLabel2, new GridBagConstraints(0,1,1,1,1.0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,5,0,5),0,0));
		
		{
			JPanel GetRDApanel=new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
			if(pc.IsKVMforWindowsAvailable())
				GetRDApanel.add(GetWindowsRDABtn);
			if(pc.IsKVMforLinuxAvailable())
				GetRDApanel.add(GetLinuxRDABtn);
			DownloadPanel.add(GetRDApanel, new GridBagConstraints(0,2,1,1,1.0,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,0),0,0));
		}
		
		JPanel RemoteDeskPanel = new JPanel(new GridBagLayout());
		
		RemoteDeskPanel.add(SetPanel, new GridBagConstraints(0,0,1,1,1.0,0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,4,0,4), 0, 0));
		RemoteDeskPanel.add(RDAPswNetPanel, new GridBagConstraints(0,1,1,1,1.0,0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4,4,4,4), 0, 0));
		RemoteDeskPanel.add(DownloadPanel, new GridBagConstraints(0,2,1,1,1.0,0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,4,4,4), 0, 0));
		RemoteDeskPanel.add(new JPanel(), new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		//--------------------------------
        if(pc.fSuperWall)
        {
			// SUPER_WALL_LAYOUT uses the rows*10+columns form; the grid panel gets a tall size
			// when rows exceed columns, for example 31 gives 20x34, otherwise 44x20.
			int supergeom=commgr.GetSystemProperty("SUPER_WALL_LAYOUT");
        	SWGridInfoPanel=new GridPanel(supergeom);
        	SWGridInfoPanel.setBorder(rsdb_border);
        	Dimension grinfodim=new Dimension(44,20);
        	if((supergeom/10)>(supergeom%10))
        		grinfodim.setSize(20,34);
        	SWGridInfoPanel.setPreferredSize(grinfodim);
        	SWGridInfoPanel.setMaximumSize(grinfodim);
        	SWGridInfoPanel.setMinimumSize(grinfodim);

        	SWRegionSelector=new JComboBox();
        	SWRegionSelector.setMinimumSize(new Dimension(44,20));
        	SWRegionSelector.addActionListener(this);
        	SWRegionSelector.setActionCommand("_swrgselbx_");

        	// The region list holds WALL_COUNT entries " 1 ", " 2 " and so on; LoadSetupControls
        	// turns the selected index into region id index+1 and passes the item text to
        	// ReadSystemProperties.
        	int regscount=commgr.GetSystemProperty("WALL_COUNT");
        	for(int i=1; i<=regscount; i++)
        		SWRegionSelector.addItem(" "+i+" ");
        }
		//--------------------------------
		SelBtn = new CursorPointerButton(12);
		
		FieldRvrChckBox=new JCheckBox("Field reverse");
		IntrlModeBox=new JComboBox(new String[] {"MOTION","STATIC"});
		
		FieldRvrChckBox.setActionCommand("_fldrvrschbx_");
		IntrlModeBox.setActionCommand("_intrlmdbx_");
	    // Deinterlace controls report to the timing controller, whose actionPerformed sends
	    // parameters 14 and 15 for CurrentInput.
	    FieldRvrChckBox.addActionListener(inpctr);
	    IntrlModeBox.addActionListener(inpctr);
	    //--------------------------------
	    JPanel panelInput=new JPanel(new GridBagLayout());
		JPanel inctrp=inpctr.GetTimingContainer();
		JPanel inlstp=inpctr.GetTimingListContainer();
		inctrp.setPreferredSize(new Dimension(450, 230));
		inctrp.setMinimumSize(inctrp.getPreferredSize());

		//--------------------------------
		Box deintb=Box.createHorizontalBox();
		deintb.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Deinterlace Control "));
		deintb.add(Box.createHorizontalStrut(3));
		deintb.add(FieldRvrChckBox);
		deintb.add(Box.createHorizontalGlue());
		JPanel tmpppp=new JPanel(new FlowLayout(FlowLayout.RIGHT,3,0));
		tmpppp.add(new JLabel("Mode:"),null);
		tmpppp.add(IntrlModeBox,null);
		deintb.add(tmpppp);
		
		//--------------------------------
		SelBtnSetup(SelBtn);
		
		//--------------------------------
		JPanel ceqpanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 5,5));
		// The equalizer starts enabled only for products 11 and 10; SetCurrentWindow and
		// LoadInputControls then enable it per source type.
		if((pc.ProductID==11)||(pc.ProductID==10))
		        CableEQSpinner.setEnabled(true);
		else
		        CableEQSpinner.setEnabled(false);
		CableEQSpinner.setPreferredSize(new Dimension(60, 21));
		CableEQSpinner.setMinimumSize(new Dimension(60, 21));

		ceqpanel.add(new JLabel("Input Equalizer: "));
		ceqpanel.add(CableEQSpinner);
		 
		//--------------------------------
		Box inswlinpanel=Box.createHorizontalBox();
		
		if(pc.ProductID==10)
		{
			// Twelve source names built as type then number 1 to 4, stored at index i*4+j-1; for
			// example "DVI 2" has i=1, j=2 and lands at index 5.
			String srcitems[]=new String[12];
			String sourceType[]={"RGB","DVI","YPBPR"};
			for(int i=0; i<sourceType.length; i++)
			{
				for(int j=1; j<=4; j++)
				{
					srcitems[i*4+j-1]=new String(sourceType[i]+" "+j);		
				}
			}
			InputSrcBox=new JComboBox(srcitems);		
			// Only an exact product name match adds the background item, which gets the remapped
			// commands in XlsCmdDispatchConverter.
			if(pc.ProductName.equals("QuadView HDx"))
				InputSrcBox.addItem(LIVE_BCKG_STR);
			InputSrcBox.setPreferredSize(new Dimension(125,21));
			InputSrcBox.setMinimumSize(InputSrcBox.getPreferredSize());
			InputSrcBox.setMaximumSize(InputSrcBox.getPreferredSize());
			InputSrcBox.setFont(InputSrcBox.getFont().deriveFont(Font.BOLD));
			InputSrcBox.addActionListener(this);
			InputSrcBox.setActionCommand("_inpsrcboxactstr_");
			inswlinpanel.add(Box.createHorizontalGlue());	
			inswlinpanel.add(new JLabel("Input: "));
			inswlinpanel.add(InputSrcBox);
			inswlinpanel.add(Box.createHorizontalStrut(4));
			
			panelInput.add(inswlinpanel, new GridBagConstraints(0,0,1,1,1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,4,3,4),0,0));
			panelInput.add(inctrp,      new GridBagConstraints(0,1,1,1,1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,4,0,4),0,0));
			panelInput.add(inlstp,      new GridBagConstraints(0,2,1,1,1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,4,0,4),0,0));
			panelInput.add(ceqpanel,      new GridBagConstraints(0,3,1,1,1, 100, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,4,0,4),0,0));
		}
		else
		{
            // Product 11 puts the equalizer in the bottom row and others the deinterlace box;
            // product 10 took the other branch above and shows neither the selection button nor
            // deinterlace.
            if(pc.ProductID==11)
                inswlinpanel.add(ceqpanel);
            else
                inswlinpanel.add(deintb);
            
			inswlinpanel.add(Box.createHorizontalGlue());
			JLabel selwl = new JLabel("Selected Window: ");
			inswlinpanel.add(selwl);
			inswlinpanel.add(SelBtn);
			
			panelInput.add(inctrp,      new GridBagConstraints(0,0,1,1,1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,4,0,4),0,0));
			panelInput.add(inlstp,      new GridBagConstraints(0,1,1,1,1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,4,0,4),0,0));
			panelInput.add(inswlinpanel,new GridBagConstraints(0,2,1,1,1, 100, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4,4,0,4),0,0));
		}
		//--------------------------------
		SettingsTabPane.removeAll();
		SettingsTabPane.addTab("Configuration", ConfigTabContainer);
		SettingsTabPane.addTab("Input Timing", panelInput);
		
    if (pc.ProductID==11 && !pc.ProductName.equals("MediaWall 2900"))        
        SettingsTabPane.addTab("1-2 Config", inputConfig);

		SettingsTabPane.addTab("Output Timing", OutputContainer);
		
		if(!pc.fDualWall)
			SettingsTabPane.addTab("System", SystemContainer);
		
		// The Remote Desktop tab appears only if at least one agent download is offered and the
		// unit is not dual-wall.
		if((pc.IsKVMforWindowsAvailable() || pc.IsKVMforLinuxAvailable()) 
		&& !pc.fDualWall)
		{
			SettingsTabPane.addTab("Remote Desktop", RemoteDeskPanel);
		}
		
		if(!pc.fDualWall)
			SettingsTabPane.addTab("Administrator", usmag);
		
		SettingsTabPane.setMinimumSize(new Dimension(460, 400));
		SettingsTabPane.setPreferredSize(SettingsTabPane.getMinimumSize());
		SettingsTabPane.setMaximumSize(SettingsTabPane.getMinimumSize());
		
		super.getContentPane().validate();
		//--------------------------------
		NetSetContainer.setMinimumSize(new Dimension(170,210));
		NetSetContainer.setPreferredSize(new Dimension(170,210));
		SysInfoContainer.setMinimumSize(new Dimension(170,180));
		SysInfoContainer.setPreferredSize(new Dimension(170,180));
		SysMonContainer.setMinimumSize(new Dimension(140,210));
		SysMonContainer.setPreferredSize(new Dimension(140,210));
		SerPortContainer.setMinimumSize(new Dimension(140,180));
		SerPortContainer.setPreferredSize(new Dimension(140,180));
		//--------------------------------

		SysMonContainer.removeAll();
		// Product 10 gets a plain temperature label and alarm panel; other products get the title
		// label and the full alarm container used by UpdateAlarms.
		if(pc.ProductID==10)
		{
			SysMonContainer.add(BoardTempLabel,       new GridBagConstraints(1,0,1,1,0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 15,  0, 5), 0, 0));
			SysMonContainer.add(new JLabel("Board Temperature:"),       new GridBagConstraints(0,0,1,1,0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 0,  0,  0), 0, 0));
			SysMonContainer.add(new JLabel("Temperature Alarm:") , new GridBagConstraints(0,1,1,1,0, 0, GridBagConstraints.WEST,  GridBagConstraints.NONE,    new Insets(25,  0,  0,  0), 0, 0));
			SysMonContainer.add(TempAlarmPanel    , new GridBagConstraints(1,1,1,1,0,0, GridBagConstraints.EAST,    GridBagConstraints.NONE,    new Insets(25,  15,  0,  5), 0, 0));
		}
		else
		{
			SysMonContainer.add(BoardTempLabel,       new GridBagConstraints(1,0,1,1,0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 10,  0, 15), 26,  0));
			SysMonContainer.add(BoardTempTitleLabel,       new GridBagConstraints(0,0,1,1,0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 15,  0,  0), 0,  0));
			SysMonContainer.add(AlarmContainer     , new GridBagConstraints(0,1,2,1,1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 5,  6,  4), 0, 0));
		}
		//--------------------------------
		SystemContainer.removeAll();
        // spos moves the network, info, serial and monitor panels down one grid row when the
        // super-wall region row takes row 0.
        int	spos=0;
		if(pc.fSuperWall)
        {
        	spos=1;
			JPanel tmpl1=new JPanel(new GridBagLayout());
	        tmpl1.add(new JLabel("Region:"),		new GridBagConstraints(0,0,1,1,1,0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,0),0, 0));
	        tmpl1.add(SWRegionSelector,  new GridBagConstraints(1,0,1,1,80,0, 
	                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,0),0, 0));
	        tmpl1.add(SWGridInfoPanel,	new GridBagConstraints(2,0,1,1,80,0, 
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5),0, 0));
	        SystemContainer.add(tmpl1,   	new GridBagConstraints(0,0,2,1,1,0, 
	                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2,4,0,4),0, 0));
        }

		SystemContainer.add(NetSetContainer,new GridBagConstraints(0,spos,1,1,100,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,4,4,4),0, 0));
		SystemContainer.add(SysInfoContainer,new GridBagConstraints(0,spos+1,1,1,100,100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,4,4,4),0, 0));
		SystemContainer.add(SerPortContainer,new GridBagConstraints(1,spos+1,1,1,100,100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,4,4),0, 0));
		SystemContainer.add(SysMonContainer ,new GridBagConstraints(1,spos,1,1,100,0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,0,4,4),0, 0));
        
        // On a super wall the network fields and their cancel button are disabled, so network
        // settings cannot be edited from this dialog.
        if(pc.fSuperWall)
        {
            GtwField.setEnabled(false);
            IPAddressField.setEnabled(false);
            SMaskField.setEnabled(false);
            HostNameField.setEnabled(false);
            NetsCancelButton.setEnabled(false);
        }
        
		// Registers panels with the access manager by its ids; with no access manager, nothing is
		// registered.
		if(pAccessManager != null)
		{
			pAccessManager.RegisterComponent(AccessManager.SETUP_WALLCONFIG_PANEL, ConfigPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_INPUTTIMING_PANEL, inctrp);
			pAccessManager.RegisterComponent(AccessManager.SETUP_INPUTLIST_PANEL, inlstp);
			pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTTIMING_MAIN_PANEL, OutputTimingMainPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTTIMING_EXT_PANEL, OutputTimingSyncPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTLIST_PANEL, OutputTListPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_INTERACTIVE_PANEL, IntrAdjPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_NETWORK_PANEL, NetSetContainer);
			pAccessManager.RegisterComponent(AccessManager.SETUP_SERPORT_PANEL, SerPortContainer); 
            pAccessManager.RegisterComponent(AccessManager.SETUP_DEINTERLACE_PANEL, deintb); 
		}
	}
	
    /**
     * Only spinner events are handled, and only while fEventsEnabled is set, so values written by
     * LoadSetupControls and LoadInputControls send nothing back.
     */
    public void stateChanged(ChangeEvent ev)
	{
    	if(ev.getSource() instanceof JSpinner)
    	{
        	String sbname=((JSpinner)ev.getSource()).getName();
        	if(fEventsEnabled)
        		stateChanged(ev, sbname);        		
    	}
	}

    /**
     * Picks the branch by spinner name; since both mullion spinners share a name, either one sends
     * both values.
     */
    public void stateChanged(ChangeEvent ev, String sbname)
	{
    	if(sbname.equals(CableEQSpinner.getName()))
		{
			// Equalizer changes go through the converter, which turns them into a command for the
			// current window or selected source; the value is the spinner's string.
			pXLSCmdDisplacter.ParameterChanged(CompID, -1, 33, 
								CableEQSpinner.getValue());			
		}
    	else if(sbname.equals(MulWSpinner.getName()))
    	{
			// Mullion changes go straight to the parameter listener as parameter 249 with {width,
			// height}, both read through OperationControlFrame.GetSpinnerValue.
			pParamChangeListener.ParameterChanged(CompID, -1, 249, new int[] 
       	                         {OperationControlFrame.GetSpinnerValue(MulWSpinner), 
				                  OperationControlFrame.GetSpinnerValue(MulHSpinner)});
    	}
	}
    
	/**
	 * Hiding the frame also hides the window selection popup, which would otherwise stay open on
	 * its own.
	 */
	public void setVisible(boolean fVisible)
	{
		if((!fVisible)&&(pSelWinPanel!=null))
			pSelWinPanel.HideSelPanel();
		super.setVisible(fVisible);
	}

    /**
     * Product 11 reads temperature and two power sensors and sets colors and messages here; every
     * other product uses the inherited UpdateAlarms. A region id above zero puts " Region N:" in
     * front of message titles.
     */
    public void CheckAlarms(int regID, CmdManager commgr)
    {
		try
		{
			String rpref="";
			if(regID>0)
				rpref=" Region "+regID+":";
			if(ProdConfig.ProductID==11)
    	    {
				String btemp=commgr.GetSystemPropertyStr("SYSTEM_BOARD_TEMPERATURE");
				// Temperature is shown as whole degrees by cutting at the first dot, for example
				// "41.7" gives "41"; a dot at index 0 or no dot leaves the string as it is.
				int tdi=btemp.indexOf('.');
				if(tdi>0)
					btemp=btemp.substring(0, tdi);
    	        BoardTempLabel.setText(btemp+" C");
    	        // The alarm flag is compared as "YES" after upper-casing, so any letter case
    	        // matches.
    	        if(commgr.GetSystemPropertyStr("SYSTEM_TEMPERATURE_ALARM").toUpperCase().equals("YES"))
    	        {
    	            TempAlarmPanel.setBackground(ALARM_PCOLOR);
    	            // The return value of ShowAlarmMessage is stored as the suppression flag, so
    	            // it decides whether later polls repeat the message; the flag is cleared once
    	            // the alarm goes away.
    	            if(!fSupressTempWarn)
    	                fSupressTempWarn=ShowAlarmMessage(rpref+" Temperature Alarm", "Warning! Maximum temperature exceeded");
    	        }
    	        else
    	        {
    	            TempAlarmPanel.setBackground(NOALARM_PCOLOR);
    	            fSupressTempWarn=false;
    	        }

    	        // pstext is declared outside the loop, so a sensor code missing from the switch
    	        // shows the text last set, which starts as this general message.
    	        String pstext="Power supply failure";
    	        String [] pstpref={rpref+" Power Supply A", rpref+" Power Supply B"};
    	        
    	        // Index 0 is sensor A and index 1 sensor B, matching psjpb, pstpref and
    	        // SuppressPSFMessage.
    	        int psstate[]={commgr.GetSystemProperty("SYSTEM_POWER_SENSE_A"), commgr.GetSystemProperty("SYSTEM_POWER_SENSE_B")};
    	        JPanel psjpb[]={AlarmPanelPSA, AlarmPanelPSB};
    	        for(int i=0; i<psstate.length; i++)
    	        {
    	            // Code 0xff paints the panel gray and 0x1f the no-alarm color; both clear that
    	            // sensor's suppression flag, and any other code is an alarm.
    	            if(psstate[i]==0xff)
    	            {
    	                psjpb[i].setBackground(Color.GRAY);
    	                SuppressPSFMessage[i]=false;
    	            }
    	            else if(psstate[i]==0x1f)
    	            {
    	                psjpb[i].setBackground(NOALARM_PCOLOR);
    	                SuppressPSFMessage[i]=false;
    	            }
    	            else
    	            {
    	                psjpb[i].setBackground(ALARM_PCOLOR);
    	                // Known alarm codes pick a specific message; the panel is red whether or
    	                // not the code is known.
    	                switch(psstate[i])
    	                {
    	                case 0x0e:
    	                    pstext="Abnormalities in the power supply's fan have been detected";
    	                    break;
    	                case 0x14:
    	                    pstext="Power supply line voltage is low or off";
    	                    break;
    	                case 0x1e:
    	                    pstext="+12V Output voltage is out of regulation";
    	                    break;
    	                case 0x3e:
    	                    pstext="Over voltage protection has been engaged";
    	                    break;
    	                case 0x5e:
    	                    pstext="Under voltage protection has been engaged";
    	                    break;
    	                case 0x9e:
    	                    pstext="Over current protection has been engaged";
    	                    break;
    	                }
    	                // A message is shown only while the sensor's flag is clear, and
    	                // ShowAlarmMessage's result then decides whether later polls skip it.
    	                if(!SuppressPSFMessage[i])
    	                    SuppressPSFMessage[i]=ShowAlarmMessage(pstpref[i], pstext);
    	            }
    	        }
    	    }
    	    else
    	    	UpdateAlarms(commgr);
		}
		catch(Exception ee)
		{
			// Any exception, for example a missing property string, leaves the displayed status as
			// it was and only logs this line.
			System.out.println("No data available for system status monitor...");
		}
    }
    
	/**
	 * Delegates to AdvancedMediaWall with this frame's product configuration and command manager.
	 */
	public Dimension GetOutputResolution()
	{
		return AdvancedMediaWall.GetOutputResolution(ProdConfig, pCmdManager);
	}
	
    /**
     * Makes a flat icon button that fires SELBTN_ACTSTR; it starts with the window 1 icon and is
     * sized to that icon plus 3 pixels of width. Needs SelBtnImages to have at least one entry.
     */
    private void SelBtnSetup(AbstractButton btn)
    {
		if(btn instanceof JButton)
			((JButton)btn).addActionListener(this);
		if(btn instanceof JToggleButton)
			((JToggleButton)btn).addActionListener(this);
		btn.setActionCommand(SELBTN_ACTSTR);
		btn.setMargin(new Insets(0,0,0,0));
		btn.setFocusable(false);
		btn.setContentAreaFilled(false);
		btn.setIcon(SelBtnImages[0]);
		btn.setPressedIcon(SelBtnImages[0]);
		btn.setSelectedIcon(SelBtnImages[0]);
		btn.setBorderPainted(false);
		btn.setPreferredSize(new Dimension(SelBtnImages[0].getIconWidth()+3, SelBtnImages[0].getIconHeight()));
		btn.setMinimumSize(btn.getPreferredSize());
    }

    
    /**
     * Must be called before any remote desktop action; InitRDAHandler then loads the stored port
     * and per-window addresses into the handler.
     */
    public void SetRDAHandler(RemoteDesktopHandler rdah, KvMVirtualDesktopManager vdman)
    {
    	pVDManager=vdman;
    	pRDAHandler=rdah;
    	InitRDAHandler();
    }
    
    /**
     * Replaces the stored VDn records with one per configuration, numbered from 1. The delete loop
     * removes VD1, VD2 and so on until the first key whose stored value has zero length, so
     * numbering must stay contiguous.
     */
    private void SaveVDConfigurations(VirtualDesktopConfiguration [] vdcfg)
    {
		//delete old records
		for(int i=1; pWCPStorage.GetProperty("VD"+i).length()!=0; i++)
			pWCPStorage.RemoveProperty("VD"+i);
		//store the new ones
		for(int i=0; i<vdcfg.length; i++)
		{
			// Record format: address, "_", 1 or 0 for enabled, "_", rows*10+columns, "_", then one
			// group per layout entry. Example: enabled, 2x3, entry {4,1,2,..,..,1} gives
			// "<addr>_1_23_12D4_".
			String conf = (vdcfg[i].IpAddrStr + '_');
			if(vdcfg[i].IsEnabled)
				conf += ("1_");
			else
				conf += ("0_");
			// Grid size is packed as rows*10+columns, so 2 rows and 3 columns gives 23; this only
			// reads back unambiguously while each count is below 10.
			conf += (String.valueOf(vdcfg[i].RowCount * 10 + vdcfg[i].ColumnCount) + '_');
			for(int j=0; j<vdcfg[i].DesktopLayout.length; j++)
			{
				conf += (
						String.valueOf(vdcfg[i].DesktopLayout[j][1] * 10 + vdcfg[i].DesktopLayout[j][2])
						);
				// Entry index 5 selects D when it equals 1 and R otherwise, matching the ntype
				// convention used elsewhere (1 = DVI radio, 0 = RGB).
				if(vdcfg[i].DesktopLayout[j][5] == 1)
					conf+="D";
				else
					conf+="R";
				conf += (
						String.valueOf(vdcfg[i].DesktopLayout[j][0]) + '_'
						);
			}
			pWCPStorage.SetProperty("VD"+(i+1), conf);
		}
    }
    
    /**
     * Does nothing unless both storage and handler exist. Sets the port, then for each input type
     * (0 and 1) and each window first resets the window to standard and then restores any stored
     * agent address.
     */
    private void InitRDAHandler()
    {
    	if((pWCPStorage!=null) && (pRDAHandler != null))
		{ 
			// The stored port is shown, parsed and checked against 1..50000; an empty, non-numeric
			// or out-of-range value becomes 9092, which is written back to the field and the
			// handler.
			String rdaprt=pWCPStorage.GetProperty("RDA_PORT");
			RDAPortField.setText(rdaprt);
			int prtv=0;
			try
			{
				prtv=Integer.parseInt(RDAPortField.getText());
				if((prtv <= 0)||(prtv > 50000))
					throw new Exception();
			}
			catch(Exception ee)
			{
				prtv=DEFAULT_RDA_PORT;
			}
			RDAPortField.setText(String.valueOf(prtv));
			pRDAHandler.SetTCPort(prtv);
			// Outer loop is the input type used by RDASetAddress and RDAGetAddress (0 when the RGB
			// radio is chosen, 1 for DVI); inner loop runs over windows 1..TotalInputs.
			for(int i=0; i<=1; i++)
			{
				for(int j=1; j<=TotalInputs; j++)
				{
					pRDAHandler.SetStandardWindow(j, i);
	    			String info;
	    			String addr[];
	    			info=pWCPStorage.RDAGetAddress(j, i);
	    			if(info!=null)
	    			{
	    				addr=new String[2];
	    				StringTokenizer st=new StringTokenizer(info, "_");
	    				// Stored entries are "flag_address"; anything that does not split into
	    				// exactly two tokens on "_" is skipped, and the window stays standard.
	    				if(st.countTokens()==2)
	    				{
	    					for(int k=0; k<addr.length; k++)
	    						addr[k]=st.nextToken();
	    					// A flag of "0" means disabled; otherwise the address must pass
	    					// IPAddressParser, and its result, not the raw text, goes to
	    					// SetComputerWindow.
	    					if(!addr[0].equals("0"))
	    						if((info=TCmdProcessor.IPAddressParser(addr[1]))!=null)
	    							pRDAHandler.SetComputerWindow(j, i, info);
	    				}
	    			}
			
				}
			}
		}
    }

	/**
	 * Runs the superclass handler first, then picks a branch by action command. Several controls
	 * share commands (output type buttons, RDA radios, selection buttons, port and IP fields with
	 * the enable checkbox), so each branch reads control state rather than the event source.
	 */
	public void actionPerformed(String comstr, Object cmdobj)
	{
		super.actionPerformed(comstr, cmdobj);
		// Changing the super-wall region reloads all setup controls for that region; the null
		// check matters because the selector exists only on super walls.
		if(SWRegionSelector!=null && comstr.equals(SWRegionSelector.getActionCommand()))
		{
			LoadSetupControls(pCmdManager);
			return;
		}
	    // Re-selecting the current index is ignored; this also stops the re-entry caused when the
	    // No branch calls setSelectedIndex to restore the old choice.
	    if(comstr.equals(ConfigBox.getActionCommand()))
	    {
	    	//-----------
	    	if(ConfigBox.getSelectedIndex()==CfgBoxLastSelection) 
	    		return;

        	// Splits on both 'x' and space, so "2 x 3" gives the tokens "2" and "3" and wc becomes
        	// 23; an item that does not give two tokens, such as an empty string, is ignored.
        	StringTokenizer st= new StringTokenizer((String)ConfigBox.getSelectedItem(), "x ");
        	if(st.countTokens()!=2)
        		return;
        	int vconf=Integer.parseInt(st.nextToken());
        	int	hconf=Integer.parseInt(st.nextToken());
        	int wc=vconf*10+hconf;
        	//-----------
			int qans=JOptionPane.showConfirmDialog(this, "Are you sure you want to change the wall configuration?", 
					" Wall Configuration", JOptionPane.YES_NO_OPTION);
			if(qans==JOptionPane.YES_OPTION)
			{
		        // Sends the new layout as parameter 440 with {rows, columns}; for dual-wall units
		        // the packed value is also written to dualcfg.txt in the working directory.
		        pParamChangeListener.ParameterChanged(CompID, -1, 440, new int[]{vconf, hconf});
		        if(ProdConfig.fDualWall)
		        {
		            try
		            {
		                // The file is read first and written back whole so other keys survive; a
		                // failure to read or write ends the application with status 1.
		                Properties wcfg=new Properties();
		                wcfg.load(new FileInputStream("dualcfg.txt"));
		                wcfg.setProperty("DUAL_WALL_CONFIG", String.valueOf(wc));
		                
		                FileOutputStream dwfos=new FileOutputStream("dualcfg.txt");
		                wcfg.store(dwfos, "Dual wall settings");
		                dwfos.close();
		            }
		            catch(Exception exc)
		            {
		                JOptionPane.showMessageDialog(this, "Error occured when trying to update the config file" +
		                    ", reason: "+exc.getMessage()+"\n"+"Control panel will exit", "Dual Wall Setup", JOptionPane.INFORMATION_MESSAGE);
		                System.exit(1);
		            }
		        }
		        
		        // The reboot dialog ends the process, so nothing after an accepted change runs.
		        SystemRebootDialog(this);
			}
			else
			{
				// On No the previous index is restored; the recomputed vconf is not used
				// afterwards.
				ConfigBox.setSelectedIndex(CfgBoxLastSelection);
				if(ProdConfig.fDualWall)
				{
					int wall=ProdConfig.WallConfig;
					vconf=wall/10;
					hconf=wall%10;
				}
				else
				{
					vconf=pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")*10+pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
				}
			}
			return;
	    }
	    else if(comstr.equals(VDManagerButton.getActionCommand()))
	    {
			// The dialog gets the port parsed from the port field; after it closes, every layout
			// entry's window (index 0) and type (index 5) is bound to that configuration's address
			// and enabled flag in storage.
			pVDManager.ShowSetupDialog(this, Integer.parseInt(RDAPortField.getText()));
			VirtualDesktopConfiguration[] vdcfg=pVDManager.GetVDConfigurations();
			for(int i=0; i<vdcfg.length; i++)
			{
				for(int j=0; j<vdcfg[i].DesktopLayout.length; j++)
					pWCPStorage.RDASetAddress(vdcfg[i].DesktopLayout[j][0], vdcfg[i].DesktopLayout[j][5], vdcfg[i].IpAddrStr, vdcfg[i].IsEnabled);
			}
			// Order matters: storage is updated first, the VD records are rewritten, then the
			// handler is reloaded from storage and the panel refreshed from both.
			SaveVDConfigurations(vdcfg);
			InitRDAHandler();
			UpdateDisplayedRDAInfo();
			return;
	    }
	    else if(ProdConfig.ProductID==10 && comstr.equals(OutpfDVIRBtn.getActionCommand()))
	    {
	    	// Product 10 only: DVI sends parameter 401 "DVI"; analog sends 401 "ANALOG" followed
	    	// by 402 with "RGB" or "YPBPR" depending on the selected button.
	    	if(OutpfDVIRBtn.isSelected())
	    		pParamChangeListener.ParameterChanged(CompID, -1, 401, "DVI");
	    	else
	    	{
	    		pParamChangeListener.ParameterChanged(CompID, -1, 401, "ANALOG");
	    		if(OutpfRGBRBtn.isSelected())
	    			pParamChangeListener.ParameterChanged(CompID, -1, 402, "RGB");
	    		else
	    	    	pParamChangeListener.ParameterChanged(CompID, -1, 402, "YPBPR");
	    	}
	    	return;
	    }
	    else if(ProdConfig.ProductID==10 && comstr.equals(InputSrcBox.getActionCommand()))
	    {
	    	LoadInputControls(pCmdManager);
	    	return;
	    }
	    else if(ProdConfig.ProductID==10 && comstr.equals(VideoMapBtn.getActionCommand()))
	    {
	    	// The flag stays set while the modal dialog is open so LoadSetupControls leaves the
	    	// mapper's map alone; a null result means the dialog was cancelled.
	    	fVideoMapShown=true;
	    	Point [] newmap=pVideoMapper.ShowSetupDialog(this, true);
	    	if(newmap!=null)
	    	{
    			JWindow appMsg = new JWindow(this);
    			Box bcont=Box.createHorizontalBox();
    			bcont.add(Box.createHorizontalGlue());
    			bcont.add(new JLabel("Please wait while changes are applied..."));
    			bcont.add(Box.createHorizontalGlue());
    			bcont.setBorder(new CompoundBorder(new EmptyBorder(5,5,5,5), BorderFactory.createEtchedBorder(Color.WHITE, new Color(142, 142, 142))));
    			appMsg.getContentPane().add(bcont, BorderLayout.CENTER);
    			appMsg.setSize(320,90);
			    ForteMediaWall.CenterFrame(appMsg, this);
    			appMsg.setVisible(true);

    			// The update runs on its own thread while a borderless "please wait" window is
    			// shown; the thread disposes of the window when finished. The flag below is
    			// cleared as soon as the thread starts, not when it ends.
    			new VideoMapUpdater(newmap, appMsg);
	    	}
	    	fVideoMapShown=false;
	    	return;
	    }
	    else if(comstr.equals(DualWallSetupBtn.getActionCommand()))
	    {
	        // The current binding is loaded into the dialog and saved for comparison, so only an
	        // approved and different binding is written.
	        pDualWallConfig.SetWindowBinding(ProdConfig.InputBindingMap);
	        int origbindmap=pDualWallConfig.GetWindowBinding();
	        if(pDualWallConfig.ShowSetupDialog()==JFileChooser.APPROVE_OPTION)
	        {
	            int binding = pDualWallConfig.GetWindowBinding();
	            // A changed binding is saved as INPUT_BINDING_MAP in dualcfg.txt, then the
	            // application exits with 0 after the message; a file error exits with 1.
	            if(binding!=origbindmap)
	            {
        	          try
        	          {
        	              Properties wcfg=new Properties();
        	              wcfg.load(new FileInputStream("dualcfg.txt"));
        	              wcfg.setProperty("INPUT_BINDING_MAP", String.valueOf(binding));
        	              
        	              FileOutputStream dwfos=new FileOutputStream("dualcfg.txt");
        	              wcfg.store(dwfos, "Dual wall settings");
        	              dwfos.close();
        	              JOptionPane.showMessageDialog(this, "The Media Wall Duo window line-up has been changed, control panel must be restarted.\n " +
        	        		  	"Press \"OK\" to close control panel", 
        	            		  	"Media Wall Duo", JOptionPane.INFORMATION_MESSAGE);
        	              System.exit(0);
        	          }
        	          catch(Exception exc)
        	          {
        	              JOptionPane.showMessageDialog(this, "Error occured when trying to update the config file" +
                                  ", reason: "+exc.getMessage()+"\n"+"Control panel will exit", "Dual Wall Setup", JOptionPane.INFORMATION_MESSAGE);
        	              System.exit(1);
        	          }
	            } 
	        }
	    }
	    else if(comstr.equals(AR43RBtn.getActionCommand()) || comstr.equals(AR169RBtn.getActionCommand()))
	    {
	        if(pWCPStorage!=null)
	        {
	            // Stores the aspect ratio as "43" or "169" under VSAR; LoadSetupControls reads it
	            // back and selects 16:9 only on an exact "169".
	            String aspectstr="43";
	            if(AR169RBtn.isSelected())
	                aspectstr="169";
	            pWCPStorage.SetProperty("VSAR", aspectstr);
	        }
	    }
	    //----------------------------
		else if(comstr.equals(SELBTN_ACTSTR))
		{
			// Both selection buttons fire this command, and the cast assumes the source is a
			// toggle button; its selected state decides whether the popup is shown or hidden.
			JToggleButton tbtn = (JToggleButton)cmdobj;
			if(pSelWinPanel!=null)
			{
				if(!tbtn.isSelected())
					pSelWinPanel.HideSelPanel();
				else
				{
					pSelWinPanel.ShowSelPanel(this);
				}
			}
		}
	    //---------------------------------
	    // RDA download
	    //---------------------------------
	    else if(comstr.equals(GetLinuxRDABtn.getActionCommand()))
	    {
	        try
	        {
	            JFileChooser chooser = new JFileChooser();
	            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	            chooser.setDialogTitle(" Select folder to save files to");
	            int ret = chooser.showDialog(this, "Select");
	            if(ret == JFileChooser.APPROVE_OPTION)
	            {
	                String dfold = chooser.getSelectedFile().getPath();
	                // The agent file is copied byte for byte from the bundled resources/utilities/
	                // resource of the same name into the chosen folder, overwriting any file
	                // already there.
	                File targ = new File(dfold+File.separator+"rgb.tgz");
	                FileOutputStream tfos = new FileOutputStream(targ);
	                tfos.write(ResourceManager.GetResource("resources/utilities/", targ.getName()));
	                tfos.flush();
	                tfos.close();
	                JOptionPane.showMessageDialog(this, "The following file has been saved to "+dfold+"\n" +
	                        targ.getName(), "Get Remote Desktop Agent", JOptionPane.INFORMATION_MESSAGE);
	            }
	        }
	        catch(Exception exc)
	        {
	            JOptionPane.showMessageDialog(this, "An error has occurred while trying to save the files.\n"+exc.getMessage(), 
	                    "Get Remote Desktop Agent", JOptionPane.WARNING_MESSAGE);
	        }
	    }
	    else if(comstr.equals(GetWindowsRDABtn.getActionCommand()))
	    {
	        try
	        {
	            JFileChooser chooser = new JFileChooser();
	            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	            chooser.setDialogTitle(" Select folder to save files to");
	            int ret = chooser.showDialog(this, "Select");
	            if(ret == JFileChooser.APPROVE_OPTION)
	            {
	                String dfold = chooser.getSelectedFile().getPath();
	                // Two files are saved, the executable and its configuration text; an error
	                // while writing the first stops before the second.
	                File targ = new File(dfold+File.separator+"rda.exe");
	                FileOutputStream tfos = new FileOutputStream(targ);
	                tfos.write(ResourceManager.GetResource("resources/utilities/", targ.getName()));
	                tfos.flush();
	                tfos.close();
	                
	                File targ2 = new File(dfold+File.separator+"rdacfg.txt");
	                FileOutputStream tfos2 = new FileOutputStream(targ2);
	                tfos2.write(ResourceManager.GetResource("resources/utilities/", targ2.getName()));
	                tfos2.flush();
	                tfos2.close();
	                
	                JOptionPane.showMessageDialog(this, "The following files have been saved to "+dfold+"\n" +
	                        targ.getName()+"\n"+targ2.getName(), 
	                        "Get Remote Desktop Agent", JOptionPane.INFORMATION_MESSAGE);
	                
	            }
	        }
	        catch(Exception exc)
	        {
	            JOptionPane.showMessageDialog(this, "An error has occurred while trying to save the files.\n"+exc.getMessage(), 
	                    "Get Remote Desktop Agent", JOptionPane.WARNING_MESSAGE);
	        }
	    }
	    //-----------------------------
	    // Network password box
	    //-----------------------------
	    else if(comstr.equals(PSWBOX_ACTSTR))
		{
	        // An empty password clears the handler's password, unchecks the encryption box and
	        // turns encryption off; otherwise the password is handed over, and the box is
	        // unchecked if the handler did not accept it.
	        char [] pbuf=RDAPswField.getPassword();
	        if(pbuf.length==0)
	        {
	            if(pRDAHandler!=null)
	            {
	                pRDAHandler.ClearPassword();
	                RDAPBEEnableChckBox.setSelected(false);
	                pRDAHandler.SetEncryptionEnabled(false);
	            }
	        }
	        else
	        {
	            if(pRDAHandler!=null)
	            {
        	        pRDAHandler.SetAgentPassword(pbuf);
        	        if(!pRDAHandler.IsPasswordSet())
                        RDAPBEEnableChckBox.setSelected(false);
	            }
	        }
	    }
	    //-----------------------------
	    // Network Password Based Encryption enable check-box
	    //-----------------------------
	    else if(comstr.equals(RDAPBEEnableChckBox.getActionCommand()))
	    {
	        if(pRDAHandler!=null)
	        {
	            if(RDAPBEEnableChckBox.isSelected())
	            {
	                // Encryption can be turned on only once a password is set; otherwise the box
	                // is cleared again and a warning tells the user to enter the password first.
	                if(pRDAHandler.IsPasswordSet())
	                    pRDAHandler.SetEncryptionEnabled(true);
	                else
	                {
	                    RDAPBEEnableChckBox.setSelected(false);
	                    JOptionPane.showMessageDialog(this, "Password is not set. Enter the password first", "Encryption", JOptionPane.WARNING_MESSAGE);
	                }
	            }
	            else
	                pRDAHandler.SetEncryptionEnabled(false);
	        }
	    }
	    //----------------------------------------------
		// Selection of RDA imitator type (DVI or RGB)
	    //----------------------------------------------
	    else if(comstr.equals(RDADVIRbtn.getActionCommand()))
	    	UpdateDisplayedRDAInfo();
		//----------------------------------------------
		// Selection of RDA IP address (enable button)
		//----------------------------------------------
		else if(comstr.equals(RDAEnableChckBox.getActionCommand()))
		{
			if(pRDAHandler!=null)
			{
				String tmps=RDAIPField.getText();
				// An empty address only unchecks the box and clears the status; processing then
				// goes on with the empty string, and since the box is now clear the window is set
				// back to standard below.
				if(tmps.equals(""))
				{
					RDAEnableChckBox.setSelected(false);
					RDAStatusArea.setText(null);
				}
				else
					if(TCmdProcessor.IPAddressParser(tmps)==null)
					{
						// An address rejected by IPAddressParser leaves handler and storage
						// unchanged; the method returns here.
						JOptionPane.showMessageDialog(this, INVALID_IP_MSG_STR, " Invalid IP address", JOptionPane.WARNING_MESSAGE);
						RDAEnableChckBox.setSelected(false);
						return;
					}
				// ntype is 1 when the DVI radio is selected and 0 otherwise; with CurrentInput it
				// picks the handler slot and storage record.
				int ntype=0;
				if(RDADVIRbtn.isSelected())
					ntype=1;
				pRDAHandler.SetComputerWindow(CurrentInput, ntype, tmps);
				if(pWCPStorage!=null)
					pWCPStorage.RDASetAddress(CurrentInput, ntype, tmps, RDAEnableChckBox.isSelected());
				// The address is always stored with the checkbox state, but the window stays a
				// computer window only while the box is checked.
				if(!RDAEnableChckBox.isSelected())
					pRDAHandler.SetStandardWindow(CurrentInput, ntype);                    
				
				try
				{
					// Port must parse and lie in 1..50000; otherwise the field is reset to 9092
					// without calling SetTCPort, and whatever is in the field is then saved as
					// RDA_PORT.
					int prtnum=Integer.parseInt(RDAPortField.getText());
					if((prtnum <= 0) || (prtnum > 50000))
						throw new Exception();
					pRDAHandler.SetTCPort(prtnum);
				}
				catch(Exception ee)
				{
					JOptionPane.showMessageDialog(this, "Invalid RDA port number", " Error", JOptionPane.ERROR_MESSAGE);
					RDAPortField.setText(String.valueOf(DEFAULT_RDA_PORT));
				}
				pWCPStorage.SetProperty("RDA_PORT", RDAPortField.getText());
				RDAConTestBtn.requestFocus();
			}
			return;
		}
		//----------------------------------------------
		// RDA connection test button
		//----------------------------------------------
		else if(comstr.equals(RDAConTestBtn.getActionCommand()) && (pRDAHandler!=null))
		{
			String tmps=RDAIPField.getText();
			RDAStatusArea.setText(null);
            // The test parses the address again on its own, so it works whether or not the enable
            // checkbox is set.
            if(TCmdProcessor.IPAddressParser(tmps)==null)
            {
				JOptionPane.showMessageDialog(this, INVALID_IP_MSG_STR, 
									" Invalid IP address", JOptionPane.WARNING_MESSAGE);
				return;
            }
            else
            {
            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try
				{
					// The returned properties give the agent version and whether this address is
					// accepted; a missing RDA_PBE, or any exception, ends with "Connection
					// failed." in the status area.
					Properties rdainfo=pRDAHandler.ObtainRDAInfo(tmps);
					
					RDAStatusArea.setText(rdainfo.getProperty("RDA_VERSION")+'\n');
					if(rdainfo.getProperty("RDA_CONNECTION_ACCEPTED").equals("YES"))
					{
						RDAStatusArea.append("Computer name: "+
								rdainfo.getProperty("RDA_COMPUTER_NAME"));
						
						String tpbe=rdainfo.getProperty("RDA_PBE");
						if(tpbe==null)
							throw new Exception();
						else
						{
							if(tpbe.equals("ON"))
							{
								// Agent and local encryption both on: an encrypted RDAGetInfo
								// whose reply starts with "Error" is reported as an invalid
								// password, and any other reply as correct.
								if(pRDAHandler.IsEncryptionEnabled())
								{
									if(pRDAHandler.ExecuteCommand(tmps, "RDAGetInfo", true).startsWith("Error"))
									{
										RDAStatusArea.setText(null);
										JOptionPane.showMessageDialog(this, 
												BuildInfoHeadMessage()+".\nPassword is invalid", "Validate connection", JOptionPane.WARNING_MESSAGE);
									}
									else
										JOptionPane.showMessageDialog(this, 
												BuildInfoHeadMessage()+"\nPassword appears to be correct", "Validate connection", 
												JOptionPane.INFORMATION_MESSAGE);
								}
								else
								{
									RDAStatusArea.setText(null);
									JOptionPane.showMessageDialog(this, 
											BuildInfoHeadMessage()+"requires encryption. \nEncryption currently is disabled", " Validate connection", 
												JOptionPane.INFORMATION_MESSAGE);
								}
							}
							else
							{
								// Agent without encryption while local encryption is on only gives
								// a notice; both off leaves the status text in place.
								if(pRDAHandler.IsEncryptionEnabled())
								{
									RDAStatusArea.setText(null);
									JOptionPane.showMessageDialog(this, 
											BuildInfoHeadMessage()+"does not require encryption. \nEncryption currently is enabled", " Validate connection", 
											JOptionPane.INFORMATION_MESSAGE);
								}
							}
						}
					}
					else
						RDAStatusArea.append("Connection from this IP address is denied by Remote Desktop Agent");
				}
				catch(Exception ex)
				{
					RDAStatusArea.append("Connection failed.");
				}
            }
			// Restores the normal cursor after the test, including when the attempt failed; the
			// early return for a bad address never set the wait cursor.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

    /**
     * Builds the start of connection-test messages from the current window and the chosen type,
     * for example "Remote desktop agent on input 3 RGB ".
     */
    private String BuildInfoHeadMessage()
    {
        String ret="Remote desktop agent on input "+GetCurrentWindow();
        
        if(RDADVIRbtn.isSelected())
            ret=ret+" DVI ";
        else
            ret=ret+" RGB ";
        
        return ret;
    }
    
	//---------------------------------------------------------------------
	// SetupControlFrame method overrides
	public void SystemRebootDialog(Component sem)
	{
		// After the user confirms, sends parameter 603 with an empty argument, turns off
		// communication in the command processor and exits, so callers never get control back.
		JOptionPane.showMessageDialog(sem, 
				"The system must be restarted for the changes to take effect\n" +
				"Press OK now to reboot the unit and to close control panel application",
				" Restart Warning", JOptionPane.WARNING_MESSAGE);
		pCmdManager.SetParam(603, "");
		pCmdManager.GetCmdProcessor().SetCommEnabled(false);
		System.exit(0);
	}


	/**
	 * For products 10 and 11 the window number is turned into an input index from its source type
	 * and number before the input timing number is read; output timing goes to the superclass.
	 */
	public void SetTimingList(String [] inslist, String [] outstrlst, int initwin)
	{
	    if((ProdConfig.ProductID == 10) || 
	            (ProdConfig.ProductID == 11))
	    {
            initwin  = pCmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(initwin, "WINPROP_SIGNAL_SOURCE_TYPE"),
                    pCmdManager.GetWindowProperty(initwin, "WINPROP_SIGNAL_SOURCE_NUM"));
	    }
		super.SetTimingList(outstrlst, pCmdManager.GetOutputProperty("OUTPROP_NUMBER"));
		inpctr.SetTimingList(inslist, pCmdManager.GetInputProperty(initwin, "INPPROP_NUMBER"));
	}
	
	//---------------------------------------------------------------------
	// Other public methods
	
	public int GetCurrentWindow(){return inpctr.GetCurrentInput();}
	
	/**
	 * Ignores numbers outside 1..TotalInputs, which keeps the winnum-1 icon index and the
	 * InputTypeBuf index in range.
	 */
	public void SetCurrentWindow(int winnum)
	{
        if(winnum <= 0 || winnum > TotalInputs)
            return;
        
		CurrentInput = winnum;
		if(pSelWinPanel!=null)
			pSelWinPanel.SetCurrentWindow(winnum);
		inpctr.SetCurrentInput(winnum);

       
        if((ProdConfig.ProductID == 10) || 
            (ProdConfig.ProductID == 11))
        {
            String ssrc = pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_TYPE");
            // For products 10 and 11 the equalizer is enabled only when the window's source type
            // is DVI or HDMI, compared without case.
            CableEQSpinner.setEnabled(ssrc.equalsIgnoreCase("DVI") || ssrc.equalsIgnoreCase("HDMI"));
        }
		if(ProdConfig.ProductID==10)
		{
			// Selects the product 10 source item "TYPE NUM", which matches the names built in the
			// constructor; a combination not in the list leaves the selection as it is.
			InputSrcBox.setSelectedItem(
					pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_TYPE")+
					" "+pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_NUM"));
		}
        
		// update remote desktop info
			UpdateDisplayedRDAInfo();
        
		// Both selection buttons get this window's icon; RDASelBtn is updated inside the same
		// check on SelBtn.
		if(SelBtn!=null)
		{
			SelBtn.setIcon(SelBtnImages[winnum-1]);
			SelBtn.setPressedIcon(SelBtnImages[winnum-1]);
			SelBtn.setSelectedIcon(SelBtnImages[winnum-1]);
			RDASelBtn.setIcon(SelBtnImages[winnum-1]);
			RDASelBtn.setPressedIcon(SelBtnImages[winnum-1]);
			RDASelBtn.setSelectedIcon(SelBtnImages[winnum-1]);
		}
	}

	
	/**
	 * Saves fEventsEnabled, clears it while controls are filled and restores the saved value, so a
	 * caller that already cleared it keeps it cleared.
	 */
	public void LoadInputControls(CmnCmdManager pcmmgr)
	{
		boolean fset=fEventsEnabled;
		fEventsEnabled=false;
		switch(ProdConfig.ProductID)
		{
		    case 10:
	            {
            		String selitem=(String)InputSrcBox.getSelectedItem();
            		if(selitem!=null)
            		{
                    	StringTokenizer tknz = new StringTokenizer(selitem, " ");
                    	// Defaults used for the background item: source "DVI" number 5, the same
                    	// pair the converter sends for that item.
                    	String sst="DVI";
                    	int snum=5;

                    	// A normal item such as "YPBPR 3" is split into type and number; the
                    	// equalizer is enabled only for DVI and set from the input's
                    	// INPPROP_CABLE_EQ string when one is reported.
                    	if(!selitem.contains(LIVE_BCKG_STR))
                    	{
                    		sst=tknz.nextToken();
                    		snum=Integer.parseInt(tknz.nextToken());
                    	}
                    	inpctr.LoadXLSInputControls(sst, snum);
				        CableEQSpinner.setEnabled(sst.equalsIgnoreCase("DVI"));
				        
				        String cability=pcmmgr.GetInputPropertyStr(
				        		pcmmgr.GetXLSInputIndex(sst, snum), 
				        		"INPPROP_CABLE_EQ");
				        if(cability!=null)
				        	CableEQSpinner.setValue(cability);
            		}
                    break;
	            }
		    case 11:
	            {
        		  // Product 11 takes type and number from the current window's properties rather
        		  // than from a combo box, then loads timing and the equalizer value the same way.
        		  String sst=pcmmgr.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_TYPE");
        		  int snum=pcmmgr.GetWindowProperty(CurrentInput, "WINPROP_SIGNAL_SOURCE_NUM");
        		  inpctr.LoadXLSInputControls(sst, snum);

				  String cability=pcmmgr.GetInputPropertyStr(
						  		pcmmgr.GetXLSInputIndex(sst, snum), 
						  		"INPPROP_CABLE_EQ");
				  if(cability!=null)
					  CableEQSpinner.setValue(cability);
                  break;
	            }
			// Other products use the timing controller's own loader with the command manager.
			default:
				inpctr.LoadInputControls(pcmmgr);
				break;
		}
		fEventsEnabled=fset;
	}
	
	public void LoadSetupControls(CmnCmdManager pcmmgr)
	{
		//---------------
		int wc=pcmmgr.GetSystemProperty("WALL_VERT_DISPLAY")*10+
					pcmmgr.GetSystemProperty("WALL_HORIZ_DISPLAY");
		// Preview size is the output's active size times the display count on each axis; for
		// example 1920x1080 outputs on 2 rows by 3 columns give 5760x2160 with wc 23.
		pPosPanel.Init(wc, new Point(), new Dimension(pcmmgr.GetOutputProperty("OUTPROP_HORIZ_ACTIVE")*
											pcmmgr.GetSystemProperty("WALL_HORIZ_DISPLAY"), 
			                                pcmmgr.GetOutputProperty("OUTPROP_VERT_ACTIVE")*
											pcmmgr.GetSystemProperty("WALL_VERT_DISPLAY")));
        
		// On a super wall the selected region's data is read before the superclass loads its
		// controls, so every control shows that region; after loading, ReadSystemProperties is
		// called again with no argument.
		if(ProdConfig.fSuperWall)
		{
			int regid=SWRegionSelector.getSelectedIndex()+1;

			// Update supwal region info
			SWGridInfoPanel.SetRegion(regid);

			// Load the region data
			pcmmgr.ReadSystemProperties((String)SWRegionSelector.getSelectedItem());
		}

		
		super.LoadSetupControls(pcmmgr);

		// Events stay off from here until the end; LoadInputControls restores the value it found,
		// which is false at this point.
		fEventsEnabled=false;
		LoadInputControls(pcmmgr);
		// Selects the list entry whose rows*10+columns equals WallConfig and records its index, so
		// a later action on the same index is not taken as a change.
		for(int i=0; i<ConfigBox.getItemCount(); ++i)
		{
			StringTokenizer st= new StringTokenizer((String)ConfigBox.getItemAt(i), "x ");
			if(st.countTokens()!=2)
				continue;
			int vconf=Integer.parseInt(st.nextToken());
			int	hconf=Integer.parseInt(st.nextToken());
			if(ProdConfig.WallConfig==(vconf*10+hconf))
			{
				ConfigBox.setSelectedIndex(i);
				CfgBoxLastSelection=i;
				break;
			}
		}
		MulWSpinner.setValue(new Integer(pcmmgr.GetSystemProperty("WALL_MULLION_WIDTH")));
		MulHSpinner.setValue(new Integer(pcmmgr.GetSystemProperty("WALL_MULLION_HEIGHT")));
		// A negative width or height is shown as overlap and zero or above as mullion; the spinner
		// keeps the signed value.
		if(pcmmgr.GetSystemProperty("WALL_MULLION_WIDTH")>=0)
			MLWLabel.setText(MULX_LABEL);
		else
			MLWLabel.setText(OVRLX_LABEL);
		if(pcmmgr.GetSystemProperty("WALL_MULLION_HEIGHT")>=0)
			MLHLabel.setText(MULY_LABEL);
		else
			MLHLabel.setText(OVRLY_LABEL);
        
		if(ProdConfig.ProductID==10)
		{
        	String outt=pcmmgr.GetOutputPropertyStr("OUTPROP_TYPE");
	    	if(outt.equalsIgnoreCase("DVI"))
	    		OutpfDVIRBtn.setSelected(true);
	    	else
	    	{
	    		if(pcmmgr.GetOutputPropertyStr("OUTPROP_ANALOG_FORMAT").equalsIgnoreCase("RGB"))
	    			OutpfRGBRBtn.setSelected(true);
	    		else
	    			OutpfComponentRBtn.setSelected(true);
	    	}
			// Product 10 also loads the output type radios and, unless the mapping dialog is open,
			// the current input video map.
			if(!fVideoMapShown)
				pVideoMapper.SetInputMap(pcmmgr.BuildInputVideoMap());
		}
		
        if(pWCPStorage!=null)
        {
            // Selecting 4:3 first gives a default, since the button group keeps it selected when
            // the stored value is not "169".
            AR43RBtn.setSelected(true);
            AR169RBtn.setSelected(pWCPStorage.GetProperty("VSAR").equals("169"));
        }
		
        fEventsEnabled=true;
    if(ProdConfig.fSuperWall)
    	pcmmgr.ReadSystemProperties();
	}

	/**
	 * Runs on the VideoMapUpdater thread. Clears all three video source mappings, then walks the
	 * map where each Point's x gives the source kind and y its value, with a long connect timeout
	 * while commands are sent.
	 */
	protected void SetNewVideoMap(Point [] map)
    {
    	String allstr=" ALL";
		TCmdProcessor ntcp=pCmdManager.GetCmdProcessor();
        ntcp.SetConnectTimeout(200000);
		pCmdManager.SetParam(17, "COMPOSITE"+allstr);
		pCmdManager.SetParam(17, "COMPONENT"+allstr);
		pCmdManager.SetParam(17, "SVIDEO"+allstr);

		// Composite and empty entries take one slot, S-Video two, component three
		int i=0;
		do
		{
			// Arguments are the entry's y and its 1-based slot; for map [(3,2),(0,0),(0,0),(1,5)]
			// component goes to slot 1 and skips 3 entries, then composite goes to slot 4.
			String arguments=" "+map[i].y+" "+(i+1);
			switch(map[i].x)
			{
	            // Composite sends its command and falls through into the empty case, so both move
	            // on by one slot.
	            case 1:
	            {
	    		    pCmdManager.SetParam(16, "COMPOSITE"+arguments);
	            }
	            case 0:
	            	i++;
	            	break;
	            case 2:
	            {
					pCmdManager.SetParam(16, "SVIDEO"+arguments);
					i+=2;
	            	break;
	            }
	            case 3:
	            {
					pCmdManager.SetParam(16, "COMPONENT"+arguments);
					i+=3;
	            	break;
	            }
	            default:
	            	break;
			}
		} while(i<map.length);
		// Restores the normal connect timeout and notifies listener 101 with no data once the map
		// is applied.
		ntcp.SetConnectTimeout(7000);
	    PrmCngListener.ParameterChanged(101, 0, 0, null);
    }
    
	/**
	 * Enables the remote desktop controls only for windows whose InputTypeBuf entry is 2, fills
	 * the address and checkbox from storage for the chosen type, and locks them where a virtual
	 * desktop owns that window. Uses pVDManager, so SetRDAHandler must have run first.
	 */
	protected void UpdateDisplayedRDAInfo()
	{
		boolean netcfg=false;
		String tpt=null;
		if(ProdConfig.InputTypeBuf[CurrentInput-1] == 2)
		{
			RDAIPField.setEnabled(true);
			RDAEnableChckBox.setEnabled(true);
			RDAConTestBtn.setEnabled(true);
			RDADVIRbtn.setEnabled(true);
			RDARGBRbtn.setEnabled(true);
			RDAPBEEnableChckBox.setEnabled(true);
			RDAPswField.setEnabled(true);
			int ntype=0;
				if(RDADVIRbtn.isSelected())
					ntype=1;
				if(pWCPStorage!=null)
				{
					tpt=pWCPStorage.RDAGetAddress(CurrentInput, ntype);
					if(tpt!=null)
					{
						StringTokenizer st=new StringTokenizer(tpt, "_");
						// A stored "flag_address" with a flag other than "0" checks the box; the
						// address is shown only if IPAddressParser accepts it, otherwise the field
						// is cleared.
						if(st.countTokens()==2)
						{
							String str=st.nextToken();
							if(!(str.equals("0")))
								netcfg = true;
							tpt=TCmdProcessor.IPAddressParser(st.nextToken());
						}
						else
							tpt=null;
					}
				}
				VirtualDesktopConfiguration[] vdcfg=pVDManager.GetVDConfigurations();
				cyclemain:
				for(int i=0; i<vdcfg.length; i++)
				{
					if(vdcfg[i].IsEnabled)
					{
						for(int j=0; j<vdcfg[i].DesktopLayout.length; j++)
						{
							// The first enabled configuration with an entry for this window and
							// type locks the address field, checkbox and that type's radio, since
							// that configuration manages them; the labeled break stops at the
							// first match.
							if((vdcfg[i].DesktopLayout[j][0]==CurrentInput) && (ntype==vdcfg[i].DesktopLayout[j][5]))
							{
								RDAIPField.setEnabled(false);
								RDAEnableChckBox.setEnabled(false);
								if(ntype == 1)
									RDADVIRbtn.setEnabled(false);
								else
									RDARGBRbtn.setEnabled(false);
					            break cyclemain;
							}
						}
					}
				}
		}
		else
		{
			RDAIPField.setEnabled(false);
			RDAEnableChckBox.setEnabled(false);
			RDAConTestBtn.setEnabled(false);
			RDADVIRbtn.setEnabled(false);
			RDARGBRbtn.setEnabled(false);
			RDAPBEEnableChckBox.setEnabled(false);
			RDAPswField.setEnabled(false);
		}
		// Applied for both branches: a null tpt clears the field, and the status area is always
		// cleared.
		RDAIPField.setText(tpt);
		RDAEnableChckBox.setSelected(netcfg);
		RDAStatusArea.setText(null);
	}

    /**
     * Rewrites input parameter changes for products 11 and 10 into command strings aimed at the
     * right window or source, always sending them to PrmCngListener with id 101.
     */
    private class XlsCmdDispatchConverter implements ParameterChangeListener
    {
        public String ParameterChanged(int ctrListenerId, int senderId, int prmId, Object prmInfo)
        {
            
            // Product 11: parameter 602 passes its data unchanged; every other parameter becomes
            // "TYPE window args" using the current window's source type and number.
            if(ProdConfig.ProductID == 11)
            {
                if(prmId==602)
                    return PrmCngListener.ParameterChanged(101,
                        GetCurrentWindow(),  prmId, prmInfo);
                
                return PrmCngListener.ParameterChanged(101, 
                        GetCurrentWindow(),  prmId, pCmdManager.GetWindowPropertyStr(GetCurrentWindow(),
                        "WINPROP_SIGNAL_SOURCE_TYPE")+" "+GetCurrentWindow()+" "+CmdManager.TCmdArgumentParser(prmInfo));
            }
            else 
            {
                // Parameter 27 with true disables the input source box and false enables it; the
                // command is then forwarded like any other.
                if(prmId==27)
                {
                    InputSrcBox.setEnabled(!((Boolean)prmInfo).booleanValue());
                }
                String selItem=(String)InputSrcBox.getSelectedItem();
                if(selItem!=null)
                {
                    // The background source uses its own parameter ids for 6, 7, 10 and 33; 23 and
                    // 24 turn an int[] into "DVI 5 a b" and 600 gets a "DVI 5 " prefix.
                    if(selItem.contains(LIVE_BCKG_STR))
                    {
                        // Background input uses its own command set
                        switch(prmId)
                        {
                        case 6:
                            prmId=462;
                            break;
                        case 7:
                            prmId=463;
                            break;
                        case 10:
                            prmId=456;
                            break;
                        case 23:
                        case 24:
                            prmInfo="DVI 5 "+(((int[])prmInfo)[0])+" "+(((int[])prmInfo)[1]);
                            break;
                        case 33:
                            prmId=464;
                            break;
                        case 600:
                            prmInfo="DVI 5 "+prmInfo;
                            break;
                        }
                        return PrmCngListener.ParameterChanged(101, 0, prmId, prmInfo);
                    }
                    else
                    {
                        // A normal item such as "RGB 2" gives the target input index; for 602 type
                        // and number are blanked, so the string starts with spaces followed by the
                        // arguments.
                        StringTokenizer st=new StringTokenizer(selItem, " ");
                        String ntype=st.nextToken();
                        String nnum=st.nextToken();
                        int inpnum=pCmdManager.GetXLSInputIndex(ntype, Integer.parseInt(nnum));
                        if(prmId==602)
                        {
                            nnum=" ";
                            ntype=" ";
                        }
                        return PrmCngListener.ParameterChanged(101, inpnum, prmId,
                                ntype+" "+nnum+" "+CmdManager.TCmdArgumentParser(prmInfo));
                    }
                }
            }
            // Reached only when no source item is selected; nothing is sent.
            return null;
        }
        
        /**
         * Required by the interface and left empty; window changes reach this frame through
         * SetCurrentWindow instead.
         */
        public void CurrentWindowChanged(int winnum)
        {
            
        }
    }
	
	//-----------------------------------------------
	class InputTimingController extends InputControlFrame
	{
		/**
		 * Keeps its own CompID, which is the id passed in and reported in the deinterlace
		 * parameter changes, separate from the outer frame's CompID.
		 */
		static final long serialVersionUID = 1L;
		private int CompID;

        /**
         * Passes the outer frame's ProdConfig and pAccessManager, which the outer constructor sets
         * before building this object, and empties InputContainer because the outer frame lays out
         * the timing panels itself.
         */
        public InputTimingController(int compid, String resdir, 
		        CmdManager cmdm, ParameterChangeListener pchl, boolean mgrenab)
        {
            super(compid, resdir, SystemSetupFrame.this.ProdConfig, cmdm, pchl, mgrenab, SystemSetupFrame.this.pAccessManager);
            CompID=compid;
            InputContainer.removeAll();
        }
		
		/**
		 * Unlocks before enabling and disables before locking, so the panel is never shown enabled
		 * while locked.
		 */
		public void SetInterPanelEnabled(boolean fEnable)
		{
			if(fEnable)
			{
				super.IntrAdjPanel.SetEnabledControlLocked(false);
				super.IntrAdjPanel.SetPanelEnabled(true);
			}
			else
			{
				super.IntrAdjPanel.SetPanelEnabled(false);
				super.IntrAdjPanel.SetEnabledControlLocked(true);
			}
		}

		public void actionPerformed(String comstr, Object cmdobj)
		{
			super.actionPerformed(comstr, cmdobj);
			// Deinterlace mode sends parameter 14 with the selected item, and field reversal sends
			// parameter 15 with a Boolean, both for the outer CurrentInput.
			if(comstr.equals(IntrlModeBox.getActionCommand()))
        	{
                SystemSetupFrame.this.pParamChangeListener.ParameterChanged(CompID, SystemSetupFrame.this.CurrentInput, 14, IntrlModeBox.getSelectedItem());
                return;
        	}
        	else if(comstr.equals(FieldRvrChckBox.getActionCommand()))
        	{
                SystemSetupFrame.this.pParamChangeListener.ParameterChanged(CompID, SystemSetupFrame.this.CurrentInput, 15, new Boolean(FieldRvrChckBox.isSelected()));
                return;
        	}
		}
		
		public void CheckSrcType(String srcType)
		{
		    super.CheckSrcType(srcType);
            // Deinterlace controls are usable only for RGB, DVI or YUV sources, and only changed
            // here when the access manager controls neither of them.
            boolean ffl=srcType.equals("RGB")||srcType.equals("DVI")||srcType.equals("YUV");
            if(!SystemSetupFrame.this.pAccessManager.IsAccessManaged(FieldRvrChckBox) && !SystemSetupFrame.this.pAccessManager.IsAccessManaged(IntrlModeBox))
            {
                FieldRvrChckBox.setEnabled(ffl);
                IntrlModeBox.setEnabled(ffl);
            }
		}
		
		public void LoadInputControls()
		{
			super.LoadInputControls();
			// fIntEnabled is off while the deinterlace controls are filled from the window's field
			// reversal ("ON", any case) and deinterlace type, then turned back on.
			fIntEnabled=false;
			String tpt=SystemSetupFrame.this.pCmdManager.GetWindowPropertyStr(SystemSetupFrame.this.CurrentInput, "WINPROP_FIELD_REVERSAL");
			if(tpt!=null)
				FieldRvrChckBox.setSelected(tpt.equalsIgnoreCase("ON"));
			IntrlModeBox.setSelectedItem(
					SystemSetupFrame.this.pCmdManager.GetWindowPropertyStr(SystemSetupFrame.this.CurrentInput, "WINPROP_DEINTERLACE_TYPE"));
			fIntEnabled=true;
		}
	    //---------------------------------------
		public JPanel GetTimingContainer(){return InputTimingContainer;}
		/**
		 * Gives the outer frame the inherited timing and timing-list panels so it can place them
		 * and register them with the access manager.
		 */
		public JPanel GetTimingListContainer(){return InputTListPanel;}
	}
	
	/**
	 * Applies the password when the field loses focus by running the same branch as pressing
	 * Enter.
	 */
	class PswBoxFocusHandler extends FocusAdapter
	{
	    public void focusLost(FocusEvent ev)
	    {
	        actionPerformed(PSWBOX_ACTSTR, RDAPswField);
	    }
	}
	
	/**
	 * Applies the address and port when either field loses focus, through the enable checkbox's
	 * branch.
	 */
	class IPBoxFocusHandler extends FocusAdapter
	{
		public void focusLost(FocusEvent ev)
		{
			actionPerformed(RDAEnableChckBox.getActionCommand(), RDAIPField);
		}
	}
	
    /**
     * Carries the new video map and the wait window to a worker thread so SetNewVideoMap does not
     * block the Swing event thread.
     */
    class VideoMapUpdater implements Runnable
    {
        Point [] map;
        JWindow msgwin;
        
        VideoMapUpdater(Point [] map, JWindow msgwin)
        {
        	this.map=map;
        	this.msgwin=msgwin;
            // Starting the thread in the constructor means creating the object is enough; the
            // caller keeps no reference to it.
            new Thread(this).start();
        }
        
        /**
         * Applies the map, then disposes of the wait window; an exception in SetNewVideoMap ends
         * the thread before the window is disposed.
         */
        public void run()
        {
        	SetNewVideoMap(map);
        	msgwin.dispose();
        }
    }
    

}
