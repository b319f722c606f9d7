/*
 * Sends commands to one HTTP host by writing a raw form-encoded POST over a plain socket, and
 * returns the reply from its "<html>" marker onward. The constructor and the host, port and path
 * setters rebuild a cached header prefix that ends at "Content-Length: ", so each request only
 * appends its body length and body. Every request binds its socket to the next of three local
 * ports gathered in advance, cycling through them. A bind failure regathers the ports and retries
 * the request, while a timeout regathers them and returns null.
 */
package com.renberen.cmdproc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Properties;

public class WCPHttpClient {
 
  /**
   * Holds the request line and headers up to and including "Content-Length: ". DoPostCmd appends
   * the length, the blank line and the body.
   */
  protected   String HttpHeaderStr;
   protected int ConTimeout;
   /**
    * Next slot of LocalAddressBuf handed out by GetNextAddress. It is reset to 0 whenever the
    * buffer is regathered.
    */
   protected int PortIndex;
   protected InetSocketAddress HostAddress;
   protected InetSocketAddress[] LocalAddressBuf;
   protected String HostAddressStr;
   protected String HostPathStr;
   
   public final static int DEFAULT_PORT_NUMBER = 80;
   public final static String SREQ_TOKEN = "SREQ";
   public final static String SCRYPT_TOKEN = "SCRYPT";
   
   protected int PortNumber;

   //----------------------------------------------------------------------
   // Constructor creates class instance
   // HostAddressStr is a host name
   // HostPathStr is a path within server host
   //----------------------------------------------------------------------
   public WCPHttpClient(
                         String HostAddressStr, 
                         String HostPathStr)
   {
       this.HostAddressStr = HostAddressStr;
       this.HostPathStr = HostPathStr;
       PortNumber = DEFAULT_PORT_NUMBER;
       
       // Create HTTP header
       ConstructHttpHeader();
       PortIndex = 0;
       // Local ports are gathered here, at construction, by binding temporary sockets.
       LocalAddressBuf = GetLocalPort();
       HostAddress = new InetSocketAddress(this.HostAddressStr, PortNumber);
       
       // The same value in milliseconds serves as both the connect timeout and the socket read
       // timeout.
       ConTimeout = 5000;
   }
   
   //----------------------------------------------------------------------
   // Constructor creates class instance and enables to specify connection
   // timeout.
   // HostStr is a host name
   // GoFormPath is a path within server host
   //----------------------------------------------------------------------
   public WCPHttpClient(
                         String HostStr, 
                         String GoFormPath, 
                         int ConTimeout) 
                         throws Exception
   {
       this(HostStr, GoFormPath);
       // Stored as given, whereas SetConnectTimeout turns negative values into 0.
       this.ConTimeout = ConTimeout;
   }

   //----------------------------------------------------------------------
   // SetPort() set server port
   //----------------------------------------------------------------------
   public void SetPort(int portnum)
   {
       // The header's Host line carries no port, so a port change mainly needs HostAddress
       // recreated; an equal port leaves everything untouched.
       if (PortNumber!=portnum)
       {
           PortNumber = portnum;
           ConstructHttpHeader();
           HostAddress = new InetSocketAddress(HostAddressStr, PortNumber);
       }
   }
   
   //----------------------------------------------------------------------
   // SetHost() set server host name
   //----------------------------------------------------------------------
   public void SetHost(String HostAddressStr)
   {
       this.HostAddressStr = HostAddressStr;
       ConstructHttpHeader();
       HostAddress = new InetSocketAddress(this.HostAddressStr, PortNumber);
   }

   //----------------------------------------------------------------------
   // SetPath() set path within server host
   //----------------------------------------------------------------------
   public void SetPath(String HostPathStr)
   {
       this.HostPathStr = HostPathStr;
       ConstructHttpHeader();
       HostAddress = new InetSocketAddress(HostAddressStr, PortNumber);
   }
   
