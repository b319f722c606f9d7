/*
 * Runs one command channel to an HTTP endpoint on two threads started by the constructor. The
 * status thread posts the shared status request every 2 seconds and refreshes the connected flag,
 * the timing, the machine status and the input-timing flag. The channel thread sleeps in wait()
 * until SetBufferToSend copies a command and notifies it, then posts it with up to three attempts.
 * Callers pair SetBufferToSend with GetResponse, which returns once a response is marked, even a
 * null one.
 */
package com.renberen.cmdproc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

class ChannelCommander  implements Runnable
{
	private boolean fChannelEnabled = false;
	private boolean fConnected = false;
	
	private Thread ChannelThread;
	private String ChannelName;
	
	/**
	 * Set from SetBufferToSend until the send ends or GetResponse returns; while it is set,
	 * further buffers are refused.
	 */
	private boolean fCmdBufSet;
	private boolean fHasResponse;
	private String ResponseStr;
	
	private java.util.Properties CmdBuffer;
	private java.net.URL TargetURL;
	private java.net.URLConnection PostURLCnct;
	/**
	 * Written by both threads, so it holds whichever status poll or command finished last, in
	 * milliseconds.
	 */
	private int CmdExeTime = 0;
	private int MStatus = -1;
	private	boolean	fInputTimingValid;
	/**
	 * Static and shared by every channel; each constructor puts the same two keys again.
	 */
	private static java.util.Properties StatusTestProperties = new java.util.Properties();
	private WCPHttpClient pCmdHttpClient;
	private WCPHttpClient pStatusHttpClient;
	private LogPipe pTerminal;
	
	class StatusCheckThread implements Runnable
	{
		public void run()
		{
			while (true) {
				Thread.currentThread();
				if (Thread.interrupted())
					break;			
				try {
					long ltemp = System.nanoTime();
					String statstr = pStatusHttpClient.DoPostCmd(StatusTestProperties);
					// Connectivity is judged only by a non-null poll reply, so commands are
					// refused until the first poll succeeds.
					fConnected = statstr != null;				
					CmdExeTime = (int)((System.nanoTime() - ltemp) / 1000000);
					MStatus = GetMachineStatus(statstr);	
					fInputTimingValid = GetInputTimingStatus(statstr);					
					Thread.currentThread();
					Thread.sleep(2000);
				} catch (Exception e)
				{
				}
			}
		}
	}
	
	
	public ChannelCommander(String chnname, String sURL, LogPipe term)
	{
		pTerminal = term;
		StatusTestProperties.put("SREQ1", "mstat");
		StatusTestProperties.put("SREQ2", "intm");

		ChannelName = chnname;
		
		try {
			TargetURL = new java.net.URL(sURL);
			pCmdHttpClient = new WCPHttpClient(TargetURL.getHost(), TargetURL.getPath(), 10000);
			pStatusHttpClient = new WCPHttpClient(TargetURL.getHost(), TargetURL.getPath(), 10000);
	
			ChannelThread = new Thread(this, ChannelName);
			fCmdBufSet = false;
			fConnected = false;			
			fChannelEnabled = true;
			
			new Thread(new StatusCheckThread(), (chnname+"-StatThread")).start();
			ChannelThread.start();			
		} catch (Exception e)
		{
			// On failure no threads start and fChannelEnabled stays false, so the channel never
			// accepts commands.
			System.out.println("Cannot create channel: " + chnname);
		}		
	}

	public boolean IsChannelLocked()
	{	
		return false;
	}
	
	public void SetChannelEnabled(boolean flag)
	{
		fChannelEnabled = flag;
	}
	
	public int GetLastCmdExeTime()
	{
		return	CmdExeTime;
	}
	
	public boolean IsChannelConnected()
	{
		return fConnected;
	}
	
	public boolean IsChannelEnabled()
	{
		return fChannelEnabled;
	}
	
	public String GetChannelBasePath()
	{
		return TargetURL.toString();
	}
	
	
	public	String GetChannelHost()
	{
		return TargetURL.getHost();
	}
	
	
	public String GetChannelName()
	{
		return	ChannelName;
	}
	
