/*
 * Shows eight timing values labelled HFP through VACT as formatted fields in two rows of four,
 * with an Edit check box that unlocks them. SetTimingValues loads the fields from strings, and
 * GetTimingStr writes them back as one space-separated string. The border shows the timing name,
 * wrapped in a second titled border when a signal type is given. Preview mode paints the text red
 * and disables editing, and an AccessManager that manages the check box blocks SetPanelEnabled
 * entirely.
 */
package com.renberen.gmodules;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * This class is a timing panel.
 * It has formatted text boxes.
 */
public class VideoTimingPanel extends JPanel implements ActionListener
{
	static final	long	serialVersionUID = 1L;
	
	//8 fields
	protected static int NFIELDS = 8;
	
	private JCheckBox    EditFBox = new JCheckBox("Edit");
	/**
	 * Positions 0-3 form the first row and 4-7 the second; indexes 4-6 hold fractional values and
	 * the rest hold whole numbers.
	 */
	private JFormattedTextField TmEditBoxes[] = new JFormattedTextField[NFIELDS];
	private TitledBorder TmgNameTitle;
	private TitledBorder ExtTmgNameTitle;
	
	AccessManager pAccessManager = null;
	
	
	/**
	 * The order must match TmEditBoxes and both constraint arrays, since all four are indexed by
	 * the same i.
	 */
	private JLabel	TmNameLabels[] = {
			new JLabel("  HFP:"), new JLabel("HSYNC:"), new JLabel("  HBP:"), new JLabel(" HACT:"), //row 1
			new JLabel("  VFP:"), new JLabel("VSYNC:"), new JLabel("  VBP:"), new JLabel(" VACT:")  //row 2
	};
	

