/*
 * Passes "_derelayop" and a CIMRelayOperate built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMRelayOperate
 *
 */
public class DERelayOperate extends DEAggregate
{
  /**
   * Constructor
   */
  public DERelayOperate(DEConfig configuration)
  {
    super(configuration, "_derelayop", new CIMRelayOperate(configuration));
  }
}
