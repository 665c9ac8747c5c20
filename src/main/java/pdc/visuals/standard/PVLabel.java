/*
 * Draws a multi-row text label whose row texts, colors, visibility, flashing, font and alignment
 * are driven by named attribute strings passed to set and reported back through get. Each row's
 * text goes into _label, then setTextSizes recomputes the widest-row width and the height of the
 * visible rows, and the component is resized to match. initialize builds one AString per row by
 * splitting the row text on control characters into styled segments, and setValue later rebuilds a
 * row's segments when its text or color changes. paintComponent stacks the visible rows using the
 * font height, while setFlashing and timerTick swap per-row colors and skip flashing rows on
 * non-zero timer states. Mouse clicks are mapped to a row and sent to the server as a "value" or
 * "valueN" event.
 */
package pdc.visuals.standard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.pv.ColorLookup;
import pdc.pv.PV;
import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;
import pdc.utils.AString;
import pdc.utils.FontList;
import pdc.utils.StringAttributes;

/**
	A PV label with multi-row text
<pre>
<LI> This class implements a PV label composed of one or more text rows.
<LI> Use the value(number) and the rowCount attributes to set one PV label with multiple lines.
<LI> The label is centered by default.
<LI> You can change the font and the justification of the label with the appropiate attributes.
<LI> The width of the component is the length of the widest row, and the height the total height of the rows.
</pre>
	* @see PVVisual
	* @see VisualFactory
*/
public class PVLabel extends PVVisual {

/** Character tag escape used to increase de next row X offset */
public static final Character  _XOffsetDelimiter = new Character((char)19);
/** Character tag escape used to change the label color */
public static final Character  _ColorDelimiter = new Character((char)18);
/** Character tag escape used to esc the value of the current row */
public static final Character  _ValueDelimiter = new Character((char)17);
/** Character tag escape used to change the label font */
public static final Character  _FontDelimiter = new Character((char)16);
/** char '19' as a String */
public static final String _XOffsetDelimiterStr = _XOffsetDelimiter.toString();
/** char '18' as a String */
public static final String _ColorDelimiterStr = _ColorDelimiter.toString();
/** char '17' as a String */
public static final String _ValueDelimiterStr = _ValueDelimiter.toString();
/** char '16' as a String */
public static final String _FontDelimiterStr = _FontDelimiter.toString();

/**
 * Static, so it is shared by every instance, and each call to the label constructor replaces it
 * with a fresh yellow-foreground default.
 */
private static StringAttributes _SDefault = null;

/**
 * These are instance fields rather than constants, holding the values 1, 2 and 3 that
 * _justification is compared against.
 */
public int LEFT_JUSTIFIED  = 1;
public int RIGHT_JUSTIFIED = 2;
public int CENTERED        = 3;

/**
 * Row i's text sits at index i; padding from setSize leaves nulls, which getLabel turns into "".
 */
Vector   _label      = new Vector();
/**
 * One AString per row, created by initialize and read by setValue and paintComponent.
 */
Vector   _astring    = new Vector();
/**
 * Per-row base color; a missing or null entry makes painting fall back to getColor().
 */
Vector   _color      = new Vector();
/**
 * Per-row Boolean; a missing or null entry counts as shown.
 */
Vector   _visible    = new Vector();

int      _text_width     = 0;
int      _text_height    = 0;
int      _text_ascent    = 0;
int      _text_leading   = 0;
int      _row_count      = 1;
int      _total_height   = 0;
int      _justification  = CENTERED;
boolean  _debug          = false;

boolean  _initialized    = false;
/**
 * Per-row flashing flags and the colors used for rows while the component flashes; _timerState
 * keeps the last timer state, and any non-zero state hides flashing rows.
 */
boolean[]  _rowsFlashing = null;
int         _timerState  = 0;
Color[]     _rowsColor   = null;
/**
	Construct a PVLabel
	*/
public PVLabel() {
    super();
}

/**
	Construct a PVLabel
*/
public PVLabel(String label, boolean isEdition) {
    // Bounds start at zero; later setLabel and setFont calls size the component from its text.
    super(0, 0, 0, 0, isEdition);
    // Row 0 is added directly here, so the comma stripping and resizing in setLabel do not run for
    // it.
    this._label.addElement(label);
	this.setColor(Color.white);
	// Ten slots cover flashing0 to flashing9; set grows both arrays for higher indexes.
	this._rowsFlashing = new boolean[10];
	this._rowsColor = new Color[10];

	_SDefault = new StringAttributes();
	_SDefault.setFGColor(Color.YELLOW);
	_SDefault.setFont(FontList.getFont(""));
}

/**
	Create a PVVisual PVLabel
*/
public PVVisual create(String parms, boolean isEdition) {
	// parms becomes the text of row 0 of the new label.
	return new PVLabel(parms, isEdition);
}

/**
	Set the visual factory
*/
public void setFactory(VisualFactory f) {
	super.setFactory(f);
	// Font keys follow the name_style_size pattern that the fontName, fontStyle and fontSize
	// attributes also build.
	setFont(getFont("Dialog_0_12"));
}

/**
	Align the label.
	@param alignment - LEFT_JUSTIFIED, RIGHT_JUSTIFIED, or CENTERED
	@see PVLabel#LEFT_JUSTIFIED
	@see PVLabel#RIGHT_JUSTIFIED
	@see PVLabel#CENTERED
*/
public void align( int alignment ) {
	if (_justification != alignment) {
		_justification = alignment;
        repaint();
	}
}

public Vector getAttributes() {
    Vector v = super.getAttributes();
    v.addElement("align");
    v.addElement("fontName");
    v.addElement("fontStyle");
    v.addElement("fontSize");
    v.addElement("rowCount");
    v.addElement("value");
    // Row 0 is plain "value" and later rows are numbered, so rowCount 3 lists value, value1 and
    // value2.
    for (int i=1;i<_row_count;i++) {
        v.addElement("value"+i);
    }
    return v;
}

/**
	Set the attribute to the specified parms.
	@param nm attribite name
	@param parms
*/
public void set(String nm, String parms){
	// Width and height are ignored because the size always comes from the text metrics.
	if (nm.equals("width"))  	return;
	if (nm.equals("height"))  	return;
	// Unchanged text is skipped; segments are rebuilt only after initialize, because before then
	// there is no AString for the row.
	if (nm.equals("value")) {           		                // set the label
       		if (!isLabel(0,parms)) {
		        setLabel(0,parms);
				if (_initialized) {
					setValue(0); 
					repaint();
				}
			}
	} else if (nm.startsWith("value")){     // set row labels
   		try {
			// The row index is the text after the last 'e', so "value12" gives row 12; parse
			// errors are silently ignored.
			int i = nm.lastIndexOf("e");
			String index = nm.substring(i+1);
        		int ndx = Integer.parseInt(index);
       			if (!isLabel(ndx,parms)) {
		        	setLabel(ndx,parms);
					if (_initialized) { 
						setValue(ndx); 
						repaint();
					}
			}
		} catch (Exception e) {}
	} else if (nm.equals("visible")) {                 	// set the first row visibility
       		try {
		        setVisible(0,parms);
				setTextSizes();
				setSize(_text_width,_total_height);
				repaint();
			} catch (Exception x) {}
	} else if (nm.startsWith("visible")){               // set a row visibility
   		try {
			int i = nm.lastIndexOf("e");
			String index = nm.substring(i+1);
        		setVisible(Integer.parseInt(index),parms);
			setTextSizes();
			setSize(_text_width,_total_height);
			repaint();
		} catch (Exception x) {}
	} else if (nm.equals("rowCount")) {
        	// The old count is kept so it can be restored if parms is not a number.
        	int row = _row_count;
                try {
                        Rectangle d = null;
                        if (!getFactory().isFrozen())
                                d = getBounds();
                        _row_count = Integer.parseInt(parms);
			// Truncates or pads the row list with nulls to the new count.
			_label.setSize(_row_count);
			setTextSizes();
			setSize(_text_width,_total_height);
                        if (!getFactory().isFrozen()) {
                        	getBounds();
                        	repaint();
			}
		} catch (Exception e) {
			_row_count = row;
		}
	} else if (nm.equals("align")) {
                // Any value other than "left" or "right" centers the label.
                if (parms.equals("left")) 
                        align(this.LEFT_JUSTIFIED);
                else if (parms.equals("right")) 
                        align(this.RIGHT_JUSTIFIED );
                else 
                        align(this.CENTERED );
	} else if (nm.equals("fontName")) {     // Set the font
		Font font = getFont();
		// Only the family changes, so a bold 12-point font given fontName "Serif" becomes
		// "Serif_1_12".
		String s = parms+"_"+font.getStyle()+"_"+font.getSize();
		setFont(getFont(s));
	} else if (nm.equals("fontStyle")) {	// Set the fontStyle 
		Font font = getFont();
		// The style is parsed outside any try block, so a non-numeric value throws to the caller.
		String s = font.getName()+"_"+Integer.parseInt(parms)+"_"+font.getSize();
		setFont(getFont(s));
 	} else if (nm.equals("fontSize")) {     // Set the fontSize
		try {
			Font font = getFont();
			int size = Integer.parseInt(parms);
			// The size is scaled by the zoom percentage, so 12 at zoom 150 gives 18.
			size = (size * getZoom())/100;
			String s = font.getName()+"_"+font.getStyle()+"_"+size;
			setFont(getFont(s));
		} catch (Exception x) {
			System.out.println(getId()+" Error "+x+" setting font size to "+parms);
		}
	} else if (nm.equals("trim")) {
		// Shrinks or grows the component to the current text bounds.
		setSize(_text_width,_total_height);
	} else if (nm.equals("color")) {	// set the label color
		super.set(nm,parms);
		// Row 0's base color is also kept in _color so that painting and segment rebuilding use
		// it.
		if(_color.size() <= 0) _color.setSize(1);
		_color.setElementAt(ColorLookup.byName(parms), 0);
		if (_initialized) {
			setValue(0);
			repaint();
		}
	} else if (nm.startsWith("color")) {       // set row labels color
		try {
			// The row index is the text after the last 'r', so "color3" gives row 3; any error is
			// printed.
			int  i = nm.lastIndexOf("r");
			String strIndex = nm.substring(i+1);
			int    index    = Integer.parseInt(strIndex);
			if(_color.size() <= index) _color.setSize(index+1);
			Color c = ColorLookup.byName(parms);
			_color.setElementAt(c, index);
			_rowsColor[index] = c;
			if (_initialized) { 
				setValue(index); 
				repaint();
			}
		} catch (Exception e) {
			System.out.println("Error "+e+" parsing "+parms+" for "+nm);
		}
        } else if (nm.equals("flashing")) {
                // Only "yes", in any case, turns flashing on; any other text turns it off.
                boolean f = parms.equalsIgnoreCase("yes");
                if (f != _rowsFlashing[0]) {
                        _rowsFlashing[0] = f;
                        boolean b = false;
                        if (_color.size() > 0)
                                _rowsColor[0] = (Color)_color.elementAt(0);
                        else    _rowsColor[0] = getColor();
                        // The component flashes while at least one row flag is set.
                        for (int j=0;j<_rowsFlashing.length;j++) b |= _rowsFlashing[j];
                        setFlashing(b);
                        repaint();
                }
        } else if (nm.startsWith("flashing")) {
                try {
                        // The index is the text after the last 'g', so "flashing4" gives row 4.
                        int k = nm.lastIndexOf("g");
                        String strIndex = nm.substring(k+1);
                        int    index    = Integer.parseInt(strIndex);
                        if (_rowsFlashing.length <= index) {
                                int cnt = _rowsFlashing.length;
                                // Growth adds at least ten slots: length 10 with index 12 gives
                                // 20, and index 25 gives 26.
                                int size = Math.max(cnt+10, index+1);
                                boolean tmp[] = new boolean[size];
                                System.arraycopy(_rowsFlashing,0,tmp,0,cnt);
                                _rowsFlashing = tmp;
                                Color colors[] = new Color[size];
                                System.arraycopy(_rowsColor,0,colors,0,Math.min(_rowsColor.length,size));
                                _rowsColor = colors;
                        }
                        boolean f = parms.equalsIgnoreCase("yes");
                        if (f != _rowsFlashing[index]) {
                                _rowsFlashing[index] = f;
                                if (_color.size() > index)
                                        _rowsColor[index] = (Color)_color.elementAt(index);
                                else    _rowsColor[index] = getColor();
                                boolean b = false;
                                for (int j=0;j<_rowsFlashing.length;j++) b |= _rowsFlashing[j];
                                setFlashing(b);
                                repaint();
                        }
                } catch (Exception e) {
                        System.out.println("Error "+e+" parsing "+parms+" for "+nm);
                }
	} else if (nm.equals("setColor")) {	                // ignored
        } else if (nm.equals("FK_PVSubtype") || nm.equals("useGrid")) {
        	// These attributes trigger the one-time build of the per-row segment strings.
        	initialize();
	} else
                super.set(nm,parms);
}

public void initialize() {
	if (!_initialized) {
		getId();
		// Each row gets its base color, if any, and the current font before its text is split into
		// segments.
		for (int i=0;i<_row_count;i++) {
			AString str = new AString();
			if (_color.size() > i) str.setFGColor((Color)_color.elementAt(i));
			str.setFont(getFont());
			String l = getGraphicalLabel(i);
			str = createSegments(l,str);
			_astring.addElement(str);
        	}
		_initialized = true;
    	}
}

/**
 * The tokenizer returns the control characters as tokens, and each one applies to the token that
 * follows it. Text without control characters is one token and becomes a single segment. Font,
 * color and offset changes take effect on the value segments added after them.
 */
private AString createSegments( String str, AString astr ) {
	boolean found = false;
	StringTokenizer token  = new StringTokenizer(str,_ColorDelimiter.toString()+_FontDelimiter.toString()+_ValueDelimiter.toString()+_XOffsetDelimiter.toString(),true);
	if (token.countTokens()<=1){
		astr.addSegment(str);
		return astr;
	}
	while (token.hasMoreElements()){                                   
		String v;
		String dl = (String)token.nextElement();
		if (dl.equals(_ColorDelimiterStr)) {                    	  //Actualization of the color of a grafical label			
			if (token.hasMoreElements()) {
				v = (String)token.nextElement();	
				Color c = ColorLookup.byName(v);
				astr.setFGColor(c);
			}
		} else if (dl.equals(_FontDelimiterStr)) {                     //Actualization of the font of a grafical label
			if (token.hasMoreElements()) {
				v = (String)token.nextElement();
				Font f = FontList.getFont(v);
				astr.setFont(f);
			}
		} else if (dl.equals(_XOffsetDelimiterStr)) {		       //Actualization of the Xoffset of a grafical label (=+5 (increases 5 to the offset))	
			if (token.hasMoreElements()) {
				v = (String)token.nextElement();
				int x=0;
				if (v.length() > 1) {
					try {
						x = Integer.parseInt(v.substring(1));
					} catch (Exception ex) {}
					astr.setXOffset(x);
				}
			}
		} else if (dl.equals(_ValueDelimiterStr)) {		       //Actualization of the text value of a grafical label	
			// A value delimiter at the end of the text stops parsing without adding a segment.
			if (!token.hasMoreElements()) break;
			v = (String)token.nextElement();
			astr.addSegment(v);
			// The offset is reset after each value segment, so an offset applies only to the next
			// segment.
			astr.resetXOffset();
			found = true;
		}
	}
	// With no value delimiter, the whole raw string, control characters included, becomes the
	// segment.
	if(!found) {
		astr.addSegment(str);
	}
	return astr;
}

/**
 * Rows at or past _row_count are ignored; the AString is reset and given the current font and
 * color again before its segments are rebuilt.
 */
public void setValue( int ndx ) {
	if (ndx < _row_count) {
		String l = getGraphicalLabel(ndx);
		AString str = (AString)_astring.elementAt(ndx);
		str.resetToDefault();
		str.setFont(getFont());
		if (_color.size() > ndx) str.setFGColor((Color)_color.elementAt(ndx));
		str.removeAllSegments();
		createSegments(l,str);
	}
}

public boolean isLabel( int ndx, String value ) {
	boolean  isequal = false;
	String    l      = null;
	// A null value never counts as equal to the stored text.
	if ( value != null ) {		
		 l = getLabel(ndx);
		 if (l.equals(value)) isequal = true;
	}
	return isequal;
}

/**
 * Row colors are captured from _color or getColor() before flashing starts and again after it
 * stops, so rows go back to their base colors.
 */
protected void setFlashing(boolean b) {
	boolean cb = isFlashing();
	if (cb != b) {
		if (!cb && b) {
			for (int i=0;i<_rowsFlashing.length;i++) {
				if (_color.size() > i) 
					_rowsColor[i] = (Color)_color.elementAt(i);
				else	_rowsColor[i] = getColor();
			}
		}
		super.setFlashing(b);
		if (cb && !b) {
			for (int i=0;i<_rowsFlashing.length;i++) {
				if (_color.size() > i) 
					_rowsColor[i] = (Color)_color.elementAt(i);
				else	_rowsColor[i] = getColor();
			}
		}
	}
}

/**
 * State 0 restores base colors on flashing rows and other states apply the flashing color; once
 * the component stops flashing, a non-zero tick removes this listener and clears the state.
 */
public void timerTick(int state) { 
        if (isFlashing() || state == 0) {
                _timerState = state;
		for (int i=0;i<_row_count && i<_rowsFlashing.length;i++) {
			if (_rowsFlashing[i]) {    
				if( state == 0) {
					if (_color.size() > i) 
						_rowsColor[i] = (Color)_color.elementAt(i);
					else	_rowsColor[i] = getColor();
				}else	_rowsColor[i] = getFlashingColor();
			}
		}
                repaint();
        } else {
                getFactory().removeTimerListener(this);
                _timerState = 0;
	}
}

public String get(String nm) {
    // Names that match no branch, such as a row index past the count or an unknown alignment, fall
    // through to the superclass.
    if( nm.equals("value") )                return getLabel(0);
    else if (nm.startsWith("value")){                  // get the row label
		for(int i=1;i<_row_count;i++) {
			if (nm.equals("value"+i))
				return getLabel(i);	  
		}
    }else if( nm.equals("align") ) {                         // get the justification
	if (_justification == CENTERED )          return "center";
	else if (_justification == LEFT_JUSTIFIED )    return "left";
	else if (_justification == RIGHT_JUSTIFIED )   return "right";
    } else if( nm.equals("fontName") ) {		// Get the font family name
	 	Font font = getFont();
	 	return font.getName();
    }else if( nm.equals("fontStyle") ) {		// Return the font Style
	 	Font font = getFont();
	 	return ""+font.getStyle();
    } else if( nm.equals("fontSize") ) {		// Return the font size
	 	Font font = getFont();
	 	return ""+font.getSize();
    } else if( nm.equals("rowCount") ) {
		return ""+_row_count;
 	}

    return super.get(nm);
}

public boolean hitTest( int x, int y ) {
	Rectangle r = getBounds();
    return r.contains(x, y);
}

/**
 * Drops every occurrence of c: for "a,b,c" the loop appends "a" and "b", then the tail after the
 * last comma adds "c", giving "abc". Without c, the label is returned unchanged.
 */
public String removeCharacter( String label, char c) {
        StringBuffer newlabel = new StringBuffer("");
        int pindex = 0;
        int index = label.indexOf(c);
        while (  index >= 0) {
                newlabel.append(label.substring(pindex,index));
                pindex = index+1;
                index  = label.indexOf(c,pindex);
        }
        index = label.lastIndexOf(c);
        if (index >= 0) newlabel.append(label.substring(index+1));
        else        newlabel.append(label);
        return newlabel.toString();
}

public void setVisible( int i, String l) {
	// Anything except "false", in any case, shows the row.
	boolean  s    = !l.equalsIgnoreCase("false");
	Boolean  show = new Boolean(s);

	if(_visible.size() <= i) _visible.setSize(i+1);
                                                    
	_visible.setElementAt(show,i);
}

public void setLabel( int i, String l ) {
    if(_label.size() <= i) _label.setSize(i+1);
    // The comma delimiter is removed before storing, and every call recomputes sizes and resizes
    // the component.
    _label.setElementAt( this.removeCharacter(l,PV._CommaDelimiter) , i);
    setTextSizes();
    setSize(_text_width,_total_height);
}

/**
 * Out-of-range rows and null entries both read as "".
 */
public String getLabel(int i) {
	String tmp = null;
	if (_label.size() > i) {
		tmp = (String)_label.elementAt(i);
		if(tmp == null) tmp = "";
	}else tmp = "";
    
	return tmp;
}

public String getGraphicalLabel( int i) {
	return getLabel(i);
}

public void setSize( int w, int h) {
	Rectangle s = getBounds();
	// While _initializeBounds is set and the size really changes, the flag is cleared on this
	// label and on its visual parent, if it has one.
	if (_initializeBounds && ((s.width!=w) || (s.height!=h)) ) {
		super.setSize(w,h);
		PVVisual v = getVisualParent();
		if (v != null) {
			_initializeBounds = false;
			v._initializeBounds = false;
		}
	} else super.setSize(w,h); 
	repaint();
}

void setTextSizes() {
    Font font = getFont();
    FontMetrics fm = getFontMetrics(font);
    // Without font metrics the previous sizes are kept.
    if (fm == null) {
    } else {
		// The width covers every row, hidden ones included.
		_text_width   = fm.stringWidth(getLabel(0));
		for (int i=1;i<_row_count;i++) {
			if (_text_width < fm.stringWidth(getLabel(i)))
				_text_width = fm.stringWidth(getLabel(i));
		}
	_text_height  = fm.getMaxAscent() + fm.getMaxDescent();
	_text_ascent  = fm.getMaxAscent();
	_text_leading = fm.getLeading();
	int rowc = 0;
	for (int j=0;j<_row_count;j++) {
		if (_visible.size() > j) {
			Boolean b = (Boolean)_visible.elementAt(j);
			if (b == null || b.booleanValue())
				rowc++;
		} else rowc++;
	}
	// Only visible rows count: three rows with one hidden, height 15 and leading 2 give 2*15+1*2 =
	// 32. With no visible rows the result is minus one leading.
	_total_height = rowc*_text_height + (rowc-1)*_text_leading;
    }
}

public void setFont(Font font) {
	super.setFont(font);
	setTextSizes();
	setSize(_text_width,_total_height);
    repaint();
} 

public void paintComponent( Graphics g ) {
  Color colorRow = null;
  try {
    super.paintComponent(g);
    Rectangle r = getBounds();
    int x  = r.x;
    // These clamped values are only the starting point, because x is recomputed from r.x for each
    // row.
    if (x <0) x = 0;
    int y  = r.y;
    if (y <0) y = 0;
    int   w = 0;
    String l = "";
    FontMetrics fm = getFontMetrics(getFont());
    int startY = y + fm.getAscent();
    Color defaultColor = this.getColor();
    g.setFont(this.getFont());
    int si = 0;
    for (int i=0;i<_row_count;i++) {
	boolean show = true;
	if (_visible.size() > i) {
		Boolean b = (Boolean)_visible.elementAt(i);
		if (b != null) show = b.booleanValue();
	}
	if (show) {
	    l = this.getGraphicalLabel(i);
	    if (fm == null)
		return;
	    w = fm.stringWidth(l);
	    // si counts only the rows already drawn, so hidden rows leave no gap; each baseline is the
	    // top plus the ascent plus si font heights.
	    y = startY +  fm.getHeight()*si;
	    x = r.x;
	    if (_justification == CENTERED)
		x = r.x + (r.width-w+1)/2;
	    if (_justification == LEFT_JUSTIFIED)
		x = r.x;
	    if (_justification == RIGHT_JUSTIFIED)
		x = r.x + r.width - w;
	    try {
	    	colorRow = null;
		// While flashing, the row uses its timer-driven color; otherwise it uses its _color entry,
		// and failing that the default color.
		if (this.isFlashing())
			colorRow = this._rowsColor[i];
		else if (this._color.size() > i)
			colorRow = (Color)this._color.elementAt(i);
	    } catch (Exception e) {}
	    if (colorRow != null)
			g.setColor(colorRow); 
		else	g.setColor(defaultColor); 
	    if (_debug)
		System.out.println("PaintingComponent "+l+" "+x+","+y);
	    
		// Flashing rows are skipped on non-zero timer states, which makes them blink.
		if (!(_rowsFlashing[i] && _timerState>0)) {
			AString astr = (AString)_astring.elementAt(i);
			astr.paintComponent(g,x,y,getJComponent());
		}
	    si++;
	}
    }
   } catch (Exception e) {}
}


/**
 * Returns the first visible row whose baseline lies below the click, or 0 when the click is below
 * every row. With a top of 0, ascent 12 and height 15, a click at y 20 passes baseline 12 and
 * stops at 27, giving row 1.
 */
protected int getSelectedRow(MouseEvent e) {
	int  off   = 0;
    	Rectangle r     = getBounds();
    	int x  = r.x;
    	if (x <0) x = 0;
    	int y  = r.y; 
    	if (y <0) y = 0;
    	FontMetrics fm = getFontMetrics(getFont());
    	y = y + fm.getAscent();
	for (int i=0;i<_row_count;i++) {
		boolean show = true;
		if (_visible.size() > i) {
			Boolean b = (Boolean)_visible.elementAt(i);
			if (b != null) show = b.booleanValue();
		}
		if (show) {
			if (e.getY() < y) {
				off=i;
				break;
			} else
				y = y +  fm.getHeight();
		}
	}
	return off;
}
/**
	Send the mouse event to the PV document server when the mouse is clicked.
*/
public boolean mouseEventReceived(MouseEvent e) {
    // Only clicks are sent, and the row is named as in getAttributes: "value" for row 0 and
    // "valueN" for the others; global coordinates are added only when the factory can convert
    // them, and the method always returns true.
    if ((getFactory() != null ) && (e.getID() == MouseEvent.MOUSE_CLICKED)) {
	// If the user has clicked on this object, send the event to the server.
	Properties modifiers = ConvertMouseModifiersToString(e);
	int offset = getSelectedRow(e);
	String str = "value";
	if(offset != 0) str=str+offset;
	modifiers.setProperty("value", str);
	modifiers.setProperty("eventdata",str);
	modifiers.setProperty("eventx", ""+e.getX());
	modifiers.setProperty("eventy", ""+e.getY());
	getEventPoint().setLocation (getBounds().x, getBounds().y);
	if (getFactory().getGlobalCoordenates(getEventPoint())) {
		modifiers.setProperty("globalcoordenatex", ""+getEventPoint().x);	
		modifiers.setProperty("globalcoordenatey", ""+getEventPoint().y);
	}
	getFactory().sendEventToServer(getId(), "mouseDown",modifiers);
    }
    return true;
}

public void drawIconic(int x, int y, int w, int h) {
}

public int textWidth() {
	// Width of the widest row, hidden rows included.
	return _text_width;
}

public int textHeight() {
	// Height of the visible rows, including leading between them.
	return _total_height;
}

public String toString() {
	return "PVLabel["+getLabel(0)+",bounds="+getBounds()+"]";
}

}
