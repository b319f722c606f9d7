/*
 * Drives the window jobs of AdvancedMediaWall by dispatching mouse, key and click events to its
 * frames, then checks the command text each DeviceStandIn records. A MediaWall 2000 program is
 * started once before all tests. A QuadView HD program is started by QuadViewHD on first use and
 * reused after that. Every program is opened with its 3 s monitor timer stopped. The tests share
 * Wall and carry no @Order, so each one clears a received log before the steps it checks and
 * compares against positions read back from the virtual screen rather than fixed values. Helpers
 * find frames, menus, preset buttons and dialogs by name, action command or title.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.WallFixture.*;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.CJSlider;

import stubs.DeviceStandIn;

/** The window jobs of the MediaWall control panel (windows, menu, presets, properties, state), driven through its frames */
class MediaWallWindowJobsTest
{
	static DeviceStandIn Dev, QvDev;
	static AdvancedMediaWall Wall, QvWall;
	/**
	 * The received log as read right after start-up, checked by the start-up test.
	 */
	static List<String> StartLog;

	@BeforeAll
	static void StartMediaWall2000() throws Exception
	{
		Dev = StartDevice("MediaWall 2000", "127.0.0.15", 0, 0);
		Wall = Open(Dev);
		StartLog = Dev.GetReceived();
	}

	@AfterAll
	static void StopAll() throws Exception
	{
		WallFixture.Stop();
	}

	// the program on a device with its 3 s monitor timer stopped: the tests tick it themselves
	static AdvancedMediaWall Open(DeviceStandIn dev) throws Exception
	{
		AdvancedMediaWall wall = StartMediaWall(dev);
		wall.SMTimer.stop();
		return wall;
	}

	static AdvancedMediaWall QuadViewHD() throws Exception
	{
		// Started on the first call and kept for later calls and tests; it uses the same address
		// as Dev.
		if (QvWall == null)
		{
			QvDev = StartDevice("QuadView HD", "127.0.0.15", 0, 0);
			QvWall = Open(QvDev);
		}
		return QvWall;
	}

	static void Click(AbstractButton b) throws Exception
	{
		// Runs doClick on the event dispatch thread through OnEdt; clicks that raise a dialog are
		// posted with invokeLater instead.
		OnEdt(b::doClick);
	}

	static void Expect(DeviceStandIn dev, String cmd) throws Exception
	{
		// An exact match against the whole command, with no folding of whitespace, waited for up
		// to 5 s.
		WaitFor(() -> dev.GetReceived().contains(cmd), 5000);
	}

	static String Sent(DeviceStandIn dev, String prefix)
	{
		// Returns the oldest received command beginning with prefix, or null, so a test that
		// cleared the log first gets the command from its own step.
		for (String c : dev.GetReceived())
			if (c.startsWith(prefix))
				return c;
		return null;
	}

	static JInternalFrame WindowFrame(AdvancedMediaWall wall, int n)
	{
		// Matches the window number against the frame's name and also requires the
		// AdvancedInternalFrame class; returns null when no window frame has that number.
		for (JInternalFrame f : FindAll(wall.VirtualPanel, JInternalFrame.class))
			if (f.getName().equals(String.valueOf(n)) && f.getClass().getSimpleName().equals("AdvancedInternalFrame"))
				return f;
		return null;
	}

