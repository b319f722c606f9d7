/*
 * A stand-in for the Remote Desktop Agent (rda.exe), a program that runs on the source PCs and is not in this project.
 *
 * It answers what com.renberen.cmdproc.RemoteDesktopHandler posts to /goform/RDAGoForm/RDAGoForm:
 * SREQ1=<command> in plain text, or SCRYPT=<Base64> encrypted the way com.renberen.cmdproc.EncryptionEngine does
 * (PBKDF2WithHmacSHA256 of the password, salt "RDA_PBE", 10000 iterations, AES-128; AES/CBC/PKCS5Padding, the IV before
 * the ciphertext). With a password, encryption is on (RDA_PBE=ON) and only RDAGetInfo is taken in plain text.
 * A message that does not decrypt to a known command, a plain event while encryption is on, or an encrypted one while
 * it is off, answers a text starting with "Error" (SystemSetupFrame's password check looks for it).
 * RDAGetInfo answers the RDA_* properties; the mouse and key events are printed, one line each, and kept in a list.
 * The reply is "<html>\n;<answer>;\n</html>" (StandInHttp; the client takes all after the first ';'), and the socket is closed.
 *
 *   java -cp target/classes stubs.AgentStandIn [--host 127.0.0.1] [--port 9092] [--password <pw>]
 *
 * In-process use (tests): new AgentStandIn(host, port, password or null), Start(), Stop(), GetPort() (port 0 = a free
 * port), GetReceived() / ClearReceived() (the events), GetInfo() (the RDA_* properties, may be changed).
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AgentStandIn implements Runnable {
	static final String RDA_GOFORM_PATH = "/goform/RDAGoForm/RDAGoForm";
	static final List<String> EVENT_CMDS = Arrays.asList("RDAMouseDown", "RDAMouseUp", "RDAMouseMove", "RDAMouseWheelMove",
			"RDAKeyDown", "RDAKeyUp");

	private String Host;
	private int Port;
	private SecretKeySpec pKey;
	private ServerSocket pServer;
	private Properties pInfo = new Properties();
	private List<String> pReceived = new ArrayList<String>();

	public AgentStandIn(String host, int port, String password) throws Exception {
		Host = host;
		Port = port;
		if (!InetAddress.getByName(host).isLoopbackAddress()) throw new IllegalArgumentException("Not a loopback address: " + host);
		if (password != null && password.length() > 0) {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), "RDA_PBE".getBytes(StandardCharsets.UTF_8),
					10000, 128)).getEncoded();
			pKey = new SecretKeySpec(key, "AES");
		}
		// "External" lets CursorPad offer Ctrl-Alt-Del; RDA_HOST_OS=WINDOWS needs the KVM for Windows option of the device
		pInfo.setProperty("RDA_VERSION", "Remote Desktop Agent stand-in 1.0 (External)");
		pInfo.setProperty("RDA_CONNECTION_ACCEPTED", "YES");
		pInfo.setProperty("RDA_COMPUTER_NAME", "RDA-STANDIN");
		pInfo.setProperty("RDA_PBE", pKey != null ? "ON" : "OFF");
		pInfo.setProperty("RDA_HOST_OS", "WINDOWS");
		pInfo.setProperty("RDA_DESKTOP_MONITORS", "2");
		pInfo.setProperty("RDA_DESKTOP_RESOLUTION", "3840 1080");
		pInfo.setProperty("RDA_PRIMARY_RESOLUTION", "1920 1080");
		pInfo.setProperty("RDA_HOST_MAC_ADDRESS", "02-00-00-00-00-01");
		pInfo.setProperty("NUMLOCK_STATE", "OFF");
		pInfo.setProperty("CAPS_LOCK_STATE", "OFF");
		pInfo.setProperty("SCROLL_LOCK_STATE", "OFF");
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port = 9092;
		String password = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--host")) host = args[i + 1];
			else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--password")) password = args[i + 1];
		}
		AgentStandIn standin = new AgentStandIn(host, port, password);
		standin.Open();
		System.out.println("Remote Desktop Agent stand-in on http://" + host + ":" + standin.GetPort() + RDA_GOFORM_PATH
				+ ", RDA_PBE=" + standin.pInfo.getProperty("RDA_PBE"));
		standin.run();
	}

	private void Open() throws IOException {
		pServer = new ServerSocket();
		pServer.setReuseAddress(true);
		pServer.bind(new InetSocketAddress(InetAddress.getByName(Host), Port), 50);
		Port = pServer.getLocalPort();
	}

	/** Serves in a thread of its own */
	public void Start() throws IOException {
		Open();
		Thread t = new Thread(this, "AgentStandIn");
		t.setDaemon(true);
		t.start();
	}

	public void Stop() throws IOException {
		pServer.close();
	}

	public int GetPort() {
		return Port;
	}

	/** The mouse and key events taken so far, in order, as the command texts (e.g. "RDAMouseMove 32767 32767") */
	public List<String> GetReceived() {
		synchronized (pReceived) {
			return new ArrayList<String>(pReceived);
		}
	}

	public void ClearReceived() {
		synchronized (pReceived) {
			pReceived.clear();
		}
	}

	/** The properties RDAGetInfo answers; a test may change them */
	public Properties GetInfo() {
		return pInfo;
	}

	/** One request at a time: the client sends one command per connection and waits 200 ms at most */
	public void run() {
		while (!pServer.isClosed()) {
			try (Socket skt = pServer.accept()) {
				skt.setSoTimeout(1000);
				Serve(skt);
			} catch (Exception e) {
				if (!pServer.isClosed()) System.out.println("Agent stand-in: connection failed: " + e);
			}
		}
	}

	/** Reads one POST (StandInHttp) and answers its one field, SREQ1 or SCRYPT */
	private void Serve(Socket skt) throws Exception {
		StandInHttp req = StandInHttp.Read(skt.getInputStream());
		if (req == null) return;
		String answer;
		if (!req.Method.equals("POST") || !req.Path.equals(RDA_GOFORM_PATH)) {
			answer = Fail("Error: unknown request", req.RequestLine);
		} else if (req.Fields.containsKey("SCRYPT")) {
			answer = Execute(true, req.Fields.get("SCRYPT"));
		} else if (req.Fields.containsKey("SREQ1")) {
			answer = Execute(false, req.Fields.get("SREQ1"));
		} else {
			answer = Fail("Error: no SREQ1 or SCRYPT field", req.Fields.keySet().toString());
		}
		StandInHttp.Reply(skt.getOutputStream(), "200 OK", "text/html", StandInHttp.Body(Arrays.asList(answer)).getBytes(StandardCharsets.UTF_8));
	}

	/** Executes one SREQ1 (plain) or SCRYPT (encrypted) command; returns the answer text */
	synchronized String Execute(boolean fEncrypted, String cmd) {
		if (fEncrypted) {
			if (pKey == null) return Fail("Error: encryption is off (RDA_PBE=OFF)", cmd);
			cmd = Decrypt(cmd);
			if (cmd == null) return Fail("Error: invalid password", "SCRYPT message that does not decrypt");
		}
		String[] arg = cmd.trim().split("\\s+");
		if (arg[0].equals("RDAGetInfo")) {
			StringBuilder sb = new StringBuilder();
			for (String key : new TreeSet<String>(pInfo.stringPropertyNames()))
				sb.append(key).append('=').append(pInfo.getProperty(key)).append('\n');
			return sb.toString();
		}
		if (!EVENT_CMDS.contains(arg[0]))
			return fEncrypted ? Fail("Error: invalid password", "SCRYPT message that does not decrypt to a command") : Fail("Error: unknown command", cmd);
		if (pKey != null && !fEncrypted) return Fail("Error: encryption is required (RDA_PBE=ON)", cmd);
		if (arg[0].equals("RDAKeyDown") && arg.length > 1) {
			String key = arg[1].equals("144") ? "NUMLOCK_STATE" : arg[1].equals("20") ? "CAPS_LOCK_STATE" : arg[1].equals("145") ? "SCROLL_LOCK_STATE" : null;
			if (key != null) pInfo.setProperty(key, pInfo.getProperty(key).equals("ON") ? "OFF" : "ON");
		}
		System.out.println("RDA " + (fEncrypted ? "(encrypted) " : "") + cmd);
		synchronized (pReceived) {
			pReceived.add(cmd);
		}
		return "";
	}

	private String Fail(String answer, String cmd) {
		System.out.println(answer + ": " + cmd);
		return answer;
	}

	/** Base64(IV + AES/CBC ciphertext) -> the command text, or null when it does not decrypt (wrong password) */
	private String Decrypt(String msg) {
		try {
			byte[] buf = Base64.getDecoder().decode(msg);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, pKey, new IvParameterSpec(buf, 0, 16));
			return new String(cipher.doFinal(buf, 16, buf.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
