/*
 * Drives the Setup and Operation Controls frames of AdvancedMediaWall as a user would, then checks
 * the command text the DeviceStandIn recorded and the state the panels show. Controls are set or
 * clicked on the event dispatch thread through the WallFixture helpers. A click that brings up a
 * dialog is posted with Later instead, so the test thread can go on to find and answer that
 * dialog. Wall keeps one program and one device in static fields, restarts them only when the
 * requested model differs from the last, and clears the received log on every call. The @Order
 * values keep each model's tests together: orders 1 to 4 use MediaWall 2000, 5 to 8 use MediaWall
 * 4200, then QuadView HD and MediaWall 2900 run once each.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.WallFixture.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.renberen.gmodules.TimingInteractivePanel;

import stubs.DeviceStandIn;

/** The Setup and Operation Controls jobs of the MediaWall panel, run against the stand-in on 127.0.0.17.
 *  The program is started once per model; the tests of one model run one after the other. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MediaWallSetupJobsTest
{
	static DeviceStandIn Dev;
	static AdvancedMediaWall Amw;
	/**
	 * The model that Dev and Amw were last started for; Wall compares each requested model with
	 * it.
	 */
	static String Model = "";

	// The program on a stand-in of that model, started once; its 3 s monitor is stopped so that no alarm dialog comes in between
	static AdvancedMediaWall Wall(String model) throws Exception
	{
		if (!model.equals(Model))
		{
			Stop();
			Dev = StartDevice(model, "127.0.0.17", 0, 0);
			Amw = StartMediaWall(Dev);
			Amw.SMTimer.stop();
			Model = model;
		}
		// Cleared on every call, even when nothing is restarted, so Sent and WaitSent match only
		// commands caused by the current test, not those of start-up or an earlier test.
		Dev.ClearReceived();
		return Amw;
	}

	@AfterAll
	static void End() throws Exception
	{
		Stop();
	}

	// Opens a frame with its button on the virtual screen (and selects a tab of it)
	static void Open(String navbtn, JTabbedPane tabs, String tab) throws Exception
	{
		OnEdt(() -> {
			FindButton(Amw.vsc_frame, navbtn).doClick();
			// tabs may be null, as in the later calls that only bring a frame back up and leave
			// its current tab selected.
			if (tabs != null)
				tabs.setSelectedIndex(tabs.indexOfTab(tab));
		});
	}

	// The administrator login of the Administrator tab, which unlocks the Setup panels
	static void Login() throws Exception
	{
		// The USMAgent is looked up inside the setup frame, so a Setup tab must already have been
		// opened with Open.
		USMAgent usma = Find(Amw.setup_frame, USMAgent.class, null);
		OnEdt(() -> {
			usma.PasswordBox.setText("admin");
			usma.LoginBtn.doClick();
		});
		assertTrue(usma.fLoggedIn);
	}

	static boolean Sent(String cmd)
	{
		// Each run of whitespace in a received command is folded to one space before the whole
		// string is compared, so "inload  5 1" still equals "inload 5 1", while a bare prefix
		// never matches.
		return Dev.GetReceived().stream().anyMatch(r -> r.replaceAll("\\s+", " ").equals(cmd));
	}

	static void WaitSent(String cmd) throws Exception
	{
		// Used after a click posted with Later, whose command may only go out once the dialog it
		// raised has been answered.
		WaitFor(() -> Sent(cmd), 20000);
	}

	// A showing dialog whose title contains titlePart
	static JDialog Dialog(String titlePart) throws Exception
	{
		return FindDialog(titlePart, 20000);
	}

	// Types a text into the dialog's text field and presses its OK button
	static void TypeIn(String titlePart, String text) throws Exception
	{
		JDialog d = Dialog(titlePart);
		OnEdt(() -> {
			// Types into the first JTextField found in the dialog.
			Find(d, JTextField.class, null).setText(text);
			FindButton(d, "OK").doClick();
		});
	}

	static void Later(Runnable r)
	{
		// Posts r without waiting for it, which leaves the test thread free while a dialog raised
		// by r is open.
		SwingUtilities.invokeLater(r);
	}

	@Test
	@Order(1)
	void InputTimingListInteractiveAdjustAndDeinterlaceOfTheSelectedWindow() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 2000");
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, amw.setup_frame.SettingsTabPane, "Input");
		Login();
		OnEdt(() -> amw.WallCmdDispatcher.CurrentWindowChanged(5)); // window 5 picked on the virtual screen
		JPanel list = amw.setup_frame.inpctr.GetTimingListContainer();
		TimingInteractivePanel adjust = Find(amw.setup_frame.inpctr.GetTimingContainer(), TimingInteractivePanel.class, null);
		OnEdt(() -> {
			// Timing list entry 0 is loaded for window 5, which the device log shows as "inload 5
			// 1".
			Find(list, JComboBox.class, null).setSelectedIndex(0);
			FindButton(list, "Load").doClick();
			Find(adjust, JCheckBox.class, null).doClick();
			// The adjust panel's button named "0": one press and release with no pause between
			// them gives a single step, "INTIMINGUL 5 0 1".
			JButton up = Find(adjust, JButton.class, "0");
			up.dispatchEvent(new MouseEvent(up, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			up.dispatchEvent(new MouseEvent(up, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			amw.setup_frame.FieldRvrChckBox.doClick();
			amw.setup_frame.IntrlModeBox.setSelectedItem("STATIC");
		});
		assertTrue(Sent("inload 5 1"));
		assertTrue(Sent("INTMADJBORDER 5 ON"));
		assertTrue(Sent("INTIMINGUL 5 0 1"));
		// the panel disabled while an arrow is held (as a change of source does): releasing it still ends the repeat
		OnEdt(() -> {
			JButton up = Find(adjust, JButton.class, "0");
			up.dispatchEvent(new MouseEvent(up, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			adjust.SetPanelEnabled(false);
			up.dispatchEvent(new MouseEvent(up, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		// The INTIMINGUL count is taken, then taken again 600 ms later; an equal count shows that
		// no repeat kept stepping after the release.
		long adjusts = Dev.GetReceived().stream().filter(r -> r.startsWith("INTIMINGUL")).count();
		Thread.sleep(600);
		assertEquals(adjusts, Dev.GetReceived().stream().filter(r -> r.startsWith("INTIMINGUL")).count());
		assertTrue(Sent("ilfieldrev 5 ON"));
		assertTrue(Sent("ilmode 5 STATIC"));
		assertTrue(amw.setup_frame.FieldRvrChckBox.isSelected());
		OnEdt(() -> amw.WallCmdDispatcher.CurrentWindowChanged(6)); // window 6 shows its own settings
		// Field reversal was just turned on for window 5, so an unticked box here must come from
		// window 6's own values.
		assertFalse(amw.setup_frame.FieldRvrChckBox.isSelected());
		assertEquals("MOTION", amw.setup_frame.IntrlModeBox.getSelectedItem());
	}

	@Test
	@Order(2)
	void OutputTimingLoadSaveAndDelete() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 2000");
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, amw.setup_frame.SettingsTabPane, "Output");
		Login();
		JComboBox<?> list = Find(amw.setup_frame.OutputTListPanel, JComboBox.class, null);
		OnEdt(() -> {
			list.setSelectedIndex(0);
			FindButton(amw.setup_frame.OutputTListPanel, "Load").doClick();
			// Index 99 is slot 100, the slot named in the title of the Save dialog below.
			list.setSelectedIndex(99);
		});
		assertTrue(Sent("optmload 1"));
		assertEquals("1280x960", amw.vsc_frame.OutpResLabel.getText()); // 2x2 displays of 640x480

		Later(() -> FindButton(amw.setup_frame.OutputTListPanel, "Save").doClick());
		TypeIn("Save timing to the slot 100", "Wall");
		WaitSent("CONFIRMOPSAVE 1 100");
		assertTrue(Sent("optmname Wall"));
		// The list text changes only after the save has gone through the device, so it is waited
		// for rather than read at once.
		WaitFor(() -> "100. Wall".equals(list.getItemAt(99)), 20000);

		// Slot 100 is selected again before Delete, so the confirmation names 100.
		OnEdt(() -> list.setSelectedIndex(99));
		Later(() -> FindButton(amw.setup_frame.OutputTListPanel, "Delete").doClick());
		AnswerDialog("Delete Entry", "Yes", 20000);
		WaitSent("CONFIRMTMDEL 100");
	}

	@Test
	@Order(3)
	void MinimiseMaximiseAndCloseWithLogout() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 2000");
		MWVirtualScreen vsc = amw.vsc_frame;
		int width = vsc.getWidth();
		OnEdt(() -> FindButton(vsc, AdvancedMediaWall.NAV_MAXIMIZE_ACTSTR).doClick());
		assertTrue(vsc.getWidth() > width);
		// A second click on the same button brings the frame back to its earlier width.
		OnEdt(() -> FindButton(vsc, AdvancedMediaWall.NAV_MAXIMIZE_ACTSTR).doClick());
		assertEquals(width, vsc.getWidth());
		OnEdt(() -> FindButton(vsc, AdvancedMediaWall.NAV_MINIMIZE_ACTSTR).doClick());
		assertEquals(Frame.ICONIFIED, vsc.getExtendedState());
		OnEdt(() -> vsc.setExtendedState(Frame.NORMAL));

		Later(() -> FindButton(vsc, AdvancedMediaWall.NAV_CLOSE_ACTSTR).doClick());
		AnswerDialog("Close Application Warning", "OK", 20000);
		WaitSent("WCPLOGOUT");
	}

	@Test
	@Order(4)
	void WallMullionsAspectRatioAndWallConfigurationWithRestart() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 2000");
		SystemSetupFrame setup = amw.setup_frame;
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, setup.SettingsTabPane, "Configuration");
		Login();
		String[] res = amw.vsc_frame.OutpResLabel.getText().split("x");
		String overlapped = (Integer.parseInt(res[0])-8)+"x"+res[1]; // 2 displays wide: one overlap of 8 pixels
		OnEdt(() -> {
			setup.MulWSpinner.setValue(-8);
			setup.AR169RBtn.doClick();
		});
		assertTrue(Sent("wallmullions -8 0"));
		// With a label of 1280x960, the expected text is 1272x960; the label changes only after
		// the device has taken the mullion value.
		WaitFor(() -> amw.vsc_frame.OutpResLabel.getText().equals(overlapped), 20000);
		assertTrue(Dev.GetReceived().stream().anyMatch(r -> r.startsWith("wcpdata ") && r.contains("VSAR=169")));
		Dimension ar = amw.vsc_frame.GetAspectRatio(); // the 2x2 wall shown 16:9
		// Cross-multiplied, so no division is needed: a 16:9 size such as 1600x900 gives 14400 on
		// both sides.
		assertEquals(ar.width*9, ar.height*16);

		// Changing the configuration raises a question and then a restart warning; both are
		// answered on this thread while the change waits in its posted task.
		Later(() -> setup.ConfigBox.setSelectedItem("1 x 2"));
		AnswerDialog("Wall Configuration", "Yes", 20000);
		AnswerDialog("Restart Warning", "OK", 20000);
		// sysrst is waited for after the warning; SETWALLCONFIG 1 2 is then only checked for
		// presence.
		WaitSent("sysrst");
		assertTrue(Sent("SETWALLCONFIG 1 2"));
	}

	@Test
	@Order(5)
	void WindowLayoutOfTheFilteredListIsLoaded() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 4200");
		OperationControlFrame oper = amw.oper_frame;
		Open(AdvancedMediaWall.NAV_OPERC_ACTSTR, oper.SettingsTabPane, "Layouts");
		OnEdt(() -> oper.WLayoutFilterBox.setSelectedItem("4-window layouts"));
		// The filter leaves only the 4-window layouts, and the current-layout field shows 4.
		assertEquals("4", oper.WLCurrentField.getText());
		OnEdt(() -> oper.WLLoadBtn.doClick());
		assertTrue(Sent("windowlayout 4 1 2 3 4"));
		assertTrue(amw.VirtualPanel.IsWindowEnabled(4)); // the virtual screen shows the layout's windows only
		assertFalse(amw.VirtualPanel.IsWindowEnabled(5));
	}

	@Test
	@Order(6)
	void InputEqualiserColourSpacePhaseAndSyncThreshold() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 4200");
		SystemSetupFrame setup = amw.setup_frame;
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, setup.SettingsTabPane, "Input");
		Login();
		JPanel list = setup.inpctr.GetTimingListContainer();
		OnEdt(() -> {
			Find(list, JComboBox.class, null).setSelectedIndex(0);
			FindButton(list, "Load").doClick();
			setup.CableEQSpinner.setValue("5");
			setup.ClrspBox.setSelectedItem("BT709");
		});
		// On this model the input commands name the connector type and number, as in "inload DVI 1
		// 1", whereas the MediaWall 2000 test above sent "inload 5 1" for window 5.
		assertTrue(Sent("inload DVI 1 1"));
		assertTrue(Sent("ineq DVI 1 5"));
		assertTrue(Sent("YUVCONVert DVI 1 BT709"));
		assertFalse(setup.ADCPhaseSpinner.isEnabled()); // a DVI input has no ADC

		// window 1 shows RGB 1 (Window Properties), then the RGB settings open up
		Open(AdvancedMediaWall.NAV_WINPROP_ACTSTR, null, null);
		OnEdt(() -> amw.winprop_frame.InputSrcBox.setSelectedItem("RGB 1"));
		// Opened again without naming a tab, so the Input tab stays selected and its RGB spinners
		// are read after the source change.
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, null, null);
		assertTrue(setup.ADCPhaseSpinner.isEnabled());
		OnEdt(() -> {
			setup.ADCPhaseSpinner.setValue(7);
			setup.InSynchThrSpinner.setValue(3);
		});
		assertTrue(Sent("inphase RGB 1 7"));
		assertTrue(Sent("insyncth RGB 1 3"));
	}

	@Test
	@Order(7)
	void EdidCaptureRenameDeleteLoadAndDefault() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 4200");
		EDIDPanel edid = amw.setup_frame.pEDIDPanel;
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, amw.setup_frame.SettingsTabPane, "EDID Management");
		// WaitSent covers edidinfo IN 1; edidlist is then checked as already present.
		WaitSent("edidinfo IN 1");
		assertTrue(Sent("edidlist"));

		OnEdt(() -> {
			// List index 10 is entry 11; capturing into it sends the confirmation with that entry
			// number.
			edid.EDIDListBox.setSelectedIndex(10);
			edid.CaptureBtn.doClick();
		});
		// List items begin with a space, as in " 11. Captured 11", and are compared whole.
		WaitFor(() -> " 11. Captured 11".equals(edid.EDIDListBox.getItemAt(10)), 20000);
		assertTrue(Sent("confirmedidcapture 11"));
		Later(() -> edid.RenameBtn.doClick());
		TypeIn("Rename entry 11", "Lab");
		WaitFor(() -> " 11. Lab".equals(edid.EDIDListBox.getItemAt(10)), 20000);
		assertTrue(Sent("edname 11 Lab"));
		// closing the question is no answer: the entry stays
		Later(() -> edid.DelBtn.doClick());
		JDialog ask = Dialog("Delete list entry");
		// WINDOW_CLOSING stands for the title-bar close, which leaves the question unanswered.
		OnEdt(() -> ask.dispatchEvent(new WindowEvent(ask, WindowEvent.WINDOW_CLOSING)));
		// A WaitFor cannot prove that something stays unsent, so Idle sits between the close and
		// the check that confirmediddel 11 never went out.
		Idle();
		assertFalse(Sent("confirmediddel 11"));
		assertEquals(" 11. Lab", edid.EDIDListBox.getItemAt(10));
		Later(() -> edid.DelBtn.doClick());
		AnswerDialog("Delete list entry", "Yes", 20000);
		WaitFor(() -> " 11. <empty>".equals(edid.EDIDListBox.getItemAt(10)), 20000);
		assertTrue(Sent("confirmediddel 11"));

		OnEdt(() -> {
			// Index 1 is entry 2, loaded into input 1 as "edload 1 2"; the monitor label then
			// shows the loaded EDID's name.
			edid.EDIDListBox.setSelectedIndex(1);
			edid.LoadBtn.doClick();
		});
		WaitFor(() -> "WUXGA".equals(edid.InputEDIDInfoPanel.MonitorLabel.getText()), 20000);
		assertTrue(Sent("edload 1 2"));
		OnEdt(() -> edid.ResetBtn.doClick());
		WaitFor(() -> "Standard".equals(edid.InputEDIDInfoPanel.MonitorLabel.getText()), 20000);
		assertTrue(Sent("edrfd 1"));
	}

	@Test
	@Order(8)
	void NetworkPortsSerialStatusAndAlarms() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 4200");
		SystemSetupFrame setup = amw.setup_frame;
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, setup.SettingsTabPane, "System");
		Login();
		OnEdt(() -> {
			setup.FTPPortBox.setText("2121");
			// postActionEvent fires the field's action listeners as Enter would; the ftpport and
			// ipport commands asserted below come from these events.
			setup.FTPPortBox.postActionEvent();
			setup.TelnetPortBox.setText("2323");
			setup.TelnetPortBox.postActionEvent();
			setup.BaudRateBox.setSelectedItem("19200");
			setup.EchoCheckBox.doClick();
		});
		assertTrue(Sent("ftpport 2121"));
		assertTrue(Sent("ipport 2323"));
		assertTrue(Sent("baud 19200"));
		assertTrue(Sent("echo ON"));

		// a web server port below 80 is refused before anything is sent
		OnEdt(() -> setup.HTTPPortBox.setText("70"));
		// Posted with Later, because the refusal appears as a dialog that this thread then
		// answers.
		Later(() -> setup.HTTPPortBox.postActionEvent());
		AnswerDialog("Web Server Port", "OK", 20000);
		// No command starting with httpport may appear at all, whatever port it carries.
		assertFalse(Dev.GetReceived().stream().anyMatch(r -> r.startsWith("httpport")));

		OnEdt(() -> setup.HostNameField.setText("wall7"));
		Later(() -> setup.NetsApplyButton.doClick());
		AnswerDialog("Network parameters", "OK", 20000);
		WaitSent("ipupd ALL");
		assertTrue(Sent("hostname wall7"));
		assertTrue(Sent("SETIPADDR 127.0.0.17"));

		// The device now reports a board temperature of 61.5 and a power sense of 20 for supply A;
		// reopening Setup reads them.
		Dev.SetSystemProperty("SYSTEM_BOARD_TEMPERATURE", "61.5");
		Dev.SetSystemProperty("SYSTEM_POWER_SENSE_A", "20");
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, null, null);
		// The fraction is dropped, so 61.5 shows as "61 C".
		assertEquals("61 C", setup.BoardTempLabel.getText());
		Later(() -> setup.CheckAlarms(0, amw.pCmdManager)); // as the monitor does after its sysprop
		AnswerDialog("Power Supply A", "OK", 20000);
		// The colour changes only after the warning is answered, so it is waited for.
		WaitFor(() -> SetupControlFrame.ALARM_PCOLOR.equals(setup.AlarmPanelPSA.getBackground()), 20000);
	}

	@Test
	@Order(9)
	void QuadViewOutputTypeAndInputVideoRouter() throws Exception
	{
		AdvancedMediaWall amw = Wall("QuadView HD");
		SystemSetupFrame setup = amw.setup_frame;
		Open(AdvancedMediaWall.NAV_SYSSET_ACTSTR, setup.SettingsTabPane, "Configuration");
		// Choosing RGB output sends both the format and the analogue output type.
		OnEdt(() -> setup.OutpfRGBRBtn.doClick());
		assertTrue(Sent("aopfm RGB"));
		assertTrue(Sent("optype ANALOG"));

		// BNC 1 and 2 become S-Video 1, the other connectors stay composite
		Later(() -> setup.VideoMapBtn.doClick());
		Dialog("Input Video Map");
		OnEdt(() -> setup.pVideoMapper.BNCButtons[0].doClick());
		OnEdt(() -> {
			// The menu opened by the first BNC button is found by scanning every window for a
			// showing JRadioButtonMenuItem labelled SVIDEO; isShowing skips items of menus that
			// are not open.
			for (Window w : Window.getWindows())
				for (AbstractButton b : FindAll(w, JRadioButtonMenuItem.class))
					if ("SVIDEO".equals(b.getText()) && b.isShowing())
						b.doClick();
		});
		AnswerDialog("Input Video Map", "OK", 20000);
		// WaitSent waits for this last mapping; the clear and the other two mappings are then only
		// checked for presence, not for order.
		WaitSent("invmap COMPOSITE 14 16");
		assertTrue(Sent("invmapc COMPOSITE ALL"));
		assertTrue(Sent("invmap SVIDEO 1 1"));
		assertTrue(Sent("invmap COMPOSITE 1 3"));
	}

	@Test
	@Order(10)
	void WindowGroupCreatedMovedAndCleared() throws Exception
	{
		AdvancedMediaWall amw = Wall("MediaWall 2900");
		Open(AdvancedMediaWall.NAV_OPERC_ACTSTR, amw.oper_frame.SettingsTabPane, "Window Groups");
		WindowGroupManager groups = Find(amw.oper_frame, WindowGroupManager.class, null);
		OnEdt(() -> {
			// Anchor window 3 with type 1x2 creates group 1, and window 4 then belongs to it.
			groups.AnchorWinBox.setText("3");
			groups.GrpTypeBox.setSelectedItem("1x2");
		});
		assertTrue(Sent("wingroup 1 1x2 3"));
		assertEquals(1, amw.VirtualPanel.GetGroupID(4));

		OnEdt(() -> groups.SizeXSpinner.setValue(100));
		// Matched by prefix; the fields after "1 100 0" are not checked.
		assertTrue(Dev.GetReceived().stream().anyMatch(r -> r.startsWith("WINdowGROUPDESTinationRECTangle 1 100 0 ")));
		// a type that the device refuses leaves the group as it was: group 2 holds window 5, which group 1 as 2x2 would take
		OnEdt(() -> {
			// Index 1 is group 2, which is set to 1x2 at window 5 before the selection returns to
			// group 1.
			groups.GrpIDBox.setSelectedIndex(1);
			groups.AnchorWinBox.setText("5");
			groups.GrpTypeBox.setSelectedItem("1x2");
			groups.GrpIDBox.setSelectedIndex(0);
		});
		assertTrue(Sent("wingroup 2 1x2 5"));
		// Posted with Later, as the refused type brings up a dialog that this thread answers.
		Later(() -> groups.GrpTypeBox.setSelectedItem("2x2"));
		AnswerDialog("Create Window Group", "OK", 20000);
		// As with the EDID delete, Idle comes before the check that wingroupclear 1 was never
		// sent.
		Idle();
		assertFalse(Sent("wingroupclear 1"));
		assertEquals(1, amw.VirtualPanel.GetGroupID(4));
		// The type box falls back to 1x2 after the refusal.
		assertEquals("1x2", groups.GrpTypeBox.getSelectedItem());
		OnEdt(() -> groups.GrpTypeBox.setSelectedItem("Disabled"));
		assertTrue(Sent("wingroupclear 1"));
		// Window 4, which reported group 1 before, now reports -1.
		assertEquals(-1, amw.VirtualPanel.GetGroupID(4));
	}
}
