/*
 * Builds the insert properties for a synchronous condenser as a generating unit: processInsert
 * reads the five names listed by getRequiredPropertyNames and passes them to the inherited
 * addGenUnit with the fixed type "SynchronousCondenser".
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMSynchronousCondenser extends CimBaseDE {

   public CIMSynchronousCondenser(DEConfig configuration)
   {
       super(configuration,"_cimsynccond");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "GeneratingUnitName",
        "CompanyName",
        "ZoneName",
        "StationName",
        "OperatingMode"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String basealias = context + _ctxadd;
      // Called for the alias before addGenUnit runs; its returned reference is not kept in this
      // method.
      makePSRKeyReference(basealias);
      
      String psrname = req.getProperty("GeneratingUnitName");
      String fkcompany = req.getProperty("CompanyName");
      String fkzone = req.getProperty("ZoneName");
      String fkstation = req.getProperty("StationName");
      String opmode = req.getProperty("OperatingMode");

      addGenUnit(p,basealias,psrname,fkcompany,fkzone,fkstation,"SynchronousCondenser",opmode);
      
      return;
   }
   
}
