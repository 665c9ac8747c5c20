/*
 * Signals a configuration error raised while applying parsed XML.
 */
package pdc.xml;

public class XmlConfigureException extends Exception
{

  public XmlConfigureException()
    { super(); }
  public XmlConfigureException(String info)
    { super(info); }
}
