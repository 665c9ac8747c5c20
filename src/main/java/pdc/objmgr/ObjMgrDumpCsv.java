/*
 * Moves data between a CDS data set and CSV files. An "export" request, through func or xmlSet,
 * writes a header of property names followed by one quoted row per resource. An "import" request
 * reads that layout back: it matches each header column to a property definition, finds the key
 * column, and writes the updatable values into resources that already exist. Both paths take
 * filename, cdsdefinition and factoryname attributes, get the CDS from the root manager, and hand
 * it back through releaseCDS after the file is closed.
 */
package pdc.objmgr;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Hashtable;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.utils.StringParse;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * ObjMgrDumpCsv - an object manager that exports CDS data to a CSV file
 * and imports updatable property values back from a CSV file.
 */
public class ObjMgrDumpCsv extends ObjMgr
{
	/**
	 * Set only through set or xmlSet, either from the given value or, when that is null, from the
	 * "value" entry of the attributes.
	 */
	String	_path = null;

	public ObjMgrDumpCsv(RootObjMgrInterface mgr, String holdername, String name)
	{
		super(mgr, holdername, name);
	}

	public String getType() 
	{
		return  "ObjMgrDumpCsv";
	}

	/**
	* createObject - not used by this manager, always returns null.
	*/
	protected Object createObject(Properties attributes)
	{
		return null;
	}

	 public void sdkadd(Object obj, Properties attributes)
	{
	}

	/**
	 * Returns 1 for export, import or whatever the parent handles, and 0 for a null name; other
	 * names are delegated to the parent.
	 */
	public int func(String name, Properties attrs)
	{
		int ret = 1;
		if( name != null) {
			if(name.equalsIgnoreCase("export")) {
				exportCDS(attrs);
			} else if(name.equalsIgnoreCase("import")) {
				System.out.println("Importing csv file ");
				importCDS(attrs);
			} else {
				ret = super.func(name, attrs);
			}
		} else ret = 0;
		return ret;
	}

	/**
	 * For "path", a non-null value is stored and also passed to the parent, while a null value
	 * falls back to values.get("value") without calling the parent; when both are null the parent
	 * is still called.
	 */
	public int set(String attribute, String value, Properties values)
	{
		int ret = 1;
		if(attribute == null) {
			ret = super.set(attribute, value, values);
		} else if( attribute.equalsIgnoreCase("path") ) {
			_path = value;
			if( _path == null && values != null ) {
				_path = (String)values.get("value");
			} else super.set(attribute, value, values );
		} else ret = super.set(attribute, value, values);
		return ret;
	}

//	<Func name=”export” filename=”cdsfile.out” cdsdefinition= “alarms” />
	protected void exportCDS(Properties attrs)
	{
		if( attrs != null ) {
			String fn = (String)attrs.get("filename");
			String cdsnm = (String)attrs.get("cdsdefinition");
			String factoryname = (String)attrs.get("factoryname");
			if( fn != null && cdsnm != null ) {
				PrintStream file = null;
				CDS	cds = null;
				try {
					file = new PrintStream(new FileOutputStream(fn));
				} catch (Exception ex) {
					Log.info("Error " + ex + " opening file " + fn);
System.out.println("Error " + ex + " opening file " + fn);
					file = null;
				}
				// If the file could not be opened, the error is logged and the CDS is never
				// requested.
				if( file != null ) {
					cds = getRootObjMgr().getCDS(factoryname, cdsnm, true );
					if( cds != null ) {
						exportCDS(file, cds);
					}
					file.close();
					// Called even when getCDS returned null, so releaseCDS receives the same
					// possibly null reference.
					getRootObjMgr().releaseCDS(cds);
				}
			}
		}
	}

