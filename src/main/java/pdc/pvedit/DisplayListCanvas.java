/*
 * Keeps the editor's visuals in a display list inside a layered Swing pane, paints them, routes
 * mouse and key input to them, tracks a selection and prints them. Visuals live in _vlist and are
 * painted from the last index to the first, so index 0 ends up on top. The selection is a growable
 * array, _selected, with _selectedCount live slots. The mouse listeners shift event points by the
 * scroll translation taken from the drawing area, pick a visual with getObjectInPoint, mark the
 * selection on press, move it on drag and finish a rubber-band selection on release. freeze and
 * unFreeze nest through a counter and gate painting through one static repaint manager. Printing
 * sizes a page grid from the drawing area's virtual size and paints either one tile per page or
 * everything scaled onto one page; printPreview must run before printPreviewData or pvprint,
 * because those use the page format and printer job it stores.
 */
package pdc.pvedit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.RepaintManager;

import pdc.pv.PVGraphics;
import pdc.utils.NumHash;
import pdc.utils.PVPrintBook;
import pdc.utils.PrintPreviewDataInterface;
import pdc.utils.PrintPreviewDialog;

/**
 * Main container for all the pv objects.
 *
 */


public class DisplayListCanvas extends JLayeredPane implements AdjustmentListener, VisualAttributes, Printable , PrintPreviewDataInterface {

    // Handles are placed 10 layers above the default layer used by
    // the visuals.
    
    public static final int _HandleLayer =  JLayeredPane.DEFAULT_LAYER.intValue() + 10;
    public static final int _VisualLayer =  JLayeredPane.DEFAULT_LAYER.intValue();
    

    /**
     * Nesting depth of freeze calls. While it is above zero, isFrozen is true and paintComponent
     * and the press, click and move handlers do nothing.
     */
    protected int _frozenCount = 0;

    /**
     * The _x and _y variables have the translation coordenates to map
     * any point of this jlayeredPane to the drawing area
     * coordenates. And viceversa.
     *
     */
    
    protected int _x = 0;
    /**
     * adjustmentValueChanged stores both as the negated scroll position, so convertMouseEvent
     * subtracting them adds the scroll offset. For example, scrolled to (50,20) gives _x=-50 and
     * _y=-20, and a click at (10,10) maps to (60,30).
     */
    protected int _y = 0;
 
    /**
     * Array handed out by getVisuals and reused between calls. It only grows, so it can be longer
     * than the list.
     */
    private  Visual[] _tmpVisuals = null;
    
    /**
     * Set when the first mouse button is pressed, so that the
     * selection is moved on drag and the release is sent to the
     * object that received the press.
     */
    
    boolean _mouse_dragged = false;
    /**
     * Press location in canvas coordinates, recorded on every press except a control plus
     * first-button press.
     */
    Point _pointClicked = new Point();


    /**
     * When I press the mouse button I will 'select' all the object in
     * my selection. Any movement of the canvas or the object will
     * refere to this point.
     */

    private Point _markSelection = new Point(0,0);

    /**
     * _selected has the currently selected visuals.
     */
    
    private Visual[] _selected = new  Visual[10];

    /**
     * _selectedIds stores the ids for the selected objects. This does
     * a double copy but simplifies  communicating with the outside world
     * about the current selection.
     */
    private String[] _selectedIds = new String[10];
    /**
     * _slectedClass. Same as above but for the classname of the
     * SELECTED objects.
     */
    private String[] _selectedClass = new String[10];

       /**
     * Count of how many objects are selected. If more than one
     * objects are selected handles are not drawn.
     */
    private int _selectedCount = 0;

    private int _selectedNextCount = 0;
    private boolean _debug = false;

    private Rectangle _selectedArea = new Rectangle();

    /**
     * The rubberBand is created once in the constructor and reused
     * every time the user wants to use it.
     *
     */
    
    private PVRubberBanding _rubberBand = null;
    /**
     * Used only when _ObjectRubberband is false: its location is set on press and its size on
     * drag.
     */
    private Rectangle _rubberBandR = new Rectangle(0,0,0,0);
    /**
     * True while such a plain-rectangle drag is in progress. mouseReleased clears it after
     * selecting.
     */
    private boolean _paintRubberBand = false;
    /**
     * Chooses between the PVRubberBanding object (true) and the plain rectangle above. It starts
     * true, so the constructor creates _rubberBand.
     */
    private boolean _ObjectRubberband = true;
   
    /**
     * Read by getBounds to decide whether to shift the bounds. Only setBeingPainted sets it, and
     * resetObjects clears it.
     */
    private boolean _isBeingPainted = false;

    /**
     * Main container that contains all the objects inside the PVOL
     * editor.
     */

    private       LinkedList _vlist = new   LinkedList();

    
    /**
     * Supplies the scroll position and the virtual size used for printing. It is null until
     * setDrawingArea; adjustmentValueChanged skips work while it is null, but the page counting
     * and shrink-to-fit printing read it directly.
     */
    private DrawingArea _area = null;

    // The repaint manager is static so that it is created only once
    // for all the canvases.

    private static PVRepaintManager _pvrepaintManager = null;
    /**
     * Factory asked for type priorities in getObjectInPoint and given message-line text in
     * addSelected.
     */
    private VisualFactory _pvedit = null;
    private PropertyDialog _propertyDialog = null;
    private KeyListener _currentListener = null;
    /**
     * Scratch list for visuals showing connectable handles, cleared at the start of each paint so
     * they can be painted after the rest.
     */
    private Vector _tmpV = new Vector();

    private   boolean _showGrid = false;

    /**
     * Object that received the current press. Release and drag are forwarded to it when it is a
     * PVHandle, and every release resets it to null.
     */
    private Object _objectEvent = null;
    /**
     * Handle the pointer is currently over, kept so mouseMoved can send matching entered and
     * exited calls.
     */
    private PVHandle _handleEvent = null;

   private Hashtable _nonVisibleTypes = new Hashtable();


   /**
    * printPaint fills the page area with _printBackgroundColor only when this is true and the
    * colour is non-null.
    */
   boolean _usePrintBackgroundColor = false;
   Color _printBackgroundColor = null;
    

    /**
     * Set by printPreview and later reused by pvprint to show the dialog and print.
     */
    PrinterJob _printJob = null;
    /**
     * Default page of _printJob, stored by printPreview and reused by printPreviewData to recount
     * pages.
     */
    PageFormat _pageformat = null;
    boolean _shrinktofit = true;
    boolean _portrait = true;
    protected StreamPrintServiceFactory _streamPrint = null;
    /**
     * Wrapper that print(Graphics,...) points at the printer's Graphics2D before passing it down.
     */
    protected PVGraphics _pvgraphics = new PVGraphics();
   
    protected String _xorPrintColor = "204,204,204";

    /**
     * Region of the virtual drawing placed on the current page. It is reused for each page and
     * passed to printPaint.
     */
    Rectangle _printRectangle = new Rectangle();


    /**
     * Current stroke being painted
     */

    private Stroke _currentStroke = null;
    

    /**
     * Printing flag returned by isPrinting.
     */

    boolean _isPrinting = false;

    /**
     * Whether the repaint manager uses double buffering.
     */

    boolean _isDoubleBuffered = true;


    /**
     * Print scale as a percentage: 100 means unscaled and 150 means half again as large.
     */
    int _printScale = 100;

  

    /**
     * Pages across, pages down and total pages. calculatePagesToPrint sets them and print reads
     * them for every page.
     */
    int _tpw,_tph,_tp;

    // Table to store the stroke values for the widths used when
    // painting the visuals.

    private static NumHash _strokeList = new NumHash();
   
   
  

    /**
     * Creates a double buffered canvas.
     *
     */

    public DisplayListCanvas(VisualFactory pvedit)
    {
	this(pvedit,true);
    }
    
