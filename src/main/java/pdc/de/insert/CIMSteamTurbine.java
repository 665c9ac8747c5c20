package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMSteamTurbine
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMSteamTurbine(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the steam turbine DE.
                super(configuration,  "_cimsteamturbine");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Only a name, company and zone are required. A turbine takes no station or voltage level.
  String[]                    names =
  {
    "TurbineName",
    "CompanyName",
    "ZoneName"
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
  String              psrname = entprops.getProperty("TurbineName");
  String            fkcompany = entprops.getProperty("CompanyName");
  String               fkzone = entprops.getProperty("ZoneName");
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  // The key is made before addPrimeMover runs, since it depends only on the alias.
  String                psrid = makePSRKeyReference(basealias);
  // Created through addPrimeMover, not addConductingEquipment, so no terminals exist and none are
  // published.
  addPrimeMover(
        newprops,
        basealias,
        psrname,
        "SteamTurbine",
        fkcompany,
        fkzone
        );
  // The SteamTurbine record shares the PSR key. Nothing is published for children.
  setCDSDef(newprops, basealias, "SteamTurbine");
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
}
}
