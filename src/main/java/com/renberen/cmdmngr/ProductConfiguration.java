/*
 * Holds one product's configuration: counts of windows and inputs, wall layout, a bit set of
 * system options and per-window and per-input tables. Callers fill the public fields and then
 * query them through small helpers. The option bits answer the Is… checks, the exposure filter
 * hides windows, and InputBindingMap turns a 1-based window number into an input and its binding
 * window. TotalWindows must be set before SetWindowExposureFilter, which checks the filter length
 * against it.
 */
package com.renberen.cmdmngr;

import java.awt.Dimension;

public final class ProductConfiguration {
	public int ProductID = 0;
	
	public int TotalWindows = 0;
	public int TotalInputs = 0;
	public int InputsPerUnit = 0;
	public int TotalPresets;
	/**
	 * Bit set read by the Is… methods below, each testing one bit: 0x1, 0x2, 0x4, 0x8, 0x10, 0x20
	 * or 0x80.
	 */
	public int SystemConfigOptions;
		
	public String ProductName = "unknown";
	public String ProductFaceName = "unknown";
	public String LogoFileName;
		
	public static final int PRODUCT_UNKNOWN = 0;
	public static final int PRODUCT_QV2P2 = 1;
	public static final int PRODUCT_SV44 = 2;
	public static final int PRODUCT_SV66 = 3;
	public static final int PRODUCT_4V = 4;
	public static final int PRODUCT_DV = 5;
	public static final int PRODUCT_MW20 = 6;
	public static final int PRODUCT_MW25 = 7;
	public static final int PRODUCT_SV88 = 8;
	public static final int PRODUCT_MW15 = 9;
	public static final int PRODUCT_QVXLS = 10;
	public static final int PRODUCT_MW45 = 11;
	public static final int PRODUCT_SV50 = 12;
	public static final int PRODUCT_SV4K = 13;
	
	public static final String DESC_QV2P2 = "QuadView 2+2";
	public static final String DESC_SV44_T1 = "OctoView";
	public static final String DESC_SV44_T2 = "SuperView 4000 4/4";
	public static final String DESC_SV66 = "SuperView 4000 6/6";
	public static final String DESC_SV88 = "SuperView 4000 8/8";
	public static final String DESC_SV50 = "SuperView 5000";
	public static final String DESC_4V = "4View XL";
	public static final String DESC_DV = "DualView 2";
	public static final String DESC_MILO = "MediaWall 2000";
	public static final String DESC_MW25 = "MediaWall 2500";
	public static final String DESC_MW15 = "MediaWall 1500";
	public static final String DESC_QVXLS = "QuadView HD";
	public static final String DESC_QVHD = "QuadView HDx";
	public static final String DESC_MW45 = "MediaWall 4500";
	public static final String DESC_MW42 = "MediaWall 4200";
	public static final String DESC_SW_ALL = "SuperWall";
	public static final String DESC_MW29 = "MediaWall 2900";
	public static final String DESC_MW19 = "MediaWall 1900";
	public static final String DESC_SV41T = "SuperView 4100";
	public static final String DESC_SVXMP = "SuperView XMP";
	public static final String DESC_SV4K = "SuperView 4K";


	// input types
	public static final int INPUT_TYPE_NONE = 0;
	public static final int INPUT_TYPE_VIDEO = 1;
	public static final int INPUT_TYPE_GRAPHIC = 2;
	public static final int INPUT_TYPE_ALL = 3;
	public static final int INPUT_TYPE_HDSDI = 4;
	public static final int INPUT_TYPE_HDSDI_DVI = 5;
	public static final int INPUT_TYPE_GRAPHIC_HDMI = 6;	
	
	// util config options
	public static final int PRIMARY_WALL = 1;
	public static final int SECONDARY_WALL = 2;
	/**
	 * Equals PRIMARY_WALL | SECONDARY_WALL (1 | 2 = 3).
	 */
	public static final int BOTH_WALLS = 3;
	
	// Input type array
	public int[] InputTypeBuf;
	/**
	 * Indexed by input number minus one; GetInputNumber counts a true entry as an input using one
	 * window and a false entry as one using two.
	 */
	public boolean[] InputBindingMap;
	
