package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMReactor
 * PV Reactor
 *
 */
public class DEReactor extends DECimPvAggregate
{
  /**
   * Constructor
   */
  public DEReactor(DEConfig configuration)
  {
    // Pairs a CIMReactor with a PVReactor under the tag "_reactor".
    super(configuration, "_reactor", new CIMReactor(configuration), new PVReactor(configuration));
  }
}
