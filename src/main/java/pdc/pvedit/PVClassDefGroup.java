package pdc.pvedit;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A named group of class definitions keyed by class name.
 */
public class PVClassDefGroup 
{
    /**
     * The name of this group.
     */
    private String	_groupName;

    /**
     * A hash table of all class definitions.
     */
    private Hashtable	_classDefHashTable = new Hashtable( );

    /**
     * An enumeration of the class definitions belonging to this group.
     */
    private Enumeration	_classDefEnumeration;

    /**
     * Sets the name of this group.
     *
     * @param name The name of this group.
     */
    public void setGroupName( String name ) 
    { 
	_groupName = name; 
    }

    /**
     * Gets the name of this group.
     *
     * @return The name of this group.
     */
    public String getGroupName( String name ) 
    { 
	return _groupName; 
    }

    /**
     * Returns a string array of class definition names.
     *
     * @return A string array of class definition names, or null if there are none.
     */
    public String[] getClassDefNames()
    {
	// Returns null, not an empty array, for an empty group; order follows the hashtable.
	String		names[];
	int		classDefCount = getClassDefCount( );

	if ( classDefCount > 0 ) {
	    names = new String[classDefCount];
	    // Uses the shared cursor, so an interleaved getFirstClassDef or getNextClassDef elsewhere
	    // breaks the walk.
	    names[0] = new String( getFirstClassDef().getName( ) );
	    for ( int i = 1; i < classDefCount; i++ )
		names[i] = new String( getNextClassDef().getName( ) );        
	} else
	    names = null;

	return names;
    }

    public boolean	classDefExists( String name )
    {
	// Throws NullPointerException on a null name.
	return _classDefHashTable.containsKey( name );
    }

    /**
     * This method adds a class definition to this group object.
     *
     * @param	classDef	A class definition to add to the collection.
     * @exception	If class definition already exists in this group.
     */
    public void		addClassDef( PVClassDef classDef )
	throws PVException.PVAlreadyExists
    {
      
	// Keyed by name; a second definition with the same name is refused, and a null name throws.
	if ( _classDefHashTable.containsKey( classDef.getName( ) ) ) {
	    throw new PVException.PVAlreadyExists( classDef.getName( ) + "exists" );
	}

	_classDefHashTable.put( classDef.getName( ), classDef );
    }

    /**
     * This method removes a class definition from this object.
     *
     * @param	name	A class definition name.
     * @exception		If class definition cannot be found.
     */
    public void removeClassDef( String name )
	throws PVException.PVNotFound
    {
	if ( _classDefHashTable.containsKey( name ) ) {
	    _classDefHashTable.remove( name );
	} else {
	    throw new PVException.PVNotFound( name + "not\tfound" );
	}
    }

    /**
     * This method retruns the class definition with the indicated
     * name from this object.
     *
     * @param	name	The name of the class definition to find.
     *
     * @exception	PVNotFound if class definition can not be found.
     */
    public PVClassDef	getNamedClassDef( String name )
	throws PVException.PVNotFound
    {
	PVClassDef	classDef = (PVClassDef) _classDefHashTable.get(name);
	
	if ( classDef == null ) {
	    throw new PVException.PVNotFound( name + "not\tfound" );
	}
	return classDef;
    }

    /**
     * This method returns the first class definition within this group.
     *
     * @return	The first class definition.
     */
    public PVClassDef	getFirstClassDef( )
    {
	PVClassDef		classDef;
	
	// Restarts the shared cursor read by getNextClassDef.
	_classDefEnumeration = _classDefHashTable.elements( );
	if ( _classDefEnumeration.hasMoreElements( ) ) {
	    classDef = (PVClassDef)_classDefEnumeration.nextElement( );    
	} else 
	    classDef = null;
  
	return classDef;
    }

    /**
     * This method returns the next class definition within this group.
     *
     * @return	The next class definition.
     */
    public PVClassDef	getNextClassDef( )
    {
	PVClassDef		classDef;
	
	// Null before any getFirstClassDef call and after the last definition.
	if ( _classDefEnumeration != null && _classDefEnumeration.hasMoreElements( ) ) {
	    classDef = (PVClassDef)_classDefEnumeration.nextElement( );    
	} else 
	    classDef = null;

	return classDef;
    }

    /**
     * This method returns the total number of class definitions in this group.
     *
     * @return The total number of class definitions in the object.
     */
    public int		getClassDefCount( )
    {
	return _classDefHashTable.size( );
    }
}
