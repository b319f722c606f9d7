/*
 * Opens a modal color chooser without its swatch and HSB panels, and hands the picked color to a
 * listener when OK is pressed. The constructor blocks in setVisible until the dialog closes. The
 * dialog sends both OK and Cancel events to actionPerformed, which forwards only OK.
 */
package com.renberen.gmodules;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class CustomColorEditor implements ActionListener {

	private JDialog CstClrDialog;
	private JColorChooser CstColorChooser;
	private ActionListener ActionReceiver;
	private String ActionNameStr;
	
	public CustomColorEditor(Component GParent, ActionListener actionCatcher, String ActionNameStr, Color initColor) {
		ActionReceiver = actionCatcher;
		this.ActionNameStr = ActionNameStr;
		
		CstColorChooser = new JColorChooser( initColor );
		
		// Panels are matched by fully qualified class name, so only these two default
		// implementations are removed and all others stay.
		AbstractColorChooserPanel[] oldPanels = CstColorChooser.getChooserPanels();
		for (int i=0; i<oldPanels.length; i++) {
			String clsName = oldPanels[i].getClass().getName();
			if ( clsName.equals("javax.swing.colorchooser.DefaultSwatchChooserPanel") ) {
				CstColorChooser.removeChooserPanel(oldPanels[i]);
			}
			if ( clsName.equals("javax.swing.colorchooser.DefaultHSBChooserPanel") ) {
				CstColorChooser.removeChooserPanel(oldPanels[i]);
			}
		}
		
		CstClrDialog = JColorChooser.createDialog(GParent, " Select custom color", true, CstColorChooser, this, this);
		CstClrDialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		String jst = event.getActionCommand();
		// The forwarded event's source is the chosen Color and its command is the constructor's
		// name string, so one receiver can tell several editors apart.
		if ( jst.toUpperCase().equals("OK") && ActionReceiver != null) {
			ActionReceiver.actionPerformed( new ActionEvent(CstColorChooser.getColor(), 
							ActionEvent.ACTION_PERFORMED, ActionNameStr) );
		}
	}
	
}
