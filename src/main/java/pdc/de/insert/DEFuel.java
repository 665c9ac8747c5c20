/*
 * Forwards requests to CIMFuel, inserting under the "_defuel" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEFuel extends DEAggregate {
	
	public DEFuel(DEConfig configuration) {
		super(configuration,"_defuel",new CIMFuel(configuration));
	}
	
}
