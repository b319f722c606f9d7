/*
 * Edits a window layout made of axis-aligned lines on a 10000 by 10000 virtual grid, which is
 * scaled to the panel's pixel size both when drawing and when reading mouse positions. The lines
 * live in the list LineBuffer, and the array pLineBuffer is rebuilt from that list after every
 * structural change; CurrentLine indexes the array. Moving the mouse near a line selects it.
 * Pressing near the selected line with button 1 or button 3 arms a junction or a move, and
 * dragging out of the hit zone then either grows a new line toward the nearest line across or
 * slides the selected line. Releasing after a move splits the lines it crosses, merges collinear
 * leftovers and rolls everything back if an interior line would hang loose. After a committed
 * change, FindAllRectangles rebuilds the minimal rectangles that are drawn as captions.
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

/**
 * The Swing panel that holds all editor state, reads mouse input through the inner handler and
 * paints the lines, junction markers and rectangle captions.
 */
class WindowLayoutEditor extends JPanel {
  static final long serialVersionUID = 1L;
  
  /**
   * Master list of the layout's line objects; edits add and remove lines here first.
   */
  private ArrayList<Line2D.Double> LineBuffer;
  /**
   * Array snapshot of LineBuffer holding the same line objects, so in-place edits through it also
   * change the list; it must be rebuilt with toArray after any add or remove, or indexes go stale.
   */
  Line2D.Double[] pLineBuffer;
  /**
   * Index into pLineBuffer of the selected line, which is drawn highlighted and is the target of
   * hit tests and drags.
   */
  int CurrentLine;
  /**
   * Virtual position where the press met the selected line, rounded to whole units; a junction
   * drag starts from here.
   */
  Point2D.Double TouchDownPos;
 
  private static final Color JUNCT_COLOR = new Color(49, 82, 165);
  private static final Color LINE_COLOR = new Color(97, 97, 97);
  private static final Color SELECTED_LINE_COLOR = new Color(255, 99, 66);
  /**
   * Size of the virtual coordinate space; stored lines use it regardless of the panel's real pixel
   * size.
   */
  private static final Dimension VIRTUAL_PANEL_SIZE = new Dimension(10000, 10000);
  /**
   * Largest usable virtual coordinate, 9999, so the border lines lie on the last row and column of
   * the grid.
   */
  private static final double PANEL_X_ANCHOR = VIRTUAL_PANEL_SIZE.getWidth() - 1;
  private static final double PANEL_Y_ANCHOR = VIRTUAL_PANEL_SIZE.getHeight() - 1;
  private static final double PANEL_OUTSET = 0;
  /**
   * The four panel corners in virtual coordinates; with PANEL_OUTSET at 0 they coincide with the
   * border line ends, which the hanging-line check relies on.
   */
  private static final Point2D[] CORNER_POINTS = {
                                                  new Point2D.Double(0 - PANEL_OUTSET, 0 - PANEL_OUTSET),
                                                  new Point2D.Double(PANEL_X_ANCHOR + PANEL_OUTSET, 0 - PANEL_OUTSET),
                                                  new Point2D.Double(PANEL_X_ANCHOR + PANEL_OUTSET, PANEL_Y_ANCHOR + PANEL_OUTSET),
                                                  new Point2D.Double(0 - PANEL_OUTSET, PANEL_Y_ANCHOR + PANEL_OUTSET)
                                                  };
  
  /**
   * Press kinds: none, sliding a line left or right, sliding it up or down, or starting a new line
   * from a junction.
   */
  private static final int TD_NONE = 0;
  private static final int TD_HORIZONTAL_MOVE = 1;
  private static final int TD_VERTICAL_MOVE = 2;
  private static final int TD_JUNCTION = 3;
  /**
   * Kind of the most recent hit test; reset to TD_NONE whenever the pointer is off the line, and
   * used by paint for the cursor and marker.
   */
  int TouchDownType;
  /**
   * Kind of the last successful press, kept while the pointer leaves the line so the drag can go
   * on; cleared only on release.
   */
  int LastTDType;
  /**
   * Endpoints of the selected line before a move; being integer Points, they hold the endpoints
   * rounded to whole virtual units.
   */
  Point2D CLP1, CLP2;
  /**
   * Set once a drag has left the hit zone after a hit; a drag only edits lines while this is set.
   */
  private boolean fDragging = false;
  /**
   * Minimal rectangles for the captions; null until the first rectangle search, so nothing is
   * captioned before the first edit.
   */
  private Rectangle2D.Double[] pRectBuf = null;
				
