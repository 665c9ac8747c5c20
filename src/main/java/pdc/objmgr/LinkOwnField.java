/*
 * A drop-down picker panel: a read-only text box with an arrow button that opens an undecorated
 * popup window listing rows of a linked CDS through a TabularOwnData table. The loadData variants
 * choose the linked CDS and its display and return columns, and pass the column lists to the
 * table. A pick in the table calls back into selectedRows, which fills the text box, hides the
 * popup and tells registered listeners the picked value, its return value and the row's
 * properties. A later setCDSData call writes that return value, the row key, or the none value
 * into a property of a target resource; _offset, _none, _resSpec and _initialValue carry the pick
 * between those calls. The string-keyed set, get and func methods let a generic manager configure
 * and query the field.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;

import pdc.cds.CDS;
import pdc.utils.ImageTools;
import pdc.utils.Properties;

public class LinkOwnField
extends JPanel
implements ObjMgrFieldInterface,
   					TabularSelectionDataInterface, TableCellRenderer,
					ObjMgrSimpleInterface,
					InputMethodListener, CaretListener, DocumentListener
{

/**
 * Base resource folder for the arrow icon; createArrowButton appends "/arrowDown.gif" to it.
 */
public static String _GIFPath = "/pdc/images/pv";
/**
 * _displaycol, _returncol and _nonecol are property names read from a descriptor row in
 * loadData(mgr, cds, spec); the _cds* fields below hold the resolved column names inside the
 * linked CDS.
 */
String _displaycol = "displaycol", _returncol = "returncol", _nonecol="nonevalue", _factoryname=null;
String _cdsdisplaycol = null, _cdsreturncol = null, _nonevalue = null;
/**
 * When true, the return value is the picked row's key as a decimal string instead of its
 * return-column value.
 */
boolean _returnspecs = false;
/**
 * Return value of the last row pick, exposed through get("retvalue"); cleared at the start of each
 * pick and not set by a None pick.
 */
String _retvalue = null;
String _cdsname = "cdsname", _currentcdsname = null;
JTextField _textField;
DDLButton _arrowButton = null;
JFrame _tabularWindow = null;
TabularOwnData _tabular = null;

Vector _selectionListeners = null;
/**
 * Table row of the current pick, or -1 when nothing is picked or None was chosen; setCDSData reads
 * it to find the value to write.
 */
int _offset = -1;
/**
 * Resource last shown through setValue(cds, name, res); lets setCDSData report success when the
 * user made no new pick.
 */
long _resSpec = -1;
CDS _cdslinked = null;
RootObjMgrInterface _mgr = null;
/**
 * Set by the Add button and cleared by func("event"), which then re-shows the popup.
 */
boolean _adding = false;
boolean _cancel = false, _none = false,
	_setResourceSpecToOffsets = false, 
	_setResourceSpecToIDs = true,
	_createButtons = true,
	_createAddButton = true,
	_createNoneButton = false,
	_checkSize = false
	;

JPanel _buttonsPanel = null;
JButton _noneButton = null, _addButton = null;
String _noneButtonLabel = "none";
/**
 * One map reused for every selection: it is cleared at each send, so listeners receive the same
 * object and its contents change on the next pick.
 */
Properties _props = new Properties();
/**
 * True after a user pick or a None pick, false after any programmatic setValue or setDefaultValue.
 */
boolean _hasChanged = false;
/**
 * Last value loaded into or written from this field; setCDSData skips the write when the new value
 * equals it.
 */
String _initialValue = null;

/**
 * Stores the button flags before building the components so they decide whether the buttons panel
 * and Add button exist. Unlike the other constructors, this one keeps JPanel's default layout.
 */
public LinkOwnField(RootObjMgrInterface mgr, boolean createButtons, boolean createAddButton)
{
	_mgr = mgr;
	_createButtons = createButtons;
	_createAddButton = createAddButton;
	createComponents(null, null);
}

public LinkOwnField(RootObjMgrInterface mgr, Frame f)
{
	super(new BorderLayout());
	_mgr = mgr;
	createComponents(f);
}

public LinkOwnField(RootObjMgrInterface mgr, Dialog d)
{
	super(new BorderLayout());
	_mgr = mgr;
	createComponents(d);
}
/**
 * Resolves the owning window: a Frame or Dialog argument is used directly, otherwise the
 * component's enclosing window is tested for each type, and both stay null when it is neither.
 */
