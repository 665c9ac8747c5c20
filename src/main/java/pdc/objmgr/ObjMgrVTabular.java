/*
 * Shows a CDS as a transposed Swing grid: each row is a CDS property and each column a resource,
 * with a one-column row header listing the property names. Configuration arrives through set, func
 * or xmlSet; initialize then fetches the CDS from the root object manager with createCDS and, only
 * if that gives a valid CDS, createComponents builds the header and data models, the column widths
 * and a shared renderer and editor. Edits flow from TabCellEditor into
 * VTabularModel.setChangedValue, which may write them back to the CDS and sync its factory, while
 * eventDataChanged pushes CDS value changes into the same model's cache. off shuts down the models
 * and their event registrations and releases the CDS.
 */
package pdc.objmgr;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.NumHash;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Wraps a JScrollPane holding the data table, with a second table as its row header; the scroll
 * pane is the managed object handed to setObject.
 */
public class ObjMgrVTabular extends ObjMgrJComponent {
	JTable _table = null;
	JTable _rowHeader = null;
	JScrollPane _scrollpane = null;
	String _cdsname = null;
	String _factoryname = null;
	/**
	 * Variable-expanded form of _cdsname that the current _cds was fetched with, compared in
	 * createCDS to decide whether to release it.
	 */
	String _usecdsstring = null;
	String _headerName = null;
	/**
	 * Caching flag passed to getCDS; no line here assigns it, so it keeps Java's default of false.
	 */
	boolean _iscached;
	boolean _initialized = false;
	CDS _cds = null;
	/**
	 * Property read from the domain type CDS to pick an editor type in getGUIType.
	 */
	String _guiname = "gui";
	VTabularModel _model = null;
	VTabularRowHeaderModel _headerModel = null;
	LinkOwnField _linkOField = null;
	/**
	 * One GUIType reused by every getGUIType call, so each result is overwritten by the next call
	 * and must be read before it.
	 */
	pdc.objmgr.ObjMgrVTabular.GUIType _guitype;
	boolean _syncOnChange;
	boolean _registerEvents;

	/**
	 * Both flags default to true, so a model created later registers for events and writes edits
	 * back unless set turns them off; the tables stay empty until initialize.
	 */
	public ObjMgrVTabular(RootObjMgrInterface rootobjmgr, String holdername, String name)
	{
		super(rootobjmgr, holdername, name);
		_guitype = new GUIType();
		_syncOnChange = true;
		_registerEvents = true;
		setObject(createObject(null));
	}

	public String getType()
	{
		return("ObjMgrVTabular");
	}

	public void sdkadd(Object obj, Properties attributes) {}

	/**
	 * Builds only the empty widgets, since models are attached later by createComponents.
	 * Auto-resize is off so the per-column preferred widths set there are kept.
	 */
	protected Object createObject(Properties properties)
	{
		_table = new JTable();
		_scrollpane = new JScrollPane(_table);
		_rowHeader = new JTable();
		_scrollpane.setRowHeaderView(_rowHeader);

		_table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		_rowHeader.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		_rowHeader.getTableHeader().setReorderingAllowed(false); 
		_rowHeader.setRowSelectionAllowed(false);
		return(_scrollpane);
	}

	/**
	 * Sizes the scroll pane to fit both tables side by side plus 30 pixels each way: a header
	 * preferred at 100x200 and a table at 400x150 give 500x200, then 530x230.
	 */
	protected void setPreferredSizeFromTable()
	{
		Dimension size = new Dimension();
		Dimension rps = _rowHeader.getPreferredSize();
		Dimension tps = _table.getPreferredSize();
		size.width = rps.width + tps.width;
		size.height = (rps.height > tps.height) ? rps.height : tps.height;

		// add in some extra room
		size.height += 30;
		size.width += 30;

		_scrollpane.setPreferredSize(size);
	}

