package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMSeriesDevice
 * PV SeriesDevice
 *
 */
public class DESeriesDevice extends DECimPvAggregate
{
  /**
   * Constructor
   */
  public DESeriesDevice(DEConfig configuration)
  {
    // Pairs a CIMSeriesDevice with a PVSeriesDevice under the tag "_serdev".
    super(configuration, "_serdev", new CIMSeriesDevice(configuration), new PVSeriesDevice(configuration));
  }
}
