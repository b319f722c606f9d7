/*
 * Builds a Swing panel that nudges either a top-left or a bottom-right corner by single steps and
 * reports each step to a ParameterChangeListener. An Enable check box switches the four arrow
 * buttons and the two corner radio buttons on and off, and each toggle sends code 27 with the
 * box's state. Pressing an arrow sends one step at once and starts a timer that repeats the same
 * step until the button is released. Release then sends a closing call with code -1. Steps go out
 * as code 23 for the top-left corner or 24 for bottom right, each with a two-value delta, and
 * every call carries CompID.
 */
package com.renberen.gmodules;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdproc.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

public class TimingInteractivePanel extends JPanel implements ActionListener {

	static final long serialVersionUID = 1L;

	/**
	 * Action command of the repeat timer, which lets actionPerformed tell timer ticks from check
	 * box events.
	 */
	private static final String INTRADJ_ACTSTR = "_intradjsbtn_";
	private static final String SN_ONE 		   = "1";

	JRadioButton BottomRightRBtn = new JRadioButton();
	JButton AdjRightButton = new JButton();
	JRadioButton TopLeftRBtn = new JRadioButton();
	JButton AdjUpButton = new JButton();
	JButton AdjLeftButton = new JButton();
	JCheckBox IntrEnableChkBox = new JCheckBox();
	JButton AdjDownButton = new JButton();
	
	private int CompID;
	private boolean fEnabledCtrLocked = false;
	private ParameterChangeListener pParamChangeListener;
	
	ButtonGroup IntrCornerRButtonSelGroup = new ButtonGroup();
	/**
	 * Scratch deltas, where slots 0 and 1 hold horizontal and vertical for top left and slots 2
	 * and 3 hold them for bottom right; they are cleared before every step, so each call carries a
	 * single plus or minus one.
	 */
	private int IntrAdjFactors[] = new int[4];
	private boolean fShowAllControls;
	
	/**
	 * Created in jbInit; AdjBtName holds the name of the last pressed arrow, which each timer tick
	 * reuses.
	 */
	Timer AutoRepeatTimer;
	MouseListener pAdjBtnMouseListener;
	String AdjBtName;

