/*
 * Forwards requests to CIMOtsColdLoadParm, inserting under the "_decldparm" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEOtsColdLoadParm extends DEAggregate {

	public DEOtsColdLoadParm(DEConfig configuration) {
		super(
			configuration,
			"_decldparm",
			new CIMOtsColdLoadParm(configuration));
	}
	
}
