/*
 * Shows memory slots read from a module as "N. name" entries in a combo box, and turns Load, Save
 * and Delete clicks and selection changes into calls on a TimingListCommandListener that carry the
 * panel name and slot number. SetList parses the raw slot strings, stores each slot's thirteen
 * timing values in a table shared by every instance, and fills the box with events muted so the
 * refill does not reach the listener. actionPerformed reads the slot number back from the text
 * before the first dot of the selected entry, so every path depends on that display format. Save
 * and Delete refuse slots below a permission threshold and confirm with dialogs before calling the
 * listener.
 */
package com.renberen.gmodules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuListener;

/**
 * This class is a timing list panel.
 */
public class TimingListPanel extends JPanel implements ActionListener
{
	static final	long	serialVersionUID = 1L;

	public static final int		TOTAL_ITEMS = 160;
	/**
	 * Save and Delete refuse any slot numbered below this value minus one and show a warning.
	 */
	private static final int	SAVE_PERM_LEVEL = 100; /* accessible level for saving values */
	public static final int		TOTAL_TIMING_VALUES = 13;

	public static final String	EmptyEntryStr = "<empty>"; 
	public static final String	NoNameEntryStr = "<nameless>"; 
	private static final String	SPACE = " ";

	/**
	 * Static, so all panels share one table; row slot-1 holds that slot's thirteen value strings
	 * as read by SetList, and rows for slots never loaded stay null.
	 */
	protected static String[][] TimingValues = new String[TOTAL_ITEMS][TOTAL_TIMING_VALUES];
	protected JComboBox TListBox = new JComboBox(new DefaultComboBoxModel()); 
	/**
	 * List position that SetList restores after each refill, and that is updated whenever the user
	 * picks an entry.
	 */
	protected int SelIndex = 0;
	private JButton LoadButton = new JButton();
	private JButton SaveButton = new JButton();
	private JButton DeleteButton = new JButton();
	private JCheckBox ShowTimingChkBox = new JCheckBox("Show timing values");

	//TimingListCommandListener
	private TimingListCommandListener pCmdListener;
	/**
	 * Cleared by SetList while it rebuilds the box, so the add and select events that the rebuild
	 * causes are ignored by actionPerformed.
	 */
	protected boolean fEventsEnabled;
	
	//is the panel enabled
	private boolean fEnableStatus;
	
	public TimingListPanel()
	{
		super();
	}

