/*
 * Translates wall-level serial commands into commands for the separate regions of a video wall,
 * and merges the regions' replies into one response. LoadWallConfiguration must succeed first: it
 * builds the wall configuration and the window processor that every command path uses.
 * SendSerialCommand reads numbered request properties and dispatches each one by name. Depending
 * on the command, it goes to all regions, to one region, or through the window processor. On the
 * way, virtual window numbers become native ones and wall-global coordinates become region-local
 * ones. Clock, date and cursor placement, saved priorities and window-group data are kept in
 * fields between calls, so later commands depend on earlier ones.
 */
package lordania;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is main super wall processing class.
 */

public final class  LordaNia
{
    /**
     * Window processor built from the wall configuration; it handles per-window commands,
     * priorities, full screen and the window property cache.
     */
    VirtualWindowProcessor  pWinProc;
    /**
     * Stays null until LoadWallConfiguration succeeds. Any command that reaches it before then
     * fails inside SendSerialCommand, which returns its internal-error string.
     */
    SuperWallConfiguration  pSuperWallCfg;
    /**
     * Kept so SYSPROP can merge the wall configuration keys into its aggregated report.
     */
    Properties              pWallCfgProp;
    // Common connection timeout for all sockets
    int  ConnTimeout=5000;

    /**
     * Region id (row*10+col) that currently shows the cursor, or -1 before any cursor command. A
     * new position is compared with it to decide whether the cursor must be switched off
     * everywhere and enabled in another region.
     */
    int   CursorPosRegionID=-1;
    /**
     * Region id of the clock, changed only when a clock position maps into a region; -1 before
     * that.
     */
    int   ClockPosRegionID=-1;
    /**
     * Region id of the date, kept the same way as the clock region.
     */
    int   DatePosRegionID=-1;
    /**
     * Wall-global clock position, (0,0) until CLOCKPOS; CLOCKENABLE maps it to a region and local
     * coordinates, and SYSPROP reports it as the default.
     */
    Point ClockGlobalPos = new Point();
    /**
     * Wall-global date position, used the same way as the clock position.
     */
    Point DateGlobalPos = new Point();
    /**
     * Last CLOCKENABLE argument. It is re-sent when the clock moves to another region, and any
     * value other than "OFF" (any case) enables the clock.
     */
    String  ClockTypeStr="OFF";
    /**
     * Last DATEENABLE argument, re-sent when the date moves to another region.
     */
    String  DateTypeStr="OFF";
    /**
     * Per-region grid of "pritop ..." commands captured by FS and replayed by SW_WINPRIRECALL;
     * null means no snapshot has been taken, so a recall does nothing.
     */
    String[][]  SavedWinPriorBuf=null;
    /**
     * Indexed by group id minus one. Integer.MAX_VALUE means the group's region is unknown or
     * cleared, -1 means a global group, and any other value is the owning region id. WINGROUPPROP
     * writes it, WINGROUPCLEAR resets it, and WINDOWGROUPDESTINATIONRECTANGLE reads it. A group id
     * outside 1..15 throws and ends in the internal-error response.
     */
    int[]       WinGroupRegionIdBuf;
    /**
     * Space-separated virtual window numbers of each group, filled by WINGROUPPROP and read by
     * WINDOWGROUPDESTINATIONRECTANGLE.
     */
    String[]    WinGroupWinListBuf = new String[15];

    /**
     * Command names accepted by SendSerialCommand through valueOf on the uppercased first token;
     * an unknown name throws and aborts the whole batch. OPPROP and CHCNT have no case of their
     * own, so they reach the default branch and produce an empty part.
     */
    enum  SerCmdList{ SYSPROP, WINPROP, INPROP, OPPROP, TMLIST, BGLIST, FGLIST, SYSTIME,
                      WINDESTRECT, FS, SW_WINPRIRECALL, WSR, WCPDATA, WPLISTNAME,
                      CHCNT, UNZOOM, WINSRC, WBWIDTH,  WLNAME, WLEN, WLPOS, WLJUST,
                      WLSIZE, WBCOLOR, WLBGCOLOR, WLCOLOR, BRI, CON, SAT, HUE,
                      WINGROUPPROP, TP, AR, SHARP, BGSRC, BGCOLOR, BGCLR, BGLOAD,
                      BGDEL, CURSORTYPE, CURSORPOS, CURSOREN, WINEN, WALLMULLIONS, WCPLOGIN, CLOCKCOLOR,
                      DATECOLOR, DATEFORMAT, CLOCKENABLE, CLOCKPOS, DATEENABLE, DATEPOSITION, PRISEQ, INTM,
                      INTIMINGUL, INTIMINGLR, INLOAD, INNAME, CONFIRMINSAVE, YUVCONVERT, INEQ, INPHASE,
                      INSYNCTH, OPTM, OUTTIMINGUL, OUTTIMINGLR, OPTMLOAD, OPTMNAME, CONFIRMOPSAVE, BAUD,
                                     HTTPPORT, ECHO, FTPPORT, IPPORT, CONFIRMTMDEL, WINDOWGROUPDESTINATIONRECTANGLE,
                      WPLOAD, CONFIRMWPS, WINGROUP, WPNAME, WINGROUPCLEAR, CSYNC, NTSIP, CSYNCPER, SETTZ,
                      SYSRST, WINID, FRZ, WCPSETPASSWORD, WCPPWORDPROT, CLOCKFORMAT
    } ;

    /**
     * Only the group buffer is prepared here; the configuration and window processor stay null
     * until LoadWallConfiguration.
     */
    public LordaNia()
    {
        // Fifteen slots, matching WinGroupWinListBuf. Each starts at Integer.MAX_VALUE so no group
        // counts as placed before WINGROUPPROP has run.
        WinGroupRegionIdBuf = new int[15];
        for( int i=0; i< WinGroupRegionIdBuf.length; i++ )
            WinGroupRegionIdBuf[i] = Integer.MAX_VALUE;
    }
    // Determine the region, containing a given global coordinate point
    private int[]  MapGlobalPosToRegion( int gx, int gy )
    {
        // Scans regions row by row with ids row*10+col and returns {id, localX, localY} for the
        // first region rectangle containing the point. Rectangle.contains counts the left and top
        // edges but not the right and bottom edges. Example: region id 1 at (1920,0) sized
        // 1920x1080 and point (2000,500) give {1, 80, 500}. A point outside every region gives
        // null, which each caller checks before indexing the result.
        Rectangle  rgnrect;

        for( int i=0; i<pSuperWallCfg.RgnRowCount; i++ )
        {
          for( int j=0; j<pSuperWallCfg.RgnColCount; j++)
          {
            int  rgnid=( i * 10 ) + j;

            rgnrect=pSuperWallCfg.GetRgnRect( rgnid );
            if( rgnrect.contains( gx, gy ) )
                return new int[]{ rgnid, (gx-rgnrect.x), (gy-rgnrect.y) };
          }
        }
        // Position outside regions
        return null;
    }

