/*
 * Drives one Swing dialog through string commands. func and set both build or show it, set and
 * xmlSet take title, modal and location, size or bounds, and get reports title and modal; anything
 * else goes to ObjMgrContainer. Modal and the bounds live in fields, so they outlive off, which
 * disposes the dialog. The next create or show builds a new dialog from them. sdkadd does nothing
 * until the dialog exists.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JMenuBar;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Wraps one JDialog, created on "create" or the first show; a title, modality and bounds set
 * before the dialog exists are stored and applied when it is created.
 */
public class ObjMgrDialog extends ObjMgrContainer {
  JDialog _dialog=null;
  String _title=null;
  boolean _modal=false;
  /**
   * Each field starts at -1. A location, size or bounds set replaces only the fields it parses,
   * and the whole rectangle goes to getCurrentWBounds together with the dialog's bounds.
   */
  Rectangle _dbounds=new Rectangle(-1,-1,-1,-1);
  /**
   * Scratch rectangle that getBounds fills and returns, reused on each call; createObject and show
   * pass it, already changed, to getCurrentWBounds.
   */
  Rectangle _tmpBounds=new Rectangle();

  public ObjMgrDialog(RootObjMgrInterface mgr, String holdername,String name) {
    super(mgr,holdername,name);
  }

  public String getType() { return "ObjMgrDialog"; }

  public JDialog getDialog() { return _dialog; }

  protected Object createObject(Properties attributes) {
    String title=null;
    if(attributes!=null)
      title=(String)attributes.get("title");
    // A title in the attributes wins over one stored by set; either is run through
    // convertVariables when the dialog is built.
    if(title==null) title=_title;
    if(title!=null) title=convertVariables(title);
    _dialog=new JDialog();
    if(title!=null) _dialog.setTitle(title);
    _dialog.setModal(_modal);
    // A fresh JDialog has zero size, so a zero width becomes 200 and a zero height becomes 300
    // before the stored bounds apply. From 0,0,0,0 the base is 0,0,200,300.
    Rectangle b=_dialog.getBounds(_tmpBounds);
    if(b.width==0)
      b.width=200;
    if(b.height==0)
      b.height=300;
    b=getCurrentWBounds(b,_dbounds);
    _dialog.setBounds(b.x,b.y,b.width,b.height);
    return _dialog;
  }

  public void setLayout(LayoutManager layout) {
    if(_dialog!=null&&layout!=null)
      _dialog.getContentPane().setLayout(layout);
  }

  public void sdkadd(Object obj,Properties attrs) {
    if(obj!=null&&obj instanceof Component&&_dialog!=null) {
      Component com=(Component)obj;
      // A menu bar goes to the dialog's menu slot, and anything else joins the content pane by its
      // layout. For a CardLayout, attrs must not be null and should carry the card name.
      if(com instanceof JMenuBar)
	_dialog.setJMenuBar((JMenuBar)obj);
      else {
	LayoutManager lm=_dialog.getContentPane().getLayout();
	if(lm instanceof BorderLayout)
	  addCompToBorderLayout(_dialog.getContentPane(),com,attrs);
	else if(lm instanceof GridBagLayout)
	  addCompToGridBagLayout(_dialog.getContentPane(),com,attrs);
	else if(lm instanceof CardLayout)
	  _dialog.getContentPane().add(com,(String)attrs.get("name"));
	else
	  _dialog.getContentPane().add(com);
      }
    }
  }

  /**
   * The first call builds the dialog; later calls re-apply the stored bounds to the current ones
   * before showing it.
   */
  public void show() {
    if(_dialog==null) {
      Object obj=createObject(null);
      setObject(obj);
    } else {
      Rectangle b=_dialog.getBounds(_tmpBounds);
      b=getCurrentWBounds(b,_dbounds);
      _dialog.setBounds(b);
    }
    _dialog.setVisible(true);
  }

  /**
   * Unlike show, does nothing before the dialog exists and leaves its bounds as they are.
   */
  public void on() {
    if(_dialog!=null) _dialog.setVisible(true);
  }

