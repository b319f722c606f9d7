/*
 * Callbacks an explorer listener receives; BrowserContainer calls ClipModeChanged whenever the
 * mode switches.
 */
package com.renberen.fexplorer;

public interface CFileExplorerEvent 
{
	public void ClipPathChanged(String path, String[] fileList, boolean mode);
	public void DiskCapacityChanged();
	public void DiskInfoChanged();
	public void ClipDeleted(String clipname);
	public void ClipModeChanged(boolean isShowClips);
}
