/*
 * A stand-in for the DGy recorder, a device that can't be had.
 *
 * It answers, over HTTP on a loopback address, the commands that
 * com.renberen.cmdmngr.DGyFSGCommandManager sends (the clip and folder commands) and the status
 * poll of com.renberen.cmdproc.ChannelCommander (mstat, intm), in the reply forms those classes parse.
 * The recorder's disks are folders under a folder of its own: /fixed, /remov and, once a network
 * drive is "mounted" (nothing is contacted), /mnt/mp1. Every plain file in them is a clip.
 *
 * Wire format: POST of SREQ1..n form fields; the reply is one ';' separated field per SREQ,
 * "<html>\n;r1;...;rN;\n</html>", and the socket is closed.
 *
 *   java -cp target/classes stubs.RecorderStandIn [--host 127.0.0.1] [--http 80] [--root <folder>]
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class RecorderStandIn implements Runnable {
	/** Clip length is made up from the file size at this rate, bytes per second */
	private static final long BYTES_PER_SECOND = 1000000;
	private static final String NET_DISK = "/mnt/mp1";

	private ServerSocket pServer;
	private Path pRoot;
	private Path pCurrentDir;
	private Set<Path> ProtectedClips = new HashSet<Path>();
	private String NetShare;
	private String[] McastAddress = {"239.1.1.1", "239.1.1.2"};
	private String[] McastPort = {"5000", "5002"};

	public RecorderStandIn(String host, int port, File root) throws IOException {
		pRoot = root.toPath().toAbsolutePath().normalize();
		Files.createDirectories(pRoot.resolve("fixed"));
		Files.createDirectories(pRoot.resolve("remov"));
		pCurrentDir = pRoot.resolve("fixed");
		pServer = new ServerSocket(port, 50, InetAddress.getByName(host));
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port = 80;
		File root = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--host")) host = args[i + 1];
			else if (args[i].equals("--http")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--root")) root = new File(args[i + 1]);
		}
		if (root == null) root = Files.createTempDirectory("recorder").toFile();
		RecorderStandIn standin = new RecorderStandIn(host, port, root);
		System.out.println("Recorder stand-in on http://" + host + ":" + standin.GetPort() + "/ over " + standin.pRoot);
		standin.run();
	}

	public int GetPort() {
		return pServer.getLocalPort();
	}

	/** Serves in a thread of its own */
	public void Start() {
		new Thread(this, "RecorderStandIn").start();
	}

	public void Stop() throws IOException {
		pServer.close();
	}

	public void run() {
		while (!pServer.isClosed()) {
			try {
				final Socket skt = pServer.accept();
				new Thread(new Runnable() {
					public void run() {
						Serve(skt);
					}
				}).start();
			} catch (IOException e) {
			}
		}
	}

	/** Reads one POST, answers its SREQ fields in numeric order and closes the socket */
	private void Serve(Socket skt) {
		try {
			List<String> answers = new ArrayList<String>();
			for (String cmd : StandInHttp.Read(skt.getInputStream()).Commands) {
				System.out.println(skt.getLocalAddress().getHostAddress() + ": " + cmd);
				answers.add(Execute(cmd.trim()));
			}
			StandInHttp.Reply(skt.getOutputStream(), "200 OK", "text/html", StandInHttp.Body(answers).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println("Bad request: " + e);
		}
		try {
			skt.close();
		} catch (IOException e) {
		}
	}

	/** Executes one command; returns its answer field: "" when a set command succeeds, otherwise the error text */
	synchronized String Execute(String cmd) throws IOException {
		String[] arg = cmd.split("\\s+");
		String name = arg[0].toLowerCase();
		if (name.length() == 0) return "";
		if (name.equals("mstat")) return "STOP";
		if (name.equals("intm")) return "INPUT 1\n1920x1080 60Hz";
		if (name.equals("volinfo")) return VolumeInfo(arg.length > 1 ? arg[1] : "");
		if (name.equals("lsclips")) return ListClips(arg);
		if (name.equals("mount")) {
			if (arg.length < 2) return "No network drive address given";
			NetShare = arg[1];
			Files.createDirectories(ToLocal(NET_DISK));
			return "";
		}
		if (name.equals("umount")) {
			if (NetShare == null) return "Network drive is not mounted";
			NetShare = null;
			return "";
		}
		if (name.startsWith("mcast")) return Multicast(name, arg.length > 1 ? arg[1] : null);
		if (arg.length < 2) return "Missing argument: " + cmd;
		Path p = ToLocal(arg[1]);
		if (p == null) return "No such file or folder: " + arg[1];
		if (name.equals("cd")) {
			if (!Files.isDirectory(p)) return "No such folder: " + arg[1];
			pCurrentDir = p;
			return "";
		}
		if (name.equals("mkdir")) {
			if (Files.exists(p)) return "Folder already exists";
			if (!Files.isDirectory(p.getParent())) return "No such folder: " + p.getParent().getFileName();
			Files.createDirectory(p);
			return "";
		}
		if (name.equals("rmdir")) {
			if (!Files.isDirectory(p)) return "No such folder: " + arg[1];
			try (Stream<Path> s = Files.list(p)) {
				if (s.findAny().isPresent()) return "Folder is not empty";
			}
			Files.delete(p);
			return "";
		}
		if (!Files.isRegularFile(p)) return "No such clip: " + arg[1];
		if (name.equals("rmclip")) {
			if (ProtectedClips.contains(p)) return "Clip is protected";
			Files.delete(p);
			return "";
		}
		if (name.equals("protect")) {
			ProtectedClips.add(p);
			return "";
		}
		if (name.equals("unprotect")) {
			ProtectedClips.remove(p);
			return "";
		}
		if (name.equals("mvclip") || name.equals("cpclip")) {
			Path to = arg.length > 2 ? ToLocal(arg[2]) : null;
			if (to == null || Files.exists(to) || !Files.isDirectory(to.getParent())) return "Invalid target: " + (arg.length > 2 ? arg[2] : "");
			if (name.equals("cpclip")) {
				Files.copy(p, to);
			} else {
				Files.move(p, to);
				if (ProtectedClips.remove(p)) ProtectedClips.add(to);
			}
			return "";
		}
		return "Unknown command: " + arg[0];
	}

	/** Maps a recorder path (absolute, or relative to the current folder) to a path under the root folder */
	private Path ToLocal(String rpath) {
		Path p = rpath.startsWith("/") ? pRoot.resolve(rpath.substring(1)) : pCurrentDir.resolve(rpath);
		p = p.normalize();
		return p.startsWith(pRoot) ? p : null;
	}

	/** The recorder path of a path under the root folder */
	private String ToRemote(Path p) {
		return "/" + pRoot.relativize(p).toString().replace(File.separatorChar, '/');
	}

	/** volinfo -f (fixed), no argument (removable), -n (network): 3 lines, 16 words, word 4 the source */
	private String VolumeInfo(String opt) {
		String disk = "/remov", source = "usb0";
		if (opt.equals("-f")) {
			disk = "/fixed";
			source = "disk0";
		} else if (opt.equals("-n")) {
			if (NetShare == null) return "Volume " + NET_DISK + " not mounted";
			disk = NET_DISK;
			source = NetShare;
		}
		File f = ToLocal(disk).toFile();
		long total = f.getTotalSpace() >> 20, free = f.getUsableSpace() >> 20;
		return "Volume " + disk + " on " + source + "\nTotal(MB) Free(MB) Used(MB) Use% Type Access\n"
				+ total + " " + free + " " + (total - free) + " " + (total > 0 ? (total - free) * 100 / total : 0) + "% disk rw";
	}

	/**
	 * lsclips -l [path]: a header line, then one line per clip (of the folder, or the clip itself):
	 *   name yyyy/MM/dd HH:mm:ss length fps resolution P|U quality bitrate audio(N -) channels(S)
	 * lsclips -P clippath: a header line, then the clip's files: name yyyy/MM/dd HH:mm:ss size
	 * lsclips -F -R: every folder below the current folder, one "<path>/." a line
	 */
	private String ListClips(String[] arg) throws IOException {
		String opt = arg.length > 1 ? arg[1] : "-l";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		if (opt.equals("-F")) {
			try (Stream<Path> s = Files.walk(pCurrentDir)) {
				s.filter(Files::isDirectory).filter(d -> !d.equals(pCurrentDir)).sorted()
						.forEach(d -> sb.append(ToRemote(d)).append("/.\n"));
			}
			return sb.toString();
		}
		Path p = arg.length > 2 ? ToLocal(arg[2]) : pCurrentDir;
		if (p == null || !Files.exists(p)) return "No such file or folder: " + (arg.length > 2 ? arg[2] : "");
		List<Path> clips = new ArrayList<Path>();
		if (Files.isDirectory(p)) {
			try (Stream<Path> s = Files.list(p)) {
				s.filter(Files::isRegularFile).sorted().forEach(clips::add);
			}
		} else clips.add(p);
		if (opt.equals("-P")) {
			sb.append("Name Date Time Size");
			for (Path c : clips)
				sb.append("\n").append(c.getFileName()).append(" ").append(fmt.format(new Date(c.toFile().lastModified())))
						.append(" ").append(Files.size(c));
			return sb.toString();
		}
		sb.append("Name Date Time Length Fps Resolution Protection Quality BitRate Audio Channels");
		for (Path c : clips) {
			long sec = Files.size(c) / BYTES_PER_SECOND;
			sb.append("\n").append(c.getFileName()).append(" ").append(fmt.format(new Date(c.toFile().lastModified())))
					.append(String.format(" %02d:%02d:%02d 30 1920x1080 ", sec / 3600, sec / 60 % 60, sec % 60))
					.append(ProtectedClips.contains(c) ? "P" : "U").append(" HQ 8000 N - S");
		}
		return sb.toString();
	}

	/** mcaststat; mcastinaddr, mcastoutaddr, mcastinport, mcastoutport [value]: get (no value) or set */
	private String Multicast(String name, String value) {
		if (name.equals("mcaststat")) return "STREAM idle";
		int io = name.startsWith("mcastin") ? 0 : 1;
		String[] buf = name.endsWith("addr") ? McastAddress : McastPort;
		if (!name.endsWith("addr") && !name.endsWith("port")) return "Unknown command: " + name;
		if (value == null) return buf[io];
		buf[io] = value;
		return "";
	}
}
