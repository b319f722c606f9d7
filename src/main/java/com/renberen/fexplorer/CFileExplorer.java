package com.renberen.fexplorer;

import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel with the folder tree on the left and a table on the right. The table shows the disk list
 * at the root, streams under the stream nodes, and elsewhere the child folders followed by clips.
 * Menu, toolbar and table clicks all end in actionPerformed(String). Copy and delete progress runs
 * on worker threads. While one of them runs, fMonitorThreadActive makes actionPerformed and
 * valueChanged ignore events.
 */
public class CFileExplorer extends JPanel implements TreeSelectionListener,
		ActionListener {
	// ***************************************************************************
	static final long serialVersionUID = 1L;

	// ***************************************************************************
	private JScrollPane tree_scrp, tbl_scrp;
	private JSplitPane spl_pane;

	// Components of FT are mentioned below
	private JTree CFileTree;
	private JTable CFileTable;
	/**
	 * Every distinct node name of the folder structure, built by BuildTreeStructure, which also
	 * returns the root's slot. Unused slots at the end stay null.
	 */
	private DefaultMutableTreeNode[] CFTreeModel;
	/**
	 * Deep copy of the built root, shown by the tree. Edits to the view, such as new or removed
	 * folders, do not reach CFTreeModel.
	 */
	private DefaultMutableTreeNode CViewTreeRootNode;

	// Mouse stuff
	private MouseEventHandler CFileTableMouseAdapter;

	// Icons
	private ImageIcon DGyRootIcon, FixedDiskIcon, RemDiskIcon, NetDiskIcon,
			ClipIcon, ClipProtIcon, FileIcon, StreamInDiskIcon,
			StreamOutDiskIcon, StreamInFileIcon, StreamOutFileIcon;

	private Icon ClosedFolderIcon;

	// File system access
	private FileSystemGateway pCmdManager;
	private FolderTreeStructure pFTS;
	private DgyFileSystemModel DGyFmodel;

	// Event listener
	private CFileExplorerEvent ExplorerEventListener;

	// Toolbar
	private ToolBarAction TlbNew, TlbCopy, TlbPaste, TlbCut, TlbDelete,
			TlbLevelUp;
	private JToolBar CmdToolBar = new JToolBar();

	// Fonts
	private Font PlainTreeFont, BoldTreeFont;

	// Path buffer
	private String CurrentPath;
	/**
	 * Name of the clip last picked in the table; reset to null on every tree selection change.
	 */
	private String ClipName;
	/**
	 * Set only around a single listener call and reset to false right after it.
	 */
	private boolean fAutoPlay = false;
	private boolean fSelectAutoAction;
	private boolean fMultiSelAllowed;
	private boolean fMCMNameFilterEnabled;

	// Events from the tree view
	private boolean fTreeEventAllowed = false;

	// Clip database
	private ArrayList<String> ClipPathArray = new ArrayList<String>(100),
			ClipNameArray = new ArrayList<String>(100),
			ClipDateArray = new ArrayList<String>(100), ClipLengthArray = new ArrayList<String>(
					100), FolderListArray = new ArrayList<String>(100);

	// Selected clips
	private String[] SelFolders;
	/**
	 * Filled by GetSelectedItems with full paths, that is CurrentPath plus the name. Folder
	 * entries end with "/".
	 */
	private String[] SelClips;

	/**
	 * True when the caller supplied the tree. SetTableData then leaves the table data untouched.
	 */
	private boolean fTreeViewOnly;
	/**
	 * Written by the worker threads and read on the event thread.
	 */
	private boolean fMonitorThreadActive = false;

	// Menu
	private JCheckBoxMenuItem ClipProtectBox = new JCheckBoxMenuItem(
			"Protected");
	/**
	 * The trailing space belongs to the command; actionPerformed compares it exactly.
	 */
	private static final String CLIP_PROTECT_ACTION_STR = "_prtctcl_ ";
	private static final String ACTION_NONE_STR = "_none_";

	// DiskService
	private JTextField remdrst = new JTextField();

	// Menu itemes
	private JMenuItem NewFolderMI = new JMenuItem("New Folder");
	private JMenuItem FindMI = new JMenuItem("Find");
	private JMenuItem NetDriveMI = new JMenuItem("Network Drive...");
	private JMenuItem CopyMI = new JMenuItem("Copy");
	private JMenuItem PasteMI = new JMenuItem("Paste");
	private JMenuItem DeleteMI = new JMenuItem("Delete");
	private JMenuItem RenameMI = new JMenuItem("Rename");

	private JMenuBar TopMenuBar = new JMenuBar();
	private JMenu FileMenu = new JMenu("File"), EditMenu = new JMenu("Edit");

	//
	// **************** Clip browsing properties *****************
	//
	private static final String CL_ACTION_COMMAND = "_cl1act";

	private int ConClipMode;
	private String ConPathName, ConClipName;
	private JLabel PathLabel = new JLabel(" Path: ");
	private JTextField PathBox = new JTextField();
	private JButton SelectBtn = new JButton("Select");
	/**
	 * Preferred widths in pixels, indexed by column. Each array must be at least as long as the
	 * column count of its mode (8, 3 and 3), because SetColumnWidth indexes it for every column.
	 */
	private final int CLIP_COLUMN_WIDTHS[] = { 160, 140, 85, 30, 70, 55, 65, 50 },
			DISK_COLUMN_WIDTHS[] = { 130, 130, 90 }, STREAM_COLUMN_WIDTHS[] = {
					230, 60, 60 };
	// info presentation mode
	public static final int CLIPINFO_MODE = 0, DISKINFO_MODE = 1,
			STREAMINFO_MODE = 2;

	// columns of the clip table
	private final int NAME_COL0 = 0, DATE_COL1 = 1, LEN_COL2 = 2, RFR_COL3 = 3,
			RES_COL4 = 4, RATE_COL5 = 5, AUDIO_COL6 = 6, CHNLS_COL7 = 7;

	// Paste stuff
	private final int CLIP_NOP = 0, CLIP_COPY = 1, CLIP_MOVE = 2;

	/**
	 * Top-level node names keep the leading separator, so FIXED_DISK_NAME is "/fixed".
	 * SetTreePathTo adds the separator back to the first path token.
	 */
	private static final String SEP_CHAR = "/";
	/**
	 * Name of the root node; the tree renderer shows it without its first character.
	 */
	public static final String DGY_ROOT_NAME = "#DGy";
	public static final String FIXED_DISK_NAME = SEP_CHAR + "fixed";
	public static final String REM_DISK_NAME = SEP_CHAR + "remov";
	public static final String NET_DISK_NAME = SEP_CHAR + "remote";

	public static final String NET_DISK_PATH = SEP_CHAR + "mnt" + SEP_CHAR
			+ "mp1";
	public static final String USB_DISK_PATH = SEP_CHAR + "media";
	public static final String RGB_PATH = SEP_CHAR + "rgb";
	public static final String STREAM_IN_NAME = SEP_CHAR + "streamin";
	public static final String STREAM_OUT_NAME = SEP_CHAR + "streamout";

	public static final String MSG_NEW_FOLDER = " Create New Folder";
	public static final String MSG_RENAME_CLIP = " Rename clip";
	public static final String MSG_COPY_CLIP = " Copy clip";
	/**
	 * Separator of the MCM tag in clip names. With the filter on, everything from the last one
	 * onward is hidden.
	 */
	public static final char MCM_TAG_SEPARATOR = '#';

	// Constructors
	public CFileExplorer() {
	}
	
	/**
	 * With fts null, the tree comes from the gateway and the table lists its contents. With a
	 * given fts, the explorer is a tree-only view and the table stays empty.
	 */
	public CFileExplorer(FolderTreeStructure fts, FileSystemGateway pCmdMngr,
			Class ClassPath, String ImgFolder, CFileExplorerEvent elistn) {

		// /////////////////////
		// Icons setup block //
		// /////////////////////
		// Disks
		DGyRootIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "dgy_root.gif"));
		FixedDiskIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "fixed_disk.gif"));
		RemDiskIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "rem_disk.gif"));
		NetDiskIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "net_disk.gif"));
		ClipIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "expl_clip_icon.gif"));
		ClipProtIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "expl_clip_icon_locked.gif"));
		FileIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "expl_file_icon.gif"));
		StreamInDiskIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "streamin_disk.gif"));
		StreamOutDiskIcon = new ImageIcon(ResourceManager.GetResource(
				ClassPath, ImgFolder + "streamout_disk.gif"));
		StreamInFileIcon = new ImageIcon(ResourceManager.GetResource(ClassPath,
				ImgFolder + "expl_streamin_img.gif"));
		StreamOutFileIcon = new ImageIcon(ResourceManager.GetResource(
				ClassPath, ImgFolder + "expl_streamout_img.gif"));

		// Toolbar
		TlbNew = new ToolBarAction("NewFolder", "New folder", new ImageIcon(
				ResourceManager.GetResource(ClassPath, ImgFolder
						+ "expl_newfolder_img.gif")));
		TlbCopy = new ToolBarAction("Copy", "Copy clip to clipboard",
				new ImageIcon(ResourceManager.GetResource(ClassPath, ImgFolder
						+ "expl_copy_img.gif")));
		TlbPaste = new ToolBarAction("Paste", "Paste clip from clipboard",
				new ImageIcon(ResourceManager.GetResource(ClassPath, ImgFolder
						+ "expl_paste_img.gif")));
		TlbCut = new ToolBarAction("Cut", "Cut clip", new ImageIcon(
				ResourceManager.GetResource(ClassPath, ImgFolder
						+ "expl_cut_img.gif")));
		TlbDelete = new ToolBarAction("Delete", "Delete clip or folder",
				new ImageIcon(ResourceManager.GetResource(ClassPath, ImgFolder
						+ "expl_delete_img.gif")));
		TlbLevelUp = new ToolBarAction("LevelUp", "Level up", new ImageIcon(
				ResourceManager.GetResource(ClassPath, ImgFolder
						+ "expl_levelup_img.gif")));

		// /////////////////
		// Menu
		// /////////////////

		ClipProtectBox.addActionListener(this);
		ClipProtectBox.setActionCommand(CLIP_PROTECT_ACTION_STR);

		// Top menu layout
		TopMenuBar.add(FileMenu);
		TopMenuBar.add(EditMenu);
		TopMenuBar.setBorderPainted(true);

		// //////////////
		// Visual layout
		// //////////////
		ExplorerEventListener = elistn;
		// Nothing is on the clipboard yet; Paste stays disabled until Copy or Cut.
		ConClipMode = CLIP_NOP;
		fSelectAutoAction = false;
		fMultiSelAllowed = false;
		fMCMNameFilterEnabled = false;

		// Layout
		setLayout(new BorderLayout(0, 5));

		// top panel
		JPanel TopContainer = new JPanel(new BorderLayout(0, 5));
		add(TopContainer, BorderLayout.NORTH);

		// Add listeners to the commands
		TlbPaste.setEnabled(false);
		// Menu items use the toolbar action commands, so both reach the same branch of
		// actionPerformed.
		NewFolderMI.setActionCommand((String) TlbNew
				.getValue(Action.ACTION_COMMAND_KEY));
		CopyMI.setActionCommand((String) TlbCopy
				.getValue(Action.ACTION_COMMAND_KEY));
		PasteMI.setActionCommand((String) TlbPaste
				.getValue(Action.ACTION_COMMAND_KEY));
		DeleteMI.setActionCommand((String) TlbDelete
				.getValue(Action.ACTION_COMMAND_KEY));
		RenameMI
				.setActionCommand("_cliprnmstr_");
		NetDriveMI
				.setActionCommand("_netdrvmnt_");
		FindMI.setActionCommand("_findmnit_");

		NewFolderMI.addActionListener(this);
		FindMI.addActionListener(this);
		CopyMI.addActionListener(this);
		PasteMI.addActionListener(this);
		DeleteMI.addActionListener(this);
		RenameMI.addActionListener(this);
		NetDriveMI.addActionListener(this);

		// Fill menu
		FileMenu.add(NewFolderMI);
		FileMenu.add(FindMI);
		FileMenu.addSeparator();
		FileMenu.add(NetDriveMI);

		EditMenu.add(CopyMI);
		PasteMI.setEnabled(false);
		EditMenu.add(PasteMI);
		EditMenu.add(DeleteMI);
		EditMenu.add(RenameMI);
		EditMenu.addSeparator();
		EditMenu.add(ClipProtectBox);

		// //////////////
		// Toolbar
		// //////////////
		CstmTlbButton(CmdToolBar.add(TlbNew));
		CstmTlbButton(CmdToolBar.add(TlbCopy));
		CstmTlbButton(CmdToolBar.add(TlbPaste));
		CstmTlbButton(CmdToolBar.add(TlbDelete));
		CstmTlbButton(CmdToolBar.add(TlbLevelUp));
		CmdToolBar.addSeparator();

		SelectBtn.setMargin(new Insets(2, 5, 2, 5));
		SelectBtn.addActionListener(this);
		// getName() is null unless a name was set, and a button with a null action command reports
		// its text instead. So this button's command is "Select".
		SelectBtn.setActionCommand(SelectBtn.getName());

		CmdToolBar.setRollover(true);
		CmdToolBar.setFloatable(false);

		// top container
		JPanel tmpnl = new JPanel(new GridBagLayout());
		tmpnl.add(CmdToolBar, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 3, 0), 0, 0));
		tmpnl.add(PathLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 3, 3), 0, 0));
		tmpnl.add(PathBox, new GridBagConstraints(2, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 3, 3), 0, 0));
		tmpnl.add(SelectBtn, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 3, 3), 0, 0));

		TopContainer.add(TopMenuBar, BorderLayout.NORTH);
		TopContainer.add(tmpnl, BorderLayout.SOUTH);

		// Tree setup
		pCmdManager = pCmdMngr;
		if (fts == null) {
			pFTS = pCmdManager.GetFolderTree();
			fTreeViewOnly = false;
		} else {
			pFTS = fts;
			fTreeViewOnly = true;
		}
		// Builds CFileTree and CFileTable, which the scroll panes below need.
		TreeSetup(pFTS);

		// Panels setup
		tree_scrp = new JScrollPane(CFileTree);
		tbl_scrp = new JScrollPane(CFileTable);
		// Component 0 of a scroll pane is its viewport; the white fills the area below the last
		// table row.
		tbl_scrp.getComponent(0).setBackground(Color.WHITE);

		spl_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree_scrp,
				tbl_scrp);
		spl_pane.setDividerLocation(155);

		// Add subpanels
		add(spl_pane, BorderLayout.CENTER);
	}

	// /////////////////////////////////////////////////////
	// Supplementary routine to transcode the tree //
	// /////////////////////////////////////////////////////
	protected int BuildTreeStructure(FolderTreeStructure fts) {

		// lacking checks for null bufs
		if (fts == null) {
			// Without a structure, the tree is the root alone, at index 0.
			CFTreeModel = new DefaultMutableTreeNode[1];
			CFTreeModel[0] = new DefaultMutableTreeNode("#DGy", false);
			return 0;
		}

		// vars
		// jrt - absolute index of the virtual root node
		// j - node index, first encountered values go first
		// defnode - true is node is already in the list
		int jrt = 0, j = 0;
		boolean defnode;
		pFTS = fts;
		String[] ParentNode = fts.GetParentStrBuffer();
		String[] ChildNode = fts.GetChildStrBuffer();
		int rootind = fts.GetRootIndex();

		int ndsize = ParentNode.length;

		// Each parent/child pair adds at most two new names, so twice the pair count is enough.
		CFTreeModel = new DefaultMutableTreeNode[ndsize * 2];

		// cutting excessive elements off
		for (int i = 0; i < ndsize; i++) {
			// The buffers can be longer than the data; the first null parent marks the end.
			if (ParentNode[i] == null) {
				ndsize = i;
				break;
			}
		}

		// circulation through all parent entities
		for (int i = 0; i < ndsize; i++) {

			// searching for duplicates, or if these were already transcoded
			defnode = false;
			// A name becomes a new node only if no earlier pair used it as parent or child, so
			// names must be unique across the whole structure.
			for (int k = 0; k < i; k++) {
				if (ParentNode[i].equals(ParentNode[k])
						|| ParentNode[i].equals(ChildNode[k])) {
					defnode = true;
					break;
				}
			}

			// adding a parent
			if (!defnode) {
				CFTreeModel[j++] = new DefaultMutableTreeNode(ParentNode[i],
						true);
				// jrt is updated only when the parent of pair rootind is first seen in that pair;
				// otherwise it stays 0.
				if (i == rootind) {
					jrt = j - 1;
				}
			}

			// searching for duplicates, or if these were already transcoded
			defnode = false;
			for (int k = 0; k < i; k++) {
				if (ChildNode[i].equals(ParentNode[k])
						|| ChildNode[i].equals(ChildNode[k])) {
					defnode = true;
					break;
				}
			}

			// adding a child
			if (!defnode) {
				CFTreeModel[j++] = new DefaultMutableTreeNode(ChildNode[i],
						true);
			}
		}

		// filling up relationships
		for (int i = 0; i < ndsize; i++) {

			// Links every pair. Example: pairs (A,B), (A,C), (B,D) give nodes A, B, C, D and links
			// A to B, A to C and B to D. DefaultMutableTreeNode.add detaches a child from any
			// previous parent, so a name listed under two parents ends up under the last one.
			int k;

			// finding parent node within the buffer
			for (k = 0; k < CFTreeModel.length; k++) {
				if (ParentNode[i].equals(CFTreeModel[k].getUserObject()))
					break;
			}

			// finding a corresponding child node
			for (j = 0; j < CFTreeModel.length; j++) {
				if (ChildNode[i].equals(CFTreeModel[j].getUserObject()))
					break;
			}

			// making relationships
			CFTreeModel[k].add(CFTreeModel[j]);
		}
		return jrt;
	}

	// /////////////////////////////////////
	// Tree setup //
	// /////////////////////////////////////
	protected void TreeSetup(FolderTreeStructure fts) {

		int jrt = BuildTreeStructure(fts);
		// The view shows a deep copy of the built root. The model below asks allowsChildren, so a
		// node is drawn as a leaf only when it does not allow children, and empty folders still
		// look like folders.
		CViewTreeRootNode = ModelReplicator(CFTreeModel[jrt]);

		// creating a tree from the view array
		CFileTree = new JTree(new DefaultTreeModel(CViewTreeRootNode, true));
		PlainTreeFont = new Font(CFileTree.getFont().getName(), Font.PLAIN, CFileTree
				.getFont().getSize());
		BoldTreeFont = new Font(CFileTree.getFont().getName(), Font.BOLD,
				CFileTree.getFont().getSize());

		CFileTree.setExpandsSelectedPaths(true);

		// event
		CFileTree.addTreeSelectionListener(this);

		// selection mode
		CFileTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// default icon
		DefaultTreeCellRenderer rndr = (DefaultTreeCellRenderer) CFileTree
				.getCellRenderer();
		// The tree's closed-folder icon is reused for folder rows in the table.
		ClosedFolderIcon = rndr.getClosedIcon();

		// creating a table model filled with the root node contents
		DGyFmodel = new DgyFileSystemModel();
		// This root path is selected near the end of setup. That fires valueChanged, which fills
		// the table in disk mode. The mouse handler does not exist yet at that point, and
		// valueChanged checks for this.
		TreePath path = new TreePath(CViewTreeRootNode);
		// The disk info is ";"-separated in groups of three: name, free space and capacity,
		// matching the disk-mode columns.
		DGyFmodel.SetDiskInfo(pCmdManager.GetDiskInfo().split(";"));
		// The root's path is "", so SetTableData only sets the row count to the number of disk
		// nodes.
		DGyFmodel.SetTableData(CViewTreeRootNode, BuildPathToNode(path));
		CFileTable = new JTable(DGyFmodel);

		// default editor for all columns
		CFileTable.setDefaultEditor(Object.class, new CFileTableCellEditor());

		// set selection mode
		CFileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Cell selection is needed because the handlers act only when the selected column is the
		// name column.
		CFileTable.setCellSelectionEnabled(true);
		CFileTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// set grid drawing mode
		CFileTable.setShowGrid(false);

		// the table does not take keyboard focus
		CFileTable.setFocusable(false);

		// create table renderer
		CFileTable.setDefaultRenderer(Object.class,
				new CFileTableCellRenderer());

		// spacing
		CFileTable.setIntercellSpacing(new Dimension(0, 0));

		// adding listener to the file table to parse selection events
		ListSelectionModel sm = CFileTable.getSelectionModel();
		sm.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events while the selection is being dragged are skipped.
				if (e.getValueIsAdjusting()) {
					return;
				}

				// testing if item is a clip, and showing the clip path in the
				// path box
				int selrow = CFileTable.getSelectedRow();
				if (selrow >= 0 && CFileTable.getSelectedColumn() == NAME_COL0) {					
					// The raw node string, with its "^" suffix, is needed because IsFolder
					// compares full node strings.
					String str = (String) DGyFmodel.getValueAt(
							false, selrow, NAME_COL0);
					if (!DGyFmodel.IsFolder(str)) {
						ClipName = (String) DGyFmodel.getValueAt(selrow,
								NAME_COL0);
						PathBox.setText(CurrentPath + ClipName);
					}
				}
			}
		});

		// left-to-right orientation
		CFileTable.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		// typing does not start cell editing
		CFileTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

		// setting row height
		Font font = CFileTable.getFont();
		// At least 16 pixels for the icons, plus 3. Example: a 12 point font gives 19 and a 20
		// point font gives 23.
		CFileTable.setRowHeight(Math.max(font.getSize(), 16) + 3);

		// setting the root tree node
		CFileTree.setSelectionPath(path);

		// set table header renderer
		JTableHeader cfh = CFileTable.getTableHeader();

		// center table header values
		cfh.setDefaultRenderer(new CFileTableHeaderRenderer());

		// mouse actions block
		CFileTableMouseAdapter = new MouseEventHandler();

		// ok, setup the listener
		CFileTable.addMouseListener(CFileTableMouseAdapter);

		// Tree renderer
		CFileTreeCellRenderer dtcRenderer = new CFileTreeCellRenderer();
		CFileTree.setCellRenderer(dtcRenderer);

		repaint();
	}

	public FileSystemGateway GetGateWayCmdManager() {
		return pCmdManager;
	}

	// ///////////////////////////////////////////////
	// Real tree view or virtual one
	// ///////////////////////////////////////////////
	public void SetTreeViewOnlyModeEnabled(boolean flag) {
		fTreeViewOnly = flag;
	}

	// ////////////////////////////////////////////
	// Setting tree path to the indicated location
	// ////////////////////////////////////////////
	public String SetTreePathTo(String spath) {

		//
		// Creating a tokenizer from the path string
		//
		if (spath == null)
			return null;
		// StringTokenizer skips empty tokens, so leading, trailing or doubled "/" do not matter.
		StringTokenizer stkn = new StringTokenizer(spath, SEP_CHAR);
		DefaultMutableTreeNode mnode = CViewTreeRootNode;

		// a flag to indicate that the first level tag had been read
		boolean fPRootRead = false;

		//
		// Match check
		//
		while (stkn.hasMoreTokens()) {

			String smatch = stkn.nextToken();

			// making first level tag look like "/" + "fixed"
			if (!fPRootRead) {
				fPRootRead = true;
				// Example: "fixed/a/" is matched as "/fixed" and then "a".
				smatch = SEP_CHAR + smatch;
			}

			// Each token is searched in the whole subtree of the previous match, not only among
			// its direct children. The comparison ignores the "^" suffix.
			mnode = GetMatchNode(mnode, smatch, false);
			if (mnode == null)
				break;
		}

		// A token without a match leaves mnode null; then nothing is selected and null is
		// returned.
		if (mnode != null) {

			// selecting the tree path
			TreePath tpath = new TreePath(mnode.getPath());
			if (tpath != null) {
				CFileTree.setSelectionPath(tpath);
			}
			return (spath);
		}
		return (null);
	}

	// ////////////////////////////////////////////////////
	// Customization block //
	// ////////////////////////////////////////////////////
	protected void CstmTlbButton(JButton jbtn) {
		jbtn.setMargin(new Insets(0, 0, 0, 0));
		jbtn.setContentAreaFilled(false);
		// An empty border with the current insets hides the border but keeps the button's size.
		jbtn.setBorder(new EmptyBorder(jbtn.getInsets()));
	}

	// ////////////////////////////////////////////////////
	// Set column width //
	// ////////////////////////////////////////////////////
	protected void SetColumnWidth() {

		TableColumnModel columnModel = CFileTable.getColumnModel();
		int colcount = DGyFmodel.getColumnCount();
		int colmode = DGyFmodel.GetClmnMode();
		TableColumn columns[] = new TableColumn[colcount];

		for (int i = 0; i < columns.length; i++) {
			columns[i] = columnModel.getColumn(i);
			switch (colmode) {
			case CLIPINFO_MODE:
				columns[i].setPreferredWidth(CLIP_COLUMN_WIDTHS[i]);
				break;

			case DISKINFO_MODE:
				columns[i].setPreferredWidth(DISK_COLUMN_WIDTHS[i]);
				break;

			case STREAMINFO_MODE:
				columns[i].setPreferredWidth(STREAM_COLUMN_WIDTHS[i]);
				break;
			}
		}
	}

	// ////////////////////////////////////////////////////////////
	// Enabling or disabling propagating tree selection events //
	// to the listener //
	// ////////////////////////////////////////////////////////////
	public void SetTreeEventAllowed(boolean flag) {
		// When false, tree selection changes still refresh the table but are not reported to the
		// listener.
		fTreeEventAllowed = flag;
	}

	// /////////////////////////////////////////////
	// Enabling multi-select regime
	// /////////////////////////////////////////////
	public void SetMultiSelectionAllowed(boolean fmode) {
		// With multiple selection, GetSelectedItems reads all selected rows and ignores a typed
		// clip name.
		fMultiSelAllowed = fmode;
		if (fMultiSelAllowed) {
			CFileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			CFileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	// /////////////////////////////////////////////
	// Enabling stripping MCM tags from clips names
	// /////////////////////////////////////////////
	public void SetMCMNameFilterEnabled(boolean flag) {
		// When on, SetTableData hides everything from the last '#' in clip names and merges rows
		// that end up with the same name.
		fMCMNameFilterEnabled = flag;
	}

	// ////////////////////////////////////////////////////////////////
	// Enabling automatic play (select pressed) of the selected clip
	// //////////////////////////////////////////////////////////////////
	public void SetSelectAutoAction(boolean fmode) {
		// When on, the Select button asks the listener to play the clip in the path box; table
		// clicks are not affected.
		fSelectAutoAction = fmode;
	}

	// ///////////////////////////////////////////////////////////
	// Testing if a clip is selected
	// ///////////////////////////////////////////////////////////
	private boolean isClipSelected() {

		int selrow = CFileTable.getSelectedRow();
		int selcol = CFileTable.getSelectedColumn();
		String valstr = (String) DGyFmodel.getValueAt(
				false, selrow, selcol);

		// is selection at table or tree?
		DefaultMutableTreeNode value_node = GetMatchNode(CViewTreeRootNode,
				valstr, true);
		// A value counts as a clip when it is not a folder row of the current node, or when no
		// tree node carries that exact string. A null value never counts.
		boolean fClip = !DGyFmodel.IsFolder(valstr) || value_node == null;
		if (fClip && valstr != null)
			fClip = true;
		else
			fClip = false;

		return (fClip);
	}

	// ///////////////////////////////////////////////////////////
	// Editing a selected clip name
	// ///////////////////////////////////////////////////////////
	public void EditSelectedClipName() {

		//
		// Is it a renameable item?
		//
		int selrow = CFileTable.getSelectedRow();
		int selcol = CFileTable.getSelectedColumn();
		String valstr = (String) DGyFmodel.getValueAt(
				false, selrow, selcol);

		// is selection at table or tree?
		DefaultMutableTreeNode value_node = GetMatchNode(CViewTreeRootNode,
				valstr, true);
		boolean fClip = !DGyFmodel.IsFolder(valstr) || value_node == null;
		if (fClip && valstr != null)
			fClip = true;
		else
			fClip = false;

		//
		// Editing
		//
		if (fClip) {
			// Starting the editor directly bypasses the four-click rule of CFileTableCellEditor.
			CFileTable.editCellAt(selrow, selcol);
		}
	}

	// ///////////////////////////////////////////////////////////
	// Analyzing if a clip has two channels
	// ///////////////////////////////////////////////////////////
	public boolean IsClipDualChannel(String clipname) {
		return (DGyFmodel.IsClipDualChannel(clipname));
	}

	// ////////////////////////////////////////////////////////////////
	// Getting top menu
	// ////////////////////////////////////////////////////////////////
	public JMenuBar GetTopMenu() {
		return (TopMenuBar);
	}

	// ////////////////////////////////////////////////////////////////
	// Access to the tree panel
	// ////////////////////////////////////////////////////////////////
	public JScrollPane GetTreePanel() {
		return (tree_scrp);
	}

	public JScrollPane GetTablePanel() {
		return (tbl_scrp);
	}

	public JSplitPane GetMainPane() {
		return (spl_pane);
	}

	// ////////////////////////////////////////////////////////////////
	// Other stuff
	// ////////////////////////////////////////////////////////////////
	public String GetNextClipName(String refname) {
		// Returns the neighbour in table order. Returns null at either end, or when refname is not
		// listed.
		return (DGyFmodel.GetSeqClipName(refname, 1));
	}

	public String GetPrevClipName(String refname) {
		return (DGyFmodel.GetSeqClipName(refname, -1));
	}

	public String GetCurrentPath() {
		return (CurrentPath);
	}

	public CFileExplorerEvent GetExplorerEventListener() {
		return (ExplorerEventListener);
	}

	public void SetExplorerEventListener(CFileExplorerEvent explistener) {
		ExplorerEventListener = explistener;
	}

	// ////////////////////////////
	// Setting the path box
	// ////////////////////////////
	public void SetPathBox(String boxtext) {
		if (boxtext != null) {
			PathBox.setText(boxtext);
		}
	}

	// ////////////////////////////////////////////////////////////////
	// Clip stuff button action handlers
	// ////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent event) {

		// if there is the "process status" thread running post no events
		if (fMonitorThreadActive)
			return;
		// Menu, toolbar and button events are dropped while a worker thread runs; the rest goes to
		// the string dispatcher.
		actionPerformed(event.getActionCommand());
	}

	// //////////////////////////////////////////////////////////////////////
	// Supplementary routine to perform actions not just upon
	// button click //
	// /////////////////////////////////////////////////////////////////////
	public void actionPerformed(String jst) {

		// /////////////////////////////////
		// Message strings to show to user
		// //////////////////////////////////
		String hdst = " Can not parse the path";

		// /////////////////////////////////////////////////////
		// This event will pass clip play info to the player //
		// /////////////////////////////////////////////////////
		if (jst.equals(SelectBtn.getActionCommand())
				|| jst.equals(CL_ACTION_COMMAND)) {
			// The Select button and table clicks share this branch; clicks arrive as
			// CL_ACTION_COMMAND.
			String spt = PathBox.getText();
			URI uri = null;
			int indx;
			String cpath;

			try {
				// Text that is not valid URI syntax, such as a path with spaces, is rejected
				// before anything else.
				uri = new URI(spt);
			} catch (URISyntaxException e) {
				JOptionPane
						.showMessageDialog(this, e.getReason(), hdst, JOptionPane.WARNING_MESSAGE);
				return;
			}

			// The last "/" splits folder and name. Example: "/fixed/a/clip1" gives folder
			// "/fixed/a" and name "clip1".
			indx = spt.lastIndexOf(SEP_CHAR.charAt(0));
			if (indx == -1) {
				JOptionPane.showMessageDialog(this, "Invalid path", hdst, JOptionPane.WARNING_MESSAGE);
			} else {

				//
				// Double click
				//
				if (spt.endsWith(SEP_CHAR) && CFileTableMouseAdapter != null) {
					// Text ending with "/" names a folder. It is handled as a double click on the
					// selected table cell.
					CFileTableMouseAdapter.DoDblClick();
					return;
				}

				// /////////////////////////////////////////////////////
				// Play
				// /////////////////////////////////////////////////////
				cpath = spt.substring(0, indx);
				// In single selection mode the listener gets only the typed name, prefixed with
				// CurrentPath rather than the folder typed in the box.
				if (ExplorerEventListener != null) {

					// analyze if selection is a file of any kind but folder
					if (jst.equals(SelectBtn.getActionCommand())
							&& fSelectAutoAction) {
						fAutoPlay = true;
					}

					// /////////////////////////
					// Creating clips list //
					// /////////////////////////
					GetSelectedItems(spt.substring(indx + 1, spt.length()));

					// /////////////////////////////////////////////
					// Notify the listener to show the clip //
					// /////////////////////////////////////////////
					ExplorerEventListener.ClipPathChanged(cpath, SelClips,
							fAutoPlay);
					// Reset so that later events do not play.
					fAutoPlay = false;
				}
			}
		}

		// ///////////////////////////////
		// Find a clip on the disk
		// ///////////////////////////////
		else if (jst.equals(FindMI.getActionCommand())) {
			SearchClip();
		}

		// ///////////////////////////////////////
		// Mount (connect) a network drive
		// ///////////////////////////////////////
		else if (jst.equals(NetDriveMI.getActionCommand())) {
			JPanel pnl = new JPanel();
			String netdrvstr = pCmdManager.GetNetDriveInfo();

			if (netdrvstr != null) {
				JLabel dtxt = new JLabel("Network drive is mounted: ");
				JLabel jtf = new JLabel(netdrvstr);
				pnl.add(dtxt);
				pnl.add(jtf);
				jtf.setForeground(new Color(0, 0, 164));

				// Call the option dialog
				Object[] opts = { "Unmount", "Cancel" };
				int res = JOptionPane
						.showOptionDialog(
								this,
								pnl,
								" Unmount network drive",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.PLAIN_MESSAGE,
								NetDiskIcon,
								opts,
								opts[1]);
				// The gateway's folder is moved to RGB_PATH, outside the network mount, before
				// unmounting.
				if (res == JOptionPane.YES_OPTION) {

					// Step into the rgb subfolder
					pCmdManager.CD(RGB_PATH);

					// Unmounting
					if (!pCmdManager.UnmountNetworkDrive()) {
						JOptionPane.showMessageDialog(
								this,
								"Can not unmount network drive",
								" Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						// The tree is rebuilt from the gateway so the network disk node follows
						// the mount state.
						ResetFolderTree(pCmdManager.GetFolderTree());
					}
				}
			} else {

				// Layout
				pnl.setLayout(new BorderLayout());

				// Buttons
				Object[] opts = { "Mount", "Cancel" };

				// Layout
				JLabel lbtxt = new JLabel(
						"Enter address of the network drive to mount, for example:  \"192.168.1.123:/usr/dgy\"");
				pnl.add(lbtxt, BorderLayout.NORTH);
				// remdrst is a field, so the last address typed is offered again next time.
				pnl.add(remdrst, BorderLayout.SOUTH);

				// Call the option dialog
				int res = JOptionPane.showOptionDialog(
						this,
						pnl,
						" Mount network drive",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.PLAIN_MESSAGE,
						NetDiskIcon,
						opts,
						opts[0]);
				if (res == JOptionPane.YES_OPTION) {
					if (!pCmdManager.MountNetworkDrive(remdrst.getText()))
						JOptionPane.showMessageDialog(
								this,
								"Can not mount network drive: "
										+ remdrst.getText(),
								" Error",
								JOptionPane.ERROR_MESSAGE);
					else
						// Mounting success
						ResetFolderTree(pCmdManager.GetFolderTree());
				}
			}

			// Update
			if (ExplorerEventListener != null)
				ExplorerEventListener.DiskInfoChanged();
		}

		// //////////////////////////////////////////
		// Clip rename command
		// /////////////////////////////////////////
		if (jst.equals(RenameMI.getActionCommand())) {
			EditSelectedClipName();
		}

		// //////////////////////////////////////////
		// Protect selected clip
		// /////////////////////////////////////////
		if (jst.equals(CLIP_PROTECT_ACTION_STR)) {

			//
			// Is it a clip?
			//
			int selrow = CFileTable.getSelectedRow();
			int selcol = CFileTable.getSelectedColumn();
			String valstr = (String) DGyFmodel.getValueAt(
					false, selrow, selcol);

			// is selection at table or tree?
			DefaultMutableTreeNode value_node = GetMatchNode(
					CViewTreeRootNode, valstr, true);
			boolean fClip = !DGyFmodel.IsFolder(valstr) || value_node == null;

			//
			// Setting protection
			//
			if (fClip) {
				// Uses ClipName, which the table selection listener sets when a clip name cell is
				// selected. The refresh below updates the clip's protection icon.
				pCmdManager.SetClipProtected(ClipName, ClipProtectBox
						.isSelected());

				// refresh the info
				this.valueChanged(null);
			}

			return;
		}

		// //////////////////////////
		// Level up
		// ////////////////////////////
		if (jst.equals(TlbLevelUp.getValue(Action.ACTION_COMMAND_KEY))) {

			TreePath path = CFileTree.getSelectionPath();
			// The root has no parent path. Passing null clears the selection, and valueChanged
			// then leaves the table as it is.
			if (path != null)
				CFileTree.setSelectionPath(path.getParentPath());
			return;
		}

		// ////////////////////////////////////
		// Create a new folder button action
		// ////////////////////////////////////
		if (jst.equals(TlbNew.getValue(Action.ACTION_COMMAND_KEY))) {

			DefaultTreeModel dftmodel = (DefaultTreeModel) CFileTree.getModel();
			DefaultMutableTreeNode selnode = (DefaultMutableTreeNode) CFileTree
					.getLastSelectedPathComponent();

			// New folders cannot be created directly under the root, which holds the disks.
			if (selnode != null && !selnode.isRoot()) {
				String restr = (String) JOptionPane.showInputDialog(this,
						"Enter new folder name:", MSG_NEW_FOLDER,
						JOptionPane.WARNING_MESSAGE, null, null, "NewFolder");
				if (restr != null) {

					String tmpstr = pCmdManager.CreateFolder(CurrentPath
							+ restr);
					if (tmpstr != null) {
						JOptionPane.showMessageDialog(this,
								"Cannot create folder: " + restr + "\nReason: "
										+ tmpstr, MSG_NEW_FOLDER,
								JOptionPane.WARNING_MESSAGE);
					} else {

						// /////////////////////////////////////////
						// Getting file index descriptor
						// /////////////////////////////////////////
						StringTokenizer stkn = new StringTokenizer(
								(String) selnode.getUserObject(),
								"^");
						// Node strings end with "^", a digit index and one suffix character. The
						// new folder takes the parent's index plus one. Example: parent "a^7x"
						// gives "NewFolder^8x". A parent without "^", such as "/fixed", yields
						// index text "/fixe", which does not parse, so the result is
						// "NewFolder^1000d".
						while (stkn.countTokens() > 1)
							stkn.nextToken();
						String inxs = stkn.nextToken();
						String sufx = inxs.substring(inxs.length() - 1);
						inxs = inxs.substring(0, inxs.length() - 1);
						int indx;

						// Index parsing
						try {
							indx = Integer.parseInt(new String(inxs)) + 1;
						} catch (Exception e) {
							indx = 1000;
						}

						// Creating folder index line
						restr += "^"
								+ String.valueOf(indx) + sufx;

						// /////////////////////////////////////////
						// Add a new node to the folder tree
						// /////////////////////////////////////////
						DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
								restr);
						// The node is inserted into the view model directly, avoiding a full tree
						// rebuild.
						dftmodel.insertNodeInto(newNode, selnode, selnode
								.getChildCount());
						pFTS = pCmdManager.GetFolderTree();
						valueChanged(null);
					}
				}
			}
			return;
		}

		// ///////////////////////////
		// Cut (copy) event interception
		// ///////////////////////////
		if (jst.equals(TlbCut.getValue(Action.ACTION_COMMAND_KEY))) {
			int selrow = CFileTable.getSelectedRow();
			if (selrow >= 0 && CFileTable.getSelectedColumn() == NAME_COL0) {
				String str = (String) DGyFmodel
						.getValueAt(false, selrow, NAME_COL0);
				if (!DGyFmodel.IsFolder(str)) {
					// Cut only records the clip; the move happens on the next Paste.
					ConClipMode = CLIP_MOVE;
					ConPathName = CurrentPath;
					ConClipName = (String) DGyFmodel.getValueAt(
							selrow, NAME_COL0);

					// menu update
					PasteMI.setEnabled(true);
					TlbPaste.setEnabled(true);
				}
			}
			return;
		}

		// /////////////////////////////
		// Copy event interception
		// /////////////////////////////
		if (jst.equals(TlbCopy.getValue(Action.ACTION_COMMAND_KEY))) {
			int selrow = CFileTable.getSelectedRow();
			if (selrow >= 0 && CFileTable.getSelectedColumn() == NAME_COL0) {
				String str = (String) DGyFmodel
						.getValueAt(false, selrow, NAME_COL0);
				if (!DGyFmodel.IsFolder(str)) {
					ConClipMode = CLIP_COPY;
					ConPathName = CurrentPath;
					ConClipName = (String) DGyFmodel.getValueAt(
							selrow, NAME_COL0);

					// Update menu
					PasteMI.setEnabled(true);
					TlbPaste.setEnabled(true);
				}
			}
			return;
		}

		// ///////////////////////////////////////////////////////////
		// Paste event interception. It calls MoveClip or CopyClip //
		// ///////////////////////////////////////////////////////////
		if (jst.equals(TlbPaste.getValue(Action.ACTION_COMMAND_KEY))
				&& ConClipMode != CLIP_NOP) {

			// move
			if (ConClipMode == CLIP_MOVE) {
				// Move mode is cleared at once, so a second paste does nothing. Copy mode stays
				// set and allows repeated pastes.
				ConClipMode = CLIP_NOP;
				String sFrom = ConPathName + ConClipName;
				String sTo = CurrentPath + ConClipName;
				if (!pCmdManager.MoveClip(sFrom, sTo)) {

					// Report error
					JOptionPane.showMessageDialog(this, "Cannot move clip: "
							+ ConClipName, " Move Clip",
							JOptionPane.WARNING_MESSAGE);
				}
			}

			// copy
			else {

				String sFrom, sTo;

				// if destination is the same as the source
				if (CurrentPath.equals(ConPathName)) {
					// A copy into the source folder gets a "Copy_of_" prefix so it does not
					// collide with the source name.
					sFrom = ConPathName + ConClipName;
					sTo = CurrentPath + "Copy_of_" + ConClipName;
				}

				// destination folder is different
				else {
					sFrom = ConPathName + ConClipName;
					sTo = CurrentPath + ConClipName;
				}

				// testing result of the clip copy operation
				if (!pCmdManager.CopyClip(sFrom, sTo)) {

					// Report error
					JOptionPane.showMessageDialog(this, "Cannot copy clip: "
							+ ConClipName, MSG_COPY_CLIP,
							JOptionPane.WARNING_MESSAGE);
				} else {

					//
					// Clip copying monitoring thread
					//
					final String _sFrom = sFrom;
					final String _sTo = sTo;

					// The worker polls the destination to show progress. Events are ignored until
					// it clears fMonitorThreadActive.
					new Thread() {
						public void run() {

							// Starting
							fMonitorThreadActive = true;

							// Status bar apperance
							JProgressBar StatBar = new JProgressBar();

							// Window handling
							final Component rcmp = SwingUtilities
									.getRoot(CFileExplorer.this);

							// if no root frame window is available, draw the
							// window on the container's border
							final Point wspos = new Point(20, 20);

							JWindow StatusWindow;
							if (rcmp instanceof JFrame) {
								StatusWindow = new JWindow((JFrame) rcmp);

								// centering within frame's area if frame is
								// large enough
								if (rcmp.getWidth() < 250) {
									// Frames narrower than 250 get the window at their corner plus
									// 5.
									wspos.setLocation(rcmp.getX() + 5, rcmp
											.getY() + 5);
								} else {
									// Example: an 800 by 600 frame at (100, 50) puts the window at
									// (375, 300).
									wspos.setLocation((rcmp.getWidth() - 250)
											/ 2 + rcmp.getX(), (rcmp.getHeight() - 100)
											/ 2 + rcmp.getY());
								}
							} else {

								// no root frame window is available,
								// draw the window on the container's border
								StatusWindow = new JWindow();
							}

							//
							// Monitoring activity
							//
							final boolean fShowClips = pCmdManager.IsShowClips();
							// The window's components are built on the event thread while the
							// worker goes on counting and polling.
							try {

								// Display the status window
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {

										// Layout
										Container swcp = (JPanel) StatusWindow
												.getContentPane();
										swcp.setLayout(new GridBagLayout());

										// Message
										JPanel msgpnl = new JPanel(
												new FlowLayout(
														FlowLayout.LEFT, 4, 0));
										msgpnl
												.add(new JLabel(
														"Please wait while clip is being copied..."));

										// To/from info
										JPanel nrthpnl = new JPanel(
												new FlowLayout(
														FlowLayout.LEFT, 4, 0));
										nrthpnl.add(new JLabel("From: "));
										JLabel flfrom = new JLabel(_sFrom);
										JLabel flto = new JLabel(_sTo);
										flfrom
												.setForeground(new Color(0, 0,
														164));
										flto.setForeground(flfrom
												.getForeground());

										//
										JPanel southpnl = new JPanel(
												new FlowLayout(
														FlowLayout.LEFT, 4, 0));
										southpnl.add(new JLabel("To: "));

										// Impact
										nrthpnl.add(flfrom);
										southpnl.add(flto);

										// Status bar
										StatBar
												.setPreferredSize(new Dimension(
														10, 22));
										StatBar.setStringPainted(true);
										StatBar.setString("0 MB copied");

										// Construct
										swcp
												.add(
														msgpnl,
														new GridBagConstraints(
																0,
																0,
																1,
																1,
																1,
																0,
																GridBagConstraints.CENTER,
																GridBagConstraints.HORIZONTAL,
																new Insets(5, 0, 0,
																		0), 0, 0));
										swcp
												.add(
														nrthpnl,
														new GridBagConstraints(
																0,
																1,
																1,
																1,
																1,
																0,
																GridBagConstraints.CENTER,
																GridBagConstraints.HORIZONTAL,
																new Insets(10, 0, 0,
																		0), 0, 0));
										swcp
												.add(
														southpnl,
														new GridBagConstraints(
																0,
																2,
																1,
																1,
																1,
																0,
																GridBagConstraints.CENTER,
																GridBagConstraints.HORIZONTAL,
																new Insets(10, 0, 0,
																		0), 0, 0));
										swcp.add(StatBar,
												new GridBagConstraints(0, 3, 1, 1,
														1, 0,
														GridBagConstraints.CENTER,
														GridBagConstraints.HORIZONTAL,
														new Insets(15, 0, 5, 0), 0,
														0));

										// Displaying
										StatusWindow.setSize(300, 150);
										StatusWindow.setLocation(wspos);
										((JPanel) swcp).setBorder(new CompoundBorder(
												BorderFactory.createEmptyBorder(5, 5,
														5, 5), new TitledBorder(
														" Copy clip ")));

										// Displaying the window
										StatusWindow.setVisible(true);
									}
								});

								// count the individual files of the clip, not
								// clips; the mode is restored afterwards
								pCmdManager.SetShowClips(false);

								// initial number of files
								int nfiles = pCmdManager.GetClipList(_sFrom,
										null, false).length;

								// obtaining disk size to show
								String[] diskinfo = pCmdManager.GetDiskInfo()
										.split(";");

								// finding a disk the target folder is located
								// on and calculating the initial disk space
								int dskind = 0, dskfrsz = 0;
								// diskinfo holds name, free space and capacity triples, so j steps
								// by 3 over the names. The text before the first space of the
								// free-space field is parsed as an int.
								for (int j = 0; j < diskinfo.length; j += 3) {
									if (_sTo.startsWith(diskinfo[j])) {
										dskind = j + 1;
										dskfrsz = Integer
												.parseInt(new java.util.StringTokenizer(
														diskinfo[dskind], " ")
														.nextToken());
										break;
									}
								}

								//
								// Polling the destination folder every 2.5
								// seconds to see how many files are copied
								//
								int dskspc;

								// setting initial progress bar limits
								StatBar.setMinimum(0);
								StatBar.setValue(0);
								StatBar.setMaximum(nfiles);

								// the main circulation
								for (int k = 0; k < nfiles * 48; k++) {

									// At most 48 polls of 2.5 seconds per file, i.e. two minutes
									// per file; 10 files stop after 20 minutes.
									Thread.currentThread();
									Thread.sleep(2500);

									// free disk space
									diskinfo = pCmdManager.GetDiskInfo()
											.split(";");
									// The amount copied is the drop in free space since the start.
									// Example: 1200 before and 1150 now shows "50 MB copied".
									dskspc = Integer
											.parseInt(new java.util.StringTokenizer(
													diskinfo[dskind], " ")
													.nextToken());

									// copied so far, reporting
									StatBar.setString(dskfrsz - dskspc
											+ " MB copied");

									// pooling destination folder for the number
									// of clips
									String[] flist = pCmdManager
											.GetClipList(_sTo, null, false);
									// While the first entry starts with "_crpt", the count is not
									// updated. SetTableData shows that type as a corrupted clip.
									if (flist == null) {
										StatBar.setValue(0);
									} 
									else if (flist[0] == null
									|| !flist[0]
									                            .startsWith("_crpt")) {
										// Done once the destination holds at least as many files
										// as the source clip had.
										StatBar.setValue(flist.length);

										// checking if clip copying is complete
										if (flist.length >= StatBar
												.getMaximum()) {

											// yes, complete
											// the interruption is to show 100%
											// copied for a moment
											Thread.currentThread();
											Thread.sleep(1500);
											break;
										}
									}
								}

								//
								// All is done, hiding the window and cleaning up
								//
								pCmdManager.SetShowClips(fShowClips);
								SwingUtilities.invokeLater(new Runnable() {

									public void run() {
										// The flag is cleared on the event thread just before
										// valueChanged, which would otherwise return at once.
										fMonitorThreadActive = false;
										valueChanged(null);

										// Call the disk capacity change event
										if (ExplorerEventListener != null)
											ExplorerEventListener
													.DiskCapacityChanged();

										// finally, disposing window
										StatusWindow.setVisible(false);
									}
								});
							} catch (Exception e) {
								System.out
										.println("Exception in the copy clip monitoring thread: "
												+ e.getMessage());

								// Clean up
								fMonitorThreadActive = false;
								pCmdManager.SetShowClips(fShowClips);
								StatusWindow.setVisible(false);
							}
						}
					}.start();
				}
			}
			return;
		}

		// /////////////////////////////
		// Delete event interception
		// /////////////////////////////
		if (jst.equals(TlbDelete.getValue(Action.ACTION_COMMAND_KEY))) {

			// Report error
			if (!pCmdManager.IsShowClips()) {
				// Deletion works on whole clips, so file mode is refused.
				JOptionPane.showMessageDialog(this,
						"Individual files can not be deleted.\n"
								+ "Please switch to clip mode", "Delete",
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			// look what is selected (clips and folders)
			CFileExplorer.this.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Expands selected folders into all clips and folders below them.
			GetSelectedItems(null);
			CFileExplorer.this.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// exit if nothing is selected
			if (SelClips.length <= 0 && SelFolders.length <= 0)
				return;

			// /////////////////////////////////////////////
			// A message alerting the user //
			// /////////////////////////////////////////////
			String msg = "Are you sure you want to delete these selected items?";

			// adding clip names
			for (int clipIdx = 0; clipIdx < SelClips.length; clipIdx++) {
				msg += "\n    Clip:   " + SelClips[clipIdx];
			}

			// adding folder names
			for (int fldrIdx = 0; fldrIdx < SelFolders.length; fldrIdx++) {
				msg += "\n    Folder:     " + SelFolders[fldrIdx];
			}

			// receiving user decision
			int bresult = JOptionPane
					.showConfirmDialog(this, msg, " Delete",
							JOptionPane.YES_NO_OPTION);

			// Delete selected folders
			if (bresult == JOptionPane.YES_OPTION) {
				// the thread works on the items selected at this moment
				final String[] SelClips = this.SelClips, SelFolders = this.SelFolders;
				//
				// Clip deleting monitoring thread
				//
				new Thread() {
					public void run() {

						// Start
						fMonitorThreadActive = true;

						// Status bar and filename display
						final JProgressBar StatBar = new JProgressBar();
						final JLabel FileNameLabel = new JLabel();

						// Window handling
						final Component rcmp = SwingUtilities
								.getRoot(CFileExplorer.this);

						// if no root frame window is available, draw the
						// window on the container's border
						final Point wspos = new Point(20, 20);

						// Window creation and setup
						final JWindow StatusWindow;
						if (rcmp instanceof JFrame) {
							StatusWindow = new JWindow((JFrame) rcmp);

							// centering within frame's area if frame is
							// large enough
							if (rcmp.getWidth() < 250) {
								wspos.setLocation(rcmp.getX() + 5, rcmp
										.getY() + 5);
							} else {
								wspos.setLocation((rcmp.getWidth() - 250) / 2
										+ rcmp.getX(), (rcmp.getHeight() - 100)
										/ 2 + rcmp.getY());
							}
						} else {

							// no root frame window is available,
							// draw the window on the container's border
							StatusWindow = new JWindow();
						}

						//
						// Monitoring activity
						//
						try {

							// Display the status window
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {

									// Layout
									Container swcp = (JPanel) StatusWindow
											.getContentPane();
									swcp.setLayout(new BorderLayout());

									// Message
									JPanel nrthpnl = new JPanel(
											new FlowLayout(FlowLayout.LEFT, 5,
													10));
									FileNameLabel.setForeground(new Color(0, 0,
											164));
									nrthpnl.add(new JLabel("Deleting clip: "));
									nrthpnl.add(FileNameLabel);

									// Status bar
									StatBar.setPreferredSize(new Dimension(10,
											22));

									// Construct
									swcp.add(nrthpnl, BorderLayout.NORTH);
									swcp.add(StatBar, BorderLayout.SOUTH);

									// Displaying
									StatusWindow.setSize(250, 100);
									StatusWindow.setLocation(wspos);
									((JPanel) swcp)
											.setBorder(new CompoundBorder(
													BorderFactory
															.createEmptyBorder(
																	5, 5, 5, 5),
													new TitledBorder(
															" Remove clip ")));

									// Displaying the window
									StatusWindow.setVisible(true);
								}
							});

							// monitoring of selected clips group
							for (int i = 0; i < SelClips.length; i++) {

								// /////////////////////////////////////////////
								// Obtaining data to poll disk status
								// /////////////////////////////////////////////
								String[] diskinfo = pCmdManager.GetDiskInfo()
										.split(";");

								// finding a disk the target folder is located
								// on and calculating the initial disk space
								int dskind = 0, dskfrsz = 0;
								// Same triple scan as in the copy monitor, matched against each
								// clip's path.
								for (int j = 0; j < diskinfo.length; j += 3) {
									if (SelClips[i].startsWith(diskinfo[j])) {
										dskind = j + 1;
										dskfrsz = Integer
												.parseInt(new java.util.StringTokenizer(
														diskinfo[dskind], " ")
														.nextToken());
										break;
									}
								}

								// /////////////////////////////////
								// Finding number of files in the clip
								// /////////////////////////////////
								// files are counted with the clip view off
								boolean fShowClips = pCmdManager
										.IsShowClips();
								pCmdManager.SetShowClips(false);
								String[] clipfiles = pCmdManager.GetClipList(
										SelClips[i], null, false);
								pCmdManager.SetShowClips(fShowClips);
								int nfiles = clipfiles.length;

								// //////////////////////////////////
								// Removing clip
								// //////////////////////////////////
								final int barmin = dskfrsz, barmax = dskfrsz + nfiles * 512;
								final String clipns = SelClips[i];
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										StatBar.setMinimum(barmin);
										StatBar.setValue(barmin);
										StatBar.setMaximum(barmax);
										FileNameLabel.setText(clipns);
									}
								});
								// RemoveClip returns null on success, otherwise the reason text.
								String stemp = pCmdManager
										.RemoveClip(clipns);
								if (stemp == null) {

									// //////////////////////////////
									// Clip is deleted successfully
									// //////////////////////////////

									// Notify the listener
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											if (ExplorerEventListener != null)
												ExplorerEventListener
														.ClipDeleted(clipns);
										}
									});

									// space on disk
									int dskspc;

									//
									// Circulation
									//
									for (int k = 0; k < nfiles * 3; k++) {

										// /////////////////////////////////
										// Computing disk occupation
										// /////////////////////////////////

										// wait: 1.5 seconds
										Thread.currentThread();
										// At most 3 polls of 1.5 seconds per file.
										Thread.sleep(1500);

										// free disk space
										diskinfo = pCmdManager.GetDiskInfo()
												.split(";");
										dskspc = Integer
												.parseInt(new java.util.StringTokenizer(
														diskinfo[dskind], " ")
														.nextToken());

										// setting space on disk
										final int barval = dskspc;
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												StatBar.setValue(barval);
											}
										});

										// //////////////////////////////////////
										// Checking if the deletion is complete
										// //////////////////////////////////////
										if (nfiles == 1
												|| dskspc > (barmax - 512)) {

											// deletion is conplete
											SwingUtilities.invokeLater(new Runnable() {
												// Reached at once for a one-file clip, or when free
												// space is within 512 of the expected end. With an
												// end of 3248, any value above 2736 ends the wait.
												public void run() {
													StatBar.setValue(barmax);
												}
											});
											Thread.currentThread();
											Thread.sleep(1000);
											break;
										}
									}
								} else {

									// Error
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											JOptionPane
													.showMessageDialog(
															CFileExplorer.this,
															"Cannot delete clip : "
																	+ clipns
																	+ ". "
																	+ stemp,
															" Delete Clip",
															JOptionPane.WARNING_MESSAGE);
										}
									});
								}
							} // end of circulation through clips

							//
							// All is done, hiding the window and cleaning up
							//
							SwingUtilities.invokeLater(new Runnable() {

								// Folder removal and tree updates run on the event thread after
								// every clip has been processed.
								public void run() {

									// getting jtree selected path
									TreePath cpath = CFileTree
											.getSelectionPath();
									// The parent is kept so it can be selected if the selected
									// node itself is removed.
									TreePath prpath = cpath != null ? cpath.getParentPath() : null;

									// traversing through all selected
									// folders for deletion
									if (SelFolders.length > 0) {
										// Sorted, then removed from last to first. A path sorts
										// after its own prefix, so "/fixed/a/b/" is removed before
										// "/fixed/a/".
										Arrays.sort(SelFolders);
										for (int i = SelFolders.length - 1; i >= 0; i--) {

											String stemp = pCmdManager
													.RemoveFolder(SelFolders[i]);
											if (stemp != null) {
												JOptionPane.showMessageDialog(
														CFileExplorer.this,
														"Cannot delete folder: "
																+ SelFolders[i]
																+ ". "
																+ stemp,
														" Delete Directory",
														JOptionPane.WARNING_MESSAGE);

												// refreshing the tree model and
												// exiting
												ResetFolderTree(pCmdManager
														.GetFolderTree());
												// The first failure stops the loop, and the tree is
												// rebuilt from the gateway to match the disk.
												break;
											} else if (cpath != null) {

												// traversing through all tree
												// leafs
												Enumeration enm = ((DefaultMutableTreeNode) cpath
														.getLastPathComponent())
														.breadthFirstEnumeration();
												while (enm.hasMoreElements()) {
													DefaultMutableTreeNode node = (DefaultMutableTreeNode) enm
															.nextElement();
													TreePath tpath = new TreePath(
															node.getPath());
													// Paths from BuildPathToNode end with "/", like the
													// entries of SelFolders.
													if (tpath != null
															&& RemoveCap(
																	BuildPathToNode(tpath)).equals(
																	SelFolders[i])) {
														// Deleting structured
														// node
														DefaultTreeModel dftmodel = (DefaultTreeModel) CFileTree
																.getModel();
														dftmodel
																.removeNodeFromParent(node);
													}
												}
											}
										}
									}

									// Call the disk capacity change event
									if (ExplorerEventListener != null)
										ExplorerEventListener
												.DiskInfoChanged();

									// restore a selection if it was lost
									TreePath hpth = CFileTree
											.getSelectionPath();
									if (hpth == null) {
										// Selects the parent if removal left no selection.
										CFileTree.setSelectionPath(prpath);
									}

									// finally, disposing window
									StatusWindow.setVisible(false);
									fMonitorThreadActive = false;
									valueChanged(null);
								}
							});
						} catch (Exception e) {
							System.out
									.println("Exception in the clip delete monitoring thread: "
											+ e.getMessage());

							// Clean up
							fMonitorThreadActive = false;
							StatusWindow.setVisible(false);
						}
					}
				}.start();
			}
		}
		return;
	}

	// //////////////////////////////////////////////////////////
	// Looking for selected items --> clips or folders //
	// Fills SelClips and SelFolders. Returns true if clips were
	// found inside the selected folders.
	// //////////////////////////////////////////////////////////
	protected boolean GetSelectedItems(String singleclipname) {

		//
		boolean retv = false;

		//
		// Collecting arrays of selected clips and folders
		//
		ArrayList<String> ClipArray = new ArrayList<String>();
		ArrayList<String> FolderArray = new ArrayList<String>();

		//
		// multiple selection
		//
		int selrows[];
		// In single selection mode a given name short-circuits: SelClips gets that one path and
		// SelFolders is not touched.
		if (!fMultiSelAllowed) {

			// just file
			if (singleclipname != null) {
				SelClips = new String[] { CurrentPath + singleclipname };
				return false;
			}

			// selection regime
			selrows = new int[1];
			selrows[0] = CFileTable.getSelectedRow();
		} else {
			selrows = CFileTable.getSelectedRows();
		}
		// Rows are used only when the name column is selected.
		for (int i = 0; i < selrows.length; i++) {

			// skip null rows
			if (selrows[i] < 0
			|| CFileTable.getSelectedColumn() != NAME_COL0) {

				// nothing selected in the table: take the current folder
				if (i == 0 && selrows[i] == -1
						&& CFileTable.getSelectedColumn() == -1
						&& CurrentPath != null && CurrentPath.length() > 0) {
					// With no table cell selected at all, the current folder itself becomes the
					// folder selection.
					FolderArray.add(CurrentPath);
				}
				continue;
			}

			String str = (String) DGyFmodel.getValueAt(
					false, selrows[i], NAME_COL0);

			if (!DGyFmodel.IsFolder(str)) {
				ClipArray.add(CurrentPath + str);
			} else {
				// Folder entries end with "/", so prefix tests match only inside that folder:
				// "/fixed/a/" does not match "/fixed/ab/".
				FolderArray.add(CurrentPath
						+ (String) DGyFmodel.getValueAt(
								selrows[i], NAME_COL0) + "/");
			}
		}

		//
		// Traversing through selected folders to get the list of clips and
		// leaf folders

		// if at least one folder is selected
		//
		SelFolders = FolderArray.toArray(new String[FolderArray.size()]);

		if (SelFolders.length != 0) {
			// Expansion starts from the tree's selected node, which is the folder the table shows.
			TreePath cpath = CFileTree.getSelectionPath();
			if (cpath != null) {

				// creating a list of all clip paths in the current tree node
				BuildClipList((DefaultMutableTreeNode) cpath
						.getLastPathComponent());

				// creating arrays out of the list
				String clpath[] = ClipPathArray.toArray(new String[ClipPathArray
						.size()]), clname[] = ClipNameArray
						.toArray(new String[ClipNameArray.size()]);

				// traversing path to find files and stepping down folders
				// cleaning FolderArray
				FolderArray.clear();
				// FolderArray is rebuilt. For each selected folder it gets that folder and every
				// folder below it, because BuildClipList also lists the start node.
				for (int i = 0; i < SelFolders.length; i++) {

					// traversing selected folder list
					for (int j = 0; j < clpath.length; j++) {

						//
						if (clpath[j].startsWith(SelFolders[i])) {
							ClipArray.add(clpath[j] + clname[j]);
							retv = true;
						}
					}

					// ok, collecting all folders down the tree starting from
					// the selected one
					for (int k = 0; k < FolderListArray.size(); k++) {
						if (FolderListArray.get(k)
								.startsWith(SelFolders[i])) {
							FolderArray.add(FolderListArray.get(k));
						}
					}
				}
			}
		}

		// clips array
		SelClips = ClipArray.toArray(new String[ClipArray.size()]);

		// some selected folders do not have clips
		SelFolders = FolderArray.toArray(new String[FolderArray.size()]);
		// True when at least one clip was found under a selected folder; clips picked directly do
		// not count.
		return retv;
	}

	// /////////////////////////////////////////////////////////
	// Reset folder tree. This is actually a modified valueChanged routine.
	// /////////////////////////////////////////////////////////////////
	protected void ResetFolderTree(FolderTreeStructure fts) {

		//
		// Building a new tree structure
		//
		int j = BuildTreeStructure(fts);
		// Index j is the root slot; ModelReplicator returns null on any failure.
		CViewTreeRootNode = ModelReplicator(CFTreeModel[j]);

		// refreshing the folder tree
		CFileTree.setModel(new DefaultTreeModel(CViewTreeRootNode, true));
		// Row 0 is the root; only the top-level nodes stay visible.
		CFileTree.collapseRow(0);
		// Selecting the root fires valueChanged, which shows the disk list.
		CFileTree.setSelectionPath(new TreePath(CViewTreeRootNode));
	}

	// /////////////////////////////////////////////////////////
	// Setting a given tree view root node and repainting
	// /////////////////////////////////////////////////////////////////
	public void SetTreeRootNode(DefaultMutableTreeNode rootnode) {
		if (rootnode != null) {
			CViewTreeRootNode = rootnode;
			CFileTree.setModel(new DefaultTreeModel(CViewTreeRootNode, true));
			CFileTree.collapseRow(0);
			CFileTree.setSelectionPath(new TreePath(CViewTreeRootNode));
		}
	}

	// /////////////////////////////////////////////////////////
	// Getting file system tree root node
	// /////////////////////////////////////////////////////////////////
	public DefaultMutableTreeNode GetTreeRootNode() {
		return (CViewTreeRootNode);
	}

	// /////////////////////////////////////////////////////////
	// Setting file system folder structure and repainting
	// /////////////////////////////////////////////////////////////////
	public void SetFolderTreeStructure(FolderTreeStructure fts) {
		pFTS = fts;
		ResetFolderTree(pFTS);
	}

	// /////////////////////////////////////////////////////////
	// Getting file system folder structure
	// /////////////////////////////////////////////////////////////////
	public FolderTreeStructure GetFolderTreeStructure() {
		return (pFTS);
	}

	// ////////////////////////////////////////////////////////////
	// Recursive search for a matching directory structure element
	// //////////////////////////////////////////////////////////////
	protected DefaultMutableTreeNode GetMatchNode(DefaultMutableTreeNode cnode, String smatch,
			boolean fUseCap) {

		//
		int clen = cnode.getChildCount(), i;
		DefaultMutableTreeNode retnode = null;

		// Match check
		for (i = 0; i < clen; i++) {
			if (fUseCap) {
				if (((DefaultMutableTreeNode) (cnode.getChildAt(i)))
						.toString().equals(smatch))
					return (DefaultMutableTreeNode) cnode.getChildAt(i);
			} else {
				if (RemoveCap(
						((DefaultMutableTreeNode) (cnode.getChildAt(i)))
								.toString()).equals(smatch)) {
					return (DefaultMutableTreeNode) cnode.getChildAt(i);
				}
			}
		}

		// Step down
		for (i = 0; i < clen; i++) {
			// Nodes without children are not descended.
			if (cnode.getChildAt(i).getChildCount() != 0) {
				retnode = GetMatchNode(
						(DefaultMutableTreeNode) cnode.getChildAt(i),
						smatch,
						fUseCap);
				if (retnode != null)
					return retnode;
			}
		}
		return retnode;
	}

	// ////////////////////////////////////////////////////////////////////
	// Removing all no-folder leafs
	// ////////////////////////////////////////////////////////////////////
	private void RemoveLeafNodes(DefaultMutableTreeNode cnode) {

		// Removes children that do not allow children, recursing into children that have children.
		// Removal is by name, so every child with the same name as a removed leaf goes too.
		int clen = cnode.getChildCount();
		String irem[] = new String[clen];

		// creating list of nodes to delete
		for (int i = 0; i < clen; i++) {

			irem[i] = null;
			if (cnode.getChildAt(i).getChildCount() != 0) {
				RemoveLeafNodes((DefaultMutableTreeNode) cnode.getChildAt(i));
			} else if (!cnode.getChildAt(i).getAllowsChildren()) {
				irem[i] = cnode.getChildAt(i).toString();
			}
		}

		// deleting nodes
		for (int i = 0; i < clen; i++) {
			for (int j = 0; j < cnode.getChildCount(); j++) {
				if (irem[i] != null && irem[i].equals(cnode.getChildAt(j).toString())) {
					cnode.remove(j);
				}
			}
		}
	}

	/**
	 * Returns a deep-copy clone of <code>sobj</code> by writing <code>sobj</code>
	 * to a <code>ByteArrayOutputStream</code> and reading it back in.
	 */
	public DefaultMutableTreeNode ModelReplicator(DefaultMutableTreeNode sobj) {
		// A serialization round trip copies the nodes and their user objects into new objects. Any
		// failure gives null.
		try {

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(sobj);
			out.close();

			ByteArrayInputStream bin = new ByteArrayInputStream(bout
					.toByteArray());
			ObjectInputStream in = new ObjectInputStream(bin);
			return (DefaultMutableTreeNode) in
					.readObject();
		} catch (Exception e) {
		}
		return (null);
	}

	// ///////////////////////////////////////////
	// Value changed event handler //
	// ///////////////////////////////////////////
	public void valueChanged(TreeSelectionEvent evnt) {

		// if there is the "process status" thread running post no events
		if (fMonitorThreadActive)
			return;

		TreePath path = CFileTree.getSelectionPath();

		if (path != null) {

			// Parsing selection event
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			DefaultMutableTreeNode selnode = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			
			// The root shows disks, stream nodes show streams, and all others show clips. The
			// table structure and widths are reset only when the mode actually changes, because
			// SetClmnMode returns false otherwise.
			if (selnode.isRoot()) {
				if (DGyFmodel.SetClmnMode(DISKINFO_MODE)) {
					DGyFmodel.fireTableStructureChanged();
					SetColumnWidth();
					// Disk info is reloaded only when switching into disk mode.
					DGyFmodel.SetDiskInfo(pCmdManager.GetDiskInfo().split(
							";"));
				}
			} else if (selnode.toString().startsWith(STREAM_IN_NAME)
					|| selnode.toString().startsWith(STREAM_OUT_NAME)) {
				if (DGyFmodel.SetClmnMode(STREAMINFO_MODE)) {
					DGyFmodel.fireTableStructureChanged();
					SetColumnWidth();
				}
			} else if (DGyFmodel.SetClmnMode(CLIPINFO_MODE)) {
				DGyFmodel.fireTableStructureChanged();
				SetColumnWidth();
			}
			// Example: root, "/fixed", "a^3d" gives "/fixed/a/".
			CurrentPath = BuildPathToNode(path);

			//
			// Events propagating
			//
			if (fTreeEventAllowed && ExplorerEventListener != null) {
				ExplorerEventListener.ClipPathChanged(CurrentPath, null,
						fAutoPlay);
			}
			// The clip selection is cleared, and the path box shows the folder.
			ClipName = null;

			PathBox.setText(CurrentPath);
			// Data is loaded before the change is fired, so the table reads the new rows.
			DGyFmodel.SetTableData(selnode, CurrentPath);
			DGyFmodel.fireTableDataChanged();

			// A click on the same row number in the new folder is not taken as a second click on
			// the old row.
			if (CFileTableMouseAdapter != null)
				CFileTableMouseAdapter.ResetPreviousRow();

			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// reduce menu
			ReduceMenuForFolders();
		}
	}

	// ////////////////////////////////////////////////////////////////
	// Remove the "^" index suffix from the node string
	// ////////////////////////////////////////////////////////////////
	protected String RemoveCap(String sname) {
		// "\x5E" is the regex escape for "^". The text before the first "^" is kept: "clips^12d"
		// gives "clips", "a^b^3d" gives "a", and a name without "^" comes back unchanged.
		String[] splitbuf = sname
				.split("\\x5E");
		if (splitbuf != null && splitbuf.length >= 2)
			return (splitbuf[0]);
		else
			return sname;
	}

	// /////////////////////////////////////////////////
	// Collecting clips and folders below a node
	// /////////////////////////////////////////////////
	public void BuildClipList(DefaultMutableTreeNode startnode) {

		//
		ClipPathArray.clear();

		ClipNameArray.clear();
		ClipDateArray.clear();
		ClipLengthArray.clear();
		FolderListArray.clear();

		// enumerating tree nodes
		Enumeration FTreeNodes;
		// depthFirstEnumeration is postorder: children come before their parents, and the start
		// node comes last.
		if (startnode == null) {
			FTreeNodes = CViewTreeRootNode
					.depthFirstEnumeration();
		} else {
			FTreeNodes = startnode.depthFirstEnumeration();
		}

		//
		// Traversing the tree
		//
		while (FTreeNodes.hasMoreElements()) {

			// creating treepath out of the enumerated node
			TreePath tpath = new TreePath(
					((DefaultMutableTreeNode) (FTreeNodes.nextElement()))
							.getPath());

			// building string path out of treepath
			if (tpath != null) {

				// constructing path string
				String spath = BuildPathToNode(tpath);

				// collecting all folder names
				FolderListArray.add(spath);

				// obtaining info line
				String[] ClipSum = pCmdManager.GetClipList(spath, null, false);
				if (ClipSum != null) {

					// transcoding info lines
					for (int j = 0; j < ClipSum.length; j++) {

						if (ClipSum[j] != null) {

							// generating a clip info array
							String[] srcparse = ClipSum[j].split(";");

							// Lines with fewer than 9 fields are skipped; fields 1, 2 and 3 are
							// name, date and length.
							if (srcparse != null && srcparse.length >= 9) {
								ClipPathArray.add(spath);
								ClipNameArray.add(srcparse[1]);
								ClipDateArray.add(srcparse[2]);
								ClipLengthArray.add(srcparse[3]);
							}
						}
					}
				}
			}
		}
	}

	// /////////////////////////////////////////////////
	// Reduce menu for folder selection in the panel
	// /////////////////////////////////////////////////
	public void ReduceMenuForFolders() {
		CopyMI.setEnabled(false);
		RenameMI.setEnabled(false);
		ClipProtectBox.setEnabled(false);
		ClipProtectBox.setSelected(false);
		TlbCopy.setEnabled(false);
	}

	// /////////////////////////////////////////////////
	// Restore menu for clip selection in the panel
	// /////////////////////////////////////////////////
	public void RestoreMenu() {
		CopyMI.setEnabled(true);
		RenameMI.setEnabled(true);
		ClipProtectBox.setEnabled(true);
		TlbCopy.setEnabled(true);
	}

	// /////////////////////////////////////////////////////////////
	// Searching for a clip by the beginning of its name //
	// /////////////////////////////////////////////////////////////
	public void SearchClip() {

		// /////////////////////////////////////////////////
		// Asking for the name pattern //
		// /////////////////////////////////////////////////
		String patrn = (String) JOptionPane
				.showInputDialog(
						this,
						"Enter all or part of the clip name to find",
						" Find Clip",
						JOptionPane.QUESTION_MESSAGE);

		// Workflow:
		// 1. Entering the clip name pattern. JOptionPane.
		// 2. Creating array of all folders
		// 3. Creating two-dimensioned array "clip path" x "clip names"
		// 4. Finding names which start with the pattern
		// 5. Creating list of the matching names
		// 6. Selecting one of them and notifying the listener

		if (patrn != null) {

			// ///////////////////////////////////////////////////////////////
			// Generating a list of all clips in the object disk space
			// ///////////////////////////////////////////////////////////////
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// building clip list of the tree container
			BuildClipList(null);
			String[][] clpbuf = FindClipByName(patrn);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// /////////////////////////////////////////////////
			// Creating a list of the matching names
			// /////////////////////////////////////////////////
			int optbuflen = 0;

			// looking for matches
			for (int i = 0; i < clpbuf[0].length; i++) {
				// FindClipByName fills its rows from index 0 without gaps, so the first null ends
				// the matches.
				if (clpbuf[0][i] != null) {
					optbuflen++;
				} else {
					break;
				}
			}

			// creating search result list
			String cliplist[] = new String[optbuflen];
			for (int i = 0; i < cliplist.length; i++) {
				// The path ends with "/", so joining gives the full clip path.
				cliplist[i] = clpbuf[0][i] + clpbuf[1][i];
			}

			// creating confirmation dialog with the list
			JList jclplist = new JList(cliplist);
			JScrollPane listpane = new JScrollPane(jclplist);
			listpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			listpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			// dialog call
			int bresult = JOptionPane.showConfirmDialog(
					this,
					listpane,
					" Search results",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE,
					ClipIcon);

			//
			if (bresult == JOptionPane.OK_OPTION && optbuflen > 0
					&& jclplist.getSelectedIndex() >= 0) {

				// ////////////////////////////////////////////
				// Stepping in the folder tree to the selected item
				// ////////////////////////////////////////////
				int selind = jclplist.getSelectedIndex();
				// Steps the tree to the clip's folder, which fires valueChanged and overwrites the
				// path box. The path box is therefore set afterwards.
				SetTreePathTo(clpbuf[0][selind]);

				// ////////////////////////////////////
				// Issuing an event to play this string
				// ////////////////////////////////////
				this.PathBox
						.setText(cliplist[selind]);
				if (ExplorerEventListener != null) {
					ExplorerEventListener.ClipPathChanged(clpbuf[0][selind],
							new String[] { cliplist[selind] }, false);
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////
	// Finding a clip by the beginning of its name //
	// /////////////////////////////////////////////////////////////
	public String[][] FindClipByName(String patrn) {

		// Both rows are sized for every clip, and unmatched slots stay null. The match is
		// case-sensitive, and an empty pattern matches every clip.
		int j = 0;
		String clpath[] = ClipPathArray.toArray(new String[ClipPathArray
				.size()]), clname[] = ClipNameArray.toArray(new String[ClipNameArray
				.size()]), clipbuf[][] = new String[2][clname.length];

		for (int i = 0; i < clname.length; i++) {
			if (clname[i].startsWith(patrn)) {
				clipbuf[0][j] = clpath[i];
				clipbuf[1][j] = clname[i];
				j++;
			}
		}
		return clipbuf;
	}

	// /////////////////////////////////////////////////////////////
	// Finding a clip by given time information inside the clip //
	// /////////////////////////////////////////////////////////////
	public String[] FindClipByDate(long timecode) {

		String[] retv = null;
		String clpath[] = ClipPathArray
				.toArray(new String[ClipPathArray.size()]), clname[] = ClipNameArray
				.toArray(new String[ClipNameArray.size()]), cldate[] = ClipDateArray
				.toArray(new String[ClipDateArray.size()]), cllength[] = ClipLengthArray
				.toArray(new String[ClipLengthArray.size()]);

		// parsing through the clips in the database
		for (int i = 0; i < cldate.length; i++) {

			// obtaining another variable from the cldate string
			StringTokenizer stkn = new StringTokenizer(cldate[i], "/ :");
			StringTokenizer stknl = new StringTokenizer(cllength[i], ":");

			// Building time entity: year, month, day, hour, min, sec
			if (stkn.countTokens() == 6 && stknl.countTokens() == 3) {

				int year, month, day, hour, min, sec, lhour, lmin, lsec;

				try {
					year = Integer.parseInt(stkn.nextToken());
					month = Integer.parseInt(stkn.nextToken());
					day = Integer.parseInt(stkn.nextToken());
					hour = Integer.parseInt(stkn.nextToken());
					min = Integer.parseInt(stkn.nextToken());
					sec = Integer.parseInt(stkn.nextToken());

					lhour = Integer.parseInt(stknl.nextToken());
					lmin = Integer.parseInt(stknl.nextToken());
					lsec = Integer.parseInt(stknl.nextToken());
				} catch (java.lang.NumberFormatException e) {
					continue;
				}

				// calculating the amount of milliseconds from the epoch start
				GregorianCalendar gcl = new GregorianCalendar(year, month - 1,
						day, hour, min, sec);

				//
				long startcode = gcl.getTimeInMillis() / 1000;
				// GregorianCalendar months start at 0, hence month - 1, and the default time zone
				// applies. Times are compared in seconds, so timecode must be seconds since the
				// epoch. Example: a length of "0:01:30" adds 90, covering start to start + 90
				// inclusive.
				long endcode = startcode + lhour * 3600 + lmin * 60 + lsec;

				//
				if (timecode >= startcode && timecode <= endcode) {
					retv = new String[2];
					retv[0] = clpath[i];
					retv[1] = clname[i];
					// The first clip whose range contains timecode wins.
					break;
				}
			}

		}
		return retv;
	}

	// /////////////////////////////////////////////////
	// Get the apropriate path string for the tree node
	// /////////////////////////////////////////////////
	public String BuildPathToNode(TreePath path) {

		String rets = "";

		//
		// Taking the string of each node on the path
		//
		String[] sparsebuf = new String[path.getPathCount()];
		for (int i = 0; i < sparsebuf.length; i++) {
			sparsebuf[i] = path.getPathComponent(i).toString();
		}
		// Index 0, the root, is skipped, so the root alone gives "". Each name is trimmed, loses
		// its "^" suffix and gets a trailing "/".
		for (int i = 1; i < sparsebuf.length; i++) {
			rets += RemoveCap(sparsebuf[i].trim()) + SEP_CHAR;
		}
		return rets;
	}

	// //////////////////////////////////////////////////////////////
	// INTERNAL CLASSES
	// //////////////////////////////////////////////////////////////

	// /////////////////
	// Table Model
	// /////////////////
	class DgyFileSystemModel extends AbstractTableModel {

		//
		static final long serialVersionUID = 1L;

		/**
		 * Rows list the child nodes of CurrentNode first, then the files. Row r at or past the
		 * child count is file r minus that count: with 3 folders, row 5 is file 2.
		 */
		DefaultMutableTreeNode CurrentNode;
		private String ClipName[], ClipDate[], ClipLength[], ClipRFR[],
				ClipRes[], ClipProt[], ClipQual[], ClipRate[], FileType[],
				AudioSet[], ClipChannels[], DiskInfoBuf[],
				StreamNames[], StreamIPs[], StreamPorts[];
		/**
		 * RowCount is the child count plus FileCount, except in stream mode, where it is the
		 * stream count.
		 */
		private int RowCount, FileCount, ColumnCount, ClmnMode;

		// /////////////////////////
		// Column naming values //
		// /////////////////////////
		private final String CLIPINFO_CLMN_NAMES[] = { " Name", "Date Created ",
				"Length ", "Fps ", "Resolution ", "Bit Rate ", "Audio ",
				"Channels " };
		private final String DISKINFO_CLMN_NAMES[] = { " Disk", "Free Space ",
				"Capacity " };
		private final String STREAMINFO_CLMN_NAMES[] = { " Name",
				"IP Address ", "Port Number " };

		// /////////////////////////
		// Column functional modes
		// /////////////////////////

		private String pClmNames[];
		private final int COLCOUNT_DISK = 3, COLCOUNT_CLIP = 8, COLCOUNT_STREAM = 3;

		// when false, the next name lookup returns the raw node string
		private boolean fRemCap = true;

		// Error processing
		private static final String FATAL_NAMING_ERROR_LABEL = "@???",
		// Parsing clip corruption
		MSG_CLIP_CRPT = "Clip corrupted", MSG_SUBST_CRPT = "???";

		//
		// Constructor
		//
		public DgyFileSystemModel() {

			//
			pClmNames = CLIPINFO_CLMN_NAMES;
			ClmnMode = CLIPINFO_MODE;

			// initializing row counter to start update
			ColumnCount = COLCOUNT_CLIP;
			RowCount = 0;
		}

		// /////////////////////////////////////////////////////////////////
		// Test file protection property: true if it is protected
		// /////////////////////////////////////////////////////////////////
		public boolean GetClipProtectionStatus(String fname) {

			boolean fRes = false;

			// streams do not get protected
			if (GetClmnMode() == STREAMINFO_MODE)
				return false;

			// search among the clip names
			for (int i = 0; i < ClipName.length; i++) {
				if (ClipName[i].equals(fname)) {
					// A protection field of "P", in any case, means protected.
					if (ClipProt[i].toUpperCase().equals("P")) {
						fRes = true;
					}
					break;
				}
			}

			// if is it not protected, it is free
			return fRes;
		}

		// /////////////////////////
		// Column modes
		// /////////////////////////
		public int GetClmnMode() {
			return ClmnMode;
		}

		// /////////////////////////
		// Column modes
		// /////////////////////////
		public boolean SetClmnMode(int mode) {

			// Returns false when the mode is unchanged, so callers skip rebuilding the columns.
			if (ClmnMode == mode)
				return false;

			ClmnMode = mode;

			switch (ClmnMode) {
			case CLIPINFO_MODE:
				pClmNames = CLIPINFO_CLMN_NAMES;
				ColumnCount = COLCOUNT_CLIP;
				break;

			case DISKINFO_MODE:
				pClmNames = DISKINFO_CLMN_NAMES;
				ColumnCount = COLCOUNT_DISK;
				break;

			case STREAMINFO_MODE:
				pClmNames = STREAMINFO_CLMN_NAMES;
				ColumnCount = COLCOUNT_STREAM;
				break;
			}
			return true;
		}

		// /////////////////////////////////////////////////////////////////////
		// Disk info
		// /////////////////////////////////////////////////////////////////////
		public void SetDiskInfo(String diskinfo[]) {
			DiskInfoBuf = diskinfo;
		}

		public void SetTableData(DefaultMutableTreeNode cnode, String spath) {

			String[] srcparse = new String[3];
			int i;

			// A tree-only view keeps the table as it is; even CurrentNode and the row count are
			// not set.
			if (fTreeViewOnly)
				return;

			// Child nodes always come first in the rows. The root's path is "", so the root's
			// table holds only its child nodes.
			CurrentNode = cnode;

			//
			RowCount = CurrentNode.getChildCount();

			// /////////////////////
			// Quit if null path
			// /////////////////////
			if (spath.equals(""))
				return;

			// streams branch
			if (spath.startsWith(STREAM_IN_NAME) || spath.startsWith(STREAM_OUT_NAME)) {

				//
				String[] NodeSum = pCmdManager.GetClipList(spath, null,
						false);

				// In stream mode the rows are the streams alone. A null list keeps the child
				// count.
				if (NodeSum != null) {

					// data buffer allocation
					StreamNames = new String[NodeSum.length];
					StreamIPs = new String[NodeSum.length];
					StreamPorts = new String[NodeSum.length];
					FileType = new String[NodeSum.length];

					// update
					RowCount = NodeSum.length;

					// transcoding info lines
					for (i = 0; i < NodeSum.length; i++) {

						StringTokenizer stkn = new StringTokenizer(
								NodeSum[i], ";");

						// define file type in the stream branch
						if (spath.startsWith(STREAM_IN_NAME))
							FileType[i] = "_strm_in";
						else if (spath.startsWith(STREAM_OUT_NAME))
							FileType[i] = "_strm_out";
						else {
							FileType[i] = FATAL_NAMING_ERROR_LABEL;
						}

						// Lines must be "name;address;port". Any other field count puts the error
						// label in every column.
						if (stkn.countTokens() == 3) {

							// parsing name, address and port number
							StreamNames[i] = stkn.nextToken();
							StreamIPs[i] = stkn.nextToken();
							StreamPorts[i] = stkn.nextToken();
						} else {
							StreamNames[i] = FATAL_NAMING_ERROR_LABEL;
							StreamIPs[i] = FATAL_NAMING_ERROR_LABEL;
							StreamPorts[i] = FATAL_NAMING_ERROR_LABEL;
							FileType[i] = FATAL_NAMING_ERROR_LABEL;
						}
					}
				}

			}
			// regular branch
			else {

				//
				String ClipSum[] = pCmdManager.GetClipList(spath, null,
						true);

				if (ClipSum != null) {

					// file counter
					FileCount = 0;

					// identifying non-null strings
					for (i = 0; i < ClipSum.length; i++) {
						// Non-null entries are counted; the loop below reads the first FileCount
						// entries.
						if (ClipSum[i] != null)
							FileCount++;
					}

					// data buffer allocation
					ClipName = new String[FileCount];
					ClipDate = new String[FileCount];
					ClipLength = new String[FileCount];
					ClipRFR = new String[FileCount];
					ClipRes = new String[FileCount];
					ClipProt = new String[FileCount];
					ClipQual = new String[FileCount];
					ClipRate = new String[FileCount];
					FileType = new String[FileCount];
					AudioSet = new String[FileCount];
					ClipChannels = new String[FileCount];

					// transcoding info lines
					for (i = 0; i < FileCount; i++) {

						if (ClipSum[i] != null) {
							// The field count picks the format. Two fields mean a "_crpt;name"
							// corrupted clip. Eleven or twelve fields mean a full line, where the
							// twelfth is the HD flag.
							StringTokenizer stkn = new StringTokenizer(
									ClipSum[i], ";");

							// checking if clip is corrupted
							switch (stkn.countTokens()) {

							// corruped clip
							case 2:
								FileType[i] = stkn.nextToken();
								if (FileType[i]
								                             .equals("_crpt")) {

									//
									FileType[i] = "_clip";
									ClipName[i] = stkn.nextToken();
									ClipDate[i] = MSG_CLIP_CRPT;
									ClipLength[i] = MSG_SUBST_CRPT;
									ClipRFR[i] = MSG_SUBST_CRPT;
									ClipRes[i] = MSG_SUBST_CRPT;
									ClipProt[i] = MSG_SUBST_CRPT;
									ClipQual[i] = MSG_SUBST_CRPT;
									ClipRate[i] = MSG_SUBST_CRPT;
									AudioSet[i] = MSG_SUBST_CRPT;
									continue;
								}
								break;

								// normal clip
							case 11:
							case 12:
								FileType[i] = stkn.nextToken();
								ClipName[i] = stkn.nextToken();
								ClipDate[i] = stkn.nextToken();
								ClipLength[i] = stkn.nextToken();
								ClipRFR[i] = stkn.nextToken();
								// One leading "0" is removed: "025" shows as "25", and "0025"
								// would show as "025".
								if (ClipRFR[i].startsWith("0"))
									ClipRFR[i] = ClipRFR[i].substring(1);
								ClipRes[i] = stkn.nextToken();
								if (ClipRes[i].startsWith("0"))
									ClipRes[i] = ClipRes[i].substring(1);
								ClipProt[i] = stkn.nextToken();
								ClipQual[i] = stkn.nextToken();
								ClipRate[i] = stkn.nextToken();
								AudioSet[i] = stkn.nextToken();
								ClipChannels[i] = stkn.nextToken();

								// "D", in any case, means two channels; any other value means one.
								if (ClipChannels[i]
								                 .equalsIgnoreCase("D")) {
									ClipChannels[i] = "2 ";
								} else {
									ClipChannels[i] = "1 ";
								}

								// HD/SD at the end of the line
								if (stkn.hasMoreTokens()
										&& stkn
										.nextToken()
										.equalsIgnoreCase(
												"H")) {
									// A twelfth field "H", in any case, adds the "HD " prefix,
									// e.g. "HD 2 ".
									ClipChannels[i] = "HD " + ClipChannels[i];
								}
								continue;

								// generic error
							default:
							}

							// report generic error if couldn't parse
							FileType[i] = FATAL_NAMING_ERROR_LABEL;
							// Reached by unknown field counts and by two-field lines whose type is
							// not "_crpt".
							ClipName[i] = FATAL_NAMING_ERROR_LABEL;
							ClipDate[i] = FATAL_NAMING_ERROR_LABEL;
							ClipLength[i] = FATAL_NAMING_ERROR_LABEL;
							ClipRFR[i] = FATAL_NAMING_ERROR_LABEL;
							ClipRes[i] = FATAL_NAMING_ERROR_LABEL;
							ClipProt[i] = FATAL_NAMING_ERROR_LABEL;
							ClipQual[i] = FATAL_NAMING_ERROR_LABEL;
							ClipRate[i] = FATAL_NAMING_ERROR_LABEL;
							AudioSet[i] = FATAL_NAMING_ERROR_LABEL;
						}
					}

					// /////////////////////////////////////////////////////
					// Scrumbling clip names which contain MCM extensions //
					// /////////////////////////////////////////////////////
					if (fMCMNameFilterEnabled) {

						// Stripping all extensions
						for (i = 0; i < FileCount; i++) {
							// Names are cut at the last '#': "clip#a" and "clip#b" both become
							// "clip".
							int tagpos = ClipName[i]
									.lastIndexOf(MCM_TAG_SEPARATOR);
							if (tagpos != -1) {
								ClipName[i] = ClipName[i].substring(0, tagpos);
							}
						}

						// Deleting names which are the same (setting to null)
						for (i = 0; i < FileCount; i++) {
							// For equal names the first keeps its row and later ones are nulled,
							// so the shown details are those of the first.
							for (int j = 0; j < FileCount; j++) {
								if (i == j || ClipName[i] == null
										|| ClipName[j] == null)
									continue;

								// dupplication found
								if (ClipName[i].equals(ClipName[j])) {
									ClipName[j] = null;
								}
							}
						}

						// Preparing empty lists
						ArrayList<String>ModNameList = new ArrayList<String>(50),
								ModClipDateList = new ArrayList<String>(50),
								ModClipLengthList = new ArrayList<String>(50),
								ModClipRFRList = new ArrayList<String>(50),
								ModClipResList = new ArrayList<String>(50),
								ModClipProtList = new ArrayList<String>(50),
								ModClipQualList = new ArrayList<String>(50),
								ModClipRateList = new ArrayList<String>(50),
								ModFileTypeList = new ArrayList<String>(50),
								ModAudioSetList = new ArrayList<String>(50),
								ModClipChannelsList = new ArrayList<String>(50);

						// Creating  lists of non-empty and non-null entries
						for (i = 0; i < FileCount; i++) {
							// Rows with a null name are dropped, and the other arrays are
							// compacted in step so indexes stay aligned.
							if (ClipName[i] != null) {
								ModNameList.add(ClipName[i]);
								ModClipDateList.add(ClipDate[i]);
								ModClipLengthList.add(ClipLength[i]);
								ModClipRFRList.add(ClipRFR[i]);
								ModClipResList.add(ClipRes[i]);
								ModClipProtList.add(ClipProt[i]);
								ModClipQualList.add(ClipQual[i]);
								ModClipRateList.add(ClipRate[i]);
								ModFileTypeList.add(FileType[i]);
								ModAudioSetList.add(AudioSet[i]);
								ModClipChannelsList.add(ClipChannels[i]);
							}
						}

						// creating string arrays
						ClipName = ModNameList
								.toArray(new String[ModNameList.size()]);
						ClipDate = ModClipDateList
								.toArray(new String[ModClipDateList.size()]);
						ClipLength = ModClipLengthList
								.toArray(new String[ModClipLengthList
										.size()]);
						ClipRFR = ModClipRFRList
								.toArray(new String[ModClipRFRList.size()]);
						ClipRes = ModClipResList
								.toArray(new String[ModClipResList.size()]);
						ClipProt = ModClipProtList
								.toArray(new String[ModClipProtList.size()]);
						ClipQual = ModClipQualList
								.toArray(new String[ModClipQualList.size()]);
						ClipRate = ModClipRateList
								.toArray(new String[ModClipRateList.size()]);
						FileType = ModFileTypeList
								.toArray(new String[ModFileTypeList.size()]);
						AudioSet = ModAudioSetList
								.toArray(new String[ModAudioSetList.size()]);
						ClipChannels = ModClipChannelsList
								.toArray(new String[ModClipChannelsList
										.size()]);
						// FileCount now counts only the kept rows, which follow the folder rows.
						FileCount = ClipName.length;
					}

					// update
					RowCount += FileCount;
				}
			}
		}

		//
		// Capturing index of the file
		//
		public String GetSeqClipName(String refname, int index) {
			String retv = null;
			for (int i = 0; i < ClipName.length; i++) {
				if (refname.equals(ClipName[i])) {
					int seqind = i + index;
					if (seqind >= 0 && seqind < ClipName.length) {
						retv = ClipName[seqind];
					} else {
						retv = null;
					}
					break;
				}
			}
			return retv;
		}

		//
		// Set the new value for the cell
		//
		public void setValueAt(Object newName, int rowIndex, int columnIndex) {

			String NodeAddress, NodeName, NodePort;
			// oldName is the displayed value, without the "^" suffix.
			String oldName = (String) getValueAt(rowIndex,
					columnIndex);

			// the value has changed
			if (!oldName.equals((String) newName)) {

				// ////////////////////////////////////
				// Rename multicast streaming node
				// ////////////////////////////////////
				if (GetClmnMode() == STREAMINFO_MODE) {

					// initialization
					NodePort = null;
					// In stream mode column 1 holds the address and column 2 the port. Only the
					// edited column's value is passed to SetStreamProperties, and the other two
					// arguments stay null. On invalid input the message is shown and that argument
					// stays null too. FileType gives the stream branch and rowIndex the stream's
					// position in it.
					NodeAddress = null;
					NodeName = null;

					// parsing tests
					switch (columnIndex) {
					// name
					case NAME_COL0:

						// Only letters, digits, '_' and '/' are allowed; the same rule applies to
						// clip names.
						if (!Pattern.matches(
								"[a-z_A-Z0-9/]+",
								(String) newName)) {

							// Report error
							JOptionPane.showMessageDialog(
									CFileExplorer.this,
									"Illegal characters in the multicast node's name",
									" Edit multicast node",
									JOptionPane.WARNING_MESSAGE);
							break;
						}

						NodeName = (String) newName;
						break;

					// IP address
					case DATE_COL1:

						// testing IP
						if (TCmdProcessor.IPAddressParser((String) newName) == null) {

							// Report error
							JOptionPane.showMessageDialog(
									CFileExplorer.this,
									"Invalid IP address",
									" Edit multicast node",
									JOptionPane.WARNING_MESSAGE);
							break;
						}

						NodeAddress = (String) newName;
						break;

					// port value
					case LEN_COL2:

						// testing the value
						try {
							Integer.parseInt((String) newName);
						} catch (Exception e) {

							// Report error
							JOptionPane.showMessageDialog(
									CFileExplorer.this,
									"Invalid port number",
									" Edit multicast node",
									JOptionPane.WARNING_MESSAGE);
							break;
						}

						NodePort = (String) newName;
						break;
					}

					// calling rename
					pCmdManager.SetStreamProperties(
							FileType[rowIndex],
							rowIndex,
							NodeName,
							NodeAddress,
							NodePort);

					// Rewrite table with multicast nodes
					CFileExplorer.this.valueChanged(null);

					// Finishing processing
					CFileExplorer.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

				// ////////////////////////////////////////////////////////
				// Rename clip
				// ////////////////////////////////////////////////////////
				else {

					// //////////////////////////////
					// Testing if name is valid //
					// //////////////////////////////
					if (!Pattern.matches("[a-z_A-Z0-9/]+",
							(String) newName)) {

						// Report error
						JOptionPane.showMessageDialog(CFileExplorer.this,
								"Illegal characters in the clip name",
								MSG_RENAME_CLIP, JOptionPane.WARNING_MESSAGE);
						return;
					}

					// //////////////////////////
					// Setting chain //
					// //////////////////////////
					CFileExplorer.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// A rename is a move within CurrentPath. The table is refreshed below whatever
					// the result, so it shows the name actually on disk.
					if (!pCmdManager.MoveClip(CurrentPath + oldName,
							CurrentPath + (String) newName)) {

						// error
						String msgstr = "Clip " + oldName
								+ " can not be renamed";
						JOptionPane.showMessageDialog(null, msgstr,
								MSG_RENAME_CLIP, JOptionPane.WARNING_MESSAGE);
					}

					// Refreshing valuechanged
					CFileExplorer.this.valueChanged(null);

					CFileExplorer.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}

		// ///////////////////////////////////////////////////////////////
		// Returning file type by its name
		// ///////////////////////////////////////////////////////////////
		public String GetFileTypeName(String fname) {
			String rets = null;

			String[] pNames;
			// Streams are looked up by stream name and everything else by clip name; the result is
			// null when nothing matches.
			if (GetClmnMode() == STREAMINFO_MODE) {
				pNames = StreamNames;
			} else {
				pNames = ClipName;
			}

			//
			for (int i = 0; i < pNames.length; i++) {
				if (pNames[i].equals(fname)) {
					rets = FileType[i];
					break;
				}
			}
			return rets;
		}

		// /////////////////////////////////////////////////////////////////////
		// Returning amount of columns
		// /////////////////////////////////////////////////////////////////////
		public int getColumnCount() {
			return ColumnCount;
		}

		// /////////////////////////////////////////////////////////////////////
		// Returning amount of rows
		// /////////////////////////////////////////////////////////////////////
		public int getRowCount() {
			return RowCount;
		}

		// /////////////////////////////////////////////////////////////////
		// Returning header names for columns
		// /////////////////////////////////////////////////////////////////
		public String getColumnName(int column) {
			return pClmNames[column];
		}

		// /////////////////////////////////////////////////////////////////
		// Only names are editable, except in the streams mode
		// /////////////////////////////////////////////////////////////////
		public boolean isCellEditable(int row, int column) {

			// In stream mode every column can be edited.
			if (GetClmnMode() == STREAMINFO_MODE) { // stream editing
				return true;
			}
			return (column == NAME_COL0);
		}

		// /////////////////////////////////////////////////////
		// Looking for the clip, and returning if 1 or 2 channels
		// /////////////////////////////////////////////////////
		public boolean IsClipDualChannel(String clipname) {
			boolean retv = false;
			if (ClipName != null) {

				//
				for (int i = 0; i < ClipName.length; i++) {
					if (clipname.equals(ClipName[i])) {
						retv = ClipChannels[i] != null && ClipChannels[i].startsWith("2");
						break;
					}
				}
			}

			return retv;
		}

		// ///////////////////////////////////////////////////////////////////
		// Analyzing if the item returned by path is an end node or folder //
		// ///////////////////////////////////////////////////////////////////
		public boolean IsFolder(String str) {

			boolean fres = false;
			// Compares full node strings, so callers pass values read with getValueAt(false, ...).
			// Files and unknown names give false.
			for (int i = 0; i < CurrentNode.getChildCount(); i++) {
				if (CurrentNode.getChildAt(i).toString().equals(str)) {
					return CurrentNode.getChildAt(i).getAllowsChildren();
				}
			}
			return fres;
		}

		// ///////////////////////////////////////////////////////////////////
		// Needed to retrieve data from tree nodes without directory mark
		// ///////////////////////////////////////////////////////////////////
		public Object getValueAt(boolean fRemCap, int row, int column) {
			// The flag is consumed only by the next folder-name read in column 0. Until then it
			// stays false, and that later read also returns the raw string.
			this.fRemCap = fRemCap;
			return getValueAt(row, column);
		}

		// ///////////////////////////////////////////////////////////////////
		// Override method which returns value by location coordinates
		// ///////////////////////////////////////////////////////////////////
		public Object getValueAt(int row, int column) {

			int i;
			String rets = null;
			switch (column) {
			case NAME_COL0:

				// Streaming mode
				if (GetClmnMode() == STREAMINFO_MODE) {
					rets = StreamNames[row];
					break;
				}

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {

					int i1 = row - CurrentNode.getChildCount();
					rets = ClipName[i1];
				} else if (!fRemCap) {
					rets = CurrentNode.getChildAt(row).toString();

					// Clearing flag
					fRemCap = true;
				} else {
					rets = RemoveCap(CurrentNode.getChildAt(row).toString());
				}
				break;

			case DATE_COL1:

				// Streaming mode
				if (GetClmnMode() == STREAMINFO_MODE) {
					rets = StreamIPs[row];
					break;
				}

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {
					int i1 = row - CurrentNode.getChildCount();
					rets = ClipDate[i1];
					break;
				}
				
				// disk info for disk nodes, none for stream nodes
				String dskname = CurrentNode.getChildAt(row).toString();
				rets = "";
				if (!dskname.equals(CFileExplorer.STREAM_IN_NAME) &&
				        !dskname.equals(CFileExplorer.STREAM_OUT_NAME)) {

					// brute force string analysis and matching
					// for each disk entry in the list
					try {
						// A triple cut short at the end of the buffer only leaves the cell blank.
						for (i = 0; i < DiskInfoBuf.length; i += 3) {

							// the name matches
							if (dskname.equals(DiskInfoBuf[i])) {
								rets = DiskInfoBuf[i + 1];
								break;
							}
						}
					}
					catch(java.lang.ArrayIndexOutOfBoundsException e) {
					}
				}
				break;

			case LEN_COL2:

				// Streaming mode
				if (GetClmnMode() == STREAMINFO_MODE) {
					rets = StreamPorts[row];
					break;
				}

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount())	{
					int i1 = row - CurrentNode.getChildCount();
					rets = ClipLength[i1];
					break;
				}
				
				// disk info for disk nodes, none for stream nodes
				dskname = CurrentNode.getChildAt(row).toString();
				rets = "";
				if (! (dskname.equals(CFileExplorer.STREAM_IN_NAME) || 
				        dskname.equals(CFileExplorer.STREAM_OUT_NAME))) {

					// brute force string analysis and matching
					// for each disk entry in the list
					try {
						for (int i1 = 0; i1 < DiskInfoBuf.length; i1 += 3) {
	
							// the name matches
							if (dskname.equals(DiskInfoBuf[i1])) {
								rets = DiskInfoBuf[i1 + 2];
								break;
							}
						}
					}
					catch(java.lang.ArrayIndexOutOfBoundsException e) {
					}
				}
				break;

			case RFR_COL3:

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {
					int i1 = row - CurrentNode.getChildCount();
					rets = ClipRFR[i1];
					break;
				}

				// folder
				rets = "";
				break;

			case RES_COL4:

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {
					int i1 = row - CurrentNode.getChildCount();
					rets = ClipRes[i1];
					break;
				}

				// folder
				rets = "";
				break;

			case RATE_COL5:

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {
					int i1 = row - CurrentNode.getChildCount();
					rets = ClipRate[i1];
					break;
				}

				// folder
				rets = "";
				break;

			case AUDIO_COL6:

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {
					int i1 = row - CurrentNode.getChildCount();
					rets = AudioSet[i1];
					break;
				}

				// folder
				rets = "";
				break;

			case CHNLS_COL7:

				// dividing range of folders and clip files
				if (row >= CurrentNode.getChildCount()) {
					int i1 = row - CurrentNode.getChildCount();
					rets = ClipChannels[i1];
					break;
				}

				// folder
				rets = "";
				break;
			}
			return rets;
		}
	}

	// ............ Cell renderer for the tree structure ................//
	class CFileTreeCellRenderer extends DefaultTreeCellRenderer {

		static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			//
			// Remove the ^ suffix from the incoming value
			//
			String svalue = null;
			// The tree shows names without their "^" suffix.
			svalue = RemoveCap(value.toString());
			super.getTreeCellRendererComponent(tree, svalue, selected,
					expanded, leaf, row, hasFocus);

			// Root Dgy icon
			if (svalue.toString().equals(DGY_ROOT_NAME)) {
				setIcon(DGyRootIcon);
				// Shown as "DGy", without the '#'.
				setText(DGY_ROOT_NAME.substring(1));
			}

			// streaming mode and corresponding icons
			boolean bstrm = false;
			if (svalue.toString().equals(STREAM_IN_NAME)) {
				// The leading "/" is dropped from the label, e.g. "streamin".
				setText(STREAM_IN_NAME.substring(1));
				bstrm = true;
				setIcon(StreamInDiskIcon);
			} else if (svalue.toString().equals(STREAM_OUT_NAME)) {
				setText(STREAM_OUT_NAME.substring(1));
				bstrm = true;
				setIcon(StreamOutDiskIcon);
			}

			// Regular disk folders
			boolean bfxd = svalue.toString().equals(FIXED_DISK_NAME), brmv =
					svalue.toString().equals(REM_DISK_NAME), bntd = svalue
					.toString().equals(NET_DISK_NAME);
			if (bfxd)
				setIcon(FixedDiskIcon);

			if (brmv)
				setIcon(RemDiskIcon);

			if (bntd)
				setIcon(NetDiskIcon);

			// Disk and stream nodes are drawn in bold.
			if (bfxd | brmv | bntd | bstrm)
				setFont(BoldTreeFont);
			else
				setFont(PlainTreeFont);
			return this;
		}
	}

	// ...............................................................//
	// ............ Cell editor for the table ................//
	class CFileTableCellEditor extends DefaultCellEditor {

		static final long serialVersionUID = 1L;

		public CFileTableCellEditor() {
			super(
					new JTextField());
			// Requiring four clicks keeps single and double clicks from starting the editor;
			// MouseEventHandler starts editing itself through editCellAt.
			super.setClickCountToStart(4);
		}
	}

	// ...............................................................//
	// ............ Cell renderer for the table cell ....................//
	class CFileTableCellRenderer extends DefaultTableCellRenderer {

		static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			// IsFolder needs the raw node string, so the value is read again with its suffix.
			if (DGyFmodel.IsFolder((String) DGyFmodel.getValueAt(false,
					row, column))) {

				// Cap removing
				value = RemoveCap((String) value);

				Icon rendicon = ClosedFolderIcon;
				if (FIXED_DISK_NAME.equals(value))
					rendicon = FixedDiskIcon;
				if (REM_DISK_NAME.equals(value))
					rendicon = RemDiskIcon;
				if (NET_DISK_NAME.equals(value))
					rendicon = NetDiskIcon;
				if (STREAM_IN_NAME.equals(value)) {
					rendicon = StreamInDiskIcon;
					value = STREAM_IN_NAME.substring(1);
				}
				if (STREAM_OUT_NAME.equals(value)) {
					rendicon = StreamOutDiskIcon;
					value = STREAM_OUT_NAME.substring(1);
				}

				JLabel rendlabel = (JLabel) super.getTableCellRendererComponent(
						table, value, isSelected, hasFocus, row, column);
				rendlabel.setHorizontalAlignment(SwingConstants.LEFT);
				rendlabel.setIcon(rendicon);
				return rendlabel;
			} else {

				// leading alignment for the first column
				switch (column) {
				case NAME_COL0:
					setHorizontalAlignment(SwingConstants.LEADING);
					break;

					// trailing alignment for other columns
				default:
					setHorizontalAlignment(SwingConstants.TRAILING);
				}

				// icon selection for the name colimn
				if (column == NAME_COL0) {

					//
					Icon dispicon = null;
					String stemp = DGyFmodel.GetFileTypeName((String) value);

					// The type string from the file list picks the icon.
					if (stemp
							.equals("_clip")) {

						// clip icon. It can show that file is protected.
						if (DGyFmodel
								.GetClipProtectionStatus((String) value)) {
							dispicon = ClipProtIcon;
						} else {
							dispicon = ClipIcon;
						}
					}

					// regular files and streams
					if (stemp
							.equals("_file")) {
						dispicon = FileIcon;
					}
					if (stemp
							.equals("_strm_in")) {
						dispicon = StreamInFileIcon;
					}
					if (stemp
							.equals("_strm_out")) {
						dispicon = StreamOutFileIcon;
					}

					// unknown type: trailing alignment, never highlighted
					if (dispicon == null) {
						// Rows of unknown type, such as those with the error label, get no icon
						// and are never highlighted.
						setHorizontalAlignment(SwingConstants.TRAILING);
						isSelected = false;
					}
					setIcon(dispicon);
				}

				// no icon in the other columns
				else {
					setIcon(null);

					// avoid painting selected rows except for those on the
					// streams path
					if (DGyFmodel.GetClmnMode() != STREAMINFO_MODE) {
						isSelected = false;
					}
				}
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		}
	}

	// .......... Cell renderer for the table header .................//
	class CFileTableHeaderRenderer extends DefaultTableCellRenderer {

		static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			JLabel hdrlabel = new JLabel(value.toString());
			hdrlabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
					Color.WHITE, new Color(212, 208, 199),
					new Color(64, 64, 64), Color.GRAY));

			if (column == 0) {
				hdrlabel.setHorizontalAlignment(SwingConstants.LEADING);
			} else {
				hdrlabel.setHorizontalAlignment(SwingConstants.TRAILING);
			}
			return hdrlabel;
		}
	}

	// .......... Action class for the toolbar ...................... //
	class ToolBarAction extends AbstractAction {

		//
		static final long serialVersionUID = 1L;

		public ToolBarAction(String btnname, String tooltiptext, Icon icon) {
			// The action command is the name that CFileExplorer.actionPerformed compares against.
			putValue(Action.ACTION_COMMAND_KEY, btnname);
			putValue(Action.SMALL_ICON, icon);
			putValue(Action.SHORT_DESCRIPTION, tooltiptext);
		}

		public void actionPerformed(ActionEvent event) {
			CFileExplorer.this.actionPerformed(event);
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Processing mouse events for the clip view table. Events in the
	// tree views are containeded within valueChanged method
	// //////////////////////////////////////////////////////////////////////
	private class MouseEventHandler extends MouseAdapter
			implements ActionListener {

		/**
		 * Clicks on editable cells are counted and handled when the 320 ms timer fires. The count
		 * at that moment decides between single and double click.
		 */
		private long PressedTS;
		private long ClickTime;
		DefaultMutableTreeNode value_node;
		private Timer MultiClickCatcher;
		private int ClickCount, PreviousRow, PreviousCol;

		public MouseEventHandler() {
			ClickTime = 0;
			// The timer would repeat, but actionPerformed stops it on its first firing.
			MultiClickCatcher = new Timer(320, this);
			ClickCount = 0;
			PreviousRow = -1;
			PreviousCol = -1;
		}

		public void ResetPreviousRow() {
			PreviousRow = -1;
		}

		// ........... actionPerformed .......................//
		public void actionPerformed(ActionEvent event) {

			// multiclick catcher timer expiration event
			MultiClickCatcher.stop();

			// processing mouse actuations
			ClickProcessor();

			// clearing counter
			ClickCount = 0;
		}

		// ////////////////////////////////////////////////////////
		// Method to get if current selection is editable or not //
		// ////////////////////////////////////////////////////////
		protected boolean IsSelCellEditable() {
			return CFileTable.isCellEditable(CFileTable
					.getSelectedRow(), CFileTable
					.getSelectedColumn());
		}

		// ////////////////////////////////////////////////////////
		// Imitating double click on the file table
		// ////////////////////////////////////////////////////////
		public void DoDblClick() {

			//
			// Nothing to do without a selected cell
			//
			if (CFileTable.getSelectedRow() < 0
					|| CFileTable.getSelectedColumn() < 0) {
				// ClickProcessor would otherwise read row -1.
				return;
			}
			ClickCount = 2;
			ClickProcessor();
			ClickCount = 0;
		}

		// ...................mouseClicked ..........................//
		public void mouseClicked(MouseEvent mev) {

			//
			if (IsSelCellEditable()) {

				// notifying click processor about mouse button down event
				ClickCount++;
				// Clicks on other cells are never counted. The first click starts the window, and
				// later ones only add to the count.
				if (!MultiClickCatcher.isRunning()) {
					MultiClickCatcher.start();
				}
			}
		}

		// ............... CLICK HANDLER .......................//
		protected void ClickProcessor() {

			// Only counts of 1 and 2 are handled; three or more clicks inside the window do
			// nothing.
			int selrow = CFileTable.getSelectedRow(), selcol =
					CFileTable.getSelectedColumn();
			String valstr = (String) DGyFmodel.getValueAt(
					false, selrow, selcol);

			// is selection at table or tree?
			value_node = GetMatchNode(CViewTreeRootNode, valstr, true);
			boolean fClip = !DGyFmodel.IsFolder(valstr) || value_node == null;

			//
			// Single click - editlabel enable process
			//
			if (ClickCount == 1) {

				if (fClip) {

					// adjust menu
					RestoreMenu();

					// a second click on the same row starts editing
					if (PreviousRow == selrow
							&& CFileTable.getSelectedRowCount() == 1) {

						// labeling to pressed colum
						if (DGyFmodel.GetClmnMode() == STREAMINFO_MODE) {

							// triggering only if two changes in the same item
							if (PreviousCol == selcol) {
								CFileTable.editCellAt(selrow, selcol);

								PreviousCol = -1;
								PreviousRow = -1;
							} else {
								PreviousRow = selrow;
								PreviousCol = selcol;
							}
						} else {
							CFileTable.editCellAt(selrow, selcol);
							// Reset so a further click does not reopen the editor.
							PreviousRow = -1;
						}
					} else {

						// selection event
						if (DGyFmodel.GetClmnMode() == STREAMINFO_MODE) {
							if (selcol == NAME_COL0) {
								fAutoPlay = false;
								// A click on a stream name notifies the listener without playing.
								CFileExplorer.this.actionPerformed(CL_ACTION_COMMAND);
							}
						} else {

							// update menu
							ClipPropertiesUpdate(valstr);

							// select the clip without playing it
							fAutoPlay = false;
							CFileExplorer.this.actionPerformed(CL_ACTION_COMMAND);
						}

						// set new values
						PreviousRow = selrow;
						PreviousCol = selcol;
					}
				} else {

					// reduce menu for folders
					ReduceMenuForFolders();
				}
			}

			//
			// Double click - launch or open
			//
			if (ClickCount == 2) {

				if (fClip) {

					// clip processing
					RestoreMenu();

					// play the clip
					fAutoPlay = true;
					CFileExplorer.this.actionPerformed(CL_ACTION_COMMAND);

				} else {

					// folder stepping into process
					TreePath tpath = CFileTree.getSelectionPath();
					if (tpath != null) {
						// Opens the folder by appending its node to the selected tree path.
						CFileTree.setSelectionPath(tpath
								.pathByAddingChild(value_node));
					}
				}
			}
		}

		// ......................Mouse pressed delegator .........//
		public void mousePressed(MouseEvent mev) {

			//
			if (mev.isPopupTrigger()) {
				// Both press and release are checked because platforms differ on which event is
				// the popup trigger.
				ShowClipPopupMenu(mev);
			} else if (IsSelCellEditable()) {

				// write time stamp
				PressedTS = mev.getWhen();
			}
		}

		// ............... mouse release event ..................//
		public void mouseReleased(MouseEvent mev) {

			//
			if (mev.isPopupTrigger()) {
				ShowClipPopupMenu(mev);
			} else if (IsSelCellEditable()) {
				// Duration of the last press on an editable cell.
				ClickTime = mev.getWhen() - PressedTS;
			}
		}

		// /////////////////////////////////////////////////////////
		// Updates clip protection property //
		// /////////////////////////////////////////////////////////
		protected void ClipPropertiesUpdate(String valstr) {
			ClipProtectBox.setSelected(DGyFmodel
					.GetClipProtectionStatus(valstr));
		}

		// //////////////////////////////////////////////////////////////////
		// Displaying context menu (none so far) //
		// //////////////////////////////////////////////////////////////////
		protected void ShowClipPopupMenu(MouseEvent mev) {
		}
	}
}
