/*
 * A Breaker variant that the factory clones through create; the canvas constructor turns it to 90
 * degrees rotation and sets the inherited _switch flag.
 */
package pdc.visuals.psopvedit;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class Switch extends Breaker {
    public Switch() {
        super();
    }

    public Switch(DisplayListCanvas canvas, int x, int y, String name) {
        super(canvas, x, y, name);
        _rotation = 90;
        _switch = true;
    }

    public Visual create(DisplayListCanvas canvas, String parms) {
        return new Switch(canvas, 0, 0, parms);
    }
}
