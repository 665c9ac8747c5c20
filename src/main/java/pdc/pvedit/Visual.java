/*
 * Abstract base for shapes drawn on a DisplayListCanvas. It keeps the shape's bounds, colour, grid
 * snapping, child list, eight resize handles and a table of string attributes that can be saved as
 * a text command. Changes arrive through set(), which records the value, lets _set() dispatch on
 * the attribute name to update bounds, colour, layer or extras, notifies listeners of user changes
 * and repaints. A drag has three steps: mouseEventReceived calls set_dx on press to record the
 * grab offset, moveToEvent moves the shape or the grabbed handle, and setFinalPoint on release
 * resets the drag state. Handles are built lazily through the VisualFactory and placed from the
 * bounds, and the grid size is static, so it is shared by all visuals.
 */
package pdc.pvedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pdc.utils.FontList;

public abstract class Visual implements VisualAttributes
{
   //constructors
   public Visual()
   {
      // Creates a visual with no canvas and empty bounds at the origin; a canvas can be given
      // later through setCanvas.
      this(null, 0, 0, 0, 0,true);
   }

   public Visual(DisplayListCanvas canvas, int x, int y, int w, int h, boolean isEdition)
   {
      // The canvas is set before the bounds, and setBounds snaps x and y to the grid, so a visual
      // built at (23,0) with the default 10-pixel grid lands at (20,0).
      setCanvas( canvas );
      setBounds( x, y, w, h);
   }

   /**
    * Subclasses return a new visual of their own kind bound to the given canvas; the meaning of
    * opt is left to each subclass.
    */
   public abstract Visual create(DisplayListCanvas canvas, String opt);
   
   public void setCanvas(DisplayListCanvas canvas)
   {
      _canvas = canvas;
   }

   public DisplayListCanvas getCanvas()
   {
      return _canvas;
   }

   public void setFactory(VisualFactory f)
   {
      _factory = f;
   }

   public void setPVFactory(PVFactory fact)
   {
      _pvfactory = fact;
   }

   public VisualFactory getFactory()
   {
      return _factory;
   }

   public void addAttributeChangesListener(VisualChangeListener l)
   {
      // Duplicates are ignored, so a listener is called at most once per change.
      if(!_changeListeners.contains(l))
         _changeListeners.addElement(l);
   }

   public boolean removeAttributeChangesListener(VisualChangeListener l)
   {
      return _changeListeners.remove(l);
   }

   public void attributeChanged(String nm,String v)
   {
      // Listeners are called in registration order with this visual, the attribute name and its
      // new value; set() calls this only for user changes that alter the stored value.
      for(int i=0;i<(_changeListeners).size();i++)
	 ((VisualChangeListener)_changeListeners.elementAt(i)).attributeChanged(this,nm,v);
   }
   
   protected Stroke getCurrentStroke()
   {
      // Returns null when no canvas is attached.
      return getCanvas() != null ? getCanvas().getCurrentStroke() : null;
   }
   
   protected Stroke getStroke()
   {
      Stroke s = null;
      // Only widths above 1 get their own stroke, which needs a canvas; for width 1 null is
      // returned and paintComponent falls back to the canvas's current stroke.
      if (_lineWidth > 1) s = getCanvas().getStroke(_lineWidth);
      return s;
   }

   public boolean contains(int x, int y)
   {
      // Tests against a copy of the bounds, so the point must be in canvas coordinates.
      return getBounds().contains(x,y);
   }

   protected PVHandle handleSelected()
   {
      return _handleSelected;
   }

   public void set_dx(int x, int y)
   {
      set_dx(x, y, true);
   }

   public void set_dx(int x, int y, boolean checkForHandles)
   {
      // Starts a drag: the press is not yet a save point, and the offset from the press point to
      // the top-left corner goes into _delta so moveToEvent keeps the grab point under the
      // pointer. Example: bounds at (100,50) pressed at (110,58) give _delta (10,8).
      shouldSave(false);

      fromUser( true );
      Rectangle r = getBounds();
      _delta.x = x - r.x;
      _delta.y = y - r.y;
      _intialMovementPoint.x= x;
      _intialMovementPoint.y= y;
      _initialBounds.x= r.x;
      _initialBounds.y= r.y;
      // The previous handle is cleared first; the loop does not break, so when several handles
      // contain the point the last one in the array wins.
      _handleSelected = null;
      
      if(checkForHandles && _h != null)
	 for(int i=0; i<_h.length; i++)
	    if(_h[i].contains(x,y))
	    {
	       _h[i].selectedAt(x,y);	       
	       _handleSelected = _h[i];
	    }

      
   }

   public boolean showConnectableHandles()
   {
      return _showConnectableHandles;
   }
   
   public void showConnectableHandles(boolean paint)
   {
      _showConnectableHandles = paint;
   }

   public boolean isConnected()
   {
      Log.info(getId()+":"+getType()+" This function is not implemented!");

      return false;
   }

   public Point getDelta()
   {
      return _delta;
   }

   public Rectangle getInitialBounds()
   {
      return _initialBounds;
   }

   public Point getInitialMovementPoint()
   {
      return _intialMovementPoint;
   }

   public void setFinalPoint(int x, int y)
   {
      // Ends a drag: it marks the visual for saving, clears pending properties through
      // setPostNotify, keeps the release point and zeroes the offset, initial origin and press
      // point so they cannot leak into the next drag.
      shouldSave(true);
      setPostNotify();
      
      _finalPoint.x = x;
      _finalPoint.y = y;

      _initialBounds.x  = 0;
      _initialBounds.y  = 0;
      _delta.x          = 0;
      _delta.y          = 0;
      _intialMovementPoint.x= 0;
      _intialMovementPoint.y= 0;
   }

   public Rectangle getBounds( Rectangle rv)
   {
      // Copies into the caller's rectangle, so the result is not shared.
      rv.setBounds(_bounds);
      return rv;
   }

   public Rectangle getBounds()
   {
      // Returns one reused rectangle that the next call overwrites; callers must copy it to keep
      // it, and changing it does not move the visual.
      _tmpbounds.setBounds(_bounds);
      return _tmpbounds;
   }

   public Rectangle2D getScaleBounds(double scale)
   {
       // Scales position and size alike into one reused Rectangle2D; bounds (10,20,30,40) at scale
       // 0.5 give (5,10,15,20).
       _scalebounds.setRect(_bounds.x*scale, _bounds.y*scale,
			    _bounds.width*scale, _bounds.height*scale);
       return _scalebounds;
   }
   
   public void setBounds(int x, int y, int w, int h, boolean align)
   {
      Rectangle r = getBounds();
      // Nothing happens, not even grid snapping, when all four values equal the current ones.
      if (r.x != x || r.y != y ||
	  r.width != w || r.height != h)
      {
	  VisualFactory vf = getFactory();
	  // Changes made before the factory reports completion do not mark the visual as changed for
	  // saving.
	  if (vf != null && vf.isCompleted()) hasChanged(true);
	  int tx = x;
	  int ty = y;
	  // Only the position is snapped; width and height are stored as given.
	  if (align)
	  {
	      tx = alignGridX(x);
	      ty = alignGridY(y);
	  }
	  
	  _bounds.y= ty;
	  _bounds.x= tx;
	  _bounds.width=  w;
	  _bounds.height= h;

	  // Existing handles move to the new edges; handles not yet created are placed when getHandles
	  // first builds them.
	  if (_h != null && _h.length > 0) alignHandles(_h);
      }
   }
   
   public void setBounds(int x, int y, int w, int h)
   {
       // The default form snaps x and y to the grid while useGrid() is on.
       setBounds(x,y,w,h,true);
   }
   