  public void hide() {
    if(_dialog!=null) _dialog.setVisible(false);
  }

  public void off() {
    if(_dialog!=null) {
      _dialog.setVisible(false);
      _dialog.dispose();
    }
    _dialog=null;
    super.off();
  }

  /**
   * Returns 1 when handled here, 0 when a handled command throws, and otherwise what
   * ObjMgrContainer.func returns. Names are compared case-sensitively here, unlike in set.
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
	else if(name.equals("create")||name.equals("initialize")) {
	  if(_dialog==null) {
	    Object obj=createObject(null);
	    setObject(obj);
	  }
	} else if(name.equals("show"))
	  show();
	else
	  ret=super.func(name,attrs);
      } catch (Exception e) {  ret=0; }
    }
    else
      ret=super.func(name,attrs);
    return ret;
  }

  public int set(String attribute, String value, Properties values) {
    int ret=1;
    if (attribute==null) {
      ret=super.set(attribute,value,values);
    } else if(attribute.equalsIgnoreCase("title")) {
      if(value!=null) {
	value=convertVariables(value);
	if(_dialog!=null)
	  _dialog.setTitle(value);
	else
	  _title=value;
      }
    } else if(attribute.equalsIgnoreCase("modal")) {
      // The value may come from the values map instead. Only "true", in any case, turns modal on,
      // so "yes" or "1" turn it off.
      if(value==null&&values!=null) value=values.getProperty("value");
      if(value!=null) {
	_modal=value.equalsIgnoreCase("true");
	if(_dialog!=null) _dialog.setModal(_modal);
      }
    } else if(attribute.equalsIgnoreCase("create")||attribute.equalsIgnoreCase("initialize")) {
      if(_dialog==null) {
	Object obj=createObject(null);
	setObject(obj);
      }
    } else if(attribute.equalsIgnoreCase("show")) {
      show();
    } else if(attribute.equalsIgnoreCase("location")||attribute.equalsIgnoreCase("size")||
	      attribute.equalsIgnoreCase("bounds")) {
      // All three attributes read the same four keys, so a size carrying x and y also moves the
      // dialog. A number that fails to parse keeps the old field, and nothing changes when values
      // is null.
      if(values!=null) {
	String x=(String)values.get("x");
	String y=(String)values.get("y");
	String w=(String)values.get("width");
	String h=(String)values.get("height");
	if(x!=null) { try{ _dbounds.x=Integer.parseInt(x); }catch(Exception ee){}; }
	if(y!=null) { try{ _dbounds.y=Integer.parseInt(y); }catch(Exception ee){}; }
	if(w!=null) { try{ _dbounds.width=Integer.parseInt(w); }catch(Exception ee){}; }
	if(h!=null) { try{ _dbounds.height=Integer.parseInt(h); }catch(Exception ee){}; }
	if(_dialog!=null)
	  _dialog.setBounds(getCurrentWBounds(_dialog.getBounds(_tmpBounds),_dbounds));
      }
    } else {
      ret=super.set(attribute,value,values);
    }
    return ret;
  }

  public String get(String attribute,Properties attrs) {
    String value=null;
    if (attribute!=null) {
      if(attribute.equalsIgnoreCase("title"))
	value=(_dialog!=null?_dialog.getTitle():_title);
      else if(attribute.equalsIgnoreCase("modal"))
	value=(_modal?"true":"false");
      else
	value=super.get(attribute,attrs);
    }
    return value;
  }

  public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
    throws XmlConfigureException {
    XmlConfigure xmlObject=this;
    // These six go through set and return this object. create and initialize are not among them,
    // so they go to ObjMgrContainer.xmlSet.
    if(attribute.equalsIgnoreCase("title")||
       attribute.equalsIgnoreCase("modal")||
       attribute.equalsIgnoreCase("show")||
       attribute.equalsIgnoreCase("bounds")||
       attribute.equalsIgnoreCase("size")||
       attribute.equalsIgnoreCase("location"))
      set(attribute,value,attributes);
    else
      xmlObject=super.xmlSet(attribute,value,fullname,attributes);
    return xmlObject;
  }
}
