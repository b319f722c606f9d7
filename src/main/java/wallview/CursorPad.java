/*
 * Runs a full-screen mouse pad that mirrors the wall's window layout at pad scale. Mouse moves and
 * drags over it become cursor-position, cursor-shape and window move or resize commands for the
 * wall. A single left click on a permitted window blinks the wall cursor and then switches to RDA
 * mode, where mouse and keyboard input go to that window's source computer through the remote
 * desktop handler. Leaving the inset active area returns to wall control. CurrentRDAWindow,
 * fRDAMode, fVirtualDesktop and ActiveVDConfig carry that mode between the mouse, keyboard and
 * timer handlers, all of which run on the Swing event thread.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.RemoteDesktopHandler;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CursorPad extends JFrame
{
    static final long serialVersionUID=1L;

    CursorPadHandler pCursorPadHandler;
    StandardWinMenuProvider pWinMenuHandler;
    CmnCmdManager pCmdManager;
    /**
     * pMainCmdDispatcher takes service requests such as the window lock mask, the sync counter
     * trigger and the close command. pParamChangeListener is the local FrgControlCmdDispatcher
     * that formats cursor and window commands for pCmdManager.
     */
    ParameterChangeListener pMainCmdDispatcher;
    ParameterChangeListener pParamChangeListener;

    /**
     * Pixel offsets added to every cursor position sent to the wall. UpdateCursor sets them for
     * each cursor shape, so the drawn shape sits in the right place relative to the pad position.
     */
    int xfst=0,yfst=0;
    /**
     * Cursor shape last sent to the wall. UpdateCursor compares against it so that a shape command
     * goes out only when the shape changes.
     */
    int CursorType;

    RemoteDesktopHandler pRdaHandler;
    /**
     * One-based number of the window whose source gets forwarded input; 0 means none.
     * fExtMouseMoveDone is set by one ordinary wall move and cleared whenever RDA mode starts, so
     * mouseMoved re-enters RDA mode only after at least one normal move.
     */
    int CurrentRDAWindow;
    boolean fExtMouseMoveDone;
    /**
     * When true, mouse events go to RdaMouseEvents instead of the wall, and the status dot shows
     * the connection colour.
     */
    boolean fRDAMode;

    ProductConfiguration pProdConfig;
    ForteVirtualWindowPanel pVirtualPanel;

    /**
     * True while CurrentRDAWindow belongs to an enabled VDInfoBuf entry, which ActiveVDConfig then
     * references. As read in this file, each DesktopLayout row holds the window number, grid
     * column, grid row, monitor width, monitor height and source type, and window 0 marks an
     * unused cell.
     */
    boolean fVirtualDesktop;
    VirtualDesktopConfiguration []VDInfoBuf;
    VirtualDesktopConfiguration ActiveVDConfig;

/* keyboard locking state keys transient states */
    int NumLockChange=0;
    /**
     * Each counter is set to 2 when the local lock state is changed to match the remote computer.
     * ValidateLockStateKeyEvent then swallows that many later events of that key, a press and a
     * release, instead of forwarding them.
     */
    int CapsLockChange=0;
    int ScrolLockChange=0;

