/*
 * Holds the geometry, colour, flashing state, resize handles and free-form attributes of one
 * drawable element. Repainting, timers, class definitions and server messages are handed to the
 * VisualFactory given to setFactory. String attributes come in through set, which scales x, y,
 * width and height by the current zoom into _bounds, and go out through get; names that set does
 * not recognise are kept in a side table. In edit mode eight handles are built on demand, placed
 * from the bounds by alignHandles and moved by moveHandle. Flashing registers the visual for timer
 * ticks, and the stored tick state makes getCurrentColor choose between the normal and the
 * flashing colour.
 */
package pdc.pv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;

import pdc.utils.FontList;
import pdc.utils.TimerListener;

/**
 * Most work other than geometry needs a factory first, because repaint, setZoom and setFlashing
 * call it without a null check.
 */
public class PVVisual implements TimerListener
{
	/**
	 * Bit set of Masks flags; setMask(boolean,long) sets or clears bits and isMask tests them.
	 */
	long _mask = 0;
	String _name = "";
  String _id = "";
  String _type = "";
  String _onMouseEvent="";
  PVVisual _parent = null;
  VisualFactory _vfactory = null;
  /**
   * Assigned only when the factory is itself a JComponent.
   */
  JComponent _comp = null; // used for font metrics
  boolean _validBounds = false;
	/**
	 * Created with capacity 10 on the first getConnections call and null until then.
	 */
	Hashtable _connectionPoints = null;
  /**
   * Percent applied to the stored bounds; at 100, values given to set are stored unscaled.
   */
  private int _zoom = 100;
  /**
   * Cleared by setZoom whenever the zoom actually changes.
   */
  public boolean _initializeBounds = false;

  /**
   * Looked up by _type in setFactory. While it is null, getAttributes lists only the base names
   * and set keeps unknown attributes locally without forwarding them.
   */
  PVClassDef _classDef;
  
 
  /**
   * The eight resize handles, built once by getHandles and then reused.
   */
  public PVHandle[] _h;
	public static int _GridX = 10;
  public static int _GridY = 10;

    
  /**
   * Point of the last edit-mode press, recorded by setMouseEvent.
   */
  public Point m_press;
  /**
   * Reused by mouseEventReceived: loaded with the visual's origin, then converted in place by the
   * factory to global coordinates.
   */
  public Point _eventPoint = new Point();
  public Point _lastEventPoint = new Point();
  public boolean m_dragging = false;

	Color m_color;
  String m_colorName;
  private boolean  _isFlashing=false;
  private boolean  _visible  = true;
  private int      _zorder=0;
  /**
   * 0 selects m_color; any other value, stored by timerState(int) while flashing, selects
   * _flashingColor.
   */
  private int      _timerState=0;

  private Color    _flashingColor = Color.black;
  /**
   * Origin of the bounds, recorded by each hitTest call.
   */
  private Point    _delta         = new Point();

  // remember the original font
  private Font _font = null;

  /**
   * Child visuals; add skips a visual already present, so each appears only once.
   */
  Vector _children = new Vector();

  /**
   * Attributes that are not handled explicitly by this visual.
   */
  private Hashtable _extraAttributes=null;

	/**
	 * Position and size in zoomed units; every geometry read and write goes through this
	 * rectangle.
	 */
	Rectangle  _bounds = new Rectangle();
	/**
	 * Scratch copy handed out by getBounds. Editing it never moves the visual, and the next
	 * getBounds call overwrites it.
	 */
	Rectangle  _tmpbounds = new Rectangle();
	Rectangle2D _scalebounds = new Rectangle2D.Double();
	Rectangle _initialBounds= new Rectangle();

  // default line width
  private int       _lineWidth=1;

  /**
   * Starts with empty bounds and edition mode off.
   */
  public PVVisual()
  {
		this( 0, 0, 0, 0, false );
  }

  /**
   * This method create a PVVisual in standalone mode
   * @param x int
   * @param y int
   * @param w int
   * @param h int
   * @param isEdition boolean
   */
  public PVVisual(int x, int y, int w, int h, boolean isEdition)
  {
		setBounds( x, y, w, h );
		m_color = Color.black;
		m_colorName="black";
    // The edit bit follows the edition flag, while the moveable and connectable bits are always set.
    setMask( isEdition, Masks._EDITMASK );
    setMask( true, Masks._MOVEABLEMASK );
    setMask( true, Masks._CONNECTABLEMASK );
  }

  /**
   * Ignores parms and returns a new 15 by 15 visual at 10,10; the receiver serves only as a
   * prototype.
   */
  public PVVisual create(String parms, boolean isEdition)
  {
		return new PVVisual( 10, 10, 15, 15, isEdition );
  }


  public void close()
  {
  }

  public void setZOrder( int order )
  {
    _zorder=order;
  }
  public int getZOrder()
  {
    return _zorder;
  }

  /**
   * Returns null when no factory is set, unlike getStroke, which does not check.
   */
  protected Stroke getCurrentStroke()
  {
    return (getFactory()!=null)? getFactory().getCurrentStroke(): null;
  }

