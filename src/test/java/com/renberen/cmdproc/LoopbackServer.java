/*
 * Runs an HTTP server on a free loopback port in its own thread, handling one request per
 * connection. It reads the posted command fields, records them in Posts, and replies with one
 * answer per command taken from the given function. Closing the socket makes accept fail and ends
 * the loop.
 */
package com.renberen.cmdproc;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubs.StandInHttp;

/** Test helper: a loopback HTTP server that answers each POST of SREQn fields with one field per request. */
public class LoopbackServer implements AutoCloseable
{
	public final List<List<String>> Posts = new ArrayList<>();
	private final ServerSocket pServer;

	public LoopbackServer(Function<String, String> answer) throws Exception
	{
		// Port 0 lets the system choose a free port, and GetPort reports it.
		pServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!pServer.isClosed()) {
				try (Socket s = pServer.accept()) {
					List<String> cmds = StandInHttp.Read(s.getInputStream()).Commands;
					// The server thread adds under the list's own lock, so a test reading Posts
					// can lock the same object.
					synchronized (Posts) { Posts.add(cmds); }
					List<String> answers = new ArrayList<>();
					for (String c : cmds) answers.add(answer.apply(c));
					StandInHttp.Reply(s.getOutputStream(), "200 OK", "text/html", StandInHttp.Body(answers).getBytes(StandardCharsets.ISO_8859_1));
				} catch (Exception e) {
				}
			}
		});
		// As a daemon thread it does not keep the JVM running after the tests end.
		t.setDaemon(true);
		t.start();
	}

	public int GetPort()
	{
		return pServer.getLocalPort();
	}

	public void close() throws Exception
	{
		pServer.close();
	}
}