	public TimingListPanel(String PanelName, TimingListCommandListener pListener, boolean fShowTimingChkBox)
	{
		super();

		pCmdListener = pListener;
		fEventsEnabled = true;

		setName(PanelName);
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Timing List "));
		setLayout(new GridBagLayout());

		TListBox.setMinimumSize(new Dimension(190, 22));
		TListBox.setPreferredSize(new Dimension(190, 22));
		TListBox.setEditable(false);
		TListBox.setFocusable(true);
		// The check box reuses this command below, so toggling it goes through the same selection
		// branch and re-sends the current entry with the new preview flag.
		TListBox.setActionCommand("listbox_upd");
		TListBox.addActionListener(this);

		ShowTimingChkBox.addActionListener(this);
		ShowTimingChkBox.setActionCommand(TListBox.getActionCommand());
		// The buttons set no action command, so Swing reports their text instead; this is why
		// actionPerformed matches "Load", "Save" and "Delete" against getText, and renaming a
		// button changes its command.
		LoadButton.addActionListener(this);
		SaveButton.addActionListener(this);
		DeleteButton.addActionListener(this);

		ShowTimingChkBox.setPreferredSize(new Dimension(125, 21));
		ShowTimingChkBox.setMinimumSize(new Dimension(125, 21));

		LoadButton.setText("Load");
		LoadButton.setMargin(new Insets(2, 10, 2, 10)); 
		SaveButton.setText("Save");
		SaveButton.setMargin(new Insets(2, 10, 2, 10));
		DeleteButton.setText("Delete");
		DeleteButton.setMargin(new Insets(2, 5, 2, 5));

		add(TListBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 9, 2, 0), 0, 0));
		add(LoadButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,new Insets(2, 19, 2, 0), 0, 0));
		add(SaveButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 16, 2, 0), 0, 0));
		add(DeleteButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 15, 2, 5), 0, 0));
		
		// The optional second row adds 20 pixels to the panel height.
		if(fShowTimingChkBox)
		{
			add(ShowTimingChkBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 30), 0, 0));
			/*set panel size*/
			setMinimumSize(new Dimension(446, 90));
			setPreferredSize(new Dimension(446, 90));
		}
		else
		{
			setMinimumSize(new Dimension(446, 70));
			setPreferredSize(new Dimension(446, 70));
		}
		
		fEnableStatus = true;
		
	}
	
	public void SetLoadButtonEnabled(boolean flag)
	{
		// Ignored while the panel is disabled, so this cannot re-enable Load behind
		// SetPanelEnabled(false).
		if(IsPanelEnabled() != false)	LoadButton.setEnabled(flag);
	}
	
	public void SetMenuListener(PopupMenuListener pMenuListener)
	{
		TListBox.addPopupMenuListener(pMenuListener);
	}

	public void SetPreviewModeEnabled(boolean flag)
	{
		ShowTimingChkBox.setSelected(flag);
	}

	/*make the timing panel enabled/disabled*/
	/*note: boolean flag only defines state of 'variable-elements'*/
	public void SetPanelEnabled(boolean flag)
	{
		TListBox.setEnabled(flag);
		LoadButton.setEnabled(flag);
		SaveButton.setEnabled(flag);
		DeleteButton.setEnabled(flag);

		// setSelected fires no action event, so unchecking preview here does not notify the
		// listener.
		if(flag == false) SetPreviewModeEnabled(false);
		ShowTimingChkBox.setEnabled(flag);

		fEnableStatus = flag;
	}

	/*return is panel enabled*/
	public boolean IsPanelEnabled()
	{
		return fEnableStatus;
	}

	/**
	 * Find the list entry for the given slot number.
	 * @param index - memory slot number.
	 * @return Entry name as shown in the list, or an empty string if not found
	 */
	public String GetListEntry(int index)
	{
		// Returns the first entry whose text before the first dot equals the slot number; an entry
		// that does not start with a number makes parseInt throw.
		int cnt = TListBox.getItemCount();
		for(int i=0; i<cnt; i++)
		{
			String itmstr = (String)TListBox.getItemAt(i); //entry name from list
			StringTokenizer stkn = new StringTokenizer(itmstr, "."); //entry template

			if(index == Integer.parseInt(stkn.nextToken())) return itmstr;
		}

		return "";
	}

	/**
	 * Same search as GetListEntry, but returns the list position, or -1 when no entry holds that
	 * slot.
	 */
	public int getTimingEntryIndex(int index)
	{
		int cnt = TListBox.getItemCount();
		for(int idx=0; idx<cnt; idx++)
		{
			String itmstr = (String)TListBox.getItemAt(idx); //entry name from list
			StringTokenizer stkn = new StringTokenizer(itmstr, "."); //entry template

			if(index == Integer.parseInt(stkn.nextToken())) return idx;
		}

		return -1;
	}
	
	public int getSelectedTiming()
	{
		return TListBox.getSelectedIndex();
	}

	public int getTimingsCount()
	{
		return TListBox.getItemCount();
	}
	
	public void setSelectedEntry(int idx)
	{
		TListBox.setSelectedIndex(idx);
	}

	public void setSelectedEntry(Object obj)
	{
		TListBox.setSelectedItem(obj);
	}

	/**
	 * Parse the string to get timing entry names and data.
	 * @param String array - results of reading timings from module.
	 */
	public void SetList(String[] LNames)
	{
		// Muted before removeAllItems so that clearing and refilling the box do not trigger
		// actionPerformed, which would try to parse a missing selection.
		fEventsEnabled = false;
		TListBox.removeAllItems();

		try
		{
			for(int i=0; i<LNames.length; i++)
			{
				StringTokenizer stkn = new StringTokenizer(LNames[i], " "); //string is in the format "num text{space}...", where: num - memory slot number, text - memory slot name

				int inds;
				try{
					// A first token that is not a number skips the whole line.
					inds = Integer.parseInt(stkn.nextToken());
				}
				catch(Exception e)
				{
					continue; //no slot number?
				}

				// Slot numbers must lie in 1..TOTAL_ITEMS because they index TimingValues at
				// inds-1; anything else throws into the outer catch, which disables the panel.
				String itmstr = inds+". ";

				switch(stkn.countTokens())
				{
				// One remaining token marks an empty slot: only the placeholder is shown and no
				// values are stored.
				case 1: //empty slot
					{
						TListBox.addItem(inds + ". " +EmptyEntryStr);
						continue; //done filling, next element, please...
					}
				// Exactly thirteen remaining tokens are the timing values with no name.
				case TOTAL_TIMING_VALUES: //nameless entry
					{
						itmstr += NoNameEntryStr;
					}
					break;
				// Fourteen remaining tokens mean the first one is the name, e.g. "5 Test" followed
				// by thirteen values shows as "5. Test".
				case TOTAL_TIMING_VALUES+1: //named entry
					{
						itmstr += stkn.nextToken();
					}
					break;
				default:
					{
						// Longer lines carry a name with spaces; tokens are joined until thirteen
						// remain, so "7 My Mode" plus thirteen values shows as "7. My Mode " with
						// a trailing space.
						while(stkn.countTokens() > TOTAL_TIMING_VALUES)
							itmstr += stkn.nextToken() + SPACE; //may have space symbols
					}
					break;
				}

				//fill in the timings
				for(int j=0; j<TOTAL_TIMING_VALUES; j++)
					TimingValues[inds-1][j] = stkn.nextToken();

				TListBox.addItem(itmstr);
			}

			// This also fires an action event, but events are still muted; an index beyond the new
			// list throws into the catch below.
			TListBox.setSelectedIndex(SelIndex);
		}catch (Exception e){ System.out.println("Failed to initialise timing list"); this.SetPanelEnabled(false);} 

		fEventsEnabled = true;
	}

	/**
	 * Respond to command actions.
	 * @param ActionEvent
	 */
	public void actionPerformed(ActionEvent event)
	{
		String genstr = event.getActionCommand();

		// Checked before any parsing, so events raised during a refill never reach the code below.
		if(fEventsEnabled == false) return; //just skip action

		// The second token keeps its leading space, e.g. "12. <empty>" gives slot 12 and the name
		// " <empty>".
		StringTokenizer stkn = new StringTokenizer((String)TListBox.getSelectedItem(), "."); //entry template

		int slotnmb = Integer.parseInt(stkn.nextToken());
		String sltname = stkn.nextToken(); 
		
		if(	genstr.equals(DeleteButton.getText()) ) //Delete entry
		{
			if(slotnmb < (TimingListPanel.SAVE_PERM_LEVEL-1))
			{
				JOptionPane.showMessageDialog(null, "You can only delete entries: "+String.valueOf(TimingListPanel.SAVE_PERM_LEVEL)+"-"+String.valueOf(TOTAL_ITEMS), " Can not delete entry ", JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				// An empty slot gets no prompt and no listener call.
				if(sltname.contains(TimingListPanel.EmptyEntryStr) == false)
				{
					if(JOptionPane.showConfirmDialog(null, "This will delete the current entry. Continue?", "Delete Entry", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						if(pCmdListener != null) pCmdListener.DeleteEntry(this.getName(), slotnmb);
				}
			}
	
			return; //no load or save required
		}

		// Load has no guard; after it runs, the remaining checks do not match its command, so
		// nothing else happens.
		if(	genstr.equals(LoadButton.getText()) ) //Load entry
		{
			if(pCmdListener != null) pCmdListener.LoadEntry(this.getName(), slotnmb);
		}

		if(	genstr.equals(SaveButton.getText()) ) //Save entry
		{
			if(slotnmb < (TimingListPanel.SAVE_PERM_LEVEL-1))
			{
				JOptionPane.showMessageDialog(null, "You can only modify entries: "+String.valueOf(TimingListPanel.SAVE_PERM_LEVEL)+"-"+String.valueOf(TOTAL_ITEMS), " Can not save entry ", JOptionPane.WARNING_MESSAGE);
				return;
			}

			// YES_OPTION is 0, so starting at 0 lets an empty slot skip the overwrite prompt and
			// go straight to the naming dialog.
			int cnfres = 0;
			if(sltname.contains(TimingListPanel.EmptyEntryStr) == false)
			{
				cnfres = JOptionPane.showConfirmDialog(null, "This entry is not empty. Overwrite?", "Save Entry", JOptionPane.YES_NO_OPTION);
			}

			if(cnfres==JOptionPane.YES_OPTION)
			{
				JPanel msgpanel = new JPanel(new BorderLayout());
				TextLimitField infield = new TextLimitField(23);

				msgpanel.add(new JLabel("Optional name can be entered here:"), BorderLayout.NORTH);
				msgpanel.add(infield, BorderLayout.SOUTH);

				// The typed name, which may be empty, is passed unchanged to SaveEntry.
				if(JOptionPane.showConfirmDialog(this, msgpanel, " Save timing to the slot " + slotnmb, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
				{
					pCmdListener.SaveEntry(this.getName(), slotnmb, infield.getText());

				}
			}

			return; //no load required
		}
		
		if(	genstr.equals(TListBox.getActionCommand()) ) //select/deselect entry
		{
			// Kept so the next SetList can restore this position.
			SelIndex = TListBox.getSelectedIndex(); // retrieve the selection
			try
			{
				String[] retv = null;
				// An empty slot sends null values and forces the preview flag off, and the
				// listener receives the flag as it stands after this adjustment.
				if (sltname.contains(TimingListPanel.EmptyEntryStr) == false) retv = TimingValues[slotnmb-1];
				else ShowTimingChkBox.setSelected(false); //select 'show timing' flag: false (to generate empty values)
				if(pCmdListener != null) pCmdListener.SelectedEntryChanged(this.getName(), slotnmb, ShowTimingChkBox.isSelected(), retv);
			} catch (Exception e) {} //ignore potential error (on list redraw etc)

			return;
		}
	}

	public JButton getSaveButton()
	{
		return this.SaveButton;
	}

	public JButton getDeleteButton()
	{
		return this.DeleteButton;
	}
}
