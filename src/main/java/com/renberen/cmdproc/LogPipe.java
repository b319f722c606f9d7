package com.renberen.cmdproc;

/**
 * RemoteDesktopHandler checks IsLogPipeEnabled() before each line. MultiChannelProcessor only
 * checks for null.
 */
public interface LogPipe
{

    /**
     * Add log line and automatically ends it with endline character
     *
     * @param str
     */
    void AddLogLine(String str);

    /**
     * Add log text
     *
     * @param str
     */
    void AddLogText(String str);

    /**
     * Whether the pipe is enabled
     *
     * @return true if the pipe is enabled
     */
    boolean IsLogPipeEnabled();
}
