/*
 * Routes the virtual-screen panel's button commands into numbered parameter-change calls on a
 * dispatcher, and runs a small quad-view layout picker window. Preset buttons either load a preset
 * or, while the save toggle is engaged, ask for an optional name and save it. The quad-view button
 * opens a borderless window holding a WindowLayoutManager with one four-quadrant layout. That
 * window's OK and Cancel buttons come back into the same handler. The fields pQVLayoutManager and
 * pQVLayoutWindow live from opening the picker until OK with a valid layout or Cancel.
 */
package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

class StandardVScreenActionHandler implements ActionListener{

	/**
	 * Gates only the ActionEvent entry point; the string overload runs regardless of it.
	 */
	private boolean fIntEnabled;

	/**
	 * Save-mode flag set by the save toggle and cleared after the next preset save attempt,
	 * whether the dialog was confirmed or cancelled.
	 */
	private boolean fSaveBtnEngaged;
	private	ParameterChangeListener 	pCmdDispatcher;
	private	int 						CompID;
	private	ProductConfiguration 			ProdConfig;

	private final String QVLOKBTN_ACTSTR 		= "_qvokastr_";
	private final String QVLCANCELBTN_ACTSTR 	= "_qvcancelastr_";

	private	WindowLayoutManager		pQVLayoutManager;
	private	JWindow					pQVLayoutWindow;	

	// Constructor sets the command dispatcher
	public StandardVScreenActionHandler(ProductConfiguration ProdConfig, ParameterChangeListener 	pCmdDispatcher, int CompID){
		fIntEnabled = true;
		fSaveBtnEngaged = false;
		this.pCmdDispatcher			= pCmdDispatcher;
		this.CompID					= CompID;
		this.ProdConfig 			= ProdConfig;
		pQVLayoutManager 			= null;
		pQVLayoutWindow				= null;
	}

	// receipient of the events
	@Override
	public void actionPerformed(ActionEvent pe) {
		String actstr = pe.getActionCommand();
		if(fIntEnabled){
			actionPerformed(actstr, pe.getSource());
		}
	}

	/**
	 * Dispatches on the action command; unknown commands do nothing.
	 */
	public void actionPerformed(String actstr, Object SourceObject) {
		if(actstr.equals("_vscrsavebtn_")){
			// If button marked as save screen then this generates an 
			// InputDialog which can take output preset name
			fSaveBtnEngaged = (((JToggleButton)SourceObject).isSelected());
			return;
		}
		else if(actstr.equals(QVLCANCELBTN_ACTSTR)){
			// drop the layout manager and dispose the layout window
			pQVLayoutManager = null;
			// Cancel needs the window made by QuadViewManager, so it only makes sense while the
			// picker is open.
			pQVLayoutWindow.dispose();
			return;
		}
		else if(actstr.equals(QVLOKBTN_ACTSTR)){
			String Layout = pQVLayoutManager.GetCurrentLayoutDescription();
			// A null description keeps the picker open so the user can choose again.
			if(Layout == null)
				JOptionPane.showMessageDialog(null, "Invalid quad view layout selected", " Quad View", JOptionPane.WARNING_MESSAGE);
			else{
				int CmdID = 444;
				if(ProdConfig.ProductID == 5)
					CmdID = 448;
				// Drops the first two characters of the layout description before sending.
				String ActStr = Layout.substring(2);

				// send the command
				pCmdDispatcher.ParameterChanged(CompID, 0, CmdID, ActStr);

				// drop the layout manager and dispose the layout window
				pQVLayoutManager = null;
				pQVLayoutWindow.dispose();
			}
			return;
		}
		else if(actstr.equals("_vscrqvbtn_")){
			// A non-null manager means the picker is already open, so a second press does not open
			// another window.
			if(pQVLayoutManager == null)
				QuadViewManager(SourceObject);
			return;
		}
		else if(actstr.equals("_vscrprstbtn_")){

			int Cmd;
			String SafeIconLabel = ((AbstractButton)SourceObject).getName();
			Container parentpanel = ((AbstractButton)SourceObject).getParent();

			// For product IDs 10 and 11 only the text before the first '.' of the button name is
			// used, e.g. "A.B" becomes "A".
			if (ProdConfig.ProductID == 10 ||
					ProdConfig.ProductID == 11)
				SafeIconLabel = new StringTokenizer(SafeIconLabel, ".").nextToken();

			// open / save portion
			if(!fSaveBtnEngaged){
				Cmd = 813;
				pCmdDispatcher.ParameterChanged(CompID, 0, Cmd, SafeIconLabel);
			}
			else{
				String FilePrsSenderName = " Save as preset " + SafeIconLabel;
				String PrstFileLbl = (String)JOptionPane.showInputDialog(
						parentpanel, 
						"Optional preset name can be entered here:", 
						FilePrsSenderName, JOptionPane.WARNING_MESSAGE);
				if(PrstFileLbl != null){
					// An empty but confirmed name is sent as a pair of double quotes so the
					// argument is still present.
					if(PrstFileLbl.length() == 0)
						PrstFileLbl = "\"\"";
					// Sends 816 with the label and name, then 815 with the label; a cancelled
					// dialog sends neither.
					Cmd = 816;
					pCmdDispatcher.ParameterChanged(CompID, 0, Cmd, SafeIconLabel+" "+PrstFileLbl);

					Cmd = 815;
					pCmdDispatcher.ParameterChanged(CompID, 0, Cmd, SafeIconLabel);
				}
				fSaveBtnEngaged = false;
			}
			return;
		}
	}

