/*
 * Sets up under-frequency relay data entry as a DEAggregate over one CIMUnderFrequencyRelay, with
 * context suffix "_deufrelay".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEUnderFrequencyRelay extends DEAggregate
{
	   public DEUnderFrequencyRelay(DEConfig configuration) {
		   super(configuration,"_deufrelay",new CIMUnderFrequencyRelay(configuration));
	   }
}
