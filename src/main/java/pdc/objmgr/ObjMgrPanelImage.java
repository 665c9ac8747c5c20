/*
 * Shows one image inside a Swing component whose painting reads its settings straight from this
 * manager. Calls to set store the filename, drawing size, offset, expand flag and background
 * colour in fields. Nothing is read from disk until xmlSet receives "initialize", which runs
 * createImage and waits on a MediaTracker for the load to finish. The nested JPanelImage reads
 * those fields from its owner on every paint, so a setting takes effect at the next paint. The
 * panel is built during construction through createObject, and createImage needs it because the
 * tracker is tied to _panel.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;

import javax.swing.JComponent;

import pdc.utils.ColorLookup;
import pdc.utils.ImageTools;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
An ObjMgrPanelImage is used to display Images on Panels.

<p>
ObjMgrInterface defines a package of set and get methods and callbacks.
The ObjMgrPanelImage object provides a translation below between the 
call for a particular method and the object.  In addition to the basic management 
functions, this ObjMgrPanelImage supports these calls:

<pre>
mgr.new ObjMgrPanelImage(holder, name)      
mgr.get(name, attr)
mgr.set(name, attr) Sets the image attribute <br>
     set @filename  : sets image from file
</pre>

*/
public class ObjMgrPanelImage extends ObjMgrJComponent {

    ImageTools _tools = null;
    JPanelImage _panel = null;
    Image _image = null;
    String _filename = null;

    /**
     * Size the image is scaled to when not expanding; a value of 0 or less on either axis keeps
     * the image's own size on that axis.
     */
    Dimension _size = new Dimension(0,0);
    /**
     * When true, the image fills the component from _location to its lower right corner, and _size
     * is ignored.
     */
    boolean _expand = false;
    /**
     * Top-left offset of the image within the component; it is also subtracted from the component
     * size when expanding.
     */
    Point _location = new Point(0,0);
    /**
     * Null draws the image alone; otherwise this colour shows through the image's transparent
     * pixels.
     */
    Color _bgcolor = null;

    public ObjMgrPanelImage(RootObjMgrInterface mgr, String holdername, String name) {
	super(mgr, holdername, name);
	// createObject also stores the panel in _panel, which createImage later needs for its
	// MediaTracker.
	Object obj = createObject(null);
	setObject(obj);
    }

    public String     getType() { return "ObjMgrPanelImage"; }

    /**
     * This manager takes no children, so any added object is reported and dropped.
     */
    public void sdkadd(Object obj, Properties attributes) {
	System.out.println(getName()+" "+getType()+" can not have children");
    }

    protected Object createObject(Properties attributes) {
	_panel = new JPanelImage(this);
	return _panel;
    }

    /**
     * Blocks until the image has loaded, so paintComponent reads final dimensions rather than -1.
     * Any exception, load error or interrupt is logged and an interrupt is re-asserted; if
     * getImage throws, _image keeps its previous value.
     */
    protected void createImage() {
 
      ImageTools  itools = new ImageTools();
      MediaTracker tracker = new MediaTracker(_panel);

      try {
	  _image = itools.getImage(_filename);
	  tracker.addImage(_image, 0);
	  try {
	      tracker.waitForAll();
	      if (tracker.isErrorAny())
		  Log.info(getName()+" could not load the image "+_filename);
	  }
	  catch (java.lang.InterruptedException ie) {
	      Thread.currentThread().interrupt();
	      Log.info(getName()+" was interrupted loading the image "+_filename);
	  }
      }
      catch (Exception e) {
	  Log.info(getName()+" could not load the image "+_filename+" "+e);
      }
    }

    /**
     * Without a filename nothing loads; each call with a filename loads the file again.
     */
    protected void initialize() {
	if (_filename != null)
	    createImage();
    }

    public String get(String attr, Properties attributes) {
	return super.get(attr, attributes);
    }

