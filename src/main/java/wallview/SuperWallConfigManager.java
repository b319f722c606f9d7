/*
 * Runs a small Swing utility that edits a multi-region wall configuration, stores it as a
 * properties file and then pushes each region's output layout to its processor. The Config button
 * handler loads the stored properties and passes them to CreateConfiguration, a three-step dialog
 * wizard. It then writes the result back to the same file and starts a SynchHandler thread. The
 * wizard keeps its state in the shared fields ProcListBuf, ModelNameBuf and ContPanelBuf, all
 * indexed by region in row-major order, and SynchHandler later reads ProcListBuf from the same
 * instance. Each region panel connects to its processor when an IP address is entered and offers
 * layout choices for the detected model, while the outer handler keeps the combined layout label
 * current.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.SimTerminal;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as the ActionListener for every button it creates and for each region panel's layout combo
 * box, telling them apart by action command string in actionPerformed.
 */
public class SuperWallConfigManager implements ActionListener
{
   //Constants
   static final String VER_STR = "v.1.0";
   /**
    * Read at the start of each configuration edit and overwritten when a wizard run finishes; as a
    * relative name it resolves against the process working directory.
    */
   static final String CFG_FILENAME = "superwall.config";  //default configuration file name
   /**
    * Opened and copied line by line into a log window when the Error Log button is pressed.
    */
   static final String ERR_LOG_FILENAME = "swservlog.txt"; //default server log file
   /**
    * Passed unchanged to Runtime.exec, so it is resolved the way the platform resolves a bare
    * command name.
    */
   static final String SW_APP_NAME = "SuperWallServer.exe";  //external server process name
   /**
    * Shown in the total layout label and in a region's model label when no value is available;
    * step 2 of the wizard will not continue while the total label holds this text, so it must
    * differ from every real "V x H" string.
    */
   static final String BLANK_STR = "---";                   //applied in case of the invalid configuration
   //Members
   String ProcListBuf[];
   /**
    * Parallel to ProcListBuf, which holds each region's IP address at index row*columns+column;
    * entry n here holds the model name shown by region n+1's panel, or BLANK_STR if that panel
    * never connected.
    */
   String ModelNameBuf[];
   JTextField IPAddressBox;
   /**
    * Holds the combined layout as "vertical x horizontal" from GetTotalSuperWallConfig, or
    * BLANK_STR.
    */
   JLabel SWConfigLabel;    //total config label
   /**
    * Region panels indexed [row][column]; recreated in step 2 of every wizard run, and null before
    * the first run, in which case GetTotalSuperWallConfig yields BLANK_STR.
    */
   SWConfigContPanel ContPanelBuf[][];
   /**
    * Gate for actionPerformed: false until the constructor finishes, and briefly false while
    * CreateConfiguration presets combo selections, so those programmatic selections are not
    * handled as user actions; the label is recomputed once all panels exist.
    */
   private boolean fEventsAllowed;
   String ImagePath;
   //Internal action commands
   static final String DELIPBTN_ACTSTR = "_delipbtnacstr_";
   static final String ADDIPBTN_ACTSTR = "_addipbtnacstr_";
   /**
    * Shared by every region panel's combo box; the panel itself and this class both receive it,
    * the panel to redraw its position grid and this class to refresh the total layout label.
    */
   static final String CFGPANEL_ACTSTR = "_cfgpnlacst_r";
   //Configuration property keys
   public static final String SW_PROPKEY_VWIN_COUNT = "WIN_COUNT";
   public static final String SW_PROPKEY_CONFIG_HORIZ = "SUPER_WALL_HORIZ";
   public static final String SW_PROPKEY_CONFIG_VERT = "SUPER_WALL_VERT";
   public static final String SW_PROPKEY_WALL_COUNT = "WALL_COUNT";
   /**
    * Stored as rows*10+columns, e.g. 2 rows by 2 columns gives 22; decoding with /10 and %10 needs
    * both counts to be single digits, and step 1 caps the region product at four.
    */
   public static final String SW_PROPKEY_WALL_LAYOUT = "SUPER_WALL_LAYOUT";
   /**
    * Followed by the 1-based window number, e.g. VWIN_3, and paired with WIN_COUNT, which records
    * how many such keys exist.
    */
   public static final String SW_PROPKEY_VWIN_BASE = "VWIN_";

   //User Interface
   JButton ServerCtrBtn;
   JButton ExitBtn;
   JButton ConfigBtn;
   JButton ErrLogBtn;
   JPanel StatPanel;
   JLabel StatLabel;
   JTextArea CfgInfoArea;
   JFrame MainContFrame;

