package com.renberen.cmdproc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

//----------------------------------------------------------------------------
// SimTerminal is a terminal emulator-like component 
// supporting for command input and current command 
// log output.
// Current version uses JFrame top container. 
// It can be contained into other container via
// method GetMessagePane() that returns container
// by reference
//----------------------------------------------------------------------------
public class SimTerminal extends JFrame implements ActionListener, CaretListener, com.renberen.cmdproc.LogPipe {
	 
	 static final long serialVersionUID = 1L;
	 
	 /**
	  * Document offset where the current command starts; text from here up to the caret is sent on
	  * Enter. Appended lines and results move it to the document end, Clear sets it to 0, and
	  * caretUpdate can pull it back.
	  */
	 private int CurrentLineStartPos = 0;
 
	 /**
	  * Appended after every non-null command result, so the next command is typed after it.
	  */
	 private static final String PROMPT_STR = "> ";

	 // Log flag. If set command log is printed out
 	private boolean fLogPipeEnabled = false;
	 
	 // Log show destination host flag. If set host
	 // address is shown every time when command is 
	 // putted out
  private boolean fLogShowDestHost = false;
		
		  /**
		   * May be null; then Enter runs nothing. The destination-host prefix in AddLogText and
		   * AddLogLine calls it, so it must be set before that flag is enabled.
		   */
		  TCmdProcessor pCmdProcessor;
	   JPanel BackGroundPanel = new JPanel();
	   Border border1;
	   JScrollPane TermAreaScrollPane = new JScrollPane();
	   BorderLayout borderLayout1 = new BorderLayout();
	   JTextArea TermArea = new JTextArea();
	   JPanel SouthPanel = new JPanel();
	   BorderLayout borderLayout2 = new BorderLayout();
	   JPanel jPanel1 = new JPanel();
	   JButton ClearBtn = new JButton();
	   JButton CopyBtn = new JButton();
	   protected JPanel CheckBoxCont = new JPanel();
	   FlowLayout flowLayout2 = new FlowLayout();
	   protected JCheckBox LogEnableChkBox = new JCheckBox();

    //-------------------------------------------------------------------------------
    // Creates simulator terminal and establish component structure
    //-------------------------------------------------------------------------------
    public SimTerminal()
    {
    }

    //-------------------------------------------------------------------------------
    // Creates simulator terminal and establish component structure
    //-------------------------------------------------------------------------------
    public SimTerminal(Object ClassPath, String ImgFolder, String LogFrameName, TCmdProcessor pCmdProcessor)
    {try{
    	    // Setup frame icon image
    	    if (ClassPath!=null && ImgFolder!=null)
    	        setIconImage(Toolkit.getDefaultToolkit().createImage(
        	       ResourceManager.GetResource(ClassPath, ImgFolder+"logo_icon.gif")));
            // Any exception in this constructor, including one from loading the icon, is printed
            // and swallowed, so the frame can come back partly wired.
            this.pCmdProcessor = pCmdProcessor;
    	    this.jbInit();
            TermArea.setLineWrap(true);
  	    TermArea.setWrapStyleWord(true);
            TermArea.addCaretListener(this);
            TermArea.addKeyListener(new TermAreaKeyListener());
            TermArea.getCaret().setSelectionVisible(true);
            ClearBtn.addActionListener(this);
            // These strings are the keys actionPerformed(String) compares against, so the three
            // must stay distinct.
            ClearBtn.setActionCommand("_clrbtn_");
            CopyBtn.addActionListener(this);
            CopyBtn.setActionCommand("_cpybtn_");
            LogEnableChkBox.addActionListener(this);
            LogEnableChkBox.setActionCommand("_logckbox");
     
            // Set title if exists
            if (LogFrameName!=null)
               setTitle(LogFrameName);
            setSize(630, 470);

            // Closing the window unticks the log checkbox and so turns logging off.
            addWindowListener(new LogWindowAdapter());
    }catch(Exception e) {e.printStackTrace();}	
    }

