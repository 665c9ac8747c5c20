/*
 * Passes "_deovrelay" and a CIMOverVoltageRelay built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOverVoltageRelay
 *
 */
public class DEOverVoltageRelay extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOverVoltageRelay(DEConfig configuration)
  {
    super(configuration, "_deovrelay", new CIMOverVoltageRelay(configuration));
  }
}
