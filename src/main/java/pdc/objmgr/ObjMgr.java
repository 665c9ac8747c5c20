package pdc.objmgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * abstract that provides a framework or contract for the 
 * ObjMgr Objects to receive callbacks and common functions. 
 * All the ObjMgr's should extend this Object. 
 */
public abstract class ObjMgr implements ObjMgrInterface, XmlConfigure 
{
  RootObjMgrInterface _mgr = null;
  Object _holder = null;
  String _name = null;
  Object _obj = null;
  /**
   * _events holds objects from Event tags; _sourceEvents holds objects from SourceEvent tags;
   * _resourceadded holds "resourceadded" listeners, with _resourceaddedProps as their shared
   * payload.
   */
  java.util.Vector _events = null;
  java.util.Vector _sourceEvents = null;
  java.util.Vector _resourceadded = null;
  Properties _resourceaddedProps = null;
  /**
   * Starts true; off() sets it false.
   */
  boolean _isDefined = true;

  /**
   * create an ObjMgr
   */
  public ObjMgr()
  {
  }

  /**
   * create an ObjMgr with a mgr and a holder object
   */
  public ObjMgr(RootObjMgrInterface mgr,String holder,String name)
  {
    _mgr = mgr;
    if (_mgr != null) {
      // The holder is looked up by name once, here; without a root manager it stays null.
      _holder = _mgr.getObjMgr(holder);
    }

    _name = name;
  }

  /**
   * get the mgr
   */
  public RootObjMgrInterface getRootObjMgr()
  {
    return _mgr;
  }

  /**
   * get the name of the ObjMgr. This name must be unique. Provide
   * a unique name for this ObjMgr only, nested objMgrs should have
   * other attributes to identify themselves. 
   */
  public String getName()
  {
    return _name;
  }

  /**
   * get the holder Object, This is the parent of this Object
   */
  public Object getHolderObject()
  {
    return _holder;
  }

  /**
   * is the Object on the system. True it is defined otherwise false
   */
  public boolean isDefined()
  {
    return _isDefined;
  }

  /**
   * set if the Object is define on the system. True it is defined otherwise false
   */
  public void isDefined(boolean defined)
  {
    _isDefined = defined;
  }

  /**
   * set the object that is wrapped by this ObjMgr. This should be
   * a java awt.Component or and AWT container. 
   */
  public void setObject(Object obj)
  {
    _obj = obj;
  }

  /**
   * get the object that is wrap by this ObjMgr.
   */
  public Object getObject()
  {
    return _obj;
  }

  /**
   * if the object is and awt.Component block then it can be return by
   * this method, otherwise null will be return
   */
  public Component getComponent()
  {
    Component c = null;
    if (_obj != null && (_obj instanceof Component))
      c = (Component)_obj;

    return c;
  }

  /**
   * if the object is and awt.Container block then it can be return by
   * this method, otherwise null will be return
   */
  public Container getContainer()
  {
    Container c = null;
    if (_obj != null && (_obj instanceof Container))
      c = (Container)_obj;
    return c;
  }

  /**
   * if the object is and swing.JComponent block then it can be return by
   * this method, otherwise null will be return
   */
  public JComponent getJComponent()
  {
    JComponent c = null;
    if (_obj != null && (_obj instanceof JComponent))
      c = (JComponent)_obj;

    return c;
  }

  /**
   * Notify the Objmgr that this object needs to monitor for a value. This is the way
   * to control flow between objects and Objects can also be store with this name.
   */
  public int registerAttribute(String name_space,String attr_name,String definition,Object userdata,boolean callback)
  {
    // These delegates need a root manager; one built with the no-arg constructor has none. Among
    // them only getCDSVariable() checks for it.
    return getRootObjMgr().registerAttribute(name_space,attr_name,definition,userdata,callback);
  }

  /**
   * This is a convenience function that will use the callers namespace and register the attribute
   */
  public int registerAttribute(String attr_name,String definition,Object userdata,boolean callback)
  {
    return getRootObjMgr().registerAttribute(getName(),attr_name,definition,userdata,callback);
  }
  /**
   * return a attribute from the ObjMgr
   */
  public String getAttributeValue(String namespace,String attrname,Object userdata)
  {
    return getRootObjMgr().getAttributeValue(namespace,attrname,userdata);
  }
  /**
   * return a attribute from the ObjMgr, This uses the callers namespace to look up the attribute. 
   */
  public String getAttributeValue(String attrname,Object userdata)
  {
    return getRootObjMgr().getAttributeValue(getName(),attrname,userdata);
  }

