/*
 * Creates one voltage regulator, switch and shunt parameter row for a feeder set. Only the set
 * number comes from the request; every other field is a fixed default.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOtsVregParms extends CimBaseDE 
{

    public CIMOtsVregParms(DEConfig configuration)
    {
        super(configuration, "_cimvregparm", "OTS_VRegSwitchShuntParms");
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

        setCDSDef( p, basealias, _basecds);

        p.setProperty(basealias+".FeederSetNumber",                fsn);
        // Regulator taps start at 100, within the range 80 to 120.
        p.setProperty(basealias+".VRegInitialTap",                 "100");
        p.setProperty(basealias+".VRegMaxTap",                     "120");
        p.setProperty(basealias+".VRegMinTap",                     "80");
        // Taps and shunts both change at rate 5 with a step size of 0.
        p.setProperty(basealias+".TapRateOfChange",                "5");
        p.setProperty(basealias+".TapStepSize",                    "0");
        p.setProperty(basealias+".ShuntRateOfChange",              "5");
        // The voltage limits 1.1 and 0.9 sit ten percent either side of 1.0.
        p.setProperty(basealias+".MaxVoltageLimit",                "1.1");
        p.setProperty(basealias+".MinVoltageLimit",                "0.9");
        // Shunt admittance starts at 0, midway in the range -10 to 10.
        p.setProperty(basealias+".ShuntInitialAdmittance",         "0");
        p.setProperty(basealias+".ShuntMaxAdmittance",             "10");
        p.setProperty(basealias+".ShuntMinAdmittance",             "-10");
        p.setProperty(basealias+".ShuntStepSize",                  "0");
    }
}
