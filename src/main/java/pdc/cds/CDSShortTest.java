/*
 * Prints the definition of every property of one CDS, then clears its property info with null and
 * prints the definitions again so the two listings can be compared. dumpInfo reads each property's
 * name and type from the CDS itself. It reads the width, update, required, key, domain and hidden
 * settings from the CDS returned by getPropertyDefinitions, then releases that definitions CDS
 * through the factory.
 */
package pdc.cds;

import pdc.utils.PDCEnv;

public class CDSShortTest
{
    static String _cdsconfiguration = "";
    static String _checknulls = "true";

    public static void dumpInfo(CDS cds)
    {
        long stime = System.currentTimeMillis();
        int pcnt = (int)cds.getPropertyCount();
        CDS pcds = (CDS)cds.getPropertyDefinitions();
        System.out.println("Property count: "+pcnt);
        for (int i = 0; i < pcnt; i++)
        {
            String pname = cds.getPropertyName(i);
            int ptype = cds.getPropertyType(pname);
            // The definition for property i is read from resource offset i of the definitions CDS,
            // so the two lists are paired by position.
            long rs = pcds.getResourceSpec(i);
            int pwidth = pcds.getIntValue("PropWidth", rs);
            int pstrwidth = pcds.getIntValue("PropStrWid", rs);
 
            int update = pcds.getIntValue("PropUpdate", rs);
            int req = pcds.getIntValue("PropRequired", rs);
            int iskey = pcds.getIntValue("PropIsKey", rs);
            String dname = pcds.getStringValue("DomainName", rs);
            int hidden = pcds.getIntValue("Hidden", rs);
 
            System.out.println("Property="+pname+" PropType="+ptype+" PropWidth="+pwidth+" PropStrWidth="+pstrwidth+" PropUpdate="+update+" PropReq="+req+" PropIsKey="+iskey+" DomainName="+dname+" Hidden="+hidden);
 
        }
        cds.getCDSFactory().releaseCDS(pcds);
        // The printed time covers the whole listing, including the release of the definitions CDS.
        long ftime = System.currentTimeMillis();
        System.out.println("Processing time: "+(ftime-stime));

    }

    public static void main(String[] args)
     {
                String cdsdef = "PDTableCDS:DBTYPE=PM_Shm,DBPARMS=25120,TableName=Student";               
                System.out.println("Starting short test");
                PDCEnv.setProperty("pdc.cds.port","25104");
                CDSFactory factory = new CDSFactory("");
                CDS cds = (CDS)factory.getCDS(cdsdef, true);
                dumpInfo(cds);
                // Now set the prop info to null.
                cds.setPropertyInfo(null);
                dumpInfo(cds);
                
     }

}
