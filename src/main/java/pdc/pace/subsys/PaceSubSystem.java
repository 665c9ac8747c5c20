package pdc.pace.subsys;

import com.rallazo.ccapi.cds.CDS;
import com.rallazo.ccapi.cds.CDSFactory;

import java.util.HashMap;

/**
 * an interface that specifies the API for interfacing with
 * a PDC SubSystem.
 */

public interface PaceSubSystem {

  /**
   * @return the CDS instance for the given name.
   */
  public CDS getCDS(String processName);
  /**
   * The map is raw, so callers must cast the entries they read.
   */
  public HashMap indexCdsByName(String taskName, String cdsName);
  public CDSFactory getCDSFactory();
}