/* last current mouse pad position */
    Point PadMousePos;

    /**
     * Thickness in pad pixels of the border hit zones that pick a resize cursor, and of the frame
     * drawn around the current window: 40 in annotator mode, otherwise 7.
     */
    private int CursorTypeGap;
    boolean fAnnotMode;

    public CursorPad(String ImgPath,RemoteDesktopHandler pRdaHandler,
        StandardWinMenuProvider WinMenuHandler,ProductConfiguration pProdConfig,
        CmnCmdManager pCmdManager,ForteVirtualWindowPanel pVirtualPanel,
        VirtualDesktopConfiguration []pVDConfig,ParameterChangeListener pMainCmdDispatcher,boolean fAnnotMode)
    {
        this.pRdaHandler=pRdaHandler;
        this.pCmdManager=pCmdManager;
        this.pMainCmdDispatcher=pMainCmdDispatcher;
        this.pProdConfig=pProdConfig;
        this.pVirtualPanel=pVirtualPanel;
        this.fAnnotMode=fAnnotMode;

        if(fAnnotMode) CursorTypeGap = 40;
        else CursorTypeGap = 7;

        // pProdConfig must already be assigned here, because the dispatcher's constructor picks
        // its cursor position command from the product ID.
        pParamChangeListener=new FrgControlCmdDispatcher();

        pWinMenuHandler=WinMenuHandler;
        fRDAMode=false;
        PadMousePos=new Point();

        setUndecorated(true);
        setTitle(" Mouse Pad");
        setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath,"logo_icon.gif")));
        CursorType=Cursor.DEFAULT_CURSOR;

        // CursorPadHandler sizes its rectangle, priority and enable buffers to TotalWindows, so
        // every later window number must fall in 1..TotalWindows.
        pCursorPadHandler=new CursorPadHandler(pProdConfig.TotalWindows,ImgPath);
        addComponentListener(new CursorPadAdapter());
        // The frame is shown and maximized before the aspect ratio is computed, so the panel
        // already has its real size. With a zero size SetAspectRatio leaves both ratios at 1.
        setSize(800,600);
        setVisible(true);
        setExtendedState(MAXIMIZED_BOTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pCursorPadHandler.pPadPanel,BorderLayout.CENTER);
        validate();

        // The ratios are wall output resolution divided by panel size; for example, a 3840x2160
        // wall on a 1920x1080 panel gives 2.0 on each axis. This has to come before
        // InitCursorPanel, because SetWinRect divides the wall rectangles by these ratios.
        pCursorPadHandler.SetAspectRatio(AdvancedMediaWall.GetOutputResolution(pProdConfig,pCmdManager));
        InitCursorPanel();
        toFront();

        fVirtualDesktop=false;
        // Runs after the pad is shown, so the warning dialog for an unreachable computer has
        // CursorPad as its parent.
        InitVirtualDesktop(pVDConfig);

    // try to reset all locking state keys back to standard
        try
        {
           // Starts with all three lock keys off. setLockingKeyState throws on platforms that
           // cannot set them; the catch only prints the reason and construction goes on.
           Toolkit pTlk=Toolkit.getDefaultToolkit();
           pTlk.setLockingKeyState(KeyEvent.VK_CAPS_LOCK, false);
           pTlk.setLockingKeyState(KeyEvent.VK_NUM_LOCK, false);
           pTlk.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK,false);
        }
        catch (Exception e)
        {
           System.out.println("Error: Can not reset locking keys state, reason: " + e.getMessage());
        }
    }

    /**
     * Keeps the given array as VDInfoBuf and, for each enabled entry, asks the remote computer at
     * its address for desktop and primary monitor sizes. A null array leaves virtual desktops off
     * for the whole session.
     */
    private void InitVirtualDesktop(VirtualDesktopConfiguration []pVDConfig)
    {
        VDInfoBuf=pVDConfig;
        if(VDInfoBuf!=null)
        {
           for(int i=0;i<pVDConfig.length;i++)
           {
              if(VDInfoBuf[i].IsEnabled==true)
              {//obtain resolution and primary monitor info
               Properties RdaProp =null;
               // Up to 10 attempts; the loop stops at the first non-null reply.
               for(int j=0;j<10;j++)
               {
                  RdaProp=pRdaHandler.ObtainRDAInfo(VDInfoBuf[i].IpAddrStr);
                  if(RdaProp!=null) break;
               }
               if(RdaProp!=null)
               {
                  // Each resolution property is read as two space-separated integers, width then
                  // height, for example "3840 1080".
                  StringTokenizer stkn=new StringTokenizer(RdaProp.getProperty("RDA_DESKTOP_RESOLUTION")," ");
                  VDInfoBuf[i].PixelResolution=new Dimension(Integer.parseInt(stkn.nextToken()),Integer.parseInt(stkn.nextToken()));
                  stkn=new StringTokenizer(RdaProp.getProperty("RDA_PRIMARY_RESOLUTION")," ");
                  int pmwidth=Integer.parseInt(stkn.nextToken());
                  int pmheight=Integer.parseInt(stkn.nextToken());
                  // Every layout row gets the primary monitor's size, so each monitor of the
                  // extended desktop is treated as being that size in the offset and exit
                  // calculations.
                  for(int j=0;j<VDInfoBuf[i].DesktopLayout.length;j++)
                  {
                     VDInfoBuf[i].DesktopLayout[j][3]=pmwidth;
                     VDInfoBuf[i].DesktopLayout[j][4]=pmheight;
                  }
               }
               else
               {
                  // A disabled entry is skipped later by the virtual desktop detection in the
                  // blink timer.
                  VDInfoBuf[i].IsEnabled=false;
                  JOptionPane.showMessageDialog(CursorPad.this,"Remote computer at: " + VDInfoBuf[i].IpAddrStr +
                  " registered with extended desktop manager, failed to respond after 10 attempts\n"+
                  "This extended desktop will be disabled"," Extended Desktop Manager",JOptionPane.WARNING_MESSAGE);
               }
              }
           }
        }
    }

    /**
     * Turns cursor and window requests into command manager calls. STANDARD_CMD sends a single
     * parameter; DIRECT_MIXED_CMD queues a window geometry command together with a cursor position
     * and runs them as one batch.
     */
    private class FrgControlCmdDispatcher implements ParameterChangeListener
    {
        public static final int STANDARD_CMD=0;
        public static final int DIRECT_MIXED_CMD=1;
        String ParkedOnPath;
        int CmdID;
        Point LastCursorPosition;

        FrgControlCmdDispatcher()
        {
          ParkedOnPath="";
          LastCursorPosition=new Point();
          // Products 10 and 11 use command 451 for the cursor position, others use 438. This
          // matches CursorPosCmdId in CursorPadHandler.
          if(pProdConfig.ProductID==10 || pProdConfig.ProductID==11)
          {
             CmdID=451;
          }
          else CmdID=438;
        }

        @Override
        public void CurrentWindowChanged(int CurrentWindow){}

        @Override
        public String ParameterChanged(int CompID,int CurrentWindow,int ParamID,Object ParamValue)
        {
           String rets=null;
           switch(CompID)
           {
           case STANDARD_CMD:
           switch(ParamID)
           {
           // Commands 437 and 450 carry the cursor shape. Product 11's " 1 " prefix is already
           // built into the value by UpdateCursor.
           case 437:
           case 450:
                rets=pCmdManager.SetParam(ParamID,CmdManager.TCmdArgumentParser(ParamValue));
                break;
           case 438:
           case 451:
           {
                // Product 11 gets " 1 " in front of the cursor coordinates; other products send
                // the formatted value alone.
                if(pProdConfig.ProductID==11)
                    rets=pCmdManager.SetParam(ParamID," 1 " + CmdManager.TCmdArgumentParser(ParamValue));
                else rets=pCmdManager.SetParam(ParamID,CmdManager.TCmdArgumentParser(ParamValue));
           }
           }
           break;
           case DIRECT_MIXED_CMD:
           {
                // Expects six ints in wall pixels: window x, y, width and height, then cursor x
                // and y. A shorter array throws ArrayIndexOutOfBoundsException.
                int []cmdprms=(int[])ParamValue;
                TCmdProcessor pCmdProc=pCmdManager.GetCmdProcessor();
                String sarg=CurrentWindow + " " + cmdprms[0] + " " + cmdprms[1] + " " + cmdprms[2] + " " + cmdprms[3];
                // Both commands are queued before CmdExecute, with the sync counter trigger of 3
                // sent in between, so the geometry change and the cursor move are carried out
                // together.
                pCmdProc.AddTCommand(801,sarg);
                sarg=" ";
                if(pProdConfig.ProductID==11) sarg+="1 ";
                sarg+=cmdprms[4] + " " + cmdprms[5];
                pCmdProc.AddTCommand(CmdID,sarg);
                pMainCmdDispatcher.ParameterChanged(0,-1,AdvancedMediaWall.SERVICE_SET_SYNC_COUNTER_TRIGGER,new Integer(3));
                pCmdProc.CmdExecute();
           }
           break;
           }
           // Null for DIRECT_MIXED_CMD and for any unlisted parameter ID.
           return rets;
        }
    }

    /**
     * Returns 1 when the window's signal source property reads "DVI" (any case), else 0. The
     * result is the input type given to the remote desktop handler and is matched against layout
     * column 5. Products 10 and 11 read a different property name.
     */
    public int GetSrcType(int winnum)
    {
       String cmdtps="WINPROP_SIGNAL_SOURCE";
       if(pProdConfig.ProductID==10 || pProdConfig.ProductID==11)
           cmdtps="WINPROP_SIGNAL_SOURCE_TYPE";
       String stemp=pCmdManager.GetWindowPropertyStr(winnum,cmdtps);
       if(stemp.equalsIgnoreCase("DVI")) return 1;
       else return 0;
    }

    /**
     * Reloads window rectangles, leaves RDA mode and moves the real pointer to the centre of the
     * frame in screen coordinates. A Robot failure is ignored, leaving the pointer where it was.
     */
    public void ResetCursorPanel()
    {
        InitCursorPanel();
        fRDAMode=false;
        CurrentRDAWindow=0;
        Point cntrpnt=new Point(getWidth()/2,getHeight()/2);
        SwingUtilities.convertPointToScreen(cntrpnt,CursorPad.this);
        try
        {
           new Robot().mouseMove(cntrpnt.x,cntrpnt.y);
        }
        catch (Exception e) {}
    }

    /**
     * Copies destination rectangle, enable flag and priority from the command manager for every
     * exposed window. Windows that are not exposed keep their old rectangle and enable flag, and
     * get priority 0 in the array given to SetWinPriority.
     */
    public void InitCursorPanel()
    {
        int totalwins=pProdConfig.TotalWindows;
        int []prd=new int[totalwins];
        for(int winnum=1;winnum<=totalwins;winnum++)
        {
            if(pProdConfig.IsWindowExposed(winnum)==true)
            {
                pCursorPadHandler.SetWinRect(winnum,
                pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_X"),
                pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_Y"),
                pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_WIDTH"),
                pCmdManager.GetWindowProperty(winnum,"WINPROP_DESTINATION_HEIGHT"));
                pCursorPadHandler.SetWinEnabled(winnum,(pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_ENABLE")).equals("ON"));
                // prd is 0-based while window numbers start at 1.
                prd[winnum-1]=pCmdManager.GetWindowProperty(winnum,"WINPROP_PRIORITY");
            }
        }
        pCursorPadHandler.SetWinPriority(prd);
    }

    /**
     * Converts the mouse position inside window winnum into pixels of the whole extended desktop.
     * The position in the window is scaled to the monitor size from the layout, and then the sizes
     * of the occupied cells before it are added. Example: the window is 200 pad pixels wide at
     * x=100 and the mouse is at x=200, so half of a 1920 monitor is 960; one occupied cell to its
     * left adds 1920, giving 2880.
     */
    private Dimension GetVirtualDesktopOffset(int winnum,MouseEvent mev)
    {
       Point winpos=pCursorPadHandler.GetRawWinPosition(winnum);
       Dimension winsize=pCursorPadHandler.GetRawWinSize(winnum);
       // calculate percentage offsets in current window direction
       // and re-calculate back into virtual desktop pixel based coordinets
       Dimension offstz=new Dimension();
       for(int i=0;i<ActiveVDConfig.DesktopLayout.length;i++)
       {
         if(ActiveVDConfig.DesktopLayout[i][0]==winnum)
         {
            // Scales the pad offset inside the raw rectangle by the monitor size. With several
            // rows for the same window the last one wins.
            offstz.setSize((double)ActiveVDConfig.DesktopLayout[i][3]*(mev.getX()-winpos.x)/winsize.getWidth(),
              (double)ActiveVDConfig.DesktopLayout[i][4]*(mev.getY()-winpos.y)/winsize.getHeight());
         }
       }
       //enumerate monitor offsets
       for(int i=0;i<ActiveVDConfig.DesktopLayout.length;i++)
       {
         if(ActiveVDConfig.DesktopLayout[i][0]==winnum)
         {
            // Starts from this window's grid cell and steps one column left at a time until column
            // 0.
            int xc=ActiveVDConfig.DesktopLayout[i][1];
            int yc=ActiveVDConfig.DesktopLayout[i][2];
        // offset on x axis
            while(xc>0)
            {
               xc--;
               for(int j=0;j<ActiveVDConfig.DesktopLayout.length;j++)
               {
                  // Adds the width of each occupied cell found in the same grid row to the left.
                  if(xc==ActiveVDConfig.DesktopLayout[j][1] && yc==ActiveVDConfig.DesktopLayout[j][2] && ActiveVDConfig.DesktopLayout[j][0]!=0)
                              offstz.width+=ActiveVDConfig.DesktopLayout[j][3];
               }
            }
            xc=ActiveVDConfig.DesktopLayout[i][1];
            yc=ActiveVDConfig.DesktopLayout[i][2];
        // offset on y axis
            while(yc>0)
            {
               yc--;
               for(int j=0;j<ActiveVDConfig.DesktopLayout.length;j++)
               {
                  // For each occupied cell above in the same column, adds a monitor height taken
                  // from this window's own layout row.
                  if(xc==ActiveVDConfig.DesktopLayout[j][1] && yc==ActiveVDConfig.DesktopLayout[j][2] && ActiveVDConfig.DesktopLayout[j][0]!=0)
                                  offstz.height+=ActiveVDConfig.DesktopLayout[i][4];
               }
            }
            // Only the first layout row for this window gives the monitor offsets.
            break;
         }
       }
       return offstz;
    }

    /**
     * Sends the close value through the main dispatcher: command 449 for products 10 and 11, 437
     * otherwise, with product 11 adding the "1 " prefix. The hidden-component listener calls it,
     * as does the popup menu.
     */
    protected void ClosePad()
    {
        int cmdid;
        if(pProdConfig.ProductID==10 ||
                pProdConfig.ProductID==11)
             cmdid=449;
        else cmdid=437;
        if(pProdConfig.ProductID==11)
           pMainCmdDispatcher.ParameterChanged(AdvancedMediaWall.GEN_COMPID,0,cmdid,"1 OFF");
        else pMainCmdDispatcher.ParameterChanged(AdvancedMediaWall.GEN_COMPID,0,cmdid,"OFF");
    }

    /**
     * Returns false, and uses up one count, for a lock key event that is still owed from the last
     * lock state sync. Callers then consume the event and do not forward it. Every other event
     * returns true.
     */
    private boolean ValidateLockStateKeyEvent(KeyEvent kevnt)
    {
        if(NumLockChange>0)
        {
          if(kevnt.getKeyCode()==KeyEvent.VK_NUM_LOCK){ NumLockChange--;return false;}
        }
        if(CapsLockChange>0)
        {
          if(kevnt.getKeyCode()==KeyEvent.VK_CAPS_LOCK){ CapsLockChange--;return false;}
        }
        if(ScrolLockChange>0)
        {
          if(kevnt.getKeyCode()==KeyEvent.VK_SCROLL_LOCK){ ScrolLockChange--;return false;}
        }
     return true;
    }

    /**
     * Sends the shape for the panel's current cursor only when it differs from the last one sent,
     * and sets xfst and yfst for it. Products 10 and 11 use one set of shape names and offsets and
     * command 450; other products use another set and command 437. Both go through the
     * STANDARD_CMD path.
     */
    protected void UpdateCursor()
    {
        String cursdesc=null;
        int newcurtype=pCursorPadHandler.GetCurrentPanelCursor();
        if(CursorType!=newcurtype)
        {
           CursorType=newcurtype;
           if(pProdConfig.ProductID==10 ||
               pProdConfig.ProductID==11)
           {
              // Both offsets are cleared first, so a shape that moves only one axis leaves the
              // other at 0.
              yfst=0;xfst=0;
              switch(CursorType)
              {
                case Cursor.DEFAULT_CURSOR:
                case Cursor.MOVE_CURSOR: cursdesc="pointer";
                     break;
                case Cursor.NE_RESIZE_CURSOR:
                case Cursor.SW_RESIZE_CURSOR: cursdesc="NE";
                                              xfst=-17;
                                              yfst=-22;
                                              break;
                case Cursor.NW_RESIZE_CURSOR:
                case Cursor.SE_RESIZE_CURSOR: cursdesc="NW";
                                              xfst=-20;
                                              yfst=-20;
                                              break;
                case Cursor.N_RESIZE_CURSOR: cursdesc="UD";
                                             yfst=-30;
                                             break;
                case Cursor.S_RESIZE_CURSOR: cursdesc="UD";
                                             yfst=-25;
                                             break;
                case Cursor.E_RESIZE_CURSOR:
                case Cursor.W_RESIZE_CURSOR: cursdesc="LR";
                                             xfst=-25;
                                             break;
              }
              // Product 11 puts " 1 " in front of the shape name, in the same way as its other
              // commands.
              if(pProdConfig.ProductID==11) cursdesc=" 1 " + cursdesc;
              pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,-1,
                      450,cursdesc);
           }
           else
           {
              switch(CursorType)
              {
                case Cursor.DEFAULT_CURSOR:
                case Cursor.MOVE_CURSOR:cursdesc="cursor";yfst=0;xfst=0;break;
                case Cursor.NE_RESIZE_CURSOR:
                case Cursor.SW_RESIZE_CURSOR:cursdesc="resize_ne";
                    xfst=-22;
                    yfst=-28;
                    break;
                case Cursor.NW_RESIZE_CURSOR:
                case Cursor.SE_RESIZE_CURSOR:cursdesc="resize_se";
                    xfst=-22;
                    yfst=-28;
                break;
                case Cursor.N_RESIZE_CURSOR:
                case Cursor.S_RESIZE_CURSOR:cursdesc="resize_n";yfst=-28;break;
                case Cursor.W_RESIZE_CURSOR:cursdesc="resize_e";xfst=-30;break;
                case Cursor.E_RESIZE_CURSOR:cursdesc="resize_e";xfst=-16;break;
              }
              pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,-1,
                      437,cursdesc);
           }
        }
    }

    /**
     * Forwards keys typed on the pad to the RDA source while fRDAMode is on and a window is
     * selected. It tracks Shift, Alt and Control so that a modifier press forwarded earlier also
     * gets a release. The closure sequence detector opens the popup menu.
     */
    class PadKeyboardHandler extends KeyAdapter
    {
        /**
         * Last connection state seen. A change triggers a repaint so the status dot colour follows
         * the connection.
         */
        private boolean fConStatus=false;
        KeySeqDetector pClosureHandler=new KeySeqDetector(KeyEvent.VK_SHIFT);
        /**
         * True when no forwarded press of that modifier is waiting for its release.
         */
        private boolean fCtrlReleased,fShiftReleased,fAltReleased;

        PadKeyboardHandler()
        {
           fCtrlReleased=fShiftReleased=fAltReleased=true;
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
            // Lock key events owed from a state sync are swallowed before any forwarding.
            if(ValidateLockStateKeyEvent(e)==false)
            {
              e.consume();
              return;
            }

            // Everything is skipped unless there is a handler, a chosen window and RDA mode, so
            // outside RDA mode key presses pass through unforwarded.
            if(pRdaHandler!=null && CurrentRDAWindow!=0 && fRDAMode==true)
            {
               int inptype=GetSrcType(CurrentRDAWindow);
               // A modifier that was forwarded as pressed but is no longer down in this event gets
               // a release first. This covers a release that never arrived, for example after
               // focus moved away.
               if(fShiftReleased==false && e.isShiftDown()==false)
               {
                 pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_SHIFT,true);
                 fShiftReleased=true;
               }
               if(fAltReleased==false && e.isAltDown()==false)
               {
                 pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,true);
                 fAltReleased=true;
               }
               if(fCtrlReleased==false && e.isControlDown()==false)
               {
                 pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_CONTROL,true);
                 fCtrlReleased=true;
               }
               // Every press that has a modifier down sends that modifier's press again before the
               // key, so the remote side has the modifier down when the key arrives.
               if(e.isShiftDown()==true) { fShiftReleased=false;
                                           pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_SHIFT,false); }
               if(e.isAltDown()==true)   { fAltReleased=false;
                                           pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,false); }
               if(e.isControlDown()==true){fCtrlReleased=false;
                                           pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_CONTROL,false); }
               int vkcode=e.getKeyCode();
               // The modifier keys themselves were already sent above through the modifier state,
               // so only other keys are forwarded here. The last argument false means press;
               // keyReleased passes true for a release.
               if(vkcode!=KeyEvent.VK_SHIFT && vkcode!=KeyEvent.VK_ALT && vkcode!=KeyEvent.VK_CONTROL)
                                           pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,e.getKeyCode(),false);
               e.consume();
            }
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
            if(ValidateLockStateKeyEvent(e)==false)
            {
              e.consume();
              return;
            }

            if(pRdaHandler!=null && CurrentRDAWindow!=0 && fRDAMode==true)
            {
                // Clears the release flag for a released modifier, so keyPressed will not send a
                // second release for it.
                int inptype=GetSrcType(CurrentRDAWindow);
                // get rid of stucked Shift, Ctrl and Alt modifiers
                switch(e.getKeyCode())
                {
                case KeyEvent.VK_SHIFT:fShiftReleased=true;break;
                case KeyEvent.VK_ALT:fAltReleased=true;break;
                case KeyEvent.VK_CONTROL:fCtrlReleased=true;break;
                }
                pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,e.getKeyCode(),true);
                // The connection state is checked after each forwarded release, so the dot changes
                // colour on the next key.
                if(fConStatus!=pRdaHandler.IsConnected())
                {
                  pCursorPadHandler.pPadPanel.repaint();
                  fConStatus=pRdaHandler.IsConnected();
                }
            }
            // Checked on every release, in or out of RDA mode. The menu opens at the last pad
            // mouse position recorded by mouseMoved.
            if(pClosureHandler.KeySeqDetected(e)==true)
            {
               PopUpMenuHandler pmhdl=new PopUpMenuHandler();
               pmhdl.show(pCursorPadHandler.pPadPanel,PadMousePos.x,PadMousePos.y);
            }
            e.consume();
        }
    }

    /**
     * Popup menu that sends fixed key combinations to the current RDA source or closes the pad.
     * The menu is built fresh each time the closure sequence is detected.
     */
    class PopUpMenuHandler extends JPopupMenu implements ActionListener,PopupMenuListener
    {
       JMenuItem CtrlAltDelMI,PrintScreenMI,AltPrintScreenMI,AltTabMI,ClosePadMI;

       PopUpMenuHandler()
       {
         addPopupMenuListener(this);
         CtrlAltDelMI=new JMenuItem("Send Ctrl-Alt-Del");
         CtrlAltDelMI.addActionListener(this);
         CtrlAltDelMI.setActionCommand("cmd_CAD");
         PrintScreenMI=new JMenuItem("Send PrintScreen");
         PrintScreenMI.addActionListener(this);
         PrintScreenMI.setActionCommand("cmd_PS");
         AltPrintScreenMI=new JMenuItem("Send Alt-PrintScreen");
         AltPrintScreenMI.addActionListener(this);
         AltPrintScreenMI.setActionCommand("cmd_APS");
         AltTabMI=new JMenuItem("Send Alt-Tab");
         AltTabMI.addActionListener(this);
         AltTabMI.setActionCommand("cmd_AT");
         ClosePadMI=new JMenuItem("Close mouse pad");
         ClosePadMI.addActionListener(this);
         ClosePadMI.setActionCommand("cmd_CMP");
         add(CtrlAltDelMI);
         add(PrintScreenMI);
         add(AltPrintScreenMI);
         add(AltTabMI);
         addSeparator();
         add(ClosePadMI);
         addSeparator();
         // This item has no listener; choosing it just closes the menu and leaves the pad as it
         // was.
         add(new JMenuItem("Return to mouse pad"));
       }

       @Override
       public void actionPerformed(ActionEvent event)
       {
         String actcmdstr=event.getActionCommand();

         // Each combination is sent as presses in order and then releases in reverse, with true
         // marking a release.
         if(actcmdstr.equals(AltTabMI.getActionCommand()))
         {
             int inptype=GetSrcType(CurrentRDAWindow);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_TAB,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_TAB,true);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,true);
            return;
         }
         if(actcmdstr.equals(PrintScreenMI.getActionCommand()))
         {
             int inptype=GetSrcType(CurrentRDAWindow);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_PRINTSCREEN,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_PRINTSCREEN,true);
            return;
         }
         if(actcmdstr.equals(AltPrintScreenMI.getActionCommand()))
         {
             int inptype=GetSrcType(CurrentRDAWindow);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_PRINTSCREEN,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_PRINTSCREEN,true);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,true);
            return;
         }
         if(actcmdstr.equals(CtrlAltDelMI.getActionCommand()))
         {
             int inptype=GetSrcType(CurrentRDAWindow);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_CONTROL,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_DELETE,false);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_DELETE,true);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_ALT,true);
             pRdaHandler.SendKeyEvent(CurrentRDAWindow,inptype,KeyEvent.VK_CONTROL,true);
            return;
         }
         if(actcmdstr.equals(ClosePadMI.getActionCommand()))
         {
           ClosePad();
           return;
         }
       }

       @Override
       public void popupMenuCanceled(PopupMenuEvent e)
       {
       }

       @Override
       public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}

       @Override
       public void popupMenuWillBecomeVisible(PopupMenuEvent e)
       {
         // Without a handler or a selected window, every key item is disabled, so
         // actionPerformed's key paths only run with both present. Close stays enabled.
         if(pRdaHandler!=null && CurrentRDAWindow!=0)
         {
             Properties rdaprop=pRdaHandler.ObtainRDAInfo(CurrentRDAWindow,GetSrcType(CurrentRDAWindow));
             // Ctrl-Alt-Del is offered only when the reply's version contains "External" or its
             // upper-cased computer name contains "EDA". A null reply disables it.
             CtrlAltDelMI.setEnabled(rdaprop!=null && (rdaprop.getProperty("RDA_VERSION").contains("External") || (rdaprop.getProperty("RDA_COMPUTER_NAME")).toUpperCase().contains("EDA")));
             PrintScreenMI.setEnabled(true);
             AltPrintScreenMI.setEnabled(true);
             AltTabMI.setEnabled(true);
         }
         else
         {
         CtrlAltDelMI.setEnabled(false);
         PrintScreenMI.setEnabled(false);
         AltPrintScreenMI.setEnabled(false);
         AltTabMI.setEnabled(false);
         }
       }
    }

    class CursorPadAdapter extends ComponentAdapter
    {
       @Override
       public void componentResized(ComponentEvent e)
       {
       }

       /**
        * Hiding the frame sends the close command, as the popup's close item does.
        */
       @Override
       public void componentHidden(ComponentEvent e){ ClosePad(); }
   }

   /**
    * Handles mouse input while in RDA mode. A border of MOUSE_RELEASE_ZONE pixels around the panel
    * acts as the exit. Inside it, events are shifted to active-area coordinates and forwarded;
    * touching the border leaves RDA mode and puts the real pointer where the remote pointer left.
    */
   private class RdaMouseEvents
   {
      public static final int MOUSE_RELEASE_ZONE=15;
      private boolean fConStatus=false;

      /**
       * Returns the panel minus a 15 pixel border when the event lies inside, and shifts the event
       * by -15 on both axes so it is relative to that area. Returns null, leaving the event
       * untouched, when it lies in the border. Example: on a 1000x800 panel the area is 970x770 at
       * (15,15), and a point at (20,40) becomes (5,25).
       */
      private Rectangle GetActiveArea(MouseEvent evnt)
      {
        Dimension cpansize=pCursorPadHandler.pPadPanel.getSize();
        Rectangle actrect=new Rectangle(MOUSE_RELEASE_ZONE,MOUSE_RELEASE_ZONE,cpansize.width-2*MOUSE_RELEASE_ZONE,cpansize.height-2*MOUSE_RELEASE_ZONE);
        if(actrect.contains(evnt.getPoint()))
        {
           evnt.translatePoint(-MOUSE_RELEASE_ZONE,-MOUSE_RELEASE_ZONE);
           return actrect;
        }
        return null;
      }

      /**
       * Press, release, drag and wheel events all come through here and are forwarded with the
       * active area size for scaling. Events in the border are not forwarded.
       */
      public void mousePressed(MouseEvent evnt)
      {
          Rectangle actrect=GetActiveArea(evnt);
          if(actrect!=null)
          {
             pRdaHandler.SendMouseEvent(CurrentRDAWindow,GetSrcType(CurrentRDAWindow),evnt,actrect.getSize());
          }
           // The connection state is compared after every event, and only a change causes a
           // repaint of the status dot.
           if(fConStatus!=pRdaHandler.IsConnected())
           {
             pCursorPadHandler.pPadPanel.repaint();
             fConStatus=pRdaHandler.IsConnected();
           }
      }

      public void mouseReleased(MouseEvent evnt)
      {
         mousePressed(evnt);
      }

      public void mouseDragged(MouseEvent evnt)
      {
         mousePressed(evnt);
      }

      public void mouseMoved(MouseEvent evnt)
      {
          // Tests a copy because GetActiveArea shifts the event it is given. If the original were
          // tested, mousePressed would shift it a second time, by 30 pixels in all.
          Rectangle actrect=GetActiveArea(new MouseEvent((Component)evnt.getSource(),evnt.getID(),evnt.getWhen(),
                  evnt.getModifiers(),evnt.getX(),evnt.getY(),evnt.getClickCount(),evnt.isPopupTrigger()));
          if(actrect!=null) mousePressed(evnt);
          else
          {
            // Touching the border ends RDA mode; the repaint turns the status dot blue.
            fRDAMode=false;
            pCursorPadHandler.pPadPanel.repaint();
            //get rid of constrains
            int rlsx=evnt.getX()-MOUSE_RELEASE_ZONE;
            int rlsy=evnt.getY()-MOUSE_RELEASE_ZONE;
            if(rlsx<0) rlsx=0;
            if(rlsy<0) rlsy=0;
            Point trgtpos;
            if(fVirtualDesktop==true)
            {
               trgtpos=GetRDAExitMousePosition(rlsx,rlsy);
            }
            else
            {
               Dimension rlwinsize=pCursorPadHandler.GetRawWinSize(CurrentRDAWindow);
               Point rlwinpos=pCursorPadHandler.GetRawWinPosition(CurrentRDAWindow);
               // Scales the exit point from the active area onto the RDA window's pad rectangle.
               // Example: a 1000x800 panel (active 970x770), exit at rlsx=0 and rlsy=385, window
               // at (100,50) sized 400x300 gives (100,200), the middle of its left edge.
               trgtpos=new Point((int)(rlsx*rlwinsize.getWidth()/(pCursorPadHandler.pPadPanel.getWidth()-2*MOUSE_RELEASE_ZONE))+rlwinpos.x,
                 (int)(rlsy*rlwinsize.getHeight()/(pCursorPadHandler.pPadPanel.getHeight()-2*MOUSE_RELEASE_ZONE))+rlwinpos.y);
            }
            try
            {
              SwingUtilities.convertPointToScreen(trgtpos,pCursorPadHandler.pPadPanel);
              new Robot().mouseMove(trgtpos.x,trgtpos.y);
            }
            catch (Exception e) {}
          }
      }

      /**
       * Maps an exit point over an extended desktop to the pad position inside the window whose
       * monitor contains it, and sets CurrentRDAWindow to that window. Layout rows are walked in
       * order, keeping the right and bottom edges reached so far in desktop pixels. The first
       * occupied row must be the cell at column 0, row 0, because every later occupied row reads
       * the row before it.
       */
      private Point GetRDAExitMousePosition(int rlsx,int rlsy)
      {
       // convert pixel based coordinates into virtual desktop based ones
            int mspx=(int)(rlsx*ActiveVDConfig.PixelResolution.getWidth()/(pCursorPadHandler.pPadPanel.getWidth()-2*MOUSE_RELEASE_ZONE));
            int mspy=(int)(rlsy*ActiveVDConfig.PixelResolution.getHeight()/(pCursorPadHandler.pPadPanel.getHeight()-2*MOUSE_RELEASE_ZONE));
            // Clamps to the desktop size, so a point at the far edge of the active area still
            // lands inside the last monitor.
            if(mspx>ActiveVDConfig.PixelResolution.width) mspx=ActiveVDConfig.PixelResolution.width;
            if(mspy>ActiveVDConfig.PixelResolution.height) mspy=ActiveVDConfig.PixelResolution.height;
            int incsx=0;
            int incsy=0;
            int outsetind=0;
            Point trgtpos=new Point();
            for(int i=0;i<ActiveVDConfig.DesktopLayout.length;i++)
            {
                if(ActiveVDConfig.DesktopLayout[i][0]!=0)
                {
                   // The origin cell sets both edges to its own size and becomes the reset point
                   // for jumps.
                   if(ActiveVDConfig.DesktopLayout[i][1]==0 && ActiveVDConfig.DesktopLayout[i][2]==0)
                   {
                       incsx=ActiveVDConfig.DesktopLayout[i][3];
                       incsy=ActiveVDConfig.DesktopLayout[i][4];
                       outsetind=i;
                   }
                   else
                   {
                        // A step of one column or row moves the edge by that monitor's size, up
                        // for +1 and down for -1. A larger jump sets the edge back to the origin
                        // cell's size. A step of 0 keeps it.
                        int dfx=ActiveVDConfig.DesktopLayout[i][1]-ActiveVDConfig.DesktopLayout[i-1][1];
                        int dfy=ActiveVDConfig.DesktopLayout[i][2]-ActiveVDConfig.DesktopLayout[i-1][2];
                        if(Math.abs(dfx)==1) incsx+=dfx*ActiveVDConfig.DesktopLayout[i][3];
                        else if(Math.abs(dfx)>1) incsx=ActiveVDConfig.DesktopLayout[outsetind][3];
                        if(Math.abs(dfy)==1) incsy+=dfy*ActiveVDConfig.DesktopLayout[i][4];
                        else if(Math.abs(dfy)>1) incsy=ActiveVDConfig.DesktopLayout[outsetind][4];
                   }
                   // Example: rows [w1,0,0,1920,1080] and [w2,1,0,1920,1080] with mspx=2500 and
                   // mspy=500. The first row fails because 2500>1920; the second reaches 3840 and
                   // is chosen.
                   if(mspx<=incsx && mspy<=incsy)
                   {//raw mouse position form desktop layout
                      CurrentRDAWindow=ActiveVDConfig.DesktopLayout[i][0];
                      // Converts to an offset inside the chosen monitor: in the example,
                      // 1920-(3840-2500)=580 across and 1080-(1080-500)=500 down.
                      mspx=ActiveVDConfig.DesktopLayout[i][3]-(incsx-mspx);
                      mspy=ActiveVDConfig.DesktopLayout[i][4]-(incsy-mspy);
                    // convert pixel based offsets from current desktop monitor into
                    // real raw window based ones
                      Dimension rlwinsize=pCursorPadHandler.GetRawWinSize(CurrentRDAWindow);
                      Point rlwinpos=pCursorPadHandler.GetRawWinPosition(CurrentRDAWindow);
                      // Scales the monitor offset onto the window's pad rectangle. If no row
                      // matches, trgtpos stays at (0,0).
                      trgtpos.setLocation(mspx*rlwinsize.getWidth()/ActiveVDConfig.DesktopLayout[i][3]+rlwinpos.x,
                                    mspy*rlwinsize.getHeight()/ActiveVDConfig.DesktopLayout[i][4]+rlwinpos.y);
                      break;
                   }
                }
            }
           return trgtpos;
      }
   } 

    /**
     * Holds the pad-scale copy of the wall layout, tracks the window and cursor shape under the
     * mouse, draws the pad, and runs the blink timer that comes before RDA mode. getWidth,
     * getHeight and repaint called here without a qualifier belong to the enclosing CursorPad
     * frame, because this class is not a component.
     */
    class CursorPadHandler implements ActionListener
    {
        static final long serialVersionUID=1L;
        /**
         * Indexed by window number minus 1. Rectangles are in pad pixels; GetWinRect multiplies by
         * drX and drY to give wall pixels.
         */
        Rectangle[] WinRectBuf;
        /**
         * A lower value means higher on the wall: hit testing prefers the smallest value, and a
         * right click sets priority 1 for the top layer.
         */
        int WinPriBuf[];
        boolean[] WinEnableStatusBuf;
        
        /**
         * Wall pixels per pad pixel on each axis, set by SetAspectRatio.
         */
        private double drX=1,drY=1;
        /**
         * Width-to-height ratio of the current window, stored on each move over it. Corner drags
         * and aspect-locked edge drags keep it.
         */
        double VWRatio=1;
        int CurrentCursor;
        int CurrentWindow;
      // store position differences from mouse pointer to window
      // upper fisible left corner
        private int XPDif;
        private int YPDif;
        int CursorPosCmdId;

        RdaMouseEvents pRDAMouseEventHandler;

        private static final String MOUSEPAD_FOLDER="mousepad/";
        private ImageIcon TLCDecor;
        private ImageIcon TRCDecor;
        private ImageIcon BLCDecor;
        private ImageIcon BRCDecor;
        private ImageIcon LSideDecor;
        private ImageIcon RSideDecor;
        private ImageIcon TSideDecor;
        private ImageIcon BSideDecor;
        private ImageIcon MouseMimicDecor;

       /**
        * The blink timer fires every 60 ms; five blink ticks plus the switch tick take about 360
        * ms.
        */
       private static final int TIMER_CLOCK=60;
       private static final int TIMER_TOTAL_RUNS=5;
       Timer RDATransTimer;
       boolean fBlinkCursorOn;
       int RunCounter;
       MouseEvent RdaTransEvent;
        JPanel pPadPanel;

        /**
         * Defaults give each window priority i+1, enabled, with an empty rectangle until
         * InitCursorPanel fills them in. Image load failures are swallowed, which leaves those
         * icons null for painting.
         */
        public CursorPadHandler(int wintotal,String ImgPath)
        {
            pRDAMouseEventHandler=new RdaMouseEvents();
            RDATransTimer=new Timer(TIMER_CLOCK,this);
            WinRectBuf=new Rectangle[wintotal];
            WinPriBuf=new int[wintotal];
            WinEnableStatusBuf=new boolean[wintotal];
            for(int i=0;i<WinRectBuf.length;i++)
            {
                WinRectBuf[i]=new Rectangle();
                WinPriBuf[i]=i+1;
                WinEnableStatusBuf[i]=true;;
            }
            CurrentCursor=Cursor.DEFAULT_CURSOR;

            if(pProdConfig.ProductID==10 ||
                pProdConfig.ProductID==11) CursorPosCmdId=451;
            else CursorPosCmdId=438;

           try
           {
              TLCDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "top_left_corner.gif"));
              TRCDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "top_right_corner.gif"));
              BLCDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "bottom_left_corner.gif"));
              BRCDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "bottom_right_corner.gif"));
              LSideDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "left_side.gif"));
              RSideDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "right_side.gif"));
              TSideDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "top.gif"));
              BSideDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "bottom.gif"));
              MouseMimicDecor=new ImageIcon(ResourceManager.GetResource(ImgPath,MOUSEPAD_FOLDER + "mouse.gif"));
           }
           catch(Exception e){ }
           
            // Draws the tiled border, the mouse image, the menu hint and either the annotator
            // window outlines or the status dot. Outside annotator mode no window outlines are
            // drawn.
            pPadPanel=new JPanel()
            {
                @Override
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    Dimension padsize=getSize();

                    TLCDecor.paintIcon(this,g,0,0);
                    BLCDecor.paintIcon(this,g,0,
                        padsize.height-BLCDecor.getIconHeight());
                    TRCDecor.paintIcon(this,g,
                        padsize.width-TRCDecor.getIconWidth(),0);
                    BRCDecor.paintIcon(this,g,
                        padsize.width-TRCDecor.getIconWidth(),
                            padsize.height-BLCDecor.getIconHeight());

                    // Side tiles repeat for as many whole tiles as fit between the corners. One
                    // more tile placed flush against the bottom corner covers any remainder.
                    int totalblocks=
                        (padsize.height-TLCDecor.getIconHeight()-BLCDecor.getIconHeight())/LSideDecor.getIconHeight();
                    int yc=TLCDecor.getIconHeight();
                    int xc=padsize.width-RSideDecor.getIconWidth();
                    for(int i=0;i<totalblocks;i++)
                    {
                        LSideDecor.paintIcon(this,g,0,yc);
                        RSideDecor.paintIcon(this,g,xc,yc);
                        yc+=LSideDecor.getIconHeight();
                    }
                    LSideDecor.paintIcon(this,g,0,padsize.height-BLCDecor.getIconHeight()-LSideDecor.getIconHeight());
                    RSideDecor.paintIcon(this,g,xc,padsize.height-BLCDecor.getIconHeight()-LSideDecor.getIconHeight());
                    
                    totalblocks=(padsize.width-TLCDecor.getIconWidth()-TRCDecor.getIconWidth())/TSideDecor.getIconWidth();
                    xc=TLCDecor.getIconWidth();
                    yc=padsize.height-BSideDecor.getIconHeight();
                    for(int i=0;i<totalblocks;i++)
                    {
                        TSideDecor.paintIcon(this,g,xc,0);
                        BSideDecor.paintIcon(this,g,xc,yc);
                        xc+=TSideDecor.getIconWidth();
                    }
                    // As with the sides, one extra tile is placed flush at the right end to cover
                    // any remainder of the top and bottom runs.
                    TSideDecor.paintIcon(this,g,padsize.width-TLCDecor.getIconWidth()-TSideDecor.getIconWidth(),0);
                    BSideDecor.paintIcon(this,g,padsize.width-TLCDecor.getIconWidth()-TSideDecor.getIconWidth(),yc);

                    MouseMimicDecor.paintIcon(this,g,
                            padsize.width-20-MouseMimicDecor.getIconWidth(),
                            padsize.height-20-MouseMimicDecor.getIconHeight());
                // jsut to inform user how to access menu
                    
                    final Font lbfnt=g.getFont().deriveFont(Font.BOLD);
                    g.setFont(lbfnt);
                    g.setColor(new Color(78,78,78));
                    String inshstr="Press \"Ctrl, Ctrl, Shift\" sequentially for the menu";
                    Rectangle2D bnds=lbfnt.getStringBounds(inshstr,((Graphics2D)g).getFontRenderContext());
                    // Right-aligned 25 pixels from the panel edge, using the string's measured
                    // width in the bold font.
                    g.drawString(inshstr,padsize.width-bnds.getBounds().width-25,30);

                    if(fAnnotMode)
                    {//show annotator location
                       Font pfnt=lbfnt.deriveFont(16.0f);
                       g.setFont(pfnt);
                       g.setColor(new Color(45,55,153));
                       g.drawString("Annotator Mode",30,30);
                    // draw active windows for annotator
                       BasicStroke bstk=new BasicStroke(2.0f);
                       ((Graphics2D)g).setStroke(bstk);
                       // Draws windows from the highest priority number down to 1, so the top
                       // window is painted last and ends up on top. A window whose priority lies
                       // outside 1..length is not drawn.
                       for(int i=CursorPadHandler.this.WinPriBuf.length;i>0;i--)
                       {
                         for(int j=0;j<CursorPadHandler.this.WinPriBuf.length;j++)
                         {
                             if(CursorPadHandler.this.WinPriBuf[j]==i)
                             {
                                 if(CursorPadHandler.this.CurrentWindow==j+1)
                                 {
                                    int rposx=CursorPadHandler.this.WinRectBuf[CursorPadHandler.this.CurrentWindow-1].x;
                                    int rposy=CursorPadHandler.this.WinRectBuf[CursorPadHandler.this.CurrentWindow-1].y;
                                    int rwidth=CursorPadHandler.this.WinRectBuf[CursorPadHandler.this.CurrentWindow-1].width;
                                    int rheight=CursorPadHandler.this.WinRectBuf[CursorPadHandler.this.CurrentWindow-1].height;
                                    // The current window is drawn with a CursorTypeGap-wide frame
                                    // so the resize zones are visible, with the colours swapped
                                    // when the move cursor is active.
                                    if(CursorPadHandler.this.CurrentCursor==Cursor.MOVE_CURSOR)
                                    {
                                       g.setColor(new Color(153,153,153));
                                       g.fillRect(rposx,rposy,rwidth,rheight);
                                       g.setColor(new Color(251,248,234));
                                       g.drawRect(rposx,rposy,rwidth,rheight);
                                       g.fillRect(rposx+CursorTypeGap,rposy+CursorTypeGap,rwidth-2*CursorTypeGap,rheight-2*CursorTypeGap); 
                                    }
                                    else              
                                    {
                                       g.setColor(new Color(251,248,234));
                                       g.fillRect(rposx,rposy,rwidth,rheight);
                                       g.setColor(new Color(153,153,153));
                                       g.fillRect(rposx+CursorTypeGap,rposy+CursorTypeGap,rwidth-2*CursorTypeGap,rheight-2*CursorTypeGap);
                                    }
                                 }
                                 else
                                 {
                                    g.setColor(new Color(251,248,234));
                                    int rposx=CursorPadHandler.this.WinRectBuf[j].x;
                                    int rposy=CursorPadHandler.this.WinRectBuf[j].y;
                                    int rwidth=CursorPadHandler.this.WinRectBuf[j].width;
                                    int rheight=CursorPadHandler.this.WinRectBuf[j].height;
                                    g.drawRect(rposx,rposy,rwidth,rheight);
                                    g.setColor(new Color(153,153,153));
                                    g.fillRect(rposx+2,rposy+2,rwidth-4,rheight-4);
                                 }
                             }
                          }
                       }
                    }
                    else
                    {
                       // Status dot: blue outside RDA mode, green when connected in RDA mode, red
                       // when not.
                       g.setColor(Color.BLACK);
                       g.drawOval(16,16,12,12);
                       g.setColor(new Color(97,97,97));
                       g.drawOval(17,17,10,10);
                       if(fRDAMode==false) g.setColor(new Color(33,49,255));
                       else if(pRdaHandler.IsConnected()) g.setColor(Color.GREEN);
                       else g.setColor(Color.RED);
                       g.fillOval(18,18,8,8);
                    }
                }
            };

            MouseEvntHandler mvhdlr=new MouseEvntHandler();
            pPadPanel.addMouseListener(mvhdlr);
            pPadPanel.addMouseMotionListener(mvhdlr);
            pPadPanel.addMouseWheelListener(mvhdlr);
            pPadPanel.setBackground(new Color(153,153,153));
            pPadPanel.addKeyListener(new PadKeyboardHandler());
            // Lets Tab reach keyPressed so it can be forwarded instead of moving focus.
            pPadPanel.setFocusTraversalKeysEnabled(false);
        }

        /**
         * Blink timer tick. While RunCounter is above zero it swaps the wall cursor between the
         * bottom-right corner and its current position. The tick after that stops the timer and
         * prepares RDA mode: virtual desktop detection, lock key sync, pointer placement and
         * parking the wall cursor. Products 10 and 11 read the cursor properties, others the
         * foreground ones.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
           int []curspos;
           if(pProdConfig.ProductID==10 ||
                pProdConfig.ProductID==11)
           {
             curspos=new int[]{
                pCmdManager.GetOutputProperty("_CURSOR_POS_X"),
                pCmdManager.GetOutputProperty("_CURSOR_POS_Y")};
           }
           else
           {
             curspos=new int[]{
                    pCmdManager.GetOutputProperty("_FOREGROUND_X"),
                    pCmdManager.GetOutputProperty("_FOREGROUND_Y")};
           }
           // Starting from fBlinkCursorOn=false and RunCounter=5, the ticks go corner, position,
           // corner, position, corner, so the wall cursor ends parked in the corner.
           if(RunCounter>0)
           {
              if(fBlinkCursorOn==false)
              {//locate cusor into bottom right corner
                 Dimension scres=AdvancedMediaWall.GetOutputResolution(pProdConfig,pCmdManager);
                 pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,
                     -1,CursorPosCmdId,new int[]{scres.width-1,scres.height-1});
              }
              else pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,
                  -1,CursorPosCmdId,curspos);
              fBlinkCursorOn=!fBlinkCursorOn;
              RunCounter--;
           }
           else
           {
               RDATransTimer.stop();
            // detect current virtual desktop
               fVirtualDesktop=false;
               if(CurrentRDAWindow!=0)
               {
                 if(VDInfoBuf!=null)
                 {
                   for(int i=0;i<VDInfoBuf.length;i++)
                   {
                      for(int j=0;j<VDInfoBuf[i].DesktopLayout.length;j++)
                      {
                        // Picks the first enabled desktop with a row matching both the window
                        // number and its source type; fVirtualDesktop stays false otherwise.
                        if(VDInfoBuf[i].IsEnabled==true && CurrentRDAWindow==VDInfoBuf[i].DesktopLayout[j][0] &&
                                GetSrcType(CurrentRDAWindow)==VDInfoBuf[i].DesktopLayout[j][5])
                        {
                             ActiveVDConfig=VDInfoBuf[i];
                             fVirtualDesktop=true;
                             break;
                        }
                      }
                      if(fVirtualDesktop==true) break;
                   }
                 }
                // retreive numlock, capslock, and scroll lock states
                 try
                 {
                   Properties rdaprop=null;
                   // Up to 3 attempts. If all fail, reading from the null reply throws and the
                   // catch below reports it, leaving the lock counters unchanged.
                   for(int i=1;i<=3;i++)
                   {
                       rdaprop=pRdaHandler.ObtainRDAInfo(CurrentRDAWindow,GetSrcType(CurrentRDAWindow));
                       if(rdaprop!=null) break;
                   }
                   boolean fNL=rdaprop.getProperty("NUMLOCK_STATE").equalsIgnoreCase("ON");
                   boolean fCL=rdaprop.getProperty("CAPS_LOCK_STATE").equalsIgnoreCase("ON");
                   boolean fSL=rdaprop.getProperty("SCROLL_LOCK_STATE").equalsIgnoreCase("ON");
                   Toolkit pTlk=Toolkit.getDefaultToolkit();
                   // A counter of 2 is set only for a key whose local state differs from the
                   // remote one. The local state is then set to the remote one, and
                   // ValidateLockStateKeyEvent keeps the owed key events from being forwarded.
                   if(pTlk.getLockingKeyState(KeyEvent.VK_NUM_LOCK)^fNL) NumLockChange=2;
                   else NumLockChange=0;
                   if(pTlk.getLockingKeyState(KeyEvent.VK_CAPS_LOCK)^fCL) CapsLockChange=2;
                   else CapsLockChange=0;
                   if(pTlk.getLockingKeyState(KeyEvent.VK_SCROLL_LOCK)^fSL) ScrolLockChange=2;
                   else ScrolLockChange=0;
                   pTlk.setLockingKeyState(KeyEvent.VK_NUM_LOCK,fNL);
                   pTlk.setLockingKeyState(KeyEvent.VK_CAPS_LOCK,fCL);
                   pTlk.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK, fSL);
                 }
                 catch (Exception e)
                 {
                    System.out.println("Failed to synchronize locking state keys for source computer on " +
                            "window: " + CurrentRDAWindow + " " + GetSrcType(CurrentRDAWindow));
                 }
              // convert RDA mouse position into mousepad position
                Point trgtpos=CalculateRDAPadMousePosition(RdaTransEvent);
                // Puts the real pointer at the pad point matching where the click fell inside the
                // window, so the remote pointer starts there.
                SwingUtilities.convertPointToScreen(trgtpos,pPadPanel);
                try
                {
                  new Robot().mouseMove(trgtpos.x,trgtpos.y);
                }
                catch (Exception e){}
              // change display mode
                  fRDAMode=true;
                  // Parks the wall cursor in the bottom-right corner while input goes to the
                  // remote computer, and clears fExtMouseMoveDone so a plain move cannot trigger
                  // RDA mode again straight away.
                  repaint();
                 Dimension scres=AdvancedMediaWall.GetOutputResolution(pProdConfig,pCmdManager);
                 pCmdManager.SetParam(CursorPosCmdId,new int[]{scres.width-1,scres.height-1});
                 fExtMouseMoveDone=false;
               }
           }
        }

        /**
         * Maps a pad event inside CurrentRDAWindow to a point in the active area, the reverse of
         * the exit mapping. Example: a window at (100,50) sized 400x300, a click at (300,200) and
         * a 1000x800 frame give 485+15=500 and 385+15=400. Virtual desktops use the offset over
         * the whole desktop instead.
         */
        private Point CalculateRDAPadMousePosition(MouseEvent mev)
        {
          Point trgtpos=new Point();
          if(fVirtualDesktop)
          {
              Dimension dsktz=GetVirtualDesktopOffset(CurrentRDAWindow,mev);
              trgtpos.setLocation((getWidth()-2*RdaMouseEvents.MOUSE_RELEASE_ZONE)*dsktz.width/ActiveVDConfig.PixelResolution.getWidth(),
                      (getHeight()-2*RdaMouseEvents.MOUSE_RELEASE_ZONE)*dsktz.height/ActiveVDConfig.PixelResolution.getHeight());
          }
          else
          {
              Dimension winrawsize=GetRawWinSize(CurrentRDAWindow);
              Point winrawpos=GetRawWinPosition(CurrentRDAWindow);
              trgtpos.setLocation((getWidth()-2*RdaMouseEvents.MOUSE_RELEASE_ZONE)*(mev.getX()-winrawpos.x)/winrawsize.getWidth(),
                      (getHeight()-2*RdaMouseEvents.MOUSE_RELEASE_ZONE)*(mev.getY()-winrawpos.y)/winrawsize.getHeight());
          }
          // Shifts past the release border so the point lands inside the active area and not in
          // the exit zone.
          trgtpos.translate(RdaMouseEvents.MOUSE_RELEASE_ZONE,RdaMouseEvents.MOUSE_RELEASE_ZONE);
          return trgtpos;
        }

        public int GetMouseWindow(){ return CurrentWindow;}
        public int GetCurrentPanelCursor(){ return CurrentCursor;}

        /**
         * Copies WinPriBuf.length entries, so the given array must be at least that long.
         */
        public void SetWinPriority(int[] winpribuf)
        {
            for(int i=0;i<WinPriBuf.length;i++) WinPriBuf[i]=winpribuf[i];
        }

        public void SetWinEnabled(int winnum,boolean flag){ WinEnableStatusBuf[winnum-1]=flag;}

        public Point GetRawWinPosition(int WindowNumber)
        {
            return WinRectBuf[WindowNumber-1].getLocation();
        }

        public Dimension GetRawWinSize(int WindowNumber)
        {
            return WinRectBuf[WindowNumber-1].getSize();
        }

        /**
         * Returns wall pixels: each stored pad value times drX or drY, rounded. Example: x=500
         * with drX=2 gives 1000.
         */
        public Rectangle GetWinRect(int winnum)
        {
            return new Rectangle((int)Math.round(WinRectBuf[winnum-1].x*drX),
                                 (int)Math.round(WinRectBuf[winnum-1].y*drY),
                                 (int)Math.round(WinRectBuf[winnum-1].width*drX),
                                 (int)Math.round(WinRectBuf[winnum-1].height*drY));
        }

        /**
         * Stores wall pixels divided by the ratios, the reverse of GetWinRect, so a window at
         * x=1000 with drX=2 is kept at 500.
         */
        public void SetWinRect(int winnum,int x,int y,int width,int height)
        {
            WinRectBuf[winnum-1].setRect(x/drX,y/drY,width/drX,height/drY);
        }

        public void SetAspectRatio(Dimension sres)
        {
            // Tests the frame size but divides by the panel size. A zero size leaves the ratios
            // unchanged.
            if(getWidth()!=0 && getHeight()!=0)
            {
               drX=(double)sres.width/(double)pPadPanel.getWidth();
               drY=(double)sres.height/(double)pPadPanel.getHeight();
               pPadPanel.repaint();
            }
        }

        /**
         * Mouse listener for the pad outside and inside RDA mode. Left clicks are counted for 320
         * ms after the first one, and the timer's action then treats two or more as a full-screen
         * toggle and one as a request to start RDA mode.
         */
        private class MouseEvntHandler extends MouseInputAdapter implements ActionListener
        {
             Rectangle hitzone;
 // track mouse double click
             Timer MultiClickCatcher;
             int ClickCount;
        
             MouseEvntHandler()
             {
               hitzone=new Rectangle();
               MultiClickCatcher=new Timer(320,this);
               // One-shot, so the window is measured from the first click and is not extended by
               // later ones.
               MultiClickCatcher.setRepeats(false);
               ClickCount=0;
             }

             @Override
             public void actionPerformed(ActionEvent event)
             {
             if(ClickCount>=2)
             {
                int wlstatus=Integer.parseInt(pMainCmdDispatcher.ParameterChanged(0,
                                    -1,AdvancedMediaWall.SERVICE_GET_WINLOCK_STATUS,null));
                // The lock mask has bit n-1 for window n; for example window 3 tests bit value 4,
                // and a mask of 5 means locked. A locked window is not toggled.
                if((wlstatus & (1 << (CurrentWindow-1)))==0)
                {
            // while in RDA mode
                   if(RDATransTimer.isRunning()==true)
                   {
                      // A double click during the blink stops it and puts the wall cursor back at
                      // the foreground position, so it is not left in the corner.
                      RDATransTimer.stop();
                     // synchronize cursor position
                      pCmdManager.ReadSystemProperties();
                      pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,
                         -1,CursorPosCmdId,new int[]{pCmdManager.GetOutputProperty("_FOREGROUND_X"),
                         pCmdManager.GetOutputProperty("_FOREGROUND_Y")});
                   }
                   // Pushes every window's wall-pixel rectangle to the virtual window panel before
                   // toggling, so the toggle starts from the pad's current layout. The rectangles
                   // are reloaded afterwards.
                   for(int i=1;i<=pVirtualPanel.GetWindowCount();i++)
                   {
                       Rectangle rtg=CursorPadHandler.this.GetWinRect(i);
                       pVirtualPanel.VSetPosition(i,rtg.x,rtg.y);
                       pVirtualPanel.VSetSize(i,rtg.width,rtg.height);
                   }
                   pWinMenuHandler.FullScreenModeToggle(CurrentWindow,"");
                   InitCursorPanel();
                }
             }
             else if(pRdaHandler!=null)
             {
                  // A single click: the window under the mouse becomes the RDA candidate.
                  CurrentRDAWindow=pCursorPadHandler.GetMouseWindow();
                  int rdaprm=pRdaHandler.IsRDAPermitted(CurrentRDAWindow,GetSrcType(CurrentRDAWindow));
                  // Only a permission result of exactly 1 starts the blink timer. A negative
                  // result shows the privilege error, and in every case except 1 the candidate is
                  // cleared.
                  if(CurrentRDAWindow>0 && rdaprm==1)
                  {
                      RunCounter=TIMER_TOTAL_RUNS;
                      fBlinkCursorOn=false;
                    // read system path into OS to put back into correcrt
                    // position in case of direct RDA mouse access while cursor on the wall
                      pCmdManager.ReadSystemProperties();
                      RDATransTimer.start();
                  }
                  else
                  {
                     if(rdaprm<0)
                     {
                         JOptionPane.showMessageDialog(CursorPad.this,"KvM operation on the computer, connected to window " +
                           CurrentRDAWindow + " is not allowed due to insufficient privileges"," Opertaion is not allowed ",
                                 JOptionPane.ERROR_MESSAGE);
                     }
                     CurrentRDAWindow=0;
                  }
             }
             // Reset after every timer run, so the next click starts a new count.
             ClickCount=0;
             }

            @Override
             public void mouseWheelMoved(MouseWheelEvent mev)
             {
                // Wheel events go to the remote computer only in RDA mode; outside it they are
                // ignored.
                if(fRDAMode) pRDAMouseEventHandler.mousePressed(mev);
             }
             
             @Override
             public void mousePressed(MouseEvent mev)
             {
                if(fRDAMode) pRDAMouseEventHandler.mousePressed(mev);
                else pPadPanel.repaint();
             }
             
             @Override
             public void mouseReleased(MouseEvent mev)
             {
                if(fRDAMode) pRDAMouseEventHandler.mouseReleased(mev);
                else pPadPanel.repaint();
             }
             
             @Override
             public void mouseClicked(MouseEvent mev)
             {
                // Clicks in RDA mode were already forwarded through press and release, so they are
                // not handled again here.
                if(fRDAMode) return;
                int mbtn=mev.getButton();
               // Any click outside RDA mode drops the previous RDA target, so the next move cannot
               // slip back into RDA mode without a new permitted click.
               CurrentRDAWindow=0;
                if(CurrentWindow!=0)
                {
                    if(mbtn==MouseEvent.BUTTON3)
                    {//place to top layer
                       int wlstatus=Integer.parseInt(pMainCmdDispatcher.ParameterChanged(0,
                                    -1,AdvancedMediaWall.SERVICE_GET_WINLOCK_STATUS,null));
                       // A locked window is not raised, and one already at priority 1 sends
                       // nothing.
                       if((wlstatus & (1 << (CurrentWindow-1)))!=0) return;
                       if(pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_PRIORITY")!=1)
                       {
                            // Command 804 with "<window> 1" sets the window's priority to 1, and
                            // the pad then reloads its layout.
                            pMainCmdDispatcher.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID,0,
                            804,CurrentWindow + " 1");
                            InitCursorPanel();
                       }
                       return;
                    }
                    if(mbtn==MouseEvent.BUTTON1)
                    {
                       ClickCount++;
                       // The click event is kept so the blink timer can place the pointer later at
                       // the matching position inside the window.
                       RdaTransEvent=mev;
                       if(MultiClickCatcher.isRunning()==false)
                       {
                             MultiClickCatcher.start();
                       }
                    }
                 }
             }

             @Override
             public void mouseDragged(MouseEvent mev)
             {
                if(fRDAMode) pRDAMouseEventHandler.mouseDragged(mev);
                else
                {
                    if(CurrentWindow!=0)
                    {
                       int wlstatus=Integer.parseInt(pMainCmdDispatcher.ParameterChanged(0,
                                    -1,AdvancedMediaWall.SERVICE_GET_WINLOCK_STATUS,null));
                       // Locked windows cannot be moved or resized from the pad.
                       if((wlstatus & (1 << (CurrentWindow-1)))!=0) return;

                       double rposx=WinRectBuf[CurrentWindow-1].getX();
                       double rposy=WinRectBuf[CurrentWindow-1].getY();
                       double rwidth=WinRectBuf[CurrentWindow-1].getWidth();
                       double rheight=WinRectBuf[CurrentWindow-1].getHeight();
                       // With the aspect ratio locked, edge drags on the sides become corner
                       // drags, so the ratio is kept.
                       if(pVirtualPanel.IsWindowAspectRatioLocked())
                       {
                          if(CurrentCursor==Cursor.E_RESIZE_CURSOR) CurrentCursor=Cursor.SE_RESIZE_CURSOR;
                          if(CurrentCursor==Cursor.W_RESIZE_CURSOR) CurrentCursor=Cursor.SW_RESIZE_CURSOR;
                       }
                       double dv;
                       switch(CurrentCursor)
                       {
                       case Cursor.SW_RESIZE_CURSOR:
                       {
                            // Corner drags always derive the height from the width and VWRatio.
                            // Example for the SE corner: x=100, width=200 and mouse at 350 give
                            // dv=-50, so the width becomes 250, and with VWRatio 2 the height
                            // becomes 125.
                            dv=rposx-mev.getX();rwidth+=dv;rposx-=dv;
                            rheight=rwidth/VWRatio;
                       } 
                       break;
                       case Cursor.SE_RESIZE_CURSOR:
                       {
                            dv=rposx+rwidth-mev.getX();rwidth-=dv;
                            rheight=rwidth/VWRatio;
                       }
                       break;
                       case Cursor.NW_RESIZE_CURSOR:
                       {
                            dv=rposx-mev.getX();rwidth+=dv;rposx-=dv;
                            // For top corners the top edge moves by the change in height, so the
                            // bottom edge stays where it was.
                            dv=rheight;rheight=rwidth/VWRatio;rposy-=(rheight-dv);
                       }
                       break;
                       case Cursor.NE_RESIZE_CURSOR:
                       {
                            dv=rposx+rwidth-mev.getX();rwidth-=dv;
                            dv=rheight;rheight=rwidth/VWRatio;rposy-=(rheight-dv);
                       }
                       break;
                       case Cursor.N_RESIZE_CURSOR:
                       {
                            // Top and bottom edges change only the height, and set the width from
                            // the ratio only when it is locked.
                            dv=rposy-mev.getY();rheight+=dv;rposy-=dv;
                            if(pVirtualPanel.IsWindowAspectRatioLocked()) rwidth=rheight*VWRatio;
                       }
                       break;
                       case Cursor.S_RESIZE_CURSOR:
                       {
                            dv=rposy+rheight-mev.getY();rheight-=dv;
                            if(pVirtualPanel.IsWindowAspectRatioLocked()) rwidth=rheight*VWRatio;
                       }
                       break;
                       case Cursor.W_RESIZE_CURSOR:
                       {
                            dv=rposx-mev.getX();rwidth+=dv;rposx-=dv;
                       }
                       break;
                       case Cursor.E_RESIZE_CURSOR:
                       {
                            dv=rposx+rwidth-mev.getX();rwidth-=dv;
                       }
                       break;
                       case Cursor.MOVE_CURSOR:
                       {
                          // The window follows the mouse with the grab offset stored by the last
                          // move.
                          rposx=mev.getX()-XPDif;
                          rposy=mev.getY()-YPDif;;
                       }
                       break;
                       }

                       // The new pad rectangle is stored before the command is sent, so the next
                       // drag step starts from it.
                       WinRectBuf[CurrentWindow-1].setRect(rposx,rposy,rwidth,rheight);
                       ConvertMouseEvent(mev);

                       // Sends the rectangle in wall pixels together with the wall cursor position
                       // plus the shape offsets, as one DIRECT_MIXED_CMD batch. A locked window
                       // returns above without a repaint.
                       pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.DIRECT_MIXED_CMD,
                       CurrentWindow,-1,new int[]{(int)Math.round(rposx*drX),(int)Math.round(rposy*drY),
                            (int)Math.round(rwidth*drX),(int)Math.round(rheight*drY),
                                mev.getX()+xfst,mev.getY()+yfst});
                    }
                    pPadPanel.repaint();
                }
             }
             
             @Override
             public void mouseMoved(MouseEvent mev)
             {
       // Keeps keyboard focus on the panel so key events reach PadKeyboardHandler. The position is
       // recorded for the popup menu.
       pPadPanel.requestFocus();
        PadMousePos=mev.getPoint();
                if(fRDAMode) pRDAMouseEventHandler.mouseMoved(mev);
                else
                {
                    CurrentCursor=Cursor.DEFAULT_CURSOR;
                    CurrentWindow=0;

                    // Hit test over all enabled windows under the mouse. The smallest priority
                    // value wins, and a window with a priority of 100 or more can never be chosen.
                    // Inside a window, each of the eight border zones, CursorTypeGap thick, gives
                    // a resize cursor and the rest gives the move cursor.
                    int selpri=100;
                    int px=mev.getX();
                    int py=mev.getY();
                    for(int i=0;i<WinRectBuf.length;i++)
                    {
                        if(WinEnableStatusBuf[i]==true && WinRectBuf[i].contains(px,py)==true)
                        {
                            Point rpos=WinRectBuf[i].getLocation();
                            Dimension rsize=WinRectBuf[i].getSize();
                            hitzone.setBounds(rpos.x,rpos.y,CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.NW_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                // Once a zone of this window wins, the other zones are skipped and
                                // the next window is tested.
                                continue;
                            }
                            hitzone.setBounds(rpos.x+CursorTypeGap,rpos.y,rsize.width-2*CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.N_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x+CursorTypeGap,rpos.y,rsize.width-2*CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.N_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x+rsize.width-CursorTypeGap,rpos.y,CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.NE_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x+rsize.width-CursorTypeGap,rpos.y+CursorTypeGap,CursorTypeGap,rsize.height-2*CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.E_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x+rsize.width-CursorTypeGap,rpos.y+rsize.height-CursorTypeGap,CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.SE_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x+CursorTypeGap,rpos.y+rsize.height-CursorTypeGap,rsize.width-2*CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.S_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x,rpos.y+rsize.height-CursorTypeGap,CursorTypeGap,CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.SW_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                                continue;
                            }
                            hitzone.setBounds(rpos.x,rpos.y+CursorTypeGap,CursorTypeGap,rsize.height-2*CursorTypeGap);
                            if(hitzone.contains(px,py)==true && WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.W_RESIZE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                            }
                            else if(WinPriBuf[i]<selpri)
                            {
                                CurrentCursor=Cursor.MOVE_CURSOR;
                                CurrentWindow=i+1;
                                selpri=WinPriBuf[i];
                            }
                        }
                    }
                    // Stores the ratio and grab offset only when a window is under the mouse; a
                    // zero height makes VWRatio infinite.
                    if(CurrentWindow!=0)
                    {
                      // store aspect ratio
                        VWRatio=WinRectBuf[CurrentWindow-1].getWidth()/WinRectBuf[CurrentWindow-1].getHeight();
                      // store last mouse position
                        Point rpos=WinRectBuf[CurrentWindow-1].getLocation();
                        XPDif=mev.getX()-rpos.x;
                        YPDif=mev.getY()-rpos.y;
                    }
                // pass mouse event to RDA connection if any
                    if(RDATransTimer.isRunning()==true) return;
                    // Nothing more is sent while the blink timer runs. Coming back onto the RDA
                    // window, or another window of its virtual desktop, after at least one
                    // ordinary move switches straight to RDA mode.
                    if(IsRDAWindowActive(CurrentRDAWindow)==true && pRdaHandler!=null && fExtMouseMoveDone)
                    {
                       Point trgtpos=CalculateRDAPadMousePosition(mev);
                       SwingUtilities.convertPointToScreen(trgtpos,pCursorPadHandler.pPadPanel);
                       try
                       {
                            new Robot().mouseMove(trgtpos.x,trgtpos.y);
                       }
                       catch (Exception e) {}
                   // change display mode
                       fRDAMode=true;
                       // Parks the wall cursor in the corner and clears fExtMouseMoveDone, as the
                       // blink timer does.
                       repaint();
            // move to bottom right
                     Dimension vncscres=AdvancedMediaWall.GetOutputResolution(pProdConfig,pCmdManager);
                     pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,
                        -1,CursorPosCmdId,new int[]{vncscres.width-1,vncscres.height-1});
                     fExtMouseMoveDone=false;
                   }
                   else
                   {
                        // Converts the event to wall pixels in place, then updates the cursor
                        // shape and sends the position with the shape offsets.
                        ConvertMouseEvent(mev);
                        fExtMouseMoveDone=true;
                        // translate mouse event for changed pane resolution
                        UpdateCursor();
                        pParamChangeListener.ParameterChanged(FrgControlCmdDispatcher.STANDARD_CMD,
                           -1,CursorPosCmdId,new int[]{mev.getX()+xfst,mev.getY()+yfst});
                   }
                }
             }

             /**
              * True when the window under the mouse is the RDA window. On a virtual desktop it is
              * also true for any window listed with a matching source type, and then
              * CurrentRDAWindow is moved to that window. The scan stops at the first unused row.
              */
             private boolean IsRDAWindowActive(int rdawin)
             {
                 int curwin=pCursorPadHandler.GetMouseWindow();
                 if(curwin==0) return false;
                 if(CurrentRDAWindow==0) return false;
                 if(rdawin==curwin) return true;
                 if(fVirtualDesktop==true)
                 {
                    for(int i=0;i<ActiveVDConfig.DesktopLayout.length;i++)
                    {
                        if(ActiveVDConfig.DesktopLayout[i][0]==0) return false;
                        if(curwin==ActiveVDConfig.DesktopLayout[i][0] &&
                                GetSrcType(curwin)==ActiveVDConfig.DesktopLayout[i][5])
                        {
                           CurrentRDAWindow=curwin;
                           return true;
                        }
                    }
                 }
                return false;
             }

             /**
              * Moves the event in place to wall pixels: the new position is the old one times the
              * ratio, rounded. Example: x=100 with drX=2 gives difX=-100, and the translation
              * moves x to 200.
              */
             private void ConvertMouseEvent(MouseEvent mev)
             {
               int difX=mev.getX()-(int)Math.round(mev.getX()*drX);
               int difY=mev.getY()-(int)Math.round(mev.getY()*drY);
               mev.translatePoint(-difX,-difY);
             }
        }
    }
}
