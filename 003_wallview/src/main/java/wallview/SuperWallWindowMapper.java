/*
 * Builds a Swing setup panel for a super wall spanning several video wall processors, where the
 * user marks which exposed native windows are bound across all regions. The constructor reads each
 * processor's configuration. It creates one icon label and one numbering label per exposed window,
 * plus a grid of toggle buttons with one row between each pair of regions and one column per
 * window slot. Pressing a button selects its whole column, and UpdateWindowLineup then renumbers
 * the virtual window labels and rebuilds WindowBindingVector. GetWindowBindingMap returns that
 * vector and SetWindowBindingMap restores it, while ShowSetupDialog wraps the panel in an
 * OK/Cancel dialog.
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

//-------------------------------------------
// Class to manage setup of super wall - mapping and exposing
// native windows to virtual screen
//-------------------------------------------

class SuperWallWindowMapper implements ActionListener
    {   

    static final Color BckgMainColor=new Color(0xECE9D8);           // background color for the whole wall view component
    
    /**
     * Per region (outer index, in VideoWalls order), the exposed native windows in ascending
     * window number; each label's name holds that window number.
     */
    JLabel NativeWindowLabels[][];
    /**
     * Parallel to NativeWindowLabels; each label's name is its 1-based region number and its text
     * is the virtual window number assigned by UpdateWindowLineup.
     */
    JLabel VirtualWindowLabels[][];
    /**
     * One row fewer than there are regions and one column per window slot of the region with the
     * most exposed windows; the buttons of a column are kept at the same selection.
     */
    JToggleButton BindingButtons[][];
    
    JPanel LineupContPanel;                                 // container panel to layout all components
    /**
     * Set when a processor is rejected; the constructor then returns early without building the
     * panel.
     */
    String ConfigErrorStr=null;
    /**
     * Index of the region with the most exposed windows; on a tie the first such region wins
     * because the comparison is strict. Its label columns drive the column loops elsewhere.
     */
    int MaxNatInd;
    
    /**
     * Entries of the form "region nativeWindow G|R", one per virtual window number, rebuilt by
     * every UpdateWindowLineup call.
     */
    Vector<String>WindowBindingVector;
    

