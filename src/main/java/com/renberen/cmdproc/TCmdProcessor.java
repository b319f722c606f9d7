package com.renberen.cmdproc;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Queues native commands as SREQ1..SREQn entries and posts them in one request, through
 * WCPHttpClient or, in multi-channel mode, through MultiChannelProcessor. The ';'-separated
 * response is then read back by position. The TCMD_* and SCRTCMD_* numbers are only keys into
 * pCmdVector; the text actually sent comes from that table.
 */
public class TCmdProcessor
{
    protected Throwable pTron;
    /**
     * Static, so this one switch turns on command dumps, timing and stack printing for every
     * instance.
     */
    public static boolean fEnableDbgMsg = false;
    HttpURLConnection PostURLCnct;
    protected MultiChannelProcessor pMCProc = null;

    // we send commands using "multiple posts"-style
    public static final String CMD_SEPARATOR    = ";";  // commands separator in response we get

    /**
     * Maps command ids to native command text. Ids missing from the table are skipped by the Add
     * and Build methods.
     */
    protected Hashtable<Integer, String> pCmdVector;
    /**
     * The pending batch: keys SREQ1..SREQn, values the command text with its arguments.
     */
    protected Properties TCommandBuffer = new Properties();
    /**
     * Last SREQ number used; reset to 0 only in CmdExecute.
     */
    protected int ReqCmdCount = 0;
    /**
     * Raw response of the last CmdExecute; null before any response and after clearTCmdBuffer.
     */
    protected String RespStr;
    /**
     * Starts true, so IsConnected reports connected before any post has been made.
     */
    protected boolean fConnected = true;  // previous connection status
    protected boolean fComEnabled = true; // true when communication is enabled
    protected boolean fMCEnabled  = false; // true when multi-channel mode is on
    protected boolean fShowCnctFailMsg = true; // true when connection failure message enabled
    /**
     * Maximum length in characters of one command including its arguments. Only AddTCommand
     * enforces it.
     */
    protected int CmdMaxBufLen;

    protected LogPipe pTerminal = null;
    protected WCPHttpClient pHttpClient = null;
    protected String BasePath = null;
    protected String RemoteHostStr;  // initialized in SetFullPath or SetHost
    protected String RemotePathStr;
    /**
     * Passed to every WCPHttpClient this class creates, and to the existing client when changed.
     */
    protected int ConTimeout = 5000;
    /**
     * In milliseconds, passed to Thread.sleep after every post; 0 means no delay, and the value is
     * never negative.
     */
    protected long  CmdTrnsDelay;  // command transmition delay

    protected int TCPPort = WCPHttpClient.DEFAULT_PORT_NUMBER;  // TCP port number

    private static final String SPACE = " ";


    // brightness command
    public static final int TCMD_BRI     = 1;
    // contrast command
    public static final int TCMD_CON     = 2;
    // saturation command
    public static final int TCMD_SAT     = 3;
    // hue command
    public static final int TCMD_HUE     = 4;
    // timing list Report/execute
    public static final int TCMD_TIMING_LIST = 5;
    // load input parameters
    public static final int TCMD_INPUT_LOAD  = 6;
    // set input configuration name
    public static final int TCMD_INPUT_NAME  = 7;
    // save input parameters to configuration name
    public static final int TCMD_INPUT_SAVE  = 8;
    // input timing
    public static final int TCMD_INPUT_TIMING = 10;
    // set the current input type
    public static final int TCMD_INPUT_TYPE  = 11;
    // set input format
    public static final int TCMD_INPUT_FORMAT = 12;
    // input properties
    public static final int TCMD_INPUT_PROPERTIES = 13;
    // deinterlacing type
    public static final int TCMD_INPUT_DEINTRL_TYPE = 14;
    // deinterlacing field reversal
    public static final int TCMD_INPUT_DEINTRL_FIELD_REVERSAL = 15;
    // video map report
    public static final int TCMD_INPUT_VIDEO_MAP = 16;
    // clear video map
    public static final int TCMD_INPUT_VIDEO_MAP_CLEAR = 17;
    // video bit rate, in KB/sec
    public static final int TCMD_BITRATE    = 18;
    // video frame rate
    public static final int TCMD_FRAMERATE    = 19;
    // upper left corner of interruptible region position
    public static final int TCMD_INTR_POS    = 20;
    // interruptible region modulus
    public static final int TCMD_INTR_MODULUS = 21;
    // interruptible region phase
    public static final int TCMD_INTR_PHASE = 22;
    // interruptible region geometry
    public static final int TCMD_INTR_UPPER_LEFT = 23;
    public static final int TCMD_INTR_BOTTOM_RIGHT = 24;

    public static final int TCMD_INPUT_INTR_UPPER_LEFT = 25;
    public static final int TCMD_INPUT_INTR_BOTTOM_RIGHT = 26;
    // interruptible region border, 0-disabled
    public static final int TCMD_INTR_BORDER = 27;
    // set audio encoding mode
    public static final int TCMD_AUDIO_MODE = 28;
    // set audio input source
    public static final int TCMD_AUDIO_SOURCE = 29;
    // set analog audio input frequency
    public static final int TCMD_AUDIO_FREQ = 30;
    // set microphone Phantom power
    public static final int TCMD_AUDIO_MIC_PHANTOM = 31;
    // card map set
    public static final int TCMD_INPUT_CARD_MAP = 32;
    // equalization factor
    public static final int TCMD_INPUT_CABLE_EQ = 33;

