/*
 * Forwards requests to CIMHeatRateCurve, inserting under the "_deheatrate" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEHeatRateCurve extends DEAggregate {

	public DEHeatRateCurve(DEConfig configuration) {
		super(
			configuration,
			"_deheatrate",
			new CIMHeatRateCurve(configuration));
	}
}
