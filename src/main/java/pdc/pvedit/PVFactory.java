/*
 * Builds and serves the registry of class definitions the editor uses to create visuals. The
 * constructor reads every class row from the class CDS. Each row becomes a PVClassDef whose Java
 * class name is mapped to an editor class; it is stored in a group table and a name table, given
 * display and selection priorities, and instantiated once as a prototype Visual keyed by class
 * name. create() finds that prototype by type and asks it to build a new visual on a canvas. As a
 * ServiceProvider it also handles connect, set and ~open messages, where attribute definitions
 * attach to the most recently set class definition, so their order matters.
 */
package pdc.pvedit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.pv.Server;
import pdc.pv.ServiceProvider;

public class PVFactory implements ServiceProvider {

  /**
   * Maps group name to PVClassDefGroup; definitions without a group are filed under "default".
   */
  private Hashtable _classDefGroupHashTable = new Hashtable();
  /**
   * Maps class name to definition; an entry is added only after its group has accepted the
   * definition.
   */
  private Hashtable _classDefHashTable      = new Hashtable();
  /**
   * Maps class name to the prototype Visual made by addObjectCreationObject; create() builds new
   * visuals through these.
   */
  private Hashtable _createFunctions        = new Hashtable();
  /**
   * Both priority tables are filled by setPriority and read by getPriority and
   * getSelectionPriority.
   */
  private Hashtable _displayPriorities = new Hashtable();
  private Hashtable _selectionPriorities = new Hashtable();


  private Server _server            = null;
  /**
   * Target for the AttributeDef set messages that follow an object set message.
   */
  private PVClassDef _lastClassDefAdded = null;
  /**
   * Volatile, so the polling loop in waitForInitialization sees a value set on another thread by
   * initialize or an ~open message.
   */
  private volatile boolean _initComplete = false;

  private CDS _cds = null;
  private CDSFactory _cdsfactory    = null; 

	
  public PVFactory( CDSFactory factory, CDS cds ) {
    _cdsfactory = factory;
    _cds = cds;
    // initialize runs synchronously, so on success the registry is complete when the constructor
    // returns.
    initialize(); 
  }

  CDSFactory getCDSFactory() {
    return _cdsfactory;
  }
  CDS getClassCDS() {
    return _cds; 
  }

  private void initialize() {
    int propcount = 7;
    // This order fixes the first index of values below: 0 id, 1 javaclass, 2 group, 3 name, 4
    // mask, 5 canberemoved, 6 TableName.
    String props[] = { "PK_PVClass",
		       "javaclass",
		       "group",
		       "name",
		       "mask",
		       "canberemoved",
		       "TableName"
    };



    if ( _cds == null ) {
      Log.error("PVFactory: the class cds is null, can not initialize");
         System.out.println("PVFactory: the class cds is null, can not initialize");
         return;
   }

   int count = (int)_cds.getResourceCount();
   String values[][] = new String[propcount][count];
   boolean isnull[][] = new boolean[propcount][count];
   long specs[] = new long[count];
   int i;
   int j;
   
   try {
     
     // The resource specs are fetched once and reused for every column, so all column arrays line
     // up by row.
     _cds.getResourceSpecs( specs, 0, count );
     for( j=0; j < propcount; j++ ) {
       // A failed column is only logged; its values stay null and the rows are still built.
       try {
	 _cds.getStringValues( props[j], specs, count, values[j], isnull[j] );
       } catch ( Exception e ) {
	 Log.warn("PVFactory: Error "+e+" retriving column "+props[j]+
		  " for classes information");
       }
     }	
     
     // A class's image (imageurl, e.g. of a device image) where the table has that column.
     String imageurl[] = new String[count];
     if ( _cds.hasProperty( "imageurl" ) )
       _cds.getStringValues( "imageurl", specs, count, imageurl, new boolean[count] );
     for( i=0; i < count; i++ )  {
       // A null or non-numeric id throws here; the outer catch logs it, the remaining rows are
       // skipped, and _initComplete stays false.
       int id = Integer.parseInt(values[0][i]);
       PVClassDef def = handleClassDefSetMessage( id, values[1][i], values[2][i],values[3][i],  values[4][i],values[5][i], values[6][i] );
       if ( imageurl[i] != null ) {
         Hashtable extras = new Hashtable();
         extras.put( "imageurl", imageurl[i] );
         def.setExtraAttribs( extras );
       }
     }
     _initComplete = true;
   } catch ( Exception x ) {
     Log.error("PVFactory: Error "+x+" retriving the classes information");
     System.out.println( "Error "+x+" retriving the classes information" );
   }
  }


