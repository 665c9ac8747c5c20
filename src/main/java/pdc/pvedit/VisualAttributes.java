package pdc.pvedit;

import java.util.Vector;

/**
 * Define the methods needed to support the attributes of the visuals.
 * These methods are used to support the attributes menu. 
 */
public interface VisualAttributes
{
  /**
   * Get a list of the visual attributes. This method if defined should always
   * call the VisualAttributes getAttributes of it base class (at least the visual) 
   * and then add its custom attributes.
   * 
   * @return	a list of visual attributes
   */
  public Vector getAttributes();
  
  /**
   * Set a particular attribute value. If the value is not allowed it should ignored
   * Note that this method if defined should always call the set method if of its base class
   * if the attributes is not local (at least the visual).
   * 
   * @param attribute	name of the attribute
   * @param value	new value for the attribute
   * @param initialLoad	this is set to false after the creation of the visual. Later updates are first created and then modifies.
   * the main difference is that to change the color needs to send 3 messages if isEdition == false.
   *
   */
  public void set(String attribute, String value, boolean initialLoad);
  
  /**
   * Returns the value of a specific attribute
   * This method should always call its base classes if the attribute is not local.
   * 
   * @param attribute name of the attribute
   * @return value of the attribute
   */
  public String get(String attribute);

 /**
   * Returns the canvas of the visual
   * @return canvas of the visual
   */
  public DisplayListCanvas getCanvas();
}
