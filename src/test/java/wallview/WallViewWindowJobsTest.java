package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static wallview.WallFixture.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.PrtShifter;
import com.renberen.gmodules.TextLimitField;
import com.renberen.gmodules.WindowControlFrame;

import stubs.DeviceStandIn;

/** The window jobs of the WallView applet (start, windows on the virtual screen, window menu, presets, quad/dual view,
 *  window properties) against the stand-in on 127.0.0.13:80 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class WallViewWindowJobsTest
{
	/**
	 * The extra model devices in the first test bind to this same host with HTTP port 0, so they
	 * take a free port instead of clashing with the applet's device on port 80.
	 */
	static final String HOST = "127.0.0.13";
	/**
	 * Shared by all tests in order, and replaced whenever Start runs again.
	 */
	static DeviceStandIn Dev;
	static WallView Applet;

	@BeforeAll
	static void StartAll() throws Exception
	{
		Start("QuadView 2+2");
	}

	@AfterAll
	static void StopAll() throws Exception
	{
		// Quiet reads Applet.winctr_frame, so it is skipped when StartAll failed before an applet
		// existed.
		if (Applet != null)
			Quiet();
		Stop();
	}

	static void Start(String model) throws Exception
	{
		Dev = StartDevice(model, HOST, 80, 0);
		Applet = StartApplet(Dev);
		StopMonitor(Applet);
	}

	@Test
	@Order(1)
	void DiscoversTheDeviceAndLoadsItsState() throws Exception
	{
		assertEquals(1, Applet.ProdConfig.ProductID);
		Sent("sysprop", "opprop", "wplist 24", "wpname 24", "winprop 4", "inprop 4", "tmlist");
		assertEquals("Control Panel started.", Applet.InfoLabel.getText());
		assertTrue(Applet.nav_frame.isVisible());
		assertEquals(new Point(640, 0), Applet.VirtualPanel.VGetPosition(2));
		// the product of the other models, as init() finds it
		String[][] models = {{"SuperView 4000 4/4", "2", "8", "10"}, {"4View XL", "4", "4", "24"}, {"DualView 2", "5", "2", "24"}};
		for (String[] m : models)
		{
			DeviceStandIn dev = StartDevice(m[0], HOST, 0, 0);
			// A fresh processor aimed at the temporary device's port, so the running applet and
			// its device are not touched.
			TCmdProcessor proc = new TCmdProcessor(WallView.CreatWallViewCmdVector());
			proc.SetTCPPort(dev.GetHttpPort());
			ProductConfiguration cfg = new ProductConfiguration();
			WallView.GetProductConfiguration(proc, HOST, cfg);
			// All three values are joined into one string so a single assertion checks them
			// together, with the model name as the failure message.
			assertEquals(m[1]+" "+m[2]+" "+m[3], cfg.ProductID+" "+cfg.TotalWindows+" "+cfg.TotalPresets, m[0]);
			dev.Stop();
		}
	}

	@Test
	@Order(2)
	void MovesAndResizesAWindowByMouseKeysAndSpinners() throws Exception
	{
		OpenWindowProperties();
		assertTrue(Applet.vsc_frame.getHeight() > 100);
		JInternalFrame win1 = Find(Applet.VirtualPanel, JInternalFrame.class, "1");
		// drag by the mouse, then the right arrow key
		OnEdt(() -> {
			Mouse(win1, MouseEvent.MOUSE_PRESSED, 20, 20, InputEvent.BUTTON1_DOWN_MASK);
			Mouse(win1, MouseEvent.MOUSE_DRAGGED, 50, 40, InputEvent.BUTTON1_DOWN_MASK);
			Mouse(win1, MouseEvent.MOUSE_RELEASED, 50, 40, 0);
		});
		// The drag only moves the window, so the size in the expected command stays 640 by 512
		// while x and y come from wherever the drop landed.
		Point p = Applet.VirtualPanel.VGetPosition(1);
		assertTrue(p.x > 0 && p.y > 0, p.toString());
		Sent("windestrect 1 "+p.x+" "+p.y+" 640 512");
		// the Width spinner of Window Properties, then the right arrow key
		OnEdt(() -> Spinners("_SZXYSpnrName_").get(0).setValue(700));
		Sent("windestrect 1 "+p.x+" "+p.y+" 700 512");
		assertEquals(700, Applet.VirtualPanel.VGetSize(1).width);
		// One right-arrow press moves the window one pixel, hence p.x+1 in the expected command.
		OnEdt(() -> win1.dispatchEvent(new KeyEvent(win1, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		Sent("windestrect 1 "+(p.x+1)+" "+p.y+" 700 512");
	}

	@Test
	@Order(3)
	void WindowMenu() throws Exception
	{
		OpenWindowProperties();
		JPopupMenu menu = Applet.WinMenuHandler.GetWindowMenu();
		OnEdt(() -> {
			// The menu acts on the current window, so the selection is switched before each group
			// of items: window 4, then 2, then 3.
			Applet.VirtualPanel.VSetCurrentWindow(4);
			FindButton(menu, "Align next up").doClick();
			Applet.VirtualPanel.VSetCurrentWindow(2);
			FindButton(menu, "Freeze").doClick();
			FindButton(menu, "Identify").doClick();
			FindButton(menu, "Snap to original resolution").doClick();
			FindButton(menu, "Send to Back").doClick();
			FindButton(menu, "Full Screen").doClick();
			Applet.VirtualPanel.VSetCurrentWindow(3);
			FindButton(menu, "Turn off").doClick();
		});
		// Sent ignores order, so this checks only that every command arrived; "windestrect 4 640 0
		// ..." places window 4 where the first test found window 2.
		Sent("windestrect 4 640 0 640 512", "frz 2 ON", "winid 2", "windestrect 2 640 0 1024 768", "pri 4 2", "fs 2", "winen 3 OFF");
	}

	@Test
	@Order(4)
	void SavesAndRecallsPresetsWithTheirNamesAsTooltips() throws Exception
	{
		OpenWindowProperties();
		AbstractButton p3 = Button(Applet.vsc_frame, "_vscrprstbtn_", "3"), p5 = Button(Applet.vsc_frame, "_vscrprstbtn_", "5");
		SavePreset(p3, "Morning");
		Sent("wpname 3 Morning", "CONFIRMWPS 3");
		// The tooltip changes after the device round trip, so it is polled rather than read at
		// once.
		WaitFor(() -> "Morning".equals(p3.getToolTipText()), 5000);
		OnEdt(() -> p3.doClick());
		Sent("wpload 3");
		// no name: the code sends an empty one, the tooltip shows the number
		SavePreset(p5, "");
		Sent("wpname 5 \"\"", "CONFIRMWPS 5");
		WaitFor(() -> "Preset 5".equals(p5.getToolTipText()), 5000);
	}

	@Test
	@Order(5)
	void QuadViewLayoutAndPanelMenu() throws Exception
	{
		OpenWindowProperties();
		JWindow qv = OpenLayout();
		List<JSpinner> nums = FindAll(qv, JSpinner.class);
		// SpinnerOf matches by current value, so both spinners must be picked before any value is
		// changed.
		JSpinner n1 = SpinnerOf(nums, 1), n2 = SpinnerOf(nums, 2);
		// two windows in one quarter: refused with a warning, nothing sent
		OnEdt(() -> n1.setValue(2));
		// invokeLater keeps the test thread free, because the click opens a modal warning that
		// must be answered by AnswerDialog.
		SwingUtilities.invokeLater(() -> FindButton(qv, "OK").doClick());
		AnswerDialog(" Quad View", "OK", 5000);
		// The duplicate quarter was refused, so no qv command may have been received yet.
		assertFalse(Dev.GetReceived().stream().anyMatch(c -> c.startsWith("qv")));
		OnEdt(() -> n2.setValue(1));
		OnEdt(() -> FindButton(qv, "OK").doClick());
		// Setting the second spinner to 1 swaps the two windows, giving "qv  2 1 3 4" with the
		// double space the applet sends.
		Sent("qv  2 1 3 4");
		assertFalse(qv.isDisplayable());
		PanelMenu("Quad View");
		Sent("qv");
	}

	@Test
	@Order(6)
	void WindowProperties() throws Exception
	{
		OpenWindowProperties();
		Component frm = Applet.winctr_frame;
		// Window 3 is selected first, so the property controls below act on window 3.
		OnEdt(() -> Button(frm, "_btwsel_", "3").doClick());
		AbstractButton en3 = Button(frm, "_btwenbl_", "3");
		OnEdt(() -> en3.doClick());
		// The expected ON or OFF is read after the click, so the check holds whatever state the
		// button started in.
		Sent("winen 3 "+(en3.isSelected() ? "ON" : "OFF"));
		// priority shifter: the token under window 4 dragged to window 1
		PrtShifter prt = Find(frm, PrtShifter.class, null);
		// The x positions of the window 4 and window 1 enable buttons, shifted 5 pixels in, are
		// converted into PrtShifter coordinates; dragging from one to the other should send "pri 1
		// 4".
		int x4 = SwingUtilities.convertPoint(Button(frm, "_btwenbl_", "4"), 5, 0, prt).x, x1 = SwingUtilities.convertPoint(Button(frm, "_btwenbl_", "1"), 5, 0, prt).x;
		OnEdt(() -> {
			Mouse(prt, MouseEvent.MOUSE_PRESSED, x4, 5, InputEvent.BUTTON1_DOWN_MASK);
			Mouse(prt, MouseEvent.MOUSE_DRAGGED, x1, 5, InputEvent.BUTTON1_DOWN_MASK);
			Mouse(prt, MouseEvent.MOUSE_RELEASED, x1, 5, 0);
		});
		Sent("pri 1 4");
		// Cleared so the later wsr check can only be met by commands from the steps below.
		Dev.ClearReceived();
		OnEdt(() -> {
			JSpinner zoom = Spinners("_zoomspnr_").get(0);
			// Raising the zoom by 50 makes the applet send a source rectangle; only the "wsr 3 "
			// prefix is checked, because the exact rectangle is not fixed here.
			zoom.setValue((Integer) zoom.getValue() + 50);
			Button(frm, "unzmbtn", null).doClick();
			Button(frm, "_brdenblchkbx_", null).doClick();
			Button(frm, "_lblenblchkbx_", null).doClick();
			TextLimitField text = Find(frm, TextLimitField.class, null);
			text.setText("Lobby");
			text.postActionEvent();
			Combo(frm, "_lblposbox_", null).setSelectedItem("Bottom");
			Combo(frm, "_clrbox_", "0").setSelectedItem("Yellow");
			Combo(frm, "_clrbox_", "1").setSelectedItem("Green");
			Combo(frm, "_clrbox_", "2").setSelectedItem("Red");
		});
		// The border colour is expected without a window number, unlike the label colours.
		Sent("unzoom 3", "wbwidth 3 1", "wlen 3 OFF", "wlname 3 Lobby", "wlpos 3 Bottom", "wbcolor Yellow", "wlbgcolor 3 Green", "wlcolor 3 Red");
		assertTrue(Dev.GetReceived().stream().anyMatch(c -> c.startsWith("wsr 3 ")), Dev.GetReceived().toString());
	}

	@Test
	@Order(7)
	void DualViewLayoutAndPanelMenuOnDualView2() throws Exception
	{
		// Queued re-reads are drained before the device stops, so they do not run against a closed
		// port.
		Quiet();
		Stop();
		Start("DualView 2");
		// 5 is the ProductID the first test expects for DualView 2.
		assertEquals(5, Applet.ProdConfig.ProductID);
		OpenWindowProperties();
		JWindow dv = OpenLayout();
		// Dual view offers one spinner per half.
		assertEquals(2, FindAll(dv, JSpinner.class).size());
		OnEdt(() -> FindButton(dv, "OK").doClick());
		Sent("dv  1 2");
		PanelMenu("Dual View");
		Sent("dv");
	}

	// ---- helpers

	/** Waits until the re-reads the frames have queued are done (Window Properties' update timer, then the dispatcher's) */
	static void Quiet() throws Exception
	{
		// TrgUpdateTimer is private, so it is read through reflection.
		Field f = WindowControlFrame.class.getDeclaredField("TrgUpdateTimer");
		f.setAccessible(true);
		Timer trg = (Timer) f.get(Applet.winctr_frame);
		// The wait is repeated after Idle, so a timer started again during the first round is
		// waited for as well.
		for (int i = 0; i < 2; i++)
		{
			WaitFor(() -> !trg.isRunning() && !Applet.RootCmdDispatcher.CmdRefreshTimer.isRunning(), 5000);
			Idle();
		}
	}

	/** The Control Panel's Window Properties button: the frame and the virtual screen beside it */
	static void OpenWindowProperties() throws Exception
	{
		OnEdt(() -> FindButton(Applet.nav_frame, "nf_win_btn").doClick());
		// Cleared after opening, so the window's start-up reads cannot satisfy a later Sent check.
		Dev.ClearReceived();
	}

	/** Save toggle, then a preset button; the name dialog answered with a name */
	static void SavePreset(AbstractButton preset, String name) throws Exception
	{
		OnEdt(() -> FindButton(Applet.vsc_frame, "_vscrsavebtn_").doClick());
		// invokeLater, because the preset click opens a modal name dialog that the lines below
		// answer.
		SwingUtilities.invokeLater(() -> preset.doClick());
		// The dialog title is built from the button name, for example " Save as preset 3", with
		// its leading space.
		String title = " Save as preset "+preset.getName();
		WaitFor(() -> Showing(title) != null, 5000);
		OnEdt(() -> Find(Showing(title), JTextField.class, null).setText(name));
		AnswerDialog(title, "OK", 5000);
	}

	/** The quick view button of the virtual screen and the layout window it opens */
	static JWindow OpenLayout() throws Exception
	{
		OnEdt(() -> FindButton(Applet.vsc_frame, "_vscrqvbtn_").doClick());
		// The window is looked for once, right after the click, without waiting.
		for (Window w : Applet.vsc_frame.getOwnedWindows())
			if (w instanceof JWindow && w.isShowing()) return (JWindow) w;
		throw new AssertionError("no layout window");
	}

	/** A right click on the virtual screen's background and the item of the panel menu it shows */
	static void PanelMenu(String item) throws Exception
	{
		OnEdt(() -> {
			// The eighth argument marks the event as the popup trigger; (5, 5) falls on the
			// virtual screen's background.
			Applet.VirtualPanel.dispatchEvent(new MouseEvent(Applet.VirtualPanel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		// A one-element array, so the lambda passed to WaitFor can store the menu it finds.
		JPopupMenu[] pm = new JPopupMenu[1];
		WaitFor(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu p : FindAll(w, JPopupMenu.class))
					if (p.isShowing() && FindButton(p, item) != null) pm[0] = p;
			return pm[0] != null;
		}, 5000);
		OnEdt(() -> {
			FindButton(pm[0], item).doClick();
			// Hiding the menu keeps a later PanelMenu call from finding this one still showing.
			pm[0].setVisible(false);
		});
	}

	static JDialog Showing(String title)
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
		return null;
	}

	static void Mouse(Component c, int id, int x, int y, int mods)
	{
		// Every event reports BUTTON1 with a click count of 1 and no popup trigger; callers choose
		// the pressed or released state through mods.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** A button by action command and name (null: any name) */
	static AbstractButton Button(Component root, String actcmd, String name)
	{
		for (AbstractButton b : FindAll(root, AbstractButton.class))
			if (actcmd.equals(b.getActionCommand()) && (name == null || name.equals(b.getName()))) return b;
		return null;
	}

	static JComboBox<?> Combo(Component root, String actcmd, String name)
	{
		for (JComboBox<?> box : FindAll(root, JComboBox.class))
			if (actcmd.equals(box.getActionCommand()) && (name == null || name.equals(box.getName()))) return box;
		return null;
	}

	static List<JSpinner> Spinners(String name)
	{
		// Only spinners of the Window Properties frame are searched, kept in FindAll order.
		return FindAll(Applet.winctr_frame, JSpinner.class).stream().filter(s -> name.equals(s.getName())).toList();
	}

	static JSpinner SpinnerOf(List<JSpinner> spinners, int value)
	{
		// Integer.valueOf(value).equals only matches a spinner whose value is an Integer; get()
		// throws when no spinner holds the value.
		return spinners.stream().filter(s -> Integer.valueOf(value).equals(s.getValue())).findFirst().get();
	}

	/** Waits until the stand-in has received all of the commands */
	static void Sent(String... cmds) throws Exception
	{
		try
		{
			// containsAll ignores order, duplicates and any extra commands, so only presence is
			// checked.
			WaitFor(() -> Dev.GetReceived().containsAll(List.of(cmds)), 5000);
		}
		catch (AssertionError e)
		{
			// The failure lists both the missing commands and everything received so far.
			fail("not received: "+List.of(cmds)+"\nreceived: "+Dev.GetReceived());
		}
	}
}
