package wallview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.DeviceStandIn;

/** The FTP jobs (WCPFTPClient): image upload in Operation Controls, EDID import/export in Setup, and WCPUpgrade.
 *  The device is on 127.0.0.18 with HTTP 80 (WCPUpgrade's fixed port) and FTP 21 (WCPFTPClient's port). */
class FtpJobsTest
{
	static final String HOST = "127.0.0.18";

	@TempDir
	File Dir;

	@AfterEach
	void StopAll() throws Exception
	{
		WallFixture.Stop();
	}

	@Test
	void AddsABackgroundImageRescaledToTheWallAndAForegroundImage() throws Exception
	{
		DeviceStandIn dev = WallFixture.StartDevice("MediaWall 2000", HOST, 80, 21);
		AdvancedMediaWall amw = WallFixture.StartMediaWall(dev);
		WallFixture.OnEdt(() -> WallFixture.FindButton(amw.vsc_frame, AdvancedMediaWall.NAV_OPERC_ACTSTR).doClick());
		ImageListHandler bg = amw.oper_frame.BgImgListHandler, fg = amw.oper_frame.FgImgListHandler;
		File bgfile = Image("bg.jpg"), fgfile = Image("fg.jpg");

		// With scaling on, the 64×48 image is sent under a name with _s added and stretched to the
		// wall's 2560×2048.
		WallFixture.OnEdt(() -> bg.ImgScaleChkBox.setSelected(true));
		SwingUtilities.invokeLater(() -> bg.AddBtn.doClick());
		ChooseFile(bgfile);
		WallFixture.WaitFor(() -> Shows(bg.ImageList, "bg_s.jpg"), 20000);
		BufferedImage sent = ImageIO.read(new File(dev.GetFtpFolder(), "bg_s.jpg"));
		assertEquals(2560, sent.getWidth()); // the wall: 2x2 displays of 1280x1024
		assertEquals(2048, sent.getHeight());
		assertTrue(dev.GetReceived().contains("bgsave bg_s.jpg"));

		SwingUtilities.invokeLater(() -> fg.AddBtn.doClick());
		ChooseFile(fgfile);
		WallFixture.WaitFor(() -> Shows(fg.ImageList, "fg.jpg"), 20000);
		// The foreground image is uploaded unscaled, byte for byte, and saved under its own name.
		assertArrayEquals(Files.readAllBytes(fgfile.toPath()), Files.readAllBytes(new File(dev.GetFtpFolder(), "fg.jpg").toPath()));
		assertTrue(dev.GetReceived().contains("fgsave fg.jpg"));
	}

