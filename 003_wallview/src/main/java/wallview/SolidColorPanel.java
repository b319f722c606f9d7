/*
 * Shows a row of preset background-colour toggle buttons plus a custom-colour slot, and turns each
 * press into a parameter-change call on the supplied listener. The constructor builds the buttons,
 * groups them and lays them out. SelColor lets the caller reflect an externally known colour back
 * into the selection. actionPerformed handles three event kinds through one listener: colour
 * button presses, the edit button that opens the colour editor, and the editor's reply. The reply
 * updates the custom button and, if that button is selected, clicks it again so the new colour is
 * sent.
 */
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
 * Acts as its own ActionListener for the colour buttons, the edit button and the CustomColorEditor
 * callback, telling them apart by action command.
 */
class SolidColorPanel extends JPanel implements ActionListener{

	static final long serialVersionUID = 1;

	/**
	 * Action command that the CustomColorEditor hands back when it reports the edited colour;
	 * actionPerformed matches it to apply that colour.
	 */
	public static final String OUTPUT_BCKG_COLOR_EDITOR_ACTCMD = "_otpbckgcled_";

	/**
	 * Tooltip and name of the custom button; actionPerformed compares button names against it to
	 * decide whether to send RGB numbers instead of a colour name.
	 */
	public static final String BG_CSTMBTN_NAME = "Custom Color";
	public static final String BGSRCLR_ACTSTR = "_bgsrcclrbtn_";

	JToggleButton Bgbt_Yellow = new JToggleButton();
	JToggleButton Bgbt_Blue = new JToggleButton();
	JToggleButton Bgbt_Magenta = new JToggleButton();
	JToggleButton Bgbt_Cyan = new JToggleButton();
	JToggleButton Bgbt_Green = new JToggleButton();
	JToggleButton Bgbt_Red = new JToggleButton();
	JToggleButton Bgbt_White = new JToggleButton();
	JToggleButton Bgbt_Black = new JToggleButton();
	JToggleButton Bgbt_Custom = new JToggleButton();

	/**
	 * Group member that is never added to the panel; selecting it clears the visible selection,
	 * since a ButtonGroup cannot otherwise be left with nothing selected.
	 */
	JToggleButton HiddenJtgb = new JToggleButton();
	JButton CustomClrEditBtn = new JButton();

	ButtonGroup BgSrcColorBtnGroup = new ButtonGroup();

	ParameterChangeListener pParamChangeListener;

	int CompID;
	ProductConfiguration ProdConfig;

