/*
 * Sets up voltage-frequency relay data entry as a DEAggregate over one CIMVoltageFrequencyRelay,
 * with suffix "_devfrelay".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEVoltageFrequencyRelay extends DEAggregate
{
	   public DEVoltageFrequencyRelay(DEConfig configuration) {
		   super(configuration,"_devfrelay",new CIMVoltageFrequencyRelay(configuration));
	   }
}
