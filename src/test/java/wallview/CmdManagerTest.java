/*
 * Builds a CmnCmdManager the way WallView does, against a loopback device that answers by command
 * text. Tests check property reads and their misses, how SetParam maps ids and arguments to posted
 * commands and passes device errors back, and the input numbering of two products.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.LoopbackServer;
import com.renberen.cmdproc.TCmdProcessor;

class CmdManagerTest
{
	// device answers by command text; set commands answer with an empty field
	private static String Answer(String model, String cmd)
	{
		// Any winen command gets error text; other unknown commands get an empty field.
		switch (cmd) {
			case "sysprop":		return "SYSTEM_MODEL_NAME=" + model + "\nWALL_HORIZ_DISPLAY=1\nWALL_VERT_DISPLAY=1";
			case "opprop":		return "OUTPUT_TIMING_1_HORIZ_ACTIVE=1280";
			case "winprop 2":	return "WINDOW_2_ENABLE=ON\nWINDOW_2_DESTINATION_X=100";
			default:			return cmd.startsWith("winen") ? "Error: window 2 is locked" : "";
		}
	}

	// a CmnCmdManager configured as WallView does, from the model name the device reports
	private static CmnCmdManager Connect(LoopbackServer dev)
	{
		TCmdProcessor cp = new TCmdProcessor(WallView.CreatWallViewCmdVector());
		cp.SetTCPPort(dev.GetPort());
		ProductConfiguration cfg = new ProductConfiguration();
		// Asks the device for its model name, which decides the product configuration; the port
		// comes from the processor.
		WallView.GetProductConfiguration(cp, "127.0.0.1", cfg);
		return new CmnCmdManager(cp, cfg);
	}

	@Test
	void ReadsSystemAndWindowPropertiesFromTheDevice() throws Exception
	{
		try (LoopbackServer dev = new LoopbackServer(c -> Answer("QuadView HD", c))) {
			CmnCmdManager mgr = Connect(dev);
			// Connect has already posted its own queries, so they are cleared before the reads are
			// compared.
			dev.Posts.clear();
			mgr.ReadSystemProperties();
			mgr.ReadWindowProperties(2);
			// ReadSystemProperties sends sysprop and opprop in one post; each window read is a
			// post of its own.
			assertEquals(List.of(List.of("sysprop", "opprop"), List.of("winprop 2")), dev.Posts);
			assertEquals("QuadView HD", mgr.GetSystemPropertyStr("SYSTEM_MODEL_NAME"));
			// The key is matched as a suffix: _HORIZ_ACTIVE finds OUTPUT_TIMING_1_HORIZ_ACTIVE.
			assertEquals(1280, mgr.GetOutputProperty("_HORIZ_ACTIVE"));
			// WINPROP_ names map onto the device's WINDOW_<n>_ keys.
			assertEquals("ON", mgr.GetWindowPropertyStr(2, "WINPROP_ENABLE"));
			assertEquals(100, mgr.GetWindowProperty(2, "WINPROP_DESTINATION_X"));
			// missing keys and windows
			assertNull(mgr.GetSystemPropertyStr("SYSTEM_SERIAL_NUMBER"));
			// A missing key reads as null as text and 0 as a number; window 3 was never read and
			// window 0 does not exist.
			assertEquals(0, mgr.GetSystemProperty("SYSTEM_SERIAL_NUMBER"));
			assertEquals(0, mgr.GetWindowProperty(2, "WINPROP_PRIORITY"));
			assertNull(mgr.GetWindowPropertyStr(3, "WINPROP_ENABLE"));
			assertNull(mgr.GetWindowPropertyStr(0, "WINPROP_ENABLE"));
		}
	}

	@Test
	void SetParamSendsTheMappedCommandAndReturnsTheDeviceError() throws Exception
	{
		try (LoopbackServer dev = new LoopbackServer(c -> Answer("QuadView HD", c))) {
			CmnCmdManager mgr = Connect(dev);
			dev.Posts.clear();
			// Five ints become the window number and rectangle of windestrect; an empty reply
			// field gives null.
			assertNull(mgr.SetParam(TCmdProcessor.TCMD_WIN_WDR, new int[] {2, 10, 20, 640, 480}));
			assertEquals("Error: window 2 is locked", mgr.SetParam(TCmdProcessor.TCMD_WIN_ENABLE, 2, CmdManager.TCmdArgumentParser(Boolean.TRUE)));
			assertNull(mgr.SetParam(0, (String) null)); // refresh only: nothing is sent
			// Ids and argument strings in matching arrays go out together as one post.
			assertNull(mgr.SetParam(new int[] {TCmdProcessor.TCMD_WIN_WDR, TCmdProcessor.TCMD_FRGD_IMAGE_POSITION}, new String[] {"2 0 0 320 240", "5 6"}));
			assertEquals(List.of(List.of("windestrect 2 10 20 640 480"), List.of("winen 2 ON"),
					List.of("windestrect 2 0 0 320 240", "fgpos 5 6")), dev.Posts);
		}
	}

	@Test
	void GetXLSInputIndexNumbersTheInputsOfProducts10And11() throws Exception
	{
		try (LoopbackServer dev = new LoopbackServer(c -> Answer("QuadView HD", c))) {
			CmnCmdManager qvhd = Connect(dev);
			assertEquals(10, qvhd.GetProductConfiguration().ProductID);
			assertEquals(16, qvhd.GetXLSInputIndex("COMPOSITE", 16));
			// DVI 2 at 35 and YPBPR 1 at 38 leave four DVI indexes, 34 to 37.
			assertEquals(35, qvhd.GetXLSInputIndex("DVI", 2));
			assertEquals(38, qvhd.GetXLSInputIndex("YPBPR", 1));
			assertEquals(42, qvhd.GetXLSInputIndex("HDSDI", 1)); // after the 41 inputs
			assertEquals(-1, qvhd.GetXLSInputIndex("HDMI", 1)); // no HDMI inputs
		}
		try (LoopbackServer dev = new LoopbackServer(c -> Answer("MediaWall 4200", c))) {
			CmnCmdManager mw = Connect(dev); // 12 windows: a block of 12 inputs per type
			assertEquals(11, mw.GetProductConfiguration().ProductID);
			// Blocks of 12 in type order: SVIDEO 3 is 12+3 = 15, DVI 2 is 4×12+2 = 50 and HDSDI 12
			// is 6×12+12 = 84; case does not matter.
			assertEquals(15, mw.GetXLSInputIndex("SVIDEO", 3));
			assertEquals(50, mw.GetXLSInputIndex("dvi", 2));
			assertEquals(84, mw.GetXLSInputIndex("HDSDI", 12));
			assertEquals(-1, mw.GetXLSInputIndex("VGA", 1)); // unknown type
		}
	}
}
