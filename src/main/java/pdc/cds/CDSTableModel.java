package pdc.cds;

import javax.swing.table.AbstractTableModel;

/**
 * CDSTableModel is an object to wrap a CDS object to be used within a Swing
 * JTable object. The cell data for the table is read from the CDS object
 * contained within the model. Cell data is retrieved by calling specific CDS
 * methods designed to return data as a string.
 */
class CDSTableModel extends AbstractTableModel implements com.rallazo.ccapi.cds.CDSMethodHandler
{
	/**
	 * Used to obtain and release CDS objects. After release() sets it to null, setCDSVariable and
	 * setCDSDefinition return without doing anything.
	 */
	CDSFactory _fact;
	// The CDS object.
	CDS _cds = null;
	// An array holding the list of visible column names.
	String[] _columns;
	// A count of the number of visible columns
	int _columnCount = 0;
	// An array of the widths of the columns in characters
	int[] _width = null;
	// An array of the widths of the columns in pixels
	int[] _colwidth = null;
	// An array of the percentage widths of the columns in pixels
	int[] _wpercentage = null;
	// The total character width of all the columns.
	int _totalwidth = 0;
	// A default width for columns.
	int _defaultWidth = 10;

	/**
	 * Constructor for the CDSTableModel that takes a CDSFactory and a CDS object
	 * as a parameter.
	 * 
	 * @param fact
	 *            The CDSFactory will be used to release the above CDS objects and
	 *            free object resources.
	 * @param cds
	 *            A CDS object that will be contained within the model. This CDS
	 *            object will be checked and if valid will have the table model
	 *            registered has an event listener (CDSMethodHandler).
	 */
	public CDSTableModel(CDSFactory fact, CDS cds)
	{
		_fact = fact;
		// A null or invalid CDS leaves the model with zero columns, and no event handlers are
		// registered.
		if (cds != null && cds.isValid())
		{
			setCDS(cds);
			indexTable();
		}
	}

	/** Release all memory associated with this object. */
	public void release()
	{
		// Cancels the event registrations and releases the CDS through the factory, then drops
		// references.
		setCDS(null);
		_fact = null;
		_cds = null;
		_columns = null;
		_columnCount = 0;
	}

	/**
	 * Allows the user to set the CDS object. This is a method provided for
	 * convenience.
	 * 
	 * @param cds
	 *            The CDS object that will be the source of all the cell data.
	 * 
	 */
	public void setCDS(CDS cds)
	{

		if (_cds != null) // There was previously a CDS object set for this
							// model.
		{
			// Registrations are cancelled only while the old CDS is still valid, but the old CDS
			// is released either way.
			if (_cds.isValid())
			{
				_cds.cancelMethodRegistration(
						"EventPropertyValueChange", null,
						this, null, 0);
				_cds.cancelMethodRegistration(
						"EventStructureChange", null, this,
						null, 0);
			}
			_fact.releaseCDS(_cds); // Release the old CDS object.
			_cds = null;
		}
		// The new CDS is stored even when null or invalid; getRowCount and getValueAt then report
		// nothing.
		_cds = cds;
		if (_cds != null && _cds.isValid())
		{
			// Registers for the same two events that setCDS cancels before a CDS is replaced.
			_cds.registerMethodHandler("EventPropertyValueChange",
					null, this, null, 0);
			_cds.registerMethodHandler("EventStructureChange", null,
					this, null, 0);
		}
	}

	public void setCDSVariable(String def, String name, String value)
	{
		if (_fact == null)
		{
			return;
		}
		// Set before getCDS, so the variable is already in place when the definition is loaded.
		_fact.setVariable(name, value);
		CDS cds = (CDS) _fact.getCDS(def, true);
		System.out.println("Setting cdsvar " + name + " : " + value
				+ " with cdsdef " + def + " cds " + cds + " is valid "
				+ (cds != null ? "" + cds.isValid() : " NULL"));
		// setCDS releases the previous CDS, and indexTable rebuilds the columns before listeners
		// are told the structure changed.
		setCDS(cds);
		indexTable();
		fireTableStructureChanged();
		fireTableDataChanged();
	}

