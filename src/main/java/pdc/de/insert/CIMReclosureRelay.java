package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMReclosureRelay
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMReclosureRelay(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class for the reclosure relay DE.
                super(configuration,  "_cimrecrelay");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Same three keys as the other relay classes. Keep them in step with processInsert.
  String[]                    names =
  {
    "RelayName",
    "RelayCompany",
    "ProtectedEquipment"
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
  String              psrname     = entprops.getProperty("RelayName");
  String            fkcompany     = entprops.getProperty("RelayCompany");
  String              fkequip     = entprops.getProperty("ProtectedEquipment");
  String            classname     = "ReclosureRelay";
  // The class name is appended. For clustctx "c1" the alias is "c1", then _ctxadd, then
  // "ReclosureRelay".
  String            basealias     = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .append(classname)
                                      .toString();
  // The key is made from the full alias, including the class name. The Recloser record below uses
  // it as its PK.
  String                psrid     = makePSRKeyReference(basealias);
  // This is the same relay creation as the other relay classes. The Recloser record that follows
  // is the only addition.
  addRelay(
        newprops,
        basealias,
        classname,
        psrname,
        fkcompany,
        fkequip
        );
  //.....Add the recloser record
  setCDSDef(newprops, basealias, "Recloser");
  // The Recloser record shares the relay's PSR key rather than getting a key of its own.
  newprops.setProperty(
                      (new StringBuffer(basealias))
                        .append(".PK_PowerSystemResource")
                        .toString(),
                      psrid
                      );
}
}
