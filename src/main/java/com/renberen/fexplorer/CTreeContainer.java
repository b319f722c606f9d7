/*
 * A small frame for choosing a destination folder, showing the explorer's tree scroll pane above a
 * path text field and an Ok button. Clicking Ok hides the frame through its own listener and also
 * sends the ACT_STR_SELDONE command to an external listener, which can then read the chosen path
 * through GetPath. The path box changes only through SetPath or user typing.
 */
package com.renberen.fexplorer;

import com.renberen.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CTreeContainer extends JFrame implements ActionListener
{
	static final long serialVersionUID = 1L;
	
	//public
	public static final String ACT_STR_SELDONE = "_destselct_";

	JScrollPane TreePane;
	JTextField PathBox;
	JButton SelBtn;
	
	//#####################################################################################
	public CTreeContainer(Class ClassPath, String ImgFolder, CFileExplorer fexpl, Point screenxy, ActionListener ExtActListener, String STitle)
	//#####################################################################################
	{
		// Builds the frame with the five-argument constructor, then replaces the default title
		// only when a non-null one is given.
		this(ClassPath, ImgFolder, fexpl, screenxy, ExtActListener);
		if(STitle != null)
			 setTitle(STitle);
	}
	//#####################################################################################

	//#####################################################################################
	public CTreeContainer(Class ClassPath, String ImgFolder, CFileExplorer fexpl, Point screenxy, ActionListener ExtActListener)
	//#####################################################################################
	{
		// dimensions
		this.setSize(250, 400);
		// screenxy must not be null; it sets the frame's top-left corner on screen.
		this.setLocation(screenxy.x, screenxy.y);
		this.setTitle(" Select destination folder");
		setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(ClassPath, ImgFolder + "logo_icon.gif")));
     
		//get tree container
		TreePane = fexpl.GetTreePanel();
	
		//add tree
		Container contpane = getContentPane();
        contpane.setLayout(new BorderLayout());
        contpane.add(TreePane,BorderLayout.CENTER);
        
        //build panel
        JPanel southpnl = new JPanel(new GridBagLayout());
        PathBox= new  JTextField();
        SelBtn= new JButton("Ok");
        // Both listeners receive the same Ok event: this frame hides itself, while the external
        // listener deals with the selection.
        SelBtn.addActionListener(this);
        SelBtn.addActionListener(ExtActListener);
        SelBtn.setActionCommand(ACT_STR_SELDONE);
         
        PathBox.setPreferredSize(new Dimension(100, 21));
        SelBtn.setPreferredSize(new Dimension(55, 21));
        
        // The path field has weightx 1.0 so it takes all extra width, while the button keeps its
        // 55-pixel preferred size.
        southpnl.add(PathBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 5, 7, 5), 0, 0));
        southpnl.add(SelBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 5, 7, 5), 0, 0));
        
        contpane.add(southpnl,BorderLayout.SOUTH);
	    
	}
	
	//***************************************************************************************
	public void SetPath(String newpath)
	//***************************************************************************************
	{
		PathBox.setText(newpath);
	}
	
	//***************************************************************************************
	public String GetPath()
	//***************************************************************************************
	{
		return PathBox.getText();
	}
	
	//***************************************************************************************
	@Override
	public void actionPerformed(ActionEvent event)
   //***************************************************************************************
    {
    	String genstr=event.getActionCommand();
    	 
    	// Only the Ok command hides the frame, matched against the button's own command string.
    	if(genstr.equals(SelBtn.getActionCommand())== true)
    	 	setVisible(false);
    }

}
