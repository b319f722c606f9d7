/*
 * Stand-in for the video-wall processor (a device that can't be had here), not the real thing.
 * The state of one stand-in device and the answers to the text commands of the control program.
 * The start state comes from the data files in the resources
 * folder stubs/ (common.txt, one file per model family, timings.txt).
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DeviceState
{
	static final String[] FAMILIES = {"wallview", "mediawall", "quadviewhd", "mw4200", "mw2900"};
	static final String[] INPUT_TYPES = {"COMPOSITE", "SVIDEO", "COMPONENT", "RGB", "DVI", "YPBPR", "HDSDI", "HDMI"};
	static final String[] TIMING_KEYS = {"HORIZ_FRONT_PORCH", "HORIZ_SYNC", "HORIZ_BACK_PORCH", "HORIZ_ACTIVE",
		"VERT_FRONT_PORCH", "VERT_SYNC", "VERT_BACK_PORCH", "VERT_ACTIVE", "HORIZ_FREQUENCY"};
	static final String[][] COLOURS = {{"WHITE", "255 255 255"}, {"YELLOW", "190 190 0"}, {"CYAN", "0 190 190"},
		{"GREEN", "0 190 0"}, {"MAGENTA", "190 0 190"}, {"RED", "190 0 0"}, {"BLUE", "0 0 190"}, {"BLACK", "0 0 0"}};
	// window keys that follow the input the window shows
	static final String[] ADJUST_KEYS = {"SIGNAL_FORMAT", "BRIGHTNESS", "CONTRAST", "SATURATION", "HUE", "SCAN", "ASPECT_RATIO",
		"FILTER_TYPE", "DEINTERLACE_TYPE", "FIELD_REVERSAL"};
	static final int TIMING_SLOTS = 160;
	static final int EDID_SLOTS = 60;
	static final int GROUPS = 15;
	// set commands that store their whole argument text in one key
	static final String[][] SIMPLE_KEYS = {{"hostname", "SYSTEM_HOSTNAME"}, {"setipaddr", "SYSTEM_IP_ADDRESS"},
		{"setipsubnet", "SYSTEM_SUBNET_MASK"}, {"setipgw", "SYSTEM_GATEWAY_IP"}, {"baud", "SERIAL_PORT_1_BAUD_RATE"},
		{"echo", "SERIAL_PORT_1_ECHO"}, {"wcppwordprot", "SYSTEM_LOGON_PROTECTION"}, {"opfade", "OUTPUT_CHANNEL_1_FADE"},
		{"fgen", "OUTPUT_CHANNEL_1_FOREGROUND_ENABLE"}, {"settz", "CONFIG_TIMEZONE"}, {"csync", "CONFIG_CLOCK_SYNC"},
		{"csyncper", "CONFIG_CLOCK_SYNC_PERIOD"}, {"clocksize", "CONFIG_CLOCK_SIZE"}, {"dateenable", "CONFIG_DATE_ENABLE"},
		{"cldt", "CONFIG_S_CYCLE_DWELL_TIME"}, {"optype", "OUTPUT_TIMING_1_TYPE"}, {"aopfm", "OUTPUT_TIMING_1_ANALOG_FORMAT"},
		{"cursortype", "CONFIG_CURSOR_1_TYPE"}, {"wpub", "OUTPUT_CHANNEL_1_WIN_PRESET_HIDE"}};
	// other commands the program may send: accepted with an empty answer
	static final String[] ACCEPTED = {"ineq", "ilmode", "ilfieldrev", "invmap", "invmapc", "intimingul", "intiminglr",
		"intmadjborder", "outtimingul", "outtiminglr", "inphase", "insyncth", "walloverlap", "ipupd", "sysrst", "confirmufw",
		"bgbri", "bgcon", "bgsat", "bghue", "bgsharp", "bgintm", "bginload", "bginname", "bgineq", "bgwinprop", "winid",
		"winmuxsel", "wcplogout", ".sw_exit", "sw_winprirecall"};

	String ModelName;
	int TotalWindows, TotalPresets, ColourScale, HttpPort, FtpPort;
	boolean fTypedInputs, fSysCarriesOutput;
	File pFtpFolder;
	String Password = "admin";
	Map<String, String> pData = new LinkedHashMap<String, String>();
	Map<String, String> pSys = new LinkedHashMap<String, String>();
	Map<String, String> pOut = new LinkedHashMap<String, String>();
	List<Map<String, String>> pWindows = new ArrayList<Map<String, String>>();
	Map<String, Map<String, String>> pInputs = new LinkedHashMap<String, Map<String, String>>();
	List<Integer> pOrder = new ArrayList<Integer>();
	int[] pCounters;
	int[][] pFullScreenSaved;
	String[] pTimingNames = new String[TIMING_SLOTS+1];
	String[][] pTimingValues = new String[TIMING_SLOTS+1][];
	Map<Integer, List<Map<String, String>>> pPresets = new TreeMap<Integer, List<Map<String, String>>>();
	Map<Integer, String> pPresetNames = new HashMap<Integer, String>();
	String[] pGroupTypes = new String[GROUPS+1];
	int[][] pGroupRects = new int[GROUPS+1][];
	int[][] pGroupWindows = new int[GROUPS+1][];
	Map<String, List<String>> pImages = new HashMap<String, List<String>>();
	String[][] pEdid = new String[EDID_SLOTS+1][];
	byte[][] pEdidBytes = new byte[EDID_SLOTS+1][];
	Map<String, Integer> pInputEdid = new HashMap<String, Integer>();
	String[][] pCycleLists = new String[4][16];
	String WCPData, PendingInName = "", PendingOpName = "";
	long TimeOffset = 0;

	public DeviceState(String model, String host, int httpport, int ftpport, File ftpfolder) throws Exception
	{
		pFtpFolder = ftpfolder;
		HttpPort = httpport;
		FtpPort = ftpport;
		String modelline = null;
		for (int i = 0; i < FAMILIES.length && modelline == null; i++)
		{
			pData.clear();
			LoadData("common.txt");
			LoadData(FAMILIES[i]+".txt");
			for (String key : pData.keySet())
				if (key.startsWith("model.") && key.substring(6).equalsIgnoreCase(model))
				{
					ModelName = key.substring(6);
					modelline = pData.get(key);
				}
		}
		if (modelline == null)
			throw new IllegalArgumentException("unknown model \""+model+"\"");
		for (String key : new ArrayList<String>(pData.keySet()))
			if (key.startsWith(ModelName+"."))
				pData.put(key.substring(ModelName.length()+1), pData.get(key));
		String[] mdl = modelline.split(" ");
		TotalWindows = Integer.parseInt(mdl[0]);
		TotalPresets = Integer.parseInt(mdl[1]);
		fTypedInputs = GetData("inputs.typed").equals("yes");
		fSysCarriesOutput = GetData("sysprop.output").equals("yes");
		ColourScale = Integer.parseInt(GetData("colour.scale"));
		LoadTimings();
		for (String key : pData.keySet())
		{
			String val = pData.get(key).replace("{model}", ModelName).replace("{host}", host)
				.replace("{http}", String.valueOf(httpport)).replace("{ftp}", String.valueOf(ftpport));
			if (val.isEmpty())
				continue;
			if (key.startsWith("sys."))
				pSys.put(key.substring(4), val);
			else if (key.startsWith("op."))
				pOut.put(key.substring(3), val);
			else if (key.startsWith("edid."))
				pEdid[Integer.parseInt(key.substring(5))] = val.split("\\|");
		}
		SetTiming(pOut, "OUTPUT_TIMING_1_", Integer.parseInt(GetData("output.timing")), null);
		// inputs, from the groups of the model line
		int flat = 0;
		for (String grp : mdl[2].split(","))
		{
			String type = grp.substring(0, grp.indexOf(':'));
			int count = Integer.parseInt(grp.substring(grp.indexOf(':')+1));
			for (int n = 1; n <= count; n++)
			{
				flat++;
				int num = fTypedInputs ? n : flat;
				String bnc = (type.equals("COMPOSITE") && n <= 16) ? String.valueOf(n) : "0";
				Map<String, String> inp = new LinkedHashMap<String, String>();
				for (String key : pData.keySet())
					if (key.startsWith("in."))
						inp.put(key.substring(3), pData.get(key).replace("{n}", String.valueOf(num)).replace("{type}", type).replace("{bnc}", bnc));
				SetTiming(inp, "", Integer.parseInt(GetData("intiming."+type)), type);
				pInputs.put(fTypedInputs ? type+" "+n : String.valueOf(flat), inp);
			}
		}
		// windows, tiled over the wall
		int cols = (int)Math.ceil(Math.sqrt(TotalWindows));
		int rows = (TotalWindows+cols-1)/cols;
		int wallw = GetWallWidth(), wallh = GetWallHeight();
		for (int n = 1; n <= TotalWindows; n++)
		{
			String inkey = fTypedInputs ? GetData("window.source")+" "+n : String.valueOf(n);
			if (!pInputs.containsKey(inkey))
				inkey = pInputs.keySet().iterator().next();
			Map<String, String> inp = pInputs.get(inkey);
			String[] ink = inkey.split(" ");
			String[] vals = {String.valueOf(n), fTypedInputs ? ink[0] : inp.get("SIGNAL_SOURCE"), ink[ink.length-1], inp.get("SIGNAL_FORMAT"),
				String.valueOf((n-1)%cols*wallw/cols), String.valueOf((n-1)/cols*wallh/rows), String.valueOf(wallw/cols),
				String.valueOf(wallh/rows), inp.get("HORIZ_ACTIVE"), inp.get("VERT_ACTIVE")};
			String[] names = {"{n}", "{type}", "{num}", "{fmt}", "{x}", "{y}", "{w}", "{h}", "{sw}", "{sh}"};
			Map<String, String> win = new LinkedHashMap<String, String>();
			for (String key : pData.keySet())
				if (key.startsWith("win."))
				{
					String val = pData.get(key);
					for (int i = 0; i < names.length; i++)
						val = val.replace(names[i], vals[i]);
					win.put(key.substring(4), val);
				}
			pWindows.add(win);
			pOrder.add(n);
		}
		pCounters = new int[TotalWindows+1];
		pFullScreenSaved = new int[TotalWindows+1][];
		pImages.put("BG RAM", new ArrayList<String>(Arrays.asList(GetData("bg.images").split(","))));
		pImages.put("BG CF", new ArrayList<String>());
		pImages.put("FG", new ArrayList<String>(Arrays.asList(GetData("fg.images").split(","))));
		WCPData = GetData("wcpdata");
		for (int i = 0; i < 4; i++)
			Arrays.fill(pCycleLists[i], "NONE");
	}

	public String GetModelName()
	{
		return ModelName;
	}

	public void SetPassword(String password)
	{
		Password = password;
	}

	String GetData(String key)
	{
		String val = pData.get(key);
		return val == null ? "" : val;
	}

	void LoadData(String name) throws Exception
	{
		for (String line : ReadResource(name))
		{
			int ind = line.indexOf('=');
			if (ind > 0 && !line.startsWith("#"))
				pData.put(line.substring(0, ind).trim(), line.substring(ind+1).trim());
		}
	}

	List<String> ReadResource(String name) throws Exception
	{
		InputStream in = DeviceState.class.getResourceAsStream("/stubs/"+name);
		if (in == null)
			throw new IllegalStateException("data file stubs/"+name+" is not on the class path");
		List<String> lines = new ArrayList<String>();
		BufferedReader rd = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line = rd.readLine(); line != null; line = rd.readLine())
			lines.add(line);
		rd.close();
		return lines;
	}

	void LoadTimings() throws Exception
	{
		for (String line : ReadResource("timings.txt"))
		{
			String[] tok = line.trim().split("\\s+");
			if (line.startsWith("#") || tok.length < 14)
				continue;
			int slot = Integer.parseInt(tok[0]);
			pTimingValues[slot] = Arrays.copyOfRange(tok, tok.length-13, tok.length);
			pTimingNames[slot] = String.join(" ", Arrays.copyOfRange(tok, 1, tok.length-13));
		}
	}

	int GetWallWidth()
	{
		return Integer.parseInt(pOut.get("OUTPUT_TIMING_1_HORIZ_ACTIVE"))*Integer.parseInt(pSys.get("WALL_HORIZ_DISPLAY"));
	}

	int GetWallHeight()
	{
		return Integer.parseInt(pOut.get("OUTPUT_TIMING_1_VERT_ACTIVE"))*Integer.parseInt(pSys.get("WALL_VERT_DISPLAY"));
	}

/**
 * Sets the timing keys of a property map from 13 timing-list values
 * (HFP HSYNC HBP HACT VFP VSYNC VBP VACT HFREQ SYNC HPOL VPOL INTERLACE).
 */
	void SetTimingValues(Map<String, String> map, String prefix, String[] v, int number)
	{
		for (int i = 0; i < TIMING_KEYS.length; i++)
			map.put(prefix+TIMING_KEYS[i], v[i]);
		String sync = v[9].equalsIgnoreCase("T") ? "Tri-Level" : v[9]+"-Wire";
		map.put(prefix+"SYNC_FORMAT", sync);
		map.put(prefix+"HORIZ_SYNC_POLARITY", v[10].equals("1") ? "+" : "-");
		map.put(prefix+"VERT_SYNC_POLARITY", v[11].equals("1") ? "+" : "-");
		map.put(prefix+"INTERLACE", v[12].equals("1") ? "ON" : "OFF");
		double vtotal = 0;
		for (int i = 4; i < 8; i++)
			vtotal += Double.parseDouble(v[i]);
		map.put(prefix+"VERT_FREQUENCY", String.format(Locale.ROOT, "%.2f", Double.parseDouble(v[8])/vtotal));
		map.put(prefix+"NUMBER", String.valueOf(number));
	}

	void SetTiming(Map<String, String> map, String prefix, int slot, String type)
	{
		SetTimingValues(map, prefix, pTimingValues[slot], slot);
		if (type != null)
			map.put("SIGNAL_FORMAT", GetFormat(map));
	}

	String GetFormat(Map<String, String> inp)
	{
		int slot = Integer.parseInt(inp.get("NUMBER"));
		if ("ON".equals(inp.get("INTERLACE")) && slot > 0 && pTimingNames[slot] != null && !pTimingNames[slot].isEmpty())
			return pTimingNames[slot];
		return inp.get("HORIZ_ACTIVE")+"x"+inp.get("VERT_ACTIVE");
	}

	String[] GetTimingValues(Map<String, String> map, String prefix)
	{
		String[] v = new String[13];
		for (int i = 0; i < TIMING_KEYS.length; i++)
			v[i] = map.get(prefix+TIMING_KEYS[i]);
		String sync = map.get(prefix+"SYNC_FORMAT");
		v[9] = sync.startsWith("Tri") ? "T" : sync.substring(0, 1);
		v[10] = "+".equals(map.get(prefix+"HORIZ_SYNC_POLARITY")) ? "1" : "0";
		v[11] = "+".equals(map.get(prefix+"VERT_SYNC_POLARITY")) ? "1" : "0";
		v[12] = "ON".equals(map.get(prefix+"INTERLACE")) ? "1" : "0";
		return v;
	}

	static String PropText(String prefix, Map<String, String> map)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet())
			sb.append(prefix).append(e.getKey()).append('=').append(e.getValue()).append('\n');
		return sb.toString();
	}

	static IllegalArgumentException Refusal(String msg)
	{
		return new IllegalArgumentException("Error: "+msg);
	}

	Map<String, String> GetWindow(int n)
	{
		return pWindows.get(n-1);
	}

	int ParseWindow(String tok)
	{
		try
		{
			int n = Integer.parseInt(tok);
			if (n >= 1 && n <= TotalWindows)
				return n;
		}
		catch (Exception e) {}
		throw Refusal("invalid window number");
	}

	int ParseSlot(String tok, int max, String what)
	{
		try
		{
			int n = Integer.parseInt(tok);
			if (n >= 1 && n <= max)
				return n;
		}
		catch (Exception e) {}
		throw Refusal("invalid "+what+" number");
	}

	boolean IsInputType(String tok)
	{
		return Arrays.asList(INPUT_TYPES).contains(tok.toUpperCase());
	}

