/*
 * Combo-box form of a linked field. loadData copies every row of the linked CDS whose display and
 * return values are both non-null into the item list, building a display-to-return map and its
 * reverse. setValue maps a stored return value to its display item and selects it. setCDSData maps
 * the selected item back to its return value and writes it when it changed. As with LinkField,
 * loadData has to run first so that the maps are filled.
 */
package pdc.objmgr;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import pdc.cds.CDS;

public class LinkFieldJBox extends JComboBox implements ObjMgrFieldInterface, TableCellRenderer
{
    String	_displaycol="displaycol";

    String	_returncol="returncol";

    String	_factoryname=null;

    String	_cdsdefinition="cdsname";

    /**
     * When two rows share a display value, the later row's return value wins here, while the item
     * list shows both entries.
     */
    Hashtable	_linked=new Hashtable(); // displaycol to return

    /**
     * Likewise, a return value shared by several rows maps to the display value of the last such
     * row.
     */
    Hashtable	_reflinked=new Hashtable(); // reversed return to displaycol

    RootObjMgrInterface _mgr=null;

    String	_initialValue=null;
    
    public LinkFieldJBox(RootObjMgrInterface mgr) {
	super();
	_mgr=mgr;
    }
    
    public String getValue() {
	return (String)getSelectedItem();
    }

    public void off() {}
    
    public void setFactoryName(String factoryname) {
	_factoryname=factoryname;
    }    

    public void loadData(RootObjMgrInterface mgr, CDS cds, long spec) {
	if ( cds != null && _displaycol != null && spec != -1 ) {
	    try {
		long rspec=cds.getResourceSpec(spec);

		// get the cdsvalue from the other cds to be loaded
		String def=cds.getStringValue(_cdsdefinition,rspec);
		CDS	cdslinked=null;

		if ( def != null )
		    cdslinked=mgr.getCDS(_factoryname,def);

		if ( cdslinked != null ) {
		    String col=cds.getStringValue(_displaycol,rspec);
		    String lcol=cds.getStringValue(_returncol,rspec);

		    long count=cdslinked.getResourceCount();

		    // The resource count is cast to int to size the spec array, and all specs are fetched
		    // in one call.
		    long specs[]=new long[(int)count];
		    cdslinked.getResourceSpecs(specs,0,count);

		    for ( int res = 0 ; res < count ; res++ ) {
			String value=cdslinked.getStringValue(col,specs[res]);
			String value1=cdslinked.getStringValue(lcol,specs[res]);
			if ( value != null &&
			     value1 != null ) {
			    addItem(value);
			    _linked.put(value,value1);
			    _reflinked.put(value1,value);
			}
		    }
		} else
		    System.out.println("The cds "+def+" was not found");
	    } catch ( Exception e ) {
		System.out.println("Error "+e+" loading data");
	    }
	}
    }

    public boolean setCDSDataByOffset(CDS cds, String propname, long offset) 
    {
	boolean set=false;
	if ( cds != null &&
	     offset >= 0 &&
	     offset < cds.getResourceCount() ) 
	{
	    set=setCDSData(cds,propname,offset);
	}
	return set;
    }

    /**
     * Writes the return value matching the selected item into the cds,
     * only if it differs from the initial value.
     */
    public boolean setCDSData(CDS cds, String propname, long res) {
	boolean set=false;

	if ( cds != null && res != -1 ) {

	    String	value=null;

	    try {
		if ( cds.hasPropertyUpdate(propname) ) {
		    // Map the selected display value to its return value
		    String v=(String)getSelectedItem();
		    if ( v != null )
			value=(String)_linked.get(v);

		    long spec=cds.getResourceSpec(res);
		    if ( value != null ) 
		    {
		    	// Check if the value is different from current
			if ( _initialValue == null ||
			     ! _initialValue.equals(value)) 
			{
		    	    cds.setStringValue(propname, spec, value);
		    	    _initialValue=value;
			}
			set=true;
			
		    }
		} 
	    } catch ( Exception e ) {
		System.out.println("Error setting value "+value+" for "+cds+
				   " for the property "+propname+" in the resource "+res);
	    }
	}
	
	return set;
    }

    public boolean setDefaultValue(String value, String propname)
    {
	boolean set=false;
	if ( value != null) {
	    // need to find the value in the list.
	    setSelectedItem(value);
	    set=true;
	}

	return set;
    }


    public void setValueByOffset(CDS cds, String propname, long offset) 
    {
	if ( cds != null &&
	     offset >= 0 &&
	     offset < cds.getResourceCount() ) 
	{
	    setValue(cds,propname,offset);
	}	
    }
    
    public void setValue(CDS cds, String propname, long res)
    {
	if ( cds != null && res != -1 ) {
	    try {
		long spec=cds.getResourceSpec(res);

		String value=cds.getStringValue(propname,spec);
		if ( value != null ) {
		    String v=(String)_reflinked.get(value);
		    // The stored return value becomes the initial value even when it has no display item,
		    // so an unchanged selection later is not written back.
		    _initialValue=value;
		    try {
			if ( v != null ) 
			    setSelectedItem(v);
			else
			    System.out.println("Error. the Value "+value+" does not have a reference");
		    } catch (Exception e) {
			System.out.println("Error "+e+" setting "+v+
					   " as the selected value. From "+value);
		    }
		}
	    } catch (Exception e ) {
		System.out.println("Error "+e+" in setValue for prop "+propname+
				   " resourceSpec "+res+" cds "+cds);
	    }
	}
    }

    // implements TableCellRenderer
    public Component getTableCellRendererComponent(JTable table, Object value
						   , boolean isSelected, boolean hasFocus, int row, int column) {

	// The cell value is treated as a display item and selected, so the box shows that value when
	// rendered.
	setSelectedItem(value);
	return this;
    }
}
