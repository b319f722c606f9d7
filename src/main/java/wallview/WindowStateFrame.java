/*
 * Builds a control frame with two widgets for each exposed window: a toggle that sends an enable
 * command, and below it a button showing that window's priority image. A priority button can be
 * dragged onto another window's button to send a priority-change command, and the panel paints the
 * dragged image while the mouse moves. Hovering over a toggle fills a small side window with that
 * window's position, size, source, label and priority, read from the command manager. The
 * constructor only builds the layout, so InitWindowStatusControls must run to load the current
 * enable states and priority icons.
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
import java.awt.Frame;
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

/**
 * Every control stores its window number as its component name, and each handler parses the number
 * back from that name.
 */
class WindowStateFrame extends JFrame implements ActionListener
{
  static final long serialVersionUID = 1L;

  //JWindow - window property info
  JWindow WinPropWindow;
  JLabel LInfoSource;
  JLabel LInfoLabel;
  JLabel LInfoPriority;
  JLabel LInfoPos;
  JLabel LInfoSize;
  TitledBorder InfoTitle;

  //buttons
  CursorPointerButton[] WinEnableBtnList;
  /**
   * Parallel to WinEnableBtnList: index k holds the priority button of the k-th exposed window,
   * and both buttons carry the same window number as their name.
   */
  JButton[] PrtButtons;
  /**
   * Holds one image per configured window, not just per exposed one, and is indexed by priority
   * minus one when the icons are set.
   */
  ImageIcon[] PrtImgIcons;