  /**
   * Only widths above 1 get a factory stroke, so the default width 1 yields null and
   * paintComponent falls back to the current stroke.
   */
  protected Stroke getStroke()
  {
    Stroke s=null;
    if (_lineWidth>1)
      s = getFactory().getStroke(_lineWidth);
    return s;
  }
  
	/**
	 * Stores the tick through timerState(int), which may deregister this visual instead, then
	 * repaints.
	 */
	public void timerTick(int state)
	{
    timerState(state);
		repaint();
	}
  
  /**
   * Add a PVVisual to this PVVisual
   */
	public void add( PVVisual v )
	{
		if (!_children.contains(v))
			_children.addElement( v );
	}

  /**
   * Remove  a PVVisual from this PVVisual
   * n.b. This method doesn't send a removeVisual() notification to factory 
   */
	public PVVisual remove( PVVisual v )
	{
    // Removing a visual that is not a child changes nothing, and v is returned either way.
    _children.remove(v);
		return v;
	}

	public int getComponentCount()
	{
		return _children.size();
	}

	public PVVisual getComponent( int ndx )
	{
		PVVisual v=null;
		// Indices outside 0..size-1 yield null instead of throwing.
		if (ndx>=0 && ndx < _children.size())
			v=(PVVisual )_children.elementAt(ndx);
		return v;
	}

	/**
	 * Writes straight to _bounds; handle positions are updated only when getHandles next runs
	 * alignHandles.
	 */
	public void setSize( int w, int h )
	{
    _bounds.width=w;
    _bounds.height=h;
	}

	public void setLocation( int x, int y )
	{
    _bounds.x=x;
    _bounds.y=y;
	}

	public void setBounds( int x, int y, int w, int h )
	{
		_bounds.x=x;
    _bounds.y=y;
    _bounds.width=w;
    _bounds.height=h;
	}

  /**
   * get the original PVVisual bounds
   *
   * @return Rectangle
   */
  public Rectangle getBounds()
  {
    // A caller that keeps the result across another getBounds call sees it change;
    // getBounds(Rectangle) gives an independent copy.
    _tmpbounds.setBounds(_bounds);
    return _tmpbounds;
  }

  /**
   * get the scaled bounds
   *
   * @param scale double
   * @return Rectangle2D
   */
  public Rectangle2D getScaleBounds(double scale)
  {
    // Multiplies each field, so bounds 10,20,40,30 at scale 0.5 give 5,10,20,15. Both overloads
    // return the same shared object, so each call overwrites the previous result.
    _scalebounds.setRect(
        _bounds.x * scale,
        _bounds.y * scale,
        _bounds.width * scale,
        _bounds.height * scale);
    return _scalebounds;
  }

  /**
   * get the scaled bounds
   *
   * @param scalew double
   * @param scaleh double
   * @return Rectangle2D
   */
  public Rectangle2D getScaleBounds(double scalew, double scaleh)
  {
    _scalebounds.setRect(
        _bounds.x * scalew,
        _bounds.y * scaleh,
        _bounds.width * scalew,
        _bounds.height * scaleh);

    return _scalebounds;
  }

  public Rectangle getBounds(Rectangle rv)
  {
     // A null argument gets a new Rectangle; otherwise the caller's rectangle is filled and
     // returned.
     if (rv==null)
         rv=new Rectangle(_bounds);
     else
      rv.setBounds(_bounds);
    return rv;
  }

  /**
   * The method should be overridden by a particular PVVisual type
   * to be notified of an 'attribute' change.
   */
	public void set(String attribute, String value, boolean fromuser)
	{
    set(attribute, value);
	}

