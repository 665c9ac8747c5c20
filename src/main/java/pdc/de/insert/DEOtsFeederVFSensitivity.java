/*
 * Forwards requests to CIMOtsFeederVFSensitivity, inserting under the "_devfsens" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEOtsFeederVFSensitivity extends DEAggregate {

	public DEOtsFeederVFSensitivity(DEConfig configuration) {
		super(
			configuration,
			"_devfsens",
			new CIMOtsFeederVFSensitivity(configuration));
	}
}
