package pdc.pvedit;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.border.BevelBorder;

/** The <code>DrawingArea</code>
 *   manages the region provided for the PVDisplayArea, inlcuding the scroll bars area around it
 * This class creates the complex of the visible window area surrounded by the virtual area
 *extended by the edges of the scroll bars
 */
public class DrawingArea extends JPanel
{
    JScrollBar _vScroll;
    JScrollBar _hScroll;
    JComponent _component;
    /**
     * Listeners added through this class are tracked so setComponent can detach them from both
     * bars when the component is replaced.
     */
    AdjustmentListener[] _adjusmentListeners;
    int _adjusmentListenersCount;
    boolean _isDoubleBuffered;
    
    /** Construct a Panel containing a component and some scroll bars */
    public DrawingArea(JComponent c)
    {
	this(c, true);
    }
 
    /** Construct a Panel containing a component and some scroll bars
        specifying if we want the images double buffered or not.     */
    public DrawingArea(JComponent c, boolean idb)
    {
	_component = null;
	_adjusmentListeners = new AdjustmentListener[5];
	_adjusmentListenersCount = 0;
	_isDoubleBuffered = true;

	_isDoubleBuffered = idb;

	setLayout(new BorderLayout ());
	setBorder(new BevelBorder(BevelBorder.LOWERED));
	
	// Both bars start with a range of 0 to 600 and a visible amount of 100; setVirtualSize later
	// moves the maximum.
	_vScroll = new JScrollBar(JScrollBar.VERTICAL, 0, 100, 0, 600);
	add(_vScroll, "East");
	
	_hScroll = new JScrollBar(JScrollBar.HORIZONTAL, 0, 100, 0, 600);
	add(_hScroll, "South");
	
	_vScroll.setBlockIncrement(100);
	_hScroll.setBlockIncrement(100);

	// The unit step is half the block step, the same ratio setBlockIncrement keeps.
	_vScroll.setUnitIncrement(50);
	_hScroll.setUnitIncrement(50);

	setBackground(Color.yellow);

	// Add the scrollable component if there is any
	if (c != null)
	    setComponent(c);
    }
    

    /** remove a component and place one */
    public void setComponent(JComponent c)
    {
	// Passing the current component again does nothing and keeps its listeners. Replacing it
	// removes every tracked listener, so callers must add them again for the new component.
	if (_component != c)
	{
	    if (_component != null)
	    {
		remove(_component);
		removeAdjustmentListeners();
	    }

	    add(c, "Center");
	    _component = c;
	}
    }
    
    /**
     * Reports the flag given at construction instead of Swing's own setting.
     */
    public boolean isDoubleBuffered()
    {
	return _isDoubleBuffered;
    }

    /** set the block increments  */
    public void setBlockIncrement(int size)
    {
	_vScroll.setBlockIncrement(size);
	_hScroll.setBlockIncrement(size);
	// E.g. a block of 100 gives a unit step of 50.
	_vScroll.setUnitIncrement(size / 2);
	_hScroll.setUnitIncrement(size / 2);
    }

    /** Add a listener to the horizontal and vertical scroll bars  */
    public void addAdjustmentListener(AdjustmentListener l)
    {
	_hScroll.addAdjustmentListener(l);
	_vScroll.addAdjustmentListener(l);

	// Add this listener to my own list
	if ( _adjusmentListeners.length <= _adjusmentListenersCount)
	{
	    // Doubles the tracking array when it is full, e.g. from 5 to 10 slots. The listener is
	    // already on both bars either way.
	    AdjustmentListener[] temp = new AdjustmentListener[_adjusmentListeners.length*2];
	    System.arraycopy(_adjusmentListeners,0,temp,0,_adjusmentListenersCount);
	    _adjusmentListeners = temp;
	}

	_adjusmentListeners[_adjusmentListenersCount++] = l;
    }