  /**
   * set a variable in the given namespace
   */
  public void setValue(String name_space,String varname,String value)
  {
    getRootObjMgr().setValue(name_space,varname,value,false);
  }

  /**
   * set the variable with the Caller name space
   */
  public void setValue(String varname,String value)
  {
    getRootObjMgr().setValue(getName(),varname,value,false);
  }

  /**
   * get a variable from the given namespace
   */
  public String getValue(String namespace,String varname)
  {
    return getRootObjMgr().getValue(namespace,varname);
  }


  /**
   * get the variable with the Caller name space
   */
  public String getValue(String varname)
  {
    return getRootObjMgr().getValue(getName(),varname);
  }

  /**
   * remove the attribute from the RootOBjMgr logic. 
   */
  public void unregisterAttribute(String name_space,String attr_name,Object userdata)
  {
    getRootObjMgr().unregisterAttribute(name_space,attr_name,userdata);
  }
  /**
   * This will use the class name space and the
   * userdata to remove the attribute
   */
  public void unregisterAttributes(Object userdata,String attr_name)
  {
    getRootObjMgr().unregisterAttribute(getName(),attr_name,userdata);
  }

  /**
   * Remove all attributes registrations for this caller
   */
  public void unregisterAttributes(Object userdata)
  {
    getRootObjMgr().unregisterAttributes(userdata);
  }
  /**
   * set a new value of the Attribute. 
   */
  public boolean setAttributeValue(String namespace,String attrname,String value,Object userdata,boolean propagate)
  {
    return getRootObjMgr().setAttributeValue(namespace,attrname,value,userdata,propagate);
  }
  /**
   * this function use the caller name space and userdata and change the value of the
   * attribute
   */
  public boolean setAttributeValue(String attrname,String value,Object userdata,boolean propagate)
  {
    return getRootObjMgr().setAttributeValue(getName(),attrname,value,userdata,propagate);
  }
  /**
   * get a global CDS Variable
   */
  public String getCDSVariable(String factorynm,String nm)
  {
    String value = null;
    if (getRootObjMgr() != null) {
      value = getRootObjMgr().getVariable(factorynm,nm);
    }

    return value;
  }

  /**
   * This function will resolve the variables in the definition using the given namespace.
   * Variables are expected to be define on this form. ${xxxxxx} tags.
   * @param def  This has all the variables that need to be resolve.
   */
  public String convertVariables(String namespace,String def)
  {
    return getRootObjMgr().convertVariables(namespace,def);
  }

  /**
   * resolve the variables in the definition using this object's namespace
   */
  public String convertVariables(String def)
  {
    return getRootObjMgr().convertVariables(getName(),def);
  }

  /**
   * set the name-value pair of variable into a properties
   */
  public void setVariablesValue(Properties attrs)
  {
    if (attrs != null) {
      Enumeration keys = attrs.keys();
      while (keys.hasMoreElements()) {
        String nm = (String)keys.nextElement();
        String value = (String)attrs.get(nm);
        // Values go into this object's own namespace.
        setValue(nm,value);
      }
    }
  }

  /**
   * set the name-value pair of system properties. 
   */
  public void setPDCProperties(Properties attrs)
  {
    if (attrs != null) {
      Enumeration keys = attrs.keys();
      while (keys.hasMoreElements()) {
        String nm = (String)keys.nextElement();
        String value = (String)attrs.get(nm);
        // Entries with a null value are skipped rather than set.
        if (value != null)
          PDCEnv.setProperty(nm,value);
      }
    }
  }