    //-------------------------------------------------------------------------------
    // caretUpdate() moves current command line start position back when the
    // caret is placed before it
    //-------------------------------------------------------------------------------
    public void caretUpdate(CaretEvent e)
    {
    	  // Any caret move before the line start (a click, an arrow key, a backspace past it)
    	  // pulls the start back to the caret. The next command then includes text from that
    	  // point. Example: start 40, click at 25, start becomes 25.
    	  if (TermArea.getCaretPosition()<CurrentLineStartPos)
    	      CurrentLineStartPos = TermArea.getCaretPosition();
    }

    
    //-------------------------------------------------------------------------------
    // SetReadOnly() switches terminal area between read only and eiditable mode
    //-------------------------------------------------------------------------------
    public void SetReadOnly(boolean flag)
    {
        // Changes only editability; the line start and the logging flags stay as they are.
        TermArea.setEditable(!flag);
    }
    
    //-------------------------------------------------------------------------------
    // SetCheckButtonText() sets check button text
    //-------------------------------------------------------------------------------
    public void SetCheckButtonText(String text)
    {
       if (text!=null)
           LogEnableChkBox.setText(text);
    }
    
    //-------------------------------------------------------------------------------
    // Resets log text and current line start position, but does not change read only
    // mode
    //-------------------------------------------------------------------------------
    public void Clear()
    {
        CurrentLineStartPos = 0;
    	// setText(null) empties the document; with the start at 0 the next command begins at the
    	// top.
    	TermArea.setText(null);
    }

    //-------------------------------------------------------------------------------
    // actionPerformed() performs actions when buttons are pressed
    //-------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event)
    {
       String  command = event.getActionCommand();
       actionPerformed(command);
    }
    /**
     * Dispatches on the components' current action commands, so programmatic callers must pass the
     * same strings. A null command throws NullPointerException.
     */
    public void actionPerformed(String command)
    {
       if (command.equals(ClearBtn.getActionCommand()))
       {
           Clear();
           return;
       }

       if (command.equals(CopyBtn.getActionCommand()))
       {
           // Focus comes first so the selection shows; selectAll then copy puts the whole log on
           // the system clipboard.
           TermArea.requestFocus();
           TermArea.selectAll();
           TermArea.copy();
           return;
       }

       if (command.equals(LogEnableChkBox.getActionCommand()))
       {
           // The flag follows the checkbox state after the click, so the doClick in
           // LogWindowAdapter also clears it.
           SetLogPipeEnabled(LogEnableChkBox.isSelected());
       }
       
    }

    //-------------------------------------------------------------------------------
    // AddExternalKeyListener() adds external KeyListener into the TermArea text area.
    //-------------------------------------------------------------------------------
    public void AddExternalKeyListener(KeyListener keyevnlstr)
    {
          TermArea.addKeyListener(keyevnlstr);
    }

    //-------------------------------------------------------------------------------
    // IsLogPipeEnabled() returns true if command log echo is enabled
    //-------------------------------------------------------------------------------
    public boolean IsLogPipeEnabled()
    {
        return fLogPipeEnabled;
    }

    //-------------------------------------------------------------------------------
    // SetLogPipeEnabled() enbles/disables command log echo
    //-------------------------------------------------------------------------------
    public void SetLogPipeEnabled(boolean flag)
    {
          // Gates only AddLogText and AddLogLine; AddLine always writes.
          fLogPipeEnabled = flag;
    }

    //-------------------------------------------------------------------------------
    // SetLogShowDestHostEnabled() enbles/disables destination host address to be
    // shown when command is putted out
    //-------------------------------------------------------------------------------
    public void SetLogShowDestHostEnabled(boolean flag)
    {
          fLogShowDestHost = flag;
    }

