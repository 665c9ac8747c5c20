/*
 * Creates one title row in the base CDS passed to the superclass, copying the request's Title
 * under the alias derived from the context.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMOtsTitle extends CimBaseDE 
{

    public CIMOtsTitle(DEConfig configuration)
    {
        super(configuration, "_cimotstitle", "OTS_TitleData");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[1];
        req[0] = "Title";
        return(req);
    }

    public void processInsert(Properties p, Properties req, String context)
    {
        String basealias  = context+_ctxadd;
        // Title is read without a default; a repeated context reuses the same alias.
        String title      = req.getProperty("Title");

        setCDSDef( p, basealias, _basecds);
        p.setProperty(basealias+".Title",    title);
    }
}
