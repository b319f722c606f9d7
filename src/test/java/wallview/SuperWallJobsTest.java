package wallview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renberen.cmdproc.TCmdProcessor;

import stubs.DeviceStandIn;

/** SuperWall: the in-process SuperWall over two region stand-ins, and the configuration utility */
class SuperWallJobsTest
{
	/**
	 * Region1 backs MW_1 and Region2 backs MW_2; both tests match received command strings against
	 * these.
	 */
	DeviceStandIn Region1, Region2;

	@BeforeEach
	void StartRegions() throws Exception
	{
		Region1 = WallFixture.StartDevice("MediaWall 4200", "127.0.0.2", 80, 0);
		Region2 = WallFixture.StartDevice("MediaWall 4200", "127.0.0.3", 80, 0);
	}

	@AfterEach
	void tearDown() throws Exception
	{
		WallFixture.Stop();
	}

	/**
	 * Two regions of 2 x 2 displays stand side by side, giving the 2 x 4 wall declared by
	 * SUPER_WALL_VERT and SUPER_WALL_HORIZ.
	 */
	@Test
	void SuperWallSendsEachRegionItsPartOfAVirtualWindow(@TempDir Path dir) throws Exception
	{
		Path cfg = dir.resolve("superwall.config");
		Files.writeString(cfg, "SUPER_WALL_LAYOUT=12\nSUPER_WALL_VERT=2\nSUPER_WALL_HORIZ=4\nWALL_COUNT=2\n"
			+"WIN_COUNT=3\nVWIN_1=1 1 G\nVWIN_2=1 2 R\nVWIN_3=2 2 R\n"
			+"MW_1_IP_ADDR=127.0.0.2\nMW_1_MODEL_NAME=MediaWall 4200\nMW_1_VERT=2\nMW_1_HORIZ=2\nMW_1_X=1\nMW_1_Y=1\n"
			+"MW_2_IP_ADDR=127.0.0.3\nMW_2_MODEL_NAME=MediaWall 4200\nMW_2_VERT=2\nMW_2_HORIZ=2\nMW_2_X=1\nMW_2_Y=2\n");
		// integrated SuperWall: the address of args[0] is never contacted
		ForteMediaWall.main(new String[] {"127.0.0.20:80", "file:target/wvres.jar", cfg.toString()});
		// Waits until pending work settles before the wall object is read.
		WallFixture.Idle();
		AdvancedMediaWall amw = ForteMediaWall.pMediaWall;
		assertTrue(amw.ProdConfig.fSuperWall);
		assertEquals("SuperWall", amw.ProdConfig.ProductName);
		assertEquals(3, amw.ProdConfig.TotalWindows);
		// global window 1 moved across the border of the regions (x 3840 on the 2 x 4 wall of 1920 x 1080 displays)
		WallFixture.OnEdt(() -> amw.WallCmdDispatcher.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 1, TCmdProcessor.TCMD_WIN_WDR, new int[] {3500, 100, 1000, 600}));
		assertTrue(Region1.GetReceived().contains("windestrect 1 3500 100 1000 600"));
		assertTrue(Region2.GetReceived().contains("windestrect 1 -340 100 1000 600"));
		// the wall's own report: this host's subnet mask, and clock and date both shown in region 2
		if (NetworkInterface.getByInetAddress(InetAddress.getLocalHost()) != null)
			assertNotEquals("0.0.0.0", amw.pCmdManager.GetSystemPropertyStr("SYSTEM_SUBNET_MASK"));
		// The x values are global: 4000 - 3840 gives CLOCKPOS 160 and 4100 - 3840 gives
		// DATEPOSITION 260 in region 2, while DATE_POS_X keeps the global 4100.
		for (Object[] c : new Object[][] {{453, new int[] {4000, 0}}, {452, "Small"}, {479, new int[] {4100, 0}}, {478, "Small"}})
			WallFixture.OnEdt(() -> amw.WallCmdDispatcher.ParameterChanged(AdvancedMediaWall.GEN_COMPID, -1, (Integer) c[0], c[1]));
		assertTrue(Region2.GetReceived().containsAll(List.of("CLOCKPOS 160 0", "DATEPOSITION 260 0", "dateenable Small")));
		assertEquals("Small", amw.pCmdManager.GetSystemPropertyStr("CONFIG_DATE_ENABLE"));
		assertEquals("4100", amw.pCmdManager.GetSystemPropertyStr("DATE_POS_X"));
		// a cursor just past the wall's edge is in no region: the rest of its batch still runs
		TCmdProcessor proc = amw.pCmdManager.GetCmdProcessor();
		// Four columns of 1920 give 7680, the first x beyond the wall's last pixel 7679.
		proc.AddTCommand(451, "1 7680 0");
		// Queued in the same batch after the cursor command, so its arrival at region 1 shows the
		// batch went on.
		proc.AddTCommand(801, "2 100 100 1000 600");
		proc.CmdExecute();
		assertTrue(Region1.GetReceived().contains("windestrect 2 100 100 1000 600"));
		// window map, and the region selector of Setup's System tab showing region 2
		WallFixture.OnEdt(() -> WallFixture.FindButton(amw.vsc_frame, AdvancedMediaWall.NAV_WINSTATE_ACTSTR).doClick());
		assertTrue(amw.SWMapperFrame.isShowing());
		assertEquals(2, amw.setup_frame.SWRegionSelector.getItemCount());
		// Index 1 selects the second region; the selection makes region 2 receive a sysprop
		// request and fills the address field from it.
		WallFixture.OnEdt(() -> amw.setup_frame.SWRegionSelector.setSelectedIndex(1));
		assertTrue(Region2.GetReceived().contains("sysprop"));
		assertEquals("127.0.0.3", amw.setup_frame.IPAddressField.getText());
	}

	@Test
	void UtilityWritesAndSynchronisesA1x2SuperWallAndShowsAnAddressWithoutRegion() throws Exception
	{
		// the utility writes superwall.config into the working directory: keep a present one aside
		Path cfg = Path.of(SuperWallConfigManager.CFG_FILENAME), saved = null;
		// The saved copy is restored in the finally block even when an assertion fails.
		if (Files.exists(cfg))
			saved = Files.move(cfg, Files.createTempFile("superwall", ".config"), StandardCopyOption.REPLACE_EXISTING);
		try
		{
			ForteMediaWall.main(new String[] {"superwall-config", "file:target/wvres.jar"});
			// The button's first action listener is the manager itself, which gives access to its
			// panels and fields.
			SuperWallConfigManager mgr = (SuperWallConfigManager) WallFixture.FindButton(Showing(" SuperWall Configuration Utility"),
				"SuperWall Configuration").getActionListeners()[0];
			// Posted with invokeLater so the test thread stays free to answer the dialog the click
			// opens.
			SwingUtilities.invokeLater(mgr.ConfigBtn::doClick);
			WallFixture.AnswerDialog("step 1 of 3", "Next", 10000);
			WallFixture.WaitFor(() -> mgr.ContPanelBuf != null && mgr.ContPanelBuf[0][1] != null, 10000);
			SuperWallConfigManager.SWConfigContPanel rg1 = mgr.ContPanelBuf[0][0], rg2 = mgr.ContPanelBuf[0][1];
			SwingUtilities.invokeLater(() -> { rg1.IPAddrBox.setText("127.0.0.4"); rg1.IPAddrBox.postActionEvent(); });
			JOptionPane err = WallFixture.Find(WallFixture.AnswerDialog("Add media wall processor", "OK", 10000), JOptionPane.class, null);
			assertEquals("Unable to connect to a media wall processor at: 127.0.0.4", err.getMessage());
			WallFixture.OnEdt(() -> {
				for (SuperWallConfigManager.SWConfigContPanel p : new SuperWallConfigManager.SWConfigContPanel[] {rg1, rg2})
				{
					p.IPAddrBox.setText(p == rg1 ? "127.0.0.2" : "127.0.0.3");
					p.IPAddrBox.postActionEvent();
					p.ConfigBox.setSelectedItem("1 x 2");
				}
			});
			// Two 1 x 2 regions placed side by side give a combined 1 x 4 wall.
			assertEquals("1 x 4", mgr.SWConfigLabel.getText());
			WallFixture.AnswerDialog("step 2 of 3", "Next", 10000);
			// window 1 bound as one global window over both regions
			JToggleButton bind = WallFixture.Find(Showing("step 3 of 3"), JToggleButton.class, "0 0");
			WallFixture.OnEdt(bind::doClick);
			WallFixture.AnswerDialog("step 3 of 3", "OK", 10000);
			WallFixture.AnswerDialog("Super Wall Configuration", "OK", 10000);
			WallFixture.AnswerDialog("Configuration validation", "OK", 30000);
			// Reads back the file the utility wrote, as plain Java properties.
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(cfg.toFile())) { p.load(in); }
			assertEquals("12", p.getProperty("SUPER_WALL_LAYOUT"));
			assertEquals("4", p.getProperty("SUPER_WALL_HORIZ"));
			assertEquals("127.0.0.3", p.getProperty("MW_2_IP_ADDR"));
			assertEquals("1 1 G", p.getProperty("VWIN_1"));
			assertEquals("2 2 R", p.getProperty("VWIN_3"));
			// Both regions must have received the same three setup commands during validation.
			for (DeviceStandIn rg : new DeviceStandIn[] {Region1, Region2})
				assertTrue(rg.GetReceived().containsAll(List.of("pritop 1 2 3 4 5 6 7 8 9 10 11 12", "SETWALLCONFIG 1 2", "sysrst")));
		}
		finally
		{
			Files.deleteIfExists(cfg);
			if (saved != null)
				Files.move(saved, cfg);
		}
	}

/** A showing frame or dialog whose title contains titlePart */
	static Window Showing(String titlePart) throws Exception
	{
		// A one-element array lets the lambda store its result, since a lambda cannot assign a
		// local variable.
		Window[] f = new Window[1];
		WallFixture.WaitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && String.valueOf(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : "").contains(titlePart))
					f[0] = w;
			return f[0] != null;
		}, 10000);
		return f[0];
	}
}
