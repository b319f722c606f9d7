/*
 * Turns the inherited virtual screen into a skinned main window, with tiled image panels on the
 * top, sides and bottom, navigation and window-control buttons, and a bank of preset buttons. The
 * constructor creates the buttons and both bottom panels. For products 10 and 11 it also replaces
 * the preset array with ten skinned XLSPresetButton instances. ConstructVirtualScreen must be
 * called once the frame is sized, and again after any resize, because it rebuilds the content pane
 * for the current width. Preset, save, minimize and maximize commands arrive through
 * actionPerformed, which updates LastPresetNum; the bottom panel and the preset buttons read that
 * value when they rename and repaint.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.gmodules.VScreenContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class MWVirtualScreen extends VScreenContainer{

	static final long serialVersionUID = 1L;
	
	public final static String VS_FADEBTN_ACTSTR="_vscrfadebtn_";
	
	JButton				WinPropBtn;
	JButton				WinStateBtn;
	JButton				OperCBtn;
	JButton				SysSetBtn;
	
	JButton				CtrMinBtn;
	JButton				CtrCloseBtn;
	JButton				CtrMaxBtn;

	JLabel				LogoLabel;

	/**
	 * Full list of preset names for products 10 and 11, stored by SetBtnsToolTipText;
	 * UpdatePresetButtonNames reads it at the current bank's offset and shows "<empty>" for null
	 * entries or indexes past its end.
	 */
	String[]				XLSPresetNames;
	

	/**
	 * 1-based number of the last non-empty preset picked on products 10 and 11, or -1 at start and
	 * after a save; it decides which button is highlighted and whose text is painted white.
	 */
	private int			LastPresetNum;
	/**
	 * Width and location captured when maximizing, so the next maximize press can put the window
	 * back.
	 */
	private int			SavedWidth;
	private Point		SavedPosition;

	
	/**
	 * Both bottom panels are built once in the constructor; ConstructVirtualScreen only chooses
	 * which one to mount.
	 */
	BottomVScreenPanel		pStdBottomPanel;
	BottomVScreenPanel		pThinBottomPanel;
	private UndockedPresetWindow	pUndkPresetWindow;
	JLabel 					OutpResLabel;
	
	/**
	 * Tile names in left-corner, middle, right-corner order, for the wide and the narrow bottom
	 * layouts.
	 */
	static final String[] BOTTOM_TILES_STD={"mw_bottom_left_corner","mw_bottom","mw_bottom_right_corner"};
	static final String[] BOTTOM_TILES_SHORT={"mw_bottom_left_corner_short","mw_bottom_short",
		"mw_bottom_right_corner_short"};
	
	public MWVirtualScreen(String ImgPath, Container mvpanel, ProductConfiguration PrdCfg,
		  ActionListener StdVscListener, ActionListener MWVscListener){
		super(ImgPath, mvpanel, PrdCfg, PrdCfg.TotalPresets, StdVscListener);
		if(ProdConfig.ProductID==10
			|| ProdConfig.ProductID==11){
			// Only one bank of ten buttons exists for these products; the loop further down fills
			// every slot.
			VPresetButtons=new XLSPresetButton[10];
		}
		LogoLabel=new JLabel(new ImageIcon(
			ResourceManager.GetResource(ImgPath, "vscreen/"+PrdCfg.LogoFileName+".gif")));
		OutpResLabel = new JLabel();
		OutpResLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		OutpResLabel.setForeground(new Color(135,135,135));
		OutpResLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
		
		WinPropBtn=new JButton();
		WinStateBtn=new JButton();
		OperCBtn=new JButton();
		SysSetBtn=new JButton();
		
		CtrMinBtn=new JButton();
		CtrMaxBtn=new JButton();
		CtrCloseBtn=new JButton();
		
		LastPresetNum=-1;
		
		SetFButtonStyle(WinPropBtn, "vscreen/mw_properties");
		SetFButtonStyle(WinStateBtn, "vscreen/mw_windows");
		SetFButtonStyle(OperCBtn, "vscreen/mw_controls");
		SetFButtonStyle(SysSetBtn, "vscreen/mw_setup");
		
		SetFButtonStyle(CtrMinBtn, "vscreen/mw_minimize");
		SetFButtonStyle(CtrMaxBtn, "vscreen/mw_maximize");
		SetFButtonStyle(CtrCloseBtn, "vscreen/mw_close");
		
		WinPropBtn.setActionCommand("_navwinprop_");
		WinStateBtn.setActionCommand("_navwinstate_");
		OperCBtn.setActionCommand("_navoperc_");
		SysSetBtn.setActionCommand("_navsysset_");
		CtrCloseBtn.setActionCommand("_navclose_");
		
		WinPropBtn.addActionListener(MWVscListener);
		WinStateBtn.addActionListener(MWVscListener);
		OperCBtn.addActionListener(MWVscListener);
		SysSetBtn.addActionListener(MWVscListener);
		CtrCloseBtn.addActionListener(MWVscListener);
		
		// Minimize and maximize are handled by this class itself, while the other navigation
		// buttons report to MWVscListener.
		CtrMinBtn.setActionCommand("_navminimz_");
		CtrMaxBtn.setActionCommand("_navmaximz_");
		CtrMaxBtn.addActionListener(this);
		CtrMinBtn.addActionListener(this);
		
		if(ProdConfig.ProductID==10
			|| ProdConfig.ProductID==11){
			ImageIcon xls_unp_img;
			ImageIcon xls_prs_img;
			ImageIcon xls_hunp_img;
			ImageIcon xls_hprs_img;
			// If any of the four skin images fails to load, all four icons are set to null
			// together.
			try{
				xls_unp_img=new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/preset_xls_skin_unp.gif"));
				xls_prs_img=new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/preset_xls_skin_prs.gif"));
				xls_hunp_img=new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/preset_xls_skin_sel_unp.gif"));
				xls_hprs_img=new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/preset_xls_skin_sel_prs.gif"));
			}
			catch(Exception e){
				xls_unp_img=null;
				xls_prs_img=null;
				xls_hunp_img=null;
				xls_hprs_img=null;
			}
			for(int i=0; i<VPresetButtons.length; i++){
				VPresetButtons[i]=new XLSPresetButton(xls_unp_img, xls_prs_img, xls_hunp_img, xls_hprs_img);
				VPresetButtons[i].addActionListener(VSEventListener);
				VPresetButtons[i].addActionListener(this);
				VPresetButtons[i].setActionCommand("_vscrprstbtn_");
				// The "n. name" format is parsed back by actionPerformed and
				// XLSPresetButton.paintComponent with a "." tokenizer; the text before the first
				// dot is the 1-based preset number.
				VPresetButtons[i].setName(String.valueOf(i+1)+". "+"<empty>");
			}
		}
		String pnamestr="mw_preset_panel";
		if(ProdConfig.ProductID==10
			|| ProdConfig.ProductID==11)
			pnamestr="xls_preset_panel";
		// Height-zero placeholders; ConstructVirtualScreen replaces both side panels with ones
		// sized to the space left over.
		LPanel=new VerticalImageContainer(0, "mw_left_side");
		RPanel=new VerticalImageContainer(0, "mw_right_side");
		// Built after the buttons above, because BottomMWScreenPanel places VPresetButtons and
		// VSaveBtn into its grid.
		pStdBottomPanel=new BottomMWScreenPanel(pnamestr, "mw_preset_label");
		pThinBottomPanel=new BottomVScreenPanel(true);
	}
	
	
	public void SetResInfoLabel(String reslabelstr){
		OutpResLabel.setText(reslabelstr);
		repaint();
	}

	public void SetUndockedBottomPanel(UndockedPresetWindow pUndkPresetWindow){
		this.pUndkPresetWindow=pUndkPresetWindow;
	}

	public void ConstructVirtualScreen(){
		int xsize=getWidth();
		int minctrwidth;
		// Width threshold for the docked preset panel; for example, a 700-pixel window gets the
		// docked panel on most products but the thin bottom and undocked window on products 10 and
		// 11.
		if(ProdConfig.ProductID==10
			|| ProdConfig.ProductID==11)
			minctrwidth=760;
		else
			minctrwidth=580;
		TopPanel=new TopVScreenPanel(xsize, new String[]{"mw_top_left_corner","mw_top","mw_top_right_corner"});
		Container contpane=getContentPane();
		// Everything is removed first, so repeated calls do not stack duplicate panels.
		contpane.removeAll();
		contpane.setLayout(new BorderLayout());
		// wide enough: docked preset panel, otherwise thin bottom with undocked preset window
		if(xsize>minctrwidth){
			BottomPanel=pStdBottomPanel;
			BottomPanel.SetTileImages(xsize, BOTTOM_TILES_STD, null);
			if(pUndkPresetWindow!=null)
				pUndkPresetWindow.setVisible(false);
		}
		else{
			BottomPanel=pThinBottomPanel;
			BottomPanel.SetTileImages(xsize, BOTTOM_TILES_SHORT, null);
			if(pUndkPresetWindow!=null)
				pUndkPresetWindow.setVisible(true);
		}
		SetScreenSize(xsize);
		// The side panels take whatever height the top and bottom panels leave; for example, 600
		// total minus 60 top and 100 bottom gives 440.
		int pnlhgt=getHeight()-TopPanel.getPreferredSize().height
				  -BottomPanel.getPreferredSize().height;
		LPanel=new VerticalImageContainer(pnlhgt, "mw_left_side");
		RPanel=new VerticalImageContainer(pnlhgt, "mw_right_side");
		
		contpane.add(MVirtualPanel, BorderLayout.CENTER);
		contpane.add(LPanel, BorderLayout.WEST);
		contpane.add(RPanel, BorderLayout.EAST);
		contpane.add(TopPanel, BorderLayout.NORTH);
		contpane.add(BottomPanel, BorderLayout.SOUTH);
		validate();
		repaint();
	}

	/**
	 * Clears every highlight and then highlights the button for selpbtn; -1 means no highlight.
	 */
	public void UpdatePresetButtonStyle(int selpbtn){
		if((ProdConfig.ProductID==10
			  || ProdConfig.ProductID==11)
			  && VPresetButtons instanceof XLSPresetButton[]){
			for(int i=0; i<VPresetButtons.length; i++)
				((XLSPresetButton)VPresetButtons[i]).SetHighlightEnabled(false);
			if(selpbtn!=-1){
				// map the preset number onto its button within the 10-button bank
				int btind=selpbtn%10;
				// Preset 23 gives 3, so button index 2; preset 20 gives 0, which is remapped to
				// 10, so button index 9.
				if(btind==0)
					btind=10;
				((XLSPresetButton)VPresetButtons[btind-1]).SetHighlightEnabled(true);
			}
		}
		else{
			// For other products selpbtn is used directly as a 1-based button index, so it must
			// not exceed the array length.
			for(int i=0; i<VPresetButtons.length; i++)			
				SetFButtonStyle(VPresetButtons[i], "vscreen/bpreset_small/p"+
					  String.valueOf(i+1)+"s");
			if(selpbtn!=-1)
				SetFButtonStyle(VPresetButtons[selpbtn-1], "vscreen/bhpreset_small/hp"+selpbtn+"s");
		}
	}

	/**
	 * Any explicit resize leaves the maximized state, so the restore-down icon is swapped back to
	 * the maximize icon.
	 */
	public void setSize(int width, int height){
		fMaximized=false;
		SetFButtonStyle(CtrMaxBtn, "vscreen/mw_maximize");
		super.setSize(width, height);
	}
	
	public void actionPerformed(ActionEvent event){
		actionPerformed(event.getActionCommand(), event.getSource());
	}

	public void actionPerformed(String jst, Object srcobj){
		// These two commands are passed to the superclass unchanged.
		if(jst.equals("_asr43mi_")
			|| jst.equals("_asr169mi_")){
			super.actionPerformed(jst, srcobj);
		}
		else if(jst.equals("_vscrprstbtn_")){
			// Picking a preset clears the save toggle.
			VSaveBtn.setSelected(false);
			if(ProdConfig.ProductID==10
				  || ProdConfig.ProductID==11){
				StringTokenizer stkn=new StringTokenizer(((AbstractButton)srcobj).getName(), ".");
				int prsnum=Integer.parseInt(stkn.nextToken());
				// Empty slots are ignored, so the highlight and LastPresetNum stay on the previous
				// preset.
				if(!stkn.nextToken().endsWith("<empty>")){
					LastPresetNum=prsnum;
					UpdatePresetButtonStyle(prsnum);
				}
			}
			else{
				AbstractButton btn=(AbstractButton)srcobj;
				String tptext=btn.getToolTipText();
				// A missing tooltip, or one starting with "<", marks an empty slot; in this branch
				// the button name must be a plain integer.
				if(tptext==null || tptext.startsWith("<"))
					return;
				UpdatePresetButtonStyle(Integer.parseInt(btn.getName()));
			}
			// Returns so that preset clicks never reach the window commands below.
			return;
		}
		else if(jst.equals("_vscrsavebtn_")){
			// After a save nothing counts as last picked, so every highlight is cleared.
			LastPresetNum = -1;
			UpdatePresetButtonStyle(-1);
		}
		if(jst.equals("_navminimz_")){
			setExtendedState(Frame.ICONIFIED);
		}
		else if(jst.equals("_navmaximz_")){
			// The width is fitted so that the predicted height stays within the usable screen
			// area: with a 1920 screen, predicted 1200 and available 1040, the width becomes
			// 1920*1040/1200 = 1664. Multiplying before dividing keeps integer precision.
			if(!fMaximized){
				SavedWidth=getWidth();
				SavedPosition=getLocation();
				Dimension scrsize=Toolkit.getDefaultToolkit().getScreenSize();
				int predhgt=GetPredictedHeight(scrsize.width);
				int desiredhgt=GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
				if(predhgt>desiredhgt){
					SetScreenSize(scrsize.width*desiredhgt/predhgt);
				}
				else{
					SetScreenSize(scrsize.width);
				}
				Reshape();
				// Centered horizontally at the top edge, for example (1920-1664)/2 = 128.
				setLocation((scrsize.width-getWidth())/2, 0);
				fMaximized=true;
				SetFButtonStyle(CtrMaxBtn, "vscreen/mw_restdown");
			}
			else{
				// A second press restores the width and position saved by the first press.
				SetScreenSize(SavedWidth);
				setLocation(SavedPosition);
				Reshape();
			}
			return;
		}
	}

	/**
	 * On products 10 and 11 the names are stored, and the buttons are refreshed only while the
	 * docked panel is mounted. Otherwise tstext must hold at least BankPresetButtons entries. The
	 * undocked window always receives the same array.
	 */
	public void SetBtnsToolTipText(String[] tstext){
		if(ProdConfig.ProductID==10
			|| ProdConfig.ProductID==11){
			XLSPresetNames=tstext;
			if(BottomPanel instanceof BottomMWScreenPanel)
				((BottomMWScreenPanel)BottomPanel).UpdatePresetButtonNames();
		}
		else{
			for(int i=0; i<BankPresetButtons; i++)
				VPresetButtons[i].setToolTipText(tstext[i]);			
		}
		if(pUndkPresetWindow!=null)
			pUndkPresetWindow.SetBtnsToolTipText(tstext);
	}
	
	/**
	 * Docked bottom panel holding painted background images, the preset grid, the save and
	 * quick-view buttons, and the bank up/down buttons.
	 */
	class BottomMWScreenPanel extends BottomVScreenPanel{
		static final long serialVersionUID = 1L;
		
		ImageIcon PresetPanelImg;
		ImageIcon PresetLabelImg;
		JButton PrstBankUpBtn=new JButton();
		JButton PrstBankDownBtn=new JButton();
		/**
		 * 1-based bank index; bank b shows presets (b-1)*10+1 to b*10.
		 */
		int BankCounter=1;

		
		public BottomMWScreenPanel(String PresetPanelName, String PresetLabelName){
			super();
			try{
				PresetPanelImg=new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/"+PresetPanelName+".gif"));
				PresetLabelImg=new ImageIcon(ResourceManager.GetResource(
						  ImgPath, "vscreen/"+PresetLabelName+".gif"));
				PrstBankUpBtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/xls_bank_btn_up.gif")));
				PrstBankDownBtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath,
					  "vscreen/xls_bank_btn_down.gif")));
			}
			catch(Exception e){
				// Both background images become null, and paintComponent then skips them.
				PresetLabelImg=PresetPanelImg=null;
			}
			PrstBankUpBtn.setMargin(new Insets(0, 0, 0, 0));
			PrstBankUpBtn.setFocusable(false);
			// Preferred size is the icon plus 3 pixels each way, and is also used as the minimum
			// size so layouts do not squeeze the button.
			PrstBankUpBtn.setPreferredSize(new Dimension(PrstBankUpBtn.getIcon().getIconWidth()+3,
				  PrstBankUpBtn.getIcon().getIconHeight()+3));
			PrstBankUpBtn.setMinimumSize(PrstBankUpBtn.getPreferredSize());
			PrstBankUpBtn.addActionListener(this);
			PrstBankUpBtn.setActionCommand("_btnbankup_");
			
			PrstBankDownBtn.setMargin(new Insets(0, 0, 0, 0));
			PrstBankDownBtn.setFocusable(false);
			PrstBankDownBtn.setPreferredSize(new Dimension(PrstBankDownBtn.getIcon().getIconWidth()+3,
				  PrstBankDownBtn.getIcon().getIconHeight()+3));
			PrstBankDownBtn.setMinimumSize(PrstBankDownBtn.getPreferredSize());
			PrstBankDownBtn.addActionListener(this);
			PrstBankDownBtn.setActionCommand("_btnbankdown_");
			
			removeAll();
			setLayout(new BorderLayout());
			Box BtmScreenCont=Box.createHorizontalBox();
			SetFButtonStyle(VSaveBtn, "vscreen/save");
			JPanel EastCont=new JPanel(new FlowLayout(FlowLayout.RIGHT, 15,25));
			// On products 10 and 11 VSaveBtn is added again below; Swing moves a re-added
			// component to the end, so the order becomes quick view, then save.
			EastCont.add(VSaveBtn, null);
			JPanel PresetPanel=new JPanel(new GridBagLayout());
			if(ProdConfig.ProductID==10
				  || ProdConfig.ProductID==11){
				SetFButtonStyle(QuickViewBtn, "vscreen/4view");
				// Product 11 shows no quick-view button.
				if(ProdConfig.ProductID!=11)
					EastCont.add(QuickViewBtn);
				EastCont.add(VSaveBtn);
				JPanel XlsPrstPanel=new JPanel(new GridBagLayout());
				XlsPrstPanel.setOpaque(false);
				for(int j=0; j<=1; j++){
					for(int i=0; i<5; i++){
						// A 2x5 grid: row 0 holds buttons 0-4 and row 1 holds buttons 5-9.
						int k=j*5+i;						
						XlsPrstPanel.add(VPresetButtons[k],
							  new GridBagConstraints(i, j, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							  GridBagConstraints.BOTH, new Insets(1, 2, 0, 0), 0, 0));
					}
				}
				Box vrtbx=Box.createVerticalBox();
				vrtbx.add(Box.createVerticalStrut(5));
				vrtbx.add(PrstBankUpBtn);
				vrtbx.add(Box.createVerticalGlue());
				vrtbx.add(PrstBankDownBtn);
				vrtbx.add(Box.createVerticalStrut(8));
				
				PresetPanel.add(vrtbx, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 7), 0, 0));
				
				PresetPanel.add(XlsPrstPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			else{
				for(int j=0; j<=1; j++){
					for(int i=0; i<12; i++){
						// A 2x12 grid indexed j*12+i, so at least 24 preset buttons must exist
						// here.
						PresetPanel.add(VPresetButtons[j*12+i],
						  new GridBagConstraints(i, j, 1, 1, 0.0, 0.0,
						  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 1, 0), 0, 0));
					}
				}
			}
			// Starts with no preset highlighted.
			UpdatePresetButtonStyle(-1);			
			JPanel PresetCont=new JPanel(new FlowLayout(FlowLayout.LEFT, 63, 15));			
			PresetCont.add(PresetPanel, null);
			PresetPanel.setOpaque(false);
			EastCont.setOpaque(false);
			PresetCont.setOpaque(false);
			BtmScreenCont.add(PresetCont);
			BtmScreenCont.add(Box.createHorizontalGlue());
			BtmScreenCont.add(EastCont);
			add(BtmScreenCont, BorderLayout.CENTER);
		}

		public void actionPerformed(ActionEvent event){
			super.actionPerformed(event);
			if(event==null)
				return;
			String jst=event.getActionCommand();
			if(jst.equals(PrstBankUpBtn.getActionCommand())){
				// Banks run from 1 to TotalPresets/10, for example 1 to 4 with 40 presets; every
				// press renames the buttons even when the counter is already at its limit.
				if(BankCounter<ProdConfig.TotalPresets/10)
					BankCounter++;
				UpdatePresetButtonNames();
			}
			else if(jst.equals(PrstBankDownBtn.getActionCommand())){
				if(BankCounter>1)
					BankCounter--;
				UpdatePresetButtonNames();
			}
		}

		public void UpdatePresetButtonNames(){
			// XLSPresetNames must have been set through SetBtnsToolTipText before this runs.
			int lpnum=-1;
			// highlight the last preset only if it lies in the current bank
			if(LastPresetNum!=-1 && LastPresetNum>=(BankCounter-1)*10+1 && LastPresetNum<=BankCounter*10)
				lpnum=LastPresetNum;
			UpdatePresetButtonStyle(lpnum);
			for(int i=0; i<VPresetButtons.length; i++){
				// With BankCounter 2, button 0 maps to index 10 and is named "11. " plus that
				// name.
				int indx=(BankCounter-1)*10+i;
				String prstname=null;
				if(indx<XLSPresetNames.length)
					prstname=XLSPresetNames[indx];
				if(prstname==null)
					prstname="<empty>";
				if(VPresetButtons[i]!=null){				
					VPresetButtons[i].setName(String.valueOf(indx+1)+". "+prstname);
					// The tooltip repeats the full name, because paintComponent cuts the visible
					// text down.
					VPresetButtons[i].setToolTipText(VPresetButtons[i].getName());
				}
			}
			repaint();
		}

		public void SetPButtonBank(int bank){ }

		protected void paintComponent(Graphics g){
			super.paintComponent(g);
			// Background images are painted at fixed offsets, and only while decoration is
			// enabled.
			if(fDecorEnabled){
				if(PresetPanelImg!=null)
					PresetPanelImg.paintIcon(this, g, 18, 10);
				if(PresetLabelImg!=null)
					PresetLabelImg.paintIcon(this, g, 23, 15);
			}
		}
	}
	
	/**
	 * Preset button that draws its own label over skin icons; the highlight state only swaps which
	 * icon pair is shown.
	 */
	class XLSPresetButton extends JButton{
		static final long serialVersionUID = 1L;
		
		ImageIcon ImgUnp;
		ImageIcon ImgPrs;
		ImageIcon ImgHUnp;
		ImageIcon ImgHPrs;
		
		XLSPresetButton(ImageIcon ImgUnp, ImageIcon ImgPrs, ImageIcon ImgHUnp, ImageIcon ImgHPrs){
			this.ImgUnp=ImgUnp;
			this.ImgPrs=ImgPrs;
			this.ImgHUnp=ImgHUnp;
			this.ImgHPrs=ImgHPrs;
			setMargin(new Insets(0, 0, 0, 0));
			setFocusable(false);
			setContentAreaFilled(false);
			SetHighlightEnabled(false);
			setBorderPainted(false);
			// Size comes from the unhighlighted icon set just above, plus a small margin.
			setPreferredSize(new Dimension(getIcon().getIconWidth()+3, getIcon().getIconHeight()+1));
			setMinimumSize(getPreferredSize());
		}

		private void SetHighlightEnabled(boolean flag){
			if(flag){
				setIcon(ImgHUnp);
				setPressedIcon(ImgHPrs);
			}
			else{
				setIcon(ImgUnp);
				setPressedIcon(ImgPrs);
			}
		}

		public void paintComponent(Graphics g){
			super.paintComponent(g);
			Graphics2D gt=(Graphics2D)g;
			StringTokenizer stkn=new StringTokenizer(getName(), ".");
			int btnum=Integer.parseInt(stkn.nextToken());
			// The label is white for the last picked preset and blue for the others.
			if(btnum==LastPresetNum)
				gt.setPaint(Color.WHITE);
			else
				gt.setPaint(new Color(99, 115, 181));
			gt.setFont(new Font("Arial", Font.BOLD, 11));
			int ctoff=getName().length();
			// The label is cut to 14 characters, so "12. Conference room" shows as "12.
			// Conference".
			if(ctoff>14) ctoff=14;
			String namestr=getName().substring(0, ctoff);
			gt.drawString(namestr, 7, 16);
		}
	}
	
	/**
	 * Two-row top bar: the first row holds the logo and the minimize, maximize and close buttons;
	 * the second holds the navigation buttons and the result label.
	 */
	class TopVScreenPanel extends HorizontalImageContainer{
		static final long serialVersionUID = 1L;

		public TopVScreenPanel(int cwidth, String[] ImgNames){
			super();

			SetTileImages(cwidth, ImgNames, null);
			setLayout(new GridLayout(2, 1));
			JPanel northcont=new JPanel(new BorderLayout());
			JPanel ctrpanel=new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 3));
			JPanel southpanel=new JPanel(new GridBagLayout());
			JPanel logopanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
			northcont.setOpaque(false);
			ctrpanel.setOpaque(false);
			southpanel.setOpaque(false);
			logopanel.setOpaque(false);
			southpanel.setOpaque(false);
			if(WinPropBtn!=null){
				// With fKvMCSAgent set, only the properties and window buttons appear; OperCBtn
				// and SysSetBtn are left out.
				if(!ProdConfig.fKvMCSAgent){
					southpanel.add(WinPropBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						  GridBagConstraints.NONE, new Insets(0, 14, 2, 0), 0, 0));
					southpanel.add(WinStateBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						  GridBagConstraints.NONE, new Insets(0, 8, 2, 0), 0, 0));
					southpanel.add(OperCBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						  GridBagConstraints.NONE, new Insets(0, 8, 2, 0), 0, 0));
					// Weight 1.0 on the last navigation button takes up the spare width, which
					// pushes OutpResLabel to the east edge.
					southpanel.add(SysSetBtn, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						  GridBagConstraints.NONE, new Insets(0, 8, 2, 0), 0, 0));
					southpanel.add(OutpResLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 20), 0, 0));
				}
				else{
					southpanel.add(WinPropBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						  GridBagConstraints.NONE, new Insets(0, 14, 2, 0), 0, 0));
					southpanel.add(WinStateBtn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						  GridBagConstraints.NONE, new Insets(0, 8, 2, 0), 0, 0));
					southpanel.add(OutpResLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 20), 0, 0));
				}
				ctrpanel.add(CtrMinBtn, null);
				ctrpanel.add(CtrMaxBtn, null);
				ctrpanel.add(CtrCloseBtn, null);
				logopanel.add(LogoLabel, null);
				northcont.add(logopanel, BorderLayout.WEST);
				northcont.add(ctrpanel, BorderLayout.EAST);
				add(northcont);
				add(southpanel);
			}
		}
	}
}