    /**
     * The timeout is stored even before a configuration exists; LoadWallConfiguration then applies
     * the stored value to the configuration it builds.
     */
    public void  SetConnectTimeout( int timeout )
    {
        ConnTimeout=timeout;
        if( pSuperWallCfg != null )
            pSuperWallCfg.SetConnectTimeout( ConnTimeout );
    }

    /**
     * Returns null on success or the exception message on failure. The configuration is built
     * before the window processor because the processor's constructor takes it. If the
     * configuration constructor throws, pWallCfgProp already holds the new properties while the
     * other two fields keep their previous values.
     */
    public String  LoadWallConfiguration( Properties pCfgProp )
    {
        String  rets=null;

	try
	{
	    pWallCfgProp=pCfgProp;
	    pSuperWallCfg=new SuperWallConfiguration( pWallCfgProp );
	    // Applied before the window processor is created, so any connection it makes uses this
	    // timeout.
	    pSuperWallCfg.SetConnectTimeout( ConnTimeout );
            pWinProc = new VirtualWindowProcessor( pSuperWallCfg );
        } catch( Exception e ){
              rets=e.getMessage();
        }

	return rets;
    }
    // Dispatch commands to all regions and collect responses
    private String  SendCmdToAllRegions( String cmdstr, String[][] cmdbuf )
    {
        // Passes either one command for every region or a per-region grid (callers set the other
        // argument to null). Replies are joined as "Region n: text", where n counts cells row by
        // row from 1, including cells that are skipped. Null replies and replies of five
        // characters or fewer are left out, and no separator is added between entries. Example on
        // a 2x2 wall with replies "OK", "A long reply", null, "B long reply": the result is
        // "Region 2: A long replyRegion 4: B long reply".
        String      respstr="", respbuf[][];
        int         ind=1;

        // A null reply grid leaves the result empty.
        respbuf=pSuperWallCfg.SendCmdToAllRegions( cmdstr, cmdbuf );
        if( respbuf != null )
        {
          for( int i=0; i<respbuf.length; i++ )
          {
            for( int j=0; j<respbuf[i].length; j++ )
            {
              if( respbuf[i][j] != null )
                   if( respbuf[i][j].length() > 5 )
                     respstr+=("Region " + ind + ": " + respbuf[i][j] );
                 // Runs for every cell, not only for reported ones, so region numbers keep
                 // matching grid positions.
                 ind++;
              }
            }
        }
        return  respstr;
    }

    // Save previous windows priority before setting any window to FullScreen
    private String[][] SaveWinPriorities()
    {
      // Builds, for each region, a "pritop" command that lists native window numbers by ascending
      // priority 1..30. Windows with a priority outside 1..30 are not listed. Global windows
      // (region id below zero) appear in every region's list, and regions with no matching window
      // stay null. Example: virtual 1 with priority 2 in region 0, virtual 2 global with priority
      // 1, virtual 3 with priority 1 in region 0 give region 0 "pritop n2 n3 n1" (their native
      // numbers). Windows with equal priority keep virtual-number order.
      int         winpribuf[]=new int[ pSuperWallCfg.GetVWinCount() ];
      String      pritopbuf[][];
      int         k;

      for( int i=0; i<winpribuf.length; i++ )
            winpribuf[i]=pWinProc.GetNativeWinPriority( i+1 );
       // Rebuild pri list according to priorities and regions
       pritopbuf = new String[pSuperWallCfg.RgnRowCount][pSuperWallCfg.RgnColCount];
       for( int i=0; i<pSuperWallCfg.RgnRowCount; i++ )
       {
           for( int j=0; j<pSuperWallCfg.RgnColCount; j++)
           {
                    for( int pri=1; pri<=30; pri++)
                    {
                      for( k=0; k<winpribuf.length; k++ )
                      {
                        int  rgnid = pSuperWallCfg.GetRgnID( k+1 );

                        if( pri == winpribuf[k] )
                          if( rgnid < 0 || (i == (rgnid/10)) && (j == (rgnid%10)) )
                          {
                            // The first matching window starts the string with the command word,
                            // and later windows are appended after a space.
                            if( pritopbuf[i][j] == null) pritopbuf[i][j]="pritop";
                            pritopbuf[i][j] += (" "+ pSuperWallCfg.GetNativeWinNum(k+1) );
                          }
                      }
                    }
           }
       }
       return  pritopbuf;
    }

