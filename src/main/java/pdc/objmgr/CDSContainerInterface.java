package pdc.objmgr;

import pdc.cds.CDS;

/**
 * CDSContainerInterface defines the interface that is used to navigate through a container.
 */

public interface CDSContainerInterface {
  
  /**
   * return the open CDS for the CDSContainerInterface.
   *
   * @return CDS - the CDS for the CDSContainerInterface
   */
  public CDS getCDS();
  
}