	/**
	 * Labels go in the even columns 0-6 and fields in the odd columns 1-7, which pairs each label
	 * with the field to its right.
	 */
	private GridBagConstraints TmNameConstr[] = {
		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 1, 0), 0, 0), 
		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 1, 2), 0, 0), 
		new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 1, 2), 0, 0), 
		new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 1, 2), 0, 0),
		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 5, 0, 1), 0, 0), 
		new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 10, 0, 1), 0, 0), 
		new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 10, 0, 1), 0, 0), 
		new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 10, 0, 1), 0, 0)		
	};
	
	private GridBagConstraints TmBoxesConstr[] = {
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 1, 2), 0, 0),
			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 1, 2), 0, 0),
			new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 1, 2), 0, 0),
			new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 1, 2), 0, 0),
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 2), 0, 0),
			new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 2), 0, 0),
			new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 2), 0, 0),
			new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 0, 2), 0, 0)
	};
	
	public VideoTimingPanel()
	{
		super();
	}
	
	/**
	 * Class constructor
	 * @param ActionListener actlstr - command action listener for 'edit' checkbox
	 * @param actcmd - command for 'edit' checkbox
	 */
	public VideoTimingPanel(ActionListener actlstr, String actcmd, AccessManager pAccessManager)
	{
		super();
		setLayout(new GridBagLayout());
		
		this.pAccessManager = pAccessManager; 
		
		// This initial title shows only until SetTimingName replaces it.
		TmgNameTitle = new TitledBorder(BorderFactory.createEmptyBorder(), "23.VESA_1024x768", TitledBorder.LEFT, TitledBorder.TOP);
		// Wraps TmgNameTitle, so the name stays on the left while the signal type sits on the
		// right of the same border.
		ExtTmgNameTitle = new TitledBorder(TmgNameTitle, "Progressive", TitledBorder.RIGHT, TitledBorder.TOP);

		//create boxes for HFP and others
		for(int i=0; i<NFIELDS; i++)
		{
			// VFP, VSYNC and VBP accept fractional values
			if((i>=4) && (i<=6))
			{
				// Fields 4-6 use a number format that keeps fractions; the others use an integer
				// format.
				TmEditBoxes[i] = new JFormattedTextField(NumberFormat.getNumberInstance());
			}
			else
			{
				TmEditBoxes[i] = new JFormattedTextField(NumberFormat.getIntegerInstance());
			}
		
			TmEditBoxes[i].setMinimumSize(new Dimension(45, 21));
			TmEditBoxes[i].setPreferredSize(new Dimension(45, 21));
			TmEditBoxes[i].setHorizontalAlignment(SwingConstants.RIGHT);
			// Fields start read-only; only checking Edit unlocks them.
			TmEditBoxes[i].setEditable(false);
			TmNameLabels[i].setMinimumSize(new Dimension(40, 21));
			TmNameLabels[i].setHorizontalAlignment(SwingConstants.RIGHT);			
			
			add(TmEditBoxes[i], TmBoxesConstr[i]);
			add(TmNameLabels[i], TmNameConstr[i]);			
		}
		
		EditFBox.addActionListener(this);
		// The external listener receives the same click, with actcmd as its command.
		if(actlstr != null) EditFBox.addActionListener(actlstr);
		EditFBox.setActionCommand(actcmd);
		
		add(EditFBox, new GridBagConstraints(8, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 5, 0, 2), 0, 0));
		
		TmgNameTitle.setTitleColor(new Color(0, 0, 164));
		ExtTmgNameTitle.setTitleColor(new Color(0, 0, 164));
		
		setBorder(TmgNameTitle);
		
	}
	
	public String GetEditBoxActionCmd()
	{
		return EditFBox.getActionCommand();
	}
	
	public boolean isEditBoxChecked()
	{
		return EditFBox.isSelected();
	}
	
	public void setEditCheckBox(boolean fSelected)
	{
		EditFBox.setSelected(fSelected);
	}
	
	
	/*make the timing fields enabled/disabled*/
	/*note: boolean flag only defines state of 'variable-elements'*/
	public void SetPanelEnabled(boolean flag)
	{
		// When the access manager manages the Edit box, neither enabling nor disabling changes
		// anything.
		if(pAccessManager!=null) //do not proceed with enabling
			if(pAccessManager.IsAccessManaged(EditFBox)) return;
			
		if(flag==false) {
			EditFBox.setSelected(flag);
			// setSelected fires no action event, so actionPerformed is called directly to lock the
			// fields; it ignores its argument, which is why null is accepted.
			actionPerformed(null);
		} //uncheck edit box
		
		EditFBox.setEnabled(flag);
	}
	
	
	/**
	 * Makes every field editable exactly when Edit is checked, whatever the event says.
	 */
	public void actionPerformed(ActionEvent event)
	{
		//edit check box click event
		if(EditFBox.isSelected())
		{
			for (int i=0; i<NFIELDS; i++)
			{
				TmEditBoxes[i].setEditable(true);
			}
		}
		else
		{
			for (int i=0; i<NFIELDS; i++)
			{
				TmEditBoxes[i].setEditable(false);
			}
		}
	}
	
	/**
	 * Red marks preview; turning it off restores black field text and the constructor's blue
	 * titles, and editing is enabled only when the flag is off.
	 */
	public void SetPreviewModeEnabled(boolean flag)
	{
		if (flag == true)
		{
			SetBoxFont(Color.RED);
			TmgNameTitle.setTitleColor(Color.RED);
			ExtTmgNameTitle.setTitleColor(Color.RED);
		}
		else
		{
			SetBoxFont(Color.BLACK);
			TmgNameTitle.setTitleColor(new Color(0, 0, 164));
			ExtTmgNameTitle.setTitleColor(new Color(0, 0, 164));
		}
		
		this.repaint();
		
		//preview mode precludes editing
		this.SetPanelEnabled(!flag);		
	}
	
	protected void SetBoxFont(Color txtclr)
	{
		for (int i=0; i<NFIELDS; i++)
		{
			TmEditBoxes[i].setForeground(txtclr);
		}
	}
	
	/**
	 * A null name leaves the border unchanged even when a type is given, and a null type shows the
	 * name alone.
	 */
	public void SetTimingName(String tmnamestr, String sigtypestr)
	{
		if(tmnamestr != null)
		{
			TmgNameTitle.setTitle(tmnamestr);
			
			if(sigtypestr == null)
				setBorder(TmgNameTitle); //done setting
			else
			{
				ExtTmgNameTitle.setTitle(sigtypestr);
				setBorder(ExtTmgNameTitle); //done setting
			}
			
			this.repaint();
		}
	}
	
	/**
	 * Reads the first eight strings: fields 4-6 keep doubles and the others are truncated, e.g.
	 * "37.9" becomes 37. A null, non-numeric or missing entry sets that field to 0, and the method
	 * always returns true.
	 */
	public boolean SetTimingValues (String[] TmngBuf)
	{
		for(int i = 0; i < NFIELDS; i++)
		{
			try
			{
				//VFP, VSYNC and VBP fields as double
				if((i>=4) && (i<=6))
				{
					TmEditBoxes[i].setValue(new Double(TmngBuf[i]));
				}
				else
				{
					// Parsed as a double first, so decimal strings are accepted for whole-number
					// fields.
					TmEditBoxes[i].setValue(new Integer((new Double(TmngBuf[i])).intValue()));
				}
			}
			catch(Exception e)
			{
				TmEditBoxes[i].setValue(new Integer(0)); //wrong input, set it to 0
			} 
		}
		
		return true;
	}
	
	

	/**
	 * Yields the values in field order with a trailing space, e.g. "16 96 48 640 10.0 2.0 33.0 480
	 * "; each field must already hold a value, so SetTimingValues should run first.
	 */
	public String GetTimingStr ()
	{
		String rets = new String();

		//build a space-separated string of the timing values
		for(int i=0; i<NFIELDS; i++)
		{
			Number val = (Number)TmEditBoxes[i].getValue();
			rets += val.toString() + " ";
		}
		
		return rets;
	}	
	
	public Component getEditCheckBoxComponent()
	{
		return this.EditFBox;
	}
	
	public JPanel getTimingValuesPanel()
	{
		return this;
	}
	
}