	/**
	 * Icons are read as up, left, down, right from ImgIconBuf[0] to [3]; a shorter array throws
	 * inside the try, the trace is printed and jbInit is skipped. With fFullView false the corner
	 * radio buttons are not added, so Top Left stays selected and only code 23 is sent.
	 */
	public TimingInteractivePanel(int    CompID,
								  ImageIcon[] ImgIconBuf, 
								  ParameterChangeListener PrmCngListener,
								  boolean fFullView) {
		
		this.CompID = CompID;
		fShowAllControls = fFullView;
		pParamChangeListener = PrmCngListener;
		
		try {
			SetupButtonStyle(AdjUpButton,    ImgIconBuf[0]);
			SetupButtonStyle(AdjLeftButton,  ImgIconBuf[1]);   
			SetupButtonStyle(AdjDownButton,  ImgIconBuf[2]);
			SetupButtonStyle(AdjRightButton, ImgIconBuf[3]);
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the four arrow icons by file name from ImgPath through ResourceManager and always
	 * shows the corner radio buttons.
	 */
	public TimingInteractivePanel(int    CompID, 
								  String ImgPath,
								  ParameterChangeListener PrmCngListener) {
		
		this.CompID = CompID;
		pParamChangeListener = PrmCngListener;
		fShowAllControls   = true;
		
		try {
			SetupButtonStyle(AdjUpButton,    new ImageIcon(ResourceManager.GetResource(ImgPath, "ar_up.gif")));
			SetupButtonStyle(AdjDownButton,  new ImageIcon(ResourceManager.GetResource(ImgPath, "ar_down.gif")));
			SetupButtonStyle(AdjLeftButton,  new ImageIcon(ResourceManager.GetResource(ImgPath, "ar_left.gif")));   
			SetupButtonStyle(AdjRightButton, new ImageIcon(ResourceManager.GetResource(ImgPath, "ar_right.gif")));

			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * While locked, SetPanelEnabled ignores every request.
	 */
	public void SetEnabledControlLocked(boolean flag) {
		fEnabledCtrLocked = flag;
	}
	public void SetPanelEnabled(boolean flag) {
		if (!fEnabledCtrLocked) {
			if (!flag) {
				// doClick fires the check box's action event, so the listener receives code 27
				// with false and the arrows and radio buttons are disabled before the box itself
				// is greyed out.
				if (IntrEnableChkBox.isSelected())
					IntrEnableChkBox.doClick();

				IntrEnableChkBox.setEnabled(false);
			}
			else {
				// Enabling frees only the check box; the arrows stay disabled until it is ticked.
				IntrEnableChkBox.setEnabled(true);
			}
		}
	}

	class IntrButtonsMouseAdapter extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			JButton jbtn = (JButton)e.getSource();
			// The check keeps a disabled arrow from sending steps or starting the timer.
			if (jbtn.isEnabled()) {
				AdjBtName = jbtn.getName();
				SendAdjCommand(AdjBtName);
				// The first repeat follows the timer's 200 ms initial delay, then one every 100
				// ms, each tick calling SendAdjCommand with AdjBtName.
				AutoRepeatTimer.start();
			}
		}
		public void mouseReleased(MouseEvent e) {
			JButton jbtn = (JButton)e.getSource();
			// The timer stops before the enabled check, so a button disabled while held still ends
			// the repetition.
			AutoRepeatTimer.stop();
			if (jbtn.isEnabled()) {
				pParamChangeListener.ParameterChanged(CompID, -1, 0, null);
			}
	   }
	} 

	/**
	 * Button names map to directions as 0 up, 1 right, 2 down, 3 left, and the sign of a step is
	 * reversed between the two corners. Example: with Bottom Right selected and Right pressed,
	 * bindx is 2, Top Left is not selected, slot 2 becomes 1, and the listener gets code 24 with
	 * {1, 0}.
	 */
	private void SendAdjCommand(String btname) {
		int bindx;
		for ( bindx=0; bindx<IntrAdjFactors.length; bindx++ )
    		IntrAdjFactors[bindx] = 0;
		
		bindx = 0;
		
		// bindx selects the corner's pair, where bindx is the horizontal slot and bindx+1 the
		// vertical one.
		if (BottomRightRBtn.isSelected()) bindx = 2;
		
		// parseInt throws on a non-numeric name; jbInit gives each arrow a numeric name from 0 to
		// 3.
		switch ( Integer.parseInt(btname) ) {
			//  UP
			case 0: if (TopLeftRBtn.isSelected())
							IntrAdjFactors[bindx+1]++;
						else
							IntrAdjFactors[bindx+1]--;
				break;
			//  RIGHT
			case 1: if (TopLeftRBtn.isSelected())
							IntrAdjFactors[bindx]--;
						else
							IntrAdjFactors[bindx]++;
				break;
			//  DOWN
			case 2: if (TopLeftRBtn.isSelected())
							IntrAdjFactors[bindx+1]--;
						else
							IntrAdjFactors[bindx+1]++;
				break;
			//  LEFT
			case 3: if (TopLeftRBtn.isSelected())
							IntrAdjFactors[bindx]++;
						else
							IntrAdjFactors[bindx]--;
		}
		if ( pParamChangeListener != null ) {
			if (BottomRightRBtn.isSelected()) pParamChangeListener.ParameterChanged(CompID, 1, 
																					  24, 
																					  new int[]{IntrAdjFactors[2],IntrAdjFactors[3]});
			else								   pParamChangeListener.ParameterChanged(CompID, 1, 
																					  23, 
																					  new int[]{IntrAdjFactors[0],IntrAdjFactors[1]});
		}
	}
	/**
	 * Handles both timer ticks and the check box; both compare the action command, so it must stay
	 * distinct for each source.
	 */
	public void actionPerformed(ActionEvent event) {
		String jst = event.getActionCommand();
		if ( jst.equals(INTRADJ_ACTSTR) ) {
			SendAdjCommand(AdjBtName);
			return;
		}
		
		if ( jst.equals(IntrEnableChkBox.getActionCommand()) ) {
			boolean flag = IntrEnableChkBox.isSelected();
			pParamChangeListener.ParameterChanged(CompID, 1, 
					   								27, 
					   								new Boolean(flag));
			
			AdjUpButton.setEnabled(flag);
			AdjDownButton.setEnabled(flag);
			AdjRightButton.setEnabled(flag);
			AdjLeftButton.setEnabled(flag);
			TopLeftRBtn.setEnabled(flag);
			BottomRightRBtn.setEnabled(flag);
			
			for ( int i=0; i<IntrAdjFactors.length; i++ )
				IntrAdjFactors[i] = 0;
			
			return;
		 }
	} 


	
	/**
	 * Makes a button show only its icon, with no margin, no filled background and no keyboard
	 * focus.
	 */
	protected static void SetupButtonStyle(AbstractButton btn, ImageIcon bimg) {
	
	btn.setText(null);
	btn.setIcon(bimg);
	btn.setMargin(new Insets(0, 0, 0, 0));
	btn.setFocusable(false);
	btn.setContentAreaFilled(false);
	}
  /**
   * Creates the timer and mouse adapter before the arrows get their listeners, because the adapter
   * starts and stops that timer. Arrows and radio buttons start disabled with Top Left selected.
   */
  private void jbInit() throws Exception {

    this.setLayout(new GridBagLayout());
    this.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), " Interactive Adjustment "));
    IntrEnableChkBox.setText("Enable");
    IntrEnableChkBox.setActionCommand("_intradjchkbx_");
    IntrEnableChkBox.addActionListener(this);
    // The panel is the timer's listener, so ticks arrive in actionPerformed with INTRADJ_ACTSTR.
    AutoRepeatTimer = new javax.swing.Timer(100, this);
    AutoRepeatTimer.setInitialDelay(200);
    AutoRepeatTimer.setActionCommand(INTRADJ_ACTSTR);
    pAdjBtnMouseListener = new IntrButtonsMouseAdapter();
    
