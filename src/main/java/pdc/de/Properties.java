package pdc.de;

/**
 * Container for a persistent transaction.
 * Keys are the column names, values are the new values.
 */
public class
Properties extends pdc.utils.Properties
{
  /**
   * Sets the property and reports on stdout when an existing key is overwritten.
   */
    synchronized public Object
  setProperty(String key, String value)
  {
    // The new value always replaces the old; the old value is returned and reported.
    String o = (String)super.setProperty(key, value);
    if( o != null ) {
      StringBuffer b = new StringBuffer();
      b.append("** pdc.de.Properties insert duplicate key of [");
      b.append(key); b.append("] value1="); b.append(o); b.append(", value2="); b.append(value);
      System.out.println( b.toString() );
    }
    return(o);
  }
  
  synchronized public Object
replaceProperty(String key, String value)
{
  // Replaces the value without the duplicate report, for keys expected to be set more than once.
  return(super.setProperty(key, value));
}
}
