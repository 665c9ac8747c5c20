package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMRelayOperate
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMRelayOperate(
                    DEConfig                                  configuration
                    )
              {
                // This constructor also passes a definition name. That name comes back as _basecds
                // in processInsert.
                super(configuration,  "_cimrelayop", "DeviceOperatedR");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Only two keys are needed. Both are stored unchanged as foreign keys.
  String[]                    names =
  {
    "RelayName",
    "DeviceOperated"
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
  String              fkrelay     = entprops.getProperty("RelayName");
  String                 fkdev    = entprops.getProperty("DeviceOperated");
  // No class name is appended. The alias is clustctx followed by _ctxadd.
  String            basealias     = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  // Uses the definition name given to the constructor rather than a literal. Renaming it there
  // changes the record type written here.
  setCDSDef(newprops, basealias, _basecds);
  // No PSR, no key and no child variables are created. This record only links a relay to a device.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_ProtectionRelay")
                        .toString(),
                      fkrelay
                      );
  // The DeviceOperated input is stored as given. No check is made that it names existing
  // equipment.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_DeviceOperated")
                        .toString(),
                      fkdev
                      );
}
}
