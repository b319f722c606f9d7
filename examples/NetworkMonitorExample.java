import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.renberen.cmdproc.ChannelTableEventListener;
import com.renberen.cmdproc.MultiChannelProcessor;
import com.renberen.cmdproc.NetworkMonitorFrame;

/**
 * The DGy network monitor: NetworkMonitorFrame over a MultiChannelProcessor with one channel per
 * recorder (or stubs.RecorderStandIn). ChannelCommander always talks to port 80.
 *
 *   java -cp "target/classes:target/dependency/*" examples/NetworkMonitorExample.java [127.0.0.2 127.0.0.3]
 */
public class NetworkMonitorExample {
	public static void main(String[] args) {
		String[] hosts = args.length > 0 ? args : new String[] {"127.0.0.2", "127.0.0.3"};

		MultiChannelProcessor mcproc = new MultiChannelProcessor();
		for (int i = 0; i < hosts.length; i++)
			mcproc.CreateChannel("Deck " + (i + 1), "http://" + hosts[i] + "/goform/MiloGoForm/MiloGoForm");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The frame icon comes from the class path: com/renberen/cmdproc/images/logo_icon.gif
				NetworkMonitorFrame monitor = new NetworkMonitorFrame(NetworkMonitorFrame.class, "images/",
						mcproc, new ChannelTableEventListener() {}, null);
				monitor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				monitor.setVisible(true);
			}
		});
	}
}
