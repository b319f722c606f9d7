/*
 * Builds a window that shows the channel table of a given MultiChannelProcessor, with a checkbox
 * below that switches the processor's input-loss reporting. The constructor turns reporting on to
 * match the checkbox, which starts checked. Each later click copies the checkbox state to the
 * processor. The frame starts hidden, and each time it is shown the table color is set again with
 * a null argument.
 */
package com.renberen.cmdproc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/*
 * This frame allow manage channels 
 * 
 */
public class NetworkMonitorFrame extends JFrame implements ActionListener {

    static final long serialVersionUID = 1L;
    
   ChannelSetupPanel ChannelTable;
   MultiChannelProcessor MCProcessor;
   
   JCheckBox EnableMsgAlrmChkBox;
    
    /**
     * This constructor leaves every field null, so the other methods need the five-argument
     * constructor.
     */
    public NetworkMonitorFrame() {
    }

    public NetworkMonitorFrame(Class ClassPath, String ImgFolder,
            MultiChannelProcessor mcproc, ChannelTableEventListener tblistener, ImageIcon[] imagebuf) {

        MCProcessor = mcproc;
        ChannelTable = new ChannelSetupPanel(MCProcessor, tblistener, imagebuf);
        setTitle(" DGy Network Monitor");

        setSize(new Dimension(550, 250));
        setVisible(false);
        addComponentListener(new MCNetFrameAdapter());

        //enable refresher inside channel table
        ChannelTable.SetRefreshEnabled(true);

        //frame icon is loaded from the image folder
        setIconImage(Toolkit.getDefaultToolkit()
                .createImage(ResourceManager.GetResource(ClassPath, ImgFolder + "logo_icon.gif")));

        getContentPane().add(ChannelTable, BorderLayout.CENTER);
        
        //Add checkbox from bottom
        MCProcessor.SetInputSignalReportEnabled(true);
        // Reporting was just enabled above, so the processor agrees with this box, which starts
        // selected.
        EnableMsgAlrmChkBox = new JCheckBox("Display warning message and sound alarm if input signal is lost", true);
		EnableMsgAlrmChkBox.addActionListener(this);

		JPanel chkbxcont = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5)) ;
		chkbxcont.add(EnableMsgAlrmChkBox);
		getContentPane().add(chkbxcont, BorderLayout.SOUTH);

    }

    /**
     * setSelected fires no ActionEvent, so actionPerformed does not run. The processor's reporting
     * flag keeps its value until the user clicks the box.
     */
    public void ClearAlarmMsgCheckBox() {
     EnableMsgAlrmChkBox.setSelected(false);
    }
    
    public MultiChannelProcessor GetMCProcessor() {
        return MCProcessor;
    }

    
    public void actionPerformed(ActionEvent event){
		
    	// Called on each user click, so the box and the processor's CheckInputTiming flag stay in
    	// step.
    	MCProcessor.SetInputSignalReportEnabled(EnableMsgAlrmChkBox.isSelected());
    }
    

    /*
     * Handles window events
     *
     */
    private class MCNetFrameAdapter extends ComponentAdapter {

        /**
         * Runs every time the frame becomes visible, including after setVisible(true) from hidden.
         */
        public void componentShown(ComponentEvent e) {
            /*
             * Show channel table contents changes
             * when the container has been shown
             */
            ChannelTable.SetTableColor
                    (null);
        }

        public void componentHidden(ComponentEvent e) {
        }
    }
}
