package wallview;

import com.renberen.cmdmngr.CmdManager;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Implements Comparator so that ConvertInputVideoMap can sort input names with this object.
 */
public class CmnCmdManager extends CmdManager implements Comparator <String>
{
/** Constants */	
  public static final String EMPTY_PRST_NAME = "<empty>";

/** Parameter Indexes */  
  public static final int PRMOBJ_SYSTIME            = 100;
  public static final int PRMOBJ_FRG_IMAGE_LIST     = 101;
  public static final int PRMOBJ_BCKG_IMAGE_LIST    = 102;

  public static final int PRMOBJ_SECDISP_CYCLE_LIST = 104;
  public static final int PRMOBJ_INPUT_TIMING_LIST  = 105;
  public static final int PRMOBJ_OUTPUT_TIMING_LIST = 106;
  public static final int PRMOBJ_TEST_PATTERN       = 107;

  public static final int PRMOBJ_WINLAYOUT_DESCR    = 108;
  public static final int PRMOBJ_WINPRESET_NAMES    = 109;
 
  
/** Product configuration */
  ProductConfiguration pProdConfig;  
  
/**
 * Generalizer string substitute indexes. Substitutions are done in the same
 * order as indexes appear here. Substitution result string passed as 
 * param. of the call.
 */  
  private String[] GENR_WINPROP_SUBST_LIST = new String[] {    
    "GRAPHICS_INPUT_\\d",    
    "VIDEO_INPUT_\\d",
    "WINDOW_\\d",
    "WINPROP\\d",
    
    "WINPROP_RGB",
    "WINPROP_DVI",
    "WINPROP_YUV",

    "WINPROP_COMP",
    
    "WINPROP_SVID",
    
    "WINPROP\\d"
    };
  
  private String[] GENR_INPPROP_SUBST_LIST = new String[] {    
    "SVIDEO_INPUT_\\d",    
    "COMPOSITE_INPUT_\\d",
    "COMPONENT_INPUT_\\d",
    "HDSDI_INPUT_\\d",
    "HDMI_INPUT_\\d",
    
    "SVIDEO_INPUT_TIMING_\\d",
    "COMPOSITE_INPUT_TIMING_\\d",
    "COMPONENT_INPUT_TIMING_\\d",
    
    "GRAPHICS_INPUT_\\d_RGB",
    "GRAPHICS_INPUT_\\d_YPBPR",
    "GRAPHICS_INPUT_\\d_DVI",
    //supersize
    "GRAPHICS_INPUT_\\d\\d_RGB",
    "GRAPHICS_INPUT_\\d\\d_YPBPR",
    "GRAPHICS_INPUT_\\d\\d_DVI",
    "GRAPHICS_INPUT_\\d_HDMI",
    
    "RGB_INPUT_TIMING_\\d",
    "YPBPR_INPUT_TIMING_\\d",
    "DVI_INPUT_TIMING_\\d",
    "HDSDI_INPUT_TIMING_\\d",
    "HDMI_INPUT_TIMING_\\d",
    
    "INPUT_TIMING_\\d", // it is superset for previous types
    
    "INPPROP\\d"
    };

  // here regular expressions are used
  private String[] GENR_OUTPROP_SUBST_LIST = new String[] {    
    "OUTPUT_TIMING_\\d",    
    "OUTPUT_CHANNEL_\\d",
    "CONFIG"
    };
  
/**
 * Parameter Objects
 */
  Hashtable ParamObjectVector;
/**
 * Array [enabled groups][10] with info for every enabled window group:
 * 0 - group number, 1 - group type, 2-5 - x, y, width, height, 6-9 - component windows
 */  
  int[][] GrpInfoBuf = null;
  
