package pdc.objmgr;

import java.applet.Applet;
import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * The ObjMgrEvent object is call by a component with an event
 * and it will execute all the targets asociated with this event.
 * The targets are classes of ObjMgrEventTarget.
 * The event can have a Conditional class, if the condition
 * is true the targets will be executed.
 * 
 */

public class 
ObjMgrEvent
implements XmlConfigure
{
    /**
     * Resolves the holder by name through this manager. event() needs it to be non-null.
     */
    RootObjMgrInterface _mgr;
    String _holdernm = null;
    /**
     * May be null when the manager knows no object by the holder name. setTarget with a "this" or
     * "parent" prefix, toString and the debug output all need it to be set.
     */
    ObjMgrInterface _holder;

    String _type = null;
    String _subtype = null;
    /**
     * Always present. _functions is created only when the first function is added.
     */
    Vector _targets = new Vector();
    Vector _functions = null;
    ObjMgrCondition _condition = null;

    /**
     * The constructor for the Event.
     * @param mgr The pointer to the main manager
     * @param holder The name of the holder.
     */
    public ObjMgrEvent(RootObjMgrInterface mgr,String holder)
    {
        _mgr = mgr;
        if(_mgr != null && holder != null)
            _holder = _mgr.getObjMgr(holder);
        _holdernm = holder;
    }

    /**
     * Get the type of the object.
     * @return Return ObjMgrEvent
     */
    public String getType()
    {
        return "ObjMgrEvent";
    }

    /**
     * Add an Event target to the current Event object.
     * @param target The target to add.
     * @return Return the same object of the target added.
     */
    public ObjMgrEventTarget setTarget(ObjMgrEventTarget target)
    {
        _targets.addElement(target);
        return target;
    }

    /**
     * Add an Event Function to the current Event object .
     * @param function The function to add.
     * @return Return the same object of the target added.
     */
    public ObjMgrEventFunction setFunction(ObjMgrEventFunction function)
    {
        if(_functions == null)
            _functions = new Vector();
        _functions.addElement(function);
        return function;
    }

    /**
     * The source of the event 
     * @param holder The name of the holder.
     */
    public void setSource(String holder)
    {
        // Only takes effect while no holder is resolved. If an earlier lookup returned null, a
        // later call can retry it. Once a holder is resolved, later calls only print a message.
        if(_holder == null)
        {
            _holdernm = holder;
            if(_mgr != null && holder != null)
                _holder = _mgr.getObjMgr(holder);
        } else
        {
            System.out.println("The holder " + _holder + " is already set in the event " + this);
        } 
    }


    /**
     * Create a conditional.
     * @param name The conditional
     */
    ObjMgrCondition createConditional(String name)
    {
        // Only one condition is kept; a new one replaces the old. The condition is bound to the
        // holder known at this moment.
        ObjMgrCondition c = new ObjMgrCondition(_mgr,_holder,name);
        if(_condition != null)
            System.out.println("The conditional for "+this+" will be changed from "+_condition+" to "+c);
        _condition = c;
        return c;
    }
    /**
     * Add an Event Target to the current Event object.
     * The ObjMgrEventTarget will be created with the name : target
     * @param name The name of the target to add.
     * @return Return the ObjMgrEventTarget created.
     */
    public ObjMgrEventTarget setTarget(String name)
    {
        String nm = name;
        if(name != null)
        {
            // A leading "this" is replaced by the holder's name. With holder "win1", "this.btn"
            // becomes "win1.btn" and "thisform" becomes "win1form".
            if(name.startsWith("this"))
            {
                String n = _holder.getName();
                try
                {
                    nm = n+name.substring(4); 
                }catch(Exception x) { nm = n; }
            } else if(name.startsWith("parent"))
            {
                // A leading "parent" is replaced by the holder's own "holder" attribute. If that
                // is "main", "parent.ok" becomes "main.ok".
                String n = _holder.get("holder",null);
                try
                {
                    if(n != null)
                        nm = n+name.substring(6); 
                }catch(Exception x) { nm = n; }

            }
            
        }
        ObjMgrEventTarget target = new ObjMgrEventTarget(_mgr,_holder,nm);
        _targets.addElement(target);
        return target;
    }

    /**
     * Add an Event Function to the current Event object.
     * The ObjMgrEventFunction will be created with the name : function
     * @param name The name of the function to add.
     * @return Return the ObjMgrEventFunction created.
     */
    ObjMgrEventFunction setFunction(String name)
    {
        ObjMgrEventFunction f = new ObjMgrEventFunction(_mgr,_holder,name);
        if(_functions == null)
            _functions = new Vector();
        _functions.addElement(f);
        return f;
    }


    /**
     * Get the type of the Event object.
     * @return The the event type : &lt;event type="&lt;type&gt;" subtype="&lt;subtype&gt;"&gt;.
     */
    public String getEventType()
    {
        return _type;
    }

    /**
     * Set the type of the event.
     * @param type The type of the event.
     */
    public void setEventType(String type)
    {
        _type = type;
    }
    /**
     * Get the subtype of the Event object.
     * @return The the event subtype.
     */
    public String getEventSubtype()
    {
        return _subtype;
    }
    /**
     * Set the subtype of the event.
     * @param subtype The subtype of the event.
     */
    public void setEventSubtype(String subtype)
    {
        _subtype = subtype;
    }

    /**
     * Set the type of the Event object.
     * @param attribute The name of the attribute to set.
     * @param value The value of the attribute to set.
     * @param values A List of values.
     * @return If the attribute is recognized then it will return 1 , 0 otherwise.
     */
    public int set(String attribute,
                   String value,
                   Properties values)
    {
        // Recognized attributes return 1 even when no value is found. A null value falls back to
        // the "value" key of values.
        int ret = 1;
        if(attribute == null)
        {
            ret = 0;
        } else
        if(attribute.equalsIgnoreCase("type"))
        {
            String str = value;

            if(value == null && values != null)
               str = (String)values.get("value");

            setEventType(str);

        } else
        if(attribute.equalsIgnoreCase("subtype"))
        {
            String str = value;
            if(value == null && values != null)
               str = (String)values.get("value");

            setEventSubtype(str);
        } else
        if(attribute.equalsIgnoreCase("target"))
        {
            String str = value;
            if(value == null && values != null)
               str = (String)values.get("value");

            setTarget(str);
        } else
        if(attribute.equalsIgnoreCase("function"))
        {
            String str = value;
            if(value == null && values != null)
               str = (String)values.get("value");

            setFunction(str);
        } else
        if(attribute.equalsIgnoreCase("source"))
        {
            String str = value;
            if(value == null && values != null)
               str = (String)values.get("value");

            setSource(str);
        } else
        {
            ret = 0;
        }
        return ret;
    }
    /**
     * Set the Global'coordenates for a component. It will traverse the parent of the component
     * and set the absolute position.
     * @param c The component
     * @param props The properties.
     */
    private void convertPointToScreen(Component c,
                                      Properties props)
    {
        // Adds the x and y of the component and each ancestor up to the first Window or Applet.
        // For that window its screen location is used, so the sum is the component's screen
        // position. For example, a button at (10,20) in a panel at (5,5) in a window at screen
        // (100,200) gives sgx 115, sgy 225 and gx 100, gy 200. With no Window or Applet ancestor,
        // only relative positions are summed and gx and gy are not set.
        int tx = 0;
        int ty = 0;
        int x;
        int y;
        do
        {
            if(c instanceof JComponent)
            {
                x = ((JComponent)c).getX();
                y = ((JComponent)c).getY();
            }else if( (c instanceof Applet) || (c instanceof Window) )
            {
                try
                {
                    Point pp = c.getLocationOnScreen();
                    x = pp.x;
                    y = pp.y;
                }catch(IllegalComponentStateException icse) 
                {
                    x = c.getX();
                    y = c.getY();
                }
                // Also stored in the global PDCEnv, so the values stay there after this event.
                PDCEnv.setProperty("pdc.env.gx",""+x);
                PDCEnv.setProperty("pdc.env.gy",""+y);
                props.setProperty("gx",""+x);
                props.setProperty("gy",""+y);
            } else
            {
                x = c.getX();
                y = c.getY();
            }
            tx += x;
            ty += y;
            // Stops at the top-level container so positions above the screen origin are not added.
            if(c instanceof Window || c instanceof Applet)
				break;
            c = c.getParent();

        }while( c != null );
        PDCEnv.setProperty("pdc.env.sgx",""+tx);
        PDCEnv.setProperty("pdc.env.sgy",""+ty);
        props.setProperty("sgx",""+tx);
        props.setProperty("sgy",""+ty);
    }
    /**
     * Set the Global'coordenates for a component.
     * @param c The component
     * @param props The properties.
     */
    private boolean setGlobalCoordenates(Component c,
                                         Properties props)
    {
        boolean set = false;
        if(c != null && props != null)
        {
           try
           {
               Point p = new Point(0,0);
               SwingUtilities.convertPointToScreen(p,c);
               PDCEnv.setProperty("pdc.env.gx",""+p.x);
               PDCEnv.setProperty("pdc.env.gy",""+p.y);
               props.setProperty("gx",""+p.x);
               props.setProperty("gy",""+p.y);
               set = true;
           }catch(Exception p)
           {
               set = false;
           }
        }
        return set;
    }
    
    /**
     * This method should be executed by the component to send event to all <i>targets</i> (ObjMgrEventTarget) and <i>functions</i> (ObjMgrEventFunction) 
     * Each target will send an event to all targets for this target.
     * Each function will execute this function.
     * The order defined for the targets and event for the current Event object
     * will be respected.
     * The order defined for the targets or function of a target will be respected.
     * @param props The properties for the event.
     */
    public void event(Properties props)
    {
        // Needs a non-null manager.
        boolean debug = _mgr.getEventDebug();
        if(debug)
            System.out.println(this);
        

        if(props != null)
        {
            try
            {
               // Coordinates are added to props before the condition is tested, so the condition,
               // targets and functions can all read gx, gy, sgx and sgy.
               Object source = props.get("eventsource");
               if(source != null && ( source instanceof Component ) )
               {
                    convertPointToScreen((Component)source,props);
               }
            }catch(Exception t)
            {
                Log.info("Error "+t+ " setting the global coordenates in the Event.event()");
                System.out.println("Error "+t+ " setting the global coordenates in the Event.event()");
            }
        }
        
        // With no condition, the targets and functions always run.
        if(_condition == null || _condition.isTrue(props) )
        {
           ObjMgrEventTarget t;
           int i;
           // Targets run in the order they were added. A target that asks to break skips the
           // remaining targets, but the functions still run.
           for(i=0;i<_targets.size();i++)
           {
               t = (ObjMgrEventTarget)_targets.elementAt(i);
               if(debug)
                   System.out.println(""+(i)+") ObjMgrEvent.event "+_holder.getName()+" : "+_type+" : "+_subtype+" "+t);
               t.sendEvent(props);

               if(t.shouldBreak())
                   break;
           }
           if(_functions != null && _functions.size() > 0) 
           {
               ObjMgrEventFunction f = null;
               // Functions run in the order they were added. A function that asks to break stops
               // the ones after it.
               for(i=0;i<_functions.size();i++)
               {
                   f = (ObjMgrEventFunction)_functions.elementAt(i);
                   f.execute(props);
                   if(f.shouldBreak())
                       break;
               }
           }
        }
        if(debug)
            System.out.println(this+ " event finishing ... ");

    }

    /**
     * Debug the current object.
     */
    public void printObject()
    {
        // The null check lets this print before a holder is resolved.
        System.out.println("Event from "+
                           (_holder != null?_holder.getName():"NULL")+
                           " with type "+
                           _type+":"+
                           _subtype+
                           " and targets: ");
        ObjMgrEventTarget t;
        for(int i=0;i<_targets.size();i++)
        {
            t = (ObjMgrEventTarget)_targets.elementAt(i);
            t.printObject();
        }


    }

    /**
     * Print the current Event object in an Stirng format.
     * @return Return a readable format of the current Event object
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer("ObjMgrEvent from ");
        s.append(_holder != null?_holder.getName():_holdernm);
        s.append(" with type ");
        s.append(getEventType());
        s.append(":");
        s.append(getEventSubtype());
        s.append(" with ");
        s.append(_targets.size());
        s.append(" targets");

        return s.toString();
    }
    /**
     * The implementation of the function xmlSet for XmlConfigure interface
     * @param attr The name of the attribute to set
     * @param value The value of the attribute
     * @param fullname The full name of the object
     * @param attrs A set of attributes associated with this attribute
     * @return An object that implements the XmlConfigure.
     *         If this attribute is an XmlConfigure object then it will return it.
     * @throws XmlConfigureException
     */
    public XmlConfigure xmlSet(String attr,
                               String value,
                               String fullname,
                               Properties attrs)
        throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;
        // "target", "function" and "condition" return the new child, so the following XML
        // attributes configure that child. Unknown attributes are ignored and return this event.
        if(attr.equalsIgnoreCase("type") ||
           attr.equalsIgnoreCase("subtype") ||
           attr.equalsIgnoreCase("source") ) 
        {
            set(attr,value,attrs);
        } else
        if(attr.equalsIgnoreCase("event")  )
        {
            // the event tag itself needs nothing.
        } else
        if(attr.equalsIgnoreCase("target"))
        {
            xmlObject = setTarget(value);
        } else
        if(attr.equalsIgnoreCase("function"))
        {
            xmlObject = setFunction(value);
        } else
        if(attr.equalsIgnoreCase("condition"))
        {
            xmlObject = createConditional(value);
        } else
        if(attr.equalsIgnoreCase("print"))
        {
            printObject();
        } else
        if(attr.equalsIgnoreCase("register"))
        {
            // Registration needs a resolved holder; otherwise it is only logged.
            if(_holder != null) 
                _holder.registerEvent(this);
            else
            {
                Log.info("Event there is no holder for register the event "+this);
                System.out.println("Event there is no holder for register the event "+this);
            }
        }

        return xmlObject; 
    }
    /**
     * Copies java.util.Properties into pdc Properties, including names found only in the defaults,
     * then uses the main overload. Null attributes stay null.
     */
    public XmlConfigure xmlSet(String attribute,
                               String value,
                               String fullname,java.util.Properties attributes)
        throws XmlConfigureException
    {
        Properties props = null;
        if(attributes != null)
        {    
            props = new Properties();
            Enumeration en = attributes.propertyNames();
            while(en.hasMoreElements())
            {
                String nm = (String)en.nextElement();
                String v = attributes.getProperty(nm); 
                props.put(nm,v); 
            }
        }
        return xmlSet(attribute,value,fullname,props);
    }
}
