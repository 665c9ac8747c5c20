/*
 * Passes "_derecrelay" and a CIMReclosureRelay built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMReclosureRelay
 *
 */
public class DEReclosureRelay extends DEAggregate
{
  /**
   * Constructor
   */
  public DEReclosureRelay(DEConfig configuration)
  {
    super(configuration, "_derecrelay", new CIMReclosureRelay(configuration));
  }
}