    //-------------------------------------------------------------------------------
    // AddLogText() removes text after the caret and then appends the log text
    //-------------------------------------------------------------------------------
    public void AddLogText(String logtext)
    {
       // Everything after the caret is deleted before appending, so input typed after the caret is
       // lost. CurrentLineStartPos is not moved here.
       if (fLogPipeEnabled && logtext!=null)
       {
          if (fLogShowDestHost)
             logtext = "Target address "+pCmdProcessor.GetHost()+":  "+logtext;
          try{       
              TermArea.getDocument().remove(
                           TermArea.getCaretPosition(), 
                           TermArea.getDocument().getLength()-
                           TermArea.getCaretPosition());
              TermArea.append(logtext);
          }
          catch(Exception e) 
          {
        	  // Only a message is printed; the log text is not appended in this case.
        	  System.out.println("Terminal: bad location exception");
          }
       }
    }

    //-------------------------------------------------------------------------------
    // AddLine() adds line into TermArea and forces scroll until line is in the END
    // of the screen. 
    //-------------------------------------------------------------------------------
    public void AddLine(String txtstr)
    {
        // Null is ignored; unlike AddLogLine, this writes regardless of fLogPipeEnabled.
        if (txtstr!=null)
        {
            TermArea.append(txtstr);
            TermArea.append("\n");
            // Moving the caret to the end scrolls the view to the new line, and the next input
            // starts after it.
            TermArea.setCaretPosition(TermArea.getDocument().getLength());
            CurrentLineStartPos = TermArea.getCaretPosition();
        }
    }

