/*
 * Forwards requests to CIMMVArCapCurveData, inserting under the "_demvcrvdata" context suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

public class DEMVArCapCurveData extends DEAggregate{
	
	public DEMVArCapCurveData(DEConfig configuration) {
		super(configuration,"_demvcrvdata",new CIMMVArCapCurveData(configuration));
	}

}
