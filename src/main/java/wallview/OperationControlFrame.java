/*
 * Builds a tabbed Swing window for run-time output settings: background source and colour, test
 * pattern, fade, foreground image and cursor, clock and date, time synchronisation, window layouts
 * and security-display cycling. Most user actions become one call on a ParameterChangeListener
 * carrying a numeric parameter ID and a value. The constructor runs jbInit, which lays out tabs
 * that differ by ProdConfig.ProductID, ProductName and configuration flags. LoadControls later
 * receives the CmnCmdManager, copies current device properties into the widgets and stores the
 * manager that most handlers read. The shared fActionsAllowed flag is cleared while widgets are
 * set from code, so their listeners send nothing back.
 */
package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.AccessManager;
import com.renberen.gmodules.CustomColorEditor;
import com.renberen.gmodules.InputControlFrame;
import com.renberen.gmodules.WindowControlFrame;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Acts as the ChangeListener for spinners and the ActionListener for most widgets. Every event
 * therefore arrives at stateChanged or actionPerformed, which tell sources apart by spinner name
 * or by action command string.
 */
public class OperationControlFrame extends JFrame implements ChangeListener, ActionListener
{
	static final long serialVersionUID = 1;

	/**
	 * Action command of the current-layout text field. Pressing Enter there loads the layout
	 * number typed into it.
	 */
	private static final String WLBOX_ACTSTR = "_wlbxactstr_";
	
	/**
	 * Commands handed to each CustomColorEditor. An event that later arrives with one of these
	 * commands carries the chosen colour as its source object, and that object is forwarded as the
	 * clock or date colour value.
	 */
	private static final String CLOCK_CUSTOM_COLOR_EDITOR_ACTCMD = "_clkclrcstmedt_";
	private static final String DATE_CUSTOM_COLOR_EDITOR_ACTCMD = "_dateclrcstmedt_";

	private static final int[] WLFilterIndexes = new int[]{0,3,4,5,6,7,8,9,10,11,12};

	/**
	 * Test-pattern choices used by products that take the default branch in jbInit. The next array
	 * serves ProductID 10 and the ProductID 11 model matched by name; the third serves the other
	 * ProductID 11 models. The selected string is sent as it stands, so entries must match what
	 * the device accepts.
	 */
	private static final String[] TestPatternBoxItems = {"OFF", "BARS", "BARS75", "STEPS", "MOIRE", "RAMP", "REDRAMP", "GREENRAMP", "BLUERAMP", "CONV", "REDCONV", "GREENCONV", "BLUECONV"};
	private static final String[] XLSTestPatternBoxItems = {"OFF", "RRAMP", "GRAMP", "BRAMP", "WRAMP", "HRRAMP", "HGRAMP", "HBRAMP", "HWRAMP","BARS","HBARS", "ALIGN", "RAMPS"};
	private static final String[] HadrianPatternBoxItems = {"OFF", "BARS", "BARS75", "STEPS", "ZONEPLATE", "RAMP", "REDRAMP", "GREENRAMP", "BLUERAMP", "CONV", "REDCONV", "GREENCONV", "BLUECONV", "ALIGN","MOIREX","MOIREY"};

	/**
	 * Labels shown by the sync-period spinner. Each index lines up with SyncPeriodMatchValues, so
	 * "1.5 hrs" at index 2 corresponds to 90 minutes.
	 */
	private final String[] SyncPeriodSpinnerItems = new String[]{"30 min.", "60 min.", "1.5 hrs", "2.0 hrs", "2.5 hrs", "3.0 hrs", "3.5 hrs", "4.0 hrs", "5.0 hrs", "6.0 hrs", "7.0 hrs",
		"8.0 hrs", "9.0 hrs", "10.0 hrs", "12.0 hrs", "14.0 hrs", "16.0 hrs", "18.0 hrs", "20.0 hrs", "24.0 hrs"};
	/**
	 * Minutes sent for the label at the same index, also used by SetSyncUpdatePeriod to round a
	 * device value up to a listed period. It must keep the same length and order as the label
	 * array.
	 */
	private final int[] SyncPeriodMatchValues = new int[]{30, 60, 90, 120, 150, 180, 210, 240, 300, 360, 420, 480, 540, 600, 720, 840, 960, 1080, 1200, 1440};
	
	/**
	 * Names given to the foreground and clock position panels. stateChanged compares the source
	 * spinner's name with these to pick which position command to send.
	 */
	static final String FRG_POSPANEL_NAME = "frg_pospanel";
	static final String CLOCK_POSPANEL_NAME = "clock_pospanel";
	
	/**
	 * Image list panels that jbInit creates only for some products, so code that uses them checks
	 * for null first.
	 */
	ImageListHandler BgImgListHandler;
	ImageListHandler FgImgListHandler;

	JTabbedPane	SettingsTabPane = new JTabbedPane();

	JPanel BckgTabContainer;
	JPanel FrgTabContainer;
	JPanel CursorTabContainer;
	JPanel ClockTabContainer;
	
	/**
	 * Created only on the default foreground path in jbInit, which ProductID 10 never reaches.
	 * LoadControls therefore checks it for null before initialising it.
	 */
	PositionPanel ClockPosPanel;
	
	JLabel	jLabel8 = new JLabel();
	JPanel	InnerLayoutContainer = new JPanel();
	GridBagLayout	gridBagLayout29 = new GridBagLayout();
	GridBagLayout	gridBagLayout31 = new GridBagLayout();
	JPanel	jPanel25 = new JPanel();
	JButton WLPrevBtn = new JButton();
	JComboBox WLayoutFilterBox;
	JButton	WLLoadBtn = new JButton();
	JPanel WinLayoutContainer = new JPanel();
	JPanel	jPanel24 = new JPanel();
	JTextField WLCurrentField = new JTextField();
	GridBagLayout	gridBagLayout28 = new GridBagLayout();
	JPanel	LayoutsContainer = new JPanel();
	JButton WLNextBtn = new JButton();
	JPanel	jPanel23 = new JPanel();

	JPanel ClockConfigPanel = new JPanel();
	JPanel ClockSyncPanel = new JPanel();
	
	SolidColorPanel pSolidColorPanel;
	
	JComboBox TestPatternBox;
	/**
	 * Debounce timer shared with actionPerformed. Each spinner change restarts it, and only after
	 * 500 ms with no further change does one refresh request go out.
	 */
	private Timer TrgUpdateTimer;
	
	/**
	 * Fade toggle used on products outside fIsMW2900Family. Members of that family get the
	 * separate Fade Up and Fade Down buttons below instead.
	 */
	JToggleButton FadeBtn = new JToggleButton();

	JButton btnFadeUp = new JButton("Fade Up");
	JButton btnFadeDown = new JButton("Fade Down");

	/**
	 * Fade duration in seconds, from 0 to 128 in steps of 0.1. A value of zero means no duration
	 * is appended to the fade command.
	 */
	JSpinner FadeTimeSpinner;

	private WindowLayoutManager WLayoutManager;
	private WindowGroupManager WGroupManager;

	JLabel BgSrcTypeLabel;

	/**
	 * Direction that the two fade buttons pass to handleFadeEvent.
	 */
	private enum FADE_TYPE {
		FADE_UP,
		FADE_DOWN
	}

	/**
	 * Set by the first LoadControls call, so the layout map and the filter box are built only
	 * once.
	 */
	boolean fLayoutsLoaded = false;

	JCheckBox EnableNTSCheckBox = new JCheckBox("Enable NTS Synchronization");
	JToggleButton NTSEditBtn = new JToggleButton();
	JComboBox NTSList = new JComboBox();
	JSpinner SyncPeriodSpinner = new JSpinner(new SpinnerListModel(SyncPeriodSpinnerItems));
	JComboBox TZBox = new JComboBox();
	/**
	 * Three server slots mirrored into NTSList. An empty slot holds NTSLIST_EMPTY_BIN and is sent
	 * to the device as "0".
	 */
	private String[] NTSItemList = {"<empty>","<empty>","<empty>"};
	/**
	 * Slot most recently selected in NTSList. A committed edit overwrites NTSItemList at this
	 * index.
	 */
	private int SavedSelIndex;
	public static final String NTSLIST_EMPTY_BIN = "<empty>";

	JCheckBox MilTimeCheckBox = new JCheckBox("24h Format");
	
	JCheckBox ShowSecCheckBox = new JCheckBox("Show seconds");

	/**
	 * Both spinners hold the same moment. LoadControls sets them from the device time, and Set
	 * Time reads them together.
	 */
	JSpinner DateSpinner = new JSpinner(new SpinnerDateModel());
	JSpinner TimeSpinner = new JSpinner(new SpinnerDateModel());

	/**
	 * Items come from WindowControlFrame.ColorBoxItems, whose indexes line up with ColorBoxNumbers
	 * when LoadControls looks for a preset that matches the stored colour.
	 */
	JComboBox ClockColorBox = new JComboBox(WindowControlFrame.ColorBoxItems);
	JComboBox DateColorBox = new JComboBox(WindowControlFrame.ColorBoxItems);

	/**
	 * Each entry combines a date standard with a year format. LoadControls selects the first entry
	 * that contains both stored strings.
	 */
	JComboBox DateFormatBox = new JComboBox(new String[]{"US YEAR2DIGIT", "US YEAR4DIGIT","ISO YEAR2DIGIT","ISO YEAR4DIGIT" });

	/**
	 * The two buttons share one ButtonGroup and one action command. On ProductID 11 models other
	 * than the one matched by name, choosing Date makes the position panel load and send the date
	 * position instead of the clock position.
	 */
	JRadioButton ClckPosRBtn = new JRadioButton("Clock", true);
	JRadioButton DatePosRBtn = new JRadioButton("Date", true);

	/**
	 * jbInit fills the size boxes with "Small"/"Large" or "Normal"/"Large" depending on the
	 * product. The selected string is sent unchanged.
	 */
	JComboBox ClockSizeBox;
	JComboBox DateSizeBox;

	JButton	SetTimeBtn	= new JButton();

	ProductConfiguration ProdConfig;

	SecurityDisplayControlPanel pSDPanel;
		
	JCheckBox FgImageChkBox;
	JCheckBox CursorChkBox;
	
	JCheckBox AnotCursChkBox;
	
	JCheckBox ClockChkBox;
	JCheckBox DateChkBox;

	ImageLayerSelector pBgImgLayerSelector;
	ImageLayerSelector pFgImgLayerSelector;

	JRadioButton BgSrcDVIRBtn;
	JRadioButton BgSrcColorRBtn;
	
	InputControlFrame inpctr_frame;
	/**
	 * Null until LoadControls stores it. Every handler that reads or writes device properties goes
	 * through this manager.
	 */
	CmnCmdManager pCmdManager;

	ParameterChangeListener pParamChangeListener;
	
	/**
	 * Gate for the public actionPerformed(ActionEvent). It stays false until jbInit succeeds and
	 * is cleared again while LoadControls sets widgets from code, so the listener events those
	 * setters fire send nothing to the device.
	 */
	boolean fActionsAllowed = false;
	int CompID;
	/**
	 * Read through GetCursorPadMode. Only the ProductID 10 cursor checkboxes and LoadControls
	 * change it.
	 */
	int CursPadMode = 0;
	
	AccessManager pAccessManager = null;
	
