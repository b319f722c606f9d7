package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.SimTerminal;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.cmdproc.WCPFTPClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class SuperWallConfigManager implements ActionListener
{	
static final String VER_STR = "v.1.0";
static final String CFG_FILENAME = "superwall.config";
static final String ERR_LOG_FILENAME = "swservlog.txt";
static final String SW_APP_NAME = "SuperWallServer.exe";

/**
 * ProcListVector and ModelNameVector are parallel lists: the entry at index i in each belongs to
 * region i + 1.
 */
Vector<String> ProcListVector;
Vector<String> ModelNameVector;
List SelectedIPList;
JTextField IPAddressBox;
JLabel SWConfigLabel;
/**
 * Rows are vertical regions and columns horizontal regions. This stays null until setup step 3
 * builds it.
 */
SWConfigContPanel ContPanelBuf[][];
private boolean fEventsAllowed;
String ImagePath;

static final String DELIPBTN_ACTSTR = "_delipbtnacstr_";
static final String ADDIPBTN_ACTSTR = "_addipbtnacstr_";
static final String CFGPANEL_ACTSTR = "_cfgpnlacst_r";

public static final String SW_PROPKEY_VWIN_COUNT = "WIN_COUNT";
public static final String SW_PROPKEY_CONFIG_HORIZ = "SUPER_WALL_HORIZ";
public static final String SW_PROPKEY_CONFIG_VERT = "SUPER_WALL_VERT";
public static final String SW_PROPKEY_WALL_COUNT = "WALL_COUNT";
public static final String SW_PROPKEY_WALL_LAYOUT = "SUPER_WALL_LAYOUT";
public static final String SW_PROPKEY_VWIN_BASE = "VWIN_";

JButton ServerCtrBtn, ExitBtn, ConfigBtn, ErrLogBtn;
JPanel StatPanel;
JLabel StatLabel;
JTextArea CfgInfoArea;
JFrame MainContFrame;

/**
 * Super Wall Configuration Mananger class constructor.
 */
SuperWallConfigManager(String ImgPath)
{
	try
	{
	ImagePath = ImgPath;
	IPAddressBox = new JTextField();			
	ProcListVector = new Vector<String>();
	ModelNameVector = new Vector<String>();			
	SelectedIPList = new List();
	
	SWConfigLabel = new JLabel();
	SWConfigLabel.setForeground(SetupControlFrame.FLabelColor);
	
	ServerCtrBtn = new JButton();
	ServerCtrBtn.addActionListener(this);
	ServerCtrBtn.setActionCommand("_srvctrbtnacstr_");
	
	// make sure a button will not change size with text
	ServerCtrBtn.setMinimumSize(new Dimension(65, 21));
	ServerCtrBtn.setPreferredSize(new Dimension(65, 21));
	
	ErrLogBtn = new JButton("Error Log");
	ErrLogBtn.addActionListener(this);
	ErrLogBtn.setActionCommand("_erlgbtnacstr_");
	ErrLogBtn.setVisible(false); // initial state			
	
	ExitBtn = new JButton("Exit");
	ExitBtn.addActionListener(this);
	ExitBtn.setActionCommand("_xtbtnacstr_");
	
	ConfigBtn = new JButton("SuperWall Configuration"); 
	ConfigBtn.addActionListener(this);
	ConfigBtn.setActionCommand("_cfgbtnacstr_");		
			
	MainContFrame = new JFrame(" SuperWall Configuration Utility " + VER_STR );
	MainContFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	MainContFrame.setIconImage(Toolkit.getDefaultToolkit().
					createImage(ResourceManager.GetResource(ImgPath, "logo_icon.gif")));
    
	StatPanel = new JPanel();
	StatPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(124, 124, 124), new Color(178, 178, 178)));
	StatPanel.setMinimumSize(new Dimension(15, 15));
	StatPanel.setPreferredSize(new Dimension(15, 15));				
			
	StatLabel = new JLabel();
	StatLabel.setHorizontalAlignment(JTextField.LEFT);
	StatLabel.setMinimumSize(new Dimension(150, 21));
	StatLabel.setPreferredSize(new Dimension(150, 21));
	
	JPanel StatusPanel = new JPanel(new GridBagLayout());
	StatusPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, 
											new Color(103, 101, 98), new Color(148, 145, 140)),
											BorderFactory.createEmptyBorder(2, 2, 2, 2)));
	
	// layout the Status/Control panel
	StatusPanel.add(StatPanel, 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
	
	StatusPanel.add(StatLabel, 
				new GridBagConstraints(1, 0, 1, 1, 30.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
	
	StatusPanel.add(ErrLogBtn, 
				new GridBagConstraints(2, 0, 1, 1, 100.0, 0.0, GridBagConstraints.EAST,
								GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
	
	StatusPanel.add(ServerCtrBtn, 
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
							GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
	
	// configurator panel object construction			
	CfgInfoArea = new JTextArea();
   	CfgInfoArea.setBackground(MainContFrame.getContentPane().getBackground());
   	CfgInfoArea.setEditable(false);
   	CfgInfoArea.setLineWrap(true);
   	CfgInfoArea.setWrapStyleWord(true);
   	CfgInfoArea.setForeground(new Color(0, 0, 164));
   	CfgInfoArea.setMinimumSize(new Dimension(150, 90));
   	CfgInfoArea.setPreferredSize(new Dimension(150, 90));
   		    		 
   	JPanel CfgPanel = new JPanel(new GridBagLayout());
   	CfgPanel.setBorder(new TitledBorder(" Server's Configuration" ));
   	CfgPanel.add(CfgInfoArea,
   				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
    											GridBagConstraints.BOTH, new Insets(2,  5, 5, 5), 0, 0));
   	
   	// layout the button panel
 	JPanel BtnPanel = new JPanel(new GridBagLayout());
 	
	BtnPanel.add(ConfigBtn, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
	
	BtnPanel.add(ExitBtn, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
								GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));

	// layout the main panel
	JPanel MainPanel = new JPanel(new GridBagLayout());					
	
	MainPanel.add(StatusPanel, 
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	
	MainPanel.add(CfgPanel, 
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
									GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	
	MainPanel.add(BtnPanel, 
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

	MainContFrame.setSize(450, 300);
	MainContFrame.getContentPane().add(MainPanel, BorderLayout.CENTER);
	ForteMediaWall.CenterFrame(MainContFrame, null);
	MainContFrame.setVisible(true);
				
	IsServerRunning();
	// Set only after construction succeeds. If the constructor throws, the exception is swallowed
	// and this flag stays false, so actionPerformed ignores every button.
	fEventsAllowed = true;
	}
	catch (Exception e){}
}

/**
 * Send WCP command to super wall server to terminate.
 * 
 * @return true is the server was successfully stopped, false otherwise
 */
private boolean StopServer()
{
TCmdProcessor CmdProc = new TCmdProcessor(null);
CmdProc.SetFullPath("http://localhost/goform/MiloGoForm/MiloGoForm", -1);
CmdProc.SetConnectTimeout(3000);
CmdProc.SetFailedConnectStatusMessageEnabled(false);
CmdProc.DirectCmdExecute(".SW_EXIT");
// Waits 1.5 s for the server to exit before checking whether it still answers.
WallView.TDelay(1500);
return !IsServerRunning();
}

/**
 * Start super wall server
 * 
 * @return true is the server was successfully started, false otherwise
 */
private boolean StartServer()
{
try
{
Runtime.getRuntime().exec(SW_APP_NAME);
// Gives the server 7 s to start listening before the status check.
WallView.TDelay(7000);
}
catch (Exception e)
{
JOptionPane.showMessageDialog(MainContFrame, " Failed to start the server, reason: " + e.getMessage(),
					" Start Server ", JOptionPane.ERROR_MESSAGE);
return false;
}

boolean fStatus = IsServerRunning();					
// The error log is offered only after a failed start.
ErrLogBtn.setVisible(!fStatus); // error log button is only visible if the server is not running
return fStatus;
}

/**
 * Checks whether the super wall server is running. If so, its status is displayed
 * and its current configuration is retrieved from the server and displayed
 * 
 * @return boolean return value
 */
private boolean IsServerRunning()
{			
String WindowBinding, SWLayout;
// Cleared first so that a stopped server leaves the area empty.
CfgInfoArea.setText(null);

// first try to send ordinary WCP command to the server, which will succeed only if the server is on
TCmdProcessor CmdProc = new TCmdProcessor(GetCmdVector());
CmdProc.SetFullPath("http://localhost/goform/MiloGoForm/MiloGoForm", -1);
CmdProc.SetConnectTimeout(5000);
CmdProc.SetFailedConnectStatusMessageEnabled(false);

Properties PropBuffer = new Properties();
CmdProc.AddTCommand(0, 439, null); // get system properties
CmdProc.CmdExecute();

try
{
// read in system properties to the properties buffer and inspect model name
PropBuffer.load(new ByteArrayInputStream(CmdProc.GetRespLine(1).getBytes()));

// A missing model name or an unparsable reply throws inside this try, so the server is reported as
// stopped rather than failing.
if (!PropBuffer.getProperty("SYSTEM_MODEL_NAME").equalsIgnoreCase("Super Wall 4500")
	&& !PropBuffer.getProperty("SYSTEM_MODEL_NAME").equalsIgnoreCase("Super Wall 4200"))
	throw new Exception(); // not a super wall server

SWLayout = PropBuffer.getProperty(SW_PROPKEY_WALL_LAYOUT);							
// The layout value packs the counts as 10 * vertical + horizontal, so 23 reads as 2 x 3. This
// holds only while each count stays between 0 and 9.
CfgInfoArea.append("SuperWall geometry: " + (Integer.parseInt(SWLayout)/10) + " x " + (Integer.parseInt(SWLayout) % 10) + "\n");
CfgInfoArea.append("SuperWall output configuration: " + PropBuffer.getProperty(SW_PROPKEY_CONFIG_VERT) + " x "
		+ PropBuffer.getProperty(SW_PROPKEY_CONFIG_HORIZ) + "\n");
CfgInfoArea.append("Virtual window count: " + PropBuffer.getProperty(SW_PROPKEY_VWIN_COUNT) + "\n");					

// get regional configuration info
for (int i = 1; (WindowBinding = PropBuffer.getProperty("MW_" + i + "_IP_ADDR")) != null; ++i)
CfgInfoArea.append("Region " + i + ": " + PropBuffer.getProperty("MW_" + i + "_MODEL_NAME") + " at " + WindowBinding + "\n");

// if we got here, then the server's online
StatPanel.setBackground(Color.GREEN);
StatLabel.setText("SuperWall server is running");
ServerCtrBtn.setText("Stop");
return true;
}
catch (Exception e)
{
StatPanel.setBackground(Color.RED);
StatLabel.setText("SuperWall server is stopped");
ServerCtrBtn.setText("Start");
return false;
}
}

/**
 * Synchronize regional settings across all the available regions in the super wall.
 * Modified settings include media wall configuration setting and regional window
 * configuration. 
 * 
 * @param addr array of IP addresses of all the regions
 * @param CmdProc command processor instance used to execute WCP commands
 * @param VertOutputCount number of vertical physical monitors in a single region
 * @param HorizOutputCount number of horizontal physical monitors in a single region
 */
private static void SynchronizeRegionSettings(String addr[], TCmdProcessor CmdProc, int VertOutputCount, int HorizOutputCount)
{
String ExportFileName = "export.txt";
SimTerminal ST = new SimTerminal("resources/images/", "", " Synchronization Status ", CmdProc);
ST.SetLogPipeEnabled(true);
ST.SetLogCheckBoxVisible(false);
ST.SetClearButtonVisible(false);
ST.SetReadOnly(true);
ST.setSize(550, 400);
ST.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
ForteMediaWall.CenterFrame(ST, null);
ST.setVisible(true);

CmdProc.SetFailedConnectStatusMessageEnabled(false);

try
{
// first make sure the output configuration of the first region matches the requested one
ProductConfiguration PC = new ProductConfiguration();
WallView.GetProductConfiguration(CmdProc, addr[0], PC);

// ProductID 0 means no device answered at the first address, which ends synchronisation.
if (PC.ProductID != 0)
{
CmnCmdManager CmdManager = new CmnCmdManager(CmdProc, PC);
CmdManager.ReadSystemProperties();

// The first region is reconfigured and rebooted only when its output grid differs from the
// requested one.
if ((VertOutputCount == CmdManager.GetSystemProperty("WALL_VERT_DISPLAY")) 
		&& (HorizOutputCount == CmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY")))
{
// output configuration already matches, nothing to change
}
else
{
ST.AddLogLine("Setting region 1 output configuration to " + VertOutputCount + " x " + HorizOutputCount);
// Parameter 440 maps to SETWALLCONFIG in GetCmdVector. The array order is vertical, then
// horizontal.
String ErrMsg = CmdManager.SetParam(440, new int[]{VertOutputCount, HorizOutputCount});

if (ErrMsg == null) // success, reboot the system
{
ST.AddLogLine("Rebooting region 1...");
CmdProc.SetConnectTimeout(3000);
CmdProc.DirectCmdExecute("sysrst");

// This waits up to 25 pings 15 s apart, about 6 minutes. If the region never answers, the loop
// simply ends and the later steps still run.
for (int i = 1; i <= 25; i++) // make 25 attempts of 15000ms each to wait for the region to reboot
{
ST.AddLogText("Waiting for region 1 to finish rebooting...");

if (CmdProc.DoPing())
{
ST.AddLogLine("Done.");
break; // jump out from the for loop
}
else
{
ST.AddLogLine("");
WallView.TDelay(15000);
}
}
}
else
{
ST.AddLogLine(ErrMsg);
}
}

// set the window priority order on the first region
String CmdStr = "pritop ";

// The order follows window numbers. With 3 windows the command is "pritop 1 2 3".
for (int i = 1; i <= PC.TotalWindows; i++)
CmdStr += i + " ";

CmdProc.DirectCmdExecute(CmdStr.trim());

// save current configurations to temporary directory on the first region
WCPFTPClient FTPClient = new WCPFTPClient(ST, null);
ST.AddLogLine("Exporting settings from region 1...");
ST.AddLogLine("This may take several minutes");
// The export can take minutes, so the timeout is raised to 4 minutes for this command only.
CmdProc.SetConnectTimeout(240000);
CmdProc.DirectCmdExecute("SETTINGSEXPORT ALL");

if (CmdProc.IsConnected())
{
// prepare for FTP access to the first
if (FTPClient.connect(addr[0], "<FTP_USERNAME>", "<FTP_PASSWORD>"))
{
// save configuration file into a local file
if (FTPClient.GetRemoteFile(ExportFileName, ExportFileName) != 3)
{
FTPClient.disconnect(); // terminate current FTP session

// reset the connection timeout timer to its default value
CmdProc.SetConnectTimeout(30000);

// Starts at index 1 because region 1 is the export source. Log messages show i + 1 as the region
// number.
for (int i = 1; i < addr.length; i++) // synchronize remaining regions
{
ST.AddLogLine("Importing settings to region " + (i + 1));

if (FTPClient.connect(addr[i], "<FTP_USERNAME>", "<FTP_PASSWORD>"))
{
// send the local export data down to the target region
if (FTPClient.SetRemoteFile(ExportFileName, ExportFileName) != 3)
{
// import the regional settings 
CmdProc.SetHost(addr[i]); // re-route commands to this region
String ImportMsg = CmdProc.DirectCmdExecute("SETTINGSIMPORT");

// An empty reply means the import succeeded. Any text is logged and that region is not rebooted.
if (!ImportMsg.equals(""))
ST.AddLogLine(ImportMsg);
else
{
// import has been successful, reboot the region
ST.AddLogLine("Done. Rebooting region " + (i + 1));
CmdProc.DirectCmdExecute("sysrst");
}
}
else
throw new Exception(FTPClient.GetLastError());
}
else
throw new Exception(FTPClient.GetLastError());
}

// wait for all the rebooted regions to come back up and accept connections
CmdProc.SetConnectTimeout(3000);

// All imported regions are pinged in each round, and rounds stop once every one of them answers.
// Running out of the 25 rounds is not reported as an error.
for (int i = 1; i <= 25; i++) // make 25 attempts of 15000ms to wait for regions to reboot
{
// go through all the regions
boolean fSuccess = true;

for (int k = 1; k < addr.length; k++)
{
ST.AddLogText("Waiting for region " + (k + 1) + " to finish rebooting...");
CmdProc.SetHost(addr[k]);

if (CmdProc.DoPing())
ST.AddLogLine("Done.");
else
{
fSuccess = false;
ST.AddLogLine("");
}
}

if (fSuccess)
break;
else
WallView.TDelay(15000);
}
}
else
throw new Exception(FTPClient.GetLastError());
}
else
throw new Exception(FTPClient.GetLastError());
}
else
throw new Exception("Can not connect to " + addr[0]);
}
else
throw new Exception("unknown device at: " + addr[0]);
}
catch (Exception e)
{
// Any failure ends the whole run, including regions that were already imported.
ST.AddLogLine("Settings synchronization has failed, reason: " + e.getMessage());
JOptionPane.showMessageDialog(ST, " Synchronization has failed", 
					" Settings synchronization ", JOptionPane.ERROR_MESSAGE);
ST.setVisible(false);
return;
}

JOptionPane.showMessageDialog(ST, " Synchronization has been successful", 
			" Settings synchronization ", JOptionPane.INFORMATION_MESSAGE);
ST.setVisible(false);
}

/**
 * Implements super wall configuration policy. The policy is implemented as a sequence
 * of setup dialogs for adding media walls to a super wall, specifying super
 * wall and its media wall layout and configuring windows for the entire super wall.
 * 
 * @param CfgProps current super wall configuration
 * @param PFrame parent frame to be used by subsequently spawned setup dialogs
 * @return  updated configuration of the super wall
 */
public Properties CreateConfiguration(Properties CfgProps, Component PFrame)
{
JPanel IPAddressPanel;
Object[] Options = { "Next", "Cancel"};
int StateMask = 0;
Properties ConfigProps = new Properties();
ProcListVector.clear(); // free previous list of the media walls
ModelNameVector.clear();
SelectedIPList.removeAll();
int VertConf, HorizConf;
String WindowBinding;

// restore the configuration from the loaded properties if any
if (CfgProps != null)
{
// Addresses are read from MW_1 upward and stop at the first missing index, so a gap hides every
// later region.
for (int i = 1; (WindowBinding = CfgProps.getProperty("MW_" + i + "_IP_ADDR")) != null; i++)
{
// add media wall to the list
ProcListVector.add(WindowBinding); 
ModelNameVector.add(CfgProps.getProperty("MW_" + i + "_MODEL_NAME"));
}

SelIPListPopulator(); // update the selected IP address list		
}				

// Construction of the setup dialog 1 of 4 follows which prompts to select the
// media walls to be used in the super-wall
//
IPAddressPanel = new JPanel(new GridBagLayout());
IPAddressPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, 
								new Color(103, 101, 98), new Color(148, 145, 140)),
								BorderFactory.createEmptyBorder(2, 2, 2, 2)));

// construct a button for adding a product and another to remove the selected
// one from the list
JButton AddIPBtn = new JButton("Add");
AddIPBtn.setActionCommand(ADDIPBTN_ACTSTR);
AddIPBtn.addActionListener(this);

JButton DelIPBtn = new JButton("Remove");
DelIPBtn.setActionCommand(DELIPBTN_ACTSTR);
DelIPBtn.addActionListener(this);

IPAddressPanel.add(new JLabel("Enter IP address of each media wall processor to be"), 
				new GridBagConstraints(0, 0, 3, 1, 100.0, 0.0, GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
IPAddressPanel.add(new JLabel("used in the super wall setup:"), 
		new GridBagConstraints(0, 1, 3, 1, 100.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

// layout all the components
IPAddressPanel.add(IPAddressBox, 
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
IPAddressPanel.add(AddIPBtn, 
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
IPAddressPanel.add(DelIPBtn, 
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
IPAddressPanel.add(SelectedIPList, 
				new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

// display dialog, and handler user responce
while (true)
{
StateMask = 1; // default return value is Cancel

// The result is the index into Options, where 1 is Cancel. Any other result, including -1 from
// closing the dialog, goes on to validate the address list.
if (JOptionPane.showOptionDialog(PFrame, IPAddressPanel, " SuperWall setup: step 1 of 4",
		JOptionPane.DEFAULT_OPTION,	JOptionPane.PLAIN_MESSAGE, null, Options, null) != 1) // anything but Cancel
{
// user presses the Next button
StateMask = 0; // return value is OK

// now check if the number of specified addresses is two or larger			
if (ProcListVector.size() >= 2)
break; // yes clean, continue with the configuration
else
// the number of specified addresses is smaller than two, prompt the user to correct
JOptionPane.showMessageDialog(PFrame, "You must specify at least two media wall processors for the super wall setup", 
					" Add media wall processor ", JOptionPane.WARNING_MESSAGE);
}
else
break;
}

if (StateMask == 1) // detect the Cancel return value of the setup dialog
return null;

// construction of the super-wall geometry setup dialog follows
//
JPanel GeometryPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 20));
JFormattedTextField VertRegions = new JFormattedTextField(NumberFormat.getIntegerInstance());
VertRegions.setEnabled(false);
JFormattedTextField HorizRegions = new JFormattedTextField(NumberFormat.getIntegerInstance());

if (CfgProps != null) // restore from previous configuration
{
// the layout is stored as 10 * vertical + horizontal region count
int Layout = Integer.parseInt(CfgProps.getProperty(SW_PROPKEY_WALL_LAYOUT));

VertRegions.setValue(new Integer(Layout/10));
HorizRegions.setValue(new Integer(Layout%10));
}
else // initialize with default values
{
VertRegions.setValue(new Integer(1));
// The default is a single row holding every processor, so the region count check passes as long as
// the user leaves it unchanged.
HorizRegions.setValue(new Integer(ProcListVector.size()));
}
				
VertRegions.setMinimumSize(new Dimension(30, 21));
VertRegions.setPreferredSize(new Dimension(30, 21));
VertRegions.setMinimumSize(new Dimension(30, 21));
VertRegions.setHorizontalAlignment(JTextField.RIGHT);

HorizRegions.setMinimumSize(new Dimension(30, 21));
HorizRegions.setPreferredSize(new Dimension(30, 21));
HorizRegions.setMinimumSize(new Dimension(30, 21));
HorizRegions.setHorizontalAlignment(JTextField.RIGHT);

GeometryPanel.add(new JLabel("Vertical regions:"));
GeometryPanel.add(VertRegions);
GeometryPanel.add(new JLabel("    Horizontal regions:"));
GeometryPanel.add(HorizRegions);

GeometryPanel.setBorder(new TitledBorder(" Specify the super wall geometry "));

// display the dialog
IPAddressPanel.removeAll();

IPAddressPanel.add(GeometryPanel, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

while (true)
{
StateMask = 0;

// OK_OPTION is 0, which is the index of "Next". Both Cancel and closing the dialog abandon the
// setup.
if (JOptionPane.showOptionDialog(PFrame, IPAddressPanel, " SuperWall setup: step 2 of 4",
				JOptionPane.DEFAULT_OPTION,	JOptionPane.PLAIN_MESSAGE, null, Options, null) == JOptionPane.OK_OPTION)
{
// check the mandatory super wall geometry property entrance
VertConf = ((Number)VertRegions.getValue()).intValue();
HorizConf = ((Number)HorizRegions.getValue()).intValue();

// The grid must hold exactly one cell per processor. A 2 x 2 grid, for example, needs four
// addresses.
if (VertConf * HorizConf != ProcListVector.size())
{
JOptionPane.showMessageDialog(PFrame, "The total number of regions must equal to " + ProcListVector.size(), 
		" Super wall geometry ", JOptionPane.WARNING_MESSAGE);
StateMask = 1;
}
}
else
return null;

if (StateMask == 0)
break;
}

// construction of the dialog 3 of 4 follows which prompts for the media
// wall layout within a super wall
//
IPAddressPanel.removeAll();
ContPanelBuf = new SWConfigContPanel[VertConf][HorizConf];

// n numbers the panels row by row from 1 to V * H, the same order as the processor list.
for (int i = 0, n = 1; i < VertConf; i++)
	for (int k = 0; k < HorizConf; k++, n++)
	{				
	// The list holds at least two entries here because step 1 cannot be left with fewer.
	ContPanelBuf[i][k] = new SWConfigContPanel(n, this, CFGPANEL_ACTSTR, ModelNameVector.get(0)); // all regions use the model of the first one
	IPAddressPanel.add(ContPanelBuf[i][k], new GridBagConstraints(k, i, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
									GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
	}

// restore the media wall layout
if (CfgProps != null)
{
	// Stops the outer listener from reacting while each panel is set to the saved configuration.
	fEventsAllowed = false;
for (int i = 0; i < VertConf; i++)
	for (int k = 0; k < HorizConf; k++)
	{				
	// Every region takes the first region's saved VERT and HORIZ values. The text is built as "V x
	// H", so it must match a combo box entry exactly for the selection to change.
	ContPanelBuf[i][k].SetSelectedConfig(CfgProps.getProperty("MW_1_VERT") + " x " + CfgProps.getProperty("MW_1_HORIZ")); // all regions share the first region's configuration					
	}
	fEventsAllowed = true;
}

// layout the panels
JPanel ConfigSetupPanel = new JPanel(new BorderLayout());
JPanel SWLayoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));

SWLayoutPanel.add(new JLabel("Super wall total layout:"));
SWConfigLabel.setText(GetTotalSuperWallConfig());

SWLayoutPanel.add(SWConfigLabel);

ConfigSetupPanel.add(IPAddressPanel, BorderLayout.CENTER);
ConfigSetupPanel.add(SWLayoutPanel, BorderLayout.SOUTH);

// display the dialog
if (JOptionPane.showOptionDialog(PFrame, ConfigSetupPanel, " SuperWall setup: step 3 of 4",
	JOptionPane.DEFAULT_OPTION,	JOptionPane.PLAIN_MESSAGE, null, Options, null) == JOptionPane.OK_OPTION)
{
TCmdProcessor CmdProc = new TCmdProcessor(GetCmdVector());
CmdProc.SetConnectTimeout(5000);

// construction of the window configuration setup dialog follows
SuperWallWindowMapper SWWMapper = new SuperWallWindowMapper(CmdProc, ProcListVector.toArray(new String[ProcListVector.size()]), ImagePath);

if (CfgProps != null) // load previous buffer as the window map
try
{
// If the saved window count or any window entry fails, the exception is swallowed and the mapper
// keeps the map it built itself.
String SharedWinMap[] = new String[Integer.parseInt(CfgProps.getProperty(SW_PROPKEY_VWIN_COUNT))];

for (int i = 0; i < SharedWinMap.length; i++)
SharedWinMap[i] = CfgProps.getProperty(SW_PROPKEY_VWIN_BASE + (i + 1));

SWWMapper.SetWindowBindingMap(SharedWinMap);
}
catch (Exception e){}

StateMask = SWWMapper.ShowSetupDialog(MainContFrame, " SuperWall setup: step 4 of 4 ", "Specify global and regional windows"); // return 0 if dialog'd been completed and not cancelled

if (StateMask == 0)
{
// Entire super wall configuration has been successfully setup. Finally update the 
// configuration property buffer.
ConfigProps.setProperty(SW_PROPKEY_WALL_COUNT, String.valueOf(ProcListVector.size()));
// Same packing that IsServerRunning and the restore step decode: 2 vertical by 3 horizontal
// regions is stored as 23.
ConfigProps.setProperty(SW_PROPKEY_WALL_LAYOUT, String.valueOf(10*VertConf+HorizConf));
Point p = ((SWConfigContPanel)(ContPanelBuf[0][0])).GetSelectedConfig(); // retrieve the regional geometry from the first panel

for (int i = 0; i < ProcListVector.size(); i++)
{
ConfigProps.setProperty("MW_" + (i + 1) + "_IP_ADDR", ProcListVector.get(i));
ConfigProps.setProperty("MW_" + (i + 1) + "_VERT", String.valueOf(p.x));
ConfigProps.setProperty("MW_" + (i + 1) + "_HORIZ", String.valueOf(p.y));
ConfigProps.setProperty("MW_" + (i + 1) + "_MODEL_NAME", ModelNameVector.get(i));
}

// Construct super wall output configuration string. Mixed configurations are not supported
StringTokenizer ST = new StringTokenizer(GetTotalSuperWallConfig(), "x ");
ConfigProps.setProperty(SW_PROPKEY_CONFIG_VERT, ST.nextToken());
ConfigProps.setProperty(SW_PROPKEY_CONFIG_HORIZ, ST.nextToken());

// write out coordinates of each region
for (int i = 1, n = 1; i <= VertConf; i++) // vertical regions
	for (int k = 1; k <= HorizConf; k++, n++) // horizontal regions
	{
	ConfigProps.setProperty("MW_" + n + "_X", String.valueOf(i));
	ConfigProps.setProperty("MW_" + n + "_Y", String.valueOf(k));
	}

// save super wall window map to the properties buffer
String SharedVWin[] = SWWMapper.GetWindowBindingMap();
ConfigProps.setProperty(SW_PROPKEY_VWIN_COUNT, String.valueOf(SharedVWin.length));
for (int i = 0; i < SharedVWin.length; i++)
{
ConfigProps.setProperty(SW_PROPKEY_VWIN_BASE + (i + 1), SharedVWin[i]);
// Window priorities follow the map order, so window 1 gets priority 1.
ConfigProps.setProperty("VW_" + (i + 1) + "_PRIORITY", String.valueOf(i + 1));
}
return ConfigProps;
}
}
else
return null;

return null; // user cancelled configuration process
}


/**
 * Get the entire super wall output configuration string.
 * 
 * @return super wall configuration string
 */
private String GetTotalSuperWallConfig()
{
Point MWConfig = ((SWConfigContPanel)(ContPanelBuf[0][0])).GetSelectedConfig(); // combined configurations are not supported

// The total is the region grid times one region's output grid. For example, 2 x 3 regions each set
// to "2 x 2" gives "4 x 6". This relies on every panel sharing one selection, which the
// CFGPANEL_ACTSTR branch of actionPerformed keeps true.
return ContPanelBuf.length * MWConfig.x + " x " + ContPanelBuf[0].length * MWConfig.y;
}

/**
 * Inherent interface implementation of ActionListener
 */
public void actionPerformed(ActionEvent e) 
{
// Also blocks the re-entrant combo box events raised while panels are synchronised.
if (!fEventsAllowed)
return;

String ActStr = e.getActionCommand();

if (ActStr.equals(ErrLogBtn.getActionCommand())) // launch log file display window
{
try
{
SimTerminal ST = new SimTerminal("resources/images/", "", " Log File", null);
ST.SetLogPipeEnabled(true);
ST.SetLogCheckBoxVisible(false);
ST.SetClearButtonVisible(false);
ST.setSize(450, 350);
ST.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
ForteMediaWall.CenterFrame(ST, null);
BufferedReader BR = new BufferedReader(new FileReader(ERR_LOG_FILENAME));
String InBuf;

while ((InBuf = BR.readLine()) != null)
ST.AddLogLine(InBuf);

BR.close();
ST.SetReadOnly(true);
ST.setVisible(true);
}
catch (Exception exc)
{
JOptionPane.showMessageDialog(MainContFrame, " Failed to read log file, reason: " + exc.getMessage(),
		" Open Log file ", JOptionPane.ERROR_MESSAGE);
}
}
else
if (ActStr.equals(ExitBtn.getActionCommand()))
System.exit(0);
else
if (ActStr.equals(CFGPANEL_ACTSTR))
{
JComboBox CB = (JComboBox)e.getSource();
String ActiveConfig = (String)CB.getSelectedItem();
// While the new selection is copied into every panel, this flag makes the outer listener ignore
// the action events that setSelectedItem can fire back. Each panel's own handler is not gated by
// it, so every position panel still redraws.
fEventsAllowed = false;

for (int i = 0; i < ContPanelBuf.length; i++)
for (int k = 0; k < ContPanelBuf[i].length; k++)
ContPanelBuf[i][k].SetSelectedConfig(ActiveConfig);

fEventsAllowed = true;
// Read only after all panels hold the same selection, because the total is computed from panel
// [0][0] alone.
SWConfigLabel.setText(GetTotalSuperWallConfig());
}
else
if (ActStr.equals(ServerCtrBtn.getActionCommand()))
{
// The button's role comes from a fresh status check, not from its current label.
if (!IsServerRunning())
StartServer();
else
StopServer();
}
else
if (ActStr.equals(ConfigBtn.getActionCommand()))
{
Properties ConfigProp;
Properties ConfigProps = new Properties();

try
{
FileInputStream FileIn = new FileInputStream(CFG_FILENAME);
ConfigProps.load(FileIn);

// An empty file is treated the same as a missing one, and the wizard starts with defaults.
if (ConfigProps.size() == 0)
ConfigProp = null; // attempted to load an empty configuration file, create a new one
else
ConfigProp = ConfigProps;
}
catch (Exception exc)
{
ConfigProp = null; // attempted to load a corrupted or missing file and create a new configuration
}

ConfigProps = CreateConfiguration(ConfigProp, MainContFrame);

if (ConfigProps != null)
{
// update server's configuration properties if it is up and running
if (IsServerRunning())
StopServer();

try
{
FileOutputStream FileOut = new FileOutputStream(CFG_FILENAME);
ConfigProps.store(FileOut, "Super Wall Configuration");
JOptionPane.showMessageDialog(MainContFrame, " The server's configuration file has been updated successfully",
		" Super Wall Configuration ", JOptionPane.INFORMATION_MESSAGE);
			
int Res = JOptionPane.showConfirmDialog(MainContFrame, "Do you want to synchronize settings between all regions?\n (Highly recommended" +
				" when configuring for the first time)", " Super Wall Configuration ", JOptionPane.YES_NO_OPTION);

// Synchronisation runs on its own thread through SynchHandler so that this handler returns
// straight away.
if (Res == JOptionPane.YES_OPTION)
	new SynchHandler(ConfigProps);
}
catch (Exception exc)
{
JOptionPane.showMessageDialog(MainContFrame, " Failed to set the new server's configuration, reason: " + exc.getMessage(),
		" Configuration ", JOptionPane.ERROR_MESSAGE);
}
}
}
else
if (ActStr.equals(DELIPBTN_ACTSTR)) // remove selected address from the list
{
String SelIPaddr = SelectedIPList.getSelectedItem();

if (SelIPaddr != null)
{
// The list items are built from ProcListVector in the same index order, so the selected item's
// index also locates the address and its model name.
for (int i = 0; i < ProcListVector.size(); i++)
if (SelIPaddr.equals(SelectedIPList.getItem(i)))
{
// found the address in the add buffer, delete it from the vector and the selected box
ProcListVector.remove(i);
ModelNameVector.remove(i);
SelIPListPopulator();
break;
}
}
}
else
if (ActStr.equals(ADDIPBTN_ACTSTR)) // add new address
{
String TAddr = IPAddressBox.getText();

// check if the address has valid syntax
if (TCmdProcessor.IPAddressParser(TAddr) == null)
{
JOptionPane.showMessageDialog(MainContFrame, "Invalid IP address syntax", " IP Address ", JOptionPane.WARNING_MESSAGE);
return;
}

// check if the address is already in the list
for (int i = 0; i < ProcListVector.size(); i++)
if (ProcListVector.get(i).equals(TAddr))
{
// address is on the list, indicate
JOptionPane.showMessageDialog(MainContFrame, "Address " + TAddr + " is already in the list",
					" IP Address ", JOptionPane.WARNING_MESSAGE);
return;
}

// address is not found in the list, verify if it corresponds to a media wall processor, 
// get its configuration at the same time
ProductConfiguration PC = new ProductConfiguration();
// construct special command processor for device probing
TCmdProcessor CmdProc = new TCmdProcessor(GetCmdVector());
CmdProc.SetConnectTimeout(5000);
CmdProc.SetFailedConnectStatusMessageEnabled(false);
WallView.GetProductConfiguration(CmdProc, TAddr, PC);

// ProductID 0 means no device answered at this address.
if (PC.ProductID != 0)
{
// add successful, refresh the item list
if (PC.ProductID != 11)
{
// Non-supported products in the super wall configuration
JOptionPane.showMessageDialog(MainContFrame, PC.ProductName + " is found at " + TAddr 
			+ ". This product is not currently supported in the super wall setup",  "Add media wall processor ", JOptionPane.WARNING_MESSAGE);
return;
}

ProcListVector.add(TAddr);
ModelNameVector.add(PC.ProductName); 
SelIPListPopulator();
}
else
JOptionPane.showMessageDialog(MainContFrame, "Unable to connect to a media wall processor at: " + TAddr,
						" Add media wall processor ", JOptionPane.WARNING_MESSAGE);
}
}

/**
 * Selected IP address list updater
 */
private void SelIPListPopulator()
{
SelectedIPList.removeAll();

for (int i = 0; i < ProcListVector.size(); i++)
SelectedIPList.add(" Region " + (i + 1) + ":    " + ProcListVector.get(i) + "     " + ModelNameVector.get(i));
}

/**
 * Get the vector of commands used in WCP proxies when working with a super wall
 * @return vector of super-wall related commands
 */
private Hashtable<Integer, String> GetCmdVector()
{
Hashtable<Integer, String> uCmdVector = new Hashtable<Integer, String>();

// These map command IDs to the command names the command processors send.
uCmdVector.put(800, "winprop");
uCmdVector.put(13, "inprop");
uCmdVector.put(400, "opprop");
uCmdVector.put(439, "sysprop");
uCmdVector.put(440, "SETWALLCONFIG");
uCmdVector.put(603, "sysrst");
uCmdVector.put(32, "rev");

return uCmdVector;
}

/**
 * Represents graphical panel for regional configuration setup in a super wall
 *
 */
class SWConfigContPanel extends JPanel implements ActionListener
{
	static final long serialVersionUID = 1;
   JComboBox ConfigBox;
   PositionPanel pPosPanel;
   
   /**
    * Sole constructor
    * @param x - region number
    * @param ChainAL - action listener to be chained to the ConfigBox
    * @param ActionStr - action string to be assigend to the ConfigBox
    * @param modelName - regional media wall model name
    */
   SWConfigContPanel(int x, ActionListener ChainAL, String ActionStr, String modelName)
   {
   String Output[] = null;
   
   if (modelName.equalsIgnoreCase("MediaWall 4500"))
	   Output = SystemSetupFrame.MW4500ConfItems;
   
   if (modelName.equalsIgnoreCase("MediaWall 4200"))
	   Output = SystemSetupFrame.MW4200ConfItems;
   
		ConfigBox = new JComboBox(Output);
		ConfigBox.addActionListener(this); // internal handler 
		ConfigBox.addActionListener(ChainAL); // external listener
		ConfigBox.setActionCommand(ActionStr);
	
	pPosPanel = new PositionPanel(3);

	setLayout(new GridBagLayout());
	
	setBorder(new LineBorder(new Color(161, 161, 161), 1));		
	
	add(new JLabel("Region " + x), 
					new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST,
									GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
	
	add(ConfigBox, 
					new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.EAST,
									GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
	
	add(pPosPanel, 
					new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
									GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	
	setPreferredSize(new Dimension(200, 150));
	setMinimumSize(getPreferredSize());
	setMaximumSize(getPreferredSize());
	
	// The handler ignores its event argument, so calling it with null draws the position panel for
	// the combo box's initial selection before any user choice.
	actionPerformed(null);
   }
   
   /**
    * Retrieves current geometry configuration in the panel
    * @return geometry configuration of the regional media wall 
    */
   public Point GetSelectedConfig()
   {
   // Point.x is the vertical output count and Point.y the horizontal one. The saved MW_n_VERT and
   // MW_n_HORIZ values follow this order.
   StringTokenizer ST = new StringTokenizer((String)ConfigBox.getSelectedItem(), "x ");
   
   return new Point(Integer.parseInt(ST.nextToken()), Integer.parseInt(ST.nextToken()));
   }
   
   /**
    * Sets configuration in the panel
    * @param ConfigStr configuration string in a standard super wall syntax
    */
   public void SetSelectedConfig(String ConfigStr)
   {
   ConfigBox.setSelectedItem(ConfigStr);
   }

   /**
    * Implementation of interface ActionListener
    */
	public void actionPerformed(ActionEvent e) 
	{
	StringTokenizer ST = new StringTokenizer((String)ConfigBox.getSelectedItem(), "x ");
		
	// "V x H" is split on 'x' and space and packed as 10 * V + H, so "2 x 3" is passed as 23.
	pPosPanel.Init(Integer.parseInt(ST.nextToken()) * 10 + Integer.parseInt(ST.nextToken()), new Point(), new Dimension(400, 300));
	}	   
}

/**
 * Synchronization handler represents non-dispatch thread for settings
 * synchronization between regions in a super wall
 */
class SynchHandler implements Runnable
{
Properties CfgProp;

SynchHandler(Properties ConfigProp)
{
CfgProp = ConfigProp;
// The thread starts inside the constructor, so creating the handler is enough to begin
// synchronisation.
new Thread(this).start();
 }

	public synchronized void run() 
	{
	try
	{
	// The address list is read when the thread runs, not when the handler is created. The region
	// geometry comes from the saved MW_1 entries.
	SynchronizeRegionSettings(ProcListVector.toArray(new String[ProcListVector.size()]), // regional IP addresses 	
					                        				new TCmdProcessor(GetCmdVector()),
					                        				Integer.parseInt(CfgProp.getProperty("MW_1_VERT")),
					                        				Integer.parseInt(CfgProp.getProperty("MW_1_HORIZ")));
	}
	catch (Exception e)
	{
	JOptionPane.showMessageDialog(MainContFrame, " Failed to synchronize settings between the regions, reason: "
					+ e.getMessage(), " Settings Synchronization ", JOptionPane.ERROR_MESSAGE);
	}
	}	
}
}
