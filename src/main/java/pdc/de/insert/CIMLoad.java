/*
 * Builds the records for one load: a conducting equipment entry with one terminal, then
 * EnergyConsumer, StationSupply and OTS_LoadGroupLoad rows. All three rows use the PSR key
 * reference of the base alias, and the group link stores the LoadGroupName value as its foreign
 * key. The method ends by writing context-prefixed keys for the station, the PSR, its name and the
 * first terminal.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMLoad extends CimBaseDE 
{

    public CIMLoad(DEConfig configuration)
    {
        super(configuration, "_cimload");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[6];
        req[0] = "LoadName";
        req[1] = "CompanyName";
        req[2] = "ZoneName";
        req[3] = "StationName";
        req[4] = "VoltageLevelName";
        req[5] = "LoadGroupName";

        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {

        // LoadName falls back to an empty string, while the other request keys are read without a
        // default.
        String psrname   = req.getProperty("LoadName", "");
        String fkcompany = req.getProperty("CompanyName");
        String fkzone    = req.getProperty("ZoneName");
        String fkstation = req.getProperty("StationName");
        String fkvlev    = req.getProperty("VoltageLevelName");
        String fkldgrp   = req.getProperty("LoadGroupName");

        // There is one terminal, and its key is published below under the _term_1 alias.
        String numterminals = "1";

        String basealias    = context+_ctxadd;
        String classname    = "Load";

        addConductingEquipment(p, basealias, psrname, classname, 
                               fkcompany, fkzone, fkstation, fkvlev, numterminals); 
        // The key reference is computed after addConductingEquipment, and every row below reuses
        // it as its primary or foreign key.
        String psrid = makePSRKeyReference(basealias);                           

        String ecalias = basealias + "_EGYC";
        setCDSDef( p, ecalias, "EnergyConsumer");
        p.setProperty(ecalias+".PK_PowerSystemResource",   psrid);

        // StationSupply sits on basealias itself, while the consumer and group link use the _EGYC
        // and _LDGRP suffixes.
        setCDSDef( p, basealias, "StationSupply");
        p.setProperty(basealias+".PK_PowerSystemResource",   psrid);

        String lgalias = basealias + "_LDGRP";
        setCDSDef( p, lgalias, "OTS_LoadGroupLoad");
        p.setProperty(lgalias+".FK_StationSupply",         psrid);
        p.setProperty(lgalias+".FK_OTS_LoadGroup",         fkldgrp);

        p.setProperty(context+"_CimStation",           fkstation);
        p.setProperty(context+"_CimLoad",              psrid);           
        p.setProperty(context+"_CimPsr",               psrid);
        p.setProperty(context+"_CimPsrName",           psrname);        
        // The value is "_$" followed by the terminal alias and its key column. This is the same
        // form CIMLoadGroup uses to point at another row's key.
        p.setProperty(context+"_CimTerminal1",         "_$"+basealias+
                                                       "_term_1.PK_Terminal");
    }
}
