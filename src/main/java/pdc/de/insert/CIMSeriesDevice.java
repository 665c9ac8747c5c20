package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMSeriesDevice
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMSeriesDevice(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the series device DE.
                super(configuration,  "_cimserdev");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep this list in step with the five keys read in processInsert.
  String[]                    names =
  {
    "SeriesDeviceName",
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
  String              psrname = entprops.getProperty("SeriesDeviceName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            fkstation = entprops.getProperty("StationName");
  String               fkvlev = entprops.getProperty("VoltageLevelName");
  // Two terminals, one for each end of the series element. Both _CimTerminal1 and _CimTerminal2
  // are published at the end, and must track this count.
  String        numterminals = "2";
  // The alias is clustctx followed by _ctxadd. The "_Conductor" keys below extend it.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  //.....Add the conductor entity
  addConductor(
        newprops,
        basealias,
        psrname,
        "SeriesDevice",
        fkcompany,
        fkzone,
        fkstation,
        fkvlev,
        numterminals,
        "0"
        );
  //.....Declare some series conductor parameters
  String                psrid = makePSRKeyReference(basealias);
  // R and X are written under the alias plus "_Conductor", not under the bare alias. Renaming that
  // suffix moves them to a different alias.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append("_Conductor")
                        .append(".R")
                        .toString(),
                      ".001"
                      );
  // Fixed starting impedance. These values are not read from entprops.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append("_Conductor")
                        .append(".X")
                        .toString(),
                      ".1"
                      );
  //.....Add to the jumpers as a default series device
  setCDSDef(newprops, basealias, "Jumper");
  // The Jumper record shares the PSR key made from the same alias.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  // BreakerType is fixed to "B" for every device inserted here.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".BreakerType")
                        .toString(),
                      "B"
                      );
  //.....Declare entprops variables for any children
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimStation")
                        .toString(),
                      fkstation
                      );
  // _CimStation, set just above, forwards the StationName input. _CimSeriesDevice and _CimPsr both
  // carry the generated key.
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimSeriesDevice")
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
  // Terminal reference example: an alias "c1S" gives "_$c1S_term_1.PK_Terminal".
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
  // The same pattern with term_2 covers the second terminal. Any added terminal needs its own
  // variable.
  newprops.setProperty(
                      (new StringBuffer())
                        .append(clustctx)
                        .append("_CimTerminal2")
                        .toString(),
                      (new StringBuffer("_$"))
                        .append(basealias)
                        .append("_term_2.PK_Terminal")
                        .toString()
                      );
}
}
