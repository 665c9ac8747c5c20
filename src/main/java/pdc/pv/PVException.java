package pdc.pv;

/**
 * Exceptions specific to PowerVisuals, declared as nested classes.
 */
public final class PVException {

	/**
	 * Thrown for objects that already exist; checked, since it extends Exception.
	 */
	public static final class PVAlreadyExists extends Exception {
	public PVAlreadyExists(String msg) {
		super(msg);
	}
	public PVAlreadyExists() {
		super();
	}
	}
/**
 * This exception is thrown for objects that do not exist.
 */
	public static final class PVNotFound extends Exception {
	public PVNotFound(String msg) {
		super(msg);
	}
	public PVNotFound() {
		super();
	}
	}
}