	/**
	 * The method should be overridden by a particular PVVisual type
	 * to be notified of an 'attribute' change.
	 */
	public void set( String attribute, String value )
	{
     // Geometry values arrive unzoomed and are multiplied by the zoom with integer division: x=50
     // stores 75 at zoom 150 and 16 at zoom 33. A value that fails to parse leaves the bounds
     // unchanged.
     if (attribute.equals("x") )
     {
       try {
        // Takes the other three fields from the current bounds, so only one field changes.
        Rectangle r = getBounds();
        setBounds( (Integer.parseInt(value)*getZoom()/100),
                   r.y,
                   r.width,
                   r.height );
      }catch(Exception e){}
    } else if ( attribute.equals( "y" ) )
    {
     try {
        Rectangle r = getBounds();
        setBounds( r.x,
                  (Integer.parseInt(value)*getZoom()/100),
                  r.width,
                  r.height );
      }catch(Exception e){}
    } else if ( attribute.equals( "width" ) )
		{
      try {
        Rectangle r = getBounds();
        setBounds( r.x,
                   r.y,
                  (Integer.parseInt( value )*getZoom()/100),
                   r.height );
      }catch(Exception e){}
		}
		else if ( attribute.equals( "height" ) )
		{
      try {
        Rectangle r = getBounds();
        setBounds( r.x,
                   r.y,
                   r.width,
                  (Integer.parseInt( value )*getZoom()/100));
      }catch(Exception e){}
    }
    else if ( attribute.equals( "color" ) )
    {
      // The colour is looked up only when the name changes.
      if (!m_colorName.equals(value))
      {
        m_colorName = value;
        setColor(ColorLookup.byName(value));
      }
    }
    else if ( attribute.equals( "flashingcolor" ) )
    {
      // A null value leaves the flashing colour unchanged, and so does a lookup result that
      // setFlashingColor receives as null.
      if (value!=null)
        setFlashingColor(ColorLookup.byName(value));
    }
		else if ( attribute.equals( "name" ) )
		{
      setName(value);
		}
    
    else if (attribute.equals("linewidth"))
    {
      try{
        int lw=_lineWidth;
        // On a bad number a message is printed and the old width stays, because _lineWidth is
        // assigned only after parsing succeeds.
        _lineWidth=Integer.parseInt(value);
        // Repaints here only when the width changed; the repaint at the end of set runs in every
        // case.
        if (lw!=_lineWidth)
          repaint();
      }catch(Exception ex){
        System.out.println("Error "+ex+" converting the line width for PVRectangle");
      }
      }
    else if ( attribute.equals( "zoom" ) )
    {
        try {
           // Goes through setZoom so that the bounds are rescaled, not just the percent stored.
           int v = Integer.parseInt(value);
           setZoom(v);
        }catch( Exception x )
        {
            Log.info(getId()+") Error "+x+" setting zoom value to "+value);
        }
    }
      
  
    else if ( attribute.equals( "onMouseEvent" ) )
    {
      _onMouseEvent = value;
    }
    
    
    else if ( attribute.equals( "flashing" ) )
    {
     // Only a case-insensitive "yes" turns flashing on; null or any other text turns it off.
     boolean f=false;
     if (value!=null)
       if (value.equalsIgnoreCase("yes"))
         f=true;
     setFlashing(f);
    }
		else
     {
     // Any other name is forwarded to the factory when the class definition declares it, and is
     // always also stored locally so that get can return it.
     if (_classDef!=null && _classDef.attribExists(attribute))
        getFactory().setAttribute(_id,attribute,value,true);

     if (_extraAttributes==null)
           _extraAttributes=new Hashtable();
     _extraAttributes.put(attribute, value);
     }
		// Runs after every branch, including those whose parsing failed.
		repaint();
  }

  /**
   * Fix a new zoom to this component and adjust bounds accordingly
   * @param percent int - 100% means no zoom changes
   */
  public boolean setZoom(int percent)
  {
      boolean set=false;
      // A percent of zero is ignored, but visibility is still re-evaluated below. The new percent
      // is applied relative to the previous percent, so a width of 40 at zoom 100 becomes 60 at zoom 150.
      if (percent!=0) // dont accept
      {
        if (_zoom!=percent)
        {
          int oldZoom = _zoom;
          _zoom = percent;
          Rectangle b = getBounds();
          // Integer division truncates, so x=7 becomes 10 going from 100 to 150, and 6 on the way
          // back to 100.
          setBounds((b.x * _zoom) / oldZoom,
                    (b.y * _zoom) / oldZoom,
                    (b.width * _zoom) / oldZoom,
                    (b.height * _zoom) / oldZoom);
          _initializeBounds=false;
          set=true;
        }
      }
      // The visual is shown only when the declutter level for its type is 0 or below the percent.
      // With level 120, percent 100 hides it and 150 shows it; a percent of 0 hides it unless the
      // level is 0 or below.
      int dl = getFactory().getDeclutterLevel(getType());
      boolean v = dl==0 ||  dl<percent;
      setVisible(v);
      return set;
  }

  /**
   * Return  this component zoom percent
   * @return the zoom applied to this component
   */
  public int getZoom()
  {
    return _zoom;
  }

	public String get( String attribute )
  {
     // Fixed names are checked first, so an extra attribute sharing one of those names is never
     // returned.
     String value=null;
    if (attribute.equals("id"))
      return getId();
    // Reports the stored zoomed value: after set("x","50") at zoom 150 this returns 75.
    if ( attribute.equals( "x" ) )
       return Integer.toString(getBounds().x);
    if ( attribute.equals( "y" ) )
       return Integer.toString(getBounds().y);
    if ( attribute.equals( "width" ) )
     return Integer.toString(getBounds().width);
    if ( attribute.equals( "height" ) )
     return Integer.toString(getBounds().height);
		if ( attribute.equals( "name" ) )
      return getName();
    if ( attribute.equals( "type" ) )
      return getType();
    if (attribute.equals("linewidth"))
      return _lineWidth+"";
    if ( attribute.equals( "color" ) )
    {
      // An empty colour name reads as black.
      if (m_colorName.length()==0)
        return "black";
      return m_colorName;
    }
    if ( attribute.equals( "onMouseEvent" ) )
      return _onMouseEvent;
    
    // Matched case-insensitively, unlike the other names; yields null when there is no parent.
    if (attribute.equalsIgnoreCase("visualparent"))
    {
      String pid=null;
      PVVisual pvv = getVisualParent();
      if (pvv!=null) pid = pvv.getId();
      return pid;
    }

    // no extra attributes set yet
    if (_extraAttributes==null)
      return value;
    // Any unknown name yields null, whether no extra attribute exists yet or only this one was
    // never set.
    value = (String)_extraAttributes.get(attribute);
    return value;
  }