   public Point getLocation()
   {
      // Reused point, overwritten by later calls.
      _tmpLocation.setLocation(_bounds.x, _bounds.y);
      return _tmpLocation;
   }

   public Point getLocation(Point p)
   {
      p.setLocation(_bounds.x,_bounds.y);
      return p;
   }
   
   public void setLocation(int x, int y)
   {
      setLocation(x, y,true);
   }

   public void setLocation(int x, int y,boolean align)
   {
      // Delegates to the four-argument setBounds, which snaps to the grid when it is on.
      setBounds(x, y, _bounds.width, _bounds.height);
   }

   /* 
    * Set that ensure y grid alignment
    */
   public void setBoundsY( int y)
   {
      setBoundsY(y, true);
   }
   
   public void setBoundsY( int y, boolean align)
   {
      // With align false y is kept exactly as given, which moveHandle uses for dragged top edges.
      setBounds(_bounds.x, y, _bounds.width, _bounds.height, align);
   }

   /* 
    * Set that ensure x grid alignment
    */
   public void setBoundsX( int x)
   {
      setBoundsX(x,true);
   }
   
   public void setBoundsX( int x, boolean align)
   {
      setBounds(x, _bounds.y, _bounds.width, _bounds.height, align);
   }

   public Dimension getSize( Dimension d)
   {
      d.setSize( _bounds.width, _bounds.height);
      return d;
   }
   
   public Dimension getSize()
   {
      // Reused Dimension, overwritten by later calls.
      _tmpSize.setSize(_bounds.width, _bounds.height);
      return _tmpSize;
   }

   public void setSize(Dimension d)
   {
      setBounds(_bounds.x, _bounds.y, d.width, d.height);
   }
   
   public void setSize(int w, int h)
   {
      // Resizing goes through the four-argument setBounds, which also snaps the current x and y to
      // the grid.
      setBounds(_bounds.x, _bounds.y, w, h);
   }

   /**
    * Like setSize, this snaps the current origin through the four-argument setBounds.
    */
   public void setBoundsW( int w)
   {
      setBounds(_bounds.x, _bounds.y, w, _bounds.height);
   }

   public void setBoundsH( int h)
   {
      setBounds(_bounds.x, _bounds.y, _bounds.width, h);
   }

   public void isComplete( boolean c )
   {
      _isComplete = c;
   }

   public boolean isComplete()
   {
      return _isComplete;
   }

   public void isDoneFromServer( boolean d )
   {
      _isDoneFromServer = d;
   }

   public boolean isDoneFromServer()
   {
      return _isDoneFromServer;
   }
   
   public void moveInitialPoint( int x, int y)
   {
   }

   public void moveToEvent( int x, int y)
   {
      // Moves the whole visual when no handle was grabbed at press time or a Control-click set
      // _jumping. The position goes through set() as a user change, so it is recorded, snapped and
      // reported. Example: _delta (10,8) and pointer at (140,90) give x 130 and y 82 before
      // snapping.
      if ( _jumping || _handleSelected == null )
      {
	 // _jumping lasts for one move only.
	 _jumping = false;
	 
	 set( "x",""+(x - _delta.x), true);
	 set( "y",""+(y - _delta.y), true);
      }
      else
      {
	 // Otherwise the grabbed handle performs the drag, given the origin saved at press time.
	 _handleSelected.moveToEvent( x, y, _initialBounds.x, _initialBounds.y);
      }
   }

   /**
    * Moves along one axis only, keeping the grab offset from set_dx.
    */
   public void moveToEventOnX( int x)
   {
      set( "x",""+(x - _delta.x), true);
   }

   public void moveToEventOnY( int y)
   {
      set( "y",""+(y - _delta.y), true);
   }

   public void moveIncrement( int dx, int dy)
   {
      // Moves by a relative amount, but the result is snapped, so small steps can vanish: with a
      // 10-pixel grid, x 20 moved by 3 becomes 23, which snaps back to 20.
      Rectangle r= getBounds();
      setLocation( r.x + dx, r.y + dy);
   }

   public void setTreeInterface(TreeInterface tree)
   {
      _treeInterface = tree;
   }

   public TreeInterface getTreeInterface()
   {
      return _treeInterface;
   }

   public void setRotation(int r)
   {
       _rotation = r;
   }

   public int getRotation()
   {
       return _rotation;
   }

   public void setBackground(Color color)
   {
      _background = color;
   }

   public Color getBackground()
   {
      return _background;
   }

   public void setColor(String color)
   {
      // Keeps the name for get("color") and saving, and resolves it to a Color through
      // ColorLookup.
      _colorName = color;
      setColor( ColorLookup.byName(color));
   }

   public void setColor(Color color)
   {
      _color =  color;
   }

   public Color getColor()
   {
      return _color;
   }

   public void setColorName(String color)
   {
      _colorName = color;
   }

   public String getColorName()
   {
      return _colorName;
   }

   /**
   * Layer mask value for the visual
   */
   public void layerMask(int layer)
   {
     // A mask of zero is ignored, so the mask never becomes 0; the default is 2.
     if(layer != 0)
        _layerMask = layer;
   }

   public int layerMask()
   {
     return _layerMask;
   }

   public void setEditable(boolean setting)
   {
      _isEditable=setting;
   }

   public boolean editable()
   {
      return _isEditable;
   }

   public void setSelected(boolean selected)
   {
      // Selection recolours this visual and its unselected descendants.
      _isSelected=selected;
      setSelectionColor();
   }

   protected void setSelectionColor()
   {
      Color cl  = null;
      boolean kept = false;

      if ( _isSelected)
      {
	 // Selecting needs a factory, since the highlight colour comes from it.
	 cl  = getFactory().getSelectedColor();
	 kept = true;
      }
      else
      {
	 cl  = null;
	 kept = false;
      }

      setSelectedColor( cl, kept);

      setSelectionChildrenColor(this, cl, kept);
   }

   protected void setSelectionChildrenColor(Visual v,  Color color, boolean kept)
   {
      Color cl  = null;
      // Each level down gets a darker shade of its parent's highlight; on deselection color is
      // null and children restore their own saved colours.
      if(color != null)
	cl  =  color.darker();
      
      for ( int c = 0; c < v.getChildrenCount(); c++)
      {
	 try
	 {
	    // A failure on one child, such as an element that is not a Visual, is printed and the
	    // remaining children are still processed.
	    Visual child = (Visual)v.getChildren().elementAt( c);
	    
	    // Selected children keep their own highlight, and their subtrees are left alone.
	    if( !child.isSelected())
	    {
	       child.setSelectedColor(cl , kept);
	       child.setSelectionChildrenColor( child, cl, kept);
	       
	    }
	 }
	 catch( Exception ex)
	 {
	    System.out.println(getId()+" setSelectionChildrenColor. Error "+ex);
	 }
      }
   }

   public void setSelectedColor( Color c, boolean keep)
   {
      // Saves the current colour before showing the highlight; on release it puts the saved colour
      // back and empties the slot, and with nothing saved the colour stays as it is.
      if ( keep && c != null)
      {
	 setCurrentColor( getColor());
	 
	 setColor( c);
      }
      else
      {
	 if ( getCurrentColor() != null)
	 {
	    setColor( getCurrentColor());
	    setCurrentColor( (Color)null);
	 }
      }
   }
   
   public void setCurrentColor( Color c)
   {
      // The first saved colour sticks: a non-null value is stored only into an empty slot and null
      // always clears it, so repeated highlighting cannot overwrite the original colour.
      if( _currentColor == null)
	 _currentColor = c;
      else 
       if(  c == null)
	 _currentColor = c;
   }

   public void setCurrentColor( String color)
   {
      // Unlike the Color form, the named form always replaces the saved colour.
      _currentColor = ColorLookup.byName(color);
   }

