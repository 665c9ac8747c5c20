package pdc.cds;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 *A HandlerReference is Weak Reference to a CDSMethodHandler that knows what method name that
 *CDSMethodHandler is associated with.
 */
class HandlerReference extends WeakReference {
	private String _name;

	/**
	 * The handler is held weakly. Once it is collected, this reference goes onto referenceQueue
	 * and getName still gives the method name.
	 */
	public HandlerReference(com.rallazo.ccapi.cds.CDSMethodHandler handler, String name, ReferenceQueue referenceQueue) {
		super(handler, referenceQueue);

		_name = name;
	}

	public String getName() {
		return _name;
	}
}
