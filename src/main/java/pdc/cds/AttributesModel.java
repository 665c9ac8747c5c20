package pdc.cds;

import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

/**
	This is a table model and CDS method handler that handles attribute changes for your CDS model.
	It registers only for the methods <tt>EventPropertyValueChange</tt> and <tt>EventStructureChange</tt>.

	<h4>Possible Attribute Types</h4>
	<ul>
		<li>background
		<li>foreground
		<li>blink
		<li>blinkbackground
		<li>blinkforeground
		<li>font (not implemented yet)
	</ul>

<p>Only properties whose names start with a dot become columns. The column names can have the following pattern:

<pre>
	.(propname):(attribute)     # An attribute of the named property
	.:(attribute)               # An attribute of the whole table
	.(propname)                 # No attribute
</pre>
 */


class AttributesModel 
	extends AbstractTableModel
	implements com.rallazo.ccapi.cds.CDSMethodHandler
{
	CDSFactory _fact;
	CDS _cds;
	
	String _columns[];
	int _columnCount = 0;
	boolean _attributesSet = false;
	Hashtable _attributes = new Hashtable();
	VisualAttributes _visualAttributes = new VisualAttributes();
	
	public AttributesModel( CDSFactory fact, CDS cds ) 
	{
		_fact = fact;
		_cds = cds;
		indexTable();
		_cds.registerMethodHandler( "EventPropertyValueChange", null, this, null, 0 );
		_cds.registerMethodHandler( "EventStructureChange", null, this, null, 0 );
	}
	
	public void indexTable()
	{
		_attributesSet = false;
		
		// Sized to the full property count so it can never overflow; only the first _columnCount
		// entries are filled, and the rest stay null.
		_columns = new String[(int)_cds.getPropertyCount()];
		
		_columnCount = 0;
		// Starts at 1, so property 0 never becomes a column even if its name starts with a dot.
		for ( int i = 1; i < _cds.getPropertyCount(); i ++ )
		{
			String nm = _cds.getPropertyName(i);
			if ( nm != null && nm.startsWith(".") )
				_columns[_columnCount++] = nm;
		}
		// index special column names using actual column index values
		for ( int col = 0; col < _columnCount; col ++ )
		{
			String nm = _columns[col];
			// Column indices here are positions in _columns, not CDS property indices. For
			// example, ".:blink" gives ndx 1 and applies to the whole table, while
			// ".temp:background" stores its column under the key "temp".
			int ndx = nm.indexOf(':');
			if ( ndx != -1 )
			{
				String attr = nm.substring(ndx+1);
				// indexing whole table
				if ( ndx == 1 )		// means the name is ".:attribute" without a property name
				{
					// Once any recognised attribute is found the flag stays true; "font" and
					// unknown names add nothing.
					_attributesSet |= _visualAttributes.set( attr, col );
				}
				// indexing only property
				else
				{
					String pnm = nm.substring(1,ndx);				// cut the attribute
					VisualAttributes va = (VisualAttributes)_attributes.get(pnm);
					if ( va ==  null )
					{
						va = new VisualAttributes();
						_attributes.put( pnm, va );
					}
					_attributesSet |= va.set( attr, col );
				}
			}
			else
				System.out.println("No attribute was set to be defined");
		}
	}
	
	/**
	 * After this, only getColumnCount and hasAttributes are usable; the other methods dereference
	 * the nulled fields.
	 */
	public void release()
	{
		_cds = null;
		_fact = null;
		_columns = null;
		_columnCount = 0;
		_attributesSet = false;
		_attributes = null;
		_visualAttributes = null;
	}
	
	public boolean hasAttributes()
	{ return _attributesSet; }
	
	/**
		Check whether a column has defined attributes in the long form.
	 */
	public boolean hasColumnAttributes( String nm )
	{ 
		boolean has = false;
		// The key is the property name without its leading dot and without the ":attribute"
		// suffix.
		VisualAttributes va = (VisualAttributes)_attributes.get(nm);
		if ( va != null )
			has = va.hasAttributes();
		return has;
	}
		
	/**
	 * Returns -1 when the property has no attribute columns or the attribute name is not matched.
	 */
	public int attributeToColumn( String propnm, String attrname )
	{
		int col = -1;
		VisualAttributes va = (VisualAttributes)_attributes.get(propnm);
		if ( va != null )
			col = va.attributeToColumn(attrname);
		return col;
	}
	
	// implements TableModel
	public int getColumnCount()
	{ return _columnCount; }  
	
	// implements TableModel
	public int getRowCount()
	{ return (int)_cds.getResourceCount(); }  
	
	// implements TableModel
	public synchronized Object getValueAt( int row, int col )	
	{
		// col must be below _columnCount, because the entries beyond it are null.
		String pname = _columns[col];
		long rspec = _cds.getResourceSpec(row);
		return _cds.getStringValue(pname,rspec); 
	}
	
	// overrides TableModel
	public String getColumnName(int c)
	{ return _columns[c]; }
	
	// implements CDSMethodHandler
	public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs,  int count)
	{
		return null;
	}
	
	// implements CDSMethodHandler
	public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs,  int count)
	{
		// Only the first property and the first resource spec are read, so resourceSpecs must not
		// be empty.
		String pname = cds.getPropertyName(0);
		long spec = resourceSpecs[0];
		System.out.println( ""+pname+"["+spec+"]="+cds.getStringValue(pname,spec) );
		if ( pname.equals("added") )
			fireTableStructureChanged();
		fireTableDataChanged();
	}
	
	/**
		Column indices of the visual attributes of one property or of the whole table.
	 */
	class VisualAttributes
	{
		public int _blink 			= -1;
		public int _background 		= -1;
		public int _foreground 		= -1;
		public int _blinkbackground 	= -1;
		public int _blinkforeground 	= -1;
		public int _font 				= -1;
		
		public VisualAttributes()
		{
		}
		
		/**
		 * Only background, foreground and blink count; a property with just blinkbackground or
		 * blinkforeground reports false.
		 */
		public boolean hasAttributes()
		{
			boolean changed = false;
			if (    _background != -1 
					|| _foreground  != -1
					|| _blink       != -1
					)
				changed = true;
			return changed;
		}
		
		/**
		 * Matching here is case-sensitive, unlike set, and "font" is never looked up, so it always
		 * yields -1.
		 */
		public int attributeToColumn(String nm)
		{
			int col = -1;
			if ( nm != null )
			{
				if 		( nm.equals("blink") )			{ col = _blink; }
				else if ( nm.equals("blinkbackground") ){ col = _blinkbackground; }
				else if ( nm.equals("blinkforeground") ){ col = _blinkforeground; }
				else if ( nm.equals("background") )		{ col = _background; }
				else if ( nm.equals("foreground") )		{ col = _foreground; }
				else { System.out.println("There is no attribute "+nm+" defined"); }
			}
			else
			{
				System.out.println("There is no attribute "+nm+" defined");
			}
				
			return col;
		}
		
		public boolean hasBlinking()
		{
			boolean has = false;
			if ( _blink != -1 )
				has = true;
			return has;
		}
		
		/**
		 * Returns true only for the five implemented attributes. "font" is stored but returns
		 * false. A repeated attribute overwrites the earlier column.
		 */
		public boolean set( String attribute, int col )
		{
			boolean s = false;
				
			if ( attribute != null )
			{
				if ( attribute.equalsIgnoreCase( "background" ) ) {
					_background = col;
					s = true;
				}
				else if ( attribute.equalsIgnoreCase( "blinkbackground" ) ) {
					_blinkbackground = col;
					s = true;
				}
				else if ( attribute.equalsIgnoreCase( "foreground" ) ) {
					_foreground = col;
					s = true;
				}
				else if ( attribute.equalsIgnoreCase( "blinkforeground" ) ) {
					_blinkforeground = col;
					s = true;
				}
				else if ( attribute.equalsIgnoreCase( "blink" ) ) {
					_blink = col;
					s = true;
				}
				else if ( attribute.equalsIgnoreCase( "font" ) ) {
					_font = col;
					System.out.println("Attribute "+attribute+" is not implemented yet");
				}
				else {
					System.out.println("VisualAttributes.set Attribute "+attribute+" unknown for property "+col);
				}
			}
			
			return s;
		}
	}


}