  public Vector getAttributes()
  {
    // The eight base names come first, then the class definition's names, with duplicates kept.
    Vector v= new Vector();
    v.addElement("name");
    v.addElement("x");
    v.addElement("y");
    v.addElement("width");
    v.addElement("height");
    v.addElement("color");
    v.addElement("onMouseEvent");
    v.addElement("linewidth");

    String[] classDefAttribNames=(_classDef!=null)? _classDef.getAttribNames() : null;
    if (classDefAttribNames!=null)
    {
      for(int i=0; i<classDefAttribNames.length; i++)
        v.addElement(classDefAttribNames[i]);
    }
    
    return v;
  }
 
  public String getLabelString()
  {
    // A non-empty "dbtype" extra attribute replaces the type. For type pump, name P1, id 7 at
    // 10,20 the label is "pump P1  (7)  [10,20]".
    String t = get("dbtype");
    if (t==null || t.length()==0)
        t=getType();

    return t+" "+getName()+"  ("+getId()+")  ["+
           getBounds().x+","+
           getBounds().y+"]";
  }

	public boolean isFlashing()
	{
		return _isFlashing;
	}

  /**
   * Sets the flag only; unlike setFlashing it neither registers nor removes the timer listener.
   */
  public void isFlashing(boolean f)
  {
    _isFlashing=f;
  }
  public int timerState()
  {
  	return _timerState;
  }
   public void timerState(int f)
   {
    // A nonzero tick that arrives after flashing has stopped asks the factory to drop this
    // listener and keeps the old state; a tick of 0 is always stored.
    if (!_isFlashing && f!=0) // request removal
      getFactory().removeTimerListener((TimerListener)this);
    else
    _timerState=f;
   }

  protected void setFlashing( boolean b)
  {
    // Each call with true resets the state to 0 and registers with the factory again.
    if (b)
    {
    	_timerState=0;
      // ADD a timer listener
      getFactory().addTimerListener((TimerListener )this);
      _isFlashing=true;
    }
    else
    if (_isFlashing)
    {
      // Only a visual that is flashing deregisters and repaints; turning off an idle visual does
      // not touch the factory.
      getFactory().removeTimerListener((TimerListener )this);
      _isFlashing=false;
      _timerState=0;
      repaint();
    }

  }
  public Color getFlashingColor()
  {
    return _flashingColor ;
  }

  public void setFlashingColor(Color color)
  {
   if (color!=null)
    _flashingColor=color;
  }

	public Hashtable getConnections()
	{
		if ( _connectionPoints == null )
		{
			_connectionPoints = new Hashtable( 10 );
		}
		return _connectionPoints;
	}

