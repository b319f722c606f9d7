/*
 * Manages a fixed set of numbered virtual windows on a layered desktop pane, each shown as a
 * title-less internal frame holding a content panel. Window bounds are stored in panel pixels
 * (VPosX, VPosY, VSizeX, VSizeY), while the public getters and setters work in virtual-screen
 * units converted through the ratios drX and drY. Mouse and keyboard handlers move and resize
 * frames, write the results back into those arrays, and report them to the FortePanelEvent
 * listeners. Windows can be gathered into group frames laid out as a grid, and the group frame
 * then moves and sizes its members. A grid of lines is painted over the pane and over each frame
 * from the Graphics kept by the last panel paint.
 */
package com.renberen.vscreen;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * Window numbers are 1-based everywhere: window n uses index n - 1 of every per-window array, and
 * several setters take 0 to mean all windows.
 */
public class ForteVirtualWindowPanel extends JDesktopPane{

	/**
	 * Virtual Forte Window Panel Class 
	 */
	
	static final long serialVersionUID = 1L;
	
	/**
	 * Selectors for VSetColorSettings and VGetColorSettings. The first three apply to one window's
	 * border or label, and the last three are shared by the whole panel.
	 */
	public static final int CLS_BORDER = 0;
	public static final int CLS_LABEL  = 1;
	public static final int CLS_FONT   = 2;
	public static final int CLS_SEL_WIN = 3;
	public static final int CLS_ENB_WIN = 4;
	public static final int CLS_BCKG	= 5;
	
	/**
	 * Fixed window count, which sizes every per-window array.
	 */
	protected int VTotalNumber;
	/**
	 * Each frame's name is its window number as a string, and the event handlers parse that name
	 * back to find the array index.
	 */
	private AdvancedInternalFrame[] WindowList;
	/**
	 * One content panel per window, refreshed through UpdateVirtualWindowContent after position,
	 * size, priority or source tag changes.
	 */
	private VirtualWinContRefresh[] DispPanelList;
	private boolean[] VLabelEnabled;
	private Font[] VLabelFont;
	private Color[] VLabelBckgColor;
	private Color[] VLabelFontColor;
	private Color[] VBorderColor;
	private int[] VBorderWidth;
	
	
	
	/**
	 * Label placement, tag and text per window. VBorderControl reads them each time it rebuilds a
	 * titled border.
	 */
	private int[] VLabelJustification;
	private int[] VLabelPosition;
	private String[] SrcTypeTags;
	private String[] VLabelText;
	
	private boolean[] VBorderEnabled;
	/**
	 * A lower value means higher in the stack: VSetPriority maps priority p to layer VTotalNumber
	 * - p + 1, and VPointOutcode picks the smallest value.
	 */
	private int[] VPriority;
	/**
	 * Bounds in panel pixels. The public getters multiply them by drX or drY to report virtual
	 * units.
	 */
	protected double[] VPosX;
	protected double[] VPosY;
	protected double[] VSizeX;
	protected double[] VSizeY;
	
	/**
	 * When true, an enabled border is added outside the stored bounds, growing the frame by the
	 * border width on each side so the content area stays at the stored position.
	 */
	private boolean fExtBorder = false;
	
	/**
	 * 1-based number of the highlighted window; it starts at 1.
	 */
	private int CurrentWindow;
	private Color BgColor, VSelColor;
	protected Color VEnColor;
	
	
	
	private int ScreenResX, ScreenResY;
	/**
	 * Virtual units per panel pixel. For example, a resolution of 1920 on a 960-pixel-wide panel
	 * gives drX 2.0, so virtual x 400 is stored as 200.
	 */
	private double drX = 1.0;
	private double drY = 1.0;
	
	private static final Border STANDARD_WINDOW_BORDER = BorderFactory.createRaisedBevelBorder();
	private static final Color STRD_ENABLED_WIN_COLOR = new Color (153, 204, 255);
	private static final Color STRD_SELECTED_WIN_COLOR = new Color (253, 182, 12);
	private static final Font NORMAL_LABEL_FONT = new Font ("SansSerif", Font.BOLD,  11);
	private static final Font LARGE_LABEL_FONT  = new Font ("SansSerif", Font.BOLD,  15); 
	 
	private WindowMouseEventHandler MouseEventProcessor = new WindowMouseEventHandler();
	private WindowGroupMouseEventHandler GroupMouseEventProcessor = new WindowGroupMouseEventHandler();
	private WindowKeyboardEventHandler KeyEventProcessor = new WindowKeyboardEventHandler();
	/**
	 * Fixed slots for VTotalNumber + 1 listeners, where null marks a free slot. Every notification
	 * loop skips the null entries.
	 */
	private FortePanelEvent[] FortePanelEventListeners;
	private VWindowFrameEventListener FrameEventCatcher = new VWindowFrameEventListener();
	public static final int BASIC_GRID_STYLE = 0;
	public static final int SIMPLE_GRID_STYLE = 1;
	/**
	 * Number of grid columns (width) and rows (height) drawn by DrawScreenGrid.
	 */
	private Dimension GridPattern;
	/**
	 * Line indices drawn in blue: the horizontal array marks vertical lines and the vertical array
	 * marks horizontal lines.
	 */
	private int[] SWGridPatternHoriz, SWGridPatternVert; 
	/**
	 * Every glass pane is given this name, so the window handlers can tell events on a glass pane
	 * from events on the frame.
	 */
	private static final String GLASS_PANE_NAME = "glspane"; 
	/**
	 * Graphics from the most recent panel paint, reused by DrawScreenGrid when a frame paints.
	 */
	private Graphics2D pTGraphics;
	private JPopupMenu pWindowMenu = null, pPanelMenu = null;
	private PanelMouseEventHandler MouseEventDispatcher;
	/**
	 * Cursor type seen by the latest mouse motion, returned by GetCurrentPanelCursor.
	 */
	private int CurrentPanelCursor = 0; 
	/**
	 * Set whenever a drag sends a non-final notification. A window release sends the final
	 * notification only while it is set, then clears it.
	 */
	private boolean fConstrChanging = false;
	private boolean fKeepAspectRatio = false;
	/**
	 * Active group frames; AddWindowGroup keeps their ids unique.
	 */
	private Vector <WinGroupPadFrame> WinGroupVector = new Vector <WinGroupPadFrame> ();
	private ForteGroupLockManager forteGroupLockMgr = null;
	
