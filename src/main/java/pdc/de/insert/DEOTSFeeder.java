/*
 * Forwards requests to CIMOTSFeeder; unlike the other aggregates, inserts keep the caller's
 * context without the "_otsfdr" suffix.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class DEOTSFeeder extends DEAggregate {

    public DEOTSFeeder(DEConfig configuration) {
		super(configuration,"_otsfdr",new CIMOTSFeeder(configuration));
	}
    
    // Passes the context through unchanged
    public void processInsert(Properties insprop,
			Properties required, String context) {
		_demain.processInsert(insprop, required, context);
	}
}