	/**
	 * Requires the source to be a component nested inside a JFrame, since the parent walk only
	 * stops at one.
	 */
	private void QuadViewManager(Object SourceObject){

		// create buttons
		final JButton OkBtn = new JButton("OK");
		final JButton CancelBtn = new JButton("Cancel");

		// set action strings
		OkBtn.setActionCommand(QVLOKBTN_ACTSTR);
		CancelBtn.setActionCommand(QVLCANCELBTN_ACTSTR);

		CancelBtn.setMargin(new Insets(2,2,2,2));
		OkBtn.setMargin(CancelBtn.getMargin());

		// add listeners
		OkBtn.addActionListener(this);
		CancelBtn.addActionListener(this);

		// create custom window
		Container SuitableFrame = (Container)SourceObject;
		while(true){
			SuitableFrame = SuitableFrame.getParent();
			if(SuitableFrame instanceof JFrame)	break;
		}
		pQVLayoutWindow = new JWindow((JFrame)SuitableFrame);
		pQVLayoutManager = new WindowLayoutManager(4, null);

		// create 4 window constraint descriptors
		WindowConsDescriptor [] pWinConsDescArray = new WindowConsDescriptor[4];
		// Each descriptor covers one quadrant as fractions of the whole: x and y offsets of 0 or
		// 0.5, width and height 0.5.
		pWinConsDescArray[0] = new WindowConsDescriptor(1, 0, 0, 0.5, 0.5);
		pWinConsDescArray[1] = new WindowConsDescriptor(2, 0.5, 0, 0.5, 0.5);
		pWinConsDescArray[2] = new WindowConsDescriptor(3, 0, 0.5, 0.5, 0.5);
		pWinConsDescArray[3] = new WindowConsDescriptor(4, 0.5, 0.5, 0.5, 0.5);
		LayoutDescriptor Quad;

		// Set the layout map
		Quad = new LayoutDescriptor(pWinConsDescArray);	
		LayoutDescriptor [] pLayoutDescArr = {Quad};

		pQVLayoutManager.SetLayoutMap(pLayoutDescArr);
		ForteVirtualWindowPanel pQVBasePanel = 
			(ForteVirtualWindowPanel)pQVLayoutManager.GetWindowLayoutPanel();
		pQVBasePanel.VSetAspectRatio(130, 120);
		// The window is 15 pixels taller than it is wide, and the panel's aspect ratio is set to
		// 130 by 120.
		pQVLayoutWindow.setSize(130, 130+15);

		// calculate its position and show it
		Point QvPnlPos = ((Component)SourceObject).getLocation();
		SwingUtilities.convertPointToScreen(QvPnlPos,
				((Component)SourceObject).getParent());
		// Places the picker 70 pixels left of and 80 pixels above the source button's screen
		// position.
		QvPnlPos.x -= 70;
		QvPnlPos.y -= 80;
		pQVLayoutWindow.setLocation(QvPnlPos);

		// add layout panel and button panel
		pQVLayoutWindow.getContentPane().add(pQVBasePanel, BorderLayout.CENTER);
		JPanel BtnPnl = new JPanel(new GridLayout(1,2));
		BtnPnl.add(OkBtn); 
		BtnPnl.add(CancelBtn);
		pQVLayoutWindow.getContentPane().add(BtnPnl, BorderLayout.SOUTH);
		pQVLayoutWindow.setVisible(true);

		// Load the layout 
		pQVLayoutManager.LoadCurrentLayout();
	}
}
