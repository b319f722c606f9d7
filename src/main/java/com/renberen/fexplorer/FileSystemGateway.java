/*
 * Operations the explorer uses to reach a file system: folder and clip management, stream
 * settings, disk and network-drive information, the folder tree, directory changes and clip
 * listing. It also holds the clip/file display mode, which BrowserContainer reads and sets. The
 * type constants are implicitly public static final strings.
 */
package com.renberen.fexplorer;

public interface FileSystemGateway 
{
	//file types
	public String TYPE_CLIP_DESC = "_clip";
	public String TYPE_FILE_DESC = "_file";
	public String TYPE_CRPT_DESC = "_crpt";	
	public String TYPE_STREAMIN_DESC = "_strm_in";	
	public String TYPE_STREAMOUT_DESC = "_strm_out";	
	
	public String CreateFolder(String fpath);
	public String RemoveFolder(String fpath);
	public String RemoveClip(String fpath);
	public boolean MoveClip(String path, String dest_path);
	public boolean CopyClip(String path, String dest_path);
	public void SetClipProtected (String fpath, boolean flag);
	public void SetStreamProperties(String NodeType, int rowindex, String NodeName, String NodeAddress, String NodePort);
	public String GetNetDriveInfo();
	public FolderTreeStructure GetFolderTree();
	public boolean MountNetworkDrive(String dir);
	public boolean UnmountNetworkDrive();
	public String GetDiskInfo();
	public void CD(String sdir);
	public String[] GetClipList(String spath, String filename, boolean fDoCD);
	public void SetShowClips(boolean mode);
	public boolean IsShowClips();
	
}
