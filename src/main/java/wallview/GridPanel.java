/*
 * Draws a grid of equal cells sized to the panel's inner area and fills the cell whose number
 * matches the selected region. SetRegion stores the number and repaints.
 */
package wallview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

class GridPanel extends JPanel
/**
	A small indicator of the SuperWall regions (rows x columns) with one region filled
*/
{
	static final long serialVersionUID = 1L;

	int RowCount;
	int ColCount;
	int Region = 0;		/* 1-based, row-major; 0 = none */

	GridPanel(int layout)
	{
		// The tens digit gives the rows and the units digit the columns, so 23 gives 2 rows and 3
		// columns; with a zero in either, the loops draw no cell.
		RowCount = layout / 10;
		ColCount = layout % 10;
	}

	public void SetRegion(int region)
	{
		Region = region;
		repaint();
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Insets ins = getInsets();
		int w = getWidth() - ins.left - ins.right - 1;
		int h = getHeight() - ins.top - ins.bottom - 1;

		for (int r = 0; r < RowCount; r++)
		for (int c = 0; c < ColCount; c++)
		{
			// Cell edges come from scaled integer division of the index, so neighbouring cells
			// share borders and the last one ends exactly at the inner edge even when the size
			// does not divide evenly.
			int x = ins.left + c * w / ColCount;
			int y = ins.top + r * h / RowCount;
			int cw = ins.left + (c + 1) * w / ColCount - x;
			int ch = ins.top + (r + 1) * h / RowCount - y;
			// Cells are numbered from 1 along each row: in a 2x3 grid, row 1 column 0 is region 4.
			if (r * ColCount + c + 1 == Region)
			{
				g.setColor(new Color(0, 128, 255));
				g.fillRect(x, y, cw, ch);
			}
			g.setColor(new Color(64, 64, 64));
			g.drawRect(x, y, cw, ch);
		}
	}
}