  public CmnCmdManager(TCmdProcessor pcmpr, ProductConfiguration pProdConfig)
  {
    super(pcmpr, pProdConfig.TotalWindows,pProdConfig.TotalInputs);
    this.pProdConfig = pProdConfig;
 
    ParamObjectVector = new Hashtable();

    if(pProdConfig.ProductID == 11) {
    	  if(pProdConfig.ProductName.equals("MediaWall 2900")) {
    		  this.BASE_COMPONENT_INDEX = 0;
    	      this.BASE_SVIDEO_INDEX = 0;
    	      this.BASE_COMPOSITE_INDEX = 0;
    	      // For this product the composite, S-Video and component bases are 0, and
    	      // GetXLSGroupName skips zero bases. The other types follow in blocks of
    	      // TotalWindows. Example: with TotalWindows 8 the bases are RGB 1, DVI 9, YUV 17,
    	      // HDMI 25 and HDSDI 33.
    	      this.BASE_RGB_INDEX = BASE_COMPONENT_INDEX+1; // 1;
    	      this.BASE_DVI_INDEX = BASE_RGB_INDEX + pProdConfig.TotalWindows;
    	      this.BASE_YUV_INDEX = BASE_DVI_INDEX + pProdConfig.TotalWindows;
    	      
    	      this.BASE_HDMI_INDEX = BASE_YUV_INDEX + pProdConfig.TotalWindows;
    	      
    	      this.BASE_HDSDI_INDEX = BASE_HDMI_INDEX + pProdConfig.TotalWindows;
    	  } else {
    		  // The other product 11 variants stack all seven types in blocks of TotalWindows,
    		  // starting from composite at 1.
    		  this.BASE_COMPOSITE_INDEX = 1;
    	      this.BASE_SVIDEO_INDEX = BASE_COMPOSITE_INDEX + pProdConfig.TotalWindows;
    	      this.BASE_COMPONENT_INDEX = BASE_SVIDEO_INDEX + pProdConfig.TotalWindows;
    	      
        this.BASE_RGB_INDEX = BASE_COMPONENT_INDEX + pProdConfig.TotalWindows;
        this.BASE_DVI_INDEX = BASE_RGB_INDEX + pProdConfig.TotalWindows;
        this.BASE_YUV_INDEX = BASE_DVI_INDEX + pProdConfig.TotalWindows;
        this.BASE_HDSDI_INDEX = BASE_YUV_INDEX + pProdConfig.TotalWindows;
    	  }
    	}
    	
		if (pProdConfig.ProductID == 10){
		 this.BASE_COMPOSITE_INDEX = 1;
	     this.BASE_SVIDEO_INDEX = 17;
	     this.BASE_COMPONENT_INDEX = 25;
	     this.BASE_RGB_INDEX = 30;
	     this.BASE_DVI_INDEX = 34;
	     if(pProdConfig.ProductName.equals("QuadView HDx"))
	     	this.BASE_YUV_INDEX = 39;
	     else
	     	this.BASE_YUV_INDEX = 38;

	     // HDSDI numbering starts right after the last input.
	     this.BASE_HDSDI_INDEX = this.pProdConfig.TotalInputs+1; // HDSDI after all other inputs
		}
  }
  
/**
 * Getter for pProdConfig
 * @return
 */
  public ProductConfiguration GetProductConfiguration()
  {
    return pProdConfig;
  }
  
/**
 * Getter for GrpInfoBuf field
 * @return
 */
  public int[][] GetWindowGroupInfo()
  {
    return GrpInfoBuf;
  }  

  
/**
 * Reads info for up to 15 window groups, one command per group.
 * Also fills the GrpInfoBuf field
 * 
 */
  public int[][] ReadWindowGroupInfo()
  {
    int[][] retv = null;
    try
    {
      // All 15 queries go out in one batch, so response line i+1 belongs to group i+1.
      int maxGroups = 15;
      for(int i = 1; i <= maxGroups; i++)
        pCmdProcessor.AddTCommand(825, String.valueOf(i));    
      pCmdProcessor.CmdExecute();      
      Properties[] pgrppropbuf = new Properties[maxGroups];
      int enblcnt = 0;
      for(int i = 0; i < maxGroups; i++)
      {
        pgrppropbuf[i] = new Properties();
        pgrppropbuf[i].load(new ByteArrayInputStream(pCmdProcessor.GetRespLine(i+1).getBytes()));
        // A response holding a single property marks the first empty group. maxGroups is cut
        // there, so the second pass only visits parsed entries.
        if(pgrppropbuf[i].size() == 1) //empty
        {
          maxGroups = i;
          break;
        }
        if(GetProperty(pgrppropbuf[i], "ENABLE")[1].equalsIgnoreCase("YES"))
          enblcnt++;
      }      
      // Sized by enabled groups only; disabled groups before the first empty one take no row.
      retv = new int[enblcnt][10];
      enblcnt = 0;
      for(int i = 0; i < maxGroups; i++)
        if(GetProperty(pgrppropbuf[i], "ENABLE")[1].equalsIgnoreCase("YES"))
        {
          retv[enblcnt][0] = i+1;          
          StringTokenizer stkn = new StringTokenizer(GetProperty(pgrppropbuf[i], "TYPE")[1], "x");          
          // A TYPE such as "2x3" is stored as 2*10+3 = 23.
          retv[enblcnt][1] = Integer.parseInt(stkn.nextToken())*10 + Integer.parseInt(stkn.nextToken());  
          retv[enblcnt][2] = Integer.parseInt(GetProperty(pgrppropbuf[i], "_X")[1]);
          retv[enblcnt][3] = Integer.parseInt(GetProperty(pgrppropbuf[i], "_Y")[1]);          
          retv[enblcnt][4] = Integer.parseInt(GetProperty(pgrppropbuf[i], "_WIDTH")[1]);
          retv[enblcnt][5] = Integer.parseInt(GetProperty(pgrppropbuf[i], "_HEIGHT")[1]);
          for(int j = 6; j <= 9; j++) retv[enblcnt][j] = 0; //this will cover old-style win.group sorted list
          String[] swlst = GetProperty(pgrppropbuf[i], "WINGROUP_WINDOW_LIST");//new-style property list
          if(swlst == null)  //old style: from anchor and size
          {
            // The anchor is incremented by one before use. Windows anchor..anchor+size-1 are then
            // written to slots 6 and up. More than four windows leave the row, and the catch below
            // makes the whole result null.
            int anchor = Integer.parseInt(GetProperty(pgrppropbuf[i], "_ANCHOR")[1])+1;
            int size = Integer.parseInt(GetProperty(pgrppropbuf[i], "_SIZE")[1]);
            for(int j = anchor, k = 6; j < anchor+size; j++)
              retv[enblcnt][k++] = j;
          }
          else
          {
            stkn = new StringTokenizer(swlst[1], " ");
            for(int k = 6; stkn.hasMoreTokens();)
              retv[enblcnt][k++] = Integer.parseInt(stkn.nextToken());
          }
          enblcnt++;
        }
    }  
    catch(Exception e)
    {
      System.out.println("Failed to read window group information");
      retv = null;
    }
    // Any failure also stores null here, so GetWindowGroupInfo returns null until a later read
    // succeeds.
    GrpInfoBuf = retv;
    return GrpInfoBuf;      
  }

/**
 * Reads EDID details.
 * If sarg is null the EDID list is read, otherwise the EDID info for sarg.
 * Every row holds 7 fixed-width columns; the last one is converted to "NO"/"YES".
 * @param sarg
 * @return the table or null on error
 */ 
  public String[][] GetEDIDInfo(String sarg)
  {
    String[][] retv = null;
    try
    {
      int startIdx;
      if(sarg == null)
      {
        pCmdProcessor.AddTCommand(465, null);
        pCmdProcessor.CmdExecute();
        // The list response carries 3 header lines and the info response carries 2. startIdx skips
        // them.
        startIdx = 3;
      }
      else
      {
        pCmdProcessor.AddTCommand(466, sarg);
        pCmdProcessor.CmdExecute();
        startIdx = 2;
      }
      String[] respbuf = pCmdProcessor.GetRespBufNLR(1);
      retv = new String[respbuf.length-startIdx][];
      for(int i = 0; i < retv.length; i++)
      {             
    	  // Columns are taken at fixed character positions. A row shorter than 71 characters
    	  // throws, and the whole table becomes null.
    	  retv[i] = new String[] { 
          respbuf[i+startIdx].substring(0, 2).trim(),
          respbuf[i+startIdx].substring(4, 24).trim(),
          respbuf[i+startIdx].substring(26, 29).trim(), 
          respbuf[i+startIdx].substring(31, 35).trim(), 
          respbuf[i+startIdx].substring(37, 50).trim(),
          respbuf[i+startIdx].substring(52, 68).trim(), 
          respbuf[i+startIdx].substring(70, 71).trim()
        };    
        // Only "0" maps to "NO"; any other value maps to "YES".
        if(retv[i][6].equals("0")) retv[i][6] = "NO";
        else retv[i][6] = "YES";
      }      
    }  
    catch(Exception e)
    {
      System.out.println("Failed to read EDID list/info");
      retv = null;
    }    
    return retv;
  }

/**
 * Reads Sync counters group in single command. Returns array [channels][2],
 * with at most TotalWindows channels, or null on error
 * @return
 */   
  public int[][] GetSyncCounters()
  {
    int[][] retv = null;
    try
    { 
      pCmdProcessor.AddTCommand(824, null);
      pCmdProcessor.CmdExecute();
      String[] respbuf = pCmdProcessor.GetRespBufNLR(1);
      // The first response line is skipped. The channel count is capped at TotalWindows, and zero
      // channels is treated as an error.
      int chcnt = respbuf.length - 1;
      if(chcnt > pProdConfig.TotalWindows) chcnt = pProdConfig.TotalWindows;
      if(chcnt <= 0) throw new Exception();
      retv = new int[chcnt][2];
      for(int i = 0; i < retv.length; i++)
      {
        StringTokenizer stkn = new StringTokenizer(respbuf[i+1], " ");
        retv[i][0] = Integer.parseInt(stkn.nextToken());
        retv[i][1] = Integer.parseInt(stkn.nextToken());
      }      
    }
    catch(Exception e)
    {
      System.out.println("Warning: failed to get synchronization counters");
      retv = null;
    }
    
    return retv;
  }
  
/**
 * Define the GENR_OUTPROP_SUBST_LIST list. If this isn't called, standard list by default is used.
 * @param pOpFilter
 */
  public void SetOutputPropertiesFilter(String[] pOpFilter)
  {
    // Stores the given array reference itself.
    this.GENR_OUTPROP_SUBST_LIST = pOpFilter;
  }

/**
 * Determine UBIX group name from the XLS input number 
 * @param index - input index. In case of overlap lowest offset is used.
 * @return e.g. "COMPOSITE 3", "DVI 8" .. 
 * returns null if index is out of acceptable range
 */
  private String GetXLSGroupName(int index)
   {
	    // The base just below index wins, giving the smallest offset, and offset+1 is the group
	    // number. Example with bases 1, 17 and 25: index 27 gives offsets 26, 10 and 2, so the
	    // result is "COMPONENT 3". Zero bases are ignored, and an index below every base gives
	    // null.
	    int[] base_indxs = { BASE_COMPOSITE_INDEX, BASE_SVIDEO_INDEX, BASE_COMPONENT_INDEX, BASE_RGB_INDEX, BASE_DVI_INDEX, BASE_YUV_INDEX, BASE_HDSDI_INDEX, BASE_HDMI_INDEX };
	    String[] grnames = new String[] { "COMPOSITE", "SVIDEO", "COMPONENT", "RGB", "DVI", "YPBPR", "HDSDI", "HDMI" };
	    int vmin = Integer.MAX_VALUE;
	    int im = 0;
	    for(int i = 0, ofst = 0; i < base_indxs.length; i++)
	    {
       if(base_indxs[i] == 0) continue;
	      ofst = index - base_indxs[i];
	      if(ofst >= 0) //hit
	        if(ofst < vmin)
	        {
	          vmin = ofst;
	          im = i;
	        }
	    }
	    if(vmin != Integer.MAX_VALUE) // there was a hit
	      return grnames[im]+" "+String.valueOf(vmin+1);
	    else return null;
  }    
 
