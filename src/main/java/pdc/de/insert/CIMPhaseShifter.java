package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMPhaseShifter
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMPhaseShifter(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the phase shifter DE.
                super(configuration,  "_cimps");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep this list in step with the keys read from entprops in processInsert.
  String[]                    names =
  {
    "PhaseShifterName",
    "CompanyName",
    "ZoneName",
    "StationName",
    "VoltageLevelName"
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
  String              psrname = entprops.getProperty("PhaseShifterName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            fkstation = entprops.getProperty("StationName");
  // The alias is clustctx followed by _ctxadd. The key, the records and the station link all hang
  // off it.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  // The key depends only on the alias, so it can be made before addPSR runs.
  String                psrid = makePSRKeyReference(basealias);
  // Built with addPSR, not addConductingEquipment. No voltage level or terminal count is passed,
  // and no terminals are published below.
  addPSR(
        newprops,
        basealias,
        psrname,
        "PhaseShifter",
        fkcompany,
        fkzone
        );
  // The phase shifter is declared under the Transformer definition. CIMPSWinding points its
  // FK_Transformer at it.
  setCDSDef(newprops, basealias, "Transformer");
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  // Links this PSR's key to the StationName input under the "relstation" tag.
  addPsr2Psr(
        newprops,
        "relstation",
        basealias,
        psrid,
        fkstation
        );
  //.....Declare entprops variables for any children
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimPhaseShifter")
                        .toString(),
                      psrid
                      );
  // _CimPhaseShifter and _CimPsr carry the same key, so children can use either name.
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimPsr")
                        .toString(),
                      psrid
                      );
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimPsrName")
                        .toString(),
                      psrname
                      );
}
}
