/*
 * Prints each entity handed to xmlSet, one line of attribute, value and full name, then its
 * attributes; main passes an instance and the first argument to an XmlParser.
 */
package pdc.xml;

import java.util.Enumeration;
import java.util.Properties;

/**
* Test the Xml Parser
*/
public class XmlTest implements XmlConfigure
{
/**
* Print the given xml entity and its attributes
*/
public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException
{
System.out.println(
  "attribute="+attribute+
  ", value="+value+
  ", fullname="+fullname);
// A null attributes table prints only the summary line.
if (attributes!=null)
{
  Enumeration e = attributes.keys();
  Object k;
  while (e.hasMoreElements())
    { k=e.nextElement(); System.out.println("    "+k+"="+attributes.get(k)); }

}
return this;
}

public static void main(String[] args)
{
XmlTest xmlTest = new XmlTest();
// With no arguments, args[0] throws ArrayIndexOutOfBoundsException, which the catch below prints.
try {  new XmlParser(xmlTest,args[0]); } 
catch (Exception e) { System.out.println("XmlTest Exception: "+e); }
}

}