//------------------
// Constructor
//------------------    

    SuperWallWindowMapper(TCmdProcessor pCmdProcessor,String VideoWalls[],String ResFolder)
    {
        ProductConfiguration Configs[]=new ProductConfiguration[VideoWalls.length];
        NativeWindowLabels=new JLabel[VideoWalls.length][];
        VirtualWindowLabels=new JLabel[VideoWalls.length][];
        WindowBindingVector=new Vector<String>();
        // create array of configurations
        
        for(int ii=0;ii<VideoWalls.length;ii++)
            Configs[ii]=new ProductConfiguration();
        
        
        int MaxWindowCnt=0;         // max windows on all video walls
        MaxNatInd=0;
        
// check processor type - it should be media wall processor and fill out media wall array
        
        for(int ii=0;ii<VideoWalls.length;ii++)
            {
            WallView.GetProductConfiguration(pCmdProcessor,VideoWalls[ii],Configs[ii]);
            
            // Any product ID other than 11 stops construction here.
            if(Configs[ii].ProductID!=11)
                {
                ConfigErrorStr="Unknown or unsupported media wall processor at: " + VideoWalls[ii]+" , "+Configs[ii].ProductName;
                return;
                }
            
// determin max total windows            
            
            int Counter=0;
            // Window numbers are 1-based and run to TotalWindows; only exposed ones get labels, so
            // column jj of a region holds its jj-th exposed window, not window jj+1.
            for(int jj=1;jj<=Configs[ii].TotalWindows;jj++)
                if(Configs[ii].IsWindowExposed(jj)) Counter++;
                
            if(Counter>MaxWindowCnt)
                        {
                        MaxWindowCnt=Counter;
                        MaxNatInd=ii;
                        }   
            
            NativeWindowLabels[ii]=new JLabel[Counter];
            VirtualWindowLabels[ii]=new JLabel[Counter];
            Counter=0;
             
// loop through native windows - create labels and initialize them
             
            for(int jj=1;jj<=Configs[ii].TotalWindows;jj++)
                {
                if(!Configs[ii].IsWindowExposed(jj)) continue;
            
                NativeWindowLabels[ii][Counter]=new JLabel(new ImageIcon(ResourceManager.GetResource(ResFolder,"wsel_"+String.valueOf(jj)+"_unp.gif")));   
                NativeWindowLabels[ii][Counter].setName(String.valueOf(jj));
                    
                        
                VirtualWindowLabels[ii][Counter]=new JLabel();
                VirtualWindowLabels[ii][Counter].setHorizontalAlignment(SwingConstants.LEFT);
                VirtualWindowLabels[ii][Counter].setPreferredSize(new Dimension(15,21));
                VirtualWindowLabels[ii][Counter].setMinimumSize(VirtualWindowLabels[ii][Counter].getPreferredSize());
                VirtualWindowLabels[ii][Counter].setMaximumSize(VirtualWindowLabels[ii][Counter].getPreferredSize());
                VirtualWindowLabels[ii][Counter].setForeground(Color.BLUE);
                VirtualWindowLabels[ii][Counter].setBackground(BckgMainColor);
                VirtualWindowLabels[ii][Counter].setFont(new Font("SansSerif",Font.PLAIN,10));
                // Stored 1-based so it can go straight into a binding entry.
                VirtualWindowLabels[ii][Counter].setName(String.valueOf(ii+1));
                Counter++;
                }
            }
        
// create buttons
        
        ImageIcon EnabledIcon=new ImageIcon(ResourceManager.GetResource(ResFolder,"inpbind_off.gif")); 
        ImageIcon SelectedIcon=new ImageIcon(ResourceManager.GetResource(ResFolder,"inpbind_on.gif")); 

// disabled icon is a plain background-colored image
        BufferedImage buf=new BufferedImage(EnabledIcon.getIconWidth(),EnabledIcon.getIconHeight(),BufferedImage.TYPE_INT_RGB);
        Graphics2D gfx=buf.createGraphics();
        gfx.setPaint(BckgMainColor);
        gfx.fillRect(0,0,buf.getWidth(),buf.getHeight());
        ImageIcon DisabledIcon=new ImageIcon(buf);        
        
        // For N regions there are N-1 button rows, laid out between consecutive label rows.
        BindingButtons=new JToggleButton[VideoWalls.length-1][MaxWindowCnt];
        
        for(int ii=0;ii<BindingButtons.length;ii++)
            for(int jj=0;jj<MaxWindowCnt;jj++)
                {
                BindingButtons[ii][jj]=new JToggleButton();
                BindingButtons[ii][jj].setMargin(new Insets(0,0,0,0));
                BindingButtons[ii][jj].setFocusable(false);
                BindingButtons[ii][jj].setContentAreaFilled(false);
                BindingButtons[ii][jj].setIcon(EnabledIcon);
                BindingButtons[ii][jj].setPressedIcon(SelectedIcon);
                BindingButtons[ii][jj].setSelectedIcon(SelectedIcon);
                BindingButtons[ii][jj].setDisabledIcon(DisabledIcon);
                BindingButtons[ii][jj].setBorderPainted(false);
                BindingButtons[ii][jj].setPreferredSize(new Dimension(EnabledIcon.getIconWidth(),EnabledIcon.getIconHeight()));
                BindingButtons[ii][jj].setMinimumSize(BindingButtons[ii][jj].getPreferredSize());
                BindingButtons[ii][jj].setMaximumSize(BindingButtons[ii][jj].getPreferredSize());
                // Name is "row column" with 0-based numbers; actionPerformed parses the column
                // from the second token.
                BindingButtons[ii][jj].setName(String.valueOf(ii)+' '+String.valueOf(jj));
                BindingButtons[ii][jj].addActionListener(this);
                BindingButtons[ii][jj].addMouseListener(new BindBtnMouseAdapter());
                // All start disabled; only columns passing the check below are enabled.
                BindingButtons[ii][jj].setEnabled(false);
                }
            
// check and enable buttons
            
        for(int jj=0;jj<NativeWindowLabels[MaxNatInd].length;jj++)
            {
            // A column is bindable only if every region exposes the same window number at that
            // position. Example: regions exposing windows 1,2,4 and 1,2,3 enable columns 0 and 1
            // but not 2.
            boolean AllEqual=true;

            for(int ii=0;ii<NativeWindowLabels.length;ii++)
                {
                try
                    {
                    if(ii==MaxNatInd) continue;
                    if(!NativeWindowLabels[MaxNatInd][jj].getName().equals(NativeWindowLabels[ii][jj].getName()))
                        {
                        AllEqual=false;
                        break;
                        }
                    }
                catch(Exception exc)
                    {
                    // A region with fewer exposed windows throws on the missing index, which also
                    // counts as a mismatch.
                    AllEqual=false;
                    break;
                    }
               } 
            
            if(!AllEqual) continue;

            for(int ii=0;ii<BindingButtons.length;ii++)
                BindingButtons[ii][jj].setEnabled(true);
            }
            
// rows of window labels alternating with rows of binding buttons
        JPanel MainPanel=new JPanel(new GridLayout(2*VideoWalls.length-1,1,0,0));
        MainPanel.setOpaque(false);
                
        int PanelCnt1=0;
        int PanelCnt2=0;
        boolean fBindBtnPanel=false; 
        
        // Each button is followed by a strut of the virtual label's width, so the button row
        // advances in the same steps as the native-plus-virtual label pairs above it when the
        // button and native icons share a width.
        int gapWidth=VirtualWindowLabels[0][0].getPreferredSize().width;
        
        // Rows alternate label row, button row, label row, so PanelCnt1 walks the regions and
        // PanelCnt2 the button rows; for 3 regions the 5 rows are region 1, buttons 0, region 2,
        // buttons 1, region 3.
        for(int ii=0;ii<2*VideoWalls.length-1;ii++)
            {
            JPanel TempPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
            if(!fBindBtnPanel)
                {
                for(int jj=0;jj<NativeWindowLabels[PanelCnt1].length;jj++)
                        {
                        TempPanel.add(NativeWindowLabels[PanelCnt1][jj]);
                        TempPanel.add(VirtualWindowLabels[PanelCnt1][jj]);
                        }       
                PanelCnt1++;
                }
            else
                {
                for(int jj=0;jj<BindingButtons[PanelCnt2].length;jj++)
                    {
                    TempPanel.add(BindingButtons[PanelCnt2][jj]);
                    TempPanel.add(Box.createHorizontalStrut(gapWidth));
                    }                   
                PanelCnt2++;
                }
            fBindBtnPanel=!fBindBtnPanel; 
            TempPanel.setOpaque(false);
            MainPanel.add(TempPanel);
            }
        
// region captions on the left
        JPanel VideoWallNumPanel=new JPanel(new GridBagLayout());
        VideoWallNumPanel.setOpaque(false);
        
        for(int ii=0;ii<NativeWindowLabels.length;ii++)
            {
            // A 32-pixel bottom inset below each caption except the last spaces the captions out
            // so they sit beside the label rows rather than the button rows.
            int TempInsecInt=32;
            if(ii==NativeWindowLabels.length-1) TempInsecInt=0;
            VideoWallNumPanel.add(new JLabel("Region " + String.valueOf(ii+1)),new GridBagConstraints(0,ii,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,TempInsecInt,5),0,0));
            } 
        
        
        LineupContPanel=new JPanel(new BorderLayout());
        
        LineupContPanel.setBackground(BckgMainColor);
        LineupContPanel.add(MainPanel,BorderLayout.CENTER);
        LineupContPanel.add(VideoWallNumPanel,BorderLayout.WEST);
        
        LineupContPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),BorderFactory.createEmptyBorder(20,10,20,10)));
        
        // Fills the virtual labels and WindowBindingVector once, so they hold values before any
        // button is pressed.
        UpdateWindowLineup();
        }
    
    