	/**
	 * With properties A and B and two resources, the output is the line A,B followed by one line
	 * per resource such as "1","x"; a null value becomes "". When there are no properties nothing
	 * is written, not even the header.
	 */
	protected void exportCDS(PrintStream file, CDS cds)
	{
		if( file != null && cds != null ) {
			long	count = cds.getResourceCount();
			int	pcount = (int)cds.getPropertyCount();
			if( pcount > 0 ) {
				// The two-dimensional arrays are indexed [property][resource], so each
				// getStringValues call fills one whole column for every spec.
				long	specs[] = new long[(int)count];
				String	props[] = new String[pcount];
				String	values[][] = new String[pcount][(int)count];
				boolean	isnull[][] = new boolean[pcount][(int)count];
				cds.getResourceSpecs(specs, 0, count );
				String str = null;
				for( int i = 0; i < pcount; i ++ )
				{
					props[i] = cds.getPropertyName(i);
					cds.getStringValues(props[i], specs, (int)count, values[i], isnull[i] );
					if( i == 0 )
					{	str = props[i];		}
					else str += "," + props[i];
				}
				file.println(str);
				for( int i = 0; i < (int)count; i ++ )
				{
					for( int j = 0; j < pcount; j ++ )
					{
						if( j == 0 )
						{	str = "\"" + (isnull[j][i] ? "" : values[j][i]) + "\"";		}
						else str += ",\"" + (isnull[j][i] ? "" : values[j][i]) + "\"";
					}
					file.println(str);
				}
				file.flush();
			}
		}
	}

	protected void importCDS(Properties attrs)
	{
		if( attrs != null ) {
			String fn = (String)attrs.get("filename");
			String cdsnm = (String)attrs.get("cdsdefinition");
			String factoryname = (String)attrs.get("factoryname");
			if( fn != null && cdsnm != null ) {
				BufferedReader file = null;
				CDS	cds = null;
				try {
					file = new BufferedReader(new FileReader(fn));
				} catch (Exception ex) {
					Log.info("Error " + ex + " opening file " + fn);
System.out.println("Error " + ex + " opening file " + fn);
					file = null;
				}
				if( file != null ) {
					cds = getRootObjMgr().getCDS(factoryname, cdsnm, true );
					if( cds != null ) {
						importCDS(file, cds);
					}
					try {
						file.close();
					} catch (Exception ex) {
					}
					getRootObjMgr().releaseCDS(cds);
				}
			}
		}
	}

	/**
	 * Reads the header line, builds the property table, and then applies each data row whose key
	 * parses to a spec already present in the CDS; rows with other keys are skipped, not created.
	 */
	protected void importCDS(BufferedReader file, CDS cds)
	{
		long	count = cds.getResourceCount();
		long	specs[] = new long[(int)count];
		cds.getResourceSpecs(specs, 0, count );
		String str = null;
		try {
			str = file.readLine();
		} catch( Exception x ) { 
			str = null; 
		}
		if( str == null )
		{
System.out.println("No Properties found, exiting ...");
Log.info("No Properties found, exiting ...");
			return;
		}
		StringParse token = new StringParse(str, ",", true);
		String props[] = token.getTokens();
		String keyprop = null;
		Hashtable hash = new Hashtable();
		int keyoffset = -1;
		checkPropertiesCDS(cds, hash);
		propInfo pinfo[] = new propInfo[props.length];
		for(int o = 0; o < props.length; o++ )
		{
			propInfo info = (propInfo)hash.get(props[o]);
			if( info != null ) {
				// If several header columns are keys, the last one wins.
				if( info.iskey() )
				{
					keyoffset = o;
				}
				pinfo[o] = info;
			} else System.out.println("The property " + props[o] + " has no info");
		}
		// Without a key column, no rows are read and sync is not called.
		if( keyoffset == -1 )
		{
System.out.println("Not property key was found. Exiting...");
Log.info("Not property key was found. Exiting...");
			return;
		}
		// At end of file readLine returns null, and that null line is still passed to StringParse
		// before the loop condition is checked. Any exception from reading, tokenising, parsing
		// the key or setting a value sets str to null and ends the loop.
		do 
		{
			try
			{
				str = file.readLine();
				token = new StringParse(str, ",", false);
				String	values[] = token.getTokens();
				// A row with a different token count than the header is reported and skipped, and
				// reading continues.
				if( values.length == props.length )
				{
					// The key column must hold a decimal long; for example "42" selects spec 42,
					// while "abc" raises NumberFormatException and ends the import.
					long 	spec = Long.parseLong(values[keyoffset]);
					System.out.print( spec + ") ");
					if( cds.hasResourceSpec(spec) )
					{
						// A column is written only when it is updatable, not required and not the
						// key.
						for( int i = 0; i < props.length; i ++ )
						{
							// columns without property info are skipped
							if( pinfo[i] != null && pinfo[i].hasupdate() && !pinfo[i].isrequired() && !pinfo[i].iskey() )
							{
								cds.setStringValue(pinfo[i].name(), spec, values[i]);
								System.out.print(" %% " + pinfo[i].name() + " = " + values[i]);
							}
						}
					}
					System.out.println();
				} else {
					System.out.println("The values and properties have different lenght");
				}
			} catch ( Exception ex )
			{
System.out.println("Error " + ex + " reading file  finishing ... ");
Log.info("Error " + ex + " reading file finishing ... ");
				str = null;
			}
		} while( str != null );
		// Runs once after all rows, including when the loop ended through an exception.
		cds.sync();
	}

