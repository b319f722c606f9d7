/*
 * A Swing panel that lists the image files stored on the connected wall controller and lets the
 * user load one, delete the selected ones, refresh the list, or upload new ones through a file
 * chooser or by drag and drop. Init reads the names and the saved position through the command
 * manager and keeps that manager for every later action, so it must be called before any button is
 * used. Button actions are dispatched by action command in actionPerformed and sent as numbered
 * commands through the parameter change listener. Uploads share the FileList field: the Add action
 * or the drop adapter fills it, then a new thread runs run(), which may scale each file, sends it
 * by FTP, registers it, and finally reloads the list.
 */
package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.cmdproc.WCPFTPClient;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

class ImageListHandler extends JPanel implements ActionListener, Runnable
{
    static final long serialVersionUID = 1;

    /**
     * Selects which list the panel manages; the two TYPE45 variants add a CF/RAM storage and layer
     * selector row, and prefix every name sent to the device with "CF " or "RAM ".
     */
    public static final int FG_LIST = 1;
    public static final int BG_LIST = 2;
    public static final int FG_LIST_TYPE45 = 3;
    public static final int BG_LIST_TYPE45 = 4;

    public static final String FILEXT_ERR_MSG = "Only \"jpeg\" and \"tiff\" images are allowed";
    public static final String UPLOADFAILED_ERR_MSG = " Upload process failed";

    /**
     * Shared by all four buttons as minimum, preferred and maximum size, so they keep one fixed
     * size in the button column.
     */
    private static final Dimension BTN_SIZE = new Dimension(65, 22);

    int ListType;
    JButton LoadBtn, AddBtn, DelBtn, RfrBtn;
    JRadioButton RAMSelRBtn, CFSelRBtn;
    JTextArea NoteTxt;
    JFrame MonitorOwner;
    CmnCmdManager pCmdManager;
    /**
     * Files queued for upload, set on the event thread by the Add action or the drop adapter and
     * taken by run() when the worker thread starts.
     */
    File FileList[];
    ParameterChangeListener pParamChangeListener;
    int CompID;
    JComboBox LayerSelBox;
    JList ImageList;
    JCheckBox ImgScaleChkBox;
    ProductConfiguration ProdConfig;

    /**
     * Created only for BG_LIST_TYPE45, FG_LIST_TYPE45 and FG_LIST and stays null for BG_LIST, so
     * GetPosition is only usable for those three types.
     */
    private PositionPanel pPosPanel;

    /**
     * Draws the source into a new RGB buffer with separate x and y scale factors, so the aspect
     * ratio is not kept: a 1000x500 source scaled to 3000x1000 uses factors 3.0 and 2.0. Read and
     * write errors propagate to the caller.
     */
    public static void ImageScaler(String srcfile, int width, int height, String destfile)
	throws Exception
    {
	BufferedImage bsrc = ImageIO.read(new File(srcfile));
	BufferedImage bdest = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = bdest.createGraphics();

	AffineTransform at = AffineTransform.getScaleInstance(((double)width) / bsrc.getWidth(), ((double)height) / bsrc.getHeight());
	g.drawRenderedImage(bsrc, at);

	ImageIO.write(bdest, "JPG", new File(destfile));
    }