    // playback of video or multichannel recording (WVR8X)
    public static final int TCMD_PLAYBACK   = 200;
    // video recording
    public static final int TCMD_RECORD     = 201;
    // stop media operation
    public static final int TCMD_STOP       = 202;
    // pause media operation
    public static final int TCMD_PAUSE      = 203;
    // jump to next media track of playlist/directory
    public static final int TCMD_NEXT_CLIP  = 204;
    // jump to previous media track of playlist/directory
    public static final int TCMD_PREV_CLIP  = 205;
    // set play speed, 50% - slow 200% - fast
    public static final int TCMD_PLAYSPEED  = 206;
    // jump to next frame
    public static final int TCMD_NEXT_FRAME  = 207;
    // jump to previous frame
    public static final int TCMD_PREV_FRAME  = 208;
    // remove clip from storage
    public static final int TCMD_REMOVE_CLIP = 209;
    // report media status
    public static final int TCMD_MSTATUS     = 210;
    // get clip name
    public static final int TCMD_CLIP_NAME   = 211;
    // change directory
    public static final int TCMD_CHANGE_DIR  = 212;
    // remove directory
    public static final int TCMD_REMOVE_DIR  = 213;
    // create directory
    public static final int TCMD_CREATE_DIR  = 214;
    // move clip
    public static final int TCMD_MOVE_CLIP   = 215;
    // copy clip
    public static final int TCMD_COPY_CLIP   = 216;
    // volume info
    public static final int TCMD_VOLINFO   = 217;
    // list clips
    public static final int TCMD_LISTCLIPS  = 218;
    // get current path
    public static final int TCMD_GET_CURRENT_PATH  = 219;
    // set clip protection
    public static final int TCMD_SET_CLIP_PROTECT  = 220;
    // remove clip protection
    public static final int TCMD_SET_CLIP_UNPROTECT  = 221;
    // mount network DIR
    public static final int TCMD_MOUNT_NETDRIVE  = 222;
    // unmount network DIR
    public static final int TCMD_UNMOUNT_NETDRIVE  = 223;
    // list clip marks
    public static final int TCMD_LIST_MARKS  = 224;
    // mark report
    public static final int TCMD_EDIT_MARK  = 225;
    // mark delete
    public static final int TCMD_DELETE_MARK  = 226;
    // seek to mark
    public static final int TCMD_SEEKTO_MARK  = 227;
    // create mark
    public static final int TCMD_CREATE_MARK  = 228;
    // Next mark
    public static final int TCMD_NEXT_MARK  = 229;
    // Previous mark
    public static final int TCMD_PREV_MARK  = 230;
    // Serial port recording mode
    public static final int TCMD_SERPORT_REC  = 231;
    // TTL pin recording mode
    public static final int TCMD_TTLPIN_REC  = 232;
    // Current timecode
    public static final int TCMD_CLIP_TIMECODE  = 233;
    // Get current clock parameters
    public static final int TCMD_GET_CLOCK  = 234;
    // seek to specified time
    public static final int TCMD_REALTIME_SEEK  = 235;
    // time zone
    public static final int TCMD_TIME_ZONE  = 236;
    // clock sync. mode
    public static final int TCMD_CLOCK_SYNC  = 237;
    // IRIG sync. mode
    public static final int TCMD_IRIG_SYNC_MODE  = 238;
    // Network Time Server address
    public static final int TCMD_NTS_IPADDRESS  = 239;
    // Synchronization UPdate Period
    public static final int TCMD_SYNC_UPDATE_PERIOD  = 240;
    // start web streaming
    public static final int TCMD_STREAM_START  = 241;
    // stop web streaming
    public static final int TCMD_STREAM_STOP  = 242;
    // web stream state status
    public static final int TCMD_STREAM_STATUS  = 243;
    // Timer play command
    public static final int TCMD_TIMER_PLAY  = 244;
    // Timer record command
    public static final int TCMD_TIMER_RECORD  = 245;
    // Timer state status
    public static final int TCMD_TIMER_STATUS  = 246;
    // Timer cancel command
    public static final int TCMD_TIMER_CANCEL  = 247;
    // # of full screens by start location (WVG8X)
    public static final int TCMD_FULL_SCREEN  = 248;
    // # & thickness of wall mullions (WVG8X)
    public static final int TCMD_WALL_MULLIONS  = 249;
    // ADC Phase set, 0-7
    public static final int TCMD_ADC_PHASE   = 250;
    // # Wall Horizontal Overlap (WVG8X)
    public static final int TCMD_WALL_HORIZ_OVERLAP  = 251;

    public static final int TCMD_LOAD_WINDOW_LAYOUT  = 252;
    public static final int TCMD_LIST_WINDOW_LAYOUT  = 253;
    // Enable backup of a recording to a secondary dir
    public static final int TCMD_REC_BACKUP_ENABLE = 254;
    // Backup directory
    public static final int TCMD_REC_BACKUP_PATH = 255;

    // Background Source Type {Black, Color, Single, Gallery, USB}
    public static final int TCMD_BGSRC_TYPE = 256;

    public static final int TCMD_NETWORK_UPDATE = 257;

    // WCP Network logon enable/disable
    public static final int TCMD_WCP_LOGON_ENABLE  = 258;

    public static final int TCMD_INPUT_SYNC_THRESH     = 259;

    // set the current input color space
    public static final int TCMD_INPUT_COLOR_SPACE     = 260;

    // output parameters
    public static final int TCMD_OUTPUT_PROPERTIES     = 400;
    // output format
    public static final int TCMD_OUTPUT_FORMAT         = 401;
    // output mode
    public static final int TCMD_OUTPUT_MODE           = 402;
    // load output format
    public static final int TCMD_OUTPUT_LOAD           = 403;
    // output parameters configuration name
    public static final int TCMD_OUTPUT_NAME           = 404;
    // output horizontal vizible size, timing name, and frequencies
    public static final int TCMD_OUTPUT_TIMING         = 405;
    // upper left corner position
    public static final int TCMD_OUTPUT_INTR_UPPER_LEFT = 406;
    // bottom right corner position
    public static final int TCMD_OUTPUT_INTR_BOTTOM_RIGHT = 407;
    // Network hostname
    public static final int TCMD_NETWORK_HOSTNAME      = 408;
    // Network IP address
    public static final int TCMD_NETWORK_IPADDRESS     = 409;
    // Network subnet mask
    public static final int TCMD_NETWORK_SUBNETMASK    = 410;
    // Network gateway
    public static final int TCMD_NETWORK_GATEWAY       = 411;
    // Serial port baudrate
    public static final int TCMD_SERPORT_BAUDRATE      = 412;
    // Serial port echo
    public static final int TCMD_SERPORT_ECHO          = 413;
    // Clock parameters
    public static final int TCMD_SET_CLOCK             = 414;
    // GPIO state parameters
    public static final int TCMD_STATE_FLAGS           = 415;
    // Network MAC-address
    public static final int TCMD_GET_MACADDRESS        = 416;
    // Get Device ID (for multicasting use)
    public static final int TCMD_GET_ID                = 417;
    public static final int TCMD_GAMMA                 = 418;
    public static final int TCMD_TEST_PATTERN          = 419;
    public static final int TCMD_BUZZER_FUNCTION       = 420;
    public static final int TCMD_BUZZER_RESET          = 421;
    public static final int TCMD_RECORD_LOOP           = 422;
    public static final int TCMD_PLAY_LOOP             = 423;
    public static final int TCMD_UNDERSCAN             = 424;

    public static final int TCMD_OVERSCAN              = 425;

    public static final int TCMD_VAR                   = 426;
    public static final int TCMD_SHARPNESS             = 427;

    public static final int TCMD_BGSRC_COLOR           = 428;
    public static final int TCMD_BGSRC_IMAGE_LIST      = 429;
    public static final int TCMD_BGSRC_IMAGE_LOAD      = 430;
    public static final int TCMD_BGSRC_IMAGE_SAVE      = 431;
    public static final int TCMD_BGSRC_IMAGE_DELETE    = 432;

