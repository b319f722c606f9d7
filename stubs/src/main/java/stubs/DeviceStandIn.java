/*
 * Stand-in for the video-wall processor (a device that can't be had here), not the real thing.
 * Answers the HTTP command channel of the control program (POST of SREQ1..n to the goform paths),
 * serves wvres.jar, runs an FTP server for the file transfers, and prints every command it receives.
 *
 *   java stubs.DeviceStandIn [--model "QuadView 2+2"] [--host 127.0.0.1] [--http 80] [--ftp 21]
 *                            [--jar target/wvres.jar] [--password admin]
 *
 * In-process use (tests): new DeviceStandIn(model, host, httpport, ftpport, jarfile), Start(), Stop(),
 * GetReceived() / ClearReceived(), GetFtpFolder(), GetHttpPort() (http port 0 = a free port, ftp port 0 = no FTP).
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceStandIn
{
	static final String[] GOFORM_PATHS = {"/goform/MiloGoForm/MiloGoForm", "/goform/GoForm/GoForm", "/goform/MW2500GoForm/MW2500GoForm"};

	String Host;
	int HttpPort, FtpPort;
	File pJarFile, pFtpFolder;
	DeviceState pState;
	DeviceFtp pFtp;
	ServerSocket pServer;
	ExecutorService pPool;
	List<String> pReceived = new ArrayList<String>();

	public DeviceStandIn(String model, String host, int httpport, int ftpport, File jarfile) throws Exception
	{
		Host = host;
		HttpPort = httpport;
		FtpPort = ftpport;
		pJarFile = jarfile != null ? jarfile : new File("target/wvres.jar");
		pFtpFolder = Files.createTempDirectory("standin-ftp").toFile();
		pState = new DeviceState(model, host, httpport, ftpport, pFtpFolder);
	}

	public void Start() throws Exception
	{
		pServer = new ServerSocket();
		pServer.setReuseAddress(true);
		pServer.bind(new InetSocketAddress(InetAddress.getByName(Host), HttpPort), 50);
		HttpPort = pServer.getLocalPort();
		pState.pSys.put("SYSTEM_PORT_HTTP", String.valueOf(HttpPort));
		if (FtpPort > 0)
		{
			pFtp = new DeviceFtp(Host, FtpPort, pFtpFolder, "["+Host+":"+HttpPort+"]");
			pFtp.Start();
		}
		pPool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in "+Host+":"+HttpPort);
			t.setDaemon(true);
			return t;
		});
		pPool.execute(this::AcceptLoop);
	}

	public void Stop()
	{
		try
		{
			if (pServer != null)
				pServer.close();
		}
		catch (IOException e) {}
		if (pPool != null)
			pPool.shutdownNow();
		if (pFtp != null)
			pFtp.Stop();
	}

/** Every command received so far, in order (the decoded SREQ texts) */
	public List<String> GetReceived()
	{
		synchronized (pReceived)
		{
			return new ArrayList<String>(pReceived);
		}
	}

	public void ClearReceived()
	{
		synchronized (pReceived)
		{
			pReceived.clear();
		}
	}

/** The home folder of the FTP server: uploads land here, settingsexport and edexport write here */
	public File GetFtpFolder()
	{
		return pFtpFolder;
	}

	public String GetHost()
	{
		return Host;
	}

	public int GetHttpPort()
	{
		return HttpPort;
	}

	public int GetFtpPort()
	{
		return FtpPort;
	}

	public String GetModelName()
	{
		return pState.GetModelName();
	}

/** The administrator password WCPLOGIN and WCPSETPASSWORD check (default "admin") */
	public void SetPassword(String password)
	{
		pState.SetPassword(password);
	}

/** Sets a key of the "sysprop" answer, e.g. an alarm: SetSystemProperty("SYSTEM_POWER_SENSE_A", "NO") */
	public void SetSystemProperty(String key, String value)
	{
		synchronized (pState)
		{
			pState.SetSysValue(key, value);
		}
	}

	void AcceptLoop()
	{
		while (!pServer.isClosed())
		{
			try
			{
				final Socket sock = pServer.accept();
				pPool.execute(() -> Serve(sock));
			}
			catch (Exception e) {}
		}
	}

