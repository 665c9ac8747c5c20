/*
 * Tracks the rubber-band rectangle between an anchor point and a moving end point, and paints its
 * outline into a given Graphics when drawing is on. It is not a component itself: callers set the
 * anchor, feed pointer positions to setEnd and read the normalised rectangle back.
 */
package pdc.pvedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class PVRubberBanding {

    Point                       _anchor = new Point(0,0);
    Point                       _end = new Point(0,0);
    boolean                     _draw = false;
    boolean                     _isVisible = false;
    Color                       _color = Color.pink;
    Rectangle                   _bounds = new Rectangle();
    Rectangle                   _tmpBounds = new Rectangle();
    Dimension                   _tmpSize = new Dimension();


    public PVRubberBanding()
    {
    }

    public void setAnchor(int x, int y)
    {
        _anchor.x = x;
        _anchor.y = y;
    }

    /**
     * Normalises the rectangle so that its corner is the smaller of each coordinate and its size
     * the absolute difference, with a zero extent raised to 1. For example, anchor (10,20) and end
     * (4,30) give location (4,20) and size 6x10, and an end equal to the anchor gives a 1x1
     * rectangle.
     */
    public void setEnd(int x, int y)
    {
        int sx;
        int sy;
        int ew;
        int eh;
        int w;
        int h;

        _end.x = x;
        _end.y = y;

        w = _end.x - _anchor.x;
        h = _end.y - _anchor.y;

        sx = 0;
        ew = 1;
        sy = 0;
        eh = 1;

        if (w < 0) 
            sx = _end.x;
        else
            sx =_anchor.x;

        if (h < 0) 
            sy = _end.y;
        else
            sy =_anchor.y;

        setLocation(sx, sy);
        if (w != 0)
            ew = Math.abs(w);

        if (h != 0)
            eh = Math.abs(h);

        setSize(ew, eh);
    }

    public void setLocation(int x, int y)
    {
        _bounds.setLocation(x, y);
    }

    public void setSize(int w, int h)
    {
        _bounds.setSize(w, h);
    }

    public void setBounds(int x, int y, int w, int h)
    {
        _bounds.setBounds(x, y, w, h);
    }

    /**
     * Turning drawing off collapses the size to zero but keeps the location.
     */
    public void setDrawing(boolean draw)
    {
        _draw = draw;
        if (!_draw)
        {
            setSize(0, 0);
        }
    }

    /**
     * Visibility is a separate flag; painting checks only the drawing flag.
     */
    public boolean isVisible()
    {
        return _isVisible;
    }

    public void setVisible(boolean v)
    {
        _isVisible = v;
    }

    public boolean isDrawing()
    {
        return _draw;
    }

    /**
     * Returns the same shared Rectangle on every call, overwritten each time; copy it to keep the
     * value, or use getBounds(Rectangle).
     */
    public Rectangle getBounds()
    {
        _tmpBounds.setBounds(_bounds);
        return _tmpBounds;
    }

    public Rectangle getBounds(Rectangle r)
    {
        r.setBounds(_bounds);
        return r;
    }


    public Dimension getSize()
    {
        _tmpSize.setSize(_bounds.width,_bounds.height);
        return _tmpSize;
    }

    protected void paintComponent(Graphics g)
    {
        if (isDrawing()) {
            g.setColor(_color);
            // Subtracting one from width and height keeps the outline inside the bounds, since
            // drawRect spans width plus one pixels.
            g.drawRect(_bounds.x, _bounds.y, _bounds.width - 1, _bounds.height - 1);
        }
    }
}
