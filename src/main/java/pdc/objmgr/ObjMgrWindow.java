package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JWindow;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * ObjectManager for Window component.
 * This object manager manages a javax.swing.JWindow object.
 * The "window" attribute is the instance
 * name of a window to associate with this JWindow object.
 * It must be associated at the time of creation of the JWindow
 * or it will be created without an owner.
 *
 * <PRE>
 *     <b>event types</b>
 *         <b>window</b>
 *             eventSubtype*
 *             activated*
 *             closed*
 *             closing*
 *             deactivated*
 *             deiconified*
 *             iconified*
 *             opened*
 *         props value:
 *             "id" - the id of the window event
 *             "param" - the parameter string of the window event
 * </PRE>
 *  @see ObjMgrContainer
 */
public class ObjMgrWindow extends ObjMgrContainer implements WindowListener {
  JWindow _window = null;
  Window _owner = null;
  String _objmgrWindowString = null; // used to find the instance for the parent
  Vector _windows = new Vector();
  String _windowName = "Window";
  Rectangle _wbounds = new Rectangle(-1,-1,-1,-1);
  Rectangle _tmpBounds = new Rectangle();

  public ObjMgrWindow(RootObjMgrInterface mgr,String holdername,String name) {
    super(mgr,holdername,name);
  }

  public String getType() { return "ObjMgrWindow"; }

  /**
   * Returns a reference to this object managers' window.
   *
   * @return The window created.
   */
  public JWindow getWindow() { return _window; }

  protected Object createObject(Properties attributes) {
    // The owner is looked up only here, so the "window" attribute must be set before the JWindow
    // is created; setting it later has no effect on the existing window.
    if (_objmgrWindowString != null) {
      ObjMgrInterface obj = _mgr.getObjMgr(_objmgrWindowString);
      if (obj != null) {
        Component c = obj.getComponent();
        // Only a Window component can own a JWindow; any other component named by "window" is
        // ignored and the window is created with no owner.
        if (c != null && c instanceof Window) {
          _owner = (Window) c;
        }
      }
    }
    if (_owner != null) {
      _window = new JWindow(_owner);
    } else {
      _window = new JWindow();
    }
    _window.setName(_windowName);
    // getBounds fills and returns _tmpBounds, so no new Rectangle is made on each call; b and
    // _tmpBounds are the same object here.
    Rectangle b = _window.getBounds(_tmpBounds);
    // _wbounds starts at -1 in every field and holds whatever location, size or bounds stored,
    // even before the window existed; those stored values are applied at creation.
    b = getCurrentWBounds(b,_wbounds);
    _window.setBounds(b.x,b.y,b.width,b.height);
    return _window;
  }

  //--->sdk
  /**
   * Sets the layout of the internal ContentPane.
   *
   * @param layout The layout to use.
   */
  public void setLayout(LayoutManager layout) {
    if (_window != null && layout != null) {
      _window.getContentPane().setLayout(layout);
    }
  }

  /**
   * Adds a component to this ObjMgrs' Window
   *
   * @param obj The object to add.
   * @param attrs The attributes describing how the component is to
   *              be added.  The known attributes at this time are:
   *               name - the name of the component, used to add it
   *                      to a CardLayout object.
   */
   public void sdkadd(Object obj,Properties attrs) {
      Component com = null;
      boolean add = false;
      // Objects that are not Components are ignored.
      if (obj != null && obj instanceof Component) {
          com = (Component) obj;
      }

      if (com != null) {
         if (com instanceof JMenuBar) {
           // A menu bar goes on the root pane, not the content pane, so it is never laid out as an
           // ordinary child.
           _window.getRootPane().setJMenuBar((JMenuBar) obj);
         } else {
           LayoutManager lm = _window.getContentPane().getLayout();
           if (lm != null) { // if there is a layout manager, check for a constraint manager
              if (lm instanceof BorderLayout) {
                addCompToBorderLayout(_window.getContentPane(),com,attrs);
              }  else if (lm instanceof GridBagLayout) {
                addCompToGridBagLayout(_window.getContentPane(),com,attrs);
              } else if (lm instanceof CardLayout) {
                 // attrs must be non-null here, and a missing "name" gives a null card name.
                 String nm = (String) attrs.get("name"); // name defines the card name in the cardlayout
                 _window.getContentPane().add(com,nm);
              } else {
                 _window.getContentPane().add(com);
              }
           } else {
             _window.getContentPane().add(com);
           }
        }
      }
   }