  private void handleConnectMessage( String cmd, String buf ) {
    _server.addService( "set", this );

    // After registering for set messages, asks the server to send the object definitions.
    _server.println( "edit" + 
		    PV._CommandDelimiterStr +
		    "object" );
  }

  /**
   * Splits the text into pairs on the attribute delimiter, then each pair on the value delimiter.
   * Only the first token after the name is kept, a name without a value maps to "", and a repeated
   * name keeps its last value.
   */
  private Hashtable parseAttribs( String buf ) {
    Hashtable hashTable = new Hashtable();
    StringTokenizer attribTok = new StringTokenizer( buf, PV._AttributeDelimiterStr );
    while ( attribTok.hasMoreTokens() ) {
      String attribValuePair = attribTok.nextToken();
      StringTokenizer valueTok = new StringTokenizer( attribValuePair,
						      PV._ValueDelimiterStr );
      String name = valueTok.nextToken();
      if ( valueTok.hasMoreTokens() ) {
	String value = valueTok.nextToken();
	hashTable.put( name, value );
      } else {
	hashTable.put( name, "" );
      }
    }
    return hashTable;
  }

  private void handleSetMessage( String cmd, String buf ) {
    // get object ID
    int ndx = buf.indexOf( PV._CommandDelimiter.charValue() );
    // Rejects both a missing delimiter (-1) and an empty id (0); a non-numeric id makes parseInt
    // throw to the caller.
    if ( ndx <= 0 ) {
      Log.warn("PVFactory: Invalid edit response received: " + buf );
      return;
    }
    int objectID = Integer.parseInt( buf.substring( 0, ndx ) );
    String remainder = buf.substring( ndx ).trim();
    Hashtable hashTable = parseAttribs( remainder );
    String className = (String) hashTable.get( "class" );
    if ( className != null ) {
      // An "object" message starts a new class definition and AttributeDef messages attach to it;
      // any other class value is ignored.
      if ( className.equals( "object" ) ) {
	_lastClassDefAdded = handleClassDefSetMessage( objectID,
					    hashTable );
      } else if ( className.equals( "AttributeDef" ) ) {
	handleAttribDefSetMessage( objectID, _lastClassDefAdded, hashTable );
      }
    } else {
      Log.warn("PVFactory: Set call missing class name: " + buf );
    }

  }


  /**
   * Traced for "pdc.pv.Breaker": the dots are at 3 and 6 (ndx1=6) and there is no third, so
   * editClass is "Breaker" and editPackage is "pdc.", giving "pdc.pvedit.Breaker". Names with
   * fewer than two dots pass through unchanged. On an exception, the current value of pvClass is
   * appended instead.
   */
  private void convertPVClassToPVEditClass( String pvClass, StringBuffer pveditClass ) {
    try {
      String pvPackage = pvClass;

      int ndx = pvClass.indexOf( '.' );
      if ( ndx > 0 ) {
        ndx = pvClass.indexOf( '.', ndx+1 );
        int ndx1 = ndx;
        if ( ndx > 0 ) {      
          String editClass = "";
          String editPackage = "";
          String editPackageName = "";
          ndx = pvClass.indexOf( '.', ndx+1 );
          if ( ndx > 0 ) {
            editClass = pvClass.substring( ndx+1 );
          } else {
            // Reached only with exactly two dots; ndx becomes the index just past the first dot,
            // so editPackage keeps the first segment with its dot.
            ndx = pvClass.indexOf( '.' ) + 1;
            editClass = pvClass.substring( ndx1+1 );
          }
          if ( ndx1 > 1 ) {
            editPackage = pvPackage.substring( 0, ndx );
          }
          pvClass =  editPackage + "pvedit." + editClass;
          // A class with no editor copy uses the pdc.pvedit class of the same name, else TestVisual.
          if ( !classExists( pvClass ) ) {
            pvClass = classExists( "pdc.pvedit." + editClass ) ? "pdc.pvedit." + editClass : "pdc.pvedit.TestVisual";
          }
        }
      }
      pveditClass.append( pvClass );
    } catch (Exception e) {
      pveditClass.append( pvClass );
      System.out.println("PVFactory: Error parsing " + pvClass );
    }
  }

