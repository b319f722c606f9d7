package wallview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.DeviceStandIn;

/** Setup's Administrator tab (USMAgent), and the terminal it opens: problem report and bounce demo. In order: the login unlocks the rest. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdministratorJobsTest
{
	/**
	 * The shared program and device, with the panel found in the setup frame.
	 */
	static DeviceStandIn Dev;
	static AdvancedMediaWall Amw;
	static USMAgent Usma;
	/**
	 * The real home folder, put back after all tests.
	 */
	static String Home;
	static File ReportDir;

	@BeforeAll
	static void StartWall() throws Exception
	{
		Home = System.getProperty("user.home");
		ReportDir = Files.createTempDirectory("wvreport").toFile();
		// The problem report is written under user.home, so it is pointed at a fresh folder before
		// the wall starts; the report test looks for the file there.
		System.setProperty("user.home", ReportDir.getPath());
		Dev = WallFixture.StartDevice("MediaWall 2000", "127.0.0.19", 0, 0);
		Amw = WallFixture.StartMediaWall(Dev);
		// Opens Setup through its navigation button so the Administrator panel exists to be found.
		WallFixture.OnEdt(() -> WallFixture.FindButton(Amw.vsc_frame, AdvancedMediaWall.NAV_SYSSET_ACTSTR).doClick());
		Usma = WallFixture.Find(Amw.setup_frame, USMAgent.class, null);
	}

	@AfterAll
	static void StopWall() throws Exception
	{
		WallFixture.Stop();
		System.setProperty("user.home", Home);
	}

	@Test
	@Order(1)
	void LoginUnlocksTheSetupPanelsAndAWrongPasswordIsRefused() throws Exception
	{
		// Setup's panels stay disabled until a login succeeds.
		assertFalse(Amw.setup_frame.ConfigBox.isEnabled());
		Login("wrong");
		// A wrong password still reaches the device as WCPLOGIN and is refused with a dialog,
		// after which the panels remain disabled.
		WallFixture.AnswerDialog("Login failed", "OK", 5000);
		assertTrue(Dev.GetReceived().contains("WCPLOGIN wrong"));
		assertFalse(Amw.setup_frame.ConfigBox.isEnabled());
		Login("admin");
		// The enable happens after the device answers, so the test polls for up to 5 s.
		WallFixture.WaitFor(() -> Amw.setup_frame.ConfigBox.isEnabled(), 5000);
		assertEquals("Logged in as administrator", Usma.LoginStatusLabel.getText());
	}

	@Test
	@Order(2)
	void ChangesThePasswordAndSwitchesLogonProtection() throws Exception
	{
		WallFixture.OnEdt(() -> { Usma.NewPasswordBox.setText("secret"); Usma.ConfirmPasswordBox.setText("secret"); });
		// The click opens a modal dialog, so it is queued on the event thread and the test thread
		// stays free to answer it.
		SwingUtilities.invokeLater(() -> Usma.SetPasswordBtn.doClick());
		WallFixture.AnswerDialog("Change password", "OK", 5000);
		assertTrue(Dev.GetReceived().contains("WCPSETPASSWORD admin secret"));
		// A single click turns logon protection on and sends it in upper case.
		WallFixture.OnEdt(() -> Usma.LogonProtChkBox.doClick());
		assertTrue(Dev.GetReceived().contains("wcppwordprot ON"));
		assertTrue(Usma.LogonProtChkBox.isSelected());
	}

	@Test
	@Order(3)
	void TerminalWritesAProblemReportAndRunsTheBounceDemo() throws Exception
	{
		WallFixture.OnEdt(() -> Usma.TerminalBtn.doClick());
		assertTrue(Amw.CmdTerminal.isShowing());
		JTextArea term = WallFixture.Find(Amw.CmdTerminal, JTextArea.class, null);
		// Ctrl-G, a command typed in the terminal, Ctrl-G: the report holds the command
		Key(term, KeyEvent.VK_G);
		WallFixture.OnEdt(() -> {
			term.append("winprop 3");
			term.setCaretPosition(term.getDocument().getLength());
			term.dispatchEvent(new KeyEvent(term, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		Key(term, KeyEvent.VK_G);
		WallFixture.AnswerDialog("Problem Report", "OK", 5000);
		File[] reports = ReportDir.listFiles((d, n) -> n.startsWith("WallView_report_"));
		assertEquals(1, reports.length);
		String report = Files.readString(reports[0].toPath());
		assertTrue(report.contains("ProductName=MediaWall 2000"));
		// The search starts at the command traffic section, so the typed command must be found
		// among the logged requests, as field SREQ1.
		assertTrue(report.substring(report.indexOf("=== Command traffic")).contains("SREQ1=winprop 3"));
		assertTrue(term.getText().contains("Report is ready."));
		// Ctrl-B moves the windows on the device, Ctrl-E stops them
		Dev.ClearReceived();
		Key(term, KeyEvent.VK_B);
		BounceDemo demo = Amw.BounceDemo;
		// The demo moves window 1 on a timer, so the test waits for its first windestrect.
		WallFixture.WaitFor(() -> Dev.GetReceived().stream().anyMatch(c -> c.startsWith("windestrect 1 ")), 5000);
		Key(term, KeyEvent.VK_E);
		// Ctrl-E stops the demo's timer and says so in the terminal.
		assertFalse(demo.pTimer.isRunning());
		assertTrue(term.getText().contains("Bounce Demo stopped..."));
	}

	/**
	 * Types the password and queues the Login click, leaving any dialog to the caller.
	 */
	static void Login(String password) throws Exception
	{
		WallFixture.OnEdt(() -> Usma.PasswordBox.setText(password));
		SwingUtilities.invokeLater(() -> Usma.LoginBtn.doClick());
	}

	// Ctrl+key pressed in the terminal
	static void Key(JTextArea term, int vkey) throws Exception
	{
		// A KEY_PRESSED event with Ctrl held and no character, the form the terminal's shortcuts
		// take.
		WallFixture.OnEdt(() -> term.dispatchEvent(new KeyEvent(term, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
			InputEvent.CTRL_DOWN_MASK, vkey, KeyEvent.CHAR_UNDEFINED)));
	}
}
