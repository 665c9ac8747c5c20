/*
 * Mirrors a display held by a PV server into a tree of pvObjectCache nodes and moves that tree to
 * and from XML. The server calls activateService for the commands registered in the constructor:
 * "new" and "set" build the tree in _pvCache and _topPVObject, "~open" ends loadPVDisplay's wait,
 * and "~save" ends importXML's polling loop. Export opens a display and writes its tree with
 * dumpXML. Import parses a file into _topXMLObject through xmlSet, indexes the live tree by full
 * name and id, and records the values that differ. It then sends one "set" per changed object,
 * followed by "save". The tree fields are shared between the server's callbacks and the calling
 * thread, and a later load adds to the same cache.
 */
package pdc.pv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import pdc.utils.StringParse;
import pdc.xml.XmlChars;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlParser;

public class PVXML implements ServiceProvider, XmlConfigure {
  Server _pvserver;
  /**
   * Maps each object id announced by a "new" command to its node; entries build up across loads,
   * and a parent must be present before its children arrive.
   */
  Hashtable _pvCache;
  /**
   * Root of the live tree, replaced whenever a "new" command arrives without a parent id.
   */
  pvObjectCache _topPVObject = null;
  /**
   * Root of the tree parsed from the XML file, set by xmlSet.
   */
  pvObjectCache _topXMLObject = null;
  /**
   * All three PV delimiters joined, so setCommand can split the id, the names and the values in
   * one pass.
   */
  String _setDelimiters;
  PrintStream _output;
  XmlChars _xmlChars = new XmlChars();

  /**
   * Cleared at the start of an import and set again by "~save" or when nothing needed changing;
   * volatile because the server thread writes it while importXML polls it.
   */
  volatile boolean _shouldExit = true;
  public PVXML(String host, String port) {
    _pvCache = new Hashtable();
    _pvserver = new Server(host,port);
    _setDelimiters = new StringBuffer().append(PV._CommandDelimiterStr).append(PV._AttributeDelimiterStr).append(PV._ValueDelimiterStr).toString();
    
    // Add all service providers here:
    _pvserver.addService("new", this);
    _pvserver.addService("close", this);
    _pvserver.addService("set", this);
    _pvserver.addService("freeze", this);
    _pvserver.addService("unFreeze", this);
    _pvserver.addService("~open", this);
    _pvserver.addService("~save", this);
    _pvserver.start();
    try {
      // Pauses one second after starting the server, before the caller can send any command.
      Thread.currentThread().sleep(1000);
    } catch (Exception x) {}
  }
  
  public void dispose() {
    _pvserver.stop();
    _pvserver.dispose();
  }
  
  public void exportXML(String obj, String filename) {
    exportXML(obj, filename, null);
  }
  
  
  /**
   * Opens the display, then writes its tree. With no file name, the top object's "name" property
   * plus ".xml" is used, so a display named MAIN goes to MAIN.xml. A missing path is created with
   * mkdir; if it still isn't a directory, the file is written to the current directory. Errors are
   * logged, not thrown.
   */
  public void exportXML(String obj, String filename, String path) 
  {
    try {
      loadPVDisplay(obj);
      if ((filename == null) || (filename.length() == 0)) {
        filename = new StringBuffer().append(_topPVObject.getProperty("name")).append(".xml").toString();
      }
      if (path != null) {
        File fp = new File(path);
        if (!fp.exists()) {
          fp.mkdir();
        }
        if (fp.isDirectory()) {
          filename = path + "/" + filename;
        } else {
          System.out.println("The path " + path + " is not a directory. Creating the exports in the current path");
        }
      }
      
      _output = new PrintStream(new FileOutputStream(filename));
      dumpXML(_output, _topPVObject, 0);
      _output.flush();
      _output.close();
      _output = null;
    } catch (Exception x) {
      System.out.println("Error " + x + " exporting PVObject: " + obj);
      Log.info("Error " + x + " exporting PVObject: " + obj);
    }
  }
  
  public void importXML(String obj, String filename, Hashtable attr) {
    importXML(obj, filename, attr, null);
  }
  
