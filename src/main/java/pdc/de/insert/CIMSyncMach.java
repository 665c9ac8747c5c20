package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMSyncMach
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMSyncMach(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the synchronous machine DE.
                super(configuration,  "_cimsyncmach");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep these seven keys in step with the getProperty calls in processInsert.
  String[]                    names =
  {
    "SynchronousMachineName",
    "CompanyName",
    "ZoneName",
    "StationName",
    "VoltageLevelName",
    "GeneratingUnitName",
    "RegulatedNode"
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
  String              psrname = entprops.getProperty("SynchronousMachineName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            fkstation = entprops.getProperty("StationName");
  String               fkvlev = entprops.getProperty("VoltageLevelName");
  String                 fkgu = entprops.getProperty("GeneratingUnitName");
  String                fkreg = entprops.getProperty("RegulatedNode");
  // One terminal, matching the single _CimTerminal1 published at the end.
  String        numterminals = "1";
  // The alias is clustctx followed by _ctxadd. The "_OTXEXT" alias below extends it.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  //.....Create the base conducting equipment
  addConductingEquipment(
        newprops,
        basealias,
        psrname,
        "SynchronousMachine",
        fkcompany,
        fkzone,
        fkstation,
        fkvlev,
        numterminals
        );
  //.....Declare the CDS/RM for the object
  String                psrid = makePSRKeyReference(basealias);
  // The SynchronousMachine record shares the conducting equipment's alias and key.
  setCDSDef(newprops, basealias, "SynchronousMachine");
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  // The GeneratingUnitName input is stored as given. It is not a key generated here.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_GeneratingUnit")
                        .toString(),
                      fkgu
                      );
  // Inertia and MinimumKV are fixed starting values, not read from entprops.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".Inertia")
                        .toString(),
                      "5"
                      );
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".MinimumKV")
                        .toString(),
                      "0"
                      );
  //.....And the OTS extension
  String            extalias  = (new StringBuffer(basealias))
                                      .append("_OTXEXT")
                                      .toString();
  // Example: an alias "c1M" gives "c1M_OTXEXT" for the extension record.
  setCDSDef(newprops, extalias, "OTS_GenUnitExt");
  // The extension's PK_GeneratingUnit is the machine's own PSR key, not the GeneratingUnitName
  // input used for FK_GeneratingUnit above.
  newprops.setProperty(
                      (new StringBuffer(extalias))
                        .append(".PK_GeneratingUnit")
                        .toString(),
                      psrid
                      );
  // The RegulatedNode input is stored unchanged.
  newprops.setProperty(
                      (new StringBuffer(extalias))
                        .append(".FK_RegulatedNode")
                        .toString(),
                      fkreg
                      );
  // The cost curve, initial generation and start-up priority are fixed defaults.
  newprops.setProperty(
                      (new StringBuffer(extalias))
                        .append(".IncrementalCostCurve")
                        .toString(),
                      "1"
                      );
  newprops.setProperty(
                      (new StringBuffer(extalias))
                        .append(".InitialEconomicGeneration")
                        .toString(),
                      "5"
                      );
  newprops.setProperty(
                      (new StringBuffer(extalias))
                        .append(".StartUpPriority")
                        .toString(),
                      "0"
                      );
  //.....Declare entprops variables for any children
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimStation")
                        .toString(),
                      fkstation
                      );
  // _CimStation, set just above, forwards the StationName input. _CimSynchronousMachine and
  // _CimPsr both carry the machine key.
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimSynchronousMachine")
                        .toString(),
                      psrid
                      );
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
  // Terminal reference example: an alias "c1M" gives "_$c1M_term_1.PK_Terminal".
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