  /**
   * Makes this ObjMgrs' window visible.  If the window
   * does not exist yet, it will be created before being
   * displayed.
   */
  public void show() {
    if (_window == null) { // if it hasn't been created yet, create it and set it to be our object
      Object obj = createObject(null);
      setObject(obj);
    } else {
      // Stored bounds are re-applied on every show, so values set through set() before the window
      // was shown still take effect.
      Rectangle b = _window.getBounds(_tmpBounds);
      b = getCurrentWBounds(b,_wbounds);
      _window.setBounds(b);
    }
    _window.show();
  }
  // <---sdk

  //--->public
  /**
   * Runs a named command on this window.
   *
   * @return 0 if the command failed, otherwise the command's return code.
   */
  public int func(String name,Properties attrs) {
    // 1 is returned for success and for a null name; any exception from a command, such as a
    // window not yet created for on, off or dispose, returns 0.
    int ret = 1;
    if (name != null) {
      try {
      if (name.equals("on")) { // command to turn window on
        on();
      } else if (name.equals("off")) { // command to turn window off
        off();
      } else if (name.equals("dispose")) { // disposes of window
        dispose();
      } else if (name.equals("create")) {
        if (_window == null) { // if it hasn't been created yet, create it and set it to be our object
          Object obj = createObject(null);
          setObject(obj);
        }
      } else if (name.equals("exit")) {
        // Ends the whole JVM, not just this window.
        System.exit(0);
      } else if (name.equals("show")) {
         show();
      } else {
        ret = super.func(name,attrs);
      }
      } catch (Exception e) { ret = 0; }
    } else {
      ret = 1;
    }
    return ret;
  }

  /**
   * Maps on command as if called by func.
   */
  public void on() {
    _window.setVisible(true);
  }

  /**
   * Maps off command as if called by func.
   */
  public void off() {
    _window.setVisible(false);
  }

  /**
   * Disposes of this ObjMgrs' window.
   */
  public void dispose() {
    _window.dispose();
  }

  /**
   * Set an attribute of this ObjMgrs' Component.
   *
   * @param attribute The attribute to set.
   * @param value The value to set the attribute to.
   * @param values The list of attribute name/value pairs.
   * @return int Return code.
   */
  public int set(String attribute,String value,Properties values) {
    int ret = 1;
    if (attribute == null) {
       ret = super.set(attribute,value,values);
    } else if (attribute.equalsIgnoreCase("show")) {
       // The window must already exist; unlike show(), this does not create it.
       _window.show();
    } else if (attribute.equalsIgnoreCase("create")) {
      if (_window == null) { // if it hasn't been created yet, create it and set it to be our object
        Object obj = createObject(null);
        setObject(obj);
      }
    } else if (attribute.equalsIgnoreCase("window")) {
       // Only stored here; it is read when the window is created.
       if (value != null) _objmgrWindowString = value;
    } else if (attribute.equalsIgnoreCase("windowname")) {
       if (value != null) {
         ret = 1;
         _windowName = value;
         if (_window != null) {
           _window.setName(_windowName);
         }
       }
    } else if (attribute.equalsIgnoreCase("location")) {
      if (values != null) {
        String x = (String) values.get("x");
        String y = (String) values.get("y");
        if (x != null) {
          try {
            // An unparsable value keeps the previously stored coordinate rather than failing the
            // call.
            _wbounds.x = Integer.parseInt(x);
          } catch (Exception e) {}
        }
        if (y != null) {
          try {
            _wbounds.y = Integer.parseInt(y);
          } catch (Exception e) {}
        }
        // The window is moved only if it exists; otherwise the stored values are used at creation
        // or on the next show().
        if (getWindow() != null) getWindow().setLocation(_wbounds.x,_wbounds.y);
      }
    } else if (attribute.equalsIgnoreCase("size")) {
      if (values != null) {
        String w = (String) values.get("width");
        String h = (String) values.get("height");
        if (w != null) {
          try {
            _wbounds.width = Integer.parseInt(w);
          } catch (Exception e) {}
        }
        if (h != null) {
          try {
            _wbounds.height = Integer.parseInt(h);
          } catch (Exception e) {}
        }
        if (getWindow() != null) getWindow().setSize(_wbounds.width,_wbounds.height);
      }
    } else if (attribute.equalsIgnoreCase("bounds")) {
      if (values != null) {
        String x = (String) values.get("x");
        String y = (String) values.get("y");
        if (x != null) {
          try {
            _wbounds.x = Integer.parseInt(x);
          } catch (Exception e) {}
        }
        if (y != null) {
          try {
            _wbounds.y = Integer.parseInt(y);
          } catch (Exception e) {}
        }
        String w = (String) values.get("width");
        String h = (String) values.get("height");
        if (w != null) {
          try {
            _wbounds.width = Integer.parseInt(w);
          } catch (Exception e) {}
        }
        if (h != null) {
          try {
            _wbounds.height = Integer.parseInt(h);
          } catch (Exception e) {}
        }
        // Fields left unset (-1) are filled in by getCurrentWBounds, as at creation.
        if (getWindow() != null) getWindow().setBounds(getCurrentWBounds(getWindow().getBounds(_tmpBounds),_wbounds));
      }
    } else { // any attribute, try to set it
      ret = super.set(attribute,value,values);
    }
    return ret;
  }

