/*
 * Builds a Swing panel that lines up the exposed native windows of several wall-processor regions,
 * one row per region, with rows of toggle buttons between them that mark a window column as
 * global. The constructor reads each region's configuration and creates the labels and buttons. It
 * enables only columns where every region exposes the same native window, lays out the grid, then
 * calls UpdateWindowLineup. UpdateWindowLineup numbers the virtual windows and rebuilds
 * WindowBindingVector, which GetWindowBindingMap returns. SetWindowBindingMap turns such entries
 * back into button states, and actionPerformed keeps each column's buttons in step.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

class SuperWallWindowMapper implements ActionListener
 {
 /**
  * Panel background; it also fills the disabled-button icon, so disabled binding buttons show only
  * this color.
  */
 static final Color BckgMainColor = new Color(236,233,216);
 
 /**
  * Stays null unless a region reports a product id other than 11; then the constructor returns
  * before building buttons or the panel.
  */
 String ConfigErrorStr = null;
 
 /**
  * One array per region, one label per exposed native window in ascending order; each label's name
  * is that native window number.
  */
 JLabel[][] NativeWindowLabels; 
 /**
  * Parallel to NativeWindowLabels; each name is the 1-based region number and the text is the
  * virtual number set by UpdateWindowLineup.
  */
 JLabel[][] VirtualWindowLabels;
 
 /**
  * Rows are region count minus one, one per gap between region rows; columns match the widest
  * region; each name is "row column".
  */
 JToggleButton[][] BindingButtons;
 
 JPanel LineupContPanel; 
 
 /**
  * Region with the most exposed windows, the first one on a tie; its columns drive the binding
  * check, parsing and numbering.
  */
 int MaxNatInd;
 
 /**
  * Entries "regionNumber nativeWindow G|R", rebuilt on every UpdateWindowLineup call.
  */
 Vector<String>   WindowBindingVector;
 
 private boolean  fEditEnabled;
 

 
 SuperWallWindowMapper(TCmdProcessor pCmdProc, String[] ipadrbuf, String ImgPath)
  {
  ProductConfiguration[] ProdConfigBuffer = new ProductConfiguration[ipadrbuf.length];  
  
  NativeWindowLabels  = new JLabel[ipadrbuf.length][];
  VirtualWindowLabels = new JLabel[ipadrbuf.length][];
  
  WindowBindingVector = new Vector<String>();

  fEditEnabled = true;
  
  for ( int i = 0; i < ipadrbuf.length; i++ )
   {
   ProdConfigBuffer[i] = new ProductConfiguration();                 
   }
   
  int maxnatwcnt = 0;
  
  MaxNatInd = 0;
  
  for ( int i = 0; i < ipadrbuf.length; i++ )
   {
   WallView.GetProductConfiguration(pCmdProc, ipadrbuf[i], ProdConfigBuffer[i]);
  
   if ( ProdConfigBuffer[i].ProductID != 11 )
    {
    ConfigErrorStr = "Unknown or unsupported media wall processor at: " +
                     ipadrbuf[i] + " , " + ProdConfigBuffer[i].ProductFaceName;
    // Later regions keep null label arrays; the check after the loop returns before they are read.
    break;
    }
    
   int expwincnt = 0;
                  	
   for ( int j = 1; j <= ProdConfigBuffer[i].TotalWindows; j++ )
    {
    if ( ProdConfigBuffer[i].IsWindowExposed(j) )
     expwincnt++;
    }
       	
   if ( expwincnt > maxnatwcnt )
    {
    maxnatwcnt = expwincnt;
    MaxNatInd = i;
    }
    	
   int k = 0;
        
   NativeWindowLabels[i] = new JLabel[expwincnt];
   VirtualWindowLabels[i] = new JLabel[expwincnt];
       	
   for ( int j = 1; j <= ProdConfigBuffer[i].TotalWindows; j++ )
    {	
    if ( ProdConfigBuffer[i].IsWindowExposed(j) )
     {
     // Native windows are numbered from 1, so the icon and name use j while k packs exposed ones
     // densely: exposed windows 1, 3, 4 land at k = 0, 1, 2.
     NativeWindowLabels[i][k] = new JLabel(new ImageIcon(ResourceManager.GetResource(ImgPath, "wsel_" + String.valueOf(j) + "_unp.gif")));
     NativeWindowLabels[i][k].setName(String.valueOf(j));
              
     VirtualWindowLabels[i][k] = new JLabel();
     VirtualWindowLabels[i][k].setHorizontalAlignment(SwingConstants.LEFT);
     VirtualWindowLabels[i][k].setPreferredSize(new Dimension(20,21));
     VirtualWindowLabels[i][k].setMinimumSize(VirtualWindowLabels[i][k].getPreferredSize());
     VirtualWindowLabels[i][k].setMaximumSize(VirtualWindowLabels[i][k].getPreferredSize());
     VirtualWindowLabels[i][k].setForeground(Color.BLUE);
     VirtualWindowLabels[i][k].setBackground(BckgMainColor);
     VirtualWindowLabels[i][k].setFont(new Font("SansSerif",Font.PLAIN,10));               	
     VirtualWindowLabels[i][k].setName(String.valueOf(i+1));
     k++;
     }
     	
    }
       	
   }
    
  if ( ConfigErrorStr != null )
   return;
  
  ImageIcon icnimg = new ImageIcon(ResourceManager.GetResource(ImgPath, "inpbind_off.gif"));
  ImageIcon prsdicnimg = new ImageIcon(ResourceManager.GetResource(ImgPath, "inpbind_on.gif"));
    
  // Blank image the size of the off icon, used as the disabled icon so disabled buttons keep their
  // space but look empty.
  BufferedImage dslbbufimg = new BufferedImage(icnimg.getIconWidth(), icnimg.getIconHeight(), BufferedImage.TYPE_INT_RGB);
              
  Graphics2D gt = dslbbufimg.createGraphics();

  gt.setPaint(BckgMainColor);

  gt.fillRect(0, 0, dslbbufimg.getWidth(), dslbbufimg.getHeight()); 
    
  ImageIcon dslbimg = new ImageIcon(dslbbufimg);
  
  // Three regions give two button rows, each placed between two region rows in the grid.
  BindingButtons = new JToggleButton[ipadrbuf.length - 1][maxnatwcnt];
       
  for ( int i = 0; i < BindingButtons.length; i++ )
   for ( int j = 0; j < maxnatwcnt; j++ )
    {
    BindingButtons[i][j] = new JToggleButton();
        
    BindingButtons[i][j].setMargin(new Insets(0,0,0,0));
      
    BindingButtons[i][j].setFocusable(false);
      
    BindingButtons[i][j].setContentAreaFilled(false);
        
    BindingButtons[i][j].setIcon(icnimg);
    BindingButtons[i][j].setPressedIcon(prsdicnimg);
    BindingButtons[i][j].setSelectedIcon(prsdicnimg);
    BindingButtons[i][j].setDisabledIcon(dslbimg);
     
    BindingButtons[i][j].setBorderPainted(false);
        	
    BindingButtons[i][j].setPreferredSize(new Dimension(icnimg.getIconWidth(),icnimg.getIconHeight()));
    BindingButtons[i][j].setMinimumSize(BindingButtons[i][j].getPreferredSize());
    BindingButtons[i][j].setMaximumSize(BindingButtons[i][j].getPreferredSize());
    BindingButtons[i][j].setName(i + " " + j);
    BindingButtons[i][j].addActionListener(this);
    BindingButtons[i][j].addMouseListener(new BindBtnMouseAdapter());
        		
        
    // Every button starts disabled; the check below enables whole columns.
    BindingButtons[i][j].setEnabled(false);
      
    }
              
  // a column can be bound only if every region exposes the same native window at that position
  for ( int i = 0; i < NativeWindowLabels[MaxNatInd].length; i++ )
   {
   boolean fBindOk = true;
          	
   for ( int j = 0; j < NativeWindowLabels.length; j++ )
    {
    try
     {
     if ( j == MaxNatInd )
      continue;
              		
     if ( NativeWindowLabels[MaxNatInd][i].getName().equals(NativeWindowLabels[j][i].getName()) )
      continue;
    
     fBindOk = false;
     break;             		
     }
    catch (Exception e)
     {
     fBindOk = false;
     break;
     }               	
    }
              	
   if ( !fBindOk )
    continue;
              	
   for ( int k = 0; k < BindingButtons.length; k++ )
    {
    BindingButtons[k][i].setEnabled(true);
    }
              	
   }
       
  // Rows alternate region, buttons, region, so n regions need 2n-1 rows; fbndpnl flips each pass
  // to pick the kind.
  JPanel innercontpanel = new JPanel(new GridLayout(2*ipadrbuf.length - 1, 1, 0, 0));
        
  innercontpanel.setOpaque(false);
        
  boolean fbndpnl = false;
  int natwind = 0;
  int bndbtnind = 0;
                        		
  // Virtual label width (20), added as a strut after each button to mirror the label pairs above;
  // region 0 must expose at least one window.
  int ltgp = VirtualWindowLabels[0][0].getPreferredSize().width; 
                
  for ( int i = 0; i < 2*ipadrbuf.length - 1; i++ )
   {
        	
   JPanel ltpanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
                		
   if ( !fbndpnl )
    {
    for ( int j = 0; j < NativeWindowLabels[natwind].length; j++)
     { 
     ltpanel.add(NativeWindowLabels[natwind][j]);
     ltpanel.add(VirtualWindowLabels[natwind][j]);                 		
     }
                		
    natwind++;
    }
   else
    {	
    for ( int j = 0; j < BindingButtons[bndbtnind].length; j++)
     { 
     ltpanel.add(BindingButtons[bndbtnind][j]);
     ltpanel.add(Box.createHorizontalStrut(ltgp));                 		
     }
                		
    bndbtnind++;
    }
           		
   fbndpnl = !fbndpnl;
          
   ltpanel.setOpaque(false);
           
   innercontpanel.add(ltpanel);    		
   }
        
  JPanel westpanel = new JPanel(new GridBagLayout());
        
  westpanel.setOpaque(false);
        
  for ( int i = 0; i < NativeWindowLabels.length; i++ )
   {
   // A 32-pixel bottom inset spaces the region captions apart; the last needs none.
   int vgap = 32;
                
   if ( i == (NativeWindowLabels.length - 1) )
    vgap = 0;
              
   westpanel.add(new JLabel("Region " + (i+1)),
                 new GridBagConstraints(0,i,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,vgap,5),0,0));
   }
        
  LineupContPanel = new JPanel(new BorderLayout());
        
  LineupContPanel.setBackground(BckgMainColor);
        
  LineupContPanel.add(innercontpanel, BorderLayout.CENTER);
  LineupContPanel.add(westpanel, BorderLayout.WEST);
      
  LineupContPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                               BorderFactory.createEmptyBorder(20,10,20,10)));
  // Sets the initial numbering and map, with every column regional since no button is selected
  // yet.
  UpdateWindowLineup();
  
  }	
 
 public void SetChangesAllowed(boolean flag)
  {
  // When false, actionPerformed reverts clicks and the mouse adapter leaves the cursor alone.
  fEditEnabled = flag;
  
  }
 
 public JPanel GetMapperPanel()
  {
  return LineupContPanel;
    
  }
 
 /**
  * Returns the JOptionPane result; with a description, LineupContPanel is moved into a wrapper,
  * since Swing removes a component from its old parent when added elsewhere.
  */
 public int ShowSetupDialog(Component owner, String DlgTitle, String DlgDesc)
  {
  if ( DlgDesc == null )
   return JOptionPane.showConfirmDialog(owner, LineupContPanel, DlgTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
   
  JPanel northpnl = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
  
  northpnl.add(new JLabel(DlgDesc));
  
  JPanel cntrpnl = new JPanel(new BorderLayout());
  
  cntrpnl.add(northpnl, BorderLayout.NORTH);
  cntrpnl.add(LineupContPanel, BorderLayout.CENTER);
    
  return JOptionPane.showConfirmDialog(owner, cntrpnl, DlgTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
  
  }
 
 public String[] GetWindowBindingMap()
  {
  return WindowBindingVector.toArray(new String[WindowBindingVector.size()]);
  
  }
 
 /**
  * Only "G" entries change state, selecting every row of the column whose native window in the
  * widest region matches the second token.
  */
 public boolean SetWindowBindingMap(String[] winbmap)
	{
	try
	 {
	 for ( int i = 0; i < BindingButtons.length; i++ )
		{
		for ( int j = 0; j < BindingButtons[i].length; j++ )
		 {
	   // Selections are cleared first, so columns absent from winbmap end up regional.
	   BindingButtons[i][j].setSelected(false);
		 }
		}
	
	 for ( int i = 0; i < winbmap.length; i++ )
		{
		StringTokenizer stkn = new StringTokenizer(winbmap[i]," ");
		
		stkn.nextToken(); // just skip virtual window Id
		
		String natwinstr = stkn.nextToken();
		
		int btnindex = 0;
		
		for ( int c = 0; c < NativeWindowLabels[MaxNatInd].length; c++ )
		 {
		 if ( NativeWindowLabels[MaxNatInd][c].getName().equals(natwinstr) )
		  {
		  // btnindex is 1-based so 0 means no match; a "G" entry for an unmatched window then
		  // indexes -1, throws, and the method returns false without refreshing the lineup.
		  btnindex = c + 1;
		  break;
		  }
		 }
		
		String wintypestr = stkn.nextToken();
		
		if ( wintypestr.equals("G") )
		 {
		 for ( int k = 0; k < BindingButtons.length; k++ )
		  {
		  BindingButtons[k][btnindex-1].setSelected(true);
		  }
		 }
		
		}
	
	 // setSelected fires no action event, so the numbering is refreshed here.
	 UpdateWindowLineup();
	
	 }
	catch (Exception e)
	 {
	 return false;
	 }
	
	return true;
	}
 
 // a global column shares one virtual window number across all regions,
 // otherwise each region gets its own number
 private void UpdateWindowLineup()
  {
  // Two regions of three windows with only column 0 global: column 0 shows 1 in both, column 1
  // shows 2 and 3, column 2 shows 4 and 5, giving five entries.
  int curvirwin = 1;
  int lastvirwin = 0;
	  
  WindowBindingVector.clear();
	  	
  for ( int j = 0; j < VirtualWindowLabels[MaxNatInd].length; j++ )
   {
   // Row 0 stands for the column because actionPerformed and SetWindowBindingMap set all rows
   // alike; disabled columns are never global.
   boolean fGlobal = BindingButtons[0][j].isEnabled() && BindingButtons[0][j].isSelected();
	 
   String wintype = "G";
	 
   if ( !fGlobal )
    wintype = "R";
	   
   for ( int k = 0; k < VirtualWindowLabels.length; k++ )
    {
    try
     {
     // A region shorter than column j throws here and is skipped, taking no number.
     VirtualWindowLabels[k][j].setText(String.valueOf(curvirwin));
   		           		     
     // In a global column only the first region adds an entry, because curvirwin changes only
     // after the region loop.
     if ( lastvirwin != curvirwin )
      {
    	WindowBindingVector.add(VirtualWindowLabels[k][j].getName() + " " +
        	                                 NativeWindowLabels[k][j].getName() + " " + wintype);
           	
      lastvirwin = curvirwin;
      }
           	       
    	if ( !fGlobal ) curvirwin++;
           	              	
      }
     catch (Exception e)
      {
      }
       
     }
        
    if ( fGlobal ) curvirwin++;
           
    }
    
  }
  
 
 @Override
 public void actionPerformed(ActionEvent e)
  {
  JToggleButton jtgb = (JToggleButton)e.getSource();
  
  if ( !fEditEnabled )
   {
   // The click has already flipped the button, so flipping it back undoes the edit.
   jtgb.setSelected(!jtgb.isSelected());
   
   return;
   }
  
  StringTokenizer stkn = new StringTokenizer(jtgb.getName()," ");
  
  stkn.nextToken(); // just skip button row index
  
  // Only the column matters: every enabled button in it takes the clicked button's new state.
  int j = Integer.parseInt(stkn.nextToken());
  
  boolean selaction = jtgb.isSelected();
  
  for ( int i = 0; i < BindingButtons.length; i++ )
   if ( BindingButtons[i][j].isEnabled() )
    {
    BindingButtons[i][j].setSelected(selaction);
    }
  
  UpdateWindowLineup();
  
  }


 /**
  * Shows a hand cursor over binding buttons while editing is allowed; otherwise neither handler
  * touches the cursor.
  */
 class BindBtnMouseAdapter extends MouseAdapter
  {
 
  @Override
  public void mouseEntered(MouseEvent event)
   {
   if ( !fEditEnabled )
    return;
   
   ((Component)event.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  	  
   }
  
  @Override
  public void mouseExited(MouseEvent event)
   {
   if ( !fEditEnabled )
    return;
  	 
   ((Component)event.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }	
   
  }
 
 }; // end of class SuperWallWindowMapper
