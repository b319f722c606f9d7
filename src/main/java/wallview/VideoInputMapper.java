/*
 * Shows a 16-connector input map in a Swing panel and lets the user group connectors as composite
 * (one connector), S-video (two adjacent) or component (three adjacent). Each map entry is a Point
 * whose x is the group type ID and whose y is the group's number within its type. ShowSetupDialog
 * copies the stored map into the working copy InputMapToShow, shows the panel in a dialog, and on
 * OK writes the working copy back. A click opens a ConnectorAssignmentManager popup, which edits
 * the working copy, repairs broken groups, renumbers them and redraws through UpdateInterface.
 */
package wallview;

import com.renberen.cmdproc.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public class VideoInputMapper implements ActionListener
	{
	/**
	 * Number of connectors. Every per-connector array below is sized by it, and button names and
	 * connector labels run from 1 to 16.
	 */
	public static final int TOTAL_BNC_INPUTS=16;
	/**
	 * Group type IDs are also indexes into BNCBtnSkins and ASSGN_LABEL_COLORS, so they must stay 0
	 * to 3.
	 */
	public static final int GROUP_OFF_ID=0;
	public static final int GROUP_COMPOSITE_ID=1;
	public static final int GROUP_SVIDEO_ID=2;
	public static final int GROUP_COMPONENT_ID=3;

	/**
	 * Background colour of each connector's group-number label, indexed by group type ID.
	 */
	private static final Color[] ASSGN_LABEL_COLORS={
		Color.GRAY,
		Color.GREEN,
		Color.YELLOW,
		new	Color(0,165,198) };

	/**
	 * Committed map returned by ShowSetupDialog. x is the group type ID and y the group number,
	 * which stays 0 while the connector is OFF.
	 */
	Point[] InputMap = new Point[TOTAL_BNC_INPUTS];
	/**
	 * Working copy that the popups edit and UpdateInterface draws. It is overwritten from InputMap
	 * each time the dialog opens, so a cancelled edit is dropped.
	 */
	Point[] InputMapToShow = new Point[TOTAL_BNC_INPUTS];

	JLabel[] GroupAssignLabels=new JLabel[TOTAL_BNC_INPUTS];
	JLabel[] HintLabels=new JLabel[TOTAL_BNC_INPUTS];
	JButton[] BNCButtons = new JButton[TOTAL_BNC_INPUTS];
	ImageIcon[] BNCBtnSkins=new ImageIcon[4];
	/**
	 * Read by the click and hover listeners; ShowSetupDialog sets it for each dialog.
	 */
	boolean fEditAllowed;
	/**
	 * Passed to JOptionPane as the dialog message and holds every control.
	 */
	JPanel ContPanel;

	/**
	 * Loads one button skin per group type from ImgPath. Then it builds five stacked rows:
	 * group-number labels, buttons, fixed connector numbers 1 to 16, signal hints and the colour
	 * legend.
	 */
	VideoInputMapper(String ImgPath)
		{
		BNCBtnSkins[GROUP_OFF_ID]=new ImageIcon( ResourceManager.GetResource(ImgPath, "xls_vmap_off.gif") );
		BNCBtnSkins[GROUP_COMPOSITE_ID]=new ImageIcon( ResourceManager.GetResource(ImgPath, "xls_vmap_comp.gif") );
		BNCBtnSkins[GROUP_SVIDEO_ID]=new ImageIcon( ResourceManager.GetResource(ImgPath, "xls_vmap_svideo.gif") );
		BNCBtnSkins[GROUP_COMPONENT_ID]=new ImageIcon( ResourceManager.GetResource(ImgPath, "xls_vmap_cmpnt.gif") );

		ContPanel=new JPanel( new BorderLayout() ); // main control panel
		JPanel NorthPanel=new JPanel( new GridBagLayout() ); // top north panel with control buttons

		Box DescPanel=Box.createHorizontalBox();
		JPanel BNCStaticPanel=new JPanel( new FlowLayout(FlowLayout.CENTER,17,0) );
		JPanel BNCButtonPanel=new JPanel( new FlowLayout(FlowLayout.CENTER,11,0) );
		JPanel AssignLabelPanel=new JPanel( new FlowLayout(FlowLayout.CENTER,24,15) );
		JPanel HintPanel=new JPanel( new FlowLayout(FlowLayout.CENTER,23,5) );

		for(int i=0; i < TOTAL_BNC_INPUTS; i++)
			{
			// Every connector starts OFF with group number 0.
			InputMap[i]=new Point(GROUP_OFF_ID,0);
			InputMapToShow[i]=new Point(GROUP_OFF_ID,0);

			BNCButtons[i]=new JButton();
			BNCButtons[i].setMargin( new Insets(0,0,0,0) );
			BNCButtons[i].setFocusable(false);
			BNCButtons[i].setContentAreaFilled(false);
			BNCButtons[i].setIcon(BNCBtnSkins[GROUP_OFF_ID]);
			BNCButtons[i].setPressedIcon(BNCBtnSkins[GROUP_OFF_ID]);
			BNCButtons[i].setSelectedIcon(BNCBtnSkins[GROUP_OFF_ID]);
			BNCButtons[i].setBorderPainted(false);
			// Button size is fixed to the OFF skin's size, so the row spacing does not change when
			// a skin is swapped.
			BNCButtons[i].setPreferredSize( new Dimension( BNCBtnSkins[GROUP_OFF_ID].getIconWidth(), BNCBtnSkins[GROUP_OFF_ID].getIconHeight() ) );
			BNCButtons[i].setMinimumSize( BNCButtons[i].getPreferredSize() );
			BNCButtons[i].setMaximumSize( BNCButtons[i].getPreferredSize() );
			// The 1-based connector number stored as the name is how actionPerformed,
			// IsClickAllowed and ConnectorAssignmentManager find the connector.
			BNCButtons[i].setName( String.valueOf(i+1) );
			BNCButtons[i].addActionListener(this);
			BNCButtons[i].addMouseListener(new HoverMouseAdapter());

			GroupAssignLabels[i]=new JLabel();
			GroupAssignLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
			GroupAssignLabels[i].setOpaque(true);
			GroupAssignLabels[i].setPreferredSize( new Dimension(17,15) );
			GroupAssignLabels[i].setMinimumSize( GroupAssignLabels[i].getPreferredSize() );
			GroupAssignLabels[i].setMaximumSize( GroupAssignLabels[i].getPreferredSize() );

			HintLabels[i]=new JLabel();
			HintLabels[i].setHorizontalAlignment(SwingConstants.CENTER);
			HintLabels[i].setPreferredSize( new Dimension(18,15) );
			HintLabels[i].setMinimumSize(HintLabels[i].getPreferredSize() );
			HintLabels[i].setMaximumSize(HintLabels[i].getPreferredSize() );
			HintLabels[i].setForeground( new Color(8,40,132) );
			HintLabels[i].setFont( HintLabels[i].getFont().deriveFont(Font.BOLD) );

			AssignLabelPanel.add(GroupAssignLabels[i]);
			BNCButtonPanel.add(BNCButtons[i]);

			JLabel statlabel=new JLabel( String.valueOf(i+1) );
			statlabel.setHorizontalAlignment(SwingConstants.CENTER);
			statlabel.setPreferredSize( new Dimension(24,16) );
			statlabel.setMinimumSize( statlabel.getPreferredSize() );
			statlabel.setMaximumSize( statlabel.getPreferredSize() );
			BNCStaticPanel.add(statlabel);

			HintPanel.add(HintLabels[i]);
			}

		DescPanel.add(Box.createHorizontalStrut(10));
		DescPanel.add( GetDescLabel( ASSGN_LABEL_COLORS[GROUP_COMPOSITE_ID] ) );
		DescPanel.add(Box.createHorizontalStrut(3) );
		DescPanel.add( new JLabel("COMPOSITE") );

		DescPanel.add(Box.createHorizontalStrut(10));
		DescPanel.add( GetDescLabel( ASSGN_LABEL_COLORS[GROUP_SVIDEO_ID] ) );
		DescPanel.add(Box.createHorizontalStrut(3) );
		DescPanel.add( new JLabel("SVIDEO") );

		DescPanel.add(Box.createHorizontalStrut(10));
		DescPanel.add( GetDescLabel( ASSGN_LABEL_COLORS[GROUP_COMPONENT_ID] ) );
		DescPanel.add(Box.createHorizontalStrut(3) );
		DescPanel.add( new JLabel("COMPONENT") );

		DescPanel.add( Box.createHorizontalGlue() );

		// Rows 0 to 4 stack top to bottom. Weight 1.0 with BOTH fill lets each row span the panel
		// width.
		NorthPanel.add( AssignLabelPanel,
			new GridBagConstraints(0,0,1,1,1.0,0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0 ) );

		NorthPanel.add( BNCButtonPanel,
			new GridBagConstraints(0,1,1,1,1.0,0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0 ) );

		NorthPanel.add( BNCStaticPanel,
			new GridBagConstraints(0,2,1,1,1.0,0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0 ) );

		NorthPanel.add( HintPanel,
			new GridBagConstraints(0,3,1,1,1.0,0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0 ) );

		NorthPanel.add( DescPanel,
			new GridBagConstraints(0,4,1,1,1.0,0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,new Insets(15,0,5,0),0,0 ) );

		NorthPanel.setBorder( BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(
			BevelBorder.RAISED,
			Color.white,
			Color.white,
			new Color(103,101,98),
			new Color(148,145,140) ),
			BorderFactory.createEmptyBorder(5,5,5,5) ) );

		ContPanel.add(NorthPanel, BorderLayout.NORTH); // add the main panel to the dialog's content pane

		// Draws the all-OFF state. fEditAllowed stays false until ShowSetupDialog sets it.
		UpdateInterface();
		fEditAllowed=false;
		}

	/**
	 * Popup editor for one connector, created on each allowed click. The constructor shows the
	 * menu and actionPerformed applies the chosen type.
	 */
	class ConnectorAssignmentManager implements ActionListener
		{
		JRadioButtonMenuItem OFFRBtn,CompRBtn,SvidRBtn,CmpntRBtn;
		/**
		 * ConNum is the 1-based connector number; CurSel is its group type when the popup opened.
		 */
		int ConNum,CurSel;

		ConnectorAssignmentManager(JButton InvokeBtn)
			{
			ConNum=Integer.parseInt( InvokeBtn.getName() );
			CurSel=InputMapToShow[ConNum-1].x;

			JPopupMenu TypeSelMenu=new JPopupMenu("Connector: " + ConNum);
			OFFRBtn=new JRadioButtonMenuItem("OFF",CurSel == GROUP_OFF_ID);
			CompRBtn=new JRadioButtonMenuItem("COMPOSITE",CurSel == GROUP_COMPOSITE_ID);
			SvidRBtn=new JRadioButtonMenuItem("SVIDEO",CurSel == GROUP_SVIDEO_ID);
			CmpntRBtn=new JRadioButtonMenuItem("COMPONENT",CurSel == GROUP_COMPONENT_ID);

			TypeSelMenu.add(OFFRBtn);
			TypeSelMenu.add(CompRBtn);

			// S-video needs one following connector and component needs two, so connector 16
			// offers neither and connector 15 offers no component. A group always starts at ConNum
			// because IsClickAllowed lets only a group's first connector be clicked.
			if ( ConNum <= (TOTAL_BNC_INPUTS-1) ) TypeSelMenu.add(SvidRBtn);
			if ( ConNum <= (TOTAL_BNC_INPUTS-2) ) TypeSelMenu.add(CmpntRBtn);

			OFFRBtn.addActionListener(this);
			CompRBtn.addActionListener(this);
			SvidRBtn.addActionListener(this);
			CmpntRBtn.addActionListener(this);

			// Names carry the group type ID, which actionPerformed parses back.
			OFFRBtn.setName( String.valueOf(GROUP_OFF_ID) );
			CompRBtn.setName( String.valueOf(GROUP_COMPOSITE_ID) );
			SvidRBtn.setName( String.valueOf(GROUP_SVIDEO_ID) );
			CmpntRBtn.setName( String.valueOf(GROUP_COMPONENT_ID) );

			TypeSelMenu.show(InvokeBtn,12,12);
			}

		@Override
		public void actionPerformed(ActionEvent evnt)
			{ // when actual selection has been made
			int newgrptype, svidcnt, cmpntcnt, svidfld, cmpntfld, compcnt;
			newgrptype=Integer.parseInt( ((JRadioButtonMenuItem) evnt.getSource()).getName() );

			if (newgrptype==CurSel) return; // if selection hasn't changed then just return

			InputMapToShow[ConNum-1].x=newgrptype;

			// Sets the partners of the new group and frees the partners of the old one. Because
			// ConNum is 1-based, InputMapToShow[ConNum] is the next connector and [ConNum+1] the
			// one after. Example: connector 3 going from COMPONENT to OFF sets indexes 2, 3 and 4
			// to OFF.
			switch (newgrptype)
				{
				case GROUP_COMPONENT_ID:
					{
					Point point = InputMapToShow[ConNum];
					InputMapToShow[ConNum+1].x = GROUP_COMPONENT_ID;
					point.x = GROUP_COMPONENT_ID;
					break;
					}

				case GROUP_OFF_ID:
				case GROUP_COMPOSITE_ID:
					if (CurSel == GROUP_SVIDEO_ID)
						InputMapToShow[ConNum].x = GROUP_OFF_ID;

					if (CurSel == GROUP_COMPONENT_ID)
					{
					Point point = InputMapToShow[ConNum];
					InputMapToShow[ConNum+1].x = GROUP_OFF_ID;
					point.x = GROUP_OFF_ID;
					}

					break;

				case GROUP_SVIDEO_ID:
					InputMapToShow[ConNum].x = GROUP_SVIDEO_ID;

					// Going from component to S-video frees only the third connector, since the
					// second becomes the S-video partner.
					if (CurSel == GROUP_COMPONENT_ID && (ConNum+1) < InputMapToShow.length)
					InputMapToShow[ConNum+1].x = GROUP_OFF_ID;
				}
			
			svidcnt=0;
			cmpntcnt=0;
			// The scan runs one index past the end. The out-of-range read throws and lands in the
			// catch like any non-S-video connector, so a lone S-video at index 15 is cleared too.
			// svidcnt returns to 0 after each full pair. Example: setting connector 5 to S-video
			// while connectors 6 and 7 were a pair gives S-video at indexes 4 to 6, and index 6 is
			// set OFF.
			for(int i=0; i<=InputMapToShow.length; i++) // erase unmatched svideo groups
				try
					{
					if (InputMapToShow[i].x == GROUP_SVIDEO_ID)
						{
						svidcnt++;
						if (svidcnt == 2) svidcnt=0;
						}
					else throw new Exception();
					}
				catch (Exception e)
					{
					if (svidcnt == 1)
						{
						InputMapToShow[i-1].x=GROUP_OFF_ID;
						svidcnt=0;
						}
					}
			
			// Uses the same end-of-array step for component runs. cmpntcnt resets after each full
			// triple, and a non-component connector clears the 1 or 2 trailing connectors counted
			// so far. Example: COMPONENT at indexes 8 and 9 followed by OFF at 10 gives a count of
			// 2 at i=10, which clears index 8 and then index 9.
			for(int i=0; i<=InputMapToShow.length; i++) // erase unmatched component groups
				try
					{
					if (InputMapToShow[i].x == GROUP_COMPONENT_ID)
						{
						cmpntcnt++;
						if (cmpntcnt == 3) cmpntcnt=0;
						}
					else throw new Exception();
					}
				catch (Exception e)
					{
					while ( cmpntcnt > 0 )
						{
						InputMapToShow[i - cmpntcnt].x=GROUP_OFF_ID;
						cmpntcnt--;
						}
					}
			
			svidfld=0;
			compcnt=0;
			svidcnt=0;
			cmpntfld=0;
			cmpntcnt=0;
			// Renumbers each type from 1 in connector order. Each composite connector gets its own
			// number, an S-video pair shares one and a component triple shares one. svidfld and
			// cmpntfld track the position inside the current pair or triple.
			for(int i=0; i< InputMapToShow.length; i++) // re-index all groups
				{
				if ( InputMapToShow[i].x == GROUP_COMPOSITE_ID )
					{
					compcnt++;
					InputMapToShow[i].y = compcnt;
					}
				else if ( InputMapToShow[i].x == GROUP_SVIDEO_ID )
					{
					if (svidfld==0)
						{
						svidcnt++;
						InputMapToShow[i].y = svidcnt;
						svidfld++;
						}
					else
						{
						InputMapToShow[i].y = svidcnt;
						svidfld=0;
						}
					}
				else if ( InputMapToShow[i].x == GROUP_COMPONENT_ID )
					{
					switch (cmpntfld)
						{
						// Case 0 has no break, so the first connector of a triple bumps the number
						// and then runs case 1 to take it.
						case 0:	cmpntcnt++;
						case 1:	InputMapToShow[i].y = cmpntcnt;
							cmpntfld++;
							break;
						case 2:	InputMapToShow[i].y = cmpntcnt;
							cmpntfld=0;
							break;
						default:
						}
					}
				}

			// Redraws from the repaired working copy; nothing reaches InputMap until OK is
			// pressed.
			UpdateInterface();
			}
		}


	/**
	 * Small square colour swatch for the legend row.
	 */
	private JLabel GetDescLabel(Color bckgclr)
		{
		JLabel desclabel=new JLabel();
		desclabel.setOpaque(true);
		desclabel.setBackground(bckgclr);
		desclabel.setBorder( new LineBorder(Color.BLACK) );
		desclabel.setPreferredSize( new Dimension(10,10) );
		desclabel.setMinimumSize( desclabel.getPreferredSize() );
		desclabel.setMaximumSize( desclabel.getPreferredSize() );
		return desclabel;
		}

	/**
	 * Ignores null. The caller's array itself becomes InputMap, so a later OK in ShowSetupDialog
	 * writes new Points into that same array. The working copy is refreshed and redrawn at once.
	 */
	public void SetInputMap(Point[] pInputMap)
		{
		if (pInputMap != null) // validate and apply new input mapping
			{
			InputMap=pInputMap;
			for (int i=0; i < InputMap.length; i++) InputMapToShow[i]=new Point( InputMap[i] );
			UpdateInterface();
			}
		}

	/**
	 * Returns a new copy of the edited map on OK. It returns null on Cancel, or when editing is
	 * not allowed; in that case the panel is shown with only an OK button.
	 */
	public Point[] ShowSetupDialog(Component parentcomp, boolean fEditAllowed)
		{
		Point[] resval=null;

		// Stored in the field so the button and hover listeners, which run while the modal dialog
		// is open, see the current mode.
		this.fEditAllowed=fEditAllowed;

		// Resets the working copy, dropping edits from an earlier cancelled dialog.
		for (int i=0; i < InputMap.length; i++)
			InputMapToShow[i]=new Point( InputMap[i] );

		UpdateInterface();

		if ( fEditAllowed )
			{
			if ( JOptionPane.showConfirmDialog(parentcomp,ContPanel," Input Video Map",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION )
				{
				// Points are copied into both InputMap and the result, so neither shares Point
				// objects with the working copy.
				resval=new Point[InputMap.length];
				for (int i=0; i < InputMap.length; i++)
					{
					InputMap[i]=new Point( InputMapToShow[i] );
					resval[i]=new Point( InputMapToShow[i] );
					}
				}
			}
		else JOptionPane.showMessageDialog(parentcomp,ContPanel," Input Video Map",JOptionPane.PLAIN_MESSAGE);

		return resval;
		}

	/**
	 * Sets each connector's button skin, group-number label and hint from the working copy. Hints
	 * follow the position within a run: S-video alternates Y and C, and component cycles Y, Pb,
	 * Pr, which relies on the repair step keeping groups whole. Any exception stops the pass and
	 * is only printed, leaving later connectors as they were.
	 */
	private void UpdateInterface()
		{
		boolean svidflag=false;
		int cmpncnt=0;

		try
			{
			for (int i=0; i < TOTAL_BNC_INPUTS; i++)
				{
				BNCButtons[i].setIcon( BNCBtnSkins[InputMapToShow[i].x] );
				BNCButtons[i].setPressedIcon( BNCBtnSkins[InputMapToShow[i].x] );
				BNCButtons[i].setSelectedIcon( BNCBtnSkins[InputMapToShow[i].x] );

				if (InputMapToShow[i].x == GROUP_OFF_ID)
					{
					GroupAssignLabels[i].setBackground( ContPanel.getBackground() );
					GroupAssignLabels[i].setText(null);
					GroupAssignLabels[i].setBorder(null);
					}
				else
					{
					GroupAssignLabels[i].setText( String.valueOf( InputMapToShow[i].y ) );
					GroupAssignLabels[i].setBackground( ASSGN_LABEL_COLORS[InputMapToShow[i].x] );
					GroupAssignLabels[i].setBorder( new LineBorder(Color.BLACK) );
					}

				if ( !(InputMapToShow[i].x == GROUP_OFF_ID || InputMapToShow[i].x == GROUP_COMPOSITE_ID) )
					{
					if (InputMapToShow[i].x == GROUP_SVIDEO_ID)
						{
						if (!svidflag)
							{
							HintLabels[i].setText("Y");
							svidflag=true;
							}
						else
							{
							HintLabels[i].setText("C");
							svidflag=false;
							}
						}
					else if (InputMapToShow[i].x == GROUP_COMPONENT_ID)
						switch (cmpncnt)
							{
							case 0:	HintLabels[i].setText("Y");
								cmpncnt++;
								break;
							case 1:	HintLabels[i].setText("Pb");
								cmpncnt++;
								break;
							case 2:	HintLabels[i].setText("Pr");
								cmpncnt=0;
								break;
							}
					else throw new Exception("Invalid group ID");
					}
				else HintLabels[i].setText(null);
				}
			}
		catch (Exception e)
			{
			System.out.println("Error when rendering input mapping panel: " +e.getMessage());
			}
		}
	
	/**
	 * Takes the 1-based connector number. A connector whose left neighbour has the same type and
	 * the same group number continues a group and returns false. Example: component group 1 at
	 * indexes 4 to 6 allows only index 4, while group 2 starting at index 7 is allowed because its
	 * number differs from index 6's. OFF and composite connectors always return true.
	 */
	private boolean IsClickAllowed(int btnum)
		{
		boolean retv=false; // default value is false

		btnum--;

		if (InputMapToShow[btnum].x == GROUP_COMPONENT_ID)
			if (btnum-1 >= 0)
				if (InputMapToShow[btnum-1].x == GROUP_COMPONENT_ID)
					{
					if ( InputMapToShow[btnum-1].y != InputMapToShow[btnum].y ) retv=true;
					}
				else retv=true;
			else retv=true; // if no previous button then enable for the first button of component group
		else if (InputMapToShow[btnum].x == GROUP_SVIDEO_ID)
			if (btnum-1 >= 0)
				if (InputMapToShow[btnum-1].x == GROUP_SVIDEO_ID)
					{
					if ( InputMapToShow[btnum-1].y != InputMapToShow[btnum].y ) retv=true;
					}
				else retv=true;
			else retv=true; // if no previous button then enable for the first button of svideo group
		else retv=true;

		return retv;
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		if (fEditAllowed)
			{
			JButton btn=(JButton) e.getSource();

			if ( IsClickAllowed( Integer.parseInt( btn.getName() ) ) )
				new VideoInputMapper.ConnectorAssignmentManager(btn);
			}
		}

	/**
	 * Shows the hand cursor only over buttons a click would act on, using the same check as
	 * actionPerformed. Leaving any button restores the default cursor.
	 */
	class HoverMouseAdapter extends MouseAdapter
		{
		@Override
		public void mouseEntered(MouseEvent event)
			{
			if (fEditAllowed)
				{
				JButton crbtn=(JButton) event.getSource();
				if ( IsClickAllowed( Integer.parseInt( crbtn.getName() ) ) )
					crbtn.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
				}
			}

		@Override
		public void mouseExited(MouseEvent event)
			{
			((Component) event.getSource()).setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			}
		}
	}
