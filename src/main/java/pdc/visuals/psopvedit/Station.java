package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import pdc.pv.ServiceProvider;
import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.PV;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;
import pdc.pvedit.VisualContainer;
import pdc.pvedit.VisualFactory;

////////////////////////////
//                        //
//      STATION CLASS     //
//                        //
////////////////////////////

/**
 * Station is a visual component that has several sub components of
 * PSO type.
 */
public class Station extends VisualContainer implements PSOContainer, ServiceProvider
{
    boolean  _checkBounderies = false;
    int _defaultWidth = 50;
    int _defaultHeight = 50;
    int _borderWidth = 30;
    int _borderHeight = 30;

    Hashtable _vlColors = null;
    boolean   _initializeVLColor = false;
    boolean   _loadingVLColor = false;
    boolean   _reloadColor = false;
    boolean   _isMoving = false;

    boolean   _staticx = false;
    boolean   _staticy = false;

    boolean _edged = false;

    Rectangle _wrapRectangle = new Rectangle();
    Rectangle _checkRectangle = new Rectangle();
    Dimension _tmpSize = new Dimension();

    public Station ()
    {
        super();
    }

    public Station (DisplayListCanvas canvas)
    {
        super(canvas, 0, 0, 40, 40, true);
    }

    /**
     * Station is able of creating it's clone
     * by calling create on it.
     */
    public Visual create(DisplayListCanvas canvas, String parms)
    {
        return new Station(canvas);
    }

// listen to key events.

    public  boolean processKey(KeyEvent e)
    {
        boolean complete = false;

        e.getKeyChar();
        // Ctrl+M alone refits the station around its children. The modifiers must equal exactly
        // CTRL_MASK, so Ctrl+Shift+M falls through to the superclass.
        if (e.getKeyCode() == KeyEvent.VK_M && e.getModifiers() == InputEvent.CTRL_MASK) {
            checkStationBounderies();
            complete = true;
        } else
            complete = super.processKey(e);

        return complete;
    }

    public boolean editable()
    {
        return true;
    }

    /**
        Station is currently not moveable.
     */

    public boolean moveable()
    {
        return false;
    }

    public boolean container()
    {
        return true;
    }

    public boolean reset()
    {
        return true;
    }

    /**
        If we are setting the factory, make sure we add the virtual line
        service to the server.
    */

    public void setFactory(VisualFactory f)
    {
        // The factory must be non-null here. The station then answers both "vl" and "~vl" on the
        // factory's server.
        super.setFactory(f);
        f.getServer().addService("vl", this);
        f.getServer().addService("~vl", this);
    }

    /**
        Set the minimum, preferred and actual bounds to avoid problems.
    */

    public Dimension getMinimumSize()
    {
        _tmpSize.width = _defaultWidth;
        _tmpSize.height = _defaultHeight;
        return _tmpSize;
    }

    public Dimension getPreferredSize()
    {
        // getMinimumSize and getPreferredSize fill and return the same Dimension object, so a
        // caller must copy one result before asking for the other.
        _tmpSize.setSize(getSize());
        return _tmpSize;
    }

// keep the bounds at least the default size.

    public Rectangle getBounds()
    {
        Rectangle r = super.getBounds();

        // Never report less than the default 50 x 50, matching the floor applied in setBounds.
        if (r.width < _defaultWidth)
            r.width = _defaultWidth;
        if (r.height < _defaultHeight)
            r.height = _defaultHeight;

        return r;
    }

    public void setBounds(int x, int y, int w, int h)
    {
        // Sizes below the default are raised before reaching the superclass, so the station is
        // never smaller than 50 x 50.
        if (w < _defaultWidth)
            w = _defaultWidth;
        if (h < _defaultHeight)
            h = _defaultHeight;

        super.setBounds(x, y, w, h);
    }


    public void _set(String nm, String value)
    {
        if (nm.equals("recolor"))
        {
            // Without a colour table the recolor request is only noted in _reloadColor. With a
            // table, every child is recoloured at once.
            if (_vlColors == null)
                _reloadColor = true;
            else
                setChange();
        }
        else
            super._set(nm, value);
    }

    /**
        Make sure we track visuals in the station; power system objects
        get this station as their container.
    */

    public boolean addVisual(Visual v)
    {
        checkBounderies(true);

        // The container is set before the superclass adds the child, so the child already knows
        // its station once it is in the list.
        if (v instanceof PowerSystemObject)
            ((PowerSystemObject)v).setPSOContainer(this);

        return super.addVisual(v);
    }



    /**
        Remove a visual from this list.
    */
    public boolean removeVisual(Visual v)
    {
        checkBounderies(true);
        return super.removeVisual(v);
    }

