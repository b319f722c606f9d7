/*
 * Interactive Swing editor that divides a square into rectangular cells with axis-aligned lines.
 * The lines are kept in a 10000 by 10000 virtual space and scaled to the panel's current size for
 * drawing and hit tests. Moving the mouse selects the line nearest the pointer, and pressing near
 * that line arms a split (left button) or a parallel move (right button). The drag performs the
 * edit, and release either accepts a move, returns it to its place or reverts it. LineBuffer and
 * its array copy pLineBuffer hold the shared geometry, and after each edit FindAllRectangles
 * rebuilds the cells that paintComponent labels.
 */
package wallview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JPanel;

class WindowLayoutEditor extends JPanel {
static final long serialVersionUID = 1L;
/**
 * Editable list of segments; every add or remove must be followed by rebuilding pLineBuffer,
 * because painting and hit tests read only the array.
 */
private ArrayList<Line2D.Double> LineBuffer;
/**
 * Array copy of LineBuffer; CurrentLine and all loop indices refer to positions in this array, so
 * they go stale whenever it is rebuilt.
 */
Line2D.Double[] pLineBuffer;
/**
 * Index of the selected line; 0 at start, which is the top border line.
 */
int CurrentLine;
/**
 * Virtual point, rounded to whole units, where the touch-down met the selected line; a split edit
 * starts its new line here.
 */
Point2D.Double TouchDownPos;
private static final Color JUNCT_COLOR = new Color(49, 82, 165);					//Color Definition Section
private static final Color LINE_COLOR = new Color(97, 97, 97);
private static final Color SELECTED_LINE_COLOR = new Color(255, 99, 66);
/**
 * All stored coordinates use this space; labels divide by 10, so the full width reads as 999.
 */
private static final Dimension VIRTUAL_PANEL_SIZE = new Dimension(10000, 10000);	//Virtual dimension of the panel
/**
 * Anchors are 9999, so the border lines lie inside 0..9999.
 */
private static final double PANEL_X_ANCHOR = VIRTUAL_PANEL_SIZE.getWidth()-1;
private static final double PANEL_Y_ANCHOR = VIRTUAL_PANEL_SIZE.getHeight()-1; 		//Corner Point Definition Section
private static final double PANEL_OUTSET = 0.0;
/**
 * Border corners; lines touching them are exempt from the joint count check in mouseReleased.
 */
private static final Point2D CORNER_POINTS[] = {
        new Point2D.Double(PANEL_OUTSET,PANEL_OUTSET),
        new Point2D.Double(PANEL_X_ANCHOR,PANEL_OUTSET),
        new Point2D.Double(PANEL_X_ANCHOR,PANEL_Y_ANCHOR),
        new Point2D.Double(PANEL_OUTSET,PANEL_Y_ANCHOR)};
private static final int TD_NONE=0;					//| Touch down type definition
private static final int TD_HORIZONTAL_MOVE=1;		//| 0-NONE, 1-ON VERTICAL LINE, 2-ON HORIZONTAL LINE
private static final int TD_VERTICAL_MOVE=2;		//| 3-ON JUNCTION
private static final int TD_JUNCTION=3;
/**
 * TouchDownType is cleared whenever the pointer is away from the line and drives the cursor and
 * marker; LastTDType keeps the armed edit until release.
 */
int TouchDownType;
int LastTDType;
/**
 * Endpoints of the line being moved as they were at touch-down; used to put the line back when a
 * move is rejected.
 */
Point2D CLP1;
Point2D CLP2;
/**
 * Becomes true once a drag has left the touch band after starting inside it.
 */
private boolean fDragging = false;
/**
 * Stays null until the first edit, so no cell labels are drawn at start.
 */
private Rectangle2D.Double pRectBuf[] = null;

WindowLayoutEditor() {
  LineBuffer = new ArrayList<Line2D.Double>();
  MouseEventHandler meh = new MouseEventHandler();
  addMouseListener(meh);
  addMouseMotionListener(meh);
  // Border lines in the order top, left, bottom, right.
  LineBuffer.add(new Line2D.Double(0,0,PANEL_X_ANCHOR,0));						//Create outer lines
  LineBuffer.add(new Line2D.Double(0,0,0,PANEL_Y_ANCHOR));
  LineBuffer.add(new Line2D.Double(0,PANEL_Y_ANCHOR,PANEL_X_ANCHOR,PANEL_Y_ANCHOR));
  LineBuffer.add(new Line2D.Double(PANEL_X_ANCHOR,0,PANEL_X_ANCHOR,PANEL_Y_ANCHOR));
  pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
  CurrentLine = 0;
  TouchDownPos = new Point2D.Double();
  TouchDownType = TD_NONE;
  this.CLP1 = new Point();
  this.CLP2 = new Point();
  setBackground(Color.WHITE);
  }
@Override
public void paintComponent(Graphics g) {
Point2D.Double crspnt = new Point2D.Double();
Point plbegin = new Point();
Point plend = new Point();
int i;
int j;
BasicStroke strktyp = new BasicStroke(2);	//Stroke definition
BasicStroke strkjun = new BasicStroke(1);
  super.paintComponent(g);
  Graphics2D gt = (Graphics2D) g;
  gt.setStroke(strktyp);
  // Each line is mapped to pixels by TranslateCoordinatesToPanel, which rounds to whole pixels.
  for(i=0; i<pLineBuffer.length; i++){						//Draw all lines
    if(i==CurrentLine) gt.setPaint(SELECTED_LINE_COLOR);		//Set line color red if its current
    else gt.setPaint(LINE_COLOR);							//or gray if not
    TranslateCoordinatesToPanel(pLineBuffer[i].getX1(),pLineBuffer[i].getY1(),plbegin);
    TranslateCoordinatesToPanel(pLineBuffer[i].getX2(),pLineBuffer[i].getY2(),plend);
    gt.setStroke(strktyp);
    gt.drawLine(plbegin.x,plbegin.y,plend.x,plend.y);
    // A pair is skipped when both lines are vertical on the same x or horizontal on the same y;
    // other collinear touching pairs give a NaN crossing and are dropped below.
    for(j=0; j<pLineBuffer.length; j++) {				//Draw line junction indicators
      if(i!=j) {if(((Math.round(pLineBuffer[i].getX1()) != Math.round(pLineBuffer[i].getX2())) || 
      (Math.round(pLineBuffer[i].getX1()) != Math.round(pLineBuffer[j].getX1())) || 
      (Math.round(pLineBuffer[i].getX1()) != Math.round(pLineBuffer[j].getX2()))) && 
      ((Math.round(pLineBuffer[i].getY1()) != Math.round(pLineBuffer[i].getY2())) || 
      (Math.round(pLineBuffer[i].getY1()) != Math.round(pLineBuffer[j].getY1())) || 
      (Math.round(pLineBuffer[i].getY1()) != Math.round(pLineBuffer[j].getY2()))) && 
      GetLineIntersection(pLineBuffer[i],pLineBuffer[j],crspnt)) 
      {if((!Double.isNaN(crspnt.getX())) && (!Double.isNaN(crspnt.getY()))) 
          {gt.setStroke(strkjun);	//Set indicator line stroke
          gt.setPaint(JUNCT_COLOR);	//Set junction indicator color
          TranslateCoordinatesToPanel(crspnt.getX(),crspnt.getY(),plbegin);
          // 4 by 4 pixel square centred on the crossing.
          gt.fillRect(plbegin.x-2,plbegin.y-2,4,4);
          }}}}}
    	//Draw indicator for entrance point
          gt.setStroke(strkjun);	//Set indicator line stroke
          gt.setPaint(JUNCT_COLOR);	//Set junction indicator color
          TranslateCoordinatesToPanel(TouchDownPos.getX(),TouchDownPos.getY(),plbegin);
          // Moves show a resize cursor matching their direction; TD_JUNCTION draws the square at
          // the touch point and, having no break, also falls into the default cursor.
          switch(TouchDownType){
	      	  case TD_HORIZONTAL_MOVE:
	      		  this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
	      		  break;
	      	  case TD_VERTICAL_MOVE:
	      		  this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
	      		  break;
	      	  case TD_JUNCTION:
	      		  gt.fillRect(plbegin.x-2,plbegin.y-2,4,4);
	      	  default:
	      		  this.setCursor(Cursor.getDefaultCursor());
          }
  // Each cell shows its top-left corner near that corner and its size at its centre, both in
  // tenths of virtual units.
  if(this.pRectBuf!=null) {
	  gt.setFont(new Font("SansSerif", Font.BOLD, 10));
	  gt.setPaint(new Color(99, 115, 181));
	  Point txtpos;
	  for(i=0;i<this.pRectBuf.length;i++) {
		  txtpos = new Point();
		  TranslateCoordinatesToPanel(pRectBuf[i].getX(),pRectBuf[i].getY(),txtpos);
		  gt.drawString("X: " + (int)(pRectBuf[i].getX()/10) + " Y: " + (int)(pRectBuf[i].getY()/10), txtpos.x + 5, txtpos.y + 15);
		  TranslateCoordinatesToPanel(pRectBuf[i].getCenterX(),pRectBuf[i].getCenterY(),txtpos);
		  gt.drawString((int)(pRectBuf[i].getWidth()/10) + " x " + (int)(pRectBuf[i].getHeight()/10), txtpos.x-25, txtpos.y-5);
		  }}
}
	/**
	 * Point.setLocation rounds to the nearest integer. Example: on a 500-pixel-wide panel, x=250
	 * gives 250*10000/500 = 5000.
	 */
	private void TranslateCoordinatesToVirtual(double xd, double yd, Point retv){
		Dimension pnlsize = getSize();
		retv.setLocation(xd*VIRTUAL_PANEL_SIZE.getWidth()/pnlsize.getWidth(), yd*VIRTUAL_PANEL_SIZE.getHeight()/pnlsize.getHeight());
	}
	/**
	 * Inverse mapping: virtual 5000 on a 500-pixel panel gives pixel 250; both results follow
	 * getSize, so they change as the panel is resized.
	 */
	private void TranslateCoordinatesToPanel(double xd, double yd, Point retv){
		Dimension pnlsize = getSize();
		retv.setLocation(pnlsize.getWidth()*xd/VIRTUAL_PANEL_SIZE.getWidth(), pnlsize.getHeight()*yd/VIRTUAL_PANEL_SIZE.getHeight());
	}
	/**
	 * Returns false when the segments do not touch; otherwise it stores where their infinite lines
	 * cross, using 2x2 determinants. Example: (0,0)-(10,0) and (5,-5)-(5,5) give a denominator of
	 * 100 and the point (500/100, 0) = (5,0). Segments that lie on one line and touch make
	 * numerator and denominator zero, so the point is NaN, which callers test for.
	 */
	static boolean GetLineIntersection(Line2D.Double l1, Line2D.Double l2, Point2D.Double retv){
        if(!l1.intersectsLine(l2)) return false;
        double x1 = l1.getX1(); double y1 = l1.getY1();
        double x2 = l1.getX2(); double y2 = l1.getY2();
        double x3 = l2.getX1(); double y3 = l2.getY1();
        double x4 = l2.getX2(); double y4 = l2.getY2();
        retv.setLocation(
        det(det(x1,y1,x2,y2), x1-x2, 
                  det(x3,y3,x4,y4), x3-x4) /
                 det(x1-x2, y1-y2,
                  x3-x4, y3-y4),
        det(det(x1,y1,x2,y2), y1-y2,
                  det(x3,y3,x4,y4), y3-y4) /
                 det(x1-x2, y1-y2, 
                  x3-x4, y3-y4));
        return true;
        }
	static double det(double a, double b, double c, double d) {
        return a*d - b*c;
    }
	/**
	 * Finds cells from segment endpoints alone, without checking that lines join them. Example:
	 * the border plus a vertical line at x=5000 gives six points and three rectangles; the full
	 * square contains both halves, so only the two halves are returned.
	 */
	public static Rectangle2D.Double[] FindAllRectangles(Line2D.Double linebuf[]) {
	int i,j,t1,t2,t3,t4;
	//1.Find all anchor points
	ArrayList<Point2D> pointbuf = new ArrayList<Point2D>();
	// Step 1 keeps each distinct endpoint once; Point2D.equals compares coordinates, so an end
	// shared by several lines counts once.
	for(i=0;i<linebuf.length;i++) {
		Point2D[] tempbuf = pointbuf.toArray(new Point2D[pointbuf.size()]);
		boolean fSamePointFound1 = false;
		boolean fSamePointFound2 = false;
		for(j=0;j<tempbuf.length;j++) {
			if(linebuf[i].getP1().equals(tempbuf[j])) fSamePointFound1 = true;
			if(linebuf[i].getP2().equals(tempbuf[j])) fSamePointFound2 = true;
			}
		if(!fSamePointFound1) pointbuf.add(linebuf[i].getP1());
		if(!fSamePointFound2) pointbuf.add(linebuf[i].getP2());
		}
	Point2D[] pbuf = pointbuf.toArray(new Point2D[pointbuf.size()]);
	//2. Find all rectangles
	ArrayList<Rectangle2D.Double> rectbuf = new ArrayList<Rectangle2D.Double>();
	// Tries every ordered quadruple of distinct points, n to the fourth power: t1 is top-left, t2
	// lies right of it on the same y, t3 lies below it on the same x, and t4 closes the corner at
	// (t2.x, t3.y). Because the comparisons are strict and the points are distinct, each rectangle
	// is found once and has positive size.
	for(t1=0;t1<pbuf.length;t1++){
	    for(t2=0;t2<pbuf.length;t2++){
	        for(t3=0;t3<pbuf.length;t3++){
	            for(t4=0;t4<pbuf.length;t4++){
	            	if((t1!=t2) && (t1!=t3) && (t1!=t4) && (t2!=t3) && (t3!=t4) && (t2!=t4))
	              if((pbuf[t2].getX() > pbuf[t1].getX()) && (pbuf[t3].getY() > pbuf[t1].getY()) 
	              && (pbuf[t2].getY() == pbuf[t1].getY()) && (pbuf[t3].getX() == pbuf[t1].getX())
	              && (pbuf[t4].getX() == pbuf[t2].getX()) && (pbuf[t4].getY() == pbuf[t3].getY())) 
	              {rectbuf.add(new Rectangle2D.Double(pbuf[t1].getX(),pbuf[t1].getY(),pbuf[t2].getX()-pbuf[t1].getX(),pbuf[t3].getY()-pbuf[t1].getY()));
	              }}}}}
	Rectangle2D.Double[] rectlist = rectbuf.toArray(new Rectangle2D.Double[rectbuf.size()]);
	rectbuf.clear();
	//3. Delete all rects containing other rects
	for(i=0;i<rectlist.length;i++) {
		boolean fContains = false;
		for(j=0;j<rectlist.length;j++){
			if(i!=j) if(rectlist[i].contains(rectlist[j])){
				fContains = true;
				break;}}
		if(!fContains) {rectbuf.add(rectlist[i]);}}
	return rectbuf.toArray(new Rectangle2D.Double[rectbuf.size()]);
	}
  private class MouseEventHandler extends MouseAdapter
                                  implements MouseMotionListener {
		/**
		 * Whether the last press or drag event fell within the touch band of the selected line; a
		 * change from true to false starts dragging.
		 */
		boolean fTDWasDetected;
  @Override
  public void mouseMoved(MouseEvent evnt) {
	  Point mpos = evnt.getPoint();
	  Dimension pnlsize = getSize();
	  int i;
	  Point2D.Double crspnt = new Point2D.Double();
	  double vrtx = mpos.getX()*VIRTUAL_PANEL_SIZE.getWidth()/pnlsize.getWidth();
	  double vrty = mpos.getY()*VIRTUAL_PANEL_SIZE.getHeight()/pnlsize.getHeight();
	  for(i=0;i<pLineBuffer.length;i++){
		  if(i!=CurrentLine) if((GetLineIntersection(new Line2D.Double(vrtx,0,vrtx,vrty),pLineBuffer[i],crspnt)) || 
		  			(GetLineIntersection(new Line2D.Double(0,vrty,vrtx,vrty),pLineBuffer[i],crspnt)) ||
		  			(GetLineIntersection(new Line2D.Double(PANEL_X_ANCHOR,vrty,vrtx,vrty),pLineBuffer[i],crspnt)) ||
		  			(GetLineIntersection(new Line2D.Double(vrtx,PANEL_Y_ANCHOR,vrtx,vrty),pLineBuffer[i],crspnt)))
		  			if(crspnt.distance(vrtx,vrty)<40) {CurrentLine = i; repaint(); break;}
	  }}
           
  @Override
  public void mouseDragged(MouseEvent evnt) {
	  boolean flag = IsTouchDownOnTheLine(evnt);
	  if((!flag) && (fTDWasDetected)) fDragging = true;
	  fTDWasDetected = flag;
	  // LastTDType survives the pointer leaving the band, because IsTouchDownOnTheLine clears only
	  // TouchDownType.
	  if(fDragging && LastTDType != TD_NONE) {
          int i;
          Point vrtpos = new Point();
          TranslateCoordinatesToVirtual(evnt.getPoint().getX(),evnt.getPoint().getY(),vrtpos);
          // getP1 and getP2 return copies, so the moved points are written back with setLine; a
          // vertical line follows the pointer's x and a horizontal line its y.
          if(LastTDType != TD_JUNCTION) {
						  Point2D p1 = pLineBuffer[CurrentLine].getP1();
						  Point2D p2 = pLineBuffer[CurrentLine].getP2();
          	if(LastTDType == TD_HORIZONTAL_MOVE) {p1.setLocation(vrtpos.getX(),p1.getY()); p2.setLocation(vrtpos.getX(),p2.getY());}
              else {p1.setLocation(p1.getX(),vrtpos.getY()); p2.setLocation(p2.getX(),vrtpos.getY());}
              pLineBuffer[CurrentLine].setLine(p1,p2);
              }
          else {int drgdir = pLineBuffer[CurrentLine].relativeCCW(vrtpos);
          	    Line2D.Double newline;
          	    if(Math.round(pLineBuffer[CurrentLine].getX1()) == Math.round(pLineBuffer[CurrentLine].getX2())) {
          	    	if(pLineBuffer[CurrentLine].getY2()<pLineBuffer[CurrentLine].getY1()) drgdir = -drgdir;
          	    	if(drgdir < 0) {newline = new Line2D.Double(TouchDownPos, new Point2D.Double(0,TouchDownPos.getY()));}
          	    	else {newline = new Line2D.Double(TouchDownPos, new Point2D.Double(PANEL_X_ANCHOR,TouchDownPos.getY()));}
          	    	}
                else {if(pLineBuffer[CurrentLine].getX2()>pLineBuffer[CurrentLine].getX1()) drgdir = -drgdir;
                      if(drgdir < 0) {newline = new Line2D.Double(TouchDownPos, new Point2D.Double(TouchDownPos.getX(),0));}
              		  else {newline = new Line2D.Double(TouchDownPos, new Point2D.Double(TouchDownPos.getX(),PANEL_Y_ANCHOR));}
              		  }
          	    // Finds the other line that the new line meets nearest to TouchDownPos; if there
          	    // is none, the split is abandoned.
          	    double mindist = Double.MAX_VALUE;
          	    Point2D.Double crspnt = new Point2D.Double();
          	    Point2D.Double cutoffpnt = new Point2D.Double();
          	    int ctffindx = 0;
          	    for(i=0;i<pLineBuffer.length; i++) {
                    if(i!=CurrentLine) if(GetLineIntersection(pLineBuffer[i],newline,crspnt)){
                      double cdist = crspnt.distance(TouchDownPos);
                      if(cdist < mindist) {mindist = cdist; cutoffpnt.setLocation(crspnt); ctffindx=i;}
                      }
          	    }
          	    if(mindist == Double.MAX_VALUE) {fDragging = false; repaint(); return;}
          	    // Trims the new line at that crossing, then replaces the selected line and the hit
          	    // line with their two halves. The halves are read from the old pLineBuffer before
          	    // the array is rebuilt.
          	    newline.setLine(TouchDownPos, cutoffpnt);
                LineBuffer.add(newline);
                LineBuffer.add(new Line2D.Double(pLineBuffer[CurrentLine].getP1(),TouchDownPos));
                LineBuffer.add(new Line2D.Double(TouchDownPos, pLineBuffer[CurrentLine].getP2()));
                LineBuffer.remove(pLineBuffer[CurrentLine]);
                LineBuffer.add(new Line2D.Double(pLineBuffer[ctffindx].getP1(),cutoffpnt));
                LineBuffer.add(new Line2D.Double(cutoffpnt,pLineBuffer[ctffindx].getP2()));
                LineBuffer.remove(pLineBuffer[ctffindx]);
                pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
                // Horizontal lines are made to run left to right and vertical ones top to bottom;
                // rounded coordinates decide which is which.
                for(i=0;i<pLineBuffer.length;i++){
                	if((pLineBuffer[i].getX1()>pLineBuffer[i].getX2())&&
                	   (Math.round(pLineBuffer[i].getY1()) == Math.round(pLineBuffer[i].getY2()))) 
                		pLineBuffer[i].setLine(pLineBuffer[i].getX2(),pLineBuffer[i].getY1(),pLineBuffer[i].getX1(),pLineBuffer[i].getY2());
                	if((pLineBuffer[i].getY1()>pLineBuffer[i].getY2())&&
                	   (Math.round(pLineBuffer[i].getX1()) == Math.round(pLineBuffer[i].getX2()))) 
                		pLineBuffer[i].setLine(pLineBuffer[i].getX1(),pLineBuffer[i].getY2(),pLineBuffer[i].getX2(),pLineBuffer[i].getY1());
                	}
                // Clearing fDragging means a gesture adds at most one line; CurrentLine is reset
                // because the indices changed.
                fDragging = false;
                CurrentLine = 0;
                pRectBuf = FindAllRectangles(pLineBuffer);
                }
          repaint();
      }}
  @Override
  public void mousePressed(MouseEvent evnt) {
      // Arms the edit type through IsTouchDownOnTheLine when the press lands within 50 virtual
      // units of the selected line.
      fTDWasDetected = IsTouchDownOnTheLine(evnt);
      repaint();
  }  
  @Override
  public void mouseReleased(MouseEvent evnt) {
// Runs only for move edits; split edits finish during the drag.
if((LastTDType != TD_JUNCTION) && (LastTDType != TD_NONE)){
  int i;
  Point2D.Double crspnt = new Point2D.Double();
  Line2D.Double pCrsLine1 = null;
  Line2D.Double pCrsLine2 = null;
  //Find final line crossing other line
  for(i=0;i<pLineBuffer.length;i++){
      if(i!=CurrentLine){
          if(GetLineIntersection(pLineBuffer[CurrentLine],pLineBuffer[i],crspnt))
          {if((!Double.isNaN(crspnt.getX())) && (!Double.isNaN(crspnt.getY())))
              {if(pCrsLine1==null) pCrsLine1 = pLineBuffer[i];
              else if(pCrsLine2==null) pCrsLine2 = pLineBuffer[i];
              }
          }
      }
  }
  if(pCrsLine1!=null&&pCrsLine2!=null) {
      // Snapshot of the layout before the move, with the moved line back at CLP1-CLP2, used for a
      // revert if the joint check below fails.
      Line2D.Double[] ShadowLineBuf = new Line2D.Double[pLineBuffer.length];
      int j;
      for(i=0;i<ShadowLineBuf.length;i++) {ShadowLineBuf[i] = new Line2D.Double(pLineBuffer[i].getP1(),pLineBuffer[i].getP2()); }
      ShadowLineBuf[CurrentLine].setLine(CLP1, CLP2);
      Line2D.Double secline1,secline2,secline3,secline4;
      //---------------Insert new lines
      GetLineIntersection(pLineBuffer[CurrentLine],pCrsLine1,crspnt);
      secline1 = new Line2D.Double(pCrsLine1.getP1(),crspnt);
      secline2 = new Line2D.Double(crspnt,pCrsLine1.getP2());
      GetLineIntersection(pLineBuffer[CurrentLine],pCrsLine2,crspnt);
      secline3 = new Line2D.Double(pCrsLine2.getP1(),crspnt);
      secline4 = new Line2D.Double(crspnt,pCrsLine2.getP2());
//--------------re-write line buffer        
      LineBuffer.clear();
      // Rebuilds the list without the two crossing lines, matched by hashCode, then appends their
      // four halves.
      for(i=0;i<pLineBuffer.length;i++){
          if(pLineBuffer[i].hashCode() == pCrsLine1.hashCode() || 
          pLineBuffer[i].hashCode() == pCrsLine2.hashCode()) {}
          else {LineBuffer.add(pLineBuffer[i]);}}
      LineBuffer.add(secline1);
      LineBuffer.add(secline2);
      LineBuffer.add(secline3);
      LineBuffer.add(secline4);
      pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
      
      // Joins collinear pieces that meet end to end (NaN crossing) into one line spanning their
      // far ends, unless a third line also ends at the shared point. IsLineOwnerFound removes the
      // two pieces from LineBuffer when it returns false.
      for(i=0;i<pLineBuffer.length;i++){
      for(j=i+1;j<pLineBuffer.length;j++){
          if(GetLineIntersection(pLineBuffer[i],pLineBuffer[j], crspnt))
          if(Double.isNaN(crspnt.getX()) && Double.isNaN(crspnt.getY()))
          {if(pLineBuffer[i].getP2().equals(pLineBuffer[j].getP1()) && (!IsLineOwnerFound(i,j,pLineBuffer[i].getP2())))
              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP1(),pLineBuffer[j].getP2()));
          if(pLineBuffer[i].getP1().equals(pLineBuffer[j].getP1()) && (!IsLineOwnerFound(i,j,pLineBuffer[i].getP1())))
              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP2(),pLineBuffer[j].getP2()));
          if(pLineBuffer[i].getP1().equals(pLineBuffer[j].getP2()) && (!IsLineOwnerFound(i,j,pLineBuffer[i].getP1())))
              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP2(),pLineBuffer[j].getP1()));
          if(pLineBuffer[i].getP2().equals(pLineBuffer[j].getP2()) && (!IsLineOwnerFound(i,j,pLineBuffer[i].getP2())))
              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP1(),pLineBuffer[j].getP1()));}
          }}
      pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
      // A line with neither end at a border corner must share endpoints with at least four others,
      // as when each end sits on a T joint whose bar is split into two pieces. The first line with
      // fewer restores the whole snapshot.
      for(i=0;i<pLineBuffer.length;i++){
        if((IsCornerPoint(pLineBuffer[i].getP1()) == false) && (IsCornerPoint(pLineBuffer[i].getP2()) == false)) {
        int cnt = 0;
        for(j=0;j<pLineBuffer.length;j++) if(i!=j) if(pLineBuffer[i].getP1().equals(pLineBuffer[j].getP1()) || 
        		pLineBuffer[i].getP1().equals(pLineBuffer[j].getP2()) ||
        		pLineBuffer[i].getP2().equals(pLineBuffer[j].getP1()) ||
        		pLineBuffer[i].getP2().equals(pLineBuffer[j].getP2())) cnt += 1;
        if(cnt < 4) {
        	LineBuffer.clear();
        	for(int k=0;k<ShadowLineBuf.length;k++) {LineBuffer.add(ShadowLineBuf[k]);}
        	pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
        	break;
        	}
            }}
  }else {pLineBuffer[CurrentLine].setLine(CLP1,CLP2);}
  // Cells are recomputed after every move edit, including a reverted one.
  pRectBuf = FindAllRectangles(pLineBuffer);
}
      // Resets the gesture state so the next press starts fresh.
      fDragging = false;
      LastTDType = TD_NONE;
      TouchDownType = TD_NONE;
      repaint();
  }
  /**
   * Exact coordinate match against the four border corners.
   */
  private boolean IsCornerPoint(Point2D chp) {
      int i;
      boolean retv = false;
      for(i=0; i<CORNER_POINTS.length; i++) if(chp.equals(CORNER_POINTS[i])) {retv = true; break;}
      return retv;
  }
	/**
	 * Returns true if any line other than ex1 and ex2 ends at chp. Otherwise it removes those two
	 * lines from LineBuffer and returns false, so a caller that then adds a merged line replaces
	 * the pair; pLineBuffer, which the indices refer to, is not changed.
	 */
	private boolean IsLineOwnerFound(int ex1, int ex2, Point2D chp) {
	    int i;
	    for(i=0;i<pLineBuffer.length;i++) if(i!=ex1 && i!=ex2)
	        if(pLineBuffer[i].getP1().equals(chp) || pLineBuffer[i].getP2().equals(chp)) return true;
	    LineBuffer.remove(pLineBuffer[ex1]);
	    LineBuffer.remove(pLineBuffer[ex2]);
	    return false;
	}
}
//////////////////Local Method Definition
//1. Check position of the touch down event in reference to lines
private boolean IsTouchDownOnTheLine(MouseEvent evnt){
	// Uses the same four rays as mouseMoved, but tests only the selected line, within 50 virtual
	// units.
	Point mpos = evnt.getPoint();
	Dimension pnlsize = getSize();
	int i;
	Point2D.Double crspnt = new Point2D.Double();
	double vrtx = mpos.getX()*VIRTUAL_PANEL_SIZE.getWidth()/pnlsize.getWidth();
	double vrty = mpos.getY()*VIRTUAL_PANEL_SIZE.getHeight()/pnlsize.getHeight();
	Line2D.Double trglinebuf[] = new Line2D.Double[4];
	trglinebuf[0] = new Line2D.Double(vrtx,0,vrtx,vrty);
    trglinebuf[1] = new Line2D.Double(0,vrty,vrtx,vrty);
    trglinebuf[2] = new Line2D.Double(PANEL_X_ANCHOR,vrty,vrtx,vrty);
    trglinebuf[3] = new Line2D.Double(vrtx,PANEL_Y_ANCHOR,vrtx,vrty);
	for(i=0; i<trglinebuf.length; i++) {
	if((GetLineIntersection(trglinebuf[i],pLineBuffer[CurrentLine],crspnt)) && (crspnt.distance(vrtx,vrty)<50)){
    // Left button arms a split, and right button arms a move perpendicular to the line and saves
    // its endpoints; any other button only records the touch point.
    if(evnt.getButton() == MouseEvent.BUTTON1) {LastTDType = TD_JUNCTION; TouchDownType = TD_JUNCTION;}
    else if(evnt.getButton() == MouseEvent.BUTTON3) {
        // A line whose rounded y values match moves vertically; any other line moves horizontally.
        if(Math.round(pLineBuffer[CurrentLine].getY1()) == Math.round(pLineBuffer[CurrentLine].getY2())) {
            LastTDType = TD_VERTICAL_MOVE; TouchDownType = TD_VERTICAL_MOVE;
        }else{
            LastTDType = TD_HORIZONTAL_MOVE; TouchDownType = TD_HORIZONTAL_MOVE;
        }
        CLP1.setLocation(pLineBuffer[CurrentLine].getP1());
        CLP2.setLocation(pLineBuffer[CurrentLine].getP2());
    }
    // Rounded to whole virtual units; a split edit starts its new line here.
    TouchDownPos.setLocation(Math.round(crspnt.getX()),Math.round(crspnt.getY()));
    return true;
	}
	}
	// Only TouchDownType is cleared; LastTDType keeps the armed edit so a drag that has left the
	// band still applies it.
	TouchDownType = TD_NONE;
	return false;
}

}
