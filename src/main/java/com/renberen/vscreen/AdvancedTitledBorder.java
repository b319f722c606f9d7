/*
 * Before the normal TitledBorder painting, fills a rectangle behind the title so the text sits on
 * a solid colour. The rectangle follows TitledBorder's own title layout for the BOTTOM position
 * and, for any other position, the TOP layout, with LEFT, CENTER or RIGHT justification.
 */
package com.renberen.vscreen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class AdvancedTitledBorder extends TitledBorder
/**
	A titled border that also fills the background of the title (window labels on the wall)
*/
{
	static final long serialVersionUID = 1L;

	Color TextBackground;

	AdvancedTitledBorder(Border border, String title, Font font, int justification, int position, Color textColor, Color textBackground)
	{
		super(border, title, justification, position, font, textColor);
		TextBackground = textBackground;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		String title = getTitle();
		if (title != null && !title.isEmpty() && TextBackground != null)
		{
			// title bounds as TitledBorder lays them out for TOP and BOTTOM
			int edge = (getBorder() instanceof TitledBorder) ? 0 : EDGE_SPACING;
			FontMetrics fm = c.getFontMetrics(getFont(c));
			int labelW = fm.stringWidth(title);
			int labelH = fm.getHeight();
			Insets ins = (getBorder() != null) ? getBorder().getBorderInsets(c) : new Insets(0, 0, 0, 0);

			int labelY = y;
			if (getTitlePosition() == BOTTOM)
			{
				labelY += height - labelH;
				int bottom = edge + (ins.bottom - labelH) / 2;
				// The label is raised only if the bottom inset is at least the label height; e.g.
				// inset 10 and height 14 give edge-2, and no shift.
				if (bottom >= edge) labelY -= bottom;
			}
			else
			{
				int top = edge + ins.top / 2 - labelH / 2;
				if (top >= edge) labelY += top;
			}

			int left = ins.left + edge + TEXT_INSET_H;
			int right = ins.right + edge + TEXT_INSET_H;
			labelW = Math.min(labelW, width - left - right);
			int labelX = x + left;
			if (getTitleJustification() == RIGHT) labelX = x + width - right - labelW;
			else if (getTitleJustification() == CENTER) labelX = x + (width - labelW) / 2;

			g.setColor(TextBackground);
			g.fillRect(labelX, labelY, labelW, labelH);
		}
		// Painting after the fill puts the title text on top of the background.
		super.paintBorder(c, g, x, y, width, height);
	}
}
