/*
 * Passes "_desteamturbine" and a CIMSteamTurbine built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMSteamTurbine
 *
 */
public class DESteamTurbine extends DEAggregate
{
  /**
   * Constructor
   */
  public DESteamTurbine(DEConfig configuration)
  {
    super(configuration, "_desteamturbine", new CIMSteamTurbine(configuration));
  }
}
