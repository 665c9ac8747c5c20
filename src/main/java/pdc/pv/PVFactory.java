package pdc.pv;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;

/**
 * This class is used to create visuals for the given application.
 * It also keeps a list of class definitions registered with the
 * editor.
 */

public class PVFactory implements ServiceProvider
{
	private Hashtable _classDefGroupHashTable = new Hashtable();
	private Hashtable _classDefHashTable = new Hashtable();
	private Hashtable _idToVisual = new Hashtable();
	private Hashtable _createFunctions = new Hashtable();
	private Hashtable _displayPriorities = new Hashtable();
	private Hashtable _declutterLevels = new Hashtable();
	private Server _server = null;
	private PVClassDef _lastClassDefAdded = null;
	private boolean _disconnected = false;
	private volatile boolean _initComplete = false;
	private volatile boolean _initFailed = false;
	CDS _cds = null;
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: PVFactory
	// Purpose: constructor
	// Input(s): Server server - server that the class factory
	// listens to
	// Output(s): 	None
	// Returns: 	None
	// Error(s) Produced: None
	//
	public PVFactory(Server server)
	{
		// Prints the call stack so the constructor's caller shows in console output.
		System.out.println("PVFactory called by ");
		Thread.dumpStack();
										// save the server
		_server = server;
		// These are registered before start so the first messages are routed here; "set" is added
		// only once a connect arrives.
		_server.addService("connect", this);
		_server.addService("disconnect", this);
		_server.addService("~edit", this);	
		_server.start();
	}
	
	
	/**
	 * cdsFactory is not used; class definitions come from classCDS only and no server is attached.
	 */
	public PVFactory(CDSFactory cdsFactory, CDS classCDS)
	{
		_cds = classCDS;
		
		initialize();
	}
	
