/*
 * Object manager that holds one CDS obtained from the root object manager and writes single int or
 * string values into it. The CDS name, factory name and cache flag come from set or xmlSet.
 * Initialize, reached through func or xmlSet, then resolves the name with convertVariables and
 * fetches the CDS, and off releases it. The setintvalue and setstringvalue function calls parse
 * their attributes into a property, a resource spec and a value. They write only when the CDS has
 * both the property and the resource, and ask the root manager to sync the factory.
 */
package pdc.pvobjmgr;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ConedChanges extends ObjMgr{

	String _cdsname = null;
	String _factoryname = null;
	CDS _cds = null;
	/**
	 * Starts as true; only an explicit "false", in any case, passed to set turns caching off.
	 */
	boolean _iscached = true;

    public ConedChanges(){}

    public ConedChanges(RootObjMgrInterface mgr, String holder, String name){
        super(mgr, holder, name);
    }

	public String getType(){
		return "ConedChanges";
	}

    protected Object createObject(Properties attributes){
        return null;
    }

    public void sdkadd(Object obj, Properties attributes){}

	/**
	 * When value is null, each branch reads a fallback from the values table: cdsname reads
	 * "name", factoryname reads "value" and cached reads "cached". Returns 1 for these names,
	 * otherwise the superclass result.
	 */
	public int set(String attribute, String value, Properties values){
		int ret = 1;
		if(attribute != null){
			if(attribute.equals("cdsname")){
				if((value == null) && (values != null))value = (String) values.get("name");
				_cdsname = value;
			}else if(attribute.equals("factoryname")){
				_factoryname = value;
				if((value == null) && (values != null)) _factoryname = (String) values.get("value");
			}else if(attribute.equals("cached")){
				if((value == null) && (values != null))value = (String) values.get("cached");
				if(value != null) _iscached = !value.equalsIgnoreCase("false");
			}else{
				ret = super.set(attribute,value,values);
			}
		}else{
			ret = super.set(attribute,value,values);
		}
		return ret;
    }


	/**
	 * Names match ignoring case, and "setstringtvalue" is accepted as well as "setstringvalue".
	 * Any other non-null name returns 1 with no action; only a null name reaches the superclass.
	 */
	public int func(String name, Properties attrs){
		int ret = 1;
		if(name != null){
			if(name.equalsIgnoreCase("initialize")){
				initialize();
			}else if(name.equalsIgnoreCase("setintvalue")){
				setIntValue(attrs);
			}else if(name.equalsIgnoreCase("setstringvalue") || name.equalsIgnoreCase("setstringtvalue")){
				setStringValue(attrs);
			}
		}else{
			ret = super.func(name,attrs);
		}
		return ret;
	}

	/**
	 * Hands the CDS back to the root manager before the superclass shuts down, and clears the
	 * field so a later initialize fetches a new one.
	 */
	public void off(){
		if(_cds != null) getRootObjMgr().releaseCDS(_cds);
		_cds = null;
		super.off();
	}

    /**
     * Acts only while no CDS is held, so repeated calls keep the first CDS. A null converted name
     * or a failed fetch leaves _cds null, and every later value write then does nothing.
     */
    public void initialize(){
		if(_cds == null){
			String str = convertVariables(_cdsname);
			if(str != null){
				try{
					_cds = getRootObjMgr().getCDS(_factoryname,str, _iscached);
				}catch(Exception ex){
					_cds = null;
				}
			}
		}
    }

	/**
	 * All three of propertyname, resourcespec and value must be present. A non-numeric spec or
	 * value is caught and logged; for example, the value "12a" makes Integer.parseInt throw.
	 */
	public void setIntValue(Properties props){
		if(props != null){
			String propname = (String) props.get("propertyname");
			String strres = (String) props.get("resourcespec");
			String strvalue = (String) props.get("value");
			if((propname != null) && (strres != null) && (strvalue != null)){
				try{
					long res = Long.parseLong(strres);
					int v = Integer.parseInt(strvalue);
					setIntValue(propname, res,v);
				}catch(Exception e){
					Log.warn("Error "+e+" setting int value to "+strvalue+" for property "+ propname+" resource "+strres+" in cds "+_cdsname+" for objmgr "+getName());
				}
			}
		}
	}

	/**
	 * Syncs the factory only after an actual write; a missing property or resource is logged at
	 * info level instead.
	 */
	public void setIntValue(String propname, long spec, int value){
		if( (_cds != null) && (propname != null) ){
			if(_cds.hasProperty(propname)){
				if(_cds.hasResourceSpec(spec)){
					_cds.setIntValue(propname, spec, value);
					this.getRootObjMgr().sync(_factoryname);
				}else{
					Log.info(getName()+" the cds does not contain the resource "+spec+" setting int value "+ value);
				}
			}else{
				Log.info(getName()+" the cds does not contain the the property "+ propname+" setting int value "+value);
			}
		}
	}

	public void setStringValue(Properties props){
		if(props != null){
			String propname = (String) props.get("propertyname");
			String strres = (String) props.get("resourcespec");
			String strvalue = (String) props.get("value");
			if((propname != null) && (strres != null) && (strvalue != null)){
				try{
					long res = Long.parseLong(strres);
					setStringValue(propname,res,strvalue);
					// Here the sync follows the inner call whether or not it wrote anything.
					this.getRootObjMgr().sync(_factoryname);
				}catch(Exception e){
					Log.warn("Error "+e+" setting string value to "+strvalue+" for property "+ propname+" resource "+strres+" in cds "+_cdsname+" for objmgr "+getName());
				}
			}
		}
	}

	public void setStringValue(String propname, long spec, String value){
		if( (_cds != null) && (propname != null) ){
			if(_cds.hasProperty(propname)){
				if(_cds.hasResourceSpec(spec)){
					_cds.setStringValue(propname, spec, value);
				}else{
					Log.info(getName()+" the cds does not contain the resource "+spec+ " for setStringValue");
				}
			}else{
				Log.info(getName()+" the cds does not contain the the property "+ propname+ " for setStringValue");
			}
		}
	}

    /**
     * Sends cdsname and cached through set and runs initialize directly; every other attribute,
     * factoryname included, goes to the superclass.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)throws XmlConfigureException{
        XmlConfigure xmlObject = this;
        if((attribute.equals("cdsname")) || (attribute.equals("cached"))) set(attribute,value,attributes);
        else if(attribute.equals("initialize")) initialize();
        else xmlObject = super.xmlSet(attribute,value,fullname,attributes);
        return xmlObject;
    }		
	
}
