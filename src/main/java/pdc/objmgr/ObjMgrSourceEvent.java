/*
 * Describes one event as a type, a subtype, a source object and a list of targets, filled in
 * through set or xmlSet. Firing it with event passes a property set to each target in the order
 * the targets were added. setSource looks up the holder object through the root manager. setTarget
 * uses that holder to expand "this" and "parent" prefixes, so the source has to be set before such
 * targets are added. toString always reads the holder's name, and event does too when event
 * debugging is on.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrSourceEvent implements XmlConfigure {

	RootObjMgrInterface _mgr;
	ObjMgrInterface _holder;
	String _holderName;
	String _type = null;
	String _subtype = null;
	/**
	 * ObjMgrEventTarget objects in the order they were added. Duplicate targets are kept and each
	 * is sent the event.
	 */
	Vector _targets = new Vector();

	public ObjMgrSourceEvent(RootObjMgrInterface mgr) {
		_mgr = mgr;
		_holder = null;
		_holderName = null;
	}

	public String getType() {
		return "ObjMgrSourceEvent";
	}
	/**
	 * Records the named object as the holder that "this" and "parent" targets resolve against.
	 * The result is always null.
	 */
	public ObjMgrEventTarget setSource(String name){
		_holderName = name;
		if (_mgr != null && name != null)
			_holder = _mgr.getObjMgr(name);
		return null;
	}
	/**
	 * The prefix check is textual. With a holder named "win.panel", "this.ok" becomes
	 * "win.panel.ok", and "thisButton" becomes "win.panelButton". "parent…" uses the holder's
	 * "holder" attribute and is left unchanged when that attribute is null. A null name still
	 * creates and stores a target.
	 */
	public ObjMgrEventTarget setTarget(String name) {
		String nm = name;
		if (name != null) {
			// "this" and "parent" are resolved relative to the holder of this event
			if (name.startsWith("this")) {
				String n = _holder.getName();
				try {
					nm = n+name.substring(4);
				} catch (Exception x) {
					nm = n;
				}
			} else if (name.startsWith("parent")) {
				String n = _holder.get("holder", null);
				if (n != null)
				try {
					nm = n+name.substring(6);
				} catch (Exception x) {
					nm = n;
				}
			}
		}

		ObjMgrEventTarget target = new ObjMgrEventTarget(_mgr, _holder,nm );
		_targets.addElement(target);
		return target;
	}
	public String getEventType() {
		return _type;
	}
	public void setEventType(String type) {
		_type = type;
	}
	public String getEventSubtype() {
		return _subtype;
	}
	public void setEventSubtype(String subtype) {
		_subtype = subtype;
	}

	/**
	 * Returns 1 for "type", "subtype", "target" and "source", and 0 for null or any other
	 * attribute.
	 */
	public int set(String attribute, String value, Properties values) {
		int ret = 1;
		if (attribute == null) {
			ret = 0;
		} else if (attribute.equals("type")) {
			setEventType(value);
		} else if (attribute.equals("subtype")) {
			setEventSubtype(value);
		} else if (attribute.equals("target")) {
			setTarget(value);
		} else if (attribute.equals("source")) {
			setSource(value);
		} else {
			ret = 0;
		}
		return ret;
	}
	/**
	 * Calls getEventDebug on _mgr, so the event needs a manager. Each target receives the same
	 * props object.
	 */
	public void event(Properties props) {
		boolean debug = _mgr.getEventDebug();
		if (debug) System.out.println(this);
		for (int i=0;i<_targets.size();i++) {
			ObjMgrEventTarget t = (ObjMgrEventTarget)_targets.elementAt(i);
			if (debug) System.out.println(i+") ObjMgrEvent.event "+_holder.getName()+" : "+_type+" : "+_subtype+" "+t);
			t.sendEvent(props);
		}
		if (debug) System.out.println(this+" event finishing ... ");
	}

	public void printObject() {
		System.out.println("Event from "+((_holder != null)? _holder.getName() : "NULL")+" with type "+_type+":"+_subtype+" and targets: ");
		for (int i=0;i<_targets.size();i++) {
			ObjMgrEventTarget t = (ObjMgrEventTarget)_targets.elementAt(i);
			t.printObject();
		}
	}
	public String toString(){
		StringBuffer s = new StringBuffer("ObjMgrEvent from ");
		s.append(_holder.getName());
		s.append(" with type ");
		s.append(getEventType());
		s.append(":");
		s.append(getEventSubtype());
		s.append(" with ");
		s.append(_targets.size());
		s.append(" targets");
		return s.toString();
	}

	public XmlConfigure xmlSet(String attribute, String value,String fullname, Properties attributes)
	throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;
		// "type", "subtype" and "source" are stored through set. Any attribute not named here is
		// ignored and this object is returned.
		if ((attribute.equals("type"))) {
			set(attribute, value, attributes);
		} else if ((attribute.equals("subtype"))) {
			set(attribute, value, attributes);
		} else if ((attribute.equals("source"))) {
			set(attribute, value, attributes);
		}
		// For "target", the new target is returned so that nested configuration applies to it
		// rather than to this event. "print" dumps the event and its targets. "register" only
		// prints a message.
		if ((attribute.equals("target"))) {
			xmlObject = setTarget(value);
		} else if (attribute.equals("print")) {
			printObject();
		} else if (attribute.equals("register")) {
			System.out.println("ObjMgrSourceEvent.xmlSet make sure to clean this");
		} 
		return xmlObject;

	}

	/**
	 * Copies each name and value, including defaults visible through propertyNames, into a
	 * pdc.utils.Properties object and delegates to the other overload. A null map is passed on as
	 * null.
	 */
	public XmlConfigure xmlSet(String attribute, String value,String fullname, java.util.Properties attributes)
	throws XmlConfigureException
	{
		Properties props = null;
		if (attributes != null) {
			props = new Properties();
			Enumeration en = attributes.propertyNames();
			while (en.hasMoreElements()) {
				String nm  = (String)en.nextElement();
				String v = attributes.getProperty(nm);
				props.put(nm, v);
			} 
		}
		return xmlSet(attribute, value, fullname, props);
	}

}
