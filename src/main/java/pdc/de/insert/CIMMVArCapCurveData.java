/*
 * Adds one point to a reactive capability curve. It writes a Curve_SchedData row keyed to the
 * named curve, with MW on the x axis and the minimum and maximum MVAr limits as the two y values.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMMVArCapCurveData extends CimBaseDE 
{

    public CIMMVArCapCurveData(DEConfig configuration)
    {
        super(configuration, "_cimmvcurvept", "Curve_SchedData");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[4];
        req[0] = "CurveName";
        req[1] = "MW";
        req[2] = "MinimumMVArLimit";
        req[3] = "MaximumMVArLimit";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String fkcrv     = req.getProperty("CurveName");
        String mw        = req.getProperty("MW");
        String minmv     = req.getProperty("MinimumMVArLimit");
        String maxmv     = req.getProperty("MaximumMVArLimit");
        
        String basealias = context+_ctxadd;

        setCDSDef( p, basealias, _basecds);
        // Points join their curve only by this name, and points with the same context share one
        // alias and overwrite each other.
        p.setProperty(basealias+".FK_CurveSchedule", fkcrv);
        // For example, MW 50, minimum -20 and maximum 30 give XAxisData 50, Y1AxisData -20 and
        // Y2AxisData 30.
        p.setProperty(basealias+".XAxisData",        mw);
        p.setProperty(basealias+".Y1AxisData",       minmv);
        p.setProperty(basealias+".Y2AxisData",       maxmv);
    }


}