  /**
   * Catches Throwable, so linkage errors while loading also count as the class not existing.
   */
  private static boolean classExists( String name ) {
    try {
      Class.forName( name );
      return true;
    } catch( Throwable t ) {
      return false;
    }
  }


  /** Sets the display priority of the class.
   *@param className The class name.
   */
  protected void setPriority( final String className ) {
    if ( className == null ) return;
    Integer priority = null;
    Integer selpriority = null;

    // These grid devices all get 7 for both drawing and selection.
    if (className.equals("ACLine") ||
        className.equals("Breaker") ||
        className.equals("Capacitor") ||
        className.equals("Generator") ||
        className.equals("Load") ||
        className.equals("Reactor") ||
        className.equals("Series") ||
        className.equals("SOLine") ||
        className.equals("SOStation") ||
        className.equals("Switch") ||
        className.equals("Transformer") ||
        className.equals("TransmissionLine") ||
        className.equals("DCLine") ||
        className.equals("Ground") ||
        className.equals("LDLine") ||
        className.equals("Phase") ||
        className.equals("PhaseShifter") ||
        className.equals("RegCapacitor") ||
        className.equals("SynchronousCondenser") ||
        className.equals("Transformer3") ||
        className.equals("Rectifier") ||
        className.equals("TrainLoad") ||
        className.equals("PT") ||
        className.equals("Line2") ||
        className.equals("Link") ||
        className.equals("MotorOperatedDisc") ||
        className.equals("GroundCapacitor") || 
        className.equals("PotHead") ||
        className.equals("PotentialTransformer") ||
        className.equals("LightningArrest") ||
        className.equals("GroundStud") || 
        className.equals("GroundSwitch1") || 
        className.equals("GroundSwitch2") || 
        className.equals("CouplingCapacitor") || 
        className.equals("SeriesReactor") ) { 
               priority = new Integer(7);
               selpriority = new Integer(7);
    } else if (className.equals("Connector") ) {
          // Connector is the only class whose two priorities differ: 6 for display but 9 for
          // selection, the highest value assigned here.
          priority = new Integer(6);
          selpriority = new Integer(9);
    } else if (className.equals("BusSection") ||
               className.equals("Junction") ) {
          priority = new Integer(8);
          selpriority = new Integer(8);

    } else if (className.startsWith("RTField") ) {
      priority = new Integer(5);
      selpriority = new Integer(5);
    } else if (className.equals("Label") ||
               className.equals("PSRLabel") ) {
      priority = new Integer(4);
      selpriority = new Integer(4);
    } else if (className.equals("Station") ||
               className.equals("LineGroup")) {
      priority = new Integer(2);
      selpriority = new Integer(2);
    } else if (className.equals("display") ||
               className.equals("LineDiagram")) {
      priority = new Integer(1);
      selpriority = new Integer(1);
    } else {
      // Any other class name gets 3 for both.
      priority = new Integer(3);
      selpriority = new Integer(3);
    }

    // Registering the same name again overwrites its earlier priorities.
    _displayPriorities.put( className, priority );
    _selectionPriorities.put( className, selpriority );
  }


  /** Gets the display priority of the class.
   *@param className The class name.
   *@return the priority.
   */
  public int getPriority( final String className ) {
    // Yields 0 for null names and for names setPriority never saw, which is below every assigned
    // value (1 to 9).
    int p = 0;
    if ( className != null ) {
      Integer t = (Integer)_displayPriorities.get( className );
      if ( t != null ) p = t.intValue();
    }
    return p;
  }