  ParameterChangeListener pParamChangeListener;
  ProductConfiguration ProdConfig;
  CmdManager pCmdManager;
  int CompID;
  WindowStateFrame (int CompID, String ImgPath, CmdManager pCmdManager, ProductConfiguration ProdConfig, ParameterChangeListener PrmCngListener)
  {
    super();
    pParamChangeListener = PrmCngListener;
    this.ProdConfig = ProdConfig;
    this.pCmdManager = pCmdManager;
    this.CompID = CompID;
    // Exposed windows are counted first so that both button arrays have exactly one slot per
    // exposed window.
    int expwincnt = 0;
    int i,j;
    for (i = 1; i <= ProdConfig.TotalWindows; i++)
    {
      if (ProdConfig.IsWindowExposed(i)) expwincnt++;
    }
    WinEnableBtnList = new CursorPointerButton[expwincnt];
    PrtButtons = new JButton[expwincnt];
    PrtImgIcons = new ImageIcon[ProdConfig.TotalWindows];

    //add buttons
    int k = 0;
    for (i=1; i<=ProdConfig.TotalWindows; i++)
    {
      try
      {
        // If an image cannot be loaded, an empty icon takes its place so that later lookups by
        // priority still find an entry.
        PrtImgIcons[i-1] = new ImageIcon(ResourceManager.GetResource(ImgPath, "prt_"+i+".gif"));
      }
      catch(Exception e)
      {
        PrtImgIcons[i-1] = new ImageIcon();
      }

      if (ProdConfig.IsWindowExposed(i))
      {
        WinEnableBtnList[k] = new CursorPointerButton(Frame.HAND_CURSOR);
        WindowControlFrame.SetFButtonStyle(ImgPath, WinEnableBtnList[k],"win_"+i);
        WinEnableBtnList[k].addActionListener(this);
        WinEnableBtnList[k].addMouseListener(new EnableBtnMouseAdapter());
        // The window number goes in the name, so the toggle's action can tell which window to
        // enable.
        WinEnableBtnList[k].setName(String.valueOf(i));

        PrtButtons[k] = new JButton();
        PrtButtons[k].setMargin(new Insets(0,0,0,0));
        PrtButtons[k].setFocusable(false);
        PrtButtons[k].setContentAreaFilled(false);
        PrtButtons[k].setBorderPainted(false);
        PrtButtons[k].setName(String.valueOf(i));
        // Every priority button is sized from window 1's image, whatever image it later shows.
        PrtButtons[k].setPreferredSize(new Dimension(PrtImgIcons[0].getIconWidth(),
                PrtImgIcons[0].getIconHeight()) );
        PrtButtons[k].setMinimumSize(PrtButtons[k].getPreferredSize());

        k++;
      }
    }

    int rowcnt,colcnt;
    // Chooses a grid for more than 20 buttons by looking for a divisor from 2 to 10 that gives a
    // quotient of at most 20, keeping the smallest quotient. For 40 buttons the quotients are 20,
    // 10, 8, 5 and 4, so the result is 4. For 23 no divisor fits, so the count drops to 21 and
    // 21/7 gives 3.
    while (true)
    {
      if (expwincnt > 20) //max items count
      {
        rowcnt = Integer.MAX_VALUE;
        for (i=2; i<=10; i++) //search divider in 2..10 range
        {
          if ((expwincnt % i) == 0)
          {
            int rwc = expwincnt / i;
            if ((rwc <= 20) && (rwc < rowcnt)) rowcnt = rwc; //keep smallest row count not above 20 items
          }
        }
        // Buttons dropped here are not lost: they are placed in an extra row after the grid.
        if (rowcnt == Integer.MAX_VALUE) expwincnt = expwincnt - 2; //take two windows less
        else break;
      }
      else
      {
        rowcnt = 1;
        break; //no size fixing is needed
      }
    }
    // For 21 buttons this gives 3 rows of 7. The swap below keeps the column count at least as
    // large as the row count. With zero buttons it yields 0 rows, so nothing is added.
    colcnt = expwincnt / rowcnt;
    if (rowcnt > colcnt) //wider than vertical one
    {
      k = colcnt;
      colcnt = rowcnt;
      rowcnt = k;
    }

    ButtonPanel p = new ButtonPanel();
    p.setLayout(new GridBagLayout());
    p.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,
                                                new Color(103,101,98), new Color(148,145, 140)) ));

    k = 0;
    // Each logical row takes two grid rows, the toggle in row i and its priority button in row
    // i+1, with a 20-pixel gap underneath.
    for (i=0; i<(rowcnt*2); i = i+2)
    {
      for (j=0; j<colcnt; j++)
      {
        p.add(WinEnableBtnList[k],     new GridBagConstraints(j, i,   1, 1, 0, 0, GridBagConstraints.CENTER,
                                                              GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));
        p.add(PrtButtons[k],           new GridBagConstraints(j, i+1,   1, 1, 0, 0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE, new Insets(5, 3, 20, 0), 0, 0));
        k++;
      } 
    }
    // Here i equals rowcnt*2, so any leftover buttons from the size reduction fill one more row
    // pair from column 0. Afterwards j holds how many there were.
    j = 0;
    for (; k<WinEnableBtnList.length; k++,j++)
    {
      p.add(WinEnableBtnList[k],     new GridBagConstraints(j, i,   1, 1, 0, 0, GridBagConstraints.CENTER,
                                                            GridBagConstraints.NONE, new Insets(5, 0, 2, 0), 0, 0));
      p.add(PrtButtons[k],           new GridBagConstraints(j, i+1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE, new Insets(5, 3, 20, 0), 0, 0));
    } 
    getContentPane().add(p);

    this.setTitle(" Window State and Priority Control");
    // Row count for sizing: one spare row, plus one more if there were leftovers. Each row is two
    // button heights plus 32 pixels of insets.
    if (j == 0) j = rowcnt + 1; else j = rowcnt + 2;
    if (PrtButtons.length > 0)
      this.setSize((colcnt*PrtButtons[0].getPreferredSize().width)+100,j*((PrtButtons[0].getPreferredSize().height*2)+32) );
    else
      this.setSize(100,30);
    
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ImgPath,"logo_icon.gif")));
    // The info window is owned by this frame and stays hidden until a toggle is hovered.
    WinPropWindow = new JWindow(this);

    //put info panel on Window
    LInfoSource = new JLabel();
    LInfoLabel = new JLabel();
    LInfoPriority = new JLabel();
    LInfoPos = new JLabel();
    LInfoSize = new JLabel();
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

    JPanel lnfopanel;
    lnfopanel = new JPanel(new GridBagLayout());
    lnfopanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                        InfoTitle));

    lnfopanel.add(new JLabel("Position:"), new GridBagConstraints(0,0,  1, 1, 100.0, 0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.HORIZONTAL, new Insets(0,5,2,0), 0,0));
    lnfopanel.add(new JLabel("Size:"), new GridBagConstraints(0,1,  1, 1, 100.0, 0, GridBagConstraints.WEST,
                                                              GridBagConstraints.HORIZONTAL, new Insets(5,5,2,0), 0,0));
    lnfopanel.add(new JLabel("Source:"), new GridBagConstraints(0,2,  1, 1, 100.0, 0, GridBagConstraints.WEST,
                                                                GridBagConstraints.HORIZONTAL, new Insets(5,5,2,0), 0,0));
    lnfopanel.add(new JLabel("Label:"), new GridBagConstraints(0,3,  1, 1, 100.0, 0, GridBagConstraints.WEST,
                                                               GridBagConstraints.HORIZONTAL, new Insets(5,5,2,0), 0,0));
    lnfopanel.add(new JLabel("Priority:"), new GridBagConstraints(0,4,  1, 1, 100.0, 0, GridBagConstraints.WEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets(5,5,2,0), 0,0));
    lnfopanel.add(LInfoPos, new GridBagConstraints(1,0,  1, 1, 100.0, 0, GridBagConstraints.EAST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(0,0,2,5), 0,0));
    lnfopanel.add(LInfoSize, new GridBagConstraints(1,1,  1, 1, 100.0, 0, GridBagConstraints.EAST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(5,0,2,5), 0,0));
    lnfopanel.add(LInfoSource, new GridBagConstraints(1,2,  1, 1, 100.0, 0, GridBagConstraints.EAST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(5,0,2,5), 0,0));
    lnfopanel.add(LInfoLabel, new GridBagConstraints(1,3,  1, 1, 100.0, 0, GridBagConstraints.EAST,
                                                     GridBagConstraints.HORIZONTAL, new Insets(5,0,2,5), 0,0));
    lnfopanel.add(LInfoPriority, new GridBagConstraints(1,4,  1, 1, 100.0, 0, GridBagConstraints.EAST,
                                                        GridBagConstraints.HORIZONTAL, new Insets(5,0,2,5), 0,0));
    // The fixed 180x140 size is also used by ShowWinInfo to place the window beside the frame.
    WinPropWindow.getContentPane().add(lnfopanel, BorderLayout.CENTER);
    WinPropWindow.setSize(180, 140);
  }

  // implements drag&drop windows priority control
  class ButtonPanel extends JPanel
  {
    static final long serialVersionUID = 1L;
    /**
     * Holds the button being dragged, or null when no drag is in progress; while it is set,
     * paintComponent draws its icon at IconRndrPos in panel coordinates.
     */
    JButton PrtDrgBtn = null;
    Point IconRndrPos = new Point();

    ButtonPanel()
    {
      BtnPnlMouseAdapter prtmadptr = new BtnPnlMouseAdapter();
      // The listeners go on the priority buttons themselves, so the press, drag and release events
      // of a drag all come from the pressed button.
      for (int i=0; i<PrtButtons.length; i++) 
      {
        PrtButtons[i].addMouseListener(prtmadptr);
        PrtButtons[i].addMouseMotionListener(prtmadptr);
      }
    }

    /**
     * draw mouse-dragged icon
     */
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      if (PrtDrgBtn != null)
      {
        // The icon is painted after the children so that it floats above the buttons while
        // dragging.
        PrtDrgBtn.getIcon().paintIcon(this, g, IconRndrPos.x, IconRndrPos.y);
      }
    }

    class BtnPnlMouseAdapter extends MouseInputAdapter
    {
      /**
       * These hold the negated press position inside the button, so the icon's top-left corner
       * keeps the same offset from the cursor as when it was grabbed.
       */
      int dx, dy; //dragging offsets

      public void mouseExited(MouseEvent e)
      {
        ((Component)e.getSource()).setCursor(Cursor.getDefaultCursor());
      }

      public void mouseEntered(MouseEvent e)
      {
        ((Component)e.getSource()).setCursor(Cursor.getPredefinedCursor(Frame.HAND_CURSOR));
      }

      public void mouseReleased(MouseEvent e)
      {
        //calculate dragged icon screen area
        IconRndrPos.setLocation(SwingUtilities.convertMouseEvent(PrtDrgBtn, e, ButtonPanel.this).getPoint());
        IconRndrPos.translate(dx, dy);

        //find mouse hovered button placed area
        int i;
        // Buttons hidden during the drag are shown again before the drop target is searched, so
        // their bounds are valid and visible.
        for (i= 0; i<PrtButtons.length; i++) //restore visibility of all buttons
         PrtButtons[i].setVisible(true);
        

        for (i= 0; i<PrtButtons.length; i++) 
        {
          // The first button in array order whose bounds overlap the icon's rectangle receives the
          // drop. The dragged button's own slot counts as well.
          if (PrtButtons[i].getBounds().intersects(new Rectangle(IconRndrPos.x,IconRndrPos.y,
                                                                 PrtDrgBtn.getIcon().getIconWidth(),PrtDrgBtn.getIcon().getIconHeight())))
          {
            // The target's icon is only updated when the lock status query returns "0". The
            // priority command below is sent either way.
            if (Integer.parseInt(pParamChangeListener.ParameterChanged(0, -1, AdvancedMediaWall.SERVICE_GET_WINLOCK_STATUS,null)) == 0)
            {
              PrtButtons[i].setIcon(PrtDrgBtn.getIcon());
            }
            // The dragged window's current priority is read from the manager and assigned to the
            // target window. Product 10 and the MW2900 family expect the window number before the
            // priority; other products expect the reverse.
            String pri_str = pCmdManager.GetWindowPropertyStr(Integer.parseInt(PrtDrgBtn.getName()), "WINPROP_PRIORITY");
            String win_str = PrtButtons[i].getName();
            String arg_str = pri_str + " " + win_str; //default
            if ((ProdConfig.ProductID == 10) || ProdConfig.fIsMW2900Family)
              arg_str = win_str + " " + pri_str;
            //set corresponding channels priority
            pParamChangeListener.ParameterChanged(CompID, 0, 804, arg_str);
            break; //no need to continue
          }
        }
        //re-enable dragged button
        PrtDrgBtn.setEnabled(true);
        // Clearing the dragged button ends the drag, so the repaint no longer draws the floating
        // icon.
        PrtDrgBtn = null;
        repaint(); //issue repainting of user paintings
      
      }

      public void mousePressed(MouseEvent e)
      {
        //find & disable pressed button
        PrtDrgBtn = (JButton)e.getSource();
        // Disabling the source button greys it out while its icon is drawn at the cursor.
        PrtDrgBtn.setEnabled(false);
        dx = -e.getX();
        dy = -e.getY();

        // The icon starts at the button's own top-left corner: the press point in panel
        // coordinates plus the negated offset.
        IconRndrPos.setLocation(SwingUtilities.convertMouseEvent(PrtDrgBtn, e, ButtonPanel.this).getPoint());
        IconRndrPos.translate(dx, dy);

        setCursor(Cursor.getPredefinedCursor(Frame.MOVE_CURSOR));
        repaint();
      }

      public void mouseDragged(MouseEvent e)
      {
        // A drag event can arrive with no drag in progress, for example after a release has
        // already cleared the button.
        if (PrtDrgBtn != null)
        {
          setCursor(Cursor.getDefaultCursor());
          //calculate dragged icon screen area
          IconRndrPos.setLocation(SwingUtilities.convertMouseEvent((Component)e.getSource(), e, ButtonPanel.this).getPoint());
          IconRndrPos.translate(dx, dy);
          //check enter any buttons area
          Point cmppnt = new Point(IconRndrPos);
          // The test point is 10 pixels inside the icon's corner. Any button containing it is
          // hidden so that the slot under the cursor appears free.
          cmppnt.translate(10,10);
          for (int i= 0; i<PrtButtons.length; i++) //hide the button under the dragged icon
           PrtButtons[i].setVisible(!PrtButtons[i].getBounds().contains(cmppnt));
          repaint();
        }
      }
    }

  }


  class EnableBtnMouseAdapter extends MouseAdapter
  {
    public void mouseEntered(MouseEvent e)
    {
      // The toggle's name gives the window number whose properties are shown.
      ShowWinInfo(Integer.parseInt(((AbstractButton)e.getSource()).getName()), true);
    }
    public void mouseExited(MouseEvent e)
    {
      // The window number is ignored when hiding.
      ShowWinInfo(0, false);
    }
  }

  private void ShowWinInfo(int winnum, boolean fShow)
  {
    if (!fShow)
    {
      WinPropWindow.setVisible(false);
    }
    else
    {
      // The info fields are filled before the window is shown, so each hover shows fresh values
      // from the manager.
      InfoTitle.setTitle(" Window " + winnum + " info ");
      LInfoPos.setText("X: "+pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_DESTINATION_X")+
                                  " Y: "+pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_DESTINATION_Y"));
      LInfoSize.setText(pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_DESTINATION_WIDTH")+
                                " x "+pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_DESTINATION_HEIGHT"));
      LInfoPriority.setText(pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_PRIORITY"));
      String lbname;
      String stemp;
      // Most products build the source text from the window's own properties. For example, a
      // source "composite" on window 3 with format "pal" gives "COMPOSITE-3 PAL", which becomes
      // "COMP-3 PAL" below. Only PAL and NTSC formats are appended.
      if ((ProdConfig.ProductID != 10) && (ProdConfig.ProductID != 11))
      {
        lbname = pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_LABEL");
        stemp = pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_SIGNAL_SOURCE").toUpperCase()+"-";
        stemp += String.valueOf(winnum);
        String sfmt = pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_FORMAT").toUpperCase();
        if (sfmt.equals("PAL") || sfmt.equals("NTSC"))
          stemp+=" "+sfmt;
      }
      else
      {
        // Products 10 and 11 look up the input routed to the window and take the label and format
        // from that input. When the input has no format, the window number follows the source type
        // instead of the input number.
        int inpindex = pCmdManager.GetXLSInputIndex(pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_TYPE"),
                                                      pCmdManager.GetWindowProperty (winnum, "WINPROP_SIGNAL_SOURCE_NUM"));
        lbname = pCmdManager.GetInputPropertyStr(inpindex, "INPPROP_LABEL");
        stemp = pCmdManager.GetInputPropertyStr(inpindex, "INPPROP_SIGNAL_FORMAT");
        if (stemp == null) stemp = pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase()+" "+winnum;
        else stemp =  pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_TYPE").toUpperCase()+
                      "-"+ pCmdManager.GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_NUM") + " " + stemp;
      }
      LInfoSource.setText(stemp.replaceFirst("COMPOSITE","COMP"));
      // A null label leaves the text from the previous hover. The value "_none_" is shown as a
      // dash.
      if (lbname != null)
      {
        if (lbname.equals("_none_")) lbname = "-";
        LInfoLabel.setText(lbname);
      }
      // The info window is placed left of the frame with a 5-pixel gap. If that would start left
      // of screen x 0, it goes to the right of the frame instead.
      int xinfpos = getX()-WinPropWindow.getWidth()-5;
      if (xinfpos < 0)
        xinfpos = getX()+getWidth()+5;
      WinPropWindow.setLocation(xinfpos,getY());
      WinPropWindow.setVisible(true);
    }
  }


  //init controls
  public void InitWindowStatusControls()
  {
    InitWindowStatusControls(pCmdManager);
  }

  /**
   * The parameter shadows the field, so the caller can read states from a different manager than
   * the one used for commands. The priority read for each window must be between 1 and
   * TotalWindows for the icon lookup to work.
   */
  public void InitWindowStatusControls(CmdManager pCmdManager)
  {
    int i,pri;
    for (i=0; i < WinEnableBtnList.length; i++)
    {
      int winnum = Integer.parseInt(WinEnableBtnList[i].getName());
      // A toggle is selected only when the enable property is exactly "ON".
      WinEnableBtnList[i].setSelected(pCmdManager.GetWindowPropertyStr(winnum,"WINPROP_ENABLE").equals("ON"));
      pri = pCmdManager.GetWindowProperty(winnum, "WINPROP_PRIORITY");
      PrtButtons[i].setIcon(PrtImgIcons[pri-1]);
      // Setting the pressed icon to the same image keeps the button's look unchanged while it is
      // held for a drag.
      PrtButtons[i].setPressedIcon(PrtButtons[i].getIcon());
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the enable toggles register this listener. Command 803 carries the window number and
    // the toggle's new selected state.
    JToggleButton jtgb = (JToggleButton)e.getSource();
    pParamChangeListener.ParameterChanged(CompID,Integer.parseInt(jtgb.getName()), 803,
                                          new Boolean(jtgb.isSelected()));
  }

}
