package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.WallFixture.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.AgentStandIn;
import stubs.DeviceStandIn;

/** KvM remote desktop: Setup's Remote Desktop page and the mouse pad, against the device stand-in and the
 *  remote desktop agent stand-in (password "secret") on 127.0.0.21. In order: the setup binds window 1 used by the pad. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteDesktopJobsTest
{
	/**
	 * Shared by both tests; the ordered tests rely on state the first one leaves on the device and
	 * the panel.
	 */
	static DeviceStandIn Dev;
	static AgentStandIn Agent;
	static AdvancedMediaWall Amw;

	@BeforeAll
	static void StartWall() throws Exception
	{
		Agent = new AgentStandIn("127.0.0.21", 9092, "secret");
		Agent.Start();
		// the MediaWall 2500 stand-in has the KVM options for Windows and Linux
		Dev = StartDevice("MediaWall 2500", "127.0.0.21", 0, 0);
		Amw = StartMediaWall(Dev);
		// The system monitor timer is stopped so its periodic action does not run between the
		// steps of these tests.
		Amw.SMTimer.stop();
	}

	@AfterAll
	static void StopWall() throws Exception
	{
		Stop();
		Agent.Stop();
	}

	@Test
	@Order(1)
	void SetupBindsAWindowToTheAgentChecksThePasswordSavesTheAgentFilesAndAnExtendedDesktop() throws Exception
	{
		SystemSetupFrame sf = Amw.setup_frame;
		OnEdt(() -> {
			FindButton(Amw.vsc_frame, AdvancedMediaWall.NAV_SYSSET_ACTSTR).doClick();
			sf.SettingsTabPane.setSelectedIndex(sf.SettingsTabPane.indexOfTab("Remote Desktop"));
			sf.RDAIPField.setText("127.0.0.21");
			sf.RDAPortField.setText("9092");
			sf.RDAEnableChckBox.doClick();
			sf.RDAPswField.setText("wrong");
			// setText alone fires no action; postActionEvent is what makes the panel take the
			// typed password.
			sf.RDAPswField.postActionEvent();
			sf.RDAPBEEnableChckBox.doClick();
		});
		// Both settings must already have been sent to the device in a wcpdata command.
		assertTrue(Wcpdata("R1=1_127.0.0.21") && Wcpdata("RDA_PORT=9092"));
		// a wrong password: the agent answers an error, which is shown
		SwingUtilities.invokeLater(() -> sf.RDAConTestBtn.doClick());
		assertTrue(Message(AnswerDialog("Validate connection", "OK", 10000)).endsWith("Password is invalid"));
		OnEdt(() -> {
			sf.RDAPswField.setText("secret");
			sf.RDAPswField.postActionEvent();
		});
		SwingUtilities.invokeLater(() -> sf.RDAConTestBtn.doClick());
		assertTrue(Message(AnswerDialog("Validate connection", "OK", 10000)).endsWith("Password appears to be correct"));
		assertTrue(sf.RDAStatusArea.getText().contains("Computer name: RDA-STANDIN"));
		// the agent files from wvres.jar
		File dir = Files.createTempDirectory("rda").toFile();
		// Each button opens a folder chooser and then a confirmation; both agents' files land in
		// the same folder.
		for (AbstractButton btn : new AbstractButton[] {sf.GetWindowsRDABtn, sf.GetLinuxRDABtn}) {
			SwingUtilities.invokeLater(() -> btn.doClick());
			JFileChooser fc = Find(Dialog(" Select folder"), JFileChooser.class, null);
			OnEdt(() -> { fc.setSelectedFile(dir); fc.approveSelection(); });
			AnswerDialog("Get Remote Desktop Agent", "OK", 10000);
		}
		// A missing jar entry fails here with an exception rather than with an assertion.
		try (ZipFile jar = new ZipFile("target/wvres.jar")) {
			for (String name : new String[] {"rda.exe", "rdacfg.txt", "rgb.tgz"})
				assertArrayEquals(jar.getInputStream(jar.getEntry("resources/utilities/"+name)).readAllBytes(),
					Files.readAllBytes(new File(dir, name).toPath()));
		}
		// a new extended desktop on the agent's two monitors, enabled: windows 1 and 2 side by side
		SwingUtilities.invokeLater(() -> sf.VDManagerButton.doClick());
		JDialog vdm = Dialog("Extended Desktop Manager");
		// Edit with no desktop yet unticks itself and leaves New usable
		OnEdt(() -> Amw.pVDManager.WinAsgnEditChkBox.doClick());
		assertFalse(Amw.pVDManager.WinAsgnEditChkBox.isSelected());
		assertTrue(Amw.pVDManager.NewVDBtn.isEnabled());
		SwingUtilities.invokeLater(() -> Amw.pVDManager.NewVDBtn.doClick());
		JDialog ip = Dialog("Create new extended desktop");
		OnEdt(() -> { Find(ip, JTextField.class, null).setText("127.0.0.21"); FindButton(ip, "OK").doClick(); });
		// The resolution label fills only after the agent answers, hence the wait.
		WaitFor(() -> "3840 X 1080".equals(Amw.pVDManager.VDResLabel.getText()), 10000);
		OnEdt(() -> { Amw.pVDManager.VDEnableChkBox.doClick(); FindButton(vdm, "OK").doClick(); });
		// Wait for the saved desktop to reach the device before checking the setup page.
		WaitFor(() -> Wcpdata("VD1=127.0.0.21_1_12_0R1_10R2_"), 10000);
		// Once an extended desktop uses the agent, its address can no longer be edited.
		assertFalse(sf.RDAIPField.isEnabled());
	}

	/**
	 * Needs test 1: window 1 must already be bound to the agent.
	 */
	@Test
	@Order(2)
	void MousePadSendsMouseAndKeysToTheAgentAndItsMenuSendsKeyCombinations() throws Exception
	{
		OnEdt(() -> Amw.oper_frame.CursorChkBox.doClick());
		WaitFor(() -> Amw.pCursorPad != null && Amw.pCursorPad.isShowing(), 10000);
		CursorPad pad = Amw.pCursorPad;
		JPanel panel = pad.pCursorPadHandler.pPadPanel;
		// a click on window 1 (bound to the agent) hands the mouse over to the agent
		Rectangle win = pad.pCursorPadHandler.WinRectBuf[0];
		OnEdt(() -> {
			Mouse(panel, MouseEvent.MOUSE_MOVED, win.x+win.width/2, win.y+win.height/2, 0);
			Mouse(panel, MouseEvent.MOUSE_CLICKED, win.x+win.width/2, win.y+win.height/2, MouseEvent.BUTTON1);
		});
		WaitFor(() -> pad.fRDAMode, 10000);
		// Clearing makes sure the expected sequence below comes from these events, not from the
		// handover.
		Agent.ClearReceived();
		// the centre of the pad is the centre of the remote desktop, the corner inside the release zone is 0 0
		int cx = panel.getWidth()/2, cy = panel.getHeight()/2;
		OnEdt(() -> {
			Mouse(panel, MouseEvent.MOUSE_MOVED, cx, cy, 0);
			Mouse(panel, MouseEvent.MOUSE_PRESSED, cx, cy, MouseEvent.BUTTON1);
			Mouse(panel, MouseEvent.MOUSE_RELEASED, cx, cy, MouseEvent.BUTTON1);
			// Worked number: a wheel rotation of +1 reaches the agent as RDAMouseWheelMove -1.
			panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, cx, cy, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			Mouse(panel, MouseEvent.MOUSE_MOVED, 15, 15, 0);
			Key(panel, KeyEvent.VK_A, 0);
		});
		// The pad centre arrives as 32767 32767 and the point 15 15 as 0 0; the seven events must
		// be consecutive and in this order.
		Received("RDAMouseMove 32767 32767", "RDAMouseDown 1 32767 32767", "RDAMouseUp 1 32767 32767", "RDAMouseWheelMove -1",
			"RDAMouseMove 0 0", "RDAKeyDown 65 158", "RDAKeyUp 65 158");
		// Ctrl, Ctrl, Shift: the menu
		OnEdt(() -> {
			Key(panel, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
			Key(panel, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
			Key(panel, KeyEvent.VK_SHIFT, InputEvent.SHIFT_DOWN_MASK);
		});
		// The menu is searched inside the pad, including its owned windows.
		CursorPad.PopUpMenuHandler menu = Find(pad, CursorPad.PopUpMenuHandler.class, null);
		assertTrue(menu.isShowing() && menu.CtrlAltDelMI.isEnabled());
		Agent.ClearReceived();
		OnEdt(() -> {
			menu.CtrlAltDelMI.doClick();
			menu.PrintScreenMI.doClick();
			menu.AltPrintScreenMI.doClick();
			menu.AltTabMI.doClick();
		});
		// Worked: Ctrl+Alt+Del is Ctrl, Alt, Del down, then the ups in reverse order; each menu
		// item sends its downs and ups in one unbroken block.
		Received("RDAKeyDown 17 157", "RDAKeyDown 18 184", "RDAKeyDown 46 224 211", "RDAKeyUp 46 224 211", "RDAKeyUp 18 184", "RDAKeyUp 17 157",
			"RDAKeyDown 154 224 183", "RDAKeyUp 154 224 183",
			"RDAKeyDown 18 184", "RDAKeyDown 154 224 183", "RDAKeyUp 154 224 183", "RDAKeyUp 18 184",
			"RDAKeyDown 18 184", "RDAKeyDown 9 143", "RDAKeyUp 9 143", "RDAKeyUp 18 184");
		// Close mouse pad switches the wall cursor off and closes the pad
		OnEdt(() -> menu.ClosePadMI.doClick());
		WaitFor(() -> Amw.pCursorPad == null, 10000);
		// Closing the pad must also send fgen OFF to the device.
		assertTrue(Dev.GetReceived().contains("fgen OFF"));
	}

	static boolean Wcpdata(String item)
	{
		// Matches any wcpdata received so far, with the item between @ marks so a longer item
		// cannot match a shorter one.
		return Dev.GetReceived().stream().anyMatch(c -> c.startsWith("wcpdata ") && c.contains("@"+item+"@"));
	}

	static String Message(JDialog d)
	{
		return String.valueOf(Find(d, JOptionPane.class, null).getMessage());
	}

	// A showing dialog whose title contains titlePart
	static JDialog Dialog(String titlePart) throws Exception
	{
		return FindDialog(titlePart, 10000);
	}

	// The agent got these events one after the other
	static void Received(String... cmds) throws Exception
	{
		List<String> want = Arrays.asList(cmds);
		// Holds when the commands appear consecutively anywhere in the agent's log; other commands
		// may come before or after.
		WaitFor(() -> Collections.indexOfSubList(Agent.GetReceived(), want) >= 0, 5000);
	}

	static void Mouse(Component c, int id, int x, int y, int button)
	{
		// One click, no popup trigger, no modifier mask; the button is given even for moves (0
		// there).
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, button));
	}

	// The key pressed (with its modifier down) and released
	static void Key(Component c, int vkey, int mods)
	{
		// The modifiers go with the press only; the release always carries 0.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mods, vkey, KeyEvent.CHAR_UNDEFINED));
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, vkey, KeyEvent.CHAR_UNDEFINED));
	}
}
