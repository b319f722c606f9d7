package lordania;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Maps 1-based virtual window numbers onto native windows in wall regions and keeps a winprop
 * cache for each window. An empty Properties object in the cache means the entry is invalid and
 * must be read again. Region ids are built as row * 10 + column, so row 2, column 3 is region 23.
 */
public final class VirtualWindowProcessor
{
	
	Dimension VirtualWallSize;
	RegionCmdGateWay MWallGateWayBuf[];
	
	SuperWallConfiguration pSWConfig;
	
	// [semi-pvt] vsess commands:
	
	public static final String WIN_WDR_CMD = "windestrect";
	public static final String WIN_WSR_CMD = "wsr";
	public static final String WIN_UNZOOM_CMD = "unzoom";
	public static final String WIN_PRIORITY_SEQ = "priseq";
	public static final String WIN_FULL_SCREEN = "fs";
	public static final String WIN_WINPROP = "winprop";
	public static final String WIN_INPROP = "inprop";
	
	/**
	 * Index winnum-1 belongs to virtual window winnum. Window 0 is out of range for every method
	 * except ForceWinPropRead.
	 */
	Properties WinPropBuf[];
	
	public VirtualWindowProcessor(SuperWallConfiguration pSWConfig)
	{
		this.pSWConfig = pSWConfig;
		WinPropBuf = new Properties[pSWConfig.GetVWinCount()];
		for(int i=0;i<WinPropBuf.length;i++) WinPropBuf[i] = new Properties();
	}
	
		/** Set the window to full screen on the specified display (counting from upper left to bottom right). If dispnum is
	not positive, the window is set to cover the whole wall.
		Success/failure is indicated by the return value - if successful it will be null, otherwise it
	will be an error string.
	 **/
	
	public String SetFullScreen(int winnum,int dispnum)
	{
		Dimension dispres;
		dispres = pSWConfig.GetSingleDisplayResolution();
		WinPropBuf[winnum-1].clear();

		if(dispnum > 0)
		{
			int dresx=0;
			int dresy=0;
			int dspcnt = 1;

			// Walks displays row by row, left to right, to find the top-left pixel of display
			// dispnum. Example: a wall 3 displays wide at 1920x1080 puts display 5 at (1920,1080).
			outerloop:
			for(int i=0;i<pSWConfig.WallCfgVert;i++)
			{
				dresx = 0;
				for(int j=0;j<pSWConfig.WallCfgHoriz;j++)
				{
					if(dspcnt == dispnum) break outerloop;
					dspcnt++;
					dresx += dispres.width;
				}
				dresy += dispres.height;
			}

			for(int i=0;i<pSWConfig.RgnRowCount;i++)
			{
				for(int j=0;j<pSWConfig.RgnColCount;j++)
				{
					Rectangle rgnrect;
					Rectangle fulldisprect;
					int rgnid;
					// The region rectangle must fully contain the display rectangle. If no region
					// does, nothing is sent and null is still returned.
					rgnid = (i * 10) + j;
					rgnrect = pSWConfig.GetRgnRect(rgnid);
					fulldisprect = new Rectangle(new Point(dresx,dresy),dispres);

					if(rgnrect.contains(fulldisprect))
					{
						// window is on this rgn
						// first, check if the window CAN be full-screened
						if(!SetWDR(winnum,fulldisprect)) return ( "This window can not be set to full screen on display " + dispnum);
						// second, raise the window
						SetWinPriority(1,winnum);
						return (null);
					}
				}
			}
			
		} else {
			int rgnid;
			
			rgnid = pSWConfig.GetRgnID(winnum);
			// Genwalls mode: the target is the whole wall. Example: 4x2 displays at 1920x1080 give
			// 7680x2160.
			if(rgnid < 0)
			{
				// try to put window on the whole screen
				if(!SetWDR(winnum,new Rectangle(0,0,
								(pSWConfig.WallCfgHoriz * dispres.width),
								(pSWConfig.WallCfgVert * dispres.height) )))
				{
					return ( "This window can not be set to full screen");
				}
				// second, raise the window
				SetWinPriority(1,winnum);
			}
			else
			{
				// Superwall mode: the region does the full-screen step itself. Afterwards every
				// cached winprop is cleared, not only this window's.
				pSWConfig.SendCmdToRegion(rgnid,(WIN_FULL_SCREEN + " " + pSWConfig.GetNativeWinNum(winnum)),true);
				ForceWinPropRead(0);
			}
		}
		
		return (null);
	}
	
	
	/**
	Sets the priority of the window: in genwalls mode through all regions, in superwall mode in every region
	where the native window maps to a virtual window. Invalidates all local winprops afterwards.
	*/

