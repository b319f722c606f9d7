/*
 * Callbacks that report a changed parameter value, answered with a string, or a change of the
 * current window.
 */
package com.renberen.cmdmngr;

public interface ParameterChangeListener {
    public String ParameterChanged(int CompID, int CurrentWindow, int ParamID, Object ParamValue);
    public void   CurrentWindowChanged(int CurrentWindow);
}
