/*
 * Inserts a junction through CIM and property-view objects under the "_junction" suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEJunction extends DECimPvAggregate {
	
	public DEJunction(DEConfig configuration) {
		super(configuration,
				"_junction",
				new CIMJunction(configuration),
				new PVJunction(configuration));
	}
}
