package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMPumpedHydroUnit
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMPumpedHydroUnit(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the pumped hydro unit DE.
                super(configuration,  "_cimpumpedhydrounit");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep this list in step with the getProperty calls in processInsert. Reservoir and
  // OperatingMode are passed through as given.
  String[]                    names =
  {
    "GeneratingUnitName",
    "CompanyName",
    "ZoneName",
    "StationName",
    "Reservoir",
    "OperatingMode"
  };
  return(names);
}
//=sec.6.2..........................................................
//                          processInsert()
//===================================================================
/**
* Process the insertion of a record. The arguments are:
* <P>
*  newprops    - A list of changes to make to the current database.
*                Initially this should be set to any declarations
*                required to implement the actual record insertion
*                (i.e., you should ADD to the list passed). Presumably
*                at least one of the properties will represent an
*                actual delta record with a generated key.
*  entprops    - A list of properties describing the data to be inserted
*                as well as anything else related to the cluster process
*                being done.
*  clustctx    - The local context (locally unique name) of the
*                declaration to which this DE is attached.
*<P>
*/
public void
processInsert(
      Properties                                            newprops,
      Properties                                            entprops,
      String                                                clustctx
      )
{
  // The alias is built first because the unit key below depends on it.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  // This one key serves as the generating unit's PSR key, the HydroGeneratingUnit record's PK and
  // the valve control's FK.
  String                psrid = makePSRKeyReference(basealias);
  String              psrname = entprops.getProperty("GeneratingUnitName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            fkstation = entprops.getProperty("StationName");
  String                fkres = entprops.getProperty("Reservoir");
  String             opmode = entprops.getProperty("OperatingMode");
  //.....Add the generating unit
  addGenUnit(
        newprops,
        basealias,
        psrname,
        fkcompany,
        fkzone,
        fkstation,
        "HydroGeneratingUnit",
        opmode
        );
  //.....Add the generating unit details
  String              tgualias  = (new StringBuffer(basealias))
                                        .append("_TGU")
                                        .toString();
  // Example: an alias "c1U" gives "c1U_TGU". The TGU record shares psrid rather than getting a key
  // of its own.
  setCDSDef(newprops, tgualias, "HydroGeneratingUnit");
  newprops.setProperty(
                      (new StringBuffer(tgualias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  //.....And the valve controls
  String              vlvalias  = (new StringBuffer(basealias))
                                        .append("_VLV")
                                        .toString();
  // The valve control record has no PK of its own. It is tied to the unit only through
  // FK_GeneratingUnit.
  setCDSDef(newprops, vlvalias, "OTS_GenUnitValveCtrl");
  newprops.setProperty(
                      (new StringBuffer(vlvalias))
                        .append(".FK_GeneratingUnit")
                        .toString(),
                      psrid
                      );
  //.....Finally the owning PP
  String            hppalias  = (new StringBuffer(basealias))
                                      .append("_HPP")
                                      .toString();
  // The plant gets its own key, built from the "_HPP" alias, so it is distinct from psrid.
  String                hppid = makePSRKeyReference(hppalias);
  // The plant reuses the unit's name, company and zone. No station is passed.
  addPSR(
        newprops,
        hppalias,
        psrname,
        "HydroPowerPlant",
        fkcompany,
        fkzone
        );
  setCDSDef(newprops, hppalias, "HydroPowerPlant");
  newprops.setProperty(
                      (new StringBuffer(hppalias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      hppid
                      );
  // The Reservoir input is stored as given, as the plant's reservoir link.
  newprops.setProperty(
                      (new StringBuffer(hppalias))
                        .append(".FK_Reservoir")
                        .toString(),
                      fkres
                      );
  // The TGU-to-plant link is written last, once hppid exists.
  newprops.setProperty(
                      (new StringBuffer(tgualias))
                        .append(".FK_HydroPowerPlant")
                        .toString(),
                      hppid
                      );
}
}