	public void setCDSDefinition(String def)
	{
		if (_fact == null)
		{
			return;
		}
		CDS cds = (CDS)_fact.getCDS(def, true);
		System.out.println("Setting def " + def
				+ " cds " + cds + " is valid "
				+ (cds != null ? "" + cds.isValid() : " NULL"));
		setCDS(cds);
		indexTable();
		fireTableStructureChanged();
		fireTableDataChanged();
	}

	public String getStringConfiguration()
	{
		String cfg = null;
		if (_cds != null && _cds.isValid())
		{
			cfg = _cds.getStringConfiguration();
		}
		return (cfg);
	}

	/**
	 * indexTable() looks up the names of all the properties of the CDS object,
	 * stripping out the ones that are not to be displayed and updates the
	 * column information.
	 */
	public void indexTable()
	{
		// Columns are cleared first, so an invalid CDS leaves a model with no columns.
		_columns = null;
		_columnCount = 0;

		if (_cds != null && _cds.isValid())
		{
                    int pcnt = (int)_cds.getPropertyCount();
			_columns = new String[pcnt];
			_width = new int[pcnt];
			_colwidth = new int[pcnt];
			_totalwidth = 0;

			// Query the type definitions
			CDS defs = (CDS)_cds.getPropertyDefinitions();
			// Without a Hidden property in the definitions, every property with a non-null name
			// not starting with "." becomes a column.
			boolean h = defs.hasProperty("Hidden");
			boolean ish = false;
			for (int i = 0; i < pcnt; i++)
			{
				String nm = _cds.getPropertyName(i);
				if (h)
				{
					ish = defs.getBooleanValue("Hidden",
							defs.getResourceSpec(i));
				}
				// Skipped properties do not advance _columnCount, so _columns is filled from the
				// front and can end up shorter than pcnt.
				if (nm != null && !nm.startsWith(".") && ish == false)
					_columns[_columnCount++] = nm;
				// Width falls back from PropStrWid to PropWidth to _defaultWidth; for example, 0
				// and 0 give 10. The total includes skipped properties as well; a visible
				// property's width is then moved to its column position.
				_width[i] = defs.getIntValue("PropStrWid",
						defs.getResourceSpec(i));
				if (_width[i] == 0)
				{
					_width[i] = defs.getIntValue("PropWidth", defs
							.getResourceSpec(i));
					if (_width[i] == 0)
					{
						_width[i] = _defaultWidth;
					}

				}
				_totalwidth += _width[i];
				if (nm != null && !nm.startsWith(".") && ish == false)
					_width[_columnCount - 1] = _width[i];
			}
			// Now after getting all the column widths, calculate the
						// Percentages
			this.calculateColumnPW();
 
			_fact.releaseCDS(defs);
		}
	}

	/**
	 * Given the total _width in characters of all of the columns in the model,
	 * calculate each columns percentage of that total. If a column's percentage
	 * comes out as 0, set it to 1.
	 */
	public void calculateColumnPW()
	{
		// Returns before touching _wpercentage, so any earlier percentages stay in place.
		if (_totalwidth == 0) // No total _width to calculate percentage against
			return;
		// The array only grows, never shrinks, so entries past _columnCount may be left over from
		// an earlier table.
		if (_wpercentage == null
				|| _wpercentage.length < _columnCount)
		{
			_wpercentage = new int[_columnCount];
		}
		int total = 0;
		for (int i = 0; i < _columnCount; i++)
		{
			// Integer division truncates; for example, width 5 of a total of 60 gives 8. Raising 0
			// to 1 means the sum can exceed 100.
			_wpercentage[i] = (_width[i] * 100)
					/ _totalwidth;
			// Make sure this column isn't displayed with a pixel _width of 0
			if (_wpercentage[i] == 0)
			{
				_wpercentage[i] = 1;
			}
			total += _wpercentage[i];
		}
		if (total > 100)
			System.out.println("The percentage is " + total);
	}

	/**
	 * Returns the _width (in characters) of a column specified by position. (0
	 * based). If the specified column position doesn't exist, this method
	 * returns 0.
	 * 
	 * @param c
	 *            The position of the column to retrieve the width from.
	 * 
	 * @return int The width in characters of the column at position c.
	 * 
	 */
	public int getColumnWidth(int c)
	{
		int w = 0;
		// An out-of-range c returns 0 rather than throwing.
		if (_width != null
				&& c < _columnCount && c >= 0)
		{
			w = _width[c];
		}
		return w;
	}

