/*
 * Sends keyboard, mouse and info-query commands to remote agents as URL-encoded HTTP POST
 * requests, opening a new socket for each command. Each display window, per input type, is marked
 * standard or computer with an agent address, and the window-number methods look that address up
 * before delegating to the address-based ones. Key presses are pushed on a stack and matching
 * releases are removed, so FlushKeyEventStack can send key-ups for keys still held. Every command
 * goes through ExecuteCommand, which encrypts it once a password has built the engine and
 * encryption is on, and then through SendRDACmd, which binds each request to the next of three
 * pre-fetched local ports in turn.
 */
package com.renberen.cmdproc;

import com.renberen.cmdmngr.ProductConfiguration;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.JOptionPane;

/**
 * Implements ActionListener so that an event can toggle the command thread through
 * actionPerformed.
 */
public final class RemoteDesktopHandler implements ActionListener {
    
    /**
     * Keys of the properties text returned by the RDAGetInfo command; IsRDAPermitted reads the
     * version, computer name and host OS entries.
     */
    public static final String KEY_RDA_VERSION = "RDA_VERSION";
    public static final String KEY_RDA_CONNECTION_ALLOWED = "RDA_CONNECTION_ACCEPTED";
    public static final String KEY_RDA_COMPUTER_NAME = "RDA_COMPUTER_NAME";
    public static final String KEY_RDA_PBE = "RDA_PBE";
    public static final String KEY_RDA_HOST_OS = "RDA_HOST_OS";
    public static final String KEY_RDA_MONITOR_COUNT = "RDA_DESKTOP_MONITORS";
    public static final String KEY_RDA_DSKTP_RES = "RDA_DESKTOP_RESOLUTION";
    public static final String KEY_RDA_PRIMARY_RES = "RDA_PRIMARY_RESOLUTION";
    public static final String KEY_RDA_HOST_MACADDR = "RDA_HOST_MAC_ADDRESS";
    public static final String KEY_RDA_HOST_NUM_LOCK = "NUMLOCK_STATE";
    public static final String KEY_RDA_HOST_CAPS_LOCK = "CAPS_LOCK_STATE";
    public static final String KEY_RDA_HOST_SCROLL_LOCK = "SCROLL_LOCK_STATE";
    
    /**
     * Sent by both ObtainRDAInfo overloads with fCheckCryptMode false, so the query always goes
     * out unencrypted.
     */
    public static final String GET_RDAINFO_CMD = "RDAGetInfo";
    
    /**
     * Used as the inptype argument, which is the first index of WindowType and WindowIPAddress;
     * both arrays have exactly two rows.
     */
    public static final int INPUT_RGB = 0;
    public static final int INPUT_DVI = 1;
    
    /**
     * Indexed by a Windows virtual key code after JVM_VCODES translation; SendKeyEvent sends a
     * command only when the entry is nonzero and appends the entry as the last number, so keys
     * with a zero entry are dropped.
     */
    private static final int BREAK_SCAN_CODES[] = {0, 0, 0, 0, 0, 0, 0, 0, 142, 143, 0, 0, 0, 156, 0, 0, // 0x00-0x0f
                                170, 157, 184, 0, 186, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, // 0x10-0x1f
                                185, 201, 209, 207, 199, 203, 200, 205, 208, 0, 0, 0, 183, 210, 211, 0, // 0x20-0x2f
                                139, 130, 131, 132, 133, 134, 135, 136, 137, 138, 0, 0, 0, 0, 0, 0, // 0x30-0x3f
                                0, 158, 176, 174, 160, 146, 161, 162, 163, 151, 164, 165, 166, 178, 177, 152, // 0x40-0x4f
                                153, 144, 147, 159, 148, 150, 175, 145, 173, 149, 172, 0, 0, 0, 0, 0, // 0x50-0x5f
                                210, 207, 208, 209, 203, 204, 205, 199, 200, 201, 183, 206, 0, 202, 211, 181, // 0x60-0x6f
                                187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 215, 216, 0, 0, 0, 0, // 0x70-0x7f
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0x80-0x8f
                                197, 198, 0, 0, 0, 0, 0, 0, 0, 0, 183, 0, 0, 0, 0, 0, // 0x90-0x9f
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0xa0-0xaf
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 167, 141, 179, 140, 180, 181, // 0xb0-0xbf 0xbb is plus
                                169, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0xc0-0xcf 0xc0 is grave
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 154, 171, 155, 168, 0, // 0xd0-0xdf 0xdc is pipe
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0xe0-0xef
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0xf0-0xff
                                };
    