public LinkOwnField(RootObjMgrInterface mgr, Component c)
{
	super(new BorderLayout());
	_mgr = mgr;
	Dialog d = null;
	Frame f = null;
	if (c instanceof Frame)
		f = (Frame) c;
	else if (c instanceof Dialog)
		d = (Dialog) c;
	else
	{
		Window w = SwingUtilities.windowForComponent(c);
		f = w instanceof Frame ?(Frame) w : null;
		d = w instanceof Dialog ? (Dialog) w: null;
	}
	createComponents(f, d);
}

public LinkOwnField(RootObjMgrInterface mgr)
{
	super(new BorderLayout());
	_mgr = mgr;	
	createComponents();
}

RootObjMgrInterface getRootObjMgr() { return _mgr; }

/**
 * Returns the linked CDS to the root manager, turns off the table and disposes the popup. _tabular
 * is null afterwards, so load and pick methods that use it will throw.
 */
public void off()
{
	if (_cdslinked != null)
		getRootObjMgr().releaseCDS(_cdslinked);
	_cdslinked = null;		
	if (_tabular != null)
		_tabular.off();
	_tabular = null;
	if (_tabularWindow != null)
		_tabularWindow.dispose();
}

public String getType() { return "LinkOwnField"; }

private void createComponents(Frame f)
{
	createComponents(f, null);
}

private void createComponents(Dialog d)
{
	createComponents(null, d);
}
private void createComponents()
{
	createComponents(null, (Dialog) null);
}

/**
 * Builds the text box, arrow button and popup in one pass; the text box is made non-editable so
 * its text changes only through picks and the setters.
 */
private void createComponents(Frame frame, Dialog dialog)
{
	_selectionListeners = new Vector();
	_cancel = false;
	
	_textField = new JTextField(5);
	Document doc = _textField.getDocument();
	doc.addDocumentListener(this);
	_textField.addInputMethodListener(this);
	_textField.addCaretListener(this);
	
	_textField.setEditable(false);		
	_arrowButton = createArrowButton();
	add(_textField, "Center");
	add(_arrowButton, "East");

	// The popup is a separate frame placed on screen by showTabularWindow; the table reports picks
	// back to this object through selectedRows.
	_tabularWindow = new JFrame();
	_tabularWindow.setUndecorated(true);
	_tabularWindow.addWindowListener(new LOF_WindowAdapter(this));
	_tabular = new TabularOwnData(_mgr);
	_tabular.addSelectionListener(this);
	_tabular.set("tableHeader", null, null);		
	_tabularWindow.getContentPane().add(_tabular, "Center");
	
	// The buttons panel exists only if _createButtons was true at construction. The None button is
	// added here only when _createNoneButton is already true, which it is not by default, so it is
	// normally added later through set("createnonebutton").
	if (_createButtons)
	{
		_buttonsPanel = new JPanel();
		_buttonsPanel.setBorder(new EtchedBorder());
		_tabularWindow.getContentPane().add(_buttonsPanel, "South");
		JButton b = new JButton("Cancel");
		_buttonsPanel.add(b);
		b.addActionListener 
		( 
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancel only hides the popup; the text box and the current pick stay as they
					// were.
					_cancel = true;
					_tabularWindow.setVisible(false);
				}
			}
		);
		if (_createAddButton)
			createAddButton();
			
		if (_createNoneButton)
			createNoneButton();
	}	
}

/**
 * Enables or disables the arrow button along with the panel, so a disabled field cannot open the
 * popup.
 */
public void setEnabled(boolean enabled){
	_arrowButton.setEnabled(enabled);
	super.setEnabled(enabled);
}

/**
 * Requires _buttonsPanel to exist, that is, the field must have been built with buttons.
 */
public void createAddButton()
{
	_addButton = new JButton("Add");
	_buttonsPanel.add(_addButton);
	_addButton.addActionListener 
	( 
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_adding = true;
				addRecord();
			}
		}
	);
}

/**
 * Requires _buttonsPanel; the label comes from _noneButtonLabel at the time of creation.
 */
public void createNoneButton()
{
	_noneButton = new JButton(_noneButtonLabel);
	_buttonsPanel.add(_noneButton);
	_noneButton.addActionListener 
	( 
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_none = true;
				sendNoneSelection();
			}
		}
	);
}

/**
 * Hands the add-record request to the "root.cdsmgr" manager object, passing the linked CDS, its
 * name, the table and this field. It does nothing when that manager or a linked CDS is missing.
 * _adding stays set until func("event") arrives.
 */