	// a mouse event of the user's hand on window n of the virtual screen (button 1 held while pressed/dragged)
	static void Mouse(AdvancedMediaWall wall, int n, int id, int x, int y, int clicks) throws Exception
	{
		JInternalFrame f = WindowFrame(wall, n);
		// Button 1 is marked down only for press and drag; release, move and click events carry no
		// modifiers, as happens once the button is up.
		int mods = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		OnEdt(() -> f.dispatchEvent(new MouseEvent(f, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	static void Drag(AdvancedMediaWall wall, int n, int dx, int dy) throws Exception
	{
		// Pressed at (20, 20) inside the frame and released at the offset, so Drag(wall, 1, 30,
		// 20) releases at (50, 40).
		Mouse(wall, n, MouseEvent.MOUSE_PRESSED, 20, 20, 1);
		Mouse(wall, n, MouseEvent.MOUSE_DRAGGED, 20+dx, 20+dy, 1);
		Mouse(wall, n, MouseEvent.MOUSE_RELEASED, 20+dx, 20+dy, 1);
	}

	static String Rect(AdvancedMediaWall wall, int n)
	{
		// Ordered x, y, width, height, so a window at 0,0 of 640 by 480 reads "0 0 640 480", the
		// form the windestrect checks append after the window number.
		Point p = wall.VirtualPanel.VGetPosition(n);
		return p.x+" "+p.y+" "+wall.VirtualPanel.VGetSize(n).width+" "+wall.VirtualPanel.VGetSize(n).height;
	}

	// the window menu as a right click on the current window opens it (closed first, as a click on an item does)
	static StandardWinMenuProvider Menu(AdvancedMediaWall wall, int n) throws Exception
	{
		OnEdt(() -> {
			wall.WinMenuHandler.GetWindowMenu().setVisible(false);
			wall.VirtualPanel.VSetCurrentWindow(n);
			wall.WinMenuHandler.GetWindowMenu().show(WindowFrame(wall, n), 10, 10);
		});
		return wall.WinMenuHandler;
	}

	static AbstractButton PresetButton(MWVirtualScreen vs, String prefix)
	{
		// The first matching button in component order wins, so prefix "1" also matches "11.
		// <empty>", as the bank check relies on.
		for (AbstractButton b : FindAll(vs, AbstractButton.class))
			if ("_vscrprstbtn_".equals(b.getActionCommand()) && b.getName().startsWith(prefix))
				return b;
		return null;
	}

	static JDialog ShowingDialog(String title)
	{
		// Compares the whole title and returns null at once when no such dialog is showing, so
		// callers wrap it in WaitFor.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	@Test
	void StartUpReadsTheWallThenTheMonitorFollowsOtherChangesAndAlarms() throws Exception
	{
		// containsAll checks presence only: the start-up commands may come in any order and among
		// other commands.
		assertTrue(StartLog.containsAll(List.of("sysprop", "opprop", "wingroupprop 15", "winprop 12", "inprop 12", "wcpdata",
			"tmlist", "chcnt", "wpname 24")), StartLog.toString());
		Runnable tick = () -> Wall.SMTimer.getActionListeners()[0].actionPerformed(null);	// as the Timer fires it
		for (int i = 0; i < 4; i++)
			OnEdt(tick);	// settles the counters after the other tests' own changes
		// a terminal command changes window 3's source behind the panels' back: the next tick reads window 3 again
		Wall.pCmdManager.GetCmdProcessor().DirectCmdExecute("insrc 3 DVI");
		// Cleared after the direct command, so the log below holds only what this single tick
		// sends.
		Dev.ClearReceived();
		OnEdt(tick);
		assertTrue(Dev.GetReceived().containsAll(List.of("chcnt", "winprop 3", "inprop 3")), Dev.GetReceived().toString());
		// The virtual screen has taken the new source without any panel being used.
		assertEquals("DVI-3", Wall.VirtualPanel.GetSourceTypeTag(3));
		// every 10th tick reads sysprop: a temperature alarm brings up the warning
		Dev.SetSystemProperty("SYSTEM_TEMPERATURE_ALARM", "YES");
		Dev.ClearReceived();
		// Runs up to 10 ticks and stops once sysprop shows up. Each tick is posted with
		// invokeLater because the tick that reads the alarm brings up a warning answered below;
		// Idle lets each tick run before sysprop is looked for.
		for (int i = 0; i < 10 && !Dev.GetReceived().contains("sysprop"); i++)
		{
			SwingUtilities.invokeLater(tick);
			Idle();
		}
		// The title begins with a space.
		AnswerDialog(" Alarms", "OK", 5000);
		// The device property is set back to NO, yet the panel is expected to keep the alarm
		// colour from the tick above.
		Dev.SetSystemProperty("SYSTEM_TEMPERATURE_ALARM", "NO");
		assertEquals(SetupControlFrame.ALARM_PCOLOR, Wall.setup_frame.TempAlarmPanel.getBackground());
	}

	@Test
	void DragAndKeysMoveWindowsAndGroupsOnTheVirtualScreen() throws Exception
	{
		String before = Rect(Wall, 1);
		Dev.ClearReceived();
		Drag(Wall, 1, 30, 20);
		assertNotEquals(before, Rect(Wall, 1));
		// The destination rectangle sent must equal the one the virtual screen now shows for
		// window 1.
		assertTrue(Dev.GetReceived().contains("windestrect 1 "+Rect(Wall, 1)), Dev.GetReceived().toString());
		Expect(Dev, "winprop 1");
		// the arrow keys nudge the window
		JInternalFrame f = WindowFrame(Wall, 1);
		// The key event goes straight to the frame; the command must carry the rectangle now
		// shown.
		OnEdt(() -> f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		Expect(Dev, "windestrect 1 "+Rect(Wall, 1));
		// the lower right corner resizes it
		int w = f.getWidth()-2, h = f.getHeight()-2, width = Wall.VirtualPanel.VGetSize(1).width;
		Mouse(Wall, 1, MouseEvent.MOUSE_MOVED, w, h, 0);
		Mouse(Wall, 1, MouseEvent.MOUSE_PRESSED, w, h, 1);
		Mouse(Wall, 1, MouseEvent.MOUSE_DRAGGED, w+40, h+30, 1);
		Mouse(Wall, 1, MouseEvent.MOUSE_RELEASED, w+40, h+30, 1);
		assertTrue(Wall.VirtualPanel.VGetSize(1).width > width);
		Expect(Dev, "windestrect 1 "+Rect(Wall, 1));
		// a MediaWall 2900 window group moves as one
		DeviceStandIn dev = StartDevice("MediaWall 2900", "127.0.0.15", 0, 0);
		AdvancedMediaWall wall = Open(dev);
		// Creates group 1 of type 2x2 anchored at window 1, which the device receives as "wingroup
		// 1 2x2 1".
		OnEdt(() -> wall.WallCmdDispatcher.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 1, TCmdProcessor.TCMD_WIN_GROUP_CREATE, "2x2 1"));
		Expect(dev, "wingroup 1 2x2 1");
		// Window 2's rectangle is taken before window 1 is dragged; a different rectangle
		// afterwards shows that the group moved together.
		String win2 = Rect(wall, 2);
		dev.ClearReceived();
		Drag(wall, 1, 30, 20);
		assertNotNull(Sent(dev, "WINdowGROUPDESTinationRECTangle 1 "), dev.GetReceived().toString());
		Expect(dev, "wingroupprop 1");
		assertNotEquals(win2, Rect(wall, 2));
	}

	@Test
	void WindowMenuFullScreenUndoLockInPlaceAndDoubleClick() throws Exception
	{
		String rect2 = Rect(Wall, 2);
		StandardWinMenuProvider menu = Menu(Wall, 2);
		Dev.ClearReceived();
		// Picks the "Display 4" item of the full-screen submenu, sent as "fs 2 4" for window 2.
		for (Component c : menu.FullScreenSubMenu.getMenuComponents())
			if (((JMenuItem) c).getText().equals("Display 4"))
				Click((JMenuItem) c);
		Expect(Dev, "fs 2 4");
		// Menu is called again for each item, because the previous click closed the menu.
		Click(Menu(Wall, 2).MainUndoMI);
		Expect(Dev, "windestrect 2 "+rect2);
		// Sent gives the first winen since the clear, so this also checks that no winen for
		// another window came before it.
		assertEquals("winen 1 ON", Sent(Dev, "winen"));
		// locked in place: kept in wcpdata, a drag is dropped, a preset load is refused with a warning
		Click(Menu(Wall, 2).LockMI);
		WaitFor(() -> Sent(Dev, "wcpdata") != null, 5000);
		// The first wcpdata after the lock must hold WLOCK=2.
		assertTrue(Sent(Dev, "wcpdata").contains("WLOCK=2"), Sent(Dev, "wcpdata"));
		// Cleared so the checks below catch any windestrect 2 or wpload caused by the drag or the
		// preset click.
		Dev.ClearReceived();
		Drag(Wall, 2, 30, 20);
		assertEquals(rect2, Rect(Wall, 2));
		// Posted with invokeLater, because the refusal dialog is answered on this thread.
		SwingUtilities.invokeLater(() -> PresetButton(Wall.vsc_frame, "1").doClick());
		AnswerDialog("Opertaion is not allowed", "OK", 5000);
		assertNull(Sent(Dev, "windestrect 2"));
		assertNull(Sent(Dev, "wpload"));
		Click(Menu(Wall, 2).LockMI);
		// The second click unlocks; the first wcpdata since the clear above must then hold
		// WLOCK=0.
		WaitFor(() -> Sent(Dev, "wcpdata") != null && Sent(Dev, "wcpdata").contains("WLOCK=0"), 5000);
		// a double click shows the window full screen, the next one undoes it
		String rect3 = Rect(Wall, 3);
		OnEdt(() -> Wall.VirtualPanel.VSetCurrentWindow(3));
		Dev.ClearReceived();
		// One event with a click count of 2, not two separate clicks.
		Mouse(Wall, 3, MouseEvent.MOUSE_CLICKED, 20, 20, 2);
		Expect(Dev, "fs 3");
		Mouse(Wall, 3, MouseEvent.MOUSE_CLICKED, 20, 20, 2);
		Expect(Dev, "windestrect 3 "+rect3);
	}

	@Test
	void PresetsSaveWithANameLoadInBanksAndQuickView() throws Exception
	{
		AdvancedMediaWall qv = QuadViewHD();
		MWVirtualScreen vs = qv.vsc_frame;
		QvDev.ClearReceived();
		Click(FindButton(vs, "_vscrsavebtn_"));
		// After the save button, a click on preset 3 opens the naming dialog, so the click is
		// posted and the dialog answered below.
		SwingUtilities.invokeLater(() -> PresetButton(vs, "3.").doClick());
		WaitFor(() -> ShowingDialog(" Save as preset 3") != null, 5000);
		OnEdt(() -> {
			JDialog d = ShowingDialog(" Save as preset 3");
			Find(d, JTextField.class, null).setText("Night");
			FindButton(d, "OK").doClick();
		});
		WaitFor(() -> PresetButton(vs, "3.").getName().equals("3. Night"), 5000);
		// The filter keeps wpname for preset 3 and every CONFIRMWPS; list equality also demands
		// exactly one of each, with the name first.
		assertEquals(List.of("wpname 3 Night", "CONFIRMWPS 3"), QvDev.GetReceived().stream().filter(c -> c.matches("wpname 3.+|CONFIRMWPS.*")).toList());
		Click(FindButton(vs, "_btnbankup_"));
		// After bank up, the first button whose name begins with "1" is "11. <empty>".
		assertEquals("11. <empty>", PresetButton(vs, "1").getName());
		Click(FindButton(vs, "_btnbankdown_"));
		Click(PresetButton(vs, "3."));
		Expect(QvDev, "wpload 3");
		// quick view: the 4-window palette, then OK
		Click(FindButton(vs, "_vscrqvbtn_"));
		// The quick view palette is found as a showing window that holds the _qvokastr_ button.
		for (Window w : Window.getWindows())
			if (w.isShowing() && FindButton(w, "_qvokastr_") != null)
				Click(FindButton(w, "_qvokastr_"));
		WaitFor(() -> Sent(QvDev, "qv") != null, 5000);
		// Any whitespace may follow qv; the windows must then read 1 2 3 4 with single spaces.
		assertTrue(Sent(QvDev, "qv").matches("qv\\s+1 2 3 4"), Sent(QvDev, "qv"));
	}

	@Test
	void WindowPropertiesSourceSizeZoomLabelsPictureAspectAndVideoMap() throws Exception
	{
		Click(FindButton(Wall.vsc_frame, "_navwinprop_"));
		ForteWindowControlFrame f = Wall.winprop_frame;
		// the window picker selects window 5
		Click(FindButton(f, "_wextselbtn_"));
		// The picker's toggle named "5" makes window 5 the current window.
		Click(Find(f, JToggleButton.class, "5"));
		assertEquals(5, Wall.VirtualPanel.VGetCurrentWindow());
		Dev.ClearReceived();
		Click(Find(f, JRadioButton.class, "DVI"));
		Expect(Dev, "insrc 5 DVI");
		assertEquals("DVI-5", Wall.VirtualPanel.GetSourceTypeTag(5));
		List<JSpinner> spinners = FindAll(f, JSpinner.class);
		// The first spinner named _SZXYSpnrName_; the regex below expects its 700 as the third
		// number, the width.
		JSpinner width = spinners.stream().filter(s -> "_SZXYSpnrName_".equals(s.getName())).findFirst().get();
		OnEdt(() -> width.setValue(700));
		WaitFor(() -> Sent(Dev, "windestrect 5") != null, 5000);
		assertTrue(Sent(Dev, "windestrect 5").matches("windestrect 5 \\d+ \\d+ 700 \\d+"), Sent(Dev, "windestrect 5"));
		// Several spinners share the zoom name, and the one showing 100 is chosen.
		JSpinner zoom = spinners.stream().filter(s -> "_zoomspnr_".equals(s.getName()) && s.getValue().equals(100)).findFirst().get();
		OnEdt(() -> zoom.setValue(200));
		WaitFor(() -> Sent(Dev, "wsr 5") != null, 5000);
		// the pointer passing over the zoom slider away from its knob takes the focus from no other component
		boolean[] cleared = {false};
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		CJSlider slider = Find(f, CJSlider.class, "ZoomSld");
		OnEdt(() -> {
			// A focus manager that only records clearGlobalFocusOwner is installed for the move,
			// and the original is restored in the same task, so no other event sees it.
			KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
				@Override
				public void clearGlobalFocusOwner() { cleared[0] = true; }
			});
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
			KeyboardFocusManager.setCurrentKeyboardFocusManager(focus);
		});
		assertFalse(cleared[0]);
		Click(FindButton(f, "unzmbtn"));
		Expect(Dev, "unzoom 5");
		// labels and borders
		JTextField label = FindAll(f, JTextField.class).stream().filter(t -> !(t instanceof JFormattedTextField)).findFirst().get();
		OnEdt(() -> { label.setText("Lobby cam"); label.postActionEvent(); });
		Expect(Dev, "wlname 5 Lobby cam");
		Click(FindButton(f, "_brdenblchkbx_"));
		WaitFor(() -> Sent(Dev, "wbwidth 5") != null, 5000);
		// picture adjustment: the value stays on screen after the panel reads the device back
		JSpinner bri = spinners.stream().filter(s -> "0".equals(s.getName())).findFirst().get();
		OnEdt(() -> bri.setValue(60));
		Expect(Dev, "bri 5 60");
		// Waits for a winprop 5 logged after the brightness command, that is, the read-back; Idle
		// then lets the panel apply it before the value is checked.
		WaitFor(() -> Dev.GetReceived().lastIndexOf("winprop 5") > Dev.GetReceived().indexOf("bri 5 60"), 5000);
		Idle();
		assertEquals(60, bri.getValue());
		// keep aspect ratio is kept in wcpdata
		Click(FindButton(f, "_keparactrstr_"));
		WaitFor(() -> Sent(Dev, "wcpdata") != null, 5000);
		assertTrue(Sent(Dev, "wcpdata").contains("WARLOCK=1"), Sent(Dev, "wcpdata"));
		// Clicked a second time, which leaves the option as it was before the test.
		Click(FindButton(f, "_keparactrstr_"));
		// QuadView HD: the source list sends winsrc; the video map is shown read-only
		AdvancedMediaWall qv = QuadViewHD();
		Click(FindButton(qv.vsc_frame, "_navwinprop_"));
		int win = qv.VirtualPanel.VGetCurrentWindow();
		for (JComboBox<?> box : FindAll(qv.winprop_frame, JComboBox.class))
			if ("_winsrcbxactstr_".equals(box.getActionCommand()))
				OnEdt(() -> box.setSelectedItem("COMPOSITE 2"));
		Expect(QvDev, "winsrc "+win+" COMPOSITE 2");
		// The map dialog is answered on this thread, so the click is posted.
		SwingUtilities.invokeLater(() -> FindButton(qv.winprop_frame, "_vdmapactlstr_").doClick());
		AnswerDialog(" Input Video Map", "OK", 5000);
	}

	@Test
	void WindowStateBoardTurnsWindowsOnAndOffAndDragsPriorities() throws Exception
	{
		Click(FindButton(Wall.vsc_frame, "_navwinstate_"));
		WindowStateFrame ws = Wall.winstate_frame;
		OnEdt(() -> Wall.VirtualPanel.VSetCurrentWindow(2));
		Dev.ClearReceived();
		// Index 2 in the button list is window 3.
		Click(ws.WinEnableBtnList[2]);
		Expect(Dev, "winen 3 OFF");
		assertFalse(Wall.VirtualPanel.IsWindowEnabled(3));
		Click(ws.WinEnableBtnList[2]);
		Expect(Dev, "winen 3 ON");
		// the window turned on is not made current, and a press on it picks it for its menu
		assertEquals(2, Wall.VirtualPanel.VGetCurrentWindow());
		Mouse(Wall, 3, MouseEvent.MOUSE_PRESSED, 20, 20, 1);
		Click(Wall.WinMenuHandler.WinIDMI);
		Expect(Dev, "winid 3");
		// hovering shows the window's info
		OnEdt(() -> ws.WinEnableBtnList[0].dispatchEvent(new MouseEvent(ws.WinEnableBtnList[0], MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		assertEquals("X: "+Wall.VirtualPanel.VGetPosition(1).x+" Y: "+Wall.VirtualPanel.VGetPosition(1).y, ws.LInfoPos.getText());
		// window 12's priority dragged onto window 1: "<pri> <win>"; on QuadView HD "<win> <pri>"
		String pri = Wall.pCmdManager.GetWindowPropertyStr(12, "WINPROP_PRIORITY");
		// Index 11 is window 12 and index 0 is window 1.
		DragPriority(ws, 11, 0);
		Expect(Dev, "pri "+pri+" 1");
		Expect(Dev, "winprop 12");
		Idle();
		// Button 0's icon becomes the one at pri-1, for example index 11 for priority 12.
		assertSame(ws.PrtImgIcons[Integer.parseInt(pri)-1], ws.PrtButtons[0].getIcon());
		AdvancedMediaWall qv = QuadViewHD();
		Click(FindButton(qv.vsc_frame, "_navwinstate_"));
		String qvpri = qv.pCmdManager.GetWindowPropertyStr(4, "WINPROP_PRIORITY");
		// Index 3 is window 4, dropped on window 1.
		DragPriority(qv.winstate_frame, 3, 0);
		Expect(QvDev, "pri 1 "+qvpri);
	}

	// presses the priority icon of button "from" and lets it go over button "to"
	static void DragPriority(WindowStateFrame ws, int from, int to) throws Exception
	{
		JButton src = ws.PrtButtons[from];
		// Converts point (5, 5) of the target button into src coordinates. The press, drag and
		// release all go to src, as Swing delivers a drag to the component that was pressed.
		Point p = SwingUtilities.convertPoint(ws.PrtButtons[to], 5, 5, src);
		OnEdt(() -> {
			src.dispatchEvent(new MouseEvent(src, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			src.dispatchEvent(new MouseEvent(src, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			src.dispatchEvent(new MouseEvent(src, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}
}
