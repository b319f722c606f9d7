/*
 * Loads one image through ResourceManager when the panel is built and paints it unscaled at the
 * top-left corner over the normal background, so repainting reuses the loaded icon.
 */
package wallview;

import com.renberen.cmdproc.ResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class FBPanel extends JPanel
/**
	A panel painting a background image; its preferred size is the image size
*/
{
	static final long serialVersionUID = 1L;

	private ImageIcon pImage;

	FBPanel(String ImgPath, String ImageFile)
	{
		super();
		try
		{
			pImage = new ImageIcon(ResourceManager.GetResource(ImgPath, ImageFile));
		}
		catch(Exception e)
		{
			// Any failure while loading leaves an empty icon, so the panel is still built but
			// draws no image.
			pImage = new ImageIcon();
		}
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(pImage.getIconWidth(), pImage.getIconHeight());
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		pImage.paintIcon(this, g, 0, 0);
	}
}
