package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMReservoir
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMReservoir(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the reservoir DE.
                super(configuration,  "_cimres");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Only a name and a company are required. No zone or station is read.
  String[]                    names =
  {
    "ReservoirName",
    "CompanyName"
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
  // The alias is built first because the key below depends on it.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  String                psrid = makePSRKeyReference(basealias);
  String              psrname = entprops.getProperty("ReservoirName");
  String            fkcompany = entprops.getProperty("CompanyName");
  // The zone is passed as null, since a reservoir takes no ZoneName input.
  addPSR(
        newprops,
        basealias,
        psrname,
        "Reservoir",
        fkcompany,
        null
        );
  // The Reservoir record shares the PSR key made from the same alias.
  setCDSDef(newprops, basealias, "Reservoir");
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
  //.....And basic reservoir parameters
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FullSupplyLevel")
                        .toString(),
                      "690"
                      );
  // The level and capacity values are fixed defaults, not read from entprops. DefaultLevel lies
  // between NormalMinOperateLevel and FullSupplyLevel.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".NormalMinOperateLevel")
                        .toString(),
                      "670"
                      );
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".ActiveStorageCapacity")
                        .toString(),
                      "2"
                      );
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".DefaultLevel")
                        .toString(),
                      "685"
                      );
  // LevelOffset is also fixed. Like the values above, it is written as a string.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".LevelOffset")
                        .toString(),
                      "394"
                      );
}
}
