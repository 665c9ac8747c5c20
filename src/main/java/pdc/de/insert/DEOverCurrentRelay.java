/*
 * Passes "_decurrentrelay" and a CIMOverCurrentRelay built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOverCurrentRelay
 *
 */
public class DEOverCurrentRelay extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOverCurrentRelay(DEConfig configuration)
  {
    super(configuration, "_decurrentrelay", new CIMOverCurrentRelay(configuration));
  }
}
