/*
 * Builds and drives a Swing setup dialog for a display-wall controller. The constructor picks the
 * wall-configuration choices, tabs and panels from ProductConfiguration flags and product IDs,
 * then wires the controls to this frame or to the nested InputTimingController. User edits reach
 * actionPerformed(String, Object) or stateChanged, which turn them into numbered parameter changes
 * sent either to the inherited listener or through XlsCmdDispatchConverter, which prefixes the
 * current input's group and number. LoadSetupControls and LoadInputControls refresh the controls
 * from the command manager with fEventsEnabled cleared, so the refresh is not echoed back as
 * edits. Remote-desktop settings live in WallViewWCPDataStorage and are pushed to a
 * RemoteDesktopHandler once SetRDAHandler supplies one.
 */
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
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Setup window that adds wall, input, remote-desktop and port settings to SetupControlFrame. It
 * listens to its own spinners and to the settings tab pane as a ChangeListener. The commands it
 * sets on buttons, boxes and its timer are matched in actionPerformed(String, Object), after
 * SetupControlFrame has seen them.
 */
public class SystemSetupFrame extends SetupControlFrame implements ChangeListener {
	static final long serialVersionUID = 1L;
	/**
	 * Shared action command of SelBtn and RDASelBtn, set by SelBtnSetup, so a single branch in
	 * actionPerformed serves both buttons.
	 */
	private static final String SELBTN_ACTSTR = "_wextselbtn_";
	/**
	 * Extra InputSrcBox entry. When it is selected, LoadInputControls treats the input as DVI 5,
	 * and XlsCmdDispatchConverter remaps several parameter IDs and prefixes "DVI 5" where it
	 * builds the argument.
	 */
	private static final String LIVE_BCKG_STR = "BACKGROUND DVI";
	/**
	 * Fallback used by InitRDAHandler and by the remote-desktop commit branch when the port text
	 * does not parse or falls outside 1..50000.
	 */
	private static final int DEFAULT_RDA_PORT = 9092;
	/**
	 * May be replaced in the constructor, for product IDs 11 and 10, by an instance that sends
	 * through pXLSCmdDispatcher. FieldRvrChckBox and IntrlModeBox are attached after the last
	 * replacement, so they reach the instance actually in use.
	 */
	InputTimingController inpctr; 
	private	ParameterChangeListener PrmCngListener;
	private KvMVirtualDesktopManager pVDManager;
	ImageIcon[] SelBtnImages;
	CursorPointerButton SelBtn;
	/**
	 * Set while the VideoInputMapper dialog is open, so that LoadSetupControls does not overwrite
	 * the map being edited.
	 */
	private boolean fVideoMapShown = false;
	JCheckBox FieldRvrChckBox;
	JComboBox IntrlModeBox;
	JComboBox SWRegionSelector;
	GridPanel SWGridInfoPanel;
	
	JCheckBox RDAEnableChckBox;
	JTextField RDAIPField;
	JTextField RDAPortField;
	JButton RDAConTestBtn;
	JButton DualWallSetupBtn;
	JToggleButton RDASelBtn;
	JTextArea RDAStatusArea;
	JRadioButton RDADVIRbtn, RDARGBRbtn;
	JButton VDManagerButton;
	ButtonGroup RdaInpSelBGroup = new ButtonGroup();
	JPasswordField RDAPswField; 
	JCheckBox RDAPBEEnableChckBox;
	JButton GetWindowsRDABtn;
	JButton GetLinuxRDABtn;
	JRadioButton AR43RBtn, AR169RBtn;
	JRadioButton OutpfDVIRBtn, OutpfRGBRBtn, OutpfComponentRBtn;
	JCheckBox DualLinkChkBox;
	/**
	 * One flag per power supply, A then B, in the same order as the arrays in CheckAlarms. Once
	 * ShowAlarmMessage returns true for a supply, no further dialog is raised for it.
	 */
	private boolean[] SuppressPSFMessage = new boolean[]{false,false};
	/**
	 * Debounce timer. Each spinner change restarts it, and when it fires 500 ms after the last
	 * change, actionPerformed stops it and sends parameter 0 for UpdInpNum.
	 */
	private Timer TrgUpdateTimer;
	JComboBox WindowNumBox;
	JComboBox InputSrcBox;
	JComboBox ConfigBox;
	JButton VideoMapBtn;
	VideoInputMapper pVideoMapper;
	/**
	 * ConfigBox index recorded by LoadSetupControls after it selects the device's current layout.
	 * The ConfigBox branch ignores events that keep this index and restores it when the user
	 * declines the change.
	 */
	int CfgBoxLastSelection;
	boolean fActionsAllowed;
	/**
	 * Set from ProdConfig.TotalWindows. It sizes SelBtnImages and bounds the window numbers
	 * accepted by SetCurrentWindow and looped over by InitRDAHandler.
	 */
	protected int TotalInputs;
	/**
	 * One-based window number currently being edited; it starts at 1 and is changed through
	 * SetCurrentWindow.
	 */
	protected int CurrentInput;
	/**
	 * Window number sent with the debounced parameter-0 refresh; -1 is used for the cable
	 * equalizer and the mullion spinners.
	 */
	int UpdInpNum;
	/**
	 * Zero-based index of the selected region, -1 until LoadSetupControls reads SWRegionSelector.
	 * CheckAlarms compares region numbers with this index plus one.
	 */
	int SWCurSelIndex = -1;
	/**
	 * Layout lists use the form "rows x columns", with an optional " DL" token. The ConfigBox
	 * branch splits an item on 'x' and spaces, so "1 x 2 DL" gives rows 1, columns 2 and the
	 * argument "dual".
	 */
	final static String[] MW1900ConfItems = new String[]{"1 x 1", "1 x 2"};
	final static String[] MW1900DualConfItems = new String[]{"1 x 1", "1 x 1 DL", "1 x 2", "2 x 1"};
	final static String[] MW2900ConfItems = new String[]{"1 x 1", "1 x 2", "1 x 3", "1 x 4", "2 x 2", "2 x 1"};
	final static String[] MW2900DualConfItems = new String[]{"1 x 1", "1 x 1 DL", "1 x 2", "1 x 2 DL", "1 x 3", "1 x 4", "2 x 2", "2 x 1", "2 x 1 DL"};
	final static String[] MW2000ConfItems = new String[]{"1 x 1", "1 x 2", "1 x 3", "1 x 4", "2 x 2"};
	final static String[] MW2500ConfItems = new String[]{"1 x 1", "1 x 2", "1 x 3", "1 x 4", "1 x 5", "1 x 6", "2 x 2", "2 x 3"};
	final static String[] MW4500ConfItems = new String[]{"1 x 1", "1 x 2", "1 x 3", "1 x 4", "2 x 1", "2 x 2", "2 x 3", "2 x 4", "3 x 3", "3 x 4"};
	final static String[] MW4200ConfItems = new String[]{"1 x 1", "1 x 2", "1 x 3", "1 x 4", "2 x 1", "2 x 2", "2 x 3", "2 x 4"};
	final static String[] DualWallMW2000ConfItems = new String[]{"2 x 4"};
	final static String[] DualWallMW2500ConfItems = new String[]{"2 x 4", "2 x 6"};
	/**
	 * These two labels do not follow the rows-by-columns form. When ProdConfig.fSuperView4K is
	 * set, the ConfigBox branch maps index 0 and 1 to single and dual link directly.
	 */
	final static String CONFIG_SV4K_SINGLE = "4K Monitor (Single)";
	final static String CONFIG_SV4K_DUAL = "4K Monitor (Dual)";
	final static String[] SV4kConfItems = new String[]{CONFIG_SV4K_SINGLE, CONFIG_SV4K_DUAL};
	
	/**
	 * May be null. The constructor registers panels with it only when it is non-null.
	 */
	AccessManager pAccessManager = null;
	private SelectedWinNumberFrame pSelWinPanel = null;
	RemoteDesktopHandler pRDAHandler = null;
	/**
	 * Holds the VSAR aspect value, RDA_PORT, the numbered VD entries written by
	 * SaveVDConfigurations, and per-window remote addresses in "flag_address" form.
	 */
	WallViewWCPDataStorage pWCPStorage = null;
	private final static String INVALID_IP_MSG_STR = "The IP address does not seem to be valid";
	private final static String PSWBOX_ACTSTR = "_rdapassboxedit_";
	/**
	 * LoadSetupControls labels each mullion spinner with the mullion text when the device value is
	 * zero or more, and with the overlap text when it is negative.
	 */
	private final static String MULX_LABEL = "  Mullion X:";
	private final static String MULY_LABEL = "  Mullion Y:";
	private final static String OVRLX_LABEL = "Overlap X:"; 
	private final static String OVRLY_LABEL = "Overlap Y:";
	ProductConfiguration ProdConfig; 
	
