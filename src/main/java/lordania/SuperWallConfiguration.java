/*
 * Builds a grid of wall regions from properties, each region backed by one processor reached
 * through its own RegionCmdGateWay. It also builds a table mapping virtual window numbers to
 * native window numbers and regions. A region ID packs row and column as row*10+column. The
 * constructor checks each processor's product ID before creating its gateway, and rethrows any
 * failure as one Exception. Region rectangles are recomputed from the single display resolution.
 * Commands go to one region or to all regions, and replies are collected by polling.
 */
package lordania;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.StringTokenizer;

import wallview.WallView;

public final class SuperWallConfiguration
{
			int						RegionLayoutBuf[][];
			int						VWinRegionIDBuf[], VWinActualWinNumBuf[];
			String					IPAddrBuf[][], ModelNameBuf[][];
			Rectangle				RegionPosRectBuf[][], VWinPosRectBuf[];
			Dimension			SingleDispResolution = new Dimension(1280, 1024);
			RegionCmdGateWay	CmdGateWayBuf[][];
	public	int						RgnRowCount, RgnColCount;
	public	int						WallCfgVert, WallCfgHoriz;

	public SuperWallConfiguration(Properties pCfgProp)
		throws Exception
	{
		try
		{
			int ind, vwincnt;
			StringTokenizer stkn;
			int swlt = Integer.parseInt(pCfgProp.getProperty("SUPER_WALL_LAYOUT"));
			// The layout is a two-digit number, rows then columns; for example, 23 gives 2 rows
			// and 3 columns.
			RgnRowCount = swlt/10; RgnColCount = swlt % 10;
			WallCfgVert = Integer.parseInt(pCfgProp.getProperty("SUPER_WALL_VERT"));
			WallCfgHoriz = Integer.parseInt(pCfgProp.getProperty("SUPER_WALL_HORIZ"));
			RegionLayoutBuf = new int[RgnRowCount][RgnColCount];
			IPAddrBuf = new String[RgnRowCount][RgnColCount];
			ModelNameBuf = new String[RgnRowCount][RgnColCount];
			RegionPosRectBuf = new Rectangle[RgnRowCount][RgnColCount];
			CmdGateWayBuf = new RegionCmdGateWay[RgnRowCount][RgnColCount];
			for(int i=0;i<RgnRowCount;i++) for(int j=0;j<RgnColCount;j++)
			{
				// The region index used in property names is 1-based and row-major; with 3
				// columns, row 1 column 2 is MW_6.
				ind = (i*RgnColCount + j + 1);
				// Stores each region's display layout as vert*10+horiz, so 2 vertical by 3
				// horizontal gives 23; UpdateRegionPosition splits it back.
				RegionLayoutBuf[i][j] = (Integer.parseInt(pCfgProp.getProperty("MW_"+ind+"_VERT"))*10 +
												Integer.parseInt(pCfgProp.getProperty("MW_"+ind+"_HORIZ")));
				ModelNameBuf[i][j] = pCfgProp.getProperty("MW_"+ind+"_MODEL_NAME");
				IPAddrBuf[i][j] = pCfgProp.getProperty("MW_"+ind+"_IP_ADDR");
				RegionPosRectBuf[i][j] = new Rectangle();
				//Validate the processor at this IP address
				ProductConfiguration ProdConfig = new ProductConfiguration();
				TCmdProcessor pCmdProc = new TCmdProcessor(WallView.CreatWallViewCmdVector());
				pCmdProc.SetConnectTimeout(5000);
				pCmdProc.SetFailedConnectStatusMessageEnabled(false);
				WallView.GetProductConfiguration(pCmdProc, IPAddrBuf[i][j], ProdConfig);
				// Product ID 0 is reported as a failed connection, and only ID 11 is accepted.
				if(ProdConfig.ProductID == 0)
					throw new Exception("Unable to connect to a media wall processor at: "+IPAddrBuf[i][j]);
				else if(ProdConfig.ProductID != 11)
					throw new Exception(ProdConfig.ProductFaceName+" is found at "+IPAddrBuf[i][j]+". This product is not currently supported in the super wall setup");
				// The gateway thread starts here and is named after the region index, address and
				// product name.
				CmdGateWayBuf[i][j] = new RegionCmdGateWay("Region-"+ind+" ["+IPAddrBuf[i][j]+"]: "+ProdConfig.ProductFaceName, pCmdProc);
			}
			vwincnt = Integer.parseInt(pCfgProp.getProperty("WIN_COUNT"));
			VWinRegionIDBuf = new int[vwincnt];
			VWinActualWinNumBuf = new int[vwincnt];
			VWinPosRectBuf = new Rectangle[vwincnt];
			for(int i=0;i<vwincnt;i++)
			{
				// -1 marks a virtual window that is not tied to a region; GetVirtualWinNum uses it
				// as a fallback match.
				VWinRegionIDBuf[i] = -1;
				VWinPosRectBuf[i] = new Rectangle();
				// Each VWIN_n entry holds a space-separated region number, native window number
				// and flag. Only the flag R ties the window to a region, whose ID comes from that
				// region's 1-based MW_X and MW_Y; for example, X 2 and Y 3 give 12.
				stkn = new StringTokenizer(pCfgProp.getProperty("VWIN_"+(i+1))," ");
				int rgn = Integer.parseInt(stkn.nextToken());
				VWinActualWinNumBuf[i] = Integer.parseInt(stkn.nextToken());
				if(stkn.nextToken().equals("R"))
					VWinRegionIDBuf[i] = (Integer.parseInt(pCfgProp.getProperty("MW_"+rgn+"_X")) - 1)*10 +
												(Integer.parseInt(pCfgProp.getProperty("MW_"+rgn+"_Y")) - 1);
			}
			// Needs RegionLayoutBuf and every region rectangle set above.
			UpdateRegionPosition();
		}catch(Exception e)
		{
			String msg = "Failed to initialize super wall.\n";
			if(e.getMessage() != null) msg += "\nReason: "+e.getMessage();
			throw new Exception(msg);
		}
	}

