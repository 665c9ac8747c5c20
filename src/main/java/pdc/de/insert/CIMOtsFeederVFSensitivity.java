/*
 * Creates one voltage/frequency sensitivity row for a feeder set. The row is filled with fixed
 * load-model shares, and only the set number comes from the request.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOtsFeederVFSensitivity extends CimBaseDE 
{

    public CIMOtsFeederVFSensitivity(DEConfig configuration)
    {
        super(configuration, "_cimvfsens", "OTS_FeederVFSensitivity");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[1];
        req[0] = "FeederSetNumber";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {

        String fsn       = req.getProperty("FeederSetNumber");

        String basealias = context+_ctxadd;

        setCDSDef( p, basealias, _basecds);
        p.setProperty(basealias+".FeederSetNumber",                  fsn);
        // The real load splits .5 constant power, .25 constant current and .25 constant impedance,
        // which sum to 1.
        p.setProperty(basealias+".RealLoadConstantPower",            ".5");
        p.setProperty(basealias+".RealLoadConstantCurrent",          ".25");
        p.setProperty(basealias+".RealLoadConstantImpedance",        ".25");

        // The reactive load uses the same .5/.25/.25 split.
        p.setProperty(basealias+".ReactiveLoadConstantPower",        ".5");
        p.setProperty(basealias+".ReactiveLoadConstantCurrent",      ".25");
        p.setProperty(basealias+".ReactiveLoadConstantImpedance",    ".25");

        // Only the real load gets a frequency sensitivity, fixed at 1; no reactive counterpart is
        // written.
        p.setProperty(basealias+".RealLoadFrequencySensitivity",     "1");
    }

}
