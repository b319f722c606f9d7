/*
 * Drives DGyFSGCommandManager through a real TCmdProcessor against a recorder object on the
 * loopback address that serves a temporary folder. The test checks folder creation, the folder
 * tree, the clip list and the refusal of a duplicate folder. The recorder is stopped in finally,
 * so a failed assertion does not leave it running.
 */
package com.renberen.cmdmngr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.fexplorer.FolderTreeStructure;

import stubs.RecorderStandIn;

class DGyFSGCommandManagerTest {

	@TempDir
	File root;

	@Test
	void CreatesAndListsAFolder() throws Exception {
		RecorderStandIn recorder = new RecorderStandIn("127.0.0.1", 0, root);
		recorder.Start();
		try {
			Hashtable<Integer, String> cmdvector = new Hashtable<Integer, String>();
			// The table gives the command words sent for the four operations this test uses.
			cmdvector.put(TCmdProcessor.TCMD_CHANGE_DIR, "cd");
			cmdvector.put(TCmdProcessor.TCMD_CREATE_DIR, "mkdir");
			cmdvector.put(TCmdProcessor.TCMD_VOLINFO, "volinfo");
			cmdvector.put(TCmdProcessor.TCMD_LISTCLIPS, "lsclips");
			TCmdProcessor cmdproc = new TCmdProcessor(cmdvector);
			cmdproc.SetFailedConnectStatusMessageEnabled(false);
			// Requests go to the port the recorder reports.
			cmdproc.SetFullPath("http://127.0.0.1/goform/MiloGoForm/MiloGoForm", recorder.GetPort());
			DGyFSGCommandManager cmdmanager = new DGyFSGCommandManager(cmdproc);

			// A null result means success, and the folder must then exist under the temporary
			// root.
			assertNull(cmdmanager.CreateFolder("/fixed/News"));
			assertTrue(new File(root, "fixed/News").isDirectory());
			// A 100-byte file in the folder is what the clip list must report.
			Files.write(new File(root, "fixed/News/clip1").toPath(), new byte[100]);

			// The folder tree: the disks under the root, News under /fixed
			FolderTreeStructure fts = cmdmanager.GetFolderTree();
			// A tree child is named with the folder name, a caret and the hash code of its disk
			// name; the parent buffer holds the parent path at the same index.
			int i = Arrays.asList(fts.GetChildStrBuffer()).indexOf("News^" + "fixed".hashCode());
			assertTrue(i >= 0);
			assertEquals("/fixed", fts.GetParentStrBuffer()[i]);

			// The folder's clips
			String[] clips = cmdmanager.GetClipList("/fixed/News/", null, true);
			assertEquals(1, clips.length);
			assertTrue(clips[0].startsWith("_clip;clip1;"));

			// An existing folder is refused with the recorder's reason
			assertEquals("Folder already exists", cmdmanager.CreateFolder("/fixed/News"));
		} finally {
			recorder.Stop();
		}
	}
}