    /**
     * Returns true only when the text parses as an int; null or non-numeric text leaves
     * _size.width unchanged and the parse error is dropped. The setHeight, setX and setY methods
     * below follow the same rule for their own field.
     */
    private boolean setWidth(String text) {
	boolean set = false;
	if (text != null) {
	    try {
		int w = Integer.parseInt(text);
		_size.width = w;
		set = true;
	    }
	    catch (Exception e) {
	    }
	}
	return set;
    }

    private boolean setHeight(String text) {
	boolean set = false;
	if (text != null) {
	    try {
		int h = Integer.parseInt(text);
		_size.height = h;
		set = true;
	    }
	    catch (Exception e) {
	    }
	}
	return set;
    }

    private boolean setX(String text) {
	boolean set = false;
	if (text != null) {
	    try {
		int x = Integer.parseInt(text);
		_location.x = x;
		set = true;
	    }
	    catch (Exception e) {
	    }
	}
	return set;
    }

    private boolean setY(String text) {
	boolean set = false;
	if (text != null) {
	    try {
		int y = Integer.parseInt(text);
		_location.y = y;
		set = true;
	    }
	    catch (Exception e) {
	    }
	}
	return set;
    }

    /**
     * Returns 1 for every attribute handled here, even when its value was rejected and only
     * logged; only unknown or null attributes take the superclass result.
     */
    public int set(String attribute, String value, Properties values) {
	int ret = 1;
	if (attribute != null)
	{
	    if (attribute.equalsIgnoreCase("filename")) {
		String v = value;
		if ((v == null) && (values != null))
		    v = (String)values.get("filename");
		// Only the name is stored; the image is not loaded until initialize runs.
		_filename = v;
	    }
	    else if (attribute.equalsIgnoreCase("bounds")) {
		boolean set = false;
		String xstr = null;
		String ystr = null;
		String wstr = null;
		String hstr = null;
		if (values != null) {
		    xstr = (String)values.get("x");
		    ystr = (String)values.get("y");
		    wstr = (String)values.get("width");
		    hstr = (String)values.get("height");
		    // The flags are combined with |=, so one valid value is enough: x="5" with y="abc"
		    // moves x to 5, keeps y, and logs nothing.
		    set = setX(xstr);
		    set |= setY(ystr);
		    set |= setWidth(wstr);
		    set |= setHeight(hstr);
		}
		if (!set)
		    Log.info(getName()+" either the given x "+xstr+" y "+ystr+
			     " width "+wstr+" or height "+hstr+" are not valid");
	    }
	    else if (attribute.equalsIgnoreCase("size")) {
		boolean set = false;
		String wstr = null;
		String hstr = null;
		if (values != null) {
		    wstr = (String)values.get("width");
		    hstr = (String)values.get("height");
		    set = setWidth(wstr);
		    set |= setHeight(hstr);
		}
		if (!set)
		    Log.info(getName()+" either the given width "+wstr+" or the given height "+hstr+" are not valid");
	    }
	    else if (attribute.equalsIgnoreCase("width")) {
		boolean set = false;
		String wstr = value;
		if ((value == null) && (values != null))
		    wstr = (String)values.get("width");
		set = setWidth(wstr);
		if (!set)
		    Log.info(getName()+" the given width "+wstr+" is not valid");
	    }
	    else if (attribute.equalsIgnoreCase("height")) {
		boolean set = false;
		String hstr = value;
		if ((value == null) && (values != null))
		    hstr = (String)values.get("height");
		set = setHeight(hstr);
		if (!set)
		    Log.info(getName()+" the given height "+hstr+" is not valid");
	    }
	    else if (attribute.equalsIgnoreCase("location")) {
		boolean set = false;
		String xstr = null;
		String ystr = null;
		if (values != null) {
		    xstr = (String)values.get("x");
		    ystr = (String)values.get("y");
		    set = setX(xstr);
		    set |= setY(ystr);
		}
		if (!set)
		    Log.info(getName()+" the given x "+xstr+" or y "+ystr+
			     " is not valid");
	    }
	    else if (attribute.equalsIgnoreCase("x")) {
		boolean set = false;
		String xstr = value;
		// For x, y, bgcolor and expand, an empty value also falls back to the properties; for
		// width and height only a null value does.
		if (((value == null)||(value.length() == 0)) && (values != null))
		    xstr = (String)values.get("x");
		set = setX(xstr);
		if (!set)
		    Log.info(getName()+" the given x "+xstr+
			     " is not valid");
	    }
	    else if (attribute.equalsIgnoreCase("y")) {
		boolean set = false;
		String ystr = value;
		if (((value == null)||(value.length() == 0)) && (values != null))
		    ystr = (String)values.get("y");
		set = setY(ystr);
		if (!set)
		    Log.info(getName()+" the given y "+ystr+" is not valid");
	    }
	    else if (attribute.equalsIgnoreCase("bgcolor") ||
		     attribute.equalsIgnoreCase("backgroundcolor")) {
		boolean set = false;
		String cstr = value;
		if (((value == null) || (value.length() == 0)) && 
		    (values != null))
		    cstr = (String)values.get("color");
		if (cstr != null) {
		    // Any non-null string counts as set, whatever ColorLookup returns for it.
		    _bgcolor = ColorLookup.byName(cstr);
		    set = true;
		}
		if (!set)
		    Log.info(getName()+" the given background color "+cstr+" is not valid");
	    }
	    else if (attribute.equalsIgnoreCase("expand")) {
		String exp = value;
		if (((value == null)||(value.length() == 0)) && (values != null))
		    exp = (String)values.get("expand");
		if (exp != null)
		    _expand = exp.equalsIgnoreCase("true");
	    }
	    else
		ret = super.set(attribute, value, values);
	}
	else
	    ret = super.set(attribute, value, values);

	return ret;
   }