    /**
     * A null WindowExposureFilter puts every frame on the desktop. Otherwise only frames whose
     * entry is true are added, and the filter must then have at least WindowsTotal entries. Frames
     * left out are still built and configured.
     */
    public ForteVirtualWindowPanel (int WindowsTotal, boolean[] WindowExposureFilter) { 
    	super();
    	VTotalNumber = WindowsTotal;
    	// Null layout, because frames are placed only by the absolute bounds set here and by the
    	// setters.
    	setLayout (null);
    	WindowList = new AdvancedInternalFrame[VTotalNumber];
    	VSelColor = STRD_SELECTED_WIN_COLOR;
    	VEnColor = STRD_ENABLED_WIN_COLOR;
    	GridPattern = new Dimension (1, 1);
    	SWGridPatternVert = null;
    	SWGridPatternHoriz = null;
    	MouseEventDispatcher = new PanelMouseEventHandler ();
    	addMouseMotionListener(MouseEventDispatcher);
    	addMouseListener(MouseEventDispatcher);
    	// One slot more than the window count.
    	FortePanelEventListeners = new FortePanelEvent[VTotalNumber + 1];
    	VPosX = new double[VTotalNumber];
    	VPosY = new double[VTotalNumber];
    	VSizeX = new double[VTotalNumber];
    	VSizeY = new double[VTotalNumber];
    	DispPanelList = new StandardWinContPanel[VTotalNumber];
    	
    	VLabelEnabled = new boolean[VTotalNumber];
    	VLabelFont = new Font[VTotalNumber];
    	VLabelBckgColor = new Color[VTotalNumber];
    	VLabelFontColor = new Color[VTotalNumber];
    	VBorderColor = new Color[VTotalNumber];
    	VBorderWidth = new int[VTotalNumber];
    	VLabelJustification = new int[VTotalNumber];
    	VLabelPosition = new int[VTotalNumber];
    	VLabelText = new String[VTotalNumber];
    	VBorderEnabled = new boolean[VTotalNumber];
    	VPriority = new int[VTotalNumber];
    	SrcTypeTags = new String[VTotalNumber];
    	
    	
    
    	for (int i = 0; i < WindowList.length; i++){
    		
    		WindowList[i] = new AdvancedInternalFrame ();
    		// Removing the north pane strips the title bar, so a frame shows only its border and
    		// content panel.
    		BasicInternalFrameUI fui = (BasicInternalFrameUI)WindowList[i].getUI();
    		if (fui instanceof MetalInternalFrameUI)
    			((MetalInternalFrameUI)fui).setNorthPane(null);
    		else
    			fui.setNorthPane(null);
    		VLabelFont[i] = NORMAL_LABEL_FONT;
    		VLabelEnabled[i] = false;
    		VBorderEnabled[i] = false;
    		VLabelBckgColor[i] = Color.WHITE;
    		VLabelFontColor[i] = Color.BLACK;
    		VBorderColor[i] = Color.WHITE;
    		VLabelText[i] = "";
    		VBorderWidth[i] = 1;
    		VLabelPosition[i] = TitledBorder.TOP;
    		VLabelJustification[i] = TitledBorder.CENTER;
    		WindowList[i].setBorder(STANDARD_WINDOW_BORDER);
    		WindowList[i].getContentPane().setLayout(new BorderLayout());
    		// Staggered default bounds: the third window (i = 2) starts at (30, 20). These are not
    		// written into VPosX or VSizeX, which stay 0 until a setter or a drag fills them.
    		WindowList[i].setSize(100,50);
    		WindowList[i].setLocation((i * 10) + 10, (i * 10));
    		WindowList[i].setVisible(false);
    		WindowList[i].setResizable(true);
    		// The number name is what every handler parses to find the window.
    		WindowList[i].setName(String.valueOf(i+1));
    		WindowList[i].getGlassPane().setName((WindowList[i].getName()));
    		WindowList[i].setTitle(" Window " + String.valueOf(i+1));
    		WindowList[i].setFocusable(true);
    		
    		/* Package Action Listeners to a window */
    		WindowList[i].addMouseListener(MouseEventProcessor);
    		WindowList[i].addMouseMotionListener(MouseEventProcessor);
    		WindowList[i].addKeyListener(KeyEventProcessor);
    		// Replaces the name set a few steps earlier, so every glass pane carries the shared
    		// marker name.
    		WindowList[i].getGlassPane().setName(GLASS_PANE_NAME);
    		WindowList[i].getGlassPane().addMouseListener(MouseEventProcessor);
    		WindowList[i].getGlassPane().addMouseMotionListener(MouseEventProcessor);
    		WindowList[i].addInternalFrameListener(FrameEventCatcher);
    		
    		
    		/* Add window to the list according to its priority */
    		VPriority[i] = i + 1;
    		if (WindowExposureFilter != null){
    			if (WindowExposureFilter[i] == true){
    				// The Integer constraint is the layer. VSetPriority replaces it at the end of
    				// the constructor.
    				add(WindowList[i], new Integer (i + 1));
    			}
    		} else {
    			add(WindowList[i], new Integer (i + 1));
    		}
    		
    		// Default content panel, told its window number and this pane.
    		DispPanelList[i] = new StandardWinContPanel (i + 1, this);
    		WindowList[i].getContentPane().add((StandardWinContPanel)  DispPanelList[i], BorderLayout.CENTER);
    		
    		WindowList[i].setBackground(VEnColor);
    		
    		SrcTypeTags[i] = "";
    	}
    	
		
		// Window 1 starts as current and is painted in the selection colour.
		CurrentWindow = 1;
    	WindowList[CurrentWindow - 1].setBackground(VSelColor);
    	((Container) DispPanelList[CurrentWindow - 1]).setBackground(VSelColor);
    	
    	// Reapplies the initial priorities so window 1 gets the top layer N.
    	VSetPriority (VPriority);
    }

    /**
     * The manager is consulted only when a group frame is dragged, to keep locked groups in place.
     */
    public void registerForteGroupLockManager( ForteGroupLockManager fglm )
    {
    	forteGroupLockMgr = fglm;
    }

	/**
	 * Internal frame holding the frames of its member windows in a GridLayout. Its own bounds are
	 * kept in panel pixels (GrpX, GrpY, GrpWidth, GrpHeight) and converted with the same ratios as
	 * windows.
	 */
	class WinGroupPadFrame extends JInternalFrame {
		static final long serialVersionUID = 1L;
		int[] WinList;
		int WinCnt;
		
		int GrpID;
		double GrpX, GrpY;
		double GrpWidth, GrpHeight;
		WinGroupPadFrame (int GrpID, int gmtry, int[] winlist) {
			super();
			this.GrpID = GrpID;
			WinList = winlist;
			// gmtry packs rows * 10 + cols; 23 gives 2 rows and 3 columns, so WinCnt is 6. Each
			// count therefore has to fit in one digit.
			int rows = gmtry / 10;
			int cols = gmtry % 10;
			WinCnt = rows * cols;
			this.setLayout(new GridLayout (rows, cols));
    		BasicInternalFrameUI fui = (BasicInternalFrameUI)getUI();
    		if (fui instanceof MetalInternalFrameUI)
    			((MetalInternalFrameUI)fui).setNorthPane(null);
    		else
    			fui.setNorthPane(null);
    		
    		this.setVisible(true);
    		this.setResizable(true);
    		// The name is the group id, parsed back by WindowGroupMouseEventHandler.
    		this.setName(String.valueOf(GrpID));
    		this.setSize(100,50);
    		this.setLocation(0,0);
    		
    		/* Attached window Action Handlers */
    		this.addMouseListener(GroupMouseEventProcessor);
    		this.addMouseMotionListener(GroupMouseEventProcessor);
		}
		
		public int[] GetWinList() {
			return WinList;
		}
		
		/**
		 * Converts the stored panel size to virtual units.
		 */
		public Dimension GetSize() {
			return new Dimension ((int) Math.round (GrpWidth * drX), (int) Math.round(GrpHeight * drY));
		}

		/**
		 * Takes panel pixels with no conversion.
		 */
		public void SetRawSize (int rwidth, int rheight) {
			GrpWidth = rwidth;
			GrpHeight = rheight;
			setSize((int)GrpWidth, (int)GrpHeight);
		}

		public void SetRawPosition (int rx, int ry) {
			GrpX = rx;
			GrpY = ry;
			setLocation((int)GrpX, (int)GrpY);
		}

		/**
		 * Takes virtual units. Negative sizes and zero ratios are ignored; with drX 2.0, sX 800
		 * becomes 400 pixels.
		 */
		public void SetSize (int sX, int sY) {
			if (sX < 0 || sY < 0 || drX == 0 || drY == 0) return;
			if (sX >= 0) GrpWidth = sX / drX;
			if (sY >= 0) GrpHeight = sY / drY;
			setSize((int)GrpWidth, (int)GrpHeight);
		}

		/**
		 * Takes virtual units, converted to panel pixels by dividing by the ratios.
		 */
		public void SetPosition (int xpos, int ypos) {
			GrpX = xpos / drX;
			GrpY = ypos /  drY;
			setLocation( (int)GrpX, (int)GrpY);
		}
		public Point GetPosition () {
			
			return new Point ((int) Math.round (GrpX * drX), (int) Math.round (GrpY * drY));
		}
		
		public int GetID () {
			return GrpID;
		}
		
		/**
		 * Returns the group id when winnum is a member, otherwise -1.
		 */
		public int IsMemberOfGroup (int winnum) {
			for (int i = 0; i < WinList.length; i++) {
				if (winnum == WinList[i]) return GrpID;
			}
			
			return -1;
		}
	}
	
	/**
	 * After each frame paint, redraws the panel grid through the Graphics kept by the panel.
	 */
	class AdvancedInternalFrame extends JInternalFrame {
		static final long serialVersionUID = 1L;
		
		@Override
		public void paintComponent (Graphics g) {
			super.paintComponent(g);
			DrawScreenGrid ();
		}
	}
	
