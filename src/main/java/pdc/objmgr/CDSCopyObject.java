/*
 * Copies a set of objects, each given as nested Properties in a "paste" call, into the data stores
 * named for their classes, rewriting references between them to the newly assigned ids.
 * Configuration via set or xmlSet supplies the class-table store, factory and caching flag, and
 * initialize reads that table into a class-to-store map before the first paste. func orders the
 * pasted objects, and processData then creates each one through addResource. getProperty resolves
 * reference properties, recursively creating referenced objects first. The ordered list of
 * resourceData entries is the shared state that every lookup scans.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 *
 * A class which copy objects from its source cds to its dest cds.
 *
 **/
public class CDSCopyObject extends ObjMgr {
    /**
     * Name of the store whose rows map class names to store names; read only by initialize.
     */
    String _cdsname = null;
    boolean _iscached = true;
    String _factoryname = null;
    boolean _isInitialized = false;

    /**
     * Pasted objects for the current paste, ordered by addObjectToList and cleared at the start of
     * each paste.
     */
    Vector _sortElements = new Vector();
    /**
     * Class name to store name, filled from the "name" and "TableName" columns by initialize.
     */
    Hashtable _classCDSName = new Hashtable();
    /**
     * Plain string values given at the top level of a paste, used as fallbacks by getProperty;
     * never cleared, so keys from earlier pastes remain.
     */
    Properties _attributes = new Properties();
/**
 * A constructor.
 *
 **/
    public CDSCopyObject() {
        super();
    }
/**
 * A constructor with the objmgr name.
 *
 * @param mgr a parent ObjMgr.
 * @param holder the holder of this ObjMgr.
 * @param name a name for this ObjMgr.
 **/


    public CDSCopyObject(RootObjMgrInterface mgr, String holder, String name) {
        super(mgr, holder, name);
    }

    public String getType() {
    	return "CDSCopyObject";
    }

    protected Object createObject (Properties attributes) {
	return null;
    }

    public void sdkadd(Object obj, Properties attributes) {
    }


/**
 * A mean to set values
 *
 * @param attribute a String - the name of the attribute.
 * @param value a String - the value of the attribute.
 * @param values a Properties - the values of all attributes of the object.
 *
 * @return an int - returns 0, or the result of the parent's set.
 */
    public int set ( String attribute, String value, Properties values ) {
	int ret = 0;
	if (attribute != null ) {
		if ( attribute.equalsIgnoreCase ("classcds") ) {
			_cdsname = value;
			if( value == null && values != null ) {
				_cdsname = (String)values.get("value");
			}
		} else if (attribute.equalsIgnoreCase("factoryname")) {
			_factoryname = value;
			if( value == null && values != null ) {
				_factoryname = (String) values.get("value");
			}
		} else if (attribute.equalsIgnoreCase ("iscached") ) {
			String str = value;
			if( value == null && values != null ) {
				str = (String) values.get("value");
			}
			// A null string leaves the flag unchanged, and any text other than "true" (case
			// ignored) sets it to false.
			if( str != null ) _iscached = str.equalsIgnoreCase("true");
		} else {
			ret = super.set (attribute, value, values );
		}
	} else {
		ret = super.set (attribute, value, values );
	}
	return ret;
    }
/**
 * A mean to get values
 *
 * @param attribute a String - the name of the attribute.
 * @param attributes a Properties - the values of all attributes of the object.
 *
 * @return a  String - returns the value of the attribute specified.
 */
    public String get ( String attribute, Properties attributes ) {
	String value = null;
	if (attribute != null ) {
		if ( attribute.equalsIgnoreCase ("classcds") ) {
			value = _cdsname;
		} else if (attribute.equalsIgnoreCase ("iscached") ) {
			// Yields "true" or "false".
			value = "" + _iscached;
		} else {
			value = super.get (attribute, attributes );
		}
	} else {
		value = super.get (attribute, attributes );
	}
	return value;
    }

    /**
     * Prints each entry, walking nested Properties values recursively so a whole object tree is
     * shown.
     */
    public void dump( Properties props ) {
    	String value = null;
    	Object obj = null;
    	Enumeration en = props.propertyNames();
    	while( en.hasMoreElements() ) {
		String nm = (String)en.nextElement();
		obj = props.getProperty( nm );
		if( obj instanceof String ) {
			value = (String) obj;
			System.out.println( "+++ Property " + nm + " = " + value );	
		} else if( obj instanceof Properties ) {
			dump( (Properties)obj );
		} else {
			System.out.println( "%% Property with different value class " + nm + " = " + obj );	
		}
	}
    }
    
/**
 * A mean to execute a function
 *
 * @param name a String - the name of the function.
 * @param attrs a Properties - the values of all attributes of the object.
 *
 */

