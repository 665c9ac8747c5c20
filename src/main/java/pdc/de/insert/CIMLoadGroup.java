/*
 * Creates one load group row in the base CDS passed to the superclass. The row is linked to the
 * load area that findLoadArea returns for the zone, and its key is published through context +
 * "_CimLoadGroup".
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMLoadGroup extends CimBaseDE 
{


    public CIMLoadGroup(DEConfig configuration)
    {
        super(configuration, "_cimldgrp", "LoadGroup");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[2];
        req[0] = "LoadGroupName";
        req[1] = "ZoneName";   // the load area is looked up from the zone
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String psrname   = req.getProperty("LoadGroupName");
        String sfkzone   = req.getProperty("ZoneName");
        // fkla is stored exactly as findLoadArea returns it, with no check here.
        String fkla      = findLoadArea(sfkzone);
        
        String basealias = context+_ctxadd;

        setCDSDef( p, basealias, _basecds);
        p.setProperty(basealias+".FK_LoadArea",          fkla);
        p.setProperty(basealias+".LoadGroupName",        psrname        );
        // Fixed defaults make the group cover every day type and hours 0 through 23.
        p.setProperty(basealias+".DayType",              "ALL"         );
        p.setProperty(basealias+".StartHour",            "0"           );
        p.setProperty(basealias+".StopHour",             "23"          );
        // Later inserts read this "_$" reference instead of a literal key.
        p.setProperty(context+"_CimLoadGroup","_$"+basealias+
                                              ".PK_OTS_LoadGroup");

    }


}
