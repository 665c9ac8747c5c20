/*
 * Creates one load management factors row for a feeder set. Apart from the set number, every
 * factor is fixed at 1.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOtsManagementFactors extends CimBaseDE 
{

    public CIMOtsManagementFactors(DEConfig configuration)
    {
        super(configuration, "_cimmgmtfact", "OTS_LoadManagementFactors");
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
        p.setProperty(basealias+".FeederSetNumber",              fsn);
        // The six component factors are each 1. The reactive impedance key is spelled
        // ReactiveLoadConstantImpPtn, so any renamed key must match these exact names.
        p.setProperty(basealias+".RealLoadConstantPowerPtn",     "1");
        p.setProperty(basealias+".RealLoadConstantCurrentPtn",   "1");
        p.setProperty(basealias+".RealLoadConstantImpedancePtn", "1");

        p.setProperty(basealias+".ReactiveLoadConstantPowerPtn",     "1");
        p.setProperty(basealias+".ReactiveLoadConstantCurrentPtn",   "1");
        p.setProperty(basealias+".ReactiveLoadConstantImpPtn",       "1");

        // Frequency sensitivity factors are written for both real and reactive load, each set to
        // 1.
        p.setProperty(basealias+".RealLoadFrequencySensFact",        "1");
        p.setProperty(basealias+".ReactiveLoadFrequencySensFact",    "1");
    }

}