	/**
	 * Order matters here. The helpers that jbInit places into tabs are created first: the solid
	 * colour panel, the layout and group managers, the filter box, the fade widgets and the update
	 * timer. jbInit then builds the UI. fActionsAllowed is set only if jbInit finishes without an
	 * exception, so a failed build leaves every event handler inert.
	 */
	public OperationControlFrame(int CompID, String ImgPath, ParameterChangeListener PrmCngListener, ProductConfiguration ProdConfig, AccessManager pAccessManager)
	{
		this.CompID = CompID;
		
		this.ProdConfig = ProdConfig;
		pParamChangeListener = PrmCngListener;
		
		this.pAccessManager = pAccessManager;

		inpctr_frame = new InputControlFrame(CompID, ImgPath, ProdConfig, pCmdManager, new XlsCmdDispatchConverter(), false, pAccessManager);
		inpctr_frame.CheckSrcType("HDSDI");

		setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath,"logo_icon.gif")));


		pSolidColorPanel = new SolidColorPanel(CompID, ProdConfig, ImgPath, pParamChangeListener);

		WLayoutManager = new WindowLayoutManager(ProdConfig, null);

		WGroupManager = new WindowGroupManager(pParamChangeListener, ProdConfig, this);

		WLayoutFilterBox = new JComboBox();

		SetupControlFrame.SetFButtonStyle(ImgPath, FadeBtn, "scr_fade");
		FadeBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		FadeTimeSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 128.0, 0.1));

		// Uses this frame as its listener. Its own action command lets actionPerformed tell a
		// timer tick apart from widget events.
		TrgUpdateTimer = new Timer(500, this);
		TrgUpdateTimer.setActionCommand("_updtrgacstr_");


		// Any resize re-initialises the image lists and the layout preview; see
		// OperComponentAdapter.
		addComponentListener(new OperComponentAdapter());
		try  {
			jbInit();
			fActionsAllowed = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	// Maps picture control parameter IDs to their output-level command IDs
	class XlsCmdDispatchConverter implements ParameterChangeListener
	{
		/**
		 * Picture parameter IDs 1 to 4 and 427 are renumbered, and any other ID passes through
		 * unchanged; for example, ID 3 goes out as 459. Whatever component and window the caller
		 * gives, the call goes to AdvancedMediaWall.GEN_COMPID with window 0, and the outer
		 * listener's return string is passed back.
		 */
		public String ParameterChanged(int CompID, int CurrentWindow, int ParamID, Object ParamValue)
		{
			switch (ParamID)
			{
				case 1:
					ParamID = 457;
				break;
				
				case 2:
					ParamID = 458;
				break;
				
				case 3:
					ParamID = 459;
				break;
				
				case 4:
					ParamID = 460;
				break;
				
				case 427:
					ParamID = 461;
				break;
				}
			
			return pParamChangeListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, 0, ParamID, ParamValue);
		}

		/**
		 * Does nothing, since calls forwarded by ParameterChanged always use window 0.
		 */
		public void CurrentWindowChanged(int CurrentWindow)
		{
			
		}
	}

	/**
	 * Empties a container tree from the bottom up: each child container is emptied first and then
	 * removed from its parent. JComboBox children are removed but not descended into, so their
	 * internal parts stay intact. getComponents returns an array, so removing children while
	 * looping over that array skips none.
	 */
	public static void ContainerDevastator(Container thevictim) {
		Component[] cellmates = thevictim.getComponents();
		for(int i=0;i<cellmates.length;i++) {
			if (cellmates[i] instanceof Container &&
			!(cellmates[i] instanceof JComboBox))
				ContainerDevastator((Container)cellmates[i]);
			thevictim.remove(cellmates[i]);
		}
	}

	/**
	 * Handles only spinner events, and only once actions are allowed. Every spinner change first
	 * restarts the debounce timer. The spinner's name then selects one of three actions: the sync
	 * period, the clock or date position, or the foreground position.
	 */
	public void stateChanged(ChangeEvent event)
	{
		if (!fActionsAllowed) return;

		if (event.getSource() instanceof JSpinner)
		{
			TrgUpdateTimer.restart();

			String spinnerName = ((JSpinner)event.getSource()).getName();

			if (spinnerName.equals(SyncPeriodSpinner.getName()))
			{
				// The spinner value is a label string, and its index in SyncPeriodSpinnerItems
				// selects the minutes. Choosing "2.5 hrs" sends 150 with parameter 240.
				String stemp = (String)SyncPeriodSpinner.getValue();

				for (int i=0; i<SyncPeriodSpinnerItems.length; i++)
				if (stemp.equals(SyncPeriodSpinnerItems[i]))
				{
					pParamChangeListener.ParameterChanged(CompID, -1, 240, SyncPeriodMatchValues[i]);
					break;
				}

				return;
			}

			if (spinnerName.equals(CLOCK_POSPANEL_NAME))
			{
				Point clkpos = ClockPosPanel.GetPosition();
				
				// Parameter choice: 438 by default and 453 for ProductID 11. For ProductID 11
				// models other than the one matched by name, 479 is used instead while the Date
				// radio button is selected. The point is sent as a two-element int array {x, y}.
				int cmdid = 438;
				
				if (ProdConfig.ProductID == 11)
				{
					cmdid = 453;
					if (!"MediaWall 2900".equals(ProdConfig.ProductName) && DatePosRBtn.isSelected()) 
						cmdid = 479;
				}				

				pParamChangeListener.ParameterChanged(CompID, -1, cmdid, new int[]{clkpos.x, clkpos.y});
				return;
			}

			if (spinnerName.equals(FRG_POSPANEL_NAME))
			{
				// For ProductID 11 nothing is sent from here. The branch still returns, so no
				// later check runs for this spinner.
				if (ProdConfig.ProductID != 11)
				{
					Point frgpos = FgImgListHandler.GetPosition();
					pParamChangeListener.ParameterChanged(CompID, -1, 438, new int[]{frgpos.x, frgpos.y});
				}

				return;
			}

		}

	}

	protected void NoLayoutsMessage() {
		JOptionPane.showMessageDialog(this,
					"No layouts found",
					" Window Layouts",
					JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Returns true only when OK is chosen, because showConfirmDialog returns 0 for OK. In that
	 * case it sends parameter 603 with a null value, then turns off communication on the command
	 * processor. Cancel, or closing the dialog, returns false and sends nothing.
	 */
	public boolean SystemRebootDialog(Component cParent) {
		int resv = JOptionPane.showConfirmDialog(cParent,
			"The unit must be restarted for the changes to take effect\n"+
			"Press OK to reboot unit now",
			" Restart Warning",
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE);
		boolean retf = resv==0;
		if (retf)
		{
			pParamChangeListener.ParameterChanged(CompID, -1, 603, null);								
			pCmdManager.GetCmdProcessor().SetCommEnabled(false);
		}
		
		return retf;
	}
	
	/**
	 * Commits the text typed into the editable NTSList. Non-empty text that
	 * TCmdProcessor.IPAddressParser rejects shows a warning and returns focus to the editor,
	 * leaving edit mode on. Otherwise the text replaces slot SavedSelIndex, the list is rebuilt
	 * from all three slots and edit mode ends. Every slot is then sent as one string with
	 * parameter 239.
	 */
	private void ProcessNTS_IPList() {
		String editstr = (String)NTSList.getEditor().getItem();
		if (editstr.length()!=0 &&
		TCmdProcessor.IPAddressParser(editstr)==null) {
			JOptionPane.showMessageDialog(this, "Invalid IP address",
					"Parsing error", JOptionPane.WARNING_MESSAGE);
			JTextField lbt_field = (JTextField)NTSList.getEditor().getEditorComponent();
			lbt_field.requestFocus();
		}
		else {
			// Empty input clears the slot instead of being rejected.
			if (editstr.length()==0) editstr=NTSLIST_EMPTY_BIN;
			NTSItemList[SavedSelIndex] = editstr;
			NTSList.removeAllItems();
			for(int i=0;i<NTSItemList.length;i++)
				NTSList.addItem(NTSItemList[i]);
			NTSList.setSelectedIndex(SavedSelIndex);
			NTSEditBtn.setSelected(false);
			NTSList.setEditable(false);
			
			// Slots are joined in order, with "0" standing for each empty one. With only the first
			// slot filled, the trimmed result is that address followed by " 0 0".
			String sarg = "";
			
			for (int i=0; i<NTSItemList.length; i++)
			if (!NTSItemList[i].equals(NTSLIST_EMPTY_BIN))
				sarg += NTSItemList[i]+" ";
			else sarg += "0 ";
			
			pParamChangeListener.ParameterChanged(CompID, -1, 239, sarg.trim());

			// Selection is applied again after the listener call, so the edited slot stays
			// selected.
			NTSList.setSelectedIndex(SavedSelIndex);
		}
	}

	/**
	 * Gate for every Swing event: events are dropped while fActionsAllowed is false, which covers
	 * construction and LoadControls. Code that calls the two-argument overload directly bypasses
	 * this check.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();


		if (fActionsAllowed)
		actionPerformed(command, event.getSource());
	}

	/**
	 * Dispatches on the action command. The first matching branch handles the event, and most
	 * branches return. Some widgets share a command, so one branch serves both and reads their
	 * states: the background radio buttons, the two cursor checkboxes, the 24h and seconds
	 * checkboxes, and the two position radio buttons. srcobj is read only by the custom-colour
	 * branches.
	 */
	public void actionPerformed(String command, Object srcobj)
	{

		// Debounce timer fired: stop it so it does not repeat, then ask for a general refresh with
		// parameter 0.
		if (command.equals(TrgUpdateTimer.getActionCommand()))
		{
			TrgUpdateTimer.stop();
			pParamChangeListener.ParameterChanged(CompID, -1, 0, null);
			return;
		}


		if (command.equals(FadeBtn.getActionCommand()))
		{
			// A selected FadeBtn gives "0 " and an unselected one "100 ", followed by the duration
			// when it is nonzero. Selected with 2.5 s sends "0 2.5", and a zero duration leaves
			// "100 " with its trailing space.
			double durv = 
			((SpinnerNumberModel)FadeTimeSpinner.getModel()).getNumber().doubleValue();
			String fstr;
			if (FadeBtn.isSelected()) fstr = "0 ";
			else fstr = "100 ";
			if (durv!=0) fstr += durv;

			pParamChangeListener.ParameterChanged(CompID, -1, 474, fstr);
			return;
		}

/******************************************************
 * NTS elements block
 *******************************************************/

		if (command.equals(TZBox.getActionCommand()))
		{
			// Converts the box index to a UTC offset. Items run from "UTC -12" at index 0 to "UTC
			// +12" at index 24, so subtracting 12 turns index 15 into +3. Confirmation is asked
			// only when the offset differs from the stored CONFIG_TIMEZONE.
			int stz = TZBox.getSelectedIndex();
			if (stz>=0)
			{
				stz -= 12;
				if (stz!=pCmdManager.GetSystemProperty("CONFIG_TIMEZONE"))
				{
					int resv = JOptionPane.showConfirmDialog(this,
						 "The unit must be restarted for the changes to take effect\n"+
							 "Press OK to reboot unit now or Cancel to revert the changes",
							  " Restart Warning",
							  JOptionPane.OK_CANCEL_OPTION,
							  JOptionPane.WARNING_MESSAGE);
					// OK sends the new offset with parameter 236. Cancel sets the box back to the
					// stored offset with actions blocked, so that change does not re-enter this
					// branch and show the dialog again.
					if (resv==0)
						pParamChangeListener.ParameterChanged(CompID, -1, 236, stz);
					else
					{
						boolean fsaved = fActionsAllowed;
						fActionsAllowed = false;
						TZBox.setSelectedIndex(pCmdManager.GetSystemProperty
						("CONFIG_TIMEZONE")+12);
						fActionsAllowed = fsaved;
					}
				}
			}
			return;
		}

		// Pressing the toggle makes the list editable and focuses its editor. Releasing it commits
		// the edit through ProcessNTS_IPList.
		if (command.equals(NTSEditBtn.getActionCommand()))
		{
			JTextField lbt_field;
			lbt_field = (JTextField)NTSList.getEditor().getEditorComponent();
			if (NTSEditBtn.isSelected()) {
				NTSList.setEditable(true);
				lbt_field.requestFocus();
			}
			else ProcessNTS_IPList();
			return;
		}

		if (command.equals(NTSList.getActionCommand()))
		{
			// While firing the event from its editor, JComboBox temporarily sets its action
			// command to "comboBoxEdited", so both this test and the one above see that string. An
			// ordinary selection only records the slot index, and an index of -1 (nothing
			// selected) is ignored.
			if (command.equals("comboBoxEdited")) ProcessNTS_IPList();
			else
			if (NTSList.getSelectedIndex()!=-1) SavedSelIndex =
									NTSList.getSelectedIndex();
			return;
		}

		// The sync mode goes out as "NetworkTimeServer" or "OFF" with parameter 237.
		if (command.equals(EnableNTSCheckBox.getActionCommand()))
		{
			String sarg;
			if (EnableNTSCheckBox.isSelected())
				sarg = "NetworkTimeServer";
			else
				sarg = "OFF";

			pParamChangeListener.ParameterChanged(CompID, -1, 237, sarg);
			return;
		}

		// Both background radio buttons share this command. Only the DVI button's state decides
		// the value: "DVI" or "COLOR" with parameter 256.
		if (command.equals(BgSrcDVIRBtn.getActionCommand()))
		{
			String sarg = "COLOR";
			if (BgSrcDVIRBtn.isSelected()) sarg = "DVI";
			pParamChangeListener.ParameterChanged(CompID, -1, 256, sarg);
			return;
		}

		// The connect timeout is raised to 200000 around the pattern command and the two refresh
		// requests (general and window properties), then set back to 8000.
		if (command.equals(TestPatternBox.getActionCommand()))
		{
			TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
			
			cmdproc.SetConnectTimeout(200000);
			pParamChangeListener.ParameterChanged(CompID, -1, 419, TestPatternBox.getSelectedItem());
			pParamChangeListener.ParameterChanged(AdvancedMediaWall.GEN_COMPID, 0, 0, null);
			pParamChangeListener.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 0, 0, null);
			cmdproc.SetConnectTimeout(8000);
			return;
		}

		// The null check is needed because CursorChkBox is created only partway through jbInit.
		// The value format depends on the product: ProductID 11 sends "1 ON" or "1 OFF" with 449,
		// ProductID 10 sends a Boolean with 449, and other products send "CURSOR" or "OFF" with
		// 437.
		if (CursorChkBox!=null &&
		command.equals(CursorChkBox.getActionCommand()))
		{
			String stemp;
			
			if (ProdConfig.ProductID == 11)
			{
				if (CursorChkBox.isSelected())
					stemp = "1 ON";
				else 
					stemp = "1 OFF";
				pParamChangeListener.ParameterChanged(CompID, -1, 449, stemp);
			}
			else
			if (ProdConfig.ProductID == 10)
			{
				// On ProductID 10 the two checkboxes exclude each other. Ticking one disables the
				// other, and both are enabled again only when both are clear. The Boolean sent is
				// true whenever either mode is active.
				boolean cpflag = false;
			
				if (CursorChkBox.isSelected())
				{
					cpflag = true;
					AnotCursChkBox.setEnabled(false);
					CursPadMode = 1; // standard mouse pad mode
				}
				else
				if (AnotCursChkBox.isSelected())
				{
					cpflag = true;
					CursorChkBox.setEnabled(false);
					CursPadMode = 2; // only annotation mode
				}
				else
				{
					if (AnotCursChkBox.isEnabled() == false) AnotCursChkBox.setEnabled(true);
					if (CursorChkBox.isEnabled() == false) CursorChkBox.setEnabled(true);
					cpflag = false;
					CursPadMode = 0; // no mouse, no annotation
				}

				pParamChangeListener.ParameterChanged(CompID, -1, 449, new Boolean(cpflag));
			}
			else 
			{
				if (CursorChkBox.isSelected())
					stemp = "CURSOR";
				else 
					stemp = "OFF";
			
	    	pParamChangeListener.ParameterChanged(CompID, -1, 437, stemp);
			}
			return;
		}

		// ImageLayerSelector commands look like "_imgselyeractstr_ 2 3": the second token is the
		// selector type and the third is the layer number. Only the background selector (type 2)
		// sends anything, passing the layer string with parameter 256. An event from the
		// foreground selector is consumed with nothing sent.
		if (command.contains("_imgselyeractstr_ "))
		{
			StringTokenizer stkn = new StringTokenizer(command, " ");
			stkn.nextToken();
			int slid = Integer.parseInt(stkn.nextToken());
			if (slid==ImageLayerSelector.BG_LAYER_SEL_PANEL)
			pParamChangeListener.ParameterChanged(CompID, -1, 256, stkn.nextToken());
			return;
		}


		// LoadNextLayout returns -1 when no layout passes the filter. Otherwise the field shows
		// the number that was loaded.
		if (command.equals(WLNextBtn.getActionCommand()))
		{
			int clayout = WLayoutManager.LoadNextLayout();
			if (clayout==-1) NoLayoutsMessage();
			else  WLCurrentField.setText(String.valueOf(clayout));
			return;
		}

		if (command.equals(WLPrevBtn.getActionCommand()))
		{
			int clayout = WLayoutManager.LoadPreviousLayout();
			if (clayout==-1) NoLayoutsMessage();
			else   WLCurrentField.setText(String.valueOf(clayout));
			return;
		}

		// Loads the typed layout and then shows the number the manager actually loaded. Text that
		// does not parse throws inside the try and is ignored, leaving the field as typed.
		if (command.equals(WLBOX_ACTSTR))
		{
			try
			{
				int nwl = WLayoutManager.LoadLayout(Integer.parseInt(WLCurrentField.getText()));
				WLCurrentField.setText(String.valueOf(nwl));
			}
			catch (Exception e) {}
			return;
		}

		// The filter is the number before the first "-": "4-window layouts" gives 4, while "All
		// layouts" fails to parse and leaves 0. Clicking Next afterwards loads a layout under the
		// new filter, or reports that none exists.
		if(command.equals(WLayoutFilterBox.getActionCommand()))
		{
			StringTokenizer stkn = new StringTokenizer((String)WLayoutFilterBox.getSelectedItem(), "-");
			int filter = 0;
			if (stkn.countTokens() > 0)
			{
				try
				{
				filter = Integer.parseInt(stkn.nextToken());
				}
				catch (Exception e) {}
			}

			WLayoutManager.SetViewFilter(filter);
			WLNextBtn.doClick();
			return;
		}

		// A null description triggers the warning about one input being mapped to several
		// positions. Otherwise the description is sent with parameter 252 and window 0, and any
		// returned string is shown as a warning.
		if (command.equals(WLLoadBtn.getActionCommand()))
		{
			String rets;
			String wldesc = WLayoutManager.GetCurrentLayoutDescription();
			if (wldesc==null)
			{
				JOptionPane.showMessageDialog(this,
						"Two or more identical inputs mapped to the different window positions",
							" Invalid Window Layout",
								JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				rets = pParamChangeListener.ParameterChanged(CompID, 0, 252, wldesc);
				if (rets!=null) JOptionPane.showMessageDialog(this,
						rets,
						" Load Window Layout ",
								JOptionPane.WARNING_MESSAGE);
			}
			return;
		}
	
		// The selected format entry is sent as a whole string with parameter 477.
		if(command.equals(DateFormatBox.getActionCommand()))
		{			
			pParamChangeListener.ParameterChanged(CompID, -1, 477, DateFormatBox.getSelectedItem());
			return;
		}
	
		// Switching between the Clock and Date position buttons reloads every control, so the
		// position panel shows the coordinates of the chosen item.
		if(command.equals(DatePosRBtn.getActionCommand()))
		{
			LoadControls(pCmdManager);
			return;
		}
	
		// Both the 24h and the seconds checkbox arrive here. The value starts as "12" or "24", and
		// ProductID 11 appends " SECSON" or " SECSOFF", giving for example "24 SECSOFF" with
		// parameter 442.
		if (command.equals(MilTimeCheckBox.getActionCommand()))
		{
			String sfrmt = "12";
			if (MilTimeCheckBox.isSelected()) sfrmt = "24";
			if (ProdConfig.ProductID == 11)
			{
				if (ShowSecCheckBox.isSelected())
					sfrmt = sfrmt + " SECSON";
				else
					sfrmt = sfrmt + " SECSOFF";
			}
			
			pParamChangeListener.ParameterChanged(CompID, -1, 442, sfrmt);
			return;
		}

		// The date size is sent only while the date is shown. Otherwise the choice waits until
		// Show Date is ticked, which sends the current size.
		if (command.equals(DateSizeBox.getActionCommand()))
		{
			if (DateChkBox.isSelected())
			{
				pParamChangeListener.ParameterChanged(CompID, -1, 478, DateSizeBox.getSelectedItem());
			}
			return;
		}

		// On ProductID 11 models other than the one matched by name, the size is sent with 452 and
		// only while the clock is shown. Every other product sends it with 443 whatever the
		// checkbox state.
		if (command.equals(ClockSizeBox.getActionCommand()))
		{
			if (ProdConfig.ProductID == 11 &&
					!ProdConfig.ProductName.equals("MediaWall 2900"))
			{
				if (ClockChkBox.isSelected())
					{
						pParamChangeListener.ParameterChanged(CompID, -1, 452,ClockSizeBox.getSelectedItem());
					}
			}
			else
				pParamChangeListener.ParameterChanged(CompID, -1, 443, ClockSizeBox.getSelectedItem());
			return;
		}

		// "Custom" opens a CustomColorEditor seeded with the stored clock RGB, and the chosen
		// colour returns later through CLOCK_CUSTOM_COLOR_EDITOR_ACTCMD. A preset name is sent
		// directly with 441.
		if (command.equals(ClockColorBox.getActionCommand()))
		{
			String clrstr = (String)ClockColorBox.getSelectedItem();
			if (clrstr.equalsIgnoreCase("Custom"))
			{
				Color clkclr = new Color(pCmdManager.GetSystemProperty("CONFIG_CLOCK_RED"),
				pCmdManager.GetSystemProperty("CONFIG_CLOCK_GREEN"),
				pCmdManager.GetSystemProperty("CONFIG_CLOCK_BLUE"));
				new CustomColorEditor(this, this, CLOCK_CUSTOM_COLOR_EDITOR_ACTCMD,  clkclr);
			}
			else
				pParamChangeListener.ParameterChanged(CompID, -1, 441, clrstr);

			return;
		}

		if (command.equals(DateColorBox.getActionCommand()))
		{							
			// Same scheme as the clock colour, but reading the stored date RGB and using parameter
			// 476 with DATE_CUSTOM_COLOR_EDITOR_ACTCMD.
			String clrstr = (String)DateColorBox.getSelectedItem();
			if (clrstr.equalsIgnoreCase("Custom"))
			{
				Color clkclr = new Color(pCmdManager.GetSystemProperty("CONFIG_DATE_RED"),
				pCmdManager.GetSystemProperty("CONFIG_DATE_GREEN"),
				pCmdManager.GetSystemProperty("CONFIG_DATE_BLUE"));
				new CustomColorEditor(this, this, DATE_CUSTOM_COLOR_EDITOR_ACTCMD,  clkclr);							
			}
			else
				pParamChangeListener.ParameterChanged(CompID, -1, 476, clrstr);
			return;
		}

		// Unticking sends "OFF", with 452 on ProductID 11 and 437 elsewhere. Ticking on the
		// ProductID 11 model matched by name sends the size with 443 and then "ON" with 452. Other
		// ProductID 11 models send the size itself with 452. Remaining products send "CLOCK" with
		// 437 and then the size with 443.
		if (command.equals(ClockChkBox.getActionCommand()))
		{
			if (!ClockChkBox.isSelected())
			{
				if (ProdConfig.ProductID == 11)
				{
					pParamChangeListener.ParameterChanged(CompID, -1, 452, "OFF");
				}
				else
					pParamChangeListener.ParameterChanged(CompID, -1, 437, "OFF");
			}
			else
			{
				if (ProdConfig.ProductID == 11)
				{
					
					if (ProdConfig.ProductName.equals("MediaWall 2900") )
					{
						pParamChangeListener.ParameterChanged(CompID, -1, 443, ClockSizeBox.getSelectedItem());
						pParamChangeListener.ParameterChanged(CompID, -1, 452, "ON");
						
					}
					else
						pParamChangeListener.ParameterChanged(CompID, -1, 452, ClockSizeBox.getSelectedItem());
				}
				else
				{
					pParamChangeListener.ParameterChanged(CompID, -1, 437, "CLOCK"); 
					pParamChangeListener.ParameterChanged(CompID, -1, 443, ClockSizeBox.getSelectedItem());
				}
			}
		}

		if (command.equals(DateChkBox.getActionCommand()))
		{
			// Unticking sends "OFF" and ticking sends the current date size, both with parameter
			// 478.
			if (!DateChkBox.isSelected())				
				pParamChangeListener.ParameterChanged(CompID, -1, 478, "OFF");
			 else
			{
				pParamChangeListener.ParameterChanged(CompID, -1, 478, DateSizeBox.getSelectedItem());
			}
				
			return;
		}

		// Colour returned by the date CustomColorEditor: the event's source object is passed on
		// unchanged with 476.
		if (command.equals(DATE_CUSTOM_COLOR_EDITOR_ACTCMD))
		{
			pParamChangeListener.ParameterChanged(CompID, -1, 476, srcobj);
			return;
		}

		if (command.equals(CLOCK_CUSTOM_COLOR_EDITOR_ACTCMD))
		{
			pParamChangeListener.ParameterChanged(CompID, -1, 441, srcobj);
			return;
		}

		// SetupControlFrame.GetFormattedDate merges the date and time spinners into one value,
		// which is sent with 234.
		if (command.equals(SetTimeBtn.getActionCommand()))
		{
			pParamChangeListener.ParameterChanged(CompID, -1, 234, SetupControlFrame.GetFormattedDate(DateSpinner, TimeSpinner));
			return;
		}

		// Products other than 11 treat the foreground as either an image or off, sent with 437.
		// ProductID 11 sends nothing and only reloads the controls.
		if (command.equals(FgImageChkBox.getActionCommand()))
		{
			if (ProdConfig.ProductID != 11)
			{
				String args = "OFF";
		
				if (FgImageChkBox.isSelected()) args = "IMAGE"; else args = "OFF";
				pParamChangeListener.ParameterChanged(CompID, -1, 437, args);
			}
			else
			{
				LoadControls(pCmdManager);
			}
			return;
		}
	}
	
	/**
	 * Mode set by the ProductID 10 cursor checkboxes or by LoadControls: 0 means neither, 1 the
	 * standard pad, 2 annotation only.
	 */
	public int GetCursorPadMode()
	{
		return CursPadMode;
	}

	/**
	 * Hands the device's layout descriptors to the layout manager and rebuilds the filter box.
	 * "All layouts" always comes first. After it comes one "N-window layouts" entry for each N
	 * from 1 to TotalWindows that at least one layout uses, in ascending order. Window counts {1,
	 * 4, 4} with TotalWindows 4 give "All layouts", "1-window layouts" and "4-window layouts"; the
	 * inner break keeps each N to one entry.
	 */
	public void InitWindowLayouts(CmnCmdManager pCmdManager)
	{
		LayoutDescriptor[] pLMap = pCmdManager.GetWindowLayoutDescriptors();

		WLayoutManager.SetLayoutMap(pLMap);

		// build the combo box contents
		ArrayList<String> boxitbuf = new ArrayList<String>();
		boxitbuf.add("All layouts");
		for (int i = 1; i <= ProdConfig.TotalWindows; i++)
		for ( int j=0; j<pLMap.length; j++)
		if (i == pLMap[j].GetWindowCount())
			{
			boxitbuf.add(i + "-window layouts");
			break;
			}
		WLayoutFilterBox.setModel(new DefaultComboBoxModel(boxitbuf.toArray(new String[boxitbuf.size()])));
	}


	class OperComponentAdapter extends ComponentAdapter
	{
        /**
         * Re-initialises both image lists with the stored manager and tells the layout preview
         * panel that its size changed, so they redraw for the new frame size.
         */
        public void componentResized(ComponentEvent e)
        {
				  // Background image list
					if (BgImgListHandler != null)
						BgImgListHandler.Init(pCmdManager);

					// Foreground Image List
					if (FgImgListHandler != null)
						FgImgListHandler.Init(pCmdManager);

					// Window Layout Panel
					if (WLayoutManager != null)
					{
						ForteVirtualWindowPanel wlp = WLayoutManager.GetWindowLayoutPanel();
						wlp.VPanelSizeChanged();
					}
        }
	}

	/**
	 * Rounds up: selects the first listed period that is not shorter than nvalue and returns its
	 * minutes. An input of 100 selects "2.0 hrs" and returns 120, and anything up to 30 selects
	 * "30 min.". Above 1440 nothing is selected and 0 is returned. Setting the spinner fires
	 * stateChanged, which sends only while actions are allowed.
	 */
	protected int SetSyncUpdatePeriod(int nvalue)
	{
		int i=0, retv=0;

		for (; i<SyncPeriodMatchValues.length; i++)
		{
			int diff = nvalue - SyncPeriodMatchValues[i];
			
			if (diff <= 0)
			{
				SyncPeriodSpinner.setValue(SyncPeriodSpinnerItems[i]);
				retv = SyncPeriodMatchValues[i];
				break;
			}
		}

		return retv;
	}

	/**
	 * Rebuilds NTSList from one address string per slot. Each slot is reset to the placeholder and
	 * replaced when SetupControlFrame.IPAddressParser returns a non-null result. A null array
	 * leaves the list empty and NTSItemList unchanged.
	 */
	protected void SetNTSIPAddress(String[] IPStr) {
		NTSList.removeAllItems();
		if(IPStr==null) return;
		for(int i=0;i<IPStr.length;i++) {
			NTSItemList[i] = NTSLIST_EMPTY_BIN;
			if(IPStr[i]!=null) {
				String stemp = SetupControlFrame.IPAddressParser(IPStr[i]);
				if(stemp!=null) NTSItemList[i] = stemp;
			}
			NTSList.addItem(NTSItemList[i]);
		}
	}

	public void LoadWinGroupInfo(CmnCmdManager pCmdManager)
	{
		if (WGroupManager != null)
			WGroupManager.LoadGroupInfo(pCmdManager);
	}


	/**
	 * Copies device state into every widget. It stores the manager, blocks actions and builds the
	 * layout filter once. It then refreshes the layout preview, image lists, test pattern,
	 * background source, date, clock position and colour, clock and date size and format, time,
	 * cursor, security display and foreground mode. Most steps branch on ProductID and
	 * ProductName, and a missing property usually leaves the widget as it was.
	 */
	public void LoadControls(CmnCmdManager pCmdManager)
	{
		int i;
		boolean cspflag;
		Date systime;
		String stemp;

		this.pCmdManager = pCmdManager;

		// The previous value is restored at the end rather than forced to true, so a nested call
		// leaves its caller's setting intact.
		boolean fSavedFlag = fActionsAllowed;
		
		fActionsAllowed = false;


		if (!fLayoutsLoaded)
		{
			fLayoutsLoaded = true;
			InitWindowLayouts(pCmdManager);
		}


		// GetOutputResolution reads through pCmdManager, which is why the manager is stored before
		// this point.
		ForteVirtualWindowPanel wlp = WLayoutManager.GetWindowLayoutPanel();
		wlp.VSetAspectRatio(GetOutputResolution());

		WLayoutManager.LoadCurrentLayout();		

	 // Background image list
		if (BgImgListHandler != null)
		BgImgListHandler.Init(pCmdManager);

		// Foreground Image List
		if (FgImgListHandler != null)
		FgImgListHandler.Init(pCmdManager);

		stemp = pCmdManager.GetOutputPropertyStr("_TEST_PATTERN");

		// Index 0 is selected first. When the property is missing or not in the current list, the
		// box stays on that first entry, because setSelectedItem on a non-editable box ignores
		// items that are not in its list.
		TestPatternBox.setSelectedIndex(0);

		if (stemp != null)
			TestPatternBox.setSelectedItem(stemp.toUpperCase());

		// For the ProductID 10 model matched by name, the picture controls show the properties of
		// the input index that the manager returns for "DVI".
		if (ProdConfig.ProductName.equals("QuadView HDx"))
		{
			int xlscurinput = pCmdManager.GetXLSInputIndex("DVI", 5);

			inpctr_frame.InitPictureControls
			(pCmdManager.GetInputProperty(xlscurinput, "INPPROP_BRIGHTNESS"),
			 pCmdManager.GetInputProperty(xlscurinput, "INPPROP_CONTRAST"),
			 pCmdManager.GetInputProperty(xlscurinput, "INPPROP_SATURATION"),
			 pCmdManager.GetInputProperty(xlscurinput, "INPPROP_HUE"),
			 pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_SCAN"),
			 pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_ASPECT_RATIO"),
			 pCmdManager.GetInputPropertyStr(xlscurinput, "INPPROP_FILTER_TYPE")
			 );
		}

	// ProductID 10 and 11 read the background from _BACKGROUND_SOURCE. Other products read
	// _BACKGROUND_PATTERN.
	String propname = "_BACKGROUND_PATTERN";

	if (ProdConfig.ProductID == 11 ||
			ProdConfig.ProductID == 10)
		propname = "_BACKGROUND_SOURCE";

	stemp = pCmdManager.GetOutputPropertyStr(propname);

	if (stemp != null)
	{
	 // "COLOR" means a solid colour. Each RGB component is divided by dk, which is 4 for ProductID
	 // 10 and 1 otherwise, so a stored 400 becomes 100 on ProductID 10. The label then shows the
	 // text that SelColor returns.
	 if (stemp.toUpperCase().equalsIgnoreCase("COLOR"))
	 {
		 int dk = 1;

		 if (ProdConfig.ProductID == 10)
				dk = 4;
			 
	 		Color bgclr = new Color(pCmdManager.GetOutputProperty("_BACKGROUND_RED")/dk ,
		 												pCmdManager.GetOutputProperty("_BACKGROUND_GREEN")/dk ,
		 												pCmdManager.GetOutputProperty("_BACKGROUND_BLUE")/dk ); 
	    
	  if (ProdConfig.ProductID == 11)
	    {
	    	pBgImgLayerSelector.SetSelectedLayer(0);
	    	pBgImgLayerSelector.SetLayerText(new String[] {pCmdManager.GetOutputPropertyStr("CONFIG_BACKGROUND_IMAGE1"),
																						pCmdManager.GetOutputPropertyStr("CONFIG_BACKGROUND_IMAGE2"),
																						pCmdManager.GetOutputPropertyStr("CONFIG_BACKGROUND_IMAGE3")});
	    }		    
		  
		  BgSrcTypeLabel.setText(pSolidColorPanel.SelColor(bgclr));
		  BgSrcColorRBtn.setSelected(true);
	 }
	 else
	 {
	 	 // Any other value counts as a non-colour source. ProductID 11 parses it as a layer
	 	 // number, and a value that is not a number is swallowed by the catch. Other products
	 	 // label it with the background image name, or with "Test Pattern" when a pattern other
	 	 // than OFF is active.
	 	 BgSrcDVIRBtn.setSelected(true);
	 	 
	 	 if (ProdConfig.ProductID == 11)			
		 {
		 	 try
		 		{
					pBgImgLayerSelector.SetSelectedLayer(Integer.parseInt(stemp));						
					pBgImgLayerSelector.SetLayerText(new String[] {pCmdManager.GetOutputPropertyStr("CONFIG_BACKGROUND_IMAGE1"),
																						 							pCmdManager.GetOutputPropertyStr("CONFIG_BACKGROUND_IMAGE2"),
																						 							pCmdManager.GetOutputPropertyStr("CONFIG_BACKGROUND_IMAGE3")});
					BgSrcTypeLabel.setText("Image");
					pSolidColorPanel.SelColor(null);
		 		}
		 	 catch (Exception e){}
			}
		 else
		 {
			 String tpstr = pCmdManager.GetOutputPropertyStr("_TEST_PATTERN");
			 if ((tpstr == null) || tpstr.toUpperCase().equals("OFF"))
			 	 BgSrcTypeLabel.setText(pCmdManager.GetOutputPropertyStr("_BACKGROUND_IMAGE"));
			 else
				BgSrcTypeLabel.setText("Test Pattern");
		 }
	 }		
	}
	else if (ProdConfig.ProductName.equals("MediaWall 2900"))
	{
			// With no source property, the ProductID 11 model matched by name divides each
			// component by 4. It also restores the fade state: a _FADE below 100 enables Fade Up
			// and disables Fade Down for fIsMW2900Family members, or ticks FadeBtn for other
			// products. At 100 this is reversed.
			Color bgclr = new Color(pCmdManager.GetOutputProperty("_BACKGROUND_RED")/4 ,
					pCmdManager.GetOutputProperty("_BACKGROUND_GREEN")/4 ,
													pCmdManager.GetOutputProperty("_BACKGROUND_BLUE")/4 ); 
																									 												
		BgSrcTypeLabel.setText(pSolidColorPanel.SelColor(bgclr));
		BgSrcColorRBtn.setSelected(true);

		boolean fFadeUp = pCmdManager.GetOutputProperty("_FADE") < 100;

		if (ProdConfig.fIsMW2900Family)
		{
			btnFadeUp.setEnabled(fFadeUp);
			btnFadeDown.setEnabled(!fFadeUp);
		}
		else
			FadeBtn.setSelected(fFadeUp);
	}

	// Date attributes exist only on ProductID 11 models other than the one matched by name.
	// CONFIG_DATE_ENABLE holds "OFF" or a size name: any other value ticks Show Date, and a value
	// matching a size item (ignoring case) selects it.
	if (ProdConfig.ProductID == 11 && !"MediaWall 2900".equals(ProdConfig.ProductName))
	{
		stemp = pCmdManager.GetSystemPropertyStr("CONFIG_DATE_ENABLE");
			  if (stemp != null)
					{
					DateChkBox.setSelected(!stemp.equalsIgnoreCase("OFF")); 
						
					for (i = 0; i < DateSizeBox.getItemCount(); i++)
							if (stemp.equalsIgnoreCase((String)DateSizeBox.getItemAt(i)))
						 {
						 	DateSizeBox.setSelectedIndex(i);
						 	break;
						 }
					}		
	
		// The try covers a missing format or standard, where toUpperCase on null throws, and any
		// failure while reading the colour. The message is printed and the rest of LoadControls
		// continues.
		try
		{
			String dfmts = pCmdManager.GetSystemPropertyStr("CONFIG_DATE_FORMAT").toUpperCase();
			String dstd  = pCmdManager.GetSystemPropertyStr("CONFIG_DATE_STANDARD").toUpperCase();				
	
			for (int j=0; j<DateFormatBox.getItemCount(); j++)
			{
				String ctm = (String)DateFormatBox.getItemAt(j);
				// An entry is chosen when it contains both stored strings, so "ISO" together with
				// "YEAR4DIGIT" selects "ISO YEAR4DIGIT".
				if (ctm.contains(dfmts) && ctm.contains(dstd))
				{
					DateFormatBox.setSelectedIndex(j);
					break;
				}
			}
		
				Color dateclr = new Color(pCmdManager.GetSystemProperty("CONFIG_DATE_RED"),
				pCmdManager.GetSystemProperty("CONFIG_DATE_GREEN"),
				pCmdManager.GetSystemProperty("CONFIG_DATE_BLUE"));
				
				// The last colour item is the fallback when no preset Color equals the stored RGB.
				// A match found in the loop below replaces it.
				DateColorBox.setSelectedIndex(DateColorBox.getItemCount() - 1);

				for (int j=0; j<WindowControlFrame.ColorBoxNumbers.length; j++)
				if (dateclr.equals(WindowControlFrame.ColorBoxNumbers[j]))
				{
					DateColorBox.setSelectedItem(WindowControlFrame.ColorBoxItems[j]);
					break;
				}
		}
		catch (Exception e)
		{
			System.out.println("Failed to init date attributes: "+e.getMessage());
		}		
	}
		
		// The position starts as the clock coordinates. ProductID 11 models other than the one
		// matched by name switch to the date coordinates while Date is selected. All products
		// other than 11 use the foreground coordinates instead.
		Point clkdpos = new Point(pCmdManager.GetOutputProperty("_CLOCK_POS_X"), pCmdManager.GetOutputProperty("_CLOCK_POS_Y"));

		if (ProdConfig.ProductID == 11)
		{
			if (!"MediaWall 2900".equals(ProdConfig.ProductName) && DatePosRBtn.isSelected())
				clkdpos = new Point(pCmdManager.GetOutputProperty("_DATE_POS_X"), pCmdManager.GetOutputProperty("_DATE_POS_Y"));
			
		// Sync settings (NTS enable, time zone, server slots and period) are loaded only for
		// ProductID 11. The stored offset plus 12 is the box index, so an offset of -5 selects
		// index 7.
		stemp = pCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_SYNC");
		if (stemp != null)
		{
			EnableNTSCheckBox.setSelected(!stemp.equalsIgnoreCase("OFF"));
		}

		TZBox.setSelectedIndex(pCmdManager.GetSystemProperty("CONFIG_TIMEZONE") + 12);

		String[] mas = new String[3];
		mas[0] = SetupControlFrame.IPAddressParser
						 (pCmdManager.GetSystemPropertyStr("CONFIG_NTP_SERVER_IP_1"));
		mas[1] = SetupControlFrame.IPAddressParser
						 (pCmdManager.GetSystemPropertyStr("CONFIG_NTP_SERVER_IP_2"));
		mas[2] = SetupControlFrame.IPAddressParser
						 (pCmdManager.GetSystemPropertyStr("CONFIG_NTP_SERVER_IP_3"));

		SetNTSIPAddress(mas);
		SetSyncUpdatePeriod(pCmdManager.GetSystemProperty("CONFIG_CLOCK_SYNC_PERIOD"));
		}
		else
		{
			if (ProdConfig.ProductID != 11)
				clkdpos = new Point(pCmdManager.GetOutputProperty("_FOREGROUND_X"), pCmdManager.GetOutputProperty("_FOREGROUND_Y"));
		}

	// ClockPosPanel is null on ProductID 10. The panel receives the wall configuration, the
	// position and the whole wall size in pixels: the active size times the number of displays
	// along each axis, the same product that GetOutputResolution computes.
	if (ClockPosPanel != null)
		ClockPosPanel.Init(ProdConfig.WallConfig, clkdpos, new Dimension(pCmdManager.GetOutputProperty("_HORIZ_ACTIVE") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"), pCmdManager.GetOutputProperty("_VERT_ACTIVE") * pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")));

		Color clkclr = new Color(pCmdManager.GetSystemProperty("CONFIG_CLOCK_RED"),
		pCmdManager.GetSystemProperty("CONFIG_CLOCK_GREEN"),
		pCmdManager.GetSystemProperty("CONFIG_CLOCK_BLUE"));

		// The last colour item is the fallback when no preset matches the stored clock RGB.
		ClockColorBox.setSelectedIndex(ClockColorBox.getItemCount() - 1);

		for (i = 0; i < WindowControlFrame.ColorBoxNumbers.length; i++)
		if (clkclr.equals(WindowControlFrame.ColorBoxNumbers[i]))
		{
			ClockColorBox.setSelectedItem(WindowControlFrame.ColorBoxItems[i]);
			break;
		}

		// CONFIG_CLOCK_SIZE is preferred, with CONFIG_CLOCK_ENABLE as the fallback. "OFF" clears
		// Show Clock, and any other value ticks it and selects the size that matches it ignoring
		// case.
		stemp = pCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_SIZE");
	  
	  if (stemp == null)
	   stemp = pCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_ENABLE");
	  
	  if (stemp != null)
		{
			ClockChkBox.setSelected(!stemp.equalsIgnoreCase("OFF"));
					
			for (i = 0; i < ClockSizeBox.getItemCount(); i++)
			if (stemp.equalsIgnoreCase((String)ClockSizeBox.getItemAt(i)))
			{
					ClockSizeBox.setSelectedIndex(i);
					break;
			}
		}

		stemp = pCmdManager.GetOutputPropertyStr("_CLOCK_SECS_PREF");
		if (stemp != null)
		{
			ShowSecCheckBox.setSelected(stemp.equalsIgnoreCase("SECSON"));
		}

		// Only an exact "24" ticks the 24h box. The time editor then switches to "HH:mm:ss", or to
		// the 12-hour "h:mm:ss a" with an AM/PM marker.
		MilTimeCheckBox.setSelected(
		pCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_FORMAT").equals("24")	);


		if (MilTimeCheckBox.isSelected())
			TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "HH:mm:ss"));
		else
			TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "h:mm:ss a"));


		// A null system time leaves both spinners as they were.
		systime = pCmdManager.GetSystemTime();
		if (systime!=null)
		{
			DateSpinner.setValue(systime);
			TimeSpinner.setValue(systime);
		}




		if (ProdConfig.ProductID == 11)
		{
			// ProductID 11 ticks the cursor box only for "ON". A missing property leaves the box
			// unchanged.
			stemp = pCmdManager.GetOutputPropertyStr("_CURSOR_1_ENABLE");
			if (stemp != null)
				CursorChkBox.setSelected(stemp.equalsIgnoreCase("ON"));
		}
		else
		{
			// When the device cursor is off, both boxes are cleared and enabled and the mode
			// becomes 0. When it is on, the device does not say which mode is active, so the mode
			// follows the box the user left ticked: the annotation box keeps mode 2, and otherwise
			// mode 1 is assumed.
			stemp = pCmdManager.GetOutputPropertyStr("_CURSOR_ENABLE");

			cspflag = false;
			
			if ( stemp != null )
				cspflag = stemp.equalsIgnoreCase("ON");
			
			if (!cspflag)
			{
				CursorChkBox.setEnabled(true);		
				AnotCursChkBox.setEnabled(true);
				CursorChkBox.setSelected(false);
				AnotCursChkBox.setSelected(false);
				CursPadMode = 0; // no mouse, no annotation
			} 
			else
			if (AnotCursChkBox.isSelected()) // if annotator is active
			{
				CursPadMode = 2; // only annotation
				CursorChkBox.setEnabled(false); // disable cursor
			}
			else
			{
				CursPadMode = 1; // standard mouse pad mode								
				AnotCursChkBox.setEnabled(false); // disable annotator							
			}
		}

		// The security display panel exists only when jbInit created it for ProductID 10, hence
		// the null check alongside the configuration test.
		if(ProdConfig.IsSecurityDisplayAvailable() && pSDPanel!=null)
		{	
			pSDPanel.LoadControls(pCmdManager);
		}
						
		
		// Products other than 10 and 11 hold a single foreground mode in _FOREGROUND_ENABLE. All
		// three boxes are cleared, then the one matching IMAGE, CURSOR or CLOCK is ticked, and any
		// other value leaves all three clear.
		if (ProdConfig.ProductID != 11 &&
	 			ProdConfig.ProductID != 10)
		{
			stemp = pCmdManager.GetOutputPropertyStr("_FOREGROUND_ENABLE");
			FgImageChkBox.setSelected(false);
			ClockChkBox.setSelected(false);
			CursorChkBox.setSelected(false);
			
			if (stemp.equalsIgnoreCase("IMAGE"))
			{
				FgImageChkBox.setSelected(true);
			}
			else
			if (stemp.equalsIgnoreCase("CURSOR"))
			{
				CursorChkBox.setSelected(true);
			}
			else
			if (stemp.equalsIgnoreCase("CLOCK"))
			{
				ClockChkBox.setSelected(true);
			}

		}
		
		fActionsAllowed = fSavedFlag;
	}

	/**
	 * Requires a SpinnerNumberModel. intValue drops the fraction, so 2.7 becomes 2.
	 */
	public static int GetSpinnerValue(JSpinner js)	{
		return ((SpinnerNumberModel)js.getModel()).getNumber().intValue();
	}

	/**
	 * Full wall size in pixels: an active area of 1920 by 1080 on a wall three displays wide and
	 * two high gives 5760 by 2160. It reads through pCmdManager, so it is usable only after
	 * LoadControls.
	 */
	public Dimension GetOutputResolution()
	{
		return new Dimension(pCmdManager.GetOutputProperty("_HORIZ_ACTIVE") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"), pCmdManager.GetOutputProperty("_VERT_ACTIVE") * pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY"));
	}
	

	/**
	 * Creates every widget, wires listeners and action commands, then assembles the tabs.
	 * Background is always added. ProductID 10 then gets Cursor and Security Display, and other
	 * products get Foreground (not on 11), Window Groups, Clock and Cursor as flags allow.
	 * Non-super-wall ProductID 11 models other than the one matched by name also get Layouts.
	 * Listeners already point at this frame, but they stay inert until the constructor sets
	 * fActionsAllowed.
	 */
	private void jbInit() throws Exception
	{
		// The date editor uses the default locale's date pattern, read by casting the default date
		// format to SimpleDateFormat.
		String ptrn = ((SimpleDateFormat)DateFormat.getDateInstance()).toPattern();

		DateSpinner.setEditor(new JSpinner.DateEditor(DateSpinner, ptrn));
		TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "HH:mm:ss"));

		BgSrcTypeLabel = new JLabel();
		BgSrcTypeLabel.setForeground(SetupControlFrame.FLabelColor);

		BckgTabContainer = new JPanel(new java.awt.GridBagLayout());
		FrgTabContainer = new JPanel(new java.awt.GridBagLayout());
		CursorTabContainer = new JPanel(new java.awt.GridBagLayout());
		ClockTabContainer = new JPanel(new java.awt.GridBagLayout());
		
		DateSizeBox = new JComboBox(new String[]{"Small", "Large" });

		// ProductID 11 models other than the one matched by name use "Small"/"Large" clock sizes.
		// Every other product uses "Normal"/"Large".
		if (ProdConfig.ProductID == 11 &&
				!ProdConfig.ProductName.equals("MediaWall 2900") )
			ClockSizeBox = new JComboBox(new String[]{"Small", "Large" });
		else
			ClockSizeBox = new JComboBox(new String[]{"Normal", "Large" });

