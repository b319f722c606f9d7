/*
 * Declares callbacks for selecting, loading, saving and deleting a numbered entry, each tagged
 * with a panel name. Selection also passes a preview flag and value strings.
 */
package com.renberen.gmodules;

public interface TimingListCommandListener {

	public void SelectedEntryChanged(String PanelName, int entry_number, boolean fPreviewMode, String[] TimingValueBuf);
	public void LoadEntry(String PanelName, int entry_number);
	public void SaveEntry(String PanelName, int entry_number, String entry_name); 
	public void DeleteEntry(String PanelName, int entry_number);
	
}
