package pdc.utils;

/** Processing exception class
 *
 */
public class FormatException extends Exception {

    /** Create the exception */
    public FormatException() {
	// No detail message; getMessage() returns null.
	super();
    }

    /** Create the exception */
    public FormatException(String info) {
	super(info);
    }
}
