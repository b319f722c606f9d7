package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Bouncing windows demo: a timer moves every enabled window across the wall,
 * reflecting it at the wall edges and, when window collision is enabled, at
 * the other windows. Every step is sent to the device as windestrect (801)
 * and shown on the virtual panel.
 */
class BounceDemo implements ActionListener
{
    static final int TICK_MLS=100, MIN_SPEED=1, MAX_SPEED=20;

    ForteVirtualWindowPanel pVirtualPanel;
    TCmdProcessor pCmdProcessor;
    ProductConfiguration pProdConfig;

    Timer pTimer;
    int Speed=4;                  // step per tick in units of 1/320 of the wall size
    boolean fWinColEnabled=false;
    int [] DirX, DirY;            // direction per window: +1 or -1

    BounceDemo(ForteVirtualWindowPanel pVirtualPanel, TCmdProcessor pCmdProcessor,
               ProductConfiguration pProdConfig)
    {
        this.pVirtualPanel=pVirtualPanel;
        this.pCmdProcessor=pCmdProcessor;
        this.pProdConfig=pProdConfig;

        DirX=new int[pProdConfig.TotalWindows];
        DirY=new int[pProdConfig.TotalWindows];
        for (int i=0; i<DirX.length; i++)
        {
            // The starting directions cycle through the four diagonals. Index 0 gets (+1,+1), 1
            // gets (-1,+1), 2 gets (+1,-1), 3 gets (-1,-1), then the pattern repeats.
            DirX[i]=(i%2 == 0) ? 1 : -1;
            DirY[i]=((i/2)%2 == 0) ? 1 : -1;
        }
        pTimer=new Timer(TICK_MLS, this);
    }

    public void Start()
    {
        pTimer.start();
    }

    public void Stop()
    {
        pTimer.stop();
    }

    public int Slower()
    {
        if (Speed > MIN_SPEED)
            Speed--;
        return Speed;
    }

    public int Faster()
    {
        if (Speed < MAX_SPEED)
            Speed++;
        return Speed;
    }

    public boolean ToggleWinColEnabled()
    {
        fWinColEnabled=!fWinColEnabled;
        return fWinColEnabled;
    }

    // Windows taking part: exposed, enabled and not in a window group
    private boolean IsBouncing(int winnum)
    {
        return pProdConfig.IsWindowExposed(winnum) && pVirtualPanel.IsWindowEnabled(winnum) &&
               pVirtualPanel.GetGroupID(winnum) < 0;
    }

    private Rectangle GetWinRect(int winnum)
    {
        Point pos=pVirtualPanel.VGetPosition(winnum);
        Dimension size=pVirtualPanel.VGetSize(winnum);
        return new Rectangle(pos.x, pos.y, size.width, size.height);
    }

    // One step of the demo
    public void actionPerformed(ActionEvent event)
    {
        Dimension wall=pVirtualPanel.GetAspectRatio();
        // Step example: a wall 1280 wide gives 1280/320 = 4, so at Speed 4 a window moves 16 units
        // per tick. The max(1, ...) keeps the step above zero on walls narrower than 320.
        int stepx=Speed*Math.max(1, wall.width/320);
        int stepy=Speed*Math.max(1, wall.height/320);
        boolean fMoved=false;

        // Window numbers are 1-based, while DirX and DirY are indexed from 0.
        for (int n=1; n<=DirX.length; n++)
        {
            if (!IsBouncing(n))
                continue;

            Rectangle wr=GetWinRect(n);
            int nx=wr.x, ny=wr.y;

            // Wall edges
            if (wr.width < wall.width)
            {
                nx=wr.x+DirX[n-1]*stepx;
                if (nx < 0) { nx=0; DirX[n-1]=1; }
                if (nx+wr.width > wall.width) { nx=wall.width-wr.width; DirX[n-1]=-1; }
            }
            if (wr.height < wall.height)
            {
                ny=wr.y+DirY[n-1]*stepy;
                if (ny < 0) { ny=0; DirY[n-1]=1; }
                if (ny+wr.height > wall.height) { ny=wall.height-wr.height; DirY[n-1]=-1; }
            }

            // Other windows: bounce only off a window this step would run into
            if (fWinColEnabled)
                for (int k=1; k<=DirX.length; k++)
                {
                    if (k == n || !IsBouncing(k))
                        continue;
                    Rectangle kr=GetWinRect(k);
                    // Pairs that already overlap are not tested. Flipping their directions on
                    // every tick could keep them stuck together.
                    if (wr.intersects(kr))
                        continue; // overlapping already, let them part
                    // The horizontal test uses the old y. The vertical test below uses the already
                    // corrected nx, so each axis is reflected only for its own contact.
                    if (new Rectangle(nx, wr.y, wr.width, wr.height).intersects(kr))
                    {
                        nx=wr.x; DirX[n-1]=-DirX[n-1];
                    }
                    if (new Rectangle(nx, ny, wr.width, wr.height).intersects(kr))
                    {
                        ny=wr.y; DirY[n-1]=-DirY[n-1];
                    }
                }

            // Only moved windows get a command, and all commands of the tick are executed as one
            // batch below.
            if (nx != wr.x || ny != wr.y)
            {
                pCmdProcessor.AddTCommand(801, n+" "+nx+" "+ny+" "+wr.width+" "+wr.height);
                pVirtualPanel.VSetPosition(n, nx, ny);
                fMoved=true;
            }
        }

        if (fMoved)
            pCmdProcessor.CmdExecute();
    }
}
