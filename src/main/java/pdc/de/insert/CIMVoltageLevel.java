/*
 * Inserts a voltage level with its zone voltage set point, passing null to addPSR for both company
 * and zone. The new key is stored as context + "_CimVoltageLevel" for later steps.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMVoltageLevel  extends CimBaseDE {

   public CIMVoltageLevel(DEConfig configuration)
   {
       super(configuration,"_cimvlev");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "VoltageLevelName",
        "ZoneVoltageSetPoint"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String basealias = context + _ctxadd;
      String psrid = makePSRKeyReference(basealias);
      
      String psrname = req.getProperty("VoltageLevelName");
      String setpt = req.getProperty("ZoneVoltageSetPoint"); 
      
      addPSR(p,basealias,psrname,"VoltageLevel",null,null);
      setCDSDef(p,basealias,"VoltageLevel");
      p.setProperty(basealias + ".PK_PowerSystemResource",psrid);
      
      // Copied as given from the request; no numeric check is done.
      p.setProperty(basealias + ".ZoneVoltageSetPoint",setpt);
      
      p.setProperty(context + "_CimVoltageLevel", psrid);

      return;
   }
   
}