  WindowLayoutEditor()
  {
    LineBuffer = new ArrayList<Line2D.Double>();
    
    MouseEventHandler handler = new MouseEventHandler();
    addMouseListener(handler);
    addMouseMotionListener(handler);
    
    // The four border lines; a layout always starts as one rectangle covering the whole virtual
    // space.
    LineBuffer.add(new Line2D.Double(0, 0, PANEL_X_ANCHOR, 0));
    LineBuffer.add(new Line2D.Double(0, 0, 0, PANEL_Y_ANCHOR));
    LineBuffer.add(new Line2D.Double(0, PANEL_Y_ANCHOR, PANEL_X_ANCHOR, PANEL_Y_ANCHOR));
    LineBuffer.add(new Line2D.Double(PANEL_X_ANCHOR, 0, PANEL_X_ANCHOR, PANEL_Y_ANCHOR));
    // The snapshot must exist before the first paint, because paintComponent iterates it.
    pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
    
    CurrentLine = 0;
    TouchDownPos = new Point2D.Double();
    TouchDownType = TD_NONE;
    // Point rather than Point2D.Double, so endpoints copied in are rounded to integers.
    CLP1 = new Point();
    CLP2 = new Point();
    
    setBackground(Color.WHITE);
  }
 
  /**
   * Draws every line in panel pixels, the selected one in the highlight colour, then marks
   * intersection points with small squares and finally the rectangle captions.
   */
  public void paintComponent(Graphics graph)
  {
    Point2D.Double intersection = new Point2D.Double();
    Point p1 = new Point();
    Point p2 = new Point();
    final BasicStroke s_thickStroke = new BasicStroke(2.0f);
    final BasicStroke s_thinStroke = new BasicStroke(1.0f);
			
    super.paintComponent(graph);
    Graphics2D g2 = (Graphics2D)graph;
					
    g2.setStroke(s_thickStroke);
    // The cursor switch further down sits inside this loop, so it runs once for each line.
    for (int i = 0; i < pLineBuffer.length; i++)
    {					
      if (i == CurrentLine)
        g2.setPaint(SELECTED_LINE_COLOR);
      else
        g2.setPaint(LINE_COLOR);
						
      TranslateCoordinatesToPanel(pLineBuffer[i].getX1(), pLineBuffer[i].getY1(), p1);
      TranslateCoordinatesToPanel(pLineBuffer[i].getX2(), pLineBuffer[i].getY2(), p2);
      g2.setStroke(s_thickStroke);
      g2.drawLine(p1.x, p1.y, p2.x, p2.y);
						
      // Print junctions
      for (int j = 0; j < pLineBuffer.length; j++)
      {
        // Skips a pair when both lines share the same rounded x as vertical lines, or the same
        // rounded y as horizontal lines, because their intersection point is undefined; the NaN
        // test below catches remaining parallel overlaps, where the determinant formula divides
        // zero by zero.
        if ((i != j) &&
        (Math.round(pLineBuffer[i].getX1()) != Math.round(pLineBuffer[i].getX2()) || (Math.round(pLineBuffer[i].getX1()) != Math.round(pLineBuffer[j].getX1()) || Math.round(pLineBuffer[i].getX1()) != Math.round(pLineBuffer[j].getX2())))&&
        (Math.round(pLineBuffer[i].getY1()) != Math.round(pLineBuffer[i].getY2()) || (Math.round(pLineBuffer[i].getY1()) != Math.round(pLineBuffer[j].getY1()) || Math.round(pLineBuffer[i].getY1()) != Math.round(pLineBuffer[j].getY2()))))
        if (GetLineIntersection(pLineBuffer[i], pLineBuffer[j], intersection))							
        if (!Double.isNaN(intersection.getX()) && !Double.isNaN(intersection.getY()))
        {
          g2.setStroke(s_thinStroke);
          g2.setPaint(JUNCT_COLOR);
          TranslateCoordinatesToPanel(intersection.getX(), intersection.getY(), p1);
          g2.fillRect(p1.x - 2, p1.y - 2, 4, 4);		
        }
      }	
								
      g2.setStroke(s_thinStroke);
      g2.setPaint(JUNCT_COLOR);
      TranslateCoordinatesToPanel(TouchDownPos.getX(), TouchDownPos.getY(), p1);
      // For a junction press, the square at TouchDownPos is drawn and the case falls through to
      // the default cursor; the move cases set the resize cursors.
      switch(TouchDownType)
      {
        case TD_HORIZONTAL_MOVE:
          setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
          break;
        case TD_VERTICAL_MOVE:
          setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
          break;
        case TD_JUNCTION:
          g2.fillRect(p1.x - 2, p1.y - 2, 4, 4);
        default:
          setCursor(Cursor.getDefaultCursor());
          break;
      }
    }
							
    // Print out rectangle dimensions
    if (pRectBuf != null)
    {
      g2.setFont(new Font("SansSerif", Font.BOLD, 10));					
      g2.setPaint(new Color(99, 115, 181));
      for (int i = 0; i < pRectBuf.length; i++)
      {
        Point pt = new Point();
								
        TranslateCoordinatesToPanel(pRectBuf[i].getX(), pRectBuf[i].getY(), pt);
        // Virtual units are shown divided by ten and truncated, so a rectangle at x 5000 with
        // width 4999 is captioned "X: 500" and "499 x ...".
        g2.drawString("X: " + (int)(pRectBuf[i].getX() / 10.0) + " Y: " + (int)(pRectBuf[i].getY() / 10.0), pt.x + 5, pt.y + 15);
        TranslateCoordinatesToPanel(pRectBuf[i].getCenterX(), pRectBuf[i].getCenterY(), pt);
        g2.drawString((int)(pRectBuf[i].getWidth() / 10.0) + " x " + (int)(pRectBuf[i].getHeight() / 10.0), pt.x - 25, pt.y - 5);				
      }
    }
  }
 
