/*
 * Turns the inherited virtual-screen window into a small presets bar, 760 by 100 pixels, that
 * cannot be resized. Its only content is the inherited bottom panel, re-tiled with the undocked
 * images.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;

class UndockedPresetWindow extends MWVirtualScreen
{
	static final String[] BOTTOM_TILES_UNDOCKED={
		"mw_bottom_left_corner_undk",
		"mw_bottom_undk",
		"mw_bottom_right_corner_undk"
	};

	public UndockedPresetWindow(String ImgPath,
		Container mvpanel,
		ProductConfiguration PrdCfg,
		ActionListener StdVscListener,
		ActionListener MWVscListener)
		{
		super( ImgPath, mvpanel, PrdCfg, StdVscListener, MWVscListener );

		setSize(760, 100);
		// The tile width of 760 matches the window width set on the line above.
		pStdBottomPanel.SetTileImages(760, BOTTOM_TILES_UNDOCKED, null);
		pStdBottomPanel.SetResizeEnabled(false);

		Container contpane=getContentPane();
		contpane.removeAll();
		contpane.setLayout( new BorderLayout() );
		contpane.add(pStdBottomPanel, BorderLayout.CENTER); // move the bottom panel - the only single 
		BottomPanel = pStdBottomPanel; // panel for this type of panel for presets - as the content pane
		setTitle(" Presets");
		// Puts the bar 5 pixels from the left edge, with its 100-pixel height plus a 5-pixel gap
		// above the bottom of the usable screen area.
		setLocation(5,
			GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height - 105 );
		}

	/**
	 * Overridden with an empty body, so a call to it builds nothing in this window.
	 */
	@Override
	public void ConstructVirtualScreen() { /* do nothing */ }

	}