	/**
	 * Holds one property definition's type, name, domain and its key, update and required flags;
	 * the flags default to false and the type to -1.
	 */
	class propInfo
	{
		int 		_type = -1;
		boolean	_iskey = false;
		boolean	_hasupdate = false;
		boolean	_isrequired = false;
		String	_domainnm = null;
		String	_name = null;
		public propInfo() {}
		public void iskey( boolean k )
		{
			_iskey = k;
		}
		public void hasupdate( boolean u )
		{
			_hasupdate = u;
		}
		public void isrequired( boolean r )
		{
			_isrequired = r;
		}
		public void domain( String d )
		{
			_domainnm = d;
		}
		public void type( int t )
		{
			_type = t;
		}
		public void name( String nm )
		{
			_name = nm;
		}
		public boolean iskey() { return _iskey; }
		public boolean hasupdate() { return _hasupdate; }
		public boolean isrequired() { return  _isrequired; }
		public String domain() { return _domainnm; }
		public String name() { return _name; }
		public int type() { return _type; }
	}

	/**
	 * Each resource of the property-definition CDS describes one property, with its fields read
	 * from the columns PropType, PropName, PropUpdate, PropRequired, PropIsKey and DomainName.
	 * Definitions without a PropName are dropped, and a later definition with the same name
	 * replaces an earlier one in the table. The table is keyed by the exact, case-sensitive name,
	 * which is how importCDS looks up header columns.
	 */
	protected void checkPropertiesCDS(CDS cds, Hashtable hash)
	{
		CDS pcds = (CDS)cds.getPropertyDefinitions();
		if( pcds != null ) {
			for( int r = 0; r < (int)pcds.getResourceCount(); r++ )
			{
				propInfo info = new propInfo();
				long spec = pcds.getResourceSpec(r);
				for( int p = 0; p < (int)pcds.getPropertyCount(); p ++ )
				{
					String nm = pcds.getPropertyName(p);
					if( nm.equals("PropType") )
					{
						info.type(pcds.getIntValue(nm, spec));
					} else if( nm.equals("PropName") )
					{
						info.name(pcds.getStringValue(nm, spec));
					} else if( nm.equals("PropUpdate") )
					{
						info.hasupdate(pcds.getBooleanValue(nm, spec));
					} else if( nm.equals("PropRequired") )
					{
						info.isrequired(pcds.getBooleanValue(nm, spec));
					} else if( nm.equals("PropIsKey") )
					{
						boolean b = pcds.getBooleanValue(nm, spec);
						info.iskey(b);
					} else if(nm.equals("DomainName")) 
					{
						info.domain(pcds.getStringValue(nm, spec));
					}
				}
				if( info.name() != null )
				{
					hash.put(info.name(), info);
System.out.println("Keeping info property " + info.name());
				}
			}
		} else {
System.out.println("The property cds was not found");
		}
	}

	/**
	 * Returns this for path, export and import, and the parent's result for anything else. The
	 * attribute must not be null, because equalsIgnoreCase is called on it.
	 */
	public XmlConfigure xmlSet(	String attribute, String value, String fullname, Properties attributes ) 
		throws XmlConfigureException
	{
		XmlConfigure	xmlObject = this;
		if( attribute.equalsIgnoreCase("path") ) {
			set(attribute, value, attributes);
		} else if(attribute.equalsIgnoreCase("export")) {
			exportCDS(attributes);
		} else if(attribute.equalsIgnoreCase("import")) {
			System.out.println("Importing csv file ");
			importCDS(attributes);
		} else xmlObject = super.xmlSet( attribute, value, fullname, attributes );
		return xmlObject;
	}

}// end of class ObjMgrDumpCsv
