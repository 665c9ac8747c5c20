/*
 * Inserts a transmission line as one TransmissionLine record and two ACLineSegment records, one at
 * the from-station and one at the to-station, each with its own key and a link back to the line.
 * Both segments share the line name, company, zone, voltage level and conductor type from the
 * request and get fixed R, X and Bch values. Keys, stations and terminal references are then
 * stored under context-based names so later steps can connect each end.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class CIMTransmissionLine extends CimBaseDE {

   public CIMTransmissionLine(DEConfig configuration)
   {
       super(configuration,"_cimline");
   }
   
   public String[] getRequiredPropertyNames()
   {
      String[] req = {
        "LineName",
        "CompanyName",
        "ZoneName",
        "FromStation",
        "ToStation",
        "VoltageLevelName",
        "ConductorTypeName"
      };
      return req;
   }
   
   public void processInsert(Properties cp, Properties req, String context)
   {
    String lname =req.getProperty("LineName");
    String fkcompany = req.getProperty("CompanyName");
    String fkzone =req.getProperty("ZoneName");
    String fkfrom_station = req.getProperty("FromStation");
    String fkto_station = req.getProperty("ToStation");
    String fkvlev = req.getProperty("VoltageLevelName");
    String condtype = req.getProperty("ConductorTypeName");
    String numterminals = "1";

    String basealias = context + _ctxadd;
    // The line key is made first because both segments store it as FK_TransmissionLine.
    String linepsrid = makePSRKeyReference(basealias);
    addPSR(cp,basealias,lname,"TransmissionLine",fkcompany,fkzone);
    setCDSDef(cp,basealias,"TransmissionLine");
    cp.setProperty(basealias + ".PK_PowerSystemResource",linepsrid);

    String al1alias = basealias + "_FROM";
    // The from-segment sits in FromStation with SegmentIdentifier 1; the to-segment below mirrors
    // it with the "_TO" alias, ToStation and identifier 2.
    addConductor(cp,al1alias,lname,"ACLineSegment",fkcompany,fkzone,fkfrom_station,fkvlev,numterminals,condtype);
    String al1psrid = makePSRKeyReference(al1alias);
    setCDSDef(cp,al1alias,"ACLineSegment");
    cp.setProperty(al1alias + ".PK_PowerSystemResource",al1psrid);
    cp.setProperty(al1alias + ".FK_TransmissionLine",linepsrid);
    cp.setProperty(al1alias + ".SegmentIdentifier","1");
    // Fixed impedance values, identical on both segments: R .02, X .1, Bch .01.
    cp.setProperty(al1alias + ".R",".02");
    cp.setProperty(al1alias + ".X",".1");
    cp.setProperty(al1alias + ".Bch",".01");

    String al2alias = basealias + "_TO";
    addConductor(cp,al2alias,lname,"ACLineSegment",fkcompany,fkzone,fkto_station,fkvlev,numterminals,condtype);
    String al2psrid = makePSRKeyReference(al2alias);
    setCDSDef(cp,al2alias,"ACLineSegment");
    cp.setProperty(al2alias + ".PK_PowerSystemResource",al2psrid);
    cp.setProperty(al2alias + ".FK_TransmissionLine",linepsrid);
    cp.setProperty(al2alias + ".SegmentIdentifier","2");
    cp.setProperty(al2alias + ".R",".02");
    cp.setProperty(al2alias + ".X",".1");
    cp.setProperty(al2alias + ".Bch",".01");
    
    cp.setProperty(context + "_FromSideCimStation", fkfrom_station);
    cp.setProperty(context + "_ToSideCimStation", fkto_station);
    cp.setProperty(context + "_CimTransmissionLine", linepsrid);
    cp.setProperty(context + "_FromSideCimACLine", al1psrid);
    cp.setProperty(context + "_ToSideCimACLine", al2psrid);
    // Each segment has one terminal, so each end's reference is its alias plus "_term_1", e.g.
    // "_$B_FROM_term_1.PK_Terminal" for basealias "B".
    cp.setProperty(context + "_FromSideCimTerminal", "_$"+al1alias+"_term_1.PK_Terminal");
    cp.setProperty(context + "_ToSideCimTerminal", "_$"+al2alias+"_term_1.PK_Terminal");
    cp.setProperty(context + "_CimPsrName",lname);
    
    
    return;
   }
}
