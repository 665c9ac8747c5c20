package pdc.de;

/**
 * Convenience container to store PVTextType attributes.
 */
public
class PVTextAttribute
{
  /**
   * Stored as strings to match the key built in DEManager.makePVTextTypes.
   */
  public String _size = "12";
  public String _name = "Dialog";
  public String _style = "0";
  public String _color = "yellow";
}