  /**
   * handles resource:callFunction methods by calling func and
   * look for return values. The "returnvalue" attribute is returned when
   * the call did not return 0, otherwise the numeric result is returned as a string.
   */
  public String callFunction(String name,Properties attributes)
  {
    String value = null;

    if (name != null) {
      System.out.println(getName() + ".callFunction " + name + " props " + attributes);
      if (name.equalsIgnoreCase("get")) {
        if (attributes != null) {
          String attr = (String)attributes.get("attribute");
          System.out.println(getName() + ".callFunction " + name + " attribute " + attr);
          if (attr != null) {
            value = get(attr,attributes);
          }
          System.out.println("1) " + getName() + ".callFunction " + name + " attribute " + attr + " value " + value);
        }
      } else if (name.equalsIgnoreCase("set")) {
        String key = null,val = null;
        int r = -1;
        String str = null;
        if (attributes != null) {
          java.util.Enumeration keys = attributes.keys();
          while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            val = (String)attributes.get(key);
            set(key,val,attributes);
          }
          str = (String)attributes.get("returnvalue");
        }
        // Here r stays -1, so the result is the "returnvalue" attribute when present, otherwise
        // "-1".
        if (r != 0 && str != null) {
          value = str;
        } else {
          value = "" + r;
        }
      } else {
        // The base func() returns 1 only for "setvariables" and for "set" with at least one
        // attribute, so most functions reply "0" and "returnvalue" is not used.
        int r = func(name,attributes);
        String str = null;
        if (attributes != null) {
          str = (String)attributes.get("returnvalue");
        }

        // A nonzero result is replaced by "returnvalue" when the call left one in the attributes.
        if (r != 0 && str != null) {
          value = str;
        } else {
          value = "" + r;
        }
      }
    }

