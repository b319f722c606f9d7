/*
 * Part of the stand-ins (for the video-wall processor, the DGy recorder and the remote desktop agent, which
 * can't be had here): reads one HTTP request of the program's raw-socket client and writes the answer that
 * client reads to the end of the stream ("<html>\n;r1;...;rN;\n</html>", no keep-alive, no chunks).
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StandInHttp
{
	public String Method = "", Path = "", RequestLine;
	public Map<String, String> Fields = new HashMap<String, String>();   // every form field, decoded
	public List<String> Commands = new ArrayList<String>();              // the SREQ fields in the order of their numbers

/** Reads one request; null when the peer sent nothing */
	public static StandInHttp Read(InputStream in) throws IOException
	{
		StandInHttp req = new StandInHttp();
		req.RequestLine = ReadLine(in);
		if (req.RequestLine == null)
			return null;
		int len = 0;
		for (String line = ReadLine(in); line != null && !line.isEmpty(); line = ReadLine(in))
			if (line.toLowerCase().startsWith("content-length:"))
				len = Integer.parseInt(line.substring(15).trim());
		String[] rl = req.RequestLine.split(" ");
		req.Method = rl[0];
		req.Path = rl.length > 1 ? rl[1].replaceFirst("\\?.*", "") : "";
		TreeMap<Integer, String> sreq = new TreeMap<Integer, String>();
		for (String field : new String(in.readNBytes(len), StandardCharsets.ISO_8859_1).split("&"))
		{
			int ind = field.indexOf('=');
			if (ind <= 0)
				continue;
			String name = field.substring(0, ind), value = URLDecoder.decode(field.substring(ind+1), "UTF-8");
			req.Fields.put(name, value);
			if (name.startsWith("SREQ") && name.length() > 4)
				sreq.put(Integer.parseInt(name.substring(4)), value);
		}
		req.Commands.addAll(sreq.values());
		return req;
	}

	static String ReadLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				buf.write(c);
		if (c == -1 && buf.size() == 0)
			return null;
		return buf.toString("ISO-8859-1");
	}

/** The answer body: one field per command, "<html>\n;r1;...;rN;\n</html>\n" */
	public static String Body(List<String> answers)
	{
		StringBuilder sb = new StringBuilder("<html>\n");
		for (String ans : answers)
			sb.append(';').append(ans);
		return sb.append(";\n</html>\n").toString();
	}

	public static void Reply(OutputStream out, String status, String type, byte[] body) throws IOException
	{
		String head = "HTTP/1.0 "+status+"\r\nContent-Type: "+type+"\r\nContent-Length: "+body.length+"\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
