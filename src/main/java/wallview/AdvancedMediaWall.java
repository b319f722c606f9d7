/*
 * Builds the wall control client and routes every parameter change through one dispatcher. The
 * constructor reads system, output, window and input properties through the command manager, sizes
 * the wall grid, creates the virtual window panel, the control frames, the terminal and, on super
 * walls, a window mapper. Frames and the virtual panel report changes to
 * MainCmdDispatcher.ParameterChanged, which checks the window-lock bits, sends the value through
 * SetParam and records the command. VerifyParams then rereads the affected properties and reloads
 * the frames. A Swing timer polls alarms and the per-window sync counters, and a counter change
 * triggers the same reloads. WLockStatus, SyncCounters, SyncCountersUpdateTrigger and pCursorPad
 * are shared by the dispatcher, the timer, the key listener and the panel event handler.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.RemoteDesktopHandler;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.SimTerminal;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.AccessManager;
import com.renberen.vscreen.ForteGroupLockManager;
import com.renberen.vscreen.FortePanelEvent;
import com.renberen.vscreen.ForteVirtualWindowPanel;
import com.renberen.vscreen.VirtualWinContRefresh;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Acts in three roles: ActionListener for the navigation action strings, FocusListener on the
 * virtual screen frame, and the group lock manager that the virtual panel consults through
 * isGroupLockedInPlace.
 */
