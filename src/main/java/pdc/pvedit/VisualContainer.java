/*
 * Base for visuals that hold other visuals. The constructor marks the visual as a non-editable
 * container and starts an empty child list. addVisual, removeVisual and removeAllVisuals change
 * that list, and saveVisual writes the container first and then each child.
 */
package pdc.pvedit;

import java.awt.Graphics;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Generic Visual to create containers of visuals
 */
public abstract class VisualContainer extends Visual

{
  private Vector _children;

  public VisualContainer() { this(null,0,0,0,0,true); }
  public VisualContainer(DisplayListCanvas canvas, int x, int y, int w, int h, boolean isEdition)
  {
    super(canvas, x, y, w, h,isEdition);
    try {
      setEditable(false);
      setContainer(true);
      _children = new Vector();
    } catch (Exception e) { System.out.println("Error " + e + " creating VisualContainer"); }
  }

  public abstract Visual create(DisplayListCanvas canvas, String parms);


  public void saveVisual( PrintStream out, String parent ) 
  { 
    // self save
    super.saveVisual(out,parent);
    // children save
    Vector c = getChildren();
    for ( int i = 0 ; i < c.size() ; i++ ) { 
      Visual v = ( Visual )c.elementAt(i);
      // Each child is saved with this container's id as its parent, so the output lists the parent
      // before its children.
      v.saveVisual( out, getId() );
    }

  }

  public void drawIconic(Graphics g, int x, int y, int w, int h) { }

  public Vector getChildren() { return _children; }

  public int getChildrenCount() { return _children.size(); }
  
  public boolean addVisual(Visual v)  
  {  
    // Duplicates are found with Vector.contains, which compares with equals. For a duplicate the
    // method prints a message and returns false instead of adding it twice.
    boolean add = !_children.contains( v );
    if ( add ) { 
      _children.addElement( v );
    } else  {
      System.out.println( getId() + " Error adding " + v + " the visual already exists in this container" );
    } 
    return add;
  }

  public boolean removeVisual(Visual v)  
  {
    // Returns false when v was not a child.
    return _children.removeElement( v );
  }

  public void removeAllVisuals() 
  {
    _children.removeAllElements();  
  }

  /**
   * Validate the children
   */
  public void validate(Visual v)
  {
  }
}
