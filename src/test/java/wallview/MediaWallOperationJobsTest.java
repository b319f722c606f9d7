package wallview;

import static org.junit.jupiter.api.Assertions.*;
import static wallview.WallFixture.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.DeviceStandIn;

/** The operation jobs of the MediaWall control panel: the Operation Controls frame (background, foreground, clock,
 *  cursor and mouse pad, security display), driven through its controls; one program start per model */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MediaWallOperationJobsTest
{
	static String Model;
	static DeviceStandIn Dev;
	static AdvancedMediaWall Wall;

	@AfterAll
	static void StopAll() throws Exception
	{
		WallFixture.Stop();
		Model = null;
	}

	// Operation Controls of the program on a stand-in of this model (started once per model, monitor timer stopped)
	static OperationControlFrame Open(String model) throws Exception
	{
		if (!model.equals(Model))
		{
			WallFixture.Stop();
			Dev = StartDevice(model, "127.0.0.16", 0, 0);
			Wall = StartMediaWall(Dev);
			Wall.SMTimer.stop();
			OnEdt(() -> FindButton(Wall.vsc_frame, AdvancedMediaWall.NAV_OPERC_ACTSTR).doClick());
			Model = model;
		}
		// Each test sees only the commands it causes.
		Dev.ClearReceived();
		return Wall.oper_frame;
	}

	// the commands received, blanks collapsed
	static List<String> Sent()
	{
		// For example, " fgpos  100   0 " becomes "fgpos 100 0".
		List<String> cmds = new ArrayList<String>();
		for (String c : Dev.GetReceived())
			cmds.add(c.trim().replaceAll("\\s+", " "));
		return cmds;
	}

	static void Expect(String... cmds) throws Exception
	{
		// Each command is awaited in turn for up to 5 s; presence is checked, not order.
		for (String c : cmds)
			WaitFor(() -> Sent().contains(c), 5000);
	}

	static void Click(AbstractButton b) throws Exception
	{
		OnEdt(b::doClick);
	}

	static void Mouse(JPanel pad, int id, Point p, int mods, int button) throws Exception
	{
		// A single click, not a popup trigger, at the pad point p.
		OnEdt(() -> pad.dispatchEvent(new MouseEvent(pad, id, System.currentTimeMillis(), mods, p.x, p.y, 1, false, button)));
	}

	static Point Centre(CursorPad pad, int win)
	{
		// Raw position plus half the raw size: a window at (10,20) of 100×80 gives (60,60).
		Point p = pad.pCursorPadHandler.GetRawWinPosition(win);
		Dimension d = pad.pCursorPadHandler.GetRawWinSize(win);
		return new Point(p.x+d.width/2, p.y+d.height/2);
	}

	@Test
	@Order(1)
	void BackgroundColourImageListAndTestPattern() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 2000");
		ImageListHandler bg = op.BgImgListHandler;

		Click(op.pSolidColorPanel.Bgbt_Red);
		// On this model the Red button sends bgsrc with the colour itself; the 2900 and a live DVI
		// background use bgcolor.
		Expect("bgsrc Red");
		assertEquals("Red", op.BgSrcTypeLabel.getText());

		OnEdt(() -> bg.ImageList.setSelectedValue("bglarge.jpg", false));
		Click(bg.LoadBtn);
		Expect("bgload bglarge.jpg");
		assertEquals("bglarge.jpg", op.BgSrcTypeLabel.getText());

		OnEdt(() -> bg.ImageList.setSelectedValue("bgmap.jpg", false));
		Click(bg.DelBtn);
		Expect("bgdel bgmap.jpg");
		assertEquals(1, bg.ImageList.getModel().getSize()); // the list read again

		// The delete already re-read the list, so commands are cleared and the wait must see a
		// bglist from the Refresh button.
		Dev.ClearReceived();
		Click(bg.RfrBtn);
		Expect("bglist");

		OnEdt(() -> op.TestPatternBox.setSelectedItem("BARS"));
		Expect("tp BARS");
		assertEquals("Test Pattern", op.BgSrcTypeLabel.getText());
	}

	@Test
	@Order(2)
	void ForegroundImageEnableLoadDeleteAndPosition() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 2000");
		ImageListHandler fg = op.FgImgListHandler;

		Click(op.FgImageChkBox);
		Expect("fgen IMAGE");
		assertTrue(op.FgImageChkBox.isSelected());

		OnEdt(() -> fg.ImageList.setSelectedValue("logo.gif", false));
		Click(fg.LoadBtn);
		Expect("fgload logo.gif");

		OnEdt(() -> fg.ImageList.setSelectedValue("arrow1.gif", false));
		Click(fg.DelBtn);
		Expect("fgdel arrow1.gif");
		assertEquals("logo.gif", fg.ImageList.getModel().getElementAt(0));
		assertEquals(1, fg.ImageList.getModel().getSize());

		JSpinner x = Find(fg, JSpinner.class, OperationControlFrame.FRG_POSPANEL_NAME);
		OnEdt(() -> x.setValue(100));
		// The x spinner goes to 100 and the unchanged y goes as 0.
		Expect("fgpos 100 0");
	}

	@Test
	@Order(3)
	void ClockShowFormatColourAndSetTime() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 2000");

		Click(op.ClockChkBox);
		// Showing the clock sends the enable and a size.
		Expect("fgen CLOCK", "clocksize Normal");
		Click(op.MilTimeCheckBox);
		Expect("clockformat 12");
		OnEdt(() -> op.ClockColorBox.setSelectedItem("Red"));
		Expect("clockcolor Red");

		Date when = new GregorianCalendar(2030, Calendar.JANUARY, 2, 3, 4, 5).getTime();
		// one EDT task: a pending refresh of the frame can't reset the spinners in between
		OnEdt(() -> { op.DateSpinner.setValue(when); op.TimeSpinner.setValue(when); op.SetTimeBtn.doClick(); });
		// The calendar month counts from 0 (JANUARY), and the command sends 1 for January.
		Expect("systime 2030 1 2 3 4 5");
		// the frame reads the time back from the device
		Calendar shown = new GregorianCalendar();
		shown.setTime((Date) op.DateSpinner.getValue());
		assertEquals(2030, shown.get(Calendar.YEAR));
	}

	@Test
	@Order(4)
	void CursorOpensTheMousePadThatMovesTheCursorAndWindows() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 2000");

		Click(op.CursorChkBox);
		Expect("fgen CURSOR");
		CursorPad pad = Wall.pCursorPad;
		assertNotNull(pad);
		JPanel panel = pad.pCursorPadHandler.pPadPanel;
		WaitFor(panel::isShowing, 5000);

		Point p = Centre(pad, 1);
		Mouse(panel, MouseEvent.MOUSE_MOVED, p, 0, MouseEvent.NOBUTTON);
		// Moving onto a window switches the foreground to the cursor and then sends its position.
		Expect("fgen cursor");
		assertTrue(Sent().get(Sent().size()-1).startsWith("fgpos "));

		Dev.ClearReceived();
		// Dragging with button 1 moves window 1 by the drag, then moves the cursor after it.
		Mouse(panel, MouseEvent.MOUSE_DRAGGED, new Point(p.x+20, p.y+10), InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		WaitFor(() -> Sent().size() >= 2, 5000);
		assertTrue(Sent().get(0).startsWith("windestrect 1 "), Sent().toString());
		assertTrue(Sent().get(1).startsWith("fgpos "), Sent().toString());

		Mouse(panel, MouseEvent.MOUSE_MOVED, Centre(pad, 2), 0, MouseEvent.NOBUTTON);
		// A right click over window 2 sends pri 2 1.
		Mouse(panel, MouseEvent.MOUSE_CLICKED, Centre(pad, 2), 0, MouseEvent.BUTTON3);
		Expect("pri 2 1");

		Click(op.CursorChkBox);
		Expect("fgen OFF");
		// Unchecking disposes the pad and clears the wall's reference.
		assertNull(Wall.pCursorPad);
		assertFalse(pad.isDisplayable());
	}

	@Test
	@Order(7)
	void LiveDviBackgroundAndItsPicture() throws Exception
	{
		// Runs seventh, after the two QuadView HDx tests below, so it reuses their program.
		OperationControlFrame op = Open("QuadView HDx");

		Click(op.BgSrcDVIRBtn);
		Expect("bgsrc DVI");
		// The picture spinner named "0" is the brightness.
		JSpinner bri = Find(op.inpctr_frame.GetPicturePanel(), JSpinner.class, "0");
		OnEdt(() -> bri.setValue(60));
		Expect("bgbri 60");
		Click(op.pSolidColorPanel.Bgbt_Red);
		// With a live DVI background the colour buttons send bgcolor only.
		Expect("bgcolor Red");
	}

	@Test
	@Order(6)
	void AnnotatorMousePadOfTheQuadView() throws Exception
	{
		OperationControlFrame op = Open("QuadView HDx");

		Click(op.AnotCursChkBox);
		Expect("cursoren ON");
		CursorPad pad = Wall.pCursorPad;
		// The annotator cursor puts the pad in annotation mode and disables the ordinary cursor
		// while it is on.
		assertTrue(pad.fAnnotMode);
		assertFalse(op.CursorChkBox.isEnabled());
		JPanel panel = pad.pCursorPadHandler.pPadPanel;
		WaitFor(panel::isShowing, 5000);
		Mouse(panel, MouseEvent.MOUSE_MOVED, Centre(pad, 1), 0, MouseEvent.NOBUTTON);
		Expect("cursortype pointer");
		// In annotation mode a move sends the cursor type and then cursorpos.
		assertTrue(Sent().get(Sent().size()-1).startsWith("cursorpos "));

		Click(op.AnotCursChkBox);
		Expect("cursoren OFF");
		assertNull(Wall.pCursorPad);
	}

	@Test
	@Order(5)
	void SecurityDisplayCycleListEditAssignAndPlay() throws Exception
	{
		OperationControlFrame op = Open("QuadView HDx");
		OperationControlFrame.SecurityDisplayControlPanel sd = op.pSDPanel;

		// The command spells COMPOSITE as COMP, so an input named with COMPOSITE goes out with
		// COMP in its place.
		String src = (String) sd.SDEditBuffer[0].getItemAt(1); // the first input of the video map
		// Edit, choose and OK run as one event thread task.
		OnEdt(() -> { sd.SDEditBtn.doClick(); sd.SDEditBuffer[0].setSelectedItem(src); sd.SDOKBtn.doClick(); });
		Expect("clistcl 1", "clistadd 1 1 "+src.replaceFirst("COMPOSITE", "COMP"));
		WaitFor(() -> sd.SDViewBuffer[0].getText().equals("1. "+src), 5000);

		OnEdt(() -> sd.AssignedListSelector.setSelectedIndex(1));
		// Selector index 1 assigns cycle list 1 to window 1.
		Expect("winclist 1 1");
		WaitFor(sd.SDPlayBtn::isEnabled, 5000);

		// Play, Pause and Freeze each toggle their labels (Stop, Resume, Live); a second Play
		// click sends the stop.
		Click(sd.SDPlayBtn);
		Expect("cliststrt 1");
		WaitFor(() -> sd.SDPlayBtn.getText().equals("Stop"), 5000);
		Click(sd.SDPauseBtn);
		Expect("clistpse 1");
		WaitFor(() -> sd.SDPauseBtn.getText().equals("Resume"), 5000);
		Click(sd.SDFreezeBtn);
		Expect("clistfrz 1");
		WaitFor(() -> sd.SDFreezeBtn.getText().equals("Live"), 5000);
		Click(sd.SDPlayBtn);
		Expect("clistsp 1");
		WaitFor(() -> sd.SDPlayBtn.getText().equals("Start"), 5000);

		OnEdt(() -> sd.DwellTimeBox.setText("7"));
		// Typing the dwell time sends it.
		Expect("cldt 7");
	}

	@Test
	@Order(8)
	void FadeAndSolidColourOfTheMediaWall2900() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 2900");

		// Fade up starts disabled; fading down swaps which button is enabled.
		assertFalse(op.btnFadeUp.isEnabled());
		Click(op.btnFadeDown);
		Expect("opfade 0");
		assertTrue(op.btnFadeUp.isEnabled());
		assertFalse(op.btnFadeDown.isEnabled());

		Click(op.pSolidColorPanel.Bgbt_Red);
		Expect("bgsrc COLOR", "bgcolor Red");
		// The 2900 selects the colour source before setting the colour.
		assertTrue(Sent().indexOf("bgsrc COLOR") < Sent().indexOf("bgcolor Red"));
		assertEquals("Red", op.BgSrcTypeLabel.getText());
	}

	@Test
	@Order(9)
	void BackgroundImageLayersOfTheMediaWall4200() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 4200");
		ImageListHandler bg = op.BgImgListHandler;

		Click(bg.RAMSelRBtn);
		Expect("bglist RAM");
		// Loading into layer 3 clears that layer first; the layer selector's buffers count from 0,
		// so index 2 is layer 3.
		OnEdt(() -> { bg.LayerSelBox.setSelectedItem("3"); bg.ImageList.setSelectedValue("bgmap.jpg", false); });
		Click(bg.LoadBtn);
		Expect("bgclr 3", "bgload RAM bgmap.jpg 0 0 3");
		assertTrue(Sent().indexOf("bgclr 3") < Sent().indexOf("bgload RAM bgmap.jpg 0 0 3"));
		assertEquals("bgmap.jpg", op.pBgImgLayerSelector.LblBuffer[2].getText());
		assertTrue(op.pBgImgLayerSelector.BtnBuffer[2].isSelected());

		Click(op.pBgImgLayerSelector.BtnBuffer[0]);
		// Button index 0 picks background layer 1.
		Expect("bgsrc 1");
	}

	@Test
	@Order(10)
	void ClockDateTimeServersAndTimeZoneOfTheMediaWall4200() throws Exception
	{
		OperationControlFrame op = Open("MediaWall 4200");

		Click(op.ClockChkBox);
		Click(op.DateChkBox);
		OnEdt(() -> op.DateFormatBox.setSelectedItem("US YEAR2DIGIT"));
		// On this model the clock and date use their own enable commands with a size, not fgen.
		Expect("clockenable Small", "dateenable Small", "dateformat US YEAR2DIGIT");

		// a server address with a part missing is refused with a message, nothing is sent (Edit, type, Edit)
		SwingUtilities.invokeLater(() -> { op.NTSEditBtn.doClick(); op.NTSList.getEditor().setItem("127.0.0"); op.NTSEditBtn.doClick(); });
		AnswerDialog("Parsing error", "OK", 5000);
		OnEdt(() -> { op.NTSEditBtn.doClick(); op.NTSList.getEditor().setItem("127.0.0.5"); op.NTSEditBtn.doClick(); });
		// One address fills the first of three server slots; the others go as 0.0.0.0.
		Expect("ntsip 127.0.0.5 0.0.0.0 0.0.0.0");
		// Only one ntsip, so the refused address sent nothing.
		assertEquals(1, Sent().stream().filter(c -> c.startsWith("ntsip")).count());

		// Changing the time zone warns of a restart; UTC +2 goes out as settz 2.
		SwingUtilities.invokeLater(() -> op.TZBox.setSelectedItem("UTC +2"));
		AnswerDialog("Restart Warning", "OK", 5000);
		Click(op.EnableNTSCheckBox);
		// 1.5 hours is sent as 90 minutes.
		OnEdt(() -> op.SyncPeriodSpinner.setValue("1.5 hrs"));
		Expect("settz 2", "csync NetworkTimeServer", "csyncper 90");

		Click(FindButton(op, "Date")); // the clock/date position choice shown in the frame
		JSpinner x = Find(op.ClockPosPanel, JSpinner.class, OperationControlFrame.CLOCK_POSPANEL_NAME);
		OnEdt(() -> x.setValue(100));
		// The date position sends x 100 and the unchanged y 40.
		Expect("dateposition 100 40");
	}
}
