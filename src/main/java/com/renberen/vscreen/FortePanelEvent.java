/*
 * Callback methods for a virtual window panel: a change of current window, a change of window or
 * group bounds, and mouse status. Each call carries the panel as its first argument, so one
 * listener can tell several panels apart.
 */
package com.renberen.vscreen;

import java.awt.event.MouseEvent;

public interface FortePanelEvent
{
	public void				CurrentWindowChanged(ForteVirtualWindowPanel pPanel, int winnum);

	public void				WindowConstraintsChanged(ForteVirtualWindowPanel pPanel, int winnum, int x, int y, int width, int height, boolean fFlushed);

	public void				WindowGroupConstraintsChanged(ForteVirtualWindowPanel pPanel, int grpnum, int x, int y, int width, int height, boolean fFlushed);

	public void				PanelMouseStatus(ForteVirtualWindowPanel pPanel, int winnum, MouseEvent pMsEv);

}