    return value;
  }

  /**
   * Functions are called on these objects. These functions are predefine. The function that
   * deal with ObjMgr.java are noop, PDCproperties, undefine Etc. 
   */
  public int func(String name,Properties attrs)
  {
    int ret = 0;
    if (name != null) {
      if (name.equalsIgnoreCase("setvariables")) {
        setVariablesValue(attrs);
        // setvariables is the only function here that always returns 1.
        ret = 1;
      } else if (name.equalsIgnoreCase("pdcproperties")) {
        setPDCProperties(attrs);
      } else if (name.equalsIgnoreCase("add")) {
        add(attrs);
      } else if (name.equalsIgnoreCase("noop")) {
        ;
      } else if (name.equalsIgnoreCase("addcomponent")) {
        addComponent(attrs);
      } else if (name.equalsIgnoreCase("off")) {
        off();
      } else if (name.equalsIgnoreCase("on")) {
        on();
      } else if (name.equalsIgnoreCase("set")) {
        String a = null;
        String value = null;
        if (attrs != null) {
          java.util.Enumeration keys = attrs.keys();
          while (keys.hasMoreElements()) {
            a = (String)keys.nextElement();
            value = (String)attrs.get(a);
            set(a,value,attrs);
            // The result is 1 once any attribute is set, and stays 0 for empty or null attributes.
            ret = 1;
          }
        }
      } else if (name.equalsIgnoreCase("debug")) {
        // logdebug() needs attrs non-null, so a call without attributes prints nothing.
        if (attrs != null)
          logdebug(attrs);
      } else if (name.equalsIgnoreCase("log")) {
        log(attrs);
      } else if (name.equalsIgnoreCase("undefine")) {
        String nm = null;
        // Without a "name" attribute this object undefines itself.
        if (attrs != null)
          nm = (String)attrs.get("name");
        if (nm == null)
          nm = getName(); 
        getRootObjMgr().undefineObjMgr(nm);
      } else if (name.equalsIgnoreCase("loadxml")) {
        if (attrs != null) {
          String filename = (String)attrs.get("filename");
          if (filename != null) {
            // A filename takes precedence over an inline stream.
            _mgr.parseXml(filename,this,true);
          } else {
            String stream = (String)attrs.get("stream");
            // An empty stream counts as no input.
            if (stream != null && stream.length() > 0) {
              // The stream text is turned into bytes with the platform default charset.
              java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(stream.getBytes());
              _mgr.parseXml(bais,this,true);
            } else {
              System.out.println("No input data was given to load xml");
            }
          }
        }
      } else if (name.equalsIgnoreCase("recordadded")) {
        recordAddedEvent(attrs);
      } else if (name.equalsIgnoreCase("cdsvariable")) {
        getRootObjMgr().func(name,attrs);
      } else if (name.equalsIgnoreCase("printname")) {
        System.out.println(getType() + " : " + getName());
      } else if (name.equalsIgnoreCase("get")) {
        // handles the get function from parent elements. 
        String val = null;
        if (attrs != null) {
          String attr = (String)attrs.get("attribute");
          if (attr != null) {
            val = get(attr,attrs);
            if (val != null) {
              // The value is handed back through the same attrs under "returnvalue", and only when
              // get() found one.
              attrs.put("returnvalue",val);
            }
          }
        }
      } else {
        System.out.println(this.getType() + ":" + 
                           getName() + " calling UNKNOWN function " + name);
      }
    } else {
      System.out.print(this.getType() + ":" + 
                         getName() + 
                         " calling function " + name + " with attributes ");
      //loop through attrs but only if it's not null
      if (attrs != null) {
        Enumeration e = attrs.keys();
        while (e.hasMoreElements()) {
          String key = (String)e.nextElement();
          String value = (String)attrs.get(key);
          System.out.println("\t" + key + " = " + value);
        }
      } else {
        System.out.println("NULL");
      }
      System.out.println(" Not Implemented for this object");
    }
    return ret;
  }

  /**
   * if the event is added to the object, then the object has to notify this 
   * object when the event is added to the underlying object. This is simaler to adding a 
   * Listener.
   */
  public void recordAddedEvent(Properties attrs)
  {
    // _resourceaddedProps exists whenever _resourceadded does, since registerEvent() creates both
    // together.
    if (_resourceadded != null && _resourceadded.size() > 0) {
      // One Properties instance is cleared and refilled on every call and handed to every
      // listener, so a listener that keeps it sees the next event's values.
      _resourceaddedProps.clear();
      if (getComponent() != null && getComponent() != null) {
        _resourceaddedProps.put("eventsource",getComponent());
      }
      // Attributes are copied after eventsource, so an "eventsource" attribute replaces the
      // component.
      if (attrs != null) {
        Enumeration en = attrs.keys();
        while (en.hasMoreElements()) {
          String k = (String)en.nextElement();
          _resourceaddedProps.put(k,attrs.get(k));
        }
      }
      String sb = (attrs != null) ? (String)attrs.get("eventname") : null;
      boolean go = true;
      for (int i=0;i<_resourceadded.size();i++) {
        ObjMgrEvent o = (ObjMgrEvent)_resourceadded.elementAt(i);
        if (o != null) {
          String st = o.getEventSubtype();
          // A listener with a subtype fires only when "eventname" equals it exactly, case
          // included; one without a subtype fires for every event.
          if (st != null) {
            if (sb != null && st.equals(sb)) {
              go = true;
            } else {
              go = false;
            }
          } else {
            go = true;
          }
          if (go) {
            o.event(_resourceaddedProps);
          }
        } 
      }
    }
  }

  /**
   * add the wrapped object to the holder object.
   */
  public void add(Properties attributes)
  {
    // Only an ObjMgrInterface holder can take the wrapped object; otherwise an error is printed
    // and nothing is added.
    if (_holder != null && _holder instanceof ObjMgrInterface) {
      ((ObjMgrInterface)_holder).sdkadd(getObject(),attributes);
    } else {
      System.out.println(getName() + " Error adding it to " + _holder);
    }
  }

  /**
   * take the component of the named ObjMgr and add it to this object
   */
  public void addComponent(Properties attributes)
  {
    if (attributes != null) {
      try {
        // A missing "object" attribute or an unknown name adds nothing; errors are logged, not
        // thrown.
        String nm = (String)attributes.get("object");
        //get the ObjMgr
        ObjMgrInterface obj = getRootObjMgr().getObjMgr(nm);
        if (obj != null) {
          sdkadd(obj.getComponent(),attributes);
        }
      } catch (Exception x) {
        Log.info(getName() + " Error " + x + " adding component " + attributes);
      }
    }
  }

  /**
   * print out the debug properties to STDOUT
   */
  public void logdebug(Properties attrs)
  {
    System.out.print(getName() + " event.properties: ");
    // attrs must not be null.
    Enumeration e = attrs.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String value = (String)attrs.get(key);
      System.out.print("\t" + key + " = " + value + ";");
    }
    System.out.println();
  }
  
  /**
   * this function should be called to log object. The most informaton is the
   * error with cerror "complex" error. 
   */
  public void log(Properties attrs)
  {
    if (attrs != null) {
      String info = (String)attrs.get("info");
      String debug = (String)attrs.get("debug");
      String warn = (String)attrs.get("warn");
      String error = (String)attrs.get("error");
      String cerror = (String)attrs.get("cerror");
      // Each level is logged independently, so one call can write several lines.
      if (info != null) {
        Log.info(info);
      }
      if (debug != null) {
        Log.debug(debug);
      }
      if (warn != null) {
        Log.warn(warn);
      }
      if (error != null) {
        Log.error(error);
      }
      if (cerror != null) {
        Log.cerror(cerror);
      }
    }
  }
  
  /**
   * register to get a particular event, different types of event are define on the 
   * particular object. 
   */
  public void registerEvent(ObjMgrEvent e)
  {
    if (e != null) {
      if (e.getEventType() != null) {
        if (e.getEventType().equalsIgnoreCase("resourceadded")) {
          // Only "resourceadded" listeners are stored; any other type is only logged and never
          // called.
          if (_resourceadded == null) {
            _resourceadded = new java.util.Vector();
            _resourceaddedProps = new Properties();
          }
          _resourceadded.addElement(e);
        } else {
          System.out.println(getName() + " register for event " + e.getEventType() + ":" + 
                             e.getEventSubtype());
          Log.info(getName() + " register for event " + e.getEventType() + ":" + 
                                    e.getEventSubtype());
        }
      } else {
        System.out.println(getName() + ":" + getType() + ".registerEvent not type given");
        Log.info(getName() + ":" + getType() + ".registerEvent not type given");
      }

    } else {
      System.out.println(getName() + " register unknown event");
      Log.info(getName() + " register unknown event");
    }
  }

  /**
   * unregister an event from the object. 
   */
  public void unregisterEvent(ObjMgrEvent e)
  {
    if (e != null) {
      if (e.getEventType() != null && e.getEventType().equalsIgnoreCase("resourceadded")) {
        if (_resourceadded != null) {
          // Removal matches by equals(); an event that is not in the list is ignored.
          _resourceadded.remove(e);
        }
      } 
    } else {
      System.out.println(getName() + " No object given to unregister events");
      Log.info(getName() + " No object given to unregister events");
    }
  }

  /**
   * get the type of the objMgr
   */
  abstract public String getType();

  /**
   * create the underlying display object from the attributes and return it.
   */
  protected abstract Object createObject(Properties attributes);
  
  /**
   * add an object to the wrapped object.
   */
  abstract public void sdkadd(Object obj,Properties attributes);

  /**
   * add Event to Object
   */
  public void addEvent(ObjMgrEvent event,Properties attributes)
  {
    if (_events == null)
      _events = new java.util.Vector();

    _events.addElement(event);

  }

  /**
   * add Event to Object
   */
  public void addEvent(ObjMgrSourceEvent event,Properties attributes)
  {
    if (_sourceEvents == null)
      _sourceEvents = new java.util.Vector();

    _sourceEvents.addElement(event);
  }

  /**
   * remove all events from this ObjMgr
   */
  public void removeAllEvents()
  {
    // Only the plain event list is dropped; source events and resourceadded listeners stay
    // registered.
    if (_events != null)
      _events.removeAllElements();

    _events = null;

  }

  /**
   * convert ObjMgr to String. 
   */
  public String toString()
  {
    // Yields "type:name".
    StringBuffer name = new StringBuffer(getType());
    name.append(":");
    name.append(getName());

    return name.toString();


  }

  /**
   * called when the timer ticks. If the Object needs to do some work
   * this function should be overriden to do so.
   *
   * @param state  the timer state
   */
  public void timerTick(int state)
  {
  }

  /**
   * this function will make it on and can be dummy. if the action should 
   * be on then the code will have to be place in the code
   */
  public void on()
  {
  }
  /**
   * turn off all the children of this ObjMgr.
   */
  protected void childrenoff()
  {
     /* try to get the children of the Comp and then turn them off. */
    Vector children = getRootObjMgr().getChildren(getName());
    if (children != null) {
      ObjMgrInterface obj = null;
      for (int i=0;i<children.size();i++) {
        // Each child is turned off in its own try, so one failure does not stop the rest.
        try {
          obj = (ObjMgrInterface)children.elementAt(i);
          if (obj != null) {
            // Calling off() on this object would re-enter childrenoff() with the same children.
            if (obj != this) {
              obj.off();
            } else {
              System.out.println(getName() + ":" + 
                                 getType() + 
                                 " This object is a child of itselft");
            }

          }
        } catch (Exception ex) {
          System.out.println(getName() + ". Error " + ex + " closing object " + obj);
        }
      }
    }
  }

  /**
   * if the Object need to have these cleanup or
   * no long used. The code should be place here into
   * order to reset it to uninit ObjMgr Object. 
   * This method should be override by the subclass and 
   * call this function. This support recurive turning off
   */
  public void off()
  {
    // Order: children first, then detaching the component from its parent, then undefining by
    // name, dropping events and marking this object undefined.
    childrenoff();
    
    //now remove myself, If I am a Component remove me from the parent
    if (_obj != null && _obj instanceof Component) {
      try {
        Container c = ((Component)_obj).getParent();
        if (c != null) {
          ((Component)_obj).setVisible(false);
          c.remove((Component)_obj);
        }
      } catch (Exception e) {
         // Silently ignore whenever an exception is found.
      }
    }

    // now off put it in the uninit state
    getRootObjMgr().undefineObjMgr(getName());
    removeAllEvents();
    isDefined(false);
  }

  /**
   * set an attribute
   */
  public int set(String attribute,String value,Properties values)
  {
    int ret = 0;
    int r1 = 0;
    if (attribute == null) {
      if (values != null) {
        try {
          Enumeration e = values.keys();
          while (e.hasMoreElements()) {
            String attr = (String)e.nextElement();
            // Each key is passed as an attribute with a null value; the handlers read what they
            // need from values.
            try {
              r1 = set(attr,null,values);
              ret = r1 | ret;
            } catch (Exception x) {
              Log.info(getName() + " Error " + x + " setting " + attr);
            }
          }
        } catch (Exception e) {
        }

      } else {
        System.out.println("No attributes were given on the set for" + getName());
        Log.info("No attributes were given on the set for" + getName());
      }
    } else if (attribute.equalsIgnoreCase("add")) {
      add(values);
    } else if (attribute.equalsIgnoreCase("pdcproperties")) {
      setPDCProperties(values);
    } else if (attribute.equalsIgnoreCase("addcomponent")) {
      addComponent(values);
    } else if (attribute.equalsIgnoreCase("cdsvariable")) {
      getRootObjMgr().set(attribute,value,values);
    } else if (attribute.equalsIgnoreCase("variables")) {
      setVariablesValue(values);
    }
    return ret;
  }

  /**
   * get an attribute
   */
  public String get(String attribute,Properties attributes)
  {
    String value = null;

    if (attribute != null) {
      // Text starting with "${" is resolved in this object's namespace; a failure leaves the
      // result null.
      if (attribute.length() > 0 && attribute.startsWith("${")) {
        try {
          value = convertVariables(attribute);
        } catch (Exception e) {

        }
      } else if (attribute.equalsIgnoreCase("objmgrname")) {
        value = getName();
      } else if (attribute.equalsIgnoreCase("objmgrtype")) {
        value = getType();
      } else if (attribute.equalsIgnoreCase("cdsvariable")) {
        if (attributes != null) {
          String nm = (String)attributes.get("name");
          String fnm = (String)attributes.get("factoryname");
          value = getCDSVariable(fnm,nm);
        }
      } else if (attribute.equalsIgnoreCase("variable")) { //return a variable from the user supplied namespace
        if (attributes != null) {
          String nm = (String)attributes.get("name");
          String ns = (String)attributes.get("namespace");
          if (ns != null) {
            value = getValue(ns,nm);
          } else {
            value = getValue(nm);
          }
          // A missing variable comes back as an empty string, not null.
          if (value == null)
            value = "";
        }
      } else if (attribute.equalsIgnoreCase("holder")) { //return the holder
        // Only an ObjMgrInterface holder has a name to return; otherwise the result is null.
        if (_holder != null && (_holder instanceof ObjMgrInterface)) {
          value = ((ObjMgrInterface)_holder).getName();
        }
      }
    }
    
    return value;
  }

  /**
   * Wrapper for XmlSet, This mehtod will convert java.util.Properties to pdc.utils.Properties and invoke xmlSet(). 
   */
  public XmlConfigure xmlSet(String attribute, String value, String fullname, java.util.Properties attributes) throws XmlConfigureException 
  {
	Properties props = null;
	if (attributes != null) {
		props = new Properties();
		// propertyNames() also walks the defaults chain, so default values are flattened into the
		// copy.
		Enumeration en = attributes.propertyNames();
		while(en.hasMoreElements()) {
			String nm = (String) en.nextElement();
			String v = attributes.getProperty(nm);
			props.put(nm, v);
		}
	}
	return xmlSet(attribute, value, fullname, props);	
  }
  
  /**
   * add an XML node to the tree. Known tags are handled by this object; any other
   * tag that is not handled by set() creates a new child ObjMgr, which is returned
   * so the parser can configure it.
   */
  public XmlConfigure xmlSet(String attribute, String value, 
                             String fullname,Properties attributes)
    throws XmlConfigureException 
  {
    // Returning this keeps the parser configuring the current object; returning another object
    // makes the parser configure that one with the nested content.
    XmlConfigure xmlObject = this;

    // attribute must not be null, since it is compared before anything else.
    if (attribute.equalsIgnoreCase("add")) {
      set(attribute,value,attributes);
    } else if (attribute.equalsIgnoreCase("undefine")) {
      func(attribute,attributes);
    } else if (attribute.equalsIgnoreCase("Event")) {
      ObjMgrEvent e = null;
      try {
        e = getRootObjMgr().createEventObj(getRootObjMgr(),getName());
        addEvent(e,attributes);
      } catch (Exception x) {
        System.out.println("Error " + x + " creating the event");
      }
      if (e != null) {
        xmlObject = e;
      }
    } else if (attribute.equalsIgnoreCase("AddEvent")) {
      // Unlike "Event", this event is created with no namespace and is not stored in this object's
      // event list.
      ObjMgrEvent e = null;
      try {
        e = getRootObjMgr().createEventObj(getRootObjMgr(),null);
      } catch (Exception x) {
        System.out.println("Error " + x + " creating the event");
      }
      if (e != null) {
        xmlObject = e;
      }
    } else if (attribute.equalsIgnoreCase("SourceEvent")) {
      ObjMgrSourceEvent e = null;
      try {
        // Source events go to their own list, which removeAllEvents() leaves untouched.
        e = getRootObjMgr().createSourceEventObj(_mgr);
        addEvent(e,attributes);
      } catch (Exception x) {
        System.out.println("Error " + x + " creating the event");
      }
      if (e != null) {
        xmlObject = e;
      }
    } else if (attribute.equalsIgnoreCase("CDSVariable")) { //global variables between CDSMgr. 
      String fnm = null;

      if (attributes != null) {
        fnm = (String)attributes.get("factoryname");
      }
    
      // Text content of the tag wins over its attributes; when text is present, only factoryname
      // is taken from the attributes.
      if (value != null) {
        _mgr.keepVariables(fnm,value);
      } else {
        _mgr.keepVariables(attributes);
      }

    } else if (attribute.equalsIgnoreCase("exit")) {
      getRootObjMgr().func(attribute,attributes);
    } else {
      // The base set() returns 0 for every attribute, so any tag reaching this branch creates a
      // child ObjMgr unless a subclass's set() returns nonzero for the attributes it handles
      // itself.
      int ret = set(attribute,value,attributes);
      if (ret == 0) {
        // The child's name is this name plus the "name" attribute, e.g. "panel" with name="ok"
        // gives "panel.ok"; without a name attribute the child gets this object's own name.
        StringBuffer objname = new StringBuffer(getName());
        String name = null;
        //if the user has provided a name then append it to this object name
        if (attributes != null) {
          name = (String)attributes.get("name");
        }
        if (name != null) {
          objname.append(".");
          objname.append(name);
        }

        RootObjMgrInterface rmgr = getRootObjMgr();
        ObjMgrInterface mgr = rmgr.createObjMgr(rmgr,attribute,getName(),
                                                objname.toString());

        if (mgr == null) {
          System.out.println(getName() + " The tag " + attribute + 
                             " is not recognize by the system no action was taken");
          // An unknown tag still yields an object so the parser can keep descending; this
          // DefaultObjMgr has no root manager and no holder.
          mgr = new DefaultObjMgr();
        }
        xmlObject = mgr;
      }  
    }

    return xmlObject;
  }
  /**
   * apply the pdc.env.gx and pdc.env.gy coordinates, shifted by pdc.env.gxdelta and
   * pdc.env.gydelta, to the rectangle. Returns true if pdc.env.gx was defined.
   */
  protected boolean setEnvironmentGXGY(Rectangle b)
  {
    boolean set = false;
    //do we have the cooridnates that is pass from parent
    String xstr = PDCEnv.getProperty("pdc.env.gx");
    String ystr = PDCEnv.getProperty("pdc.env.gy");
    String xstrd = PDCEnv.getProperty("pdc.env.gxdelta");
    String ystrd = PDCEnv.getProperty("pdc.env.gydelta");
    // Nothing changes unless pdc.env.gx is set; the result is true whenever it is set, even if it
    // does not parse.
    if (xstr != null) {
      int x = b.x;
      int y = b.y;
      int dx=0,dy=0;
      // A missing or non-numeric delta counts as 0.
      if (xstrd != null) {
        try {
          dx = Integer.parseInt(xstrd);
        } catch (Exception ec) {
          dx = 0;
        }
      }
      if (ystrd != null) {
        try {
          dy = Integer.parseInt(ystrd);
        } catch (Exception ec) {
          dy = 0;
        }
      }
      // Example: gx=100 and gxdelta=-10 give b.x=90; if gx does not parse, b.x keeps its old
      // value.
      try {
        b.x = Integer.parseInt(xstr);
        b.x = b.x+dx;
      } catch (Exception ec) {
        b.x = x;
      }
      // pdc.env.gy is handled on its own; if it is missing or does not parse, b.y is kept.
      try {
        b.y = Integer.parseInt(ystr);
        b.y = b.y + dy;
      } catch (Exception ec) {
        b.y = y;
      }
      set = true;
    }
    return set;
  }
  
  /**
   * get the current bounds, This used the following items. <br> 
   * Global x and y on the environment object
   * width and height prebound object
   * x and y in prebound object
   * copy it to c.x,c.y,c.width,c.height
   */
  public Rectangle getCurrentWBounds(Rectangle c,Rectangle user)
  {
    // user must not be null; c is filled in place and also returned.
    if (c == null) {
      c = new Rectangle();
    }
    // -1 marks a field the user left unset. When all four are set, the environment is ignored.
    if (user.x != -1 && user.y != -1 && user.width != -1 && 
        user.height != -1) {
      c.setBounds(user);
    } else {
      //copy it to c.x,c.y,c.width,c.height  
      setEnvironmentGXGY(c);
      // User fields override the environment position. Example: user (-1, 20, 300, -1) with gx=100
      // gives x=100, y=20, width=300 and c's existing height.
      if (user.x != -1)
        c.x = user.x;
      if (user.y != -1)
        c.y = user.y;
      if (user.width != -1)
        c.width = user.width;
      if (user.height != -1)
        c.height = user.height;
    }

    return c;
  }

  /**
   * Returns a Properties object with all the pdc.env. properties, with the
   * "pdc.env." prefix removed from their names.
   */
  public static Properties getEnvironmentProperties()
  {
    java.util.Properties sysp = PDCEnv.getProperties();
    Enumeration e = sysp.propertyNames();

    Properties laxp = new Properties();

    while (e.hasMoreElements()) {
      String pname = (String)e.nextElement();
      int nmndx = 0;
      // The index 8 skips "pdc.env." with its dot, e.g. "pdc.env.gx" becomes "gx"; names without
      // the prefix are left out.
      if (pname.startsWith("pdc.env")) {
        nmndx = 8;
      }
      if (nmndx != 0) {
        String propnm = pname.substring(nmndx);
        String propval = sysp.getProperty(pname);
        laxp.setProperty(propnm,propval);
      }
    }
    return laxp;
  }
  /**
   * get an array of name=value strings for a properties Object. 
   * @param envprop the properties Object to convert
   *
   */
  public static String[] getEnvironmentStrings(Properties envprop)
  {
    String[] env = null;
    if (envprop != null) {
      // The array is sized from size() and filled in propertyNames() order; a null input gives
      // null.
      env = new String[envprop.size()];
      Enumeration names = envprop.propertyNames();
      int i = 0;
      while (names.hasMoreElements()) {
        String nm = (String)names.nextElement();
        String val = envprop.getProperty(nm);
        env[i++] = nm + "=" + val;
      }
    }
    return env;
  }

  /**
   * get an array of name=value strings for the environment properties. <br> 
   * This logic will use the method getEnvironmentProperties()
   *
   */
  public static String[] getEnvironmentStrings()
  {
    //get the env properties
    Properties envprop = getEnvironmentProperties();
    return getEnvironmentStrings(envprop);
  }
}
