/*
 * Represents a table visual in the display editor. It draws a placeholder box with a header stripe
 * and keeps the table's configuration as named string properties. Settings come in through _set
 * and go out through get, both keyed by the same names, and any unknown name is handed to the
 * Visual superclass. getAttributes publishes the names offered for editing. The three lists must
 * stay in step when a property is added or renamed, because a key missing from _set or get is
 * passed to the superclass instead.
 */
package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Visual;

public class TabularData extends Visual
{
  /**
   * Every setting is kept as the raw string it was given, and nothing in this class parses or
   * validates it. These initializers run after the Visual constructor returns, so they are already
   * in place when each constructor body calls _set.
   */
  String _title = "";
  // datamodel - querier
  String _tableName = "";
  String _restriction = "";
  String _projection = "";
  // columns - modelcolumn
  String _columnCount = "";
  String _columnNames = "";
  String _columnWidth = "";
  // display
  String _showGrid = "true";
  String _showHorizontalLines = "true";
  String _showVerticalLines = "true";
  String _gridColor = "lightGray";
  String _backgroundColor = "white";
  String _foregroundColor = "black";
  String _nonEditableBackgroundColor = "lightGray";
  String _nonEditableForegroundColor = "black";
  String _intercellSpacing = "3,2";
  String _useWholeWindow = "yes";
  String _useControlPanel = "yes";
  String _useScrollBars = "yes";

  public TabularData()
    {
    }

  public TabularData(DisplayListCanvas canvas, int x, int y, String name)
    {
    // The visual starts at 200 by 200 pixels, and the name argument is not stored. The color is
    // then set to black through _set, so it takes the same route as a loaded value.
    super(canvas, x, y, 200, 200, true);
    _set("color", "black");
    setLocation(x, y);
    }

  public TabularData(DisplayListCanvas canvas, String name)
    {
    super(canvas, 0, 0, 200, 200, true);
    _set("color", "black");
    setLocation(0, 0);
    }

  /**
   * Factory called through an existing instance. The parameter string goes in as the name, and the
   * new visual always starts at the origin.
   */
  public Visual create(DisplayListCanvas canvas, String parms)
    { return new TabularData(canvas, 0, 0, parms); }

  /**
   * Fills the bounds in the visual's color, then draws a light gray border one pixel inside and a
   * line a quarter of the way down as a header row. For a 200-pixel-high box, that line sits 50
   * pixels below the top. A negative x or y is clamped to zero, so the figure never starts left of
   * or above the origin.
   */
  protected void paintComponent(Graphics g)
    {
    super.paintComponent(g);
    Rectangle r = getBounds();
    int x = r.x; if (x<0) x = 0;
    int y = r.y; if (y<0) y = 0;
    g.setColor(getColor());
    g.fillRect(x, y, r.width-1, r.height-1);
    g.setColor(Color.lightGray);
    g.drawRect(x+1, y+1, r.width-2, r.height-2);
    g.drawLine(x+1, y+r.height/4, x+r.width-2, y+r.height/4);
    paintComponentHandles(g);
    }

  /**
   * Draws the same figure as paintComponent, scaled into the given icon rectangle, with no
   * handles.
   */
  public void paintIcon(Graphics g, int x, int y, int w, int h)
    {
    g.setColor(getColor());
    g.fillRect(x, y, w-1, h-1);
    g.setColor(Color.lightGray);
    g.drawRect(x+1, y+1, w-2, h-2);
    g.drawLine(x+1, y+h/4, x+w-2, y+h/4);
    }

  /**
   * Appends this visual's editable keys after the superclass list. Each string must match the
   * spelling tested in _set and get, including the lowercase noneditable prefix.
   */
  public Vector getAttributes()
    {
    Vector v = super.getAttributes();
    v.addElement("title");
    v.addElement("tableName");
    v.addElement("showGrid");
    v.addElement("showHorizontalLines");
    v.addElement("showVerticalLines");
    v.addElement("gridColor");
    v.addElement("backgroundColor");
    v.addElement("foregroundColor");
    v.addElement("noneditablebackgroundColor");
    v.addElement("noneditableforegroundColor");
    v.addElement("intercellSpacing");
    v.addElement("useWholeWindow");
    v.addElement("useControlPanel");
    v.addElement("useScrollBars");
    return v;
    }

  public void _set(String nm, String parms)
    {
    if (nm.equals("title"))
      _title = parms;
    else if (nm.equals("tableName"))
      _tableName = parms;
    else if (nm.equals("restriction"))
      _restriction = parms;
    else if (nm.equals("projection"))
      _projection = parms;
    else if (nm.equals("columnCount"))
      _columnCount = parms;
    else if (nm.equals("columnNames"))
      _columnNames = parms;
    else if (nm.equals("columnWidth"))
      _columnWidth = parms;
    else if (nm.equals("color"))
      {
      String colorname = parms;
      // "default" is mapped to black before the superclass stores it, so Visual never receives
      // default as a literal color name.
      if (colorname.equals("default"))
        colorname = "black";
      super._set(nm, colorname);
      }
    else if (nm.equals("showGrid"))
      _showGrid = parms;
    else if (nm.equals("showHorizontalLines"))
      _showHorizontalLines = parms;
    else if (nm.equals("showVerticalLines"))
      _showVerticalLines = parms;
    else if (nm.equals("gridColor"))
      _gridColor = parms;
    else if (nm.equals("backgroundColor"))
      _backgroundColor = parms;
    else if (nm.equals("foregroundColor"))
      _foregroundColor = parms;
    else if (nm.equals("noneditablebackgroundColor"))
      _nonEditableBackgroundColor = parms;
    else if (nm.equals("noneditableforegroundColor"))
      _nonEditableForegroundColor = parms;
    else if (nm.equals("intercellSpacing"))
      _intercellSpacing = parms;
    else if (nm.equals("useWholeWindow"))
      _useWholeWindow = parms;
    else if (nm.equals("useControlPanel"))
      _useControlPanel = parms;
    else if (nm.equals("useScrollBars"))
      _useScrollBars = parms;
    else
      super._set(nm, parms);
    }

  public String get(String nm)
    {
    if (nm.equals("title"))
      return _title;
    else if (nm.equals("tableName"))
      return _tableName;
    else if (nm.equals("restriction"))
      return _restriction;
    else if (nm.equals("projection"))
      return _projection;
    else if (nm.equals("columnCount"))
      return _columnCount;
    else if (nm.equals("columnNames"))
      return _columnNames;
    else if (nm.equals("columnWidth"))
      return _columnWidth;
    else if (nm.equals("showGrid"))
      return _showGrid;
    else if (nm.equals("showHorizontalLines"))
      return _showHorizontalLines;
    else if (nm.equals("showVerticalLines"))
      return _showVerticalLines;
    else if (nm.equals("gridColor"))
      return _gridColor;
    else if (nm.equals("backgroundColor"))
      return _backgroundColor;
    else if (nm.equals("foregroundColor"))
      return _foregroundColor;
    else if (nm.equals("noneditablebackgroundColor"))
      return _nonEditableBackgroundColor;
    else if (nm.equals("noneditableforegroundColor"))
      return _nonEditableForegroundColor;
    else if (nm.equals("intercellSpacing"))
      return _intercellSpacing;
    else if (nm.equals("useWholeWindow"))
      return _useWholeWindow;
    else if (nm.equals("useControlPanel"))
      return _useControlPanel;
    else if (nm.equals("useScrollBars"))
      return _useScrollBars;
    else
      return super.get(nm);
    }

}
