package com.renberen.gmodules;

public interface TimingListCommandListener {

	public void SelectedEntryChanged(String entryName, int entryIndex, boolean selected, String[] entryValues);
	public void LoadEntry(String entryName, int entryIndex);
	public void SaveEntry(String entryName, int entryIndex, String entryValue); 
	public void DeleteEntry(String entryName, int entryIndex);
	
}