	/**
	 * Linear search by id; returns null when no group matches.
	 */
	public WinGroupPadFrame GetWinGroupFrame (int grpid) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) return pgrpframe;
		}

		return null;
	}
	
	public int[] GetGroupWinNumbers (int grpid) { 
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) return pgrpframe.GetWinList();
		}
		
		return null;
	}
	
	/**
	 * This setter and the similar group setters below act on the first group whose id matches, and
	 * do nothing for an unknown id.
	 */
	public void SetWindowGroupRawSize (int grpid, int rwidth, int rheight) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) {
				pgrpframe.SetRawSize(rwidth, rheight);
				break;
			}
		}
	}

	
	public void SetWindowGroupSize (int grpid, int width, int height) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) {
				pgrpframe.SetSize(width, height);
				break;
			}
		}
	}

	/**
	 * Returns the id of the first group containing the window, or -1. Because only results above 0
	 * count, a group with id 0 or below is never reported.
	 */
	public int GetGroupID (int winnum) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			int grpid = pgrpframe.IsMemberOfGroup(winnum);
			if (grpid > 0) return grpid;
		}
		
		return -1;
	}

	
	public void SetWindowGroupVisible (int grpid, boolean flag) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) {
				pgrpframe.setVisible(flag);
				break;
			}
		}
	}
	
	
	
	public void SetWindowGroupPosition (int grpid, int posx, int posy) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) {
				pgrpframe.SetPosition(posx, posy);
				break;
			}
		}
	}

	public void SetWindowGroupRawPosition (int grpid, int rposx, int rposy) {
		for (int i = 0; i < WinGroupVector.size(); i++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
			if (grpid == pgrpframe.GetID()) {
				pgrpframe.SetRawPosition(rposx, rposy);
				break;
			}
		}
	}

	
	
	
	/**
	 * A repeated id is ignored. Each member (1-based, within range) is taken off the desktop,
	 * disabled, and made non-resizable. Being disabled stops the key handler and the window drag
	 * from moving it directly. Members enter the grid in list order.
	 */
	public void AddWindowGroup (int grpid, int gmtry, int[] winlist) {
		/* Check if group already exists */
		for (int i = 0; i < WinGroupVector.size(); i++) {
			if (grpid == WinGroupVector.elementAt(i).GetID()) return;
		}

		WinGroupPadFrame pgrpframe = new WinGroupPadFrame (grpid, gmtry, winlist);
		
		for (int i = 0; i < winlist.length; i++) {
			int wnm = winlist[i];
			remove(WindowList[wnm - 1]);
			WindowList[wnm - 1].setEnabled(false);
			WindowList[wnm - 1].setResizable(false);
			pgrpframe.add(WindowList[wnm - 1]);
		}
		
		
		WinGroupVector.add(pgrpframe);
		// The group's layer comes from its first member's priority; with N = 4 and priority 1 it
		// gets layer 4.
		add(pgrpframe, new Integer (VTotalNumber - VPriority[winlist[0] - 1] + 1));
	}
	
	/**
	 * Puts each member back on the desktop at its priority layer and at its stored panel-pixel
	 * bounds, then disposes the group frame.
	 */
	public void RemoveAllWindowGroups () {
		for (int j = 0; j < WinGroupVector.size(); j++) {
			WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(j);
			int[] winlist = pgrpframe.GetWinList();
			for (int i = 0; i < winlist.length; i++) {
				int wnm = winlist[i];
				pgrpframe.remove(WindowList[wnm - 1]);
				WindowList[wnm - 1].setEnabled(true);
				WindowList[wnm - 1].setResizable(true);
				add(WindowList[wnm - 1], new Integer (VTotalNumber - VPriority[wnm - 1] + 1));
				WindowList[wnm - 1].setBounds((int) VPosX[wnm - 1], (int) VPosY[wnm - 1], (int) VSizeX[wnm - 1], (int) VSizeY[wnm - 1]);
			}
			pgrpframe.dispose();
			pgrpframe = null;
		}
		
		// Cleared only after the loop, so removal inside the loop cannot shift the indices being
		// walked.
		WinGroupVector.clear();
	}


	/**
	 * The lock is read by the window drag handler when resizing.
	 */
	public boolean IsWindowAspectRatioLocked () {
		return fKeepAspectRatio;
	}
	
	public void SetWindowAspectRatioLocked (boolean flag) {
		fKeepAspectRatio = flag;
	}
	
	public FortePanelEvent [] GetFortePanelEventListener () {
		return FortePanelEventListeners;
	}
	
	public void RemoveAllFortePanelEventListener () {
		for (int i = 0; i < FortePanelEventListeners.length; i++) FortePanelEventListeners[i] = null;
	}
	
	/**
	 * Fills the first free slot and returns false once all VTotalNumber + 1 slots are taken. The
	 * same listener can be added more than once.
	 */
	public boolean AddFortePanelEventListener (FortePanelEvent evlistener) {
		boolean retv = false;
		for (int i = 0; i < FortePanelEventListeners.length; i++) {
			if (FortePanelEventListeners[i] == null) {
				FortePanelEventListeners[i] = evlistener;
				retv = true;
				break;
			}
		}
		
		return retv;
	}
	
	
	/**
	 * Passing null restores default panels for every window. A list no longer than the window
	 * count replaces only its non-null entries and keeps the old panels for the rest. A longer
	 * list is ignored. Each replacement must be a Container, since it is cast before being added.
	 */
	public void SetWinDisplayPanel (VirtualWinContRefresh[] PanelList) {
		if (PanelList == null) {
			DispPanelList = new StandardWinContPanel[VTotalNumber];
			for (int i = 0; i < WindowList.length; i++) {
				DispPanelList[i] = new StandardWinContPanel (i + 1, this);
				WindowList[i].getContentPane().removeAll();
				WindowList[i].getContentPane().add((StandardWinContPanel)  DispPanelList[i], BorderLayout.CENTER);
				WindowList[i].validate();
			}
		}
		else if (PanelList.length <= WindowList.length) {
			VirtualWinContRefresh[] OldPanelList = DispPanelList;
			DispPanelList = new VirtualWinContRefresh[VTotalNumber];
			System.arraycopy(OldPanelList, 0, DispPanelList, 0, VTotalNumber);
			for (int i = 0; i < PanelList.length; i++) {
				if (PanelList[i] != null) {
					DispPanelList[i] = PanelList[i];
					WindowList[i].getContentPane().removeAll();
					WindowList[i].getContentPane().add((Container) DispPanelList[i], BorderLayout.CENTER);
					WindowList[i].validate();
					WindowList[i].repaint();
				}
			}
			
		}
	}
	
	@Override
	public void paintComponent (Graphics g) {
		// Stored before painting so DrawScreenGrid, called here and from each frame's paint, has a
		// target.
		pTGraphics = (Graphics2D) g;
		super.paintComponent(g);
		DrawScreenGrid ();
	}
	
	
	
	
	/**
	 * 0 applies the flag to every window; numbers above the count or below 0 are ignored.
	 */
	public void SetWindowResizable (int WindowNumber, boolean flag) {
		if (WindowNumber <= VTotalNumber && WindowNumber >= 0) {
			if (WindowNumber == 0) {
				for (int i = 0; i < WindowList.length; i++){
					WindowList[i].setResizable(flag);
				}	
			} else
			WindowList[WindowNumber - 1].setResizable(flag);
		}
	}
	
	public void SetPanelMenu (JPopupMenu jpm) {
		pPanelMenu = jpm;
	}
	
	public void SetWindowMenu (JPopupMenu jpm) {
		pWindowMenu = jpm;
	}
	
	
	/**
	 * Copies prd over the start of VPriority, so prd must not be longer than the window count.
	 * Priority p then becomes layer N - p + 1; with N = 4, priority 1 is layer 4, drawn on top.
	 * Every content panel is refreshed.
	 */
	public void VSetPriority (int[] prd) {
		System.arraycopy(prd, 0, VPriority, 0, prd.length);
		for (int i = 0; i < VTotalNumber; i++) {
			WindowList[i].setLayer(VTotalNumber - VPriority[i] + 1);
			DispPanelList[i].UpdateVirtualWindowContent ();
		}
	}
	
	/**
	 * Returns the live array, so changes made through it skip the layer update in VSetPriority.
	 */
	public int[] VGetPriority () {
		return VPriority;
	}

	public int VGetPriority (int winnum) {
		return VPriority[winnum - 1];
	}
	
	
	/**
	 * WindowNumber is 1-based.
	 */
	public String GetSourceTypeTag (int WindowNumber){
		return SrcTypeTags[WindowNumber - 1];
		
	}
	public void SetSourceTypeTag (int WindowNumber, String slabel) {
		if (WindowNumber <= VTotalNumber && WindowNumber > 0) {
			SrcTypeTags[WindowNumber - 1] = slabel;
			DispPanelList[WindowNumber - 1].UpdateVirtualWindowContent();
		}
	}
	
	public Dimension GetAspectRatio (){
		return new Dimension (ScreenResX, ScreenResY);
	}
	
	public void VSetAspectRatio (Dimension sres) {
		VSetAspectRatio (sres.width, sres.height);
	}
	
	/**
	 * The resolution is always stored, but the ratios change only when the panel already has a
	 * size. For example, 1920 x 1080 on a 960 x 540 panel gives 2.0 for both. Stored pixel bounds
	 * are left as they are, so virtual getters report rescaled values afterwards.
	 */
	public void VSetAspectRatio (int resX, int resY) {
		ScreenResX = resX;
		ScreenResY = resY;
		if (getWidth() == 0 || getHeight() == 0) return;
		drX = (double) resX / getWidth();
		drY = (double) resY / getHeight();
		
		repaint();
	}
	
	/**
	 * Same as above, but the ratios are computed from the given size instead of the panel's
	 * current size.
	 */
	public void VSetAspectRatio (int resX, int resY, Dimension pnsize) {
		ScreenResX = resX;
		ScreenResY = resY;
		if (pnsize.getWidth() == 0 || pnsize.getHeight() == 0) return;
		drX = resX / pnsize.getWidth();
		drY = resY / pnsize.getHeight();
		
		repaint();
	}
	
	
	/**
	 * Reports frame visibility, not the enabled flag; false for numbers out of range.
	 */
	public boolean IsWindowEnabled (int WindowNumber){
		boolean retv = false; 
		if (WindowNumber <= VTotalNumber && WindowNumber > 0) {
			retv = WindowList[WindowNumber - 1].isVisible();
		}
		
		return retv;
	}
	
	/**
	 * Frame events are muted while visibility changes, so a frame that activates on being shown
	 * cannot change the current window through the frame listener.
	 */
	public void VSetWindowEnabled (int WindowNumber, boolean flag){
		FrameEventCatcher.SetFrameEventsEnabled(false);
		if (WindowNumber <= VTotalNumber && WindowNumber >= 0) {
			if (WindowNumber == 0) {
				for (int i = 0; i < WindowList.length; i++){
					WindowList[i].setVisible(flag);
				}	
			} else
			WindowList[WindowNumber - 1].setVisible(flag);
		}
		/* A frame shown is selected by Swing: deselect it unless it is the current window */
		if (flag && getSelectedFrame() != null && getSelectedFrame() != WindowList[CurrentWindow - 1])
			try { getSelectedFrame().setSelected(false); } catch (java.beans.PropertyVetoException e) {}
		FrameEventCatcher.SetFrameEventsEnabled(true);
	}
	
	
	
	
	/**
	 * Uses the component enabled flag, which the key and drag handlers check before moving a
	 * window.
	 */
	public void SetWindowMovingEnabled (int WindowNumber, boolean flag) {
		if (WindowNumber <= VTotalNumber && WindowNumber >= 0) {
			if (WindowNumber == 0) {
				for (int i = 0; i < WindowList.length; i++){
					WindowList[i].setEnabled(flag);
				}	
			} else
			WindowList[WindowNumber - 1].setEnabled(flag);
		}
	}
	
	/**
	 * Hit test in panel pixels against visible windows. It returns the window with the smallest
	 * non-zero priority that contains (tx, ty), or 0 when none does. If windows 2 (priority 3) and
	 * 4 (priority 1) both contain the point, 4 is returned. Ties go to the lower number because
	 * the comparison is strict.
	 */
	protected int VPointOutcode (int tx, int ty) {
		int retv;
		retv = 0;
		Rectangle2D rtg = new Rectangle2D.Double();
		int i;
		int[] wnmb = new int[VTotalNumber];
		int[] wprt = new int[VTotalNumber];
		int imn;
		
		for (i = 0; i < VTotalNumber; i++){
			wprt[i] = 0;
			wnmb[i] = 0; 
			if (IsWindowEnabled(i + 1)){ 
				rtg.setRect (VPosX[i], VPosY[i], VSizeX[i], VSizeY[i]);
				if (rtg.contains(tx, ty)){
					wnmb[i] = (i+1);
					wprt[i] = VPriority[i];
				}
			}
		}
		
		imn = VTotalNumber + 1;
		for (i = 0; i < VTotalNumber; i++){
			if (wprt[i] < imn && wprt[i] != 0) { 
				imn = wprt[i];
				retv = wnmb[i];
			}
		}
		
		return retv;
	}
	
	/**
	 * Keeps virtual geometry fixed while the panel resizes: bounds are read in virtual units with
	 * the old ratios, the ratios are recomputed, and the bounds are written back. For example, a
	 * resolution of 1920 with width going from 960 to 480 takes drX from 2.0 to 4.0, and virtual x
	 * 400 moves from pixel 200 to 100.
	 */
	public void VPanelSizeChanged () {
		int i;
		Point[] SavedPos = new Point[VTotalNumber];
		Dimension[] SavedSize = new Dimension[VTotalNumber];
		Point[] GrpSavedPos = new Point[WinGroupVector.size()];
		Dimension[] GrpSavedSize = new Dimension[WinGroupVector.size()];
	
		for (i = 0; i < VTotalNumber; i++) {
			SavedPos[i] = VGetPosition(i + 1);
			SavedSize[i] = VGetSize(i + 1);
		}
		
		if (!WinGroupVector.isEmpty()) {	
			for (i = 0; i < WinGroupVector.size(); i++){
				WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);
				GrpSavedPos[i] = pgrpframe.GetPosition();
				GrpSavedSize[i] = pgrpframe.GetSize();
			}
		}
		
		drX = (double) ScreenResX / getWidth();
		drY = (double) ScreenResY / getHeight();
		
		for (i = 0; i < VTotalNumber; i++) {
			VSetPosition (i +  1, SavedPos[i].x, SavedPos[i].y);
			VSetSize (i + 1, SavedSize[i].width, SavedSize[i].height);
		}
		
		if (!WinGroupVector.isEmpty()) {	
			for (i = 0; i < WinGroupVector.size(); i++){
				WinGroupPadFrame pgrpframe = WinGroupVector.elementAt(i);

				pgrpframe.SetPosition(GrpSavedPos[i].x, GrpSavedPos[i].y);
				pgrpframe.SetSize(GrpSavedSize[i].width, GrpSavedSize[i].height);
			}
		}
		
		repaint();
	}
	
	/**
	 * Takes effect the next time VBorderControl runs for a window.
	 */
	public void SetExtendedBorderEnabled (boolean flag) {
		fExtBorder = flag;
	}
	
	/**
	 * A negative bwidth reuses the stored width. The drawn width is bwidth in virtual units turned
	 * into pixels, about bwidth / drY. It is truncated and never below 1, so bwidth 4 with drY 2.0
	 * draws 2 pixels. When a label is enabled, the line border is wrapped in a titled border.
	 * Turning the border off keeps the stored width for next time.
	 */
	public void VBorderControl (int WindowNumber, boolean flag, int bwidth) {
		int wdraw;
		if (WindowNumber <= VTotalNumber && WindowNumber > 0) {
			if (flag) {
				
				if (bwidth < 0) bwidth = VBorderWidth[WindowNumber - 1];
				wdraw = (int)(bwidth * VSizeY[WindowNumber - 1] / VGetSize(WindowNumber).height);
				if (wdraw == 0) wdraw = 1;
				if (fExtBorder){
					// With extended borders, the frame starts wdraw pixels up and left of the
					// stored position and is 2 * wdraw larger, so the content keeps its stored
					// bounds.
					WindowList[WindowNumber - 1].setLocation((int) VPosX[WindowNumber - 1] - wdraw, (int) VPosY[WindowNumber - 1] - wdraw);
					WindowList[WindowNumber - 1].setSize(wdraw * 2 + (int) VSizeX[WindowNumber - 1], wdraw * 2 + (int) VSizeY[WindowNumber - 1]);
				}
				
				if (VLabelEnabled[WindowNumber - 1]) {
					WindowList[WindowNumber - 1].setBorder(new AdvancedTitledBorder (new LineBorder(VBorderColor[WindowNumber - 1], wdraw), VLabelText[WindowNumber - 1], 
							VLabelFont[WindowNumber - 1], VLabelJustification[WindowNumber - 1], VLabelPosition[WindowNumber - 1], 
							VLabelFontColor[WindowNumber - 1], VLabelBckgColor[WindowNumber - 1]));
					
				} else {
					WindowList[WindowNumber - 1].setBorder(new LineBorder(VBorderColor[WindowNumber - 1], wdraw));
				}
				
				VBorderEnabled[WindowNumber - 1] = true;
				VBorderWidth[WindowNumber - 1] = bwidth;
			} else {
				if (VLabelEnabled[WindowNumber - 1]) {
					WindowList[WindowNumber - 1].setBorder(new AdvancedTitledBorder (STANDARD_WINDOW_BORDER, VLabelText[WindowNumber - 1], 
							VLabelFont[WindowNumber - 1], VLabelJustification[WindowNumber - 1], VLabelPosition[WindowNumber - 1], 
							VLabelFontColor[WindowNumber - 1], VLabelBckgColor[WindowNumber - 1])); 
				} else {
					WindowList[WindowNumber - 1].setBorder(STANDARD_WINDOW_BORDER);
				}
				
				VBorderEnabled[WindowNumber - 1] = false;
				
				if (fExtBorder){
					// Restores the frame to the stored bounds, removing the outward growth.
					WindowList[WindowNumber - 1].setSize((int) VSizeX[WindowNumber - 1], (int) VSizeY[WindowNumber - 1]);
					WindowList[WindowNumber - 1].setLocation((int) VPosX[WindowNumber - 1], (int) VPosY[WindowNumber - 1]);
				}
			}
		}
	}
	
