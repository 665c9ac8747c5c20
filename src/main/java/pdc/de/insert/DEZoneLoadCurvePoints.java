/*
 * Sets up zone load-curve point data entry as a DEAggregate over CIMZoneLoadCurvePoints, suffix
 * "_dezlcpt".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEZoneLoadCurvePoints extends DEAggregate
{
	   public DEZoneLoadCurvePoints(DEConfig configuration) {
		   super(configuration,"_dezlcpt",new CIMZoneLoadCurvePoints(configuration));
	   }
}
