/*
 * Draws a set of numbered, overlapping rectangles that stand for windows on a virtual screen, and
 * lets the user select, move and resize them with the mouse and keys. Geometry is kept in panel
 * pixels as doubles and converted to virtual-screen units through the ratios drX and drY: the
 * public getters multiply by them and the setters divide by them. The host forwards its mouse and
 * key events to the V*Event methods. A mouse move records which edge of the current window the
 * pointer is on in VResizeType, a press hit-tests and arms dragging, drags and keys then move or
 * resize according to that type, and a release resets it. The smallest priority value is hit first
 * and painted last, so it sits on top.
 */
package com.renberen.vscreen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Window numbers passed to the methods are 1-based, and each per-window array is indexed by the
 * number minus one.
 */
public class VirtualWindowPanel extends JPanel
{
    static final long serialVersionUID = 1L;
    
    /**
     * Edge codes returned by VPointOnEdge and held in VResizeType; NO_EDGE means the window is
     * moved rather than resized.
     */
    public static final int NO_EDGE = 0;
    public static final int LEFT_EDGE = 1;
    public static final int RIGHT_EDGE = 2;
    public static final int TOP_EDGE = 3;
    public static final int BOTTOM_EDGE = 4;
    public static final int NE_CORNER = 5;
    public static final int SE_CORNER = 6;
    public static final int NW_CORNER = 7;
    public static final int SW_CORNER = 8;
    
    /**
     * Edge codes that VMouseMovedEvent may accept. A code not listed here is treated as NO_EDGE,
     * so the hover search goes on further inward. By default every code is listed.
     */
    private int[] DragPermissions = 
        { NO_EDGE, LEFT_EDGE, RIGHT_EDGE, TOP_EDGE, BOTTOM_EDGE, NE_CORNER, SE_CORNER, NW_CORNER, SW_CORNER };
    
    /**
     * Label placement codes, stored per window in VJst and read by WindowRenderer.
     */
    public static final int JST_TOP_LEFT = 0;
    public static final int JST_TOP_CENTER = 1;
    public static final int JST_TOP_RIGHT = 2;
    public static final int JST_BOTTOM_LEFT = 3;
    public static final int JST_BOTTOM_CENTER = 4;
    public static final int JST_BOTTOM_RIGHT = 5;
    
    /**
     * Colour selectors for VSetColorSettings. SEL_WIN, ENB_WIN and BCKG apply to the whole panel;
     * the other three apply to one window.
     */
    public static final int CLS_BORDER = 0;
    public static final int CLS_LABEL = 1;
    public static final int CLS_FONT = 2;
    public static final int CLS_SEL_WIN = 3;
    public static final int CLS_ENB_WIN = 4;
    public static final int CLS_BCKG = 5;
    
    private Color BgColor;
    /**
     * Fill colour of the current window; VEnColor fills every other enabled window.
     */
    private Color VSelColor;
    protected Color VEnColor;
    
    /**
     * Window count fixed at construction; it sizes every per-window array.
     */
    protected int VTotalNumber;
    private int CurrentWindow;
    /**
     * Window rectangles in panel pixels, not virtual units. They are doubles so that fractional
     * pixels survive the division by drX and drY.
     */
    protected double VPosX[];
    protected double VPosY[];
    protected double VSizeX[];
    protected double VSizeY[];
    /**
     * The current window's panel-pixel geometry, saved when FullScreenControl locks and written
     * back when it unlocks.
     */
    private double VfsPosX;
    private double VfsPosY;
    private double VfsSizeX;
    private double VfsSizeY;
    /**
     * While set, mouse presses, drags, hover detection and VSelectCurrentWindow leave the windows
     * alone.
     */
    private boolean fScreenLock;
    /**
     * True after a drag step that resized the window, false after one that only moved it.
     */
    private boolean fVResized;
    
    /**
     * Border thickness in virtual units; WindowRenderer divides it by drX and drY to get pixels.
     */
    private double VBorderWidth[];
    
    /**
     * Stacking value per window: smaller values sit on top. The hit test only lets values from 1
     * to VTotalNumber win.
     */
    private int VPriority[];
    protected boolean VWindowEnabled[];
    
    private boolean VLabelEnabled[];
    private Color VLabelColor[];
    private Color VLabelFontColor[];
    
    private int VJst[];
    private String VLabelText[];
    
    private boolean VBorderEnabled[];
    private Color VBorderColor[];
    
    /**
     * Whether each window shows its number, priority, position and size.
     */
    private boolean VWInfoEnabled;
    
    /**
     * Offset in panel pixels from the hit window's top-left corner to the pointer, set by
     * VPointOutcode. A plain drag uses it so the window does not jump to the pointer.
     */
    private int XPDif;
    private int YPDif;
    /**
     * Set by a press on a window and cleared by release; drags do nothing without it.
     */
    private boolean fDragAllowed;
    /**
     * Asks the first drag after a press to record VWRatio before anything changes.
     */
    private boolean fCaptureRatio;
    /**
     * Width over height in virtual units, captured at grab time and used by aspect-locked corner
     * drags.
     */
    private double VWRatio;
    /**
     * Edge code found by the last mouse move; it makes drags and keys resize instead of move.
     */
    private int VResizeType;
    /**
     * Virtual screen resolution. It stays 0 until VSetAspectRatio is called, which leaves the
     * constraint checks with a zero-sized screen.
     */
    private int ScreenResX;
    private int ScreenResY;
    /**
     * Virtual units per panel pixel. For example, 1920 over a 480-pixel-wide panel gives 4.0.
     */
    private double drX;
    private double drY;
    /**
     * When false, paintComponent only clears the background.
     */
    private boolean fDoRender;
    
