/*
 * Checks how MultiChannelProcessor handles channels, using a RecorderStandIn served on a loopback
 * address. One test waits for the first channel's connected attribute to read "1" and checks its
 * machine status and timing. It then stops the recorder and waits for "0". The other test checks
 * that a second channel on the same host is refused, and so is a URL with a non-numeric port.
 * Attribute column 1 holds the host and column 2 the connected flag.
 */
package com.renberen.cmdproc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.RecorderStandIn;

class MultiChannelProcessorTest {

	// ChannelCommander always talks to port 80: an address of its own keeps the test apart
	private static final String HOST = "127.0.0.52";

	@TempDir
	File root;

	@Test
	void SeesAChannelGoOffline() throws Exception {
		RecorderStandIn recorder = new RecorderStandIn(HOST, 80, root);
		recorder.Start();
		MultiChannelProcessor mcproc = new MultiChannelProcessor();
		mcproc.CreateChannel("Deck 1", "http://" + HOST + "/goform/MiloGoForm/MiloGoForm");

		// The status poll (mstat, intm every 2 s) finds it online and stopped
		WaitForConnected(mcproc, "1");
		ChannelCommander channel = mcproc.GetChannelList()[0];
		assertEquals(0, channel.GetMachineStatus());
		assertEquals(true, channel.IsInputTimingValid());

		recorder.Stop();
		WaitForConnected(mcproc, "0");
	}

	@Test
	void RefusesARepeatedAndAMalformedAddress() {
		MultiChannelProcessor mcproc = new MultiChannelProcessor();

		assertEquals(true, mcproc.CreateChannel("Deck 1", "http://127.0.0.53/goform/MiloGoForm/MiloGoForm"));
		assertEquals(false, mcproc.CreateChannel("Deck 2", "http://127.0.0.53/goform/MiloGoForm/MiloGoForm"));
		assertEquals(false, mcproc.CreateChannel("Deck 3", "http://127.0.0.53:x/goform/MiloGoForm/MiloGoForm"));
		assertEquals(1, mcproc.GetChannelList().length);
		assertEquals("127.0.0.53", mcproc.GetAllChannelsAttributes()[0][1]);
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 s in all, then asserts, so a state never reached
	 * fails showing the last value read.
	 */
	private static void WaitForConnected(MultiChannelProcessor mcproc, String state) throws InterruptedException {
		for (int i = 0; i < 100 && !mcproc.GetAllChannelsAttributes()[0][2].equals(state); i++)
			Thread.sleep(100);
		assertEquals(state, mcproc.GetAllChannelsAttributes()[0][2]);
	}
}