public void addRecord()
{
	ObjMgrInterface obj = getRootObjMgr().getObjMgr("root.cdsmgr");
	if (obj != null && _cdslinked != null)
	{
		Properties props = new Properties();
		props.put("cds", _cdslinked);
		if (_currentcdsname != null)
			props.put("cdsname", _currentcdsname);
		props.put("objparent", _tabular);
		props.put("initialobj", this);
		obj.func ("addrecord", props);
	}
}

/**
 * The implementation from TabularSelectionDataInterface, save the offset and the value for later use
 */
public void selectedRows(int[] rows, int count)
{
	// Only the first selected row is used; a count of zero leaves everything unchanged.
	if (count > 0)
	{
		try
		{
			_retvalue = null;
			_none = false;
			String value = (String) _tabular.getValueAt(rows[0],0);
			// With check size on, the text box is resized to the value's length with a minimum of
			// 5 columns: "abc" gives 5, and an 8-character value gives 8.
			if (_checkSize)
			{
				int size = 5;
				if (value != null)
				{
					size = value.length();
				}
				if (size < 5)
					size = 5;
				if (size != _textField.getColumns())
				{
					_textField.setColumns(size); //size is the string length
					_textField.repaint();
				}
			}
			_textField.setText(value);
			_hasChanged = true;
			_cancel = true;
			_tabularWindow.setVisible(false);
			_offset = rows[0];
			sendFieldSelection(rows, count, value);
		}
		catch (Exception e)
		{
			// On any failure the pick is dropped (_offset -1), so setCDSData will not write a
			// value for it.
			_offset = -1;
			System.out.println ("Error " + e + " setting selected row to " + rows [0]);
			pdc.utils.Log.info("Error " + e + " setting selected row to " + rows [0]);
		}
	}
}

/**
 * The None button sets _none before calling this; without it sendFieldSelection sees a zero count
 * and notifies no one. _offset becomes -1 so setCDSData writes _nonevalue.
 */
public void sendNoneSelection()
{
	_textField.setText(null);
	_hasChanged = true;
	_offset = -1;
	sendFieldSelection(null, 0, _nonevalue);	
	_tabularWindow.setVisible(false);
}

/**
 * A listener already present is not added again.
 */
public void addSelectionListener(LinkFieldSelectionInterface l)
{
	if (!_selectionListeners.contains(l))
			_selectionListeners.addElement(l);
}

public void removeSelectionListener(LinkFieldSelectionInterface l)
{
	_selectionListeners.remove(l);
}

/**
 * Works out the return value and notifies every listener, even when that value could not be found.
 */
private void sendFieldSelection(int rows[], int count, String value)
{
	if ((count > 0) || _none)
	{
		String rv = null;
		int k;
		_props.clear();
		if (_none)
		{
			 // A None pick passes the none value as both the shown value and the return value.
			 rv = value;
		}
		else
		{
			if (_returnspecs)
			{
				try
				{
					// A key of 7 gives "7"; a key of -1 or a lookup failure gives null.
					k = _tabular.getKey(rows[0]);
					if (k != -1)
						rv = ""+k;
				}
				catch(Exception x){ rv = null; }
			}
			else
			{
				try
				{
					// Besides the return-column value, every non-null property of the row's
					// resource in the table's CDS is copied into _props for the listeners.
					rv = (String) _tabular.getValueAt(rows[0], _cdsreturncol);
					k = _tabular.getKey(rows[0]);
					if (k != -1)
					{
						String propnm, str;
						CDS cds = _tabular.getCDS();
						if (cds != null)
						{
							for(int c=0; c<cds.getPropertyCount(); c++)
							{
								propnm = cds.getPropertyName(c);
								str = cds.getStringValue(propnm, k);
								if (str != null)
									_props.setProperty(propnm, str);
							}
						}
					}
				} catch(Exception x){ rv = null;}
			} // if returnspecs
			_retvalue = rv;
		} // if none
		for(int i=0;  i< _selectionListeners.size(); i++)
		{
			LinkFieldSelectionInterface l = (LinkFieldSelectionInterface) _selectionListeners.elementAt(i);
			l.selectedFieldData(rows, count, value, rv, _props);
		}
	}
}

/**
 * MediaTracker waits until the icon image is fully loaded so the button gets a real size. Any
 * failure in loading or in building the button is swallowed, and the method then returns null.
 */
