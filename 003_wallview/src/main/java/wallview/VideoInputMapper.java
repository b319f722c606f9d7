/*
 * Shows a dialog that assigns each of 16 video connectors to a signal group: off, composite,
 * S-Video pairs or component triplets. Each connector's state is a Point whose x is the group ID
 * and whose y is the group's number within its type. Edits act on a working copy, InputMapToShow,
 * which is reloaded from InputMap when the dialog opens and copied back only when an editable
 * dialog is confirmed. Clicking the first connector of a group opens a popup menu. The chosen type
 * is applied, incomplete pairs and triplets are switched off, and groups are renumbered.
 * UpdateInterface then repaints the icons, the numbered coloured labels and the Y/C or Y/Pb/Pr
 * hints.
 */
package wallview;

import com.renberen.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public class VideoInputMapper implements ActionListener {
  /**
   * Connector numbers shown to the user run from 1 to 16, while array indexes run from 0 to 15.
   */
  public static final int TOTAL_BNC_INPUTS=16;

  /**
   * Group IDs also serve as indexes into BNCBtnSkins and ASSGN_LABEL_COLORS, and as the names of
   * the popup menu items.
   */
  public static final int GROUP_OFF_ID=0;
  public static final int GROUP_COMPOSITE_ID=1;
  public static final int GROUP_SVIDEO_ID=2;
  public static final int GROUP_COMPONENT_ID=3;

  /**
   * Indexed by group ID; OFF connectors are drawn with the panel background rather than the first
   * entry.
   */
  private static final Color[] ASSGN_LABEL_COLORS={Color.GRAY,Color.GREEN,Color.YELLOW,
                                                   new Color(0,165,198)};

  /**
   * Committed mapping, with x as the group ID and y as the group number; it is replaced only by
   * SetInputMap or by a confirmed editable dialog.
   */
  Point[] InputMap=new Point[TOTAL_BNC_INPUTS];
  /**
   * Working copy that the popup menu edits and UpdateInterface draws; it is thrown away if the
   * dialog is cancelled.
   */
  Point[] InputMapToShow=new Point[TOTAL_BNC_INPUTS];

  JLabel[] GroupAssignLabels=new JLabel[TOTAL_BNC_INPUTS];
  JLabel[] HintLabels=new JLabel[TOTAL_BNC_INPUTS];
  JButton[] BNCButtons=new JButton[TOTAL_BNC_INPUTS];

  ImageIcon[] BNCBtnSkins=new ImageIcon[4];
  /**
   * Set on each ShowSetupDialog call; while it is false, clicks and the hand cursor do nothing.
   */
  boolean fEditAllowed;

  /**
   * Content of the option dialog, built once and reused on every ShowSetupDialog call.
   */
  JPanel ContPanel;

  /**
   * Builds the five rows once and starts every connector as OFF with number 0.
   */
  VideoInputMapper(String resourceDir) {
    // Each skin is stored at its group ID so that UpdateInterface can pick it with the connector's
    // x.
    BNCBtnSkins[GROUP_OFF_ID]=new ImageIcon(ResourceManager.GetResource(resourceDir,"xls_vmap_off.gif"));
    BNCBtnSkins[GROUP_COMPOSITE_ID]=new ImageIcon(ResourceManager.GetResource(resourceDir,"xls_vmap_comp.gif"));
    BNCBtnSkins[GROUP_SVIDEO_ID]=new ImageIcon(ResourceManager.GetResource(resourceDir,"xls_vmap_svideo.gif"));
    BNCBtnSkins[GROUP_COMPONENT_ID]=new ImageIcon(ResourceManager.GetResource(resourceDir,"xls_vmap_cmpnt.gif"));

    ContPanel=new JPanel(new BorderLayout());
    JPanel MainPanel=new JPanel(new GridBagLayout());

    Box BottomBox=Box.createHorizontalBox();

    JPanel ConnectorNumsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,17,0));
    JPanel BNCcPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,11,0));
    JPanel AssignLabelsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,24,15));
    JPanel HintLabelsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,23,5));

    for(int cycle=0;cycle<TOTAL_BNC_INPUTS;cycle++) {
      InputMap[cycle]=new Point(GROUP_OFF_ID,0);
      InputMapToShow[cycle]=new Point(GROUP_OFF_ID,0);

      BNCButtons[cycle]=new JButton();
      BNCButtons[cycle].setMargin(new Insets(0,0,0,0));
      BNCButtons[cycle].setFocusable(false);
      BNCButtons[cycle].setContentAreaFilled(false);
      BNCButtons[cycle].setIcon(BNCBtnSkins[GROUP_OFF_ID]);
      BNCButtons[cycle].setPressedIcon(BNCBtnSkins[GROUP_OFF_ID]);
      BNCButtons[cycle].setSelectedIcon(BNCBtnSkins[GROUP_OFF_ID]);
      BNCButtons[cycle].setBorderPainted(false);
      // Every button is fixed to the OFF skin's size, so the button size stays the same when its
      // skin changes.
      BNCButtons[cycle].setPreferredSize(new Dimension(BNCBtnSkins[GROUP_OFF_ID].getIconWidth(),
                                                       BNCBtnSkins[GROUP_OFF_ID].getIconHeight()));
      BNCButtons[cycle].setMinimumSize(BNCButtons[cycle].getPreferredSize());
      BNCButtons[cycle].setMaximumSize(BNCButtons[cycle].getPreferredSize());
      // The name holds the 1-based connector number, which actionPerformed, the hover adapter and
      // ConnectorAssignmentManager parse back.
      BNCButtons[cycle].setName(String.valueOf(cycle+1));
      BNCButtons[cycle].addActionListener(this);
      BNCButtons[cycle].addMouseListener(new HoverMouseAdapter());

      GroupAssignLabels[cycle]=new JLabel();
      GroupAssignLabels[cycle].setHorizontalAlignment(SwingConstants.CENTER);
      GroupAssignLabels[cycle].setOpaque(true);
      GroupAssignLabels[cycle].setPreferredSize(new Dimension(17,15));
      GroupAssignLabels[cycle].setMinimumSize(GroupAssignLabels[cycle].getPreferredSize());
      GroupAssignLabels[cycle].setMaximumSize(GroupAssignLabels[cycle].getPreferredSize());

      HintLabels[cycle]=new JLabel();
      HintLabels[cycle].setHorizontalAlignment(SwingConstants.CENTER);
      HintLabels[cycle].setPreferredSize(new Dimension(18,15));
      HintLabels[cycle].setMinimumSize(HintLabels[cycle].getPreferredSize());
      HintLabels[cycle].setMaximumSize(HintLabels[cycle].getPreferredSize());
      HintLabels[cycle].setForeground(new Color(8,40,132));
      HintLabels[cycle].setFont(HintLabels[cycle].getFont().deriveFont(Font.BOLD));

      AssignLabelsPanel.add(GroupAssignLabels[cycle]);
      BNCcPanel.add(BNCButtons[cycle]);

      JLabel ConnNum=new JLabel(String.valueOf(cycle+1));
      ConnNum.setHorizontalAlignment(SwingConstants.CENTER);
      ConnNum.setPreferredSize(new Dimension(24,16));
      ConnNum.setMinimumSize(ConnNum.getPreferredSize());
      ConnNum.setMaximumSize(ConnNum.getPreferredSize());
      ConnectorNumsPanel.add(ConnNum);
      HintLabelsPanel.add(HintLabels[cycle]);
    }

    BottomBox.add(Box.createHorizontalStrut(10));
    BottomBox.add(GetDescLabel(ASSGN_LABEL_COLORS[GROUP_COMPOSITE_ID]));
    BottomBox.add(Box.createHorizontalStrut(3));
    BottomBox.add(new JLabel("COMPOSITE"));

    BottomBox.add(Box.createHorizontalStrut(10));
    BottomBox.add(GetDescLabel(ASSGN_LABEL_COLORS[GROUP_SVIDEO_ID]));
    BottomBox.add(Box.createHorizontalStrut(3));
    BottomBox.add(new JLabel("SVIDEO"));

    BottomBox.add(Box.createHorizontalStrut(10));
    BottomBox.add(GetDescLabel(ASSGN_LABEL_COLORS[GROUP_COMPONENT_ID]));
    BottomBox.add(Box.createHorizontalStrut(3));
    BottomBox.add(new JLabel("COMPONENT"));

    BottomBox.add(Box.createHorizontalGlue());

    // Rows from top to bottom are group labels, connector buttons, connector numbers, hints and
    // the legend; each row stretches horizontally but gets no extra height.
    MainPanel.add(AssignLabelsPanel,new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,
                                                           GridBagConstraints.BOTH,
                                                           new Insets(0,0,0,0),0,0));
    MainPanel.add(BNCcPanel,new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0,0,0,0),0,0));
    MainPanel.add(ConnectorNumsPanel,new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.CENTER,
                                                            GridBagConstraints.BOTH,
                                                            new Insets(0,0,0,0),0,0));
    MainPanel.add(HintLabelsPanel,new GridBagConstraints(0,3,1,1,1,0,GridBagConstraints.CENTER,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(0,0,0,0),0,0));

    MainPanel.add(BottomBox,new GridBagConstraints(0,4,1,1,1,0,GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(15,0,5,0),0,0));

    MainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103,101,98),new Color(148,145,140)),BorderFactory.createEmptyBorder(5,5,5,5)));
    ContPanel.add(MainPanel,BorderLayout.NORTH);

    // Paints the all-OFF starting state; fEditAllowed is cleared afterwards, so no click acts
    // until ShowSetupDialog enables editing.
    UpdateInterface();

    fEditAllowed=false;
  }

  /**
   * Makes a 10 by 10 pixel colour swatch with a black border for the legend.
   */
  private JLabel GetDescLabel(Color color) {
    JLabel label=new JLabel();
    label.setOpaque(true);
    label.setBackground(color);
    label.setBorder(new LineBorder(Color.BLACK, 1));
    label.setPreferredSize(new Dimension(10,10));
    label.setMinimumSize(label.getPreferredSize());
    label.setMaximumSize(label.getPreferredSize());
    return label;
  }

  /**
   * Keeps the given array itself as InputMap and refreshes the working copy from it; a null
   * argument is ignored. The array should have no more than TOTAL_BNC_INPUTS entries, since each
   * one is copied into InputMapToShow. With fewer entries, the remaining working entries keep
   * their old values.
   */
  public void SetInputMap(Point[] inmap) {
    if (inmap!=null) {
      InputMap=inmap;
    for(int cycle=0;cycle<InputMap.length;cycle++)
      InputMapToShow[cycle]=new Point(InputMap[cycle]);
      UpdateInterface();
    }
  }

  /**
   * Returns a fresh copy of the confirmed map, or null when the dialog was view-only or cancelled.
   * The working copy is reloaded from InputMap first, so edits left over from an earlier cancelled
   * dialog are dropped.
   */
  public Point[] ShowSetupDialog(java.awt.Component parent, boolean fAllowEdit) {
    Point[] ret=null;
    fEditAllowed=fAllowEdit;

    for(int cycle=0;cycle<InputMap.length;cycle++)
      InputMapToShow[cycle]=new Point(InputMap[cycle]);
    UpdateInterface();

    if (fAllowEdit) {
      // Blocks until the user closes the dialog; only OK commits the working copy.
      if (JOptionPane.showConfirmDialog(parent,ContPanel," Input Video Map",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE)==JOptionPane.OK_OPTION) {
        ret=new Point[InputMap.length];
        for(int cycle=0;cycle<InputMap.length;cycle++) {
          // InputMap and the returned array get separate Point objects, so later edits to one do
          // not reach the other.
          InputMap[cycle]=new Point(InputMapToShow[cycle]);
          ret[cycle]=new Point(InputMapToShow[cycle]);
        }
      }
    }
    else
      JOptionPane.showMessageDialog(parent,ContPanel," Input Video Map",JOptionPane.PLAIN_MESSAGE);

    return ret;
  }

  /**
   * Redraws every connector from InputMapToShow: the skin comes from the group ID, the label shows
   * the number on the group colour, and the hint comes from the connector's place in its group.
   */
  private void UpdateInterface() {
    // These phases run along the whole row and are never reset by other groups, so hints line up
    // only when every pair and triplet is complete. The popup handler's cleanup keeps that true
    // for its own edits. Example: S-Video on connectors 1-2 and component on 3-5 give Y, C, Y, Pb,
    // Pr.
    int svidphs=0;
    int componentphs=0;

    // A group ID outside 0..3 ends the loop with an exception; the message is printed and the
    // later connectors keep their previous look.
    try {
      for (int cycle=0; cycle<TOTAL_BNC_INPUTS; cycle++) {
        BNCButtons[cycle].setIcon(BNCBtnSkins[InputMapToShow[cycle].x]);
        BNCButtons[cycle].setPressedIcon(BNCBtnSkins[InputMapToShow[cycle].x]);
        BNCButtons[cycle].setSelectedIcon(BNCBtnSkins[InputMapToShow[cycle].x]);

        if (InputMapToShow[cycle].x==GROUP_OFF_ID) {
          // An OFF connector's label blends into the panel and shows no number.
          GroupAssignLabels[cycle].setBackground(ContPanel.getBackground());
          GroupAssignLabels[cycle].setText(null);
          GroupAssignLabels[cycle].setBorder(null);
        }
        else {
          GroupAssignLabels[cycle].setText(String.valueOf(InputMapToShow[cycle].y));
          GroupAssignLabels[cycle].setBackground(ASSGN_LABEL_COLORS[InputMapToShow[cycle].x]);
          GroupAssignLabels[cycle].setBorder(new LineBorder(Color.BLACK, 1));
        }

        if (InputMapToShow[cycle].x==GROUP_OFF_ID || InputMapToShow[cycle].x==GROUP_COMPOSITE_ID)
          HintLabels[cycle].setText(null);
        else if (InputMapToShow[cycle].x==GROUP_SVIDEO_ID) {
          if (svidphs==0) {
            HintLabels[cycle].setText("Y");
            svidphs=1;
          }
          else {
            HintLabels[cycle].setText("C");
            svidphs=0;
          }
        }
        else if (InputMapToShow[cycle].x==GROUP_COMPONENT_ID) {
          switch (componentphs) {
            case 0:
              HintLabels[cycle].setText("Y");
              componentphs++;
              break;
            case 1:
              HintLabels[cycle].setText("Pb");
              componentphs++;
              break;
            case 2:
              HintLabels[cycle].setText("Pr");
              componentphs=0;
              break;
          }
        }
        else
          throw new Exception("Invalid group ID");
      }
    }
    catch (Exception e) {
      System.out.println("Error when rendering input mapping panel: "+e.getMessage());
    }
  }

  /**
   * Takes a 1-based connector number. A click is refused only on the second or third connector of
   * an S-Video or component group, which is recognised by a left neighbour with the same group ID
   * and the same number. Example: component group 1 on connectors 3-5 allows 3 and refuses 4 and
   * 5. S-Video group 1 on 1-2 and group 2 on 3-4 allow 1 and 3.
   */
  private boolean IsClickAllowed(int connnum) {
    boolean ret=false;
    connnum--;

    if (InputMapToShow[connnum].x==GROUP_COMPONENT_ID) {
      if (connnum-1>=0) {
        if (InputMapToShow[connnum-1].x!=GROUP_COMPONENT_ID)
          ret=true;
        else
          if (InputMapToShow[connnum-1].y!=InputMapToShow[connnum].y)
            ret=true;
      }
      else
        ret=true;
    }
    else
        if (InputMapToShow[connnum].x==GROUP_SVIDEO_ID) {
          if (connnum-1>=0) {
            if (InputMapToShow[connnum-1].x!=GROUP_SVIDEO_ID)
              ret=true;
            else
              if (InputMapToShow[connnum-1].y!=InputMapToShow[connnum].y)
                ret=true;
          }
          else
            ret=true;
        }
        else
          ret=true;

    return ret;
  }

  /**
   * Handles clicks on the connector buttons; each allowed click builds a new popup for that
   * connector.
   */
  public void actionPerformed(ActionEvent event) {
    if (fEditAllowed) {
      JButton btn=(JButton)event.getSource();
      if (IsClickAllowed(Integer.parseInt(btn.getName())))
        new ConnectorAssignmentManager(btn);
    }
  }

  /**
   * Shows a hand cursor over connectors that a click would act on; leaving a button always
   * restores the default cursor, even when editing is off.
   */
  class HoverMouseAdapter extends MouseAdapter {
    @Override
    public void mouseEntered(MouseEvent e) {
      if (fEditAllowed) {
        JButton btn=(JButton)e.getSource();
        if (IsClickAllowed(Integer.parseInt(btn.getName())))
          btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {
      Component cmp=(Component)e.getSource();
      cmp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Lives for one popup: it records the clicked connector and its group when opened, then applies
   * a menu choice to the working copy.
   */
  class ConnectorAssignmentManager implements ActionListener {
    JRadioButtonMenuItem OFFRBtn,CompRBtn,SvidRBtn,CmpntRBtn;
    /**
     * ConNum is 1-based, so ConNum-1 indexes the clicked connector and ConNum indexes the one
     * after it.
     */
    int ConNum,CurSel;

    ConnectorAssignmentManager(JButton button) {
      ConNum=Integer.parseInt(button.getName());
      CurSel=InputMapToShow[ConNum-1].x;

      JPopupMenu menu=new JPopupMenu("Connector: "+ConNum);
      OFFRBtn=new JRadioButtonMenuItem("OFF",CurSel==GROUP_OFF_ID);
      CompRBtn=new JRadioButtonMenuItem("COMPOSITE",CurSel==GROUP_COMPOSITE_ID);
      SvidRBtn=new JRadioButtonMenuItem("SVIDEO",CurSel==GROUP_SVIDEO_ID);
      CmpntRBtn=new JRadioButtonMenuItem("COMPONENT",CurSel==GROUP_COMPONENT_ID);

      menu.add(OFFRBtn);
      menu.add(CompRBtn);
      // S-Video needs one following connector and component needs two, so those items are left out
      // near the end of the row.
      if (ConNum<=15)
        menu.add(SvidRBtn);
      if (ConNum<=14)
        menu.add(CmpntRBtn);

      OFFRBtn.addActionListener(this);
      CompRBtn.addActionListener(this);
      SvidRBtn.addActionListener(this);
      CmpntRBtn.addActionListener(this);

      // Each item's name holds its group ID, which the handler parses back.
      OFFRBtn.setName(String.valueOf(GROUP_OFF_ID));
      CompRBtn.setName(String.valueOf(GROUP_COMPOSITE_ID));
      SvidRBtn.setName(String.valueOf(GROUP_SVIDEO_ID));
      CmpntRBtn.setName(String.valueOf(GROUP_COMPONENT_ID));

      menu.show(button,12,12);
    }

    public void actionPerformed(ActionEvent event) {
      JRadioButtonMenuItem btn=(JRadioButtonMenuItem)event.getSource();
      int LabelResetCntr=0;

      int val=Integer.parseInt(btn.getName());

      // Choosing the current group changes nothing.
      if (val==CurSel)
        return;

      InputMapToShow[ConNum-1].x=val;

      // Clicks only reach a group's first connector, so the connectors after it are adjusted.
      // Leaving S-Video or component frees the partner connectors. Taking a multi-connector group
      // claims the partners even if they belonged to another group; the loops below switch off
      // that group's leftovers.
      switch (val) {
        case GROUP_OFF_ID:
        case GROUP_COMPOSITE_ID:
          if (CurSel==GROUP_SVIDEO_ID)
            InputMapToShow[ConNum].x=GROUP_OFF_ID;

          if (CurSel==GROUP_COMPONENT_ID)
            InputMapToShow[ConNum+1].x=InputMapToShow[ConNum].x=GROUP_OFF_ID;
          break;
          
        case GROUP_SVIDEO_ID:
          InputMapToShow[ConNum].x=GROUP_SVIDEO_ID;
          if (CurSel==GROUP_COMPONENT_ID) {
            // Component had two partners; S-Video keeps the first and frees the second.
            if (ConNum+1<InputMapToShow.length)
              InputMapToShow[ConNum+1].x=GROUP_OFF_ID;
          }
          break;
         
        case GROUP_COMPONENT_ID:
          InputMapToShow[ConNum].x=InputMapToShow[ConNum+1].x=GROUP_COMPONENT_ID;
          break;
      }

      // Switch off incomplete S-Video pairs; the index past the end ends the last sequence
      for (int cycle=0; cycle<=InputMapToShow.length; cycle++) {
        // LabelResetCntr counts the S-Video connectors in the current run, modulo 2. A non-S-Video
        // connector jumps to the catch through the thrown exception, where an odd count means the
        // run's last connector has no partner. Example: S-Video on indexes 0-2 followed by
        // composite gives counts 1, 0, 1, so index 2 is switched off.
        try {
          if (InputMapToShow[cycle].x==GROUP_SVIDEO_ID) {
            LabelResetCntr++;

            if (LabelResetCntr==2)
              LabelResetCntr=0;
          }
          else
            throw new Exception();
        } catch (Exception e) {
          if (LabelResetCntr==1) {
            InputMapToShow[cycle-1].x=GROUP_OFF_ID;
            LabelResetCntr=0;
          }
        }
      }

      // Switch off incomplete component triplets
      for (int cycle=0; cycle<=InputMapToShow.length; cycle++) {
        // Same scheme, with runs counted modulo 3. At a run's end the catch switches off the one
        // or two trailing connectors that do not fill a triplet and returns the counter to 0.
        // Example: component on indexes 0-3 followed by OFF gives counts 1, 2, 0, 1, so index 3 is
        // switched off. The counter enters this loop at 0, since the first loop's final index
        // clears any odd count.
        try {
          if (InputMapToShow[cycle].x==GROUP_COMPONENT_ID) {
            LabelResetCntr++;

            if (LabelResetCntr==3)
              LabelResetCntr=0;
          }
          else
            throw new Exception();
        } catch (Exception e) { for (;LabelResetCntr>0;LabelResetCntr--) InputMapToShow[cycle-LabelResetCntr].x=GROUP_OFF_ID; }
      }

      // Number the groups of each signal type
      LabelResetCntr=0;
      int SvidLblsCntr=0;
      int SvidLblsPhs=0;
      int CompLblsCntr=0;
      int CompLblsPhs=0;

      // Example: composite, S-Video, S-Video, composite get numbers 1, 1, 1, 2, because each type
      // counts from 1 on its own. OFF connectors keep their old y, which UpdateInterface ignores.
      for(int cycle=0; cycle<InputMapToShow.length; cycle++) {
        if (InputMapToShow[cycle].x==GROUP_COMPOSITE_ID) {
          LabelResetCntr++;
          InputMapToShow[cycle].y=LabelResetCntr;
        }
        else
          if (InputMapToShow[cycle].x==GROUP_SVIDEO_ID) {
            if (SvidLblsPhs==0) {
              SvidLblsCntr++;
              InputMapToShow[cycle].y=SvidLblsCntr;
              SvidLblsPhs++;
            }
            else {
              InputMapToShow[cycle].y=SvidLblsCntr;
              SvidLblsPhs=0;
            }
          }
          else
            if (InputMapToShow[cycle].x==GROUP_COMPONENT_ID) {
              // Phase 0 starts a new triplet number and falls through to share the assignment with
              // phase 1.
              switch (CompLblsPhs) {
                case 0:
                  CompLblsCntr++;
                  // falls through
                case 1:
                  InputMapToShow[cycle].y=CompLblsCntr;
                  CompLblsPhs++;
                  break;
                case 2:
                  InputMapToShow[cycle].y=CompLblsCntr;
                  CompLblsPhs=0;
                  break;
              }
            }
      }

      // Changes stay in InputMapToShow until the dialog is confirmed.
      UpdateInterface();
    }
  }

}