    ImageListHandler(int ListType, JFrame MonitorOwner, ParameterChangeListener PrmCngListener, ChangeListener pSpinnerListener, String PanelName, int CompID, ProductConfiguration ProdConfig)
    {
	this.ListType = ListType;
	this.MonitorOwner = MonitorOwner;
	this.ProdConfig = ProdConfig;
	pParamChangeListener = PrmCngListener;
	this.CompID = CompID;

	ImageList = new JList();
	JScrollPane ImgListPane = new JScrollPane(ImageList);
	ImgListPane.setBorder(BorderFactory.createLoweredBevelBorder());
	ImgListPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

	ImgScaleChkBox = new JCheckBox("Scale images being added to the list to the current output resolution", false);

	LoadBtn = new JButton("Load");
	AddBtn = new JButton("Add");
	DelBtn = new JButton("Delete");
	RfrBtn = new JButton("Refresh");

	RAMSelRBtn = new JRadioButton("RAM Disk", false);
	CFSelRBtn = new JRadioButton("Compact Flash", true);

	ButtonGroup btngrp = new ButtonGroup();
	btngrp.add(CFSelRBtn);
	btngrp.add(RAMSelRBtn);
	RAMSelRBtn.addActionListener(this);
	CFSelRBtn.addActionListener(this);
	RAMSelRBtn.setActionCommand("_lsttypstr");
	// Both radio buttons share one action command, so selecting either storage reaches the same
	// reload branch in actionPerformed.
	CFSelRBtn.setActionCommand(RAMSelRBtn.getActionCommand());

	Box ListSelPanel = Box.createHorizontalBox();
	ListSelPanel.add(Box.createHorizontalStrut(20));
	ListSelPanel.add(CFSelRBtn);
	ListSelPanel.add(Box.createHorizontalStrut(20));
	ListSelPanel.add(RAMSelRBtn);
	ListSelPanel.add(Box.createHorizontalGlue());
	ListSelPanel.add(new JLabel("Layer: "));
	LayerSelBox = new JComboBox(new String[]{"1", "2", "3"});
	ListSelPanel.add(LayerSelBox);
	LayerSelBox.setPreferredSize(new Dimension(40, 21));
	LayerSelBox.setMaximumSize(LayerSelBox.getPreferredSize());
	ListSelPanel.add(Box.createHorizontalStrut(35));

	// The drop target sits on the list itself inside the scroll pane, so files must be dropped
	// onto the list area.
	DropTarget dtrgt = new DropTarget(ImgListPane.getViewport().getView(), new ImageFileNamesDropAdapter());
	dtrgt.setDefaultActions(DnDConstants.ACTION_LINK);

	this.setLayout(new GridBagLayout());
	this.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Image List "));

	JButton btnlist[] = new JButton[]{LoadBtn, RfrBtn, AddBtn, DelBtn};
	for (int i = 0; i < btnlist.length; i ++)
	{
	    btnlist[i].addActionListener(this);
	    // Commands are built from the array index: Load 0, Refresh 1, Add 2, Delete 3;
	    // actionPerformed tells buttons apart only by these strings, so each must stay distinct.
	    btnlist[i].setActionCommand("_imgbtnactrstr" + i);
	    btnlist[i].setMaximumSize(BTN_SIZE);
	    btnlist[i].setMinimumSize(BTN_SIZE);
	    btnlist[i].setPreferredSize(BTN_SIZE);
	    btnlist[i].setFocusable(false);
	    btnlist[i].setMargin(new Insets(2, 2, 2, 2));
	}

	JPanel BtnBox = new JPanel(new GridBagLayout());
	BtnBox.add(LoadBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 15, 35), 0 , 0));

	// With fSuperWall the Add button and the note are left out, but the drop target on the list is
	// still installed.
	if (!ProdConfig.fSuperWall) BtnBox.add(AddBtn, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 15, 35), 0 , 0));
	BtnBox.add(DelBtn, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 15, 35), 0 , 0));
	BtnBox.add(RfrBtn, new GridBagConstraints(0, 3, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 35), 0 , 0));

	NoteTxt = new JTextArea("To add images to the list press \"Add\" button or use drag and drop operation");
	NoteTxt.setForeground(new Color(112, 112, 112));
	NoteTxt.setBackground(UIManager.getColor("Button.background"));
	NoteTxt.setFont(UIManager.getFont("Button.font"));
	NoteTxt.setLineWrap(true);
	NoteTxt.setWrapStyleWord(true);
	NoteTxt.setEditable(false);

	// Next free GridBag row; each optional row pushes later ones down, e.g. BG_LIST_TYPE45 without
	// fSuperWall puts the selector at 0, list and buttons at 1, the scaling checkbox at 2 and the
	// note at 3.
	int k = 0;

	if (ListType == BG_LIST_TYPE45 || ListType == FG_LIST_TYPE45)
	{
	    this.add(ListSelPanel, new GridBagConstraints(0, k, 2, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0 , 0));
	    k ++;
	}

	this.add(ImgListPane, new GridBagConstraints(0, k, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0 , 0));
	this.add(BtnBox, new GridBagConstraints(1, k, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 25, 6, 0), 0 , 0));

	k ++;

	// The scaling option is offered only for background lists, which are the only ones scaled to
	// the full wall size.
	if ((ListType == BG_LIST_TYPE45 || ListType == BG_LIST) && !ProdConfig.fSuperWall)
	{
	    this.add(ImgScaleChkBox, new GridBagConstraints(0, k, 2, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0 , 0));
	    k ++;
	}

	if (!ProdConfig.fSuperWall) this.add(NoteTxt, new GridBagConstraints(0, k, 2, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 2, 2, 0), 0 , 0));

	if (ListType == BG_LIST_TYPE45)
	{
	    // For the background type the position panel is created with its border but not added to
	    // this panel.
	    pPosPanel = new PositionPanel(1, pSpinnerListener, PanelName);
	    pPosPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Background position "));
	}
	else if (ListType == FG_LIST_TYPE45 || ListType == FG_LIST)
	{
	    pPosPanel = new PositionPanel(2, pSpinnerListener, PanelName);
	    pPosPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Foreground position "));

	    // The pre-increment places the position panel in the row after the note row k.
	    this.add(pPosPanel, new GridBagConstraints(0, ++ k, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 2, 5), 0 , 0));
	}
    }

    public Point GetPosition()
    {
	return pPosPanel.GetPosition();
    }

    /**
     * For FG_LIST_TYPE45 no case matches, so databuf stays null and the method returns after
     * storing the manager, leaving the list as it was.
     */
    public void Init(CmnCmdManager pCmdManager)
    {
	String databuf[] = null;
	Point pospnt = new Point();
	this.pCmdManager = pCmdManager;

	switch (ListType)
	{
	    case FG_LIST:

		databuf = pCmdManager.GetFgImageList();
		pospnt.setLocation(pCmdManager.GetOutputProperty("_FOREGROUND_X"), pCmdManager.GetOutputProperty("_FOREGROUND_Y"));
		break;

	    case BG_LIST:
		databuf = pCmdManager.GetBgImageList(null);
		break;

	    case BG_LIST_TYPE45:
	    {
		String sarg = "RAM";
		// The storage argument follows the radio buttons, so switching storage and calling Init
		// shows that storage's files.
		if (CFSelRBtn.isSelected()) sarg = "CF";
		String dtb[] = pCmdManager.GetBgImageList(sarg);

		if (dtb != null)
		{
		    // The first element of the reply is dropped and the rest shown: a reply of three
		    // strings lists the last two. The reply is expected to hold at least one element,
		    // since a zero length would make the array size negative.
		    databuf = new String[dtb.length - 1];
		    System.arraycopy(dtb, 1, databuf, 0, databuf.length);
		}

		// Two-level lookup: the value of _BACKGROUND_SOURCE is used as a property name, and that
		// property's string value is inserted into the key, giving "_BACKGROUND_IMAGE" + value +
		// "_X" and the matching "_Y".
		pospnt.setLocation(pCmdManager.GetOutputProperty("_BACKGROUND_IMAGE" + pCmdManager.GetOutputPropertyStr(pCmdManager.GetOutputPropertyStr("_BACKGROUND_SOURCE")) + "_X"),
		    pCmdManager.GetOutputProperty("_BACKGROUND_IMAGE" + pCmdManager.GetOutputPropertyStr(pCmdManager.GetOutputPropertyStr("_BACKGROUND_SOURCE")) + "_Y"));
	    }
	    break;
	}

	// Returning here also skips the position panel, so the panel is only initialised after a list
	// was received.
	if (databuf == null) return;
	ImageList.setListData(databuf);

	// The wall size is the per-display active resolution times the display count on each axis,
	// e.g. 1920x1080 with 3x2 displays gives 5760x2160.
	if (pPosPanel != null) pPosPanel.Init(ProdConfig.WallConfig, pospnt, new Dimension(pCmdManager.GetOutputProperty("_HORIZ_ACTIVE") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"), pCmdManager.GetOutputProperty("_VERT_ACTIVE") * pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")));
    }

    static public boolean IsFileAccepted(File pFile)
    {
	String exts = pFile.getName().toLowerCase();

	// The check ignores case, so "photo.JPG" is accepted, while directories, missing files and
	// ".tif" names are rejected.
	if (pFile.isFile() && (exts.endsWith(".jpeg") || exts.endsWith(".tiff") || exts.endsWith(".jpg"))) return true;
	return false;
    }

    public void actionPerformed(ActionEvent event)
    {
	String jst = event.getActionCommand();

	// The radio buttons' shared command is compared after all the button commands, so the order of
	// these branches matters only if commands coincide.
	if (jst.equals(DelBtn.getActionCommand()))
	{
	    // Swing returns an empty array when nothing is selected, so no command is sent in that
	    // case.
	    Object fsnames[] = ImageList.getSelectedValues();
	    if (fsnames == null) return;

	    MonitorOwner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    // Command 432 is used for background lists and 434 for foreground lists; each selected
	    // name is sent in its own call.
	    int cmdid = 432;

	    if (ListType == FG_LIST_TYPE45 || ListType == FG_LIST) cmdid = 434;
	    if (ListType == BG_LIST_TYPE45 || ListType == FG_LIST_TYPE45) {for (int i = 0; i < fsnames.length; i ++) {if (CFSelRBtn.isSelected()) fsnames[i] = "CF " + fsnames[i]; else fsnames[i] = "RAM " + fsnames[i];}}
	    for (int i = 0; i < fsnames.length; i ++) pParamChangeListener.ParameterChanged(CompID, -1, cmdid, fsnames[i]);

	    MonitorOwner.setCursor(Cursor.getDefaultCursor());
	}
	else if (jst.equals(RfrBtn.getActionCommand()))
	{
	    Init(pCmdManager);
	}
	else if (jst.equals(LoadBtn.getActionCommand()))
	{
	    String fsname = (String)ImageList.getSelectedValue();
	    if (fsname == null) return;

	    MonitorOwner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
	    // The connect timeout is raised for the load and set back to 8000 at the end of this
	    // branch; an exception thrown in between would skip that reset and the cursor reset.
	    cmdproc.SetConnectTimeout(200000);

	    int cmdid = 0;
	    if (ListType == BG_LIST_TYPE45 || ListType == FG_LIST_TYPE45)
	    {
		if (CFSelRBtn.isSelected()) fsname = "CF " + fsname; else fsname = "RAM " + fsname;

		if (pPosPanel != null)
		{
		    Point pos = pPosPanel.GetPosition();
		    if (ListType == BG_LIST_TYPE45) pos.setLocation(0, 0);
		    // The argument becomes storage, name, x, y and layer, e.g. "CF logo.jpg 100 40 2";
		    // background images are always sent at 0 0 whatever the position panel shows.
		    fsname = fsname + " " + pos.x + " " + pos.y + " ";
		}
		else fsname = fsname + " 0 0 ";

		fsname = fsname + LayerSelBox.getSelectedItem();
		// For the background type the chosen layer is also sent with command 454 before the load
		// command.
		if (ListType == BG_LIST_TYPE45) pParamChangeListener.ParameterChanged(CompID, -1, 454, LayerSelBox.getSelectedItem());
	    }

	    if (ListType == BG_LIST_TYPE45 || ListType == BG_LIST) cmdid = 430; else cmdid = 436;
	    String rets = pParamChangeListener.ParameterChanged(CompID, -1, cmdid, fsname);
	    // Replies longer than five characters are shown as a warning; null or shorter replies
	    // count as success.
	    if (rets != null && rets.length() > 5) JOptionPane.showMessageDialog(this, rets, " Load Background Image", JOptionPane.WARNING_MESSAGE);

	    MonitorOwner.setCursor(Cursor.getDefaultCursor());
	    cmdproc.SetConnectTimeout(8000);
	}
	else if (jst.equals(CFSelRBtn.getActionCommand()))
	{
	    Init(pCmdManager);
	}
	else if (jst.equals(AddBtn.getActionCommand()))
	{
	    JFileChooser imgchooser = new JFileChooser();
	    imgchooser.setDialogTitle(" Select files to upload");
	    imgchooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    imgchooser.setMultiSelectionEnabled(true);
	    imgchooser.setFileFilter(new ImageFileFilter());

	    if (imgchooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
	    {
		FileList = imgchooser.getSelectedFiles();

		// One rejected file cancels the whole selection and clears the queue before any upload
		// starts.
		for (int i = 0; i < FileList.length; i ++) {if (!IsFileAccepted(FileList[i]))
		{
		    FileList = null;
		    JOptionPane.showMessageDialog(this, FILEXT_ERR_MSG, UPLOADFAILED_ERR_MSG, JOptionPane.WARNING_MESSAGE);
		    return;
		}}

		// The upload runs on a new thread with this panel as its Runnable, so the event thread is
		// not blocked during scaling and FTP transfer.
		new Thread(this).start();
	    }
	}
    }

    /**
     * Returns the scaled copy, or null after a warning dialog, in which case run() keeps the
     * original file in the queue.
     */
    private File ResizeImage(File pImgFile)
    {
	int wallwidth = pCmdManager.GetOutputProperty("_HORIZ_ACTIVE") * pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");
	int wallheight = pCmdManager.GetOutputProperty("_VERT_ACTIVE") * pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY");

	try
	{
	    // strip only the file extension, not dots in directory names
	    String srcpath = pImgFile.getPath();
	    int extpos = srcpath.lastIndexOf('.');
	    // When the last dot lies before the last separator, the whole path is kept, so
	    // "dir.v1/photo" becomes "dir.v1/photo_s.jpg", and "dir/pic.tiff" becomes "dir/pic_s.jpg".
	    if (extpos <= srcpath.lastIndexOf(File.separatorChar)) extpos = srcpath.length();
	    String destflname = srcpath.substring(0, extpos) + "_s.jpg";
	    ImageScaler(pImgFile.getPath(), wallwidth, wallheight, destflname);
	    return new File(destflname);
	}
	catch (Exception e)
	{
	    String rsnstr = e.getMessage();
	    // ImageIO.read returns null for an unsupported format, so the scaler fails with an
	    // exception that may carry no message; "unknown" then stands in for the reason.
	    if (rsnstr == null) rsnstr = "unknown";
	    JOptionPane.showMessageDialog(this, "Image scaling has failed for " + pImgFile.getName() + "\nReason: " + rsnstr + "\nOriginal image will be added", " Image scaling", JOptionPane.WARNING_MESSAGE);
	}

	return null;
    }

    public void run()
    {
	String rets = null;
	// Reads the queue once; this local refers to the same array, so scaled files replace entries
	// in the field's array as well.
	File FileList[] = this.FileList;

	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	if (FileList != null) {System.gc(); for (int i = 0; i < FileList.length; i ++) {if (ImgScaleChkBox.isSelected()) {File newfile = ResizeImage(FileList[i]); if (newfile != null) FileList[i] = newfile;}}}

	WCPFTPClient FtpClient = new WCPFTPClient(MonitorOwner, null);
	TCmdProcessor cmdproc = pCmdManager.GetCmdProcessor();
	cmdproc.SetConnectTimeout(200000);

	// The FTP server is assumed to be on the same host as the command processor.
	if (FtpClient.connect(cmdproc.GetHost(), "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
	{
	    if (FileList != null)
	    {
		for (int i = 0; i < FileList.length; i ++)
		{
		    int retv = FtpClient.SetRemoteFile(FileList[i].getName(), FileList[i].getPath());
		    // A result of 3 stops with the client's error text and 2 with an abort message; files
		    // already sent stay on the device.
		    if (retv == 3) {rets = FtpClient.GetLastError(); break;}
		    if (retv == 2) {rets = "File transfer aborted by user"; break;}

		    String sarg = FileList[i].getName();
		    int cmdid = 0;
		    if (ListType == BG_LIST_TYPE45 || ListType == FG_LIST_TYPE45) {if (CFSelRBtn.isSelected()) sarg = "CF " + sarg; else sarg = "RAM " + sarg;}
		    // After each transfer the file is registered with command 431 for background lists or
		    // 433 for foreground lists; any non-null reply is treated as an error and stops the
		    // remaining files.
		    if (ListType == BG_LIST_TYPE45 || ListType == BG_LIST) cmdid = 431; else cmdid = 433;

		    String stemp = pCmdManager.SetParam(cmdid, sarg);
		    if (stemp != null) {rets = stemp; break;}
		}

		FtpClient.disconnect();
	    }
	}
	else rets = FtpClient.GetLastError();

	if (rets != null) JOptionPane.showMessageDialog(this, rets, UPLOADFAILED_ERR_MSG, JOptionPane.WARNING_MESSAGE);
	// Properties and the list are reloaded after every upload attempt, whether it succeeded or
	// not.
	pCmdManager.ReadSystemProperties();
	Init(pCmdManager);

	cmdproc.SetConnectTimeout(8000);
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Takes the dropped data from the first offered flavor and casts it to a list of files; a
     * different flavor makes the cast throw, which ends in the warning dialog.
     */
    class ImageFileNamesDropAdapter extends DropTargetAdapter
    {
	public void drop(DropTargetDropEvent event)
	{
	    try
	    {
		event.acceptDrop(DnDConstants.ACTION_LINK);
		Transferable trdata = event.getTransferable();
		DataFlavor dtflavor[] = trdata.getTransferDataFlavors();

		List flist = (List)trdata.getTransferData(dtflavor[0]);

		if (!flist.isEmpty())
		{
		    FileList = new File[flist.size()];

		    // One rejected file aborts the whole drop and clears the queue through the catch
		    // block.
		    for (int i = 0; i < FileList.length; i ++) {FileList[i] = (File)flist.get(i); if (!IsFileAccepted(FileList[i])) throw(new Exception(FILEXT_ERR_MSG));}
		    new Thread(ImageListHandler.this).start();
		}
	    }
	    catch (Exception e) {FileList = null; JOptionPane.showMessageDialog(ImageListHandler.this, e.getMessage(), UPLOADFAILED_ERR_MSG, JOptionPane.WARNING_MESSAGE);}
	    // The drop is reported complete even when the files were rejected.
	    event.dropComplete(true);
	}
    }

    class ImageFileFilter extends FileFilter
    {
	public String getDescription()
	{
	    return "*.jpeg *.tiff";
	}

	public boolean accept(File pfile)
	{
	    String exts = pfile.getName().toLowerCase();
	    // Directories are accepted so the chooser can navigate into them; the same extensions as
	    // IsFileAccepted are shown, without the regular-file check.
	    if (pfile.isDirectory() || (exts.endsWith(".jpeg") || exts.endsWith(".tiff") || exts.endsWith(".jpg"))) return true; else return false;
	}
    }
}
