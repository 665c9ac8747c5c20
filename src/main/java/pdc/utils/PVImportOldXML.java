/*
 * Imports a legacy XML object file into CDS stores in one chosen pass. Command-line options are
 * read into fields first; pvimport then loads the factory and stores, builds the class-to-table
 * map, and streams the file through the inner PVParse callback. That callback gathers each
 * pvobject's id, attributes and child ids in the shared fields _id, _attrs and _children. At the
 * closing tag it chooses createObject or createConnector according to _passType. Both create
 * methods count records and sync the factory after every _syncCount of them.
 */
package pdc.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;
import pdc.xml.XmlParser;

public class PVImportOldXML 
{

	/**
	 * Pass codes for _passType; each pass creates only its own kinds of objects, and _UNKNOWN
	 * makes pvimport do nothing.
	 */
	private final int _UNKNOWN = 0;
	private final int _DEVICES = 1;
	private final int _CONNECTORS = 2;
	private final int _CHILDREN = 3;
	private final int _LINES = 4;
	
	String _filename = null;
	String _factorydef = null;
	boolean _xmldebug = false;
	Hashtable _pvs = new Hashtable();
	CDS _cdsclass = null;
	CDS _cdsconv = null;
	CDS _cdsparent = null;
	CDS _cdsobject = null;
	CDS _cdsdb = null;
	CDS _tmpobj = null;
	CDS _tmpcon = null;
	String _cdsclassdef = null;
	String _cdsparentdef = null;
	String _cdsconvdef = null;
	String _cdsobjectdef = null;
	String _cdsdbdef = null;
	String _tmpobjdef = null;
	String _tmpcondef = null;
	String _cdsvars = null;
	/**
	 * Keyed by class name; holds classes that the current pass saw but did not create, and their
	 * names are printed after parsing.
	 */
	Hashtable _cdss = new Hashtable();
	Hashtable _testingClasses = new Hashtable();
	/**
	 * Class name to table name, filled by populateClasses; in the device pass only classes found
	 * here as keys are created.
	 */
	Hashtable _classesnm = new Hashtable();
	
	CDSFactory _factory;
	/**
	 * State of the pvobject being parsed: an opening pvobject element resets it, and attribute and
	 * child elements add to it.
	 */
	Hashtable _attrs = null;
	Vector _children = null;
	String _id = null;
	String _connector = null;
	int _maxid = 0;
	boolean _showProgress = false;
	/**
	 * _currentCount counts records since the last sync and goes back to 0 when it reaches
	 * _syncCount; _totalCount is never reset. Since the count is at least 1 when it is compared, a
	 * _syncCount of 0 or less means no sync during the import.
	 */
	int _currentCount = 0;
	int _syncCount = 1000;
	int _totalCount = 0;
	
	int _passType = _UNKNOWN;


	public PVImportOldXML(String[] args) 
	{
		processOptions(args);
	}