    //Java key event code to Windows virtual key code translation map
    private static final int JVM_VCODES[] = {KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS, KeyEvent.VK_ENTER,KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, 
                                KeyEvent.VK_BACK_SLASH, KeyEvent.VK_SEMICOLON, KeyEvent.VK_COMMA,KeyEvent.VK_PERIOD,KeyEvent.VK_SLASH, KeyEvent.VK_INSERT, 127};
    
    /**
     * Parallel to JVM_VCODES, matched by index, so both arrays must keep the same length and
     * order; for example KeyEvent.VK_MINUS at index 0 becomes 0xBD.
     */
    private static final int WINDOWS_VCODES[] = {0xBD, 0xBB, 0x0d, 0xdb, 0xdd, 0xdc, 0xba, 0xbc, 0xbe, 0xbf, 0x2d, 0x2e};
    
    /**
     * Copied from the product configuration; it stays 0 when there is no configuration, so the
     * range checks in the window-number methods reject every window.
     */
    private int TotalWindows;
    private static final int STANDARD_WINDOW = 0;
    private static final int COMPUTER_WINDOW = 1;
    public static final String RDA_GOFORM_PATH = "/goform/RDAGoForm/RDAGoForm";
    
    /**
     * Indexed as [inptype][winnum - 1]; window numbers are 1-based.
     */
    private int[][] WindowType;
    private String[][] WindowIPAddress;
    
    /**
     * Created by SetAgentPassword and null until then; ExecuteCommand returns null for encrypted
     * sends while it is null.
     */
    private EncryptionEngine CryptMashina;
    /**
     * fUseEncryption can only become true while fCryptInitialized is true, as enforced by
     * SetEncryptionEnabled.
     */
    private boolean fUseEncryption;
    private boolean fCryptInitialized;
    
    private ProductConfiguration pProdConfig;
    
    private ArrayBlockingQueue<String> CommandQueue;
    /**
     * Toggled by actionPerformed; fThreadIsKilled is the handshake flag that actionPerformed waits
     * on.
     */
    private boolean fThreadActive;
    private boolean fThreadIsKilled;
    /**
     * Reflects only the outcome of the most recent SendRDACmd call.
     */
    private boolean fConnected;
    
    private Thread CmdThread;
    
    /**
     * Destination port for every agent connection, set through SetTCPort; it is 0 until set.
     */
    private int HostPort;
    
    /**
     * In milliseconds, used both as the connect timeout and as the socket read timeout.
     */
    private int ConTimeout;
    
    /**
     * Round-robin position in LocalAddressBuf; SendRDACmd wraps it to 0 after the last slot.
     */
    int PortIndex;
    InetSocketAddress[] LocalAddressBuf;
    /**
     * True only while FlushKeyEventStack is sending, so those key-ups skip the stack bookkeeping
     * in SendKeyEvent.
     */
    private boolean fDoKeyStackDrain;
    
    /**
     * The whole 16-bit agent coordinate space, 0 to 65535 on both axes.
     */
    public static final Rectangle DFLT_DEST_RECT = new Rectangle(0, 0, 65535, 65535);
    
    Stack <KeyStroke> KeyStrokeStack;
    
    LogPipe pLogPipe;
    
    /**
     * Without a configuration the window arrays stay null and TotalWindows stays 0.
     */
    public RemoteDesktopHandler() {
        this(null, null);
    }
    
