/*
 * Forwards requests to CIMHydroGenUnit, inserting under the "_dehydrogenunit" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEHydroGenUnit extends DEAggregate {
	public DEHydroGenUnit(DEConfig configuration) {
		super(
			configuration,
			"_dehydrogenunit",
			new CIMHydroGenUnit(configuration));
	}
}