/**
 * Finds the input named by the tokens at tok[from]: "<TYPE> <n>", or a number (products 1-9: the input
 * number; products 10/11: the window whose input is meant). Returns {input key, tokens used}.
 */
	String[] ParseInput(String[] tok, int from)
	{
		String key;
		int used = 1;
		if (from < tok.length && IsInputType(tok[from]) && from+1 < tok.length)
		{
			key = tok[from].toUpperCase()+" "+tok[from+1];
			used = 2;
		}
		else if (from < tok.length && fTypedInputs)
		{
			Map<String, String> win = GetWindow(ParseWindow(tok[from]));
			key = win.get("SIGNAL_SOURCE_TYPE")+" "+win.get("SIGNAL_SOURCE_NUM");
		}
		else
			key = from < tok.length ? tok[from] : "";
		if (!pInputs.containsKey(key))
			throw Refusal("invalid input number");
		return new String[] {key, String.valueOf(used)};
	}

	String GetInputKey(int win)
	{
		Map<String, String> w = GetWindow(win);
		return fTypedInputs ? w.get("SIGNAL_SOURCE_TYPE")+" "+w.get("SIGNAL_SOURCE_NUM") : String.valueOf(win);
	}

/** Sets an input key, and the same window key of every window showing that input */
	void SetInputValue(String inkey, String key, String value, boolean fCount)
	{
		pInputs.get(inkey).put(key, value);
		for (int n = 1; n <= TotalWindows; n++)
			if (GetInputKey(n).equals(inkey))
			{
				if (GetWindow(n).containsKey(key))
					GetWindow(n).put(key, value);
				if (fCount)
					pCounters[n]++;
			}
	}

	void InputTimingChanged(String inkey)
	{
		Map<String, String> inp = pInputs.get(inkey);
		inp.put("SIGNAL_FORMAT", GetFormat(inp));
		SetInputValue(inkey, "SIGNAL_FORMAT", inp.get("SIGNAL_FORMAT"), true);
	}

