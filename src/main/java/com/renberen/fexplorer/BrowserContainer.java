/*
 * A frame that shows a CFileExplorer in its centre and a bottom strip with two radio buttons
 * choosing between a clip view and a file view, plus an image close button. The centre holds
 * either the whole explorer or only the pane from GetMainPane, depending on the toolbar flag. A
 * mode change is pushed to the explorer's FileSystemGateway, reported to the explorer's
 * CFileExplorerEvent listener if one is set, and followed by an explorer refresh through
 * valueChanged(null). The explorer must be supplied before the radio buttons are set up, because
 * their first selection is read from the gateway.
 */
package com.renberen.fexplorer;

import com.renberen.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class BrowserContainer extends JFrame implements ActionListener
{
	static final long serialVersionUID = 1L;
	
	/**
	 * Assigned once in the constructor and dereferenced by every handler, so a null explorer makes
	 * setup throw inside the constructor's try block.
	 */
	CFileExplorer ExplorerPanel;
	JPanel mainPanel = new JPanel();
	/**
	 * These starting selections are replaced in initLowerControls by the gateway's current mode.
	 */
	protected JRadioButton ShowClipsRBtn = new JRadioButton("Show Clips", true),
								    ShowFilesRBtn = new JRadioButton("Show Files", false);
	ButtonGroup RBtnGroup= new ButtonGroup();
	JPanel controlsPanel= new JPanel();
	JPanel closeBtnPanel = new JPanel();
	JButton CloseBtn=new JButton();
	FlowLayout closeBtnPanelLayout= new FlowLayout();

	//private
	//lables
	private static final String LBL_SHOW_CLIPS = "Show Clips";
	private static final String LBL_SHOW_FILES = "Show Files" ;
	//frame title
	private static final String FRAME_TITLE = " Clip Browser " ; 
	
	//#####################################################################################
	protected BrowserContainer(){}
	//#####################################################################################
	
	//#####################################################################################   
    public BrowserContainer(Class ClassPath, String ImgFolder, CFileExplorer fexpl, boolean fShowToolBar)
	{   
		// Must be set before initLowerControls runs and before the explorer is added to the
		// content pane, since both read this field.
		ExplorerPanel=fexpl;  
		// Any exception during setup is printed and swallowed, so the constructor still returns,
		// possibly with a partly built frame.
		try 
		{  
			//set the frame initial parms
			setSize(730, 455);                 
			setTitle(FRAME_TITLE);

			//close button
			CloseBtn.setActionCommand("_btncls");
			// The frame handles its own close click; actionPerformed matches the "_btncls" command
			// and only hides the frame, without disposing it.
			CloseBtn.addActionListener(this);
			CloseBtn.setMargin(new Insets(0, 0, 0, 0));
			CloseBtn.setFocusable(false);
			CloseBtn.setContentAreaFilled(false);
			CloseBtn.setIcon(new ImageIcon(ResourceManager.GetResource(ClassPath, ImgFolder+"button_close_unp.gif")));
			CloseBtn.setPressedIcon(new ImageIcon(ResourceManager.GetResource(ClassPath, ImgFolder+"button_close_prs.gif")));
			// Replaces the visible border with an empty one of the same insets, so only the
			// unpressed and pressed icons are drawn.
			CloseBtn.setBorder(new EmptyBorder(CloseBtn.getInsets()));
		
			//set up the lowerd containers
		    mainPanel.setMinimumSize(new Dimension(10, 55));
			mainPanel.setPreferredSize(new Dimension(10, 55));
			mainPanel.setLayout(new BorderLayout());
			  ShowClipsRBtn.setMaximumSize(new Dimension(95, 23));
			  ShowClipsRBtn.setMinimumSize(new Dimension(95, 23));
			  ShowClipsRBtn.setPreferredSize(new Dimension(95, 23));
			  ShowFilesRBtn.setMaximumSize(new Dimension(95, 23));
			  ShowFilesRBtn.setMinimumSize(new Dimension(95, 23));
			  ShowFilesRBtn.setPreferredSize(new Dimension(95, 23));
			  controlsPanel.setLayout(new GridBagLayout());
			  controlsPanel.setBorder(null);
			
			  // Must run before buildLowerControlsPanel: this step sets the selection, action
			  // commands and button group, and the build step only places the already configured
			  // buttons.
			  initLowerControls();
		      controlsPanel=buildLowerControlsPanel();
			    
			  closeBtnPanel.setLayout(closeBtnPanelLayout);
			  closeBtnPanelLayout.setHgap(5);
			  closeBtnPanelLayout.setVgap(15);
			  closeBtnPanel.setMinimumSize(new Dimension(90, 55));
			  closeBtnPanel.setPreferredSize(new Dimension(90, 55));
			  closeBtnPanel.add(CloseBtn, null);
			
			// With the flag false, only the pane returned by GetMainPane is added in place of the
			// whole explorer component.
			if(fShowToolBar==true)
				//add explorer panel
			    getContentPane().add(ExplorerPanel,BorderLayout.CENTER);
			else
			    getContentPane().add(ExplorerPanel.GetMainPane(),BorderLayout.CENTER);
			
			//add south objects
		    getContentPane().add(mainPanel, BorderLayout.SOUTH);
			mainPanel.add(closeBtnPanel, BorderLayout.EAST);
			mainPanel.add(controlsPanel, BorderLayout.WEST);
			setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ClassPath, ImgFolder+"logo_icon.gif")));
			// The radio buttons start disabled; a caller must call SetFileSelPanelEnabled(true)
			// before the user can switch modes.
			SetFileSelPanelEnabled(false);
		}
		catch (Exception e)
		{
		  e.printStackTrace();	
		}

	}
	//#####################################################################################
   
   //***************************************************************************************
	protected void initLowerControls()
   //***************************************************************************************
   {
		// The selection follows the gateway, so the buttons match its mode rather than the field
		// defaults.
		FileSystemGateway pCmdManager=ExplorerPanel.GetGateWayCmdManager();
	    
		ShowClipsRBtn.setSelected(pCmdManager.IsShowClips());
        ShowFilesRBtn.setSelected(!pCmdManager.IsShowClips());        
		
        //set actions
		ShowClipsRBtn.setActionCommand("_rbtcfs");
		ShowClipsRBtn.addActionListener(this);	
		// Both buttons share the "_rbtcfs" command, so one branch in actionPerformed serves both
		// and tells the mode apart only by whether the clip button is selected.
		ShowFilesRBtn.setActionCommand(ShowClipsRBtn.getActionCommand());
		ShowFilesRBtn.addActionListener(this);
		
		//add buttons to thier group
		RBtnGroup.add(ShowClipsRBtn);
		RBtnGroup.add(ShowFilesRBtn);
		
   }
   
   //***************************************************************************************
    protected JPanel buildLowerControlsPanel()
   //***************************************************************************************
    {
	    // Grid rows, not add order, set the layout: Show Clips sits in row 0 above Show Files in
	    // row 1, both indented 9 pixels from the left.
	    JPanel controlPanel = new JPanel(new GridBagLayout());
	   
	    //build the lower part
	    controlPanel.add(ShowFilesRBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,9, 7,0), 0, 0));
	    
	    controlPanel.add(ShowClipsRBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 9, 0,0), 0, 0));
	    
	    return controlPanel;
   }
	
   //***************************************************************************************
    public CFileExplorer GetFileExplorer()
   //***************************************************************************************
   {
	   return ExplorerPanel;	   
   }
	
   //***************************************************************************************
  	@Override
   public void actionPerformed(ActionEvent event)
   //***************************************************************************************
   {
    // Commands are compared with the buttons' own current commands rather than literals, so a
    // command changed during setup still matches here.
    String genstr=event.getActionCommand();
   
	if(genstr.equals(CloseBtn.getActionCommand())== true)
	{
		//close frame
		this.setVisible(false);
	}
	
	// Example: clicking Show Files leaves the clip button unselected, so the gateway gets
	// SetShowClips(false), the listener gets ClipModeChanged(false), and only then is the explorer
	// refreshed.
	if(genstr.equals(ShowClipsRBtn.getActionCommand())== true)
	{
		FileSystemGateway pCmdManager=ExplorerPanel.GetGateWayCmdManager();
        CFileExplorerEvent evntlis=ExplorerPanel.GetExplorerEventListener();
		
		if(ShowClipsRBtn.isSelected() == true)
		   pCmdManager.SetShowClips(true);
		else
		   pCmdManager.SetShowClips(false);
		
		if(evntlis != null)
		   evntlis.ClipModeChanged(ShowClipsRBtn.isSelected());
		
		// Refreshes the explorer with the new mode, passing null where an event would normally go.
		ExplorerPanel.valueChanged(null);
	}
   }
	
   //***************************************************************************************
   public void SetFileSelPanelEnabled(boolean flag)
   //***************************************************************************************
   {
	   // Both buttons are switched together so neither mode can be chosen alone.
	   ShowClipsRBtn.setEnabled(flag);
	   ShowFilesRBtn.setEnabled(flag);
	   
	}
   
   //***************************************************************************************
    public boolean IsShowClips()
   //***************************************************************************************
    {
	    // Reports the radio button state, not the value held in the gateway.
	    return ShowClipsRBtn.isSelected();
    }
   
   //***************************************************************************************
   public void SetShowClips(boolean flag, boolean fexplupd)
   //***************************************************************************************
   {
        // Setting selection in code fires no action event, so this method updates the gateway and
        // notifies the listener itself; with fexplupd false only the explorer refresh is skipped,
        // and unlike the click path the refresh comes before the listener call.
        ShowClipsRBtn.setSelected(flag);
        ShowFilesRBtn.setSelected(!flag);
		
		FileSystemGateway pCmdManager=ExplorerPanel.GetGateWayCmdManager();
        pCmdManager.SetShowClips(flag);
		
		if(fexplupd == true)
			ExplorerPanel.valueChanged(null);
		
		CFileExplorerEvent evntlis=ExplorerPanel.GetExplorerEventListener();
		if(evntlis != null)
		   evntlis.ClipModeChanged(ShowClipsRBtn.isSelected());
		
   }
   
}
