package pdc.pv;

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

/** Panel that holds a drawing component together with horizontal and vertical scrollbars.
 */
public class PVDrawingArea extends JPanel {

	JComponent _component;
	/**
	 * -1 means no increment has been set through the setVertical/Horizontal methods, so their
	 * first call always applies.
	 */
	int _unitVerticalSize = -1;
	int _unitHorizontalSize = -1;
	int _blockVerticalSize = -1;
	int _blockHorizontalSize = -1;
	JScrollBar _vScroll;
	JScrollBar _hScroll;
	/**
	 * Kept alongside the scrollbars so removeAdjustmentListeners can detach them all. Capacity
	 * doubles when full: 5, 10, 20.
	 */
	AdjustmentListener[] _adjusmentListeners = new AdjustmentListener[5];
	int _adjusmentListenersCount = 0;
	boolean _isDoubleBuffered = true;
	boolean _addscroll=true;
	
	public PVDrawingArea(JComponent c) {
		this(c,true,true);
	}
	public PVDrawingArea(JComponent c, boolean idb) {
		this(c,idb,true);
	}
	
	
	/**
	 * When ads is false, the scrollbars are still created and updated but not added to the panel,
	 * so the size and position methods keep working.
	 */
	public PVDrawingArea(JComponent c, boolean idb, boolean ads) {

		_isDoubleBuffered = idb;
		_addscroll = ads;

		setLayout(new BorderLayout());
		setBorder(new BevelBorder(BevelBorder.LOWERED));

		// Scrollbars start with a range of 0 to 600
		_vScroll = new JScrollBar(javax.swing.JScrollBar.VERTICAL, 0, 100, 0, 600);
		if(_addscroll) add(_vScroll, BorderLayout.EAST);
		_hScroll = new JScrollBar(javax.swing.JScrollBar.HORIZONTAL, 0, 100, 0, 600);
		if(_addscroll) add(_hScroll, BorderLayout.SOUTH);
		// Default increments of block 100 and unit 50 match setBlockIncrement(100).
		_vScroll.setBlockIncrement(100);
		_hScroll.setBlockIncrement(100);
		_vScroll.setUnitIncrement(50);
		_hScroll.setUnitIncrement(50);
		// Pre load the panel with a valid drawing area
		if(c != null)
			setComponent(c);

	} 

	/**
	 * Replacing the component also detaches every adjustment listener from both scrollbars.
	 * Passing the current component does nothing.
	 */
	public void setComponent(JComponent c) {

		if(_component != null && _component != c) {
			remove(_component);
			removeAdjustmentListeners();
		}else if(_component == c) return;// same component, nothing to do
		add(c, BorderLayout.CENTER);
		_component = c;

	} 
	public boolean isDoubleBuffered() {return _isDoubleBuffered;}
	public void setDoubleBuffered(boolean set) {_isDoubleBuffered = set;}
	/**
	 * The unit increment is half the block size, by integer division: 100 gives 50 and 1 gives 0.
	 */
	public void setBlockIncrement(int size){
		_vScroll.setBlockIncrement(size);
		_hScroll.setBlockIncrement(size);
		_vScroll.setUnitIncrement(size/2);
		_hScroll.setUnitIncrement(size/2);
		_blockVerticalSize = size;
		_blockHorizontalSize = size;
		_unitVerticalSize = size/2;
		_unitHorizontalSize = size/2;
	}

	public void addAdjustmentListener(AdjustmentListener l) {
		// Register the listener with both scrollbars
		_hScroll.addAdjustmentListener(l);
		_vScroll.addAdjustmentListener(l);
		// Grow the array when it is full
		if(_adjusmentListeners.length <= _adjusmentListenersCount) {

			AdjustmentListener[] temp = new AdjustmentListener[_adjusmentListeners.length *2];
			System.arraycopy(_adjusmentListeners, 0, temp, 0, _adjusmentListenersCount);
			_adjusmentListeners = temp;


		}// End if
		//Update the last listener added in the array
		_adjusmentListeners[_adjusmentListenersCount++] = l;
	}

