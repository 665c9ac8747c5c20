package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMPSWinding
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMPSWinding(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the winding DE.
                super(configuration,  "_cimpswnd");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Holds the seven keys read in processInsert. WindingSide is stored as given, with no check on
  // its value.
  String[]                    names =
  {
    "WindingName",
    "CompanyName",
    "ZoneName",
    "StationName",
    "VoltageLevelName",
    "PhaseShifterName",
    "WindingSide"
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
  String              psrname = entprops.getProperty("WindingName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            fkstation = entprops.getProperty("StationName");
  String               fkvlev = entprops.getProperty("VoltageLevelName");
  String                 fkxfr = entprops.getProperty("PhaseShifterName");
  String                  side = entprops.getProperty("WindingSide");
  // The terminal count must match the _CimTerminalN variables published at the end. Only
  // _CimTerminal1 is published.
  String        numterminals = "1";
  // No class name is appended here, unlike the relay classes. The alias is clustctx followed by
  // _ctxadd.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  //.....Create the base conducting equipment
  addConductingEquipment(
        newprops,
        basealias,
        psrname,
        "PhaseShifterWinding",
        fkcompany,
        fkzone,
        fkstation,
        fkvlev,
        numterminals
        );
  //.....Declare initial values for the winding fields
  String                psrid = makePSRKeyReference(basealias);
  // Declared as a TransformerWinding record, although the equipment type passed above is
  // "PhaseShifterWinding".
  setCDSDef(newprops, basealias, "TransformerWinding");
  // The winding record carries the same PSR key as the conducting equipment built under this
  // alias.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  // FK_Transformer takes the raw PhaseShifterName input, not a generated key.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_Transformer")
                        .toString(),
                      fkxfr
                      );
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".WindingTerminal")
                        .toString(),
                      side
                      );
  // X and RatedMVA are fixed starting values. Neither is read from entprops.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".X")
                        .toString(),
                      "0.5"
                      );
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".RatedMVA")
                        .toString(),
                      "9999"
                      );
  //.....Declare entprops variables for any children
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimPhaseShifterWinding")
                        .toString(),
                      psrid
                      );
  // These variables are keyed on clustctx alone, without _ctxadd, so they sit beside the alias
  // rather than under it.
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
  // Terminal reference example: an alias "c1T" gives "_$c1T_term_1.PK_Terminal".
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimTerminal1")
                        .toString(),
                      (new StringBuffer("_$"))
                        .append(basealias)
                        .append("_term_1.PK_Terminal")
                        .toString()
                      );
}
}