	public void processOptions(String [] args)
	{
		// Each flag, matched without regard to case, takes its value from the next argument; that
		// value does not begin with '-', so it is skipped as a flag.
		for(int i = 0; i < args.length; i++)
			if(args[i].length() > 0 && args[i].charAt(0) == '-' && (args.length > 0) )
			{
				if( args[i].equalsIgnoreCase("-filename") || args[i].equalsIgnoreCase("-fn"))
				{
					_filename = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-xmldebug") || args[i].equalsIgnoreCase("-xd"))
				{
					_xmldebug = args[i+1].equalsIgnoreCase("true");
				}
				else if( args[i].equalsIgnoreCase("-sp") ||
					args[i].equalsIgnoreCase("-showprogress") )
				{
					_showProgress = args[i+1].equalsIgnoreCase("true");
				}
				else if( args[i].equalsIgnoreCase("-factorydef") || args[i].equalsIgnoreCase("-fd"))
				{
					_factorydef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-cdsvars") || args[i].equalsIgnoreCase("-cv"))
				{
					// The constructor calls this before any factory exists, so the string is kept
					// and applied later in createdCDS.
					if(_factory != null)
						setCDSVariables(args[i+1]);
					else
						_cdsvars = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-cdsclass") || args[i].equalsIgnoreCase("-cc"))
				{
					_cdsclassdef = args[i+1]; //TableName,ClassName
				}
				else if( args[i].equalsIgnoreCase("-cdsobject") || args[i].equalsIgnoreCase("-co"))
				{
					_cdsobjectdef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-convcds") || args[i].equalsIgnoreCase("-conversioncds"))
				{
					_cdsconvdef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-parentcds") || args[i].equalsIgnoreCase("-pc"))
				{
					_cdsparentdef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-tmpobj") || args[i].equalsIgnoreCase("-to"))
				{
					_tmpobjdef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-tmpcon") || args[i].equalsIgnoreCase("-tc"))
				{
					_tmpcondef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-dbcds"))
				{
					_cdsdbdef = args[i+1];
				}
				else if( args[i].equalsIgnoreCase("-synccount") || args[i].equalsIgnoreCase("-sc"))
				{
					try
					{
						// A value that is not a number falls back to the default of 1000.
						_syncCount = Integer.parseInt(args[i+1]);
					}
					catch(Exception ex)
					{
						System.out.println("Error "+ex+" converting "+args[i+1]
							+" to integer for parameter synccount");
						_syncCount = 1000;
					}
				}
				else if( args[i].equalsIgnoreCase("-passtype") || args[i].equalsIgnoreCase("-pt"))
				{
					try
					{
						// An unrecognised value leaves _passType as it was, so with no other
						// -passtype option pvimport refuses to run.
						if(args[i+1].equalsIgnoreCase("device") || args[i+1].equalsIgnoreCase("d"))
							_passType = _DEVICES;
						else if(args[i+1].equalsIgnoreCase("connectors") || args[i+1].equalsIgnoreCase("c"))
							_passType = _CONNECTORS;
						else if(args[i+1].equalsIgnoreCase("children") || args[i+1].equalsIgnoreCase("h"))
							_passType = _CHILDREN;
						else if(args[i+1].equalsIgnoreCase("lines") || args[i+1].equalsIgnoreCase("l"))
							_passType = _LINES;
					}
					catch(Exception ex)
					{
						System.out.println("Error "+ex+" converting "+args[i+1]
							+" to integer for passtype");
					}
				}
			}
	}

	public void pvimport()
	{
		// The order matters: the stores must exist before populateClasses reads _cdsclass, and
		// _classesnm must be filled before parsing looks it up.
		if(_passType == _UNKNOWN)
			System.out.println("PVImportOldXML can not run without knowing the pass type."
				+" Doing NOTHING. exiting ...");
		else if(createdCDS())
		{
			populateClasses();
			try
			{
				parse(_filename,_xmldebug);
			}
			catch(Exception x)
			{
				System.out.println("Error "+x+" importing pvxml file "+_filename+" exiting ...");
			}
		}
		else
			System.out.println("The cds's were not created");
	}
	
	public void populateClasses()
	{
		// Reads every class row at once: the resource specs first, then the ClassName and
		// TableName columns for those specs, with null flags beside them.
		int count = (int)_cdsclass.getResourceCount();
		long[] specs = new long[count];
		String[] nms = new String[count];
		String[] cdsnm = new String[count];
		boolean[] cisnull = new boolean[count];
		boolean[] tisnull = new boolean[count];
		
		_cdsclass.getResourceSpecs(specs,0,count);
		_cdsclass.getStringValues("ClassName",specs,count,nms,cisnull);
		_cdsclass.getStringValues("TableName",specs,count,cdsnm,tisnull);
		for(int s = 0; s < count; s++)
		{
			// A row with a null name or table is logged and not used.
			if(!cisnull[s] && !tisnull[s])
			{
				// These names are matched without regard to case and left out; any other class is
				// kept under its name as read. The later lookup by the XML class attribute is
				// case-sensitive.
				if(    !nms[s].equalsIgnoreCase("attribute")
					&& !nms[s].equalsIgnoreCase("bindings")
					&& !nms[s].equalsIgnoreCase("Button")
					&& !nms[s].equalsIgnoreCase("childrenlist")
					&& !nms[s].equalsIgnoreCase("ClientInterface")
					&& !nms[s].equalsIgnoreCase("Connector")
					&& !nms[s].equalsIgnoreCase("DialogBox")
					&& !nms[s].equalsIgnoreCase("DialogBoxYesNo")
					&& !nms[s].equalsIgnoreCase("DisplayList")
					&& !nms[s].equalsIgnoreCase("DropDownList")
					&& !nms[s].equalsIgnoreCase("EntryField")
					&& !nms[s].equalsIgnoreCase("Fonts")
					&& !nms[s].equalsIgnoreCase("group")
					&& !nms[s].equalsIgnoreCase("Label")
					&& !nms[s].equalsIgnoreCase("layer")
					&& !nms[s].equalsIgnoreCase("nextid")
					&& !nms[s].equalsIgnoreCase("object")
					&& !nms[s].equalsIgnoreCase("parent")
					&& !nms[s].equalsIgnoreCase("parentlist")
					&& !nms[s].equalsIgnoreCase("parentslist")
					&& !nms[s].equalsIgnoreCase("Points")
					&& !nms[s].equalsIgnoreCase("popupmenu")
					&& !nms[s].equalsIgnoreCase("PVEntryField")
					&& !nms[s].equalsIgnoreCase("pvobject")
					&& !nms[s].equalsIgnoreCase("PVEvent")
					&& !nms[s].equalsIgnoreCase("RTField")
					&& !nms[s].equalsIgnoreCase("Table")
					&& !nms[s].equalsIgnoreCase("VarViewport")
					&& !nms[s].equalsIgnoreCase("ValidateEntry")
				)
				{
					System.out.println("=== Keeping class "+nms[s]+" with cds "+cdsnm[s]);
					_classesnm.put(nms[s],cdsnm[s]);
				}
			}
			else
				System.out.println(s+") the class "+nms[s]
					+" and/or cds "+cdsnm[s]+" null");
		}
	}
	
	public void parse(String filename,boolean xmldebug)
	{
		try
		{
			System.out.println("Creating the pvparser");
			PVParse pv = new PVParse();
			System.out.println("Creating xml parser");
			XmlParser parser = new XmlParser(pv,xmldebug,true);
			System.out.println("Calling parse("+filename+")");
			// The parse calls PVParse.xmlSet for each element, so all object creation happens
			// inside this call.
			parser.parse(filename);
			
			Enumeration en = _testingClasses.keys();
			while(en.hasMoreElements())
			{
				String key = (String)en.nextElement();
				System.out.println("Class found "+key);
			}
			
			System.out.println("### Total count of objects "+_totalCount);
		}
		catch(Exception x)
		{
			System.out.println("Error "+x+" while parsing file "+filename);
		}
		finally
		{
			// Always syncs, even after a failure, so records made since the last periodic sync are
			// flushed. pvimport calls parse only after createdCDS succeeds, so _factory is set.
			_factory.sync();
		}
	}
	
	/**
	 * Takes name=value pairs split by commas; "a=1,b=2" sets two variables. A pair with no value
	 * after '=' is skipped. Returns true if at least one variable was set.
	 */
	protected boolean setCDSVariables(String arg)
	{
		boolean set = false;
		if(arg != null && _factory != null)
		{
			StringTokenizer strtok = new StringTokenizer(arg,",");
			while(strtok.hasMoreTokens())
			{
				String s = strtok.nextToken();
				StringTokenizer t = new StringTokenizer(s,"=");
				if(t.hasMoreTokens())
				{
					String nm = t.nextToken();
					if(t.hasMoreTokens())
					{
						String v = t.nextToken();
						_factory.setVariable(nm,v);
						set = true;
					}
				}
			}
		}
		
		return set;
	}
	
	public boolean createdCDS()
	{
		boolean created = false;
		try
		{
			if(_factorydef != null)
			{
				_factory = CDSFactory.loadFactory(_factorydef);
				
				if(_cdsvars != null)
				{
					// The stored string is cleared only if something was set, so a failed attempt
					// keeps it.
					if(setCDSVariables(_cdsvars))
						_cdsvars = null;
				}
				
				// The class, conversion, parent, temporary object and temporary connector
				// definitions are all required. The object and db definitions are not checked or
				// loaded here.
				if( _cdsclassdef != null && _cdsconvdef != null && _cdsparentdef != null
					&& _tmpobjdef != null && _tmpcondef != null )
				{
					_cdsclass = (CDS)_factory.getCDS(_cdsclassdef,true);
					_cdsconv = (CDS)_factory.getCDS(_cdsconvdef,true);
					_cdsparent = (CDS)_factory.getCDS(_cdsparentdef,true);
					
					_tmpobj = (CDS)_factory.getCDS(_tmpobjdef,true);
					_tmpcon = (CDS)_factory.getCDS(_tmpcondef,true);
					created = true;
				}
				else
				{
					System.out.println("One or all the cds definitions were not given: classes "+_cdsclassdef
						+" conversion "+_cdsconvdef+" parents "+_cdsparentdef);
					created = false;
				}
			}
			else
			{
				System.out.println("The factory definition was not set");
			}
		}
		catch(Exception x)
		{
			System.out.println("Error "+x+" creating factory "+_factorydef+" or cds "+_cdsclassdef);
			created = false;
		}
		
		return created;
	}
	
	public void createFactory(String def)
	{
		_factory = CDSFactory.loadFactory(def);
	}
	
	public long createConnector(String id,Hashtable attrs)
	{
		long retid = 0;
		// Fills the store's required-properties record from the attributes and adds it as one
		// connector row.
		CDS req = (CDS)_tmpcon.getResourceRequiredProperties();
		long reqpk = 0;
		
		String nm;
		String v;
		if(req != null && req.isValid())
		{
			// The template keeps a single row: it is created if empty and reused otherwise, so
			// values from the previous call stay until overwritten.
			if(req.getResourceCount() == 0)
			{
				reqpk = req.addResource(null);
			}
			else
				reqpk = req.getResourceSpec(0);
			
			for(int n = 0; n < req.getPropertyCount(); n++)
			{
				nm = req.getPropertyName(n);
				v = (String)attrs.get(nm);
				if(nm != null && v != null)
				{
					req.setStringValue(nm,reqpk,v);
				}
			}
			
			// device and terminal are separated by the character 1
			String T1 = (String)attrs.get("T1");
			if(T1 != null)
			{
				// Splits device from terminal at char 1: "P7"+(char)1+"A" gives FK_T1 "P7" and T1
				// "A"; with nothing after the separator the terminal becomes "T1". If the
				// separator is missing or at index 0, nothing is split or set here.
				int ndx = T1.indexOf((char)1);
				if(ndx > 0)
				{
					String dev1 = T1.substring(0,ndx);
					String term1 = null;
					if(T1.length() > ndx+1)
						term1 = T1.substring(ndx+1);
					else
						term1 = "T1";
					req.setStringValue("FK_T1",reqpk,dev1);
					req.setStringValue("T1",reqpk,term1);
				}
			}
			
			
			String T2 = (String)attrs.get("T2");
			if(T2 != null)
			{
				int ndx = T2.indexOf((char)1);
				if(ndx > 0)
				{
					String dev2 = T2.substring(0,ndx);
					String term2 = null;
					if(T2.length() > ndx+1)
						term2 = T2.substring(ndx+1);
					else
						term2 = "T1";
					req.setStringValue("FK_T2",reqpk,dev2);
					req.setStringValue("T2",reqpk,term2);
				}
			}
			
			// Links the new row to the legacy id.
			req.setStringValue("FK_PVOld",reqpk,id);
			
			retid = _tmpcon.addResource(req);
		}
		else
			retid = _tmpcon.addResource(null);
		
		_currentCount++;
		_totalCount++;
		
		System.out.println("Connector "+_totalCount+" created. For sync "+_currentCount
			+" id "+id+" newid "+retid);
		
		// After every _syncCount records the factory is synced, then the thread pauses one second
		// before counting starts again.
		if(_currentCount == _syncCount)
		{
			_factory.sync();
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ex){}
			_currentCount = 0;
		}
		
		return retid;
	}
	
	/**
	 * Returns 0 for a null class, and also for Connector, because the connector key is not
	 * returned.
	 */
	public long createObject(String id,String classnm,Hashtable attrs,Vector children)
	{
		long pk = 0;
		if(classnm != null)
		{
			if( classnm.equalsIgnoreCase("Connector") )
				createConnector(id,attrs);
			else
				pk = createPVObject(id,classnm,attrs,children);
		}
		
		return pk;
	}
	
	public long createPVObject(String id,String classnm,Hashtable attrs,Vector children)
	{
		long retid = 0;
		// Builds the object row from the required properties, then writes further updatable
		// attributes onto it and records parent-child links.
		CDS req = (CDS)_tmpobj.getResourceRequiredProperties();
		long reqpk = 0;
		
		String nm;
		String v;
		if(req != null && req.isValid())
		{
			if(req.getResourceCount() == 0)
			{
				reqpk = req.addResource(null);
			}
			else
				reqpk = req.getResourceSpec(0);
			
			for(int n = 0; n < req.getPropertyCount(); n++)
			{
				nm = req.getPropertyName(n);
				v = (String)attrs.get(nm);
				if(nm != null && v != null)
				{
					req.setStringValue(nm,reqpk,v);
				}
			
				req.setStringValue("FK_PVOld",reqpk,id);
			}
			
			retid = _tmpobj.addResource(req);
		}
		else
			retid = _tmpobj.addResource(null);
		
		// A key of 0 means no row was added, so property updates and links are skipped, but the
		// record is still counted.
		if(retid != 0)
		{
			nm = null;
			v = null;
			// This second pass sets every attribute whose property is updatable, not just the
			// required ones. A failing property is logged and the loop goes on.
			for(int i = 0; i < _tmpobj.getPropertyCount(); i++)
			{
				nm = _tmpobj.getPropertyName(i);
				try
				{
					v = (String)attrs.get(nm);
					
					if(v != null && _tmpobj.hasPropertyUpdate(nm))
					{
						_tmpobj.setStringValue(nm,retid,v);
					}
					
				}
				catch(Exception ex)
				{
					System.out.println("Errror "+ex+" setting property "+nm+" to "+v+" for key "+retid);
				}
			}
			
			try
			{
				int size = children.size();
				if(size > 0)
				{
					req = (CDS)_cdsparent.getResourceRequiredProperties();
					if(req.getResourceCount() == 0)
					{
						reqpk = req.addResource(null);
					}
					else
						reqpk = req.getResourceSpec(0);
					// Adds one link row per child: FK_Parent is this object's legacy id and
					// FK_Child the child's legacy id. The same template row is rewritten before
					// each add.
					for(int i = 0; i < size; i++)
					{
						String str = (String)children.elementAt(i);
						req.setStringValue("FK_Parent",reqpk,id);
						req.setStringValue("FK_Child",reqpk,str);
						_cdsparent.addResource(req);
					}
				}
			}
			catch(Exception ex)
				{
				System.out.println("Error "+ex+" adding the association between old and new ids");
			}
		}
		
		_currentCount++;
		_totalCount++;
		
		System.out.println("Object "+_totalCount+" created. For sync "+_currentCount
			+" id "+id);
		
		if(_currentCount == _syncCount)
		{
			_factory.sync();
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception ex){}
			_currentCount = 0;
		}				
		
		return retid;
	}
	
	
	public static void main( String[] args )
	{
		PVImportOldXML imp = new PVImportOldXML(args);
		imp.pvimport();
	}

	
	
	/**
	 * Parser callback: xmlSet receives each element name, closing tags with a leading '/', and
	 * returns this, so one handler serves the whole file.
	 */
	class PVParse implements XmlConfigure
	{
		public PVParse()
		{
		}
		
		public XmlConfigure xmlSet( String attribute,
									String value,
									String fullname,
									java.util.Properties attributes) throws XmlConfigureException 
		{
			XmlConfigure xmlObject = this;
			
			// An opening pvobject starts new maps, and its value is the legacy id.
			if( attribute.equalsIgnoreCase("pvobject") )
			{
				_attrs = new Hashtable();
				_children = new Vector();
				_id = value;
			}
			else if( attribute.equalsIgnoreCase("/pvobject") )
			{
				// A closing tag with no matching opening tag is ignored.
				if(_attrs == null)
					return xmlObject;
				String cl = (String)_attrs.get("class");
				if(cl != null)
				{
					// Device pass: classes in _classesnm, then "Line" created as ACLine. Connector
					// pass: Connector. Children pass: RTField and Label. The lines pass has no
					// branch here, so every class in it is only recorded.
					if( _passType == _DEVICES && _classesnm.get(cl) != null )
					{
						createObject(_id,cl,_attrs,_children);
					}
					else if( _passType == _CONNECTORS && cl.equals("Connector") )
					{
						createConnector(_id,_attrs);
					}					
					else if( _passType == _CHILDREN && (cl.equals("RTField") || cl.equals("Label")) )
					{
						createObject(_id,cl,_attrs,_children);
					}
					else if( _passType == _DEVICES && cl.equals("Line") )
					{
						createObject(_id,"ACLine",_attrs,_children);
					}
					else
					{
						_testingClasses.put( cl, this);
					}
				}
				// The maps are cleared, not replaced, so they stay non-null until the next
				// pvobject; creation has already used them by this point.
				_attrs.clear();
				_children.clear();
			}
			else if( attribute.equalsIgnoreCase("attribute") )
			{
				if(_attrs != null)
				{
					// The key comes from the element's name attribute and the value from its text.
					_attrs.put( attributes.get("name"), value );
				}
			}
			else if( attribute.equalsIgnoreCase("child") )
			{
				if(_children != null)
				{
					_children.addElement(value);
				}
			}
			else if( attribute.equalsIgnoreCase("maxid") )
			{
				if(value != null)
				{
					try
					{
						_maxid = Integer.parseInt(value);
					}
					catch(Exception x)
					{
						System.out.println("Error "+x+" converting the maxid from "+value);
					}
				}
			}
			
			return xmlObject;
		}
	}
	
	class PV
	{
		String _id = null;
		Hashtable _attributes = null;
		Vector _children = null;
		
		
		/**
		 * Attributes and children stay null until their setters are called, and the setters keep
		 * the given objects rather than copies.
		 */
		public PV(String id)
		{
			_id = id;
		}
		
		public void setAttributes(Hashtable a)
		{
			_attributes = a;
		}
		
		public void setChildren(Vector c)
		{
			_children = c;
		}
	}
	
	class PVConnector extends PV
	{
		PVConnector(String id)
		{
			super(id);
		}
		

		public String getDev1()
		{
			String d = null;
			String str = (String)_attributes.get("T1");
			return d;
		}
		
		public String getT1()
		{
			return null;
		}

		public String getDev2()
		{
			return null;
		}
		
		public String getT2()
		{
			return null;
		}
	}
}