private DDLButton createArrowButton()
{
	DDLButton arrow = null;
	Image image = null;
	try
	{
		Toolkit.getDefaultToolkit();
		MediaTracker tracker = new MediaTracker(this);
		ImageTools itools = new ImageTools();
		image = itools.getImage(_GIFPath + "/arrowDown.gif");
		tracker.addImage(image, 0);
		try { tracker.waitForAll(); } catch (InterruptedException ie) {}
	} catch (Exception e) 
	{
	}
	try
	{
		arrow = new DDLButton(this, new ImageIcon (image));
		arrow.addActionListener(new DDLButtonListener());
	} catch (Exception e) { }

	return arrow;
}

public String getValue()
{
	return _textField.getText();
}

public void setReturnColumnName(String name)
{
	_returncol = name;
}

public void setNoneColumnName(String name)
{
	_nonecol = name;
}

public void setDisplayColumnName(String name)
{
	_displaycol = name;
}

public void setCDSName(String name)
{
	_cdsname = name;
}

/**
 * The four-argument loadData variants keep the current returnspecs mode; the five-argument ones
 * replace it. Lookups by name go through the root manager with _factoryname.
 */
public void loadData(String cdsname, String displaycol, String returncol, String nonevalue)
{
	_cdslinked = getRootObjMgr().getCDS(_factoryname, cdsname);
	_cdsdisplaycol = displaycol;
	_cdsreturncol = returncol;
	_nonevalue = nonevalue;
	loadData(); 
}

public void loadData(String cdsname, String displaycol, String returncol, String nonevalue, boolean returnspecs)
{
	_cdslinked = getRootObjMgr().getCDS(_factoryname, cdsname);
	_cdsdisplaycol = displaycol;
	_cdsreturncol = returncol;
	_nonevalue = nonevalue;
	_returnspecs = returnspecs;
	loadData(); 
}
	
public void loadData(CDS cds, String displaycol, String returncol, String nonevalue)
{
	_cdslinked = cds;
	_cdsdisplaycol = displaycol;
	_cdsreturncol = returncol;
	_nonevalue = nonevalue;
	loadData(); 
}

public void loadData(CDS cds, String displaycol, String returncol, String nonevalue, boolean returnspecs)
{
	_cdslinked = cds;
	_cdsdisplaycol = displaycol;
	_cdsreturncol = returncol;
	_nonevalue = nonevalue;
	_returnspecs = returnspecs;
	loadData(); 
}
	
/**
 * Accepts only offsets from 0 to the resource count minus one and turns the offset into a resource
 * spec.
 */
public void loadDataByOffset(RootObjMgrInterface mgr, CDS cds, long offset)
{
	if (cds != null && offset >= 0 && offset < cds.getResourceCount())
	{
		loadData(mgr, cds, cds.getResourceSpec(offset));
	}
}

/**
 * Reads the configuration from one row of a descriptor CDS: the linked CDS name, display column
 * and return column come from that row's properties named by _cdsname, _displaycol and _returncol.
 * _cdslinked is cleared first, so a missing name leaves no linked CDS and loadData() logs that the
 * CDS was not found.
 */
public void loadData(RootObjMgrInterface mgr, CDS cds, long spec)
{
	if (cds != null && _displaycol != null && spec != -1)
	{
		try
		{		
			if (mgr == null)
				mgr = getRootObjMgr();
			_currentcdsname = cds.getStringValue(_cdsname, spec);
			_cdslinked = null;
			if (_currentcdsname != null)
			{
				_cdslinked = mgr.getCDS(_factoryname, _currentcdsname);
			}
			_cdsdisplaycol = cds.getStringValue(_displaycol, spec);
			_cdsreturncol = cds.getStringValue(_returncol, spec);
			// The none value is read from the row only when the None button is enabled; a failed
			// read gives null.
			if (_createNoneButton)
			{
				try {
					_nonevalue = cds.getStringValue(_nonecol, spec);
				} catch (Exception x) { _nonevalue = null; }
			}
			loadData();
		}
		catch(Exception e)
		{
			System.out.println("LOF. loaddata Error " + e + " in load data");
		}
	}
}

/**
 * Needs a linked CDS and a display column; the return column defaults to the display column.
 */