  /** Gets selection the display priority of the class.
   *@param className The class name.
   *@return the priority.
   */
  public int getSelectionPriority( final String className ) {
    int p = 0;
    if ( className != null ) {
      Integer t = (Integer)_selectionPriorities.get( className );
      if ( t != null ) p = t.intValue();
    }
    return p;
  }

  private PVClassDef handleClassDefSetMessage( int objectID,
					       Hashtable attribHashTable ) {
    PVClassDef classDef  = new PVClassDef();

    String javaClassName = (String)attribHashTable.get("javaclass");
    String groupName = (String)attribHashTable.get("group");
    String pvClassName = (String)attribHashTable.get("pvclass");
    String className = (String)attribHashTable.get("name");
    String mask = (String)attribHashTable.get("mask");
    String cRemoved = (String)attribHashTable.get("canberemoved");
    
    // The table variant passes no table name, then stores every parsed attribute as the
    // definition's extra attributes.
    classDef = handleClassDefSetMessage( objectID, javaClassName, groupName, className, mask, cRemoved, null );
    classDef.setExtraAttribs( attribHashTable );
    return classDef;
    
  }

  private PVClassDef handleClassDefSetMessage( int objectID,
					       String javaClassName,
					       String groupName,
					       String className,
					       String mask,
					       String cRemoved,
					       String tableName ) {
    // Removable unless the value is exactly "false"; the match is case-sensitive, so "FALSE" stays
    // removable.
    boolean canBeRemoved = true;

    if ( cRemoved != null ) {
      canBeRemoved = ! cRemoved.equals( "false" );
    }


    PVClassDef classDef  = new PVClassDef();
    classDef.setObjectID( objectID );
    if ( javaClassName != null ) {
      StringBuffer name = new StringBuffer();
      convertPVClassToPVEditClass( javaClassName, name );
      classDef.setJavaClassName( name.toString() );
    }       
    if ( groupName != null ) {
      classDef.setGroupName( groupName );
    }
    if ( mask != null ) {
      classDef.setMask(mask);
    }
    if ( className != null ) {
      classDef.setName( className );
      // Priorities are recorded only for named classes.
      setPriority( className );
    }    
    classDef.setCanBeRemoved( canBeRemoved );
    if ( tableName != null ) {
      classDef.setTableName( tableName );
    }    

    // The definition is stored even when prototype creation fails below. A null group is filed
    // under "default" by addNewClassDef, but the definition's own group stays null, so
    // addObjectCreationObject rejects it and create() for that type returns null.
    addNewClassDef( classDef );
    addObjectCreationObject( objectID,
			     classDef.getGroupName(),
			     classDef.getName(),
			     classDef.getJavaClassName());

    return classDef;    
  }


  private void addNewClassDef( PVClassDef def ) {
    String groupName = def.getGroupName();
    if ( groupName == null ) {
      groupName = "default";
    }
    PVClassDefGroup group = (PVClassDefGroup)_classDefGroupHashTable.get( groupName );
    if ( group == null ) {
      group = new PVClassDefGroup();
      group.setGroupName( groupName );
      _classDefGroupHashTable.put( groupName, group );
    }    

    // The name table is updated only after the group accepts the definition; a rejection is logged
    // and the definition is not entered by name.
    try {
      group.addClassDef( def );
      _classDefHashTable.put( def.getName(), def );
    } catch ( PVException.PVAlreadyExists except ) {
      Log.error( except.getMessage() );
    }

  }

  public PVClassDef getClassDefinition( String classname ) {
    PVClassDef def = null;
    if ( classname != null ) {
      def = (PVClassDef)_classDefHashTable.get(  classname );
    }
    return def;
  }

  /**
   * Lists only names whose group accepted the definition, in Hashtable key order.
   */
  public Enumeration getClassesName( ) {
    return _classDefHashTable.keys();
  }


  public String getAttributeForClass( String classname, String attribname ) {
    String attrib = null;
    if ( classname != null && attribname != null ) {
      PVClassDef def = (PVClassDef)_classDefHashTable.get(  classname );
      // An unknown class and any exception from the lookup both yield null.
      try {
	if ( def != null ) {
	  attrib = def.getAttribValue( attribname );
	}

      } catch( Exception e ) {
	attrib = null;
      }
    }
    return attrib;
  }  

