/*
 * Passes "_demodparm" and a CIMOtsModelParm built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMOtsModelParm
 *
 */
public class DEOtsModelParm extends DEAggregate
{
  /**
   * Constructor
   */
  public DEOtsModelParm(DEConfig configuration)
  {
    super(configuration, "_demodparm", new CIMOtsModelParm(configuration));
  }
}