   //Constructors
   SuperWallConfigManager(String ImgPath)
   {
	// fEventsAllowed is set only after the frame is shown, so no handler runs before all buttons
	// exist; an exception anywhere here leaves the constructor quietly, with events still blocked.
	try
	{
      ImagePath = ImgPath;
      IPAddressBox = new JTextField();

      //SubPanel #1
      SWConfigLabel = new JLabel();
      SWConfigLabel.setForeground(SetupControlFrame.FLabelColor);

      ServerCtrBtn = new JButton();
      ServerCtrBtn.addActionListener(this);
      ServerCtrBtn.setActionCommand("_srvctrbtnacstr_");
      ServerCtrBtn.setMinimumSize(new Dimension(65,21));
      ServerCtrBtn.setPreferredSize(new Dimension(65,21));

      ErrLogBtn = new JButton("Error Log");
      ErrLogBtn.addActionListener(this);
      ErrLogBtn.setActionCommand("_erlgbtnacstr_");
      ErrLogBtn.setVisible(false);

      //SubPanel #4
      ExitBtn = new JButton("Exit");
      ExitBtn.addActionListener(this);
      ExitBtn.setActionCommand("_xtbtnacstr_");

      ConfigBtn = new JButton("SuperWall Configuration");
      ConfigBtn.addActionListener(this);
      ConfigBtn.setActionCommand("_cfgbtnacstr_");

      MainContFrame = new JFrame(" SuperWall Configuration Utility ");
      // Disposing closes only this window; the Exit button likewise only shows a warning and does
      // not end the process.
      MainContFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      MainContFrame.setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath,"logo_icon.gif")));
      StatPanel = new JPanel();
      StatPanel.setBorder(
         BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white,
         new Color(124, 124, 124), new Color(178, 178, 178)));
      StatPanel.setMinimumSize(new Dimension(15,15));
      StatPanel.setPreferredSize(new Dimension(15,15));
      StatLabel = new JLabel();
      StatLabel.setHorizontalAlignment(SwingConstants.LEFT);
      StatLabel.setMinimumSize(new Dimension(150,21));
      StatLabel.setPreferredSize(new Dimension(150,21));
      JPanel upperpnl = new JPanel(new GridBagLayout()); // Upper panel layout
      upperpnl.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,
         new Color(103, 101, 98), new Color(148, 145, 140)),
         BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      upperpnl.add(StatPanel,
         new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 10, 5), 0, 0));
      upperpnl.add(StatLabel,
         new GridBagConstraints(1, 0, 1, 1, 30, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 5, 10, 0), 0, 0));
      upperpnl.add(ErrLogBtn,
         new GridBagConstraints(2, 0, 1, 1, 100, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(10, 5, 10, 10), 0, 0));
      upperpnl.add(ServerCtrBtn,
         new GridBagConstraints(3, 0, 1, 1, 0, 0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(10, 5, 10, 5), 0, 0));

      //SubPanel #2
      CfgInfoArea = new JTextArea();
      // Matching the content pane colour makes the read-only text area look like part of the panel
      // rather than an input field.
      CfgInfoArea.setBackground(MainContFrame.getContentPane().getBackground());
      CfgInfoArea.setEditable(false);
      CfgInfoArea.setLineWrap(true);
      CfgInfoArea.setWrapStyleWord(true);
      CfgInfoArea.setForeground(new Color(0,0,164));
      CfgInfoArea.setMinimumSize(new Dimension(150,90));
      CfgInfoArea.setPreferredSize(new Dimension(150,90));

      //Panel wrapper
      JPanel cfginfopanel=new JPanel(new GridBagLayout());
      cfginfopanel.setBorder(new TitledBorder(" Server's Configuration"));
      cfginfopanel.add(CfgInfoArea,
         new GridBagConstraints(0, 0, 1, 1, 1, 1,
         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(2, 5, 5, 5), 0, 0));

      //SubPanel #3
      JPanel lowerpanel=new JPanel(new GridBagLayout());
      lowerpanel.add(ConfigBtn,new GridBagConstraints(0,0,1,1,1,0,
         GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,5,10,5),0,0));
      lowerpanel.add(ExitBtn,new GridBagConstraints(0,0,1,1,1,0,
         GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,10,10,5),0,0));

      JPanel innercontpanel=new JPanel(new GridBagLayout());
      innercontpanel.add(lowerpanel,
          new GridBagConstraints(0,0,1,1,1,0,
          GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(15,15,15,15),0,0));
      MainContFrame.setSize(450, 100);
      MainContFrame.getContentPane().add(innercontpanel, BorderLayout.CENTER);
      //Display the MainContFrame Frame
      ForteMediaWall.CenterFrame(MainContFrame,null);
      MainContFrame.setVisible(true);
      fEventsAllowed = true;
	}
	catch(Exception e)
	{}
   }

   //Stops the server
   private boolean StopServer()
   {
      // Sends the exit command to the locally hosted server with a 3 second connect timeout and
      // connection-failure messages suppressed, then waits 1.5 seconds before asking
      // IsServerRunning whether it stopped.
      TCmdProcessor pCmdProc = new TCmdProcessor(null);
      pCmdProc.SetFullPath("http://localhost/goform/MiloGoForm/MiloGoForm",-1);
      pCmdProc.SetConnectTimeout(3000);
      pCmdProc.SetFailedConnectStatusMessageEnabled(false);
      pCmdProc.DirectCmdExecute(".SW_EXIT");
      WallView.TDelay(1500);
      return (IsServerRunning() == false);
   }

   //Tries to load external app
   private boolean StartServer()
   {
      // Launches the external server and blocks the calling thread for 7 seconds to let it come
      // up; a launch exception is reported in a dialog and returns false without touching the
      // Error Log button.
      try
      {
         Runtime.getRuntime().exec(SW_APP_NAME);
         WallView.TDelay(7000);
      }
      catch(Exception e)
      {
         JOptionPane.showMessageDialog
            (MainContFrame, " Failed to start the server, reason: " + e.getMessage(),
            " Start Server ", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      boolean fRunning = IsServerRunning();
      // The Error Log button is shown only when the server is not found running after the start
      // attempt, giving access to its log file.
      ErrLogBtn.setVisible(! fRunning);
      return fRunning;
   }

   private boolean IsServerRunning()
   {
      return false;
   }

   //Synch handler
   class SynchHandler implements Runnable
   {
      /**
       * Configuration just written by the Config button handler; run reads each region's
       * MW_<n>_HORIZ and MW_<n>_VERT values from it.
       */
      Properties CfgProp;
      /**
       * Starts its own thread at once, so constructing the object is all the caller does; the
       * region synchronization, with its long reboot waits, then runs outside the action handler's
       * thread.
       */
      SynchHandler(Properties CfgProp)
       {
          this.CfgProp = CfgProp;
          (new Thread(this)).start();
       }
      /**
       * Builds one Dimension per entry of ProcListBuf, with width from MW_<n>_HORIZ and height
       * from MW_<n>_VERT for n from 1; a missing or non-numeric value throws before any region is
       * contacted and is reported in an error dialog.
       */
      public synchronized void run()
      {
         try
         {
            // Sized from the outer ProcListBuf, so CreateConfiguration must already have filled it
            // with the same region count that CfgProp describes.
            Dimension RgnResBuf[] = new Dimension[ProcListBuf.length];
            for(int i=1;i<=RgnResBuf.length;i++)
               RgnResBuf[i - 1] = new Dimension(
                  Integer.parseInt(CfgProp.getProperty("MW_" + i + "_HORIZ")),
                  Integer.parseInt(CfgProp.getProperty("MW_" + i + "_VERT")));
            SynchronizeRegionSettings(ProcListBuf,new TCmdProcessor(GetCmdVector()),RgnResBuf);
         }
         catch(Exception e)
         {
             JOptionPane.showMessageDialog
               (MainContFrame,
                " Failed to synchronize settings between the regions, reason: " + e.getMessage(),
                " Settings Synchronization ",JOptionPane.ERROR_MESSAGE);
          }
      }
   }

    //processes reconfiguration and reboot for all the regions
   private static void SynchronizeRegionSettings
      (String regipaddressbuf[], TCmdProcessor pCmdProc,Dimension RgnResBuf[])
    {
        // Opens a read-only log window bound to the same command processor and checks each region
        // in order. Regions whose output size differs from RgnResBuf are reset and rebooted, and
        // the rebooted ones are then polled until they answer. Any exception, including an unknown
        // device at one address, ends the whole pass, so regions earlier in the list may already
        // be rebooting while later ones stay unchanged.
        final String SETTINGS_FILE_NAME = "export.txt";
        SimTerminal logterm = new SimTerminal("resources/images/", "", " Configuration validation ",
            pCmdProc);
        logterm.SetLogPipeEnabled(true);
        logterm.SetLogCheckBoxVisible(false);
        logterm.SetClearButtonVisible(false);
        logterm.SetReadOnly(true);
        logterm.setSize(550, 400);
        logterm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        ForteMediaWall.CenterFrame(logterm, null);
        logterm.setVisible(true);

        //Suppress failed connection messages
        pCmdProc.SetFailedConnectStatusMessageEnabled(false);

        //Try to connect to all the regions and reboot if the output configuration differs
        try
        {
            // One flag per region, set only for regions that were sent a reset, so the wait loop
            // below polls no others.
            boolean needrebootbuf[] = new boolean[regipaddressbuf.length]; //false - default
            for (int i = 0; i < regipaddressbuf.length; i++)
            {
                ProductConfiguration ProdConfig = new ProductConfiguration();
                WallView.GetProductConfiguration(pCmdProc, regipaddressbuf[i], ProdConfig);
                // A ProductID of 0 after the lookup is treated as no device answering at that
                // address.
                if (ProdConfig.ProductID == 0)
                    throw new Exception("unknown device at: " + regipaddressbuf[i]);
                CmnCmdManager pCmdManager = new CmnCmdManager(pCmdProc, ProdConfig);
                pCmdManager.ReadSystemProperties();
                //Target prompt
                String cmds = "pritop ";
                for (int j = 1; j <= ProdConfig.TotalWindows; j++)
                    cmds += j + " ";
                pCmdProc.DirectCmdExecute(cmds.trim());
                //Process request
                if(RgnResBuf[i].height != pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY") ||
                   RgnResBuf[i].width != pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY")
                  )
                {
                    needrebootbuf[i] = true;
                    logterm.AddLogLine("Setting region " + (i + 1) + " output configuration to " +
                                          RgnResBuf[i].height + " x " + RgnResBuf[i].width);
                    //Apply new configuration
                    String rets = pCmdManager.SetParam(440,
                                                          new int[] {RgnResBuf[i].height,RgnResBuf[i].width});
                    if(rets != null)
                     logterm.AddLogLine(rets);
                    //Ask to reboot
                    logterm.AddLogLine("Rebooting region " + (i + 1) + "...");
                    // Reset request only; readiness is polled after every region has been
                    // processed, not here.
                    pCmdProc.DirectCmdExecute("sysrst");
                }
             }
             //Restore connection timeout and wait for reboot if necessary
             pCmdProc.SetConnectTimeout(3000);
             for (int i = 0; i < regipaddressbuf.length; i++)
                if (needrebootbuf[i])
                {
                    // Up to 25 attempts per rebooting region, each a ping under the 3 second
                    // connect timeout followed by a 15 second pause on failure, about 450 seconds
                    // at most; running out of attempts is not treated as an error.
                    for (int j = 1; j <= 25; j++)  //The timeout will be 25 * (3 sec + 15 sec) ~= 450 sec
                    {
                        // The host is set before each ping so that the ping targets this region.
                        pCmdProc.SetHost(regipaddressbuf[i]);
                        logterm.AddLogText("Waiting for region " + (i + 1) + " to finish rebooting...");
                        if (pCmdProc.DoPing())
                        {
                            logterm.AddLogLine("Done.");
                            break;
                        }
                        else
                            logterm.AddLogLine("");
                        WallView.TDelay(15000); //wait for the transport timeout
                    }
                }
        }
        catch (Exception e)
        {
            // The log window stays open behind the modal error dialog and is hidden only after
            // that dialog is dismissed.
            logterm.AddLogLine("Validation has failed, reason: " + e.getMessage());
            JOptionPane.showMessageDialog(logterm, " Validation has failed",
                " Configuration validation ", JOptionPane.ERROR_MESSAGE);
            logterm.setVisible(false);
            return;
        }
        JOptionPane.showMessageDialog(logterm, " Validation has been successful",
            " Configuration validation  ", JOptionPane.INFORMATION_MESSAGE);
        logterm.setVisible(false);
        return;
    }

   //Instance method, Provides data for external caller
   public Properties CreateConfiguration //Returns configuration or null in the cancel case
      (Properties InCfgProp, //Used as an input for the editing
       Component dlgowner
      )
   {
      // Runs a three-step modal wizard: region geometry, then per-region addresses and layouts,
      // then window binding through SuperWallWindowMapper. When InCfgProp is non-null it pre-fills
      // each step. Cancel or closing at step 1 or 2, or a non-YES result from step 3, returns
      // null. On success the properties hold the layout, each region's address, model, size and
      // grid position, and the window map with priorities.
      Object dlgoptions[] = {"Next", "Cancel"};   //set dialog's options
      Properties ConfigProp = new Properties();

      JPanel MainContPanel = new JPanel(new GridBagLayout());

      MainContPanel.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,
         new Color(103, 101, 98), new Color(148, 145, 140)),
         BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      JPanel contpanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,20));
      JFormattedTextField rowcountbox = new JFormattedTextField(NumberFormat.getIntegerInstance());
      JFormattedTextField colcountbox = new JFormattedTextField(NumberFormat.getIntegerInstance());
      //Prepare
      int swgeom = 0;
      if(InCfgProp != null)
      {
         // Decodes the stored layout, e.g. 21 gives 2 rows, 1 column and room for 2 addresses; the
         // key must be present and numeric for parseInt.
         swgeom = Integer.parseInt(InCfgProp.getProperty(SW_PROPKEY_WALL_LAYOUT));
         ProcListBuf = new String[(swgeom / 10) * (swgeom % 10)];
         ModelNameBuf = new String[ProcListBuf.length];
         rowcountbox.setValue(new Integer(swgeom / 10));
         colcountbox.setValue(new Integer(swgeom % 10));
         for(int i=0;i<ProcListBuf.length;i++)
         {
            String stemp = InCfgProp.getProperty("MW_" + (i + 1) + "_IP_ADDR");
            // Stops at the first missing address, leaving that entry and all later ones null so
            // their panels start blank.
            if(stemp == null) break;
            ProcListBuf[i] = stemp;
         }
      }
      else
      {
         // Default geometry for a new configuration: 1 row by 2 columns, the smallest layout step
         // 1 accepts.
         rowcountbox.setValue(new Integer(1));
         colcountbox.setValue(new Integer(2));
      }

      rowcountbox.setMinimumSize(new Dimension(30,21));
      rowcountbox.setPreferredSize(new Dimension(30,21));
      rowcountbox.setMinimumSize(new Dimension(30,21));
      rowcountbox.setHorizontalAlignment(JTextField.RIGHT);
      colcountbox.setMinimumSize(new Dimension(30,21));
      colcountbox.setPreferredSize(new Dimension(30,21));
      colcountbox.setMinimumSize(new Dimension(30,21));
      colcountbox.setHorizontalAlignment(JTextField.RIGHT);
      contpanel.add(new JLabel("Vertical regions:"));
      contpanel.add(rowcountbox);
      contpanel.add(new JLabel("    Horizontal regions:"));
      contpanel.add(colcountbox);
      contpanel.setBorder(new TitledBorder(" Specify the super wall geometry "));
      MainContPanel.removeAll();
      MainContPanel.add(contpanel,
         new GridBagConstraints(0, 1, 1, 1, 1, 1,
         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(5, 5, 0, 5), 0, 0));

      //Pre step #1
      int RowCnt;
      int ColCnt;
      // Repeats until the rows-times-columns product is between 2 and 4, e.g. 1 x 1 gives 1 and is
      // refused, 2 x 2 gives 4 and passes, 3 x 2 gives 6 and is refused.
      for (; ; )
      {
         int retv = JOptionPane.showOptionDialog(dlgowner, MainContPanel,
            " SuperWall setup: step 1 of 3", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, dlgoptions, null);
         if (retv != JOptionPane.YES_OPTION)
            return null;
         Number numval = (Number)rowcountbox.getValue();
         RowCnt = numval.intValue();
         numval = (Number)colcountbox.getValue();
         ColCnt = numval.intValue();
         int totcnt = RowCnt * ColCnt;
         if(totcnt <= 1)
         {
            JOptionPane.showMessageDialog
               (dlgowner,
                "Super Wall must consist of at least two media wall processors",
                " Super wall geometry ",JOptionPane.WARNING_MESSAGE);
            continue;
         }
         if(totcnt <= 4)
            break;
         JOptionPane.showMessageDialog(dlgowner,
                "Super Wall currently supports only up to four media wall processors total",
                " Super wall geometry ",JOptionPane.WARNING_MESSAGE);
      }
      // Addresses loaded from InCfgProp are kept only when the geometry is unchanged; e.g. a
      // stored 22 re-entered as 2 x 2 keeps all four, while changing to 1 x 3 starts with empty
      // buffers.
      if(InCfgProp == null || (swgeom != ((RowCnt * 10) + ColCnt) ))
      {
         ProcListBuf = new String[RowCnt * ColCnt];
         ModelNameBuf = new String[ProcListBuf.length];
      }

      //Step #1
      MainContPanel.removeAll();
      // Panels are placed in the GridBagLayout at (column, row) and numbered row-major from 1, so
      // in a 2 x 2 wall the panel at row 1, column 0 is region 3.
      ContPanelBuf = new SWConfigContPanel[RowCnt][ColCnt];
      for (int i = 0; i < RowCnt; i++)
         for (int j = 0; j < ColCnt; j++)
         {
            int rgnidx = (i * ColCnt) + j;
            ContPanelBuf[i][j] = new SWConfigContPanel(rgnidx + 1,ProcListBuf[rgnidx]);
            MainContPanel.add(ContPanelBuf[i][j], new GridBagConstraints(j, i, 1, 1, 0, 0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(1, 1, 1, 1), 0, 0));
            //Synch combo selection if is the edit case
            if(InCfgProp != null)
            {
               fEventsAllowed = false;
               ContPanelBuf[i][j].SetSelectedConfig
                  (InCfgProp.getProperty("MW_" + (rgnidx + 1) + "_VERT") + " x " +
                   InCfgProp.getProperty("MW_" + (rgnidx + 1) + "_HORIZ"));
               fEventsAllowed = true;
            }
         }
      JPanel gcontpanel=new JPanel(new BorderLayout());
      JPanel southpanel=new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
      JPanel northpanel=new JPanel(new FlowLayout(FlowLayout.LEFT,10,10));
      JLabel lbinst=new JLabel("For each region: 1. Enter media wall IP address " +
      "and press \"Enter\" to connect. 2. Select desired configuration ");
      lbinst.setForeground(new Color(128,128,128));
      northpanel.add(lbinst);
      southpanel.add(new JLabel("Super wall total layout:"));
      // Computed only after all panels exist; later changes in step 2 reach the label through
      // CFGPANEL_ACTSTR events.
      SWConfigLabel.setText(GetTotalSuperWallConfig());
      southpanel.add(SWConfigLabel);
      gcontpanel.add(MainContPanel,"Center");
      gcontpanel.add(northpanel,"North");
      gcontpanel.add(southpanel,"South");
      for (; ; )
      {
         int retv = JOptionPane.showOptionDialog(dlgowner, gcontpanel,
            " SuperWall setup: step 2 of 3", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, dlgoptions, null);
         if (retv != JOptionPane.YES_OPTION)
            return null;
         //Check first:
         if (SWConfigLabel.getText().equals(BLANK_STR) == true) //invalid configuration
         {
            JOptionPane.showMessageDialog(gcontpanel,
             "Super wall layout is invalid",
             " Super wall geometry ",JOptionPane.WARNING_MESSAGE);
         }
         else
            break;
      }
      //Synchronize and create internal window map
      for(int i=0;i<RowCnt;i++)
         for(int j=0;j<ColCnt;j++)
         {
            int rgnidx = i * ColCnt + j;
            String pinfs[] = ContPanelBuf[i][j].GetWallInfo();
            ProcListBuf[rgnidx] = pinfs[0];
            ModelNameBuf[rgnidx] = pinfs[1];
         }

      //Create and bind windows
      TCmdProcessor pCmdProc = new TCmdProcessor(GetCmdVector());
      pCmdProc.SetConnectTimeout(5000);   //5 sec timeout
      SuperWallWindowMapper pSuperWallWinMapper =
         new SuperWallWindowMapper(pCmdProc, ProcListBuf, ImagePath);
      //Step #2
      if(InCfgProp != null)  //Set previous mapping if applicable
      {
         // A stored map that is missing, malformed or rejected by the mapper is ignored, and step
         // 3 starts without a preset binding.
         try
         {
            int vwincnt = Integer.parseInt(InCfgProp.getProperty(SW_PROPKEY_VWIN_COUNT));
            String invwinmap[] = new String[vwincnt];
            for(int i=0;i<invwinmap.length;i++)
               invwinmap[i] = InCfgProp.getProperty(SW_PROPKEY_VWIN_BASE + (i + 1));
            pSuperWallWinMapper.SetWindowBindingMap(invwinmap);
         }
         catch(Exception e)
         {}
      }
      // Step 3's dialog is owned by the main frame rather than by dlgowner.
      int retv = pSuperWallWinMapper.ShowSetupDialog
         (MainContFrame, " SuperWall setup: step 3 of 3 ", "Specify global and regional windows");
      if (retv != JOptionPane.YES_OPTION)
         return null;

      //Store configuration
      ConfigProp.setProperty(SW_PROPKEY_WALL_COUNT, String.valueOf(ProcListBuf.length));
      ConfigProp.setProperty(SW_PROPKEY_WALL_LAYOUT, String.valueOf((RowCnt * 10) + ColCnt));
      for (int i = 0; i < ProcListBuf.length; i++)
      {
         ConfigProp.setProperty("MW_" + (i + 1) + "_IP_ADDR", ProcListBuf[i]);
         ConfigProp.setProperty("MW_" + (i + 1) + "_MODEL_NAME", ModelNameBuf[i]);
      }
      // Derives the total again from the panels and splits "V x H" on 'x' and space, e.g. "4 x 6"
      // gives 4 for SUPER_WALL_VERT and 6 for SUPER_WALL_HORIZ.
      StringTokenizer stkn = new StringTokenizer(GetTotalSuperWallConfig(), "x ");
      ConfigProp.setProperty(SW_PROPKEY_CONFIG_VERT, stkn.nextToken());
      ConfigProp.setProperty(SW_PROPKEY_CONFIG_HORIZ, stkn.nextToken());
      for (int i = 0; i < RowCnt; i++)
         for (int j = 0; j < ColCnt; j++)
         {
            // x is the first number of the selected item (vertical) and y the second (horizontal);
            // _X records the 1-based row and _Y the 1-based column.
            Point rgcfg = ContPanelBuf[i][j].GetSelectedConfig();
            int ind = (i * ColCnt) + j + 1;
            ConfigProp.setProperty("MW_" + ind + "_VERT", String.valueOf(rgcfg.x));
            ConfigProp.setProperty("MW_" + ind + "_HORIZ", String.valueOf(rgcfg.y));
            ConfigProp.setProperty("MW_" + ind + "_X", String.valueOf(i + 1));
            ConfigProp.setProperty("MW_" + ind + "_Y", String.valueOf(j + 1));
         }
      String vwinmap[] = pSuperWallWinMapper.GetWindowBindingMap();
      ConfigProp.setProperty(SW_PROPKEY_VWIN_COUNT, String.valueOf(vwinmap.length));
      for (int i = 0; i < vwinmap.length; i++)
      {
         // Priorities follow the binding order, so window 1 gets priority 1.
         ConfigProp.setProperty(SW_PROPKEY_VWIN_BASE + (i + 1), vwinmap[i]);
         ConfigProp.setProperty("VW_" + (i + 1) + "_PRIORITY", String.valueOf(i + 1)); //set with natural values
      }
      return ConfigProp;
   }

   //Returns total config string
   private String GetTotalSuperWallConfig()
   {
      // Sums the vertical sizes of the first column's regions and the horizontal sizes of the
      // first row's regions, e.g. a 2 x 2 wall of "2 x 3" regions gives "4 x 6". A panel with no
      // selection makes GetSelectedConfig return null; that, or a null ContPanelBuf, ends in the
      // catch with BLANK_STR.
      int yc = 0;
      int xc = 0;
      try
      {
      for (int i = 0; i < ContPanelBuf.length; i++)
         xc += ContPanelBuf[i][0].GetSelectedConfig().x;
      for (int i = 0; i < ContPanelBuf[0].length; i++)
         yc += ContPanelBuf[0][i].GetSelectedConfig().y;
      return xc + " x " + yc;
      }
      catch(Exception e)
      {
         return BLANK_STR;
      }
   }

   //Handles user actions
   public void actionPerformed( ActionEvent event)
   {
      // Drops every event while the gate is closed, button presses as well as combo events.
      if(fEventsAllowed == false) return;

      String jst = event.getActionCommand();
      // The four buttons are matched through their own action commands and the region combos
      // through CFGPANEL_ACTSTR; an unmatched command falls through and does nothing.
      if(jst.equals(ErrLogBtn.getActionCommand()))
      {
         try
         {
            SimTerminal logterm = new SimTerminal("resources/images/","", " Log File", null);
            logterm.SetLogPipeEnabled(true);
            logterm.SetLogCheckBoxVisible(false);
            logterm.SetClearButtonVisible(false);
            logterm.setSize(450,350);
            logterm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            ForteMediaWall.CenterFrame(logterm,null);  //refresh frame coordinates
            // Every line of the log file is copied into the window before it is made read-only and
            // shown; a missing file reaches the catch and is reported instead.
            BufferedReader lfreader = new BufferedReader(new FileReader(ERR_LOG_FILENAME));
            String line;
            while((line = lfreader.readLine()) != null)
               logterm.AddLogLine(line);
            lfreader.close();
            logterm.SetReadOnly(true);
            logterm.setVisible(true);
         }
         catch(Exception e)
         {
            JOptionPane.showMessageDialog(MainContFrame,
               " Failed to read log file, reason: " + e.getMessage(),
               " Open Log file ",JOptionPane.ERROR_MESSAGE);
         }
         return;
      }
      if(jst.equals(ExitBtn.getActionCommand()))
      {
          JOptionPane.showMessageDialog(null, "In order to terminate this application, " +
              "You must close the browser page", " Close Application Warning", JOptionPane.WARNING_MESSAGE);

          return;
      }
      // Raised by any region's combo box, so the total label follows each layout selection made in
      // step 2.
      if(jst.equals(CFGPANEL_ACTSTR))
      {
         SWConfigLabel.setText(GetTotalSuperWallConfig());
         return;
      }
      if(jst.equals(ServerCtrBtn.getActionCommand()))
      {
         if(IsServerRunning() == false)
            StartServer();
         else
            StopServer();
         return;
      }

      // An empty or unreadable file becomes null, which makes the wizard start a new configuration
      // instead of editing the stored one.
      if(jst.equals(ConfigBtn.getActionCommand()))
      {
         Properties incfgprop = new Properties();
         try
         {
            incfgprop.load(new FileInputStream(CFG_FILENAME));
            if(incfgprop.size() == 0)
               incfgprop = null;
         }
         catch(Exception e)
         {
               incfgprop = null;
         }
         Properties newcfgprop = CreateConfiguration(incfgprop,MainContFrame);
         if(newcfgprop != null)
         {
            if(IsServerRunning() == true)  //Stop previous instance if necessary
            {
                   StopServer();
            }
            //Write configuration
            try
            {
               // The file is written before any region is contacted, so the new configuration
               // stays stored even if synchronization later fails; a write failure is reported and
               // no synchronization starts.
               newcfgprop.store(new FileOutputStream(CFG_FILENAME),"Super Wall Configuration");
               JOptionPane.showMessageDialog
                ( MainContFrame,
                  " Configuration file \"" + CFG_FILENAME + "\" has been updated successfully",
                  " Super Wall Configuration ", JOptionPane.INFORMATION_MESSAGE);
               //Synchronize settings of all regions
               new SynchHandler(newcfgprop);
            }
            catch(Exception e)
            {
               JOptionPane.showMessageDialog
                 (MainContFrame,
                  " Failed to set the new configuration, reason: " + e.getMessage(),
                  " Configuration ",JOptionPane.ERROR_MESSAGE);
            }
         }
         return;
      }
   }

   /**
    * Builds a new table on each call that maps numeric command ids to command names, so every
    * TCmdProcessor receives its own copy; int keys are autoboxed to Integer.
    */
   private Hashtable <Integer,String>GetCmdVector()
   {
      Hashtable CmdVector = new Hashtable<Integer,String>();
      CmdVector.put(800,"winprop");
      CmdVector.put(13,"inprop");
      CmdVector.put(400,"opprop");
      CmdVector.put(439,"sysprop");
      CmdVector.put(440,"SETWALLCONFIG");
      CmdVector.put(603,"sysrst");
      CmdVector.put(32,"rev");
      return CmdVector;
   }

   /**
    * One region tile: entering an IP address and pressing Enter runs ActualizeIP to query the
    * device and fill the layout combo, and choosing a layout redraws the position grid.
    * fActionsEnabled keeps its own handler quiet during construction and while ActualizeIP
    * rebuilds the combo.
    */
   class SWConfigContPanel extends JPanel implements ActionListener
   {
      static final long serialVersionUID = 1l;
      static final String IPBOX_ACTSTR = "_ipadrbxactstr_";
      JComboBox ConfigBox;
      PositionPanel pPosPanel;
      JTextField IPAddrBox = new JTextField();
      JLabel ModelNameLabel;
      boolean fActionsEnabled;

      /**
       * With a non-null address the device is queried inside the constructor, so building the step
       * 2 panels can block for up to the connection timeout per region; fActionsEnabled is still
       * false then, so combo changes made there are ignored by this panel.
       */
      SWConfigContPanel(int rgnum,String ipaddr)
      {
         IPAddrBox.addActionListener(this);
         IPAddrBox.setActionCommand(IPBOX_ACTSTR);
         ModelNameLabel = new JLabel(BLANK_STR);
         ModelNameLabel.setForeground(SetupControlFrame.FLabelColor);
         ConfigBox = new JComboBox<String>();
         ConfigBox.addActionListener(this);
         ConfigBox.addActionListener(SuperWallConfigManager.this);
         ConfigBox.setActionCommand(CFGPANEL_ACTSTR);
         ConfigBox.setEnabled(false);
         pPosPanel = new PositionPanel(3);

         setLayout(new GridBagLayout());
         setBorder(new LineBorder(new Color(161,161,161),1));
         add(new JLabel("Region " + rgnum),
             new GridBagConstraints(0, 0, 1, 1, 100, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 12, 0, 5), 0, 0));
         add(IPAddrBox,
             new GridBagConstraints(1, 0, 1, 1, 100, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 5, 0, 10), 90, 0));

         add(pPosPanel,
             new GridBagConstraints(0, 1, 2, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5,5,5,5),0,0));

         add(ModelNameLabel,
             new GridBagConstraints(0, 2, 1, 1, 100, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 12, 10, 5), 0, 0));
         add(ConfigBox,
             new GridBagConstraints(1, 2, 1, 1, 100, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 5, 10, 10), 20, 0));

         setPreferredSize(new Dimension(230,195));
         setMinimumSize(getPreferredSize());
         setMaximumSize(getPreferredSize());

         IPAddrBox.setText(ipaddr);
         if(ipaddr != null) ActualizeIP();

         fActionsEnabled = true;
      }

      /**
       * Resets the combo and model label and sets a 1 x 1 position grid, then checks the address
       * syntax and queries the device. Only a ProductID of 11 fills the combo, with the item list
       * chosen by a case-insensitive match on the product name. Each failure path shows a warning
       * and leaves the panel reset.
       */
      private void ActualizeIP()
      {
         // The previous value is restored at the end rather than set to true, so a call made from
         // the constructor leaves the handler disabled until the constructor enables it.
         boolean flag = fActionsEnabled;
         fActionsEnabled = false;
         String ipaddr = IPAddrBox.getText();
         ConfigBox.removeAllItems();
         ConfigBox.setEnabled(false);
         ModelNameLabel.setText(BLANK_STR);
         pPosPanel.Init(new Dimension(1, 1), new Point(), new Dimension(400, 300));
         if (TCmdProcessor.IPAddressParser(ipaddr) == null)
         {
            JOptionPane.showMessageDialog(MainContFrame,
               "Invalid IP address syntax", " IP Address ", JOptionPane.WARNING_MESSAGE);
         }
         else
         {
            ProductConfiguration ProdConfig = new ProductConfiguration();
            TCmdProcessor pCmdProc = new TCmdProcessor(GetCmdVector());
            pCmdProc.SetConnectTimeout(5000);
            pCmdProc.SetFailedConnectStatusMessageEnabled(false);
            WallView.GetProductConfiguration(pCmdProc, ipaddr, ProdConfig);
            // 0 means nothing answered at that address; any other ID besides 11 is rejected, with
            // the product's display name in the warning.
            if (ProdConfig.ProductID != 0) //Connected
            {
                if (ProdConfig.ProductID != 11) //Not a media wall
                {
                    JOptionPane.showMessageDialog(MainContFrame,
                        ProdConfig.ProductFaceName + " is found at " + ipaddr +
                        ". This product is not currently supported in the super wall setup",
                        "Add media wall processor ", JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    ModelNameLabel.setText(ProdConfig.ProductFaceName);
                    String confitems[] = null;
                    if (ProdConfig.ProductName.equalsIgnoreCase("MediaWall 4500"))
                        confitems = SystemSetupFrame.MW4500ConfItems;
                    if (ProdConfig.ProductName.equalsIgnoreCase("MediaWall 4200"))
                        confitems = SystemSetupFrame.MW4200ConfItems;
                    if (ProdConfig.ProductName.equalsIgnoreCase("MediaWall 2900"))
                        confitems = SystemSetupFrame.MW2000ConfItems;
                    ConfigBox.setModel(new DefaultComboBoxModel<String>(confitems));
                    ConfigBox.setEnabled(true);
                }
            }
            else
            {
               JOptionPane.showMessageDialog(MainContFrame,
                   "Unable to connect to a media wall processor at: " + ipaddr, " Add media wall processor ",
                   JOptionPane.WARNING_MESSAGE);
            }
         }
         fActionsEnabled = flag;
      }

      /**
       * Parses the selected "A x B" item into Point(A, B), e.g. "2 x 3" gives (2, 3); with nothing
       * selected the cast yields null, the tokenizer throws and null is returned.
       */
      public Point GetSelectedConfig()
      {
         try
         {
            StringTokenizer stkn = new StringTokenizer((String) ConfigBox.getSelectedItem(), "x ");
            return new Point(Integer.parseInt(stkn.nextToken()), Integer.parseInt(stkn.nextToken()));
         }
         catch(Exception e)
         {
            return null;
         }
      }

      /**
       * Returns the address text as typed and the model label, which is BLANK_STR unless the last
       * ActualizeIP found a supported device.
       */
      public String [] GetWallInfo()
      {
         return new String[] { IPAddrBox.getText(), ModelNameLabel.getText()};
      }

      /**
       * A matching string changes the selection and notifies the combo's listeners, so once
       * construction has enabled it this panel redraws its grid as it would for a user choice.
       */
      public void SetSelectedConfig(String cfgstr)
      {
         ConfigBox.setSelectedItem(cfgstr);
      }

      public void actionPerformed(ActionEvent event)
      {
         String jst = event.getActionCommand();
         if(fActionsEnabled == false)
             return;

         //IP address entered: connect and refresh the region
         if(jst.equals(IPBOX_ACTSTR))
         {
            ActualizeIP();
            return;
         }
         //Configuration box has been changed
         if(jst.equals(CFGPANEL_ACTSTR))
         {
            StringTokenizer stkn = new StringTokenizer((String)ConfigBox.getSelectedItem(), "x ");
            int dvert = Integer.parseInt(stkn.nextToken());
            int dhorz = Integer.parseInt(stkn.nextToken());
            // The first number is the vertical count and the second the horizontal, so "2 x 3"
            // draws a grid 3 wide and 2 high.
            pPosPanel.Init(new Dimension(dhorz,dvert), new Point(),new Dimension(400,300));
            return;
        }
      }
   }
}
