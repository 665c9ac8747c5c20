/*
 * A Swing panel that shows string data from a CDS in a JTable inside a scroll pane, backed by the
 * inner ColumnBuffer table model. loadData copies the requested columns from the CDS into the
 * buffer, has the table rebuild, and resets the vertical scroll bar; func("recordadded") re-reads
 * the same columns from the same CDS. The buffer stores every loaded column but shows only those
 * named in vcols, through the _vcolumn mapping, and after sortElements it reads rows through a
 * sorted index array. Once a selection change stops adjusting, it is passed to the registered
 * TabularSelectionDataInterface listeners. Most ObjMgrInterface methods are empty or return fixed
 * values.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Random;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.utils.QuickSort;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class TabularData extends JPanel 
	implements ListSelectionListener, ObjMgrInterface
{
	/**
	 * Lower bound in pixels for setColumnWidth; smaller requests are raised to 15.
	 */
	private int _defaultColumnSize = 15;
	/**
	 * TabularSelectionDataInterface listeners, with no duplicates, notified in the order they were
	 * added.
	 */
	private Vector _selectionListeners = new Vector();

	JTable		_table=null;;
	JScrollPane _pane=null;;
	ColumnBuffer _buffer;

	JTextField	_totalRowsJTextField=null;
	JTextField	_rowNumberJTextField=null;
	/**
	 * Only stored and returned by the two isDefined methods.
	 */
	boolean		_isDefined = true;


	public TabularData()
	{
		createComponents();
	}

	/**
	 * isDoubleBuffer is ignored; this builds the same components as the no-argument constructor.
	 */
	public TabularData(boolean isDoubleBuffer)
	{
		createComponents();
	}

	public Object getHolderObject()
	{
		return null;
	}

	public void isDefined(boolean defined)
	{
		_isDefined = defined;
	}

	public boolean isDefined()
	{
		return _isDefined;
	}

	public void validate()
	{
		// The null checks let this run even if createComponents has not yet assigned the fields.
		if (_table != null)
		{
			_table.validate();
		}
		if (_pane != null)
		{
			_pane.validate();
		}
		super.validate();
	}

	private void createComponents()
	{
		// The model must exist before the JTable is built on it; the table starts in single-row
		// selection, and this panel is registered on its selection model so valueChanged sees row
		// changes.
		_buffer = new ColumnBuffer();

		setLayout(new BorderLayout());

		_table = new JTable(_buffer);
		if (_table != null)
		{
			// Let the user scroll columns off the right-hand side of the
			// table.
			_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 

			_pane = new JScrollPane(_table);
			add(_pane,BorderLayout.CENTER);

			ListSelectionModel rowSM = _table.getSelectionModel();
			rowSM.addListSelectionListener(this);

			_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	/**
	 * Only attribute "tableHeader" with a null value has an effect, removing the header row; every
	 * other call is ignored, and 0 is returned in all cases.
	 */
	public int set(String attribute,String value,Properties values)
	{
		int ret = 0;

		if ((attribute!=null) && (attribute.equals("tableHeader")))
		{
			if ((_table!=null) && (value==null))
			{
				_table.setTableHeader(null);
			}
		}

		return ret;
	}

	/**
	 * Maps the ListSelectionModel constant names to their values; an unknown name leaves the mode
	 * unchanged, and a null mode throws NullPointerException.
	 */
	public void setSelectionMode(String mode)
	{
		int m = -1;
		if (mode.equals("SINGLE_SELECTION"))
		{
			m = ListSelectionModel.SINGLE_SELECTION;
		}
		else
		if (mode.equals("SINGLE_INTERVAL_SELECTION"))
		{
			m = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
		}
		else
		if (mode.equals("MULTIPLE_INTERVAL_SELECTION"))
		{
			m = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		}
		if (m != -1)
		{
			_table.setSelectionMode(m);
		}
	}

	public void setSelectionMode(int mode)
	{
		_table.setSelectionMode(mode);
	}


	public void addSelectionListener(TabularSelectionDataInterface l)
	{
		// Adding a listener twice has no effect, so each listener gets one callback per change.
		if (!_selectionListeners.contains(l))
		{
			_selectionListeners.addElement(l);
		}
	}

	public void removeSelectionListener(TabularSelectionDataInterface l)
	{
		_selectionListeners.removeElement(l);
	}

	public void removeAllSelectionListener()
	{
		_selectionListeners.removeAllElements();
	}

	

    public void valueChanged(ListSelectionEvent event) 
	{
		// Events fired while the selection is still adjusting are skipped, so listeners get one
		// callback with the final view-row indexes and their count.
		if (!event.getValueIsAdjusting()) 
		{
			int rows[] = _table.getSelectedRows();
			int count = _table.getSelectedRowCount();

			for (int i=0;i < _selectionListeners.size();i++)
			{
				TabularSelectionDataInterface l = 
				    (TabularSelectionDataInterface)_selectionListeners.elementAt(i);

				l.selectedRows(rows,count);
			}
		}
	}


	public Object getValueFrom(String fromcol, String value, String col)
	{
		return _buffer.getValueFrom(fromcol,value,col);
	}


	/**
	 * row is a raw stored row; the sort index is not applied here.
	 */
	public Object getValueAt(int row, String propname)
	{
		return _buffer.getValueAt(row,propname);
	}

	/**
	 * Goes through the JTable, so col is a view column and the buffer maps the row through its
	 * sort index when one exists.
	 */
	public Object getValueAt(int row, int col)
	{
		Object obj = null;

		if (_table != null)
		{
			obj = _table.getValueAt(row, col);
		}

		return obj;
	}

	/**
	 * Splits the width evenly and drops the remainder: 100 pixels over 3 columns gives 33 each.
	 * With no columns, count becomes 1 to avoid dividing by zero.
	 */
	public void setTotalWidth(int width)
	{
		if (_table != null)
		{
			int count = _table.getColumnCount();

			if (count==0)
			{
				count=1;
			}
			int size = width/count;
			for (int i=0;i<count;i++)
			{
				setColumnWidth(i, size);
			}
		}
	}


	/**
	 * Giving min and max the same width fixes the column at that width. The column is found by the
	 * name getColumnName returns, and any lookup failure is logged, not thrown.
	 */
	public void setColumnWidth(int col, int width)
	{
		if (_table == null)
		{
			return;
		}

		try
		{
			if (width < _defaultColumnSize)
			{
				width = _defaultColumnSize;
			}

			String colname = _buffer.getColumnName(col);

			TableColumn tcol =  _table.getColumn(colname);
			if (tcol != null)
			{
				tcol.setMinWidth(width);
				tcol.setMaxWidth(width);
			}
			else
			{
				System.out.println("The tableColumn " + col + " was not found");
			}
		}
		catch(Exception e)
		{
			System.out.println("Error " + e + "setColumn " + col + " to width " + width);
		}

	}

	public void clearSelection()
	{
		if (_table != null)
		{
			_table.clearSelection();
		}
	}

	public void loadData(CDS cds, String[] cols, String[] vcols, String retcols)
	{
		_buffer.loadData(cds,cols,vcols,retcols);

		// The buffer has already sent a structure event; this event tells the table that every row
		// changed.
		_table.tableChanged(new TableModelEvent( _buffer) );

		JScrollBar bar = _pane.getVerticalScrollBar();

		if (bar != null)
		{
			int count = _buffer.getRowCount();
		
			// Puts the bar at the top with an extent of a tenth of the rows, e.g. 250 rows gives
			// extent 25 on a range of 0 to 250.
			bar.setValues(0,count/10,0,count);
		}
		else
		{
			System.out.println("loadData SB is NULL");
		}
    }

	public String getName()
	{
		return "TabularData";
	}

	public Object getObject()
	{
		return this;
	}

	public Component getComponent()
	{
		return this;
	}

	public Container getContainer()
	{
		return this;
	}

	public JComponent getJComponent()
	{
		return this;
	}

	public String callFunction(String name,Properties attrs)
	{
		return null;
	}


	public int func(String name,Properties attrs)
	{
		// Returns 0 only for a null name and 1 otherwise. "recordadded" re-reads the buffer from
		// the CDS given to loadData, so loadData must have run first.
		int ret = 1;

		if (name != null)
		{
			if (name.equals("recordadded"))
			{
				_buffer.refresh();
			}
		}
		else
		{
			ret = 0;
		}

		return ret;
	}


	public void registerEvent(ObjMgrEvent e)
	{

	}

	public void unregisterEvent(ObjMgrEvent e)
	{

	}


	public String getType()
	{
		return "TabularData";
	}

	public void sdkadd(Object obj,Properties attributes)
	{
		System.out.println("TabularData can not have children");
	}

	public void addEvent(ObjMgrEvent event,Properties attributes)
	{

	}

	public void removeAllEvents()
	{

	}

	public String toString()
	{
		return "TabularData";
	}

	public void on()
	{
	}

	public void off()
	{
	}

	public String get(String attribute,Properties attributes)
	{
		return null;
	}

	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
	throws XmlConfigureException
	{
		return null;
	}

	public XmlConfigure xmlSet(String attribute, String value, String fullname, java.util.Properties attributes) 
	throws XmlConfigureException
	{
		return null;
	}

	public void timerTick(int state) 
	{

	}

	public String convertVariables(String namespace,String def)
	{
		return def;
	}

	public String convertVariables(String def)
	{
		return def;
	}


	/**
	 * Sorts a permutation instead of the data: _sortData starts as 0 to n-1, and isLess and swap
	 * work on those indexes, so the column vector itself is never reordered.
	 */
	class TabularDataQuickSort extends QuickSort
	{
		Random _random=new Random();
		Vector _vectorData = null;
		int[] _sortData;

		public TabularDataQuickSort(Vector data)
		{
			_vectorData = data;
			_sortData = new int[data.size()];

			for (int i=0;i<data.size();i++)
			{
				_sortData[i] = i;
			}
		}

		public int[] getSortIndexArray()
		{
			return _sortData;
		}

		protected boolean isLess(int offset1,int offset2)
		{
			// The comparison ignores case; a null value is never less, and a non-null value is
			// less than a null, so nulls order after all strings. Any error is logged and counts
			// as not less.
			boolean less = false;

			String data1 = null;
			String data2 = null;

			try
			{
				data1 = (String)_vectorData.elementAt(_sortData[offset1]);
				data2 = (String)_vectorData.elementAt(_sortData[offset2]);

				if (data1 == null)
				{
					less = false;
				}
				else if (data2 == null)
				{
					less = true;
				}
				else
				{

					data1 = data1.toUpperCase();
					data2 = data2.toUpperCase();
					if (data1.compareTo(data2) < 0)
					{
						less = true;
					}
				}
			}
			catch(Exception e)
			{
				System.out.println(" Error " + e + " in isLess for " + offset1 + " and " + offset2);
			}

			return less;
		}

		protected void swap(int offset1,int offset2)
		{
			try
			{
				int off1 = _sortData[offset1];
				int off2 = _sortData[offset2];

				_sortData[offset2] = off1;
				_sortData[offset1] = off2;
			}
			catch(Exception e)
			{
				System.out.println(" Error " + e + " swapping " + offset1 + " to " + offset2);
			}
		}

		protected int size()
		{
			return _vectorData.size();
		}

	}

	private int linearSearch(Vector data, int index, String buffer)
	{
		return -1;
	}

	// Walks back from index to the first row whose prefix still matches buffer.
	private int linearSearchToStart(int col, int index, String buffer)
	{
		// buffer must already be upper case, because only the row values are upper-cased here.
		// Rows with null values are passed over. Example: rows "AB", "ABC", "ABD" with buffer "AB"
		// from index 2: rows 1 and 0 both match, the index reaches 0, and 0 is returned.
		int foundIndex = -1;

		while (true)
		{
			if (index <= 0)
			{
				foundIndex = index;
				break;
			}

			int i = index - 1;
			String tmpbuf = (String)_buffer.getValueAt(i,col);
			if (tmpbuf != null)
			{
				String subs=null;
				if (tmpbuf.length()>=buffer.length())
				{
					subs = tmpbuf.substring(0,buffer.length());
				}
				else
				{
					subs = tmpbuf;
				}

				subs = subs.toUpperCase();
				int c = subs.compareTo(buffer);
				if (c != 0)
				{
					foundIndex = index;
					break;
				}
			}

			index--;
		}

		return foundIndex;
	}

	/**
	 * Stores each loaded column as a Vector of strings in _columns, parallel to _columnNames and
	 * _columnEditable, all in cols order. _vcolumn maps a visible column to its stored index, and
	 * _indexSortArray, once set, maps a visible row to a stored row.
	 */
	class ColumnBuffer implements TableModel
    {
        private Vector  _columns;
        /**
         * Stays -1 until loadData succeeds.
         */
        private int _rowCount = -1;
        private int _columnCount = -1;
		private Vector _vcolumn;
		private Vector _columnNames;
		private Vector _columnEditable;
		private int[]  _indexSortArray = null;

       	private Vector	_listeners = new Vector();

		private CDS			_cds = null;


        public ColumnBuffer()
        {
			_columns = new Vector();
			_columnNames = new Vector();
			_columnEditable = new Vector();
			_vcolumn = new Vector();
        }

		public boolean loadData(CDS cds, String cols[], String[] vcols, String retcols)
		{
			// Returns false and changes nothing when cds or cols is null. Each vcols name is
			// matched against every cols name: cols {"name","id","size"} with vcols
			// {"size","name"} gives _vcolumn {2,0} and two visible columns. With null vcols,
			// _columnCount is 0 and no column is shown.
			boolean set = false;

			if (cds == null) return set;
			if (cols == null) return set;

			_cds = cds;
			int count = (int)cds.getResourceCount();

			_rowCount = count;
			_columnNames.setSize(cols.length);
			_columns.setSize(cols.length);
			_columnEditable.setSize(cols.length);

			int k=0;

			if (vcols != null)
			{
				_vcolumn.setSize(vcols.length);
				for (int i=0;i<vcols.length;i++)
				{
					for (int j=0;j<cols.length;j++)
					{
						if (vcols[i] != null && cols[j] != null)
						{
							if (vcols[i].equals(cols[j]))
							{
								_vcolumn.setElementAt(new Integer(j),k++);
							}
						}
					}
				}
			}

			_columnCount = k;

			// Vectors from an earlier load are reused and resized to the new row count.
			for (int i=0;i<cols.length;i++)
			{
				Vector v = (Vector)_columns.elementAt(i);
				if (v == null)
				{
					v = new Vector();
					_columns.setElementAt(v,i);
				}
				v.setSize(count);
			}

			// The resource ids are fetched once, then each column is read for all rows into the
			// shared values array and copied into its vector; isNull is not read afterwards.
			long resources[] = new long[count];
			boolean[] isNull = new boolean[count];
			String[] values = new String[count];
			cds.getResourceSpecs(resources,0,count);
			for (int col=0;col<cols.length;col++)
			{
				_columnNames.setElementAt(cols[col],col);
				// A column counts as editable when the CDS reports a property update for its name.
				boolean b = cds.hasPropertyUpdate(cols[col]);
				_columnEditable.setElementAt(new Boolean(b),col);

				cds.getStringValues(cols[col],resources,count,values,isNull);

				// Set the column.
				Vector v = (Vector)_columns.elementAt(col);
				for (int res=0;res<count;res++)
				{
					v.setElementAt(values[res],res);
				}
			}

			set = true;
			// Passing -1 for all three sends a HEADER_ROW event, so the JTable rebuilds its
			// columns.
			tableValueChanged(-1, -1, -1);

			return set;
		}

		public void refresh()
		{
			// Re-reads every stored column by name and resizes each vector to the current resource
			// count; the column set, the visible mapping and the sort index are left as they were.
			int count = (int)_cds.getResourceCount();

			_rowCount = count;

			long resources[] = new long[count];
			boolean[] isNull = new boolean[count];
			String[] values = new String[count];

			_cds.getResourceSpecs(resources,0,count);

			int colSize = _columns.size();

			for (int col=0;col<_columnNames.size();col++)
			{
				if (colSize > col)
				{
					_cds.getStringValues((String)_columnNames.elementAt(col),resources,count,values,isNull);

					// Set the column.
					Vector v = (Vector)_columns.elementAt(col);
					v.setSize(count);
					for (int res=0;res<count;res++)
					{
						v.setElementAt(values[res],res);
					}
				}
			}

			tableValueChanged(-1, -1, -1);
		}

		public void	printElements()
		{
			// Debug output: for each row it prints stored columns 0 and 1, then the row at sort
			// position i. It returns quietly without a sort or visible columns, and all exceptions
			// are swallowed.
			if (_indexSortArray == null)
			{
				return;
			}
			if (_columnCount <= 0)
			{
				return;
			}

			try
			{
				Vector vn = (Vector)_columns.elementAt(0);
				Vector vi = (Vector)_columns.elementAt(1);
				for (int i=0;i<_rowCount;i++)
				{
					System.out.print("[" + i + "]=" + (String)vn.elementAt(i) + "," + 
								(String)vi.elementAt(i));
					System.out.println("***[" + _indexSortArray[i] + "]=" +
								(String)vn.elementAt(_indexSortArray[i]) + "," +
								(String)vi.elementAt(_indexSortArray[i]));
				}
			}
			catch(Exception e)
			{
			}
		}

		public void addTableModelListener(TableModelListener l)
		{
			if (!_listeners.contains(l))
			{
				_listeners.addElement(l);
			}
		}

		public void removeTableModelListener(TableModelListener l)
		{
			if (_listeners.contains(l))
			{
				_listeners.removeElement(l);
			}
		}

		private void tableValueChanged(int initialRow, int lastRow, int col)
		{
			// initialRow -1 gives a structure event whatever the other values are; lastRow -1
			// gives a one-row event, col -1 a row range, and all three set give an update of one
			// column over that range.
			TableModelEvent event = null;

			if (initialRow != -1)
			{
				if (lastRow != -1)
				{
					if (col != -1)
					{
						event = new TableModelEvent(this,initialRow,
										lastRow,col,TableModelEvent.UPDATE);
					}
					else
					{
						event = new TableModelEvent(this,initialRow,lastRow);
					}
				}
				else
				{
					event = new TableModelEvent(this,initialRow);
				}
			}
			else
			{
				event = new TableModelEvent(this,TableModelEvent.HEADER_ROW);
			}

			for (int i=0;i < _listeners.size();i++)
			{
				TableModelListener listener = (TableModelListener)_listeners.elementAt(i);
				listener.tableChanged(event);
			}
		}


		public boolean sortElements(int col)
		{
			// Returns false when col is out of range, when the last visible column has no stored
			// vector, or when the vector at col is null. On success _indexSortArray is replaced,
			// and all int-based reads and writes then follow the new row order. A sort exception
			// is logged, and the index array is installed anyway.
			boolean done = false;

			boolean finish = false;

			if ((col >= _columnCount) || (col < 0))return done;

			// Check the last column to make sure data is there.
			try
			{
				// elementAt throws when fewer vectors exist than _columnCount, which counts as
				// missing data.
				Vector v1 = (Vector)_columns.elementAt(_columnCount - 1);

				if (v1 != null)
				{
					finish = true;
				}
			}
			catch(Exception e)
			{
				finish = false;
			}

			if (!finish) return done;

			Vector v = (Vector)_columns.elementAt(col);
			if (v == null)
			{
				return done;
			}

			TabularDataQuickSort sort = new TabularDataQuickSort(v);

			try
			{
				sort.sort();
			}
			catch(Exception e)
			{
				System.out.println(" Error " + e + " sorting");
			}

			_indexSortArray = sort.getSortIndexArray();

			if (_indexSortArray != null) done = true;

			return done;
		}


        public int getRowCount()
        {
			return _rowCount;
        }

        public int getColumnCount()
        {
            return _columnCount;
        }

		public String getColumnName(int col)
        {
			// Goes from the visible index through _vcolumn to the stored name; past the visible
			// count the result is null.
			String name = null;

			if ((getColumnCount()) > col)
			{
				Integer i = (Integer)_vcolumn.elementAt(col);
				if (i != null)
				{
					int ndx = i.intValue();

					if ((ndx >= 0) && (ndx < _columnNames.size()))
					{
						name = (String)_columnNames.elementAt(ndx);
					}
				}
			}

			return name;
        }

		public boolean isCellEditable(int row, int col)
        {
			// A cell is editable only when its mapped stored index is above 0 and that column's
			// hasPropertyUpdate flag was true.
			boolean editable = false;

			 if (col < getColumnCount())
			{
				Integer i = (Integer)_vcolumn.elementAt(col);
				if (i != null)
				{
					int ndx = i.intValue();
					if ((ndx > 0) && (ndx < _columnEditable.size()))
					{
						Boolean edit = (Boolean)_columnEditable.elementAt(ndx);
						if (edit != null)
						{
							editable = edit.booleanValue();
						}
					}
				}
			}

			return editable;
        }

		public void setValueAt(Object data, int row, int col)
        {
			// The JTable write path: the row maps through the sort index and col through _vcolumn.
			// Only the buffer changes, and no event is sent. The reference check skips a write
			// when the same object is passed back.
			int offset = -1;

			if (_indexSortArray != null)
			{
				offset = _indexSortArray[row];
			}
			else
			{
				offset = row;
			}

			if ((offset == -1) || (offset >= _rowCount)) return;
			if (col >= _columnCount) return;

			Integer ci = (Integer)_vcolumn.elementAt(col);
			if (ci == null) return;

			Vector v = (Vector)_columns.elementAt(ci.intValue());
			if (v != null)
			{
				Object olddata = v.elementAt(offset);
				if (olddata != data)
				{
					v.setElementAt(data,offset);
				}
			}
        }

		public void updateData(Object data, int row, int col)
        {
			// Maps the row like setValueAt, but uses col as a stored index without _vcolumn.
			int offset = -1;

			if (_indexSortArray != null)
			{
				offset = _indexSortArray[row];
			}
			else
			{
				offset = row;
			}

			if ((offset <= -1) || (offset >= _rowCount)) return;
			if (col >= _columnCount) return;

			Vector v = (Vector)_columns.elementAt(col);
			if (v != null)
			{
				v.setElementAt(data,offset);
			}
        }


		public Object getValueFrom(String fromcol, String value, String col)
        {
			// Finds the first stored row, ignoring any sort, where column col equals value
			// exactly, and returns column fromcol in that row. For example fromcol "id", col
			// "name" and value "disk" gives the id of the first row named "disk". A null or empty
			// value, or an unknown name, gives null.
			Object data = null;

			if (value == null)
			{
				return data;
			}
			if (value.length() <= 0)
			{
				return data;
			}

			int offset = -1;

			int fromndx = getColumnIndexFromName(fromcol);
			int ndx = getColumnIndexFromName(col);

			if ((fromndx == -1) || (fromndx >= _columns.size()))
			{
				return data;
			}
			if ((ndx == -1) || (ndx >= _columns.size()))
			{
				return data;
			}

			// Search through the desired column
			Vector v = (Vector)_columns.elementAt(ndx);
			if (v == null)
			{
				return data;
			}

			for (int i=0;i < v.size();i++)
			{
				String str = (String)v.elementAt(i);

				if (str != null && value.equals(str))
				{
					offset = i;
					break;
				}
			}
	
			// Now get the record with the matching name.
			if (offset != -1)
			{
				// Get values from the from column
				v = (Vector)_columns.elementAt(fromndx);
				if ((v == null) || (offset >= v.size()))
				{
					return data;
				}

				data = v.elementAt(offset);
			}


			return data;
		}

		private int getColumnIndexFromName(String name)
		{
			// Returns the first stored column with exactly this name, or -1 for a null, empty or
			// unknown name.
			int ndx = -1;

			if ((name == null) || (name.length() <= 0))
			{
				return ndx;
			}

			for (int col=0;col < _columnNames.size() && col < _columns.size();col++)
			{
				String nm = (String)_columnNames.elementAt(col);
				if (name != null)
				{
					if (name.equals(nm))
					{
						ndx = col;
						break;
					}
				}
			}

			return ndx;
		}

		public Object getValueAt(int row, String col)
        {
			Object data = null;

			// Invalid input is logged and gives null. Every stored column with the name is read,
			// so if names repeat, the last one wins.
			if ((col == null) || (row >= getRowCount()) || (row < 0))
			{
				System.out.println("getValueAt. Invalid data col " + col + " row " + row);
				return data;
			}

			// Get the index for the name

			for (int i=0;i < _columnNames.size() && i< _columns.size();i++)
			{
				String name = (String)_columnNames.elementAt(i);
				if (name != null)
				{
					if (name.equals(col))
					{
						// Get values for the column
						Vector v = (Vector)_columns.elementAt(i);
						if (v != null)
						{
							data = v.elementAt(row);
						}
					}
				}
			}


			return data;
        }


		public Object getValueAt(int row, int col)
        {
            // The JTable read path: the row maps through the sort index and col through _vcolumn;
            // an offset out of range gives null, and a read failure is logged.
            String data = null;

            if (col < getColumnCount())
            {
				int offset = -1;

				if (_indexSortArray != null)
				{
					offset = _indexSortArray[row];
				}
				else
				{
					offset = row;
				}

				Integer i = (Integer)_vcolumn.elementAt(col);
				if (i != null)
				{
					int cndx = i.intValue();

					if ((cndx != -1) && (cndx < _columns.size()))
					{
						if ((offset > -1) && (offset < _rowCount))
						{
							try

							{
								Vector v = (Vector)_columns.elementAt(cndx);
								if (v != null)
								{
									data = (String)v.elementAt(offset);
								}
							}
							catch(Exception e)
							{
								System.out.println("Error " + e + " retriving data");
							}
						}
					}
				}
            }

            return data;
        }

		public Class getColumnClass(int col)
        {
			// Every column reports String.class, so the JTable uses its default renderer and
			// editor for plain objects.
			String value = "";
			return value.getClass();
        }

		public int find(int col, String buffer)
		{
			// Returns the first visible row whose value in visible column col starts with buffer,
			// ignoring case, or -1. The rows must already be in ascending case-insensitive order
			// for col. An empty buffer gives -1, and a null buffer throws.
			int row = -1;

			if ((col >= 0) && (col < _columnCount))
			{
				if (buffer.length()>0)
				{
					row = binarySearch(col, _rowCount, buffer);
				}
			}

			return row;
		}

		private int binarySearch(int col,int count, String ibuffer)
		{
			int first,last,mid,c;
			String tmpbuf;

			int foundRow = -1;
			int size = count;
			first = 0;
			last = size -1;

			// Only the first buffer.length() characters of each row are compared. Example: "ab"
			// becomes "AB". Row "Abc" cuts to "AB" and matches, then linearSearchToStart walks
			// back to the first match. Row "A" compares below "AB", so the search moves higher. A
			// null row value ends the search with -1.
			String buffer = ibuffer.toUpperCase();

			while (first <= last)
			{
				mid = (first + last) / 2;

				String subs=null;
				boolean cut = false;
				tmpbuf = (String)getValueAt(mid,col);
				if (tmpbuf == null)
				{
					System.out.println("ERROR ");
					break;
				}


				if (tmpbuf.length()>=buffer.length())
				{
					subs = tmpbuf.substring(0,buffer.length()).toUpperCase();
					cut = true;
				}
				else
				{
					subs = tmpbuf.toUpperCase();
				}

				c = subs.compareTo(buffer);
				if (c == 0)
				{
					if (cut)
					{
						foundRow = linearSearchToStart(col,mid,buffer);
					}
					else
					{
						foundRow = mid;
					}
					
					break;
				}
				else if (c < 0)
				{
					first = mid + 1;
				}
				else
				{
					last = mid - 1;
				}
			}

			return foundRow;

		}
    }
 
}
