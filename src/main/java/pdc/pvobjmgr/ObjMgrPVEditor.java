/*
 * Wraps a PVEditor as an object-manager component. It builds the editor lazily from collected
 * arguments, forwards named functions and settings to it, and relays the editor's callbacks to
 * registered ObjMgrEvent objects as Properties. registerEvent files each listener in a per-kind
 * Vector and subscribes this object to the editor if it already exists; createObject subscribes
 * for every kind that already has listeners, so events may be registered before or after
 * initialize. Settings made before the editor exists are kept in fields and applied when it is
 * created. Each notification kind reuses one Properties instance, cleared and refilled per call,
 * so listeners must copy anything they keep.
 */
package pdc.pvobjmgr;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.ObjMgrJComponent;
import pdc.objmgr.RootObjMgrInterface;
import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.pv.ServiceProvider;
import pdc.pvedit.ColorLookup;
import pdc.pvedit.GraphicsEventListenerInterface;
import pdc.pvedit.PVClassDef;
import pdc.pvedit.PVEditor;
import pdc.pvedit.PVEditorManagenmentListenerInterface;
import pdc.pvedit.PVMessageListenerInterface;
import pdc.pvedit.PVNewObjectListenerInterface;
import pdc.pvedit.PVPropertiesListenerInterface;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Sits on both sides of the editor: it is the editor's listener for every callback interface
 * below, and the source that turns those callbacks into ObjMgrEvent notifications.
 */
