package pdc.pv;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds a named set of PVClassDef keyed by class name, with the same rules as the attribute table
 * in PVClassDef. Adding a duplicate name throws PVAlreadyExists, and removing or looking up an
 * unknown name throws PVNotFound. Iteration goes through one shared cursor: getFirstClassDef
 * resets it and getNextClassDef advances it, so getClassDefNames also moves the cursor.
 */
public class PVClassDefGroup
{
    public void setGroupName(String groupName)
    {
        _groupName = groupName;
    }

    /**
     * Returns the stored group name, which is null until setGroupName is called.
     */
    public String getGroupName(String groupName)
    {
        return _groupName;
    }

	public String [] getClassDefNames()
    {
		// Returns null when the group is empty; otherwise the names come out in the hashtable's
		// order.
		if (getClassDefCount() > 0)
    	{
			String [] names = new String [ getClassDefCount() ];
	    	names [0] = new String(getFirstClassDef().getName());

			for (int i=1; i < getClassDefCount(); i++)
	    		names [i] = new String(getNextClassDef().getName());

	    	return names;
		}
		else
	    	return null;
    }

    public boolean classDefExists(String name)
    {
    	return _classDefHashTable.containsKey(name);
    }

    public void addClassDef(PVClassDef classDef) throws PVException.PVAlreadyExists
    {
		if (_classDefHashTable.containsKey(classDef.getName()))
		    throw (new PVException.PVAlreadyExists(classDef.getName() + "exists"));
		else
		    _classDefHashTable.put(classDef.getName(),classDef);
    }

    public void removeClassDef(String name) throws PVException.PVNotFound
    {
	    if (! _classDefHashTable.containsKey(name))
	        throw (new PVException.PVNotFound( name + "not\tfound"));
	    else
	        _classDefHashTable.remove(name);
    }

	public PVClassDef getNamedClassDef (String name) throws PVException.PVNotFound
    {
		PVClassDef classDef = (PVClassDef)_classDefHashTable.get(name);

		if (classDef == null)
	    	throw (new PVException.PVNotFound (name + "not\tfound"));

		return classDef;
    }

    public PVClassDef getFirstClassDef()
    {
		PVClassDef classDef = null;

		_classDefEnumeration = _classDefHashTable.elements();

		if (_classDefEnumeration.hasMoreElements()) {
			classDef = (PVClassDef) _classDefEnumeration.nextElement();
		}

		return classDef;
    }

    public PVClassDef getNextClassDef()
    {
		PVClassDef classDef = null;

		// Returns null before getFirstClassDef has run and once the enumeration is used up.
		if (_classDefEnumeration != null && _classDefEnumeration.hasMoreElements())
	    	classDef = (PVClassDef)_classDefEnumeration.nextElement();

		return classDef;	
    }

    public int getClassDefCount()
    {
		return _classDefHashTable.size();
    }

     //private attributes
    private String         _groupName ;
    private Hashtable       _classDefHashTable = new Hashtable();
    private Enumeration     _classDefEnumeration;

 }
