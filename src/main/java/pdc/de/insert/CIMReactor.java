package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMReactor
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMReactor(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the reactor DE.
                super(configuration,  "_cimreactor");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep this list in step with the keys read in processInsert.
  String[]                    names =
  {
    "ReactorBankName",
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
  String              psrname = entprops.getProperty("ReactorBankName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            fkstation = entprops.getProperty("StationName");
  String               fkvlev = entprops.getProperty("VoltageLevelName");
  // One terminal, matching the single _CimTerminal1 published at the end. Change the two together.
  String        numterminals = "1";
  // The alias is clustctx followed by _ctxadd, with no class name appended.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  //.....Create the base conducting equipment
  addConductingEquipment(
        newprops,
        basealias,
        psrname,
        "ReactorBank",
        fkcompany,
        fkzone,
        fkstation,
        fkvlev,
        numterminals
        );
  //.....Declare initial values for the reactor fields
  String                psrid = makePSRKeyReference(basealias);
  // The ReactorBank record sits under the same alias and key as the conducting equipment created
  // above.
  setCDSDef(newprops, basealias, "ReactorBank");
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  // MVArPerSection and NominalMVAr both start at the same negative value. They are fixed here, not
  // read from entprops.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".MVArPerSection")
                        .toString(),
                      "-10"
                      );
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".NominalMVAr")
                        .toString(),
                      "-10"
                      );
  // Starts with one section in service, so the nominal value equals one section's value.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".NormalSections")
                        .toString(),
                      "1"
                      );
  //.....Declare entprops variables for any children
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimStation")
                        .toString(),
                      fkstation
                      );
  // The _CimStation variable set just above forwards the StationName input, not a generated key.
  // CIMStation instead publishes its own key under that name.
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimReactor")
                        .toString(),
                      psrid
                      );
  // _CimReactor and _CimPsr carry the same key, so children can use either name.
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
  // Terminal reference example: an alias "c1R" gives "_$c1R_term_1.PK_Terminal".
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