    AdjLeftButton.setEnabled(false);
    AdjLeftButton.setMaximumSize(new Dimension(25, 25));
    AdjLeftButton.setMinimumSize(new Dimension(25, 25));
    AdjLeftButton.setPreferredSize(new Dimension(25, 25));
    AdjLeftButton.setName("3");
    AdjLeftButton.addMouseListener(pAdjBtnMouseListener);
    AdjUpButton.setEnabled(false);
    AdjUpButton.setPreferredSize(new Dimension(25, 25));
    AdjUpButton.setMinimumSize(new Dimension(25, 25));
    AdjUpButton.setMaximumSize(new Dimension(25, 25));
    AdjUpButton.setName("0");
    AdjUpButton.addMouseListener(pAdjBtnMouseListener);
    AdjDownButton.setName("2");
    AdjDownButton.setPreferredSize(new Dimension(25, 25));
    AdjDownButton.setMinimumSize(new Dimension(25, 25));
    AdjDownButton.setMaximumSize(new Dimension(25, 25));
    AdjDownButton.setEnabled(false);
    AdjDownButton.addMouseListener(pAdjBtnMouseListener);
    AdjRightButton.setEnabled(false);
    AdjRightButton.setMaximumSize(new Dimension(25, 25));
    AdjRightButton.setMinimumSize(new Dimension(25, 25));
    AdjRightButton.setPreferredSize(new Dimension(25, 25));
    AdjRightButton.setName("1");
    AdjRightButton.addMouseListener(pAdjBtnMouseListener);
    TopLeftRBtn.setText("Top Left");
    TopLeftRBtn.setPreferredSize(new Dimension(80, 21));
    TopLeftRBtn.setMinimumSize(new Dimension(80, 21));
    TopLeftRBtn.setMaximumSize(new Dimension(80, 21));
    TopLeftRBtn.setEnabled(false);
    TopLeftRBtn.setSelected(true);
    TopLeftRBtn.setSelected(true);
    IntrCornerRButtonSelGroup.add(TopLeftRBtn);
    IntrCornerRButtonSelGroup.add(BottomRightRBtn);	
    BottomRightRBtn.setText("Bottom Right");
    BottomRightRBtn.setPreferredSize(new Dimension(80, 21));
    BottomRightRBtn.setMinimumSize(new Dimension(80, 21));
    BottomRightRBtn.setMaximumSize(new Dimension(80, 21));
    BottomRightRBtn.setEnabled(false);
    // The check box and the two radio buttons fill column 0, rows 0 to 2, while the arrows form a
    // cross with Up at (2,0), Left at (1,1), Right at (3,1) and Down at (2,2).
    this.add(IntrEnableChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 13, 0, 46), 0, 0));
    if ( fShowAllControls )
        this.add(BottomRightRBtn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 13, 4, 0), 23, 0));
    this.add(AdjUpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(AdjLeftButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 31, 0, 0), 0, 0));
    this.add(AdjRightButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 21), 0, 0));
    this.add(AdjDownButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 1));
    if ( fShowAllControls )
        this.add(TopLeftRBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 13, 0, 0), 23, 0));
  }
}