    /**
     * "filename" is matched exactly and "initialize" ignoring case; the filename has to arrive
     * before initialize for anything to load.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject = this;

	if (attribute.equals("filename")) {
	    set(attribute, value, attributes);
	}
	else if (attribute.equalsIgnoreCase("initialize"))
	    initialize();
	else
	    xmlObject = super.xmlSet(attribute,value, fullname, attributes);

	return xmlObject;
    }

    /**
     * Holds no state of its own beyond its owner, whose fields it reads on every paint.
     */
    static class JPanelImage extends JComponent {

	public JPanelImage(ObjMgrPanelImage owner) {
	    _owner = owner;
	}

	protected void paintComponent(Graphics g) {

	    int x = _owner._location.x;
	    int y = _owner._location.y;
	    
	    super.paintComponent(g);
	    try {
		if (_owner._image != null) {
		    int w = _owner._image.getWidth(this);
		    int h = _owner._image.getHeight(this);
		    // With the component at 200x100 and the location at (10,20), the image is drawn at
		    // 190x80.
		    if (_owner._expand) {
			w = getWidth();
			w -= x;
			h = getHeight();
			h -= y;
		    }
		    else {
			// With _size at (50,0) and a 120x80 image, the image is drawn at 50x80.
			if (_owner._size.width > 0)
			    w = _owner._size.width;
			if (_owner._size.height > 0)
			    h = _owner._size.height;
		    }

		    if (_owner._bgcolor == null)
			g.drawImage(_owner._image, x, y, w, h, this);
		    else {
			g.drawImage(_owner._image, x, y, w, h, _owner._bgcolor, this);
		    }
		}
	    }
	    catch (Exception e) {
		// Any failure while drawing is printed, and the image is left unpainted for that pass.
		System.out.println("OMImage.paintComponent Error "+e+" drawing the image");
	    }
	}

	private final ObjMgrPanelImage _owner;
    }
}
