/*
 * Inserts a disconnect switch through CIM and property-view objects under the "_discsw" suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEDisconnectSwitch extends DECimPvAggregate{
	
	public DEDisconnectSwitch(DEConfig configuration) {
		super(configuration,
				"_discsw",
				new CIMDisconnectSwitch(configuration),
				new PVDisconnectSwitch(configuration));
	}
}
