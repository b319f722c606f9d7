/*
 * Builds and drives the right-click window menu of a video wall view. Every item's action command
 * goes through one actionPerformed, which turns the choice into a ParameterChanged call on the
 * dispatcher carrying a parameter code, a window number and a value. GetWindowMenu assembles the
 * popup once, while popupMenuWillBecomeVisible refreshes the full-screen display list and the
 * check marks each time it opens. A per-window lock bitmask and a full-screen-requested flag are
 * shared between the menu handlers and FullScreenModeToggle.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdmngr.WCPDataStorage;
import com.renberen.vscreen.ForteVirtualWindowPanel;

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
	implements ActionListener, PopupMenuListener {

	JPopupMenu WindowMenu;
	JMenuItem SnapRslMI=new JMenuItem("Snap to original resolution");
	JMenuItem WinIDMI=new JMenuItem("Identify");
	JMenuItem BringFrontMI=new JMenuItem("Bring to front");
	JMenuItem TurnOffMI=new JMenuItem("Turn off");
	JMenuItem MainUndoMI=new JMenuItem("Undo");
	JMenuItem AlignRightMI=new JMenuItem("Align next right");
	JMenuItem AlignLeftMI=new JMenuItem("Align next left");
	JMenuItem AlignUpMI=new JMenuItem("Align next up");
	JMenuItem AlignDownMI=new JMenuItem("Align next down");
	JMenu FullScreenSubMenu=new JMenu("Full Screen");
	JMenuItem FS_MI=new JMenuItem(FullScreenSubMenu.getText());
	JMenuItem FS_WallMI=new JMenuItem("Wall");
	JCheckBoxMenuItem FreezeMI = new JCheckBoxMenuItem("Freeze",false);
	JCheckBoxMenuItem LockMI = new JCheckBoxMenuItem("Lock in place",false);

	/**
	 * Set when a whole-wall full screen was requested, so the next FullScreenModeToggle pops the
	 * undo state instead of requesting again; cleared by undo and ResetFullScreenFlag.
	 */
	private boolean fFSWasRequested=false;

	/**
	 * Chooses between the Full Screen submenu and the single FS_MI item; it is read only on the
	 * first GetWindowMenu call.
	 */
	private boolean fFSubMenu;
	private boolean fMenuConstructed=false;
	ProductConfiguration ProdConfig;
	/**
	 * Bitmask of locked windows where window n uses bit n-1, so locking window 3 adds 4; persisted
	 * under the WLOCK property.
	 */
	int WLockStatus;

	/**
	 * Shared action command of every full-screen item; the item's name carries the target, empty
	 * for the whole wall and a number for one display.
	 */
	final static String FS_MI_ACTS="fs_mi";
	final static String FS_UNDO_NAME="fs_undo_mi";
	CmdManager pCmdManager;
	ParameterChangeListener pCmdDispatcher;

	ForteVirtualWindowPanel pVirtualPanel;
	UndoManager pUndoManager;

	int CompID;
	WCPDataStorage pPropStorage;

	public StandardWinMenuProvider(ForteVirtualWindowPanel vvpanel,
								   ParameterChangeListener cmddispatcher,
								   ProductConfiguration prodconf, UndoManager undomngr,
								   int compid, CmdManager cmdmngr,
								   WCPDataStorage propstorage){

		pCmdManager = cmdmngr;
		pCmdDispatcher = cmddispatcher;
		CompID=compid;
		pVirtualPanel = vvpanel;
		pUndoManager = undomngr;
		ProdConfig = prodconf;
		pPropStorage = propstorage;
		fFSubMenu=false;
		FullScreenSubMenu.add(FS_WallMI);
		LockMI.addActionListener(this);
		FreezeMI.addActionListener(this);
		SnapRslMI.addActionListener(this);
		WinIDMI.addActionListener(this);
		TurnOffMI.addActionListener(this);
		BringFrontMI.addActionListener(this);
		MainUndoMI.addActionListener(this);
		AlignRightMI.addActionListener(this);
		AlignLeftMI.addActionListener(this);
		AlignUpMI.addActionListener(this);
		AlignDownMI.addActionListener(this);

		LockMI.setActionCommand("wm_wlck");
		FreezeMI.setActionCommand("wm_frz");
		SnapRslMI.setActionCommand("wm_srsl");
		WinIDMI.setActionCommand("wm_winid");
		TurnOffMI.setActionCommand("wm_trnoff");
		BringFrontMI.setActionCommand("wm_brfrnt");
		MainUndoMI.setActionCommand("wm_mnundo");
		AlignRightMI.setActionCommand("wm_algn_right");
		AlignLeftMI.setActionCommand("wm_algn_left");
		AlignUpMI.setActionCommand("wm_algn_up");
		AlignDownMI.setActionCommand("wm_algn__down");
		FS_WallMI.setName("");
		FS_WallMI.addActionListener(this);
		FS_WallMI.setActionCommand(FS_MI_ACTS);
		FS_MI.setName("");
		FS_MI.addActionListener(this);
		FS_MI.setActionCommand(FS_MI_ACTS);


		// A null storage, a missing property or a non-numeric value all land in the catch and
		// leave every window unlocked.
		try{
		WLockStatus = Integer.parseInt(pPropStorage.GetProperty("WLOCK"));
		}
		catch(Exception e)
		{
		WLockStatus=0;
		}

		// Announces the restored lock mask with code 10000 and window -1 as soon as the provider
		// is built.
		pCmdDispatcher.ParameterChanged(CompID,-1,10000,
										new Integer(WLockStatus));
	}

	public void SetExtFSMenuEnabled(boolean enabled){
		fFSubMenu = enabled;
	}

	/**
	 * Builds the popup lazily on the first call and returns the same instance afterwards, so
	 * SetExtFSMenuEnabled and the undo manager must be set before that first call.
	 */
	public JPopupMenu GetWindowMenu(){
		//build the menu
		if (!fMenuConstructed){
			WindowMenu=new JPopupMenu();
			WindowMenu.addPopupMenuListener(this);

			if (fFSubMenu)
			WindowMenu.add(FullScreenSubMenu);
			else WindowMenu.add(FS_MI);

			WindowMenu.add(FreezeMI);
			WindowMenu.add(LockMI);
			WindowMenu.add(WinIDMI);
			WindowMenu.add(BringFrontMI);
			WindowMenu.add(SnapRslMI);
			WindowMenu.add(TurnOffMI);
			WindowMenu.addSeparator();
			WindowMenu.add(AlignLeftMI);
			WindowMenu.add(AlignRightMI);
			WindowMenu.add(AlignUpMI);
			WindowMenu.add(AlignDownMI);

			if (pUndoManager!=null){
				WindowMenu.addSeparator();
				WindowMenu.add(MainUndoMI);
			}



			fMenuConstructed=true;
		}
		return WindowMenu;
	}

	public void popupMenuCanceled(PopupMenuEvent evt) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
	}

	/**
	 * Runs on every opening, so the display list and check marks follow the current window at that
	 * moment rather than at build time.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		//set enabled status based on current window state

		int NumWin=pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")*
		pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
		int dispnum;

		// The submenu is emptied and refilled on each opening, and the Wall entry is added back
		// except for grid patterns 15 and 16.
		FullScreenSubMenu.removeAll();
		int gridpattern = ((ForteVirtualWindowPanel) pVirtualPanel).GetGridPattern();
		//Restrict full wall for superwall special patterns
		if (gridpattern!=15 && gridpattern!=16){
		FullScreenSubMenu.add(FS_WallMI);
		}
		//if this is a superwall window, find out which part of the wall it is on
		//and limit fullscreen options accordingly
		String tempstr;
		int tempwindow;
		tempwindow=pVirtualPanel.VGetCurrentWindow();
		tempstr=pCmdManager.GetSystemPropertyStr("VWIN_"+tempwindow);
		//tempstr may be null
		if (ProdConfig.fSuperWall && tempstr!=null && tempstr.contains("R")){
			NumWin = Integer.parseInt(new StringTokenizer(tempstr, " ").nextToken());
			int BigLayout = pCmdManager.GetSystemProperty("SUPER_WALL_LAYOUT");
			int bigx, bigy, lilx, lily, x, y;
			// The layout's tens digit bounds the outer row loop and its units digit the column
			// loop; lily and lilx are the displays per region vertically and horizontally.
			bigx = BigLayout / 10;
			bigy = BigLayout % 10;
			lily = pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY") /
			bigx;
			lilx = pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY") /
			bigy;
			int curwin=0;
			int dnum;
			for (y=0; y < bigx; y++){
				for (x=0; x < bigy; x++){
					if (++curwin == NumWin)
					{
						// First display of the region in wall numbering: with layout 22 on a 4x4
						// wall, lily and lilx are 2, and region 3 is reached at y=1, x=0, giving
						// 1*2*2*2+0+1 = 9.
						dnum = y * bigy * lily * lilx + x * lilx + 1;
						for (int yy = 0; yy < lily; yy++){
							for (int xx=0; xx < lilx; xx++){
								JMenuItem DispMenuItem;
								DispMenuItem = new JMenuItem("Display " + dnum);
								DispMenuItem.addActionListener(this);
								DispMenuItem.setActionCommand(FS_MI_ACTS);
								DispMenuItem.setName(String.valueOf(dnum));
								FullScreenSubMenu.add(DispMenuItem);
								dnum++;
							}
							// Skips the other regions' displays in the same wall row: in that
							// example 11 becomes 13, so region 3 lists displays 9, 10, 13 and 14.
							dnum += lilx * (bigy - 1);
						}
					}
				}
			}
		}
		else {
		// Otherwise every display of the wall is offered, numbered 1 up to rows times columns.
		for (dispnum=1;dispnum<=NumWin;dispnum++){
		JMenuItem DispMenuItem;
		DispMenuItem= new JMenuItem("Display " + dispnum);
		DispMenuItem.addActionListener(this);
		DispMenuItem.setActionCommand(FS_MI_ACTS);
		DispMenuItem.setName(String.valueOf(dispnum));
		FullScreenSubMenu.add(DispMenuItem);
		}
		}
		JCheckBoxMenuItem tmpcb=FreezeMI;
		int curwin=((ForteVirtualWindowPanel) pVirtualPanel).VGetCurrentWindow();
		// Freeze is ticked only when the window property reads exactly ON.
		tmpcb.setSelected(pCmdManager.GetWindowPropertyStr(curwin,"WINPROP_FREEZE").equals("ON"));
		// The lock tick comes from the window's bit in WLockStatus.
		LockMI.setSelected((WLockStatus & (1<<(curwin-1))) != 0);
		// Undo is enabled only when a manager exists and its stack has something to pop.
		MainUndoMI.setEnabled(pUndoManager!=null && !pUndoManager.IsStackEmpty());
	}

	/**
	 * Returns the active width and height of the source feeding a window, used to snap the window
	 * back to its native size.
	 */
	private Point GetInputResolution(int window){
		int x,y;
		String signaltype;
		int srcproperty;


		String tmpstr;
		// For product IDs 10 and 11, the window's source type and number are mapped to an input
		// index, which then replaces window for the interlace and width lookups below; other
		// products use the window number directly as the input index.
		if (ProdConfig.ProductID == 10 ||
		ProdConfig.ProductID == 11 ){
			tmpstr=pCmdManager.GetWindowPropertyStr(window,"WINPROP_SIGNAL_SOURCE_TYPE");
			srcproperty=pCmdManager.GetWindowProperty(window,"WINPROP_SIGNAL_SOURCE_NUM");
			srcproperty=pCmdManager.GetXLSInputIndex(tmpstr,srcproperty);
			window=srcproperty;
			y=pCmdManager.GetInputProperty(srcproperty,"INPPROP_VERT_ACTIVE");
			signaltype=pCmdManager.GetInputPropertyStr(srcproperty,"INPPROP_SIGNAL_FORMAT");
			if (signaltype==null) signaltype="";
			// An HDSDI source drops the reported format, so neither the PAL nor the NTSC override
			// applies.
			if (tmpstr.equalsIgnoreCase("HDSDI")) signaltype="";

		} else{
		y=pCmdManager.GetInputProperty(window,"INPPROP_VERT_ACTIVE");
		signaltype=pCmdManager.GetWindowPropertyStr(window,"WINPROP_SIGNAL_FORMAT");
		}
		//if signal is PAL there are 288 active lines
		if (signaltype.equalsIgnoreCase("PAL")) y=288;
		//if signal is NTSC there are 240 active lines, if not interlaced
		if (signaltype.equalsIgnoreCase("NTSC")) y=240;
		// Interlaced signals double the line count, so PAL goes from 288 to 576 lines.
		tmpstr=pCmdManager.GetInputPropertyStr(window,"INPPROP_INTERLACE");
		if (tmpstr.equals("ON")) y=2*y;
		x=pCmdManager.GetInputProperty(window,"INPPROP_HORIZ_ACTIVE");
		return(new Point(x,y));

	}

	/**
	 * Dispatches on the action command; every branch returns, so one action runs per event.
	 */
	public void actionPerformed(ActionEvent e) {
		String ActionCommand=e.getActionCommand();
		int currentwindow = ((ForteVirtualWindowPanel) pVirtualPanel).VGetCurrentWindow();

		if (ActionCommand.equals(AlignDownMI.getActionCommand())){
			DoNextWinAlign(0,1);
			return;
		}
		if (ActionCommand.equals(AlignUpMI.getActionCommand())){
			DoNextWinAlign(0,-1);
			return;
		}
		if (ActionCommand.equals(AlignLeftMI.getActionCommand())){
			DoNextWinAlign(-1,0);
			return;
		}
		if (ActionCommand.equals(AlignRightMI.getActionCommand())){
			DoNextWinAlign(1,0);
			return;
		}
		// Undo restores the saved state, clears the full-screen flag and sends code 0 for window 0
		// with a null value.
		if (ActionCommand.equals(MainUndoMI.getActionCommand())){
			pUndoManager.PopState();
			fFSWasRequested=false;
			pCmdDispatcher.ParameterChanged(CompID, 0,0,null);
			return;
		}
		if (ActionCommand.equals(BringFrontMI.getActionCommand())){
			// Code 804 is sent only when the priority is not already 1; its value is the window
			// number and 1 separated by a space.
			if (pCmdManager.GetWindowProperty(currentwindow,"WINPROP_PRIORITY") != 1)
			pCmdDispatcher.ParameterChanged(CompID, 0,804,
											String.valueOf(currentwindow)+" 1");
			return;
		}
		if (ActionCommand.equals(TurnOffMI.getActionCommand())){
			pCmdDispatcher.ParameterChanged(CompID, currentwindow,803,new Boolean(false));
			return;
		}
		if (ActionCommand.equals(WinIDMI.getActionCommand())){
			pCmdDispatcher.ParameterChanged(CompID, currentwindow,820,null);
			return;
		}
		if (ActionCommand.equals(LockMI.getActionCommand())){

			// Sets or clears the current window's bit, stores the mask when storage exists, and
			// rebroadcasts it with code 10000 as the constructor does.
			if (LockMI.isSelected()) WLockStatus=WLockStatus | (1<<(currentwindow-1));
			else WLockStatus=WLockStatus & (~(1<<(currentwindow-1)));
			if (pPropStorage !=null)
			pPropStorage.SetProperty("WLOCK", String.valueOf(WLockStatus));
			pCmdDispatcher.ParameterChanged(CompID, -1,10000,
											new Integer(WLockStatus));
			return;
		}
		if (ActionCommand.equals(FreezeMI.getActionCommand())){
			pCmdDispatcher.ParameterChanged(CompID, currentwindow,819,
											new Boolean(FreezeMI.isSelected()));
			return;
		}
		if (ActionCommand.equals(SnapRslMI.getActionCommand())){
			// Keeps the window's destination corner and replaces its size with the input
			// resolution, sent as {x, y, width, height} under code 801.
			Point inputres=GetInputResolution(currentwindow);
			int[] pos={pCmdManager.GetWindowProperty(currentwindow,"WINPROP_DESTINATION_X"),
			pCmdManager.GetWindowProperty(currentwindow,"WINPROP_DESTINATION_Y"),inputres.x,inputres.y};
			pCmdDispatcher.ParameterChanged(CompID, currentwindow,801,pos);
			return;
		}
		if (ActionCommand.equals(FS_MI_ACTS)){
			int xwindow=pVirtualPanel.VGetCurrentWindow();
			String output = ((JMenuItem)e.getSource()).getName();
			// Wall items have an empty name, so only a whole-wall choice sets the flag, and
			// choosing one display clears it.
			fFSWasRequested = (output.length()==0); //if Wall is selected ...
			String ret = pCmdDispatcher.ParameterChanged(CompID, xwindow,248,output);
			// A non-null reply from the dispatcher is shown to the user as a warning.
			if (ret != null)
			JOptionPane.showMessageDialog(pVirtualPanel,ret, " Full Screen",
										  JOptionPane.WARNING_MESSAGE);

			return;

		}
	}

	public void ResetFullScreenFlag(){
		fFSWasRequested=false;
	}

	/**
	 * Toggles full screen for a window, where 0 means the current one, and leaves a locked window
	 * alone. The first call requests the mode and sets the flag only when the dispatcher returns
	 * null; the next call pops the undo state and sends reset code 0 instead.
	 */
	public void FullScreenModeToggle(int window,String mode){
		if (window==0) window=pVirtualPanel.VGetCurrentWindow();
		if ((WLockStatus & (1 << (window - 1))) != 0) return;

		if (!fFSWasRequested){
			String ret=pCmdDispatcher.ParameterChanged(CompID, window,248,mode);
			if (ret != null)
			JOptionPane.showMessageDialog(pVirtualPanel,ret, " Full Screen",
										  JOptionPane.WARNING_MESSAGE);

			else
			fFSWasRequested=true;
		}
		else {
			if (pUndoManager!=null)
			pUndoManager.PopState();
			pCmdDispatcher.ParameterChanged(CompID, 0,0,null);
			fFSWasRequested=false;
		}
	}


	/**
	 * Slides the current window one unit at a time in direction (xdir, ydir) until the next step
	 * would overlap another enabled window or leave the screen, then sends the new position with
	 * code 801 if the window moved.
	 */
	private void DoNextWinAlign(int xdir, int ydir){
		int wcount = pVirtualPanel.GetWindowCount();
		int currentwindow = ((ForteVirtualWindowPanel) pVirtualPanel).VGetCurrentWindow();
		Rectangle vscreen,curwin,existwins[]=new Rectangle[wcount-1];
		Rectangle tmp;
		Point tmppt;
		int x;

		vscreen=new Rectangle(new Point(0,0),pVirtualPanel.GetAspectRatio());
		curwin=new Rectangle(pVirtualPanel.VGetPosition(currentwindow),
							 pVirtualPanel.VGetSize(currentwindow));
		int rectcount=0;
		for (x=1;x<=wcount;x++){
			// Disabled windows are skipped too; unused slots of existwins stay null and are
			// ignored by the loop below.
			if (x!=currentwindow && pVirtualPanel.IsWindowEnabled(x)){
				tmp=new Rectangle(pVirtualPanel.VGetPosition(x),pVirtualPanel.VGetSize(x));
				//ignore windows already touched by one step in the move direction
				curwin.translate(xdir, ydir);
				if (!curwin.intersects(tmp)){
					existwins[rectcount++]=tmp;
				}
				curwin.translate(-xdir, -ydir);
			}
		}
		//make sure the virtual screen contains the current window
		if (!vscreen.contains(curwin)){
			// A window already partly off-screen widens the bounds, so the loop below can start at
			// all.
			vscreen=vscreen.union(curwin);
		}
		//move until another window is hit or the screen is left
		boolean intersects=false;
		while (!intersects && vscreen.contains(curwin)){
			curwin.translate(xdir, ydir);
			for (x=0;x<existwins.length;x++){
				if (existwins[x]!=null && curwin.intersects(existwins[x])){
					intersects=true;
					break;
				}
			}
		}
		// The loop stops one step past the last free position, so one step is taken back: a
		// width-20 window at x=10 moving right toward a window at x=50 stops when x reaches 31 and
		// ends at x=30.
		curwin.translate(-xdir,-ydir);
		tmppt=curwin.getLocation();
		if (!tmppt.equals(pVirtualPanel.VGetPosition(currentwindow)))
		pCmdDispatcher.ParameterChanged(CompID, currentwindow,801,
										new int[]{tmppt.x,tmppt.y,pVirtualPanel.VGetSize(currentwindow).width,
										pVirtualPanel.VGetSize(currentwindow).height});

	}


}