	public String GetSuperWallType()
	{ return "SuperWall"; }
	
	public void SetSingleDisplayResolution(Dimension sdres)
	{
		// Region rectangles are recomputed only when the resolution actually changes.
		if(!SingleDispResolution.equals(sdres))
		{
			SingleDispResolution.setSize(sdres);
			UpdateRegionPosition();
		}
	}

	public Dimension GetSingleDisplayResolution()
	{
		// Returns a copy, so callers cannot change the stored resolution.
		return new Dimension(SingleDispResolution);
	}

	public void SetVWinRect(int vwinnum, Rectangle pnewrect)
	{
		// Virtual window numbers are 1-based; out-of-range numbers are ignored.
		if((vwinnum > 0) && (vwinnum <= VWinPosRectBuf.length))
			VWinPosRectBuf[vwinnum - 1].setBounds(pnewrect);
	}


	public int GetVWinCount()
	{ return VWinRegionIDBuf.length; }

	public int GetNativeWinNum(int vwinnum)
	{
		if((vwinnum > 0) && (vwinnum <= VWinActualWinNumBuf.length))
			return VWinActualWinNumBuf[vwinnum - 1];
		return -1;
	}

	/**
	 * Returns a 1-based virtual window number, preferring an exact region match over a region-free
	 * one; 0 means no match.
	 */
	public int GetVirtualWinNum(int natwin, int rgnid)
	{
		//Check if a directly matching virtual window (in same rgn) is available
		for(int i=0;i<VWinActualWinNumBuf.length;i++)
			if((natwin == VWinActualWinNumBuf[i]) && (rgnid == VWinRegionIDBuf[i]))
				return (i+1);
		//If not, check if a native window not tied to a rgn is available
		for(int i=0;i<VWinActualWinNumBuf.length;i++)
			if((natwin == VWinActualWinNumBuf[i]) && (VWinRegionIDBuf[i] == -1))
				return (i+1);
		//else return with no match
		return 0;
	}

	public int GetRgnID(int vwinnum)
	{
		if((vwinnum > 0) && (vwinnum <= VWinRegionIDBuf.length))
			return VWinRegionIDBuf[vwinnum - 1];
		// -2 signals an out-of-range number, distinct from -1, which means no region.
		return -2;
	}