   public Color getCurrentColor()
   {
      return _currentColor;
   }
   
   public boolean isSelected()
   {
      return _isSelected;
   }

   public boolean isUniqueSelected()
   {
      boolean isselected = false;
     
      // Needs a canvas; true only when this is the sole selected visual.
      if ( _isSelected && getCanvas().selectionCount() == 1)
	 isselected = true;

      return isselected;
   }
   
   public void setContainer(boolean setting)
   {
      _isContainer=setting;
   }

   public boolean container()
   {
      return _isContainer;
   }


   public void isConnectable(boolean connectable)
   {
      _isConnectable= connectable;
   }

   public boolean isConnectable()
   {
      return _isConnectable;
   }

   public void isAttached(boolean attached)
   {
      _attached = attached;
   }

   public boolean isAttached()
   {
      return _attached;
   }

   public void canBeRemoved( boolean setting)
   {
      _canBeRemoved = setting;
   }

   public boolean canBeRemoved()
   {
      return _canBeRemoved;
   }

   public boolean canBeAdded( String type)
   {
      return true;
   }

   public Vector getChildren()
   {
      return _children;
   }

   public Visual getChild( int ndx)
   {
      Visual child = null;
      
      // Out-of-range indexes return null instead of throwing.
      if ( ndx >= 0 && ndx < _children.size())
	 child = (Visual)_children.elementAt( ndx);

      return child;
   }

   public int getChildrenCount()
   {
      return _children.size();
   }

   public Visual add( Visual v)
   {
      // Only appends to the child list; it sets no parent and accepts the same child twice.
      _children.addElement( v);
      return v;
   }

   public void remove( Visual v)
   {
      _children.remove(v);
   }

   public void removeAllChildren()
   {
      _children.removeAllElements();
   }

   public void setParent( Visual v)
   {
      _parent = v;
   }

   public Visual getVisualParent()
   {
      return _parent;
   }

   public void setParent( Object obj)
   {
      // The Object forms only print a trace and getParent always returns null; the Visual parent
      // is held by setParent(Visual) and read through getVisualParent.
      System.out.println( "********** "+getId()+" setParent ");
   }

   public Object getParent()
   {
      System.out.println( "********** "+getId()+" getParent ");
      return null;
   }

   //here the user make validations
   public void validate( Visual v)
   {
   }

   public boolean addVisual( Visual v)
   {
      return false;
   }

   
   public void removed()
   {
   }

   public void remove()
   {
      // Removal is left to the factory and happens only when canBeRemoved is set, which is false
      // by default.
      if ( canBeRemoved() && getFactory() != null)
      {
	 getFactory().removeVisual( this);
      }
   }

   public boolean removeVisual( Visual v)
   {
      return false;
   }

   public void removeAllVisuals()
   {
   }

   public void setMoveable(boolean move)
   {
      _moveable=move;
   }

   public void setName(String name)
   {
      // Runs on any difference, including from or to null; an unchanged name does not mark the
      // visual changed.
      if ( _name == null || name == null || !_name.equals(name))
      {
	 VisualFactory vf = getFactory();
	 if (vf != null && vf.isCompleted())
	 {
	    hasChanged(true);
	 }

	 _name=name;
      }
   }

   public String getName()
   {
      return _name;
   }

   public void setId(String id)
   {
      _id = id;
      // The id is also handed to the pending-properties object.
      _properties.setId(id);
   }

   public String getId()
   {
      return _id;
   }

   public String getType()
   {
      return _type;
   }

   public void setType(String type)
   {
      _type = type;
   }

   public Font  getFont(String name)
   {
      return FontList.getFont(name);
   }

   public FontMetrics getFontMetrics(Font f)
   {
      FontMetrics fm = null;
      if ( getCanvas() != null)
	 fm = getCanvas().getFontMetrics(f);
      return fm;
   }

   public void setFont(Font f)
   {
      _font = f;
   }

   public Font getFont()
   {
      // The canvas font is fetched once and then cached.
      if( _font == null && getCanvas() != null)
         _font = getCanvas().getFont();
      return _font;
   }

   public boolean  hitTestOverride()
   {
      return true;
   }

   //checks if the mouse is over the visual
   public boolean hitTest(int x, int y)
   {
      boolean hit = false;
      // Handles count only while selected, so a selected visual can be grabbed by a handle that
      // lies just outside its bounds.
      if ( isSelected() && _h != null)
	 for(int i=0; i<_h.length; i++)
	    if ( _h[ i].contains(x, y))
	    {
	       hit = true;
	       break;
	    }

      if ( !hit) hit = getBounds().contains(x, y);
      
      return hit;
   }

   public boolean isInside( Rectangle r)
   {
      // Reports overlap, not containment, by delegating to intersection.
      return intersection(r);
   }

   
   public boolean intersection( Rectangle r)
   {
     boolean found = false;
     // getBounds returns the shared copy, so clamping it to zero below does not move the visual.
     Rectangle b   = getBounds();

     if(b.x < 0) b.x = 0;
     if(b.y < 0) b.y = 0;
     
     int x1= Math.max( b.x, r.x);
     int x2= Math.min( b.x+b.width, r.x+r.width);
     int y1= Math.max( b.y, r.y);
     int y2= Math.min( b.y+b.height, r.y+r.height);

     // Edges that only touch count as overlap: bounds (0,0,10,10) and r (10,0,5,5) give x2-x1 = 0,
     // so found is true.
     if ( x2-x1 >= 0 && y2-y1 >= 0)
	found = true;
     else 
	found =  false;
        return found;
   }

   public boolean contains(int X, int Y, int W, int H)
   {
      boolean c = false;
      Rectangle r= getBounds();

      // Full containment: both rectangles need positive size, and the given one must lie wholly
      // inside the bounds, edges included.
      if ( r.width > 0 && r.height > 0 && W > 0 && H > 0)
      {
	 c = (X >= r.x && Y >= r.y && X+W <= r.x+r.width && Y+H <= r.y+r.height);
      }
      else c = false;
      
      return c;
   }

   public void requestChange()
   {
   }

   public void setChange()
   {
   }

   public void setUseGrid(boolean setting)
   {
       // Only a real change is applied, and it marks the visual changed only once the factory is
       // complete.
       if(_useGrid != setting)
       {
	   _useGrid = setting;
	   VisualFactory vf = getFactory();
	   if (vf != null && vf.isCompleted()) 
	   {
	       hasChanged(true);
	   }
       }
   }

   public boolean useGrid()
   {
       return _useGrid;
   }

   public void setCenterGrid(boolean setting)
   {
       if (_centerGrid != setting)
       {
	   _centerGrid = setting;
	   VisualFactory vf = getFactory();
	   if (vf != null && vf.isCompleted()) 
	   {
	       hasChanged(true);
	   }
       }
   }

   public boolean centerGrid()
   {
       return _centerGrid;
   }
   
   public int getGridX()
   {
      // The grid size is static and shared by every visual; zero falls back to 10.
      if ( _GridX == 0) 
         _GridX = 10;
      return _GridX;
   }
   
   public int getGridY()
   {
      if ( _GridY == 0) 
         _GridY = 10;
      return _GridY;
   }

   public static void setGridX( int gridx)
   {
      // Zero is ignored, so alignGridX and alignGridY never divide by zero through this setter.
      if ( gridx != 0) _GridX = gridx;
   }

   public static void setGridY( int gridy)
   {
      if ( gridy != 0) _GridY = gridy;
   }

