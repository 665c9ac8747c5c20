/*
 * Passes "_deres" and a CIMReservoir built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMReservoir
 *
 */
public class DEReservoir extends DEAggregate
{
  /**
   * Constructor
   */
  public DEReservoir(DEConfig configuration)
  {
    super(configuration, "_deres", new CIMReservoir(configuration));
  }
}
