package com.renberen.cmdmngr;

import java.awt.Color;
import java.util.Properties;

import com.renberen.cmdproc.TCmdProcessor;

/**
 * Base of the product command managers: sends parameter changes to the device
 * through the TCmdProcessor and keeps the property caches the subclasses fill.
 */
public class CmdManager
{
	public static boolean fEnableDbgMsg = false;

	protected TCmdProcessor pCmdProcessor;
	protected int TotalWindows;
	protected int TotalInputs;

	// system and output properties (raw device keys)
	protected Properties SystemProperties;
	// generalized window (WINPROP_*) and input (INPPROP_*) properties, index = number - 1
	protected Properties[] WindowProperties;
	protected Properties[] InputProperties;

	// flat "XLS" input number of input <TYPE> 1, 0 - the type is absent
	protected int BASE_COMPOSITE_INDEX;
	protected int BASE_SVIDEO_INDEX;
	protected int BASE_COMPONENT_INDEX;
	protected int BASE_RGB_INDEX;
	protected int BASE_DVI_INDEX;
	protected int BASE_YUV_INDEX;
	protected int BASE_HDSDI_INDEX;
	protected int BASE_HDMI_INDEX;

	/**
	 * Windows are numbered 1..TotalWindows and inputs 1..TotalInputs+TotalWindows. Number n is
	 * stored at index n-1.
	 */
	public CmdManager(TCmdProcessor pcmpr, int TotalWindows, int TotalInputs)
	{
		pCmdProcessor = pcmpr;
		this.TotalWindows = TotalWindows;
		this.TotalInputs = TotalInputs;
		SystemProperties = new Properties();
		WindowProperties = new Properties[TotalWindows];
		for (int i = 0; i < WindowProperties.length; i++)
			WindowProperties[i] = new Properties();
		// XLS input numbers (HDSDI) may run past TotalInputs
		InputProperties = new Properties[TotalInputs + TotalWindows];
		for (int i = 0; i < InputProperties.length; i++)
			InputProperties[i] = new Properties();
	}

/**
 * Check box word of the device commands
 * @param flag
 * @return "ON" or "OFF"
 */
	public static String GetCBWord(boolean flag)
	{
		return flag ? "ON" : "OFF";
	}

/**
 * Converts a parameter value into the argument text of a device command
 * @param value - null, Boolean, int[], Color or any object
 * @return never null
 */
	public static String TCmdArgumentParser(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof Boolean)
			return GetCBWord(((Boolean) value).booleanValue());
		if (value instanceof Color) {
			Color clr = (Color) value;
			// Red, green and blue separated by spaces, e.g. "255 128 0". Alpha is dropped.
			return clr.getRed() + " " + clr.getGreen() + " " + clr.getBlue();
		}
		// {1, 2, 3} gives "1 2 3". An empty array gives "".
		if (value instanceof int[]) {
			StringBuilder sb = new StringBuilder();
			for (int v : (int[]) value) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(v);
			}
			return sb.toString();
		}
		return value.toString();
	}

/**
 * Looks for the key: exact (ignoring case), then ending with, then containing keyname
 * (the search of lordania.LordaNia.GetProperty)
 * @return { key, value } or null
 */
	protected static String[] GetProperty(Properties pProp, String keyname)
	{
		// Any non-String key throws, and the exception is swallowed, so the result is null. Within
		// one pass the first match in hash order wins, so ambiguous names have no fixed winner.
		try {
			// pass 0: equal ignoring case, 1: ending with, 2: containing
			for (int pass = 0; pass < 3; pass++)
				for (Object key : pProp.keySet()) {
					String kname = (String) key;
					if (pass == 0 ? kname.equalsIgnoreCase(keyname) : pass == 1 ? kname.endsWith(keyname) : kname.contains(keyname))
						return new String[] { kname, pProp.getProperty(kname) };
				}
		} catch (Exception e) {
		}
		return null;
	}

	public TCmdProcessor GetCmdProcessor()
	{
		return pCmdProcessor;
	}

	public String GetSystemPropertyStr(String propname)
	{
		// System and output properties share one cache.
		return GetOutputPropertyStr(propname);
	}

	public String GetOutputPropertyStr(String propname)
	{
		String[] retsb = GetProperty(SystemProperties, propname);
		if (retsb != null)
			return retsb[1];
		return null;
	}

	public int GetSystemProperty(String propname)
	{
		return ToInt(GetSystemPropertyStr(propname));
	}

	public int GetOutputProperty(String propname)
	{
		return ToInt(GetOutputPropertyStr(propname));
	}

	public String GetWindowPropertyStr(int winnum, String propname)
	{
		return GetNumProperty(WindowProperties, winnum, propname);
	}

	public int GetWindowProperty(int winnum, String propname)
	{
		return ToInt(GetWindowPropertyStr(winnum, propname));
	}

	public String GetInputPropertyStr(int inpnum, String propname)
	{
		return GetNumProperty(InputProperties, inpnum, propname);
	}

	public int GetInputProperty(int inpnum, String propname)
	{
		return ToInt(GetInputPropertyStr(inpnum, propname));
	}

