/*
 * Passes "_detapchgr" and a CIMTapChanger built from the same configuration up to DEAggregate.
 */
package pdc.de.insert;

import pdc.de.DEConfig;

/**
 * DE object for
 * CIMTapChanger
 *
 */
public class DETapChanger extends DEAggregate
{
  /**
   * Constructor
   */
  public DETapChanger(DEConfig configuration)
  {
    super(configuration, "_detapchgr", new CIMTapChanger(configuration));
  }
}
