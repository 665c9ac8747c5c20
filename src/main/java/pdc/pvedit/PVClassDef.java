package pdc.pvedit;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A named class definition holding its attribute definitions keyed by attribute name.
 */
public class PVClassDef 
{
    /**
     * The name of this class definition.
     */
    private String	_name = "";
    private String	_javaClassName = "";
    private String	_pvClassName = "";
    private String	_groupName = "";
    private String	_mask = "";
    private String      _tableName = null;
    private boolean     _canBeRemoved = true;

    /**
     * A hash table of all attribute definitions element with the attribute
     * definition as data and name as key.
     */
    private Hashtable	_attribHashTable;

    /**
     * An enumeration of attribute definitions belonging to a particular 
     * class definition.
     */
    private Enumeration	_attribEnumeration;

    /**
     * Starts at 0 until setObjectID is called.
     */
    private int		_pvObjectID;

    /**
     * Stays null unless setExtraAttribs is given a table with keys left over.
     */
    private Hashtable _extraAttribs = null;

    /**
     * Constructor
     */
    public PVClassDef( )
    {
  	_attribHashTable = new Hashtable( );
    }
    
    /**
     * Returns the name of this class definition.
     *
     * @return The name of this class definition.
     */
    public String getName(  ) 
    { 
	return _name; 
    }

    /**
     * Sets the name of this class definition.
     *
     * @param name The name of this class definition.
     */
    public void setName( String name ) 
    { 
	_name = name; 
    }

    /**
     * Returns the Java class name of this definition.
     *
     * @return The Java class name of this definition.
     */
    public String	getJavaClassName( )
    {
	return _javaClassName;	
    }
    
    /**
     * Sets the Java class name of this definition.
     *
     * @param name The Java class name of this definition.
     */
    public void		setJavaClassName( String name )
    {
	_javaClassName = name;    
    }
    
    /**
     * Returns the PV class name of this definition.
     *
     * @return The PV class name of this definition.
     */
    public String	getPVClassName( )
    {
	return _pvClassName;	
    }
    
    /**
     * Sets the PV class name of this definition.
     *
     * @param name The PV class name of this definition.
     */
    public void		setPVClassName( String name )
    {
	_pvClassName = name;    
    }

/**
     * Sets the group name of this definition.
     *
     * @param groupName The group name of this definition.
     */
    public void		setGroupName( String groupName )
    {
	_groupName = groupName;    
    }
    
    /**
     * Returns the group name of this definition.
     *
     * @return The group name of this definition.
     */
    public String	getGroupName( )
    {
	return _groupName;	
    }

     /**
     * Sets the table name of this definition.
     */
    public void		setTableName( String tableName )
    {
	_tableName = tableName;    
    }
    
    /**
     * Returns the table name of this definition.
     *
     * @return The table name of this definition.
     */
    public String	getTableName( )
    {
	return _tableName;	
    }

     /**
     * Sets the mask of this definition.
     *
     * @param mask mask of this base definition. 0x1 for read only, and 0x2 for hidden
     */
    public void		setMask( String mask )
    {
	_mask = mask;    
    }
    
    /**
     * Returns the text mask of this base definition.
     *
     * @return String representation of the mask of this base definition.
     */
    public String	getMask( )
    {
	return _mask;	
    }

     /**
     * Sets the mask of this definition.
     *
     * @param mask mask of this base definition. 0x1 for read only, and 0x2 for hidden
     */
    public void		setIntMask( int mask )
    {
	_mask = Integer.toString(mask, 16 );    
    }
    
    /**
     * Returns the integer mask of this base definition.
     *
     * @return The mask of this base definition. 0x1 for read only, 0x2 for hidden
     */
    
    public int	        getIntMask( )
    {
	// The mask text is parsed as hex, as setIntMask writes it; a null or non-hex mask gives 0xffff.
	Integer mask = null;

	try
	{
	    mask = Integer.valueOf( _mask, 16 );
	}
	catch( Exception x )
	{
	    mask = new Integer( 0x0000ffff );
	}
	// Auto-unboxed to int on return.
	return mask;	
    }

    /**
     * Returns true if this class can be removed, false otherwise.
     */
    public boolean	getCanBeRemoved()
    {
        return _canBeRemoved;
    }

    /**
     * Sets if this class can be removed or not
     */
    public void         setCanBeRemoved(boolean canBeRemoved)
    {
        _canBeRemoved = canBeRemoved;
    }

    public boolean	attribExists( String name )
    {
	// Hashtable throws NullPointerException on a null name.
	return _attribHashTable.get(name) != null;
    }

    public int getObjectID()
    {
	return	_pvObjectID;
    }
    