/** A key of the system or output set, wherever it lives (new keys go to the system set) */
	void SetSysValue(String key, String value)
	{
		if (pOut.containsKey(key))
			pOut.put(key, value);
		else
			pSys.put(key, value);
	}

/** Colour from "r g b" or a colour name; null when the tokens are neither */
	int[] ParseColour(String[] tok, int from, int scale)
	{
		try
		{
			if (tok.length-from == 3)
				return new int[] {Integer.parseInt(tok[from]), Integer.parseInt(tok[from+1]), Integer.parseInt(tok[from+2])};
			if (tok.length-from == 1)
				for (String[] c : COLOURS)
					if (c[0].equalsIgnoreCase(tok[from]))
					{
						String[] v = c[1].split(" ");
						return new int[] {Integer.parseInt(v[0])*scale, Integer.parseInt(v[1])*scale, Integer.parseInt(v[2])*scale};
					}
		}
		catch (Exception e) {}
		return null;
	}

	void SetRect(Map<String, String> win, String prefix, int x, int y, int w, int h)
	{
		win.put(prefix+"_X", String.valueOf(x));
		win.put(prefix+"_Y", String.valueOf(y));
		win.put(prefix+"_WIDTH", String.valueOf(w));
		win.put(prefix+"_HEIGHT", String.valueOf(h));
	}

	int[] GetRect(Map<String, String> win, String prefix)
	{
		return new int[] {Integer.parseInt(win.get(prefix+"_X")), Integer.parseInt(win.get(prefix+"_Y")),
			Integer.parseInt(win.get(prefix+"_WIDTH")), Integer.parseInt(win.get(prefix+"_HEIGHT"))};
	}

/** Moves window w to priority p (1 = top) and renumbers the priorities */
	void SetPriority(int w, int p)
	{
		pOrder.remove(Integer.valueOf(w));
		pOrder.add(Math.max(0, Math.min(p-1, pOrder.size())), w);
		for (int i = 0; i < pOrder.size(); i++)
			GetWindow(pOrder.get(i)).put("PRIORITY", String.valueOf(i+1));
	}

	void ReadOrder()
	{
		pOrder.clear();
		for (int n = 1; n <= TotalWindows; n++)
			pOrder.add(n);
		pOrder.sort((a, b) -> Integer.parseInt(GetWindow(a).get("PRIORITY"))-Integer.parseInt(GetWindow(b).get("PRIORITY")));
	}