  /**
   * Converts panel pixels to virtual units; on a 500 pixel wide panel, pixel 250 gives
   * 250*10000/500 = 5000, and Point.setLocation rounds the results to the nearest integer.
   */
  private void TranslateCoordinatesToVirtual(double X, double Y, Point pt)
  {	
    Dimension dim = getSize();
    pt.setLocation((X * VIRTUAL_PANEL_SIZE.getWidth()) / dim.getWidth(), (Y * VIRTUAL_PANEL_SIZE.getHeight()) / dim.getHeight());
  }
			
  /**
   * Converts virtual units to panel pixels; on a 500 pixel wide panel, virtual 9999 gives 499.95,
   * which Point rounds to 500.
   */
  private void TranslateCoordinatesToPanel(double X, double Y, Point pt)
  {
    Dimension dim = getSize();
    pt.setLocation((dim.getWidth() * X) / VIRTUAL_PANEL_SIZE.getWidth(), (dim.getHeight() * Y) / VIRTUAL_PANEL_SIZE.getHeight());
  }
  
  /**
   * Returns false when the segments do not touch; otherwise it writes the crossing point of the
   * two infinite lines into intersection and returns true, leaving non-finite coordinates when the
   * lines are parallel, as with collinear overlapping segments.
   */
  static boolean GetLineIntersection(Line2D.Double line1, Line2D.Double line2, Point2D.Double intersection)
  {
    if (!line1.intersectsLine(line2))
      return false;
							
    double Xa1 = line1.getX1();
    double Ya1 = line1.getY1();
    double Xa2 = line1.getX2();
    double Ya2 = line1.getY2();
    double Xb1 = line2.getX1();
    double Yb1 = line2.getY1();
    double Xb2 = line2.getX2();
    double Yb2 = line2.getY2();
					
    // Determinant form of the line crossing: for (0,0)-(10,0) and (5,-5)-(5,5) the inner
    // determinants are 0 and 50 and the denominator is 100, so x = 500/100 = 5 and y = 0/100 = 0.
    intersection.setLocation(
    det(det(Xa1, Ya1, Xa2, Ya2), Xa1 - Xa2, det(Xb1, Yb1, Xb2, Yb2), Xb1 - Xb2) /
      det(Xa1 - Xa2, Ya1 - Ya2, Xb1 - Xb2, Yb1 - Yb2),
    det(det(Xa1, Ya1, Xa2, Ya2), Ya1 - Ya2, det(Xb1, Yb1, Xb2, Yb2), Yb1 - Yb2) /
      det(Xa1 - Xa2, Ya1 - Ya2, Xb1 - Xb2, Yb1 - Yb2));
    return true;
  }
  
  /**
   * 2x2 determinant of the rows (a, b) and (c, d).
   */
  static double det(double a, double b, double c, double d)
  {
    return a * d - b * c;
  }
  
