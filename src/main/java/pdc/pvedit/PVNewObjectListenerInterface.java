/*
 * Callback that receives an id, a colour string and x, y coordinates for a new object.
 */
package pdc.pvedit;

public interface PVNewObjectListenerInterface {

    public void newPVObject(String id, String color, int x, int y);
}