    // save a dup of this current foreground image to file
    public static final int TCMD_FRGD_IMAGE_SAVE       = 433;
    // delete a foreground image from internal WVX storage
    public static final int TCMD_FRGD_IMAGE_DELETE       = 434;
    // get list of available foreground images... this will return list of vIDs if FFWD is enabled,
    // else a list of stored image IDs.
    public static final int TCMD_FRGD_IMAGE_LIST       = 435;
    // load a foreground image... the input vID, else a stored foreground image id
    public static final int TCMD_FRGD_IMAGE_LOAD       = 436;
    // enable/disable foreground image and its vID display properties
    public static final int TCMD_FRGD_IMAGE_ENABLE     = 437;
    // the enabled foreground image location and alpha-blend value
    public static final int TCMD_FRGD_IMAGE_POSITION   = 438;

    //System Properties - Reset All System Parameters
    public static final int TCMD_SYSTEM_PROPERTIES   = 439;
    // report wall's active screen configuration (WVG8X)
    public static final int TCMD_WALL_CONFIG   = 440;
    // Clock emulation for output date display
    public static final int TCMD_CLOCK_COLOR    = 441;
    public static final int TCMD_CLOCK_FORMAT    = 442;
    public static final int TCMD_CLOCK_SIZE    = 443;

    // Multiviewer quad-view mode
    public static final int TCMD_QUAD_VIEW_MODE    = 444;
    // aspect ratio
    public static final int TCMD_ASPECT_RATIO    = 445;

    // WCP Web Control Interface data
    public static final int TCMD_WCP_DATA = 446;

    public static final int TCMD_MACHINE_MODE    = 447;
    public static final int TCMD_DUAL_VIEW_MODE    = 448;
    public static final int TCMD_CURSOR_ENABLE    = 449;
    public static final int TCMD_CURSOR_TYPE    = 450;
    public static final int TCMD_CURSOR_POSITION    = 451;

    public static final int TCMD_CLOCK_ENABLE    = 452;
    public static final int TCMD_CLOCK_POSITION    = 453;

    public static final int TCMD_BGSRC_IMAGE_CLEAR      = 454;

    public static final int TCMD_BCKG_WIN_PROPERTIES  = 455;
    public static final int TCMD_BCKG_INPUT_TIMING    = 456;
    public static final int TCMD_BCKG_WIN_BRI         = 457;
    public static final int TCMD_BCKG_WIN_CON         = 458;
    public static final int TCMD_BCKG_WIN_SAT         = 459;
    public static final int TCMD_BCKG_WIN_HUE         = 460;
    public static final int TCMD_BCKG_WIN_SHARPNESS   = 461;

    public static final int TCMD_BCKG_INPUT_LOAD      = 462;
    public static final int TCMD_BCKG_INPUT_NAME      = 463;
    public static final int TCMD_BCKG_CABLE_EQ        = 464;

    public static final int TCMD_EDID_LIST            = 465;
    public static final int TCMD_EDID_INFO            = 466;
    public static final int TCMD_EDID_CAPTURE         = 467;
    public static final int TCMD_EDID_LIST_RENAME     = 468;
    public static final int TCMD_EDID_LIST_DELETE      = 469;
    public static final int TCMD_EDID_LOAD            = 470;
    public static final int TCMD_EDID_RESET           = 471;
    public static final int TCMD_EDID_EXPORT          = 472;
    public static final int TCMD_EDID_IMPORT          = 473;

    public static final int TCMD_OUTPUT_FADE          = 474;
    public static final int TCMD_OUTPUT_LINK_TYPE     = 475;

    public static final int TCMD_DATE_COLOR           = 476;
    public static final int TCMD_DATE_FORMAT          = 477;
    public static final int TCMD_DATE_ENABLE          = 478;
    public static final int TCMD_DATE_POSITION        = 479;

    public static final int TCMD_HTTP_PORT              = 480;
    public static final int TCMD_TELNET_PORT            = 481;
    public static final int TCMD_FTP_PORT               = 482;
    public static final int TCMD_OUTPUT_HIDE_WINDOWS      = 483;
    public static final int TCMD_OUTPUT_SET_LINK_TYPE     = 484;

    /**
     * ************************* Special Commands for WVR-switcher ******************************
     */
    // save input parameters to configuration name
    public static final int SCRTCMD_INPUT_SAVE = 600;
    // save output parameters to configuration name
    public static final int SCRTCMD_OUTPUT_SAVE = 601;
    // remove entry - for window presets, will remove window preset
    public static final int SCRTCMD_ENTRY_DELETE = 602;
    // reboot system
    public static final int SCRTCMD_REBOOT = 603;
    // Set timezone
    public static final int SCRTCMD_SET_TIMEZONE = 604;
    // Set IP address - xxx.xxx.xxx.xxx
    public static final int SCRTCMD_SET_IPADDRESS = 605;
    // Set network subnet mask - xxx.xxx.xxx.xxx
    public static final int SCRTCMD_SET_SUBNMASK = 606;
    // Set gateway IP address- xxx.xxx.xxx.xxx
    public static final int SCRTCMD_SET_GATEWAY = 607;

    /**
     * ************************* Window Commands ***************************************
     */
    // window parameters
    public static final int TCMD_WIN_PROPERTIES = 800;
    // set window geometry
    public static final int TCMD_WIN_WDR = 801;
    // set window position
    public static final int TCMD_WIN_WSR = 802;
    // enable winow
    public static final int TCMD_WIN_ENABLE = 803;
    // set window priority
    public static final int TCMD_WIN_PRIORITY = 804;
    // set border width
    public static final int TCMD_WIN_BORDER_WIDTH = 805;
    // set border color, 0-disable
    public static final int TCMD_WIN_BORDER_COLOR = 806;
    // set label's background color
    public static final int TCMD_WIN_LABELBG_COLOR = 807;
    // set label's foreground color
    public static final int TCMD_WIN_LABELFNT_COLOR = 808;
    // enable window label
    public static final int TCMD_WIN_LABEL_ENABLE = 809;
    // set window label name
    public static final int TCMD_WIN_LABEL_NAME = 810;
    // set label's position('out-left','out-right', 'out-top', 'out-bottom', ...)
    public static final int TCMD_WIN_LABEL_POSITION = 811;
    // set label's justify 'right/center/left'
    public static final int TCMD_WIN_LABEL_JUSTIFY = 812;
    // Load Window Preset
    public static final int TCMD_WIN_PRESET_LOAD = 813;
    // set label's character size:
    public static final int TCMD_WIN_LABEL_SIZE = 814;
    // Save Window preset
    public static final int TCMD_WIN_PRESET_SAVE = 815;
    // Window preset name
    public static final int TCMD_WIN_PRESET_NAME = 816;
    // Get list of saved window presets
    public static final int TCMD_WIN_PRESET_LIST = 817;
    // reset to 1:1 ratio
    public static final int TCMD_WIN_UNZOOM = 818;
    // freeze window
    public static final int TCMD_WIN_FREEZE = 819;
    // Set a preferred Window ID
    public static final int TCMD_WIN_ID = 820;

