/*
 * Wraps a LinkOwnField as a configurable component, passing named attribute and function requests
 * from the object manager to that field and to CDS data sources. The field is created in the
 * constructor, so later calls can use it directly. set, func and xmlSet dispatch on names matched
 * ignoring case, while get reads value, text, retvalue and haschanged from the field. Two CDS
 * handles are kept: _cds, fetched by initialize from the expanded cdsname, feeds setCDSData and
 * setValue, and _usecds, when present, is preferred by loadData. off releases both handles, and
 * registered selection events are fanned out to listeners with one reused property set.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrLinkField extends ObjMgrJComponent implements LinkFieldSelectionInterface {
	/**
	 * The wrapped field, created by createObject during construction and used by most methods
	 * afterwards.
	 */
	LinkOwnField _field=null;
	/**
	 * Raw cdsname as configured, possibly holding variables; initialize expands it with
	 * convertVariables.
	 */
	String _cdsstring=null;
	/**
	 * Expanded name that _cds was last fetched with; initialize compares against it to decide
	 * whether _cds must be released and fetched again.
	 */
	String _usecdsstring=null;


	/**
	 * Factory name passed to getCDS, and forwarded to the field whenever it is set.
	 */
	String _factoryname=null;
	String _usecdsname=null;
	/**
	 * When present, loadData uses this handle instead of loading by name, provided its recorded
	 * name is unset or matches; released in off.
	 */
	CDS _usecds=null;
	/**
	 * Fetched in initialize and released in off, or when the expanded cdsname changes.
	 */
	CDS _cds=null;
	/**
	 * ObjMgrEvent objects registered for "selection"; selectedFieldData notifies them in
	 * registration order.
	 */
	Vector _selectionListeners=null;
	/**
	 * Created on the first selection event and reused afterwards, so keys from an earlier event
	 * stay unless overwritten.
	 */
	Properties _eventProps=null;

	
	public ObjMgrLinkField(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr,holdername,name);
		// createObject must run first because it assigns _field, which later calls use without
		// checking.
		Object obj=createObject(null);
		setObject(obj);
		_selectionListeners = new Vector();
		}
	
	public String getType() {
		return("ObjMgrLinkField");
		}

	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+" "+getType()+" can not have children");
		}

	/**
	 * Ignores attributes; keeping the reference in _field makes the component handed to the
	 * superclass the same object this class drives.
	 */
	protected Object createObject(Properties attributes) {
		_field = new LinkOwnField(getRootObjMgr(),true,false);
		return(_field);
		}

	/**
	 * Has two modes: a domaintype key loads from the root manager's domain-type CDS at the
	 * resource spec mapped from that type; otherwise cdsname names the source. Nothing happens if
	 * values is null or both keys are absent.
	 */
	private void loadData(Properties values) {
		if (values!= null) {
			String domaintype = (String)values.get("domaintype");
			if (domaintype != null) {
				try {
					CDS cdslink = getRootObjMgr().getDomainTypeCDS();	
					long spec = getRootObjMgr().getResourceSpecFromDomainType(domaintype);
					// A null CDS or a spec of -1 skips loading without any message; exceptions are
					// only printed.
					if (cdslink != null && spec != -1) {
						_field.loadData(getRootObjMgr(),cdslink,spec);
						}					
					}
				catch (Exception e) {
					System.out.println(getType()+":"+getName()+" error "+e+" loading the data");
					}

				}
			else {
				String cdsname = (String)values.get("cdsname");
				String dispcol = (String)values.get("displaycol");		
				String retcol = (String)values.get("returncol");
				String nonevalue=(String)values.get("nonevalue");
				String returnspecs = (String)values.get("returnspecs");
				if (cdsname != null) {
					boolean rs=false;
					// rs is true only for the text "true" in any case, e.g. "yes" gives false but
					// still selects the five-argument overload, because the key is present.
					if (returnspecs != null && returnspecs.equalsIgnoreCase("true")) rs = true;
					String str = convertVariables(cdsname);
					// Reuses _usecds when it exists and its recorded name is unset or equals the
					// expanded name; otherwise the field loads by the expanded name itself.
					if (_usecds != null && (_usecdsname == null || _usecdsname.equals(str)))  {
						if (returnspecs != null) {
							_field.loadData(_usecds,dispcol,retcol,nonevalue,rs);
							}
						else
							_field.loadData(_usecds,dispcol,retcol,nonevalue);
						}
					else {
						if (returnspecs != null) {
							_field.loadData(str,dispcol,retcol,nonevalue,rs);
							}
						else
							_field.loadData(str,dispcol,retcol,nonevalue);
						}
					}
				}
			}
		}

	
	/**
	* Sets the value of the field to the property at the specified
	* resource spec.
	*
	*@param cds the CDS object that holds the data
	*@param propname the property that the value is to be displayed
	*@param res the resource spec to display this property
	*@return the result reported by the underlying field
	*/
	public boolean setCDSData(CDS cds,String propname,long res)	{
		return(_field.setCDSData(cds,propname,res));
		}
	
	/**
	 * Same as setCDSData but addresses the record by offset instead of resource spec; the field's
	 * result is returned unchanged.
	 */
	public boolean setCDSDataByOffset(CDS cds,String propname,long offset) {
		return(_field.setCDSDataByOffset(cds,propname,offset));
		}

	public void setValue(CDS cds,String name, long res) {
		_field.setValue(cds,name,res);
		}

	public void setValueByOffset(CDS cds,String name,long offset)	{
		_field.setValueByOffset(cds,name,offset);
		}

	/**
	 * Releases both CDS handles before switching off the field and the superclass; nulling them
	 * lets a later initialize fetch a fresh _cds.
	 */
	public void off() {
		if (_cds != null) getRootObjMgr().releaseCDS(_cds);
		_cds=null;
		if (_usecds != null) getRootObjMgr().releaseCDS(_usecds);
		_usecds=null;
		_field.off();
		super.off();
		}

	/**
	 * Returns 1 when the attribute is handled here and the superclass result otherwise, including
	 * for a null attribute.
	 */
	public int set(String attribute,String value, Properties values) {
		int ret=0;
		if (attribute != null) {
			ret=1;
			// Only records the raw string; the CDS itself is fetched when initialize runs.
			if (attribute.equalsIgnoreCase("cdsname")) {
				_cdsstring=value;
				}
			else if (attribute.equalsIgnoreCase("factoryname")) {
				_factoryname=value;
				// A null value falls back to the "value" entry, e.g. factoryname with properties
				// value=x stores x.
				if (value == null && values != null) {
					_factoryname = (String)values.get("value");
					}
				if (_field != null) {
					_field.setFactoryName(_factoryname);
					}
				}
			else if (attribute.equalsIgnoreCase("columns") ||
				attribute.equalsIgnoreCase("checksize") ||
				attribute.equalsIgnoreCase("createnonebutton") ||
				attribute.equalsIgnoreCase("nonebuttonlabel") ||
				attribute.equalsIgnoreCase("createaddbutton") ||
				attribute.equalsIgnoreCase("createbuttons") ||
				attribute.equalsIgnoreCase("returncolumn") ||
				attribute.equalsIgnoreCase("nonecolumn") ||
				attribute.equalsIgnoreCase("displaycolumn") ||
				attribute.equalsIgnoreCase("returnspecs") ||
				attribute.equalsIgnoreCase("nonevalue") ||
				attribute.equalsIgnoreCase("enabled") ||
				attribute.equalsIgnoreCase("cdsname") ) {
				// These display and column options pass unchanged to the field.
				if (_field != null)  _field.set(attribute,value,values);
				}
			else if (attribute.equalsIgnoreCase("checksize")) {
				if (_field != null) _field.set(attribute,value,values);
				}
			else if (attribute.equalsIgnoreCase("initialize")) {
				initialize();
				}
			else if (attribute.equalsIgnoreCase("loaddata")) {
				loadData(values);
				}
			else if (attribute.equalsIgnoreCase("linkcdsname")) {
				if (value != null) _field.setCDSName(value);
				}
			else if (attribute.equalsIgnoreCase("linkdisplaycolumn")) {
				if (value != null) _field.setDisplayColumnName(value);
				}
			else if (attribute.equalsIgnoreCase("linkreturncolumn")) {
				if (value != null) _field.setReturnColumnName(value);
				}
			else if (attribute.equalsIgnoreCase("setvalue")) {
				// With value "function", the object manager named by objmgr runs the function
				// named by the expanded "name" entry, and a non-null result becomes the field's
				// value.
				boolean processed=false;
				if (value != null && value.equalsIgnoreCase("function")) {
					String vnm = (String)values.get("name");
					String om = (String)values.get("objmgr");
					if (vnm != null && om != null) {
						String nm=convertVariables(vnm);
						ObjMgrInterface mgr = getRootObjMgr().getObjMgr(om);
						if (mgr != null) {
							System.out.println(getName()+") setvalue call function "+nm+":"+vnm+" with "+values);
							String v = mgr.callFunction(nm,values);
							if (v != null) _field.setValue(v);
							processed=true;
							}
						}
					}
				// Falls back to the property-driven setValue when the function path was not taken
				// or the object manager was not found.
				if (!processed) setValue(values);
				}
			else if (attribute.equalsIgnoreCase("setcdsdata")) {
				setCDSData(values);
				}
			else ret = super.set(attribute,value,values);

			}
		else ret=super.set(attribute,value,values);
		return(ret);
		}

	/**
	 * value and text both read the field's "value"; retvalue and haschanged are read under their
	 * own names.
	 */
	public String get(String attribute,Properties attributes) {
		String value=null;
		if (attribute != null) {
			if (attribute.equalsIgnoreCase("value")) {
				if (_field != null) 
					value=_field.get(attribute,attributes);
				else value=null;
				}
			else if (attribute.equalsIgnoreCase("text")) {
				if (_field != null) 
					value=_field.get("value",attributes);
				else value=null;
				}
			else if (attribute.equalsIgnoreCase("retvalue")) {
				if (_field != null) 
					value=_field.get(attribute,attributes);
				else value=null;
				}
			else if (attribute.equalsIgnoreCase("haschanged")) {
				if (_field != null) 
					value=_field.get(attribute,attributes);
				}
			else value=super.get(attribute,attributes);
			}
		else value=super.get(attribute,attributes);
		return(value);
		}


	/**
	 * Returns 1 for names handled here, except returnspecs, which returns the field's own result.
	 */
	public int func(String name,Properties attrs) {
		int ret=0;
		if (name != null) {
			ret=1;
			if (name.equalsIgnoreCase("loaddata")) {
				loadData(attrs);
				}
			else if (name.equalsIgnoreCase("initialize")) {	
				initialize();
				}
			else if (name.equalsIgnoreCase("setcdsdata")) {
				setCDSData(attrs); 
				}
			else if (name.equalsIgnoreCase("setvalue")) {
				setValue(attrs);
				}
			else if (name.equalsIgnoreCase("returnspecs")) {
				ret = _field.func(name,attrs);
				}
			else if (name.equalsIgnoreCase("clearselection")) {
				_field.clearSelection();
				}
			else ret=super.func(name,attrs);
			}
		else ret = super.func(name,attrs);
		return(ret);
		}
	
	/**
	 * Needs _cds from initialize, a propertyname, and a resourcespec or resourceoffset;
	 * resourcespec wins when both are given. A number that fails to parse leaves the field
	 * unchanged without a message.
	 */
	private void setCDSData(Properties values) {
		if (values != null) {
			String propname = (String)values.get("propertyname");
			String strres = (String)values.get("resourcespec");
			String stroffset = (String)values.get("resourceoffset");
			if (_cds != null && (strres != null || stroffset != null) && propname != null) {
				try {
					if (strres != null) {
						long res=Long.parseLong(strres);
						_field.setCDSData(_cds,propname,res);
						}
					else if (stroffset != null) {
						long offset=Long.parseLong(stroffset);
						_field.setCDSDataByOffset(_cds,propname,offset);
						}
					}
				catch (Exception e) { }
				}
			}
		}
	
	
	/**
	 * First tries copying an attribute from another object manager via setDefaultValue; only if
	 * that does not report success are the other sources tried.
	 */
	private void setValue(Properties values) {
		if (values != null) {
			boolean setv=false;
			String strom = (String)values.get("objmgr");
			if (strom != null) {
				String nm=(String)values.get("attribute");
				String prop=(String)values.get("property");
				if (nm != null) {
					ObjMgrInterface objmgr = getRootObjMgr().getObjMgr(strom);
					if (objmgr != null) {
						String vl = objmgr.get(nm,values);
						boolean set=_field.setDefaultValue(vl,prop);
						setv=set;
						}
					}
				}
			if (!setv) {
				String factoryname=null;
				boolean created=false;
				CDS cds=_cds;
				String propname = (String)values.get("propertyname");
				String dv =(String)values.get("defaultvalue");
				String strres = (String)values.get("resourcespec");
				String stroffset = (String)values.get("resourceoffset");
				String cdsname = (String)values.get("cdsname");
				factoryname = (String)values.get("factoryname");
				// Order of precedence: explicit value, then defaultvalue, then a CDS fetched by
				// cdsname, then the stringvalue of the object manager named by objmgrcds.
				String strvalue=(String)values.get("value");
				if (strvalue != null) _field.setValue(strvalue);
				else if (dv != null) {
					_field.setDefaultValue(dv,propname);
					}
				else if (cdsname != null && cdsname.length() > 0) {
					if (factoryname == null) factoryname = _factoryname;
					String str = convertVariables(cdsname);
					// Fetched for this call only, with the call's factoryname or else the stored
					// one, and released below; otherwise cds remains _cds, which is not released
					// here.
					cds =  getRootObjMgr().getCDS(factoryname,str);
					created=true;
					}
				else {
					String om = (String)values.get("objmgrcds");
					if (om != null && om.length() > 0) {
						String str = convertVariables(om);
						ObjMgrInterface omcds = getRootObjMgr().getObjMgr(str);
						if (omcds != null) {
							String value = omcds.get("stringvalue",values);
							if (value != null) _field.setValue(value);
							}
						}
					}
				// Runs after whichever branch above was taken, e.g. value plus resourcespec first
				// sets the value, then overwrites it from the CDS at that spec when a CDS and
				// propertyname exist.
				if (cds != null && (strres != null || stroffset != null) && propname != null) {
					try {
						if (strres != null) {
							long res=Long.parseLong(strres);
							_field.setValue(cds,propname,res);
							}
						else if (stroffset != null) {
							long offset=Long.parseLong(stroffset);
							_field.setValueByOffset(cds,propname,offset);
							}
						}
					catch (Exception e) { }	
					}
				// created marks a CDS fetched in this call; errors while releasing it are ignored.
				try {
					if (created && cds != null) {
						getRootObjMgr().releaseCDS(cds);
						cds=null;
						}
					}
				catch (Exception x) {
					}
				}
			}
		}

	
	/**
	 * Expands _cdsstring and, if it differs from the name _cds was fetched with, releases _cds so
	 * it is fetched again. With an unchanged name and an existing _cds, nothing is fetched.
	 */
	public void initialize() {
		String str=convertVariables(_cdsstring);
		if (_usecdsstring != null && !str.equals(_usecdsstring) && _cds != null) {
			getRootObjMgr().releaseCDS(_cds);
			_cds=null;
			}
		if (_cds == null && _cdsstring != null && str != null) {
			try {
				_usecdsstring = str;
				// On failure _cds stays null and the error is printed and logged, so later
				// setCDSData calls do nothing.
				_cds = getRootObjMgr().getCDS(_factoryname,_usecdsstring);
				}
			catch (Exception e) {
				_cds = null;
				System.out.println("Error "+e+" retriving cds with string "+_cdsstring);
				Log.info("Error "+e+" retriving cds with string "+_cdsstring);
				}
			}
		}

	
	/**
	 * Selection events are stored here, and this object subscribes itself to the field's
	 * selections on each such registration; events with a null type are ignored and other types go
	 * to the superclass.
	 */
	public void registerEvent(ObjMgrEvent e) {
		if (e != null && e.getEventType() != null) {
			if (e.getEventType().equals("selection")) {
				_selectionListeners.addElement(e);
				_field.addSelectionListener(this);
				}
			else {
				super.registerEvent(e);
				}
			}
		}

	/**
	 * Does nothing without listeners; otherwise fills the shared _eventProps, adds the field as
	 * eventsource and passes that same object to every listener.
	 */
	public void selectedFieldData(int[] sel, int count, String value,String retvalue,Properties eprops) {
		if (_selectionListeners.size() > 0) {
			if (_eventProps == null) _eventProps = new Properties();
			Properties props = _eventProps;
			createSelectionProperties(sel,count,value,retvalue,eprops,props);
			if (_field != null) props.put("eventsource",_field);
			for (int i=0; i<_selectionListeners.size(); i++) {
				ObjMgrEvent e = (ObjMgrEvent)_selectionListeners.elementAt(i);
				e.event(props);
				}
			}
		}

	/**
	* Fills retprops with the selection count, the selected indices,
	* the value, the return value and a copy of the entries in props.
	*/
	public void createSelectionProperties(int[] sel,int count,String value, String retvalue, Properties props, Properties retprops) {
        	// Indices go under keys "0" to count-1, e.g. count 2 with sel {4,7} gives count=2,
        	// 0=4, 1=7; sel must hold at least count entries.
        	retprops.setProperty("count",""+count);
        	for (int i=0; i<count; i++) retprops.setProperty(""+i,""+sel[i]);
        	if (value != null) {
               		retprops.setProperty("value",value);
              		}
        	if (retvalue != null) retprops.setProperty("retvalue",retvalue);
		// Copied last, so entries in props overwrite count, index, value or retvalue keys of the
		// same name.
		if (props != null) {
			Enumeration enm = props.propertyNames();
			while (enm.hasMoreElements()) {
				String nm = (String)enm.nextElement();
				String v=props.getProperty(nm);
				retprops.setProperty(nm,v);
				}
			}
        	}

	

	
	/**
	 * Listed names are applied through set and return this object; others go to the superclass,
	 * whose returned object may differ. attribute must not be null.
	 */
	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {
                XmlConfigure xmlObject=this;
                if (attribute.equalsIgnoreCase("cdsname") ||
                        attribute.equalsIgnoreCase("factoryname") ||
                        attribute.equalsIgnoreCase("loaddata") ||
                        attribute.equalsIgnoreCase("setvalue") ||
                        attribute.equalsIgnoreCase("columns") ||
                        attribute.equalsIgnoreCase("linkcdsname") ||
                        attribute.equalsIgnoreCase("createaddbutton") ||
                        attribute.equalsIgnoreCase("createnonebutton") ||
                        attribute.equalsIgnoreCase("nonebuttonlabel") ||
                        attribute.equalsIgnoreCase("returncolumn") ||
                        attribute.equalsIgnoreCase("nonecolumn") ||
                        attribute.equalsIgnoreCase("displaycolumn") ||
                        attribute.equalsIgnoreCase("nonevalue") ||
                        attribute.equalsIgnoreCase("createbuttons") ||
                        attribute.equalsIgnoreCase("enabled") ||
                        attribute.equalsIgnoreCase("linkdisplaycolumn") ||
                        attribute.equalsIgnoreCase("setresourcespectoids") ||
                        attribute.equalsIgnoreCase("setresourcespectooffsets") ||
                        attribute.equalsIgnoreCase("linkreturncolumn")) {
                        set(attribute,value,attributes);
                        }
                else xmlObject=super.xmlSet(attribute,value,fullname,attributes);
                return(xmlObject);
                }

	}
