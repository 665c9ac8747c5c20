/*
 * Forwards requests to CIMLoadGroup, inserting under the "_deldgrp" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DELoadGroup extends DEAggregate{
	
	public DELoadGroup(DEConfig configuration) {
		super(configuration,"_deldgrp",new CIMLoadGroup(configuration));
	}

}
