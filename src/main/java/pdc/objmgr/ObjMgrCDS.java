/*
 * Wraps one CDS and exposes it to the object-manager framework, where commands arrive as strings
 * through func, set, get and xmlSet. Each command is parsed from its Properties and passed to a
 * typed accessor, which forwards to the held cds or returns a default when none is loaded. The
 * factory name and cds string must be stored first; initialize then resolves variables in the
 * string, fetches the cds from the root manager and replays any handler registrations queued while
 * no cds existed. off hands the cds back through releaseCDS, and every temporary cds fetched by a
 * command is released the same way once used. registerEvent installs CDS method handlers that turn
 * value and structure notifications into Properties passed to the registered ObjMgrEvent objects.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/** 
 * The ObjMgr that provides an interface to a Configuration data set.
 * The ConfigurationObject is supported to retreive the cds.<br>
 * The command functions supported are:<br>
 * <li>See the ObjMgr for functions related
 * to setting and retrieving type, name, children, parameters and events.</li>
 * <li>Set - Provide attribute = cdsname and value = the new cdsname, which will be retreived 
 * from the CDSFactory provided. </li>
 * <li>Get - return the current cds string configuration<br>
 *
 * The set and Get Functions will find a CDSFactory object to use to retreive the cds. 
 * <br>
 * Properties are sent via the set command to local methods for updating. When the set command
 * is used then the name of the property corresponds to the property in the cds
 * 
 */
