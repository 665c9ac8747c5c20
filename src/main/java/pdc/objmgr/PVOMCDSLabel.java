/*
 * Wraps a Swing label in an object-manager node, so that a label can be configured through named
 * attributes from XML or SDK calls. The constructor builds the inner label with createObject and
 * hands it to the base class as the managed object. set and xmlSet map the recognised attribute
 * names to label properties and pass other names to the superclass. Text changes made through
 * setText, set("text") or func("settext") notify the listeners registered under event type
 * "changelabel". The inner label remembers the name and size of an icon set by name, so that
 * setBounds can reload the icon scaled to the new bounds when the attach flags are on.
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

public class PVOMCDSLabel extends PVOMCDSAbstractObject {


  /**
   * Inner label created by createObject and cleared by off; the guarded methods below do nothing
   * once it is null.
   */
  PDCJLabel _label=null;
  /**
   * Listeners registered with event type "changelabel"; setText sends each of them a Properties
   * describing the change.
   */
  Vector _changeLabelListeners;

  /**
   * Public constructor
   * @see PVOMCDSAbstractObject
   * @param mgr the main objMgr for which this object is a part of
   * @param holdername the name of this objects holder
   * @param name the name of this object
   */
  public PVOMCDSLabel(RootObjMgrInterface mgr, String holdername, String name) {
    super(mgr, holdername, name);
    _changeLabelListeners=new Vector();
    // Called with null properties; besides returning the label, createObject stores it in _label,
    // so the base class and this class refer to the same instance.
    Object obj=createObject(null);
    setObject(obj);
  }

  public String getType() {
    return "PVOMCDSLabel";
  }
  
  /**
   * the internal creation of object
   * It is overloaded for a specific type of object.
   * @param props attributes from original xml or sdk configuration.
   */
  protected Object createObject(Properties props) {
    _label = new PDCJLabel(this);
    return _label;
  }

  /**
   * Add not supported - therefore displays a console msg
   * @param obj the obj to add
   * @param attributes the attributes for addition.
   */
  public void sdkadd(Object obj, Properties attributes) {
    // Labels take no children: the object is ignored and only a console message is produced.
    System.out.println(getName()+" "+getType()+" can not have children");
  }

  /**
   * Set various attributes for this object:
   * name="text"
   * name="enabled"  (value="true/false")
   * name="icon"   attributes("width"/"height"==int, "name" or "icon"==icon name)
   * name="horizontalTextPosition/verticalTextPosition   attributes(position="LEFT | RIGHT | LEADING | TRAILING | CENTER")
   * name="verticalAlignment/horizontalAlignment  attributes(alignment="CENTER|TOP|BOTTOM)
   * @see Properties
   * @param attribute the name for the attribute (see the description for more information).
   * @param value the value to set..
   * @param attributes the attributes for the value to set. (primarily the "value" which is returned
   * on a get.
   * 
   * @return int
   */
  public int set(String attribute, String value, Properties attributes) {
    // Stays 0 for the three attachicon branches, which never assign it; the other recognised names
    // return 1, and names not recognised here return the superclass result.
    int ret=0;
    // A null name goes to the superclass before any equalsIgnoreCase call, which would otherwise
    // throw.
    if(attribute==null){
      ret=super.set(attribute, value, attributes);
    }  else if(attribute.equalsIgnoreCase("text")) {
      ret=1;
      String str=value;
      // An explicit value wins; the "value" entry is used only when value is null, and a null
      // result is still passed on to setText.
      if(str==null&&attributes!=null) {
        str=(String)attributes.get("value"); 
      }
      setText(str);
    } else if(attribute.equalsIgnoreCase("enabled")) {
      ret=1;
      if(_label!=null) {
    	if(value==null&&attributes!=null) {
          value=attributes.getProperty("value"); 
    	}
        if(value!=null) {
          boolean enabled=true;
          // Only "false" (any case) disables the label; any other string, for example "no",
          // enables it.
          if(value.equalsIgnoreCase("false")) {
            enabled=false;
          }
          _label.setEnabled(enabled);
        }
      }
    } else if(attribute.equalsIgnoreCase("attachicontosize")) {
      // Sets both attach flags at once. They take effect on the next setBounds, and only for an
      // icon that was set by name.
      String str=value;
      if(str==null&&attributes!=null) {
        str=(String)attributes.get("value"); 
      }

      if(str!=null) {
        boolean on=false;

        // Only "true" (any case) turns the flag on; any other string turns it off.
        if(str.equalsIgnoreCase("true")) 
        on=true;
        _label.setAttachIcontoWidth(on);
        _label.setAttachIcontoHeight(on);
      }
    } else if(attribute.equalsIgnoreCase("attachicontowidth")) {
      String str=value;
      if(str==null&&attributes!=null) {
        str=(String)attributes.get("value"); 
      }
      if(str!=null) {
      boolean on=false;

        if(str.equalsIgnoreCase("true")) 
        on=true;
        _label.setAttachIcontoWidth(on);
      }
    } else if(attribute.equalsIgnoreCase("attachicontoheight")) {
      String str=value;
      if(str==null&&attributes!=null) {
        str=(String)attributes.get("value"); 
      }
      if(str!=null) {
        boolean on=false;
        
        if(str.equalsIgnoreCase("true")) 
          on=true;
        _label.setAttachIcontoHeight(on);
      }
    } else  if(attribute.equalsIgnoreCase("icon")) {
      ret=1;
      String str=value;
      if(str==null&&attributes!=null) {
        // When value is null, the icon name comes from the "name" entry, or from the "icon" entry
        // if "name" is absent.
        str=(String)attributes.get("name"); 
        if(str==null)
        str=(String)attributes.get("icon"); 
      }
      if(_label!=null&&str!=null) {
    	new ImageTools();
        if(attributes!=null) {
          // Each side falls back to 35 when it is missing or not a valid integer. For example,
          // width="50" with no height gives a 50x35 icon, and width="abc" gives 35x35.
          int w=35;
          int h=35;
          String width=(String)attributes.get("width");
          String height=(String)attributes.get("height");
        	  
          if(width!=null) {
            try{
              w=Integer.parseInt(width);
            } catch(Exception ex) { }
          }
          if(height!=null) {
            try{
              h=Integer.parseInt(height);
            } catch(Exception ex) { }
          }
          // With neither width nor height given, the icon loads at its natural size, and
          // setIcon(String) records that size.
          if(width==null&&height==null) {
            _label.setIcon(str);
          } else {
            _label.setIcon(str,w,h);
          }
        } else {
          _label.setIcon(str);
        }
      }
    } else  if(attribute.equalsIgnoreCase("disabledicon")) {
      ret=1;
      if(value==null&&attributes!=null) {
        // The disabled icon name is read only from the "icon" entry. Its size is not remembered,
        // so setBounds never rescales it.
        value=attributes.getProperty("icon"); 
      }
      if(_label!=null&&value!=null) {
        ImageTools itools=new ImageTools();
        if(attributes!=null) {
          int w=35;
          int h=35;
          String width=(String)attributes.get("width");
          String height=(String)attributes.get("height");
        	  
          if(width!=null) {
            try{
              w=Integer.parseInt(width);
            } catch(Exception ex) { }
          }
          if(height!=null) {
            try{
              h=Integer.parseInt(height);
            } catch(Exception ex) { }
          }
          // Unlike "icon", this branch scales even when both width and height are absent; any
          // non-null attributes give a 35x35 disabled icon.
          _label.setDisabledIcon(itools.getImageIcon(value,w,h));
        } else {
          _label.setDisabledIcon(itools.getImageIcon(value));
        }
      }
    } else if(attribute.equalsIgnoreCase("horizontalTextPosition")) {
      ret=1;
      if(_label!=null) {
    	if(value==null&&attributes!=null) {
          value=attributes.getProperty("position"); 
    	}
    	  
        if(value!=null) {
          // Any value that is not recognised, including "RIGHT", leaves the default
          // SwingConstants.RIGHT.
          int al=SwingConstants.RIGHT;
          if(value.equalsIgnoreCase("LEFT"))
            al=SwingConstants.LEFT;
          else if(value.equalsIgnoreCase("CENTER"))
            al=SwingConstants.CENTER;
          else if(value.equalsIgnoreCase("LEADING"))
            al=SwingConstants.LEADING;
          else if(value.equalsIgnoreCase("TRAILING"))
           al=SwingConstants.TRAILING;

          _label.setHorizontalTextPosition(al);
        }
      }
    } else if(attribute.equalsIgnoreCase("verticalTextPosition")) {
      ret=1;
      if(_label!=null) {
    	if(value==null&&attributes!=null) {
          value=attributes.getProperty("position"); 
    	}
    	  
        if(value!=null) {
          // Only TOP and BOTTOM are recognised; everything else centres the text vertically.
          int al=SwingConstants.CENTER;
          if(value.equalsIgnoreCase("TOP"))
            al=SwingConstants.TOP;
          else if(value.equalsIgnoreCase("BOTTOM"))
            al=SwingConstants.BOTTOM;
          _label.setVerticalTextPosition(al);
        }
      }
    } else if(attribute.equalsIgnoreCase("verticalAlignment")) {
      ret=1;
      if(_label!=null) {
    	 if(value==null&&attributes!=null) {
           value=attributes.getProperty("alignment"); 
    	 }
    	  
        if(value!=null) {
          // Reads the "alignment" entry; only TOP and BOTTOM are recognised, and any other value
          // centres the label.
          int al=SwingConstants.CENTER;
          if(value.equalsIgnoreCase("TOP"))
            al=SwingConstants.TOP;
          else if(value.equalsIgnoreCase("BOTTOM"))
            al=SwingConstants.BOTTOM;
          _label.setVerticalAlignment(al);
        }
      }
    } else if(attribute.equalsIgnoreCase("horizontalAlignment")) {
      ret=1;
      if(_label!=null) {
      	if(value==null&&attributes!=null) {
          value=attributes.getProperty("alignment"); 
        }
      	  
        if(value!=null) {
          // Reads "alignment" like the vertical case; unknown values fall back to RIGHT.
          int al=SwingConstants.RIGHT;
          if(value.equalsIgnoreCase("LEFT"))
            al=SwingConstants.LEFT;
          else if(value.equalsIgnoreCase("CENTER"))
            al=SwingConstants.CENTER;
          else if(value.equalsIgnoreCase("LEADING"))
            al=SwingConstants.LEADING;
          else if(value.equalsIgnoreCase("TRAILING"))
           al=SwingConstants.TRAILING;

          _label.setHorizontalAlignment(al);
        }
      }
    } else {
      // Any other attribute name is handled by the superclass.
      ret=super.set(attribute, value, attributes);
    }
    return ret;
  }
  
  /**
   * Captures the old text before changing it, so listeners receive both. Listeners are notified
   * even when the text is unchanged. Every listener gets the same Properties, in which "value" is
   * left out for null new text and "oldvalue" is left out for null old text.
   */
  public void setText(String text) {
    if(_label!=null) {
      String old=_label.getText();
      _label.setText(text);
      if(_changeLabelListeners.size()>0) {
    	Properties props=new Properties();
    	if(text!=null) props.setProperty("value", text);
    	if(old!=null) props.setProperty("oldvalue", old);
        if(_label!=null) props.put("eventsource", _label);
        for(int i=0;i<_changeLabelListeners.size();i++) {
          ObjMgrEvent listener=(ObjMgrEvent)_changeLabelListeners.elementAt(i);
          if(listener!=null) {
            listener.event(props);
          }
        }
      }
    } 
  }

  /**
   * These setters forward straight to the inner label, fire no listeners, and do nothing after
   * off.
   */
  public void setEnabled(boolean enabled) {
    if(_label!=null) {
      _label.setEnabled(enabled);
    } 
  }
  public void setIcon(Icon icon) {
    if(_label!=null) {
      _label.setIcon(icon);
    } 
  }
  public void setDisabledIcon(Icon icon) {
    if(_label!=null) {
      _label.setDisabledIcon(icon);
    } 
  }
  public void setHorizontalTextPosition(int pos) {
    if(_label!=null) {
      _label.setHorizontalTextPosition(pos);
    } 
  }
  public void setVerticalTextPosition(int pos) {
    if(_label!=null) {
      _label.setVerticalTextPosition(pos);
    }  
  }
  public void setVerticalAlignment(int align) {
    if(_label!=null) {
      _label.setVerticalAlignment(align);
    }  
  }
  public void setHorizontalAlignment(int align) {
    if(_label!=null) {
      _label.setHorizontalAlignment(align);
    }
  }

	
  /**
   * Return the attribute return value for this object.
   * @see Properties
   * @param attr the attribute to get the value for.
   * @param attributes some attributes ...
   * 
   * @return String the string value for the given attribute.
   */
  public String get(String attr, Properties attributes) {
    // Only "text" is answered here; a null name returns null without reaching the superclass.
    String value=null;
    if(attr!=null) {
      if(attr.equalsIgnoreCase("text")) {
        value=getText();
      } else {
        value=super.get(attr,attributes);
      }
    }
    return value;
  }

  /**
   * Returns null after off has cleared the label.
   */
  public String getText() {
    String value=null;
    if(_label!=null)
      value=_label.getText();
    return value;
  }
  /**
   * Clean out the object completely.
   */
  public void off() {
    // Clears the icon before dropping the label reference, then lets the superclass release the
    // rest.
    if(_label!=null) {
      _label.setIcon((Icon)null);
      _label=null;
    }
    super.off();
  }

  /**
   * Catch the event function and process it if necessary - otherwise pass down.
   * @param name The name of the event to process
   * @param attrs The attributes for the event to process.
   * 
   * @return int 0 if unable to process - 1 if able to process.
   */
  public int func(String name, Properties attrs) {
    // "settext" returns 1 even without attributes, in which case the text is set to null; all
    // other names, and a null name, go to the superclass.
    int ret=1;
    if(name!=null) {
      if(name.equalsIgnoreCase("settext")) {
        String value=null;
        if(attrs!=null) {
          value=(String)attrs.get("value");
        } 
        setText(value);
      } else {
        ret=super.func(name,attrs);
      } 
    } else {
      ret=super.func(name,attrs);
    }
    return ret;
  }

  /**
   * When the labels text changes
   */
  public void registerEvent(ObjMgrEvent e) {
    // The event type is matched case-insensitively and nothing is checked for duplicates, so a
    // listener registered twice is notified twice.
    if(e!=null) {
      if(e.getEventType()!=null) {
        if(e.getEventType().equalsIgnoreCase("changelabel")) {
          _changeLabelListeners.addElement(e); 
        } else {
          super.registerEvent(e);
        }
      } else {
    	System.out.println(getName()+".registerEvent not type given");
        Log.info(getName()+".registerEvent not type given");
      }
    } else {
      System.out.println(getName()+" No event was given to register");
      Log.info(getName()+" No event was given to register");
    }
  }

  /**
   * Vector.remove drops only the first matching entry. A null event type is ignored here without
   * any message, unlike in registerEvent.
   */
  public void unregisterEvent(ObjMgrEvent e) {
    if(e!=null) {
      if(e.getEventType()!=null) {
        if(e.getEventType().equalsIgnoreCase("changelabel")) {
          _changeLabelListeners.remove(e); 
        } else {
          super.unregisterEvent(e);
        }
      }
    } else {
      System.out.println(getName()+" No object given to unregister events");
      Log.info(getName()+" No object given to unregister events");
    }
  }
  
  /**
   * Catch the xmlSet attribute value and process it if necessary - otherwise pass down.
   * @param attribute The attribute to process the value for.
   * @param value the value for the given attribute.
   * @param fullname the full name from the root object to this object
   * @param attributes some attributes ...
   * 
   * @return XmlConfigure return an XmlConfigure object if unable to process the attribute for this object.
   */
  public XmlConfigure xmlSet(String attribute, String value, String fullname,
						Properties attributes) throws XmlConfigureException {
    // Returns this when the attribute is listed here. actionCommand and margin are listed but have
    // no branch in set, so they reach the superclass set instead of the superclass xmlSet.
    XmlConfigure xmlObject=this;
    if(attribute.equalsIgnoreCase("text")||
         attribute.equalsIgnoreCase("attachicontosize")||
       attribute.equalsIgnoreCase("attachicontowidth")||
       attribute.equalsIgnoreCase("attachicontoheight")||
       attribute.equalsIgnoreCase("actionCommand")||
       attribute.equalsIgnoreCase("margin")||
       attribute.equalsIgnoreCase("enabled")||
       attribute.equalsIgnoreCase("icon")||
       attribute.equalsIgnoreCase("disabledicon")||
       attribute.equalsIgnoreCase("horizontalTextPosition")||
       attribute.equalsIgnoreCase("verticalTextPosition")||
       attribute.equalsIgnoreCase("verticalAlignment")||
       attribute.equalsIgnoreCase("horizontalAlignment") ) {
      set(attribute,value,attributes);
    } else {
      xmlObject=super.xmlSet(attribute,value,fullname,attributes);
    } 
    return xmlObject;
  }
  /**
   * JLabel that remembers the name and requested size of its icon, so that it can reload the icon
   * scaled whenever its bounds change.
   */
  static class PDCJLabel extends JLabel {

    /**
     * Name of the icon last set by name. The inherited setIcon(Icon) leaves it and the sizes
     * unchanged, so a later attached setBounds reloads this named icon.
     */
    String _stricon;
    /**
     * Remembered icon width and height; setBounds uses them for any axis that is not attached to
     * the label size.
     */
    int _wicon;
    int _hicon;
    /**
     * Created on the first named icon; setBounds reaches it only when _stricon is set, which
     * happens only after it has been created.
     */
    ImageTools _itools;
    boolean _attachIcontoWidth;
    boolean _attachIcontoHeight;
	private final PVOMCDSLabel owner;

	/**
	 * Every constructor starts with no remembered icon and with both attach flags off.
	 */
	public PDCJLabel(PVOMCDSLabel l) {
      super();
      owner = l;
      _stricon=null;
      _wicon=0;
      _hicon=0;
      _itools=null;
      _attachIcontoWidth=false;
      _attachIcontoHeight=false;
    }

    public PDCJLabel(PVOMCDSLabel l, Icon image) {
      super(image);
      owner = l;
      _stricon=null;
      _wicon=0;
      _hicon=0;
      _itools=null;
      _attachIcontoWidth=false;
      _attachIcontoHeight=false;
    }

    public PDCJLabel(PVOMCDSLabel l, Icon image, int horizontalAlignment) {
      super(image, horizontalAlignment);
      owner=l;
      _stricon=null;
      _wicon=0;
      _hicon=0;
      _itools=null;
      _attachIcontoWidth=false;
      _attachIcontoHeight=false;
    }

    public PDCJLabel(PVOMCDSLabel l, String text) {
      super(text);
      owner=l;
      _stricon=null;
      _wicon=0;
      _hicon=0;
      _itools=null;
      _attachIcontoWidth=false;
      _attachIcontoHeight=false;
    }

    public PDCJLabel(PVOMCDSLabel l, String text, Icon icon, int horizontalAlignment) {
      super(text,icon,horizontalAlignment);
      owner = l;
      _stricon=null;
      _wicon=0;
      _hicon=0;
      _itools=null;
      _attachIcontoWidth=false;
      _attachIcontoHeight=false;
    }

    public PDCJLabel(PVOMCDSLabel l, String text, int horizontalAlignment) {
      super(text,horizontalAlignment);
      owner = l;
      _stricon=null;
      _wicon=0;
      _hicon=0;
      _itools=null;
      _attachIcontoWidth=false;
      _attachIcontoHeight=false;
    }

    public void setMaximumSize(Dimension xs) {
      super.setMaximumSize(xs);
    }
    public void setMinimumSize(Dimension ns) {
      super.setMinimumSize(ns);
    }
    public void setPreferredSize(Dimension ps) {
      super.setPreferredSize(ps);
    }
    public void setBounds(int x, int y,int w, int h) {
      super.setBounds(x,y,w,h);
      // rescale the icon to the new bounds when it is attached to the label size
      if((_attachIcontoWidth||_attachIcontoHeight)&&_stricon!=null) {
        // For example, a 40x30 icon with only width attached and bounds 120x60 is reloaded at
        // 120x30. The remembered size is not updated, so each resize scales again from the named
        // source.
        if(!_attachIcontoHeight) h=_hicon;
        if(!_attachIcontoWidth) w=_wicon; 
        // This overload takes an Icon, so it goes to JLabel's setter and does not recurse into the
        // named-icon logic.
        setIcon(_itools.getImageIcon(_stricon,w,h));
      }
    }
    public void setBounds(Rectangle r) {
      super.setBounds(r);
    }
    public void setIcon(String str, int w, int h) {
      // Stores the name and requested size before loading, so that later setBounds calls can reuse
      // them.
      _stricon=str;
      _wicon=w;
      _hicon=h;
      if(_itools==null)
        _itools=new ImageTools();
      setIcon(_itools.getImageIcon(_stricon,_wicon,_hicon));
    }
    public void setIcon(String str) {
      _stricon=str;
      if(_itools==null)
        _itools=new ImageTools();
      Icon ic=_itools.getImageIcon(_stricon);
      // Records the loaded icon's natural size, which becomes the fixed size for any unattached
      // axis during rescaling.
      _wicon=ic.getIconWidth();
      _hicon=ic.getIconHeight();
      setIcon(ic);
    }
    public void setAttachIcontoWidth(boolean s) { _attachIcontoWidth=s; }
    public void setAttachIcontoHeight(boolean s) { _attachIcontoHeight=s; }
    
  }
}
