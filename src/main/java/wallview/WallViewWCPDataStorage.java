package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.WCPDataStorage;

/**This class expands the WCPDataStorage object with wall view specific settings
 *
 */
public class WallViewWCPDataStorage extends WCPDataStorage
{
	public static final String VSAR_KEY="VSAR";
	public static final String WINLOCK_KEY="WLOCK";
	public static final String WIN_AR_LOCK = "WARLOCK";
	public static final String VIRTUAL_DESKTOP_KEY="VD";
	public static final String RDA_PORT = "RDA_PORT";

	/*====================================================================
	 *=== C O N S T R U C T O R ==========================================
	 *====================================================================*/
	/**Construction initializer.
	 * @param pCmdManager is a reference to the current cmd manager object
	 * @param MaxStorageSize is the maximum size of the storage.
	 */
	public WallViewWCPDataStorage(CmdManager pCmdManager, int MaxStorageSize)
	{
		super(pCmdManager, MaxStorageSize);
	}

	/**Gets a stored IP address for the given RDA port
	 *@param winnum is the destination window number.
	 *@param inptype is the input type (1 selects the "D" key, anything else the "R" key).
	 *@return the IP address or null if none is stored
	 */
	public String RDAGetAddress(int winnum, int inptype)
	{
		String keystr;

		// The key is the type letter plus the window number, e.g. window 3 with type 1 gives "D3";
		// RDASetAddress builds the same key.
		if (inptype == 1) keystr = "D"+winnum;
		else keystr = "R"+winnum;

		// Returns the value as stored, including the "1_" or "0_" enable prefix written by
		// RDASetAddress.
		return StorageProp.getProperty(keystr);
	}
	/**Sets or Remove an IP address for the given RDA port
	 *@param winnum is the destination window number.
	 *@param inptype is the input type (1 selects the "D" key, anything else the "R" key).
	 *@param ipadrstr is the address to store (or "" to delete it).
	 *@param fEnabled is "true" for enabled and "false" for disabled.
	 */
	public void RDASetAddress(int winnum, int inptype, String ipadrstr, boolean fEnabled)
	{
		String valstr,keystr;

		if (inptype == 1) keystr = "D"+winnum;
		else keystr = "R"+winnum;

		// An empty address removes the entry and saves at once; a null address throws here.
		if (ipadrstr.equals(""))
		{
			StorageProp.remove(keystr);
			WriteWCPData();
			return;
		}
		if (fEnabled) valstr = "1_"+ipadrstr;
		else valstr = "0_"+ipadrstr;

		StorageProp.setProperty(keystr, valstr);
		WriteWCPData();
	}
}
