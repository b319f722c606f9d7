package com.renberen.cmdmngr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class WCPDataStorage
{
	protected CmdManager pCmdManager;
	protected Properties StorageProp = new Properties();
	protected int MaxStorageSize;
	
	public WCPDataStorage(CmdManager pCmdMngr, int MaxStoreSize)
	{
		pCmdManager = pCmdMngr;
		MaxStorageSize = MaxStoreSize;
		ReadWCPData();
	}
	
	public void RemoveProperty(String keystr)
	{
		if (keystr != null) {
			StorageProp.remove(keystr);
			WriteWCPData();
		}
	}
	
	public void SetProperty(String keystr, String valstr)
	{
		if (keystr != null && valstr != null) {
			StorageProp.setProperty(keystr, valstr);
			WriteWCPData();
		}
	}
	
	public String GetProperty(String keystr)
	{
	String retv;
	
		retv = StorageProp.getProperty(keystr);
		// A missing key reads as an empty string, so it cannot be told apart from one stored
		// empty.
		if (retv == null)
			retv = "";
		
		return retv;
	}
	
	public void ReadWCPData()
	{
	String wcpdstr;
		
		try {
			wcpdstr = pCmdManager.SetParam(446, (String) null);
			wcpdstr = wcpdstr.replace('$', '\r');
			wcpdstr = wcpdstr.replace('@', '\n');		
			StorageProp.load(new ByteArrayInputStream(wcpdstr.getBytes()));
		} catch (Exception e)
		{			
			System.out.println("Failed to read wcp data storage, reason: " + e.getMessage());
			// Any read failure, a null reply included, leaves an empty store instead of a partly
			// loaded one.
			StorageProp = new Properties();
		}
	}
	
	
	public void WriteWCPData()
	{
	String propstr;
	int indx;
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StorageProp.store(baos, null);
			propstr = baos.toString();
			propstr = propstr.replace("$", "\\u0024");
			propstr = propstr.replace("@", "\\u0040");
			// The CR/LF swap that follows keeps the length, so this bounds the text actually sent.
			// On overflow nothing is sent, but the in-memory change stays.
			if (propstr.length() > MaxStorageSize)
				throw	new Exception();
			
			propstr = propstr.replace('\r', '$');
			propstr = propstr.replace('\n', '@');		
			// drop the leading timestamp comment line
			indx = propstr.indexOf('$');
			if (indx > 0)
				propstr = propstr.substring(indx);
			
			pCmdManager.SetParam(446, propstr);
		} catch (Exception e)
		{		
			JOptionPane.showMessageDialog(null, "Can not save WCP data, buffer overflow", " Internal error", JOptionPane.WARNING_MESSAGE);
		}
	}
	
}
