package pdc.visuals.standardpvedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.util.Vector;

import pdc.pvedit.ColorLookup;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PV;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualContainer;
import pdc.pvedit.VisualFactory;
import pdc.utils.Log;

/**
 * This class is a top-level (must be at base) canvas.
 * It is not addable, and can't be removed.
 * <p>
 * This class is essentially the drawing canvas of the PV.
 * It also holds the grid settings.
 *
 */
public class PVCanvas extends VisualContainer
    implements ComponentListener, AdjustmentListener
{
  boolean _showGrid=false;
  int _x=0, _y=0, _state=0;
  static boolean first=true;
  Dimension _vsize=new Dimension(1,1);//Virtual size
  Dimension _actualSize=new Dimension(1,1);//actual size
  Point _location=new Point(0,0);
  Dimension _currentSize=new Dimension(24,24);
  String _pvviewport=null;

  /** for factory */
  public PVCanvas()
  {
    super((DisplayListCanvas)null,0,0,0,0,true);
  }

  public PVCanvas(DisplayListCanvas canvas, boolean isEdit)
  {
    super(canvas,0,0,0,0,isEdit);
    setColor(Color.gray);
    setBackground(Color.darkGray);
    canBeRemoved(false);
    Dimension d=getCanvas().getSize();
    // The default 500x600 applies only when both dimensions are non-positive; a canvas with just
    // one zero dimension keeps its reported size.
    if ( d.width<=0 && d.height<=0 )
    {
      d.setSize(500,600);
    }
    _vsize.setSize(d);
    _actualSize.setSize(d);
    setSize(d);
    getCanvas().addComponentListener(this);
  }
  
  public void canBeRemoved(boolean setting)
  {
    // The argument is ignored and false is always passed, so this canvas can never be made
    // removable.
    super.canBeRemoved(false);
  }

  public boolean canBeRemoved()
  {
    return false;
  }
  
  public void setFactory(VisualFactory factory)
  {
    super.setFactory(factory);

    if ( factory != null )
    {
      // Reuses the _currentSize object; the factory's virtual area starts at the canvas's current
      // size.
      _currentSize=getSize(_currentSize);
      factory.setVirtualSize(_currentSize.width,_currentSize.height);
      factory.addScrollbarListener(this);
    }
  }

  public Visual create(DisplayListCanvas canvas, String parms)
  {
    return new PVCanvas(canvas,true);
  }

  /**
   * Moves to position x,y when an event occurs.
   * don't do it, for the PVCanvas.
   */
  public void moveToEvent(int x, int y) {}

  /**
   * Listens to the scrollbar and moves to where the request is.
   */
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    getBounds();
    Point p=getFactory().getScrollPosition();
    // vw and vh are the far edges of the virtual area. For example, _x=0, width 800 and a scroll x
    // of 200 move the canvas to 200 with width 600, keeping the far edge at 800.
    int vw=_x+_vsize.width;
    int vh=_y+_vsize.height;
    // A scroll position at or beyond the far edge is ignored, so the width and height stay
    // positive.
    if ( p.x < vw && p.y < vh )
    {
      setLocation(p.x,p.y);
      setSize(vw-p.x,vh-p.y);
    }
  }

  public Vector getAttributes()
  {
    Vector v=super.getAttributes();
    v.addElement("gridX");
    v.addElement("gridY");
    v.addElement("scrollPositionX");
    v.addElement("scrollPositionY");
    // The canvas does not expose onMouseEvent; its mouse handling is fixed in mouseEventReceived.
    v.removeElement("onMouseEvent");
    return v;
  }

  public void _set(String nm, String parms)
  {
    if ( nm.equals("x") )
    {
      // The x and y values are also kept in _x and _y for scroll adjustment. A value that does not
      // parse leaves them unchanged.
      super._set(nm,parms);
      try
      {
        _x=Integer.parseInt(parms);
      }
      catch (Exception e)
      {}
    }
    else if ( nm.equals("y") )
    {
      super._set(nm,parms);
      try
      {
        _y=Integer.parseInt(parms);
      }
      catch (Exception e)
      {}
    }
    else if ( nm.equals("name") )
    {
      setName(parms);
      // A name given by the user marks the canvas as changed, so the next save writes it.
      if ( fromUser() )
      {
        hasChanged(true);
      }
      if ( getFactory() != null )
      {
        getFactory().setFormatName(parms);
      }
    }
    else if ( nm.equals("gridX") )
    {
      try
      {
        int gridx=Integer.parseInt(parms);
        if ( gridx != getGridX() )
        {
          VisualFactory vf=getFactory();
          // Grid changes mark the canvas as changed only after the factory has completed, so
          // loading a saved grid does not count as an edit.
          if ( vf != null && vf.isCompleted() )
          {
            hasChanged(true);
          }
          // The grid is static on Visual, so this changes the grid for every visual, not just this
          // canvas.
          Visual.setGridX(gridx);
          validate();
        }
      }
      catch (Exception x)
      {
        Log.info(getId()+" Error "+x
            +" setting gridX to "+parms);
      }
    }
    else if ( nm.equals("gridY") )
    {
      try
      {
        int gridy=Integer.parseInt(parms);
        if ( gridy != getGridY() )
        {
          VisualFactory vf=getFactory();
          if ( vf != null && vf.isCompleted() )
          {
            hasChanged(true);
          }
          Visual.setGridY(gridy);
          validate();
        }
      }
      catch (Exception x)
      {
        Log.info(getId()+" Error "+x
            +" setting gridY to "+parms);
      }
    }
    else if ( nm.equals("toggle") )
    {
      // Cycles 0, 1, 2, 0: gray without grid, gray with grid, black without grid.
      _state++;
      _state%=3;
      switch (_state)
      {
        case 0:
          _set("color","gray");
          _showGrid=false;
          break;
        case 1:
          _set("color","gray");
          _showGrid=true;
          break;
        case 2:
          _set("color","black");
          _showGrid=false;
          break;
      }
      validate();
    }
    else if ( nm.equals("color") )
    {
      if ( getFactory() != null )
      {
        // The color sets the factory background, not this visual's own color; the name is kept
        // so that get and save return it.
        getFactory().setBackground(ColorLookup.byName(parms));
      }
      setColorName(parms);
    }
    else if ( nm.equals("height") )
    {
      int h=_vsize.height;
      try
      {
        // A value that does not parse keeps the previous height, which is still pushed to the
        // factory.
        h=Integer.parseInt(parms);
      }
      catch (Exception e) {}
      _vsize.height=h;
      getFactory().setVirtualHeight(h);
    }
    else if ( nm.equals("width") )
    {
      int w=_vsize.width;
      try
      {
        w=Integer.parseInt(parms);
      }
      catch (Exception e) {}
      _vsize.width=w;
      getFactory().setVirtualWidth(w);
    }
    else if ( nm.equals("scrollPositionX") )
    {
      try
      {
        int x=Integer.parseInt(parms);
        getFactory().setScrollPositionX(x);
      }
      catch (Exception e) {}
    }
    else if ( nm.equals("scrollPositionY") )
    {
      try
      {
        int y=Integer.parseInt(parms);
        getFactory().setScrollPositionY(y);
      }
      catch (Exception e) {}
    }
    else if ( nm.equals("done") )
    {
      // "done" is ignored by the canvas.
    }
    else if ( nm.equals("PVViewport") )
    {
      _pvviewport=parms;
    }
    else
    {
      super._set(nm,parms);
    }
    // Every set revalidates the drawing canvas, including ignored names such as "done".
    if ( getCanvas() != null )
    {
      getCanvas().validate();
    }
  }

  public String get(String nm)
  {
    String retval="0";
    if ( nm.equals("width") )
    {
      retval=""+_vsize.width;
    }
    else if ( nm.equals("height") )
    {
      retval=""+_vsize.height;
    }
    else if ( nm.equals("gridX") )
    {
      retval=""+Visual._GridX;
    }
    else if ( nm.equals("gridY") )
    {
      retval=""+Visual._GridY;
    }
    else if ( nm.equals("scrollPositionX") )
    {
      Point p=getFactory().getScrollPosition();
      retval=""+(p.x);
    }
    else if ( nm.equals("scrollPositionY") )
    {
      Point p=getFactory().getScrollPosition();
      retval=""+(p.y);
    }
    else if ( nm.equals("PVViewport") )
    {
      // Returns null when PVViewport was never set.
      retval=_pvviewport;
    }
    else
    {
      retval=super.get(nm);
    }
    return retval;
  }

  /**
   * Sets the color.
   */
  public void setColor(Color c)
  {
    super.setColor(c);
  }

  /**
   * Overrides visual so that nothing happens.
   */
  public void setHandlesVisibility(boolean visible)
  {
  }

  /**
   * Overrides visual so that nothing happens.
   */
  public PVHandle[] alignHandles(PVHandle[] h)
  {
    return h;
  }

  /**
   * Overrides visual. Should not be able to be moved.
   */
  public boolean moveable()
  {
    return false;
  }

  /**
   * This is a container.
   */
  public boolean container()
  {
    return true;
  }

  /**
   * Paints directly, without clearing first.
   */
  public void update(Graphics g)
  {
    paint(g);
  }

  /**
   * Paints the canvas.
   */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
  }
  
  public void setLocation(int x, int y)
  {
    // Compares against the current location clamped to zero. A canvas at -5 asked to move to 0 is
    // therefore left alone.
    _location=getLocation(_location);
    if ( _location.x < 0 )
    {
      _location.x = 0;
    }
    if ( _location.y < 0 )
    {
      _location.y = 0;
    }
    if ((_location.x != x) || (_location.y != y))
    {
      super.setLocation(x,y);
      getHandles();
      repaint();
    }
  }

  /**
   * Certain attempts to resize this should be ignored,
   * so we will keep track of the current size here.
   */
  public void setSize(int w, int h)
  {
    _currentSize=getSize(_currentSize);
    if ((_currentSize.width != w) || (_currentSize.height != h))
    {
      // A negative size is rejected and only reported; the size does not change.
      if ( w < 0 || h < 0 )
      {
        System.out.println("Error resizing PVCanvas to "+w+", "+h);
      }
      else
      {
        _actualSize.width=w;
        _actualSize.height=h;
        super.setSize(w,h);
        getHandles();
        repaint();
      }
    }
  }

  /**
   * Resizes to the virtual size, limited to the size of the canvas.
   */
  private void canvasResize()
  {
    Dimension d=getCanvas().getSize();
    Dimension newd=new Dimension(_vsize);
    // Uses the smaller of the virtual size and the visible canvas size in each direction. A
    // 400x300 canvas with a 500x600 virtual size gives 400x300.
    if ( d.width < _vsize.width )
    {
      newd.width=d.width;
    }
    if ( d.height < _vsize.height )
    {
      newd.height=d.height;
    }
    setSize(newd.width,newd.height);
  }

  public boolean moveToBottom()
  {
    return false;
  } //can't be moved to bottom

  /**
   * Should not move to top.  So ignored.
   */
  public void moveToTop()
  {}

  /**
   * Overrides move handle from visual.
   */
  public void moveHandle(int x, int y, PVHandle vh)
  {
  }

  public void validate(Visual v)
  {}

  public String toString()
  {
    return "PVCanvas[area="+getBounds()+"]";
  }

  /**
   * Hit is always true.
   */
  public boolean hitTest(int x, int y)
  {
    // The canvas accepts every point, so clicks that miss all children land on it.
    return true;
  }

  /**
   * Shows the properties on a right click, and
   * selects this canvas on a left press.
   */
  public boolean mouseEventReceived(MouseEvent e)
  {
    boolean complete=false;
    // Exact comparison against the button masks: a press with any extra modifier bit set matches
    // neither branch.
    if ( e.getModifiers() == InputEvent.BUTTON3_MASK )
    {
      showProperties();
      complete=true;
    }
    else if ( e.getModifiers() == InputEvent.BUTTON1_MASK )
    {
      if ((!isSelected()) &&
          (!e.isAltDown()) &&
          (!e.isControlDown()) &&
          (!e.isMetaDown()) &&
          (!e.isShiftDown()) &&
          e.getID() == MouseEvent.MOUSE_PRESSED )
      {
        getFactory().clearSelection();
        getFactory().addSelected(this);
      }
      else if ( e.getID() == MouseEvent.MOUSE_PRESSED )
      {
        getFactory().clearSelection();
        getFactory().addSelected(this);
      }
    }
    return complete;
  }

  /**
   * responds to component hidden.
   */
  public void componentHidden(ComponentEvent e)
  {}

  /**
   * responds to component moved.
   */
  public void componentMoved(ComponentEvent e)
  {}

  /**
   * responds to component resized.
   */
  public void componentResized(ComponentEvent e)
  {
    canvasResize();
  }

  /**
   * responds to component shown.
   */
  public void componentShown(ComponentEvent e)
  {}

  public void saveVisual(PrintStream out,
      String parent)
  {
    // Only a changed canvas writes its set line, but its children are always saved.
    if ( hasChanged() )
    {
      StringBuffer sb=new StringBuffer("set"+
          PV._CommandDelimiterStr+getId()+
          PV._CommandDelimiterStr);
      Vector v=getAttributes();
      for ( int i=0; i<v.size(); i++ )
      {
        String s=(String)v.elementAt(i);
        // Scroll positions are view state and are never written.
        if (!s.equals("scrollPositionX")&&!s.equals("scrollPositionY"))
        {
          if ( i > 0 )
          {
            sb.append(PV._AttributeDelimiterStr);
          }
          sb.append(s);
          sb.append(PV._ValueDelimiterStr);
          String value;
          if ( s.equals("x") || s.equals("y") )
          {
            // The canvas is always saved at origin 0,0, whatever its current scroll-driven
            // location.
            value="0";
          }
          else
          {
            value=get(s);
            if ( value==null )
            {
              // A null value is written as an empty string so the line still parses.
              value="";
            }
            else if ( value.equalsIgnoreCase("null") )
            {
              System.out.println(getId()+" "+s
                  +" is null");
            }
          }
          sb.append(value);
        }
      }
      out.println(sb.toString());
      // Cleared after writing, so a second save without edits writes only the children.
      hasChanged(false);
    }
    Vector c=getChildren();
    for ( int i=0; i<c.size(); i++ )
    {
      Visual cv=(Visual)c.elementAt(i);
      cv.saveVisual(out,getId());
    }
  }

  protected void setSelectionColor()
  {
    //  the canvas keeps its own color when selected.
  }
}
