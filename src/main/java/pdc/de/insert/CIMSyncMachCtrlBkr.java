package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMSyncMachCtrlBkr
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMSyncMachCtrlBkr(
                    DEConfig                                  configuration
                    )
              {
                // The definition name passed here comes back as _basecds and sets the record type
                // written in processInsert.
                super(configuration,  "_cimsmcbkr", "OTS_GenUnitCtrlBreaker");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Keep these two keys in step with processInsert. Both are stored unchanged.
  String[]                    names =
  {
    "SynchronousMachineName",
    "BreakerName"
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
  // The alias is clustctx followed by _ctxadd, with no class name appended.
  String            basealias     = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .toString();
  // The machine name fills FK_GeneratingUnit below, and the breaker name fills
  // FK_ControllingBreaker.
  String                fksm     = entprops.getProperty("SynchronousMachineName");
  String               fkbkr     = entprops.getProperty("BreakerName");
  // No PSR, no key and no child variables are created. This record only links a machine to its
  // breaker.
  setCDSDef(newprops, basealias, _basecds);
  // FK_GeneratingUnit takes the SynchronousMachineName input, not a generated key.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_GeneratingUnit")
                        .toString(),
                      fksm
                      );
  // The breaker name is stored as given. No check is made that such a breaker exists.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".FK_ControllingBreaker")
                        .toString(),
                      fkbkr
                      );
}
}
