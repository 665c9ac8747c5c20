/*
 * Repaint manager that passes every call through to Swing's RepaintManager except the painting of
 * dirty regions, which it skips while frozen. Callers freeze and unfreeze it with
 * isFrozen(boolean), and isPaintingDirtyRegions reports whether a paint pass is in progress.
 */
package pdc.pvedit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

public class PVRepaintManager extends RepaintManager {
    boolean _isFrozen = false;
    boolean _isPaintingDirtyRegions = false;

    /**
     * The canvas argument is not kept; the manager starts unfrozen.
     */
    PVRepaintManager(DisplayListCanvas c)
    {
    }

    public synchronized void addInvalidComponent(JComponent c)
    {
        super.addInvalidComponent(c);
    }

    public Dimension getDoubleBufferMaximumSize()
    {
        return super.getDoubleBufferMaximumSize();
    }

    public Image getOffscreenBuffer(Component c, int proposeWidth, int proposeHeight)
    {
        return super.getOffscreenBuffer(c, proposeWidth, proposeHeight);
    }

    public boolean isDoubleBufferingEnabled()
    {
        return super.isDoubleBufferingEnabled();
    }

    public synchronized void removeInvalidComponent(JComponent c)
    {
        super.removeInvalidComponent(c);
    }

    public void setDoubleBufferingEnabled(boolean enabled)
    {
        super.setDoubleBufferingEnabled(enabled);
    }

    public void setDoubleBufferMaximumSize(Dimension d)
    {
        super.setDoubleBufferMaximumSize(d);
    }

    public synchronized String toString()
    {
        return super.toString();
    }

    public void validateInvalidComponents()
    {
        super.validateInvalidComponents();
    }

    public boolean isFrozen()
    {
        return _isFrozen;
    }

    /**
     * Setter despite the "is" prefix: true suspends dirty-region painting until it is set back to
     * false.
     */
    public void isFrozen(boolean frozen)
    {
        _isFrozen = frozen;
    }

    public synchronized void addDirtyRegion(JComponent c, int x, int y, int w, int h)
    {
        super.addDirtyRegion(c, x, y, w, h);
    }

    public Rectangle getDirtyRegion(JComponent c)
    {
        return super.getDirtyRegion(c);
    }

    public boolean isCompletelyDirty(JComponent c)
    {
        return super.isCompletelyDirty(c);
    }

    public void markCompletelyClean(JComponent c)
    {
        super.markCompletelyClean(c);
    }

    public void markCompletelyDirty(JComponent c)
    {
        super.markCompletelyDirty(c);
    }

    /**
     * While frozen, this call returns without painting. Otherwise the flag is raised for the
     * length of the base class pass and lowered in finally, so it is cleared even when painting
     * throws. Exceptions from painting are swallowed.
     */
    public void paintDirtyRegions()
    {
        boolean     isfrozen = isFrozen();

        if (!isfrozen) {
            try {
                setPaintingDirtyRegions(true);
                super.paintDirtyRegions();
            }catch (Exception x) {
            } finally {
                setPaintingDirtyRegions(false);
            }
        }
    }

    public boolean isPaintingDirtyRegions()
    {
        return _isPaintingDirtyRegions;
    }

    private void setPaintingDirtyRegions(boolean ispainting)
    {
        _isPaintingDirtyRegions = ispainting;
    }
}
