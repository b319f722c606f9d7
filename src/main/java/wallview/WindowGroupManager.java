/*
 * Swing panel for editing window groups: a group is picked by number, and its type, anchor window,
 * position and size are shown from a table read through LoadGroupInfo. Changing the type, or
 * pressing Enter in the anchor field, sends a create request (code 826) or, for Disabled, a delete
 * request (code 827) to the ParameterChangeListener. Spinner edits send the group's position and
 * size (code 828) at once. A Swing timer, restarted by each spinner edit, sends one empty
 * follow-up call 500 ms after the last edit. fEventsAllowed is cleared whenever the code itself
 * sets control values, so those changes send nothing.
 */
package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowGroupManager extends JPanel implements ActionListener, ChangeListener
{
	JComboBox GrpIDBox,GrpTypeBox;
	JTextField AnchorWinBox;
	/**
	 * Width and height accept 0 to 32768, and X and Y accept -32768 to 32768; all start at 0.
	 */
	JSpinner SizeWidthSpinner=new JSpinner(new SpinnerNumberModel(0,0,32768,1)),
			 SizeHeightSpinner=new JSpinner(new SpinnerNumberModel(0,0,32768,1)),
			 SizeYSpinner=new JSpinner(new SpinnerNumberModel(0,-32768,32768,1)),
			 SizeXSpinner=new JSpinner(new SpinnerNumberModel(0,-32768,32768,1));
	/**
	 * One row per stored group: [0] group number, [1] type label digits (e.g. 14 for 1x4), [2] X,
	 * [3] Y, [4] width, [5] height, [6] anchor window. It is null until LoadGroupInfo runs, and
	 * while it is null UpdateControls leaves the controls unchanged.
	 */
	int[][] GrpInfoBuf;
	/**
	 * False while the constructor builds the controls and while UpdateControls sets them, so both
	 * listener callbacks return at once.
	 */
	private boolean fEventsAllowed=false;
	private Timer TrgUpdateTimer;
	private ParameterChangeListener pParamChangeListener;
	private ProductConfiguration prodConfig = null;
	private Frame parentFrame = null;

    public WindowGroupManager(ParameterChangeListener pParamChangeListener) {
        this(pParamChangeListener, null, null);
    }
	public WindowGroupManager(ParameterChangeListener pParamChangeListener, ProductConfiguration prodConfigParm, Frame parent)
	{
		this.pParamChangeListener=pParamChangeListener;
		prodConfig = prodConfigParm;
		parentFrame = parent;
		GrpIDBox=new JComboBox();

		// The combo offers groups 1 to 15, or 1 to 4 when a configuration with fSuperView4K is
		// given; the selected index plus one is the group number sent in every request.
		int upperLimit = 15;
		if (prodConfig != null && prodConfig.fSuperView4K) {
			// Only allow 4 groups for SuperView4K
			upperLimit = 4;
		}
		for (int i=1;i<=upperLimit;i++) GrpIDBox.addItem(" " + i + " ");

		// Index 0 (Disabled) means no group: selecting it deletes the group, and spinner edits are
		// not sent while it is shown.
		GrpTypeBox=new JComboBox(new String[]{"Disabled","1x2","1x3","1x4","2x1","2x2"});
		AnchorWinBox=new JTextField();

		SizeWidthSpinner.addChangeListener(this);
		SizeHeightSpinner.addChangeListener(this);
		SizeYSpinner.addChangeListener(this);
		SizeXSpinner.addChangeListener(this);

        // Restarted on every spinner change; sends a trailing update once the changes stop for 500 ms.
        TrgUpdateTimer = new Timer(500, this);

		TrgUpdateTimer.setActionCommand("_updtrgacstr_");
		GrpIDBox.setActionCommand("_idbox_");
		GrpTypeBox.setActionCommand("_typebox_");
		// Enter in the anchor field fires the type box's command, so it is handled as a type
		// change and sends the create request again.
		AnchorWinBox.setActionCommand(GrpTypeBox.getActionCommand());

		GrpIDBox.addActionListener(this);
		GrpTypeBox.addActionListener(this);
		AnchorWinBox.addActionListener(this);

		//-- Build layout --
		JPanel nrpanel,szpanel,pospanel;
		
		nrpanel=new JPanel(new GridBagLayout());
		nrpanel.add(new JLabel("Group:"),new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
		nrpanel.add(GrpIDBox,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
		nrpanel.add(new JLabel("Type:"),new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,20,5,5),0,0));
		nrpanel.add(GrpTypeBox,new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
		nrpanel.add(new JLabel("Anchor Window:"),new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,20,5,5),0,0));
		nrpanel.add(AnchorWinBox,new GridBagConstraints(5,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),30,0));
		JLabel lblNoteGrp = new JLabel("NOTE: Groups must be consecutively numbered inputs.");
		nrpanel.add(lblNoteGrp, new GridBagConstraints(0,1,6,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),30,0));

		szpanel=new JPanel(new GridBagLayout());
		pospanel=new JPanel(new GridBagLayout());
		pospanel.setBorder(new TitledBorder("Group Position "));
		szpanel.setBorder(new TitledBorder("Group Size "));

		pospanel.add(new JLabel("X:"),new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
		pospanel.add(SizeXSpinner,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,0),0,3));
		pospanel.add(new JLabel("Y:"),new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,10,5),0,0));
		pospanel.add(SizeYSpinner,new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,10,0),0,3));

		szpanel.add(new JLabel("Width:"),new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,5),0,0));
		szpanel.add(SizeWidthSpinner,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,5,0),0,3));
		szpanel.add(new JLabel("Height:"),new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,10,5),0,0));
		szpanel.add(SizeHeightSpinner,new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,0,10,0),0,3));

		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(" Windows Groups "));
		add(nrpanel,new GridBagConstraints(0,0,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
		add(pospanel,new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
		add(szpanel,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));

		// Events are accepted only from here on, once all listeners and the layout are in place.
		fEventsAllowed=true;
	}

	/**Loads the group info buffer
	 */
	public void LoadGroupInfo(CmnCmdManager pCmdManager)
	{
		// Controls refresh from the new table at once. The table is not reread after requests, so
		// UpdateControls after a refused request shows the state loaded here.
		GrpInfoBuf=pCmdManager.ReadWindowGroupInfo();
		UpdateControls();
	}

	private void UpdateControls()
	{
		// The previous flag is saved and restored rather than forced to true, so a call from
		// inside an event handler leaves events as they were.
		boolean flag=fEventsAllowed,fFound;
		int grpid,i;

		fEventsAllowed=false;
		if (GrpInfoBuf != null)
		{
			// getSelectedIndex gives -1 when nothing is selected, which makes grpid 0 and skips
			// the update.
			grpid=GrpIDBox.getSelectedIndex()+1;
			if (grpid > 0)
			{
				// These are the defaults for a group absent from the table: Disabled type, anchor
				// editable, spinners locked. The spinner values and anchor text keep whatever the
				// last group showed.
				GrpTypeBox.setSelectedIndex(0);
				AnchorWinBox.setEnabled(true);
				SizeWidthSpinner.setEnabled(false);
				SizeHeightSpinner.setEnabled(false);
				SizeYSpinner.setEnabled(false);
				SizeXSpinner.setEnabled(false);

				fFound=false;
				for (i=0;i<GrpInfoBuf.length;i++)
				{
					// Linear search by group number; after the break, i still indexes the matching
					// row.
					if (grpid == GrpInfoBuf[i][0])
					{
						fFound=true;
						break;
					}
				}
				if (fFound == true)
				{
					AnchorWinBox.setEnabled(false);
					SizeWidthSpinner.setEnabled(true);
					SizeHeightSpinner.setEnabled(true);
					SizeYSpinner.setEnabled(true);
					SizeXSpinner.setEnabled(true);
					
					// The stored type is split into tens and units digits, e.g. 22 gives "2x2" and
					// 14 gives "1x4". The anchor field stays disabled for an existing group.
					GrpTypeBox.setSelectedItem((GrpInfoBuf[i][1]/10)+"x"+(GrpInfoBuf[i][1]%10));
					AnchorWinBox.setText(String.valueOf(GrpInfoBuf[i][6]));
					SizeXSpinner.setValue(new Integer(GrpInfoBuf[i][2]));
					SizeYSpinner.setValue(new Integer(GrpInfoBuf[i][3]));
					SizeWidthSpinner.setValue(new Integer(GrpInfoBuf[i][4]));
					SizeHeightSpinner.setValue(new Integer(GrpInfoBuf[i][5]));
				}
			}
		}
		fEventsAllowed=flag;
	}

	//implements ChangeListener
	public void stateChanged(ChangeEvent event)
	{
		if (!fEventsAllowed) return;
		String rets;

		// The timer is restarted even when the type is Disabled, so the follow-up call comes 500
		// ms after the last edit in either case.
		TrgUpdateTimer.restart();
		if (GrpTypeBox.getSelectedIndex() > 0)
		{
			// Sends code 828 for the selected group with {X, Y, width, height}, e.g. {100, 0,
			// 1920, 1080}. A non-null return is shown as a warning, and the spinners keep the
			// edited values.
			rets=pParamChangeListener.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID,GrpIDBox.getSelectedIndex()+1,828,
																	  new int[]{OperationControlFrame.GetSpinnerValue(SizeXSpinner),
																				OperationControlFrame.GetSpinnerValue(SizeYSpinner),
																				OperationControlFrame.GetSpinnerValue(SizeWidthSpinner),
																				OperationControlFrame.GetSpinnerValue(SizeHeightSpinner)});
			if (rets != null) JOptionPane.showMessageDialog(this,rets," Group Size and Position ",JOptionPane.WARNING_MESSAGE);
		}
	}

	//implements ActionListener
	public void actionPerformed(ActionEvent event)
	{
		String jst=event.getActionCommand();
		String rets;

		if (!fEventsAllowed) return;

		if (jst.equals(TrgUpdateTimer.getActionCommand()))
		{
			// A Swing Timer repeats by default, so stopping it here makes each burst of edits
			// produce one call with group 0, code 0 and no data.
			TrgUpdateTimer.stop();
			pParamChangeListener.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 0, 0, null);
			return;
		}
		else if (jst.equals(GrpTypeBox.getActionCommand()))
		{
			if (GrpTypeBox.getSelectedIndex() > 0)
			{
                int ancwin;
                try {
                    // A blank or non-numeric anchor stops the request before anything is sent.
                    ancwin = Integer.parseInt(AnchorWinBox.getText());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Please specify a valid anchor window number", " Create Window Group ", JOptionPane.WARNING_MESSAGE);
                    return;
                }
				// The value is the type label and the anchor number joined by a space, e.g. "2x2
				// 5".
				rets=pParamChangeListener.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, GrpIDBox.getSelectedIndex()+1, 826, GrpTypeBox.getSelectedItem() + " " + ancwin);
				if (rets != null) {
                    JOptionPane.showMessageDialog(this, rets, " Create Window Group ", JOptionPane.WARNING_MESSAGE);
					// A refused request puts the controls back to the loaded table for this group.
					// The type change this makes is not sent, because UpdateControls turns events
					// off.
					UpdateControls();
                    if (parentFrame != null) {
                        parentFrame.requestFocus();
                    }
                }
			}
			else
			{
				// Code 827 with no data deletes the selected group when Disabled is picked.
				rets=pParamChangeListener.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID,GrpIDBox.getSelectedIndex()+1,827,null);
				if (rets != null) JOptionPane.showMessageDialog(this,rets," Delete Window Group ",JOptionPane.WARNING_MESSAGE);
			}
			return;
		}
		else if (jst.equals(GrpIDBox.getActionCommand()))
		{
			// Switching groups only redisplays stored values; nothing is sent.
			UpdateControls();
			return;
		}
	}

}
