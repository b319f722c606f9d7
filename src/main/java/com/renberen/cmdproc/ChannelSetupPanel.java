/*
 * Shows the live channel list of a MultiChannelProcessor through an inner table model that reads
 * each cell straight from the ChannelCommander objects, so the table holds no copy of channel
 * state. The panel keeps a snapshot array of the channels, and a Swing timer replaces it and
 * notifies the table on each tick. Edits to the Enabled column are written back to the matching
 * ChannelCommander at once. The listener passed in is only stored.
 */
package com.renberen.cmdproc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

//----------------------------------------------------------------------------
// ChannelSetupPanel shows the channels of a MultiChannelProcessor and
// their status in a table: name, host, connected (icons[0] online,
// icons[1] offline, text if not given), enabled (editable), time of the
// last command, machine status and input timing. While refresh is enabled
// a timer reloads the table every second.
//----------------------------------------------------------------------------
public class ChannelSetupPanel extends JPanel implements ActionListener {

	static final long serialVersionUID = 1L;

	private static final int REFRESH_PERIOD = 1000; //mS
	private static final String[] COLUMN_NAMES = {"Channel", "Host", "Connected", "Enabled", "Last cmd (ms)", "Status", "Input"};
	private static final String[] MSTATUS_NAMES = {"STOP", "PLAY", "PAUSE", "RECORD", "RECORD+PLAY"};

	private MultiChannelProcessor pMCProcessor;
	private ChannelTableEventListener pTableListener;
	private ImageIcon[] pIcons;
	private ChannelCommander[] ChannelList;

	private ChannelTableModel TableModel;
	private JTable ChannelTable;
	private Timer RefreshTimer;

	public ChannelSetupPanel(MultiChannelProcessor mcproc, ChannelTableEventListener tblistener, ImageIcon[] icons)
	{
		super(new BorderLayout());
		pMCProcessor = mcproc;
		pTableListener = tblistener;
		pIcons = icons;
		// The first snapshot is taken here so the model can count rows before any refresh;
		// RefreshTable replaces it later.
		ChannelList = pMCProcessor.GetChannelList();

		TableModel = new ChannelTableModel();
		ChannelTable = new JTable(TableModel);
		ChannelTable.setRowHeight(20);
		add(new JScrollPane(ChannelTable), BorderLayout.CENTER);

		// The timer is created stopped, so nothing reloads until SetRefreshEnabled(true); a Swing
		// timer fires on the event thread, where the model is read.
		RefreshTimer = new Timer(REFRESH_PERIOD, this);
	}

	//----------------------------------------------------------------------
	// Starts or stops the table refresh
	//----------------------------------------------------------------------
	public void SetRefreshEnabled(boolean flag)
	{
		if (flag)
			RefreshTimer.start();
		else
			RefreshTimer.stop();
	}

	//----------------------------------------------------------------------
	// Sets the table background (null: the default one) and reloads
	// the table
	//----------------------------------------------------------------------
	public void SetTableColor(Color color)
	{
		if (color == null)
			color = UIManager.getColor("Table.background");
		ChannelTable.setBackground(color);
		RefreshTable();
	}

	public void actionPerformed(ActionEvent e)
	{
		RefreshTable();
	}

	private void RefreshTable()
	{
		int oldcount = ChannelList.length;
		ChannelList = pMCProcessor.GetChannelList();
		// A changed channel count, or a cell being edited, gets a full data change; otherwise only
		// rows 0..n-1 are repainted, e.g. rows 0..2 for three channels, and an empty list fires
		// nothing.
		if (oldcount != ChannelList.length || ChannelTable.isEditing())
			TableModel.fireTableDataChanged();
		else if (ChannelList.length > 0)
			TableModel.fireTableRowsUpdated(0, ChannelList.length - 1);
	}

	private class ChannelTableModel extends AbstractTableModel {

		static final long serialVersionUID = 1L;

		public int getRowCount()
		{
			return ChannelList.length;
		}

		public int getColumnCount()
		{
			return COLUMN_NAMES.length;
		}

		public String getColumnName(int col)
		{
			return COLUMN_NAMES[col];
		}

		public Class<?> getColumnClass(int col)
		{
			// This test must match the one in getValueAt for column 2, which returns an ImageIcon
			// under the same condition and a String otherwise.
			if (col == 2 && pIcons != null && pIcons.length >= 2)
				return ImageIcon.class;
			if (col == 3)
				return Boolean.class;
			if (col == 4)
				return Integer.class;
			return String.class;
		}

		public boolean isCellEditable(int row, int col)
		{
			return col == 3;
		}

		public void setValueAt(Object value, int row, int col)
		{
			// The row is checked because the snapshot may have been replaced by a shorter one
			// since the edit began.
			if (col == 3 && row < ChannelList.length)
				ChannelList[row].SetChannelEnabled((Boolean)value);
		}

		public Object getValueAt(int row, int col)
		{
			ChannelCommander chan = ChannelList[row];
			// Columns 2, 5 and 6 all depend on this one connection check.
			boolean fconnected = chan.IsChannelConnected();

			switch (col) {
			case 0:
				return chan.GetChannelName();
			case 1:
				return chan.GetChannelHost();
			case 2:
				if (pIcons != null && pIcons.length >= 2)
					return fconnected ? pIcons[0] : pIcons[1];
				return fconnected ? "Online" : "Offline";
			case 3:
				return chan.IsChannelEnabled();
			case 4:
				return chan.GetLastCmdExeTime();
			case 5:
				int mstatus = chan.GetMachineStatus();
				// A disconnected channel, or a status outside 0..4, shows "---"; e.g. status 3
				// shows "RECORD".
				if (!fconnected || mstatus < 0 || mstatus >= MSTATUS_NAMES.length)
					return "---";
				return MSTATUS_NAMES[mstatus];
			default:
				// Column 6 and any higher index end up here.
				if (!fconnected)
					return "---";
				return chan.IsInputTimingValid() ? "OK" : "LOST";
			}
		}
	}
}
