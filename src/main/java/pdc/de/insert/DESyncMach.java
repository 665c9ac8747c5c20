package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMSyncMach
 * PV SyncMachine
 *
 */
public class DESyncMach extends DECimPvAggregate
{
  /**
   * Constructor
   */
  public DESyncMach(DEConfig configuration)
  {
    // Pairs a CIMSyncMach with a PVSyncMach under the tag "_syncmach".
    super(configuration, "_syncmach", new CIMSyncMach(configuration), new PVSyncMach(configuration));
  }
}