//------------------
// Display setup dialog
//------------------   
     
    public int ShowSetupDialog(Component parentComponent,String title,String AdditionalStr)
        {
        // Returns the JOptionPane result code, e.g. JOptionPane.OK_OPTION when the user confirms;
        // with AdditionalStr the text is shown in a row above the wall panel.
        if(AdditionalStr==null)
            return JOptionPane.showConfirmDialog(parentComponent,LineupContPanel,title,JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);

        JPanel TempPanel1=new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        TempPanel1.add(new JLabel(AdditionalStr));
        
        JPanel TempPanel2=new JPanel(new BorderLayout());
        TempPanel2.add(TempPanel1,BorderLayout.NORTH);
        TempPanel2.add(LineupContPanel,BorderLayout.CENTER);
        
        return JOptionPane.showConfirmDialog(parentComponent,TempPanel2,title,JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
        }
    
    
//------------------	
// Get window binding array
//------------------ 
    
    public String [] GetWindowBindingMap()
        {
        // Returns the entries built by the last UpdateWindowLineup call, in ascending virtual
        // window order; the format matches what SetWindowBindingMap parses, so the two round-trip.
        String Tokens[]=WindowBindingVector.toArray(new String[WindowBindingVector.size()]);
        return Tokens;
        }

//------------------	
// Set buttons accroding to window binding
//------------------ 
    
    public boolean SetWindowBindingMap(String WindowBinding[])
        {  
        // All buttons are cleared first, so columns whose entries are flagged R or absent stay
        // unbound.
        try
            {
            for(int ii=0;ii<BindingButtons.length;ii++)
                for(int jj=0;jj<BindingButtons[ii].length;jj++)
                        BindingButtons[ii][jj].setSelected(false);
            
            for(int ii=0;ii<WindowBinding.length;ii++)
                {
                StringTokenizer tokenizer=new StringTokenizer(WindowBinding[ii]," ");
                // The region number in an entry is 1-based, while the window number is a native
                // window number matched against label names, not a column index.
                int WallInd=Integer.parseInt(tokenizer.nextToken())-1;
                int WinInd=Integer.parseInt(tokenizer.nextToken());
            
                if(tokenizer.nextToken().equals("G"))
                    {
                    // Selects every row of the matching column; a disabled column can be selected
                    // here, but UpdateWindowLineup counts only enabled buttons as bound.
                    for(int kk=0;kk<NativeWindowLabels[WallInd].length;kk++)
                        if(NativeWindowLabels[WallInd][kk].getName().equals(String.valueOf(WinInd)))
                            for(int jj=0;jj<BindingButtons.length;jj++)
                                BindingButtons[jj][kk].setSelected(true);
                    } 
                }
            
            UpdateWindowLineup();
            return true;
            }
        catch(Exception eee) {}
        
        // Reached when an entry has fewer than three tokens, a non-numeric number, or a region
        // outside the array; buttons set before that point keep their selection and the lineup is
        // not redrawn.
        return false;
        }
    
    
//------------------	
// Update window lineup when some button was pressed
//------------------ 
    
    private void UpdateWindowLineup()
        {
        // Walks the columns of the widest region. A bound column gives every region the same
        // virtual number and one G entry for the first region; an unbound column gives each region
        // its own number and R entry. Example with two regions exposing windows 1 and 2, column 0
        // bound: both column-0 labels read 1 with entry "1 1 G"; column 1 unbound yields labels 2
        // and 3 with entries "1 2 R" and "2 2 R".
        int WinNum=1;
        int LastWinNum=0;
        String tempstr;
        WindowBindingVector.clear();
        
        for(int jj=0;jj<VirtualWindowLabels[MaxNatInd].length;jj++)
            {
            boolean Binded=false;
            // Row 0 stands for the whole column, since actionPerformed and SetWindowBindingMap set
            // all rows of a column alike.
            if(BindingButtons[0][jj].isEnabled()&&BindingButtons[0][jj].isSelected()) Binded=true;
            
            tempstr="G";
            if(!Binded) tempstr="R";
            
            for(int ii=0;ii<VirtualWindowLabels.length;ii++)
                {
                try
                    {
                    // Regions with fewer exposed windows throw here on the missing column and are
                    // skipped without consuming a number.
                    VirtualWindowLabels[ii][jj].setText(String.valueOf(WinNum));
                    // LastWinNum lets only the first region given a number add an entry, which is
                    // how a bound column produces a single entry.
                    if(LastWinNum!=WinNum) {WindowBindingVector.add(new String(VirtualWindowLabels[ii][jj].getName()+' '+NativeWindowLabels[ii][jj].getName()+' '+tempstr)); LastWinNum=WinNum;}
                    if(Binded) continue;
                    WinNum++;
                    }
                catch(Exception eee){}
                }
            // A bound column consumes one number after all regions are labeled.
            if(Binded) WinNum++;
            }
        }
    
    
//------------------	
// Binding button was pressed
//------------------ 
    
    public void actionPerformed(ActionEvent myEvent) 
        {
        // The button name's second token is its column; the row token is skipped.
        StringTokenizer tokenizer=new StringTokenizer(((JToggleButton)myEvent.getSource()).getName()," ");    
        tokenizer.nextToken();
        int WinInd=Integer.parseInt(tokenizer.nextToken());
        // Copying the clicked button's state to every enabled button in the column makes the
        // column act as one toggle.
        boolean ButtSel=((JToggleButton)myEvent.getSource()).isSelected();   
            
// pre check buttons first

        for(int ii=0;ii<BindingButtons.length;ii++) 
            if(BindingButtons[ii][WinInd].isEnabled()) BindingButtons[ii][WinInd].setSelected(ButtSel);
        
// draw labels
        
        UpdateWindowLineup(); 
        }


//------------------
// Cursor change when mouse is moving above button
//------------------
    
    class  BindBtnMouseAdapter extends MouseAdapter
        {
        /**
         * Shows a hand cursor while the pointer is over a binding button and restores the default
         * cursor on exit.
         */
        public void mouseEntered(MouseEvent e)
            {
            ((Component)e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        
        public void mouseExited(MouseEvent e)
            {
            ((Component)e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    
    }