	public void SetWinPriority(int npri,int nwin)
	{
		int natwin,rgnid;
		int i,j;
		
		natwin = pSWConfig.GetNativeWinNum(nwin);
		rgnid = pSWConfig.GetRgnID(nwin);
		
		// A negative region id means genwalls mode, and the command then goes to all regions.
		if(rgnid < 0)
		{
			// genwalls mode
			
			SendWindowCmd(nwin,(WIN_PRIORITY_SEQ + " " + npri + " " + natwin));
			
		} else {
			
			// superwall mode
				
			for(i=0;i<pSWConfig.RgnRowCount;i++)
			{
				for(j=0;j<pSWConfig.RgnColCount;j++)
				{
					// A native window can map to a different virtual window in each region. The
					// result is 0 or less where there is no mapping, and that region is skipped.
					int vwin = pSWConfig.GetVirtualWinNum(natwin,(i * 10) + j);
					if(vwin > 0) SendWindowCmd(vwin,(WIN_PRIORITY_SEQ + " " + npri + " " + natwin));
				}
			}
		}
		ForceWinPropRead(0);
	}
	
		/** Returns the destination rectangle of the window, queried from the region(s).
	 If there is an error, null is returned */
	 
	public Rectangle GetWDR (int winnum)
	{
		int rgnid,natwin;
		rgnid = pSWConfig.GetRgnID(winnum);
		natwin = pSWConfig.GetNativeWinNum(winnum);

		if(rgnid < 0)
		{
			// genwalls mode
			Rectangle rgnrect;

			// use the first region the native window rectangle intersects
			for(int i=0;i<pSWConfig.RgnRowCount;i++)
			{
				for(int j=0;j<pSWConfig.RgnColCount;j++)
				{
					rgnid = (i * 10) + j;
					try{
						// The reply holds four tokens, x y width height, in region-local
						// coordinates, separated by spaces or newlines.
						StringTokenizer stkn = new StringTokenizer(pSWConfig.SendCmdToRegion(rgnid,(WIN_WDR_CMD + " " + natwin),true),"\n ");
						int natposx,natposy,natposwidth,natposheight;
						natposx = Integer.parseInt(stkn.nextToken());
						natposy = Integer.parseInt(stkn.nextToken());
						natposwidth = Integer.parseInt(stkn.nextToken());
						natposheight = Integer.parseInt(stkn.nextToken());
						Rectangle natrgrect;
						rgnrect = pSWConfig.GetRgnRect(rgnid);
						natrgrect = new Rectangle(rgnrect);
						natrgrect.setLocation(0,0);
						// The region rectangle is moved to the origin so the local reply can be
						// tested against it. The result is shifted back to wall coordinates.
						if(new Rectangle(natposx,natposy,natposwidth,natposheight).intersects(natrgrect))
						{
							// the native winrect intersects this region
							return new Rectangle((rgnrect.x + natposx),(rgnrect.y + natposy),natposwidth,natposheight);
						}
					}catch (Exception e){
						// A failed query or parse in any region returns null, even if a later
						// region would have matched.
						return null;
					}
				}
			}
		
		} else {

			// superwall mode:
			Rectangle rgnrect = pSWConfig.GetRgnRect(rgnid);

			
			try{
				StringTokenizer stkn = new StringTokenizer(pSWConfig.SendCmdToRegion(rgnid,(WIN_WDR_CMD + " " + natwin),true),"\n ");
				// Region-local x and y plus the region origin give wall coordinates.
				return new Rectangle(
						(Integer.parseInt(stkn.nextToken()) + rgnrect.x),
						(Integer.parseInt(stkn.nextToken()) + rgnrect.y),
						Integer.parseInt(stkn.nextToken()),
						Integer.parseInt(stkn.nextToken())
						);
			}catch (Exception e){
				return null;
			}
		}
		
		// no region intersects the window: default rectangle
		return (new Rectangle(0,0,300,200));
	}
	
