/*
 * Passes "_devregparm" and a CIMOtsVregParms built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOtsVregParms
 *
 */
public class DEOtsVregParms extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOtsVregParms(DEConfig configuration)
  {
    super(configuration, "_devregparm", new CIMOtsVregParms(configuration));
  }
}