    public int func( String name, Properties attrs ) {
     	int ret = 0;

	if (name != null ) {
		if(name.equalsIgnoreCase("paste")) {
			Object obj = null;
			if ( attrs != null ) {
				// The class map must exist before processData, because addResource needs it to
				// find each class's store.
				if( !_isInitialized ) {
					initialize();
				}
				_sortElements.clear();
				Enumeration en = attrs.propertyNames();
				while( en.hasMoreElements() ) {
    	        			String nm = (String)en.nextElement();
    					obj = attrs.get( nm );
					if( obj instanceof String ) {
						String value = (String) obj;
        					_attributes.put( nm, value );
						System.out.println( "+++ Property " + nm + " = " + value );
					} else if( obj instanceof Properties ) {
						dump ((Properties)obj);
						addObjectToList ((Properties) obj);
					}
				}
        			System.out.println( "%%%% CDSCopyObject end" );
				processData ();
			} else {
	        		System.out.println("=== CDSCopyObj. func No Attributes. ==");
			}
		} else if(name.equalsIgnoreCase("initialize")) {
			initialize();
		} else {
			ret = super.func( name, attrs );
		}
	} else {
		ret = super.func( name, attrs );
	}
	return ret;
    }

    /**
     * An id or pid that is missing or not numeric makes parseLong throw, and the object is skipped
     * after the error is printed.
     */
    private void addObjectToList ( Properties props ) {
	int offset = 0;
	
	if( props == null ) {
		return;
	}
	try {
		String sid = props.getProperty( "id" );	
		String spid = props.getProperty( "pid" );	
		long id = Long.parseLong( sid );
		long pid = Long.parseLong( spid );

		resourceData rd = new resourceData ();
		rd.setId( id );
		rd.setParentId( pid );
		rd.setProperties( props );
		// parents are placed before their first child already in the list
		offset = _sortElements.size();
		for( int i = 0; i < _sortElements.size(); i++ ) {
			resourceData dt = (resourceData)_sortElements.elementAt(i);
			if( rd.getId() == dt.getParentId() ) {
				offset = i;
				break;
			}
		}
		_sortElements.insertElementAt( rd, offset );
	} catch( Exception ex ) {
		System.out.println( "Error " + ex + " " );
	}
    }
    /**
     * Objects already given a new id, or marked -1, by a recursive creation earlier in this loop
     * are skipped.
     */
    private void processData() {
    	for( int i = 0; i < _sortElements.size(); i++ ) {
		resourceData rd = (resourceData)_sortElements.elementAt( i );
		System.out.println( i + ") PD: " + rd.getId () + " : " + rd.getParentId () );
		if( rd != null && rd.getNewId() == 0 ) {
			addResource( rd );
		}
	}
    }
    /**
     * Callers check objectExists first, so the id is always in the list; 0 is returned when the
     * object is already created or in progress.
     */
    private long addResource( long id ) {
    	long nid = 0;
    	resourceData rd = getObject( id );
	if( rd != null && rd.getNewId() == 0 ) {
		nid = addResource( rd );
	}
    	return nid;
    }
    /**
     * Creates one object and returns its new id, or 0 when there is no class name or the store
     * cannot be opened or is invalid. Required properties are filled into a template record before
     * the add, and properties flagged for update are set after it.
     */
    private long addResource( resourceData rd ) {
    	long spec = 0;
    	Properties props = rd.getProperties();
	if( props != null ) {
		String classnm = props.getProperty( "class" );
		if( classnm != null ) {
			String cdsnm = (String)_classCDSName.get( classnm );
			String value = null;
			System.out.println( "Creating from " + rd.getId() + " new " + classnm );
			// A class missing from the map gives a null store name here.
			CDS cds = getRootObjMgr().getCDS( _factoryname, cdsnm, _iscached );
			if( cds == null ) return spec;
			if( !cds.isValid() ) {
				getRootObjMgr().releaseCDS( cds );
				return spec;
			}
			// When the template has no rows, one is added; otherwise row spec 0 is used.
			CDS cdsr = (CDS)cds.getResourceRequiredProperties();
			long resspec = 0;
			boolean add = true;
			if( cdsr != null && cdsr.isValid() ) {
				if( cdsr.getResourceCount() == 0 ) {
					
					spec = cdsr.addResource( null );
				} else {
					spec = cdsr.getResourceSpec( resspec );
				}
				// marks the object as in progress so a reference back to it does not create it again
				rd.setNewId( -1 );

    				for( int i = 0; i < cdsr.getPropertyCount(); i++ ) {
					String nm = cdsr.getPropertyName( i );
					value = getProperty( nm, rd, props );
					if( value != null ) {
						cdsr.setStringValue( nm, spec, value );
					} else {
						System.out.println( "No value was found for " +  nm + " in object " + rd.getId() );
					}
				}
			} else {
				if( cds != null ) {
					getRootObjMgr().releaseCDS( cdsr );
				}
				cdsr = null;
			}
			// The new id replaces the template's spec in spec and is what this method returns.
			spec = cds.addResource( cdsr );
			System.out.println( "CDSCopyObject. from " + rd.getId() + " new " + classnm + " with new id " + spec );
			cds.sync();
			// Set before the update loop so that a reference back to this object, met while
			// filling its own properties, resolves through getNewId to the new id.
			rd.setNewId( spec );
    			for( int i = 0; i < cds.getPropertyCount(); i++ ) {
				String nm = cds.getPropertyName( i );
				if( cds.hasPropertyUpdate( nm ) ) {
					value = getProperty( nm, rd, props );
					if( value != null ) {
						cds.setStringValue( nm, spec, value );
					}
				}
			}
			cds.sync();
			if( cdsr != null ) getRootObjMgr().releaseCDS( cdsr );
			getRootObjMgr().releaseCDS( cds );
		} else {
			Log.info( "No class name was given for object " + rd );
			System.out.println( "No class name was given for object " + rd );
		}
	}
    	return spec;
    }
    /**
     * Returns the value to store for property nm: a mapped new id for references, otherwise the
     * object's own value, with the paste's top-level attributes as the fallback.
     */
    private String getProperty( String nm, resourceData rd, Properties props ) {
	String value = null;

	// A parent outside the pasted set takes the FK_Parent value given at paste level.
	if( nm.equals( "@FK_Parent" ) ) {
		if( objectExists( rd.getParentId() ) ) {
			if( rd.getNewParentId() > 0 ) {
				value = "" + rd.getNewParentId();
			} else {
				// If the parent is in progress (new id -1), getNewId and addResource both yield
				// nothing, so the value stays null and falls back to the paste attribute below.
				value = getNewId( rd.getParentId() );
				if( value == null ) {
					long nid = addResource( rd.getParentId() );
					if( nid > 0 ) {
						value = "" + nid;
					}
				}
			}
		} else {
			value = (String)_attributes.get( "FK_Parent" );
		}
	} else if( nm.charAt( 0 ) == '@' ) {
		// a reference to another copied object; create it first if needed
		String str = nm.substring (1);
		// The property holds the source id of the referenced object, e.g. "@Owner" reads
		// props["Owner"] = "42"; if 42 was pasted its new id is used, otherwise "42" is kept.
		value = (String)props.get( str );
		if( value != null ) {
			long id = Long.parseLong( value );
			if( objectExists( id ) ) {
				value = getNewId( id );
				if( value == null ) {
					long nid = addResource( id );	
					if( nid > 0 ) {
						value = "" + nid;
					}
				}
			}
		} else {
			value = (String)_attributes.get( str );
		}
	} else { 
		value = (String)props.get( nm );
	}
	// Any null or empty result falls back to the paste-level value under the same name, so for
	// "@x" names the key looked up is "@x" itself.
	if( value == null || value.equals( "" ) ) {
		value = (String)_attributes.get( nm );
	}
	return value;
    }
    private boolean objectExists( long id ) {
    	boolean e = false;
	for( int i = 0; i < _sortElements.size(); i++ ) {
		resourceData rd = (resourceData)_sortElements.elementAt( i );
		if( rd.getId() == id ) {
			e = true;
			break;
		}
	}
    	return e;
    }
    /**
     * Returns the first entry whose id matches, scanning in list order.
     */
    private resourceData getObject( long id ) {
	resourceData rd = null;

	for( int i = 0; i < _sortElements.size(); i++ ) {
		rd = (resourceData)_sortElements.elementAt( i );
		if( rd.getId() == id ) {
			break;
		}
	}

	return rd;
    }
    /**
     * Returns null when the id is not in the list or is not yet created (0) or in progress (-1).
     */
    private String getNewId( long id ) {

	String nid = null;
	for( int i = 0; i < _sortElements.size(); i++ ) {
		resourceData rd = (resourceData)_sortElements.elementAt( i );
		if( rd.getId() == id && rd.getNewId() > 0 ) {
			nid = "" + rd.getNewId();
			break;
		}
	}
	return nid;
    }
    /** Modify the entire object in one call 
	for a name/value pair
    *@param attribute which is the name
    *@param value the value of the name
    *@param fullname the full object name
    *@param attributes Properties of the object
    *@return an object which was changed
    **/
    public XmlConfigure xmlSet (String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
        XmlConfigure xmlObject = this;
	
	if( !attribute.equalsIgnoreCase ( "classcds" ) && 
	    !attribute.equalsIgnoreCase ( "factoryname") && 
	    !attribute.equalsIgnoreCase ( "iscached") ) {
        	xmlObject =  super.xmlSet ( attribute, value, fullname, attributes);
	} else {
		set( attribute, value, attributes );         
	}
        return xmlObject;
    }

/**
 *
 * Initialize all the information of the cds 
 *
 */

