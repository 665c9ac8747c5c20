/*
 * Inserts a capacitor through CIM and property-view objects under the "_capacitor" suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DECapacitor extends DECimPvAggregate {
	
	public DECapacitor(DEConfig configuration) {
		super(configuration,
				"_capacitor",
				new CIMCapacitor(configuration),
				new PVCapacitor(configuration));
	}

}