    public static final int TCMD_WINDOW_SOURCE = 821;

    public static final int TCMD_WIN_XLS_PRESET_NAMES = 822;

    public static final int TCMD_WIN_MUX_SELECTOR = 823;

    // set sync grouping count
    public static final int TCMD_WIN_SYNC_COUNT = 824;

    // sync grouping properties
    public static final int TCMD_WIN_GROUP_PROPERTIES = 825;

    // create window sync group
    public static final int TCMD_WIN_GROUP_CREATE = 826;

    // delete window sync group
    public static final int TCMD_WIN_GROUP_DELETE = 827;

    // group window geometry
    public static final int TCMD_WIN_GROUP_WDR = 828;

    /**
     * ************************* Distributed Stream and Sync Commands *********************
     */
    // start Inter-System Sync
    public static final int TCMD_MULTICAST_IN_START = 1000;
    // start Outer-System Sync
    public static final int TCMD_MULTICAST_OUT_START = 1001;
    // stop Inter-System sync
    public static final int TCMD_MULTICAST_IN_STOP = 1002;
    // stop Outer-System sync
    public static final int TCMD_MULTICAST_OUT_STOP = 1003;
    // state status
    public static final int TCMD_MULTICAST_STATUS = 1004;
    // Inter-System active sync server setup
    public static final int TCMD_MULTICAST_IN_ADDRESS = 1005;
    // Outer-System active sync server setup
    public static final int TCMD_MULTICAST_OUT_ADDRESS = 1006;
    // Inter-System port
    public static final int TCMD_MULTICAST_IN_PORT = 1007;
    // Outer-System port
    public static final int TCMD_MULTICAST_OUT_PORT = 1008;

    /**
     * ************************* In-Frame Rate Change *************************************
     */
    public static final int TCMD_IFRC_ENABLE           = 1200;
    public static final int TCMD_IFRC_MINFPS           = 1201;
    public static final int TCMD_IFRC_SENSITIVITY      = 1202;
    public static final int TCMD_IFRC_THRESHOLD        = 1203;

    public static final int TCMD_SWITCH_PROPERTIES = 1400;
    public static final int TCMD_SWITCH_OUTPUT_OUTSRC = 1401;
    public static final int TCMD_SWITCH_OUTPUT_ENABLE = 1402;
    public static final int TCMD_SWITCH_OUTPUT_NAME = 1403;
    public static final int TCMD_SWITCH_INPUT_NAME = 1404;
    public static final int TCMD_SWITCH_PRESET_NAMES_LIST = 1405;
    public static final int TCMD_SWITCH_PRESET_ROUTES = 1406;
    public static final int TCMD_SWITCH_PRESET_SAVE = 1407;
    public static final int TCMD_SWITCH_PRESET_DELETE_OUTPUTS = 1408;
    public static final int TCMD_SWITCH_PRESET_NAME = 1409;
    public static final int TCMD_SWITCH_PRESET_LOAD = 1410;
    public static final int TCMD_SWITCH_PRESET_DELETE_FULL = 1411;
    public static final int TCMD_SWITCH_EDID_LIST = 1412;
    public static final int TCMD_SWITCH_INPUT_EDID_MODE = 1413;
    public static final int TCMD_SWITCH_OUTPUT_EDID_MODE = 1414;
    public static final int TCMD_SWITCH_LOAD_FIXED_EDID = 1415;
    public static final int TCMD_SWITCH_LOAD_EMUL_EDID = 1416;
    public static final int TCMD_SWITCH_INPUT_EDID_PRIORITY = 1417;

    public static final int TCMD_SWITCH_EDID_LIST_SAVE = 1418;
    public static final int TCMD_SWITCH_EDID_LIST_DELETE = 1419;
    public static final int TCMD_SWITCH_EDID_LIST_NAME = 1420;
    public static final int TCMD_SWITCH_OUTPUT_ROUTE = 1421;
    public static final int TCMD_SWITCH_FORCE_HOTPLUG = 1422;
    public static final int TCMD_SWITCH_PIXEL_SAMPLE_CONVERSION = 1423;
    public static final int TCMD_SWITCH_PIXEL_EXPRANGE = 1424;
    public static final int TCMD_SWITCH_COLORSPACE = 1425;
    public static final int TCMD_SWITCH_EXTENDED_HDCPAUTH = 1426;
    public static final int TCMD_SWITCH_INPUT_HDCP_ENABLE = 1427;
    public static final int TCMD_SWITCH_LINK_TYPE = 1428;
    public static final int TCMD_SWITCH_SCALE_MODE = 1429;

    /**
     * ************************* Secondary Display Commands **********************************
     */
    // Sequence Mode Commands //
    // Fetch/parse list of available secondary displays
    public static final int TCMD_SECDSPL_GETLIST = 1600;
    // Clear current list of secondary displays, delete all saved sequences
    public static final int TCMD_SECDSPL_CLEARLIST = 1601;
    // Add a secondary display to sequence mode list
    public static final int TCMD_SECDSPL_ADDTOLIST = 1602;
    // start a sequence of secondary displays
    public static final int TCMD_SECDSPL_STARTCYCLE = 1603;
    // stop a sequence of secondary displays
    public static final int TCMD_SECDSPL_STOPCYCLE = 1604;
    // pause a sequence of secondary displays
    public static final int TCMD_SECDSPL_PAUSECYCLE = 1605;
    // resume a sequence of secondary displays
    public static final int TCMD_SECDSPL_RESUMECYCLE = 1606;
    // assign a current list of secondary displays to a saved sequence
    public static final int TCMD_SECDSPL_ASSIGNLIST = 1607;
    // set a delay/dwell time for a cycle
    public static final int TCMD_SECDSPL_DWELLTIME = 1608;
    // freeze a sequence of secondary displays
    public static final int TCMD_SECDSPL_FREEZECYCLE = 1609;

    public static final int TCMD_MAXNUMWINPRESETS = 1610;

    public static final int TCMD_SWITCH_SAVE_ENTIRE_PRESET = 1611;

    public static final int TCMD_UNZOOM = 1612;

    public static final int TCMD_SWITCH_PRESET_DELETE = 1613;

    /**
     * ************************* Additional Commands ******************************
     */
    // serial port handshake
    public static final int TCMD_SERPORT_HANDSHAKE = 1700;
    // serial port parity
    public static final int TCMD_SERPORT_PARITY = 1701;
    // serial port data bits
    public static final int TCMD_SERPORT_DATABITS = 1702;
    // serial port stop bits
    public static final int TCMD_SERPORT_STOPBITS = 1703;

