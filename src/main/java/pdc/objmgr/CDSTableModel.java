package pdc.objmgr;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import pdc.cds.CDS;

/**
 *  This model acts like a cds model with some additional methods.
 *  This methods use the object manager methods to locate the
 *  object and method to be called.  This allows the ui to work
 *  with cds objects outside of the ui world.
 *
 */
public class CDSTableModel implements TableModel {
	CDS 			_cds = null;
	Vector 			_listeners = new Vector();
	Hashtable		_classes = null;
	Vector			_propNames = new Vector();
	Vector			_propTypes = new Vector();
	RootObjMgrInterface	_mgr = null;
	/**
	 * Name of the property in the domain-type cds that holds the gui renderer name.
	 */
	String 			_guiName = "gui";

	/**
	 *  The constructor for the table model.
	 *
	 *  @param cds This is the cds to build the model with/for
	 *  @param mgr This is the manager (name space) to use to
	 *      access other objects.
	 */
	public CDSTableModel(CDS cds,RootObjMgrInterface mgr) {
		// Fields are assigned before populateClasses, which stores _cds under "CDS".
		_cds = cds;
		_mgr = mgr;
		// A failure here is printed and the model is still returned, possibly with no columns.
		try {
			_classes = populateClasses();
			loadHeaderInformation();
			registerForEvents();
		} catch(Exception e) {
			System.out.println("Error in model creation "+e);
		}
	}

	/**
	 *  This method is used to load the header information.
	 *  Properties whose name starts with a '.' are skipped.
	 */
	private void loadHeaderInformation() {
		if(_cds != null) {
			_propNames.clear();
			_propTypes.clear();
			int count = (int)_cds.getPropertyCount();
			for(int i=0;i<count;i++) {
				String name = _cds.getPropertyName(i);
				// Null, empty and '.'-prefixed names are skipped, so column numbers differ from
				// cds property numbers. For example, ".id", "name" and "size" give column 0 "name"
				// and column 1 "size".
				if(name != null && name.length() > 0 && name.charAt(0) != '.') {
					_propNames.addElement(name);
					int type = _cds.getPropertyType(name);
					String tname = _cds.getPropertyTypeName(type);
					// Names and types are added together, so index i in both vectors describes the
					// same column.
					_propTypes.addElement(tname);
				}
			}
		}
	}

	/**
	 *  This method is used to register for events that the
	 *  model should listen for.
	 */
	private void registerForEvents() {
	}

	/**
	 *  This method is used to get the name of the property name
	 *  at the offset (or column value).
	 *
	 *  @return name is the name of the property at the offset.
	 *      if column does not exist return null.
	 */
	private String getPropertyName(int offset) {
		String name = null;
		// An offset past the known columns gives null.
		if(offset < _propNames.size()) {
			name = (String)_propNames.elementAt(offset);
		} else if(offset < getColumnCount()) {
			loadHeaderInformation();
			name = (String)_propNames.elementAt(offset);
		}
		return name;
	}

	/**
	 *  Get the name of the type of the property at the column value.
	 *
	 *  @return type is the name of the type of the property at column
	 *      number offset.  If no property at the offset return null.
	 */
	private String getPropertyType(int offset) {
		String name = null;
		if(offset < _propTypes.size()) {
			name = (String)_propTypes.elementAt(offset);
		} else if(offset < getColumnCount()) {
			loadHeaderInformation();
			name = (String)_propTypes.elementAt(offset);
		}
		return name;
	}

	/**
	 *  Defined is a collection of data type names and data type
	 *  class values that a cell can have.  This data is put into a
	 *  hash table.
	 *
	 *  @return populate is a collection of type names and class
	 *      values for the different data types that a cell can have.
	 */
	private Hashtable populateClasses() {
		// Only each value's class is used, by getColumnClass. "Date" maps to String, so Date
		// columns get the String renderer and editor.
		Hashtable classes = new Hashtable();
		classes.put("Byte",new Byte((byte)0));
		classes.put("Boolean",new Boolean(true));
		classes.put("Short",new Short((short)1));
		classes.put("Int",new Integer(1));
		classes.put("Long",new Long(1l));
		classes.put("Float",new Float(1.0f));
		classes.put("Double",new Double(1.0));
		classes.put("String",new String());
		classes.put("Date",new String());
		// Hashtable refuses null values, so with a null cds this put throws and the constructor's
		// catch reports it.
		classes.put("CDS",_cds);
		return classes;
	}

