package pdc.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An class AString is able to render a single String,
 * or a string built from several cascading font attributes.
 * In the latter case, the real string is assembled from 
 * component vectors of  <code>_segments</code> (a vector 
 * of sub-Strings), and <code>_attributes</code> 
 * (a vector of StringAttributes). Both have a 
 * (<code>_segments.elementAt(ofs)</code>) <--> 
 * <code>_attributes.elementAt(ofs)</code> correspondence.
 */ 

public class AString {

    /**
     * The assigned character attributes.
     */
    StringAttributes _workarea = null;

    /**
     * The string is composed of individual segments.
     */
    Vector _segments = new Vector();

    /**
     * Every segment has a tuple of attributes.
     */
    Vector _attributes = new Vector();

    /**
     * Point structure to maintain dimension info.
     */
    Point  _point    = new Point(0, 0);

    /**
     * Predefined formatting styles.
     */
    static Hashtable _Styles = new Hashtable();

    /**
     * Default attribute values.
     */
    static StringAttributes _Default = null;

    /**
     * Create a string object.
     */
    public AString() {
        //
        // The working area should be populated with the same default values.
        //
        _workarea = new StringAttributes(_Default);
    }


    /**
     * Create a string object, and set the default attributes.
     *
     * @param attrs The default formatting attributes.
     */
    public AString(StringAttributes attrs) {
        //
        // The default values might be modified by call setDefaultXXX.
        // For retaining the correct ones, any new clones are perfect.
        //

        _workarea = new StringAttributes(attrs);

    }


    /**
     * Create a string object, and take the attributes of another one.
     *
     * @param attrs The string whose formatting attributes are copied.
     */
    public AString(AString attrs) {

        //
        // The default values might be modified by call setDefaultXXX.
        // For retaining the correct ones, any new clones are perfect.
        //

        StringAttributes w = attrs.getWorkArea();


	// getWorkArea hands over a clone, not the source's own work area. Later setters on the source
	// therefore do not reach this string.
	_workarea = new StringAttributes(w);

    }


    /**
     * Returns a clone, so a caller cannot change the attributes pending for this string's next
     * segments. Returns null when there is no work area.
     */
    public StringAttributes getWorkArea() {
	StringAttributes w = null;

	if (_workarea != null)
	    w = (StringAttributes) _workarea.clone();

	return w;
    }




    /**
     * Adds a new string segment to  the local array of segments.
     *
     * @param seg Text segment.
     */

    public void addSegment(String seg) {

        _segments.addElement(seg);
        // Each segment snapshots the work area at the moment it is added. The setXXX calls
        // therefore affect only segments added later.
        _attributes.addElement(_workarea.clone());

    }


    /**
     * Set the background for segments added from now on.
     * 
     * @param c Background color.
     */

    public void setBGColor(Color c) {
        _workarea.setBGColor(c);
    }




    /**
     * Set the foreground for segments added from now on.
     * 
     * @param c Foreground color.
     */

    public void setFGColor(Color c) {
        _workarea.setFGColor(c);
    }

    /**
     * Set the blink background for segments added from now on.
     * 
     * @param c Blink background color.
     */

    public void setBlinkBGColor(Color c) {
        _workarea.setBlinkBGColor(c);
    }




    /**
     * Set the blink foreground for segments added from now on.
     * 
     * @param c Blink foreground color.
     */

    public void setBlinkFGColor(Color c) {
        _workarea.setBlinkFGColor(c);
    }




    /**
     * Set the font for segments added from now on.
     * 
     * @param f Font to use.
     */

    public void  setFont(Font f) {
        _workarea.setFont(f);
    }



    /**
     * The offset is measured from the x passed to paintComponent, not from the previous segment.
     */
    public void setXOffset(int x) {
 	_workarea.setXOffset(x);
    }


    public void resetXOffset() {
	_workarea.resetXOffset();
    }


    /**
     * Sets all characteristics to its default values.
     */

    public void resetToDefault() {
        // Resets from the shared _Default, so the result reflects the latest setDefaults call.
        _workarea.reset(_Default);
    }






    /**
     * The work area and the shared styles are kept, so new segments continue with the current
     * attributes.
     */
    public void removeAllSegments() {
        _segments.removeAllElements();
        _attributes.removeAllElements();
    }


    /** 
     * Paint the string according to its current attributes.
     *
     * @param g The graphics device used to paint the string.
     * @param x The horizontal origin of the paint
     * @param y The vertical   origin of the paint.
     * @param c The component used for measuring text.
     */
    public void paintComponent(Graphics g, int x, int y,
                               Component c) {

	int initialx = x;

	_point.setLocation(x, y);

        // Always false here, so every segment is painted in its non-blink state.
        boolean isb = false;

        //
        // Multiple segments need to be painted. The symple
        // ones are fine, since they start from the current position,
        // advance and continue. Some have their own nice coordinates
        // where one should paint things. In order to follow the thread
        // we must keep the current point (_point).
        //

	int w = 0;

	// Example: with x=10 and a first segment 30 wide, an unoffset second segment starts at 40. A
	// third segment with offset 5 starts at 15.
	for (int i = 0; i < _segments.size(); i++) {

            String str = (String) _segments.elementAt(i);
            StringAttributes sa = (StringAttributes) _attributes.elementAt(i);

	    if ((str != null) && (sa != null)) {

			if (sa.hasXOffset()) {
			    _point.x = initialx + sa.getXOffset();
			}
			else {
			    // w is the width of the last painted segment, and 0 before the first one. A
			    // segment skipped for a null string or attributes leaves w unchanged.
			    _point.x += w;
			}

			sa.paintComponent(g, str, 
					  _point.x, _point.y, 
					  isb);
	    
			w = sa.calculateWidth(str, c);
	    }
	}
    }



    /**
     * Concatenates the text only and drops all attributes.
     */
    public String toString() {

        String str = null;
	StringBuffer sb = new StringBuffer();

        for (int i = 0; i < _segments.size(); i++) {
            str = (String) _segments.elementAt(i);
	    sb.append(str);
	}

	return sb.toString();

    }




    // ================= methods for style creation =================

    public void addStyle(String nm) {
        // Styles are static and shared by every AString. Reusing a name replaces the earlier
        // style.
        _Styles.put(nm, _workarea.clone());
    }



    /**
     * An unknown style name leaves the work area unchanged.
     */
    public void useStyle(String nm) {

        StringAttributes sa = (StringAttributes) _Styles.get(nm);

        if (sa != null) {
            _workarea = (StringAttributes) sa.clone();
        }

    }


    /**
     * The first call copies sa. Later calls reset that same shared object in place. AStrings built
     * earlier hold their own copies and keep their old attributes.
     */
    public static void setDefaults(StringAttributes sa) {

        if (_Default == null) {
            _Default = new StringAttributes(sa);
        }
        else {
            _Default.reset(sa);
        }
    }


}