    public void setObjectID( int id )
    {
	_pvObjectID = id;
    }

    /**
     * Removes the keys kept as fields here from the caller's table itself. An empty remainder
     * leaves any earlier extra attributes in place, and a null table throws.
     */
    public void setExtraAttribs(Hashtable hash)
    {
        hash.remove("javaclass");
        hash.remove("group");
        hash.remove("pvclass");
        hash.remove("name");
        hash.remove("mask");
        hash.remove("canberemoved");
     
        if(!hash.isEmpty())
            _extraAttribs = hash;
    }

    /**
     * Null when there are no extra attributes or the name is absent; the stored values must be
     * Strings or the cast fails.
     */
    public String getAttribValue(String name)
    {
        String value = null;

        if(_extraAttribs != null)
            value = (String)_extraAttribs.get(name);

        return value;
    }
    
    /**
     * This method returns the names of all the attribute definitions in an
     * object.
     *
     * @return String array of attribute names, or null if there are none.
     */
    public String[] getAttribNames( )
    {
	// Returns null, not an empty array, when there are no attributes. Order follows the hashtable,
	// not the order of adding.
	String		names[];
	int		classDefCount = getAttribDefCount( );

	if ( classDefCount > 0 ) {
	    names = new String[classDefCount];
	    // Walks the shared cursor from getFirstAttribDef, so a first/next call from elsewhere
	    // during this loop resets or advances it.
	    names[0] = new String( getFirstAttribDef().getName( ) );
	    for ( int i = 1; i < classDefCount; i++ )
		names[i] = new String( getNextAttribDef().getName( ) );        
	} else
	    names = null;

	return names;
    }

    /**
     * This method adds a collection of attribute definitions represented by the
     * indicated attribute definition object to this object.
     *
     * @param	attribDef	An attribute definition to add to the collection.
     * @exception	If attribute definition already exists in object to which
     *			it is being added.
     */
    public void		addAttribDef( PVAttribDef attribDef )
	throws PVException.PVAlreadyExists
    {
	// The name is the key; a null name makes Hashtable throw NullPointerException.
	if ( _attribHashTable.containsKey( attribDef.getName( ) ) ) {
	    throw new PVException.PVAlreadyExists( attribDef.getName( ) + "exists" );
	}

	_attribHashTable.put( attribDef.getName( ), attribDef );
    }

    /**
     * This method removes a collection of attribute definitions from
     * this object.
     *
     * @param	name	The name of the attribute definition to remove.
     * @exception		If attribute definition cannot be found.
     */
    public void		removeAttribDef( String name )
	throws PVException.PVNotFound
    {
	if ( _attribHashTable.containsKey( name ) ) {
	    _attribHashTable.remove( name );
	} else {
	    throw new PVException.PVNotFound( name + "not\tfound" );
	}
    }

    /**
     * This method retruns the attribute definition with the indicated
     * name from this object.
     *
     * @param	name	The name of the attribute definition to find.
     *
     * @exception	PVNotFound if attribute definition can not be found.
     */
    public PVAttribDef	getNamedAttribDef( String name )
	throws PVException.PVNotFound
    {
	PVAttribDef	attrib = (PVAttribDef) _attribHashTable.get(name);

	if ( attrib == null ) {
	    throw new PVException.PVNotFound( name + "not\tfound" );
	}
	return attrib;
    }

    /**
     * This method returns the first attribute definition within an
     * object.
     *
     * @return	The first attribute definition.
     */
    public PVAttribDef	getFirstAttribDef( )
    {
	PVAttribDef		attribDef;
	
	// Restarts the shared cursor that getNextAttribDef reads.
	_attribEnumeration = _attribHashTable.elements( );
	if ( _attribEnumeration.hasMoreElements( ) ) {
	    attribDef = (PVAttribDef)_attribEnumeration.nextElement( );    
	} else 
	    attribDef = null;
  
	return attribDef;
    }

    /**
     * This method returns the next attribute definition within an
     * object.
     *
     * @return	The next attribute definition.
     */
    public PVAttribDef	getNextAttribDef( )
    {
	PVAttribDef		attribDef;
	
	// Null before any getFirstAttribDef call and once all definitions are used.
	if ( _attribEnumeration != null && _attribEnumeration.hasMoreElements( ) ) {
	    attribDef = (PVAttribDef)_attribEnumeration.nextElement( );    
	} else 
	    attribDef = null;

	return attribDef;
    }

    /**
     * This method returns the total number of attribute definitions in an
     * object.
     *
     * @return The total number of attribute definitions in the object.
     */
    public int		getAttribDefCount( )
    {
	return _attribHashTable.size( );
    }
}
