/*
 * Writes a single load curve point row: the alias gets the definition held in _basecds, the curve
 * named in the request as its parent and the period as its SequenceIdentifier, with no CurvePoint
 * values.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMZoneLoadCurvePoints extends CimBaseDE {

   public CIMZoneLoadCurvePoints(DEConfig configuration)
   {
       super(configuration,"_cimzlcpt","Zone_LoadCurve_Points");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "CurveName",
        "Period"
      };
      return req;
   }
   
   public void processInsert(Properties p, Properties req, String context)
   {
      String ptalias = context + _ctxadd;
      String fkcrv = req.getProperty("CurveName");
      String period = req.getProperty("Period");
      
      setCDSDef(p,ptalias,_basecds);
      p.setProperty(ptalias+".FK_Zone_LoadCurve",fkcrv);
      p.setProperty(ptalias+".SequenceIdentifier",period);
      return;
   }
   
}
