/*
 * Command processor that can hand posts to a LordaNia wall handler instead of the inherited
 * transport. A handler exists only after a LoadSuperWallConfiguration call, and doPost uses it
 * only while integrated mode is also on. The timeout is kept here so that a handler created later
 * still gets the latest value.
 */
package wallview;

import com.renberen.cmdproc.TCmdProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

import lordania.LordaNia;

class WallCmdProcessor extends TCmdProcessor
	{
	LordaNia pSuperWallHandler=null;
	
	Properties SuperWallCfgProp;
	boolean fIntegratedSW=false;
	/**
	 * Default given to each new handler until SetConnectTimeout replaces it.
	 */
	int SupwConnTimeout=5000;

	/**
	 * Uses a buffer length of 500 for the superclass.
	 */
	public WallCmdProcessor(Hashtable<Integer,String> pCmdVector)
		{ super(pCmdVector,500); }

	public WallCmdProcessor(Hashtable<Integer,String> pCmdVector, int CmdMaxBufLen)
		{ super(pCmdVector,CmdMaxBufLen); }

	@Override
	public void SetConnectTimeout(int timeout)
		{
		super.SetConnectTimeout(timeout);
		SupwConnTimeout=timeout;
		if (pSuperWallHandler != null) pSuperWallHandler.SetConnectTimeout(SupwConnTimeout);
		}

	public void SetIntegratedSuperWallEnabled(boolean flag)
		{ fIntegratedSW=flag; }

	public boolean IsIntegratedSuperWallEnabled()
		{ return fIntegratedSW; }

	public Properties GetSuperWallConfiguration()
		{ return SuperWallCfgProp; }

	/**
	 * Returns null on success, otherwise an error message. A failure string returned by the
	 * handler is rethrown so that it shares the catch.
	 */
	public String LoadSuperWallConfiguration(String cfgfilename)
		{
		try
			{
			SuperWallCfgProp=new Properties();
			SuperWallCfgProp.load( new FileInputStream(cfgfilename) );
			pSuperWallHandler=new LordaNia();
			String rets=pSuperWallHandler.LoadWallConfiguration(SuperWallCfgProp);
			pSuperWallHandler.SetConnectTimeout(SupwConnTimeout);
			if (rets!=null) throw new Exception(rets);
			}
		catch (Exception e)
			{ return "Super Wall initialization error: " + e.getMessage(); }

		return null;
		}

	/**
	 * Copies the caller's entries by storing them to bytes and loading them into a new Properties.
	 * Later changes to the caller's object therefore don't reach the kept configuration.
	 */
	public String LoadSuperWallConfiguration(Properties pCfgProp)
		{
		try
			{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			pCfgProp.store( baos,"Super Wall Configuration");
			SuperWallCfgProp=new Properties();
			SuperWallCfgProp.load( new ByteArrayInputStream( baos.toByteArray() ) );
			pSuperWallHandler=new LordaNia();
			String rets=pSuperWallHandler.LoadWallConfiguration(SuperWallCfgProp);
			pSuperWallHandler.SetConnectTimeout(SupwConnTimeout);
			if (rets!=null) throw new Exception(rets);
			}
		catch (Exception e)
			{ return "Super Wall initialization error: " + e.getMessage(); }

		return null;
		}

	@Override
	public String doPost(Properties CmdProp)
		{
		if (fIntegratedSW && pSuperWallHandler != null)
			return pSuperWallHandler.SendSerialCommand(CmdProp);

		return super.doPost(CmdProp);
		}
	
	}
