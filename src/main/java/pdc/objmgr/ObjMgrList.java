/*
 * Presents a Swing JList inside a scroll pane as a configurable component, mapping named
 * attributes to list settings and reporting the selection back as strings. Items come from one
 * string split on a configurable separator, and _numelements records their count for selectall and
 * the maximum attribute. Selected indices and values are joined with a separate output separator.
 * set, get and xmlSet match names exactly and case-sensitively, and xmlSet accepts only a subset,
 * forwarding others to the superclass.
 */
package pdc.objmgr;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrList extends ObjMgrJComponent implements ListSelectionListener {
	JList _list=null;
	JScrollPane _pane=null;
	/**
	 * Delimiters for listdata; StringTokenizer treats each character as its own delimiter and
	 * drops empty tokens, so "a;;b" gives two items.
	 */
	String _separator=";";
	/**
	 * Placed between selected indices or values when they are joined into one string.
	 */
	String _outseparator=",";
	/**
	 * Item count from the last listdata call; selectall and maximum depend on it.
	 */
	int _numelements=0;


	public ObjMgrList(RootObjMgrInterface mgr, String holdername, String name) {
		super(mgr,holdername,name);
		Object obj=createObject(null);
		setObject(obj);
		}

	public String getType() {
		return("ObjMgrList");
		}

	/**
	 * The scroll pane, not the list, is the component returned; the list reports selection changes
	 * to this object.
	 */
	protected Object createObject(Properties props) {
		_list = new JList();
		_pane = new JScrollPane(_list);
		_list.addListSelectionListener(this);
		return(_pane);
		}

	public void sdkadd(Object obj, Properties attributes) {
		System.out.println(getName()+" "+getType()+" can not have children");
		}

	/**
	 * Returns 1 for names handled here even when a null value is ignored; a null attribute or
	 * unknown name goes to the superclass.
	 */
	public int set(String attribute,String value,Properties attributes) {
		int ret=1; 
		if (attribute== null) ret=super.set(attribute,value,attributes);
		else if (attribute.equals("selectionmode")) setSelectionMode(value);
		else if (attribute.equals("selectionbackground")) setSelectionBackground(value);
		else if (attribute.equals("selectionforeground")) setSelectionForeground(value);
		else if (attribute.equals("valueisadjusting")) setValueIsAdjusting(value);
		else if (attribute.equals("listdata")) setListData(value);
		else if (attribute.equals("separator")) {
			if (value != null) _separator = value;
			}
		else if (attribute.equals("outseparator")) {
			if (value != null) _outseparator = value;
			}
		else if (attribute.equals("selectall")) _list.setSelectionInterval(0,_numelements-1);
		else if (attribute.equals("clearselection")) _list.clearSelection();
		else if (attribute.equals("fixedcellwidth")) {
			if (value != null) setFixedCellWidth(value);
			}
		else if (attribute.equals("fixedcellheight")) {
			if (value != null) setFixedCellHeight(value);
			}
		else if (attribute.equals("visiblerowcount")) {
			if (value != null) setVisibleRowCount(value);
			}
		else ret=super.set(attribute,value,attributes);
		return(ret);
		}

	public void selectAll() {
		_list.setSelectionInterval(0,_numelements-1);
		}

	public void clearSelection() {
		_list.clearSelection();
		}		


	/**
	 * Maps the names of the three ListSelectionModel modes to their constants.
	 */
	public void setSelectionMode(String strmode) {
		if (strmode != null) {
			int mode=ListSelectionModel.SINGLE_SELECTION;
			// Any other string, including "SINGLE_SELECTION", leaves mode at SINGLE_SELECTION.
			if (strmode.equals("SINGLE_INTERVAL_SELECTION")) mode=ListSelectionModel.SINGLE_INTERVAL_SELECTION;
			else if (strmode.equals("MULTIPLE_INTERVAL_SELECTION")) mode=ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
			setSelectionMode(mode);
			}
		}

	/**
	 * E.g. with separator ";" the string "red;green;blue" gives three items and sets _numelements
	 * to 3, replacing the previous contents.
	 */
	public void setListData(String strdata) {
		if (strdata != null) {
			StringTokenizer t = new StringTokenizer(strdata,_separator);
			Vector v=new Vector();
			while (t.hasMoreElements()) v.addElement(t.nextElement());
			_numelements=v.size();
			_list.setListData(v);
			}
		}

	public void setSelectionMode(int mode) {
		_list.setSelectionMode(mode);
		}

	public void setSelectionBackground(String strcolor) {
		if (strcolor != null) {
			// Whatever ColorLookup returns for the name is passed straight to the list.
			Color color = ColorLookup.byName(strcolor);
			setSelectionBackground(color);
			}
		}

	public void setSelectionBackground(Color color) {
		_list.setSelectionBackground(color);
		}

	public void setSelectionForeground(String strcolor) {
		if (strcolor != null) {
			Color color = ColorLookup.byName(strcolor);
			setSelectionForeground(color);
			}
		}

	public void setSelectionForeground(Color color) {
		_list.setSelectionForeground(color);
		}

	public void setValueIsAdjusting(String str) {
		if (str != null) {
			// Only the exact lower-case "true" gives true; "TRUE" gives false.
			boolean b = str.equals("true");
			setValueIsAdjusting(b);
			}
		}

	public void setValueIsAdjusting(boolean b) {
		_list.setValueIsAdjusting(b);
		}

	/**
	 * A value that is not an integer prints a message and leaves the width unchanged.
	 */
	public void setFixedCellWidth(String width) {
		int w=0;
		try {
			w = Integer.parseInt(width);
			_list.setFixedCellWidth(w);
			}
		catch (Exception e) {
			System.out.println(getType()+".setFixedCellWidth(): parse error");
			}
		}

	public void setFixedCellHeight(String height) {
		int h=0;
		try {
			h = Integer.parseInt(height);
			_list.setFixedCellHeight(h);
			}
		catch (Exception e) {
			System.out.println(getType()+".setFixedCellHeight(): parse error");
			}
		}

	public void setVisibleRowCount(String visibleRowCount) {
		int v=0;
		try {
			v = Integer.parseInt(visibleRowCount);
			_list.setVisibleRowCount(v);
			}
		catch (Exception e) {
			System.out.println(getType()+".setVisibleRowCount(): parse error");
			}
		}
	
	/**
	 * A null attribute returns null without asking the superclass; maximum reports _numelements as
	 * text.
	 */
	public String get(String attr,Properties attributes) {
		String value=null;
		if (attr != null) {
			if (attr.equals("selectionmode")) {
				value = getSelectionMode(getSelectionMode());
				}
			else if (attr.equals("valueisadjusting")) {
				value = getValueIsAdjusting() ? "true" : "false";
				}
			else if (attr.equals("selectedvalues")) {
				value = getSelectedValues(true);
				}
			else if (attr.equals("selectedcount")) {
				value = getSelectedCount(true);
				}
			else if (attr.equals("selectedindices")) {
				value=getSelectedIndices(true);
				}
			else if (attr.equals("maximum")) {
				value = ""+_numelements;
				}
			else value=super.get(attr,attributes);
			}
		return(value);
		}

	/**
	 * Joins indices with _outseparator, e.g. selection {1,3} with "," gives "1,3"; an empty
	 * selection gives an empty string. The boolean only selects this String overload.
	 */
	public String getSelectedIndices(boolean b) {
		String values=null;
		int[] indices = _list.getSelectedIndices();
		if (indices != null) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<indices.length; i++) {
				if (i>0) buf.append(_outseparator);
				buf.append(indices[i]);
				}
			values = buf.toString();
			}
		else System.out.println("The selected values array is null");
		return(values);
		}

	public int[] getSelectedIndices() {
		return(_list.getSelectedIndices());
		}

	public String getSelectedCount(boolean dummy) {
		int s=0;
		int[] selected=_list.getSelectedIndices();
		if (selected != null) s = selected.length;
		return(""+s);
		}

	public int getSelectedCount() {
		int s=0;
		int sel[]=_list.getSelectedIndices();
		if (sel != null) s = sel.length;
		return(s);
		}

	/**
	 * Joins the string forms of the selected items, e.g. green and blue give "green,blue".
	 */
	public String getSelectedValues(boolean b) {
		String values=null;
		Object[] objs = _list.getSelectedValues();
		if (objs != null) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<objs.length; i++) {
				if (i>0) buf.append(_outseparator);
				buf.append(objs[i]);
				}
			values = buf.toString();
			}
		else System.out.println("The selected values array is null");
		return(values);
		}

	public Object[] getSelectedValues() {
		return(_list.getSelectedValues());
		}
	
	/**
	 * Returns null for any mode other than the three standard constants.
	 */
	public String getSelectionMode(int mode) {
		String strmode=null;
		if (mode == ListSelectionModel.SINGLE_SELECTION) strmode="SINGLE_SELECTION";
		else if (mode == ListSelectionModel.SINGLE_INTERVAL_SELECTION) strmode="SINGLE_INTERVAL_SELECTION";
		else if (mode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) strmode="MULTIPLE_INTERVAL_SELECTION";
		return(strmode);
		}

	public int getSelectionMode() {
		return(_list.getSelectionMode());
		}

	public boolean getValueIsAdjusting() {
		return(_list.getValueIsAdjusting());
		}

	/**
	 * Returns 0 for a null name and 1 for names handled here.
	 */
	public int func(String name,Properties attrs) {
		int ret=0;
		if (name != null) {
			ret=1;
			if (name.equals("selectall")) selectAll();
			else if (name.equals("clearselection")) clearSelection();
			else ret=super.func(name,attrs);
			}
		return(ret);
		}


	/**
	 * Selection changes reach this listener but trigger no action.
	 */
	public void valueChanged(ListSelectionEvent e) { }

	

	/**
	 * outseparator, selectall and clearselection are not in this list and go to the superclass.
	 */
	public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {
                XmlConfigure xmlObject=this;
                if (attribute.equals("selectionmode") ||
                        attribute.equals("selectionbackground") ||
                        attribute.equals("selectionforeground") ||
                        attribute.equals("selectionmode") ||
                        attribute.equals("listdata") ||
	                attribute.equals("separator") ||
	                attribute.equals("visiblerowcount") ||
	                attribute.equals("fixedcellwidth") ||
	                attribute.equals("fixedcellheight") ||
                        attribute.equals("valueisadjusting") ) {
                        set(attribute,value,attributes);
                        }
                else xmlObject=super.xmlSet(attribute,value,fullname,attributes);
                return(xmlObject);
                }

	}
