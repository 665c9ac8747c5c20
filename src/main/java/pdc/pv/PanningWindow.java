/*
 * Draws a scaled copy of a PVOneLine in a small dialog and moves the one-line's view to where the
 * user presses or drags. Painting calls printPaint at the factor from scale(), then outlines the
 * visible rectangle in yellow. The window listens to the one-line's size and scroll changes only
 * to repaint, and dispose removes both listeners.
 */
package pdc.pv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Overview of a one-line: the whole virtual area drawn to scale with the visible rectangle marked.
 * Pressing or dragging in it moves the one-line's visible rectangle there.
 */
public class PanningWindow extends JDialog implements VisibleSizeListener, AdjustmentListener
{
	PVOneLine _oneLine;
	JComponent _view;

	public PanningWindow(PVOneLine oneLine)
	{
		super(SwingUtilities.getWindowAncestor(oneLine), "Panning");
		_oneLine = oneLine;
		_view = new JComponent()
		{
			public void paintComponent(Graphics g)
			{
				paintOverview(g);
			}
		};
		_view.setPreferredSize(new Dimension(240, 180));
		MouseAdapter m = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				pan(e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e)
			{
				pan(e.getX(), e.getY());
			}
		};
		_view.addMouseListener(m);
		_view.addMouseMotionListener(m);
		getContentPane().add(_view);
		pack();
		_oneLine.addVisibleSizeListener(this);
		_oneLine.addScrollListener(this);
	}

	double scale()
	{
		// The smaller ratio fits the whole virtual area and keeps its aspect, and Math.max guards
		// against a zero size. A 240 by 180 view of 1200 by 600 gives min(0.2, 0.3) = 0.2.
		return Math.min(_view.getWidth() / (double)Math.max(1, _oneLine.getVirtualWidth()),
						_view.getHeight() / (double)Math.max(1, _oneLine.getVirtualHeight()));
	}

	void paintOverview(Graphics g)
	{
		double s = scale();
		g.setColor(_oneLine.getBackground());
		g.fillRect(0, 0, _view.getWidth(), _view.getHeight());
		// Scales a copy so the yellow outline, drawn on g afterwards, is not scaled twice; its
		// coordinates are multiplied by s by hand.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.scale(s, s);
		_oneLine.printPaint(g2, new Rectangle(0, 0, _oneLine.getVirtualWidth(), _oneLine.getVirtualHeight()), false);
		g2.dispose();
		Point p = _oneLine.getScrollPosition(new Point());
		g.setColor(Color.yellow);
		g.drawRect((int)(p.x * s), (int)(p.y * s), (int)(_oneLine.getVisibleWidth() * s), (int)(_oneLine.getVisibleHeight() * s));
	}

	/** Centres the visible rectangle on the overview point x,y. */
	void pan(int x, int y)
	{
		double s = scale();
		// Divides by s and subtracts half the visible size. At s = 0.2, x = 100 with a visible
		// width of 400 gives 500 - 200 = 300, and negatives clamp to 0.
		int px = (int)(x / s) - _oneLine.getVisibleWidth() / 2;
		int py = (int)(y / s) - _oneLine.getVisibleHeight() / 2;
		_oneLine.setScrollPosition(Math.max(0, px), Math.max(0, py));
		_view.repaint();
	}

	public void sizeChanged(int width, int height)
	{
		_view.repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		_view.repaint();
	}

	/** PVOneLine shows a visible overview again after each ~open, so it is drawn again then. */
	public void setVisible(boolean v)
	{
		super.setVisible(v);
		if (v) _view.repaint();
	}

	public void dispose()
	{
		_oneLine.removeVisibleSizeListener(this);
		_oneLine.removeScrollListener(this);
		super.dispose();
	}
}
