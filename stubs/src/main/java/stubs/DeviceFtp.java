/*
 * Stand-in for the video-wall processor (a device that can't be had here), not the real thing.
 * The FTP side of the stand-in (image, EDID, firmware and settings files): an embedded Apache FtpServer
 * that accepts any user name and password, with one writable home folder for everybody.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Runs an embedded Apache FtpServer: the constructor binds one listener, with passive data on the
 * same host, to AnyUserManager and a logging Ftplet; Start and Stop drive it, and each finished
 * upload or download prints the prefix, command and argument.
 */
public class DeviceFtp
{
	FtpServer pServer;

	public DeviceFtp(String host, int port, File home, final String logprefix)
	{
		FtpServerFactory sfactory = new FtpServerFactory();
		ListenerFactory lfactory = new ListenerFactory();
		lfactory.setServerAddress(host);
		lfactory.setPort(port);
		DataConnectionConfigurationFactory dfactory = new DataConnectionConfigurationFactory();
		dfactory.setPassiveAddress(host);
		lfactory.setDataConnectionConfiguration(dfactory.createDataConnectionConfiguration());
		sfactory.addListener("default", lfactory.createListener());
		sfactory.setUserManager(new AnyUserManager(home));
		sfactory.getFtplets().put("log", new DefaultFtplet()
		{
			@Override
			public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException
			{
				System.out.println(logprefix+" FTP STOR "+request.getArgument());
				return FtpletResult.DEFAULT;
			}

			@Override
			public FtpletResult onDownloadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException
			{
				System.out.println(logprefix+" FTP RETR "+request.getArgument());
				return FtpletResult.DEFAULT;
			}
		});
		pServer = sfactory.createServer();
	}

	public void Start() throws FtpException
	{
		pServer.start();
	}

	public void Stop()
	{
		pServer.stop();
	}

/** Every user name and password is accepted; all users share the home folder and may write there */
	static class AnyUserManager implements UserManager
	{
		File pHome;

		AnyUserManager(File home)
		{
			pHome = home;
		}

		public User getUserByName(String name)
		{
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setPassword("");
			user.setEnabled(true);
			user.setHomeDirectory(pHome.getAbsolutePath());
			user.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0),
				new TransferRatePermission(0, 0)));
			return user;
		}

		public String[] getAllUserNames()
		{
			return new String[0];
		}

		public void delete(String name)
		{
		}

		public void save(User user)
		{
		}

		public boolean doesExist(String name)
		{
			return true;
		}

		/**
		 * Password logins keep their user name, any other login becomes anonymous; no password is
		 * checked.
		 */
		public User authenticate(Authentication auth)
		{
			if (auth instanceof UsernamePasswordAuthentication)
				return getUserByName(((UsernamePasswordAuthentication)auth).getUsername());
			return getUserByName("anonymous");
		}

		public String getAdminName()
		{
			return "admin";
		}

		public boolean isAdmin(String name)
		{
			return false;
		}
	}
}
