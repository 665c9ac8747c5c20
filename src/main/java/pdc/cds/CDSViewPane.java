/*
 * Scroll pane that loads a factory and a CDS, wraps them in a CDSTableModel and an
 * AttributesModel, and shows them in a CDSViewTable. The table uses a fixed column model built
 * from the table model's columns. After construction, init lays out the table, installs a header
 * renderer on every column and an attribute-driven renderer on columns that have attributes, then
 * initializes the table with the pane's bounds. Resizing recomputes column widths. Definition and
 * variable changes clear the selection and go through the table model, and release tears the
 * table, model, CDS and factory down in that order.
 */
package pdc.cds;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import pdc.utils.ColorLookup;
import pdc.utils.PDCEnv;

public class CDSViewPane extends JScrollPane implements ComponentListener
{
	int _size=12;
	CDSFactory _fact;
	CDS _cds;
	CDSTableModel _tableModel;
	AttributesModel _attrModel;
	CDSViewTable _table;
	String _cdsdefinition=null;

	public CDSViewPane(String factDef, String cdsDef, String host, int port)
	{
		_cdsdefinition=cdsDef;
		_fact=CDSFactory.loadFactory(factDef,host,port);
		_cds=(CDS)_fact.getCDS(cdsDef,true);
		addComponentListener(this);
		initTable();
	}
	public CDSViewPane(String factDef, String cdsDef, String urlbase, String service)
	{
		// The URL base is stored as an environment property before the factory is loaded.
		PDCEnv.setProperty("pdc.var.URLBase",urlbase);
		_fact=CDSFactory.loadFactory(factDef,null,null,service);
		_cdsdefinition=cdsDef;
		_cds=(CDS)_fact.getCDS(cdsDef,true);
		addComponentListener(this);
		initTable();
	}
	void initTable()
	{
		Font tf = new Font("SanSerif", Font.PLAIN, _size);
		_tableModel=new CDSTableModel(_fact,_cds);
		_attrModel=new AttributesModel(_fact,_cds);
		TestTableColumnModel tm=new TestTableColumnModel(_tableModel);
		_table = new CDSViewTable(_tableModel, tm);
		_table.setFont(tf);
		// Turning off auto-creation keeps the columns built by TestTableColumnModel instead of
		// having JTable rebuild them from the model.
		_table.setAutoCreateColumnsFromModel(false);
		this.getViewport().add(_table);
	}
	/**
	 * Column widths depend on getBounds, so the result reflects the pane's size at the time of the
	 * call.
	 */
	public void init()
	{
		_table.doLayout();
		setRendererColumns(_table,_tableModel,_attrModel);
		_table.initialize(this.getBounds());
		setVisible(true);
	}
	public void setWidthMode(int mode)
	{
		_table.setWidthMode(mode);
	}
	public void calculateColumnsWidth()
	{
		_table.calculateColumnsWidth(getBounds());
	}
	public void release()
	{
		// Stops the table's event thread if one exists, then releases the model and, through the
		// factory, the CDS, before cleaning up the factory.
		if(_table._eventThread!=null) _table._eventThread.stop();
		_table=null;
		_tableModel.release();
		_tableModel=null;
		_fact.releaseCDS(_cds);
		_fact.cleanup();
		_fact=null;
		_cds=null;
	}
	/**
	 * A single instance of each renderer is shared by all columns, and the header background
	 * copies the vertical scroll bar's. Exceptions are swallowed per column, so one failing column
	 * leaves the others configured.
	 */
	protected void setRendererColumns(CDSViewTable table, CDSTableModel model, AttributesModel attrs)
	{
		DefaultTableCellRenderer def=new DefaultTableCellRenderer();
		HeaderTableCellRenderer hdef=new HeaderTableCellRenderer();
		CDSTableCellRenderer pdc=new CDSTableCellRenderer();
		pdc.setAttributesModel(attrs);
		pdc.setTableModel(model);
		for(int ndx=0; ndx<table.getColumnCount(); ndx++)
		{
			String name=table.getColumnName(ndx);
			if(name!=null)
			{
				// Lookup is by name, so when column names repeat, each name resolves to the first
				// matching column.
				TableColumn col=table.getColumn(name);
				try
				{
					hdef.setBackground(getVerticalScrollBar().getBackground());
					col.setHeaderRenderer(hdef);
					col.setHeaderValue(name);
				}
				catch(Exception ex)
				{
				}
				try
				{
					if(attrs.hasColumnAttributes(name))
					{
						col.setCellRenderer(pdc);
					}
					else col.setCellRenderer(def);
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
	public void setCDSVariable(String name, String value)
	{
		_table.clearSelection();
		// The variable is applied relative to the definition currently held by this pane.
		_tableModel.setCDSVariable(_cdsdefinition,name,value);
	}
	public void setCDSDefinition(String def)
	{
		_table.clearSelection();
		_tableModel.setCDSDefinition(def);
		// The stored definition changes only after the model accepts the new one without throwing.
		_cdsdefinition=def;
	}
	public int getRowCount()
	{
		return _table.getRowCount();
	}
	public int getSelectedRow()
	{
		return _table.getSelectedRow();
	}
	/**
	 * Returns -1 when no row is selected; otherwise it returns the model's resource spec for the
	 * selected row index.
	 */
	public long getSelectedResourceSpec()
	{
		long spec=-1L;
		int r=_table.getSelectedRow();
System.out.println("pdc.cds.applets.CDSVP. selectedrow "+r);
		if(r!=-1)
		{
			spec=_tableModel.getResourceSpec(r);
		}
System.out.println("pdc.cds.applets.CDSVP. selectedspec "+spec);
		return spec;
	}
	public void clearSelection()
	{
		_table.clearSelection();
	}
	public String getCDSDefinition()
	{
		return _cdsdefinition;
	}
	public String getStringConfiguration()
	{
		return _tableModel.getStringConfiguration();
	}
	public String getCDSVariable(String var)
	{
		return _fact.getVariable(var);
	}
	public void componentHidden(ComponentEvent e)
	{
	}
	public void componentMoved(ComponentEvent e)
	{
	}
	public void componentResized(ComponentEvent e)
	{
		// Each resize recomputes column widths from the pane's new bounds.
		_table.calculateColumnsWidth(getBounds());
	}
	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * A button styled as a table header cell, with zero margin and insets and a plain version of
	 * its font. The same instance is returned for every header: a String sets its text, an Icon
	 * sets its icon, and any other value leaves the previous content.
	 */
	class HeaderTableCellRenderer extends JButton implements TableCellRenderer
	{
		Insets _insets;

		public HeaderTableCellRenderer()
		{
			super();
			initialize();
		}
		public HeaderTableCellRenderer(Icon icon)
		{
			super(icon);
			initialize();
		}
		public HeaderTableCellRenderer(String text)
		{
			super(text);
			initialize();
		}
		public HeaderTableCellRenderer(Action action)
		{
			super(action);
			initialize();
		}
		public HeaderTableCellRenderer(String text, Icon icon)
		{
			super(text,icon);
			initialize();
		}
		void initialize()
		{
			setMargin(new java.awt.Insets(0,0,0,0));
			Border b=UIManager.getBorder("TableHeader.cellBorder");
			setBorder(b);
			_insets=new Insets(0,0,0,0);
			Font oldf=getFont();
			Font newf=new Font(oldf.getName(), Font.PLAIN, oldf.getSize());
			setFont(newf);
		}
		/**
		 * Both overloads return the same shared zero Insets object and ignore the argument.
		 */
		public Insets getInsets()
		{
			return _insets;
		}
		public Insets getInsets(Insets insets)
		{
			return _insets;
		}
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			if(value instanceof String)
			{
				setText((String)value);
			}
			else if(value instanceof Icon)
			{
				setIcon((Icon)value);
			}
			return this;
		}
	}
	class CDSTableCellRenderer extends DefaultTableCellRenderer
	{
		AttributesModel _model;
		CDSTableModel _tableModel;

		CDSTableCellRenderer()
		{
			_model=null;
			_tableModel=null;
		}
		public void setAttributesModel(AttributesModel model)
		{
			_model=model;
		}
		public void setTableModel(CDSTableModel model)
		{
			_tableModel=model;
		}
		public void setValue(Object value)
		{
			super.setValue(value);
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			// Sends CDSViewTable instances to the overload that applies attribute colouring; other
			// tables get default rendering only.
			if(table instanceof CDSViewTable)
			{
				return getTableCellRendererComponent((CDSViewTable)table,value,isSelected,hasFocus,row,col);
			}
			return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
		}
		/**
		 * Exceptions from default rendering or from attribute colouring are printed. If default
		 * rendering fails, null is returned.
		 */
		public Component getTableCellRendererComponent(CDSViewTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			Component comp=null;
			try
			{
				comp=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
			}
			catch(Exception x)
			{
System.out.println("Error "+x+"getTableCellRenderer in StatusWindow comp "+comp);
			}
			if(comp!=null)
			{
				try
				{
					comp=renderComponent(comp,isSelected,row,col);
				}
				catch(Exception x)
				{
System.out.println("Error "+x+" rendering component "+comp+" for row "+row+" col "+col+" value ");
				}
			}
			return comp;
		}
		/**
		 * Looks up the attribute columns for blink, blinkbackground, blinkforeground, foreground
		 * and background in that order; -1 means the attribute is absent. Only foreground and
		 * background change the component. For example, a column with a "background" attribute
		 * whose row 3 holds a colour name gets that colour, looked up through ColorLookup, for row
		 * 3.
		 */
		protected Component renderComponent(Component comp, boolean issel, int row, int col)
		{
			if(comp!=null && _model!=null)
			{
				String nm=_tableModel.getColumnName(col);
				if(_model.hasColumnAttributes(nm))
				{
					int acol=_model.attributeToColumn(nm,"blink");
					if(acol!=-1)
					{
						setBlink(comp,nm,acol,row);
					}
					acol=_model.attributeToColumn(nm,"blinkbackground");
					if(acol!=-1)
					{
						setBlinkBackground(comp,nm,acol,row);
					}
					acol=_model.attributeToColumn(nm,"blinkforeground");
					if(acol!=-1)
					{
						setBlinkForeground(comp,nm,acol,row);
					}
					acol=_model.attributeToColumn(nm,"foreground");
					if(acol!=-1)
					{
						setForeground(comp,nm,acol,row);
					}
					acol=_model.attributeToColumn(nm,"background");
					if(acol!=-1)
					{
						setBackground(comp,nm,acol,row);
					}
				}
			}
			return comp;
		}
		protected void setBlink(Component comp, String nm, int col, int row)
		{
		}
		protected void setBlinkForeground(Component comp, String nm, int col, int row)
		{
		}
		protected void setForeground(Component comp, String nm, int col, int row)
		{
			// A null value leaves the colour chosen by default rendering.
			String cl=(String)_model.getValueAt(row,col);
			if(cl!=null)
			{
				Color c=ColorLookup.byName(cl);
				comp.setForeground(c);
			}
		}
		protected void setBlinkBackground(Component comp, String nm, int col, int row)
		{
		}
		protected void setBackground(Component comp, String nm, int col, int row)
		{
			String cl=(String)_model.getValueAt(row,col);
			if(cl!=null)
			{
				Color c=ColorLookup.byName(cl);
				comp.setBackground(c);
			}
		}
		protected void setFont(Component comp, String nm, int col, int row)
		{
		}
	}
	/**
	 * Builds one column per model column, with model index equal to its position, width 10, a
	 * default renderer, a text-field editor, and the column name as identifier.
	 */
	class TestTableColumnModel extends DefaultTableColumnModel
	{
		CDSTableModel _model;

		public TestTableColumnModel(CDSTableModel model)
		{
			super();
			_model=null;
			_model=model;
			initialize();
		}
		public void initialize()
		{
			TableColumn tc=null;
			int count=_model.getColumnCount();
			for(int col=0; col<count; col++)
			{
				tc=new TableColumn(col,10,new DefaultTableCellRenderer(),new DefaultCellEditor(new JTextField()));
				String nm=_model.getColumnName(col);
				tc.setIdentifier(nm);
				addColumn(tc);
			}
		}
		/**
		 * Returns -1 instead of throwing when the identifier is not found.
		 */
		public int getColumnIndex(Object identifier)
		{
			int ndx=-1;
			try
			{
				ndx=super.getColumnIndex(identifier);
			}
			catch(Exception ex)
			{
System.out.println("CDSViewPane.TCM.getColumnIndex["+identifier+"]. Error "+ex);
			}
			return ndx;
		}
		/**
		 * Returns null for an index that fails, after printing the stack trace.
		 */
		public TableColumn getColumn(int ndx)
		{
			TableColumn tc=null;
			try
			{
				tc=super.getColumn(ndx);
			}
			catch(Exception ex)
			{
System.out.println("Error "+ex+" retriving column "+ndx+" for CDSVP.getColumn");
ex.printStackTrace();
System.out.println("Error Stack Trace finished. CDSVP");
			}
			return tc;
		}
	}
}