/**
 * Runs one command and returns the answer field (empty = done). Command names are case-insensitive.
 */
	public synchronized String Execute(String line)
	{
		String cmd = line.trim();
		if (cmd.isEmpty())
			return "";
		String name = cmd.split("\\s+")[0];
		String args = cmd.substring(name.length()).trim();
		String[] tok = args.isEmpty() ? new String[0] : args.split("\\s+");
		try
		{
			return Run(name.toLowerCase(), args, tok).replace(';', ',').replace("\r", "");
		}
		catch (NumberFormatException e)
		{
			return "Error: invalid arguments";
		}
		catch (IllegalArgumentException e)
		{
			return e.getMessage();
		}
		catch (Exception e)
		{
			return "Error: invalid arguments";
		}
	}

	String Run(String name, String args, String[] tok) throws Exception
	{
		for (String[] sk : SIMPLE_KEYS)
			if (sk[0].equals(name))
			{
				SetSysValue(sk[1], args);
				return "";
			}
		switch (name)
		{
			// ---- queries
			case "sysprop":
				return PropText("", pSys)+(fSysCarriesOutput ? PropText("", pOut) : "");
			case "opprop":
				return PropText("", pOut);
			case "winprop":
			{
				int n = ParseWindow(tok[0]);
				return PropText("WINDOW_"+n+"_", GetWindow(n));
			}
			case "inprop":
			{
				String key = ParseInput(tok, 0)[0];
				String[] k = key.split(" ");
				String prefix = fTypedInputs ? k[0]+"_INPUT_TIMING_"+k[1]+"_" : "INPUT_TIMING_"+key+"_";
				return PropText(prefix, pInputs.get(key));
			}
			case "tmlist":
			{
				StringBuilder sb = new StringBuilder();
				for (int s = 1; s <= TIMING_SLOTS; s++)
					if (pTimingValues[s] == null)
						sb.append(s).append(" EMPTY\n");
					else
						sb.append(s).append(' ').append(pTimingNames[s].isEmpty() ? "" : pTimingNames[s]+" ").append(String.join(" ", pTimingValues[s])).append('\n');
				return sb.toString();
			}
			case "wplist":
			{
				List<Map<String, String>> prs = pPresets.get(ParseSlot(tok[0], TotalPresets, "preset"));
				StringBuilder sb = new StringBuilder();
				for (int n = 1; prs != null && n <= prs.size(); n++)
					sb.append(n).append(' ').append(prs.get(n-1).get("ENABLE")).append(' ')
						.append(Join(GetRect(prs.get(n-1), "DESTINATION"))).append('\n');
				return sb.toString();
			}
			case "wpname":
			{
				int p = ParseSlot(tok[0], TotalPresets, "preset");
				if (tok.length == 1)
					return pPresets.containsKey(p) ? pPresetNames.getOrDefault(p, "") : "";
				pPresetNames.put(p, Unquote(args.substring(tok[0].length()).trim()));
				return "";
			}
			case "wplistname":
			{
				StringBuilder sb = new StringBuilder("Window presets\n");
				for (int p : pPresets.keySet())
					sb.append(p).append(": ").append(pPresetNames.getOrDefault(p, "")).append('\n');
				return sb.toString();
			}
			case "wingroupprop":
				return GroupProp(ParseSlot(tok[0], GROUPS, "group"));
			case "chcnt":
			{
				StringBuilder sb = new StringBuilder("CHANNEL COUNTERS\n");
				for (int n = 1; n <= TotalWindows; n++)
					sb.append(n).append(' ').append(pCounters[n]).append('\n');
				return sb.toString();
			}
			case "wcpdata":
				if (args.isEmpty())
					return WCPData;
				WCPData = args;
				return "";
			case "bglist":
			{
				if (args.isEmpty())
				{
					List<String> all = new ArrayList<String>(pImages.get("BG RAM"));
					all.addAll(pImages.get("BG CF"));
					return String.join("\n", all)+"\n";
				}
				List<String> lst = pImages.get("BG "+tok[0].toUpperCase());
				return tok[0].toUpperCase()+" images:\n"+(lst == null ? "" : String.join("\n", lst)+"\n");
			}
			case "fglist":
				return String.join("\n", pImages.get("FG"))+"\n";
			case "edidlist":
			{
				StringBuilder sb = new StringBuilder("EDID list\n"+EDID_HEADER);
				for (int s = 1; s <= EDID_SLOTS; s++)
					if (pEdid[s] != null)
						sb.append(EdidLine(s)).append('\n');
				return sb.toString();
			}
			case "edidinfo":
			{
				String key = EdidInput(tok, tok.length);
				return EDID_HEADER+EdidLine(pInputEdid.getOrDefault(key, 1))+"\n";
			}
			case "clistshow":
			{
				StringBuilder sb = new StringBuilder();
				for (int l = 0; l < 4; l++)
				{
					sb.append("List ").append(l+1).append('\n');
					for (int k = 0; k < 16; k++)
						sb.append(k+1).append(' ').append(pCycleLists[l][k]).append('\n');
				}
				return sb.toString();
			}
			case "windowlayoutlist":
				return LayoutText(ParseSlot(tok[0], GetLayoutGrids().size(), "layout"));
			case "rev":
			{
				String slot = GetData("rev.slot");
				if (slot.isEmpty())
					return GetData("rev")+"\n";
				StringBuilder sb = new StringBuilder();
				for (int k = 1; k <= TotalWindows/2; k++)
					sb.append(slot.replace("{k}", String.valueOf(k))).append(" \n");
				return sb.toString();
			}
			case "id":
				return ModelName+" FW "+pSys.get("SYSTEM_FW_VERSION");
			case "tp":
				if (!args.isEmpty())
					pOut.put("OUTPUT_TIMING_1_TEST_PATTERN", tok[0].toUpperCase());
				return args.isEmpty() ? pOut.get("OUTPUT_TIMING_1_TEST_PATTERN") : "";
			case "systime":
			{
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				if (args.isEmpty())
					return fmt.format(new Date(System.currentTimeMillis()+TimeOffset));
				// the program sends "yyyy M d H m s"
				TimeOffset = (tok.length == 6 ? new SimpleDateFormat("yyyy M d H m s") : fmt).parse(args).getTime()-System.currentTimeMillis();
				return "";
			}
			// ---- windows
			case "windestrect":
			{
				Map<String, String> w = GetWindow(ParseWindow(tok[0]));
				if (tok.length == 1)
					return Join(GetRect(w, "DESTINATION"));
				SetRect(w, "DESTINATION", Integer.parseInt(tok[1]), Integer.parseInt(tok[2]), Integer.parseInt(tok[3]), Integer.parseInt(tok[4]));
				return "";
			}
			case "wsr":
				SetRect(GetWindow(ParseWindow(tok[0])), "SOURCE", Integer.parseInt(tok[1]), Integer.parseInt(tok[2]), Integer.parseInt(tok[3]), Integer.parseInt(tok[4]));
				return "";
			case "unzoom":
			{
				int n = ParseWindow(tok[0]);
				Map<String, String> inp = pInputs.get(GetInputKey(n));
				SetRect(GetWindow(n), "SOURCE", 0, 0, Integer.parseInt(inp.get("HORIZ_ACTIVE")), Integer.parseInt(inp.get("VERT_ACTIVE")));
				return "";
			}
			case "winen":
				return SetWindowKey(tok, "ENABLE", OnOff(tok[1]));
			case "frz":
				return SetWindowKey(tok, "FREEZE", OnOff(tok[1]));
			case "wlen":
				return SetWindowKey(tok, "LABEL_ENABLE", OnOff(tok[1]));
			case "wbwidth":
				return SetWindowKey(tok, "BORDER_WIDTH", String.valueOf(Integer.parseInt(tok[1])));
			case "wlpos":
				return SetWindowKey(tok, "LABEL_POSITION", tok[1]);
			case "wljust":
				return SetWindowKey(tok, "LABEL_JUSTIFY", tok[1]);
			case "wlsize":
				if (tok.length == 1)
				{
					pSys.put("CONFIG_WINDOW_LABEL_SIZE", tok[0]);
					for (Map<String, String> w : pWindows)
						w.put("LABEL_SIZE", tok[0]);
					return "";
				}
				return SetWindowKey(tok, "LABEL_SIZE", tok[1]);
			case "wlname":
			{
				Map<String, String> w = GetWindow(ParseWindow(tok[0]));
				String text = Unquote(args.substring(tok[0].length()).trim());
				w.put("LABEL", text.isEmpty() ? "_none_" : text);
				w.put("LABEL_NAME", text);
				return "";
			}
			case "wbcolor":
				return SetWindowColour(tok, "BORDER_");
			case "wlbgcolor":
				return SetWindowColour(tok, "LABEL_BG_");
			case "wlcolor":
				return SetWindowColour(tok, "LABEL_");
			case "pri":
			case "priseq":
				if (tok.length == 2)
				{
					// "<pri> <win>", or "<win> <pri>" where the data file says pri.winfirst=yes
					boolean fwinfirst = GetData("pri.winfirst").equals("yes");
					int w = ParseWindow(tok[fwinfirst ? 0 : 1]);
					SetPriority(w, ParseSlot(tok[fwinfirst ? 1 : 0], TotalWindows, "priority"));
					return "";
				}
				// "<w1> <w2> ...", top first
				for (int i = tok.length-1; i >= 0; i--)
					ParseWindow(tok[i]);
				for (int i = tok.length-1; i >= 0; i--)
					SetPriority(Integer.parseInt(tok[i]), 1);
				return "";
			case "pritop":
				for (int i = tok.length-1; i >= 0; i--)
					SetPriority(ParseWindow(tok[i]), 1);
				return "";
			case "fs":
				return FullScreen(ParseWindow(tok[0]), tok.length > 1 ? Integer.parseInt(tok[1]) : 0);
			case "qv":
			case "dv":
			{
				int cnt = Math.min(name.equals("qv") ? 4 : 2, TotalWindows);
				int cols = name.equals("qv") ? 2 : cnt, rows = (cnt+cols-1)/cols;
				for (int n = 1; n <= cnt; n++)
				{
					SetRect(GetWindow(n), "DESTINATION", (n-1)%cols*GetWallWidth()/cols, (n-1)/cols*GetWallHeight()/rows,
						GetWallWidth()/cols, GetWallHeight()/rows);
					GetWindow(n).put("ENABLE", "ON");
				}
				return "";
			}
			case "insrc":
			{
				int n = ParseWindow(tok[0]);
				String src = tok[1].toUpperCase();
				GetWindow(n).put("SIGNAL_SOURCE", src);
				if (!fTypedInputs)
					pInputs.get(String.valueOf(n)).put("SIGNAL_SOURCE", src);
				pCounters[n]++;
				return "";
			}
			case "winsrc":
				return SetWindowSource(ParseWindow(tok[0]), tok);
			// ---- inputs
			case "bri":
				return SetInputKey(tok, "BRIGHTNESS", null);
			case "con":
				return SetInputKey(tok, "CONTRAST", null);
			case "sat":
				return SetInputKey(tok, "SATURATION", null);
			case "hue":
				return SetInputKey(tok, "HUE", null);
			case "ar":
			case "var":
				return SetInputKey(tok, "ASPECT_RATIO", null);
			case "sharp":
				return SetInputKey(tok, "FILTER_TYPE", null);
			case "underscan":
				return SetInputKey(tok, "SCAN", "UNDERSCAN");
			case "overscan":
				return SetInputKey(tok, "SCAN", "OVERSCAN");
			case "ilmode":
				return SetInputKey(tok, "DEINTERLACE_TYPE", null);
			case "ilfieldrev":
				return SetInputKey(tok, "FIELD_REVERSAL", null);
			case "ineq":
				return SetInputKey(tok, "CABLE_EQ", null);
			case "inphase":
				return SetInputKey(tok, "SAMPLE_PHASE", null);
			case "insyncth":
				return SetInputKey(tok, "SYNC_THRESH", null);
			case "yuvconvert":
			case "yuvconv":
				return SetInputKey(tok, "COLOR_SPACE", null);
			case "intm":
			{
				String[] in = ParseInput(tok, 0);
				String[] v = Arrays.copyOfRange(tok, Integer.parseInt(in[1]), tok.length);
				String[] cur = GetTimingValues(pInputs.get(in[0]), "");
				System.arraycopy(v, 0, cur, 0, Math.min(v.length, 13));
				SetTimingValues(pInputs.get(in[0]), "", cur, 0);
				InputTimingChanged(in[0]);
				return "";
			}
			case "inload":
			{
				String[] in = ParseInput(tok, 0);
				int slot = ParseSlot(tok[Integer.parseInt(in[1])], TIMING_SLOTS, "timing");
				if (pTimingValues[slot] == null)
					throw Refusal("empty timing slot");
				SetTiming(pInputs.get(in[0]), "", slot, null);
				InputTimingChanged(in[0]);
				return "";
			}
			case "inname":
			{
				String[] in = ParseInput(tok, 0);
				PendingInName = Unquote(String.join(" ", Arrays.copyOfRange(tok, Integer.parseInt(in[1]), tok.length)));
				return "";
			}
			case "confirminsave":
			{
				String[] in = ParseInput(tok, 0);
				int slot = ParseSlot(tok[tok.length-1], TIMING_SLOTS, "timing");
				pTimingValues[slot] = GetTimingValues(pInputs.get(in[0]), "");
				pTimingNames[slot] = PendingInName.replace(' ', '_');
				return "";
			}
			// ---- output
			case "optm":
			{
				String[] cur = GetTimingValues(pOut, "OUTPUT_TIMING_1_");
				System.arraycopy(tok, 0, cur, 0, Math.min(tok.length, 13));
				SetTimingValues(pOut, "OUTPUT_TIMING_1_", cur, 0);
				return "";
			}
			case "optmload":
			{
				int slot = ParseSlot(tok[tok.length-1], TIMING_SLOTS, "timing");
				if (pTimingValues[slot] == null)
					throw Refusal("empty timing slot");
				SetTiming(pOut, "OUTPUT_TIMING_1_", slot, null);
				return "";
			}
			case "optmname":
				PendingOpName = Unquote(args);
				return "";
			case "confirmopsave":
			{
				int slot = ParseSlot(tok[tok.length-1], TIMING_SLOTS, "timing");
				pTimingValues[slot] = GetTimingValues(pOut, "OUTPUT_TIMING_1_");
				pTimingNames[slot] = PendingOpName.replace(' ', '_');
				return "";
			}
			case "confirmtmdel":
			{
				int slot = ParseSlot(tok[tok.length-1], TIMING_SLOTS, "timing");
				pTimingValues[slot] = null;
				pTimingNames[slot] = null;
				return "";
			}
			case "setwallconfig":
			{
				List<String> nums = new ArrayList<String>();
				for (String t : tok)
					if (t.matches("\\d+"))
						nums.add(t);
				pSys.put("WALL_VERT_DISPLAY", nums.get(0));
				pSys.put("WALL_HORIZ_DISPLAY", nums.get(1));
				return "";
			}
			case "wallmullions":
				pSys.put("WALL_MULLION_WIDTH", tok[0]);
				pSys.put("WALL_MULLION_HEIGHT", tok[1]);
				return "";
			case "oplinktype":
			case "setoplinktype":
				pSys.put("SYSTEM_OUTPUT_DUALLINK", args.toUpperCase().contains("DUAL") ? "Yes" : "No");
				return "";
			case "httpport":
			case "ftpport":
			case "ipport":
			{
				int port = Integer.parseInt(tok[0]);
				if (port < 1 || port > 65535)
					return "Invalid port";
				pSys.put("SYSTEM_PORT_"+name.substring(0, name.length()-4).toUpperCase(), tok[0]);
				return "";
			}
			// ---- background, foreground, clock, cursor
			case "bgsrc":
			case "bgcolor":
			{
				int[] c = ParseColour(tok, 0, ColourScale);
				if (c != null)
				{
					pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_RED", String.valueOf(c[0]));
					pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_GREEN", String.valueOf(c[1]));
					pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_BLUE", String.valueOf(c[2]));
				}
				else if (name.equals("bgcolor"))
					throw Refusal("invalid colour");
				String src = c != null ? "COLOR" : args.toUpperCase();
				if (pOut.containsKey("OUTPUT_CHANNEL_1_BACKGROUND_SOURCE"))
					pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_SOURCE", src);
				pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_PATTERN", src);
				return "";
			}
			case "bgsave":
			case "fgsave":
				return SaveImage(name.startsWith("bg") ? "BG" : "FG", tok);
			case "bgdel":
			case "fgdel":
			{
				List<String> lst = GetImageList(name.startsWith("bg") ? "BG" : "FG", tok);
				if (!lst.remove(tok[tok.length-1]))
					throw Refusal("image not found");
				return "";
			}
			case "bgload":
			{
				int f = IsStorage(tok[0]) ? 1 : 0;
				if (!GetImageList("BG", tok).contains(tok[f]))
					throw Refusal("image not found");
				pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_IMAGE", tok[f]);
				pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_PATTERN", "IMAGE");
				if (tok.length > f+3)
				{
					pSys.put("CONFIG_BACKGROUND_IMAGE"+tok[f+3], tok[f]);
					pOut.put("OUTPUT_CHANNEL_1_BACKGROUND_SOURCE", tok[f+3]);
				}
				return "";
			}
			case "bgclr":
				pSys.put("CONFIG_BACKGROUND_IMAGE"+tok[0], "_none_");
				return "";
			case "fgload":
			{
				int f = IsStorage(tok[0]) ? 1 : 0;
				if (!pImages.get("FG").contains(tok[f]))
					throw Refusal("image not found");
				pOut.put("OUTPUT_CHANNEL_1_FOREGROUND_IMAGE", tok[f]);
				return "";
			}
			case "fgpos":
				pOut.put("OUTPUT_CHANNEL_1_FOREGROUND_X", tok[tok.length-2]);
				pOut.put("OUTPUT_CHANNEL_1_FOREGROUND_Y", tok[tok.length-1]);
				return "";
			case "cursoren":
				pSys.put("CONFIG_CURSOR_1_ENABLE", tok[tok.length-1].toUpperCase());
				pOut.put("OUTPUT_CHANNEL_1_CURSOR_ENABLE", tok[tok.length-1].toUpperCase());
				return "";
			case "cursorpos":
				pSys.put("CURSOR_1_POS_X", tok[tok.length-2]);
				pSys.put("CURSOR_1_POS_Y", tok[tok.length-1]);
				pOut.put("OUTPUT_CHANNEL_1_CURSOR_POS_X", tok[tok.length-2]);
				pOut.put("OUTPUT_CHANNEL_1_CURSOR_POS_Y", tok[tok.length-1]);
				return "";
			case "clockpos":
			case "dateposition":
			{
				String what = name.equals("clockpos") ? "CLOCK" : "DATE";
				pOut.put("OUTPUT_CHANNEL_1_"+what+"_POS_X", tok[0]);
				pOut.put("OUTPUT_CHANNEL_1_"+what+"_POS_Y", tok[1]);
				return "";
			}
			case "clockenable":
				pSys.put("CONFIG_CLOCK_ENABLE", tok[0].toUpperCase());
				if (!tok[0].equalsIgnoreCase("ON") && !tok[0].equalsIgnoreCase("OFF"))
					pSys.put("CONFIG_CLOCK_SIZE", tok[0]);
				return "";
			case "clockformat":
				pSys.put("CONFIG_CLOCK_FORMAT", tok[0]);
				if (tok.length > 1)
					pOut.put("OUTPUT_CHANNEL_1_CLOCK_SECS_PREF", tok[1].toUpperCase());
				return "";
			case "dateformat":
				pSys.put("CONFIG_DATE_STANDARD", tok[0].toUpperCase());
				if (tok.length > 1)
					pSys.put("CONFIG_DATE_FORMAT", tok[1].toUpperCase());
				return "";
			case "clockcolor":
			case "datecolor":
			{
				int[] c = ParseColour(tok, 0, 1);
				if (c == null)
					throw Refusal("invalid colour");
				String what = name.equals("clockcolor") ? "CONFIG_CLOCK_" : "CONFIG_DATE_";
				pSys.put(what+"RED", String.valueOf(c[0]));
				pSys.put(what+"GREEN", String.valueOf(c[1]));
				pSys.put(what+"BLUE", String.valueOf(c[2]));
				return "";
			}
			case "ntsip":
				if (tok.length == 2 && tok[0].matches("[1-3]"))
					pSys.put("CONFIG_NTP_SERVER_IP_"+tok[0], tok[1]);
				else
					for (int i = 0; i < tok.length && i < 3; i++)
						pSys.put("CONFIG_NTP_SERVER_IP_"+(i+1), tok[i]);
				return "";
			// ---- presets
			case "confirmwps":
			{
				int p = ParseSlot(tok[0], TotalPresets, "preset");
				List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
				for (Map<String, String> w : pWindows)
					copy.add(new LinkedHashMap<String, String>(w));
				pPresets.put(p, copy);
				return "";
			}
			case "wpload":
			{
				List<Map<String, String>> prs = pPresets.get(ParseSlot(tok[0], TotalPresets, "preset"));
				if (prs == null)
					throw Refusal("preset is empty");
				for (int n = 1; n <= TotalWindows; n++)
					GetWindow(n).putAll(prs.get(n-1));
				ReadOrder();
				return "";
			}
			// ---- window groups
			case "wingroup":
				return MakeGroup(ParseSlot(tok[0], GROUPS, "group"), tok[1], ParseWindow(tok[2]));
			case "wingroupclear":
				pGroupTypes[ParseSlot(tok[0], GROUPS, "group")] = null;
				return "";
			case "windowgroupdestinationrectangle":
			case "wingroupdestrect":
			{
				int g = ParseSlot(tok[0], GROUPS, "group");
				if (pGroupTypes[g] == null)
					throw Refusal("group is not defined");
				pGroupRects[g] = new int[] {Integer.parseInt(tok[1]), Integer.parseInt(tok[2]), Integer.parseInt(tok[3]), Integer.parseInt(tok[4])};
				TileGroup(g);
				return "";
			}
			// ---- window layouts
			case "windowlayout":
				return LoadLayout(ParseSlot(tok[0], GetLayoutGrids().size(), "layout"), tok);
			// ---- security display cycle lists
			case "clistcl":
				Arrays.fill(pCycleLists[ParseSlot(tok[0], 4, "list")-1], "NONE");
				return "";
			case "clistadd":
				pCycleLists[ParseSlot(tok[0], 4, "list")-1][ParseSlot(tok[1], 16, "entry")-1] =
					String.join(" ", Arrays.copyOfRange(tok, 2, tok.length)).toUpperCase().replaceFirst("^COMP ", "COMPOSITE ")
						.replaceFirst("^CMPN ", "COMPONENT ").replaceFirst("^SVID ", "SVIDEO ");
				return "";
			case "winclist":
			{
				String lst = tok[1].equalsIgnoreCase("NONE") ? "0" : String.valueOf(ParseSlot(tok[1], 4, "list"));
				return SetWindowKey(new String[] {tok[0], lst}, "S_CYCLE_WIN_ASSIGN", lst);
			}
			case "cliststrt":
				return SetWindowKey(new String[] {tok[0]}, "S_CYCLE_COMMAND", "START");
			case "clistsp":
				return SetWindowKey(new String[] {tok[0]}, "S_CYCLE_COMMAND", "STOP");
			case "clistpse":
				return SetWindowKey(new String[] {tok[0]}, "S_CYCLE_COMMAND", "PAUSE");
			case "clistres":
				SetWindowKey(new String[] {tok[0]}, "FREEZE", "OFF");
				return SetWindowKey(new String[] {tok[0]}, "S_CYCLE_COMMAND", "RESUME");
			case "clistfrz":
				SetWindowKey(new String[] {tok[0]}, "FREEZE", "ON");
				return SetWindowKey(new String[] {tok[0]}, "S_CYCLE_COMMAND", "FREEZE");
			// ---- EDID
			case "confirmedidcapture":
			{
				int s = ParseEdidSlot(tok[0]);
				pEdid[s] = new String[] {"Captured "+s, "CAP", String.format("%04d", s), "Captured", pOut.get("OUTPUT_TIMING_1_HORIZ_ACTIVE")+"x"+pOut.get("OUTPUT_TIMING_1_VERT_ACTIVE")+"@60", "0"};
				pEdidBytes[s] = null;
				return "";
			}
			case "edname":
			{
				int s = ParseEdidSlot(tok[0]);
				if (pEdid[s] == null)
					throw Refusal("EDID entry is empty");
				pEdid[s][0] = args.substring(tok[0].length()).trim();
				return "";
			}
			case "confirmediddel":
				pEdid[ParseEdidSlot(tok[0])] = null;
				return "";
			case "edload":
			{
				int s = ParseSlot(tok[tok.length-1], EDID_SLOTS, "EDID");
				if (pEdid[s] == null)
					throw Refusal("EDID entry is empty");
				pInputEdid.put(EdidInput(tok, tok.length-1), s);
				return "";
			}
			case "edrfd":
				pInputEdid.put(EdidInput(tok, tok.length), 1);
				return "";
			case "edexport":
			{
				int s = ParseSlot(tok[0], EDID_SLOTS, "EDID");
				if (pEdid[s] == null)
					throw Refusal("EDID entry is empty");
				byte[] data = pEdidBytes[s] != null ? pEdidBytes[s] : MakeEdid(pEdid[s]);
				Files.write(new File(pFtpFolder, tok[tok.length-1]).toPath(), data);
				return "";
			}
			case "edidimportwcp":
			{
				int s = ParseEdidSlot(tok[0]);
				File f = new File(pFtpFolder, tok[tok.length-1]);
				if (!f.isFile())
					throw Refusal("file not found");
				pEdidBytes[s] = Files.readAllBytes(f.toPath());
				pEdid[s] = ParseEdid(pEdidBytes[s], f.getName());
				return "";
			}
			// ---- settings, firmware
			case "settingsexport":
				Files.write(new File(pFtpFolder, "export.txt").toPath(), ExportText().getBytes(StandardCharsets.UTF_8));
				return "";
			case "settingsimport":
			{
				File f = new File(pFtpFolder, "export.txt");
				if (!f.isFile())
					throw Refusal("export.txt not found");
				ImportText(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
				return "";
			}
			// ---- log-in
			case "wcplogin":
				if (!args.equals(Password))
					throw Refusal("invalid password");
				return "";
			case "wcpsetpassword":
				if (tok.length != 2 || !tok[0].equals(Password))
					throw Refusal("invalid password");
				Password = tok[1];
				return "";
			default:
				break;
		}
		for (String acc : ACCEPTED)
			if (acc.equals(name))
			{
				if (name.startsWith("in") && !name.equals("invmap") && !name.equals("invmapc") && tok.length > 1)
					ParseInput(tok, 0);
				if (name.equals("winid"))
					ParseWindow(tok[0]);
				return "";
			}
		throw Refusal("unknown command "+name);
	}

	static String Join(int[] v)
	{
		StringBuilder sb = new StringBuilder();
		for (int x : v)
			sb.append(sb.length() > 0 ? " " : "").append(x);
		return sb.toString();
	}

	static String Unquote(String s)
	{
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length()-1);
		return s;
	}

	static String OnOff(String s)
	{
		if (s.equalsIgnoreCase("ON") || s.equalsIgnoreCase("TRUE"))
			return "ON";
		if (s.equalsIgnoreCase("OFF") || s.equalsIgnoreCase("FALSE"))
			return "OFF";
		throw Refusal("expected ON or OFF");
	}

	String SetWindowKey(String[] tok, String key, String value)
	{
		GetWindow(ParseWindow(tok[0])).put(key, value);
		return "";
	}

