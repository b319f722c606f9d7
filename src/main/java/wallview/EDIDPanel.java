/*
 * Drives a Swing panel for EDID data on a connected device: it shows the EDID of a chosen input
 * and manages a 60-entry list of stored EDIDs. Every button and both combo boxes route, by action
 * command, into the string-based actionPerformed, which sends numbered parameters through
 * pCmdManager and reads results back with GetEDIDInfo. LoadEDIDList fills EDIDListBuf and the list
 * combo. UpdateListEDIDInfo and both EDIDInfoPanel instances then display five columns of the
 * selected row. The shared fEventsAllowed flag mutes combo events while the constructor runs and
 * while the list is rebuilt. Import and export move files over FTP on a worker thread, and the
 * other device operations run later on the event thread behind a temporary message window.
 */
package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.cmdproc.WCPFTPClient;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class EDIDPanel extends JPanel implements ActionListener {

    /**
     * Initial fill to call once the panel is built. The list must load first so UpdateListEDIDInfo
     * has a buffer to search. The input combo's command is then dispatched directly, which
     * bypasses the fEventsAllowed check, so the input EDID panel is filled even if events are
     * still muted.
     */
    public void LoadControls() {
        LoadEDIDList();
        UpdateListEDIDInfo();
        actionPerformed(InputTypeNumBox.getActionCommand(), null);
    }

    /**
     * Builds, but does not show, an undecorated window with a centered message, placed over
     * frameowner. Callers make it visible, then hide and dispose it when their queued work
     * finishes.
     */
    private JWindow CreateTempMsgWindow(String msgstr) {
        JWindow msgwin = new JWindow(frameowner);
        Box pnl = Box.createHorizontalBox();
        pnl.add(Box.createHorizontalGlue());
        JLabel msglbl = new JLabel(msgstr);
        msglbl.setForeground(SetupControlFrame.FLabelColor);
        pnl.add(msglbl);
        pnl.add(Box.createHorizontalGlue());
        pnl.setBorder(new CompoundBorder(new EmptyBorder(15, 15, 15, 15), BorderFactory.createEtchedBorder(Color.WHITE, new Color(142, 142, 142))));
        msgwin.getContentPane().add(pnl, "Center");
        msgwin.pack();
        ForteMediaWall.CenterFrame(msgwin, frameowner);
        return msgwin;
    }

    /**
     * Wires all controls to this listener under distinct action commands and lays out two titled
     * sections: the input EDID section above, and the stored-list section below. fEventsAllowed
     * stays false until the last line, so combo events fired while items are added are ignored.
     */
    EDIDPanel(Frame owner, CmnCmdManager pCmdManager, ProductConfiguration pProdConfig) {
        this.pCmdManager = pCmdManager;
        this.pProdConfig = pProdConfig;
        frameowner = owner;

        // Creating EDID info panels
        ListEDIDInfoPanel = new EDIDInfoPanel();
        InputEDIDInfoPanel = new EDIDInfoPanel();
        InputEDIDInfoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " EDID Info"));

        // The input combo's labels depend on the product. For product 11 that is not named
        // "MediaWall 2900", only inputs whose InputTypeBuf value is 2 or 6 are listed, as their
        // 1-based number padded with spaces. For example, a 2 at index 3 gives " 4 ". Otherwise
        // each window contributes a DVI and an HDMI entry, so TotalWindows 2 yields "DVI 1", "HDMI
        // 1", "DVI 2", "HDMI 2".
        if (pProdConfig.ProductID == 11 && !"MediaWall 2900".equals(pProdConfig.ProductName)) {
            for (int i = 0; i < pProdConfig.InputTypeBuf.length; i++) {
                if (pProdConfig.InputTypeBuf[i] == 2 || pProdConfig.InputTypeBuf[i] == 6) {
                    InputTypeNumBox.addItem(" " + (i + 1) + " ");
                }
            }
        } else {
            for (int i = 0; i < pProdConfig.TotalWindows; i++) {
                InputTypeNumBox.addItem("DVI " + (i + 1));
                InputTypeNumBox.addItem("HDMI " + (i + 1));
            }
        }
        InputTypeNumBox.addActionListener(this);
        InputTypeNumBox.setActionCommand("_inptnmbx_");
        EDIDListBox.addActionListener(this);
        EDIDListBox.setActionCommand("_edlstbx_");
        CaptureBtn.addActionListener(this);
        CaptureBtn.setActionCommand("_cptrbtn_");
        RenameBtn.addActionListener(this);
        RenameBtn.setActionCommand("_rnmbtn_");
        DelBtn.addActionListener(this);
        DelBtn.setActionCommand("_delbtn_");
        LoadBtn.addActionListener(this);
        LoadBtn.setActionCommand("_loadbtn_");
        ResetBtn.addActionListener(this);
        ResetBtn.setActionCommand("_rstbtn_");
        ExportBtn.addActionListener(this);
        ExportBtn.setActionCommand("_expbtn_");
        // Import and Export start disabled and are enabled only when a list entry above 10 is
        // selected, in the list combo's handler.
        ExportBtn.setEnabled(false);
        ImportBtn.addActionListener(this);
        ImportBtn.setActionCommand("_impbtn_");
        ImportBtn.setEnabled(false);
        
        this.setLayout(new GridBagLayout());

        JPanel inpcont = new JPanel(new GridBagLayout());
        inpcont.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Input EDID "));
        JPanel upprpnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
        upprpnl.add(new JLabel("Input:"));
        upprpnl.add(InputTypeNumBox);
        JPanel lowrpnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        lowrpnl.add(LoadBtn);
        lowrpnl.add(ResetBtn);
        inpcont.add(InputEDIDInfoPanel, new GridBagConstraints(0, 0, 1, 2, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
        inpcont.add(upprpnl, new GridBagConstraints(1, 0, 1, 1, 0f, 1f, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        inpcont.add(lowrpnl, new GridBagConstraints(1, 1, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 8, 5), 0, 0));
        
        JPanel lstcont = new JPanel(new GridBagLayout());
        lstcont.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " EDID list "));
        lstcont.add(EDIDListBox, new GridBagConstraints(0, 0, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        lstcont.add(CaptureBtn, new GridBagConstraints(1, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        lstcont.add(RenameBtn, new GridBagConstraints(2, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        lstcont.add(DelBtn, new GridBagConstraints(3, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        lstcont.add(ListEDIDInfoPanel, new GridBagConstraints(0, 1, 1, 2, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
        lstcont.add(ImportBtn, new GridBagConstraints(2, 2, 1, 1, 0f, 0f, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
        lstcont.add(ExportBtn, new GridBagConstraints(3, 2, 1, 1, 0f, 0f, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
        
        // The list section gets a weighty of 100 against 0 for the input section, so extra
        // vertical space goes below the list section and the input section keeps its preferred
        // height.
        add(inpcont, new GridBagConstraints(0, 0, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(lstcont, new GridBagConstraints(0, 1, 1, 1, 1f, 100f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        fEventsAllowed = true;
    }

    /**
     * Swing entry point. Events are dropped while fEventsAllowed is false, which covers
     * construction and list rebuilding.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (fEventsAllowed) {
            actionPerformed(command, event.getSource());
        }
    }

    /**
     * Shows the stored EDID of the selected list entry. The entry number is the combo index plus
     * one, matched against column 0 of each EDIDListBuf row. Columns 2 to 6 feed the five labels.
     * For example, selecting index 11 looks for the row whose column 0 parses to 12. If no row
     * matches, the entry is empty and the panel shows dashes. If the buffer was never loaded, the
     * panel is left unchanged.
     */
    private void UpdateListEDIDInfo() {
        int selindx = EDIDListBox.getSelectedIndex() + 1;
        if (selindx >= 0 && EDIDListBuf != null) {
            for (int i = 0; i < EDIDListBuf.length; i++) {
                if (Integer.parseInt(EDIDListBuf[i][0]) == selindx) {
                    ListEDIDInfoPanel.SetEDIDInfo(new String[]{EDIDListBuf[i][2], EDIDListBuf[i][3], EDIDListBuf[i][4], EDIDListBuf[i][5], EDIDListBuf[i][6]});
                    return;
                }
            }
            ListEDIDInfoPanel.SetEDIDInfo(null);
        }
    }

    /**
     * Returns the selected input label in the form GetEDIDInfo expects. It returns null when
     * nothing is selected.
     */
    private String GetSelItem() {
        String selitm = (String) InputTypeNumBox.getSelectedItem();
        // Product 11 outside the MW 2900 family addresses inputs with an "IN" prefix
        if (selitm != null && pProdConfig.ProductID == 11 && !pProdConfig.fIsMW2900Family) {
            selitm = "IN" + selitm;
        }
        return selitm;
    }

    /**
     * Command dispatcher shared by Swing events and LoadControls. Each branch compares the command
     * with a control's own action command, so the strings set in the constructor are the only
     * routing keys. List entry numbers are always the combo index plus one, and entries 1 to 10
     * are treated as fixed: they cannot be renamed, deleted, captured into, imported or exported.
     */
    public void actionPerformed(String command, final Object source) {
        if (command.equals(ImportBtn.getActionCommand())) {
            String selslot = (String) EDIDListBox.getSelectedItem();
            if (selslot != null) {
                // Placeholder entries contain "<empty>", as written by LoadEDIDList. Any other
                // entry holds data, so the user must confirm overwriting it.
                if (!selslot.contains("<empty>")) {
                    if (JOptionPane.showConfirmDialog(this, "Selected list entry is not empty. Are you sure you want to overwrite it?", "Import list entry", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                JFileChooser DestSelector = new JFileChooser();
                DestSelector.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // FCSelFilePath remembers the last chosen file across import and export, so the
                // chooser opens there next time.
                if (FCSelFilePath != null) {
                    DestSelector.setSelectedFile(FCSelFilePath);
                }
                final int selindx = EDIDListBox.getSelectedIndex() + 1;
                DestSelector.setDialogTitle(" Enter the file name to import EDID to the list entry " + selindx);
                if (DestSelector.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
                    final File fpath = FCSelFilePath = DestSelector.getSelectedFile();
                    // File transfer and device commands run off the event thread. UI updates are
                    // posted back with invokeLater.
                    new Thread(new Runnable() {
                        public void run() {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            WCPFTPClient FtpClient = new WCPFTPClient(null, null);
                            if (FtpClient.connect(pCmdManager.GetCmdProcessor().GetHost(), "<FTP_USER>", "<FTP_PASSWORD>")) {
                                // The local file is uploaded under its bare name first. Command
                                // 473 then receives the entry number and that same name, for
                                // example "12 edid.bin", so both must refer to the same remote
                                // file. The delays around the command separate it from the upload
                                // and from the list reload.
                                if (FtpClient.SetRemoteFile(fpath.getName(), fpath.getPath()) == 0) {
                                    WallView.TDelay(500);
                                    pCmdManager.SetParam(473, CmdManager.TCmdArgumentParser(selindx + " " + fpath.getName()));
                                    WallView.TDelay(500);
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            LoadEDIDList();
                                            UpdateListEDIDInfo();
                                        }
                                    });
                                    setCursor(Cursor.getDefaultCursor());
                                    return;
                                }
                            }
                            // Reached when the connection fails or the upload returns nonzero. The
                            // FTP client's last error is shown as the message.
                            setCursor(Cursor.getDefaultCursor());
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(EDIDPanel.this, FtpClient.GetLastError(), "Failed to import EDID", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        }
                    }).start();
                }
            }
        } else if (command.equals(ExportBtn.getActionCommand())) {
            JFileChooser DestSelector = new JFileChooser();
            DestSelector.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (FCSelFilePath != null) {
                DestSelector.setSelectedFile(FCSelFilePath);
            }
            // Export runs in the opposite order to import. Command 472 with "entry filename" comes
            // first, and after a one-second wait the remote file of that name is downloaded to the
            // chosen local path. A download returning 0 counts as success.
            final int selindx = EDIDListBox.getSelectedIndex() + 1;
            DestSelector.setDialogTitle(" Specify a file name to export EDID list entry " + selindx);
            if (DestSelector.showDialog(this, "Save") == JFileChooser.APPROVE_OPTION) {
                final File fpath = FCSelFilePath = DestSelector.getSelectedFile();
                new Thread(new Runnable() {
                    public void run() {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        pCmdManager.SetParam(472, CmdManager.TCmdArgumentParser(selindx + " " + fpath.getName()));
                        WallView.TDelay(1000);
                        WCPFTPClient FtpClient = new WCPFTPClient(null, null);
                        if (FtpClient.connect(pCmdManager.GetCmdProcessor().GetHost(), "<FTP_USER>", "<FTP_PASSWORD>")) {
                            if (FtpClient.GetRemoteFile(fpath.getName(), fpath.getPath()) == 0) {
                                setCursor(Cursor.getDefaultCursor());
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        JOptionPane.showMessageDialog(EDIDPanel.this, "The EDID list entry " + selindx + " has been successfully exported to the file: " + fpath.getName(), "EDID export", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                });
                                return;
                            }
                        }
                        setCursor(Cursor.getDefaultCursor());
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(EDIDPanel.this, FtpClient.GetLastError(), "Failed to export EDID", JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                }).start();
            }
        } else if (command.equals(ResetBtn.getActionCommand())) {
            // Restores the selected input's EDID with command 471. The connect timeout is raised
            // to 200000 for the duration and reset to 8000 afterwards. After a one-second wait the
            // input's EDID is read back. Row 0, columns 2 to 6, are shown, or dashes if nothing is
            // returned.
            final JWindow msgwin = CreateTempMsgWindow("    Loading default EDID, please wait...    ");
            msgwin.setVisible(true);
            // Work is queued with invokeLater rather than run inline, so the current event
            // finishes before the blocking device calls begin on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
                    cmdproc.SetConnectTimeout(200000);
                    pCmdManager.SetParam(471, CmdManager.TCmdArgumentParser(InputTypeNumBox.getSelectedItem()));
                    WallView.TDelay(1000);
                    String[][] infbuf = pCmdManager.GetEDIDInfo(GetSelItem());
                    if (infbuf == null) {
                        InputEDIDInfoPanel.SetEDIDInfo(null);
                    } else {
                        InputEDIDInfoPanel.SetEDIDInfo(new String[]{infbuf[0][2], infbuf[0][3], infbuf[0][4], infbuf[0][5], infbuf[0][6]});
                    }
                    cmdproc.SetConnectTimeout(8000);
                    msgwin.setVisible(false);
                    msgwin.dispose();
                }
            });
        } else if (command.equals(EDIDListBox.getActionCommand())) {
            // Entries 1 to 10 disable Import and Export. Index 10, which is entry 11, and above
            // enable them. The entry's stored info is then refreshed.
            int selindx = EDIDListBox.getSelectedIndex() + 1;
            boolean banf = (selindx <= 10);
            ImportBtn.setEnabled(!banf);
            ExportBtn.setEnabled(!banf);
            UpdateListEDIDInfo();
        } else if (command.equals(LoadBtn.getActionCommand())) {
            String selslot = (String) EDIDListBox.getSelectedItem();
            final int selindx = EDIDListBox.getSelectedIndex() + 1;
            if (selslot != null && selindx >= 0) {
                if (selslot.contains("<empty>")) {
                    JOptionPane.showMessageDialog(this, "Selected list entry is empty", "Load input EDID", JOptionPane.WARNING_MESSAGE);
                } else {
                    final JWindow msgwin = CreateTempMsgWindow("    Loading EDID, please wait...    ");
                    msgwin.setVisible(true);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
                            cmdproc.SetConnectTimeout(200000);
                            pCmdManager.SetParam(470, CmdManager.TCmdArgumentParser(InputTypeNumBox.getSelectedItem() + " " + selindx));
                            WallView.TDelay(2000);
                            String[][] infbuf = pCmdManager.GetEDIDInfo(GetSelItem());
                            if (infbuf == null) {
                                InputEDIDInfoPanel.SetEDIDInfo(null);
                            } else {
                                InputEDIDInfoPanel.SetEDIDInfo(new String[]{infbuf[0][2], infbuf[0][3], infbuf[0][4], infbuf[0][5], infbuf[0][6]});
                            }
                            cmdproc.SetConnectTimeout(8000);
                            msgwin.setVisible(false);
                            msgwin.dispose();
                        }
                    });
                }
            }
        } else if (command.equals(DelBtn.getActionCommand())) {
            // Only entries 11 and above can be deleted. A placeholder entry is skipped without a
            // message. A filled entry is deleted with command 469 after confirmation, then the
            // list and info panel are reloaded.
            int selindx = EDIDListBox.getSelectedIndex() + 1;
            String selslot = (String) EDIDListBox.getSelectedItem();
            if (selindx >= 0) {
                if (selindx <= 10) {
                    JOptionPane.showMessageDialog(this, "Only entries 11 through 60 can be deleted", "Delete list entry", JOptionPane.ERROR_MESSAGE);
                } else if (selslot != null && !selslot.contains("<empty>")) {
                    if (JOptionPane.showConfirmDialog(this, "Selected list entry is not empty. Are you sure you want to delete it?", "Delete list entry", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    pCmdManager.SetParam(469, CmdManager.TCmdArgumentParser(selindx));
                    LoadEDIDList();
                    UpdateListEDIDInfo();
                }
            }
        } else if (command.equals(RenameBtn.getActionCommand())) {
            int selindx = EDIDListBox.getSelectedIndex() + 1;
            if (selindx >= 0) {
                if (selindx <= 10) {
                    JOptionPane.showMessageDialog(this, "Only entries 11 through 60 can be renamed", "Rename list entry", JOptionPane.ERROR_MESSAGE);
                } else {
                    // A cancelled dialog returns null and leaves the entry unchanged. Any other
                    // text, including an empty string, is sent with the entry number under command
                    // 468. Only the list is reloaded afterwards, since the name is not part of the
                    // info columns.
                    String namestr = JOptionPane.showInputDialog(this, "Enter new name for the selected list entry:", " Rename entry " + selindx, JOptionPane.WARNING_MESSAGE);
                    if (namestr != null) {
                        pCmdManager.SetParam(468, CmdManager.TCmdArgumentParser(selindx + " " + namestr));
                        LoadEDIDList();
                    }
                }
            }
        } else if (command.equals(CaptureBtn.getActionCommand())) {
            String selslot = (String) EDIDListBox.getSelectedItem();
            final int selindx = EDIDListBox.getSelectedIndex() + 1;
            if (selslot != null && selindx >= 0) {
                // Capture writes into the selected entry with command 467 and the entry number. It
                // needs an entry of 11 or more, and confirmation if the entry is filled. After a
                // 1.5-second wait the list and info panel are reloaded.
                if (selindx <= 10) {
                    JOptionPane.showMessageDialog(this, "Captured EDID can be saved to entries 11 through 60 only", "Capture EDID to list", JOptionPane.ERROR_MESSAGE);
                } else {
                    if (!selslot.contains("<empty>")) {
                        if (JOptionPane.showConfirmDialog(this, "Selected list entry is not empty. Are you sure you want to overwrite it?", "Capture EDID to list", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }
                    final JWindow msgwin = CreateTempMsgWindow("    Capturing EDID, please wait...    ");
                    msgwin.setVisible(true);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
                            cmdproc.SetConnectTimeout(200000);
                            pCmdManager.SetParam(467, CmdManager.TCmdArgumentParser(selindx));
                            WallView.TDelay(1500);
                            LoadEDIDList();
                            UpdateListEDIDInfo();
                            cmdproc.SetConnectTimeout(8000);
                            msgwin.setVisible(false);
                            msgwin.dispose();
                        }
                    });
                }
            }
        } else if (command.equals(InputTypeNumBox.getActionCommand())) {
            // Selecting an input reads that input's current EDID into the input panel. The
            // extended timeout is set only when a label is selected.
            final JWindow msgwin = CreateTempMsgWindow("    Retrieving EDID info, please wait...    ");
            msgwin.setVisible(true);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String selitm = GetSelItem();
                    if (selitm != null) {
                        TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
                        cmdproc.SetConnectTimeout(200000);
                        String[][] infbuf = pCmdManager.GetEDIDInfo(selitm);
                        if (infbuf == null) {
                            InputEDIDInfoPanel.SetEDIDInfo(null);
                        } else {
                            InputEDIDInfoPanel.SetEDIDInfo(new String[]{infbuf[0][2], infbuf[0][3], infbuf[0][4], infbuf[0][5], infbuf[0][6]});
                        }
                        cmdproc.SetConnectTimeout(8000);
                        msgwin.setVisible(false);
                        msgwin.dispose();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the 60-entry combo from GetEDIDInfo(null). Each row's column 0 is its 1-based entry
     * number and column 1 its name. The combo is first filled with 60 placeholders. Then each
     * stored row replaces the item at its number minus one, so the row ("12", "Name", ...) becomes
     * " 12. Name" at index 11. Events are muted because removing, inserting and selecting items
     * fire combo actions. The previous flag value is restored rather than set to true, so a call
     * made while events are already muted keeps them muted.
     */
    public void LoadEDIDList() {
        boolean flag = fEventsAllowed;
        fEventsAllowed = false;
        int selindx = EDIDListBox.getSelectedIndex();
        EDIDListBuf = pCmdManager.GetEDIDInfo(null);
        try {
            EDIDListBox.removeAllItems();
            for (int i = 1; i <= 60; i++) {
                EDIDListBox.addItem(" " + i + ". " + "<empty>");
            }
            for (int i = 0; i < EDIDListBuf.length; i++) {
                int id = Integer.parseInt(EDIDListBuf[i][0]);
                EDIDListBox.removeItemAt(id - 1);
                EDIDListBox.insertItemAt(" " + id + ". " + EDIDListBuf[i][1], id - 1);
            }
            // The old selection is restored by index, since the combo always holds the same 60
            // positions.
            if (selindx >= 0) {
                EDIDListBox.setSelectedIndex(selindx);
            }
        } catch (Exception e) {
            System.out.println("Failed to initialize EDID list");
        }
        fEventsAllowed = flag;
    }

    ///// EDID info panel subclass
    class EDIDInfoPanel extends JPanel {

        JLabel MIDLabel = new JLabel();
        JLabel PIDLabel = new JLabel();
        JLabel MonitorLabel = new JLabel();
        JLabel PTmgLabel = new JLabel();
        JLabel IntlcLabel = new JLabel();
        /**
         * Label order fixes the meaning of each index passed to SetEDIDInfo: manufacturer ID,
         * product ID, monitor name, preferred timing, interlaced.
         */
        JLabel[] EDIDInfoLabels = new JLabel[]{MIDLabel, PIDLabel, MonitorLabel, PTmgLabel, IntlcLabel};

        EDIDInfoPanel() {
            MIDLabel.setForeground(SetupControlFrame.FLabelColor);
            PIDLabel.setForeground(SetupControlFrame.FLabelColor);
            MonitorLabel.setForeground(SetupControlFrame.FLabelColor);
            PTmgLabel.setForeground(SetupControlFrame.FLabelColor);
            IntlcLabel.setForeground(SetupControlFrame.FLabelColor);
            this.setLayout(new GridBagLayout());
            this.add(new JLabel("Manufacturer ID:"), new GridBagConstraints(0, 0, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(new JLabel("Product ID:"), new GridBagConstraints(0, 1, 1, 1, 0f, 1f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(new JLabel("Monitor Name:"), new GridBagConstraints(0, 2, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(new JLabel("Preferred Timing:"), new GridBagConstraints(0, 3, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(new JLabel("Interlaced:"), new GridBagConstraints(0, 4, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.add(MIDLabel, new GridBagConstraints(1, 0, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(PIDLabel, new GridBagConstraints(1, 1, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(MonitorLabel, new GridBagConstraints(1, 2, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(PTmgLabel, new GridBagConstraints(1, 3, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            this.add(IntlcLabel, new GridBagConstraints(1, 4, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }

        /**
         * Sets each label from the matching array element. A null array, or a null element, shows
         * "-". A non-null array needs at least five elements.
         */
        public void SetEDIDInfo(String[] StrInfoBuf) {
            for (int i = 0; i < EDIDInfoLabels.length; i++) {
                if (StrInfoBuf == null || StrInfoBuf[i] == null) {
                    EDIDInfoLabels[i].setText("-");
                } else {
                    EDIDInfoLabels[i].setText(StrInfoBuf[i]);
                }
            }
        }
    }////// end of info panel subclass
    // components
    EDIDInfoPanel ListEDIDInfoPanel, InputEDIDInfoPanel;
    JComboBox EDIDListBox = new JComboBox();
    JButton CaptureBtn = new JButton("Capture"), RenameBtn = new JButton("Rename"), DelBtn = new JButton("Delete");
    JButton ImportBtn = new JButton("Import"), ExportBtn = new JButton("Export");
    JButton LoadBtn = new JButton("Load"), ResetBtn = new JButton("Default");
    JComboBox InputTypeNumBox = new JComboBox();
    ProductConfiguration pProdConfig;
    CmnCmdManager pCmdManager;
    /**
     * Gate checked by actionPerformed(ActionEvent). It is false until the constructor ends and is
     * temporarily false while LoadEDIDList rebuilds the combo.
     */
    boolean fEventsAllowed = false;
    /**
     * Last result of GetEDIDInfo(null). Each row holds the entry number, the name and five info
     * columns, and it is searched by UpdateListEDIDInfo.
     */
    String[][] EDIDListBuf;
    File FCSelFilePath = null;
    Frame frameowner;
}
