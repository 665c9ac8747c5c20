package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//=sec.2============================================================
//                            CLASS HEADER
//===================================================================
public
class CIMOverVoltageRelay
      extends        CimBaseDE
{
//=sec.4============================================================
//                           CONSTRUCTORS
//===================================================================
              public
              CIMOverVoltageRelay(
                    DEConfig                                  configuration
                    )
              {
                // Tag handed to the base class. Apart from this tag and the class name, this class
                // matches CIMOverFrequencyRelay.
                super(configuration,  "_cimovrelay");
              }
//=sec.6.1..........................................................
//                      getRequiredPropertyNames()
//===================================================================
public String[]
getRequiredPropertyNames()
{
  // Same three keys as the other relay classes. Keep this list in step with the getProperty calls
  // in processInsert.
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
  String              psrname = entprops.getProperty("RelayName");
  String            fkcompany = entprops.getProperty("RelayCompany");
  String              fkequip = entprops.getProperty("ProtectedEquipment");
  String            classname = "OverVoltageRelay";
  // The alias ends in "OverVoltageRelay". This keeps it apart from the other relay DEs built on
  // the same clustctx.
  String            basealias = (new StringBuffer())
                                      .append(clustctx)
                                      .append(_ctxadd)
                                      .append(classname)
                                      .toString();
  // Only addRelay writes to newprops here. Nothing is published for children.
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
