/*
 * Gives the object manager read-only string attributes describing the operating system, the user
 * and the local host, plus two process-wide actions run through func. No underlying object is
 * created, since createObject returns null. Children are refused with a printed message, and names
 * not handled here go to ObjMgr.
 */
package pdc.objmgr;

import java.net.InetAddress;

import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrSystem extends ObjMgr {


	public ObjMgrSystem(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr,holdername, name);
	}

	public String getType() {
		return "ObjMgrSystem";
	}

	public String getClassName() {
		return "ObjMgrSystem";
	}

	protected Object createObject(Properties attributes) {
		return null;

	}
	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+" "+getType()+" can not have children");
	}

	/**
	 * "gc" requests garbage collection and returns 1. "exit0" ends the JVM with status 0, so it
	 * never returns. A null name returns 0, and any other name goes to the superclass.
	 */
	public int func(String name, Properties attrs){
		int ret = 1;
		if (name != null) {
			if (name.equals("gc")) {
				System.gc();
			} else if (name.equals("exit0")) {
				System.exit(0);
			} else {
				ret = super.func(name, attrs);
			}
		} else {
			ret = 0;
		}
		return ret;
	}

	public int set(String attribute, String value, Properties values){
		return super.set(attribute, value, values);
	}
	public String get(String attribute, Properties attributes) {
		String value = null;
		if (attribute != null) {
			// These keys are the standard Java system property names, read through PDCEnv.
			if (attribute.equals("osname")) {
				value = PDCEnv.getProperty("os.name");
			} else if (attribute.equals("osarch")) {
				value = PDCEnv.getProperty("os.arch");
			} else if (attribute.equals("osversion")) {
				value = PDCEnv.getProperty("os.version");
			} else if (attribute.equals("username")) {
				value = PDCEnv.getProperty("user.name");
			} else if (attribute.equals("userhome")) {
				value = PDCEnv.getProperty("user.home");
			} else if (attribute.equals("userdir")) {
				value = PDCEnv.getProperty("user.dir");
			} else if (attribute.equals("localhostname")) {
				// Gives the local host name, or the address text when the name is empty. On any
				// failure the exception is printed and the result stays null.
				InetAddress inadd = null;
				try {
					inadd = InetAddress.getLocalHost();
					value = inadd.getHostName();
					if ((value == null)||(value.equals(""))) {
						value = inadd.getHostAddress();
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			} else {
				value = super.get(attribute, attributes);
			}
		}
		return value;
	}
	public XmlConfigure xmlSet(String attribute, String value,String fullname, Properties attributes)
			throws XmlConfigureException
	{
		return super.xmlSet(attribute, value, fullname, attributes);

	}

}
