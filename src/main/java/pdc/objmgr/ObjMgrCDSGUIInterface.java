package pdc.objmgr;

import pdc.cds.CDS;
import pdc.utils.Properties;

/**
 * Calls an object manager offers to a CDS GUI: setting the CDS, attribute and function calls, and
 * registering listeners and events.
 */
public interface ObjMgrCDSGUIInterface
{
  /**
   * setCDS   
   *
   * @param  cds 
   */
  public void setCDS(CDS cds);
  
  /**
   * keepProperties   
   *
   * @param  attributes 
   */
  public void keepProperties(Properties attributes);
    
  /**
   * func   
   *
   * @param  name 
   * @param  attributes 
   * @return int
   */
  public int func(String name, Properties attributes);
  
  /**
   * set   
   *
   * @param  attribute 
   * @param  value 
   * @param  attributes 
   * @return int
   */
  public int set(String attribute, String value, Properties attributes);
  
  /**
   * setActionType
   *
   * @param actionType 
   */
  public void setActionType(int actionType);
  
  /**
   * addListener   
   *
   * @param  listener 
   */
  public void addListener(ObjMgrInterface listener);
  
  /**
   * removeListener   
   *
   * @param  listener 
   */
  public void removeListener(ObjMgrInterface listener); 
  
  /**
   * removeAllListeners   
   *
   */
  public void removeAllListeners();
  
  /**
   * registerEvent   
   *
   * @param  event 
   */
  public void registerEvent(ObjMgrEvent event);
  
  /**
   * unregisterEvent   
   *
   * @param  event 
   */
  public void unregisterEvent(ObjMgrEvent event);
  
}
