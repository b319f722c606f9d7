/*
 * Builds a hidden three-tab Swing settings window (Output Timing, Background, System). Its
 * controls show output and system properties read from a command manager, and user edits go out as
 * numbered parameter changes through a ParameterChangeListener. The constructor stores the
 * collaborators and creates the timing and colour subpanels, then calls jbInit, which wires
 * listeners and lays out the tabs. LoadSetupControls copies current device values into the
 * controls with fEventsEnabled cleared, so actionPerformed ignores the events that this loading
 * fires. The frame also handles callbacks from its timing list, forwarding load, save and delete
 * requests, and UpdateAlarms refreshes the temperature and power indicators and can show a warning
 * that the user may suppress.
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
 * Acts as the action listener for its own buttons and combo boxes, as the document listener for
 * the four network text fields, and as the TimingListCommandListener of its output timing list, so
 * user actions on these controls arrive through methods of this class.
 */
public class SetupControlFrame extends JFrame implements TimingListCommandListener, ActionListener, DocumentListener
{
	static final long serialVersionUID = 1L;

	/**
	 * Gate checked by actionPerformed(ActionEvent). It is false until LoadSetupControls finishes,
	 * and it is cleared while controls are filled from code, so the action events that
	 * setSelectedItem or setSelectedIndex fire on combo boxes are not sent back as parameter
	 * changes.
	 */
	boolean fEventsEnabled = false;

	/**
	 * Holds the three tabs that jbInit adds, in the order Output Timing, Background, System.
	 */
	protected JTabbedPane SettingsTabPane = new JTabbedPane();
	JPanel BckgContainer = new JPanel();
	JPanel OutputContainer = new JPanel();
	JPanel SystemContainer = new JPanel();

	/**
	 * Dark blue used for value labels that show device data; VFreqLabel returns to this colour
	 * when preview mode ends.
	 */
	public static final Color FLabelColor = new Color(0,0,164);

	/**
	 * Timing flags in a preview array, such as scan type and sync polarities, count as set only
	 * when they equal this string exactly.
	 */
	private static final String SN_ONE = "1";
	private static final String PROGRESS_SCAN_STR = "Progressive";
	private static final String INTERLACED_SCAN_STR = "Interlaced";
	/**
	 * Shared action command of the sync format box and the horizontal frequency field, so a change
	 * to either one reaches the same branch of actionPerformed.
	 */
	private static final String AUXPANEL_ACTSTR = "_auxpnlactstr_";

	/**
	 * Title of the warning dialogs that CheckNetworkControls shows for rejected network values.
	 */
	private final String ParsErrorHStr = " Parsing Error ";

	/**
	 * Choices in BaudRateBox. LoadSetupControls selects the reported rate by string, so the
	 * selection changes only when the device string equals one of these items.
	 */
	private static final String[] BaudRateBoxItems = {"9600", "19200", "38400", "57600", "115200"};

	/**
	 * Background colours of the three alarm indicator squares: green while a condition is clear,
	 * red while UpdateAlarms finds it raised.
	 */
	static final Color NOALARM_PCOLOR = Color.GREEN;
	static final Color ALARM_PCOLOR = Color.RED;

	/**
	 * Holds the state of the "do not show again" box from the last alarm dialog. While it is true,
	 * UpdateAlarms recolours the indicators without showing a dialog; it goes back to false once
	 * every alarm has cleared.
	 */
	boolean fSupressTempWarn = false;

	/**
	 * Bordered grid holding the sync format, frequency and polarity controls; jbInit places it in
	 * row 1, column 0 of the Output Timing tab.
	 */
	protected JPanel OutputTimingSyncPanel = new JPanel();

	Border rsdb_border;

	JLabel BgSrcTypeLabel = new JLabel();

	/**
	 * Set in the constructor; the same object is passed to the output timing panel.
	 */
	AccessManager pAccessManager = null;


	Border border1;


