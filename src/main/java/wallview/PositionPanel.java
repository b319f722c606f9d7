/*
 * Scales the wall's pixel size into the preview area, keeping its aspect ratio and centering it,
 * and draws one box per display. When spinners exist, their values set the marked position; each
 * change repaints the preview through this panel's own listener and also reaches an optional
 * outside listener. The wall size starts at zero, so Init must run before the preview shows
 * anything; it also sets the spinner ranges and values.
 */
package wallview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PositionPanel extends JPanel implements ChangeListener
/**
	A preview of the monitor wall (columns x rows of displays). Types 1 and 2 add
	X/Y spinners for a position in wall pixels, marked on the preview; type 3 only shows the wall.
*/
{
	static final long serialVersionUID = 1L;

	int Type;
	Dimension WallGrid = new Dimension(1, 1);	/* width = columns, height = rows of displays */
	Dimension WallRes = new Dimension();		/* wall size in pixels */
	/**
	 * Position from the last Init; it is read back only when there are no spinners.
	 */
	Point Pos = new Point();
	JSpinner XSpinner;
	JSpinner YSpinner;
	JPanel PreviewPanel = new JPanel()
	{
		static final long serialVersionUID = 1L;

		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Before Init the wall size is zero, so nothing is drawn and no ratio below divides by
			// zero.
			if (WallRes.width <= 0 || WallRes.height <= 0) return;

			Insets ins = getInsets();
			int aw = getWidth() - ins.left - ins.right - 1;
			int ah = getHeight() - ins.top - ins.bottom - 1;
			// The smaller ratio makes the whole wall fit: an inner area of 159x89 and a 3840x2160
			// wall give a scale of about 0.0412, a 158x89 image and a horizontal offset of 0.
			double scale = Math.min((double)aw / WallRes.width, (double)ah / WallRes.height);
			int ww = (int)(WallRes.width * scale);
			int wh = (int)(WallRes.height * scale);
			int x0 = ins.left + (aw - ww) / 2;
			int y0 = ins.top + (ah - wh) / 2;

			for (int r = 0; r < WallGrid.height; r++)
			for (int c = 0; c < WallGrid.width; c++)
			{
				int dx = x0 + c * ww / WallGrid.width;
				int dy = y0 + r * wh / WallGrid.height;
				int dw = x0 + (c + 1) * ww / WallGrid.width - dx;
				int dh = y0 + (r + 1) * wh / WallGrid.height - dy;
				g.setColor(new Color(64, 64, 64));
				g.fillRect(dx, dy, dw, dh);
				g.setColor(new Color(161, 161, 161));
				g.drawRect(dx, dy, dw, dh);
			}

			// Without spinners no marker is drawn; otherwise the marker follows the current
			// spinner values, not the stored Pos.
			if (XSpinner == null) return;
			Point p = GetPosition();
			int mx = x0 + (int)(p.x * scale);
			int my = y0 + (int)(p.y * scale);
			g.setColor(Color.red);
			g.drawLine(mx - 5, my, mx + 5, my);
			g.drawLine(mx, my - 5, mx, my + 5);
			g.fillRect(mx - 1, my - 1, 3, 3);
		}
	};

	PositionPanel(int type)
	{
		this(type, null, null);
	}

	PositionPanel(int type, ChangeListener l, String name)
	{
		super(new BorderLayout());
		Type = type;
		add(PreviewPanel, BorderLayout.CENTER);

		if (Type == 1 || Type == 2)
		{
			// The maxima stay 0 until Init sets them from the wall size.
			XSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 0, 1));
			YSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 0, 1));
			XSpinner.setPreferredSize(new Dimension(70, 24));
			YSpinner.setPreferredSize(new Dimension(70, 24));
			// Both spinners get the same given name, so an outside listener sees one name from
			// either of them.
			XSpinner.setName(name);
			YSpinner.setName(name);
			XSpinner.addChangeListener(this);
			YSpinner.addChangeListener(this);
			if (l != null)
			{
				XSpinner.addChangeListener(l);
				YSpinner.addChangeListener(l);
			}

			JPanel SpinPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));
			SpinPanel.add(new JLabel("X:"));
			SpinPanel.add(XSpinner);
			SpinPanel.add(new JLabel("Y:"));
			SpinPanel.add(YSpinner);
			add(SpinPanel, BorderLayout.SOUTH);
			// Only the spinner types fix the preview's preferred size; for other types the preview
			// takes whatever size the layout gives it.
			PreviewPanel.setPreferredSize(new Dimension(160, 90));
		}
	}

	/**
		wallGrid: columns x rows of displays, pos: position in wall pixels, wallRes: wall size in pixels
	*/
	public void Init(Dimension wallGrid, Point pos, Dimension wallRes)
	{
		// Copies the arguments, so later changes by the caller do not alter this panel.
		WallGrid = new Dimension(wallGrid);
		WallRes = new Dimension(wallRes);
		Pos = new Point(pos);

		if (XSpinner != null)
		{
			((SpinnerNumberModel)XSpinner.getModel()).setMaximum(Integer.valueOf(Math.max(WallRes.width - 1, 0)));
			((SpinnerNumberModel)YSpinner.getModel()).setMaximum(Integer.valueOf(Math.max(WallRes.height - 1, 0)));
			XSpinner.setValue(Integer.valueOf(Pos.x));
			YSpinner.setValue(Integer.valueOf(Pos.y));
		}
		PreviewPanel.repaint();
	}

	public Point GetPosition()
	{
		// Each call returns a new Point, so callers can change it without touching the panel's
		// state.
		if (XSpinner == null) return new Point(Pos);
		return new Point(((SpinnerNumberModel)XSpinner.getModel()).getNumber().intValue(),
						 ((SpinnerNumberModel)YSpinner.getModel()).getNumber().intValue());
	}

	public void stateChanged(ChangeEvent e)
	{
		PreviewPanel.repaint();
	}
}
