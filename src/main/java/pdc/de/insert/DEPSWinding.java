/*
 * Passes "_depswnd" and a CIMPSWinding built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMPSWinding
 *
 */
public class DEPSWinding extends DEAggregate
{
  /**
   * Constructor
   */
  public DEPSWinding(DEConfig configuration)
  {
    super(configuration, "_depswnd", new CIMPSWinding(configuration));
  }
}
