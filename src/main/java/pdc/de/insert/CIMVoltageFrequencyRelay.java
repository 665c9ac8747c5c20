/*
 * Turns a relay request into insert properties for a voltage-frequency relay by passing the relay
 * name, company and protected equipment to the inherited addRelay; no definition or key is set
 * here directly.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMVoltageFrequencyRelay  extends CimBaseDE {

   public CIMVoltageFrequencyRelay(DEConfig configuration)
   {
       super(configuration,"_cimvfrelay");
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
      String classname = "VoltageFrequencyRelay";
      
      // Appending the class name keeps this relay's alias apart from others in the same context.
      String basealias = context+_ctxadd+classname;
      
      addRelay(p,basealias,classname,psrname,fkcompany,fkequip);
      
      
  return;
   }
   
   

}