  /**
   * Treats every distinct line endpoint as a possible corner and returns the smallest rectangles
   * whose four corners are all endpoints; the search over point quadruples grows with the fourth
   * power of the point count.
   */
  public static Rectangle2D.Double[] FindAllRectangles(Line2D.Double[] pLines)
  {
    // Finding all rectangles formed by the given set of lines
    ArrayList<Point2D> stackPoints = new ArrayList<Point2D>();
    // Collects each endpoint once; matching uses exact double equality, so endpoints that differ
    // by a fraction count as different corners.
    for (int i = 0; i < pLines.length; i++)
    {						
      Point2D[] pExistingPoints = stackPoints.toArray(new Point2D[stackPoints.size()]);
      boolean bP1Found = false;
      boolean bP2Found = false;
      for (int j = 0; j < pExistingPoints.length; j++)		
      {
        if (pLines[i].getP1().equals(pExistingPoints[j]))
          bP1Found = true;
        if (pLines[i].getP2().equals(pExistingPoints[j]))
          bP2Found = true;		
      }
      if (!bP1Found)
        stackPoints.add(pLines[i].getP1());
      if (!bP2Found)
        stackPoints.add(pLines[i].getP2());
    }
    Point2D[] pBasePoints = stackPoints.toArray(new Point2D[stackPoints.size()]);
					
    ArrayList<Rectangle2D.Double> stackRects = new ArrayList<Rectangle2D.Double>();
    for (int i = 0; i < pBasePoints.length; i++)
    {
      for (int j = 0; j < pBasePoints.length; j++)			
        for (int k = 0; k < pBasePoints.length; k++)				
          for (int m = 0; m < pBasePoints.length; m++)					
          {																	
            // The four corners must be distinct points.
            if (i == j || i == k || i == m || j == k || k == m || j == m)
              continue;								
							
            // i is the top-left corner, j lies on the same row to its right, k lies in the same
            // column below it, and m must sit at (j.x, k.y) to close the box; each top-left corner
            // and right neighbour therefore gives at most one rectangle.
            if (pBasePoints[j].getX() > pBasePoints[i].getX() && pBasePoints[k].getY() > pBasePoints[i].getY())
              if (pBasePoints[j].getY() == pBasePoints[i].getY() && pBasePoints[k].getX() == pBasePoints[i].getX())
                if (pBasePoints[m].getX() == pBasePoints[j].getX() && pBasePoints[m].getY() == pBasePoints[k].getY())
                  stackRects.add(new Rectangle2D.Double(							
                  pBasePoints[i].getX(),
                  pBasePoints[i].getY(),
                  pBasePoints[j].getX() - pBasePoints[i].getX(),
                  pBasePoints[k].getY() - pBasePoints[i].getY()));
          }
    }
    Rectangle2D.Double[] pFoundRects = stackRects.toArray(new Rectangle2D.Double[stackRects.size()]);
					
    stackRects.clear();	
    // Example: the four border corners plus a split at x 5000 give the whole area and two halves;
    // the whole area contains both halves, so only the halves remain.
    for (int i = 0; i < pFoundRects.length; i++)
    {
      boolean bRectFound = false;
      for (int j = 0; j < pFoundRects.length; j++)					
        if (i != j)
          if (pFoundRects[i].contains(pFoundRects[j]))
          {
            bRectFound = true;
            break;
          }

      if (!bRectFound)
        stackRects.add(pFoundRects[i]);
    }
    // Keep only the rectangles that contain no other rectangle
    return stackRects.toArray(new Rectangle2D.Double[stackRects.size()]);
  }
  
