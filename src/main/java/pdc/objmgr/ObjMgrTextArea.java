/*
 * Wraps a Swing JTextArea so it can be configured and queried through string-keyed calls. set and
 * xmlSet map attribute names such as "columns", "linewrap" or "text" onto the area. get reads
 * values back as strings, and func runs named actions (append, insert, settext, edit toggles)
 * whose arguments come from a Properties map. Names not handled here fall through to
 * ObjMgrTextComponent, which works on the same area through the _text reference that setObject
 * gives it.
 */
package pdc.objmgr;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTextArea;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTextArea extends ObjMgrTextComponent {
    JTextArea _area = null;
    Vector _actions = new Vector();
    String _propertyName = null;
    long _resourceSpec = -1L;
    boolean _debug = false;
    String _fontName = "Monospaced";
    int _fontSize = 11;
    int _fontStyle = Font.PLAIN;

    public ObjMgrTextArea(RootObjMgrInterface mgr,String holdername, String name) {
	super(mgr,holdername, name);
	// The superclass constructor already called this overridden createObject, but the font fields
	// were still unset then, and the field initializers that run afterwards reset _area to null.
	// This second call builds the area with the Monospaced 11-point plain font and registers it
	// through setObject.
	Object obj = createObject(null);
	setObject(obj);
    }

    public String getType() {
        return "ObjMgrTextArea";
    }

    protected Object createObject(Properties attributes) {
	_area = new JTextArea();
	_area.setFont(new Font(_fontName,_fontStyle, _fontSize));
	return _area;
    }

    /**
     * Returns 1 for every attribute handled here; a null or unknown attribute is passed to the
     * superclass, and its result is returned instead.
     */
    public int set (String attribute, String value, Properties props) {
	int ret = 1;
	if (_debug) System.out.println ("ObjMgrTextArea.set "+attribute+" = "+value);
	if (attribute == null) {
	    ret = super.set (attribute, value, props);
	} else if (attribute.equals ("columns")) {
            // When value is null the number is read from props under the same key; a missing or
            // non-numeric value throws inside the try and is ignored, leaving the size unchanged.
            if (value == null && props != null) value = (String)props.get("columns");
	    try { 
		int cols = Integer.parseInt (value);
		setColumns (cols);
            } catch (Exception x) { }
	} else if (attribute.equals ("rows")) {
            if (value == null && props != null) value = (String)props.get("rows");
	    try { 
		int rows = Integer.parseInt (value);
		setRows (rows);
            } catch (Exception x) { }
	} else if (attribute.equals ("linewrap")) {
	    setLineWrap (value);
	} else if (attribute.equals ("tabsize")) {
	    setTabSize (value);
	} else if (attribute.equals ("wrapstyleword")) {
	    setWrapStyleWord (value);
	} else if (attribute.equals ("editable")) {
	    // This overrides the superclass "editable" rule: here any string other than "false"
	    // enables editing, null changes nothing, and props is not consulted.
	    setEditable (value);
	} else if (attribute.equals ("text")) {
	    String str = value;
	    // The fallback key is "value", not "text", so a null value with props {value="abc"} sets
	    // the text to "abc".
	    if (str == null && props != null) str = (String)props.get("value");
	    _area.setText (str);
	} else if (attribute.equals ("append")) {
	    String str = value;
	    if (str == null && props != null) str = (String)props.get("value");

	    _area.append (str);
	} else {
	    ret = super.set (attribute, value, props);
	}
	return ret;
    }

    void setColumns (int cols) {
	_area.setColumns (cols);
    }

    void setRows (int rows) {
	_area.setRows (rows);
    }

    /**
     * Only the exact string "false" turns wrapping off; "0" or "FALSE" turn it on, and null leaves
     * it unchanged. setEditable and setWrapStyleWord follow the same rule.
     */
    public void setLineWrap (String value) {
	if (value != null) {
	    boolean wrap = ! value.equals("false");
	    _area.setLineWrap (wrap);
	}
    }

    public void setEditable (String value) {
	if (value != null) {
	    boolean editable = ! value.equals("false");
	    _area.setEditable (editable);
	}
    }

    public void setTabSize (String value) {
	if (value != null) {
	    // A value that does not parse falls back to a tab size of 8 rather than keeping the
	    // current size.
	    int size = 8;
	    try {
		size = Integer.parseInt (value);
	    } catch (Exception x) {
	    }
	    _area.setTabSize (size);
	}
    }

    public void setWrapStyleWord (String value) {
	if (value != null) {
	    boolean wrapstyle = ! value.equals("false");
	    _area.setWrapStyleWord (wrapstyle);
	}
    }

    public String get (String name, Properties attributes) {
	String value = null;
	if (_debug) System.out.println ("get start "+name);
	if (name != null) {
	    if (name.equals ("columns")) {
		value = ""+getColumns();
	    } else if (name.equals ("rows")) {
		value = ""+getRows();
	    } else if (name.equals ("linecount")) {
		value = ""+getLineCount();
	    } else if (name.equals ("linewrap")) {
		value = _area.getLineWrap() ? "true" : "false";
	    } else if (name.equals ("wrapstyleword")) {
		value = _area.getWrapStyleWord() ? "true" : "false";
	    } else if (name.equals ("text")) {
		value = _area.getText ();
	    } else {
		value = super.get (name, attributes);
	    }
	}
	return value;
    }

    int getColumns () {
	return _area.getColumns ();
    }

    int getRows () {
	return _area.getRows ();
    }

    int getLineCount () {
	return _area.getLineCount ();
    }

    /**
     * Returns 0 for a null name, 1 for each action handled here, and otherwise the superclass
     * result.
     */
    public int func (String name, Properties attrs) {
	int ret = 0;
	if (_debug) System.out.println ("func start "+name);
	if (name != null) {
	    if (name.equals ("append")) {
		ret = 1;
		append (attrs);
	    } else if (name.equals ("insert")) {
		ret = 1;
		insert (attrs);
	    } else if (name.equals ("settext")) {
		ret = 1;
		settext (attrs);
	    } else if (name.equals ("seteditable")) {
		ret = 1;
		_area.setEditable (true);
	    } else if (name.equals ("setuneditable")) {
		ret = 1;
		_area.setEditable (false);
	    } else if (name.equals ("appendnewline")) {
		ret = 1;
		_area.append("\n");
	    } else {
		ret = super.func (name, attrs);
	    }
	}
	return ret;
    }

    /**
     * Keys are ignored: every non-null value is appended in the order attrs.keys() yields them.
     */
    public void append (Properties attrs) {
	Enumeration e = attrs.keys();
	if (_debug) System.out.println ("attrs size"+attrs.size());
	while (e.hasMoreElements()) {
	    String key = (String)e.nextElement();
	    String value = (String) attrs.get(key);
	    if (_debug) {
		System.out.print("  "+key+" = "+value+";");
		System.out.println ("append start "+value);
	    }
	    if (value != null) {
		_area.append (value);
	    }
	}
    }

    /**
     * Both a "pos" and a "text" entry are needed, because pos stays -1 when absent. So {pos="3",
     * text="ab"} inserts "ab" at offset 3, while a lone text entry does nothing. A non-numeric pos
     * throws NumberFormatException out of this method.
     */
    public void insert (Properties attrs) {
	Enumeration e = attrs.keys();
	if (_debug) System.out.println ("attrs size"+attrs.size());
	int pos = -1;
	String text = null;
	while (e.hasMoreElements()) {
	    String key = (String)e.nextElement();
	    String value = (String) attrs.get(key);
	    if (_debug) System.out.print("  "+key+" = "+value+";");
	    if (key.equals ("pos")) {
		pos = Integer.parseInt (value);
	    } else if (key.equals ("text")) {
		text = value;
	    }
	}
	if (_debug) System.out.println ("insert start pos "+pos+"text "+text);
	if (pos != -1 && text != null) {
	    _area.insert (text,pos);
	}
    }

    /**
     * Each non-null value replaces the whole text, so with several entries only the one enumerated
     * last remains.
     */
    public void settext (Properties attrs) {
	Enumeration e = attrs.keys();
	if (_debug) System.out.println ("attrs size"+attrs.size());
	while (e.hasMoreElements()) {
	    String key = (String)e.nextElement();
	    String value = (String) attrs.get(key);
	    if (_debug) {
		System.out.print("  "+key+" = "+value+";");
		System.out.println ("append start "+value);
	    }
	    if (value != null) {
		_area.setText (value);
	    }
	}
    }

    /**
     * Listed attributes go through set, whose return code is discarded, and this object is
     * returned; any other attribute is delegated to the superclass, which chooses the returned
     * XmlConfigure.
     */
    public XmlConfigure xmlSet (String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject  = this;
        if (attribute.equals("columns")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("rows")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("linewrap")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("tabsize")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("wrapstyleword")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("editable")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("text")) {
            set(attribute,value,attributes);
        } else if (attribute.equals("append")) {
            set(attribute,value,attributes);
        } else {
	    xmlObject = super.xmlSet (attribute, value, fullname, attributes);
	}
	return xmlObject;
    }
}
