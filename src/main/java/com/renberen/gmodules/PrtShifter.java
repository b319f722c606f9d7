package com.renberen.gmodules;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Shows one priority image per slot and lets the user drag a single slot sideways. The drop result
 * comes back from MouseReleased as (target slot, dragged priority).
 */
public class PrtShifter extends JPanel {

	static final long serialVersionUID = 1L;

	private boolean fDragAllowed;                      // drag flag
	private int TotalButtons;                          // amount of buttons
	private int MaxPriorityNumber;
	
	private int dfrX;                                  // mouse/button delta variable
	
	private int MemPrt;
	private int MemIndx;                               // temporary (member) variables
	private int MemPos;
	private int MinBPos;                               // minimum allowed position for moving
	private int MaxBPos;                               // maximum allowed position for moving
	
	private Point[] BPos;                               // array of Points of the buttons' position
	private ImageIcon[] BtnImage;                       // array of ImageIcon images to load on buttons
	private int[] ChnPrt;                               // priority value shown at each button position

//	MAIN CONSTRUCTOR
	public PrtShifter(String ImgPath,
					  ProductConfiguration ProdConfig,
					  String[] ImageNames) {
		
		if (ProdConfig==null)
			TotalButtons = 1;
		else
			TotalButtons = ProdConfig.TotalWindows;
		
		// product 9 has two fewer priority images than windows
		if (ProdConfig!=null && ProdConfig.ProductID==9)
			MaxPriorityNumber = TotalButtons = TotalButtons-2;
		else
			MaxPriorityNumber = TotalButtons;
		ChnPrt = new int[TotalButtons];
		BtnImage = new ImageIcon[MaxPriorityNumber];
		fDragAllowed = false;
		                                               // this part of code creates button array of ImageIcon referencies
		int i;
		// Starts in identity order: slot i shows priority i+1, so four buttons give {1,2,3,4}.
		for (i=0; i<TotalButtons; i++) ChnPrt[i] = i+1;
		
		for (i=0; i<MaxPriorityNumber; i++) {
			try {
			 BtnImage[i] = new ImageIcon( ResourceManager.GetResource(ImgPath, ImageNames[i]+".gif") );
			}
			catch (Exception e) {
				// An empty icon has no image, so paintComponent skips this priority instead of
				// failing on it.
				BtnImage[i] = new ImageIcon();
			}
		}
	}
		public int GetTotalButtons() {
			return TotalButtons;
		}
		public void UpdatePrtPosition(int[] prd) {

			// prd needs at least TotalButtons entries, each holding a 1-based priority.
			for (int i=0; i<TotalButtons; i++) ChnPrt[i] = prd[i];
			repaint();
		}
			public void paintComponent(Graphics g) {
				
	
				super.paintComponent(g);                   // draws component normally
				for (int i=0; i<TotalButtons; i++) {
					// Priorities are 1-based. A value outside 1..MaxPriorityNumber leaves that
					// slot blank.
					int j = ChnPrt[i]-1;
					if (j>=0 && j<MaxPriorityNumber &&          // draws buttons
						BtnImage[j].getImage()!=null && BPos != null &&
						BPos[i]!=null)
						BtnImage[j].paintIcon(this, g, BPos[i].x, BPos[i].y);

				}
			}

				public void MousePressed(MouseEvent mev) {
					Rectangle2D rtg = new Rectangle2D.Double();// auxiliary rectangle object
					fDragAllowed = false;                      // any previous drag is cancelled, a new one must be initiated by user
					// There is no break, so where hit boxes overlap the highest index wins.
					for (int i=0; i<TotalButtons; i++) {
						if (BPos != null && BPos[i] != null) {
							rtg.setRect(BPos[i].x, BPos[i].y, BtnImage[i].getIconWidth(), BtnImage[i].getIconHeight());
							if (rtg.contains(mev.getX(), mev.getY())) {
								setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
								fDragAllowed = true;           // pointer is over component
								MemPos = BPos[i].x;            // get button's origin point
								dfrX = mev.getX()-MemPos;      // get mouse-button delta
								MemIndx = i;                   // memorise button array index ...
								MemPrt = ChnPrt[i];                   // ... its priority value ...
							}
						}
					}
				}

				public Point MouseReleased(MouseEvent mev) {
					Point retv = new Point();                    // auxiliary objects
					if (fDragAllowed) {                        // allowed drag
						setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
						fDragAllowed = false;
						// cpos keeps where the drag left the button before it snaps back to
						// MemPos.
						int cpos = BPos[MemIndx].x;             // get the current button's origin to cpos variable (auxiliary)
						BPos[MemIndx].x = MemPos;               // return button to original position
						
						// The comparison is strict, so on a tie the lower slot index is kept.
						int dmin = Integer.MAX_VALUE;           // find button which is nearest
						int imin = 0;
						for (int i=0; i<TotalButtons; i++) {
							if (BPos[i]!=null && Math.abs(cpos-BPos[i].x) < dmin) {
								imin = i;
								dmin = Math.abs(cpos-BPos[i].x);
							}
						}
						
						// x is the 1-based slot nearest the drop point and y the dragged priority.
						// When no drag was active, both stay 0.
						retv.x = imin+1;            // return converted priorities
						retv.y = MemPrt;
						
					}
					return retv;
				}

				public void MouseDragged(MouseEvent mev) {
					if (fDragAllowed) {                        // allowed drag
						int df = mev.getX()-dfrX;               // mouse movement - position difference
						// Moves past the first or last slot are dropped, so the button stops at
						// the ends. A repaint still happens.
						if (df >= MinBPos && df <= MaxBPos)         // boundary checking
							BPos[MemIndx].x = df;                    // set it to the information variable of the button
						repaint();                                  // positions of buttons have changed -> paint again
					}
				}
			

	public void SetTokenPosition(Point[] TknPos) {
		// Ignored unless there is exactly one point per button. The array is kept, not copied, so
		// dragging changes the caller's points.
		if (TknPos==null || TknPos.length!=TotalButtons) return;
		BPos = TknPos; 
		
		// Drag limits come from the first and last non-null points, which assumes x grows with the
		// index.
		for (int i=0; i<BPos.length; i++) {
			if (BPos[i]!=null) {
				MinBPos = BPos[i].x;
				break;
			}
		}
			
		for (int i=BPos.length-1; i>=0; i--) {
			if (BPos[i]!=null) {
				MaxBPos = BPos[i].x;
				break;
			}
		}
		repaint();
	}

}