public void loadData()
{
	try
	{
		if (_cdslinked != null && _cdsdisplaycol != null)
		{
			if (_cdsreturncol == null)
				_cdsreturncol = _cdsdisplaycol;
			String columns[] = null, vcols[] = null;
			// A single column is passed when both names match, otherwise display then return. Only
			// the display column is visible: with display "name" and return "id", columns are
			// [name, id] and vcols is [name].
			if (_cdsdisplaycol.equals(_cdsreturncol))
			{
				columns = new String[1];
				columns[0] = _cdsdisplaycol;
			}
			else
			{
				columns = new String[2];
				columns[0] = _cdsdisplaycol;
				columns[1] = _cdsreturncol;
			}
			vcols = new String[1];
			vcols[0] = _cdsdisplaycol;
			_tabular.loadData(_cdslinked, columns , vcols, _cdsreturncol);
		}
		else
		{
			System.out.println("The cds " + _currentcdsname + " was not found");
			pdc.utils.Log.info("The cds " + _currentcdsname + " was not found");
		}
	}
	catch(Exception e)
	{
			System.out.println("Error " + e + " loading data");
			pdc.utils.Log.info("Error " + e + " loading data");
	}
}

/**
 * Converts an in-range offset of the linked CDS to a spec; out-of-range offsets return false
 * without logging.
 */
public boolean setCDSDataByOffset(long offset)
{
	boolean set = false;
	if (_cdslinked != null && offset >= 0 && offset < _cdslinked.getResourceCount())
	{
		set = setCDSData(_cdslinked.getResourceSpec(offset));
	}
	
	return set;
}

/**
 * Writes the pick into the linked CDS itself, using the return column as the property name.
 */
public boolean setCDSData(long res)
{
	boolean set = false;

	if (_cdslinked != null && _cdsreturncol != null)
		set = setCDSData(_cdslinked, _cdsreturncol, res);
	else
	{
		System.out.println("LOF.setCDSData res " + res + " _cdslinked " + _cdslinked + " cdsret " + _cdsreturncol + " So no data was set");
		pdc.utils.Log.info("LOF.setCDSData res " + res + " _cdslinked " + _cdslinked + " cdsret " + _cdsreturncol + " So no data was set");
	}
	
	return set;
}

public boolean setCDSDataByOffset(CDS cds, String propname, long offset)
{
	boolean set = false;
	if (cds != null && offset >= 0 && offset < cds.getResourceCount())
	{
		set = setCDSData(cds, propname, cds.getResourceSpec(offset));
	}
	
	return set;
}

/**
 * Returns true when a value was written or was already equal to _initialValue, when there is no
 * new pick but a resource was shown earlier, or when the property cannot be updated. A null or
 * unfound value, an exception, or an invalid cds or spec returns false.
 */
public boolean setCDSData(CDS cds, String propname, long res)
{
	boolean set = false;
	if (cds != null && res != -1)
	{
		String value = null;
		try
		{
			if (cds.hasPropertyUpdate(propname))
			{
				// _offset is the picked row of the list. Its return value, or its key in
				// returnspecs mode, is what gets written, or the none value after a None pick.
				if (_offset >= 0 || _none)
				{
					if (_offset < 0)
						value = _nonevalue;
					else if (_returnspecs)
					{
						int k = _tabular.getKey(_offset);
						if (k != -1)
							value = ""+k;
					}
					else
						value = (String) _tabular.getValueAt(_offset,_cdsreturncol);
					if (value != null)
					{
						// An unchanged value is not written again, but the call still counts as
						// set.
						if (_initialValue == null || !_initialValue.equals(value))
						{
							cds.setStringValue(propname, res, value);
							_initialValue = value;
						}
						set = true;
					}
					else
					{
						System.out.println("Set value is null for property " + propname);
						pdc.utils.Log.info("Set value is null for property " + propname);
					}
				}
				else if (_resSpec != -1)		
				{
					set = true;
				}
				else
				{
					set = false;
					System.out.println("LinkOwnField.setCDSData the offset was not set " + _offset + " on property " + propname + " res " + res);
					pdc.utils.Log.info("LinkOwnField.setCDSData the offset was not set " + _offset + " on property " + propname + " res " + res);
				}
			}
			else
			{
				System.out.println("LOF.setCDSData no prop update");
				set = true;
			}
		} 
		catch(Exception e)
		{
			System.out.println("Error setting value " + value + " for " + cds + " for the property " + propname + " in the resource " + res);
			pdc.utils.Log.info("Error setting value " + value + " for " + cds + " for the property " + propname + " in the resource " + res);
		}
	}
	else
	{
			System.out.println("LinkOwnField.setCDSData not valid cds " + cds + " res " + res);
			pdc.utils.Log.info("LinkOwnField.setCDSData not valid cds " + cds + " res " + res);
	}
	return set;
}

