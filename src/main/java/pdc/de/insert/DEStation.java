package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMStation
 * PV Station
 *
 */
public class DEStation extends DECimPvAggregate
{
  /**
   * Constructor
   */
  public DEStation(DEConfig configuration)
  {
    // Pairs a CIMStation with a PVStation under the tag "_station".
    super(configuration, "_station", new CIMStation(configuration), new PVStation(configuration));
  }
}