	public void removeAdjustmentListener(AdjustmentListener l) {
		//Remove this adjustment listener from both scrollbars
		_hScroll.removeAdjustmentListener(l);
		_vScroll.removeAdjustmentListener(l);

		if(_adjusmentListeners == null)	return;

		// Only the first matching entry is removed. Later entries shift down so the array stays
		// packed.
		for(int i=0; i < _adjusmentListenersCount; i++) {

			// Check to see if this is the correct object to remove
			if(_adjusmentListeners[i] != l)
				continue;

			// Remove this listener by decreasing the counter
			// and ensure no spaces in the array by bumping every one
			// up.
			for(int j = i; j < _adjusmentListenersCount-1; j++)
				_adjusmentListeners[j] = _adjusmentListeners[j+1];

			_adjusmentListenersCount--;
			break;

		}// End for


	}

	public void removeAdjustmentListeners() {

		// Remove every registered adjustment listener from both scrollbars
		for(int i=0; i < _adjusmentListenersCount; i++) {

			try{_hScroll.removeAdjustmentListener(_adjusmentListeners[i]);}catch(Exception e){}
			try{_vScroll.removeAdjustmentListener(_adjusmentListeners[i]);}catch(Exception e){}
			_adjusmentListeners[i] = null;

		}// End for

		_adjusmentListenersCount = 0;

	}

	public void setVirtualSize(int w, int h) {

		try {

			// Only the maximums change. JScrollBar's model may adjust value and extent to fit the
			// new range.
			_hScroll.setMaximum(w);
			_vScroll.setMaximum(h);

		}catch(Exception e) {
			System.out.println("%%% "+e+" PVDA::setVirtualSize "+"" + w + ", " + h);
		}

	}

	public Dimension getVirtualSize() {

		return new Dimension(_hScroll.getMaximum(), _vScroll.getMaximum());

	}

	public int getVirtualWidth() {return _hScroll.getMaximum();}
	public int getVirtualHeight() {return _vScroll.getMaximum();}

	public void setVirtualWidth(String parms){
		// A value that doesn't parse keeps the current width.
		int w = _hScroll.getMaximum();
		try{w = Integer.parseInt(parms);}catch(Exception e){}
		setVirtualWidth(w);
	}
	public void setVirtualWidth(int w){
		setVirtualSize(w, _vScroll.getMaximum());
	}
	public void setVirtualHeight(String parms){
		// A value that doesn't parse keeps the current height.
		int h = _vScroll.getMaximum();
		try{h = Integer.parseInt(parms);}catch(Exception e){}
		setVirtualHeight(h);
	}
	public void setVirtualHeight(int h){
		setVirtualSize(_hScroll.getMaximum(), h);
	}
	public Adjustable getHAdjustable()
	{
		return _hScroll;
	}
	public Adjustable getVAdjustable()
	{
		return _vScroll;
	}
	public void setBackground(Color c)
	{
		super.setBackground(c);
	}


	public Dimension getScrollAreaSize()
	{
		return _component.getPreferredSize();
	}

	/**
	 * <b>Method:</b> setVerticalBlockIncrement<br>
	 * <b>Description:</b> Updates the vertical block increment.<br>
	 * <b>Arguments: </b> unit - The value of the increment.<br>
	 * @param int<br>
	 */

	public void setVerticalBlockIncrement(int unit) {

		// Repeating the current value is skipped, so the scrollbar is not reset needlessly.
		if(unit != _blockVerticalSize) {

			_blockVerticalSize = unit;

			if(_vScroll != null)
				_vScroll.setBlockIncrement(_blockVerticalSize);
			else
				System.out.println("======= PVDrawingArea.setVerticalBlockIncrement to "+unit+" No vertical scrollbar");


		}

	}

