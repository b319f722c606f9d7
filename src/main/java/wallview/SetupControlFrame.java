/*
 * Builds and drives a three-tab settings window for a connected unit: output timing, background
 * test pattern, and system settings. LoadSetupControls reads values from a CmnCmdManager and puts
 * them into the widgets. User actions reach actionPerformed and go out as numbered parameter
 * changes through the ParameterChangeListener, which may return a warning text to show. The shared
 * flag fEventsEnabled gates widget events: it stays false until the first LoadSetupControls and is
 * cleared whenever code fills widgets, so those programmatic changes are not sent back as
 * commands. The timing list panel calls back into LoadEntry, SaveEntry, SelectedEntryChanged and
 * DeleteEntry, and a previewed entry's sync values are shown in red until the live values are
 * reloaded.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.gmodules.AccessManager;
import com.renberen.gmodules.TimingInteractivePanel;
import com.renberen.gmodules.TimingListCommandListener;
import com.renberen.gmodules.TimingListPanel;
import com.renberen.gmodules.VideoTimingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as the action listener for its buttons and boxes, the document listener of the four
 * network fields, and the command listener of the output timing list panel, so all UI traffic
 * comes through the methods below.
 */
public class SetupControlFrame extends JFrame implements TimingListCommandListener,
															ActionListener,
															DocumentListener{

	static final long serialVersionUID = 1L;

	/**
	 * Gate for widget events: while false, actionPerformed(ActionEvent) drops every event. It
	 * starts false, so nothing is handled until LoadSetupControls has filled the controls once.
	 */
	boolean fEventsEnabled = false;
	protected JTabbedPane SettingsTabPane = new JTabbedPane();
	JPanel BckgContainer = new JPanel();
	JPanel OutputContainer = new JPanel();
	JPanel SystemContainer = new JPanel();

	/**
	 * Foreground colour of labels that show values from the unit, as opposed to caption labels.
	 */
	public static final Color FLabelColor = new Color(0, 0, 164);
	/**
	 * Flag value compared against timing buffer elements: "1" at element 12 means interlaced, and
	 * at elements 10 and 11 it means a positive sync polarity.
	 */
	private static final String SN_ONE = "1";
	
	/**
	 * Scan type texts passed along with the timing name to the timing panel.
	 */
	private static final String PROGRESS_SCAN_STR = "Progressive";
	private static final String INTERLACED_SCAN_STR ="Interlaced";
	/**
	 * A host name must start with a letter or digit and continue with letters, digits or hyphens;
	 * an empty name is handled before this pattern is tried.
	 */
	private static final String HOST_NAME_REGEX = "^([a-zA-Z0-9])+([a-zA-Z0-9-])*$";
	private static final String HOST_NAME_REGEX_1CHAR = "^([a-zA-Z0-9])$";
	/**
	 * Action command shared by the sync format box and the horizontal frequency field.
	 */
	private static final String AUXPANEL_ACTSTR = "_auxpnlactstr_";
	private final String ParsErrorHStr =" Parsing Error "; 

	/**
	 * Offered baud rates; LoadSetupControls selects the unit's reported rate by matching one of
	 * these strings exactly.
	 */
	private static final String[] BaudRateBoxItems = {"9600", "19200", "38400" , "57600", "115200"};
	
	/**
	 * Indicator colours for the temperature and power supply alarm panels.
	 */
	static final Color NOALARM_PCOLOR = Color.GREEN;
	static final Color ALARM_PCOLOR = Color.RED;
	
	
	/**
	 * Set when the user ticks the suppress box in the alarm dialog and cleared once no alarm is
	 * active; it silences the combined dialog for all three alarms, not just temperature.
	 */
	boolean fSupressTempWarn = false;
	protected JPanel OutputTimingSyncPanel = new JPanel();
	/**
	 * True only while the modal dialog from ShowAlarmMessage is open.
	 */
	protected boolean fAlarmDialogShown;
	Border rsdb_border;
	JLabel BgSrcTypeLabel = new JLabel();
	AccessManager pAccessManager=null;
	Border border1;
	Border border2;
	Border border3;
	VideoTimingPanel OutputTimingPanel;
	/**
	 * Output timing list; it reports user commands back to this frame through the
	 * TimingListCommandListener methods, and those callbacks act only when the panel name matches
	 * this panel's name.
	 */
	TimingListPanel OutputTListPanel = new TimingListPanel("outplist", this, true);
	Border border4;
	JPanel OutputTimingMainPanel = new JPanel();
	TitledBorder titledBorder5;
	JTextField GtwField = new JTextField();
	JTextField IPAddressField = new JTextField();
	JTextField SMaskField = new JTextField();
	JTextField HostNameField = new JTextField();
	JPanel NetSetContainer = new JPanel();
	JLabel jLabel30 = new JLabel();
	JCheckBox EchoCheckBox = new JCheckBox("Echo On");
	JButton NetsCancelButton = new JButton();
	JButton NetsApplyButton = new JButton();
	JPanel SerPortContainer = new JPanel();
	JLabel jLabel31 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JLabel jLabel210 = new JLabel();
	JLabel jLabel211 = new JLabel();
	TitledBorder titledBorder8;
	TitledBorder titledBorder9;
	TitledBorder titledBorder10;
																


	JLabel ProdIDTitleLabel  = new JLabel();
    JLabel MACAddrTitleLabel  = new JLabel();
	JLabel SerNumTitleLabel  = new JLabel();
	JLabel WCPVerTitleLabel  = new JLabel("Control Panel Version:");
	JLabel FirmVerTitleLabel  = new JLabel();

    JLabel WCPVersionLabel;
	JLabel FrmwVLabel = new JLabel();
	JLabel ProductIDLabel = new JLabel();
    JLabel MACAddrLabel = new JLabel();
	JLabel SerNumberLabel = new JLabel();
	
																
	TitledBorder titledBorder11;
	JPanel SysInfoContainer = new JPanel();
	/**
	 * Test pattern choices; the selected string is sent unchanged as parameter 419.
	 */
	static final String[] OctoTPBoxItems = new String[] {"OFF", "BARS", "HBARS", "GRID", "RAMPS"};
	/**
	 * Sync format choices; GetOptmAuxPanelStr sends the selected index plus 3, so these entries
	 * map to 3, 4 and 5.
	 */
	static final String[] SyncFormatBoxItems = new String[] {"3-Wire","4-Wire","5-Wire"};
	
	

	protected JPanel OutterBckgContainer = new JPanel(new GridBagLayout());
	TitledBorder titledBorder13;
	JComboBox TestPatternBox;
	JLabel TestPatternLabel = new JLabel();
	TitledBorder titledBorder15;

	private static final String SRCTYPE_ACTSTR = " _srctypebtn_ ";
	private static final String INTRADJ_ACTSTR = "_intradjsbtn_";
	JButton BckgRefreshBtn = new JButton();
	
	SolidColorPanel pSolidColorPanel;
	Border border6;
	Border border7;
	Border border8;
	TitledBorder titledBorder18;
	Border border9;
	TitledBorder titledBorder19;
	Border border10;
	TitledBorder titledBorder20;
	Border border11;
	TitledBorder titledBorder21;
	JComboBox BaudRateBox;
	JPanel SysMonContainer = new JPanel();
	TitledBorder titledBorder22;
	JLabel BoardTempTitleLabel = new JLabel();
	JLabel PwrSupATitleLabel = new JLabel();
	JLabel PwrSupBTitleLabel = new JLabel();
	JLabel BoardTempLabel = new JLabel("0");
	JPanel AlarmPanelPSB = new JPanel();
	Border border12;
	Border border13;
	JPanel TempAlarmPanel = new JPanel();
	JPanel AlarmPanelPSA = new JPanel();
	JLabel TempTitleLabel = new JLabel();
	JPanel AlarmContainer = new JPanel();
	TitledBorder titledBorder23;
	FlowLayout flowLayout5 = new FlowLayout();

	GridBagLayout gridBagLayout12 = new GridBagLayout();
	GridBagLayout gridBagLayout14 = new GridBagLayout();
	GridBagLayout gridBagLayout17 = new GridBagLayout();
	GridBagLayout gridBagLayout20 = new GridBagLayout();
	GridBagLayout gridBagLayout21 = new GridBagLayout();
	GridBagLayout gridBagLayout22 = new GridBagLayout();
	GridBagLayout gridBagLayout23 = new GridBagLayout();
	GridBagLayout gridBagLayout24 = new GridBagLayout();
	GridBagLayout gridBagLayout25 = new GridBagLayout();
	GridBagLayout gridBagLayout26 = new GridBagLayout();
	JPanel jPanel21 = new JPanel();
	Border border14;
	TitledBorder titledBorder24;
	TitledBorder titledBorder25;
	
	/**
	 * Source of every displayed value; it also receives SetParam calls, and its command processor
	 * is switched off after a reboot request.
	 */
	CmnCmdManager pCmdManager;
	
	/**
	 * Receives every user change as component id, window, parameter id and value; it is never null
	 * after construction.
	 */
	protected ParameterChangeListener pParamChangeListener;

	JPanel TPtrPanel = new JPanel(new FlowLayout(7, 5, 0));
	JPanel jPanel1 = new JPanel();

	JRadioButton HrzRampRBtn;
	JRadioButton VertRampRBtn;
	JRadioButton SolidColorRBtn;
	JPanel RmpsPanel = new JPanel();
	TimingInteractivePanel IntrAdjPanel;
	/**
	 * Its ProductID chooses the network apply path and whether background source init runs, and
	 * its ProductFaceName is shown as the product id.
	 */
	ProductConfiguration ProdConfig;
	
	/**
	 * Component id passed as the first argument of the parameter changes this frame sends, except
	 * the follow-up call after a test pattern change.
	 */
	protected int CompID;
	TitledBorder titledBorder26;
	JLabel jLabel1 = new JLabel();
	JComboBox SyncFormatBox = new JComboBox(SetupControlFrame.SyncFormatBoxItems);
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();
	/**
	 * Texts of the polarity buttons; the button text itself holds the current polarity.
	 */
	static final String PLUS_STR = "+";
	static final String MINUS_STR = "-";
	JButton HSyncPolBtn = new JButton(PLUS_STR);
	JButton VSyncPolBtn = new JButton(PLUS_STR);
	JLabel jLabel8 = new JLabel();
	JFormattedTextField HFreqField = new JFormattedTextField();
	JLabel jLabel11 = new JLabel();
	JLabel VFreqLabel = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Stores the collaborators, creates the child panels and then builds the layout. The order
   * matters: the listener must be resolved before SolidColorPanel and TimingInteractivePanel
   * receive it, and OutputTimingPanel and WCPVersionLabel must exist before jbInit places and
   * styles them. The frame starts hidden at 530 by 460.
   */
  public SetupControlFrame(int CompID, String ImgPath, CmnCmdManager pCmdManager, 
								  ParameterChangeListener PrmCngListener,
                                  String WCPVersion, ProductConfiguration ProdConfig, AccessManager pAccessManager) {
    this.pCmdManager = pCmdManager;
	this.CompID = CompID;
	this.pAccessManager = pAccessManager;
	this.ProdConfig = ProdConfig;
	
	OutputTimingPanel = new VideoTimingPanel(this, "otp_pnl",pAccessManager);
	// Without a supplied listener a do-nothing one is used, so later calls need no null checks.
	if(PrmCngListener == null)
		this.pParamChangeListener = new DefaultParameterChangeListener();
	else
		this.pParamChangeListener = PrmCngListener;
	pSolidColorPanel = new SolidColorPanel(CompID, ProdConfig, ImgPath, pParamChangeListener);
	IntrAdjPanel = new TimingInteractivePanel(CompID, ImgPath, pParamChangeListener);

	setSize(530, 460);
	setVisible(false);
    setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath, "logo_icon.gif")));
    WCPVersionLabel = new JLabel(WCPVersion);
	getContentPane().add(SettingsTabPane, BorderLayout.CENTER);
    // Any exception from jbInit is printed and swallowed, and construction still completes.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Turns a button into an image-only button: <ImgName>_unp.gif is the normal icon, and
   * <ImgName>_prs.gif serves as both the pressed and the selected icon. The preferred size is the
   * normal icon's size plus 3 pixels of width, so a 20 by 16 icon gives 23 by 16, and that is also
   * the minimum size.
   */
  public static void SetFButtonStyle(String ImgPath, AbstractButton jbtn, String ImgName){
	jbtn.setMargin(new Insets(0,0,0,0));
	jbtn.setFocusable(false);
	jbtn.setContentAreaFilled(false);
	jbtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName+"_unp.gif")));
	jbtn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName+"_prs.gif")));
	jbtn.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName+"_prs.gif")));
	jbtn.setBorderPainted(false);
	jbtn.setPreferredSize(new Dimension(jbtn.getIcon().getIconWidth()+3, jbtn.getIcon().getIconHeight()));
	jbtn.setMinimumSize(jbtn.getPreferredSize());
	
  }

  /**
   * Entry point for all registered widgets. Events are ignored while fEventsEnabled is false,
   * which is how programmatic updates avoid sending commands.
   */
  public void actionPerformed(ActionEvent event) {
	String jst = event.getActionCommand();
	if(fEventsEnabled)
		actionPerformed(jst, event.getSource());
  }

  /**
   * Dispatches on the action command; the first matching branch handles the event and returns.
   * Because it is public, a direct call bypasses the fEventsEnabled gate.
   */
  public void actionPerformed(String jst, Object srcobj){
		// Both polarity buttons share one action command, so this branch serves either one and
		// srcobj tells which was pressed. Outside edit mode a press reloads every control from the
		// unit, putting back the live polarity. In edit mode it flips the pressed button between +
		// and -.
		if(jst.equals(HSyncPolBtn.getActionCommand())){
			if(!OutputTimingPanel.isEditBoxChecked()){
				LoadSetupControls();
			}
			else{
		    	JButton sbtn = (JButton) srcobj;
		    	if(sbtn.getText().equals(PLUS_STR)){
					sbtn.setText(MINUS_STR);
				}		    		
				else{
					sbtn.setText(PLUS_STR);
				}
			}
			return;
			}

				
		// The sync format box or the frequency field changed. Outside edit mode the controls are
		// reloaded, restoring the unit's values; in edit mode the change is kept for the next
		// send.
		if(jst.equals(AUXPANEL_ACTSTR)){
			if(!OutputTimingPanel.isEditBoxChecked()){
				LoadSetupControls();
			}
			return;
			}

		// The edit box was toggled. Turning edit on restyles the sync controls for editing.
		// Turning it off sends parameter 405 with the timing panel's string followed by
		// GetOptmAuxPanelStr, and shows any text the listener returns as a warning.
		if(jst.equals(OutputTimingPanel.GetEditBoxActionCmd())){
			SetOptmAuxPanelEnabledForEdit(OutputTimingPanel.isEditBoxChecked());
    		if(!OutputTimingPanel.isEditBoxChecked()){
    			String rets = pParamChangeListener.ParameterChanged(CompID, -1, 405, 
															OutputTimingPanel.GetTimingStr()+GetOptmAuxPanelStr());
	    		if(rets!=null)
	    	   		JOptionPane.showMessageDialog(this, rets, " Output timing", JOptionPane.WARNING_MESSAGE);
    		}
    		return;
    		}

	   // Sends the chosen pattern as 419, then makes a second call with component 100, window 0,
	   // parameter 0 and no value.
	   if(jst.equals(TestPatternBox.getActionCommand())){
			pParamChangeListener.ParameterChanged(this.CompID, -1, 419, 
													  		TestPatternBox.getSelectedItem());
			pParamChangeListener.ParameterChanged(100, 0, 0, null);
			return;
			}

	   // The echo state is sent as a Boolean object, not as text.
	   if(jst.equals(EchoCheckBox.getActionCommand())){
			pParamChangeListener.ParameterChanged(this.CompID, -1, 413, 
													  				new Boolean(EchoCheckBox.isSelected()));
			return;
			}
			
	   if(jst.equals(BaudRateBox.getActionCommand())){
			pParamChangeListener.ParameterChanged(this.CompID, -1, 412, 
															BaudRateBox.getSelectedItem());
			return;
			}

	   // Refilling the four fields fires the document listeners, which enable Apply, so Apply is
	   // disabled again right after.
	   if(jst.equals(NetsCancelButton.getActionCommand())){
	  		InitNetworkControls(pCmdManager);
			NetsApplyButton.setEnabled(false);
			return;
			}
	 
	   // Apply validates all four fields first; on failure CheckNetworkControls has already warned
	   // and restored the bad field, and nothing is sent.
	   if(jst.equals(NetsApplyButton.getActionCommand())){
	   		if(CheckNetworkControls()){
	   			String stemp = HostNameField.getText();
	   			// An empty host name is sent as two double-quote characters instead of an empty
	   			// string.
	   			if(stemp.equals(""))
	   				stemp = "\"\"";
				// Host name, IP address, subnet mask and gateway go out in that order as 408, 605,
				// 606 and 607.
				pParamChangeListener.ParameterChanged(this.CompID, -1, 408, stemp);
				pParamChangeListener.ParameterChanged(this.CompID, -1, 605, 
                   											IPAddressField.getText());
				pParamChangeListener.ParameterChanged(this.CompID, -1, 606, 
							                    				SMaskField.getText());
				pParamChangeListener.ParameterChanged(this.CompID, -1, 607, 
															GtwField.getText());
			
				// Products 10 and 11 get a warning followed by SetParam(257, "ALL"); every other
				// product goes through SystemRebootDialog, which also turns communication off.
				if(ProdConfig.ProductID==10 || ProdConfig.ProductID==11){
					JOptionPane.showMessageDialog(this, "New network settings will be applied and as a result the connection may be lost.\nThe application may require restart", " Network parameters", JOptionPane.WARNING_MESSAGE);
					pCmdManager.SetParam(257, "ALL");
				}
				else
					SystemRebootDialog(this);
			}
			return;
			}
			
	   // All three ramp radio buttons share this command, so each of them lands here and is
	   // consumed with no further action.
	   if(jst.equals(VertRampRBtn.getActionCommand())){
			return;
			}

  }

  /**
   * Shows the restart warning. After the user closes it, sends parameter 603 with no value and
   * disables communication on the command processor.
   */
  public void SystemRebootDialog(Component cParent){
  		JOptionPane.showMessageDialog(cParent, 
				"The unit must be restarted and WCP must be refreshed in your browser for the changes to take effect\nPress OK to reboot unit now",
				" Restart Warning", JOptionPane.WARNING_MESSAGE);
	   	pParamChangeListener.ParameterChanged(CompID, -1, 603, null);
	   	pCmdManager.GetCmdProcessor().SetCommEnabled(false);
  }
  
  /**
   * Creates borders, sizes, layouts and listener wiring for all three tabs. fEventsEnabled is
   * still false here, so any events that setup calls cause are dropped.
   */
  private void jbInit() throws Exception {
 
    titledBorder26 = new TitledBorder("");
    OutterBckgContainer.setLayout(new GridBagLayout());
    TestPatternBox = new JComboBox(OctoTPBoxItems);
    // Sharing AUXPANEL_ACTSTR makes actionPerformed treat these two controls as one case.
    SyncFormatBox.setActionCommand(AUXPANEL_ACTSTR);
    HFreqField.setActionCommand(AUXPANEL_ACTSTR);

	SyncFormatBox.addActionListener(this);
	HFreqField.addActionListener(this);

	
	HSyncPolBtn.setFocusable(false);
	VSyncPolBtn.setFocusable(false);
	HSyncPolBtn.addActionListener(this);
	VSyncPolBtn.addActionListener(this);
	HSyncPolBtn.setMaximumSize(new Dimension(30, 25));
	HSyncPolBtn.setMinimumSize(new Dimension(30, 25));
	HSyncPolBtn.setPreferredSize(new Dimension(30, 25));
	// VSyncPolBtn copies this command, so the two buttons cannot be told apart by command;
	// actionPerformed uses the event source instead.
	HSyncPolBtn.setActionCommand("_syncbtns_");
	HSyncPolBtn.setMargin(new Insets(2, 5, 2, 5));
	
	VSyncPolBtn.setMaximumSize(new Dimension(30, 25));
	VSyncPolBtn.setMinimumSize(new Dimension(30, 25));
	VSyncPolBtn.setPreferredSize(new Dimension(30, 25));
	VSyncPolBtn.setActionCommand(HSyncPolBtn.getActionCommand());
	VSyncPolBtn.setMargin(new Insets(2, 5, 2, 5));
	SolidColorRBtn = new JRadioButton("Solid Color",true);
	VertRampRBtn = new JRadioButton("Vertical Ramp",false);
	HrzRampRBtn = new JRadioButton("Horizontal Ramp",false);
	HrzRampRBtn.setMaximumSize(new Dimension(110, 23));
	HrzRampRBtn.setMinimumSize(new Dimension(110, 23));
	HrzRampRBtn.setPreferredSize(new Dimension(110, 23));
	VertRampRBtn.setMaximumSize(new Dimension(110, 23));
	VertRampRBtn.setMinimumSize(new Dimension(110, 23));
	VertRampRBtn.setPreferredSize(new Dimension(110, 23));
	RmpsPanel.setMinimumSize(new Dimension(10, 30));
	RmpsPanel.setPreferredSize(new Dimension(10, 30));
	RmpsPanel.setLayout(new FlowLayout());
	OutputTimingSyncPanel.setLayout(gridBagLayout1);
	OutputTimingSyncPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
					Color.white, new Color(148, 145, 140)), " Output Timing "));
	jLabel1.setText("Sync Format:");
	jLabel2.setText("H.Sync Polarity:");
	jLabel4.setText("V.Sync Polarity:");
	jLabel8.setText("H. Frequency:");
	HFreqField.setText("");
	jLabel11.setText("V. Frequency:");
	VFreqLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	VFreqLabel.setText("80000");
	VFreqLabel.setForeground(FLabelColor);
	BaudRateBox = new JComboBox(BaudRateBoxItems);
	// The group makes the three ramp choices mutually exclusive, with Solid Color selected at
	// start.
	ButtonGroup rmpsgrp = new ButtonGroup();
	rmpsgrp.add(VertRampRBtn);
	rmpsgrp.add(HrzRampRBtn);
	rmpsgrp.add(SolidColorRBtn);

    rsdb_border = BorderFactory.createCompoundBorder(
											BorderFactory.createBevelBorder(BevelBorder.RAISED,
											     Color.white, Color.white,
	       									  		new Color(103, 101, 98), new Color(148, 145, 140)),
											 BorderFactory.createEmptyBorder(2,2,2,2));
    border1 = BorderFactory.createEmptyBorder();
    border2 =  BorderFactory.createEtchedBorder(
           								    Color.white, new Color(148, 145, 140));
    border3 = BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white,
            new Color(103, 101, 98), new Color(148, 145, 140));
    border4 =  BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140));
    titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(
										Color.white, new Color(148, 145, 140)), " Output Timing ");
    titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(
           								Color.white, new Color(148, 145, 140)), " Network Settings ");
    titledBorder9 =  new TitledBorder("");
    titledBorder10 = new TitledBorder(BorderFactory.createEtchedBorder(
            									Color.white, new Color(148, 145, 140)), " Serial Port ");
    titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(
											Color.white, new Color(148, 145, 140)), " Info ");
    titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(
            							Color.white, new Color(148, 145, 140)), " Background ");
    titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(
            							Color.white, new Color(148, 145, 140)), " Source ");
    border6 = new EtchedBorder(EtchedBorder.RAISED,new Color(255, 255, 255),new Color(148, 145, 140));
    border7 =  BorderFactory.createEtchedBorder(
								Color.white, new Color(148, 145, 140));
    border8 = BorderFactory.createBevelBorder(BevelBorder.RAISED,
    			Color.white, Color.white,
        		new Color(103, 101, 98), new Color(148, 145, 140));
    titledBorder18 = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white,
            new Color(103, 101, 98), new Color(148, 145, 140)), "");
    border9 = BorderFactory.createEmptyBorder();
    titledBorder19 = new TitledBorder(border9, " Selected Window ");
    border10 =  BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140));
    titledBorder20 = new TitledBorder(border10, " Image List ");
    border11 = BorderFactory.createEmptyBorder();
    titledBorder22 = new TitledBorder(BorderFactory.createEtchedBorder(
            							Color.white, new Color(148, 145, 140)), " System Monitor ");
    border12 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
            Color.gray,SystemColor.activeCaptionText,new Color(124, 0, 0),new Color(178, 0, 0));
    border13 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
            Color.white, Color.white,
            new Color(124, 124, 124),new Color(178, 178, 178));
    titledBorder23 = new TitledBorder(BorderFactory.createEtchedBorder(
            							Color.white, new Color(148, 145, 140)), " Alarms ");
    border14 =  BorderFactory.createEtchedBorder(
            							Color.white, new Color(148, 145, 140));
    titledBorder25 = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140)), " Window Layouts ");
	BgSrcTypeLabel.setForeground(FLabelColor);
	TestPatternBox.setMinimumSize(new Dimension(83, 21));
	TestPatternBox.setPreferredSize(new Dimension(83, 21));
	SysMonContainer.setBorder(titledBorder22);
	SysMonContainer.setLayout(gridBagLayout23);
	BoardTempTitleLabel.setText("Board Temperature:");
	PwrSupATitleLabel.setText("Power Supply A:");
	PwrSupBTitleLabel.setText("Power Supply B:");
	BoardTempLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	BoardTempLabel.setForeground(FLabelColor);
	WCPVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	FrmwVLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	AlarmPanelPSB.setBackground(NOALARM_PCOLOR);
	AlarmPanelPSB.setBorder(border13);
	AlarmPanelPSB.setMinimumSize(new Dimension(12, 12));
	AlarmPanelPSB.setPreferredSize(new Dimension(12, 12));
	TempAlarmPanel.setBorder(border13);
	TempAlarmPanel.setMinimumSize(new Dimension(12, 12));
	TempAlarmPanel.setOpaque(true);
	TempAlarmPanel.setPreferredSize(new Dimension(12, 12));
	TempAlarmPanel.setBackground(NOALARM_PCOLOR);
	AlarmPanelPSA.setBorder(border13);
	AlarmPanelPSA.setMinimumSize(new Dimension(12, 12));
	AlarmPanelPSA.setPreferredSize(new Dimension(12, 12));
	AlarmPanelPSA.setBackground(NOALARM_PCOLOR);
	TempTitleLabel.setText("Temperature:");
	AlarmContainer.setBorder(titledBorder23);
	AlarmContainer.setLayout(gridBagLayout22);
	MACAddrLabel.setMaximumSize(new Dimension(98, 15));
	MACAddrLabel.setMinimumSize(new Dimension(98, 15));
	MACAddrLabel.setPreferredSize(new Dimension(98, 15));
	MACAddrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	MACAddrLabel.setText("0");
	SerNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	SerNumberLabel.setText("0");
	ProductIDLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	ProductIDLabel.setText("0");
	SerPortContainer.setLayout(gridBagLayout26);
	OutputTimingMainPanel.setMinimumSize(new Dimension(22, 115));
	OutputTimingMainPanel.setPreferredSize(new Dimension(22, 115));
	TPtrPanel.add(TestPatternLabel, null);
	TPtrPanel.add(TestPatternBox, null);
	OutterBckgContainer.add(pSolidColorPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 4, 0, 5), 132, 10));
	RmpsPanel.add(SolidColorRBtn, null);
	RmpsPanel.add(HrzRampRBtn, null);
	RmpsPanel.add(VertRampRBtn, null);
	OutterBckgContainer.add(TPtrPanel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 4, 0, 11), 269, 6));
	OutterBckgContainer.add(jPanel1,  new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 4, 0, 5), 421, 219));
	// All three ramp buttons share the vertical ramp command.
	VertRampRBtn.setActionCommand("_rampbx_");
	HrzRampRBtn.setActionCommand(VertRampRBtn.getActionCommand());
	SolidColorRBtn.setActionCommand(VertRampRBtn.getActionCommand());
	VertRampRBtn.addActionListener(this);
	HrzRampRBtn.addActionListener(this);
	SolidColorRBtn.addActionListener(this);
	TestPatternBox.addActionListener(this);
	TestPatternBox.setActionCommand("_tptrnbx_");
	BaudRateBox.addActionListener(this);
	BaudRateBox.setActionCommand("_baudrtbox_");
	EchoCheckBox.addActionListener(this);
	EchoCheckBox.setActionCommand("_echchkbx_");
	NetsApplyButton.addActionListener(this);
	NetsApplyButton.setActionCommand("nets_aplbtn");
	NetsApplyButton.setFocusable(false);
	NetsCancelButton.addActionListener(this);
	NetsCancelButton.setActionCommand("nets_cnlbtn");
	NetsCancelButton.setFocusable(false);
	BckgRefreshBtn.setMargin(new Insets(2, 2, 2, 2));
	BckgRefreshBtn.setText("Refresh");
	OutputContainer.setLayout(gridBagLayout17);
	OutputTimingMainPanel.setBorder(titledBorder5);
	OutputTimingMainPanel.setLayout(new BorderLayout());
	HFreqField.setHorizontalAlignment(SwingConstants.RIGHT);
	// Any edit in the four network fields enables Apply through the DocumentListener methods.
	GtwField.getDocument().addDocumentListener(this);
	IPAddressField.getDocument().addDocumentListener(this);
	SMaskField.getDocument().addDocumentListener(this);
	HostNameField.getDocument().addDocumentListener(this);
	SystemContainer.setLayout(gridBagLayout25);
	GtwField.setHorizontalAlignment(SwingConstants.RIGHT);
	GtwField.setMinimumSize(new Dimension(105, 20));
	GtwField.setPreferredSize(new Dimension(105, 20));
	NetSetContainer.setPreferredSize(new Dimension(250, 230));
	NetSetContainer.setMinimumSize(new Dimension(250, 230));
	jLabel30.setHorizontalAlignment(SwingConstants.TRAILING);
	jLabel30.setText("Subnet Mask:");
	SMaskField.setHorizontalAlignment(SwingConstants.RIGHT);
	SMaskField.setMinimumSize(new Dimension(105, 20));
	SMaskField.setPreferredSize(new Dimension(105, 20));
	EchoCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
	EchoCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
	EchoCheckBox.setMaximumSize(new Dimension(69, 23));
	EchoCheckBox.setMinimumSize(new Dimension(69, 23));
	EchoCheckBox.setPreferredSize(new Dimension(69, 23));
	HostNameField.setMinimumSize(new Dimension(105, 20));
	HostNameField.setPreferredSize(new Dimension(105, 20));
	HostNameField.setHorizontalAlignment(SwingConstants.RIGHT);
	NetsCancelButton.setText("Cancel");
	NetsCancelButton.setMargin(new Insets(2, 5, 2, 5));
	NetsCancelButton.setPreferredSize(new Dimension(49, 21));
	NetsCancelButton.setMinimumSize(new Dimension(49, 21));
	NetsCancelButton.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
	IPAddressField.setMinimumSize(new Dimension(105, 20));
	IPAddressField.setPreferredSize(new Dimension(105, 20));
	IPAddressField.setHorizontalAlignment(SwingConstants.RIGHT);
	NetsApplyButton.setText("Apply");
	NetsApplyButton.setMargin(new Insets(2, 5, 2, 5));
	NetsApplyButton.setPreferredSize(new Dimension(45, 21));
	NetsApplyButton.setMinimumSize(new Dimension(45, 21));
	SerPortContainer.setBorder(titledBorder10);
	SerPortContainer.setMinimumSize(new Dimension(220, 85));
	SerPortContainer.setPreferredSize(new Dimension(220, 85));
	jLabel31.setText("Baud Rate:");
	jLabel15.setHorizontalAlignment(SwingConstants.TRAILING);
	jLabel15.setText("Default Gateway:");
	jLabel210.setHorizontalAlignment(SwingConstants.TRAILING);
	jLabel210.setText("Host Name:");
	jLabel211.setHorizontalAlignment(SwingConstants.TRAILING);
	jLabel211.setText("IP Address:");
	NetSetContainer.setBorder(titledBorder8);
	NetSetContainer.setLayout(gridBagLayout21);
	HostNameField.setText("");
	ProductIDLabel.setMaximumSize(new Dimension(108, 15));
	ProductIDLabel.setMinimumSize(new Dimension(108, 15));
	ProductIDLabel.setPreferredSize(new Dimension(108, 15));
	ProdIDTitleLabel.setText("Product ID:");
	MACAddrTitleLabel.setText("MAC Address:");
	SerNumTitleLabel.setText("Serial Number:");
	FirmVerTitleLabel.setText("Firmware Version:");
	WCPVersionLabel.setMaximumSize(new Dimension(108, 15));
	WCPVersionLabel.setMinimumSize(new Dimension(108, 15));
	WCPVersionLabel.setPreferredSize(new Dimension(108, 15));
	SysInfoContainer.setBorder(titledBorder11);
	SysInfoContainer.setMinimumSize(new Dimension(440, 180));
	SysInfoContainer.setPreferredSize(new Dimension(440, 180));
	SysInfoContainer.setLayout(gridBagLayout24);
	FrmwVLabel.setMaximumSize(new Dimension(108, 15));
	FrmwVLabel.setMinimumSize(new Dimension(108, 15));
	FrmwVLabel.setPreferredSize(new Dimension(108, 15));
	FrmwVLabel.setText("0.01");
	SerNumberLabel.setMaximumSize(new Dimension(108, 15));
	SerNumberLabel.setMinimumSize(new Dimension(108, 15));
	SerNumberLabel.setPreferredSize(new Dimension(108, 15));
	BckgContainer.setLayout(gridBagLayout20);
	OutterBckgContainer.setBorder(titledBorder13);
	TestPatternLabel.setText("Test Pattern:");
	OutputTimingSyncPanel.setMinimumSize(new Dimension(210, 170));
	OutputTimingSyncPanel.setPreferredSize(new Dimension(210, 170));
	// Output tab rows: the timing panel spans both columns on row 0, the sync panel and
	// interactive panel sit side by side on row 1, the timing list is on row 2, and jPanel21 on
	// row 3 has weight 1.0.
	OutputContainer.add(OutputTListPanel,    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 5), 437, 0));
	OutputContainer.add(OutputTimingMainPanel,  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 5), 427, 0));
	OutputContainer.add(OutputTimingSyncPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
	OutputContainer.add(IntrAdjPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
	OutputContainer.add(jPanel21, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	// Tab order is Output Timing, Background, System.
	SettingsTabPane.addTab("Output Timing", OutputContainer);
	SettingsTabPane.addTab("Background", BckgContainer);
	SettingsTabPane.addTab("System", SystemContainer);
	BckgContainer.add(OutterBckgContainer,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 73, 5), 11, 5));
	NetSetContainer.add(NetsApplyButton,      new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 9, 12, 10), 5, -1));
	NetSetContainer.add(NetsCancelButton,       new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 7, 12, 0), 1, -1));
	NetSetContainer.add(IPAddressField,      new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 14), 6, 0));
	NetSetContainer.add(jLabel211,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 36, 0, 0), 0, 0));
	NetSetContainer.add(jLabel210,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 37, 0, 0), 0, 0));
	NetSetContainer.add(HostNameField,        new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 14), 6, 0));
	NetSetContainer.add(SMaskField,    new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 14), 6, 0));
	NetSetContainer.add(jLabel30,        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 27, 0, 0), 0, 0));
	NetSetContainer.add(GtwField,   new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 14), 6, 0));
	NetSetContainer.add(jLabel15,        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 7, 0, 0), 0, 0));
	SerPortContainer.add(jLabel31,                                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(35, 25, 0, 0), 0, 0));
	SerPortContainer.add(BaudRateBox,          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(35, 8, 0, 27), 24, 0));
	SerPortContainer.add(EchoCheckBox,                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 49, 45), 0, 0));
	SysInfoContainer.add(ProdIDTitleLabel,                         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 13, 0, 38), 0, 0));
	SysInfoContainer.add(FirmVerTitleLabel,                           new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 0), 0, 0));
	SysInfoContainer.add(SerNumTitleLabel,                         new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 20), 0, 0));
	SysInfoContainer.add(MACAddrTitleLabel,                           new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 19), 0, 0));
	SysInfoContainer.add(WCPVerTitleLabel,       new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 0), 0, 0));
	SysInfoContainer.add(ProductIDLabel,       	new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	SysInfoContainer.add(FrmwVLabel,                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
	SysInfoContainer.add(SerNumberLabel,               new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
	SysInfoContainer.add(MACAddrLabel,                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 12, 0));
	SysInfoContainer.add(WCPVersionLabel,        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
	// System tab: network settings and serial port sit side by side on row 0, and the info panel
	// spans both columns on row 1.
	SystemContainer.add(NetSetContainer,      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
	SystemContainer.add(SerPortContainer,      new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
	SystemContainer.add(SysInfoContainer,    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 22, 5), 0, 0));
	ProductIDLabel.setForeground(FLabelColor);
	FrmwVLabel.setForeground(FLabelColor);
	SerNumberLabel.setForeground(FLabelColor);
	MACAddrLabel.setForeground(FLabelColor);
	WCPVersionLabel.setForeground(FLabelColor);
	OutputTimingMainPanel.add(OutputTimingPanel, BorderLayout.CENTER);
	AlarmContainer.add(TempTitleLabel,                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 13, 0, 18), 0, 0));
	AlarmContainer.add(PwrSupATitleLabel,                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 13, 0, 0), 0, 0));
	AlarmContainer.add(PwrSupBTitleLabel,                            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 13, 12, 0), 0, 0));
	AlarmContainer.add(AlarmPanelPSB,                         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 44, 12, 23), 0, 0));
	AlarmContainer.add(AlarmPanelPSA,                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 44, 0, 23), 0, 0));
	AlarmContainer.add(TempAlarmPanel,                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 44, 0, 23), 0, 0));
	SysMonContainer.add(BoardTempTitleLabel,                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 40, 0, 0), 0, 0));
	SysMonContainer.add(AlarmContainer,                    new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 5, 6, 4), 0, 0));
	// Sync panel rows, top to bottom: sync format, horizontal frequency, vertical frequency, H
	// polarity, V polarity.
	OutputTimingSyncPanel.add(jLabel1,                                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 28, 0));
	OutputTimingSyncPanel.add(SyncFormatBox,                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 5), 51, 0));
	OutputTimingSyncPanel.add(VSyncPolBtn,                         new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 58, 7, 5), 0, 0));
	OutputTimingSyncPanel.add(jLabel2,                                        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 8, 0, 0), 16, 0));
	OutputTimingSyncPanel.add(HSyncPolBtn,                         new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(7, 58, 0, 5), 0, 0));
	OutputTimingSyncPanel.add(jLabel4,                                         new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 8, 13, 0), 15, 0));
	OutputTimingSyncPanel.add(HFreqField,                              new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 16, 6, 5), 71, 0));
	OutputTimingSyncPanel.add(jLabel8,                                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 24, 0));
	OutputTimingSyncPanel.add(VFreqLabel,                                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 16, 0, 5), 47, 0));
	OutputTimingSyncPanel.add(jLabel11,                                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 0, 0), 23, 0));
  }

  /**
   * Replaces the list entries, then reloads all controls so the current timing name is looked up
   * in the new list.
   */
  public void SetTimingList(String[] tmlist){
  	OutputTListPanel.SetList(tmlist);
	LoadSetupControls();
  	}

  /**
   * Forwards a load request as parameter 403 with the entry number as text; only the output list
   * panel is handled.
   */
  public void LoadEntry(String PanelName, int entry_number){
  	if(PanelName.equals(OutputTListPanel.getName())){
		pParamChangeListener.ParameterChanged(CompID, -1, 403,
	                                       									   String.valueOf(entry_number));
    	return;
    	}
  	}

  /**
   * Sends the name as 404 before the number as 601. An empty name is replaced by two double
   * quotes, as the host name is.
   */
  public void SaveEntry(String PanelName, int entry_number, String entry_name){
  	if(entry_name.length() == 0)
  		entry_name = "\"\"";
  	if(PanelName.equals(OutputTListPanel.getName())){
		pParamChangeListener.ParameterChanged(CompID, -1, 404,
                                                      			  		entry_name);
		pParamChangeListener.ParameterChanged(CompID, -1, 601,
													   String.valueOf(entry_number));
    	}
  	}

  /**
   * Shows either a previewed list entry or the live timing. In preview with a buffer, the buffer
   * fills the timing panel and its element 12 decides interlaced. Otherwise the eight porch, sync
   * and active values come from the unit, timing number 0 is named Custom timing, and other
   * numbers index the list. Both paths then set the preview state of the timing panel and of the
   * sync controls.
   */
  public void SelectedEntryChanged(String PanelName, int entry_number, boolean fPreviewMode, String[] TimingValueBuf){
  	if(PanelName.equals(OutputTListPanel.getName())){
  		if(fPreviewMode && TimingValueBuf != null){
			OutputTimingPanel.SetTimingValues(TimingValueBuf);
			String sigtype = PROGRESS_SCAN_STR;
			if(TimingValueBuf[12].equals(SN_ONE))
				sigtype = INTERLACED_SCAN_STR;
			OutputTimingPanel.SetTimingName(OutputTListPanel.GetListEntry(entry_number), sigtype);
	  		}
  		else{
			OutputTimingPanel.SetTimingValues(new String[] {
							pCmdManager.GetOutputPropertyStr("_HORIZ_FRONT_PORCH"), 
											pCmdManager.GetOutputPropertyStr("_HORIZ_SYNC"),
													pCmdManager.GetOutputPropertyStr("_HORIZ_BACK_PORCH"),
													pCmdManager.GetOutputPropertyStr("_HORIZ_ACTIVE"),
													pCmdManager.GetOutputPropertyStr("_VERT_FRONT_PORCH"),
													pCmdManager.GetOutputPropertyStr("_VERT_SYNC"),
													pCmdManager.GetOutputPropertyStr("_VERT_BACK_PORCH"),
													pCmdManager.GetOutputPropertyStr("_VERT_ACTIVE")} );
			int tmgnumber = pCmdManager.getOutputProperty("OUTPUT_TIMING_", "_NUMBER");
			String sigtype = PROGRESS_SCAN_STR;
			if(pCmdManager.GetOutputPropertyStr("_INTERLACE").equalsIgnoreCase("ON"))
				sigtype = INTERLACED_SCAN_STR;
			if(tmgnumber == 0)
				OutputTimingPanel.SetTimingName("Custom timing", sigtype);
	  		else
				OutputTimingPanel.SetTimingName(OutputTListPanel.GetListEntry(tmgnumber), sigtype);

  			}
  		OutputTimingPanel.SetPreviewModeEnabled(fPreviewMode);
  		SetOptmAuxPanelPreviewModeEnabled(fPreviewMode, TimingValueBuf);

		validate();
  		}
  	}

  /**
   * Fills the sync format, polarity and frequency controls from either a preview buffer, in red,
   * or the unit's live properties, in normal colours. fEventsEnabled is saved, cleared and
   * restored around the updates so that setting the box and fields does not trigger
   * actionPerformed.
   */
  public void SetOptmAuxPanelPreviewModeEnabled(boolean flag, String[] tmgvals){
 	double vfreq;
  	DecimalFormat dcfmt;
  	int selind = 0;
  	boolean fIntSaved = fEventsEnabled;
	fEventsEnabled = false;
  	if(flag && tmgvals != null){
	  	SyncFormatBox.setForeground(Color.RED);
	  	HSyncPolBtn.setForeground(Color.RED);
	  	VSyncPolBtn.setForeground(Color.RED);
	  	HFreqField.setForeground(Color.RED);
	  	VFreqLabel.setForeground(Color.RED);
	    try{
  		// The vertical frequency is element 8 divided by the sum of elements 4 to 7. For example,
  		// 31469 / (10 + 2 + 33 + 480) = 59.9409..., which the ##.## format shows as 59.94.
  		vfreq = (Double.parseDouble(tmgvals[8])/
  		          (Double.parseDouble(tmgvals[4])+Double.parseDouble(tmgvals[5])+Double.parseDouble(tmgvals[6])+
  		          		Double.parseDouble(tmgvals[7])));
  		dcfmt = new DecimalFormat("##.##");
  		VFreqLabel.setText(dcfmt.format(vfreq));
  		// Elements 10 and 11 are the H and V polarities: "1" shows +, and anything else shows -.
  		if(tmgvals[10].equals(SN_ONE))
  			HSyncPolBtn.setText(PLUS_STR);
  		else
  			HSyncPolBtn.setText(MINUS_STR);
			if(tmgvals[11].equals(SN_ONE))
  			VSyncPolBtn.setText(PLUS_STR);
  		else
  			VSyncPolBtn.setText(MINUS_STR);
		HFreqField.setText(tmgvals[8]);
		// T selects Tri-Level, which is not one of the list items. The box is made editable only
		// around setSelectedItem, because a non-editable JComboBox ignores an item that is not in
		// its list.
		if(tmgvals[9].equalsIgnoreCase("T")){
				SyncFormatBox.setEditable(true);
  				SyncFormatBox.setSelectedItem("Tri-Level");
  				SyncFormatBox.setEditable(false);
				}
		else{
			// "4" and "5" pick 4-Wire and 5-Wire; any other value falls back to index 0, which is
			// 3-Wire.
			if(tmgvals[9].equals("4"))
				selind = 1;
			if(tmgvals[9].equals("5"))
				selind = 2;
  			SyncFormatBox.setSelectedIndex(selind);
			}
	    }
  		catch(Exception e){}
  	    	// Preview values are shown in the non-edit look.
  	    	SetOptmAuxPanelEnabledForEdit(false);
  		}
	else{
	  	SyncFormatBox.setForeground(Color.BLACK);
	  	HSyncPolBtn.setForeground(Color.BLACK);
	  	VSyncPolBtn.setForeground(Color.BLACK);
	  	HFreqField.setForeground(Color.BLACK);
	  	VFreqLabel.setForeground(FLabelColor);

 		try{
  		HSyncPolBtn.setText(pCmdManager.GetOutputPropertyStr("_HORIZ_SYNC_POLARITY"));
			VSyncPolBtn.setText(pCmdManager.GetOutputPropertyStr("_VERT_SYNC_POLARITY"));
			// setValue with an Integer makes getValue return a Number, which the cast in
			// GetOptmAuxPanelStr relies on.
			HFreqField.setValue(new Integer(pCmdManager.GetOutputProperty("_HORIZ_FREQUENCY")));
			VFreqLabel.setText(pCmdManager.GetOutputPropertyStr("_VERT_FREQUENCY"));
			// Only the text before the first hyphen is used, so "Tri-Level" gives Tri and "4-Wire"
			// gives 4.
			StringTokenizer stkn = new StringTokenizer(pCmdManager.GetOutputPropertyStr("_SYNC_FORMAT"), "-");
			String stemp = stkn.nextToken();
			if(stemp.equalsIgnoreCase("Tri")){
				SyncFormatBox.setEditable(true);
  				SyncFormatBox.setSelectedItem("Tri-Level");
  				SyncFormatBox.setEditable(false);
				}
			else{
				if(stemp.equals("4"))
					selind = 1;
				if(stemp.equals("5"))
					selind = 2;
  				SyncFormatBox.setSelectedIndex(selind);
				}
  		}
  		catch(Exception e){
  			System.out.println("Parsing Error: can not init output timing sync panel");
  		}

	  	}
		// Restores the caller's gate state instead of forcing true, so LoadSetupControls keeps
		// events off until it has finished.
		fEventsEnabled = fIntSaved;
  	}


	/**
	 * Switches the sync controls between the edit look (white) and the view look (default button
	 * background). Only the frequency field's editability changes; the buttons and the box stay
	 * enabled either way.
	 */
	public void SetOptmAuxPanelEnabledForEdit(boolean flag){
		if(flag){
			HSyncPolBtn.setBackground(Color.WHITE);
			VSyncPolBtn.setBackground(Color.WHITE);
			HFreqField.setBackground(Color.WHITE);
			SyncFormatBox.setBackground(Color.WHITE);
			SyncFormatBox.setSelectedIndex(SyncFormatBox.getSelectedIndex());
			}
		else{
			// A fresh JButton supplies the look-and-feel default background.
			Color defclr = (new JButton()).getBackground();
			HSyncPolBtn.setBackground(defclr); 
			VSyncPolBtn.setBackground(defclr); 
			HFreqField.setBackground(defclr);
			SyncFormatBox.setBackground(defclr);
			}
		HFreqField.setEditable(flag);
		}

  /**
   * Each of the three document callbacks just enables Apply.
   */
  public void removeUpdate(DocumentEvent e){
	NetsApplyButton.setEnabled(true);
	}
					   
  public void changedUpdate(DocumentEvent e){
 	NetsApplyButton.setEnabled(true);
 	}
 	
   public void insertUpdate(DocumentEvent e){
 	NetsApplyButton.setEnabled(true);
 	}

 	/**
 	 * Checks host name, IP address, subnet mask and gateway in that order and stops at the first
 	 * failure. A failure shows a warning, restores that field from the unit and returns false. A
 	 * blank or all-space host name is cleared and accepted.
 	 */
 	protected boolean CheckNetworkControls(){
			if(HostNameField.getText().trim().equals("")){
				HostNameField.setText("");
				}
	 		else{	
					if(!Pattern.matches(HOST_NAME_REGEX, HostNameField.getText())){
						JOptionPane.showMessageDialog(null, "Illegal host name", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
                   		// "_none_" from the unit means no host name and is shown as empty text.
                   		String HostStr = pCmdManager.GetSystemPropertyStr("SYSTEM_HOSTNAME");
                      	if(HostStr.equals("_none_"))
                       		HostStr = "";
						HostNameField.setText(HostStr);
						requestFocus();
						return false;
						}
	            }

				// IPAddressParser returns null for anything other than four integer parts, each in
				// 0 to 255.
				if(IPAddressParser(IPAddressField.getText())==null){
					JOptionPane.showMessageDialog(this, "Invalid IP address", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
					IPAddressField.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_IP_ADDRESS"));
					requestFocus();
					return false;
					}
				if(IPAddressParser(SMaskField.getText())==null){
					JOptionPane.showMessageDialog(this, "Invalid subnet mask", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
					SMaskField.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_SUBNET_MASK"));
					requestFocus();
					return false;
					}
				if(IPAddressParser(GtwField.getText())==null){
					JOptionPane.showMessageDialog(this, "Invalid default gateway", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
					GtwField.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_GATEWAY_IP"));
					requestFocus();
					return false;
					}
		return true;
	}
	
	protected void CheckRampOptions(){
	}

/**
 * Reloads using the frame's own command manager.
 */
public void LoadSetupControls(){
	LoadSetupControls(pCmdManager);
	}

/**
 * Refreshes every control from the given manager with events off, then sets fEventsEnabled to
 * true; this is also what first enables events after construction. A null manager returns at once
 * and leaves the gate unchanged.
 */
public void LoadSetupControls(CmnCmdManager pCmdManager){
	if(pCmdManager == null) return;
	fEventsEnabled = false;
	OutputTimingPanel.SetTimingValues(new String[] { pCmdManager.GetOutputPropertyStr("_HORIZ_FRONT_PORCH"), 
													pCmdManager.GetOutputPropertyStr("_HORIZ_SYNC"),
													pCmdManager.GetOutputPropertyStr("_HORIZ_BACK_PORCH"),
													pCmdManager.GetOutputPropertyStr("_HORIZ_ACTIVE"),
													pCmdManager.GetOutputPropertyStr("_VERT_FRONT_PORCH"),
													pCmdManager.GetOutputPropertyStr("_VERT_SYNC"),
													pCmdManager.GetOutputPropertyStr("_VERT_BACK_PORCH"),
													pCmdManager.GetOutputPropertyStr("_VERT_ACTIVE")} );
	int tmgnumber = pCmdManager.getOutputProperty("OUTPUT_TIMING_", "_NUMBER");
	String sigtype = pCmdManager.GetOutputPropertyStr("_INTERLACE");
	// A null interlace property, or any value other than ON, counts as progressive.
	if(sigtype!=null && sigtype.equalsIgnoreCase("ON"))
		sigtype = INTERLACED_SCAN_STR;
	else
		sigtype = PROGRESS_SCAN_STR;
	if(tmgnumber == 0)
		OutputTimingPanel.SetTimingName("Custom timing", sigtype);
	else
		OutputTimingPanel.SetTimingName(OutputTListPanel.GetListEntry(tmgnumber), sigtype);
	validate();
	// Leaves preview: the timing panel, the list panel and the sync controls all return to the
	// live, non-edit display.
	OutputTimingPanel.SetPreviewModeEnabled(false);
	OutputTListPanel.SetPreviewModeEnabled(false);
  	SetOptmAuxPanelPreviewModeEnabled(false, null);
  	SetOptmAuxPanelEnabledForEdit(false);

  	// Background source init runs only for products 1, 2, 4 and 5.
  	if(ProdConfig.ProductID == 4 || 
  			ProdConfig.ProductID == 5 ||
  			ProdConfig.ProductID == 1 ||
  			ProdConfig.ProductID == 2){
  		
  		InitBckgSrc(pCmdManager);
  	}
		// Filling the network fields enables Apply through the document listeners, so it is
		// disabled right after.
		InitNetworkControls(pCmdManager);
		NetsApplyButton.setEnabled(false);
		// Selects the matching baud string; a rate not in BaudRateBoxItems leaves the previous
		// selection in place.
		BaudRateBox.setSelectedItem(pCmdManager.GetSystemPropertyStr("SERIAL_PORT_1_BAUD_RATE"));
		// The echo box is ticked only for exactly "ON".
		EchoCheckBox.setSelected(pCmdManager.GetSystemPropertyStr("SERIAL_PORT_1_ECHO").equals("ON"));
		ProductIDLabel.setText(ProdConfig.ProductFaceName);
		FrmwVLabel.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_FW_VERSION"));
		SerNumberLabel.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_SERIAL_NUMBER"));
		// The MAC address is shown as the upper-cased high part, a colon, then the upper-cased low
		// part.
		MACAddrLabel.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_MAC_ADDR_HI").toUpperCase()+":"+
		pCmdManager.GetSystemPropertyStr("SYSTEM_MAC_ADDR_LO").toUpperCase());
		// The temperature text is cut at its first period when that period is past position 0. So
		// "45.6" shows as "45 C", while ".5" keeps its text because the index is 0.
		String stemp = pCmdManager.GetSystemPropertyStr("SYSTEM_BOARD_TEMPERATURE");
		int indx = stemp.indexOf('.'); 
		if(indx > 0)
			stemp = stemp.substring(0, indx);
		BoardTempLabel.setText(stemp+" C");
		fEventsEnabled = true;
	}


	/**
	 * Copies host name, IP address, mask and gateway from the unit; Cancel and LoadSetupControls
	 * both use it. It reads only system properties, so the base CmdManager type is enough.
	 */
	protected void InitNetworkControls(CmdManager pCmdManager){
		String HostStr = pCmdManager.GetSystemPropertyStr("SYSTEM_HOSTNAME");
		if(HostStr.equals("_none_"))
			HostStr = "";
		HostNameField.setText(HostStr);
		IPAddressField.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_IP_ADDRESS"));
		SMaskField.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_SUBNET_MASK"));
		GtwField.setText(pCmdManager.GetSystemPropertyStr("SYSTEM_GATEWAY_IP"));
	}
	
	private void InitBckgSrc(CmnCmdManager pCmdManager){
	}

	/**
	 * Joins the date and time from two spinners as year, month, day, hour, minute and second,
	 * separated by single spaces and without zero padding. Both spinners must hold Date values, or
	 * the casts fail.
	 */
	public static String GetFormattedDate(JSpinner datespnr, JSpinner timespnr){
		SimpleDateFormat tsfmt = new SimpleDateFormat("H m s");
		SimpleDateFormat dsfmt = new SimpleDateFormat("yyyy M d ");
		String rets;
		rets = dsfmt.format((Date)datespnr.getValue());
		rets += tsfmt.format((Date)timespnr.getValue());
		return rets;
	}

	/**
	 * Builds the sync fields that follow the timing string: frequency, sync format index plus 3, H
	 * polarity as 1 or 0, V polarity as 1 or 0, and a fixed 0, each preceded by a space. For
	 * 31469, 4-Wire, + and -, the result is " 31469 4 1 0 0".
	 */
	public String GetOptmAuxPanelStr(){
		Number val = (Number)HFreqField.getValue();
		String rets = " "+val.toString();
		rets += (" "+(SyncFormatBox.getSelectedIndex()+3));
		if(HSyncPolBtn.getText().equals(PLUS_STR)) rets += " 1";
		else rets += " 0";
		if(VSyncPolBtn.getText().equals(PLUS_STR)) rets += " 1";
		else rets += " 0";
		rets += " 0";
		return rets;
	}
	
	/**
	 * Shows a modal warning with a suppress checkbox and returns whether the user ticked it.
	 */
	protected boolean ShowAlarmMessage(String titlestr, String msgstr){
		JPanel cntpanel = new JPanel(new BorderLayout());
	    JCheckBox WarnSuprChkBox = new JCheckBox("Do not show this message again");
	    cntpanel.add(new JLabel(msgstr), BorderLayout.CENTER);
   		cntpanel.add(WarnSuprChkBox, BorderLayout.SOUTH);

		fAlarmDialogShown = true;
		JOptionPane.showMessageDialog(this, cntpanel, titlestr, JOptionPane.WARNING_MESSAGE);
		fAlarmDialogShown = false;
		return WarnSuprChkBox.isSelected();
	}

	/**
	 * Refreshes the temperature text and the three indicator colours, then shows one combined
	 * alarm dialog unless it is suppressed. A temperature alarm of "YES" in any case raises the
	 * alarm. A power sense of "NO" in any case marks that supply as failed, and a null sense
	 * reading counts as no alarm.
	 */
	public void UpdateAlarms(CmdManager pCmdManager){
		String TempWarnMsg = null; 
		String PSAWarnMsg = null;
		String PSBWarnMsg = null;
		
		String stemp = pCmdManager.GetSystemPropertyStr("SYSTEM_BOARD_TEMPERATURE");
		int indx = stemp.indexOf('.'); 
		if(indx > 0)
			stemp = stemp.substring(0, indx);
		BoardTempLabel.setText(stemp+" C");

		if(pCmdManager.GetSystemPropertyStr("SYSTEM_TEMPERATURE_ALARM").toUpperCase().equals("YES")){
			TempAlarmPanel.setBackground(ALARM_PCOLOR);
			TempWarnMsg = "Warning! Maximum temperature exceeded.";
			}
		else
			TempAlarmPanel.setBackground(NOALARM_PCOLOR);

		stemp = pCmdManager.GetSystemPropertyStr("SYSTEM_POWER_SENSE_A");
		if(stemp!=null && stemp.toUpperCase().equals("NO")){
			AlarmPanelPSA.setBackground(ALARM_PCOLOR);
			PSAWarnMsg = "Warning! Power supply A failed.";
			}
		else
			AlarmPanelPSA.setBackground(NOALARM_PCOLOR);
	
		stemp = pCmdManager.GetSystemPropertyStr("SYSTEM_POWER_SENSE_B");
		if(stemp!=null && stemp.toUpperCase().equals("NO")){
			AlarmPanelPSB.setBackground(ALARM_PCOLOR);
			PSBWarnMsg = "Warning! Power supply B failed.";
			}
		else
			AlarmPanelPSB.setBackground(NOALARM_PCOLOR);
	
		// With every alarm clear, suppression is reset, so the next alarm shows the dialog again.
		if(TempWarnMsg==null && PSAWarnMsg==null && PSBWarnMsg==null){
			fSupressTempWarn = false;
			return;
			}

		// The messages are joined with trailing spaces. The user's choice in the dialog decides
		// whether later calls stay quiet while any alarm persists.
		if(!fSupressTempWarn){
			String alrmmsg = new String();
			if(TempWarnMsg != null)
				alrmmsg += (TempWarnMsg+" ");
			if(PSAWarnMsg != null)
				alrmmsg += (PSAWarnMsg+" ");
			if(PSBWarnMsg != null)
				alrmmsg += (PSBWarnMsg+" ");
			fSupressTempWarn = ShowAlarmMessage(" Alarms", alrmmsg);
			}
	}

	/**
	 * Splits the text into exactly four parts, parses each with Integer.parseInt, requires 0 to
	 * 255, and rejoins them with periods and without leading zeros, so parts 010, 0, 0 and 1 come
	 * back as 10.0.0.1. Any failure, including a null input, returns null.
	 */
	public static String IPAddressParser(String ipstr){
		String rets = new String();
		int[] ipaddrbuf = new int[4];
		try{
			String[] parsebuf = ipstr.split("\\x2E");
			if(parsebuf.length != 4)
				throw(new Exception());
			for(int i = 0; i < 4; i ++ ){
				ipaddrbuf[i] = Integer.parseInt(parsebuf[i]);
				if(ipaddrbuf[i]<0 || ipaddrbuf[i]>255)
					throw(new Exception());
				rets += String.valueOf(ipaddrbuf[i]);
				if(i < 3)
					rets += ".";
				}
			}
		catch(Exception e){
			return null;
			}
		return rets;
	}

  /**
   * Deletion goes out as 602 with the entry number. Unlike the other calls it passes window 0, and
   * it does not check which panel asked.
   */
  public void DeleteEntry(String PanelName, int entry_number){
	pParamChangeListener.ParameterChanged(CompID, 0, 602,
                                                              		String.valueOf(entry_number));
  }

  
  /**
   * Fallback listener: it ignores every change and returns null, so the warning dialogs that test
   * the returned text never appear.
   */
  class DefaultParameterChangeListener implements ParameterChangeListener{
  	
	public String ParameterChanged(int CompID, int CurrentWindow, int ParamID, Object ParamValue){
		return null;
  		}
  
  	public void CurrentWindowChanged(int CurrentWindow){
  		}
  	}


}