	CDS getClassCDS()
	{
		return _cds;
	}
	
	
	private void initialize()
	{
		// Returning here leaves _initComplete false.
		if (_cds == null)
		{
			pdc.utils.Log.error("PVFactory: the class cds is null, can not initialize");
			System.out.println("PVFactory: the class cds is null, can not initialize");
			
			_initFailed = true;
			return;
		}

		// propcount must equal props.length, and the column order fixes the values indexes used
		// below: 0 id, 1 javaclass, 2 group, 3 name, 4 DeclutterLevel.
		int propcount = 5;
		String []props = {"PK_PVClass", "javaclass", "group", "name", "DeclutterLevel"
		                 };
		                 
		// The long resource count is narrowed to int to size the arrays.
		int count = (int)_cds.getResourceCount();
		String [][]values = new String[propcount][count];
		boolean [][]isnull = new boolean[propcount][count];
		long []specs = new long[count];

		try
		{
			_cds.getResourceSpecs(specs, 0, count);
			
			for (int i = 0; i < propcount; ++i)
			{
				// A column that fails is only logged and its row in values stays all null, so
				// every class gets null for that property.
				try {
					_cds.getStringValues(props[i], specs, count, values[i], isnull[i]);
				}
				catch(Exception e)
				{
					pdc.utils.Log.warn("PVFactory: Error " + e + 
						" retriving column " + props[i] + " for classes information");
				}
			}
			// A class's image (imageurl, e.g. of a device image) where the table has that column.
			String []imageurl = new String[count];
			if (_cds.hasProperty("imageurl"))
				_cds.getStringValues("imageurl", specs, count, imageurl, new boolean[count]);
			for (int i = 0; i < count; ++i)
			{
				// parseInt throws on a null or non-numeric id, which ends the whole load in the
				// outer catch and leaves _initComplete false; a failed id column above has this
				// effect.
				int id = Integer.parseInt(values[0][i]);
				
				PVClassDef def = handleClassDefSetMessage(id, values[1][i], values[2][i],
				                            values[3][i], values[4][i]);
				if (imageurl[i] != null)
				{
					Hashtable extras = new Hashtable();
					extras.put("imageurl", imageurl[i]);
					def.setExtraAttribs(extras);
				}
			}
			
			// Set only once every row has been registered; waitForInitialization polls this flag.
			_initComplete = true;
		} catch (Exception x)
		{
			pdc.utils.Log.error("PVFactory: Error " + x + " retriving the classes information");
			System.out.println("Error " + x + " retriving the classes information");
			_initFailed = true;
		}
	}

	
	///////////////////////////////////////////////////////////////////////////////
	// Function: dispose
	// Purpose: This destructor should be called once the factory is no longer
	// needed. It makes sure the server is disposed.
	// Input(s): None
	// Output(s): None
	// Returns: None
	// Error(s) Produced: None
	//
	public void dispose()
	{
		if(_server != null)
		{
			// Cleared so a later dispose or finalize does not dispose the server again.
			_server.dispose();
			_server = null;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: finalize
	// Purpose: finalize is called before the object is garbage collected
	// during a garbage collection phase. We use the function
	// to make certain all resources are disposed of
	// Input(s): None
	// Output(s): None
	// Returns: None
	// Error(s) Produced: None
	//
	protected void finalize() throws Throwable
	{
		// Only reached with a live server when dispose was never called.
		if(_server != null)
			_server.dispose();
			
		super.finalize();
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: handleConnectMessage
	// Purpose: Use PowerVision's connection message to
	// start processing from the server.
	// Input(s): 	String cmd - command invoked
	// String buf - the command's parms
	// Output(s): None
	// Returns: 	None
	// Error(s) Produced: None
	//
	private void handleConnectMessage(String cmd, String buf)
	{
										// set the processor
		_server.addService("set", this);
										// read the object information
		_server.println("edit" + PV._CommandDelimiterStr + "object");
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: parseAttribs
	// Purpose: Parse the attribute list of a PowerVision
	// set command. The list is made of name/value pairs
	// separated by the attribute delimiter, each pair split
	// by the value delimiter
	// Input(s): 	String buf - string with attribute list
	// Output(s): None
	// Returns: 	Hashtable containing the attribs read
	// Error(s) Produced: None
	//
	private Hashtable parseAttribs(String buf)
	{
										// create the attribute table
		Hashtable hashTable = new	Hashtable();
										// parse the buffer by attribs
		StringTokenizer attribTok = new StringTokenizer(buf, PV._AttributeDelimiterStr);
		// StringTokenizer skips empty fields; a repeated name keeps its last value.
		while(attribTok.hasMoreTokens())
		{
			String attribValuePair = attribTok.nextToken();
			
										// split into name and value
			StringTokenizer valueTok = new StringTokenizer(attribValuePair, PV._ValueDelimiterStr);
										// get the attribute's name
			String name = valueTok.nextToken();
										// store the attrib value
			if(valueTok.hasMoreTokens())
				hashTable.put(name, valueTok.nextToken());
			else
				hashTable.put(name, "");
		}
		return hashTable;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: handleSetMessage
	// Purpose: Process a PowerVision set message. Set messages
	// define class definitions and attribute definitions
	// Input(s): 	String cmd - cmd that invoked this function
	// String buf - parms to be processed
	// Output(s): None
	// Returns: 	None
	// Error(s) Produced: None
	//
	private void handleSetMessage(String cmd, String buf)
	{
										// find the first command delimiter
		int ndx = buf.indexOf(PV._CommandDelimiter.charValue());
		
		// A missing delimiter gives -1 and a leading one gives 0; both are rejected because there
		// is no object id before it.
		if(ndx <= 0)
		{
										// warn invalid edit response
			pdc.utils.Log.warn("PVFactory: Invalid edit response received: " + buf);
			return;
		}
										// get the object's id
		int objectID = Integer.parseInt(buf.substring(0, ndx));
										// get rest of the message
		String remainder = buf.substring(ndx).trim();
										// parse the attrib list
		Hashtable hashTable = parseAttribs(remainder);
										// get the object's class name
		String className = (String)hashTable.get("class");
		
		if(className != null)
		{
			// Attribute definitions attach to the most recent "object" definition, so each must
			// arrive after its class and before the next one; any other class name is ignored.
			if(className.equals("object"))
				_lastClassDefAdded = 
					handleClassDefSetMessage(objectID, hashTable);
			else if (className.equals("AttributeDef"))
			{
										// process the attribute def
				handleAttribDefSetMessage(objectID, _lastClassDefAdded, hashTable);
				
			}
		}
		else if(!_disconnected)
			pdc.utils.Log.warn("PVFactory: Set call missing class name: " + buf);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: getClassDefinition
	// Purpose: Returns the class definition
	// Input(s): classname - The classname to get the class def for
	// Output(s): None
	// Returns: PVClassDef object for the given class
	// Error(s) Produced: None
	//
	public PVClassDef getClassDefinition(String classname)
	{
		PVClassDef def = null;
		
		if (classname != null)
			def = (PVClassDef) _classDefHashTable.get(classname);

		return def;
	}

	///////////////////////////////////////////////////////////////////////////////
	// Function: getAttributeForClass
	// Purpose: Returns a value for the attribute
	// Input(s): classname - The classname to get the class def for
	//           attribname - the attribute name to get the value for
	// Output(s): None
	// Returns: String value of the attribute, or null
	// Error(s) Produced: None
	//
	public String getAttributeForClass(String classname, String attribname)
	{
		String attrib = null;
		
		if (classname != null && attribname != null)
		{
			PVClassDef def = (PVClassDef) _classDefHashTable.get(classname);
			
			try
			{
				if (def != null)
					attrib = def.getAttribValue(attribname);
			}
			catch (Exception e)
			{
				attrib = null;
			}
		}
			
		return attrib;
	}

	///////////////////////////////////////////////////////////////////////////////
	// Function: getAttributeObjForClass
	// Purpose: Returns the definition of the attribute
	// Input(s): classname - The classname to get the class def for
	//           attribname - the attribute name to get the definition for
	// Output(s): None
	// Returns: PVAttribDef object for the given attribute, or null
	// Error(s) Produced: None
	//
	public PVAttribDef getAttributeObjForClass(String classname, String attribname)
	{
		PVAttribDef attrib = null;
		
		if (classname != null && attribname != null)
		{
			PVClassDef def = (PVClassDef) _classDefHashTable.get(classname);
			
			try
			{
				if (def != null)
					attrib = def.getNamedAttribDef(attribname);
			}
			catch (Exception e)
			{
				attrib = null;
			}
		}
			
		return attrib;
	}

	///////////////////////////////////////////////////////////////////////////////
	// Function: handleClassDefSetMessage
	// Purpose: Process a PowerVision class definition. This
	// function is responsible for extracting the needed
	// attributes from the attribute list.
	// Input(s): 	int objectID - class definition ID
	// Hashtable attribHashTable - table containing attribute list
	// Output(s): None
	// Returns: 	PVClassDef - the class definition created
	// Error(s) Produced: None
	//
	private PVClassDef handleClassDefSetMessage(int objectID,	Hashtable attribHashTable)
	{
										// get the necessary attribs
		String javaClassName	= (String)attribHashTable.get("javaclass");
		String groupName	= (String)attribHashTable.get("group");
		String pvClassName	= (String)attribHashTable.get("pvclass");
		String className	= (String)attribHashTable.get("name");
		String declutter = (String)attribHashTable.get("declutter");
		
		// Reads "declutter" here, while the CDS path reads the DeclutterLevel column.
		PVClassDef classDef = handleClassDefSetMessage(objectID, javaClassName, groupName, className, declutter);
										// the row's other fields (e.g. imageurl) go on the registered definition
		classDef.setExtraAttribs(attribHashTable);
		return classDef;
	}
	
	
	private PVClassDef handleClassDefSetMessage(int objectID,	
		String javaClassName, String groupName, String className, String declutter)
	{
										// create the class definition
		PVClassDef classDef = new PVClassDef();
										// determine the priority
		Integer priority;
			
		classDef.setObjectID(objectID);
		
		if(javaClassName != null)
			classDef.setJavaClassName(javaClassName);
		if(groupName != null)
			classDef.setGroupName(groupName);
		if(className != null)
		{
			classDef.setName(className);
			try
			{
				// Integer.decode also accepts hex and octal, so "0x10" gives 16 and "010" gives 8.
				// A null or bad value only prints, and getDeclutterLevel then returns 0.
				Integer dl = Integer.decode(declutter);
		
				_declutterLevels.put(className, dl);
			}
			catch (Exception ex)
			{
				System.out.println("Error " + ex + " converting the declutter level " +
					declutter + " to integer for class " + className);
			}

			// Display priorities: SensitizeRegion 6, the listed equipment classes 5, names
			// starting with RTField 4, labels 3, Station 1, anything else 2. Unregistered names
			// get 0 from getPriority.
			if (className.equals("ACLine") || className.equals("Breaker") || 
				className.equals("BusSection") || className.equals("Capacitor") ||
				className.equals("Generator") || className.equals("Junction") ||
				className.equals("Load") || className.equals("Reactor") ||
				className.equals("Series") || className.equals("SOLine") ||
				className.equals("SOStation") || className.equals("Switch") ||
				className.equals("Transformer") || className.equals("TransmissionLine") ||
				className.equals("DCLine") || className.equals("Ground") ||
				className.equals("Phase") || className.equals("PhaseShifter") ||
				className.equals("RegCapacitor") || className.equals("SynchronousCondenser") ||
				className.equals("Transformer3") || className.equals("Rectifier") ||
				className.equals("TrainLoad") || className.equals("PT"))
			{
				priority = new Integer(5);
			}
			else if(className.equals("SensitizeRegion"))
			{
				priority = new Integer(6);
			}
			else if(className.startsWith("RTField"))
			{
				priority = new Integer(4);
			}
			else if(className.equals("Label") || className.equals("PSRLabel"))
			{
				priority = new Integer(3);
			}
			else if(className.equals("Station"))
			{
				priority = new Integer(1);
			}
			else
				priority = new Integer(2);
				
			// A later definition with the same name overwrites the earlier priority.
			_displayPriorities.put(className, priority);
		}
		
		// A duplicate class name is logged inside addNewClassDef and the first definition stays in
		// _classDefHashTable, but the create function below is still replaced by the new one.
		addNewClassDef(classDef);
                             // Create the visual
        addObjectCreationObject(objectID, classDef.getGroupName(), classDef.getName(), classDef.getJavaClassName());
	
		return classDef;
	}
	
	public int getPriority(String className)
	{
		// Null or unregistered names give 0.
		int p = 0;
		
		if (className != null)
		{
			Integer t = (Integer)_displayPriorities.get(className);
		
			if (t != null)
				p = t.intValue();
		}
		
		return p;
	}

	public int getDeclutterLevel(String className)
	{
		// Null or unregistered names give 0.
		int p = 0;
		
		if (className != null)
		{
			Integer t = (Integer)_declutterLevels.get(className);
		
			if (t != null)
				p = t.intValue();
		}
		
		return p;
	}
	
	private void addNewClassDef(PVClassDef def)
	{
		String groupName = def.getGroupName();
		
		// Definitions without a group are filed under "default".
		if (groupName == null)
			groupName = "default";
										// see if the group exists
		PVClassDefGroup group = (PVClassDefGroup)_classDefGroupHashTable.get(groupName);
										// make certain the group exists
		if(group == null)
		{
										// create the new group
			group = new PVClassDefGroup();
			group.setGroupName(groupName);
										// register the group
			_classDefGroupHashTable.put(groupName, group);
		}
		try
		{
										// register the classDef
			group.addClassDef(def);
			// Only recorded by name after the group accepts it.
			_classDefHashTable.put(def.getName(), def);
		}
		catch(PVException.PVAlreadyExists except)
		{
			if(!_disconnected)
				pdc.utils.Log.error(except.getMessage());
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: handleAttribDefSetMessage
	// Purpose: Process a PowerVision attribute definition and
	// add it to the last class definition read.
	// Input(s): 	int objectID - attribute definition ID
	// PVClassDef lastClassDefAdded - class the attribute belongs to
	// Hashtable attribHashTable - table containing attribute list
	// Output(s): None
	// Returns: 	None
	// Error(s) Produced: None
	//
	private void handleAttribDefSetMessage(int objectID,
		PVClassDef lastClassDefAdded, Hashtable attribHashTable)
	{
		int i = 0;
		
		if(lastClassDefAdded == null)
		{
										// warn invalid edit response
			pdc.utils.Log.warn("Attribute definition " + objectID + 
				" read without " + "preceding class definition");
			return;
		}
										// create the new attribute def
		PVAttribDef attribDef = new PVAttribDef();
		attribDef.setPVObjectID(objectID);
										// get all the possible attributes
		String name = (String)attribHashTable.get("name");
		String defaultValue = (String)attribHashTable.get("default");
		String enm = (String)attribHashTable.get("enum");
		String tabGroup = (String)attribHashTable.get("tabGroup");
		String type = (String)attribHashTable.get("type");
		if(name != null)
			attribDef.setName(name);
		if(defaultValue != null)
			attribDef.setDefaultValue(defaultValue);
		if(enm != null)
		{
										// set enumerated values
			StringTokenizer strtok = new StringTokenizer(enm, PV._CommaDelimiterStr);
			// countTokens matches the number of tokens the loop reads, and empty entries are
			// skipped, so ",a,,b" gives two values.
			String[] enumArray = new String[strtok.countTokens()];
			
			while(strtok.hasMoreTokens())
				enumArray[i++] = strtok.nextToken();
			attribDef.setEnumeratedTypes(enumArray);
		}
		if(tabGroup != null)
			attribDef.setTabGroup(tabGroup);
		if(type != null)
			attribDef.setType(convertTypeString(type));
		try
		{
										// register the attribute
			lastClassDefAdded.addAttribDef(attribDef);
		}
		catch(PVException.PVAlreadyExists except)
		{
			pdc.utils.Log.error(except.getMessage());
		}
	}
	
	
	// Maps a type name to its attribute type code; unknown names map to enumerated
	private int convertTypeString(String type)
	{
		// Matching ignores case; REAL and FLOAT share code 3, and every unrecognised name falls
		// back to 4 like ENUMERATED.
		if(type.equalsIgnoreCase("INTEGER"))
			return 1;
		else if(type.equalsIgnoreCase("STRING"))
			return 2;
		else if(type.equalsIgnoreCase("REAL") || type.equalsIgnoreCase("FLOAT"))
			return 3;
		else if(type.equalsIgnoreCase("ENUMERATED"))
			return 4;
		else
			return 4;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: addObjectCreationObject
	// Purpose: Uses the java class specified to create an object
	// that creates new visuals when asked for.
	// Input(s): 	int id - object's id
	// String group - group the object belongs to
	// String className - name for the class
	// String javaClassName - java class used to create object
	// Output(s): None
	// Returns: 	None
	// Error(s) Produced: None
	//
	private void addObjectCreationObject(int id, String group,
		String className, String javaClassName)
	{
										// verify the required parms are valid
		if(group == null || className == null)
			pdc.utils.Log.warn("PVNewFactory.addObjectCreationObject: " + 
				" Invalid parameter list for object " + id);
		else if(javaClassName != null && !javaClassName.equals(""))
		{
			try
			{
										// load the object creation class
				Class c = Class.forName(javaClassName, false, PVFactory.class.getClassLoader());
										// only visual creators can be registered
				if(!PVVisual.class.isAssignableFrom(c))
				{
					pdc.utils.Log.warn("PVNewFactory.addObjectCreationObject: " + 
						javaClassName + " is not a visual for object " + id);
					return;
				}
										// register the creation class using its name
				_createFunctions.put(className, c.newInstance());
			}
			catch(Exception e)
			{
				pdc.utils.Log.warn("PVNewFactory.addObjectCreationObject: " + 
					"cannot create " + javaClassName + " for object " + id + ": " + e);
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: create
	// Purpose: This function creates a new visual object & returns it.
	// This function is called to get a new visual. The name of the object
	// to create is passed in ('&db1:trf1.1' given as example) and the
	// function then returns the matching object
	// Input(s): 	String objectID - ID of the new object
	// String objectType - type of java class to create
	// String objectParentID - parmameters used in creating new object
	// boolean isEdition - passed on to the create function
	// Output(s): None
	// Returns: 	PVVisual - the new visual, or null
	// Error(s) Produced: None
	//
	// Using this a PVTextVisual will create a new text visual sharing data with the parent
	//
	public final PVVisual create(String objectID, String objectType, String objectParentID, boolean isEdition)
	{
		PVVisual pvc = null;
		PVVisual v = null;
	
		int ndx = objectID.lastIndexOf('.');
		// The id is the text after the last '.', so "&db1:trf1.1" gives "1"; without a dot the
		// whole objectID is used.
		String id = (ndx < 0 ? objectID : objectID.substring(ndx + 1));
		
		try
		{
										// gets the create function
			pvc = getCreateFunction(objectType);
			
			if (pvc != null)
			{
										// call the create function for object
				v = pvc.create(objectParentID, isEdition);
				if (v != null)
				{
					v.setId(id);
					v.setType(objectType);
				}
				else
					pdc.utils.Log.info("Creating " + objectID + " type " + objectType +
						" has a null visual");
			}
			else
				pdc.utils.Log.info("The function for type " + objectType + 
					" wasn't find");
		}
		catch(Exception e)
		{
			// The console message is skipped for ValidatedSymbol, but the warning is always
			// logged.
			if (objectType == null || !objectType.equals("ValidatedSymbol"))
				System.out.println("Error " + e + " retrieving function for " 
					+ objectType + ":id = " + objectID + " parent " + objectParentID 
					+ " elements " + _createFunctions.size() + " visuals " 
					+ v);
			pdc.utils.Log.warn("Error creating visual " + objectID + " type " + objectType
					+ " parms " + objectParentID + " : " + e);
		}
		return v;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: activateService
	// Purpose: This function is called to activate a command people are interested in.
	// It handles the set, connect, disconnect and ~edit commands.
	// Input(s): 	String cmd - the command invoked
	// String parms - the command's parms
	// Output(s): None
	// Returns: 	None
	// Error(s) Produced: None
	//
	public void activateService(String cmd, String parms)
	{

		if(cmd.equals("set"))
			handleSetMessage(cmd, parms);
		else if(cmd.equals("connect"))
			handleConnectMessage(cmd, parms);
		else if (cmd.equals("disconnect"))
			_disconnected = true;
		else if (cmd.equals("~edit"))
		{
			// ~edit closes the object read and marks initialisation complete for the server path.
			_disconnected = false;
			_server.println("close" + PV._CommandDelimiterStr + "object");
			_initComplete = true;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: getCreateFunction
	// Purpose: Return the object responsible for creating the 
	// given visual.
	// Input(s): 	String nm - "name" of visual to create
	// Output(s): None
	// Returns: 	(PVVisual) object responsible for creating the class
	// Error(s) Produced: NoSuchElementException if none is registered
	//////////////////////////////////////////////////////////////////////////////
	public final PVVisual getCreateFunction(String nm)
	{
		// Hashtable.get throws NullPointerException for a null name.
		PVVisual pvc = (PVVisual)_createFunctions.get(nm);

		if (pvc == null)
			throw new NoSuchElementException();

		return pvc;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: getClassDefGroupNames
	// Purpose: Returns a String[] with the names for the various class def groups
	// Input(s): None
	// Output(s): None
	// Returns: 	String[] - array of class def group names
	// Error(s) Produced: None
	//
	public String[] getClassDefGroupNames()
	{
										// get the number of entries in the hash table
		int classDefGroupCount = _classDefGroupHashTable.size();
		// Key order follows the hashtable and is not sorted.
		Enumeration enm = _classDefGroupHashTable.keys();
		String[] groupNames = new String[classDefGroupCount];
			
										// get the table's keys
		for(int i = 0; i < classDefGroupCount; ++i)
			groupNames[i] = (String)enm.nextElement();
		
		return groupNames;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: getClassDefGroupCount 
	// Purpose: Returns the number of class definition groups available
	// Input(s): None
	// Output(s): None
	// Returns: 	int - number of class def groups in factory
	// Error(s) Produced: None
	//
	public int getClassDefGroupCount()
	{
		return _classDefGroupHashTable.size();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: getClassDefGroup
	// Purpose: Return named group
	// Input(s): String groupName - name of group to return
	// Output(s): None
	// Returns: 	PVClassDefGroup
	// Error(s) Produced: None
	//
	public PVClassDefGroup getClassDefGroup(String groupName)
	{
		return (PVClassDefGroup)_classDefGroupHashTable.get(groupName);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Function: getClassDef
	// Purpose: Return named class definition
	// Input(s): String className - name of class to return
	// Output(s): None
	// Returns: 	PVClassDef, or null if not found
	// Error(s) Produced: None
	//
	public PVClassDef getClassDef(String className)
		throws PVException.PVNotFound
	{
		// Searches the groups in hashtable order and returns null, not PVNotFound, when no group
		// has the name.
		Enumeration enm = _classDefGroupHashTable.elements();
		PVClassDefGroup group;
		
		while(enm.hasMoreElements())
		{
			group = (PVClassDefGroup)enm.nextElement();
			if(group.classDefExists(className))
				return group.getNamedClassDef(className);
		}
		return null;
	}

	public void waitForInitialization()
	{
		// Polls every 100 ms until initialization completes or fails; an interrupt ends the wait.
		while(!_initComplete && !_initFailed)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
