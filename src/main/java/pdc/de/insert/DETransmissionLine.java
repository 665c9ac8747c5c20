/*
 * Builds transmission-line data entry from a CIMTransmissionLine part and a PVTransmissionLine
 * part, under the context suffix "_tline".
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DETransmissionLine extends DECimPvAggregate
{
	   public DETransmissionLine(DEConfig configuration) {
	   	   super(configuration,"_tline",new CIMTransmissionLine(configuration),new PVTransmissionLine(configuration));
	   	}
}
