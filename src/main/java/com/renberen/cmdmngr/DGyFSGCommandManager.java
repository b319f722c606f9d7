package com.renberen.cmdmngr;

import com.renberen.cmdproc.MultiChannelProcessor;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.fexplorer.FileSystemGateway;
import com.renberen.fexplorer.FolderTreeStructure;

import java.util.StringTokenizer;

/**
 * Implements FileSystemGateway with numbered text commands. Each call queues one or more commands
 * with AddTCommand, runs them with CmdExecute, then reads the replies by position, starting at 1.
 * Paths beginning with "/remote" are rewritten to "/mnt/mp1" on the way out and back to "/remote"
 * on the way in.
 */
public class DGyFSGCommandManager implements FileSystemGateway {
	/** Semicolon delimiter */
    private static final String DELMS_SCOLON = ";";
	/** Regex for time format*/
    private static final String REGEX_TIME_FORMAT = "\\d\\d\\x3A\\d\\d\\x3A\\d\\d";
	/** Regex date format*/
	private static final String REGEX_DATE_FORMAT = "\\d\\d\\d\\d\\x2F\\d\\d\\x2F\\d\\d";
	/** Command processor client */
	private TCmdProcessor pCmdProcessor;
	/** nodename separator */
	public static final String DIRNAME_SEPARATOR = "^";
	/** Fixed disk suffix */
	public static final String FIXED_DISK_SFX    = "F";
	/** Removable disk suffix */
	public static final String REM_DISK_SFX      = "R";
	/** Display clips in tree or not */
	private boolean fShowClips;
	/** Only disk nodes must be displayed */
	public static final int DISK_NODES_ONLY = 0x00;
	/** Only streaming nodes must be displayed */
	public static final int STREAMING_NODES_ONLY = 0x01; 
	/** Disk and streaming nodes must be displayed */
	public static final int ALL_NODES = 0x02;
	/** Node filter option */
	private int NodeFilter;
	/** Constructor */
	public DGyFSGCommandManager(TCmdProcessor pcmdpr) {
		// set command processor
		pCmdProcessor = pcmdpr;
		// display clip icon
		fShowClips = true;
		/* Only disk nodes will be displayed */
		NodeFilter = DISK_NODES_ONLY;
	}
	/**
	 * Defines Node Filtering behaviour. 
	 * 
	 * @param newfilter	: Filter mask
	 */
	public void SetNodeFilter(int newfilter) {
		// The value is not checked. Any value other than the three constants matches neither
		// branch in GetDiskInfo, so it returns "" and GetFolderTree returns null.
		NodeFilter = newfilter;
	}
	/**
	 * Set the protection attribute for the specified clip
	 * 
	 * @param clipname	: Name of the clip whose protection attribute must be changed
	 * @param fProtect	: true to protect the clip, false to unprotect it
	 */
	@Override
	public void SetClipProtected(String clipname, boolean fProtect) {
		// Command execution mode
		int pmode;
		// Set appropriate mode
		if(fProtect) 	pmode = 220;
		else 			pmode = 221;
		// No reply is read, so the caller is not told whether the change took effect.
		pCmdProcessor.AddTCommand(pmode, SetTrueRemotePath(clipname));
		// Now execute command
		pCmdProcessor.CmdExecute();
	}
	/*********************************** TEXT COMMAND MANAGER *******************************************/
	/**
	 * Disables multi-channel mode and ensures that all commands go only to the deck (or host) it is
	 * entered for.
	 * 
	 * @param mcflag	: specified whether the multichannelmode was enabled or not
	 */
	private void DisableMCProcessor(boolean mcflag) {
		// Does nothing when multi-channel mode was off. Multi-channel mode is switched off only
		// after a base path is set; the callers restore the saved flag after their command.
		if(mcflag) {
			// Get MC-Processor
			MultiChannelProcessor mcproc = pCmdProcessor.GetMCProcessor();
			// Does exists ???
			if(mcproc != null) {
				// Get the selected channel attributes
				String bpath = mcproc.GetSelChannelAttributes()[2];
				// Without a base path for the selected channel, multi-channel mode stays on and
				// the command goes out in that mode.
				if(bpath != null) {
					// Set base path
					pCmdProcessor.SetFullPath(bpath, -1);
					// And since we have been notified about the fact that MC-Mode was enabled 
					// we should now force disable it to prevent command being dispatched to
					// all the online channels
					pCmdProcessor.SetMCEnabled(false);
				}
			}			
		}
	}
	/**
	 * Creates new folder
	 * 
	 * @param foldername	: Name of the new folder		 
	 * 
	 * Return: Error code or null
	 */
	@Override
	public String CreateFolder(String foldername) {
		// Just check
		if(foldername != null) {
			// Return: Error code or null
			String resp;
			// Remember whether multi channel mode was enabled
			boolean mcflag = pCmdProcessor.IsMCEnabled();	
			// Remote paths disable multi channel mode and let the command be 
			// sent to the currently selected channel
			if(foldername.startsWith("/remote")) 
				DisableMCProcessor(mcflag);
			// Create
			pCmdProcessor.AddTCommand(214, SetTrueRemotePath(foldername));
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Parse response
			resp = pCmdProcessor.SResponseParser(1);
			// Restore previous MCMode
			pCmdProcessor.SetMCEnabled(mcflag);
			// Return null if it's normal
			if(resp != null && resp.equals(""))
				return null;
			// A non-empty reply is returned as the error text; an empty reply maps to null,
			// meaning success.
			return resp;
		}
		// Callers treat any non-null result as an error, so this message reads like a failed
		// command.
		return "Folder name is not specified";
	}
	/**
	 * Removes folder
	 * 
	 * @param foldername	: Name of the folder to be removed		 
	 * 
	 * Return: Error code or null
	 */
	@Override
	public String RemoveFolder(String foldername) {
		// Just check
		if(foldername != null) {
			// Return: Error code or null
			String resp;
			// Remember whether multi channel mode was enabled
			boolean mcflag 	= pCmdProcessor.IsMCEnabled();	
			// Remote paths disable multi channel mode and let the command be 
			// sent to the currently selected channel
			if(foldername.startsWith("/remote")) 
				DisableMCProcessor(mcflag);
			// Remove
			pCmdProcessor.AddTCommand(213, SetTrueRemotePath(foldername));
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Parse response
			resp = pCmdProcessor.SResponseParser(1);
			// Restore previous MCMode
			pCmdProcessor.SetMCEnabled(mcflag);
			// Return null if it's normal
			if(resp != null && resp.equals(""))
				return null;
			return resp;
		}
		return "Folder name is not specified";
	}
	/**
	 * Removes clip or folder
	 * 
	 * @param clipname		: Name of the clip to be removed		 
	 * 
	 * Return: Error code or null
	 */
	@Override
	public String RemoveClip(String clipname) {
		// Just check
		if(clipname != null) {
			// Return: Error code or null
			String resp;
			// Remember whether multi channel mode was enabled
			boolean mcflag 	= pCmdProcessor.IsMCEnabled();	
			// Remote paths disable multi channel mode and let the command be 
			// sent to the currently selected channel
			if(clipname.startsWith("/remote")) 
				DisableMCProcessor(mcflag);
			// Remove
			pCmdProcessor.AddTCommand(209, SetTrueRemotePath(clipname));
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Parse response
			resp = pCmdProcessor.SResponseParser(1);
			// Restore previous MCMode
			pCmdProcessor.SetMCEnabled(mcflag);
			// Return null if it's normal
			if(resp != null && resp.equals(""))
				return null;
			return resp;
		}
		return "Clip name is not specified";
	}
	/**
	 * Moves clip from one location to another (rename it)
	 * 
	 * @param oldName  : Old Name of the specified item
	 * @param newName  : New name of the item		 
	 * 
	 * Return: fTrue on success or fFalse
	 */
	@Override
	public boolean MoveClip(String oldName, String newName) {
		// Just check
		if((oldName != null)&&(newName != null)) {
			// Response: error text or empty string
			String resp;
			// Create
			pCmdProcessor.AddTCommand(215, 
					SetTrueRemotePath(oldName) + " " + SetTrueRemotePath(newName));
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Parse response
			resp = pCmdProcessor.SResponseParser(1);
			// Success if the response is empty
			if(resp != null && resp.equals(""))
				return true;
			// Unlike the folder operations, this leaves multi-channel mode as it is. Both names
			// are rewritten separately and sent joined by one space.
			return false;
		}
		return false;
	}
	/**
	 * Copy clip from SOURCE to DESTINATION (Target)
	 * 
	 * @param pathFrom	: Old (source) full path name
	 * @param pathTo	: New (target) full path name  		 
	 * 
	 * Return: fTrue on success or fFalse
	 */
	@Override
	public boolean CopyClip(String pathFrom, String pathTo) {
		// Just check
		if(pathFrom != null && pathTo != null) {
			// Response: error text or empty string
			String resp;
			// Create
			pCmdProcessor.AddTCommand(216, 
					SetTrueRemotePath(pathFrom) + " " + SetTrueRemotePath(pathTo));
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Parse response
			resp = pCmdProcessor.SResponseParser(1);
			// Success if the response is empty
			if(resp != null && resp.equals(""))
				return true;
			// Only an empty first reply counts as success; a missing reply is a failure.
			return false;
		}
		return false;
	}
	/**
	 * Unmount network drive
	 * 
	 * @return: fTrue if the drive has been successfully unmounted or fFalse otherwise
	 */
	@Override
	public boolean UnmountNetworkDrive() {
		// Return: Error code or null
		String[] respbuf;
		// Execution result (fTrue = success, fFalse = failure)
		boolean rcode;
		// Add network drive unmounting command
		pCmdProcessor.AddTCommand(223, null);
		// Now execute command
		pCmdProcessor.CmdExecute();
		// Check error code
		respbuf = pCmdProcessor.GetRespBuf(1);
		// Initialize the return code
		rcode = (respbuf != null)&&(respbuf.length == 0);
		// And return as is
		return rcode;
	}
	/**
	 * Mount network drive
	 * 
	 * @param sarg: mount arguments
	 * 
	 * @return: fTrue if the drive has been successfully mounted or fFalse otherwise
	 */
	@Override
	public boolean MountNetworkDrive(String sarg) {
		// Return: Error code or null
		String[] respbuf;
		// Execution result (fTrue = success, fFalse = failure)
		boolean rcode;
		// Add network drive mounting command
		pCmdProcessor.AddTCommand(222, sarg);
		// Now execute command
		pCmdProcessor.CmdExecute();
		// Check error code
		respbuf = pCmdProcessor.GetRespBuf(1);
		// Initialize the return code
		rcode = (respbuf != null)&&(respbuf.length == 0);
		// And return as is
		return rcode;
	}
	/**
	 * Returns network drive information
	 * 
	 * Response contains shared folder IP if it is already mounted otherwise
	 * returns 'null'
	 * 
	 * @return: current mount status
	 */
	@Override
	public String GetNetDriveInfo() {
		// Return: network drive info or null
		String retv = null;
		// Response buffer
		String[] respbuf;
		// Add
		pCmdProcessor.AddTCommand(217, "-n");
		// Execute command
		pCmdProcessor.CmdExecute();
		// Get response
		respbuf = pCmdProcessor.GetRespBuf(1);
		// Initializing the response value
		if((respbuf != null)&&(respbuf.length == 16)) {
			// Only a reply of exactly 16 tokens is accepted, and its fourth token is returned. Any
			// other shape yields null.
			retv = respbuf[3];
		} 
		return retv;
	}
	/**
	 * Get disk(s) information
	 * 
	 * @return: semicolon separated entries (disk;space MB;total MB;) followed by the
	 *          streaming nodes if available, or an empty string
	 */
	@Override
	public String GetDiskInfo() {
		// Look for disk max total space
		String totalspace = "";
		// Return value
		String rets = "";
		// Disk switcher lookup table
		String[] DiskLet = {"/fixed", "/remov", "/remote"};
		// Just a string token
		StringTokenizer stkn;
		// Response buffer
		String[] respbuf;
		// Just a MB token
		String MBS = " MB";
		// Do we need to get local drive info ???
		if((NodeFilter == ALL_NODES)||(NodeFilter == DISK_NODES_ONLY)) {
			// Get Fixed disks info
			pCmdProcessor.AddTCommand(217, "-f");
			// Get removable disks info
			pCmdProcessor.AddTCommand(217, null);
			// Get network drive info
			pCmdProcessor.AddTCommand(217, "-n");
			// Execute
			pCmdProcessor.CmdExecute();
			// Get response
			for(int i = 1; i<=3; i++) { // Each step correspond to a valid disk ID (Fixed;Removable;Network)
				// Get response
				respbuf = pCmdProcessor.GetRespBufNLR(i);
				// Initializing the response value
				if((respbuf != null)&&(respbuf.length == 3)) {
					// Get Split string to tokens
					stkn = new StringTokenizer(respbuf[2]);			
					// At least two tokens are required
					if(stkn.countTokens() >= 2) {
						// The first token is the total and the second is the free space, but the
						// output lists free before total. For example, i=1 with reply "1000 250"
						// gives "/fixed;250 MB;1000 MB;". Reply i must match DiskLet[i-1], so the
						// three commands must stay queued in this order. A short reply skips that
						// disk without shifting the others.
						totalspace = stkn.nextToken();
						// And build string (It's supposed that a diskID specified in {DiskLet} is available 
						rets += DiskLet[i-1] + DELMS_SCOLON + stkn.nextToken() + MBS + DELMS_SCOLON + 
						totalspace + MBS + DELMS_SCOLON; 
					} 
				}
			}
		}
		// Do we need to get Streaming node info???)
		if((NodeFilter == ALL_NODES)||(NodeFilter == STREAMING_NODES_ONLY)) {
			// Get Stream node info
			pCmdProcessor.AddTCommand(1004, null);
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Get response
			respbuf = pCmdProcessor.GetRespBufNLR(1);
			// Does exists???
			if((respbuf != null)&&(respbuf.length >= 1)) {
				// First token must start with 'STREAM'
				if(respbuf[0].toUpperCase().startsWith("STREAM")) {
					// Add both streaming nodes
					rets += "/streamin" + DELMS_SCOLON + "0" + DELMS_SCOLON + "0" + DELMS_SCOLON +
					"/streamout" + DELMS_SCOLON + "0" + DELMS_SCOLON + "0";
				} 
			}
		}
		// Every entry has exactly three fields, which GetFolderTree relies on when stepping by 3.
		// The streaming part has no trailing semicolon; String.split drops a trailing empty field
		// anyway.
		return rets;
	}
	/**
	 * return whether clips wll be showed or not
	 *  
	 * @return true or false
	 */
	@Override
	public boolean IsShowClips() {
		return fShowClips;
	}
	/**
	 * Returns clip properties as boolean array
	 * 
	 * @param fullclipname: Full path name to the specified clip in the DG driver
	 * 
	 * @return: {isprotected, isbackup} each bool value represents one field
	 */
	public boolean[] GetClipAttributes(String fullclipname) {
		// Return value
		boolean retv[] = new boolean[2];
		// Add command
		pCmdProcessor.AddTCommand(218, "-L " + SetTrueRemotePath(fullclipname));
		// Now execute command
		pCmdProcessor.CmdExecute();
		// Now get response
		String[] respbuf = pCmdProcessor.GetRespBuf(1);
		// Does exists ?
		if(respbuf != null) {
			// Is protected ??
			retv[0] = respbuf[respbuf.length-2].equalsIgnoreCase("D");
			// Is backup ???
			retv[1] = respbuf[respbuf.length-1].equalsIgnoreCase("H");
		}
		// The second-to-last token "D" marks the clip protected and the last token "H" marks it as
		// backup. With no reply, both stay false.
		return retv;
	}
	/**
	 * set whether clips will be showed or not
	 * 
	 * @param fmode boolean : true show or false not
	 */
	@Override
	public void SetShowClips(boolean fmode) {
		fShowClips = fmode;
	}
	/**
	 * Set stream properties
	 * 
	 * @param NodeType   : Get node type (e.g. _strm_in or _strm_out)
	 * @param rowindex   : Row index
	 * @param NodeName   : Node name
	 * @param NodeAddress   : Network address
	 * @param NodePort   : Streaming port
	 */
	@Override
	public void SetStreamProperties(String NodeType, int rowindex, String NodeName,
			String NodeAddress, String NodePort) {
		// Command TAddresses
		int taddr, tport;
		// Check node type
		if(NodeType.equals("_strm_in")) {
			// Only the exact type "_strm_in" selects the input commands; any other type selects
			// the output pair.
			taddr = 1005;
			tport = 1007;
		} else {
			taddr = 1006;
			tport = 1008;
		}
		// Now
		if(NodeAddress != null)	pCmdProcessor.AddTCommand(taddr, NodeAddress);
		// A null address or port leaves that setting untouched.
		if(NodePort    != null) pCmdProcessor.AddTCommand(tport, NodePort);
		// Execute
		pCmdProcessor.CmdExecute();
	}
	/**
	 * Get Clip Information
	 *
	 * @param spath   : Full path string specification
	 * @param filename : Name or name pattern indicating items to return (Exclude spath)
	 * @param fDoCD   : change to {spath} first or pass it to the list command
	 * 
	 * Return: entries starting with _clip, _file or _crpt, or null
	 */
	@Override
	public String[] GetClipList(String spath, String filename, boolean fDoCD) {
		// Clip names
		String[] namelist = null;
		// Item list;
		String[] respbuf = null;
		// File name path (e.g for /mnt/mp1/folder1 fnpath = "/mnt/mp1/")
		String fnpath = null;
		// Specified path (e.g for /mnt/mp1/folder1 snpath = "/mnt/mp1/")
		String snpath = null;
		// Attributes are corrupted or not
		boolean fCorrupted = false;
		// Folder item list buffer
		StringBuffer flistbuf = new StringBuffer();
		// List parameters
		String sparam = "-l ";
		// String splitter
		StringTokenizer stkn;
		// Now complete the parameters
		if(spath != null) {
			// Empty path
			if(spath.length() == 0) 
				return null;
			// Handle streaming Node ???
			if(spath.startsWith("/streamin")||
					spath.startsWith("/streamout")) {
				// Command TAddresses
				int tcmd = 1005, tport = 1007;
				// Checked after the "/streamin" defaults, so only "/streamout" switches to the
				// output pair.
				if(spath.startsWith("/streamout")) {
					tcmd = 1006;
					tport = 1008;
				}
				// Get streaming address 
				pCmdProcessor.AddTCommand(tcmd, null);
				// Get port info
				pCmdProcessor.AddTCommand(tport, null);
				// Now execute command
				pCmdProcessor.CmdExecute();
				// Get response 
				try {
					// A missing reply throws here and the method returns null. An address with no
					// dot-separated tokens also makes substring(1) throw. Otherwise the split
					// result is replaced by the fixed node name, giving
					// "StreamingNode1;<address>;<port>".
					stkn = new StringTokenizer(pCmdProcessor.GetRespBufNLR(1)[0], ".");
					String stemp = "";
					while(stkn.hasMoreTokens())
						stemp += "_" + stkn.nextToken();
					stemp = stemp.substring(1);
					// Node name is fixed
					stemp = "StreamingNode1";
					// And return
					return new String[]{stemp + DELMS_SCOLON + pCmdProcessor.GetRespBufNLR(1)[0] +
							DELMS_SCOLON + pCmdProcessor.GetRespBufNLR(2)[0]};
				} catch(Exception e) {
					return null;
				}
			} else {
				// 1. CD to requested folder
				if(fDoCD) CD(spath);
				// 2. ALT
				else sparam += SetTrueRemotePath(spath) + " ";
				// 3. Get full path to destination folder
				int lasti = spath.lastIndexOf('/');
				// Keeps the trailing slash, so "/remote/a/b" gives "/mnt/mp1/a/". It is used only
				// when filename carries no folder.
				if(lasti != -1) snpath = SetTrueRemotePath(spath.substring(0, lasti + 1));
			} // if
		} // if 
		// Completed
		if(filename != null) {
			// Correct filename path
			filename = SetTrueRemotePath(filename);
			// Full item specification
			sparam += filename;
			// Get full path to file to return
			int lasti = filename.lastIndexOf('/');
			// filename is already rewritten, so fnpath holds the driver form of the path. It takes
			// precedence over snpath when names are extended later.
			if(lasti != -1) fnpath = filename.substring(0, lasti + 1);
		}	
		// Get clip (s) information, retrying while the attributes are corrupted
		int k = 3;
		String[] cliplist;
		// Up to 3 attempts in total. The listing repeats only while a line had fewer than 12
		// tokens. If it is still corrupted after the last attempt, the "_crpt" entries are
		// returned and the file pass below is skipped.
		do {
			// Add
			pCmdProcessor.AddTCommand(218, sparam);
			// Now execute command
			pCmdProcessor.CmdExecute();
			// Get response
			cliplist = pCmdProcessor.GetRespBufNLR(1);
			// Exists???
			if((cliplist != null)&&(cliplist.length > 0)) {
				respbuf = new String[cliplist.length-1];
				namelist = new String[cliplist.length-1];
				// Reset
				fCorrupted = false;
				// Processed entry
				for(int i = 0; i < respbuf.length; i++) {
					// Parse
					stkn = new StringTokenizer(cliplist[i+1]);
					// Token count must be at least 12
					if(stkn.countTokens() < 12) {
						// Attributes are corrupted
						fCorrupted = true;
						// Token count must be at least 1
						if(stkn.countTokens() >= 1) {
							// Keep the first token as name
							respbuf[i] = "_crpt;" + stkn.nextToken() + DELMS_SCOLON;
						} 
					} else {
						// Save clip\mcclip names
						namelist[i] = stkn.nextToken();
						// Now a local list
						respbuf[i] = "_clip;" + namelist[i];
						//Get clip date and time 
						respbuf[i] += DELMS_SCOLON + stkn.nextToken() + " " + stkn.nextToken() + DELMS_SCOLON; 
						//Get clip length
						respbuf[i] += stkn.nextToken() + DELMS_SCOLON; 
						// Get clip type
						respbuf[i] += stkn.nextToken() + DELMS_SCOLON;
						// Get start time code
						respbuf[i] += stkn.nextToken() + DELMS_SCOLON;
						// Get End time code
						respbuf[i] += stkn.nextToken() + DELMS_SCOLON;
						// Get duration
						respbuf[i] += stkn.nextToken() + DELMS_SCOLON;
						// Get file size
						respbuf[i] += stkn.nextToken() + DELMS_SCOLON;
						// "N" means "No", otherwise two tokens are taken
						String stemp = stkn.nextToken();
						// 12 tokens are required: name, date, time, six value fields, the "N" or
						// two-token field, and protection. An optional 13th token is the backup
						// attribute. "N" still consumes its partner token so that protection stays
						// at the same position.
						if(stemp.toUpperCase().equals("N")) {
							respbuf[i] += "No";
							// Skip the next token
							stkn.nextToken();
						} else respbuf[i] += stemp + " " + stkn.nextToken();
						// Set protection
						respbuf[i] += DELMS_SCOLON + stkn.nextToken();
						// Set backup attribute if it defined
						if(stkn.hasMoreTokens())
							respbuf[i] += DELMS_SCOLON + stkn.nextToken();
					}
				} // for
			} // if
			k--;
		} while((fCorrupted)&&(k > 0));
		// Display file ???
		if((fCorrupted == false)&&(fShowClips == false)&&(namelist != null)) {
			// Build the full path
			for(int i = 0; i<namelist.length;i++) {
				// Extend the name to full path if possible
				sparam = namelist[i];
				// Check if filename contain a path to the specific folder
				if(fnpath != null)
					// Add namepath
					sparam = fnpath + sparam;
				// ALT
				else if((snpath != null)) 
					// Add namepath
					sparam = snpath + sparam; 
				// Get item
				pCmdProcessor.AddTCommand(218, "-P " + sparam);
				// Now execute command
				pCmdProcessor.CmdExecute();
				// Now get response
				cliplist = pCmdProcessor.GetRespBufNLR(1);
				// Adding corespondent items
				if((cliplist != null)&&(cliplist.length > 1)) {
					// Append new response set
					for(int j = 1; j < cliplist.length; j++)
						flistbuf.append(cliplist[j] + ";");
				}
			} // for i
			// Now split tokens
			stkn = new StringTokenizer(flistbuf.toString(), ";");
			// Allocate memory for response buffer
			respbuf = new String[stkn.countTokens()];
			// Let's build 		
			for(int i = 0; stkn.hasMoreTokens(); i++) {
				// Allocate token
				StringTokenizer istkn = new StringTokenizer(stkn.nextToken());
				// Handle error tokens
				switch(istkn.countTokens()) {
				// Four-token lines are plain files. Seven blank fields are appended, giving ten
				// fields after the tag, the same as a clip entry without the backup attribute.
				case 4:
					// Get file name
					respbuf[i] = "_file;" + istkn.nextToken() + DELMS_SCOLON;
					// Get date and time
					respbuf[i] += istkn.nextToken() + " " + istkn.nextToken() + DELMS_SCOLON;
					// Get next field
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON;
					// Remaining fields are empty
					respbuf[i] += " ; ; ; ; ; ; ;";
					break;
				// Same 12- or 13-token layout and "N" handling as the clip listing above.
				case 12: case 13:
					// Get clip file name
					respbuf[i] = "_file;" + istkn.nextToken(); 
					//Get clip date and time 
					respbuf[i] += DELMS_SCOLON + istkn.nextToken() + " " + istkn.nextToken() + DELMS_SCOLON; 
					//Get clip length
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON; 
					// Get clip type
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON;
					// Get start time code
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON;
					// Get End time code
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON;
					// Get duration
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON;
					// Get file size
					respbuf[i] += istkn.nextToken() + DELMS_SCOLON;
					// "N" means "No", otherwise two tokens are taken
					String stemp = istkn.nextToken();
					if(stemp.toUpperCase().equals("N")) {
						respbuf[i] += "No";
						// Skip the next token
						istkn.nextToken();
					} else respbuf[i] += stemp + " " + istkn.nextToken();
					// Set protection
					respbuf[i] += DELMS_SCOLON + istkn.nextToken();
					// Set backup attribute if it defined
					if(istkn.hasMoreTokens())
						respbuf[i] += DELMS_SCOLON + istkn.nextToken();
					break;
				// Any other token count yields a "_crpt;" entry with no name.
				default:
					respbuf[i] = "_crpt;";
					break;
				} 
			}
		} // if
		return 	respbuf;
	}
	/**
	 * CD to specified path
	 * 
	 * @param spath : Path name to change folder to
	 */
	@Override
	public void CD(String spath) {
		// Add
		pCmdProcessor.AddTCommand(212, SetTrueRemotePath(spath));
		// Now execute command
		pCmdProcessor.CmdExecute();
	}
	/**
	 * Extends base path to complete one compatible with DG driver
	 * 
	 * @param spath : path to extend
	 * 
	 * @return extended path name
	 */
	public String SetTrueRemotePath(String spath) {
		// Only a leading "/remote" is replaced. This is the inverse of RemotePathFilter.
		if(spath.startsWith("/remote"))
			return	spath.replaceFirst("/remote", "/mnt/mp1");
		return spath;
	}
	/**
	 * Get folder tree as tree node structure
	 */
	@Override
	public FolderTreeStructure GetFolderTree() {
		// Folder tree structure parameters
		int ftsize = 0;
		// Get disk info
		String diskinfo = GetDiskInfo();
		// Does exists ???
		if(diskinfo.equals("")) {
			// Empty when the node filter matched nothing or no disk or stream reply was usable.
			return null;
		}
		// Split disk info string
		String[] dnfobuf = diskinfo.split(DELMS_SCOLON);
		// Allocate memory for item list buffer
		int dvl = dnfobuf.length/3;
		// Processed item list
		String[][] itemlist = new String[dvl][];
		// Get folder items for each disk node
		for(int i = 0; i<dnfobuf.length;i+=3) {
			// Streaming nodes have no folder content
			if((dnfobuf[i].equals("/streamin"))||
					   (dnfobuf[i].equals("/streamout"))) {
						// Streaming nodes take one slot and leave itemlist[i/3] null;
						// BuildNodePairs then adds nothing for them.
						ftsize++;
			} else {
					// Go to specified directory
					CD(dnfobuf[i]);
					// Get current folder content info
					pCmdProcessor.AddTCommand(218, "-F -R");
					// Now execute command
					pCmdProcessor.CmdExecute();
					// Allocate memory to store response
					itemlist[i/3] = pCmdProcessor.GetRespBuf(1);
					// Get total count of items to store
					ftsize += GetLinkCount(itemlist[i/3]) + 1;
			} //if
		} // for i
		// Allocate memory
		FolderTreeStructure fts = new FolderTreeStructure(ftsize);
		// Add SUPER NODE
		for(int i = 0; i<dnfobuf.length;i+=3)
			fts.AddTreePair("#DGy", dnfobuf[i], i/3);
		// Build sub-items
		int sum = dvl;
		// Pairs 0..dvl-1 are the super-node links added above, so sub-folder indexes start at dvl.
		// After this loop, the current folder is left at the last disk node that was listed.
		for(int i = 0; i<dnfobuf.length; i+=3)
			sum = BuildNodePairs(fts, sum, itemlist[i/3]);
		return fts;
	}
	/**
	 * Filters response {/mnt/mp1} to {/remote} path
	 * 
	 * @param spath: String to filter (applied exactly at the string beginning)
	 * @return : correct node name
	 */
	public String RemotePathFilter(String spath) {
		// Filter /remote path
		if(spath.startsWith("/mnt/mp1"))
			return	spath.replaceFirst("/mnt/mp1", "/remote");
		return spath;
	}
	/**
	 * Builds folder pairs {parent_name;child_name} and adds 
	 * them to a tree node structure buffer specified in {ftsbuf}
	 *
	 * @param ftsbuf : Tree Node structure buffer to add pairs
	 * @param sndx   : Start index
	 * @param slist  : Original folder content buffer
	 * 
	 * @return: Next free index
	 */
	protected int BuildNodePairs(FolderTreeStructure ftsbuf, int sndx, 
			String[] slist) {
		// Nothing to add
		if(slist == null) return sndx;
		// Process each folder item corresponds to the specified format
		for(int i = 0; i<slist.length; i++) {
			// Get remote name path 
			slist[i] = RemotePathFilter(slist[i]);
			// Only path entries are processed
			if(slist[i].startsWith("/")) {
				// For example, "/remote/a/b/c" splits to {"", "remote", "a", "b", "c"}, giving
				// parent "a" and child "b"; the last part is never used as a name. The parent gets
				// "^" plus the hash of "remote", and the child gets the hash of "remotea". The
				// same folder therefore gets the same key whether it appears as parent or as
				// child.
				String splbuf[] = slist[i].split("/");
				if((splbuf != null)&&(splbuf.length >= 3)) {
					// Get name
					String prntstr = splbuf[splbuf.length - 3]; 
					String chdtstr = splbuf[splbuf.length - 2];
					// Is it necessary to append the folder node pathname coded in a hashcode (For DISK NODES)
					// Separator is appended at the end
					boolean fDoCap = true;
					// A four-part entry has a disk node as parent, so it must match the super-node
					// name exactly, with no hash suffix. The "/mnt/mp1" prefix has already been
					// turned into "/remote" above.
					if((prntstr.equals("/fixed".substring(1)))&&(splbuf.length - 1 == 3)) {
						prntstr 	 = "/fixed";
						fDoCap  = false;
					}
					if((prntstr.equals("/remov".substring(1)))&&(splbuf.length - 1 == 3)) {
						prntstr 	 = "/remov";
						fDoCap  = false;
					}
					if((prntstr.equals("/remote".substring(1)))&&(splbuf.length - 1 == 3)) {
						prntstr 	 = "/remote";
						fDoCap  = false;
					}
					if((prntstr.equals("/streamin".substring(1)))&&(splbuf.length - 1 == 3)) {
						prntstr 	 = "/streamin";
						fDoCap  = false;
					}
					if((prntstr.equals("/streamout".substring(1)))&&(splbuf.length - 1 == 3)) {
						prntstr 	 = "/streamout";
						fDoCap  = false;
					}
					// If needed
					if(fDoCap) {
						// Initialize temporary node path
						String stemp = "";
						for(int j = 1; j<splbuf.length - 3;j++)
							stemp+= splbuf[j];
						// Correct node name by appending the pathdisk hashcode
						prntstr += DIRNAME_SEPARATOR + String.valueOf(stemp.hashCode());
					}
					// Initialize temporary node path
					String stemp = "";
					for(int j = 1; j<splbuf.length - 2;j++)
						stemp+= splbuf[j];
					// Correct node name by appending the pathdisk hashcode
					chdtstr += DIRNAME_SEPARATOR + String.valueOf(stemp.hashCode());
					// Add folder ID (index)
					ftsbuf.AddTreePair(prntstr, chdtstr, sndx); sndx++;
				}
			}
		}
		
		return sndx;
	}
	/**
	 * Returns the number of sub-folders
	 * 
	 * @param slist Folder tokens each of which describe a folder or remote linked folder
	 * 
	 * @return total count of sub-folders
	 */
	protected int GetLinkCount(String[] slist) {
		// Return
		int cnt = 0;
		// Just
		if(slist != null) {
			// Process
			for(int i = 0; i<slist.length; i++) {
				// Count
				if(slist[i].startsWith("/")) cnt++;
			} // for i
		} // if
		// Uses the same "/" test that BuildNodePairs applies before splitting, so the count is an
		// upper bound on the pairs it adds.
		return cnt;
	}
}
