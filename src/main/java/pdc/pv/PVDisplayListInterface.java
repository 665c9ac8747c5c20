/*
 * Listener called by PVDisplayList2 after it builds a display for the selected id.
 */
package pdc.pv;

public interface PVDisplayListInterface {
	/**
	 * Gets the selected id and the PVDisplay that was just created for it.
	 */
	public void displaySelected(String id, PVDisplay display);
}