    /**
     * idb sets this canvas's isDoubleBuffered answer. It reaches the shared repaint manager only
     * if this is the first canvas built, because only that call creates the manager.
     */
    public DisplayListCanvas(VisualFactory pvedit, boolean idb)
    {
	super();

	// A single repaint manager is shared by all the canvases.

	_isDoubleBuffered = idb;
	
	if ( _pvrepaintManager == null )
	    {
		_pvrepaintManager = new PVRepaintManager(this);
		_pvrepaintManager.setDoubleBufferingEnabled(_isDoubleBuffered);
		// Installing it as the current RepaintManager routes every Swing repaint request in the
		// application through it, not just this canvas's.
		RepaintManager.setCurrentManager(_pvrepaintManager);
	    }

	_frozenCount = 0;
	this.setBackground(Color.pink);
	this.requestFocus();
	// With a null layout, children keep whatever bounds they set for themselves.
	setLayout(null);
	_pvedit = pvedit;
	addMouseListener(new editorMouseListener(this));
	addMouseMotionListener(new editorMouseMotionListener(this));
	_currentListener = new editorKeyListener(this);
	// The key listener is kept so getCurrentListener can hand the same instance to other
	// components.
	addKeyListener(_currentListener);
	setLocation(0, 0); // Very important to leave location to 0 not to
	// mess with client coordenate calculations when
	// a scroll bar is added.
	if (_ObjectRubberband)
	    {
		// Created once and kept hidden. The press handler shows it and the release handler hides
		// it.
		_rubberBand = new PVRubberBanding();
		_rubberBand.setVisible(false);
	    }
    }


    public void setDrawingArea(DrawingArea area ) { _area = area; }

   
    /**
     * Scroll events pull the drawing area's current position, store it negated as the translation
     * and repaint the whole canvas.
     */
    public void adjustmentValueChanged(AdjustmentEvent e )
    {

	if ( _area != null )
	    {
		Point p = _area.getScrollPosition();
		// Follow the scroll position of the drawing area. The
		// translated coordenates must be negative for this to
		// work fine.
		setTranslateCoordenates(-1*p.x,-1*p.y);
		
		repaint();
	    }
    }

    /**
     * While the painting flag is set, the bounds move by the scroll amount and grow by it. With
     * _x=-50, the rectangle shifts 50 right and its width grows by 50.
     */
    public Rectangle getBounds()
    {
	Rectangle r = super.getBounds();

	// While painting, add the translated coordenates to the bounds.
	if ( isBeingPainted() )
	    {
		r.translate(-1*getScrollX(),-1*getScrollY());
		r.width += (-1*getScrollX());
		r.height += (-1*getScrollY());
	    }
	return r;
    }
    

    /**
     * Just call paint, no need to refresh the canvas for now.
     */

    public void update(Graphics graphics)
    {
        // Calls paint directly, skipping the default clear that update would otherwise do first.
        paint(graphics);
    }

    /**
     * Looks up the stroke for width lw and creates and caches one on a miss. Later requests for
     * the same width get the same instance from any canvas.
     */
    protected Stroke getStroke(int lw)
    {
	Stroke s = (Stroke)_strokeList.get( lw );
	if ( s == null )
	    { 
		s = new BasicStroke(lw);
		_strokeList.put(lw,s);
	    }

	return s;
    }

    /**
     * In some cases when you are drawing objects you don't want
     * any painting to be done until the paint is complete.
     *
     * Calls can be nested; the canvas is painted again when the last
     * unFreeze is called.
     *
     */

    public void freeze()
    {
	// Only the outermost freeze tells the repaint manager and disables the canvas; nested calls
	// just count.
	if ( _frozenCount == 0 )
	    {
		_pvrepaintManager.isFrozen(true);
		setEnabled(false);
	    }
	_frozenCount++;
    }

    public void unFreeze()
    {
	// An unFreeze without a matching freeze is ignored, so the count never goes below zero.
	if ( _frozenCount == 0 ) return;
	_frozenCount--;

	// Only the last unFreeze re-enables the canvas, clears the manager's frozen state, revalidates
	// and repaints everything at once, then takes keyboard focus back.
	if ( _frozenCount == 0 )
	    {
		_pvrepaintManager.isFrozen(true);
		setEnabled(true);
		_pvrepaintManager.isFrozen(false);
		invalidate(); // If not we will not update until the next mouse event.

		validate();
 
		// Marking the whole canvas dirty and then painting dirty regions paints now, instead of
		// waiting for a later event.
		_pvrepaintManager.markCompletelyDirty(this);
		_pvrepaintManager.paintDirtyRegions();
		requestFocus();
	    }
    }
    

  /**
   * Has an empty body. unFreeze calls the repaint manager's markCompletelyDirty, not this one.
   */
  public void markCompletelyDirty(JComponent c)
  {
  }
  

    private void setBeingPainted(boolean painting)
    {
	_isBeingPainted = painting;
    }

    public boolean isBeingPainted()
    {
	return _isBeingPainted;
    }


    /**
     * Translates the graphics by the scroll translation before Swing paints the children. With
     * _x=-50, a visual drawn at x=60 appears at x=10.
     */
    public void paint(Graphics g)
    {
	Rectangle r = g.getClipBounds();
	// Translate to the scroll position before painting the children.
	
	if  ( r.x == 0 && r.y == 0 )
	    {
		g.translate(getScrollX(),getScrollY());
	    }
	else
	    {
		g.translate(getScrollX(),getScrollY());
	    }
	super.paint(g);
    }


    public void showGrid( boolean show )
    {
	_showGrid = show;
    }
    
      
 
    /**
     * Returns the constructor's flag, not Swing's own per-component setting.
     */
    public boolean isDoubleBuffered()
    {
	return _isDoubleBuffered;
    }

    /**
     * Repaint the visuals. For now the whole canvas is repainted.
     *
     */

      public void repaintVisuals(Rectangle r)
    {
     	// The rectangle is ignored and the whole canvas is scheduled for repaint.
     	repaint();
    }




  
  /**
   * Paints nothing while frozen. Visuals are walked from the last index to the first so index 0 is
   * drawn last, on top. Visuals showing connectable handles are held back and drawn after the
   * rest; then a single selected visual is drawn again, then the rubber band, and finally the
   * original stroke is restored. Any exception is logged and swallowed, so one failing visual ends
   * the rest of that paint without propagating.
   */
  protected void paintComponent(Graphics g)
  {
          int cnt = -1;

	  try
	      {
		  if ( !isFrozen() )
		      {
			  
			  _currentStroke = ((Graphics2D)g).getStroke();
			  // Holds the same lock on _vlist that printPaint takes while iterating.
			  synchronized( _vlist )
			      {
				  _tmpV.clear();
				  
				  cnt = _vlist.size();
				  for ( int i = cnt-1; i >= 0; i -- )
				      {
					  Visual v = (Visual) _vlist.get(i);
					  if ( v.isVisible() )
					      {
						  if ( v.showConnectableHandles() )
						      {
							  _tmpV.addElement(v);
						      }
						  else
						      v.paintComponent(g);
						  
						  
					      }
					  else
					      {
						  System.out.println("*** "+i+") DLC.paintC. the visual "+v.getId() +":"+v.getType()+" is not visible");
					      }
				      }
	   

				  // Visuals showing connectable handles
				  // are painted last, on top of the rest.
				  
				  for ( int i = _tmpV.size()-1; i >= 0; i -- )
				      {
					  Visual v = (Visual) _tmpV.elementAt(i); 
					  v.paintComponent(g);
				      }
				  // With exactly one visual selected, it is drawn once more over everything so
				  // overlapping visuals cannot hide it.
				  if ( _selectedCount == 1 )
				      _selected[0].paintComponent(g);
			      }
	
			  
			  // Draw the rubber band while selecting.
			  
			  if ( _rubberBand.isVisible() )
			      _rubberBand.paintComponent(g);
			  
			  ((Graphics2D)g).setStroke(_currentStroke);
			  // Cleared so getCurrentStroke returns null once a screen paint has finished.
			  _currentStroke = null;
		      }
	      }
	  catch (Exception e )
	      {
		  Log.info("Display Error "+e+" painting "+" bounds "+getBounds());
		  System.out.println("Display Error "+e+" painting "+" bounds "+getBounds()+" cs "+_vlist.size() +" os "+cnt);
	      }
     }
	


