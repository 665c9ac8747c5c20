/*
 * Collects the ObjMgrJavaClass managers handed to sdkadd and, when off is called, switches each
 * one off before running the inherited off. func handles "on", "off" and "set", and reports any
 * other name as not executable. Since on does nothing and createObject returns null, the group
 * creates no object of its own.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Groups ObjMgrJavaClass objects so that they are switched off together.
 */
public class ObjMgrJavaGroup extends ObjMgr {

	/**
	 * Filled only by sdkadd, which accepts only ObjMgrJavaClass instances, so the cast in off
	 * holds for every element.
	 */
	Vector _objs = new Vector();      // ObjMgrJavaClass objects added to the group.
	
	public ObjMgrJavaGroup(RootObjMgrInterface mgr, String holdername, String name){
		super(mgr, holdername, name);
	}
	
	public String getType(){
		return "ObjMgrJavaGroup";
	}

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
				
				// ret becomes 1 only when attrs has at least one key, so null or empty attrs
				// returns 0.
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
				// Unknown names are not passed on to super.func, so ret stays 0.
				System.out.println(this.getName()+ " The function " + name + " can not be executed");
			}
		} catch(Exception e){
			System.out.println("ObjMgrJavaGroup.func Error " + e + " calling " + name);
			ret = 0;
		}
		return ret;
	}
	
	public void on(){
		//TODO: Call on(attrs) for all the object in Vector
		
	}
	
	public void off(){
		for (int i = 0; i < _objs.size();i++){
			ObjMgrJavaClass obj = (ObjMgrJavaClass) _objs.elementAt(i);
			obj.off();
		} //for
		// Members remain in _objs after this, so a later off switches them off again.
		super.off();
	}
	
	public void sdkadd(Object obj, Properties attributes){
		if (obj  instanceof ObjMgrJavaClass)
			_objs.addElement(obj);
	}
	
	protected Object createObject(Properties attributes){		
		return null;
	}
	
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException{
		return super.xmlSet(attribute, value, fullname, attributes);
	}
	
}
