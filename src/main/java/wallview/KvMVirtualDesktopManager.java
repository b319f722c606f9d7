/*
 * Swing panel that edits a list of extended-desktop configurations, each keyed by the IP address
 * of a remote computer. Configurations enter through the constructor's array or through
 * ReadVDConfigurations, which parses numbered "VD" properties, and leave through
 * GetVDConfigurations. A combo box picks the current entry. DisplayVDInfo rebuilds a grid of
 * WinDisplayPanel cells for that entry and asks the remote agent, through RemoteDesktopHandler,
 * for its name, monitor count and resolution. actionPerformed routes every button, checkbox and
 * selector event by its action command string, and ignores all of them while fIntEnabled is false.
 * ShowSetupDialog stores the agent's TCP port before it shows the panel in a modal dialog, so it
 * has to run before any lookup that should use that port.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.RemoteDesktopHandler;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class KvMVirtualDesktopManager extends JPanel implements ActionListener
{
    static final long serialVersionUID = 1;

    JLabel jLabel1 = new JLabel();
    TitledBorder titledBorder1 = new TitledBorder("");
    /**
     * Items are the IP strings of the configurations, in list order; the selected string decides
     * which entry is displayed, enabled, edited or deleted.
     */
    JComboBox VDBoxSelector = new JComboBox();
    JCheckBox VDEnableChkBox = new JCheckBox();
    JButton NewVDBtn = new JButton();
    JButton DelVDBtn = new JButton();
    Border rsdb_border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,
                                                                                           new Color(103,101,98),new Color(148,145,140)),
                                                            BorderFactory.createEmptyBorder(2,2,2,2));
    JPanel jPanel1 = new JPanel();
    Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140));
    JPanel jPanel2 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    /**
     * CompNameLabel, MonCntLabel and VDResLabel show values reported by the remote agent, or "-"
     * when nothing is selected.
     */
    JLabel CompNameLabel = new JLabel();
    JLabel MonCntLabel = new JLabel();
    JLabel VDResLabel = new JLabel();
    /**
     * Row count of the grid; AcrossMonCntField holds the column count, and both can be typed in
     * only in edit mode.
     */
    JTextField DownMonCntField = new JTextField();
    JLabel jLabel7 = new JLabel();
    JTextField AcrossMonCntField = new JTextField();
    JPanel jPanel3 = new JPanel();
    Border border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140));
    Border border3;
    /**
     * Checking this box enters edit mode; unchecking it validates the typed layout and writes it
     * back into the selected configuration.
     */
    JCheckBox WinAsgnEditChkBox = new JCheckBox();
    /**
     * Holds one WinDisplayPanel per monitor, placed by grid column and row; DisplayVDInfo empties
     * and refills it.
     */
    JPanel WinHoldPanel = new JPanel(new GridBagLayout());
    /**
     * Working list of configurations. Handlers copy it to an array, change array elements in place
     * and then clear and re-add the same objects in the same order, so edits always land on the
     * shared instances.
     */
    private ArrayList<VirtualDesktopConfiguration> VDConfigBuf;
    /**
     * While false, actionPerformed returns at once; this keeps selection events raised while the
     * selector is filled from triggering lookups against the remote agent.
     */
    private boolean fIntEnabled;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    TitledBorder titledBorder2 = new TitledBorder("");
    
    /**
     * Passed to RemoteDesktopHandler and read by WinDisplayPanel to list the windows that can be
     * assigned.
     */
    ProductConfiguration ProdConfig;
    /**
     * Set only by ShowSetupDialog; it stays at the int default of zero until then.
     */
    int RDATcpPort;

    /**
     * Elements of vdcfgbuf are stored by reference, and a null array gives an empty list. Any
     * exception during setup is printed and swallowed, which can leave the panel partly built.
     */
    KvMVirtualDesktopManager(ProductConfiguration ProdConfig, VirtualDesktopConfiguration[] vdcfgbuf)
    {
        try
        {
        	this.ProdConfig = ProdConfig;
            setPreferredSize(new Dimension(400,500));
            setMinimumSize(getPreferredSize());
            // Events stay gated from here until setup is finished, including those raised when
            // UpdateVDSelectorBox fills the selector.
            fIntEnabled = false;
            jbInit();
            CompNameLabel.setForeground(SetupControlFrame.FLabelColor);
            MonCntLabel.setForeground(SetupControlFrame.FLabelColor);
            VDResLabel.setForeground(SetupControlFrame.FLabelColor);
            CompNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            MonCntLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            VDResLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            // Each source gets its own command string, and actionPerformed compares the incoming
            // command against these strings to find the source.
            NewVDBtn.addActionListener(this); NewVDBtn.setActionCommand("_newvdbtnactstr_");
            DelVDBtn.addActionListener(this); DelVDBtn.setActionCommand("_delvdbtnactstr_");
            VDBoxSelector.addActionListener(this); VDBoxSelector.setActionCommand("_vdbxslcactstr_");
            WinAsgnEditChkBox.addActionListener(this);
            WinAsgnEditChkBox.setActionCommand("_editbxactstr_");
            VDEnableChkBox.addActionListener(this);
            VDEnableChkBox.setActionCommand("_vdnblbxactstr_");            
            // The incoming entries are copied into a growable list so that New and Delete can
            // change it.
            VDConfigBuf = new ArrayList<VirtualDesktopConfiguration>(5);
            if (vdcfgbuf != null)
            {
                for (int i = 0; i < vdcfgbuf.length; i++)
                {
                    VDConfigBuf.add(vdcfgbuf[i]);
                }
            }
            // Filling the selector selects its first item, but fIntEnabled is still false, so no
            // remote lookup happens during construction.
            UpdateVDSelectorBox();
            // WinHoldPanel is still empty here, so this only makes the two count fields read-only.
            SetDesktopEditEnabled(false);
            fIntEnabled = true;
        }
        catch(Exception ex)
        {
            System.out.println("Error initializing KvM virtual desktop manager: " + ex.getMessage());
        }
    }

    /**
     * Reads keys VD1, VD2 and so on, stopping at the first empty value or at the first value that
     * fails to parse. Entries read before the stop are kept. A value has the form
     * ip_enabled_layout_cell..., where enabled is "1" for true and layout is rows*10+columns.
     * Returns null instead of an empty array when nothing was read.
     */
    public static VirtualDesktopConfiguration[] ReadVDConfigurations(WallViewWCPDataStorage pPropStorage)
    {
                ArrayList<VirtualDesktopConfiguration> VDConfigBuf =
                    new ArrayList<VirtualDesktopConfiguration>(3);
                int i = 1;
                while (true)
                {
                    String vdsval = pPropStorage.GetProperty("VD" + i);
                    // An empty value marks the end of the numbered sequence.
                    if (vdsval.length() == 0)
                    {
                        break;
                    }
                    try
                    {
                        VirtualDesktopConfiguration newvd =
                            new VirtualDesktopConfiguration();
                        // The underscore separates the fields, so the address token itself cannot
                        // contain one.
                        StringTokenizer stkn = new StringTokenizer(vdsval,"_");
                        newvd.IpAddrStr = stkn.nextToken();
                        newvd.IsEnabled = stkn.nextToken().equals("1");
                        // One decimal digit is used for each count; for example "23" gives 23/10 =
                        // 2 rows and 23%10 = 3 columns, so six cell tokens must follow.
                        int mnlt = Integer.parseInt(stkn.nextToken());
                        newvd.RowCount = mnlt / 10;
                        newvd.ColumnCount = mnlt % 10;
                        // Only indices 0, 1, 2 and 5 of each cell are filled here; the resolution
                        // slots 3 and 4 stay zero.
                        newvd.DesktopLayout =
                            new int[newvd.RowCount * newvd.ColumnCount][6];
                        for (int j = 0; j < newvd.DesktopLayout.length; j++)
                        {
                            String tms = stkn.nextToken(); StringTokenizer wntok; int gridpos;
                            // A cell token such as "12D3" is split at "D", sets the input flag to
                            // 1 and yields "12" and "3"; "12R3" is split at "R" and sets the flag
                            // to 0.
                            if (tms.contains("D")) {wntok = new StringTokenizer(tms,"D"); newvd.DesktopLayout[j][5] = 1;}
                            else {wntok = new StringTokenizer(tms,"R"); newvd.DesktopLayout[j][5] = 0;}
                            // The position keeps the same digit packing as the layout, so "12"
                            // becomes row 1, column 2.
                            gridpos = Integer.parseInt(wntok.nextToken());
                            newvd.DesktopLayout[j][1] = gridpos / 10; //ROW
                            newvd.DesktopLayout[j][2] = gridpos % 10; //COLUMN
                            newvd.DesktopLayout[j][0] = Integer.parseInt(wntok.nextToken()); //WINDOW
                        }
                        VDConfigBuf.add(newvd);
                        i++;
                    }
                    catch(Exception e)
                    {
                        // A truncated or malformed entry ends the whole scan, and later keys are
                        // not read even if they are valid.
                        break;
                    }
                }
                VirtualDesktopConfiguration[] VDCfgBuf = VDConfigBuf.toArray(
                    new VirtualDesktopConfiguration[VDConfigBuf.size()]);
                if (VDCfgBuf.length == 0) {return null;}
                else {return VDCfgBuf;}
    }
    
    /**
     * If edit mode is on, doClick raises the edit checkbox's action event, which commits or
     * rejects the pending edit and leaves edit mode. Then the current selection is redisplayed,
     * which also queries the agent. A message type of -1 is JOptionPane.PLAIN_MESSAGE, so the
     * dialog shows no icon.
     */
    public void ShowSetupDialog(Component owner, int rdaport)
    {
    	RDATcpPort = rdaport;
    	if (this.WinAsgnEditChkBox.isSelected()) {this.WinAsgnEditChkBox.doClick();}
    	DisplayVDInfo((String)VDBoxSelector.getSelectedItem());
        JOptionPane.showMessageDialog(owner,this," Extended Desktop Manager",-1);    	
    }

    /**
     * Besides the two count fields, every grid cell switches between its window selector
     * (editable) and a plain label (read-only).
     */
    private void SetDesktopEditEnabled(boolean flag)
    {
        DownMonCntField.setEditable(flag);
        AcrossMonCntField.setEditable(flag);
        if (WinHoldPanel != null)
        {
            Component[] cmpnlist = WinHoldPanel.getComponents();
            for (int i = 0; i < cmpnlist.length; i++)
            {
                if (cmpnlist[i] instanceof WinDisplayPanel)
                {
                    ((WinDisplayPanel)cmpnlist[i]).SetBoxEditable(flag);
                }
            }
        }
    repaint();
    }

    /**
     * Rebuilds the selector items from the list in order. Removing and adding items can change the
     * selection and raise action events, which reach actionPerformed unless fIntEnabled is false.
     */
    private void UpdateVDSelectorBox()
    {
        VDBoxSelector.removeAllItems();
        VirtualDesktopConfiguration[] pVDCfgBuf = VDConfigBuf.toArray(new
                VirtualDesktopConfiguration[VDConfigBuf.size()]);
        for (int i = 0; i < pVDCfgBuf.length; i++)
        {
            VDBoxSelector.addItem(pVDCfgBuf[i].IpAddrStr);
        }
    }

    /**
     * With a matching address, fills the fields from the stored configuration and lays out one
     * cell per monitor, row by row. The flat index runs as k*ColumnCount+j, so in a 2x3 grid the
     * cell at row 1, column 0 is index 3 and is named "3 1 0". Then the remote agent is queried
     * for the labels. A null or unmatched address leaves the grid empty.
     */
    private void DisplayVDInfo(String ipadrefstr)
    {
        VirtualDesktopConfiguration[] pVDCfgBuf = VDConfigBuf.toArray(new
                VirtualDesktopConfiguration[VDConfigBuf.size()]);
        // The old cells are cleared first, so cells from the previously shown entry never remain,
        // even when no entry matches.
        WinHoldPanel.removeAll();
        RemoteDesktopHandler pRDAHandler;
        Properties RdaProp;
        if (ipadrefstr != null && pVDCfgBuf.length > 0)
        {
            for (int i = 0; i < pVDCfgBuf.length; i++)
            {
                if (ipadrefstr.equals(pVDCfgBuf[i].IpAddrStr))
                {
                    VDEnableChkBox.setSelected(pVDCfgBuf[i].IsEnabled);
                    DownMonCntField.setText(String.valueOf(pVDCfgBuf[i].RowCount));
                    AcrossMonCntField.setText(String.valueOf(pVDCfgBuf[i].ColumnCount));
                    int tcnt = 0, j, k;
                    for (k = 0; k < pVDCfgBuf[i].RowCount; k++)
                    {
                        for (j = 0; j < pVDCfgBuf[i].ColumnCount; j++)
                        {
                            // Builds the same text that WinDisplayPanel puts in its selector, for
                            // example "DVI 3" or "RGB 3", so the cell preselects the stored
                            // window.
                            String selitem = " " + pVDCfgBuf[i].DesktopLayout[tcnt][0];
                            if (pVDCfgBuf[i].DesktopLayout[tcnt][5] == 1)
                            {
                                selitem = "DVI" + selitem;
                            }
                            else {selitem = "RGB" + selitem;}
                            // The cell name carries the flat layout index followed by the loop's
                            // row and column counters; the stop-edit code in actionPerformed
                            // parses it back.
                            WinHoldPanel.add(new WinDisplayPanel(tcnt + " " + k + " " + j,selitem),
                                             new GridBagConstraints(j, k, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER,
                                                                    GridBagConstraints.NONE,
                                                                    new Insets(1, 1, 1, 1), 0, 0));
                            tcnt++;
                        }
                    }
                    try
                    {
                        // A missing agent shows up here as a null property set or a missing key.
                        // Either one throws inside the try block and is reported as a failed
                        // connection, and the grid is still shown.
                        pRDAHandler = new RemoteDesktopHandler(this.ProdConfig, null);
                        pRDAHandler.SetTCPort(RDATcpPort);
                        RdaProp = pRDAHandler.ObtainRDAInfo(ipadrefstr);
                        CompNameLabel.setText(RdaProp.getProperty("RDA_COMPUTER_NAME"));
                        MonCntLabel.setText(RdaProp.getProperty("RDA_DESKTOP_MONITORS"));
                        // The agent reports the resolution as space-separated numbers, so "1920
                        // 1080" is displayed as "1920 X 1080".
                        VDResLabel.setText(RdaProp.getProperty("RDA_DESKTOP_RESOLUTION").
                                           replace(" "," X "));
                        SetDesktopEditEnabled(false);
                    }
                    catch (Exception e)
                    {
                        JOptionPane.showMessageDialog(this, "Failed to connect to: " + ipadrefstr,
                                                      " Extended Desktop Manager",
                                                      JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }
        else
        {
            // No selection or an empty list: the labels show "-" and the count fields are cleared.
            MonCntLabel.setText("-");
            DownMonCntField.setText(null);
            AcrossMonCntField.setText(null);
            CompNameLabel.setText("-");
            VDResLabel.setText("-");
        }
        // validate is needed so the newly added cells are laid out inside the scroll pane.
        validate();
        repaint();
    }

    /**
     * Returns a new array that holds the same configuration objects the panel edits; an empty list
     * gives an empty array, not null.
     */
    public VirtualDesktopConfiguration[] GetVDConfigurations()
    {
        return VDConfigBuf.toArray(new
                VirtualDesktopConfiguration[VDConfigBuf.size()]);
    }

    /**
     * Handles each source in turn by comparing action command strings; each branch returns once it
     * has handled its event.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Blocks events raised while the selector is filled programmatically during construction
        // and during New.
        if (!fIntEnabled) {return;}//LOCK IMITATION
        String jst = event.getActionCommand();
        // Enable checkbox: copies the checkbox state into the selected configuration. With no
        // configurations, the box is forced back to unchecked.
        if (jst.equals(VDEnableChkBox.getActionCommand()))
        {
            VirtualDesktopConfiguration[] pVDCfgBuf = VDConfigBuf.toArray(new VirtualDesktopConfiguration[VDConfigBuf.size()]);
            String selipstr = (String)VDBoxSelector.getSelectedItem();
            if (pVDCfgBuf.length == 0) {VDEnableChkBox.setSelected(false);}
            for (int i = 0; i < pVDCfgBuf.length; i++)
            {
                if (selipstr.equals(pVDCfgBuf[i].IpAddrStr))
                {
                    pVDCfgBuf[i].IsEnabled = VDEnableChkBox.isSelected();
                    VDConfigBuf.clear();
                    for (int j = 0; j < pVDCfgBuf.length; j++)
                    {
                        VDConfigBuf.add(pVDCfgBuf[j]);
                    }
                    break;
                }
            }
            return;
        }
        // Edit checkbox: New and Delete are disabled while editing, so the list cannot change
        // while its cells are being edited.
        if (jst.equals(WinAsgnEditChkBox.getActionCommand()))
        {
            NewVDBtn.setEnabled(!WinAsgnEditChkBox.isSelected());
            DelVDBtn.setEnabled(!WinAsgnEditChkBox.isSelected());
            VirtualDesktopConfiguration[] pVDCfgBuf = VDConfigBuf.toArray(new VirtualDesktopConfiguration[VDConfigBuf.size()]);

            boolean flag = WinAsgnEditChkBox.isSelected();
            // With nothing to edit, the checkbox is flipped back. setSelected raises no action
            // event, so this does not re-enter the handler.
            if (pVDCfgBuf.length == 0) {WinAsgnEditChkBox.setSelected(!flag); NewVDBtn.setEnabled(true); DelVDBtn.setEnabled(true); return;}
            SetDesktopEditEnabled(flag);
            // Leaving edit mode: the new shape must keep the monitor total, so 1x4 may become 2x2
            // but not 2x3. A rejected shape restores the stored counts, and a non-numeric count is
            // caught below and only printed.
            if (flag == false) //STOP EDIT
            {
                String selipstr = (String)VDBoxSelector.getSelectedItem();
                for (int i = 0; i < pVDCfgBuf.length; i++)
                {
                    if (selipstr.equals(pVDCfgBuf[i].IpAddrStr))
                    {
                        try
                        {
                            int newrowcnt = Integer.parseInt(DownMonCntField.getText());
                            int newclmcnt = Integer.parseInt(AcrossMonCntField.getText());
                            if (pVDCfgBuf[i].RowCount *
                                pVDCfgBuf[i].ColumnCount != newrowcnt * newclmcnt)
                            {
                                JOptionPane.showMessageDialog(this,
                                        "Total number of monitors must be " +
                                        pVDCfgBuf[i].RowCount * pVDCfgBuf[i].ColumnCount,
                                        " Illegal layout", JOptionPane.WARNING_MESSAGE);
                                SetDesktopEditEnabled(false);
                                DownMonCntField.setText(String.valueOf(pVDCfgBuf[i].RowCount));
                                AcrossMonCntField.setText(String.valueOf(pVDCfgBuf[i].ColumnCount));
                                return;
                            }
                            pVDCfgBuf[i].RowCount = newrowcnt;
                            pVDCfgBuf[i].ColumnCount = newclmcnt;
                            // Each cell's chosen input type and window number are written back at
                            // the flat index parsed from the cell's name. The name's second token
                            // is stored in slot 2 and its third token in slot 1.
                            Component[] cmpnlist = WinHoldPanel.getComponents();
                            for (int j = 0; j < cmpnlist.length; j++)
                            {
                                if (cmpnlist[j] instanceof WinDisplayPanel)
                                {
                                    StringTokenizer stkn = new StringTokenizer(cmpnlist[j].getName()," ");
                                    int vdind = Integer.parseInt(stkn.nextToken());
                                    int[] winfo = ((WinDisplayPanel)cmpnlist[j]).GetAssignedWindow();
                                    pVDCfgBuf[i].DesktopLayout[vdind][5] = winfo[0];
                                    pVDCfgBuf[i].DesktopLayout[vdind][0] = winfo[1];
                                    pVDCfgBuf[i].DesktopLayout[vdind][2] = Integer.parseInt(stkn.nextToken());
                                    pVDCfgBuf[i].DesktopLayout[vdind][1] = Integer.parseInt(stkn.nextToken());
                                }
                            }
                            // After the list is rewritten, DisplayVDInfo rebuilds the grid with
                            // the new shape while keeping the same flat order; for example, 1x4
                            // cells 0 to 3 become two rows of two.
                            VDConfigBuf.clear();
                            for (int j = 0; j < pVDCfgBuf.length; j++)
                            {
                                VDConfigBuf.add(pVDCfgBuf[j]);
                            }
                            DisplayVDInfo(selipstr);
                        }
                        catch(Exception e)
                        {
                            System.out.println("VD setup internal error: " + e.getMessage());
                        }
                    }
                }
            }
            return;
        }
        // Any change of selection redisplays that entry, and each redisplay queries the remote
        // agent again.
        if (jst.equals(VDBoxSelector.getActionCommand()))
        {
            DisplayVDInfo((String)VDBoxSelector.getSelectedItem());
            return;
        }
        // Delete removes the selected entry and refills the selector. Because events are not gated
        // here, the selection change raised by the refill redisplays whatever entry is then
        // selected. When only one entry is deleted, the enable box is also cleared.
        if (jst.equals(DelVDBtn.getActionCommand()))
        {
            VirtualDesktopConfiguration[] pVDCfgBuf = VDConfigBuf.toArray(new
                    VirtualDesktopConfiguration[VDConfigBuf.size()]);
            String selipstr = (String)VDBoxSelector.getSelectedItem();
            if (pVDCfgBuf.length == 1) {VDEnableChkBox.setSelected(false);}
            for (int i = 0; i < pVDCfgBuf.length; i++)
            {
                if (selipstr.equals(pVDCfgBuf[i].IpAddrStr))
                {
                    VDConfigBuf.remove(pVDCfgBuf[i]);
                    UpdateVDSelectorBox();
                }
            }
            return;
        }
        // New: prompts for an address, rejects input that TCmdProcessor.IPAddressParser returns
        // null for, and rejects an exact duplicate of an existing address string. It then asks the
        // agent for its monitors and accepts the computer only if it reports more than one.
        if (jst.equals(NewVDBtn.getActionCommand()))
        {
            String ipadrstr = JOptionPane.showInputDialog(this,
                    "Enter IP address of the remote computer with multiple monitors" +
                    "\nand RDA installed and press \"OK\" to connect.",
                    " Create new extended desktop", JOptionPane.PLAIN_MESSAGE);
            if (ipadrstr != null) // null when "Cancel" has been pressed
            {
                if (TCmdProcessor.IPAddressParser(ipadrstr) != null) //correct IP-string
                {
                    VirtualDesktopConfiguration[] pVDCfgBuf = VDConfigBuf.toArray(new
                            VirtualDesktopConfiguration[VDConfigBuf.size()]);
                    for (int i = 0; i < pVDCfgBuf.length; i++)
                    {
                        if (ipadrstr.equals(pVDCfgBuf[i].IpAddrStr))
                        {
                            JOptionPane.showMessageDialog(this,
                                "A virtual desktop with this IP address is already created",
                                " Create new extended desktop", JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    RemoteDesktopHandler pRDAHandler = new RemoteDesktopHandler(this.ProdConfig, null);
                    pRDAHandler.SetTCPort(RDATcpPort);
                    Properties RdaProp = pRDAHandler.ObtainRDAInfo(ipadrstr);
                    if (RdaProp == null) //connection problems or no RDA agent
                    {
                        JOptionPane.showMessageDialog(this,
                            "Remote Desktop Agent is not found at: " + ipadrstr,
                            " Create new extended desktop", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // A non-numeric monitor count throws here and is not caught inside this
                    // handler.
                    int moncnt = Integer.parseInt(RdaProp.getProperty("RDA_DESKTOP_MONITORS"));
                    if (moncnt > 1)
                    {
                        VirtualDesktopConfiguration pNewVDCfg =
                            new VirtualDesktopConfiguration();
                        // The generated layout is a single row: in a three-monitor example, cells
                        // 0, 1 and 2 get window ids 1, 2 and 3. Slot 1 holds the cell index and
                        // slot 2 is zero, each cell is set to RGB input, and slots 3 and 4 hold
                        // the primary monitor's width and height.
                        int[][] vdcfg = new int[moncnt][6];
                        for (int i = 0; i < moncnt; i++) // DESKTOP LAYOUT GENERATION
                        {
                            StringTokenizer stkn = new StringTokenizer(
                                RdaProp.getProperty("RDA_PRIMARY_RESOLUTION")," ");
                            vdcfg[i][0] = i + 1; // WinID
        					vdcfg[i][1] = i;
        					vdcfg[i][2] = 0;
        					vdcfg[i][3] = Integer.parseInt(stkn.nextToken());
        					vdcfg[i][4] = Integer.parseInt(stkn.nextToken());
        					vdcfg[i][5] = 0;  // RGB input
                        }
                        // The whole-desktop resolution comes as two space-separated numbers and
                        // becomes the PixelResolution width and height.
                        StringTokenizer stkn = new StringTokenizer(RdaProp.
                            getProperty("RDA_DESKTOP_RESOLUTION")," ");
                        pNewVDCfg.PixelResolution = new
                            Dimension(Integer.parseInt(stkn.nextToken()),
                                    Integer.parseInt(stkn.nextToken()));
                        pNewVDCfg.DesktopLayout = vdcfg;
                        pNewVDCfg.ColumnCount = moncnt;
                        pNewVDCfg.RowCount = 1;
                        pNewVDCfg.IpAddrStr = ipadrstr;
                        VDConfigBuf.add(pNewVDCfg);
                        // Events are gated while the selector is refilled, so the refill triggers
                        // no lookups. The following setSelectedItem runs ungated and raises one
                        // action event, which displays the new entry.
                        fIntEnabled = false;// LOCK
                        UpdateVDSelectorBox();
                        fIntEnabled = true;// LOCK OPEN
                        VDBoxSelector.setSelectedItem(ipadrstr);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this,
                            "Computer at " +
                            ipadrstr + " reports only one display.\n" +
                            "This computer can not be used as an extended desktop",
                            " Extended Desktop Manager", JOptionPane.WARNING_MESSAGE);
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(this,
                        "Invalid IP address",
                        " Extended Desktop Manager", JOptionPane.WARNING_MESSAGE);
                }
            }
            return;
        }
    }

    /**
     * Builds the static layout. The top level has four rows: the caption, the selector with Delete
     * and New, the enable checkbox, and a titled panel. The titled panel stacks the agent info
     * labels above the edit row (Edit box, rows field, " X ", columns field) and the scroll pane
     * that holds WinHoldPanel.
     */
    private void jbInit() throws Exception
    {
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder
                (Color.white, new Color(148, 145, 140)),
                " Monitor layout and window assignment  ");
        border3 = new TitledBorder(BorderFactory.createEtchedBorder
                                   (Color.white, new Color(148, 145, 140)),
                                   " Monitor layout and window assignment  ");
        setLayout(gridBagLayout4);
        jLabel1.setText("Extended Desktop: ");
        VDEnableChkBox.setText("Enable selected desktop");
        NewVDBtn.setMaximumSize(new Dimension(65, 23));
        NewVDBtn.setMinimumSize(new Dimension(65, 23));
        NewVDBtn.setPreferredSize(new Dimension(65, 23));
        NewVDBtn.setText("New");
        DelVDBtn.setText("Delete");
        jPanel1.setLayout(gridBagLayout3);
        jPanel2.setLayout(gridBagLayout2);
        jLabel2.setText("Computer Name:");
        jLabel3.setText("Desktop Resolution:");
        jLabel4.setText("Total monitors:");
        MonCntLabel.setMaximumSize(new Dimension(70, 15));
        MonCntLabel.setMinimumSize(new Dimension(70, 15));
        MonCntLabel.setPreferredSize(new Dimension(70, 15));
        CompNameLabel.setMaximumSize(new Dimension(70, 15));
        CompNameLabel.setMinimumSize(new Dimension(70, 15));
        CompNameLabel.setPreferredSize(new Dimension(70, 15));
        VDResLabel.setMaximumSize(new Dimension(70, 15));
        VDResLabel.setMinimumSize(new Dimension(70, 15));
        VDResLabel.setPreferredSize(new Dimension(70, 15));
        DownMonCntField.setMinimumSize(new Dimension(20, 20));
        DownMonCntField.setPreferredSize(new Dimension(20, 20));
        DownMonCntField.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText(" X ");
        AcrossMonCntField.setMinimumSize(new Dimension(20, 20));
        AcrossMonCntField.setPreferredSize(new Dimension(20, 20));
        AcrossMonCntField.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel3.setLayout(gridBagLayout1);
        jPanel2.setBorder(null);
        jPanel1.setBorder(titledBorder2);
        WinAsgnEditChkBox.setMaximumSize(new Dimension(23, 23));
        WinAsgnEditChkBox.setMinimumSize(new Dimension(23, 23));
        WinAsgnEditChkBox.setPreferredSize(new Dimension(23, 23));
        WinAsgnEditChkBox.setText("Edit");
        WinHoldPanel.setBorder(rsdb_border);
        setBorder(rsdb_border);
        jPanel3.setBorder(null);
        jPanel2.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 15), 0, 0));
        jPanel2.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 24), 0, 0));
        jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 12, 0), 0, 0));
        jPanel2.add(VDResLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(13, 5, 10, 0), 113, 0));
        jPanel2.add(MonCntLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(12, 5, 0, 0), 113, 0));
        jPanel2.add(CompNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 113, 0));
        jPanel1.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 5, 2), 0, 0));
        this.add(VDBoxSelector, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 88, -1));
        this.add(DelVDBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 19, 0, 0), 0, 0));
        this.add(jPanel1, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 4, 6, 5), 0, -2));
        this.add(NewVDBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 16, 0, 28), 0, 0));
        jPanel3.add(WinAsgnEditChkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 70), 0, 0));
        jPanel3.add(new JScrollPane(WinHoldPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 1, 5, 2), 0, 0));
        jPanel3.add(DownMonCntField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 10, 0));
        jPanel3.add(AcrossMonCntField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 10, 0));
        jPanel3.add(jLabel7, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 4, 4, 4), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 37), 0, 0));
        this.add(VDEnableChkBox, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 2, 7, 26), 0, 0));
        jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 12), 0, 0));
    }

    /**
     * One monitor cell of the grid. Its name holds "index row column", and it shows either a
     * window selector or a bold white label of the current choice.
     */
    private class WinDisplayPanel extends Box
    {
        static final long serialVersionUID = 1;
        /**
         * Its items come in pairs such as "RGB 4" and "DVI 4" for every exposed window whose input
         * type is 2 or 6.
         */
        JComboBox WinSelBox;

        WinDisplayPanel(String panelname, String selitem)
        {
            super(BoxLayout.X_AXIS);
            setPreferredSize(new Dimension(100, 75));
            setMinimumSize(getPreferredSize());
            setName(panelname);
            setBackground(new Color(148, 156, 206));
            setOpaque(true);
            setBorder(new LineBorder(Color.BLACK, 1));
            WinSelBox = new JComboBox();
            // Window numbers start at 1, while InputTypeBuf is indexed from zero, hence i-1.
            for (int i = 1; i <= ProdConfig.TotalWindows; i++)
            {
            	if (ProdConfig.IsWindowExposed(i) && 
            		(ProdConfig.InputTypeBuf[i-1] == 2 || ProdConfig.InputTypeBuf[i-1] == 6))
            	{
            		WinSelBox.addItem("RGB " + i);
            		WinSelBox.addItem("DVI " + i);            		
            	}
            }
            WinSelBox.setPreferredSize(new Dimension(60, 21));
            WinSelBox.setMinimumSize(WinSelBox.getPreferredSize());
            WinSelBox.setMaximumSize(WinSelBox.getPreferredSize());
            // A non-editable JComboBox ignores an item that is not in its list, so an unavailable
            // stored window leaves the first item selected, or nothing if the list is empty.
            WinSelBox.setSelectedItem(selitem);
            SetBoxEditable(false);
        }

        /**
         * Removes all children first, so repeated calls do not pile up components. The glue on
         * both sides centres the single visible child.
         */
        public void SetBoxEditable(boolean flag)
        {
        this.removeAll();
            if (flag == true)
            {
            this.add(Box.createHorizontalGlue());
            this.add(WinSelBox);
            this.add(Box.createHorizontalGlue());
            }
            else
            {
            this.add(Box.createHorizontalGlue());
            JLabel lbl = new JLabel((String)WinSelBox.getSelectedItem());
            lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
            lbl.setForeground(Color.WHITE);
            this.add(lbl);
            this.add(Box.createHorizontalGlue());
            }
        this.validate();
        }

        /**
         * Splits the selected text into type and number: "DVI 3" gives {1, 3} and "RGB 2" gives
         * {0, 2}. With no selected item the call throws, and the stop-edit code catches that.
         */
        public int[] GetAssignedWindow()
        {
            StringTokenizer stkn = new StringTokenizer((String)WinSelBox.getSelectedItem(), " ");
            int wintype;//0 - RGB, 1 - DVI
            if (stkn.nextToken().equals("RGB")) {wintype = 0;}
            else {wintype = 1;}
            return new int[]{wintype, Integer.parseInt(stkn.nextToken())};
        }

    }

}
