/*
 * Simulates replies to text commands from canned resource files under the qvhd path, and supplies
 * the static helpers PropertyToString and GetByteStream that the MW2000 demo processor also calls.
 * The constructor fills four window property sets, per-type input property sets (composite,
 * S-video, component, YPbPr, RGB, DVI) and two raw text lists. doPost walks the numbered SREQ
 * parameters and joins each BuildCmdResponse result inside an html envelope. wsr and windestrect
 * edit the in-memory window sets, so a later winprop query reports the changed values.
 */
package com.renberen.democmdproc;

import com.renberen.cmdproc.ProofedTCmdProcessor;
import com.renberen.cmdproc.ResourceManager;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class QuadVewHDDemoCmdProcessor extends ProofedTCmdProcessor {
	
	private static final String RES_CMDDEMO_PATH = "resources/democmdprop/qvhd/";
	
	protected Properties SysProp;
	protected Properties OpProp;
	/**
	 * Four windows; window n in a command is stored at index n-1.
	 */
	protected Properties WinProp[] = new Properties[4];

	/**
	 * Each array is sized to the file count for its input type; input number n in an inprop
	 * command maps to index n-1 of the matching array.
	 */
	private Properties InpropCOMP[] = new Properties[16];
	private Properties InpropSVID[] = new Properties[8];
	private Properties InpropCMPN[] = new Properties[5];
	private Properties InpropYPBPR[] = new Properties[4];
	private Properties InpropRGB[] = new Properties[4];
	private Properties InpropDVI[] = new Properties[4];
	
	private String TmgListResponse;
	private String CListResponse;
	
	public QuadVewHDDemoCmdProcessor(Hashtable pCmdVector, int CmdMaxBufLen) {
		super(pCmdVector, CmdMaxBufLen);
		SysProp = new Properties();
		OpProp  = new Properties();
		// A loading exception is only printed, so construction still succeeds; resources after the
		// failing one are not loaded and their slots stay null.
		try {
			// load simulated response properties
			TmgListResponse = new String(ResourceManager.GetResource(RES_CMDDEMO_PATH, "tmglist.txt"));
			CListResponse = new String(ResourceManager.GetResource(RES_CMDDEMO_PATH, "clist.txt"));
			
			SysProp.load(GetByteStream(RES_CMDDEMO_PATH, "sysprop.txt"));
			OpProp.load(GetByteStream(RES_CMDDEMO_PATH, "opprop.txt"));
			
			for(int i=1; i<=16; i++) {
				InpropCOMP[i-1]  = new Properties();
				InpropCOMP[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_comp"+i+".txt"));
			}
			
			for(int i=1; i<=5; i++) {
				InpropCMPN[i-1]  = new Properties();
				InpropCMPN[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_cmpn"+i+".txt"));
			}
			
			// One loop fills every four-entry array and both halves of InpropSVID: i=1 loads
			// inprop_svideo1 into slot 0 and inprop_svideo5 into slot 4, and i=4 fills slots 3 and
			// 7, so all eight slots are covered.
			for(int i=1; i<=4; i++) {
				WinProp[i-1] = new Properties();
				InpropRGB[i-1] = new Properties();
				InpropDVI[i-1] = new Properties();
				InpropYPBPR[i-1] = new Properties();
				InpropSVID[i-1] = new Properties();
				InpropSVID[3+i] = new Properties();
				
				WinProp[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "winprop"+i+".txt"));
				InpropRGB[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_rgb"+i+".txt"));
				InpropDVI[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_dvi"+i+".txt"));
				InpropYPBPR[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_ypbpr"+i+".txt"));
				InpropSVID[i-1].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_svideo"+i+".txt"));
				InpropSVID[3+i].load(GetByteStream(RES_CMDDEMO_PATH, "inprop_svideo"+(4+i)+".txt"));
			}
			
		}
		catch(Exception e)
		{
			System.out.println("QV HD Demo cmd processor error: " + e.getMessage());
		}
	}
	
	/**
	 * Puts a single leading ';' and then each key as name=value on its own line, so {A=1, B=2}
	 * gives ";A=1\nB=2\n" in the Hashtable's enumeration order, which is not sorted. An empty set
	 * gives just ";". The cast assumes all keys are Strings.
	 */
	public static String PropertyToString(Properties pProp)
	{
		String respstr = ";";
		Enumeration keyenum = pProp.keys();
		while(keyenum.hasMoreElements())
		{
			String name = (String)keyenum.nextElement();
			respstr += name + "=" + pProp.getProperty(name) + "\n";	
		}
		return respstr;
	}
	
	/**
	 * Every branch is tested in turn, so a later match replaces an earlier respstr; commands that
	 * only change state, and unknown commands, return null.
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
				// For "wsr 3 0 0 720 480" this writes WINDOW_3_SOURCE_* into WinProp[2]. Numbers
				// outside 1..4 or bad tokens are caught and printed, and values set before a
				// missing token stay.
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
		
		if(cmdstr.equals("clistshow"))
			respstr = ";" + CListResponse;
		
		if(cmdstr.equals("systime"))
			respstr = ";2008/10/17 11:55:02\n";
							
		if(cmdstr.equals("tmlist"))
			respstr = ";"+TmgListResponse;
				
		if(cmdstr.equals("wcpdata"))
			respstr = ";#Thu Sep 25 11:41:56 PDT 2008$@WLOCK=0$@R1=1_192.168.20.4$@\n";
				
		if(cmdstr.equals("sysprop"))
		   respstr = PropertyToString(SysProp);
			   
		if(cmdstr.equals("opprop"))
		    respstr = PropertyToString(OpProp) ;
		

		   // Has no try block, so a window number outside 1..4 or a missing one throws out of the
		   // method.
		   if(cmdstr.startsWith("winprop"))
		   {
			   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
			   stkn.nextToken();
			   respstr = PropertyToString(WinProp[Integer.parseInt(stkn.nextToken())-1]);
		   }
		   // the input number is the third token of the command
		   if(cmdstr.startsWith("inprop")) {
			   // For "inprop COMPOSITE 3" the first two tokens are skipped and 3 selects
			   // InpropCOMP[2]. Valid numbers are 1..16 for COMPOSITE, 1..8 for SVIDEO, 1..5 for
			   // COMPONENT and 1..4 for the rest. Types are matched with contains, so if several
			   // names appear, the last matching branch in this order wins.
			   if(cmdstr.contains("COMPOSITE")) {
				   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				   stkn.nextToken();stkn.nextToken();
				   respstr = PropertyToString(InpropCOMP[Integer.parseInt(stkn.nextToken())-1]);				
			   }
			   
			   if(cmdstr.contains("SVIDEO")) {
				   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				   stkn.nextToken();stkn.nextToken();
				   respstr = PropertyToString(InpropSVID[Integer.parseInt(stkn.nextToken())-1]);
			   }
			   if(cmdstr.contains("DVI")) {
				   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				   stkn.nextToken();stkn.nextToken();
				   respstr = PropertyToString(InpropDVI[Integer.parseInt(stkn.nextToken())-1]);  
			   }
			   if(cmdstr.contains("RGB")) {
				   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				   stkn.nextToken();stkn.nextToken();
				   respstr = PropertyToString(InpropRGB[Integer.parseInt(stkn.nextToken())-1]);				   
			   }
			   if(cmdstr.contains("YPBPR")) {
				   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				   stkn.nextToken();stkn.nextToken();
				   respstr = PropertyToString(InpropYPBPR[Integer.parseInt(stkn.nextToken())-1]);				   
			   }
			   if(cmdstr.contains("COMPONENT")) {
				   StringTokenizer stkn = new StringTokenizer(cmdstr, " ");
				   stkn.nextToken();stkn.nextToken();
				   respstr = PropertyToString(InpropCMPN[Integer.parseInt(stkn.nextToken())-1]);					   
			   }
		   }
	return respstr;
	}

	// concatenates the responses to SREQ1, SREQ2, ... up to the first missing request
	@Override
	public String doPost(Properties nameValuePairs) {
		String cmdstr, retv = null;
		fConnected = true;
		// Stops at the first missing SREQ number and returns null when SREQ1 is absent; each reply
		// is appended as-is after "<html>\n", and ";</html>" closes the result.
		for(int i=1; (cmdstr = nameValuePairs.getProperty("SREQ"+i)) != null; i++)
		{
	        if(retv == null)
              retv = new String("<html>\n");
		    retv += BuildCmdResponse(cmdstr);
		}
		if(retv != null)
			retv += ";</html>";
		return retv;		
	}
	
	/**
	 * Wraps the byte array returned by ResourceManager.GetResource so that Properties.load, which
	 * reads the stream as ISO 8859-1, can parse it.
	 */
	public static ByteArrayInputStream GetByteStream(String spath, String filename) {
		return new ByteArrayInputStream(ResourceManager.GetResource(spath, filename));
	}
}
