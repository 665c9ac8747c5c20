package pdc.pvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Example of a visual
 * @see Visual
 * @see ConcreteVisualFactory
 */
public class TestVisual extends Visual
{
  /**
   * _colors and _cname are parallel arrays: the same index gives a color and its name, which
   * toString relies on. Keep both the same length and in the same order.
   */
  Color _colors[] = { Color.blue, Color.orange, Color.cyan, Color.darkGray, Color.yellow, Color.gray, Color.green, Color.lightGray, Color.magenta, Color.pink, Color.red, Color.white };
  String _cname[] = { "blue", "orange", "cyan", "darkGray", "yellow", "gray", "green", "lightGray", "magenta", "pink", "red", "white" };
  int	  _offset = 0;

  public TestVisual() { super(null, 0, 0, 0, 0, true); }
  public TestVisual(DisplayListCanvas canvas, int x, int y, int w, int h, boolean isEdition) { super (canvas, x, y, w, h, isEdition); }

  public Visual create(DisplayListCanvas canvas, String parms, boolean isEdition)
  {
    // change to the correct class
    return new TestVisual  (canvas, 10, 10, 15, 15, isEdition);
  }
  /**
   * parms is not read. This variant always builds a 24x24 visual in edition mode, while the other
   * builds a 15x15 one with the given flag.
   */
  public Visual create(DisplayListCanvas canvas, String parms)
  {
    // change to the correct class
    return new TestVisual  (canvas, 10, 10, 24, 24, true);
  }

  /**
   * Keeps _offset a valid index into both arrays. A positive value wraps, so with 12 colors 14
   * gives 2. Zero or a negative value resets it to 0.
   */
  public void setColorOffset(int offset)
  {
    if (offset>0) {
      _offset = offset%_colors.length;
    }
    else
      _offset = 0;
  }

  /**
   * How many colors this visual supports
   */
  public int getColorCount() { return _colors.length; }

  /**
   * Add Offset to the list of attributes
   */
  public Vector getAttributes()
  {
    Vector v = super.getAttributes();
    v.addElement("ColorOffset");
    return v;
  }

  /**
   * Set the color offset, if the value is a number of the array
   */
  public void _set(String attribute, String value)
  {
    if (attribute.equals("ColorOffset")) {
      // If value is not a number, or is null, the parse throws and the current offset is kept.
      int offset = _offset;
      try {
        offset = Integer.parseInt(value);
      }catch(Exception e){}	
      setColorOffset(offset);
    }
    else {
      super._set(attribute, value);
    }
  }

  /**
   * Get the offset
   */
  public String get(String attribute)
  {
    if (attribute.equals("ColorOffset")) {
      return (""+_offset);
    }
    else {
      return super.get(attribute);
    }
  }

  /**
   * If is selected draw a boundary
   */
  protected void paintComponent(Graphics g)
  {
    Rectangle r = getBounds();
    
    g.setColor(_colors[_offset]);
    g.fillRect(0,0,r.width-1,r.height-1); 
    if (_isSelected) {
      g.setColor(Color.black);
      // Drawing to width-1 and height-1 puts the border on the last pixel column and row inside
      // the bounds.
      g.drawRect(0,0,r.width-1,r.height-1); 
    }
  }

  /**
   * Change this method to improve the information about this object
   */
  public String toString()
  {
    Rectangle r = getBounds();
    String name;

    name = "TestComponent " + _cname[_offset] + " offset " + _offset + " bounds = (" + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ")";
    return name;
  }
}