    //-------------------------------------------------------------------------------
    // AddLogLine() checks if log echo is enabled and then
    // adds line into TermArea and forces scroll until line is in the END
    // of the screen. Null lines are ignored.
    //-------------------------------------------------------------------------------
    public void AddLogLine(String logtext)
    {
       // Same as AddLine, but gated by the log flag and optionally prefixed with the host.
       if (fLogPipeEnabled && logtext!=null)
       {
          if (fLogShowDestHost)
             logtext = "Target address "+pCmdProcessor.GetHost()+":  "+logtext;
          TermArea.append(logtext);
          TermArea.append("\n");
          TermArea.setCaretPosition(TermArea.getDocument().getLength());
          CurrentLineStartPos = TermArea.getCaretPosition();
       }
    }    
    
      
    //-------------------------------------------------------------------------------
    // jbInit() creates and initializes components
    //-------------------------------------------------------------------------------
    private void jbInit() throws Exception {
    // Raised bevel plus 4 pixels of inner padding around the whole content.
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)),BorderFactory.createEmptyBorder(4,4,4,4));
    BackGroundPanel.setBorder(border1);
    BackGroundPanel.setLayout(borderLayout1);
    TermArea.setText("");
    // Fixed 50-pixel strip; the width 10 is only a floor, because BorderLayout.SOUTH stretches it
    // to the frame width.
    SouthPanel.setMinimumSize(new Dimension(10, 50));
    SouthPanel.setPreferredSize(new Dimension(10, 50));
    SouthPanel.setLayout(borderLayout2);
    // Vertical gap 15 matches flowLayout2, so the buttons and the checkbox sit at the same height.
    jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER,10,15));
    ClearBtn.setText("Clear");
    CopyBtn.setText("Copy");
    // 250 pixels are reserved on the left for the checkbox; a longer label from SetCheckButtonText
    // may not fit.
    CheckBoxCont.setMinimumSize(new Dimension(250, 50));
    CheckBoxCont.setPreferredSize(new Dimension(250, 50));
    CheckBoxCont.setLayout(flowLayout2);
    LogEnableChkBox.setText("Enable command log");
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(15);
    getContentPane().add(BackGroundPanel, BorderLayout.CENTER);
    BackGroundPanel.add(TermAreaScrollPane,  BorderLayout.CENTER);
    TermAreaScrollPane.getViewport().add(TermArea, null);
    BackGroundPanel.add(SouthPanel, BorderLayout.SOUTH);
    SouthPanel.add(jPanel1, BorderLayout.EAST);
    jPanel1.add(ClearBtn, null);
    jPanel1.add(CopyBtn, null);
    SouthPanel.add(CheckBoxCont, BorderLayout.WEST);
    CheckBoxCont.add(LogEnableChkBox, null);
    }

    //-------------------------------------------------------------------------------
    // GetMessagePane() returns scroll pane is used for terminal component operation 
    //-------------------------------------------------------------------------------
    public Container GetMessagePane()
    {
         // Returns the scroll pane that holds TermArea. Adding it to another container takes it
         // out of this frame, since a Swing component has only one parent.
         return TermAreaScrollPane;
    }
    
    //-------------------------------------------------------------------------------
    // getEnableCmdLogChkBox() returns reference to check box used inside the 
    // component. This check box chooses mode for command log. 
    //-------------------------------------------------------------------------------
    public JCheckBox getEnableCmdLogChkBox()
    {
       return LogEnableChkBox;
    }
    
    //-------------------------------------------------------------------------------
    // SetClearButtonVisible() sets clear button visibility.
    //-------------------------------------------------------------------------------
    public void SetClearButtonVisible(boolean flag)
    {
           ClearBtn.setVisible(flag);
           // validate reflows the south strip after the button is hidden or shown.
           validate();
    }
    
    //-------------------------------------------------------------------------------
    // SetLogCheckBoxEnabled() sets command log echo check box enability.
    //-------------------------------------------------------------------------------
    public void SetLogCheckBoxEnabled(boolean flag)
    {
           LogEnableChkBox.setEnabled(flag);
    }
    
    //-------------------------------------------------------------------------------
    // SetLogCheckBoxVisible() sets command log echo check box visibility.
    //-------------------------------------------------------------------------------
    public void SetLogCheckBoxVisible(boolean flag)
    {
           LogEnableChkBox.setVisible(flag);
           validate();
    }
    
    private class TermAreaKeyListener extends KeyAdapter
    {
        public void keyTyped(KeyEvent e)
        {       
           // dot==mark means nothing is selected; while a selection exists, Enter does not run a
           // command.
           int dot = TermArea.getCaret().getDot();
           int mark = TermArea.getCaret().getMark();
           int caretpos = TermArea.getCaretPosition();    	   

           // A caret before the line start is moved onto it, so typing stays on the command line.
           if (caretpos<CurrentLineStartPos)
           {
               TermArea.setCaretPosition(CurrentLineStartPos);
           }
           else if (dot==mark)
           {               
               try{
                     char chr = e.getKeyChar();
                     // Both '\n' and '\r' count as Enter.
                     if (chr=='\n' || chr=='\r')
                     {
                        String resstr;
                        // The command is the text from the line start up to the caret; text after
                        // the caret is not sent. Example: start 10, caret 16 sends the 6
                        // characters at 10..15.
                        if (pCmdProcessor!=null)
                        {
                            // Get current command line
                            resstr = pCmdProcessor.DirectCmdExecute(
                                                        TermArea.getText(CurrentLineStartPos, 
                                                                         caretpos - CurrentLineStartPos));
                            // A non-null result is appended at the document end with the prompt,
                            // and the line start moves past it. With a null result the next
                            // command starts at the old caret.
                            if (resstr!=null)
                            {
                                // Add result followed by prompt string
                                TermArea.append(resstr+PROMPT_STR);

                                TermArea.setCaretPosition(TermArea.getDocument().getLength());
                                CurrentLineStartPos = TermArea.getCaretPosition();
                            }
                            else
                                CurrentLineStartPos = caretpos;
                        }
                     }
               }
               catch (Exception excp)
               {
                   // Errors from getText or the processor are only printed; the line start stays
                   // where it was.
                   excp.printStackTrace();    
               }
           }
        }
        
     }
 
    private class LogWindowAdapter extends WindowAdapter
                 
    {
        public void windowClosed(WindowEvent evnt)
        {
           // doClick unticks the box and fires its action, which clears the log flag.
           // windowClosing calls this too; a second call finds the box unticked and does nothing.
           if (LogEnableChkBox.isSelected())
              LogEnableChkBox.doClick();
        }
        
        public void windowClosing(WindowEvent evnt)
        {
           windowClosed(evnt);
        }
     
    }
    
 	    
}