  /**
   * Stroke of the Graphics saved at the start of the current paint. It is null before the first
   * paint and after each screen paint ends.
   */
  public Stroke getCurrentStroke()
  {
      return _currentStroke;
  }
  public boolean isPrinting()
  {
      return _isPrinting;
  }




    /**
     * Just imitate a JComponent.
     */

    public String toString()
    {

	String s;
	Rectangle r = getBounds();

	 // For example, a frozen canvas at 0,0 sized 800 by 600 prints as
	 // DisplayListCanvas[area[0,0,800,600],frozen].
	 s = "DisplayListCanvas[area["+r.x+","+r.y+","+r.width+","+r.height+"]"+
	     (_frozenCount>0? ",frozen": "")+
	     "]";
	
	return s;
    }

    public void setColor(Color color)
    {	
	setForeground(color);
    }
    
   public   boolean isFrozen()
    {
	boolean frozen = false;
	if ( _frozenCount > 0 )
	    frozen = true;

	return frozen;
    }


  /**
   * Collapses any nesting to one level and then unfreezes, so the canvas repaints at once however
   * many freezes were pending.
   */
  public void forceUnfreeze()
  {
      if ( _frozenCount > 0 )
	  {
	      _frozenCount = 1;
	      unFreeze();
      }
  }


  /**
   * Only stores the translation. Callers such as adjustmentValueChanged repaint afterwards.
   */
  public void setTranslateCoordenates(int x, int y )
  {
      if ( _x != x || _y != y ) {
	      _x = x;
	      _y = y;
      }
  }
    
  public int getScrollX()
  {
      return _x;
  }


  public int getScrollY()
  {
      return _y;
  }

  /**
   * A new Point on each call, so callers may change it without affecting the canvas.
   */
  public Point getScrollPosition()
  {
      return new Point(_x,_y);
  }

  /**
   * Handles go in a layer ten above the visuals, so Swing paints them over the visual layer.
   */
  public void addHandle( JComponent h)
  {
      setLayer(h, _HandleLayer );
      add(h);
  }

  /**
   * Remove all the objects of the canvas
   */
  
  public void resetObjects()
  {
 	// The freeze keeps the half-cleared state from being painted. The selection is cleared before
 	// removeAll so each selected visual still gets its deselect, removed and hide-handles calls.
 	freeze();
	_mouse_dragged = false;
	_isBeingPainted = false;
	
	_objectEvent = null;
	clearSelection();

	removeAll();
	
	// Hide the rubber band.
	if ( _ObjectRubberband )
	    {
		if ( _rubberBand != null )
		    {
			try
			    {
				_rubberBand.setVisible(false);
			    }
			catch (Exception e)
			    {
				if ( _debug )
				    System.out.println("DLC.Error "+e+" readding the rubberband");
			    }
		    }
	    }
	unFreeze();
  }

  /**
   * Given a particular coordenate will return which visual is at this
   * point and can contain another visual.
   *
   */
  
  public Visual createNewPVObject(int x, int y, String type )
  {

    // Scans _vlist from index 0, the topmost painted visual, and returns the first visible
    // container under the point that accepts the given type. Returns null when none does.
    Visual v   = null;
    int count  = _vlist.size();

    for ( int i = 0; i < count; i++)
      {
	v = (Visual) _vlist.get(i);
	if ( v.isVisible() && v.container() && v.hitTest(x,y) )
	    {
		if ( v.canBeAdded(type) )
		    return v;
		// A container that rejects the type is dropped, so the loop falls through to the next
		// candidate and ends with null if no later one matches.
		v = null;
	    }
	else
	    v = null;
      }

    return v;
      
  }
	
  

  // 
  // Keep only the attributes shared by every selected visual.

  public Vector getAttributes()
  {

    // Returns null with no selection. Otherwise it starts from the first visual's attribute list
    // without "name" and keeps only the entries found in every other selected visual's list. For
    // example, [name,color,width] and [color,height] give [color].
    if ( _selectedCount == 0 ) return null;
    Visual sg = _selected[0];
    Vector va = sg.getAttributes();
    va.removeElement("name");

    for (int i = 1; i < _selectedCount; i++ )
      {
	sg = _selected[i];

	Vector va2 = sg.getAttributes();

	for ( int j = 0; j < va.size(); j++)
	  {
	    String attr = (String)va.elementAt(j);
	    boolean keep = false;

	    for (int k = 0; k < va2.size(); k++)
	      {
		String attr2 = (String)va2.elementAt(k);
		if ( attr.equals(attr2) )
		  {
		    keep = true;
		    break;
		  }
			  
	      }

	    if ( !keep )
	      {
		va.removeElementAt(j);
		// After a removal the next element has shifted into slot j, so j is stepped back to avoid
		// skipping it.
		j--;
	      }
	  }
      }

    return va;
  }


  public void set(String name, String value, boolean user)
  {
      for (int i = 0; i < _selectedCount; i++)
	  _selected[i].set(name, value, user);
  }

  /**
   * Returns the value shared by all selected visuals, "*" if any differ, or null with no
   * selection. For example, values red, red, blue give "*". printPreview uses get("name") as the
   * preview title.
   */
  public String get(String name)
  {
	  if ( _selectedCount == 0 ) return null;
	  String value = _selected[0].get(name);
	  // A missing value is compared as the string "null", so if every value is missing the result
	  // is "null".
	  if ( value == null ) value = "null";
	  for ( int i = 1; i < _selectedCount; i++ )
	  {
		  String value2 = _selected[i].get(name);
		  if ( value2 == null) value2 = "null";
		  if ( !value.equals(value2) )
		  {		      
		      return "*";
		  }
	  }

	  return value;
  }

 public DisplayListCanvas getCanvas() { return this; }

 public KeyListener getCurrentListener() { return _currentListener; }
 

  /**
   * One selected visual shows its own properties. Several share one PropertyDialog, created on
   * first use. With none selected nothing happens.
   */
  public void selectedProperties()
  {
      if ( _selectedCount == 1 )
	  {
	      _selected[0].showProperties();
	  }
      else if ( _selectedCount > 0 )
	  {
	      if ( _propertyDialog == null )
		  {
		      _propertyDialog = new PropertyDialog(this,"Selection");
	      }
	      _propertyDialog.show();
	  }
  }
	  

  

