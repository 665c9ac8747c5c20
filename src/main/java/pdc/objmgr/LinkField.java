/*
 * Text field with a drop-down arrow that lets the user pick a value from a linked CDS shown in a
 * TabularData table inside a popup window. loadData reads the describing CDS resource for the
 * linked CDS name and the display and return column names, then loads the table. setValue turns a
 * stored value into display text through the table. Selecting a row fills the text and remembers
 * the row offset, and setCDSData later reads the return column at that offset and writes it back
 * only when it changed. loadData must run before setValue or setCDSData, which rely on the columns
 * and table it fills.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

import pdc.cds.CDS;
import pdc.utils.ImageTools;
import pdc.utils.Properties;

/*
   It uses the TabularData to put a linked field.
*/

public class LinkField extends JPanel implements ObjMgrFieldInterface, TabularSelectionDataInterface, TableCellRenderer
{
    /**
     * Base path for the arrow image; being static, a change affects only arrows created
     * afterwards.
     */
    public static String _GIFPath="/pdc/images/pv";

    String	_factoryname=null;

    String 	_displaycol="displaycol";	// cds property that determines the display value

    String	_returncol="returncol";		// cds property that determines the return value

    /**
     * Actual column names in the linked CDS, read by loadData from the properties named by
     * _displaycol and _returncol.
     */
    String	_cdsdisplaycol=null;

    String	_cdsreturncol=null;
    
    /**
     * Name of the property in the describing CDS whose value names the linked CDS; that value is
     * kept in _currentcdsname and also passed to addRecord.
     */
    String	_cdsname="cdsname";

    String 	_currentcdsname=null;
    
    JTextField	_textField;

    DDLButton	_arrowButton;

    JWindow	_tabularWindow=null;

    TabularData	_tabular=null;

    /**
     * Table row of the last selection, or -1 when none or when the selection failed; setCDSData
     * writes only when it is 0 or more.
     */
    int		_offset=-1;

    CDS		_cdslinked=null;

    RootObjMgrInterface	_mgr=null;
    
    /**
     * Becomes true only on a user selection; setValue and setDefaultValue reset it to false.
     */
    boolean	_hasChanged=false;

    /**
     * Last value known to be in the CDS, used to skip writing the same value again.
     */
    String	_initialValue=null;
    
    public LinkField(RootObjMgrInterface mgr) {
	super(new BorderLayout());
	_mgr=mgr;
	createComponents();
    }

    public Object getHolderObject() {
	return null;
    }