    /**
        Clear a visual from us.
    */

    public void removeAllVisuals()
    {
        checkBounderies(true);
        super.removeAllVisuals();
    }

    /**
        This method is to be called from a sub-class.  It currently does nothing.
    */
    public void checkBounderies(boolean check)
    {
    }

    /**
        CheckBounderies or not
    */
    public boolean checkBounderies()
    {
        return _checkBounderies;
    }

    public boolean isStationMoving()
    {
        return _isMoving;
    }

    public void isStationMoving(boolean m)
    {
        _isMoving = m;
    }

    public void checkStationBounderies()
    {
        // Refitting is skipped while the station is hidden, before isDoneFromServer reports true,
        // or during a move. This keeps the frame from being computed from partial or moving
        // children.
        if (!isVisible() || !isDoneFromServer()) {
            return;
        }

        if (isStationMoving()) {
            return;
        }

        _checkBounderies = false;

        Visual v;
        Vector children = getChildren();
        int count = getChildrenCount();

        _checkRectangle.setBounds(0, 0, 0, 0);

        System.out.println("Station checkBounderies count " + count);

        if (count > 0) {

            // find the smallest rectangle which contains all the children.
            for ( int i = 0; i < count; i++ ) {
                v =  (Visual)children.elementAt(i);
                if (i > 0) {
                    _checkRectangle = _checkRectangle.union(v.getBounds());
                } else {
                    // The first child seeds the rectangle so the cleared (0,0,0,0) start does not
                    // pull the union back to the origin.
                    _checkRectangle.setBounds(v.getBounds());
                }

            }

            // Pad by half the border on each side plus 2 pixels. For example, children spanning
            // (100,100,60,40) give (85,85,92,72).
            _checkRectangle.x -= _borderWidth / 2;
            _checkRectangle.y -= _borderHeight / 2;
            _checkRectangle.width += 2 + _borderWidth;
            _checkRectangle.height += 2 + _borderHeight;

            // Only the origin is clamped at 0. Width and height keep the padding, and setBounds
            // then raises either to at least the default 50.
            if (_checkRectangle.x < 0) {
                _checkRectangle.x = 0;
            }

            if (_checkRectangle.y < 0) {
                _checkRectangle.y = 0;
            }

            setBounds (_checkRectangle.x,
                       _checkRectangle.y,
                       _checkRectangle.width,
                       _checkRectangle.height);

        }
    }

    public void checkStationBounderies(Visual check)
    {
    }


    /**
        Use this method to compute a boundary that will
        contain the first rectangle and the new one.
        The boundary will be extended to include the
        new rectangle.
    */

    private Rectangle wrapRectangle(Rectangle r, Rectangle rv)
    {
        // This works on the shared _wrapRectangle, so each call overwrites the previous result.
        _wrapRectangle.setBounds(r);

        // An rv with a negative origin leaves r unchanged.
        if (rv.x < 0 || rv.y < 0)
            return _wrapRectangle;

        if (!r.contains(rv.x, rv.y))
        {
            // Growing left or up also adds a full border beyond rv. The right and bottom edges end
            // exactly at rv's far edge.
            if (_wrapRectangle.x > rv.x)
                _wrapRectangle.x = rv.x - _borderWidth;

            if (_wrapRectangle.y > rv.y)
                _wrapRectangle.y = rv.y - _borderHeight;
        }
        // check only one dimension in each.
        if (!r.contains(rv.x+rv.width,_wrapRectangle.y))
            _wrapRectangle.width = rv.x+rv.width - _wrapRectangle.x;

        if (!r.contains(_wrapRectangle.x,rv.y+rv.height))
            _wrapRectangle.height = rv.y+rv.height - _wrapRectangle.y;

        return _wrapRectangle;
    }

    /**
        Figure out if the rectangle rv is totally inside of rectangle
        r.  Do that by checking if all the points of rv, are contained
        inside of r.
    */

    public boolean inside(Rectangle r, Rectangle rv)
    {
        boolean inside = false;

        // Rectangle.contains excludes the right and bottom edges, so rv counts as inside only when
        // it ends strictly before them. An rv equal to r is not inside.
        if (r.contains(rv.x, rv.y) &&
            r.contains(rv.x + rv.width, rv.y) &&
            r.contains(rv.x, rv.y + rv.height) &&
            r.contains(rv.x + rv.width, rv.y + rv.height))
            inside = true;

        return inside;
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

// draw the bounderies

        if (editable())
        {
            Rectangle r = getBounds();

            int x = r.x;
            if (x < 0) x = 0;
            int y = r.y;
            if (y < 0) y = 0;

            // drawRect covers width+1 by height+1 pixels, so the minus one keeps the outline
            // within the bounds. A negative origin is drawn from 0.
            paintStation(g, x, y, r.width-1, r.height-1);

            paintComponentHandles(g);
        }
    }