  /**
   * Picks the visual to receive a mouse event at the point. The first pass covers only visible,
   * enabled selected visuals hit at the point with a selection priority above 2, and also their
   * children. If that finds nothing, the second pass covers the whole list. A candidate replaces
   * the current pick if there is no pick yet, if its priority is higher and sel allows it, or if
   * the pick is its parent. Ties keep the earlier, topmost hit.
   */
  private Visual getObjectInPoint(int x, int y)
  {

    int count   = _vlist.size();
    boolean hit = false;
     boolean selo = false;
     boolean seln = false;
    boolean found = false;
    Visual c    = null;
    Visual f = null;
    Visual ch = null;
    int p = 0;
    int cp = 0;
    int sp = 0;
    int s = 0;
	// First look in the current selection.


	for (int i = 0; i < _selectedCount; i++)
	    {
		c = _selected[i];
		if ( c.isVisible() && c.hitTest(x,y) && c.isEnabled() )
		    {
			cp = _pvedit.getPriority(c.getType());
			sp = _pvedit.getSelectionPriority(c.getType());
			seln = c.isSelected();
			
			// Only selected visuals whose type has a selection priority above 2 can win in this
			// first pass.
			if ( sp > 2 ) {
				boolean sel;
				if ( selo && sp < s )
					sel = false;
				else
					sel = true;

			    // sel is false when the current pick is selected and the candidate's selection
			    // priority is lower. For example, a selected pick with priority 1 and selection
			    // priority 5 loses to a candidate with priority 3 and selection priority 5, but
			    // not to one with selection priority 4.
			    if ( f == null || (p < cp && sel) || f == c.getVisualParent() )
				{
				    f = c;
				    p = cp;
				    s = sp;
				    selo = seln;
				    found = true;
				    //Look in the children
				    Vector v = c.getChildren();
				    for ( int j = 0; j < c.getChildrenCount();j++ )
					{
					    ch = (Visual)v.elementAt(j);
					    if ( ch.isVisible() && ch.hitTest(x,y) && ch.isEnabled() )
						{
						    cp = _pvedit.getPriority(ch.getType());
						    sp = _pvedit.getSelectionPriority(ch.getType());
						    seln = ch.isSelected();

						    if ( f == null || (p < cp && sel) || f == ch.getVisualParent() )
							{
							    f= ch;
							    p= cp;
							    s = sp;
								selo = seln;
							}
						}
				
					}
			
					

				}
			}

		    }
		else
		    {
			c = null;
		    }
	    }
  // Runs only when no selected visual qualified, so a qualifying selected visual under the pointer
  // wins over unselected ones.
  if ( !found )
      {
	  for (int i = 0; i < count; i++)
	      {
		  c = (Visual) _vlist.get(i);
		  if ( c.isVisible() && c.hitTest(x,y) && c.isEnabled() )
		      {
			  cp = _pvedit.getPriority(c.getType());
			  sp = _pvedit.getSelectionPriority(c.getType());
			  seln = c.isSelected();
			  
				  boolean sel;
				  if ( selo && sp < s )
					  sel = false;
				  else
					  sel = true;

			  if ( f == null || (p < cp && sel) || f == c.getVisualParent() )
			      {
				  f = c;
				  p = cp;
				  s = sp;
				  selo = seln;
			      }
		      }
		  else
		      c = null;
		  
	      }
      }
	return f; 
	
}
  private PVHandle getHandleInPoint(int x, int y)
  {
    // Handles are not hit-tested; no handle is ever returned.
    return null;
}

  /**
   * Removes v from the packed selection by shifting the later entries down one slot and nulling
   * the freed last slot. It then deselects v, calls removed(), hides its handles, decrements the
   * count and repaints. A visual not in the selection changes nothing except that the remaining
   * entries are marked selected again. Exceptions are printed and swallowed.
   */
  public void removeSelected(Visual v)
  {
      try {
	      boolean found = false;
	      // Index of the last used slot, which becomes empty after the shift.
	      int moveSize = _selectedCount-1;

	      for ( int i = 0; i <_selectedCount ; i++ )
	      {
		      if ( v == _selected[i] )
			      found = true;
		      else
			      found = false;

		      if ( found )
		      {
			      for ( int j = i; j < moveSize;j++)
			      {
				      _selected[j] = _selected[j+1];
			      }

			      _selected[moveSize] = null;
			      break;
		      }
		      
	      }

	      
	      if (found )
		  {
		      v.setSelected(false);
		      v.removed();
		      
		      v.setHandlesVisibility(false);
		      _selectedCount--;
		      repaint();
		  }

	      // Reset the selected flags.

	      for ( int i = 0; i < _selectedCount; i++ )
		  _selected[i].setSelected(true);
    
      }
      catch (Exception x)
	  {
	      System.out.println("DLC. Error "+x+" removing selection");
	  }
  }

    

  /**
   * Walks from the end so each removal takes the last slot and needs no shifting. The count is
   * forced to zero afterwards.
   */
  public void clearSelection()
  {
      for ( int i = _selectedCount-1; i >= 0; i--)
	  {
	      removeSelected(_selected[i]);
	  }
      
      _selectedCount = 0;
  }



  /**
   * Delivers the event to each selected visual, from the last one added to the first.
   */
  public void sendMouseEventReceivedToSelection(MouseEvent e)
  {
      for ( int i = _selectedCount-1; i >= 0; i -- )
      {
	  _selected[i].mouseEventReceived(e); 
      }
  }

  /**
   * Builds a synthetic KEY_PRESSED event with zero time, no modifiers and key code 0. Any
   * exception from building or dispatching it is printed and swallowed.
   */
  public void sendKeyToSelection(Component source, char c)
  {
      try
	  {
	      long when = (long)0; // for now
	      KeyEvent e = new KeyEvent(source,KeyEvent.KEY_PRESSED,when,0,0,c);	      
	      sendKeyToSelection(e);
	  }
      catch (Exception e )
	  {
	      System.out.println("DLC.Error "+e+" setting key event with char "+c+" from source "+source);
	  }
  }
  
  public void sendKeyToSelection(Component source, int code, char c)
  {
      try
	  {
	  long when = (long)0; // for now
	  KeyEvent e = new KeyEvent(source,KeyEvent.KEY_PRESSED,when,0,code,c);
	  sendKeyToSelection(e);
	  }
      catch (Exception e )
	  {
	      System.out.println("DLC.Error "+e+" setting key event with code "+code+" from source "+source);
	  }
  }


  /**
   * Offers the key to selected visuals in selection order and stops at the first one whose
   * processKey returns true.
   */
  public void sendKeyToSelection(KeyEvent e)
  {
      // Stop at the first selected visual that processes the key.
      int i = 0;
      while ( i < _selectedCount )
      {
	  if ( _selected[i].processKey(e) )
	      break;
	  i++;
      }

  }

  /**
   * Every qualifying visual gets the same absolute point, and the offset from the point set by
   * markSelection is applied by each visual's moveToEvent.
   */
  public void moveSelection(int x, int y)
    {
	// All the moves for the selection are relative to the
	// original departure coordenate. dx and dy are set in the
	// method markSelection
	
	Point p = new Point(x,y);
	
	for ( int i = 0; i < _selectedCount; i++ )
	    {
		Visual v = _selected[i];
		Visual vp = v.getVisualParent();
		// A visual whose direct parent is also selected gets no move call of its own.
		if ( vp == null || !vp.isSelected() )
		    _selected[i].moveToEvent(p.x,p.y);
	    }
	
	if ( _selectedCount  > 0 )
	    repaint();
    }

    /**
     * Clears both the display list and the Swing children. It leaves the selection alone, which is
     * why resetObjects clears the selection first.
     */
    public void removeAll()
    {
	_vlist.clear();
	super.removeAll();
    }
    
    public void remove( Visual v )
    {
	_vlist.remove(v);
    }

    
   /**
    * Appends to the end of _vlist, which is painted first and so sits at the bottom. No Swing
    * child is added here.
    */
   public void add( Visual v )
    {
	_vlist.add(v);
    }
    
    public int selectionCount() {
        return _selectedCount;
    }
    
    public void addToLayer(Component c, int layer)
    {
	setLayer(c,layer);
	add(c);
    }

     /**
      * Handles show for zero or one selected visuals and are hidden once two or more are selected.
      */
     public boolean areHandlesVisible()
    {
	boolean visible = true;

	if ( selectionCount() > 1 ) visible = false;
 
	return visible;
    }

       
    /**
     * Return always the visual no the handel also note that _selected
     * starts with 0
     *
     * @param offset The offset in the vector to return the selected
     * visual.
     *
     */

    public Visual getSelectedObject(int offset)
    {
	Visual v = null;
	if ( offset >= 0 && offset < selectionCount() )
	    {
		v = _selected[offset];
	    }

	return v;
    }


    /**
     * Only the first selectionCount() entries are current; later slots may hold ids left over from
     * earlier calls.
     */
    public String[] getSelectedObjectIds()
    {
	// Grows to twice the count when there is no spare slot. For example, 10 slots with 10 selected
	// becomes 20 slots.
	if ( _selectedIds.length <= _selectedCount )
	    {
		_selectedIds = new String[_selectedCount*2];
	    }
	
	for ( int i = 0; i < _selectedCount; i++ )
	    _selectedIds[i] = _selected[i].getId();

	return _selectedIds;
    }

