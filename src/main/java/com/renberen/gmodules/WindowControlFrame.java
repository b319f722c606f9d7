/*
 * Swing frame that edits the display settings of one numbered window at a time and reports each
 * edit to a ParameterChangeListener as a component ID, a window number, a numeric parameter ID and
 * a value. LoadWindowControls copies the current window's values from a CmdManager into the
 * spinners, boxes and buttons while fIntEnabled is cleared, so those programmatic updates produce
 * no reports. User events then reach actionPerformed and stateChanged, which pick a branch by
 * action command or component name. Zoom and pan edits become a new source width, height and
 * position through CalcWSR, using input sizes cached during loading. Every spinner edit also
 * restarts a 500 ms timer, and when it fires a report with parameter ID 0 and a null value is
 * sent.
 */
package com.renberen.gmodules;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.vscreen.VirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * The frame is its own listener for buttons, combo boxes, spinners, the timer and the zoom slider,
 * so all events meet in the two dispatch methods below. The public String overloads of
 * stateChanged and actionPerformed can also be called directly, and unlike the event overloads
 * they do not check fIntEnabled.
 */
public class WindowControlFrame extends JFrame implements ActionListener,ChangeListener,CSliderEventListener
{
//---------------------------------------------------------------------------
  static final long serialVersionUID = 1;
//---------------------------------------------------------------------------
  public static final String[] ColorBoxItems = {"White","Yellow","Cyan","Green","Magenta","Red","Blue","Black","Custom"};
  static final String[] PositionBoxItems = {"Top","Bottom"};
  static final String[] JustBoxItems     = {"Left","Center","Right"};
  static final String[] SizeBoxItems     = {"Normal","Large"};
  /**
   * Apart from white and black, the presets use 190 rather than 255 per channel. A color read back
   * from a window is shown as a preset only on an exact match, so (190,0,0) shows as "Red" while
   * (255,0,0) shows as "Custom".
   */
  public static final Color CLR_TARGET_WHITE   = new Color(255,255,255);
  public static final Color CLR_TARGET_YELLOW  = new Color(190,190,0);
  public static final Color CLR_TARGET_CYAN    = new Color(0,190,190);
  public static final Color CLR_TARGET_GREEN   = new Color(0,190,0);
  public static final Color CLR_TARGET_MAGENTA = new Color(190,0,190);
  public static final Color CLR_TARGET_RED     = new Color(190,0,0);
  public static final Color CLR_TARGET_BLUE    = new Color(0,0,190);
  public static final Color CLR_TARGET_BLACK   = new Color(0,0,0);
  public static final Color ColorBoxNumbers[]  =
                                  {
                                   CLR_TARGET_WHITE,CLR_TARGET_YELLOW,CLR_TARGET_CYAN,
                                   CLR_TARGET_GREEN,CLR_TARGET_MAGENTA,CLR_TARGET_RED,
                                   CLR_TARGET_BLUE,CLR_TARGET_BLACK
                                  };
//---------------------------------------------------------------------------
  static final String SZPOSNAME      = "_SZXYSpnrName_";
  static final String LBLTXTACTF     = " _lbltxtbox_";
  /**
   * Each of these three commands is handed to a CustomColorEditor and comes back through
   * actionPerformed, telling which color (border, label background or label font) the edited value
   * belongs to.
   */
  private static final String BORDER_COLOR_EDITOR_ACTCMD = "_brdclrdone_";
  private static final String LABEL_COLOR_EDITOR_ACTCMD = "_lblclrdone_";
  private static final String FONT_COLOR_EDITOR_ACTCMD = "_fntclrdone_";
  /**
   * Matches the command set on every window enable button in the constructor, which is how
   * actionPerformed recognises a click on one of them.
   */
  public static final String BTN_ENABLE_ACTCMD = "_btwenbl_";
//---------------------------------------------------------------------------
  public static final int CLS_BORDER = 0;
  public static final int CLS_LABEL  = 1;
  public static final int CLS_FONT   = 2;
//---------------------------------------------------------------------------
  JComboBox ColorBorderBox = new JComboBox(ColorBoxItems);
//---------------------------------------------------------------------------
  JComboBox ColorLblBgBox  = new JComboBox(ColorBoxItems);
//---------------------------------------------------------------------------
  JComboBox ColorLblFontBox= new JComboBox(ColorBoxItems);
//---------------------------------------------------------------------------
  final JComboBox[] ColorBoxSelectors = {ColorBorderBox,ColorLblBgBox,ColorLblFontBox};
//---------------------------------------------------------------------------
  private int[] BorderWidthBuf;
  /**
   * When true, edits to one size spinner recompute the other from the window's current destination
   * width-to-height ratio.
   */
  private boolean fKeepWinAR;
//---------------------------------------------------------------------------
  private javax.swing.Timer TrgUpdateTimer;
//---------------------------------------------------------------------------
  VirtualWindowPanel vpanc;
//---------------------------------------------------------------------------
  protected boolean fIntEnabled = true;
  /**
   * Set by the first setVisible(true) so the frame grows by FrameConstHeight only once.
   */
  private boolean fSizeSet = false;
  protected int FrameConstHeight;
  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  TitledBorder titledBorder2;
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  Border border3;
  TitledBorder titledBorder3;
  Border border4;
  TitledBorder titledBorder4;
  protected JPanel WSelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,10));
  Border border5;
  protected JTabbedPane WCTabPane = new JTabbedPane();
  protected int TotalWindows;
  /**
   * One-based window number that the edit branches use; it ranges from 1 to TotalWindows.
   */
  protected int CurrentWindow;
  protected ParameterChangeListener pParamChangeListener;
//---------------------------------------------------------------------------
  private int IwsrWidth;
  private int IwsrHeight;
  private int Ihact;
  private int Ivact;
//---------------------------------------------------------------------------
  CursorPointerButton[] WinEnableBtnList;
  JToggleButton[] WinSelBtnList;
  /**
   * Holds the selection buttons so only one window is marked selected at a time.
   */
  ButtonGroup SelBtnGroup   = new ButtonGroup();
//---------------------------------------------------------------------------
  JPanel SizePosContainer  = new JPanel();
  JPanel ZoomPanContainer  = new JPanel();
  JPanel LabelsContainer   = new JPanel();
  protected JPanel SizePanel   = new JPanel();
  protected JPanel PosPanel    = new JPanel();
  protected JPanel WBPanel     = new JPanel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  /**
   * Size spinners accept 0 to 32768 and position spinners -32768 to 32768; the four are read
   * together in stateChanged.
   */
  JSpinner SizeWidthSpinner    = new JSpinner(new SpinnerNumberModel(0, 0, 32768, 1));
  JSpinner SizeHeightSpinner   = new JSpinner(new SpinnerNumberModel(0, 0, 32768, 1));
  JSpinner SizeYSpinner        = new JSpinner(new SpinnerNumberModel(0, -32768, 32768, 1));
  JSpinner SizeXSpinner        = new JSpinner(new SpinnerNumberModel(0, -32768, 32768, 1));
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  protected JPanel ZoomPanel   = new JPanel();
  TitledBorder titledBorder5;
  protected JPanel PanPanel    = new JPanel();
  TitledBorder titledBorder6;
  JLabel jLabel10 = new JLabel();
  /**
   * Zoom in percent, 100 to 1000; the constructor gives the zoom slider the same range.
   */
  JSpinner ZoomSpinner         = new JSpinner(new SpinnerNumberModel(100, 100, 1000, 1));
  JButton UnzoomBtn            = new JButton();
  /**
   * Starting maxima only; SetPanPad replaces both with the free space left inside the input.
   */
  JSpinner PanSpinnerX         = new JSpinner(new SpinnerNumberModel(0, 0, 2048, 1));
  JSpinner PanSpinnerY         = new JSpinner(new SpinnerNumberModel(0, 0, 1152, 1));
  JLabel jLabel11 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JPanel PanContainer          = new JPanel();
  Border border6;
  protected JPanel BorderPanel = new JPanel();
  TitledBorder brdrLabelBorder;
  protected JPanel LabelPanel  = new JPanel();
  TitledBorder brdrLabelLabel;
  protected JPanel ColorPanel  = new JPanel();
  TitledBorder brdrLabelColor;
  JCheckBox BorderEnableChkBox = new JCheckBox();
  JLabel lblBorderWidth        = new JLabel();
  /**
   * Border width runs from 1 to 100; the enable checkbox decides whether this value is sent or
   * only buffered.
   */
  JSpinner BorderWidthSpinner  = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
  JCheckBox LabelEnableChkBox  = new JCheckBox();
  JLabel jLabel14 = new JLabel();
  JLabel jlblPosition = new JLabel();
  JLabel jlblSize     = new JLabel();
  TextLimitField LabelTextField= new TextLimitField(23);
  JComboBox LabelJustBox       = new JComboBox(JustBoxItems);
  JComboBox LabelPosBox        = new JComboBox(PositionBoxItems);
  JLabel jLabel17   = new JLabel();
  JLabel jlblLabelBackground  = new JLabel();
  JLabel jlblLabelFont = new JLabel();
  JButton ColorBorderPad  = new JButton();
  JButton ColorLblBgPad   = new JButton();
  JButton ColorLblFontPad = new JButton();
  final JButton[] ColorPadSelectors = {ColorBorderPad,ColorLblBgPad,ColorLblFontPad};
  Border border7;
  TitledBorder titledBorder10;
