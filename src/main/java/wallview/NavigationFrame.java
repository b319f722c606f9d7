/*
 * Shows a small undecorated control-panel window over a background image panel, with minimize and
 * close at its top right and four configuration buttons below. Every button reports to the single
 * listener passed to the constructor, and the public action-command constants tell them apart. The
 * frame starts hidden with zero height and gets its full height the first time it is shown.
 * Dragging anywhere on it moves it, using the pointer position recorded by mouseMoved.
 */
package wallview;

import com.renberen.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class NavigationFrame extends JFrame implements MouseMotionListener, MouseListener
{
	static final long serialVersionUID = 1L;

	JButton				NavCloseBtn = new JButton(); 	   /* Close button */
	JButton				NavMinBtn   = new JButton(); 	   /* Minimizes the frame */
	JButton				ConfBtnCfg  = new JButton(); 	   /* Setup button */
	JButton				ConfBtnInput = new JButton();	   /* Input button */
	JButton				ConfBtnWindow = new JButton(); /* Window button */
	JButton				ConfBtnTerminal = new JButton(); /* Terminal button */

    /**
     * Action commands the listener can compare against to tell which button fired.
     */
    public static final String NAV_CLOSEBTN_ACTSTR = "nav_closebtn";
    public static final String NAV_MINBTN_ACTSTR = "nav_minbtn";

    public static final String SETUP_BTN_ACTSTR = "nf_setup_btn";

    public static final String INPUT_BTN_ACTSTR = "nf_input_btn";

    public static final String WINDOW_BTN_ACTSTR = "nf_win_btn";

    public static final String TERM_BTN_ACTSTR = "nf_termnl_btn";
    
	/**
	 * Pointer position inside the frame from the last mouseMoved, used as the anchor while
	 * dragging.
	 */
	protected int			MsX;
	protected int			MsY;
	private Dimension		ImgPnlSize;
	private FBPanel			MainPanel;
	/**
	 * Set once the first setVisible(true) has grown the frame to the panel's height.
	 */
	private boolean			fSizeSet = false;
	
	public NavigationFrame(String RscPath, String PanelImage, ActionListener ActLsnr)
    {
        setTitle(" Control Panel");
		setUndecorated(true);

		addMouseMotionListener(this);
		addMouseListener(this);
		
		MsY = 0; MsX = 0;
		
      	ConfBtnCfg.addActionListener(ActLsnr);
	   	ConfBtnInput.addActionListener(ActLsnr);
		ConfBtnWindow.addActionListener(ActLsnr);
		ConfBtnTerminal.addActionListener(ActLsnr);
	   	NavCloseBtn.addActionListener(ActLsnr);
	   	NavMinBtn.addActionListener(ActLsnr);

        NavCloseBtn.setActionCommand(NAV_CLOSEBTN_ACTSTR);
        NavMinBtn.setActionCommand(NAV_MINBTN_ACTSTR);
		ConfBtnCfg.setActionCommand(SETUP_BTN_ACTSTR);
        ConfBtnInput.setActionCommand(INPUT_BTN_ACTSTR);
        ConfBtnWindow.setActionCommand(WINDOW_BTN_ACTSTR);
        ConfBtnTerminal.setActionCommand(TERM_BTN_ACTSTR);

	   	String RPath = "resources/images/";
	   	SetFButtonStyle(RPath, NavCloseBtn, "button_nav_close");
	   	SetFButtonStyle(RPath, NavMinBtn, "button_nav_min");
		SetFButtonStyle(RPath, ConfBtnInput, "conf_input");
		SetFButtonStyle(RPath, ConfBtnWindow, "conf_window");
		SetFButtonStyle(RPath, ConfBtnCfg, "conf_cfg");
		SetFButtonStyle(RPath, ConfBtnTerminal, "conf_terminal");

		MainPanel = new FBPanel("resources/images/", PanelImage);
		JPanel		NorthBBP = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 25));
		JPanel		NorthCenterBP = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		MainPanel.setLayout(new BorderLayout());
		NorthCenterBP.setOpaque(false);
		NorthBBP.setOpaque(false);
		NorthCenterBP.add(NavMinBtn, null);
		NorthCenterBP.add(NavCloseBtn, null);
		MainPanel.add(NorthCenterBP, BorderLayout.NORTH);
		NorthBBP.add(ConfBtnInput, null);
		NorthBBP.add(ConfBtnWindow, null);
		NorthBBP.add(ConfBtnCfg, null);
		NorthBBP.add(ConfBtnTerminal, null);
		MainPanel.add(NorthBBP, BorderLayout.CENTER);
		getContentPane().add(MainPanel, BorderLayout.CENTER);
		ImgPnlSize = MainPanel.getPreferredSize();
		// Only the width is set now, and the height is added in setVisible; the frame is placed so
		// its bottom-right corner sits 10 pixels from the right edge and 50 from the bottom, using
		// the panel's preferred height.
		setSize(ImgPnlSize.width, 0);
		Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(dm.width - ImgPnlSize.width - 10, dm.height - ImgPnlSize.height - 50);
		setIconImage(Toolkit.getDefaultToolkit().createImage(
					ResourceManager.GetResource("resources/images/", "logo_icon.gif")));
		setResizable(false);
		setVisible(false);
	}

	public void setVisible(boolean v)
	{
		super.setVisible(v);
		if (v && !fSizeSet)
		{
			Dimension dm = getSize();
			// Adds the panel's preferred height to whatever height the frame has once shown, and
			// does so only once.
			setSize(ImgPnlSize.width, dm.height + ImgPnlSize.height);
			validate();
			fSizeSet = true;
		}
	}

	/**
	 * Required by MouseListener; these events need no handling.
	 */
	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}
    
	public void mouseDragged(MouseEvent e)
	{
		// Because the frame moves with the pointer, the pointer keeps the same spot inside it, so
		// MsX and MsY stay valid for the whole drag. Example: anchor (20, 5) and a drag event at
		// (26, 8) move the frame 6 right and 3 down.
		int	XDiff = e.getX() - MsX;
		int YDiff = e.getY() - MsY;
        setLocation(this.getX() + XDiff, this.getY() + YDiff);
	}

	public void mouseMoved(MouseEvent e)
	{
		MsX = e.getX(); 
		MsY = e.getY();
	}

	public static void SetFButtonStyle(String RscPath, AbstractButton B, String BNm)
    {
        // Margins, focus, fill and border are removed so only the images show; the _prs image
        // serves as both the pressed and the selected icon, and the preferred size is the normal
        // icon plus 3 pixels of width.
        B.setMargin(new Insets(0, 0, 0, 0));
        B.setFocusable(false);
        B.setContentAreaFilled(false);
        B.setIcon(new ImageIcon(ResourceManager.GetResource(RscPath, 
                                                BNm + "_unp.gif")));
        B.setPressedIcon(new ImageIcon(ResourceManager.GetResource(RscPath, 
                                                BNm + "_prs.gif")));
        B.setSelectedIcon(new ImageIcon(ResourceManager.GetResource(RscPath, 
                                                BNm + "_prs.gif")));
        B.setBorderPainted(false);
        B.setPreferredSize(new Dimension(B.getIcon().getIconWidth() + 3, 
                                B.getIcon().getIconHeight()));
        B.setMinimumSize(B.getPreferredSize());
    }
}