	/**
	 * Returns the percentage of the total column _width of a column. If the
	 * column specified by c does not exist, the method returns 0.
	 * 
	 * @param c
	 *            The position of the column to retrieve the percentage total
	 *            _width from.
	 * 
	 * 
	 * @return int The percentage of the total column _width of the column at
	 *         position c.
	 */
	public int getPercentageWidth(int c)
	{
		int w = 0;
		if (_wpercentage != null
				&& c < _columnCount && c >= 0)
		{
			w = _wpercentage[c];
		}
		return w;
	}

	/**
	 * Returns the total column _width (in characters) in this model.
	 * 
	 * @return int The column _width in characters of this model.
	 * 
	 */
	public int getTotalWidth()
	{
		return _totalwidth;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return _columnCount;
	}

	/**
	 * 
	 * Returns the number of records in the CDS.
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 * 
	 */
	public int getRowCount()
	{
		int cnt = 0;

		if (_cds != null && _cds.isValid())
		{
                    cnt = (int)_cds.getResourceCount();
		}

		return cnt;
	}

	public long getResourceSpec(long off)
	{
		// Stays -1 when there is no valid CDS or off lies outside 0 to resourceCount minus 1.
		long spec = -1;
		if (_cds != null
				&& _cds.isValid()
				&& (off >= 0 && off < _cds
						.getResourceCount()))
		{
			spec = _cds.getResourceSpec(off);
		}
		return spec;
	}

	/**
	 * Returns the Object at the given cell location.
	 * 
	 * @param row
	 *            The row position of the cell starting at 0
	 * 
	 * @param col
	 *            The column position of the cell starting at 0
	 */
	public synchronized Object getValueAt(int row, int col)
	{
		Object obj = null;
		if (_cds != null && _cds.isValid())
		{
			// Any exception, including an out-of-range row or col, leaves obj null, so the cell
			// shows null.
			try
			{
				// NOTE: The columns array and the total columns in the CDS may
				// be different.
				String pname = _columns[col];
                                long rspec = _cds.getResourceSpec(row);

				try
				{
                                        obj = _cds.getStringValue(pname,rspec);
				} // End try
				catch (Exception e)
				{
				} // End catch
			} // End try
			catch (Exception ex)
			{
			} // End catch
		} // End if
		return obj;

	}

	/**
	 * Returns the names of the columns specified by the CDS.
	 * 
	 * @param c
	 *            The column position of the desired column name.
	 */
	public String getColumnName(int c)
	{
		String nm = null;
		if (_columns != null && c < _columnCount)
			nm = _columns[c];
		return nm;
	}

	/* ********PDC Messaging Service Responses********* */
 
	/**
	 * Method inherited as part of the com.rallazo.ccapi.cds.CDSMethodHandler
	 * interface. Calling a method is not supported by the table model.
	 * 
	 * @return null
	 * @param cds
	 *            The CDS the method is called on
	 * @param paramaters
	 *            Method parameters represented by the CDS class.
	 * @param resourceSpecs
	 *            The resource specs associated with the call
	 * @param count
	 *            The number of resource specs
	 */
	public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds,
			com.rallazo.ccapi.cds.CDS paramaters, long[] resourceSpecs,
			int count)
	{
		return null;
	}

	/**
	 * 
	 * Method implemented as part of interface com.rallazo.ccapi.cds.CDSMethodHandler.
	 *
	 * This method will be called when a PDC message is received. The value
	 * of the first property at the first resource spec is printed; if that
	 * property is "added" the table structure is refreshed, and the table
	 * data is always refreshed.
	 * 
	 * @param cds
	 *            A CDS object containing event information.
	 * @param parameters
	 *            Unused. Can be null.
	 * @param resourceSpecs
	 *            The resource specs of the event; the first one is read.
	 * @param count
	 *            Unused. Can be any value.
	 */
	public void notifyMethod(com.rallazo.ccapi.cds.CDS cds,
			com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs, int count)
	{
		// Requires at least one resource spec; count is not consulted.
		String pname = cds.getPropertyName(0);
		long spec = resourceSpecs[0];
		System.out.println("" + pname + "[" + spec + "]="
				+ cds.getStringValue(pname, spec));
		if (pname.equals("added"))
		{
                   fireTableStructureChanged();
		}
		fireTableDataChanged();

	}
}
