/*
 * Callbacks a WindowDisplayList makes when its buttons confirm open, save, delete or cancel.
 */
package pdc.pvedit;

public interface WindowDisplayListInterface {
	abstract void openPVDisplay(String name);
	abstract void savePVDisplay(String name, int afterMode);
	abstract void deletePVDisplay(String name);
	abstract void confirmDeletePVDisplays();
	abstract void cancelAction(int mode, int afterMode);
}
