/*
 * Passes "_depvvlcolor" and a CIMVoltageLevelColor built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMVoltageLevelColor
 *
 */
public class DEPVVLColor extends DEAggregate
{
  /**
   * Constructor
   */
  public DEPVVLColor(DEConfig configuration)
  {
    super(configuration, "_depvvlcolor", new CIMVoltageLevelColor(configuration));
  }
}
