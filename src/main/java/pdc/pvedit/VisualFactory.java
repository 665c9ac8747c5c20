package pdc.pvedit;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;

import pdc.pv.Server;

import pdc.utils.Properties;

/**
 * Visual Factory Method.
 * To support the creation of new Visuals and visual properties dialogs
 * @see ConcreteVisualFactory
 */
public interface VisualFactory
{
  /**
   * Create a new visual.
   * @param canvas	canvas of the visual
   * @param className	name of the visual to create
   * @param id		id of the visual
   * @param parent	parent of the visual
   * @return the visual created
   */
  public Visual createNewVisual(DisplayListCanvas canvas, String className, String id, String parent);

  /**
   * Create a new object with the parameters needed.
   * @param id   id of the visual to create
   * @param cdlFile   cdl file name for the visual
   * @param x		x position of the visual
   * @param y		y position of the visual
   */
  public void createNewVisual(DisplayListCanvas canvas, String cdlFile, String id, int x, int y);


  /**
   * Add visual to the canvas.
   * @param v	visual created
   */
  public void addToCanvas(Visual v);


  /**
   * Same as addToCanvas(Visual), but takes an extra int position.
   */
  public void addToCanvas(Visual v, int pos);

  /**
   * Remove  visual to the canvas (represented and file selection)
   * @param v	visual created
   */
  public void removeFromCanvas(Visual v);


  /**
   * Remove  visual to the canvas (represented and file selection)
   * @param v	visual to remove
   */
  public void removeVisual(Visual v);

  /**
   * Set a specific visual attribute 
   * @param id		name of the visual
   * @param attribute	name of the attributes
   * @param value	new value of the attribute
   */
  public void setAttribute(String id, String attribute, String value);

  /**
   * Set attributes to a specific visual 
   * @param id		name of the visual
   * @param attribute	name of the attributes
   * @param value	new attributes value
   */
  public void setAttributes(String id, String attribute[], String value[]);

  /**
   * Set a specific visual attribute and specifies if is the initial load
   * @param id		name of the visual
   * @param attribute	name of the attributes
   * @param value	new value of the attribute
   * @param initialLoad is a new visual or is a modified on
   */
  public void setAttribute(String id, String attribute, String value, boolean initialLoad);

  /**
   * Create a new object.
   * @param id		name of the object
   * @param x		x position of the object
   * @param y		y position of the object
   */
  public void createNewObject(String id, int x, int y);

  /**
   * Enable or disable the palette.
   * @param enabled	true or false
   */
  public void setEnabled(boolean enabled);

  /**
   * Invoke the object manager function.
   * @param visual	visual the function applies to
   * @param className	name of the object manager
   * @param parms	parms to send to the function
   */
  public void callObjMgrFunction(Visual visual, String className, Properties parms);

  /**
   * Validate the palette display
   */
  public void validate();

  /**
   * Gets the priority of an objectMgr (position in palette)
   * @param className	name of the object manager
   */
  public int getPriority(String className);

  /**
   * Kept separate from getPriority, which gives the palette position.
   */
  public int getSelectionPriority(String className);

  /**
   * Check the position of the objects
   */
  public void checkObjectsPosition();

  /**
   * Show frame if not shown
   */
  public void showFrame();

  public PVHandle createNewHandle(Visual visual, DisplayListCanvas canvas, int x, int y, int index);

  public PVClassDef getClassDefinition(String id);

  public PVAttribDef getAttributeObjForClass(String className, String attribute);

  public String getAttributeForClass(String className, String attribute);

  public void removeHandle(PVHandle h);

  public void setFormatName(String aFormat);

  public JFrame getFrame();

  /**
   * attributes[i] pairs with values[i]. size is the number of pairs to use, so both arrays need at
   * least size entries.
   */
  public void sendData(String className, String attributes[], String values[], int size);
  /**
   * The two enumerations are read in step, one attribute with one value.
   */
  public void sendData(String className, Enumeration attributes, Enumeration values);
  public void sendData(String className, String attribute, String value);

  public void saveData();
  /**
   * attribute[i] pairs with priority[i]. size is the number of pairs to use.
   */
  public void saveData(String className, String attribute[], String priority[], int size);

  public void saveData(String className, String attribute, String priority);


  /**
   * isFrozen reports the state set by freezeDisplay and unFreezeDisplay.
   */
  public void freezeDisplay();
  public void unFreezeDisplay();
  public boolean isFrozen();

  public void sendUnfreeze();
  public void sendFreeze();

  public Server getServer();
  
  public Visual getVisualFromId(String id);

  public void setMessageLine(String message);

  public void setSelectedColor( Color c );
  public Color getSelectedColor();
  public Color getForeground();
  public void setForeground(Color color);
  public Color getBackground();
  public void setBackground(Color color);

  public void addChildFrame(JFrame frame);

  /**
   * Overloaded as a setter and getter pair; isCompleted below follows the same pattern.
   */
  public void displayChanged(boolean set);
  public boolean displayChanged();

  public boolean isCompleted();
  public void isCompleted(boolean completed);

  /**
   * Unlike getClassDefinition, this declares PVException.PVNotFound, so callers must handle an
   * unknown id.
   */
  public PVClassDef getClassDef(String id) throws PVException.PVNotFound;

  // special scroll position
  public void setScrollPosition(int x, int y);
  /**
   * Each of these changes one axis only, while setScrollPosition sets both.
   */
  public void setScrollPositionX(int x);
  public void setScrollPositionY(int y);
  public Point getScrollPosition();
  public void addScrollbarListener(AdjustmentListener listener);
  public void setVirtualSize(int width, int height);
  public void setVirtualWidth(int width);
  /**
   * Width and height can each be given as an int or as a String.
   */
  public void setVirtualWidth(String width);
  public void setVirtualHeight(int height);
  public void setVirtualHeight(String height);

  /**
   * If the visual its visible
   * @see DisplayListCanvas#isVisible
  */
  public boolean isVisible(Visual visual);
  public Rectangle getVisibleArea();

  // History selections
  public void removeSelected(Visual visual);
  public void clearSelection();
  public void moveSelection(int xDelta, int yDelta);
  public int selectionCount();
  /**
   * Positions go with selectionCount, which bounds how many selected objects there are.
   */
  public Visual getSelectedObject(int position);
  public void selectedProperties();
  public void selectedProperties(String className, String id);
  public void markSelection(int x, int y);
  public void addSelected(Visual visual);
  public void setSelection(Visual visual);
  public void moveToTop(Visual visual);
  public void selectNext(int wasKeyPressed);

  // send events
  public void sendEventToServer(String className, String id, String event[]);

  // resources
  public void setEnvironmentVariable(String res, String value);
  /**
   * Environment variables are string names mapped to string values.
   */
  public String getEnvironmentVariable(String res);
  public Enumeration getEnvironmentVariableNames();
  public void resetEnvironmentVariables();
  public boolean areEnvironmentVariablesEmpty();

  /**
   * Applies a whole table of attributes to the visual with the given id.
   */
  public boolean setVisual(String id, Hashtable attribList);
  public String getAttributeFromVisual(String id, String attribute);

  public void dumpTime(String msg, long time);
}