    public String[] getSelectedObjectClassName()
    {
	if ( _selectedClass.length <= _selectedCount )
	    _selectedClass = new String[_selectedCount*2];

	for ( int i = 0; i < _selectedCount; i++ )
	    _selectedClass[i] = _selected[i].getType();

	return _selectedClass;
    }


/**
 * Gives every selected visual the reference point through set_dx, and later moveSelection calls
 * are measured against it.
 */
public void markSelection(int x, int y)
  {

      Point p = new Point(x,y);

	
      for ( int i = 0; i < _selectedCount; i++ )
	  {
	      _selected[i].set_dx(p.x,p.y);
	  }
   
  }
 /**
  * Uses the centre of the union of the selected bounds as the mark. For example, (0,0,10,10) and
  * (20,0,10,10) unite to (0,0,30,10), giving a mark at (15,5). Returns early on an empty
  * selection.
  */
 public void markSelection()
  {

      if ( _selectedCount==0 ) return;

      Rectangle area = _selected[0].getBounds();

      for ( int i = 1; i < _selectedCount;i++)
	  {
	      area = area.union(_selected[i].getBounds());
	  }

      markSelection(area.x+area.width/2,area.y+area.height/2);
  }


  /**
   * Add a selected object to the current selection. If another object
   * is added hide the selection handles.
   */
    public void addSelected(Visual v)
    {
	// A null visual is ignored. There is no duplicate check, so adding the same visual twice fills
	// two slots.
	if ( v != null )
	    {
	
		// Doubles the array when full and copies only the live entries.
		if ( _selected.length <= _selectedCount )
	    	{
		    Visual[] temp =  new Visual[_selected.length*2];
		    System.arraycopy(_selected,0,temp,0,_selectedCount);
		    _selected = temp;
	    	}
	
		_selected[_selectedCount] = v;
		v.setSelected(true);
		
		// The first selected visual shows its handles and moves to the top of the paint order.
		// Adding a second hides the first one's handles, matching areHandlesVisible.
		if ( _selectedCount == 0 )
	    	{
		    v.setHandlesVisibility(true);
		    v.moveToTop();
	    	}
		else
	    	{
		    if ( _selectedCount == 1 )
			{
			    // If there is already one, then hide the handle of the previous one.
			    _selected[0].setHandlesVisibility(false);
			}

		    for ( int i = 0; i < _selectedCount; i++ )
			_selected[i].setSelected(true);
	    	}
		
		_selectedCount++;
		
		// Reports each new selection on the factory's message line.
		_pvedit.setMessageLine(v.getType()+" Selected "+v.getId()+" name "+v.getName());
		
		repaint();
	    }
    }
    

    public void selectRubberBand( Rectangle r)
    {
	// A band under 2 pixels in both directions counts as a click and keeps the current selection.
	// A 1 by 5 band still goes ahead.
	if ( r.width < 2 && r.height < 2 )  return;
	
	// The selection is cleared before checking whether a band is active, so a release that reaches
	// here with no drawing band leaves nothing selected.
	clearSelection();     	
	boolean paint = false;
	// Select only while a rubber band is active.
	if ( _ObjectRubberband && _rubberBand != null )
	{
	    // mouseReleased calls this before setDrawing(false), so isDrawing is still true at this
	    // point.
	    if ( _rubberBand.isDrawing() )
		paint = true;
	}
	if (! _ObjectRubberband && _paintRubberBand)
	    paint = true;
	if ( paint )
	    {
  
		Vector v = null;
		if ( _ObjectRubberband )
		    v = getChildrenInside(r);
		else
		    v =  getChildrenInside(_rubberBandR);
    
		for (int i = 0; i < v.size(); i++)
		    {
			addSelected((Visual)v.elementAt(i));
		    }
	    }
    }

  /**
   * Returns, in list order, the visuals lying wholly inside r.
   */
  public Vector getChildrenInside(Rectangle r) {
      
      Vector visuals = new Vector();
      int cnt        = _vlist.size();
    
      for ( int i = 0; i < cnt; i++ ) {

	  Visual v = (Visual)_vlist.get(i);
	  Rectangle b = v.getBounds();
	  
	  // Tests the top-left pixel and the bottom-right pixel. With r=(0,0,100,100), bounds
	  // (90,90,10,10) reach (99,99) and are included, while bounds (90,90,11,11) reach (100,100)
	  // and are left out.
	  if( r.contains( b.x, b.y) && r.contains( b.x + (b.width-1), b.y + (b.height-1))) {
	      visuals.addElement( v );
	  }	
      } 
      return visuals;
  }


 public int getVisualsCount()
  {
      return _vlist.size();
  }

 // Returns all the visuals inside the canvas, reusing the same array.

 public Visual[] getVisuals()
  {
      // Returns the shared array, which the next call overwrites. It is grown to the list size
      // when too short but never shrunk.
      if ( _tmpVisuals == null )
	  _tmpVisuals = new Visual[_vlist.size()];
      else if ( _tmpVisuals.length < _vlist.size() )
	  {
	  Visual[] temp = new Visual[_vlist.size()];
	  System.arraycopy(_tmpVisuals,0,temp,0,_tmpVisuals.length);
	  _tmpVisuals = temp;
      }

      // When the array is longer than the list, List.toArray sets the slot right after the last
      // visual to null, so callers should stop at getVisualsCount().
      _vlist.toArray(_tmpVisuals);

      return _tmpVisuals;
  }
 /**
  * Fills the caller's array and returns the count. Under List.toArray, an array shorter than the
  * list is left untouched and a new one is allocated and discarded, so vs must hold at least
  * getVisualsCount() entries.
  */
 public int getVisuals(Visual[] vs)
  {

      _vlist.toArray(vs);

      return _vlist.size();
  }
 

    public void setFrame(JFrame f)
    {
    }



  /**
   * Prints each visual's index, text and visibility to standard output, then the parent chain.
   */
  public void dumpChildren()
  {
    int count = _vlist.size();
    System.out.println("*** DisplayListCanvas component count "+count+" bounds "+getBounds());
    for ( int i = 0; i < count; i++ )
      {
	Visual v = (Visual) _vlist.get(i);
	System.out.println(i+") Visual "+v+" isvisible "+v.isVisible()); 
      }
    System.out.println("*** DisplayListCanvas end");
    dumpParents();
  }

  /**
   * Prints this component and each ancestor with its bounds, up to the root.
   */
  public void dumpParents()
  {
    int i = 0;
    Component c = this;

    do
      {
	System.out.println(i++ +") "+ c.getClass().getName() + " bounds "+c.getBounds());
	c = c.getParent();
      }
    while ( c != null );
    System.out.println("*** DumpParents end ");
  }



  /**
   * Move the object v to the top of the canvas z order.
   *
   */
    
  public boolean moveToTop(Visual v)
  {
    boolean moved = false;
    try
      {
	// Remove then insert at index 0, which is painted last; a visual not yet in the list is
	// added as well. Returns true unless the list throws.
	_vlist.remove(v); 
	_vlist.add(0,v);
	moved = true;
      }
    catch(Exception e )
      {

      }

    return moved;
  }

    
  /**
   * In a JLayeredPane, position 0 is the top of a layer, so count-2 puts c just above the lowest
   * component of its layer.
   */
  public void setCanvasPreviousToLastPosition(JComponent c )
  {
      if ( c != null )
	  {
	      int l = getLayer(c);
	      int count = getComponentCountInLayer(l);
	      // Layers holding fewer than two components are left unchanged.
	      if ( (count-2) >= 0 )
		  {
		      setPosition(c,count-2);
		  }
      }
  }

  public void setCanvasPosition(JComponent c, int p )
  {
      setPosition(c,p);
  }
  /**
   * Move the visual to the bottom of the z order. In other words move
   * the object to the end of the vector, which is painted first
   *
   */
    
  public boolean moveToBottom(Visual v)
  {
    boolean moved = false;
    try
      {
	// Remove then append, so it is painted first; a visual not yet in the list is added as well.
	_vlist.remove(v); 
	_vlist.add(v);
	moved = true;
      }
    catch(Exception e )
      {

      }

    return moved;
  }
  

