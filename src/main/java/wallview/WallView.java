/*
 * Discovers which video-wall controller served the applet and builds the matching control panel
 * for it. init probes the device over HTTP through GetProductConfiguration, which fills a
 * ProductConfiguration and extends the shared TCmdProcessor command table. Several product IDs are
 * handed to ForteMediaWall; the rest get the navigation, setup, window, input, terminal and
 * virtual-screen frames built here. start then reads device properties into CmnCmdManager and
 * paints them onto the ForteVirtualWindowPanel through InitVirtualPanel. Edits from the frames
 * come back through MainCmdDispatcher.ParameterChanged, which sends the command and then rereads
 * properties, either at once or after a 150 ms debounce timer, so the frames and panel keep
 * showing the device's state.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.SimTerminal;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.cmdproc.WCPHttpClient;
import com.renberen.gmodules.InputControlFrame;
import com.renberen.gmodules.VScreenContainer;
import com.renberen.gmodules.WindowControlFrame;
import com.renberen.vscreen.FortePanelEvent;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

///////////////////////////////////////////////////////////////////////////////

public class WallView extends JApplet implements ActionListener
{
	static final long serialVersionUID = 1L;
	ProductConfiguration ProdConfig;
	/**
	 * Filter handed to CmnCmdManager.SetOutputPropertiesFilter in init for product IDs 1, 4 and 5.
	 */
	final static String [] QV22_OP_FILTER = {"OUTPUT_TIMING","OUTPUT_CHANNEL","CONFIG"};

	public static final String WCP_VERSION = "2.2.2.0";
	public static boolean fDEMO_MODE = false;

	/**
	 * Component IDs that frames pass as CompID to ParameterChanged; the window and input frames
	 * both get INPWIN_CTR_FRAME, so their edits take the same branch there.
	 */
	public static final int		INPWIN_CTR_FRAME	= 201;
	public static final int		ROOT_FRAME			= 202;
	public static final int		WINMENU_CTR			= 203;

	/**
	 * Gate checked by actionPerformed(ActionEvent) before any navigation command is handled.
	 */
	private boolean fIntEnabled = true;
	/**
	 * Set by init when the device is handed to ForteMediaWall; start then skips all local frame
	 * setup and only builds the info panel.
	 */
	private boolean fForteWall;
	public static final String RESOURCE_FILENAME		= "wvres.jar";
	public static final String IMAGE_RES_PATH			= "resources/images/";
	public static final String UTIL_RES_PATH			= "resources/utilities/";

	SimTerminal CmdTerminal;

	TCmdProcessor TCmdProc;
	CmnCmdManager pCmdManager;
	JLabel InfoLabel;

	private static final int NCTIMER_SLEEP_TIME = 200;
	private static final int SMTIMER_SLEEP_TIME = 60000;
	/**
	 * Polls system properties every 60 s to refresh the setup frame's alarms; only start() starts
	 * it, and only for devices handled locally.
	 */
	private Timer SMTimer = new Timer(SMTIMER_SLEEP_TIME,new SystemMonitorTimerActioner());

	/**
	 * Static handle to the running applet, assigned at the top of init.
	 */
	public static WallView wallViewObj = null;
	VScreenContainer vsc_frame;
	SetupControlFrame cfg_frame;
	ForteVirtualWindowPanel VirtualPanel;
	NavigationFrame nav_frame;
	StandardWinMenuProvider WinMenuHandler;
	WindowControlFrame winctr_frame;
	InputControlFrame inpctr_frame;

	/**
	 * One dispatcher shared by every frame built in init; it is created along with the applet, so
	 * it exists before any frame can call it.
	 */
	MainCmdDispatcher RootCmdDispatcher = new MainCmdDispatcher();

	/**
	 * Tries the Windows classic look and feel first and falls back to the platform default one; a
	 * failure of either only prints a message and never stops init.
	 */
	static void SetClassicLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
		}
		catch (Exception e)
		{
		  System.out.println("Classic look and feel init error: "+e.getMessage());
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(Exception ee)
			{
			  System.out.println("L&F init error: "+ee.getMessage());
			}
		}
	}

	/**
	 * Builds the whole panel for the device found at the code base; any exception thrown along the
	 * way is printed and init returns with the remaining fields unset.
	 */
	public void init()
	{
		SetClassicLookAndFeel();
		try
		{
			wallViewObj = this;
			fForteWall = false;
			// The command table is built first because GetProductConfiguration reads it back
			// through GetCmdVector and adds product-specific entries to it.
			TCmdProc = new TCmdProcessor(CreatWallViewCmdVector());
			String cdbasehost = getCodeBase().getHost();

			// An IPAddress applet parameter, when present and non-empty, replaces the code-base
			// host as the device address.
			String ipAddr = getParameter("IPAddress");
			if(ipAddr != null && ipAddr.length()>0)
			{
				cdbasehost=ipAddr;
			}
			int portnum = getCodeBase().getPort();
			// getPort returns -1 when the code-base URL names no port, so the library default port
			// is used instead.
			if(portnum <0)	portnum = WCPHttpClient.DEFAULT_PORT_NUMBER;
			TCmdProc.SetTCPPort(portnum);
			ProdConfig = new ProductConfiguration();
			// Probes the device; on return ProductID is 0 if no model name could be read or the
			// name matched no known model.
			GetProductConfiguration(TCmdProc, cdbasehost, ProdConfig);

			String args = cdbasehost;
			// ProductIDs here are the values GetProductConfiguration assigns: 3 and 6 to 11 go to
			// ForteMediaWall, which receives "host:port" and the resource-jar URL as its two
			// arguments; 0 stops here and start shows the failure message.
			switch (ProdConfig.ProductID)
			{
				//these products are handled by the ForteWall control panel
				case 3:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					String[] aargs = {args+":"+portnum, "http://"+cdbasehost+":"+portnum+"/"+RESOURCE_FILENAME};
					ForteMediaWall.main(aargs);
					fForteWall = true;
					return;
				case 0:
					return;
				default:
			}
			// The resource manager is created from the device's jar URL before any frame that is
			// given IMAGE_RES_PATH.
			new ResourceManager("http://"+cdbasehost+":"+portnum+"/"+RESOURCE_FILENAME);
			System.setProperty("swing.noxp", "true");
			CmdTerminal = new SimTerminal(IMAGE_RES_PATH,""," Terminal",TCmdProc);
			// Routes the command processor's log output into the terminal window.
			TCmdProc.SetLogPipe(CmdTerminal);
			// This CmnCmdManager is the one shared by every frame and the dispatcher; the one made
			// inside GetProductConfiguration is local to the probe.
			pCmdManager = new CmnCmdManager(TCmdProc,ProdConfig);
			winctr_frame = new WindowControlFrame(INPWIN_CTR_FRAME,IMAGE_RES_PATH,pCmdManager,ProdConfig,RootCmdDispatcher);
			inpctr_frame = new InputControlFrame(INPWIN_CTR_FRAME,IMAGE_RES_PATH,ProdConfig,pCmdManager,RootCmdDispatcher,(ProdConfig.ProductID == 2),null);
			//create main components
			VirtualPanel = new ForteVirtualWindowPanel(ProdConfig.TotalWindows,null);
			VirtualPanel.AddFortePanelEventListener(new VirtualPanelEventHandler());
			vsc_frame = new VScreenContainer(IMAGE_RES_PATH,VirtualPanel,ProdConfig,VScreenContainer.MAX_BANK_BUTTONS,new StandardVScreenActionHandler(ProdConfig,RootCmdDispatcher,ROOT_FRAME));
			pCmdManager.ReadWindowProperties(0);
			WinMenuHandler = new StandardWinMenuProvider(VirtualPanel,RootCmdDispatcher,ProdConfig,null,WINMENU_CTR,pCmdManager,null);
			// Only IDs 1, 2, 4 and 5 reach this switch, since the probe assigns 0 to 11 and the
			// others returned above; each case picks a navigation image, input types and a setup
			// frame.
			switch (ProdConfig.ProductID)
			{
				case 5:
					nav_frame = new NavigationFrame(IMAGE_RES_PATH,"control_screen_dv.gif",this);
					inpctr_frame.SetInputType(new int[] {3,3});
					inpctr_frame.DisableScanBox();
					cfg_frame = new SetupControlFrame(ROOT_FRAME,IMAGE_RES_PATH,pCmdManager,RootCmdDispatcher,WCP_VERSION,ProdConfig,null);
					pCmdManager.SetOutputPropertiesFilter(QV22_OP_FILTER);
					VirtualPanel.SetPanelMenu((new PanelMenuProvider()).GetWindowMenu());
				break;
				case 4:
					nav_frame = new NavigationFrame(IMAGE_RES_PATH,"control_screen_4v.gif",this);
					inpctr_frame.SetInputType(new int[] {1,1,1,1});
					inpctr_frame.DisableScanBox();
					cfg_frame = new SetupControlFrame(ROOT_FRAME,IMAGE_RES_PATH,pCmdManager,RootCmdDispatcher,WCP_VERSION,ProdConfig,null);
					pCmdManager.SetOutputPropertiesFilter(QV22_OP_FILTER);
					VirtualPanel.SetPanelMenu((new PanelMenuProvider()).GetWindowMenu());
				break;
				case 1:
					nav_frame = new NavigationFrame(IMAGE_RES_PATH,"control_screen_qv2p2.gif",this);
					inpctr_frame.SetInputType(new int[] {3,3,1,1});
					inpctr_frame.DisableScanBox();
					cfg_frame = new SetupControlFrame(ROOT_FRAME,IMAGE_RES_PATH,pCmdManager,RootCmdDispatcher,WCP_VERSION,ProdConfig,null);
					pCmdManager.SetOutputPropertiesFilter(QV22_OP_FILTER);
					VirtualPanel.SetPanelMenu((new PanelMenuProvider()).GetWindowMenu());
				break;
				case 2:
					nav_frame = new NavigationFrame(IMAGE_RES_PATH,"control_screen_sv44.gif",this);
					// ID 2 alone enables the extended border and keeps the input frame's scan box.
					VirtualPanel.SetExtendedBorderEnabled(true);
					inpctr_frame.SetInputType(new int[] {2,2,2,2,1,1,1,1});
					cfg_frame = new SetupControlFrame(ROOT_FRAME,IMAGE_RES_PATH,pCmdManager,RootCmdDispatcher,WCP_VERSION,ProdConfig,null);
				break;
				default:
				break;
			}
			VirtualPanel.SetWindowMenu(WinMenuHandler.GetWindowMenu());
			nav_frame.setTitle(" Control Panel");
			cfg_frame.setTitle(" Setup");
			winctr_frame.setTitle(" Window Properties");
			inpctr_frame.setTitle(" Input Properties");
			VirtualPanel.VSetColorSettings(0,5, new Color(240,240,240));
			// The system look and feel is set after the frames exist, so each top-level component
			// is pushed through updateComponentTreeUI; Swing components already created keep their
			// old UI delegates otherwise.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
			SwingUtilities.updateComponentTreeUI(inpctr_frame);
			SwingUtilities.updateComponentTreeUI(winctr_frame);
			SwingUtilities.updateComponentTreeUI(cfg_frame);
			SwingUtilities.updateComponentTreeUI(nav_frame);
			SwingUtilities.updateComponentTreeUI(CmdTerminal);
			SwingUtilities.updateComponentTreeUI(WinMenuHandler.GetWindowMenu());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Reads SYSTEM_MODEL_NAME from the device, fills pProdCfg with the counts, input types, names
     * and flags for that model, and then adds model-specific entries to TCmdProc's command table.
     * TCmdProc is left pointed at whichever form path answered.
     */
    public static void GetProductConfiguration (TCmdProcessor TCmdProc,String apath,ProductConfiguration pProdCfg)
    {
    	int [] STANDARD_GRAPHIC8 = {2, 2, 2, 2, 2, 2, 2, 2,
    		1, 1, 1, 1, 1, 1, 1, 1};
    	int [] STANDARD_GRAPHIC6 = {2, 2, 2, 2, 2, 2,
    		1, 1, 1, 1, 1, 1};
    	int [] STANDARD_GRAPHIC_ALL4 = {2, 2, 2, 2};
    	String MW2500_GOFORM_PATH = "goform/MW2500GoForm/MW2500GoForm";
    	String MILO_GOFORM_PATH = "goform/MiloGoForm/MiloGoForm";
    	String GOFORM_PATH = "goform/GoForm/GoForm";
    	// ProductID starts at 0 so every early return reports an unknown device.
    	pProdCfg.ProductID = 0;
    	String ModelName;
    	if (apath == null) return;
    	apath = "http://"+apath;
	    if (!apath.endsWith("/"))
	    	apath += "/";
		//Retrieve product#
	    TCmdProc.SetFullPath (apath+MILO_GOFORM_PATH, -1);
	    CmnCmdManager pCmdManager = new CmnCmdManager(TCmdProc,pProdCfg);
	    pCmdManager.ReadSystemProperties();
	    ModelName = pCmdManager.GetSystemPropertyStr("SYSTEM_MODEL_NAME");
	    if (ModelName == null)
	    {
		    TCmdProc.SetFullPath (apath+GOFORM_PATH, -1);
		    pCmdManager.ReadSystemProperties();
	    	ModelName = pCmdManager.GetSystemPropertyStr("SYSTEM_MODEL_NAME");
	    	if (ModelName == null)
	    	{
			    TCmdProc.SetFullPath (apath+MW2500_GOFORM_PATH, -1);
			    pCmdManager.ReadSystemProperties();
	    		ModelName = pCmdManager.GetSystemPropertyStr("SYSTEM_MODEL_NAME");
	    	}
	    	if (ModelName == null)
	    	{
	    		pProdCfg.ProductID = 0;
	    		return;
	    	}
	    }
	    // Wall size is taken from the device for every model, an unmatched one included; a few
	    // branches below overwrite it with 1 by 1 or the dual-link 2 by 1.
	    pProdCfg.WallConfig.setSize(pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"),pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY"));
		if (ModelName.equalsIgnoreCase("SuperView 4000 8/8"))
		{
			pProdCfg.ProductID = 8;
			// Chained assignment gives InputsPerUnit, TotalInputs and TotalWindows the same value.
			pProdCfg.InputsPerUnit = pProdCfg.TotalInputs = pProdCfg.TotalWindows = 16;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = STANDARD_GRAPHIC8;
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "SuperView 4000 8/8";
			pProdCfg.LogoFileName = "sv4000_88logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
		}
		else if (ModelName.equalsIgnoreCase("MediaWall 2500"))
		{
			pProdCfg.ProductID = 7;
			pProdCfg.InputsPerUnit = pProdCfg.TotalInputs = pProdCfg.TotalWindows = 16;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = STANDARD_GRAPHIC8;
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "MediaWall 2500";
			pProdCfg.LogoFileName = "mw2500logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
		}
		else if (ModelName.equalsIgnoreCase("DualView 2"))
		{
			pProdCfg.ProductID = 5;
			pProdCfg.TotalInputs = 2;
			pProdCfg.TotalWindows = 2;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = new int [] { 1, 1 };
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "DualView 2";
		}
		else if (ModelName.equalsIgnoreCase("4View XL"))
		{
			pProdCfg.ProductID = 4;
			pProdCfg.TotalInputs = 4;
			pProdCfg.TotalWindows = 4;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = new int [] { 1, 1, 1, 1 };
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "4View XL";
		}
		else if (ModelName.equalsIgnoreCase("QuadView 2+2"))
		{
			pProdCfg.ProductID = 1;
			pProdCfg.TotalInputs = 4;
			pProdCfg.TotalWindows = 4;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = new int [] { 2, 2, 1, 1 };
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "QuadView 2+2";
		}
		else if (ModelName.equalsIgnoreCase("OctoView") || ModelName.equalsIgnoreCase("SuperView 4000 4/4"))
		{
			pProdCfg.ProductID = 2;
			pProdCfg.TotalInputs = 8;
			pProdCfg.TotalWindows = 8;
			pProdCfg.TotalPresets = 10;
			pProdCfg.InputTypeBuf = new int [] { 2, 2, 2, 2,
					1, 1, 1, 1 };
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "SuperView 4000 4/4";
		}
		else if (ModelName.equalsIgnoreCase("SuperView 4000 6/6"))
		{
			pProdCfg.ProductID = 3;
			pProdCfg.InputsPerUnit = pProdCfg.TotalInputs = pProdCfg.TotalWindows = 12;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = STANDARD_GRAPHIC6;
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "SuperView 4000 6/6";
			pProdCfg.LogoFileName = "sv4000_66logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
		}
		else if (ModelName.equalsIgnoreCase("MediaWall 2000"))
		{
			pProdCfg.ProductID = 6;
			pProdCfg.InputsPerUnit = pProdCfg.TotalInputs = pProdCfg.TotalWindows = 12;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = STANDARD_GRAPHIC6;
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "MediaWall 2000";
			pProdCfg.LogoFileName = "mw2000logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
		}
		else if (ModelName.equalsIgnoreCase("QuadView HD"))
		{
			pProdCfg.ProductID = 10;
			// Here TotalInputs differs from TotalWindows, so input indexes and window numbers are
			// not interchangeable for this model.
			pProdCfg.InputsPerUnit = pProdCfg.TotalWindows = 4;
			pProdCfg.TotalInputs = 41;
			pProdCfg.TotalPresets = 50;
			pProdCfg.InputTypeBuf = STANDARD_GRAPHIC_ALL4;
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "QuadView HD";
			pProdCfg.LogoFileName = "qvxls_logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			pProdCfg.fVideoCardPresent = true;
			pProdCfg.WallConfig.setSize(1, 1);
		}
		else if (ModelName.equalsIgnoreCase("QuadView HDx"))
		{
			pProdCfg.ProductID = 10;
			pProdCfg.InputsPerUnit = pProdCfg.TotalWindows = 4;
			pProdCfg.TotalInputs = 42;
			pProdCfg.TotalPresets = 50;
			pProdCfg.InputTypeBuf = STANDARD_GRAPHIC_ALL4;
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "QuadView HDx";
			pProdCfg.LogoFileName = "qvhdx_log";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			// The video card flag follows a system property instead of being forced true as in the
			// branch above.
			pProdCfg.fVideoCardPresent = pCmdManager.GetSystemProperty("OPTION_VIDEO_INPUT_CARD_REV_1") != 0;
			pProdCfg.WallConfig.setSize(1, 1);
		}
		else if (ModelName.equalsIgnoreCase("MediaWall 4200"))
		{
			pProdCfg.ProductID = 11;
			pProdCfg.InputsPerUnit = pProdCfg.TotalWindows = 12;
			pProdCfg.TotalInputs = 84;
			pProdCfg.TotalPresets = 50;
			// InputTypeBuf is a zero-filled array sized to the window count; the exposure filter
			// is read from the device for that many windows.
			pProdCfg.InputTypeBuf = new int [12];
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "MediaWall 4200";
			pProdCfg.LogoFileName = "mw4200logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			pProdCfg.SetWindowExposureFilter (pCmdManager.GetWindowExposureFilter(pProdCfg.TotalWindows));
		}
		else if (ModelName.equalsIgnoreCase("SuperView 5000"))
		{
			pProdCfg.ProductID = 11;
			pProdCfg.InputsPerUnit = pProdCfg.TotalWindows = 30;
			pProdCfg.TotalInputs = 180;
			pProdCfg.TotalPresets = 50;
			pProdCfg.InputTypeBuf = new int [30];
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "SuperView 5000";
			pProdCfg.LogoFileName = "sv5000logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			pProdCfg.SetWindowExposureFilter (pCmdManager.GetWindowExposureFilter(pProdCfg.TotalWindows));
		}
		else if (ModelName.equalsIgnoreCase("MediaWall 2900") || ModelName.equalsIgnoreCase("SuperView XMP")
				|| ModelName.equalsIgnoreCase("SuperView 4K") || ModelName.equalsIgnoreCase("MediaWall 1900")
				|| ModelName.equalsIgnoreCase("SuperView 4100"))
		{
			// Five model names share one set of limits; ProductName is fixed to one shared value
			// while ProductFaceName keeps the reported name, so the ProductName check in the
			// command-table switch below treats the whole group alike.
			pProdCfg.ProductID = 11;
			pProdCfg.InputsPerUnit = pProdCfg.TotalWindows = 8;
			pProdCfg.TotalInputs = 40;
			pProdCfg.TotalPresets = 50;
			if (ModelName.equalsIgnoreCase("SuperView 4K")) pProdCfg.fSuperView4K = true;
			pProdCfg.InputTypeBuf = new int [8];
			// Each of the eight input type entries is set to 6.
			for (int i=0; i<8; i++) {pProdCfg.InputTypeBuf[i] = 6;}
			pProdCfg.ProductName = "MediaWall 2900";
			pProdCfg.ProductFaceName = ModelName;
			if (ModelName.equalsIgnoreCase("MediaWall 2900"))
			{
				pProdCfg.LogoFileName = "mw2900logo";
				pProdCfg.fIsMW2900Family = true;
			}
			else if (ModelName.equalsIgnoreCase("MediaWall 1900"))
			{
				pProdCfg.LogoFileName = "mw1900logo";
				pProdCfg.fIsMW2900Family = true;
			}
			else if (ModelName.equalsIgnoreCase("SuperView 4100"))
			{
				pProdCfg.LogoFileName = "sv4100logo";
				pProdCfg.fIsMW2900Family = true;
				pProdCfg.fIsSV4KFamily = true;
			}
			else if (ModelName.equalsIgnoreCase("SuperView XMP"))
				pProdCfg.LogoFileName = "svxmplogo";
			else if (ModelName.equalsIgnoreCase("SuperView 4K"))
			{
				pProdCfg.LogoFileName = "sv4klogo";
				pProdCfg.fIsMW2900Family = true;
				pProdCfg.fIsSV4KFamily = true;
			}
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			if (pProdCfg.fIsSV4KFamily)
			{
				// Dual-link output is checked only for the two models that set fIsSV4KFamily; an
				// exact "Yes" switches the wall to 2 wide by 1 high.
				if (pCmdManager.GetSystemPropertyStr("SYSTEM_OUTPUT_DUALLINK").equals("Yes"))
				{
					pProdCfg.fInDualLinkMode = true;
					pProdCfg.WallConfig.setSize(new Dimension (2,1));
				}
			}
		}
		else if (ModelName.equalsIgnoreCase("MediaWall 4500"))
		{
			pProdCfg.ProductID = 11;
			pProdCfg.InputsPerUnit = pProdCfg.TotalWindows = 30;
			pProdCfg.TotalInputs = 210;
			pProdCfg.TotalPresets = 50;
			pProdCfg.InputTypeBuf = new int [30];
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "MediaWall 4500";
			pProdCfg.LogoFileName = "mw4500logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			pProdCfg.SetWindowExposureFilter (pCmdManager.GetWindowExposureFilter(pProdCfg.TotalWindows));
		}
		else if (ModelName.equalsIgnoreCase("SuperWall"))
		{
			pProdCfg.fSuperWall = true;
			pProdCfg.ProductID = 11;
			// Window count comes from SYSTEM_WIN_COUNT and TotalInputs is seven per window, e.g.
			// 20 windows give 140 inputs; InputsPerUnit stays fixed at 30.
			pProdCfg.TotalWindows = pCmdManager.GetSystemProperty("SYSTEM_WIN_COUNT");
			pProdCfg.InputsPerUnit = 30;
			pProdCfg.TotalInputs = 7 * pProdCfg.TotalWindows;
			pProdCfg.TotalPresets = 50;
			pProdCfg.InputTypeBuf = new int [pProdCfg.TotalWindows];
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "SuperWall";
			pProdCfg.LogoFileName = "mwSuperlogo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			pProdCfg.SetWindowExposureFilter (pCmdManager.GetWindowExposureFilter(pProdCfg.TotalWindows));
		}
		else if (ModelName.equalsIgnoreCase("MediaWall 1500"))
		{
			pProdCfg.ProductID = 9;
			pProdCfg.InputsPerUnit = pProdCfg.TotalInputs = pProdCfg.TotalWindows = 8;
			pProdCfg.TotalPresets = 24;
			pProdCfg.InputTypeBuf = new int[] {2, 2, 2, 2,
				2, 2, 1, 1};
			pProdCfg.ProductFaceName = pProdCfg.ProductName = "MediaWall 1500";
			pProdCfg.LogoFileName = "mw1500logo";
			pProdCfg.SystemConfigOptions = pCmdManager.GetSystemProperty("SYSTEM_CONFIG_OPTIONS");
			// InitVirtualPanel consults this filter through IsWindowExposed and skips any window
			// it marks false.
			pProdCfg.SetWindowExposureFilter(new boolean [] {true, true, true, true, false, false, true, true});
		}
		// The table is changed in place; a processor with no table leaves the configuration filled
		// but its commands unchanged.
		Hashtable<Integer, String> cmdvector = TCmdProc.GetCmdVector();
		if (cmdvector == null)
			return;
		switch (pProdCfg.ProductID)
		{
			// ID 11 falls through into case 10 and gets both sets of entries; put on an existing
			// key overwrites it, so 804 goes from "pri" to "priseq", 428 from "bgsrc" to
			// "bgcolor", and "bgsrc" moves to 256.
			case 11:
				cmdvector.put(823,"winmuxsel");
				cmdvector.put(452,"clockenable");
				cmdvector.put(453,"clockpos");
				// Models whose ProductName is the shared group value keep the plain "pri" command
				// and get no bgclr entry.
				if (!pProdCfg.ProductName.equals("MediaWall 2900"))
				{
					Integer key = new Integer(804);
					cmdvector.remove(key);
					cmdvector.put(key,"priseq");
					cmdvector.put(454,"bgclr");
				}
			case 10:
				Integer bgkey = new Integer(428);
				cmdvector.remove(bgkey);
				cmdvector.put(bgkey,"bgcolor");
				cmdvector.put(256,"bgsrc");
				cmdvector.put(401,"optype");
				cmdvector.put(402,"aopfm");
				cmdvector.put(449,"cursoren");
				cmdvector.put(451,"cursorpos");
				cmdvector.put(450,"cursortype");
				cmdvector.put(1600,"clistshow");
				cmdvector.put(1601,"clistcl");
				cmdvector.put(1602,"clistadd");
				cmdvector.put(1603,"cliststrt");
				cmdvector.put(1604,"clistsp");
				cmdvector.put(1605,"clistpse");
				cmdvector.put(1606,"clistres");
				cmdvector.put(1609,"clistfrz");
				cmdvector.put(1607,"winclist");
				cmdvector.put(1608,"cldt");
				break;
			default:
				break;
		}
    }

	/**
	 * Builds the status panel shown inside the applet; for locally handled devices it first loads
	 * device state into the frames and shows the navigation frame.
	 */
	public void start()
	{
		String wcpver = WCP_VERSION;
		//Create JPanel
		JPanel infopanel = new JPanel(new BorderLayout());
		Border border=BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103,101,98),new Color(148,145,140)),BorderFactory.createEmptyBorder(2,2,2,2));
		infopanel.setBorder(border);
		// ProductID 0 means the probe in init failed, so only a failure label is shown and no
		// frame is touched.
		if (ProdConfig.ProductID == 0)
		{
		    InfoLabel = new JLabel("Configuration failed.");
		    infopanel.add(InfoLabel);
		    getContentPane().add(infopanel,"Center");
		    return;
		}
		if (!fForteWall)
		{
			// Preset buttons get the device's preset names as tool tips, TotalPresets of them.
			vsc_frame.SetBtnsToolTipText (pCmdManager.GetWinPresetNames(ProdConfig.TotalPresets));
			//Initialize window and input properties
			int winnum = 0;
			// Window, input and system properties are read before InitVirtualPanel, which takes
			// all its values from pCmdManager.
			pCmdManager.ReadWindowProperties(winnum);
			pCmdManager.ReadInputProperties(winnum);
			pCmdManager.ReadSystemProperties();
	    	InitVirtualPanel();
	    	VirtualPanel.VSelectCurrentWindow();
		    // One timing list feeds both the input and setup frames; the dispatcher later
		    // refreshes both together after timing changes.
		    String [] tmlist = pCmdManager.GetTimingList(null);
		    inpctr_frame.SetTimingList(tmlist);
			cfg_frame.SetTimingList(tmlist);
			SMTimer.start();
			nav_frame.setVisible(true);
		}
		else
			wcpver = ForteMediaWall.GetWCPVersion();
	    InfoLabel = new JLabel("Control Panel started.");
	    JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER,0,10));
	    pnl.add(InfoLabel,null);
	    infopanel.add(pnl,"Center");
	    Box northpanel = Box.createHorizontalBox();
	    JLabel prodname = new JLabel(ProdConfig.ProductFaceName);
	    prodname.setForeground(new Color(128,128,128));
	    JLabel vernum = new JLabel("v."+wcpver);
	    vernum.setForeground(prodname.getForeground());
	    northpanel.add(prodname);
	    northpanel.add(Box.createHorizontalGlue());
	    northpanel.add(vernum);
	    infopanel.add(northpanel,"North");
	    Box southpanel = Box.createHorizontalBox();
	    JLabel jvmver = new JLabel("JVM v."+System.getProperty("java.version"));
	    jvmver.setForeground(prodname.getForeground());
	    southpanel.add(Box.createHorizontalGlue());
	    southpanel.add(jvmver);
	    southpanel.add(Box.createHorizontalGlue());
	    infopanel.add(southpanel,"South");
	    getContentPane().add(infopanel,"Center");
	    System.out.println(ProdConfig.ProductFaceName+" WCP Version: "+wcpver);
	}

    /**
     * Makes an icon-only button: no text, no margin, not focusable and no painted content area, so
     * only the image shows.
     */
    protected static void SetupButtonStyle(AbstractButton btn, ImageIcon bimg)
    {
	    btn.setText(null);
		btn.setIcon (bimg);
	    btn.setMargin(new Insets(0,0,0,0));
	    btn.setFocusable(false);
	    btn.setContentAreaFilled(false);
    }

   /**
    * Places the control frame at (5, 50) and the virtual screen 3 pixels to its right; e.g. a
    * 300-pixel-wide frame puts the screen at x 308, and on a 1920-pixel display its width becomes
    * 1920 - 308 - 3 = 1609. A null frame puts the screen at x 8.
    */
   public void ShowVirtualScreen (JFrame cframe)
    {
	   int cframe_xsize = 0;
	   int cframe_xpos = 5;
	   int cframe_ypos = 50;
	   int cgap = 3;

	   if (cframe != null)
	   {
		   cframe.setLocation(cframe_xpos, cframe_ypos);
		   cframe_xsize = cframe.getSize().width;
	   }

    	int ScrWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
	    vsc_frame.setLocation(cframe_xsize + cframe_xpos + cgap, cframe_ypos);
		// Size, aspect ratio and grid are set only while the screen frame is hidden, so later
		// calls keep whatever size it has.
		if (!vsc_frame.isVisible())
		{
	    	int xpsz = ScrWidth - vsc_frame.getLocation().x - cgap;
	    	vsc_frame.setSize(xpsz,vsc_frame.GetPredictedHeight(xpsz));
	    	// ID 6 uses the wall dimensions as the aspect ratio; any other ID uses a fixed 2 by 2.
	    	if (ProdConfig.ProductID == 6)
	    		vsc_frame.SetAspectRatio(ProdConfig.WallConfig);
	    	else
	    		vsc_frame.SetAspectRatio(new Dimension(2,2));
			vsc_frame.ConstructVirtualScreen();
			// The panel's aspect ratio comes from the output resolution and its grid from the wall
			// size.
			VirtualPanel.VSetAspectRatio(GetOutputResolution());
			VirtualPanel.SetGridPattern(ProdConfig.WallConfig);
		}
		vsc_frame.setVisible(true);
		vsc_frame.setExtendedState(Frame.NORMAL);
		// The panel is redrawn from device properties on every call, not only on first show.
		InitVirtualPanel();
    }

	/**
	 * Returns the active output size; for ID 6 it is scaled by the wall's tile counts, e.g. 1280 x
	 * 1024 per output on a 3 x 2 wall gives 3840 x 2048.
	 */
	public Dimension GetOutputResolution()
	{
	   	if (ProdConfig.ProductID == 6)
	   		return new Dimension(pCmdManager.GetOutputProperty("_HORIZ_ACTIVE") *
				pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"), pCmdManager.GetOutputProperty("_VERT_ACTIVE") *
				pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY"));
	   	else
	   		return new Dimension(pCmdManager.GetOutputProperty("_HORIZ_ACTIVE"),pCmdManager.GetOutputProperty("_VERT_ACTIVE"));
	}

		/**
		 * Entry point for navigation-frame buttons; only the action command string decides what
		 * happens.
		 */
		public void actionPerformed( ActionEvent event)
		{
			String jst = event.getActionCommand();
			if (fIntEnabled) actionPerformed(jst,event.getSource());
		}

		/**
		 * An unknown command does nothing. Each editor button shows its frame, hides the other two
		 * editors, reads fresh properties before loading controls, and then lays the virtual
		 * screen out beside that frame.
		 */
		public void actionPerformed(String jst,Object srcobj)
		{
			if (jst.equals("nav_closebtn"))
			{
				nav_frame.setVisible(false);
				return;
			}
			if (jst.equals("nav_minbtn"))
			{
				nav_frame.setExtendedState(Frame.ICONIFIED);
				return;
			}
			if (jst.equals("nf_termnl_btn"))
			{
    			CmdTerminal.setVisible(true);
    			CmdTerminal.setExtendedState(Frame.NORMAL);
    			return;
			}
			if (jst.equals("nf_setup_btn"))
			{
				cfg_frame.setVisible(true);
				cfg_frame.setExtendedState(Frame.NORMAL);
			    // System properties are reread so the setup controls show current device values.
			    pCmdManager.ReadSystemProperties();
				cfg_frame.LoadSetupControls();
				winctr_frame.setVisible(false);
				inpctr_frame.setVisible(false);
		        ShowVirtualScreen(cfg_frame);
		        return;
			}
			if (jst.equals("nf_input_btn"))
			{
				inpctr_frame.setVisible(true);
				inpctr_frame.setExtendedState(Frame.NORMAL);
		        // Input editing follows the window selected on the virtual panel; the same number
		        // is used as window and input index.
		        int curwin = VirtualPanel.VGetCurrentWindow();
			    pCmdManager.ReadWindowProperties(curwin);
			    pCmdManager.ReadInputProperties(curwin);
		        inpctr_frame.SetCurrentInput(curwin);
	        	inpctr_frame.LoadInputControls();
				cfg_frame.setVisible(false);
				winctr_frame.setVisible(false);
		        ShowVirtualScreen(inpctr_frame);
		        return;
			}
			if (jst.equals("nf_win_btn"))
			{
	        	winctr_frame.setVisible(true);
	        	winctr_frame.setExtendedState(Frame.NORMAL);
		        int curwin = VirtualPanel.VGetCurrentWindow();
			    // Window properties are read with argument 0 here, while the input button reads
			    // with the current window number.
			    pCmdManager.ReadWindowProperties(0);
		     	winctr_frame.SetCurrentWindow(curwin);
			  	winctr_frame.InitWindowStatusControls(pCmdManager);
			  	winctr_frame.LoadWindowControls(pCmdManager);
				cfg_frame.setVisible(false);
				inpctr_frame.setVisible(false);
		        ShowVirtualScreen(winctr_frame);
		        return;
			}
		}

/**
 * Redraws this applet's panel from its own configuration and command manager.
 */
public void InitVirtualPanel()
{
	InitVirtualPanel (ProdConfig, VirtualPanel, pCmdManager);
}

/**
 * Copies each exposed window's geometry, enable state, source tag, border, label and colours from
 * pCmdManager onto the panel, then applies priorities and rebuilds window groups. Windows are
 * numbered from 1; unexposed windows are skipped and keep priority 0 in the array.
 */
public static void InitVirtualPanel(ProductConfiguration prodcfg,ForteVirtualWindowPanel VirtualPanel,CmnCmdManager pCmdManager)
{
	// Index winnum-1 holds the priority of window winnum.
	int [] prd = new int[prodcfg.TotalWindows];

	for (int winnum=1; winnum<=prodcfg.TotalWindows; winnum++)
	{
		if (!prodcfg.IsWindowExposed(winnum))
			continue;
		//Initialize virtual panel
		VirtualPanel.VSetPosition(winnum,pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_X"),pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_Y"));
		VirtualPanel.VSetSize(winnum,pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_WIDTH"),pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_HEIGHT"));
		boolean fwenabled = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_ENABLE").equals("ON");
		VirtualPanel.VSetWindowEnabled(winnum,fwenabled);
		// A grouped window also shows or hides its whole group with its own enable state; a group
		// ID of 0 or less means the window is not grouped.
		int grpid = VirtualPanel.GetGroupID(winnum);
		if(grpid>0)
			VirtualPanel.SetWindowGroupVisible(grpid,fwenabled);
		String lbname, stemp, sfmt;
		//Set source
		if ((prodcfg.ProductID != 10) && (prodcfg.ProductID != 11))
		{
		    lbname = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_LABEL");
			stemp = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE").toUpperCase()+"-";
			stemp = stemp+String.valueOf(winnum);
			sfmt = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_FORMAT").toUpperCase();
			if (sfmt.equals("PAL") || sfmt.equals("NTSC"))
				stemp += " "+sfmt;
		}
		else
		{
			// IDs 10 and 11 look the source up as an input: the label falls back to the input's
			// label when the window has none, and a reported input format gives a tag like
			// "TYPE-NUM FORMAT".
			String sigsrc = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_TYPE");
		    int inpindex = pCmdManager.GetXLSInputIndex(sigsrc, pCmdManager.GetWindowProperty(winnum,"WINPROP_SIGNAL_SOURCE_NUM"));
		    lbname = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_LABEL_NAME");
		    if (lbname == null) lbname = pCmdManager.GetInputPropertyStr(inpindex, "INPPROP_LABEL");
		    stemp = pCmdManager.GetInputPropertyStr(inpindex, "INPPROP_SIGNAL_FORMAT");
			// An HDSDI source is tagged without a format, like an input that reports none, e.g.
			// source number 2 gives "HDSDI 2".
			if (sigsrc.equals("HDSDI")) stemp = null;
		    if (stemp == null)
		    {
				if (prodcfg.fSuperWall)
				{
					// SuperWall windows take the number from the second space-separated token of
					// the VWIN_<n> system property instead of the window's source number.
					String vwninfo = pCmdManager.GetSystemPropertyStr("VWIN_"+winnum);
					StringTokenizer stkn = new StringTokenizer(vwninfo," ");
					stkn.nextToken();
					stemp = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase() + " " + stkn.nextToken();
				}
				else
					stemp = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase() + " " + pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_NUM");
		    }
		    else
			{
				if (prodcfg.fSuperWall)
				{
					String vwninfo = pCmdManager.GetSystemPropertyStr("VWIN_"+winnum);
					StringTokenizer stkn = new StringTokenizer(vwninfo," ");
					stkn.nextToken();
					stemp = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase() + "-" + stkn.nextToken() + stemp;
				}
				else
					stemp = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase() + "-" + pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE_NUM") + " " + stemp;
			}
		}
		// Only the first COMPOSITE is shortened, e.g. "COMPOSITE-1" becomes "COMP-1".
		VirtualPanel.SetSourceTypeTag(winnum,stemp.replaceFirst("COMPOSITE", "COMP"));
		//Set border
		int bw = pCmdManager.GetWindowProperty(winnum, "WINPROP_BORDER_WIDTH");
		// A width of 0 or less turns the border off, and -1 is passed as the width then.
		if (bw > 0)
			VirtualPanel.VBorderControl(winnum,true,bw);
		else
			VirtualPanel.VBorderControl(winnum,false,-1);
		//Set label size
		stemp = pCmdManager.GetSystemPropertyStr("CONFIG_WINDOW_LABEL_SIZE");
		if (stemp == null)
			stemp = pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_LABEL_SIZE");
		VirtualPanel.VSetLargeLabelFontEnabled(winnum, !(stemp.equalsIgnoreCase("NORMAL")));
		//Set label
		if (lbname != null)
		{
			// With fIsMW2900Family set, a label that is not enabled is treated like the "_none_"
			// name, which blanks the name and hides the label.
			if (prodcfg.fIsMW2900Family)
				if (!pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_LABEL_ENABLE").equals("ON"))
					lbname = "_none_";
		    if (lbname.equals("_none_"))
		    {
		    	lbname = "";
		    	VirtualPanel.VSetLabelStatus(winnum,false);
		    }
		    else
		    	VirtualPanel.VSetLabelStatus(winnum,true);
		    VirtualPanel.VSetLabelName(winnum,lbname);
		}
		//Set label allignment
		VirtualPanel.VSetLabelAllignmet (winnum, pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_LABEL_POSITION").toUpperCase(),
			pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_LABEL_JUSTIFY").toUpperCase());
		//Set colors: border, label background, label text
		VirtualPanel.VSetColorSettings (winnum, 0, new Color(pCmdManager.GetWindowProperty(winnum,"WINPROP_BORDER_RED"),pCmdManager.GetWindowProperty(winnum,"WINPROP_BORDER_GREEN"),pCmdManager.GetWindowProperty(winnum,"WINPROP_BORDER_BLUE")));
		VirtualPanel.VSetColorSettings (winnum, 1, new Color(pCmdManager.GetWindowProperty(winnum,"WINPROP_LABEL_BG_RED"),pCmdManager.GetWindowProperty(winnum,"WINPROP_LABEL_BG_GREEN"),pCmdManager.GetWindowProperty(winnum,"WINPROP_LABEL_BG_BLUE")));
		VirtualPanel.VSetColorSettings (winnum, 2, new Color(pCmdManager.GetWindowProperty(winnum,"WINPROP_LABEL_RED"),pCmdManager.GetWindowProperty(winnum,"WINPROP_LABEL_GREEN"),pCmdManager.GetWindowProperty(winnum,"WINPROP_LABEL_BLUE")));
		//Get priority
		prd [winnum-1] = pCmdManager.GetWindowProperty(winnum,"WINPROP_PRIORITY");
	}
	// Priorities are applied once for all windows after the loop.
	VirtualPanel.VSetPriority (prd);
	//Get grouping info: [0] id, [1] priority, [2..3] position, [4..5] size, [6..9] window list
	int [][] wingrpbuf = pCmdManager.GetWindowGroupInfo();
	if (wingrpbuf != null)
		for (int i=0; i<wingrpbuf.length; i++)
		{
			// Zero entries in columns 6 to 9 are dropped, e.g. a row {4, 1, 0, 0, 640, 480, 2, 0,
			// 5, 0} yields group 4 with windows {2, 5}; every row needs at least 10 entries.
			int k = 0;
			for (int j=6; j<=9; j++)
				if (wingrpbuf[i][j] != 0)	k++;
			// The first pass counts so the array is sized exactly before the second pass fills it.
			int [] wls = new int[k];
			k = 0;
			for (int j=6; j<=9; j++)
				if (wingrpbuf[i][j] != 0)	wls[k++] = wingrpbuf[i][j];
			VirtualPanel.AddWindowGroup(wingrpbuf[i][0], wingrpbuf[i][1], wls);
			VirtualPanel.SetWindowGroupPosition(wingrpbuf[i][0], wingrpbuf[i][2], wingrpbuf[i][3]);
			VirtualPanel.SetWindowGroupSize(wingrpbuf[i][0], wingrpbuf[i][4], wingrpbuf[i][5]);
		}
}

//*******************************************************************************************
	public static Object ObjectReplicator(Object sobj)
	{
		// Deep-copies an object by serializing it to a byte array and reading it back, so the
		// whole object graph must be serializable; any failure returns null instead of throwing.
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream  out =new ObjectOutputStream(bout);
			out.writeObject(sobj); 
			out.close(); 
			//Now make a copy 
			ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray()); 
			ObjectInputStream in = new ObjectInputStream(bin); 
			Object o = in.readObject(); 
			return o;
		}
		catch (Exception e)
		{
			return null;
		}
	}