//Timezone elements init block
		NTSEditBtn.addActionListener(this);
		NTSEditBtn.setActionCommand("ntseditbt");
		NTSEditBtn.setFocusable(false);
		NTSEditBtn.setMargin( new Insets(2,4,2,4) );
		NTSEditBtn.setText("Edit");

		NTSList.addActionListener(this);
		NTSList.setActionCommand("ntslistbox");
		NTSList.setMinimumSize(new Dimension(115,21));
		NTSList.setPreferredSize(new Dimension(115,21));

		FadeBtn.addActionListener(this);
		FadeBtn.setActionCommand("fdbtn");
		
		
		btnFadeUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleFadeEvent(FADE_TYPE.FADE_UP, e);
			}
		});

		btnFadeDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleFadeEvent(FADE_TYPE.FADE_DOWN, e);
			}
		});


		ClockSyncPanel.setLayout(new GridBagLayout());

		ClockSyncPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Clock Synchronization"));
		
		ClockConfigPanel.setLayout(new GridBagLayout());
		ClockConfigPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				" Clock Setup"));
		
		InnerLayoutContainer.setLayout(new GridBagLayout());
		jLabel8.setText("Current Layout:");
		WLPrevBtn.setMargin(new Insets(2, 10, 2, 10));
		WLPrevBtn.setText("Previous");
		WLPrevBtn.setActionCommand("_wlprvbtn_");
		WLPrevBtn.addActionListener(this);
		WLayoutFilterBox.addActionListener(this);
		WLayoutFilterBox.setActionCommand("_wlfltbx_");
		WLLoadBtn.setText("Load");
		WLLoadBtn.setActionCommand("_wlldbtn_");
		WLLoadBtn.addActionListener(this);
		jPanel24.setLayout(gridBagLayout28);
		WLCurrentField.setHorizontalAlignment(SwingConstants.RIGHT);
		WLCurrentField.setMaximumSize(new Dimension(30, 21));
		WLCurrentField.setMinimumSize(new Dimension(30, 21));
		WLCurrentField.setPreferredSize(new Dimension(30, 21));
		WLCurrentField.setText(" 1");
		WLCurrentField.addActionListener(this);
		WLCurrentField.setActionCommand(WLBOX_ACTSTR);

		BgSrcColorRBtn = new JRadioButton("Color");
		BgSrcDVIRBtn = new JRadioButton("DVI");

		ButtonGroup btngrp = new ButtonGroup();
		btngrp.add(BgSrcColorRBtn);
		btngrp.add(BgSrcDVIRBtn);

		BgSrcColorRBtn.addActionListener(this);
		BgSrcDVIRBtn.addActionListener(this);

		BgSrcColorRBtn.setActionCommand("_bgsrcactstr_");
		// Sharing one command lets a single branch in actionPerformed handle both background radio
		// buttons.
		BgSrcDVIRBtn.setActionCommand(BgSrcColorRBtn.getActionCommand());

		LayoutsContainer.setLayout(gridBagLayout31);
		WLNextBtn.setText("Next");
		WLNextBtn.setActionCommand("_wlnxtbtn_");
		WLNextBtn.addActionListener(this);
		jPanel23.setLayout(gridBagLayout29);
		WinLayoutContainer.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
						Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		WinLayoutContainer.setLayout(new java.awt.BorderLayout());

		WinLayoutContainer .add(WLayoutManager.GetWindowLayoutPanel(), java.awt.BorderLayout.CENTER);
		LayoutsContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"  Window Layouts "));
		InnerLayoutContainer.add(WinLayoutContainer,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		InnerLayoutContainer.add(jPanel23 ,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 4), 0, 0));
		InnerLayoutContainer.add(jPanel24,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 6, 4), 2, 0));
		jPanel23.add(WLayoutFilterBox,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 5, 0), 31, 0));
		jPanel23.add(WLPrevBtn,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 112, 5, 0), 4, 0));
		jPanel23.add(WLNextBtn,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 11, 5, 5), 16, 0));
		jPanel24.add(jLabel8,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		jPanel24.add(WLCurrentField,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		jPanel24.add(WLLoadBtn,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		LayoutsContainer.add(jPanel25,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 4, 4), 0, 0));
		LayoutsContainer .add(InnerLayoutContainer,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 4, 0, 4), 0, 5));

			TestPatternBox = new JComboBox();
			TestPatternBox.setMaximumSize(new Dimension(83, 21));
			TestPatternBox.setMinimumSize(TestPatternBox.getMaximumSize());
			TestPatternBox.setPreferredSize(TestPatternBox.getMaximumSize());
			TestPatternBox.addActionListener(this);
			TestPatternBox.setActionCommand("_tptrnbx_");

		SetTimeBtn.setText("Set Time");
		SetTimeBtn.addActionListener(this);
		SetTimeBtn.setActionCommand("_stsystimebtn_");

		ClockSizeBox.addActionListener(this);
		ClockSizeBox.setActionCommand("_clkszbx_");
		DateSizeBox.addActionListener(this);
		DateSizeBox.setActionCommand("_dateszbx_");
		ClockColorBox.addActionListener(this);
		ClockColorBox.setActionCommand("_clkclrbx_");
		DateColorBox.addActionListener(this);
		DateColorBox.setActionCommand("_dateclrbx_");
		DateFormatBox.addActionListener(this);
		DateFormatBox.setActionCommand("_datfrmtbtn_");
		ClckPosRBtn.addActionListener(this);
		ClckPosRBtn.setActionCommand("_clkposrbtn_");
		DatePosRBtn.addActionListener(this);
		// Both position buttons share a command; that branch only reloads controls.
		DatePosRBtn.setActionCommand(ClckPosRBtn.getActionCommand());

		ButtonGroup btgp = new ButtonGroup();
		btgp.add(ClckPosRBtn);
		btgp.add(DatePosRBtn);


		TZBox.addActionListener(this);
		TZBox.setActionCommand("_tmeznbtn_");
		ShowSecCheckBox.addActionListener(this);
		MilTimeCheckBox.addActionListener(this);
		MilTimeCheckBox.setActionCommand("_clkfrmt_");
		// Both checkboxes share a command, so either one rebuilds the full clock-format string
		// from both states.
		ShowSecCheckBox.setActionCommand(MilTimeCheckBox.getActionCommand());

		ClockChkBox = new JCheckBox("Show Clock");
		ClockChkBox.setActionCommand("__clckactstr");
		ClockChkBox.addActionListener(this);

		DateChkBox = new JCheckBox("Show Date");
		DateChkBox.setActionCommand("__dateactstr");
		DateChkBox.addActionListener(this);

		SyncPeriodSpinner.setName("syncp_spnr");
		SyncPeriodSpinner.addChangeListener(this);

		EnableNTSCheckBox.addActionListener(this);
		EnableNTSCheckBox.setActionCommand("_enblclsync_");


		// Adds 25 items from -12 to +12, so the index equals the offset plus 12, the rule used by
		// the TZBox handler and by LoadControls. The "+" sign is added for zero and above, so zero
		// appears as "UTC +0".
		for (int i=-12; i<=12; i++)
			if(i>=0) TZBox.addItem("UTC +"+i);
				else TZBox.addItem("UTC "+i);

			ClockSyncPanel.add(EnableNTSCheckBox,
				 new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,   GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0), 0, 0));

			ClockSyncPanel.add(new JLabel("Servers:"),
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 10, 5, 0), 0, 0));

			ClockSyncPanel.add(NTSList,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 0), 0, 0));

			ClockSyncPanel.add(NTSEditBtn,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 5), 0, 0));

			ClockSyncPanel.add(new JLabel("Sync.period:"),
				new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			ClockSyncPanel.add(SyncPeriodSpinner,
				new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 10, 3));

			ClockSyncPanel.add(new JLabel("Time zone:"),
				new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			ClockSyncPanel.add(TZBox,
				new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 6), 0, 0));

		// The other boxes and spinners take DateFormatBox's preferred size so the columns line up.
		// The last of these lines fixes DateFormatBox at its own current preferred size.
		ClockSizeBox.setPreferredSize(DateFormatBox.getPreferredSize());
		DateSizeBox.setPreferredSize(DateFormatBox.getPreferredSize());
		ClockColorBox.setPreferredSize(DateFormatBox.getPreferredSize());
		DateColorBox.setPreferredSize(DateFormatBox.getPreferredSize());
		DateFormatBox.setPreferredSize(DateFormatBox.getPreferredSize());
		DateSpinner.setPreferredSize(DateFormatBox.getPreferredSize());
		TimeSpinner.setPreferredSize(DateFormatBox.getPreferredSize());

		// Date controls appear only on ProductID 11 models other than the one matched by name. The
		// other layout shows clock options only, adding the seconds checkbox for ProductID 11.
		if (ProdConfig.ProductID == 11 && !"MediaWall 2900".equals(ProdConfig.ProductName))
		{
			ClockConfigPanel.add(ClockChkBox,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			
			ClockConfigPanel.add(DateChkBox,
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			
			ClockConfigPanel.add(MilTimeCheckBox,
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			
			ClockConfigPanel.add(ShowSecCheckBox,
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			
			ClockConfigPanel.add(SetTimeBtn,
					new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 10, 0), 0, 0));

			ClockConfigPanel.add(new JLabel("Clock Size:"),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(ClockSizeBox,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Clock Color:"),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(ClockColorBox,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Date Size:"),
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(DateSizeBox,
					new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Date Color:"),
					new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(DateColorBox,
					new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Date Format:"),
					new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(DateFormatBox,
					new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Date:"),
					new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(DateSpinner,
					new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Time:"),
					new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(TimeSpinner,
					new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));
		}
		else
		{
			ClockConfigPanel.add(ClockChkBox,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			
			ClockConfigPanel.add(MilTimeCheckBox,
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			
			if (ProdConfig.ProductID == 11)
			{
				ClockConfigPanel.add(ShowSecCheckBox,
						new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 0, 0), 0, 0));
			}
			
			ClockConfigPanel.add(SetTimeBtn,
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 14, 10, 0), 0, 0));

			ClockConfigPanel.add(new JLabel("Size:"),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(ClockSizeBox,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Color:"),
					new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(ClockColorBox,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Date:"),
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(DateSpinner,
					new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

			ClockConfigPanel.add(new JLabel("Time:"),
					new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

			ClockConfigPanel.add(TimeSpinner,
					new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 0));

		}

		setTitle(" Operation Controls");
		setSize(470, 620);

		JPanel curselpnl = new JPanel(new GridBagLayout());
		
		curselpnl.add(new JLabel("Current Selection:"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		curselpnl.add(BgSrcTypeLabel,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		curselpnl.add(new JLabel("Test Pattern:"),
				new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		curselpnl.add(TestPatternBox,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Picks the test-pattern list and the background tab contents for each product.
		switch (ProdConfig.ProductID)
		{
			case 10:

				TestPatternBox.setModel(new DefaultComboBoxModel(XLSTestPatternBoxItems));
					
				if (ProdConfig.ProductName.equals("QuadView HDx"))
				{
					// The ProductID 10 model matched by name also offers MOIREX and shows source
					// buttons and picture controls. Adding TestPatternBox to tpnl below moves it
					// out of curselpnl, since a Swing component has one parent; curselpnl is not
					// placed on this path.
					TestPatternBox.addItem("MOIREX");

					JPanel srcselpnl = new JPanel(new FlowLayout(FlowLayout.CENTER,15, 2));
					srcselpnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
														" Source "));
					srcselpnl.add(BgSrcColorRBtn);
					srcselpnl.add(BgSrcDVIRBtn);
					
					JPanel pictpnl = inpctr_frame.GetPicturePanel();
					pictpnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
														" DVI Picture "));
					
					BckgTabContainer.add(srcselpnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					BckgTabContainer.add(pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
					BckgTabContainer.add(pictpnl, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));

					JPanel tpnl = new JPanel(new GridBagLayout());
					tpnl.add(new JLabel("Test Pattern:"),
							new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
					
					tpnl.add(TestPatternBox,
							new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

					BckgTabContainer.add(tpnl, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

					break;
				}

				BckgTabContainer.add(curselpnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
				BckgTabContainer.add(pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

			break;

			case 11:
			
				// The ProductID 11 model matched by name shows the fade panel. Which fade widgets
				// appear depends on fIsMW2900Family.
				if (ProdConfig.ProductName.equals("MediaWall 2900"))
				{
					TestPatternBox.setModel(new DefaultComboBoxModel(XLSTestPatternBoxItems));

					BckgTabContainer.add(curselpnl,
							new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

					BckgTabContainer.add(pSolidColorPanel,
							new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

					JPanel fadepln = new JPanel(new GridBagLayout());
					fadepln.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
							" Fade"));

					if (ProdConfig.fIsMW2900Family)
					{
						fadepln.add(btnFadeUp,
							new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 5), 0, 0));

						fadepln.add(btnFadeDown,
								new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(5, 5, 5, 5), 0, 0));

						fadepln.add(new JLabel("Fade duration, sec.:"),
								new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
								new Insets(5, 5, 5, 5), 0, 0));

						fadepln.add(FadeTimeSpinner,
							new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 5), 3, 3));
					}
					else
					{
						fadepln.add(new JLabel("Fade output to the background"),
							new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 5), 0, 0));

						fadepln.add(FadeBtn,
								new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(5, 5, 5, 5), 0, 0));

						fadepln.add(new JLabel("Fade duration, sec.:"),
								new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
								new Insets(5, 5, 5, 5), 0, 0));

						fadepln.add(FadeTimeSpinner,
							new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 5), 3, 3));
					}

					BckgTabContainer.add(fadepln,
							new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 5, 0), 0, 0));
				}

				else
			{
				TestPatternBox.setModel(new DefaultComboBoxModel(HadrianPatternBoxItems));

				// The background layer selector is created only on this branch, for ProductID 11
				// models other than the one matched by name.
				pBgImgLayerSelector = new ImageLayerSelector(ImageLayerSelector.BG_LAYER_SEL_PANEL, this);

				BgImgListHandler = new ImageListHandler(4, this, pParamChangeListener, null, null, CompID, ProdConfig);

				BckgTabContainer.add(curselpnl,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
				
				BckgTabContainer.add(pSolidColorPanel,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
				
				BckgTabContainer.add(pBgImgLayerSelector,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

				BckgTabContainer.add(BgImgListHandler,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
			}
			break;

			default:
			{
				TestPatternBox.setModel(new DefaultComboBoxModel(TestPatternBoxItems));
				BgImgListHandler = new ImageListHandler(2, this, pParamChangeListener, null, null, CompID, ProdConfig);

				BckgTabContainer.add(curselpnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
				BckgTabContainer.add(pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				BckgTabContainer.add(BgImgListHandler, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			}
			break;
		}



/*************************************** BCKG tab end ******************************************/
		getContentPane().add(SettingsTabPane, BorderLayout.CENTER);
			BckgTabContainer.setBorder(new CompoundBorder( new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
					" Background "), new EmptyBorder(5,5,5,5)));

			SettingsTabPane.addTab("Background", BckgTabContainer);

/*************************************** FRG tab init block ******************************************/

		pFgImgLayerSelector = null;

		// Created for every product and replaced by a type 3 handler for ProductID 11 in the
		// switch below.
		FgImgListHandler = new ImageListHandler(1, this, pParamChangeListener, this, FRG_POSPANEL_NAME, CompID, ProdConfig);
		CursorChkBox = new JCheckBox("Enable foreground cursor");
		CursorChkBox.setActionCommand("__crsractstr");
		CursorChkBox.addActionListener(this);
		
		AnotCursChkBox = new JCheckBox("Annotator mode mouse pad");
		AnotCursChkBox.setActionCommand(CursorChkBox.getActionCommand());
		AnotCursChkBox.addActionListener(this);
		
		FgImageChkBox = new JCheckBox("Enable foreground image");
		FgImageChkBox.setActionCommand("__imgactstr");
		FgImageChkBox.addActionListener(this);

		// case 11 has no break, so after creating the foreground layer selector and replacing the
		// handler it continues into default. ProductID 10 takes only its own case, which is why
		// its ClockPosPanel stays null.
		switch (ProdConfig.ProductID)
		{
			case 10:
			{
					JPanel crsnblpnl = new JPanel(new GridBagLayout());
					crsnblpnl.setBorder(new TitledBorder(" Enable foreground cursor "));
					
					CursorChkBox.setText("Standard mouse pad");
					crsnblpnl.add(CursorChkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
					crsnblpnl.add(AnotCursChkBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

					CursorTabContainer.add(crsnblpnl,
						new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));

				// The Cursor tab is added only when the configuration reports a cursor, and
				// Security Display only when that feature is available.
				if(ProdConfig.IsCursorAvailable()) {
					SettingsTabPane.addTab("Cursor", CursorTabContainer);
				}

				if(ProdConfig.IsSecurityDisplayAvailable()) {
				
				pSDPanel = new SecurityDisplayControlPanel();

					SettingsTabPane.addTab("Security Display", pSDPanel);
				}	
			}
			break;		

			case 11:
				pFgImgLayerSelector = new ImageLayerSelector(ImageLayerSelector.FG_LAYER_SEL_PANEL, this);
				FgImgListHandler = new ImageListHandler(3, this, pParamChangeListener, this, FRG_POSPANEL_NAME, CompID, ProdConfig);
				
			default:
			{
			FrgTabContainer.add(FgImageChkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
			
			if(pFgImgLayerSelector!=null) FrgTabContainer.add(pFgImgLayerSelector,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

			FrgTabContainer.add(FgImgListHandler,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

			if (ProdConfig.ProductID != 11)
			SettingsTabPane.addTab("Foreground", FrgTabContainer);

			
			// Named CLOCK_POSPANEL_NAME so that its spinner events reach the clock-position branch
			// of stateChanged.
			ClockPosPanel = new PositionPanel(2, this, CLOCK_POSPANEL_NAME);
			JPanel clklposcont;
			// For fIsMW2900Family members and for ProductID 11 models other than the one matched
			// by name, the panel is wrapped with a " Position " border. The Clock and Date radio
			// row is added only outside the family.
			if (ProdConfig.fIsMW2900Family || (ProdConfig.ProductID == 11 && !"MediaWall 2900".equals(ProdConfig.ProductName)))
			{
				if (ProdConfig.fIsMW2900Family) SettingsTabPane.addTab("Window Groups", WGroupManager);
				JPanel nrthpnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
				
				if (!ProdConfig.fIsMW2900Family)
				{
					nrthpnl.add(ClckPosRBtn);
					nrthpnl.add(DatePosRBtn);
				}
				
				JPanel ClckDatePosPanel = new JPanel(new BorderLayout());
				ClckDatePosPanel.add(nrthpnl,BorderLayout.SOUTH);
				ClckDatePosPanel.add(ClockPosPanel,BorderLayout.CENTER);
				ClckDatePosPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
																			" Position "));
				clklposcont = ClckDatePosPanel;
			}
			else
			{
				clklposcont = ClockPosPanel;
				ClockPosPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Clock position "));
			}
			
			ClockTabContainer.add(ClockConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
			
			// ProductID 11 also places the clock synchronisation panel between the setup and
			// position panels.
			if (ProdConfig.ProductID == 11)
			{
				ClockTabContainer.add(ClockSyncPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
				ClockTabContainer.add(clklposcont, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			}
			else
			{
				ClockTabContainer.add(clklposcont, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
			}

			if(ProdConfig.IsClockAvailable()) {
					SettingsTabPane.addTab("Clock", ClockTabContainer);
				}


				// On this path the cursor tab has only the single cursor checkbox; the annotation
				// checkbox is not placed.
				JPanel crsnblpnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 10));
				crsnblpnl.add(CursorChkBox);
				crsnblpnl.setBorder(new EtchedBorder());

				CursorTabContainer.add(crsnblpnl,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));

				if(ProdConfig.IsCursorAvailable()) {
					SettingsTabPane.addTab("Cursor", CursorTabContainer);
				}
				break;
			}
		}

		// The Layouts tab is added only for ProductID 11 models other than the one matched by name
		// that are not super walls.
		if (ProdConfig.ProductID == 11 && 
				!"MediaWall 2900".equals(ProdConfig.ProductName) && !ProdConfig.fSuperWall)
			SettingsTabPane.addTab("Layouts", LayoutsContainer);

		// Registers four panels with the access manager when one was given. BgImgListHandler is
		// null for ProductID 10 and for the ProductID 11 model matched by name.
		if (pAccessManager != null)
		{
			pAccessManager.RegisterComponent(AccessManager.OPER_BCKG_SOLIDCOLOR_PANEL, pSolidColorPanel);
			pAccessManager.RegisterComponent(AccessManager.OPER_BCKG_IMAGELIST_PANEL, BgImgListHandler);
			pAccessManager.RegisterComponent(AccessManager.OPER_CLOCKCONFIG_PANEL, ClockConfigPanel);
			pAccessManager.RegisterComponent(AccessManager.OPER_WINLAYOUT_PANEL, InnerLayoutContainer);
		}
	}

	/**
	 * Uses the same command format as FadeBtn, but the direction comes from the button: Fade Down
	 * sends "0 " and Fade Up sends "100 ", with a nonzero duration appended, so Fade Up at 1.5 s
	 * sends "100 1.5". Afterwards only the opposite button is enabled. This listener is not gated
	 * by fActionsAllowed.
	 */
	protected void handleFadeEvent(FADE_TYPE fadeType, ActionEvent e) {
		double durv = 
			((SpinnerNumberModel)FadeTimeSpinner.getModel()).getNumber().doubleValue();

		String fstr;
		if (fadeType == FADE_TYPE.FADE_DOWN)
			fstr = "0 ";
		else
			fstr = "100 ";
		
		if (durv!=0)
		    fstr += durv;

		pParamChangeListener.ParameterChanged(CompID, -1, 474, fstr);

		boolean fPerformedFadeUp = fadeType == FADE_TYPE.FADE_UP;
		btnFadeUp.setEnabled(!fPerformedFadeUp);
		btnFadeDown.setEnabled(fPerformedFadeUp);
	}

	 /**
	  * Shows four cycle lists of sixteen entries, lets the user edit a list through combo boxes,
	  * and controls cycling per window with Start/Stop, Pause/Resume and Freeze/Live. Each action
	  * sets InstrCmd and calls run directly, which sends commands through the manager and then
	  * refreshes. It shares the outer fActionsAllowed flag to mute its own listeners while widgets
	  * are refreshed from code.
	  */
	 class SecurityDisplayControlPanel extends JPanel implements ActionListener, PopupMenuListener, Runnable, UndoableEditListener
	 {
		 static final long serialVersionUID = 1L;

		/**
		 * Entries per list and number of lists. SetCycleListData rejects data that does not hold
		 * exactly SD_LIST_COUNT lists.
		 */
		static final int SD_LIST_SIZE = 16;
	    static final int SD_LIST_COUNT = 4;

		JScrollPane SDViewPane;
		JScrollPane SDEditPane;

		/**
		 * Text for every list and entry, indexed [list][entry]; the list selector and the view
		 * labels read from it.
		 */
		String[][] SDCycleDataBuf;

		JComboBox AssignedListSelector;
	  JComboBox ListNumberSelector;
	  JComboBox WinNumberSelector;

	  JComboBox[] SDEditBuffer = new JComboBox[SD_LIST_SIZE];
		JLabel[] SDViewBuffer = new JLabel[SD_LIST_SIZE];
	  JLabel[] TagNumLabels = new JLabel[SD_LIST_SIZE];

		JButton SDOKBtn;
		JButton SDCancelBtn;
		JButton SDEditBtn;

		JPanel ListContPanel;
		JPanel BtnCont;

		JToggleButton SDPlayBtn;
		JToggleButton SDPauseBtn;
		JToggleButton SDFreezeBtn;

		CmnCmdManager pCmdManager;

	  JTextField DwellTimeBox = new JTextField();
	  /**
	   * Chooses the step run performs: 1 saves the edited list, 2 assigns a list to a window, 3
	   * starts or stops, 4 pauses or resumes, 5 freezes or returns to live.
	   */
	  int InstrCmd;
	  /**
	   * The 2 ms delay is replaced by LoadControls with one based on the dwell time. The timer
	   * runs only while cycling is started, and each tick asks for a window-property refresh.
	   */
	  Timer StatusTimer = new Timer(2, this);

		private static final String   DWT_BOX_ACTSTR = "_dwtbxactstr_";

		SecurityDisplayControlPanel()
	  {
			// Indexes carry meaning: AssignedListSelector index 0 is NONE and index n is list n,
			// while in the other two boxes the index plus 1 is the window or list number. run
			// sends the item strings, padding included, for the assignment command.
			AssignedListSelector = new JComboBox(new String[]{"NONE", "  1 ", "  2 ", "  3 ", "  4 "});
			ListNumberSelector = new JComboBox(new String[]{"  1 ", "  2 ", "  3 ", "  4 "});
			WinNumberSelector = new JComboBox(new String[]{"  1 ", "  2 ", "  3 ", "  4 "});

			JPanel sditpanel = new JPanel(new GridBagLayout());
			sditpanel.setBackground(Color.WHITE);
			JPanel sviewpanel =  new JPanel(new GridLayout(SD_LIST_SIZE, 0));

			for (int i=0; i<SD_LIST_SIZE; i++)
			{
				SDEditBuffer[i] = new JComboBox();
				SDEditBuffer[i].setFont(SDEditBuffer[i].getFont().deriveFont(Font.BOLD));
				// The row index is stored as the combo's name so that the popup handlers can find
				// the matching tag label.
				SDEditBuffer[i].setName(String.valueOf(i));
				SDEditBuffer[i].addPopupMenuListener(this);

				SDViewBuffer[i] = new JLabel();
				SDViewBuffer[i].setForeground(SetupControlFrame.FLabelColor);
				SDViewBuffer[i].setFont(SDViewBuffer[i].getFont().deriveFont(Font.BOLD));

				TagNumLabels[i] = new JLabel();
			  // One-digit numbers get a leading space so that they line up with "10" to "16".
			  if (i<9) TagNumLabels[i].setText(" "+(i+1));
			  else TagNumLabels[i].setText(String.valueOf(i+1));

				TagNumLabels[i].setOpaque(true);
				TagNumLabels[i].setBackground(Color.WHITE);
				TagNumLabels[i].setFont(TagNumLabels[i].getFont().deriveFont(Font.BOLD));

				sditpanel.add(TagNumLabels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

				sditpanel.add(SDEditBuffer[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

				sviewpanel.add(SDViewBuffer[i]);
			}

			SDViewPane = new JScrollPane(sviewpanel);

			SDEditPane = new JScrollPane(sditpanel);

			SDOKBtn = new JButton("OK");
			SDCancelBtn = new JButton("Cancel");
			SDEditBtn = new JButton("Edit");
			BtnCont = new JPanel();

			ListContPanel = new JPanel(new BorderLayout());

			JPanel northp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 7));

			northp.add(new JLabel("Cycle list: "));
			northp.add(ListNumberSelector);

			ListContPanel.add(northp, BorderLayout.NORTH);
			ListContPanel.add(BtnCont, BorderLayout.SOUTH);
			ListContPanel.setPreferredSize(new Dimension(150, 260));
			ListContPanel.setMinimumSize(ListContPanel.getPreferredSize());
			ListContPanel.setMaximumSize(ListContPanel.getPreferredSize());


			ListNumberSelector.addActionListener(this);
			WinNumberSelector.addActionListener(this);
			SDOKBtn.addActionListener(this);
			SDCancelBtn.addActionListener(this);
			SDEditBtn.addActionListener(this);

			AssignedListSelector.setFocusable(false);
			ListNumberSelector.setFocusable(false);
			WinNumberSelector.setFocusable(false);

			ListNumberSelector.setActionCommand("_lstnumselactstr_");
			WinNumberSelector.setActionCommand("_winnumselactstr_");

			SDOKBtn.setActionCommand("_sdokbtnactstr_");
			SDCancelBtn.setActionCommand("_sdcnlbtnactstr_");
			SDEditBtn.setActionCommand("_sdeditbtnactstr_");

			// Starts in view mode, with only the read-only pane and the Edit button shown.
			SetListViewMode();

			SDPlayBtn = new JToggleButton("Start");
			SDPauseBtn = new JToggleButton("Pause");
			SDFreezeBtn = new JToggleButton("Freeze");

			SDFreezeBtn.setMaximumSize(new Dimension(65,23));
			SDPlayBtn.setMaximumSize(new Dimension(65,23));
			SDPauseBtn.setMaximumSize(new Dimension(65,23));

			SDFreezeBtn.setPreferredSize(SDFreezeBtn.getMaximumSize());
			SDPlayBtn.setPreferredSize(SDPlayBtn.getMaximumSize());
			SDPauseBtn.setPreferredSize(SDPauseBtn.getMaximumSize());

			SDPlayBtn.addActionListener(this);
			SDPauseBtn.addActionListener(this);
			SDFreezeBtn.addActionListener(this);

			SDPlayBtn.setMargin(new Insets(2,5,2,5));
			SDPauseBtn.setMargin(SDPlayBtn.getMargin());
			SDFreezeBtn.setMargin(SDPlayBtn.getMargin());

			SDPlayBtn.setActionCommand("_sdplaybtnactstr_");
			SDPauseBtn.setActionCommand("_sdpausebtnactstr_");
			SDFreezeBtn.setActionCommand("_sdfrzbtnactstr_");

			SDPlayBtn.setFocusable(false);
			SDPauseBtn.setFocusable(false);
			SDFreezeBtn.setFocusable(false);

			Box stlbxpanel = Box.createHorizontalBox();

			stlbxpanel.add(new JLabel("Window: "));
			stlbxpanel.add(WinNumberSelector);

			stlbxpanel.add(Box.createHorizontalGlue());
			stlbxpanel.add(new JLabel("Assigned list: "));
			stlbxpanel.add(AssignedListSelector);

			AssignedListSelector.addActionListener(this);
			AssignedListSelector.setActionCommand("_asgnumselactstr_");
			
			JPanel btnpanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
			
			btnpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
			Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

			btnpanel.add(SDPlayBtn);
			btnpanel.add(SDPauseBtn);
			btnpanel.add(SDFreezeBtn);

			JPanel plcnt = new JPanel(new GridBagLayout());
			plcnt.setBorder(new EtchedBorder());
			
			plcnt.add(stlbxpanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 10), 0, 0));
			
			plcnt.add(btnpanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 20, 10), 0, 0));
			
			JPanel dwtpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			dwtpanel.add(new JLabel("Cycle dwell time, sec: "));
			dwtpanel.add(DwellTimeBox);
			DwellTimeBox.setHorizontalAlignment(SwingConstants.RIGHT);
			DwellTimeBox.setPreferredSize(new Dimension(35,21));

			DwellTimeBox.addActionListener(this);
			DwellTimeBox.setActionCommand(DWT_BOX_ACTSTR);
			DwellTimeBox.getDocument().addUndoableEditListener(this);

			setLayout(new GridBagLayout());
			add(dwtpanel, new GridBagConstraints(0, 0, 1,	1, 1.0, 0.0, GridBagConstraints.NORTH,
							GridBagConstraints.HORIZONTAL, new Insets(17,	10, 0, 0), 0, 0));

			add(plcnt, new GridBagConstraints(0, 1, 1,	1, 1.0, 0.0, GridBagConstraints.NORTH,
							GridBagConstraints.HORIZONTAL, new Insets(6,	10, 10, 0), 0, 0));

			add(ListContPanel, new GridBagConstraints(1, 0, 1,	2, 0.0, 1.0, GridBagConstraints.NORTH,
							GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

			setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5), new EtchedBorder()));

	  }

		/**
		 * Every edit to the dwell field that leaves an integer sends it at once through the
		 * DWT_BOX_ACTSTR branch, so typing "1" and then "5" sends 1 and then 15. Text that does
		 * not parse is ignored.
		 */
		public void undoableEditHappened(UndoableEditEvent e)
		{
			try
			{
				Integer.parseInt(DwellTimeBox.getText());
				actionPerformed(new ActionEvent(this, 0, DWT_BOX_ACTSTR));

			} catch (Exception em) {}
	  }

		/**
		 * Turned off while a list is being edited, and back on by OK or Cancel.
		 */
		private void SetBtnPanelEnabled(boolean flag)
	  {
			SDPlayBtn.setEnabled(flag);
			SDPauseBtn.setEnabled(flag);
			SDFreezeBtn.setEnabled(flag);
			AssignedListSelector.setEnabled(flag);
	  	WinNumberSelector.setEnabled(flag);
	  	ListNumberSelector.setEnabled(flag);
	  }

		public void popupMenuCanceled(PopupMenuEvent e)
		{
	  }

		/**
		 * The closing popup clears the row highlight and resets every combo to black on white.
		 */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			int ind = Integer.parseInt(((JComponent)e.getSource()).getName());
			TagNumLabels[ind].setBackground(Color.WHITE);

			for (int i=0; i<SDEditBuffer.length; i++)
			{
				SDEditBuffer[i].setBackground(Color.WHITE);
				SDEditBuffer[i].setForeground(Color.BLACK);
			}

	  }

		/**
		 * While a row's popup is open, its tag turns green and every other row is greyed.
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
		{

			int ind = Integer.parseInt(((JComponent)e.getSource()).getName());
			TagNumLabels[ind].setBackground(Color.GREEN);

			for (int i=0; i<SDEditBuffer.length; i++)
			if (i!=ind)
			{
				SDEditBuffer[i].setBackground(new Color(191, 191, 191));
				SDEditBuffer[i].setForeground(new Color(161, 161, 161));
			}
		}

		/**
		 * Swaps the edit pane for the read-only pane and leaves only the Edit button. validate and
		 * repaint make the swap show at once.
		 */
		private void SetListViewMode()
	  {
			ListContPanel.remove(SDEditPane);
			ListContPanel.add(SDViewPane, java.awt.BorderLayout.CENTER);
			BtnCont.removeAll();

			BtnCont.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 7));
			BtnCont.add(SDEditBtn);

			ListContPanel.validate();
			ListContPanel.repaint();
	  }

		/**
		 * Performs the step chosen by InstrCmd, with a wait cursor and a 200000 connect timeout
		 * that are set back to 8000 and the default cursor afterwards. actionPerformed calls it
		 * directly, so it runs on the calling thread.
		 */
		public void run()
	  {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();

			cmdproc.SetConnectTimeout(200000);

			int cmdid;

			switch (InstrCmd)
			{
				case 1:
				{
					// Sends 1601 with the list string, then one 1602 for each entry other than
					// NONE. Positions k are numbered from 1 in row order, so NONE rows leave no
					// gaps: with rows 1 and 3 filled, those entries go out as positions 1 and 2.
					String args = (String)ListNumberSelector.getSelectedItem();

					cmdproc.AddTCommand(1601, args);
					cmdproc.CmdExecute();

					int k=1;
					for (int i=0; i<SDEditBuffer.length; i++)
					{
						String selitm = (String)SDEditBuffer[i].getSelectedItem();

						if (!selitm.equalsIgnoreCase("NONE"))
						{
							// Shortens the first occurrence of each long input name: SVIDEO
							// becomes SVID, COMPONENT becomes CMPN and COMPOSITE becomes COMP.
							selitm = selitm.replaceFirst("SVIDEO", "SVID");
							selitm = selitm.replaceFirst("COMPONENT", "CMPN");
							selitm = selitm.replaceFirst("COMPOSITE", "COMP");

							cmdproc.AddTCommand(1602, args+k+" "+selitm);
							cmdproc.CmdExecute();
							k++;
						}
					}
					LoadControls(pCmdManager);
					SetListViewMode();
				}
			  break;

				case 2:

					// The window and list strings are joined as they stand, so "  1 " and "  3 "
					// give "  1   3 ", and NONE gives "  1 NONE".
					pCmdManager.SetParam(1607,
					(String)WinNumberSelector.getSelectedItem()+
					(String)AssignedListSelector.getSelectedItem() );

				LoadControls(pCmdManager);
				break;

				case 3:

					// A toggle selected after the click means start: 1603 is sent and the status
					// timer starts. Otherwise 1604 is sent and the timer stops. The window number
					// is the selector index plus 1.
					if (SDPlayBtn.isSelected()) cmdid = 1603;
					else
						cmdid = 1604;

					pCmdManager.SetParam(cmdid, WinNumberSelector.getSelectedIndex()+1);
					UpdateBtnControlPanel();

					if (cmdid == 1603) StatusTimer.start();
					else StatusTimer.stop();

				break;

				case 4:

					// Pause sends 1605 and resume sends 1606. In the freeze case below, unfreezing
					// also sends 1606.
					if (SDPauseBtn.isSelected()) cmdid = 1605;
					else
						cmdid = 1606;

					pCmdManager.SetParam(cmdid, WinNumberSelector.getSelectedIndex()+1);

					UpdateBtnControlPanel();
				break;

				case 5:

					if (SDFreezeBtn.isSelected()) cmdid = 1609;
					else
						cmdid = 1606;

					pCmdManager.SetParam(cmdid, WinNumberSelector.getSelectedIndex()+1);
					UpdateBtnControlPanel();
			}

			cmdproc.SetConnectTimeout(8000);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	  }

	 	/**
	 	 * Gated by the outer fActionsAllowed flag. A Timer source is tested first, because the
	 	 * timer's action command is not used.
	 	 */
	 	public void actionPerformed(ActionEvent event)
	 	{
		 	if (!fActionsAllowed) return;

		 	String command = event.getActionCommand();

			if (event.getSource() instanceof Timer)
			{
			 // Each status tick asks for a window-property refresh so the buttons follow the
			 // device.
			 pParamChangeListener.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 0 ,0, null);
			 return;
		 	}

		  if (command.equals(DWT_BOX_ACTSTR))
		  {
				pCmdManager.SetParam(1608,
				DwellTimeBox.getText());
				LoadControls(pCmdManager);
				return;
		  }

		  if (command.equals(SDFreezeBtn.getActionCommand()))
		  {

					InstrCmd = 5;
					run();
					return;
		  }

			if (command.equals(AssignedListSelector.getActionCommand()))
			{
				InstrCmd = 2;
				run();
				return;
		  }

			if (command.equals(WinNumberSelector.getActionCommand()))
			{
				UpdateBtnControlPanel();
		 		return;
		  }

			if (command.equals(SDPlayBtn.getActionCommand()))
			{
				InstrCmd = 3;
				run();
				return;
		 	}

			if (command.equals(SDPauseBtn.getActionCommand()))
			{
				InstrCmd = 4;
				run();
				return;
	    }


			// Shows the chosen list's sixteen entries from SDCycleDataBuf, which SetCycleListData
			// must have filled first.
			if (command.equals(ListNumberSelector.getActionCommand()))
			{
				for (int i=0; i<SDViewBuffer.length; i++)
				SDViewBuffer[i].setText(SDCycleDataBuf
				[ListNumberSelector.getSelectedIndex()][i]);

				UpdateBtnControlPanel();

				return;
	  	}

			if (command.equals(SDCancelBtn.getActionCommand()))
			{
				SetListViewMode();
				SetBtnPanelEnabled(true);
				return;
	  	}

	    if (command.equals(SDOKBtn.getActionCommand()))
	    {
				InstrCmd = 1;
				SetBtnPanelEnabled(true);
				run();
				return;
	    }

			// Each view row's text is split on "." and is expected to contain one. The first token
			// is dropped and the second, trimmed, is selected in that row's combo, so "3. X"
			// selects "X". The panel then swaps to the edit pane with OK and Cancel and locks the
			// cycling controls.
			if (command.equals(SDEditBtn.getActionCommand()))
			{
	      for (int i=0; i<SDEditBuffer.length; i++)
	      {
	        StringTokenizer stkn = new StringTokenizer(
	        SDViewBuffer[i].getText(), ".");

	        stkn.nextToken();
			SDEditBuffer[i].setSelectedItem(stkn.nextToken().trim());
	      }

				ListContPanel.remove(SDViewPane);
				ListContPanel.add(SDEditPane, java.awt.BorderLayout.CENTER);
				BtnCont.removeAll();

				BtnCont.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 7));
				BtnCont.add(SDOKBtn);
				BtnCont.add(SDCancelBtn);

	      ListContPanel.validate();
	      ListContPanel.repaint();

				SetBtnPanelEnabled(false);
	  	}
		}


	  /**
	   * Rereads window properties and matches the buttons to the selected window's cycling state,
	   * with actions muted so that setting selections sends nothing.
	   */
	  private void UpdateBtnControlPanel()
	  {
			boolean enflag;
			boolean fenbl;
			boolean fInActionsAllowed = fActionsAllowed;

			fActionsAllowed = false;

			int selind = WinNumberSelector.getSelectedIndex()+1;

			pCmdManager.ReadWindowProperties(0);
			// The assigned-list property is used directly as the index. Index 0 (NONE) disables
			// Start, Pause and Freeze.
			AssignedListSelector.setSelectedIndex
			(pCmdManager.GetWindowProperty(selind,
			"WINPROP_S_CYCLE_WIN_ASSIGN"));

			enflag = AssignedListSelector.getSelectedIndex()!=0;

			SDPlayBtn.setEnabled(enflag);
			SDPauseBtn.setEnabled(enflag);
			SDFreezeBtn.setEnabled(enflag);

		// Now play/resume buttons
			String clstcmd = pCmdManager.GetWindowPropertyStr
			(selind, "WINPROP_S_CYCLE_COMMAND").toUpperCase();

			fenbl = false;

			// STOP clears both toggles and unlocks the assignment box. PAUSE or FREEZE selects
			// both, and START or RESUME selects Start only. Any other command keeps the previous
			// selections and locks the assignment box.
			if (clstcmd.equals("PAUSE") ||
					clstcmd.equals("FREEZE"))
			{
				SDPlayBtn.setSelected(true);
				SDPauseBtn.setSelected(true);
			}

			if (clstcmd.equals("STOP"))
			{
			 SDPlayBtn.setSelected(false);
			 SDPauseBtn.setSelected(false);
			 fenbl = true;
			}

			if (clstcmd.equals("RESUME") || clstcmd.equals("START"))
			{
			 SDPlayBtn.setSelected(true);
			 SDPauseBtn.setSelected(false);
			}

			AssignedListSelector.setEnabled(fenbl);

			// now EDIT button
			fenbl = true;
			// Edit stays enabled unless some window from 1 to the window count is assigned to the
			// displayed list and its command is not STOP.
			int listnum = ListNumberSelector.getSelectedIndex()+1;

			for (int i=1; i<=WinNumberSelector.getItemCount(); i++)
			if (pCmdManager.GetWindowProperty(i, "WINPROP_S_CYCLE_WIN_ASSIGN")
					== listnum && !pCmdManager.GetWindowPropertyStr(i,
					"WINPROP_S_CYCLE_COMMAND").equalsIgnoreCase("STOP"))
					{
					fenbl = false;
					break;
					}

			SDEditBtn.setEnabled(fenbl);

			SDFreezeBtn.setSelected(pCmdManager.GetWindowPropertyStr(selind, "WINPROP_FREEZE").equals("ON"));			
			

			// Button text names the next action, so a selected Start toggle reads "Stop".
			if (SDPlayBtn.isSelected()) SDPlayBtn.setText("Stop");
			else SDPlayBtn.setText("Start");

			if (SDPauseBtn.isSelected()) SDPauseBtn.setText("Resume");
			else SDPauseBtn.setText("Pause");

			if (SDFreezeBtn.isSelected()) SDFreezeBtn.setText("Live");
			else SDFreezeBtn.setText("Freeze");

			fActionsAllowed = fInActionsAllowed;
	  }

	 	/**
	 	 * Order matters: system properties are read first, then buttons, lists, video map and
	 	 * dwell time are refreshed. The timer delay is the dwell time in milliseconds plus 100, so
	 	 * 5 s gives 5100 ms. The timer is restarted only if it was already running, so the new
	 	 * delay takes effect.
	 	 */
	 	public void LoadControls(CmnCmdManager pCmdManager)
	 	{
			this.pCmdManager = pCmdManager;

			boolean fSavedFlag = fActionsAllowed;
			
			fActionsAllowed = false;
			
			pCmdManager.ReadSystemProperties();

			UpdateBtnControlPanel();
			SetCycleListData(pCmdManager.GetSDCycleLists());
			SetVideoMap(pCmdManager.ConvertInputVideoMap
						(pCmdManager.BuildInputVideoMap()));

			DwellTimeBox.setText(pCmdManager.GetSystemPropertyStr("CONFIG_S_CYCLE_DWELL_TIME"));

			StatusTimer.setDelay(Integer.parseInt(DwellTimeBox.getText().trim())*1000+100);
			if (StatusTimer.isRunning()) StatusTimer.restart();
			
			fActionsAllowed = fSavedFlag;
	 	}


	 	/**
	 	 * Accepts only exactly four lists. Otherwise it prints an error and keeps the previous
	 	 * data.
	 	 */
	 	private void SetCycleListData(String[][] cldatabuf)
	 	{
			if (cldatabuf!=null && cldatabuf.length==
										SecurityDisplayControlPanel.SD_LIST_COUNT)
			{
				SDCycleDataBuf = cldatabuf;

				for (int i=0; i<SDViewBuffer.length; i++)
				SDViewBuffer[i].setText(SDCycleDataBuf
				[ListNumberSelector.getSelectedIndex()][i]);

			}
			else System.out.println("Error: security display cycle list data is incorrect");
		}

	 	/**
	 	 * Each combo gets its own model with NONE first. A combo box model holds the selected
	 	 * item, so a shared model would tie all sixteen rows to one selection.
	 	 */
	 	private void SetVideoMap(String[] vmapbuf)
	 	{
	    for (int i=0; i<SDEditBuffer.length; i++)
	    {
				DefaultComboBoxModel bxmodel = new DefaultComboBoxModel(vmapbuf);
				bxmodel.insertElementAt("NONE", 0);
				SDEditBuffer[i].setModel(bxmodel);
			}
	 	}
  }

