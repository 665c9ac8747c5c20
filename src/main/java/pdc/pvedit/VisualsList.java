/*
 * Keeps a registry of Visual objects built from delimited text commands. It creates them through
 * the factory, attaches them to container parents, applies attribute settings, removes them and
 * resets the whole set. Each visual is held both in a hashtable keyed by id, for lookup, and in a
 * vector, for ordered indexed access and filtering, so every add or remove must touch both. A
 * display or LineDiagram command records the root id, and a later reset command must match that
 * id. New objects are also reported to the optional object manager with a dotted parent path, and
 * attribute changes are forwarded to listeners filtered by attribute name.
 */
package pdc.pvedit;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import pdc.pvobjmgr.RootPVObjMgr;
import pdc.utils.Log;

public class VisualsList implements VisualChangeListener{
	/**
	 * Maps id to Visual; kept in step with _indexVisuals.
	 */
	Hashtable _visuals = new Hashtable();
	/**
	 * Visuals in creation order, used by count, elementAt and getVisuals.
	 */
	Vector _indexVisuals = new Vector();
	/**
	 * EventData entries, one per registered change listener.
	 */
	Vector _visualsChange = new Vector();
	/**
	 * Sorted set of every type name ever created; resetObject does not clear it.
	 */
	TreeSet _classes = new TreeSet();
	String _rootId = null;
	DisplayListCanvas _canvas = null;
	PVFactory _factory = null;
	PVEditor _pveditor = null;
	RootPVObjMgr _rootObjMgr = null;
	boolean _debug = false;
	/**
	 * Constructor for VisualsList.
	 */
	public VisualsList(PVEditor editor,
	DisplayListCanvas canvas,
	PVFactory factory,
	RootPVObjMgr rootom) {
		super();
		_pveditor = editor;
		_canvas = canvas;
		_factory = factory;
		//
		// The object manager is optional
		//
		if (rootom != null) {
			_rootObjMgr = rootom;
		}
	}
	public void setObjMgr(RootPVObjMgr root) {
		_rootObjMgr = root;
	}
	public Visual getVisualFromId(String id) {
		return (Visual)_visuals.get(id);
	}