  /**
   * Copies the event with its point shifted by the negated scroll translation, keeping source, id,
   * time, modifiers, click count and popup flag.
   */
  protected MouseEvent convertMouseEvent(MouseEvent e )
  {	
    Point p = new Point(e.getX(),e.getY());
    p.translate(-1*getScrollX(),-1*getScrollY());
      
    MouseEvent newe = new MouseEvent(e.getComponent(),e.getID(),e.getWhen(),
				     e.getModifiers(),
				     p.x,p.y,
				     e.getClickCount(),
				     e.isPopupTrigger());

    return newe;
      
  }




  /**
   * Nested listener that reads and writes the canvas's fields directly to drive selection,
   * dragging and rubber banding.
   */
  static class editorMouseListener extends MouseAdapter {

    private final DisplayListCanvas canvas;
      
    editorMouseListener(DisplayListCanvas canvas) {
      this.canvas = canvas;
    }
    
    public void mouseClicked(MouseEvent ev)
    {
	// Clicks on a frozen canvas are dropped. Otherwise the click goes to a handle under the point,
	// or else to the visual getObjectInPoint chooses.
	if (canvas.isFrozen()) return;
	
	MouseEvent e = canvas.convertMouseEvent(ev);
	
	// If there is a handle click it. Otherwise get the visual in the point
	// and send the action.

	PVHandle vh =  canvas.getHandleInPoint(e.getX(),e.getY());
	if ( vh != null )
	    vh.mouseClicked(e);
	else
	    {
		Visual v = null;
		v = canvas.getObjectInPoint(e.getX(),e.getY());
		if ( v != null ) v.mouseEventReceived(e);
	    }
    }

    
    /**
     * A control plus first-button press works on the whole selection. Any other press sends the
     * event to the visual under the pointer, marks the selection at the press point and may start
     * a rubber band.
     */
    public void mousePressed(MouseEvent ev) 
    {

    if (canvas.isFrozen()) return;

      	MouseEvent e = canvas.convertMouseEvent(ev);

	boolean eventComplete = false;
	
    	canvas.requestFocus();
    	// Marks the selection at its own centre, forwards the press to every selected visual, and
    	// then moves the selection using the press point against that mark.
    	if ( e.isControlDown() && (e.getModifiers() & InputEvent.BUTTON1_MASK)==InputEvent.BUTTON1_MASK  ) {
    		canvas.markSelection();
    		canvas.sendMouseEventReceivedToSelection(e);
    		canvas.moveSelection(e.getX(),e.getY());
    	} else {
  
    		// Only a first-button press arms dragging, so other buttons neither move the selection
    		// nor route the release.
    		if ( (e.getModifiers() & InputEvent.BUTTON1_MASK)==InputEvent.BUTTON1_MASK  ) canvas._mouse_dragged = true;
    		
    		canvas._pointClicked.x = e.getX();
    		canvas._pointClicked.y = e.getY();

    		boolean done = false;
	
    		if ( !done ) {
    			Visual v = null;
    			v =  canvas.getObjectInPoint(e.getX(),e.getY());

    			// The hit visual becomes the press target that the release is routed to later. Its
    			// return value tells whether it consumed the press.
    			if ( v != null ) {
    				canvas._objectEvent = v;
    				eventComplete = v.mouseEventReceived(e);
    			}
    			// I need to send a markselection event. so one object knows what to
    			// add as a dx each time a moveTo is called for the selection
		
    			canvas._markSelection.x = e.getX();
    			canvas._markSelection.y = e.getY();
    			canvas.markSelection(e.getX(),e.getY());
		

    			// If the press was not consumed, a band starts even when a visual was hit. Only a
    			// press on empty space clears the selection first.
    			if ( !eventComplete ) {
    				if ( v == null )
    					canvas.clearSelection(); 

    				if ( !canvas._ObjectRubberband ) {
    					canvas._rubberBandR.setLocation(canvas._markSelection.x,canvas._markSelection.y);
    					canvas._paintRubberBand = true;
    				} else {
    					if ( canvas._rubberBand != null )  {
    						canvas._rubberBand.setAnchor(canvas._markSelection.x,canvas._markSelection.y);
    						canvas._rubberBand.setDrawing(true);
    						canvas._rubberBand.setVisible(true);
    					}
    				}
    			}
    		}
    	}



    }

    /**
     * Runs even while frozen, so a started drag or band is always finished. The band's selection
     * is applied before any visual receives the release.
     */
    public void mouseReleased(MouseEvent ev) 
    {
	
    	// Release points are shifted into content coordinates the same way as press points.
    	MouseEvent e = canvas.convertMouseEvent(ev);
	
    	if ( canvas._objectEvent != null && canvas._objectEvent instanceof PVHandle ) 
		    ((PVHandle)canvas._objectEvent).mouseReleased(e);
    	else 
	    {
	    
    		if ( !canvas._ObjectRubberband )
    			{
    				if ( canvas._paintRubberBand )
    					{
    						canvas.selectRubberBand(canvas._rubberBandR);
    						canvas._paintRubberBand = false;
    					}
    			}
    		else if ( canvas._rubberBand != null )
    			{
    				if ( canvas._rubberBand.isDrawing() )
    					{
    						canvas._rubberBand.setVisible(false);
    						canvas.selectRubberBand(canvas._rubberBand.getBounds());
    						canvas._rubberBand.setDrawing(false);
    					}
    			}

    		// Only a first-button press on a visual sends the release on to visuals. A press on
    		// empty space stops after the band handling.
    		if (canvas._mouse_dragged && (canvas._objectEvent instanceof Visual) ) {

    			// With one visual selected, the release reaches the visual that got the press,
    			// whichever visual is under the pointer. With several, it goes to every selected
    			// visual.
    			if ( canvas._selectedCount == 1 ) {
    				Visual v_initial = (Visual)canvas._objectEvent;
    				Visual v_final = null;
    				v_final =  canvas.getObjectInPoint(e.getX(),e.getY());

    				if ( v_initial != null && v_final != null && v_initial == v_final )
    					v_final.mouseEventReceived(e);
    				else if ( v_initial != null ) 
    					v_initial.mouseEventReceived(e);
    				else
					System.out.println("DLC.MouseReleased v_initial "+v_initial+" v_final "+v_final);
    			}
    			else {
    				canvas.sendMouseEventReceivedToSelection(e);
    			}
    		}
    		canvas._mouse_dragged = false;
	    }
    	// Cleared on every release so the next press starts with no target.
    	canvas._objectEvent = null;
    }

  }




  /**
   * Nested listener for drags and hover that uses the canvas state set by the press handler.
   */
  static class editorMouseMotionListener extends MouseMotionAdapter {
    
    private final DisplayListCanvas canvas;
    
    editorMouseMotionListener(DisplayListCanvas canvas) {
      this.canvas = canvas;
    }

    /**
     * Not gated by the frozen state. A handle press target receives the drags; otherwise the
     * selection follows the pointer and the active band is extended.
     */
    public void mouseDragged(MouseEvent ev)
    {
      MouseEvent e   = canvas.convertMouseEvent(ev);

	if ( canvas._objectEvent != null && canvas._objectEvent instanceof PVHandle ) {
	    ((PVHandle)canvas._objectEvent).mouseDragged(e);
	}
	else {
	    // Set only by a first-button press that did not use the control key.
	    if ( canvas._mouse_dragged  )
		canvas.moveSelection(e.getX(),e.getY());
	    
	    if ( !canvas._ObjectRubberband ) {
		
		if ( canvas._paintRubberBand ) {
		    
		    // Force the painting of the rubber band		
		    Point p = canvas._rubberBandR.getLocation();
		    // The size is the pointer minus the anchor, so it is negative when dragging up or to
		    // the left.
		    canvas._rubberBandR.setSize(e.getX()-p.x,e.getY() - p.y);
		    canvas.repaint();
		}
	    }
	    else {
		if ( canvas._rubberBand != null && canvas._rubberBand.isDrawing() ) {
		    canvas._rubberBand.setEnd(e.getX(),e.getY());
		}
	    }

	}
    }


