/*
 * Manages a set of channel commanders built from a properties file and sends commands out to them.
 * SetupMCProcessor turns each name/host entry into a channel with one distinct base URL, so
 * SetLogPipe should be called first, since each channel receives the log pipe when it is
 * constructed. A selected channel name, set by ChooseSelectedChannel or SetSelChannel, decides
 * which response MCCmdExecute returns for a single command. When run on its own thread, run()
 * periodically resets channels that stay locked. Each method that walks the channels works on an
 * array snapshot of the list.
 */
package com.renberen.cmdproc;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

public class MultiChannelProcessor implements Runnable {
/**
 * Stays null until a channel is chosen, and while it is null GetSelChannelAttributes finds no
 * match.
 */
private String SelChannelName;
ArrayList<ChannelCommander>ChannelBuffer;

private boolean fCmdLock;
private Thread LockMonitor;
/**
 * 18000 ms, so the monitor scans for locked channels every 18 seconds.
 */
private static final int LOCK_MONITOR_SLEEP = 18000; //mS

private LogPipe pTerminal;
private boolean fReportInputLost;

private static final String URI_SCHEME = "http://";

public MultiChannelProcessor() {
ChannelBuffer = new ArrayList<ChannelCommander> (30);
fCmdLock = false;
SelChannelName = null;
fReportInputLost = false;
}

public void SetInputSignalReportEnabled(boolean flag)

{
	fReportInputLost = flag;
}

public void SetLogPipe(LogPipe term)
{
	this.pTerminal = term;
}

/*
 * Uses property file to setup channels
 * Returns true on success or false on failure
 */

public boolean SetupMCProcessor(String sfile, String goformpath)
{
	boolean retv = true;//as True till something is not wrong

	Properties chanlprop = new Properties();
	try {
		chanlprop.load(new FileInputStream(sfile));
		Enumeration chnames = chanlprop.keys();
		while(chnames.hasMoreElements()) {

			String stemp = (String)chnames.nextElement();
			// A false result from CreateChannel (duplicate or disabled) is ignored, so the method
			// can still return true.
			CreateChannel(stemp,	URI_SCHEME+chanlprop.get(stemp)+goformpath);
		}

	} catch (Exception e) {
	// Any exception, including a missing file, ends the loop; channels created before the failure
	// stay in the buffer.
	JOptionPane.showMessageDialog(null,"Cannot create a channel: "+e.getMessage(),
	" Fatal Error",JOptionPane.ERROR_MESSAGE);
	retv = false;
	}
	return retv;
}

/*
 * retv: NULL ref if reporting is disabled or all inputs are ok,
 * otherwise array of channel names for lost inputs
 * 
 */

public String[] CheckInputTiming()
{
	// Disabled reporting returns null just like the case where all inputs are valid.
	if(!fReportInputLost) return null;

	ArrayList<String>invlist = null;
	ChannelCommander[] chanlist = ChannelBuffer.toArray(
			new ChannelCommander[ChannelBuffer.size()]);

	for (int i=0; i<chanlist.length;i++) {
		// Only connected channels are checked, so disconnected ones are never reported.
		if(chanlist[i].IsChannelConnected())
			if(!chanlist[i].IsInputTimingValid()) {
				// Allocated lazily so that no failures yields a null result rather than an empty
				// array.
				if(invlist == null) invlist = new ArrayList<String> ();
				//create a channel names list
				invlist.add(chanlist[i].GetChannelName());
			}
	}

	//convert invlist into array
	if(invlist==null) return null;
	return invlist.toArray(new String[invlist.size()]);
}


public boolean ChooseSelectedChannel()
{
	boolean retv = false;

	ChannelCommander[] chanlist = ChannelBuffer.toArray(
			new ChannelCommander[ChannelBuffer.size()]);

	// Picks the first connected channel in insertion order; if none is connected, the previous
	// selection is kept and false is returned.
	for (int i=0; i<chanlist.length;i++)
		if(chanlist[i].IsChannelConnected()) {
			SelChannelName = chanlist[i].GetChannelName();
			retv = true;
			break;
		}

	return retv;
}

public boolean CreateChannel(String chnname, String sURL)
{

	boolean retv = false;
	boolean fhasit = false;

	ChannelCommander[] chanlist = ChannelBuffer.toArray(
			new ChannelCommander[ChannelBuffer.size()]);

	// Duplicates are detected by base URL, not by name, so two names for the same host and path
	// keep only the first.
	for (int i=0; i<chanlist.length;i++)
		if(chanlist[i].GetChannelBasePath().equals(sURL)) {
			fhasit = true;
			break;
		}

	if(!fhasit) {
		ChannelCommander chncmdr = new ChannelCommander(chnname,sURL,pTerminal);
		// a channel whose address could not be used is left disabled
		retv = chncmdr.IsChannelEnabled();
		// Only enabled channels are stored, and the return value reports that.
		if(retv) ChannelBuffer.add(chncmdr);
	}
	
	return retv;
}

public void run() {

try {
        for (;;) {
        // Interruption during sleep also ends the loop, through the catch below.
        if(Thread.interrupted()) break;
		ChannelCommander[] chanlist = ChannelBuffer.toArray(
						new ChannelCommander[ChannelBuffer.size()]);
		for (int i=0; i<chanlist.length;i++)
			 if (chanlist[i].IsChannelLocked()) {
				 //emitted possible lock state
				 //let's try to wait for ~200mS...
				 boolean fIndeedLocked = true;
				 // 40 polls of 5 ms give about 200 ms; if the lock clears on any poll, the channel
				 // is left alone.
				 for (int j=0; j<40; j++) {
					Thread.sleep(5);
					if(!chanlist[i].IsChannelLocked()) {
						fIndeedLocked = false;
						break;
					}
				 }
				 if(fIndeedLocked) {
					// The reset outcome is only printed to standard output.
					if(!chanlist[i].ChannelReset())
					System.out.println("Fatal error: Cannot reload a blocked channel"
					+ chanlist[i].GetChannelName());
					else
					System.out.println("Blocked channel detected: "+ chanlist[i].GetChannelName()+ " Reloaded.");
				 }

			 }
 	Thread.sleep(LOCK_MONITOR_SLEEP);
		}

	} catch (InterruptedException e) {
	}
}


public boolean GetLock()
{
      return fCmdLock;
}

public void SetLock(boolean flag)
{
      fCmdLock = flag;
}

public ChannelCommander[] GetChannelList()
{
      return ChannelBuffer.toArray(
		      new ChannelCommander[ChannelBuffer.size()]);
}

public String[][] GetAllChannelsAttributes()
{

	ChannelCommander[] chanlist = ChannelBuffer.toArray(
					new ChannelCommander[ChannelBuffer.size()]);

	// Each row holds name, host, "1"/"0" for connected and "1"/"0" for enabled.
	String[][] retv = new String[chanlist.length][4];

	for (int i=0; i<chanlist.length;i++) {
		retv[i][0] = chanlist[i].GetChannelName();
		retv[i][1] = chanlist[i].GetChannelHost();
		if(chanlist[i].IsChannelConnected())
			retv[i][2] = "1";
		else
			retv[i][2] = "0";

		if(chanlist[i].IsChannelEnabled())
			retv[i][3] = "1";
		else
			retv[i][3] = "0";
	}

	return retv;
}

/*
 * retv[0]= Name of channel
 * retv[1]= URL of channel
 * retv[2]= URL basepath of channel
 * 
 */

public String[] GetSelChannelAttributes()
{

	// All three slots stay null when no channel's name equals the selection.
	String[]retv = new String[3];
	retv[0] = null;
	retv[1] = null;
	retv[2] = null;
	ChannelCommander[] chanlist = ChannelBuffer.toArray(
					new ChannelCommander[ChannelBuffer.size()]);

	for (int i=0; i<chanlist.length;i++) 
		if (chanlist[i].GetChannelName().equals(SelChannelName)) {
			retv[0] = chanlist[i].GetChannelName();
			retv[1] = chanlist[i].GetChannelHost();
			retv[2] = chanlist[i].GetChannelBasePath();
			break;
		}
	
	return retv;
}


public boolean SetSelChannel(String channame)
{

	boolean retv = false;	

	ChannelCommander[] chanlist = ChannelBuffer.toArray(
					new ChannelCommander[ChannelBuffer.size()]);

	// The name must match an existing channel, otherwise the selection is unchanged.
	for (int i=0; i<chanlist.length;i++) 
		if (chanlist[i].GetChannelName().equals(channame)) {
			SelChannelName = channame;
			retv = true;
			break;
		}
	return retv;
}

public Object MCCmdExecute(Object cmdprop)
{
	String stemp = null;
	String retv = null;
	ChannelCommander[] chanlist = ChannelBuffer.toArray(
					new ChannelCommander[ChannelBuffer.size()]);

	boolean[] CmdSent = new boolean[chanlist.length];
	String[] retstrbuf  = new String[chanlist.length];

	// With a Properties array, entry i goes to channel i, so an array shorter than the channel
	// list throws ArrayIndexOutOfBoundsException.
	for (int i=0; i<chanlist.length;i++) {
		if(cmdprop instanceof Properties[])
		CmdSent[i] = chanlist[i].SetBufferToSend(((Properties[])cmdprop)[i]);
		else
		CmdSent[i] = chanlist[i].SetBufferToSend((Properties)cmdprop);
	}
	//now wait for responses
	for (int i=0; i<chanlist.length;i++) {
		// Commands are queued on every channel first and responses are read in a second pass;
		// channels that refused the buffer keep a null slot.
		if(CmdSent[i]) {
			stemp = chanlist[i].GetResponse();
			retstrbuf[i] = stemp;
			if(pTerminal!=null) {
				if(stemp==null)
					pTerminal.AddLogLine(chanlist[i].GetChannelHost()+": invalid response");
				else {
					// The response is split on ";" and its second field is logged, so "OK;done"
					// logs the host followed by "done".
					String[] parsebuf = stemp.split(";");
					if(parsebuf!=null && parsebuf.length >=2)
						pTerminal.AddLogLine(
								chanlist[i].GetChannelHost()+":\n"+
								parsebuf[1]+"\n");
					else
						pTerminal.AddLogLine("# internal error");
				}
			} 

			// In single-command mode only the selected channel's response is returned, or null if
			// it didn't accept the command.
			if (chanlist[i].GetChannelName().equals(SelChannelName))
				retv = stemp;
		}
	}
	// The array result is indexed in the same order as GetChannelList.
	if(cmdprop instanceof Properties[]) return retstrbuf;
	return retv;
}
}