    public void paintStation(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(Color.pink);
        g.drawRect(x, y, w, h);
    }

/**
    Paint this station using the graphics g.
    The work of painting is passed to paintStation.
    */
    public void paintIcon(Graphics g, int x, int y, int w, int h)
    {
        paintStation(g, x, y, w-1, h-1);
    }


    public String toString()
    {
        return getId() + " Station " + getName() + " [area=" + getBounds() + "]";
    }

    public void validate(Visual check)
    {
        checkBounderies(true);
        checkStationBounderies(check);
    }

    // Call setColor on all the sub components.
    public void setChange()
    {
        Vector children = getChildren();
        int count = getChildrenCount();
        Visual v = null;

        try {

            // The display stays frozen while each child receives setColor, so the children are
            // recoloured as one update.
            getFactory().freezeDisplay();
            try {
                for ( int i = 0; i < count; i++ )
                {
                    v =  (Visual)children.elementAt(i);
                    v._set("setColor","");
                }
            } finally {
                getFactory().unFreezeDisplay();
            }
            java.util.Date d = new java.util.Date();

            getFactory().dumpTime("Finish Station.setChange", d.getTime());

        } catch (Exception e){
            // On failure the log names the child being processed, or null if the first lookup
            // failed.
            String id = null;
            if (v != null) {
                id = v.getId();
            }
            System.out.println("Error " + e +
                               " in station for children " + id);
        }
    }



    /**
     * Implements ServiceProvider
     */
    public void activateService(String cmd, String buf)
    {
    }

    /**
        This method returns the value for the color of the virtual line
        from _vlColors.  If the value is not found, then
        use the default color.
    */
	public Color getVLColor(String vl) {
		Color c = null;

        // A missing table and a missing entry both fall back to PV._defaultColor. With a table
        // present, vl must not be null, since Hashtable rejects null keys.
        if (_vlColors != null) {
            c = (Color)_vlColors.get(vl);
        }
		if (c == null) {
			c = PV._defaultColor;
        }
		return c;
	}

    /**
        Return the default color the display uses.
    */

    public Color getDefaultColor()
    {
        return PV._defaultColor;
    }

    public Color getUnconnectedColor()
    {
        return PowerSystemObject._unconnectedColor;
    }

    public Color getUndefinedColor()
    {
        return PowerSystemObject._undefinedColor;
    }

    public String getStringDefaultColor()
    {
        return PV._stringDefaultColor;
    }

    public String getStringUnconnectedColor()
    {
        return PowerSystemObject._stringUnconnectedColor;
    }

    public String getStringUndefinedColor()
    {
        return PowerSystemObject._stringUndefinedColor;
    }

    /**
        Pass along on the events to our children as well.
    */

    private void moveChildren(int x, int y)
    {
        // A station fixed on both axes moves no children.
        if (_staticx && _staticy)
            return;

        Visual v;
        Vector children = getChildren();
        int count = getChildrenCount();

        // With x fixed, only vertical movement reaches the children; with y fixed, only horizontal
        // movement does.
        if (_staticx) {
            for ( int i = 0; i < count; i++ ) {
                v =  (Visual)children.elementAt(i);
                // Every move path calls moveMiddle(true) on connectors first, so all three
                // branches must keep that order.
                if (v != null && v instanceof Connector)
                    ((Connector)v).moveMiddle(true);
                v.moveToEventOnY(y);
            }
        } else if (_staticy) {
            for ( int i = 0; i < count; i++ ) {
                v =  (Visual)children.elementAt(i);

                if (v != null && v instanceof Connector)
                    ((Connector)v).moveMiddle(true);
                v.moveToEventOnX(x);
            }
        } else {
            for ( int i = 0; i < count; i++ ) {
                v =  (Visual)children.elementAt(i);
                if (v != null && v instanceof Connector)
                    ((Connector)v).moveMiddle(true);
                v.moveToEvent(x,y);
            }
        }
        // if there are children with some sort of fill
        // we need to repaint our rectangle here.

       repaint();
    }

    public void moveHandle(int x, int y, PVHandle vh)
    {
        // Resizing from a handle records the delta on the station and on every child, so they
        // shift by the same offset.
        set_dx(x, y);
    }

    /**
        This method processes all mouse events.
        If we get a right click, process it as a properties display.
        In this case, assert our part of the event processing independent
        of if it is complete for others.  This is so that it goes no further.
    */

