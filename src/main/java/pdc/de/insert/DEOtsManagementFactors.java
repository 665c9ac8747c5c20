/*
 * Passes "_demgmtfact" and a CIMOtsManagementFactors built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOtsManagementFactors
 *
 */
public class DEOtsManagementFactors extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOtsManagementFactors(DEConfig configuration)
  {
    super(configuration, "_demgmtfact", new CIMOtsManagementFactors(configuration));
  }
}