  public PVAttribDef getAttributeObjForClass( String classname, String attribname ) {
    PVAttribDef attrib = null;
    if ( classname != null && attribname != null ) {
      PVClassDef def = (PVClassDef)_classDefHashTable.get(  classname );
      try {
	if ( def != null ) {
	  attrib = def.getNamedAttribDef( attribname );
	}
      } catch( Exception e ) {
	attrib = null;
      }
    }
    return attrib;
  }  



  private void handleAttribDefSetMessage( int objectID,
					  PVClassDef lastClassDefAdded,
					  Hashtable attribHashTable ) {
    int i = 0;
    // Attribute definitions that arrive before any object definition are dropped with a warning.
    if ( lastClassDefAdded == null ) {
      Log.warn( "Attribute definition "+objectID+
	" read without "+
	"preceding class definition" );
      return;
    }
    PVAttribDef attribDef = new PVAttribDef();
    attribDef.setPVObjectID( objectID );

    String name = (String) attribHashTable.get( "name" );
    String defaultValue = (String) attribHashTable.get( "default" );
    String enm = (String) attribHashTable.get( "enum" );
    String tabGroup = (String) attribHashTable.get( "tabGroup" );
    String type = (String) attribHashTable.get( "type" );

    System.out.println( "PVFactory:handleAttribDefSetMsg " + objectID +
	" name " + name +
	" defaultValue " + defaultValue +
	" type " + type );

    if ( name != null ) {
      attribDef.setName( name );
    }
    if ( defaultValue != null ) {
      attribDef.setDefaultValue( defaultValue );
    }    
    if ( enm != null ) {
      // The enum text is split on the comma delimiter into an array sized by its token count.
      StringTokenizer strtok = new StringTokenizer( enm, PV._CommaDelimiterStr );
      String[] enumArray = new String[ strtok.countTokens() ];
      while ( strtok.hasMoreTokens() ) {
	enumArray[i++] = strtok.nextToken();
      }
      attribDef.setEnumeratedTypes( enumArray );
    }    
    if ( tabGroup != null ) {
      attribDef.setTabGroup( tabGroup );
    }    
    if ( type != null ) {
      attribDef.setType( convertTypeString( type ) );
    }    

    try {
      lastClassDefAdded.addAttribDef( attribDef );
    } catch ( PVException.PVAlreadyExists except ) {
      Log.error( except.getMessage() );
    }
  }

  /**
   * Maps INTEGER to 1, STRING to 2, REAL or FLOAT to 3, and ENUMERATED or any other text to 4,
   * ignoring case.
   */
  private int convertTypeString( String type ) {
    if ( type.equalsIgnoreCase("INTEGER") ) {
      return 1;
    } else if ( type.equalsIgnoreCase("STRING") ) {
      return 2;
    } else if ( type.equalsIgnoreCase("REAL") ||
		type.equalsIgnoreCase("FLOAT") ) {
      return 3;
    } else if ( type.equalsIgnoreCase("ENUMERATED") ) {
      return 4;
    } else {
      return 4;
    }
  }

  private void addObjectCreationObject( int id,
					String group,
					String className,
					String javaClassName ) {
    
    // All three values are required; a missing one means no prototype is made for this id.
    if ( group == null || className == null || javaClassName == null ) {
      Log.warn( "PVNewFactory.addObjectCreationObject: "+
	" Invalid parameter list for object "+id );
    } else {
      try {
        if ( javaClassName != null && javaClassName.length() > 0 ) {
           Class c = Class.forName( javaClassName );
           // The prototype is built with the no-argument constructor and keyed by class name
           // rather than Java name; any failure is swallowed, leaving no entry.
           _createFunctions.put( className, c.newInstance() );
        }
      } catch( Exception e ) {
      }     

    }


  }

