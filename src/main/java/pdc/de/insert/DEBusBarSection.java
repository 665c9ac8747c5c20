/*
 * Inserts a busbar section through CIM and property-view objects under the "_bus" suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEBusBarSection extends DECimPvAggregate{
	
	public DEBusBarSection(DEConfig configuration) {
		super(configuration,"_bus",
				new CIMBusBarSection(configuration),
				new PVBusBarSection(configuration));
	}

}