    /**
     * Starts with a 1:1 ratio and a cascade of 30x20 windows, each 20 pixels right of and 15 below
     * the one before it: window 1 at 15,0, window 2 at 35,15. Priority equals the window number,
     * so window 1 is on top. Labels and borders start disabled.
     */
    public VirtualWindowPanel(int WindowsTotal)
    {
        VWRatio = 1.0;
        drX = 1.0;
        drY = 1.0;
        fDoRender = true;
        
        BgColor = Color.WHITE;
        setBackground(BgColor);
        
        VSelColor = new Color(253, 182, 12);
        VEnColor = new Color(153, 204, 255);
        
        VPosX = new double[WindowsTotal];
        VPosY = new double[WindowsTotal];
        VSizeX = new double[WindowsTotal];
        VSizeY = new double[WindowsTotal];
        
        VBorderWidth = new double[WindowsTotal];
        
        VPriority = new int[WindowsTotal];
        VWindowEnabled = new boolean[WindowsTotal];
        
        VBorderEnabled = new boolean[WindowsTotal];
        VBorderColor = new Color[WindowsTotal];
        
        VLabelEnabled = new boolean[WindowsTotal];
        VLabelColor = new Color[WindowsTotal];
        VLabelFontColor = new Color[WindowsTotal];
        VJst = new int[WindowsTotal];
        VLabelText = new String[WindowsTotal];
        
        VWInfoEnabled = true;
        fScreenLock = false;
        
        VTotalNumber = WindowsTotal;
        CurrentWindow = 1;
        for (int i = 0; i < VTotalNumber; i++)
        {
            VSizeX[i] = 30;
            VSizeY[i] = 20;
            VPosX[i] = i * 20 + 15;
            VPosY[i] = i * 15;
            VPriority[i] = i + 1;
            VWindowEnabled[i] = true;
            
            VLabelEnabled[i] = false;
            VBorderEnabled[i] = false;
            VBorderWidth[i] = 0;
            VLabelColor[i] = Color.WHITE;
            VBorderColor[i] = Color.WHITE;
            VLabelFontColor[i] = Color.WHITE;
            VLabelText[i] = new String(" ");
            VJst[i] = JST_BOTTOM_CENTER;
        }
        VResizeType = NO_EDGE;
        fDragAllowed = false;
        
        // Lets the panel hold keyboard focus, which VMouseMovedEvent requests.
        setFocusable(true);
    }
    