  /**
   * To store currently processed values, like frag. images list for last command and so on.
   * It also provides the single point of such sorts of information access
   * @param ParamID
   * @return
   */
  public Object GetParamObject(int ParamID)
  {
    return ParamObjectVector.get(ParamID);
  }  
  public void SetParamObject(int ParamID, Object obj)
  {
    // A null object is ignored and any earlier value for ParamID stays.
    if(obj !=null)
    {
      ParamObjectVector.put(ParamID, obj);
    }
  }  

/** 
 * Read the general system property structure.
 * It is assumed that the response buffer contains only Properties structure.
 */
  public void ReadSystemProperties()
  {
    ReadSystemProperties(null);    
  }
  
  public void ReadSystemProperties(String args)
  {
    try
    {  
      SystemProperties.clear();
      pCmdProcessor.AddTCommand(439, args);
      if(pProdConfig.ProductID != 11 || pProdConfig.ProductName.equals("MediaWall 2900")) {
    	   pCmdProcessor.AddTCommand(400, null);
      }
      pCmdProcessor.CmdExecute();
      String respline = pCmdProcessor.GetRespLine(1);
      SystemProperties.load( new ByteArrayInputStream(respline.getBytes()) );
      // The second response is loaded into the same Properties, so its keys replace equal keys
      // from the first.
      respline = pCmdProcessor.GetRespLine(2);
      if(respline!=null)
        SystemProperties.load( new ByteArrayInputStream(respline.getBytes()) );
    }
    catch (Exception e)
    {
      System.out.println("Read System Properties: parsing exception");
    }
  }

/**
 * returns system property
 * @param propname property name as string
 * @return property value as string 
 */
  @Override
  public String GetSystemPropertyStr(String propname)
  {
    // System and output properties share the same SystemProperties store.
    return GetOutputPropertyStr(propname);
  }

/**
 * returns output property
 * @param propname property name as string
 * @return property value as string 
 */
  @Override
  public String GetOutputPropertyStr(String propname)
  {
    String[] retsb = GetProperty(SystemProperties, propname);    
    if(retsb != null) return retsb[1];    
    return null;
  }
  
