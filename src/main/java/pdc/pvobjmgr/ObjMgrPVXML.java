package pdc.pvobjmgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pdc.objmgr.ObjMgr;
import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.RootObjMgrInterface;
import pdc.pv.PVXML;
import pdc.utils.FileUtils;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
   This object manager imports and exports powerview database .xml files through PVXML.
It can not have children.

	The following can be set:

<ul>

<li> attribute host=string [host][pvhost]<br>
 The name of the powerview host.
<li> attribute port=string [port][pvport]<br>
 The powerview process port.
<li> attribute object=string [object]<br>
 The powerview database object to import into or export.
<li> attribute file=string [file][xmlfile]<br>
 Specifies the xml filename or full path.
<li> attribute path=string [path][xmlpath]<br>
 Specifies the directory of the xml file. On export the directory is created if it
does not exist; if it is not a directory or can not be created the current directory is used.
<li> attribute attribute=string [attribute]<br>
 Adds an attribute name that is passed to the import.
<li> attribute export [export]<br>
 Sets the export flag.
<li> attribute import [import]<br>
 Clears the export flag.
<li> event finished=fun [finished]<br>
 Called when an import or export has finished.
<li> event error=fun [error]<br>
 Called when an import or export fails.
<li> function import<br>
 Imports the xml file into the powerview object. A file must be set.
<li> function export<br>
 Exports the powerview object into an xml file. An object must be set.
</ul>

*/

public class ObjMgrPVXML extends ObjMgr {
    /**
     * Host and port are passed unchanged to each new PVXML; null if never set.
     */
    String _pvhost = null;
    String _pvport = null;
    String _pvobj = null;
    String _xmlpath = null;
    /**
     * Records that _xmlpath was already checked or created for export, so the check runs once per
     * path. set() clears it when the path changes.
     */
    boolean _xmlpathExists = false;
    String _xmlfile = null;
    boolean _export = true;
    /**
     * Each name is stored as both key and value, so adding the same name twice keeps one entry.
     */
    Hashtable _pvattributes = null;
    Vector _finished = null;
    Vector _errors = null;
    /**
     * The same empty property set is passed to every finished and error handler.
     */
    Properties _eventProps = new Properties();

    public ObjMgrPVXML() {
	super();
    }
    public ObjMgrPVXML(RootObjMgrInterface mgr, String holder, String name) {
	super(mgr, holder, name);
    }
    public String getType() {
	return "ObjMgrPVXML";
    }
    protected Object createObject(Properties attributes) {
	return null;
    }
    public void sdkadd(Object obj, Properties attributes) {
	System.out.println("ObjMgrPVXML can not have children");
	Log.info("ObjMgrPVXML can not have children");
    }