/** "<cmd> <win> r g b", "<cmd> <win> <name>", or without the window (products 1,2,4,5): every window */
	String SetWindowColour(String[] tok, String prefix)
	{
		boolean fall = tok.length == 1 || tok.length == 3;
		int[] c = ParseColour(tok, fall ? 0 : 1, 1);
		if (c == null)
			throw Refusal("invalid colour");
		for (int n = 1; n <= TotalWindows; n++)
			if (fall || n == ParseWindow(tok[0]))
			{
				GetWindow(n).put(prefix+"RED", String.valueOf(c[0]));
				GetWindow(n).put(prefix+"GREEN", String.valueOf(c[1]));
				GetWindow(n).put(prefix+"BLUE", String.valueOf(c[2]));
			}
		return "";
	}

/** "winsrc <win> <TYPE> [<n>]" (n defaults to the window number), or a source name on products 1-9 */
	String SetWindowSource(int n, String[] tok)
	{
		Map<String, String> w = GetWindow(n);
		if (!fTypedInputs)
		{
			w.put("SIGNAL_SOURCE", tok[1].toUpperCase());
			pInputs.get(String.valueOf(n)).put("SIGNAL_SOURCE", tok[1].toUpperCase());
			pCounters[n]++;
			return "";
		}
		String key = tok[1].toUpperCase()+" "+(tok.length > 2 ? tok[2] : String.valueOf(n));
		if (!pInputs.containsKey(key))
			throw Refusal("invalid input number");
		Map<String, String> inp = pInputs.get(key);
		w.put("SIGNAL_SOURCE", tok[1].toUpperCase());
		w.put("SIGNAL_SOURCE_TYPE", tok[1].toUpperCase());
		w.put("SIGNAL_SOURCE_NUM", key.split(" ")[1]);
		for (String adj : ADJUST_KEYS)
			if (w.containsKey(adj) && inp.containsKey(adj))
				w.put(adj, inp.get(adj));
		SetRect(w, "SOURCE", 0, 0, Integer.parseInt(inp.get("HORIZ_ACTIVE")), Integer.parseInt(inp.get("VERT_ACTIVE")));
		pCounters[n]++;
		return "";
	}