    /**
     * Paints one window at its panel-pixel position: a black outline, then either a border band or
     * a white ring, then the fill, then the optional label and info text. Each later fill paints
     * over the earlier ones, so the order of steps sets what stays visible. Disabled windows are
     * skipped before the range check.
     */
    protected void WindowRenderer(int WindowNumber, Graphics2D gt)
    {
        BasicStroke bs_w2 = new BasicStroke(2);
        if (VWindowEnabled[WindowNumber - 1] == false)
        {
            return;
        }
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            double rxd = VPosX[WindowNumber - 1];
            double ryd = VPosY[WindowNumber - 1];
            double rwd = VSizeX[WindowNumber - 1];
            double rhd = VSizeY[WindowNumber - 1];
            int rx = (int) rxd;
            int ry = (int) ryd;
            int rw = (int) rwd;
            int rh = (int) rhd;
            Rectangle2D rtg1 = new Rectangle2D.Double(rx, ry, rw, rh);
            // Insets of 1, 2 and 3 pixels inside the 2-pixel outline stroke.
            Rectangle2D rtg_fill = new Rectangle2D.Double(rx + 2, ry + 2, rw - 4, rh - 4);
            Rectangle2D rtg_fill_rdc = new Rectangle2D.Double(rx + 1, ry + 1, rw - 2, rh - 2);
            Rectangle2D rtg2 = new Rectangle2D.Double(rx + 3, ry + 3, rw - 6, rh - 6);
            
            // Border thickness in pixels, plus 2 for the outline. For example, width 10 with drX 4
            // gives 2.5, truncated to 2, plus 2, so the inset is 4 pixels.
            int brw = ((int) (VBorderWidth[WindowNumber - 1] / drX)) + 2;
            int brh = ((int) (VBorderWidth[WindowNumber - 1] / drY)) + 2;
            
            Rectangle2D rtg_brd = new Rectangle2D.Double(rx + brw, ry + brh, 
                    rw - (brw * 2), rh - (brh * 2));
            
            gt.setStroke(bs_w2);
            gt.setPaint(Color.BLACK);
            gt.draw(rtg1);
            
            Rectangle2D oprt = null;
            // With a border, the area just inside the outline is filled in the border colour and
            // the fill rectangle shrinks to leave that band showing. Without a border, a white
            // ring is drawn 2 pixels in and the fill starts 3 pixels in.
            if (VBorderEnabled[WindowNumber - 1] == true)
            {
                oprt = rtg_brd;
                gt.setPaint(VBorderColor[WindowNumber - 1]);
                gt.fill(rtg_fill_rdc);
                
                gt.setPaint(Color.BLACK);
                gt.draw(oprt);
            }
            else
            {
                oprt = rtg2;
                gt.setPaint(Color.WHITE);
                gt.draw(rtg_fill);
                
                gt.setPaint(Color.BLACK);
                gt.draw(oprt);
            }
            
            // The current window is filled in the selection colour, every other window in the
            // enabled colour.
            Color ccl;
            if (WindowNumber == CurrentWindow)
            {
                ccl = VSelColor;
            }
            else
            {
                ccl = VEnColor;
            }
            gt.setPaint(ccl);
            gt.fill(oprt);
            
            if (VLabelEnabled[WindowNumber - 1] == true)
            {
                Font lblfont = new Font("SansSerif", Font.PLAIN, 11);
                Rectangle2D bnds = lblfont.getStringBounds(VLabelText[WindowNumber - 1], 
                        gt.getFontRenderContext());
                
                gt.setPaint(VLabelColor[WindowNumber - 1]);
                double lbx = 0, lby = 0;
                
                // Each bottom case sets lby to the window height minus 11 and falls through into
                // the matching top case, which adds the top position, so one formula serves both
                // rows. The (height-10)/2 term lifts taller text. For example, a text height of 13
                // lifts it by 1, so a top label starts at posY-1 and a bottom label at
                // posY+sizeY-12.
                switch (VJst[WindowNumber - 1])
                {
                    case JST_BOTTOM_CENTER:
                        lby = VSizeY[WindowNumber - 1] - 11;
                    case JST_TOP_CENTER:
                        // Centred: half of (window width minus text width) from the left edge.
                        lbx = (VPosX[WindowNumber - 1] + ((VSizeX[WindowNumber - 1] - 
                                (int) bnds.getWidth()) / 2));
                        lby += VPosY[WindowNumber - 1] - (int) ((bnds.getHeight() - 10) / 2);
                        break;
                    case JST_BOTTOM_LEFT:
                        lby = VSizeY[WindowNumber - 1] - 11;
                    case JST_TOP_LEFT:
                        // Left and right placements keep a 7-pixel margin from the window side.
                        lbx = VPosX[WindowNumber - 1] + 7;
                        lby += VPosY[WindowNumber - 1] - (int) ((bnds.getHeight() - 10) / 2);
                        break;
                    case JST_BOTTOM_RIGHT:
                        lby = VSizeY[WindowNumber - 1] - 11;
                    case JST_TOP_RIGHT:
                        lbx = (VPosX[WindowNumber - 1] + VSizeX[WindowNumber - 1]) - 
                        (int) bnds.getWidth() - 7;
                        lby += VPosY[WindowNumber - 1] - (int) ((bnds.getHeight() - 10) / 2);
                        break;
                }
                // The label's background box is 2 pixels wider than the text. The baseline is lby
                // minus the bounds' y, which is the negative ascent, so the top of the text sits
                // at lby.
                gt.fillRect((int) lbx, (int) lby, (int) bnds.getWidth() + 2, (int) bnds.getHeight());
                gt.setPaint(VLabelFontColor[WindowNumber - 1]);
                gt.setFont(lblfont);
                gt.drawString(VLabelText[WindowNumber - 1], (int) lbx + 1, (int) (lby - bnds.getY()));
            }
            
            // Shows "N.", "P<priority> " and the position on one underlined line, with the size
            // centred below it. The numbers come from VGetPosition and VGetSize, so they are in
            // virtual units.
            if (VWInfoEnabled)
            {
                Font f1 = new Font("Serif", Font.BOLD, 14);
                Font f2 = new Font("Serif", Font.BOLD, 11);
                
                gt.setStroke(bs_w2);
                
                Color wndn_color = new Color(8, 148, 148);
                Color prtn_color = new Color(99, 115, 181);
                Color rst_color = new Color(64, 64, 64);
                
                String top_s1 = String.valueOf(WindowNumber) + ".";
                String top_s2 = "P" + String.valueOf(VPriority[WindowNumber -1]) + " ";
                String top_s3 = "X:" + String.valueOf(VGetPosition(WindowNumber).x) + " Y:" + 
                        String.valueOf(VGetPosition(WindowNumber).y);
                String botm_str = String.valueOf(VGetSize(WindowNumber).width) + 'x' + 
                        String.valueOf(VGetSize(WindowNumber).height);
                
                Rectangle2D bnd_s1 = f1.getStringBounds(top_s1, gt.getFontRenderContext());
                Rectangle2D bnd_s2 = f2.getStringBounds(top_s2, gt.getFontRenderContext());
                Rectangle2D bnd_s3 = f2.getStringBounds(top_s3, gt.getFontRenderContext());
                Rectangle2D bnd_btms = f2.getStringBounds(botm_str, gt.getFontRenderContext());
                
                int upds = 3;
                int downds = 2;
                
                double twd = bnd_s1.getWidth() + bnd_s2.getWidth() + bnd_s3.getWidth();
                // xdb centres the whole top line across the window. ydb sets that line's baseline
                // from the window height and both line heights; the size line goes one line height
                // plus 2 pixels lower.
                double xdb = (VSizeX[WindowNumber - 1] - twd) / 2;
                double ydb = (VSizeY[WindowNumber - 1] - bnd_s1.getHeight() + bnd_btms.getHeight()) / 2;
                
                gt.setFont(f1);
                gt.setPaint(wndn_color);
                gt.drawString(top_s1, (int) (VPosX[WindowNumber - 1] + xdb), 
                        (int) (VPosY[WindowNumber - 1] + ydb));
                
                gt.setFont(f2);
                gt.setPaint(prtn_color);
                gt.drawString(top_s2, (int) (VPosX[WindowNumber - 1] + xdb + bnd_s1.getWidth()), 
                        (int) (VPosY[WindowNumber - 1] + ydb));

                gt.setPaint(rst_color);
                gt.drawString(top_s3, (int) (VPosX[WindowNumber - 1] + xdb + bnd_s1.getWidth() + bnd_s2.getWidth()), 
                        (int) (VPosY[WindowNumber - 1] + ydb));
                
                // Underline drawn 3 pixels below the baseline across the full width of the top
                // line.
                gt.drawLine((int) (VPosX[WindowNumber - 1] + xdb), 
                        (int) (VPosY[WindowNumber - 1] + ydb + upds), (int) (VPosX[WindowNumber - 1] + xdb + twd), 
                        (int) (VPosY[WindowNumber - 1] + ydb + upds));
                
                // Offset that centres the size text under the top line.
                double dfrs = (twd - bnd_btms.getWidth()) / 2;
                gt.drawString(botm_str, (int) (VPosX[WindowNumber - 1] + xdb + dfrs), 
                        (int) (VPosY[WindowNumber - 1] + ydb + bnd_btms.getHeight() + downds));
            }         
        }
    }
    
    /**
     * Returns the 1-based number of the enabled window under the panel point that has the smallest
     * priority value, or 0 if there is none. Because the comparison is strict, the lower index
     * wins a tie. As a side effect it stores the winner's grab offset in XPDif and YPDif, which
     * the drags after a press rely on.
     */
    protected int VPointOutcode(int tx, int ty)
    {
        int retv = 0;
        Rectangle2D rtg = new Rectangle2D.Double();
        
        int wnmb[] = new int [VTotalNumber];
        int wprt[] = new int [VTotalNumber];
                
        for (int i = 0; i < VTotalNumber; i++)
        {
            wprt[i] = 0;
            wnmb[i] = 0;
            if (VWindowEnabled[i] == true)
            {
                rtg.setRect(VPosX[i], VPosY[i], VSizeX[i], VSizeY[i]);
                // Rectangle2D.contains counts the left and top edges as inside and the right and
                // bottom edges as outside.
                if (rtg.contains(tx, ty))
                {
                    wnmb[i] = i + 1;
                    wprt[i] = VPriority[i];
                }
            }
        }
        // Starts above every valid priority. A zero in wprt marks a miss, and a value above
        // VTotalNumber can never win.
        int imn = VTotalNumber + 1;
        for (int i = 0; i < VTotalNumber; i++)
        {
            if (wprt[i] < imn && wprt[i] != 0)
            {
                imn = wprt[i];
                retv = wnmb[i];
                XPDif = tx - (int) VPosX[i];
                YPDif = ty - (int) VPosY[i];
            }
        }
        return retv;
    }
    
    /**
     * Classifies a panel point against the one-pixel outline of a rectangle. The outline is the
     * top row yb, the bottom row yb+height-1, the left column xb and the right column xb+width-1.
     * A point within 7 pixels of a corner gets that corner's code, and 0 (NO_EDGE) means the point
     * is off the outline. For example, with width 100 a point on the top row at xb+95 is at or
     * past xb+93, so it is NE_CORNER. The column checks run last and overwrite the row result on
     * shared pixels.
     */
    protected static int VPointOnEdge(int tx, int ty, int xb, int yb, int width, int height)
    {
        int retv = 0;
        if (tx >= xb && tx < xb + width)
        {
            if (ty == yb)
            {
                // The right corner is tested before the left, so on a window narrower than 14
                // pixels, where the two zones overlap, the right corner wins.
                if (tx >= xb + width - 7  && tx <= xb + width - 1)
                {
                    retv = NE_CORNER;
                }
                else if (tx >= xb && tx <= xb + 6)
                {
                    retv = NW_CORNER;
                }
                else
                {
                    retv = TOP_EDGE;
                }
            }
            if (ty == yb + height - 1)
            {
                if (tx >= xb + width - 7  && tx <= xb + width - 1)
                {
                    retv = SE_CORNER;
                }
                else if (tx >= xb && tx <= xb + 6)
                {
                    retv = SW_CORNER;
                }
                else
                {
                    retv = BOTTOM_EDGE;
                }
            }
        }
        if (ty >= yb && ty < yb + height)
        {
            if (tx == xb)
            {
                // In the columns the bottom corner is tested before the top, so on short windows
                // the overlap goes to SW or SE.
                if (ty >= yb + height - 7  && ty <= yb + height - 1)
                {
                    retv = SW_CORNER;
                }
                else if (ty >= yb && ty <= yb + 6)
                {
                    retv = NW_CORNER;
                }
                else
                {
                    retv = LEFT_EDGE;
                }
            }
            if (tx == xb + width - 1)
            {
                if (ty >= yb + height - 7  && ty <= yb + height - 1)
                {
                    retv = SE_CORNER;
                }
                else if (ty >= yb && ty <= yb + 6)
                {
                    retv = NE_CORNER;
                }
                else
                {
                    retv = RIGHT_EDGE;
                }
            }
        }
        return retv;
    }
    
    /**
     * Paints windows from the largest priority value to the smallest, so the smallest ends up on
     * top, matching VPointOutcode. It works on a copy: each pass finds the largest remaining
     * value, marks it -1 and draws that window. Among equal values the lower index is drawn first.
     */
    @Override 
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (fDoRender)
        {
            Graphics2D gt = (Graphics2D) g;
            
            int VPcp[] = new int[VTotalNumber];
            System.arraycopy(VPriority, 0, VPcp, 0, VPriority.length);

            for (int i = 0; i < VTotalNumber; i++)
            {
                int im = 0;
                int vmax = VPcp[im];

                for (int j = 1; j < VTotalNumber; j++)
                {
                    if (VPcp[j] > vmax)
                    {
                        vmax = VPcp[j];
                        im = j;
                    }
                }
                VPcp[im] = -1;
                WindowRenderer(im + 1, gt);
            }
        }
    }
    
    /**
     * Only sets the flag; the change shows at the next repaint.
     */
    public void VWShowInfo(boolean flg)
    {
        VWInfoEnabled = flg;
    }
    
    /**
     * Pulls a window fully inside the virtual screen, falling back to the current window when the
     * number is out of range. For example, with a resolution of 1920, width 800 and x 1500, x is
     * above 1120 and becomes 1120. Both positions are read before any change, so for a window
     * wider than the screen the right-side clamp runs last and leaves x negative.
     */
    public void VSetWindowConstrained(int winnum)
    {
        int cwin;
        if (winnum > 0 && winnum <= VTotalNumber)
        {
            cwin = winnum;
        }
        else
        {
            cwin = CurrentWindow;
        }
        
        int wposX = VGetPosition(cwin).x;
        int wposY = VGetPosition(cwin).y;
        
        if (wposX < 0)
        {
            VSetPositionX(cwin, 0);
        }
        if (wposY < 0)
        {
            VSetPositionY(cwin, 0);
        }
        if (wposX > (ScreenResX - VGetSize(cwin).width))
        {
            VSetPositionX(cwin, ScreenResX - VGetSize(cwin).width);
        }
        if (wposY > (ScreenResY - VGetSize(cwin).height))
        {
            VSetPositionY(cwin, ScreenResY - VGetSize(cwin).height);
        }
    }
    
    /**
     * A looser check on the current window: the window may hang off the screen but may not lie
     * wholly beyond it. The left and top limits are minus the window size; the right and bottom
     * limits are the resolution. At most one axis is corrected per call, which then returns false;
     * true means nothing changed.
     */
    public boolean VCheckWConstraints()
    {
        int wposX = VGetPosition(CurrentWindow).x;
        int wposY = VGetPosition(CurrentWindow).y;

        if ((wposX < 0) && (Math.abs(wposX) > (VGetSize(CurrentWindow).width)))
        {
            VSetPositionX(CurrentWindow, -(VGetSize(CurrentWindow).width));
            return false;
        }
        if (wposX > ScreenResX)
        {
            VSetPositionX(CurrentWindow, ScreenResX);
            return false;
        }
        if ((wposY < 0) && (Math.abs(wposY) > (VGetSize(CurrentWindow).height)))
        {
            VSetPositionY(CurrentWindow, -(VGetSize(CurrentWindow).height));
            return false;
        }
        if (wposY > ScreenResY)
        {
            VSetPositionY(CurrentWindow, ScreenResY);
            return false;
        }
        return true;
    }
    
    public Point VGetScreenResolution()
    {
        return new Point(ScreenResX, ScreenResY);
    }
    
    /**
     * Turns window drawing on or off; takes effect at the next repaint.
     */
    public void VSetScreenRenderEnabled(boolean flag)
    {
        fDoRender = flag;
    }
    
    /**
     * Call after the panel is resized. It reads every window in virtual units using the old
     * ratios, recomputes drX and drY for the new size, then writes the same virtual values back,
     * so the windows scale with the panel. For example, x 400 with an old drX of 4 is stored as
     * 100; once the panel doubles, drX is 2 and x is stored as 200. A zero dimension falls back to
     * a ratio of 1.
     */
    public void VWindowSizeChanged()
    {
        Point SavedPos[] = new Point[VTotalNumber];
        Dimension SavedSize[] = new Dimension[VTotalNumber];
        
        for (int i = 0; i < VTotalNumber; i++)
        {
            SavedPos[i] = VGetPosition(i + 1);
            SavedSize[i] = VGetSize(i + 1);
        }
        
        if (getWidth() != 0)
        {
            drX = (double) ScreenResX / getWidth();
        }
        else
        {
            drX = 1.0;
        }
        if (getHeight() != 0)
        {
            drY = (double) ScreenResY / getHeight();
        }
        else
        {
            drY = 1.0;
        }
        
        for (int i = 0; i < VTotalNumber; i++)
        {
            VSetPosition(i + 1, SavedPos[i].x, SavedPos[i].y);
            VSetSize(i + 1, SavedSize[i].width, SavedSize[i].height);
        }
        repaint();
    }
    
    /**
     * Sets the virtual resolution, and the ratios too when the panel has a nonzero size. Stored
     * pixels are not rescaled, so windows keep their place on the panel while their virtual
     * readings change. If the panel is not yet laid out, the ratios keep their old values until
     * VWindowSizeChanged.
     */
    public void VSetAspectRatio(int resX, int resY)
    {
        ScreenResX = resX;
        ScreenResY = resY;
        if (getWidth() != 0 && getHeight() != 0)
        {
            drX = (double) resX / getWidth();
            drY = (double) resY / getHeight();
            repaint();
        }
    }
    
    public void VSetAspectRatio(Dimension sres)
    {
        VSetAspectRatio(sres.width, sres.height);
    }
    
    /**
     * Takes virtual units and stores panel pixels; for example, 400 with drX 4 becomes 100.0. Zero
     * or a number above VTotalNumber is ignored.
     */
    public void VSetPosition(int WindowNumber, int xpos, int ypos)
    {
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            VPosX[WindowNumber - 1] = xpos / drX;
            VPosY[WindowNumber - 1] = ypos / drY;
            repaint();
        }
    }
    
    public void VSetPositionX(int WindowNumber, int xpos)
    {
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            VPosX[WindowNumber - 1] = xpos / drX;
            repaint();
        }
    }
    
    public void VSetPositionY(int WindowNumber, int ypos)
    {
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            VPosY[WindowNumber - 1] = ypos / drY;
            repaint();
        }
    }
    
    /**
     * Converts back to virtual units with rounding. An invalid number gives the 65535,65535
     * sentinel.
     */
    public Point VGetPosition(int WindowNumber)
    {
        Point retv = new Point(65535, 65535);
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            retv.x = (int) Math.round(VPosX[WindowNumber - 1] * drX);
            retv.y = (int) Math.round(VPosY[WindowNumber - 1] * drY);
        }
        return retv;
    }
    
    /**
     * A negative dimension leaves that axis unchanged, which lets the aspect-locked drag set only
     * the height by passing -1. Only the upper bound of the number is checked, and a repaint is
     * requested in every case.
     */
    public void VSetSize(int WindowNumber, int sX, int sY)
    {
        if (WindowNumber <= VTotalNumber)
        {
            if (sX >= 0)
            {
                VSizeX[WindowNumber - 1] = sX / drX;
            }            
            if (sY >= 0)
            {
                VSizeY[WindowNumber - 1] = sY / drY;
            }
        }
        repaint();
    }
    
    /**
     * Rounded virtual size, or the 65535 sentinel for an invalid number.
     */
    public Dimension VGetSize(int WindowNumber)
    {
        Dimension retv = new Dimension(65535, 65535);
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            retv.setSize((int) Math.round(VSizeX[WindowNumber - 1] * drX), 
                    (int) Math.round(VSizeY[WindowNumber - 1] * drY));
        }
        return retv;
    }
    
    /**
     * Copies the given values over the first prd.length priorities. System.arraycopy throws if the
     * array is longer than VTotalNumber.
     */
    public void VSetPriority(int[] prd)
    {
        System.arraycopy(prd, 0, VPriority, 0, prd.length);
        repaint();
    }
    
    /**
     * Window 0 reports false; any other number indexes the array directly.
     */
    public boolean VWindowEnabled(int wnum)
    {
        if (wnum !=0)
        {
            return VWindowEnabled[wnum - 1];
        }
        return false;
    }
    
    public void VWindowEnable(int WindowNumber, boolean fstat)
    {
        VWindowEnabled[WindowNumber - 1] = fstat;
        repaint();
    }
    
    /**
     * Returns 65535 for an invalid number.
     */
    public int VGetPriority(int WindowNumber)
    {
        int retv = 65535;
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            retv = VPriority[WindowNumber - 1];
        }
        return retv;
    }
    
    /**
     * Does not check the lock flag, unlike the mouse path.
     */
    public void VSetCurrentWindow(int WindowNumber)
    {
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            CurrentWindow = WindowNumber;
            repaint();
        }
    }
    
    /**
     * Keeps the caller's array itself, so later changes to it change which edges are accepted.
     */
    public void SetDragPermissions(int [] pPermissions)
    {
        DragPermissions = pPermissions;
    }
    
    /**
     * Unless the panel is locked, makes the lowest-numbered enabled window current. With no window
     * enabled the current one is kept. No repaint is requested.
     */
    public int VSelectCurrentWindow()
    {
        if (fScreenLock == false)
        {
            for (int i = 0; i < VTotalNumber; i++)
            {
                if (VWindowEnabled[i] == true)
                {
                    CurrentWindow = i + 1;
                    break;
                }
            }
        }
        return CurrentWindow;
    }
    
    public int VGetCurrentWindow()
    {
        return CurrentWindow;
    }
    
    /**
     * Call on mouse press. It clears any drag, then hit-tests. A hit makes that window current,
     * allows dragging and asks the next drag to capture the aspect ratio. VResizeType keeps the
     * value the last hover gave it, so a press on an edge resizes and a press anywhere else moves.
     * Returns true only when the current window changed; when locked it returns false and does
     * nothing more.
     */
    public boolean VMousePressedEvent(MouseEvent mev)
    {
        boolean LRfr = false;
        fDragAllowed = false;
        if (fScreenLock == true)
        {
            return false;
        }
        int irt = VPointOutcode(mev.getX(), mev.getY());
        if (irt != 0)
        {
            if (CurrentWindow != irt)
            {
                CurrentWindow = irt;
                LRfr = true;
            }
            fDragAllowed = true;
            fCaptureRatio = true;
            if (VResizeType == NO_EDGE)
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
            repaint();
        }
        return LRfr;
    }
    
    /**
     * Nudges the current window by one virtual unit. In NO_EDGE mode the arrows move it; Page Up
     * and Page Down move it right and up or down; Home and End move it left and up or down. When a
     * hover has set an edge type, keys move that edge or corner instead and the opposite side
     * stays fixed. Returns 0 only for an unhandled key in NO_EDGE mode; any edge mode returns 1
     * even if it ignored the key. The lock is not checked.
     */
    public int VKeyPressedEvent(KeyEvent kev) 
    {
        int res = 1;
        
        int vkey = kev.getKeyCode();
        // Position and size are read once, so paired size and position calls below both use the
        // values from before the keypress.
        Point ccr = VGetPosition(CurrentWindow);
        Dimension szr = VGetSize(CurrentWindow);
        
        switch (VResizeType)
        {
        case NO_EDGE:
          switch (vkey)
          {
          case KeyEvent.VK_LEFT:
          case KeyEvent.VK_KP_LEFT:
              VSetPosition(CurrentWindow, ccr.x - 1, ccr.y);
              break;
          case KeyEvent.VK_UP:
          case KeyEvent.VK_KP_UP:
              VSetPosition(CurrentWindow, ccr.x, ccr.y - 1);
              break;
          case KeyEvent.VK_RIGHT:
          case KeyEvent.VK_KP_RIGHT:
              VSetPosition(CurrentWindow, ccr.x + 1, ccr.y);
              break;
          case KeyEvent.VK_DOWN:
          case KeyEvent.VK_KP_DOWN:
              VSetPosition(CurrentWindow, ccr.x, ccr.y + 1);
              break;
            case KeyEvent.VK_PAGE_UP:
              VSetPosition(CurrentWindow, ccr.x + 1, ccr.y - 1);
              break;
            case KeyEvent.VK_PAGE_DOWN:
              VSetPosition(CurrentWindow, ccr.x + 1, ccr.y + 1);
              break;
            case KeyEvent.VK_HOME:
              VSetPosition(CurrentWindow, ccr.x - 1, ccr.y - 1);
              break;
            case KeyEvent.VK_END:
              VSetPosition(CurrentWindow, ccr.x - 1, ccr.y + 1);
              break;
            default:
              res = 0;
              break;
          }
          break;
        // Grow by one and shift left by one, so the right edge stays where it was.
        case LEFT_EDGE:
          if (vkey == KeyEvent.VK_LEFT || vkey == KeyEvent.VK_KP_LEFT)
          {
              VSetSize(CurrentWindow, szr.width + 1, szr.height);
              VSetPosition(CurrentWindow, ccr.x - 1, ccr.y);
          }
          if (vkey == KeyEvent.VK_RIGHT || vkey == KeyEvent.VK_KP_RIGHT)
          {
              VSetSize(CurrentWindow, szr.width - 1, szr.height);
              VSetPosition(CurrentWindow, ccr.x + 1, ccr.y);
          }
          break;
        case RIGHT_EDGE:
          if (vkey == KeyEvent.VK_LEFT || vkey == KeyEvent.VK_KP_LEFT)
          {
              VSetSize(CurrentWindow, szr.width - 1, szr.height);
          }
          if (vkey == KeyEvent.VK_RIGHT || vkey == KeyEvent.VK_KP_RIGHT)
          {
              VSetSize(CurrentWindow, szr.width + 1, szr.height);
          }
          break;
        // Same as the left edge, but vertical: the bottom edge stays fixed.
        case TOP_EDGE:
          if (vkey == KeyEvent.VK_UP || vkey == KeyEvent.VK_KP_UP)
          {
              VSetSize(CurrentWindow, szr.width, szr.height + 1);
              VSetPosition(CurrentWindow, ccr.x, ccr.y - 1);
          }
          if (vkey == KeyEvent.VK_DOWN || vkey == KeyEvent.VK_KP_DOWN)
          {
              VSetSize(CurrentWindow, szr.width, szr.height - 1);
              VSetPosition(CurrentWindow, ccr.x, ccr.y + 1);
          }         
          break;
        case BOTTOM_EDGE:
          if (vkey == KeyEvent.VK_UP || vkey == KeyEvent.VK_KP_UP)
          {
              VSetSize(CurrentWindow, szr.width, szr.height - 1);
          }
          if (vkey == KeyEvent.VK_DOWN || vkey == KeyEvent.VK_KP_DOWN)
          {
              VSetSize(CurrentWindow, szr.width, szr.height + 1);
          }
          
          break;
        // Home grows the window toward the top-left; Page Down shrinks it from there.
        case NW_CORNER:
          if (vkey == KeyEvent.VK_HOME)
          {
              VSetPosition(CurrentWindow, ccr.x - 1, ccr.y - 1);
              VSetSize(CurrentWindow, szr.width + 1, szr.height + 1);
          }
          if (vkey == KeyEvent.VK_PAGE_DOWN)
          {
              VSetPosition(CurrentWindow, ccr.x + 1, ccr.y + 1);
              VSetSize(CurrentWindow, szr.width - 1, szr.height - 1);
          }
          break;
        // Page Up raises the top by one and grows both sizes, so the right edge moves out while
        // the left and bottom stay put; End does the reverse.
        case NE_CORNER:
          if (vkey == KeyEvent.VK_PAGE_UP)
          {
              VSetPosition(CurrentWindow, ccr.x, ccr.y - 1);
              VSetSize(CurrentWindow, szr.width + 1, szr.height + 1);
          }
          if (vkey == KeyEvent.VK_END)
          {
              VSetPosition(CurrentWindow, ccr.x, ccr.y + 1);
              VSetSize(CurrentWindow, szr.width - 1, szr.height - 1);
          }
          break;
        // Page Up moves the left edge in and the bottom edge up; End moves both outward.
        case SW_CORNER:
          if (vkey == KeyEvent.VK_PAGE_UP)
          {
              VSetPosition(CurrentWindow, ccr.x + 1, ccr.y);
              VSetSize(CurrentWindow, szr.width - 1, szr.height - 1);
          }
          if (vkey == KeyEvent.VK_END)
          {
              VSetPosition(CurrentWindow, ccr.x - 1, ccr.y);
              VSetSize(CurrentWindow, szr.width + 1, szr.height + 1);
          }
          break;
        // Only the size changes, so the top-left corner stays fixed.
        case SE_CORNER:
          if (vkey == KeyEvent.VK_PAGE_DOWN)
          {
              VSetSize(CurrentWindow, szr.width + 1, szr.height + 1);
          }
          if (vkey == KeyEvent.VK_HOME)
          {
              VSetSize(CurrentWindow, szr.width - 1, szr.height - 1);
          }
          break;    
        }
        return res;
    }
    
    /**
     * Call on each mouse drag. It works on the panel-pixel arrays directly with mouse coordinates;
     * only aspect-locked corners go through the virtual-unit methods. A plain move puts the corner
     * at the mouse position minus the grab offset. An edge drag puts that edge at the pointer: for
     * example, LEFT_EDGE with posX 100 and the mouse at 90 gives dv 10, so the width grows by 10
     * and posX becomes 90. A nonzero reszm makes corner drags keep the captured aspect. Returns
     * whether dragging is allowed.
     */
    public boolean VMouseDraggedEvent(MouseEvent mev, int reszm)
    {
        int cwi = CurrentWindow - 1;
        
        if (fScreenLock == true)
        {
            return false;
        }
        // Captured once per press, from the virtual size before the first change, so it holds the
        // shape at grab time.
        if (fCaptureRatio)
        {
            fCaptureRatio = false;
            VWRatio = (double) VGetSize(CurrentWindow).width / VGetSize(CurrentWindow).height;
        }
        
        if (fDragAllowed == true)
        {
            fVResized = true;
            double dv;
            int vw, vh;
            switch (VResizeType)
            {
            case NO_EDGE:
                VPosX[cwi] = mev.getX() - XPDif;
                VPosY[cwi] = mev.getY() - YPDif;
                fVResized = false;
                break;
            case LEFT_EDGE:
                dv = VPosX[cwi] - mev.getX();
                VSizeX[cwi] += dv;
                VPosX[cwi] -= dv;
                break;
            case RIGHT_EDGE:
                dv = (VPosX[cwi] + VSizeX[cwi]) - mev.getX();
                VSizeX[cwi] -= dv;
                break;
            case TOP_EDGE:
                dv = VPosY[cwi] - mev.getY();
                VSizeY[cwi] += dv;
                VPosY[cwi] -= dv;
                break;
            case BOTTOM_EDGE:
                dv = (VPosY[cwi] + VSizeY[cwi]) - mev.getY();
                VSizeY[cwi] -= dv;
                break;
            case NE_CORNER:
                dv = (VPosX[cwi] + VSizeX[cwi]) - mev.getX();
                VSizeX[cwi] -= dv;
                
                // A free corner lets both axes follow the pointer. A locked corner sets the height
                // in virtual units to width / VWRatio; for example, width 320 at 16:9 gives 180.
                if (reszm == 0)
                {
                    dv = VPosY[cwi] - mev.getY();
                    VSizeY[cwi] += dv;
                    VPosY[cwi] -= dv;
                }
                else
                {
                    vw = VGetSize(CurrentWindow).width;
                    vh = (int) Math.round(VGetSize(CurrentWindow).width / VWRatio);
                    dv = VSizeY[cwi];
                    
                    VSetSize(CurrentWindow, -1, vh);
                    // Moves the top by the change in stored height, so the bottom edge stays
                    // still.
                    VPosY[cwi] -= VSizeY[cwi] - dv;
                }
                break;
            case SE_CORNER:
                dv = (VPosX[cwi] + VSizeX[cwi]) - mev.getX();
                VSizeX[cwi] -= dv;
                
                // For bottom corners the top stays put, so no position change follows the
                // aspect-locked height.
                if (reszm == 0)
                {
                    dv = (VPosY[cwi] + VSizeY[cwi]) - mev.getY();
                    VSizeY[cwi] -= dv;
                }
                else
                {
                    vw = VGetSize(CurrentWindow).width;
                    vh = (int) Math.round(VGetSize(CurrentWindow).width / VWRatio);
                    dv = VSizeY[cwi];
                    
                    VSetSize(CurrentWindow, -1, vh);
                }
                break;
            case NW_CORNER:
                dv = VPosX[cwi] - mev.getX();
                VSizeX[cwi] += dv;
                VPosX[cwi] -= dv;
                
                if (reszm == 0)
                {
                    dv = VPosY[cwi] - mev.getY();
                    VSizeY[cwi] += dv;
                    VPosY[cwi] -= dv;
                }
                else
                {
                    vw = VGetSize(CurrentWindow).width;
                    vh = (int) Math.round(VGetSize(CurrentWindow).width / VWRatio);
                    dv = VSizeY[cwi];
                    
                    VSetSize(CurrentWindow, -1, vh);
                    // Same top shift as the NE corner: the bottom edge stays fixed.
                    VPosY[cwi] -= VSizeY[cwi] - dv;
                }
                break;
            case SW_CORNER:
                dv = VPosX[cwi] - mev.getX();
                VSizeX[cwi] += dv;
                VPosX[cwi] -= dv;
                
                if (reszm == 0)
                {
                    dv = (VPosY[cwi] + VSizeY[cwi]) - mev.getY();
                    VSizeY[cwi] -= dv;
                }
                else
                {
                    vw = VGetSize(CurrentWindow).width;
                    vh = (int) Math.round(VGetSize(CurrentWindow).width / VWRatio);
                    dv = VSizeY[cwi];
                    
                    VSetSize(CurrentWindow, -1, vh);
                }
                break;
            }
            repaint();
        }
        return fDragAllowed;
    }
    
    /**
     * True if the latest drag step resized, false if it moved; release does not clear it.
     */
    public boolean IsLastOperationResize()
    {
        return fVResized;
    }
    
    /**
     * Ends the drag and resets VResizeType, so arrow keys move the window again until a later
     * hover finds an edge.
     */
    public void VMouseReleasedEvent(MouseEvent mev)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        fDragAllowed = false;
        fCaptureRatio = false;
        VResizeType = NO_EDGE;
    }
   
    /**
     * True only for a second or later click whose topmost window is already current. The hit test
     * also overwrites the grab offset.
     */
    public boolean VMouseDoubleClicked(MouseEvent mev)
    {
        boolean resf = false;
        if (mev.getClickCount() >= 2)
        {
            int irt = VPointOutcode(mev.getX(), mev.getY());
            if (irt != 0)
            {
                if (CurrentWindow == irt)
                {
                    resf = true;
                }
            }
        }
        return resf;
    }
    
    /**
     * Call on mouse move. It requests focus so that keys reach the panel. When the topmost window
     * under the pointer is the current one, it finds which edge zone the pointer is in and sets
     * VResizeType and the cursor to match. The zone is five pixels deep: the loop tests the
     * outline and, on each miss, shrinks the rectangle by one pixel on every side and tries again.
     */
    public void VMouseMovedEvent(MouseEvent mev)
    {
        int i, xb, yb, rh, rw;
        int tx = mev.getX();
        int ty = mev.getY();
        
        requestFocus();
        
        if (fScreenLock == true)
        {
            return;
        }
        if (VPointOutcode(tx,  ty) == CurrentWindow)
        {
            xb = (int) VPosX[CurrentWindow - 1];
            yb = (int) VPosY[CurrentWindow - 1];
            rw = (int) VSizeX[CurrentWindow - 1];
            rh = (int) VSizeY[CurrentWindow - 1];
            // i counts passes. A hit adds 6 and ends the loop; a miss adds 6 and takes away 5, so
            // i goes 1, 2, 3, 4, 5 and the fifth miss ends the loop.
            i = 0;
            do
            {
                VResizeType = VPointOnEdge(tx, ty, xb, yb, rw, rh);
                i += 6;
                boolean flag = false;
                // loop of checking allowed side...
                for (int j = 0; j < DragPermissions.length; j++)
                {
                    // A code missing from DragPermissions counts as a miss, so the search moves
                    // one ring inward.
                    if (VResizeType == DragPermissions[j])
                    {
                        flag = true;
                        break;
                    }
                }
                if (flag == false)
                {
                    VResizeType = NO_EDGE;
                }
                switch (VResizeType)
                {
                case NO_EDGE:
                    setCursor(Cursor.getDefaultCursor());
                    xb++;
                    yb++;
                    rw -= 2;
                    rh -= 2;
                    i -= 5;
                    break;
                case LEFT_EDGE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                    break;
                case RIGHT_EDGE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    break;
                case TOP_EDGE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                    break;
                case BOTTOM_EDGE:
                    setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                    break;
                case NE_CORNER:
                    setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                    break;
                case SE_CORNER:
                    setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    break;
                case NW_CORNER:
                    setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                    break;
                case SW_CORNER:
                    setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                    break;
                }
            }
            while (i < 5);
        }
        else
        {
            // Outside the current window there is no resize mode.
            VResizeType = NO_EDGE;
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public int VGetTotalWindows()
    {
        return VTotalNumber;
    }
    
    /**
     * Returns the current window's label, font or border colour. Any other code, including the
     * three panel-wide ones, returns white.
     */
    public Color VGetColorSettings(int clrs)
    {
        Color resc = Color.WHITE;
        
        switch (clrs)
        {
        case CLS_LABEL:
            resc = VLabelColor[CurrentWindow - 1];
            break;
        case CLS_FONT:
            resc = VLabelFontColor[CurrentWindow - 1];
            break;
        case CLS_BORDER:
            resc = VBorderColor[CurrentWindow - 1];
            break;
        }
        return resc;
    }
    
    /**
     * Does not repaint; the change shows at the next repaint.
     */
    public void VSetLabelStatus(int wcn, boolean status)
    {
        VLabelEnabled[wcn - 1] = status;
    }
    
    /**
     * Applies the setting to the current window.
     */
    public void VSetColorSettings(int clrs, Color resc)
    {
        VSetColorSettings(CurrentWindow, clrs, resc);
    }
    
    /**
     * The per-window codes write to window wcn; the three panel-wide codes ignore wcn. An unknown
     * code changes nothing but still repaints.
     */
    public void VSetColorSettings(int wcn, int clrs, Color resc)
    {
        switch (clrs)
        {
        case CLS_LABEL:
            VLabelColor[wcn - 1] = resc;
            break;
        case CLS_FONT:
            VLabelFontColor[wcn - 1] = resc;
            break;
        case CLS_BORDER:
            VBorderColor[wcn - 1] = resc;
            break;
        case CLS_SEL_WIN:
            VSelColor = resc;
            break;
        case CLS_ENB_WIN:
            VEnColor = resc;
            break;
        case CLS_BCKG:
            BgColor = resc;
            setBackground(BgColor);
            break;
        }
        repaint();
    }
    
    /**
     * Does not repaint.
     */
    public void VSetLabelName(int WindowNumber, String lbtext)
    {
        if (WindowNumber <= VTotalNumber && WindowNumber != 0)
        {
            VLabelText[WindowNumber - 1] = lbtext;
        }
    }
    
    /**
     * Matches "TOP" or "BOTTOM" and "LEFT", "CENTER" or "RIGHT", case-sensitive. Any other pair
     * leaves the placement unchanged.
     */
    public void VLabelAllignmetControl(int WindowNumber, String LPos, String LJust)
    {
        if (LPos.equals("TOP"))
        {
            if (LJust.equals("LEFT"))
            {
                VJst[WindowNumber - 1] = JST_TOP_LEFT;
            }
            if (LJust.equals("CENTER"))
            {
                VJst[WindowNumber - 1] = JST_TOP_CENTER;
            }
            if (LJust.equals("RIGHT"))
            {
                VJst[WindowNumber - 1] = JST_TOP_RIGHT;
            }
        }
        if (LPos.equals("BOTTOM"))
        {
            if (LJust.equals("LEFT"))
            {
                VJst[WindowNumber - 1] = JST_BOTTOM_LEFT;
            }
            if (LJust.equals("CENTER"))
            {
                VJst[WindowNumber - 1] = JST_BOTTOM_CENTER;
            }
            if (LJust.equals("RIGHT"))
            {
                VJst[WindowNumber - 1] = JST_BOTTOM_RIGHT;
            }
        }
        repaint();
    }
    
    /**
     * The width is in virtual units. A zero or negative width keeps the previous width but still
     * updates the enabled flag.
     */
    public void VBorderControl(int WindowNumber, boolean fStatus, double bwidth)
    {
        if (WindowNumber <= VTotalNumber)
        {
            VBorderEnabled[WindowNumber - 1] = fStatus;
            if (bwidth > 0)
            {
                VBorderWidth[WindowNumber - 1] = bwidth;
            }
        }
        repaint();
    }
    
    /**
     * Toggles the lock and returns its new state. Locking saves the current window's panel-pixel
     * geometry. Unlocking writes it back to whichever window is current at that moment, undoing
     * changes made in between. The lock itself moves nothing.
     */
    public boolean FullScreenControl()
    {
        if (fScreenLock == false)
        {
            fScreenLock = true;
            VfsPosX = VPosX[CurrentWindow - 1];
            VfsPosY = VPosY[CurrentWindow - 1];
            VfsSizeX = VSizeX[CurrentWindow - 1];
            VfsSizeY = VSizeY[CurrentWindow - 1];
        }
        else
        {
            fScreenLock = false;
            VPosX[CurrentWindow - 1] = VfsPosX;
            VPosY[CurrentWindow - 1] = VfsPosY;
            VSizeX[CurrentWindow - 1] = VfsSizeX;
            VSizeY[CurrentWindow - 1] = VfsSizeY;
        }
        return fScreenLock;
    }
}
