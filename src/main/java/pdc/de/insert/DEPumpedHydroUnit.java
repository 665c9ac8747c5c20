/*
 * Passes "_depumpedhydro" and a CIMPumpedHydroUnit built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMPumpedHydroUnit
 *
 */
public class DEPumpedHydroUnit extends DEAggregate
{
  /**
   * Constructor
   */
  public DEPumpedHydroUnit(DEConfig configuration)
  {
    super(configuration, "_depumpedhydro", new CIMPumpedHydroUnit(configuration));
  }
}