	// Wall configuration
	public java.awt.Dimension WallConfig = new java.awt.Dimension(1,1);
	public int SingleWallOutpResX = 0;
	public int SingleWallOutpResY = 0;
	
	/**
	 * Null means every window is exposed; otherwise there is one entry per window, indexed by
	 * window number minus one.
	 */
	private boolean[] WindowExposureFilter = null;
	public boolean fSuperWall = false;
	public boolean fKvMCSAgent = false;
	public boolean fVideoCardPresent = false;
	
	public boolean fSuperView4K = false;
	public boolean fIsSV4KFamily = false;
	public boolean fInDualLinkMode = false;
	public boolean fIsMW2900Family = false;
	
	public ProductConfiguration()
	{
	}
	
	public void SetWindowExposureFilter(boolean[] expfilter)
	{
		// A null array or a wrong-length array clears the filter rather than being rejected, which
		// exposes all windows. A valid array is kept by reference, so later changes by the caller
		// show through.
		if (expfilter == null || expfilter.length != TotalWindows)
			WindowExposureFilter = null;
		else WindowExposureFilter = expfilter;
	}
	
	public boolean[] GetWindowExposureFilter()
	{
		return WindowExposureFilter;
	}
	
	public boolean IsWindowExposed(int winnum)
	{
		if (WindowExposureFilter == null)
			return true;
			
			// Window numbers start at 1, so zero and negative numbers are never exposed once a
			// filter is set.
			if (winnum <= 0)
				return false;
		
		return	WindowExposureFilter[winnum-1];
	}
	
	
	// returns: first index  - input number, second index - input window (binder), windows are counted from 1, not from 0
	public int[] GetInputNumber(int winnum)
	{
	int[] retv  = new int [2]; 
	int wincnt;
	int i;
		
		wincnt = 0;
		retv[1] = retv[0] = 0;
		try {
			// Walks the inputs in order while wincnt counts window numbers used so far. A true
			// entry's single window reports {i, i}; a false entry's two windows report {i, 0} and
			// then {0, i}. Example with map {false, true}: window 1 gives {1, 0}, window 2 gives
			// {0, 1} and window 3 gives {2, 2}.
			for (i = 0; ;) {
				wincnt++; i++;
				retv[0] = i; retv[1] = 0;
				if (wincnt >= winnum) {
					if (InputBindingMap[i-1])
						retv[1] = i;
					break;
				} else if (!InputBindingMap[i-1]) {
						retv[0] = 0; retv[1] = i;
						wincnt++;
					}
					else retv[1] = i;					
				// Only the extra count from an unbound input can reach winnum here, so that second
				// window stops with {0, i}.
				if (wincnt >= winnum)
					break;
			}
		} catch (Exception e) {
			// A null map, or a winnum beyond the windows the map covers, throws on the array
			// access and ends here with {0, 0}.
			retv[0] = retv[1] = 0;
		}		
	
		return	retv;
	}
	
	// Some WCP properties
	public boolean IsCursorAvailable()
	{
		return	(SystemConfigOptions & 2) != 0;
	}
	
	public boolean IsClockAvailable()
	{
		return	(SystemConfigOptions & 1) != 0;
	}
	
	public boolean IsDualUserMode()
	{
		return	(SystemConfigOptions & 4) != 0;
	}
	
	public boolean IsKVMforLinuxAvailable()
	{
		return	(SystemConfigOptions & 0x0020) != 0;
	}
	
	public boolean IsDualLinkModeEnabled()
	{
		return	(SystemConfigOptions & 0x0080) != 0;
	}
	
	public boolean IsKVMforWindowsAvailable()
	{
		return	(SystemConfigOptions & 0x0008) != 0;
	}
	
	public boolean IsSecurityDisplayAvailable()
	{
		// A product name equal to DESC_QVHD reports the security display whatever bit 0x10 holds.
		if (ProductName.equals(DESC_QVHD)) {
			return	true;
		}
		return	(SystemConfigOptions & 0x0010) != 0;
	}
}
