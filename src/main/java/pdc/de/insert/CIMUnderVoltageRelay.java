/*
 * Turns a relay request into insert properties for an under-voltage relay by passing the relay
 * name, company and protected equipment to the inherited addRelay; no definition or key is set
 * here directly.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMUnderVoltageRelay  extends CimBaseDE {

   public CIMUnderVoltageRelay(DEConfig configuration)
   {
       super(configuration,"_cimuvrelay");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "RelayName",
        "RelayCompany",
        "ProtectedEquipment"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String psrname = req.getProperty("RelayName");
      String fkcompany = req.getProperty("RelayCompany");
      String fkequip = req.getProperty("ProtectedEquipment");
      String classname = "UnderVoltageRelay";
      
      // Appending the class name keeps this relay's alias apart from others in the same context.
      String basealias = context+_ctxadd+classname;
      
      addRelay(p,basealias,classname,psrname,fkcompany,fkequip);
      
      
  return;
   }
   
   

}