//---------------------------------------------------------------------------
  CJSlider ZoomSlider;
  PrtShifter PrtPanel;
  /**
   * One instance serves as both mouse and motion listener of the priority shifter panel.
   */
  PrtShifterMouseEvents prtshmev = new PrtShifterMouseEvents();
//---------------------------------------------------------------------------
  protected JPanel WEBPanel  = new JPanel();
  JPanel jPanel2             = new JPanel();
  /**
   * The three radio buttons in PanBtnGroup choose which dimensions CalcWSR scales; jbInit later
   * relabels this one "Zooming".
   */
  JRadioButton PanBothRBtn   = new JRadioButton("Both",true);
  JRadioButton PanHorizRBtn  = new JRadioButton("Horizontal");
  JRadioButton PanVertRBtn   = new JRadioButton("Vertical");
  ButtonGroup PanBtnGroup    = new ButtonGroup();
  JComboBox LabelSizeBox     = new JComboBox(SizeBoxItems);
  Border border8;
  TitledBorder titledBorder11;
  protected JPanel WSelInnerPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  Border border9;
  TitledBorder titledBorder12;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  GridBagLayout gridBagLayout9 = new GridBagLayout();
  GridBagLayout gridBagLayout10 = new GridBagLayout();
  GridBagLayout gridBagLayout11 = new GridBagLayout();
  GridBagLayout gridBagLayout12 = new GridBagLayout();
  GridBagLayout gridBagLayout13 = new GridBagLayout();
  GridLayout gridLayout1 = new GridLayout(1,2,5,5);
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1;
  FlowLayout flowLayout2;
  /**
   * Starts true so the first componentShown lays out the shifter tokens; a resize sets it again.
   */
  private boolean fPrtPanelLayout = true;
  protected int CompID;
    TitledBorder titledBorder13;
    TitledBorder titledBorder14;
    TitledBorder titledBorder15;
protected ProductConfiguration ProdConfig;
protected CmdManager pCmdManager;

//---------------------------------------------------------------------------
  public WindowControlFrame(int CompID,String ImgPath,CmdManager pCmdManager,ProductConfiguration ProdConfig,ParameterChangeListener PrmCngListener)
  {
   // ProdConfig must be stored before the per-window arrays below are sized from its TotalWindows.
   this.CompID      = CompID;
   this.ProdConfig  = ProdConfig;
   this.pCmdManager = pCmdManager;
   TotalWindows     = ProdConfig.TotalWindows;
   CurrentWindow    = 1;
   fKeepWinAR       = false;
   // The three tests run in order and each true one overrides the last: with 3 or 15 windows the
   // gap ends at 3, and with more than 20 it stays 0.
   int hgap = 0;
   if (ProdConfig.TotalWindows <= 4 )
   {
    hgap = 10;
   }
   if (ProdConfig.TotalWindows <= 12)
   {
    hgap = 5;
   }
   if (ProdConfig.TotalWindows <= 20)
   {
    hgap = 3;
   }
   this.flowLayout1 = new FlowLayout(FlowLayout.CENTER,hgap,5);
   this.flowLayout2 = new FlowLayout(FlowLayout.CENTER,hgap,5);
   // A null listener is replaced by a no-op one, so every later report call can skip null checks.
   if (PrmCngListener == null)
   {
    pParamChangeListener = new DefaultParameterChangeListener();
   } else
   {
    pParamChangeListener = PrmCngListener;
   }
   WinEnableBtnList = new CursorPointerButton[TotalWindows];
   WinSelBtnList = new JToggleButton[TotalWindows];
   BorderWidthBuf = new int[TotalWindows];
   // The frame starts 460 wide and 0 high; setVisible adds the real height on the first show.
   this.setSize(460, 0);
   this.FrameConstHeight = 488;
   this.setLocation(50, 50);
   this.setVisible(false);
   setResizable(false);
   // The window icon image is loaded through ResourceManager from ImgPath.
   this.setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath, "logo_icon.gif")));
   ZoomSlider = new CJSlider("ZoomSld",CJSlider.CJS_VERTICAL,ImgPath,null,"zoom_vslider_track.gif",
                             "zoom_vslider_bstatic.gif",null,new Point(8,0),new Point(0,174),new Point(0,3),this);

   String[] PrtBtnNames = new String[TotalWindows];
   SetFButtonStyle(ImgPath,UnzoomBtn,"button_unzoom");
   UnzoomBtn.addActionListener(this);
   UnzoomBtn.setActionCommand("unzmbtn");
   // The frame is the timer's listener, and the command set below is what actionPerformed compares
   // to tell a timer tick from a button press. The timer is not started here; stateChanged
   // restarts it.
   TrgUpdateTimer = new Timer(500, this);
   TrgUpdateTimer.setActionCommand("_updtrgacstr_");
   for (int i = 0; i < TotalWindows; i++)
   {
    // Every window's buffered border width starts at 1, the border width spinner's minimum.
    BorderWidthBuf[i] = 1;
    WinSelBtnList[i] = new JToggleButton();
    // Image names like "wsel_1" are base names; SetFButtonStyle appends the pressed and unpressed
    // suffixes.
    SetFButtonStyle(ImgPath,WinSelBtnList[i],"wsel_"+String.valueOf(i + 1));
    SelBtnGroup.add(WinSelBtnList[i]);
    WinSelBtnList[i].setActionCommand("_btwsel_");
    WinSelBtnList[i].addActionListener(this);
    // The name holds the window number as text, parsed back in actionPerformed when the button is
    // chosen.
    WinSelBtnList[i].setName(String.valueOf(i + 1));

    WinEnableBtnList[i] = new CursorPointerButton(Cursor.HAND_CURSOR);
    SetFButtonStyle(ImgPath,WinEnableBtnList[i],"win_"+String.valueOf(i + 1));
    // For ProductID 9, indexes 4 and 5 (windows 5 and 6), and any unexposed window, the buttons
    // are still created and given listeners but never added to a panel. This keeps every array
    // slot filled, so index window-1 works for all windows.
    if (((ProdConfig.ProductID == 9)
         &&((i==4||i==5)))||!ProdConfig.IsWindowExposed(i+1))
    {
     // Don't add
    } else
    {
     WEBPanel.add(WinEnableBtnList[i], null);
     WSelInnerPanel.add(WinSelBtnList[i], null);
    }
    WinEnableBtnList[i].addActionListener(this);
    WinEnableBtnList[i].setActionCommand("_btwenbl_");
    WinEnableBtnList[i].setName(String.valueOf(i+1));
    // Button base names for the priority shifter, one per window, including windows whose enable
    // button is not placed.
    PrtBtnNames[i] = "prt_"+String.valueOf(i + 1);
   }
   PrtPanel = new PrtShifter(ImgPath,ProdConfig,PrtBtnNames);
   PrtPanel.addMouseListener(prtshmev);
   PrtPanel.addMouseMotionListener(prtshmev);
   // Same 100 to 1000 range as ZoomSpinner, so slider values can be written straight into the
   // spinner.
   ZoomSlider.SetMinMaxValue(100,1000);

   // Layout failure is printed and construction goes on, leaving a partly built frame.
   try
   {
    jbInit();
   } catch (Exception e)
   {
    e.printStackTrace();
   }
   // The pad holds a single virtual window, number 1, whose size and position inside the input are
   // shown and dragged to pan.
   vpanc = new VirtualWindowPanel(1);
   vpanc.setFocusable(true);
   vpanc.VWShowInfo(false);
   vpanc.VSetColorSettings(
    VirtualWindowPanel.CLS_SEL_WIN,new Color(130,103,222));
   PanPadMouseEvents panomev = new PanPadMouseEvents();
   vpanc.addMouseListener(panomev);
   vpanc.addMouseMotionListener(panomev);
   PanContainer.add(vpanc, BorderLayout.CENTER);

   // Positions the priority tokens under the enable buttons when the frame is shown or resized.
   this.addComponentListener(new PrtPanelAdapter());

   // CurrentWindow is already 1; this marks the first selection button. setSelected fires no
   // action event, so the listener is not told of the choice.
   SetCurrentWindow(CurrentWindow);
  }

  public void SetKeepAspectRatio(boolean flag)
  {
   // Read in stateChanged on each size change, so a new value affects only later edits.
   fKeepWinAR = flag;
  }

