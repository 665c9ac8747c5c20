/*
 * Inserts a thermal generating unit as two records sharing one key: the generic unit written by
 * addGenUnit under the base alias, and a ThermalGeneratingUnit row under the alias plus "_TGU".
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMThermalGenUnit extends CimBaseDE {

   public CIMThermalGenUnit(DEConfig configuration)
   {
       super(configuration,"_cimthermalunit");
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
      // The key is made before addGenUnit and kept so the _TGU record can reuse it.
      String pkgu = makePSRKeyReference(basealias);
      
      String psrname = req.getProperty("GeneratingUnitName");
      String fkcompany = req.getProperty("CompanyName");
      String fkzone = req.getProperty("ZoneName");
      String fkstation = req.getProperty("StationName");
      String opmode = req.getProperty("OperatingMode");

      addGenUnit(p,basealias,psrname,fkcompany,fkzone,fkstation,"ThermalGeneratingUnit",opmode);

      // The separate suffix keeps the subtype row's properties from overwriting the base alias's,
      // e.g. "X_TGU.PK_PowerSystemResource" beside "X.PK_PowerSystemResource".
      String tgualias = basealias + "_TGU";
      setCDSDef(p,tgualias,"ThermalGeneratingUnit");
      p.setProperty(tgualias + ".PK_PowerSystemResource",pkgu);
      
      
      return;
   }
   
}
