// WallViewApplet: does a browser's part for the WallView applet that the device serves from its page,
// and no more: an AppletStub with the device's codebase and its IPAddress parameter, init(), start(),
// and the applet shown in a frame (closing the frame is closing the browser page).
// Run on the built classpath, host defaults to 127.0.0.1:
//   java -cp "target/classes:target/dependency/*" examples/WallViewApplet.java [host[:port]]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

import wallview.WallView;

@SuppressWarnings("removal")
public class WallViewApplet
{
	public static void main(String[] args) throws Exception
	{
		URL codebase = new URL("http://" + (args.length > 0 ? args[0] : "127.0.0.1") + "/");
		WallView applet = new WallView();
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codebase; }
			public URL getCodeBase() { return codebase; }
			public String getParameter(String name) { return name.equalsIgnoreCase("IPAddress") ? codebase.getHost() : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		applet.start();
		JFrame frame = new JFrame("WallView");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(320, 160);
		frame.setVisible(true);
	}
}
