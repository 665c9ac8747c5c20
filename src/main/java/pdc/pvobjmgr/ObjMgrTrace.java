/*
 * Writes circuit or isolation trace results into a variable-view CDS so that other views see them
 * once the factory is synced. The "trace" and "cleartrace" functions call trace() and
 * clearTrace(). The CDS names and the factory name come in as strings through set() or xmlSet(),
 * so they must be configured before the first trace. The CDS objects are fetched from the root
 * manager on first use and cached. off() releases them and resets the initialization flags.
 */
package pdc.pvobjmgr;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTrace extends ObjMgr {


    /**
     * CDS names and factory name as configured; initializeIT(), initializeCT() and clearTrace()
     * resolve them into the CDS fields below through getRootObjMgr().getCDS(_factoryname, name).
     */
    String _strnodectcds = null;
    String _strnodeitcds = null;
    String _strvarviewcds = null;
    String _factoryname = null;


    CDS _varviewcds = null;
    CDS _nodectcds = null;
    CDS _nodeitcds = null;

    /**
     * Set once the CDS pair for circuit (ct) or isolation (it) tracing has been fetched. They stay
     * false after a failed fetch so the next trace retries, and off() clears them.
     */
    boolean _ctinitialized = false;
    boolean _itinitialized = false;

    public ObjMgrTrace(RootObjMgrInterface mgr, String holder, String name) {
	super(mgr, holder, name);
    }

    public String getType() {
	return "ObjMgrTrace";
    }

    protected Object createObject(Properties attributes) {
	return null;
    }

    public void sdkadd(Object obj, Properties attributes) {

    }

    /**
     * For the names handled here, a null value falls back to the "value" entry of values, not to
     * an entry keyed by the attribute name.
     */
    public int set(String attr, String value, Properties values) {
	int ret = 0;

	if (attr != null) {
	    if (attr.equalsIgnoreCase("varviewcds")) {
		_strvarviewcds = value;

		if (value == null && values != null) {
		    _strvarviewcds = (String)values.get("value");
		}

	    } else if (attr.equalsIgnoreCase("nodesctcds")) {
		_strnodectcds = value;

		if (value == null && values != null) {
		    _strnodectcds = (String)values.get("value");
		}

	    } else if (attr.equalsIgnoreCase("nodesitcds")) {
		_strnodeitcds = value;

		if (value == null && values != null) {
		    _strnodeitcds = (String)values.get("value");
		}

	    } else if (attr.equalsIgnoreCase("factoryname")) {
		_factoryname = value;
		if (value == null && values != null) {
		    _factoryname = (String)values.get("value");
		}

	    } else {
		super.set(attr, value, values);
	    }
	} else {
	    ret = super.set(attr, value, values);
	}
	return ret;
    }

    public int func(String name, Properties attrs) {
	int ret = 1;

	if (name != null) {
	    if (name.equalsIgnoreCase("trace")) {
		trace(attrs);
	    } else if (name.equalsIgnoreCase("cleartrace")) {
		clearTrace(attrs);
	    } else {
		ret = super.func(name, attrs);
	    }
	} else {
	    ret = super.func(name, attrs);
	}

	return ret;
    }


    /**
     * Needs all four of id, type, ctxkey and nodekey; if any is missing nothing happens. Parse or
     * CDS errors are swallowed, so a bad key fails silently.
     */
    private void trace(Properties attrs) {


	String sid = (String)attrs.get("id");
	String type = (String)attrs.get("type");
	String sctxkey = (String)attrs.get("ctxkey");
	String sviewnodekey = (String)attrs.get("nodekey");

	if (sid != null && type != null  && sctxkey != null && sviewnodekey != null) {
	    
	    
	    try {
		boolean initialized = false;
		boolean it = false;
		CDS nodes = null;
		String ctx = null;

		// A type of "Isolation" (any case) selects the isolation node CDS; every other type
		// selects circuit tracing.
		if (type.equalsIgnoreCase("Isolation")) {
		    initialized = initializeIT();
		    it = false;
		    nodes = _nodeitcds;
		    ctx = "IsolationTrace";
		    
		} else {
		    initialized = initializeCT();
		    nodes = _nodectcds;
		    it = true;
		    ctx = "CircuitTrace";
		}

		if (initialized) {
		    long ctxkey = Long.parseLong(sctxkey);
		    long nodekey = Long.parseLong(sviewnodekey);
		    long id = Long.parseLong(sid);
		    // For example, with id "12", nodekey "5", ctxkey "6" and type "Isolation": the TNode
		    // of record 12 in the isolation CDS becomes VarValue of record 5, and "IsolationTrace"
		    // becomes VarValue of record 6. Changed=1 marks both records as updated.
		    long node = nodes.getLongValue("TNode", id);

		    _varviewcds.setIntValue("Changed", nodekey, 1);
		    _varviewcds.setLongValue("VarValue", nodekey, node);

		    _varviewcds.setIntValue("Changed", ctxkey, 1);
		    _varviewcds.setStringValue("VarValue", ctxkey, ctx);

		    // Pushes the written values out for the configured factory; without it the changes
		    // stay local.
		    getRootObjMgr().sync(_factoryname);
		}
	    } catch (Exception ex) {

	    }


	}
    }



    /**
     * Reverses trace() by writing 0 as the node and an empty context into the same two records. It
     * fetches the variable-view CDS itself, so it works even if no trace has run.
     */
    private void clearTrace(Properties attrs) {


	String sctxkey = (String)attrs.get("ctxkey");
	String sviewnodekey = (String)attrs.get("nodekey");

	if (sctxkey != null && sviewnodekey != null) {
	    
	    
	    try {
		
		if (_varviewcds == null) {
		    _varviewcds = getRootObjMgr().getCDS(_factoryname, _strvarviewcds);
		}
		

		long ctxkey = Long.parseLong(sctxkey);
		long nodekey = Long.parseLong(sviewnodekey);

		_varviewcds.setIntValue("Changed", nodekey, 1);
		_varviewcds.setLongValue("VarValue", nodekey, 0);

		_varviewcds.setIntValue("Changed", ctxkey, 1);
		_varviewcds.setStringValue("VarValue", ctxkey, "");
		
		getRootObjMgr().sync(_factoryname);

		
	    } catch (Exception ex) {

	    }


	}
    }


    /**
     * Both trace types share _varviewcds, whichever initializer runs first fetches it. This one
     * then fetches the isolation node CDS and returns true only once both are held.
     */
    private boolean initializeIT() {
	if (!_itinitialized && _strnodeitcds != null && _strvarviewcds != null) {
	    try {
		if (_varviewcds == null) {
		    _varviewcds = getRootObjMgr().getCDS(_factoryname, _strvarviewcds);
		}

		
		_nodeitcds = getRootObjMgr().getCDS(_factoryname, _strnodeitcds);


		_itinitialized = true;
	    } catch (Exception x) {
		System.out.println("OMTrace.initialize error " + x);
		Log.info("OMTrace.initialize error " + x);
	    }
	}

	return _itinitialized;
    }

    private boolean initializeCT() {
	if (!_ctinitialized && _strnodectcds != null && _strvarviewcds != null) {
	    try {
		if (_varviewcds == null) {
		    _varviewcds = getRootObjMgr().getCDS(_factoryname, _strvarviewcds);
		}

		
		_nodectcds = getRootObjMgr().getCDS(_factoryname, _strnodectcds);

		_ctinitialized = true;
	    } catch (Exception x) {
		System.out.println("OMTrace.initialize error " + x);
		Log.info("OMTrace.initialize error " + x);
	    }
	}

	return _ctinitialized;
    }


    /**
     * Releases each CDS still held and clears both flags, so the next trace fetches everything
     * again from the root manager.
     */
    public void off() {
	if (_varviewcds != null) {
	    getRootObjMgr().releaseCDS(_varviewcds);
	    _varviewcds = null;
	}
	
	if (_nodectcds != null) {
	    getRootObjMgr().releaseCDS(_nodectcds);
	    _nodectcds = null;
	}

	if (_nodeitcds != null) {
	    getRootObjMgr().releaseCDS(_nodeitcds);
	    _nodeitcds = null;
	}

	_ctinitialized = false;
	_itinitialized = false;

	super.off();
    }


    //  Attributes handled by this object manager are passed to set(),
    //  all others are handled by the superclass.
    //
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject = this;

	if (attribute != null) {
	    // "pvpsrcds" is routed to set() too; set() has no branch for it, so it goes on to the
	    // superclass.
	    if (attribute.equalsIgnoreCase("pvpsrcds") || attribute.equalsIgnoreCase("nodesctcds") || attribute.equalsIgnoreCase("nodesitcds") ||
		attribute.equalsIgnoreCase("varviewcds") || attribute.equalsIgnoreCase("factoryname")) {
		set(attribute, value, attributes);

	    } else {
		xmlObject = super.xmlSet(attribute, value, fullname, attributes);
	    }
	} else {
	    xmlObject = super.xmlSet(attribute, value, fullname, attributes);
	}
	return xmlObject;
    }

}
