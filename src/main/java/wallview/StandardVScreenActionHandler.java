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

/**
 * Handles preset load and save and the quad view layout palette, sending product parameters
 * through the dispatcher.
 */
class StandardVScreenActionHandler implements ActionListener
/**
	This is the default handler for common virtual screen actions such as saving presets and
	changing layout schemes.
*/
{
	/**
	 * When false, events are dropped; the String overload below bypasses this check.
	 */
	private boolean fIntEnabled = true;
	/**
	 * Mirrors the save toggle and is cleared after one save attempt, even a cancelled one.
	 */
	private boolean fSaveBtnEngaged = false;
	
	private ParameterChangeListener pCmdDispatcher;
	private int CompID;						// Window number isn't a parameter for the VScreen
	private ProductConfiguration ProdConfig;

	// action strings
	private final String QVLOKBTN_ACTSTR = "_qvokastr_";
	private final String QVLCANCELBTN_ACTSTR = "_qvcancelastr_";
	
	// Buttons and interactive components
	private WindowLayoutManager pQVLayoutManager;
	private JWindow pQVLayoutWindow;
	
	public StandardVScreenActionHandler(ProductConfiguration ProdConfig, ParameterChangeListener pCmdDispatcher, int CompID)
	{
		this.pCmdDispatcher = pCmdDispatcher;
		this.CompID = CompID;
		this.ProdConfig = ProdConfig;
		
		pQVLayoutManager = null;
		pQVLayoutWindow = null;
	}
	
	public void actionPerformed(ActionEvent event)
	/**
		Handle actions from interactive controls on the virtual screen 
		by dispatching commands, or supporting preset saving controls.
	*/
	{
		String jst = event.getActionCommand();

		if (fIntEnabled)
			actionPerformed(jst, event.getSource());	
	}
	
	/**
	 * A preset press means load when the save flag is off and save when it is on.
	 */
	public void actionPerformed(String jst, Object srcobj)
	{
			// Save preset selector
		if (jst.equals("_vscrsavebtn_"))
		{
			fSaveBtnEngaged = ((JToggleButton) srcobj).isSelected();
		}
		else
		// Quad View component cancel pressed
		if (jst.equals(QVLCANCELBTN_ACTSTR))
		{
			// Clearing the manager lets the next quad view press open a fresh palette.
			pQVLayoutManager = null; // rid ourself of this junk forever
			pQVLayoutWindow.dispose();
		}
		else
		// Quad View component OK pressed
		if (jst.equals(QVLOKBTN_ACTSTR))
		{
			String qvlstr = pQVLayoutManager.GetCurrentLayoutDescription();
			
			// A null layout leaves the palette open so the user can choose again.
			if (qvlstr  == null)
				JOptionPane.showMessageDialog(null, "Invalid quad view layout selected",
					" Quad View", JOptionPane.WARNING_MESSAGE);
			else
			{
				// need to skip over current window selection info in the layout string
				int vparam = 444;
				// Product 5 uses a different layout parameter
				if (ProdConfig.ProductID == 5)
					vparam = 448;
				// The first two characters are dropped; a description shorter than two characters
				// throws.
				pCmdDispatcher.ParameterChanged(CompID, 0, vparam, qvlstr.substring(2));
				pQVLayoutManager = null; // rid ourself of this junk forever
				pQVLayoutWindow.dispose();
			}
		} 
		else
		// Quad View manager component
		if (jst.equals("_vscrqvbtn_"))
		{
			// Only one palette at a time; further presses while it is open do nothing.
			if (pQVLayoutManager == null)
				// bring up the whole layout palette
				QuadViewManager(srcobj);
		}	
		else
		// Event sent when a preset change is suggested by the user
		if (jst.equals("_vscrprstbtn_"))
		{
			String bnums = ((AbstractButton) srcobj).getName();
			boolean fPrstEmpty = false;

			Container prntcomp = ((AbstractButton)srcobj).getParent();

			// Button names here look like "3.<empty>", giving preset "3" and marking it empty. A
			// name without a dot throws NoSuchElementException.
			if (ProdConfig.ProductID == 10 || ProdConfig.ProductID == 11)
			{
				StringTokenizer stkn = new StringTokenizer(bnums, ".");
				// keep only the preset number
				bnums = stkn.nextToken();
				
				// the rest tells whether the preset is empty
				fPrstEmpty = stkn.nextToken().contains("<empty>");
			}

			// if the save button is not selected, we are loading a preset, otherwise
			// we are saving a preset
			if (!fSaveBtnEngaged)
			{
				// load the preset matching the number.. (bnums) unless it is empty
				if (!fPrstEmpty)
					pCmdDispatcher.ParameterChanged(CompID, 0, 813, bnums);
			}
			else
			{
				String prsname = JOptionPane.showInputDialog(
					prntcomp, "Optional preset name can be entered here:", " Save as preset " + bnums, JOptionPane.WARNING_MESSAGE);
					
				if (prsname != null) 
				{
					// An empty name is sent as a pair of quotes so the argument is not blank.
					if (prsname.length() == 0)
						prsname = "\"\"";

					// For example preset 3 named Lobby sends "3 Lobby".
					pCmdDispatcher.ParameterChanged(CompID, 0, 816,bnums + " " + prsname);
					// Save preset AFTER the description
					pCmdDispatcher.ParameterChanged(CompID, 0, 815, bnums);
				}

				fSaveBtnEngaged = false;
			}
		}
	}
	
	private void QuadViewManager(Object eventsrc)
	/**
		This method brings up the quad view layout manager.
		The quad view model assumes 4 windows, one per quarter of the
		virtual screen. The manager is shown as a "popup" window anchored
		about the quad view button, with OK and Cancel buttons.
		@param eventsrc is the handle to this button
	*/
	{
		JButton OkBtn = new JButton("OK");
		JButton CancelBtn = new JButton("Cancel");
		OkBtn.setActionCommand(QVLOKBTN_ACTSTR);
		CancelBtn.setActionCommand(QVLCANCELBTN_ACTSTR);

		CancelBtn.setMargin(new Insets(2,2,2,2)); // looked better
		OkBtn.setMargin(CancelBtn.getMargin());

		// prep this button and the cancel buttons as well
		OkBtn.addActionListener(this);
		CancelBtn.addActionListener(this);

		// step up to the parent JFrame
		Container pcont = (Container) eventsrc;
		// Starts at the parent, so the source itself is never tested. Without a JFrame ancestor
		// getParent reaches null and the loop throws.
		do
		{
			pcont = pcont.getParent();
		}
		while (! (pcont instanceof JFrame));

		// Create the window to the layout with. Parent Frame has to be JFrame in this case
		// which is why we do the above inspection
		pQVLayoutWindow = new JWindow((JFrame) pcont); 

		// so now that we have the parent frame, bring up a quad view layout manager
		pQVLayoutManager = new WindowLayoutManager(ProdConfig, null);

		// make a workable set of window constraints for quad view
		WindowConsDescriptor []qvdesc =
		  { new WindowConsDescriptor(1, 0.00, 0.00, 0.5, 0.5),
			  new WindowConsDescriptor(2, 0.50, 0.00, 0.5, 0.5),
		  	  new WindowConsDescriptor(3, 0.00, 0.50, 0.5, 0.5),
		 	  new WindowConsDescriptor(4, 0.50, 0.50, 0.5, 0.5) };

		// assign the window constraints for quad view layout to the layout manager
		pQVLayoutManager.SetLayoutMap(new LayoutDescriptor[]{ new LayoutDescriptor(qvdesc)});

		ForteVirtualWindowPanel wlp = pQVLayoutManager.GetWindowLayoutPanel();
		// The 130 by 120 ratio fits the 130 by 145 window, leaving about 25 pixels for the button
		// row.
		wlp.VSetAspectRatio(130, 120);

		// calculate a nice little space for the whole business to display itself nicely
		pQVLayoutWindow.setSize(130, 145);

		// but where to anchor this whole business ? Anchor it up and left
		// of the quad view button.
		Point loc = ((Component) eventsrc).getLocation();
		// getLocation is relative to the parent, so the parent converts it to screen coordinates.
		SwingUtilities.convertPointToScreen(loc, ((Component) eventsrc).getParent());
		// Places the palette 70 pixels left of and 80 pixels above the button's top left corner.
		loc.x -= 70;
		loc.y -= 80;
		pQVLayoutWindow.setLocation(loc);

		// Create the whole window here
		pQVLayoutWindow.getContentPane().add(wlp, BorderLayout.CENTER);
		JPanel btnpnl = new JPanel(new GridLayout(1, 2));
		
		btnpnl.add(OkBtn);
		btnpnl.add(CancelBtn);
	
		pQVLayoutWindow.getContentPane().add(btnpnl, BorderLayout.SOUTH);
		pQVLayoutWindow.setVisible(true);

		// make the current layout show up
		pQVLayoutManager.LoadCurrentLayout();
	}
}
