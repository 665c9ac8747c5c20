/*
 * Turns "select" calls that carry an id, a type and a button into selection changes on a named
 * ObjMgrPVOneLine, and remembers the type of the last accepted selection. The one-line name
 * arrives through set or xmlSet under "pvoneline". The manager itself is looked up lazily on the
 * first select call and kept afterwards. get answers the four type queries as "true"/"false"
 * strings and "selectedcount" from the one-line's current selection; all other names fall through
 * to ObjMgr.
 */
package pdc.pvobjmgr;

import java.util.Vector;

import pdc.objmgr.ObjMgr;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/* *******************************************************************************************************

	Cuando le llega un 'Select(id,type)' con el Button1
		Si es Connector, comuta la seleccion del id en el OneLine y guarda el type
			en _lastType (si la seleccion anterior no es Connector la limpia)
		Si es BusSection o subcomponente de un PSR, limpia las selecciones,
			setea la seleccion al id y guarda el type en _lastType
		En otro caso setea _lastType a null.

	isconnector, isbus, ispsr e issubpsr devuelven true/false segun el type
	recibido o, si no viene, segun _lastType.

******************************************************************************************************* */
public class ObjMgrMacroSelect extends ObjMgr{

	String _pvonelinenm = null;
	ObjMgrPVOneLine _pvoneline = null;
	String[] _selectedids = null;
	/**
	 * Stays null until a select call is accepted, and goes back to null after any rejected call or
	 * a false toggle result; all four type checks answer false for null.
	 */
	String _lastType = null;
	String _true = "true";
	String _false = "false";
	/**
	 * Scratch properties reused by select for the PVIDATTRIBUTE lookup, cleared before each use.
	 */
	Properties _tmpprops = new Properties();

	public ObjMgrMacroSelect(RootObjMgrInterface mgr, String holder, String nm){
		super(mgr,holder,nm);
		_selectedids=new String[20];
	}

	public String getType(){ return "ObjMgrMacroSelect";}

	protected Object createObject(Properties attrs){
		return null;
	}

	public void sdkadd(Object obj, Properties props){ 
	}

	/**
	 * For each type query, a "type" entry in vals wins and _lastType is used only when vals is
	 * null or has no type; e.g. after select with type "BusSection", get("isbus", null) gives
	 * "true" and get("issubpsr", null) gives "false".
	 */
	public String get(String attr, Properties vals){
		String s = null;
		if(attr!=null){
			if(attr.equalsIgnoreCase("isconnector")){
				String type = null;
				if(vals!=null){
					type = (String) vals.get("type");
				}
				if(type!=null){
					s = isConnector(type)?_true:_false;
				}else{
					s = isConnector(_lastType)?_true:_false;
				}
			}else if(attr.equalsIgnoreCase("isbus")){
				String type = null;
				if(vals!=null){
					type = (String) vals.get("type");
				}
				if(type!=null){
					s = isBusSection(type)?_true:_false;
				}else{
					s = isBusSection(_lastType)?_true:_false;
				}
			}else if(attr.equalsIgnoreCase("ispsr")){
				String type = null;
				if(vals!=null){
					type = (String) vals.get("type");
				}
				if(type!=null){
					s = isPSR(type)?_true:_false;
				}else{
					s = isPSR(_lastType)?_true:_false;
				}
			}else if(attr.equalsIgnoreCase("issubpsr")){
				String type = null;
				if(vals!=null){
					type = (String) vals.get("type");
				}
				if(type!=null){
					s = isSubPSR(type)?_true:_false;
				}else{
					s = isSubPSR(_lastType)?_true:_false;
				}
			}else if(attr.equalsIgnoreCase("selectedcount")){
				// The one-line is resolved only inside select, so before the first select call
				// this reports "0" whatever the diagram holds.
				if(_pvoneline!=null){
					int cnt = _pvoneline.retrieveGraphicSelectionCount();
					s = ""+cnt;
				}else{
					s = "0";
				}
			}else{
				s = super.get(attr,vals);
			}
		}else{
			s = super.get(attr,vals);
		}
		return s;
	}

	private boolean isConnector(String type){
		boolean c = false;
		if(type!=null&&type.equals("Connector")) c = true;
		return c;
	}

	private boolean isBusSection(String type){
		boolean c = false;
		if(type!=null&&type.equals("BusSection")) c = true;
		return c;
	}

	/**
	 * Example: "Station" and "BusSection" pass here but fail isSubPSR.
	 */
	private boolean isPSR(String type){
		// todo tipo salvo etiquetas, displays y conectores
		boolean c = false;
		if(type!=null){
			c = true;
			if(type.equals("Label")) c = false;
			if(type.equals("PSRLabel")) c = false;
			if(type.equals("Display")) c = false;
			if(type.equals("Connector")) c = false;
		}
		return c;
	}