    private void initialize () {

	if( _cdsname != null ) {
		CDS cds = null;
	        try {
			cds = getRootObjMgr().getCDS( _factoryname, _cdsname,  _iscached);
            		if( cds != null ) {
            			int count = (int)cds.getResourceCount();
				if( cds.isValid() && count > 0 ) {
                			long[] specs = new long[count];
                			String[] names = new String[ count ];
                			boolean nisnull[] = new boolean [ count ];
                			String cdsnm[] = new String [ count ];
                			boolean cisnull[] = new boolean [ count ];
                			cds.getResourceSpecs( specs, 0, count );
                			cds.getStringValues( "name", specs, count, names, nisnull );
                			cds.getStringValues( "TableName", specs, count, cdsnm,cisnull );
                			for( int i = 0; i < count; i ++ ) {
                    				if( !nisnull[i] && !cisnull[i] ) {
							_classCDSName.put(names[i], cdsnm[i]); 
                    				}
                			}
					// Stays false when the store is empty or invalid, so func retries initialize
					// on every paste.
					_isInitialized = true;
				}
			}
	        } catch (Exception ex) {
	            System.out.println("Error " + ex + " retriving classes information for cds " + _cdsname);
	        } finally {
			// The store is released whether or not reading it failed.
			if( cds != null ) getRootObjMgr().releaseCDS( cds );
	        }
	} else {
		Log.info( "The cds to retrive classes was not given " + getName());
		System.out.println( "The cds to retrive classes was not given " + getName());
	}

    }
       

