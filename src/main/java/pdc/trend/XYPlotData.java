package pdc.trend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Class XYPlotData is a container for a named, color-coded series
 * of X/Y samples, each painted as a small rectangle.
 *
 */
public class XYPlotData {


    /**
     * Width and height of each sample rectangle. Changing it affects only samples added
     * afterwards, because each rectangle copies the unit when it is created.
     */
    protected double _unit = 2.5;

    // Sequence of Samples, each of which represents
    // a discrete unit.

    protected LinkedList _samples = new LinkedList();

    //
    // Minimum XValue for collected samples.
    //  & Maximum XValue for collected samples.
    //
    protected double _minXValue = 0;
    /**
     * The X bounds stay 0 until the first sample, so an empty series reports the range 0..0.
     */
    protected double _maxXValue = 0;

    //
    // Minimum YValue for collected samples.
    //  & Maximum YValue for collected samples.
    //
    protected double _minYValue = 0;
    protected double _maxYValue = 0;

    //
    // All series are color-coded.
    //

    protected Color  _color = Color.blue;

    //
    // All series have a name.
    //
    protected String _name    = "";
   

    /**
     * Create an empty, unnamed series.
     */
    public XYPlotData()  {
    }

    
    /**
     * Sets the name and color. The bounds stay 0 and the unit stays 2.5 until samples or
     * setPlotUnit change them.
     */
    public XYPlotData(String name, Color c)  {
	setName(name);
	setColor(c);
    }

    /**
     * Return name assigned to this series.
     * 
     * @return Assigned name of this series..
     */
    public String getName() {
	return _name;
    }

    /**
     * Return the minimum X value added to this series..
     * 
     * @return double Minimum value.
     */
    public double getMinXValue() {
	return _minXValue;
    }

    /**
     * Return the maximum X value added to this series..
     * 
     * @return double Maximum value.
     */
    public double getMaxXValue() {
	return _maxXValue;
    }



    /**
     * Return the minimum Y value added to this series..
     * 
     * @return double Minimum value.
     */
    public double getMinYValue() {
	return _minYValue;
    }

    /**
     * Return the maximum Y value added to this series..
     * 
     * @return double Maximum value.
     */
    public double getMaxYValue() {
	return _maxYValue;
    }


    /**
     * Return the assigned color for this series..
     * 
     * @return Color Color of this data series..
     */
    public Color getColor() {
	return _color;
    }


    /**
     * Return the assumed unit for an added discrete value series.
     *
     * @return a double value representing the unit value.
     */
    public double getPlotUnit() {
	return _unit;
    }

    /**
     * Set the name of this series.
     * 
     * @param name Name for the series.
     */
    public void setName(String name) {
	_name = name;
    }

    /**
     * Set the color of this series.
     * 
     * @param c Color for the series.
     */
    public void setColor(Color c) {
	_color = c;
    }



    /**
     * Set the unit size used for samples added afterwards.
     *
     * @param u The unit value.
     */
    public void setPlotUnit(double u) {
	_unit = u;
    }



    /**
     * Add a discrete sample to this series.
     *
     * @param x X value of the sample.
     * @param y Y value of the sample.
     */
    public void addSample(double x, double y) {
	    
	// Create a rectangle represents a single
	// unit on the X/Y plane.

	Rectangle2D p = new Rectangle2D.Double(x, y, 
					       _unit, _unit);


        // Append this to the list of elements of all series.

	_samples.addLast(p);

	//
	// If first sample, then the plot values are same as
	// current sample.
	
	boolean rescan_minmax = true;

	// The first sample defines all four bounds on its own.
	if (_samples.size() == 1) {
	    // Only one value, no calculation necessary.
	    
	    _minXValue = x;
	    _maxXValue = x;
	    _minYValue = y;
	    _maxYValue = y;
	} else {

	    //
	    // If the last value on a series indicates
	    // that it might be out of the range, do it.
	    //
	    if (rescan_minmax) {

		//
		// Start with the newest value as "absolute" min/max.
	      	_minXValue = x;
	        // Seeding with the newest sample keeps stale bounds out of the result. Because
	        // rescan_minmax is always true here, every add walks the whole list, so each add costs
	        // time in proportion to the series length.
	        _maxXValue = x;
	        _minYValue = y;
	        _maxYValue = y;
		
		ListIterator l = _samples.listIterator();
		while (l.hasNext()) {
		    p = (Rectangle2D) l.next();
		    
		    // Bounds follow each rectangle's origin corner, not its far edge. For example, sample
		    // (3,4) with unit 2.5 covers x up to 5.5, but the max X stays 3.
		    if (p.getX() > _maxXValue)
			_maxXValue = p.getX();

		    if (p.getX() < _minXValue)
			_minXValue = p.getX();

		    if (p.getY() > _maxYValue)
			_maxYValue = p.getY();

		    if (p.getY() < _minYValue)
			_minYValue = p.getY();
		}
	    }		
	    else {
		//
		// If it's less than/ more than, set 
		// appropiate value.

		if (x < _minXValue)      _minXValue = x;
		else if (x > _maxXValue) _maxXValue = x;

		if (y < _minYValue)      _minYValue = y;
		else if (y > _maxYValue) _maxYValue = y;
	    }
	}
    }


    public boolean scale() {

	// Walks the samples without changing them; always returns false.


	boolean set = false;

	ListIterator l = _samples.listIterator();
	while (l.hasNext()) {
	    Rectangle2D r = (Rectangle2D) l.next();


	}

	return set;
    }


    /**
     * Paint a XYPlotData onto the passed graphics device.
     *
     * @param g A Graphics object
     */
    public synchronized void paint(Graphics g) {

	// The device must be a Graphics2D, or this cast throws ClassCastException.
	Graphics2D g2 = (Graphics2D) g;

	g2.setColor(_color);

	// Samples are painted in insertion order, so later samples cover earlier ones where they
	// overlap.
	ListIterator l = _samples.listIterator();
	while (l.hasNext()) {
	    Rectangle2D r = (Rectangle2D) l.next();	
	    g2.fill(r);
	}

    }
}