public class ObjMgrCDS extends ObjMgr implements CDSContainerInterface {
	/**
	 * Cache flag passed to getCDS by initialize, the setpropertydefinitions function and
	 * addcdsresource; the other fetches read a per-request "cache" attribute instead, which
	 * defaults to true.
	 */
	boolean _iscached = true;
	/**
	 * The cds in use; null until initialize succeeds and again after off, and every forwarding
	 * method checks it before delegating.
	 */
	CDS _cds = null;
	/**
	 * Resource spec returned by the most recent addresource call, or -1 if none has run; a
	 * resourcespec of "newpk" in setstringvalue resolves to this value, so a resource can be added
	 * and then filled in.
	 */
	long _newpk = -1;
	/**
	 * Configured cds string, which may still hold variables; initialize passes it through
	 * convertVariables before any fetch.
	 */
	String _cdsstring = null;
	/**
	 * The converted string that the current _cds was fetched with; initialize compares the newly
	 * converted string against it to decide whether to release and fetch again.
	 */
	String _usecdsstring = null;
	/**
	 * Factory name given to every getCDS call, so it must be set before initialize or any command
	 * that fetches a cds.
	 */
	String _factoryname = null;
	/**
	 * Parser for setdatevalue strings, built with the default pattern and locale, so dates must be
	 * written in that default format.
	 */
	SimpleDateFormat _dateFormat = new SimpleDateFormat();
	boolean _setResourceSpecToIDs = false;
	boolean _setResourceSpecToOffsets = false;
	/**
	 * Created on the first "cdsevents" registration and registered once for
	 * EventPropertyValueChange; later events of that type reuse it.
	 */
	eventDataChanged _methodHandler = null;
	/**
	 * Created on the first "structureevent" registration and registered once for
	 * EventStructureChange.
	 */
	eventStructureChanged _structureHandler = null;
	/**
	 * Value-change listeners that eventDataChanged notifies, in the order they were registered.
	 */
	Vector _events = new Vector();
	/**
	 * Structure-change listeners that eventStructureChanged notifies.
	 */
	Vector _structure_events = new Vector();
	/**
	 * Handler registrations made while _cds was null; created lazily, replayed by initialize once
	 * a cds exists, then set back to null.
	 */
	Vector _eventDataList = null;
	/** Creates the ObjMgrCDS with the root object manager, the holder and the name
	 * assigned in the configuration.
	 */
	public ObjMgrCDS(RootObjMgrInterface mgr,String holdername, String name) {
		super(mgr, holdername, name);
	}
	/**
	 * Fixed type string, also used in the messages printed by sdkadd and registerEvent.
	 */
	public String getType() {
		return "ObjMgrCDS";
	}
	/**
	 * Returns null, so no contained object is created for this manager from its attributes.
	 */
	protected Object createObject(Properties attributes) {
		return null;
	}
  	/**
  	 * Children are refused: the message is printed and obj is not stored anywhere.
  	 */
  	public void sdkadd(Object obj, Properties attributes) {
  		System.out.println(getName()+" "+getType()+" can not have children");
  	}
	/**
	 * The cds is released before the field is cleared so the root manager can let its factory drop
	 * the reference; super.off runs last.
	 */
	public void off() {
		if(_cds != null) getRootObjMgr().releaseCDS(_cds);
		_cds = null;
		super.off();
	}
	/** Performs the function call.
	 * The vailable functions are the initialize, setResourceSpecToIds,
	 * setResourceSpecToOffsets, setPropertyDefinitions, removeResource,
	 * removeAll, addResource. For setPropertyDefinitions, the cds use or a cds
	 * with the configuration to use needs to be spiecified. For the addResource,
	 *  the parameters define the name of the property values up to the required
	 * properties. Only useful if used as a cds sync only and there are required
	 * properties setup in the cds for the resource addition.<br>
	 *	If adding a CDSObject, the required cds to be added  should be passed in the
	 * attributes with the tag cdsobject. The cds factory that contains the Object
	 * created in the adapter of implementation may be required. So the factoryname
	 * should be set before any function is called. The cds will be obtained
	 * from the root ObjMgr. 
	 * <br> 
	 * NOTE: multiple cds may be used by calling the setPropertyDefinitions method. the propertydefinitions
	 * should only be changed if there is a property definition change on the cds. If changing to a new cds
	 * then either move to an new ObjMgrCDS object when useing multiple events, or use the alternative.
	 * This cds sync may be used with an update sync or a property multi sync. <br>
	 * Note the CDSContainer interface may be implemented by the object contained with the ObjMgr. Then methods
	 * to add reources, lock, commit .... etc can be added to the object to access the cds directly. 
	 * @param name The name of the function.
	 * @param attributes The properties for the passed in parameters.
	 * @return Returns 1 on Success or zero when the function was not found.
	 */
	public int func(String name, Properties attributes) {
		// Stays 1 for every recognised name, even when the command fails and only prints an error;
		// it becomes 0 only for a null name, and unknown names take the superclass result.
		int ret = 1;
		if(name != null) {
			if(name.equalsIgnoreCase("initialize")) {
				initialize();
			}
			else if(name.equalsIgnoreCase("setresourcespectoids")) {
				setResourceSpecToIDs();
			}
			else if(name.equalsIgnoreCase("setresourcespectoffsets")) {
				setResourceSpecToOffsets();
			}
			else if(name.equalsIgnoreCase("setpropertydefinitions")) {
				// A "cds" attribute names a cds that is fetched, applied and released; without it,
				// a ready "cdsobject" is applied directly and, since the caller supplied it, is
				// not released here.
				if (attributes != null) {
					String cdsname = (String)attributes.get("cds");
					if(cdsname != null) {
						try {
							// A failed fetch or apply is caught below, so the command still
							// reports 1 and the definitions stay as they were.
							CDS cds = getRootObjMgr().getCDS(_factoryname,cdsname,_iscached);
							setPropertyDefinitions(cds);
							getRootObjMgr().releaseCDS(cds);
							cds = null;
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting property definitions from cds "+cdsname);
						}
					}
					else {
						// If "cdsobject" is absent too, null is passed on to
						// setPropertyDefinitions.
						CDS cds = (CDS)attributes.get("cdsobject");
						setPropertyDefinitions(cds);
					}
				}
			}
			else if(name.equalsIgnoreCase("removeresource")) {
				if (attributes != null) {
					String str = (String)attributes.get("resourcespec");
					if(str != null) {
						try {
							// The spec must be a decimal long; text such as "abc" raises
							// NumberFormatException, which is caught and printed, and nothing is
							// removed.
							long spec = Long.parseLong(str);
							removeResource(spec);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" to remove resource "+str);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("removeall")) {
				System.out.println(getName()+" removeall");
				// getResourceCount returns -1 when no cds is loaded and 0 when it is empty, so the
				// test skips both cases without touching the null _cds.
				long c = getResourceCount();
				if(c > 0) {
					// The array length is an int cast of the count, so the count is assumed to fit
					// in an int.
					long specs[] = new long[(int)c];
					// Specs are collected first from offset 0 so all resources can be removed in
					// one call, and sync then pushes the removal through the cds.
					_cds.getResourceSpecs(specs,0,c);
					System.out.println("OMCDS removing "+c+" resources. For "+hashCode()+" cds.h "+_cds.hashCode()+" add "+_cds.getAddressValue()+" string "+_cds.getStringConfiguration());
					_cds.removeResources(specs,c);
					System.out.println("syncing");
					_cds.sync();
				}
			}
			else if(name.equalsIgnoreCase("addresource")) {
				// Needs both attributes and a loaded cds; otherwise the command does nothing and
				// still returns 1.
				if (attributes != null && _cds != null) {
				        // The required-properties template says which values a new resource needs;
				        // a null template means the resource can be added with no values.
				        CDS cdsr = (CDS)_cds.getResourceRequiredProperties();
				        if(cdsr == null) {
						System.out.println("OMCDS.adding a new resource with no required properties");
						// The new spec is kept in _newpk for later "newpk" references, and sync
						// follows so the addition reaches the cds at once.
						_newpk = _cds.addResource(null);
						_cds.sync();
						cdsr = null;
					}
				        else {
						// Offset 0 of the template; getResourceSpec turns it into the spec of the
						// template's first resource, which carries the values.
						long resspec = 0;
						boolean add = true;
						// An empty template gets one resource so there is a row to write the
						// supplied values into.
						if(cdsr.getResourceCount() == 0) {
							cdsr.addResource(null);
						}
						// Each template property is filled from the attribute of the same name;
						// for a template with "id" and "label" and attributes {id=7}, id is set to
						// "7" while label is only logged and left unset.
						for(int i=0;i<cdsr.getPropertyCount();i++) {
							String nm = cdsr.getPropertyName(i);
							String value = (String)attributes.get(nm);
							if(value != null) {
								long spec = cdsr.getResourceSpec(resspec);
								cdsr.setStringValue(nm,spec,value);
							}
							else {
								//not error. The object reference may take note of the reference throw
								//if no value was defined
								System.out.println("The property "+nm+" did not have a value defined."+
								                   " for cds "+_cdsstring+" use "+_usecdsstring);
								Log.info("The property "+nm+" did not have a value defined."+
										   " for cds"+_cdsstring+" use "+_usecdsstring);
							}
						}
						// The filled template is passed as the required properties of the new
						// resource, then released after use like any other fetched cds.
						if(add) {
							_newpk = _cds.addResource(cdsr);
							_cds.sync();
						}
						else {
							System.out.println("CDS.addRes. not all the values were set");
							Log.info("CDS.addResource. not all the values were set");
						}
						getRootObjMgr().releaseCDS(cdsr);
						cdsr = null;
			     		}
			     	}
			}
			else if(name.equalsIgnoreCase("addcdsresource")) {
				// Adds one resource to this cds using a separately fetched cds as the
				// required-properties template, and can afterwards call endaddresource on another
				// named object manager.
				CDS cds = null;
				boolean sendend = false;
				if (attributes != null) {
					String str = (String)attributes.get("cds");
					if(str != null) {
						try {
							boolean cache = _iscached;
							// A failed fetch leaves cds null, so the command then does nothing and
							// prints nothing.
							cds = getRootObjMgr().getCDS(_factoryname,str,cache);
						}
						catch(Exception e) {
							cds = null;
						}
					}
					str = (String)attributes.get("end");
					// Any "end" value except "false", in any case, turns notification on; "no" or
					// "0" count as true, and a missing "end" leaves it off.
					if(str != null) sendend = !str.equalsIgnoreCase("false");
				}
				if(cds != null) {
					try {
						addResource(cds);
						if(sendend) {
							// The target manager is looked up by name only when notification is
							// on; an unknown name is skipped silently.
							String objname = (String)attributes.get("objmgr");
							if(objname != null) {
								ObjMgrInterface obj = getRootObjMgr().getObjMgr(objname);
								if(obj != null) obj.func("endaddresource",null);
							}
						}
					}
					catch(Exception e) {
						System.out.println("Error "+e+" adding resource to cds "+_cdsstring);
					}
					// Release sits after the try/catch, so the fetched cds is handed back whether
					// or not the add succeeded.
					getRootObjMgr().releaseCDS(cds);
					cds = null;
				}
			}
			else if(name.equalsIgnoreCase("setbooleanvalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							long res = Long.parseLong(strres);
							boolean value = false;
							// Only "true" and "on" in any case, or exactly "1", give true;
							// anything else, such as "yes" or "TRUE1", gives false.
							if( strvalue.equalsIgnoreCase("true") ||
							    strvalue.equalsIgnoreCase("on") ||
							    strvalue.equals("1") ) {
								value = true;
							}
							setBooleanValue(propname,res,value);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting boolean value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setbytevalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							long res = Long.parseLong(strres);
							// Only the first byte of the platform-encoded string is stored, so "A"
							// stores 65 and "5" stores 53; an empty string stores nothing.
							byte value[] = strvalue.getBytes();
							if(value != null && value.length > 0 ) {
								setByteValue(propname,res,value[0]);
							}
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting byte value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setshortvalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							long res = Long.parseLong(strres);
							// The value must fit a short, -32768 to 32767; "40000" throws, is
							// caught and printed, and nothing is written.
							short value = Short.parseShort(strvalue);
							setShortValue(propname,res,value);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting short value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("andintvalue")) {
				// Read-modify-write that clears the bits given in value from the current int,
				// rather than replacing it.
				setIntValue(null,attributes,false,false);
			}
			else if(name.equalsIgnoreCase("orintvalue")) {
				// Read-modify-write that ORs the bits given in value into the current int.
				setIntValue(null,attributes,false,true);
			}
			else if(name.equalsIgnoreCase("setintvalue")) {
				// Plain write of the parsed int with no read of the old value.
				setIntValue(null,attributes,true,false);
			}
			else if(name.equalsIgnoreCase("setlongvalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							long res = Long.parseLong(strres);
							// Both spec and value are parsed before the write, so a bad value
							// leaves the property unchanged.
							long value = Long.parseLong(strvalue);
							setLongValue(propname,res,value);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setfloatvalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							long res = Long.parseLong(strres);
							// Float.parseFloat also accepts forms such as "1e3" or "NaN".
							float value = Float.parseFloat(strvalue);
							setFloatValue(propname,res,value);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting float value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setdoublevalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							long res = Long.parseLong(strres);
							double value = Double.parseDouble(strvalue);
							setDoubleValue(propname,res,value);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting double value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setstringvalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String offstrres = (String)attributes.get("offsetresourcespec");
					String strvalue = (String)attributes.get("value");
					// Here the value itself may be absent; a null value reaches setStringValue,
					// which skips the write.
					if(propname != null &&
					   (strres != null || offstrres != null )) {
						try {
							long res = -1;
							try {
								if(strres != null) {
									// resourcespec wins when both keys are given; "newpk" in any
									// case means the spec of the last resource added by
									// addresource.
									if(strres.equalsIgnoreCase("newpk")) {
										res = _newpk;
									}
									else {
										res = Long.parseLong(strres);
									}
								}
								else {
									// An offset is turned into a spec through the cds; with no cds
									// loaded the call throws, is caught below and leaves res at
									// -1.
									long r = Long.parseLong(offstrres);
									res = _cds.getResourceSpec(r);
								}
							}
							catch(Exception x) {
								System.out.println("Error "+x+" getting the "+
								                   "resource spec to update string value. "+
								                   " spec "+strres+" cds "+_usecdsstring);
								res = -1;
							}
							// -1 marks an unresolved spec, so nothing is written for it.
							if(res != -1 && _cds != null ) 
								setStringValue(propname,res,strvalue);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting string value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setcdsvalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					// Caching is on unless "cache" is exactly "false" in any case.
					String strcache = (String)attributes.get("cache");
					if(propname != null && strres != null) {
						try {
							boolean c = true;
							if(strcache != null && strcache.equalsIgnoreCase("false")) c = false;
							// The "value" attribute names the cds to store; it is fetched first
							// and may be null if the key is missing.
							CDS value = getRootObjMgr().getCDS(_factoryname,strvalue,c);
							if(value != null) {
								try {
									long res = Long.parseLong(strres);
									setCDSValue(propname,res,value);
								}
								finally {
									getRootObjMgr().releaseCDS(value);
								}
								value = null;
							}
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting cds value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("setdatevalue")) {
				if (attributes != null) {
					String propname = (String)attributes.get("propertyname");
					String strres = (String)attributes.get("resourcespec");
					String strvalue = (String)attributes.get("value");
					if(propname != null && strres != null && strvalue != null) {
						try {
							// The date is parsed before the spec; a string not matching the
							// default pattern throws ParseException, which is caught and printed.
							Date value = _dateFormat.parse(strvalue);
							long res = Long.parseLong(strres);
							setDateValue(propname,res,value);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" setting date value to "+strvalue+" for property "+propname+" resource "+strres);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("addmethod")) {
				if (attributes != null) {
					String methodname = (String)attributes.get("methodname");
					String str = (String)attributes.get("cds");
					String strcache = (String)attributes.get("cache");
					if(methodname != null && str != null) {
						try {
							boolean c = true;
							if(strcache != null && strcache.equalsIgnoreCase("false")) c = false;
							// This cds carries the method's parameter definition; it is released
							// in finally whether or not addMethod succeeds.
							CDS cds = getRootObjMgr().getCDS(_factoryname,str,c);
							try {
								addMethod(methodname,cds);
							}
							finally {
								getRootObjMgr().releaseCDS(cds);
							}
							cds = null;
						}
						catch(Exception e) {
							System.out.println("Error "+e+" adding method "+name+" with parameters "+str);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("removemethod")) {
				if (attributes != null) {
					String methodname = (String)attributes.get("methodname");
					if(methodname != null) {
						try {
							removeMethod(methodname);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" removing method "+name);
						}
					}
				}
			}
			else if(name.equalsIgnoreCase("lockstructure")) {
				// Wait time in milliseconds defaults to 0 when "time" is missing; an unparsable
				// value is printed and the lock is still requested with 0.
				int t = 0;
				if (attributes != null) {
					String str = (String)attributes.get("time");
					if(str != null) {
						try {
							t = Integer.parseInt(str);
						}
						catch(Exception e) {
							System.out.println("Error "+e+" converting "+str+" to int to define the time in the locked request");
						}
					}
				}
				// The boolean result of the lock attempt is dropped, so callers of func cannot
				// tell whether the lock was taken.
				lockStructure(t);
			}
			else if(name.equalsIgnoreCase("unlockstructure")) {
				// Each of the following commands catches and prints any exception, so func still
				// returns 1 after a failure.
				try {
					unlockStructure();
				}
				catch(Exception e) {
					System.out.println("Error "+e+" unlocking structure");
				}
			}
			else if(name.equalsIgnoreCase("starttransaction")) {
				try {
					startTransaction();
				}
				catch(Exception e) {
					System.out.println("Error "+e+" starting transaction");
				}
			}
			else if(name.equalsIgnoreCase("committransaction")) {
				try {
					commitTransaction();
				}
				catch(Exception e) {
					System.out.println("Error "+e+" commiting the transaction");
				}
			}
			else if(name.equalsIgnoreCase("aborttransaction")) {
				try {
					abortTransaction();
				}
				catch(Exception e) {
					System.out.println("Error "+e+" aborting the transaction");
				}
			}
			else if(name.equalsIgnoreCase("sync")) {
				try {
					sync();
				}
				catch(Exception e) {
					System.out.println("Error "+e+" syncing");
				}
			}
			else ret = super.func(name,attributes);
		}
		else ret = 0;
		return ret;
	}
	/** Sets an int property from the given properties. When normal is false the
	 * value is combined with the current one: cleared bits if setting is false,
	 * or'ed bits otherwise.
	 */
	public void setIntValue(String value,Properties values, boolean normal, boolean setting) {
		// Does nothing without values; propertyname and resourcespec must come from values, while
		// the number comes from value when given, otherwise from the "value" entry.
		if (values != null) {
			String propname = (String)values.get("propertyname");
			String strres = (String)values.get("resourcespec");
			String strvalue = (value != null ? value : (String)values.get("value"));
			if(propname != null && strres != null && strvalue != null) {
				try {
					long res = Long.parseLong(strres);
					int v = Integer.parseInt(strvalue);
					int cv = v;
					if(!normal) {
						// With no cds this read gives -1, but the final write is then skipped
						// anyway because setIntValue needs a cds.
						cv = getIntValue(propname,res);
						if(!setting) {
							// Clears bits: current 13 (binary 1101) with value 4 gives 13 & ~4 = 9
							// (binary 1001).
							cv &= (~v);
						}
						else {
							// Sets bits: current 9 with value 4 gives 9 | 4 = 13.
							cv |= v;
						}
					}
					setIntValue(propname,res,cv);
				}
				catch(Exception e) {
					System.out.println("Error "+e+" setting int value to "+strvalue+" for property "+propname+" resource "+strres);
				}
			}
		}
	}
	/** Set the object attributes for the specified name.
	  * @param attribute The attribute name to set.
	  * @param value The string value for this attribute. The value may be null.
	  * @param values The properties for this attribute that have been defined.
	  */
	public int set(String attribute,String value,Properties values) {
		// Returns 1 for names handled here; a null attribute goes straight to the superclass
		// before any equalsIgnoreCase call could fail on it.
		int ret = 1;
		if     (attribute == null ) ret = super.set(attribute,value,values);
		else if(attribute.equalsIgnoreCase("cdsdefinition") ||
		        attribute.equalsIgnoreCase("cdsname") ) {
			// Only stores the string, falling back to the "name" entry; nothing is loaded until
			// initialize runs.
			_cdsstring = value;
			if(value == null && values != null) _cdsstring = (String)values.get("name");
		}
		else if(attribute.equalsIgnoreCase("factoryname"))  {
			_factoryname = value;
			// Falls back to the "value" entry; a changed factory name takes effect on the next
			// fetch.
			if(value == null && values != null) _factoryname = (String)values.get("value");
		}
		else if(attribute.equalsIgnoreCase("initialize")) {
			initialize();
		}
		else if(attribute.equalsIgnoreCase("setresourcespectoids")) {
			setResourceSpecToIDs();
		}
		else if(attribute.equalsIgnoreCase("setresourcespectoffsets")) {
			setResourceSpecToOffsets();
		}
		else if(attribute.equalsIgnoreCase("propertydefinitions")) {
			// The cds name comes from value, or else from the "cds" entry; with neither, the
			// attribute is ignored.
			String cdsname = null;
			if(value != null) cdsname = value;
			else if(values != null) {
				cdsname = (String)values.get("cds");
			}
			if(cdsname != null) {
				try {
					String strc = null;
					boolean c = true;
					if(values != null) strc = (String)values.get("cache");
					if(strc != null && strc.equalsIgnoreCase("false")) c = false;
					// Fetched with the per-request cache flag, applied to the held cds, then
					// released; a null result skips both steps.
					CDS cds = getRootObjMgr().getCDS(_factoryname,cdsname,c);
					if(cds != null) {
						setPropertyDefinitions(cds);
						getRootObjMgr().releaseCDS(cds);
						cds = null;
					}
				}
				catch(Exception e) {
					System.out.println("Error "+e+" setting property definitions from cds "+cdsname);
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setbooleanvalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				// Unlike func, set lets the value argument override the "value" entry, so XML can
				// give the value inline.
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						boolean v = false;
						if( strvalue.equalsIgnoreCase("true") ||
						    strvalue.equalsIgnoreCase("on") ||
						    strvalue.equals("1") ) {
							v = true;
						}
						setBooleanValue(propname,res,v);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting boolean value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setbytevalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						// Same first-byte rule as in func: "5" stores 53.
						byte v[] = strvalue.getBytes();
						if(v != null && v.length > 0 ) {
							setByteValue(propname,res,v[0]);
						}
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting byte value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setshortvalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						short v = Short.parseShort(strvalue);
						setShortValue(propname,res,v);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting short value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("andintvalue")) {
			// Same bit-clearing read-modify-write as func, but with the inline value allowed.
			setIntValue(value,values,false,false);
		}
		else if(attribute.equalsIgnoreCase("orintvalue")) {
			setIntValue(value,values,false,true);
		}
		else if(attribute.equalsIgnoreCase("setintvalue")) {
			setIntValue(value,values,true,false);
		}
		else if(attribute.equalsIgnoreCase("setlongvalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						long v = Long.parseLong(strvalue);
						setLongValue(propname,res,v);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setdoublevalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						double v = Double.parseDouble(strvalue);
						setDoubleValue(propname,res,v);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setfloatvalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						float v = Float.parseFloat(strvalue);
						setFloatValue(propname,res,v);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setstringvalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String offstrres = (String)values.get("offsetresourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				// Here a value is required as well, unlike the func version, which passes a
				// missing value through.
				if(propname != null &&
				   (strres != null || offstrres != null ) && strvalue != null) {
					try {
						long res = -1;
						try {
							if(strres != null) {
								if(strres.equalsIgnoreCase("newpk")) {
									res = _newpk;
								}
								else {
									res = Long.parseLong(strres);
								}
							}
							else {
								long r = Long.parseLong(offstrres);
								// Offset to spec conversion; with no cds this throws and the catch
								// below leaves res at -1.
								res = _cds.getResourceSpec(r);
							}
						}
						catch(Exception x) {
							System.out.println("Error "+x+" setting string value to "+strvalue);
							res = -1;
						}
						// Written only when a cds exists and the spec resolved.
						if(_cds != null && res != -1) setStringValue(propname,res,strvalue);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setcdsvalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				String strc = (String)values.get("cache");
				if(propname != null && strres != null && strvalue != null) {
					try {
						boolean c = true;
						if(strc != null && strc.equalsIgnoreCase("false")) c = false;
						// The spec is parsed before the fetch, so a bad spec fails without
						// fetching a cds.
						long res = Long.parseLong(strres);
						CDS cds = getRootObjMgr().getCDS(_factoryname,strvalue,c);
						if(cds != null) {
							// The fetched cds is stored into the property and then handed back to
							// the root manager.
							setCDSValue(propname,res,cds);
							getRootObjMgr().releaseCDS(cds);
							cds = null;
						}
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else if(attribute.equalsIgnoreCase("setdatevalue")) {
			if (values != null) {
				String propname = (String)values.get("propertyname");
				String strres = (String)values.get("resourcespec");
				String strvalue = (value != null ? value : (String)values.get("value"));
				if(propname != null && strres != null && strvalue != null) {
					try {
						long res = Long.parseLong(strres);
						// Same default-pattern parsing as func, but the spec is parsed first here.
						Date v = _dateFormat.parse(strvalue);
						setDateValue(propname,res,v);
					}
					catch(Exception e) {
						System.out.println("Error "+e+" setting long value to "+strvalue+" for property "+propname+" resource "+strres);
					}
				}
			}
		}
		else ret = super.set(attribute,value,values);
		return ret;
	}
	/** Get the attribute value associated with the specified attribute
	 * @param attribute The attribute to get the value for.
	 * @param attributes The attributes that have bee defined for this attribute
	 */
	public String get(String attribute,Properties attributes) {
		// Returns null for a null attribute; the has* queries answer "true" or "false" and give
		// "false" when no cds is loaded.
		String value = null;
		if(attribute != null) {
			if     (attribute.equalsIgnoreCase("cdsdefinition") ||
			        attribute.equalsIgnoreCase("cdsname")) value = _cdsstring;
			else if(attribute.equalsIgnoreCase("factoryname")) value = _factoryname;
			else if(attribute.equalsIgnoreCase("stringconfiguration")) value = getStringConfiguration();
			else if(attribute.equalsIgnoreCase("hasmethodsupport")) {
				boolean has = hasMethodSupport();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventpropertyvaluechange")) {
				boolean has = hasEventPropertyValueChange();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventpropertyadd")) {
				boolean has = hasEventPropertyAdd();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventpropertyremove")) {
				boolean has = hasEventPropertyRemove();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventresourceadd")) {
				boolean has = hasEventResourceAdd();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventresourceremove")) {
				boolean has = hasEventResourceRemove();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventmethodadd")) {
				boolean has = hasEventMethodAdd();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haseventmethodremove")) {
				boolean has = hasEventMethodRemove();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasproperty")) {
				boolean has = false;
				if(attributes != null) {
					// The property to test is given by the "name" entry; without it the answer is
					// "false".
					String nm = (String)attributes.get("name");
					if(nm != null) has = hasProperty(nm);
				}
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasresourcespec")) {
				boolean has = false;
				if(attributes != null) {
					String res = (String)attributes.get("resource");
					if(res != null) {
						try {
							// The "resource" entry is passed through convertVariables before
							// parsing, so it may refer to a variable; any failure is printed and
							// answers "false".
							String str = convertVariables(res);
							long spec = Long.parseLong(str);
							has = hasResourceSpec(spec);
						}
						catch(Exception ex) {
							System.out.println("Error "+ex+" checking if the resource spec "+res+" exists within the object "+getName());
						}
					}
				}
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haspropertyadd")) {
				boolean has = hasPropertyAdd();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("haspropertyremove")) {
				boolean has = hasPropertyRemove();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasresourceids")) {
				boolean has = hasResourceIDs();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasresourcenames")) {
				boolean has = hasResourceNames();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasresourceoffsets")) {
				boolean has = hasResourceOffsets();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasresourceadd")) {
				boolean has = hasResourceAdd();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasresourceremove")) {
				boolean has = hasResourceRemove();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasnullvalues")) {
				boolean has = hasNullValues();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hasstructurelocking")) {
				boolean has = hasStructureLocking();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("hastransactionsupport")) {
				boolean has = hasTransactionSupport();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("resourcecount")) {
				// "-1" when no cds is loaded, "0" when it is empty.
				value = ""+getResourceCount();
			}
			else if(attribute.equalsIgnoreCase("propertycount")) {
				value = ""+getPropertyCount();
			}
			else if(attribute.equalsIgnoreCase("propertycount")) {
				value = ""+getPropertyCount();
			}
			else if(attribute.equalsIgnoreCase("isresourcespecanid")) {
				boolean has = isResourceSpecAnID();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("isresourcespecanoffset")) {
				boolean has = isResourceSpecAnOffset();
				value = (has ? "true" : "false");
			}
			else if(attribute.equalsIgnoreCase("stringvalue")) {
				// Resolved by getStringValue(Properties), which handles spec, offset and variable
				// conversion.
				value = getStringValue(attributes);
			}
			else if(attribute.equalsIgnoreCase("resourcespec")) {
				// Maps an "offset" entry to a resource spec, but only for a loaded, valid cds.
				if(attributes != null && _cds != null && _cds.isValid()) {
					try {
						String str = (String)attributes.get("offset");
						if(str != null ) {
							long off = Long.parseLong(str);
							long count = _cds.getResourceCount();
							// Bounds check on the offset: with 3 resources, offsets 0 to 2 give a
							// spec and 3 gives null.
							if(off >= 0 && off < count) {
								long res = _cds.getResourceSpec(off);
								value = ""+res;
							}
						}
					}
					catch(Exception ex) {
					}
				}
			}
			else value = super.get(attribute,attributes);
		}
		return value;
	}
	/** Get the configuration definition. 
	  * @return The configuration definition object
	  */
	public CDS getConfiguration() {
		CDS cds = null;
		if(_cds != null) {
			// Taken from the loaded cds, so it is null before initialize or after off.
			cds = (CDS)_cds.getConfiguration();
		}
		return cds;
	}
	/** Get the cds string that defines the cds to be retrieved from a cds factory
	 */
	public String getStringConfiguration() {
		String conf = null;
		if(_cds != null) {
			// Comes from the loaded cds rather than from _cdsstring, so it is null until
			// initialize succeeds.
			conf = _cds.getStringConfiguration();
		}
		return conf;
	}
	/**
	 * Can be called again: it refetches only when the converted string has changed and replays
	 * queued registrations only once a cds is held.
	 */
	public void initialize() {
		// Variables are resolved on every call, so a changed variable yields a different string
		// and triggers a refetch.
		String str = convertVariables(_cdsstring);
		// The comparison ignores case, so "Data" and "data" count as the same cds and no refetch
		// happens.
		if(_cds != null && _usecdsstring != null && !_usecdsstring.equalsIgnoreCase(str)) {
			getRootObjMgr().releaseCDS(_cds);
			_cds = null;
		}
		if(_cds == null && str != null) {
			try {
				// Stored before the fetch, so after a failure it holds the attempted string while
				// _cds stays null.
				_usecdsstring = str;
				_cds = getRootObjMgr().getCDS(_factoryname,_usecdsstring,_iscached);
			}
			catch(Exception e) {
				_cds = null;
				System.out.println("Error "+e+" retriving cds with string "+_cdsstring);
				Log.info("Error "+e+" retriving cds with string "+_cdsstring);
			}
		}
		// Queued registrations are applied in order and then dropped; if the fetch failed they
		// stay queued for the next initialize.
		if(_cds != null && _eventDataList != null) {
			for(int i=0;i<_eventDataList.size();i++) {
				eventData data = (eventData)_eventDataList.elementAt(i);
				_cds.registerMethodHandler(data._methodName,data._cds,data._handler,data._specs,data._count);
			}
			_eventDataList.clear();
			_eventDataList = null;
		}
	}
	/**	Set the configuration for the object.
	 * @param conf The configuration object to set.
	 */
	public void setConfiguration(CDS conf) {
		// Without a loaded cds the configuration is ignored.
		if(_cds != null) {
			_cds.setConfiguration(conf);
		}
	}
	/** Get the cds that is being used in the interface. When the object
	 * no longer exists or has been replaced, the release cds method must
	 * be called to let the original cds factory that created the cds handle the
	 * cds no longer being referenced by the system. 
	 */
	public CDS getCDS() {
		CDS cds = null;
		if(_cds != null) {
			// Hands out a reference obtained from the factory of the held cds rather than the
			// field itself, so the caller owns that reference.
			cds = (CDS) getCDSFactory().getReference(_cds);
		}
		return cds;
	}
	/** Get the cds factory that creaed the CDS
	 */
	public CDSFactory getCDSFactory() {
		CDSFactory factory = null;
		if(_cds != null) {
			// Null when no cds is loaded, which getCDS avoids by testing _cds first.
			factory = (CDSFactory) _cds.getCDSFactory();
		}
		return factory;
	}
	public String getClassName() {
		return "ObjMgrCDS";
	}
	/**
	 * This and the capability queries that follow forward to the held cds and answer false when
	 * none is loaded.
	 */
	public boolean hasMethodSupport() {
		boolean ret = false;
		if(_cds != null) ret = _cds.hasMethodSupport();
		return ret;
	}
	public boolean hasEventPropertyValueChange() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventPropertyValueChange();
		return fires;
	}
	public boolean hasEventPropertyAdd() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventPropertyAdd();
		return fires;
	}
	public boolean hasEventPropertyRemove() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventPropertyRemove();
		return fires;
	}
	public boolean hasEventResourceAdd() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventResourceAdd();
		return fires;
	}
	public boolean hasEventResourceRemove() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventResourceRemove();
		return fires;
	}
	public boolean hasEventMethodAdd() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventMethodAdd();
		return fires;
	}
	public boolean hasEventMethodRemove() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasEventMethodRemove();
		return fires;
	}
	public boolean hasResourceSpec(long spec) {
		boolean has = false;
		if(_cds != null) has = _cds.hasResourceSpec(spec);
		return has;
	}
	public boolean hasProperty(String nm) {
		boolean has = false;
		if(_cds != null) has = _cds.hasProperty(nm);
		return has;
	}
	public boolean hasPropertyAdd() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasPropertyAdd();
		return fires;
	}
	public boolean hasPropertyRemove() {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasPropertyRemove();
		return fires;
	}
	/**
	 * False without a cds; otherwise the cds decides for the named property.
	 */
	public boolean hasPropertyUpdate(java.lang.String propertyName) {
		boolean fires = false;
		if(_cds != null) fires = _cds.hasPropertyUpdate(propertyName);
		return fires;
	}
	public boolean hasResourceIDs() {
		boolean has = false;
		if(_cds != null) has = _cds.hasResourceIDs();
		return has;
	}
	public boolean hasResourceNames() {
		boolean has = false;
		if(_cds != null) has = _cds.hasResourceNames();
		return has;
	}
	public boolean hasResourceOffsets() {
		boolean has = false;
		if(_cds != null) has = _cds.hasResourceOffsets();
		return has;
	}
	public boolean hasResourceAdd() {
		boolean has = false;
		if(_cds != null) has = _cds.hasResourceAdd();
		return has;
	}
	public boolean hasResourceRemove() {
		boolean has = false;
		if(_cds != null) has = _cds.hasResourceRemove();
		return has;
	}
	public boolean hasNullValues() {
		boolean has = false;
		if(_cds != null) has = _cds.hasNullValues();
		return has;
	}
	public boolean hasStructureLocking() {
		boolean has = false;
		if(_cds != null) has = _cds.hasStructureLocking();
		return has;
	}
	public boolean hasTransactionSupport() {
		boolean has = false;
		if(_cds != null) has = _cds.hasTransactionSupport();
		return has;
	}
	/**
	 * -1 marks "no cds" so it differs from an empty cds with count 0; removeall relies on this by
	 * testing count > 0.
	 */
	public long getResourceCount() {
		long count = -1;
		if(_cds != null) count = _cds.getResourceCount();
		return count;
	}
	/**
	 * Same -1 marker for a missing cds.
	 */
	public long getPropertyCount() {
		long count = -1;
		if(_cds != null) count = _cds.getPropertyCount();
		return count;
	}
	public CDS getPropertyDefinitions() {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.getPropertyDefinitions();
		return cds;
	}
	public void setPropertyDefinitions(CDS propDef) {
		if(_cds != null) _cds.setPropertyDefinitions(propDef);
	}
	public String getPropertyName(int propertyOffset) {
		String name = null;
		if(_cds != null) name = _cds.getPropertyName(propertyOffset);
		return name;
	}
	/**
	 * -1 when no cds is loaded, or whatever the cds returns for an unknown name.
	 */
	public int getPropertyOffset(String propertyName) {
		int offset = -1;
		if(_cds != null) offset = _cds.getPropertyOffset(propertyName);
		return offset;
	}
	public int getPropertyType(String propertyName) {
		int type = -1;
		if(_cds != null) type = _cds.getPropertyType(propertyName);
		return type;
	}
	public String getPropertyTypeName(int propertyType) {
		String name = null;
		if(_cds != null) name = _cds.getPropertyTypeName(propertyType);
		return name;
	}
	/**
	 * Defaults to 0 rather than -1 when no cds is loaded.
	 */
	public int getPropertyTypeFromName(String name) {
		int type = 0;
		if(_cds != null) type = _cds.getPropertyTypeFromName(name);
		return type;
	}
	public long getPropertyVersion(String propertyName) {
		long version = -1;
		if(_cds != null) version = _cds.getPropertyVersion(propertyName);
		return version;
	}
	/**
	 * Only prints a notice; the resource spec mode is not changed, and the func and set commands
	 * of the same name do the same.
	 */
	public void setResourceSpecToIDs() {
		System.out.println("ObjMgrCDS.setREsourceToIDs is deprecated");
	}
	public void setResourceSpecToOffsets() {
		System.out.println("ObjMgrCDS.setREsourceToOffsets is deprecated");
	}
	public boolean isResourceSpecAnID() {
		boolean isid = false;
		if(_cds != null) isid = _cds.isResourceSpecAnID();
		return isid;
	}
	public boolean isResourceSpecAnOffset() {
		boolean isoffset = false;
		if(_cds != null) isoffset = _cds.isResourceSpecAnOffset();
		return isoffset;
	}
	public String getResourceName(long resourceSpec) {
		String name = null;
		if(_cds != null) name = _cds.getResourceName(resourceSpec);
		return name;
	}
	public long getResourceSpecForResourceName(String name) {
		long resspec = -1;
		if(_cds != null) resspec = _cds.getResourceSpecForResourceName(name);
		return resspec;
	}
	public void getResourceSpecs(long resourceSpecs[],long start, long count) {
		if(_cds != null) _cds.getResourceSpecs(resourceSpecs,start,count);
	}
	/**
	 * Also needs the cds to report itself valid; otherwise -1, the value the command handlers
	 * treat as unresolved.
	 */
	public long getResourceSpec(long offset) {
		long resspec = -1;
		if(_cds != null && _cds.isValid()) resspec = _cds.getResourceSpec(offset);
		return resspec;
	}
	public void removeResource(long resourceSpec) {
		if(_cds != null) _cds.removeResource(resourceSpec);
	}
	public void removeResources(long resourceSpecs[],long count) {
		if(_cds != null) _cds.removeResources(resourceSpecs,count);
	}
	/**
	 * -1 without a cds; unlike the addresource command it neither syncs nor updates _newpk.
	 */
	public long addResource(CDS requiredProperties) {
		long resspec = -1;
		if(_cds != null) resspec = _cds.addResource(requiredProperties);
		return resspec;
	}
	public void addResources(CDS requiredProperties,long resourceSpecs[],long count) {
		if(_cds != null) _cds.addResources(requiredProperties,resourceSpecs,count);
	}
	public CDS getResourceRequiredProperties() {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.getResourceRequiredProperties();
		return cds;
	}
	/**
	 * Reports null when no cds is loaded.
	 */
	public boolean isValueNull(String propertyName,long resourceSpec) {
		boolean isnull = true;
		if(_cds != null) isnull = _cds.isValueNull(propertyName,resourceSpec); 
		return isnull;
	}
	public CDS getSnapshot(java.util.Date time) {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.getSnapshot(time);
		return cds;
	}
	/**
	 * The single-value getters below return fixed defaults when no cds is loaded: false, 0 for
	 * byte and -1 for the numeric types.
	 */
	public boolean getBooleanValue(String name,long spec) {
		boolean value = false;
		if(_cds != null) value = _cds.getBooleanValue(name,spec);
		return value;
	}
	public byte getByteValue(String name,long resourceSpec) {
		byte value = 0;
		if(_cds != null) {
			value = _cds.getByteValue(name,resourceSpec);
		}
		return value;
	}
	public short getShortValue(String name,long resourceSpec) {
		short value = -1;
		if(_cds != null) value = _cds.getShortValue(name,resourceSpec);
		return value;
	}
	public int getIntValue(String name,long resourceSpec) {
		int value = -1;
		if(_cds != null) {
			value = _cds.getIntValue(name,resourceSpec);
		}
		return value;
	}
	public long getLongValue(String name,long resourceSpec) {
		long value = -1;
		if(_cds != null) value = _cds.getLongValue(name,resourceSpec);
		return value;
	}
	public float getFloatValue(String name,long resourceSpec) {
		float value = -1;
		if(_cds != null) value = _cds.getFloatValue(name,resourceSpec);
		return value;
	}
	public double getDoubleValue(String name,long resourceSpec) {
		double value = -1;
		if(_cds != null) value = _cds.getDoubleValue(name,resourceSpec);
		return value;
	}
	/**
	 * Reads through the batch call with one-element arrays so the null flag can be checked; a null
	 * value in the cds comes back as null.
	 */
	public String getStringValue(String name,long resourceSpec) {
		String value = null;
		if(_cds != null) {
			long specs[] = new long[1];specs[0] = resourceSpec;
			String values[] = new String[1];
			boolean isnull[] = new boolean[1];
			_cds.getStringValues(name,specs,1,values,isnull);
			if(!isnull[0]) value = values[0];
		}
		return value;
	}
	/**
	 * Resolves the target from "resourcespec" or, failing that, "offsetresourcespec", with both
	 * and the property name passed through convertVariables first.
	 */
	public String getStringValue(Properties attributes) {
		String value = null;
		if(attributes == null) return value;
		String propname = (String)attributes.get("propertyname");
		String strres = (String)attributes.get("resourcespec");
		String offstrres = (String)attributes.get("offsetresourcespec");
		if(propname != null &&
		   (strres != null || offstrres != null ) ) {
			try {
				long res = -1;
				try {
					if(strres != null) {
						String r = convertVariables(strres);
						res = Long.parseLong(r);
					}
					else {
						String ofs = convertVariables(offstrres);
						long r = Long.parseLong(ofs);
						long c = getResourceCount();
						// An offset outside 0 to count-1 is reported and leaves res at -1; with 2
						// resources, offset 5 prints the message and the result is null.
						if(r >= 0 && r< c) res = getResourceSpec(r);
						else {
							System.out.println("The offset "+r+" is non valid, retriving resource spec. "+
							                   "resource count "+c+" for cds "+_usecdsstring);
						}
					}
				}
				catch(Exception x) {
					// A parse or conversion failure leaves res at -1, which skips the read below.
					res = -1;
				}
				String pn = null;
				try {
				 	pn = convertVariables(propname);
				}
				catch(Exception ex) {
					// If converting the property name fails, the raw name is used.
					pn = propname;
				}
				if(res != -1 && _cds != null) value = getStringValue(pn,res);
			}
			catch(Exception e) {
				System.out.println("Error "+e+" retriving string value from property "+
				                   propname+" resource "+strres);
				 value = null;
			}
		}
		return value;
	}
	public java.util.Date getDateValue(String name,long resourceSpec) {
		java.util.Date date = null;
		if(_cds != null) date = _cds.getDateValue(name,resourceSpec);
		return date;
	}
	public CDS getCDSValue(String name,long resourceSpec) {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.getCDSValue(name,resourceSpec);
		return cds;
	}
	/**
	 * The batch getters below fill the caller's values and isNull arrays for count specs, and
	 * leave them untouched when no cds is loaded.
	 */
	public void getBooleanValues(String propertyName,long resourceSpecs[],int count,boolean values[],boolean isNull[]) {
		if(_cds != null) _cds.getBooleanValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getByteValues(String propertyName,long resourceSpecs[],int count,byte values[],boolean isNull[]) {
		if(_cds != null) _cds.getByteValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getShortValues(String propertyName,long resourceSpecs[],int count,short values[],boolean isNull[]) {
		if(_cds != null) _cds.getShortValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getIntValues(String propertyName,long resourceSpecs[],int count,int values[],boolean isNull[]) {
		if(_cds != null) _cds.getIntValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getLongValues(String propertyName,long resourceSpecs[],int count,long values[],boolean isNull[]) {
		if(_cds != null) _cds.getLongValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getFloatValues(String propertyName,long resourceSpecs[],int count,float values[],boolean isNull[]) {
		if(_cds != null) _cds.getFloatValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getDoubleValues(String propertyName,long resourceSpecs[],int count,double values[],boolean isNull[]) {
		if(_cds != null) _cds.getDoubleValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getStringValues(String propertyName,long resourceSpecs[],int count,String values[],boolean isNull[]) {
		if(_cds != null) _cds.getStringValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getDateValues(String propertyName,long resourceSpecs[],int count,java.util.Date values[],boolean isNull[]) {
		if(_cds != null) _cds.getDateValues(propertyName,resourceSpecs,count,values,isNull);
	}
	public void getCDSValues(String propertyName,long resourceSpecs[],int count,CDS values[],boolean isNull[]) {
		if(_cds != null) _cds.getCDSValues(propertyName,resourceSpecs,count,values,isNull);
	}
	/**
	 * The single-value setters below write nothing when no cds is loaded.
	 */
	public void setBooleanValue(String name,long resourceSpec,boolean value) {
		if(_cds != null) {
			_cds.setBooleanValue(name,resourceSpec,value);
		}
	}
	public void setByteValue(String propertyName,long resourceSpec,byte value) {
		if(_cds != null) {
			_cds.setByteValue(propertyName,resourceSpec,value);
		}
	}
	public void setShortValue(String propertyName,long resourceSpec,short value) {
		if(_cds != null) {
			_cds.setShortValue(propertyName,resourceSpec,value);
		}
	}
	public void setIntValue(String propertyName,long resourceSpec,int value) {
		if(_cds != null) {
			_cds.setIntValue(propertyName,resourceSpec,value);
		}
	}
	public void setLongValue(String propertyName,long resourceSpec,long value) {
		if(_cds != null) {
			_cds.setLongValue(propertyName,resourceSpec,value);
		}
	}
	public void setFloatValue(String propertyName,long resourceSpec,float value) {
		if(_cds != null) _cds.setFloatValue(propertyName,resourceSpec,value);
	}
	public void setDoubleValue(String propertyName,long resourceSpec,double value) {
		if(_cds != null) _cds.setDoubleValue(propertyName,resourceSpec,value);
	}
	public void setStringValue(String propertyName,long resourceSpec,String value) {
		// Also skips a null value, so a property cannot be set to null through this method.
		if(value != null && _cds != null) _cds.setStringValue(propertyName,resourceSpec,value);
	}
	public void setDateValue(String propertyName,long resourceSpec,java.util.Date value) {
		if(_cds != null) _cds.setDateValue(propertyName,resourceSpec,value);
	}
	public void setCDSValue(String propertyName,long resourceSpec,CDS value) {
		if(_cds != null) _cds.setCDSValue(propertyName,resourceSpec,value);
	}
	/**
	 * The batch setters below write count values in one call and do nothing without a cds.
	 */
	public void setBooleanValues(String propertyName,long resourceSpecs[],int count,boolean values[]) {
		if(_cds != null) _cds.setBooleanValues(propertyName,resourceSpecs,count,values);
	}
	public void setByteValues(String propertyName,long resourceSpecs[],int count,byte values[]) {
		if(_cds != null) _cds.setByteValues(propertyName,resourceSpecs,count,values);
	}
	public void setShortValues(String propertyName,long resourceSpecs[],int count,short values[]) {
		if(_cds != null) _cds.setShortValues(propertyName,resourceSpecs,count,values);
	}
	public void setIntValues(String propertyName,long resourceSpecs[],int count,int values[]) {
		if(_cds != null) _cds.setIntValues(propertyName,resourceSpecs,count,values);
	}
	public void setLongValues(String propertyName,long resourceSpecs[],int count,long values[]) {
		if(_cds != null) _cds.setLongValues(propertyName,resourceSpecs,count,values);
	}
	public void setFloatValues(String propertyName,long resourceSpecs[],int count,float values[]) {
		if(_cds != null) _cds.setFloatValues(propertyName,resourceSpecs,count,values);
	}
	public void setDoubleValues(String propertyName,long resourceSpecs[],int count,double values[]) {
		if(_cds != null) _cds.setDoubleValues(propertyName,resourceSpecs,count,values);
	}
	public void setStringValues(String propertyName,long resourceSpecs[],int count,String values[]) {
		if(_cds != null) _cds.setStringValues(propertyName,resourceSpecs,count,values);
	}
	public void setDateValues(String propertyName,long resourceSpecs[],int count,java.util.Date values[]) {
		if(_cds != null) _cds.setDateValues(propertyName,resourceSpecs,count,values);
	}
	public void setCDSValues(String propertyName,long resourceSpecs[],int count,CDS values[]) {
		if(_cds != null) _cds.setCDSValues(propertyName,resourceSpecs,count,values);
	}
	/**
	 * 0 methods when no cds is loaded.
	 */
	public int getMethodCount() {
		int count = 0;
		if(_cds != null) count = _cds.getMethodCount();
		return count;
	}
	public String getMethodName(int methodOffset) {
		String name = null;
		if(_cds != null) name = _cds.getMethodName(methodOffset);
		return name;
	}
	public CDS getMethodParameters(String methodName) {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.getMethodParameters(methodName);
		return cds;
	}
	public CDS getMethodRegistrationParameters(String methodName) {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.getMethodRegistrationParameters(methodName);
		return cds;
	}
	/**
	 * Null when no cds is loaded; otherwise the cds's result.
	 */
	public CDS callMethod(String methodName,CDS methodParameters,long resourceSpecs[],int count) {
		CDS cds = null;
		if(_cds != null) cds = (CDS)_cds.callMethod(methodName,methodParameters,resourceSpecs,count);
		return cds;

	}
	/**
	 * Without a cds the notification is dropped.
	 */
	public void notifyMethod(String methodName,CDS methodParameters,long resourceSpecs[],int count) {
		if(_cds != null) _cds.notifyMethod(methodName,methodParameters,resourceSpecs,count);
	}
	/** Registers the handler with the cds, or keeps it until initialize when no cds is available yet.
	 */
	public void registerMethodHandler(String methodName,CDS methodRegistrationParameters,CDSMethodHandler methodHandler,long resourceSpecs[],int count) {
		// Registers at once when a cds exists; otherwise the arguments, including the
		// resourceSpecs array by reference, are kept for initialize to register later.
		if(_cds != null) _cds.registerMethodHandler(methodName,methodRegistrationParameters,methodHandler,resourceSpecs,count);
		else {
			if(_eventDataList == null) _eventDataList = new Vector();
			eventData data = new eventData(methodName,methodRegistrationParameters,methodHandler,resourceSpecs,count);
			_eventDataList.addElement(data);
		}
	}
	public void cancelMethodRegistration(String methodName,CDS methodRegistrationParameters,CDSMethodHandler methodHandler,long resourceSpecs[],int count) {
		// Acts only on a loaded cds; a registration still waiting in _eventDataList is not removed
		// by this call.
		if(_cds != null) _cds.cancelMethodRegistration(methodName,methodRegistrationParameters,methodHandler,resourceSpecs,count);
	}
	public void addMethod(String methodName, CDS parameters) {
		if(_cds != null) _cds.addMethod(methodName,parameters);
	}
	public void removeMethod(String methodName) {
		if(_cds != null) _cds.removeMethod(methodName);
	}
	/**
	 * False when no cds is loaded, as well as when the lock is not obtained in time.
	 */
	public boolean lockStructure(int msToWaitForLock) {
		boolean locked = false;
		if(_cds != null) {
			locked = _cds.lockStructure(msToWaitForLock);
		}
		return locked;
	}
	public void unlockStructure() {
		if(_cds != null) {
			_cds.unlockStructure();
		}
	}
	/**
	 * The transaction calls and sync below do nothing without a cds.
	 */
	public void startTransaction() {
		if(_cds != null) _cds.startTransaction();
	}
	public void commitTransaction() {
		if(_cds != null) _cds.commitTransaction();
	}
	public void abortTransaction() {
		if(_cds != null) _cds.abortTransaction();
	}
	public void sync() {
		if(_cds != null) _cds.sync();
	}
	/** Insert the parameterName and value into the registry.
	 * @param attribute The name of the attribute to set.
	 * @param value The value of the property to set.
	 * @param fullname The Full name is used so unique attributes for object managers can be defined here.
	 * If the attribute is not found here, then the super class is called
	 * @param attributes The properties to send to the xmlSet method in this ObjMgr.
	 */
	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException  {
		// The listed attributes are applied through set and leave this object as the configured
		// target; anything else goes to the superclass.
		XmlConfigure xmlObject = this;
		if( attribute.equalsIgnoreCase("cdsname") ||
		    attribute.equalsIgnoreCase("cdsdefinition") ||
		    attribute.equalsIgnoreCase("factoryname") ||
		    attribute.equalsIgnoreCase("propertydefinitions") ||
		    attribute.equalsIgnoreCase("setbooleanvalue") ||
		    attribute.equalsIgnoreCase("setbytevalue") ||
		    attribute.equalsIgnoreCase("setshortvalue") ||
		    attribute.equalsIgnoreCase("setintvalue") ||
		    attribute.equalsIgnoreCase("setlongvalue") ||
		    attribute.equalsIgnoreCase("setfloatvalue") ||
		    attribute.equalsIgnoreCase("setdoublevalue") ||
		    attribute.equalsIgnoreCase("setstringvalue") ||
		    attribute.equalsIgnoreCase("setcdsvalue") ||
		    attribute.equalsIgnoreCase("setdatevalue") ||
		    attribute.equalsIgnoreCase("resourcecachesize") ||
		    attribute.equalsIgnoreCase("initialize") ) {
			set(attribute,value,attributes);
		}
		else xmlObject = super.xmlSet(attribute,value,fullname,attributes);
		return xmlObject;
	}
	public void registerEvent(ObjMgrEvent e) {
		// Events with no type are rejected with a message, and a null event is ignored silently.
		if(e != null && e.getEventType() != null ) {
			if(e.getEventType().equalsIgnoreCase("cdsevents") ) {
				// Each event is appended, but the handler is created and registered only once; if
				// no cds is loaded yet the registration is queued until initialize.
				_events.addElement(e);
				if(_methodHandler == null) {
					_methodHandler = new eventDataChanged();
					registerMethodHandler("EventPropertyValueChange",null,_methodHandler,null,0);
				}
			}
			else if(e.getEventType().equalsIgnoreCase("structureevent")) {
				// Structure listeners share a single EventStructureChange handler in the same way.
				_structure_events.addElement(e);
				if(_structureHandler == null) {
					_structureHandler = new eventStructureChanged();
					registerMethodHandler("EventStructureChange",null,_structureHandler,null,0);
				}

			}
			else super.registerEvent(e);
		}
		else {
			if(e != null)  {
				System.out.println("ObjMgrCDS. The type was not set in event for object "+getType()+" name "+getName());
			}
		}
	}
	/**
	 * Holds the arguments of one handler registration made before a cds was loaded, so initialize
	 * can pass them on unchanged.
	 */
	class eventData {
		public String _methodName = null;
		public CDS _cds = null;
		public CDSMethodHandler _handler = null;
		public long _specs[] = null;
		public int _count = 0;
		public eventData(String methodName,CDS methodRegistrationParameters,CDSMethodHandler methodHandler, long resourceSpecs[],int count) {
			_methodName = methodName;
			_cds = methodRegistrationParameters;
			_handler = methodHandler;
			_specs = resourceSpecs;
			_count = count;
		}
	}
	/**
	 * Turns value-change notifications from the cds into one event call per changed resource for
	 * every "cdsevents" listener.
	 */
	class eventDataChanged implements CDSMethodHandler {
        	public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS methodParameters, long[] resourceSpecs,int count) {
        		// Skipped when no listeners are registered or the notification names no resources.
        		if(!_events.isEmpty() && count > 0) {
        			StringBuffer sps = null;
        			StringBuffer vs = null;
        			// Arrays sized to the resource count, filled afresh for each matching listener
        			// by getStringValues.
        			String values[] = new String[count];
        			boolean isnull[] = new boolean[count];
        			// One Properties object is cleared and reused for every event call, so a
        			// listener must copy any entries it wants to keep.
        			Properties props = new Properties();
        			// Only the property at offset 0 of the notifying cds is reported.
        			String colname = cds.getPropertyName(0);
        			for(int i=0;i<_events.size();i++) {
        				ObjMgrEvent e = (ObjMgrEvent)_events.elementAt(i);
        				String subtype = e.getEventSubtype();
        				// A listener with no subtype receives every change; otherwise only changes
        				// whose notifying cds has a property named by the subtype.
        				if(subtype == null || cds.hasProperty(subtype) ) {
			    			cds.getStringValues(colname,resourceSpecs,count,values,isnull);
        					for(int j=0;j<count;j++) {
						    props.clear();
						    // Each call carries resource, value and property entries for one
						    // resource; for specs 5 and 9 with values "a" and "b", the listener is
						    // called twice.
						    props.setProperty("resource",""+resourceSpecs[j]);
						    props.setProperty("value",values[j]);
						    props.setProperty("property",colname);
			        			e.event(props);
	        				}
        				}
        			}
        		}
        	}
        	/**
        	 * Request-style calls are not answered; null is returned.
        	 */
        	public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS methodParameters,long[] resourceSpecs,int count) {
        		return null;
        	}
	}
	/**
	 * Turns structure notifications into event calls for "structureevent" listeners, using the
	 * property at offset 0 as an added or removed flag.
	 */
	class eventStructureChanged implements CDSMethodHandler {
		public eventStructureChanged() {
		    // Logs at creation; the handler is still registered and used.
		    Log.info("The structure handler is not completed in the ObjMgrCDS");
		}
        	public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS methodParameters, long[] resourceSpecs,int count) {
        		// Skipped when no structure listeners exist or no resources are named.
        		if(!_structure_events.isEmpty() && count > 0) {
        			StringBuffer sps = null;
        			StringBuffer vs = null;
        			String values[] = new String[count];
        			boolean isnull[] = new boolean[count];
        			Properties props = new Properties();
        			String colname = cds.getPropertyName(0);
        			for(int i=0;i<_structure_events.size();i++) {
        				ObjMgrEvent e = (ObjMgrEvent)_structure_events.elementAt(i);
                                	String subtype = e.getEventSubtype();
					cds.getStringValues(colname,resourceSpecs,count,values,isnull);
					// Reset for each listener; subtypes "add" and "remove" recompute it per
					// resource, and any other non-null subtype leaves it false so that listener
					// gets nothing.
					boolean send = false;
					for(int j=0;j<count;j++) {
						// Subtype "add" selects resources flagged "1" and "remove" those flagged
						// "0"; for flags ["1","0"] an "add" listener is called only for the first
						// resource.
						if(subtype == null) send = true;
						else if(subtype.equalsIgnoreCase("add")) {
							send = ("1".equals(values[j]));
						}
						else if(subtype.equalsIgnoreCase("remove")) {
							send = ("0".equals(values[j]));
						}
						if(send) {
							props.clear();
							props.setProperty("resource",""+resourceSpecs[j]);
							// "added" is "true" only for the flag "1" and "false" for any other
							// non-null value; a null flag leaves the entry out.
							if(!isnull[j] && values[j] != null) {
								String str = (values[j].equals("1") ? "true" : "false");
								props.setProperty("added",str);
							}
							props.setProperty("property",colname);
							e.event(props);
						}
        				}
				}
        		}
        	}
        	/**
        	 * Request-style calls return null here as well.
        	 */
        	public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,com.rallazo.ccapi.cds.CDS methodParameters,long[] resourceSpecs,int count) {
        		return null;
        	}
	}
}
