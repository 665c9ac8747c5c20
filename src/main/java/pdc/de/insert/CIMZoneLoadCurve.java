/*
 * Creates a load curve row for a load area, day type and season, then 48 point rows under it, each
 * holding six CurvePoint values set to "1".
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMZoneLoadCurve  extends CimBaseDE {

   public CIMZoneLoadCurve(DEConfig configuration)
   {
       super(configuration,"_cimzoneldcrv","Zone_LoadCurve");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "FK_LoadArea",
        "FK_DayType",
        "FK_Season"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String basealias = context + _ctxadd;
      
      String fkldarea = req.getProperty("FK_LoadArea");
      String daytype = req.getProperty("FK_DayType");
      String season = req.getProperty("FK_Season");
      
      // create entry in zone_loadcurve
      setCDSDef(p,basealias,_basecds);
      // A reference string to this curve's own key, e.g. "_$C.PK_Zone_LoadCurve" for basealias
      // "C", which every point row stores as its parent.
      String crvid = "_$"+basealias+".PK_Zone_LoadCurve";
      p.setProperty(basealias+".FK_Zone",fkldarea);
      p.setProperty(basealias+".FK_DayType",daytype);
      p.setProperty(basealias+".FK_Season",season);
      
      // i runs from 1 to 48 and j from 1 to 6, giving 48 point aliases and 288 CurvePoint
      // properties; i also becomes each row's SequenceIdentifier.
      for(int i=1;i<49;i++)
      {
        String ptalias = basealias + "_pt_"+i;
        setCDSDef(p,ptalias,"Zone_LoadCurve_Points");
        p.setProperty(ptalias+".FK_Zone_LoadCurve",crvid);
        p.setProperty(ptalias+".SequenceIdentifier",String.valueOf(i));
        for(int j=1;j<7;j++)
        {
            p.setProperty(ptalias+".CurvePoint_"+j,"1");
        }
    }
    return;
  }

   
}