   //----------------------------------------------------------------------
   // ConstructHttpHeader() constructs HTTP header for POST method
   //----------------------------------------------------------------------
   public void ConstructHttpHeader()
   {
        HttpHeaderStr = "POST ";
        if (HostPathStr!=null)
            HttpHeaderStr += HostPathStr;
        // A null path leaves the request target empty.
        HttpHeaderStr += " HTTP/1.1\r\nCache-Control: no-cache\r\nPragma: no-cache\r\nUser-Agent: WCP HTTP Client\r\n";
        HttpHeaderStr += "Host: "+HostAddressStr+"\r\n";
        HttpHeaderStr += "Accept: text/html\r\n";
        HttpHeaderStr += "Connection: close\r\n";
        HttpHeaderStr += "Content-type: application/x-www-form-urlencoded\r\n";
        // The header is left open after "Content-Length: " because the body length is only known
        // per request.
        HttpHeaderStr += "Content-Length: ";
    }
   
   
   //----------------------------------------------------------------------
   // Returns for next binding the local address including specified local
   // host address and dynamically generated local port.
   //----------------------------------------------------------------------
   public InetSocketAddress GetNextAddress()
   {
       // Round robin over the buffer: with three entries the slots go 0, 1, 2, 0 and so on.
       InetSocketAddress retaddr = LocalAddressBuf[PortIndex];
       PortIndex ++;
       if (PortIndex >= LocalAddressBuf.length)
           PortIndex = 0;
       return retaddr;
   }
   
   //----------------------------------------------------------------------
   // Returns array of LocalAddressBuf.length dnamically generated local ports. It
   // binds temporary Socket instances to generate local ports
   //----------------------------------------------------------------------
   private InetSocketAddress[] GetLocalPort()
   {
       System.out.print("Local ports obtained: ");
       InetSocketAddress[] LocalAddressBuf = new InetSocketAddress[3];
       
       try
       {
           for (int i=0; i<LocalAddressBuf.length; i++)
           {
               Socket trysock = new Socket();
               trysock.setReuseAddress(true);
               // Binding to null takes an ephemeral port on the wildcard address, and only that
               // port number is kept.
               trysock.bind(null);
               LocalAddressBuf[i] = new InetSocketAddress(trysock.getLocalPort());
               // Port 80 is rejected by decrementing i, so the same slot is filled again on the
               // next pass.
               if (LocalAddressBuf[i].getPort()==DEFAULT_PORT_NUMBER)
                   i--;
               else
               {
                   System.out.print(LocalAddressBuf[i].getPort()+"  ");
                   // Closing releases the port so the later request socket can bind it.
                   // Reuse-address lets that recently closed port be bound again.
                   trysock.close();
               }
           }
           
           System.out.println();
           
       } catch (Exception e)
       {    System.out.print("Failed to obtain local ports: ");
       } 
       
       return LocalAddressBuf;
   }

   //----------------------------------------------------------------------
   // GetConnectTimeout() returns current connection timeout
   //----------------------------------------------------------------------
   public int GetConnectTimeout()
   {
        return ConTimeout;
   }
   
   //----------------------------------------------------------------------
   // SetConnectTimeout() sets local time out
   //----------------------------------------------------------------------
   public void SetConnectTimeout(int timeout)
   {
       // A negative value becomes 0, which Java sockets treat as no timeout for both connect and
       // read.
       if (timeout>=0)
           ConTimeout = timeout;
       else
           ConTimeout = 0;
   }


