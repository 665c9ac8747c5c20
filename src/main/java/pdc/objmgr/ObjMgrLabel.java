/*
 * Wraps a Swing label in a managed object that is configured by attribute names and string values.
 * The constructor builds a PDCJLabel through createObject and registers it with setObject. set and
 * xmlSet map attribute names, ignoring case, onto label calls, and hand any name they do not
 * recognise to the superclass. setText notifies listeners that registerEvent stored under the
 * "changelabel" event type. After off drops the label, the methods that check _label for null do
 * nothing.
 */
package pdc.objmgr;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import pdc.utils.ImageTools;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrLabel extends ObjMgrJComponent
{
    /**
     * The label built by createObject, and the only component this object drives; off sets it back
     * to null.
     */
    PDCJLabel _label = null;

    /**
     * Holds the events registered as "changelabel"; setText calls each one with a Properties
     * holding value, oldvalue and eventsource.
     */
    Vector _changeLabelListeners = new Vector();

    public ObjMgrLabel
	   (RootObjMgrInterface mgr, String holdername, String name)
    {
	super(mgr, holdername, name);
	Object obj;

	// createObject ignores its argument, so null is enough here.
	obj = createObject(null);
	setObject(obj);
    }

    public String getType() { return "ObjMgrLabel"; }

    protected Object createObject
		    (Properties props)
    {
	_label = new PDCJLabel(this);
	return _label;

    }

    public void sdkadd(Object obj, Properties attributes)
    {
	System.out.println(getName()+" "+getType()+" can not have children");
    }

    /**
     * For names it does not recognise, ret is whatever super.set returns; the text, enabled, icon,
     * disabledicon and four alignment branches set it to 1, while the three attach branches leave
     * it at 0.
     */
    public int set
	   (String attribute,
	    String value,
	    Properties attributes)
    {
	int    ret = 0;

	if(attribute == null)
	{
	    ret = super.set(attribute, value, attributes);
	}
	else
	if(attribute.equalsIgnoreCase("text"))
	{
	    ret = 1;
	    // A null value falls back to the "value" entry of attributes; for example, "text" with
	    // value null and attributes {value=Hello} shows Hello.
	    String resolved = value;
	    if(resolved == null
	    && attributes != null)
	    {
		resolved = (String)attributes.get("value");
	    }
	    setText(resolved);
	}
	else
	if(attribute.equalsIgnoreCase("enabled"))
	{
	    ret = 1;
	    if(_label != null)
	    {
		if(value == null
		&& attributes != null)
		{
		    value = attributes.getProperty("value");
		}
		if(value != null)
		{
		    boolean enabled = true;
		    // Only "false", in any case, disables the label; any other string, such as "no",
		    // enables it.
		    if(value.equalsIgnoreCase("false"))
			enabled = false;
		    _label.setEnabled(enabled);
		}
	    }
	}
	else
	if(attribute.equalsIgnoreCase("attachicontosize"))
	{
	    String resolved = value;
	    if(resolved == null
	    && attributes != null)
	    {
		resolved = (String)attributes.get("value");
	    }
	    if(resolved != null)
	    {
		// Any value other than "true" detaches both axes at once.
		boolean flag = resolved.equalsIgnoreCase("true");
		_label.setAttachIcontoWidth(flag);
		_label.setAttachIcontoHeight(flag);
	    }
	}
	else
	if(attribute.equalsIgnoreCase("attachicontowidth"))
	{
	    String resolved = value;
	    if(resolved == null
	    && attributes != null)
	    {
		resolved = (String)attributes.get("value");
	    }
	    if(resolved != null)
	    {
		boolean flag = resolved.equalsIgnoreCase("true");
		_label.setAttachIcontoWidth(flag);
	    }
	}
	else
	if(attribute.equalsIgnoreCase("attachicontoheight"))
	{
	    String resolved = value;
	    if(resolved == null
	    && attributes != null)
	    {
		resolved = (String)attributes.get("value");
	    }
	    if(resolved != null)
	    {
		boolean flag = resolved.equalsIgnoreCase("true");
		_label.setAttachIcontoHeight(flag);
	    }
	}
	else
	if(attribute.equalsIgnoreCase("icon"))
	{
	    ret = 1;
	    String resolved = value;
	    // The icon source comes from value first, then from the "name" entry, then from the "icon"
	    // entry.
	    if(resolved == null
	    && attributes != null)
	    {
		resolved = (String)attributes.get("name");
		if(resolved == null)
		    resolved = (String)attributes.get("icon");
	    }
	    if(_label != null
	    && resolved != null)
	    {
		ImageTools itools = new ImageTools();
		if(attributes != null)
		{
		    // 35 is used for a dimension that is missing or cannot be parsed; for example,
		    // width=50 with no height gives a 50x35 icon, and a parse failure silently keeps 35.
		    int w = 35;
		    int h = 35;
		    String width = (String)attributes.get("width");
		    String height = (String)attributes.get("height");
		    if(width != null)
		    {
			try {
			    w = Integer.parseInt(width);
			} catch(Exception e) {
			}
		    }
		    if(height != null)
		    {
			try {
			    h = Integer.parseInt(height);
			} catch(Exception e) {
			}
		    }
		    // With neither dimension given, the icon loads at its natural size, and PDCJLabel
		    // keeps that size as the base for later rescaling.
		    if(width == null
		    && height == null)
		    {
			_label.setIcon(resolved);
		    }
		    else
		    {
			_label.setIcon(resolved, w, h);
		    }
		}
		else
		{
		    _label.setIcon(resolved);
		}
	    }
	}
	else
	if(attribute.equalsIgnoreCase("disabledicon"))
	{
	    ret = 1;
	    if(value == null
	    && attributes != null)
	    {
		// Unlike icon, the fallback here reads only the "icon" key, and the icon is not remembered
		// for rescaling in setBounds.
		value = attributes.getProperty("icon");
	    }
	    if(_label != null
	    && value != null)
	    {
		ImageTools itools = new ImageTools();
		if(attributes != null)
		{
		    int w = 35;
		    int h = 35;
		    String width = (String)attributes.get("width");
		    String height = (String)attributes.get("height");
		    if(width != null)
		    {
			try {
			    w = Integer.parseInt(width);
			} catch(Exception e) {
			}
		    }
		    if(height != null)
		    {
			try {
			    h = Integer.parseInt(height);
			} catch(Exception e) {
			}
		    }
		    _label.setDisabledIcon(itools.getImageIcon(value, w, h));
		}
		else
		{
		    _label.setDisabledIcon(itools.getImageIcon(value));
		}
	    }
	}
	else
	if(attribute.equalsIgnoreCase("horizontalTextPosition"))
	{
	    ret = 1;
	    if(_label != null)
	    {
		if(value == null
		&& attributes != null)
		{
		    value = attributes.getProperty("position");
		}
		if(value != null)
		{
		    // RIGHT is the fallback, so "RIGHT" and any unknown word, such as "middle", both give
		    // right positioning.
		    int al = SwingConstants.RIGHT;
		    if(value.equalsIgnoreCase("LEFT"))
			al = SwingConstants.LEFT;
		    else
		    if(value.equalsIgnoreCase("CENTER"))
			al = SwingConstants.CENTER;
		    else
		    if(value.equalsIgnoreCase("LEADING"))
			al = SwingConstants.LEADING;
		    else
		    if(value.equalsIgnoreCase("TRAILING"))
			al = SwingConstants.TRAILING;
		    _label.setHorizontalTextPosition(al);
		}
	    }
	}
	else
	if(attribute.equalsIgnoreCase("verticalTextPosition"))
	{
	    ret = 1;
	    if(_label != null)
	    {
		if(value == null
		&& attributes != null)
		{
		    value = attributes.getProperty("position");
		}
		if(value != null)
		{
		    // CENTER is the fallback for anything other than TOP or BOTTOM.
		    int al = SwingConstants.CENTER;
		    if(value.equalsIgnoreCase("TOP"))
			al = SwingConstants.TOP;
		    else
		    if(value.equalsIgnoreCase("BOTTOM"))
			al = SwingConstants.BOTTOM;
		    _label.setVerticalTextPosition(al);
		}
	    }
	}
	else
	if(attribute.equalsIgnoreCase("verticalAlignment"))
	{
	    ret = 1;
	    if(_label != null)
	    {
		if(value == null
		&& attributes != null)
		{
		    value = attributes.getProperty("alignment");
		}
		if(value != null)
		{
		    int al = SwingConstants.CENTER;
		    if(value.equalsIgnoreCase("TOP"))
			al = SwingConstants.TOP;
		    else
		    if(value.equalsIgnoreCase("BOTTOM"))
			al = SwingConstants.BOTTOM;
		    _label.setVerticalAlignment(al);
		}
	    }
	}
	else
	if(attribute.equalsIgnoreCase("horizontalAlignment"))
	{
	    ret = 1;
	    if(_label != null)
	    {
		if(value == null
		&& attributes != null)
		{
		    value = attributes.getProperty("alignment");
		}
		if(value != null)
		{
		    int al = SwingConstants.RIGHT;
		    if(value.equalsIgnoreCase("LEFT"))
			al = SwingConstants.LEFT;
		    else
		    if(value.equalsIgnoreCase("CENTER"))
			al = SwingConstants.CENTER;
		    else
		    if(value.equalsIgnoreCase("LEADING"))
			al = SwingConstants.LEADING;
		    else
		    if(value.equalsIgnoreCase("TRAILING"))
			al = SwingConstants.TRAILING;
		    _label.setHorizontalAlignment(al);
		}
	    }
	}
	else
	{
	    ret = super.set(attribute, value, attributes);
	}
	return(ret);
    }

    /**
     * Reads the old text before overwriting it so listeners receive both values; the Properties
     * object is built only when listeners exist, and a null new or old text is left out of it.
     */
    public void setText(String text)
    {
	if(_label != null)
	{
	    String old = _label.getText();

	    _label.setText(text);

	    if(_changeLabelListeners.size() > 0)
	    {
		Properties props = new Properties();

		if(text != null)
		    props.setProperty("value", text);

		if(old != null)
		    props.setProperty("oldvalue", old);

		if(_label != null)
		    props.put("eventsource", _label);

		for(int i=0; i<_changeLabelListeners.size(); i++)
		{
		    // Listeners are notified in the order they were registered, and null entries are
		    // skipped.
		    ObjMgrEvent o = (ObjMgrEvent)_changeLabelListeners.elementAt(i);
		    if(o != null)
			o.event(props);
		}
	    }
	}
    }

    public void setEnabled(boolean enabled)
    {
        _label.setEnabled(enabled);
    }

    public void setIcon(Icon icon)
    {
        _label.setIcon(icon);
    }

    public void setDisabledIcon(Icon icon)
    {
        _label.setDisabledIcon(icon);
    }

    public void setHorizontalTextPosition(int pos)
    {
        _label.setHorizontalTextPosition(pos);
    }

    public void setVerticalTextPosition(int pos)
    {
	_label.setVerticalTextPosition(pos);
    }

    public void setVerticalAlignment(int align)
    {
	_label.setVerticalAlignment(align);
    }

    public void setHorizontalAlignment(int align)
    {
	_label.setHorizontalAlignment(align);
    }

    /**
     * Only "text" is answered here; every other non-null name goes to the superclass, and a null
     * name returns null.
     */
    public String get(String attr, Properties attributes)
    {
	String value = null;
	if(attr != null)
	{
	    if(attr.equalsIgnoreCase("text"))
	    {
		value = getText();
	    }
	    else
	    {
		value = super.get(attr, attributes);
	    }
	}
	return(value);
    }

    public String getText()
    {
	String value = null;
	if(_label != null)
	    value = _label.getText();
	return(value);
    }

    /**
     * Clears the icon before dropping the label; after this, setText and getText do nothing or
     * return null, while the plain setters such as setEnabled dereference _label directly.
     */
    public void off()
    {
	if(_label != null)
	{
	    _label.setIcon((Icon)null);
	    _label = null;
	}
	super.off();
    }

    /**
     * Returns 1 for "settext"; with null attrs the text is set to null, which still notifies the
     * listeners.
     */
    public int func(String name, Properties attrs)
    {
	int ret = 1;

	if(name != null)
	{
	    if(name.equalsIgnoreCase("settext"))
	    {
		String value = null;
		if(attrs != null)
		{
		    value = (String)attrs.get("value");
		}
		setText(value);
	    }
	    else
	    {
		ret = super.func(name, attrs);
	    }
	}
	else
	{
	    ret = super.func(name, attrs);
	}
	return ret;
    }

    /**
     * Vector allows duplicates, so registering the same event twice makes setText call it twice.
     */
    public void registerEvent
	   (ObjMgrEvent e)
    {
	if(e != null)
	{
	    if(e.getEventType() != null)
	    {
		if(e.getEventType().equalsIgnoreCase("changelabel"))
		{
		    _changeLabelListeners.addElement(e);
		}
		else
		{
		    super.registerEvent(e);
		}
	    }
	    else
	    {
		System.out.println(
		getName()+".registerEvent not type given");
		Log.info(
		getName()+".registerEvent not type given");
	    }
	}
	else
	{
	    System.out.println(
	    getName()+" No event was given to register");
	    Log.info(
	    getName()+" No event was given to register");
	}
    }

    /**
     * Vector.remove takes out only the first matching entry; an event whose type is null is
     * ignored here without any message.
     */
    public void unregisterEvent
	   (ObjMgrEvent e)
    {
	if(e != null)
	{
	    if(e.getEventType() != null)
	    {
		if(e.getEventType().equalsIgnoreCase("changelabel"))
		{
		    _changeLabelListeners.remove(e);
		}
		else
		{
		    super.unregisterEvent(e);
		}
	    }
	}
	else
	{
	    System.out.println(
	    getName()+" No object given to unregister events");
	    Log.info(
	    getName()+" No object given to unregister events");
	}
    }

    /**
     * actionCommand and margin are routed through set, but set has no branch for them, so they
     * reach super.set rather than super.xmlSet; for these listed names the method returns this.
     */
    public XmlConfigure xmlSet
	   (String attribute,
	    String value,
	    String fullname,
	    Properties attributes)
		throws XmlConfigureException
    {
	XmlConfigure xmlObject = this;

	if(attribute.equalsIgnoreCase("text")
	|| attribute.equalsIgnoreCase("attachicontosize")
	|| attribute.equalsIgnoreCase("attachicontowidth")
	|| attribute.equalsIgnoreCase("attachicontoheight")
	|| attribute.equalsIgnoreCase("actionCommand")
	|| attribute.equalsIgnoreCase("margin")
	|| attribute.equalsIgnoreCase("enabled")
	|| attribute.equalsIgnoreCase("icon")
	|| attribute.equalsIgnoreCase("disabledicon")
	|| attribute.equalsIgnoreCase("horizontalTextPosition")
	|| attribute.equalsIgnoreCase("verticalTextPosition")
	|| attribute.equalsIgnoreCase("verticalAlignment")
	|| attribute.equalsIgnoreCase("horizontalAlignment"))
	{
	    set(attribute, value, attributes);
	}
	else
	{
	    xmlObject = super.xmlSet(attribute,
					  value,
					  fullname,
					  attributes);
	}
	return xmlObject;
    }

    /**
     * A JLabel that remembers the source of its icon and a base size, so setBounds can rebuild the
     * icon to follow the label's width or height.
     */
    static class PDCJLabel extends JLabel
    {
	/**
	 * The icon source given to ImageTools; while it is null, setBounds never rescales.
	 */
	String     _stricon;
	/**
	 * The base width and height, used for any axis that is not attached to the bounds.
	 */
	int        _wicon;
	int        _hicon;
	/**
	 * Created lazily by the string setIcon methods, so it is non-null whenever _stricon is set.
	 */
	ImageTools _itools;
	boolean    _attachIcontoWidth;
	boolean    _attachIcontoHeight;
	private final ObjMgrLabel owner;
    
	public PDCJLabel(ObjMgrLabel owner)
	{
	    super();
	    this.owner = owner;
	    _stricon = null;
	    _wicon = 0;
	    _hicon = 0;
	    _itools = null;
	    _attachIcontoWidth = false;
	    _attachIcontoHeight = false;
	}
    
	public PDCJLabel(ObjMgrLabel owner, Icon image)
	{
	    super(image);
	    this.owner = owner;
	    _stricon = null;
	    _wicon = 0;
	    _hicon = 0;
	    _itools = null;
	    _attachIcontoWidth = false;
	    _attachIcontoHeight = false;
	}

	public PDCJLabel(ObjMgrLabel owner, Icon image, int horizontalAlignment)
	{
	    super(image, horizontalAlignment);
	    this.owner = owner;
	    _stricon = null;
	    _wicon = 0;
	    _hicon = 0;
	    _itools = null;
	    _attachIcontoWidth = false;
	    _attachIcontoHeight = false;
	}

	public PDCJLabel(ObjMgrLabel owner, String text)
	{
	    super(text);
	    this.owner = owner;
	    _stricon = null;
	    _wicon = 0;
	    _hicon = 0;
	    _itools = null;
	    _attachIcontoWidth = false;
	    _attachIcontoHeight = false;
	}
    
	public PDCJLabel(ObjMgrLabel owner, String text, Icon icon, int ha)
	{
	    super(text, icon, ha);
	    this.owner = owner;
	    _stricon = null;
	    _wicon = 0;
	    _hicon = 0;
	    _itools = null;
	    _attachIcontoWidth = false;
	    _attachIcontoHeight = false;
	}
    
	public PDCJLabel(ObjMgrLabel owner, String text, int ha)
	{
	    super(text, ha);
	    this.owner = owner;
	    _stricon = null;
	    _wicon = 0;
	    _hicon = 0;
	    _itools = null;
	    _attachIcontoWidth = false;
	    _attachIcontoHeight = false;
	}

	public void setMaximumSize(Dimension xs)
	{
	    super.setMaximumSize(xs);
	}

	public void setMinimumSize(Dimension ns)
	{
	    super.setMinimumSize(ns);
	}

	public void setPreferredSize(Dimension ps)
	{
	    super.setPreferredSize(ps);
	}

	/**
	 * For example, with only width attached, a 35x35 base icon and bounds of 200x40, the icon is
	 * rebuilt at 200x35.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
	    super.setBounds(x, y, w, h);
	    // rescale the icon along the attached dimensions
	    if((_attachIcontoWidth
	    ||  _attachIcontoHeight)
	    && _stricon != null)
	    {
		if(!_attachIcontoHeight)
		    h = _hicon;
		if(!_attachIcontoWidth)
		    w = _wicon;
		setIcon(_itools.getImageIcon(_stricon, w, h));
	    }
	}

	/**
	 * Component.setBounds(Rectangle) forwards to the four-int overload, so the icon rescaling
	 * still happens through this path.
	 */
	public void setBounds(Rectangle r)
	{
	    super.setBounds(r);
	}

	/**
	 * Records the requested size as the base for the axes that are not attached.
	 */
	public void setIcon(String str, int w, int h)
	{
	    _stricon = str;
	    _wicon = w;
	    _hicon = h;
	    if(_itools == null)
		_itools = new ImageTools();
	    setIcon(_itools.getImageIcon(_stricon, _wicon, _hicon));
	}

	/**
	 * Records the natural size of the loaded icon as the base.
	 */
	public void setIcon(String str)
	{
	    _stricon = str;
	    if(_itools == null)
		_itools = new ImageTools();
	    Icon ic = _itools.getImageIcon(_stricon);
	    _wicon = ic.getIconWidth();
	    _hicon = ic.getIconHeight();
	    setIcon(ic);
	}

	/**
	 * These flags take effect only at the next setBounds call; changing them does not redraw the
	 * icon.
	 */
	public void setAttachIcontoWidth(boolean attach)
	{
	    _attachIcontoWidth = attach;
	}

	public void setAttachIcontoHeight(boolean attach)
	{
	    _attachIcontoHeight = attach;
	}
    }
}