    /**
     * Unrecognised non-null names return null here; only a null name is passed to the superclass.
     */
    public String get(String attribute, Properties attributes) {
	String value = null;

	if (attribute != null) {
	    if (attribute.equalsIgnoreCase("pvhost") || attribute.equalsIgnoreCase("host")) {
		value = _pvhost;
	    } else if (attribute.equalsIgnoreCase("pvport") || attribute.equalsIgnoreCase("port")) {
		value = _pvport;
	    } else if (attribute.equalsIgnoreCase("object")) {
		value = _pvobj;
	    } else if (attribute.equalsIgnoreCase("file") || attribute.equalsIgnoreCase("xmlfile")) {
		value = _xmlfile;
	    } else if (attribute.equalsIgnoreCase("path") || attribute.equalsIgnoreCase("xmlpath")) {
		value = _xmlpath;
	    } else  if (attribute.equalsIgnoreCase("import")) {
		value = "" +  !_export;
	    } else if (attribute.equalsIgnoreCase("export")) {
		value = "" + _export;
	    } else if (attribute.equalsIgnoreCase("attribute")  && _pvattributes != null) {
		// Names are joined with commas in Hashtable order, e.g. "a,b". If no names were added, sb
		// stays null and the result is null.
		Enumeration e = null;
		boolean first = true;
		StringBuffer sb = null;
		e = _pvattributes.keys();
		while (e.hasMoreElements()) {
		    if (first) {
			first = false;
			sb = new StringBuffer((String)e.nextElement());
		    } else {
			sb.append(",");
			sb.append((String)e.nextElement());
		    }
		}
		if (sb != null) {
		    value = sb.toString();
		}
	    }
	} else {
	    value = super.get(attribute, attributes);
	}

	return value;
    }
    /**
     * Returns 1 for import and export whether or not they succeed. Failures are only logged and
     * reported to the error handlers. Exceptions thrown by a handler are caught by the outer
     * catch.
     */
    public int func(String name, Properties attrs) {
	int ret = 1;
	PVXML pvxml = null;
	try {
	    if (name != null) {
		if (name.equalsIgnoreCase("import")) {
		    // import the xml file into powerview

		    if (_xmlfile == null ) {
			Log.info("No XML file specified for import");
		    } else {
			try{
			    pvxml = new PVXML(_pvhost, _pvport);
			    boolean ok;
			    try {
				ok = pvxml.importXML(_pvobj, _xmlfile, _pvattributes, _xmlpath);
			    } finally {
				pvxml.dispose();
			    }
			    if (!ok)
				throw new Exception("the import of " + _xmlfile + " failed");
			    // Finished handlers run in registration order, and only after importXML and
			    // dispose have both returned.
			    if (_finished != null) {
				for (int i = 0; i < _finished.size(); i++) {
				    ObjMgrEvent o = (ObjMgrEvent)_finished.elementAt(i);
				    o.event(_eventProps);
				}
			    }

			} catch (Exception x) {
			    Log.info("Error " + x +  " import PVXML object " + _pvobj);
		    
			    if (_errors != null) {
				for (int i = 0; i < _errors.size(); i++) {
				    ObjMgrEvent o = (ObjMgrEvent)_errors.elementAt(i);
				    o.event(_eventProps);
				}
			    }
			}
		    }
		} else if (name.equalsIgnoreCase("export")) {
		    // export the powerview object into an xml file.

		    // xmlpath must exists. Ok to set it here.
		    if (_xmlpath != null && !_xmlpathExists) {
			if (FileUtils.fileExists(_xmlpath)) {
			    if (!FileUtils.isDirectory(_xmlpath)) {
				Log.info("PVXML.can not use path " + _xmlpath + " to export the pvxml files, since it is not a" +
					 " directory. Defaulting to current directory");
				System.out.println("PVXML.can not use path " + _xmlpath + " to export the pvxml files, since it is" +
						   " not a directory. Defaulting to current directory");
				_xmlpath = null;
			    } else {
				_xmlpathExists = true;
			    }
			} else {
			    if (!FileUtils.createDir(_xmlpath)) {
				Log.info("PVXML.can not use path " + _xmlpath + " to export the pvxml files, since it can not " +
					 "be created. Defaulting to current directory");
				System.out.println("PVXML.can not use path " + _xmlpath + " to export the pvxml files, since it can" +
						   " not be created. Defaulting to current directoyr");
				_xmlpath = null;
			    } else {
				_xmlpathExists = true;
			    }
			}
		    }

		    // Export needs an object. A null file name is passed to exportXML unchanged.
		    if (_pvobj == null ) {
			Log.info("No PVObject specified for export");
		    } else {
			try{
			    pvxml = new PVXML(_pvhost, _pvport);
			    try {
				pvxml.exportXML(_pvobj, _xmlfile, _xmlpath);
			    } finally {
				pvxml.dispose();
			    }
			    if (_finished != null) {
				for (int i = 0; i < _finished.size(); i++) {
				    ObjMgrEvent o = (ObjMgrEvent)_finished.elementAt(i);
				    o.event(_eventProps);
				}
			    }

			} catch (Exception x) {
			    Log.info("Error " + x +  " exporting PVXML file " + _xmlfile);
		    
			    if (_errors != null) {
				for (int i = 0; i < _errors.size(); i++) {
				    ObjMgrEvent o = (ObjMgrEvent)_errors.elementAt(i);
				    o.event(_eventProps);
				}
			    }
			}
		    }
		} else {
		    ret = super.func(name, attrs);
		}
	    } else {
		ret = super.func(name, attrs);
	    }
	} catch (Exception ex) {
	    System.out.println("Error " + ex + " calling function " + name + " for object " + getName());
	}

	return ret;
    }

