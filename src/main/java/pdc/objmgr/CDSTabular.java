/*
 * Shows the data of a CDS in a Swing table whose model is a CDSCache built from that CDS and the
 * manager. The constructors and setModel(CDS, ...) build the cache, size the columns from the
 * cache's character widths and only then call startAccess. setModel also stops the old cache
 * before it is replaced. Most accessors pass through to the cache when the model is a CDSCache and
 * fall back to -1 or null otherwise. The row of the last changeSelection call is kept in
 * _lastIndex, and the string queries in get() weigh it against the selection model.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Properties;

public class CDSTabular extends JTable implements CDSContainerInterface
{
    static final int EMPTYCOLUMN = -2;
    static final int ALLCOLUMNS = -1;

    private int _timerState = 0;

    /**
     * Row index given to the most recent changeSelection call, or -1 at start and after
     * clearIndexSelection; get() reads it for the selected-row, selected-value and selected-key
     * queries.
     */
    int _lastIndex = -1;

    /**
     * Manager handed to every CDSCache this table builds, including the ones made later by
     * setModel(CDS, ...).
     */
    RootObjMgrInterface _mgr = null;
    int _attributesToCols[] = null;

    boolean _widthFromCDS = false;
    boolean _percentageWidth = false;
    /**
     * When non-null, this font replaces the table font for measuring 'W' in
     * setColumnPreferredWidth.
     */
    Font _cellFont = null;


    public CDSTabular (CDS cds, RootObjMgrInterface mgr)
    {
        // JTable builds its columns from the model here, so the columns already exist when
        // setColumnWidthFromCDS looks them up by name.
        super( new CDSCache( cds, mgr) );

        // Starts with one selectable row; setSelectionMode(String) can widen this later.
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        
        _mgr = mgr;

        // set the column width from CDS
        setColumnWidthFromCDS();

        // The cache's data access starts only once the columns have been sized.
        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
            ((CDSCache)m).startAccess();
    }


    public CDSTabular (CDS cds, RootObjMgrInterface mgr, String[] cols,
        String[] vcols, String retcols )
    {
        // cols, vcols and retcols go to the CDSCache unchanged; otherwise this matches the
        // two-argument constructor.
        super( new CDSCache( cds, mgr, cols, vcols, retcols) );

        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        _mgr = mgr;

        // set the column width from CDS
        setColumnWidthFromCDS();

        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
            ((CDSCache)m).startAccess();
    }

    /**
     * <code>setModel</code> always stops the current model and constructs a new
     * CDSCache from the given parameters.
     *
     * @param cds
     * @param cols
     * @param vcols
     * @param retcols
     */
    public void setModel( CDS cds, String[] cols,
                  String[] vcols, String retcols )
    {
        // A null cds leaves the current model in place and still running.
        if( cds != null )
        {
            TableModel m = this.getModel();
            // The old cache is stopped before it is dropped; only the new cache gets startAccess,
            // after its widths are applied.
            if( m != null && m instanceof CDSCache )
                ((CDSCache)m).stop();

            // Installing a new model makes JTable rebuild its columns, which loses earlier widths,
            // so they are applied again on the next line.
            super.setModel( new CDSCache( cds, _mgr, cols, vcols, retcols ) );

            // default column width from CDS
            setColumnWidthFromCDS();

            m = this.getModel();
            if( m != null && m instanceof CDSCache )
                ((CDSCache)m).startAccess();
        }
    }


    /**
     * Returns -1 when the model is not a CDSCache; otherwise the cache works out the offset of
     * value within column colnm.
     */
    public int getOffsetForValue(String value, String colnm)
    {
        int offset = -1;
        TableModel tm = this.getModel();
        if( tm instanceof CDSCache )
        {
            offset = ((CDSCache)tm).getOffsetForValue( value, colnm );
        }
        return offset;
    }

    /**
     *  Returns the value in the given row for the named column.
     */
    public Object getValueAt(int row, String propname)
    {
        Object obj = null;
        TableModel tm = this.getModel();
        if( tm instanceof CDSCache )
        {
            CDSCache c = (CDSCache)tm;
            obj = c.getValueAt( row, propname );
        }
        else
        {
            // Any other model: a linear search over the view column names, then a lookup by that
            // view index; offset stays -1 when no name matches.
            int offset = -1;
            if( propname != null )
            {
                for( int i = 0; i < getColumnCount(); i++ )
                {
                    String str = getColumnName( i );
                    if( str != null && str.equals(propname) == true )
                    {
                        offset = i;
                        break;
                    }
                }
                obj = getValueAt( row, offset );
            }
        }

        return obj;
    }




    /**
     * Takes a short or a full constant name, ignoring case, so "Next" and
     * "auto_resize_next_column" both give AUTO_RESIZE_NEXT_COLUMN; -100 marks an unknown name,
     * which leaves the mode unchanged.
     */
    public void setAutoResizeMode(String mode)
    {
        if (mode != null)
        {
            int m = -100;
            if (mode.equalsIgnoreCase("off") || mode.equalsIgnoreCase("AUTO_RESIZE_OFF"))
                m = JTable.AUTO_RESIZE_OFF;
            else if (mode.equalsIgnoreCase("next") || mode.equalsIgnoreCase("AUTO_RESIZE_NEXT_COLUMN"))
                m = JTable.AUTO_RESIZE_NEXT_COLUMN;
            else if (mode.equalsIgnoreCase("subsequent") || mode.equalsIgnoreCase("AUTO_RESIZE_SUBSEQUENT_COLUMNS"))
                m = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
            else if (mode.equalsIgnoreCase("last") || mode.equalsIgnoreCase("AUTO_RESIZE_LAST_COLUMN"))
                m = JTable.AUTO_RESIZE_LAST_COLUMN;
            else if (mode.equalsIgnoreCase("all") || mode.equalsIgnoreCase("AUTO_RESIZE_ALL_COLUMNS"))
                m = JTable.AUTO_RESIZE_ALL_COLUMNS;

            if (m != -100)
                setAutoResizeMode(m);
        }
    }

    public void setAutoResizeMode(int mode)
    {
        super.setAutoResizeMode(mode);
        String str = getStrAutoResizeMode(mode);
        boolean faby=true;
    }

    public int getAutoResizeMode()
    {
        return super.getAutoResizeMode();
    }

    /**
     * Returns null for any value other than the five JTable resize constants.
     */
    public String getStrAutoResizeMode( int mode )
    {
        String str = null;
        if( mode == JTable.AUTO_RESIZE_OFF )
            str = "AUTO_RESIZE_OFF";
        else if( mode == JTable.AUTO_RESIZE_NEXT_COLUMN )
            str = "AUTO_RESIZE_NEXT_COLUMN";
        else if( mode == JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS )
            str = "AUTO_RESIZE_SUBSEQUENT_COLUMNS";
        else if( mode == JTable.AUTO_RESIZE_LAST_COLUMN )
            str = "AUTO_RESIZE_LAST_COLUMN";
        else if( mode == JTable.AUTO_RESIZE_ALL_COLUMNS )
            str = "AUTO_RESIZE_ALL_COLUMNS";

        return str;
    }

    public String getStrAutoResizeMode()
    {
        return getStrAutoResizeMode(getAutoResizeMode());
    }

    /**
     * "multipleinterval", "singleinterval" and "single" are matched ignoring case; any other value
     * keeps the current selection mode.
     */
    public void setSelectionMode( String value )
    {
        if( value != null )
        {
            int sel = -100;
            if(value.equalsIgnoreCase("multipleinterval"))
                sel = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            else if(value.equalsIgnoreCase("singleinterval"))
                sel = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
            else if(value.equalsIgnoreCase("single"))
                sel = ListSelectionModel.SINGLE_SELECTION;
            if( sel != -100 )
                setSelectionMode(sel);
        }
    }

    /**
     * Sets the width of each column from the CDS column width, given in characters
     */
    protected void setColumnWidthFromCDS()
    {
         _widthFromCDS = true;
         _percentageWidth = false;

         TableModel tm = this.getModel();
         if( tm instanceof CDSCache )
         {
             // With auto-resize off, columns keep the widths set below instead of being stretched
             // to fill the viewport.
             this.setAutoResizeMode( AUTO_RESIZE_OFF);
             CDSCache cache = (CDSCache)tm;

             for( int i = 0; i < cache.getColumnCount(); i++ )
             {
                 // The cache gives the width in characters; setfont=true scales it, so 10
                 // characters with an 11-pixel 'W' become 110 pixels.
                 int w = cache.getColumnWidth( i );
                 setColumnPreferredWidth(w, cache.getColumnName(i), true);
             }

             // Force header update
             this.invalidate();
             this.doLayout();
         }
    }

    /**
     * attempts to set the columns preferred width with w
     * @param int - width
     * @param String - name of column
     * @param boolean - if true, w is in characters and is scaled by the width of 'W'
     */
    public void setColumnPreferredWidth(int w, String cname, boolean setfont)
     {
         // A zero or negative width, or a null name, does nothing, so the column keeps its current
         // width.
         if( w > 0 &&  cname != null)
         {
             TableColumn tcol = this.getColumn( cname );
             if( tcol != null )
             {
                 try
                 {
                     if (setfont)
                     {
                         Font font = this.getFont();
                         if (_cellFont != null)
                             font = _cellFont;
                         FontMetrics fm = this.getFontMetrics(font);
                         // Scales by the width of 'W' in the cell font, or in the table font when
                         // no cell font is set.
                         int wd = fm.charWidth('W');
                         w *= wd;
                     }

                     // The maximum is set before the preferred width because TableColumn clamps
                     // the preferred width to the maximum; it also stops the user from dragging
                     // the column wider.
                     tcol.setMaxWidth(w);
                     tcol.setPreferredWidth(w);

                 }
                 catch(Exception ex)
                {
                     // Failures are only printed; the caller gets no sign of them.
                     System.out.println("Error " + ex + " setting column width of " + cname + " to int " + w);
                }
            }
        }
    }

    /**
     * setColumnWidth
     *
     * sets column for specified width in pixels
     *
     * @param values Properties objects containing either an integer column
     * position of 'column' or column name of 'columnname', and integer number
     * of pixels with of type 'width'
     */
    public void setColumnWidth(Properties values)
    {
        if(values == null )
            return;
        String cstr = null;
        String cname = null;
        String wstr  = null;

        cstr = (String)values.get("column");
        cname = (String)values.get("columnname");
        wstr = (String)values.get("width");

        // Nothing happens without "width"; a non-numeric width or column string throws
        // NumberFormatException to the caller.
        if (wstr != null)
        {
            int width = Integer.parseInt(wstr);
            if (cstr != null || cname != null)
            {
            //set the column name in case only position was given
            if (cstr != null)
            {
                // A "column" position wins over "columnname": the name of that view column
                // replaces any given name.
                int col = Integer.parseInt(cstr);
                cname = this.getColumnName(col);
            }

            TableColumn tcol = this.getColumn(cname);
            if( tcol != null )
            {
                // Unlike setColumnPreferredWidth, this is raw pixels and leaves the maximum alone,
                // so a request of 200 on a column capped at 110 by the CDS width gives 110.
                tcol.setPreferredWidth(width);
            }
                    
            }
        }
    }

    public void cancelEventRegistration()
    {
        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
           ((CDSCache)m).cancelEventRegistration();
    }

    public CDS getCDS()
    {
        CDS cds = null;
        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
           cds = ((CDSCache)m).getCDS();
        return cds;
    }

    /**
     * Returns -1 when the model is not a CDSCache; otherwise it returns whatever key the cache
     * gives for that row offset.
     */
    public int getKey( int offset )
    {
        int key = -1;
        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
           key = ((CDSCache)m).getKey(offset);
        return key;
    }

    public String getStringConfiguration()
    {
        String str = null;
        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
           str = ((CDSCache)m).getStringConfiguration();
        return str;
    }


    /**
     * Answers named queries as strings and returns null for unknown names or when there is nothing
     * to report. Most names ignore case, but "selectedvalues" and "selectedvalue" are
     * case-sensitive prefixes that may be followed by ":column". The plural is tested first
     * because startsWith("selectedvalue") also matches it.
     */
    public String get( String attr, Properties attributes )
    {
        String value = null;
        if( attr == null )
            return value;

        if( attr.equalsIgnoreCase("rowcount") == true )
        {
            value = ""+this.getRowCount();
        }
        else if( attr.equalsIgnoreCase("selectedrows") == true )
        {
            // Joins the selected row indices with commas, for example rows 1 and 4 give "1,4";
            // with no selection the result stays null.
            int selected[] = this.getSelectedRows();
            for( int i = 0; i < selected.length; i++ )
            {
                if( i > 0 )
                {
                    value = value+",";
                    value = value+selected[i];
                }
                else
                    value = ""+selected[i];
            }
        }
        // prefer the last changed selection over the selection model
        else if( attr.equalsIgnoreCase("selectedrow") == true )
        {
            // Prefers the last changeSelection row; otherwise it uses the selection model and
            // reports a selected index at or beyond the row count as "-1"; with no selection at
            // all it returns null.
            if (_lastIndex != -1)
                value = ""+_lastIndex;
            else
            {
                int selected = this.getSelectedRow();
                if( selected != -1 )
                {
                    if( selected >= this.getRowCount() )
                        value = "-1";
                    else value = ""+selected;
                }
            }
        }
        else if( attr.equalsIgnoreCase("forceselectedrow") == true )
        {
            // Reverses that order: the selection model first, then _lastIndex, and "-1" instead of
            // null when neither has a row.
            int selected = this.getSelectedRow();
            if( selected != -1 )
            {
                if( selected >= this.getRowCount() )
                    value = "-1";
                else value = ""+selected;
            }
            else if (_lastIndex != -1)
                value = ""+_lastIndex;
            else
                value = "-1";
        }
        else if( attr.startsWith("selectedvalues") == true )
        {
            // "selectedvalues:id" with rows 0 and 2 selected joins the id cells of those rows,
            // such as "a,c"; without a colon it joins the row indices instead.
            int selected[] = this.getSelectedRows();
            if( selected.length > 0 )
            {
                String colname = null;
                try
                {
                    int ndx = attr.indexOf(':');
                    if( ndx != -1 )
                    {
                        if( ndx < attr.length() )
                            colname = attr.substring( ndx+1 );
                    }
                    if( colname != null )
                    {
                        TableColumnModel colmodel = this.getColumnModel();
                        // getColumnIndex throws for an unknown column, and the String cast throws
                        // for a non-string cell; the catch below turns both into null.
                        int col = colmodel.getColumnIndex(colname);
                        value = "";
                        for( int rows = 0; rows < selected.length; rows++ )
                        {
                            if( rows > 0 )
                                value = value+",";
                            value = value + (String)this.getValueAt(selected[rows], col);
                        }
                    }
                    else
                    {
                        value = "";
                        for( int rows = 0; rows < selected.length; rows++ )
                        {
                            if( rows > 0 )
                                value = value+",";
                            value = value + ""+selected[rows];
                        }
                    }
                }
                catch(Exception e)
                {
                    value = null;
                }
            }
        }
        else if( attr.startsWith("selectedvalue") == true )
        {
            // Unlike "selectedrow", the selection model comes first here and _lastIndex is only
            // the fallback; without a column name the row index is returned.
            int selected = this.getSelectedRow();
            if (selected == -1 && _lastIndex != -1)
            {
                selected = _lastIndex;
            }
            if( selected != -1 )
            {
                String colname = null;
                try
                {
                    int ndx = attr.indexOf(':');
                    if( ndx != -1 )
                    {
                        if( ndx < attr.length() )
                            colname = attr.substring( ndx+1 );
                    }
                    if( colname != null )
                    {
                        TableColumnModel colmodel = this.getColumnModel();
                        int col = colmodel.getColumnIndex(colname);
                        value = (String)this.getValueAt(selected, col);
                    }
                    else
                        value = ""+selected;
                }
                catch(Exception e)
                {
                    value = null;
                }
            }
        }
        else if( attr.equalsIgnoreCase("selectedKey") == true )
        {
            // Chooses the row in the same order as "selectedrow", then asks getKey; a key of -1
            // gives null.
            int off = -1;
            if (_lastIndex != -1)
                off = _lastIndex;
            else
            {
                int selected = this.getSelectedRow();
                if( selected != -1 )
                {
                    if( selected >= this.getRowCount() )
                        off = -1;
                    else
                        off = selected;
                }
            }
            if (off != -1)
            {
                int spec = getKey(off);
                if( spec != -1 )
                    value = ""+spec;
            }
        }
        else if( attr.equalsIgnoreCase("getKey") == true )
        {
            // Needs an "offset" entry in attributes; unlike "selectedKey", a missing key comes
            // back as the string "-1", and a non-numeric offset throws to the caller.
            if( attributes != null )
            {
                String ostr = (String)attributes.get( "offset" );
                if( ostr != null )
                {
                    int off = Integer.parseInt(ostr);
                    int key = this.getKey( off );
                    value = ""+key;
                }
            }
        }
        else if( attr.equalsIgnoreCase("stringconfiguration") == true )
        {
            value = this.getStringConfiguration();
        }

        return value;
    }

    public void setHeaderColorBackground(String color)
    {
        // Converts the name with ColorLookup.byName; the Color overload ignores a null result.
        setHeaderColorBackground(ColorLookup.byName(color));
    }

    public void setHeaderColorBackground(Color color)
    {
        JTableHeader header = this.getTableHeader();
        if (header != null && color != null)
            header.setBackground(color);
    }

    public void setHeaderColorForeground(String color)
    {
        setHeaderColorForeground(ColorLookup.byName(color));
    }

    public void setHeaderColorForeground(Color color)
    {
        JTableHeader header = this.getTableHeader();
        if (header != null && color != null)
            header.setForeground(color);
    }

    /**
     * Sets the intercell spacing and raises the row height by the vertical spacing.
     */
    public void setIntercellSpacing(Dimension d)
    {
        super.setIntercellSpacing(d);
        // Adds the vertical spacing to the current row height, so each call makes rows taller
        // instead of setting an absolute height.
        int h = this.getRowHeight();
        h += d.height;
        this.setRowHeight(h);
    }

    public void setRowMargin(int m)
    {
        super.setRowMargin(m);
        // Also cumulative: with height 16, setRowMargin(3) gives 19, and a second setRowMargin(3)
        // gives 22.
        int h = this.getRowHeight();
        h += m;
        this.setRowHeight(h);
    }

    // stops the model's data access
    public void stop()
    {
        // Any model that is not a CDSCache is only reported on the console.
        TableModel m = this.getModel();
        if( m != null && m instanceof CDSCache )
           ((CDSCache)m).stop();
        else System.out.println("&&&&&& CDSTabular No model to stop");
    }


    public void refresh(){
        refresh(TableModelEvent.DELETE);
    }

    /**
     * DELETE, the default, sends an event over rows 0 to the row count; UPDATE sends a whole-table
     * data change; any other type, such as INSERT, covers the same 0-to-row-count range with that
     * type.
     */
    public void refresh(int type)
    {
        int first = 0;
        int last = this.getRowCount();
        TableModel model = this.getModel();

        if( type == TableModelEvent.DELETE )
            this.tableChanged(new TableModelEvent(model, first, last));
        else if( type == TableModelEvent.UPDATE )
            this.tableChanged(new TableModelEvent(model));
        else
            this.tableChanged(new TableModelEvent(model, first,
                last, TableModelEvent.ALL_COLUMNS, type));
    }

    public void changeVisualAttributes()
    {
        this.tableChanged(new TableModelEvent(this.getModel()));
    }


    public void changeVisualAttributes(int type)
    {
        // The event covers rows 0 to rowCount-2, floored at 0: 10 rows give 0..8, and 1 row gives
        // 0..0.
        int row = this.getModel().getRowCount();
        row -= 2;
        if( row < 0 ) row = 0;

        this.tableChanged(new TableModelEvent(this.getModel(),0,row, TableModelEvent.ALL_COLUMNS, type));
    }


    public java.awt.Component prepareRenderer( TableCellRenderer renderer, int row, int col)
    {
        Component c = null;
        try
        {
            // A renderer that throws is logged with the cell value, and null is returned in place
            // of a component.
            c = super.prepareRenderer( renderer, row, col );
        }
        catch(Exception x)
        {
            System.out.println(" .Error "+x+" component "+c+" comp "+c+" value "+getValueAt(row,col));
            c = null;
        }
        return c;
    }
    /**
     *  Returns the row index of the last selection change.
     */
    public int getLastSelectedRow()
    {
        return _lastIndex;
    }


    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        // JTable calls this for mouse and keyboard selection as well as for direct calls, so
        // _lastIndex follows each selection change.
        super.changeSelection( rowIndex, columnIndex, toggle, extend );
        _lastIndex = rowIndex;
    }


    public void clearIndexSelection()
    {
        // With -1, the selected-row, selected-value and selected-key queries in get() rely on the
        // selection model alone.
        _lastIndex = -1;
    }


}
