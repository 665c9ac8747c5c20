/*
 * Wraps a CDSTable in a JScrollPane so that the object manager can configure and query it through
 * named attributes and functions. set either applies a display attribute to the table at once or,
 * when the table does not exist yet, keeps it in a pending field. initialize then creates the
 * table, or rebinds it to a fresh CDS from the root manager, and replays every pending field onto
 * it. Selection and row-count changes reach ObjMgrEvent listeners registered under the types
 * "selection" and "rowcount". Unrecognised names in set, get, func, registerEvent and xmlSet are
 * passed to the superclass.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrCDSATable extends ObjMgrJComponent implements ListSelectionListener, TableModelListener, CDSContainerInterface {
	/**
	 * The scroll pane is the managed object returned by createObject; the constructor builds it,
	 * so it exists before the table does.
	 */
	JScrollPane		_scrollPane = null;
	/**
	 * Stays null until initialize runs; most setters below use this null check to choose between
	 * applying a value now and keeping it for later.
	 */
	CDSTable		_table = null;
	/**
	 * Raw definition name, which may contain variables; getCDS(boolean) expands it through
	 * convertVariables on every lookup.
	 */
	String			_cdsname = null;		// CDS definition name
	String			_currentcdsnm = null;	// Current CDS name

	String			_factoryname = null;	// CDS factory name
	/**
	 * Pending auto-resize mode; initialize applies it only when the table is first created or
	 * rebound.
	 */
	String			_autoresize = null;		// Auto resize table
	String			_showgrid = null;
	String			_showhorizontallines = null;
	String			_showverticallines = null;
	String			_selectionmode = null;
	String			_resourcespectoids = null;
	String			_resourcespectooffsets = null;
	Properties		_columnwidth = null;
	Properties		_columnMinWidth = null;
	Properties		_rowCountProps = null;
	/**
	 * Passed to the root manager's CDS lookup; only the value "false" (any case) in the "cdscache"
	 * attribute turns it off.
	 */
	boolean			_cache = true;
	/**
	 * ObjMgrEvent objects registered with type "selection"; each one is notified from valueChanged
	 * in registration order, and duplicates are kept.
	 */
	Vector			_selectionListener = new Vector();
	Vector			_rowCountListener = new Vector();
	/**
	 * Last row count reported to listeners; tableChanged fires only when the table's count differs
	 * from this value.
	 */
	int				_rowcount = 0;
	boolean			_events = true;
	/**
	 * Kept mutually exclusive with _percentageWidth: switching either one on clears the other, in
	 * both set and func.
	 */
	boolean			_columnWidthFromCDS = false;
	boolean			_percentageWidth = false;
	/**
	 * Shared Dimension holding a square spacing; the same instance is reused on later
	 * "intercellspacing" values and handed to the table.
	 */
	Dimension		_intercell = null;
	String			_cellFont = null;
	String			_selectedForegroundColor = null;
	String			_selectedBackgroundColor = null;
	String			_headerBackground = null;
	String			_headerForeground = null;
	String			_nullBackgroundColor = null;
	String			_attributeBackgroundCellColor = null;
	String			_attributeForegroundCellColor = null;
	String			_normalForegroundCellColor = null;
	String			_normalBackgroundCellColor = null;

	/**
	 * Background colour that arrived before the table existed; initialize copies it onto the
	 * table.
	 */
	Color			_colorBackground = null;
	/**
	 * -1 means no row height is pending; initialize skips the setter for that value.
	 */
	int				_rowHeight = -1;
	int				_rowMargin = -1;

	String			_horizontalAligment = null;

	String			_focus = null;
	String			_reorderingallowed = null;
	String			_resizingallowed = null;
	String			_headervisible = null;
	/**
	 * -1 means no header height is pending; any other parsed value replaces the header's preferred
	 * height.
	 */
	int				_headerheight = -1;

	/**
		Constructor
	*/
	public ObjMgrCDSATable(RootObjMgrInterface mgr, String holdername, String name)
	{
		super(mgr, holdername, name);

		// Only the scroll pane exists after construction; the CDS table is created later by
		// initialize.
		Object obj = createObject(null);
		setObject(obj);
	}

	/**
		Return the type of this object
	*/
	public String getType() {
		return("ObjMgrCDSATable");
	}

	/**
		Create the object based on the given properties
	*/
	protected Object createObject(Properties props) {
		// The props argument is ignored; every call replaces _scrollPane with a new, empty scroll
		// pane.
		_scrollPane =  new JScrollPane();
		return(_scrollPane);
	}

	/**
		Do not have children
	*/
	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+" "+getType()+" can not have children");
	}

	/**
	 *	Retrieve the CDS
	 *	@return CDS associated to this object
	 */
	public CDS getCDS() {
		// Prefers the CDS already bound to the table and looks one up by name, using _cache, only
		// when there is no table or the table has none.
		CDS cds = null;
		if (_table != null)
			cds = _table.getCDS();
		if (cds == null)
			cds = getCDS(_cache);
		return(cds);
	}

	/**
		Retrieve the current CDS 
	*/
	public CDS getCDS(boolean cache) {
		// Returns null and logs when no "cdsdefinition" was set. Otherwise the expanded name is
		// kept in _currentcdsnm so that get("currentcdsdefinition") reports the name last
		// resolved.
		CDS cds = null;
		if (_cdsname != null) {
			String str = convertVariables(_cdsname);
			_currentcdsnm = str;
 			cds = getRootObjMgr().getCDS(_factoryname, str, cache);
		} else {
			Log.info("**** "+getName()+" No cds was defined for this CDSATable object");
		}
		return(cds);
	}

	/**
	 *	Set background color
	 */
	public void setBackground(Color color) {
		// The table receives the colour immediately when it exists; otherwise the colour is stored
		// and applied by initialize. Nothing happens while the scroll pane is null.
		if (_scrollPane != null) {
			_scrollPane.setBackground(color);
			if (_table != null) {
				_table.setBackground(color);
			} else {
				_colorBackground = color;
			}
		}
	}

	/**
	 *	Set attribute
	 *	@param attr Attribute name
	 *	@param value Value value
	 *   @param values Properties containing the other fields
	 */
	public int set(String attr, String value, Properties values)
	{
		// Returns 1 for every attribute handled here. A null attribute or an unknown name goes to
		// the superclass, whose result is returned. Most branches take the explicit value first
		// and fall back to a key in values, and a null result leaves state unchanged.
		int		ret = 1;
	
		if(attr==null) {
			ret = super.set(attr, value, values);
		} else
		if (attr.equalsIgnoreCase("cdsdefinition")) {
			_cdsname = value;
			// The fallback key matches the attribute name, so a definition can arrive either as
			// the value or inside the properties.
			if (_cdsname == null && values != null) {
				_cdsname = (String)values.get("cdsdefinition");
				System.out.println("ObjMgrCDSATable keeping cdsname "+_cdsname);
			}
		} else
		if (attr.equalsIgnoreCase("factoryname")) {
			_factoryname = value;
			if (values != null) {
				if (_factoryname == null)
					_factoryname = (String)values.get("value");
			}
		} else
		if (attr.equalsIgnoreCase("background")) {
			String str = value;
			if (str == null && values != null)
				str = (String)values.get("value");
			if (str != null) {
				setBackground(ColorLookup.byName(str)); 
			}
		} else
		if (attr.equalsIgnoreCase("widthfromcds")) {
			String str = value;
			if (str == null && values != null)
				str = (String)values.get("value");
			if (str != null) {
				boolean v = str.equalsIgnoreCase("true");
				if (v != _columnWidthFromCDS) {
					if (v) {
						if (_table != null)
							_table.setColumnWidthFromCDS();
					}
					_columnWidthFromCDS = v;
					if (v)
						_percentageWidth = false;
				}
			}
		} else
		if (attr.equalsIgnoreCase("percentagewidth")) {
			String str = value;
			if (value == null && values != null)
				str = (String)values.get("value");
			if (str != null) {
				boolean v = str.equalsIgnoreCase("true");
				if (v != _percentageWidth) {
					if (v) {
						if (_table != null)
							_table.setPercentageWidth();
					}
					_percentageWidth = v;
					if (v)
						_columnWidthFromCDS = false;
				}
			}
		} else
		if (attr.equalsIgnoreCase("eventregistration")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("registration");
			boolean events = true;
			if (v != null)
				events = v.equalsIgnoreCase("false") ? false : true;
			_events = events;
			if (_table != null) {
				if (!events)
					_table.cancelEventRegistration();
			}
		}

		else
		// Specify whether the CDS mechanism should cache objects
		if (attr.equalsIgnoreCase("cdscache")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("cache");
			if (v != null)
				_cache = v.equalsIgnoreCase("false") ? false : true;
		} else
		if (attr.equalsIgnoreCase("initialize")) {
			initialize(_cache);
		} else
		if (attr.equalsIgnoreCase("rowcountfield")) {
		} else
		if (attr.equalsIgnoreCase("positionfield")) {
		}
		else
		if (attr.equalsIgnoreCase("createaddrow")) {
		}
		else
		if (attr.equalsIgnoreCase("autoresizemode")) {

			// The key "mode" is the fallback; setAutoResizeMode applies the mode or stores it,
			// depending on whether the table exists.
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("mode");
			if (v != null) 
				setAutoResizeMode(v);
		} 
		else
		if (attr.equalsIgnoreCase("showgrid")) {
			// Example: value null and values containing show="false" gives v="false". With no
			// table, "false" is stored and initialize later calls setShowGrid(false); any other
			// string means show.
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("show");
			if (v != null) {
				if (_table != null) {
					boolean show = true;
					if (v != null)
						show = v.equalsIgnoreCase("false") ? false : true;
					_table.setShowGrid(show);
				} else
					_showgrid = v;
			}
		}
		else
		if (attr.equalsIgnoreCase("horizontalaligment")) {
			// The attribute keeps its spelling "horizontalaligment", and the same spelling is used
			// as the fallback key.
			if (value == null && values != null)
				value = (String)values.get("horizontalaligment");
			if (value != null) {
				if (_table != null) 
					_table.setHorizontalAlignment(value);
				else
					_horizontalAligment = value;
			}
		}
		else
		if (attr.equalsIgnoreCase("showhorizontallines")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("show");
			if (v != null) {
				if (_table != null) {
					boolean show = true;
					if (v != null)
						show = v.equalsIgnoreCase("false") ? false : true;
					_table.setShowHorizontalLines(show);
				} else
					_showhorizontallines = v;
			}
		}
		else
		if (attr.equalsIgnoreCase("showverticallines")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("show");
			if (v != null) {
				if (_table != null) {
					boolean show = true;
					if (v != null)
						show = v.equalsIgnoreCase("false") ? false : true;
					_table.setShowVerticalLines(show);
				} else
					_showverticallines = v;
			}
		}
		else
		if (attr.equalsIgnoreCase("gridcolor")) {
		}
		else
		if (attr.equalsIgnoreCase("headerbackground")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setHeaderColorBackground(v);
				else 
					_headerBackground = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("headerforeground")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setHeaderColorForeground(v);
				else 
					_headerForeground = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("cellfont")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setCellFont(v);
				else
					_cellFont = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("intercellspacing")) {
			// One number sets both width and height, read from the fallback key "show". "3" gives
			// Dimension(3,3). Non-numeric text is logged and ignored, leaving any earlier spacing
			// in place.
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("show");
			if (v != null) {
				try {
					int sp = Integer.parseInt(v);
					if (_intercell == null)
						_intercell = new Dimension();
					_intercell.width = sp;
					_intercell.height = sp;
					if (_table != null)
						_table.setIntercellSpacing(_intercell);
				} catch (Exception ex) {
					Log.info("OMCDSATable.Error "+ex+" setting the intercell spacing to "+v);
					System.out.println("OMCDSATable.Error "+ex+" setting the intercell spacing to "+v);
				}
			}
		} 
		else
		if (attr.equalsIgnoreCase("rowmargin")) {
			// Stored only when parsing succeeds; a parsed value of -1 cannot be told apart from
			// "not set" when initialize replays it.
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				try {
					int w = Integer.parseInt(v);
					if (_table != null) {
						_table.setRowMargin(w);
					} else
						_rowMargin = w;
				} catch (Exception ex) {
					Log.info("OMCDSATable.Error "+ex+" setting the row margin to "+v);
					System.out.println("OMCDSATable.Error "+ex+" setting the row margin to "+v);
				}
			}
		}
		else
		if (attr.equalsIgnoreCase("selectionmode")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("mode");
			if (v != null) {
				if (_table != null) {
					_table.setSelectionMode(v);
				} else
					_selectionmode = v;
			}
		}
		else
		if (attr.equalsIgnoreCase("cellselectionenabled")) 	{
		}
		else
		if (attr.equalsIgnoreCase("columnselectionallowed")) 	{
		}
		else
		if (attr.equalsIgnoreCase("rowselectionallowed")) 	{
		}
		else
		if (attr.equalsIgnoreCase("rowmargin")) 	{
		}
		else
		if (attr.equalsIgnoreCase("rowheight")) {
			// Same parse-then-apply-or-store pattern as rowmargin; parse errors are logged to both
			// the log and standard output.
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				try {
					int h = Integer.parseInt(v);
					if (_table != null) {
						_table.setRowHeight(h);
					} else
						_rowHeight = h;
				} catch (Exception ex) {
					Log.info("OMCDSATable.Error "+ex+" setting row height "+v);
					System.out.println("OMCDSATable.Error "+ex+" setting row height to "+v);
				}
			}
		} 
		else
		if (attr.equalsIgnoreCase("selectedbackgroundcolor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setSelectedBackgroundColor(v);
				else
					_selectedBackgroundColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("selectedforegroundcolor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setSelectedForegroundColor(v);
				else
					_selectedForegroundColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("setNullBackgroundColor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setNullBackgroundColor(v);
				else
					_nullBackgroundColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("setNormalBackgroundColor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setNormalBackgroundColor(v);
				else
					_normalBackgroundCellColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("setNormalForegroundColor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setNormalForegroundColor(v);
				else
					_normalForegroundCellColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("setAttributeForegroundColor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setAttributeForegroundColor(v);
				else
					_attributeForegroundCellColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("setAttributeBackgroundColor")) {
			String v = value;
			if (v == null && values != null)
				v = (String)values.get("value");
			if (v != null) {
				if (_table != null)
					_table.setAttributeBackgroundColor(v);
				else
					_attributeBackgroundCellColor = v;
			}
		} 
		else
		if (attr.equalsIgnoreCase("columnwidth"))  {
			// Uses the whole values object rather than the single value, so column widths are
			// expected as properties, presumably one entry per column.
			if (_table != null)
				_table.setColumnWidth(values);
			else
				_columnwidth = values;
		}
		else
		if (attr.equalsIgnoreCase("columnminwidth"))  {
			if (_table != null)
				_table.setColumnMinWidth(values);
			else
				_columnMinWidth = values;
		}
		else
		if (attr.equalsIgnoreCase("sizecolumnstofit"))  {
 		} else 
 		if (attr.equalsIgnoreCase("focus")) {
			// Maps to setEnabled on the table, so "false" disables the whole table rather than
			// only its focus.
			if (value == null && values != null)
				value = (String)values.get("value");
			if (value != null) {
				if (_table != null) {
					boolean allow = value.equalsIgnoreCase("false") ? false : true;
					_table.setEnabled(allow);
				} else
					_focus = value;
			}
		} else 
		if (attr.equalsIgnoreCase("reorderingallowed")) {
			if (value == null && values != null)
				value = (String)values.get("value");
			if (value != null) {
				if (_table != null) {
					boolean allow = value.equalsIgnoreCase("false") ? false : true;
					// Header settings go through the JTableHeader, which exists only once the
					// table does; before that the raw string is kept.
					JTableHeader tableHeader = _table.getTableHeader();
					tableHeader.setReorderingAllowed(allow);
				} else
					_reorderingallowed = value;
			}
		} else 
		if (attr.equalsIgnoreCase("resizingallowed")) {
			if (value == null && values != null)
				value = (String)values.get("value");
			if (value != null) {
				if (_table != null) {
					boolean allow = value.equalsIgnoreCase("false") ? false : true;
					JTableHeader tableHeader = _table.getTableHeader();
					tableHeader.setResizingAllowed(allow);
				} else
					_resizingallowed = value;
			}
		} else 
		if (attr.equalsIgnoreCase("headervisible")) {
			if (value == null && values != null)
				value = (String)values.get("value");
			if (value != null) {
				if (_table != null) {
					boolean allow = value.equalsIgnoreCase("false") ? false : true;
					JTableHeader tableHeader = _table.getTableHeader();
					tableHeader.setVisible(allow);
				} else
					_headervisible = value;
			}
		} else 
		if (attr.equalsIgnoreCase("headerheight")) {
			// Keeps the header's current preferred width and replaces only its height. Example: a
			// preferred size of 400x20 with "30" becomes 400x30. Non-numeric values are ignored
			// without a log entry.
			if (value == null && values != null)
				value = (String)values.get("value");
			if (value != null) {
				try {
					int headerheight = Integer.parseInt(value);
					if (_table != null) {
						JTableHeader tableHeader = _table.getTableHeader();
						Dimension headerSize = tableHeader.getPreferredSize();
						tableHeader.setPreferredSize(new Dimension(headerSize.width, headerheight));
					} else
						_headerheight = headerheight;
				} catch (NumberFormatException nfe) {
				}
			}
		} else 
	 	{
			// Unrecognised attributes, including those listed in xmlSet but not handled above such
			// as "cachesize", end up here.
			ret = super.set(attr,value,values);
		}
	
		return(ret);
	}


	/**
	 *	Get attribute
	 *	@param attr Attribute name
	 */
	public String get(String attr, Properties attributes)
	{
		// Names answered from local state (definition, current definition, factory, viewport size)
		// work without a table. Once the table exists, the selection and row-count names are read
		// from it.
		String value = null;
		
		if(attr!=null) 	{
			// Get the name of the CDS
			if (attr.equalsIgnoreCase("cdsdefinition")) 	{
				value = _cdsname;
			} 
			else
			// Get the current CDS that is being displayed
			if (attr.equalsIgnoreCase("currentcdsdefinition")) {
				value = _currentcdsnm;
			} 
			else
			// Get the CDS name
			if (attr.equalsIgnoreCase("factoryname")) {
				value = _factoryname;
			} 
			else 
			// Get the content of the table in string format
			if (attr.equalsIgnoreCase("stringconfiguration")) {
				// Returns null while the table is absent, because this branch sits before the
				// superclass fallback.
				if (_table != null)
 					value = _table.get(attr, attributes);
			} 
			else 
			// Get the viewport preferred size
			if (attr.equalsIgnoreCase("viewportpreferredsize")) {
				if (_scrollPane != null)
 					value = ""+_scrollPane.getViewport().getPreferredSize();
			} else 
			// Mainly in charge of getting the selected key, selectedvalue, forceselectedrow, ...
			if (_table == null) {
				value = super.get(attr, attributes);
			} else
			if ((attr.equalsIgnoreCase("selectedrows"))
				|| (attr.equalsIgnoreCase("selectedrow"))
				|| (attr.equalsIgnoreCase("rowcount"))
				|| (attr.equalsIgnoreCase("forceselectedrow"))
				|| (attr.equalsIgnoreCase("getkey"))
				|| (attr.equalsIgnoreCase("selectedkey"))
				|| (attr.startsWith("selectedvalue"))
				|| (attr.startsWith("selectedvalues"))) {
				value = _table.get(attr, attributes);
			} else  
			value = super.get(attr, attributes);
		} else
			value = super.get(attr,attributes);
		
		return(value);
	}

	/**
	 *	Initialize the object
	 */
	public void initialize(boolean cache)
	{
		// The first call creates the table, applies a pending event cancellation and places the
		// table in the viewport. Later calls detach from the old model and bind a freshly
		// looked-up CDS.
		if (_table == null) {
			_table = new CDSTable(getCDS(_cache), getRootObjMgr());
			if (!_events)
				_table.cancelEventRegistration();
			_scrollPane.setViewportView(_table);
		} else {
			_table.getModel().removeTableModelListener(this);
			_table.setModel(getCDS(_cache));
		}
		// Removing before adding keeps one registration of this listener on the model, even when
		// initialize runs again on a model it already listens to.
		_table.getModel().removeTableModelListener(this);
		_table.getModel().addTableModelListener(this);

		if (_horizontalAligment != null)
			_table.setHorizontalAlignment(_horizontalAligment);
		// The same remove-then-add keeps selection notifications from doubling on repeated
		// initialize calls.
		ListSelectionModel model = _table.getSelectionModel();
		model.removeListSelectionListener(this);
		model.addListSelectionListener(this);
		
		if (_autoresize != null)
			_table.setAutoResizeMode(_autoresize);

		// Each pending display value below is replayed onto the table with the same rules as set,
		// so settings made before initialize take effect here.
		if (_showgrid != null) {
			boolean show = true;
			if (_showgrid != null)
				show = _showgrid.equalsIgnoreCase("false") ? false : true;
			_table.setShowGrid(show);
		}

		if (_showverticallines != null) {
			boolean show = true;
			if (_showverticallines != null)
				show = _showverticallines.equalsIgnoreCase("false") ? false : true;
			_table.setShowVerticalLines(show);
		}

		if (_showhorizontallines != null) {
			boolean show = true;
			if (_showhorizontallines != null)
				show = _showhorizontallines.equalsIgnoreCase("false") ? false : true;
			_table.setShowHorizontalLines(show);
		}

		// At most one of these two flags is true, because set and func clear the other one, so
		// only one width strategy is applied.
		if (_columnWidthFromCDS)
			_table.setColumnWidthFromCDS();

		if (_percentageWidth)
			_table.setPercentageWidth();

		if (_selectionmode != null)
			_table.setSelectionMode(_selectionmode);

		if (_columnwidth != null) 
			_table.setColumnWidth(_columnwidth);

		if (_columnMinWidth != null) 
			_table.setColumnMinWidth(_columnMinWidth);

		if (_selectedBackgroundColor != null)
			_table.setSelectedBackgroundColor(_selectedBackgroundColor);

		if (_selectedForegroundColor != null)
			_table.setSelectedForegroundColor(_selectedForegroundColor);

		if (_nullBackgroundColor != null)
			_table.setNullBackgroundColor(_nullBackgroundColor);

		if (_normalBackgroundCellColor != null)
			_table.setNormalBackgroundColor(_normalBackgroundCellColor);

		if (_normalForegroundCellColor != null)
			_table.setNormalForegroundColor(_normalForegroundCellColor);

		if (_attributeForegroundCellColor != null)
			_table.setAttributeForegroundColor(_attributeForegroundCellColor);

		if (_attributeBackgroundCellColor != null)
			_table.setAttributeBackgroundColor(_attributeBackgroundCellColor);

		if (_colorBackground != null)
			_table.setBackground(_colorBackground);

		if (_intercell != null) 
			_table.setIntercellSpacing(_intercell);			
		
		if (_rowMargin != -1) 
			_table.setRowMargin(_rowMargin);			
		
		if (_cellFont != null) 
			_table.setCellFont(_cellFont);
		
		if (_rowHeight != -1)
			_table.setRowHeight(_rowHeight);


		if (_headerBackground != null)
			_table.setHeaderColorBackground(_headerBackground);

		if (_headerForeground != null)
			_table.setHeaderColorForeground(_headerForeground);

		if (_focus != null) {
			boolean allow = _focus.equalsIgnoreCase("false") ? false : true;
			_table.setEnabled(allow);
		}

		if (_reorderingallowed != null) {
			boolean allow = _reorderingallowed.equalsIgnoreCase("false") ? false : true;
			JTableHeader tableHeader = _table.getTableHeader();
			tableHeader.setReorderingAllowed(allow);
		}

		if (_resizingallowed != null) {
			boolean allow = _resizingallowed.equalsIgnoreCase("false") ? false : true;
			JTableHeader tableHeader = _table.getTableHeader();
			tableHeader.setResizingAllowed(allow);
		}

		if (_headervisible != null) {
			boolean allow = _headervisible.equalsIgnoreCase("false") ? false : true;
			JTableHeader tableHeader = _table.getTableHeader();
			tableHeader.setVisible(allow);
		}

		if (_headerheight != -1) {
			JTableHeader tableHeader = _table.getTableHeader();
			Dimension headerSize = tableHeader.getPreferredSize();
			tableHeader.setPreferredSize(new Dimension(headerSize.width, _headerheight));
		}
		
		// Called with null to compare the new model's row count against _rowcount and notify
		// rowcount listeners if it changed.
		tableChanged(null);
							
		// Invalidating and then validating both components makes the scroll pane lay out again
		// around the new table size before the repaint.
		_scrollPane.invalidate();
		_table.invalidate();
		_table.validate();
		_scrollPane.validate();
		_table.repaint();
	}

	/**
	 *	Set the preferred size to match the table
	 */
	protected void setPreferredSizeFromTable() {
		// Needs the table, so it is meant to be called only after initialize. Example: a table
		// preferred height of 200 gives the scroll pane a preferred height of 230, with its width
		// unchanged.
		Dimension size = new Dimension(_scrollPane.getPreferredSize().width,
						_table.getPreferredSize().height+30);
		_scrollPane.setPreferredSize(size);	
	}

	/**
	 *	Set autoresize to the table
	 */
	public void setAutoResizeMode(String mode) {
		// Applies the mode directly when the table exists, otherwise stores it for initialize.
		if (_table != null) {
			_table.setAutoResizeMode(mode);
		} else {
			_autoresize = mode;
		}
	}

	/**
	 *	Call upon list selection change
	 */
    public void valueChanged(ListSelectionEvent e) {
		//Ignore extra messages.
		if (e.getValueIsAdjusting()) return;
	
		// Ignore a single changed row unless it is the first one
		if (e.getFirstIndex() != e.getLastIndex() 
				|| e.getLastIndex() == 0) {
			// The properties object is built only when listeners exist; with no listeners the loop
			// below does not run, so props is never used while null.
			Properties props = null;
			if (_selectionListener.size() > 0) {
				props = new Properties();
				convertItemEvent(e, props);
				if (_scrollPane != null)
					props.put("eventsource",_scrollPane);
			}
	
			for(int i=0;i<_selectionListener.size();i++) {
				ObjMgrEvent o = (ObjMgrEvent)_selectionListener.elementAt(i);
				// A listener with a subtype gets get(subtype) placed under "value". For example,
				// subtype "selectedkey" is answered by the table. The same props object is shared
				// by all listeners, so a null result leaves the previous listener's value in
				// place.
				if (o.getEventSubtype()!=null)	{
					String nm = o.getEventSubtype();
					String v = get(nm,null);
					if ( v != null)
						props.put("value",v);
				} else
					props.remove("value");
				o.event(props);
			}
		}
	}

	/**
	 *	Call upon cds change
	  */
    public void tableChanged(TableModelEvent ev) {
		// Ignores the event argument and needs a non-null table. It fires only on a change: 0 rows
		// becoming 5 sends rowcount="5" to each rowcount listener.
		int rc = _table.getRowCount();
		if (rc != _rowcount) {
			_rowcount = rc;
			Properties props = null;
			if (_rowCountListener.size() > 0) {
				// One Properties instance is cleared and refilled on each change, so every
				// listener receives the same object.
				if (_rowCountProps == null)
					_rowCountProps = new Properties();
				else
					_rowCountProps.clear();
				props = _rowCountProps;
				props.put("rowcount",""+_rowcount);
				if (_scrollPane != null)
					props.put("eventsource",_scrollPane);
			}
	
			for(int i=0;i<_rowCountListener.size();i++) {
				ObjMgrEvent o = (ObjMgrEvent)_rowCountListener.elementAt(i);
				o.event(props);
			}
		}
	}

	/**
	 * Convert this event ObjectManager props
	 */
	public void convertItemEvent(ListSelectionEvent e, Properties props)
	{
		// Copies the first and last changed indexes and the event's text into the properties
		// passed to selection listeners.
		props.setProperty("first", ""+e.getFirstIndex());
		props.setProperty("last", ""+e.getLastIndex());
		props.setProperty("string", ""+e.toString());
	}
	
	/**
	 *	Do function with given name
	 */
	public int func(String name, Properties attrs)
	{	
		// Returns 1 for the functions handled here; anything else, including a null name, goes to
		// the superclass. Functions that need the table do nothing when it is absent, except
		// setpreferredsizefromtable.
		int	ret = 1;
	
		if(name!=null) {
			// Initialize
			if(name.equalsIgnoreCase("initialize")) {
				initialize(_cache);
			} else
			// Refresh cds table
			if(name.equalsIgnoreCase("refresh")) {
				if (_table != null) {
					_table.refresh();
				}
			}
			// Clear selection
			else
			if(name.equalsIgnoreCase("clearselection")) {
				// Clears both the Swing selection and the table's own index selection, so the two
				// stay in step.
				if (_table != null) {
					_table.clearSelection();
					_table.clearIndexSelection();
				}
			} else
			if (name.equalsIgnoreCase("setpreferredsizefromtable")) {
				setPreferredSizeFromTable();
			} else
			if (name.equalsIgnoreCase("widthfromcds")) {
				// Same flag handling as the widthfromcds attribute in set, but the value can come
				// only from the "value" key.
				if (attrs != null) {
					String str = (String)attrs.get("value");
					if (str != null) {
						boolean v = str.equalsIgnoreCase("true");
						if (v != _columnWidthFromCDS) {
							if (v) {
								if (_table != null)
									_table.setColumnWidthFromCDS();
							}
							_columnWidthFromCDS = v;
							if (v)
								_percentageWidth = false;
						}
					}
				}
			} else
			if (name.equalsIgnoreCase("percentagewidth")) {
				if (attrs != null) {
					String str = (String)attrs.get("value");
					if (str != null) {
						boolean v = str.equalsIgnoreCase("true");
						if (v != _percentageWidth) {
							if (v) {
								if (_table != null)
									_table.setPercentageWidth();
							}
							_percentageWidth = v;
							if (v)
								_columnWidthFromCDS = false;
						}
					}
				}
			} else
			if (name.equalsIgnoreCase("calculatecds")) {
				// Rebinds the model and re-registers this listener like initialize does, but does
				// not replay pending display settings. Afterwards it recomputes the row count for
				// rowcount listeners.
				if (_table != null) {
					_table.getModel().removeTableModelListener(this);
					_table.setModel(getCDS(_cache));
					_table.getModel().removeTableModelListener(this);
					_table.getModel().addTableModelListener(this);
					tableChanged(null);
				}
			} else {
				ret = super.func(name, attrs);
			}
		} else
			ret = super.func(name, attrs);
		
		return(ret);
	}

	/**
	 *	Register event to this object
	 */
    public void registerEvent(ObjMgrEvent e) {
		// Null events, or events without a type, are reported on standard output and dropped.
		if (e == null ||
   			 e.getEventType() == null) {
			System.out.println("ObjMgrCDSListDialog.registerEvent."+
			 " The given event "+e+" is not valid for object "
			 +getType()+" name "+getName());
		 	return;
		 }
		 // Type matching ignores case; types other than selection and rowcount are registered by
		 // the superclass.
		 if (e.getEventType().equalsIgnoreCase("selection")) {
			_selectionListener.addElement(e);
		} else
		if (e.getEventType().equalsIgnoreCase("rowcount")) {
			_rowCountListener.addElement(e);
		} else
			super.registerEvent(e);
	}
	
	/**
	 *	Stop
	 */
	public void off() {
		// Stops the table before the superclass is switched off; without a table only the
		// superclass is stopped.
		if (_table != null)
 			_table.stop();
		super.off();
	}

	/**
	 *	Set xmlSub structure recursively
	 */
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) 
	throws XmlConfigureException
	{
		// Returns this object for every attribute handled here, so nested XML keeps configuring
		// this table. Other attributes return whatever the superclass's xmlSet gives.
		XmlConfigure xmlObject = this;
		
		if(attribute.equalsIgnoreCase("cdsdefinition")||
		   attribute.equalsIgnoreCase("factoryname")||
		   attribute.equalsIgnoreCase("cachesize")||
		   attribute.equalsIgnoreCase("rowcountfield")||
		   attribute.equalsIgnoreCase("positionfield")||
		   attribute.equalsIgnoreCase("background")||
		   attribute.equalsIgnoreCase("widthfromcds")||
		   attribute.equalsIgnoreCase("percentagewidth")||
		   attribute.equalsIgnoreCase("autoresizemode")||
		   attribute.equalsIgnoreCase("showgrid")||
		   attribute.equalsIgnoreCase("showhorizontallines")||
		   attribute.equalsIgnoreCase("horizontalaligment")||
		   attribute.equalsIgnoreCase("showverticallines")||
		   attribute.equalsIgnoreCase("gridcolor")||
		   attribute.equalsIgnoreCase("intercellspacing")||
		   attribute.equalsIgnoreCase("intercellspacingw")||
		   attribute.equalsIgnoreCase("intercellspacingh")||
		   attribute.equalsIgnoreCase("createaddrow")||
		   attribute.equalsIgnoreCase("createdeleterow")||
		   attribute.equalsIgnoreCase("columnselectionallowed")||
		   attribute.equalsIgnoreCase("rowselectionallowed")||
		   attribute.equalsIgnoreCase("selectionmode")||
		   attribute.equalsIgnoreCase("rowheight")||
		   attribute.equalsIgnoreCase("rowmargin")||  
		   attribute.equalsIgnoreCase("columnwidth")||
		   attribute.equalsIgnoreCase("initialize")||
		   attribute.equalsIgnoreCase("resourcespectoids")||
		   attribute.equalsIgnoreCase("resourcespectooffsets")||
		   attribute.equalsIgnoreCase("sizecolumnstofit")||
		   attribute.equalsIgnoreCase("focus")||
		   attribute.equalsIgnoreCase("reorderingallowed")||
		   attribute.equalsIgnoreCase("resizingallowed")||
		   attribute.equalsIgnoreCase("headervisible")||
		   attribute.equalsIgnoreCase("headerheight")) {

			set(attribute, value, attributes);
		} else
		if (attribute.equalsIgnoreCase("eventregistration")) {
			set(attribute, value, attributes);
		} else
		if (attribute.equalsIgnoreCase("setpreferredsizefromtable")) {
			// Needs the table to exist, so this XML attribute should come after "initialize".
			setPreferredSizeFromTable();
		} else	
			xmlObject = super.xmlSet(attribute,value,fullname,attributes);
			
		return(xmlObject);
	}
}