	/**
	 * buf holds a type, an id and an optional parent id separated by the command delimiter; with
	 * fewer than two tokens nextToken throws NoSuchElementException.
	 */
	public void activateServiceNew(String buf) {
		StringTokenizer strtok = new StringTokenizer(buf, PV._CommandDelimiterStr);
		String type = strtok.nextToken();
		String id = strtok.nextToken();
		String parent = null;
		if (strtok.hasMoreTokens()) {
			parent = strtok.nextToken();
		}
		// ValidatedSymbol commands create nothing.
		if (type.equals("ValidatedSymbol")) 
			return;
		// Any parent given with a display or LineDiagram command is dropped, so these always take
		// the root branch below.
		if (type.equals("display") || type.equalsIgnoreCase("LineDiagram")) {
			parent = null;
		}
		if (parent == null) {
			//
			//	display and LineDiagram objects become the root visual
			//
			if (type.equalsIgnoreCase("display") || type.equalsIgnoreCase("LineDiagram")) {
				_rootId = id;
				Visual v = createNewVisual(type, id, parent);
				v.setEnabled(true);
			}
			else {		
				// A parentless visual of any other type is registered but stays disabled, because
				// createNewVisual disables it and nothing here re-enables it.
				Visual v = createNewVisual(type, id, parent);
			}
		}
		else {
			// The visual is created and registered before the parent is checked, so a missing or
			// refusing parent leaves it in the list, unattached and disabled.
			Visual v = createNewVisual(type, id, parent);
			if (parent != null) {
				Visual p = (Visual)_visuals.get(parent);
				if (p != null) {
					// It is attached and enabled only when the parent is a container that accepts
					// this type.
					if (p.container() && p.canBeAdded(type)) {
						p.addVisual(v);
						v.setParent(p);
						v.setEnabled(true);
					}
					else {
						Log.error("pvedit.VisualsList. Visual "+parent+" is not a container for "+id);
					}
				}
				else {
					Log.error("pvedit.VisualsList. No parent specified for visual "+id);
				}
			}
		}
	}
	/**
	 * A duplicate id returns the existing visual unchanged, without calling the factory or the
	 * object manager.
	 */
	public Visual createNewVisual(String type, String id, String parentId) {
		Visual v = (Visual)_visuals.get(id);
		if (v != null) {
			Log.warn("pvedit.VisualsList. Object " + id + " already exists: "+v);
System.out.println("Object " + id + " already exists: "+v);
			return (v);
		}	
		v = _factory.create(_canvas, id, type, parentId);
		if (!_classes.contains(type)) {
			_classes.add(type);
		}
		Visual parent = null;
		String p = null;
		if (parentId != null) {
			parent = getVisualFromId(parentId);
		}	
		// Builds the path from the top ancestor down to the direct parent: for parent b whose
		// parent is a, which has none, p becomes b and then a.b.
		while (parent != null) {
			if (p != null) {
				p = parent.getId()+"."+p;
			}	
			else {
				p = parent.getId();
			}
			parent = parent.getVisualParent();
		}
		// With no parent id, the object manager receives a null path.
		if (_rootObjMgr != null) {
			_rootObjMgr.create(id, type, p);
		}	
		// Every new visual starts disabled; activateServiceNew enables it only when it becomes the
		// root or is attached to a parent.
		v.setEnabled(false);
		v.setEditable(true);
		v.setFactory(_pveditor); // editor can create
		v.setTreeInterface(_pveditor); // Tree Interface
		_visuals.put(id, v);
		_indexVisuals.addElement(v);
		v.getHandles();

		return (v);
	}
	/**
	 * buf is a child id, then the delimiter, then the parent id; ndx of 0 or less rejects a
	 * missing delimiter or an empty child id.
	 */
	public void removeVisual(String buf) {
		int ndx = buf.indexOf(PV._CommandDelimiter);
		if (ndx <= 0) {
			Log.warn("pvedit.VisualsList. pvedit.VisualsList. Invalid set command received: " + buf);
			return;
		}
		String id = buf.substring(0, ndx);	
		// Everything from the delimiter on, trimmed, is used as the parent id.
		String pid = buf.substring(ndx).trim();
		Visual v = ((Visual)_visuals.get(pid));
		Visual vchild = ((Visual)_visuals.get(id));
		// Both ids must be known; the child is detached from its parent and dropped from both
		// collections, while the canvas is left as is.
		if (v != null && vchild != null) {
			v.remove(vchild);
			_visuals.remove(id);
			_indexVisuals.remove(vchild);
			Log.info("pvedit.VisualsList. VisualsList.removeVisual "+buf+
				" Should we remove from canvas?");
System.out.println("VisualsList.removeVisual "+buf+
	" Should we remove from canvas?");
		}
		else {
			Log.info("VisualsList.Error removing "+pid+
				" from "+id+" object doesn't exist");
		}
	}
	/**
	 * buf is an id, then attribute settings separated by the attribute delimiter, each a name and
	 * an optional value separated by the value delimiter; every setting is applied with the user
	 * flag false.
	 */
	public void setVisual(String buf) {
		
		try {
			int ndx = buf.indexOf(PV._CommandDelimiter);
			if (ndx <= 0) {
				Log.warn("pvedit.VisualsList. Invalid set command received: " + buf);
				return;
			}
			String id = buf.substring(0, ndx);
			String parms = buf.substring(ndx).trim();
			Visual v = (Visual)_visuals.get(id);
			if (v == null) {
Log.error("pvedit.VisualsList. PVEdit.setVisual could not find object: ["+id+"]"+" buf "+buf);
				return;
			}
			StringTokenizer strtok = new StringTokenizer(parms, PV._AttributeDelimiterStr);
			while (strtok.hasMoreTokens()) {	
				String setting = strtok.nextToken();
				try {
					StringTokenizer strtok2 = new StringTokenizer(setting, PV._ValueDelimiterStr);
					String nm = strtok2.nextToken();
					if (strtok2.hasMoreTokens()) {
						parms = strtok2.nextToken();
						v.set(nm, parms, false);
					}
					else {
						// A name without a value is set to an empty string, except alignGrid,
						// which is skipped.
						if (!nm.equals("alignGrid"))
							v.set(nm, "", false);
					}
				}
				catch (Exception e) {
Log.warn("pvedit.VisualsList. PVEdit could not parse attribute: " + setting + " with full string " + buf + " in visual "+v.getId());
System.out.println("PVEdit could not parse attribute: " + setting + " with full string " + buf + " in visual "+v.getId());
				}
			}
			// Sent after all settings have been applied, including when some of them failed.
			v.set("done", "false", false);
		}
		catch (Exception e) {
			pdc.utils.Log.error("pvedit.VisualsList. Unfreezing PVSet parsing error in: "+buf+": "+e);
		}
	}
	/**
	 * Without a delimiter, buf must equal the root id and triggers a full reset. With one, the
	 * child is dropped from both collections and handed to the editor together with its parent,
	 * which is null if the parent id is unknown; unlike removeVisual, the child is not detached
	 * from its parent here.
	 */
	public void closeVisual(String buf) {
		int ndx = buf.indexOf(PV._CommandDelimiter);
		if (ndx <= 0) {
			// Do reset
			if (_rootId != null && buf.equals(_rootId)) {
				resetObject();
			}
			else	
				Log.warn("pvedit.VisualsList. Invalid set command received: " + buf);
		}	
		else {
			String id = buf.substring(0, ndx);	
			String pid = buf.substring(ndx).trim();
			Visual v = ((Visual)_visuals.get(pid));
			Visual vchild = ((Visual)_visuals.get(id));
			if (vchild != null) {
				_visuals.remove(id);
				_indexVisuals.remove(vchild);
				_pveditor.closeVisualFunction(v, vchild);
			}
		}
	}
	/**
	 * Both removals always run; the result is true only when v was found in both collections.
	 */
	public boolean remove(Visual v) {
		boolean removed = false;
		if (v != null) {
			Object obj = _visuals.remove(v.getId());
			removed = _indexVisuals.remove(v) && obj != null;
		}
		return removed;
	}
	public void resetObject(String buf) {
		if (_rootId != null && buf.equals(_rootId)) {
			resetObject();
		}
		else
			Log.warn("pvedit.VisualsList. Invalid set command received: " + buf);
	}
	/**
	 * Replaces both collections and clears the root id, but keeps the recorded type names and the
	 * listeners, then lets the editor reset.
	 */
	public void resetObject() {
		_visuals = new Hashtable();
		_indexVisuals = new Vector();
		_rootId = null;
		_pveditor.resetObject();
	}
	/**
	 * Afterwards both collections are null, so any later call that reads them throws
	 * NullPointerException.
	 */
	public void dispose() {
		_visuals.clear();
		_indexVisuals.clear();
		_visuals = null;
		_indexVisuals = null;
	}
	public String getRootId() {
		return _rootId;
	}
	public int count() {
		return(_indexVisuals.size());
	}
	public Object[] getClasses() {
		return _classes.toArray();
	}
	public Object[] getClasses(Object[] classes) {
		return _classes.toArray(classes);
	}
	public int getClassesCount() {
		return _classes.size();
	}
	/**
	 * Offsets at or past the end give null; a negative offset makes elementAt throw, which is
	 * caught, logged and also gives null.
	 */
	public Visual elementAt(int offset) {
		Visual v = null;
		if (offset < _indexVisuals.size()) {
			try {
				v = (Visual)_indexVisuals.elementAt(offset);
			}
			catch (Exception x) {
				v = null;
				Log.info("VisualsList.Error "+x+" retriving visual at offset"+offset);
System.out.println("VisualsList.Error "+x+" retriving visual at offset"+offset);
			}
		}
		return (v);
	}
	/**
	 * @param	filter	PVFilter
	 * @param	vt		List of visuals
	 */
	public boolean getVisuals(PVFilter filter, Vector vt) {
		boolean set = true;
		if (vt != null && filter != null) {
			vt.clear();
			for (int i=0; i < _indexVisuals.size(); i++) {
				Visual v = (Visual)_indexVisuals.elementAt(i);
				if (filter.contains(v)) {
					vt.addElement(v);
				}
				else {
					if (_debug)
						System.out.println(i+") VL.getVisuals "+ v.getId()+":"+v.getType() + ":" +v.layerMask()+" NO=ENTER"); 	
				}
			}
		}
		return set;
	}
	/**
	 * The type is stored but plays no part in dispatch; only subtype filters events.
	 */
	public void addVisualsChangeListener(VisualChangeListener l, String type, String subtype) {
		EventData e = new EventData(l, type, subtype);
		_visualsChange.addElement(e);
	}
	public void addVisualsChangeListener(VisualChangeListener l, String type) {
		EventData e = new EventData(l, type, null);
		_visualsChange.addElement(e);
	}
	public void attributeChanged(Visual v, String name, String value) {
		for (int i=0; i < _visualsChange.size(); i++) {
			EventData e = (EventData)_visualsChange.elementAt(i);
			// A listener with a null subtype receives every change; otherwise it receives only
			// changes to the attribute of that name.
			if (e.getSubType() == null || e.getSubType().equals(name)) {
				e.getListener().attributeChanged(v, name, value);
			}
		}
	}
	public void setDebug(boolean d) {
		_debug = d;
	}
	public boolean isDebug() {
		return _debug;
	}
	/**
	 * One listener registration with its type and subtype filter.
	 */
	class EventData {
		VisualChangeListener _listener;
		String _type = null;
		String _subtype = null;

		public EventData(VisualChangeListener l, String type, String subtype) {
			_listener = l;
			_type = type;
			_subtype = subtype;
		}
		public VisualChangeListener getListener() {
			return _listener;
		}
		public String getType() {
			return _type;
		}
		public String getSubType() {
			return _subtype;
		}
	}
}
