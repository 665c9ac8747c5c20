/*
 * Adds one overcurrent relay for a named piece of protected equipment by passing the relay name,
 * company and equipment to addRelay.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOverCurrentRelay extends CimBaseDE 
{


    public CIMOverCurrentRelay(DEConfig configuration)
    {
        super(configuration, "_cimcurrentrelay");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[3];
        req[0] = "RelayName";
        req[1] = "RelayCompany";
        req[2] = "ProtectedEquipment";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {

        // All three names are read without defaults.
        String psrname   = req.getProperty("RelayName");
        String fkcompany = req.getProperty("RelayCompany");
        String fkequip   = req.getProperty("ProtectedEquipment");

        String classname = "OverCurrentRelay";
        // The class name is appended to the alias, so context "r1" gives "r1" + _ctxadd +
        // "OverCurrentRelay". No context keys are published afterwards.
        String basealias = context+_ctxadd+classname;

        addRelay(p, basealias, classname, psrname, fkcompany, fkequip);

    }

}
