/*
 * Forwards requests to CIMMVArCapabilityCurve, inserting under the "_demvcurve" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEMVArCapabilityCurve extends DEAggregate {

	public DEMVArCapabilityCurve(DEConfig configuration) {
		super(
			configuration,"_demvcurve",
			new CIMMVArCapabilityCurve(configuration));
	}
}
