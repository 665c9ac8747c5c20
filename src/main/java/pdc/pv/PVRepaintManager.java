package pdc.pv;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Class PVRepaintManager extends RepaintManager.  The main
 * difference is that it catches and ignores exceptions
 * that occur while adding dirty regions.  A Boolean
 * isFrozen has been added to pause painting on demand.
 *
 */
public class PVRepaintManager extends RepaintManager {

    /**
     * flag defining whether PV display is frozen
     */
    boolean _isFrozen = false;

    /**
     * Constructs a PVRepaintManager.
     *
     */
    PVRepaintManager() {

	super();
    }

    /**
     * Adds a component to the list of components that
     * should be refreshed.
     *
     * @param c The JComponent that was invalidated
     * @param x The x coordinate of the dirty region
     * @param y The y coordinate of the dirty region
     * @param w The width of the dirty region
     * @param h The height of the dirty region
     */
    public synchronized void addDirtyRegion(JComponent c, int x, int y, int w, int h) {

	// Any exception raised while recording the region is swallowed, so that region is simply not
	// queued and the caller never sees the failure.
	try {

	    super.addDirtyRegion( c, x, y, w, h);

	} catch (Exception ex) {
	}
    }

    /**
     * Adds a component to the list of invalid components.
     *
     * @param c invalid JComponent that needs validation
     */
    public synchronized void addInvalidComponent(JComponent c) {

	// Synchronized on this manager like addDirtyRegion, so invalid-component bookkeeping and
	// dirty-region updates never interleave through these overrides.
	super.addInvalidComponent(c);
    }

    /**
     * Returns the current dirty region for a component.
     *
     * @param c a JComponent object to be checked
     * @return dirty Rectangle
     */
    public Rectangle getDirtyRegion(JComponent c) {

	    // This and the following plain overrides only pass through to RepaintManager;
	    // addDirtyRegion and paintDirtyRegions are the ones that change behaviour.
	    return super.getDirtyRegion(c);
    }

    /**
     * Returns the current double-buffer maximum size.
     *
     * @return current double-buffer maximum size setting
     */
    public Dimension getDoubleBufferMaximumSize() {

	    return super.getDoubleBufferMaximumSize();
    }

    /**
     * Returns an offscreen buffer for the image.
     *
     * @param c Component for which image is computed
     * @param proposeWidth width of the proposed image
     * @param proposeHeight height of the proposed image
     * @return the image
     */
    public Image getOffscreenBuffer(Component c, int proposeWidth, int proposeHeight) {

	    return super.getOffscreenBuffer(c, proposeWidth, proposeHeight);
    }

    /**
     * Returns true is the specified component is currently
     * completely dirty.
     *
     * @param c a JComponent object to be checked
     * @return true if completely dirty
     */
    public boolean isCompletelyDirty(JComponent c) {

	    return super.isCompletelyDirty(c);
    }

    /**
     * Returns true if double buffering is enabled
     * for this RepaintManager.
     *
     * @return true if double buffering is enabled
     */
    public boolean isDoubleBufferingEnabled() {

	    return super.isDoubleBufferingEnabled();
    }

    /**
     * Cause the marking of a component as completely clean.
     *
     * @param c JComponent to mark clean
     */
    public void markCompletelyClean( JComponent c) {

	    super.markCompletelyClean(c);
    }

    /**
     * Cause the marking of a component as completely dirty.
     *
     * @param c JComponent to mark dirty
     */
    public void markCompletelyDirty( JComponent c) {

	    super.markCompletelyDirty(c);
    }

    /**
     * Paint all of the components that have been invalidated,
     * unless the display is frozen.
     *
     */
    public void paintDirtyRegions() {

	// While frozen, dirty regions keep accumulating but nothing is painted. Clearing the flag does
	// not paint by itself; the queued regions are painted on the next paintDirtyRegions pass.
	if (!isFrozen()) {

		super.paintDirtyRegions();
	}
    }

    /**
     * Remove a component from the list of invalid components.
     *
     * @param c invalid JComponent object to be removed
     */
    public synchronized void removeInvalidComponent(JComponent c) {

	    super.removeInvalidComponent(c);
    }

    /**
     * Sets whether double buffering is turned on for this
     * RepaintManager.
     *
     * @param doubleBuffer new double-buffering setting
     */
    public void setDoubleBufferingEnabled( boolean doubleBuffer) {

	    super.setDoubleBufferingEnabled(doubleBuffer);
    }

    /**
     * Sets the maximum double buffer size.
     *
     * @param d New maximum size
     */
    public void setDoubleBufferMaximumSize(Dimension d) {

	    super.setDoubleBufferMaximumSize(d);
    }

    /**
     * Returns a String representation of this RepaintManager.
     *
     * @return this RepaintManager as a String
     */
    public synchronized String toString() {

	 return super.toString();
    }

    /**
     * Validate all of the components that have been invalidated.
     *
     */
    public void validateInvalidComponents() {

	super.validateInvalidComponents();
    }

    /**
     * Constrols the painting and updating of PV display.
     *
     * @return boolean
     */
    public boolean isFrozen() {

	return _isFrozen;
    }

    /**
     * Constrols the painting and updating of PV display.
     *
     * @param  frozen - boolean
     */
    public void isFrozen(boolean frozen) {

	// This overload of isFrozen is the setter for the frozen flag.
	_isFrozen = frozen;
    }
}
