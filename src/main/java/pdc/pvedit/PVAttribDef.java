/*
 * Holds one attribute definition as plain fields: name, tab group, class name, object id, numeric
 * type code, default value and enumerated values, each read and written through a matching getter
 * and setter.
 */
package pdc.pvedit;

public class PVAttribDef
{
    private String	_name = "";
    /**
     * Starts at type code 4, the value that _PVENUMERATEDTYPE and _PVUNKNOWNTYPE both hold.
     */
    private int	        _type = 4;
    private String	_defaultValue = "";
    /**
     * Until setEnumeratedTypes is called this holds one null entry, not an empty array.
     */
    private String	_enum[] = 	new String[1];
    private String	_className = "";
    private String	_tabGroup = "";

    public void setName( String nm ) { _name = nm; }
    public String getName( ) { return _name; }

    public void setTabGroup( String nm ) { _tabGroup = nm; }
    public String getTabGroupName( ) { return _tabGroup; }

    public void setClassName( String nm ) { _className = nm; }
    public String getClassName() { return _className; }

    public int getPVObjectID() { return _objectID; }
    public void setPVObjectID( int value ) { _objectID = value; }

    public void setType( int type ) { _type = type; }
    public int getType( ) { return _type; }

    public String getDefaultValue() { return _defaultValue; }
    public void setDefaultValue( String value ) { _defaultValue = value; }

    public void setEnumeratedTypes( String enm[] )
    {
	// The caller's array is kept by reference, so later changes to it show through
	// getEnumeratedTypes.
	_enum = enm;
    }

    public String [] getEnumeratedTypes()
    {
	return _enum;
    }

    private int	_objectID = 0;
    
    public final static int	_PVINTEGERTYPE = 1;
    public final static int	_PVSTRINGTYPE = 2;
    public final static int	_PVREALTYPE = 3;
    public final static int	_PVENUMERATEDTYPE = 4;
    public final static int	_PVUNKNOWNTYPE = 4;
}
