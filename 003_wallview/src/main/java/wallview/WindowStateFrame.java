/*
 * Builds a window that lets the user switch each exposed window on or off and reorder window
 * priorities by dragging priority icons, reporting each change through a ParameterChangeListener.
 * The constructor creates a parallel pair of buttons per exposed window (an enable toggle and a
 * priority icon button), lays them out in a grid and prepares a floating info popup. Hovering an
 * enable button fills that popup from CmdManager window properties, while InitWindowStatusControls
 * pulls enable state and priority from CmdManager to set button states and icons. The inner
 * ButtonPanel paints the dragged priority icon itself and resolves drops onto other priority
 * buttons.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.gmodules.CursorPointerButton;
import com.renberen.gmodules.WindowControlFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;

class WindowStateFrame
extends JFrame
implements ActionListener
{
	static final long serialVersionUID = 1L;
	/**
	 * Priority buttons, parallel to WinEnableBtnList by index; each button's name holds its window
	 * number.
	 */
	JButton[]	PrtButtons;
	/**
	 * One icon per window number, indexed by priority minus one, so a priority value from 1 to
	 * TotalWindows selects icon prt_<priority>.gif.
	 */
	ImageIcon[] PrtImgIcons;
	ParameterChangeListener pParamChangeListener;
	ProductConfiguration ProdConfig;
	/**
	 * One toggle per exposed window, in ascending window order; the name is the window number that
	 * actionPerformed and the hover adapter parse back.
	 */
	CursorPointerButton[] WinEnableBtnList;
	/**
	 * Floating popup owned by this frame that shows the hovered window's properties.
	 */
	JWindow WinPropWindow;
	JLabel LInfoSource,LInfoLabel,LInfoPriority,LInfoPos,LInfoSize;
	TitledBorder InfoTitle;
	CmdManager pCmdManager;
	/**
	 * Component id passed as the first argument of every ParameterChanged call.
	 */
	int CompID;

	WindowStateFrame(int iCompID, final String resloc, CmdManager pCmdManager,
				   ProductConfiguration ProdConfig,
				   ParameterChangeListener pParamChangeListener)
	{
		super();
		this.pParamChangeListener = pParamChangeListener;
		this.ProdConfig = ProdConfig;
		this.pCmdManager = pCmdManager;
		CompID = iCompID;
		// First pass only counts exposed windows so both button arrays can be sized exactly.
		int ListSize = 0;
		//Go through window array to decide what kind of buttons should be there
		for (int WinCntl=1; WinCntl <= ProdConfig.TotalWindows; WinCntl++ )
			if( ProdConfig.IsWindowExposed(WinCntl) )
				ListSize++;// Count Size of buttons list
		WinEnableBtnList = new CursorPointerButton[ListSize];
		PrtButtons = new JButton[ListSize];
		// Icons are loaded for every window, exposed or not, so any priority value has an icon.
		PrtImgIcons = new ImageIcon[ProdConfig.TotalWindows];
		for (int prOrder,WinCntl=1,BtnCnt=0; WinCntl <= ProdConfig.TotalWindows; WinCntl++ )
		{
			PrtImgIcons[WinCntl-1] = new ImageIcon(ResourceManager.GetResource(resloc,"prt_"+WinCntl+".gif"));
			if( ProdConfig.IsWindowExposed(WinCntl) )
			{
				//Setup Enable button
				WinEnableBtnList[BtnCnt] = new CursorPointerButton(Cursor.HAND_CURSOR);
				WindowControlFrame.SetFButtonStyle(resloc,WinEnableBtnList[BtnCnt],"win_"+WinCntl);
				WinEnableBtnList[BtnCnt].addActionListener(this);
				WinEnableBtnList[BtnCnt].addMouseListener(new EnableBtnMouseAdapter());
				WinEnableBtnList[BtnCnt].setName(String.valueOf(WinCntl));
				//Setup Priority Icon
				prOrder = WinCntl;
				//Create priority buttons
				PrtButtons[BtnCnt] = new JButton();
				PrtButtons[BtnCnt].setMargin(new Insets(0,0,0,0));
				PrtButtons[BtnCnt].setFocusable(false);
				PrtButtons[BtnCnt].setContentAreaFilled(false);
				PrtButtons[BtnCnt].setBorderPainted(false);
				PrtButtons[BtnCnt].setName(String.valueOf(prOrder));
				// All priority buttons take the first icon's size, so they share one cell size
				// regardless of which icon they later show.
				PrtButtons[BtnCnt].setPreferredSize(
					new Dimension(PrtImgIcons[0].getIconWidth(),PrtImgIcons[0].getIconHeight()));
				PrtButtons[BtnCnt].setMinimumSize(PrtButtons[BtnCnt].getPreferredSize());
				BtnCnt++;
			}
		}
		// Up to 20 buttons fit in one row; beyond that the count is split into rows of at most 20.
		// If no divisor from 2 to 10 gives such a split, the count is reduced by 2 and retried;
		// the dropped buttons go into an extra trailing row. Example: 23 has no divisor, 21 gives
		// 3 rows of 7 (the largest divisor yields the fewest rows), leaving 2 buttons for the
		// trailing row. With 24 the result is 3 rows of 8.
		int numRows = 1;
		if( ListSize > 20 )
			do {
				numRows = Integer.MAX_VALUE;
				for (int n = 2; n <= 10; n++)
					if( ListSize % n == 0 )
					{
						int n1;
						if( (n1 = ListSize / n) <= 20 && n1 < numRows )
							numRows = n1;
					}
				if (numRows == Integer.MAX_VALUE)
					ListSize -= 2;
			} while (numRows == Integer.MAX_VALUE);
		int numCols = ListSize / numRows;
		// Keeps the grid wider than tall. With zero buttons numRows 1 and numCols 0 are swapped,
		// so the loops below add nothing.
		if( numRows > numCols ) // exchange values numRow with numCols
		{
			int tval = numRows;
			numRows = numCols;
			numCols = tval;
		}			
		// Add buttons onto window
		ButtonPanel btPanel = new ButtonPanel();
		btPanel.setLayout(new GridBagLayout());
		btPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(5,5,5,5),
				BorderFactory.createBevelBorder(
				BevelBorder.RAISED, Color.white, Color.white,
				new Color(103, 101, 98), new Color(148, 145, 140))));
		int i;
		int row;
		// Each logical row takes two grid rows: the enable toggle on row and its priority button
		// directly below on row+1.
		for (row = 0,i = 0; row < numRows*2; row+=2)
		{
			for (int col = 0; col < numCols; col++,i++)
			{
				btPanel.add(WinEnableBtnList[i],new GridBagConstraints(col, row, 1, 1, 0, 0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,2,0),0,0));
				btPanel.add(PrtButtons[i],new GridBagConstraints(col, row+1, 1, 1, 0, 0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,3,20,0),0,0));
			}
		}
		// After the full rows, row equals numRows*2, so leftover buttons start a new row pair; col
		// ends as the number of leftovers.
		int col = 0;
		for (;i < WinEnableBtnList.length;i++,col++ )
		{
			btPanel.add(WinEnableBtnList[i],new GridBagConstraints(col, row, 1, 1, 0, 0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,2,0),0,0));
			btPanel.add(PrtButtons[i],new GridBagConstraints(col, row+1, 1, 1, 0, 0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,3,20,0),0,0));
		}
		getContentPane().add(btPanel);
		setTitle(" Window State and Priority Control");
		int totalNumRows;
		// One extra row of height when the grid is full, two when a trailing partial row exists.
		if( col == 0 )
			totalNumRows = numRows+1;
		else
			totalNumRows = numRows+2;
		if( PrtButtons.length > 0 )
		{
			// Width is numCols priority-icon widths plus 100; height per row is two icon heights
			// plus 32 for insets and the toggle.
			setSize(
					(numCols*PrtButtons[0].getPreferredSize().width + 100),
					totalNumRows*( (PrtButtons[0].getPreferredSize().height*2)+32 ) );
		}else
			setSize(100,30);
		setIconImage(Toolkit.getDefaultToolkit().createImage(
				ResourceManager.GetResource(resloc,"logo_icon.gif")));
		// Initialize Window Data display info
		WinPropWindow = new JWindow(this);
		LInfoSource = new JLabel();
		LInfoLabel = new JLabel();
		LInfoPriority = new JLabel();
		LInfoPos = new JLabel();
		LInfoSize = new JLabel();
		// Empty title here; ShowWinInfo sets it to the hovered window number each time.
		InfoTitle = BorderFactory.createTitledBorder("");
		LInfoSource.setHorizontalAlignment(JLabel.RIGHT);
		LInfoLabel.setHorizontalAlignment(JLabel.RIGHT);
		LInfoPriority.setHorizontalAlignment(JLabel.RIGHT);
		LInfoPos.setHorizontalAlignment(JLabel.RIGHT);
		LInfoSize.setHorizontalAlignment(JLabel.RIGHT);
		LInfoSource.setForeground(SetupControlFrame.FLabelColor);
		LInfoLabel.setForeground(SetupControlFrame.FLabelColor);
		LInfoPriority.setForeground(SetupControlFrame.FLabelColor);
		LInfoPos.setForeground(SetupControlFrame.FLabelColor);
		LInfoSize.setForeground(SetupControlFrame.FLabelColor);
		JPanel infoPanel = new JPanel(new GridBagLayout());
		infoPanel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(5, 5, 5, 5),
						InfoTitle));
		infoPanel.add( new JLabel("Position:"),
					   new GridBagConstraints(0, 0, 1, 1, 100, 0,
											  GridBagConstraints.WEST,
											  GridBagConstraints.HORIZONTAL,
											  new Insets(0, 5, 2, 0), 0, 0) );
		infoPanel.add( new JLabel("Size:"),
					   new GridBagConstraints(0, 1, 1, 1, 100, 0,
											  GridBagConstraints.WEST,
											  GridBagConstraints.HORIZONTAL,
											  new Insets(5, 5, 2, 0), 0, 0) );
		infoPanel.add( new JLabel("Source:"),
					   new GridBagConstraints(0, 2, 1, 1, 100, 0,
											  GridBagConstraints.WEST,
											  GridBagConstraints.HORIZONTAL,
											  new Insets(5, 5, 2, 0), 0, 0) );
		infoPanel.add( new JLabel("Label:"),
					   new GridBagConstraints(0, 3, 1, 1, 100, 0,
											  GridBagConstraints.WEST,
											  GridBagConstraints.HORIZONTAL,
											  new Insets(5, 5, 2, 0), 0, 0) );
		infoPanel.add( new JLabel("Priority:"),
					   new GridBagConstraints(0, 4, 1, 1, 100, 0,
											  GridBagConstraints.WEST,
											  GridBagConstraints.HORIZONTAL,
											  new Insets(5, 5, 2, 0), 0, 0) );
		infoPanel.add(LInfoPos,
					  new GridBagConstraints(1, 0, 1, 1, 100, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
											 new Insets(0, 0, 2, 5), 0, 0) );
		infoPanel.add(LInfoSize,
					  new GridBagConstraints(1, 1, 1, 1, 100, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
											 new Insets(5, 0, 2, 5), 0, 0) );
		infoPanel.add(LInfoSource,
					  new GridBagConstraints(1, 2, 1, 1, 100, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
											 new Insets(5, 0, 2, 5), 0, 0) );
		infoPanel.add(LInfoLabel,
					  new GridBagConstraints(1, 3, 1, 1, 100, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
											 new Insets(5, 0, 2, 5), 0, 0) );
		infoPanel.add(LInfoPriority,
					  new GridBagConstraints(1, 4, 1, 1, 100, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
											 new Insets(5, 0, 2, 5), 0, 0) );
		WinPropWindow.getContentPane().add(infoPanel,BorderLayout.CENTER);
		WinPropWindow.setSize(180,140);
	}

	class EnableBtnMouseAdapter extends MouseAdapter
	{
		public void mouseEntered(MouseEvent e)
		{
			// Button name is the window number, so the popup describes that window.
			ShowWinInfo(Integer.parseInt(((AbstractButton)e.getSource()).getName()),true);
		}
		public void mouseExited(MouseEvent e)
		{ ShowWinInfo(0,false); }
	}
	/**
	 * Hides the popup when ShowInfo is false; otherwise refreshes all labels for WinNo from
	 * CmdManager and shows the popup beside this frame.
	 */
	private void ShowWinInfo(int WinNo, boolean ShowInfo)
	{
		String siLabel,siSource;
		if( !ShowInfo )
			WinPropWindow.setVisible(false);
		else
		{
			InfoTitle.setTitle(" Window "+WinNo+" info ");
			LInfoPos.setText("X: "+pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_DESTINATION_X")+
							 " Y: "+pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_DESTINATION_Y"));
			LInfoSize.setText(pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_DESTINATION_WIDTH")+" x "+
							  pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_DESTINATION_HEIGHT"));
			LInfoPriority.setText(pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_PRIORITY"));
			// For ProductID 10 or 11 the label and format come from the input mapped from the
			// window's source type and number; other products read label, source and format
			// straight from window properties.
			if( (ProdConfig.ProductID == 10)||
				(ProdConfig.ProductID == 11) )
			{
				int XLSInp = pCmdManager.GetXLSInputIndex(
								pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_SIGNAL_SOURCE_TYPE"),
								pCmdManager.GetWindowProperty(WinNo,"WINPROP_SIGNAL_SOURCE_NUM") ); 
				siLabel = pCmdManager.GetInputPropertyStr(XLSInp,"INPPROP_LABEL");
				String siSrcFormat = pCmdManager.GetInputPropertyStr(XLSInp,"INPPROP_SIGNAL_FORMAT");
				// Without an input format the source line falls back to the type plus the window
				// number.
				if( siSrcFormat == null )
					siSource = pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase()+" "+WinNo;
				else
					siSource = pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase()+
							"-"+pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_SIGNAL_SOURCE_NUM")+
							" "+siSrcFormat;
			}else
			{
				siLabel = pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_LABEL");
				siSource = pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_SIGNAL_SOURCE").toUpperCase()+"-"+WinNo;
				String SiFormat = pCmdManager.GetWindowPropertyStr(WinNo,"WINPROP_SIGNAL_FORMAT").toUpperCase();
				// Only PAL or NTSC formats are appended; any other format leaves the source text
				// as type-window.
				if( (SiFormat.equals("PAL"))||(SiFormat.equals("NTSC")) )
					siSource += " "+SiFormat;
			}
			// Shortens e.g. "COMPOSITE-2 PAL" to "COMP-2 PAL" to fit the narrow popup.
			LInfoSource.setText(siSource.replaceFirst("COMPOSITE","COMP"));
			// A null label leaves the label text from the previous hover in place; "_none_" is
			// shown as "-".
			if( siLabel != null )
			{
				if( siLabel.equals("_none_") )
					siLabel = "-";
				LInfoLabel.setText(siLabel);
			}
			// Prefers placing the popup left of the frame with a 5 pixel gap; if that goes past
			// the screen's left edge it goes right instead. Example: frame x 100, popup width 180
			// gives -85, so the popup moves to 100 + frame width + 5.
			int WindXPos = getX() - WinPropWindow.getWidth() - 5;
			if( WindXPos < 0 )
				WindXPos = getX()+getWidth() + 5;
			WinPropWindow.setLocation(WindXPos,getY());
			WinPropWindow.setVisible(true);
		}
	}

	public void InitWindowStatusControls()
	{
		InitWindowStatusControls(pCmdManager);
	}

	/**
	 * Sets each toggle from WINPROP_ENABLE equal to "ON" and each priority button's icon from
	 * WINPROP_PRIORITY; the priority must be between 1 and TotalWindows to index PrtImgIcons.
	 */
	public void InitWindowStatusControls(CmdManager pCmdManager)
	{ // Initializes this window with the information from remote device
		int WinCntl;
		for (int p=0; p < WinEnableBtnList.length; p++ )
		{
			WinCntl = Integer.parseInt(WinEnableBtnList[p].getName());
			WinEnableBtnList[p].setSelected(pCmdManager.GetWindowPropertyStr(WinCntl,"WINPROP_ENABLE").equals("ON") );
			PrtButtons[p].setIcon(PrtImgIcons[pCmdManager.GetWindowProperty(WinCntl,"WINPROP_PRIORITY")-1]);
			// Using the same icon when pressed keeps the button from changing look as a drag
			// starts.
			PrtButtons[p].setPressedIcon(PrtButtons[p].getIcon());
		}
	}

	public void actionPerformed(ActionEvent ae)
	{ // ActionListener for the window enable buttons
		JToggleButton evSource = (JToggleButton)ae.getSource();
		// Reports the toggled window number with code 803 and the new selected state.
		pParamChangeListener.ParameterChanged(
				CompID, Integer.parseInt(evSource.getName()),
				803, new Boolean(evSource.isSelected()));
	}

	/**
	 * Panel holding both button grids; it also draws the icon being dragged on top of its
	 * children.
	 */
	class ButtonPanel
	extends JPanel
	{
		static final long serialVersionUID = 1L;
		/**
		 * Priority button currently being dragged, or null when no drag is active.
		 */
		JButton PrtDrgBtn = null;
		/**
		 * Top-left corner, in panel coordinates, where the dragged icon is painted.
		 */
		Point IconRndrPos = new Point();

		ButtonPanel()
		{
			BtnPnlMouseAdapter BtnPnlMA = new BtnPnlMouseAdapter();
			// Reads the outer PrtButtons, so the outer constructor must fill that array before
			// creating this panel.
			for(int i=0;i<PrtButtons.length;i++)
			{
				PrtButtons[i].addMouseListener(BtnPnlMA);
				PrtButtons[i].addMouseMotionListener(BtnPnlMA);
			}
		}
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Painting after super.paintComponent puts the dragged icon above the panel
			// background.
			if( PrtDrgBtn != null )
				PrtDrgBtn.getIcon().paintIcon(this,g,IconRndrPos.x,IconRndrPos.y);
		}

		class BtnPnlMouseAdapter
		extends MouseInputAdapter
		{
			/**
			 * Negated press point inside the button, so the icon keeps its grab offset while
			 * moving.
			 */
			int dx,dy;

			public void mouseExited(MouseEvent e)
			{
				((Component)e.getSource()).setCursor(Cursor.getDefaultCursor());
			}
			public void mouseEntered(MouseEvent e)
			{ ((Component)e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); }
			/**
			 * Drops the dragged icon: all hidden buttons are shown again, then the first priority
			 * button whose bounds overlap the icon's rectangle takes that icon, and code 804 is
			 * reported with "<target window> <dragged window's priority>".
			 */
			public void mouseReleased(MouseEvent e)
			{
				// The point is converted from the dragged button's coordinates to the panel's,
				// then shifted by the grab offset to get the icon's top-left.
				IconRndrPos.setLocation(SwingUtilities.convertMouseEvent(PrtDrgBtn, e, ButtonPanel.this).getPoint() );
				IconRndrPos.translate(dx,dy);
				for(int i=0;i<PrtButtons.length;i++)
					PrtButtons[i].setVisible(true);
				for(int i=0;i<PrtButtons.length;i++)
				{
					// check for collision
					if( PrtButtons[i].getBounds().intersects(
						new Rectangle(IconRndrPos.x,IconRndrPos.y,
							PrtDrgBtn.getIcon().getIconWidth(),
							PrtDrgBtn.getIcon().getIconHeight())) )
					{
						PrtButtons[i].setIcon(PrtDrgBtn.getIcon());
						pParamChangeListener.ParameterChanged(CompID,0,804,PrtButtons[i].getName()+" "+
								pCmdManager.GetWindowPropertyStr(Integer.parseInt(PrtDrgBtn.getName()),"WINPROP_PRIORITY"));
						// Only the first overlapping button takes the drop, in array order.
						break;
					}
				}
				PrtDrgBtn.setEnabled(true);
				// Clearing the drag reference stops paintComponent from drawing the floating icon.
				PrtDrgBtn = null;
				repaint();
			}
			/**
			 * Starts a drag: the pressed button is disabled (showing its disabled look) and the
			 * icon is placed where the button sits, using the press point as the grab offset.
			 */
			public void mousePressed(MouseEvent e)
			{
				PrtDrgBtn = (JButton)e.getSource();
				PrtDrgBtn.setEnabled(false);
				dx=-e.getX();
				dy=-e.getY();
				IconRndrPos.setLocation(SwingUtilities.convertMouseEvent(PrtDrgBtn, e, ButtonPanel.this).getPoint() );
				IconRndrPos.translate(dx,dy);
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				repaint();
			}
			/**
			 * Moves the floating icon and hides any priority button that contains the point 10
			 * pixels inside the icon's top-left, so the drop target shows as empty.
			 */
			public void mouseDragged(MouseEvent e)
			{
				if( PrtDrgBtn != null )
				{
					setCursor(Cursor.getDefaultCursor());
					IconRndrPos.setLocation(SwingUtilities.convertMouseEvent((Component)e.getSource(), e, ButtonPanel.this).getPoint());
					IconRndrPos.translate(dx,dy);
					Point tPOnt = new Point(IconRndrPos);tPOnt.translate(10,10);
					for(int i=0;i<PrtButtons.length;i++)
						PrtButtons[i].setVisible(!PrtButtons[i].getBounds().contains(tPOnt));
					repaint();
				}
			}
		}
	}
}