	protected Properties ConvertMouseModifiersToString(MouseEvent e)
	{
		int count = 0;
		Properties modifiers = new Properties();
		// Buttons are tested in the order 1, 2, 3. Only the first one found is recorded, under
		// both keys, and with no button bit the result is empty.
		int mod = e.getModifiers();

		if ( ( mod & InputEvent.BUTTON1_MASK ) == InputEvent.BUTTON1_MASK )
		{
			modifiers.setProperty( "eventdata", "Button1" );
			modifiers.setProperty( "Button", "Button1" );
		}
		else if ( ( mod & InputEvent.BUTTON2_MASK ) == InputEvent.BUTTON2_MASK )
		{
			modifiers.setProperty( "eventdata", "Button2" );
			modifiers.setProperty( "Button", "Button2" );
		}
		else if ( ( mod & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK )
		{
			modifiers.setProperty( "eventdata", "Button3" );
			modifiers.setProperty( "Button", "Button3" );
		}
		return modifiers;
	}

	protected Point getEventPoint()
	{
    return _eventPoint;
	}

	protected Point getLastEventPoint()
	{
    return _lastEventPoint;
	}

  public boolean mouseEventReceived(MouseEvent e)
  {
    if (getFactory()!=null)
    {
    	  // Only presses produce a server message, sent as "mouseDown"; any other event, or a
    	  // visual without a factory, still returns true.
    	  if (e.getID() == MouseEvent.MOUSE_PRESSED)
      	 {
					Properties modifiers = ConvertMouseModifiersToString( e );
					// Starts from the visual's origin, not the click point, before the factory
					// converts it.
					_eventPoint.setLocation( _bounds.x, _bounds.y );
					modifiers.setProperty( "eventx", "" + e.getX() );
					modifiers.setProperty( "eventy", "" + e.getY() );
					// keep track of last event location
					_lastEventPoint.setLocation( e.getX(), e.getY() );

					// The global keys are added only when the factory reports a successful
					// conversion.
					if ( getFactory().getGlobalCoordenates( _eventPoint ) )
					{
						modifiers.setProperty( "globalcoordenatex", "" + _eventPoint.x );
						modifiers.setProperty( "globalcoordenatey", "" + _eventPoint.y );
					}

					getFactory().sendEventToServer( getId(), "mouseDown", modifiers, e.getID() );
      }
    }
		return true;
	}

	public boolean hitTest( int x, int y, StringBuffer id )
	{
		// Without a factory nothing is hit. On a hit the id is appended, so a caller reusing the
		// buffer collects the ids of several hits.
		if (getFactory()==null)
			return false;
		Rectangle r = getBounds();
    _delta.setLocation( r.x, r.y );
    boolean hit = r.contains( x, y );
		if ( hit )
			id.append( getId() );
		return hit;
	}

	public boolean hitTest( int x, int y )
	{
     Rectangle r = getBounds();
    // The clamp only touches the scratch copy and trims the part before the origin, so x=-5
    // with width 20 tests 0..14.
    if (r.x<0)
    {
      r.width+=r.x;
      r.x=0;
    }
    if (r.y<0)
    {
      r.height+=r.y;
      r.y=0;
    }
    _delta.setLocation( r.x, r.y );
    // A visual lying wholly left of or above the origin ends up with a negative size here and hits
    // nothing.
    return r.contains( x, y );
	}

	public void setMouseEvent( MouseEvent event )
	{
		// The edit bit is set by the constructor only in edition mode; without it the event is
		// consumed here.
		if ( isMask( Masks._EDITMASK ) )
		{
			Object source = event.getSource();
			// The press point and the dragging flag are recorded only in edit mode.
			m_press = new Point( event.getX(), event.getY() );
			m_dragging = true;
			boolean selection = true;
			if ( isMask( Masks._SELECTEDMASK ) && event.isShiftDown() )
			{
				selection = false;
			}
			if ( selection && !event.isShiftDown() )
			{
			}
		}
		else
		{
			event.consume();
		}
	}

  public void setVisible(boolean v)
  {
	  _visible = v;
  }

  public boolean isVisible()
  {
	  return _visible;
  }

  public boolean isVisible(Rectangle rect, double p)
  {
      boolean v=false;

      if (rect==null)
      	return v;

      	// Only the centre counts: bounds 0,0,10,10 are visible in any rectangle containing 5,5,
      	// even when most of the area lies outside it. A null rectangle means not visible.
      	Rectangle b = getBounds();
      	int cx = (b.x + b.width/2);
      	int cy = (b.y + b.height/2);

      	v = rect.contains(cx, cy);

   return v;
  }
  public void repaint()
  {
    // Needs a factory to have been set.
    getFactory().repaint();
  }

	/**
	* Set the input MASK
	*/
	public void setMask( boolean s, long mask )
	{
		if ( s )
		{
			_mask |= mask;
		}
		else
		{
			_mask &= ~mask;
		}
	}

	/**
	* Test the output MASK
	*/
	public boolean isMask( long mask )
	{
		boolean ret = false;
		// True only when every bit of mask is set, so a combined mask needs all its flags, and a
		// mask of 0 is always true.
		if ( ( _mask & mask ) == mask )
		{
			ret = true;
		}
		return ret;
	}

	/**
	* Set the State
	*/
	public void setMask( long mask )
	{
		// Replaces all bits at once, unlike setMask(boolean,long).
		_mask = mask;
	}

	/**
	* Try getState
	*/
	public long getMask()
	{
		return _mask;
	}

	public void setName( String name )
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public PVVisual getVisual()
	{
		return this;
	}

	public String getId()
	{
		return _id;
	}

	public void setId( String id )
	{
		_id = id;
	}

	public void setType( String type )
	{
		_type = type;
	}

	public String getType()
	{
		return _type;
	}

	public PVVisual getVisualParent()
	{
		return _parent;
	}

	public void setVisualParent( PVVisual parent )
	{
		_parent = parent;
	}

	public String getColorName()
	{
		return m_colorName;
	}

	public Color getColor()
	{
		return m_color;
	}

	public Color getCurrentColor()
	{
		Color c = null;
		// Any nonzero timer state selects the flashing colour, so the colour shown follows the
		// tick values passed to timerTick.
		if ( timerState() == 0 )
			c = m_color;
		else
			c = getFlashingColor();
		return c;
	}

	public void setColor( Color color )
	{
		if ( m_color != color )
		{
			m_color = color;
		}
	}

	public FontMetrics getFontMetrics( Font f )
	{
		FontMetrics fm = null;
		// Null when the factory is not a JComponent, since _comp is set only in that case.
		if ( getJComponent() != null )
		{
			fm = getJComponent().getFontMetrics( f );
		}

		return fm;
	}

	public Font getFont( String name )
	{
		return FontList.getFont( name );
	}

   public void setFont( Font f )
  {
    _font=f;
  }
	public Font getFont()
	{ 
      // remember original font
      if (_font==null && getJComponent()!=null)
       _font=getJComponent().getFont();
       // The component's font is cached on the first call, so later changes to it are not seen
       // unless setFont replaces the cached value.
       return _font;
	}

	public JComponent getJComponent()
	{
		return _comp;
	}

  public void setFactory(VisualFactory f)
	{
		 _vfactory=f;
		 // A null factory is reported with a stack trace but still stored, and the class
		 // definition keeps its previous value.
		 if (_vfactory==null)
		 {
		   System.out.println(getId()+" the factory is null");
		   Thread.dumpStack();
		 }
		 else if (f instanceof JComponent)
			_comp=(JComponent )f;

		try{
			// The lookup uses the current type, so setType must run before setFactory for the
			// definition to be found; an unknown type leaves the previous definition in place.
			if (_vfactory!=null)
				_classDef  = _vfactory.getClassDef(_type);
		}catch(PVException.PVNotFound ex){};

	}

  /*	 * Debuging functions
	 */
  public void printHierarchy(Component comp, int depth)
  {
    // Every line prints this visual's bounds, not the component's. Containers recurse with
    // depth+1.
    System.out.println(depth + " : " + comp + " : "+comp.getClass()+" " + getBounds());
    if (comp instanceof Container)
    {
      Container c = (Container)comp;
      Component subcomps[] = c.getComponents();
      for (int i=0; i< subcomps.length; i++)
        printHierarchy(subcomps[i], depth + 1);
    }
  }
  
  public void printReverseHierarchy(Component comp, int depth)
  {
	    // Walks from comp's parent up to the root, printing each ancestor with rising depth; comp
	    // itself is not printed.
	    Container c = comp.getParent();
	    while ( c != null)
	    {
	    	comp = c;
	    	System.out.println(depth + " : " + comp + " : "+comp.getClass()+" " + getBounds());
	    	c = comp.getParent();
	    	depth++;
	    }

  }

	public VisualFactory getFactory()
	{
		return _vfactory;
	}

	/** The factory's frame; a display in an applet has none, and the frame holding its container stands in. */
	public java.awt.Frame getFrame()
	{
		return _vfactory.getFrame() != null ? _vfactory.getFrame() : javax.swing.JOptionPane.getFrameForComponent(_vfactory.getContainer());
	}

	public PVVisual getVisual( String id )
	{
		PVVisual v = null;
		// Looks the id up through the factory, so any visual it knows can be found, not only
		// children. Yields null without a factory.
		if (getFactory()!=null)
			v = getFactory().getVisual( id );
		return v;
	}


	public void paintComponent( Graphics g )
	{
    try{
      // Uses the width-based stroke first and otherwise the factory's current stroke. Any failure,
      // such as a Graphics that is not a Graphics2D, is only printed.
      Stroke stk= getStroke();
      if (stk==null)
        stk=getCurrentStroke();
      Graphics2D g2 = (Graphics2D)g;
		  g2.setStroke( stk );
    }catch(Exception e){
      System.out.println("Error painting "+getId());
    }
	}

	// Connection Interface
	public boolean isConnected()
	{
		return false;
	}

	public PVHandle[] getHandles()
	{
		return _h;
	}

	public PVHandle[] getHandles( PVVisual vParent )
	{
    try{
			// initialize once the handles
			if ( _h == null )
			{
				// Handles get ids 6, 5, 8, 7, 1, 4, 3, 2, which alignHandles maps to corners and
				// edge midpoints; their 0,0 positions are overwritten by the alignment below.
				_h = new PVHandle[8];
				_h[0] = getFactory().createNewHandle( vParent, 0, 0, 6 ); // north west
				_h[0].moveConstraint( 4 );
				_h[1] = getFactory().createNewHandle( vParent, 0, 0, 5 ); // north east
				_h[1].moveConstraint( 5 );
				_h[2] = getFactory().createNewHandle( vParent, 0, 0, 8 ); // south west
				_h[2].moveConstraint( 5 );
				_h[3] = getFactory().createNewHandle( vParent, 0, 0, 7 ); // south east
				_h[3].moveConstraint( 4 );
				_h[4] = getFactory().createNewHandle( vParent, 0, 0, 1 ); // middle north
				_h[4].moveConstraint( 3 );
				_h[5] = getFactory().createNewHandle( vParent, 0, 0, 4 ); // middle south
				_h[5].moveConstraint( 3 );
				_h[6] = getFactory().createNewHandle( vParent, 0, 0, 3 ); // west middle
				_h[6].moveConstraint( 2 );
				_h[7] = getFactory().createNewHandle( vParent, 0, 0, 2 ); // east middle
				_h[7].moveConstraint( 2 );
			}
			else
			{
				// Later calls keep the same handles and only point them at the new parent.
				setHandleParent( vParent );
			}
			// always adjust the position of the handles from the parent bounds
			_h = alignHandles( _h );
    }catch(Exception e){
     System.out.println(" PVVisual "+this+ " getHandles error "+vParent+ " f: "+getFactory());
     // If creation failed before the last handle existed, the array is dropped so the next call
     // rebuilds it. A complete array is kept.
     if ( _h != null && _h[7] == null )
       _h = null;
    }

    return _h;
	}

	/**
	 * Set the parent for this type of handles.
	 */
	public void setHandleParent( PVVisual vParent )
	{
		// Assumes the handles exist; getHandles calls it only in that case.
		for ( int i = 0; i < _h.length; i++ )
		{
			_h[i].setHandleVisual( vParent );
		}
	}

	/**
	 * Set the position for the different handles based on the visual bounds
	 */
	public PVHandle[] alignHandles( PVHandle[] h )
	{
		// For bounds 10,20,40,30, corners sit at x 10 or 50 and y 20 or 50, and midpoints at x 30
		// and y 35. Handles with ids outside 1..8 stay where they are.
		Rectangle bounds = getBounds();
		int sx = bounds.x;
		int sy = bounds.y;
		int ex = bounds.x + bounds.width;
		int ey = bounds.y + bounds.height;
		int cx = bounds.x + bounds.width / 2;
		int cy = bounds.y + bounds.height / 2;
		for ( int i = 0; i < h.length; i++ )
		{
			switch ( h[i].getId() )
			{
				case 1: // Midle North
					h[i].setLocation( cx, sy);
					break;
				case 2: // East Middle
					h[i].setLocation( ex , cy );
					break;
				case 3: // West Middle
					h[i].setLocation( sx , cy );
					break;
				case 4: // South Middle
					h[i].setLocation( cx, ey );
					break;
				case 5: // NorthEast
					h[i].setLocation( ex, sy);
					break;
				case 6: // NorthWest
					h[i].setLocation( sx, sy);
					break;
				case 7: // SouthEast
					h[i].setLocation( ex , ey );
					break;
				case 8: // SouthWest
					h[i].setLocation( sx , ey );
					break;
			}
		}
		return h;
	}

	/**
	 * Resize the visual by dragging the given handle to x, y
	 */
	public void moveHandle( int x, int y, PVHandle vh )
	{
		// bounds is a snapshot, so setSize does not change the values later passed to setLocation.
		// The opposite edge stays fixed: dragging id 1 on bounds y=20 height 30 to y=10 gives y=10
		// height 40, while a drag to y=50 or lower gives a size of 0 or less and is ignored.
		Rectangle bounds = getBounds();
		switch ( vh.getId() )
		{
			case 1: // north
			{
				int h = bounds.y + bounds.height - y;
				if ( h > 0 )
				{
					setSize( bounds.width, h );
					setLocation(bounds.x, y );
				}
				break;
			}
			case 2: // east
			{
				int w = x - bounds.x;
				if ( w > 0 )
				{
					setSize( w, bounds.height );
				}
				break;
			}
			case 3: // west
			{
				int w = bounds.x + bounds.width - x;
				if ( w > 0 )
				{
					setSize( w, bounds.height );
					setLocation( x, bounds.y );
				}
				break;
			}
			case 4: // south
			{
				int h = y - bounds.y;
				if ( h > 0 )
				{
					setSize( bounds.width, h );
				}
				break;
			}
			case 5: // NorthEast
			{
				int w = x - bounds.x;
				int h = bounds.y + bounds.height - y;
				// Both sizes must stay positive or nothing changes, so a corner dragged past
				// either opposite edge is rejected entirely.
				if ( w > 0 && h > 0 )
				{
					setSize( w, h );
					setLocation( bounds.x, y );
				}
				break;
			}
			case 6: // NorthWest
			{
				int w = bounds.x + bounds.width - x;
				int h = bounds.y + bounds.height - y;
				if ( w > 0 && h > 0 )
				{
					setSize( w, h );
					setLocation( x, y );
				}
				break;
			}
			case 7: // SouthEast
			{
				int w = x - bounds.x;
				int h = y - bounds.y;
				if ( w > 0 && h > 0 )
				{
					setSize( w, h );
				}
				break;
			}
			case 8: // SouthWest
			{
				int w = bounds.x + bounds.width - x;
				int h = y - bounds.y;
				if ( w > 0 && h > 0 )
				{
					setSize( w, h );
					setLocation( x, bounds.y );
				}
				break;
			}
		}
	}

	public boolean mayConnectHandle( PVHandle vh, PVVisual v )
	{
		return false;
	}

	public boolean connectHandle( PVHandle vh, PVVisual v )
	{
		return false;
	}

	public boolean disconnectHandle( PVHandle vh, PVVisual v )
	{
		return false;
	}

	/**
	 * This method return the connection handle for a given name
	 */
	public PVHandle getConnectionHandle( String nm )
	{
		// Handles are created on first need, with this visual as their parent.
		if ( _h == null )
		{
			_h = getHandles( this );
		}
		if ( _h == null )
			return null;
		// A null name falls back to the least-connected handle; otherwise the first connectable
		// handle with that name is returned.
		if ( nm == null )
		{
			return getConnectionHandle();
		}
		else
		{
			for ( int i = 0; i < _h.length; i++ )
			{
				if ( _h[i].connectable() && _h[i].getName().equals( nm ) )
				{
					return _h[i];
				}
			}
		}
		return null;
	}

	// Connection Interface
	/**
	 * This method return the connection handle that has less number of connections
	 */
	public PVHandle getConnectionHandle()
	{
		if ( _h == null )
		{
			_h = getHandles( null );
		}
		if ( _h == null )
			return null;
		PVHandle vh = null;
		// Starting at 255 means a handle with 255 or more connections is never chosen. Ties go to
		// the earliest handle, and null results when no handle is connectable.
		int count = 255;
		for ( int i = 0; i < _h.length; i++ )
		{
			if ( _h[i].connectable() && _h[i].connectCount() < count )
			{
				vh = _h[i]; // take the handle with less events
				count = vh.connectCount();
			}
		}
		return vh;
	}
 

  /**
   * Mouse Pressed MouseAdapter.
   */
  static class mousePressedAdapter extends MouseAdapter
  {
    /**
     * The visual this adapter was constructed for.
     */
    private final PVVisual owner;

    mousePressedAdapter(PVVisual owner)
    {
      this.owner = owner;
    }

    public void mousePressed(MouseEvent e)
    {
      int mod = e.getModifiers();
      String button = "";

      if ( ( mod & InputEvent.BUTTON1_MASK ) == 1 )
      {
        button = "Button1";
      }
      else if ( ( mod & InputEvent.BUTTON2_MASK ) == 1 )
      {
        button = "Button2";
      }
      else if ( ( mod & InputEvent.BUTTON3_MASK ) == 1 )
      {
        button = "Button3";
      }
    }
	}
	/**
	* Mouse Released MouseAdapter.
	*/
	static class mouseReleasedAdapter extends MouseAdapter
	{
		private final PVVisual owner;

		mouseReleasedAdapter(PVVisual owner)
		{
			this.owner = owner;
		}

		public void mouseReleased( MouseEvent e )
		{
			int mod = e.getModifiers();
			String button = "";

			if ( ( mod & InputEvent.BUTTON1_MASK ) == 1 )
			{
				button = "Button1";
			}
			else if ( ( mod & InputEvent.BUTTON2_MASK ) == 1 )
			{
				button = "Button2";
			}
			else if ( ( mod & InputEvent.BUTTON3_MASK ) == 1 )
			{
				button = "Button3";
			}
		}
	}

  /**
   * Mouse Entered MouseAdapter.
   */
  static class mouseEnteredAdapter extends MouseAdapter
  {
    private final PVVisual owner;

    mouseEnteredAdapter(PVVisual owner)
    {
      this.owner = owner;
    }

    public void mouseEntered( MouseEvent e)
    {
      int mod = e.getModifiers();
      String button = "";

      if ( ( mod & InputEvent.BUTTON1_MASK ) == 1 )
      {
        button = "Button1";
      }
      else if ( ( mod & InputEvent.BUTTON2_MASK ) == 1 )
      {
        button = "Button2";
      }
      else if ( ( mod & InputEvent.BUTTON3_MASK ) == 1 )
      {
        button = "Button3";
      }
    }
  }

  /**
   * Mouse Exited MouseAdapter.
   */
  static class mouseExitedAdapter extends MouseAdapter
  {
    private final PVVisual owner;

    mouseExitedAdapter(PVVisual owner)
    {
      this.owner = owner;
    }

    public void mouseExited( MouseEvent e)
    {
      int mod = e.getModifiers();
      String button = "";

      if ( ( mod & InputEvent.BUTTON1_MASK ) == 1 )
      {
        button = "Button1";
      }
      else if ( ( mod & InputEvent.BUTTON2_MASK ) == 1 )
      {
        button = "Button2";
      }
      else if ( ( mod & InputEvent.BUTTON3_MASK ) == 1 )
      {
        button = "Button3";
      }
    }
  }

  /**
   * Mouse Clicked MouseAdapter.
   */
  static class mouseClickedAdapter extends MouseAdapter
  {
    private final PVVisual owner;

    mouseClickedAdapter(PVVisual owner)
    {
      this.owner = owner;
    }

    public void mouseClicked( MouseEvent e)
    {
      int mod = e.getModifiers();
      String button = "";

      if ( ( mod & InputEvent.BUTTON1_MASK ) == 1 )
      {
        button = "Button1";
      }
      else if ( ( mod & InputEvent.BUTTON2_MASK ) == 1 )
      {
        button = "Button2";
      }
      else if ( ( mod & InputEvent.BUTTON3_MASK ) == 1 )
      {
        button = "Button3";
      }
    }
  }
}
