package pdc.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A flow layout that places its components in rows (orientation 0) or in columns
 * (orientation 1), starting a new row/column when the container is too small.
 * Alignments are 0 (left/top), 1 (centre) or 2 (right/bottom); hAlign places the
 * components across a column, vAlign across a row. With fill set, each component of a
 * column takes the column's width.
 */
public class OrientableFlowLayout implements LayoutManager
{
	int		_orientation;
	int		_hAlign, _vAlign;
	int		_hHgap, _hVgap;		// gaps of the horizontal orientation
	int		_vHgap, _vVgap;		// gaps of the vertical orientation
	boolean	_fill;

	public OrientableFlowLayout(int orientation)
	{
		this(orientation, 1, 1, 5, 5, 5, 5, 0);
	}

	public OrientableFlowLayout(int orientation, int hAlign, int vAlign,
								int hHgap, int hVgap, int vHgap, int vVgap, int fill)
	{
		_orientation = orientation;
		_hAlign = hAlign;
		_vAlign = vAlign;
		_hHgap = hHgap;
		_hVgap = hVgap;
		_vHgap = vHgap;
		_vVgap = vVgap;
		_fill = (fill != 0);
	}

	public void addLayoutComponent(String name, Component comp) { }

	public void removeLayoutComponent(Component comp) { }

	boolean vertical() { return _orientation == 1; }

	int hgap() { return vertical() ? _vHgap : _hHgap; }

	int vgap() { return vertical() ? _vVgap : _hVgap; }

	Dimension layoutSize(Container target, boolean preferred)
	{
		synchronized (target.getTreeLock())
		{
			int along = 0, across = 0, n = 0;
			int gapAlong = vertical() ? vgap() : hgap();
			int gapAcross = vertical() ? hgap() : vgap();
			for (int i = 0; i < target.getComponentCount(); i++)
			{
				Component c = target.getComponent(i);
				if (!c.isVisible()) continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				along += vertical() ? d.height : d.width;
				across = Math.max(across, vertical() ? d.width : d.height);
				n++;
			}
			along += (n + 1) * gapAlong;
			across += 2 * gapAcross;
			Insets in = target.getInsets();
			if (vertical())
				return new Dimension(across + in.left + in.right, along + in.top + in.bottom);
			return new Dimension(along + in.left + in.right, across + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container target)
	{
		return layoutSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target)
	{
		return layoutSize(target, false);
	}

	// offset of a part of size 'used' in 'room' for alignment 0, 1 or 2
	static int align(int alignment, int room, int used)
	{
		if (alignment == 1) return (room - used) / 2;
		if (alignment == 2) return room - used;
		return 0;
	}

	public void layoutContainer(Container target)
	{
		synchronized (target.getTreeLock())
		{
			Insets in = target.getInsets();
			boolean v = vertical();
			int gapAlong = v ? vgap() : hgap();
			int gapAcross = v ? hgap() : vgap();
			int room = v ? target.getHeight() - in.top - in.bottom
						 : target.getWidth() - in.left - in.right;
			int lineAlign = v ? _vAlign : _hAlign;	// places a line in its room
			int itemAlign = v ? _hAlign : _vAlign;	// places a component across its line
			int n = target.getComponentCount();
			int pos = gapAcross;	// start of the current line, across
			int start = 0;
			while (start < n)
			{
				// gather one line
				int len = gapAlong, thick = 0, end = start, count = 0;
				for (; end < n; end++)
				{
					Component c = target.getComponent(end);
					if (!c.isVisible()) continue;
					Dimension d = c.getPreferredSize();
					int a = v ? d.height : d.width;
					if (count > 0 && len + a + gapAlong > room) break;
					len += a + gapAlong;
					thick = Math.max(thick, v ? d.width : d.height);
					count++;
				}
				if (v && _fill)
					thick = Math.max(thick, target.getWidth() - in.left - in.right - 2 * gapAcross);
				int at = align(lineAlign, room, len) + gapAlong;
				for (int i = start; i < end; i++)
				{
					Component c = target.getComponent(i);
					if (!c.isVisible()) continue;
					Dimension d = c.getPreferredSize();
					if (v)
					{
						int w = _fill ? thick : d.width;
						c.setBounds(in.left + pos + align(itemAlign, thick, w), in.top + at, w, d.height);
						at += d.height + gapAlong;
					}
					else
					{
						c.setBounds(in.left + at, in.top + pos + align(itemAlign, thick, d.height), d.width, d.height);
						at += d.width + gapAlong;
					}
				}
				pos += thick + gapAcross;
				start = end;
			}
		}
	}
}