    /**
     * One pasted object: its source id and parent id, the new id it received (0 not created, -1 in
     * progress, positive once created), and the same Properties object that was passed in.
     */
    class resourceData {
	long _id = 0;
	long _pid = 0;
	long _nid = 0;
	long _npid = 0;
	Properties _attributes = null;

	public resourceData () {
	}
	public void setId( long id ) {
		_id = id;
	}
	public long getId() {
		return _id;
	}
	public void setParentId( long id ) {
		_pid = id;
	}
	public long getParentId() {
		return _pid;
	}
	public void setNewId( long id ) {
		_nid = id;
	}
	public long getNewId() {
		return _nid;
	}
	public void setNewParentId( long id ) {
		_npid = id;
	}
	public long getNewParentId() {
		return _npid;
	}
	public void setProperties( Properties props ) {
		_attributes = props;
	}
	public Properties getProperties() {
		return _attributes;
	}
	public String toString() {

		return _id + " : " + _pid + " : " + _nid + " : " + _npid;
	}
	public void dump() {
		System.out.println( "*** " + this.getId() + " : " + this.getParentId() + " : " + this.getNewId() + " : " + this.getNewParentId() );
		String value = null;
    		Object obj = null;
    		Enumeration en = _attributes.propertyNames();
    		while( en.hasMoreElements() ) {
			String nm = (String)en.nextElement();
			obj = _attributes.getProperty( nm );
			if( obj instanceof String ) {
				value = (String) obj;
				System.out.println( "+++ Property " + nm + " = " + value );	
			} else {
				System.out.println( "%% Property with different value class " + nm + " = " + obj );	
			}
		}
	}
    }

}
