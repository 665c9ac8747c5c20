/*
 * Creates one modeling parameters row in the superclass's base CDS, holding only the parameter
 * name from the request.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOtsModelParm extends CimBaseDE 
{

    public CIMOtsModelParm(DEConfig configuration)
    {
        super(configuration, "_cimmodparm", "OTS_ModelingParameters");
    }


    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[1];
        req[0] = "ParameterName";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String basealias  = context+_ctxadd;
        // ParameterName is read without a default and stored exactly as returned.
        String name       = req.getProperty("ParameterName");

        setCDSDef( p, basealias, _basecds);
        p.setProperty(basealias+".ParameterName",    name);
    }
}
