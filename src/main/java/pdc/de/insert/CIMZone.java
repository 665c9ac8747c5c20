/*
 * Inserts a zone and a load area of the same name. The load area carries the interchange area from
 * the request and gets the new zone's key in the zone slot of addPSR. Both keys are then passed to
 * setNewLoadArea.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMZone extends CimBaseDE {

   public CIMZone(DEConfig configuration)
   {
       super(configuration,"_cimzone");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "ZoneName",
        "FK_Company",
        "FK_InterchangeArea"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String basealias = context + _ctxadd;
      String psrid = makePSRKeyReference(basealias);
      
      String psrname = req.getProperty("ZoneName");
      String fkcompany = req.getProperty("FK_Company"); 
      String fkia = req.getProperty("FK_InterchangeArea");
      
      addPSR(p,basealias,psrname,"Zone",fkcompany,null);
      setCDSDef(p,basealias,"Zone");
      p.setProperty(basealias + ".PK_PowerSystemResource",psrid);
      
      String la_alias = basealias + "_LDAREA";
      String lapsrid = makePSRKeyReference(la_alias);
      // psrid goes where other inserts pass a zone name, tying the load area to the zone just
      // created.
      addPSR(p,la_alias,psrname,"LoadArea",fkcompany,psrid);
      setCDSDef(p,la_alias,"LoadArea");
      p.setProperty(la_alias+".PK_PowerSystemResource",lapsrid);
      p.setProperty(la_alias+".FK_InterchangeArea",fkia);
      
      setNewLoadArea(psrid,lapsrid);


      
      
      return;
   }
   
}