/**
 * Matching is case-insensitive. An unrecognised or null position or justification leaves the old
 * value, and the border is rebuilt either way.
 */
public void VSetLabelAllignmet (int WindowNumber, String lpos, String ljust) {
		
		String[] JustStr = {"LEFT", "CENTER", "RIGHT"};
		int[]  JustInt = {TitledBorder.LEFT, TitledBorder.CENTER, TitledBorder.RIGHT};
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return;
		if (lpos != null){ 
			if (lpos.toUpperCase().equals("TOP")) {
				VLabelPosition[WindowNumber - 1] = TitledBorder.TOP;
			}
			else if (lpos.toUpperCase().equals("BOTTOM")){
				VLabelPosition[WindowNumber - 1] = TitledBorder.BOTTOM;
			}	
		}
		if (ljust != null){
			for (int i = 0; i < JustStr.length; i++){
				if (ljust.toUpperCase().equals(JustStr[i])){
					VLabelJustification[WindowNumber - 1] = JustInt[i];
					break;
				} 
			}	
		}
		
		VBorderControl (WindowNumber, VBorderEnabled[WindowNumber - 1], VBorderWidth[WindowNumber - 1]);
	}
	
	public void VSetLabelName (int WindowNumber, String lbtext) {
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return;
		VLabelText[WindowNumber - 1] = lbtext;
		VBorderControl(WindowNumber, VBorderEnabled[WindowNumber - 1], VBorderWidth[WindowNumber - 1]);
	}
	
	/**
	 * Switches between the two bold SansSerif label fonts.
	 */
	public void VSetLargeLabelFontEnabled (int WindowNumber, boolean fLargeSize){
		if (fLargeSize) VSetLabelFont (WindowNumber, LARGE_LABEL_FONT);
		else VSetLabelFont (WindowNumber, NORMAL_LABEL_FONT);
	}
	
	public void VSetLabelFont (int WindowNumber, Font lblfont) {
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return;
		VLabelFont[WindowNumber - 1] = lblfont;
		VBorderControl(WindowNumber, VBorderEnabled[WindowNumber - 1], VBorderWidth[WindowNumber - 1]);
	}
	
	public void VSetLabelStatus (int WindowNumber, boolean flag) {
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return;
		VLabelEnabled[WindowNumber - 1] = flag;
		VBorderControl(WindowNumber, VBorderEnabled[WindowNumber - 1], VBorderWidth[WindowNumber - 1]);
	}
	
	public boolean vGetLabelStatus (int WindowNumber) {
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return false;
		return VLabelEnabled[WindowNumber - 1];
	}
	
	/**
	 * Applies to the current window.
	 */
	public void VSetColorSettings (int clrs, Color resc) {
		VSetColorSettings (CurrentWindow, clrs, resc);
	}
	
	/**
	 * wcn matters only for the border, label and font selectors; an unknown selector returns null.
	 */
	public Color VGetColorSettings (int wcn, int clrs) {
		switch (clrs) {
		case CLS_BORDER:
			return VBorderColor[wcn - 1];
		case CLS_LABEL: 
			return VLabelBckgColor[wcn - 1];
		case CLS_FONT:
			return VLabelFontColor[wcn - 1];
		case CLS_SEL_WIN: 
			return VSelColor;
		case CLS_ENB_WIN:
			return VEnColor;
		case CLS_BCKG:
			return BgColor;
		}
		
		return null;
	}
	
	/**
	 * The per-window selectors rebuild that window's border. CLS_SEL_WIN only stores the colour,
	 * used the next time a window is selected. CLS_ENB_WIN recolours window wcn at once, and the
	 * other windows take the colour when selectDeselectWindow next deselects them.
	 */
	public void VSetColorSettings (int wcn, int clrs, Color resc) {
		switch (clrs) {
		case CLS_BORDER:
			VBorderColor[wcn - 1] = resc;
			VBorderControl(wcn, VBorderEnabled[wcn - 1], VBorderWidth[wcn - 1]);
			break;
		
		case CLS_LABEL: 
			VLabelBckgColor[wcn - 1] = resc;
			VBorderControl(wcn, VBorderEnabled[wcn - 1], VBorderWidth[wcn - 1]);
			break;	
		
		case CLS_FONT:
			VLabelFontColor[wcn - 1] = resc;
			VBorderControl(wcn, VBorderEnabled[wcn - 1], VBorderWidth[wcn - 1]);
			break;
		
		case CLS_SEL_WIN:
			VSelColor = resc;
			break; 
		
		case CLS_ENB_WIN:
			VEnColor = resc;
			WindowList[wcn - 1].setBackground(VEnColor);
			((Container) DispPanelList[wcn - 1]).setBackground(VEnColor);
			break;
		
		case CLS_BCKG:
			BgColor = resc;
			setBackground(BgColor);
			break;
		}
		
		repaint();
	}
	
	public int GetWindowCount () {
		return VTotalNumber;
	}
	public int VGetCurrentWindow () {
		return CurrentWindow;
	}
	
	/**
	 * Changes the selection, then tells every listener the resulting current window, even if the
	 * selection did not change.
	 */
	protected void SetCurrentWindow (int WindowNumber){
		VSetCurrentWindow (WindowNumber);
		
		for (int i = 0; i < FortePanelEventListeners.length; i++) {
			if (FortePanelEventListeners[i] != null) {
				FortePanelEventListeners[i].CurrentWindowChanged(this, CurrentWindow);
			}
		}
	}
	
	public void VSetCurrentWindow (int WindowNumber){
		VSetCurrentWindow (WindowNumber, false);
	}
	
	/**
	 * Unless forced, a number above the count or equal to the current window is ignored. Grouped
	 * windows are disabled, so the group check still lets a grouped current window be recoloured.
	 * The old window (or its whole group) is deselected and the new one (or its group) selected.
	 * If the old window is disabled and not grouped, only the number changes and no colours are
	 * touched.
	 */
	public void VSetCurrentWindow (int WindowNumber, boolean fForce) {
		if ((WindowNumber > VTotalNumber || CurrentWindow == WindowNumber) && !fForce) return;
		if (WindowList[CurrentWindow - 1].isEnabled() || GetGroupID(CurrentWindow) >= 0) {
			int groupId = GetGroupID(CurrentWindow);
			if (groupId < 0) {
				selectDeselectWindow (CurrentWindow, false);
			} else {
				int [] grpWinList = GetGroupWinNumbers(groupId);
				for (int idx = 0; idx < grpWinList.length; idx++) {
					selectDeselectWindow (grpWinList[idx], false);
				}
			}
			CurrentWindow = WindowNumber;
			groupId = GetGroupID(CurrentWindow);
			if (groupId < 0) {
				selectDeselectWindow (CurrentWindow, true);
			} else {
				int [] grpWinList = GetGroupWinNumbers(groupId);
				for (int idx = 0; idx < grpWinList.length; idx++) {
					selectDeselectWindow (grpWinList[idx], true);
				}
			}
		}
		else CurrentWindow = WindowNumber;
	}

	/**
	 * Colours both the frame and its content panel, since the panel covers most of the frame.
	 */
	public void selectDeselectWindow (int windowId, boolean fSelect) {
		Color backgroundColor = VEnColor;
		if (fSelect) backgroundColor = VSelColor;
		WindowList[windowId - 1].setBackground(backgroundColor);
		((Container) DispPanelList[windowId - 1]).setBackground(backgroundColor);
	}
	
	/**
	 * Hides or shows every content pane, leaving the frames and borders in place.
	 */
	public void VWShowInfo (boolean flag) {
		for (int i = 0; i < WindowList.length; i++) {
			WindowList[i].getContentPane().setVisible(flag);
		}
	}
	
	/**
	 * Makes the first visible window in number order current and notifies listeners. If none is
	 * visible, the current window is returned unchanged.
	 */
	public int VSelectCurrentWindow () {
		/* Select the first visible window */
		for (int i = 0; i < VTotalNumber; i++) {
			if (WindowList[i].isVisible()) {
				SetCurrentWindow (i + 1);
				break;
			}
		}
		
		return VGetCurrentWindow ();
	}
	
	/**
	 * Takes virtual units: with drX 2.0, sX 640 stores 320 pixels. The size is stored but not
	 * applied while the window is in a group.
	 */
	public void VSetSize (int WindowNumber, int sX, int sY) {
		if (WindowNumber > VTotalNumber || sX < 0 || sY < 0 || drX == 0 || drY == 0) return;
		if (sX >= 0) VSizeX[WindowNumber - 1] = sX / drX;
		if (sY >= 0) VSizeY[WindowNumber - 1] = sY / drY;
		/* Grouped windows are laid out by their group frame */
		if (GetGroupID (WindowNumber) < 0) {
			WindowList[WindowNumber - 1].setSize((int) VSizeX[WindowNumber - 1], (int) VSizeY[WindowNumber - 1]);
		}
		DispPanelList[WindowNumber - 1].UpdateVirtualWindowContent();
		// Rebuilt last because the drawn border width and, with extended borders, the frame size
		// depend on the new size.
		VBorderControl(WindowNumber, VBorderEnabled[WindowNumber - 1], VBorderWidth[WindowNumber - 1]);
	}
	
	/**
	 * Takes panel pixels directly, with no ratio and no group check.
	 */
	public void VSetRawSize (int WindowNumber, int sX, int sY) {
		if (WindowNumber > VTotalNumber || sX < 0 || sY < 0) return;
		VSizeX[WindowNumber - 1] = sX;
		VSizeY[WindowNumber - 1] = sY;
		WindowList[WindowNumber - 1].setSize(sX, sY);
		DispPanelList[WindowNumber - 1].UpdateVirtualWindowContent();
		VBorderControl(WindowNumber, VBorderEnabled[WindowNumber - 1], VBorderWidth[WindowNumber - 1]);
	}
	
	/**
	 * Returns 65535 x 65535 for 0 or a number above the count.
	 */
	public Dimension VGetSize (int WindowNumber) {
		Dimension retv = new Dimension (65535, 65535);
		if ((WindowNumber <= VTotalNumber) && (WindowNumber != 0)) {
			retv.setSize((int) Math.round (VSizeX[WindowNumber - 1] * drX), (int) Math.round (VSizeY[WindowNumber - 1] * drY));
		}
		
		return retv;
	}
	
	/**
	 * Returns null for 0 or a number above the count.
	 */
	public Point VGetPosition (int WindowNumber) {
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return null;
		return new Point ((int) Math.round (VPosX[WindowNumber - 1] * drX), (int) Math.round (VPosY[WindowNumber - 1] * drY));
	}
	
	/**
	 * Takes virtual units. A grouped window's position is stored, but its frame stays where the
	 * group grid puts it.
	 */
	public void VSetPosition (int WindowNumber, int xpos, int ypos) {
		if ((WindowNumber > VTotalNumber) || (WindowNumber == 0)) return;
		VPosX[WindowNumber - 1] = xpos / drX;
		VPosY[WindowNumber - 1] = ypos / drY;
		if (GetGroupID (WindowNumber) < 0) {
			WindowList[WindowNumber - 1].setLocation((int) VPosX[WindowNumber - 1], (int) VPosY[WindowNumber - 1]);
		}
		DispPanelList[WindowNumber - 1].UpdateVirtualWindowContent();
	}
	
	
	/**
	 * Nudges the frame that has focus by one virtual unit. The arrows and keypad arrows move
	 * straight, and Home, End, Page Up and Page Down move diagonally.
	 */
	class WindowKeyboardEventHandler extends KeyAdapter {
		int WinNum;
		
		@Override
		public void keyPressed (KeyEvent kev){
			int vkey = kev.getKeyCode();
			// The source's name is the window number.
			JInternalFrame trgtwind = WindowList[Integer.parseInt(((Component) kev.getSource ()).getName()) - 1];
			WinNum = Integer.parseInt(trgtwind.getName());
			
			// Disabled windows, including group members, ignore keys.
			if (!WindowList[WinNum - 1].isEnabled()) return;
			
			int crx, cry;
			
			// Rounded virtual position. With drX 2.0, one step changes the stored x by half a
			// pixel: stored 100 reads as 200, then 201 stores 100.5, which still draws at 100. The
			// frame therefore moves on every other press.
			crx = VGetPosition(WinNum).x;
			cry = VGetPosition(WinNum).y;
			switch (vkey) {
			case KeyEvent.VK_DOWN:
				cry++;
				break;
				
			case KeyEvent.VK_UP:
				cry--;
				break;
			
			case KeyEvent.VK_LEFT: 
				crx--;
				break;
				
			case KeyEvent.VK_RIGHT:
				crx++;
				break; 
				
			case  KeyEvent.VK_HOME:
				crx--; cry--;
				break;
				
			case KeyEvent.VK_END:
				crx--; cry++;
				break;
				
			case KeyEvent.VK_PAGE_UP:
				crx++; cry--;
				break;
				
			case KeyEvent.VK_PAGE_DOWN:
				crx++; cry++;
				break;
				
			case KeyEvent.VK_KP_UP: // Keypad up arrow
				cry--;
				break;
			
			case KeyEvent.VK_KP_DOWN: // Keypad down arrow
				cry++;
				break;
			
			case KeyEvent.VK_KP_LEFT: // Keypad left arrow
				crx--;
				break;
				
			case KeyEvent.VK_KP_RIGHT: // Keypad right arrow
				crx++;
				break; 
			}
			
			// Any other key also ends up here with unchanged coordinates, so listeners are still
			// notified.
			VSetPosition(WinNum, crx, cry);
			for (int i = 0; i < FortePanelEventListeners.length; i++) {
				if (FortePanelEventListeners[i] != null) {
					FortePanelEventListeners[i].WindowConstraintsChanged(ForteVirtualWindowPanel.this, WinNum, VGetPosition(WinNum).x,
							VGetPosition(WinNum).y, VGetSize(WinNum).width, VGetSize(WinNum).height, false);
				}
			}
		}
	}
	
	/**
	 * The popup check runs on both press and release, because platforms differ on which one Swing
	 * flags as the popup trigger.
	 */
	class PanelMouseEventHandler extends MouseInputAdapter {
		
		@Override
		public void mouseReleased (MouseEvent mev) {
			if (mev.isPopupTrigger() && (pPanelMenu != null)){
				pPanelMenu.show(mev.getComponent(), mev.getX(), mev.getY());
			}
		}
		
		@Override
		public void mousePressed (MouseEvent mev) {
			mouseReleased(mev);
		}
		
		/**
		 * Rewrites the event's coordinates in place to virtual units: x becomes round(x * drX), so
		 * x 100 with drX 2.0 is shifted by 100 to 200. It then passes the event to every listener
		 * along with the current window.
		 */
		public void MouseEventAgent (MouseEvent mev) {
			int difX, difY;
			difX = mev.getX() - (int) Math.round (mev.getX() * drX);
			difY = mev.getY() - (int) Math.round (mev.getY() * drY);
			mev.translatePoint(-difX, -difY);
			for (int i = 0; i < FortePanelEventListeners.length; i++) {
				if (FortePanelEventListeners[i] != null) {
					FortePanelEventListeners[i].PanelMouseStatus(ForteVirtualWindowPanel.this, CurrentWindow, mev);
				}
			}
		}
		
		
		/**
		 * Records the panel's cursor type, then forwards the motion in virtual units.
		 */
		public void mouseMoved (MouseEvent mev){
			CurrentPanelCursor = ForteVirtualWindowPanel.this.getCursor().getType();
			MouseEventAgent(mev);
		}
	}
	
	
	/**
	 * Handles drags on group frames, including events that WindowMouseEventHandler re-creates for
	 * grouped member windows.
	 */
	class WindowGroupMouseEventHandler extends MouseInputAdapter {
		int LockedReszHeight = 0;
		
		boolean fNSResize;
		boolean fCornerResize = false;
		double VWRatio;
		
		@Override
		public void mouseReleased (MouseEvent mev) {
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME)) return;
			
			fCornerResize = false; 
			// The source's name is the group id.
			int grpid = Integer.parseInt(((Component) mev.getSource()).getName());
			WinGroupPadFrame pgrpframe = GetWinGroupFrame (grpid);

			for (int j = 0; j < FortePanelEventListeners.length; j++) {
				if (FortePanelEventListeners[j] != null){

					FortePanelEventListeners[j].WindowGroupConstraintsChanged(ForteVirtualWindowPanel.this, grpid, pgrpframe.GetPosition().x, 
							pgrpframe.GetPosition().y, pgrpframe.GetSize().width, pgrpframe.GetSize().height, true);
					// Sets the flag after the final notification too, so a later window release
					// can send another final notice.
					fConstrChanging = true;
				}
			}
		}
		
		@Override
		public void mousePressed (MouseEvent mev){
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME)) return;
			int grpid = Integer.parseInt(((Component) mev.getSource()).getName());
			WinGroupPadFrame pgrpframe = GetWinGroupFrame (grpid);
			// The cursor type shows which edge or corner the frame's resize handling is using.
			// Only a corner resize keeps the group's aspect ratio.
			int crsrtype = ((Component) mev.getSource()).getCursor().getType();
			fCornerResize = (crsrtype == Cursor.NW_RESIZE_CURSOR || crsrtype == Cursor.SE_RESIZE_CURSOR
					|| crsrtype == Cursor.NE_RESIZE_CURSOR || crsrtype == Cursor.SW_RESIZE_CURSOR);
			
			Dimension grpsze = pgrpframe.GetSize();
			Point grpos = pgrpframe.GetPosition();
			// The virtual width/height ratio at press, used to keep the proportion during a corner
			// resize.
			VWRatio = grpsze.getWidth() / grpsze.getHeight();
			
			if (crsrtype == Cursor.NE_RESIZE_CURSOR || crsrtype == Cursor.NW_RESIZE_CURSOR) {
				// For top corners, remembers the bottom edge so later height corrections keep that
				// edge still.
				LockedReszHeight = grpos.y + grpsze.height;
			} else LockedReszHeight = 0;
			
			fNSResize = (crsrtype == Cursor.N_RESIZE_CURSOR || crsrtype == Cursor.S_RESIZE_CURSOR);
			// Select the group's first window

			int [] winList = pgrpframe.GetWinList();
			// Pressing a group makes its first member current, which highlights the whole group.
			if (winList != null && winList.length > 0) {
				VSetCurrentWindow (winList[0]);
			}
				
		}

		@Override
		public void mouseDragged(MouseEvent mev) {
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME)) return;
			int [] winList = ((WinGroupPadFrame) (Component) mev.getSource()).GetWinList();
			int anchorWin = winList[0];
            // The lock is keyed by the group's first window; a locked group does not move or
            // resize.
            if ( forteGroupLockMgr != null && forteGroupLockMgr.isGroupLockedInPlace( anchorWin ) ) return;

            int grpid = Integer.parseInt(((Component) mev.getSource()).getName());
			WinGroupPadFrame pgrpframe = GetWinGroupFrame (grpid);
			
			
			if (((Component) mev.getSource()).getCursor().getType() == Cursor.DEFAULT_CURSOR) {
				// Moves by the pointer's offset from the press point recorded by the window
				// handler.
				Point xtpos = MouseEventProcessor.GetXTPoint();
				Point plc = pgrpframe.getLocation();
				int xdiff = mev.getX() - xtpos.x;
				int ydiff = mev.getY() -xtpos.y;
				plc.x += xdiff;
				plc.y += ydiff;
				pgrpframe.SetRawPosition(plc.x, plc.y);
			} else {
				// Store the frame bounds after a resize
				Point fpos = pgrpframe.getLocation();
				Dimension fsize = pgrpframe.getSize();
				pgrpframe.SetRawPosition(fpos.x, fpos.y);
				pgrpframe.SetRawSize(fsize.width, fsize.height);
			}
		
			
			// Update all windows within group frame 
			
			int[] winlist = pgrpframe.GetWinList();
			for (int i = 0; i < winlist.length; i++) {
				int wnm = winlist[i];
				// Each member's bounds in the grid are converted to panel coordinates and stored,
				// so the member's virtual getters follow the group.
				Rectangle drect = SwingUtilities.convertRectangle(pgrpframe, WindowList[wnm - 1].getBounds(), ForteVirtualWindowPanel.this);
				VSizeX[wnm - 1] = drect.width;
				VSizeY[wnm - 1] = drect.height;
				VPosX[wnm - 1] = drect.x;
				VPosY[wnm - 1] = drect.y;
				
				DispPanelList[wnm - 1].UpdateVirtualWindowContent();
			}
			
			// Keeps the ratio from the press. A 400 x 300 group (ratio 1.333) widened to 600 gets
			// height 450. For a top corner, y then shifts so the bottom stays put: bottom 500, y
			// 100 and height 450 give y 100 + (500 - 550) = 50.
			if (fCornerResize) {
				Dimension grpsize = pgrpframe.GetSize();
				int vh = (int) Math.round(grpsize.getWidth() / VWRatio);
				pgrpframe.SetSize(pgrpframe.GetSize().width, vh);
				if (LockedReszHeight != 0) {
					Point ipos = pgrpframe.GetPosition();
					ipos.y += LockedReszHeight - (ipos.y + pgrpframe.GetSize().height);
					pgrpframe.SetPosition(ipos.x, ipos.y);
				
				}
			}
			
			for (int j = 0; j < FortePanelEventListeners.length; j++) {
				if (FortePanelEventListeners[j] != null){
					FortePanelEventListeners[j].WindowGroupConstraintsChanged(ForteVirtualWindowPanel.this, grpid, pgrpframe.GetPosition().x, 
							pgrpframe.GetPosition().y, pgrpframe.GetSize().width, pgrpframe.GetSize().height, false);
					fConstrChanging = true;
				}
			}
		}

	}
	
	
	
	
	/**
	 * Handles mouse input on window frames and their glass panes: drag, resize, popup menus and
	 * forwarding to the panel listeners.
	 */
	class WindowMouseEventHandler extends MouseInputAdapter {
		JInternalFrame trgtwind;
		int XTPos, YTPos;
		boolean fCanDrag = false;
		boolean fCornerResize = false;
		boolean fNSResize;
		double VWRatio;
		int LockedReszHeight = 0;
		public boolean fdtgDebug = false;
		
		/**
		 * Press point in the pressed frame's coordinates, also read by the group drag handler.
		 */
		public Point GetXTPoint () {
			return new Point (XTPos, YTPos);
		}
		@Override
		public	void mouseMoved (MouseEvent mev) {
			// Motion over a glass pane takes the panel's cursor type; otherwise the window frame's
			// cursor type is used.
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME)){
				CurrentPanelCursor = ForteVirtualWindowPanel.this.getCursor().getType();
			} else {
				CurrentPanelCursor = WindowList[Integer.parseInt(((Component) mev.getSource()).getName()) - 1].getCursor().getType();
			}
			MouseEventDispatcher.MouseEventAgent(SwingUtilities.convertMouseEvent((Component) mev.getSource(), mev, ForteVirtualWindowPanel.this));
			
		}
		
		@Override
		public void mouseDragged(MouseEvent mev){ 
			int i;
			int dx, dy;
			int wdraw;
			int vh, vw;
			Point plc;
			Dimension dlc;
			
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME)) return;
			// The source's name is the window number.
			trgtwind = WindowList[Integer.parseInt(((Component) mev.getSource()).getName()) - 1];
			
			
			i = Integer.parseInt(trgtwind.getName());
			CurrentPanelCursor = WindowList[i - 1].getCursor().getType();
			
			
			/* Grouped windows pass the drag on to their group frame */ 
			
			int grpid = GetGroupID (i);
			
			// A grouped window is moved through its group frame by a new event sourced at that
			// frame, and its own bounds are not touched here.
			if (grpid > 0) { 
				
				SwingUtilities.convertMouseEvent((Component) mev.getSource(), mev, GetWinGroupFrame (grpid));
				
				GroupMouseEventProcessor.mouseDragged(new MouseEvent (GetWinGroupFrame (grpid), mev.getID(), mev.getWhen(), mev.getModifiers(), mev.getX(), mev.getY(), mev.getClickCount(), false));
				return;
			}
			
			
			
			
			// Listeners get the drag in virtual units even when the window is disabled.
			MouseEventDispatcher.MouseEventAgent(SwingUtilities.convertMouseEvent((Component) mev.getSource(), mev, ForteVirtualWindowPanel.this));
			
			if (!WindowList[i - 1].isEnabled()) return;
			
			// Brings the stored position in line with where Swing put the frame; a resize from the
			// left or top edge moves the frame. Stored 100 with the frame at 90 gives dx 10, so
			// the stored x becomes 90. With an extended border the frame sits wdraw up and left of
			// the stored position, which is subtracted first.
			plc = trgtwind.getLocation(); 
			dx = (int) (VPosX[i - 1]) - plc.x;
			dy = (int) (VPosY[i - 1]) - plc.y;
			
			wdraw = (int)(VBorderWidth[i - 1] * VSizeY[i - 1] / VGetSize(i).height);
			if (wdraw == 0) wdraw = 1;
			if (fExtBorder && VBorderEnabled[i - 1]){
				dx -= wdraw;
				dy -= wdraw;
			}
			
			VPosX[i - 1] -= dx;
			VPosY[i - 1] -= dy;
			
			
			// Event coordinates are relative to the frame, and the frame is moved to follow the
			// pointer. So each event's offset from the press point is the movement since the last
			// event.
			if (fCanDrag) {
				dx = mev.getX() - XTPos;
				dy = mev.getY() - YTPos;
				
				VPosX[i - 1] += dx;
				VPosY[i - 1] += dy;
				
				if (fExtBorder && VBorderEnabled[i - 1])
					trgtwind.setLocation((int)VPosX[i - 1] - wdraw, (int)VPosY[i - 1] - wdraw);
				else
					trgtwind.setLocation((int)VPosX[i - 1], (int)VPosY[i - 1]);
				
			}
			
			dlc = trgtwind.getSize();
			
			
			
			// Sizes are reconciled the same way; an extended-border frame is 2 * wdraw larger than
			// the stored size.
			dx = (int)(VSizeX[i - 1]) - dlc.width;
			dy = (int)(VSizeY[i - 1]) - dlc.height;
			if (fExtBorder && VBorderEnabled[i - 1]) {
				dx += wdraw * 2;
				dy += wdraw * 2;
			}
			VSizeX[i - 1] -= dx;
			VSizeY[i - 1] -= dy;
			
			// A corner resize, or a locked ratio on a non-vertical edge, derives the height from
			// the width: ratio 1.778 with width 320 gives 180. A locked ratio on the top or bottom
			// edge derives the width from the height instead. Both paths keep the bottom edge when
			// LockedReszHeight was recorded.
			if (fCornerResize || (fKeepAspectRatio && !fNSResize)) {
				vh = (int) Math.round(VGetSize(i).width / VWRatio);
				VSetSize(i, VGetSize(i).width, vh);
				if (LockedReszHeight != 0) {
					Point ipos = VGetPosition(i);
					ipos.y += LockedReszHeight - (ipos.y + VGetSize(i).height);
					VSetPosition(i, ipos.x, ipos.y);
				
				}
				
			} else if (fKeepAspectRatio && fNSResize){
				vw = (int) Math.round(VWRatio * VGetSize(i).height);
				VSetSize(i, vw, VGetSize(i).height);
				if (LockedReszHeight != 0) {
					Point ipos = VGetPosition(i);
					ipos.y += LockedReszHeight - (ipos.y + VGetSize(i).height);
					VSetPosition(i, ipos.x, ipos.y);
				
				}
			}
			
			
			
			// Listeners get a non-final notice, and fConstrChanging records that a final one is
			// due on release.
			DispPanelList[i - 1].UpdateVirtualWindowContent();
			for (int j = 0; j < FortePanelEventListeners.length; j++) {
				if (FortePanelEventListeners[j] != null){
					FortePanelEventListeners[j].WindowConstraintsChanged(ForteVirtualWindowPanel.this, i, VGetPosition(i).x, VGetPosition(i).y,
							VGetSize(i).width, VGetSize(i).height, false);
					fConstrChanging = true;
				}
			}
			
		}
		
		@Override
		public void mouseReleased (MouseEvent mev) {
			int i;
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME)) return;
			
			// The window menu appears only when the source is the frame itself.
			if (mev.isPopupTrigger() && (pWindowMenu != null) && (mev.getComponent() instanceof JInternalFrame)){
				pWindowMenu.show(mev.getComponent(), mev.getX(), mev.getY());
			}
			
			i = Integer.parseInt(((Component) mev.getSource()).getName());
			int grpid = GetGroupID (i);
			// A grouped window reports its group's final bounds instead of its own.
			if (grpid > 0) {
				WinGroupPadFrame pgrpframe = GetWinGroupFrame (grpid);
				for (int j = 0; j < FortePanelEventListeners.length; j++) {
					if (FortePanelEventListeners[j] != null && fConstrChanging){
						FortePanelEventListeners[j].WindowGroupConstraintsChanged(ForteVirtualWindowPanel.this, grpid, pgrpframe.GetPosition().x, 
								pgrpframe.GetPosition().y, pgrpframe.GetSize().width, pgrpframe.GetSize().height, true);
						fConstrChanging = false;
					}
				}
				return;
			} 
			// The final notice (last argument true) is sent only if the drag produced
			// notifications.
			for (int j = 0; j < FortePanelEventListeners.length; j++) {
				if (FortePanelEventListeners[j] != null && fConstrChanging){
					FortePanelEventListeners[j].WindowConstraintsChanged(ForteVirtualWindowPanel.this, i, VGetPosition(i).x, VGetPosition(i).y,
							VGetSize(i).width, VGetSize(i).height, true);
					fConstrChanging = false;
				}
			}
		}
		
		/**
		 * The click is passed on in its source component's coordinates, not converted to virtual
		 * units.
		 */
		@Override
		public void mouseClicked (MouseEvent mev) {
			for (int j = 0; j < FortePanelEventListeners.length; j++) {
				if (FortePanelEventListeners[j] != null){
					FortePanelEventListeners[j].PanelMouseStatus(ForteVirtualWindowPanel.this, CurrentWindow, mev);
				}
			}
		}
		
		@Override
		public void mousePressed (MouseEvent mev){
			int winnum, crsrtype;
			
			if (mev.getComponent().getName().equals(GLASS_PANE_NAME))
				return;
			
			if (mev.isPopupTrigger() && (pWindowMenu != null) && (mev.getComponent() instanceof JInternalFrame)){
				pWindowMenu.show(mev.getComponent(), mev.getX(), mev.getY());
			}
			
			winnum = Integer.parseInt(((Component) mev.getSource()).getName());
			trgtwind = WindowList[winnum - 1];
			
			
			// Press point used by the drag to compute offsets.
			XTPos = mev.getX();
			YTPos = mev.getY();
			crsrtype = trgtwind.getCursor().getType(); 
			// Dragging moves the window only when the cursor is the default one and button 1 is
			// the only button or modifier held. Any other cursor means Swing is resizing.
			fCanDrag = (crsrtype == Cursor.DEFAULT_CURSOR);
			if (fCanDrag) fCanDrag = (mev.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK);
			fCornerResize = (crsrtype == Cursor.NW_RESIZE_CURSOR || crsrtype == Cursor.SE_RESIZE_CURSOR
					|| crsrtype == Cursor.NE_RESIZE_CURSOR || crsrtype == Cursor.SW_RESIZE_CURSOR);
			// The ratio and the locked bottom edge are taken from the current window.
			VWRatio = (double) VGetSize(CurrentWindow).width / VGetSize(CurrentWindow).height;
			
			
			if (crsrtype == Cursor.NE_RESIZE_CURSOR || crsrtype == Cursor.NW_RESIZE_CURSOR) {
				LockedReszHeight = VGetPosition(CurrentWindow).y + VGetSize(CurrentWindow).height;
			} else LockedReszHeight = 0;   
			
			fNSResize = (crsrtype == Cursor.N_RESIZE_CURSOR || crsrtype == Cursor.S_RESIZE_CURSOR);
				
		}
		
		
		
	}

	
	
	/**
	 * Frame activation makes that window current and notifies listeners. VSetWindowEnabled mutes
	 * this while it changes visibility.
	 */
	class VWindowFrameEventListener extends InternalFrameAdapter {
		boolean fFrameEventsEnabled = true;
		
		public void SetFrameEventsEnabled (boolean flag) {
			fFrameEventsEnabled = flag;
		}
		
		@Override
		public void internalFrameActivated (InternalFrameEvent event) {
			JInternalFrame frm;
			
			// Returns early while muted, so activating a frame does not change the current window.
			if (!fFrameEventsEnabled) return;
			frm = event.getInternalFrame();
			
			SetCurrentWindow (Integer.parseInt(frm.getName()));
		}
	}
	
	public int GetCurrentPanelCursor () {
		return CurrentPanelCursor;
	}
	
	public Dimension GetGridPattern () {
		return GridPattern;
	}
	/**
	 * Updates the shared Dimension in place, so callers holding GetGridPattern's result see the
	 * change. It repaints only when the pattern differs.
	 */
	public void SetGridPattern (Dimension newgridp) { 
		if (GridPattern.equals(newgridp)) return;
		GridPattern.setSize(newgridp);
		repaint ();
	}
	
	/**
	 * Either array may be null, meaning no blue lines in that direction.
	 */
	public void SetSuperWallGridPattern (int[] grdhrz, int[] grdvrt) {
		SWGridPatternHoriz = grdhrz;
		SWGridPatternVert = grdvrt;
		repaint();
	}
	
	/**
	 * Draws nothing until the panel has painted once. Both grid counts must be at least 1. Lines
	 * sit at whole multiples of size / count: width 900 with 3 columns gives x = 300 and 600. Any
	 * remainder from the integer division is left at the right or bottom.
	 */
	public void DrawScreenGrid () {
		
		if (pTGraphics == null) return;
		Graphics2D gt = pTGraphics;
		int tw, th, itempX, itempY;
		
		tw = getWidth();
		th = getHeight();
		itempX = tw / GridPattern.width;
		itempY = th / GridPattern.height;
		
		Stroke LineStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
		gt.setStroke(LineStroke);
		Color mgc = new Color(47,47,47);
		// Regular lines are lighter when a horizontal line-index array is set.
		if (SWGridPatternHoriz != null) mgc = new Color (154, 154, 154);
		for (int i = 1; i < GridPattern.width; i++) {
			
			gt.setPaint(mgc);
			if (SWGridPatternHoriz != null) for (int j = 0; j < SWGridPatternHoriz.length; j++) {
				if (i == SWGridPatternHoriz[j]) {
					gt.setPaint(Color.BLUE);
					break;
				}
			}
			gt.drawLine(itempX * i, 0, itempX * i, th);
		}
	
		// Horizontal lines take their blue indices from the vertical array.
		for (int i = 1; i < GridPattern.height; i++) {
			gt.setPaint(mgc);
			if (SWGridPatternVert != null) for (int j = 0; j < SWGridPatternVert.length; j++) {
				if (i == SWGridPatternVert[j]) {
					gt.setPaint(Color.BLUE);
					break;
				}
			}
			
			gt.drawLine(0, itempY * i, tw, itempY * i);
		}
		
	} 
}
