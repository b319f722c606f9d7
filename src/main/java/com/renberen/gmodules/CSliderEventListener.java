/*
 * Callback that CJSlider invokes with its drag flag, name and value.
 */
package com.renberen.gmodules;

public interface CSliderEventListener {
	public void SliderValueChanged(boolean fDrag, String SliderName, int sValue);
}
