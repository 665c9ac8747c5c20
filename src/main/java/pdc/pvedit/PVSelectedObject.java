/*
 * Component that outlines a selection area in its own colour. It is sized from an anchor and end
 * point like the rubber band, or grown with union to cover other rectangles. Its bounds are its
 * Component bounds, so setEnd moves and resizes it within its parent.
 */
package pdc.pvedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class PVSelectedObject extends JComponent {

    Point                       _anchor = new Point(0,0);
    Point                       _end = new Point(0,0);
    boolean                     _draw = false;
    Rectangle                   _bounds = new Rectangle();
    Color                       _color = Color.yellow;



    public PVSelectedObject()
    {
    }

    public void setAnchor(int x, int y)
    {
        _anchor.x = x;
        _anchor.y = y;
    }

    /**
     * Same normalisation as the rubber band: anchor (10,20) and end (4,30) give location (4,20)
     * and size 6x10, and a zero extent becomes 1.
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

    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);
    }

    /**
     * Turning drawing off shrinks the component to 1x1 rather than 0x0.
     */
    public void setDrawing(boolean draw)
    {
        _draw = draw;
        if (!_draw)
        {
            setSize(1, 1);
        }
    }

    public boolean isDrawing()
    {
        return _draw;
    }


    /**
     * Fills and returns the shared _bounds, so each call overwrites the previous result.
     */
    public Rectangle getBounds()
    {
        return super.getBounds(_bounds);
    }

    /**
     * Grows the bounds to the smallest rectangle covering both the current bounds and r;
     * Rectangle.union returns a new rectangle, so the shared _bounds is not altered.
     */
    public void union(Rectangle r)
    {
        Rectangle   b;
        b = getBounds();
        setBounds(b.union(r));
    }

    public void seColor(Color color)
    {
        _color = color;
    }

    protected void paintComponent(Graphics g)
    {
        Dimension       d;

        if (isDrawing()) {
            super.paintComponent(g);
            d = getSize();
            g.setColor(_color);
            // The outline is drawn in local coordinates, one pixel in from width and height, so it
            // stays inside the component.
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }
    }

}
