package pdc.objmgr;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Vector;

import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Instances objects of classes and calls functions on them.
 * ObjMgrJavaClass will only instance objects which
 * implements the ClassMonitorInterface.
 * After instance a ClassMonitorInterface the object will be started.
 * This objectmanager will then notify any ClassMonitorListener attached to listen to the object 
 * when the object changes state.
 * This objectmanager can be use to incorporate any class in pdc as far as the class implements
 * ClassMonitorInterface.
 * The implementing class can communicate state changes to a listener.
 * 
 */
public class ObjMgrJavaClass extends ObjMgr implements ClassMonitorListenerInterface {

	/**
	 * Arguments in the order they are passed to the constructor; nothing here removes entries.
	 */
	Vector _args = new Vector();		// Arguments
	String[] _argsArray = null;
	Vector _objs = new Vector();// Objects that have been instanced.
	Vector _classlistener = new Vector();
	String _className = null;			// Classname to instantiate
	/**
	 * Set to false only by "multiple"="false"; it is never switched back to true.
	 */
	boolean _multiple = true;			// multiple ones or one at a time
	
	Rectangle _bounds = new Rectangle(0,0,100,200);
	
	/**
	 * -1 means "not set": the component keeps its own value for that coordinate.
	 */
	int _x = -1, _y =-1, _width = -1, _height = -1;

	
	public ObjMgrJavaClass(RootObjMgrInterface mgr, String holdername, String name){
		super(mgr, holdername, name);
		_obj = this;
	}
	
	public String getType(){
		return "ObjMgrJavaClass";
	}

	/**
	 * "on", "off" and "set" return 1 when handled. "set" returns 1 only if attrs holds at least
	 * one key. Any exception is printed and gives 0.
	 */
	public int func(String name, Properties attrs){
		int ret = 0;
		try {
			if (name.equals("on")){
				on();
				ret = 1;
			} else if (name.equals("off")){
				off();
				ret = 1;
			} else if (name.equals("set")) {
				String key = null;
				String value = null;
				
				if (attrs !=null){
					Enumeration keys = attrs.keys();
					while(keys.hasMoreElements()){
						key = (String) keys.nextElement();
						value = (String) attrs.get(key);
						set(key, value, attrs);
						ret =1;
					}
				}
			} else {
				ret = super.func(name, attrs);
			}
		} catch(Exception e){
			System.out.println(getName()+ ".func Error " + e + " calling " + name);
			ret = 0;
		}
		return ret;
	}

	/**
	 * If the event type is "classmonitor" it is used to monitor the state change of the ClassMonitor.
	 * 
	 * @param e
	 */
	public void registerEvent(ObjMgrEvent e){
		if (e != null){
			if (e.getEventType().equals("classmonitor")) {
				// The event is kept so cmStateChanged can fire it. Objects already running get
				// this manager as listener when the first such event registers. Later ones get it
				// in on() through registerEvent(ClassMonitorInterface).
				_classlistener.addElement(e);

				for (int i = 0; _classlistener.size() == 1 && i < _objs.size(); i++) {
					ClassMonitorInterface obj = (ClassMonitorInterface) _objs.elementAt(i);
					obj.addClassMonitorListener(this);
				} //for
			}		
		}
	} // registerEvent

	private void registerEvent(ClassMonitorInterface c){
		// Attach only once a "classmonitor" event exists. Objects created earlier are attached
		// when the first such event registers.
		if (_classlistener.size() > 0)
			c.addClassMonitorListener(this);
	}
	
	public void on(){
		// We should keep the objects reference
		// Call on.
		// TODO: Check this thing out Difficult if in MT
		if (_multiple || _objs.size() == 0) {
			Object obj = createObject(null);
			if (obj != null && obj instanceof ClassMonitorInterface){
				_objs.addElement(obj);
				// The listener is attached before start(), so the start state change can reach it.
				registerEvent((ClassMonitorInterface)obj);
				((ClassMonitorInterface) obj).start();
				//TODO: Set some attributes.
				
				if (obj instanceof Component){
			        Component c = (Component) obj;
			        Rectangle r = c.getBounds();
			        // Example: with only _x = 10 and current bounds (0,0,50,50), the result is
			        // (10,0,50,50).
			        if (_x != -1) r.x = _x; 
			        if (_y != -1) r.y = _y; 
			        if (_width != -1) r.width = _width; 
			        if (_height != -1) r.height = _height; 
			        c.setBounds(r);
			        c.repaint();
				}
			} // if
		} // if
	} // 

	public void off(){
		// Execute call off.
		for (int i = 0; i < _objs.size();i++){
			ClassMonitorInterface obj = (ClassMonitorInterface) _objs.elementAt(i);
			// TODO: Add Listener
			obj.stop();
			// Detach after stopping, so the stop state change is still reported.
			obj.removeAllClassMonitorListeners();
		} //for
		// Emptied so the next on() creates fresh objects even when multiple is off.
		_objs.removeAllElements();
		super.off();
	}
	
	
	
	public void sdkadd(Object obj, Properties attributes){
		// Do nothing
	}
	