  /** Returns false when the import failed (e.g. the file could not be read). */
  public boolean importXML(String obj, String filename, Hashtable attr, String path) {
    try {
      // Cleared first so the loop below keeps waiting until the server answers "save" with
      // "~save".
      _shouldExit = false;
      if (path != null) filename = path + "/" + filename;
      System.out.println("Loading the file ...");
      // The parser hands elements to xmlSet on this instance, which builds _topXMLObject from the
      // element carrying an id.
      new XmlParser(this, filename);
      // Without an explicit object, the XML root's id selects the display to open.
      if (obj == null) obj = _topXMLObject.getID();
      
      
      System.out.println("Loading in PV object " + obj + " ...");
      loadPVDisplay(obj);
      System.out.println("Hashing the names ... for object " + _topPVObject);
      Hashtable xmlnames = new Hashtable();
      // Indexes the live tree by both full name and id, so diffXMLtoPV can match XML nodes either
      // way.
      hashNames(_topPVObject, xmlnames);
      
      System.out.println("Calculating diffs ...");
      diffXMLtoPV(_topXMLObject, xmlnames, attr);
      
      System.out.println("Updating PV ...");
      // Saves only when at least one set line went out; otherwise no "~save" would arrive, and
      // only that sets the flag the loop below waits on.
      if (updateDiffstoPV(_topPVObject)) {
        System.out.println("Saving ...");
        _pvserver.println("save");
      } else {
        _shouldExit = true;
      }
      
      // Polls once a second with no time limit; activateService sets the flag on the server's
      // thread.
      while (!_shouldExit) {
        System.out.println("Waiting for shouldExit variable");
        try { Thread.currentThread().sleep(1000); } catch (Exception x) {}
      }
      System.out.println("Done.");
      return true;
    } catch (Exception x) {
      System.out.println("Exception " + x + " importing PVObject: " + obj);
      Log.info("Exception " + x + " importing PVObject: " + obj);
      return false;
    }
  }
  
  
  /**
   * Sends one set line for each object with recorded differences, depth first from pv. The first
   * name/value pair follows the id after the command delimiter, and later pairs use the attribute
   * delimiter. For example, id 12 with diffs x=1 and y=2 gives set C 12 C x V 1 A y V 2, where C,
   * A and V are the command, attribute and value delimiters. Returns true if any object in the
   * subtree sent a line.
   */
  public boolean updateDiffstoPV(pvObjectCache pv) {
    boolean didupdate = false;
    Enumeration props = pv.getDiffPropertyNames();
    if (props.hasMoreElements()) {
      String delimiter  = PV._CommandDelimiterStr;
      
      String prop;
      StringBuffer buf = new StringBuffer();
      buf.append("set");
      buf.append(delimiter);
      buf.append(pv.getID());
      while (props.hasMoreElements()) {
        buf.append(delimiter);
        prop = (String)props.nextElement();
        buf.append(prop);
        buf.append(PV._ValueDelimiterStr);
        buf.append(pv.getDiffProperty(prop));
        delimiter = PV._AttributeDelimiterStr;
      }
      _pvserver.println(buf.toString());
      didupdate = true;
    }
    pvObjectCache []children = pv.getChildren();
    for (int i = 0 ; i < children.length; i++) {
      if (updateDiffstoPV(children[i])) {
        didupdate = true;
      }
    }
    return didupdate;
  }
  
  /**
   * Matches each XML node to a live object by full name, falling back to id. Where the live object
   * already has a property with a different value, the XML value is recorded as a diff. Properties
   * the live object lacks are skipped, as are properties not in attr when attr is given. Children
   * are visited even when their parent has no match.
   */
  public void diffXMLtoPV(pvObjectCache xml, Hashtable hash, Hashtable attr) {
    String fullname = xml.getFullName();
    pvObjectCache pv = (pvObjectCache)hash.get(fullname);
    if (pv == null) {
      String id = xml.getID();
      pv = (pvObjectCache)hash.get(id);
    }
    if (pv != null) {
      Enumeration xmlprops = xml.getPropertyNames();
      while (xmlprops.hasMoreElements()) {
        String prop = (String)xmlprops.nextElement();
        if ((attr == null) || (attr.containsKey(prop))) {
          String xmlval = xml.getProperty(prop);
          String pvval = pv.getProperty(prop);
          if ((pvval != null) && !pvval.equals(xmlval)) {
            pv.setDiffProperty(prop,xmlval);
          }
        }
      }
    } else {
      System.out.println("Object " + fullname + " no longer exists in PV");
    }
    
    pvObjectCache []children = xml.getChildren();
    for (int i = 0 ; i < children.length; i++) {
      diffXMLtoPV(children[i], hash, attr);
    }
  }
  
