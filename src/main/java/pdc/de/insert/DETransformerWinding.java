/*
 * Passes "_dexfrwnd" and a CIMTransformerWinding built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMTransformerWinding
 *
 */
public class DETransformerWinding extends DEAggregate
{
  /**
   * Constructor
   */
  public DETransformerWinding(DEConfig configuration)
  {
    super(configuration, "_dexfrwnd", new CIMTransformerWinding(configuration));
  }
}
