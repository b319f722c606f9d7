package com.renberen.cmdproc;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import javax.swing.ProgressMonitor;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;

//----------------------------------------------------------------------------
// WCPFTPClient transfers files (binary mode, passive mode) to and from
// the FTP server of the display processor. It is the FTP sibling of
// WCPHttpClient.
// SetRemoteFile() and GetRemoteFile() return:
//   0 - file transferred
//   2 - transfer cancelled by the user (progress monitor on the owner)
//   3 - error, the reason is returned by GetLastError()
// The server port is 21.
//----------------------------------------------------------------------------
public class WCPFTPClient {

	/**
	 * Standard FTP control port; connect() has no parameter for another port.
	 */
	private final static int DEFAULT_PORT_NUMBER = 21;
	private final static int FTP_OK = 0;
	private final static int FTP_CANCELLED = 2;
	private final static int FTP_ERROR = 3;
	/**
	 * Bytes read per step by Util.copyStream; the progress listener is called after each block.
	 */
	private final static int COPY_BUFFER_SIZE = 65536;

	private FTPClient pFtpClient;
	private Component pProgressOwner;
	private LogPipe pLogPipe;
	/**
	 * Never null: it starts empty and holds the trimmed text of the most recent failure. A later
	 * success does not clear it.
	 */
	private String LastError;

	//----------------------------------------------------------------------
	// Creates the client without a progress monitor
	//----------------------------------------------------------------------
	public WCPFTPClient()
	{
		this(null, null);
	}

	//----------------------------------------------------------------------
	// Creates the client. If ProgressOwner is not null a cancellable
	// progress monitor is shown over it during transfers.
	// Errors are also added to the LogPipe if it is not null.
	//----------------------------------------------------------------------
	public WCPFTPClient(Component ProgressOwner, LogPipe LogPipe)
	{
		pProgressOwner = ProgressOwner;
		pLogPipe = LogPipe;
		pFtpClient = new FTPClient();
		LastError = "";
	}

	//----------------------------------------------------------------------
	// connect() connects to the host and logs in
	// Returns true on success
	//----------------------------------------------------------------------
	public boolean connect(String host, String user, String password)
	{
		try {
			// Any earlier session is logged out first, so one client holds at most one connection.
			if (pFtpClient.isConnected())
				disconnect();
			pFtpClient.connect(host, DEFAULT_PORT_NUMBER);
			// The greeting must be a 2xx reply; on any other code the socket is closed before
			// returning.
			if (!FTPReply.isPositiveCompletion(pFtpClient.getReplyCode())) {
				SetError("FTP server " + host + " refused connection: " + pFtpClient.getReplyString());
				disconnect();
				return false;
			}
			if (!pFtpClient.login(user, password)) {
				SetError("FTP login to " + host + " failed: " + pFtpClient.getReplyString());
				disconnect();
				return false;
			}
			// Passive mode is set on every connect, after login, so the client opens each data
			// connection to the server.
			pFtpClient.enterLocalPassiveMode();
			// Binary type passes the bytes unchanged; ASCII type could rewrite line endings in
			// transferred files.
			if (!pFtpClient.setFileType(FTP.BINARY_FILE_TYPE)) {
				SetError("FTP binary mode failed: " + pFtpClient.getReplyString());
				disconnect();
				return false;
			}
		} catch (Exception e)
		{
			// Unknown hosts, timeouts and I/O errors all end here and leave the client
			// disconnected.
			SetError("Cannot connect to FTP server " + host + ": " + e.getMessage());
			disconnect();
			return false;
		}
		return true;
	}

	//----------------------------------------------------------------------
	// SetRemoteFile() uploads the local file LocalPath as RemoteName
	//----------------------------------------------------------------------
	public int SetRemoteFile(String RemoteName, String LocalPath)
	{
		if (!pFtpClient.isConnected()) {
			SetError("Not connected to FTP server");
			return FTP_ERROR;
		}
		File lfile = new File(LocalPath);
		try {
			InputStream in = new FileInputStream(lfile);
			// A null stream means the server refused the store command. Transfer is not reached,
			// so the local stream is closed here.
			OutputStream out = pFtpClient.storeFileStream(RemoteName);
			if (out == null) {
				in.close();
				SetError("Upload of " + RemoteName + " failed: " + pFtpClient.getReplyString());
				return FTP_ERROR;
			}
			int retv = Transfer(in, out, "Uploading " + RemoteName, lfile.length());
			// A cancelled upload leaves a partial remote file, which is removed.
			if (retv == FTP_CANCELLED)
				pFtpClient.deleteFile(RemoteName);
			return retv;
		} catch (Exception e)
		{
			SetError("Upload of " + LocalPath + " failed: " + e.getMessage());
			return FTP_ERROR;
		}
	}