public class AdvancedMediaWall
         implements ActionListener, FocusListener, ForteGroupLockManager
{
    /**
     * Component IDs passed as CompID to ParameterChanged, where they select the SetParam routing,
     * and to ReInitControls, where they select which frames reload.
     */
    public static final int WINPROP_COMPID=100, GEN_COMPID=101, SYS_COMPID=102;
    /**
     * Service IDs are handled in the first switch of ParameterChanged and return at once, without
     * any SetParam call and without recording the command for VerifyParams.
     */
    public static final int SERVICE_SET_WINLOCK_STATUS=10000;
    public static final int SERVICE_GET_WINLOCK_STATUS=10001;
    public static final int SERVICE_SET_WINAR_STATUS=10002; // Window aspect ratio locked when parameter is true
    public static final int SERVICE_SET_RESYNC_DELAY_TIMER_ENABLED=10003;
    public static final int SERVICE_SET_RESYNC_DELAY_TIMER_DISABLED=10004;
    /**
     * The integer is stored in SyncCountersUpdateTrigger, and CheckSyncCounters then skips that
     * many timer ticks. With 3, the first two ticks only count down, and the third re-reads the
     * baseline counters and returns, so comparison resumes on the fourth tick.
     */
    public static final int SERVICE_SET_SYNC_COUNTER_TRIGGER=10005; // Parameter is an integer value

    /**
     * actionPerformed(String, Object) has a branch for each of the SYSSET, OPERC, WINPROP,
     * WINSTATE and CLOSE strings, and does nothing for any other string.
     */
    public static final String NAV_WINPROP_ACTSTR   = "_navwinprop_",
                    NAV_WINSTATE_ACTSTR = "_navwinstate_",
                    NAV_OPERC_ACTSTR    = "_navoperc_",
                    NAV_SYSSET_ACTSTR   = "_navsysset_",
                    NAV_CLOSE_ACTSTR    = "_navclose_",
                    NAV_MINIMIZE_ACTSTR = "_navminimz_",
                    NAV_MAXIMIZE_ACTSTR = "_navmaximz_";

    /**
     * Values for the stored "VSAR" property; when it equals VSAR_VALUE169 at startup, the deferred
     * start block sends "_asr169mi_" to the virtual screen frame.
     */
    public static final String VSAR_VALUE43 = "43",
                               VSAR_VALUE169= "169";

    /**
     * Shown as a dialog for whole-wall commands, or returned as the result string for group
     * creation, whenever a window in the affected range has its WLockStatus bit set.
     */
    private static final String MSG_ONE_WIN_LOCKED=
            "At least one window is locked in place. Unlock all the windows first",
                          TITLE_OP_NOT_ALLOWED=" Opertaion is not allowed ";

    /**
     * fIntEnabled becomes true only after the constructor body has run up to the deferred start
     * block, so action events are ignored while setup runs or if it threw; fFocusLostOnce limits
     * focus rerouting to the first temporary loss.
     */
    boolean fIntEnabled=false, fFocusLostOnce;
    ProductConfiguration ProdConfig;
    ForteWindowControlFrame winprop_frame;
    WindowStateFrame winstate_frame;
    OperationControlFrame oper_frame;
    SystemSetupFrame setup_frame;

    MWVirtualScreen vsc_frame;
    protected StandardWinMenuProvider WinMenuHandler;
    CmnCmdManager pCmdManager;
    AccessManager pAccessManager;

    CursorPad pCursorPad=null;
    RemoteDesktopHandler pRDAgent=null;
    KvMVirtualDesktopManager pVDManager;
    WallViewWCPDataStorage pPropStorage=null;
    BounceDemo BounceDemo;
    ProblemReportCreator pProblemReporter;
    protected MainCmdDispatcher WallCmdDispatcher;
    UndoManager pUndoManager;

    JPanel SWMapperPanel=null;
    JFrame SWMapperFrame=null;

    /**
     * Bit mask of windows locked in place: bit n-1 set means window n is locked.
     * MainCmdDispatcher's constructor loads it from the stored "WLOCK" property, and
     * SERVICE_SET_WINLOCK_STATUS replaces it.
     */
    public int WLockStatus;

    /**
     * Rows are compared index by index with each fresh GetSyncCounters result; a changed value in
     * column 1 marks the window in column 0 for rereading. While null, CheckSyncCounters does
     * nothing.
     */
    private int [][] SyncCounters=null; // [][0] - window number, [][1] - counter value
    /**
     * Count of timer ticks still to skip before sync counters are compared again. It is set to 3
     * after each window-property change, to Integer.MAX_VALUE while the bounce demo runs, and
     * through the service ID by other callers.
     */
    private AtomicInteger SyncCountersUpdateTrigger;

    private StandardVScreenActionHandler pVSActionHandler;
    public ForteVirtualWindowPanel VirtualPanel;
    /**
     * Fires every 3000 ms with a SysMonTimerActioner and is started only when the product is not
     * running as a KvM CS agent.
     */
    Timer SMTimer; // System Monitoring timer

    SimTerminal CmdTerminal;

    Box OkCancelPanel;
    Box MainBtnPanel;

    /**
     * Access-managed setup panel identifiers; the AccessManager is built from this list and has
     * restrictions switched on near the end of the constructor.
     */
    private static final String[] AMRules={ AccessManager.SETUP_WALLCONFIG_PANEL,
                                            AccessManager.SETUP_INPUTTIMING_PANEL,
                                            AccessManager.SETUP_INPUTLIST_PANEL,
                                            AccessManager.SETUP_OUTPUTTIMING_MAIN_PANEL,
                                            AccessManager.SETUP_OUTPUTTIMING_EXT_PANEL,
                                            AccessManager.SETUP_OUTPUTLIST_PANEL,
                                            AccessManager.SETUP_INTERACTIVE_PANEL,
                                            AccessManager.SETUP_NETWORK_PANEL,
                                            AccessManager.SETUP_SERPORT_PANEL,
                                            AccessManager.SETUP_DEINTERLACE_PANEL    };

    /**
     * Every setup step runs inside one try block, in an order that later steps depend on. Any
     * exception prints the reason and stack trace, leaves the fields not yet assigned as null, and
     * leaves fIntEnabled false, so navigation actions stay ignored.
     */
    public AdvancedMediaWall(String ImgPath,
                     ProductConfiguration prdcfg, CmnCmdManager pCmdManager, String AvtRef)
    {
        try{
            this.pCmdManager=pCmdManager;

            ProdConfig=prdcfg;
            SyncCountersUpdateTrigger=new AtomicInteger();

            // Product ID 10 gets its output property filter before the system properties are read,
            // so the read that follows applies it.
            if (ProdConfig.ProductID==10)
                pCmdManager.SetOutputPropertiesFilter(WallView.QV22_OP_FILTER);

            pCmdManager.ReadSystemProperties();
            // The returned dimension is discarded; the call is made for its side effects on
            // WallConfig, SingleWallOutpResX and SingleWallOutpResY, using the properties just
            // read.
            GetOutputResolution(ProdConfig, pCmdManager);
            
            // Setup 4K wall configuration
            if(ProdConfig.fIsSV4KFamily && ProdConfig.fInDualLinkMode)
            	ProdConfig.WallConfig.setSize(new Dimension(4, 3));

            //
            // Virtual panel is created in this place or else it will get the
            // WallConfig incorrect
            //
            pCmdManager.ReadWindowGroupInfo();
            // The panel is built after the group info is read and while WallConfig holds the 4x3
            // grid forced for dual-link 4K; the grid goes back to 2x1 only after the deferred
            // start block is queued.
            VirtualPanel=new ForteVirtualWindowPanel(ProdConfig.TotalWindows,
                                                     ProdConfig.GetWindowExposureFilter());
            // From here on the panel asks isGroupLockedInPlace, which reads WLockStatus, before
            // moving grouped windows.
            VirtualPanel.registerForteGroupLockManager(this);

            // Super wall setup: one content panel per window, each tagged with the wall layout and
            // its region, plus a window mapper bound to the IP address of every wall.
            if (ProdConfig.fSuperWall)
            {
                int swgeom=pCmdManager.GetSystemProperty("SUPER_WALL_LAYOUT");
                VirtualWinContRefresh [] dlcontpanels=
                new SuperWallWinContPanel[ProdConfig.TotalWindows];

                for (int i=1; i<=ProdConfig.TotalWindows; i++)
                {
                    // The region is parsed only when the VWIN_i string contains "R"; it is then
                    // the first space-separated token, so a value starting with "3" and containing
                    // "R" gives region 3. Otherwise the region stays 0.
                    String vwninfo=pCmdManager.GetSystemPropertyStr("VWIN_"+i);
                    int rgn=0;
                    if (vwninfo.contains("R"))
                    {
                        StringTokenizer stkn=new StringTokenizer(vwninfo, " ");
                        // Region number is the first token
                        rgn=Integer.parseInt(stkn.nextToken());
                    }
                    // Window numbers are 1-based and the array is 0-based, so window i goes into
                    // slot i-1.
                    dlcontpanels[i-1]=new SuperWallWinContPanel(i, VirtualPanel,
                                                                swgeom,
                                                                rgn);
                }
                VirtualPanel.SetWinDisplayPanel(dlcontpanels);

                // The MW_i_IP_ADDR keys run from 1 to WALL_COUNT and fill slots 0 to WALL_COUNT-1.
                int swcnt=pCmdManager.GetSystemProperty("WALL_COUNT");
                String [] ipadrbuf=new String[swcnt];
                for (int i=1; i<=swcnt; i++)
                    ipadrbuf[i-1]=pCmdManager.GetSystemPropertyStr("MW_"+i+
                                                                         "_IP_ADDR");
                // The mapper gets its own TCmdProcessor instance, built on the shared processor's
                // command vector, with its own connect timeout.
                TCmdProcessor pCmdProc=new TCmdProcessor(pCmdManager.
                                                            GetCmdProcessor().
                                                            GetCmdVector());
                pCmdProc.SetConnectTimeout(5000);

                SuperWallWindowMapper pSuperWallWinMapper=
                new SuperWallWindowMapper(pCmdProc, ipadrbuf,
                                          "resources/images/");
                pSuperWallWinMapper.SetChangesAllowed(true);                                          
                // Any exception in this block, such as a non-numeric WIN_COUNT, leaves
                // SWMapperPanel null, and the window-state navigation action then shows a warning
                // instead of the mapper frame.
                try{
                 int swrgncnt=
                 Integer.parseInt(pCmdManager.GetSystemPropertyStr("WIN_COUNT"));
                 // Slot i holds the binding string of window i+1, in window order.
                 String [] invwinmap=new String[swrgncnt];
                 for (int i=0; i<invwinmap.length; i++)
                      invwinmap[i]=pCmdManager.GetSystemPropertyStr("VWIN_"+
                                                                    (i+1));

                 pSuperWallWinMapper.SetWindowBindingMap(invwinmap);
                 SWMapperPanel=pSuperWallWinMapper.GetMapperPanel();

                 SWMapperFrame=new JFrame(" SuperWall Window Map");
                 SWMapperFrame.setResizable(false);
                 SWMapperFrame.setIconImage(
                      Toolkit.getDefaultToolkit().createImage(
                              ResourceManager.GetResource(ImgPath,
                                                         "logo_icon.gif")));
                 SWMapperFrame.getContentPane().add(
                                    SWMapperPanel, BorderLayout.CENTER);
                 SWMapperFrame.pack();
                }catch (Exception e) {SWMapperPanel=null;}
            }

            // Window argument 0 means all windows here, as the window-state action notes; inputs
            // are read the same way.
            pCmdManager.ReadWindowProperties(0);
            pCmdManager.ReadInputProperties(0);

            // For product ID 11, except one named model, an input type code is derived for each
            // window from its signal source type. YPBPR, RGB or DVI gives 2, HDSDI gives 4,
            // anything else gives 1, and an unexposed window gets 0. Slot i belongs to window i+1.
            if (ProdConfig.ProductID==11 &&
                !ProdConfig.ProductName.equals("MediaWall 2900"))
              {
               for (int i=0; i<ProdConfig.InputTypeBuf.length; i++)
                   if (ProdConfig.IsWindowExposed(i+1))
                   {
                     String stemp=pCmdManager.GetWindowPropertyStr(i+1,
                                                    "WINPROP_SIGNAL_SOURCE_TYPE");
                     if ((stemp.contains("YPBPR") || stemp.contains("RGB")) ||
                          stemp.contains("DVI"))
                          ProdConfig.InputTypeBuf[i]=2;
                     else
                       if (stemp.contains("HDSDI"))
                           ProdConfig.InputTypeBuf[i]=4;
                         else
                          ProdConfig.InputTypeBuf[i]=1;
                   }
                   else ProdConfig.InputTypeBuf[i]=0;
             }

            // The terminal becomes the log pipe of the command processor. The key listener
            // registers itself on the terminal in its own constructor, so the new object does not
            // need to be kept.
            CmdTerminal=
            new SimTerminal(ImgPath, "", " Terminal", pCmdManager.GetCmdProcessor());
            pCmdManager.GetCmdProcessor().SetLogPipe(CmdTerminal);
            CmdTerminal.SetLogShowDestHostEnabled(false);
            new TerminalServiceKeyListener(CmdTerminal);

            pProblemReporter=new ProblemReportCreator(pCmdManager);

            pAccessManager=new AccessManager(AMRules);

            USMAgent pUSMAgent=new USMAgent(ProdConfig, pCmdManager,
                                            CmdTerminal, pAccessManager, AvtRef);

            VirtualPanel.VSetColorSettings(0, 5, new Color(240,240,240));
            // Mouse, current-window and constraint events from the panel go to
            // VirtualPanelEventHandler, which turns them into dispatcher calls.
            VirtualPanel.AddFortePanelEventListener(new VirtualPanelEventHandler());
            // Storage size handed to WallViewWCPDataStorage: 500 by default and 2000 for product
            // ID 11.
            int storsize=500;

            if( ProdConfig.ProductID==11 )
                storsize=2000;

            pPropStorage=new WallViewWCPDataStorage(pCmdManager, storsize);

            // Built only after pPropStorage because the dispatcher constructor reads "WLOCK" from
            // it.
            WallCmdDispatcher=new MainCmdDispatcher(this);
            // Actions raised from the virtual screen are tagged GEN_COMPID, so they are sent
            // without a window number and reload the general set of frames.
            pVSActionHandler=new StandardVScreenActionHandler(ProdConfig,
                                         WallCmdDispatcher, GEN_COMPID);

            // Every frame gets the same WallCmdDispatcher, so all control changes reach
            // ParameterChanged.
            winprop_frame=new ForteWindowControlFrame(WINPROP_COMPID, ImgPath,
                                                      ProdConfig, WallCmdDispatcher,
                                                      pCmdManager, pAccessManager,
                                                      pPropStorage);

            winstate_frame=new WindowStateFrame(WINPROP_COMPID, ImgPath,
                                                pCmdManager, ProdConfig, WallCmdDispatcher);
            oper_frame=new OperationControlFrame(GEN_COMPID, ImgPath,
                               WallCmdDispatcher, ProdConfig, pAccessManager);

            // vsc_frame is built before setup_frame, which receives it, and before the undocked
            // preset window is attached to it.
            vsc_frame=new MWVirtualScreen(ImgPath, VirtualPanel,
                                          ProdConfig, pVSActionHandler, this);
            vsc_frame.SetUndockedBottomPanel(
                new UndockedPresetWindow(ImgPath, null, ProdConfig, pVSActionHandler, null));

            // ForteMediaWall.GetWCPVersion() supplies the version shown by the setup frame,
            // together with the shared storage, the USM agent and the access manager.
            setup_frame= new SystemSetupFrame(SYS_COMPID, WINPROP_COMPID, ImgPath,
                                 pCmdManager, WallCmdDispatcher,
                                 ForteMediaWall.GetWCPVersion(),
                                 ProdConfig, pAccessManager, pUSMAgent, vsc_frame,
                                 pPropStorage);

            // The dispatcher and the panel event handler call PushCurrentState on this manager
            // before moves, resizes and whole-wall commands.
            pUndoManager=new UndoManager(VirtualPanel, pCmdManager);

            WinMenuHandler=new StandardWinMenuProvider(VirtualPanel ,
                               WallCmdDispatcher, ProdConfig, pUndoManager,
                               WINPROP_COMPID, pCmdManager, pPropStorage);

            // The extended full-screen menu is disabled for product ID 11 with fSuperView4K. It is
            // enabled for product ID 11 with any other face name but one, and for product IDs 6, 7
            // and 9. Every other product keeps the menu provider's default.
            if(ProdConfig.ProductID==11 && ProdConfig.fSuperView4K)
                WinMenuHandler.SetExtFSMenuEnabled(false);
            else
                if((ProdConfig.ProductID==11 && !ProdConfig.
                   ProductFaceName.equalsIgnoreCase("SuperView 4100")) || 
                   ProdConfig.ProductID==7 ||
                   ProdConfig.ProductID==6 ||
                   ProdConfig.ProductID==9)
                WinMenuHandler.SetExtFSMenuEnabled(true);

            VirtualPanel.SetWindowMenu(WinMenuHandler.GetWindowMenu());

            // Lets focusLost pull focus back to the virtual screen after the first temporary loss.
            vsc_frame.addFocusListener(this);

            // The remote desktop handler and the virtual desktop manager, whose configurations
            // come from the stored properties, are passed to the setup frame and later to every
            // CursorPad.
            pRDAgent=new RemoteDesktopHandler(ProdConfig, null);
            pVDManager=
            new KvMVirtualDesktopManager(
                ProdConfig,
                KvMVirtualDesktopManager.ReadVDConfigurations(pPropStorage));
            setup_frame.SetRDAHandler(pRDAgent, pVDManager);
            // Product ID 11 gets separate input and output timing lists; other products get one
            // list used for both.
            if (ProdConfig.ProductID==11)
                setup_frame.SetTimingList(pCmdManager.GetTimingList("in"),
                                          pCmdManager.GetTimingList("out"),
                                          VirtualPanel.VGetCurrentWindow());
              else
                {
                 String [] tmlist=pCmdManager.GetTimingList(null);
                 setup_frame.SetTimingList(tmlist, tmlist,
                                           VirtualPanel.VGetCurrentWindow());
                }

            // Uses the WallConfig as it stands at this point, which is still 4x3 for dual-link 4K.
            vsc_frame.SetAspectRatio(ProdConfig.WallConfig);

            oper_frame.LoadWinGroupInfo(pCmdManager);

            //
            // Initial access manager configuration
            //
            if (pAccessManager != null)
              pAccessManager.SetRestrictionsEnabled(true);

            // Runs the USM agent's AvtDoctor only when an AvtRef was given.
            if (AvtRef != null)
              pUSMAgent.AvtDoctor(AvtRef, true, true);

            fIntEnabled=true; fFocusLostOnce=false;

            // Deferred start on the event dispatch thread. It shows the virtual screen (skipped in
            // KvM CS agent mode), restores 16:9 if stored, selects the first usable window and
            // launches the cursor pad if the operation frame asks for one.
            SwingUtilities.invokeLater(new Runnable(){
              public void run()
               {
                 if (!ProdConfig.fKvMCSAgent)
                 {
                  // With no companion frame, ShowVirtualScreen sizes the virtual screen from the
                  // desktop height and centres it horizontally.
                  ShowVirtualScreen(null);

                  //
                  // Restore stored 16:9 aspect ratio of the virtual screen
                  //
                  if (pPropStorage.GetProperty("VSAR").equals(VSAR_VALUE169))
                      vsc_frame.actionPerformed("_asr169mi_", null);
                 }

                 vsc_frame.SetBtnsToolTipText(pCmdManager.GetWinPresetNames(
                                                   ProdConfig.TotalPresets));
                 VirtualPanel.VPanelSizeChanged();
                 WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
                 winprop_frame.LoadWindowControls(pCmdManager);

                 // Selects the lowest-numbered window that is exposed and has WINPROP_ENABLE "ON"
                 // in all three views. If no window qualifies, the current window is left
                 // unchanged.
                 for (int i=1; i<=ProdConfig.TotalWindows; i++)
                   {
                     if (
                         ProdConfig.IsWindowExposed(i) &&
                         pCmdManager.GetWindowPropertyStr(i,
                              "WINPROP_ENABLE").equals("ON")
                        )
                      {
                        VirtualPanel.VSetCurrentWindow(i);
                        winprop_frame.SetCurrentWindow(i);
                        setup_frame.SetCurrentWindow(i);
                        break;
                      }
                   }

                 //
                 // Launch cursor pad if it is required
                 //
                 int getcrs=oper_frame.GetCursorPadMode();
                 // Mode 0 means no cursor pad; mode 2 passes true as the last CursorPad argument,
                 // and any other nonzero mode passes false.
                 if (getcrs != 0)
                  {
                    boolean flg = getcrs == 2;
                    pCursorPad=
                    new CursorPad("resources/images/", pRDAgent,
                                  WinMenuHandler,
                                  ProdConfig, pCmdManager, VirtualPanel,
                                  pVDManager.GetVDConfigurations(),
                                  WallCmdDispatcher, flg);
                  }

                }
            });

            // Baseline counters for CheckSyncCounters. WallConfig then returns to 2x1 for
            // dual-link 4K, the grid GetOutputResolution sets, while ShowVirtualScreen applies the
            // 4x3 aspect to the frame separately.
            SyncCounters=pCmdManager.GetSyncCounters();
            // Reset wall configuration
            if(ProdConfig.fIsSV4KFamily && ProdConfig.fInDualLinkMode)
              ProdConfig.WallConfig.setSize(new Dimension(2, 1)); 

            // If the look and feel cannot be set, the error is printed and the frames keep the
            // current one; each frame, the terminal and the window menu then refresh their
            // component trees.
            SwingUtilities.invokeLater(new Runnable(){ public void run() { // after the queued start block, never during it
                 try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel"); }
                 catch (Exception le) { System.out.println("Classic look and feel init error: "+le.getMessage()); }
                 SwingUtilities.updateComponentTreeUI(winprop_frame);
                 SwingUtilities.updateComponentTreeUI(winstate_frame);
                 SwingUtilities.updateComponentTreeUI(oper_frame);
                 SwingUtilities.updateComponentTreeUI(setup_frame);
                 SwingUtilities.updateComponentTreeUI(CmdTerminal);
                 SwingUtilities.updateComponentTreeUI(WinMenuHandler.GetWindowMenu());
            }});
                 
            // In super wall mode the timer constructor also reads WALL_COUNT and builds a second
            // command manager, so it must come after pCmdManager is ready.
            SMTimer=new Timer(3000, new SysMonTimerActioner());
            if (!ProdConfig.fKvMCSAgent)
               SMTimer.start();
        }
        catch (Exception e)
         {System.out.println("Error: media wall initialization failed, reason: "+
                             e.getMessage()+"\n");e.printStackTrace();}
    }

    public void focusGained(FocusEvent e)
    {

    }
    /**
     * Only the first temporary focus loss of the virtual screen frame pulls focus back; later
     * temporary losses and all permanent losses are ignored.
     */
    public void focusLost(FocusEvent e)
    {
        if (e.isTemporary() && !fFocusLostOnce)
        {
            vsc_frame.requestFocus();  // This call is to reroute focus back to the app.
            fFocusLostOnce=true;
        }
    }

    /**
     * Events before a completed constructor, or after one that threw, are dropped because
     * fIntEnabled is still false.
     */
    public void actionPerformed(ActionEvent event)
    {
        String jst=event.getActionCommand();
      if (fIntEnabled)
       actionPerformed(jst, event.getSource());
    }

    /**
     * Each handled string brings its frame up in normal state, rereads the properties that frame
     * shows, reloads its controls, reinitialises the virtual panel and returns.
     */
    public void actionPerformed(String jst, Object srcobj)
    {
        if( jst.equals(NAV_SYSSET_ACTSTR))
         {
          setup_frame.setVisible(true);
          setup_frame.setExtendedState(java.awt.Frame.NORMAL);

          int curwin=VirtualPanel.VGetCurrentWindow();
          pCmdManager.ReadSystemProperties();

          // For product IDs 10 and 11, window and input properties are read for the setup frame's
          // own current window; other products read the virtual panel's current window. Either way
          // the setup frame is then moved to the panel's window.
          if ((ProdConfig.ProductID == 11) ||
              (ProdConfig.ProductID == 10))
           {
            pCmdManager.ReadWindowProperties(setup_frame.GetCurrentWindow());
            pCmdManager.ReadInputProperties(setup_frame.GetCurrentWindow());
           }
          else
           {
            pCmdManager.ReadWindowProperties(curwin);
            pCmdManager.ReadInputProperties(curwin);
           }

          setup_frame.LoadSetupControls(pCmdManager);
          setup_frame.SetCurrentWindow(curwin);
          WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
          return;
         }

        if( jst.equals(NAV_OPERC_ACTSTR))
         {
          oper_frame.setVisible(true);
          oper_frame.setExtendedState(java.awt.Frame.NORMAL);

          pCmdManager.ReadSystemProperties();
          oper_frame.LoadControls(pCmdManager);
          oper_frame.LoadWinGroupInfo(pCmdManager);
          WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
          return;
         }

        if( jst.equals(NAV_WINPROP_ACTSTR))
         {
          winprop_frame.setVisible(true);
          winprop_frame.setExtendedState(java.awt.Frame.NORMAL);

          int curwin=VirtualPanel.VGetCurrentWindow();
          pCmdManager.ReadWindowProperties(curwin);
          pCmdManager.ReadInputProperties(curwin);

          winprop_frame.SetCurrentWindow(curwin);
          winprop_frame.LoadWindowControls(pCmdManager);
          WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
          return;
         }

        if( jst.equals(NAV_WINSTATE_ACTSTR))
         {
          // On a super wall the window-state action shows the mapper frame if it was built;
          // without a mapper panel it shows a warning dialog.
          if (ProdConfig.fSuperWall)
          {
           if (SWMapperPanel != null)
           {
             SWMapperFrame.setVisible(true);
             SWMapperFrame.setExtendedState(java.awt.Frame.NORMAL);
           }
            else  JOptionPane.showMessageDialog(vsc_frame,
                                        "Window layout information is not available",
                                        " Internal Error",
                                        JOptionPane.WARNING_MESSAGE);
          } else
            {
             winstate_frame.setVisible(true);
             winstate_frame.setExtendedState(java.awt.Frame.NORMAL);
             pCmdManager.ReadWindowProperties(0); // Read window properties for all windows
             winstate_frame.InitWindowStatusControls(pCmdManager);
             // Positioned after the controls are loaded, so the frame's size is final when the
             // layout ratio is taken.
             PositionWinStateFrame();
            }
          return;
         }

        if( jst.equals(NAV_CLOSE_ACTSTR))
         {
          if( ProdConfig.fKvMCSAgent ) // Don't completely shut down the app
           {
              vsc_frame.setVisible(false);
              winstate_frame.setVisible(false);
              winprop_frame.setVisible(false);
           }
           else
            {
             // Outside agent mode the application is not closed: the user is told to close the
             // browser page, and WCPLOGOUT is sent directly through the command processor.
             JOptionPane.showMessageDialog(null,
                                           "In order to terminate this application,"+
                                           " You must close the browser page",
                                           " Close Application Warning",
                                           JOptionPane.WARNING_MESSAGE);
             //
             // Send logout command here
             //
             pCmdManager.GetCmdProcessor().DirectCmdExecute("WCPLOGOUT");
            }
          return;
         }
    }

    /**
     * Places the window-state frame next to the virtual screen. A frame more than 2.5 times wider
     * than tall goes below it, centred; otherwise it goes to its left, bottom-aligned. Example: an
     * 800x200 frame (ratio 4) with the screen frame at (100,60) and size 1000x700 gets
     * x=100+(1000-800)/2=200 and y=60+700+5=765. On a 900-pixel-high screen,
     * yoff=900-(765+200)=-65, so y becomes 700.
     */
    protected void PositionWinStateFrame()
    {
      Dimension vscsize=vsc_frame.getSize();
      Point vcspos=vsc_frame.getLocation();
      int xpos, ypos;

      // Dimension.getWidth and getHeight return doubles, so the ratio is not truncated by integer
      // division.
      if ( winstate_frame.getSize().getWidth()/winstate_frame.getSize().
           getHeight() > 2.5)
       {

       //
       // Horizontal parallel layout
       //
       xpos=vcspos.x+(vscsize.width-winstate_frame.getWidth())/2;
       // A frame wider than the virtual screen can give a negative centred x, which is replaced by
       // the screen frame's left edge.
       if (xpos < 0)
           xpos=vcspos.x;
       ypos=vcspos.y+vscsize.height+5;

       int yoff=Toolkit.getDefaultToolkit().getScreenSize().height-
               (ypos+winstate_frame.getHeight());

       if (yoff < 0)
          ypos+=yoff;
       }
       else
        {
         //
         // Vertical parallel layout forced
         //
         xpos=vcspos.x-5-winstate_frame.getWidth();
         // With no room on the left, the frame goes to x=5 and the virtual screen frame is moved
         // right to 10 plus the frame width, so the two sit side by side.
         if (xpos < 0)
         {
           xpos=5;
           vcspos.x=10+winstate_frame.getWidth();
           vsc_frame.setLocation(vcspos);
         }

         ypos=vcspos.y+vscsize.height-winstate_frame.getHeight();
        }

      // Stops either layout from placing the frame above the top edge of the screen.
      if (ypos<0) ypos=5;

      winstate_frame.setLocation(xpos, ypos);
    }

    /**
     * Computes the wall output resolution and, except for product ID 10, rewrites WallConfig and
     * the single-wall resolution fields as a side effect. Example: 1920x1080 active, 3x2 displays
     * and a mullion width of -10 give X=5760+(3-1)*(-10)=5740 and Y=2160. In dual-link 4K mode X
     * is halved.
     */
    public static Dimension GetOutputResolution(ProductConfiguration pProdConfig,
                                                CmdManager pCmdManager)
    {
        int dcfy=1, dcfx=1;

        // Product ID 10 returns the single output's active size and leaves WallConfig and the
        // single-wall fields untouched.
        if (pProdConfig.ProductID == 10)
            return new Dimension(pCmdManager.GetOutputProperty(
                                               "_HORIZ_ACTIVE"),
                                 pCmdManager.GetOutputProperty(
                                            "_VERT_ACTIVE"));

        // In dual-link 4K mode, the horizontal display count still scales SingleWallOutpResX even
        // though WallConfig is forced to 2x1.
        int hrzdispn=pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
        // Dual link 4K wall configuration
        if(pProdConfig.fIsSV4KFamily && pProdConfig.fInDualLinkMode)
          pProdConfig.WallConfig.setSize(new Dimension(2, 1)); 
        else  
          pProdConfig.WallConfig.setSize(pCmdManager.GetSystemProperty(
                                            "WALL_HORIZ_DISPLAY"),
                                         pCmdManager.GetSystemProperty(
                                            "WALL_VERT_DISPLAY"));

        pProdConfig.SingleWallOutpResX=pCmdManager.GetOutputProperty(
                                          "_HORIZ_ACTIVE")*
                                       hrzdispn;
        pProdConfig.SingleWallOutpResY=pCmdManager.GetOutputProperty(
                                          "_VERT_ACTIVE")*
                                       pCmdManager.GetSystemProperty(
                                          "WALL_VERT_DISPLAY");
        // dcfx and dcfy are both 1, so these start equal to the single-wall values.
        int OpResX=dcfx*pProdConfig.SingleWallOutpResX;
        int OpResY=dcfy*pProdConfig.SingleWallOutpResY;

        int ovlapx=pCmdManager.GetSystemProperty("WALL_MULLION_WIDTH");
        int ovlapy=pCmdManager.GetSystemProperty("WALL_MULLION_HEIGHT");

        // Only negative mullion values change the result, once per gap between displays; zero and
        // positive values are ignored.
        if (ovlapx < 0)
          OpResX+=(hrzdispn-1)*ovlapx;
        if (ovlapy < 0)
          OpResY+=(pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")-1)*ovlapy;

        // 4K dual link wall configuration, divide the resolution by 2
        if(pProdConfig.fIsSV4KFamily && pProdConfig.fInDualLinkMode)
        	OpResX/=2;
        
        return new Dimension(OpResX, OpResY);
    }

    /**
     * Same as ShowVirtualScreen(null), followed by refilling the panel's window contents from the
     * command manager.
     */
    public void ShowVirtualScreen()
    {
        ShowVirtualScreen(null);
        WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
    }


    public ForteVirtualWindowPanel GetVirtualPanel() {return VirtualPanel;}

    //
    // Panel group lock handlers
    //
    public boolean isGroupLockedInPlace(int winNum)
    {
        // Example: window 3 tests bit 1<<2=4; with WLockStatus 5 (binary 101), windows 1 and 3 are
        // locked and window 2 is not. Distinct bits exist for windows 1 to 32.
        return (WLockStatus & 1<<(winNum-1)) != 0;
    }
    
    /**
     * Builds a label such as "5740x2160", adding " DL" when SYSTEM_OUTPUT_DUALLINK equals "YES" in
     * any case. Because it calls GetOutputResolution, it also refreshes WallConfig.
     */
    public void UpdateResInfoLabel(CmnCmdManager pCmdManager)
    {
      Dimension effres=GetOutputResolution(ProdConfig, pCmdManager);
      String reslbl=effres.width+"x"+effres.height;
      String dualtmg=pCmdManager.GetSystemPropertyStr("SYSTEM_OUTPUT_DUALLINK");
      if(dualtmg!=null && dualtmg.equalsIgnoreCase("YES"))
         reslbl+=" DL";
      vsc_frame.SetResInfoLabel(reslbl);
    }

    /**
     * The width is derived from the desktop height and the frame's aspect ratio. Example: a usable
     * desktop 1040 high with a 4:3 aspect gives (1040-60-150)*4/3=1106. With a companion frame,
     * that frame goes to (5,60) and the virtual screen 3 pixels to its right, with the width
     * clipped to the desktop. Without one, the width is capped at desktop width minus 40 and the
     * frame is centred.
     */
    public void ShowVirtualScreen(JFrame cframe)
    {
        int cframe_xpos=5, cframe_ypos=60, cframe_xsize=0, cgap=3;
        Rectangle desktoprect=
            GraphicsEnvironment.getLocalGraphicsEnvironment().
            getMaximumWindowBounds();
        // The width and height of this dimension are used as the aspect numerator and denominator,
        // so a zero height would divide by zero.
        Dimension vscf_asp=vsc_frame.GetAspectRatio();

        int vscf_width=
        (desktoprect.height-cframe_ypos-150)*vscf_asp.width/vscf_asp.height;

        if( cframe != null )
          {
           cframe.setLocation(cframe_xpos, cframe_ypos);
           cframe_xsize=cframe.getSize().width;
           vsc_frame.setLocation(cframe_xsize+cframe_xpos+cgap, cframe_ypos);

           if (vsc_frame.getLocation().x+vscf_width > desktoprect.width)
               vscf_width=desktoprect.width-vsc_frame.getLocation().x-cframe_xpos;
          } else
            if( vscf_width >= desktoprect.width )
               vscf_width=desktoprect.width-40;

        // The aspect ratio must be set before ConstructVirtualScreen; dual-link 4K overrides the
        // 2x1 WallConfig with 4x3 for the frame only.
        vsc_frame.SetAspectRatio(ProdConfig.WallConfig);
        // Setup 4K wall configuration
        if(ProdConfig.fIsSV4KFamily && ProdConfig.fInDualLinkMode)
        	vsc_frame.SetAspectRatio(new Dimension(4, 3));
        
        // Only the width is computed; the frame keeps its current height.
        vsc_frame.setSize(vscf_width, vsc_frame.getHeight());
        vsc_frame.ConstructVirtualScreen();

        if (cframe==null)
          vsc_frame.setLocation((desktoprect.width-vsc_frame.getWidth())/2, cframe_ypos);

        // The panel's aspect follows the effective output resolution and its grid follows
        // WallConfig, which this call has just refreshed.
        Dimension effres=GetOutputResolution(ProdConfig, pCmdManager);
        VirtualPanel.VSetAspectRatio(effres);
        VirtualPanel.SetGridPattern(ProdConfig.WallConfig);

        // Super wall grid lines are cumulative display counts: MW_1_HORIZ=2 and MW_2_HORIZ=3 give
        // ghrz {2,5}, and the same applies vertically; cnt always equals i-1.
        if (ProdConfig.fSuperWall)
        {
          int swcnt=pCmdManager.GetSystemProperty("WALL_COUNT");
          int [] ghrz=new int[swcnt], gvrt=new int[swcnt];
          int cnt=0, smx=0, smy=0;
          for (int i=1; i<=swcnt; i++)
          {
            ghrz[cnt]=smx+=pCmdManager.GetSystemProperty("MW_"+i+"_HORIZ");
            gvrt[cnt]=smy+=pCmdManager.GetSystemProperty("MW_"+i+"_VERT");
            cnt++;
          }
          VirtualPanel.SetSuperWallGridPattern(ghrz, gvrt);
        }

        UpdateResInfoLabel(pCmdManager);
        // The frame is shown, restored from minimised and brought to the front only after its
        // size, grid and label are set.
        vsc_frame.setVisible(true);
        vsc_frame.setExtendedState(java.awt.Frame.NORMAL);
        vsc_frame.toFront(); vsc_frame.repaint();
    }

    /**
     * Runs on each timer tick. On a super wall it polls alarms one region at a time; otherwise it
     * checks sync counters on every tick and reads system properties for alarms every tenth tick.
     */
    class SysMonTimerActioner implements ActionListener
    {
        CmnCmdManager pSysCmdManager;
        /**
         * sysmoncnt is the tick countdown and starts at 10; ingcnt is the next 1-based wall region
         * to poll.
         */
        int WlRgnCnt, ingcnt=1, sysmoncnt=10;

        /**
         * On a super wall, region reads go through a second CmnCmdManager on the same command
         * processor, and that manager is handed to CheckAlarms together with the region number.
         */
        SysMonTimerActioner()
        {
          if (ProdConfig.fSuperWall)
          {
            WlRgnCnt=pCmdManager.GetSystemProperty("WALL_COUNT");
            pSysCmdManager=new CmnCmdManager(pCmdManager.GetCmdProcessor(),
                                             ProdConfig);
          }
        }

        /**
         * Failed-connect messages are switched off for the whole tick and switched back on at its
         * end.
         */
        public void actionPerformed(ActionEvent event)
        {
         // Disable here failed connect status message printout
         pCmdManager.GetCmdProcessor().SetFailedConnectStatusMessageEnabled(false);

         // Trace with WALL_COUNT 2: ticks 1 to 9 only count down, tick 10 reads region 1, and tick
         // 11 reads region 2 and resets to ingcnt=1 and sysmoncnt=10, so region 1 is read again at
         // tick 21.
         if (ProdConfig.fSuperWall)
         {
           //
           // Poll the wall regions one per timer tick after the countdown
           //
           sysmoncnt--;

           if (sysmoncnt<=0)
           {
            pSysCmdManager.ReadSystemProperties(String.valueOf(ingcnt));
            setup_frame.CheckAlarms(ingcnt, pSysCmdManager);
            ingcnt++;
            if (ingcnt > WlRgnCnt)
            { ingcnt=1; sysmoncnt=10; }
           }
         }
         else
         {

          // The terminal's log pipe is muted while polling and then restored to whatever state it
          // had, so polling traffic is not logged.
          boolean flag=CmdTerminal.IsLogPipeEnabled();
          CmdTerminal.SetLogPipeEnabled(false);
          CheckSyncCounters(pCmdManager);

          //
          // Hardware status parameters are updated once
          // per 10 timer ticks
          //
          sysmoncnt--;
          // First read on tick 10, then every 10 ticks, which is every 30 seconds at the 3000 ms
          // delay.
          if (sysmoncnt<=0)
          {
           sysmoncnt=10;
           pCmdManager.ReadSystemProperties();
           setup_frame.CheckAlarms(0, pCmdManager);
          }
          CmdTerminal.SetLogPipeEnabled(flag);
         }
         // Enable here failed connect status message printout
         pCmdManager.GetCmdProcessor().SetFailedConnectStatusMessageEnabled(true);
        }
    }

    /**
     * Compares fresh sync counters with the baseline and, for each window whose counter moved,
     * rereads its properties and reloads every dependent view. Nothing is done while the baseline
     * is null, while the skip trigger is counting down, or when the fresh read is null.
     */
    private void CheckSyncCounters(CmnCmdManager pCmdManager)
    {
       if (SyncCounters != null)
        {
         int [][] newsyncnt=null;

         // A trigger of 3 returns for three ticks (3 to 2, 2 to 1, 1 to 0); on the tick that
         // reaches 0 the baseline is reread, so changes made meanwhile are not reported.
         if (SyncCountersUpdateTrigger.get() > 0)
          {
            int sct=SyncCountersUpdateTrigger.decrementAndGet();
            if (sct == 0)
                SyncCounters=pCmdManager.GetSyncCounters();
            return;
           }

         newsyncnt=pCmdManager.GetSyncCounters();
         if( newsyncnt == null )
             return;

         // The first pass only counts changed rows to size the array; the second fills it with
         // window numbers and copies the new values into the baseline.
         int chcnt=0;
         for (int i=0; i<SyncCounters.length; i++)
          if (SyncCounters[i][1] != newsyncnt[i][1]) chcnt++;

         if (chcnt != 0)
          {
           int [] chwinbuf=new int[chcnt];

           chcnt=0;
           for (int i=0; i<SyncCounters.length; i++)
           if (SyncCounters[i][1] != newsyncnt[i][1])
            {
              chwinbuf[chcnt++]=newsyncnt[i][0];
              SyncCounters[i][1]=newsyncnt[i][1];
            }

           // chwinbuf holds the window numbers from column 0, in table order.
           if (ProdConfig.ProductID == 10 || ProdConfig.ProductID == 11)
               pCmdManager.ReadXLSInputWindowsProperties(chwinbuf);
           else // inputs of products 3,6-9 are numbered as the windows
               for (int i=0; i<chwinbuf.length; i++)
                 { pCmdManager.ReadWindowProperties(chwinbuf[i]); pCmdManager.ReadInputProperties(chwinbuf[i]); }
           // All dependent views reload after the reads; the window properties frame is set to its
           // own current window again so its controls follow the new data.
           winstate_frame.InitWindowStatusControls(pCmdManager);
           winprop_frame.LoadWindowControls(pCmdManager);
           winprop_frame.SetCurrentWindow(winprop_frame.GetCurrentWindow());
           setup_frame.LoadInputControls(pCmdManager);
           WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
           WinMenuHandler.ResetFullScreenFlag(); // Win menu consistency
           if (pCursorPad != null)
               pCursorPad.ResetCursorPanel();
          }
      }
    }

    /**
     * Handles Ctrl shortcuts typed in the terminal: G starts or finishes a problem report, B
     * starts the bounce demo, S, F and C adjust it, and E stops it.
     */
    private class TerminalServiceKeyListener extends KeyAdapter
    {
       SimTerminal pSimTerminal;
       boolean fReportStarted=false;

       TerminalServiceKeyListener(SimTerminal pSimTerminal_)
       {
           pSimTerminal=pSimTerminal_;
           pSimTerminal.AddExternalKeyListener(this);
       }

       public void keyPressed(KeyEvent kev)
        {
          int vkey=kev.getKeyCode();

          if( kev.isControlDown())
           switch(vkey)
             {
               // fReportStarted alternates on each Ctrl-G: the first press starts collection and
               // the next press writes the report.
               case KeyEvent.VK_G: // Start or finish problem report
                    if (!fReportStarted)
                     {
                      pProblemReporter.StartReportGeneration();
                      pSimTerminal.AddLine("Problem report generation started...");
                      pSimTerminal.AddLine("Continue operating WCP until failure"+
                             " manifests itslef and then press Ctrl-G again to create a report");
                     }
                    else
                     {
                      pProblemReporter.CreateReport();
                      pSimTerminal.AddLine("Report is ready.");
                     }

                    fReportStarted=!fReportStarted;
                    break;

                   case KeyEvent.VK_B: // Start bouncing windows demo
                        // A second Ctrl-B while the demo exists does nothing; Ctrl-S, F and C also
                        // do nothing until a demo is running.
                        if (BounceDemo == null )
                        {
                          // Integer.MAX_VALUE keeps CheckSyncCounters skipping for as long as the
                          // demo runs; stopping the demo sets the trigger back to 3.
                          SyncCountersUpdateTrigger.set(0x7FFFFFFF);
                          BounceDemo=
                          new BounceDemo(VirtualPanel, pCmdManager.GetCmdProcessor(),
                                         ProdConfig);
                          BounceDemo.Start();
                          pSimTerminal.AddLine("Bounce Demo started...");
                        }
                        break;

                   case KeyEvent.VK_S: // Slower
                        if (BounceDemo != null)
                           pSimTerminal.AddLine("Bounce Demo speed: "+BounceDemo.Slower());
                        break;

                   case KeyEvent.VK_F: // Faster
                        if (BounceDemo != null)
                           pSimTerminal.AddLine("Bounce Demo speed: "+BounceDemo.Faster());
                        break;

                   case KeyEvent.VK_C:
                        if (BounceDemo != null)
                           pSimTerminal.AddLine("Bounce Demo window collision enabled: "+
                               BounceDemo.ToggleWinColEnabled());
                        break;

                   case KeyEvent.VK_E: // Stop bouncing windows demo
                        //
                        // Sync counter trigger is reduced to 3
                        // so that sync counter polling resumes
                        //
                        if (BounceDemo != null)
                        {
                          BounceDemo.Stop(); BounceDemo=null;
                          pSimTerminal.AddLine("Bounce Demo stopped...");
                          SyncCountersUpdateTrigger.set(3);
                        }
                        break;

                   default: break;
               }
        }
    }

    /**
     * Receives every parameter change from the frames and the virtual panel, sends it through the
     * command manager, and then rereads and redraws whatever that command affects.
     */
    class MainCmdDispatcher implements ParameterChangeListener
    {
     /**
      * Last command ID, window and component, kept by ParameterChanged for VerifyParams, which
      * runs right after.
      */
     int  LastCmdID, LastCurrentWindow, LastCtr;
     /**
      * Set and cleared by the resync-delay service IDs; while false, VerifyParams and the
      * follow-up selection changes are skipped.
      */
     boolean fUpdateEnabled=true;
     AdvancedMediaWall pParent;
     CmnCmdManager pPrmCmdManager;
     /**
      * Command IDs after which VerifyParams is not run, so no properties are reread and no frames
      * reload.
      */
     final int [] NOUPDATE_CMDID_BUF=
     {
      801, 802, 33, 1, 2, 3, 4, 805, 250, 249, 251, 453, 479, 451, 408, 605, 606,
      607, 257, 406, 407, 25, 26, 828, 457, 459, 458, 460
     };

    /**
     * A missing or non-numeric stored "WLOCK" value gives 0, meaning no window is locked; the
     * parsed value goes straight into the outer WLockStatus.
     */
    MainCmdDispatcher(AdvancedMediaWall parent)
    {
        pParent=parent;
        try{
            WLockStatus=Integer.parseInt(pPropStorage.GetProperty("WLOCK"));
        }catch(Exception e) {WLockStatus=0;}

        }

    public AdvancedMediaWall getAdvancedMediaWall(){
    	return pParent;
    	}

    /**
     * Reloads the frames tied to the component that issued the command; SYS_COMPID reloads only
     * the setup frame. Command 821 waits WallView.TDelay(1100) before the window-property reloads.
     */
    private void ReInitControls(int CompID, int CmdId, int winnum)
    {
       switch (CompID )
       {
       case WINPROP_COMPID:

            if( CmdId == 821 )
               WallView.TDelay(1100);

            winstate_frame.InitWindowStatusControls(pCmdManager);
            winprop_frame.LoadWindowControls(pCmdManager);
            setup_frame.LoadInputControls(pCmdManager);
            WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
            break;

       case SYS_COMPID:
            setup_frame.LoadSetupControls(pCmdManager); break;

       case GEN_COMPID:
            setup_frame.LoadSetupControls(pCmdManager);
            oper_frame.LoadControls(pCmdManager);
            winprop_frame.LoadWindowControls(pCmdManager);
            winstate_frame.InitWindowStatusControls(pCmdManager);
            WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
            break;

       default: break;
       }
     }

     //
     // This method takes an assumption about the command module
     // behavior implying that the parameter database is updated
     // completely upon the return from the ParameterChanged method
     //
     private void VerifyParams()
      {
       // The first switch rereads properties by command group: window and input properties of the
       // last window, system properties, all windows, all windows with groups rebuilt, or the
       // members of a window group. ReInitControls then reloads frames, and the second switch
       // handles follow-ups.
       switch( LastCmdID )
        {
         case 1:
         case 2:
         case 3:
         case 4:
         case 6:
         case 10:
         case 11:
         case 14:
         case 15:
         case 25:
         case 26:
         case 33:
         case 250:
         case 259:
         case 260:
         case 424:
         case 425:
         case 426:
         case 427:
         case 445:
         case 455:
         case 456:
         case 457:
         case 458:
         case 459:
         case 460:
         case 461:
         case 462:
         case 463:
         case 464:
          // Products 10 and 11 reread only input properties here; all other products also reread
          // the window's properties, as the inline note says.
          if (ProdConfig.ProductID != 10 && ProdConfig.ProductID != 11) // products 3,6-9 show the window's copy
              pCmdManager.ReadWindowProperties(LastCurrentWindow);
          pCmdManager.ReadInputProperties(LastCurrentWindow); break;

         case 236:
         case 237:
         case 239:
         case 240:
         case 249:
         case 251:
         case 256:
         case 257:
         case 401:
         case 403:
         case 405:
         case 406:
         case 407:
         case 408:
         case 412:
         case 413:
         case 419:
         case 428:
         case 430:
         case 432:
         case 433:
         case 434:
         case 436:
         case 437:
         case 438:
         case 440:
         case 441:
         case 442:
         case 443:
         case 452:
         case 453:
         case 474:
         case 475:
         case 476:
         case 477:
         case 478:
         case 479:
         case 480:
         case 481:
         case 482:
         case 603:
         case 605:
         case 606:
         case 607:
        	pCmdManager.ReadSystemProperties(); break;	

         case 248:
         case 444:
         case 448:
        	 pCmdManager.ReadWindowProperties(0); break; // get all window props    

         case 252:
         case 826:
         case 827:
          pCmdManager.ReadWindowProperties(0);
          VirtualPanel.RemoveAllWindowGroups();
          oper_frame.LoadWinGroupInfo(pCmdManager);
          break;

         case 449:
          pCmdManager.ReadSystemProperties();
          pCmdManager.ReadWindowProperties(0);
          break;

         case 801:
         case 802:
         case 803:
         case 804:
         case 805:
         case 806:
         case 807:
         case 808:
         case 809:
         case 811:
         case 812:
         case 814:
         case 818:
         case 819:
           {
            // If the window is in a group (ID 0 or above), every member is reread and the
            // single-window read below is skipped.
            int groupId=VirtualPanel.GetGroupID(LastCurrentWindow);
            if (groupId>=0)
             {
              int [] winList =VirtualPanel.GetGroupWinNumbers(groupId);
              for (int idx=0; idx<winList.length; ++idx)
                   pCmdManager.ReadWindowProperties(winList[idx]);
              break;
             }

            pCmdManager.ReadWindowProperties(LastCurrentWindow);
            // For product ID 11 the partner window is also reread: an odd window pairs with the
            // next one and an even window with the previous one, so 5 reads 6 and 6 reads 5; a
            // partner above TotalWindows is skipped.
            if (ProdConfig.ProductID == 11 && LastCurrentWindow>0)
             { // Also read the adjacent window of the pair
               int adjwin=LastCurrentWindow;
               if (LastCurrentWindow%2 != 0)
                    adjwin++; else adjwin--;

               if (adjwin <= ProdConfig.TotalWindows)
                  pCmdManager.ReadWindowProperties(adjwin);
             }
            break;
           }

         case 810:
         case 821:
            pCmdManager.ReadWindowProperties(LastCurrentWindow);
            pCmdManager.ReadInputProperties(LastCurrentWindow); break;

         case 813:
           pCmdManager.ReadWindowProperties(0); // Refresh all window parms
           pCmdManager.ReadInputProperties(0);
           VirtualPanel.RemoveAllWindowGroups();
           oper_frame.LoadWinGroupInfo(pCmdManager);
           break;

         case 828:
           {
            // For 828, LastCurrentWindow holds the group ID, because WindowGroupConstraintsChanged
            // passes the group ID in the window argument.
            int [] winnum=VirtualPanel.GetGroupWinNumbers(LastCurrentWindow);
            oper_frame.LoadWinGroupInfo(pCmdManager);
            for (int i=0; i<winnum.length; i++)
                 pCmdManager.ReadWindowProperties(winnum[i]);
            break;
           }

         default:
          break;
        }

       ReInitControls(LastCtr, LastCmdID, LastCurrentWindow);

       // Follow-ups run after the frames reload and fall through in a chain: 403 to 407 reread all
       // windows on a super wall, then the 249 block checks the wall grid, then 252 reinitialises
       // the cursor pad.
       switch( LastCmdID )
       {
        case 403:
        case 405:
        case 406:
        case 407:
            if (ProdConfig.fSuperWall)
             pCmdManager.ReadWindowProperties(0);
            // Fall through

        case 249:
        {
        // The copy is taken before GetOutputResolution rewrites WallConfig, so a grid change shows
        // up as a difference.
        Dimension wlcfg=new Dimension(ProdConfig.WallConfig);

        VirtualPanel.VSetAspectRatio(GetOutputResolution(ProdConfig, pCmdManager));

        if (!wlcfg.equals(ProdConfig.WallConfig))
         {
          // newgrid is the WallConfig object itself, so the 1x1 replacement for a zero dimension
          // also changes WallConfig. The virtual screen is then rebuilt beside the setup frame.
          Dimension newgrid=ProdConfig.WallConfig;

          if (newgrid.width==0 || newgrid.height==0)
              newgrid.setSize(1, 1);

          vsc_frame.SetAspectRatio(newgrid);
          ShowVirtualScreen(setup_frame);

          setup_frame.LoadSetupControls(pCmdManager);
         }

        VirtualPanel.VPanelSizeChanged();

        winstate_frame.InitWindowStatusControls(pCmdManager);
        winprop_frame.LoadWindowControls(pCmdManager);
        WallView.InitVirtualPanel(ProdConfig, VirtualPanel, pCmdManager);
        UpdateResInfoLabel(pCmdManager);
        }
        // Fall through
        
       case 252:
        if ( pCursorPad != null )
          pCursorPad.InitCursorPanel();
        break;

       case 440:
       case 475:
       case 600:
       case 601:
       case 602:
        {
          // Timing lists are refreshed the same way as in the constructor, here with "IN" and
          // "OUT" in upper case, and the resolution label follows.
          if (ProdConfig.ProductID == 11)
               setup_frame.
               SetTimingList(pCmdManager.GetTimingList("IN"),
                             pCmdManager.GetTimingList("OUT"),
                             VirtualPanel.VGetCurrentWindow());
             else
              {
                String [] tmlist=pCmdManager.GetTimingList(null);

                setup_frame.SetTimingList(tmlist, tmlist,
                                          VirtualPanel.VGetCurrentWindow());
              }
           UpdateResInfoLabel(pCmdManager);
        }
        break;

        case 815:
        case 816:
          {
            // Preset commands change preset names, so the screen buttons' tooltips are reloaded.
            vsc_frame.SetBtnsToolTipText(
                      pCmdManager.GetWinPresetNames(ProdConfig.TotalPresets));
          }
        break;       
        default: break;
       }
      }

    /**
     * Three stages: a switch on ParamID that applies lock checks, pushes undo states and handles
     * service IDs; a switch on CompID that sends the value through SetParam; and then recording,
     * optional verification and cursor pad handling. The result is the SetParam reply, a lock
     * message or null.
     */
    public String ParameterChanged(int CompID,
                                   int currentWindow,
                                   int ParamID, Object ParamValue)
            {
            String rets=null;
            int [] windows=null;
             boolean fWindowLockedInPlace=false;

             switch( ParamID )
              {
               case 248:
               case 801:
               case 803:
                // If the target window is locked, ParamID becomes 0 and no undo state is pushed.
                // The flag makes sure the change is still recorded, so VerifyParams runs with ID
                // 0.
                if ( (WLockStatus&(1<<(currentWindow-1))) != 0 )
                 {ParamID=0; fWindowLockedInPlace=true;}
                else
                   pUndoManager.PushCurrentState(); // If window is not in WLOCK mode
                break;

               case 444:
               case 448:
               case 804:
               case 813:
                 // These whole-wall commands are refused if any window is locked; the dialog
                 // appears only when no cursor pad exists, and nothing is sent or recorded.
                 if ( WLockStatus != 0 )
                      {
                       if (pCursorPad == null)
                        JOptionPane.showMessageDialog(VirtualPanel,
                                                      MSG_ONE_WIN_LOCKED,
                                                      TITLE_OP_NOT_ALLOWED,
                                                      JOptionPane.WARNING_MESSAGE);
                       return null;
                      }
                   pUndoManager.PushCurrentState(); // No window is locked here
                break;

               case 826:
                 {
                     // The value has the form "<cols>x<rows> <anchor>". Example: "3x2 5" gives
                     // anchor 5, delimiter "x" and size 6, so windows 5 to 10 are checked. The
                     // first locked one brings the operation frame into focus and returns the
                     // message; an unparsable size prints the value and returns null.
                     String [] pieces=((String)ParamValue).split(" ");
                     int anchorWind=Integer.parseInt(pieces[1]);
                     String delim="X";
                     if (pieces[0].contains("x"))
                         delim="x";
                     pieces=pieces[0].split(delim);
                     int size=0;
                     try{
                         size=Integer.parseInt(pieces[0])*Integer.parseInt(pieces[1]);
                     }catch(Exception e)
                     {
                         size=0;
                         System.out.println("Bad parameter encountered when trying to create window"+
                                            " group:"+(String)ParamValue);
                         return null;
                     }

                     for (int idx=anchorWind; idx<anchorWind+size; ++idx)
                      if ( (WLockStatus&(1<<(idx-1))) != 0 )
                       {
                        oper_frame.requestFocus();
                        return MSG_ONE_WIN_LOCKED;
                       }
                  }
                break;

               case SERVICE_SET_WINLOCK_STATUS:
                // The value must be an Integer; it replaces the whole mask at once.
                WLockStatus=(Integer)ParamValue;
                return null;

               case SERVICE_GET_WINLOCK_STATUS:
                return String.valueOf(WLockStatus);

               case SERVICE_SET_WINAR_STATUS:
                VirtualPanel.SetWindowAspectRatioLocked(
                             (Boolean)ParamValue);
                return null;

               case SERVICE_SET_RESYNC_DELAY_TIMER_ENABLED:
                             fUpdateEnabled=true;
                             return null;

               case SERVICE_SET_RESYNC_DELAY_TIMER_DISABLED:
                             fUpdateEnabled=false;
                             return null;

               case SERVICE_SET_SYNC_COUNTER_TRIGGER :
                             SyncCountersUpdateTrigger.set(((Integer)ParamValue).intValue());
                             return null;

               default: break;
              }

             switch(CompID)
              {
               case WINPROP_COMPID:

                // Every window-property change postpones sync-counter comparison for three ticks.
                // IDs 23 and 24 become 25 and 26, and together with 27 they act on the setup
                // frame's current window rather than the caller's.
                SyncCountersUpdateTrigger.set(3);

                //
                // Correction for the exception cases where subsidiary control
                // panel issues parameter change requests to set properties
                // of the current window
                //
                if ( ParamID == 23 )
                 { ParamID=25;
                   currentWindow=setup_frame.GetCurrentWindow(); }

                if ( ParamID == 24 )
                 { ParamID=26;
                   currentWindow=setup_frame.GetCurrentWindow(); }

                if ( ParamID == 27 )
                   currentWindow=setup_frame.GetCurrentWindow();
                //
                // ---------
                //

                if ( currentWindow == 0 ) // All window parameters must be set
                 rets=pCmdManager.SetParam(ParamID,
                                           CmdManager.TCmdArgumentParser(ParamValue));
                else // Other option is to only set for the current window
                 if ( ParamID == 803 )
                  {
                   // For 803, a window in a group with an ID above 0 sends the value to every
                   // member, and the reply of the last member is returned.
                   int grpid=
                   VirtualPanel.GetGroupID(currentWindow);
                   if ( grpid > 0 )
                    {
                     int [] winnum=
                     VirtualPanel.GetGroupWinNumbers(grpid);
                     for (int i=0; i<winnum.length; i++)
                      rets=pCmdManager.SetParam(ParamID, winnum[i],
                                                CmdManager.TCmdArgumentParser(ParamValue));
                    }
                   else
                     rets=pCmdManager.SetParam(ParamID, currentWindow,
                                               CmdManager.TCmdArgumentParser(ParamValue));
                  }
                 else
                  {
                   // The member list is kept for the 827 reselection that follows VerifyParams.
                   windows = VirtualPanel.GetGroupWinNumbers(currentWindow);
                   rets=pCmdManager.SetParam(ParamID, currentWindow,
                                             CmdManager.TCmdArgumentParser(ParamValue));
                  }

                //
                // Refresh all windows afterwards
                //
                if (ParamID == 248)
                  currentWindow=0;
                break;

               // General commands are sent without a window number, after the same 23 and 24
               // renumbering.
               case GEN_COMPID:
                //
                // Correction for the exception cases where subsidiary control
                // panel issues parameter change requests to set properties
                // of the current window
                //
                if ( ParamID == 23 )
                  ParamID=25;

                if ( ParamID == 24 )
                  ParamID=26;

                //
                // ---------
                //

                rets=pCmdManager.SetParam(ParamID,
                                          CmdManager.TCmdArgumentParser(ParamValue));
                break;

               // System commands renumber 23 and 24 to 406 and 407. IDs 406 and 601 are sent for
               // index 1, 440 is sent as a plain string with its reply discarded, and all others
               // go out without a window number.
               case SYS_COMPID:

                //
                // Correction for the exception cases where subsidiary control
                // panel issues parameter change requests to set properties
                // of the current window
                //
                if ( ParamID == 23 )
                  ParamID=406;
                if ( ParamID == 24 )
                  ParamID=407;
                //
                // ---------
                //

                switch( ParamID )
                {
                 case 406:
                 case 601:
                  rets=pCmdManager.SetParam(ParamID, 1,
                                            CmdManager.TCmdArgumentParser(ParamValue));
                  break;

                 case 407:
                  {
                   // Values are sent with inverted sign
                   int [] pCfc=(int [])ParamValue;
                   // The caller's array is negated in place before sending, so after the call it
                   // holds the inverted values.
                   for (int i=0; i<pCfc.length; i++)
                        pCfc[i]=-pCfc[i];
                   rets=pCmdManager.SetParam(ParamID, 1,
                                             CmdManager.TCmdArgumentParser(pCfc));
                   break;
                  }

                 case 440:
                  pCmdManager.SetParam(440, (String)ParamValue);
                  break;

                default:
                 rets=pCmdManager.SetParam(ParamID,
                                           CmdManager.TCmdArgumentParser(ParamValue));
                 break;
                }
                break;

               default: break;
              }

             //
             // Save the parameter for the later verification
             //
             if ( ParamID != 0 || fWindowLockedInPlace )
              {
               // IDs reduced to 0 are recorded only when a lock caused it; all other IDs are
               // recorded, including ones that no branch sent.
               LastCmdID=ParamID;
               LastCurrentWindow=currentWindow;
               LastCtr=CompID;
              }

             //---------

             if (fUpdateEnabled)
                 {
                  // VerifyParams runs unless the ID is in NOUPDATE_CMDID_BUF.
                  boolean fdoupd=true;
                  for (int i=0; i<NOUPDATE_CMDID_BUF.length; i++)
                      if (ParamID == NOUPDATE_CMDID_BUF[i])
                      {
                       fdoupd=false; break;
                      }

                  if (fdoupd)
                  {
                   VerifyParams();
                   // For the fIsMW2900Family products, after group creation (826) the anchor
                   // window, the last token of the value, becomes current and selected. After 827
                   // every member but the first is deselected and the first becomes current.
                   if (ProdConfig !=null && ProdConfig.fIsMW2900Family)
                   {
                    if (ParamID == 826)
                    {
                     try{
                          String[] parms=((String)ParamValue).split(" ");
                          int anchorWin=Integer.parseInt(parms[parms.length-1]);
                          VirtualPanel.VSetCurrentWindow(anchorWin, true);
                        }catch(Exception e) {}
                    } else
                        if ( ParamID == 827 &&
                             windows != null && windows.length > 0)
                         {
                          for (int idx=1; idx<windows.length; ++idx)
                               VirtualPanel.selectDeselectWindow(windows[idx], false);
                          VirtualPanel.VSetCurrentWindow(windows[0], true);
                         }
                   }
                  }
                 }
             //---------

             if( ParamID == 437 ||
                 ParamID == 449 )
             {
                 // For 437 and 449, an argument of "CURSOR" or one containing "ON" creates the
                 // cursor pad if none exists, using the operation frame's mode as at startup. Any
                 // other argument disposes an existing pad.
                 String args=CmdManager.TCmdArgumentParser(ParamValue);

                 if( args.equals("CURSOR") ||
                     args.contains("ON"))
                 {
                  int getcrs=oper_frame.GetCursorPadMode();
                  boolean flg=false;
                  if (getcrs==2) flg=true;
                  if(pCursorPad==null)
                      pCursorPad =
                      new CursorPad("resources/images/", pRDAgent, WinMenuHandler,
                                    ProdConfig, pCmdManager, VirtualPanel,
                                    pVDManager.GetVDConfigurations(),
                                    WallCmdDispatcher, flg);
                 }
                 else
                 {
                    if ( pCursorPad != null)
                      {  pCursorPad.dispose(); pCursorPad=null; System.gc(); }
                 }
             }

             return rets;
        }

    /**
     * The frames and the panel are moved to the new window first, and their controls are reloaded
     * afterwards so they show that window's properties.
     */
    public void CurrentWindowChanged(int CurrentWindow)
     {
        winprop_frame.SetCurrentWindow(CurrentWindow);
        setup_frame.SetCurrentWindow(CurrentWindow);
        VirtualPanel.VSetCurrentWindow(CurrentWindow);

        winprop_frame.LoadWindowControls(pCmdManager);
        setup_frame.LoadInputControls(pCmdManager);
     }
    }

    /**
     * Turns mouse and layout events from the virtual panel into undo states, full-screen toggles
     * and dispatcher calls.
     */
    private class VirtualPanelEventHandler implements FortePanelEvent
    {
      int mevX, mevY, xfst, yfst, CursorType=0, PrevID=0;

      VirtualPanelEventHandler()   {   }

      public void PanelMouseStatus(ForteVirtualWindowPanel pVPanel,
                                   int winnum, MouseEvent mev)
      {
        // PrevID holds the previous event ID, so the undo state is pushed only on the first drag
        // event of a run, and never for a locked window.
        int curID=mev.getID();
        //
        // Push the undo state once when dragging of an unlocked
        // window starts
        //
        if (curID==mev.MOUSE_DRAGGED && curID != PrevID &&
            (WLockStatus&(1<<(winnum-1))) == 0)
            pUndoManager.PushCurrentState();
        PrevID=curID;
        // A double click toggles full-screen mode through the window menu handler.
        if (curID==mev.MOUSE_CLICKED && mev.getClickCount() >= 2)
        {
            WinMenuHandler.FullScreenModeToggle(0, "");
        }
      }
 
      public void CurrentWindowChanged(ForteVirtualWindowPanel pVPanel, int winnum)
      {
          WallCmdDispatcher.CurrentWindowChanged(winnum);
      }

      public void WindowGroupConstraintsChanged(ForteVirtualWindowPanel pVPanel,
                                                int grpid,
                                                int wx, int wy,
                                                int vwidth, int vheight,
                                                boolean fupdate)
     {
         // While the group is being moved (fupdate false), 828 is sent with the group ID as the
         // window and the rectangle as the value. The final update sends ID 0 for window 0, which
         // still records and verifies that ID.
         if (!fupdate)
             WallCmdDispatcher.ParameterChanged(WINPROP_COMPID,
                                                grpid, 828,
                                                new int [] {wx, wy, vwidth, vheight});
         else
             WallCmdDispatcher.ParameterChanged(WINPROP_COMPID, 0, 0, null);
     }

     public void WindowConstraintsChanged(ForteVirtualWindowPanel pVPanel, int winnum,
                                          int wx, int wy, int vwidth, int vheight,
                                          boolean fupdate)
      {
         // The undo manager is disabled around the dispatch, so the PushCurrentState that
         // ParameterChanged makes for ID 801 runs while it is disabled. The full-screen flag is
         // reset because the window's geometry changed.
         pUndoManager.SetEnabled(false);
         WinMenuHandler.ResetFullScreenFlag();

         if (!fupdate)
             WallCmdDispatcher.ParameterChanged(WINPROP_COMPID, winnum,
                                                801,
                                                new int [] {wx, wy, vwidth, vheight});
         else
             WallCmdDispatcher.ParameterChanged(WINPROP_COMPID, winnum, 0, null);
         pUndoManager.SetEnabled(true);
      }
    }

}
