/*
 * Sets up zone load-curve data entry as a DEAggregate over CIMZoneLoadCurve, suffix
 * "_dezoneldcrv".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEZoneLoadCurve extends DEAggregate
{
	   public DEZoneLoadCurve(DEConfig configuration) {
		   super(configuration,"_dezoneldcrv",new CIMZoneLoadCurve(configuration));
	   }
}
