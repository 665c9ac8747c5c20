/*
 * Passes "_desmctrlbkr" and a CIMSyncMachCtrlBkr built from the same configuration up to
 * DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMSyncMachCtrlBkr
 *
 */
public class DESyncMachCtrlBkr extends DEAggregate
{
  /**
   * Constructor
   */
  public DESyncMachCtrlBkr(DEConfig configuration)
  {
    super(configuration, "_desmctrlbkr", new CIMSyncMachCtrlBkr(configuration));
  }
}