  /**
   * Tracks which handle the pointer is over, sending exited to the previous one and entered to the
   * new one.
   */
  public void mouseMoved(MouseEvent ev)
    {
	if (canvas.isFrozen()) return;
	
	MouseEvent e = canvas.convertMouseEvent(ev);

	PVHandle vh =  canvas.getHandleInPoint(e.getX(),e.getY());

	if ( vh != null)
	    {
	      // Tell the previous handle that the mouse exited.

	      if ( vh !=  canvas._handleEvent  )
		{
		    if ( canvas._handleEvent != null )
			canvas._handleEvent.mouseExited(e);
		  // The new handle becomes the tracked one only if its visual is visible. The previous one
		  // has already been told it was exited either way.
		  if (vh.getVisual().isVisible() )
		    {
		      canvas._handleEvent = vh;
		      vh.mouseEntered(e);
		    }
		}

	    }
	else
	    {
	      // With no handle under the pointer, the tracked handle is told it was exited and then
	      // forgotten.
	      if ( canvas._handleEvent != null )
		{
		  canvas._handleEvent.mouseExited(e);
		  canvas._handleEvent = null;
		}
	    }

  }


    
}



/**
 * Sends every key press to the selection. The canvas needs focus for this, which is why press and
 * unFreeze request it.
 */
static class editorKeyListener extends KeyAdapter {

    private final DisplayListCanvas canvas;
      
  editorKeyListener(DisplayListCanvas canvas) {
      this.canvas = canvas;
  }
  
  public void 	keyPressed(KeyEvent e)
  {
      canvas.sendKeyToSelection(e);

  }
    

  }


  public void setUsePrintBackgroundColor(  boolean s ) { _usePrintBackgroundColor = s; }
  public void setPrintBackgroundColor ( Color c ) { _printBackgroundColor = c; } 
  

  /**
   * Stores the dialog's settings, recounts pages with the page format saved by printPreview, and
   * passes the canvas, format and page count back to the dialog.
   */
  public int printPreviewData(boolean shrinktofit, 
			      int scale,
			      boolean portrait,
			      Color printcolor,
			      boolean useprintcolor,
			      PrintPreviewDialog dialog)
  {
      
      _printScale = scale;
      _portrait = portrait;
      _shrinktofit = shrinktofit;

      _printBackgroundColor = printcolor;
      _usePrintBackgroundColor = useprintcolor;
      System.out.println("DLC.ppd. useprintcolor "+_usePrintBackgroundColor);

      int pages  = 0;
      // Shrink to fit always means one page. Otherwise the grid is recounted, which also refreshes
      // _tpw, _tph and _tp.
      if ( shrinktofit ) pages = 1;
      else pages = calculatePagesToPrint(_pageformat,scale);

      dialog.setPrintingValues(this,_pageformat,pages);

      return pages;
      
      
  }
 /**
  * Gets a fresh printer job and its default page and counts pages. It builds a book with this
  * canvas as the Printable for 1 or _tp pages, then opens the preview titled with the selection's
  * common name. Portrait or landscape comes from the current _portrait.
  */
 public int printPreview(boolean shrinktofit, int scale)
  {
      int pages = 0;
      _printScale = scale;
      _shrinktofit = shrinktofit;
      _printJob = PrinterJob.getPrinterJob();

      
      _pageformat = _printJob.defaultPage();

      
      if ( shrinktofit )
	  pages = 1;
      else
	  pages = calculatePagesToPrint(_pageformat,scale);
      
      // _tp is only read in the tiled branch, which is the same case where calculatePagesToPrint
      // has just set it.
      PVPrintBook book = new PVPrintBook();

      if ( _shrinktofit )
	  {
	      
	      book.insert((Printable)this,_pageformat,1);
	      
	  }
      else
	  {
	      book.insert((Printable)this,_pageformat,_tp);
	  }

      // Display the print preview window.

      PrintPreviewDialog d = new PrintPreviewDialog(get("name"), book, this);
      d.show();

      return pages;
  }

  /**
   * Uses the job stored by printPreview. Printing happens only if the user confirms the dialog,
   * and any failure is printed, not thrown.
   */
  public void pvprint(Pageable pageable)
  {


      HashPrintRequestAttributeSet hash = new HashPrintRequestAttributeSet();
  
      if ( _printJob.printDialog(hash) )
	  {
	      try
		  {
		      _printJob.setPageable(pageable);
		      _printJob.print(hash);
		  }
	      catch (Exception t )
		  {
		      System.out.println("PVOL.printPage.Error "+t+" printing");
		  }
      
	  }
  }


  /**
   * Prints through a fresh job with this canvas as the Printable, after listing the available
   * print services on standard output.
   */
  public void printPage( boolean shrinktofit )
  {
      _shrinktofit = shrinktofit;
      
      PrinterJob printJob = PrinterJob.getPrinterJob();

      printJob.setPrintable((Printable)this);

      PrintService[] sers = PrinterJob.lookupPrintServices();

      if ( sers  != null )
	  {
	      System.out.println("showing "+sers.length+" services");
	      for  ( int i = 0; i < sers.length; i++)
		  {
		      System.out.println(i+") "+sers[i].getName());
		  }
      }
      else
	  System.out.println("The print services is null");

      
      PrintService ps = printJob.getPrintService();
  
      if ( ps != null )
  	  {
  	      ps.getSupportedDocFlavors();
  	      PrintServiceAttributeSet set = ps.getAttributes();
  	      set.toArray();
  	  }

      HashPrintRequestAttributeSet hashset = new HashPrintRequestAttributeSet();
  	  
      // A cancelled dialog returns false and nothing is printed.
      if ( printJob.printDialog(hashset) )
  	  {
  	      try
  		  {
  		      printJob.print(hashset);
  		  }
  	      catch (Exception t )
  		  {
  		      System.out.println("PVOL.printPage.Error "+t+" printing");
  		  }
	      
  	  }
  }


	
  /**
   * Called by the print system for each page index, counting from 0. Shrink-to-fit and tiled
   * output are chosen by _shrinktofit and return PAGE_EXISTS or NO_SUCH_PAGE.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex)
      throws PrinterException
  {
      
      int scale = _printScale;
      int page  = 1;
      
      Graphics2D g2 = (Graphics2D)g;
      _pvgraphics.setGraphics(g2);

      if ( _shrinktofit )
	  page = printShrinkToFit(_pvgraphics, pageFormat, pageIndex);
      else
	  page = print(_pvgraphics, pageFormat, pageIndex, scale);
      
      return page;
  }
 
  /**
   * In landscape the virtual width and height are swapped, because the drawing is rotated onto the
   * page.
   */
  protected int calculatePagesToPrint(PageFormat pageformat, int scale )
  {
      int pages   = 0;
      
      if (_portrait ) 
	  {
	      pages = calculatePagesToPrint(pageformat.getImageableWidth(),
					    pageformat.getImageableHeight(),
					    _area.getVirtualWidth(),
					    _area.getVirtualHeight(),
					    scale);
	  } 
      else 
	  {
	      // The page's imageable width still counts columns here, now against the drawing's
	      // virtual height.
	      pages = calculatePagesToPrint(pageformat.getImageableWidth(),
					    pageformat.getImageableHeight(),
					    _area.getVirtualHeight(),
					    _area.getVirtualWidth(),
					    scale);
	  }

      return pages;
  }

/**
 * Rounds up in each direction. For example, tw=1000 at scale 150 gives sw=1500; with piw=540,
 * 1500/540 truncates to 2 and the remainder 420 adds a third column. th=400 gives sh=600, which
 * with pih=720 is one row, for 3 pages in total.
 */
protected int calculatePagesToPrint(double piw, double pih, int tw, int th, int scale )
  {

      _tp = 0;

      // Integer arithmetic: multiplying before dividing by 100 keeps the fractional scale from
      // truncating to zero first.
      int sw = tw*scale/100;
      int sh = th*scale/100;

      _tpw = (int) (sw/piw);
      double f = sw%piw;
      if ( f > 0 ) _tpw++;
     
      _tph = (int) (sh/pih);
      f = sh%pih;
      if ( f > 0 ) _tph++;

      _tp  = _tph*_tpw;
      
      return _tp;
  }