	public Rectangle GetRgnRect(int rgnid)
	{
		// Negative IDs, as for region-free windows, give null; otherwise the result is a copy of
		// the region's rectangle.
		if(rgnid >=0)
			return (new Rectangle(RegionPosRectBuf[rgnid/10][rgnid%10]));
		return null;
	}

	/**
	 * Hands the command to the region's gateway. With fWaitForResp it polls until the reply
	 * arrives; otherwise it returns null at once.
	 */
	public String SendCmdToRegion(int regnID, String CmdStr, boolean fWaitForResp)
	{
		RegionCmdGateWay pRGW = CmdGateWayBuf[regnID / 10][regnID % 10];
		pRGW.SendCmd(CmdStr);
		if(fWaitForResp)
			return GetRespFromRegion(regnID);
		return null;
	}

	public String GetRespFromRegion(int regnID)
	{
		try
		{
			RegionCmdGateWay pRGW = CmdGateWayBuf[regnID / 10][regnID % 10];
			// Polls every 2 ms until the gateway clears its in-progress flag; an interrupted sleep
			// makes the method return null.
			while(!pRGW.IsTransComplete())
			{ Thread.currentThread(); Thread.sleep(2); }
			return pRGW.GetResponse();
		}catch(Exception e)
		{
			return null;
		}
	}

	public void SetConnectTimeout(int timeout)
	{
		for(int i=0;i<CmdGateWayBuf.length;i++)
			for(int j=0;j<CmdGateWayBuf[i].length;j++)
				CmdGateWayBuf[i][j].SetCommTimeout(timeout);
	}

	public String[][] SendCmdToAllRegions(String OneToAllStr, String CmdStrBuf[][])
	{
		try
		{
			// Every region gets its command before any polling starts, so all regions work in
			// parallel. When OneToAllStr is not null it goes to every region; otherwise each
			// region gets its own CmdStrBuf entry. Polling then runs every 2 ms until all regions
			// are complete.
			String retbuf[][] = new String[RgnRowCount][RgnColCount];
			boolean checkrespbuf[][] = new boolean[RgnRowCount][RgnColCount];
			for(int i=0;i<RgnRowCount;i++) for(int j=0;j<RgnColCount;j++)
			{
				if(OneToAllStr != null) CmdGateWayBuf[i][j].SendCmd(OneToAllStr);
				else CmdGateWayBuf[i][j].SendCmd(CmdStrBuf[i][j]);
				checkrespbuf[i][j] = false;
			}
			while(true)
			{
				Thread.currentThread(); Thread.sleep(2);
				for(int i=0;i<RgnRowCount;i++) for(int j=0;j<RgnColCount;j++)
					checkrespbuf[i][j] = CmdGateWayBuf[i][j].IsTransComplete();
				boolean fall = true;
				for(int i=0;i<RgnRowCount && fall;i++) for(int j=0;j<RgnColCount;j++)
					if(!checkrespbuf[i][j]) { fall = false; break; }
				if(fall)
				{
					for(int i=0;i<RgnRowCount;i++) for(int j=0;j<RgnColCount;j++)
						retbuf[i][j] = CmdGateWayBuf[i][j].GetResponse();
					break;
				}
			}
			return retbuf;
		}catch(Exception e)
		{
			return null;
		}
	}

	private void UpdateRegionPosition()
	{
		for(int i=0;i<RegionPosRectBuf.length;i++) for(int j=0;j<RegionPosRectBuf[i].length;j++)
			RegionPosRectBuf[i][j].setSize((RegionLayoutBuf[i][j]%10)*SingleDispResolution.width,
													(RegionLayoutBuf[i][j]/10)*SingleDispResolution.height);
		// Each region starts where the region above it and the region to its left end, so this
		// second pass relies on every size set in the first pass.
		for(int i=0;i<RegionPosRectBuf.length;i++) for(int j=0;j<RegionPosRectBuf[i].length;j++)
		{
			if(i == 0) RegionPosRectBuf[i][j].y = 0;
			else RegionPosRectBuf[i][j].y = RegionPosRectBuf[i-1][j].height + RegionPosRectBuf[i-1][j].y;
			if(j == 0) RegionPosRectBuf[i][j].x = 0;
			else RegionPosRectBuf[i][j].x = RegionPosRectBuf[i][j-1].width + RegionPosRectBuf[i][j-1].x;
		}
	}
}
