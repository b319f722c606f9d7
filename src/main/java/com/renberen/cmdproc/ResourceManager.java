/*
 * Loads resources as byte arrays either from a jar opened by the constructor or from a class's
 * classpath, and rescales selected GUI images for one class on the fly. The constructor stores the
 * jar in a static field, so String-located lookups work only after an instance exists, and
 * initializeResScale sets the static factor that GetResource reads. Scaled images are redrawn
 * through an affine transform and re-encoded in memory as GIF.
 */
package com.renberen.cmdproc;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

public class ResourceManager {
        
   /**
    * Shared by all instances, so the most recently constructed instance decides which jar String
    * locators read from; while it is null, those lookups fail and return null.
    */
   static JarFile RsrcFile = null; 
   /**
    * A value of 1 disables all scaling in GetResource.
    */
   static double scale = 1.0;
    
   /**
    * Constuctor initializes resource file
    * 
    * @param PathToResFileName resource file name
    */
    public ResourceManager(String PathToResFileName) {

        try {
            long btime = System.currentTimeMillis();
            System.out.print("Getting resource file...");    
            // The argument must be a URL that is valid inside a "jar:...!/" wrapper; on failure
            // only a message is printed and RsrcFile keeps its old value.
            JarURLConnection jarcon = ( JarURLConnection ) ( new URL("jar:" + PathToResFileName + "!/" ) ).openConnection();   
            RsrcFile = jarcon.getJarFile();
            System.out.println("done. (" + (System.currentTimeMillis() - btime) / 1000 + " sec.)");
        } catch(Exception e) {
            System.out.println("Resource manager intialization error: " + e.getMessage());
        }
    }
    
    /**
     * A String locator is a path prefix inside the jar and is joined directly with respath; a
     * Class locator reads from its classpath. Returns null for empty resources and for any error.
     */
    public static byte[] GetResource(Object ResLocator, String respath) {
        byte[] retv = null;
        
        try {
            BufferedInputStream bis;
            
            if((ResLocator instanceof String)) {
              bis = new BufferedInputStream(RsrcFile.getInputStream(RsrcFile.getEntry((String)ResLocator + respath))); 
            }
            else {
              String clName = ((Class)ResLocator).getName();
              // Scale images for DSx only
              if("dsx.DSx".equals(clName) && (scale != 1) &&
                    (respath.startsWith("images/fbutton_") ||
                     respath.startsWith("images/fpanel_") ||
                     respath.startsWith("images/slider_") ||
                     respath.startsWith("images/extd_") ||
                     respath.startsWith("images/indipanel") ||
                     respath.startsWith("images/cdigits") ||                                          
                     respath.startsWith("images/pstatus_")
                  ))  {
                //unscaled new images
                if (respath.startsWith("images/fbutton_options")) {
                  //scale 0,15
                  respath = respath.replace("images", "images/imagesScaled");
                  // These images are read from the imagesScaled folder at 0.15 of the scale, for
                  // example 0.3 when the scale is 2.
                  bis = new BufferedInputStream(scaleImageAsStream(ResLocator, respath, 0.15 * scale));
                }
                //scaled images
                else  if(respath.startsWith("images/fbutton_") ||  
                         respath.startsWith("images/slider_bstatic") 
                 ) {
                     // Every "images" in the path is replaced, so "images/fbutton_x.gif" becomes
                     // "images/imagesScaled/fbutton_x.gif", which is drawn at 0.2 of the scale.
                     respath = respath.replace("images", "images/imagesScaled");
                     //here scale 0,2
                     bis = new BufferedInputStream(scaleImageAsStream(ResLocator, respath, 0.2 * scale));
                }
                //unscaled original images
                else {                
                  bis = new BufferedInputStream(scaleImageAsStream(ResLocator, respath, scale));
                }
              }
              else {
                bis = new BufferedInputStream(((Class)ResLocator).getResourceAsStream(respath));
              }              
            }            
            // The buffer is sized from available() and filled with a single read; a size of zero
            // gives null.
            retv = new byte[bis.available()];
            if(retv.length == 0) retv = null;
            else bis.read(retv, 0, retv.length);
        } catch(Exception e) {
            retv = null;
        }
        
        return retv;
    }
	  // Scales an image resource and returns it as a GIF stream
	  public static InputStream scaleImageAsStream(Object ResLocator, String src, double scale) throws IOException {
      // Opaque sources keep an RGB target and the others get ARGB so that transparency survives;
      // each dimension is truncated, so a 100×40 image at 0.3 becomes 30×12.
      BufferedImage bsrc = ImageIO.read(((Class)ResLocator).getResourceAsStream(src));		  
  		int type = (bsrc.getTransparency() == Transparency.OPAQUE) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
  		int width = (int)(scale * bsrc.getWidth());
  		int height = (int)(scale * bsrc.getHeight());
  		BufferedImage bdest = new BufferedImage(width, height, type);
  		Graphics2D g = bdest.createGraphics();
  		AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
  		g.drawRenderedImage(bsrc, at);
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      ImageIO.write(bdest, "gif", os);
  		return new ByteArrayInputStream(os.toByteArray());
  	}
    
    /**
     * Affects only GetResource calls made after it; bytes already loaded are not rescaled.
     */
    public static void initializeResScale(double scaleFactor) {
         scale = scaleFactor;
    }    
 }
