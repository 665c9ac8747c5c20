/*
 * Passes "_deofrelay" and a CIMOverFrequencyRelay built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOverFrequencyRelay
 *
 */
public class DEOverFrequencyRelay extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOverFrequencyRelay(DEConfig configuration)
  {
    super(configuration, "_deofrelay", new CIMOverFrequencyRelay(configuration));
  }
}
