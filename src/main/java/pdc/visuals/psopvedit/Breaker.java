/*
 * Draws a two-terminal power-system element either as a breaker box or, when the switch flag is
 * set, as a switch symbol, and keeps its state in fields driven by string attributes. Attribute
 * writes go through _set, which updates the fields and repaints only when a value really changed;
 * get reads value and switch back as strings. Both paintComponent and paintIcon choose the breaker
 * or switch drawing from _switch, and each drawing scales to sixths of the given box and follows
 * _rotation. Terminals T1 and T2 are built lazily in getHandles and repositioned by alignHandles
 * on every call, and their connection state feeds isFullConnected.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualFactory;

public class Breaker extends PowerSystemObject
{
    /**
     * Last value set through the "value" attribute; zero means closed and any other number means
     * open, and _closed is recomputed only from here.
     */
    int     _value;
    /**
     * True draws a solid box or an unbroken switch line, false a hollow box or a broken line;
     * starts true.
     */
    boolean _closed;
    /**
     * Makes paintComponent and paintIcon use paintSwitch instead of paintBreaker.
     */
    boolean _switch;
    /**
     * Connection state of T1 and T2 as last reported to handleConnected; both must be true for the
     * element to count as fully connected.
     */
    boolean _conn1 = false;
    boolean _conn2 = false;
    /**
     * When true, paintSwitch adds a filled oval marker; only the "switchunderload" attribute sets
     * it.
     */
    boolean _switchUnderLoad = false;
    
    /**
     * No canvas or location here; _value keeps the int default of 0, which agrees with _closed
     * being true.
     */
    public Breaker()
    {

        _switch = false;
        _closed = true;
    }

    /**
     * Places the breaker at x, y on the canvas, starting closed with value 0 and drawn as a
     * breaker rather than a switch.
     */
    public Breaker(DisplayListCanvas canvas, int x, int y, String name)
    {
        super(canvas, name);

        _switch = false;

        _value = 0;
        _closed = true;

        setLocation(x, y);
    }

    /**
     * Builds a fresh breaker at the origin with parms as its name, so the receiver acts only as a
     * prototype.
     */
    public Visual create(DisplayListCanvas canvas, String parms)
    {
        return new Breaker(canvas, 0, 0, parms);
    }

    /**
     * Lists value and switch as editable and drops showPVRTField, which _set also ignores; toggle
     * and switchunderload are accepted by _set without being listed here.
     */
    public Vector getAttributes()
    {

        Vector v = super.getAttributes();
        v.removeElement("showPVRTField");
        v.addElement("value");
        v.addElement("switch");

        return v;
    }

    public void _set(String nm, String parms)
    {

        // Records whether a visible change happened, so repaint runs once at the end and only for
        // real changes.
        boolean sr = false;
        if (nm.equals("value"))
        {
            // Non-numeric text makes parseInt throw NumberFormatException before any field
            // changes. For example "0" gives closed, while "3" or "-1" give open.
            int value = Integer.parseInt(parms, 10);
            if (_value != value)
            {
                _value = value;
                _closed = (_value == 0);

                sr = true;
            }
        }

        else if (nm.equals("showPVRTField"))
        {
            // ignored for breakers
        }
        else if (nm.equals("switch"))
        {
            if (parms != null)
            {
                // Matches "true" in any case or exactly "1"; anything else, such as "yes" or "0",
                // turns the switch off. A null parms leaves the flag as it was.
                boolean n = parms.equalsIgnoreCase("true")
                        || parms.equals("1");

                if (_switch != n)
                {
                    _switch = n;
                    sr = true;
                }
            }
        }
        else if (nm.equals("toggle"))
        {
            // Ignores parms and simply flips between breaker and switch drawing.
            _switch = !_switch;

            // ====================================================================
            // Set this as changed so when we save it the switch position is saved
            // ====================================================================
            VisualFactory vf = getFactory();
            // The change flag is raised only when a factory exists and reports itself completed;
            // otherwise the flip still repaints but is not marked as changed.
            if (vf != null && vf.isCompleted())
            {
                hasChanged(true);
            }
            // ====================================================================
            // ====================================================================

            sr = true;

        }
        
        else if (nm.equals("switchunderload"))
        {
            if (parms != null)
            {
                // Only "y" in either case turns the marker on; any other non-null value turns it
                // off.
                boolean n = parms.equalsIgnoreCase("y");
                if (_switchUnderLoad != n)
                {
                    _switchUnderLoad = n;
                    sr = true;
                }
            }
        }
        else
        {
            // Unknown attributes go to the superclass; sr stays false, so this method adds no
            // repaint for them.
            super._set(nm, parms);
        }

        if (sr)
            repaint();
    }

    /**
     * Returns "true" or "false" for switch even when it was set with "1", and the decimal string
     * of _value for value.
     */
    public String get(String attr)
    {
        if (attr.equals("value"))
        {
            return String.valueOf(_value);
        }
        else if (attr.equals("switch"))
        {
            return _switch ? "true" : "false";
        }
        else
        {
            return super.get(attr);
        }
    }
    
    /**
     * Draws at the bounds origin, with negative coordinates clamped to 0, then paints the handles
     * last so the symbol does not cover them.
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Rectangle r = getBounds();

        int x = r.x;
        if (x < 0)
            x = 0;
        int y = r.y;
        if (y < 0)
            y = 0;

        if (_switch)
        {
            paintSwitch(g, x, y, r.width, r.height);
        }
        else
            paintBreaker(g, x, y, r.width, r.height);

        paintComponentHandles(g);
    }
    
    /**
     * Divides the box into a 6 by 6 grid, with a one-unit lead on each side and a body spanning
     * units 1 to 5. With w = h = 40, uw = uh = 6, so at rotation 0 the leads run at x+18 from y to
     * y+6 and from y+30 to y+35, and the body covers 6 to 30. Rotations 0 and 180 draw the same
     * vertical leads and 90 and 270 horizontal ones; any other angle draws no leads but still
     * draws the body.
     */
    public void paintBreaker(Graphics g, int x, int y, int w, int h)
    {
        int uw = w / 6;
        int uh = h / 6;

        g.setColor(getColor());

        switch (_rotation)
        {
        case 0:
        case 180:
            g.drawLine(x + 3 * uw, y, x + 3 * uw, y + uh);
            g.drawLine(x + 3 * uw, y + 5 * uh, x + 3 * uw, y + 6 * uh - 1);

            break;

        case 90:
        case 270:
            g.drawLine(x, y + 3 * uh, x + uw, y + 3 * uh);
            g.drawLine(x + 5 * uw, y + 3 * uh, x + 6 * uw - 1, y + 3 * uh);
            break;
        }

        // Open draws four one-unit bars forming a hollow frame; closed fills the whole 4 by 4 unit
        // square.
        if (!_closed)
        {
            g.fillRect(x + uw, y + uh, uw, 4 * uh); // left
            g.fillRect(x + uw, y + uh, 4 * uw, uh); // top
            g.fillRect(x + 4 * uw, y + uh, uw, 4 * uh); // right
            g.fillRect(x + uw, y + 4 * uh, 4 * uw, uh); // bot

        }
        else
        {

            g.fillRect(x + uw, y + uh, 4 * uw, 4 * uh);
        }

    }
    
    /**
     * Closed draws one line through the full length with a diagonal across it; open draws two
     * stubs with a slanted blade across the gap between units 2 and 4. sw and sh are twelfths and
     * place the under-load dot on half-unit steps: with w = h = 48, sw = sh = 4 and uw = uh = 8,
     * so at rotation 0 the dot starts at x+20, y+4 and is 8 by 8. An angle outside the four cases
     * draws nothing.
     */
    public void paintSwitch(Graphics g, int x, int y, int w, int h)
    {
        int uw = w / 6;
        int uh = h / 6;
        
        int sw = w / 12;
        int sh = h / 12;

        g.setColor(getColor());

        switch (_rotation)
        {
        case 0:
            if (_closed)
            {
                g.drawLine(x+ 3 * uw, y, x + 3 * uw, y + 6 * uh);
                g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 4 * uh);
            }
            else
            {
                g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 2 * uh);
                g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);
                g.drawLine(x + 4 * uw, y + 2 * uh, x + 3 * uw, y + 4 * uh);
            }
            
            if (_switchUnderLoad)
            {
                g.fillOval(x + 5 * sw, y + sh, uw, uh);
            }
            
            break;

        case 90:
            if (_closed)
            {
                g.drawLine(x, y + 3 * uh, x + 6 * uw, y + 3 * uh);
                g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 2 * uh);
            }
            else
            {
                g.drawLine(x, y + 3 * uh, x + 2 * uw, y + 3 * uh);
                g.drawLine(x + 4 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);

                g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 3 * uh);
            }
            
            if (_switchUnderLoad)
            {
                g.fillOval(x + 9 * sw, y + 5 * sh, uw, uh);
            }

            break;

        case 180:
            if (_closed)
            {
                g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 6 * uh);
                g.drawLine(x + 2 * uw, y + 4 * uh, x + 4 * uw, y + 2 * uh);
            }
            else
            {
                g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 2 * uh);
                g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);

                g.drawLine(x + 4 * uw, y + 4 * uh, x + 3 * uw, y + 2 * uh);
            }
            
            if (_switchUnderLoad)
            {
                g.fillOval(x + 5 * sw, y + 9 * sh, uw, uh);
            }

            break;

        case 270:
            if (_closed)
            {
                g.drawLine(x, y + 3 * uh, x + 6 * uw, y + 3 * uh);

                g.drawLine(x + 2 * uw, y + 2 * uh, x + 4 * uw, y + 4 * uh);
            }
            else
            {
                g.drawLine(x, y + 3 * uh, x + 2 * uw, y + 3 * uh);
                g.drawLine(x + 4 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);

                g.drawLine(x + 2 * uw, y + 3 * uh, x + 4 * uw, y + 2 * uh);
            }
            
            if (_switchUnderLoad)
            {
                g.fillOval(x + sw, y + 5 * sh, uw, uh);
            }

            break;
        }

    }
    
    /**
     * Builds the switch from filled shapes instead of lines: a 2-pixel-wide bar for the through
     * path or its two stubs, and a five-point polygon whose last point repeats the first, giving a
     * thin slanted blade. It uses the same grid and rotation cases as paintSwitch but draws no
     * under-load marker.
     */
    public void paintSwitch_NOTUSED(Graphics g, int x, int y, int w, int h)
    {
        int[] x1 = new int[5];
        int[] y1 = new int[5];

        int uw = w / 6;
        int uh = h / 6;

        g.setColor(getColor());

        switch (_rotation)
        {

        case 0:

            if (_closed)
            {
                g.fillRect(x + 3 * uw, y, 2, 6 * uh);

                x1[0] = x + 2 * uw;
                y1[0] = y + 2 * uh;

                x1[1] = x + 4 * uw;
                y1[1] = y + 4 * uh;

                x1[2] = x + 4 * uw;
                y1[2] = y + 4 * uh + 2;

                x1[3] = x + 2 * uw;
                y1[3] = y + 2 * uh + 2;

                x1[4] = x + 2 * uw;
                y1[4] = y + 2 * uh;

                g.fillPolygon(x1, y1, 5);
            }
            else
            {
                g.fillRect(x + 3 * uw, y, 2, 2 * uh);
                g.fillRect(x + 3 * uw, y + 4 * uh, 2, 2 * uh);

                x1[0] = x + 3 * uw;
                y1[0] = y + 4 * uh;

                x1[1] = x + 2 * uw;
                y1[1] = y + 2 * uh;

                x1[2] = x + 2 * uw;
                y1[2] = y + 2 * uh + 3;

                x1[3] = x + 3 * uw;
                y1[3] = y + 4 * uh + 3;

                x1[4] = x + 3 * uw;
                y1[4] = y + 4 * uh;

                g.fillPolygon(x1, y1, 5);
            }

            break;

        case 90:

            if (_closed)
            {
                g.fillRect(x, y + 3 * uh - 1, 6 * uw, 2);

                x1[0] = x + 2 * uw;
                y1[0] = y + 4 * uh;

                x1[1] = x + 4 * uw;
                y1[1] = y + 2 * uh;

                x1[2] = x + 4 * uw + 2;
                y1[2] = y + 2 * uh;

                x1[3] = x + 2 * uw + 2;
                y1[3] = y + 4 * uh;

                x1[4] = x + 2 * uw;
                y1[4] = y + 4 * uh;

                g.fillPolygon(x1, y1, 5);
            }
            else
            {
                g.fillRect(x, y + 3 * uh, 2 * uw, 2);
                g.fillRect(x + 4 * uw, y + 3 * uh, 2 * uw, 2);

                x1[0] = x + 2 * uw;
                y1[0] = y + 3 * uh;

                x1[1] = x + 3 * uw;
                y1[1] = y + 2 * uh;

                x1[2] = x + 3 * uw + 2;
                y1[2] = y + 2 * uh;

                x1[3] = x + 2 * uw + 2;
                y1[3] = y + 3 * uh;

                x1[4] = x + 2 * uw;
                y1[4] = y + 3 * uh + 1;

                g.fillPolygon(x1, y1, 5);
            }

            break;

        case 180:

            if (_closed)
            {
                g.fillRect(x + 3 * uw - 1, y, 2, 6 * uh);

                x1[0] = x + 4 * uw;
                y1[0] = y + 2 * uh;

                x1[1] = x + 2 * uw;
                y1[1] = y + 4 * uh;

                x1[2] = x + 2 * uw;
                y1[2] = y + 4 * uh + 2;

                x1[3] = x + 4 * uw;
                y1[3] = y + 2 * uh + 2;

                x1[4] = x + 4 * uw;
                y1[4] = y + 2 * uh;

                g.fillPolygon(x1, y1, 5);
            }
            else
            {
                g.fillRect(x + 3 * uw, y, 2, 2 * uh);
                g.fillRect(x + 3 * uw, y + 4 * uh, 2, 2 * uh);

                x1[0] = x + 3 * uw;
                y1[0] = y + 4 * uh;

                x1[1] = x + 4 * uw;
                y1[1] = y + 2 * uh;

                x1[2] = x + 4 * uw;
                y1[2] = y + 2 * uh + 3;

                x1[3] = x + 3 * uw;
                y1[3] = y + 4 * uh + 3;

                x1[4] = x + 3 * uw;
                y1[4] = y + 4 * uh;

                g.fillPolygon(x1, y1, 5);
            }

            break;

        case 270:

            if (_closed)
            {
                g.fillRect(x, y + 3 * uh - 1, 6 * uw, 2);

                x1[0] = x + 4 * uw;
                y1[0] = y + 4 * uh;

                x1[1] = x + 2 * uw;
                y1[1] = y + 2 * uh;

                x1[2] = x + 2 * uw + 2;
                y1[2] = y + 2 * uh;

                x1[3] = x + 4 * uw + 2;
                y1[3] = y + 4 * uh;

                x1[4] = x + 4 * uw;
                y1[4] = y + 4 * uh;

                g.fillPolygon(x1, y1, 5);
            }
            else
            {
                g.fillRect(x, y + 3 * uh, 2 * uw, 2);
                g.fillRect(x + 4 * uw, y + 3 * uh, 2 * uw, 2);

                x1[0] = x + 4 * uw;
                y1[0] = y + 3 * uh;

                x1[1] = x + 3 * uw;
                y1[1] = y + 2 * uh;

                x1[2] = x + 3 * uw - 2;
                y1[2] = y + 2 * uh;

                x1[3] = x + 4 * uw - 2;
                y1[3] = y + 3 * uh;

                x1[4] = x + 4 * uw;
                y1[4] = y + 3 * uh + 1;

                g.fillPolygon(x1, y1, 5);
            }

            break;
        }

    }
    
    /**
     * Same symbol choice as paintComponent but into a caller-given box, with no clamping and no
     * handles.
     */
    public void paintIcon(Graphics g, int x, int y, int w, int h)
    {
        if (_switch)
            paintSwitch(g, x, y, w, h);
        else
            paintBreaker(g, x, y, w, h);

    }
    
    /**
     * The first call needs a non-null factory and caches both terminals in _h, each made
     * connectable with self-movement off; every call then realigns them to the current bounds and
     * rotation.
     */
    public PVHandle[] getHandles()
    {
        if (_h == null)
        {
            _h = new PVHandle[2];
            _h[0] = getFactory().createNewHandle(this, getCanvas(), 0,
                    0, 1);
            _h[0].selfMovement(false);
            _h[0].moveConstraint(PVHandle.NONE);
            _h[0].setConnectable(true);

            _h[0].setName("T1");

            _h[1] = getFactory().createNewHandle(this, getCanvas(), 0,
                    0, 4);
            _h[1].moveConstraint(PVHandle.NONE);
            _h[1].selfMovement(false);
            _h[1].setConnectable(true);

            _h[1].setName("T2");

        }

        _h = alignHandles(_h);
        
        return _h;

    }
    
    /**
     * Snaps terminals to the 6-unit grid: ex and ey are the last pixel of the largest multiple of
     * six that fits, and cx, cy the centre line. With width 40, 40 / 6 * 6 = 36, so ex = sx + 35
     * and cx = sx + 18, the same x as the lead in paintBreaker. At 0 degrees T1 is on top and T2
     * at the bottom, and 180 swaps them; 90 puts T1 right and T2 left, and 270 swaps those. Other
     * angles leave the handles where they were.
     */
    public PVHandle[] alignHandles(PVHandle[] h)
    {

        Rectangle r = getBounds();
        int sx = r.x;
        int sy = r.y;
        int ex = sx + (r.width / 6 * 6) - 1;
        int ey = sy + (r.height / 6 * 6) - 1;

        int cx = sx + r.width / 6 * 3;
        int cy = sy + r.height / 6 * 3;

        switch (_rotation)
        {
        case 0:
            h[0].setLocation(cx, sy);
            h[1].setLocation(cx, ey);

            break;
        case 90:
            h[0].setLocation(ex, cy);
            h[1].setLocation(sx, cy);
            break;

        case 180:
            h[1].setLocation(cx, sy);
            h[0].setLocation(cx, ey);
            break;

        case 270:

            h[1].setLocation(ex, cy);
            h[0].setLocation(sx, cy);

            break;

        }

        return _h;

    }
    
    /**
     * A null name is ignored; names other than T1 and T2 change no flag but still report full
     * connection again from the current pair.
     */
    public void handleConnected(String term, boolean connected)
    {
        if (term != null)
        {
            if (term.equals("T1"))
            {
                _conn1 = connected;
            }
            else if (term.equals("T2"))
            {
                _conn2 = connected;
            }

            if (_conn1 && _conn2){
                isFullConnected(true);                
            }
            else{
                isFullConnected(false);
            }         
        }
    }

    /**
     * Every terminal reports the element's own colour, whichever handle is asked.
     */
    public Color getVoltageColorFrom(PVHandle vh)
    {
        return (getColor());

    }

    /**
     * Empty, so dragging a terminal has no effect on the breaker.
     */
    public void moveHandle(int x, int y, PVHandle vh)
    {
    }

    /**
     * Empty, so breakers get no runtime field, in line with showPVRTField being hidden and
     * ignored.
     */
    public void createRTField()
    {
    }
}