	private boolean isSubPSR(String type){
		// como isPSR pero excluyendo tambien Station y BusSection
		boolean c = false;
		if(type!=null){
			c = true;
			if(type.equals("Label")) c = false;
			if(type.equals("PSRLabel")) c = false;
			if(type.equals("Display")) c = false;
			if(type.equals("Station")) c = false;
			if(type.equals("BusSection")) c = false;
			if(type.equals("Connector")) c = false;
		}
		return c;
	}

	/**
	 * Only "pvoneline" is handled here; a null value falls back to the "value" entry of vals. A
	 * one-line that was already resolved is kept, because retrieveOneLine runs only while
	 * _pvoneline is null.
	 */
	public int set(String attr, String value, Properties vals){
		int ret = 1;
		if(attr!=null){
			if(attr.equalsIgnoreCase("pvoneline")){
				_pvonelinenm = value;
				if(value==null&&vals!=null) _pvonelinenm = (String) vals.get("value");
			}else{
				ret = super.set(attr,value,vals);
			}
		}else{
			ret = super.set(attr,value,vals);
		}
		return ret;
	}

	/**
	 * Returns 1 for "select" whatever the selection outcome.
	 */
	public int func(String nm, Properties props){
		int ret = 1;
		if(nm!=null){
			if(nm.equalsIgnoreCase("select")){
				select(props);
			}else{
				ret = super.func(nm,props);
			}
		}else{
			ret = super.func(nm,props);
		}
		return ret;
	}
	
	/**
	 * props must not be null once the one-line is resolved, since get is called on it directly.
	 */
	private void select(Properties props){
		if(_pvoneline==null) retrieveOneLine();
		if(_pvoneline!=null){
			String type = (String) props.get("type");
			String id = (String) props.get("id");
			String btn = (String) props.get("button");
			// Only "Button1" clicks (any case) with both type and id change the diagram; any other
			// input just clears _lastType and leaves the selection as it is.
			if(type!=null&&id!=null&&btn!=null&&btn.equalsIgnoreCase("Button1")){
				if(isConnector(type)){
					int count = _pvoneline.retrieveGraphicSelectionCount();
					// si el anterior no es connector lo limpia
					if(count>0){
						// Only the first selected element is inspected, its type read through
						// PVIDATTRIBUTE with name "type". A non-connector there clears the whole
						// selection, while a connector-only selection is kept, so successive
						// connector clicks accumulate.
						Vector v = _pvoneline.retrieveGraphicSelection();
						if(v!=null){
							String oid = (String) v.elementAt(0);
							if(oid!=null){
								_tmpprops.clear();
								_tmpprops.setProperty("id",oid);
								_tmpprops.setProperty("name","type");
								String t = _pvoneline.get("PVIDATTRIBUTE",_tmpprops);	
								if((t==null)||(!t.equals("Connector"))){
									_pvoneline.clearGraphicSelection();									
								}
							}
						}
					}
					// The toggle's result decides whether the connector type is remembered; false
					// leaves every type query answering false.
					if(_pvoneline.toggleGraphicSelection(id)){
						_lastType=type;
					}else{
						_lastType=null;
					}
				}else if(isSubPSR(type)||isBusSection(type)){
					_pvoneline.clearGraphicSelection();
					_pvoneline.addGraphicSelection(id);
					_lastType=type;
				}else{
					_lastType=null;
				}
			}else{
				_lastType=null;
			}
		}else{
			// Reached when no name was set or no ObjMgrPVOneLine is registered under it; each
			// later select retries the lookup.
			_lastType=null;
			System.out.println("OMMacroSel.Select the oneline was not defined");
			Log.info("OMMacroSel. select the oneline was not defined");
		}		
	}

	private void retrieveOneLine(){
		if(_pvonelinenm!=null){
			// The configured name goes through convertVariables before the root lookup; an object
			// of another class is ignored and _pvoneline stays null.
			String str = convertVariables(_pvonelinenm);
			ObjMgrInterface obj = getRootObjMgr().getObjMgr(str);
			if(obj!=null&&obj instanceof ObjMgrPVOneLine){
				_pvoneline = (ObjMgrPVOneLine) obj;
			}
		}else{
			System.out.println("OMMacro.retrieveOL. the name is NULL");
		}		
	}

	/**
	 * "pvoneline" is routed to set with info as vals, so the name can come from attributevalue or
	 * from info's "value"; this object is returned for it.
	 */
	public XmlConfigure xmlSet(String attriutename, String attributevalue, String attributecontent, Properties info) throws XmlConfigureException{
		XmlConfigure xmlObject = this;
		if(attriutename!=null){
			if(attriutename.equalsIgnoreCase("pvoneline")){
				set(attriutename,attributevalue,info);
			}else{
				xmlObject = super.xmlSet(attriutename,attributevalue,attributecontent,info);
			}				
		}else{
			xmlObject = super.xmlSet(attriutename,attributevalue,attributecontent,info);
		}		
		return xmlObject;
	}
}