	/**
	* Sets the destination rectangle of the window and invalidates its local winprop.
	* Returns false if, in superwall mode, the new rectangle does not intersect the window's region.
	**/

	public boolean SetWDR(int winnum,Rectangle newwinrect)
	{
		int rgnid,natwin;
		
		rgnid = pSWConfig.GetRgnID(winnum);
		natwin = pSWConfig.GetNativeWinNum(winnum);
		// The cache is cleared before anything is sent. It stays cleared even when false is
		// returned below.
		WinPropBuf[winnum-1].clear();
		
		if(rgnid < 0)
		{
			// genwall mode:
			
			String[][] CmdBuf = new String[pSWConfig.RgnRowCount][];
			for(int i=0;i<pSWConfig.RgnRowCount;i++)
			{
				CmdBuf[i] = new String[pSWConfig.RgnColCount];
				for(int j=0;j<pSWConfig.RgnColCount;j++)
				{
					Rectangle rgnrect;
					rgnrect = pSWConfig.GetRgnRect((i * 10) + j);
					if(newwinrect.intersects(rgnrect))
					{
						// Coordinates are made local to the region. Example: window x 2000 in a
						// region starting at 1920 is sent as 80.
						CmdBuf[i][j] = (WIN_WDR_CMD + " " + natwin + " " + (newwinrect.x - rgnrect.x) + " " + (newwinrect.y -  rgnrect.y) + " " + newwinrect.width + " " + newwinrect.height);
					} else {
						// must send the command so the monitor leader isn't confused with
						// monitors returning different command response size
						CmdBuf[i][j] = (WIN_WDR_CMD + " " + natwin + " -50 -50 20 20");
					}
				}
			}
			pSWConfig.SendCmdToAllRegions(null,CmdBuf);
			
		} else {
			
			// superwall mode:
			
			Rectangle rgnrect = pSWConfig.GetRgnRect(rgnid);
			if(rgnrect.intersects(newwinrect))
			{
				pSWConfig.SendCmdToRegion(rgnid,(WIN_WDR_CMD + " " + natwin + " " + (newwinrect.x - rgnrect.x) + " " + (newwinrect.y -  rgnrect.y) + " " + newwinrect.width + " " + newwinrect.height),true);
			} else {
				// this whole operation is invalid if the window does not actually intersect the region
				return (false);
			}
		}
		
		// The stored virtual rectangle changes only after the command has been sent.
		pSWConfig.SetVWinRect(winnum,newwinrect);
		return (true);
	}
	
	/**
	* Forces an update of the local winprop for the window (or all windows, if 0 is passed.)
	**/
	
	public void ForceWinPropRead(int winnum)
	{
		if(winnum == 0)
		{
			for(int i=0;i<WinPropBuf.length;i++)
			{
				WinPropBuf[i].clear();
			}
		} else {
			WinPropBuf[winnum-1].clear();
		}
	}
	
	/**
	* Reads the winprop into the local buffer. Does not force the re-read
	**/
	
	private void ReadNativeWinProp(int winnum)
	{
		int rgnid;
		  
		// Reads only when the cache is empty, so a call to ForceWinPropRead is needed to make it
		// read again.
		if(WinPropBuf[winnum-1].isEmpty())
		{
			// window winprop set has been invalidated. re-read needed
			rgnid = pSWConfig.GetRgnID(winnum);
			// In genwalls mode the native winprop is always read from region 0.
			if(rgnid < 0) rgnid = 0;
			
			try {
				// On failure the entry is cleared again, so the next call retries.
				WinPropBuf[winnum-1].load(new ByteArrayInputStream(pSWConfig.SendCmdToRegion(rgnid,WIN_WINPROP + " " + pSWConfig.GetNativeWinNum(winnum),true).getBytes()));
			}catch (Exception e){System.out.println("VWP, internal error: cannot read native winprop for virtual window " + winnum);WinPropBuf[winnum-1].clear();} // the view of this window source may not be up-to-date
		}
	}
	
