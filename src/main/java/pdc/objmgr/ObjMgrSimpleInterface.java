package pdc.objmgr;

import pdc.utils.Properties;

/**
 * Simplest interface of ObjMgrInterface.
 * 
 * This can be implementatied by various classes
 *  by having four methods.
 * 
 * 
 */
public interface ObjMgrSimpleInterface
{
	/**
	 * It is a function method of name and attribute pair.
	 * 
	 * @param name such as "show".
	 * @param attr attributes which is for a function.
	 *
	 *@return int of 1 meaning method call succeeded or 0 meaning the method call
	 *       failed.
	 */
    public int func( String name,Properties attr );

    /**
	 * It is a set method of name and value pair.
	 * 
	 * @param attribute attribute name such as "name".
	 * @param value value string which depends on an attribute.
	 * @param values not used
	 *
	 * @return int of 1 meaning setting a value succeeded 
	 *               or 0 meaning setting a value failed.
	 */
    public int set( String attribute,String value,Properties values );

     /**
      * It is a get method of name which returns a value of the name.
      * 
      * @param attribute object attribute such as "name".
      * @param attributes not used
      *
      * @return java.lang.String of a value as an attribute.
      */
    public String get( String attribute, Properties attributes );
 
     /**
      * It returns a string of an object type.
      * 
      * @return java.lang.String a type name of an ObjMgr class.
      */
    public String getType();
}