  /**
   * Hit test against the selected line: casts four rays from the pointer to the panel edges,
   * records the press kind and the hit point on success, and always clears TouchDownType on
   * failure.
   */
  private boolean IsTouchDownOnTheLine(MouseEvent e)
  {
    Point pt = e.getPoint();
    Dimension dim = getSize();					
    Point2D.Double intersection = new Point2D.Double();
    // Pointer converted to unrounded virtual units; the 50 unit tolerance below is 2.5 pixels on a
    // 500 pixel wide panel.
    double X = (pt.getX() * VIRTUAL_PANEL_SIZE.getWidth()) / dim.getWidth();
    double Y = (pt.getY() * VIRTUAL_PANEL_SIZE.getHeight()) / dim.getHeight();
    Line2D.Double[] pLineBuf = new Line2D.Double[4];							
    // Rays go up, left, right and down from the pointer, so whichever side the line lies on, one
    // ray crosses it perpendicular.
    pLineBuf[0] = new Line2D.Double(X, 0, X, Y);
    pLineBuf[1] = new Line2D.Double(0, Y, X, Y);
    pLineBuf[2] = new Line2D.Double(PANEL_X_ANCHOR, Y, X, Y);
    pLineBuf[3] = new Line2D.Double(X, PANEL_Y_ANCHOR, X, Y);
						
    for (int i = 0; i < pLineBuf.length; i++)
      if (GetLineIntersection(pLineBuf[i], pLineBuffer[CurrentLine], intersection))
        if (intersection.distance(X, Y) < 50.0)
        {
          if (e.getButton() == MouseEvent.BUTTON1)
            LastTDType = TouchDownType = TD_JUNCTION;
          else
          if (e.getButton() == MouseEvent.BUTTON3)
            {
              // A horizontal line, judged by equal rounded y values, can only slide vertically;
              // any other line slides horizontally.
              if (Math.round(pLineBuffer[CurrentLine].getY1()) == Math.round(pLineBuffer[CurrentLine].getY2()))
                LastTDType = TouchDownType = TD_VERTICAL_MOVE;
              else 
                LastTDType = TouchDownType = TD_HORIZONTAL_MOVE;
										
              // Saves the pre-move endpoints so mouseReleased can restore or roll back the line.
              CLP1.setLocation(pLineBuffer[CurrentLine].getP1());
              CLP2.setLocation(pLineBuffer[CurrentLine].getP2());
            }

            // Reached for any button, so the hit point is recorded even when the press kind is
            // left unchanged.
            TouchDownPos.setLocation(Math.round(intersection.getX()), Math.round(intersection.getY()));
            return true;
        }

      TouchDownType = TD_NONE;
      return false;
    }
					
    private class MouseEventHandler extends MouseAdapter implements MouseMotionListener
    {
      /**
       * Whether the previous press or drag event was inside the hit zone; mouseDragged uses the
       * change from true to false to start dragging.
       */
      boolean fTDWasDetected;

      /**
       * Selects the first other line within 40 virtual units along one of the four axis rays; the
       * selected line is skipped, so selection only moves to a different line.
       */
      public void mouseMoved(MouseEvent e)
      {
        Point pt = e.getPoint();
        Dimension dim = getSize();						
        Point2D.Double intersection = new Point2D.Double();
        double X = (pt.getX() * VIRTUAL_PANEL_SIZE.getWidth()) / dim.getWidth();
        double Y = (pt.getY() * VIRTUAL_PANEL_SIZE.getHeight()) / dim.getHeight();
								
        for (int i = 0; i < pLineBuffer.length; i++)
        {
          if (i == CurrentLine)
            continue;

          // Because || stops at the first ray that hits, intersection holds that ray's crossing
          // point for the distance test.
          if (GetLineIntersection(new Line2D.Double(X, 0, X, Y), pLineBuffer[i], intersection) ||
          GetLineIntersection(new Line2D.Double(0, Y, X, Y), pLineBuffer[i], intersection) ||
          GetLineIntersection(new Line2D.Double(PANEL_X_ANCHOR, Y, X, Y), pLineBuffer[i], intersection) ||
          GetLineIntersection(new Line2D.Double(X, PANEL_Y_ANCHOR, X, Y), pLineBuffer[i], intersection))
            if (intersection.distance(X, Y) < 40.0)
            {
              CurrentLine = i;
              WindowLayoutEditor.this.repaint();
              break;
            }
        }
      }