 /** returns output property
  * @param propNamePref property name as part of string - OP_<propName>
  * @param propNameSuff property name as part of string - <propName>_OUTPUT_<outputNum>
  * @return property value as int or 0 if errors
  */
  public int getOutputProperty(String propNamePref, String propNameSuff) {
	  // convert args to upper
	  if(propNamePref == null || propNameSuff == null)
		  return 0;
	  propNamePref = propNamePref.toUpperCase();
	  propNameSuff = propNameSuff.toUpperCase();
	  
	  // The match ignores case. The first matching key in Hashtable enumeration order is returned,
	  // and a non-numeric value gives 0.
	  Enumeration enumer = SystemProperties.propertyNames();
	  		 while (enumer.hasMoreElements()) {
	  			 String origKey = (String)enumer.nextElement();
	  			 if(origKey == null) continue;
	  			 String key = origKey.toUpperCase();
	  			 if(key.startsWith(propNamePref) && key.endsWith(propNameSuff)) {
	  				 try {
	  					return Integer.parseInt((String)SystemProperties.get(origKey)); 
	  				 }
	  				 catch (NumberFormatException e) {
	  					 return 0;
	  				 }
	  			 }
		  }
	  return 0;
  }
  
/**
 * General routine for windows' & inputs' properties generalizing<br>
 * all substitutions done on the same string.
 * @param PropStr
 * @param GenrRes
 * @param GenrSubsBuf
 * @return
 */ 
  protected String PropGeneralizer(String PropStr, String GenrRes, String[] GenrSubsBuf)
  {
    if(PropStr != null)
    {    
      // Replacement order matters. "RGB_INPUT_TIMING_1=x" becomes "INPPROP=x" here. If
      // "INPUT_TIMING_\\d" ran first it would become "RGB_INPPROP=x". Two-digit graphics inputs
      // need their own patterns, because the one-digit pattern requires "_" after the digit.
      for(int i = 0; i < GenrSubsBuf.length; i++)
        PropStr = PropStr.replaceAll(GenrSubsBuf[i], GenrRes);
      PropStr = PropStr.replaceAll("_RGB=", "=");
    }
    return PropStr;
  }
  
/**
 * Reads Test Pattern value and converts it to capital letters.<br>
 * returns "OFF" if the response can not be parsed
 * @return
 */
  private String GetTestPattern()   
   {
   String retv = null;
   pCmdProcessor.AddTCommand(419, null);
   pCmdProcessor.CmdExecute();
   try{
     retv = pCmdProcessor.GetRespBuf(1)[0];
   }
   catch (Exception e)
   {
     System.out.println("Error: Can not parse \"TestPattern\" command");
     // Only reading the response is guarded; the command itself runs before the try.
     retv = "OFF";
   }
   return retv.toUpperCase();     
   }

/**
 * Loads generalized input properties for the given input number
 * @param inpnum
 * @param inprop
 */
   protected void LoadInputProperties(int inpnum, String inprop)
   {
    String respline = PropGeneralizer(inprop, 
    		                              "INPPROP", GENR_INPPROP_SUBST_LIST); 
    if(respline!=null)
     try
     {
       // Cleared first so keys from an earlier load do not survive. On a parse failure the entry
       // keeps whatever was loaded before the error.
       InputProperties[inpnum-1].clear();
       InputProperties[inpnum-1].load( new ByteArrayInputStream(respline.getBytes()) );
     }  
     catch (Exception e)
     {
       System.out.println("Read Input Properties: parsing exception for input number: "+inpnum+" argument string: "+ inprop);
     }    
  }
   
/**
 * Loads generalized window properties for the given window number
 * @param winnum
 * @param winprop
 */
  protected void LoadWindowProperties(int winnum, String winprop)
  {    
     String respline = PropGeneralizer(winprop, "WINPROP", GENR_WINPROP_SUBST_LIST); 
     if(respline!=null)
      try
      {       
        WindowProperties[winnum-1].clear();
        WindowProperties[winnum-1].load( new ByteArrayInputStream(respline.getBytes()) );     
      }
      catch (Exception e)
      {
        // Unlike input properties, a window whose properties fail to parse is left empty.
        WindowProperties[winnum-1].clear();
        System.out.println("Read Window Properties, parsing exception for window number: "+winnum );
      }   
  }
  
/**
 * Reads properties of the listed windows, then properties of the inputs
 * shown in these windows.
 * @param winnumbuf - buffer of window numbers
 */ 
  public void ReadXLSInputWindowsProperties(int[] winnumbuf)
  {   
   int xlsinpnum;
   for (int i=0; i<winnumbuf.length; i++)
      pCmdProcessor.AddTCommand(800, String.valueOf(winnumbuf[i]));
   // Window properties must be loaded before the input queries below, since the input index is
   // derived from them.
   pCmdProcessor.CmdExecute();
     
   for (int i=0; i<winnumbuf.length; i++)
      LoadWindowProperties(winnumbuf[i], pCmdProcessor.GetRespLine(i+1));

   for (int i=0; i<winnumbuf.length; i++)
   {     
     xlsinpnum = GetXLSInputIndex(GetWindowPropertyStr(winnumbuf[i], "WINPROP_SIGNAL_SOURCE_TYPE"),
                GetWindowProperty(winnumbuf[i], "WINPROP_SIGNAL_SOURCE_NUM"));
// The argument is null when the source maps to no group.
pCmdProcessor.AddTCommand(13, GetXLSGroupName(xlsinpnum));
   }              
   pCmdProcessor.CmdExecute();
    
   // The index is recomputed from the same properties, so response line i+1 matches the command
   // queued for winnumbuf[i].
   for (int i=0; i<winnumbuf.length; i++)
   {     
     xlsinpnum = GetXLSInputIndex(GetWindowPropertyStr(winnumbuf[i], "WINPROP_SIGNAL_SOURCE_TYPE"),
                GetWindowProperty(winnumbuf[i], "WINPROP_SIGNAL_SOURCE_NUM"));
     LoadInputProperties(xlsinpnum, pCmdProcessor.GetRespLine(i+1));
   }              
  }
  
/**
 * Reads indicated window properties, or properties of all windows if winnum is zero.
 * @param winnum
 */
  public void ReadWindowProperties(int winnum)
  {    
    if(pProdConfig.ProductID == 10 || pProdConfig.ProductID == 11)
    {
        if(winnum == 0)
        {
          for (int i=1; i<=TotalWindows; i++)
         pCmdProcessor.AddTCommand(800, String.valueOf(i) );
          // Commands were queued for windows 1..TotalWindows in order, so response line i belongs
          // to window i.
          pCmdProcessor.CmdExecute();
          for (int i=1; i<=TotalWindows; i++)
              LoadWindowProperties(i, pCmdProcessor.GetRespLine(i));
        }
        else
        {      
          pCmdProcessor.AddTCommand(800, String.valueOf(winnum) );
          pCmdProcessor.CmdExecute();    
          LoadWindowProperties(winnum, pCmdProcessor.GetRespLine(1));
        }
    }
    else
    {        
        if(winnum == 0)
        {
          for (int i=1; i<=TotalWindows; i++)
           pCmdProcessor.AddTCommand(800, String.valueOf(i) );
          pCmdProcessor.CmdExecute();
          for (int i=1; i<=TotalWindows; i++)
            LoadWindowProperties(i, pCmdProcessor.GetRespLine(i));
        }
        else
        {      
          pCmdProcessor.AddTCommand(800, String.valueOf(winnum) );
          pCmdProcessor.CmdExecute();    
          LoadWindowProperties(winnum, pCmdProcessor.GetRespLine(1));
        }
    }
  }
  
/**
 * Reads indicated input properties. For product IDs 10 and 11 the input
 * is derived from the window's signal source; for product ID 10 the input
 * is also read by its XLS group name.
 * @param winnum - zero - all inputs, otherwise the window number. Input argument
 * is always a window number, as only from window the input number can be derived.
 */
  public void ReadInputProperties(int winnum)
  {   
    if(pProdConfig.ProductID == 10 || pProdConfig.ProductID == 11)
    {
        if(winnum == 0)
        {
          for (int i=1; i<=TotalWindows; i++) {
            if(pProdConfig.IsWindowExposed(i)) {
               String sgtype = GetWindowPropertyStr(i, "WINPROP_SIGNAL_SOURCE_TYPE");
               int sgnum = GetWindowProperty(i, "WINPROP_SIGNAL_SOURCE_NUM");
               pCmdProcessor.AddTCommand(13, sgtype+" "+sgnum);
             }
          }
          pCmdProcessor.CmdExecute();
          // Counts only exposed windows, matching the commands that were queued.
          int respln = 0;
          for (int i=1; i<=TotalWindows; i++) {
            if(pProdConfig.IsWindowExposed(i)) {
               String sgtype = GetWindowPropertyStr(i, "WINPROP_SIGNAL_SOURCE_TYPE"); 
               int sgnum = GetWindowProperty(i, "WINPROP_SIGNAL_SOURCE_NUM");
               LoadInputProperties(GetXLSInputIndex(sgtype, sgnum), pCmdProcessor.GetRespLine(++respln));
             }
          }
          if(pProdConfig.ProductID == 10)
          {
              // Product 10 also reads every input by group name, replacing entries loaded just
              // above.
              for (int i=1; i<=TotalInputs; i++)
               pCmdProcessor.AddTCommand(13, GetXLSGroupName(i));
              pCmdProcessor.CmdExecute();
              for (int i=1; i<=TotalInputs; i++)
                LoadInputProperties(i, pCmdProcessor.GetRespLine(i));
          }
        }
        else
        {      
          String sgtype = GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_TYPE");
          int sgnum = GetWindowProperty(winnum, "WINPROP_SIGNAL_SOURCE_NUM");
          pCmdProcessor.AddTCommand(13, 
                                sgtype+" "+ sgnum);
          pCmdProcessor.CmdExecute();   
          LoadInputProperties(GetXLSInputIndex(sgtype, sgnum), pCmdProcessor.GetRespLine(1));
          if(pProdConfig.ProductID == 10)
          {
             int inpnum = GetXLSInputIndex(GetWindowPropertyStr(winnum, "WINPROP_SIGNAL_SOURCE_TYPE"),
                GetWindowProperty(winnum, "WINPROP_SIGNAL_SOURCE_NUM"));
             pCmdProcessor.AddTCommand(13, GetXLSGroupName(inpnum));             
             pCmdProcessor.CmdExecute();
             LoadInputProperties(inpnum, pCmdProcessor.GetRespLine(1));
          }
        }
    }
    else
    {        
        // Here the window number is used directly as the input number.
        if(winnum == 0)
        {
          for (int i=1; i<=TotalWindows; i++)
           pCmdProcessor.AddTCommand(13, String.valueOf(i));
          pCmdProcessor.CmdExecute();
          for (int i=1; i<=TotalWindows; i++)
            LoadInputProperties(i, pCmdProcessor.GetRespLine(i));
        }
        else
        {      
          pCmdProcessor.AddTCommand(13, String.valueOf(winnum) );
          pCmdProcessor.CmdExecute();    
          LoadInputProperties(winnum, pCmdProcessor.GetRespLine(1));
        }
    }
  }
  
/**
 * Returns the current system time as Date object
 * @return the current system time as Date object
 */
  public Date GetSystemTime()
  {
    Date retv = new Date();
    pCmdProcessor.AddTCommand(234, null);
    pCmdProcessor.CmdExecute();
    String[] respbuf = pCmdProcessor.GetRespBufNLR(1);
    try
    {
      // Six numbers are read in order: year, month, day, hour, minute, second. The month is
      // lowered by one because Calendar months start at 0. If parsing fails, the local current
      // time is returned.
      StringTokenizer stkn = new StringTokenizer(respbuf[0], " /:");
      int[] datebuf = new int[6];
      for(int i = 0; i < 6; i++)
        datebuf[i] = Integer.parseInt(stkn.nextToken());
      retv = new GregorianCalendar(datebuf[0], datebuf[1]-1, datebuf[2], datebuf[3], datebuf[4], datebuf[5]).getTime();
    }
    catch(Exception e)
    {
      System.out.println("Error: Can not parse system time, reason: "+e.getMessage());
    }
    return retv;
  }
  
