/*
 * Forwards requests to CIMConductorType, inserting under the "_decondtype" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEConductorType extends DEAggregate{
	
	public DEConductorType(DEConfig configuration) {
		super(configuration,"_decondtype",new CIMConductorType(configuration));
	}

}
