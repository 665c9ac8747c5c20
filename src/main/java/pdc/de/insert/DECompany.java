/*
 * Forwards requests to CIMCompany, inserting under the "_decompany" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DECompany extends DEAggregate {
	
	public DECompany(DEConfig configuration) {
		super(configuration,"_decompany",new CIMCompany(configuration));
	}
}