//---------------------------------------------------------------------------
  public void setVisible(boolean flag)
  {
     // Only the first call with true changes the size: 460x0 becomes 460x488. Later calls leave
     // it, and setResizable(false) keeps the user from changing it too.
     super.setVisible(flag);
     if (flag&&(fSizeSet == false))
     {
      Dimension psize = this.getSize();
      psize.height += this.FrameConstHeight;
      this.setSize(psize);
      validate();
      fSizeSet = true;
     }
  }

//---------------------------------------------------------------------------
  private void jbInit() throws Exception
  {
   // Builds borders and layouts, places every control, then wires listeners, action commands and
   // names. Those names and commands must match the strings the two dispatch methods compare
   // against.
   border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
   titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                   " Size ");
   border4 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
   titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                   " Position ");
   border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
   titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                    "");
   border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
   titledBorder2 = new TitledBorder(border2," Position ");

   border5 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
   titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                    " Zoom ");
   titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                    " Pan ");
   border6 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(
                                                 BevelBorder.RAISED,Color.white, Color.white,
                                                 new Color(103, 101, 98),
                                                 new Color(148, 145, 140)),
                                                BorderFactory.createEmptyBorder(3, 3, 3, 3));

   brdrLabelBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                     " Border ");
   brdrLabelLabel = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                    " Label ");
   brdrLabelColor = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                    " Color ");

   border7 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
   titledBorder10 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
                                     " Picture Adjustment ");
   border8 = BorderFactory.createEmptyBorder();
   titledBorder11 = new TitledBorder(BorderFactory.createEmptyBorder(), " Window Enable and Priority Control",TitledBorder.CENTER,TitledBorder.CENTER);
   border9 = BorderFactory.createEmptyBorder();
   titledBorder12 = new TitledBorder(border9, " Selected Window ",TitledBorder.CENTER,TitledBorder.CENTER);
   titledBorder13 = new TitledBorder("");
   titledBorder14 = new TitledBorder("");
   titledBorder15 = new TitledBorder("");


   jLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
   jLabel3.setText("X:");
   jLabel4.setText("Y:");
   jLabel4.setFont(new Font("Dialog", Font.BOLD, 12));
    // The content pane stacks four rows in a grid bag: selection buttons, tab pane,
    // enable/priority panel and a filler panel.
    getContentPane().setLayout(gridBagLayout13);
   WSelPanel.setBorder(border5);
   WSelPanel.setMinimumSize(new Dimension(22, 70));
   WSelPanel.setPreferredSize(new Dimension(22, 70));
   WSelPanel.setLayout(borderLayout1);
   SizePanel.setBorder(titledBorder3);
   SizePanel.setMaximumSize(new Dimension(130, 100));
   SizePanel.setMinimumSize(new Dimension(130, 100));
   SizePanel.setPreferredSize(new Dimension(130, 100));
   SizePanel.setLayout(gridBagLayout1);
   PosPanel.setBorder(titledBorder4);
   PosPanel.setMaximumSize(new Dimension(130, 100));
   PosPanel.setMinimumSize(new Dimension(130, 100));
   PosPanel.setPreferredSize(new Dimension(130, 100));
   PosPanel.setLayout(gridBagLayout2);
   SizePosContainer.setLayout(gridBagLayout3);
   WBPanel.setBorder(border5);
   WBPanel.setLayout(gridBagLayout4);
   jLabel6.setText("Width:");
   jLabel7.setText("Height:");
   jLabel8.setText("X:");
   jLabel9.setText("Y:");
   ZoomPanContainer.setLayout(gridLayout1);
   ZoomPanel.setBorder(titledBorder5);
   ZoomPanel.setLayout(gridBagLayout6);
   PanPanel.setBorder(titledBorder6);
   PanPanel.setLayout(gridBagLayout5);
   jLabel10.setText("Zoom, %");
   jLabel11.setText("X:");
   jLabel12.setText("Y:");
   PanContainer.setBorder(border6);
   PanContainer.setDebugGraphicsOptions(0);
   PanContainer.setLayout(new BorderLayout());
   LabelsContainer.setLayout(gridBagLayout12);
   BorderPanel.setBorder(brdrLabelBorder);
   BorderPanel.setLayout(gridBagLayout10);
   LabelPanel.setBorder(brdrLabelLabel);
   LabelPanel.setLayout(gridBagLayout11);
   ColorPanel.setBorder(brdrLabelColor);
   ColorPanel.setLayout(gridBagLayout9);
   BorderEnableChkBox.setText("Enabled");
   lblBorderWidth.setText("Width:");
   LabelEnableChkBox.setText("Enabled");
   jLabel14.setText("Justification:");
   jlblPosition.setText("Position:");
   jlblSize.setText("Size:");
   LabelTextField.setText(" ");
   jLabel17.setText("Border:");
   jlblLabelBackground.setText("Label Background:");
   jlblLabelFont.setText("Label Font:");
   // Each color pad draws no content area but stays opaque, so its background shows as a color
   // swatch; clicking it opens the color editor through actionPerformed.
   for (int i = 0; i < ColorPadSelectors.length; i++)
   {
    ColorPadSelectors[i].setBorder(border7);
    ColorPadSelectors[i].setMargin(new Insets(0,0,0,0));
    ColorPadSelectors[i].setFocusable(false);
    ColorPadSelectors[i].setContentAreaFilled(false);
    ColorPadSelectors[i].setOpaque(true);
    ColorPadSelectors[i].addActionListener(this);
   }
   jPanel2.setLayout(gridBagLayout7);
   jPanel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder
                                     (Color.white,new Color(148, 145, 140)),
                                       " Operation Type "));
   WEBPanel.setBorder(titledBorder11);
   WEBPanel.setLayout(flowLayout2);
   WSelInnerPanel.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), " Selected Window "));
   WSelInnerPanel.setLayout(flowLayout1);
   PanBothRBtn.setMaximumSize(new Dimension(105, 23));
   PanBothRBtn.setMinimumSize(new Dimension(105, 23));
   PanBothRBtn.setPreferredSize(new Dimension(105, 23));
   // Replaces the "Both" text given at construction; the button keeps its meaning of scaling both
   // dimensions.
   PanBothRBtn.setText("Zooming");
   PanHorizRBtn.setText("Horiz. Stretching");
   PanVertRBtn.setMaximumSize(new Dimension(105, 23));
   PanVertRBtn.setMinimumSize(new Dimension(105, 23));
   PanVertRBtn.setPreferredSize(new Dimension(105, 23));
   PanVertRBtn.setText("Vert. Stretching");
   SizeXSpinner.setMaximumSize(new Dimension(70, 24));
   SizeXSpinner.setMinimumSize(new Dimension(70, 24));
   SizeXSpinner.setPreferredSize(new Dimension(70, 24));
   SizeYSpinner.setMinimumSize(new Dimension(86, 24));
   SizeYSpinner.setPreferredSize(new Dimension(86, 24));
   UnzoomBtn.setMaximumSize(new Dimension(65, 25));
   UnzoomBtn.setMinimumSize(new Dimension(95, 25));
   UnzoomBtn.setPreferredSize(new Dimension(95, 25));
   flowLayout1.setVgap(5);
   flowLayout2.setVgap(0);
   SizeWidthSpinner.setMaximumSize(new Dimension(70, 24));
   SizeWidthSpinner.setMinimumSize(new Dimension(70, 24));
   SizeWidthSpinner.setPreferredSize(new Dimension(70, 24));
   SizeHeightSpinner.setMaximumSize(new Dimension(70, 24));
   SizeHeightSpinner.setMinimumSize(new Dimension(70, 24));
   SizeHeightSpinner.setPreferredSize(new Dimension(70, 24));
   ZoomSpinner.setMaximumSize(new Dimension(70, 24));
   ZoomSpinner.setMinimumSize(new Dimension(70, 24));
   ZoomSpinner.setPreferredSize(new Dimension(70, 24));
   PanSpinnerX.setMaximumSize(new Dimension(70, 24));
   PanSpinnerX.setMinimumSize(new Dimension(70, 24));
   PanSpinnerX.setPreferredSize(new Dimension(70, 24));
   PanSpinnerY.setMaximumSize(new Dimension(70, 24));
   PanSpinnerY.setMinimumSize(new Dimension(70, 24));
   PanSpinnerY.setPreferredSize(new Dimension(70, 24));
   gridLayout1.setHgap(4);
   gridLayout1.setVgap(4);
   SizePanel.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 44, 0, 0), 0, 0));
   SizePanel.add(jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 44, 13, 0), 0, 0));
   SizePanel.add(SizeWidthSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 17, 0, 34), 0, 0));
   SizePanel.add(SizeHeightSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 17, 10, 34), 0, 0));
   WCTabPane.addTab("Size and Position",SizePosContainer);
   WCTabPane.addTab("Zoom and Pan", ZoomPanContainer);
   PosPanel.add(SizeYSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 17, 10, 35), -16, 0));
   PosPanel.add(SizeXSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 17, 0, 35), 0, 0));
   PosPanel.add(jLabel9, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 65, 13, 0), 0, 0));
   PosPanel.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 65, 0, 0), 0, 0));
   // Without fSuperView4K the size and position panels get a 144-pixel bottom inset to fill the
   // tab. With it they fill only horizontally and two note labels take the space below.
   if (!ProdConfig.fSuperView4K)
   {
   SizePosContainer.add(SizePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 4, 144, 0), 80, 0));
   SizePosContainer.add(PosPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 144, 4), 80, 0));
   } else
   {
   SizePosContainer.add(SizePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 5, 0), 80, 0));
   SizePosContainer.add(PosPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 4), 20, 0));
   JLabel lblNoteGroup = new JLabel("NOTE: Groups cannot be sized or moved from Window Properties.");
   JLabel lblNoteGroup2 = new JLabel("Use the Window Groups tab or the Virtual Screen instead. ");
   SizePosContainer  .add(lblNoteGroup, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,40, 5, 0), 0, 0));
   SizePosContainer.add(lblNoteGroup2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0 , GridBagConstraints.CENTER , GridBagConstraints.HORIZONTAL, new Insets(0,75, 120, 0), 0, 0));
   }
   PanBtnGroup.add(PanBothRBtn);
   PanBtnGroup.add(PanHorizRBtn);
   PanBtnGroup.add(PanVertRBtn);
   jPanel2.add(PanHorizRBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 4, 0, 8), 0, 0));
   jPanel2.add(PanVertRBtn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 4, 10, 8), 0, 0));
   jPanel2.add(PanBothRBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 4, 0, 8), 0, 0));
   ZoomPanel.add(jLabel10, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 11, 0, 0), 0, 0));
   ZoomPanel.add(ZoomSlider, new GridBagConstraints(2, 0, 1, 3, 1.0, 1.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 20, 5, 0), 41, 209));
   ZoomPanel.add(ZoomSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
   ZoomPanel.add(UnzoomBtn, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 21, 6), 0, 0));
   ZoomPanel.add(jPanel2, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 8, 10));
   WCTabPane.addTab("Labels and Borders",LabelsContainer);
   PanPanel.add(PanContainer, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(29, 12, 23, 10), 168, 108));
   PanPanel.add(PanSpinnerX, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 0, 0, 0), 0, 0));
   PanPanel.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(22, 12, 0, 0), 0, 0));
   PanPanel.add(jLabel12, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(22, 18, 0, 0), 0, 0));
   PanPanel.add(PanSpinnerY, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 0, 0, 10), 0, 0));
   ZoomPanContainer .add(ZoomPanel);
   ZoomPanContainer .add(PanPanel);
   LabelPanel.add(LabelEnableChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
   LabelPanel.add(LabelTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 6), 0, 0));
   LabelPanel.add(jlblSize, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 6, 5, 35), 0, 0));
   LabelPanel.add(LabelSizeBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 9, 5, 6), 60, 0));
   LabelPanel.add(LabelJustBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 9, 7, 6), 61, 0));
   LabelPanel.add(LabelPosBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 9, 5, 6), 60, 0));
   LabelPanel.add(jlblPosition, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 12, 19), 0, 0));
   LabelPanel.add(jLabel14, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 12, 0), 0, 0));
   LabelsContainer.add(BorderPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 0, 4), 0, 0));
   ColorPanel.add(ColorBorderBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 0, 0), 44, 0));
   ColorPanel.add(ColorLblBgBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 21, 0, 0), 44, 0));
   ColorPanel.add(jlblLabelBackground, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(21, 21, 0, 18), 0, 0));
   ColorPanel.add(jLabel17, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 21, 0, 72), 0, 0));
   ColorPanel.add(ColorLblFontBox, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 21, 31, 0), 44, 0));
   ColorPanel.add(jlblLabelFont, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(23, 21, 0, 55), 0, 0));
   ColorPanel.add(ColorBorderPad, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 0, 29), 13, 13));
   ColorPanel.add(ColorLblBgPad, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 15, 0, 29), 13, 13));
   ColorPanel.add(ColorLblFontPad, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 15, 31, 29), 13, 13));
   getContentPane().add(jPanel1, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   LabelsContainer.add(LabelPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 10, 4), 0, 0));
   LabelsContainer.add(ColorPanel, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 10, 4), 0, 0));
   // The extra note is added only in the fSuperView4K layout, in a third row spanning both
   // columns.
   if (ProdConfig.fSuperView4K)
   {
       JLabel lblNoteGroupLabels = new JLabel("NOTE: Labels cannot be added to groups.");
       LabelsContainer.add(lblNoteGroupLabels,
                           new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0 , GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 4), 0, 0));
   }
   BorderPanel.add(BorderEnableChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 6, 10, 0), 0, 0));
   // The border width spinner is the only control in this panel that stretches, so it takes the
   // leftover width.
   BorderPanel.add(BorderWidthSpinner, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 7, 10, 8), 2, 0));
   BorderPanel.add(lblBorderWidth, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 32, 10, 0), 0, 0));

   getContentPane().add(WBPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 5, 0, 5), 1, 4));
   getContentPane().add(WSelPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 5, 0, 5), 414, 0));
   WSelPanel.add(WSelInnerPanel, BorderLayout.CENTER);
   PrtPanel.setPreferredSize(new Dimension(422, 25));


   WBPanel.add(WEBPanel,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 5, 0, 6), 402, 0));
   WBPanel.add(PrtPanel,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 9, 3), 410, 25));

   getContentPane().add(WCTabPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 5, 0, 5), 4, 0));

   // Change listeners go on last, so no change event fires during the value and layout setup
   // above.
   BorderWidthSpinner.addChangeListener(this);
   BorderWidthSpinner.setName("_brdwidthspnr_");
   SizeWidthSpinner.addChangeListener(this);
   SizeHeightSpinner.addChangeListener(this);
   SizeYSpinner.addChangeListener(this);
   SizeXSpinner.addChangeListener(this);
   ZoomSpinner.addChangeListener(this);
   PanSpinnerX.addChangeListener(this);
   PanSpinnerY.addChangeListener(this);

   // Each pad gets its own command; the three results returned by the color editor use separate
   // commands.
   ColorBorderPad.setActionCommand("_clrbrd_");
   ColorLblBgPad.setActionCommand("clrlbl");
   ColorLblFontPad.setActionCommand("_clrfnt_");
   LabelSizeBox.addActionListener(this);
   LabelSizeBox.setActionCommand("_lblszbox_");
   LabelTextField.addActionListener(this);
   LabelTextField.setActionCommand(LBLTXTACTF);
   LabelJustBox.addActionListener(this);
   LabelJustBox.setActionCommand("_lbljustbox_");
   LabelPosBox.addActionListener(this);
   LabelPosBox.setActionCommand("_lblposbox_");
   LabelEnableChkBox.addActionListener(this);
   LabelEnableChkBox.setActionCommand("_lblenblchkbx_");
   ColorBorderBox.addActionListener(this);
   ColorLblBgBox.addActionListener(this);
   ColorLblFontBox.addActionListener(this);
   ColorBorderBox.setMaximumRowCount(9);
   ColorLblBgBox.setMaximumRowCount(9);
   ColorLblFontBox.setMaximumRowCount(9);
   // All three color boxes share one command and are told apart by the names "0", "1" and "2",
   // which index the pad and parameter arrays in actionPerformed.
   ColorBorderBox.setActionCommand("_clrbox_");
   ColorLblBgBox.setActionCommand(ColorBorderBox.getActionCommand());
   ColorLblFontBox.setActionCommand(ColorBorderBox.getActionCommand());
   ColorBorderBox.setName("0");
   ColorLblBgBox.setName("1");
   ColorLblFontBox.setName("2");
   BorderEnableChkBox.addActionListener(this);
   BorderEnableChkBox.setActionCommand("_brdenblchkbx_");
   // Shared name, so any of the four spinners triggers the one size and position branch.
   SizeWidthSpinner.setName(SZPOSNAME);
   SizeHeightSpinner.setName(SZPOSNAME);
   SizeYSpinner.setName(SZPOSNAME);
   SizeXSpinner.setName(SZPOSNAME);
   ZoomSpinner.setName("_zoomspnr_");
   // The pan spinners reuse the zoom spinner's name, so a pan change takes the same branch as a
   // zoom change and SetWSR recomputes and resends the whole source area.
   PanSpinnerX.setName(ZoomSpinner.getName());
   PanSpinnerY.setName(ZoomSpinner.getName());
  }