	/**
	 * Prints the maximum, minimum, preferred and actual sizes of the scroll pane, table and row
	 * header to standard output; the one Dimension is refilled by each getSize call.
	 */
	protected void dumpSizes()
	{
		Dimension size = new Dimension();
		Dimension sz = new Dimension();
		sz = _scrollpane.getMaximumSize();
		System.out.print("ScrollPane max size "+sz);
		sz = _scrollpane.getMinimumSize();
		System.out.print(" = min size "+sz);
		sz = _scrollpane.getPreferredSize();
		System.out.print(" = pref size "+sz);
		size = _scrollpane.getSize(size);
		System.out.println(" = size "+size);
		sz = _table.getMaximumSize();
		System.out.print("_table max size "+sz);
		sz = _table.getMinimumSize();
		System.out.print(" + min size "+sz);
		sz = _table.getPreferredSize();
		System.out.print(" + pref size "+sz);
		size = _table.getSize(size);
		System.out.println(" + size "+size);
		sz = _rowHeader.getMaximumSize();
		System.out.print("_rowHeader max size "+sz);
		sz = _rowHeader.getMinimumSize();
		System.out.print(" # min size "+sz);
		sz = _rowHeader.getPreferredSize();
		System.out.print(" # pref size "+sz);
		size = _rowHeader.getSize(size);
		System.out.println(" # size "+size);
	}

	/**
	 * Stores configuration values, taking the value from the "value" entry of values when value
	 * itself is null. Returns 1 for attributes handled here; a null or unknown attribute gets
	 * whatever the superclass returns. For synconchange and registerevents any text other than a
	 * case-insensitive true sets the flag false, while a missing value leaves it unchanged.
	 */
	public int set(String attribute, String value, Properties values)
	{
		int ret = 1;
		if (attribute == null)
			ret = super.set(attribute, value, values);
		else if (attribute.equalsIgnoreCase("cdsname")||attribute.equalsIgnoreCase("cdsdefinition")) {
			_cdsname = value;
			if (value == null && values != null)
				_cdsname = (String) values.get("value");
		} else if (attribute.equalsIgnoreCase("factoryname")) {
			_factoryname = value;
			if (value == null && values != null)
				_factoryname = (String) values.get("value");
		} else if(attribute.equalsIgnoreCase("initialize")) {
			// Runs at once, so cdsname and factoryname must already be set for it to do anything.
			initialize();
		} else if (attribute.equalsIgnoreCase("header")||attribute.equalsIgnoreCase("headerproperty")) {
			_headerName = value;
			if (value == null && values != null)
				_headerName = (String) values.get("value");
		} else if (attribute.equalsIgnoreCase("synconchange")) {
			String str = value;
			if (value == null && values != null)
				str = (String) values.get("value");
			if (str != null)
				_syncOnChange = str.equalsIgnoreCase("true");
		} else if (attribute.equalsIgnoreCase("registerevents")) {
			String str = value;
			if (value == null && values != null)
				str = (String) values.get("value");
			if (str != null)
				_registerEvents = str.equalsIgnoreCase("true");
		} else
			ret = super.set(attribute, value, values);
		return(ret);
	}

	public boolean syncOnChange()
	{
		return(_syncOnChange);
	}

	public boolean registerEvents()
	{
		return(_registerEvents);
	}

	/**
	 * Handles three actions by name and returns 1 for them; other names, and null, go to the
	 * superclass.
	 */
	public int func(String name, Properties attrs)
	{
		int ret = 1;
		if (name == null)
			ret = super.func(name, attrs);
		else if (name.equalsIgnoreCase("initialize")) {
			initialize();
		} else if (name.equalsIgnoreCase("dumpsizes")) {
			dumpSizes();
		} else if (name.equalsIgnoreCase("setpreferredsizefromtable")) {
			setPreferredSizeFromTable();
		} else
			ret = super.func(name, attrs);
		return(ret);
	}

	/**
	 * Does nothing once initialized or while no cdsname is set; components are built only when
	 * createCDS reports a valid CDS, so a failed attempt can be retried by another initialize
	 * call.
	 */
	public void initialize()
	{
		if (!_initialized) {
			if (_cdsname != null) {
				if (createCDS())
					createComponents();
			}
		}
	}

	/**
	 * Shuts down both models before handing the CDS back to the root object manager, since
	 * VTabularModel.off cancels its handler registrations on that CDS.
	 */
	public void off()
	{
		if (_model != null)
			_model.off();
		if (_headerModel != null)
			_headerModel.off();
		if (_cds != null)
			getRootObjMgr().releaseCDS(_cds);
		super.off();
	}

