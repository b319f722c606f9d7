/*
 * Builds and runs the right-click popup menu for one virtual window on a video wall: full screen,
 * freeze, lock, identify, snap to input resolution, turn off, stacking order, edge alignment and
 * undo. Every item reports to actionPerformed, which reads the current window from the virtual
 * panel and sends numbered commands through the parameter-change dispatcher. Window locks are kept
 * as a bit mask that is loaded from property storage in the constructor and written back on each
 * lock change. The menu is built once in GetWindowMenu, so SetExtFSMenuEnabled only takes effect
 * if it is called first. The full-screen submenu and the check states are refreshed each time the
 * popup opens.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdmngr.WCPDataStorage;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class StandardWinMenuProvider
  implements ActionListener, PopupMenuListener
{
  /**
   * Stays null until the first GetWindowMenu call builds it; after that the same instance is
   * returned each time.
   */
  JPopupMenu WindowMenu;

  JMenuItem SnapRslMI = new JMenuItem( "Snap to original resolution" );
  JMenuItem WinIDMI = new JMenuItem("Identify");
  JMenuItem BringFrontMI = new JMenuItem("Bring to Front");
  JMenuItem SendToBackMI = new JMenuItem("Send to Back");
  JMenuItem BringForwardMI = new JMenuItem("Bring Forward");
  JMenuItem SendBackwardMI = new JMenuItem("Send Backward");
  JMenuItem TurnOffMI = new JMenuItem("Turn off");
  JMenuItem MainUndoMI = new JMenuItem("Undo");
  JMenuItem AlignRightMI = new JMenuItem( "Align next right" );
  JMenuItem AlignLeftMI = new JMenuItem( "Align next left" );
  JMenuItem AlignUpMI = new JMenuItem( "Align next up" );
  JMenuItem AlignDownMI = new JMenuItem( "Align next down" );

  JMenu FullScreenSubMenu = new JMenu("Full Screen");
  /**
   * Used as a single clickable full-screen item when the extended submenu is off; its empty name
   * means a request with no display index.
   */
  JMenuItem FS_MI = new JMenuItem(FullScreenSubMenu.getText()); // display on click
  JMenuItem FS_WallMI = new JMenuItem("Wall");

  JCheckBoxMenuItem FreezeMI = new JCheckBoxMenuItem("Freeze", false);
  JCheckBoxMenuItem LockMI = new JCheckBoxMenuItem("Lock in place", false);

  /**
   * True while a full-screen request with no display index is pending; FullScreenModeToggle uses
   * it to choose between issuing the request and undoing it.
   */
  private boolean fFSWasRequested = false;
  private boolean fFSubMenu;
  private boolean fMenuConstructed = false;

  ProductConfiguration ProdConfig;
  /**
   * Bit (n - 1) set means window n is locked, so bit 2 (value 4) locks window 3; an int holds bits
   * for windows 1 through 32.
   */
  int WLockStatus;

  /**
   * Shared action command for every full-screen item; the clicked item's component name carries
   * the display number, or is empty for the wall or region.
   */
  static final String FS_MI_ACTS = "fs_mi";
  static final String FS_UNDO_NAME = "fs_undo_mi";

  CmdManager pCmdManager;
  ParameterChangeListener pCmdDispatcher;
  ForteVirtualWindowPanel pVirtualPanel;
  UndoManager pUndoManager;

  int CompID;
  WCPDataStorage pPropStorage;
  /**
   * The largest priority number among exposed windows, i.e. the back of the stack, since Bring to
   * Front sends priority 1; it is computed only once, in the constructor.
   */
  int LowestPriority;

  public StandardWinMenuProvider( ForteVirtualWindowPanel pVirtualPanel, ParameterChangeListener pCmdDispatcher,
      ProductConfiguration ProdConfig, UndoManager pUndoManager, int CompID, CmdManager pCmdManager,
      WCPDataStorage pPropStorage )
  {
    this.pCmdManager = pCmdManager;
    this.pCmdDispatcher = pCmdDispatcher;
    this.CompID = CompID;
    this.pVirtualPanel = pVirtualPanel;
    this.pUndoManager = pUndoManager;
    this.ProdConfig = ProdConfig;
    this.pPropStorage = pPropStorage;
    this.fFSubMenu = false;
    LowestPriority = 0;

    // Windows are numbered from 1; exposed windows with priorities 1, 3 and 2 give LowestPriority
    // 3.
    for( int i = 1 ; i <= ProdConfig.TotalWindows ; i++ )
    {
      if( ProdConfig.IsWindowExposed(i) )
      {
        int pri = pCmdManager.GetWindowProperty( i, "WINPROP_PRIORITY" );
        if( pri > LowestPriority ) LowestPriority = pri;
      }
    }

    if( !ProdConfig.fSuperView4K ) FullScreenSubMenu.add( FS_WallMI );
    LockMI.addActionListener( this );
    FreezeMI.addActionListener( this );
    SnapRslMI.addActionListener( this );
    WinIDMI.addActionListener( this );
    TurnOffMI.addActionListener( this );
    BringFrontMI.addActionListener( this );
    SendToBackMI.addActionListener( this );
    BringForwardMI.addActionListener( this );
    SendBackwardMI.addActionListener( this );
    MainUndoMI.addActionListener( this );
    AlignRightMI.addActionListener( this );
    AlignLeftMI.addActionListener( this );
    AlignUpMI.addActionListener( this );
    AlignDownMI.addActionListener( this );
    // actionPerformed compares against getActionCommand() of these same items, so a command
    // renamed here still dispatches correctly.
    LockMI.setActionCommand( "wm_wlck" );
    FreezeMI.setActionCommand( "wm_frz" );
    SnapRslMI.setActionCommand( "wm_srsl" );
    WinIDMI.setActionCommand( "wm_winid" );
    TurnOffMI.setActionCommand( "wm_trnoff" );
    BringFrontMI.setActionCommand( "wm_brfrnt" );
    SendToBackMI.setActionCommand( "wm_sndbck" );
    BringForwardMI.setActionCommand( "wm_brgfrw" );
    SendBackwardMI.setActionCommand( "wm_sndbkw" );
    MainUndoMI.setActionCommand( "wm_mnundo" );
    AlignRightMI.setActionCommand( "wm_algn_right" );
    AlignLeftMI.setActionCommand( "wm_algn_left" );
    AlignUpMI.setActionCommand( "wm_algn_up" );
    AlignDownMI.setActionCommand( "wm_algn__down" );
    // The empty name is what actionPerformed reads as a whole-wall request, as distinct from the
    // numbered display items.
    FS_WallMI.setName("");
    FS_WallMI.addActionListener( this );
    FS_WallMI.setActionCommand( FS_MI_ACTS );
    FS_MI.setName("");
    FS_MI.addActionListener( this );
    FS_MI.setActionCommand( FS_MI_ACTS );

    // A missing or non-numeric WLOCK value makes parseInt throw, which falls back to all windows
    // unlocked.
    try { WLockStatus = Integer.parseInt( pPropStorage.GetProperty("WLOCK") ); }
    catch( Exception exc ) { WLockStatus = 0; }

    // update the window locks in response to the current storage values
    pCmdDispatcher.ParameterChanged( CompID, -1, AdvancedMediaWall.SERVICE_SET_WINLOCK_STATUS, new Integer(WLockStatus) );
  }

  /**
   * Read only by the first GetWindowMenu call; after that the built menu is cached and this flag
   * has no effect.
   */
  public void SetExtFSMenuEnabled( boolean flag )
  {
    fFSubMenu = flag;
  }

  public JPopupMenu GetWindowMenu()
  {
    // The item set is fixed after this first build; only the submenu contents, the check states
    // and the Undo enabling change later, in popupMenuWillBecomeVisible.
    if( !fMenuConstructed )
    {
      WindowMenu = new JPopupMenu();
      WindowMenu.addPopupMenuListener(this);
      if( fFSubMenu ) WindowMenu.add( FullScreenSubMenu );
      else WindowMenu.add( FS_MI );
      WindowMenu.add( FreezeMI );
      WindowMenu.add( LockMI );
      WindowMenu.add( WinIDMI );
      WindowMenu.add( SnapRslMI );
      WindowMenu.add( TurnOffMI );
      WindowMenu.addSeparator();
      WindowMenu.add( BringFrontMI );
      WindowMenu.add( SendToBackMI );
      WindowMenu.add( BringForwardMI );
      WindowMenu.add( SendBackwardMI );
      WindowMenu.addSeparator();
      WindowMenu.add( AlignLeftMI );
      WindowMenu.add( AlignRightMI );
      WindowMenu.add( AlignUpMI );
      WindowMenu.add( AlignDownMI );
      // Undo is offered only when an undo manager exists and the product is not a SuperWall.
      if( pUndoManager != null && !ProdConfig.fSuperWall )
      { 
        WindowMenu.addSeparator();
        WindowMenu.add( MainUndoMI );
      }
      fMenuConstructed = true;
    }

    return WindowMenu;
  }

  /* PopupMenuListener interface implementations */
  public void popupMenuCanceled(PopupMenuEvent e) { }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) 
  {
    // Number of displays on the wall, e.g. 2 high by 3 wide gives items Display 1 to Display 6
    // below.
    int dispnumber = ProdConfig.WallConfig.height * ProdConfig.WallConfig.width;

    // fill it up with the appropriate number of items
    FullScreenSubMenu.removeAll();
    Dimension pgrid = pVirtualPanel.GetGridPattern(); // add the wall command only for grids up to 4 wide or on SuperWall
    if( pgrid.width <= 4 || ProdConfig.fSuperWall ) FullScreenSubMenu.add( FS_WallMI );

    int winnum = pVirtualPanel.VGetCurrentWindow();
    // If the window's VWIN_ string contains "R" on a SuperWall, its first space-separated token is
    // parsed as a region number; parseInt throws if that token is not numeric.
    String vwninfo = pCmdManager.GetSystemPropertyStr( "VWIN_" + winnum );
    if( ProdConfig.fSuperWall && vwninfo != null && vwninfo.contains( "R" ) )
    {
      FS_WallMI.setText( "Region" );
      int rgnum = Integer.parseInt( new StringTokenizer( vwninfo, " " ).nextToken() );
      // rgny takes the region's MW_<n>_X value and rgnx its MW_<n>_Y value; the loops below count
      // rows with rgny and columns with rgnx.
      int rgny = pCmdManager.GetSystemProperty( "MW_" + rgnum + "_X" );
      int rgnx = pCmdManager.GetSystemProperty( "MW_" + rgnum + "_Y" );

      // calculate the first displays number
      int fdcn = 1;
      // Displays are numbered row-major from 1: each region row above adds its MW_i_VERT times the
      // wall's displays per row, and each region column to the left adds its MW_i_HORIZ. With 4
      // displays per row, rgny 2, MW_1_VERT 2, rgnx 2 and MW_1_HORIZ 2, fdcn = 1 + 8 + 2 = 11.
      for( int i = 1 ; i < rgny ; i++ )
        fdcn += pCmdManager.GetSystemProperty("MW_" + i + "_VERT") * pCmdManager.GetSystemProperty( "WALL_HORIZ_DISPLAY" );
      for( int i = 1 ; i < rgnx ; i++ )
        fdcn += pCmdManager.GetSystemProperty( "MW_" + i + "_HORIZ" );

      int rgn_width = pCmdManager.GetSystemProperty( "MW_" + rgnum + "_HORIZ" );
      int rgn_height = pCmdManager.GetSystemProperty( "MW_" + rgnum + "_VERT" );
      // Emits the region's displays row by row, advancing fdcn by a full wall row after each row;
      // from 11, a 2 by 2 region on a 4-wide wall gives 11, 12, 15, 16.
      for( int i = 0 ; i < rgn_height ; i++ )
      {
        for( int j = 0 ; j < rgn_width ; j++ )
        {
          JMenuItem mit = new JMenuItem( "Display " + (fdcn + j) );
          mit.addActionListener( this );
          mit.setActionCommand( FS_MI_ACTS );
          mit.setName( String.valueOf(fdcn + j) );
          FullScreenSubMenu.add( mit );
        }
        fdcn += pCmdManager.GetSystemProperty( "WALL_HORIZ_DISPLAY" );
      }
    } else if( !ProdConfig.fSuperView4K )
    {
      FS_WallMI.setText( "Wall" );
      // Each item is named by its 1-based display number. On SuperView4K no display items are
      // added, and the Wall item appears only if the grid check above added it.
      for( int i = 1 ; i <= dispnumber ; i++ )
      {
        JMenuItem mit = new JMenuItem( "Display " + i );
        mit.addActionListener( this );
        mit.setActionCommand( FS_MI_ACTS );
        mit.setName( String.valueOf(i) );
        FullScreenSubMenu.add( mit );
      }
    }

    // for change of state
    FreezeMI.setSelected( pCmdManager.GetWindowPropertyStr( winnum, "WINPROP_FREEZE" ).equals( "ON" ) );
    // Shift binds tighter than &, so this tests bit (winnum - 1) of the lock mask.
    LockMI.setSelected( (WLockStatus & 1 << (winnum - 1)) != 0 );
    // Undo is enabled only when there is a manager and its stack is not empty.
    MainUndoMI.setEnabled( pUndoManager != null && !pUndoManager.IsStackEmpty() );
  }

  /**
   * Returns the input's active width and height in pixels. Products 10 and 11 map the window's
   * signal source type and number to an input index; other products use the window number as the
   * input index. PAL and NTSC force 288 and 240 lines, which are doubled when interlaced, so
   * interlaced PAL gives 576. HDSDI clears the format, so the measured vertical active value is
   * kept.
   */
  private Point GetInputResolution(int winnum)
  {
    int vact;
    String sfmt;
    int inpidx;
    if( ProdConfig.ProductID == 10 || ProdConfig.ProductID == 11 ) // for the XLS we have to get to the signal
    {                                                              // hense the source type, signal number index
      String sigsrc = pCmdManager.GetWindowPropertyStr( winnum, "WINPROP_SIGNAL_SOURCE_TYPE" );
      int inpind = pCmdManager.GetXLSInputIndex( sigsrc, pCmdManager.GetWindowProperty(winnum, "WINPROP_SIGNAL_SOURCE_NUM" ) );
      vact = pCmdManager.GetInputProperty( inpind, "INPPROP_VERT_ACTIVE" );
      sfmt = pCmdManager.GetInputPropertyStr( inpind, "INPPROP_SIGNAL_FORMAT" );
      if( sfmt == null ) sfmt = "";
      inpidx = inpind;
      if( sigsrc.equalsIgnoreCase( "HDSDI" ) ) sfmt = "";
    }
    else {
      vact = pCmdManager.GetInputProperty( winnum, "INPPROP_VERT_ACTIVE" );
      sfmt = pCmdManager.GetWindowPropertyStr( winnum, "WINPROP_SIGNAL_FORMAT" );
      inpidx = winnum;
    }
    if( sfmt.equalsIgnoreCase("PAL" ) ) vact = 288;
    if( sfmt.equalsIgnoreCase("NTSC") ) vact = 240;
    if( ( pCmdManager.GetInputPropertyStr( inpidx, "INPPROP_INTERLACE" ).equals( "ON" ) ) )  vact *= 2;

    return new Point(pCmdManager.GetInputProperty( inpidx, "INPPROP_HORIZ_ACTIVE" ), vact);
  }

  /* ActionListener interface implementations */
  @Override
  public void actionPerformed(ActionEvent event) 
  {
    String jst = event.getActionCommand();
    int curwin = pVirtualPanel.VGetCurrentWindow();

    // Stacking priority of the current window, where 1 is the front; the order commands below
    // compute from it.
    int curpri = pCmdManager.GetWindowProperty( curwin, "WINPROP_PRIORITY" );

    String stemp;

    if( jst.equals( AlignDownMI.getActionCommand() ) ) 
    {
      DoNextWinAlign( 0, +1 );
      return;
    }
    if( jst.equals( AlignUpMI.getActionCommand() ) ) 
    {
      DoNextWinAlign( 0, -1 );
      return;
    }
    if( jst.equals( AlignLeftMI.getActionCommand() ) ) 
    {
      DoNextWinAlign( -1, 0 );
      return;
    }
    if( jst.equals( AlignRightMI.getActionCommand() ) ) 
    {
      DoNextWinAlign( +1, 0 );
      return;
    }
    if( jst.equals( MainUndoMI.getActionCommand() ) )
    {
      pUndoManager.PopState();
      fFSWasRequested = false;
      pCmdDispatcher.ParameterChanged( CompID, 0, 0, null );
      return;
    }
    if( jst.equals( BringFrontMI.getActionCommand() ) )
    {
      if( curpri != 1 )
      {
        // The argument is "priority window" by default, but product 10 and the MW2900 family take
        // "window priority": window 5 gives "1 5" or "5 1".
        String arg_str = "1" + " " + curwin;
        if( ProdConfig.ProductID == 10 || ProdConfig.fIsMW2900Family ) arg_str = curwin + " " + "1";
        pCmdDispatcher.ParameterChanged( CompID, 0, 804, arg_str );
      }
      return;
    }
    if( jst.equals( BringForwardMI.getActionCommand() ) )
    {
      // One step toward the front. No range check is made here, so a window at priority 1 sends 0.
      String arg_str = (curpri - 1) + " " + curwin;
      if( ProdConfig.ProductID == 10 || ProdConfig.fIsMW2900Family )
        arg_str = curwin + " " + (curpri - 1);
      pCmdDispatcher.ParameterChanged( CompID, 0, 804, arg_str );
      return;
    }
    if( jst.equals( SendToBackMI.getActionCommand() ) )
    {
      // Nothing is sent when the window already has the back priority recorded at construction.
      if( curpri != LowestPriority )
      {
        String arg_str = LowestPriority + " " + curwin;
        if( ProdConfig.ProductID == 10 || ProdConfig.fIsMW2900Family )
          arg_str = curwin + " " + LowestPriority;
        pCmdDispatcher.ParameterChanged( CompID, 0, 804, arg_str );
      }
      return;
    }
    if( jst.equals( SendBackwardMI.getActionCommand() ) )
    {
      // One step toward the back. It is not limited by LowestPriority.
      String arg_str = (curpri + 1) + " " + curwin;
      if( ProdConfig.ProductID == 10 || ProdConfig.fIsMW2900Family )
        arg_str = curwin + " " + (curpri + 1);
      pCmdDispatcher.ParameterChanged( CompID, 0, 804, arg_str );
      return;
    }
    if( jst.equals( TurnOffMI.getActionCommand() ) )
    {
      pCmdDispatcher.ParameterChanged( CompID, curwin, 803, new Boolean(false) );
      return;
    }
    if( jst.equals( WinIDMI.getActionCommand() ) )
    {
      pCmdDispatcher.ParameterChanged( CompID, curwin, 820, null );
      return;
    }
    if( jst.equals( LockMI.getActionCommand() ) )
    {
      // GetGroupID returns -1 for an ungrouped window; otherwise the lock change applies to every
      // window in its group. The check box has already toggled when this runs, so isSelected gives
      // the new state.
      int grpId = pVirtualPanel.GetGroupID(curwin);
      if (grpId == -1)
      {
        if( LockMI.isSelected() ) WLockStatus |= (1 << (curwin - 1));
        else WLockStatus &= ~(1 << (curwin - 1));
      } else
      {
        int[]winInGroup = pVirtualPanel.GetGroupWinNumbers(grpId);
        for (int idx = 0;idx < winInGroup.length;idx++)
        {
          if( LockMI.isSelected() ) WLockStatus |= (1 << (winInGroup[idx] - 1));
          else WLockStatus &= ~(1 << (winInGroup[idx] - 1));
        }
      }
 
      // Persisting to WLOCK lets the constructor restore the locks, and the dispatch then applies
      // them.
      if( pPropStorage != null )  pPropStorage.SetProperty( "WLOCK", String.valueOf(WLockStatus) );

      // update the window locks in response to the current storage values
      pCmdDispatcher.ParameterChanged( CompID, -1, AdvancedMediaWall.SERVICE_SET_WINLOCK_STATUS, new Integer(WLockStatus) );
      return;
    }
    if( jst.equals( FreezeMI.getActionCommand() ) )
    {
      pCmdDispatcher.ParameterChanged( CompID, curwin, 819, new Boolean(FreezeMI.isSelected()) );
      return;
    }
    if( jst.equals( SnapRslMI.getActionCommand() ) )
    {
      // Keeps the window's destination X and Y and replaces its size with the input resolution; a
      // non-null reply from the dispatcher is shown as a warning.
      Point inres = GetInputResolution( curwin );
      int[]newdimrec = 
      {
        pCmdManager.GetWindowProperty( curwin, "WINPROP_DESTINATION_X" ), pCmdManager.GetWindowProperty( curwin,
            "WINPROP_DESTINATION_Y" ), inres.x,
        inres.y 
      };

      // change and undo property
      stemp = pCmdDispatcher.ParameterChanged( CompID, curwin, 801, newdimrec );
      if( stemp != null ) JOptionPane.showMessageDialog( pVirtualPanel, stemp, " Snap to resolution", JOptionPane.WARNING_MESSAGE );

      pCmdDispatcher.ParameterChanged( CompID, curwin, 0, null );

      return;
    }
    if( jst.equals( FS_MI_ACTS ) )
    {
      int winnum = pVirtualPanel.VGetCurrentWindow();
      // The name is empty for Wall and the single full-screen item and holds a display number
      // otherwise; only the empty case marks the request as pending.
      String dspindx = ((JMenuItem)event.getSource()).getName();

      // set the flag for the Full Screen to make sure it does not get reissued on second click
      // it should be reset when the overlaying console closing would take place
      fFSWasRequested = dspindx.length() == 0;

      // request the full screen
      stemp = pCmdDispatcher.ParameterChanged( CompID, winnum, 248, dspindx );
      if( stemp != null ) JOptionPane.showMessageDialog( pVirtualPanel, stemp, " Full Screen", JOptionPane.WARNING_MESSAGE );
      return;
    }
  }

  /**
   * Clears the pending flag, so the next FullScreenModeToggle issues a new request instead of
   * undoing.
   */
  public void ResetFullScreenFlag()
  {
    fFSWasRequested = false;
  }

  /**
   * A winnum of 0 means the current window, and locked windows are ignored. The first call sends
   * command 248 and marks it pending only if the dispatcher returns no message. The next call pops
   * the undo state and sends command 0 instead.
   */
  public void FullScreenModeToggle( int winnum, String indxs )
  {
    if( winnum == 0 ) winnum = pVirtualPanel.VGetCurrentWindow();

    // against change of the lock status
    if( ( ( WLockStatus & 1 << (winnum-1) ) != 0 ) ) return;

    if( !fFSWasRequested )
    {
      String stemp = pCmdDispatcher.ParameterChanged( CompID, winnum, 248, indxs );
      if( stemp != null ) JOptionPane.showMessageDialog( pVirtualPanel, stemp, " Full Screen", JOptionPane.WARNING_MESSAGE );
      else fFSWasRequested = true; // set the flag only if the command was not declined
    }
    else
    {
      if( pUndoManager != null ) pUndoManager.PopState();
      pCmdDispatcher.ParameterChanged( CompID, 0, 0, null );
      fFSWasRequested = false;
    }
  }

  /**
   * Slides the current window one unit at a time in the given direction until the next step would
   * overlap another enabled window or leave the screen area. Windows that already overlap the
   * window shifted by one step are left out, so it can slide past neighbours it is touching. The
   * new position and the unchanged size are sent with command 801, followed by command 0.
   */
  private void DoNextWinAlign( int alhorz, int alvert )
  {
    int wincnt = pVirtualPanel.GetWindowCount();
    int curwin = pVirtualPanel.VGetCurrentWindow();

    // Only windows that pass the filter fill slots, so the unused trailing slots stay null and the
    // hit check skips them.
    Rectangle[]winrectbuf = new Rectangle[ wincnt - 1 ];

    Rectangle screenrect = new Rectangle( new Point( 0, 0 ), pVirtualPanel.GetAspectRatio() );
    Rectangle curwinrect = new Rectangle( pVirtualPanel.VGetPosition( curwin ), pVirtualPanel.VGetSize( curwin ) );

    int j = 0;
    for( int i = 1 ; i <= wincnt ; i++ )
    {
      if( i != curwin && pVirtualPanel.IsWindowEnabled( i ) )
      {
        Rectangle rcand = new Rectangle( pVirtualPanel.VGetPosition( i ), pVirtualPanel.VGetSize( i ) );

        curwinrect.translate( alhorz, alvert );
        if( !curwinrect.intersects( rcand ) )
        {
          winrectbuf[j++] = rcand;
        }
        curwinrect.translate( -alhorz, -alvert );
      }
    }
    // extend the screen rect if curwinrect goes outside
    if( !screenrect.contains( curwinrect ) ) screenrect = screenrect.union( curwinrect );

    boolean hit = false;
    while( !hit && screenrect.contains( curwinrect ) )
    {
      curwinrect.translate( alhorz, alvert );

      // check against all intersects
      for( int i = 0 ; i < winrectbuf.length ; i++ )
        if( winrectbuf[i] != null && curwinrect.intersects( winrectbuf[i] ) )
        {
          hit = true;
          break;
        }
    }

    // step back to the last free position
    curwinrect.translate( -alhorz, -alvert );

    // now we have the rect, apply it to command function
    Point newpos = curwinrect.getLocation();
    // Nothing is sent when the window could not move at all.
    if( !newpos.equals( pVirtualPanel.VGetPosition( curwin ) ) )
    {
      pCmdDispatcher.ParameterChanged( CompID, curwin, 801, 
          new int[]
          {
            newpos.x, newpos.y, pVirtualPanel.VGetSize( curwin ).width, pVirtualPanel.VGetSize( curwin ).height 
          } );

      // now the undo
      pCmdDispatcher.ParameterChanged( CompID, curwin, 0, null );
    }
  }
}