  public String[] GetFgImageList()
  {
    pCmdProcessor.AddTCommand(435, null);
    pCmdProcessor.CmdExecute();
    return pCmdProcessor.GetRespBufNLR(1);
  }

/**
 * Converts Point buffer of video input mapping to corresponding string presentation as
 * required by UI
 * @param vidmap
 * @return
 */  
  public String[] ConvertInputVideoMap(Point[] vidmap)
  {
    if(vidmap == null) return new String[0];
    ArrayList<String> VMapList = new ArrayList<String>();
    int i = 0;
    do
    {
      // Composite uses one map entry, S-Video two and component three, so the index skips the
      // extra entries BuildInputVideoMap filled with the same group.
      switch(vidmap[i].x)
      {
        case 1: VMapList.add(new StringBuilder("COMPOSITE ").append(vidmap[i].y).toString());
                i++;
                break;
        case 2: VMapList.add(new StringBuilder("SVIDEO ").append(vidmap[i].y).toString());
                i+=2;
                break;
        case 3: VMapList.add(new StringBuilder("COMPONENT ").append(vidmap[i].y).toString());
                i+=3;
                break;
        default: i++;
                break;
      }
    }  while(i < vidmap.length);
    String[] vmap = VMapList.toArray(new String[VMapList.size()]);
    Arrays.sort(vmap, this);
    return vmap;
  }

/**
 * Orders inputs by type name, then by number
 */
  @Override
  public int compare(String o1, String o2) 
  {
     //examples : COMPOSITE 1, COMPONENT 1, SVIDEO 1, COMPONENT 3, COMPONENT 13, COMPONENT 12 .. 
     StringTokenizer stkn1 = new StringTokenizer(o1, " ");
     StringTokenizer stkn2 = new StringTokenizer(o2, " ");
     // The type name is compared as text. Numbers are compared by length first, so "COMPONENT 3" <
     // "COMPONENT 12" < "COMPONENT 13". Equal lengths fall back to text order.
     int compn = stkn1.nextToken().compareTo(stkn2.nextToken());
     if(compn != 0)  return compn;
     String st1 = stkn1.nextToken();
     String st2 = stkn2.nextToken();
     compn = st1.compareTo(st2);
     if(st1.length() != st2.length()) compn = st1.length() - st2.length();
     return compn;
  }
  
