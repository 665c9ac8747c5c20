/*
 * Turns a request naming a relay, its company and the equipment it protects into insert properties
 * for a synchro-check relay: processInsert reads the three keys from getRequiredPropertyNames,
 * hands them to the inherited addRelay, then tags the same alias with the SynchroCheckRelay
 * definition and its key reference.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMSynchroCheckRelay  extends CimBaseDE {

   public CIMSynchroCheckRelay(DEConfig configuration)
   {
       super(configuration,"_cimscrelay");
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
      String classname = "SynchroCheckRelay";
      
      // The class name is part of the alias, so context "c" gives "c" + _ctxadd +
      // "SynchroCheckRelay".
      String basealias = context+_ctxadd+classname;
      String psrid = makePSRKeyReference(basealias);
      
      addRelay(p,basealias,classname,psrname,fkcompany,fkequip);
      setCDSDef(p,basealias,"SynchroCheckRelay");
      p.setProperty(basealias+".PK_PowerSystemResource",psrid);
      
      
  return;
   }
   
   

}
