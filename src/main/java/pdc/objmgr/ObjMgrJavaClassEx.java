package pdc.objmgr;

import java.util.Enumeration;

import pdc.utils.Properties;

public class ObjMgrJavaClassEx extends ObjMgrJavaClass {
	
	public ObjMgrJavaClassEx(RootObjMgrInterface mgr, String holdername, String name){
		super(mgr, holdername, name);
	}
	
	public String getType(){
		return "ObjMgrJavaClassEx";
	}

	/**
	 * Argument edits take effect at the next on(), when the arguments are converted again.
	 */
	public int func(String name, Properties attrs){
		int ret = 0;
		try {
			if (name.equals("replacearg")){
				String key = null;
				String value = null;
				int index = -1;
				if (attrs !=null){
					Enumeration keys = attrs.keys();
					while(keys.hasMoreElements()){
						key = (String) keys.nextElement();
						// The key is matched against argument values. A match is overwritten in
						// place, and no match appends the value.
						index = _args.indexOf(key);
						if (index != -1){
							value = (String) attrs.get(key);
							if (value != null)
								_args.setElementAt(value, index);
						} else {
							// Add a new argument
							value = (String) attrs.get(key);
							set("arg", value, attrs);
						}
					}
				}
			} else if (name.equals("replaceargcontents")){
				String key = null;
				String value = null;
				int index = -1;
				if (attrs !=null){
					Enumeration keys = attrs.keys();
					while(keys.hasMoreElements()){
						key = (String) keys.nextElement();
						value = (String) attrs.get(key);
						// Find the index of the key and the insert the value in the next index position.
						// Else add the key (i.e. classname) and the value (i.e. class)
						
						if (value != null){
							index = _args.indexOf(key);
							// The value replaces the argument after the key. For example, [-c, A]
							// with {-c: B} becomes [-c, B]. If the key is missing or last, the key
							// and value are appended.
							if (index != -1 && index < _args.size()-1)
								_args.setElementAt(value, index+1);
							else {
								set("arg", key, attrs);
								set("arg", value, attrs);
							}
						}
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
	
	//TODO: Add function to add, remove and update a argument.
	
}