  @Override
  public boolean equals(Object obj)
  {
   return super.equals(obj);
  }  

/**
 * builds boolean wincount size vector containing true value for windows that can be
 * exposed on main screen
 *<p> This function reads the installed card configuration.
 * @param wincount
 * @return
 */
  public boolean[] GetWindowExposureFilter(int wincount)
  {
    boolean[] retv = new boolean[wincount];
    try
    {
      for(int i = 0; i < retv.length; i++)
      {        
      	// On a super wall every window is exposed and the card configuration is not queried.
      	if(pProdConfig.fSuperWall) {
        	retv[i] = true; // all will be exposed 
        }
      	else {
          retv[i] = false;
        }
      }
      if(pProdConfig.fSuperWall) return retv;
      
      pCmdProcessor.AddTCommand(32, null);
      pCmdProcessor.CmdExecute();
      String[] sbuf = pCmdProcessor.GetRespBufNLR(1);
      int winind = 0;
      // Each "Slot" line covers two consecutive windows. Both are exposed unless the line contains
      // " 0.0 ".
      for(int i = 0; i < sbuf.length; i++)
        if(sbuf[i].contains("Slot"))
        {
          if(!sbuf[i].contains(" 0.0 "))
          {
            retv[winind+1] = true;
            retv[winind] = true;
          }
          winind += 2;
        }
    }
    catch(Exception e)
    {
      System.out.println("Error reading installed card configuration: "+e.getMessage());
      retv = null;
    }
    return retv;
  }

/**
 * Builds video map descriptor of 16 entries: x - input type (1 - Composite,
 * 2 - SVideo, 3 - Component), y - group number.
 * @return null if no video card is present
 */
  public Point[] BuildInputVideoMap()
  {
	  if(!pProdConfig.fVideoCardPresent) // no video card installed
		  return null; 
	  Point[] vmap = null;
      try
      {
       // bnc is 1-based into 16 entries. Component claims entries bnc-1..bnc+1 and S-Video claims
       // bnc-1..bnc. A failure part way leaves the map partly filled rather than null.
       vmap = new Point[16];
       for(int i = 0; i < vmap.length; i++)
         vmap[i] = new Point(0,0);     
       // Only inputs below the RGB base are scanned.
       for(int i = BASE_COMPOSITE_INDEX; i < BASE_RGB_INDEX; i++)
       {
         int bnc = GetInputProperty(i, "INPPROP_SIGNAL_SOURCE");
         if(bnc > 0)
         {
           String grpname = GetXLSGroupName(i);        
           int grpnum = Integer.parseInt(grpname.substring(grpname.lastIndexOf(' ')+1));
           if(grpname.startsWith("COMPOSITE")) {vmap[bnc-1].x = 1; vmap[bnc-1].y = grpnum;}
           if(grpname.startsWith("COMPONENT")) {vmap[bnc-1].x = vmap[bnc].x = vmap[bnc+1].x = 3; vmap[bnc-1].y = vmap[bnc].y = vmap[bnc+1].y = grpnum;}
           if(grpname.startsWith("SVIDEO")) {vmap[bnc-1].x = vmap[bnc].x = 2; vmap[bnc-1].y = vmap[bnc].y = grpnum;}      
         }
       }
    }
    catch(Exception e) { System.out.println("Error building input video map"); }
    return vmap;  
   }
   
/**
 * Reads secondary display cycle list. Returns the 2-dimensional array of strings or null
 * @return
 */
  public String[][] GetSDCycleLists()
  {
    String[][] retv = null;
    pCmdProcessor.AddTCommand(1600, null);
    pCmdProcessor.CmdExecute();
    String[] respbuf = pCmdProcessor.GetRespBufNLR(1);
    // 68 = 4 screens × (1 name line + 16 entries). Any other count returns null.
    if(respbuf.length == 68)
    {
     retv = new String[4][16];
     for(int i = 0, k = 0; i < 4; i++)
     {
       k++; // skip the line with screen name
       for(int j = 0; j < 16; j++)
       {
         StringTokenizer stkn = new StringTokenizer(respbuf[k], " ");
         stkn.nextToken(); //skip number
         // Only the first "S-V" in the entry is shortened.
         retv[i][j] = (j+1)+". "+ stkn.nextToken().replaceFirst("S-V", "SV");
         if(stkn.hasMoreTokens()) retv[i][j] += " "+ stkn.nextToken();
         k++;
       }
     }
    }
    return retv;
  }

/**
 * Reads the background settings (DVI presently)
 * @return
 */
  public Properties ReadDVIBckgWinProperties()
  {
    Properties bgwinprop = new Properties();
    pCmdProcessor.AddTCommand(455, null);
    pCmdProcessor.CmdExecute();
    try
    {
      String respline = PropGeneralizer(
                        pCmdProcessor.GetRespLine(1), "WINPROP", GENR_WINPROP_SUBST_LIST); 
      bgwinprop.clear();             
      bgwinprop.load( new ByteArrayInputStream(respline.getBytes()) );           
    }  
    catch (Exception e)
    {
      bgwinprop.clear();
      System.out.println("Failed to read live bckg window properties");
    }    
    return bgwinprop;
  }

/**
 * Returns list of background images based on filter record.
 * @param sarg
 * @return
 */  
  public String[] GetBgImageList(String sarg)
  {
    pCmdProcessor.AddTCommand(429, sarg);
    pCmdProcessor.CmdExecute();
    return pCmdProcessor.GetRespBufNLR(1);
  }
  
/**
 * Returns list of timings.
 * @param sarg - filter record to list name, may be null
 * @return
 */
  public String[] GetTimingList(String sarg)
  {
    pCmdProcessor.AddTCommand(5, sarg);
    pCmdProcessor.CmdExecute();
    return pCmdProcessor.GetRespBufNLR(1);
  }
  
/**
 * Read window layout descriptors (at most 100)
 * @return array of LayoutDescriptors which can be empty array, but not null<br>
 * window entries that fail to parse are left null
 */
  public LayoutDescriptor[] GetWindowLayoutDescriptors()
  {
    ArrayList<LayoutDescriptor> LDescList = new ArrayList<LayoutDescriptor>(100); 
    for(int lcnt = 1 ; true; lcnt++)
    {
      pCmdProcessor.AddTCommand(253, String.valueOf(lcnt));
      pCmdProcessor.CmdExecute();
      String[] respbuf = pCmdProcessor.GetRespBuf(1);
      if(respbuf == null || respbuf.length == 0 || respbuf[0].startsWith("Error"))
        break;
      // The first 4 response items are a header, followed by 4 numbers per window. Example: 12
      // items give 2 windows, read from items 4..7 and 8..11.
      WindowConsDescriptor[] conslist = new WindowConsDescriptor[(respbuf.length-4)/4];
      for(int i = 1; i <= conslist.length; i++)
        try
        {
          conslist[i-1] = new WindowConsDescriptor( 
                i, Double.valueOf(respbuf[i*4]),   Double.valueOf(respbuf[i*4+1]),
                   Double.valueOf(respbuf[i*4+2]), Double.valueOf(respbuf[i*4+3]) );
        }
        catch(Exception e) { conslist[i-1] = null; }
      LDescList.add( new LayoutDescriptor(conslist) );
      // Stops after 100 layouts, or earlier at the first empty or "Error" response.
      if(lcnt >= 100) break;
    }
    return LDescList.toArray(new LayoutDescriptor[LDescList.size()]);
  }

/**
 * Read window preset names. For product IDs = 10,11<br>
 * returns empty preset names as string <b>EMPTY_PRST_NAME</b>
 * @return
 */
  protected String[] GetXLSWinPresetNames(int TotalPresets)
  {
    String[] prsnames = new String[TotalPresets];
    for(int i = 0; i < prsnames.length; i++)
      prsnames[i] = EMPTY_PRST_NAME;
    pCmdProcessor.AddTCommand(822, null);
    pCmdProcessor.CmdExecute();
    String[] respbuf = pCmdProcessor.GetRespBufNLR(1);
    if(respbuf == null || respbuf.length < 1)
      return prsnames;
    // The first line is skipped. Lines look like "n: name" with n 1-based, and a blank name
    // becomes "Preset n". Presets not listed keep EMPTY_PRST_NAME.
    for(int i = 1; i < respbuf.length; i++)
    {
      StringTokenizer stkn = new StringTokenizer(respbuf[i], ":");
      if(stkn.countTokens() >= 2)
      {
        int ind = Integer.parseInt(stkn.nextToken());
        String stemp = stkn.nextToken().trim();
        if(stemp.length() == 0) prsnames[ind-1] = "Preset "+String.valueOf(ind);
        else prsnames[ind-1] = stemp;
      }
    }
    return prsnames;
  }

/**
 * Reads window preset names; empty presets are returned as <b>EMPTY_PRST_NAME</b>
 * @param TotalPresets
 * @return
 */
  public String[] GetWinPresetNames(int TotalPresets)
  {       
  if(pProdConfig.ProductID == 10 || pProdConfig.ProductID == 11) 
	  return GetXLSWinPresetNames(TotalPresets);
  String[] prsnames = new String[TotalPresets];
  for(int i = 0; i < prsnames.length; i++)
  {
  // Two commands per preset. Response j is the 817 reply and j+1 the 816 reply, hence j += 2
  // below.
  pCmdProcessor.AddTCommand(817, String.valueOf(i + 1));
  pCmdProcessor.AddTCommand(816, String.valueOf(i + 1));
  }
  pCmdProcessor.CmdExecute();
  for(int i = 0, j = 1; i < prsnames.length; i++)
  {
  String[] sbuf = pCmdProcessor.GetRespBufNLR(j);
  // An empty 817 reply marks an empty preset. An empty 816 reply only means the default name is
  // used.
  if(sbuf == null || sbuf.length <= 0)
    prsnames[i] = EMPTY_PRST_NAME;
  else
  {
    sbuf = pCmdProcessor.GetRespBufNLR(j+1);
    if(sbuf == null || sbuf.length <= 0)
      prsnames[i] = "Preset "+String.valueOf(i + 1);
    else prsnames[i] = sbuf[0];
  }
  j += 2;
  }
  return prsnames;
  }
  
}
