/*
 * Starts the control program. It sets the look and feel and prepares resources from the jar
 * argument, then either opens the configuration utility or chooses a command processor. With a
 * processor, it reads the product configuration through it and builds the main window around a
 * CmnCmdManager holding that processor. A fault anywhere in startup, such as a missing argument or
 * a port that is not a number, prints its stack trace and ends main without a window.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.democmdproc.MW2000DemoCmdProcessor;
import com.renberen.democmdproc.QuadVewHDDemoCmdProcessor;

import java.awt.Component;
import java.awt.Window;

///////////////////////////////////////////////////////////////////////////////
// MediaWall control panel start: args[0] "host:port" (port 80 if omitted) or
// "demo:MediaWall 2000" / "demo:QuadView HD" or "superwall-config" (SuperWall
// configuration utility), args[1] resource jar URL,
// optional args[2] SuperWall configuration file (integrated SuperWall)

public class ForteMediaWall
{
	/**
	 * Keeps the main window object reachable from static code; it stays null when startup stops
	 * early.
	 */
	static AdvancedMediaWall pMediaWall = null;

	public static void main(String[] args)
	{
		WallView.SetClassicLookAndFeel();
		try
		{
			System.setProperty("swing.noxp", "true");
			new ResourceManager(args[1]);
			if (args[0].equals("superwall-config"))
			{
				new SuperWallConfigManager(WallView.IMAGE_RES_PATH);
				return;
			}
			String host = args[0];
			int portnum = 80;
			TCmdProcessor TCmdProc;
			// The demo flag lives in WallView's shared static field, so other code can see which
			// mode was started.
			WallView.fDEMO_MODE = host.startsWith("demo:");
			if (WallView.fDEMO_MODE)
			{
				if (host.equalsIgnoreCase("demo:QuadView HD"))
					TCmdProc = new QuadVewHDDemoCmdProcessor(WallView.CreatWallViewCmdVector(),500);
				else
					TCmdProc = new MW2000DemoCmdProcessor(WallView.CreatWallViewCmdVector(),500);
				// A demo processor answers the commands itself, so the host becomes the loopback
				// address and the port stays 80.
				host = "127.0.0.1";
			}
			else
			{
				// The last colon splits off the port: "wallhost:8080" gives host "wallhost" and
				// port 8080, and text after the colon that is not a number throws and ends
				// startup.
				int colpos = host.lastIndexOf(':');
				if (colpos >= 0)
				{
					portnum = Integer.parseInt(host.substring(colpos+1));
					host = host.substring(0,colpos);
				}
				WallCmdProcessor WallCmdProc = new WallCmdProcessor(WallView.CreatWallViewCmdVector());
				// A third argument switches on the integrated mode only after its configuration
				// file loads; a non-null error text is printed and startup ends.
				if (args.length > 2)
				{
					String err = WallCmdProc.LoadSuperWallConfiguration(args[2]);
					if (err != null)
					{
						System.out.println(err);
						return;
					}
					WallCmdProc.SetIntegratedSuperWallEnabled(true);
				}
				TCmdProc = WallCmdProc;
			}
			TCmdProc.SetTCPPort(portnum);
			ProductConfiguration ProdConfig = new ProductConfiguration();
			WallView.GetProductConfiguration(TCmdProc, host, ProdConfig);
			// A product ID of 0 after the query means no usable configuration was read, so no
			// window is built.
			if (ProdConfig.ProductID == 0)
			{
				System.out.println("Configuration failed.");
				return;
			}
			CmnCmdManager pCmdManager = new CmnCmdManager(TCmdProc,ProdConfig);
			pMediaWall = new AdvancedMediaWall(WallView.IMAGE_RES_PATH,ProdConfig,pCmdManager,null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String GetWCPVersion()
	{
		return WallView.WCP_VERSION;
	}

	/**
	 * With a null owner, Swing centers the window on the screen.
	 */
	public static void CenterFrame(Window w, Component owner)
	{
		w.setLocationRelativeTo(owner);
	}
}