	//----------------------------------------------------------------------
	// GetRemoteFile() downloads RemoteName to the local file LocalPath
	//----------------------------------------------------------------------
	public int GetRemoteFile(String RemoteName, String LocalPath)
	{
		if (!pFtpClient.isConnected()) {
			SetError("Not connected to FTP server");
			return FTP_ERROR;
		}
		File lfile = new File(LocalPath);
		int retv;
		try {
			// -1 marks an unknown size; Transfer then shows a running byte count instead of a
			// percentage.
			long size = -1;
			// The size query costs an extra command, so it is sent only when a monitor will show
			// it. If the server gives no size, parsing fails and the size stays -1.
			if (pProgressOwner != null) {
				try {
					size = Long.parseLong(pFtpClient.getSize(RemoteName));
				} catch (Exception e)
				{
				}
			}
			InputStream in = pFtpClient.retrieveFileStream(RemoteName);
			if (in == null) {
				SetError("Download of " + RemoteName + " failed: " + pFtpClient.getReplyString());
				return FTP_ERROR;
			}
			OutputStream out;
			try {
				out = new FileOutputStream(lfile);
			} catch (Exception e)
			{
				// Before rethrowing, the data stream is closed and the server's reply is read, so
				// the control connection can take the next command.
				in.close();
				pFtpClient.completePendingCommand();
				throw e;
			}
			retv = Transfer(in, out, "Downloading " + RemoteName, size);
		} catch (Exception e)
		{
			SetError("Download of " + RemoteName + " failed: " + e.getMessage());
			retv = FTP_ERROR;
		}
		// Any result other than success removes the local file, including a partly written one.
		if (retv != FTP_OK)
			lfile.delete();
		return retv;
	}

	//----------------------------------------------------------------------
	// GetLastError() returns the reason of the last failure
	//----------------------------------------------------------------------
	public String GetLastError()
	{
		return LastError;
	}

	//----------------------------------------------------------------------
	// disconnect() logs out and closes the connection
	//----------------------------------------------------------------------
	public void disconnect()
	{
		if (pFtpClient.isConnected()) {
			// Failures of either step are swallowed, so disconnect() never throws.
			try {
				pFtpClient.logout();
			} catch (Exception e)
			{
			}
			try {
				pFtpClient.disconnect();
			} catch (Exception e)
			{
			}
		}
	}

	//----------------------------------------------------------------------
	// Transfer() copies the data of a started transfer and closes both
	// streams. If there is an owner a progress monitor follows the copy;
	// its Cancel button stops the copy.
	//----------------------------------------------------------------------
	private int Transfer(InputStream in, OutputStream out, String note, final long size) throws Exception
	{
		CopyStreamListener listener = null;
		final ProgressMonitor monitor;
		boolean fCancelled = false;

		if (pProgressOwner != null) {
			monitor = new ProgressMonitor(pProgressOwner, " File transfer", note, 0, 100);
			listener = new CopyStreamAdapter() {
				public void bytesTransferred(long total, int bytes, long streamsize)
				{
					// Throwing is the only way for the listener to stop Util.copyStream; the
					// exception is caught around the copy below.
					if (monitor.isCanceled())
						throw new CancellationException();
					// Example: size 4000 and total 1000 give 25. Math.min caps the bar at 100 when
					// more bytes arrive than the server reported.
					if (size > 0)
						monitor.setProgress((int)(Math.min(total, size) * 100 / size));
					else {
						monitor.setNote(total + " bytes");
						monitor.setProgress(0);
					}
				}
			};
		} else monitor = null;

		try {
			// The copy runs until the input ends; size is only handed on to the listener.
			Util.copyStream(in, out, COPY_BUFFER_SIZE, size, listener);
		} catch (CancellationException e)
		{
			fCancelled = true;
		} finally
		{
			// Both streams are closed even after a cancel. The data connection must be closed
			// before the server's final reply can be read.
			if (monitor != null)
				monitor.close();
			in.close();
			out.close();
		}

		// Also called after a cancel, so the reply to the aborted transfer is read and deleteFile
		// in SetRemoteFile gets its own reply.
		boolean fCompleted = pFtpClient.completePendingCommand();
		// A cancel is reported as such, even though the server normally answers an aborted
		// transfer with a failure code.
		if (fCancelled) {
			SetError("File transfer aborted by user");
			return FTP_CANCELLED;
		}
		if (!fCompleted) {
			SetError("File transfer failed: " + pFtpClient.getReplyString());
			return FTP_ERROR;
		}
		return FTP_OK;
	}

	private void SetError(String errstr)
	{
		// Server reply strings end in CRLF, which trim() removes before storing and logging.
		LastError = errstr.trim();
		if (pLogPipe != null && pLogPipe.IsLogPipeEnabled())
			pLogPipe.AddLogLine(LastError);
	}
}