	/**
	 * Expands variables in _cdsname and reuses the held CDS unless the expanded string differs,
	 * ignoring case, from the one it was fetched with; in that case the old CDS is released first.
	 * A failed fetch is logged and leaves _cds null, and the result is true only for a valid CDS.
	 */
	protected boolean createCDS()
	{
		_initialized = false;
		String str = convertVariables(_cdsname);
		if (_cds != null && _usecdsstring != null && !_usecdsstring.equalsIgnoreCase(str)) {
			getRootObjMgr().releaseCDS(_cds);
			_cds = null;
		}

		if (_cds == null && str != null) {
			try {
				// Recorded before the fetch, so it names the attempted string even when getCDS
				// throws.
				_usecdsstring = str;
				_cds = getRootObjMgr().getCDS(_factoryname, _usecdsstring, _iscached);
			} catch (Exception ex) {
				_cds = null;
				System.out.println("Error "+ex+" retriving cds with string "+_cdsname);
				Log.info("Error "+ex+" retriving cds with string "+_cdsname);
			}
		}
		if (_cds != null && _cds.isValid())
			_initialized = true;
		return(_initialized);
	}

	protected void createComponents()
	{
		if (!_initialized) {
			return;
		}
		// The row header width is counted in characters: the longest property name length times
		// the width of 'W', plus the column margin, so a longest name of 8, a 'W' 11 pixels wide
		// and a margin of 1 give 89 pixels.
		_headerModel = new VTabularRowHeaderModel(this, _cds);
		_rowHeader.setModel(_headerModel);
		int w = _headerModel.getPreferredWidth();
		Font font = _rowHeader.getFont();
		FontMetrics fm = _rowHeader.getFontMetrics(font);
		int wd = fm.charWidth('W');
		w *= wd;
		w += _rowHeader.getColumnModel().getColumnMargin();

		_rowHeader.setPreferredScrollableViewportSize(new Dimension(w, 0));
		// Found by the name that VTabularRowHeaderModel.getColumnName returns for its single
		// column.
		TableColumn tcol = _rowHeader.getColumn("Header");
		tcol.setPreferredWidth(w);


		_model = new VTabularModel(this, _cds, _headerName);
		_table.setModel(_model);

		// Each data column gets the width of its longest value, converted to pixels by
		// getPropertyWidth, plus the margin.
		for(int col = 0; col < _model.getColumnCount(); col++) {
			w = _model.getPropertyWidth(_table, col);
			tcol = _table.getColumnModel().getColumn(col);
			w += _table.getColumnModel().getColumnMargin();
			tcol.setPreferredWidth(w);
		}

		// Renderer and editor are installed after setModel, because setting a model makes JTable
		// rebuild its columns, which would drop them.
		setCellEditor(_table);

        // Invalidating and validating makes the scroll pane lay out again with the new widths.
        _scrollpane.invalidate();
        _rowHeader.invalidate();
        _scrollpane.validate();

    }

