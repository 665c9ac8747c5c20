/*
 * Inserts a breaker through its CIM object, then its property-view object, under "_breaker".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEBreaker extends DECimPvAggregate {
	
	public DEBreaker(DEConfig configuration) {
		super(configuration,
				"_breaker",
				new CIMBreaker(configuration),
				new PVBreaker(configuration));
	}
}
