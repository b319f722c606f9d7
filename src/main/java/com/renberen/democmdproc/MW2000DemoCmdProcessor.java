/*
 * Simulates replies to text commands using canned resource files under the mw2000 path. The
 * constructor loads system, operation, per-window and per-input property sets plus two raw text
 * lists into fields. doPost then walks the numbered SREQ parameters, hands each command to
 * BuildCmdResponse and wraps the joined replies in an html envelope. wsr and windestrect change
 * the in-memory window properties, so a later winprop query on the same instance reports the new
 * values. Formatting and stream loading come from the static helpers of QuadVewHDDemoCmdProcessor,
 * so both processors produce the same reply layout.
 */
package com.renberen.democmdproc;

import com.renberen.cmdproc.ProofedTCmdProcessor;
import com.renberen.cmdproc.ResourceManager;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MW2000DemoCmdProcessor extends ProofedTCmdProcessor {
	
	private static final String RES_CMDDEMO_PATH = "resources/democmdprop/mw2000/";
	
	protected Properties SysProp;
	protected Properties OpProp;
	/**
	 * Twelve slots each for windows and inputs; window or input number n in a command maps to
	 * index n-1, so valid numbers run from 1 to 12.
	 */
	protected Properties WinProp[] = new Properties[12];
	protected Properties InProp[] = new Properties[12];
	private String TmgListResponse;
	private String WinLayoutListResponse;
	
	
	public MW2000DemoCmdProcessor(Hashtable pCmdVector, int CmdMaxBufLen) {
		
		super(pCmdVector, CmdMaxBufLen);
		SysProp = new Properties();
		OpProp  = new Properties();
		// An exception while loading is only printed, so the object is still built; resources
		// after the failing one are not loaded and their fields keep their defaults.
		try
		{
 		  // load simulated response properties
	      TmgListResponse = new String(ResourceManager.GetResource(RES_CMDDEMO_PATH, "tmglist.txt"));
          SysProp.load(QuadVewHDDemoCmdProcessor.GetByteStream(RES_CMDDEMO_PATH, "sysprop.txt"));
          OpProp.load(QuadVewHDDemoCmdProcessor.GetByteStream(RES_CMDDEMO_PATH, "opprop.txt"));
          ByteArrayInputStream bis = QuadVewHDDemoCmdProcessor.GetByteStream(RES_CMDDEMO_PATH, "winlayoutlist.txt");
          // For a ByteArrayInputStream, available() is the count of unread bytes, so this buffer
          // takes the whole file in one read; new String decodes it with the platform default
          // charset.
          byte[] bid = new byte[bis.available()];
          bis.read(bid, 0, bid.length);
          WinLayoutListResponse = new String(bid);

          // File numbers start at 1 to match the window and input numbers used in commands, while
          // array slots start at 0.
          for(int i=1; i<=12; i++)
          {
             InProp[i-1]  = new Properties();
             WinProp[i-1] = new Properties();
        
             InProp[i-1].load(QuadVewHDDemoCmdProcessor.GetByteStream(RES_CMDDEMO_PATH, "inprop"+i+".txt"));
             WinProp[i-1].load(QuadVewHDDemoCmdProcessor.GetByteStream(RES_CMDDEMO_PATH, "winprop"+i+".txt") );
          }
		}
		catch(Exception e)
		{
			System.out.println("MW2000 Demo cmd processor error: " + e.getMessage());
		}
		
	}
	
	// concatenates the responses to SREQ1, SREQ2, ... up to the first missing request
	@Override
	public String doPost(Properties nameValuePairs)
	{
		String cmdstr, retv = null;
		fConnected = true;
		// Stops at the first missing index: with SREQ1 and SREQ3 but no SREQ2, only SREQ1 is
		// answered, and with no SREQ1 the method returns null.
		for(int i=1; (cmdstr = nameValuePairs.getProperty("SREQ"+i)) != null; i++)
		{
	        if(retv == null)
              retv = new String("<html>\n");
		    // Each reply starts with ';', so SREQ1=systime and SREQ2=sysprop give "<html>\n", then
		    // the time line, then ";key=value" lines, then ";</html>".
		    retv += BuildCmdResponse(cmdstr);
		}
		if(retv != null)
			retv += ";</html>";
		return retv;
	}

	/**
	 * Every branch is tested rather than chained with else, so a later match overwrites respstr;
	 * commands that only change state, and unknown commands, leave it null.
	 */
	protected String BuildCmdResponse(String cmdstr)
	{
		String respstr = null;

		// wsr <window> <x> <y> <width> <height>
		if(cmdstr.startsWith("wsr"))
		{
			try
			{
				StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				stkn.nextToken();
				// For "wsr 2 10 20 640 480" this sets WINDOW_2_SOURCE_X=10, _Y=20, _WIDTH=640 and
				// _HEIGHT=480 in WinProp[1]. A number outside 1..12 or a non-number is caught and
				// printed, and a short command keeps the values set before the missing token.
				int winnum = Integer.parseInt(stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_SOURCE_X", stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_SOURCE_Y", stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_SOURCE_WIDTH", stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_SOURCE_HEIGHT", stkn.nextToken());
			}
		    catch(Exception e)
		    {
		    	System.out.println("QV HD Demo cmd processor error: cannot parse wsr cmd"+e.getMessage());
		    }				
		}
		// windestrect <window> <x> <y> <width> <height>
		if(cmdstr.startsWith("windestrect"))
		{
			try
			{
				StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				stkn.nextToken();
				int winnum = Integer.parseInt(stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_DESTINATION_X", stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_DESTINATION_Y", stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_DESTINATION_WIDTH", stkn.nextToken());
				WinProp[winnum-1].setProperty("WINDOW_"+winnum+"_DESTINATION_HEIGHT", stkn.nextToken());	
			}
		    catch(Exception e)
		    {
		    	System.out.println("QV HD Demo cmd processor error: cannot parse wdr cmd"+e.getMessage());
		    }				
		}

		if(cmdstr.equals("systime"))
			respstr = ";2008/10/17 11:55:02\n";
		
		if(cmdstr.equals("tmlist"))
			respstr = ";"+TmgListResponse;
			
		if(cmdstr.equals("wcpdata"))
			respstr = ";#Thu Sep 25 11:41:56 PDT 2008$@WLOCK=0$@R1=1_192.168.20.4$@\n";
			
		if(cmdstr.equals("sysprop"))
		   respstr = QuadVewHDDemoCmdProcessor.PropertyToString(SysProp);
		   
		if(cmdstr.equals("opprop"))
		    respstr = QuadVewHDDemoCmdProcessor.PropertyToString(OpProp);
	

		   if(cmdstr.startsWith("winprop"))
		   {
			   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
			   stkn.nextToken();
			   // Unlike wsr, this has no try block, so a bad or missing window number throws out
			   // of the method.
			   respstr = QuadVewHDDemoCmdProcessor.PropertyToString(WinProp[Integer.parseInt(stkn.nextToken())-1]);
		   }
		
		   if(cmdstr.startsWith("inprop"))
		   {
			   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
			   stkn.nextToken();
			   respstr = QuadVewHDDemoCmdProcessor.PropertyToString(InProp[Integer.parseInt(stkn.nextToken())-1]);
		   }
		   
		  // Matched with contains, not equals, so these list names trigger anywhere in the command
		  // text.
		  if(cmdstr.contains("bglist"))
		  {
			  respstr = ";bglarge.gif\nbgmap.jpg\nlmap_2048x1024.tiff\n";
          }
		   
		   if(cmdstr.contains("fglist"))
				  respstr = ";arrow1.gif\narw_poiner_small.gif\narw_pointer_big.gif\n";
				  
		   if(cmdstr.contains("windowlayoutlist"))
		   {
			   // returns the text between the braces following "WL<n>"
			   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
			   stkn.nextToken();
			   // For "windowlayoutlist 3" this finds the first "WL3" and returns the text between
			   // the next '{' and the next '}' after that position.
			   int inwl = WinLayoutListResponse.indexOf("WL"+stkn.nextToken());
			   respstr = ";" + WinLayoutListResponse.substring(WinLayoutListResponse.indexOf('{', inwl)+1, WinLayoutListResponse.indexOf('}', inwl));
			   
		   }
	return respstr;
	}
}
