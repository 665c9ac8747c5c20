/*
 * Draws a potential-transformer symbol as a short straight lead plus six half-ellipse coil arcs,
 * laid out on a 6-by-6 grid of the component's bounds and turned by the inherited rotation in
 * 90-degree steps. One connectable handle named "T1" is placed at the free end of the lead using
 * the same grid and rotation, so the drawing and alignHandles must change together. An integer
 * "value" attribute is handled here, and every other attribute goes to the superclass. Connection
 * reports for "T1" update a flag, which is then passed on as the full-connection state.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class PotentialTransformer extends PowerSystemObject
{

    /**
     * Set only by handleConnected for handle "T1", and the only input to the full-connection
     * state.
     */
    boolean _conn1 = false;
    boolean _conn2 = false;
    /**
     * Starts at 1 through the drawing constructor, but stays at Java's default 0 through the
     * no-argument constructor.
     */
    int     _value;

    public PotentialTransformer()
    {
    }

    public PotentialTransformer(DisplayListCanvas dlc, int x, int y, String icon)
    {
        super(dlc, icon);
        _value = 1;
        setLocation(x, y);
    }

    public Visual create(DisplayListCanvas dlc, String icon)
    {
        // Created at 0,0, so the caller must position it afterwards.
        return new PotentialTransformer(dlc, 0, 0, icon);
    }

    public Vector getAttributes()
    {
        return super.getAttributes();
    }

    public void _set(String attr, String value)
    {
        // Tracks whether the value really changed, so that a repaint happens only on a change.
        boolean sr = false;
        if (attr.equals("value"))
        {
            // Starting from the current value means an unparsable string such as "abc" leaves
            // _value as it is, and nothing is repainted.
            int v = _value;
            try
            {
                v = Integer.parseInt(value, 10);
            } catch (Exception e)
            {
            }
            // Setting the value it already has, for example "1" when it is 1, skips the repaint.
            if (_value != v)
            {
                _value = v;
                sr = true;
            }
        } else
        {
            super._set(attr, value);
        }
        if (sr)
        {
            repaint();
        }
    }

    public String get(String attr)
    {
        if (attr.equals("value"))
        {
            return String.valueOf(_value);
        } else
        {
            return super.get(attr);
        }
    }

    public void setSize()
    {
        // Makes a square whose side is _pointSize scaled by _zoom percent, with integer division.
        // For example, 30 at zoom 200 gives 60x60.
        super.setSize((_pointSize * _zoom) / 100, (_pointSize * _zoom) / 100);
    }

    public void paintPotentialTransformer(Graphics g, int sx, int sy, int w, int h)
    {
        // Each grid unit is one sixth of the size, truncated. For example, w=65 gives uw=10, which
        // leaves the last 5 pixels unused.
        int uw = w / 6;
        int uh = h / 6;
        int x[] = new int[6];
        int y[] = new int[6];

        g.setColor(getColor());
        // Any rotation other than 0, 90, 180 or 270 draws nothing.
        switch (_rotation)
        {
        // Coil arcs start at 270 degrees and sweep 180, which draws right halves that bulge toward
        // the lead running from 4uw to 6uw at mid-height 3uh.
        case 0:
            g.drawLine(sx + 0 * uw + 4 * uw, sy + 0 * uh + 3 * uh, sx + 1 * uw + 5 * uw, sy + 0 * uh + 3 * uh);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 4 * uw, 1 * uh, 270, 180);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 1 * uh + 0 * uh, 4 * uw, 1 * uh, 270, 180);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 2 * uh + 0 * uh, 4 * uw, 1 * uh, 270, 180);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 3 * uh + 0 * uh, 4 * uw, 1 * uh, 270, 180);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 4 * uh + 0 * uh, 4 * uw, 1 * uh, 270, 180);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 5 * uh + 0 * uh, 4 * uw, 1 * uh, 270, 180);
            break;
        case 90:
            // The coils turn to lie along the top, opening downward, and the lead runs down from
            // 4uh to the bottom edge.
            g.drawLine(sx + 0 * uw + 3 * uw, sy + 0 * uh + 4 * uh, sx + 0 * uw + 3 * uw, sy + 0 * uh + 6 * uh);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 1 * uw, 4 * uh, 180, 180);
            g.drawArc(sx + 1 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 1 * uw, 4 * uh, 180, 180);
            g.drawArc(sx + 2 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 1 * uw, 4 * uh, 180, 180);
            g.drawArc(sx + 3 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 1 * uw, 4 * uh, 180, 180);
            g.drawArc(sx + 4 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 1 * uw, 4 * uh, 180, 180);
            g.drawArc(sx + 5 * uw + 0 * uw, sy + 0 * uh + 0 * uh, 1 * uw, 4 * uh, 180, 180);
            break;
        case 180:
            g.drawLine(sx + 0 * uw + 0 * uw, sy + 0 * uh + 3 * uh, sx + 0 * uw + 2 * uw, sy + 0 * uh + 3 * uh);
            g.drawArc(sx + 0 * uw + 2 * uw, sy + 0 * uh + 0 * uh, 4 * uw, 1 * uh, 90, 180);
            g.drawArc(sx + 0 * uw + 2 * uw, sy + 1 * uh + 0 * uh, 4 * uw, 1 * uh, 90, 180);
            g.drawArc(sx + 0 * uw + 2 * uw, sy + 2 * uh + 0 * uh, 4 * uw, 1 * uh, 90, 180);
            g.drawArc(sx + 0 * uw + 2 * uw, sy + 3 * uh + 0 * uh, 4 * uw, 1 * uh, 90, 180);
            g.drawArc(sx + 0 * uw + 2 * uw, sy + 4 * uh + 0 * uh, 4 * uw, 1 * uh, 90, 180);
            g.drawArc(sx + 0 * uw + 2 * uw, sy + 5 * uh + 0 * uh, 4 * uw, 1 * uh, 90, 180);
            break;
        case 270:
            g.drawLine(sx + 0 * uw + 3 * uw, sy + 0 * uh + 0 * uh, sx + 0 * uw + 3 * uw, sy + 2 * uh + 0 * uh);
            g.drawArc(sx + 0 * uw + 0 * uw, sy + 0 * uh + 2 * uh, 1 * uw, 4 * uh, 0, 180);
            g.drawArc(sx + 1 * uw + 0 * uw, sy + 0 * uh + 2 * uh, 1 * uw, 4 * uh, 0, 180);
            g.drawArc(sx + 2 * uw + 0 * uw, sy + 0 * uh + 2 * uh, 1 * uw, 4 * uh, 0, 180);
            g.drawArc(sx + 3 * uw + 0 * uw, sy + 0 * uh + 2 * uh, 1 * uw, 4 * uh, 0, 180);
            g.drawArc(sx + 4 * uw + 0 * uw, sy + 0 * uh + 2 * uh, 1 * uw, 4 * uh, 0, 180);
            g.drawArc(sx + 5 * uw + 0 * uw, sy + 0 * uh + 2 * uh, 1 * uw, 4 * uh, 0, 180);
            break;
        }
        return;
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        try
        {
            Rectangle r = getBounds();
            int sx = r.x;
            // Negative bound origins are clamped to 0 before drawing.
            if (sx < 0) sx = 0;
            int sy = r.y;
            if (sy < 0) sy = 0;
            paintPotentialTransformer(g, sx, sy, r.width, r.height);
            paintComponentHandles(g);
        } catch (Exception e)
        {
            Log.warn("Error " + e + " drawing " + this + " graphics " + g);
            System.out.println("Dumping stack");
            Thread.dumpStack();
            System.out.println("Finish Dumping the stack");
        }
    }

    public void paintIcon(Graphics g, int sx, int sy, int w, int h)
    {
        paintPotentialTransformer(g, sx, sy, w, h);
    }

    public PVHandle[] getHandles()
    {
        // The handle is created once and realigned on every call, so it follows moves, resizes and
        // rotation.
        if (_h == null)
        {
            _h = new PVHandle[1];
            _h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
            // The handle doesn't move itself and is connectable. The name "T1" is what
            // handleConnected matches.
            _h[0].selfMovement(false);
            _h[0].moveConstraint(PVHandle.NONE);
            _h[0].setConnectable(true);
            _h[0].setName("T1");
        }
        _h = alignHandles(_h);
        return _h;
    }

    public PVHandle[] alignHandles(PVHandle h[])
    {
        Rectangle r = getBounds();
        int sx = r.x;
        int sy = r.y;
        // End and centre use the largest multiple of 6 to match the drawing grid. For example,
        // x=100 and width=65 give ex=159 and cx=130.
        int ex = r.x + (r.width / 6) * 6 - 1;
        int ey = r.y + (r.height / 6) * 6 - 1;
        int cx = r.x + (r.width / 6) * 3;
        int cy = r.y + (r.height / 6) * 3;
        switch (_rotation)
        {
        case 0:
            // At rotation 0 the handle sits at the right edge, mid-height, where the lead ends.
            h[0].setLocation(ex, cy);
            break;
        case 90:
            h[0].setLocation(cx, ey);
            break;
        case 180:
            h[0].setLocation(sx, cy);
            break;
        case 270:
            h[0].setLocation(cx, sy);
            break;
        }
        return _h;
    }

    public Color getVoltageColorFrom(PVHandle h)
    {
        return getColor();
    }

    public void moveHandle(int x, int y, PVHandle h)
    {

    }

    public void handleConnected(String n, boolean on)
    {
        // A null name is ignored. Other names leave _conn1 as it is but still re-report the
        // current state.
        if (n == null) return;
        if (n.equals("T1")) _conn1 = on;
        if (_conn1)
            isFullConnected(true);
        else
            isFullConnected(false);
    }

}
