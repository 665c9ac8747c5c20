/*
 * Creates a tap changer attached to a transformer winding named in the request. processInsert adds
 * the resource record through addPSR, tags the same alias with the TapChanger definition and key,
 * links it to the winding and fills fixed step settings. The new key is also stored under context
 * + "_CimTapChanger" for later steps reading the same properties.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMTapChanger extends CimBaseDE {

   public CIMTapChanger(DEConfig configuration)
   {
       super(configuration,"_cimtap");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "TapChangerName",
        "CompanyName",
        "ZoneName",
        "WindingName",
        "NominalKV"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String psrname = req.getProperty("TapChangerName");
      String fkcompany = req.getProperty("CompanyName");
      String fkzone = req.getProperty("ZoneName");
      String fkwnd = req.getProperty("WindingName");
      String nomkv = req.getProperty("NominalKV");
      
      String basealias = context + _ctxadd;
      
      addPSR(p,basealias,psrname,"TapChanger",fkcompany,fkzone);
      
      String psrid = makePSRKeyReference(basealias);
      setCDSDef(p,basealias,"TapChanger");
      p.setProperty(basealias + ".PK_PowerSystemResource",psrid);
      p.setProperty(basealias + ".FK_TransformerWinding",fkwnd);
      
      // Fixed settings: normal step 1, high and low step 16, step size 1, while the request's
      // NominalKV becomes NeutralKV.
      p.setProperty(basealias+".NormalStep","1");
      p.setProperty(basealias+".HighStep","16");
      p.setProperty(basealias+".LowStep","16");
      p.setProperty(basealias+".StepSize","1");
      p.setProperty(basealias+".NeutralKV",nomkv);
      
      p.setProperty(context + "_CimTapChanger", psrid);
      return;
   }
   
   
}