    // encoding profile
    public static final int TCMD_ENCODE_PROFILE = 1704;
    // OSD timecode
    public static final int TCMD_OSD_TIMECODE = 1705;
    // OSD titling
    public static final int TCMD_OSD_TITLING = 1706;
    // OSD display titling
    public static final int TCMD_OSD_DISPLAY_TITLING = 1707;
    // Mark Mode {clean/add/replace}
    public static final int TCMD_MARK_MODE = 1708;
    // Delivery server's IP address
    public static final int TCMD_SERVER_IP = 1709;
    // Delivery server's stream port
    public static final int TCMD_SERVER_PORT = 1710;
    // Web Delivery file container {ts, avi}
    public static final int TCMD_ENCODE_FORMAT = 1711;
    // mpeg2 GOP structure (n & m values)
    public static final int TCMD_GOP_STRUCTURE = 1712;
    // mpeg2 GOP setting (chap & scene detection on/off)
    public static final int TCMD_GOP_SETTING = 1713;
    // Shut down command
    public static final int TCMD_SHUTDOWN = 1714;
    // Reboot command
    public static final int TCMD_REBOOT = 1715;
    // Audio mute all
    public static final int TCMD_AUDIO_MUTE = 1716;
    // Auto name mode
    public static final int TCMD_AUTONAME = 1717;
    // Auto sync mode
    public static final int TCMD_AUTOSYNC = 1718;

    // Real-time Streaming Inputs
    // RTStream Input Name
    public static final int TCMD_STREAM_IN_NAME = 1719;
    // RTStream Input URL
    public static final int TCMD_STREAM_IN_ADDRESS = 1720;
    // RTStream Output Name
    public static final int TCMD_STREAM_OUT_NAME = 1721;
    // RTStream Output URL
    public static final int TCMD_STREAM_OUT_ADDRESS = 1722;
    // Record Post-Production Effect
    public static final int TCMD_SECRET_PPF = 1723;
    // CVBS, SDI Output flag
    public static final int TCMD_OUTPUT = 1724;
    // Audio for Media Source Input
    public static final int TCMD_STREAM_IN_AUDIO = 1725;
    // Network Traffic Shaper Parameters
    public static final int TCMD_NETWORK_TRAFFIC = 1726;
    // Network IP address type:static or DHCP type
    public static final int TCMD_NETWORK_IP_ADDR_TYPE = 1727;
    // Get list of loaded input streams
    public static final int TCMD_STREAM_LIST = 1728;
    // Add stream to the active streams list
    public static final int TCMD_STREAM_LIST_ADD = 1729;
    // Clear active stream playlist
    public static final int TCMD_STREAM_LIST_CLEAR = 1730;
    // Remove a stream from active playlist
    public static final int TCMD_STREAM_LIST_DEL = 1731;
    // Load a active playlist
    public static final int TCMD_STREAM_LIST_LOAD = 1732;

    public static final int TCMD_TIMING_LIST_LOAD = 1733;

    public static final int TCMD_STREAM_MODE = 1734;

    // Multicast group address
    public static final int TCMD_MULTICAST_ADDR = 1735;
    // Multicast audio addresses
    public static final int TCMD_MULTICAST_AUDIO = 1736;
    // Multicast video addresses
    public static final int TCMD_MULTICAST_VIDEO = 1737;
    // Current time in msec.
    public static final int TCMD_CTIME_MS = 1738;
    // Execute my data commands
    public static final int TCMD_MYDATA = 1739;
    // OSD title parameters
    public static final int TCMD_OSD_SIZE = 1740;
    // MPEG2 gop length (N)
    public static final int TCMD_GOP_LENGTH = 1741;
    // RTSP Server Time-To-Live (ttl)
    public static final int TCMD_TTL = 1742;
    // Play generated test video clip
    public static final int TCMD_PLAY_TEST_CLIP = 1743;

    public static final int TCMD_BYPASS = 1744;
    // Record Disk Threshold
    public static final int TCMD_DISK_THRESHOLD = 1745;
    // Server multicast port
    public static final int TCMD_MULTICAST_PORT = 1746;
    // RTStream Timecode Zero-Set Setting
    public static final int TCMD_TCZS = 1747;

    public static final int TCMD_ELOG = 1748;

    public static final int TCMD_DISK_USAGE = 1749;

    /**
     * ************************* Omni-Commands - omnidirectional windowing ************************
     */

    // OMNI Display Definition - total width and height across all Outputs
    public static final int TCMD_OMNI_DISPLAY_DEF = 1800;
    // OMNI Window Definition - space in Window Source for Window Definition
    public static final int TCMD_OMNI_WINDOW_DEF = 1801;
    // OMNI Window Routing
    public static final int TCMD_OMNI_WINDOW_ROUTE = 1802;

    /**
     * ************************* New Audio Commands *************************************
     */

    // Force PCMD recording {enable/disable}
    public static final int TCMD_AUDIO_FORCE_PCMD = 1803;
    // Audio Board Status query
    public static final int TCMD_AUDIO_STATUS = 1804;
    // Digital Preemphasis for Digital Audio
    public static final int TCMD_AUDIO_DEEMPHASIS = 1805;
    // Audio Level setting, 0-15.
    public static final int TCMD_AUDIO_LEVEL = 1806;
    // Audio Monaural Mode {enable/disable}
    public static final int TCMD_AUDIO_MONO = 1807;
    // mute - on/off analog output
    public static final int TCMD_AUDIO_MUTE_ANALOG = 1808;
    // mute - on/off audio measurement signal on video out
    public static final int TCMD_AUDIO_MUTE_VIDEO = 1809;
    // swap audio channels
    public static final int TCMD_AUDIO_SWAP_CHANNELS = 1810;
    // audio test pattern generator
    public static final int TCMD_AUDIO_TPG = 1811;
    // Audio output phasing
    public static final int TCMD_AUDIO_OUT_TM = 1812;

    /**
     * ************************* End of Command List ******************************
     */
    public TCmdProcessor(Hashtable<Integer, String> pCmdVector)
    {
        // Default limit of 500 characters per command, arguments included.
        this(pCmdVector, 500);
    }

    public TCmdProcessor(Hashtable<Integer, String> pCmdVector, int CmdMaxBufLen)
    {
        // Kept by reference, so later changes made by the caller take effect here, and
        // GetCmdVector hands back the same table.
        this.pCmdVector = pCmdVector;
        this.CmdMaxBufLen = CmdMaxBufLen;
        this.CmdTrnsDelay = 0;
        // Created once and reused by doPost to print the caller's stack in debug mode.
        this.pTron = new Throwable();
    }

    public void SetFailedConnectStatusMessageEnabled(boolean flag)
    {
        fShowCnctFailMsg = flag;
    }

    public void SetCommDelayMls(long dlymls)
    {
        CmdTrnsDelay = dlymls;
        // Negative delays are clamped to 0, which doPost treats as no delay.
        if (CmdTrnsDelay < 0) {
            CmdTrnsDelay = 0;
        }
    }

