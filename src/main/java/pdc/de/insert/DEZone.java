/*
 * Sets up zone data entry as a DEAggregate over CIMZone, suffix "_dezone".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEZone extends DEAggregate
{
	   public DEZone(DEConfig configuration) {
		   super(configuration,"_dezone",new CIMZone(configuration));
	   }
}