    public void removeAdjustmentListeners()
    {
	// Each bar's removal is tried separately, so a failure on one bar still removes the listener
	// from the other.
	for(int i=0; i < _adjusmentListenersCount; i++)
	{
	    try
	    { 
		_hScroll.removeAdjustmentListener(_adjusmentListeners[i]); 
	    }catch(Exception e){}

	    try
	    {
		_vScroll.removeAdjustmentListener(_adjusmentListeners[i]);
	    }catch(Exception e){}

	    _adjusmentListeners[i] = null;
	}

	_adjusmentListenersCount = 0;
    }

    /** Set virtual drawing Size  */
    public void setVirtualSize(int w,int h)
    {
	try
	{
	    // The maximum is the virtual extent, and the scroll value is the offset into it.
	    _hScroll.setMaximum(w);
	    _vScroll.setMaximum(h);
	}
	catch(Exception e)
	{
	    System.out.println("%%% " + e + " PVDA::setVirtualSize "
                + w + ", " + h);
	}
    }

    public void setVirtualWidth(String parms)
    {
	int w = _hScroll.getMaximum();
	// Falls back to the current width if parms is not a number
	try
	{
	    w = Integer.parseInt(parms);
	}catch(Exception e){}
	
	setVirtualWidth(w);
    }

    /** Set virtual drawing Width  */
    public void setVirtualWidth(int w)
    {
	int h = _vScroll.getMaximum();
	setVirtualSize(w,h);
    }
    
    public void setVirtualHeight(String parms)
    {
	int h = _vScroll.getMaximum();
	// Falls back to the current height if parms is not a number
	try
	{
	    h = Integer.parseInt(parms);
	}catch(Exception e){}
	
	setVirtualHeight(h);
    }

    /** Set virtual drawing Height  */
    public void setVirtualHeight(int h)
    {
	int w = _hScroll.getMaximum();
	setVirtualSize(w,h);
    }

    /** Get virtual drawing Width  */
    public int getVirtualWidth()
    {
	return _hScroll.getMaximum();
    }
    
    /** Get virtual drawing Height  */
    public int getVirtualHeight()
    {
	return _vScroll.getMaximum();
    }

    /** Get virtual drawing size  */
    public Dimension getVirtualSize()
    {
	return new Dimension(_hScroll.getMaximum(), _vScroll.getMaximum());
    }
    
    public Adjustable getHAdjustable()
    {
	return _hScroll;
    }
    public Adjustable getVAdjustable()
    {
	return _vScroll;
    }

    /** Get Scroll Position   */
    public Point getScrollPosition()
    {
	return new Point(_hScroll.getValue(), _vScroll.getValue());
    }

    /** Get Scroll Position   */
    public Point getScrollPosition(Point p)
    {
	// Fills the caller's point instead of allocating a new one.
	p.setLocation(_hScroll.getValue(), _vScroll.getValue());
	return p;
	
    }

    /** Set the Scroll Position   */
    public boolean setScrollPosition(int x, int y)
    {
	// Only a bar whose value differs is updated, keeping its visible amount and range, so an
	// unchanged call touches neither bar. The result tells whether anything moved.
	boolean set = false;
	if ( x != _hScroll.getValue() )
	{
	    _hScroll.setValues(x,_hScroll.getVisibleAmount(),
			       _hScroll.getMinimum(),_hScroll.getMaximum());	
	    set = true;
	}
	    
	if ( y != _vScroll.getValue() )
	{
	    _vScroll.setValues(y,_vScroll.getVisibleAmount(),
			       _vScroll.getMinimum(),_vScroll.getMaximum());	
	    set = true;
	}
	return set;
    }
    public boolean setScrollPositionX(int x)
    {
	boolean set = false;
	if ( x != _hScroll.getValue() )
	{
	    _hScroll.setValues(x,_hScroll.getVisibleAmount(),
			       _hScroll.getMinimum(),_hScroll.getMaximum());	
	    set = true;
	}
	return set;
    }
    public boolean setScrollPositionY(int y)
    {
	boolean set = false;
	if ( y != _vScroll.getValue() )
	{
	    _vScroll.setValues(y,_vScroll.getVisibleAmount(),
			       _vScroll.getMinimum(),_vScroll.getMaximum());	
	    set = true;
	}
	return set;
    }
}
