/*
 * Paints a breaker body and leads over what Breaker has already drawn, sized from the component's
 * own size with its origin at 0,0 instead of the bounds position. The second lead starts at 4
 * units instead of 5, so it joins the body's last row.
 */
package pdc.visuals.psopvedit;

import java.awt.Dimension;
import java.awt.Graphics;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class BreakerGlow extends Breaker
{

    public BreakerGlow()
    {
    }

    public BreakerGlow(DisplayListCanvas canvas, int x, int y, String name)
    {
        super(canvas, x, y, name);
    }

    public Visual create(DisplayListCanvas canvas, String parms)
    {
        return new BreakerGlow(canvas, 0, 0, parms);
    }

    /**
     * Breaker's painting runs first, so its symbol and handles are drawn at the bounds origin
     * before this body, and the handles are painted a second time at the end. With h = 36, uh = 6,
     * so at rotation 0 the lower lead runs from y+24 to y+35.
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Dimension d = getSize();
        int x = 0;
        int y = 0;
        int w = d.width;
        int h = d.height;

        int uw = w / 6;
        int uh = h / 6;

        g.setColor(getColor());

        switch (_rotation)
        {
        case 0:
        case 180:
            g.drawLine(x + 3 * uw, y, x + 3 * uw, y + uh);
            g.drawLine(x + 3 * uw, y + 4 * uh, x + 3 * uw, y + 6 * uh - 1);

            break;

        case 90:
        case 270:
            g.drawLine(x, y + 3 * uh, x + uw, y + 3 * uh);
            g.drawLine(x + 4 * uw, y + 3 * uh, x + 6 * uw - 1, y + 3 * uh);

            break;
        }

        if (!_closed)
        {
            g.fillRect(x + uw, y + uh, uw, 4 * uh); // left
            g.fillRect(x + uw, y + uh, 4 * uw, uh); // top
            g.fillRect(x + 4 * uw, y + uh, uw, 4 * uh); // right
            g.fillRect(x + uw, y + 4 * uh, 4 * uw, uh); // bot
        }
        else
            g.fillRect(x + uw, y + uh, 4 * uw, 4 * uh);

        paintComponentHandles(g);

    }
}