	/**
	 * One renderer and one editor instance serve every column, so editor state such as the cell
	 * being edited is shared across columns.
	 */
	protected void setCellEditor(JTable table)
	{
		TabCellRenderer renderer = new TabCellRenderer(this);
		TabCellEditor editor = new TabCellEditor(this, new JTextField());

		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			col.setCellRenderer(renderer);
			col.setCellEditor(editor);
		}
	}

	/**
	 * Debug dump that walks a container tree recursively, printing each child's class, bounds and
	 * visibility; n and nm label each line with the parent's class name.
	 */
	protected void showComponents(Container cp, String n)
	{
		if (cp != null) {
			Component cs[] = cp.getComponents();
			int c = cp.getComponentCount();
			String nm = cp.getClass().getName();
			System.out.println("== "+n+" Showing container childrens "+c+" component "+cp.getClass().getName()+" is Visible "+cp.isVisible()+":"+cp.getBounds());
			for (int i = 0; i < c; i++) {
				if (cs[i] instanceof Container)
					showComponents((Container) cs[i], nm);
				else
					System.out.println("++ "+nm+" Showing component "+cs[i].getClass().getName()+":"+cs[i].getBounds()+" visible "+cs[i].isVisible());
			}
		} else
			System.out.println("== component is null== ");
	}

	/**
	 * Configuration attributes go through set, and setpreferredsizefromtable is applied right
	 * away; this object is returned for those, while any other attribute goes to the superclass,
	 * whose result is returned.
	 */
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;
		if (attribute.equalsIgnoreCase("cdsname")||attribute.equalsIgnoreCase("cdsdefinition")||attribute.equalsIgnoreCase("factoryname")
				||attribute.equalsIgnoreCase("initialize")||attribute.equalsIgnoreCase("synconchange")||attribute.equalsIgnoreCase("registerevents")
				||attribute.equalsIgnoreCase("header")||attribute.equalsIgnoreCase("headerproperty"))
		{
			set(attribute, value, attributes);
		} else if (attribute.equalsIgnoreCase("setpreferredsizefromtable")) {
			setPreferredSizeFromTable();
		} else
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		return(xmlObject);
	}

	/**
	 * Model for the row header: one read-only column named Header whose rows are the CDS property
	 * names in property order, matching the rows of VTabularModel.
	 */
	static class VTabularRowHeaderModel extends AbstractTableModel
	{
		private final ObjMgrVTabular owner;
		CDS _cds;
		String[] _properties;
		int _count;
		int _pcount;
		int _max_width;

		public VTabularRowHeaderModel(ObjMgrVTabular owner, CDS cds)
		{
			this.owner = owner;
			_cds = null;
			_properties = null;
			_count = 0;
			_pcount = 0;
			_max_width = 0;
			_cds = cds;
			initialize(_cds);
		}

		public void off()
		{
			_properties = null;
		}

		/**
		 * _max_width is the longest name length in characters, which createComponents scales to
		 * pixels.
		 */
		protected void initialize(CDS cds)
		{
			_max_width = 0;
			_pcount = 1;
			_count = (int) cds.getPropertyCount();
			_properties = new String[_count];
			for (int i = 0; i < _count; i++) {
				_properties[i] = cds.getPropertyName(i);
				if (_max_width < _properties[i].length())
					_max_width =  _properties[i].length();
			}
		}

		public int getPreferredWidth()
		{
			return(_max_width);
		}

		/**
		 * Returns the class of the first property name for the single column and null for any
		 * other index.
		 */
		public Class getColumnClass(int columnIndex)
		{
			Class c = null;
			if (columnIndex < _pcount && columnIndex >= 0)
				c = _properties[columnIndex].getClass();
			return(c);
		}

		public int getColumnCount()
		{
			return(_pcount);
		}

		public String getColumnName(int columnIndex)
		{
			return("Header");
		}

		public int getRowCount()
		{
			return(_count);
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object obj = null;
			if (columnIndex == 0 && rowIndex < _count && rowIndex >= 0)
				obj = _properties[rowIndex];
			return(obj);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return(false);
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		{
		}
	}

	/**
	 * Data model holding a snapshot of the CDS: _values, _changes and _isnull are indexed by
	 * property then resource, so model rows are properties and model columns are resources. _pks
	 * maps each resource spec to its column offset so change events can find the cell.
	 */
	static class VTabularModel extends AbstractTableModel
	{
		private final ObjMgrVTabular owner;
		CDS _cds;
		String[] _properties;
		/**
		 * Per property, whether the CDS allows updating it; this decides which rows are editable.
		 */
		boolean[] _updates;
		String[] _names;
		String[][] _values;
		/**
		 * Last edited value per cell; null where no edit was recorded or where writing it failed.
		 */
		String[][] _changes;
		String _headerproperty;
		boolean[][] _isnull;
		int _pcount;
		int _count;
		/**
		 * Per-column widths in characters, filled lazily by getPreferredWidth.
		 */
		int[] _widths = null;
		int[] _types = null;
		Class[] _classnames = null;
		pkOffset[] _offs;
		NumHash _pks;
		private eventStructureChanged _structureHandler;
		private eventDataChanged _dataHandler;

		public VTabularModel(ObjMgrVTabular owner, CDS cds)
		{
			this(owner, cds, null);
		}

		/**
		 * Events are registered only after initialize has filled the arrays that the data handler
		 * writes into.
		 */
		public VTabularModel(ObjMgrVTabular owner, CDS cds, String headernm)
		{
			this.owner = owner;
			_cds = null;
			_properties = null;
			_updates = null;
			_names = null;
			_values = null;
			_changes = null;
			_headerproperty = null;
			_isnull = null;
			_pcount = 0;
			_count = 0;
			_widths = null;
			_types = null;
			_classnames = null;
			_offs = null;
			_pks = new NumHash();
			_structureHandler = null;
			_dataHandler = null;
			_cds = cds;
			_headerproperty = headernm;
			initialize(_cds);
			if (owner.registerEvents())
				registerForEvents();
		}

		/**
		 * Drops the cached arrays and the spec map and cancels both CDS handler registrations; the
		 * model must not be used afterwards.
		 */
		public void off()
		{
			_properties = null;
			_names = null;
			_updates = null;
			_values = null;
			_changes = null;
			_headerproperty = null;
			_isnull = null;
			_widths = null;
			_types = null;
			_classnames = null;
			_offs = null;
			_pks.clear();
			_pks = null;
			_cds.cancelMethodRegistration("EventStructureChange", null, _structureHandler, null, 0);
			_cds.cancelMethodRegistration("EventPropertyValueChange", null, _dataHandler, null, 0);
		}

		/**
		 * Reads every property for every resource with one getStringValues call per property.
		 * Column names come from the header property's values when one of the properties has that
		 * name, otherwise from the resource specs as text, so specs 101 and 102 give columns named
		 * 101 and 102.
		 */
		protected void initialize(CDS cds)
		{
			_cds = cds;
			boolean check = (_headerproperty != null);
			int hcol = -1;
			int pc = (int) cds.getPropertyCount();
			int rc = (int) cds.getResourceCount();
			_offs = new pkOffset[rc];
			_names = new String[pc];
			_changes = new String[pc][rc];
			_values = new String[pc][rc];
			_isnull = new boolean[pc][rc];
			_updates = new boolean[pc];
			_types = new int[pc];
			long [] specs = new long[rc];
			cds.getResourceSpecs(specs, 0, rc);
			for (int i = 0; i < pc; i++) {
				_names[i] = cds.getPropertyName(i);
				_updates[i] = cds.hasPropertyUpdate(_names[i]);
				_types[i] = cds.getPropertyType(_names[i]);
				if (check && _names[i].equals(_headerproperty))
					hcol = i;
				// Fills row i of _values and _isnull for all rc resources in spec order.
				cds.getStringValues(_names[i], specs, rc, _values[i], _isnull[i]);
			}
			_properties = new String[rc];
			if (hcol != -1) {
				for (int i = 0; i < rc; i++)
					_properties[i] = _values[hcol][i];
			} else {
				for (int i = 0; i < rc; i++)
					_properties[i] = ""+specs[i];
			}
			for (int i = 0; i < rc; i++) {
				// pkOffset is an inner class of ObjMgrVTabular, so it is created through owner.
				_offs[i] = owner.new pkOffset(specs[i], i);
				_pks.put(specs[i], _offs[i]);
			}
			_count = rc;
			_pcount = pc;
		}

		/**
		 * The handlers are inner classes of the owner and act on the owner's _model and _cds
		 * rather than on this model directly.
		 */
		public void registerForEvents()
		{
			_structureHandler = owner.new eventStructureChanged();
			_dataHandler = owner.new eventDataChanged();
			_cds.registerMethodHandler("EventStructureChange", null, _structureHandler, null, 0);
			_cds.registerMethodHandler("EventPropertyValueChange", null, _dataHandler, null, 0);
		}

		/**
		 * Maps a column offset back to its resource spec, or -1 when it is out of range.
		 */
		public long getResourceSpec(int offset)
		{
			long spec = -1;
			if (offset >= 0 && offset < _count)
				spec = _offs[offset]._spec;
			return(spec);
		}

		/**
		 * Every cell is reported as text, whatever the CDS property type.
		 */
		public Class getColumnClass(int columnIndex)
		{
			String str = "new";
			return(str.getClass());
		}

		/**
		 * The row picks the property and the column picks the resource.
		 */
		public GUIType getGUIType(int row, int col)
		{
			String nm = _names[row];
			return(getGUIType(nm, getResourceSpec(col)));
		}

		/**
		 * Chooses an editor type for one property of one resource: when the CDS gives the property
		 * a domain there, the domain's spec in the domain type CDS is looked up and its gui
		 * property read. Without a domain, a domain type CDS, a domain spec or a gui value the
		 * type is TextField, and _resource holds the domain spec or -1.
		 */
		public GUIType getGUIType(String name, long rspec)
		{
			String gui = null;
			long spec = -1;
			String domain = _cds.getDomainName(name, rspec);
			if (domain != null && domain.length() > 0) {
				CDS cdslink = owner.getRootObjMgr().getDomainTypeCDS();
				if (cdslink != null) {
					spec = owner.getRootObjMgr().getResourceSpecFromDomainType(domain);
					if (spec != -1) {
						rspec = spec;
						gui = cdslink.getStringValue(owner._guiname, rspec);
					}
				}
			}
			if (gui == null)
				gui = "TextField";
			owner._guitype._type = gui;
			owner._guitype._resource = spec;
			owner._guitype._property  = name;
			return(owner._guitype);
		}

		public int getColumnCount()
		{
			return(_count);

		}

		public String getColumnName(int columnIndex)
		{
			String cn = null;
			if (columnIndex >= 0 && columnIndex < _count)
				cn = _properties[columnIndex];
			return(cn);
		}

		public int getRowCount()
		{
			return(_pcount);
		}

		/**
		 * Converts getPreferredWidth from characters to pixels using the width of 'W' in the
		 * component's font, so 6 characters at 10 pixels give 60.
		 */
		public int getPropertyWidth(Component c, int col)
		{
			int w = getPreferredWidth(col);
			Font font = c.getFont();
			FontMetrics fm = c.getFontMetrics(font);
			int wd = fm.charWidth('W');
			w *= wd;
			return(w);
		}

		/**
		 * Returns the longest value length in the column, computed once and cached; values ab and
		 * abcd give 4. A cached 0 counts as not yet computed, so a column of empty values is
		 * scanned on every call.
		 */
		public int getPreferredWidth(int col)
		{
			int w = 0;
			if (col >= 0 && col < _count) {
				String str;
				if (_widths == null)
					_widths = new int[_count];
				if (_widths[col] == 0) {
					for (int i = 0; i < _pcount; i++) {
						str = _values[i][col];
						if (_values[i][col].length() > w)
							w = _values[i][col].length();
					}
					_widths[col] = w;
				}
				w = _widths[col];
			}
			return(w);
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object obj = null;
			if (rowIndex >= 0 && rowIndex < _pcount &&
					columnIndex >= 0 && columnIndex < _count)
				obj = _values[rowIndex][columnIndex];
			return(obj);
		}

		/**
		 * Editability follows the property only, so a whole row is editable or not across all
		 * resources.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean e = false;
			if (rowIndex >= 0 && rowIndex < _pcount)
				e = _updates[rowIndex];
			return(e);
		}

		/**
		 * Applies a value pushed by a CDS event: propnm is matched to a property, the last match
		 * winning, and resspec to a column through _pks. Unknown properties and specs not loaded
		 * by initialize are ignored. Here col holds the property index, which is the model row, so
		 * the update fires for model row col and column row.
		 */
		public void setValueAt(Object value, String propnm, long resspec)
		{
			int col = -1;
			int row = -1;
			for (int i = 0; i < _pcount; i++) {
				if (_names[i].equals(propnm))
					col = i;
			}
			pkOffset p = (pkOffset) _pks.get(resspec);
			if (p != null) {
				row = p._offset;
			}
			if (col != -1 && row != -1) {
				_values[col][row] = (String) value;
				fireTableCellUpdated(col, row);
			}
		}

		/**
		 * JTable calls this when an edit stops, with the value getCellEditorValue returned; by
		 * then setChangedValue has already run for the same cell.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		{
			// An edit that setChangedValue could not save (its change is null) keeps the cell's value.
			if (rowIndex >= 0 && rowIndex < _pcount &&
					columnIndex >= 0 && columnIndex < _count && _changes[rowIndex][columnIndex] != null)
				_values[rowIndex][columnIndex] = (String) aValue;
		}

		/**
		 * Records an edit. The CDS is written and the factory synced only when the value differs
		 * and syncOnChange is on. When the write or sync throws, the error is reported and the
		 * cached value stays, so the table shows what the CDS holds.
		 */
		public void setChangedValue(int row, int col, String value)
		{
			// Cells outside the loaded grid are ignored.
			if (col >= 0 && row >= 0 && col < _count && row < _pcount) {
				_changes[row][col] = value;
				// An unchanged value leaves the CDS alone but still keeps _changes set, so
				// setValueAt accepts it.
				if (!_changes[row][col].equals(_values[row][col])) {
					if (owner.syncOnChange()) {
						// write the edited value back to the CDS
						try {
							_cds.setStringValue(_names[row], getResourceSpec(col), _changes[row][col]);
							_cds.getCDSFactory().sync();
						} catch (Exception ex) {
							System.out.println("Error "+ex+" writing "+_names[row]+" to the CDS");
							Log.info("Error "+ex+" writing "+_names[row]+" to the CDS");
							_changes[row][col] = null;
							return;
						}
					}
					// With syncOnChange off the edit changes only this cache.
					_values[row][col] = _changes[row][col];
				}
			}
		}
	}

	/**
	 * Pairs a resource spec with its column offset for the spec lookup in _pks.
	 */
	class pkOffset
	{
		public long _spec = -1;
		public int _offset = -1;

		public pkOffset(long pk, int off)
		{
			_spec = pk;
			_offset  = off;
		}
	}

	/**
	 * Shades cells of non-editable rows with the colour ColorLookup gives for that name and paints
	 * editable ones white; the colour is set on every call because the default renderer reuses one
	 * component for all cells.
	 */
	static class TabCellRenderer extends DefaultTableCellRenderer
	{
		private final ObjMgrVTabular owner;

		TabCellRenderer(ObjMgrVTabular owner)
		{
			this.owner = owner;
		}

		public void setValue(Object value)
		{
			super.setValue(value);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value,  isSelected, hasFocus, row, column);
			if (!owner._model.isCellEditable(row,column) && comp != null) {
				Color cl = ColorLookup.byName("212,212,212");
				comp.setBackground(cl); 
			} else {
				comp.setBackground(Color.WHITE);
			}
			return(comp);
		}

		public String toString()
		{
			return("TabCellRenderer: "+super.toString());
		}
	}

	/**
	 * Shared editor that picks its component per cell from getGUIType: a LinkOwnField, kept on the
	 * owner, for LinkField cells, and its own text field for all others. It remembers the cell
	 * being edited so getCellEditorValue can report the change to the model.
	 */
	static class TabCellEditor extends DefaultCellEditor
	{
		private final ObjMgrVTabular owner;
		int _editrow;
		int _editcol;
		Component _active;
		JTextField _field;

		public TabCellEditor(ObjMgrVTabular owner, JCheckBox checkBox)
		{
			super(checkBox);
			this.owner = owner;
			_editrow = -1;
			_editcol = -1;
			_active = null;
			_field = new JTextField();
		}

		public TabCellEditor(ObjMgrVTabular owner, JComboBox checkBox)
		{
			super(checkBox);
			this.owner = owner;
			_editrow = -1;
			_editcol = -1;
			_active = null;
			_field = new JTextField();
		}

		/**
		 * The component passed to the superclass is not what the text-field branch shows or reads;
		 * that is the separate _field.
		 */
		public TabCellEditor(ObjMgrVTabular owner, JTextField field)
		{
			super(field);
			this.owner = owner;
			_editrow = -1;
			_editcol = -1;
			_active = null;
			_field = new JTextField();
		}

		public String toString()
		{
			return("NormalTableCellRenderer: "+super.toString());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{
			Component comp = null;
			// The shared GUIType is read right here, before any other getGUIType call can
			// overwrite it.
			GUIType gui = owner._model.getGUIType(row, col);
			if (gui.equals("LinkField")) {
				// Built once and reused for later cells, with its add button turned off; each use
				// reloads its data for the cell's domain spec.
				if (owner._linkOField == null) {
					owner._linkOField = new LinkOwnField(owner.getRootObjMgr(), table);
					owner._linkOField.setFactoryName(owner._factoryname);
					owner._linkOField.set("createaddbutton", "false", null);
				}
				owner._linkOField.loadData(owner.getRootObjMgr(), owner.getRootObjMgr().getDomainTypeCDS(), gui._resource);
				owner._linkOField.setDefaultValue((String) value);
				comp = owner._linkOField;
				_active = owner._linkOField;
			} else {
				comp = _field;
				_field.setText((String) value);
				_active = _field;
			}
			_editrow = row;
			_editcol = col;

			return(comp);
		}

		/**
		 * Reports the edit to setChangedValue before returning the value JTable will pass to
		 * setValueAt. For a LinkOwnField the value recorded as the change is its retvalue while
		 * the value returned is its value, so the two can differ.
		 */
		public Object getCellEditorValue()
		{
			Object obj = null;
			if (_active != null) {
				if (_active instanceof JTextField) {
					obj = _field.getText();
					owner._model.setChangedValue(_editrow, _editcol, (String) obj);
				} else if (_active instanceof LinkOwnField) {
					String str = owner._linkOField.get("retvalue", null);
					owner._model.setChangedValue(_editrow, _editcol, str);
					obj = owner._linkOField.get("value", null);
				} else {
					obj = super.getCellEditorValue();
					owner._model.setChangedValue(_editrow, _editcol, (String) obj);
				}
			}
			return(obj);
		}

		/**
		 * Any event starts editing; JTable still checks the model's isCellEditable for the cell
		 * first.
		 */
		public boolean isCellEditable(EventObject event)
		{
			return(true);
		}
	}

	/**
	 * Result of getGUIType: the editor type name, the property it was chosen for and the domain
	 * spec it came from, or -1.
	 */
	class GUIType
	{
		public String _type = null;
		public String _property = null;
		public long _resource = -1;

		public GUIType()
		{
		}

		/**
		 * Compares only the type name with a string; it overloads equals(Object) rather than
		 * overriding it, so it applies only to calls with a String argument.
		 */
		public boolean equals(String nm)
		{
			boolean e = false;
			if (_type != null && nm != null)
				e = _type.equals(nm);
			return(e);
		}

		public String toString()
		{
			return("GUIType "+_type+" resource "+_resource);
		}
	}

	/**
	 * JTable that prints each editor lookup and each editor preparation to standard output,
	 * tracing how editors are chosen.
	 */
	static class TabTable extends JTable
	{
		private final ObjMgrVTabular owner;

		public TabTable(ObjMgrVTabular owner) 
		{
			this.owner = owner;
		}

		public TableCellEditor getCellEditor()
		{
			System.out.println("TabTable.getCellEditor");
			TableCellEditor ed = super.getCellEditor();
			System.out.println("TabTable.getCellEditor="+ed);
			return(ed);
		}

		public TableCellEditor getCellEditor(int row, int col)
		{
			System.out.println("TabTable.getCellEditor("+row+", "+col+")");
			TableCellEditor ed = super.getCellEditor(row, col);
			System.out.println("TabTable.getCellEditor("+row+", "+col+")="+ed);
			return(ed);
		}

		public Component prepareEditor(TableCellEditor editor, int row, int col)
		{
			System.out.println("TabTable.prepareEditor("+row+", "+col+")");
			return(super.prepareEditor(editor, row, col));
		}
	}

	/**
	 * Handler for structure-change events that only prints each reported resource's property
	 * values and leaves the model unchanged.
	 */
	class eventStructureChanged implements CDSMethodHandler
	{
		public eventStructureChanged()
		{
		}

		public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspecs, int count)
		{
			try {
				System.out.println("EventStructureChanged: count "+count);
				for (int i = 0; i < count; i++) {
					System.out.print(i+") ");
					long res = resspecs[i];
					for (int j = 0; j < cds.getPropertyCount(); j++) {
						String colname = cds.getPropertyName(j);
						String value = cds.getStringValue(colname, res);
						System.out.print("["+colname+", "+res+"] = "+value);
					}
					System.out.println();
				}
			} catch (Exception x) {
				System.out.println("Error "+x+" in notify event for "+_cds.getStringConfiguration()+" for structure change");
			}
		}

		public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspec, int count) {
			// do not implement
			return(null);
		}

		/**
		 * Cancels through the owner's current _cds, which must still be the CDS the handler was
		 * registered on.
		 */
		public void cancelMethodRegistration()
		{
			_cds.cancelMethodRegistration("EventStructureChange", null, this, null, 0);
		}
	}

	class eventDataChanged implements CDSMethodHandler
	{
		public eventDataChanged()
		{
		}

		/**
		 * Re-reads every property of each reported resource and passes it to the model, which
		 * drops resources it did not load. Nothing runs while the owner has no model, and a
		 * failure stops the remaining updates and is printed.
		 */
		public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspecs, int count)
		{
			if (cds != null && _model != null) {
				try {
					for (int i = 0; i < count; i++) {
						long res = resspecs[i];
						for (int j = 0; j < cds.getPropertyCount(); j++) {
							String colname = cds.getPropertyName(j);
							String value = cds.getStringValue(colname, res);
							_model.setValueAt(value, colname, res);
						}
					}
				} catch (Exception x) {
					System.out.println("Error "+x+" in notify event for "+_cds.getStringConfiguration()+" for data change");
				}
			}
		}

		public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parms, long[] resspec, int count) {
			// do not implement
			return(null);
		}

		public void cancelMethodRegistration()
		{
			_cds.cancelMethodRegistration("EventPropertyValueChange", null, this, null, 0);
		}
	}
}