    /**
     * Handlers are appended in order and duplicates are kept, so a handler registered twice runs
     * twice.
     */
    public void registerEvent(ObjMgrEvent e) {
	if (e != null && e.getEventType() != null) {
	    if (e.getEventType().equalsIgnoreCase("finished")) {
		if (_finished == null) {
		    _finished = new Vector();
		}
		_finished.addElement(e);

	    } else if (e.getEventType().equalsIgnoreCase("error")) {
		if (_errors == null) {
		    _errors = new Vector();
		}
		_errors.addElement(e);

	    } else {
		super.registerEvent(e);
	    }
	} else {
	    Log.info("ObjMgrPVXML can not register event " + e);
	}
    }

    public int set(String attribute, String value, Properties values) {
	int ret = 1;
	if (attribute != null) {
	    if (attribute.equalsIgnoreCase("pvhost") || attribute.equalsIgnoreCase("host")) {
		_pvhost = value;
		// A null value falls back to the "pvhost" key even when the attribute was given as "host".
		// The other attributes work the same way.
		if (value == null && values != null) {
		    _pvhost = (String)values.get("pvhost");
		}
	    } else if (attribute.equalsIgnoreCase("pvport") || attribute.equalsIgnoreCase("port")) {
		_pvport = value;
		if (value == null && values != null) {
		    _pvport = (String)values.get("pvport");
		}
	    } else if (attribute.equalsIgnoreCase("object")) {
		_pvobj = value;
		if (value == null && values != null) {
		    _pvobj = (String)values.get("object");
		}
	    } else if (attribute.equalsIgnoreCase("file") || attribute.equalsIgnoreCase("xmlfile")) {
		_xmlfile = value;
		if (value == null && values != null) {
		    _xmlfile = (String)values.get("xmlfile");
		}
	    } else if (attribute.equalsIgnoreCase("path") || attribute.equalsIgnoreCase("xmlpath")) {
		// The old path is kept so the cached existence flag is reset only on a real change. For
		// example, "out" to "out" keeps the flag, and "out" to "tmp" or null to "out" clears it.
		String str = _xmlpath;
		_xmlpath = value;
		if (value == null && values != null) {
		    _xmlpath = (String)values.get("xmlpath");
		}

		if (str != null && _xmlpath != null) {
		    if (!str.equals(_xmlpath)) {
			_xmlpathExists = false;
		    }
		} else if (str == null) {
		    _xmlpathExists = false;
		}
	    } else  if (attribute.equalsIgnoreCase("import")) {
		_export = false;
	    } else if (attribute.equalsIgnoreCase("export")) {
		_export = true;
	    } else if (attribute.equalsIgnoreCase("attribute")) {
		String str = value;
		if (str == null && values != null) {
		    str = (String)values.get("attribute");
		}
		// A null name with no fallback is ignored rather than stored.
		if (str != null) {
		    if (_pvattributes == null) {
			_pvattributes = new Hashtable();
		    }
		    _pvattributes.put(str, str);
		}
	    } else {
		ret = super.set(attribute, value, values);
	    }
	} else {
	    ret = super.set(attribute, value, values);
	}
	return ret;
    }


    //  Attributes handled by this object manager are passed to set(),
    //  all others are handled by the superclass.
    //
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
	XmlConfigure xmlObject = this;

	// Whatever set() returns, the configured object stays this manager.
	if (attribute.equalsIgnoreCase("host") || attribute.equalsIgnoreCase("pvhost") ||
	    attribute.equalsIgnoreCase("pvport")  || attribute.equalsIgnoreCase("port") ||
	    attribute.equalsIgnoreCase("object") ||
	    attribute.equalsIgnoreCase("file") || attribute.equalsIgnoreCase("xmlfile") ||
	    attribute.equalsIgnoreCase("xmlpath") || attribute.equalsIgnoreCase("path") ||
	    attribute.equalsIgnoreCase("import") || attribute.equalsIgnoreCase("export") ||
	    attribute.equalsIgnoreCase("attribute")) {

	    set(attribute, value, attributes);

	} else {
	    xmlObject = super.xmlSet(attribute, value, fullname, attributes);
	}
	return xmlObject;
    }
}