  final public Visual create( DisplayListCanvas canvas,
							  String nm, String type,
							  String parms ) {
    Visual pvc = null;
    Visual v = null;
    // The id is the text after the last dot, so "a.b.c" gives "c" and a name without a dot is used
    // whole.
    int ndx = nm.lastIndexOf('.');
    String id = (ndx < 0) ? nm : nm.substring( ndx+1 );

    try {
      // An unknown type makes getCreateFunction throw NoSuchElementException; the catch below logs
      // it and null is returned.
      pvc = getCreateFunction( type );
      PVClassDef def = getClassDef( type );
      if ( pvc != null && def != null ) {
	// The prototype builds a new visual, and the definition's removability, the id and the type
	// are set on that new visual before validate().
	v = pvc.create( canvas, parms );
        if ( v != null ) {
	  v.canBeRemoved( def.getCanBeRemoved() );
	  v.setId( id );
	  v.setType( type );	  
	  v.validate();
        } else {
	  Log.info("Creating " + nm + " type " + type + " has a null visual" );
          System.out.println("Creating " + nm + " type " + type + " has a null visual" );
        }
      } else {
	Log.info( "The function for type "+type+ " wasn't find" );   
        System.out.println( "The function for type "+type+ " wasn't find" ); 
        
      }
    } catch ( Exception x ) {
      Log.warn( "Error creating visual "
        + 	nm
        + " type "
        + 	type 
        + " parms "
	+       parms
        + " : "
        + 	x );
   
      System.out.println( "Error creating visual "
        + 	nm
        + " type "
        + 	type 
        + " parms "
	+       parms
        + " : "
        + 	x );
    }

    return v;    
  }

  public Server getServer(  ) {
    return _server;
  }

  public void activateService( final String cmd, final String buf ) {
    // Dispatches on the command name; unrecognised commands are ignored.
    if ( cmd.equals( "set" ) ) {
      handleSetMessage( cmd, buf );
    } else if ( cmd.equals( "connect" ) ) {
      handleConnectMessage( cmd, buf );
    }  else if ( cmd.equals( "~open" ) ) {
      // On ~open, replies with a close for object and marks initialization complete, releasing any
      // waitForInitialization loop.
      _server.println( "close" + 
		       PV._CommandDelimiterStr +
		       "object" );
      _initComplete = true;      
    }
  }

  /**
   * Throws instead of returning null, so editable() on an unknown name throws
   * NoSuchElementException too.
   */
  final public Visual getCreateFunction( String nm ) {
    Visual pvc = (Visual)_createFunctions.get(nm);
    if ( pvc == null ) throw new NoSuchElementException();
    return pvc;
  }

  final public boolean editable( String nm ) {
    return ( getCreateFunction( nm ).editable() );
  }

    

  /**
   * The names come out in Hashtable key order, not insertion order.
   */
  public String[] getClassDefGroupNames( ) {    
    int classDefGroupCount = _classDefGroupHashTable.size();
    Enumeration enm = _classDefGroupHashTable.keys();
    String[] groupNames = new String[classDefGroupCount];
    for( int i=0; i < classDefGroupCount; i++ ) {      
      groupNames[i] = (String)(enm.nextElement());
    }
    return groupNames;
  }

  public int getClassDefGroupCount( ) {
    return _classDefGroupHashTable.size();
  }

  public PVClassDefGroup getClassDefGroup( String groupName ) {
    return (PVClassDefGroup)(_classDefGroupHashTable.get( groupName ));
  }

  public PVClassDef getClassDef( String className ) throws PVException.PVNotFound {
    PVClassDefGroup group = null;
    PVClassDef def = null;


    // Scans the groups in table order; the first group holding the name wins, and null is returned
    // when none does.
    Enumeration enm = _classDefGroupHashTable.elements();
    while ( enm.hasMoreElements() ) {
      group = (PVClassDefGroup)(enm.nextElement());
      if ( group.classDefExists( className ) ) {
	def = group.getNamedClassDef( className );
	return def;
      }
    }    
    return null;
  }

  /**
   * Clears the prototype and group tables and disposes the server only if one is set.
   */
  public void dispose( ) {
    _createFunctions = null;
    _classDefGroupHashTable = null;
    if ( _server != null ) {
      _server.dispose(  );
    }
  }

  public void waitForInitialization() {
    // Polls every 100 ms with no timeout, and an interruption does not end the loop.
    while( !_initComplete ) {
       try {
         Thread.sleep(100);
       } catch( Exception e ) {
       }
    }
  }
  
}
