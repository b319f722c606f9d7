/*
 * Window control panel for superwall windows. It rebuilds the base class's south area as a two-row
 * grid: a small GridPanel marking the window's region sits at the right of the top row, and the
 * size and signal-source labels are spread across the bottom row.
 */
package wallview;

import com.renberen.vscreen.ForteVirtualWindowPanel;
import com.renberen.vscreen.StandardWinContPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

class SuperWallWinContPanel extends StandardWinContPanel
{
    static final long serialVersionUID = 1L;
    
    public SuperWallWinContPanel(int CompId, ForteVirtualWindowPanel pVirtualPanel, int SuperWallLayout, int window_num)
    {
        super(CompId,pVirtualPanel);
        remove(SouthCont); //replace the south panel of the base class
        SouthCont = new JPanel(new GridBagLayout());
        Box box = Box.createHorizontalBox();
        box.add(SizeLabel);
        box.add(Box.createHorizontalGlue());
        box.add(SignalSourceLabel);
        GridPanel TmpPanel = new GridPanel(SuperWallLayout);
        TmpPanel.SetRegion(window_num);
        TmpPanel.setBorder(new LineBorder(new Color(64,64,64), 1));
        // The mini-map is 22x10, or 10x22 when the layout's tens digit exceeds its units digit, as
        // for layout 21.
        Dimension sz = new Dimension(22,10);
    	if (((SuperWallLayout / 10) > (SuperWallLayout % 10)))
        {
    		sz.setSize(10, 22);
        }
		TmpPanel.setPreferredSize(sz);
	    TmpPanel.setMaximumSize(sz);
	    TmpPanel.setMinimumSize(sz);
        ((JPanel)SouthCont).setOpaque(false);
        SouthCont.add(TmpPanel, new GridBagConstraints(0,0,1,1,0.,0.,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0,0,0,3),0,0));

        SouthCont.add(box, new GridBagConstraints(0,1,1,1,1.,0.,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0,0,0,0),0,0));
        // The new container goes back in the south position, and validate lays it out.
        add(SouthCont,BorderLayout.SOUTH);
        validate();
        
    }
}