	/**
	 * Makes an image-only button with no margin, fill or border. Icons come from resource sRes:
	 * sImg plus "_unp.gif" is the normal icon, and sImg plus "_prs.gif" serves as both the pressed
	 * and the selected icon. The button is sized from the normal icon afterwards.
	 */
	public static void SetFButtonStyle(String sRes, AbstractButton pBtn, String sImg)
	{
		pBtn.setMargin(new Insets(0, 0, 0, 0));
		pBtn.setFocusable(false);
		pBtn.setContentAreaFilled(false);
		pBtn.setIcon(new ImageIcon(ResourceManager.GetResource(sRes, sImg + "_unp.gif")));
		pBtn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(sRes, sImg + "_prs.gif")));
		pBtn.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(sRes, sImg + "_prs.gif")));
		pBtn.setBorderPainted(false);

		// Width is the icon width plus 3 pixels and height is the icon height, so a 40x20 image
		// gives a 43x20 preferred and minimum size.
		Dimension dSize = new Dimension(pBtn.getIcon().getIconWidth() + 3, pBtn.getIcon().getIconHeight());
		pBtn.setPreferredSize(dSize);
		pBtn.setMinimumSize(pBtn.getPreferredSize());
	}


	/**
	 * Drops every event while fEventsEnabled is false; otherwise it passes on the action command
	 * string with the source object.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if (fEventsEnabled)
			actionPerformed(command, e.getSource());
	}

	/**
	 * Dispatches by comparing the command with each control's own action command; the first match
	 * wins and an unmatched command does nothing. A direct call skips the fEventsEnabled gate.
	 * Both sync polarity buttons share one command, so the first branch serves either one and uses
	 * oSrc to tell which button fired.
	 */
	public void actionPerformed(String command, Object oSrc)
	{
		// Polarity click: outside edit mode the click is discarded by reloading every control from
		// the device. In edit mode the clicked button toggles between "+" and "-", and
		// GetOptmAuxPanelStr later reads that label back as 1 or 0.
		if (command.equals(HSyncPolBtn.getActionCommand()))
		{
			if ( !OutputTimingPanel.isEditBoxChecked() )
				LoadSetupControls();
			else
			{
				// oSrc must be the JButton that fired the event, because its own label is flipped
				// here.
				JButton btn = (JButton)oSrc;
				if (btn.getText().equals(PLUS_STR))
					btn.setText(MINUS_STR);
				else
					btn.setText(PLUS_STR);
			}
		}
		else if (command.equals(AUXPANEL_ACTSTR))
		{
			// A sync format or frequency change outside edit mode also restores the device values.
			// In edit mode the change is kept until the edit box is cleared.
			if ( !OutputTimingPanel.isEditBoxChecked() )
				LoadSetupControls();
		}
		else if (command.equals(OutputTimingPanel.GetEditBoxActionCmd()))
		{
			// The edit box was toggled. Turning it on whitens the sync controls and makes the
			// frequency field editable; turning it off greys them again.
			boolean fEditStage = OutputTimingPanel.isEditBoxChecked();

			SetOptmAuxPanelEnabledForEdit(fEditStage);
			// Leaving edit mode commits the edit as parameter 405. The value is the timing panel's
			// string followed directly by GetOptmAuxPanelStr, whose output begins with its own
			// space separator.
			if ( !fEditStage)
			{
				pParamChangeListener.ParameterChanged(CompID, -1,
					405,
					OutputTimingPanel.GetTimingStr() + GetOptmAuxPanelStr() );
			}
		}
		else if (command.equals(TestPatternBox.getActionCommand()))
		{
			// Sends the selected pattern name from OctoTPBoxItems as the value of parameter 419.
			pParamChangeListener.ParameterChanged(
					CompID, -1, 419, TestPatternBox.getSelectedItem());
			// A second change, with component 100, zeros for the other two IDs and no value,
			// always follows the pattern change.
			pParamChangeListener.ParameterChanged(100, 0, 0, null);
		}
		else if (command.equals(EchoCheckBox.getActionCommand()))
		{
			// Echo state is sent as a Boolean object rather than as text, unlike the other serial
			// port setting.
			pParamChangeListener.ParameterChanged(
					CompID, -1, 413, new Boolean( EchoCheckBox.isSelected()) );
		}
		else if (command.equals(BaudRateBox.getActionCommand()))
		{
			// Baud rate is sent as the selected item string, for example "115200".
			pParamChangeListener.ParameterChanged(
					CompID, -1, 412, BaudRateBox.getSelectedItem());
		}
		else if (command.equals(NetsCancelButton.getActionCommand()))
		{
			// Cancel discards edits by reloading the four network fields from the device. The
			// setText calls fire document events that enable Apply, so Apply is disabled again
			// after the reload.
			InitNetworkControls(pCmdManager);
			// Must run after InitNetworkControls; the other order would leave Apply enabled by the
			// reload.
			NetsApplyButton.setEnabled( false );
		}
		else if (command.equals(NetsApplyButton.getActionCommand()))
		{
			// Apply goes ahead only when all four fields pass validation; CheckNetworkControls has
			// already warned the user and restored the bad field when it returns false.
			if ( CheckNetworkControls() )
			{
				String sHostName = HostNameField.getText();
				// An empty host name is sent as a pair of double quotes rather than as an empty
				// string; SaveEntry does the same for empty entries.
				if ( sHostName.equals("") )
					sHostName = "\"\"";
				pParamChangeListener.ParameterChanged(
						CompID, -1, 408, sHostName);
				pParamChangeListener.ParameterChanged(
						CompID, -1, 605, IPAddressField.getText());
				pParamChangeListener.ParameterChanged(
						CompID, -1, 606, SMaskField.getText());
				pParamChangeListener.ParameterChanged(
						CompID, -1, 607, GtwField.getText());

				// Products 10 and 11 get a connection warning and a direct SetParam call on the
				// command manager. All other products go through SystemRebootDialog instead.
				if ( ProdConfig.ProductID == 10 ||
					ProdConfig.ProductID == 11)
				{
					JOptionPane.showMessageDialog(this,
							"New network settings will be applied and as a result the connection may be lost.\nThe application may require restart", " Network parameters", JOptionPane.WARNING_MESSAGE);
					// This call goes to the command manager directly, not through
					// pParamChangeListener like the four changes above.
					pCmdManager.SetParam( 257, "ALL" );
				}
				else
					SystemRebootDialog( this );
			}
		}
		else if (command.equals(VertRampRBtn.getActionCommand()))
		{
		}
	}

	/**
	 * Shows a modal restart warning. Once it is dismissed, sends parameter 603 with no value and
	 * turns off communication on the manager's command processor. It is public and takes its own
	 * parent, so other components can show the same sequence.
	 */
	public void SystemRebootDialog(Component parentCmp)
	{
		JOptionPane.showMessageDialog(parentCmp,
				"The unit must be restarted and WCP must be refreshed in your browser for the changes to take effect\nPress OK to reboot unit now", " Restart Warning", JOptionPane.WARNING_MESSAGE);
		pParamChangeListener.ParameterChanged(CompID, -1, 603, null);
		// Runs after the parameter change, so 603 is sent before communication is disabled.
		pCmdManager.GetCmdProcessor().SetCommEnabled( false );
	}

	Border border2;
	Border border3;
	Border border4;


	JPanel OutputTimingMainPanel = new JPanel();

	TitledBorder titledBorder5;
	TitledBorder titledBorder8;
	TitledBorder titledBorder9;

	/**
	 * Network fields. Each has this frame as its document listener, so any text change, typed or
	 * set from code, enables NetsApplyButton.
	 */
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

	TitledBorder titledBorder10;
	TitledBorder titledBorder11;
	TitledBorder titledBorder13;
	TitledBorder titledBorder15;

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
	JLabel ProdIDTitleLabel = new JLabel();
	JLabel MACAddrTitleLabel = new JLabel();
	JLabel SerNumTitleLabel = new JLabel();
	JLabel WCPVerTitleLabel = new JLabel("WCP Version:");
	JLabel FirmVerTitleLabel = new JLabel();
	JLabel WCPVersionLabel;
	JLabel FrmwVLabel = new JLabel();
	JLabel ProductIDLabel = new JLabel();
	JLabel MACAddrLabel = new JLabel();
	JLabel SerNumberLabel = new JLabel();
	JPanel SysInfoContainer = new JPanel();
	JComboBox BaudRateBox;
	Border border12;
	Border border13;
	TitledBorder titledBorder22;
	JPanel SysMonContainer = new JPanel();
	JLabel BoardTempTitleLabel = new JLabel();
	JLabel PwrSupATitleLabel = new JLabel();
	JLabel PwrSupBTitleLabel = new JLabel();
	JLabel BoardTempLabel = new JLabel("0");
	JPanel AlarmPanelPSB = new JPanel();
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
	 * Source of every displayed device property. LoadSetupControls() with no argument uses it, and
	 * the Cancel and Apply branches, SelectedEntryChanged and CheckNetworkControls read from it
	 * directly.
	 */
	CmnCmdManager pCmdManager;

	/**
	 * Receives each outgoing change as (component ID, extra info, parameter ID, value). It is
	 * never null after construction, because the constructor puts a do-nothing default in place of
	 * a null argument.
	 */
	protected ParameterChangeListener pParamChangeListener;

	/**
	 * Do-nothing listener used when the constructor gets null, so the calls on
	 * pParamChangeListener in this class need no null checks.
	 */
	class DefaultParameterChangeListener implements ParameterChangeListener
	{
		/**
		 * Ignores every change and returns null.
		 */
		public String ParameterChanged(int iCompID, int iAddInfo, int iParamID, Object oValue)
		{
			return null;
		}

		public void CurrentWindowChanged(int iCurrentWindow)
		{
		}
	}

	/**
	 * The order of steps matters: OutputTimingPanel, the resolved listener and both subpanels must
	 * exist before jbInit places them, and WCPVersionLabel is created here before jbInit styles
	 * it. The frame starts hidden, and its labels keep their initial text until LoadSetupControls
	 * runs.
	 */
	public SetupControlFrame(int iCompID, String sResDir,
			CmnCmdManager iCmdManager, ParameterChangeListener iParamChangeListener,
			String sVersionStr, ProductConfiguration iProdConfig, AccessManager iAccessManager)
	{
		pCmdManager = iCmdManager;
		CompID = iCompID;
		pAccessManager = iAccessManager;
		ProdConfig = iProdConfig;
		// Built here rather than as a field initializer because it needs the access manager
		// argument; jbInit later puts it in the centre of OutputTimingMainPanel.
		OutputTimingPanel = new VideoTimingPanel(this, "otp_pnl", iAccessManager);
		if (iParamChangeListener == null)
			pParamChangeListener = new DefaultParameterChangeListener();
		else
			pParamChangeListener = iParamChangeListener;
		// Both subpanels receive the resolved listener, so they report changes by the same route
		// as this frame, including the no-op default.
		pSolidColorPanel = new SolidColorPanel(iCompID, iProdConfig, sResDir, pParamChangeListener);
		IntrAdjPanel = new TimingInteractivePanel(iCompID, sResDir, pParamChangeListener);
		// For product 11 the interactive adjustment panel starts disabled, and
		// SetEnabledControlLocked(true) is called on it.
		if ( iProdConfig.ProductID == 11 )
		{
			IntrAdjPanel.SetPanelEnabled( false );
			IntrAdjPanel.SetEnabledControlLocked( true );
		}

		this.setSize(530, 460);
		this.setVisible( false );
		this.setIconImage(Toolkit.getDefaultToolkit().createImage(
				ResourceManager.GetResource(sResDir, "logo_icon.gif")));
		WCPVersionLabel = new JLabel( sVersionStr );
		this.getContentPane().add(SettingsTabPane, BorderLayout.CENTER);

		// init the controls
		try
		{
			// Exceptions from jbInit are printed and swallowed, so the constructor still returns
			// even if layout fails part way.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	TitledBorder titledBorder26;

	/**
	 * Bordered column of the Background tab: solid colour panel, then the test pattern row, then
	 * jPanel1, in rows 0 to 2.
	 */
	protected JPanel OutterBckgContainer = new JPanel(new GridBagLayout());
	/**
	 * Test pattern choices; the selected string itself is the value sent as parameter 419.
	 */
	static final String[] OctoTPBoxItems = {"OFF","BARS","HBARS","GRID","RAMPS"};
	JComboBox TestPatternBox;
	JLabel TestPatternLabel = new JLabel();

	private static final String SRCTYPE_ACTSTR = " _srctypebtn_ ";
	private static final String INTRADJ_ACTSTR = "_intradjsbtn_";
	JButton BckgRefreshBtn = new JButton();

	SolidColorPanel pSolidColorPanel;

	/**
	 * Builds the component tree: it sets action commands and registers this frame as listener,
	 * creates the borders, fixes sizes and label texts, and places components with
	 * GridBagConstraints in the three tabs. Some controls used here are declared further down the
	 * class; they are still ready, because every instance field initializer runs before the
	 * constructor body calls this method.
	 */
	private void jbInit() throws Exception
	{
		titledBorder26 = new TitledBorder("");
		OutterBckgContainer.setLayout(new GridBagLayout());
		// TestPatternBox and BaudRateBox are created here rather than as fields, so they exist
		// only after jbInit has run.
		TestPatternBox = new JComboBox(OctoTPBoxItems);

		// Giving both controls AUXPANEL_ACTSTR makes actionPerformed treat a change to either the
		// same way.
		SyncFormatBox.setActionCommand( AUXPANEL_ACTSTR );
		HFreqField.setActionCommand( AUXPANEL_ACTSTR );
		SyncFormatBox.addActionListener( this );
		HFreqField.addActionListener( this );

		HSyncPolBtn.setFocusable(false);
		VSyncPolBtn.setFocusable(false);
		HSyncPolBtn.addActionListener( this );
		VSyncPolBtn.addActionListener( this );
		// Sets the H polarity button's maximum, minimum and preferred sizes all to 30x25; the V
		// button copies these values below.
		HSyncPolBtn.setMaximumSize( new Dimension(30, 25) );
		HSyncPolBtn.setMinimumSize( HSyncPolBtn.getMaximumSize() );
		HSyncPolBtn.setPreferredSize( HSyncPolBtn.getMaximumSize() );

		// Both polarity buttons get this one command, so actionPerformed matches either click
		// through HSyncPolBtn.getActionCommand().
		HSyncPolBtn.setActionCommand("_syncbtns_");
		HSyncPolBtn.setMargin(new Insets(2,5,2,5));

		VSyncPolBtn.setMaximumSize( HSyncPolBtn.getMaximumSize() );
		VSyncPolBtn.setMinimumSize( HSyncPolBtn.getMaximumSize() );
		VSyncPolBtn.setPreferredSize( HSyncPolBtn.getMaximumSize() );

		// Copied from the H button so the two commands stay equal if the string is changed.
		VSyncPolBtn.setActionCommand( HSyncPolBtn.getActionCommand() );
		VSyncPolBtn.setMargin(new Insets(2,5,2,5));


		// Background mode buttons with Solid Color selected at start. They join one ButtonGroup
		// below, so at most one is selected.
		SolidColorRBtn = new JRadioButton("Solid Color", true);
		VertRampRBtn = new JRadioButton("Vertical Ramp", false);
		HrzRampRBtn = new JRadioButton("Horizontal Ramp", false);

		HrzRampRBtn.setMaximumSize(new Dimension(110, 23));
		HrzRampRBtn.setMinimumSize(HrzRampRBtn.getMaximumSize());
		HrzRampRBtn.setPreferredSize(HrzRampRBtn.getMaximumSize());

		VertRampRBtn.setMaximumSize(new Dimension(110, 23));
		VertRampRBtn.setMinimumSize(VertRampRBtn.getMaximumSize());
		VertRampRBtn.setPreferredSize(VertRampRBtn.getMaximumSize());

		// The ramp panel is fixed at 30 pixels high; its width comes from the layout.
		RmpsPanel.setMinimumSize(new Dimension(10, 30));
		RmpsPanel.setPreferredSize(new Dimension(10, 30));

		RmpsPanel.setLayout( new FlowLayout() );


		// Row plan of the sync panel: 0 sync format, 1 H frequency, 2 V frequency, 3 H polarity, 4
		// V polarity, labels in column 0 and controls in column 1.
		OutputTimingSyncPanel.setLayout( gridBagLayout1 );
		OutputTimingSyncPanel.setBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
						" Output Timing ") );

		jLabel1.setText("Sync Format:");
		jLabel2.setText("H.Sync Polarity:");
		jLabel4.setText("V.Sync Polarity:");
		jLabel8.setText("H. Frequency:");
		HFreqField.setText("");
		jLabel11.setText("V. Frequency:");
		VFreqLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Initial text; SetOptmAuxPanelPreviewModeEnabled replaces it with the live or computed
		// vertical frequency.
		VFreqLabel.setText("80000");

		VFreqLabel.setForeground( SetupControlFrame.FLabelColor );

		// Created before the borders and sizing below, because SerPortContainer later lays it out.
		BaudRateBox = new JComboBox(BaudRateBoxItems);

		// The group is local, but the buttons keep the group's exclusive selection after this
		// method returns.
		ButtonGroup OptimRBtnGrp = new ButtonGroup();
		OptimRBtnGrp.add(VertRampRBtn);
		OptimRBtnGrp.add(HrzRampRBtn);
		OptimRBtnGrp.add(SolidColorRBtn);

		// Raised bevel with a 2-pixel empty inset inside it.
		rsdb_border = BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.RAISED,
						Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140)),
						BorderFactory.createEmptyBorder(2,2,2,2));
		border1 = BorderFactory.createEmptyBorder();
		border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		border3 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new
				Color(103, 101, 98),new Color(148, 145, 140));
		border4 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Output Timing ");
		titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Network Settings ");
		titledBorder9 = new TitledBorder("");
		titledBorder10 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Serial Port ");

		titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Info ");

		titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Background ");
		titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Source ");
		border6 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
		border7 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		border8 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new
				Color(103, 101, 98),new Color(148, 145, 140));
		titledBorder18 = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
				Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140)),"");
		border9 = BorderFactory.createEmptyBorder();
		titledBorder19 = new TitledBorder(border9," Selected Window ");
		border10 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder20 = new TitledBorder(border10," Image List ");
		border11 = BorderFactory.createEmptyBorder();
		titledBorder22 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" System Monitor ");
		border12 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.gray,SystemColor.activeCaptionText,
				new Color(124, 0, 0),new Color(178, 0, 0));
		border13 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,
				new Color(124, 124, 124),new Color(178, 178, 178));
		titledBorder23 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Alarms ");
		border14 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder25 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Window Layouts ");

		// Value labels that show device data use FLabelColor to set them apart from black title
		// text.
		BgSrcTypeLabel.setForeground( FLabelColor );

		// Fixed 83x21 size keeps the pattern box from resizing with its longest item.
		TestPatternBox.setMinimumSize( new Dimension(83, 21) );
		TestPatternBox.setPreferredSize( new Dimension(83, 21) );

		SysMonContainer.setBorder(titledBorder22);
		SysMonContainer.setLayout(gridBagLayout23);

		BoardTempTitleLabel.setText("Board Temperature:");
		PwrSupATitleLabel.setText("Power Supply A:");
		PwrSupBTitleLabel.setText("Power Supply B:");
		BoardTempLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		BoardTempLabel.setForeground( FLabelColor );

		WCPVersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		FrmwVLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// The three 12x12 indicator squares start green (no alarm) until UpdateAlarms recolours
		// them.
		AlarmPanelPSB.setBackground( NOALARM_PCOLOR );
		AlarmPanelPSB.setBorder(border13);
		AlarmPanelPSB.setMinimumSize(new Dimension(12, 12));
		AlarmPanelPSB.setPreferredSize(new Dimension(12, 12));
		TempAlarmPanel.setBorder(border13);
		TempAlarmPanel.setMinimumSize(new Dimension(12, 12));
		// Explicitly opaque so its background colour is painted.
		TempAlarmPanel.setOpaque(true);
		TempAlarmPanel.setPreferredSize(new Dimension(12, 12));
		TempAlarmPanel.setBackground( NOALARM_PCOLOR );
		AlarmPanelPSA.setBorder(border13);
		AlarmPanelPSA.setMinimumSize(new Dimension(12, 12));
		AlarmPanelPSA.setPreferredSize(new Dimension(12, 12));
		AlarmPanelPSA.setBackground( NOALARM_PCOLOR );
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

		// Fixed 115-pixel height; the grid cell set below supplies the width.
		OutputTimingMainPanel.setMinimumSize(new Dimension(22, 115));
		OutputTimingMainPanel.setPreferredSize(new Dimension(22, 115));

		TPtrPanel.add( TestPatternLabel, null);
		TPtrPanel.add( TestPatternBox, null);
		// Row 0 of the Background column; the internal padding of 132 by 10 enlarges the solid
		// colour panel's cell beyond its own preferred size.
		OutterBckgContainer.add(pSolidColorPanel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 4, 0, 5), 132, 10 ));

		RmpsPanel.add( SolidColorRBtn,  null );
		RmpsPanel.add( HrzRampRBtn,  null );
		RmpsPanel.add( VertRampRBtn,  null );

		OutterBckgContainer.add(TPtrPanel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 4, 0, 11), 269, 6 ));
		// Only this row has non-zero weights and BOTH fill, so jPanel1 takes any extra space in
		// the Background column.
		OutterBckgContainer.add(jPanel1,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 4, 0, 5), 421, 219 ));

		// All three background radio buttons share "_rampbx_", so one branch of actionPerformed
		// receives a click on any of them.
		VertRampRBtn.setActionCommand("_rampbx_");
		HrzRampRBtn.setActionCommand( VertRampRBtn.getActionCommand() );
		SolidColorRBtn.setActionCommand( VertRampRBtn.getActionCommand() );

		VertRampRBtn.addActionListener( this );
		HrzRampRBtn.addActionListener( this );
		SolidColorRBtn.addActionListener( this );
		// The listener is added before the command is set; this is harmless because events reach
		// the listener only from later user actions.
		TestPatternBox.addActionListener( this );
		TestPatternBox.setActionCommand("_tptrnbx_");
		BaudRateBox.addActionListener( this );
		BaudRateBox.setActionCommand("_baudrtbox_");

		EchoCheckBox.addActionListener(this);
		EchoCheckBox.setActionCommand("_echchkbx_");
		NetsApplyButton.addActionListener(this);
		NetsApplyButton.setActionCommand("nets_aplbtn");
		NetsApplyButton.setFocusable( false );
		NetsCancelButton.addActionListener(this);
		NetsCancelButton.setActionCommand("nets_cnlbtn");
		NetsCancelButton.setFocusable( false );

		BckgRefreshBtn.setMargin(new Insets(2,2,2,2));
		BckgRefreshBtn.setText("Refresh");

		OutputContainer.setLayout( gridBagLayout17 );

		OutputTimingMainPanel.setBorder(titledBorder5);
		OutputTimingMainPanel.setLayout( new BorderLayout() );

		HFreqField.setHorizontalAlignment( SwingConstants.RIGHT );

		//add listeners
		GtwField.getDocument().addDocumentListener(this);
		// The document listeners enable Apply on every text change, including the ones
		// InitNetworkControls makes, which is why callers disable Apply again after loading.
		IPAddressField.getDocument().addDocumentListener(this);
		SMaskField.getDocument().addDocumentListener(this);
		HostNameField.getDocument().addDocumentListener(this);

		SystemContainer.setLayout( gridBagLayout25 );

		GtwField.setHorizontalAlignment(SwingConstants.RIGHT);
		GtwField.setMinimumSize(new Dimension(105, 20));
		GtwField.setPreferredSize(new Dimension(105, 20));
		// Fixed 250x230 size for the network group, placed beside the serial port group in row 0
		// of the System tab.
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
		NetsCancelButton.setFont(new Font("MS Sans Serif", 0, 11));
		IPAddressField.setMinimumSize(new Dimension(105, 20));
		IPAddressField.setPreferredSize(new Dimension(105, 20));
		IPAddressField.setHorizontalAlignment(SwingConstants.RIGHT);
		NetsApplyButton.setText("Apply");
		NetsApplyButton.setMargin(new Insets(2, 5, 2, 5));
		NetsApplyButton.setPreferredSize(new Dimension(45, 21));
		NetsApplyButton.setMinimumSize(new Dimension(45, 21));
		SerPortContainer.setBorder( titledBorder10 );
		SerPortContainer.setMinimumSize(new Dimension(220, 85));
		SerPortContainer.setPreferredSize(new Dimension(220, 85));

		jLabel31.setText("Baud Rate:");
		jLabel15.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel15.setText("Default Gateway:");
		jLabel210.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel210.setText("Host Name:");
		jLabel211.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel211.setText("IP Address:");
		NetSetContainer.setBorder( titledBorder8 );
		NetSetContainer.setLayout( gridBagLayout21 );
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

		BckgContainer.setLayout( gridBagLayout20 );

		OutterBckgContainer.setBorder(titledBorder13);

		TestPatternLabel.setText("Test Pattern:");

		OutputTimingSyncPanel.setMinimumSize(new Dimension(210, 170));
		OutputTimingSyncPanel.setPreferredSize(new Dimension(210, 170));
		// Output tab grid: the timing list spans both columns in row 2, under the full-width
		// timing panel in row 0 and, in row 1, the sync panel beside the interactive panel;
		// jPanel21 fills row 3.
		OutputContainer.add(OutputTListPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 5), 437, 0));
		OutputContainer.add(OutputTimingMainPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 5), 427, 0));
		OutputContainer.add(OutputTimingSyncPanel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		OutputContainer.add(IntrAdjPanel,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		OutputContainer.add(jPanel21,
				new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Tab order decides the index of each tab in SettingsTabPane: 0 Output Timing, 1
		// Background, 2 System.
		SettingsTabPane.addTab("Output Timing", OutputContainer);
		SettingsTabPane.addTab("Background", BckgContainer);
		SettingsTabPane.addTab("System", SystemContainer);

		// The bottom inset of 73 leaves empty space below the Background column.
		BckgContainer.add(OutterBckgContainer, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 73, 5), 11, 5));


		// Network grid: labels in column 0 and fields spanning columns 1 and 2 in rows 0 to 3,
		// with Cancel in column 1 and Apply in column 2 of row 4.
		NetSetContainer.add(NetsApplyButton,
				new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 9, 12, 10), 5, -1));
		NetSetContainer.add(NetsCancelButton,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 7, 12, 0), 1, -1));
		NetSetContainer.add(IPAddressField,
				new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 14), 6, 0));
		NetSetContainer.add(jLabel211,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 36, 0, 0), 0, 0));
		NetSetContainer.add(jLabel210,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 37, 0, 0), 0, 0));
		NetSetContainer.add(HostNameField,
				new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 14), 6, 0));
		NetSetContainer.add(SMaskField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 14), 6, 0));
		NetSetContainer.add(jLabel30, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 27, 0, 0), 0, 0));
		NetSetContainer.add(GtwField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 14), 6, 0));
		NetSetContainer.add(jLabel15, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 7, 0, 0), 0, 0));


		// Serial port grid: the baud label and box in row 0, the echo box under the box in row 1.
		SerPortContainer.add(jLabel31, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(35, 25, 0, 0), 0, 0));
		SerPortContainer.add(BaudRateBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(35, 8, 0, 27), 24, 0));
		SerPortContainer.add(EchoCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 49, 45), 0, 0));

		// Info grid: titles in column 0 and values in column 1 for product ID, firmware version,
		// serial number, MAC address and WCP version, rows 0 to 4.
		SysInfoContainer.add(ProdIDTitleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 13, 0, 38), 0, 0));
		SysInfoContainer.add(FirmVerTitleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 0), 0, 0));
		SysInfoContainer.add(SerNumTitleLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 20), 0, 0));
		SysInfoContainer.add(MACAddrTitleLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 19), 0, 0));
		SysInfoContainer.add(WCPVerTitleLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 13, 0, 23), 0, 0));
		SysInfoContainer.add(ProductIDLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		SysInfoContainer.add(FrmwVLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		SysInfoContainer.add(SerNumberLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		SysInfoContainer.add(MACAddrLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 12, 0));
		SysInfoContainer.add(WCPVersionLabel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		// System tab: network and serial port groups side by side in row 0, the info group across
		// both columns in row 1.
		SystemContainer.add(NetSetContainer, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		SystemContainer.add(SerPortContainer, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		SystemContainer.add(SysInfoContainer, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 22, 5), 0, 0));
		// Applied after placement; only the colour changes, so the order relative to the add calls
		// does not matter.
		ProductIDLabel.setForeground( FLabelColor );
		FrmwVLabel.setForeground( FLabelColor );
		SerNumberLabel.setForeground( FLabelColor );
		MACAddrLabel.setForeground( FLabelColor );
		WCPVersionLabel.setForeground( FLabelColor );

		// The timing panel fills the bordered main panel through BorderLayout.CENTER.
		OutputTimingMainPanel.add( OutputTimingPanel, BorderLayout.CENTER);
		// Alarm grid: titles in column 0 and indicator squares in column 1, for temperature, power
		// supply A and power supply B in rows 0 to 2.
		AlarmContainer.add(TempTitleLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 13, 0, 18), 0, 0));
		AlarmContainer.add(PwrSupATitleLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 13, 0, 0), 0, 0));
		AlarmContainer.add(PwrSupBTitleLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 13, 12, 0), 0, 0));
		AlarmContainer.add(AlarmPanelPSB,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 44, 12, 23), 0, 0));
		AlarmContainer.add(AlarmPanelPSA,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 44, 0, 23), 0, 0));
		AlarmContainer.add(TempAlarmPanel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 44, 0, 23), 0, 0));
		SysMonContainer.add(BoardTempTitleLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 40, 0, 0), 0, 0));
		SysMonContainer.add(AlarmContainer,
				new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 5, 6, 4), 0, 0));
		// Column 1 controls get weight 1.0 and HORIZONTAL fill, so extra width goes to the
		// controls rather than the labels.
		OutputTimingSyncPanel.add(jLabel1,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 28, 0));
		OutputTimingSyncPanel.add(SyncFormatBox,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 5), 51, 0));
		OutputTimingSyncPanel.add(VSyncPolBtn,
				new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 58, 7, 5), 0, 0));
		OutputTimingSyncPanel.add(jLabel2,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 8, 0, 0), 16, 0));
		OutputTimingSyncPanel.add(HSyncPolBtn,
				new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(7, 58, 0, 5), 0, 0));
		OutputTimingSyncPanel.add(jLabel4,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 8, 13, 0), 15, 0));
		OutputTimingSyncPanel.add(HFreqField,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 16, 6, 5), 71, 0));
		OutputTimingSyncPanel.add(jLabel8,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 24, 0));
		OutputTimingSyncPanel.add(VFreqLabel,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 16, 0, 5), 47, 0));
		OutputTimingSyncPanel.add(jLabel11,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 0, 0), 23, 0));
	}

	/**
	 * Indices 0 to 2 stand for wire counts 3 to 5. GetOptmAuxPanelStr sends the index plus 3, and
	 * loading maps "4" to 1, "5" to 2 and anything else to 0.
	 */
	static final String[] SyncFormatBoxItems = {"3-Wire","4-Wire","5-Wire"};
	JPanel TPtrPanel = new JPanel(new FlowLayout(7, 5, 0));
	JPanel jPanel1 = new JPanel();
	JRadioButton HrzRampRBtn;
	JRadioButton VertRampRBtn;
	JRadioButton SolidColorRBtn;
	JPanel RmpsPanel = new JPanel();
	TimingInteractivePanel IntrAdjPanel;

	ProductConfiguration ProdConfig;
	/**
	 * Component ID passed as the first argument of every ParameterChanged call except the one with
	 * 100 in the test pattern branch.
	 */
	protected int CompID;

	JLabel jLabel1 = new JLabel();
	/**
	 * Created as a field so jbInit can set its command and add it before the tab layout is built.
	 */
	JComboBox SyncFormatBox = new JComboBox(SyncFormatBoxItems);
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();

	/**
	 * Polarity button labels; on sending, "+" is encoded as 1 and "-" as 0.
	 */
	static final String PLUS_STR = "+";
	static final String MINUS_STR = "-";

	/**
	 * Both polarity buttons start as "+" until live or preview values are loaded.
	 */
	JButton HSyncPolBtn = new JButton(PLUS_STR);
	JButton VSyncPolBtn = new JButton(PLUS_STR);

	JLabel jLabel8 = new JLabel();
	/**
	 * LoadSetupControls stores an Integer value here, which GetOptmAuxPanelStr reads back through
	 * getValue.
	 */
	JFormattedTextField HFreqField = new JFormattedTextField();
	JLabel jLabel11 = new JLabel();
	JLabel VFreqLabel = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	VideoTimingPanel OutputTimingPanel;
	/**
	 * Timing list for the output; this frame is passed as its listener, and the callbacks compare
	 * sListName with its getName() to accept its requests.
	 */
	TimingListPanel OutputTListPanel = new TimingListPanel("outplist", this, true);

	/**
	 * Encodes the sync controls as a string where each field is preceded by a space: frequency
	 * value, wire count (selected index plus 3), H polarity, V polarity, then a fixed 0. For
	 * example value 31469, index 1, "+" and "-" give " 31469 4 1 0 0".
	 */
	public String GetOptmAuxPanelStr()
	{
		String sRet = null;

		// Requires HFreqField to hold a Number value, since its toString result is the first
		// field.
		Number nFreqVal = (Number)HFreqField.getValue();
		sRet = " " + nFreqVal.toString();
		sRet += " " + String.valueOf(SyncFormatBox.getSelectedIndex() + 3);

		if ( HSyncPolBtn.getText().equals(PLUS_STR) )
			sRet += " 1";
		else
			sRet += " 0";

		if ( VSyncPolBtn.getText().equals(PLUS_STR) )
			sRet += " 1";
		else
			sRet += " 0";

		sRet += " 0";

		return sRet;
	}

	/**
	 * Shows sMsg in a modal warning with a "do not show this message again" box under it, and
	 * returns whether that box was ticked when the dialog closed.
	 */
	protected boolean ShowAlarmMessage(String sTitle, String sMsg)
	{
		JPanel pnlMain = new JPanel( new BorderLayout() );
		JCheckBox pCkBx = new JCheckBox("Do not show this message again");
		pnlMain.add(new JLabel(sMsg), BorderLayout.CENTER);
		pnlMain.add(pCkBx, BorderLayout.SOUTH);

		JOptionPane.showMessageDialog(this, pnlMain, sTitle, JOptionPane.WARNING_MESSAGE);
		// Read after showMessageDialog returns, because the dialog is modal and the box's final
		// state is known only then.
		return pCkBx.isSelected();
	}

	/**
	 * Called with new list contents. Afterwards every control is reloaded, because the displayed
	 * timing name is looked up by index in this list.
	 */
	public void SetTimingList(String[] sTimingList, int iActiveEntry)
	{
		OutputTListPanel.SetList(sTimingList, iActiveEntry);

		LoadSetupControls();
	}

	/**
	 * Forwards only requests from OutputTListPanel, as parameter 403 with the item index as text;
	 * other lists are ignored.
	 */
	public void LoadEntry(String sListName, int iItemIdx)
	{
		if ( sListName.equals( OutputTListPanel.getName()) )
			pParamChangeListener.ParameterChanged(CompID, -1, 403, String.valueOf(iItemIdx));
	}

	/**
	 * Sends the entry as 404 and then the index as 601, in that order. An empty entry becomes a
	 * pair of double quotes, and only OutputTListPanel requests are forwarded.
	 */
	public void SaveEntry(String sListName, int iItemIdx, String sTimingEntry)
	{
		sTimingEntry = ((sTimingEntry.length() == 0) ? "\"\"" : sTimingEntry);

		if ( sListName.equals( OutputTListPanel.getName()) )
		{
			pParamChangeListener.ParameterChanged(CompID, -1, 404, sTimingEntry );
			pParamChangeListener.ParameterChanged(CompID, -1, 601, String.valueOf(iItemIdx));
		}
	}

	/**
	 * Unlike the other callbacks it does not check sListName, and it passes 0 rather than -1 as
	 * the extra-info argument.
	 */
	public void DeleteEntry(String sListName, int iItemIdx)
	{
		pParamChangeListener.ParameterChanged(CompID, 0, 602, String.valueOf(iItemIdx));
	}

	/**
	 * For its own list, an active selection with values previews that entry: the timing panel
	 * shows sTValues and the sync controls turn red and show values derived from it. Otherwise the
	 * live output timing is shown. In both cases preview mode follows fActive and the frame is
	 * revalidated.
	 */
	public void SelectedEntryChanged(String sListName, int iItemID, boolean fActive, String[] sTValues)
	{
		if ( sListName.equals( OutputTListPanel.getName()) )
		{
			// An active entry without values also falls back to the live timing, though preview
			// mode is still turned on below.
			if (fActive && sTValues != null)
			{
				OutputTimingPanel.SetTimingValues(sTValues);

				String sScanType = PROGRESS_SCAN_STR;
				// Entry 12 decides the scan type: "1" means interlaced, anything else progressive,
				// so the array needs at least 13 entries.
				if ( sTValues[12].equals(SN_ONE) )
					sScanType = INTERLACED_SCAN_STR;
				// iItemID is 1-based while GetListEntry takes a 0-based position, so ID 3 names
				// list entry 2.
				OutputTimingPanel.SetTimingName( OutputTListPanel.GetListEntry( iItemID - 1 ), sScanType);
			}
			else
			{
				// Live timing in the order horizontal front porch, sync, back porch and active,
				// then the same four vertical values.
				OutputTimingPanel.SetTimingValues( new String[]
				  {
					pCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_FRONT_PORCH"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_SYNC"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_BACK_PORCH"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_ACTIVE"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_VERT_FRONT_PORCH"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_VERT_SYNC"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_VERT_BACK_PORCH"),
					pCmdManager.GetOutputPropertyStr("OUTPROP_VERT_ACTIVE")
				  });

				//get the active output number
				int nTableIdx = pCmdManager.GetOutputProperty("OUTPROP_NUMBER");
				// Live scan type is interlaced only when the property equals "ON" in any case.
				// Output number 0 is named "Custom timing", and any other N names list position
				// N-1.
				String sScanType = PROGRESS_SCAN_STR;
				if ( pCmdManager.GetOutputPropertyStr("OUTPROP_INTERLACE").equalsIgnoreCase("ON") )
					sScanType = INTERLACED_SCAN_STR;

				//update the output timing panel
				if ( nTableIdx == 0 ) // Custom Entry
					OutputTimingPanel.SetTimingName( "Custom timing", sScanType);
				else
					OutputTimingPanel.SetTimingName( OutputTListPanel.GetListEntry( nTableIdx - 1 ), sScanType);
			}

			//update the preview mode for the panels
			OutputTimingPanel.SetPreviewModeEnabled( fActive );
			// Events are suppressed inside this call, so its combo box changes do not reach
			// actionPerformed.
			SetOptmAuxPanelPreviewModeEnabled( fActive, sTValues );
			// Revalidates after the timing name and values change, so the layout adjusts to the
			// new text widths.
			validate();
		}
	}

	/**
	 * Edit mode whitens the four sync controls and makes the frequency field editable; leaving it
	 * restores the default background and locks the field. Only HFreqField's editability changes
	 * here, while the other three controls react to clicks through actionPerformed.
	 */
	public void SetOptmAuxPanelEnabledForEdit(boolean fOn)
	{
		if ( fOn )
		{
			HSyncPolBtn.setBackground( Color.WHITE );
			VSyncPolBtn.setBackground( Color.WHITE );
			HFreqField.setBackground( Color.WHITE );
			SyncFormatBox.setBackground( Color.WHITE );
			SyncFormatBox.setSelectedIndex( SyncFormatBox.getSelectedIndex() );
		}
		else
		{
			// Default background is taken from a new JButton, so it follows the current look and
			// feel.
			Color cBack = (new JButton()).getBackground();
			HSyncPolBtn.setBackground( cBack );
			VSyncPolBtn.setBackground( cBack );
			HFreqField.setBackground( cBack );
			SyncFormatBox.setBackground( cBack );
		}
		HFreqField.setEditable( fOn );
	}

	/**
	 * Fills the sync controls either from a preview array, with red text and edit mode off, or
	 * from live output properties, with black text. fEventsEnabled is saved, cleared for the whole
	 * call and then restored, so the combo box selections made here do not trigger
	 * actionPerformed.
	 */
	public void SetOptmAuxPanelPreviewModeEnabled(boolean fOn, String sTValues[])
	{
		boolean fSavEvnatart = fEventsEnabled;
		fEventsEnabled = false;
		if ( fOn && sTValues != null )
		{
			SyncFormatBox.setForeground( Color.RED );
			HSyncPolBtn.setForeground( Color.RED );
			VSyncPolBtn.setForeground( Color.RED );
			HFreqField.setForeground( Color.RED );
			VFreqLabel.setForeground( Color.RED );

			try {
			// Vertical frequency is entry 8 divided by the sum of entries 4 to 7. For example
			// 31469 over 10 + 2 + 33 + 480 = 525 gives 59.94, shown with at most two decimals.
			double dVfreq = Double.parseDouble( sTValues[8] ) /
				( Double.parseDouble(sTValues[4]) +
				Double.parseDouble(sTValues[5]) +
				Double.parseDouble(sTValues[6]) +
				Double.parseDouble(sTValues[7]) );

			DecimalFormat dcf = new DecimalFormat("##.##");
			VFreqLabel.setText( dcf.format(dVfreq) );
			// Entries 10 and 11 are the H and V polarity flags: "1" shows "+", any other value
			// "-".
			if ( sTValues[10].equals(SN_ONE) )
				HSyncPolBtn.setText(PLUS_STR);
			else
				HSyncPolBtn.setText(MINUS_STR);

			if ( sTValues[11].equals(SN_ONE) )
				VSyncPolBtn.setText(PLUS_STR);
			else
				VSyncPolBtn.setText(MINUS_STR);

			// Entry 8 also goes into the frequency field as text, without setting the field's
			// value.
			HFreqField.setText( sTValues[8] );

			// Entry 9 gives the sync format. "T" in any case selects "Tri-Level", which is not in
			// the item list, so the box is made editable for that call, since a non-editable box
			// ignores items outside its list. "4" and "5" pick indices 1 and 2, and anything else
			// index 0.
			if ( sTValues[9].equalsIgnoreCase("T") )
			{
				SyncFormatBox.setEditable( true );
				SyncFormatBox.setSelectedItem("Tri-Level");
				SyncFormatBox.setEditable( false );
			}
			else
			{
				int idx = 0;
				if ( sTValues[9].equals("4") )
					idx = 1;
				if ( sTValues[9].equals("5") )
					idx = 2;
				SyncFormatBox.setSelectedIndex(idx);
			}
			}
			catch(Exception e) {}
			// Any parse or index failure above stops filling part way and is ignored. Edit mode is
			// still turned off here, because preview values are read-only.
			SetOptmAuxPanelEnabledForEdit(false);
		}
		else
		{
			SyncFormatBox.setForeground( Color.BLACK );
			HSyncPolBtn.setForeground( Color.BLACK );
			VSyncPolBtn.setForeground( Color.BLACK );
			HFreqField.setForeground( Color.BLACK );
			VFreqLabel.setForeground( FLabelColor );
			try
			{
				// Live polarity labels show the property strings as returned, and the horizontal
				// frequency is stored as an Integer value rather than as text.
				HSyncPolBtn.setText( pCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_SYNC_POLARITY") );
				VSyncPolBtn.setText( pCmdManager.GetOutputPropertyStr("OUTPROP_VERT_SYNC_POLARITY") );
				HFreqField.setValue( new Integer(pCmdManager.GetOutputProperty("OUTPROP_HORIZ_FREQUENCY")) );
				VFreqLabel.setText( pCmdManager.GetOutputPropertyStr("OUTPROP_VERT_FREQUENCY") );

				// Only the text before the first "-" of the sync format property is used, so
				// "4-Wire" gives "4" and "Tri-Level" gives "Tri".
				String sStr = (new StringTokenizer(
					pCmdManager.GetOutputPropertyStr("OUTPROP_SYNC_FORMAT"), "-")).nextToken();
				if ( sStr.equalsIgnoreCase("Tri") )
				{
					SyncFormatBox.setEditable( true );
					SyncFormatBox.setSelectedItem("Tri-Level");
					SyncFormatBox.setEditable( false );
				}
				else
				{
					int idx = 0;
					if ( sStr.equals("4") )
						idx = 1;
					if ( sStr.equals("5") )
						idx = 2;
					SyncFormatBox.setSelectedIndex(idx);
				}
			}
			catch(Exception e)
			{
				// A failure while reading live properties is only logged to standard output, and
				// the controls keep whatever was set before it.
				System.out.println("Parsing Error: can not init output timing sync panel");
			}
		}
		// Restores the caller's gate state, so a call from LoadSetupControls leaves events
		// disabled until that method ends.
		fEventsEnabled = fSavEvnatart;
	}

	/**
	 * Each of the three document callbacks only enables Apply, whether the text was typed or set
	 * from code.
	 */
	public void removeUpdate(DocumentEvent e){
		NetsApplyButton.setEnabled( true );
	}

	public void changedUpdate(DocumentEvent e){
		NetsApplyButton.setEnabled( true );
	}

	public void insertUpdate(DocumentEvent e){
		NetsApplyButton.setEnabled( true );
	}

	/**
	 * Checks host name, IP address, subnet mask and gateway in that order and stops at the first
	 * bad field. It shows a warning, puts the device's current value back into that field and
	 * returns false; it returns true only when all four pass.
	 */
	protected boolean CheckNetworkControls()
	{
		// A blank or whitespace-only host name is cleared to "" and accepted.
		if ( HostNameField.getText().trim().equals("") )
			HostNameField.setText("");
		else
		{
			// A non-blank host name must be one or more word characters (letters, digits,
			// underscore) and nothing else, so names with hyphens or dots are rejected.
			if ( !Pattern.matches("\\w+", HostNameField.getText()) )
			{
				JOptionPane.showMessageDialog(null, "Illegal host name", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);

				String sTmp = pCmdManager.GetSystemPropertyStr("SYSTEM_HOSTNAME");
				// The device reports "_none_" when no host name is set; it is shown as an empty
				// field, as in InitNetworkControls.
				sTmp = ( sTmp.equals("_none_") ? "" : sTmp);
				HostNameField.setText( sTmp );
				return false;
			}
		}
		// Only null from the parser counts as invalid; the field text itself is sent as typed, not
		// in the normalized form.
		if ( SetupControlFrame.IPAddressParser(IPAddressField.getText() ) == null )
		{
			JOptionPane.showMessageDialog(this, "Invalid IP address", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
			IPAddressField.setText( pCmdManager.GetSystemPropertyStr("SYSTEM_IP_ADDRESS") );
			return false;
		}
		if ( SetupControlFrame.IPAddressParser(SMaskField.getText() ) == null )
		{
			JOptionPane.showMessageDialog(this, "Invalid subnet mask", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
			SMaskField.setText( pCmdManager.GetSystemPropertyStr("SYSTEM_SUBNET_MASK") );
			return false;
		}
		if ( SetupControlFrame.IPAddressParser(GtwField.getText() ) == null )
		{
			JOptionPane.showMessageDialog(this, "Invalid default gateway", ParsErrorHStr, JOptionPane.WARNING_MESSAGE);
			GtwField.setText( pCmdManager.GetSystemPropertyStr("SYSTEM_GATEWAY_IP") );
			return false;
		}

		return true;
	}

	protected void CheckRampOptions()
	{
	}

	/**
	 * Reloads from the manager given at construction.
	 */
	public void LoadSetupControls()
	{
		LoadSetupControls( pCmdManager );
	}

	/**
	 * Refreshes every tab from iCmdManager; a null manager leaves everything unchanged.
	 */
	public void LoadSetupControls( CmnCmdManager iCmdManager )
	{
		if (iCmdManager == null)
			return;

		// Cleared first so that none of the control updates below send parameter changes; it is
		// set back to true only on reaching the last line.
		fEventsEnabled = false;

		//set timing values
		OutputTimingPanel.SetTimingValues(new String[]
		  {
			iCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_FRONT_PORCH"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_SYNC"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_BACK_PORCH"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_HORIZ_ACTIVE"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_VERT_FRONT_PORCH"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_VERT_SYNC"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_VERT_BACK_PORCH"),
			iCmdManager.GetOutputPropertyStr("OUTPROP_VERT_ACTIVE")
		  });

		//get the active output number
		int nTableIdx = iCmdManager.GetOutputProperty("OUTPROP_NUMBER");
		// A null or missing interlace property counts as progressive.
		String sScanType = iCmdManager.GetOutputPropertyStr("OUTPROP_INTERLACE");
		if ( sScanType != null && sScanType.equalsIgnoreCase("ON") )
			sScanType = INTERLACED_SCAN_STR;
		else
			sScanType = PROGRESS_SCAN_STR;

		//update the output timing panel
		if ( nTableIdx == 0 ) // Custom Entry
			OutputTimingPanel.SetTimingName( "Custom timing", sScanType);
		else
			OutputTimingPanel.SetTimingName( OutputTListPanel.GetListEntry( nTableIdx - 1 ), sScanType);
		// Revalidates after the timing name text changes.
		validate();

		//update uncontrolled settings
		OutputTimingPanel.SetPreviewModeEnabled( false );
		OutputTListPanel.SetPreviewModeEnabled( false );
		// With preview off, this loads the live sync values; it leaves fEventsEnabled false
		// because it restores the value it found.
		SetOptmAuxPanelPreviewModeEnabled(false, null);
		SetOptmAuxPanelEnabledForEdit(false);

		// Background source initialisation runs only for product IDs 1, 2, 4 and 5.
		if ( ProdConfig.ProductID == 4 ||
			ProdConfig.ProductID == 5 ||
			ProdConfig.ProductID == 1 ||
			ProdConfig.ProductID == 2 )
		{
			InitBckgSrc( iCmdManager );
		}

		InitNetworkControls( iCmdManager );
		// The network reload just above enabled Apply through the document listeners, so it is
		// disabled right after.
		NetsApplyButton.setEnabled( false );

		//set other data
		BaudRateBox.setSelectedItem(iCmdManager.GetSystemPropertyStr("SERIAL_PORT_1_BAUD_RATE"));
		// The baud rate is selected above by matching the reported string against
		// BaudRateBoxItems, and a non-editable box keeps its old selection when nothing matches.
		// Echo is checked only for exactly "ON", case-sensitive.
		EchoCheckBox.setSelected(iCmdManager.GetSystemPropertyStr("SERIAL_PORT_1_ECHO").equals( "ON" ));

		// Product, firmware and serial labels show the property strings unchanged.
		ProductIDLabel.setText( iCmdManager.GetSystemPropertyStr("SYSTEM_MODEL_NAME") );
		FrmwVLabel.setText( iCmdManager.GetSystemPropertyStr("SYSTEM_FW_VERSION") );
		SerNumberLabel.setText(iCmdManager.GetSystemPropertyStr("SYSTEM_SERIAL_NUMBER"));
		// MAC address is the high part, a colon, then the low part, each upper-cased.
		MACAddrLabel.setText(iCmdManager.GetSystemPropertyStr("SYSTEM_MAC_ADDR_HI").toUpperCase() +
				":" + iCmdManager.GetSystemPropertyStr("SYSTEM_MAC_ADDR_LO").toUpperCase());

		//board temperature, integer part only
		String sSysTemperature = iCmdManager.GetSystemPropertyStr("SYSTEM_BOARD_TEMPERATURE");
		// Only the text before the first "." is kept, so "45.7" shows "45 C"; a value without a
		// dot, or one starting with a dot, is shown whole.
		int i = sSysTemperature.indexOf('.');
		if (i > 0)
			sSysTemperature = sSysTemperature.substring(0,i);
		BoardTempLabel.setText( sSysTemperature + " C" );

		// From here on, user actions reach the dispatch in actionPerformed.
		fEventsEnabled = true;
	}

	public static String IPAddressParser(String iStr)
	{
		String sRet = new String();

		int[] iMba = new int[4];

		// The regex matches a literal dot, so the text is split at each ".".
		String[] sSlices = iStr.split("\\x2E");
		// Any count other than four parts, such as "10.0.0", is rejected at once.
		if (!(sSlices.length == 4))
			return null;

		for (int i = 0; i < 4; i++)
		{
			try
			{
				iMba[i] = Integer.parseInt(sSlices[i]);
				// Out-of-range parts throw into the same catch as text that does not parse, so
				// both give null.
				if (iMba[i] < 0 || iMba[i] > 255)
					throw new Exception();
				// The dot is added only after the first three parts, giving exactly three
				// separators.
				sRet += String.valueOf(iMba[i]);
				if (i < 3)
					sRet += ".";
			}
			catch(Exception e)
			{
				return null;
			}
		}
		return sRet;
	}

	/**
	 * Joins a date spinner and a time spinner into one space-separated string of year, month, day,
	 * hour, minute and second, without zero padding for month, day or time fields. Both spinners
	 * must hold Date values for the casts to succeed.
	 */
	public static String GetFormattedDate(JSpinner iDateSpinner, JSpinner iTimeSpinner)
	{
		SimpleDateFormat tmp;
		tmp = new SimpleDateFormat("H m s");

		// The trailing space in this pattern separates the date part from the time part appended
		// to it.
		SimpleDateFormat dmp = new SimpleDateFormat("yyyy M d ");
		return dmp.format((Date)iDateSpinner.getValue()) + tmp.format((Date)iTimeSpinner.getValue());
	}

	/**
	 * Copies the device's host name, IP address, subnet mask and gateway into the fields. Each
	 * setText fires document events, so Apply ends up enabled unless the caller disables it.
	 */
	protected void InitNetworkControls(CmdManager iCmdManager)
	{
		//set the values
		String sTmp = iCmdManager.GetSystemPropertyStr("SYSTEM_HOSTNAME");
		// "_none_" from the device means no host name and is shown as an empty field.
		sTmp = ( sTmp.equals("_none_") ? "" : sTmp);
		HostNameField.setText( sTmp );
		IPAddressField.setText( iCmdManager.GetSystemPropertyStr("SYSTEM_IP_ADDRESS") );
		SMaskField.setText( iCmdManager.GetSystemPropertyStr("SYSTEM_SUBNET_MASK") );
		GtwField.setText( iCmdManager.GetSystemPropertyStr("SYSTEM_GATEWAY_IP") );
	}

	private void InitBckgSrc(CmnCmdManager iCmdManager)
	{
	}

	/**
	 * Refreshes the temperature label and the three indicator squares from the manager. If any
	 * alarm is raised and warnings are not suppressed, one dialog lists every raised message.
	 */
	public void UpdateAlarms(CmdManager iCmdManager)
	{
		String sTempMsg = null;
		String sPsaMsg = null;
		String sPsbMsg = null;

		String sSysTemperature = iCmdManager.GetSystemPropertyStr("SYSTEM_BOARD_TEMPERATURE");
		int i = sSysTemperature.indexOf('.');
		if (i > 0)
			sSysTemperature = sSysTemperature.substring(0,i);
		BoardTempLabel.setText( sSysTemperature + " C" );

		// The temperature alarm is raised when the property, upper-cased, equals "YES"; this
		// property is dereferenced without a null check.
		if ( iCmdManager.GetSystemPropertyStr("SYSTEM_TEMPERATURE_ALARM").toUpperCase().equals( "YES" ) )
		{
			TempAlarmPanel.setBackground( ALARM_PCOLOR );
			sTempMsg = "Warning! Maximum temperature exceeded.";
		}
		else
			TempAlarmPanel.setBackground( NOALARM_PCOLOR );

		String sTempAlrmStr = iCmdManager.GetSystemPropertyStr("SYSTEM_POWER_SENSE_A");
		// A power supply counts as failed only when its sense property is non-null and equals "NO"
		// in any case, so a missing value counts as healthy.
		if ( sTempAlrmStr != null &&
			sTempAlrmStr.toUpperCase().equals( "NO" ))
		{
			AlarmPanelPSA.setBackground( ALARM_PCOLOR );
			sPsaMsg = "Warning! Power supply A failed.";
		}
		else
			AlarmPanelPSA.setBackground( NOALARM_PCOLOR );

		sTempAlrmStr = iCmdManager.GetSystemPropertyStr("SYSTEM_POWER_SENSE_B");
		if ( sTempAlrmStr != null &&
			sTempAlrmStr.toUpperCase().equals( "NO" ))
		{
			AlarmPanelPSB.setBackground( ALARM_PCOLOR );
			sPsbMsg = "Warning! Power supply B failed.";
		}
		else
			AlarmPanelPSB.setBackground( NOALARM_PCOLOR );

		// With no alarm at all, suppression is reset, so the next alarm shows a dialog even if the
		// user ticked "do not show again" before.
		if ( sTempMsg == null && sPsaMsg == null && sPsbMsg == null )
			fSupressTempWarn = false;
		else
		{
			// While suppressed, the indicator colours still change but no dialog appears.
			if( !fSupressTempWarn )
			{
				// Messages are joined in the order temperature, supply A, supply B, each followed
				// by a space.
				String sMsg = "";
				if ( sTempMsg != null )
					sMsg += sTempMsg + " ";
				if ( sPsaMsg != null )
					sMsg += sPsaMsg + " ";
				if ( sPsbMsg != null )
					sMsg += sPsbMsg + " ";
				// The dialog is modal, so this call blocks until it is dismissed; the tick
				// returned decides whether later calls stay silent while alarms persist.
				fSupressTempWarn = ShowAlarmMessage(" Alarms", sMsg);
			}
		}
	}
}