  /**
   * Get an attribute of this ObjMgrs' Component.
   *
   * @param attribute The attribute to get.
   * @param attributes The list of attribute name/value pairs.
   * @return String the attribute's value.
   */
  public String get(String attribute,Properties attributes) {
    String value = null;
    if (attribute != null) { // all attributes are handled by the container
      // A null attribute returns null without reaching the container.
      value = super.get(attribute,attributes);
    }
    return value;
  }

  /**
   * Register an event with this object.
   *
   * @param e the event to register with this object.
   */
  public void registerEvent(ObjMgrEvent e) {
    if (e != null) {
      if (e.getEventType().equals("window")) {
        // The window must exist before window events are registered, because the listener is added
        // to it directly.
        _windows.addElement(e);
        _window.removeWindowListener(this);
        _window.addWindowListener(this);
      } else {
        super.registerEvent(e);
      }
    }
  }

  //<----public

  ////////////////////////////////////////////////////
  // event handling
  ///////////////////////////////////////////////////
  public Properties convertWindowEvent(WindowEvent e) {
    Properties props = new Properties();
    // "id" is the numeric event id, e.g. a closing event gives "201" (WindowEvent.WINDOW_CLOSING).
    props.setProperty("param",e.paramString());
    props.setProperty("id",""+e.getID());
    return props;
  }

  public void windowActivated(WindowEvent e) {
    Properties props = null;
    // The props are built only when events are registered, and one props object is shared by every
    // matching event.
    if (_windows.size() > 0) props = convertWindowEvent(e);
    // Each registered event whose subtype matches is called, in the order it was registered.
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("activated")) {
        o.event(props);
      }
    }
  }

  public void windowClosed(WindowEvent e) {
    Properties props = null;
    if (_windows.size() > 0) props = convertWindowEvent(e);
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("closed")) {
        o.event(props);
      }
    }
  }

  public void windowClosing(WindowEvent e) {
    Properties props = null;
    if (_windows.size() > 0) props = convertWindowEvent(e);
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("closing")) {
        o.event(props);
      }
    }
  }

  public void windowDeactivated(WindowEvent e) {
    Properties props = null;
    if (_windows.size() > 0) props = convertWindowEvent(e);
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("deactivated")) {
        o.event(props);
      }
    }
  }

  public void windowDeiconified(WindowEvent e) {
    Properties props = null;
    if (_windows.size() > 0) props = convertWindowEvent(e);
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("deiconified")) {
        o.event(props);
      }
    }
  }

  public void windowIconified(WindowEvent e) {
    Properties props = null;
    if (_windows.size() > 0) props = convertWindowEvent(e);
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("iconified")) {
        o.event(props);
      }
    }
  }

  public void windowOpened(WindowEvent e) {
    Properties props = null;
    if (_windows.size() > 0) props = convertWindowEvent(e);
    for (int i = 0; i < _windows.size(); i++) {
      ObjMgrEvent o = (ObjMgrEvent) _windows.elementAt(i);
      if (o.getEventSubtype().equals("opened")) {
        o.event(props);
      }
    }
  }
  /////////////////////////////////////////////////////
  // end event handling
  /////////////////////////////////////////////////////

  /**
   * Executes the proper actions for this ObjMgrWindow
   * when an XML element contains it and specific attributes.
   */
  public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {
    XmlConfigure xmlObject = this;
    // "window" and "show" go through set(); every other attribute is handled by the container.
    if (attribute.equals("window")) {
      set(attribute,value,attributes);
    } else if (attribute.equals("show")) {
      set(attribute,value,attributes);
    } else {
      xmlObject = super.xmlSet(attribute,value,fullname,attributes);
    }
    return xmlObject;
  }
}
