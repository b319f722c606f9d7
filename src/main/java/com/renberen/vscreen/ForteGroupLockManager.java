/*
 * Lets a caller ask whether a given window group is locked in place.
 */
package com.renberen.vscreen;

public interface ForteGroupLockManager
{
	public boolean				isGroupLockedInPlace(int grpnum);
}
