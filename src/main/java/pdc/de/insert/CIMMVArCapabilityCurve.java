/*
 * Defines a machine's reactive capability curve in two layers. First, addCurveSched creates a
 * curve schedule. Then a MVArCapabilityCurve row on the same base alias takes its key from the
 * _CRVSCHED schedule and names the machine. Points are added separately by CIMMVArCapCurveData,
 * which takes the same curve name.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMMVArCapabilityCurve extends CimBaseDE 
{

    public CIMMVArCapabilityCurve(DEConfig configuration)
    {
        super(configuration, "_cimmvcurve", "CurveSchedule");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[2];
        req[0] = "SynchronousMachineName";
        req[1] = "CurveName";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String name      = req.getProperty("CurveName");
        String fksm      = req.getProperty("SynchronousMachineName");
        
        String basealias = context+_ctxadd;

        addCurveSched(p, basealias, name);
        p.setProperty(basealias+".CurveStyle",    "1");
        // Axis types and units are numeric codes; the unit comments below pair 3 with MW and 2
        // with MVAr.
        p.setProperty(basealias+".XAxisType",     "3");
        p.setProperty(basealias+".YAxisType",     "2");

        p.setProperty(basealias+".XAxisUnits",    "3");         //  MW
        p.setProperty(basealias+".Y1AxisUnits",   "2");         //  MVAr
        p.setProperty(basealias+".Y2AxisUnits",   "2");         //  MVAr


        // setCDSDef is called on basealias after the axis fields are set, so those fields and the
        // keys below belong to the same alias.
        setCDSDef(p, basealias, "MVArCapabilityCurve");
        p.setProperty(basealias+".PK_Curve_Schedule",       
                                                 "_$"+basealias+"_CRVSCHED.PK_Curve_Schedule");
        p.setProperty(basealias+".FK_SynchronousMachine", fksm);

        
    }
}
