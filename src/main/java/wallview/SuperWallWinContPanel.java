/*
 * Replaces the inherited south area of a window container panel with a two-row layout. The top row
 * holds a small grid indicator, built from the layout code and set to the window's region. The
 * bottom row holds the size label on the left and the signal source label on the right.
 */
package wallview;

import com.renberen.vscreen.ForteVirtualWindowPanel;
import com.renberen.vscreen.StandardWinContPanel;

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

  public SuperWallWinContPanel(int winnum,ForteVirtualWindowPanel pVirtualPanel, int swlayout, int rgn)
  {
    super(winnum,pVirtualPanel);
    // The old south container is removed before it is replaced; otherwise the panel would keep
    // both.
    remove( SouthCont );
    SouthCont = new JPanel( new GridBagLayout() );

    Box lowerpanel = Box.createHorizontalBox();
    lowerpanel.add( SizeLabel );
    lowerpanel.add( Box.createHorizontalGlue() );
    lowerpanel.add( SignalSourceLabel );

    GridPanel grdpnl = new GridPanel( swlayout );
    grdpnl.SetRegion( rgn );
    grdpnl.setBorder( new LineBorder( new Color( 64, 64, 64 ), 1 ) );
    Dimension grdpnlsize = new Dimension(22, 11);
    // taller layouts get a portrait indicator
    if( swlayout/10 > swlayout%10 ) grdpnlsize.setSize( 11, 22 );
    grdpnl.setPreferredSize( grdpnlsize );
    grdpnl.setMaximumSize( grdpnlsize );
    grdpnl.setMinimumSize( grdpnlsize );
    ((JPanel)SouthCont).setOpaque( false );
    SouthCont.add( grdpnl, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 3 ), 0, 0 ) );
    SouthCont.add( lowerpanel, new GridBagConstraints( 0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

    // Calling validate lays out the new container right away, since it is added after construction
    // of the base panel.
    add( SouthCont,  java.awt.BorderLayout.SOUTH );
    validate();


  }

}
