package com.renberen.cmdmngr;

public interface ParameterChangeListener {
    public String ParameterChanged(int handle, int parameter, int subparameter, Object value);
    public void   CurrentWindowChanged(int handle);
}