    public void SetConnectTimeout(int cnctm)
    {
        ConTimeout = cnctm;
        // The value is kept in ConTimeout even without a client, so a client created later by
        // SetHost, SetFullPath or SetRelPath starts with it.
        if (pHttpClient != null) {
            pHttpClient.SetConnectTimeout(ConTimeout);
        }
    }

    public int GetTCPPort()
    {
        return TCPPort;
    }

    public void SetTCPPort(int portnum)
    {
        TCPPort = portnum;
        // Stored for later use. Of the methods that create a client, only SetFullPath passes
        // TCPPort to it; SetHost and SetRelPath leave the port to WCPHttpClient.
        if (pHttpClient != null) {
            pHttpClient.SetPort(TCPPort);
        }
    }

    public Hashtable<Integer, String> GetCmdVector()
    {
        return pCmdVector;
    }

    public void SetLogPipe(LogPipe lgpipe)
    {
        pTerminal = lgpipe;
    }

    public String GetPath()
    {
        return RemotePathStr;
    }

    public String GetHost()
    {
        return RemoteHostStr;
    }

    public void SetHost(String hoststr)
    {
        try {
            RemoteHostStr = hoststr;
            // A client created here takes the current RemotePathStr, which is null until
            // SetFullPath or SetRelPath has run.
            if (pHttpClient == null) {
                pHttpClient = new WCPHttpClient(RemoteHostStr, RemotePathStr, ConTimeout);
            } else {
                pHttpClient.SetHost(RemoteHostStr);
            }
        } catch(Exception e) {
            System.out.println("Can not set remote host: " + e.toString());
        }
    }

    public void SetFullPath(String apath, int tcport)
    {
        try {
            // Only host and path are taken from the URL; a port written in the URL is not used.
            // For a URL with host h, port 8080 and path /p, RemoteHostStr becomes h and
            // RemotePathStr becomes /p. The port then comes from tcport or the current TCPPort.
            URL SBaseURL = new URL(apath);
            // initialize remote host and path parameters
            RemoteHostStr = SBaseURL.getHost();
            RemotePathStr = SBaseURL.getPath();
            if (pHttpClient == null) {
                pHttpClient = new WCPHttpClient(RemoteHostStr, RemotePathStr, ConTimeout);
            } else {
                pHttpClient.SetHost(RemoteHostStr);
                pHttpClient.SetPath(RemotePathStr);
            }
            // Zero or a negative tcport keeps the current TCPPort, which starts at
            // WCPHttpClient.DEFAULT_PORT_NUMBER.
            if (tcport > 0) {
                TCPPort = tcport;
            }
            pHttpClient.SetPort(TCPPort); // set TCP port
        } catch (Exception e) {
            System.out.println("Can not set full path: " + e.toString());
        }
        // Stored even when the URL could not be parsed. GetFullPath then returns the text last
        // passed in, while host and path may still hold earlier values.
        BasePath = apath;
    }

    public String GetFullPath()
    {
        return BasePath;
    }

    public void SetRelPath(String pathstr)
    {
        try {
            RemotePathStr = pathstr;
            // A client created here takes the current RemoteHostStr, which is null until SetHost
            // or SetFullPath has run.
            if (pHttpClient == null) {
                pHttpClient = new WCPHttpClient(RemoteHostStr, RemotePathStr, ConTimeout);
            } else {
                pHttpClient.SetPath(RemotePathStr);
            }
        } catch (Exception e) {
            System.out.println("Can not set remote path: " + e.toString());
        }
    }

    public void AddDirectCommand(String scmd)
    {
        // Same numbering as AddTCommand, but with no table lookup and no length check; scmd is
        // queued exactly as given.
        ReqCmdCount++;
        TCommandBuffer.put("SREQ" + String.valueOf(ReqCmdCount), scmd);
    }

    /**
     * Builds a one-command batch keyed SREQ1. An unknown ParamID or a null table gives an empty
     * Properties, not null. If the table maps an id to text S, sarg "50" gives SREQ1 = S + " 50".
     */
    public static Properties BuildTCommand(Hashtable pCmdVector, int ParamID, String sarg)
    {
        Properties retv = new Properties();
        if (pCmdVector != null) {
            String exestr = (String) pCmdVector.get(new Integer(ParamID));
            if (exestr != null) {
                if (sarg != null)
                {   
                    exestr += " " + sarg;
                }
                retv.put("SREQ1", exestr);
            }
        }
        return retv;
    }

    /**
     * Static helper for building a batch outside an instance. An unknown ParamID or a null table
     * leaves prop unchanged, no length check applies, and the same object passed in is returned.
     */
    public static Properties AddTCommandToProperties(Properties prop, Hashtable pCmdVector, int ParamID, String sarg)
    {
        if (pCmdVector != null) {
            String exestr = (String) pCmdVector.get(new Integer(ParamID));
            if (exestr != null) {
                if (sarg != null)
                {  
                    exestr += (" " + sarg);
                }
                // Numbering continues from the number of entries already in prop: with SREQ1 and
                // SREQ2 present, the new entry becomes SREQ3. This relies on prop holding a
                // gap-free SREQ1..SREQn run.
                prop.put("SREQ" + (prop.size() + 1), exestr);
            }
        }
        return prop;
    }