    /**
     * Reads SREQ1, SREQ2 and so on, stopping at the first missing number, so a gap ends the batch.
     * Each command adds its part plus ";" to a reply wrapped as "<html>\n;" ... "\n</html>". Any
     * exception aborts the rest of the batch: an unknown name, a missing token, a non-numeric
     * token or an unloaded configuration. Only the error string is then returned, while commands
     * already forwarded stay applied.
     */
    public String  SendSerialCommand( Properties pCmdProp )
    {
        String      cmdstr=null, respstr, partresp=null, stemp=null;
        String[]    stempb;
        String[][]  temprespbuf;

	try
	{
	  respstr="<html>\n;";
          for( int cmdnum=1; (cmdstr=pCmdProp.getProperty( "SREQ" + cmdnum)) != null; cmdnum++ )
          {
	   StringTokenizer  stkn=new StringTokenizer( cmdstr, " " );
           // Only the command name is uppercased; the other tokens and the raw cmdstr are
           // forwarded as given.
           String  cmdname=stkn.nextToken().toUpperCase();

	    // Reset for each command, so branches that assign nothing contribute an empty part.
	    partresp="";
            switch( SerCmdList.valueOf( cmdname ) )
            {
               case WINGROUPCLEAR:
               {
                  // Group ids are one-based. The group's cached region is forgotten, and the reply
                  // from the regions is discarded, so the part stays empty.
                  int wgrpid=Integer.parseInt( stkn.nextToken() );

                  WinGroupRegionIdBuf[wgrpid-1] = Integer.MAX_VALUE;
                  // Clear on all regions
                  SendCmdToAllRegions( cmdstr, null );
               }
               break;
               case WINGROUP:
               {
                  // Arguments are group id, type in the form "CxR" and the virtual anchor window;
                  // the window count is the product of the two sizes, for example "2x3" gives 6.
                  int   wgrpid=Integer.parseInt( stkn.nextToken() );
                  String  gtypestr=stkn.nextToken(), cmpscmd;
                  int  gvirtw, natwin, rgnid, trgnid, rgncnt, globcnt, wincnt;

                  // Retreive number of windows in group according to its type
                  StringTokenizer lcstkn = new StringTokenizer( gtypestr, "x" );
                  wincnt=Integer.parseInt( lcstkn.nextToken() ) * Integer.parseInt( lcstkn.nextToken() );
                  // Determimine target window
                  gvirtw=Integer.parseInt( stkn.nextToken() );
                  // The group covers consecutive native window numbers starting at the anchor's
                  // native number.
                  natwin=pSuperWallCfg.GetNativeWinNum( gvirtw );
                  // Determine all windows of group region composition
                  globcnt=0;
                  rgncnt=0;
                  rgnid=pSuperWallCfg.GetRgnID( gvirtw );
                  // Each native number is mapped back to a virtual window in the anchor's region.
                  // Windows are counted as global when their region is -1, or as local when they
                  // are in the anchor's region. Example: a 2x2 anchor at native 5 checks natives 5
                  // to 8. Only an all-global group is broadcast and only an all-local group goes
                  // to the anchor region; a mix is rejected with the message text.
                  for( int i=natwin; i<natwin+wincnt; i++)
                  {
                       trgnid = pSuperWallCfg.GetRgnID( pSuperWallCfg.GetVirtualWinNum( i, rgnid ) );
                       if( trgnid == -1 )
                           globcnt++;
                       else if( rgnid == trgnid )
                           rgncnt++;
                  }
                  // The forwarded command carries the native anchor instead of the virtual one.
                  cmpscmd = cmdname + " " + wgrpid + " " + gtypestr + " " + natwin;
                  if( globcnt == wincnt)
                        partresp = SendCmdToAllRegions( cmpscmd, null );
                  else if( rgncnt == wincnt )
                        partresp = pSuperWallCfg.SendCmdToRegion( rgnid, cmpscmd, true );
                  else
                       partresp = "Can not create window group: all windows in the group must be either global or belong to the same region";
               }
               break;
               case WINDOWGROUPDESTINATIONRECTANGLE:
               {
                  // Arguments are the group id and a wall-global x, y, width and height. Nothing
                  // is sent until WINGROUPPROP has cached the group's region, and the part stays
                  // empty on every path.
                  int   wgrpid=Integer.parseInt( stkn.nextToken() ), xpos,ypos,width,height;
                  String[][]  CmdBuf;

                  xpos = Integer.parseInt( stkn.nextToken() );
                  ypos = Integer.parseInt( stkn.nextToken() );
                  width = Integer.parseInt( stkn.nextToken() );
                  height = Integer.parseInt( stkn.nextToken() );

                  Rectangle  newwinrect = new Rectangle( xpos, ypos, width, height );
                  int    rgnid=WinGroupRegionIdBuf[wgrpid-1];

                  if( rgnid != Integer.MAX_VALUE )
                  {
                    // The window list cached by WINGROUPPROP; reading each window's properties
                    // refreshes the processor's cache before the group moves.
                    StringTokenizer wlstkn = new StringTokenizer( WinGroupWinListBuf[wgrpid-1], " " );

                    // Read properties of all windows that constitute this group
                    // These properties will be saved in the cache to be later reused
                    while( wlstkn.hasMoreTokens() )
                      pWinProc.ForceWinPropRead( Integer.parseInt( wlstkn.nextToken() ) );
                    // A negative id marks a global group, which must be placed on every region.
                    if( rgnid < 0 )
                    {
                       // Update destination rectangles on all micro regions
                       CmdBuf=new String[pSuperWallCfg.RgnRowCount][];
                       for( int i=0; i<pSuperWallCfg.RgnRowCount; i++ )
                       {
                          CmdBuf[i] = new String[pSuperWallCfg.RgnColCount];
                          for( int j=0; j<pSuperWallCfg.RgnColCount; j++ )
                          {
                              Rectangle  rgnrect=pSuperWallCfg.GetRgnRect(i*10+j);

                              if( newwinrect.intersects( rgnrect ) )
                              {
                                CmdBuf[i][j] = "WINDOWGROUPDESTINATIONRECTANGLE " + wgrpid + " " +
                                                (newwinrect.x-rgnrect.x) + " " + (newwinrect.y-rgnrect.y)  +
                                                " " + newwinrect.width + " " + newwinrect.height;
                              } else
                                CmdBuf[i][j] = "WINDOWGROUPDESTINATIONRECTANGLE " + wgrpid + " -50 -50 20 20";
                          }
                       }
                       // The grid form with a null command sends each cell to its own region; the
                       // replies are dropped.
                       pSuperWallCfg.SendCmdToAllRegions( null, CmdBuf );
                    } else
                    {
                       // Update destination rectangle on the region owning the group
                       Rectangle  rgnrect=pSuperWallCfg.GetRgnRect(rgnid);

                       // For a local group, nothing is sent when the new rectangle misses the
                       // owning region.
                       if( rgnrect.intersects( newwinrect ) )
                           pSuperWallCfg.SendCmdToRegion(rgnid,"WINDOWGROUPDESTINATIONRECTANGLE " + wgrpid + " " +
                                                (newwinrect.x-rgnrect.x) + " " + (newwinrect.y-rgnrect.y)  +
                                                " " + newwinrect.width + " " + newwinrect.height, true);
                    }
                  }
               }
               break;
               case WINGROUPPROP:
               {
                  // Queries the group on all regions and parses each reply into the same
                  // Properties object, so keys from earlier regions stay unless a later reply
                  // overwrites them. The row-by-row scan stops at the first enabled reply whose
                  // destination is not the placeholder rectangle.
                  int   wgrpid=Integer.parseInt( stkn.nextToken() );
                  Properties  wgprops;
                  int   grpx, grpy, grpwidth, grpheight;
                  boolean  fEnabledFound=false,fValidFound=false;

                  temprespbuf = pSuperWallCfg.SendCmdToAllRegions( cmdstr, null );
                  wgprops = new Properties();
            // The label lets the valid-reply case leave both region loops at once.
            bexit: for( int i=0; i<pSuperWallCfg.RgnRowCount; i++ )
                  {
                    for( int j=0; j<pSuperWallCfg.RgnColCount; j++ )
                    {
                      wgprops.load( new ByteArrayInputStream( temprespbuf[i][j].getBytes() ) );
                      // Check if this is valid response
                      if( GetProperty( wgprops, "ENABLE" )[1].equalsIgnoreCase( "YES" ) )
                      {
                        int  wincnt=Integer.parseInt( GetProperty( wgprops, "_SIZE" )[1] );
                        // The reply's anchor value is increased by one before it is used as the
                        // first native window number in the lookup.
                        int  natanchor=Integer.parseInt( GetProperty( wgprops, "_ANCHOR_NUM" )[1] ) + 1;
                        int  vwn, rgnid;
                        int  wrgn=0;
                        boolean  fGlobalGrp=false;
                        fEnabledFound=true;
                        stemp="";
                        // Window group has to be either global or all windows in the same region
                        for( int k=0; k<wincnt; k++, natanchor++ )
                        {
                           // Native numbers are resolved relative to the region that sent this
                           // reply.
                           vwn=pSuperWallCfg.GetVirtualWinNum( natanchor, i*10+j );
                           rgnid=pSuperWallCfg.GetRgnID(vwn);
                           // A single global window makes the whole group global; otherwise the
                           // region of the first window becomes the group's region.
                           if(rgnid<0)
                             fGlobalGrp=true;
                           else if( k == 0 )
                             wrgn=rgnid;
                           stemp += (" " + vwn);
                        }
                        Rectangle  rgnrect;

                        // A global group's coordinates are taken as relative to the replying
                        // region; a local group's are relative to its owning region.
                        if( fGlobalGrp )
                        {
                          WinGroupRegionIdBuf[wgrpid-1] = -1;
                          rgnrect=pSuperWallCfg.GetRgnRect(i*10+j);
                        } else
                        {
                          WinGroupRegionIdBuf[wgrpid-1] = wrgn;
                          rgnrect=pSuperWallCfg.GetRgnRect(wrgn);
                        }
                        WinGroupWinListBuf[wgrpid-1]=stemp;
                        wgprops.setProperty( "WINGROUP_WINDOW_LIST", stemp );
                        // Adjust group rectangle according to its location
                        stempb = GetProperty( wgprops, "_DESTINATION_X" );
                        grpx = Integer.parseInt( stempb[1]);
                        // Only X and Y are converted to wall-global by adding the region origin;
                        // width and height stay unchanged. Example: origin (1920,0) and reply X
                        // 100 give 2020.
                        wgprops.setProperty( stempb[0], String.valueOf( grpx+rgnrect.x) );
                        stempb = GetProperty( wgprops, "_DESTINATION_Y" );
                        grpy = Integer.parseInt( stempb[1]);
                        wgprops.setProperty( stempb[0], String.valueOf( grpy+rgnrect.y) );
                        stempb = GetProperty( wgprops, "_DESTINATION_WIDTH" );
                        grpwidth = Integer.parseInt( stempb[1]);
                        stempb = GetProperty( wgprops, "_DESTINATION_HEIGHT" );
                        grpheight = Integer.parseInt( stempb[1]);
                        // The placeholder rectangle written for non-overlapping regions is
                        // skipped, so the scan looks for a region holding a real destination.
                        if( grpx != -50 || grpy != -50 || grpwidth != 20 || grpheight != 20 )
                        {
                            fValidFound=true;
                            break bexit;
                        }
                      }
                    }
                  }
                  // When no region reports the group as enabled, the first region's raw reply is
                  // returned.
                  if( !fEnabledFound )
                      partresp=temprespbuf[0][0];
                  else
                  {
                    // Enabled but placed only at the placeholder: the shifted X/Y and the size are
                    // replaced with 0 0 400 300.
                    if( !fValidFound )
                    {
                        stempb = GetProperty( wgprops, "_DESTINATION_X" );
                        wgprops.setProperty( stempb[0], "0" );
                        stempb = GetProperty( wgprops, "_DESTINATION_Y" );
                        wgprops.setProperty( stempb[0], "0" );
                        stempb = GetProperty( wgprops, "_DESTINATION_WIDTH" );
                        wgprops.setProperty( stempb[0], "400");
                        stempb = GetProperty( wgprops, "_DESTINATION_HEIGHT" );
                        wgprops.setProperty( stempb[0], "300");
                    }
                    partresp=PropToString( wgprops );
                  }
               }
               break;
               case PRISEQ:
               {
                   // Arguments are the priority then the virtual window, passed in that order;
                   // this command produces no reply text.
                   int npri = Integer.parseInt( stkn.nextToken() );
                   int nwin = Integer.parseInt( stkn.nextToken() );

                   pWinProc.SetWinPriority( npri, nwin );
               }
               break;
               case DATEENABLE:
                   // The type is stored even when the date position lies outside every region. The
                   // date is first switched off on all regions so that only one region shows it.
                   // Then the local position is sent, followed by the original command, to the
                   // region containing the stored global position.
                   DateTypeStr=stkn.nextToken();
                   // Reset Date on all regions
                   SendCmdToAllRegions( "DATEENABLE OFF", null );
                   if( !DateTypeStr.equalsIgnoreCase("OFF") )
                   {
                    int crgbf[]=MapGlobalPosToRegion( DateGlobalPos.x, DateGlobalPos.y );
                    if( crgbf == null ) break; // position outside every region: no region to send it to

                    DatePosRegionID=crgbf[0];
                    partresp+=pSuperWallCfg.SendCmdToRegion(DatePosRegionID, "DATEPOSITION " +crgbf[1] + " " + crgbf[2], true );
                    partresp+=pSuperWallCfg.SendCmdToRegion(DatePosRegionID, cmdstr, true );
                   }
               break;
               case DATEPOSITION:
               {
                  int  crgbf[];

                  // The global position is stored before mapping, so a later DATEENABLE reuses it
                  // even when it currently maps to no region.
                  DateGlobalPos.setLocation( Integer.parseInt( stkn.nextToken() ),
                                             Integer.parseInt( stkn.nextToken() ) );
                  // Find the region, containing the date
                  crgbf=MapGlobalPosToRegion( DateGlobalPos.x, DateGlobalPos.y );
                  if( crgbf == null ) break; // position outside every region: no region to send it to
                  // Disable date for previously selected region, if any
                  if( crgbf[0] != DatePosRegionID )
                  {
                    DatePosRegionID=crgbf[0];
                    // reset previously set date
                    partresp += SendCmdToAllRegions("DATEENABLE OFF", null );
                    partresp += pSuperWallCfg.SendCmdToRegion( DatePosRegionID, "DATEENABLE " + DateTypeStr, true );
                  }
                  partresp += pSuperWallCfg.SendCmdToRegion( DatePosRegionID, "DATEPOSITION " + crgbf[1] + " " + crgbf[2], true );
             }
             break;
             case CLOCKENABLE:
                 // Same sequence as DATEENABLE: store the type, switch the clock off everywhere,
                 // then position and enable it in the region holding ClockGlobalPos.
                 ClockTypeStr=stkn.nextToken();
                 // Reset clock on all regions
                 SendCmdToAllRegions( "CLOCKENABLE OFF", null );
                 // Setup command to the region containing the clock position
                 if( !ClockTypeStr.equalsIgnoreCase("OFF") )
                 {
                     int  crgbf[];

                      crgbf=MapGlobalPosToRegion( ClockGlobalPos.x, ClockGlobalPos.y );
                      if( crgbf == null ) break; // position outside every region: no region to send it to
                      ClockPosRegionID=crgbf[0];
                      partresp+=pSuperWallCfg.SendCmdToRegion( ClockPosRegionID, "CLOCKPOS " + crgbf[1] + " " + crgbf[2], true );
                      partresp+=pSuperWallCfg.SendCmdToRegion( ClockPosRegionID, cmdstr, true );
                 }
             break;
             case CLOCKPOS:
             {
               int  crgbf[];

               // Stored first, so CLOCKENABLE and SYSPROP see the new global position even when it
               // lies outside every region.
               ClockGlobalPos.setLocation( Integer.parseInt( stkn.nextToken() ),
                                           Integer.parseInt( stkn.nextToken() ) );
               // Find the region, containing the clock
               crgbf=MapGlobalPosToRegion( ClockGlobalPos.x, ClockGlobalPos.y );
               if( crgbf == null ) break; // position outside every region: no region to send it to
               // Disable clock for previously selected region, if any
               if( crgbf[0] != ClockPosRegionID )
               {
                 ClockPosRegionID=crgbf[0];
                 // reset previously set clock
                 partresp+=SendCmdToAllRegions("CLOCKENABLE OFF", null );
                 partresp+=pSuperWallCfg.SendCmdToRegion( ClockPosRegionID, "CLOCKENABLE " + ClockTypeStr, true );
               }
               partresp+=pSuperWallCfg.SendCmdToRegion( ClockPosRegionID, "CLOCKPOS " + crgbf[1] + " " + crgbf[2], true );
             }
             break;
             case CURSOREN:
             {
                  String  crsid;

                  // Reset cursor on all regions
                  crsid = stkn.nextToken();
                  SendCmdToAllRegions( "CURSOREN " + crsid + " OFF", null );
                  CursorPosRegionID=0;
                  if( stkn.nextToken().equalsIgnoreCase("ON") )
                  {
                    partresp+=pSuperWallCfg.SendCmdToRegion( CursorPosRegionID, "CURSOREN " + crsid + " ON", true );
                    partresp+=pSuperWallCfg.SendCmdToRegion( CursorPosRegionID, "CURSORPOS " + crsid + " 0 0", true );
                  }
             }
             break;
             case CURSORPOS:
             {
             	String  crsid;
                int  crgbf[];

                crsid = stkn.nextToken();
                // Arguments are cursor id and a wall-global x y. Example: (2000,500) on a wall
                // whose region 1 starts at x=1920 sends "CURSORPOS id 80 500" to region 1. It
                // first switches the cursor off everywhere if the region changed.
                crgbf=MapGlobalPosToRegion(  Integer.parseInt( stkn.nextToken() ),
                                             Integer.parseInt( stkn.nextToken() ) );
                if( crgbf == null ) break; // position outside every region: no region to send it to
                // If selected region has been changed then disable cursor in previous "active" region
                if( crgbf[0] != CursorPosRegionID )
                {
                  CursorPosRegionID=crgbf[0];
                  partresp+=SendCmdToAllRegions( "CURSOREN " + crsid + " OFF", null );
                  partresp+=pSuperWallCfg.SendCmdToRegion( CursorPosRegionID, "CURSOREN " + crsid + " ON", true );
                }
                partresp += pSuperWallCfg.SendCmdToRegion( CursorPosRegionID, cmdname + " " + crsid + " " + crgbf[1] + " " + crgbf[2], true );
              }
             break;
             case SYSTIME:
             {
                 // With any argument the time is set on all regions; a bare SYSTIME queries region
                 // 0 only.
                 if( stkn.hasMoreElements() )
                     // Setup SYSTIME globally
                     partresp=SendCmdToAllRegions(cmdstr, null );
                 else
                     // query SYSTIME from one region
                     partresp=pSuperWallCfg.SendCmdToRegion( 0, cmdstr, true );
             }
             break;
             case CLOCKFORMAT:
             case NTSIP:
             case CSYNC:
             case CSYNCPER:
             case SETTZ:
             case SYSRST:
             case BGCLR:
             case BGSRC:
             case BGCOLOR:
             case BGLOAD:
             case BGDEL:
             case WALLMULLIONS:
             case CURSORTYPE:
             case CLOCKCOLOR:
             case DATECOLOR:
             case DATEFORMAT:
             case OPTM:
             case OUTTIMINGUL:
             case OUTTIMINGLR:
             case OPTMLOAD:
             case OPTMNAME:
             case CONFIRMOPSAVE:
             case BAUD:
             case HTTPPORT:
             case ECHO:
             case FTPPORT:
             case IPPORT:
             case CONFIRMTMDEL:
                 // These commands are forwarded unchanged to every region, and the joined region
                 // replies form the part.
                 partresp=SendCmdToAllRegions( cmdstr, null );
             break;
             case WPNAME:
             case CONFIRMWPS:
             case WCPSETPASSWORD:
             case WCPPWORDPROT:
                 //all regions get the command
                 partresp=SendCmdToAllRegions( cmdstr, null );
             break;
             case TMLIST:
             case BGLIST:
             case FGLIST:
             case WCPDATA:
                 // The commands getting main controller only
                 partresp=pSuperWallCfg.SendCmdToRegion( 0, cmdstr, true );
             break;
             case WPLISTNAME:
             case WCPLOGIN:
                 partresp=pSuperWallCfg.SendCmdToRegion( 0, cmdstr, true );
             break;
             case WPLOAD:
             case TP:
                 // Need to update cache buffers
                 pWinProc.ForceWinPropRead( 0 );
                 partresp=SendCmdToAllRegions( cmdstr, null );
             break;
             case SW_WINPRIRECALL:
             {
                // The snapshot stays in place after a recall, so repeated recalls replay the same
                // grid.
                if( SavedWinPriorBuf != null )
                    partresp = SendCmdToAllRegions( null, SavedWinPriorBuf );
             }
             break;
             case FS:
             {
                // Arguments are the virtual window and an optional display number defaulting to 0.
                // Priorities are captured before the change, overwriting any earlier snapshot, and
                // a null result from SetFullScreen leaves the part empty.
                int dispnum=0, vwinum;

                vwinum = Integer.parseInt( stkn.nextToken() );
                if( stkn.hasMoreTokens() )
                   dispnum = Integer.parseInt( stkn.nextToken() );
                // Save previous winiow priority before switching to Full Screen
                SavedWinPriorBuf = SaveWinPriorities();
                stemp = pWinProc.SetFullScreen( vwinum, dispnum );
                if( stemp != null )
                    partresp = stemp;
            }
            break;
            case WINEN:
            case WBWIDTH:
            case WLNAME:
            case WLEN:
            case WLPOS:
            case WLJUST:
            case WLSIZE:
            case WINID:
            case FRZ:
            {
              // The virtual window number is replaced by the native one and the remaining tokens
              // are appended unchanged. Example: "WLEN 7 ON" with virtual 7 as native 3 becomes
              // "WLEN 3 ON". The processor routes it by the virtual number, and no reply text is
              // kept.
              int vwinum=Integer.parseInt( stkn.nextToken() ), natwin;

              natwin=pSuperWallCfg.GetNativeWinNum( vwinum );
              stemp = cmdname + " " + natwin;
              while( stkn.hasMoreTokens() )
                stemp += (" " + stkn.nextToken() );
              pWinProc.SendWindowCmd( vwinum, stemp );
            }
            break;
            case WBCOLOR:
            case WLBGCOLOR:
            case WLCOLOR:
            {
              int vwinum=Integer.parseInt( stkn.nextToken() ), natwin;

              natwin=pSuperWallCfg.GetNativeWinNum( vwinum );
              // A colour is one token or three; once a second token exists, a third must follow or
              // nextToken throws. Example: "WBCOLOR 2 255 0 0".
              stemp=stkn.nextToken();
              if( stkn.hasMoreTokens() )
                  stemp+=(" " + stkn.nextToken() + " " + stkn.nextToken() );
              pWinProc.SendWindowCmd( vwinum, cmdname + " " + natwin + " " + stemp );
            }
            break;
            case WINSRC:
            {
              int vwin1=Integer.parseInt( stkn.nextToken() ), nat1;

              nat1=pSuperWallCfg.GetNativeWinNum( vwin1 );
              // The native number appears twice in the rebuilt command, before and after the
              // source token.
              pWinProc.SendWindowCmd( vwin1, cmdname + " " + nat1 + " " + stkn.nextToken() + " " + nat1 );
            }
            break;
            case UNZOOM:
            {
                int vwinum=Integer.parseInt( stkn.nextToken() );

              pWinProc.SendWindowCmd( vwinum, cmdname + " " + pSuperWallCfg.GetNativeWinNum( vwinum ) );
            }
            break;
            case WSR:
            {
              // The four values are parsed as integers, so a bad value aborts the batch before
              // anything is sent.
              int vwinum=Integer.parseInt( stkn.nextToken() ), xpos, ypos, width, height;

              xpos = Integer.parseInt( stkn.nextToken() );
              ypos = Integer.parseInt( stkn.nextToken() );
              width = Integer.parseInt( stkn.nextToken() );
              height = Integer.parseInt( stkn.nextToken() );
              pWinProc.SendWindowCmd( vwinum, cmdname + " " + pSuperWallCfg.GetNativeWinNum( vwinum ) + " " + xpos + " " + ypos + " " + width + " " + height );
            }
            break;
            case WINDESTRECT:
            {
              int vwinum=Integer.parseInt( stkn.nextToken() ), xpos, ypos, width, height;

              xpos = Integer.parseInt( stkn.nextToken() );
              ypos = Integer.parseInt( stkn.nextToken() );
              width = Integer.parseInt( stkn.nextToken() );
              height = Integer.parseInt( stkn.nextToken() );
              // The rectangle is handed to the processor as given, without region conversion here.
              pWinProc.SetWDR( vwinum, new Rectangle( xpos, ypos, width, height ) );
            }
            break;
            case HUE:
            case AR:
            case INNAME:
            case INLOAD:
            case INTM:
            case INTIMINGUL:
            case INTIMINGLR:
            case BRI:
            case CON:
            case SAT:
            case SHARP:
            case YUVCONVERT:
            case INEQ:
            case INPHASE:
            case INSYNCTH:
            case INPROP:
            case CONFIRMINSAVE:
            {
               int  rgnid,vwinum;
               // The token after the name is kept as is; the next token is the virtual window,
               // replaced by its native number, and the rest is appended. The command goes to the
               // window's region. CONFIRMINSAVE always goes to every region, INPROP for a global
               // window goes to region 0 only, and any other global window's command goes to every
               // region.
               String  bldstr = cmdname + " " + stkn.nextToken();

               vwinum = Integer.parseInt( stkn.nextToken() );
               bldstr += (" " + pSuperWallCfg.GetNativeWinNum( vwinum ) );
               while( stkn.hasMoreTokens() )
                   bldstr += (" " + stkn.nextToken() );
               rgnid = pSuperWallCfg.GetRgnID(vwinum);
               if( cmdstr.toUpperCase().startsWith( "CONFIRMINSAVE" ) )
                   // Setup confirminsave to all regions, not only to the regions containing the window
                  rgnid = -1;
              // INPROP for a window not local to any region is sent to the first region only
               if( rgnid < 0 && cmdstr.toUpperCase().startsWith( "INPROP" ) )
                       rgnid=0;
               if( rgnid < 0 )
                   partresp=SendCmdToAllRegions( bldstr, null );
               else
                   partresp=pSuperWallCfg.SendCmdToRegion( rgnid, bldstr, true );
            }
            break;
            case WINPROP:
               // The argument is the virtual window; the processor's properties are flattened with
               // PropToString.
               partresp=PropToString( pWinProc.GetWinProp( Integer.parseInt( stkn.nextToken() ) ) );
            break;
            case SYSPROP:
            {
                Properties  psysprop;
                int rgnum;
                // With a region number, the number counts regions row by row from 1. Example: 5 on
                // a 2x3 wall is row 1, column 1, id 11. A number outside 1..rows*cols leaves the
                // part empty.
                int rows = pSuperWallCfg.RgnRowCount;
                int cols = pSuperWallCfg.RgnColCount;

                // SYSPROP with a region number returns that region's own report
                if( stkn.hasMoreTokens() )
                {
                    rgnum = Integer.parseInt( stkn.nextToken() );
                    for( int i=0; i<rows; i++ )
                        for( int j=0; j<cols; j++ )
                            if( --rgnum == 0 )
                                partresp=pSuperWallCfg.SendCmdToRegion( i*10+j, "sysprop", true );
                }
                else // Plain "SYSPROP" command -- aggregated report for the whole wall
                {
                    // query SYSPROP from all regions
                    temprespbuf = pSuperWallCfg.SendCmdToAllRegions( "sysprop", null );
                    // Compose aggregated sysprop report
                    psysprop = new Properties();
                    // Region 0's reply is the base of the aggregated report.
                    psysprop.load( new ByteArrayInputStream( temprespbuf[0][0].getBytes() ) );

                    InetAddress  localhost = InetAddress.getLocalHost();
                    NetworkInterface netintrf = NetworkInterface.getByInetAddress( localhost );
                    long  subnetmask = 0;

                    // the host name may stand for an address bound to no interface: no mask is known then
                    if( netintrf != null )
                        for( InterfaceAddress iaddress : netintrf.getInterfaceAddresses() )
                            if( iaddress.getAddress().equals( localhost ) )
                                subnetmask = 0xFFFFFFFFL << (32 - iaddress.getNetworkPrefixLength());
                    psysprop.setProperty( "SYSTEM_HOSTNAME", localhost.getHostName() );
                    psysprop.setProperty( "SYSTEM_IP_ADDRESS", localhost.getHostAddress() );
                    psysprop.setProperty( "SYSTEM_SUBNET_MASK", (subnetmask >> 24 & 255) + "." + (subnetmask >> 16 & 255) + "." + (subnetmask >> 8 & 255) + "." + (subnetmask & 255) );
                    // Gateway and MAC fields are filled with fixed values.
                    psysprop.setProperty( "SYSTEM_GATEWAY_IP", "0.0.0.0" );
                    psysprop.setProperty( "SYSTEM_MAC_ADDR_HI", "00:00:00:00" );
                    psysprop.setProperty( "SYSTEM_MAC_ADDR_LO", "00:00" );
                    psysprop.setProperty( "SYSTEM_MODEL_NAME", pSuperWallCfg.GetSuperWallType() );
                    psysprop.setProperty( "WALL_VERT_DISPLAY", String.valueOf( pSuperWallCfg.WallCfgVert ) );
                    psysprop.setProperty( "WALL_HORIZ_DISPLAY", String.valueOf( pSuperWallCfg.WallCfgHoriz ) );
                    psysprop.setProperty( "SYSTEM_WIN_COUNT", String.valueOf( pSuperWallCfg.GetVWinCount() ) );
                    // Adjust super wall display resolution according to composition (it may change)
                    ByteArrayOutputStream btstream = new ByteArrayOutputStream();
                    // The store/load round trip merges the wall configuration over the report, so
                    // its keys replace same-named reply keys. The active resolution read next may
                    // then come from either source, since GetProperty matches keys loosely.
                    pWallCfgProp.store( btstream, "" );
                    psysprop.load( new ByteArrayInputStream( btstream.toByteArray() ) );
                    Dimension dispres;
                    dispres = new Dimension( Integer.parseInt( GetProperty( psysprop, "HORIZ_ACTIVE" )[1] ),
                                             Integer.parseInt( GetProperty( psysprop, "VERT_ACTIVE" )[1] ) );
                    // This query also updates the configuration's single-display resolution.
                    pSuperWallCfg.SetSingleDisplayResolution( dispres );
                    // Setup initial data of clock and date
                    String[] propbfv;
                    // Clock and date positions default to the stored global values; the found key
                    // is reused so the existing entry is updated rather than duplicated.
                    propbfv = GetProperty( psysprop, "CLOCK_POS_X" );
                    psysprop.setProperty( propbfv[0], String.valueOf( ClockGlobalPos.x ) );
                    propbfv = GetProperty( psysprop, "CLOCK_POS_Y" );
                    psysprop.setProperty( propbfv[0], String.valueOf( ClockGlobalPos.y ) );
                    propbfv = GetProperty( psysprop, "DATE_POS_X" );
                    psysprop.setProperty( propbfv[0], String.valueOf( DateGlobalPos.x ) );
                    propbfv = GetProperty( psysprop, "DATE_POS_Y" );
                    psysprop.setProperty( propbfv[0], String.valueOf( DateGlobalPos.y ) );
                    // Consilidation of clock/date/cursor position based on the region rectangle
                    for( int i=0; i<pSuperWallCfg.RgnRowCount; i++ )
                        for( int j=0; j<pSuperWallCfg.RgnColCount; j++ )
                        {
                            // Each region's reply is checked. An enabled clock, date or cursor 1
                            // copies its state, and its position is converted to wall-global by
                            // adding the region origin. Example: origin (1920,1080) with the clock
                            // at 10,20 gives 1930,1100. When several regions report one, the last
                            // in row-by-row order wins.
                            Properties  sprdprop = new Properties();

                            sprdprop.load(new ByteArrayInputStream( temprespbuf[i][j].getBytes() ) );
                            propbfv = GetProperty( sprdprop, "CLOCK_ENABLE" );
                            if( !propbfv[1].equalsIgnoreCase("OFF") )
                            {
                                Rectangle rgnrect = pSuperWallCfg.GetRgnRect(i * 10 + j);

                                psysprop.setProperty( propbfv[0], propbfv[1] );
                                propbfv = GetProperty( sprdprop, "CLOCK_POS_X" );
                                psysprop.setProperty( propbfv[0], String.valueOf( Integer.parseInt( propbfv[1] ) + (rgnrect.x) ) );
                                propbfv = GetProperty( sprdprop, "CLOCK_POS_Y" );
                                psysprop.setProperty( propbfv[0], String.valueOf( Integer.parseInt( propbfv[1] )+(rgnrect.y) ) );
                            }
                                propbfv = GetProperty( sprdprop, "DATE_ENABLE" );
                                if( !propbfv[1].equalsIgnoreCase("OFF") )
                                {
                                    Rectangle rgnrect = pSuperWallCfg.GetRgnRect(i * 10 + j);

                                    psysprop.setProperty( propbfv[0], propbfv[1] );
                                    propbfv = GetProperty( sprdprop, "DATE_POS_X" );
                                    psysprop.setProperty( propbfv[0], String.valueOf( Integer.parseInt( propbfv[1] ) + (rgnrect.x) ) );
                                    propbfv = GetProperty( sprdprop, "DATE_POS_Y" );
                                    psysprop.setProperty( propbfv[0], String.valueOf( Integer.parseInt( propbfv[1] ) + (rgnrect.y) ) );
                              }
                                propbfv = GetProperty( sprdprop, "CONFIG_CURSOR_1_ENABLE" );
                                if( !propbfv[1].equalsIgnoreCase( "OFF" ) )
                                {
                                    Rectangle rgnrect = pSuperWallCfg.GetRgnRect(i * 10 + j);

                                    psysprop.setProperty(propbfv[0], propbfv[1]);
                                    propbfv = GetProperty( sprdprop, "CURSOR_1_POS_X" );
                                    psysprop.setProperty( propbfv[0], String.valueOf( Integer.parseInt( propbfv[1] ) + (rgnrect.x) ) );
                                    propbfv = GetProperty( sprdprop, "CURSOR_1_POS_Y" );
                                    psysprop.setProperty(propbfv[0], String.valueOf( Integer.parseInt( propbfv[1] ) + (rgnrect.y) ) );
                                }
                    } // loop for regions
                    partresp = PropToString( psysprop );
                }
            } // SYSPROP command
            break;
            default:
                // The command is only logged; its part stays empty but still adds a ";" to the
                // reply.
                System.out.println( "############# No handler found for command: " + cmdstr + "\n" );
        }
        // Every command contributes a part and a separator, even an empty one.
        respstr += (partresp + ";");
      }
      respstr += "\n</html>";

      return  respstr;
    } catch( Exception e ) {
             // One failure discards the replies already collected in this batch.
             System.out.println( "Superwall internal error for command: " + cmdstr + " Message:"  + e.getMessage() );
             return "Superwall internal error: "  + e.getMessage();
    }
  }

