/*
 * Inserts a transformer under its company and zone and ties it to a station: processInsert writes
 * the resource record, its Transformer definition and key, then a "relstation" link from the new
 * key to the station named in the request.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMTransformer extends CimBaseDE {

   public CIMTransformer(DEConfig configuration)
   {
       super(configuration,"_cimxfr");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "TransformerName",
        "CompanyName",
        "ZoneName",
        "StationName"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String psrname = req.getProperty("TransformerName");
      String fkcompany = req.getProperty("CompanyName");
      String fkzone = req.getProperty("ZoneName");
      String fkstation = req.getProperty("StationName");
   
      String basealias = context + _ctxadd;
      String psrid = makePSRKeyReference(basealias);
      
      addPSR(p,basealias,psrname,"Transformer",fkcompany,fkzone);
      setCDSDef(p,basealias,"Transformer");
      p.setProperty(basealias + ".PK_PowerSystemResource",psrid);
      addPsr2Psr(p,"relstation",basealias,psrid,fkstation);
      // Key and name are stored under context-based names so later steps sharing these properties
      // and this context can look them up.
      p.setProperty(context + "_CimTransformer", psrid);
      p.setProperty(context + "_CimPsrName", psrname);
      
      
      return;
   }
   
   
}