   public int alignGridX(int x)
   {
      // Rounds to the nearest grid line by adding half a grid and truncating. With grid 10, 23
      // becomes 28 then 20, and 26 becomes 31 then 30. Negative values subtract the half and
      // division truncates toward zero, so -7 becomes -12 then -10.
      if ( useGrid())
      {
	 int gridx= getGridX();

	 if ( x < 0) x -= gridx / 2;
	 else        x += gridx / 2;

	 if ( centerGrid())
	 {
	    // Centre mode snaps the centre instead of the left edge, using the current width before
	    // setBounds stores a new one: width 30 and x 23 give 28, centre 43, snapped 40, so x
	    // becomes 25.
	    int w  = getSize().width;
	    int cx = x + w / 2;//center x

	    x = (cx / gridx * gridx) - (w / 2);
	 }
	 else
	 {
	    x /= gridx;
	    x *= gridx;
	 }
      }
      
      return x;
   }

   public int alignGridY(int y)
   {
      // Works like alignGridX on the y axis, using the current height in centre mode.
      if ( useGrid())
      {
	 int gridy= getGridY();
      
	 if ( y < 0) y -= gridy / 2;
	 else        y += gridy / 2;
      
	 if ( centerGrid())
	 {
	    int h  = getSize().height;
	    int cy = y + h / 2;//center y

	    y = (cy / gridy * gridy) - (h / 2);
	 }
	 else
	 {
	    y /= gridy;
	    y *= gridy;
	 }
      }
      
      return y;
   }

   public int getLockedHandlesCount()
   {
      return _lockedHandles.size();
   }

   public Enumeration getLockedHandles()
   {
      return _lockedHandles.elements();
   }


   public boolean isHandleLocked(String name)
   {
      // Keys are the names as lockTerminal normalised them, so an all-digit name must be asked for
      // with its T prefix.
      return _lockedHandles.containsKey(name);
   }

   public void unlockTerminal(String value)
   {
      //prefix a 'T' when the value starts with a digit, as lockTerminal does
      if ( value.length() > 0 && Character.isDigit( value.charAt( 0)))
      {
	 try
	 {
	    // Example: "07" becomes "T7"; a value that is not a plain number keeps its text, since the
	    // parse error is ignored.
	    value = new StringBuffer().append("T").append(Integer.parseInt(value)).toString();
	 }
	 catch ( Exception e){}
      }
      // Handles are touched only when the name was locked, and only the first handle with that
      // name is unlocked.
      Object o = _lockedHandles.remove(value);
      if ( o != null)
      {
	 if(_h == null) return;
	 for(int i=0; i<_h.length; i++)
	    if ( _h[i].getName().equals(value))
	    {
	       _h[i].setLocked( false);
	       return;
	    }
      }
   }

   public void lockTerminal(String value)
   {
      //  Get the value of the terminal
      int offset = -1;
      // The number is parsed from the first digit to the end: "T3" gives 3, while "T3a" fails to
      // parse and is ignored, as is a value with no digit.
      for(int i=0; i<value.length(); i++)
      {
	 if ( Character.isDigit( value.charAt( i)))
	 {
	    try
	    {
	       offset = Integer.parseInt(value.substring(i));
	    }
	    catch ( Exception e)
	    {
	       offset = -1;
	    }
	    break;
	 }
      }

      if ( offset != -1)
      {
	 //prefix a 'T' when the value starts with a digit
	 if ( Character.isDigit( value.charAt( 0)))
	 {
	    // Example: "12" is stored as "T12" with offset 12; a value starting with a letter, such as
	    // "T3", is kept as is.
	    value = new StringBuffer().append("T").append(offset).toString();
	 }
	 
	 // The key is recorded even when no handle has that name yet; every handle with the matching
	 // name is locked, while unlockTerminal stops at the first.
	 _lockedHandles.put( value, new Integer( offset));
	 
	 if(_h == null) return;
	 for(int i=0; i<_h.length; i++)
	    if ( _h[i].getName().equals(value))
	       _h[i].setLocked( true);
      }
   }

   public boolean  mayConnectHandle( PVHandle vh, Visual v)
   {
      return false;
   }

   public boolean  connectHandle( PVHandle vh, Visual v, PVHandle cvh)
   {
      return false;
   }

   public void  connectedHandle( PVHandle vh, Visual v, PVHandle cvh)
   {
   }

   public boolean  disconnectHandle( PVHandle vh, Visual v, PVHandle cvh)
   {
      return false;
   }

   public void validate()
   {
      //To validate subclasses
   }

   public void setEnabled( boolean e)
   {
      _enabled = e;
   }

   public boolean isEnabled()
   {
      return _enabled;
   }

   public boolean isVisible()
   {
      return _visible;
   }

   public void setVisible(boolean b)
   {
      _visible = b;
   }

   public boolean canConnectToVisual( Visual v, PVHandle remoteHandle, PVHandle localHandle)
   {
      return true;
   }

   public boolean canReceivedMoreConnections( int count)
   {
      return false;
   }

   protected void paintComponent(Graphics g)
   {
      // The visual's own stroke wins; otherwise the canvas's current stroke is used.
      Stroke stk = getStroke();
      if ( stk == null)
         stk = getCurrentStroke();
      ((Graphics2D)g).setStroke( stk);
   }

   public void paintIcon(Graphics g, int x, int y, int width, int height)
   {
      // The default icon is a red box with a black outline drawn inside the given width and
      // height.
      g.setColor(Color.red);
      g.fillRect(x, y, width-1, height-1);
      g.setColor(Color.black);
      g.drawRect(x, y, width-1, height-1);
   }

   protected void paintComponentHandles(Graphics g)
   {
      // A selected visual whose canvas hides handles shows only four corner squares; otherwise
      // paintHandles decides.
      if (isSelected() && !getCanvas().areHandlesVisible() && _h != null)
      {
          paintSelectedHandles(g);
      }
      else
      {
	  paintHandles( g);
      }
   }

   protected void paintSelectedHandles(Graphics g)
   {
      int x, y, hsize;
      // Squares of getHandleSize pixels are drawn inside the bounds at each corner; a negative
      // origin is clamped to zero before they are placed.
      Rectangle r= getBounds();
      x    = r.x;
      if(x < 0) x = 0;
      y    = r.y;
      if(y < 0) y = 0;
      
      g.setColor(getHandleColor());
      hsize= getHandleSize();
      g.fillRect(x    ,   y   ,hsize, hsize);
      g.fillRect(x   + (r.width-hsize)  , y , hsize ,hsize);
      g.fillRect(x    , y + (r.height-hsize)  ,hsize, hsize);
      g.fillRect(x   + (r.width-hsize) , y   + (r.height-hsize), hsize,hsize);
   }
   
   /**
    * Draws every visible handle as a square filled in its own colour with a black border, using a
    * one-pixel stroke whatever the visual's line width.
    */
   protected void paintAllHandles(Graphics g)
   {
      ((Graphics2D)g).setStroke( getCanvas().getStroke( 1));
      
      for(int i=0; i<_h.length; i++)
	 if(_h[i].isVisible())
	 {
	    g.setColor(_h[i].getColor());
	    g.fillRect(_h[i].coordX(), _h[i].coordY(), _h[i].width(), _h[i].height());
	    g.setColor(Color.black);
	    g.drawRect(_h[i].coordX(), _h[i].coordY(), _h[i].width(), _h[i].height());
	 }
   }

   protected void paintConnectableHandles(Graphics g)
   {
      // Only connectable handles are drawn, for connection mode.
      for(int i=0; i<_h.length; i++)
	 if(_h[i].connectable() && _h[i].isVisible())
	 {
	    g.setColor(_h[i].getColor());
	    g.fillRect(_h[i].coordX(), _h[i].coordY(), _h[i].width(),_h[i].height());
	    g.setColor(Color.black);
	    g.drawRect(_h[i].coordX(), _h[i].coordY(), _h[i].width(), _h[i].height());
	 }
   }

