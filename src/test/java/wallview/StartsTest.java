/*
 * Tests the three ways the program starts, each against a DeviceStandIn on HOST: the WallView
 * applet, ForteMediaWall.main for the media wall panel, and a model name the program does not
 * recognise. Each test starts a device and then the program against it. It checks the ProductID
 * that was configured and the commands the device received. It then clicks navigation buttons on
 * the event thread and checks which frames show. The @AfterEach Stop stops the devices and
 * disposes every window, so each test starts with nothing left over from the one before.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wallview.WallFixture.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.DeviceStandIn;

/** The starts: the WallView applet as a browser hosts it, ForteMediaWall.main, and an unknown model.
 *  The device is on 127.0.0.12, HTTP 80 where the applet needs it (it loads wvres.jar from port 80). */
public class StartsTest
{
	/**
	 * Every test uses this one host. Only the applet tests need port 80; the media wall tests pass
	 * 0 for a free port.
	 */
	static final String HOST = "127.0.0.12";

	@AfterEach
	void StopAll() throws Exception
	{
		// Stops the devices, clears WallFixture's shared device list and disposes all windows, so
		// the next test can start a device on the same host and port again.
		Stop();
	}

	@Test
	void AppletBuildsTheQuadViewFramesAndItsControlPanelOpensEachScreen() throws Exception
	{
		DeviceStandIn dev = StartDevice("QuadView 2+2", HOST, 80, 0);
		WallView applet = StartApplet(dev);
		StopMonitor(applet);
		assertEquals(1, applet.ProdConfig.ProductID);
		// containsAll ignores order and extra commands. There is one winprop for each of the four
		// QuadView windows.
		assertTrue(dev.GetReceived().containsAll(List.of("sysprop", "opprop", "winprop 1", "winprop 2", "winprop 3", "winprop 4")));
		assertEquals("Control Panel started.", applet.InfoLabel.getText());
		assertTrue(applet.nav_frame.isShowing());
		assertEquals(224, applet.nav_frame.getWidth()); // sized from its panel image (FBPanel)
		Map<String, Window> screens = Map.of("nf_input_btn", applet.inpctr_frame, "nf_win_btn", applet.winctr_frame,
			"nf_setup_btn", applet.cfg_frame, "nf_termnl_btn", applet.CmdTerminal);
		// Map.of gives no iteration order, so each button is checked on its own. OnEdt waits until
		// the click handler has returned before isShowing is checked.
		for (String btn : screens.keySet()) {
			OnEdt(() -> FindButton(applet.nav_frame, btn).doClick());
			assertTrue(screens.get(btn).isShowing(), btn);
		}
		assertTrue(applet.vsc_frame.isShowing());
	}

	@Test
	void ForteMediaWallBuildsTheMediaWallPanelAndAProduct11Panel() throws Exception
	{
		// MediaWall 2000 is expected to configure as ProductID 6.
		AdvancedMediaWall mw = StartMediaWall(StartDevice("MediaWall 2000", HOST, 0, 0));
		assertEquals(6, mw.ProdConfig.ProductID);
		// The panel frame appears some time after main returns, so WaitFor polls every 50 ms for
		// up to 10 s.
		WaitFor(() -> mw.vsc_frame.isShowing(), 10000);
		Map<String, Window> screens = Map.of("_navwinprop_", mw.winprop_frame, "_navwinstate_", mw.winstate_frame,
			"_navoperc_", mw.oper_frame, "_navsysset_", mw.setup_frame);
		for (String btn : screens.keySet()) {
			OnEdt(() -> FindButton(mw.vsc_frame, btn).doClick());
			assertTrue(screens.get(btn).isShowing(), btn);
		}
		// Disposes the first panel and its device before the second start, so vsc_frame and the
		// received list belong to the model 11 run.
		Stop();
		// product 11 outside the MW2900 family: the windows' slots come from "rev", the output from sysprop
		DeviceStandIn dev = StartDevice("MediaWall 4200", HOST, 0, 0);
		AdvancedMediaWall mw11 = StartMediaWall(dev);
		assertEquals(11, mw11.ProdConfig.ProductID);
		WaitFor(() -> mw11.vsc_frame.isShowing(), 10000);
		assertTrue(dev.GetReceived().contains("rev"));
	}

	@Test
	void MediaWall1500OpensWindowPropertiesWithoutItsHiddenWindows5And6() throws Exception
	{
		List<Throwable> thrown = new ArrayList<>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions thrown on any thread, including the event thread, that would
		// otherwise only be printed. The handler that was set before is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			AdvancedMediaWall mw = StartMediaWall(StartDevice("MediaWall 1500", HOST, 0, 0));
			OnEdt(() -> FindButton(mw.vsc_frame, "_navwinprop_").doClick());
			// Lets layout work queued by the click run before the check.
			Idle();
			assertTrue(mw.winprop_frame.isShowing());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		assertEquals(List.of(), thrown); // no exception while the priority shifter lays out its 8 window buttons
	}

	@Test
	void AnUnknownModelFailsTheConfiguration() throws Exception
	{
		DeviceStandIn dev = StartDevice("QuadView 2+2", HOST, 80, 0);
		// The model name is changed before the start, so both starts read the unknown name.
		dev.SetSystemProperty("SYSTEM_MODEL_NAME", "VideoWall 9000");
		WallView applet = StartApplet(dev);
		assertEquals(0, applet.ProdConfig.ProductID);
		assertEquals("Configuration failed.", applet.InfoLabel.getText());
		assertNull(applet.nav_frame);
		// StartMediaWall sets pMediaWall to null before calling main, so a null result means main
		// built no panel.
		assertNull(StartMediaWall(dev));
		// each start asked for the model and nothing more
		assertEquals(List.of("sysprop", "opprop", "sysprop", "opprop"), dev.GetReceived());
	}
}
