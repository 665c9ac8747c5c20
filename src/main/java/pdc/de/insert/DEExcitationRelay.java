/*
 * Forwards requests to CIMExcitationRelay, inserting under the "_deexrelay" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEExcitationRelay extends DEAggregate {

	public DEExcitationRelay(DEConfig configuration) {
		super(configuration, "_deexrelay", new CIMExcitationRelay(
				configuration));
	}
}