//*******************************************************************************************
	public static void TDelay(int mills)
	{
		// Sleeps the calling thread; if interrupted it returns early and sets the interrupt flag
		// again so callers can still see it.
		try
		{
			Thread.sleep(mills);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
//*******************************************************************************************
	public static Hashtable<Integer, String> CreatWallViewCmdVector()
	{
		// Raw table from numeric command IDs to command words, handed to TCmdProcessor's
		// constructor; keys are autoboxed to Integer. GetProductConfiguration later adds and
		// overwrites entries for IDs 10 and 11, and the dispatcher switches on these same numbers.
		Hashtable CmdVector = new Hashtable();
		//property read commands
		CmdVector.put(800,"winprop");
		CmdVector.put(13,"inprop");
		CmdVector.put(400,"opprop");
		CmdVector.put(439,"sysprop");
		CmdVector.put(825,"wingroupprop");
		CmdVector.put(5,"tmlist");
		CmdVector.put(6,"inload");
		CmdVector.put(403,"optmload");
		CmdVector.put(600,"CONFIRMINSAVE");
		CmdVector.put(601,"CONFIRMOPSAVE");
		CmdVector.put(602,"CONFIRMTMDEL");
		//general commands
		CmdVector.put(7,"inname");
		CmdVector.put(404,"optmname");
		//window commands
		CmdVector.put(801,"windestrect");
		CmdVector.put(802,"wsr");
		CmdVector.put(818,"unzoom");
		CmdVector.put(803,"winen");
		CmdVector.put(804,"pri");
		CmdVector.put(11,"insrc");
		CmdVector.put(10,"intm");
		CmdVector.put(33,"ineq");
		CmdVector.put(405,"optm");
		CmdVector.put(1,"bri");
		CmdVector.put(2,"con");
		CmdVector.put(3,"sat");
		CmdVector.put(4,"hue");
		CmdVector.put(457,"bgbri");
		CmdVector.put(458,"bgcon");
		CmdVector.put(459,"bgsat");
		CmdVector.put(460,"bghue");
		CmdVector.put(424,"underscan");
		CmdVector.put(425,"overscan");
		CmdVector.put(426,"ar");
		CmdVector.put(445,"var");
		CmdVector.put(427,"sharp");
		CmdVector.put(461,"bgsharp");
		CmdVector.put(805,"wbwidth");
		CmdVector.put(806,"wbcolor");
		CmdVector.put(807,"wlbgcolor");
		CmdVector.put(808,"wlcolor");
		CmdVector.put(809,"wlen");
		CmdVector.put(810,"wlname");
		CmdVector.put(814,"wlsize");
		CmdVector.put(811,"wlpos");
		CmdVector.put(812,"wljust");
		CmdVector.put(428,"bgsrc");
		CmdVector.put(429,"bglist");
		CmdVector.put(430,"bgload");
		CmdVector.put(817,"wplist");
		CmdVector.put(813,"wpload");
		CmdVector.put(815,"CONFIRMWPS");
		CmdVector.put(816,"wpname");
		CmdVector.put(822,"wplistname");
		CmdVector.put(440,"SETWALLCONFIG");
		CmdVector.put(435,"fglist");
		CmdVector.put(436,"fgload");
		CmdVector.put(438,"fgpos");
		CmdVector.put(437,"fgen");
		CmdVector.put(248,"fs");
		CmdVector.put(819,"frz");
		CmdVector.put(820,"winid");
		//admin commands
		CmdVector.put(412,"baud");
		CmdVector.put(413,"echo");
		CmdVector.put(408,"hostname");
		CmdVector.put(605,"SETIPADDR");
		CmdVector.put(606,"SETIPSUBNET");
		CmdVector.put(607,"SETIPGW");
		CmdVector.put(603,"sysrst");
		//input/output timing commands
		CmdVector.put(25,"INTIMINGUL");
		CmdVector.put(26,"INTIMINGLR");
		CmdVector.put(406,"OUTTIMINGUL");
		CmdVector.put(407,"OUTTIMINGLR");
		CmdVector.put(419,"tp");
		//wall commands
		CmdVector.put(249,"wallmullions");
		CmdVector.put(251,"walloverlap");
		CmdVector.put(250,"inphase");
		CmdVector.put(252,"windowlayout");
		CmdVector.put(253,"windowlayoutlist");
		CmdVector.put(444,"qv");
		CmdVector.put(448,"dv");
		//clock group
		CmdVector.put(234,"systime");
		CmdVector.put(441,"clockcolor");
		CmdVector.put(443,"clocksize");
		CmdVector.put(442,"clockformat");
		CmdVector.put(476,"datecolor");
		CmdVector.put(477,"dateformat");
		CmdVector.put(478,"dateenable");
		CmdVector.put(479,"dateposition");
		CmdVector.put(27,"INTMADJBORDER");
		
		CmdVector.put(431,"bgsave");
		CmdVector.put(433,"fgsave");
		CmdVector.put(432,"bgdel");
		CmdVector.put(434,"fgdel");
		CmdVector.put(14,"ilmode");
		CmdVector.put(15,"ilfieldrev");
		CmdVector.put(446,"wcpdata");
		CmdVector.put(16,"invmap");
		CmdVector.put(17,"invmapc");
		CmdVector.put(821,"winsrc");
		CmdVector.put(257,"ipupd");
		CmdVector.put(258,"wcppwordprot");
		CmdVector.put(32,"rev");
		CmdVector.put(455,"bgwinprop");
		CmdVector.put(456,"bgintm");
		CmdVector.put(463,"bginname");
		CmdVector.put(462,"bginload");
		CmdVector.put(464,"bgineq");
		CmdVector.put(824,"chcnt");
		CmdVector.put(237,"csync");
		CmdVector.put(239,"ntsip");
		CmdVector.put(240,"csyncper");
		CmdVector.put(236,"settz");

		//EDID commands
		CmdVector.put(465,"edidlist");
		CmdVector.put(468,"edname");
		CmdVector.put(469,"confirmediddel");
		CmdVector.put(466,"edidinfo");
		CmdVector.put(467,"confirmedidcapture");
		CmdVector.put(470,"edload");
		CmdVector.put(471,"edrfd");
		CmdVector.put(472,"edexport");
		CmdVector.put(473,"edidimportwcp");
		CmdVector.put(474,"opfade");
		CmdVector.put(259,"insyncth");
		CmdVector.put(260,"YUVCONVert");
		CmdVector.put(475,"oplinktype");
		CmdVector.put(484,"setoplinktype");
		//grouping commands
		CmdVector.put(826,"wingroup");
		CmdVector.put(827,"wingroupclear");
		CmdVector.put(828,"WINdowGROUPDESTinationRECTangle");
		//ip port commands
		CmdVector.put(480,"httpport");
		CmdVector.put(482,"ftpport");
		CmdVector.put(481,"ipport");
		CmdVector.put(483,"wpub");
		return CmdVector;
	}

///////////////////////////////////////////////////////////////////////////////
	 private class VirtualPanelEventHandler implements FortePanelEvent
	 {
		 /**
		  * Drag state read by WindowConstraintsChanged when it sends the combined rectangle and
		  * point command.
		  */
		 int mevX, mevY;
		 boolean fMouseDragged = false;

		@Override
		public void PanelMouseStatus(ForteVirtualWindowPanel pVPanel,int winnum, MouseEvent mev)
		{
			// A double click anywhere on the panel toggles full-screen mode; every mouse status
			// report clears the drag flag.
			if (mev.getID() == MouseEvent.MOUSE_CLICKED && mev.getClickCount()>= 2)
				WinMenuHandler.FullScreenModeToggle(0, "");
			fMouseDragged = false;
		}

		/**
		 * Called when the panel changes a window's geometry; nothing is sent unless the window's
		 * WINPROP_FREEZE is OFF, and otherwise the new rectangle goes out as 801 with five ints.
		 */
		public void WindowConstraintsChanged(ForteVirtualWindowPanel pVPanel,int winnum, int wx,int wy,int vwidth,int vheight,boolean fupdate)
		{
			if (pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_FREEZE").equals("OFF"))
			{
				if (fMouseDragged)
				{
					// While dragging, one call sends the window rectangle (801, "windestrect") and
					// the mouse point (438, "fgpos") as space-separated strings, e.g. "3 0 0 640
					// 480" and "120 45".
					pCmdManager.SetParam(new int []{801,438},
						new String []{String.valueOf(winnum)+" "+String.valueOf(wx)+" "+String.valueOf(wy)+" "+String.valueOf(vwidth)+
						" "+String.valueOf(vheight),String.valueOf(mevX)+" "+String.valueOf(mevY)});
					fMouseDragged = false;
				}	
				else if (fupdate)
				{
					// fupdate asks for a reread: properties are fetched again and the window frame
					// and panel are redrawn, with nothing sent.
					pCmdManager.ReadWindowProperties(winnum);
					winctr_frame.LoadWindowControls(pCmdManager);
				 	InitVirtualPanel();
				}
				else
					pCmdManager.SetParam(801,new int[]{winnum,wx,wy,vwidth,vheight});
			 } 
		}
		public void WindowGroupConstraintsChanged(ForteVirtualWindowPanel pVPanel,int grpid, int wx,int wy,int vwidth,int vheight,boolean fupdate){}
		
		/**
		 * Keeps both editor frames on the window just selected on the panel.
		 */
		public void CurrentWindowChanged(ForteVirtualWindowPanel pVPanel,int winnum)
		{
	        inpctr_frame.SetCurrentInput(winnum);
	 		winctr_frame.SetCurrentWindow(winnum);
			winctr_frame.LoadWindowControls(pCmdManager);
        	inpctr_frame.LoadInputControls(pCmdManager);
		}
	 }
///////////////////////////////////////////////////////////////////////////////
		class SystemMonitorTimerActioner implements ActionListener
		{
			/**
			 * Every 60 s rereads system properties and refreshes the setup frame's alarm display;
			 * start runs this timer only after init has built cfg_frame.
			 */
			public void actionPerformed(ActionEvent event)
			{
				pCmdManager.ReadSystemProperties();
				cfg_frame.UpdateAlarms(pCmdManager);
			}
		}
///////////////////////////////////////////////////////////////////////////////
		class PanelMenuProvider implements ActionListener
		{
			private JMenuItem QuickViewMI;
			/**
			 * Single-item pop-up menu that init installs on the panel for IDs 1, 4 and 5.
			 */
			private JPopupMenu PanelMenu = new JPopupMenu();

			/**
			 * The item is labelled for dual view on ID 5 and quad view otherwise.
			 */
			public PanelMenuProvider()
			{
			    if (ProdConfig.ProductID == 5)
			    	QuickViewMI = new JMenuItem("Dual View");
			    else
			    	QuickViewMI = new JMenuItem("Quad View");
				PanelMenu.add(QuickViewMI);
				QuickViewMI.setActionCommand("qv_mni");
				QuickViewMI.addActionListener(this);
			}
			public JPopupMenu GetWindowMenu()
			{
				return PanelMenu;
			}

			public void actionPerformed(ActionEvent event)
			{
				String jst = event.getActionCommand();
				if (jst.equals(QuickViewMI.getActionCommand()))
				{
					// Sends 448 ("dv") on ID 5 and 444 ("qv") otherwise as a root-frame command
					// with window -1, so it goes out without a window number and the debounce
					// timer then reloads everything.
					int vparam = 444;
				    if (ProdConfig.ProductID == 5)
				    	vparam = 448;
					RootCmdDispatcher.ParameterChanged(ROOT_FRAME,-1,vparam,null);
					return;
				}
			}
		}
///////////////////////////////////////////////////////////////////////////////
		class MainCmdDispatcher implements ParameterChangeListener, ActionListener
		{
			/**
			 * Set by each ParameterChanged call and read when CmdRefreshTimer fires, so the reload
			 * matches only the latest command.
			 */
			int LastCmdID, LastCurrentWindow;
			/**
			 * Debounce timer: each new command restarts it, so the reload runs 150 ms after the
			 * last one; actionPerformed stops it because a Swing Timer repeats by default.
			 */
			Timer CmdRefreshTimer = new Timer (150, this);
			/**
			 * Polls input properties once a second for a while after an input timing change.
			 */
			Timer InpTmgUpdateTimer = new Timer (1000, new InTimingEventHandler());
			int InpTmgUpdateCounter, InpTmgWindowNumber = 0;

			MainCmdDispatcher () {InpTmgUpdateCounter = 0;}
			
			private class InTimingEventHandler implements ActionListener
			{
				/**
				 * Each tick with a positive counter rereads the saved window's input properties
				 * and decrements it; the first tick that finds 0 stops the timer, so a counter of
				 * 5 gives five reads and a stop on the sixth tick.
				 */
				public void actionPerformed(ActionEvent event)
				{
					if (InpTmgUpdateCounter > 0)
					{
						pCmdManager.ReadInputProperties (InpTmgWindowNumber);
						inpctr_frame.LoadInputControls();
						InpTmgUpdateCounter--;
					}
					else
						InpTmgUpdateTimer.stop();
				}
			}

			/**
			 * Rereads system, window and input properties and reloads all three editor frames and
			 * the panel; this is the default refresh after a command.
			 */
			protected void ReloadAllProperties()
			{
				pCmdManager.ReadSystemProperties();
				pCmdManager.ReadWindowProperties(0);
				pCmdManager.ReadInputProperties(0);
				cfg_frame.LoadSetupControls();
				winctr_frame.LoadWindowControls(pCmdManager);
			 	winctr_frame.InitWindowStatusControls(pCmdManager);
				inpctr_frame.LoadInputControls();
				InitVirtualPanel();
			}
			
			/**
			 * Rereads one window's window and input properties, then refreshes both editors and
			 * the whole panel.
			 */
			protected void ReloadWindowProperties(int winnum)
			{
				pCmdManager.ReadWindowProperties(winnum);
				pCmdManager.ReadInputProperties(winnum);
				winctr_frame.LoadWindowControls(pCmdManager);
				inpctr_frame.LoadInputControls();
				InitVirtualPanel();
			}

			/**
			 * Runs when CmdRefreshTimer fires: the first switch picks how much to reread for
			 * LastCmdID, the second refreshes anything derived from it, and then the timer is
			 * stopped.
			 */
			public void actionPerformed(ActionEvent event)
			{
				switch (LastCmdID)
				{
					// Picture adjustments 1 to 4 ("bri" to "hue") and 802 ("wsr") only need the
					// last window reloaded.
					case 1:
					case 2:
					case 3:
					case 4:
					case 802:
						ReloadWindowProperties(LastCurrentWindow);
						break;
					case 10:
						//input timing change: poll the input properties a few more times
						if (InpTmgUpdateCounter == 0)
						{
							// A timing change while polling is still running does not restart it;
							// otherwise everything is reloaded now and five more input reads
							// follow at one-second intervals.
							ReloadAllProperties();
							InpTmgUpdateCounter = 5;
							InpTmgWindowNumber = LastCurrentWindow;
							InpTmgUpdateTimer.start();
						}
						break;
					// After 438 ("fgpos") only system properties and the setup frame are reloaded.
					case 438:
						pCmdManager.ReadSystemProperties();
						cfg_frame.LoadSetupControls();
						break;
					default:
						ReloadAllProperties();
						break;
				}
				switch (LastCmdID)
				{
					// 403 and 405 ("optmload", "optm") recompute the panel's aspect ratio from the
					// output resolution and then fall through to refresh the timing lists as 600
					// to 602 do.
					case 403:
					case 405:
						VirtualPanel.VSetAspectRatio(GetOutputResolution());
						VirtualPanel.VPanelSizeChanged();
				    	InitVirtualPanel();
					case 600:
					case 601:
					case 602:
					    String [] tmlist = pCmdManager.GetTimingList(null);
					    inpctr_frame.SetTimingList(tmlist);
						cfg_frame.SetTimingList(tmlist);
						break;
					// Preset save or rename (815, 816) refreshes the preset button tool tips.
					case 815:
					case 816:
						vsc_frame.SetBtnsToolTipText (pCmdManager.GetWinPresetNames(ProdConfig.TotalPresets));
						break;
					default:
						break;
				}
				CmdRefreshTimer.stop();
			}

            /**
             * Single entry for edits from the frames and menus: it maps some IDs to the command
             * actually sent, sends it with or without a window number depending on the source
             * component, records it, and then refreshes either at once or through the debounce
             * timer.
             */
            public String ParameterChanged(int CompID,int CurrentWindow,int ParamID,Object ParamValue)
            {
				String rets=null;
				boolean fNoWinRef = false;
				switch (CompID)
				{
					// Editor frames: for IDs 1, 2, 4 and 5, 814 and 806 are sent without a window
					// number, and 804 and 602 are sent without one for every ID.
					case INPWIN_CTR_FRAME:
						switch (ProdConfig.ProductID)
						{
							case 1:
							case 5:
							case 4:
							case 2:
								fNoWinRef = (ParamID == 814 || ParamID == 806);
								break;
							default:
								break;
						}
						if (!fNoWinRef)
							fNoWinRef = (ParamID == 804 || ParamID == 602);
						// On ID 2, 426 ("ar") is sent as 445 ("var").
						if (ParamID == 426 && (ProdConfig.ProductID == 2))
							ParamID = 445;
						// Input timing corner edits 23 and 24 become 25 and 26 ("INTIMINGUL",
						// "INTIMINGLR"); these and 27 address the input frame's current input
						// instead of the window passed in.
						if (ParamID == 23)
						{
							ParamID = 25;
							CurrentWindow = inpctr_frame.GetCurrentInput();
						}
						if (ParamID == 24)
						{
							ParamID = 26;
							CurrentWindow = inpctr_frame.GetCurrentInput();
						}
						if (ParamID == 27)
							CurrentWindow = inpctr_frame.GetCurrentInput();
						if (fNoWinRef)
							pCmdManager.SetParam (ParamID,CmdManager.TCmdArgumentParser(ParamValue));
						else
							pCmdManager.SetParam (ParamID, CurrentWindow, CmdManager.TCmdArgumentParser(ParamValue));
						break;
					// Window menu commands carry a window number only when CurrentWindow is
					// positive.
					case WINMENU_CTR:
						if (CurrentWindow <= 0)
							pCmdManager.SetParam (ParamID, CmdManager.TCmdArgumentParser(ParamValue));
						else
							pCmdManager.SetParam (ParamID, CurrentWindow, CmdManager.TCmdArgumentParser(ParamValue));
						break;
					// Root frame and any other component: 23 and 24 become the output timing
					// corners 406 and 407; for 24 the int[] value is negated in place, e.g. {8,
					// -2} becomes {-8, 2}, so the caller's array changes and the value must be an
					// int[].
					default:
						if (ParamID == 23)	ParamID = 406;
						if (ParamID == 24)
						{
							ParamID = 407;
							int [] fctbuf = (int [])ParamValue;
							for (int i=0; i<fctbuf.length; i++) fctbuf[i] = -fctbuf[i];
						}
						// 406, 407 and 601 are sent with a fixed index argument of 1; others go
						// out without one.
						switch (ParamID)
						{
							case 406:
							case 407:
							case 601:
								pCmdManager.SetParam (ParamID, 1, CmdManager.TCmdArgumentParser(ParamValue));
								break;
							default:
								pCmdManager.SetParam (ParamID, CmdManager.TCmdArgumentParser(ParamValue));
						}
				}
				// The remapped ID is recorded, so the timer tick sees, e.g., 25 rather than 23.
				LastCmdID = ParamID;
				LastCurrentWindow = CurrentWindow;
				switch (ParamID)
				{
					// 603 ("sysrst") hides every frame and leaves only the applet's status text.
					case 603:
						winctr_frame.setVisible(false);
						inpctr_frame.setVisible(false);
						cfg_frame.setVisible(false);
				   		CmdTerminal.setVisible(false);
						nav_frame.setVisible(false);
						vsc_frame.setVisible(false);
						InfoLabel.setText("Control Panel exited");
						break;
					// Window rectangle and border width edits reload that window at once, without
					// the timer.
					case 801:
					case 805:
						ReloadWindowProperties(CurrentWindow);
						break;
					// Priority changes reload everything at once.
					case 804:
						ReloadAllProperties();
						break;
					// This service ID triggers no refresh at all.
					case AdvancedMediaWall.SERVICE_SET_WINLOCK_STATUS:
						break;
					// Restarting a running timer pushes the refresh back another 150 ms, so a
					// burst of edits ends in one reload.
					default:
						if (CmdRefreshTimer.isRunning())
							CmdRefreshTimer.restart();
						else
							CmdRefreshTimer.start();
				}
    			return rets;
			}

			/**
			 * Syncs the input frame, the panel selection and both editors to a new current window;
			 * the window frame is only reloaded here, not given the number.
			 */
			public void CurrentWindowChanged(int CurrentWindow)
			{
		        inpctr_frame.SetCurrentInput(CurrentWindow);
		        VirtualPanel.VSetCurrentWindow(CurrentWindow);
	 			winctr_frame.LoadWindowControls(pCmdManager);
	 			inpctr_frame.LoadInputControls();                
			}
		}
	}
