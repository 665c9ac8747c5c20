/*
 * Contract for a component that takes a selection string and notifies registered
 * DisplayChangedListener objects.
 */
package pdc.pv;

public interface ChangedDisplayInterface {
   public void setSelection(String v);
   public void addListener(DisplayChangedListener o);
   public void removeListener(DisplayChangedListener o);
}