/**
 * Flat XLS input number of the input group, e.g. "DVI", 2
 * @return -1 if the type is unknown or absent
 */
	public int GetXLSInputIndex(String grptype, int grpnum)
	{
	int base;

		if (grptype == null || grpnum < 1)
			return -1;
		// The type is trimmed and upper-cased, so " dvi " matches. Example: BASE_DVI_INDEX 9 with
		// grpnum 2 gives 10. grpnum is not checked against an upper limit.
		switch (grptype.trim().toUpperCase()) {
			case "COMPOSITE":	base = BASE_COMPOSITE_INDEX; break;
			case "SVIDEO":
			case "S-VIDEO":		base = BASE_SVIDEO_INDEX; break;
			case "COMPONENT":	base = BASE_COMPONENT_INDEX; break;
			case "RGB":			base = BASE_RGB_INDEX; break;
			case "DVI":			base = BASE_DVI_INDEX; break;
			case "YPBPR":
			case "YUV":			base = BASE_YUV_INDEX; break;
			case "HDSDI":
			case "HD-SDI":		base = BASE_HDSDI_INDEX; break;
			case "HDMI":		base = BASE_HDMI_INDEX; break;
			default:			base = 0;
		}
		if (base == 0)
			return -1;
		return base + grpnum - 1;
	}

/**
 * Sends one command
 * @return the device answer, or null if it is empty
 */
	public String SetParam(int ParamID, String sarg)
	{
		return SetParam(new int[] { ParamID }, new String[] { sarg });
	}

	public String SetParam(int ParamID, int value)
	{
		return SetParam(ParamID, String.valueOf(value));
	}

	public String SetParam(int ParamID, int[] values)
	{
		return SetParam(ParamID, TCmdArgumentParser(values));
	}

/**
 * Sends a command addressed to a window, group or channel
 */
	public String SetParam(int ParamID, int target, String sarg)
	{
		// Target 3 with "ON" sends "3 ON". A null or empty argument sends just "3".
		if (sarg == null || sarg.length() == 0)
			return SetParam(ParamID, String.valueOf(target));
		return SetParam(ParamID, target + " " + sarg);
	}

/**
 * Sends the commands in one request
 * @return the non-empty answers, one per line, or null if all are empty
 */
	public String SetParam(int[] ParamIDs, String[] sargs)
	{
	String rets = null;
	int cmdcnt = 0;

		for (int i = 0; i < ParamIDs.length; i++) {
			pCmdProcessor.AddTCommand(ParamIDs[i], sargs[i]);
			// unknown commands are not sent
			if (pCmdProcessor.GetCmdVector().get(ParamIDs[i]) != null)
				cmdcnt++;
		}
		pCmdProcessor.CmdExecute();
		for (int i = 1; i <= cmdcnt; i++) {
			String resp = pCmdProcessor.GetRespLine(i);
			if (resp != null && resp.trim().length() > 0)
				rets = (rets == null ? "" : rets + "\n") + resp.trim();
		}
		return rets;
	}

	private static String GetNumProperty(Properties[] pPropBuf, int num, String propname)
	{
		// An out-of-range number gives null, which ToInt turns into 0.
		if (num < 1 || num > pPropBuf.length)
			return null;
		return pPropBuf[num - 1].getProperty(propname);
	}

	/**
	 * "12" gives 12. "12.7" and "-3.9" truncate toward zero, to 12 and -3. Null and non-numeric
	 * text give 0, so 0 cannot be told apart from a missing value.
	 */
	private static int ToInt(String sval)
	{
		if (sval == null)
			return 0;
		try {
			return Integer.parseInt(sval.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(sval.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

}
