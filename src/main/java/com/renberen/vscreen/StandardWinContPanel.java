/*
 * A Swing panel that shows one virtual window's state as text labels: position at top left,
 * priority and group at top right, size at bottom left, signal source tag at bottom right, and the
 * window number in the centre. Every value is read from the owning ForteVirtualWindowPanel by
 * window number in UpdateVirtualWindowContent. The constructor calls that method once, and it can
 * be called again later to refresh the labels. Each repaint also asks the owner to draw its screen
 * grid.
 */
package com.renberen.vscreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StandardWinContPanel
	extends JPanel
	implements VirtualWinContRefresh
{
	static	final				long				serialVersionUID = 1L;
	static	final				Color				CENTER_LABEL_COLOR = new Color(8,148,148);
	static	final				Color				PRIORITY_LABEL_COLOR = new Color(99,115,181);
	static	final				Color				CORNER_LABEL_COLOR = new Color(64,64,64);
	static	final				Font				CENTER_LABEL_FONT = new Font("Serif",Font.BOLD,16);
	static	final				Font				CORNER_LABEL_FONT = new Font("Serif",Font.BOLD,11);

					protected	JLabel				PosLabel = new JLabel(), SizeLabel = new JLabel(), PriorityLabel = new JLabel(), SignalSourceLabel = new JLabel(), CenterTextLabel = new JLabel();
					protected	Container			SouthCont;
					int									WindowNumber;
					ForteVirtualWindowPanel	pVirtualPanel;

	public StandardWinContPanel(int winnum, ForteVirtualWindowPanel pVPanel)
	{
		pVirtualPanel = pVPanel;
		CenterTextLabel.setFont(CENTER_LABEL_FONT);
		PosLabel.setFont(CORNER_LABEL_FONT);
		SizeLabel.setFont(CORNER_LABEL_FONT);
		PriorityLabel.setFont(CORNER_LABEL_FONT);
		SignalSourceLabel.setFont(CORNER_LABEL_FONT);
		CenterTextLabel.setForeground(CENTER_LABEL_COLOR);
		PriorityLabel.setForeground(PRIORITY_LABEL_COLOR);
		PosLabel.setForeground(CORNER_LABEL_COLOR);
		SizeLabel.setForeground(CORNER_LABEL_COLOR);
		SignalSourceLabel.setForeground(CORNER_LABEL_COLOR);
		WindowNumber = winnum;
		setLayout(new BorderLayout());
		Container NorthCont;
		NorthCont = Box.createHorizontalBox();
		SouthCont = Box.createHorizontalBox();
		// Runs only after WindowNumber and pVirtualPanel are set, because it reads both to fill
		// the labels.
		UpdateVirtualWindowContent();
		NorthCont.add(PosLabel);
		NorthCont.add(Box.createHorizontalGlue());
		NorthCont.add(PriorityLabel);
		SouthCont.add(SizeLabel);
		SouthCont.add(Box.createHorizontalGlue());
		SouthCont.add(SignalSourceLabel);
		add(NorthCont,BorderLayout.NORTH);
		add(SouthCont,BorderLayout.SOUTH);
		add(CenterTextLabel,BorderLayout.CENTER);
		CenterTextLabel.setHorizontalAlignment(JLabel.CENTER);
		setBackground(pVPanel.VGetColorSettings(0, ForteVirtualWindowPanel.CLS_ENB_WIN));
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Called after super.paintComponent, so the background is already painted when the owner
		// draws its screen grid.
		pVirtualPanel.DrawScreenGrid();
	}

	public void UpdateVirtualWindowContent()
	{
		Point winpos = pVirtualPanel.VGetPosition(WindowNumber);
		PosLabel.setText(" X: "+winpos.x+" Y: "+winpos.y);
		Dimension winsize = pVirtualPanel.VGetSize(WindowNumber);
		SizeLabel.setText(" "+winsize.width+"x"+winsize.height);
		String prigs = "P"+pVirtualPanel.VGetPriority(WindowNumber)+" ";
		int grpid = pVirtualPanel.GetGroupID(WindowNumber);
		// The group tag appears only for a positive group ID; for example, priority 3 in group 2
		// gives "P3 G2 ", and with no group the text is just "P3 ".
		if(grpid > 0) prigs += "G"+grpid+" ";
		PriorityLabel.setText(prigs);
		CenterTextLabel.setText(String.valueOf(WindowNumber));
		SignalSourceLabel.setText(pVirtualPanel.GetSourceTypeTag(WindowNumber)+" ");
	}

}
