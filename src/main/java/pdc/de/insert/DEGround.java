/*
 * Inserts a ground through CIM and property-view objects under the "_ground" suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEGround extends DECimPvAggregate {
	public DEGround(DEConfig configuration) {
		super(
			configuration,
			"_ground",
			new CIMGround(configuration),
			new PVGround(configuration));
	}
}
