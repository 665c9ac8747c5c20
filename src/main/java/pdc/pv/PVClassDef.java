/*
 * Describes one class: its names, group, object id, a table of PVAttribDef keyed by attribute
 * name, and an optional table of extra string attributes. Names must be unique: adding a duplicate
 * throws PVAlreadyExists, and removing or looking up an unknown name throws PVNotFound.
 * getFirstAttribDef and getNextAttribDef share one enumeration cursor, so walking the definitions
 * means one call to the first and then calls to the next. getAttribNames uses this same cursor and
 * moves it.
 */
package pdc.pv;

import java.util.Enumeration;
import java.util.Hashtable;

public class PVClassDef
{
    public  String getName()
    {
        return _name;
    }
    public  void setName(String name)
    {
        _name = name;
    }

    public  String getJavaClassName()
    {
        return _javaClassName;
    }
    public  void setJavaClassName(String name)
    {
        _javaClassName = name;
    }

    public  String getPVClassName()
    {
        return _pvClassName;
    }
    public  void setPVClassName(String name)
    {
        _pvClassName = name;
    }
	public void setGroupName(String groupName)
	{
	    _groupName = groupName;
	}
	public String getGroupName()
	{
	    return _groupName;
	}

    public boolean attribExists(String name)
    {
		return (_attribHashTable.get(name) != null) ;
    }

    public int getObjectID()
    {
        return _pvObjectID;
    }

    public void setObjectID(int id)
    {
        _pvObjectID = id;
    }

    /**
     * Removes the standard keys from the caller's own table, which changes that table. The rest
     * becomes the extra attributes only if anything is left; otherwise the earlier extra table
     * stays in place.
     */
    public void setExtraAttribs(Hashtable hash)
    {
        hash.remove("javaclass");
        hash.remove("group");
        hash.remove("pvclass");
        hash.remove("name");
        hash.remove("mask");
        hash.remove("canberemoved");

        if (!hash.isEmpty())
        {
            _extraAttribs = hash;
        }
    }

    /**
     * Returns null when there is no extra table or the name is not in it.
     */
    public String getAttribValue(String name)
    {
        String value = null;

        if (_extraAttribs != null)
        {
            value = (String)_extraAttribs.get(name);
        }
        return value;
    }

    /**
     * Fills the array by walking the shared cursor, in the hashtable's order, and returns null
     * rather than an empty array when there are no definitions.
     */
    public String[] getAttribNames()
    {
	    if (getAttribDefCount() > 0)
	    {
			String[] names = new String[ getAttribDefCount() ];
	        names[0] = new String(getFirstAttribDef().getName());

			for (int i=1; i < getAttribDefCount();i++)
			{
		        names[i] = new String(getNextAttribDef().getName());
			}
			return names;

	    }
		else
			return null;
    }

    public void addAttribDef(PVAttribDef attribDef) throws PVException.PVAlreadyExists
    {
		if (_attribHashTable.containsKey(attribDef.getName()))
		    throw (new PVException.PVAlreadyExists
						(attribDef.getName() + "exists"));
		else
		    _attribHashTable.put(attribDef.getName(),attribDef);
    }

    public void removeAttribDef(String name) throws PVException.PVNotFound
    {
		if (!_attribHashTable.containsKey(name))
		    throw (new PVException.PVNotFound
						( name + "not\tfound"));
		else
	    	_attribHashTable.remove(name);
    }

    public PVAttribDef getNamedAttribDef(String name) throws PVException.PVNotFound
    {
		PVAttribDef attrib = (PVAttribDef)_attribHashTable.get(name);

		if (attrib == null)
	    	throw (new PVException.PVNotFound(name + "not\tfound"));

		return attrib;
    }

    public PVAttribDef getFirstAttribDef()
    {
    	PVAttribDef attrib = null;

    	// Restarts the shared cursor; any walk already in progress starts over.
    	_attribEnumeration = _attribHashTable.elements();

    	if (_attribEnumeration.hasMoreElements())
        	attrib = (PVAttribDef)_attribEnumeration.nextElement();

    	return attrib;
    }

    public PVAttribDef getNextAttribDef()
    {
		PVAttribDef attrib = null;

		// Returns null before getFirstAttribDef has run and after the last element.
		if (_attribEnumeration != null && _attribEnumeration.hasMoreElements())
	    	attrib = (PVAttribDef)_attribEnumeration.nextElement();

		return attrib;
    }

    public int getAttribDefCount()
    {
		return _attribHashTable.size();
    }

    //private variables
    private String          _name = "";
    private String          _javaClassName = "";
    private String          _pvClassName = "";
    private String          _groupName = "";
    private Hashtable       _attribHashTable;
    private Hashtable       _extraAttribs = null;   //Maintain all
                                                    //extra attributes
    private Enumeration     _attribEnumeration;
    private int             _pvObjectID;

    public PVClassDef()
    {
		_attribHashTable = new Hashtable();
    }
}