	public void setVerticalUnitIncrement(int unit) {

		if(unit != _unitVerticalSize) {

			_unitVerticalSize = unit;

			if(_vScroll != null)
				_vScroll.setUnitIncrement(_unitVerticalSize);
			else
				System.out.println("======= PVDrawingArea.setVerticalUnitIncrement to "+unit+" No vertical scrollbar");

		}


	}

	public void setHorizontalBlockIncrement(int unit) {

		if(unit != _blockHorizontalSize) {

			_blockHorizontalSize = unit;

			if(_hScroll != null)
				_hScroll.setBlockIncrement(_blockHorizontalSize);
			else
				System.out.println("======= PVDrawingArea.setHorizontalBlockIncrement to "+unit+" No horizontal scrollbar");

		}

	}

	/**
	 * <b>Method:</b> setHorizontalUnitIncrement<br>
	 * <b>Description:</b> Updates the horizontal unit increment.<br>
	 * <b>Arguments: </b> unit - The value of the increment.<br>
	 * @param int<br>
	 */

	public void setHorizontalUnitIncrement(int unit) {

		if(unit != _unitHorizontalSize) {

			_unitHorizontalSize = unit;

			if(_hScroll != null)
				_hScroll.setUnitIncrement(_unitHorizontalSize);
			else
				System.out.println("======= PVDrawingArea.setHorizontalUnitIncrement to "+unit+" No horizontal scrollbar");

		}


	}

	/**
	 * <b>Method:</b> setScrollPosition<br>
	 * <b>Description:</b> Updates the scroll position to the specified
	 * position, raising a negative scrollbar minimum toward the new value
	 * where needed.<br>
	 * @param x - The x position<br>
	 * @param y - The y position<br>
	 * @return true only if both positions changed<br>
	 */

	public boolean setScrollPosition(int x, int y) {

		boolean set = false;
		boolean set1 = false;
		if(x != _hScroll.getValue()) {

			// A minimum of 0 or more is kept. With a minimum of -50, x = -20 sets the minimum to
			// -20 and x = 30 sets it to 0.
			int mn = _hScroll.getMinimum();
			if(mn < 0 && mn < x) {

				if(x < 0)	mn = x;
				else 		mn = 0;

			}

			_hScroll.setValues(x, _hScroll.getVisibleAmount(), mn, _hScroll.getMaximum());
			set = true;

		}

		if(y != _vScroll.getValue()) {

			int mn = _vScroll.getMinimum();

			if(mn < 0 && mn < y) {

				if(y < 0)	mn = y;
				else		mn = 0;

			}

			_vScroll.setValues(y, _vScroll.getVisibleAmount(), mn, _vScroll.getMaximum());
			set1 = true;

		}

		return (set && set1);

	}

	public boolean setScrollPositionX(int x) {

		boolean set = false;

		if(x != _hScroll.getValue()) {

			_hScroll.setValues(x, _hScroll.getVisibleAmount(), _hScroll.getMinimum(), _hScroll.getMaximum());
			set = true;

		}

		return set;

	}

	public boolean setScrollPositionY(int y) {

		boolean set = false;

		if(y != _vScroll.getValue()) {

			_vScroll.setValues(y, _vScroll.getVisibleAmount(), _vScroll.getMinimum(), _vScroll.getMaximum());
			set = true;

		}

		return set;


	}

	/**
	 * <b>Method:</b> getScrollPosition<br>
	 * <b>Description:</b> Returns the current scroll position.<br>
	 * @return Point - The current position.<br>
	 */

	public Point getScrollPosition()	{

		return new Point(_hScroll.getValue(), _vScroll.getValue());
	}

	/**
	 * Fills and returns the caller's Point rather than allocating one.
	 */
	public Point getScrollPosition(Point p) {

		p.setLocation(_hScroll.getValue(), _vScroll.getValue());
		return p;

	}


}
