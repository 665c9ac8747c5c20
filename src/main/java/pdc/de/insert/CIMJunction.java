/*
 * Turns one junction request into CDS definitions in the output properties p: a zero-terminal
 * conductor entry, a connectivity node, a Junction row and an OTS node extension. The node,
 * Junction and extension rows share one PSR key reference, which is built from the context-derived
 * base alias. The request req supplies the company, zone, station and voltage level names. The
 * method ends by writing context-prefixed keys so later inserts can use the station and the new
 * PSR.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMJunction extends CimBaseDE 
{
    public CIMJunction(DEConfig configuration)
    {
        super(configuration, "_cimjunction");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[4];
        req[0] = "CompanyName";
        req[1] = "ZoneName";
        req[2] = "StationName";
        req[3] = "VoltageLevelName";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {

        String fkcompany = req.getProperty("CompanyName");
        String fkzone    = req.getProperty("ZoneName");
        String fkstation = req.getProperty("StationName");
        String fkvlev    = req.getProperty("VoltageLevelName");
        // ConnectivityNodeNumber is read with a null default and is not in the required list.
        String nodenbr   = req.getProperty("ConnectivityNodeNumber", null);


        // A junction is created with zero terminals.
        String numterminals = "0";

        String basealias    = context+_ctxadd;
        String psrid = makePSRKeyReference(basealias);
        // When no node number is given, the PSR key reference becomes the node number, so the
        // conductor and node rows always get a number.
        if(nodenbr == null) {
            nodenbr = psrid;
        }

        addConductor(p, basealias, nodenbr, "Junction", 
                     fkcompany, fkzone, fkstation, fkvlev,
                     numterminals, "0");

        // Each row gets its own suffix on basealias, such as _CNODE and _OTSND, so the rows for
        // one request do not overwrite each other in p.
        String cnodealias = basealias + "_CNODE";
        setCDSDef( p, cnodealias, "ConnectivityNode");
        p.setProperty(cnodealias+".PK_PowerSystemResource",       psrid);
        p.setProperty(cnodealias+".ConnectivityNodeNumber",       nodenbr);

        setCDSDef( p, basealias, "Junction");
        p.setProperty(basealias+".PK_PowerSystemResource",       psrid);

        String exalias = basealias + "_OTSND";
        setCDSDef(p, exalias, "OTS_NodeExt");
        p.setProperty(exalias+".FK_ConnectivityNode",psrid);

        // _CimPsrName carries the node number, which equals psrid when the request gave none.
        p.setProperty(context+"_CimStation",   fkstation);
        p.setProperty(context+"_CimJunction",  psrid);           
        p.setProperty(context+"_CimPsr",       psrid);
        p.setProperty(context+"_CimPsrName",   nodenbr);        

    }

}
