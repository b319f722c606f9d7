/*
 * Starts the program in demo mode for each model, with no device, and checks the product id,
 * window moves answered by the demo processor, and that preset buttons and timing lists are
 * filled. The program is stopped after each run so the next model starts fresh.
 */
package wallview;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.VScreenContainer;

class DemoModeTest
{
	@AfterEach
	void tearDown() throws Exception
	{
		WallFixture.Stop();
	}

	@ParameterizedTest
	@CsvSource({"MediaWall 2000, 6", "QuadView HD, 10"})
	void DemoRunsTheMediaWallPanelWithoutADevice(String model, int product) throws Exception
	{
		// The model comes after demo:, and resources come from the jar built under target.
		ForteMediaWall.main(new String[] {"demo:"+model, "file:target/wvres.jar"});
		WallFixture.Idle();
		AdvancedMediaWall amw = ForteMediaWall.pMediaWall;
		assertEquals(product, amw.ProdConfig.ProductID);
		// moving and zooming window 2 is answered by the demo processor's own tracking
		WallFixture.OnEdt(() -> amw.WallCmdDispatcher.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 2, TCmdProcessor.TCMD_WIN_WDR, new int[] {100, 50, 320, 240}));
		WallFixture.OnEdt(() -> amw.WallCmdDispatcher.ParameterChanged(AdvancedMediaWall.WINPROP_COMPID, 2, TCmdProcessor.TCMD_WIN_WSR, new int[] {10, 20, 300, 200}));
		amw.pCmdManager.ReadWindowProperties(2);
		assertEquals(100, amw.pCmdManager.GetWindowProperty(2, "WINPROP_DESTINATION_X"));
		assertEquals(240, amw.pCmdManager.GetWindowProperty(2, "WINPROP_DESTINATION_HEIGHT"));
		assertEquals(300, amw.pCmdManager.GetWindowProperty(2, "WINPROP_SOURCE_WIDTH"));
		// the preset buttons and the timing lists show
		assertFalse(WallFixture.FindAll(amw.vsc_frame, AbstractButton.class).stream()
			.filter(b -> VScreenContainer.VS_PRESETBTN_ACTSTR.equals(b.getActionCommand())).findAny().isEmpty());
		// A timing list is recognised by a first item containing VGA.
		assertTrue(WallFixture.FindAll(amw.setup_frame, JComboBox.class).stream()
			.anyMatch(c -> c.getItemCount() > 0 && String.valueOf(c.getItemAt(0)).contains("VGA")));
	}
}
