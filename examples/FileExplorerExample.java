import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import com.renberen.cmdmngr.DGyFSGCommandManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.fexplorer.BrowserContainer;
import com.renberen.fexplorer.CFileExplorer;

/**
 * The DGy clip/file explorer: CFileExplorer in a BrowserContainer over DGyFSGCommandManager
 * on a TCmdProcessor, talking to a recorder (or stubs.RecorderStandIn).
 *
 *   java -cp "target/classes:target/dependency/*" examples/FileExplorerExample.java 127.0.0.1 [port]
 */
public class FileExplorerExample {
	public static void main(String[] args) {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;

		// The command vector: the text of each command id DGyFSGCommandManager sends
		Hashtable<Integer, String> cmdvector = new Hashtable<Integer, String>();
		cmdvector.put(TCmdProcessor.TCMD_REMOVE_CLIP, "rmclip");
		cmdvector.put(TCmdProcessor.TCMD_CHANGE_DIR, "cd");
		cmdvector.put(TCmdProcessor.TCMD_REMOVE_DIR, "rmdir");
		cmdvector.put(TCmdProcessor.TCMD_CREATE_DIR, "mkdir");
		cmdvector.put(TCmdProcessor.TCMD_MOVE_CLIP, "mvclip");
		cmdvector.put(TCmdProcessor.TCMD_COPY_CLIP, "cpclip");
		cmdvector.put(TCmdProcessor.TCMD_VOLINFO, "volinfo");
		cmdvector.put(TCmdProcessor.TCMD_LISTCLIPS, "lsclips");
		cmdvector.put(TCmdProcessor.TCMD_SET_CLIP_PROTECT, "protect");
		cmdvector.put(TCmdProcessor.TCMD_SET_CLIP_UNPROTECT, "unprotect");
		cmdvector.put(TCmdProcessor.TCMD_MOUNT_NETDRIVE, "mount");
		cmdvector.put(TCmdProcessor.TCMD_UNMOUNT_NETDRIVE, "umount");
		cmdvector.put(TCmdProcessor.TCMD_MULTICAST_STATUS, "mcaststat");
		cmdvector.put(TCmdProcessor.TCMD_MULTICAST_IN_ADDRESS, "mcastinaddr");
		cmdvector.put(TCmdProcessor.TCMD_MULTICAST_OUT_ADDRESS, "mcastoutaddr");
		cmdvector.put(TCmdProcessor.TCMD_MULTICAST_IN_PORT, "mcastinport");
		cmdvector.put(TCmdProcessor.TCMD_MULTICAST_OUT_PORT, "mcastoutport");

		TCmdProcessor cmdproc = new TCmdProcessor(cmdvector);
		cmdproc.SetFullPath("http://" + host + "/goform/MiloGoForm/MiloGoForm", port);
		DGyFSGCommandManager cmdmanager = new DGyFSGCommandManager(cmdproc);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Images come from the class path: com/renberen/fexplorer/images/
				CFileExplorer explorer = new CFileExplorer(null, cmdmanager, CFileExplorer.class, "images/", null);
				BrowserContainer browser = new BrowserContainer(CFileExplorer.class, "images/", explorer, true);
				browser.SetFileSelPanelEnabled(true);
				// Closing the browser (its Close button or the window) ends the example
				browser.addComponentListener(new ComponentAdapter() {
					public void componentHidden(ComponentEvent e) {
						System.exit(0);
					}
				});
				browser.setVisible(true);
			}
		});
	}
}