	JPanel MlnPanel;
	JPanel ConfigTabContainer;
	JPanel ConfigPanel;
	JLabel MLWLabel;
	JLabel MLHLabel;
	JSpinner MulHSpinner;
	JSpinner MulWSpinner;
   PositionPanel pPosPanel;
	JSpinner CableEQSpinner;
	JSpinner ADCPhaseSpinner;
	JSpinner InSynchThrSpinner;
	ParameterChangeListener pXLSCmdDispatcher;
	EDIDPanel pEDIDPanel = null;
	/**
	 * Items are upper case, so LoadInputControls upper-cases the device's color-space value before
	 * selecting it.
	 */
	JComboBox ClrspBox = new JComboBox(new String[]{"OFF","BT709","BT601"});
	JLabel RDAPnlCurWindowLabel = new JLabel(); 
	JTextField TelnetPortBox;
	JTextField HTTPPortBox;	
	JTextField FTPPortBox;
	/**
	 * The constructor sets the same literal strings on the port boxes, so these constants match
	 * them in actionPerformed.
	 */
	private static final String IPPORT_BOX_ACTSTR = "_ipport_actstr_";
	private static final String HTTPPORT_BOX_ACTSTR = "_httpport_actstr_";
	private static final String FTPPORT_BOX_ACTSTR = "_ftpport_actstr_";
	
	
	/**
	 * Builds the whole dialog in an order that matters. ProdConfig and pAccessManager are stored
	 * before inpctr is created, because InputTimingController reads them from this frame.
	 * SelBtnImages is filled before SelBtnSetup reads its first entry. The tab pane is emptied and
	 * refilled with this class's containers, and panels are handed to the access manager last.
	 */
	public SystemSetupFrame(
			int CompID, 
			int WinCtrCompID, 
			String ImgPath, 
			CmnCmdManager pCmdManager, 
			ParameterChangeListener PrmCngListener, 
			String WCPVersion,
			ProductConfiguration ProdConfig, 
			AccessManager pAccessManager, 
			USMAgent usma, 
			VScreenContainer pVScreen, 
			WallViewWCPDataStorage pWCPStorage) 
		{
		// The superclass must be built first: SettingsTabPane, SystemContainer, the output panels
		// and fEventsEnabled used below come from it.
		super(CompID, ImgPath, pCmdManager, PrmCngListener, WCPVersion, ProdConfig, pAccessManager);
		this.pWCPStorage = pWCPStorage;
		this.PrmCngListener = PrmCngListener;
		this.ProdConfig = ProdConfig;
		// Created before any InputTimingController that uses it, since products 11 and 10 route
		// input parameters through this converter.
		pXLSCmdDispatcher = new XlsCmdDispatchConverter();

		// Main container settings
		setSize(510, 500);
		// The timer reports to this frame; its command is matched in actionPerformed, which stops
		// the timer and sends the refresh.
		TrgUpdateTimer = new Timer(500, this); 
		TrgUpdateTimer.setActionCommand("_updtrgacstr_");  

		// Create main elements 
		WindowNumBox = new JComboBox();
		WindowNumBox.setMaximumRowCount(12);
		// Items carry a leading and trailing space, for example " 3 ". SetCurrentWindow selects by
		// the same padded text and the WindowNumBox branch trims it before parsing. Windows that
		// are not exposed are skipped, so a box index need not equal window number minus one.
		for (int i = 1; i <= ProdConfig.TotalWindows; i++) {
			if (ProdConfig.IsWindowExposed(i))
				WindowNumBox.addItem(" " + i + " ");
		}
			
		// Default list, kept when none of the product checks below replaces its model.
		ConfigBox = new JComboBox(new String[]{"2 x 2", "1 x 1", "1 x 2", "1 x 3", "1 x 4"});
		// A super wall shows its fixed layout, read as "height x width" from
		// ProdConfig.WallConfig, and the box is disabled.
		if (ProdConfig.fSuperWall) {	
			ConfigBox = new JComboBox(new String[]{ProdConfig.WallConfig.height + " x " + ProdConfig.WallConfig.width});
			ConfigBox.setEnabled(false);
		} else {
			// For product ID 11 the list depends on ProductName and then ProductFaceName; the
			// dual-link variants, which add " DL" items, are used when dual-link mode is enabled.
			// A face name that matches none of the checks leaves the default five-item list.
			if (ProdConfig.ProductID == 11) {
				if (ProdConfig.ProductName.equalsIgnoreCase("MediaWall 4200")) {
					ConfigBox.setModel(new DefaultComboBoxModel(MW4200ConfItems));
				} else if (ProdConfig.ProductName.equalsIgnoreCase("MediaWall 2900")) {
					if (ProdConfig.ProductFaceName.equalsIgnoreCase("MediaWall 2900") || ProdConfig.ProductFaceName.equalsIgnoreCase("SuperView XMP")) {
						if (ProdConfig.IsDualLinkModeEnabled())
							ConfigBox.setModel(new DefaultComboBoxModel(MW2900DualConfItems));
						else
							ConfigBox.setModel(new DefaultComboBoxModel(MW2900ConfItems));				
					} else if (ProdConfig.fIsSV4KFamily) {
						ConfigBox.setModel(new DefaultComboBoxModel(SV4kConfItems));
					} else if (ProdConfig.ProductFaceName.equalsIgnoreCase("MediaWall 1900")){
						if (ProdConfig.IsDualLinkModeEnabled())
							ConfigBox.setModel(new DefaultComboBoxModel(MW1900DualConfItems));
						else
							ConfigBox.setModel(new DefaultComboBoxModel(MW1900ConfItems));				
					}
				} else
					ConfigBox.setModel(new DefaultComboBoxModel(MW4500ConfItems));
			}
			// Product IDs 7 and 6 are checked independently of the branch above; any other ID
			// keeps the list already set.
			if (ProdConfig.ProductID == 7)
				ConfigBox.setModel(new DefaultComboBoxModel(MW2500ConfItems));
			if (ProdConfig.ProductID == 6)
				ConfigBox.setModel(new DefaultComboBoxModel(MW2000ConfItems));
		}
			
		TotalInputs = ProdConfig.TotalWindows;
		
		this.pAccessManager = pAccessManager;
		pSelWinPanel = new SelectedWinNumberFrame(ImgPath, ProdConfig, PrmCngListener);
		CurrentInput = 1;
		setTitle(" Setup");
		// One pressed-state icon per window, indexed by window number minus one. A resource that
		// fails to load gives an empty ImageIcon, so the array has no null slots for SelBtnSetup
		// and SetCurrentWindow to read.
		SelBtnImages = new ImageIcon[TotalInputs];
		for (int i = 0; i < SelBtnImages.length; i++) {
			try {
				SelBtnImages[i] = new ImageIcon(ResourceManager.GetResource(ImgPath, "wsel_" + String.valueOf((i + 1)) + "_prs.gif"));
			} catch (Exception e) { SelBtnImages[i] = new ImageIcon();}				
		}

		// First timing controller, sending through the frame's listener. It is rebuilt for product
		// ID 11 and for product ID 10 with pXLSCmdDispatcher.
		inpctr = new InputTimingController(WinCtrCompID, ImgPath, pCmdManager, PrmCngListener, false);
		Vector eqlist = new Vector();  // cable equalizer
		eqlist.add("OFF"); eqlist.add("AUTO");
		// The equalizer list holds 52 strings: "OFF", "AUTO", then "1" to "50". Values pushed by
		// LoadInputControls must be one of these strings for the spinner to accept them.
		for (int i = 1; i <= 50; i++) eqlist.add(String.valueOf(i));
		CableEQSpinner = new JSpinner(new SpinnerListModel(eqlist)); // OFF, AUTO and 1..50
		CableEQSpinner.setName("_eqspnr_");
		CableEQSpinner.addChangeListener(this);
		// Phase runs 0..63 and the sync threshold 1..7, each in steps of 1.
		ADCPhaseSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 63, 1));
		InSynchThrSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 7, 1));
		
		ADCPhaseSpinner.addChangeListener(this);
		// Spinner names are what stateChanged(ChangeEvent, String) compares against to decide
		// which parameter to send.
		ADCPhaseSpinner.setName("_phsspnr_");
		InSynchThrSpinner.addChangeListener(this);
		InSynchThrSpinner.setName("_insthrspnr_");
		ClrspBox.addActionListener(this);
		ClrspBox.setActionCommand("_clrspbxactsr_");
		WindowNumBox.setPreferredSize(new Dimension(55, 21));
		WindowNumBox.setMinimumSize(WindowNumBox.getPreferredSize());
		WindowNumBox.setMaximumSize(WindowNumBox.getPreferredSize());
		WindowNumBox.setFont(WindowNumBox.getFont().deriveFont(Font.BOLD));
		WindowNumBox.setActionCommand("_winnumbxactstr_"); 
		WindowNumBox.addActionListener(this);
		// The aspect buttons notify both the virtual screen and this frame; this frame only
		// records the choice as VSAR in pWCPStorage.
		AR43RBtn = new JRadioButton("4:3", true);
		AR169RBtn = new JRadioButton("16:9", false);
		DualWallSetupBtn = new JButton("Media Wall Duo Setup");
		DualWallSetupBtn.addActionListener(this);
		DualWallSetupBtn.setActionCommand("_dwstpbtnactstr_");
		OutpfDVIRBtn = new JRadioButton("DVI", true);
		OutpfRGBRBtn = new JRadioButton("Analog RGB", false);
		OutpfComponentRBtn = new JRadioButton("Analog YPbPr", false);
		OutpfDVIRBtn.addActionListener(this);
		OutpfRGBRBtn.addActionListener(this);
		OutpfComponentRBtn.addActionListener(this);
		// The three output-type buttons share one command, so the handler decides DVI or analog by
		// reading which button is selected.
		OutpfDVIRBtn .setActionCommand("_outpfbtnactstr_");
		OutpfRGBRBtn.setActionCommand(OutpfDVIRBtn.getActionCommand());
		OutpfComponentRBtn.setActionCommand(OutpfDVIRBtn.getActionCommand());
		OutpfDVIRBtn.setFocusable(false);
		OutpfRGBRBtn.setFocusable(false);
		OutpfComponentRBtn.setFocusable(false);
		ButtonGroup OutpfBtnGroup = new ButtonGroup();
		OutpfBtnGroup.add(OutpfDVIRBtn);
		OutpfBtnGroup.add(OutpfRGBRBtn);
		OutpfBtnGroup.add(OutpfComponentRBtn);
		AR43RBtn.setActionCommand("_asr43mi_");
		AR169RBtn.setActionCommand("_asr169mi_");
		AR43RBtn.addActionListener(pVScreen);
		AR169RBtn.addActionListener(pVScreen);
		AR43RBtn.addActionListener(this);
		AR169RBtn.addActionListener(this);
		AR43RBtn.setFocusable(false);
		AR169RBtn.setFocusable(false);
		JPanel ASRDualCfgPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 3));
		// Product ID 11 sends input timing through the converter, which adds the current window's
		// source type and number to each value.
		if (ProdConfig.ProductID == 11) // input parameters go through the XLS dispatcher
			inpctr = new InputTimingController(WinCtrCompID, ImgPath, pCmdManager, pXLSCmdDispatcher, false);

		ASRDualCfgPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Virtual screen aspect ratio "));
		ASRDualCfgPanel.add(AR43RBtn);
		ASRDualCfgPanel.add(AR169RBtn);
		ButtonGroup arbtngrp = new ButtonGroup();
		arbtngrp.add(AR43RBtn);
		arbtngrp.add(AR169RBtn);
		TelnetPortBox = new JTextField();
		HTTPPortBox = new JTextField();
		FTPPortBox = new JTextField();
		TelnetPortBox.addActionListener(this);
		HTTPPortBox.addActionListener(this);
		FTPPortBox.addActionListener(this);
		TelnetPortBox.setActionCommand("_ipport_actstr_");
		HTTPPortBox.setActionCommand("_httpport_actstr_");
		FTPPortBox.setActionCommand("_ftpport_actstr_");
		
		// The wider size fits the longer labels of the 4K list.
		Dimension dimConfigBox = new Dimension(47,21); 
		if (ProdConfig.fIsSV4KFamily) dimConfigBox.setSize(120,21);
		ConfigBox.setMinimumSize(dimConfigBox);
		ConfigBox.setPreferredSize(dimConfigBox);
		ConfigBox.addActionListener(this);
		ConfigBox.setActionCommand("_cnfgbx_");
		RDAPnlCurWindowLabel.setMinimumSize(new Dimension(25, 21));
		RDAPnlCurWindowLabel.setPreferredSize(new Dimension(25, 21));
		RDAPnlCurWindowLabel.setHorizontalAlignment(JLabel.LEFT);
		RDAPnlCurWindowLabel.setFont(RDAPnlCurWindowLabel.getFont().deriveFont(Font.BOLD));
		RDAPnlCurWindowLabel.setForeground(FLabelColor);
		MLWLabel = new JLabel();
		MLHLabel = new JLabel();
		// Both mullion spinners run from -1024 to 512, with negative values meaning overlap as the
		// layout label states.
		MulHSpinner = new JSpinner(new SpinnerNumberModel(0,-1024,512,1));
		MulWSpinner = new JSpinner(new SpinnerNumberModel(0,-1024,512,1));
		MulWSpinner.setName("_mullspnr_");
		// Both spinners share one name, so a change to either sends the width and height together
		// as parameter 249.
		MulHSpinner.setName(MulWSpinner.getName());		
		MLWLabel.setText(MULX_LABEL);
		MLHLabel.setText(MULY_LABEL);
		MulWSpinner.addChangeListener(this);
		MulHSpinner.addChangeListener(this);
		DualLinkChkBox = new JCheckBox("Enable dual link output mode");
		DualLinkChkBox.addActionListener(this);
		DualLinkChkBox.setActionCommand("_dlchkbxacstr_");

		/* Layout controls */
		MlnPanel = new JPanel(new GridBagLayout());		
		MlnPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Alignment "));
		MlnPanel.add(MLWLabel,new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 15, 0), 0, 0));
		MlnPanel.add(MulWSpinner,new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 15, 5), 0, 0));
		MlnPanel.add(MLHLabel,new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 0), 0, 0));
		MlnPanel.add(MulHSpinner,new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 3, 5, 5), 0, 0));
		ConfigTabContainer = new JPanel(new GridBagLayout());
		ConfigPanel = new JPanel(new GridBagLayout());
		pPosPanel = new PositionPanel(3);
		// Product IDs 8 and 3 and two named products get only the link-type and aspect-ratio
		// panels. ID 10 gets the output-type panel and an optional video router button. Any other
		// product gets the position panel, the layout box and, unless it is in the 4K family, the
		// alignment panel.
		if ((ProdConfig.ProductID != 8) && (ProdConfig.ProductID != 3) && !ProdConfig.ProductFaceName.equalsIgnoreCase("SuperView 4100") && !ProdConfig.ProductName.equalsIgnoreCase("SuperView 5000")) {
			if (ProdConfig.ProductID != 10) {
				ConfigPanel.add(pPosPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 5, 0),
					196, 114));
				ConfigPanel.add(ConfigBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 90, 0), 33, 0));
				String panelTitle = " Output Configuration ";
				if (!ProdConfig.fIsSV4KFamily) {
					ConfigPanel.add(MlnPanel, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 11, 5, 7), 0, 0));
					JLabel ntlbl = new JLabel("Use negative values for overlaps");
					ntlbl.setForeground(new Color(112, 112, 112));
					ConfigPanel.add(ntlbl, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
					panelTitle = " Output Configuration ";
				}
				ConfigPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), panelTitle));
				ConfigTabContainer.add(ConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
				ConfigTabContainer.add(ASRDualCfgPanel, new GridBagConstraints(0, 1, 1, 1, 1, 100, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			} else {
				JPanel outpfpanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
				outpfpanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Output Type "));
				outpfpanel.add(OutpfDVIRBtn);
				outpfpanel.add(OutpfRGBRBtn);
				outpfpanel.add(OutpfComponentRBtn);
				// VideoMapBtn and pVideoMapper are created only here, and the handlers that use
				// them sit inside a product ID 10 check.
				inpctr = new InputTimingController(WinCtrCompID, ImgPath, pCmdManager, pXLSCmdDispatcher, false);
				pVideoMapper = new VideoInputMapper(ImgPath);
				VideoMapBtn =  new JButton("Input Video Router");
				VideoMapBtn.addActionListener(this);
				VideoMapBtn.setActionCommand("_vdmapactlstr_");
				ConfigTabContainer.add(outpfpanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
				// The router button is added only when a video card is present; the aspect panel
				// then stops stretching and the button row takes the spare space.
				if (ProdConfig.fVideoCardPresent) {
					JPanel vdmpnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,5));
					vdmpnl.add(VideoMapBtn);
					ConfigTabContainer.add(ASRDualCfgPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));						
					ConfigTabContainer.add(vdmpnl, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				}
				else
					ConfigTabContainer.add(ASRDualCfgPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0));
			}
		} else {
			// With dual-link mode, a link-type panel holding DualLinkChkBox goes above the aspect
			// ratio panel.
			if (ProdConfig.IsDualLinkModeEnabled()) {
				JPanel dloptpnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
				dloptpnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Output link type "));
				dloptpnl.add(DualLinkChkBox);
				ConfigTabContainer.add(dloptpnl, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				ConfigTabContainer.add(ASRDualCfgPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			} else
				ConfigTabContainer.add(ASRDualCfgPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}	

		// Product ID 9 cannot change the wall layout or the vertical mullion.
		if (ProdConfig.ProductID == 9) {
			ConfigBox.setEnabled(false);
			MulHSpinner.setEnabled(false);
		}

		RDAPswField = new JPasswordField();
		Dimension psprefdim = new Dimension(140, 21);
		RDAPswField.setMinimumSize(psprefdim);
		RDAPswField.setPreferredSize(psprefdim);
		RDAPswField.setMaximumSize(psprefdim);
		RDAPswField.setHorizontalAlignment(JTextField.LEFT);
		RDAPswField.addActionListener(this);
		RDAPswField.setActionCommand(PSWBOX_ACTSTR);
		// Leaving the password field commits it through the same branch as pressing Enter.
		RDAPswField.addFocusListener(new PswBoxFocusHandler());
		RDAPBEEnableChckBox = new JCheckBox("Enable encryption");
		RDAPBEEnableChckBox.addActionListener(this);
		RDAPBEEnableChckBox.setActionCommand("_rdapbechkbx_");
		RDAEnableChckBox = new JCheckBox("Enable remote desktop");
		RDAEnableChckBox.addActionListener(this);
		RDAEnableChckBox.setActionCommand("_rdaenblchkbx_");
		RDADVIRbtn = new JRadioButton("DVI", false);
		RDARGBRbtn = new JRadioButton("RGB", true);
		VDManagerButton = new JButton("Extended Desktop");
		RdaInpSelBGroup.add(RDADVIRbtn);
		RdaInpSelBGroup.add(RDARGBRbtn);
		RDADVIRbtn.addActionListener(this);
		RDARGBRbtn.addActionListener(this);
		VDManagerButton.addActionListener(this);
		RDADVIRbtn.setActionCommand("_rdaimptyprdbtn_");
		RDARGBRbtn.setActionCommand(RDADVIRbtn.getActionCommand());
		VDManagerButton.setActionCommand("_vdmngrbtn_");
		// One focus handler serves the port and IP fields. Both carry the enable checkbox's
		// command, so editing either commits the whole remote-desktop setting for the current
		// window.
		IPBoxFocusHandler pbxfcshandler = new IPBoxFocusHandler();
		RDAPortField = new JTextField(6);
		RDAPortField.setHorizontalAlignment(JTextField.RIGHT);
		RDAPortField.addActionListener(this);
		RDAPortField.setActionCommand(RDAEnableChckBox.getActionCommand());
		RDAPortField.addFocusListener(pbxfcshandler);
		RDAIPField = new JTextField();
		RDAIPField.addActionListener(this);
		RDAIPField.setActionCommand(RDAEnableChckBox.getActionCommand());
		RDAIPField.addFocusListener(pbxfcshandler);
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
		// Uses the shared selection command and the first window's icon; SetCurrentWindow later
		// swaps in the icon for the selected window.
		SelBtnSetup(RDASelBtn);		
		RDAStatusArea = new JTextArea();
		RDAStatusArea.setBackground(getContentPane().getBackground());
		RDAStatusArea.setEditable(false);
		RDAStatusArea.setLineWrap(true);
		RDAStatusArea.setWrapStyleWord(true);
		RDAStatusArea.setForeground(new Color(0, 0, 164));
		RDAStatusArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		RDAIPField.setPreferredSize(new Dimension(100, 21));
		RDAIPField.setMinimumSize(RDAIPField.getPreferredSize());
		RDAIPField.setMaximumSize(RDAIPField.getPreferredSize());
		RDAIPField.setHorizontalAlignment(JTextField.RIGHT);
		RDAConTestBtn.setMargin(new Insets(2, 5, 2, 5));
		Box RdaEnablePanel = Box.createHorizontalBox();
		RdaEnablePanel.add(new JLabel("Current Window: "));
		RdaEnablePanel.add(Box.createHorizontalStrut(5));
		
		RdaEnablePanel.add(RDAPnlCurWindowLabel);
		RdaEnablePanel.add(RDARGBRbtn);
		RdaEnablePanel.add(RDADVIRbtn);
		RdaEnablePanel.add(Box.createHorizontalGlue());
		RdaEnablePanel.add(new JLabel("IP address: "));
		RdaEnablePanel.add(RDAIPField);
		JPanel RdaAddrPanel = new JPanel(new GridBagLayout());
		RdaAddrPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				" Remote desktop computer "));
		JPanel RdaCtrPanel = new JPanel(new GridBagLayout());
		
		RdaCtrPanel.add(RDAEnableChckBox, new GridBagConstraints(0, 0, 1, 1, 20, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		RdaCtrPanel.add(new JLabel("RDA Server port:"), new GridBagConstraints(1, 0, 1, 1, 20, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		RdaCtrPanel.add(RDAPortField, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		RdaAddrPanel.add(RdaEnablePanel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		RdaAddrPanel.add(RdaCtrPanel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		
		RdaAddrPanel.add(new JScrollPane(RDAStatusArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 
				new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 50));
		RdaAddrPanel.add(RDAConTestBtn, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
		RdaAddrPanel.add(VDManagerButton, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
		JPanel RdaPswPanel = new JPanel(new GridBagLayout());
		RdaPswPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				" Password based encryption "));
		JLabel lbst1 = new JLabel("The same password must be used on all remote desktop computers");
		Color msgclr = new Color(128, 128, 128);
		lbst1.setForeground(msgclr);
		RdaPswPanel.add(RDAPBEEnableChckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		RdaPswPanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		RdaPswPanel.add(new JLabel("Enter password:"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 2), 0, 0));
		RdaPswPanel.add(RDAPswField, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 2, 5, 5), 0, 0));
		RdaPswPanel.add(lbst1, new GridBagConstraints(0, 1, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 5, 5), 0, 0));
		JPanel GetRDAPanel = new JPanel(new GridBagLayout());
		GetRDAPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				" Download Remote Desktop Agent "));
		JLabel lblmsg1 = new JLabel("To obtain a copy of the Remote Desktop Agent for your operating system ");
		JLabel lblmsg2 = new JLabel("press the corresponding button below to save it to a desired location");
		lblmsg1.setForeground(msgclr);
		lblmsg2.setForeground(msgclr);
		GetRDAPanel.add(lblmsg1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 0, 5), 0, 0));
		GetRDAPanel.add(lblmsg2, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		JPanel rdabtnpnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		// Download buttons appear only for agents the product offers; the Remote Desktop tab
		// itself is added only when at least one is offered.
		if (ProdConfig.IsKVMforWindowsAvailable())
			rdabtnpnl.add(GetWindowsRDABtn);
		if (ProdConfig.IsKVMforLinuxAvailable())
			rdabtnpnl.add(GetLinuxRDABtn);
		GetRDAPanel.add(rdabtnpnl, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		JPanel RDAContainer = new JPanel(new GridBagLayout());
		RDAContainer.add(RdaAddrPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 4, 0, 4), 0, 0));
		RDAContainer.add(RdaPswPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		RDAContainer.add(GetRDAPanel, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 4, 4, 4), 0, 0));
		RDAContainer.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				
		if (ProdConfig.fSuperWall) {
			// The layout value is read as two decimal digits. With 21, 21/10 = 2 exceeds 21%10 =
			// 1, so the grid panel becomes 20 by 34 instead of 44 by 20.
			int swgeom = pCmdManager.GetSystemProperty("SUPER_WALL_LAYOUT");
			SWGridInfoPanel = new GridPanel(swgeom);
			SWGridInfoPanel.setBorder(rsdb_border);
			Dimension grdpnlsize = new Dimension(44, 20);
			if ((swgeom / 10) > swgeom % 10)
				grdpnlsize.setSize(20, 34);
			SWGridInfoPanel.setPreferredSize(grdpnlsize);
			SWGridInfoPanel.setMaximumSize(grdpnlsize);
			SWGridInfoPanel.setMinimumSize(grdpnlsize);
			
			SWRegionSelector = new JComboBox();
			SWRegionSelector.setMinimumSize(new Dimension(44, 20));
			SWRegionSelector.addActionListener(this);
			SWRegionSelector.setActionCommand("_swrgselbx_");
			// Regions are listed as " 1 " to " n ", where n is WALL_COUNT; the selected index plus
			// one is the region number.
			int wlcnt = pCmdManager.GetSystemProperty("WALL_COUNT");
			for (int i = 1; i <= wlcnt; i++)
				SWRegionSelector.addItem(" " + i + " ");
		}
		
		SelBtn = new CursorPointerButton(12);
		FieldRvrChckBox = new JCheckBox("Field reverse");
		IntrlModeBox = new JComboBox(new String[]{"MOTION", "STATIC"});
		FieldRvrChckBox.setActionCommand("_fldrvrschbx_");
		IntrlModeBox.setActionCommand("_intrlmdbx_");
		// Deinterlace controls report to inpctr, so they are handled in
		// InputTimingController.actionPerformed. They are attached after every replacement of
		// inpctr above.
		FieldRvrChckBox.addActionListener(inpctr);
		IntrlModeBox.addActionListener(inpctr);

		/* Layout and rearrange controls */
		JPanel InputContainer = new JPanel(new GridBagLayout()); 
		// Panels are taken from the final inpctr, because that instance's panels are the ones laid
		// out and registered.
		JPanel InpTmgContainer = inpctr.GetTimingContainer(); 
		JPanel InpTmgListContainer = inpctr.GetTimingListContainer(); 
		Box IntrlPanel = Box.createHorizontalBox();
		IntrlPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Deinterlace Control "));
		IntrlPanel.add(Box.createHorizontalStrut(3));
		IntrlPanel.add(FieldRvrChckBox);
		IntrlPanel.add(Box.createHorizontalGlue());
		JPanel intlmdpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
		intlmdpanel.add(new JLabel("Mode:"), null);
		intlmdpanel.add(IntrlModeBox, null);
		IntrlPanel.add(intlmdpanel);
		SelBtnSetup(SelBtn);
		JPanel cbleqpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// The equalizer starts enabled only for IDs 11 and 10; SetCurrentWindow and
		// LoadInputControls later enable it per source type.
		CableEQSpinner.setEnabled(ProdConfig.ProductID == 11 || ProdConfig.ProductID == 10);
		Dimension crsize = new Dimension(60, 21);
		CableEQSpinner.setPreferredSize(crsize);
		CableEQSpinner.setMinimumSize(crsize);
		ADCPhaseSpinner.setPreferredSize(crsize);
		ADCPhaseSpinner.setMinimumSize(crsize);
		InSynchThrSpinner.setPreferredSize(crsize);
		InSynchThrSpinner.setMinimumSize(crsize);
		ClrspBox.setPreferredSize(crsize);
		ClrspBox.setMinimumSize(crsize);
		cbleqpanel.add(new JLabel("Input Equalizer: "));
		cbleqpanel.add(CableEQSpinner);
	
		Box CurSelPanel = Box.createHorizontalBox();
		if (ProdConfig.ProductID == 10) {
			// Twelve items built as group plus number: slot i*4+j-1 holds group i and input j. For
			// example i = 1, j = 2 fills slot 5 with "DVI 2".
			String[] wscrbxmodel = new String[12];
			String[] namerefs = new String[]{ "RGB", "DVI", "YPBPR" };
			for (int i = 0; i < namerefs.length; i++)
				for (int j = 1; j <= 4; j++) {
					wscrbxmodel[i * 4 + j - 1] = namerefs[i] + " " + j;
				}
			InputSrcBox = new JComboBox(wscrbxmodel);
			if(ProdConfig.ProductName.equals("QuadView HDx"))
				InputSrcBox.addItem(LIVE_BCKG_STR); // live background input
			InputSrcBox.setPreferredSize(new Dimension(125, 21));
			InputSrcBox.setMinimumSize(InputSrcBox.getPreferredSize());
			InputSrcBox.setMaximumSize(InputSrcBox.getPreferredSize());
			InputSrcBox.setFont(InputSrcBox.getFont().deriveFont(Font.BOLD));
			InputSrcBox.addActionListener(this);
			InputSrcBox.setActionCommand("_inpsrcboxactstr_"); 
			CurSelPanel.add(Box.createHorizontalGlue());
			CurSelPanel.add(new JLabel("Input: "));
			CurSelPanel.add(InputSrcBox);
			CurSelPanel.add(Box.createHorizontalStrut(4));
			InputContainer.add(CurSelPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 4, 3, 4), 0, 0));
			InputContainer.add(InpTmgContainer, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
			InputContainer.add(InpTmgListContainer, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
			InputContainer.add(cbleqpanel, new GridBagConstraints(0, 3, 1, 1, 1, 100, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
		} else if (ProdConfig.ProductID == 11) {
			// Product ID 11 moves the cable equalizer into the advanced settings panel, so the
			// basic equalizer row is emptied. A super wall picks the window from WindowNumBox
			// instead of SelBtn.
			cbleqpanel.removeAll();
			JPanel curwinpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			curwinpanel.add(new JLabel("Current window:"));
			if (ProdConfig.fSuperWall)
				curwinpanel.add(WindowNumBox);
			else
				curwinpanel.add(SelBtn);
			
			JPanel advsetpanel = new JPanel(new GridBagLayout());
			advsetpanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Advanced settings "));
			advsetpanel.add(new JLabel("ADC Clock Phase:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(ADCPhaseSpinner, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(new JLabel("Color Space Conversion:"), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(ClrspBox, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(new JLabel("Sync.Threshold:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(InSynchThrSpinner, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(new JLabel("Cable Equalizer: "), new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			advsetpanel.add(CableEQSpinner, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			
			
		  InputContainer.add(curwinpanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		  InputContainer.add(InpTmgContainer, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			InputContainer.add(InpTmgListContainer, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			InputContainer.add(advsetpanel, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		} else {
			CurSelPanel.add(IntrlPanel);
			CurSelPanel.add(Box.createHorizontalGlue());
			CurSelPanel.add(new JLabel("Selected Window: "));
			CurSelPanel.add(SelBtn);
			InputContainer.add(InpTmgContainer, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
			InputContainer.add(InpTmgListContainer, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
			InputContainer.add(CurSelPanel, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));
		}

		// Registered before the tabs are rebuilt. stateChanged acts on a tab only when its title
		// contains "EDID", and that tab exists only when pEDIDPanel has been created.
		SettingsTabPane.addChangeListener(this);
		
		/* Layouting */
		SettingsTabPane.removeAll();
		SettingsTabPane.addTab("Configuration", ConfigTabContainer);			
		SettingsTabPane.addTab("Input", InputContainer);
		SettingsTabPane.addTab("Output", OutputContainer);
		if (ProdConfig.ProductID == 11 && !ProdConfig.fSuperWall) {
			pEDIDPanel =  new EDIDPanel(this, pCmdManager, ProdConfig);
			SettingsTabPane.addTab("EDID Management", pEDIDPanel);
		}
		SettingsTabPane.addTab("System", SystemContainer); 
		
		if(ProdConfig.IsKVMforWindowsAvailable() || ProdConfig.IsKVMforLinuxAvailable()) 
			SettingsTabPane.addTab("Remote Desktop", RDAContainer);
		SettingsTabPane.addTab("Administrator", usma);
		SettingsTabPane.setMinimumSize(new Dimension(460, 400));
		SettingsTabPane.setPreferredSize(SettingsTabPane.getMinimumSize());
		SettingsTabPane.setMaximumSize(SettingsTabPane.getMinimumSize()); 
		getContentPane().validate();
		
		NetSetContainer.setMinimumSize(new Dimension(170, 210));
		NetSetContainer.setPreferredSize(new Dimension(170, 210));
		SysInfoContainer.setMinimumSize(new Dimension(170, 180));
		SysInfoContainer.setPreferredSize(new Dimension(170, 180));
		SysMonContainer.setMinimumSize(new Dimension(140, 210));
		SysMonContainer.setPreferredSize(new Dimension(140, 210));
		SerPortContainer.setMinimumSize(new Dimension(140, 180));
		SerPortContainer.setPreferredSize(new Dimension(140, 180));
		Dimension rcsize = new Dimension(60, 21);
		HTTPPortBox.setMinimumSize(rcsize);
		HTTPPortBox.setPreferredSize(rcsize);
		FTPPortBox.setMinimumSize(rcsize);
		FTPPortBox.setPreferredSize(rcsize);
		TelnetPortBox.setMinimumSize(rcsize);
		TelnetPortBox.setPreferredSize(rcsize);
		HTTPPortBox.setHorizontalAlignment(JTextField.RIGHT);
		FTPPortBox.setHorizontalAlignment(JTextField.RIGHT);
		TelnetPortBox.setHorizontalAlignment(JTextField.RIGHT);
		// For product ID 11, except when ProductName equals one specific name, the serial-port
		// panel is rebuilt to show the HTTP, FTP and Telnet port boxes above the baud rate and
		// echo controls.
		if (ProdConfig.ProductID == 11 && !"MediaWall 2900".equals(ProdConfig.ProductName)) {
			SerPortContainer.removeAll(); 
			SerPortContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Ports "));
			SerPortContainer.add(new JLabel("HTTP Port:"), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,15,5,5), 0, 0));
			SerPortContainer.add(HTTPPortBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,15), 0, 0));
			SerPortContainer.add(new JLabel("FTP Port:"), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,15,5,5), 0, 0));
			SerPortContainer.add(FTPPortBox, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,15), 0, 0));
			SerPortContainer.add(new JLabel("Telnet Port:"), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,15,5,5), 0, 0));
			SerPortContainer.add(TelnetPortBox, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,15), 0, 0));
			SerPortContainer.add(new JLabel("Serial Baud Rate:"), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,15,5,5), 0, 0));
			SerPortContainer.add(BaudRateBox, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,13), 0, 0));
			SerPortContainer.add(EchoCheckBox, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,10,0,5), 0, 0));
		}
		
		SysMonContainer.removeAll();
		// Product ID 10 shows the temperature label and TempAlarmPanel; other products show the
		// temperature with AlarmContainer below.
		if (ProdConfig.ProductID == 10) {
			SysMonContainer.add(BoardTempLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 15, 0, 5), 0, 0));
			SysMonContainer.add(new JLabel("Board Temperature:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 0, 0, 0), 0, 0));
			SysMonContainer.add(new JLabel("Temperature Alarm:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 0, 0, 0), 0, 0));
			SysMonContainer.add(TempAlarmPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(25, 15, 0, 5), 0, 0));
		} else {
			SysMonContainer.add(BoardTempLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 10, 0, 15), 26, 0));
			SysMonContainer.add(BoardTempTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(11, 15, 0, 0), 0, 0));
			SysMonContainer.add(AlarmContainer, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 5, 6, 4), 0, 0));
		}
		
		SystemContainer.removeAll();
 		// Row offset: a super wall puts its region selector in row 0, so the other system panels
 		// shift down by one row.
 		int k=0;
		if (ProdConfig.fSuperWall) {
			k=1;
			JPanel npanel = new JPanel(new GridBagLayout());
			npanel.add(new JLabel("Region:"), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			npanel.add(SWRegionSelector, new GridBagConstraints(1, 0, 1, 1, 80, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			npanel.add(SWGridInfoPanel, new GridBagConstraints(2, 0, 1, 1, 80, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			SystemContainer.add(npanel, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 4, 0, 4), 0, 0));
		}
		SystemContainer.add(NetSetContainer, new GridBagConstraints(0, k, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
		SystemContainer.add(SysInfoContainer, new GridBagConstraints(0, k+1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
		SystemContainer.add(SerPortContainer, new GridBagConstraints(1, k+1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 4), 0, 0));
		SystemContainer.add(SysMonContainer, new GridBagConstraints(1, k, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 4, 4), 0, 0));
	
		// Network settings cannot be edited on a super wall.
		if (ProdConfig.fSuperWall) {
			GtwField.setEnabled(false);
      	IPAddressField.setEnabled(false);
			SMaskField.setEnabled(false);
			HostNameField.setEnabled(false);
			NetsCancelButton.setEnabled(false);
		}
		
		// The registered panels come from the final inpctr and from this frame, so access rules
		// apply to the controls actually shown.
		if (pAccessManager != null) {
			pAccessManager.RegisterComponent(AccessManager.SETUP_WALLCONFIG_PANEL, ConfigPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_INPUTTIMING_PANEL, InpTmgContainer);
			pAccessManager.RegisterComponent(AccessManager.SETUP_INPUTLIST_PANEL, InpTmgListContainer);
			pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTTIMING_MAIN_PANEL, OutputTimingMainPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTTIMING_EXT_PANEL, OutputTimingSyncPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_OUTPUTLIST_PANEL, OutputTListPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_INTERACTIVE_PANEL, IntrAdjPanel);
			pAccessManager.RegisterComponent(AccessManager.SETUP_NETWORK_PANEL, NetSetContainer);
			pAccessManager.RegisterComponent(AccessManager.SETUP_SERPORT_PANEL, SerPortContainer);
			pAccessManager.RegisterComponent(AccessManager.SETUP_DEINTERLACE_PANEL, IntrlPanel);
		}
	}
	
	/**
	 * Spinner events are forwarded only while fEventsEnabled is set, so values pushed during a
	 * load are not sent back. A tab selection loads the EDID panel when the chosen tab's title
	 * contains "EDID"; a negative index, meaning no tab is selected, is ignored.
	 */
	public void stateChanged(ChangeEvent event) {
		Object srcobj = event.getSource();
		if (srcobj instanceof JSpinner) {
			String jst = ((JSpinner)event.getSource()).getName(); 
			if (fEventsEnabled)
				stateChanged(event, jst);
		} else if (srcobj instanceof JTabbedPane) {
			JTabbedPane tpane = (JTabbedPane)srcobj;
			int selindx = tpane.getSelectedIndex();
			if ((selindx >= 0) && tpane.getTitleAt(selindx).contains("EDID"))
				pEDIDPanel.LoadControls();
		}
	}
	
	/**
	 * Every spinner change restarts the refresh timer before sending. Threshold and phase mark the
	 * current window for the refresh, while the equalizer and the mullions mark -1. The first
	 * three go through pXLSCmdDispatcher; the mullion pair goes straight to the frame's listener
	 * with window -1.
	 */
	public void stateChanged(ChangeEvent event, String jst) {
		TrgUpdateTimer.restart();
		if (jst.equals(InSynchThrSpinner.getName())) {
			UpdInpNum = CurrentInput;
			// sync threshold
			pXLSCmdDispatcher.ParameterChanged(CompID, CurrentInput, 259, InSynchThrSpinner.getValue());	
			return;			
		}
		if (jst.equals(ADCPhaseSpinner.getName())) {
			UpdInpNum = CurrentInput; 
			// ADC sample phase
			pXLSCmdDispatcher.ParameterChanged(CompID, CurrentInput, 250, ADCPhaseSpinner.getValue());	
			return;			
		}
		if (jst.equals(CableEQSpinner.getName())) {
			UpdInpNum = -1; 
			// cable equalizer
			pXLSCmdDispatcher.ParameterChanged(CompID, CurrentInput, 33, CableEQSpinner.getValue());	
			return;			
		}
		if (jst.equals(MulWSpinner.getName())) {
			UpdInpNum = -1; 
			// wall mullion width and height
			pParamChangeListener.ParameterChanged(CompID, -1, 249, new int[] { 
					OperationControlFrame.GetSpinnerValue(MulWSpinner),
					OperationControlFrame.GetSpinnerValue(MulHSpinner)} );
			return;
		}
		 
	}
	
	/**
	 * Hiding the frame also hides the floating window-selection panel.
	 */
	public void setVisible(boolean flag) { 
		if (!flag && (pSelWinPanel != null))
			pSelWinPanel.HideSelPanel();
		super.setVisible(flag);
	}
	

	public boolean IsAlarmDialogShown() { return fAlarmDialogShown; }
	
	/**
	 * rgnum is 0 for a single system or a one-based region number. Labels and colour panels are
	 * updated only when rgnum is 0 or equals the selected region, but alarm dialogs are raised for
	 * any region, prefixed with its number. Products other than ID 11 go to UpdateAlarms. Any
	 * exception is reported on the console and leaves the display unchanged.
	 */
	public void CheckAlarms(int rgnum, CmdManager pCmdManager) {
		try {
			String prfxs = "";
			if (rgnum > 0) prfxs = " Region " + rgnum + ":";
			if (ProdConfig.ProductID == 11) { 
				
				String stemp = pCmdManager.GetSystemPropertyStr("SYSTEM_BOARD_TEMPERATURE"); 
				int indx = stemp.indexOf('.');
				// The temperature is cut at the first '.', so "41.5" shows as "41 C"; a string
				// that starts with '.' is left whole.
				if (indx > 0) stemp = stemp.substring(0, indx);
				if ((rgnum == 0) || ((rgnum > 0) && (rgnum == (SWCurSelIndex + 1))))
					BoardTempLabel.setText(stemp + " C"); 
				if (pCmdManager.GetSystemPropertyStr("SYSTEM_TEMPERATURE_ALARM").toUpperCase().equals("YES")) {
					if ((rgnum == 0) || ((rgnum > 0) && (rgnum == (SWCurSelIndex + 1))))
						TempAlarmPanel.setBackground(ALARM_PCOLOR);
					// Once ShowAlarmMessage returns true, later temperature alarms stop raising
					// dialogs.
					if (!fSupressTempWarn)
						fSupressTempWarn = ShowAlarmMessage(prfxs + " Temperature Alarm", "Warning! Maximum temperature exceeded");
				} else if ((rgnum == 0) || ((rgnum > 0) && (rgnum == (SWCurSelIndex + 1))))
					TempAlarmPanel.setBackground(NOALARM_PCOLOR);
				// Index 0 is supply A and index 1 is supply B, matching psalbl, psatlstr and
				// SuppressPSFMessage.
				int[] psstat = new int[]{ pCmdManager.GetSystemProperty("SYSTEM_POWER_SENSE_A"), pCmdManager.GetSystemProperty("SYSTEM_POWER_SENSE_B")};
				JPanel[] psalbl = new JPanel[]{ AlarmPanelPSA, AlarmPanelPSB };
				String[] psatlstr = new String[]{ prfxs + " Power Supply A", prfxs + " Power Supply B" };

				// Initialised once before the loop, so a status code that the switch does not list
				// keeps the text already in flmsg.
				String flmsg = "Power supply failure";
				for (int i = 0; i < psstat.length; i++) {
					if (psstat[i] == 255) { // not connected
						if ((rgnum == 0) || ((rgnum > 0) && (rgnum == (SWCurSelIndex + 1))))
							psalbl[i].setBackground(Color.GRAY);
						} else if (psstat[i] == 31) { // OK
							if ((rgnum == 0) || ((rgnum > 0) && (rgnum == (SWCurSelIndex + 1))))
								psalbl[i].setBackground(NOALARM_PCOLOR);
						} else {
							if ((rgnum == 0) || ((rgnum > 0) && (rgnum == (SWCurSelIndex + 1))))
								psalbl[i].setBackground(ALARM_PCOLOR);
							switch (psstat[i]) {
							case 20:
								flmsg = "Power supply line voltage is low or off"; break;
							case 14:
								flmsg = "Abnormalities in the power supply's fan have been detected"; break;
							case 30:
								flmsg = "+12V Output voltage is out of regulation"; break;
							case 62:
								flmsg = "Over voltage protection has been engaged"; break;
							case 158:
								flmsg = "Over current protection has been engaged"; break;
							case 94:
								flmsg = "Under voltage protection has been engaged"; break;
							}
							if (!SuppressPSFMessage[i])
								SuppressPSFMessage[i] = ShowAlarmMessage(psatlstr[i], flmsg);
						}
					}
				} else UpdateAlarms(pCmdManager);
			}	catch (Exception e) { System.out.println("No data available for system status monitor..."); }
	}

	public Dimension GetOutputResolution() {
		return AdvancedMediaWall.GetOutputResolution(ProdConfig, pCmdManager);
	}
	
	/**
	 * Sets the shared command, borderless icon rendering and a preferred size 3 pixels wider than
	 * the first window's icon. SelBtnImages must already be filled, since index 0 is read here.
	 */
	private void SelBtnSetup(AbstractButton pSelBtn) {
		if (pSelBtn instanceof JButton)
			pSelBtn.addActionListener(this);
		if (pSelBtn instanceof JToggleButton)
			pSelBtn.addActionListener(this);
		pSelBtn.setActionCommand(SELBTN_ACTSTR);
		pSelBtn.setMargin(new Insets(0, 0, 0, 0));
		pSelBtn.setFocusable(false);
		pSelBtn.setContentAreaFilled(false);
		pSelBtn.setIcon(SelBtnImages[0]);
		pSelBtn.setPressedIcon(SelBtnImages[0]);
		pSelBtn.setSelectedIcon(SelBtnImages[0]);
		pSelBtn.setBorderPainted(false);
		pSelBtn.setPreferredSize(new Dimension(SelBtnImages[0].getIconWidth() + 3, SelBtnImages[0].getIconHeight()));
		pSelBtn.setMinimumSize(pSelBtn.getPreferredSize());
	}
	
	/**
	 * Stores both objects and reloads the handler from storage. pVDManager is read by
	 * UpdateDisplayedRDAInfo whenever the current window's input type is 2 or 6.
	 */
	public void SetRDAHandler(RemoteDesktopHandler rdahandler, KvMVirtualDesktopManager pVDManager) {
		this.pVDManager = pVDManager;
		pRDAHandler = rdahandler;
		InitRDAHandler();
	}
	
	/**
	 * Deletes VD1, VD2 and so on up to the first empty entry, then writes one entry per
	 * configuration: address, enable flag, rows*10+columns, then per layout row [1]*10+[2], 'D'
	 * when [5] is 1 or 'R' otherwise, and [0]. For address A, enabled, 2 by 3, one row
	 * {4,1,2,..,..,1}, the entry is "A_1_23_12D4_".
	 */
	private void SaveVDConfigurations(VirtualDesktopConfiguration[] VDCfgBuf) {
		int cnt = 1;
		String vdsval;
		while (pWCPStorage.GetProperty("VD" + cnt).length() != 0)
			pWCPStorage.RemoveProperty("VD" + cnt++);
		for(int i = 0; i < VDCfgBuf.length; i++) {
			vdsval = VDCfgBuf[i].IpAddrStr + "_";
			if (VDCfgBuf[i].IsEnabled)
				vdsval += "1_";
			else
				vdsval += "0_";
			vdsval += VDCfgBuf[i].RowCount * 10 + VDCfgBuf[i].ColumnCount + "_";
			for (int j = 0; j < VDCfgBuf[i].DesktopLayout.length; j++) {				
				vdsval += VDCfgBuf[i].DesktopLayout[j][1] * 10 + VDCfgBuf[i].DesktopLayout[j][2];
				
				if(VDCfgBuf[i].DesktopLayout[j][5] == 1)
					vdsval += "D";
				else
					vdsval += "R";				
				vdsval += VDCfgBuf[i].DesktopLayout[j][0] + "_";
			}
			pWCPStorage.SetProperty("VD" + (i + 1), vdsval);
		}
	}
	
	/**
	 * Does nothing until both storage and handler exist. A stored port that is empty or outside
	 * 1..50000, such as 70000, becomes 9092 and is written back to the field. For both input types
	 * (0 and 1) each window is first reset to standard, then switched to a remote computer when
	 * its stored "flag_address" has two tokens, a flag other than "0" and an address that
	 * IPAddressParser accepts.
	 */
	private void InitRDAHandler() {
		if ((pWCPStorage != null) && (pRDAHandler != null)) {
			RDAPortField.setText(pWCPStorage.GetProperty("RDA_PORT"));
			int rdaport = 0;
			try {
				rdaport = Integer.parseInt(RDAPortField.getText());
				if ((rdaport <= 0) || (rdaport > 50000)) 
					throw new Exception();
			} catch (Exception e) { 
				rdaport = DEFAULT_RDA_PORT; 
			}
			RDAPortField.setText(String.valueOf(rdaport));
			pRDAHandler.SetTCPort(rdaport);	
			for(int j = 0; j <= 1; j++) {
				for(int i = 1; i <= TotalInputs; i++) {
					pRDAHandler.SetStandardWindow(i, j);
					String adrstr = pWCPStorage.RDAGetAddress(i, j);
					if (adrstr != null) {
						StringTokenizer stkn = new StringTokenizer(adrstr, "_");
						if (stkn.countTokens() == 2) {
							if(stkn.nextToken().equals("0")) continue;
							adrstr = TCmdProcessor.IPAddressParser(stkn.nextToken());
							if (adrstr != null)
								pRDAHandler.SetComputerWindow(i, j, adrstr);
						}
					}
				}
			}
		}
	}

	/**
	 * Losing focus commits the remote-desktop fields as if Enter had been pressed; that branch
	 * reads the fields directly, so the source object passed does not matter.
	 */
	class IPBoxFocusHandler extends FocusAdapter {
		public void focusLost(FocusEvent e) {
			actionPerformed(RDAEnableChckBox.getActionCommand(), RDAIPField);
		}
	}
	
	class PswBoxFocusHandler extends FocusAdapter {
		public void focusLost(FocusEvent e) {
			actionPerformed(PSWBOX_ACTSTR, RDAPswField);
		}
	}
	
	/**
	 * The superclass handles the command first. The branches below are then tested in order and
	 * most return after the first match. Product-specific controls are guarded: SWRegionSelector
	 * by a null check, and the output-type, source and router controls by product ID 10.
	 */
	public	void actionPerformed(String jst, Object srcobj) {
		super.actionPerformed(jst, srcobj);
		if (jst.equals(WindowNumBox.getActionCommand())) {
			// The box text is padded, for example " 4 ", so it is trimmed before parsing.
			pParamChangeListener.CurrentWindowChanged(Integer.parseInt(((String)WindowNumBox.getSelectedItem()).trim()));
			return;
		}
		if (jst.equals(TrgUpdateTimer.getActionCommand())) {
			// Stopping makes the timer act once per burst of spinner changes.
			TrgUpdateTimer.stop();
			pParamChangeListener.ParameterChanged(CompID, UpdInpNum, 0, null);
			return;
		}
		if (jst.equals(ClrspBox.getActionCommand())) {
			// color space conversion
			pXLSCmdDispatcher.ParameterChanged(CompID, -1, 260, ClrspBox.getSelectedItem());
			return;
		}
		if (jst.equals(HTTPPORT_BOX_ACTSTR)) {
			try {
				int portnum = Integer.parseInt(HTTPPortBox.getText());
				// Ports below 80 or above 65000 are rejected. A non-null reply from the listener
				// is also treated as failure, and both cases show the same warning. On success the
				// user is told and the reboot sequence starts.
				if ((portnum < 80) || (portnum > 65000)) throw new Exception();
				String rets = pParamChangeListener.ParameterChanged(CompID, -1, 480, HTTPPortBox.getText());
				if (rets != null) throw new Exception();
				JOptionPane.showMessageDialog(this, "The web server port has been changed to: " + portnum + "\n" + 
						"After system reboots, restart the control panel application in your browser with the new port specified, for example: " + 
						"http://192.168.1.200:" + portnum, "Web Server Port", JOptionPane.INFORMATION_MESSAGE);					
				SystemRebootDialog(this);
			}  catch (Exception e) { 
				JOptionPane.showMessageDialog(this, "Invalid port number", "Web Server Port", JOptionPane.WARNING_MESSAGE);
			}
		    return;
		}
		

		if (jst.equals(FTPPORT_BOX_ACTSTR)) {
			try {
				// The parsed value serves only to reject non-numeric text; there is no range
				// check, and a non-null listener reply counts as failure.
				int portnum = Integer.parseInt(FTPPortBox.getText());
				String rets = pParamChangeListener.ParameterChanged(CompID, -1, 482, FTPPortBox.getText());
				if (rets != null) throw new Exception();
			}  catch (Exception e) { 
				JOptionPane.showMessageDialog(this, "Invalid port number" + e.getMessage(), "FTP Port", JOptionPane.WARNING_MESSAGE);
			}
		    return;
		}
		
		if (jst.equals(IPPORT_BOX_ACTSTR)) {
			try {
				int portnum = Integer.parseInt(TelnetPortBox.getText());
				String rets = pParamChangeListener.ParameterChanged(CompID, -1, 481, TelnetPortBox.getText());
				if (rets != null) throw new Exception();
			}  catch (Exception e) { 
				JOptionPane.showMessageDialog(this, "Invalid port number" + e.getMessage(), "Telnet Port", JOptionPane.WARNING_MESSAGE);
			}
		    return;
		}
		
		if (SWRegionSelector != null) {
			// Choosing another region reloads the whole setup, which also rereads that region's
			// properties and alarms.
			if (jst.equals(SWRegionSelector.getActionCommand())) {
				LoadSetupControls(pCmdManager);
				return;
			}
		 }					
		
		if (jst.equals(DualLinkChkBox.getActionCommand())) {
			String args = "single";
			if (DualLinkChkBox.isSelected())
				args = "dual";
			// Parameter 475 takes the text "single" or "dual".
			pParamChangeListener.ParameterChanged(CompID, -1, 475, args);
			return;
		}

		if (jst.equals(ConfigBox.getActionCommand())) {
			int selindx = ConfigBox.getSelectedIndex();
			// Selections equal to the recorded index are ignored, which covers the revert done
			// below when the user declines.
			if (selindx != CfgBoxLastSelection) {
				int vertdisp = 0, horizdisp = 0;
				String args = "";
				// The 4K list has two entries: index 0 builds "2 2" and index 1 builds "2 1 dual".
				// The confirmation step below reduces either to "dual" or "single".
				if (ProdConfig.fSuperView4K) {
					vertdisp = 2;
					if (selindx == 0) {
						horizdisp = 2;
						} else {
						horizdisp = 1;
						args = " dual";
					}
					args = vertdisp + " " + horizdisp + args;
				} else {
					// Delimiters are 'x' and space, so "2 x 1 DL" yields "2", "1" and "DL", giving
					// "2 1 dual". Without an extra token, one specific ProductName appends "
					// single".
					StringTokenizer stkn = new StringTokenizer((String)ConfigBox.getSelectedItem(), "x ");
					vertdisp = Integer.parseInt(stkn.nextToken());
					horizdisp = Integer.parseInt(stkn.nextToken());
					args =  vertdisp + " " + horizdisp;
					if (stkn.hasMoreTokens())
						args += " dual";
					else if (ProdConfig.ProductName.equalsIgnoreCase("MediaWall 2900"))
						args += " single";
					}
				
				String msg = "Are you sure you want to change the ";
				String title = "";
				
				if (ProdConfig.fSuperView4K) {
					msg += "output link type?";
					title = " Output Link Type";
					if ((args != null) && args.contains("dual"))
						args = "dual";
					else
						args = "single";
				}	else {
					msg += "wall configuration?\n\nWARNING: This will cause the Factory Defaults to be restored.";
					title = " Wall Configuration";
				}
				
				// On Yes, 4K products send the link type as parameter 484; others send the layout
				// as parameter 440, which the prompt warns restores factory defaults. Both then
				// start the reboot sequence. On No the previous selection is restored.
				if (JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					if (ProdConfig.fSuperView4K) {
						pParamChangeListener.ParameterChanged(CompID, -1, 484, args);
						ConfigBox.setSelectedIndex(selindx);
						SystemRebootDialog(this);
					} else {
						pParamChangeListener.ParameterChanged(CompID, -1, 440, args);
						SystemRebootDialog(this);
					}
				} else {
					ConfigBox.setSelectedIndex(CfgBoxLastSelection);
					requestFocus();
				}
			}
			return;
		}
		
		if (jst.equals(VDManagerButton.getActionCommand())) {
			// The port field is parsed as an integer before the dialog opens.
			pVDManager.ShowSetupDialog(this, Integer.parseInt(RDAPortField.getText()));
			VirtualDesktopConfiguration[] VDCfgBuf = pVDManager.GetVDConfigurations();
			for(int i = 0; i < VDCfgBuf.length; i++) {
				for(int j = 0; j < VDCfgBuf[i].DesktopLayout.length; j++) {
					// Each layout row of each configuration stores its address for window [0] and
					// input type [5]. The entries are written before InitRDAHandler reads them
					// back, then the whole list is saved and the display refreshed.
					pWCPStorage.RDASetAddress(VDCfgBuf[i].DesktopLayout[j][0],
												VDCfgBuf[i].DesktopLayout[j][5],
												VDCfgBuf[i].IpAddrStr,
												VDCfgBuf[i].IsEnabled);
				}
			}
			SaveVDConfigurations(VDCfgBuf);
			InitRDAHandler();
			UpdateDisplayedRDAInfo();					
			return;
			}

		if (ProdConfig.ProductID == 10) {
			if (jst.equals(OutpfDVIRBtn.getActionCommand())) {
				// DVI sends parameter 401 "DVI". Analog sends the format first, as parameter 402
				// with "RGB" or "YPBPR", then parameter 401 "ANALOG".
				if (OutpfDVIRBtn.isSelected())
					pParamChangeListener.ParameterChanged(CompID, -1, 401, "DVI");
				else {
					String stemp = "YPBPR";
					if (OutpfRGBRBtn.isSelected()) stemp = "RGB";
					pParamChangeListener.ParameterChanged(CompID, -1, 402, stemp);
					pParamChangeListener.ParameterChanged(CompID, -1, 401, "ANALOG");
					}
				return;
			}
			if (jst.equals(InputSrcBox.getActionCommand())) {
				LoadInputControls(pCmdManager);
				return;
			}
			if (jst.equals(VideoMapBtn.getActionCommand())) {
				// The flag blocks map refreshes while the dialog is open. A non-null result opens
				// a wait window and starts VideoMapUpdater, which applies the map on its own
				// thread and disposes the window. The flag is cleared as soon as the thread
				// starts.
				fVideoMapShown = true;
				Point[] vidmap = pVideoMapper.ShowSetupDialog(this, true);
				if (vidmap != null) {
					JWindow MapChgMsgWin =  new JWindow(this);
					Box pnl = Box.createHorizontalBox();
					pnl.add(Box.createHorizontalGlue());
					pnl.add(new JLabel("Please wait while changes are being applied..."));
					pnl.add(Box.createHorizontalGlue());
					pnl.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder(Color.WHITE, new Color(142, 142, 142))));
					MapChgMsgWin.getContentPane().add(pnl, BorderLayout.CENTER);
					MapChgMsgWin.setSize(320, 90);
					ForteMediaWall.CenterFrame(MapChgMsgWin, this);
					MapChgMsgWin.setVisible(true);
					new VideoMapUpdater(vidmap, MapChgMsgWin);
				}
				fVideoMapShown = false;
				return;
			}
		}
		
		if (jst.equals(AR43RBtn.getActionCommand()) || jst.equals(AR169RBtn.getActionCommand())) {
			if (pWCPStorage != null) { 
				// Stored as "43" or "169"; LoadSetupControls reads it back.
				String valstr = "43";
				if (AR169RBtn.isSelected())
					valstr = "169"; 
				pWCPStorage.SetProperty("VSAR", valstr);
			}
			return;
		}
		
		if (jst.equals(SELBTN_ACTSTR)) {
			// The source is cast to JToggleButton, so any button given this command must be a
			// toggle button. Its selected state shows or hides the selection panel.
			JToggleButton pSelBtn = (JToggleButton)srcobj;
			if (pSelWinPanel != null) {
				if(!pSelBtn.isSelected())
					pSelWinPanel.HideSelPanel();
				else
					pSelWinPanel.ShowSelPanel(this);
			}
			return;
		}
		
		if (jst.equals(GetLinuxRDABtn.getActionCommand())) {
			try {
				// The chosen folder receives the bundled "rgb.tgz" resource. Any failure,
				// including an unreadable resource, shows a warning with the exception message.
				JFileChooser DestSelector = new JFileChooser();
				DestSelector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				DestSelector.setDialogTitle(" Select folder to save files to");
				if (DestSelector.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
					String savepath = DestSelector.getSelectedFile().getPath();
					File pRdaFile = new File(savepath + File.separator + "rgb.tgz");
					FileOutputStream rdaos = new FileOutputStream(pRdaFile);	
					rdaos.write(ResourceManager.GetResource("resources/utilities/", pRdaFile.getName()));
					rdaos.flush();
					rdaos.close();
					JOptionPane.showMessageDialog(this, "The following file has been saved to " + savepath + '\n' + pRdaFile.getName(),
							"Get Remote Desktop Agent", JOptionPane.INFORMATION_MESSAGE);
					}
			} catch (Exception e) { 
				JOptionPane.showMessageDialog(this, "An error has occurred while trying to save the files.\n" + e.getMessage() , 
					"Get Remote Desktop Agent", JOptionPane.WARNING_MESSAGE);
			}		
			return;
		}
		
		if (jst.equals(GetWindowsRDABtn.getActionCommand())) {
			try {
				JFileChooser DestSelector = new JFileChooser();
				DestSelector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				DestSelector.setDialogTitle(" Select folder to save files to");
				if (DestSelector.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
					String savepath = DestSelector.getSelectedFile().getPath();
					// Writes two bundled resources, "rda.exe" and "rdacfg.txt", into the chosen
					// folder, one after the other.
					File pRdaFile = new File(savepath + File.separator + "rda.exe");
					FileOutputStream rdaos = new FileOutputStream(pRdaFile);	
					rdaos.write(ResourceManager.GetResource("resources/utilities/", pRdaFile.getName()));
					rdaos.flush();
					rdaos.close();
					File pCfgFile = new File(savepath + File.separator + "rdacfg.txt");
					rdaos = new FileOutputStream(pCfgFile);	
					rdaos.write(ResourceManager.GetResource("resources/utilities/", pCfgFile.getName()));
					rdaos.flush();
					rdaos.close();
					JOptionPane.showMessageDialog(this, "The following files have been saved to " + savepath + '\n' + 
																pRdaFile.getName() + '\n' + pCfgFile.getName(),
																		"Get Remote Desktop Agent", JOptionPane.INFORMATION_MESSAGE);
					}
			} catch (Exception e) { 
				JOptionPane.showMessageDialog(this, "An error has occurred while trying to save the files.\n" + e.getMessage() , 
				    "Get Remote Desktop Agent", JOptionPane.WARNING_MESSAGE);
				}		
			return;
		}
		
		if (jst.equals(PSWBOX_ACTSTR)) {
			char[] pasbuf = RDAPswField.getPassword();
			// An empty password clears the stored one and turns encryption off. Otherwise the
			// password is handed over, and the checkbox is cleared when the handler still reports
			// no password set.
			if(pasbuf.length == 0) {
				if(pRDAHandler != null) {
					pRDAHandler.ClearPassword();
					RDAPBEEnableChckBox.setSelected(false);
					pRDAHandler.SetEncryptionEnabled(false);
				}
			} else {
				if (pRDAHandler != null) {
					pRDAHandler.SetAgentPassword(pasbuf);
					if (!pRDAHandler.IsPasswordSet())
						RDAPBEEnableChckBox.setSelected(false);
				}
			}
			return;
		}
		
		if (jst.equals(RDAPBEEnableChckBox.getActionCommand())) {
			if(pRDAHandler != null) {
				// Encryption can be enabled only after a password is accepted; otherwise the box
				// is unticked again and the user is warned.
				if(RDAPBEEnableChckBox.isSelected()) {
					if (!pRDAHandler.IsPasswordSet()) {
						RDAPBEEnableChckBox.setSelected(false);
						JOptionPane.showMessageDialog(this, "Password is not set. Enter the password first", "Encryption", 
						    JOptionPane.WARNING_MESSAGE);
					} else {
						pRDAHandler.SetEncryptionEnabled(true);
					}
				} else {
					pRDAHandler.SetEncryptionEnabled(false);
				}
			}
			return;
		}
		
		if (jst.equals(RDADVIRbtn.getActionCommand())) {
			// Switching between RGB and DVI shows the address stored for that input type.
			UpdateDisplayedRDAInfo();
			return;
		}
		
		if (jst.equals(RDAEnableChckBox.getActionCommand())) {
			if (pRDAHandler != null) {
				String ipadrstr = RDAIPField.getText();
				// An empty address unticks the box but still goes on to store the empty address.
				// An address that IPAddressParser rejects stops here with a warning.
				if(ipadrstr.equals(""))  {
					RDAEnableChckBox.setSelected(false);
					RDAStatusArea.setText(null);
				} else if(TCmdProcessor.IPAddressParser(ipadrstr) == null) {
					JOptionPane.showMessageDialog(this, INVALID_IP_MSG_STR, " Invalid IP address",
							JOptionPane.WARNING_MESSAGE);
					RDAEnableChckBox.setSelected(false);
					return;
				}
				int inptype;
				// Input type 1 means the DVI button is selected and 0 means RGB, the same coding
				// used by storage and by the virtual desktop layouts.
				if(RDADVIRbtn.isSelected())
					inptype = 1;
				else
					inptype = 0;
				// The window is first pointed at the computer and saved with the checkbox state.
				// When the box is unticked it is then switched back to standard.
				pRDAHandler.SetComputerWindow(CurrentInput, inptype, ipadrstr);
				if(pWCPStorage != null)
					pWCPStorage.RDASetAddress(CurrentInput, inptype, ipadrstr, RDAEnableChckBox.isSelected());
				if(!RDAEnableChckBox.isSelected())
					pRDAHandler.SetStandardWindow(CurrentInput, inptype);
				try {
					// A bad port keeps the handler's previous port, resets the field to the
					// default and saves that default as RDA_PORT.
					int rdaport = Integer.parseInt(RDAPortField.getText());
					if ((rdaport <= 0) || (rdaport > 50000)) 
						throw new Exception();
					pRDAHandler.SetTCPort(rdaport);	
				} catch (Exception e) { 
					JOptionPane.showMessageDialog(this, "Invalid RDA port number", " Error", JOptionPane.ERROR_MESSAGE);
					RDAPortField.setText(String.valueOf(DEFAULT_RDA_PORT));
				}
				pWCPStorage.SetProperty("RDA_PORT", RDAPortField.getText());
				RDAConTestBtn.requestFocus();
			}
			return;
		}
		
		if (jst.equals(RDAConTestBtn.getActionCommand())) {
			// Shows a wait cursor while the agent is queried. The agent's version goes to the
			// status area. When the connection is accepted, its RDA_PBE value is compared with the
			// local encryption setting. A mismatch, or a rejected encrypted RDAGetInfo reply
			// starting with "Error", clears the status and explains the problem. A missing
			// RDA_PBE, or any other exception, appends "Connection failed.".
			if (pRDAHandler != null) {
				String ipadrstr = RDAIPField.getText();
				RDAStatusArea.setText(null);
				if (TCmdProcessor.IPAddressParser(ipadrstr) == null) { 
					JOptionPane.showMessageDialog(this, INVALID_IP_MSG_STR, " Invalid IP address",
							JOptionPane.WARNING_MESSAGE);
				} else {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						Properties RdaProp = pRDAHandler.ObtainRDAInfo(ipadrstr);
						RDAStatusArea.setText(RdaProp.getProperty("RDA_VERSION") + '\n');
						if(RdaProp.getProperty("RDA_CONNECTION_ACCEPTED").equals("YES")) {
							RDAStatusArea.append("Computer name: " + RdaProp.getProperty("RDA_COMPUTER_NAME"));
							String valstr = RdaProp.getProperty("RDA_PBE");
							if(valstr != null) {
								if(valstr.equals("ON")) {
									if(pRDAHandler.IsEncryptionEnabled()) {
										if(pRDAHandler.ExecuteCommand(ipadrstr, "RDAGetInfo", true).startsWith("Error")) {
											RDAStatusArea.setText(null);
											JOptionPane.showMessageDialog(this, BuildInfoHeadMessage() + ".\nPassword is invalid",
													"Validate connection", JOptionPane.WARNING_MESSAGE);
										} else {
											JOptionPane.showMessageDialog(this, BuildInfoHeadMessage() + "\nPassword appears to be correct",
													"Validate connection", JOptionPane.INFORMATION_MESSAGE);
										}
									} else {
										RDAStatusArea.setText(null);
										JOptionPane.showMessageDialog(this, BuildInfoHeadMessage() + 
												"requires encryption. \nEncryption currently is disabled",
												" Validate connection", JOptionPane.INFORMATION_MESSAGE);
									}
								} else {
									if(pRDAHandler.IsEncryptionEnabled()) {
										RDAStatusArea.setText(null);
										JOptionPane.showMessageDialog(this, BuildInfoHeadMessage() + 
												"does not require encryption. \nEncryption currently is enabled",
												" Validate connection", JOptionPane.INFORMATION_MESSAGE);										
									}
								}
							} else throw new Exception();
						} else {
							RDAStatusArea.append("Connection from this IP address is denied by Remote Desktop Agent");
						}
					} catch(Exception e) {
							RDAStatusArea.append("Connection failed.");
					}
					this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} 
			}	
		}	
	}
	
	/**
	 * Uses the input number reported by inpctr and the selected type, for example "Remote desktop
	 * agent on input 3 DVI ". The caller appends the rest of the sentence.
	 */
	private String BuildInfoHeadMessage() {
		String rets = "Remote desktop agent on input " + GetCurrentWindow();
		if(RDADVIRbtn.isSelected())
			rets += " DVI ";
		else
			rets += " RGB ";
		return rets;
	}	
	


	/**
	 * The warning is shown first. Failed-connection messages are then disabled before parameter
	 * 603 is sent, and communication is switched off afterwards, so the controller going down is
	 * not reported as a connection error.
	 */
	public void SystemRebootDialog(Component cParent) {
		JOptionPane.showMessageDialog(cParent, 
				"The system must be restarted for the changes to take effect\n\nPlease close the browser and restart the control panel application", 
				" Restart Warning", JOptionPane.WARNING_MESSAGE);
		pCmdManager.GetCmdProcessor().SetFailedConnectStatusMessageEnabled(false);
		pCmdManager.SetParam(603, ""); // reboot
		pCmdManager.GetCmdProcessor().SetCommEnabled(false);
	}
	
	public void SetTimingList(String[] intmlist, String[] outmlist, int winnum) {
		if (ProdConfig.ProductID == 10 || ProdConfig.ProductID == 11)
			winnum = pCmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_TYPE"),
					pCmdManager.GetWindowProperty(winnum, "WINPROP_SIGNAL_SOURCE_NUM"));
		// Output timings go to SetupControlFrame and input timings to inpctr.
		super.SetTimingList(outmlist);
		inpctr.SetTimingList(intmlist); 
	}
	
	/**
	 * Reports inpctr's input, which SetCurrentWindow keeps equal to CurrentInput.
	 */
	public int GetCurrentWindow() { return inpctr.GetCurrentInput(); }
	
	public void SetCurrentWindow(int winnum) {
		// Window numbers outside 1..TotalInputs are ignored. The label, selection panel, inpctr
		// and WindowNumBox are updated in turn; the box is set with events disabled and the
		// previous flag restored.
		if ((winnum > 0) && (winnum <= TotalInputs)) {
			CurrentInput = winnum;
			RDAPnlCurWindowLabel.setText(String.valueOf(CurrentInput));
			if (pSelWinPanel != null)
				pSelWinPanel.SetCurrentWindow(winnum);
			inpctr.SetCurrentInput(winnum);
			boolean flag = fEventsEnabled;  
			fEventsEnabled = false;
			WindowNumBox.setSelectedItem(" " + CurrentInput + " ");
			fEventsEnabled = flag;
			// Controls follow the window's source type. DVI or HDMI enable the equalizer; YPBPR or
			// RGB enable phase and threshold; DVI, HDMI or HDSDI enable colour space. With "RGB",
			// only phase and threshold stay enabled.
			if(ProdConfig.ProductID == 10 || ProdConfig.ProductID == 11) {
				String stemp = pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_TYPE");
				CableEQSpinner.setEnabled(stemp.equalsIgnoreCase("DVI") || stemp.equalsIgnoreCase("HDMI"));
				boolean rgbflag = stemp.equalsIgnoreCase("YPBPR") || stemp.equalsIgnoreCase("RGB");
				ADCPhaseSpinner.setEnabled(rgbflag); 
				InSynchThrSpinner.setEnabled(rgbflag);
				ClrspBox.setEnabled(stemp.equalsIgnoreCase("DVI") || stemp.equalsIgnoreCase("HDMI") || stemp.equalsIgnoreCase("HDSDI")); 
			}
			if (ProdConfig.ProductID == 10) {
				// The text is built as "TYPE NUM", for example "DVI 2", matching the InputSrcBox
				// items.
				InputSrcBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_TYPE") + " " +
						pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_NUM"));
			}

			UpdateDisplayedRDAInfo();
			if (SelBtn != null) {
				// Icons are indexed by window number minus one, the same slot the constructor
				// filled for that window.
				SelBtn.setIcon(SelBtnImages[winnum - 1]);
				SelBtn.setPressedIcon(SelBtnImages[winnum - 1]);
				SelBtn.setSelectedIcon(SelBtnImages[winnum - 1]);
				RDASelBtn.setIcon(SelBtnImages[winnum - 1]);
				RDASelBtn.setPressedIcon(SelBtnImages[winnum - 1]);
				RDASelBtn.setSelectedIcon(SelBtnImages[winnum - 1]);
			}
		} 
	}
	
	/**
	 * Loads input controls with events disabled, then restores the previous flag rather than
	 * forcing it on. Product ID 10 reads the source from InputSrcBox, product ID 11 from the
	 * current window's properties, and other products delegate to inpctr.
	 */
	public void LoadInputControls(CmnCmdManager pCmdManager) {
		boolean flag = fEventsEnabled; 
		fEventsEnabled = false;
		switch (ProdConfig.ProductID) {
		case 10:{	// XLS Input 
			String selitem = (String)InputSrcBox.getSelectedItem();
			if (selitem != null) { 
				StringTokenizer stkn = new StringTokenizer(selitem, " ");
				// The live background entry has no group token, so it is loaded as DVI input 5.
				String grpname = "DVI"; int inpnum = 5;
				if (!(selitem.contains(LIVE_BCKG_STR))) {
					grpname = stkn.nextToken(); 
					inpnum = Integer.parseInt(stkn.nextToken());
				}
				inpctr.LoadXLSInputControls(grpname, inpnum);
				CableEQSpinner.setEnabled(grpname.equalsIgnoreCase("DVI"));
				int xlscurinput = pCmdManager.GetXLSInputIndex(grpname, inpnum); 
				String temps = pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_CABLE_EQ"); 
				// The stored equalizer text must be one of the spinner's list entries to be
				// accepted.
				if (temps != null)
					CableEQSpinner.setValue(temps);
			}
			break; }
		case 11:{	// XLS Input 
			String grpname = pCmdManager.GetWindowPropertyStr(CurrentInput, "WINPROP_SIGNAL_SOURCE_TYPE");
			int inpnum = pCmdManager.GetWindowProperty(CurrentInput, "WINPROP_SIGNAL_SOURCE_NUM");
			
			inpctr.LoadXLSInputControls(grpname, inpnum);
			// Get Input Properties 
			int xlscurinput = pCmdManager.GetXLSInputIndex(grpname, inpnum); 
			String temps = pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_CABLE_EQ"); 
			if (temps != null)
				CableEQSpinner.setValue(temps);
			ADCPhaseSpinner.setValue(new Integer(pCmdManager.GetInputProperty(xlscurinput, "INPPROP_SAMPLE_PHASE")));
			InSynchThrSpinner.setValue(new Integer(pCmdManager.GetInputProperty(xlscurinput, "INPPROP_SYNC_THRESH")));
			temps = pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_COLOR_SPACE");
			// Upper-casing matches the values to "OFF", "BT709" and "BT601".
			if (temps != null)ClrspBox.setSelectedItem(temps.toUpperCase());
			pCmdManager.ReadInputProperties(GetCurrentWindow()); // XLS Input 
			break; }
		default: inpctr.LoadInputControls(); break;
		}
		fEventsEnabled = flag;
	}

	/**
	 * The position panel is sized to the whole wall: active pixels times displays, so 1920 pixels
	 * across 2 displays gives 3840. A super wall first switches to the selected region and checks
	 * its alarms. After the superclass load, events stay off while the input controls, layout,
	 * mullions, output type, aspect ratio and ports are set, and they are turned on at the end.
	 */
	public void LoadSetupControls(CmnCmdManager pCmdManager) {
		int horizDisplay = pCmdManager.GetOutputProperty("_HORIZ_ACTIVE") *
		pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
		int vertDisplay = pCmdManager.GetOutputProperty("_VERT_ACTIVE") *
		pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY");
		pPosPanel.Init(ProdConfig.WallConfig, new Point(), new Dimension(horizDisplay, vertDisplay));
		if (ProdConfig.fSuperWall) {
			SWCurSelIndex = SWRegionSelector.getSelectedIndex();
			SWGridInfoPanel.SetRegion(SWCurSelIndex + 1);
			pCmdManager.ReadSystemProperties(String.valueOf(SWCurSelIndex + 1));
			CheckAlarms(SWCurSelIndex + 1, pCmdManager);
		}
		
		super.LoadSetupControls(pCmdManager);
		fEventsEnabled = false;
		LoadInputControls(pCmdManager);
		
		String dualtmg = pCmdManager.GetSystemPropertyStr("SYSTEM_OUTPUT_DUALLINK");
		String cfgstr = ProdConfig.WallConfig.height + " x " + ProdConfig.WallConfig.width;
		// The dual-link state adds " DL" to the layout text, so "1 x 2" becomes "1 x 2 DL", and
		// also sets the link checkbox.
		if (dualtmg != null && dualtmg.equalsIgnoreCase("YES")) {
			cfgstr += " DL";
			DualLinkChkBox.setSelected(true);
		} else DualLinkChkBox.setSelected(false);
		if (ProdConfig.fSuperView4K) {
			if (cfgstr.contains("DL"))
				cfgstr = CONFIG_SV4K_DUAL;
			else
				cfgstr = CONFIG_SV4K_SINGLE;
		}
		// The last index is recorded after selecting, so the ConfigBox branch can tell a later
		// user change from this load.
		ConfigBox.setSelectedItem(cfgstr);
		CfgBoxLastSelection = ConfigBox.getSelectedIndex();
		MulWSpinner.setValue(new Integer(pCmdManager.GetSystemProperty("WALL_MULLION_WIDTH")));
		MulHSpinner.setValue(new Integer(pCmdManager.GetSystemProperty("WALL_MULLION_HEIGHT")));
		if (pCmdManager.GetSystemProperty("WALL_MULLION_WIDTH") >= 0) { 
			MLWLabel.setText(MULX_LABEL);
		} else { 
			MLWLabel.setText(OVRLX_LABEL);
		}
		if (pCmdManager.GetSystemProperty("WALL_MULLION_HEIGHT") >= 0) { 
			MLHLabel.setText(MULY_LABEL);
		} else { 
			MLHLabel.setText(OVRLY_LABEL);
		}
		
		if (ProdConfig.ProductID == 10) {
			if(pCmdManager.GetOutputPropertyStr("_TYPE").equalsIgnoreCase("DVI"))
				OutpfDVIRBtn.setSelected(true);
			else if (pCmdManager.GetOutputPropertyStr("_ANALOG_FORMAT").equalsIgnoreCase("RGB"))
				OutpfRGBRBtn.setSelected(true);
			else
				OutpfComponentRBtn.setSelected(true);
			if (!fVideoMapShown) // skipped while the video map dialog is open
			pVideoMapper.SetInputMap(pCmdManager.BuildInputVideoMap());
		} 
		
		if (pWCPStorage != null) {
			// 4:3 is selected first; 16:9 replaces it only when VSAR is "169", because the two
			// buttons share a group.
			AR43RBtn.setSelected(true);
			AR169RBtn.setSelected(pWCPStorage.GetProperty("VSAR").equals("169"));
		}
		HTTPPortBox.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_PORT_HTTP"));
		FTPPortBox.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_PORT_FTP"));
		TelnetPortBox.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_PORT_IP"));
		
		
		fEventsEnabled = true;
		if (ProdConfig.fSuperWall)
			pCmdManager.ReadSystemProperties();
	}
	
	/**
	 * Raises the connect timeout during the update, clears all three groups with parameter 17,
	 * then walks the map: x is the group and y the value. A composite slot sends one entry and
	 * falls into the off case's advance of one, S-video advances two and component three. For
	 * composite, off, S-video, -, component it sends slots 1, 3 and 5. Afterwards the timeout is
	 * lowered, window and input properties are reread and a general refresh is sent.
	 */
	protected void SetNewVideoMap(Point[] pVMap) {
		String stemp = " ALL";
		TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
		cmdproc.SetConnectTimeout(200000);
		pCmdManager.SetParam(17, "COMPOSITE" + stemp);
		pCmdManager.SetParam(17, "COMPONENT" + stemp);
		pCmdManager.SetParam(17, "SVIDEO" + stemp);

		int i = 0;
		do {
			String sarg =  " " + pVMap[i].y + " " + (i + 1);
			switch (pVMap[i].x) {
			case VideoInputMapper.GROUP_COMPOSITE_ID:  pCmdManager.SetParam(16, "COMPOSITE" + sarg);
			case VideoInputMapper.GROUP_OFF_ID:  i++; break;
			case VideoInputMapper.GROUP_SVIDEO_ID:  pCmdManager.SetParam(16, "SVIDEO" + sarg); i += 2; break;
			case VideoInputMapper.GROUP_COMPONENT_ID:  pCmdManager.SetParam(16, "COMPONENT" + sarg); i += 3; break;
			}
		} while (i < pVMap.length);
		
		cmdproc.SetConnectTimeout(8000);
		
		pCmdManager.ReadWindowProperties(0);
		pCmdManager.ReadInputProperties(0);
		PrmCngListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, 0, 0, null);
	}
	
	/**
	 * Starts its own thread when constructed. The thread applies the map and then closes the wait
	 * window.
	 */
	class VideoMapUpdater implements Runnable {
		Point[] map;
		JWindow msgwin;
		VideoMapUpdater(Point[] map, JWindow msgwin) { this.map = map; this.msgwin = msgwin; new Thread(this).start(); }	
		public void run() { SetNewVideoMap(map); msgwin.dispose(); }
	}

	/**
	 * Input types 2 and 6 enable the remote-desktop controls; other types disable them and leave
	 * the address empty. A stored "flag_address" ticks the box when the flag is not "0". An
	 * enabled virtual desktop that uses this window and input type locks the address, checkbox and
	 * matching type button, stopping at the first match. Finally the address, checkbox and status
	 * are written.
	 */
	protected void UpdateDisplayedRDAInfo() {
		boolean fBoxSelected = false;
		String adrstr = null;
		if ((ProdConfig.InputTypeBuf[CurrentInput-1] == 2) || (ProdConfig.InputTypeBuf[CurrentInput-1] == 6) ) {
			RDAIPField.setEnabled(true);
			RDAEnableChckBox.setEnabled(true);
			RDAConTestBtn.setEnabled(true);
			RDADVIRbtn.setEnabled(true);
			RDARGBRbtn.setEnabled(true);
			RDAPBEEnableChckBox.setEnabled(true);
			RDAPswField.setEnabled(true);
			int inptype;
			if(RDADVIRbtn.isSelected())
				inptype = 1;
			else
				inptype = 0;
			if (pWCPStorage != null) {
				adrstr = pWCPStorage.RDAGetAddress(CurrentInput, inptype);				
				if (adrstr != null) {
					StringTokenizer stkn = new StringTokenizer(adrstr, "_");
					if (stkn.countTokens() == 2) {
						if(!(stkn.nextToken().equals("0")))
							fBoxSelected = true;
						adrstr = TCmdProcessor.IPAddressParser(stkn.nextToken());
					} else adrstr = null;
				}
			}
			VirtualDesktopConfiguration[] VDCfgBuf = pVDManager.GetVDConfigurations();
			vdloop:
				for(int i = 0; i < VDCfgBuf.length; i++) { //virtual desktop loop
					if(VDCfgBuf[i].IsEnabled) {
						for(int j = 0; j < VDCfgBuf[i].DesktopLayout.length; j++) { //List loop of each virtual desktop
							if((VDCfgBuf[i].DesktopLayout[j][0] == CurrentInput) && (inptype == VDCfgBuf[i].DesktopLayout[j][5])) {
								RDAIPField.setEnabled(false);
								RDAEnableChckBox.setEnabled(false);
								if(inptype == 1) {
									RDADVIRbtn.setEnabled(false);
									break vdloop;
								}
								RDARGBRbtn.setEnabled(false);								
								break vdloop;
							}							
						}
					}
				}
			} else {
				RDAIPField.setEnabled(false);
				RDAEnableChckBox.setEnabled(false);
				RDAConTestBtn.setEnabled(false);
				RDADVIRbtn.setEnabled(false);
				RDARGBRbtn.setEnabled(false);
				RDAPBEEnableChckBox.setEnabled(false);
				RDAPswField.setEnabled(false);
		}
		RDAIPField.setText(adrstr);
		RDAEnableChckBox.setSelected(fBoxSelected);
		RDAStatusArea.setText(null);
	}

	/**
	 * For product ID 11, values are prefixed with the current window's source type and number, and
	 * parameter 602 passes through unchanged. For others the prefix is the InputSrcBox group and
	 * number, such as "RGB 3 " before the parsed argument. Parameter 602 gets blank group and
	 * number, and parameter 27 disables the box when true. With no selected item nothing is sent
	 * and null is returned.
	 */
	private class XlsCmdDispatchConverter implements ParameterChangeListener { 
		public String ParameterChanged(int CompID, int CurrentWindow, int ParamID, Object ParamValue) {
			if (ProdConfig.ProductID == 11) {
				if (ParamID == 602) 
					return PrmCngListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, GetCurrentWindow(), ParamID, ParamValue);
				String stemp = pCmdManager.GetWindowPropertyStr(GetCurrentWindow(), "WINPROP_SIGNAL_SOURCE_TYPE") + " " +
					pCmdManager.GetWindowPropertyStr(GetCurrentWindow(), "WINPROP_SIGNAL_SOURCE_NUM") + " " + CmdManager.TCmdArgumentParser(ParamValue);
				return PrmCngListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, GetCurrentWindow(), ParamID, stemp);
			}
			if (ParamID == 27) InputSrcBox.setEnabled(!(Boolean)ParamValue);
			String selitem = (String)InputSrcBox.getSelectedItem();
			if (selitem != null) { 
				if (selitem.contains(LIVE_BCKG_STR)) 
				{// 0x05h - live background window input 
					switch (ParamID)	{
					case 6: ParamID = 462; break;
					case 7: ParamID = 463; break;
					case 10: ParamID = 456; break;
					case 23:
					// These parameters carry an int array of at least two entries, which is
					// rewritten as "DVI 5 a b".
					case 24: ParamValue = "DVI " + 5 + " " + ((int[])ParamValue)[0] + " " + ((int[])ParamValue)[1]; break;
					case 33: ParamID = 464; break;
					case 600: ParamValue = "DVI " + 5 + " " + ParamValue; break;
					default: break;				
					}
					return PrmCngListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, GetCurrentWindow(), ParamID, ParamValue);
				} 
				StringTokenizer stkn = new StringTokenizer(selitem, " ");
				String grpname = stkn.nextToken(); 
				String grpindex = stkn.nextToken();
				if (ParamID == 602) {
					grpindex = " "; grpname = " ";
				}
				return PrmCngListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, GetCurrentWindow(), ParamID, 
						grpname + " " + grpindex + " " + CmdManager.TCmdArgumentParser(ParamValue));
			} return null; 
		}
		/**
		 * Window changes are ignored by this converter.
		 */
		public void CurrentWindowChanged(int CurrentWindow) { }
	}
	
	/**
	 * Timing controller that exposes its input panels to the frame and also handles the
	 * deinterlace controls. It reads CurrentInput, pCmdManager and pAccessManager from the
	 * enclosing frame.
	 */
	class InputTimingController extends InputControlFrame {
		static final long serialVersionUID = 1L;
		private int CompID;
		
		public InputTimingController(int CompID, String ImgPath, CmdManager pCmdManager, ParameterChangeListener PrmCngListener, boolean fDualComposite) {
			// Reads ProdConfig and pAccessManager from the enclosing frame, so both must be set
			// before this constructor runs.
			super(CompID, ImgPath, SystemSetupFrame.this.ProdConfig, pCmdManager, PrmCngListener, fDualComposite, SystemSetupFrame.this.pAccessManager);
			this.CompID = CompID;
			InputContainer.removeAll();
		}
	
		@Override
		public void actionPerformed(String jst, Object srcobj) {
			super.actionPerformed(jst, srcobj);
			// Deinterlace mode is sent as the selected string, parameter 14; field reversal as a
			// Boolean, parameter 15; both for the frame's current window.
			if (jst.equals(IntrlModeBox.getActionCommand())) {
				// deinterlace type
				SystemSetupFrame.this.pParamChangeListener.ParameterChanged(CompID, SystemSetupFrame.this.CurrentInput, 14, IntrlModeBox.getSelectedItem());
				return;
			}
			if (jst.equals(FieldRvrChckBox.getActionCommand())) {
				// field reversal
				SystemSetupFrame.this.pParamChangeListener.ParameterChanged(CompID, SystemSetupFrame.this.CurrentInput, 15, new Boolean(FieldRvrChckBox.isSelected()));
				return;
			}
		}
		
		public void CheckSrcType(String srcname) {
			super.CheckSrcType(srcname);
			
			// Only RGB, DVI and YUV sources enable the deinterlace controls, and only when the
			// access manager manages neither control.
			boolean fgraphics = srcname.equals("RGB") || srcname.equals("DVI") || srcname.equals("YUV");

			if (!SystemSetupFrame.this.pAccessManager.IsAccessManaged(FieldRvrChckBox) && !SystemSetupFrame.this.pAccessManager.IsAccessManaged(IntrlModeBox)) { 
				FieldRvrChckBox.setEnabled(fgraphics);
				IntrlModeBox.setEnabled(fgraphics);
			}
		}
		
		public void LoadInputControls() {
			super.LoadInputControls();
			// fIntEnabled is cleared while the stored field-reversal and deinterlace values are
			// applied, then set again.
			fIntEnabled = false;

			CmnCmdManager pCmdManager = SystemSetupFrame.this.pCmdManager;
			int curInput = SystemSetupFrame.this.CurrentInput;

			String stemp = pCmdManager.GetWindowPropertyStr(curInput, "WINPROP_FIELD_REVERSAL");
			// The checkbox is ticked when the stored value is "ON" in any case; a null value
			// leaves it as it was.
			if (stemp != null) 
				FieldRvrChckBox.setSelected(stemp.equalsIgnoreCase("ON"));

			IntrlModeBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(curInput, "WINPROP_DEINTERLACE_TYPE"));
				
			fIntEnabled = true;
		}	
		/**
		 * These return the superclass's timing panels so the frame can lay them out and register
		 * them.
		 */
		public JPanel GetTimingContainer() { return InputTimingContainer; }	
		public JPanel GetTimingListContainer() { return InputTListPanel; }	
	}
}
