package com.renberen.cmdproc;

//----------------------------------------------------------------------------
// ChannelTableEventListener is handed to the channel table
// (NetworkMonitorFrame, ChannelSetupPanel). No method of it is called,
// so it has none.
//----------------------------------------------------------------------------
public interface ChannelTableEventListener
{
}
