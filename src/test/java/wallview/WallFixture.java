package wallview;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import stubs.DeviceStandIn;

/** Test helper: starts the stand-in device and the program as its users start it, and finds what it shows. */
@SuppressWarnings("removal")
public class WallFixture
{
	/**
	 * Every device started through the fixture, so Stop can stop them all; cleared after each
	 * Stop.
	 */
	static final List<DeviceStandIn> Devices = new ArrayList<>();

/** A stand-in device on host:http (http 0 = a free port; ftp 0 = no FTP) serving the built wvres.jar */
	public static DeviceStandIn StartDevice(String model, String host, int http, int ftp) throws Exception
	{
		// Needs the built target/wvres.jar to exist before the tests run.
		DeviceStandIn dev = new DeviceStandIn(model, host, http, ftp, new File("target/wvres.jar"));
		dev.Start();
		Devices.add(dev);
		return dev;
	}

	public static DeviceStandIn StartDevice(String model) throws Exception
	{
		return StartDevice(model, "127.0.0.1", 0, 0);
	}

/** The MediaWall panel as WallView starts it: ForteMediaWall.main(host:port, jar URL) */
	public static AdvancedMediaWall StartMediaWall(DeviceStandIn dev) throws Exception
	{
		// Cleared first so a start that builds no panel returns null rather than an earlier panel.
		ForteMediaWall.pMediaWall = null;
		String hp = dev.GetHost()+":"+dev.GetHttpPort();
		ForteMediaWall.main(new String[] {hp, "http://"+hp+"/wvres.jar"});
		Idle();
		return ForteMediaWall.pMediaWall;
	}

/** The applet as a browser starts it from the device's page (the device must serve wvres.jar on port 80) */
	public static WallView StartApplet(DeviceStandIn dev) throws Exception
	{
		// The device root is both code base and document base, as when the browser loads the
		// applet from the device's page.
		URL codebase = new URL("http://"+dev.GetHost()+":"+dev.GetHttpPort()+"/");
		WallView applet = new WallView();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codebase; }
			public URL getCodeBase() { return codebase; }
			// Every parameter is absent and there is no applet context.
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// init then start, in the order a browser calls them.
		applet.init();
		applet.start();
		Idle();
		return applet;
	}

/** Stops the devices and disposes every window (call from @AfterEach) */
	public static void Stop() throws Exception
	{
		// Each part is checked, so Stop is harmless when nothing or only a device was started.
		if (ForteMediaWall.pMediaWall != null && ForteMediaWall.pMediaWall.SMTimer != null)
			ForteMediaWall.pMediaWall.SMTimer.stop();
		if (WallView.wallViewObj != null)
			StopMonitor(WallView.wallViewObj);
		for (DeviceStandIn dev : Devices)
			dev.Stop();
		Devices.clear();
		// Disposes hidden windows too, so later searches through Window.getWindows see no
		// leftovers.
		OnEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

/** Stops the applet's 60 s system monitor timer (a test drives its action itself) */
	public static void StopMonitor(WallView applet) throws Exception
	{
		// setAccessible lets the field be read whatever its declared access.
		Field f = WallView.class.getDeclaredField("SMTimer");
		f.setAccessible(true);
		((Timer) f.get(applet)).stop();
	}

	public static void OnEdt(Runnable r) throws Exception
	{
		// invokeAndWait throws when called on the event thread, so the code runs directly there.
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeAndWait(r);
	}

/** Lets the event queue run what was queued (twice, for work that queues more work) */
	public static void Idle() throws Exception
	{
		// The second round trip also runs work that the first one queued.
		OnEdt(() -> { });
		OnEdt(() -> { });
	}

	public static void WaitFor(BooleanSupplier cond, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// Polls every 50 ms on the calling thread; a condition still false after the deadline
		// fails with an AssertionError.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in "+ms+" ms");
			Thread.sleep(50);
		}
	}

/** The first component of a type (and name, when not null) in any showing or hidden window */
	public static <T extends Component> T Find(Class<T> type, String name)
	{
		for (Window w : Window.getWindows()) {
			T c = Find(w, type, name);
			if (c != null) return c;
		}
		return null;
	}

	public static <T extends Component> T Find(Component root, Class<T> type, String name)
	{
		// Depth first, root before children; the first match wins.
		if (type.isInstance(root) && (name == null || name.equals(root.getName()))) return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				T f = Find(c, type, name);
				if (f != null) return f;
			}
		// Owned windows are searched too, so a dialog is found from its owner frame.
		if (root instanceof Window)
			for (Window w : ((Window) root).getOwnedWindows()) {
				T f = Find(w, type, name);
				if (f != null) return f;
			}
		return null;
	}

/** A button by its text or action command, e.g. to answer a dialog */
	public static AbstractButton FindButton(Component root, String text)
	{
		// Unlike Find, FindAll does not enter owned windows; the first button in tree order whose
		// text or action command matches is returned.
		for (AbstractButton b : FindAll(root, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getActionCommand())) return b;
		return null;
	}

	public static <T extends Component> List<T> FindAll(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) found.addAll(FindAll(c, type));
		return found;
	}

/** Waits for a showing dialog whose title contains titlePart */
	public static JDialog FindDialog(String titlePart, long ms) throws Exception
	{
		JDialog[] d = new JDialog[1];
		WaitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null && ((JDialog) w).getTitle().contains(titlePart)) {
					d[0] = (JDialog) w;
					return true;
				}
			return false;
		}, ms);
		return d[0];
	}

/** Waits for a showing dialog whose title contains titlePart, and presses its button */
	public static JDialog AnswerDialog(String titlePart, String button, long ms) throws Exception
	{
		JDialog d = FindDialog(titlePart, ms);
		// A missing button fails here with a NullPointerException.
		OnEdt(() -> FindButton(d, button).doClick());
		return d;
	}
}