    /* add a command to execution list */
    public void AddTCommand(int ParamID, String sarg)
    {
        // A null table or unknown ParamID is ignored: nothing is queued and ReqCmdCount stays the
        // same.
        if (pCmdVector != null) {
            String exestr = pCmdVector.get(ParamID);
            if (exestr != null) {
                if (sarg != null)
                {   
                    exestr += (" " + sarg);
                }
                // ensure the command does not exceed the buffer length
                if (exestr.length() > CmdMaxBufLen) {
                    // The limit covers the command and its arguments together. With the default
                    // 500, a 490-character command plus a 10-character argument gives 501
                    // characters (490 + 1 space + 10). That command is rejected as a whole, and
                    // nothing is queued.
                    JOptionPane.showMessageDialog(null, "Command buffer overflow. Operation can not be completed", " Internal Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The counter is incremented before the key is built, so the first queued command
                // is SREQ1.
                ReqCmdCount++;
                TCommandBuffer.put("SREQ" + String.valueOf(ReqCmdCount), exestr);
            }
        }
    }

    /**
     *   WCP response parser
     */

    public String SResponseParser(int index)
    {
        // Returns the index-th ';'-separated part of the last batch response. Returns null when
        // there is no response or the index is past the end. The index must not be negative.
        String[] parsebuf = null;
        if (RespStr != null) {
            // String.split drops trailing empty parts, so "s;a;;" splits into ["s", "a"] and index
            // 2 gives null, not "". The separator is used as a regex, and ';' has no special
            // meaning there, so it matches literally.
            parsebuf = RespStr.split(CMD_SEPARATOR);
            if (parsebuf != null) {
                if (index < parsebuf.length) {
                    return parsebuf[index];
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public String[] GetRespBufNLR(int respind)
    {
        return GetRespBufNLR(respind, RespStr);
    }

    /**
     * Returns the lines of the respind-th part, with empty lines left out: the part "x\n\ny" gives
     * ["x", "y"]. At least two parts are needed, so a response holding only its first part yields
     * null. An index past the end also yields null.
     */
    public String[] GetRespBufNLR(int respind, String pRespStr) //NLR - new line return
    {
        String[] parsebuf = null;
        if (pRespStr != null) {
            parsebuf = pRespStr.split(CMD_SEPARATOR);
            if (parsebuf != null) {
                if (parsebuf.length >= 2) {
                    if (respind < parsebuf.length) {
                        StringTokenizer stkn = new StringTokenizer(parsebuf[respind], "\n");
                        parsebuf = new String[stkn.countTokens()];
                        for (int i = 0; stkn.hasMoreTokens(); i++) {
                            parsebuf[i] = stkn.nextToken();
                        }
                    } else {
                        parsebuf = null;
                    }
                } else {
                    parsebuf = null;
                }
            }
        }
        return parsebuf;
    }

    /**
     * Static twin of GetRespBufNLR(int, String) for callers without an instance; same rules and
     * results.
     */
    public static String[] getRespBufNLR_Static(int respind, String pRespStr) //NLR - new line return
    {
        String[] parsebuf = null;
        if (pRespStr != null) {
            parsebuf = pRespStr.split(CMD_SEPARATOR);
            if (parsebuf != null) {
                if (parsebuf.length >= 2) {
                    if (respind < parsebuf.length) {
                        StringTokenizer stkn = new StringTokenizer(parsebuf[respind], "\n");
                        parsebuf = new String[stkn.countTokens()];
                        for (int i = 0; stkn.hasMoreTokens(); i++) {
                            parsebuf[i] = stkn.nextToken();
                        }
                    } else {
                        parsebuf = null;
                    }
                } else {
                    parsebuf = null;
                }
            }
        }
        return parsebuf;
    }

    public String GetRespLine(int respind)
    {
        return GetRespLine(respind, RespStr);
    }

    /**
     * Unlike GetRespBuf, a single-part response is accepted here, and index 0 returns it.
     */
    public String GetRespLine(int respind, String pRespStr)
    {
        String rets = null;
        if (pRespStr != null) {
            String[] parsebuf = pRespStr.split(CMD_SEPARATOR);
            if (parsebuf != null) {
                if (respind < parsebuf.length) {
                    rets = parsebuf[respind];
                }
            }
        }
        return rets;
    }

    public String[] GetRespBuf(int respind)
    {
        return GetRespBuf(respind, RespStr);
    }

    /**
     * Splits the respind-th part on whitespace (space, tab, newline, carriage return, form feed),
     * so "a  b\nc" gives ["a", "b", "c"]. The same two-part minimum and null rules as
     * GetRespBufNLR apply.
     */
    public String[] GetRespBuf(int respind, String pRespStr)
    {
        String[] parsebuf = null;
        if (pRespStr != null) {
            parsebuf = pRespStr.split(CMD_SEPARATOR);
            if (parsebuf != null) {
                if (parsebuf.length >= 2) {
                    if (respind < parsebuf.length) {
                        StringTokenizer stkn = new StringTokenizer(parsebuf[respind]);
                        parsebuf = new String[stkn.countTokens()];
                        for (int i = 0; stkn.hasMoreTokens(); i++) {
                            parsebuf[i] = stkn.nextToken();
                        }
                    } else {
                        parsebuf = null;
                    }
                } else {
                    parsebuf = null;
                }
            }
        }
        return parsebuf;
    }

    public void SetCommEnabled(boolean flag)
    {
        fComEnabled = flag;
    }

    /* direct WCP native command execution */
    public String DirectCmdExecute(String exestr)
    {
        String rets = null;
        // Sends one command as SREQ1 right away, leaving the queued batch and RespStr untouched.
        // Null or empty text returns null without a post.
        if (exestr != null && exestr.length() > 0) {
            Properties exeprp = new Properties();
            exeprp.put("SREQ1", exestr);
            if (fMCEnabled) {
                // This path leaves fConnected as it was, so the failure dialog below depends on
                // the last doPost.
                rets = (String) pMCProc.MCCmdExecute(exeprp);
            } else {
                rets = doPost(exeprp);
            }
            // check response
            if (rets != null)
            {
                String[] parsebuf = rets.split(CMD_SEPARATOR);
                if (parsebuf != null) {              // return sREQ1 response, skip sROK
                    // With fewer than two parts, the raw response is returned unchanged. Callers
                    // may therefore get either the SREQ1 part or the whole string.
                    if (parsebuf.length >= 2)
                    {
                        rets = parsebuf[1];
                    }
                }
            } else if (!fConnected && fShowCnctFailMsg) {
                // Shown only when no response came, the last post marked the link down, and
                // failure messages are enabled.
                JOptionPane.showMessageDialog(null, "Cannot connect to " + RemoteHostStr, " Connection failed", JOptionPane.ERROR_MESSAGE);
            }
        }
        return rets;
    }

    public String executeNativeCmdFromID(int cmd, String args) {
        // The arguments are appended after a space and sent at once, with no check against
        // CmdMaxBufLen.
        String cmdStr = pCmdVector.get(cmd);
        cmdStr += " " + args;
        return DirectCmdExecute(cmdStr);
    }

    public boolean IsMCEnabled()
    {
        return fMCEnabled;
    }

    public void SetMCEnabled(boolean flag)
    {
        fMCEnabled = flag;
    }

    public boolean IsConnected()
    {
        return fConnected;
    }

    public MultiChannelProcessor GetMCProcessor()
    {
        return pMCProc;
    }

    public void SetMCProcessor(MultiChannelProcessor mcproc)
    {
        pMCProc = mcproc;
    }

    public void clearTCmdBuffer()
    {
        TCommandBuffer.clear();
        // ReqCmdCount is left as is, so commands queued after this keep numbering from where the
        // counter stood. Only CmdExecute resets it.
        RespStr = null;
    }

    public boolean CmdExecute()
    {
        // Cleared first so that a skipped or failed send never leaves the previous batch's
        // response for the parser methods to read.
        RespStr = null;
        // Nothing is sent while communication is disabled or the buffer is empty. In that case
        // fConnected keeps its previous value.
        if (fComEnabled && !TCommandBuffer.isEmpty()) {
            if (fMCEnabled) {
                // Only the check-and-set of the multi-channel lock runs under the class monitor.
                // Two TCmdProcessor instances in this JVM therefore cannot both see the lock free
                // and both take it. The post itself runs outside the monitor, so other threads are
                // not held on the class while the device answers.
                synchronized (TCmdProcessor.class) {
                    // Polls every millisecond until the holder resets the lock. There is no
                    // timeout, so a lock that is never reset keeps this thread, and the class
                    // monitor, here.
                    while (pMCProc.GetLock()) // wait...
                    {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and stays in the loop. With the flag
                            // set, the next Thread.sleep throws at once, so the wait keeps polling
                            // without the 1 ms pause until the lock is freed.
                            Thread.currentThread().interrupt();
                        }
                    }
                    pMCProc.SetLock(true); // set lock
                }
                if (pMCProc != null) {
                    RespStr = (String) pMCProc.MCCmdExecute(TCommandBuffer);
                }
                // Reset only after the response is stored in RespStr, so batches from different
                // threads do not overlap on the shared multi-channel processor.
                pMCProc.SetLock(false); // reset lock
            } else {
                RespStr = doPost(TCommandBuffer);
                // Failure is reported with a dialog only on this direct path, and only while
                // fShowCnctFailMsg is set.
                if (!fConnected && fShowCnctFailMsg) {
                    JOptionPane.showMessageDialog(null, "Cannot connect to " + RemoteHostStr, " Connection failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // clear command buffer
        TCommandBuffer.clear();
        // The count restarts with the buffer, so the next batch is numbered from SREQ1 again. This
        // runs even when communication is disabled, so commands queued then are dropped, not kept
        // for a later send.
        ReqCmdCount = 0;
        // The multi-channel path never updates fConnected, so in that mode the returned value is
        // whatever the last doPost set.
        return fConnected;
    }

    public boolean DoPing()
    {
        Properties exeprp = new Properties();
        // A single space is the only request. The reply is discarded and only the fConnected value
        // set by doPost matters. In multi-channel mode the ping still goes straight to the HTTP
        // client.
        exeprp.put("SREQ1", " ");
        doPost(exeprp);
        return fConnected;
    }

    /* execute POST commands */
    public String doPost(Properties CmdProp)
    {
        String retv = null;
        // Without a client (no SetHost, SetFullPath or SetRelPath call yet), nothing is sent and
        // the result is null.
        if (pHttpClient != null)
        {
            // Both branches send, delay and log the same way. This one also dumps the batch, times
            // the post and prints the caller's stack.
            if (fEnableDbgMsg) {
                // Dump commands
                String stemp = "*** " + Thread.currentThread().getId() + " Command: ";
                // Properties is a Hashtable, so keys() enumerates in hash order, not in SREQ1,
                // SREQ2, ... order. The dump and the log pipe may list commands out of sequence.
                Enumeration senum = CmdProp.keys();
                while (senum.hasMoreElements()) {
                    String name = (String) senum.nextElement();
                    stemp += name + '=' + CmdProp.getProperty(name);
                    if (senum.hasMoreElements()) {
                        stemp += "; ";
                    }
                }
                System.out.println(stemp);
                long startm = System.nanoTime();
                retv = pHttpClient.DoPostCmd(CmdProp);
                // The nanoTime difference divided by 1000 gives microseconds, the "mks" in the log
                // line: 2,500,000 ns becomes 2500.
                long exetime = (System.nanoTime() - startm) / 1000;
                System.out.println("*** " + Thread.currentThread().getId() + " Exetime,mks: " + exetime + " Response:\n" + retv);
                // pTron is one Throwable reused for every call. PrintStack refills its trace each
                // time, so the output shows the chain of calls that led into doPost, not where the
                // processor was built.
                PrintStack(pTron); // print the caller's stack
                // The delay runs after the response has arrived, so every post, a ping included,
                // takes at least CmdTrnsDelay milliseconds before returning. An interrupt during
                // the sleep only ends the delay early.
                try {   // command execution delay
                    if (CmdTrnsDelay > 0) {
                        Thread.sleep(CmdTrnsDelay);
                    }
                } catch (Exception e) {
                }
                // Add sent SREQ strings to the command pipe
                if (pTerminal != null && pTerminal.IsLogPipeEnabled()) {
                    senum = CmdProp.keys();
                    while (senum.hasMoreElements()) {
                        pTerminal.AddLogLine(CmdProp.getProperty((String) senum.nextElement()));
                    }
                }
            } else {
                retv = pHttpClient.DoPostCmd(CmdProp);
                try {   // command execution delay
                    if (CmdTrnsDelay > 0) {
                        Thread.sleep(CmdTrnsDelay);
                    }
                } catch (Exception e) {
                }
                // Add sent SREQ strings to the command pipe
                if (pTerminal != null && pTerminal.IsLogPipeEnabled()) {
                    // Only the command texts go to the log pipe, not their SREQ keys.
                    Enumeration senum = CmdProp.keys();
                    while (senum.hasMoreElements()) {
                        pTerminal.AddLogLine(CmdProp.getProperty((String) senum.nextElement()));
                    }
                }
            }
        }

        // Any null response marks the connection as down, including the case where no HTTP client
        // exists yet. A non-null response, even an empty one, marks it up.
        fConnected = retv != null;
        return retv;
    }

    /* parse a string ipstr for the IP address, output in standard format */
    public static String IPAddressParser(String ipstr)
    {
        String rets = new String();
        int i;
        int[] ipaddrbuf = new int[4];

        // "\\x2E" is the regex escape for a literal '.'; a bare "." would match every character.
        String[] parsebuf = ipstr.split("\\x2E");
        // Exactly four dot-separated parts are required; anything else returns null.
        if (parsebuf.length == 4) {
            for (i = 0; i < 4; i++) {
                try {
                    ipaddrbuf[i] = Integer.parseInt(parsebuf[i]);
                    if (ipaddrbuf[i] < 0 || ipaddrbuf[i] > 255) {
                        // Thrown only to reach the shared catch below, which returns null.
                        throw new Exception();
                    }
                    rets += String.valueOf(ipaddrbuf[i]);
                    if (i < 3) {
                        rets += ".";
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        } else {
            return null;
        }
        return rets;
    }

    public static void PrintStack(Throwable ex)
    {
        Throwable throwable = ex;
        // Overwrites whatever trace the passed Throwable held with the current thread's stack at
        // this call. The printed entries therefore start at this method and its caller.
        throwable.fillInStackTrace(); // Fill in the stack trace
        StackTraceElement[] stackElements = throwable.getStackTrace(); // Get trace array
        System.out.println("");
        for (int lcv = 0; lcv < stackElements.length; lcv++) {
            System.out.println("*** " + Thread.currentThread().getId() + " Stack " + lcv + ": " + stackElements[lcv].toString());
        }
        throwable = null;
        System.out.println("********** Cmd Processor: end of stack trace *************\n");
    }
}