/** "<cmd> <in> <value>": an input adjustment; fixed is the value stored for ON (scan commands) */
	String SetInputKey(String[] tok, String key, String fixed)
	{
		String[] in = ParseInput(tok, 0);
		String value = String.join(" ", Arrays.copyOfRange(tok, Integer.parseInt(in[1]), tok.length));
		if (value.isEmpty())
			throw Refusal("missing value");
		if (fixed != null)
		{
			if (OnOff(value).equals("ON"))
				value = fixed;
			else if (fixed.equals(pInputs.get(in[0]).get(key)))
				value = "NORMAL";
			else
				return "";
		}
		SetInputValue(in[0], key, value, false);
		return "";
	}

	String FullScreen(int n, int display)
	{
		Map<String, String> w = GetWindow(n);
		int[] rect = {0, 0, GetWallWidth(), GetWallHeight()};
		if (display > 0)
		{
			int dw = Integer.parseInt(pOut.get("OUTPUT_TIMING_1_HORIZ_ACTIVE"));
			int dh = Integer.parseInt(pOut.get("OUTPUT_TIMING_1_VERT_ACTIVE"));
			int cols = Integer.parseInt(pSys.get("WALL_HORIZ_DISPLAY"));
			if (display > cols*Integer.parseInt(pSys.get("WALL_VERT_DISPLAY")))
				throw Refusal("invalid display number");
			rect = new int[] {(display-1)%cols*dw, (display-1)/cols*dh, dw, dh};
		}
		int[] cur = GetRect(w, "DESTINATION");
		if (Arrays.equals(cur, rect) && pFullScreenSaved[n] != null)
		{
			rect = pFullScreenSaved[n];
			pFullScreenSaved[n] = null;
		}
		else
			pFullScreenSaved[n] = cur;
		SetRect(w, "DESTINATION", rect[0], rect[1], rect[2], rect[3]);
		w.put("ENABLE", "ON");
		SetPriority(n, 1);
		return "";
	}

	String GroupProp(int g)
	{
		String p = "WINGROUP_"+g+"_";
		int[] r = pGroupRects[g] != null ? pGroupRects[g] : new int[4];
		StringBuilder sb = new StringBuilder();
		sb.append(p).append("ENABLE=").append(pGroupTypes[g] != null ? "YES" : "NO").append('\n');
		sb.append(p).append("TYPE=").append(pGroupTypes[g] != null ? pGroupTypes[g] : "2x2").append('\n');
		sb.append(p).append("DESTINATION_X=").append(r[0]).append('\n');
		sb.append(p).append("DESTINATION_Y=").append(r[1]).append('\n');
		sb.append(p).append("DESTINATION_WIDTH=").append(r[2]).append('\n');
		sb.append(p).append("DESTINATION_HEIGHT=").append(r[3]).append('\n');
		if (pGroupTypes[g] != null)
			sb.append("WINGROUP_WINDOW_LIST=").append(Join(pGroupWindows[g])).append('\n');
		return sb.toString();
	}