   protected void paintHandles( Graphics g)
   {
      // Connection mode shows connectable handles even on an unselected visual; otherwise handles
      // are drawn only when the visual is selected and the canvas shows handles.
      if(showConnectableHandles() && _h != null)
      {
	 paintConnectableHandles(g);
      }
      else
      {
	 if ( !isSelected() || !getCanvas().areHandlesVisible()) return;
	 if ( _h == null) return;

	 paintAllHandles(g);
      }
   }
   
   protected int getHandleSize()
   {
      return _handleSize;
   }

   protected Color getHandleColor()
   {
      return _handleColor;
   }

   
   public PVHandle[] getHandles()
   {
      // Without a factory no handles can be made, so _h is returned as it is, possibly null.
      if (getFactory() == null) return _h;
      try
      {
	 if ( _h == null)
	 {
	    //  Handle ids: 1 N, 2 E, 3 W, 4 S, 5 NE, 6 NW, 7 SE, 8 SW
	    _h    = new PVHandle[8];
	    
	    // Eight handles are built in one pass; alignHandles and moveHandle act on each handle's
	    // getId value, so ids 1 to 8 follow the compass points listed above.
	    _h[0] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 6);
	    _h[0].moveConstraint(7);
	    _h[1] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 5);
	    _h[1].moveConstraint(6);
	    
	    _h[2] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 8);
	    _h[2].moveConstraint(9);
	    
