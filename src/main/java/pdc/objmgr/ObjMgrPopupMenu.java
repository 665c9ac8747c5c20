/*
 * Wraps a JPopupMenu that receives menus and menu items through sdkadd and is configured by name
 * through set, func and xmlSet. The popup opens at the stored _x/_y relative to an invoker
 * component, which set "invoker" looks up by name through the root manager. "location" has to be
 * set before "show" for its coordinates to be used, and show does nothing while no invoker is set.
 * Events of type "popupmenu" are kept in _popupMenus; the first one makes this object the menu's
 * listener, which then passes each popup notice to the events whose subtype matches.
 */
package pdc.objmgr;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * An ObjMgrPopupMenu is an interface for a JPopupMenu.
 */
public class ObjMgrPopupMenu extends ObjMgrJComponent 
    implements PopupMenuListener
{
    JPopupMenu _popupMenu = null;
    /**
     * Component the popup opens against; it stays null until an invoker is set.
     */
    Component _invoker = null;
    Vector _popupMenus = new Vector();
    /**
     * Popup coordinates relative to the invoker, starting at 0 and used only by the next show.
     */
    int _x = 0;
    int _y = 0;

    public ObjMgrPopupMenu(RootObjMgrInterface mgr, String holdername, 
			   String name) {
	super(mgr, holdername, name);
	Object obj = createObject(null);
	setObject(obj);
    }

    public String     getType() { return "ObjMgrPopupMenu"; }

    protected Object createObject(Properties attributes) {
	_popupMenu = new JPopupMenu();
	return _popupMenu;
    }

    /**
     * Add objects to ObjMgrPopupMenu.
     *
     * @param obj Object can be either a JMenu or a JMenuItem
     * @param attributes Properties of object
     */
    public void sdkadd(Object obj, Properties attributes) {
	// A null object is ignored silently; any other type is only reported.
	if (obj != null) {
	    if (obj instanceof javax.swing.JMenu) {
		_popupMenu.add((JMenu)obj);
	    }
	    else if (obj instanceof javax.swing.JMenuItem) {
		_popupMenu.add((JMenuItem)obj);
	    }
	    else {
		System.out.println("ObjMgrPopupMenu.sdkadd Error; the given object is not either a Menu nor a MenuItem "+obj);
	    }
	}
    }

    /**
     * Set the parameters of the ObjMgrPopupMenu.
     *
     * @param name 'borderpainted' sets border
     *@param name 'title' set title
     *@param name 'addseparator' adds a separator
     *@param name 'popupsize' popupsize (attributes parameter width and height)
     *@param name 'visible'
     *@param name 'location' sets location where x and y gotten from attributes parameter
     *@param name 'invoker' set the invoker ; value gives the name of the invoker
     *@param name 'show' displays the popup
     *
     *@return number of attributes set.
     */
    public int set(String name, String value, Properties attributes) {
	// Each name handled here gives 1, even when its value was missing or could not be parsed.
	int ret = 0;
	if (name == null) {
	    ret = super.set(name, value, attributes);
	}
	else if (name.equals("title")) {
		ret = 1;
		_popupMenu.setLabel(value);
	}
	else if (name.equals("borderpainted")) {
		ret = 1;
		if (value != null) {
		    boolean p = true;
		    // Only the exact text "false" hides the border; any other non-null text shows it, and
		    // null leaves it unchanged.
		    if (value.equals("false"))
			p = false;
		    _popupMenu.setBorderPainted(p);
		}
	    }
	else if (name.equals("addseparator")) {
		ret = 1;
		_popupMenu.addSeparator();
	    }
	else if (name.equals("popupsize")) {
		ret = 1;
		// A missing dimension stays 0 and an unparsable one becomes 0: width "120" with height "x"
		// gives 120x0. Without attributes the size is not changed.
		Dimension d = new Dimension();
		if (attributes != null) {
		    String w = (String)attributes.get("width");
		    String h = (String)attributes.get("height");
		    if (w != null) {
			try {
			    d.width = Integer.parseInt(w);
			}
			catch (Exception e) {
			    d.width = 0;
			}
		    }
		    if (h != null) {
			try {
			    d.height = Integer.parseInt(h);
			}
			catch (Exception e) {
			    d.height = 0;
			}
		    }
		    _popupMenu.setPopupSize(d);
		}
	    }
	else if (name.equals("visible")) {
		ret = 1;
		boolean visible = true;
		// A null value, or any value other than "false", makes the popup visible.
		if ("false".equals(value))
		    visible = false;
		_popupMenu.setVisible(visible);
	    }
	    else if (name.equals("location")) {
		ret = 1;
		if (attributes != null) {
		    String x = (String)attributes.get("x");
		    String y = (String)attributes.get("y");
		    // An unparsable coordinate keeps its previous value; a popup already on screen does
		    // not move.
		    if (x != null) {
			try {
			    _x = Integer.parseInt(x);
			}
			catch (Exception e){
			}
		    }
		    if (y != null) {
			try {
			    _y = Integer.parseInt(y);
			}
			catch (Exception e){
			}
		    }
		}
	    }
	else if (name.equals("invoker")) {
		ret = 1;
		if (value != null) {
		    ObjMgrInterface o = null;
		    try {
			// A failed lookup is printed and leaves o null, so the branch below clears the
			// invoker.
			o = getRootObjMgr().getObjMgr(value);
		    }
		    catch (Exception e) {
			System.out.println("Designation of invoker is invalid "+
					   getName());
		    }
		    if (o != null) {
			Object obj = o.getObject();
			if (obj != null && (obj instanceof Component)) {
			    // An object that is not a Component is reported, and the previous invoker is kept.
			    _invoker = (Component)obj;
			}
			else {
			    System.out.println("invoker is not Component");
			}
		    }
		    else {
			// Clearing the invoker makes later show calls do nothing.
			_invoker = null;
			System.out.println("invoker : ObjMgrInterface = null ");
		    }
		}
	    }
	else if (name.equals("show")) {
	    ret = 1;
	    if (_invoker != null)
		_popupMenu.show(_invoker, _x, _y);
	}
	else
	    ret = super.set(name, value, attributes);
	
	return ret;
    }


    public String get(String name, Properties attributes) {
	String value = null;
	if (name != null)
	{
	    // A null name returns null; "borderpainted" is read from the popup and reported as "true"
	    // or "false".
	    if (name.equals("borderpainted"))
		    value = isBorderPainted() ? "true" : "false";
	    else
		value = super.get(name, attributes);
	}
	return value;
    }

    public int func(String name, Properties attrs) {
	int ret = 0;

	if (name != null)
	{
	    try {
		// Exceptions from show or the superclass are printed, and the result stays 0.
		if (name.equals("show")) {
		    show();
		    ret = 1;
		}
		else
		    ret = super.func(name, attrs);
	    }
	    catch (Exception e) {
		System.out.println("   "+getType()+" function "+name+" is not performed: "+e);
	    }
	}

	return ret;
    }

    /**
     * Displays the popup at the location previously set with a call to location
     */
    public void show() {
	if (_invoker != null) {
	    _popupMenu.show(_invoker, _x, _y);
	}
    }

    /**
     * Convenience method.
     * @return true if border painted.
     */
    public boolean isBorderPainted() {
	return _popupMenu.isBorderPainted();
    }

    // PopupMenu Listeners
    public void popupMenuCanceled(PopupMenuEvent e) {
	Properties props = null;

	// The event properties are built only when listeners exist, and then once for all of them.
	if (_popupMenus.size() > 0)
	    props = convertPopupMenuEvent(e);
	for (int i=0; i<_popupMenus.size(); i++) {
	    ObjMgrEvent o = (ObjMgrEvent)_popupMenus.elementAt(i);
	    // Subtypes are compared exactly, so "canceled" must match in case and spelling.
	    if (o.getEventSubtype().equals("canceled")) {
		o.event(props);
	    }
	}
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	Properties props = null;

	if (_popupMenus.size() > 0)
	    props = convertPopupMenuEvent(e);
	for (int i=0; i<_popupMenus.size(); i++) {
	    ObjMgrEvent o = (ObjMgrEvent)_popupMenus.elementAt(i);
	    if (o.getEventSubtype().equals("willbecomeinvisible")) {
		o.event(props);
	    }
	}
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	Properties props = null;

	if (_popupMenus.size() > 0)
	    props = convertPopupMenuEvent(e);
	for (int i=0; i<_popupMenus.size(); i++) {
	    ObjMgrEvent o = (ObjMgrEvent)_popupMenus.elementAt(i);
	    if (o.getEventSubtype().equals("willbecomevisible")) {
		o.event(props);
	    }
	}
    }

    public void registerEvent(ObjMgrEvent e) {

	if ((e != null) && (e.getEventType() != null) &&
	    (e.getEventType().equals("popupmenu"))) {
	    _popupMenus.addElement(e);
	    // The listener is attached only when the first event is added, so each notice reaches this
	    // object once.
	    if (_popupMenus.size() == 1)
		_popupMenu.addPopupMenuListener(this);
	}
    }

    public Properties convertPopupMenuEvent(PopupMenuEvent e) {
	Properties props = new Properties();
	// The only key set is "popupmenu", which holds the event's toString text.
	props.setProperty("popupmenu", e.toString());
	return props;
    }

    /**
       Supports xml setup of instance
    */
    public XmlConfigure xmlSet(String attribute, String value, 
			       String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject = this;

	// These names go to set and its count is discarded; for them xmlSet always returns this
	// object.
	if (attribute.equals("borderpainted") || 
	    attribute.equals("title") ||
	    attribute.equals("addseparator") ||
	    attribute.equals("popupsize") ||
	    attribute.equals("visible") ||
	    attribute.equals("location") ||
	    attribute.equals("invoker") ||
	    attribute.equals("show")) {
	    set(attribute, value, attributes);
	}
	else
	    xmlObject =  super.xmlSet(attribute,value, fullname, attributes);
	
	return xmlObject;
    }
}
