/*
 * Lets a holder ask a window content view to reload the values it displays.
 */
package com.renberen.vscreen;

public interface VirtualWinContRefresh
{
	public void UpdateVirtualWindowContent();
}
