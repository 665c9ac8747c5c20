/*
 * Passes "_descrelay" and a CIMSynchroCheckRelay built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMSynchroCheckRelay
 *
 */
public class DESynchroCheckRelay extends DEAggregate
{
  /**
   * Constructor
   */
  public DESynchroCheckRelay(DEConfig configuration)
  {
    super(configuration, "_descrelay", new CIMSynchroCheckRelay(configuration));
  }
}