	    _h[3] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 7);
	    _h[3].moveConstraint(8);
	    
	    _h[4] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 1);
	    _h[4].moveConstraint(4);
	    _h[5] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 4);
	    _h[5].moveConstraint(5);
	    
	    _h[6] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 3);
	    _h[6].moveConstraint(3);
	    
	    _h[7] = getFactory().createNewHandle(this, getCanvas(), 0, 0, 2);
	    _h[7].moveConstraint(2);
	 }

	 // Recalculate the handle positions on every call
	 _h= alignHandles( _h); 
      }
      catch(Exception e)
      {
	 // A failure is printed and whatever _h holds is returned, which may be a partly filled array.
	 System.out.println("" + e + " "+getId()+" Visual " + this + " getHandles error "+" f: "+_factory);
      }

      return _h;
   }

   public PVHandle[] alignHandles( PVHandle[] h)
   {
      // Null is passed back unchanged.
      if ( h == null) return h;
      
      // Calculate dimentions
      int cx, cy, sx, sy, ex, ey;
      // Handles sit on the edges: with bounds (10,20,100,40), N is at (60,20), E at (110,40) and
      // SW at (10,60).
      Rectangle r= getBounds();
      sx= r.x;
      sy= r.y;
      ex= (r.x+r.width );
      ey= (r.y+r.height);
      cx=(r.x+r.width/2);
      cy=(r.y+r.height/2);
      
      for(int i=0; i< h.length; i++)
      {
	 // Ids outside 1 to 8 are left where they are.
	 switch(h[i].getId())
	 {
	    case 1:
	       h[i].setLocation(cx,sy);
	       break;
	    case 2:
	       h[i].setLocation(ex,cy);
	       break;
	    case 3:
	       h[i].setLocation(sx,cy);
	       break;
	    case 4:
	       h[i].setLocation(cx,ey);
	       break;
	    case 5:
	       h[i].setLocation(ex,sy);
	       break;
	    case 6:
	       h[i].setLocation(sx,sy);
	       break;
	    case 7:
	       h[i].setLocation(ex,ey);
	       break;
	    case 8:
	       h[i].setLocation(sx,ey);
	       break;
	 }
      }

      return h;
   }

   public void refreshVisual()
   {
      // getHandles already realigns, so this builds the handles if needed and places them.
      alignHandles( getHandles());
   }

   public void showHandlesOverride( boolean s)
   {
   }

   public boolean showHandlesOverride()
   {
      return false;
   }

   public void setHandlesVisibility(boolean visible)
   {
      try {
	 // Creates the handles on first use, or realigns existing ones when they are to be shown, then
	 // reports any null entries.
	 if ( _h == null)
	 {
	    _h= getHandles();
	 }
	 else
	 {
	    if( visible )
	       _h= alignHandles( _h);
	 }
	 
	 if(_h == null) return;

	 if( visible == false || isVisible() == true)
	 {
	    for( int i= 0; i < _h.length; i++)
	    {
	       if( _h[i] == null)
	       {
		  System.out.println( "handle["+i+"] is null visual "+this);
	       }
	    } 
	 }
      }
      catch( Exception e )
      {
	 System.out.println( "ERROR: Visual "+getId()+" setHandles to "+visible+" razon "+e);
      }
   }

   public void removeHandles()
   {
      if(_h == null) return;
   
      // Connectable handles are disconnected first, then the factory drops each one; a failure on
      // one handle is swallowed so the rest are still removed, and clearing _h lets the next
      // getHandles build a fresh set.
      for( int i= 0; i< _h.length; i++)
      {
	 try
	 {
	    if(_h[i].connectable()) 
	       _h[i].disconnectAll();
	    _factory.removeHandle(_h[i]);
	 }
	 catch(Exception e){}
      }
      
      _h= null;
   }

   public void moveHandle( int x, int y, PVHandle vh, int initx, int inity)
   {
      // The press origin is not used by the default resize.
      moveHandle( x, y, vh);
   }
   
   public void moveHandle( int x, int y, PVHandle vh)
   {
      //  Drag the boundries, calculate the new width/height
      //  Adjust the x1,y1 "to the right fit"
      Rectangle r= getBounds();

      // Each case moves only the dragged edges, keeps the opposite ones fixed and applies the
      // change only if the new size stays positive. Example for the top bar: y 100 and height 50
      // dragged to y 90 give height 60 at y 90, while a drag to y 160 gives -10 and changes
      // nothing.
      switch(vh.getId())
      {
      case 1:
	 // Top bar
	 int h1 =r.height + (r.y-y);
	 if(h1 > 0)
	 {
	    // The size is set first through the snapping setBounds, then the dragged coordinate is set
	    // with align false so the edge follows the pointer exactly.
	    setBoundsH(h1);
	    setBoundsY(y,false);
	 }
	 break;
      case 2:
	 // Right bar
	 int w2=x-r.x;
	 if(w2 > 0)
	 {
	    setBoundsW(w2);
	 }
	 break;
      case 4:
	 // Bottom bar
	 int h4=y-r.y;
	 if(h4 > 0)
	 {
	    setBoundsH(h4);
	 }
	 break;
      case 3:
	 // Left bar
	 int w6 =r.x-x + r.width;
	 if(w6 > 0)
	 {
	    setBoundsW(w6);
	    setBoundsX(x,false);
	 }
	 break;
      case 5:
	 // North East Corner
	 int w1=x-r.x;
	 int h3=r.y-y+r.height;
	 if(w1 > 0 && h3 > 0)
	 {
	    setBoundsW(w1);
	    setBoundsH(h3);
	    setBoundsY(y,false);
	 }
	 break;
      case 7:
	 // South East Corner
	 int w3=x-r.x;
	 int h2=y-r.y;
	 if(w3 > 0 && h2 > 0)
	 {
	    setBoundsW(w3);
	    setBoundsH(h2);
	 }
	 break;
      case 8:
	 // South West Corner
	 int w4 =r.x-x + r.width;
	 int h5=y-r.y;
	 if(w4 > 0 && h5 > 0)
	 {
	    setBoundsW(w4);
	    setBoundsH(h5);
	    setBoundsX(x,false);
	 }
	 break;
      case 6:
	 // North West Corner
	 int w5=r.x-x + r.width;
	 int h6=r.y-y + r.height;
	 if(w5 > 0 && h6 > 0)
	 {
	    // The north-west corner changes origin and size in one call without snapping.
	    setBounds(x, y, w5, h6, false);
	 }
	 break;
      }

      repaint();
   }
   
   public PVHandle getConnectionHandle(String nm)
   { 
      PVHandle pvh = null;

      boolean debug=false;
      Date d = null, d1 = null, d2 = null, d3 = null;
      if(debug) d = new Date();
      // Creates handles on demand; a null name falls back to the least-used connectable handle,
      // and an unknown name returns null.
      if (_h == null)
      {
	 _h = getHandles();
      }
      if(debug) d1 = new Date();
      if(_h == null)
	 return pvh;

      if ( nm == null)
         return getConnectionHandle();

      if(debug) d2 = new Date();

      int i = 0;
      for(i=0; i<_h.length; i++)
	 if(_h[i].connectable() && _h[i].getName().equals( nm))
	 {
	    // exact match on the name of a connectable handle
	    pvh = _h[i];
	    break;
	 }

      return pvh;
   }

   public PVHandle getConnectionHandle()
   { 
      PVHandle vh = null;
      if (_h == null)
      {
	 _h = getHandles();
      }
      if(_h == null)
	 return vh;

      // Picks the connectable handle with the fewest connections, keeping the first on ties; only
      // handles with fewer than 255 connections qualify. Example: counts 2, 0, 0 select the second
      // handle.
      int count=255;
      for(int i=0; i<_h.length; i++)
	 if(_h[i].connectable() && 
		     _h[i].connectCount() < count)
	 {
	    vh= _h[i];
	    count= vh.connectCount();
	 }

      return vh;
   }

   //  Properties
   public void setAllAttributes( boolean b)
   {
      _allAttributes = b;
   }

   public boolean getAllAttributes()
   {
      return _allAttributes;
   }
   
   public Vector getAttributes()
   {
      Vector v = new Vector();

      // The fixed attributes come first in this order, which is also the order saveVisual writes
      // them.
      v.addElement("name");
      v.addElement("x");
      v.addElement("y");
      v.addElement("width");
      v.addElement("height");
      v.addElement("color");
      v.addElement("onMouseEvent");
      v.addElement("layerMask");
      v.addElement("useGrid");
      v.addElement("centerGrid");
      v.addElement("linewidth");

      // Add extra attributes
      if(_extraAttributes != null)
      {
	 // Extras follow in Hashtable order, which is not insertion order; unless
	 // setAllAttributes(true) was called, names starting with FK_, fk_, PK_ or pk_ are left out.
	 Enumeration en = _extraAttributes.keys();
	 // Add extra attributes
	 if(!_allAttributes)
	 {
	    String str;
	    while(en.hasMoreElements())
	    {
	       str = (String)en.nextElement();
	       if ( str != null && 
		    !( str.startsWith("FK_") ||
		       str.startsWith("fk_") ||
		       str.startsWith("PK_") ||
		       str.startsWith("pk_") ))
		  v.addElement( str);
	    }
	 }
	 else
	 {
	    while(en.hasMoreElements())
	       v.addElement((String)en.nextElement());
	 }
      }
      
      return v;
   }

   public void shouldSave(boolean s)
   {
      _shouldSave = s;
   }

   public boolean shouldSave()
   {
      return _shouldSave;
   }

   public void fromUser(boolean s)
   {
      _fromUser = s;
   }

   public boolean fromUser()
   {
      return _fromUser;
   }

   // Properties interface
   public void hasChanged(boolean c)
   {
	_changed = c;
   }
	
   public boolean hasChanged()
   {
      return _changed;
   }
    
   public void setPreNotify()
   {
   }	

   public void setPostNotify()
   {
      // Clears the pending properties that set() collects for user changes.
      _properties.clear();
   }
   
   public void setProperty(String attribute, String value, boolean user)
   {
      if(user == true)
	 _properties.setProperty(attribute, value);
   }
                                                       
   public void changeToNormalLayer()
   {   
     // Layer 2 is the default layer mask.
     layerMask(2);
   }

   public void set(String attribute, String value, boolean user)
   {
      boolean changed = true;

      // The change is tagged as from the user or not before anything else, so _set and listeners
      // can read fromUser().
      fromUser(user);
      if(user == true)
      {
	 String v;
	 // User changes are recorded as pending properties; when setProperty returns null or the same
	 // value and the mask has bit 0x8000 set, the visual goes back to layer 2.
	 v = _properties.setProperty(attribute, value);
	 if(v == null || v.equals( value))
	    if((layerMask() & 0x8000 ) > 0 )
	      changeToNormalLayer();
      }
      
      if(attribute != null)
      {
	 String v;
	 // The last value of every attribute is kept, and value must not be null since Hashtable
	 // rejects null values; changed goes false only when the same value is set again.
	 v= (String)_attributes.get(attribute);
	 if(v != null && value != null && v.equals( value)) 
           changed = false;
	 _attributes.put(attribute , value);
      }

      setPreNotify();
      
      Method m = null;

      if(m != null)
      {
	 try
	 {
	    String parms[] = new String[2];
	    parms[0] = attribute;
	    parms[1] = value;
	    
	    m.invoke( this, parms); 
	 }
	 catch(Exception x){}
      }
      else
	 _set( attribute, value);	
      
      // Listeners hear only user changes that alter the stored value, but a repeated value still
      // reaches _set.
      if(user == true && changed == true) 
        attributeChanged(attribute, value);

      // Pending properties are cleared at the end of every call, user or not.
      setPostNotify();
   }
   
   public void _set(String attribute, String value)
   {
      // sr records whether something visible changed and triggers one repaint at the end.
      boolean sr = false;
      if(attribute.equals( "x"))
      {
	 try
	 {
	    // Bad numbers are ignored and leave the bounds as they are; setBounds snaps the new x, so
	    // "23" stores 20 with a 10-pixel grid.
	    int x= Integer.parseInt(value);
	    if(_bounds.x != x)
	       sr = true;
	    setBounds(x, _bounds.y, _bounds.width, _bounds.height);
	 }
	 catch( Exception e){}
      }
      else
	 if(attribute.equals( "y"))
	 {
	    try
	    {
	       int y= Integer.parseInt(value);
	       if(_bounds.y != y)
		  sr = true;
	       setBounds(_bounds.x, y, _bounds.width, _bounds.height);
	    }
	    catch( Exception e){}
	 }
	 else
	    if ( attribute.equals( "onMouseEvent"))
	    {
	       _onMouseEvent = value;
	    }
	    else if ( attribute.equals( "width"))
	    {
	       try
	       {
		  int w= Integer.parseInt(value);
		  if(w != _bounds.width)
		     sr = true;
		  // Width and height go through setBoundsW and setBoundsH, which snap the current origin
		  // too.
		  setBoundsW(w);
	       }
	       catch( Exception e){}
	    }
	    else
	       if ( attribute.equals( "height"))
	       {
		  try
		  {
		     int h= Integer.parseInt(value);
		     if(h != _bounds.height)
			sr = true;
		     setBoundsH( h);
		  }
		  catch( Exception e){}
	       }
	       else
		  if(attribute.equals("name"))
		     setName(value);
		  else
		     if ( attribute.equals( "color"))
		     {
			// While a highlight is showing there is a saved colour, so the new colour goes into
			// the saved slot and appears on deselection; otherwise it applies at once. Sending the
			// same name again changes nothing.
			String nm= getColorName();
			//to avoid resetting of colorname to be null
			if ( nm == null || !nm.equals( value))
			{
			   setColorName(value);
			   if( getCurrentColor() == null)
			      setColor(value);
			   else
			      setCurrentColor( value);
			   sr = true;
			}

		     }
		     else if ( attribute.equals("linewidth"))
		     {
			int lw = _lineWidth;
			try
			{
			   // A bad width is reported and the previous width stays, since the assignment is
			   // skipped when parsing throws.
			   _lineWidth = Integer.parseInt(value);
			   if(lw != _lineWidth)
			      sr = true;
			}
			catch(Exception ex)
			{
			   System.out.println("Error "+ex+" converting the line width for PVRectangle");
			}    
		     }
		     else
			if ( attribute.equals( "layerMask"))
			{
			   try
			   {
			      // Zero is ignored by layerMask.
			      layerMask( Integer.parseInt( value));
			   }
			   catch( Exception t){}
			}
		        else if(attribute.equals("toBack"))
			{
			   // toFront and toBack are commands, not stored values: they reorder the visual on
			   // the canvas, which must exist.
			   sr = true;
                           getCanvas().moveToBottom( this);
			}
		        else if(attribute.equals("toFront"))
			{
			   sr = true;
                           getCanvas().moveToTop( this);
			}
			else if(attribute.equals("class"))
			{
			   _class = value;
			}
			else if(attribute.equals("useGrid"))
			{
			   if(value != null)
			   {
			      // Any text other than true, ignoring case, turns the setting off; null leaves it
			      // unchanged.
			      boolean grid = value.equalsIgnoreCase("true");
			      setUseGrid(grid);
			   }
			}
			else if(attribute.equals("centerGrid"))
			{
			   if(value != null)
			   {
			      boolean grid = value.equalsIgnoreCase("true");
			      setCenterGrid(grid);
			   }
			}
			else if ( attribute.equals("done"))
			{
			   isDoneFromServer(true);
			   // A null, empty or "true" value also runs checkIfAttached.
			   if(value == null || value.length() == 0 || value.equals("true"))
			      checkIfAttached();
			}
			else if ( attribute.equals("isComplete"))
			{
			   boolean c= _isComplete;
			   try
			   {
			      // A null value throws here and keeps the previous flag; any text but "true"
			      // clears it.
			      c= value.equals("true");
			   }
			   catch(Exception e){}
			   isComplete(c);
			}
			else if ( attribute.equals("terminalLocked"))
			{
			   lockTerminal(value);
			}
			else
			{
			   // Unknown names are kept as extras, created on first use, and are returned by get
			   // and written by saveVisual.
			   if ( _extraAttributes == null)
			      _extraAttributes = new Hashtable();
			   
			   _extraAttributes.put( attribute, value);
			}
      if(sr)
        repaint();
   }

   public void moveToTop() 
   {
        getFactory().moveToTop(this);
   }

   public String get(String attribute)
   {
      String value = null;
      // Fixed attributes are read from the fields, so x reflects grid snapping rather than the
      // text passed to set; other names come from the extras, and unknown ones give null.
      if ( attribute.equals("x")) 
         return Integer.toString(_bounds.x);
      if ( attribute.equals("y")) 
	 return Integer.toString(_bounds.y);
      if ( attribute.equals( "onMouseEvent")) 
	 return _onMouseEvent;
      if(attribute.equals( "width")) 
         return Integer.toString(_bounds.width);
      if(attribute.equals( "height")) 
         return Integer.toString(_bounds.height);
      if(attribute.equals( "name"))  
	 return getName();	         
      if(attribute.equals( "linewidth"))  
	 return ""+_lineWidth;	         
      if(attribute.equals( "color")) 
         return getColorName();
      if ( attribute.equals( "layerMask"))
	 return Integer.toString(layerMask());
      if(attribute.equals("useGrid"))
      {
	 boolean grid = useGrid();
	 return grid ? "true" : "false";
      }
      if(attribute.equals("centerGrid"))
      {
	 boolean grid = centerGrid();
	 return grid ? "true" : "false";
      }
                
      if(_extraAttributes != null)
         value=(String)_extraAttributes.get(attribute);
      return value;
   }
   
   public String getLabelString()
   {
      // Example: type Box, name a, id 5 at (20,30) gives "Box a  (5)  [20,30]"; an extra dbtype
      // attribute replaces the type.
      String t= get("dbtype");
      if(t == null || t.length() == 0) t= getType();
      return t + " " + getName() +"  (" + getId() + ")  [" + 
	 getBounds().x + "," + getBounds().y+"]";
   }
   
   public void saveVisual( PrintStream out, String parent)
   {
      // Writes one line only when the visual has changed: set, the id and then name-value pairs,
      // joined by the PV delimiters, with missing values written empty. The changed flag is
      // cleared either way.
      if(hasChanged())
      {
	 StringBuffer sb = new StringBuffer("set" + PV._CommandDelimiterStr + getId()+ PV._CommandDelimiterStr );

	 Vector v = getAttributes();
         for ( int i=0; i < v.size(); i++)
         {
            String s= (String)v.elementAt(i);
	    if ( i > 0)
	       sb.append(PV._AttributeDelimiterStr);
	    sb.append(s);
	    sb.append(PV._ValueDelimiterStr);
	    String value= get(s);
	    if ( value == null)
	       value= "";
	    sb.append(value);
         }
         out.println(sb.toString());
      }
      hasChanged(false); 
   }
   
   public void update(Graphics graphics)
   {
      paint( graphics);
   }
      
   public void paint(Graphics graphics)
   {
   }

   public static void paintPVIcon( Graphics g, int x, int y, int w, int h)
   {
   }

   public void repaintVisual()
   {
      // Once the factory is complete, the canvas is frozen around the repaint; before that the
      // repaint goes straight through.
      if ( !getFactory().isCompleted()) 
      {
	 repaint();
      }
      else
      {
	 getCanvas().freeze();
	 repaint();
	 getCanvas().unFreeze();
      }
   }
   
   public void repaint()
   {
      // Asks the canvas to redraw the area under the current bounds, so a canvas must be attached.
      getCanvas().repaintVisuals( getBounds());
   }

   public boolean checkIfAttached()
   {
      boolean changed = false;
      if(!changed)
        return changed;
      
      boolean inside = isInside(getFactory().getVisibleArea());
      if(!isAttached() && getParent() == null && inside)
      {
	 addToCanvas();
	 isAttached(true);
	 changed = true;
      }
      else if(!inside && isAttached())
      {
	 getFactory().removeFromCanvas(this);
	 isAttached(false);
	 changed = true;
      }
      return changed;
   }

   protected void addToCanvas()
   {
      // Prints a warning and still delegates to the factory.
      System.out.println("=========="+getId()+") Visual.addToCanvas should not be called");
      getFactory().addToCanvas(this);
   }

   public String toString()
   {
      Rectangle r= getBounds();
      
      String name= "** toString "
	 + getType() +":"+getId()+" class "+getClass().getName()
	 + "  bounds = (" + r.x + ", " + r.y + ", "
	 + r.width     + ", " + r.height    + ")";
      return name;
   }

    /** Handles a mouse event received by the visual; always returns true. */
    public boolean mouseEventReceived(MouseEvent e) {
	// Every event marks the visual as from the user and to be saved, though a press handled by
	// set_dx clears the save flag until release.
	fromUser(true);
	shouldSave( true);
        // Control with button 1 takes this first branch for any event type, so it only arms
        // _jumping and the next moveToEvent moves the whole visual even when a handle was grabbed.
        if(e.isControlDown() && (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK){
	    _jumping = true;
   	} else if((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK && e.getID() == MouseEvent.MOUSE_PRESSED)	{
	    if(e.isControlDown()){
		// Scroll offsets turn window coordinates into canvas coordinates for these connection
		// commands; the Shift-click below sends raw window coordinates.
		int x= e.getX() + getCanvas().getScrollX();
		int y= e.getY() + getCanvas().getScrollY(); 
		String coord = x+","+y;
		set("getConnectedObj", coord, true);	    
	    } else if(e.isAltDown()){
		int x= e.getX() + getCanvas().getScrollX();
		int y= e.getY() + getCanvas().getScrollY(); 
		String coord = x+","+y;
		set("moveconnectedobj", coord, true);	    
	    }else
	    if (isSelected() && e.isShiftDown())
	    {
		String coordHandleIntoConnector = e.getX() + ","+ e.getY();
		set("newPointHandle", coordHandleIntoConnector, true);
	    }
	    else if(isSelected())
	    {
		// A selected visual shows the factory's properties for the selection; an unselected one
		// opens its own dialog.
		getFactory().selectedProperties();
	    }
	    else 
	    {
		showProperties();
	    }
	}

	else if((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK && e.getID() == MouseEvent.MOUSE_PRESSED)
	{
	    try
	    {
		if(e.isControlDown())
		{
		    shouldSave(true);
		} 
		else 
 		    if (!isSelected()) {
		    // Without Shift the click replaces the selection and with Shift it adds to it, while
		    // Shift on a selected visual removes it instead.
		    if (!e.isShiftDown()) {
			getCanvas().clearSelection();
		    }
		    getCanvas().addSelected( this);
		    set_dx(e.getX(),e.getY());
		} else 
		    if (isSelected() && e.isShiftDown()) {
		    getCanvas().removeSelected( this);
		} else {
		    set_dx(e.getX(),e.getY());
		}
	    }
	    catch(Exception exp)
	    {
		System.out.println("Visual mousePressed Error "+exp);
	    }
	}
	else if( e.getID() == MouseEvent.MOUSE_RELEASED)
	{
	    // Release ends the drag and lets the grabbed handle finish before it is dropped.
	    setFinalPoint( e.getX(),e.getY());
	    
	    if( _handleSelected != null)
	    {
		_handleSelected.mouseReleased();
		_handleSelected = null;
		repaint();
	    }
	}
	
	return true;
    }

    String[] ConvertKeyModifiersToString( KeyEvent e)
    {
	String[] mods = null;
	// Returns one entry built from the modifier text and the key text, joined by a plus when a
	// modifier is held, or the key text alone; a null event gives null.
	if(e == null)
	    return mods;
	else
	    mods = new String[1];
	String cdnm = e.getKeyText( e.getKeyCode());
	String sm = e.getKeyModifiersText(e.getModifiers());
	if(sm.length() > 0)
	    mods[0] = sm+"+"+cdnm;
	else
	    mods[0] = ""+cdnm;

	return mods;
    }

    public boolean  processKey( KeyEvent e)
    {
        boolean complete = false;
        // Single letters become commands sent through set() as user changes; p opens the
        // selection's properties and is the only key that reports completion. Other keys go to the
        // server as a keyPressed event with their modifier text.
        char key = e.getKeyChar();
        switch(key)
        {
            case 'T':
            case 't':
               set( "toggle", "", true);
               break;
            case 'R':
            case 'r':
            {
               String rot = get("rotation");
               // Turns by 90 from the stored value, truncated, so "45.5" becomes 135; without a
               // stored rotation nothing happens.
               if(rot != null)
                  set( "rotation", ""+(((int)Float.parseFloat(rot))+90), true);
            }
               break;
            case 'F':
            case 'f':
               set( "toFront", "", true);
               break;
            case 'B':
            case 'b':
               set( "toBack", "", true);
               break;
	    case 'p':
	    case 'P':
            {
                getFactory().selectedProperties();
		complete = true;
	    }
               break;
	    default:
            {
                String[] mods = ConvertKeyModifiersToString( e);
                getFactory().sendEventToServer( getId(), "keyPressed", mods);
            }
        }
        return complete;
    }



   
// Popup menu.
   PropertyDialog _popupMenu=null;


   
   public void showProperties()
   {
      // The dialog is created once and reused; if creation fails, the next call tries again.
      if(_popupMenu == null)
      {
	 try
	 {
	    _popupMenu = new PropertyDialog(this, getName()+"["+getId()+"]"+getType());
	 }
	 catch(Exception x)
	 {
	    System.out.println(getId()+" Error "+x+" creating popup menu");
            _popupMenu = null;
	 }
      }
      if(_popupMenu != null)
      {
        // The dialog always opens at (10,10).
        _popupMenu.setLocation(10,10);
        _popupMenu.show();
      }
      else
	 System.out.println(getId()+" No popup created");
    }

   //   Tree node object
   TreeInterface _treeInterface= null;

   //   Graphics related variables
   //   Interactive Handles
   public PVHandle[] _h             =null;
   /**
    * Locked terminal names mapped to their parsed number, filled by lockTerminal.
    */
   Hashtable _lockedHandles = new Hashtable();

   DisplayListCanvas _canvas=null;
   Color _color=null;
   Color _background=null;

   /**
    * Colour name as last set, saved with the color attribute.
    */
   String _colorName="default";
   String _class=null;
   Visual _parent=null;

   String  _onMouseEvent = null;
   String  _name= null;
   String  _type= null;
   String  _id= "0";

   //  Movement variables
   Point _delta=new Point();
   /**
    * Drag state set by set_dx and reset by setFinalPoint.
    */
   Rectangle _initialBounds=new Rectangle();
   Point _intialMovementPoint=new Point();
   Point _finalPoint=new Point();
   VisualFactory _factory= null;
   protected PVFactory _pvfactory= null;
   boolean _allAttributes=false;
   boolean _isEditable=true;
   boolean _isSelected=false;
   boolean _isContainer=false;
   boolean _canBeRemoved=false;
   boolean _isConnectable=false;
   boolean _moveable= false;
   /**
    * Grid snapping is on by default.
    */
   boolean _useGrid = true;
   boolean _isDoneFromServer= false;
   boolean _centerGrid = false;
   boolean _visible=true;
   boolean _enabled=true;
   boolean _isComplete= true;
   boolean _attached= false;
   
   //   Variables regarding terminals/handles
   int _handleSize=5;
   int _rotation=0;
   Color _handleColor= Color.blue;
   PVHandle _handleSelected= null;
   boolean _showConnectableHandles=false;

   //  Default grids
   protected static int _GridX   = 10;
   protected static int _GridY   = 10;
   protected boolean  _debug= false;
   /**
    * Cleared on a press by set_dx and set again on release by setFinalPoint.
    */
   private boolean    _shouldSave= true;
   private boolean    _fromUser= false;

   protected VisualProperties _properties= new VisualProperties();
   /**
    * _jumping arms a one-off whole-visual move; _changed is the save flag read by saveVisual.
    */
   protected boolean _jumping = false,
                     _changed = false;
	Rectangle _bounds     = new Rectangle();
	/**
	 * Scratch objects returned by getters; their contents change on the next call.
	 */
	Rectangle _tmpbounds  = new Rectangle();
	Rectangle2D _scalebounds  = new Rectangle2D.Double();
	//reused return values
	Dimension _tmpSize = new Dimension();
	Point _tmpLocation = new Point();
   
	protected Font _font = null;
   private Vector  _children;
   private Hashtable  _attributes;
   private Vector  _changeListeners;
   private Hashtable _extraAttributes=null;
   /**
    * Colour saved while a selection highlight is shown and restored on deselection.
    */
   Color _currentColor = null;
   /**
    * Layer mask, 2 by default and never set to 0.
    */
   private int _layerMask= 2;
   /**
    * Line width; above 1 a stroke of that width is used.
    */
   private int _lineWidth = 1;
   
   {
      // Runs before the constructor body, so the collections exist before setCanvas and setBounds
      // run.
      _children = new Vector();
      _attributes = new Hashtable();
      _changeListeners = new Vector();
   }
}
