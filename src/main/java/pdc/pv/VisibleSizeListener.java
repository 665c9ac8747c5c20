/*
 * Callback that receives the new width and height after a size change.
 */
package pdc.pv;

public interface VisibleSizeListener {
    public void sizeChanged(int width, int height);
}
