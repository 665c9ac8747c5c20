/*
 * Forwards requests to CIMAttachToSyncMach, inserting under the "_depmsm" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEAttachToSyncMach extends DEAggregate {

	public DEAttachToSyncMach(DEConfig configuration) {
		super(configuration, "_depmsm", new CIMAttachToSyncMach(configuration));
	}
}
