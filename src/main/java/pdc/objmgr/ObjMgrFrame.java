/*
 * Wraps a Swing JFrame as a managed object that is driven by string commands and attributes. The
 * window is built lazily by createObject, which is reached through init, show, or the "create"
 * command or attribute. Its bounds come from passing the frame's current bounds together with the
 * configured _fbounds through getCurrentWBounds. Title and double buffering are kept in fields
 * when set before the window exists, and are applied when it is created. Components given to
 * sdkadd are placed according to the content pane's layout, and "window" events registered through
 * registerEvent are dispatched from the WindowListener callbacks by matching their subtype.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import pdc.utils.ImageTools;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrFrame extends ObjMgrContainer  implements WindowListener {
  /**
   * The wrapped window, created by createObject. Most setters and callbacks call it without a null
   * check, so it must exist before they run.
   */
  OMJFrame _frame=null;
  /**
   * ObjMgrEvent entries of type "window", kept in registration order. Each window callback fires
   * those whose subtype matches it.
   */
  Vector _windows=new Vector();
  String _title=null;
  /**
   * Starts at -1 in every part until "location", "size" or "bounds" set it. It is merged with the
   * frame's actual bounds through getCurrentWBounds.
   */
  Rectangle _fbounds=new Rectangle(-1,-1,-1,-1);
  /**
   * Scratch rectangle reused by getBounds. getBounds fills this rectangle and returns it, so its
   * contents are overwritten on every call.
   */
  Rectangle _tmpBounds=new Rectangle();

  /**
   * Remembered so that a frame created later receives the flag set through "doublebuffered".
   */
  boolean _isDoubleBuffered=true;

  /**
   * The frame is created right away through init, after the superclass constructor has run.
   */
  public ObjMgrFrame(RootObjMgrInterface mgr, String holdername,String name) {
    super(mgr,holdername,name);
    init();
  }

  public String getType() { return "ObjMgrFrame"; }

  /**
   * Builds only when no frame exists, so repeated calls keep the same window.
   */
  protected void init() {
    if (_frame==null) {
      Object obj=createObject(null);
      setObject(obj);
    }
  }

  public JFrame getFrame() { return _frame; }

  /**
   * The title comes from the "title" attribute, or else from the cached _title, with variables
   * expanded by convertVariables. A width or height of 0 is replaced before the merge with
   * _fbounds; for example, bounds of 0,0,0,0 become 0,0,200,300 first.
   */
  protected Object createObject(Properties attributes) {
    String title=null;
    if(attributes!=null)
      title=(String)attributes.get("title");
    if(title==null) title=_title;
    if(title!=null) title=convertVariables(title);
    if(title!=null)
      _frame=new OMJFrame(this,title);
    else
      _frame=new OMJFrame(this);
    // b is _tmpBounds itself, because getBounds fills in and returns the rectangle it is given.
    Rectangle b=_frame.getBounds(_tmpBounds);
    if(b.width==0)
      b.width=200;
    if(b.height==0)
      b.height=300;
    b=getCurrentWBounds(b,_fbounds);
    _frame.setBounds(b.x,b.y,b.width,b.height);
    _frame.setDoubleBuffered(_isDoubleBuffered);
    return _frame;
  }

  public void setLayout(LayoutManager layout) {
    System.out.println("OMFrame.setLayout "+layout);
    if(_frame!=null&&layout!=null)
      _frame.getContentPane().setLayout(layout);
  }

  /**
   * A JMenuBar is installed as the menu bar rather than added as a child. Other components go into
   * the content pane: BorderLayout and GridBagLayout use helpers that read attrs, CardLayout uses
   * the "name" attribute, and any other or missing layout gets a plain add. Objects that are not
   * Components are ignored.
   */
  public void sdkadd(Object obj,Properties attrs) {
    Component com=null;
    if(obj!=null&&obj instanceof Component) com=(Component)obj;
    if(com!=null) {
      if(com instanceof JMenuBar)
	_frame.setJMenuBar((JMenuBar)obj);
      else {
	LayoutManager lm=_frame.getContentPane().getLayout();
	if(lm!=null) {
	  if(lm instanceof BorderLayout)
	    addCompToBorderLayout(_frame.getContentPane(),com,attrs);
	  else if(lm instanceof GridBagLayout)
	    addCompToGridBagLayout(_frame.getContentPane(),com,attrs);
	  else if(lm instanceof CardLayout) {
	    // The "name" attribute becomes the card key, which CardLayout later uses to select this
	    // card.
	    String nm=(String) attrs.get("name");
	    _frame.getContentPane().add(com,nm);
	  }
	  else
	    _frame.getContentPane().add(com);
	}
	else
	  _frame.getContentPane().add(com);
      }
    }
  }

  /**
   * The content pane covers the frame's own background, so both are painted with the same colour.
   */
  public void setBackground(Color color) {
    if(_frame!=null) {
      _frame.setBackground(color);
      if(_frame.getContentPane()!=null)
	_frame.getContentPane().setBackground(color);
    }
  }

  public void setTitle(String title) { _frame.setTitle(title); }

  /**
   * If the frame already exists, getCurrentWBounds is applied again to its current bounds and
   * _fbounds, so bounds configured after creation take effect before the window appears.
   */
  public void show() {
    if(_frame==null) {
      Object obj=createObject(null);
      setObject(obj);
    } else {
      Rectangle b=_frame.getBounds(_tmpBounds);
      b=getCurrentWBounds(b,_fbounds);
      _frame.setBounds(b);
    }
    _frame.show();
  }

  /**
   * Returns 1 when the command is handled and 0 when it throws. Unknown names and a null name go
   * to super.func. "exit" ends the JVM with status 0.
   */
  public int func(String name, Properties attrs) {
    int ret=1;
    if(name!=null) {
      try{
	if(name.equals("on"))
	  on();
	else if(name.equals("hide"))
	  hide();
	else if(name.equals("off"))
	  off();
	else if(name.equals("dispose"))
	  dispose();
	else if(name.equals("create")) {
	  if(_frame==null) {
	    Object obj=createObject(null);
	    setObject(obj);
	  }
	} else if(name.equals("exit"))
	  System.exit(0);
	else if(name.equals("show"))
	  show();
	else
	  ret=super.func(name,attrs);
      } catch (Exception e) {  ret=0; }
    }
    else
      ret=super.func(name,attrs);
    return ret;
  }

  public void on() {
    _frame.setVisible(true);
  }

  public void hide() {
    _frame.setVisible(false);
  }

  /**
   * Hides and disposes the window, then runs the superclass off.
   */
  public void off() {
    _frame.setVisible(false);
    dispose();
    super.off();
  }

  /**
   * Releases the window's native resources; _frame keeps its reference afterwards.
   */
  public void dispose() {  _frame.dispose(); super.off(); }

  /**
   * When values are present, the image is requested at width by height. Each dimension defaults to
   * 35 and stays 35 when its text is not an integer; for example, width "48" with height "x" gives
   * 48 by 35. Without values, getImage is called with no size.
   */
  public void setIconImage(String icon,Properties values) {
    if(icon!=null) {
      ImageTools itools=new ImageTools();
      if(values!=null) {
	int w=35, h=35;
	String width=(String)values.get("width");
	String height=(String)values.get("height");
	if(width!=null) { try { w=Integer.parseInt(width);}catch(Exception ee){}; }
	if(height!=null) { try { h=Integer.parseInt(height);}catch(Exception ee){}; }
	_frame.setIconImage(itools.getImage(icon,w,h));
      }
      else
	_frame.setIconImage(itools.getImage(icon));
    }
  }

  public void setIconImage(Image image) { _frame.setIconImage(image); }

  /**
   * Any text other than exactly "false" enables resizing; for example, "False" or "no" both give
   * true.
   */
  public void setResizable(String value) {
    if(value!=null) {
      boolean resize=!value.equals("false");
      _frame.setResizable(resize);
    }
  }

  public void setResizable(boolean resize) { _frame.setResizable(resize); }

  public void setState(int state) { _frame.setState(state); }

  public void setState(String state) {
    int s=Frame.NORMAL;
    // Only "ICONIFIED" (case-sensitive) gives Frame.ICONIFIED; every other value gives
    // Frame.NORMAL.
    if(state!=null&&state.equals("ICONIFIED"))
      s=Frame.ICONIFIED;
    _frame.setState(s);
  }

  public void setDefaultCloseOperation(int op) {
    _frame.setDefaultCloseOperation(op);
  }

  /**
   * Attribute names match case-insensitively, and 1 is returned for every attribute handled here.
   * "location", "size" and "bounds" update _fbounds from the x, y, width and height entries in
   * values, skipping entries that are missing or not integers, and then apply the result to an
   * existing frame.
   */
  public int set(String attribute, String value, Properties values) {
    int ret=1;
    if (attribute==null) {
      ret=super.set(attribute,value,values); 
    } else if(attribute.equalsIgnoreCase("title")) {
      if(value!=null) {
	value=convertVariables(value);
	if(_frame!=null)
	  _frame.setTitle(value);
	else
	  _title=value;
      }
    } else if(attribute.equalsIgnoreCase("create")) {
      if(_frame==null) {
	Object obj=createObject(null);
	setObject(obj);
      }
    } else if(attribute.equalsIgnoreCase("iconimage")) {
      setIconImage(value,values);
    } else if(attribute.equalsIgnoreCase("doublebuffered")) {
      // The value argument takes precedence over the "value" property. Any text except "false", in
      // any case, turns buffering on.
      String str=null;
      if (value!=null)
	str=value;
      else if(values!=null)
	str=values.getProperty("value");
      if(str!=null) {
	_isDoubleBuffered=!str.equalsIgnoreCase("false");
	if(_frame!=null)
	  _frame.setDoubleBuffered(_isDoubleBuffered);
      }
    } else if(attribute.equalsIgnoreCase("show")) {
      show();
    } else if(attribute.equalsIgnoreCase("resizable")) {
      setResizable(value);
    } else if(attribute.equalsIgnoreCase("state")) {
      setState(value);
    } else if(attribute.equalsIgnoreCase("defaultoperation")) {
      if(value==null&&values!=null) value=(String)values.get("defaultoperation");
      if(value!=null) {
	// DISPOSE_ON_CLOSE is used for any text other than NOTHING or HIDE.
	int op=JFrame.DISPOSE_ON_CLOSE;
	if(value.equalsIgnoreCase("NOTHING"))
	  op=JFrame.DO_NOTHING_ON_CLOSE;
	else if(value.equalsIgnoreCase("HIDE"))
	  op=JFrame.HIDE_ON_CLOSE;
	setDefaultCloseOperation(op);
      }
    } else if(attribute.equalsIgnoreCase("location")) {
      if(values!=null) {
	String x=(String)values.get("x");
	String y=(String)values.get("y");
	if(x!=null) { try{ _fbounds.x=Integer.parseInt(x); }catch(Exception ee){}; }
	if(y!=null) { try{ _fbounds.y=Integer.parseInt(y); }catch(Exception ee){}; }
	// Both coordinates are read from _fbounds, so a coordinate that was not given keeps its
	// earlier value.
	if(getFrame()!=null)
	  getFrame().setLocation(_fbounds.x,_fbounds.y);
      }
    } else if(attribute.equalsIgnoreCase("size")) {
      if(values!=null) {
	String w=(String)values.get("width");
	String h=(String)values.get("height");
	if(w!=null) { try{ _fbounds.width=Integer.parseInt(w); }catch(Exception ee){}; }
	if(h!=null) { try{ _fbounds.height=Integer.parseInt(h); }catch(Exception ee){}; }
	if(getFrame()!=null)
	  getFrame().setSize(_fbounds.width,_fbounds.height);
      }
    } else if(attribute.equalsIgnoreCase("bounds")) {
      if(values!=null) {
	String x=(String)values.get("x");
	String y=(String)values.get("y");
	if(x!=null) { try{ _fbounds.x=Integer.parseInt(x); }catch(Exception ee){}; }
	if(y!=null) { try{ _fbounds.y=Integer.parseInt(y); }catch(Exception ee){}; }
	String w=(String)values.get("width");
	String h=(String)values.get("height");
	if(w!=null) { try{ _fbounds.width=Integer.parseInt(w); }catch(Exception ee){}; }
	if(h!=null) { try{ _fbounds.height=Integer.parseInt(h); }catch(Exception ee){}; }
	// Unlike location and size, bounds goes through getCurrentWBounds with the frame's current
	// bounds.
	if(getFrame()!=null)
	  getFrame().setBounds(getCurrentWBounds(getFrame().getBounds(_tmpBounds),_fbounds));
      }
    } else {
      ret=super.set(attribute,value,values); 
    }
    return ret;
  }

  /**
   * Returns null for a null attribute. "state" is given as the decimal Frame state, for example
   * "0" for NORMAL and "1" for ICONIFIED.
   */
  public String get(String attribute,Properties attrs) {
    String value=null;
    if (attribute!=null) {
      if(attribute.equalsIgnoreCase("title")) {
	value=_frame.getTitle();
      } else if(attribute.equalsIgnoreCase("resizable")) {
	value=(_frame.isResizable()?"true":"false");
      } else if(attribute.equalsIgnoreCase("state")) {
	value=""+_frame.getState();
      } else
	value=super.get(attribute,attrs);
    }
    return value;
  }

  /**
   * Only events of type "window" are kept here. The frame registers itself as listener only when
   * it is not already among the window's listeners, so repeated registrations do not duplicate
   * callbacks.
   */
  public void registerEvent(ObjMgrEvent e) {
    if(e!=null&&e.getEventType()!=null) {
      if(e.getEventType().equalsIgnoreCase("window")) {
	_windows.addElement(e);
	if(!Arrays.asList(_frame.getWindowListeners()).contains(this))
	  _frame.addWindowListener(this);
      }
      else
	  super.registerEvent(e);
    }
  }

  /**
   * Stores the event's paramString under "param" and its numeric ID under "id".
   */
  public void convertWindowEvent(WindowEvent e,Properties props) {
    props.setProperty("param",e.paramString());
    props.setProperty("id",""+e.getID());
  }

  /**
   * One props object is built and shared by every matching event, with "eventsource" set to the
   * frame. Subtypes match case-insensitively, so "Activated" also fires. When nothing is
   * registered, props stays null and the loop does not run.
   */
  public void windowActivated(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("activated"))
	o.event(props);
    }
  }

  public void windowClosed(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("closed"))
	o.event(props);
    }
  }
  /**
   * Runs for the user's close request, before JFrame applies its default close operation.
   */
  public void windowClosing(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("closing"))
	o.event(props);
    }
  }
  public void windowDeactivated(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("deactivated"))
	o.event(props);
    }
  }
  public void windowDeiconified(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("deiconified"))
	o.event(props);
    }
  }
  public void windowIconified(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("iconified"))
	o.event(props);
    }
  }
  public void windowOpened(WindowEvent e) {
    Properties props=null;
    if(_windows.size()>0) {
      props=new Properties();
      convertWindowEvent(e,props);
      if(getFrame()!=null)
	props.put("eventsource",getFrame());
    }
    for(int i=0;i<_windows.size();i++) {
      ObjMgrEvent o=(ObjMgrEvent)_windows.elementAt(i);
      if(o.getEventSubtype().equalsIgnoreCase("opened"))
	o.event(props);
    }
  }

  /**
   * Only the listed attributes are handled through set, and for them this object is returned. Any
   * other attribute, including "resizable" and "defaultoperation", goes to super.xmlSet, whose
   * result is returned instead.
   */
  public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
    throws XmlConfigureException {
    XmlConfigure xmlObject=this;
    if(attribute.equalsIgnoreCase("title")||
       attribute.equalsIgnoreCase("iconimage")||
       attribute.equalsIgnoreCase("show")||
       attribute.equalsIgnoreCase("bounds")||
       attribute.equalsIgnoreCase("size")||
       attribute.equalsIgnoreCase("location")||
       attribute.equalsIgnoreCase("doublebuffered")||
       attribute.equalsIgnoreCase("state"))
      set(attribute,value,attributes);
    else
      xmlObject=super.xmlSet(attribute,value,fullname,attributes);
    return xmlObject;
  }

  // JFrame that only remembers the double-buffered flag
  static class OMJFrame extends JFrame {
    private boolean _buffered;
    private final ObjMgrFrame owner;

    public OMJFrame(ObjMgrFrame owner) { 
      super();
      this.owner=owner;
      _buffered=true;
    }

    public OMJFrame(ObjMgrFrame owner,String title) { 
      super(title); 
      this.owner=owner;
      _buffered=true;
    }

    public void setDoubleBuffered(boolean b) { _buffered=b; }
    public boolean isDoubleBuffered() { return _buffered; }
  };

  /**
   * BorderLayout that prints each layout pass and each computed size to standard output.
   */
  static class FrameLayout extends BorderLayout {
    private final ObjMgrFrame owner;

    public FrameLayout(ObjMgrFrame owner) { super(); this.owner=owner; }
    public FrameLayout(ObjMgrFrame owner,int hgap,int vgap) { super(hgap,vgap); this.owner=owner; }

    public void layoutContainer(Container target)  {
      super.layoutContainer(target);
      System.out.println("Frame.layoutContainer .target "+target.getPreferredSize()+" target "+target);
    }

    public Dimension maximumLayoutSize(Container target) {
      Dimension d= super.maximumLayoutSize(target);
      System.out.println("Frame.maximumLayoutSize "+d+" target "+target);
      return d;
    }

    public Dimension minimumLayoutSize(Container target) {
      Dimension d= super.minimumLayoutSize(target);
      System.out.println("Frame.minimumLayoutSize "+d+" target "+target);
      return d;
    }

    public Dimension preferredLayoutSize(Container target) {
      Dimension d= super.preferredLayoutSize(target);
      System.out.println("Frame.preferredLayoutSize "+d+" target "+target);
      return d;
    }
  }
}