  /**
   * Puts each object into hash under both its full name and its id. A later object with the same
   * key replaces the earlier one, and a collision message is printed. A failure in one child's
   * subtree is caught, so its siblings are still hashed.
   */
  public void hashNames(pvObjectCache pvobj, Hashtable hash) {
    try {
      String fullname = pvobj.getFullName();
      pvObjectCache old = (pvObjectCache)hash.put(fullname, pvobj);
      if (old != null) {
        System.out.println("Error: name colision " + fullname + " with id " + pvobj.getID() + " and " + old.getID());
      }
      String id = pvobj.getID();
      old = (pvObjectCache)hash.put(id, pvobj);
      if (old != null) {
        System.out.println("Error: name colision " + fullname + " with id " + pvobj.getID() + " and " + old.getID());
      }
      
      pvObjectCache []children = pvobj.getChildren();
      for (int i = 0 ; i < children.length; i++) {
        try {
          hashNames(children[i], hash);
        } catch (Exception x) {
          System.out.println("PVXML.hashNames Error " + x + " hashing ("+i+") children of " + children[i]);
        }
      }
    } catch (Exception ex) {
      System.out.println("Error " + ex + " in HashNames for object " + pvobj);
    }
  }

  
  // tell the pvserver to open the display
  // now waits for 120s max for the display to load and notify before continuing
  public synchronized void loadPVDisplay(String obj) {
    try {
      _pvserver.println( new StringBuffer()
                         .append("open")
                         .append(PV._CommandDelimiterStr)
                         .append(obj).toString());
      // wait releases this monitor, which lets the synchronized activateService apply the incoming
      // new and set commands; it returns on the "~open" notifyAll or after 120 seconds, without
      // telling which.
      wait(120000);
    } catch (Exception x) {
      System.out.println("Error loading PV object " + obj + ": " + x);
    }
  }

  /**
   * Expects a type and an id, plus a parent id when there are exactly three tokens. Without a
   * parent, the node becomes the new top object; with one, the parent must already be in _pvCache.
   */
  public void newCommand(String buf) {
    StringParse parser = new StringParse(buf, PV._CommandDelimiterStr);
    String [] tokens = parser.getTokens();
    String type = tokens[0];
    String id = tokens[1];
    String pid = (tokens.length == 3)? tokens[2]: null;
    
    if (pid == null) {
      // top object
      _topPVObject = new pvObjectCache(type, id, null);
      _pvCache.put(id, _topPVObject);
    } else {
      pvObjectCache parent = (pvObjectCache)_pvCache.get(pid);
      pvObjectCache child = new pvObjectCache(type, id, parent);
      _pvCache.put(id, child);
      parent.addChild(child);
    }
  }

  /**
   * Splits on all three delimiters, so the tokens are the id followed by alternating property
   * names and values. For example, id, width, 10, height, 20 sets two properties. The id must
   * already have been announced by "new".
   */
  public void setCommand(String buf) {
    StringParse parser = new StringParse(buf, _setDelimiters, true);
    String []tokens = parser.getTokens();
    String id = tokens[0];
    pvObjectCache obj = (pvObjectCache)_pvCache.get(id);
    for (int i = 1; i < tokens.length; i= i+2) {
      obj.setProperty(tokens[i], tokens[i+1]);
    }
  }

  /**
   * Runs on the server's thread for each registered command and is synchronized so that notifyAll
   * holds the monitor loadPVDisplay waits on. "close", "freeze" and "unFreeze" reach here but
   * match no branch.
   */
  public synchronized void activateService(String cmd, String buf) {
    if (cmd.equals("set")) {
      setCommand(buf);
    } else if (cmd.equals("new")) {
      newCommand(buf);
    } else if (cmd.equals("~open")) {
      notifyAll();
    } else if (cmd.equals("~save")) {
      System.out.println("~Save received");
      _shouldExit = true;
    }
  }
  
