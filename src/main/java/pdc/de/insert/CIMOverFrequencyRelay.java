package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMOverFrequencyRelay
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMOverFrequencyRelay(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class. The relay classes share the same required names
                // and the same processInsert shape, so this tag and the class name below are what
                // set each one apart.
                super(configuration,  "_cimofrelay");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Lists every key that processInsert reads from entprops. Add a name here whenever a getProperty
  // call is added below.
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
  String            classname     = "OverFrequencyRelay";
  // The class name is appended to the alias. For a clustctx of "c1" the alias is "c1", then
  // _ctxadd, then "OverFrequencyRelay".
  String            basealias     = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .append(classname)
                                      .toString();
  // addRelay is the only write to newprops. No child variables are published for this relay.
  addRelay(
        newprops,
        basealias,
        classname,
        psrname,
        fkcompany,
        fkequip
        );
}
}
