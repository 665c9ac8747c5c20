/*
 * A Swing table whose model is a CDSCache built from a CDS and a RootObjMgrInterface, with per-row
 * and per-column colours, blinking, fonts, images and dates drawn from extra attribute columns of
 * that cache. The constructors and setModel follow one order: wrap the CDS in a cache, parse the
 * cache's attribute column names into a table-wide VisualAttributes and a per-column map, then
 * pick a renderer for each column. The nested renderers read the table's colour, font, alignment,
 * _lastIndex and _timerState fields on every paint, so setters take effect on the next repaint.
 * When any attribute defines blinking, the table registers with the manager's timer, and timerTick
 * repaints so blinking cells swap colours. get(String, Properties) answers selection and key
 * queries as strings.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.FontList;
import pdc.utils.ImageTools;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.utils.TimerListener;

public class CDSTable extends JTable implements TimerListener, CDSContainerInterface {

	/**
	 * Marks an entry of _attributesToCols whose attribute column feeds no table column: an empty
	 * name, a name without a colon, nothing after the colon, or a property not among the current
	 * columns.
	 */
	static final int EMPTYCOLUMN = -2;
	/**
	 * Serves two roles: an _attributesToCols entry for a row-wide attribute, and the refresh type
	 * meaning "repaint the rows currently present".
	 */
	static final int ALLCOLUMNS = -1;

	/**
	 * Last state passed to timerTick; blinking cells are drawn with swapped colours whenever it is
	 * not 1.
	 */
	private int _timerState = 0;

	/**
	 * Row passed to the latest changeSelection call, or -1 initially and after
	 * clearIndexSelection. JTable never resets it, so it can outlive the live selection, and
	 * several get() queries and the normal renderer prefer it.
	 */
	int _lastIndex = -1;

	RootObjMgrInterface _mgr = null;
	/**
	 * Set when setVisualAttributes registers this table with the manager's timer; stop checks it
	 * before removing the listener.
	 */
	boolean _isTimerRegister = false;

	/**
	 * Maps a property (column) name to the VisualAttributes parsed for that column alone; rebuilt
	 * by setVisualAttributes and looked up by column name while rendering.
	 */
	Hashtable _columnVisualAttributes = new Hashtable();

	/**
	 * Attributes that apply to whole rows, parsed from names whose colon sits at index 1;
	 * per-column entries override them field by field.
	 */
	VisualAttributes _visualAttributes = new VisualAttributes();
	/**
	 * Indexed by attribute column; each entry holds a table column index, ALLCOLUMNS or
	 * EMPTYCOLUMN.
	 */
	int[] _attributesToCols = null;

	/**
	 * At most one of the two width modes is on at a time; setColumnWidthFromCDS and
	 * setPercentageWidth each clear the other flag, and setBounds reapplies whichever is set.
	 */
	boolean _widthFromCDS = false;
	boolean _percentageWidth = false;

	/**
	 * When set, it replaces the table font in the renderers and in the character-to-pixel width
	 * conversion.
	 */
	Font _cellFont = null;

	/**
	 * Defaults for the cell colours; the String setters below replace them with ColorLookup
	 * results.
	 */
	Color _selectedBackgroundColor = Color.magenta;
	Color _selectedForegroundColor = Color.black;
	Color _nullBackgroundColor = Color.lightGray;

	Color _normalForegroundCellColor = Color.black;
	Color _normalBackgroundCellColor = Color.white;
	Color _attributeForegroundCellColor = Color.black;
	Color _attributeBackgroundCellColor = Color.white;

	int _horizontalAlignment = SwingConstants.LEFT;

	/**
	 * Both are created only when setRendererColumns finds a column whose domain is Image; the
	 * image renderer reads them without a null check.
	 */
	ImageTools _itools = null;
	Hashtable _images = null;

	///////////////////////////////////////////////////////////////////////////
	/// CONSTRUCTORS
	///////////////////////////////////////////////////////////////////////////
	public CDSTable(CDS cds, RootObjMgrInterface mgr) {
		// The cache must exist before setVisualAttributes reads its attribute columns, and the
		// attributes must be parsed before setRendererColumns chooses renderers.
		super(new CDSCache(cds, mgr));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_mgr = mgr;
		setVisualAttributes(cds);
		setRendererColumns();
	}

	public CDSTable(CDS cds, RootObjMgrInterface mgr, String[] cols, String[] vcols, String retcols) {
		// cols, vcols and retcols go to the CDSCache constructor unchanged.
		super(new CDSCache(cds, mgr, cols, vcols, retcols));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_mgr = mgr;
		setVisualAttributes(cds);
		setRendererColumns();
	}
	//end constructors

	///////////////////////////////////////////////////////////////////////////
	/// MODEL
	///////////////////////////////////////////////////////////////////////////

	/**
	 * set the table model
	 */
	public void setModel(CDS cds) {
		// A null CDS leaves the current model in place. The old cache is stopped before it is
		// replaced.
		if (cds != null) {
			TableModel m = getModel();
			if (m != null && m instanceof CDSCache) {
				((CDSCache) m).stop();
			}
			// Uses the two-argument CDSCache constructor, so column lists given to the
			// five-argument constructor are not carried into the new model.
			super.setModel(new CDSCache(cds, _mgr));
			// Only the CDS width mode is reapplied here; percentage widths are recomputed on the
			// next setBounds.
			if (_widthFromCDS) {
				setColumnWidthFromCDS();
			}
			setVisualAttributes(cds);
			setRendererColumns();
		}
	}

	/** Returns the offset of the row whose column colnm holds value,
		or -1 if the model is not a CDSCache */
	public int getOffsetForValue(String value, String colnm) {
		int offset = -1;
		TableModel tm = getModel();
		if (tm instanceof CDSCache) {
			offset = ((CDSCache) tm).getOffsetForValue(value, colnm);
		}
		return (offset);
	}
	/** query the value at the intersection of a row and a property */
	public Object getValueAt(int row, String propname) {
		// With a CDSCache the cache resolves the property name. With any other model the column is
		// found by a linear search on getColumnName, and a null property name yields null.
		Object obj = null;
		TableModel tm = getModel();
		if (tm instanceof CDSCache) {
			CDSCache c = (CDSCache) tm;
			obj = c.getValueAt(row, propname);
		} else {
			int offset = -1;
			if (propname != null) {
				for (int i = 0; i < getColumnCount(); i++) {
					String str = getColumnName(i);
					if (str != null && str.equals(propname)) {
						offset = i;
						break;
					}
				} //end for i
				// If no column name matches, offset stays -1 and that index is passed on
				// unchanged.
				obj = getValueAt(row, offset);
				return (obj);
			}
		}
		return (obj);
	}

	///////////////////////////////////////////////////////////////////////////
	/// RESIZING
	///////////////////////////////////////////////////////////////////////////

	/**
	 * set the auto resize mode from a string
	 */
	public void setAutoResizeMode(String mode) {
		if (mode != null) {
			// Accepts short names or the JTable constant names, case ignored. An unknown name leaves
			// the mode unchanged.
			int m = -100;
			if (mode.equalsIgnoreCase("off") || mode.equalsIgnoreCase("AUTO_RESIZE_OFF")) {
				m = JTable.AUTO_RESIZE_OFF;
			} else if (mode.equalsIgnoreCase("next") || mode.equalsIgnoreCase("AUTO_RESIZE_NEXT_COLUMN")) {
				m = JTable.AUTO_RESIZE_NEXT_COLUMN;
			} else if (mode.equalsIgnoreCase("subsequent") || mode.equalsIgnoreCase("AUTO_RESIZE_SUBSEQUENT_COLUMNS")) {
				m = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
			} else if (mode.equalsIgnoreCase("last") || mode.equalsIgnoreCase("AUTO_RESIZE_LAST_COLUMN")) {
				m = JTable.AUTO_RESIZE_LAST_COLUMN;
			} else if (mode.equalsIgnoreCase("all") || mode.equalsIgnoreCase("AUTO_RESIZE_ALL_COLUMNS")) {
				m = JTable.AUTO_RESIZE_ALL_COLUMNS;
			} //end if mode
			if (m != -100) {
				setAutoResizeMode(m);
			}
		}
	}

	/**
	 * set the auto resize mode.
	 */
	public void setAutoResizeMode(int mode) {
		// Every resize-mode change in this class passes through here, including those made by
		// setColumnWidthFromCDS and setPercentageWidth.
		super.setAutoResizeMode(mode);
		String str;
		boolean faby;
		str = getStrAutoResizeMode(mode);
		faby = true;
	}

	/**
	 * Get the auto resize mode as an int
	 */
	public int getAutoResizeMode() {
		return (super.getAutoResizeMode());
	}

	/**
	 * returns the auto resize mode as a string
	 */
	public String getStrAutoResizeMode(int mode) {
		// Returns null for a value that is not one of the five JTable constants.
		String str;
		str = null;
		if (mode == JTable.AUTO_RESIZE_OFF) {
			str = "AUTO_RESIZE_OFF";
		} else if (mode == JTable.AUTO_RESIZE_NEXT_COLUMN) {
			str = "AUTO_RESIZE_NEXT_COLUMN";
		} else if (mode == JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS) {
			str = "AUTO_RESIZE_SUBSEQUENT_COLUMNS";
		} else if (mode == JTable.AUTO_RESIZE_LAST_COLUMN) {
			str = "AUTO_RESIZE_LAST_COLUMN";
		} else if (mode == JTable.AUTO_RESIZE_ALL_COLUMNS) {
			str = "AUTO_RESIZE_ALL_COLUMNS";
		}
		return (str);
	}

	/**
	 * returns the auto resize mode as a string
	 */
	public String getStrAutoResizeMode() {
		return(getStrAutoResizeMode(getAutoResizeMode()));
	}
	///////////////////////////////////////////////////////////////////////////
	/// MISC GUI functions
	///////////////////////////////////////////////////////////////////////////
	/**
	 * setSelectionMode()
	 */
	public void setSelectionMode(String value) {
		int sel;
		if (value != null) {
			// Unknown names leave the mode unchanged.
			sel = -100;
			if (value.equalsIgnoreCase("multipleinterval")) {
				sel = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
			} else if (value.equalsIgnoreCase("singleinterval")) {
				sel = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
			} else if (value.equalsIgnoreCase("single")) {
				sel = ListSelectionModel.SINGLE_SELECTION;
			} //end if selection
			if (sel != -100) {
				setSelectionMode(sel);
			}
		} //end val
	}

	/**
	 * Column widths are recomputed on every resize. Component.setBounds(Rectangle) forwards to
	 * this four-int version, so that path also reaches the recomputation.
	 */
	public void setBounds(int x, int y, int width, int height) {
		boolean stop;
		stop = true;
		super.setBounds(x, y, width, height);
		if (_percentageWidth) {
			setPercentageWidth();
		} else if (_widthFromCDS) {
			setColumnWidthFromCDS();
		}
	}

	public void setBounds(Rectangle r) {
		boolean stop;
		stop = true;
		super.setBounds(r);
	}

	public void setPreferredSize(Dimension ps) {
		boolean stop;
		stop = true;
		super.setPreferredSize(ps);
	}

	public void setMaximumSize(Dimension maximumSize) {
		boolean stop;
		stop = true;
		super.setMaximumSize(maximumSize);
	}

	public void setMinimumSize(Dimension ms) {
		boolean stop;
		stop = true;
		super.setMinimumSize(ms);
	}

	///////////////////////////////////////////////////////////////////////////
	/// Set the width of the columns
	///////////////////////////////////////////////////////////////////////////

	protected void setColumnWidthFromCDS() {
		// Widths from the cache are character counts, turned into pixels by
		// setColumnPreferredWidth. Auto resize is turned off so those widths are kept instead of
		// being fitted to the table width.
		_widthFromCDS = true;
		_percentageWidth = false;
		TableModel tm = getModel();
		if (tm instanceof CDSCache) {
			CDSCache cache = (CDSCache) tm;
			for (int i = 0; i < cache.getColumnCount(); i++) {
				int w = cache.getColumnNWidth(i);
				setColumnPreferredWidth(w, cache.getColumnName(i));
			}
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			invalidate();
		} //end if CDSCache
	}

	/**
	 * Each column gets its cache percentage of the current table width, e.g. 30 percent of 500
	 * pixels is 150. Integer division truncates, so the columns can add up to slightly less than
	 * the width; AUTO_RESIZE_SUBSEQUENT_COLUMNS then lets JTable fit them.
	 */
	protected void setPercentageWidth() {
		_widthFromCDS = false;
		_percentageWidth = true;
		TableModel tm = getModel();
		if (tm instanceof CDSCache) {
			int w, sz, dbg, pdbg;
			dbg = 0;
			pdbg = 0;
			CDSCache cache = (CDSCache) tm;
			cache.getTotalColumnCount();
			int tw = getBounds().width;
			// Before the first layout the width is 0 and every column would come out 0 pixels, so
			// nothing is changed.
			if (tw == 0) {
				return;
			}

			int wn, szn;
			int pdbgn = 0;
			for (int i = 0; i < cache.getColumnCount(); i++) {
				w = cache.getPercentageWidth(i);
				wn = cache.getColumnNWidth(i);
				dbg += w;
				sz = ((w * tw) / 100);
				szn = ((wn * tw) / 100);
				pdbg += sz;
				pdbgn += szn;
				// false because sz is already in pixels and must not be multiplied by a character
				// width.
				setColumnPreferredWidth(sz, cache.getColumnName(i), false);
			}
			for (int i = 0; i < getColumnCount(); i++) {
				String nm = getColumnName(i);
				getColumn(nm);
			}
			setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			invalidate();
		} //end if CDSCache
	} //end setPercentage

	/**
	 * Does nothing; the values are ignored.
	 */
	public void setColumnMinWidth(Properties values) {
	}

	/**
	 * Set the column preferred width (in # of chars)
	 */
	public void setColumnPreferredWidth(int w, String cname) {
		// The width is a character count, converted with the font's 'W' width.
		setColumnPreferredWidth(w, cname, true);
	}

	/**
	 * Set the column preferred width (in # of pixels or char)
	 */
	public void setColumnPreferredWidth(int w, String cname, boolean setfont) {
		TableColumn tcol;
		// A non-positive width or a null name is ignored.
		if (w > 0 && cname != null) {
			// JTable.getColumn throws IllegalArgumentException for a name not in the column model;
			// this call sits before the try, so that exception reaches the caller.
			tcol = getColumn(cname);
			if (tcol != null) {
				try {
					if (setfont) {
						Font font = getFont();
						if (_cellFont != null) {
							font = _cellFont;
						}
						FontMetrics fm = getFontMetrics(font) ;
						// Example: 12 characters with a 'W' width of 8 pixels gives a preferred
						// width of 96 pixels. _cellFont is used when set because that is the font
						// the cells draw with.
						int wd = fm.charWidth('W');
						w = w * wd;
					} //end if setfont
					tcol.setPreferredWidth(w);
				} catch (Exception ex) {
					Log.info("Error " + ex + " setting column width of " + cname + " to int " + w);
					System.out.println("Error " + ex + " setting column width of " + cname + " to int " + w);
				}
			} //end if tcol
		} //end if w
	}

	/**
	 * set the column width (in # of pixels)
	 */
	public void setColumnWidth(Properties values) {
		// Reads "width" in pixels plus either "column" (an index, which wins when both are given)
		// or "columnname". A non-numeric value or an unknown column is caught and printed, and the
		// width stays as it was.
		if (values != null) {
			int width;
			String cstr, wstr, cname;
			cstr = null;
			cname = null;
			wstr = null;
			cstr = (String) values.get("column");
			cname = (String) values.get("columnname");
			wstr = (String) values.get("width");
			try {
				if (wstr != null) {
					width = Integer.parseInt(wstr);
					if (cstr != null || cname != null) {
						if (cstr != null) {
							int col;
							col = Integer.parseInt(cstr);
							cname = getColumnName(col);
						}
						TableColumn tcol;
						tcol = getColumn(cname);
						if (tcol != null) {
							tcol.setPreferredWidth(width);
						} //end tcol
					} //end if cstr
				} //end wstr
			} catch (Exception ex) {
				System.out.println("Error " + ex + " setting column " + cname + " width to " + wstr);
			}
		} //end if values
	}

	///////////////////////////////////////////////////////////////////////////
	/// CALL BACK STYLE STUFF
	///////////////////////////////////////////////////////////////////////////

	public void cancelEventRegistration() {
		// Passes the call to the cache; with any other model nothing happens.
		TableModel m = getModel();
		if (m != null && m instanceof CDSCache) {
			((CDSCache) m).cancelEventRegistration();
		} //end if CDSCache
	}

	public CDS getCDS() {
		CDS cds = null;
		TableModel m = getModel();
		if (m != null && m instanceof CDSCache) {
			cds = ((CDSCache) m).getCDS();
		}
		return (cds);
	}

	///////////////////////////////////////////////////////////////////////////
	/// CDSCONTAINER INTERFACE
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the key for the given offset value or -1
	 * if either the table is not connected to a CDSCache (if it connects 
	 * to a normal model) or if the offset is not contained within the results
	 */
	public int getKey(int offset) {
		int key = -1;
		TableModel m = getModel();
		if (m != null && m instanceof CDSCache) {
			key = ((CDSCache) m).getKey(offset) ;
		} //end if CDSCache
		return (key);
	}


	///////////////////////////////////////////////////////////////////////////
	/// PROPERTIES INTERFACE (VISUAL HANDLING)
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a string representation of the model
	 * associated with the Table.
	 */
	public String getStringConfiguration() {
		String str = null;
		TableModel m = getModel();
		if (m != null && m instanceof CDSCache) {
			str = ((CDSCache) m).getStringConfiguration();
		}
		return (str);
	}

	/** get a property. Tags that are not assigned values are not returned.
		Unknown tags return null.
	 */
	public String get(String attr, Properties attributes) {
		// Query names are matched ignoring case, except the selectedvalues and selectedvalue
		// prefixes, which use case-sensitive startsWith. "selectedvalues" is tested first because
		// "selectedvalue" is its prefix.
		String value = null;

		if (attr == null) {
			return (value);
		} else if (attr.equalsIgnoreCase("rowcount")) {
			value = "" + getRowCount();
		} else if (attr.equalsIgnoreCase("selectedrows")) {
			// Builds a comma list of the live selection, e.g. rows 2, 5 and 7 give "2,5,7"; with
			// nothing selected the result stays null.
			int[] selected = getSelectedRows();
			for (int i = 0; i < selected.length; i++) {
				if (i > 0) {
					value = value + ",";
					value = value + selected[i];
				} else {
					value = "" + selected[i];
				}
			} //end for i
		} else if (attr.equalsIgnoreCase("selectedrow")) {
			// Prefers _lastIndex over the live selection. A selected row at or beyond the row
			// count is reported as "-1", and with neither a live selection nor _lastIndex the
			// result is null.
			if (_lastIndex != -1) {
				value = "" + _lastIndex;
			} else {
				int selected = getSelectedRow();
				if (selected != -1) {
					if (selected >= getRowCount()) {
						value = "-1";
					} else {
						value = "" + selected;
					}
				} //end selected
			} //end lastindex
		} else if (attr.equalsIgnoreCase("forceselectedrow")) {
			// The reverse preference of "selectedrow": the live selection first, then _lastIndex,
			// then "-1", so this query never returns null.
			int selected = getSelectedRow();
			if (selected != -1) {
				if (selected >= getRowCount()) {
					value = "-1";
				} else {
					value = "" + selected;
				}
			} else {
				if (_lastIndex != -1) {
					value = "" + _lastIndex;
				} else {
					value = "-1";
				}
			} //end selected
		} else if (attr.startsWith("selectedvalues")) {
			// With a ":name" suffix, e.g. "selectedvalues:NAME", returns the selected rows' values
			// in that column joined by commas; without it, returns their indexes. The name is
			// matched against column identifiers; an unknown name or a non-String cell value
			// throws, which is caught and yields null.
			int[] selected = getSelectedRows();
			int rows;
			if (selected.length > 0) {
				String colname = null;
				try {
					int ndx = attr.indexOf(':');
					if (ndx != -1 && ndx < attr.length()) {
						colname = attr.substring(ndx + 1);
					} //end if ndx
					if (colname != null) {
						TableColumnModel colmodel = getColumnModel();
						int col = colmodel.getColumnIndex(colname);
						value = "";
						for (rows = 0; rows < selected.length; rows++) {
							if (rows > 0) {
								value = value + ",";
							} //end if rows
							value = value + (String) getValueAt(selected[rows], col);
						} //end for rows
					} else {
						value = "";
						for (rows = 0; rows < selected.length; rows++) {
							if (rows > 0) {
								value = value + ",";
							} //end if rows
							value = value + "" + selected[rows];
						} //end for rows
					} //end if colname
				} catch (Exception e) {
					value = null;
				} //end try
			} //end if selected
		} else if (attr.startsWith("selectedvalue")) {
			// Falls back to _lastIndex only when nothing is selected. Returns one cell value when
			// a ":name" suffix is given, otherwise the row index.
			int selected = getSelectedRow();
			if (selected == -1 && _lastIndex != -1) {
				selected = _lastIndex;
			}
			if (selected != -1) {
				String colname = null;
				try {
					int ndx = attr.indexOf(':');
					if (ndx != -1 && ndx < attr.length()) {
						colname = attr.substring(ndx + 1);
					} //end if ndx
					if (colname != null) {
						TableColumnModel colmodel = getColumnModel();
						int col = colmodel.getColumnIndex(colname);
						value = (String) getValueAt(selected, col);
					} else {
						value = "" + selected;
					} //end if colname
				} catch (Exception e) {
					value = null;
				} //end try
			} //end if selected
		} else if (attr.equalsIgnoreCase("selectedKey")) {
			// Chooses the row as "selectedrow" does, then maps it through getKey; a row without a
			// key leaves the result null.
			int off = -1;
			if (_lastIndex != -1) {
				off = _lastIndex;
			} else {
				int selected = getSelectedRow();
				if (selected != -1) {
					if (selected >= getRowCount()) {
						off = -1;
					} else {
						off = selected;
					}
				} //end selected
			}
			if (off != -1) {
				int spec = getKey(off);
				if (spec != -1) {
					value = "" + spec;
				} //end if spec
			} //end off
		} else if (attr.equalsIgnoreCase("getKey")) {
			// Needs an "offset" entry in attributes. A non-numeric offset throws
			// NumberFormatException to the caller, and an offset without a key returns "-1"
			// instead of null.
			if (attributes != null) {
				String ostr = (String) attributes.get("offset");
				if (ostr != null) {
					int off = Integer.parseInt(ostr);
					int spec = getKey(off);
					value = "" + spec;
				} //end if ostr
			} //end if attributes
		} else if (attr.equalsIgnoreCase("stringconfiguration")) {
			value = getStringConfiguration();
		} //end attr

		return (value);
	}

	///////////////////////////////////////////////////////////////////////////
	/// Set various colors used to render the cells
	///////////////////////////////////////////////////////////////////////////

	public void setHeaderColorBackground(String color) {
		// The Color overload ignores a null colour, so a name that ColorLookup resolves to null
		// leaves the header unchanged.
		setHeaderColorBackground(ColorLookup.byName(color));
	}

	public void setHeaderColorBackground(Color color) {
		JTableHeader header = getTableHeader();
		if (header != null && color != null) {
			header.setBackground(color);
		}
	}

	public void setHeaderColorForeground(String color) {
		setHeaderColorForeground(ColorLookup.byName(color));
	}

	public void setHeaderColorForeground(Color color) {
		JTableHeader header = getTableHeader();
		if (header != null && color != null) {
			header.setForeground(color);
		}
	}

	public void setCellFont(String font) {
		if (font != null) {
			setCellFont(FontList.getFont(font));
		}
	}

	/**
	 * The row height only grows: e.g. a font height of 16 plus a row margin of 1 gives 17, which
	 * replaces a row height of 16, while a smaller font keeps the current height.
	 */
	public void setCellFont(Font font) {
		if (font != null) {
			_cellFont = font;

			FontMetrics fm = getFontMetrics(_cellFont);

			int h = fm.getHeight();
			h += getRowMargin();

			int rh = getRowHeight();

			if (h > rh) {
				setRowHeight(h);
			}
		}
	}

	/**
	 * Adds the vertical spacing to the current row height instead of setting it, so repeated calls
	 * accumulate: with a height of 16 and a spacing height of 2, one call gives 18 and a second
	 * gives 20.
	 */
	public void setIntercellSpacing(Dimension d) {
		super.setIntercellSpacing(d);
		int h = getRowHeight();
		h = h + d.height;
		setRowHeight(h);
	}

	/**
	 * Like setIntercellSpacing, each call adds the margin on top of the current row height.
	 */
	public void setRowMargin(int m) {
		super.setRowMargin(m);
		int h = getRowHeight();
		h = h + m;
		setRowHeight(h);
	}

	/**
	 * These setters only store the colour, and the renderers read it when they next paint. The
	 * String forms store whatever ColorLookup returns, null included.
	 */
	public void setSelectedBackgroundColor(String color) {
		Color c = ColorLookup.byName(color);
		setSelectedBackgroundColor(c);
	}

	public void setSelectedBackgroundColor(Color color) {
		_selectedBackgroundColor = color;
	}

	public void setSelectedForegroundColor(String color) {
		Color c = ColorLookup.byName(color);
		_selectedForegroundColor = c;
	}

	public void setSelectedForegroundColor(Color color) {
		_selectedForegroundColor = color;
	}

	public void setAttributeForegroundColor(String color) {
		Color c = ColorLookup.byName(color);
		_attributeForegroundCellColor = c;
	}

	public void setAttributeForegroundColor(Color color) {
		_attributeForegroundCellColor = color;
	}

	public void setAttributeBackgroundColor(String color) {
		Color c = ColorLookup.byName(color);
		_attributeBackgroundCellColor = c;
	}

	public void setAttributeBackgroundColor(Color color) {
		_attributeBackgroundCellColor = color;
	}

	public void setNullBackgroundColor(String color) {
		Color c = ColorLookup.byName(color);
		_nullBackgroundColor = c;
	}

	public void setNullBackgroundColor(Color color) {
		_nullBackgroundColor = color;
	}

	public void setNormalForegroundColor(String color) {
		Color c = ColorLookup.byName(color);
		_normalForegroundCellColor = c;
	}

	public void setNormalForegroundColor(Color color) {
		_normalForegroundCellColor = color;
	}

	public void setNormalBackgroundColor(String color) {
		Color c = ColorLookup.byName(color);
		_normalBackgroundCellColor = c;
	}

	public void setNormalBackgroundColor(Color color) {
		_normalBackgroundCellColor = color;
	}

	///////////////////////////////////////////////////////////////////////////

	public void setHorizontalAlignment(String alignment) {
		// Names other than LEFT, CENTER and RIGHT are ignored. Only the normal and attribute
		// renderers apply this alignment; image and date cells keep their default alignment.
		if (alignment != null) {
			if (alignment.equalsIgnoreCase("LEFT")) {
				_horizontalAlignment = SwingConstants.LEFT;
			} else if (alignment.equalsIgnoreCase("CENTER")) {
				_horizontalAlignment = SwingConstants.CENTER;
			} else if (alignment.equalsIgnoreCase("RIGHT")) {
				_horizontalAlignment = SwingConstants.RIGHT;
			}
		} //end align
	}

	public void setHorizontalAlignment(int alignment) {
		// Values other than the three SwingConstants alignments are ignored.
		if (alignment == SwingConstants.LEFT || alignment == SwingConstants.CENTER || alignment == SwingConstants.RIGHT) {
			_horizontalAlignment = alignment;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	/// THE TIMER EVENT INTERFACE
	/// ACTIVATED FROM THE OBJECT MANAGER
	///////////////////////////////////////////////////////////////////////////

	public void stop() {
		// Stops the cache's work, then unregisters from the manager's timer if setVisualAttributes
		// registered this table.
		TableModel m = getModel();
		if (m != null && m instanceof CDSCache) {
			((CDSCache) m).stop();
		} else {
			System.out.println("&&&&&& CDSTable No model to stop");
		}
		if (_isTimerRegister) {
			_mgr.removeTimerListener(this);
		}
	}

	public void refresh() {
		refresh(ALLCOLUMNS);
	}

	/** Force the table to refresh data and 
		recache based on the type. This can be
		any column number or -1 for all */
	public void refresh(int type) {
		int first, last;
		TableModel model;
		first = 0;
		last = getRowCount();
		model = getModel();
		// ALLCOLUMNS reports rows 0 through the current row count as updated, and UPDATE the whole
		// table as changed. Any other value, such as INSERT, is passed as the TableModelEvent type
		// over all columns of the same rows.
		if (type == ALLCOLUMNS) {
			// TableModelEvent.DELETE has the same value as ALLCOLUMNS, -1, so passing DELETE also
			// lands in this branch.
			tableChanged(new TableModelEvent(model, first, last));
		} else if (type == TableModelEvent.UPDATE) {
			// An event without a row range covers every row; JTable treats it as a full data
			// change, which clears its selection while _lastIndex is kept.
			tableChanged(new TableModelEvent(model));
		} else {
			tableChanged(new TableModelEvent(model, first, last, -1, type));
		} //end type
	}

	/** Get visual attribute information.<br>
	*/
	public boolean setVisualAttributes(CDS ncds) {
		// Builds the attribute tables from the cache's attribute column names. The first character
		// is skipped, the text up to the colon names the property and the text after it names the
		// attribute: for "xPRICE:foreground" the colon is at 6, the property is "PRICE" and the
		// attribute "foreground"; for "x:blink" the colon is at 1 and blinking applies to whole
		// rows. Returns true if any recognised attribute was assigned.
		String name, attr, propname;
		int index, col;
		Integer tcol;

		Hashtable colnames = new Hashtable();
		// Property names are resolved against the table columns that already exist, so this must
		// run after the model has produced its columns.
		for (int i=0; i<getColumnCount(); i++) {
			colnames.put(getColumnName(i), new Integer(i));
		}

		boolean changed = false;
		boolean hasblinking = false;

		CDSCache cache = null;
		TableModel m = getModel();
		if (m != null && m instanceof CDSCache) {
			cache = (CDSCache) m;
		}

		// With a model that is not a CDSCache, the earlier attributes, timer registration and
		// renderers are left as they were.
		if (cache == null) {
			return (changed);
		}

		// Cleared first so a new model does not inherit the previous model's attributes.
		_visualAttributes = new VisualAttributes();
		_columnVisualAttributes.clear();
		int count = cache.getAttributesColumnCount();
		// set the columns for each attribute to -2 to indicate
		// that it does not point to any true column
		_attributesToCols = new int[count];
		for (col = 0; col < count; col++) {
			_attributesToCols[col] = EMPTYCOLUMN;
			name = cache.getAttributesColumnName(col);
			if (name != null && name.length() > 0) {
				index = name.indexOf(':');
				// only names with a : sign carry an attribute
				if (index != -1) {
					if (name.length() > index + 1) {
						attr = name.substring(index + 1);
						if (index == 1) {
							// the property is missing
							// so this set of visual attributes
							// is for the entire row
							changed |= _visualAttributes.set(attr, col);
							_attributesToCols[col] = ALLCOLUMNS;
							hasblinking |= _visualAttributes.hasBlinking();
						} else {
							// for now we assume that the each visual element has an 
							// attribute associated with it
							propname = name.substring(1, index);
							tcol = (Integer) colnames.get(propname);

							// this set of visual attributes is for a single column
							if (tcol != null) {
								VisualAttributes va = (VisualAttributes) _columnVisualAttributes.get(propname); 
								if (va == null) {
									va = new VisualAttributes();
									_columnVisualAttributes.put(propname, va);
								}
								// va.set stores the attribute column index col, which the renderer
								// later uses to read values from the cache row.
								changed |= va.set(attr, col);
								hasblinking |= va.hasBlinking();
								_attributesToCols[col] = tcol.intValue();
							} else {
								System.out.println("The column " + propname + " was not found for visual attributes " + name);
							} //end tcol
						} //end else index
					} else {
						System.out.println("There is no attribute set in property " + name);
					} //end if length index
				} //end if index
			} //end if name
		} //end for

		// Registers with the manager so timerTick is called; setVisualAttributes registers again
		// each time it finds blinking.
		if (hasblinking) {
			_isTimerRegister = true;
			_mgr.addTimerListener(this, 1, 2);
		}

		// The cache thread starts only after the attributes are parsed, and only when the model is
		// a CDSCache.
		cache.startThread();

		return (changed);
	}

	/**
	 * When row-wide attributes exist, every column shares the attribute renderer. Otherwise each
	 * column takes the first match of: Image domain, its own attributes, Date type, normal. Each
	 * renderer kind is created once and shared across columns.
	 */
	private void setRendererColumns() {
		CDSListTableCellRenderer renderer = new CDSListTableCellRenderer(this);
		// hasAttributes counts only background, foreground and blink, so attributes that set only
		// a font or blink colours do not select the attribute renderer.
		if (_visualAttributes.hasAttributes()) {
			for (int i=0; i<getColumnCount(); i++) {
				TableColumn col = getColumn(getColumnName(i));
				col.setCellRenderer(renderer);
			}
		} else {

			CDSCache cache = null;
			TableModel m = getModel();
			if (m != null && m instanceof CDSCache) {
				cache = (CDSCache) m;
			} //end if

			NormalTableCellRenderer cellr = null;
			ImageTableCellRenderer celli = null;
			DateTableCellRenderer celld = null;

			for (int i=0; i<getColumnCount(); i++) {
				String strtype = null;
				String dom = null;
				String name;
				if (cache != null) {
					strtype = cache.getColumnType(i);
					dom = cache.getDomainName(i);
				}
				name = getColumnName(i);
				TableColumn col = getColumn(name);
				VisualAttributes va = (VisualAttributes) _columnVisualAttributes.get(name);
				if (dom != null && dom.equalsIgnoreCase("Image")) {
					if (_itools == null) {
						_itools = new ImageTools();
					}
					if (_images == null) {
						_images = new Hashtable();
					}
					if (celli == null) {
						celli = new ImageTableCellRenderer(this);
					}
					col.setCellRenderer(celli);
				} else if (va != null && va.hasAttributes()) {
					col.setCellRenderer(renderer);
				} else if (strtype != null && strtype.equalsIgnoreCase("Date")) {
					if (celld == null) {
						celld = new DateTableCellRenderer(this);
					} //end celld
					col.setCellRenderer(celld);
				} else {
					if (cellr == null) {
						cellr = new NormalTableCellRenderer(this);
					}
					col.setCellRenderer(cellr);
				} //end if col, define render
			}
		}
	}

	/**
	 * Repaints only when the state changes. The repaint is posted to the Swing event thread
	 * through invokeLater.
	 */
	public void timerTick(int state) {
		if (state != _timerState) {
			_timerState = state;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					repaint();
				}
			});
		}
	}

	public void changeVisualAttributes() {
		// Covers every row, so JTable clears its selection as well as repainting.
		tableChanged(new TableModelEvent(getModel()));
	}

	/**
	 * Reports rows 0 through the row count minus 2, e.g. 10 rows give 0 to 8; with zero or one row
	 * the range is 0 to 0.
	 */
	public void changeVisualAttributes(int type) {
		int row;
		row = getModel().getRowCount();
		row -= 2;
		if (row < 0) {
			row = 0;
		}

		tableChanged(new TableModelEvent(getModel(), 0, row, TableModelEvent.ALL_COLUMNS, type));
		return;
	}

	/**
	* Prepare the renderer here so we can handle exceptions
	* and not let JTable do it.
	*/
	public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
		Component c = null;
		try {
			c = super.prepareRenderer(renderer, row, col);
		} catch (Exception x) {
			System.out.println(" .Error " + x + " component " + c + " comp " + c + " value " + getValueAt(row, col));
			c = null;
		}
		return (c);
	}

	public int getLastSelectedRow() {
		return _lastIndex;
	}

	/**
	 * _lastIndex follows the row even when toggle or extend removes it from the selection, so a
	 * ctrl-click that deselects row 3 still leaves it at 3.
	 */
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		_lastIndex = rowIndex;
	}

	/**
	 * Afterwards "selectedrow" and "selectedKey" fall back to the live JTable selection.
	 */
	public void clearIndexSelection() {
		_lastIndex = -1;
	}

	///////////////////////////////////////////////////////////////////////////
	/// THE RENDERERS
	///////////////////////////////////////////////////////////////////////////
	static class NormalTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Back-reference to the table whose colour, font, alignment and _lastIndex fields this
		 * renderer reads on each call.
		 */
		private final CDSTable cdsTable;

		NormalTableCellRenderer(CDSTable cdsTable) {
			this.cdsTable = cdsTable;
		}

		/**
		 * DefaultTableCellRenderer calls setValue after choosing colours, so this null background
		 * shows only where getTableCellRendererComponent below does not set the background again.
		 */
		public void setValue(Object value) {
			// null values get the null background color
			if (value == null) {
				setBackground(cdsTable._nullBackgroundColor);
			}
			super.setValue(value);
		}

		public String toString() {
			return "NormalTableCellRenderer: " + super.toString();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = null;
			try {
				comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				if (cdsTable._cellFont != null) {
					comp.setFont(cdsTable._cellFont);
				}
				// The row in _lastIndex is drawn with the selected colours even after the JTable
				// selection has been cleared.
				if (!isSelected && !(row == cdsTable._lastIndex)) {
					comp.setBackground(value == null ? cdsTable._nullBackgroundColor : cdsTable._normalBackgroundCellColor);
					comp.setForeground(cdsTable._normalForegroundCellColor);
				} else {
					comp.setBackground(cdsTable._selectedBackgroundColor);
					comp.setForeground(cdsTable._selectedForegroundColor);
				}

				if (comp instanceof JLabel) {
					((JLabel) comp).setHorizontalAlignment(cdsTable._horizontalAlignment);
				}
			} catch (Exception x) {
				System.out.println("CDSTable.NormalTableCellRenderer. Error " + x + " in getTableCellRendererComponent");
			}
			return (comp);
		}

	} //end NormalTableCellRenderer

	/**
	 * Renders cells whose colours, font and blinking come from the cache's attribute columns for
	 * the same row.
	 */
	static class CDSListTableCellRenderer extends DefaultTableCellRenderer {
		private final CDSTable cdsTable;

		CDSListTableCellRenderer(CDSTable cdsTable) {
			this.cdsTable = cdsTable;
		}

		public void setValue(Object value) {
			super.setValue(value);
			// null values get the null background color
			if (value == null) {
				setBackground(cdsTable._nullBackgroundColor);
			}
		}

		public String toString() {
			return "CDSListTableCellRenderer: " + super.toString();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = null;

			try {
				// Failures from the default rendering are printed, and a null component skips the
				// attribute step.
				comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			} catch (Exception x) {
				System.out.println("Error " + x + " getTableCellRenderer in CDSTable comp " + comp);
			}

			if (comp != null) {
				try {
					comp = renderComponent(comp, isSelected, row, column);

					if (comp instanceof JLabel) {
						((JLabel) comp).setHorizontalAlignment(cdsTable._horizontalAlignment);
					}
				} catch (Exception x) {
					System.out.println("Error " + x + " rendering component");
				}
			}

			return (comp);
		}

		/**
		 * Starts from the table-wide attribute indexes and replaces each one that the column's own
		 * entry sets, -1 meaning unset. Each index names an attribute column whose value for this
		 * row is read from the cache. Example: background column holds "red", foreground "white",
		 * blink "yes": with timer state 1 the cell is red with white text, otherwise white with
		 * red text.
		 */
		protected Component renderComponent(Component comp, boolean isSelected, int row, int column) {
			if (comp != null) {
				CDSCache cache = null;
				TableModel m = cdsTable.getModel();
				if (m != null && m instanceof CDSCache) {
					cache = (CDSCache) m;
				}
				if (cache == null) {
					return (comp);
				}

				boolean blink = false;
				// Column picks up the VisualAttributes from the column otherwise it picks
				// it from the current Table settings.
				int fn = -1;
				int bg = cdsTable._visualAttributes._background;
				int fg = cdsTable._visualAttributes._foreground;
				int kbg = cdsTable._visualAttributes._blinkbackground;
				int kfg = cdsTable._visualAttributes._blinkforeground;
				int bk = cdsTable._visualAttributes._blink;
				fn = cdsTable._visualAttributes._font;

				VisualAttributes va = (VisualAttributes) cdsTable._columnVisualAttributes.get(cdsTable.getColumnName(column));
				if (va != null) {
					if (va._background != -1) {
						bg = va._background;
					}
					if (va._blinkbackground != -1) {
						kbg = va._blinkbackground;
					}
					if (va._foreground != -1) {
						fg = va._foreground;
					}
					if (va._blinkforeground != -1) {
						kfg = va._blinkforeground;
					}
					if (va._blink != -1) {
						bk = va._blink;
					}
					if (va._font != -1) {
						fn = va._font;
					} // va
				}

				String str;

				if (bk != -1) {
					str = (String) cache.getAttributeValueAt(row, bk);
					// Blinking is on only when the blink column holds "yes", ignoring case.
					if (str != null && str.equalsIgnoreCase("yes")) {
						blink = true;
					}
				}
				// When a font column is configured but its value is null, or not found by
				// FontList, the component keeps the font it already has and _cellFont is not
				// applied.
				if (fn != -1) {
					str = (String) cache.getAttributeValueAt(row, fn);
					if (str != null) {
						Font f = FontList.getFont(str);
						if (f != null) {
							comp.setFont(f);
						}
					}
				} else {
					if (cdsTable._cellFont != null) {
						comp.setFont(cdsTable._cellFont);
					}
				}

				Color bgcolor;
				Color fgcolor;
				bgcolor = cdsTable._attributeBackgroundCellColor;
				fgcolor = cdsTable._attributeForegroundCellColor;
				// The blink colour columns are consulted only when a plain background or
				// foreground column is configured; otherwise the attribute default colour is used.
				if (bg != -1) {
					if (!blink) {
						str = (String) cache.getAttributeValueAt(row, bg);
						if (str != null) {
							bgcolor = ColorLookup.byName(str);
						}
					} else {
						bgcolor = cdsTable._attributeBackgroundCellColor;
						if (kbg != -1) {
							str = (String) cache.getAttributeValueAt(row, kbg);
							if (str != null) {
								bgcolor = ColorLookup.byName(str);
							}
						}
					}
				}

				fgcolor = cdsTable._attributeForegroundCellColor;
				if (fg != -1) {
					if (!blink) {
						str = (String) cache.getAttributeValueAt(row, fg);
						if (str != null) {
							fgcolor = ColorLookup.byName(str);
						}
					} else {
						fgcolor = cdsTable._attributeForegroundCellColor;
						if (kfg != -1) {
							str = (String) cache.getAttributeValueAt(row, kfg);
							if (str != null) {
								fgcolor = ColorLookup.byName(str);
							}
						}
					}
				}

				// Blinking swaps background and foreground whenever the timer state is not 1; a
				// selected cell keeps the selection background and shows its text in the row's
				// background colour.
				if (blink && cdsTable._timerState != 1) {
					if (isSelected) {
						comp.setBackground(cdsTable._selectedBackgroundColor);
						comp.setForeground(bgcolor);
					} else {
						comp.setBackground(fgcolor);
						comp.setForeground(bgcolor);
					}
				} else {
					if (isSelected) {
						comp.setBackground(cdsTable._selectedBackgroundColor);
						comp.setForeground(fgcolor);
					} else {
						comp.setBackground(bgcolor);
						comp.setForeground(fgcolor);
					}
				}
			} else {
				System.out.println("Renderer. the component is null row " + row + " column " + column);
			}
			return (comp);
		}

	} //end CDSListTableCellRenderer

	/**
	 * Shows an icon loaded through ImageTools for each cell value and keeps the icons in the
	 * table's _images cache.
	 */
	static class ImageTableCellRenderer extends DefaultTableCellRenderer {
		private final CDSTable cdsTable;

		ImageTableCellRenderer(CDSTable cdsTable) {
			this.cdsTable = cdsTable;
		}

		/**
		 * super.setValue is never called, so the value never becomes label text and the cell shows
		 * only the icon.
		 */
		public void setValue(Object value) {
			// null values get the null background color
			if (value == null) {
				setBackground(cdsTable._nullBackgroundColor);
			}
		}

		public String toString() {
			return "ImageTableCellRenderer: " + super.toString();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (comp != null) {
				if (comp instanceof JLabel) {
					((JLabel) comp).setIcon(null);
				}
				if (comp instanceof JLabel && value != null) {
					JLabel label;
					try {
						// A value that is not a String throws ClassCastException, which is
						// swallowed, leaving the cell without an icon.
						label = (JLabel) comp;
						// Icons are cached by the value string. An icon that cannot be loaded is
						// not cached, so the cell shows none and the lookup repeats on the next paint.
						ImageIcon i = (ImageIcon) cdsTable._images.get((String) value);
						if (i == null) {
							i = cdsTable._itools.getImageIcon((String) value);
							if (i != null) {
								cdsTable._images.put((String) value, i);
							}
						}
						label.setIcon(i);
					} catch (Exception ex) {
					}
				}
			}
			return (comp);
		}

	} //end ImageTableCellRenderer

	/**
	 * Formats dates in the default DateFormat style; it keeps no link to the table's fonts,
	 * alignment or selection colours.
	 */
	static class DateTableCellRenderer extends DefaultTableCellRenderer {
		DateFormat _dateFormat;
		FieldPosition _fieldP;
		private final CDSTable cdsTable;

		DateTableCellRenderer(CDSTable cdsTable) {
			this.cdsTable = cdsTable;
			_dateFormat = DateFormat.getDateInstance();
			_fieldP = new FieldPosition(DateFormat.MONTH_FIELD);
		}

		/**
		 * A Date is formatted directly, and a Number or a numeric String is read as milliseconds
		 * since the epoch, e.g. "86400000" gives the day after the epoch in the default time zone.
		 * Any other value, or a String that is not a number, ends as null and gets the null
		 * background.
		 */
		public void setValue(Object value) {
			Date date = null;
			String v = null;

			if (value instanceof Date) {
				v = _dateFormat.format((Date) value);
			} else if (value instanceof Number) {
				StringBuffer buf = new StringBuffer();
				buf = _dateFormat.format(value, buf, _fieldP);
				v = buf.toString();
			} else if (value instanceof String) {
				try {
					long l = Long.parseLong((String) value);
					v = _dateFormat.format(new Date(l));
				} catch (Exception ex) {
				}
			}

			super.setValue(v);

			// null values get the null background color
			if (v == null) {
				setBackground(cdsTable._nullBackgroundColor);
			}
		}

		public String toString() {
			return "DateTableCellRenderer: " + super.toString();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

	} //end DateTableCellRenderer

	/**
	 * Each field holds an attribute column index into the cache, or -1 when that attribute is not
	 * configured.
	 */
	class VisualAttributes {
		public int _blink = -1;
		public int _background = -1;
		public int _foreground = -1;

		public int _blinkbackground = -1;
		public int _blinkforeground = -1;
		public int _font = -1;

		public VisualAttributes() {
		}

		/** Has user assigned color attributes.
		*/
		public boolean hasAttributes() {
			// Only background, foreground and blink count; blink colours or a font alone return
			// false.
			boolean changed = false;
			if ((_background != -1) || (_foreground != -1) || (_blink != -1)) changed = true;
			return (changed);
		}

		public boolean hasBlinking() {
			boolean has = false;
			if (_blink != -1) {
				has = true;
			}
			return (has);
		}

		/**
		 * A repeated attribute overwrites the earlier index. An unknown name is printed and
		 * returns false, which leaves setVisualAttributes' changed flag untouched.
		 */
		public boolean set(String attribute, int col) {
			boolean s = false;
			if (attribute != null) {
				if (attribute.equalsIgnoreCase("background")) {
					_background = col;
					s = true;
				} else if (attribute.equalsIgnoreCase("blinkbackground")) {
					_blinkbackground = col;
					s = true;
				} else if (attribute.equalsIgnoreCase("foreground")) {
					_foreground = col;
					s = true;
				} else if (attribute.equalsIgnoreCase("blinkforeground")) {
					_blinkforeground = col;
					s = true;
				} else if (attribute.equalsIgnoreCase("blink")) {
					_blink = col;
					s = true;
				} else if (attribute.equalsIgnoreCase("font")) {
					_font = col;
					s = true;
				} else {
					System.out.println("VisualAttributes.set Attribute " + attribute + " unknown for property " + col);
				} //end attribute
			} //end attribute
			return (s);
		}
	} //end Visual attributes

	/**
	 * Listener that prints a message and a stack trace on every event, then repaints the whole
	 * table for UPDATE or, for any other type, rows 0 through the row count minus 2 through
	 * changeVisualAttributes(type).
	 */
	class ChangeObject implements TableModelListener {

		public ChangeObject() {
		}

		public void tableChanged(TableModelEvent e) {
			System.out.println("CDSTable.ChangeObject.tableChanged this should not be called");
			Thread.dumpStack();
			if (e != null) {
				if (e.getType() == TableModelEvent.UPDATE) {
					changeVisualAttributes();
				} else {
					changeVisualAttributes(e.getType());
				}
			}
		}

	} //end Change Object

} //end CDSTable
