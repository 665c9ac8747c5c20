/*
 * Builds a feeder load in four parts: a conducting equipment entry with no terminals, an
 * EnergyConsumer row with fixed nominal values, and a FeederLoad row related to the named load
 * through addPsr2Psr. An OTS_FeederLoad row then points at four parameter sets. The parameter set
 * keys are taken from the request as given, for the row kinds that the vreg, management,
 * sensitivity and cold-load inserts create. Only the feeder key is published under the context.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOTSFeeder extends CimBaseDE 
{

    public CIMOTSFeeder(DEConfig configuration)
    {
        super(configuration, "_cimotsfeeder");
    }

    public String[] getRequiredPropertyNames()
    {
        // The location keys here are Company, Zone, Station and VoltageLevel, not the ...Name keys
        // that the other inserts read.
        String[] req = new String[10];
        req[0] = "Load";
        req[1] = "FeederNumber";
        req[2] = "SensitivityFactor";
        req[3] = "ManagementFactor";
        req[4] = "VRegSwitchShuntParm";
        req[5] = "ColdLoadPickupFactor";
        req[6] = "Company";
        req[7] = "Zone";
        req[8] = "Station";
        req[9] = "VoltageLevel";


        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String psrname      = req.getProperty("FeederNumber");
        String fkload       = req.getProperty("Load");
        // The four location keys default to empty strings even though they are listed as required,
        // while the remaining keys have no default.
        String fkcompany    = req.getProperty("Company","");
        String fkzone       = req.getProperty("Zone","");
        String fkstation    = req.getProperty("Station","");
        String fkvlev       = req.getProperty("VoltageLevel","");
        String vreg         = req.getProperty("VRegSwitchShuntParm");
        String mgfact       = req.getProperty("ManagementFactor");
        String vfsens       = req.getProperty("SensitivityFactor");
        String cldp         = req.getProperty("ColdLoadPickupFactor");

        // A feeder is created with zero terminals, so no terminal key is published.
        String numterminals = "0";


        String basealias = context+_ctxadd;

        addConductingEquipment(p, basealias, psrname, "Feeder", 
                               fkcompany, fkzone, fkstation, fkvlev,
                               numterminals);
        String psrid = makePSRKeyReference(basealias);
                               
        String ecalias = basealias + "_EGYC";
        setCDSDef( p, ecalias, "EnergyConsumer");
        p.setProperty(ecalias+".PK_PowerSystemResource",       psrid);
        // Pnom 10 and Qnom 1 are fixed values, not taken from the request.
        p.setProperty(ecalias+".Pnom",       "10");
        p.setProperty(ecalias+".Qnom",       "1");

        setCDSDef( p, basealias, "FeederLoad");
        p.setProperty(basealias+".PK_PowerSystemResource",       psrid);
        // This links the feeder's PSR to the Load value under the relation name "relfeeder".
        addPsr2Psr(p,"relfeeder", basealias,psrid, fkload);
        
        String flalias = basealias + "_OTSFDRLOAD";
        setCDSDef( p, flalias, "OTS_FeederLoad");
        p.setProperty(flalias+".PK_PowerSystemResource",           psrid);
        // The four foreign keys are copied unchanged from the request.
        p.setProperty(flalias+".FK_OTS_VRegSwitchShuntParms",      vreg);
        p.setProperty(flalias+".FK_OTS_LoadManagementFactors",     mgfact);
        p.setProperty(flalias+".FK_OTS_FeederVFSensitivity",       vfsens);
        p.setProperty(flalias+".FK_OTS_FeederColdLoadParm",        cldp);

        // Unlike CIMLoad, this writes no station, PSR name or terminal keys.
        p.setProperty(context+"_CimFeeder",       psrid);
        
        
    }


}
