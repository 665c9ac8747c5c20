/*
 * Serves both as a form field bound to one CDS property and as a JTable cell renderer and editor.
 * setValue reads a resource's property into the text and remembers it as the initial value, and
 * setCDSData writes the text back only when it differs from that value. When editing cells,
 * isCellEditable and getTableCellEditorComponent save the text that cancelCellEditing restores.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import pdc.cds.CDS;

public class TextField extends JTextField implements ObjMgrFieldInterface,
TableCellRenderer,TableCellEditor{


    /**
     * Created by the table-cell constructor or by the first addCellEditorListener call.
     */
    Vector _cellListeners=null;
    /**
     * Text saved when cell editing starts; cancelCellEditing restores it and then clears it.
     */
    String _currentValue=null;
    RootObjMgrInterface _mgr=null;
    /**
     * Last value read from or written to the CDS; setCDSData compares the text with it to skip
     * unchanged writes.
     */
    String _initialValue=null;
  
    public TextField(RootObjMgrInterface mgr){
	super();
	_mgr=mgr;
    }
    public TextField(boolean isTableCell,RootObjMgrInterface mgr){
	super();
	_mgr=mgr;
	if(isTableCell){
	    if(_cellListeners==null)
		_cellListeners=new Vector();
	    setBorder(null);
	}
    }
    public void off(){

    }
    public  String getValue(){
	String t=null;
	try{
	    t=getText();
	}catch(Exception x){
	    t=null;
	}
	return t;
    }
    /**
     * Turns a row offset into a resource spec; offsets outside 0 to count-1 return false without
     * touching the CDS.
     */
    public boolean setCDSDataByOffset(CDS cds,String propname,long offset){
	boolean set=false;
	if(cds!=null && offset>=0 && offset<cds.getResourceCount()){
	    set=setCDSData(cds,propname,cds.getResourceSpec(offset));
	}
	return set;
    }
    /**
     * Returns true whenever the arguments are valid and no exception occurs, even if nothing was
     * written. For example, text "abc" with initial value "abc" skips the write but still returns
     * true.
     */
    public boolean setCDSData(CDS cds,String propname,long res){
	boolean set=false;
	if(cds!=null && cds.isValid() && propname!=null && res!=-1){
	    String value=null;
	    try{
		if(cds.hasPropertyUpdate(propname)){
		    value=getText();
		    // A null initial value always causes a write, so a property that was null is stored as
		    // "" even if the user never typed anything.
		    if(_initialValue==null || !_initialValue.equals(value)){
			cds.setStringValue(propname,res,value);
			_initialValue=value;
		    }
		    set=true;
		}else{
		    set=true;
		} 
	    }catch(Exception e){
		System.out.println("Error setting value "+value+" for "+cds+" for the property "+propname+" in the resource "+res);
	    }
	}
	return set;
    }
    public boolean setDefaultValue(String  value,String propname){
	boolean set=false;
	if(value!=null){
	    setText(value);
	    set=true;
	}
	return set;
    }
    public void setValueByOffset(CDS cds,String  name,long offset){
	if(cds!=null && cds.isValid() && offset>=0){
	    if(offset<cds.getResourceCount()){
		setValue(cds,name,cds.getResourceSpec(offset));
	    }else{
		System.out.println("TextField.requesting resource spec for  invalid offset "+offset+" count "+cds.getResourceCount());
	    }
	}
    }
    /**
     * A null property value shows as empty text while _initialValue stays null. A property without
     * update support makes the field read-only, and this method never makes it editable again.
     */
    public void setValue(CDS cds,String  name,long res){
	if(cds!=null && cds.isValid() && name !=null && res!=-1){
	    try{
		String value=null;
		if(!cds.isValueNull(name,res))
		    value=cds.getStringValue(name,res);
		_initialValue=value;
		if(value!=null)
		    setText(value);
		else
		    setText("");
		if(!cds.hasPropertyUpdate(name))
		    setEditable(false);
	    }catch(Exception e){
		System.out.println("Error "+e+ " in setValue for prop "+name+" resourceSpec "+res+" cds "+cds);
	    }
	}
    }
    public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus,int row, int column){
	if(value!=null)
	    setText(value.toString());
	else
	    setText("");
	if(isSelected)
	    setBackground(Color.red);
	else
	    setBackground(Color.white);
	// Focus colour is applied last, so a focused cell is yellow even when it is also selected.
	if(hasFocus)
	    setBackground(Color.yellow);
	    
	return this;
    }
    /**
     * Fills the editor with the cell's text and saves that text for cancelCellEditing.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected,int row,int column){
	if(value!=null)
	    setText(value.toString());
	else
	    setText("");
	setBackground(Color.green);
	_currentValue=getText();
	System.out.println("TextField.getTableCellEditor v "+value+" isSel "+isSelected+" row "+row+", "+column);
	return this;
    }
    public void addCellEditorListener(CellEditorListener l){
	if(_cellListeners==null)
	    _cellListeners=new Vector();
	if(!_cellListeners.contains(l))
	    _cellListeners.addElement(l);
    }
    public void cancelCellEditing(){
	// Restores the text captured by getTableCellEditorComponent.
	if(_currentValue!=null)
	    setText(_currentValue);
	else
	    setText("");
	_currentValue=null;
    }
    public Object getCellEditorValue(){
	return getText();
    }
    public boolean isCellEditable(EventObject anEvent){
	// Saves the current text; getTableCellEditorComponent replaces it with the edited cell's text.
	_currentValue=getText();
	return true;
    }
    public void removeCellEditorListener(CellEditorListener l){
	if(_cellListeners!=null)
	    _cellListeners.removeElement(l);
    }
    public boolean shouldSelectCell(EventObject anEvent){
	return true;
    }
    /**
     * Accepts every edit; the edited text is read back through getCellEditorValue.
     */
    public boolean stopCellEditing(){
	return true;
    }
    public String toString(){
	return "TextField "+getText();
    }
}
