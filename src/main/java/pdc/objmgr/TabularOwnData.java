/*
 * Shows a CDSTabular table inside a scroll pane on this panel and passes each settled row
 * selection on to registered TabularSelectionDataInterface listeners. The table is built on the
 * first loadData call; later calls only swap its model, so the scroll pane and selection listener
 * are set up once. An eventregistration setting made before that first load takes effect when the
 * table is created; once the table exists, cancellation is applied to it directly. Many of the
 * object-manager methods here return fixed values or do nothing.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class TabularOwnData extends JPanel implements 
ListSelectionListener,ObjMgrInterface,CDSContainerInterface {


    /**
     * Smallest width in pixels that setColumnWidth will apply; smaller requests are raised to this
     * value.
     */
    private int _defaultColumnSize=15;
    /**
     * Listeners called in the order they were added; addSelectionListener rejects duplicates.
     */
    private Vector _selectionListeners=new Vector();
    CDSTabular _table=null;
    /**
     * Starts false, so a table created before any eventregistration setting has its event
     * registration cancelled.
     */
    boolean _events=false;
    JScrollPane _pane=null;
    RootObjMgrInterface _mgr=null;
    boolean _isDefined=true;
    public TabularOwnData(RootObjMgrInterface mgr){
	super();
	_mgr=mgr;
    }
    public TabularOwnData(RootObjMgrInterface mgr,boolean isDoubleBuffer){
	super();
	_mgr=mgr;
    }
    public Object getHolderObject(){
	return null;
    }

    public void isDefined(boolean defined){
	_isDefined=defined;
    }
    public boolean isDefined(){
	return _isDefined;
    }

    public void validate(){
	if(_table!=null)
	    _table.validate();
	if(_pane!=null)
	    _pane.validate();
	super.validate();
    }

    /**
     * Runs only from loadData while _table is null; it also sets the layout, so the scroll pane
     * fills the panel's centre.
     */
    private void createComponents(CDS cds,String[] cols,
				  String[] vcols,
				  String retcols){
	setLayout(new BorderLayout());
	_table=new CDSTabular(cds,_mgr,cols , vcols , retcols);
	if(_table!=null){
	    if(!_events)
		_table.cancelEventRegistration();
	    _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    _pane=new JScrollPane(_table);
	    add(_pane,BorderLayout.CENTER);
	    //! register this with the selectionlistener
	    ListSelectionModel model=_table.getSelectionModel();
	    // Routes every change in the table's selection model to valueChanged on this panel.
	    model.addListSelectionListener(this);
	    // Starts in single-row mode; setSelectionMode can widen it later.
	    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
    }

    public int getOffsetForValue(String value,String colnm){
	int offset=-1;
	if(_table!=null)
	    offset=_table.getOffsetForValue(value,colnm);
	return offset;
    }
    /**
     * A tableHeader attribute with a null value removes the header. For eventregistration, a null
     * value falls back to the registration property, and anything other than "false" (in any case)
     * turns events on, so a missing value also means true.
     */
    public int set(String attribute, String value,Properties values ){
	int ret=0;
	if(attribute!=null){
	    if(attribute.equals("tableHeader")){
		if(_table!=null && value==null)
		    _table.setTableHeader(null);
		
	    }else if(attribute.equalsIgnoreCase("eventregistration")){
		String v=value;
		if(v==null && values!=null){
		    v=(String)values.get("registration");
		}
		boolean events=true;
		if(v!=null)
		    events=!v.equalsIgnoreCase("false");
		_events=events;
		// Only cancels registration on an existing table; setting true afterwards does not
		// register it again here.
		if(_table!=null && !events)
		    _table.cancelEventRegistration();
	    }
	}	
	return ret;
    }
    /**
     * Strings other than the three mode names leave the mode unchanged; the table must already be
     * loaded.
     */
    public void setSelectionMode(String mode){
	int m=-1;
	if(mode.equals("SINGLE_SELECTION")){
	    m=ListSelectionModel.SINGLE_SELECTION;
	}else if(mode.equals("SINGLE_INTERVAL_SELECTION")){
	    m=ListSelectionModel.SINGLE_INTERVAL_SELECTION;
        }else if(mode.equals("MULTIPLE_INTERVAL_SELECTION")){
	    m=ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        }
	if(m!=-1){
	    _table.setSelectionMode(m);
	}
    }
    public void setSelectionMode(int mode){
	_table.setSelectionMode(mode);
    }
    public void addSelectionListener(TabularSelectionDataInterface l){
	if(!_selectionListeners.contains(l)){
	    _selectionListeners.addElement(l);
	}
    }
    public void removeSelectionListener(TabularSelectionDataInterface 
l){
	_selectionListeners.removeElement(l);
    }
    public void removeAllSelectionListener(){
	_selectionListeners.removeAllElements();
    }

    public void valueChanged(ListSelectionEvent event){
	// Skips intermediate events fired while a selection is being dragged, so listeners get one
	// call per finished selection.
	if(!event.getValueIsAdjusting()){
	    int[] rows=_table.getSelectedRows();
	    int count=_table.getSelectedRowCount();
	    for(int i=0;i<_selectionListeners.size();i++){

		TabularSelectionDataInterface l=
		    (TabularSelectionDataInterface)_selectionListeners.elementAt(i);
		l.selectedRows(rows,count);
	    }
	}
    }
    public CDS getCDS(){
	return _table.getCDS();
    }
    public Object getValueAt(int row,String propname){
	return _table.getValueAt(row,propname);
    } 
    public  Object getValueAt(int row, int col){
	Object obj= null;
	if(_table!=null)
	    obj=_table.getValueAt(row,col);
	return obj;
    }
    /**
     * Splits the width evenly over the columns with integer division, e.g. 300 over 4 columns
     * gives 75 each; with 7 columns, 300/7 = 42 and the remainder is dropped.
     */
    public void setTotalWidth(int width){
	if(_table!=null){
	    int count=_table.getColumnCount();
	    // With no columns, count becomes 1 so the division is safe; the single setColumnWidth(0,
	    // ...) call then fails and only logs.
	    if(count==0)
		count=1;
	    int size=(width )/count;
	    for(int i=0;i<count;i++){
		setColumnWidth(i,size);
	    }
	    _table.invalidate();
	    _table.doLayout();
	}
    }
    /**
     * Always sets the minimum width, clamped to at least 15, so a request of 10 becomes 15.
     * Preferred and maximum widths change only when the current maximum is below the width, and
     * the maximum becomes width+1.
     */
    public void setColumnWidth(int col,int width){
	if(_table==null)
	    return;
	try{
	    if(width<_defaultColumnSize)
		width=_defaultColumnSize;
	    String colname=_table.getColumnName(col);
	    // Looks the column up through its header name; Swing throws when no match is found, which
	    // the catch below logs.
	    TableColumn tcol=_table.getColumn(colname);
	    if(tcol!=null){
		tcol.setMinWidth(width);
		int mx=tcol.getMaxWidth();
		if(mx<width){
		    tcol.setPreferredWidth(width);
		    tcol.setMaxWidth(width+1);
		}
	    }else{
		System.out.println("The tableColumn "+col+" was not found");
	    }
	}catch(Exception e){
	    System.out.println("Error "+e+"setColumn "+col+" to width "+width);
	}
    }
    public void clearSelection(){
	if(_table!=null)
	    _table.clearSelection();
    }
    /**
     * The first call builds the table and scroll pane; later calls keep the existing table and
     * replace its model.
     */
    public void loadData(CDS cds,String[] cols,
			 String[] vcols,String retcols){
	if(_table==null){
	    createComponents(cds,cols,vcols, retcols);
	}else{
	    _table.setModel(cds,cols,vcols,retcols);
	}
    }
    public String getName(){
	return "TabularData";
    }
    public Object getObject(){
	return this;
    }
    public Component getComponent(){
	return this;
    }
    public Container getContainer(){
	return this;
    }
    public JComponent getJComponent(){
	return this;
    }
    public String callFunction(String name,Properties attrs){
	return null;
    }
    /**
     * Returns 0 only for a null name; any other name returns 1, and only recordadded refreshes the
     * table.
     */
    public int func(String name,Properties attrs){
	int ret=1;
	if(name!=null){
	    if(name.equals("recordadded")){
		_table.refresh();
	    }
	}else{
	    ret=0;
	}	
	return ret;
    }
    public String get(String attr,Properties attributes ){
	String value=null;
	// Only the getKey attribute is passed to the table; every other attribute, and any call before
	// the table exists, gives null.
	if(attr.equalsIgnoreCase("getKey")){
	    if(_table!=null){
		value=_table.get(attr,attributes);
	    }
	}
	return value;
    }
    public int getKey(int offset){
	int key=-1;
	if(_table!=null)
	    key=_table.getKey(offset);
	return key;
    }
    public void registerEvent(ObjMgrEvent e){
    }
    public void unregisterEvent(ObjMgrEvent e){
	
    }
    public String getType(){
	return "TabularOwnData";
    }
    public void sdkadd(Object obj,Properties attributes ){
	System.out.println("TabularData can not have children");
    }
    public void addEvent(ObjMgrEvent event,Properties attributes ){
    }
    public void removeAllEvents(){
    }
    public String toString(){
	return "TabularOwnData";
    }
    public void on(){
    }
    /**
     * Stops the table; on does nothing to restart it.
     */
    public void off(){
	if(_table!=null){
	    _table.stop();
	}
    }
    public XmlConfigure xmlSet(String attribute,String value,String fullname, Properties attributes)throws XmlConfigureException{
	return null;
    }
    public XmlConfigure xmlSet(String attribute,String value,String fullname, java.util.Properties attributes)throws XmlConfigureException{
	return null;
    }
    public void timerTick(int state){
    }
    public String convertVariables(String namespace,String def){
	return def;
    }
    public String convertVariables(String def){
	return def;
    }
}