	/**
	 *  This method is used to return the resource domain type
	 *  associated with the property.  This can be used to get
	 *  the gui to display the cell.
	 *
	 *  @param propName This is the name of the property to access
	 *      the value for.
	 *  @param resource This is the resource to access the information
	 *      from.
	 *
	 *  @return type return the resource domain type for the property
	 *      in this resource.  If error then return null.
	 */
	public String getDomainType(String propName,long resource) {
		String type = null;
		if( _cds != null) {
			// The domain is looked up through the row's resource spec, not through the row number
			// itself.
			long spec = _cds.getResourceSpec(resource);
			type = _cds.getDomainName(propName,spec);
		}
		return type;
	}

	/**
	 *  This method looks up in the mapping between the resource
	 *  domain type and the gui type.  This would have the 
	 *  rendering information.
	 *
	 *  @param propName This is the name of the property to access
	 *      the value for.
	 *  @param resource This is the resource to access the information
	 *      from.
	 *
	 *  @return gui This is the name of the gui render for the domain type.
	 *      If error, return null.
	 */
	public String getGUIDomainType(String propName, long resource) {
		String gui = null;
		try {
			if(_cds != null) {
				long spec = _cds.getResourceSpec(resource);
				String type = _cds.getDomainName(propName,spec);
System.out.println("CDSTableModel.getGUIDomainType "+type);
				// Two cds are used: this model's cds supplies the domain name, and the manager's
				// domain-type cds supplies the renderer from its "gui" property.
				CDS cdslink = _mgr.getDomainTypeCDS();
				if(type != null && cdslink != null) {
					long s = _mgr.getResourceSpecFromDomainType(type);
					// -1 means the domain type has no entry, and gui stays null.
					if(s != -1) {
						spec = cdslink.getResourceSpec(s);
						// need to get the gui for the row now
						gui = cdslink.getStringValue(_guiName,spec);
					}
				}
			}
		} catch(Exception e) {
			System.out.println("Error "+e+" retriving the GUI of the domain type "+
				"for the property "+propName + " resource "+resource);
		}
		return gui;
	}

	/**
	 *  This method is used from the listener interface to register
	 *  listening to the model for change to the model.
	 *  
	 *  @param l is the listener to add.
	 */
	public void addTableModelListener(TableModelListener l) {
		// Adding the same listener twice keeps only one entry.
		if(!_listeners.contains(l)) {
			_listeners.addElement(l);
		}
	}

	/**
	 *  Get the class type of the cell.  The cells of this
	 *  column will return the same class type.  This
	 *  object can be used to get the default cell renderer
	 *  or cell editor for the object.
	 *
	 *  @param colIndex is the column for this object
	 *
	 *  @return class is the class type of the column.  All
	 *      cells of the column of the same type.  If the type
	 *      of the column is unknown, the String class is returned.
	 */
	public Class getColumnClass(int colIndex) {
		Class c = null;
		String tname = null;
		if(_cds != null) {
			String name = getPropertyName(colIndex);
			if(name != null) {
				tname = getPropertyType(colIndex);
				if(tname != null) {
					Object obj = _classes.get(tname);
					if(obj != null) {
						c = obj.getClass();
					}
				}
			}
		}
		// A missing or unknown type name falls back to String, so every column gets a class.
		if(c == null) {
			System.out.println("getColumnClass "+colIndex+" changing from "+tname + " to String");
			Object obj = _classes.get("String");
			if(obj != null) {
				c = obj.getClass();
			}
		}
		return c;
	}

	/**
	 *  This method returns the number of columns of the
	 *  model. Column starts at zero.
	 *
	 *  @return count is number of columns in the model.
	 */
	public int getColumnCount() {
		// Counts only the visible columns, those whose names do not start with '.'.
		return _propNames.size();
	}

	/**
	 *  Get the name of the column at offset.
	 *
	 *  @param colIndex is the column that is wanted
	 *
	 *  @return name is the name of the column at offset.
	 *      if the column does not exist, return null.
	 */
	public String getColumnName(int colIndex) {
		String name = null;
		if(_cds != null) {
			name = getPropertyName(colIndex);
		}
		return name;
	}

	/**
	 *  Here the number of rows in the model is returned.
	 *
	 *  @return count is the number of rows in the model.
	 */  
	public int getRowCount() {
		int count = 0;
		if(_cds != null) {
			// The long count from the cds is cast to int for the table.
			count = (int)_cds.getResourceCount();
		}
		return count;
	}