public boolean setDefaultValue(String value) 
{
	return setDefaultValue(value, _cdsdisplaycol);
}
/**
 * Marks the row whose column name holds value as the current pick without flagging a change. The
 * one-argument form needs loadData to have set the display column first.
 */
public boolean setDefaultValue(String value, String name)
{
	boolean set = false;
	if (value != null)
	{
		int offset = _tabular.getOffsetForValue(value, name);
		if (offset != -1)
		{
			_offset = offset;
			_textField.setText(value);
			_hasChanged = false;
			set = true;
		}
	}
	return set;
}

/**
 * Works only on offsets inside the linked CDS; other offsets are ignored without logging.
 */
public void setValueByOffset(long offset)
{
	if (_cdslinked != null && offset >= 0 && offset < _cdslinked.getResourceCount())
	{
		setValue(_cdslinked.getResourceSpec(offset));
	}
}

/**
Set value in text field by getting _cdsdisplaycol value from res.
_cdsdisplaycol is defined by the loadData function */
public void setValue(long res)
{
	if (_cdslinked != null && _cdsdisplaycol != null)
	{
		setValue(_cdslinked, _cdsdisplaycol, res);
	}
}

/**
Set value in text field by getting the _cdsdisplaycol value from the resource at offset */
public void setValueByOffset(CDS cds, long offset)
{
	if (cds != null && offset >= 0 && offset < cds.getResourceCount())
	{
		setValue(cds, cds.getResourceSpec(offset));
	}
}

/**
 * Reads the given cds using the linked display column name as the property.
 */
public void setValue(CDS cds, long res)
{
	if (_cdsdisplaycol != null)
		setValue(cds, _cdsdisplaycol, res);
}
/**
Set value in text field by getting name value from res */
public void setValueByOffset(CDS cds, String name, long offset)
{
	// Also records the offset as the current pick, so a later setCDSData treats it as a table row.
	if (cds != null && offset >= 0 && offset < cds.getResourceCount())
	{
		setValue(cds, name, cds.getResourceSpec(offset));
		_offset = (int) offset;
	}
}

/**
Set value in text field by getting name value from res.
name must be one of the columns being displayed */
public void setValue(CDS cds, String name, long res)
{
	try
	{
		// Null values leave the text box untouched; _initialValue is updated before the null
		// check.
		if (cds != null && res != -1 && !cds.isValueNull(name, res) )
		{
			String value = cds.getStringValue(name, res);
			_initialValue = value;
			if (value != null)
			{
				_textField.setText(value);
				_resSpec = res;
				_hasChanged = false;
			}
		}
	}
	catch (Exception e){ 
		System.out.println("Error " + e + " in setValue for prop " + name + " resourceSpec " + res + " cds " + cds);
		pdc.utils.Log.info("Error " + e + " in setValue for prop " + name + " resourceSpec " + res + " cds " + cds);
	}
}

/**
 * Changes only the text; the pick, _resSpec and _initialValue are left as they are.
 */
public void setValue(String value)
{
	if (value != null)
	{
		_textField.setText(value);
		_hasChanged = false;
	}
}


/**
Set value in text field by getting name value from res.
name must be one of the columns being displayed */
public void setLinkValueByOffset(CDS cds, String name, long offset)
{
	if (cds != null && offset >= 0 && offset < cds.getResourceCount())
	{
		setLinkValue(cds, name, cds.getResourceSpec(offset));
	}
}

/**
 * Same as setValue(cds, name, res) except that _resSpec is not recorded.
 */
public void setLinkValue(CDS cds, String name, long res)
{
	try
	{
		if (cds != null && res != -1 && !cds.isValueNull(name, res) )
		{
			String value = cds.getStringValue(name, res);
			_initialValue = value;
			if (value != null)
			{
				_textField.setText(value);
				_hasChanged = false;
			}
		}
	}
	catch (Exception e){ 
		System.out.println("Error " + e + " in setValue for prop " + name + " resourceSpec " + res + " cds " + cds);
		pdc.utils.Log.info("Error " + e + " in setValue for prop " + name + " resourceSpec " + res + " cds " + cds);
	}
}

public JFrame tabularWindow()
{
	return _tabularWindow;
}

/**
 * Hiding the field also hides an open popup so it is not left floating on screen.
 */
public void setVisible(boolean v)
{
	if (!v && tabularWindow() != null)
		tabularWindow().setVisible(v);
	super.setVisible(v);
}


/**
 * Places the popup just below the text box, using the larger of its preferred and actual sizes.
 * With a width of 120 and the 20-pixel arrow button the popup is 120 + 100 + 20 = 240 wide and 300
 * high. Errors, for example when the text box is not on screen, are logged.
 */