  /**
   * Writes obj as an element named by its type, with id and fullname attributes. Each property
   * becomes a child element with an XML-encoded value, followed by the child objects, indented
   * four spaces per level. For example, at level 1 the opening tag has four spaces and the
   * properties eight. An error is printed and ends only that object's output.
   */
  public void dumpXML(PrintStream stream, pvObjectCache obj, int level) {
    try {
      for (int i = 0; i < level; i++) stream.print("    ");
      stream.println(new StringBuffer().append("<").append(obj.getType()).append(" id=\"").append(obj.getID()).append("\" ").append("fullname=\"").append(obj.getFullName()).append("\">").toString());
      level++;

      Enumeration props = obj.getPropertyNames();
      String prop;
      String val;

      while (props.hasMoreElements()) {
        prop = (String)props.nextElement();
        val  = obj.getProperty(prop);
        
        for (int i = 0; i < level; i++) stream.print("    ");
        stream.println(new StringBuffer().append("<").append(prop).append(">").append(_xmlChars.encode(val)).append("</").append(prop).append(">").toString());
      }
      
      pvObjectCache []children = obj.getChildren();
      for (int i = 0 ; i < children.length; i++) {
        dumpXML(stream, children[i], level);
      }
      
      level--;
      for (int i = 0; i < level; i++) stream.print("    ");
      stream.println(new StringBuffer().append("</").append(obj.getType()).append(">").toString());
    } catch (Exception x) {
      System.out.println("Error " + x + " dumpingXML " + stream + " object " + obj + " level " + level);
    }
  }
  
  /**
   * When the element's properties carry an id or ID, a new root node is made from the element name
   * and returned to receive the nested content; otherwise a message is printed and this instance
   * is returned.
   */
  public XmlConfigure xmlSet(String attr, String val, String fullname, Properties prop) { 
    XmlConfigure result = this;
    String id = null;
    if (prop != null) {
      id = prop.getProperty("id", null);
      if (id == null) id = prop.getProperty("ID", null);
    }
    if (id != null) {
      _topXMLObject = new pvObjectCache(attr, id, null);
      result = _topXMLObject;
    } else {
      System.out.println("Unexpected XML token " + attr + " in main object");
    }
      
    return result;
  }  
  
  /**
   * Handles one display from the command line: export is the default and needs -o, import needs
   * -f, and -a may be repeated to limit which properties an import changes.
   */
  public static void main(String args[]) 
  {
    String pvhost = "localhost";
    String pvport = "5115";
    String pvobj = null;
    String xmlfile = null;
    String path = null;
    boolean export = true;
    Hashtable attr = null;
    
    // Options that take a value read the next argument; one given last is reported and skipped.
    for (int i = 0; i < args.length; ) {
      // For example, the arguments -x -o end with "Missing value: -o", which leaves pvobj null, so
      // the export is refused below.
      if (i + 1 == args.length && !args[i].matches("-i|-import|-x|-export")) {
        System.out.println("Missing value: " + args[i]);
        i++;
      } else if (args[i].equals("-host") || args[i].equals("-h")) {
        pvhost = args[i + 1];
        i += 2;
      } else if (args[i].equals("-port")|| args[i].equals("-p")) {
        pvport = args[i + 1];
        i += 2;
      } else if (args[i].equals("-object") || args[i].equals("-o")) {
        pvobj = args[i + 1];
        i += 2;
      } else if (args[i].equals("-file") || args[i].equals("-f")) {
        xmlfile = args[i + 1];
        i += 2;
      } else if (args[i].equals("-path")) {
        path = args[i + 1];
        i += 2;
      } else if (args[i].equals("-import") || args[i].equals("-i")) {
        export = false;
        i++;
      } else if (args[i].equals("-export") || args[i].equals("-x")) {
        export = true;
        i++;
      } else if (args[i].equals("-attr") || args[i].equals("-a")) {
        if (attr == null) attr = new Hashtable();
        // The name is stored as both key and value; diffXMLtoPV checks only the keys.
        attr.put(args[i+1], args[i+1]);
        i += 2;
      } else {
        System.out.println("Unknown option: " + args[i]);
        i++;
      }
    }
    
    if (export && pvobj == null) {
      System.out.println("No PV object specified (-o) for export.");
    } else if (!export && xmlfile == null) {
      System.out.println("No XML file specified (-f) for import.");
    } else if (pvhost != null && pvport != null) {
      try {
        PVXML pvxml = new PVXML(pvhost, pvport);
        if (export) {
          if (path == null) pvxml.exportXML(pvobj, xmlfile);
          else pvxml.exportXML(pvobj, xmlfile, path);
        } else {
          if (path == null) pvxml.importXML(pvobj, xmlfile, attr);
          else pvxml.importXML(pvobj, xmlfile, attr, path);
        }
        pvxml.dispose();
      } catch (Exception x) {
        Log.info("Error " + x + " in PVXML");
      }
    } else {
      Log.info("The host and/or port were not given: " + pvhost + ":" + pvport);
    }
  }
}
