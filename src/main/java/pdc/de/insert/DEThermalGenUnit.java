/*
 * Passes "_dethermunit" and a CIMThermalGenUnit built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMThermalGenUnit
 *
 */
public class DEThermalGenUnit extends DEAggregate
{
  /**
   * Constructor
   */
  public DEThermalGenUnit(DEConfig configuration)
  {
    super(configuration, "_dethermunit", new CIMThermalGenUnit(configuration));
  }
}
