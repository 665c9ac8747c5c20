/*
 * Forwards requests to CIMHydroTurbine, inserting under the "_dehydroturbine" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEHydroTurbine extends DEAggregate {

	public DEHydroTurbine(DEConfig configuration) {
		super(
			configuration,
		    "_dehydroturbine",
		    new CIMHydroTurbine(configuration));
	}
}
