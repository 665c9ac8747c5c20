/*
 * Draws a capacitor as one curved and one flat plate with leads, oriented by _rotation, and gives
 * it two terminals, T1 and T2. paintComponent and paintIcon both call paintCapacitor, which lays
 * the shape on a 6 by 6 unit grid of the given box. getHandles caches the terminals, and
 * alignHandles moves them to the lead ends on every call. handleConnected tracks both terminals
 * and reports full connection only when both are connected.
 */
package pdc.visuals.psopvedit;

import java.awt.Graphics;
import java.awt.Rectangle;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

public class Capacitor extends PowerSystemObject
{
    /**
     * T1's connection state as last reported to handleConnected.
     */
    boolean _conn1 = false;
    /**
     * T2 starts as unconnected, so connecting T1 alone does not report the capacitor as fully
     * connected until T2 is connected.
     */
    boolean _conn2 = false;

    public Capacitor()
    {
    }

    /**
     * New capacitors start at 180 degrees, so alignHandles puts T2 at the top and T1 at the
     * bottom.
     */
    public Capacitor(DisplayListCanvas canvas, int x, int y, String name)
    {
        super(canvas, name);
        _rotation = 180;
        setLocation(x, y);
    }

    public Visual create(DisplayListCanvas canvas, String parms)
    {
        return new Capacitor(canvas, 0, 0, parms);
    }

    /**
     * At rotation 0 with w = h = 36 (uw = uh = 6), the arc is the lower half of an ellipse 24 wide
     * and 18 tall at the top, with its lead running to y+18. The flat plate fills y+24 to y+30,
     * and the lower lead runs on to y+36. The other three angles turn or mirror this layout; any
     * other angle draws nothing.
     */
    public void paintCapacitor(Graphics g, int x, int y, int w, int h)
    {

        int uw = w / 6;
        int uh = h / 6;

        g.setColor(getColor());

        switch (_rotation)
        {
        case 0:
            g.drawArc(x + 1 * uw, y, 4 * uw, 3 * uh, 180, 180);
            g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 3 * uh);
            g.fillRect(x + 1 * uw, y + 4 * uh, 4 * uw, uh);
            g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh);

            break;

        case 90:

            g.drawArc(x + 3 * uw, y + 1 * uh, 3 * uw, 4 * uh, 90, 180);
            g.drawLine(x + 3 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);
            g.fillRect(x + 1 * uw, y + 1 * uh, uw, 4 * uh);

            g.drawLine(x, y + 3 * uh, x + 2 * uw, y + 3 * uh);

            break;

        case 180:
            g.drawArc(x + 1 * uw, y + 3 * uh, 4 * uw, 3 * uh, 0, 180);
            g.drawLine(x + 3 * uw, y, x + 3 * uw, y + 2 * uh);
            g.fillRect(x + 1 * uw, y + 1 * uh, 4 * uw, uh);
            g.drawLine(x + 3 * uw, y + 3 * uh, x + 3 * uw, y + 6 * uh);

            break;

        case 270:

            g.drawArc(x, y + 1 * uh, 3 * uw, 4 * uh, 270, 180);
            g.drawLine(x, y + 3 * uh, x + 3 * uw, y + 3 * uh);
            g.fillRect(x + 4 * uw, y + 1 * uh, uw, 4 * uh);

            g.drawLine(x + 4 * uw, y + 3 * uh, x + 6 * uw, y + 3 * uh);

            break;
        }

    }

    /**
     * An exception during drawing is logged with the graphics context and followed by a stack
     * dump, then swallowed so painting goes on; the handles are skipped for that pass.
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        try
        {
            Rectangle r = getBounds();

            int x = r.x;
            if (x < 0)
                x = 0;
            int y = r.y;
            if (y < 0)
                y = 0;

            paintCapacitor(g, x, y, r.width, r.height);

            paintComponentHandles(g);
        } catch (Exception e)
        {
            Log
                    .warn("Error " + e + " drawing " + this + " graphics " + g);
            System.out.println("Dumping stack");
            Thread.dumpStack();
            System.out.println("Finish Dumping the stack");
        }

    }

    public void paintIcon(Graphics g, int x, int y, int w, int h)
    {
        paintCapacitor(g, x, y, w, h);
    }

    /**
     * The first call needs a non-null factory to build the terminals; later calls only realign the
     * cached ones to the current bounds and rotation.
     */
    public PVHandle[] getHandles()
    {
        if (_h == null)
        {
            _h = new PVHandle[2];
            _h[0] = getFactory().createNewHandle(this, getCanvas(), 0,
                    0, 1);
            _h[0].moveConstraint(PVHandle.NONE);
            _h[0].setConnectable(true);
            _h[0].selfMovement(false);

            _h[0].setName("T1");

            _h[1] = getFactory().createNewHandle(this, getCanvas(), 0,
                    0, 4);
            _h[1].moveConstraint(PVHandle.NONE);
            _h[1].setConnectable(true);
            _h[1].selfMovement(false);

            _h[1].setName("T2");

        }

        _h = alignHandles(_h);

        return _h;
    }

    /**
     * With height 40, 40 / 6 * 6 = 36, so ey = sy + 35 and cy = sy + 18; angles outside the four
     * cases leave the handles unmoved.
     */
    public PVHandle[] alignHandles(PVHandle[] h)
    {

        Rectangle r = getBounds();
        int sx = r.x;
        int sy = r.y;
        int ex = r.x + (r.width / 6 * 6) - 1;
        int ey = r.y + (r.height / 6 * 6) - 1;
        int cx = r.x + r.width / 6 * 3;
        int cy = r.y + r.height / 6 * 3;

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

        return h;

    }

    /**
     * Empty, so dragging a terminal does not change the capacitor.
     */
    public void moveHandle(int x, int y, PVHandle vh)
    {
    }

    /**
     * A null name is ignored; other unknown names change neither flag but still report full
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

}