/** "wingroup <g> <R>x<C> <anchor>": windows anchor.. anchor+R*C-1 form group g, tiled over their bounding box */
	String MakeGroup(int g, String type, int anchor)
	{
		String[] rc = type.toLowerCase().split("x");
		int rows = Integer.parseInt(rc[0]), cols = Integer.parseInt(rc[1]);
		int[] wins = new int[rows*cols];
		for (int i = 0; i < wins.length; i++)
			wins[i] = ParseWindow(String.valueOf(anchor+i));
		for (int h = 1; h <= GROUPS; h++)
			if (h != g && pGroupTypes[h] != null)
				for (int x : pGroupWindows[h])
					for (int y : wins)
						if (x == y)
							throw Refusal("window "+y+" is already in group "+h);
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
		for (int w : wins)
		{
			int[] r = GetRect(GetWindow(w), "DESTINATION");
			x0 = Math.min(x0, r[0]);
			y0 = Math.min(y0, r[1]);
			x1 = Math.max(x1, r[0]+r[2]);
			y1 = Math.max(y1, r[1]+r[3]);
		}
		pGroupTypes[g] = rows+"x"+cols;
		pGroupWindows[g] = wins;
		pGroupRects[g] = new int[] {x0, y0, x1-x0, y1-y0};
		TileGroup(g);
		return "";
	}

	void TileGroup(int g)
	{
		String[] rc = pGroupTypes[g].split("x");
		int rows = Integer.parseInt(rc[0]), cols = Integer.parseInt(rc[1]);
		int[] r = pGroupRects[g];
		for (int i = 0; i < pGroupWindows[g].length; i++)
			SetRect(GetWindow(pGroupWindows[g][i]), "DESTINATION", r[0]+i%cols*r[2]/cols, r[1]+i/cols*r[3]/rows, r[2]/cols, r[3]/rows);
	}

/** Window layouts: grids of 1x1, 2x1, 1x2, 2x2, 3x2, 3x3, 4x3, 4x4 ... cells as long as the windows suffice */
	List<int[]> GetLayoutGrids()
	{
		List<int[]> grids = new ArrayList<int[]>();
		int[][] all = {{1, 1}, {2, 1}, {1, 2}, {2, 2}, {3, 2}, {3, 3}, {4, 3}, {4, 4}, {5, 4}, {5, 5}, {6, 5}};
		for (int[] gr : all)
			if (gr[0]*gr[1] <= TotalWindows)
				grids.add(gr);
		return grids;
	}

/** "windowlayoutlist <n>": 4 header tokens, then x y w h per window in display units */
	String LayoutText(int n)
	{
		int[] gr = GetLayoutGrids().get(n-1);
		double dh = Integer.parseInt(pSys.get("WALL_HORIZ_DISPLAY")), dv = Integer.parseInt(pSys.get("WALL_VERT_DISPLAY"));
		StringBuilder sb = new StringBuilder("L"+n+" "+gr[0]*gr[1]+" "+gr[0]+" "+gr[1]+"\n");
		for (int i = 0; i < gr[0]*gr[1]; i++)
			sb.append(String.format(Locale.ROOT, "%.4f %.4f %.4f %.4f\n", i%gr[0]*dh/gr[0], i/gr[0]*dv/gr[1], dh/gr[0], dv/gr[1]));
		return sb.toString();
	}

