package pdc.pv;

/**
 * Interface for setting the change of an object to the display
 */

public interface DisplayChangedListener {
   /**
    * Called with the name of the changed object and its new boolean state.
    */
   public void displayChanged(String obj, boolean value);
}