	@Test
	void ImportsAnEdidFileToTheListAndExportsItBack() throws Exception
	{
		DeviceStandIn dev = WallFixture.StartDevice("MediaWall 4200", HOST, 80, 21);
		AdvancedMediaWall amw = WallFixture.StartMediaWall(dev);
		WallFixture.OnEdt(() -> WallFixture.FindButton(amw.vsc_frame, AdvancedMediaWall.NAV_SYSSET_ACTSTR).doClick());
		USMAgent usma = WallFixture.Find(amw.setup_frame, USMAgent.class, null);
		WallFixture.OnEdt(() -> usma.PasswordBox.setText("admin"));
		SwingUtilities.invokeLater(() -> usma.LoginBtn.doClick());
		// EDID import needs an administrator login; it completes after the device answers.
		WallFixture.WaitFor(() -> usma.fLoggedIn, 20000);
		EDIDPanel edid = amw.setup_frame.pEDIDPanel;
		WallFixture.OnEdt(() -> {
			amw.setup_frame.SettingsTabPane.setSelectedComponent(edid);
			// List index 11 is slot 12: the import sends slot 12, and the entry then shows the
			// file name without its extension.
			edid.EDIDListBox.setSelectedIndex(11);
		});
		File in = new File(Dir, "panel.bin"), out = new File(Dir, "copy.bin");
		byte[] data = new byte[128];
		data[1] = 1;
		Files.write(in.toPath(), data);

		SwingUtilities.invokeLater(() -> edid.ImportBtn.doClick());
		ChooseFile(in);
		WallFixture.WaitFor(() -> " 12. panel".equals(edid.EDIDListBox.getItemAt(11)), 20000);
		assertTrue(dev.GetReceived().contains("edidimportwcp 12 panel.bin"));
		assertArrayEquals(data, Files.readAllBytes(new File(dev.GetFtpFolder(), "panel.bin").toPath()));

		SwingUtilities.invokeLater(() -> edid.ExportBtn.doClick());
		ChooseFile(out);
		WallFixture.AnswerDialog("EDID export", "OK", 20000);
		assertTrue(dev.GetReceived().contains("edexport 12 copy.bin"));
		// The export writes the device's copy of slot 12 to the chosen file, so it matches the
		// imported bytes.
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	@Test
	void UpgradesTheFirmwareAndRestoresTheSettings() throws Exception
	{
		DeviceStandIn dev = WallFixture.StartDevice("MediaWall 4200", HOST, 80, 21);
		JFrame upg = StartUpgrade();
		// A firmware name containing FWTIG is accepted; the next test shows one without it
		// refused.
		File fw = new File(Dir, "MW4200_FWTIG_2.0.tgz");
		Files.write(fw.toPath(), new byte[] {31, -117, 8, 0});
		ChooseFirmware(upg, fw);
		SwingUtilities.invokeLater(() -> WallFixture.FindButton(upg, " Upgrade ").doClick());
		// The upgrade asks for confirmation before it starts.
		WallFixture.AnswerDialog("Title", "Yes", 20000);
		JTextArea progress = Progress(upg);
		// the code waits 20 s for the device to restart (checkMW)
		WallFixture.WaitFor(() -> progress.getText().contains("Upgrade successful"), 90000);
		assertTrue(progress.getText().contains("Settings Exported !!"));
		assertTrue(progress.getText().contains("Settings imported !!"));
		// The device sees id, the settings export, the firmware confirmation, then id again after
		// the restart and the settings import.
		assertEquals(List.of("id", "settingsexport", "confirmufw", "id", "settingsimport"), dev.GetReceived());
		assertArrayEquals(Files.readAllBytes(fw.toPath()), Files.readAllBytes(new File(dev.GetFtpFolder(), fw.getName()).toPath()));
	}

	@Test
	void RefusesAFirmwareFileWithoutFWTIG() throws Exception
	{
		DeviceStandIn dev = WallFixture.StartDevice("MediaWall 4200", HOST, 80, 21);
		JFrame upg = StartUpgrade();
		File fw = new File(Dir, "MW4200_2.0.tgz");
		Files.write(fw.toPath(), new byte[] {31, -117, 8, 0});
		ChooseFirmware(upg, fw);
		SwingUtilities.invokeLater(() -> WallFixture.FindButton(upg, " Upgrade ").doClick());
		JDialog msg = WallFixture.AnswerDialog("Message", "OK", 20000);
		assertEquals("Please upload a valid file", WallFixture.Find(msg, JOptionPane.class, null).getMessage());
		// A refused file leaves the progress empty, uploads nothing and sends only the id from
		// connecting.
		assertEquals("", Progress(upg).getText());
		assertEquals(0, dev.GetFtpFolder().list().length);
		assertEquals(List.of("id"), dev.GetReceived());
	}

	// WCPUpgrade (default package) as its main() starts it; connected to the device, at the file step
	static JFrame StartUpgrade() throws Exception
	{
		// WCPUpgrade is in the default package and cannot be named from wallview, so it is reached
		// by reflection.
		Class.forName("WCPUpgrade").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		JFrame upg = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && "WCP Upgrade".equals(f.getTitle())) upg = (JFrame) f;
		// A final copy so the lambda can use the frame.
		JFrame frame = upg;
		WallFixture.OnEdt(() -> {
			WallFixture.Find(frame, JTextField.class, null).setText(HOST);
			WallFixture.FindButton(frame, "Connect").doClick();
			WallFixture.FindButton(frame, " Next ").doClick();
		});
		return frame;
	}

	static void ChooseFirmware(JFrame upg, File fw) throws Exception
	{
		SwingUtilities.invokeLater(() -> WallFixture.FindButton(upg, " Open ").doClick());
		ChooseFile(fw);
	}

	// the progress text under the progress bar (the first text area holds the device's id)
	static JTextArea Progress(JFrame upg)
	{
		return WallFixture.FindAll(upg, JTextArea.class).get(1);
	}

	// picks the file in the file chooser dialog that is showing
	static void ChooseFile(File file) throws Exception
	{
		// A one-element array lets the search lambda hand back the chooser it found.
		JFileChooser[] fc = new JFileChooser[1];
		WallFixture.WaitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (fc[0] = WallFixture.Find(((JDialog) w).getContentPane(), JFileChooser.class, null)) != null)
					return true;
			return false;
		}, 20000);
		// Selects the file and approves it on the event thread, as the Open button would.
		WallFixture.OnEdt(() -> { fc[0].setSelectedFiles(new File[] {file}); fc[0].approveSelection(); });
	}

	File Image(String name) throws Exception
	{
		File f = new File(Dir, name);
		// A black 64×48 JPEG, small enough to show the upscaling.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/**
	 * True when any element of the list model equals the item.
	 */
	static boolean Shows(JList list, String item)
	{
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (item.equals(list.getModel().getElementAt(i))) return true;
		return false;
	}
}