//---------------------------------------------------------------------------
  public void stateChanged(ChangeEvent event)
  {
   // Only JSpinners are registered as change listeners, so the cast holds; the spinner's name
   // chooses the branch.
   String jst = ((JSpinner)event.getSource()).getName();
   if (fIntEnabled) stateChanged(jst);
  }

  public void stateChanged(String jst)
  {
   // Restarting on every change makes the timer fire 500 ms after the last one, so a burst of
   // edits yields a single ID 0 report. It restarts even for spinners that match no branch.
   TrgUpdateTimer.restart();
   if (jst.equals(BorderWidthSpinner.getName()))
   {
    // With the border on, the new width is sent as parameter 805 at once. With it off, the width
    // is only buffered for this window and shown again on the next load.
    if (BorderEnableChkBox.isSelected())
    {
     pParamChangeListener.ParameterChanged(CompID,CurrentWindow,805,BorderWidthSpinner.getValue());
    } else
    {
     BorderWidthBuf[CurrentWindow-1] = ((Integer)BorderWidthSpinner.getValue()).intValue();
    }
    return;
   } else
   if (jst.equals(SZPOSNAME))
   {
    // All four values are read even though only one spinner changed, because parameter 801 always
    // carries the full position and size.
    int szwidth = ((SpinnerNumberModel)SizeWidthSpinner.getModel()).getNumber().intValue();
    int szheight = ((SpinnerNumberModel)SizeHeightSpinner.getModel()).getNumber().intValue();
    int szx = ((SpinnerNumberModel)SizeXSpinner.getModel()).getNumber().intValue();
    int szy = ((SpinnerNumberModel)SizeYSpinner.getModel()).getNumber().intValue();
    // Only the dimension that differs from the stored destination is treated as edited. Example:
    // stored 1920x1080 gives ar = 1.777..., so a width edit to 960 sets height to
    // round(960/1.777...) = 540, and a height edit to 540 with width unchanged sets width to
    // round(540*1.777...) = 960.
    if (fKeepWinAR)
    {
     if (szwidth!=pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_DESTINATION_WIDTH"))
     {
      double ar = (double) pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_DESTINATION_WIDTH")  /
                      pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_DESTINATION_HEIGHT");
      szheight = (int) Math.round(szwidth / ar);
     } else if (szheight!=pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_DESTINATION_HEIGHT"))
     {
      double ar = (double) pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_DESTINATION_WIDTH") /
                      pCmdManager.GetWindowProperty(CurrentWindow, "WINPROP_DESTINATION_HEIGHT");
      szwidth = (int) Math.round(szheight * ar);
     }
    }
    // Array order is x, y, width, height; the ratio-adjusted size is sent, but the spinner still
    // shows the unadjusted one.
    pParamChangeListener.ParameterChanged(CompID, CurrentWindow,801,new int[] {szx,szy,szwidth,szheight});
    return;
   } else
   if (jst.equals(ZoomSpinner.getName()))
   {
    // Zoom and both pan spinners arrive here, and each change recomputes and sends the source
    // area.
    SetWSR();
   }
  }

  public void actionPerformed(ActionEvent event)
  {
   String jst = event.getActionCommand();
   // Events are dropped while fIntEnabled is false, including timer ticks; the String overload
   // below has no such check.
   if (fIntEnabled) actionPerformed(jst,event.getSource());
  }

  public void actionPerformed(String jst,Object srcobj)
  {
   if (jst.equals(TrgUpdateTimer.getActionCommand()))
   {
    // Swing timers repeat by default, so stopping here limits it to one report per burst of
    // spinner edits.
    TrgUpdateTimer.stop();
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,0,null);
    return;
   } else
   if (jst.equals(WinSelBtnList[0].getActionCommand()))
   {
    // All selection buttons share one command, so the first button's command stands for them all;
    // the source button's name gives the chosen window number. Only CurrentWindow and the listener
    // are updated here; the controls are not reloaded.
    CurrentWindow = Integer.parseInt(((JToggleButton)srcobj).getName());
    pParamChangeListener.CurrentWindowChanged(CurrentWindow);
    return;
   } else
   if (jst.equals(UnzoomBtn.getActionCommand()))
   {
    // Parameter 818 carries no value, and the zoom controls are not reset here.
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,818,null);
    return;
   } else
   if (jst.equals(LabelSizeBox.getActionCommand()))
   {
    // The chosen size item's text, "Normal" or "Large", is sent as the value.
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,814,LabelSizeBox.getSelectedItem().toString());
    return;
   } else
   if (jst.equals(LBLTXTACTF))
   {
    String stemp = LabelTextField.getText();
    // An empty label is sent as a two-character string of double quotes, so the value is never
    // empty.
    if (stemp.equals("")) stemp = "\"\"";
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,810,stemp);
    return;
   } else
   if (jst.equals(LabelJustBox.getActionCommand()))
   {
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,812,LabelJustBox.getSelectedItem().toString());
    return;
   } else
   if (jst.equals(LabelPosBox.getActionCommand()))
   {
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,811,LabelPosBox.getSelectedItem().toString());
    return;
   } else
   if (jst.equals(LabelEnableChkBox.getActionCommand()))
   {
    // The text is saved before parameter 809 is sent. For the fIsMW2900Family case with the label
    // being enabled it is written back, so parameter 810 then resends the text as it was before
    // the 809 call.
    String saveLabel = LabelTextField.getText();
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,809,new Boolean(LabelEnableChkBox.isSelected()));

    // restore the label text after the label has been enabled
    if(ProdConfig.fIsMW2900Family && (LabelEnableChkBox.isSelected()))
    {
     LabelTextField.setText(saveLabel);
    }
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,810,LabelTextField.getText());

    return;
   } else
   if (jst.equals(ColorBorderPad.getActionCommand()))
   {
    // Each pad opens an editor seeded with its current swatch color; the result comes back under
    // one of the three editor commands.
    new CustomColorEditor(this,this,BORDER_COLOR_EDITOR_ACTCMD,ColorBorderPad.getBackground());
    return;
   } else
   if (jst.equals(ColorLblBgPad.getActionCommand()))
   {
    new CustomColorEditor(this,this,LABEL_COLOR_EDITOR_ACTCMD,ColorLblBgPad.getBackground());
    return;
   } else
   if (jst.equals(ColorLblFontPad.getActionCommand()))
   {
    new CustomColorEditor(this,this,FONT_COLOR_EDITOR_ACTCMD,ColorLblFontPad.getBackground());
    return;
   } else
   if (jst.equals(BORDER_COLOR_EDITOR_ACTCMD))
   {
    // Whatever object arrives as the source is forwarded unchanged as the new border color value;
    // the two branches below do the same for label background and font.
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,806,srcobj);
    return;
   } else
   if (jst.equals(LABEL_COLOR_EDITOR_ACTCMD))
   {
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,807,srcobj);
    return;
   } else
   if (jst.equals(FONT_COLOR_EDITOR_ACTCMD))
   {
    pParamChangeListener.ParameterChanged(CompID,CurrentWindow,808,srcobj);
    return;
   } else
   if (jst.equals(ColorBorderBox.getActionCommand()))
   {
    // The box's name selects the pad and the parameter ID. Example: the label background box (name
    // "1") set to "Yellow" (index 1) paints its pad (190,190,0) and sends 807 with "Yellow".
    // Choosing "Custom", the last item, instead clicks the pad, which opens the color editor.
    int[] itemp = {806,807,808};
    int[] clrtemp = {CLS_BORDER,CLS_LABEL,CLS_FONT};
    JComboBox colorbox = ((JComboBox)srcobj);
    int indx = Integer.parseInt(colorbox.getName());
    if (colorbox.getSelectedIndex() != (colorbox.getItemCount()-1))
    {
     ColorPadSelectors[indx].setBackground(ColorBoxNumbers[colorbox.getSelectedIndex()]);
     pParamChangeListener.ParameterChanged(CompID,CurrentWindow,itemp[indx],colorbox.getSelectedItem().toString());
    } else
    {
     // doClick fires the pad's action event, which runs the pad branch above and opens the editor.
     ColorPadSelectors[indx].doClick();
    }
    return;
   } else
   if (jst.equals(BorderEnableChkBox.getActionCommand()))
   {
    if (BorderEnableChkBox.isSelected())
    {
     // The spinner's model minimum is 1, so any value it holds passes the test below; the width is
     // buffered and sent, then the ID 0 report follows at once instead of through the timer.
     int spnrv = ((SpinnerNumberModel)BorderWidthSpinner.getModel()).getNumber().intValue();
     if (spnrv > 0)
     {
      BorderWidthBuf[CurrentWindow-1] = spnrv;
      pParamChangeListener.ParameterChanged(CompID,CurrentWindow,805,BorderWidthSpinner.getValue());
        pParamChangeListener.ParameterChanged(CompID,CurrentWindow,0,null);
     } else
     {
      BorderEnableChkBox.setSelected(false);
     }
    } else
    {
     // Turning the border off sends width as the string "0" and leaves the buffer and spinner as
     // they were, so enabling again restores the previous width.
     pParamChangeListener.ParameterChanged(CompID,CurrentWindow,805,"0");
     pParamChangeListener.ParameterChanged(CompID,CurrentWindow,0,null);
    }
    return;
   } else
   if (jst.equals(BTN_ENABLE_ACTCMD))
   {
    // Enable buttons are used as toggle buttons; the report is for the button's own window, taken
    // from its name, not for CurrentWindow.
    JToggleButton jtgb = (JToggleButton) srcobj;
    pParamChangeListener.ParameterChanged(CompID,Integer.parseInt(jtgb.getName()),
                                          803,new Boolean(jtgb.isSelected()));
    return;
   }
  }

  public void SetCurrentWindow(int winnum)
  {
       // Numbers outside 1 to TotalWindows are ignored and leave the current window unchanged.
       if ((winnum > 0)&&(winnum <= TotalWindows))
       {
        CurrentWindow = winnum;
        WinSelBtnList[winnum-1].setSelected(true);
       }
  }

  public int GetCurrentWindow()
  {
   return CurrentWindow;
  }

  public void InitWindowStatusControls(CmdManager pCmdManager)
  {
   // Enable buttons show their window's "ON" state; unexposed windows keep their button state
   // because no property is read for them.
   int[] prd = new int[TotalWindows];
   for (int i = 0; i < TotalWindows; i++)
   {
    if (ProdConfig.IsWindowExposed(i+1))
    {
     WinEnableBtnList[i].setSelected(pCmdManager.GetWindowPropertyStr(i+1,"WINPROP_ENABLE").equals("ON"));
    }
   }
   // For ProductID 9, shifter slots map to windows with windows 5 and 6 skipped: with six buttons,
   // slots 0 to 3 read windows 1 to 4 and slots 4 and 5 read windows 7 and 8. Each slot then holds
   // that window's priority.
   if (ProdConfig.ProductID == 9)
   {
    prd = new int[PrtPanel.GetTotalButtons()];
    for (int i = 0; i < prd.length; i++)
    {
     if (i >= (prd.length-2))
      prd[i] = i + 3;
     else
      prd[i] = i + 1;
     prd[i] = pCmdManager.GetWindowProperty(prd[i],"WINPROP_PRIORITY");
    }
   } else
   {
    prd = new int[TotalWindows];
    for (int i = 0; i < TotalWindows; i++)
    {
     prd[i] = pCmdManager.GetWindowProperty(i+1,"WINPROP_PRIORITY");
    }
   }
   // The priorities, one per shifter slot in slot order, decide where the shifter shows each
   // window.
   PrtPanel.UpdatePrtPosition(prd);
  }

  public void LoadWindowControls(CmdManager pCmdManager)
  {
   // Every setValue and setSelected below would otherwise come back as an edit report; the flag is
   // restored only at the end.
   fIntEnabled = false;

   SizeWidthSpinner .setValue(new Integer(pCmdManager.GetWindowProperty( CurrentWindow,"WINPROP_DESTINATION_WIDTH")));
   SizeHeightSpinner.setValue(new Integer(pCmdManager.GetWindowProperty( CurrentWindow,"WINPROP_DESTINATION_HEIGHT")));
   SizeXSpinner     .setValue(new Integer(pCmdManager.GetWindowProperty( CurrentWindow,"WINPROP_DESTINATION_X")));
   SizeYSpinner     .setValue(new Integer(pCmdManager.GetWindowProperty( CurrentWindow,"WINPROP_DESTINATION_Y")));
   String sfmt;
   int inpindex;

   // For ProductID 10 or 11 the input is found from the window's signal source type and number; if
   // no input is found, its format is taken as NTSC. Other products use the window number as the
   // input index.
   if ((ProdConfig.ProductID == 10)||(ProdConfig.ProductID == 11))
   {
       inpindex = pCmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_SIGNAL_SOURCE_TYPE"),
                                            pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SIGNAL_SOURCE_NUM"));
   if (inpindex < 0)
   {
    sfmt = "NTSC";
   } else
   {
    sfmt = pCmdManager.GetInputPropertyStr(inpindex,"INPPROP_SIGNAL_FORMAT");
   }
  } else
   {
    inpindex = CurrentWindow;
    sfmt = pCmdManager.GetWindowPropertyStr(inpindex,"WINPROP_SIGNAL_FORMAT");
   }
   Ihact = pCmdManager.GetInputProperty(inpindex, "INPPROP_HORIZ_ACTIVE");
   Ivact = pCmdManager.GetInputProperty(inpindex, "INPPROP_VERT_ACTIVE");
   if ((ProdConfig.ProductID != 10)&&(ProdConfig.ProductID != 11))
   {
    // The format-based heights override the reported vertical size for those products: PAL gives
    // 288 and NTSC 240.
    if ((sfmt!= null) && (sfmt.equalsIgnoreCase("PAL"))) Ivact = 288;
    if ((sfmt!= null) && (sfmt.equalsIgnoreCase("NTSC"))) Ivact = 240;
   }
   try
   {
    // An interlaced input doubles the height, e.g. 288 to 576. Any exception here, such as a null
    // property string, leaves the height as is.
    if (pCmdManager.GetInputPropertyStr(inpindex, "INPPROP_INTERLACE").equals("ON")) Ivact*=2;
   } catch (Exception e)
   {
   }
   IwsrWidth = pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SOURCE_WIDTH");
   IwsrHeight = pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SOURCE_HEIGHT");
   // Zoom is taken from width first: a 1920 input showing 960 source pixels gives (1920/960)*100 =
   // 200. If only the height is reduced, e.g. 1080 over 540, zoom is 200 from the height and
   // Vertical is chosen; if only the width is reduced, Horizontal; otherwise Both.
   int zoomprc = (int)((double)Ihact/IwsrWidth*100);
   if ((IwsrWidth == Ihact)&&(IwsrHeight != Ivact))
   {
    zoomprc = (int)((double)Ivact/IwsrHeight*100);
    PanVertRBtn.setSelected(true);
   } else
   if ((IwsrHeight == Ivact)&&(IwsrWidth != Ihact))
   {
    PanHorizRBtn.setSelected(true);
   } else
   {
    PanBothRBtn.setSelected(true);
   }
   // Capped to the spinner and slider maximum.
   if (zoomprc > 1000) zoomprc = 1000;
   // Above 100% only the selected operation type stays enabled, so it cannot change while zoomed;
   // at 100% or less all three are enabled.
   Enumeration benum = PanBtnGroup.getElements();
   while (benum.hasMoreElements())
   {
    JRadioButton rbtn = (JRadioButton) benum.nextElement();
    if (zoomprc > 100)
    {
     rbtn.setEnabled(rbtn.isSelected());
    } else
    {
     rbtn.setEnabled(true);
    }
   }

   ZoomSpinner.setValue(new Integer(zoomprc));
   ZoomSlider.SetSliderValueEx(zoomprc);
   // Pan spinners are set before SetPanPad changes their maxima.
   PanSpinnerX.setValue(new Integer(pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SOURCE_X")));
   PanSpinnerY.setValue(new Integer(pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SOURCE_Y")));
   SetPanPad(Ihact,Ivact,IwsrWidth,IwsrHeight,
               pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SOURCE_X"),
               pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_SOURCE_Y"));

   int bw = pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_BORDER_WIDTH");
   // A stored width of 0 means the border is off. A positive width is shown and buffered;
   // otherwise the window's buffered width is shown in the spinner.
   BorderEnableChkBox.setSelected(bw > 0);
   if (BorderEnableChkBox.isSelected())
   {
    BorderWidthSpinner.setValue(new Integer(bw));
    BorderWidthBuf[CurrentWindow-1] = bw;
   } else
   {
    BorderWidthSpinner.setValue(new Integer(BorderWidthBuf[CurrentWindow-1]));
   }
   // A system-wide label size takes precedence over the window's own. The match with "Normal" or
   // "Large" ignores case, and no match leaves the current selection.
   String stemp = pCmdManager.GetSystemPropertyStr("CONFIG_WINDOW_LABEL_SIZE");
   if (stemp == null)
   {
    stemp = pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_LABEL_SIZE");
   }
   if (stemp != null)
   for (int i = 0; i < SizeBoxItems.length; i++)
   {
    if (stemp.compareToIgnoreCase(SizeBoxItems[i]) == 0)
    {
     LabelSizeBox.setSelectedIndex(i);
     break;
    }
   }
   // Any exception in this block, including a null label string, clears the label field.
   try
   {
    stemp = pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_LABEL_ENABLE");
    LabelEnableChkBox.setSelected(stemp.equals("ON"));
    // For ProductID 10 or 11 the label comes from the window's label name, or from the input's
    // label when that is null.
    if ((ProdConfig.ProductID == 10)||(ProdConfig.ProductID == 11))
    {
     stemp = pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_LABEL_NAME");
     if (stemp == null)
     {
      stemp = pCmdManager.GetInputPropertyStr(inpindex,"INPPROP_LABEL");
     }
    } else
    {
     stemp = pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_LABEL");
    }
    // The marker "_none_" is shown as an empty field.
    if (!stemp.equals("_none_"))
    {
     LabelTextField.setText(stemp);
    } else
    {
     LabelTextField.setText(null);
    }
   } catch (Exception e)
   {
    LabelTextField.setText(null);
   }
   // For these non-editable boxes, setSelectedItem with a value not in the list leaves the
   // selection unchanged.
   LabelJustBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_LABEL_JUSTIFY"));
   LabelPosBox.setSelectedItem(pCmdManager.GetWindowPropertyStr(CurrentWindow,"WINPROP_LABEL_POSITION"));

   // Order matches ColorBoxSelectors: border, label background, label font, each built from
   // separate red, green and blue properties.
   Color[] clrvalue = new Color[] {
       new Color(
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_BORDER_RED"),
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_BORDER_GREEN"),
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_BORDER_BLUE")),
       new Color(
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_LABEL_BG_RED"),
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_LABEL_BG_GREEN"),
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_LABEL_BG_BLUE")),
       new Color(
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_LABEL_RED"),
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_LABEL_GREEN"),
    pCmdManager.GetWindowProperty(CurrentWindow,"WINPROP_LABEL_BLUE"))
   };
   // Each box is first set to "Custom" and its pad painted with the real color; it then switches
   // to a preset name only on an exact match with a preset. These selections fire action events
   // that are ignored because fIntEnabled is false.
   for (int i = 0; i < ColorBoxSelectors.length; i++)
   {
    ColorBoxSelectors[i].setSelectedIndex(ColorBoxSelectors[i].getItemCount() - 1);
    ColorPadSelectors[i].setBackground(clrvalue[i]);
    for (int j = 0; j < ColorBoxNumbers.length; j++)
    {
     if (clrvalue[i].equals(ColorBoxNumbers[j]))
     {
      ColorBoxSelectors[i].setSelectedItem(ColorBoxItems[j]);
      break;
     }
    }
   }
   // Set only after every control is loaded, so no partial state is reported.
   fIntEnabled = true;
  }

  protected void SetPanPad(int hact,int vact,int wsrW,int wsrH,int wsrX,int wsrY)
  {
   // The pad always works on its single virtual window 1, sized and placed in source pixels inside
   // an hact x vact area.
   vpanc.VSetAspectRatio(hact,vact);
   vpanc.VSetCurrentWindow(1);
   vpanc.VSetSize(1,wsrW,wsrH);
   vpanc.VSetPosition(1,wsrX,wsrY);
   // setMaximum notifies the pan spinners' listeners. Because those spinners carry the zoom
   // spinner's name, that would run SetWSR, which calls this method again and sends 802. The saved
   // flag is restored rather than set to true, so calls made during LoadWindowControls stay
   // suppressed.
   boolean flag = fIntEnabled;
   fIntEnabled = false;
   ((SpinnerNumberModel)PanSpinnerX.getModel()).setMaximum(new Integer(hact - wsrW));
   ((SpinnerNumberModel)PanSpinnerY.getModel()).setMaximum(new Integer(vact - wsrH));
   // Pan limits were set to the space left, e.g. 1920 - 960 = 960, keeping the source area inside
   // the input.
   fIntEnabled = flag;
  }

  /**
   * Scales the cached sizes by the zoom spinner: prs is the percentage divided by 100. Vertical
   * scales only the height, Horizontal only the width, and Both scales both dimensions.
   */
  public int[] CalcWSR()
  {
   double prs = ((SpinnerNumberModel)ZoomSpinner.getModel()).getNumber().doubleValue()/100.0;
   int wsrwidth = IwsrWidth;
   int wsrheight = IwsrHeight;
   if (PanVertRBtn.isSelected())
   {
    wsrheight = (int)((double)Ivact/prs);
   } else
   {
    // Example: Ihact 1920 at 200% gives 1920/2.0 = 960; the cast drops any fraction.
    wsrwidth = (int)((double)Ihact/prs);
    if (PanBothRBtn.isSelected())
    {
     wsrheight = (int)((double)Ivact/prs);
    }
   }
   // The pan value is shifted by half the change in size so the area shrinks around its center.
   // Example: pan x 0, loaded width 1920, new width 960 gives 0 + (1920-960)/2 = 480. The loaded
   // width is used, not the last computed one.
   int wsrx = ((SpinnerNumberModel)PanSpinnerX.getModel()).getNumber().intValue() + ((IwsrWidth-wsrwidth)/2);
   int wsry = ((SpinnerNumberModel)PanSpinnerY.getModel()).getNumber().intValue() + ((IwsrHeight-wsrheight)/2);
   // Zooming back out can give a negative offset, so both offsets are clamped at 0; no upper bound
   // is applied.
   if (wsrx < 0) wsrx = 0;
   if (wsry < 0) wsry = 0;
   // The result holds x, y, width, height, then the input active width and height, in that order.
   return new int[] {wsrx,wsry,wsrwidth,wsrheight,Ihact,Ivact};
  }

  public void SetWSR()
  {
   int[] nwsr = CalcWSR();
   // The pad and pan limits are updated before the report, so they match the area being sent.
   SetPanPad(nwsr[4],nwsr[5],nwsr[2],nwsr[3],nwsr[0],nwsr[1]);
   pParamChangeListener.ParameterChanged(CompID,CurrentWindow,802,
                                         new int[] {nwsr[0],nwsr[1],nwsr[2],nwsr[3]});
  }

  public void SliderValueChanged(boolean fKnobEngaged,String slname,int vnew)
  {
   // The slider feeds the spinner, and the spinner's change event then runs SetWSR when
   // fIntEnabled is set.
   ZoomSpinner.setValue(new Integer(vnew));
  }

  public static void SetFButtonStyle(String ImgPath,AbstractButton jbtn,String ImgName)
  {
   // Shared button styling: no margin, no focus and no fill, so only the images show. The
   // "_unp.gif" image is the normal look, and "_prs.gif" serves as both the pressed and the
   // selected look.
   jbtn.setMargin(new Insets(0,0,0,0));
   jbtn.setFocusable(false);
   jbtn.setContentAreaFilled(false);
   try
   {
    // Any exception while loading images is swallowed, skipping the rest of this block; the button
    // keeps the earlier settings with no icon or size.
    jbtn.setIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName + "_unp.gif")));
    jbtn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName + "_prs.gif")));
    jbtn.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(ImgPath, ImgName + "_prs.gif")));
    jbtn.setBorderPainted(false);
    // Preferred size is the icon size plus 3 pixels of width; the minimum is set to match.
    jbtn.setPreferredSize(new Dimension(jbtn.getIcon().getIconWidth() + 3, jbtn.getIcon().getIconHeight()));
    jbtn.setMinimumSize(jbtn.getPreferredSize());
   } catch (Exception e){}
  }