/*******************************************************
*      INNER CLASS: ImageLayerSelector
********************************************************/
	 class ImageLayerSelector extends Box
	 {
		 static final long serialVersionUID = 1L;

		/**
		 * Type codes embedded in each button's action command, so that the shared listener can
		 * tell the foreground selector from the background one.
		 */
		static final int FG_LAYER_SEL_PANEL = 1;
		static final int BG_LAYER_SEL_PANEL = 2;

		 /**
		  * Commands take the form prefix, type, space, layer, so background layer 2 gives
		  * "_imgselyeractstr_ 2 2". The trailing space in the prefix is part of the string that
		  * actionPerformed searches for.
		  */
		 static final String IMG_SELYR_ACTSTR = "_imgselyeractstr_ ";

	JRadioButton[] BtnBuffer;
	JRadioButton ClrAllRBtn;
	JLabel[] LblBuffer;

	/**
	 * Builds three numbered radio buttons with fixed-width 95-pixel labels, all wired to
	 * extlistener. The hidden ClrAllRBtn is in the same group but is never added to the box.
	 */
	ImageLayerSelector(int seltype, ActionListener extlistener)
	{
		super(BoxLayout.X_AXIS);

		setBorder( new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
		" Select Image Layer "));

		BtnBuffer = new JRadioButton[3];
		LblBuffer = new JLabel[3];

		// hidden button used to clear the layer selection
		ClrAllRBtn = new JRadioButton();

		ButtonGroup btngrp = new ButtonGroup();

		btngrp.add(ClrAllRBtn);
		
		add(Box.createHorizontalGlue());

		for (int i=0; i<BtnBuffer.length; i++)
		{

			LblBuffer[i] = new JLabel("<empty>");

			LblBuffer[i].setHorizontalAlignment(SwingConstants.LEFT);

			LblBuffer[i].setMinimumSize(new Dimension(95, 21));
			LblBuffer[i].setMaximumSize(LblBuffer[i].getMinimumSize());

			LblBuffer[i].setForeground(SetupControlFrame.FLabelColor);

			BtnBuffer[i] = new JRadioButton(String.valueOf(i+1));

			btngrp.add(BtnBuffer[i]);

			BtnBuffer[i].setFocusable(false);

			BtnBuffer[i].addActionListener(extlistener);
			BtnBuffer[i].setActionCommand(IMG_SELYR_ACTSTR+seltype+" "+(i+1));

			BtnBuffer[i].setFont(BtnBuffer[i].getFont().deriveFont(Font.BOLD));

			add(BtnBuffer[i]);
			add(LblBuffer[i]);

			add(Box.createHorizontalGlue());
			
		} 		
	}

	 /**
	  * Expects at least three names. A null name or "_none_" shows "<empty>", and the tooltip
	  * repeats the label text, which the fixed width may cut off.
	  */
	 public void SetLayerText(String[] lrnames)
	 {
			for (int i=0; i<LblBuffer.length; i++)
			{
				if (lrnames[i] != null && !lrnames[i].equalsIgnoreCase("_none_"))
				{
					LblBuffer[i].setText(lrnames[i]);					
				}
				else
				{
					LblBuffer[i].setText("<empty>");
				}
					

				LblBuffer[i].setToolTipText(LblBuffer[i].getText());
			}

			validate();
	 	}

		/**
		 * An lrnum of 0 or less selects the hidden button, which deselects all three visible ones
		 * through the group. Values 1 to 3 select that button, and higher values leave the
		 * selection unchanged. setSelected fires no ActionEvent, so LoadControls can call this
		 * without sending anything.
		 */
		public void SetSelectedLayer(int lrnum)
		{
			if (lrnum<=0)
			{
				ClrAllRBtn.setSelected(true);
				return;
			}

			for (int i=0; i<BtnBuffer.length; i++)
			  if (lrnum==i+1)
			BtnBuffer[i].setSelected(true);
		}
	 }
}