    public RemoteDesktopHandler(ProductConfiguration prodcfg, LogPipe pLogPipe) {
        pProdConfig = prodcfg; 
        ConTimeout = 200;
        this.pLogPipe = pLogPipe;
        KeyStrokeStack = new Stack<KeyStroke>();
        fDoKeyStackDrain = false;
        
        if(pProdConfig != null) {
            TotalWindows = pProdConfig.TotalWindows;
            WindowType = new int [2][TotalWindows];
            WindowIPAddress = new String[2][TotalWindows];
            
            // Every window of both input types starts as a standard window with an empty address.
            for(int j = 0; j < 2; j++)
            for(int i = 0; i < TotalWindows; i++) {
                WindowType[j][i] = STANDARD_WINDOW;
                WindowIPAddress[j][i] = "";
            }
        }
        
        fCryptInitialized = false;
        fUseEncryption = false;
        PortIndex = 0;
        // Local ports are fetched once here and fetched again only after a timeout or bind failure
        // in SendRDACmd.
        LocalAddressBuf = GetLocalPort();
    }

    /**
     * Binds a throwaway socket to an ephemeral port for each of three slots and records the port
     * on the wildcard address; a slot that gets WCPHttpClient.DEFAULT_PORT_NUMBER is retried. If
     * anything throws, the slots not yet filled stay null, and binding a null address later lets
     * the system pick any free port.
     */
    private InetSocketAddress[] GetLocalPort() {
        System.out.print("RDA local ports obtained: ");
        InetSocketAddress[] LocalAddressBuf = new InetSocketAddress[3];
        
        try {
            
            for(int i = 0; i < LocalAddressBuf.length; i++) {
                Socket trysock  = new Socket();
                // Address reuse lets SendRDACmd bind the same port again soon after this socket
                // closes.
                trysock.setReuseAddress(true);
                trysock.bind(null);
                LocalAddressBuf[i] = new InetSocketAddress(trysock.getLocalPort());
                
                //retry if port 80 was assigned
                if(LocalAddressBuf[i].getPort() == WCPHttpClient.DEFAULT_PORT_NUMBER) {
                    i--;
                    continue;
                }

                System.out.print(LocalAddressBuf[i].getPort()+"  ");
                // Closed once recorded so that the port is free for SendRDACmd to bind.
                trysock.close();
            }
        
            System.out.println();
            
        } catch(Exception e) {
            System.out.print("Failed to obtain local ports: ");
        }
        
        return LocalAddressBuf;
    }
    
    public void SetTCPort(int tcport) {
        HostPort = tcport;
    }
    