    public boolean mouseEventReceived(MouseEvent e)
    {
        boolean eventComplete = false;

            // _edged is cleared on every press. setSelectionColor applies the selection colour
            // only while _edged is true.
            if ((e.getID() == MouseEvent.MOUSE_PRESSED))
                _edged = false;

        if (((e.getModifiers() & InputEvent.BUTTON3_MASK) ==
                InputEvent.BUTTON3_MASK) &&
                (e.getID() == MouseEvent.MOUSE_PRESSED)) {

            // Control, or Shift on an already selected station, suppresses the properties display
            // and leaves the event incomplete.
            if (!(e.isControlDown() || (((isSelected()) && (e.isShiftDown()))))) {

                showProperties();
                eventComplete = true;
            }


        } else if (((e.getModifiers() & InputEvent.BUTTON1_MASK) ==
                        InputEvent.BUTTON1_MASK) &&
                        (e.getID() == MouseEvent.MOUSE_PRESSED)) {

            try {

                // A press counts as complete only when it lands on a resize handle, so other
                // presses are left for further processing.
                if (!isSelected()) {
                    // Without Shift, selecting this station replaces the current selection; with
                    // Shift, it is added. Shift on a selected station removes it.
                    if (e.isShiftDown() == false)
                        getCanvas().clearSelection();
                    _edged = isInEdge(e.getX(), e.getY());
                    getCanvas().addSelected(this);
                    if (hasHandleInPoint(e.getX(), e.getY()))
                        eventComplete = true;
                }  else if ((isSelected()) && (e.isShiftDown())) {

                    getCanvas().removeSelected(this);
                }
                else {

                    if (hasHandleInPoint(e.getX(), e.getY()))
                        eventComplete = true;
                }


            } catch (Exception exp) {
                System.out.println("PVEW mousePressed Error " + exp);
            }

        }


        return eventComplete;
    }


/**
    Is there a resize handle in this point.
*/

    protected boolean hasHandleInPoint(int x, int y)
    {
    	boolean selected = false;

        // No handles means no hit.
        if (_h != null) {
            for (int i=0; i < _h.length; i++)
            {
            	if (_h[i].contains(x, y)) {

                    selected = true;
                    break;
                }
            }
        }

        return selected;

    }

//TBD

    private boolean isInEdge(int x, int y)
    {
    	boolean e = false;

        return e;

    }



    /**
        If a handle is selected, move to the event location and
        move our sub-components along.
    */

    public void moveToEvent(int x, int y)
    {
        // only when we have a handle selected.

        if (handleSelected() != null) {

            // The new origin is the pointer minus getDelta(). For example, pointer (120,80) with
            // delta (20,30) gives (100,50).
            Point p = getDelta();

            // Only axes whose new origin stays above 0 move. If both would be at or below 0,
            // nothing changes.
            int x1 = x - p.x;
            int y1 = y - p.y;

// move in the directions that stay positive, and move the children.

            if (x1 > 0 && y1 > 0) {
                set("x", "" + (x - p.x), true);
                set("y", "" + (y - p.y), true);
                moveChildren(x, y);
                repaint();
            } else if (x1 > 0) {
                set("x", "" + (x - p.x), true);
                // The static flag is set only for this call, so moveChildren moves the children
                // along x alone. It must be cleared again afterwards.
                _staticy = true;
                moveChildren(x, y);
                _staticy = false;
                repaint();
            } else if (y1 > 0) {
                set("y", "" + (y - p.y), true);
                _staticx = true;
                moveChildren(x, y);
                _staticx = false;
                repaint();
            }
        }
    }

    /**
     * Set our own delta, then pass it on to our children.
    */

    public void set_dx(int x, int y)
    {
        super.set_dx(x, y);

        Visual v;
        Vector children = getChildren();

        int count = getChildrenCount();

        // Children get the same delta as the station. Null entries are skipped.
        for ( int i = 0; i < count; i++ ) {
            v =  (Visual)children.elementAt(i);
            if (v != null) {
                v.set_dx(x, y);
            }
        }
    }

    public void layerMask(int layer)
    {
        if (allowNewVisualLayer() == false)
        {
            // When new visual layers are not allowed, layers 0 and 32768 are replaced by layer 2.
            // All other layers pass through.
            if (layer == 0 || layer == 32768)
                super.layerMask(2);
            else
                super.layerMask(layer);
        }
        else
            super.layerMask(layer);
    }

    protected boolean allowNewVisualLayer()
    {
        return _allowNewVisualLayer;
    }

    protected void allowNewVisualLayer(boolean b)
    {
        _allowNewVisualLayer = b;
    }

    protected void setSelectionColor()
    {
        if (_edged)
            super.setSelectionColor();
    }

    boolean _allowNewVisualLayer = false;

}