  /**
   * Hashtable's toString gives "{k=v, k2=v2}". The braces become spaces, each ", " becomes a
   * newline and the ends are trimmed, so {A=1, B=2} yields one "key=value" per line. Values that
   * contain ", " are split too, and line order follows the hash table, not insertion.
   */
  public static String PropToString( Properties props )
  {
    return props.toString().replace( '{', ' ' ).replace( '}', ' ' ).replace( ", ", "\n" ).trim();
  }

  /**
   * Three passes in order: a case-insensitive exact match, then a case-sensitive suffix match,
   * then a case-sensitive substring match. Within a pass, the first key in enumeration order wins.
   * It returns {actual key, value} so callers can setProperty on the exact key, for example
   * "_SIZE" matching a key ending in "_SIZE". Null is returned when nothing matches.
   */
  public static String[]  GetProperty( Properties pProp, String keynamestr )
  {
        Enumeration knmenum;
        String  kname;

        try
        {
            // First look for exact match
          knmenum=pProp.keys();
          while( knmenum.hasMoreElements() )
          {
              // A non-String key makes the cast throw, which the catch turns into a null result.
              kname=(String)knmenum.nextElement();
              if( kname.equalsIgnoreCase(keynamestr) )
                  return new String[]{ kname, pProp.getProperty(kname) };
          }
          // Second look for endsWith
          knmenum=pProp.keys();
          while( knmenum.hasMoreElements() )
          {
              kname=(String)knmenum.nextElement();
              if( kname.endsWith(keynamestr) )
                  return new String[]{ kname, pProp.getProperty(kname) };
          }
          // Third pass- look for substring
          knmenum=pProp.keys();
          while( knmenum.hasMoreElements() )
          {
              kname=(String)knmenum.nextElement();
              if( kname.contains(keynamestr) )
                  return new String[]{ kname, pProp.getProperty(kname) };
          }
          return  null;
        } catch( Exception e ) {
            return null;
        }
  }
}
