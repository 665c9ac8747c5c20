package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMStation
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMStation(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the station DE.
                super(configuration,  "_cimstation");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep this list in step with the keys read in processInsert. The station name doubles as the
  // PSR name.
  String[]                    names =
  {
    "CompanyName",
    "ZoneName",
    "StationName"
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
  String              psrname = entprops.getProperty("StationName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  // The load area is looked up from the zone before anything is written to newprops.
  String                 fkla = findLoadArea(fkzone);
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  // A station is created with addPSR and has no terminals or voltage level.
  addPSR(
        newprops,
        basealias,
        psrname,
        "Substation",
        fkcompany,
        fkzone
        );
  //.....Add the CDS STATION stuff
  String                psrid = makePSRKeyReference(basealias);
  // The Station record shares the PSR key made from the same alias.
  setCDSDef(newprops, basealias, "Station");
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  // The looked-up load area is stored unchanged.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_LoadArea")
                        .toString(),
                      fkla
                      );
  //.....Declare object variables for any children
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimStation")
                        .toString(),
                      psrid
                      );
  // _CimStation, set just above, carries this station's own key. Equipment DEs republish the
  // StationName input under that same name. No _CimPsr is published here.
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimPsrName")
                        .toString(),
                      psrname
                      );
}
}
