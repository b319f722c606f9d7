/*
 * An undecorated frame that wraps a virtual-screen panel in tiled image borders. The top border
 * holds a close button, and the bottom border holds the preset buttons, the bank toggle, the
 * quick-view button and the save button. ConstructVirtualScreen rebuilds all four border panels at
 * the content pane's current size and puts the virtual panel in the center, and Reshape then tells
 * that panel its size changed. The active aspect ratio is the wall layout multiplied by the
 * per-screen ratio, and SetScreenSize uses it to derive the frame height from a width. Dragging
 * any border moves the frame, dragging the bottom-right corner of the bottom border widens it, and
 * releasing the mouse rebuilds it.
 */
package com.renberen.gmodules;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.vscreen.ForteVirtualWindowPanel;
import com.renberen.vscreen.VirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class VScreenContainer extends JFrame implements ActionListener
{
	static final long serialVersionUID = 1L;
	
	public static final int MAX_BANK_BUTTONS=12;	//max no. of preset buttons
	
	/**
	 * Each action command is compared in actionPerformed(String,Object), and the same commands
	 * also reach the external listener VSEventListener.
	 */
	public static final String VS_PRESETBTN_ACTSTR="_vscrprstbtn_";
	public static final String VS_QV_ACTSTR="_vscrqvbtn_";
	public static final String VS_SAVEBTN_ACTSTR="_vscrsavebtn_";		//actstrings
	public static final String VS_43MI_ACTSTR="_asr43mi_";
	public static final String VS_169MI_ACTSTR="_asr169mi_";

	protected JButton[] VPresetButtons;
	/**
	 * Indexed by absolute preset number minus one across both banks, so it needs at least bank
	 * offset plus BankPresetButtons entries.
	 */
	private String[] ToolTipTextBuf;
	protected JButton VCloseBtn,QuickViewBtn;
	protected JToggleButton VBankTglBtn,VSaveBtn;

	/**
	 * Set true by the full BottomVScreenPanel constructor; selects the big or small image
	 * subfolders in SetPButtonBank.
	 */
	private boolean fBigButtons;
	/**
	 * 0 for the first bank, 1 for the second; derived from VBankTglBtn's selected state.
	 */
	private int CurrentBank=0;
	/**
	 * 1-based absolute preset number of the last accepted preset press, or -1 when nothing should
	 * be highlighted.
	 */
	protected int LastSelPButton=-1;
	protected int BankPresetButtons,MaxBankButtons;
	protected String ImgPath;
	public static final String VSCREEN_IMG_FOLDER="vscreen/";
	public static final String PRESET_BIG_BUTTON_SUBFOLDER="bpreset_big/";
	public static final String PRESET_SMALL_BUTTON_SUBFOLDER="bpreset_small/";
	public static final String PRESET_BIG_HGLT_BUTTON_SUBFOLDER="bhpreset_big/";
	public static final String PRESET_SMALL_HGLT_BUTTON_SUBFOLDER="bhpreset_small/";//image name subfolders

	protected Container MVirtualPanel;	
	protected boolean fDecorEnabled = true;
	protected boolean fMaximized = false;
	protected ProductConfiguration ProdConfig;	
	protected HorizontalImageContainer TopPanel;
	protected BottomVScreenPanel BottomPanel;
	protected VerticalImageContainer LPanel,RPanel;
	/**
	 * ModeAspect is the ratio of one screen (4:3 or 16:9); ActiveAspect is that ratio scaled by
	 * the wall layout.
	 */
	private int ModeAspectX,ModeAspectY,ActiveAspectX,ActiveAspectY;
	/**
	 * Number of screens across (width) and down (height) in the wall.
	 */
	private Dimension CurrentWallLayout;
	protected ActionListener VSEventListener;
	
	public VScreenContainer(String ImgPath, Container mvpanel, ProductConfiguration PrdCfg, int MaxBankButtons,ActionListener actlstnr)
	{
		setUndecorated(true);
		VSEventListener=actlstnr;
		this.MaxBankButtons=MaxBankButtons;
		this.ImgPath=ImgPath;
		ProdConfig=PrdCfg;
		CurrentWallLayout=new Dimension(1,1);
		ActiveAspectX=ModeAspectX=4;
		ActiveAspectY=ModeAspectY=3;
			
		setTitle(" Virtual Screen");
		setResizable(true);
		BankPresetButtons=ProdConfig.TotalPresets;
		// With more presets than one bank can show, they are split into two banks; e.g. 16 presets
		// and a maximum of 12 give 8 buttons, and the toggle switches between presets 1-8 and
		// 9-16.
		if (ProdConfig.TotalPresets>MaxBankButtons) BankPresetButtons=ProdConfig.TotalPresets/2;
		VPresetButtons=new JButton[BankPresetButtons];
		ToolTipTextBuf=new String[ProdConfig.TotalPresets];
		
		MVirtualPanel=mvpanel;
		// A null panel is replaced so the layout always has a center component.
		if (MVirtualPanel==null) MVirtualPanel=new JPanel();
		
		setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath, "logo_icon.gif")));
		
		VCloseBtn=new JButton();
		VCloseBtn.setActionCommand("vclsbtn");
		VCloseBtn.addActionListener(this);
		
		for (int i=0;i<BankPresetButtons;i++)
		{
			VPresetButtons[i]=new JButton();
			VPresetButtons[i].addActionListener(VSEventListener);
			VPresetButtons[i].addActionListener(this);
			VPresetButtons[i].setActionCommand(VS_PRESETBTN_ACTSTR);
			// The name carries the 1-based preset number; SetPButtonBank rewrites it to the
			// absolute number of the shown bank, and actionPerformed parses it back.
			VPresetButtons[i].setName(String.valueOf(i+1));
		}
		
		QuickViewBtn=new JButton();
		QuickViewBtn.setToolTipText("Quad view mode");
		// Product 5 uses dual view instead of quad, matching the "2view" image chosen in
		// BottomVScreenPanel.
		if (ProdConfig.ProductID==5) QuickViewBtn.setToolTipText("Switch to dual view mode");
		QuickViewBtn.setActionCommand(VS_QV_ACTSTR);
		QuickViewBtn.addActionListener(VSEventListener);
		
		VSaveBtn=new JToggleButton();
		VSaveBtn.setToolTipText("Save current layout as a preset");
		VSaveBtn.setActionCommand(VS_SAVEBTN_ACTSTR);
		VSaveBtn.addActionListener(VSEventListener);
		VSaveBtn.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		// Delegates to the string form so that callers without an ActionEvent can trigger the same
		// handling.
		actionPerformed(event.getActionCommand(),event.getSource());
	}

	public void actionPerformed(String jst,Object srcobj)
	{
		// Each aspect choice recomputes the active ratio, resizes the height for the current width
		// and rebuilds the borders.
		if (jst.equals(VS_43MI_ACTSTR))
		{
			ModeAspectX=4;
			ModeAspectY=3;
			ComputeActiveAspectRatio();
			SetScreenSize(getSize().width);
			Reshape();
			return;
		}
		
		if (jst.equals(VS_169MI_ACTSTR))
		{
			ModeAspectX=16;
			ModeAspectY=9;
			ComputeActiveAspectRatio();
			SetScreenSize(getSize().width);
			Reshape();
			return;
		}
		
		if (jst.equals(VS_PRESETBTN_ACTSTR))
		{
			// Any preset press clears the save toggle, so a save in progress is abandoned.
			VSaveBtn.setSelected(false);
			AbstractButton btn=(AbstractButton)srcobj;
			String tptext=btn.getToolTipText();
			// Only a button with a tooltip that does not start with "<" becomes the highlighted
			// preset; the bank is then restyled to show the highlight.
			if ((tptext!=null) && (!tptext.startsWith("<")))
			{
				LastSelPButton=Integer.parseInt(btn.getName());
				BottomPanel.SetPButtonBank(CurrentBank);
			}
			return;
		}
		
		if (jst.equals(VCloseBtn.getActionCommand()))
		{
			setVisible(false);
			return;
		}
		
		if (jst.equals(VS_SAVEBTN_ACTSTR))
		{
			// Pressing save drops the highlight by clearing the last selection before the bank is
			// restyled.
			LastSelPButton=-1;
			BottomPanel.SetPButtonBank(CurrentBank);
			return;
		}
	}

	/**
	 * Subtracts the side border widths, scales the result by the active ratio and adds the top and
	 * bottom heights; e.g. width 1000, sides 10 each, ratio 4:3, top 30, bottom 60 gives
	 * 980*3/4+90=825. The integer division truncates. Before the panels exist, it falls back to
	 * scaling the whole width.
	 */
	public int GetPredictedHeight(int width)
	{
		if (BottomPanel!=null)
		{
			if ((LPanel!=null) && (RPanel!=null))
			{
				int calcx=width-LPanel.getPreferredSize().width-RPanel.getPreferredSize().width;
				return (calcx*ActiveAspectY)/ActiveAspectX+TopPanel.getPreferredSize().height+BottomPanel.getPreferredSize().height;
			}
			return (width*ActiveAspectY)/ActiveAspectX+BottomPanel.getPreferredSize().height;
		}
		return (width*ActiveAspectY)/ActiveAspectX;
	}
	
	public void SetRenderEnabled(boolean flag)
	{
		// When false, the border panels skip their image painting; it is switched off during a
		// corner resize and back on at release.
		fDecorEnabled=flag;
	}
	
	public void SetBtnsToolTipText(String[] tstext)
	{
		int bank=0;
		ToolTipTextBuf=tstext;
		// When the toggle is selected, the visible buttons take the second bank's tooltips, offset
		// by BankPresetButtons.
		if (VBankTglBtn!=null && VBankTglBtn.isSelected()) bank=BankPresetButtons;
		for (int i=0;i<BankPresetButtons;i++)
			VPresetButtons[i].setToolTipText(ToolTipTextBuf[bank+i]);
	}
	
	public void SetAspectRatio(Dimension newasr)
	{
		// Sets the wall layout, not the ratio itself; e.g. a 2x1 wall in 16:9 mode gives an active
		// ratio of 32:9. The caller must resize or reshape afterwards.
		CurrentWallLayout.setSize(newasr);
		ComputeActiveAspectRatio();
	}
	
	private void ComputeActiveAspectRatio()
	{
		ActiveAspectY=CurrentWallLayout.height*ModeAspectY;
		ActiveAspectX=CurrentWallLayout.width*ModeAspectX;
	}
	
	public void SetScreenSize(int xsize)
	{	
		// Uses the same formula as GetPredictedHeight, but the side, top and bottom panels must
		// already exist, so ConstructVirtualScreen has to run first.
		setSize(xsize, ((xsize-LPanel.getPreferredSize().width-RPanel.getPreferredSize().width)*ActiveAspectY)/ActiveAspectX+TopPanel.getPreferredSize().height+BottomPanel.getPreferredSize().height);	
		validate();
	}
		
	public Dimension GetAspectRatio()
	{
		// Returns a new Dimension on each call, so callers can change it without affecting this
		// frame.
		return new Dimension(ActiveAspectX,ActiveAspectY);
	}
		
	/**
	 * Loads the "_unp", "_prs" and "_rol" images named by ImgName. The pressed image doubles as
	 * the selected image, and rollover is enabled only when a "_rol" resource is found. Any
	 * exception while loading stops the styling and leaves the settings applied before it.
	 */
	protected void SetFButtonStyle(AbstractButton jbtn,String ImgName)
	{
		byte[] rolbuf;
		
		jbtn.setMargin(new Insets(0,0,0,0));
		jbtn.setFocusable(false);
		jbtn.setContentAreaFilled(false);
		try
		{
			jbtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath,ImgName+"_unp.gif")));
			jbtn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath,ImgName+"_prs.gif")));
			jbtn.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath,ImgName+"_prs.gif")));
			rolbuf=ResourceManager.GetResource(ImgPath,ImgName+"_rol.gif");
			if (rolbuf!=null)
			{
				jbtn.setRolloverIcon(new ImageIcon(rolbuf));
				jbtn.setRolloverEnabled(true);
			}
			else jbtn.setRolloverEnabled(false);
			jbtn.setBorderPainted(false);
			// The preferred size is the icon plus 3 pixels of width and 1 pixel of height.
			jbtn.setPreferredSize(new Dimension(jbtn.getIcon().getIconWidth()+3,jbtn.getIcon().getIconHeight()+1));
			jbtn.setMinimumSize(jbtn.getPreferredSize());
		}
		catch (Exception e) {}
	}
	
	public void Reshape()
	{
		ConstructVirtualScreen();
		// The ForteVirtualWindowPanel check comes first, so such a panel gets VPanelSizeChanged
		// even if it is also a VirtualWindowPanel.
		if (MVirtualPanel instanceof ForteVirtualWindowPanel) ((ForteVirtualWindowPanel)MVirtualPanel).VPanelSizeChanged();
		else
			if (MVirtualPanel instanceof VirtualWindowPanel) ((VirtualWindowPanel)MVirtualPanel).VWindowSizeChanged();
	}
	
	public void SetVirtualPanel(Container pVirtPanel)
	{
		// A null argument is ignored and the previous panel is kept.
		if (pVirtPanel!=null)
		MVirtualPanel=pVirtPanel;
		return;
	}
	
	public void ConstructVirtualScreen()
	{
		getContentPane().removeAll();
		
		// The sizes come from the content pane before the rebuild, so the frame must already have
		// its final size when this is called.
		int xsize=getContentPane().getWidth(),ysize=getContentPane().getHeight();
		
		TopPanel=new TopVScreenPanel(xsize, new String[]{"top_left_corner","top","top_right_corner"}, null, "close");
		// A new bottom panel creates a new bank toggle, and its constructor resets CurrentBank to
		// 0 through actionPerformed(null).
		BottomPanel=new BottomVScreenPanel();
		BottomPanel.SetTileImages(xsize, new String[]{"bottom_left_corner","bottom","bottom_right_corner"},"presets_btm_tile");
	
		// The side borders fill the height left between the top and bottom borders.
		int pnlhgt=ysize-TopPanel.getPreferredSize().height-BottomPanel.getPreferredSize().height;
		LPanel=new VerticalImageContainer(pnlhgt,"left_side");
		RPanel=new VerticalImageContainer(pnlhgt,"right_side");

		Container contpane=getContentPane();
		contpane.setLayout(new BorderLayout());
		contpane.add(MVirtualPanel,BorderLayout.CENTER);
		contpane.add(LPanel,BorderLayout.WEST);
		contpane.add(RPanel,BorderLayout.EAST);
		contpane.add(TopPanel,BorderLayout.NORTH);
		contpane.add(BottomPanel,BorderLayout.SOUTH);
		
		contpane.validate();
		MVirtualPanel.validate();
	}

	/**
	 * Repeats one image down its height; dragging it moves the whole frame.
	 */
	protected class VerticalImageContainer extends JPanel implements MouseMotionListener
	{
		static final long serialVersionUID = 1L;
		
		private ImageIcon ImgIcon;
		private int ContHeight;
		protected int MsX,MsY;
		private int ImgcNumber,DrawOffset;
		
		public VerticalImageContainer(int cheight, String ImgName)
		{
			ContHeight=cheight;
			addMouseMotionListener(this);
			
			try
			{
				ImgIcon=new ImageIcon(ResourceManager.GetResource(ImgPath,VSCREEN_IMG_FOLDER+ImgName+".gif"));
			}
			catch (Exception e)
			{
				ImgIcon=new ImageIcon();
			}
			
			// Counts whole tiles and the leftover; e.g. height 500 with a 64-pixel image gives 7
			// tiles and an offset of 52.
			ImgcNumber=ContHeight/ImgIcon.getIconHeight();
			DrawOffset=ContHeight-ImgcNumber*ImgIcon.getIconHeight();
			setPreferredSize(new Dimension(ImgIcon.getIconWidth(),ContHeight));
		}
		
		public void mouseDragged(MouseEvent mev)
		{
			// The frame moves with the pointer, so the panel-local start point from mouseMoved
			// stays valid through the whole drag.
			int xdif=mev.getX()-MsX;
			int ydif=mev.getY()-MsY;
			VScreenContainer.this.setLocation(VScreenContainer.this.getX()+xdif,VScreenContainer.this.getY()+ydif);
		}
		
		public void mouseMoved(MouseEvent mev)
		{
			MsX=mev.getX();
			MsY=mev.getY();
		}
			
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (!fDecorEnabled) return;
			// One copy is drawn at the top, then the tiles run from DrawOffset, so together they
			// cover the full height with the last tile flush at the bottom.
			ImgIcon.paintIcon(this,g,0,0);
			int yp=DrawOffset;
			for (int i=0;i<ImgcNumber;i++)
			{
				ImgIcon.paintIcon(this,g,0,yp);
				yp+=ImgIcon.getIconHeight();
			}
		}
	}
	
	protected class HorizontalImageContainer extends JPanel implements MouseMotionListener
	{
		static final long serialVersionUID = 1L;		
		
		/**
		 * Holds the left corner, the repeating middle tile and the right corner, in that order.
		 */
		protected ImageIcon[] ImgIcons=new ImageIcon[3];
		protected ImageIcon[] pDrawIconBuf;
		protected ImageIcon CenterTileImg;
		
		private int ContWidth,ImgcNumber,DrawOffset,CenterTileX;
		protected int MsX,MsY;
		
		public HorizontalImageContainer()
		{
			addMouseMotionListener(this);
			MsX=MsY=0;
		}
		
		public void SetTileImages(int cwidth,String[] ImgNames,String CenterTileName)
		{
			ContWidth=cwidth;
			
			try
			{
				CenterTileImg=new ImageIcon(ResourceManager.GetResource(ImgPath,VSCREEN_IMG_FOLDER+CenterTileName+".gif"));
			}
			catch (Exception e)
			{
				CenterTileImg=null;
			}
			
			for (int i=0;i<ImgIcons.length;i++)
			try
			{
				ImgIcons[i]=new ImageIcon(ResourceManager.GetResource(ImgPath, VSCREEN_IMG_FOLDER+ImgNames[i]+".gif"));
			}
			catch (Exception e)
			{
				ImgIcons[i]=new ImageIcon();		
			}
			
			// Without its own center image, the middle tile is used as the center overlay.
			if (CenterTileImg==null) CenterTileImg=ImgIcons[1];
			pDrawIconBuf=ImgIcons;
			PanelRecalculate();		
			// Places the center overlay's left edge so that it sits in the middle of the panel
			// width.
			CenterTileX=ContWidth/2-CenterTileImg.getIconWidth()/2;
		}
		
         public void PanelRecalculate()
         {
			// Computes the width between the corners and how many whole middle tiles fit in it;
			// e.g. width 800, corners 20 each, tile 50 gives 760, 15 tiles and an offset of 10.
			int wr=ContWidth-pDrawIconBuf[0].getIconWidth()-pDrawIconBuf[2].getIconWidth();
			ImgcNumber=wr/pDrawIconBuf[1].getIconWidth();
			DrawOffset=wr-ImgcNumber*pDrawIconBuf[1].getIconWidth();
			setPreferredSize(new Dimension(ContWidth,pDrawIconBuf[1].getIconHeight()));
		 }
            
		public void mouseDragged(MouseEvent mev)
		{
			int xdif=mev.getX()-MsX;
			int ydif=mev.getY()-MsY;
			VScreenContainer.this.setLocation(VScreenContainer.this.getX()+xdif,VScreenContainer.this.getY()+ydif);
		}
		
		public void mouseMoved(MouseEvent mev)
		{
			MsX=mev.getX();
			MsY=mev.getY();
		}
			
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (!fDecorEnabled) return;
			
			int xp=0;
			pDrawIconBuf[0].paintIcon(this,g,xp,0);
			xp+=ImgIcons[0].getIconWidth();
			// An extra middle tile drawn right after the left corner fills the leftover gap; the
			// whole tiles then start DrawOffset further on, so the right corner lands at the width
			// minus its own width (20+10+750=780 in the example).
			pDrawIconBuf[1].paintIcon(this,g,xp,0);
			xp+=DrawOffset;
			for (int i=0;i<ImgcNumber;i++)
			{
				pDrawIconBuf[1].paintIcon(this,g,xp,0);
				xp+=pDrawIconBuf[1].getIconWidth();
			}
			
			pDrawIconBuf[2].paintIcon(this,g,xp,0);
			
			// Drawn last, so the center overlay sits on top of the tiles.
			CenterTileImg.paintIcon(this,g,CenterTileX,0);
		}	
	}
	
	class TopVScreenPanel extends HorizontalImageContainer
	{
		static final long serialVersionUID = 1L;
		
		public TopVScreenPanel(int cwidth,String[] ImgNames,String CntrTlName,String CloseBtnImgName)
		{
			super();
			
			SetTileImages(cwidth, ImgNames, CntrTlName);
			// The close button sits at the right of the top border, inside a transparent
			// right-aligned panel.
			SetFButtonStyle(VCloseBtn, VSCREEN_IMG_FOLDER+CloseBtnImgName);
			
			setLayout(new BorderLayout(0,0));
			JPanel clsbpanl=new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));
			clsbpanl.setOpaque(false);
			
			clsbpanl.add(VCloseBtn, null);
			
			add(clsbpanl, BorderLayout.EAST);
		}
	}

	protected class BottomVScreenPanel extends HorizontalImageContainer implements ActionListener
	{
		static final long serialVersionUID = 1L;
		
		private JPanel WestCont,CenterCont,EastCont;
		private boolean fReadyToResize=false;
		private static final int CWIDTH_SIZE_THR=700;
		private static final int CWIDTH_MIN=550;
		private boolean fResEnabled=true;
		
		public BottomVScreenPanel()
		{
			this(false);
		}
		
		/**
		 * An empty panel gets only the release handler, with no buttons.
		 */
		public BottomVScreenPanel(boolean fEmptyPanel)
		{
			super();
			
			if (fEmptyPanel)
			{
				addMouseListener(new MouseEventHandler());
				return;
			}

			fBigButtons=true;
			WestCont=new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));
			EastCont=new JPanel(new FlowLayout(FlowLayout.CENTER,10,5));
			CenterCont=new JPanel(new FlowLayout(FlowLayout.CENTER,0,2));

			WestCont.setOpaque(false);
			EastCont.setOpaque(false);
			CenterCont.setOpaque(false);
			
			setLayout(new BorderLayout(0,0));
			
			VBankTglBtn=new JToggleButton();
			VBankTglBtn.addActionListener(this);
			SetFButtonStyle(VBankTglBtn, VSCREEN_IMG_FOLDER+"toggle");
			
			// The toggle is shown only when the presets are split into two banks.
			if (ProdConfig.TotalPresets>MaxBankButtons) CenterCont.add(VBankTglBtn, null);
		
			// Styles the buttons and sets CurrentBank from the new, unselected toggle.
			actionPerformed(null);
			
			// The preset buttons are shared with earlier bottom panels, and adding a Swing
			// component moves it from its old parent into this one.
			for (int i=0;i<VPresetButtons.length;i++)
				if (VPresetButtons[i]!=null)
					CenterCont.add(VPresetButtons[i],null);
			
			if ((ProdConfig.ProductID==4) || (ProdConfig.ProductID==1))
			{
				SetFButtonStyle(QuickViewBtn, VSCREEN_IMG_FOLDER+"4view");
				WestCont.add(QuickViewBtn,null);
			}
			if (ProdConfig.ProductID==5)
			{
				SetFButtonStyle(QuickViewBtn, VSCREEN_IMG_FOLDER+"2view");
				WestCont.add(QuickViewBtn,null);
			}
			
			SetFButtonStyle(VSaveBtn, VSCREEN_IMG_FOLDER+"save");
			EastCont.add(VSaveBtn,null);
			
			add(WestCont,BorderLayout.WEST);
			add(EastCont,BorderLayout.EAST);
			add(CenterCont,BorderLayout.CENTER);
			
			addMouseListener(new MouseEventHandler());
		}
		
		public void SetResizeEnabled(boolean flag)
		{
			fResEnabled=flag;
		}
		
		public int GetMinContSize()
		{
			return CWIDTH_MIN;
		}
		
		public void SetPButtonBank(int bank)
		{
			if (fBigButtons) SetFButtonStyle(VBankTglBtn, VSCREEN_IMG_FOLDER+"toggle");
			else SetFButtonStyle(VBankTglBtn, VSCREEN_IMG_FOLDER+"toggle_small");

            // Converts the bank number to an absolute offset; e.g. with 8 per bank, bank 1 names
            // the buttons 9 to 16, loads images p9 to p16 and reads tooltips 8 to 15.
            bank*=BankPresetButtons;
			for (int i=0;i<VPresetButtons.length;i++)
			{
				if (fBigButtons) SetFButtonStyle(VPresetButtons[i],VSCREEN_IMG_FOLDER+PRESET_BIG_BUTTON_SUBFOLDER+"p"+String.valueOf(bank+i+1));
				else SetFButtonStyle(VPresetButtons[i],VSCREEN_IMG_FOLDER+PRESET_SMALL_BUTTON_SUBFOLDER+"p"+String.valueOf(bank+i+1)+"s");
				VPresetButtons[i].setName(String.valueOf(bank+i+1));
				VPresetButtons[i].setToolTipText(ToolTipTextBuf[bank+i]);
			}
				
			// Highlights only when the last selected preset is in the bank being shown; e.g.
			// preset 11 with 8 per bank maps to index 10-8=2 and gets image hp11.
			if (LastSelPButton!=-1)
			if (((LastSelPButton<=BankPresetButtons) && (bank==0)) ||
				((LastSelPButton>BankPresetButtons) && (bank==BankPresetButtons)))
			{
				int i=LastSelPButton-1;
				if (LastSelPButton>BankPresetButtons) i-=BankPresetButtons;
				if (fBigButtons) SetFButtonStyle(VPresetButtons[i],VSCREEN_IMG_FOLDER+PRESET_BIG_HGLT_BUTTON_SUBFOLDER+"hp"+LastSelPButton);
				else SetFButtonStyle(VPresetButtons[i],VSCREEN_IMG_FOLDER+PRESET_SMALL_HGLT_BUTTON_SUBFOLDER+"hp"+LastSelPButton+"s");
			}
			repaint();
		}
		
		public void actionPerformed(ActionEvent evnt)
		{
			// Selecting the toggle shows bank 1, and deselecting it shows bank 0.
			if (VBankTglBtn.isSelected()) CurrentBank=1;
			else CurrentBank=0;
			SetPButtonBank(CurrentBank);
		}
		
		class MouseEventHandler extends MouseAdapter
		{
			public void mouseReleased(MouseEvent e)
			{
				// Ends a corner resize by rebuilding the borders at the new size and turning image
				// painting back on.
				if (fReadyToResize)
				{
					VScreenContainer.this.Reshape();
					VScreenContainer.this.SetRenderEnabled(true);
				}
			}
		}
		
		public void mouseMoved(MouseEvent mev)
		{
			MsX=mev.getX();
			MsY=mev.getY();
			
			if (!fResEnabled)
			{
				fReadyToResize=false;
				return;
			}
			
			// The 15x15 square at the bottom-right corner is the resize handle; the cursor and
			// fReadyToResize follow whether the pointer is inside it.
			Rectangle resrect=new Rectangle(getWidth()-15,getHeight()-15,15,15);
			if (resrect.contains(new Point(MsX,MsY)))
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				fReadyToResize=true;
			}
			else
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				fReadyToResize=false;
			}
		}
		
		public void mouseDragged(MouseEvent mev)
		{
			// A maximized frame can be neither moved nor resized by dragging.
			if (fMaximized) return;
			int xdif=mev.getX()-MsX;
			int ydif=mev.getY()-MsY;

			Component owcp=SwingUtilities.getRoot(this);			
			// Outside the handle, the drag moves the top-level window.
			if (!fReadyToResize) owcp.setLocation(owcp.getX()+xdif, owcp.getY()+ydif);				
			else
			{
				if (owcp instanceof VScreenContainer)
				{
					Component[] compbuf=VScreenContainer.this.getContentPane().getComponents();
					for (int i=0;i<compbuf.length;i++)
						if (compbuf[i] instanceof ForteVirtualWindowPanel) VScreenContainer.this.getContentPane().remove(compbuf[i]);
					
					VScreenContainer.this.SetRenderEnabled(false);

					// Only the width follows the pointer; the height comes from the aspect ratio
					// through SetScreenSize.
					VScreenContainer.this.SetScreenSize(VScreenContainer.this.getWidth()+xdif);
					// The panel's right edge moves with the pointer, so the start point advances
					// by the same amount for the next drag event.
					MsX+=xdif;
					MsY+=ydif;
				}
			}
		}
	}
}
