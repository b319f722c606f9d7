import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Sends form-encoded POST requests over a plain socket. Each connection is bound to one of three
 * local ports, probed in advance and used in turn.
 */
public class WCPHttpClient {

	/*================================
	 * 
	 * 		Data members
	 * 
	 *===============================*/
	protected String HttpHeaderStr;
	protected int ConTimeout;
	protected int PortIndex;
	protected InetSocketAddress HostAddress;
	protected InetSocketAddress[] LocalAddressBuf;
	protected String HostAddressStr;
	protected String HostPathStr;
	public static final int DEFAULT_PORT_NUMBER = 80;
	protected int PortNumber;
	
	/*================================
	 * 
	 * 		Constructor
	 * 
	 *===============================*/
	/**
	 * @param HostStr Host name or IP address to connect to (e.g. "localhost")
	 * @param AppPath Request path relative to the host
	 */
	public WCPHttpClient(String HostStr, String AppPath) 
	{
		HostAddressStr = HostStr;
		HostPathStr = AppPath;
		PortNumber = DEFAULT_PORT_NUMBER;
		ConstructHttpHeader();
		LocalAddressBuf = new InetSocketAddress[3];
		GetLocalPort();
	   	
		HostAddress = new InetSocketAddress(HostAddressStr, PortNumber);
		ConTimeout = 5000;
	}

	/**
	 * @param HostStr Host name or IP address to connect to (e.g. "localhost")
	 * @param AppPath Request path relative to the host
	 * @param ConnectTimeout Connection "read" timeout in milliseconds
	 */
	public WCPHttpClient(String HostStr, String AppPath, int ConnectTimeout) throws Exception
	{
		this(HostStr, AppPath);
		ConTimeout = ConnectTimeout;
	}

	public void SetPort(int portnum) 
	{
		if(PortNumber != portnum) 
		{
			PortNumber = portnum;
			ConstructHttpHeader();
	    	HostAddress = new InetSocketAddress(HostAddressStr, PortNumber);
		}
	}

	public void SetHost(String HostStr) 
	{
		HostAddressStr = HostStr;
		ConstructHttpHeader();
    	HostAddress = new InetSocketAddress(HostAddressStr, PortNumber);
	}

	
	public void SetPath(String AppPath) 
	{
		HostPathStr = AppPath;
		ConstructHttpHeader();
    	HostAddress = new InetSocketAddress(HostAddressStr, PortNumber);
	}
	
	public void ConstructHttpHeader() {
		HttpHeaderStr = "POST ";
		if(HostPathStr != null) {
			HttpHeaderStr += HostPathStr;
		}
		HttpHeaderStr += " HTTP/1.1\r\n"
		                 +"Cache-Control: no-cache\r\n"
		                 +"Pragma: no-cache\r\n"
		                 +"User-Agent: WCP HTTP Client\r\n";
		HttpHeaderStr += "Host: " + HostAddressStr + "\r\n";
		HttpHeaderStr += "Accept: text/html\r\n";
		HttpHeaderStr += "Connection: close\r\n";
		HttpHeaderStr += "Content-type: application/x-www-form-urlencoded\r\n";
		// The header stops after "Content-Length: " so that DoPostCmd can append the body length,
		// a blank line and the body. Host, path and port setters rebuild it so it always matches
		// them.
		HttpHeaderStr += "Content-Length: ";
	}

	/**
	 * Round-robin over LocalAddressBuf: with three entries the calls return index 0, 1, 2, 0, and
	 * so on.
	 */
	public InetSocketAddress GetNextAddress() {
		InetSocketAddress retaddr = LocalAddressBuf[PortIndex];
		++PortIndex;
		if(PortIndex >= LocalAddressBuf.length) {
			PortIndex = 0;
		}
		return retaddr;
	}
	
	/**
	 * Binding to a null address lets the OS pick a free ephemeral port. Only its number is kept,
	 * as a wildcard address. Port 80 is rejected and the slot is probed again. If an exception
	 * occurs, the remaining slots keep their previous value, which is null on the first call.
	 */
	public void GetLocalPort() {
		System.out.print("Local ports obtained: ");
		try	{
			PortIndex = 0;
			for(int i = 0; i < LocalAddressBuf.length; ++i) {
				Socket trysock = new Socket();
				trysock.setReuseAddress(true);
				trysock.bind(null);
				LocalAddressBuf[i] = new InetSocketAddress(trysock.getLocalPort());
				if(LocalAddressBuf[i].getPort() == DEFAULT_PORT_NUMBER) {
					--i;
					continue;
				}
				System.out.print(LocalAddressBuf[i].getPort() + "  ");
				// The probe socket is closed so DoPostCmd can bind the same port later.
				// SO_REUSEADDR on both sockets allows the rebind.
				trysock.close();
			}
			System.out.println();
		}
		catch(Exception e) {
			System.out.print("Failed to obtain local ports: ");
		}
	}