    /**
     * The popup holds the table plus a button panel: "cancel" only hides the popup, and "add" asks
     * the CDS manager for a new record.
     */
    private void createComponents() {
	// create the text field
	_textField=new JTextField();
	
	// create the arrow
	_arrowButton=createArrowButton();
	
	add(_textField, BorderLayout.CENTER);
	add(_arrowButton, BorderLayout.EAST);

	_tabularWindow=new JWindow();
	_tabular=new TabularData();
	// Registering this field makes the table call selectedRows when the user picks rows.
	_tabular.addSelectionListener(this);
	_tabular.set("tableHeader",null,null);
	_tabularWindow.getContentPane().add(_tabular,BorderLayout.CENTER);
	JPanel panel=new JPanel();
	panel.setBorder(new EtchedBorder());
	_tabularWindow.getContentPane().add(panel,BorderLayout.SOUTH);

	JButton	b=new JButton("cancel");
	panel.add(b);
	b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    _tabularWindow.setVisible(false);
		}
	    });

	b=new JButton("add");
	panel.add(b);
	b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    addRecord();
		}
	    });
    }

    public void off() {
	_tabular.off();
    }
    
    /**
     * Does nothing unless a manager exists at "root.cdsmgr" and loadData has found a linked CDS;
     * the table is passed as "objparent".
     */
    public void addRecord() {
	// Find the cdsmgr, and ask it to add a record to the linked cds
	ObjMgrInterface obj=_mgr.getObjMgr("root.cdsmgr");
	if ( obj != null && _cdslinked != null ) {
	    Properties props=new Properties();
	    props.put("cds",_cdslinked);
	    if ( _currentcdsname != null)
		props.put("cdsname",_currentcdsname);
	    props.put("objparent",_tabular);
	    obj.func("addrecord",props);	    
	}
    }    

    /**
     * Only the first selected row is used
     */
    public void selectedRows(int rows[], int count) {
	// A zero count is ignored, and column 0 of the first row is used as the display text; on any
	// error the offset is reset so that setCDSData won't write a stale row.
	if ( count > 0 ) {
	    try {
		String value=(String)_tabular.getValueAt(rows[0],0);
		_textField.setText(value);
		_hasChanged=true;
		_tabularWindow.setVisible(false);
		_offset=rows[0]; // remember the selected offset
	    } catch (Exception e ) {
		_offset=-1;
		System.out.println("Error "+e+" setting selected row to "+rows[0]);
	    }	    
	}
    }

    public boolean hasChanged() {
	return _hasChanged;
    }
    
    /**
     * MediaTracker blocks until the arrow image has loaded; load errors are swallowed, and if the
     * button cannot be built this returns null.
     */
    private DDLButton createArrowButton() {
	// Load the image
	DDLButton arrow=null;

	Image image=null;
	
	try {
	    Toolkit.getDefaultToolkit();
	    MediaTracker tracker = new MediaTracker(this);
	    ImageTools   itools=new ImageTools();
	    
	    image=itools.getImage(_GIFPath+"/arrowDown.gif");
	    
	    tracker.addImage(image, 0);
	    try {
		tracker.waitForAll();
	    } catch ( InterruptedException ie ) {}
	} catch (Exception e ) {
	    // ignore
	}

	try {
	    arrow=new DDLButton(this, new ImageIcon(image));
	    arrow.addActionListener(new DDLButtonListener());
	} catch (Exception e ) {
	    // ignore
	}

	return arrow;
    }

    public String getValue() {
	return _textField.getText();
    }

    public void setFactoryName(String name) {
	_factoryname=name;
    }

    public void loadData(RootObjMgrInterface mgr, CDS cds, long spec)
    {
	// A spec of -1 means no describing resource, so nothing is loaded.
	if ( cds != null && _displaycol != null && spec != -1 ) {
	    try {
		long rspec=cds.getResourceSpec(spec);
		_currentcdsname=cds.getStringValue(_cdsname,rspec); // the current one
		_cdslinked=null;
		if ( _currentcdsname != null )
		    _cdslinked=mgr.getCDS(_factoryname,_currentcdsname);

		if ( _cdslinked != null ) {
		    _cdsdisplaycol=cds.getStringValue(_displaycol,rspec);
		    _cdsreturncol=cds.getStringValue(_returncol,rspec);
		    String []columns=null;
		    // Identical display and return columns give one table column; for example display
		    // "name" and return "id" give columns {"name","id"}, with only "name" visible.
		    if ( _cdsdisplaycol.equals(_cdsreturncol)) {
			columns=new String[1];
			columns[0]=_cdsdisplaycol;
		    } else {
			columns=new String[2];
			columns[0]=_cdsdisplaycol;
			columns[1]=_cdsreturncol;
		    }
		    String vcols[]=new String[1];
		    vcols[0]=_cdsdisplaycol;
		    _tabular.loadData(_cdslinked,columns,vcols,_cdsreturncol);
		} else
		    System.out.println("The cds "+_currentcdsname+" was not found");
	    } catch ( Exception e ) {
		System.out.println("Error "+e+" loading data");
	    }
	}
    }
    
    public boolean setCDSDataByOffset(CDS cds, String propname, long offset) {
	boolean set=false;
	if ( cds != null &&
	     offset >= 0 &&
	     offset < cds.getResourceCount() ) {
	    set=setCDSData(cds,propname,offset);
	}
	return set;
    }

    /**
     * Only updates the cds if the value differs from the initial value.
     */
    public boolean setCDSData(CDS cds, String propname, long res) {
	boolean set=false;
	
	if ( cds != null && res != -1 ) {

	    String	value=null;

	    try {
		// If value was changed, then get from returned table
		if ( cds.hasPropertyUpdate(propname) ) {
		    // Get the value by offset
		    if ( _offset >= 0 ) {
			value=(String)_tabular.getValueAt(_offset,_cdsreturncol);
			if ( value != null )
			{
			    long spec=cds.getResourceSpec(res);
			    
			    // Check if the value is different from current
			    if ( _initialValue == null ||
				 ! _initialValue.equals(value)) 
			    {
				// For example, initial "A" and selected "B" writes "B", which becomes the initial
				// value; a second call with "B" writes nothing but still returns true.
				cds.setStringValue(propname, spec, value);
				_initialValue=value;
			    }

			    set=true;
			} else 
			System.out.println("Set value is null for property "+propname);
		    } else // no change done
			set=true;
		} else
		    set=true;
	    } catch ( Exception e ) {
		System.out.println("Error setting value "+value+" for "+cds+
				   " for the property "+propname+" in the resource "+res);
	    }
	} else
	   System.out.println("LinkField.setCDSData not valid cds "+cds+" res "+res);
	
	return set;
    }

    /**
     * Changes only the text: _offset is kept, so a row selected earlier is still what setCDSData
     * writes.
     */
    public boolean setDefaultValue(String value, String propnm) {
	boolean set=false;
	if ( value != null) {
	    _textField.setText(value);
	    _hasChanged=false;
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

    /**
     * First retrieve the property value. If it is valid, it will go to the table
     * of items, and retrieve the linked data
     */
    public void setValue(CDS cds, String propname, long res) 
    {
	if ( cds != null && res != -1 ) {
	    try {
		long count=cds.getResourceCount();
		if ( res < count ) {
		    long spec=cds.getResourceSpec(res);

		    String value =cds.getStringValue(propname,spec);
		    if ( value != null ) {
			// now get the _cdslinked value for this value
			String v=(String)_tabular.getValueFrom(_cdsdisplaycol,value,_cdsreturncol);
			try {
			    if ( v != null ) 
				_textField.setText(v);
			    _hasChanged=false;
			    _initialValue=v;

			} catch (Exception e) {
			    System.out.println("Error "+e+" setting "+value+
					       " as the selected value");
			}
		    }
		}
	    } catch (Exception e ) {
		System.out.println("Error "+e+" in setValue for prop "+propname+
				   " resourceSpec "+res+" cds "+cds);
	    }
	}
    }
    
    public JWindow tabularWindow()
    {
	return _tabularWindow;
    }

    /**
     * Hiding the field also hides the popup, but showing the field does not open it.
     */
    public void setVisible(boolean v) {
	if ( ! v ) {
	    if ( tabularWindow() != null )
		tabularWindow().setVisible(v);
	}
	super.setVisible(v);
    }

    /**
     * Places the popup just under the text field, using the larger of its preferred and actual
     * size; for example preferred 120x20 and actual 150x24 put it 24 px below and size it (150 +
     * arrow width) x 100. A width of 0 or less is replaced by 80 only for the table width, after
     * the window has been sized.
     */
    protected void showTabularWindow() {

	try {
	    // Show the window
	    
	    if ( _textField != null ) {
		Dimension d=_textField.getPreferredSize();
		Dimension d2=_textField.getSize();
		if ( d.width < d2.width)
		    d.width=d2.width;
		if ( d.height < d2.height)
		    d.height=d2.height;
		Point p1=_textField.getLocationOnScreen();
		Point p=new Point(p1.x,p1.y+d.height);
		tabularWindow().setLocation(p);
		tabularWindow().setSize(d.width+_arrowButton.getPreferredSize().width,100);
		if ( d.width <= 0)
		    d.width=80;
		_tabular.setTotalWidth(d.width);
	    } else
		tabularWindow().setBounds(10,10,200,300);
	    
	    // show the table
	    _tabular.invalidate();
	    _tabular.validate();

	    tabularWindow().hide();
	    tabularWindow().show();
	} catch (Exception ex ) {
	    System.out.println("Action Performed error "+ex);
	}
    }

    // implements TableCellRenderer
    public Component getTableCellRendererComponent(JTable table, Object value
						   , boolean isSelected, boolean hasFocus, int row, int column) {

	// Renders with this panel itself whatever the cell value, so the cell shows the field's
	// current text.
	return this;
    }
    
    /**
     * A fixed 20x20 preferred and maximum size gives the arrow a 20 px width in the BorderLayout
     * east slot.
     */
    static class DDLButton extends JButton 
    {

	Dimension _ddlSize;
	int	_buttonSize;
	private final LinkField linkField;

	public DDLButton(final LinkField linkField, Icon image) {
	    super(image);
	    this.linkField=linkField;
	    _buttonSize=20;
	    _ddlSize=new Dimension(_buttonSize,_buttonSize);
	}

	public Dimension getMaximumSize() {
	    return _ddlSize;
	}

	public Dimension getPreferredSize() {
	    return _ddlSize;
	}
    }

    /**
     * Toggles the popup: a click hides it when it is showing and otherwise positions it and shows
     * it.
     */
    class DDLButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {

	    if ( tabularWindow().isShowing() )
		tabularWindow().setVisible(false);
	    else
		showTabularWindow();
	}
    }
}
