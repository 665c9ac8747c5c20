/*
 * Forwards requests to CIMCombustionTurbine, inserting under the "_decombturbine" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DECombustionTurbine extends DEAggregate {
	
	public DECombustionTurbine(DEConfig configuration) {
		super(configuration,"_decombturbine",new CIMCombustionTurbine(configuration));
	}
	
}