	SolidColorPanel(int CompID, ProductConfiguration ProdConfig, String ThemeName, ParameterChangeListener _pParamChangeListener){
		super();

		this.CompID = CompID;
		this.ProdConfig = ProdConfig;
		pParamChangeListener = _pParamChangeListener;

		// Name the buttons and add them to the button group
		Bgbt_Black.setName("Black");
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
		// Starting colour of the custom slot until SelColor or the editor replaces it.
		Bgbt_Custom.setBackground(SystemColor.desktop);

		Bgbt_Yellow.setBackground(WindowControlFrame.CLR_TARGET_YELLOW);
		Bgbt_Blue.setBackground(WindowControlFrame.CLR_TARGET_BLUE);
		Bgbt_Magenta.setBackground(WindowControlFrame.CLR_TARGET_MAGENTA);
		Bgbt_Cyan.setBackground(WindowControlFrame.CLR_TARGET_CYAN);
		Bgbt_Green.setBackground(WindowControlFrame.CLR_TARGET_GREEN);
		Bgbt_Red.setBackground(WindowControlFrame.CLR_TARGET_RED);
		Bgbt_White.setBackground(WindowControlFrame.CLR_TARGET_WHITE);
		Bgbt_Black.setBackground(WindowControlFrame.CLR_TARGET_BLACK);

		// Added last, so SelColor's scan reaches every visible button before it.
		BgSrcColorBtnGroup.add(HiddenJtgb);
		HiddenJtgb.setFocusable(false);

		JPanel ButtonPnl = new JPanel();
		ButtonPnl.setBorder(BorderFactory.createRaisedBevelBorder());
		ButtonPnl.setMinimumSize(new Dimension(280, 34));
		ButtonPnl.setPreferredSize(new Dimension(280, 34));
		ButtonPnl.setLayout(new FlowLayout(FlowLayout.CENTER, 0,5));

		// Gives every group member, hidden one included, the same action command, so
		// actionPerformed identifies the colour only through the button's name.
		for(Enumeration allbtns = BgSrcColorBtnGroup.getElements(); allbtns.hasMoreElements(); ){
			JToggleButton SomeButton = (JToggleButton)allbtns.nextElement();
			SomeButton.setActionCommand(BGSRCLR_ACTSTR);
			SomeButton.addActionListener(this);
			SomeButton.setFocusable(false);
			// Keeps the hidden button out of the panel while it still gets the listener and
			// styling.
			if(SomeButton.hashCode() != HiddenJtgb.hashCode())	// dont show this
				ButtonPnl.add(SomeButton);
			SomeButton.setToolTipText(SomeButton.getName());
			SomeButton.setMargin(new Insets(2,2,2,2));
			SomeButton.setContentAreaFilled(false);
			SomeButton.setOpaque(true);
			SomeButton.setText("");
			SomeButton.setPreferredSize(new Dimension(22,20));
		}
		CustomClrEditBtn.addActionListener(this);
		CustomClrEditBtn.setActionCommand("_cstmclreditbtn_");
		CustomClrEditBtn.setToolTipText("Edit custom color");
		ButtonPnl.add(CustomClrEditBtn);
		SetupControlFrame.SetFButtonStyle(ThemeName, CustomClrEditBtn, "clr_chooser");


		this.setLayout(new GridBagLayout( ));
		this.add( ButtonPnl , new GridBagConstraints ( 0 , 0 ,1,1 ,0,0 ,GridBagConstraints.CENTER ,GridBagConstraints.BOTH	,new Insets (5,0,5,0), 30 , 0 ));
		this.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				" Solid Color ")); 
	}

	/*
	 * This function returns the name of the button selected based on color
	 */
	public String SelColor(Color someColor){
		// SelColor needs its button group filled by the constructor, and it changes the selection
		// only through setSelected, so no action event and no parameter change follow.
		JToggleButton SelectedButton ;
		// Null means no colour: select the hidden button and return an empty name.
		if(someColor == null){
			HiddenJtgb.setSelected(true);
			return "";
		}
		else{
			// Scans in the order buttons were added (Red, Green, Blue, White, Black, Yellow, Cyan,
			// Magenta, Custom); the first button whose background equals the colour wins.
			for(Enumeration allbtns = BgSrcColorBtnGroup.getElements(); allbtns.hasMoreElements(); ){
				SelectedButton = (JToggleButton)allbtns.nextElement();
				if(SelectedButton.getBackground().equals(someColor)){
					SelectedButton.setSelected(true);
					return SelectedButton.getName();
				}
			}

			// if all else fails then it deserves to be there in custom
			Bgbt_Custom.setBackground(someColor);	// first set its color 
			// and then select that button
			Bgbt_Custom.setSelected(true);
			return Bgbt_Custom.getName();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {	
		String actstr = e.getActionCommand();
		if (actstr.equals(BGSRCLR_ACTSTR)){		
			JToggleButton Source_Button = (JToggleButton)e.getSource();
			String ClrStr = Source_Button.getName();
			String newColorComponent = ClrStr;

			// The custom button sends space-separated RGB values; each component is scaled by 4
			// for product ID 10 and for two named models of ID 11, e.g. colour (10,20,30) becomes
			// "40 80 120", otherwise "10 20 30".
			if(ClrStr.equals(BG_CSTMBTN_NAME)){
				Color col = Bgbt_Custom.getBackground();
				int multip = 1;
				if(ProdConfig.ProductID == 10 ||
						((ProdConfig.ProductID == 11) &&
								(ProdConfig.ProductName.equals("MediaWall 2900") ||
										ProdConfig.ProductName.equals("MediaWall 2901")))){
					multip = 4;
				}
				newColorComponent = 	String.valueOf(col.getRed()*multip) + " " +
				String.valueOf(col.getGreen()*multip) + " " +
				String.valueOf(col.getBlue()*multip);
			}

			// Product ID 11 first receives parameter 256 with "COLOR", before the colour value
			// itself goes out as parameter 428.
			if(ProdConfig.ProductID == 11){
				pParamChangeListener.ParameterChanged(CompID, -1, 256, "COLOR");
			}

			pParamChangeListener.ParameterChanged(CompID, -1, 428, newColorComponent);
		}
		else if(actstr.equals(CustomClrEditBtn.getActionCommand())){
			// edit custom color
			new CustomColorEditor(this, this, OUTPUT_BCKG_COLOR_EDITOR_ACTCMD, Bgbt_Custom.getBackground());
		}
		else if(actstr.equals(OUTPUT_BCKG_COLOR_EDITOR_ACTCMD)){
			// apply the edited custom color
			Bgbt_Custom.setBackground((Color)e.getSource());
			// Re-clicking the already selected custom button fires a fresh colour event, so the
			// new colour is sent; a ButtonGroup keeps it selected.
			if(Bgbt_Custom.isSelected()){
				Bgbt_Custom.doClick();
			}
		}
	}
}
