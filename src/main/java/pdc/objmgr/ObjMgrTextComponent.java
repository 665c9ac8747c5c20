/*
 * Serves as the base for Swing text-component wrappers, keeping the wrapped JTextComponent in
 * _text. set and xmlSet map attribute names onto caret, colour, margin, selection and text
 * setters, and get answers with string renderings of the component's state. setObject must receive
 * the component before any of these calls, since they all dereference _text. It also listens to
 * the component's document, where removeUpdate and insertUpdate drive two flags so that hasChanged
 * reports whether an insertion has followed a removal. Unknown names pass on to ObjMgrJComponent.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.im.InputMethodRequests;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public abstract class ObjMgrTextComponent extends ObjMgrJComponent
    implements InputMethodListener, DocumentListener {

    JTextComponent _text = null;
    /**
     * Set by the first removal from the document and never cleared in this class.
     */
    boolean _hasRemoved = false;
    /**
     * Becomes true on the first insertion after any removal and is likewise never cleared.
     */
    boolean _hasChanged = false;

    public ObjMgrTextComponent(RootObjMgrInterface mgr,String holdername, String name) {
	super(mgr,holdername, name);

	// createObject dispatches to the subclass override, so the concrete component is created and
	// wired through setObject here, before subclass field initializers have run.
	Object obj = createObject(null);
	setObject(obj);
    }

    public String getType() {
        return "ObjMgrTextComponent";
    }

    /**
     * Objects that are not text components skip the listener wiring but are still passed to the
     * superclass.
     */
    public void setObject(Object obj) {
	if (obj instanceof JTextComponent) {
	    JTextComponent t = _text;
	    _text = (JTextComponent)obj;

	    // The input method listener moves only when the component actually changes, so passing the
	    // same component twice does not register it twice.
	    if (t != _text) {
		if (t != null) t.removeInputMethodListener(this);
		_text.addInputMethodListener(this);
	    }

	    // The document listener is added on every call; a failure is logged rather than thrown, so
	    // the superclass still receives the object.
	    try {
		Document doc = _text.getDocument();
		doc.addDocumentListener (this);
	    } catch (Exception x) {
		Log.info ("Error "+x+" adding document listener to "+getName());
	    }
	}
	super.setObject(obj);
    }

    /**
     * Text components take no children; the request is reported on standard output and the object
     * is dropped.
     */
    public void sdkadd (Object obj, Properties attributes) {
        //you can't add child components
        System.out.println (getName()+" "+getType()+" can not have children");
    }

    /**
     * Returns 1 for each attribute handled here, including "caret", which only prints a message;
     * null or unknown attributes go to the superclass.
     */
    public int set (String attribute, String value, Properties props) {
	int ret = 1;
	if (attribute == null) {
	    ret = super.set (attribute, value, props);
        } else if (attribute.equals ("caret")) {
	    //not sure how this will work
	    System.out.println ("Im' not sure how to do this!!");
        } else if (attribute.equals ("caretcolor")) {
            // Colour names are resolved with ColorLookup.byName; when value is null it is read
            // from props under the same key.
            if (value == null && props != null) value = (String)props.get("caretcolor");
	    if (value != null) {
		Color c = ColorLookup.byName(value);
		setCaretColor (c);
	    }
	} else if (attribute.equals ("caretposition")) {
            if (value == null && props != null) value = (String)props.get("caretposition");
	    // A missing or non-numeric position throws inside the try and is silently ignored.
	    try {
		int p = Integer.parseInt(value);
		setCaretPosition (p);
            } catch (Exception x) { }
	} else if (attribute.equals ("disabledtextcolor")) {
            if (value == null && props != null) value = (String)props.get("disabledtextcolor");
	    if (value != null) {
		Color c = ColorLookup.byName(value);
		setDisabledTextColor (c);
	    }
	} else if (attribute.equals ("editable")) {
            if (value == null && props != null) value = (String)props.get("editable");
	    if (value != null) {
		// Only the exact string "true" enables editing; any other non-null value disables it.
		boolean e = false;
		if (value.equals ("true")) e = true;
		setEditable (e);
	    }

	} else if (attribute.equals ("margin")) {
	    // Starts from the current margin, so sides that are absent from props or not numeric keep
	    // their old values. For example, props {left="5"} on a margin of 2 on every side gives top
	    // 2, left 5, bottom 2, right 2. This branch ignores value and requires props to be
	    // non-null.
	    Insets m = _text.getMargin();
            int b = m.bottom;
            int l = m.left;
            int r = m.right;
            int t = m.top;
	    String bottom = (String)props.get("bottom");
	    String left   = (String)props.get("left");
	    String right  = (String)props.get("right");
	    String top    = (String)props.get("top");
	    if (bottom != null) {
		try {
		    b = Integer.parseInt (bottom);
		} catch (Exception x) {}
	    }
	    if (top != null) {
		try {
		    t = Integer.parseInt (top);
		} catch (Exception x) {}
	    }
	    if (left != null) {
		try {
		    l = Integer.parseInt (left);
		} catch (Exception x) {}
	    }
	    if (right != null) {
		try {
		    r = Integer.parseInt (right);
		} catch (Exception x) {}
	    }
	    m.bottom = b;
	    m.left   = l;
	    m.right  = r;
	    m.top    = t;
	    _text.setMargin(m);
	} else if (attribute.equals ("selectedtextcolor")) {
            if (value == null && props != null) value = (String)props.get("selectedtextcolor");
	    if (value != null) {
		Color c = ColorLookup.byName(value);
		setSelectedTextColor (c);
	    }
	} else if (attribute.equals ("selectiontextcolor")) {
            // "selectiontextcolor" sets the selection background through setSelectionColor,
            // whereas "selectedtextcolor" above sets the colour of the selected text itself.
            if (value == null && props != null) value = (String)props.get("selectiontextcolor");
	    if (value != null) {
		Color c = ColorLookup.byName(value);
		setSelectionColor (c);
	    }
	} else if (attribute.equals ("selectionend")) {
            if (value == null && props != null) value = (String)props.get("selectionend");
	    try {
		int p = Integer.parseInt(value);
		setSelectionEnd (p);
            } catch (Exception x) { }
	} else if (attribute.equals ("selectionstart")) {
            if (value == null && props != null) value = (String)props.get("selectionstart");
	    try {
		int p = Integer.parseInt(value);
		setSelectionStart (p);
            } catch (Exception x) { }

	} else if (attribute.equals ("text")) {
            if (value == null && props != null) value = (String)props.get("text");
	    if (value != null) {
		setText (value);
	    }
        } else {
            ret = super.set (attribute, value, props);
        }
	return ret;
    }
    void setCaret (Caret c)  {
	_text.setCaret (c);
    }

    void setCaretColor (Color c) {
	_text.setCaretColor (c);
    }

    void setCaretPosition (int p) {
	_text.setCaretPosition (p);
    }

    void setDisabledTextColor (Color c) {
	_text.setDisabledTextColor (c);
    }

    void setEditable (boolean b) {
	_text.setEditable (b);
    }

    void setMargin (Insets m) {
	_text.setMargin (m);
    }

    void setSelectedTextColor (Color c) {
	_text.setSelectedTextColor (c);
    }

    void setSelectionColor (Color c) {
	_text.setSelectionColor (c);
    }

    void setSelectionEnd (int s) {
	_text.setSelectionEnd (s);
    }

    void setSelectionStart (int s) {
	_text.setSelectionStart (s);
    }

    void setText (String t)  {
	_text.setText (t);
    }

    /**
     * Names match case-insensitively, except "focusable", which matches only in lower case. "text"
     * and "stringvalue" both return the full text, and a null name returns null.
     */
    public String get (String name, Properties attributes) {
	String value = null;
	if (name != null) {
	    if (name.equalsIgnoreCase ("preferredscrollableviewportsizeheight")) {
		value = ""+getPreferredScrollableViewportSize().height;
	    } else if (name.equalsIgnoreCase ("preferredscrollableviewportsizewidth")) {
		value = ""+getPreferredScrollableViewportSize().width;
	    } else if (name.equalsIgnoreCase ("scrollabletracksviewportheight")) {
		value = getScrollableTracksViewportHeight() ? "true" : "false";
	    } else if (name.equalsIgnoreCase ("scrollabletracksviewportwidth")) {
		value = getScrollableTracksViewportWidth() ? "true" : "false";
	    } else if (name.equalsIgnoreCase ("selectedtext")) {
		value = getSelectedText();
	    } else if (name.equalsIgnoreCase ("selectionend")) {
		value = ""+getSelectionEnd();
	    } else if (name.equalsIgnoreCase ("selectionstart")) {
		value = ""+getSelectionStart();
	    } else if (name.equalsIgnoreCase ("text")) {
		value = getText();
	    } else if (name.equalsIgnoreCase ("stringvalue")) {
		value = getText();
	    } else if (name.equalsIgnoreCase ("editable")) {
		value = isEditable() ? "true" : "false";
	    } else if (name.equalsIgnoreCase ("focustraversable") ||
                       name.equals             ("focusable")) {
		value = isFocusable() ? "true" : "false";
	    } else if (name.equalsIgnoreCase ("marginbottom")) {
		value = ""+getMargin().bottom;
	    } else if (name.equalsIgnoreCase ("margintop")) {
		value = ""+getMargin().top;
	    } else if (name.equalsIgnoreCase ("marginleft")) {
		value = ""+getMargin().left;
	    } else if (name.equalsIgnoreCase ("marginright")) {
		value = ""+getMargin().right;
	    } else if (name.equalsIgnoreCase ("haschanged")) {
		// True only once an insertion has followed a removal, as tracked by the document listener
		// methods below.
		value = ""+hasChanged();
	    } else {
		value = super.get (name, attributes);
	    }
	}
	return value;
    }

    Insets getMargin () {
	return _text.getMargin ();
    }

    Dimension getPreferredScrollableViewportSize () {
	return _text.getPreferredScrollableViewportSize ();
    }

    int getScrollableBlockIncrement (Rectangle visibleR, int orientation, int direction) {
	return _text.getScrollableBlockIncrement (visibleR, orientation, direction);
    }

    boolean getScrollableTracksViewportHeight() {
	return _text.getScrollableTracksViewportHeight ();
    }

    boolean getScrollableTracksViewportWidth() {
	return _text.getScrollableTracksViewportWidth ();
    }

    int getScrollableUnitIncrement (Rectangle visibleRect, int orientation, int direction) {
	return _text.getScrollableUnitIncrement (visibleRect, orientation, direction);
    }

    String getSelectedText () {
	return _text.getSelectedText ();
    }

    int getSelectionEnd () {
	return _text.getSelectionEnd ();
    }

    int getSelectionStart () {
	return _text.getSelectionStart ();
    }

    String getText () {
	return _text.getText ();
    }

    /**
     * Returns null instead of throwing when off and len fall outside the document.
     */
    String getText (int off, int len) {
	String value = null;
	try {
	    value = _text.getText (off, len);
	} catch (Exception x) {
	    
	}
	return value;
    }
    boolean isEditable () {
	return _text.isEditable ();
    }
    boolean isFocusable () {
	return _text.isFocusable ();
    }

    /**
     * Each listed attribute is applied through set, whose return code is discarded, and this
     * object is returned; other attributes are delegated to the superclass.
     */
    public XmlConfigure xmlSet (String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject  = this;

	if (attribute.equals ("caret")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("caretcolor")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("caretposition")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("disabledtextcolor")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("editable")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("margin")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("selectedtextcolor")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("selectiontextcolor")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("selectionend")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("selectionstart")) {
	    set (attribute, value, attributes);
	} else if (attribute.equals ("text")) {
	    set (attribute, value, attributes);
	} else {
	    xmlObject = super.xmlSet (attribute, value, fullname, attributes);
	}
	return xmlObject;
    }

    public void inputMethodTextChanged (InputMethodEvent event) {
	System.out.println ("##### InputMethodTextChanged "+event);
    }

    public void caretPositionChanged (InputMethodEvent event) {
	System.out.println ("##### caretPositionChanged "+event);
    }

    /**
     * Supplies no InputMethodRequests; callers receive null.
     */
    public InputMethodRequests getInputMethodRequests () {
	return null;
    }

    /**
     * Attribute-only changes are logged to standard output and leave the change flags untouched.
     */
    public void changedUpdate(DocumentEvent e) {
	System.out.println (getName()+":"+getType()+" OMTC.changedUpdate "+e);
    }
    /**
     * An insertion into a document that has never seen a removal leaves _hasChanged false, as when
     * typing into an empty field. Deleting a character and then typing one sets it.
     */
    public void insertUpdate(DocumentEvent e) {
        if (_hasRemoved) {
            _hasChanged = true;
        }
    }
    /**
     * A removal only arms the flag; hasChanged stays false until the next insertion arrives.
     */
    public void removeUpdate(DocumentEvent e) {
        _hasRemoved = true;
    }

    public boolean hasChanged() {
        return _hasChanged;
    }
}