	public synchronized boolean SetBufferToSend(java.util.Properties propbuf)
	{
		// Because run holds this monitor except while in wait(), this call blocks through any send
		// in progress, retries included. The store/load round trip gives the channel thread its
		// own copy of propbuf.
		if (fConnected && fChannelEnabled && !fCmdBufSet) {
			CmdBuffer = new java.util.Properties();
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				propbuf.store(baos, null);
				CmdBuffer.load(new ByteArrayInputStream(baos.toByteArray())); 
			} catch (Exception e)
			{
				return	false;
			}
			fCmdBufSet = true;
			fHasResponse = false;
			notify();		// notify run()
		} else {
			return false;
		}
		return true;
	}
	
	public boolean ChannelReset()
	{
		try {		
			ResponseStr = null;
			// Marks a response ready with a null body, so a caller blocked in GetResponse returns
			// null.
			fHasResponse = true;
			Thread threadtodie = ChannelThread;
			ChannelThread = new Thread(this, ChannelName);
			TargetURL = new java.net.URL(TargetURL.toString());
			ChannelThread.start();
			// The new thread can enter the synchronized run only while the old one is parked in
			// wait() or has ended. The interrupt then ends the old loop through its catch.
			threadtodie.interrupt();
		} catch (Exception e)
		{	
			return	false;
		}
		return	true;
	}
	
	public String GetResponse()
	{
	boolean fContwait = true;
		
	    while ( fContwait ) { 
	    	// Returns null only when the channel is both disconnected and disabled; otherwise it
	    	// polls every millisecond with no timeout.
	    	if (!fConnected && !fChannelEnabled) {
	    		return null;
	    	} try {  
	    		java.lang.Thread.sleep(1);   
	    	} catch ( InterruptedException e ) {  
	    		java.lang.Thread.currentThread().interrupt();  
	    	} if (fHasResponse)
	    		fContwait = false;
	    }	fCmdBufSet = false;
	    return	ResponseStr;
	}	
	
	
	public int GetMachineStatus()
	{
		return MStatus;
	}
	
	public boolean IsInputTimingValid()
	{
		return fInputTimingValid;
	}
	
	private boolean GetInputTimingStatus(String statstr)
	{
	String tstr[];
	boolean retv;
		try {
			// Takes the second line of the third ';'-separated part. "---" there, or a reply too
			// short to have that line, counts as invalid timing.
			tstr = GetRespBufNLR(2, statstr);
			if (!tstr[1].contains("---"))
				retv = true;
			else retv = false;
		} catch (Exception e) {
			retv = false;
		}
		return	retv;
	}
	
	public String[] GetRespBufNLR(int respind, String pRespStr)
	{
		java.lang.String[] parsebuf = null;
		
		if (pRespStr != null) {
			parsebuf = pRespStr.split(";");
			if (parsebuf != null) {
				// Fewer than two parts, or respind out of range, gives null. Example: "a;b\nc"
				// with respind 1 gives {"b", "c"}.
				if (parsebuf.length < 2 || respind >= parsebuf.length)
					parsebuf = null;
				else {
	        		java.util.StringTokenizer stkn = new java.util.StringTokenizer(parsebuf[respind], "\n");
	        		parsebuf = new java.lang.String[stkn.countTokens()];
	        		int i = 0;
	        		while (stkn.hasMoreTokens())
	        			parsebuf[i++] = stkn.nextToken();
				}
			}
		}
				
		return parsebuf;
	}
	
	public String[] GetRespBuf(int respind, String pRespStr)
	{
		java.lang.String[] parsebuf = null;
		
		if (pRespStr != null) {
			parsebuf = pRespStr.split(";");
			if (parsebuf != null) {
				if (parsebuf.length < 2 || respind >= parsebuf.length)
					parsebuf = null;
				else {
	        		// Unlike GetRespBufNLR, this splits on any whitespace, so "stop play" gives
	        		// two tokens.
	        		java.util.StringTokenizer stkn = new java.util.StringTokenizer(parsebuf[respind]);
	        		parsebuf = new java.lang.String[stkn.countTokens()];
	        		int i = 0;
	        		while (stkn.hasMoreTokens())
	        			parsebuf[i++] = stkn.nextToken();
				}
			}
		}
				
		return parsebuf;
	}
	
	
	private int GetMachineStatus(String statstr)
	{
	int mstatus = -1;
	final String[] MSTATUS_STR = { "RECORD", "RECPAUSE", "PLAY", "PLAYPAUSE", "STOP", "SENDSTREAM", "RECEIVESTREAM"};
	final int[] MSTATUS_VALUE = {3, 2, 1, 2, 0, -1, -1};
	int bfstat[];
	
		String parsebuf[] = GetRespBuf(1, statstr);
		if (parsebuf == null || parsebuf.length > 2)
			return	mstatus;
		
		bfstat = new int [parsebuf.length];
		
		for (int j=0; j < bfstat.length; j++) {
			bfstat[j] = -1;
			String stemp = parsebuf[j].toUpperCase();
			for (int i=0; i < MSTATUS_VALUE.length; i++)
				if (stemp.equals(MSTATUS_STR[i])) {
					bfstat[j] = MSTATUS_VALUE[i];
					break;
				}
		}
		
		switch (bfstat.length) {
		case 1:
			mstatus = bfstat[0];
			break;
		case 2:
			if (bfstat[0] == -1 || bfstat[1] == -1)
				break;
			// A leading STOP defers to the second word, so "stop play" gives 1 and "record play"
			// gives 4, while "play record" gives 1 through the first word.
			if (bfstat[0] == 0) {
				mstatus = bfstat[1];
			} else {
				if (bfstat[0] == 3 && bfstat[1] == 1) {
					mstatus =4;   // record while playing
				} else	mstatus = bfstat[0];   // otherwise the first status wins
			}
			break;
		// An empty part gives zero tokens and lands here.
		default:
			mstatus = -1;
			break;
		}
	
		return	mstatus;
	}
	
	public synchronized void run()
	{
		boolean fTransFailed = false;
			
		// An InterruptedException from wait() or a sleep ends the thread through the catch, which
		// is how ChannelReset retires the old thread.
		try {
			while (true) {
				Thread.currentThread();
				if (Thread.interrupted())
					break;
				// wait() releases the monitor SetBufferToSend needs; run then holds it again for
				// the whole send loop, 2-second sleeps included.
				this.wait();
				int attmp = 3;
				do {
					long ltemp = System.currentTimeMillis();
					fTransFailed = false;
					
					ResponseStr = pCmdHttpClient.DoPostCmd(CmdBuffer);				
					fTransFailed =  ResponseStr == null;
					CmdExeTime = (int)(System.currentTimeMillis() - ltemp);
					
					if (pTerminal != null) {
						java.util.GregorianCalendar clnd = new java.util.GregorianCalendar();
						clnd.setTime(new java.util.Date(ltemp));
						pTerminal.AddLogLine(" #### Channel: \"" + ChannelThread.getName() + "\" at: " + clnd.get(Calendar.SECOND)+"."+clnd.get(Calendar.MILLISECOND) + " sec.   in: " + CmdExeTime + " ms.");
					}
					
					if (!fTransFailed) {
						fHasResponse = true;
						fCmdBufSet = false;
						break;
					}
					// The sleep also follows the last failed attempt, so three failures take at
					// least 6 seconds.
					attmp--;	ChannelThread.sleep(2000);
				} while (attmp > 0);
							
				if (fTransFailed == true && pTerminal != null)
					pTerminal.AddLogLine("*** Failed to send command to: " + ChannelThread.getName());
				
					// Set whether or not an attempt succeeded, so GetResponse also returns after
					// three failures, with ResponseStr null.
					fHasResponse = true;	fCmdBufSet = false;
			} 
		} catch (Exception e)
		{
		}
		
		return;
	}
	
	protected static void TDelay(int mills)
	{
		try {  
    		java.lang.Thread.sleep(mills);   
    	} catch ( InterruptedException e ) {  
    		// Restores the interrupt flag so the caller can still see it.
    		java.lang.Thread.currentThread().interrupt();
    	}
	}
}
