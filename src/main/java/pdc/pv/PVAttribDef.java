/*
 * Holds one attribute definition: its name, owning class and tab group, object id, a type code
 * from the constants below, a default value and, for enumerated types, the allowed values. The
 * fields are only set and read through plain accessors.
 */
package pdc.pv;

public class PVAttribDef
{
    public void setName(String nm)
    {
        _name = nm;
    }

    public String getName()
    {
        return _name;
    }

    public void setTabGroup(String nm)
    {
        _tabGroup = nm;
    }

    public String getTabGroupName()
    {
        return _tabGroup;
    }

    public void setClassName(String nm)
    {
        _className = nm;
    }

    public String getClassName()
    {
        return _className;
    }


    public int getPVObjectID()
    {
        return _objectID;
    }

    public void setPVObjectID(int value)
    {
        _objectID=value;
    }
    public int getType()
    {
        return _type;
    }
    public void setType(int value)
    {
        _type=value;
    }

    public String getDefaultValue()
    {
        return _defaultValue;
    }
    public void setDefaultValue(String value)
    {
        _defaultValue=value;
    }

    public void setEnumeratedTypes(String[] enm)
    {
        _enum=enm;
    }
    public String[] getEnumeratedTypes()
    {
        return _enum;
    }

    private String   _name = "";
    /**
     * New definitions default to the enumerated type code.
     */
    private int      _type = _PVENUMERATEDTYPE;
    private String   _defaultValue = "";
    /**
     * Starts as a one-slot array with a null entry until setEnumeratedTypes replaces it.
     */
    private String[] _enum = new String[1]; //Used in the Enumerated type
    private String   _className = "";
	private String   _tabGroup = "";
    private int      _objectID = 0;

    public static final int _PVINTEGERTYPE    = 1;
    public static final int _PVSTRINGTYPE     = 2;
    public static final int _PVREALTYPE       = 3;
    public static final int _PVENUMERATEDTYPE = 4;
    public static final int _PVUNKNOWNTYPE    = 4;
}
