package pdc.pvedit;

/**
 * Receives one call per changed attribute, and the new value always arrives as a string.
 */
public interface VisualChangeListener
{

  /**
   * Called when an attributed named "attribute" is changed to a particular value.
   * @param visual	visual that is changing the attribute
   * @param attribute	name of the attributes
   * @param value	new value of the attribute
   */
  public void attributeChanged( Visual visual, String attribute, String value);
}
