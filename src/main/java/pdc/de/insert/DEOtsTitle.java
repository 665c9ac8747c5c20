/*
 * Passes "_deotstitle" and a CIMOtsTitle built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOtsTitle
 *
 */
public class DEOtsTitle extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOtsTitle(DEConfig configuration)
  {
    super(configuration, "_deotstitle", new CIMOtsTitle(configuration));
  }
}
