/*
 * Forwards requests to CIMControlArea, inserting under the "_dectrlarea" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEControlArea extends DEAggregate{
	
	public DEControlArea(DEConfig configuration) {
		super(configuration,"_dectrlarea",new CIMControlArea(configuration));
	}

}