    public void SetConnectTimeout(int contimeout) {
        ConTimeout = contimeout;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        
        // When inactive, interrupts CmdThread and sleeps in 1 ms steps until another thread sets
        // fThreadIsKilled, then marks the thread active and starts it; when active, only clears
        // the flag.
        if(!fThreadActive) {
            Thread threadtodie = CmdThread;
            fThreadIsKilled = false;
            threadtodie.interrupt();
        
            while(!fThreadIsKilled) {
                try {
                        Thread.sleep(1);
                } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                }
            }
            
            fThreadActive = true;
            CmdThread.start();
        
        } else {
            fThreadActive = false;
        }
    }
    
    /**
     * Turns encryption off and marks the password unset, but keeps CryptMashina, so GetSK still
     * returns the engine's value.
     */
    public void ClearPassword() {
        fUseEncryption = false;
        fCryptInitialized = false;
    }
    
    public boolean IsEncryptionEnabled() {
        return fUseEncryption;
    }
    
    public boolean IsConnected() {
        return fConnected;
    }
    
    public boolean IsPasswordSet() {
        return fCryptInitialized;
    }
    
    /**
     * Enabling has an effect only after a successful SetAgentPassword; otherwise the flag is
     * forced false.
     */
    public void SetEncryptionEnabled(boolean flag) {
        
        if(fCryptInitialized) {
            fUseEncryption = flag;
        } else {
            fUseEncryption = false;
        }
    }
    
    public byte[] GetSK() {
        
        if(CryptMashina != null) {
            return CryptMashina.GetSK();
        } else {
            return null;
        }
    }
    
    /**
     * Accepts a char[] or a byte[]; any other type, or a failure inside the engine constructor,
     * clears both flags and shows an error dialog. In that case the previous engine, if there was
     * one, stays in CryptMashina.
     */
    public void SetAgentPassword(Object cryptpass) {
        
        try {
            
            if(cryptpass instanceof char[]) {
                CryptMashina = new EncryptionEngine((char[])cryptpass);
            } else if(cryptpass instanceof byte[]){
                CryptMashina = new EncryptionEngine((byte[])cryptpass); 
            } else {
                throw new Exception("Invalid crypt pass type");
            }
            
            fCryptInitialized = true;
        } catch(Exception e) {
            fCryptInitialized = false;
            fUseEncryption = false;
            JOptionPane.showMessageDialog(null, e.getMessage()+"\nEncryption will be disabled", " Crypto library initialization error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Returns 1 when remote desktop is allowed, -1 when the host OS is supported but the product
     * configuration lacks the matching KVM feature, and 0 otherwise. A Windows host depends on
     * IsKVMforWindowsAvailable. For other hosts, a version containing "External" or a computer
     * name containing "EDA" gives 1, a non-Linux OS gives 0, and Linux depends on
     * IsKVMforLinuxAvailable. Standard windows and out-of-range numbers give 0.
     */
    public int IsRDAPermitted(int winnum, int inptype) {
        
        if((winnum <= 0) || (winnum > TotalWindows)) return 0;
        
        boolean iscompwin = (WindowType[inptype][winnum-1] == COMPUTER_WINDOW);
        
        if(iscompwin) {
            
            try {
                Properties rdaprop = ObtainRDAInfo(WindowIPAddress[inptype][winnum-1]);
                                    
                if(rdaprop.getProperty(KEY_RDA_HOST_OS).equalsIgnoreCase("WINDOWS")) {
                                        
                   if(pProdConfig.IsKVMforWindowsAvailable()) {
                       return 1;
                   } else {
                       return -1;
                   }
                } else {
                    if ((rdaprop.getProperty(KEY_RDA_VERSION).contains("External")) || (rdaprop.getProperty(KEY_RDA_COMPUTER_NAME).toUpperCase().contains("EDA"))) {
                        return 1;
                    }

                    if(!rdaprop.getProperty(KEY_RDA_HOST_OS).equalsIgnoreCase("LINUX")) {
                        return 0;
                    }

                    if(!pProdConfig.IsKVMforLinuxAvailable()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            } catch (Exception e) {
                return 0;
            }
        }
        
        return 0;
    }
    
    /**
     * Out-of-range numbers are ignored; the stored address is kept for a later SetComputerWindow.
     */
    public void SetStandardWindow(int winnum, int inptype) {
        
        if((winnum > 0) && (winnum <= TotalWindows)) {
            WindowType[inptype][winnum-1] = STANDARD_WINDOW;
        }
    }
    
    /**
     * Returns false without changing anything when winnum is outside 1..TotalWindows.
     */
    public boolean SetComputerWindow(int winnum, int inptype, String ipaddr) {
        
        if((winnum > 0) && (winnum <= TotalWindows)) {
            WindowType[inptype][winnum-1] = COMPUTER_WINDOW;
            WindowIPAddress[inptype][winnum-1] = ipaddr;
            return true;
        } else {
            return false;
        }
    }
    
    public void SendKeyEvent(int winnum, int inptype, int vcode, boolean fKeyUp) {
        // Drops the event silently for out-of-range numbers and for standard windows.
        if((winnum <= 0) || (winnum > TotalWindows) || (WindowType[inptype][winnum-1] != COMPUTER_WINDOW) || (WindowIPAddress[inptype][winnum-1] == null)) return;
        SendKeyEvent(WindowIPAddress[inptype][winnum-1], vcode, fKeyUp);
    }
    
    /**
     * There is no range check here, so an out-of-range window number throws inside the try and
     * yields null, as does a standard window or an unreachable agent.
     */
    public Properties ObtainRDAInfo(int winnum, int inptype) {
        
        try {
            if((WindowType[inptype][winnum-1] != COMPUTER_WINDOW) || (WindowIPAddress[inptype][winnum-1] == null)) return null;
            Properties RdaProp = new Properties();
            String respstr = ExecuteCommand(WindowIPAddress[inptype][winnum-1], GET_RDAINFO_CMD, false);
            // The reply body is parsed as key=value lines into the keys listed at the top of the
            // class.
            RdaProp.load(new ByteArrayInputStream(respstr.getBytes()));
            return RdaProp;
        } catch (Exception e) {
            return null;
        }  
    }
    
    /**
     * A pressed key still awaiting its release, together with the agent address it was sent to.
     */
    class KeyStroke {
        String IPAddressStr;
        int KeyCode;
        
        KeyStroke(String IPAddressStr, int KeyCode) {
            this.IPAddressStr = IPAddressStr;
            this.KeyCode = KeyCode;
        }
    }
    
    /**
     * Forgets all held keys without sending any key-up.
     */
    public void ResetKeyEventStack() {
        KeyStrokeStack.clear();
    }
    
    /**
     * Pops the newest press first, so releases go out in reverse press order; the flag stops
     * SendKeyEvent from searching the stack that is being drained.
     */
    public void FlushKeyEventStack() {
        while(!KeyStrokeStack.empty()) {
            KeyStroke pKS = KeyStrokeStack.pop();
            fDoKeyStackDrain = true;
            SendKeyEvent(pKS.IPAddressStr, pKS.KeyCode, true);
            fDoKeyStackDrain = false;
        }
    }
    
    /**
     * Synchronized because it mutates the key stack and, through SendRDACmd, the shared port
     * index. The command is "RDAKeyDown" or "RDAKeyUp", then the Windows code, then 224 for
     * extended keys, then the table entry. For example, releasing VK_LEFT (37) is not translated,
     * is extended, and has a nonzero entry at index 37, so "RDAKeyUp 37 224" plus that entry is
     * sent.
     */
    public synchronized void SendKeyEvent(String ipadrstr, int vcode, boolean fKeyUp) {
        int i;
        int scancode = 0;
        
        if(ipadrstr == null) return;
        String kbdcmdstr = "RDAKeyDown ";
        if(fKeyUp) kbdcmdstr = "RDAKeyUp ";
        
        if(!fDoKeyStackDrain) {
            if(fKeyUp) {
                int idx = -1;
                // Searches from the top so the most recent press of the same code to the same
                // address is removed, which lets repeated presses pair up correctly.
                for(int k = KeyStrokeStack.size() - 1; k >= 0; k--) {
                    KeyStroke pKS = KeyStrokeStack.get(k);
                    if((pKS.KeyCode == vcode) && ipadrstr.equals(pKS.IPAddressStr)) {
                        idx = k;
                        break;
                    }
                }
                if(idx >= 0) KeyStrokeStack.remove(idx); else System.out.println("Unmatched up key stroke is detected.");
            } else {
                KeyStrokeStack.push(new KeyStroke(ipadrstr, vcode));
            }
        }
        
        // Must run before translation because ExtKeyBuf holds Java codes; VK_INSERT, for instance,
        // becomes 0x2D below.
        boolean fExtKey = IsExtendedKey(vcode);
        
        // convert java key code to windows key code if necessary
        for(i = 0; i < JVM_VCODES.length; i++) {
            
            if(vcode == JVM_VCODES[i]) {
                vcode = WINDOWS_VCODES[i];
                break;
            }
        }
        
        // Codes of 256 or more skip the lookup, leave scancode at 0 and send nothing.
        if(vcode < BREAK_SCAN_CODES.length) scancode = BREAK_SCAN_CODES[vcode];
        if(scancode != 0) {
            kbdcmdstr += (vcode + " ");
            
            if(fExtKey) {
                kbdcmdstr += "224 ";
            }
            
            kbdcmdstr += scancode;
            // Passes true so that key commands are encrypted when encryption is enabled.
            ExecuteCommand(ipadrstr, kbdcmdstr, true);
        }
    }
    
    /**
     * Linear membership test against Java key codes for keys that need the 224 prefix.
     */
    private boolean IsExtendedKey(int vcode) {
        final int ExtKeyBuf[] = {KeyEvent.VK_INSERT, KeyEvent.VK_DELETE, KeyEvent.VK_HOME, KeyEvent.VK_PAGE_DOWN,
                             KeyEvent.VK_PAGE_UP, KeyEvent.VK_END, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, 
                             KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_PRINTSCREEN};
        
        for(int i=0; i < ExtKeyBuf.length; i++) {
            if(vcode == ExtKeyBuf[i]) return true;
        }
        
        return false;
    }
    
    public String SendMouseEvent(int winnum, int inptype, MouseEvent mev, Dimension srcrectsize) {
        // Returns null without sending for out-of-range numbers and for standard windows.
        if((winnum <= 0) || (winnum > TotalWindows) || (WindowType[inptype][winnum-1] != COMPUTER_WINDOW) || (WindowIPAddress[inptype][winnum-1] == null)) return null;
        return SendMouseEvent(WindowIPAddress[inptype][winnum-1], mev, srcrectsize);
    }
    
    public String SendMouseEvent(String ipadrstr, MouseEvent mev, Dimension srcrectsize) {
        return SendMouseEvent(ipadrstr, mev, srcrectsize, DFLT_DEST_RECT);
    }
    
    /**
     * Returns null on success, or when nothing is sent, and returns the exception message after
     * showing a dialog on failure. The event point is scaled from the source image size into
     * destrect; for example (400, 300) in an 800×600 image with the default rectangle gives 400 *
     * 65535 / 800 = 32767.5, truncated to 32767, so the command is "RDAMouseMove 32767 32767".
     */
    public String SendMouseEvent(String ipadrstr, MouseEvent mev, Dimension srcrectsize, Rectangle destrect) {
        String retv = null;
        String cmdstr = null;
        
             //scale X and Y to 16 bit values range (all RDA communication is based on 16 Bits coordinates)
        try {
            if(ipadrstr == null) return cmdstr;
        
            // A null source size sends a move to the far corner at 65535 65535 whatever the event
            // is.
            if(srcrectsize != null) {
                //Nothing needed to check - if the coordinates are out of range of the source image, the absolute coordinates must be out of 0-0xFFFF range anyway
                Point mevpnt = mev.getPoint();
          
                int relX = (int)((mevpnt.getX() * destrect.getWidth() / srcrectsize.getWidth() + destrect.getX()));
                int relY = (int)((mevpnt.getY() * destrect.getHeight() / srcrectsize.getHeight() + destrect.getY()));
            
                switch(mev.getID()) {
                    case MouseEvent.MOUSE_PRESSED: cmdstr = "RDAMouseDown " + mev.getButton() + " " + relX + " " + relY;
                                               break;
            
                    case MouseEvent.MOUSE_RELEASED: cmdstr = "RDAMouseUp " + mev.getButton() + " " + relX + " " + relY;
                                               break;
                    
                    case MouseEvent.MOUSE_DRAGGED:
                    case MouseEvent.MOUSE_MOVED: cmdstr = "RDAMouseMove " + relX + " " + relY;
                                             break; 
                    
                    // Java rotation is negated for the agent, so a rotation of 1 sends
                    // "RDAMouseWheelMove -1".
                    case MouseEvent.MOUSE_WHEEL: cmdstr = "RDAMouseWheelMove " + (-((MouseWheelEvent)mev).getWheelRotation());      
                                             break;
            
                    // These event types leave cmdstr null, so nothing is sent; presses and
                    // releases are already covered above.
                    case MouseEvent.MOUSE_CLICKED: //ignore command
                    case MouseEvent.MOUSE_ENTERED: //ignore command
                    case MouseEvent.MOUSE_EXITED: //ignore command
                }    
            } else cmdstr = "RDAMouseMove 65535 65535";
        
            if(cmdstr != null) {
                ExecuteCommand(ipadrstr, cmdstr, true);
            }
        } catch(Exception e) {
            retv = e.getMessage();
            JOptionPane.showMessageDialog(null, "Exception was generated when trying to send a mouse event: " + retv, " Internal Error", JOptionPane.ERROR_MESSAGE);
        }   
        return retv;
    }
    
    /**
     * Returns null on any failure, including a null reply from SendRDACmd, which fails in getBytes
     * and is caught.
     */
    public Properties ObtainRDAInfo(String ipadrstr) {
        
        try {
            Properties RdaProp = new Properties();
            String respstr = ExecuteCommand(ipadrstr, GET_RDAINFO_CMD, false);
            RdaProp.load(new ByteArrayInputStream(respstr.getBytes()));
            return RdaProp;
        } catch (Exception e) {
            return null;
        }  
    }
    
    
    /**
     * The "#" is replaced with the agent address in the Host header, and the template ends at
     * "Content-Length: " so SendRDACmd can append the body length, a blank line and the body.
     */
    public final String HTTP_HEADER_TMPLT =  "POST " + RDA_GOFORM_PATH + " HTTP/1.1\r\n" +
                                "Cache-Control: no-cache\r\n" +
                                "Pragma: no-cache\r\n" +
                                "User-Agent: WCP HTTP Client\r\n" +
                                "Host: #\r\n" +
                                "Accept: text/html\r\n" +
                                "Connection: close\r\n" +
                                "Content-type: application/x-www-form-urlencoded\r\n" +
                                "Content-Length: ";
    
    /**
     * The body is SREQ1=<command> for plain commands and SCRYPT=<ciphertext> for encrypted ones.
     * The whole raw response, headers included, is read until the agent closes the connection, and
     * the text after its first ';' is returned; with no ';' the whole response is returned. Null
     * is returned on any failure.
     */
    private String SendRDACmd(String ipadrstr, String cmdstr, boolean fEncrypted) {
        String stemp = null;
        String rets;
        Socket skt = null;
              
        try {
            
            if((pLogPipe != null) && pLogPipe.IsLogPipeEnabled()) pLogPipe.AddLogLine(cmdstr);
            
            if(!fEncrypted) {
                stemp = "SREQ1=" + URLEncoder.encode(cmdstr, "UTF-8");
            }
            else {
                stemp = "SCRYPT=" + URLEncoder.encode(cmdstr, "UTF-8");
            }
            
            // The URL-encoded body is pure ASCII, so its character count used as Content-Length
            // equals its byte count.
            byte [] bytbuf = (HTTP_HEADER_TMPLT.replace("#", ipadrstr) + stemp.length() + "\r\n\r\n" + stemp).getBytes();
            skt = new Socket();
            skt.setReuseAddress(true);
            skt.setSoTimeout(ConTimeout);
            
            //use round robin algorithm to get local ports
            InetSocketAddress localport = LocalAddressBuf[PortIndex]; 
            PortIndex++;
            if(PortIndex >= LocalAddressBuf.length) PortIndex = 0;
            // An entry left null by GetLocalPort binds to any free port.
            skt.bind(localport); //bind to one of the preallocated local ports
            
            skt.connect(new InetSocketAddress(ipadrstr, HostPort), ConTimeout);
            OutputStream ostrm = skt.getOutputStream();
            ostrm.write(bytbuf, 0, bytbuf.length);
            ostrm.flush();
            
            StringBuffer response = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(skt.getInputStream()));
            String line;
            
            while ((line = in.readLine()) != null) {
                 response.append(line + '\n');
            }
       
            skt.close();
               
            rets = response.substring(response.indexOf(";")+1);
            // Set only after a full exchange; every failure path below clears it.
            fConnected = true;
            
        } catch(Exception e) {
            String errstr = " Exception in RDA communication handler: " + e.toString();
            System.out.println(errstr);
            if((pLogPipe != null) && pLogPipe.IsLogPipeEnabled()) pLogPipe.AddLogLine(errstr);
            fConnected = false;
            rets = null;
            
            try {
                skt.close();
                
                // Only timeouts and bind failures replace the port set and restart the rotation at
                // slot 0; other errors keep the current ports.
                if(e instanceof SocketTimeoutException) {
                    PortIndex = 0;
                    LocalAddressBuf = GetLocalPort();
                } else if (e instanceof BindException) {
                    PortIndex = 0;
                    LocalAddressBuf = GetLocalPort();
                }
            } catch(Exception ex) {
                System.out.println("Exception in communication handler - local address can not be obtained: " + ex.toString());
            }
        }
        
        return rets;
    }
    
    /**
     * With fCheckCryptMode false the command always goes out in plain text; with true it is
     * encrypted when encryption is enabled, and null is returned if no engine exists.
     */
    public String ExecuteCommand(String ipaddrstr, String rdacmdstr, boolean fCheckCryptMode) {
        
        if(!fCheckCryptMode) return SendRDACmd(ipaddrstr, rdacmdstr, false);
        
        if(!fUseEncryption) {
            return SendRDACmd(ipaddrstr, rdacmdstr, false);
        } else {
            if(CryptMashina != null) {
                return SendRDACmd(ipaddrstr, CryptMashina.EncryptMessage(rdacmdstr), true);
            } else return null;
        }  
    }
    
}