/**
 * Routes mouse input on the pan pad to the virtual window panel, and after a drag copies the
 * result into the pan spinners.
 */
private class PanPadMouseEvents extends MouseInputAdapter
{
 public void mousePressed(MouseEvent evnt)
 {
  // Focus moves to the pad before the press is handled.
  vpanc.requestFocus();
  vpanc.VMousePressedEvent(evnt);
 }

 public void mouseReleased(MouseEvent evnt)
 {
  vpanc.VMouseReleasedEvent(evnt);
 }

 /**
  * Each drag step moves the virtual window, keeps it inside the pad, then writes its position into
  * the pan spinners. Their change events run SetWSR, so each step sends a new source area.
  */
 public void mouseDragged(MouseEvent evnt)
 {
  vpanc.VMouseDraggedEvent(evnt,0);
  vpanc.VSetWindowConstrained(0);
  Point wpos = vpanc.VGetPosition(vpanc.VGetCurrentWindow());
  PanSpinnerX.setValue(new Integer(wpos.x));
  PanSpinnerY.setValue(new Integer(wpos.y));
 }
}
//---------------------------------------------------------------------------
private class PrtPanelAdapter extends ComponentAdapter
{
 public PrtPanelAdapter()
 {
 }

 /**
  * Resizing sets the layout flag again and reuses the show logic, so tokens move with the buttons
  * whenever the frame is resized.
  */
 public void componentResized(ComponentEvent e)
 {
  fPrtPanelLayout = true;
  componentShown(e);
 }