protected void showTabularWindow()
{
	try
	{
		if (_textField != null)
		{
		   Dimension d = _textField.getPreferredSize();
		   Dimension d2 = _textField.getSize();
		   if (d.width < d2.width)
		   	d.width = d2.width;
		   if (d.height < d2.height)
		   	d.height = d2.height;
		   Point p1 = _textField.getLocationOnScreen();
		   Point p = new Point(p1.x, p1.y + d.height);
		   tabularWindow().setLocation( p );
		   int w = d.width + 100 + _arrowButton.getPreferredSize().width;
		   tabularWindow().setSize(w, 300);
		   if (d.width <= 0)
		   	d.width = 80;
		   _tabular.setTotalWidth(w);
		}
		else
			tabularWindow().setBounds(10,10, 200, 300);

	   _tabular.invalidate();
	   _tabular.validate();
		tabularWindow().show();
		tabularWindow().toFront();
	}
	catch(Exception ex)
	{
		System.out.println("Action Performed error " + ex);
		pdc.utils.Log.info("Action Performed error " + ex);
	}
}

/**
 * Returns 1 for "show", "hide", "returnspecs" and "event", and 0 for other or null names.
 */
public int func(String name, Properties attrs)
{
	int ret = 0;
	if (name != null)
	{
		ret = 1;
		if (name.equals("show"))
			setVisible(true);
		else if (name.equals("hide"))
			setVisible(false);
		else if (name.equals("returnspecs"))
		{
			set(name, null, attrs);

		}
		else if (name.equals("event"))
		{
			// After an Add, hiding and showing the popup again brings it back to the front with
			// the table's current rows.
			if (_adding)
			{
				String action = null;
				if (attrs != null)
				{
					action = (String) attrs.get("action");
				}
				_adding = false;
				_tabularWindow.hide();
				_tabularWindow.show();
			}
		}
		else
			ret = 0;
	}
	return ret;
}

public void setFactoryName(String nm)
{
	_factoryname = nm;
}
/**
 * Each attribute takes the value argument or, when it is null, a key in values; "factoryname" and
 * "returnspecs" read "value", and "nonebuttonlabel" reads "label". Only "enabled" returns 1; every
 * other attribute returns 0.
 */
public int set(String attribute, String value, Properties values)
{
	int ret = 0;
	if (attribute != null)
	{
		// Non-numeric or negative column counts are ignored.
		if (attribute.equalsIgnoreCase("columns"))
		{
			int col = -1;
			if (value != null)
			{
				try
				{
					col = Integer.parseInt(value);
					if (col >= 0)
						_textField.setColumns(col);
				} catch (Exception e) { }
			}
		}
		else if (attribute.equalsIgnoreCase("factoryname"))
		{
			_factoryname = value;
			if (value == null && values != null)
			{
				_factoryname = (String) values.get("value");
			}
		}
		else if (attribute.equalsIgnoreCase("returncolumn"))
		{
			String v = value;
			if (value == null && values != null)
				v = (String) values.get("returncolumn");
			if (v != null)
				setReturnColumnName(v);
		}
		else if (attribute.equals("returnspecs"))
		{
			String str = value;
			if (value == null && values != null)
				str = (String) values.get("value");
			if (str != null)
				_returnspecs = str.equalsIgnoreCase("true");
		}
		else if (attribute.equalsIgnoreCase("nonevalue"))
		{
			_nonevalue = value;
		}
		else if (attribute.equalsIgnoreCase("nonecolumn"))
		{
			String v = value;
			if (value == null && values != null)
				v = (String) values.get("nonecolumn");
			if (v != null)
				setNoneColumnName(v);
		}
		else if (attribute.equalsIgnoreCase("displaycolumn"))
		{
			String v = value;
			if (value == null && values != null)
				v = (String) values.get("displaycolumn");
			if (v != null)
				setDisplayColumnName(v);
		}
		else if (attribute.equalsIgnoreCase("cdsname"))
		{
			String v = value;
			if (value == null && values != null)
				v = (String) values.get("cdsname");
			if (v != null)
				setCDSName(v);
		}
		else if (attribute.equalsIgnoreCase("checksize"))
		{
			String v = value;
			if (v == null && values != null)
				 v = (String) values.get("checksize");
			if (v != null)
			{
				_checkSize = v.equalsIgnoreCase("true");
			}
		}
		else if (attribute.equalsIgnoreCase("createnonebutton"))
		{
			String v = value;
			if (v == null && values != null)
				 v = (String) values.get("createnonebutton");
			if (v != null)
			{
				boolean b = _createNoneButton;
				_createNoneButton= v.equalsIgnoreCase("true");
				if (_createNoneButton && (b != _createNoneButton) && _buttonsPanel != null)
					createNoneButton();
			}
		}
		else if (attribute.equalsIgnoreCase("nonebuttonlabel"))
		{
			String v = value;
			if (v == null && values != null)
				v = (String) values.get("label");
			if (v != null)
			{
				_noneButtonLabel = v;
			}
			if (v != null && _noneButton != null)
			{
				_noneButton.setText(v);
			}
		}
		else if (attribute.equalsIgnoreCase("createaddbutton"))
		{
			String v = value;
			if (v == null && values != null)
				 v = (String) values.get("createaddbutton");
			if (v != null)
			{
				boolean b = _createAddButton;
				_createAddButton= v.equalsIgnoreCase("true");
				if (_createAddButton && (b != _createAddButton))
				{
					if (_addButton == null)
					{
						if (_createAddButton)
							createAddButton();
					}
					else
						_addButton.setVisible(_createAddButton);
				}
				else if (_addButton != null)
				{
					_addButton.setVisible(_createAddButton);
				}
			}
		}
		else if (attribute.equalsIgnoreCase("createbuttons"))
		{
			String v = value;
			if (v == null && values != null)
				 v = (String) values.get("createbuttons");
			if (v != null)
			{
				_createButtons = v.equalsIgnoreCase("true");
			}
		}
		else if (attribute.equalsIgnoreCase("enabled"))
		{
			ret = 1;
			boolean enabled = true;
			if (value != null && value.equals("false"))
				enabled = false;
			_arrowButton.setEnabled(enabled);
		}
	}
	return ret;
}

