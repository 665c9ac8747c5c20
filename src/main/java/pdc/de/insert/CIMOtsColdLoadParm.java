/*
 * Creates one cold-load pickup parameter row for a feeder set, storing the set number and two
 * fixed factors.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOtsColdLoadParm extends CimBaseDE 
{

    public CIMOtsColdLoadParm(DEConfig configuration)
    {
        super(configuration, "_cimcldparm", "OTS_FeederColdLoadParm");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[1];
        req[0] = "FeederSetNumber";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String basealias  = context+_ctxadd;
        String fsn        = req.getProperty("FeederSetNumber");

        setCDSDef(p, basealias, "OTS_FeederColdLoadParm");
        p.setProperty(basealias+".FeederSetNumber",              fsn);
        // The proportional factor .5 and the exponential factor .0016 are constants, so only
        // FeederSetNumber varies per request.
        p.setProperty(basealias+".ColdLoadProportionalFactor",   ".5");
        p.setProperty(basealias+".ColdLoadExponentialFactor",    ".0016");
    }

}
