package wallview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static wallview.WallFixture.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.renberen.gmodules.TimingInteractivePanel;
import com.renberen.gmodules.TimingListPanel;
import com.renberen.gmodules.VideoTimingPanel;

import stubs.DeviceStandIn;

/** The setup jobs of the WallView applet (input, output timing, background, system and alarms, terminal) against the stand-in */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class WallViewSetupJobsTest
{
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
		Stop();
	}

	static void Start(String model) throws Exception
	{
		Dev = StartDevice(model, "127.0.0.14", 80, 0);
		Applet = StartApplet(Dev);
		// With the timer stopped, the monitor action runs only when test 5 calls it directly.
		StopMonitor(Applet);
	}

	@Test
	@Order(1)
	void InputPropertiesAndTiming() throws Exception
	{
		Container frm = Open("nf_input_btn");
		OnEdt(() -> {
			// The radio button named DVI and the spinner named "0" act on window 1, as insrc 1 DVI
			// and bri 1 25 show.
			Find(frm, JRadioButton.class, "DVI").doClick();
			Find(frm, JSpinner.class, "0").setValue(25);
			// The image reset sends each picture setting back to its default: bri 0, con 100, sat
			// 100, hue 0, ar NORMAL, sharp 0.
			FindButton(frm, "_imgrstbtn_").doClick();
			EditTimingAndAdjust(frm, 800);
		});
		// The fourth intm value is the 800 set by EditTimingAndAdjust. containsAll does not check
		// the order.
		Sent("insrc 1 DVI", "bri 1 25", "bri 1 0", "con 1 100", "sat 1 100", "hue 1 0", "ar 1 NORMAL", "sharp 1 0",
			"intm 1 24 136 160 800 3.0 6.0 29.0 768", "INTMADJBORDER 1 ON", "INTIMINGUL 1 0 1", "INTIMINGLR 1 1 0", "INTMADJBORDER 1 OFF");
		TimingList(frm, "inplist", "inload 1 2", "inname 1 \"\"", "CONFIRMINSAVE 1 160");
	}

	// custom timing: Edit, a new active width, Edit off; interactive edge adjustment: top left up, bottom right right
	static void EditTimingAndAdjust(Container frm, int width)
	{
		// The first VideoTimingPanel in the frame is used.
		VideoTimingPanel tp = Find(frm, VideoTimingPanel.class, null);
		FindButton(tp, "Edit").doClick();
		// The fourth formatted field (index 3) is the active width, the HACT value in the intm and
		// optm commands. The second Edit press ends editing.
		FindAll(tp, JFormattedTextField.class).get(3).setValue(width);
		FindButton(tp, "Edit").doClick();
		TimingInteractivePanel ia = Find(frm, TimingInteractivePanel.class, null);
		FindButton(ia, "Enable").doClick();
		// Top left is adjusted with arrow "0", then bottom right with arrow "1". In the sent
		// commands these become the UL and LR timing adjustments.
		Press(Find(ia, JButton.class, "0"));
		FindButton(ia, "Bottom Right").doClick();
		Press(Find(ia, JButton.class, "1"));
		// The second Enable turns the border adjustment off, sending INTMADJBORDER OFF.
		FindButton(ia, "Enable").doClick();
	}

	@Test
	@Order(2)
	void OutputTiming() throws Exception
	{
		Container frm = Open("nf_setup_btn");
		TimingList(frm, "outplist", "optmload 2", "optmname \"\"", "CONFIRMOPSAVE 1 160");
		// Runs after TimingList has loaded slot 2, so the optm values are SVGA with only the width
		// changed.
		OnEdt(() -> EditTimingAndAdjust(frm, 1024));
		// SVGA (slot 2) with 1024 active pixels: HFP HSYNC HBP HACT VFP VSYNC VBP VACT, HFREQ sync HPOL VPOL interlace
		Sent("optm 40 128 88 1024 1.0 4.0 23.0 600  37879 5 1 1 0", "OUTTIMINGUL 1 0 1", "OUTTIMINGLR 1 -1 0");
	}

	@Test
	@Order(3)
	void BackgroundAndTestPattern() throws Exception
	{
		Container frm = Open("nf_setup_btn");
		OnEdt(() -> {
			// The toggle named Red sends bgsrc Red, and choosing GRID sends tp GRID.
			Find(frm, JToggleButton.class, "Red").doClick();
			Combo(frm, "_tptrnbx_").setSelectedItem("GRID");
		});
		// custom colour: the colour editor, then the custom colour button
		SwingUtilities.invokeLater(() -> FindButton(frm, "_cstmclreditbtn_").doClick());
		JDialog editor = FindDialog(" Select custom color", 5000);
		OnEdt(() -> {
			// Setting the colour and pressing OK stores 10 20 30; the Custom Color toggle then
			// sends it as bgsrc.
			Find(editor, JColorChooser.class, null).setColor(new Color(10, 20, 30));
			FindButton(editor, "OK").doClick();
		});
		OnEdt(() -> Find(frm, JToggleButton.class, "Custom Color").doClick());
		Sent("bgsrc Red", "tp GRID", "bgsrc 10 20 30");
	}

	@Test
	@Order(4)
	void Terminal() throws Exception
	{
		Container term = Open("nf_termnl_btn");
		JTextArea area = Find(term, JTextArea.class, null);
		// Each line is sent to the device when Enter is typed.
		OnEdt(() -> Type(area, "hostname termwall\nbogus\n"));
		Sent("hostname termwall", "bogus");
		// The text must begin with the first command, then the second after the "> " prompt, then
		// the device's error reply.
		assertTrue(area.getText().startsWith("hostname termwall\n> bogus\nError: unknown command bogus> "), area.getText());
		// command log: what the frames send shows up
		OnEdt(() -> {
			// Clear empties the area. With the log on, opening the setup frame sends opprop and
			// sysprop; the log is then turned off, so the area holds just those two lines.
			FindButton(term, "Clear").doClick();
			FindButton(term, "Enable command log").doClick();
			FindButton(Applet.nav_frame, "nf_setup_btn").doClick();
			FindButton(term, "Enable command log").doClick();
		});
		// Sorted, because the two commands may arrive in either order.
		assertEquals(List.of("opprop", "sysprop"), List.of(area.getText().split("\n")).stream().sorted().toList());
	}

	@Test
	@Order(5)
	void SystemSetupAndAlarms() throws Exception
	{
		SetupControlFrame frm = (SetupControlFrame) Open("nf_setup_btn");
		OnEdt(() -> {
			Combo(frm, "_baudrtbox_").setSelectedItem("38400");
			FindButton(frm, "_echchkbx_").doClick();
		});
		Sent("baud 38400", "echo ON");
		// the monitor timer's action with a power supply down
		Dev.SetSystemProperty("SYSTEM_POWER_SENSE_A", "NO");
		SwingUtilities.invokeLater(() -> Applet.new SystemMonitorTimerActioner().actionPerformed(null));
		JDialog alarm = AnswerDialog(" Alarms", "OK", 5000);
		assertTrue(FindAll(alarm, JLabel.class).stream().anyMatch(l -> "Warning! Power supply A failed. ".equals(l.getText())));
		Dev.SetSystemProperty("SYSTEM_POWER_SENSE_A", "YES");
		// No dialog is expected this time, so the action runs directly and the panel goes back to
		// the no-alarm colour.
		OnEdt(() -> Applet.new SystemMonitorTimerActioner().actionPerformed(null));
		assertEquals(SetupControlFrame.NOALARM_PCOLOR, frm.AlarmPanelPSA.getBackground());
		// a bad IP address (a part past 255, or five parts) is refused, the field shows the device's address again
		for (String badip : new String[] {"127.0.0.300", "127.0.0.14.5"}) {
			// Cleared so the check below sees only this attempt.
			Dev.ClearReceived();
			OnEdt(() -> frm.IPAddressField.setText(badip));
			SwingUtilities.invokeLater(() -> FindButton(frm, "nets_aplbtn").doClick());
			AnswerDialog(" Parsing Error ", "OK", 5000);
			// The field shows the device's own address again once the error is answered.
			WaitFor(() -> frm.IPAddressField.getText().equals("127.0.0.14"), 5000);
			assertFalse(Dev.GetReceived().contains("SETIPADDR " + badip));
		}
		// network settings, then the reboot (answered once the frames have read the device again)
		Dev.ClearReceived();
		OnEdt(() -> frm.HostNameField.setText("wall2"));
		// Apply leads to a modal Restart Warning, so the click is queued and Sent waits for the
		// network commands.
		SwingUtilities.invokeLater(() -> FindButton(frm, "nets_aplbtn").doClick());
		Sent("hostname wall2", "SETIPADDR 127.0.0.14", "SETIPSUBNET 255.0.0.0", "SETIPGW 0.0.0.0", "inprop 4");
		AnswerDialog(" Restart Warning", "OK", 5000);
		Sent("sysrst");
		WaitFor(() -> Applet.InfoLabel.getText().equals("Control Panel exited"), 5000);
		// After the reboot neither the Control Panel nor the setup frame is visible.
		assertFalse(Applet.nav_frame.isVisible() || frm.isVisible());
	}

	@Test
	@Order(6)
	void InputScanAndAspectOnSuperView() throws Exception
	{
		// Disposes the QuadView session; Start assigns Dev and Applet again for the SuperView
		// model.
		Stop();
		Start("SuperView 4000 4/4");
		Container frm = Open("nf_input_btn");
		OnEdt(() -> {
			// The toggle "5" selects window 5, which every following command carries.
			Find(frm, JToggleButton.class, "5").doClick();
			Find(frm, JRadioButton.class, "COMPOSITE1").doClick();
			// Scan index 1 sends underscan ON and index 2 sends overscan ON.
			Combo(frm, "_imgscanbox_").setSelectedIndex(1);
			Combo(frm, "_imgscanbox_").setSelectedIndex(2);
			Combo(frm, "_imgasrbox_").setSelectedItem("WS3");
		});
		Sent("insrc 5 COMPOSITE1", "underscan 5 ON", "overscan 5 ON", "var 5 WS3");
	}

	// ---- helpers

	/** Clears what the stand-in received, presses a button of the Control Panel and returns the frame it shows */
	static Container Open(String navcmd) throws Exception
	{
		// Cleared so Sent sees only commands from this frame opening onward.
		Dev.ClearReceived();
		OnEdt(() -> FindButton(Applet.nav_frame, navcmd).doClick());
		// The frame field for the pressed button is returned; any other command is taken to be the
		// terminal.
		switch (navcmd)
		{
			case "nf_input_btn": return Applet.inpctr_frame;
			case "nf_setup_btn": return Applet.cfg_frame;
			default: return Applet.CmdTerminal;
		}
	}

	/** Load of slot 2, Save (no name) to slot 160, Delete of slot 160 in the timing list panel */
	static void TimingList(Container frm, String name, String load, String name160, String save) throws Exception
	{
		// Selects the timing list panel by component name, inplist or outplist.
		TimingListPanel tl = Find(frm, TimingListPanel.class, name);
		JComboBox<?> box = Find(tl, JComboBox.class, null);
		OnEdt(() -> {
			// Indexes start at 0: index 1 is slot 2 and index 159 is slot 160.
			box.setSelectedIndex(1);
			FindButton(tl, "Load").doClick();
			box.setSelectedIndex(159);
		});
		// Save opens a modal confirmation, so the click is queued.
		SwingUtilities.invokeLater(() -> FindButton(tl, "Save").doClick());
		AnswerDialog(" Save timing to the slot 160", "OK", 5000);
		Sent(load, name160, save);
		// A saved entry with no name shows NoNameEntryStr; after Delete the slot shows
		// EmptyEntryStr.
		WaitFor(() -> String.valueOf(box.getSelectedItem()).equals("160. "+TimingListPanel.NoNameEntryStr), 5000);
		SwingUtilities.invokeLater(() -> FindButton(tl, "Delete").doClick());
		AnswerDialog("Delete Entry", "Yes", 5000);
		Sent("CONFIRMTMDEL 160");
		WaitFor(() -> String.valueOf(box.getSelectedItem()).equals("160. "+TimingListPanel.EmptyEntryStr), 5000);
	}

	static JComboBox<?> Combo(Container frm, String actcmd)
	{
		// Returns the first combo box with a matching action command, or null if there is none.
		for (JComboBox<?> box : FindAll(frm, JComboBox.class))
			if (actcmd.equals(box.getActionCommand())) return box;
		return null;
	}

	/** A mouse press and release, as the arrow buttons of the interactive adjustment listen for */
	static void Press(AbstractButton b)
	{
		long t = System.currentTimeMillis();
		// The press carries BUTTON1_DOWN_MASK and the release has no modifiers. dispatchEvent
		// delivers each event at once, on the calling thread.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, t, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	/** Keys typed into a text area, Enter as the Enter key */
	static void Type(JTextArea area, String text)
	{
		for (char c : text.toCharArray())
		{
			long t = System.currentTimeMillis();
			// Enter also gets a KEY_PRESSED with VK_ENTER; every character, including the newline,
			// gets a KEY_TYPED.
			if (c == '\n')
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, t, 0, KeyEvent.VK_ENTER, c));
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}

	/** Waits until the stand-in has received all of the commands */
	static void Sent(String... cmds) throws Exception
	{
		try
		{
			// containsAll ignores order and duplicates; the received list is polled for up to 5 s.
			WaitFor(() -> Dev.GetReceived().containsAll(List.of(cmds)), 5000);
		}
		catch (AssertionError e)
		{
			// Replaces WaitFor's general message with the missing commands and everything that was
			// received.
			fail("not received: "+List.of(cmds)+"\nreceived: "+Dev.GetReceived());
		}
	}
}
