/*
 * Receives each parsed node and returns the object that handles that node's children.
 */
package pdc.xml;

import java.util.Properties;

public interface XmlConfigure
{
  public XmlConfigure xmlSet(String name, String value, String fullname, Properties attributes)
    throws XmlConfigureException;

}