/** "windowlayout <n> <w1> <w2> ...": the listed windows take the cells of layout n, the others are turned off */
	String LoadLayout(int n, String[] tok)
	{
		int[] gr = GetLayoutGrids().get(n-1);
		for (int i = 1; i < tok.length; i++)
			ParseWindow(tok[i]);
		for (Map<String, String> w : pWindows)
			w.put("ENABLE", "OFF");
		for (int i = 1; i < tok.length && i <= gr[0]*gr[1]; i++)
		{
			Map<String, String> w = GetWindow(Integer.parseInt(tok[i]));
			SetRect(w, "DESTINATION", (i-1)%gr[0]*GetWallWidth()/gr[0], (i-1)/gr[0]*GetWallHeight()/gr[1], GetWallWidth()/gr[0], GetWallHeight()/gr[1]);
			w.put("ENABLE", "ON");
		}
		return "";
	}

	boolean IsStorage(String tok)
	{
		return tok.equalsIgnoreCase("CF") || tok.equalsIgnoreCase("RAM");
	}

	List<String> GetImageList(String kind, String[] tok)
	{
		if (kind.equals("FG"))
			return pImages.get("FG");
		return pImages.get("BG "+(IsStorage(tok[0]) ? tok[0].toUpperCase() : "RAM"));
	}

/** "bgsave|fgsave [CF|RAM] <file>": the file uploaded by FTP joins the image list */
	String SaveImage(String kind, String[] tok)
	{
		String file = tok[tok.length-1];
		if (!new File(pFtpFolder, file).isFile())
			throw Refusal("file not found");
		List<String> lst = GetImageList(kind, tok);
		if (!lst.contains(file))
			lst.add(file);
		return "";
	}

	static final String EDID_HEADER = "No  Name                  MID  PID   Monitor        Preferred timing  I\n"
		+"--  --------------------  ---  ----  -------------  ----------------  -\n";

	String EdidLine(int s)
	{
		String[] e = pEdid[s] != null ? pEdid[s] : new String[] {"<empty>", "", "", "", "", "0"};
		return String.format("%2d  %-20.20s  %-3.3s  %-4.4s  %-13.13s  %-16.16s  %1.1s", s, e[0], e[1], e[2], e[3], e[4], e[5]);
	}

	int ParseEdidSlot(String tok)
	{
		int s = ParseSlot(tok, EDID_SLOTS, "EDID");
		if (s <= 10)
			throw Refusal("EDID entries 1 to 10 can not be changed");
		return s;
	}

/** The input of an EDID command, from tok[0..end): "IN <n>", "<n>" or "<TYPE> <n>" */
	String EdidInput(String[] tok, int end)
	{
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < end; i++)
			if (!tok[i].equalsIgnoreCase("IN"))
				parts.add(tok[i].toUpperCase().startsWith("IN") && tok[i].length() > 2 ? tok[i].substring(2) : tok[i].toUpperCase());
		if (parts.isEmpty())
			throw Refusal("invalid input number");
		return String.join(" ", parts);
	}

/** A 128-byte EDID block for a list entry {name, MID, PID, monitor, "WxH@f", interlace} */
	static byte[] MakeEdid(String[] e)
	{
		byte[] b = new byte[128];
		byte[] hdr = {0, -1, -1, -1, -1, -1, -1, 0};
		System.arraycopy(hdr, 0, b, 0, 8);
		String mid = (e[1]+"AAA").toUpperCase();
		int m = ((mid.charAt(0)-'@') << 10) | ((mid.charAt(1)-'@') << 5) | (mid.charAt(2)-'@');
		b[8] = (byte)(m >> 8);
		b[9] = (byte)m;
		int pid = 0;
		try { pid = Integer.parseInt(e[2], 16); } catch (Exception ex) {}
		b[10] = (byte)pid;
		b[11] = (byte)(pid >> 8);
		b[18] = 1;
		b[19] = 3;
		int w = 1024, h = 768;
		try
		{
			String[] res = e[4].split("[x@]");
			w = Integer.parseInt(res[0]);
			h = Integer.parseInt(res[1]);
		}
		catch (Exception ex) {}
		int clk = (w+280)*(h+45)*60/10000;
		b[54] = (byte)clk;
		b[55] = (byte)(clk >> 8);
		b[56] = (byte)w;
		b[57] = (byte)280;
		b[58] = (byte)(((w >> 8) << 4) | (280 >> 8));
		b[59] = (byte)h;
		b[60] = 45;
		b[61] = (byte)((h >> 8) << 4);
		if (e[5].equals("1"))
			b[71] = (byte)0x80;
		byte[] dsc = {0, 0, 0, (byte)0xFC, 0};
		System.arraycopy(dsc, 0, b, 72, 5);
		String nm = e[3].length() > 13 ? e[3].substring(0, 13) : e[3];
		for (int i = 0; i < 13; i++)
			b[77+i] = (byte)(i < nm.length() ? nm.charAt(i) : (i == nm.length() ? 0x0A : 0x20));
		int sum = 0;
		for (int i = 0; i < 127; i++)
			sum += b[i];
		b[127] = (byte)(-sum);
		return b;
	}

/** The list entry of an imported EDID file */
	static String[] ParseEdid(byte[] b, String file)
	{
		String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
		if (b.length < 128 || b[0] != 0 || b[1] != -1 || b[7] != 0)
			return new String[] {name, "---", "----", "Unknown", "-", "0"};
		int m = ((b[8] & 0xFF) << 8) | (b[9] & 0xFF);
		String mid = ""+(char)('@'+((m >> 10) & 31))+(char)('@'+((m >> 5) & 31))+(char)('@'+(m & 31));
		String pid = String.format("%04X", ((b[11] & 0xFF) << 8) | (b[10] & 0xFF));
		int w = (b[56] & 0xFF) | ((b[58] & 0xF0) << 4), h = (b[59] & 0xFF) | ((b[61] & 0xF0) << 4);
		String mon = "Unknown";
		for (int d = 54; d < 126; d += 18)
			if (b[d] == 0 && b[d+1] == 0 && (b[d+3] & 0xFF) == 0xFC)
				mon = new String(b, d+5, 13, StandardCharsets.US_ASCII).split("\n")[0].trim();
		return new String[] {name, mid, pid, mon, w+"x"+h, (b[71] & 0x80) != 0 ? "1" : "0"};
	}

/** export.txt of "settingsexport": sys./op./win.<n>./in.<input>./timing.<slot> lines */
	String ExportText()
	{
		StringBuilder sb = new StringBuilder("# settings of the stand-in "+ModelName+" (not a real device)\n");
		sb.append(PropText("sys.", pSys)).append(PropText("op.", pOut));
		for (int n = 1; n <= TotalWindows; n++)
			sb.append(PropText("win."+n+".", GetWindow(n)));
		for (String key : pInputs.keySet())
			sb.append(PropText("in."+key.replace(' ', '_')+".", pInputs.get(key)));
		for (int s = 1; s <= TIMING_SLOTS; s++)
			if (pTimingValues[s] != null)
				sb.append("timing.").append(s).append('=').append(pTimingNames[s]).append('|').append(String.join(" ", pTimingValues[s])).append('\n');
		return sb.toString();
	}

	void ImportText(List<String> lines)
	{
		for (String line : lines)
		{
			int ind = line.indexOf('=');
			if (line.startsWith("#") || ind < 0)
				continue;
			String key = line.substring(0, ind), val = line.substring(ind+1);
			String[] k = key.split("\\.", 3);
			if (k[0].equals("sys") && !k[1].startsWith("SYSTEM_"))
				pSys.put(k[1], val);
			else if (k[0].equals("op"))
				pOut.put(k[1], val);
			else if (k[0].equals("win") && k.length == 3 && Integer.parseInt(k[1]) <= TotalWindows)
				GetWindow(Integer.parseInt(k[1])).put(k[2], val);
			else if (k[0].equals("in") && k.length == 3 && pInputs.containsKey(k[1].replace('_', ' ')))
				pInputs.get(k[1].replace('_', ' ')).put(k[2], val);
			else if (k[0].equals("timing"))
			{
				int s = Integer.parseInt(k[1]);
				pTimingNames[s] = val.substring(0, val.indexOf('|'));
				pTimingValues[s] = val.substring(val.indexOf('|')+1).split(" ");
			}
		}
		ReadOrder();
	}
}