 public void componentShown(ComponentEvent e)
 {
  // The flag limits token layout to once per show or resize event.
  if (fPrtPanelLayout)
  {
   fPrtPanelLayout = false;
   Point[] pbuf = new Point[PrtPanel.GetTotalButtons()];
   for (int i = 0; i < pbuf.length; i++)
   {
    // For ProductID 9 the last two tokens sit under the enable buttons of windows 7 and 8 (indexes
    // i+2), matching the slot mapping in InitWindowStatusControls.
    if ((ProdConfig.ProductID == 9)&&(i>=(pbuf.length-2)))
    {
     pbuf[i] = new Point(WinEnableBtnList[i+2].getLocation());
    } else
    {
     pbuf[i] = new Point(WinEnableBtnList[i].getLocation());
    }
    // Positions are converted from WEBPanel coordinates to PrtPanel coordinates through screen
    // space, since the two are separate panels.
    SwingUtilities.convertPointToScreen(pbuf[i],WEBPanel);
    SwingUtilities.convertPointFromScreen(pbuf[i],PrtPanel);
    // Each token is placed 3 pixels right of its button's left edge at a fixed y of 2 inside the
    // shifter.
    pbuf[i].x += 3;
    pbuf[i].y = 2;

    // A slot whose window number i+1 is unexposed gets null instead of a position.
    if (!ProdConfig.IsWindowExposed(i+1))
    {
     pbuf[i] = null;
    }
   }
   PrtPanel.SetTokenPosition(pbuf);
  }
 }
}
//---------------------------------------------------------------------------
private class PrtShifterMouseEvents extends MouseAdapter implements MouseMotionListener
{
 /**
  * Plain mouse movement is passed to the shifter as a press, as the code does.
  */
 public void mouseMoved(MouseEvent evnt)
 {
  PrtPanel.MousePressed(evnt);
 }