public class ObjMgrPVEditor extends ObjMgrJComponent  
implements ServiceProvider,
	PVMessageListenerInterface,
	PVPropertiesListenerInterface,
	ClassMonitorListenerInterface,
	PVNewObjectListenerInterface,
	PVEditorManagenmentListenerInterface,
	GraphicsEventListenerInterface {
	
	/**
	 * _args starts as "-objmgrname" plus the component name, grows with each "arg" setting, and is
	 * turned into the PVEditor argument array in createObject; _msgsListeners may hold ObjMgrEvent
	 * objects or direct PVMessageListenerInterface objects.
	 */
	Vector _args, _msgsListeners=new Vector();
	Vector _newobjListeners=new Vector();
	Vector _propsListeners=new Vector();
	Vector _savedListeners=new Vector();
	Vector _endEditListeners=new Vector();
	Vector _nolockedEditListeners=new Vector();
	Vector _dpyNameListeners=new Vector();
	Vector _graphicsEventListener = new Vector();
	/**
	 * Reused for every graphics event; each call to createGraphicsEventProps clears and refills
	 * it.
	 */
	Properties _geprops = null;
	
	PVEditor _pveditor;
	Vector _classlistener=new Vector();
	Properties _msgsProps=null;
	Properties _newobjProps=null;
	Properties _propsProps=null;
	Properties _editorSavedProps=null;
	/**
	 * These fields hold settings given before the editor exists; createObject replays them onto
	 * the new editor.
	 */
	boolean _scrollSelection=false;
	String _cursorName=null;
	int _activeMask=0;
	String _selectedColor=null;
	/**
	 * Set by canNotLockedId and reset by initialize once the editor has been built.
	 */
	String _nolockedpvv=null;
	boolean _nolocked=false;
	
	public ObjMgrPVEditor(RootObjMgrInterface mgr, String holder, String name) {
		super(mgr, holder, name);
		_args=new Vector();
		_args.addElement("-objmgrname");
		_args.addElement(name);
	}
	
	
	/**
	 * Returns 1 unless the superclass handles the name. "initialize" and "validate" match
	 * case-sensitively, while the editor commands in the long list match ignoring case.
	 */
	public int func(String name, Properties attrs) {
		int ret=1;
		if (name!=null) {
			if (name.equals("initialize")==true) {
				initialize();
			} else if (name.equals("validate")==true) {
				Component c=getComponent();
				if (c!=null) 
					c.validate();
				if (_pveditor!=null) 
					_pveditor.validate();

			} else if (name.equalsIgnoreCase("New")==true ||
					name.equalsIgnoreCase("Open")==true ||
					name.equalsIgnoreCase("OpenId")==true ||
					name.equalsIgnoreCase("closewindow")==true ||
					name.equalsIgnoreCase("Save")==true ||
					name.equalsIgnoreCase("Delete")==true ||
					name.equalsIgnoreCase("Print")==true ||
					name.equalsIgnoreCase("PrintPreview")==true ||
					name.equalsIgnoreCase("Cursor")==true ||
					name.equalsIgnoreCase("Select")==true ||
					name.equalsIgnoreCase("Rotate")==true ||
					name.equalsIgnoreCase("Toggle")==true ||
					name.equalsIgnoreCase("Properties")==true ||
					name.equalsIgnoreCase("Remove")==true ||
					name.equalsIgnoreCase("Label")==true ||
					name.equalsIgnoreCase("RTField")==true ||
					name.equalsIgnoreCase("DumpChildren")==true ||
					name.equalsIgnoreCase("Grid")==true ||
					name.equalsIgnoreCase("ActiveMask")==true ||
					name.equalsIgnoreCase("AlignHandles")==true ||
					name.equalsIgnoreCase("closeWindow")==true ||
					name.equalsIgnoreCase("displaychanged")==true ||
					name.equalsIgnoreCase("setImageButtonState")==true ||
					name.equalsIgnoreCase("clearselection")==true ||
					name.equalsIgnoreCase("Copy")==true ||
					name.equalsIgnoreCase("visibletype")==true ||
					name.equalsIgnoreCase("ShowFiltersDialog")==true ||
					name.equalsIgnoreCase("setTextButtonState")==true) {
				// With no editor yet, a listed command is dropped but the result stays 1.
				if (_pveditor!=null)
					_pveditor.callFunction(name, attrs);
			} else {
				ret=super.func(name, attrs);
			}
		} else {
			ret=super.func(name, attrs);
		}
		return ret;
	}
	
	
	/**
	 * Shared by the save, end-edit and no-lock notifications; the only key is "pvviewport", and a
	 * null pvv becomes "".
	 */
	protected Properties createSavedProps(String pvv) {
		if (_editorSavedProps==null) 
			_editorSavedProps=new Properties();
		else 
			_editorSavedProps.clear();
		if (pvv!=null) 
			_editorSavedProps.put("pvviewport", pvv);
		else
			_editorSavedProps.put("pvviewport", "");

		return _editorSavedProps;
	}
	
	
	/**
	 * The Properties object is built only when there are listeners; every element is cast to
	 * ObjMgrEvent, as registerEvent is the only place that fills this list.
	 */
	public void editorSaved(String pvv) {
		Properties p=null;
		
		if (_savedListeners.size()>0) 
			p=createSavedProps(pvv);
		for (int i=0; i<_savedListeners.size(); i++) {
			ObjMgrEvent o=(ObjMgrEvent)_savedListeners.elementAt(i);
			o.event(p);
		}
	}
	
	
	public void editorEndEdit(String pvv) {
		Properties p=null;
		
		if (_endEditListeners.size()>0) 
			p=createSavedProps(pvv);
		for (int i=0; i<_endEditListeners.size(); i++) {
			ObjMgrEvent o=(ObjMgrEvent)_endEditListeners.elementAt(i);
			o.event(p);
		}
	}
	
	
	/**
	 * The viewport and flag are recorded before listeners run, so a listener that inspects this
	 * object already sees the failed lock.
	 */
	public void canNotLockedId(String pvv) {
		_nolockedpvv=pvv;
		_nolocked=true;

		Properties p=null;
		
		if (_nolockedEditListeners.size()>0) 
			p=createSavedProps(pvv);
		for (int i=0; i<_nolockedEditListeners.size(); i++) {
			ObjMgrEvent o=(ObjMgrEvent)_nolockedEditListeners.elementAt(i);
			o.event(p);
		}
	}
	
	
	/**
	 * Listeners can be ObjMgrEvent objects, which get the Properties, or direct
	 * PVNewObjectListenerInterface objects, which get the original arguments. For example, pid
	 * "A1", type "T", x 10 and y 20 give pid=A1, type=T, x="10", y="20".
	 */
	public void newPVObject(String pid, String type, int x, int y) {
		Properties p=null;
		
		if (_newobjListeners.size()>0) 
			p=createNewObjectProps(pid, type, x, y);
		if (p!=null) {
			for (int i=0; i<_newobjListeners.size(); i++) {
				Object o=_newobjListeners.elementAt(i);
				if (o instanceof ObjMgrEvent)
					((ObjMgrEvent)o).event(p);
				else
					((PVNewObjectListenerInterface)o).newPVObject(pid, type, x, y);
			}
		}
	}
	
	
	/**
	 * Null strings are stored as "" and the coordinates as decimal strings.
	 */
	protected Properties createNewObjectProps(String pid, String type, int x, int y) {
		if (_newobjProps==null) 
			_newobjProps=new Properties();
		else 
			_newobjProps.clear();
		if (pid!=null) 
			_newobjProps.put("pid", pid);
		else 
			_newobjProps.put("pid", "");
		if (type!=null) 
			_newobjProps.put("type", type);
		else
			_newobjProps.put("type", "");
		
		_newobjProps.put("x", ""+x);
		_newobjProps.put("y", ""+y);
		
		return _newobjProps;
	}
	
	
	/**
	 * Both message forms share _msgsProps; only this form adds the "x" and "y" keys.
	 */
	public void setMessage(String msg, int sx, int sy) {
		Properties p=null;
		
		if (_msgsListeners.size()>0) 
			p=createMessageProps(msg, sx, sy);
		if (p!=null) {
			for (int i=0; i<_msgsListeners.size(); i++) {
				Object o=_msgsListeners.elementAt(i);
				if (o instanceof ObjMgrEvent)
					((ObjMgrEvent)o).event(p);
				else
					((PVMessageListenerInterface)o).setMessage(msg, sx, sy);
			}
		}
	}
	
	
	public void setMessage(String msg) {
		Properties p=null;
		
		if (_msgsListeners.size()>0) 
			p=createMessageProps(msg);
		if (p!=null) {
			for (int i=0; i<_msgsListeners.size(); i++) {
				Object o=_msgsListeners.elementAt(i);
				if (o instanceof ObjMgrEvent)
					((ObjMgrEvent)o).event(p);
				else
					((PVMessageListenerInterface)o).setMessage(msg);
			}
		}
	}
	
	
	/**
	 * Uses the one-argument createMessageProps, so the display name arrives under the key "msg" in
	 * the same reused Properties that message listeners get.
	 */
	public void setDisplayName(String name) {
		Properties p=null;
		
		if (_dpyNameListeners.size()>0) 
			p=createMessageProps(name);
		for (int i=0; i<_dpyNameListeners.size(); i++) {
			Object o=_dpyNameListeners.elementAt(i);
			if (o instanceof ObjMgrEvent)
				((ObjMgrEvent)o).event(p);
			else
				((PVMessageListenerInterface)o).setDisplayName(name);
		}
	}
	
	
	protected Properties createMessageProps(String msg, int sx, int sy) {
		if (_msgsProps==null) 
			_msgsProps=new Properties();
		else 
			_msgsProps.clear();
		if (msg!=null) 
			_msgsProps.put("msg", msg);
		else 
			_msgsProps.put("msg", "");
		_msgsProps.put("x", ""+sx);
		_msgsProps.put("y", ""+sy);
		
		return _msgsProps;
	}
	
	
	protected Properties createMessageProps(String msg) {
		if (_msgsProps==null) 
			_msgsProps=new Properties();
		else 
			_msgsProps.clear();
		if (msg!=null) 
			_msgsProps.put("msg", msg);
		else 
			_msgsProps.put("msg", "");
		
		return _msgsProps;
	}
	
	
	/**
	 * Direct listeners are added once only and only go into the Vector; ObjMgrEvent objects added
	 * through registerEvent are not checked for duplicates.
	 */
	public void addPVMessageListener(PVMessageListenerInterface l) {
		if (_msgsListeners.contains(l)==false) 
			_msgsListeners.addElement(l);
	}
	
	
	public void removePVMessageListener(PVMessageListenerInterface l) {
		_msgsListeners.removeElement(l);
	}
	
	
	public void addPVNewObjectListener(PVNewObjectListenerInterface l) {
		if (_newobjListeners.contains(l)==false) 
			_newobjListeners.addElement(l);
	}
	
	
	public void removePVNewObjectListener(PVNewObjectListenerInterface l) {
		_newobjListeners.removeElement(l);
	}
	
	
	/**
	 * Title listeners are kept in the same list that "displayname" events use, and receive
	 * setDisplayName calls.
	 */
	public void addPVTitleListener(PVMessageListenerInterface l) {
		if (_dpyNameListeners.contains(l)==false) 
			_dpyNameListeners.addElement(l);
	}
	
	
	public void removePVTitleListener(PVMessageListenerInterface l) {
		_dpyNameListeners.removeElement(l);
	}
	
	
	/**
	 * Single selection; every listener receives the same Properties, built by the two-argument
	 * createPropsProperties.
	 */
	public void selectedProperties(String objId, String classnm) {
		Properties p=null;
		
		if (_propsListeners.size()>0) 
			p=createPropsProperties(objId, classnm);
		for (int i=0; i<_propsListeners.size(); i++) {
			ObjMgrEvent o=(ObjMgrEvent)_propsListeners.elementAt(i);
			o.event(p);
		}
	}
	
	
	public void selectedProperties(String[] objIds, String[] classnm, int count) {
		Properties p=null;
		
		if (_propsListeners.size()>0) 
			p=createPropsProperties(objIds, classnm, count);
		for (int i=0; i<_propsListeners.size(); i++) {
			ObjMgrEvent o=(ObjMgrEvent)_propsListeners.elementAt(i);
			o.event(p);
		}
	}
	
	
	/**
	 * Precondition: both arrays hold at least count non-null entries, because Properties rejects
	 * null values. For count 2, objs {"a","b"} and classes {"X","Y"} give count=2, id0=a,
	 * class0=X, id1=b, class1=Y, ids="a,b", class="X,Y". A count of 0 or less yields an empty
	 * Properties.
	 */
	protected Properties createPropsProperties(String[] objs, String[] classnm, int count) {
		if (_propsProps==null) 
			_propsProps=new Properties();
		else 
			_propsProps.clear();
		if (count>0) { 
			_propsProps.setProperty("count", ""+count);
			StringBuffer sb=new StringBuffer();
			StringBuffer c=new StringBuffer();
			for (int i=0; i<count; i++) {
				if (i>0) { 
					sb.append(",");
					c.append(",");
				}
				sb.append(objs[i]);
				c.append(classnm[i]);
				_propsProps.setProperty("id"+i, objs[i]);
				_propsProps.setProperty("class"+i, classnm[i]);
			}
			_propsProps.setProperty("ids", sb.toString());
			_propsProps.setProperty("class", c.toString());
		}
		return _propsProps;
	}
	
		
	/**
	 * Produces the same keys as the array form with a count of 1; if either argument is null, the
	 * result is empty.
	 */
	protected Properties createPropsProperties(String obj, String classnm) {
		if (_propsProps==null) 
			_propsProps=new Properties();
		else 
			_propsProps.clear();
		if ((obj!=null) && (classnm!=null)) { 
			_propsProps.setProperty("count", "1");
			StringBuffer sb=new StringBuffer();
			StringBuffer c=new StringBuffer();
			_propsProps.setProperty("id0", obj);
			_propsProps.setProperty("class0", classnm);
			_propsProps.setProperty("ids", obj);
			_propsProps.setProperty("class", classnm);
		}
		return _propsProps;
	}
	
	
	/**
	 * Returns null until the editor has been created.
	 */
	public JPanel createScrollText() {
		JPanel p=null;
		if (_pveditor!=null) 
			p=_pveditor.createScrollText();
		return p;
	}
	
	
	public String getType() {
		return "ObjMgrPVEditor";
	}
	
	
	public String toString() {
		return super.toString();
	}
	
	
	/**
	 * The attributes are unused. Variables in each argument are expanded when the editor is built,
	 * not when "arg" is set. The editor gets its root manager and event subscriptions before its
	 * component is read, then the pending settings are applied. The display component is returned
	 * instead of the editor itself.
	 */
	protected Object createObject(Properties attributes) {
		String[] args=new String[_args.size()];
		for (int i=0; i<_args.size(); i++) {
			String var=convertVariables((String)_args.elementAt(i));
			args[i]=var;
		}
		_pveditor=new PVEditor(args);
		_pveditor.setObjMgr(getRootObjMgr());
		registerEditEvents();
		Object obj=_pveditor.getDisplayComponent();
		if (obj instanceof Container)
			((Container)obj).validate();
		_pveditor.setScrollSelection(_scrollSelection);
		if (_cursorName !=null) 
			_pveditor.setCursor(_cursorName);
		if (_selectedColor!=null) 
			_pveditor.setSelectedColor(ColorLookup.byName(_selectedColor));
		// A mask of 0 or less is treated as unset and is not passed to the editor.
		if (_activeMask>0) 
			_pveditor.setActiveMask(_activeMask);
		_pveditor.validate();
		return obj;
	}
		
	
	/**
	 * Subscribes this object to the editor once per listener kind that is non-empty, covering
	 * listeners that registerEvent stored before the editor existed.
	 */
	private void registerEditEvents() {
		if (_msgsListeners.size()>0) 
			_pveditor.addPVMessageListener(this);
		if (_dpyNameListeners.size()>0) 
			_pveditor.addPVMessageListener(this);
		if (_newobjListeners.size()>0) 
			_pveditor.addPVNewObjectListener(this);
		if (_savedListeners.size()>0) 
			_pveditor.addPVEditorMngListener(this);
		if (_endEditListeners.size()>0) 
			_pveditor.addPVEditorMngListener(this);
		if (_nolockedEditListeners.size()>0) 
			_pveditor.addPVEditorMngListener(this);
		if (_classlistener.size()>0) 
			_pveditor.addClassMonitorListener(this);
		if (_propsListeners.size()>0) {
			if (_pveditor!=null) 
				_pveditor.addPVPropertiesListener(this);
		}
		if (_graphicsEventListener.size()>0) 
			_pveditor.addGraphicsEventListener(this);
	}
	
	
	/**
	 * initialize passes the display component here, which is not a PVEditor, so the editor set in
	 * createObject is kept.
	 */
	public void setObject(Object obj) {
		if (obj instanceof PVEditor)
			_pveditor=(PVEditor)obj;
		super.setObject(obj);
	}
	
	
	/**
	 * Runs only while no editor exists, so repeated "initialize" calls build it once.
	 */
	public void initialize() {
		if (_pveditor==null) {
			Object obj=createObject(null);
			setObject(obj);
			if (_pveditor!=null) {
				_pveditor.initialize();
				_nolockedpvv=null;
				_nolocked=false;
			}
		}
	}
	
	
	/**
	 * This component accepts no children; the request is only logged.
	 */
	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+" "+getType()+" can not have children");
	}
	
	
	public void on() {
		super.on();
	}
	
	
	/**
	 * The editor is stopped before the superclass switches the component off.
	 */
	public void off() {
		if (_pveditor!=null) 
			_pveditor.stop();
		super.off();
	}
	
	
	/**
	 * Returns 0 for names handled here. For each setting, the value may also come from a named key
	 * in values when value is null.
	 */
	public int set(String nm, String value, Properties values) {
		int ret=0;
		
		if (nm!=null) {
			if (nm.equals("arg")) {
				_args.addElement(value);
			} else if (nm.equals("initialize")) {
				initialize();
			} else if (nm.equalsIgnoreCase("scrollSelection")) {
				if ((value==null) && (values!=null)) 
					value=(String)values.get("scrollSelection");
				if (value!=null) {
					boolean sel=value.equalsIgnoreCase("true");
					if (_pveditor!=null) 
						_pveditor.setScrollSelection(sel);
					_scrollSelection=sel;
				}
			} else if (nm.equalsIgnoreCase("Cursor")) {
				String v=value;
				if ((v==null) && (values!=null)) 
					v=(String)values.get("name");
				// While an editor exists the cursor goes straight to it and _cursorName is left
				// unchanged; otherwise the name is stored for createObject.
				if (_pveditor!=null) 
					_pveditor.setCursor(v);
				else 
					_cursorName=v;
			} else if (nm.equalsIgnoreCase("ActiveMask")) {
				String v=value;
				if ((v==null) && (values!=null)) 
					v=(String)values.get("value");
				if (v!=null) {
					try {
						// For example, "5" gives mask 5. Text that is not a number is logged and
						// leaves both the editor and _activeMask unchanged.
						int mask=Integer.parseInt(v);
						if (_pveditor!=null) 
							_pveditor.setActiveMask(mask);
						_activeMask=mask;
					} catch (Exception x) {
						System.out.println(getName()+":"+getType()+" Error "+x+" setting the active mask to "+v);
					}
				}
			} else if (nm.equalsIgnoreCase("selectedcolor")) {
				String str=value;
				if ((str==null) && (values!=null)) 
					str=(String)values.get("color");
				// Without an editor, or with a null colour, the string is stored for later use; a
				// null value therefore clears any pending colour.
				if ((_pveditor!=null) && (str!=null)) 
					_pveditor.setSelectedColor(ColorLookup.byName(str));
				else 
					_selectedColor=str;
			} else {
				ret=super.set(nm, value, values);
			}
		} else {
			ret=super.set(nm, value, values);
		}
		return ret;
	}
	/**
	 * Never returns null: every unresolved case ends as "".
	 */
	public String get(String attribute, Properties attributes) {
		String g=null;
		if (attribute!=null) {
			// Checked before the "PV" prefix branch, because this name also starts with "PV" and
			// has no ':' in it, so that branch would return "". The class to look up comes from
			// the "class" attribute.
			if (attribute.equalsIgnoreCase("PVCDSName")) {
				if ((attributes!=null) && (_pveditor!=null)) {
					String cl=(String)attributes.get("class");
					PVClassDef cld=_pveditor.getClassDefinition(cl);
					if (cld!=null) 
						g=cld.getTableName();
				}
			} else if (attribute.startsWith("PV")) {
				// For example, "PV:width" asks the editor for "width"; a prefix with no colon, or
				// nothing after the colon, returns "".
				int index=attribute.indexOf(':');
				if ((index!=-1) && (_pveditor!=null)) {
					String nm=attribute.substring(index+1);
					if ((nm!=null) && (nm.length()>0)) {
						g=_pveditor.get(nm);
					}
				}
			} else if (attribute.equalsIgnoreCase("retrieveSelection")) {
				// Precondition: the id array holds at least selectionCount entries. Null ids are
				// skipped without leaving empty slots, so {"a",null,"c"} with count 3 gives "a,c".
				int count=getSelectionCount();
				String[] v=retrieveGraphicSelection();
				
				if (v!=null) {
					int k=0;
					StringBuffer b=new StringBuffer(v.length*2);
					for (int i=0; i<count; i++) {
						String str=v[i];
						if (str!=null) {
							if (k>0) { 
								b.append(',');
							}
							b.append(str);
							k++;
						}
					}
					g=b.toString();
				}				
			}
			else if (attribute.equalsIgnoreCase("id")==true) {
				if (_pveditor!=null) 
					g=_pveditor.getRootId();
			} else {
				g=super.get(attribute, attributes);
			}
		} else {
			g=super.get(attribute, attributes);
		}
		
		if(g==null) {
			g= "";
		}
		
		
		return g;
	}
	
	
	public int getSelectionCount() {
		int count=0;
		
		if (_pveditor!=null) 
			count=_pveditor.selectionCount();
		return count;
	}
	
	
	public String[] retrieveGraphicSelection() {
		String[] v=null;
		
		if (_pveditor!=null) 
			v=_pveditor.getSelectedObjectIds();
		return v;
	}
	
	
	/**
	 * nm must not be null. "arg" and "scrollSelection" go through set so that they are stored the
	 * same way, and this object is returned as the configured object unless the superclass
	 * supplies another.
	 */
	public XmlConfigure xmlSet(String nm, String value, String fullname, Properties attributes) throws XmlConfigureException {
		XmlConfigure xmlObject=this;
		
		if (nm.equals("arg")==true) {
			set(nm, value, attributes);
		} else if (nm.equals("initialize")==true) {
			initialize();
		} else if (nm.equalsIgnoreCase("scrollSelection")==true) {
			set(nm, value, attributes);
		} else {
			xmlObject=super.xmlSet(nm, value, fullname, attributes);
		}
		return xmlObject;
	}
	
	
	/**
	 * Event types match ignoring case. When the editor exists it is subscribed at once; otherwise
	 * registerEditEvents subscribes it later. A null event is ignored, and a null type is only
	 * logged.
	 */
	public void registerEvent(ObjMgrEvent e) {
		if (e!=null) {
			if (e.getEventType()!=null) {
				if (e.getEventType().equalsIgnoreCase("messages")==true) {
					if (_pveditor!=null) 
						_pveditor.addPVMessageListener(this);
					_msgsListeners.addElement(e);
				} else if (e.getEventType().equalsIgnoreCase("displayname")==true) {
					if (_pveditor!=null) 
						_pveditor.addPVMessageListener(this);
					_dpyNameListeners.addElement(e);
				} else if (e.getEventType().equalsIgnoreCase("newobject")==true) {
					if (_pveditor!=null) 
						_pveditor.addPVNewObjectListener(this);
					_newobjListeners.addElement(e);
				} else if (e.getEventType().equalsIgnoreCase("save")==true) {
					if (_pveditor!=null) 
						_pveditor.addPVEditorMngListener(this);
					_savedListeners.addElement(e);
				}  else if (e.getEventType().equalsIgnoreCase("endEdit")==true) {
					if (_pveditor!=null) 
						_pveditor.addPVEditorMngListener(this);
					_endEditListeners.addElement(e);
				}  else if (e.getEventType().equalsIgnoreCase("nolockEdit")==true) { 
					if (_pveditor!=null) 
						_pveditor.addPVEditorMngListener(this);
					_nolockedEditListeners.addElement(e);
				}  else if (e.getEventType().equalsIgnoreCase("classmonitor")) {
					_classlistener.addElement(e);
					if (_pveditor!=null) 
						_pveditor.addClassMonitorListener(this);
				}  else if (e.getEventType().equalsIgnoreCase("properties")) {
					_propsListeners.addElement(e);
					if (_pveditor!=null) 
						_pveditor.addPVPropertiesListener(this);
				} else if (e.getEventType().equalsIgnoreCase("graphicsevent")==true) {
					_graphicsEventListener.addElement(e);
					if (_pveditor!=null) 
						_pveditor.addGraphicsEventListener(this);
				} else {
					super.registerEvent(e);
				}
			} else {
				System.out.println("The type was not set for object with type "+getType()+" name "+getName());
			}
		}
	}   
	
	
	/**
	 * A listener fires, with no data, only when its subtype is "start" for a STARTED change or
	 * "stop" for a STOPPED change.
	 */
	public void cmStateChanged(ClassMonitorEvent e) {
		
		for (int i=0; i<_classlistener.size(); i++) {
			ObjMgrEvent o=(ObjMgrEvent)_classlistener.elementAt(i);
			if ((e.getType()==ClassMonitorEvent.STARTED) && ("start".equals(o.getEventSubtype()))
			|| ((e.getType()==ClassMonitorEvent.STOPPED) && ("stop".equals(o.getEventSubtype()))) ) {
				o.event(null);
			}
		}
	}
	
	
	/**
	 * A listener with no subtype receives every graphics event. Otherwise its subtype must equal
	 * the event type exactly, including case, so a null event type reaches only listeners with no
	 * subtype.
	 */
	public void graphicsEvent(String id, String objtype, String eventtype, Properties eventdata) {
		Properties p=null;
		boolean send=false;

		if (_graphicsEventListener.size()>0) 
			p=createGraphicsEventProps(id, objtype, eventtype, eventdata);
		for (int i=0; i<_graphicsEventListener.size(); i++) {
			send=false;
			ObjMgrEvent e=(ObjMgrEvent)_graphicsEventListener.elementAt(i);
			String st=e.getEventSubtype();
			if (st!=null) {
				if (eventtype!=null) {
					if (st.equals(eventtype)==true) { 
						send=true;
					}
				}
			} else {
				send=true;
			} 
			if (send==true) 
				e.event(p);
		}
	}
	
	
	/**
	 * id, eventtype and objtype must not be null because Properties rejects null values. eventdata
	 * entries are copied after them, so an eventdata key such as "id" replaces the fixed value.
	 */
	Properties createGraphicsEventProps(String id, String objtype, String eventtype, Properties eventdata) {
		Properties props;

		if (_geprops==null) 
			_geprops=new Properties();
		else 
		   _geprops.clear();
		props=_geprops;

		props.put("id", id);
		props.put("eventtype", eventtype);
		props.put("objecttype", objtype);

		if (eventdata!=null) {
			Enumeration keys=eventdata.keys();
			while (keys.hasMoreElements()==true) {
				String k=(String)keys.nextElement();
				String v=eventdata.getProperty(k);
				props.put(k, v);
			}
		}
		return props;
	}
	
	
	/**
	 * Only logs the tick; the state is not used.
	 */
	public void timerTick(int state) {
		System.out.println(getName()+" timerTick");
	}
	
	
	/**
	 * Logs the call, then passes it to the editor if one has been created.
	 */
	public void activateService(String cmd, String buf) {
		System.out.println(getName()+" activateService");
		if (_pveditor!=null) 
			_pveditor.activateService(cmd, buf);
	}
}
