/*
 * Callbacks that receive a message, optionally with x and y coordinates, and a display name.
 */
package pdc.pvedit;

public interface PVMessageListenerInterface {

    public void setMessage(String msg, int x, int y);
    public void setMessage(String msg);
    public void setDisplayName(String name);

}