  /**
   * Paints one tile of the scaled drawing per page, and only visuals intersecting that tile.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex, int scale)
      throws PrinterException
  {

      // Calculate the huge image but only paint the part shown in the
      // page
    
      if ( pageIndex == 0 )
	  {
	      // The grid is recounted only for page 0, so later pages rely on the print system asking
	      // for page 0 first.
	      _tp = calculatePagesToPrint( pageFormat, scale );
	  }
      // Any index at or beyond the total ends the job.
      if ( _tp <= pageIndex ) return Printable.NO_SUCH_PAGE;
      
      // Pages fill a column top to bottom before moving right. With _tpw=3 and _tph=2, index 3
      // gives column 1 and row 1.
      int pw = (pageIndex/_tph)%_tpw;
      int ph = pageIndex%_tph;
      
      Graphics2D g2 = (Graphics2D)g;

      double imx = pageFormat.getImageableX();
      double imy = pageFormat.getImageableY();
      double imw = pageFormat.getImageableWidth();
      double imh = pageFormat.getImageableHeight();


      // The tile offset is applied before scaling, so _printRectangle is in scaled units, matching
      // the getScaleBounds(_printScale/100) test in printPaint.
      if (_portrait)
	  {
	      g2.translate(imx,imy);
	      _printRectangle.setBounds(
					(int)(pw*imw),
					(int)(ph*imh),
					(int)imw,
					(int)imh
					);
	      // The timestamp is drawn only on the first page, right-aligned to the imageable width,
	      // before the tile offset is applied.
	      if ( pageIndex == 0 )
		  drawPrintTitle(g2,pageFormat,(int) imw);
	  
	      g2.translate((int)(-1*pw*imw), (int)(-1*ph*imh));
	      
	  }
      else
	  {
	      // Landscape moves the origin to the right edge of the imageable area and rotates, so the
	      // tile rectangle swaps the row and column axes.
	      g2.translate(imx+imw,imy);
	      g2.rotate(1.5708);
	      _printRectangle.setBounds(
					(int)(ph*imh),
					(int)(pw*imw),
					(int)imh,
					(int)imw
					);
	      if ( pageIndex == 0 )
		  drawPrintTitle(g2,pageFormat,(int)imh);

	      g2.translate((int)(-1*ph*imh),(int)(-1*pw*imw));
	  }

      // The scale is applied last, so the visuals' own coordinates are multiplied by scale/100.
      if ( scale != 100 )
	  g2.scale(scale/100.0,scale/100.0);

      // true limits painting to visuals intersecting this page's rectangle.
      printPaint(g2,_printRectangle,true);

      return Printable.PAGE_EXISTS;
  }
	
  /**
   * Prints everything on one page. Any index from 1 up returns NO_SUCH_PAGE.
   */
  public int printShrinkToFit(Graphics g, PageFormat pageFormat, int pageIndex)
      throws PrinterException
  {

      if ( pageIndex >= 1 ) return Printable.NO_SUCH_PAGE;

      int w  = _area.getVirtualWidth();
      int h  = _area.getVirtualHeight();


      double imx = pageFormat.getImageableX();
      double imy = pageFormat.getImageableY();
      double imw = pageFormat.getImageableWidth();
      double imh = pageFormat.getImageableHeight();

      // Each factor is imageable size over virtual size per axis, with the axes swapped for
      // landscape.
      double sw = _portrait ? imw/w : imh/w;
      double sh = _portrait ? imh/h : imw/h;
      // The smaller factor is used for both axes, which keeps the aspect ratio. For example,
      // imw=540 and imh=720 with w=1080 and h=720 give 0.5 and 1.0, so 0.5 is used.
      if ( sw > sh )
	  sw = sh;

      Graphics2D g2 = (Graphics2D)g;


      if ( _portrait )
	  {
	      g2.translate(imx,imy);
	      _printRectangle.setBounds(0,0,w,h);
	      // The title is drawn before scaling, so it stays at normal size.
	      drawPrintTitle(g2,pageFormat,(int) imw);
	  }
      else
	  {
	      g2.translate(imx+imw,imy); // for landscape
	      g2.rotate(1.5708);   // for landscape
	      _printRectangle.setBounds(0,0,h,w);
	      drawPrintTitle(g2,pageFormat,(int) imh);
	  }
      // No intersection test follows (false), so every visual is painted.
      g2.scale( sw, sw );
      printPaint(g2,_printRectangle,false);

      return Printable.PAGE_EXISTS;
  }

  
  /**
   * Draws the current local time as year-month-day hour:minute:second, with zero-padded fields.
   * The text is right-aligned so it ends at x.
   */
  protected void drawPrintTitle(Graphics2D g2, PageFormat pf, int x )
  {
      FontMetrics fm = g2.getFontMetrics(g2.getFont());
      // Using the ascent as the baseline puts the top of the text at y=0 of the translated origin.
      int y = fm.getAscent();
      
      StringBuffer msg = new StringBuffer();

      GregorianCalendar c = new GregorianCalendar();

      msg.append(c.get(Calendar.YEAR));

      // Calendar months count from 0, hence the +1. Field value 8 prints "-09" and value 9 prints
      // "-10".
      msg.append(c.get(Calendar.MONTH) > 8 ? "-"+(c.get(Calendar.MONTH)+1) :
		 "-0"+(c.get(Calendar.MONTH)+1));
      msg.append(c.get(Calendar.DAY_OF_MONTH) > 9 ? "-"+c.get(Calendar.DAY_OF_MONTH) :
		 "-0"+c.get(Calendar.DAY_OF_MONTH));

      // Calendar.HOUR_OF_DAY is the 24-hour field (0 to 23).
      msg.append(c.get(Calendar.HOUR_OF_DAY) > 9 ? " "+c.get(Calendar.HOUR_OF_DAY):
		 " 0"+c.get(Calendar.HOUR_OF_DAY));

      msg.append(c.get(Calendar.MINUTE) > 9 ? ":"+c.get(Calendar.MINUTE):
		 ":0"+c.get(Calendar.MINUTE));

      msg.append(c.get(Calendar.SECOND) > 9 ? ":"+c.get(Calendar.SECOND):
		 ":0"+c.get(Calendar.SECOND));

      String str = msg.toString();
      int w = fm.stringWidth(str);
      
      // Moving left by the text width makes the string end exactly at the given x.
      x = x - w;

      g2.drawString(str,x,y);
      
  }
  
  
  /**
   * Paints the visuals for printing. When check is set only the
   * visuals intersecting the bounds are painted.
   *
   */
  
  public void printPaint(Graphics g, Rectangle bounds, boolean check)
  {
      // Walks the list from the last index to the first, like the screen paint, under the same
      // lock. When check is true, it paints only visuals whose bounds, scaled by _printScale,
      // intersect the given bounds.
      int cnt = -1;

      try
	  {
	      
	      // The optional fill covers only the given bounds, and the previous colour is restored
	      // afterwards.
	      if (_usePrintBackgroundColor && _printBackgroundColor != null )
		  {
		      Color c = g.getColor();
		      g.setColor(_printBackgroundColor);
		      g.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);
		      g.setColor(c);
		  }
	      
	      _currentStroke = ((Graphics2D)g).getStroke();
	      
	      synchronized( _vlist )
		  {
		      cnt = _vlist.size();
		      for ( int i = cnt-1; i >= 0; i -- )
			  {
			      Visual v = (Visual) _vlist.get(i);
			      Rectangle2D rect = v.getScaleBounds(_printScale/100.0);
			      // Without check every visual is painted. With check, a visual wholly outside the
			      // tile is skipped.
			      if ( !check || ( check && bounds.intersects(rect) ) )
				  v.paintComponent(g);
				  
			  }
		  }
	    
	      ((Graphics2D)g).setStroke(_currentStroke);
	      
	  }
      catch (Exception e )
	  {
	      Log.info("Display Error "+e+" painting  bounds "+getBounds());
	      System.out.println("Display Error "+e+" painting bounds "+getBounds()+" cs "+_vlist.size() +" os "+cnt);
	  }
  }
 }