      /**
       * Edits happen only after the pointer has left the hit zone it was pressed in; a move drag
       * slides the line on every event, while a junction drag is committed once and then ends.
       */
      public void mouseDragged(MouseEvent e)
      {
        boolean fHitTest = IsTouchDownOnTheLine(e);
        if (!fHitTest && fTDWasDetected)
          fDragging = true;
        fTDWasDetected = fHitTest;
						
            // LastTDType rather than TouchDownType, because the hit test above has just reset
            // TouchDownType to none once the pointer is off the line.
            if (fDragging && LastTDType != TD_NONE)																	// User is currently dragging cursor
            {					
              Point pt = new Point();
              TranslateCoordinatesToVirtual(e.getPoint().getX(), e.getPoint().getY(), pt);
							
              if (LastTDType != TD_JUNCTION)
              { 
                // getP1 and getP2 return fresh points, so setLine below is what actually changes
                // the stored line.
                Point2D tmp_p1 = pLineBuffer[CurrentLine].getP1();
                Point2D tmp_p2 = pLineBuffer[CurrentLine].getP2();
								
                if (LastTDType == TD_HORIZONTAL_MOVE)																	// Move horizontally only
                {																					
                  tmp_p1.setLocation(pt.getX(), tmp_p1.getY());
                  tmp_p2.setLocation(pt.getX(), tmp_p2.getY());
                }
                else																									// Move vertically only																										
                {										
                  tmp_p1.setLocation(tmp_p1.getX(), pt.getY());
                  tmp_p2.setLocation(tmp_p2.getX(), pt.getY());
                }
								
                pLineBuffer[CurrentLine].setLine(tmp_p1, tmp_p2);
              }
              else																			// Juncture move
              {
                Line2D.Double cursor_line;
                // Side of the line the pointer is on, with its sign flipped for vertical lines
                // drawn bottom to top and horizontal lines drawn left to right, so the choice does
                // not depend on endpoint order; a negative value sends the new line toward x 0 or
                // y 0, otherwise toward the far edge.
                int nCCW = pLineBuffer[CurrentLine].relativeCCW(pt);

                if (Math.round(pLineBuffer[CurrentLine].getX1()) == Math.round(pLineBuffer[CurrentLine].getX2()))
                {
                  if (pLineBuffer[CurrentLine].getY2() < pLineBuffer[CurrentLine].getY1())
                    nCCW *= -1;

                  if (nCCW < 0)
                    cursor_line = new Line2D.Double(TouchDownPos, new Point2D.Double(0, TouchDownPos.getY()));
                  else
                    cursor_line = new Line2D.Double(TouchDownPos, new Point2D.Double(PANEL_X_ANCHOR, TouchDownPos.getY()));
                }
                else
                {
                  if (pLineBuffer[CurrentLine].getX2() > pLineBuffer[CurrentLine].getX1())
                    nCCW *= -1;

                  if (nCCW < 0)
                    cursor_line = new Line2D.Double(TouchDownPos, new Point2D.Double(TouchDownPos.getX(), 0));
                  else
                    cursor_line = new Line2D.Double(TouchDownPos, new Point2D.Double(TouchDownPos.getX(), PANEL_Y_ANCHOR));
                }

                // Finds the other line that the ray from the junction meets nearest to
                // TouchDownPos; if none is met, the drag is cancelled without changes.
                double dist = Double.MAX_VALUE;
                Point2D.Double intersection = new Point2D.Double();
                Point2D.Double closest_point = new Point2D.Double();
                int nClosestLine = 0;
								
                for (int i = 0; i < pLineBuffer.length; i++)
                {
                  if (i == CurrentLine)
                    continue;
										
                  if (GetLineIntersection(pLineBuffer[i], cursor_line, intersection))
                  {
                    double itrsc_dist = intersection.distance(TouchDownPos);
                    if (itrsc_dist < dist)
                    {
                      dist = itrsc_dist;
                      closest_point.setLocation(intersection);
                      nClosestLine = i;
                    }
                  }
                }
								
                if (dist == Double.MAX_VALUE) { fDragging = false; WindowLayoutEditor.this.repaint(); return; }
                // Shortens the ray so the new line ends on the nearest line it hits.
                cursor_line.setLine(TouchDownPos, closest_point);
                LineBuffer.add(cursor_line);
                // Splits the selected line at the junction; pLineBuffer is still the old snapshot
                // here, so CurrentLine and nClosestLine still point at the original lines until
                // the rebuild below.
                LineBuffer.add(new Line2D.Double(pLineBuffer[CurrentLine].getP1(), TouchDownPos));
                LineBuffer.add(new Line2D.Double(TouchDownPos, pLineBuffer[CurrentLine].getP2()));
                LineBuffer.remove(pLineBuffer[CurrentLine]);
                // Splits the hit line at the new line's far end, so every line ends at a junction
                // for the rectangle search.
                LineBuffer.add(new Line2D.Double(pLineBuffer[nClosestLine].getP1(), closest_point));
                LineBuffer.add(new Line2D.Double(closest_point, pLineBuffer[nClosestLine].getP2()));
                LineBuffer.remove(pLineBuffer[nClosestLine]);
                // Rebuilding the snapshot invalidates old indexes, which is why CurrentLine is
                // reset to 0 below.
                pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
								
                // Normalize endpoints so that horizontal lines run left to right and vertical lines top to bottom
                for (int i = 0; i < pLineBuffer.length; i++)
                {						
                  if (pLineBuffer[i].getX1() > pLineBuffer[i].getX2())
                    if (Math.round(pLineBuffer[i].getY1()) == Math.round(pLineBuffer[i].getY2()))
                      pLineBuffer[i].setLine(pLineBuffer[i].getX2(), pLineBuffer[i].getY1(), pLineBuffer[i].getX1(), pLineBuffer[i].getY2());
                  if (pLineBuffer[i].getY1() > pLineBuffer[i].getY2())
                    if (Math.round(pLineBuffer[i].getX1()) == Math.round(pLineBuffer[i].getX2()))
                      pLineBuffer[i].setLine(pLineBuffer[i].getX1(), pLineBuffer[i].getY2(), pLineBuffer[i].getX2(), pLineBuffer[i].getY1());
                }
                // Clearing fDragging ends this junction drag, so a single drag adds at most one
                // line.
                fDragging = false;
                CurrentLine = 0;
                // Rectangles are recomputed from the normalised lines because corner matching
                // needs exact endpoint equality.
                pRectBuf = FindAllRectangles(pLineBuffer);
              }
              WindowLayoutEditor.this.repaint();
            }
          }
					