	/**
	 * With arguments, the class needs a public constructor taking String[]. Without them it needs
	 * a no-argument constructor. Failures, a null class name and classes that are not a
	 * ClassMonitorInterface are printed and give null, never an exception.
	 */
	protected Object createObject(Properties attributes){
		Object obj = null;
		try {
			Class c = Class.forName(_className);
			// Arguments are converted on every creation, so variables take their values at that
			// moment.
			convertArguments();
			if (_argsArray != null){
				Class[] args = new Class[1];
				args[0] = _argsArray.getClass();
				Constructor ct = c.getConstructor(args);
				Object[] parms = new Object[1];
				parms[0] = _argsArray;
				obj = ct.newInstance(parms);				
			} else {
				obj = c.newInstance();
			}
			if (obj == null || (obj instanceof ClassMonitorInterface)==false){
				System.out.println("Error " + _className + " is not a ClassMonitorInterface");
				obj = null;
			}
		} catch(Exception e){
			System.out.println("Error " + e + " creating class " + _className);
			obj = null;
		}
		return obj;
	} // createObject
	
	
	public void setArgument(String arg){
		_args.addElement(arg);
	}
	
	/**
	 * With no arguments, _argsArray keeps its previous value, which is null if arguments were
	 * never set.
	 */
	private String[]  convertArguments(){
		int size = _args.size();
		if (size > 0){	// There are some arguments
			// Reallocate when arguments were added since the last conversion
			if (_argsArray == null || _argsArray.length != size) _argsArray = new String[size];
			for (int i = 0; i < size; i++){
				String arg = (String) _args.elementAt(i);
				arg = convertVariables(arg);
				_argsArray[i] = arg;
			}
		}
		// Return some arguments: Note this might be converted
		return _argsArray;
	}
	
	
	
	/**
	 * <p>
	 * A state causes an ClassMonitorListenerInterface to invoke the method cmStateChanged(Object) 
	 * when ClassMonitorInterface implementing object changes state. 
	 *</p>
	 *<p> 
	 * The ClassMonitorEvent will contain a reference to the implementing object and 
	 * an int indicating the type of state change.
	 * The statechange can be either start (1) or stop (2).
	 *</p>
	 */
	public void cmStateChanged(ClassMonitorEvent e){
		//TODO: We can not route the Event yet. re a reference to this ObjMgr.
		// Something to set.
		for (int i = 0; i < _classlistener.size();i++){
			ObjMgrEvent listener = (ObjMgrEvent) _classlistener.elementAt(i);
			// STARTED fires "start" subscribers and STOPPED fires "stop" subscribers. Other types
			// fire nothing.
			if ((e.getType() == ClassMonitorEvent.STARTED && "start".equals(listener.getEventSubtype())) || 
					(e.getType() == ClassMonitorEvent.STOPPED && "stop".equals(listener.getEventSubtype()))){
				listener.event(null);
			}
		}
	} // cmStateChanged
	
	
		
	public int set(String attr, String value, Properties values){
		int ret =0;
		// A null attribute is passed on before any equals() call could throw.
		if (attr == null){
			ret = super.set(attr, value, values);
		} else if (attr.equals("classname")){
			ret = 1;
			setClassName(value);
		} else if (attr.equals("arg")){
			ret = 1;
			setArgument(value);
		} else if (attr.equals("multiple")){
			ret = 1;
			// Any value other than "false" leaves the flag unchanged.
			if (value != null && value.equals("false"))
				_multiple = false;
		} else if (attr.equals("x")){
			ret = 1;
			setX(value);
		} else if (attr.equals("y")){
			ret = 1;
			setY(value);
		} else if (attr.equals("width")){
			ret = 1;
			setWidth(value);
		} else if (attr.equals("height")){
			ret = 1;
			setHeight(value);
		} else {
			ret = super.set(attr, value, values);
		}
		return ret;
	}
	
	/**
	 * A missing or unparsable value leaves the previous coordinate in place.
	 */
	public void setX(String x){
		try {
			_x = Integer.parseInt(x);
		} catch (Exception e){
			// Missing or faulty number
		}
	}
	
	public void setY(String y){
		try {
			_y = Integer.parseInt(y);
		}catch (Exception e){
			// Missing or faulty number
		}
	}
	
	public void setWidth(String width){
		try {
			_width = Integer.parseInt(width);
		}catch (Exception e){
			// Missing or faulty number
		}
	}

	public void setHeight(String height){
		try {
			_height = Integer.parseInt(height);
		}catch (Exception e){
			// Missing or faulty number
		}
	}

	public void setClassName(String name){
		_className = name;
	}
	
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
		XmlConfigure xmlObject = this;
		// The listed attributes go through set(), so XML and "set" calls behave alike. "name"
		// falls through to the superclass there.
		if (attribute.equals("name")){
			set(attribute, value, attributes);
		} else if (attribute.equals("classname")){
			set(attribute, value, attributes);
		} else if (attribute.equals("arg")){
			set(attribute, value, attributes);
		} else if (attribute.equals("multiple")){
			set(attribute, value, attributes);
		} else if (attribute.equals("x")){
			set(attribute, value, attributes);
		} else if (attribute.equals("y")){
			set(attribute, value, attributes);
		} else if (attribute.equals("width")){
			set(attribute, value, attributes);
		} else if (attribute.equals("height")){
			set(attribute, value, attributes);
		} else {
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}
		return xmlObject;
	}
	
	
}
