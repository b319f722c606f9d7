package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.gmodules.CustomColorEditor;
import com.renberen.gmodules.WindowControlFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * Row of color toggle buttons whose backgrounds are the colors they stand for; the selected color
 * is sent as parameter 428 by button name, or as an "r g b" string for the custom button.
 */
class SolidColorPanel extends JPanel implements ActionListener 
/**
	A panel class for the solid color panel on the source selection frame
*/
{
	static final long serialVersionUID = 1L;
	
	public static final String OUTPUT_BCKG_COLOR_EDITOR_ACTCMD = "_otpbckgcled_";
	public static final String BG_CSTMBTN_NAME = "Custom Color";
	public final static String BGSRCLR_ACTSTR = "_bgsrcclrbtn_";

	JToggleButton Bgbt_Yellow = new JToggleButton(); 
	JToggleButton Bgbt_Blue = new JToggleButton();
	JToggleButton Bgbt_Magenta = new JToggleButton();
	JToggleButton Bgbt_Cyan = new JToggleButton();
	JToggleButton Bgbt_Green = new JToggleButton();
	JToggleButton Bgbt_Red = new JToggleButton();
	JToggleButton Bgbt_White = new JToggleButton();
	JToggleButton Bgbt_Black = new JToggleButton();
	JToggleButton Bgbt_Custom = new JToggleButton();
	JToggleButton HiddenJtgb = new JToggleButton();
	JButton CustomClrEditBtn = new JButton();
	/**
	 * Only one member can be selected at a time, so selecting HiddenJtgb clears every visible
	 * button.
	 */
	ButtonGroup BgSrcColorBtnGroup = new ButtonGroup();		// group to make buttons toggle
	
	ParameterChangeListener pParamChangeListener; 
	ProductConfiguration ProdConfig;
	int CompID;
	
	SolidColorPanel(int CompID, ProductConfiguration ProdConfig, String ImgPath, ParameterChangeListener pParamChangeListener)
	{
		// save product info as instance vars
		this.CompID = CompID;
		this.ProdConfig = ProdConfig;
		this.pParamChangeListener = pParamChangeListener;

		// Color Button Properties
		Bgbt_Black.setName("Black");
		// Names must be set before the loop below, which copies each name into the tooltip and
		// later into the command sent.
		Bgbt_White.setName("White");
		Bgbt_Red.setName("Red");
		Bgbt_Blue.setName("Blue");
		Bgbt_Green.setName("Green");
		Bgbt_Yellow.setName("Yellow");
		Bgbt_Cyan.setName("Cyan");
		Bgbt_Magenta.setName("Magenta");
		Bgbt_Custom.setName(BG_CSTMBTN_NAME);

		BgSrcColorBtnGroup.add(Bgbt_Red);
		BgSrcColorBtnGroup.add(Bgbt_Green);
		BgSrcColorBtnGroup.add(Bgbt_Blue);
		BgSrcColorBtnGroup.add(Bgbt_White);
		BgSrcColorBtnGroup.add(Bgbt_Black);
		BgSrcColorBtnGroup.add(Bgbt_Yellow);
		BgSrcColorBtnGroup.add(Bgbt_Cyan);
		BgSrcColorBtnGroup.add(Bgbt_Magenta);
		BgSrcColorBtnGroup.add(Bgbt_Custom);
		
		// The custom button's background is the storage for the current custom color.
		Bgbt_Custom.setBackground(SystemColor.desktop);
		Bgbt_Yellow.setBackground(WindowControlFrame.CLR_TARGET_YELLOW);
		Bgbt_Blue.setBackground(WindowControlFrame.CLR_TARGET_BLUE);
		Bgbt_Magenta.setBackground(WindowControlFrame.CLR_TARGET_MAGENTA);
		Bgbt_Cyan.setBackground(WindowControlFrame.CLR_TARGET_CYAN);
		Bgbt_Green.setBackground(WindowControlFrame.CLR_TARGET_GREEN);
		Bgbt_Red.setBackground(WindowControlFrame.CLR_TARGET_RED);
		Bgbt_White.setBackground(WindowControlFrame.CLR_TARGET_WHITE);
		Bgbt_Black.setBackground(WindowControlFrame.CLR_TARGET_BLACK);

		// Added after the colors so it comes last when the group is scanned; it gets the shared
		// listener but never enters the panel.
		BgSrcColorBtnGroup.add(HiddenJtgb);
		HiddenJtgb.setFocusable(false);
								
		JPanel InnerBgColorPanel = new JPanel();

		InnerBgColorPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		InnerBgColorPanel.setMinimumSize(new Dimension(280, 34));
		InnerBgColorPanel.setPreferredSize(new Dimension(280, 34));
		InnerBgColorPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

		// event command settings for everybody
		for (Enumeration btenum = BgSrcColorBtnGroup.getElements(); btenum.hasMoreElements();)
		{
			JToggleButton jtgb = (JToggleButton) btenum.nextElement();
			jtgb.setActionCommand(BGSRCLR_ACTSTR);
			jtgb.addActionListener(this);
			jtgb.setFocusable(false);
	
			// Keeps the hidden button out of the visible row.
			if (jtgb.hashCode() != HiddenJtgb.hashCode())
				InnerBgColorPanel.add(jtgb);

			jtgb.setToolTipText(jtgb.getName());
	
			// Look and Feel for colors selections
			jtgb.setMargin(new Insets(2,2,2,2));
			jtgb.setContentAreaFilled(false);
			jtgb.setOpaque(true);
			jtgb.setText("");
			jtgb.setPreferredSize(new Dimension(22, 20));
		}

		CustomClrEditBtn.addActionListener(this);
		CustomClrEditBtn.setActionCommand("_cstmclreditbtn_");
		CustomClrEditBtn.setToolTipText("Edit custom color");
		InnerBgColorPanel.add(CustomClrEditBtn);
		
		SetupControlFrame.SetFButtonStyle(ImgPath, CustomClrEditBtn, "clr_chooser");

		this.setLayout(new GridBagLayout());
		add(InnerBgColorPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,0,5,0), 30,0));
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Solid Color "));
	}
	
	/**
	 * Matches by background equality in group order, so the first equal button wins, the custom
	 * button included. An unmatched color overwrites the custom color.
	 */
	public String SelColor(Color curclr)
	/**
		Highlights the button matching the given color
		@param curclr the displayed curcolor, if null is passed in, select the
		hidden jtgb
		@return the name of the color selected, useful for custom color
		serialization use.
	*/
	{
		// Null selects the hidden button, so no visible color appears pressed, and returns an
		// empty name.
		if (curclr == null)
		{
			HiddenJtgb.setSelected(true);
			return "";
		}
			
		for (Enumeration btenum = BgSrcColorBtnGroup.getElements(); btenum.hasMoreElements();)
		{
			JToggleButton jtgb = (JToggleButton) btenum.nextElement();
			if (jtgb.getBackground().equals(curclr))
			{
				jtgb.setSelected(true);
				return jtgb.getName();
			}
		}

		// Set the custom color and select it
		Bgbt_Custom.setBackground(curclr);
		Bgbt_Custom.setSelected(true);
		return Bgbt_Custom.getName();
	}
	
	/**
	 * For product 11 a "COLOR" source (parameter 256) is sent before parameter 428. The editor
	 * reply expects the chosen Color as event source; if the custom button is selected, doClick
	 * resends it, and the group keeps it selected.
	 */
	public void actionPerformed(ActionEvent event) 
	/**
	Handle Action commands from the color buttons and the custom color editor
	*/
	{
		String jst = event.getActionCommand();

		if (jst.equals(BGSRCLR_ACTSTR)) // A Color button was pressed to select the background color
		{
				
			String clstr = ((JToggleButton)event.getSource()).getName();

			if (clstr.equals(Bgbt_Custom.getName())) 
			{
				// The color selected was a custom one. 
				Color cslr = Bgbt_Custom.getBackground();

				// Some products use a solid color range four times as large
				int clrfct = 1;
				// For example, custom Color(10, 20, 30) becomes "40 80 120" with the factor of 4,
				// or "10 20 30" otherwise.
				if (ProdConfig.ProductID == 10 || 
						(ProdConfig.ProductID == 11 && ProdConfig.ProductName.equals("MediaWall 2900")))
					clrfct = 4;
					
				clstr = String.valueOf(cslr.getRed()*clrfct) + " " + 
						String.valueOf(cslr.getGreen()*clrfct) + " " + 
						String.valueOf(cslr.getBlue()*clrfct);
			}

			// Product 11 needs the solid color source declared first
			if (ProdConfig.ProductID == 11) 
				pParamChangeListener.ParameterChanged(CompID, -1, 256, "COLOR");

			// Send the background source command provided whatever is selected
			pParamChangeListener.ParameterChanged(CompID, -1, 428, clstr);
		} 
		else 
		if (jst.equals(CustomClrEditBtn.getActionCommand())) 
		{
			// edit the color of the custom BKG color button using the custom
			// JColorChooser
			new CustomColorEditor(this, this, OUTPUT_BCKG_COLOR_EDITOR_ACTCMD, Bgbt_Custom.getBackground());
		}
		else 
		if (jst.equals(OUTPUT_BCKG_COLOR_EDITOR_ACTCMD)) 
		{
			// The user wants a new custom background color 
			Bgbt_Custom.setBackground((Color) event.getSource());

			// Resend the color if the custom button is the current one
			if (Bgbt_Custom.isSelected())
				Bgbt_Custom.doClick();
		}
	}	
}