          /**
           * Records whether the press landed on the selected line, so a later drag can detect
           * leaving the hit zone.
           */
          public void mousePressed(MouseEvent e)
          {
            fTDWasDetected = IsTouchDownOnTheLine(e);
            WindowLayoutEditor.this.repaint();
          }
							
          /**
           * Commits or undoes a move drag, rebuilds the captions, then clears all press and drag
           * state; junction presses and misses only reset the state.
           */
          public void mouseReleased(MouseEvent e)
          {
            Point2D.Double intersection = new Point2D.Double();
						
            // Find all intersections with given line
            if (LastTDType != TD_JUNCTION && LastTDType != TD_NONE)
            {
              Line2D.Double cross_line1 = null;
              Line2D.Double cross_line2 = null;
								
              // Keeps the first two lines the moved line meets at a single point; further
              // crossings are ignored.
              for (int i = 0 ; i < pLineBuffer.length; i++)
              {
                if (i == CurrentLine)
                  continue;
									
                if (GetLineIntersection(pLineBuffer[CurrentLine], pLineBuffer[i], intersection))										
                if (!Double.isNaN(intersection.getX()) && !Double.isNaN(intersection.getY()))
                  if (cross_line1 == null)
                    cross_line1 = pLineBuffer[i];
                  else if (cross_line2 == null)
                    cross_line2 = pLineBuffer[i];
              }

              // With fewer than two crossings the move is undone by restoring the saved endpoints.
              if (cross_line1 != null && cross_line2 != null)
              {
                should_continue:
                {
                  // Fresh copies of every line, with the moved line back at its old place, used
                  // for a full rollback.
                  Line2D.Double[] pOldPositions = new Line2D.Double[pLineBuffer.length];
                  for (int i = 0; i < pOldPositions.length; i++)
                    pOldPositions[i] = new Line2D.Double(pLineBuffer[i].getP1(), pLineBuffer[i].getP2());

                  pOldPositions[CurrentLine].setLine(CLP1, CLP2);
									
                  GetLineIntersection(pLineBuffer[CurrentLine], cross_line1, intersection);
                  Line2D.Double cross_line1_l1 = new Line2D.Double(cross_line1.getP1(), intersection);
                  Line2D.Double cross_line1_l2 = new Line2D.Double(intersection, cross_line1.getP2());
									
                  GetLineIntersection(pLineBuffer[CurrentLine], cross_line2, intersection);
                  Line2D.Double cross_line2_l1 = new Line2D.Double(cross_line2.getP1(), intersection);
                  Line2D.Double cross_line2_l2 = new Line2D.Double(intersection, cross_line2.getP2());
									
                  // Rebuilds the list without the two crossing lines, matched by hashCode, then
                  // adds their halves split at the new crossing points.
                  LineBuffer.clear();									
                  for (int i = 0; i < pLineBuffer.length; i++)
                    if (pLineBuffer[i].hashCode() != cross_line1.hashCode() && pLineBuffer[i].hashCode() != cross_line2.hashCode())
                      LineBuffer.add(pLineBuffer[i]);
									
                  LineBuffer.add(cross_line1_l1);
                  LineBuffer.add(cross_line1_l2);
                  LineBuffer.add(cross_line2_l1);
                  LineBuffer.add(cross_line2_l2);
                  pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);									

                  // Additional lines may appear if several line's ends meet
                  for (int i = 0; i < pLineBuffer.length; i++)
                    for (int j = i + 1; j < pLineBuffer.length; j++)
                      if (GetLineIntersection(pLineBuffer[i], pLineBuffer[j], intersection))
                        if (Double.isNaN(intersection.getX()) && Double.isNaN(intersection.getY()))
                        {
                          if (pLineBuffer[i].getP2().equals(pLineBuffer[j].getP1()))
                            if (!IsLineOwnerFound(i, j, pLineBuffer[i].getP2()))
                              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP1(), pLineBuffer[j].getP2()));
														
                          if (pLineBuffer[i].getP1().equals(pLineBuffer[j].getP1()))
                            if (!IsLineOwnerFound(i, j, pLineBuffer[i].getP1()))
                              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP2(), pLineBuffer[j].getP2()));
														
