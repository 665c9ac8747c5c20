/*
 * Writes one voltage-level colour row: the alias gets the definition held in _basecds, the colour
 * key and the voltage level name. The constructor passes "PV_VLColor" as a third argument to the
 * base class.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMVoltageLevelColor extends CimBaseDE {

   public CIMVoltageLevelColor(DEConfig configuration)
   {
       super(configuration,"_cimvlcolor","PV_VLColor");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "Color",
        "VoltageLevel"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String color = req.getProperty("Color");
      String vlev = req.getProperty("VoltageLevel");
      
      String basealias = context + _ctxadd;
      setCDSDef(p,basealias,_basecds);
      p.setProperty(basealias + ".FK_PVColor",color);
      p.setProperty(basealias + ".VLName",vlev);
      return;
   }
   
}
