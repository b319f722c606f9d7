/*
 * Checks that TCmdProcessor turns queued command ids into command text through the id table it is
 * given, sends every command of one CmdExecute to a loopback device in a single post, and splits
 * the replies by command and by line.
 */
package com.renberen.cmdproc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class TCmdProcessorTest
{
	@Test
	void PostsCommandsAsSreqFieldsAndSplitsTheReply() throws Exception
	{
		Hashtable<Integer, String> vector = new Hashtable<>();
		vector.put(TCmdProcessor.TCMD_WIN_PROPERTIES, "winprop");
		vector.put(TCmdProcessor.TCMD_SYSTEM_PROPERTIES, "sysprop");
		try (LoopbackServer dev = new LoopbackServer(c -> c.equals("sysprop") ? "SYSTEM_MODEL_NAME=QuadView 2+2\nWALL_HORIZ_DISPLAY=1" : "WINDOW_2_ENABLE=ON")) {
			TCmdProcessor cp = new TCmdProcessor(vector);
			// The device's port is set apart from the URL, which names no port.
			cp.SetTCPPort(dev.GetPort());
			cp.SetFullPath("http://127.0.0.1/goform/MiloGoForm/MiloGoForm", -1);
			cp.AddTCommand(TCmdProcessor.TCMD_SYSTEM_PROPERTIES, null);
			cp.AddTCommand(TCmdProcessor.TCMD_WIN_PROPERTIES, "2");
			cp.AddTCommand(999, "dropped"); // unknown id: not sent
			assertTrue(cp.CmdExecute());
			assertEquals(List.of(List.of("sysprop", "winprop 2")), dev.Posts);
			// Replies are numbered from 1 in the order the commands were queued, so 1 is the
			// sysprop reply, split at each newline.
			assertArrayEquals(new String[] {"SYSTEM_MODEL_NAME=QuadView 2+2", "WALL_HORIZ_DISPLAY=1"}, cp.GetRespBufNLR(1));
			assertEquals("WINDOW_2_ENABLE=ON", cp.GetRespLine(2));
			assertEquals("WINDOW_2_ENABLE=ON", cp.DirectCmdExecute("winprop 2"));
		}
	}
}
