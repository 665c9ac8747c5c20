/*
 * Inserts one winding of a transformer as conducting equipment with a single terminal, linked to
 * the transformer given in the request. Besides the request values it fixes X at 0.5 and RatedMVA
 * at 9999. The winding's key, name and terminal reference are then stored under context-based
 * names for later steps.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMTransformerWinding extends CimBaseDE {

   public CIMTransformerWinding(DEConfig configuration)
   {
       super(configuration,"_cimxfwnd");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "WindingName",
        "CompanyName",
        "ZoneName",
        "StationName",
        "VoltageLevelName",
        "Transformer",
        "WindingSide",
        "RatedKV"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String psrname = req.getProperty("WindingName");
      String fkcompany = req.getProperty("CompanyName");
      String fkzone = req.getProperty("ZoneName");
      String fkstation = req.getProperty("StationName");
      String fkvlev = req.getProperty("VoltageLevelName");
      String fkxfr = req.getProperty("Transformer");
      String side = req.getProperty("WindingSide");
      String rkv = req.getProperty("RatedKV");
      // Only one terminal is requested, so only the "_term_1" terminal is referenced below.
      String numterminals = "1";
      String basealias = context + _ctxadd;
      addConductingEquipment(p,basealias,psrname,"TransformerWinding",fkcompany,fkzone,fkstation,fkvlev,numterminals);
      
      String psrid = makePSRKeyReference(basealias);
      
      setCDSDef(p,basealias,"TransformerWinding");
      p.setProperty(basealias + ".PK_PowerSystemResource",psrid);
      p.setProperty(basealias + ".FK_Transformer",fkxfr);
      
      p.setProperty(basealias+".WindingTerminal",side);
      p.setProperty(basealias+".X","0.5");
      p.setProperty(basealias+".RatedMVA","9999");
      p.setProperty(basealias+".RatedKV",rkv);
      
      
      p.setProperty(context + "_CimTransformerWinding", psrid);
      // The same key is stored under a winding-specific name and under the generic _CimPsr name,
      // so steps that only know the generic key can find it.
      p.setProperty(context + "_CimPsr", psrid);
      p.setProperty(context + "_CimPsrName", psrname);
      // The value is a reference string, not a key: for basealias "W" it reads
      // "_$W_term_1.PK_Terminal".
      p.setProperty(context + "_CimTerminal1","_$"+basealias+"_term_1.PK_Terminal");
      
      
      
      return;
   }
}