   /**
	* Obtains the native window priority from vsess.
	**/
	
	public int GetNativeWinPriority(int winnum)
	{
		ReadNativeWinProp(winnum);
		
		// Element 0 of GetProperty's result is used as the key and element 1 as the value. A
		// missing or non-numeric _PRIORITY value throws here.
		return Integer.parseInt(LordaNia.GetProperty(WinPropBuf[winnum-1],"_PRIORITY")[1]);
	}
	
	/** Returns a winprop object for the specified window, using data from the local buffer and region if required.
	 If there is an error, null is returned */
	 
	public Properties GetWinProp(int winnum)
	{
		int rgnid,natwin;
		rgnid = pSWConfig.GetRgnID(winnum);
		natwin = pSWConfig.GetNativeWinNum(winnum);

			try {		
				// Every region is queried in both modes. The reply matrix is indexed with the same
				// row and column as the command matrix.
				if(WinPropBuf[winnum-1].isEmpty())
				{	
					
					// winprop set has been invalidated. read from all regions and use the one
					// whose destination rectangle lies in that region
					
					String[][] CmdBuf = new String[pSWConfig.RgnRowCount][];
						
					for(int i=0;i<pSWConfig.RgnRowCount;i++)
					{
						CmdBuf[i] = new String[pSWConfig.RgnColCount];
						for(int j=0;j<pSWConfig.RgnColCount;j++)
						{
							CmdBuf[i][j] = (WIN_WINPROP + " " + natwin);
						}
					}
					String[][] respbuf = pSWConfig.SendCmdToAllRegions(null,CmdBuf);

					if(rgnid < 0)
					{
						
						
						// genwalls
						WinPropBuf[winnum-1].load(new ByteArrayInputStream(respbuf[0][0].getBytes()));
						// Genwalls: region 0's reply is the base. The first region whose local
						// destination intersects it provides the position, converted to wall
						// coordinates, and the size.
						outerloop:
						for(int i=0;i<pSWConfig.RgnRowCount;i++)
						{
							for(int j=0;j<pSWConfig.RgnColCount;j++)
							{
								Properties tmprops = new Properties();
								tmprops.load(new ByteArrayInputStream(respbuf[i][j].getBytes()));
								String[] wdrpropx = LordaNia.GetProperty(tmprops,"DESTINATION_X");
								String[] wdrpropy = LordaNia.GetProperty(tmprops,"DESTINATION_Y");
								String[] wdrpropwidth = LordaNia.GetProperty(tmprops,"DESTINATION_WIDTH");
								String[] wdrpropheight = LordaNia.GetProperty(tmprops,"DESTINATION_HEIGHT");
								int natposx,natposy,natposwidth,natposheight;
								natposx = Integer.parseInt(wdrpropx[1]);
								natposy = Integer.parseInt(wdrpropy[1]);
								natposwidth = Integer.parseInt(wdrpropwidth[1]);
								natposheight = Integer.parseInt(wdrpropheight[1]);
									Rectangle natrgrect;
								Rectangle rgnrect = pSWConfig.GetRgnRect((i * 10) + j);
								natrgrect = new Rectangle(rgnrect);
								natrgrect.setLocation(0,0);
								if(new Rectangle(natposx,natposy,natposwidth,natposheight).intersects(natrgrect))
								{
									// the native winrect intersects this region
									WinPropBuf[winnum-1].setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"SIGNAL_SOURCE_NUM")[0],String.valueOf(winnum));
									// Only x and y need the region offset. Width and height carry
									// over as they are.
									WinPropBuf[winnum-1].setProperty(wdrpropx[0],String.valueOf(rgnrect.x + natposx));
									WinPropBuf[winnum-1].setProperty(wdrpropy[0],String.valueOf(rgnrect.y + natposy));
									
									WinPropBuf[winnum-1].setProperty(wdrpropwidth[0],wdrpropwidth[1]);
									WinPropBuf[winnum-1].setProperty(wdrpropheight[0],wdrpropheight[1]);
									break outerloop;
								}
							}
						}
					} else {
						outerloop:
						for(int i=0;i<pSWConfig.RgnRowCount;i++)
						{
							for(int j=0;j<pSWConfig.RgnColCount;j++)
							{
								if(rgnid >= 0)
								{
									if(rgnid == (i * 10) + j)
									{
										// Superwall: only the reply from the window's own region
										// is used. Its x and y are shifted by that region's
										// origin.
										WinPropBuf[winnum-1].load(new ByteArrayInputStream(respbuf[i][j].getBytes()));
										String[] wdrpropx,wdrpropy;
										wdrpropx = LordaNia.GetProperty(WinPropBuf[winnum-1],"DESTINATION_X");
										wdrpropy = LordaNia.GetProperty(WinPropBuf[winnum-1],"DESTINATION_Y");
										Rectangle rgnrect = pSWConfig.GetRgnRect(rgnid);
										int posx,posy;
										posx = Integer.parseInt(wdrpropx[1]) + rgnrect.x;
										posy = Integer.parseInt(wdrpropy[1]) + rgnrect.y;
										
										WinPropBuf[winnum-1].setProperty(wdrpropx[0],String.valueOf(posx));
										WinPropBuf[winnum-1].setProperty(wdrpropy[0],String.valueOf(posy));
										
										WinPropBuf[winnum-1].setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"SIGNAL_SOURCE_NUM")[0],String.valueOf(winnum));
									break outerloop;
									}
								}
							}
						}
					}
				}
				
				// The store/load round trip returns a separate object, so callers' changes never
				// reach the cache.
				Properties winprops;
				winprops = new Properties();
				ByteArrayOutputStream btstream = new ByteArrayOutputStream();
				WinPropBuf[winnum-1].store(btstream,"");
				winprops.load(new ByteArrayInputStream(btstream.toByteArray()));
				return winprops;
			} catch (Exception e){}	
			
		return (null);
	}
	
	/** Returns a winprop object for the specified window, using data from the local buffer and region if required.
	 If there is an error, null is returned */
	 
	public Properties GetWinProp_OldImpl_(int winnum)
	{
		Rectangle wdrect;
		Properties winprops;
		
		// first, read the native window winprop set:
		ReadNativeWinProp(winnum);
		
		// now, get the window position:
		wdrect = GetWDR(winnum);
	
		// now stitch them together:
		winprops = new Properties();
		// A null rectangle from GetWDR throws inside this try, so null is returned.
		try {
			ByteArrayOutputStream btstream = new ByteArrayOutputStream();
			WinPropBuf[winnum-1].store(btstream,""); 	// clone it
			winprops.load(new ByteArrayInputStream(btstream.toByteArray()));
			winprops.setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"SIGNAL_SOURCE_NUM")[0],String.valueOf(winnum));
			winprops.setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"DESTINATION_X")[0],String.valueOf(wdrect.x));
			winprops.setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"DESTINATION_Y")[0],String.valueOf(wdrect.y));
			winprops.setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"DESTINATION_WIDTH")[0],String.valueOf(wdrect.width));
			winprops.setProperty(LordaNia.GetProperty(WinPropBuf[winnum-1],"DESTINATION_HEIGHT")[0],String.valueOf(wdrect.height));
			return winprops;
		} catch (Exception e){}
		
		return (null);
	}
	
		// Sends a cmd to all regions associated with the winnum, i.e. superwall mode, the disp on which the winnum sits; genwalls mode, all.
	public void SendWindowCmd(int winnum,String cmdstr)
	{
		int rgnid;
		// Any window command invalidates this window's cached winprop before it is sent.
		WinPropBuf[winnum-1].clear();
		rgnid = pSWConfig.GetRgnID(winnum);
		if(rgnid < 0)
		{
			pSWConfig.SendCmdToAllRegions(cmdstr,null);
			
		} else {
			// superwall
			pSWConfig.SendCmdToRegion(rgnid,cmdstr,true);
		}
	}

}
