/*
 * Queues display updates and applies them in order when run. Each update either sets an attribute
 * on a PVVisual or unfreezes a PVOneLine, and is held in parallel arrays indexed by _count. set,
 * unfreeze and run are synchronized on the instance, so entries added from other threads never
 * interleave with a run in progress. run applies every queued entry, logs and skips any entry that
 * throws, and then empties the queue, so the next addition allocates fresh arrays.
 */
package pdc.pv;

public class setRunnable implements Runnable
{
    final static int SET = 1;
    final static int UNFREEZE = 2;

    /**
     * Entry i is described by _objects[i] and _function[i]; the name and value arrays are filled
     * only for SET entries.
     */
    String [] _attributesName;
    String [] _attributesValue;
    Object [] _objects;
    int [] _function;
    int _count;
    /**
     * Passed unchanged to every PVVisual.set call made by run.
     */
    boolean _user;

    PVRepaintManager _pvrepaintManager = null;

    public setRunnable (boolean user,PVRepaintManager rm)
    {
	_user = user;
	_count = 0;
	_attributesName = null;
	_attributesValue = null;
	_objects = null;
	_function = null;
	_pvrepaintManager = rm;
    }

    public synchronized void unfreeze (PVOneLine oneline)
    {
	if (oneline != null)
	{
	    checkArraysSize();

	    _objects[_count]         = oneline;
	    _function[_count++]      = UNFREEZE;
	}
    }

    /**
     * Must be called before writing at index _count. The first call allocates 500 slots, and each
     * later call made with a full queue grows every array by half, e.g. from 500 to 750 and then
     * to 1125, copying the first _count entries.
     */
    public void checkArraysSize()
    {
	if (_objects == null)
	{
	    _objects         = new Object[500];
	    _attributesName  = new String[500];
	    _attributesValue = new String[500];
	    _function        = new int[500];
	}
	else if (_objects.length <= _count)
	{
	    Object[] tmp = new Object [(int)((float)_objects.length * 1.5)];
	    System.arraycopy (_objects, 0, tmp, 0, _count);
	    _objects = tmp;

	    String [] temp = new String [(int)((float)_attributesName.length * 1.5)];
	    System.arraycopy (_attributesName, 0, temp, 0, _count);
	    _attributesName = temp;

	    temp = new String [(int)((float)_attributesValue.length * 1.5)];
	    System.arraycopy (_attributesValue, 0, temp, 0, _count);
	    _attributesValue = temp;

	    int [] itmp = new int [(int)((float)_function.length * 1.5)];
	    System.arraycopy (_function, 0, itmp, 0, _count);
	    _function = itmp;
	}
    }

    public synchronized void set (PVVisual obj, String name, String value)
    {
	if (obj != null && name != null && value != null)
	{
	    checkArraysSize();

	    _objects[_count]         = obj;
	    _attributesName[_count]  = name;
	    _attributesValue[_count] = value;
	    _function[_count++]      = SET;
	}
    }

    /**
     * Each SET entry is repainted right after it is applied. v, nm and vl keep their last SET
     * values, so the error message can show them even when a later UNFREEZE entry fails.
     */
    public synchronized void run()
    {
	PVVisual   v = null;
	String nm = null;
	String vl = null;

	for (int i=0; i<_count; i++)
	{
	    try
	    {
		if (_function[i] == SET)
		{
		    v  = (PVVisual)_objects[i];
		    nm = _attributesName[i];
		    vl = _attributesValue[i];
		    v.set (nm, vl, _user);
		    
		    v.repaint();
		}
		else if (_function[i] == UNFREEZE)
		{
		    ((PVOneLine)_objects[i]).unFreezeDisplay ();
		} 
	    }
	    catch (Exception x)
	    {
		System.out.println (new StringBuffer().append (i).append (") Error ").append (x).append (" setting in object ").append (v != null ? v.getId () : "0").append (":").append (v).append (" attribute name ").append (nm).append (" to ").append (vl).append (" from user ").append (_user).append (" _count ").append (_count).append (" length ").append (_objects.length).toString());
	    }
	}

	// Resetting the count and dropping the arrays makes the next set or unfreeze start again from
	// a new 500-slot allocation.
	_count          = 0;
	_objects        = null;
	_attributesName = null;
	_attributesValue = null;
    }

}