	/**
	 *  Return the object located at the cell the row and
	 *  column offset for this model.
	 *
	 *  @param row is the row number.
	 *  @param col is the column number.
	 *
	 *  @return obj is the object at the cell represented
	 *      as row,col if the cell does not exist,
	 *      return null.
	 */
	public Object getValueAt(int row,int col) {
		Object obj = null;
		if(_cds != null) {
			String name = getPropertyName(col);
			String type = getPropertyType(col);
			// A null cell gives null whatever its column type.
			long spec = _cds.getResourceSpec(row);
			boolean isnull = _cds.isValueNull(name,spec);
			if(type != null && name != null && !isnull) {
				if(type.equals("Byte")) {
					obj = new Byte(_cds.getByteValue(name,spec));
				} else if(type.equals("Boolean")) {
					obj = new Boolean(_cds.getBooleanValue(name,spec));
				} else if(type.equals("Short")) {
					obj = new Short(_cds.getShortValue(name,spec));
				} else if(type.equals("Int")) {
					obj = new Integer(_cds.getIntValue(name,spec));
				} else if(type.equals("Long")) {
					obj = new Long(_cds.getLongValue(name,spec));
				} else if(type.equals("Float")) {
					obj = new Float(_cds.getFloatValue(name,spec));
				} else if(type.equals("Double")) {
					obj = new Double(_cds.getDoubleValue(name,spec));
				} else if(type.equals("String")) {
					obj = _cds.getStringValue(name,spec);
				} else if(type.equals("Date")) {
					obj = _cds.getDateValue(name,spec);
				} else if(type.equals("CDS")) {
					// A nested cds is returned as its text form.
					obj = _cds.getCDSValue(name,spec).toString();
				}
			}
		}
		return obj;
	}

	/**
	 *  This method is used to determine if the cell
	 *  represented by the column, row pair can be
	 *  edited by the ui.  
	 *
	 *  @param row is the row number
	 *  @param col is the column number
	 *
	 *  @return boolean is true if cell can be edited.
	 *      Otherwise returns false.
	 */
	public boolean isCellEditable(int row,int col) {
		boolean edit = false;
		if(_cds != null) {
			String name = getPropertyName(col);
			if(name != null) {
				// Editability is decided per property, so every row of a column gives the same
				// answer.
				edit = _cds.hasPropertyUpdate(name);
			}
		}
		return edit;
	}

	/**
	 *  This method is used to remove a listener from this
	 *  model.
	 *
	 *  @param l is the listener to remove
	 */
	public void removeTableModelListener(TableModelListener l) {
		_listeners.removeElement(l);
	}

	/**
	 *  Set the value of the cell.  The value is stored in the
	 *  cds according to the type of the column's property.
	 *  A null value is stored as a null string.
	 *
	 *  @param value is the new value to add to the cell.
	 *  @param row is the row number of the cell
	 *  @param col is the column number of the cell
	 */
	public void setValueAt(Object value,int row,int col) {
		if(_cds != null) {
			String name = getPropertyName(col);
			String type = getPropertyType(col);
			if(type != null && name != null) {
				long spec = _cds.getResourceSpec(row);
				// A null value is always stored through setStringValue, whatever the column type.
				if(value == null) {
					_cds.setStringValue(name,spec,(String)value);
				} else if(type.equals("Byte")) {
					// Each cast expects the wrapper class that matches the column type. Any other
					// class throws ClassCastException.
					_cds.setByteValue(name,spec,(Byte)value);
				} else if(type.equals("Boolean")) {
					_cds.setBooleanValue(name,spec,(Boolean)value);
				} else if(type.equals("Short")) {
					_cds.setShortValue(name,spec,(Short)value);
				} else if(type.equals("Int")) {
					_cds.setIntValue(name,spec,(Integer)value);
				} else if(type.equals("Long")) {
					_cds.setLongValue(name,spec,(Long)value);
				} else if(type.equals("Float")) {
					_cds.setFloatValue(name,spec,(Float)value);
				} else if(type.equals("Double")) {
					_cds.setDoubleValue(name,spec,(Double)value);
				} else if(type.equals("String")) {
					_cds.setStringValue(name,spec,(String)value);
				} else if(type.equals("Date")) {
					// The column's class is String, so an edited cell comes back as the text
					// getValueAt's Date gave; text that reads as no date is not stored.
					Date date = (value instanceof Date) ? (Date)value :
						new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy",Locale.US).parse(value.toString(),new ParsePosition(0));
					if(date != null)
						_cds.setDateValue(name,spec,date);
				} else if(type.equals("CDS")) {
					_cds.setCDSValue(name,spec,(CDS)value);
				}
			}
		}
	}
}