   //----------------------------------------------------------------------
   // DoPostCmd() executes specified command on the remote server
   // Returns the second ';' separated field of the response if present
   // Returns null if error occurred
   //----------------------------------------------------------------------
   public String DoPostCmd(String exestr)
   {
       String rets = null;
       if (exestr!=null && exestr.length()>0)
       {
           Properties exeprp = new Properties();
           // A single command is sent as the only numbered field, SREQ1.
           exeprp.put(SREQ_TOKEN+"1", exestr);
           
           rets = DoPostCmd(exeprp);

           // Parse result
           try{
              String[] parsebuf;
              // For a reply "<html>ok;42;x", the split yields "<html>ok", "42", "x" and 42 is
              // returned. With fewer than two fields the whole reply is kept; a null reply makes
              // split throw, which yields null.
              parsebuf = rets.split(";");

              if (parsebuf!=null && parsebuf.length>=2)
              rets = parsebuf[1];
           }catch(Exception e)
           {
               rets = null;
           }
       }
       
       return rets;
   }


   //----------------------------------------------------------------------
   // DoPostCmd() executes commands which are being put as properties on the 
   // remote server via POST method
   // Returns null if error occurred
   //----------------------------------------------------------------------
   public String DoPostCmd(Properties CmdProp)
   {
       Socket skt = null;
       
       while(true)
       {
       try {
           int cnt;
           String name;

           // An SCRYPT property takes precedence over numbered fields. Otherwise SREQ1, SREQ2 and
           // so on are joined until the first missing number. For example, SREQ1="a b" and
           // SREQ2="x" give "SREQ1=a+b&SREQ2=x".
           String stemp = CmdProp.getProperty(SCRYPT_TOKEN);
           if (stemp==null) 
           {
              for (cnt=1, stemp = ""; ; cnt++) 
               {
                   name = CmdProp.getProperty(SREQ_TOKEN+cnt);
                   if (name == null) break;
                   if (cnt > 1) stemp += '&';
                   stemp += SREQ_TOKEN+cnt+'='+
                            URLEncoder.encode(name, "UTF-8");
               }
           }
           else
              stemp = SCRYPT_TOKEN+"="+URLEncoder.encode(stemp, "UTF-8");

           // With nothing to send, null is returned before any socket is opened.
           if (stemp.length()==0)
               return null;

           // URL-encoded text is plain ASCII, so its character count equals the byte count
           // announced in Content-Length.
           byte[] bytbuf = (HttpHeaderStr + stemp.length() + "\r\n\r\n" + stemp).getBytes();

           skt = new Socket();
           skt.setReuseAddress(true);
           skt.setSoTimeout(ConTimeout);
           
           // Binding before connect makes the request leave from the pre-gathered local port.
           skt.bind(this.GetNextAddress());
           skt.connect(HostAddress, ConTimeout);

           OutputStream ostrm = skt.getOutputStream();
           ostrm.write(bytbuf,0,bytbuf.length);
           ostrm.flush();
           
           StringBuffer response = new StringBuffer();
           BufferedReader in = new BufferedReader(new InputStreamReader(skt.getInputStream()));
           String line;
           // The Connection: close header lets the server end the stream, which stops this loop.
           while ((line = in.readLine()) != null) 
              response.append(line+"\n");
           skt.close();

           // If the reply lacks "<html>", indexOf gives -1 and substring throws. That lands in the
           // catch below and ends with null.
           return response.substring(response.indexOf("<html>"));
       }
       // Handle connection busy exception
       catch (Exception e)   
       {
           try
           {
            skt.close();
            if (e instanceof SocketTimeoutException)
            {
                // After a timeout the ports are regathered, but control falls through to the
                // break, so null is returned.
                PortIndex = 0;
                LocalAddressBuf = GetLocalPort();
            }    
            else 
            {
                skt.close();
                if (e instanceof BindException)
                {
                    PortIndex = 0;
                    // After a bind failure the ports are regathered and the whole request is
                    // rebuilt and sent again.
                    LocalAddressBuf = GetLocalPort();
                    // Repeat connection
                    continue;
                }    
            }    
           }
           catch(Exception ex)
           {
              // Errors raised while handling, such as closing a socket that was never created, end
              // the loop with null.
              System.out.println("Exception in communication handler - local address can not be obtained: "+ex.toString());
              break;
           }    
       }
       
       // Return NULL if connection was not successful
       break;
       }

       return null;
   }
   
 }
