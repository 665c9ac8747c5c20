/*
 * Sets up under-voltage relay data entry as a DEAggregate over one CIMUnderVoltageRelay, with
 * suffix "_deuvrelay".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEUnderVoltageRelay extends DEAggregate
{
	   public DEUnderVoltageRelay(DEConfig configuration) {
		   super(configuration,"_deuvrelay",new CIMUnderVoltageRelay(configuration));
	   }
}
