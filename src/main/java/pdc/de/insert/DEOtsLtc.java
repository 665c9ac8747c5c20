/*
 * Passes the string "_deltc" and a CIMOtsLtc built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOtsLtc
 *
 */
public class DEOtsLtc extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOtsLtc(DEConfig configuration)
  {
    super(configuration, "_deltc", new CIMOtsLtc(configuration));
  }
}