/**
 * Returns null for unknown attributes; "hasChanged" is given as "true" or "false".
 */
public String get(String attribute, Properties attributes)
{
	String value = null;
	if (attribute != null)
	{
		if (attribute.equals("value"))
		{
			value = getValue();
		}
		else if (attribute.equals("retvalue"))
		{
			if (_retvalue != null)
				value = _retvalue;
		}
		else if (attribute.equalsIgnoreCase("hasChanged"))
		{
			value = ""+hasChanged();
		}
	}
	return value;
}

public boolean hasChanged()
{
	return _hasChanged;
}

/**
 * Renders every cell with this panel, so a cell shows the field's current state, not the cell
 * value.
 */
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
{
	return this;
}

public void clearSelection()
{
	if (_tabular != null)
		_tabular.clearSelection();
}

/**
 * Registered on the text box in createComponents, but the bodies are empty, so text and caret
 * changes trigger nothing.
 */
public void inputMethodTextChanged(InputMethodEvent event){}
public void caretPositionChanged(InputMethodEvent event) {}
public void caretUpdate(CaretEvent e){}
public void changedUpdate(DocumentEvent e) {}
public void insertUpdate(DocumentEvent e) {}

public void removeUpdate(DocumentEvent e) {}
/**
 * The arrow button toggles the popup: it hides it when showing, otherwise opens it under the text
 * box.
 */
class DDLButtonListener
implements ActionListener
{
		public void actionPerformed(ActionEvent e)
		{
			if (tabularWindow().isShowing())
			{
				tabularWindow().setVisible(false);
			}
			else
			{
				showTabularWindow();
			}
		}
}

/**
 * Arrow button fixed at 20 by 20 pixels for both preferred and maximum size, which
 * showTabularWindow uses when sizing the popup.
 */
static class DDLButton
extends JButton
{
	Dimension _ddlSize;
	int _buttonSize;
	private final LinkOwnField owner;

	public DDLButton(LinkOwnField owner, Icon image)
	{
		super(image);
		this.owner = owner;
		_buttonSize = 20;
		_ddlSize = new Dimension(_buttonSize, _buttonSize);
	}
	public Dimension getMaximumSize()
	{
		return _ddlSize;
	}

	public Dimension getPreferredSize()
	{
		return _ddlSize;
	}
}

/**
 * Attached to the popup window; both handlers have empty bodies.
 */
static class LOF_WindowAdapter extends WindowAdapter
{
	private final LinkOwnField owner;

	LOF_WindowAdapter(LinkOwnField owner)
	{
		this.owner = owner;
	}
	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}
}

} // class LinkOwnField