 public void mouseDragged(MouseEvent evnt)
 {
  PrtPanel.MouseDragged(evnt);
 }

 public void mousePressed(MouseEvent evnt)
 {
  PrtPanel.MousePressed(evnt);
 }

 public void mouseReleased(MouseEvent evnt)
 {
  // MouseReleased returns a point with two numbers that are sent as "x y". A wait cursor shows
  // while the report is sent, and the default cursor is restored after.
  Point prtasgn = PrtPanel.MouseReleased(evnt);
  ((Component)evnt.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  // For ProductID 9, x values of 5 or more are moved up by 2, matching the slot mapping that skips
  // windows 5 and 6; for example, 5 becomes 7.
  if ((ProdConfig.ProductID == 9)&&(prtasgn.x >= 5))
  {
   prtasgn.x += 2;
  }
  String argstr = String.valueOf(prtasgn.x) + " " + String.valueOf(prtasgn.y);
  // Parameter 804 is sent with window number 0, not CurrentWindow.
  pParamChangeListener.ParameterChanged(CompID,0,804,argstr);
  ((Component)evnt.getSource()).setCursor(Cursor.getDefaultCursor());
 }

}

//---------------------------------------------------------------------------
class DefaultParameterChangeListener implements ParameterChangeListener
{
 /**
  * No-op listener used when the constructor gets null: each report returns null and window changes
  * are ignored.
  */
 public String ParameterChanged(int CompID,int CurrentWindow,int ParamID,Object ParamValue)
 {
     return null;
 }

 public void CurrentWindowChanged(int CurrentWindow)
 {
 }
}
}

//----------------------------End Of File------------------------------------