                          if (pLineBuffer[i].getP1().equals(pLineBuffer[j].getP2()))
                            if (!IsLineOwnerFound(i, j, pLineBuffer[i].getP1()))
                              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP2(), pLineBuffer[j].getP1()));
														
                          if (pLineBuffer[i].getP2().equals(pLineBuffer[j].getP2()))
                            if (!IsLineOwnerFound(i, j, pLineBuffer[i].getP2()))
                              LineBuffer.add(new Line2D.Double(pLineBuffer[i].getP1(), pLineBuffer[j].getP1()));
                        }
									
                  pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);

                  // Check if any line is still hanged
                  for (int i = 0; i < pLineBuffer.length; i++)
                    if (!IsCornerPoint(pLineBuffer[i].getP1()) && !IsCornerPoint(pLineBuffer[i].getP2()))
                    {
                      int nHangCount = 0;
                      for (int j = 0; j < pLineBuffer.length; j++)
                        if (i != j)
                          if (pLineBuffer[i].getP1().equals(pLineBuffer[j].getP1()) ||
                          pLineBuffer[i].getP1().equals(pLineBuffer[j].getP2()) ||
                          pLineBuffer[i].getP2().equals(pLineBuffer[j].getP1()) ||
                          pLineBuffer[i].getP2().equals(pLineBuffer[j].getP2()))
                            nHangCount++;
												
                      // An interior line needs at least four other lines sharing its endpoints,
                      // for example two at each end; with fewer, the whole layout reverts to the
                      // copies taken before the move.
                      if (nHangCount < 4)
                      {
                        LineBuffer.clear();
                        for (int j = 0; j < pOldPositions.length; j++)
                          LineBuffer.add(pOldPositions[j]);
                        pLineBuffer = LineBuffer.toArray(new Line2D.Double[LineBuffer.size()]);
                        // Leaves the labelled block so no further lines are checked after the
                        // rollback.
                        break should_continue;
                      }
                    }
                }
              }
              else
                pLineBuffer[CurrentLine].setLine(CLP1, CLP2);
            												
              // Make rectangle caption set
              pRectBuf = FindAllRectangles(pLineBuffer);
            }
            fDragging = false;
            LastTDType = TD_NONE;
            TouchDownType = TD_NONE;
            WindowLayoutEditor.this.repaint();
          }
					
          /**
           * Exact comparison with the four corners, so a point even a fraction away does not
           * count.
           */
          private boolean IsCornerPoint(Point2D P)
          {
            boolean fResult = false;
            for (int i = 0; i < CORNER_POINTS.length; i++)
              if (P.equals(CORNER_POINTS[i]))
              {
                fResult = true;
                break;
              }
						
            return fResult;
          }
					
          /**
           * Returns true when a line other than the two given ones ends at P. When none does, it
           * removes both given lines from LineBuffer as a side effect, so the caller only adds the
           * merged line.
           */
          private boolean IsLineOwnerFound(int nCurrentLine, int nParticipant, Point2D P)
          {
            for (int i =0 ; i < pLineBuffer.length; i++)
              if (i != nCurrentLine && i != nParticipant)
                if (pLineBuffer[i].getP1().equals(P) || pLineBuffer[i].getP2().equals(P))
                  return true;
									
            // Removal finds the line objects themselves, because the snapshot shares its objects
            // with the list.
            LineBuffer.remove(pLineBuffer[nCurrentLine]);
            LineBuffer.remove(pLineBuffer[nParticipant]);
            return false;
          }
        }
      }
