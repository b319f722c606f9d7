package com.renberen.cmdproc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Function;

/** Test helper: a loopback HTTP server that answers each POST of SREQn fields with one field per request. */
public class LoopbackServer implements AutoCloseable
{
	public final List<List<String>> Posts = new ArrayList<>();
	private final ServerSocket pServer;

	public LoopbackServer(Function<String, String> answer) throws Exception
	{
		pServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!pServer.isClosed()) {
				try (Socket s = pServer.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					int len = 0;
					for (String l; (l = in.readLine()) != null && !l.isEmpty(); )
						if (l.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(l.substring(15).trim());
					char[] body = new char[len];
					for (int n = 0; n < len; ) n += in.read(body, n, len - n);
					TreeMap<Integer, String> reqs = new TreeMap<>();
					for (String f : new String(body).split("&")) {
						String[] kv = f.split("=", 2);
						reqs.put(Integer.parseInt(kv[0].substring(4)), URLDecoder.decode(kv[1], "UTF-8"));
					}
					List<String> cmds = new ArrayList<>(reqs.values());
					synchronized (Posts) { Posts.add(cmds); }
					StringBuilder reply = new StringBuilder("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<html>\n");
					for (String c : cmds) reply.append(';').append(answer.apply(c));
					OutputStream out = s.getOutputStream();
					out.write(reply.append(";\n</html>\n").toString().getBytes("ISO-8859-1"));
				} catch (Exception e) {
				}
			}
		});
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