/** One HTTP exchange; the answer is sent without keep-alive or chunks and the socket is closed */
	void Serve(Socket sock)
	{
		try
		{
			sock.setSoTimeout(10000);
			StandInHttp req = StandInHttp.Read(new BufferedInputStream(sock.getInputStream()));
			if (req == null)
				return;
			String path = req.Path;
			OutputStream out = sock.getOutputStream();
			boolean fgoform = false;
			for (String p : GOFORM_PATHS)
				fgoform |= p.equalsIgnoreCase(path);
			if (req.Method.equals("POST") && fgoform)
				StandInHttp.Reply(out, "200 OK", "text/html", Answer(req.Commands).getBytes(StandardCharsets.UTF_8));
			else if (req.Method.equals("GET") && path.equals("/wvres.jar") && pJarFile.isFile())
			{
				System.out.println("["+Host+":"+HttpPort+"] GET /wvres.jar");
				StandInHttp.Reply(out, "200 OK", "application/java-archive", Files.readAllBytes(pJarFile.toPath()));
			}
			else
			{
				System.out.println("["+Host+":"+HttpPort+"] "+req.RequestLine+" -> 404");
				StandInHttp.Reply(out, "404 Not Found", "text/html", "<html>\nNot found\n</html>\n".getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (Exception e)
		{
			System.out.println("["+Host+":"+HttpPort+"] connection failed: "+e);
		}
		finally
		{
			try
			{
				sock.close();
			}
			catch (IOException e) {}
		}
	}

/** The SREQ fields in the order of their numbers, each answered by the state: "<html>\n;r1;...;rN;\n</html>\n" */
	String Answer(List<String> cmds) throws Exception
	{
		List<String> answers = new ArrayList<String>();
		for (String cmd : cmds)
		{
			synchronized (pReceived)
			{
				pReceived.add(cmd.trim());
			}
			String ans = pState.Execute(cmd);
			boolean ferror = ans.startsWith("Error") || ans.startsWith("Invalid");
			System.out.println("["+Host+":"+HttpPort+"] "+cmd.trim()+(ferror ? "  -> "+ans : ""));
			answers.add(ans);
		}
		return StandInHttp.Body(answers);
	}

	public static void main(String[] args) throws Exception
	{
		String model = "QuadView 2+2", host = "127.0.0.1", jar = "target/wvres.jar", password = "admin";
		int http = 80, ftp = 21;
		for (int i = 0; i < args.length; i++)
		{
			String val = i+1 < args.length ? args[i+1] : "";
			switch (args[i])
			{
				case "--model": model = val; i++; break;
				case "--host": host = val; i++; break;
				case "--http": http = Integer.parseInt(val); i++; break;
				case "--ftp": ftp = Integer.parseInt(val); i++; break;
				case "--jar": jar = val; i++; break;
				case "--password": password = val; i++; break;
				default:
					System.out.println("Stand-in for the video-wall processor (not the real device).\n"
						+"Options: --model \"<model name>\" --host 127.0.0.x --http <port> --ftp <port, 0 = none>"
						+" --jar <wvres.jar> --password <administrator password>");
					return;
			}
		}
		final DeviceStandIn standin = new DeviceStandIn(model, host, http, ftp, new File(jar));
		standin.SetPassword(password);
		standin.Start();
		Runtime.getRuntime().addShutdownHook(new Thread(standin::Stop));
		System.out.println("Stand-in for the video-wall processor (not the real device): "+standin.GetModelName()
			+", http://"+host+":"+standin.GetHttpPort()+(ftp > 0 ? ", ftp://"+host+":"+ftp : "")
			+", FTP folder "+standin.GetFtpFolder()+", wvres.jar "+(new File(jar).isFile() ? jar : "missing ("+jar+")"));
		Thread.sleep(Long.MAX_VALUE);
	}
}
