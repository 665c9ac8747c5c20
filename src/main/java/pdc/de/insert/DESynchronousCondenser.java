/*
 * Passes "_desynccond" and a CIMSynchronousCondenser built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMSynchronousCondenser
 *
 */
public class DESynchronousCondenser extends DEAggregate
{
  /**
   * Constructor
   */
  public DESynchronousCondenser(DEConfig configuration)
  {
    super(configuration, "_desynccond", new CIMSynchronousCondenser(configuration));
  }
}
