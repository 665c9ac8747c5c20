/*
 * Stores one area and table's data as a fixed-size array of string entries, with a count of used
 * entries and a type code. initialize must run before setValue or getValue, because the array is
 * only created there.
 */
package pdc.otscontrol;

/**
 * Base class for OTS data objects.  This class will handle the
 * storage of OTS data
 */
public class OTSData {

    OTSControl _otscontrol;
    String _area;
    String _table;
    String _data[];
    int    _maxEntries;
    int    _usedEntries;
    String _type;

    boolean _loading=false;

    /** Creates a new instance of OTSData */
    public OTSData(OTSControl otscontrol, String area, String table) {
	_otscontrol = otscontrol;
	_area = area;
	_table = table;
	// Default type until initialize replaces it.
	_type = "A";

	_maxEntries=0;
	_usedEntries=0;
    } 

    public void initialize(int used, int max, String type) {
	_data = new String[max];
	_maxEntries = max;
	_usedEntries = used;
	_type = type;
    }

    public void setValue(int offset, String value) {
	// Writes at or past capacity are dropped; writing offset 7 while 3 are used raises the count
	// to 8, so it tracks the highest written offset, not non-null entries.
	if (offset >= _maxEntries) return;
	if (offset >= _usedEntries) _usedEntries = offset+1;
	_data[offset] = value;
    }

    public String getValue(int offset) {
	if (offset >= _maxEntries) return null;
	return _data[offset];
    }

    public int getMaxEntries() { 
	return _maxEntries;
    }

    public int getUsedEntries() {
	return _usedEntries;
    }

    public String getType() {
	return _type;
    }

    public String getArea() {
	return _area;
    }

    public String getTable() {
	return _table;
    }

    public synchronized void load() {
    }

    public synchronized void loadComplete() { 
    }

}