	public int GetConnectTimeout()
	{
		return ConTimeout;
	}
	
	public void SetConnectTimeout(int timeout) 
	{
		// Negative values become 0, which Socket treats as no timeout on both connect and read.
		if(timeout >= 0) {
			ConTimeout = timeout;
		}
		else {
			ConTimeout = 0;
		}
	}

	/**
	 * @param exestr Command string sent as the "SREQ1" parameter
	 * @return Second ';'-separated field of the server response (or the whole response if it has no such field); null if request was not completed
	 */
	public String DoPostCmd(String exestr)
	{
		String rets = null;

		if(exestr != null && exestr.length() > 0)
		{
			Properties exeprp = new Properties();
			
			exeprp.put("SREQ1", exestr);
			
			rets = DoPostCmd(exeprp);
			
			try 
			{
				// A null response makes split throw, and the catch turns that into null.
				// "OK;1.2;x" gives "1.2". A response without ';' is returned whole.
				String[] parsebuf = rets.split(";");
				if(parsebuf != null && parsebuf.length >= 2) 
				{
					rets = parsebuf[1];
				}
			} 
			catch(Exception ex) 
			{
				rets = null;
			}
		}
		
		return rets;
	}

	/**
	 * @param CmdProp Properties object containing the command parameters
	 * @return HTML response returned by the server containing the result of the HTTP request; null if request was not completed
	 */
	public String DoPostCmd(Properties CmdProp)
	{
		String stemp = new String();
		java.net.Socket skt = null;

		// The loop repeats only after a BindException, using freshly probed ports. Every other
		// path returns.
		while(true) 
		{
			try 
			{
				// Iterate through command parameters and create full request string 
				stemp = new String();
				Enumeration senum = CmdProp.keys();
				while(senum.hasMoreElements()) 
				{
					String name = (String)senum.nextElement();
					// Properties iterates in hash order, so parameter order in the body is not
					// fixed.
					stemp += name + '=' + URLEncoder.encode(CmdProp.getProperty(name), "UTF-8");
					if(senum.hasMoreElements()) 
					{
						stemp += '&';
					}
				}
				if(stemp.length() != 0) 
				{
					// Construct full byte buffer to write to the socket
					byte[] bytbuf = (HttpHeaderStr + stemp.length() + "\r\n\r\n" + stemp).getBytes();
					
					skt = new Socket();
					skt.setReuseAddress(true);
					skt.setSoTimeout(ConTimeout);
					skt.bind(GetNextAddress());
					skt.connect(HostAddress, ConTimeout);
					OutputStream ostrm = skt.getOutputStream();
					
					// Write the byte buffer to the socket output stream
					ostrm.write(bytbuf, 0, bytbuf.length);
					ostrm.flush();
					
					// Read server response
					StringBuffer response = new StringBuffer();
					BufferedReader in = new BufferedReader(new InputStreamReader(skt.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) 
					{
						response.append(line + "\n");
					}
					
					skt.close();
					
					// Only text from the first "<html>" onward is kept. Without that tag,
					// substring throws and the catch returns null.
					return response.substring(response.indexOf("<html>"));
				}
				else 
				{
					return null;
				}
			}
			catch(Exception e)
			{
				System.out.println(" Exception in communication handler: " + e.toString());
				try 
				{
					// If the socket was never created, this close throws and the outer catch
					// returns null.
					skt.close();
					if(e instanceof SocketTimeoutException) 
					{
						// After a timeout the ports are refreshed for the next call, but this
						// request is not retried.
						GetLocalPort();
					}
					else 
					{
						skt.close();
						if(e instanceof BindException) 
						{
							GetLocalPort();
							continue;
						}
					}
				}
				catch(Exception ex) 
				{
					System.out.println("Exception in communication handler - local address can not be obtained: " + ex.toString());
				}
				
				return null;
			}
		}
	}
}
