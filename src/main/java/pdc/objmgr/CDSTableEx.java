/*
 * Displays the rows of a CDS in a Swing table through a CDSCacheEx model, and colors, aligns and
 * blinks cells using companion visual attribute columns read from a second CDSCacheEx built over
 * the same CDS. Configuration arrives through set and xmlSet, which fill _cellProps, the cache
 * size, the delay and the checked columns; these are read when setModel builds the caches and
 * initializeTable applies them. setVisualAttributes maps each attribute column to a table column
 * and hooks ChangeObject onto the attribute cache, so attribute updates turn into tableChanged
 * repaints. When any blink column exists the manager's timer drives timerTick, which toggles
 * _timerState and repaints runs of blinking visible rows. The nested renderers read _cellProps,
 * both VisualAttributes stores, _cache and _timerState from the owning table on every paint.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import pdc.cds.CDS;
import pdc.utils.ColorLookup;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.utils.TimerListener;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * CDSTableEx is a table component with functionality similar to CDSList.
 * The table can contain formatted data and blinking information.
 * A CDSCacheEx model is created to display the data of a CDS object.
 * When the CDS object is set through setModel the table is rendered by
 * initializeTable(CDS).
 * You can specify the xml tags and get different behaviors of a CDSTableEx.
 * Here are some details about the xml tags and their effects on the behaviors.
 * 1. background, foreground, alignment, blinkbackground, blinkforeground and 
 * font only apply to the visual attributes columns.
 * 2. evenbackground, evenforeground, oddbackground, oddforeground, headerbackground,
 * headerforeground, headerfont, normalfont, focusedfont, selectionbackground,
 * selectionforeground and selectionmode apply to each cell of a CDSTableEx.
 * 3. columnselection, rowselection, columnwidthpolicy, autoresizemode, 
 * reorderingallowed and resizingallowed specify the behaviors of the CDSTableEx.
 * 4. blinkbackground specifies the background color while blinking. The 
 * value "default" keeps the background color of the normal mode.
 * Use selectionblink to decide if a selected item is still blinking.
 * @see pdc.cds.CDS
 * @see pdc.objmgr.CDSCacheEx
 * @see pdc.objmgr.RootObjMgrInterface
 */
public class CDSTableEx extends JTable implements TimerListener,XmlConfigure,PropertyChangeListener
{
    // global variables
    private int _timerState;
    /**
     * Listener attached to _cache; setVisualAttributes removes it from the old attribute cache
     * before creating a new one, so only the current cache drives repaints.
     */
    ChangeObject _changeObject;
    /**
     * Attribute cache, created with the third constructor argument true, separate from the display
     * model created with false; renderers and timerTick read it with the table's row indices, so
     * both caches must list the same rows.
     */
    CDSCacheEx _cache;
    /**
     * Manager handed to both caches and to the timer registration; addTimerListener,
     * removeTimerListener and stopCDS call it without a null check, so it must be set before
     * blinking or stopping.
     */
    RootObjMgrInterface _mgr;
    /**
     * Set true by addTimerListener and setVisualAttributes, false by removeTimerListener.
     */
    boolean _isTimerRegister;
    /**
     * Maps a table column name (the property name taken from an attribute column name) to the
     * VisualAttributes that hold the attribute column indices for that one column.
     */
    Hashtable _columnVisualAttributes;
    /**
     * Attribute column indices that apply to every table column; renderers start from these and
     * let per-column entries in _columnVisualAttributes override any index that is not -1.
     */
    VisualAttributes _visualAttributes;
    /**
     * One entry per column of _cache: the view index of the table column it styles, ALLCOLUMNS for
     * global attribute columns, or EMPTYCOLUMN for plain data columns and for attribute columns
     * whose property has no table column.
     */
    int [] _attributesToCols;
    // properties
    Properties _cellProps;
    /**
     * Becomes true once setVisualAttributes finds a blink column and is not reset afterwards, so
     * addTimerListener keeps registering even if a later CDS has no blink column.
     */
    boolean _hasBlinking;
    /**
     * Indexed by model column index; each entry starts at -1 for both keys and is overwritten by
     * propertyChange whenever a column's width or preferred width changes, including changes made
     * by setColumnWidth itself.
     */
    Vector _widths;		// a vector of Properties holding width and preferredwidth
    /**
     * Passed to each CDSCacheEx constructor; changing it through set only affects caches built by
     * a later setModel.
     */
    int _cacheSize;	// 200 by default
    /**
     * Passed to setDelayTime of both caches when they are created, so like _cacheSize it only
     * reaches caches built afterwards.
     */
    int _delay;		// 500 by default
    /**
     * Rows handed in by setVisibleRows; timerTick only repaints these rows, and a null or empty
     * array makes a tick do nothing but record the state.
     */
    int [] _visibleRows;
    /**
     * Becomes true once the join width policy has parsed a width from row 0 of the attribute
     * cache; while false, every INSERT event recomputes the widths.
     */
    boolean _widthInitialized;
    /**
     * Column names gathered from the checkcolumns option; passed to both caches at construction,
     * and repeated options keep appending, duplicates included.
     */
    Vector _checkedColumns;
    /**
     * Starts true and is only ever switched to false by a checkcolumns option with
     * shouldbechecked="false", after which later checkcolumns lists are ignored.
     */
    boolean _shouldBeChecked;

    /**
     * Used both as the refresh type that requests an extra plain update event and as the "no
     * target column" mark in _attributesToCols.
     */
    static final int EMPTYCOLUMN=-2;
    /**
     * Same value as TableModelEvent.ALL_COLUMNS (-1), so it can be passed straight into
     * TableModelEvent constructors and compared with getColumn().
     */
    static final int ALLCOLUMNS=-1;

    /**
     * creates the table with the default cell properties.
     */
    public CDSTableEx()
    {
        // All state starts empty; the caches, the attribute mappings and the column widths only
        // come into being when setModel is called.
        _timerState = 0;
        _changeObject = null;
        _cache = null;
        _mgr = null;
        _isTimerRegister = false;
        _columnVisualAttributes = new Hashtable();
        _visualAttributes = new VisualAttributes();
        _attributesToCols = null;
        _cellProps = null;
        _hasBlinking = false;
        _widths = null;
        _cacheSize=200;
        _delay = 500;
        _visibleRows = null;
        _widthInitialized = false;
        _checkedColumns = new Vector();
        _shouldBeChecked = true;

        // Must run before any table setup, because initializeTable, the renderers and
        // setColumnWidth cast _cellProps entries without checking for null.
        createDefaultCellProperties();
    }

    /**
     * @param cds object to be associated.
     * @param mgr the object manager.
     */
    public CDSTableEx(CDS cds,RootObjMgrInterface mgr)
    {
        // Only the manager is kept; the cds argument is not used here, so setModel must still be
        // called before any data appears.
        this();
        _mgr = mgr;

        System.out.println("CDSTableEx: You should not create this instance using this method.");
    }

    /**
     * set a CDS object not changing the previous manager. you can
     * call setModel(CDS,RootObjMgrInterface) method if you have
     * a different manager.
     * @see #setModel(CDS,RootObjMgrInterface)
     */
    public void setModel(CDS cds) {
        // Reuses the current manager, which is still null if only the no-argument constructor was
        // used.
        setModel(cds,_mgr);
    }

    /**
     * this method will create a new CDSCacheEx managed by the mgr, set it as
     * the table model and call initializeTable() to render the table.
     * @see #initializeTable(CDS)
     */
    public void setModel(CDS cds,RootObjMgrInterface mgr) {
        // A null cds changes nothing: the old model, manager and attribute mappings all stay in
        // place.
        if (cds != null) {
            CDSCacheEx cache = null;
            TableModel tm = getModel();
            // Detaches this table from the previous display cache so that cache no longer sends
            // events here once it is replaced.
            if (tm instanceof CDSCacheEx) {
                cache = (CDSCacheEx) tm;
                cache.removeTableModelListener(this);
                cache = null;
            }
            // The display cache gets false as its third argument, while the attribute cache in
            // setVisualAttributes gets true; both share the size, check settings and column list
            // configured through set.
            cache = new CDSCacheEx(cds,mgr,false,_cacheSize,_shouldBeChecked,_checkedColumns);
            if (cache != null) {
                cache.setDelayTime(_delay);
                // JTable.setModel also registers this table as listener and, with automatic column
                // creation on, rebuilds the columns, which setVisualAttributes and the width code
                // then read by name and index.
                super.setModel(cache);
            }
            else
                Log.error("CDSTableEx.setModel(): cache cannot be created");

            // Stored before initializeTable because setVisualAttributes passes _mgr to the
            // attribute cache and addTimerListener calls it.
            _mgr = mgr;

            // Every setModel repeats the full setup, so option changes made through set that are
            // not read at paint time, such as row height or selection mode, take effect here.
            initializeTable(cds);
        }
    }

    /**
     * this method should be called after the model is set or the model was 
     * recreated. This has been taken care of in setModel. This method calls
     * setVisualAttributes.
     * @see #setModel(CDS, RootObjMgrInterface)
     * @see #setModel(CDS)
     * @see #setVisualAttributes(CDS)
     */
    public void initializeTable(CDS cds) {
        // properties
        int height = ((Integer)_cellProps.get("rowheight")).intValue();
        // The cast holds because the defaults and set only ever store an Integer under rowheight.
        setRowHeight(height);

        String resizeMode = (String)_cellProps.get("autoresizemode");
        setAutoResizeMode(resizeMode);

        setSelectionMode();
        setSelectionAllowed();

        Color color = (Color)_cellProps.get("selectionforeground");
        setSelectionForeground(color);
        color = (Color)_cellProps.get("selectionbackground");
        setSelectionBackground(color);

        // setVisualAttributes must run before setColumnWidth, which reads the columnwidth indices
        // and _cache, and before setRendererColumns, which picks a renderer from the attribute
        // mappings.
        setTableHeader();
        setVisualAttributes(cds);
        setColumnWidth(true);
        setRendererColumns();
    }

    public void setAutoResizeMode(String mode) {
        if (mode != null) {
            // An unknown or null name leaves the current mode.
            int m = -100;
            // Names are matched case-sensitively: "last" selects AUTO_RESIZE_LAST_COLUMN, while
            // "Last" matches nothing; -100 is not one of JTable's mode constants.
            if (mode.equals("off"))
                m = JTable.AUTO_RESIZE_OFF;
            else if (mode.equals("next"))
                m = JTable.AUTO_RESIZE_NEXT_COLUMN;
            else if (mode.equals("subsequent"))
                m = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
            else if (mode.equals("last"))
                m = JTable.AUTO_RESIZE_LAST_COLUMN;
            else if (mode.equals("all"))
                m = JTable.AUTO_RESIZE_ALL_COLUMNS;

            // Without this guard an unmatched name would hand -100 to JTable.setAutoResizeMode.
            if (m!=-100)
                setAutoResizeMode(m);
        }
    }

    public void setSelectionMode() {
        // The value is never null in the shown code, because the defaults store "single" and set
        // only stores a non-null value.
        String mode = (String)_cellProps.get("selectionmode");
        int selectionMode = ListSelectionModel.SINGLE_SELECTION;
        // Matching is case-sensitive; any other text, including the default "single", gives
        // SINGLE_SELECTION.
        if (mode.equals("multipleinterval"))
            selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        else if (mode.equals("singleinterval"))
            selectionMode = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
        else
            selectionMode = ListSelectionModel.SINGLE_SELECTION;

        setSelectionMode(selectionMode);
    }

    public void setSelectionAllowed() {
        // With the defaults (rows on, columns off) a click selects a whole row; turning both on
        // selects single cells.
        setRowSelectionAllowed(((Boolean)_cellProps.get("rowselection")).booleanValue());
        setColumnSelectionAllowed(((Boolean)_cellProps.get("columnselection")).booleanValue());
    }

    public void setTableHeader() {
        // The header's reordering and resizing flags are taken from _cellProps only here, so later
        // changes to them need another initializeTable.
        JTableHeader th = getTableHeader();
        th.setReorderingAllowed(((Boolean)_cellProps.get("reorderingallowed")).booleanValue());
        th.setResizingAllowed(((Boolean)_cellProps.get("resizingallowed")).booleanValue());

        // A new header renderer is made each time; it reads the header colors and font from
        // _cellProps on every paint.
        HeaderCellRenderer renderer = new HeaderCellRenderer(this);

        th.setDefaultRenderer(renderer);

        setTableHeader(th);
    }

    public void createDefaultCellProperties() {
        // Any existing entries are overwritten, so calling this again resets every configured cell
        // property to its default.
        if (_cellProps == null)
            _cellProps = new Properties();

        // One font instance serves as the default for the header, normal, focused and selected
        // fonts, so they all share a 12 point size unless configured.
        Font f = new Font("Arial",Font.PLAIN,12);
        _cellProps.put("autoresizemode","subsequent");
        _cellProps.put("columnselection",new Boolean(false));
        _cellProps.put("columnwidthpolicy","propName");
        _cellProps.put("evenbackground",Color.white);
        _cellProps.put("evenforeground",Color.black);
        _cellProps.put("focusedfont",f);

        _cellProps.put("headerbackground",Color.lightGray);
        _cellProps.put("headerfont",f);
        _cellProps.put("headerforeground",Color.black);
        _cellProps.put("normalfont",f);
        _cellProps.put("oddbackground",Color.white);
        _cellProps.put("oddforeground",Color.black);
        _cellProps.put("reorderingallowed",new Boolean(true));
        _cellProps.put("resizingallowed",new Boolean(true));
        _cellProps.put("rowheight",new Integer(16));
        _cellProps.put("rowselection",new Boolean(true));
        _cellProps.put("selectedfont",f);
        _cellProps.put("selectionblink",new Boolean(true));
        _cellProps.put("selectionbackground",new ColorUIResource(0,0,0));
        _cellProps.put("selectionforeground",new ColorUIResource(204,204,255));
        _cellProps.put("selectionmode","single");
    }

    /**
     * refresh the table
     * @see #refresh(int)
     */
    public void refresh() {
        // EMPTYCOLUMN as the type makes refresh(int) send a plain update event for all rows before
        // the typed one.
        refresh(EMPTYCOLUMN);
    }

    /**
     * this method sends tableChanged to the table.
     * @param type refer to the TableModelEvent types, update, insert, delete.
     * With EMPTYCOLUMN a plain change event is sent first.
     * TableModelListener is not a subclass of ListDataListener, so
     * fireContentsChanged cannot be called directly. Instead we send the
     * tableChanged event to refresh the table.
     * @see #tableChanged(javax.swing.event.TableModelEvent)
     * @see #changeVisualAttributes()
     */
    public void refresh(int type) {
        // first and last span rows 0 to getRowCount(); the three-argument event is an UPDATE of
        // every column for that range.
        int first = 0;
        int last = getRowCount();
        TableModel model = getModel();
        // tell the system that the model is changed
        if (type == EMPTYCOLUMN) {
            tableChanged(new TableModelEvent(model,first,last));
        }
        // tell the table what event happened
        tableChanged(new TableModelEvent(model,first,last,ALLCOLUMNS,type));
    }

    /**
     * before the tableChanged is passed to the real view for updating it is
     * managed here.
     * When we receive an insert event and the column widths were not
     * initialized yet, we call setColumnWidth(true) to reset the column width.
     * @see #initializeTable(CDS)
     * @see #setColumnWidth()
     * @see #setColumnWidth(boolean)
     * @see #refresh()
     */
    public void tableChanged(TableModelEvent e) {
        // The INSERT test comes before the _cellProps lookup, so events that are not insertions
        // never read the properties; only the join policy recomputes widths, because its widths
        // depend on row 0 of the attribute cache, which may still be empty when the first rows
        // arrive.
        if (!_widthInitialized && e.getType() == TableModelEvent.INSERT
                && "join".equalsIgnoreCase((String)_cellProps.get("columnwidthpolicy"))) {
            // Widths are computed before the event reaches JTable so the newly inserted rows are
            // laid out with them.
            setColumnWidth(true);
        }

        super.tableChanged(e);
    }

    /**
     * setVisualAttributes creates the cache used to read the visual attributes
     * columns and maps those columns to the table columns. Those columns' names
     * have the form :attribute for all columns or _property-name:attribute for
     * a single column.
     * @see #setModel(CDS, RootObjMgrInterface)
     * @see #setModel(CDS)
     * @see #initializeTable(CDS)
     * @param ncds the new cds object.
     * @return true if the visual attributes are set, otherwise false.
     */
    public boolean setVisualAttributes(CDS ncds) {
        // save columns
        Hashtable colnames = new Hashtable();
        // Maps each current table column name to its view index; duplicate names keep the last
        // index.
        for(int i=0;i<getColumnCount();i++) {
            colnames.put(getColumnName(i),new Integer(i));
        }

        // clear attributes columns 
        boolean changed = false;
        boolean hasblinking = false;
        // Stops the old attribute cache from calling back into this table before it is replaced.
        if (_cache != null) {
            if (_changeObject != null) {
                _cache.removeTableModelListener(_changeObject);
            }
        }
        _cache = null;
        // Old mappings are dropped before the scan, so attribute columns of a previous CDS never
        // style the new one.
        _visualAttributes = new VisualAttributes();
        _columnVisualAttributes.clear();

        // Second cache over the same CDS, read only for attribute columns by renderers, the timer
        // and the width code.
        _cache = new CDSCacheEx(ncds,_mgr,true,_cacheSize,_shouldBeChecked,_checkedColumns);
        _cache.setDelayTime(_delay);

        _changeObject = null;
        _changeObject = new ChangeObject();
        // From here on every change in the attribute cache reaches ChangeObject, which turns it
        // into repaints of this table.
        _cache.addTableModelListener(_changeObject);

        // we should check all the columns
        int count = _cache.getColumnCount();
        // Every column of the attribute cache gets a slot, starting as EMPTYCOLUMN until it is
        // recognized as an attribute column.
        _attributesToCols = new int[count];
        for (int col=0;col<count;col++) {
            _attributesToCols[col] = EMPTYCOLUMN;
            String name = _cache.getColumnName(col);
            if ((name != null) && (name.length() > 0)) {
                // we may have a visual attributes
                int index = name.indexOf(':');
                // A colon must exist and be followed by at least one character, so a name ending
                // in ":" is treated as a plain data column.
                if ((index != -1) && (name.length()>index+1)) {
                    // this means we have a visual attributes
                    String attr = name.substring(index+1);
                    // Exactly one character before the colon, as in "_:blink", marks a global
                    // attribute that styles every column.
                    if (index == 1) {
                        changed |=  _visualAttributes.set(attr,col);
                        _attributesToCols[col] = ALLCOLUMNS;
                        hasblinking |= _visualAttributes.hasBlinking();
                    } else {
                        // The first character is dropped to get the property name:
                        // "_price:background" gives "price" with attribute "background".
                        String propname = name.substring(1,index);
                        // find out which column it is
                        Integer tcol = (Integer)colnames.get(propname);
                        // An attribute column whose property has no table column of that name is
                        // reported and stays EMPTYCOLUMN.
                        if (tcol != null) {
                            VisualAttributes va = (VisualAttributes)_columnVisualAttributes.get(propname);
                            if (va == null) {
                                va = new VisualAttributes();
                                _columnVisualAttributes.put(propname,va);
                            }

                            // When two columns name the same attribute for the same property, the
                            // later column index overwrites the earlier one; unrecognized
                            // attribute names leave the index unchanged and return false.
                            changed |= va.set(attr,col);
                            hasblinking |= va.hasBlinking();
                            _attributesToCols[col] = tcol.intValue();
                        }
                        else
                            System.out.println("The column "+propname+" was not found for visual attributes "+name);
                    }
                }
            }
        }

        // Registration happens on every call that finds a blink column, so repeated setModel calls
        // register again through addTimerListener.
        if (hasblinking) {
            _hasBlinking = true;
            _isTimerRegister = true;
            addTimerListener();
        }

        return changed;
    }

    private void setRendererColumns() {
        // A single renderer instance is shared by all columns that need attribute-driven colors.
        CDSListTableCellRenderer renderer = new CDSListTableCellRenderer(this);
        // hasAttributes counts only background, foreground, alignment and blink, so global
        // blinkbackground, blinkforeground or columnwidth columns alone do not switch all columns
        // to the attribute renderer.
        if (_visualAttributes.hasAttributes()) {
            // set existing columns to be CDSListTableCellRenderer
            for (int i=0;i<getColumnCount();i++) {
                TableColumn col = getColumn(getColumnName(i));
                col.setCellRenderer(renderer);
            }
        } else {
            NormalTableCellRenderer cellr = null;
            for(int i=0;i<getColumnCount();i++) {
                String name = getColumnName(i);
                TableColumn col = getColumn(name);
                // Per-column lookups use the table column name, the same key setVisualAttributes
                // stored under the property name.
                VisualAttributes va = (VisualAttributes)_columnVisualAttributes.get(name);
                if ((va != null) && (va.hasAttributes())) {
                    col.setCellRenderer(renderer);
                } else {
                    // The plain renderer is created lazily and shared by every column without its
                    // own attributes.
                    if (cellr == null)
                        cellr = new NormalTableCellRenderer(this);
                    col.setCellRenderer(cellr);
                }
            }
        }
    }

    /**
     * prepareValues is similar to prepareData() in the CDSList. It asks the
     * model to prepare the values of the given rows.
     * @param first the first row index.
     * @param last the last row index.
     */
    public void prepareValues(int first,int last) {
        // The cast requires setModel to have installed a CDSCacheEx; before that the model is
        // JTable's default model.
        CDSCacheEx cdsCache = (CDSCacheEx)getModel();
        cdsCache.prepareValues(first,last);
    }

    /**
     * sets the column widths according to the columnwidthpolicy. Widths
     * changed by the user are kept.
     * In this method we also add listeners to the table columns.
     * @see #setWidthChangeListener()
     */
    public void setColumnWidth() {
        // Without forcing, a column keeps any width already recorded in _widths by propertyChange.
        setColumnWidth(false);
    }

    /**
     * @param force recompute the widths even if they were set before.
     * @see #setColumnWidth()
     */
    public void setColumnWidth(boolean force) {
        int width = -1;
        int pwidth = -1;
        // Nothing is sized until a CDSCacheEx is the model.
        TableModel tm = getModel();
        CDSCacheEx cdsCache = null;
        Properties widthProp = null;
        if (tm instanceof CDSCacheEx)
            cdsCache = (CDSCacheEx)tm;

        if (cdsCache!=null) {
            // Called first so _widths has an entry for each column before elementAt is read below.
            setWidthChangeListener();

            String policy = (String)_cellProps.get("columnwidthpolicy");

            for (int j=0;j<cdsCache.getColumnCount();j++) {
                widthProp = (Properties)_widths.elementAt(j);
                int oldWidth = ((Integer)widthProp.get("width")).intValue();
                int oldPWidth = ((Integer)widthProp.get("preferredwidth")).intValue();
                // Widths are recomputed for columns never recorded (still -1) or when forced;
                // otherwise the recorded width and preferred width are reapplied.
                if ((oldWidth < 0) || (force == true)) {
                    int headerSize = ((Font)_cellProps.get("headerfont")).getSize();
                    int headerLength = cdsCache.getColumnName(j).length();
                    // Width estimate is characters times font point size: header "Price" in the
                    // default 12 point font gives 5 * 12 = 60.
                    int headerWidth = headerLength*headerSize;

                    width = headerWidth;
                    // Under the default propName policy, or any name other than "join", the header
                    // estimate is used as is.
                    if (policy.equalsIgnoreCase("join")) {
                        int joinWidth = headerWidth;

                        int fieldLength = headerLength;

                        // A global columnwidth column applies to all columns unless the column has
                        // its own columnwidth column.
                        int widthCol = _visualAttributes._columnwidth;
                        VisualAttributes va = (VisualAttributes)_columnVisualAttributes.get(getColumnName(j));
                        if ((va != null) && (va._columnwidth != -1)) 
                            widthCol = va._columnwidth;

                        if (widthCol != -1) {
                            try {
                                // Row 0 of the attribute cache supplies the character count; no
                                // rows, a non-string value or non-numeric text all land in the
                                // catch, which falls back to the header length and leaves widths
                                // to be retried on the next insert.
                                String widthStr = (String)_cache.getValueAt(0,widthCol);
                                fieldLength = Integer.parseInt(widthStr);
                                _widthInitialized = true;
                            }
                            catch(Exception ex) {
                                fieldLength = headerLength;
                                _widthInitialized = false;
                            }

                            // font size
                            int fieldSize = ((Font)_cellProps.get("normalfont")).getSize();
                            if (((Font)_cellProps.get("focusedfont")).getSize() > fieldSize)
                                fieldSize = ((Font)_cellProps.get("focusedfont")).getSize();
                            if (((Font)_cellProps.get("selectedfont")).getSize() > fieldSize)
                                fieldSize = ((Font)_cellProps.get("selectedfont")).getSize();
                
                            // With "10" in the width column and 12 point fonts this gives 120;
                            // with "3" it gives 36, which the check below raises to the 60 of a
                            // "Price" header.
                            joinWidth = fieldLength * fieldSize;
                        }

                        if (joinWidth < headerWidth)
                            width = headerWidth;
                        else
                            width = joinWidth;
                    }
                    // else propName
                    pwidth = width;
                } 
                else {
                    width = oldWidth;
                    pwidth = oldPWidth;
                }

                // Setting these fires property changes that propertyChange writes back into
                // _widths, so after the first pass every column counts as recorded.
                getColumnModel().getColumn(j).setPreferredWidth(pwidth);
                getColumnModel().getColumn(j).setWidth(width);
            }
        }
    }

    /**
     * caches the column widths, which are updated when the user changes them,
     * and registers this table as width change listener on each column.
     * @see #tableChanged(javax.swing.event.TableModelEvent)
     * @see #propertyChange(java.beans.PropertyChangeEvent)
     */
    public void setWidthChangeListener() {
        // Keeps one _widths entry per table column: going from 3 to 5 columns keeps entries 0 to 2
        // and adds two at -1, while going from 5 to 3 clears and drops entries 3 and 4.
        if (_widths == null)
            _widths = new Vector();

        // clear the cache if needed
        int size = _widths.size();
        for (int j=getColumnCount();j<size;j++) {
            Properties prop = (Properties)_widths.elementAt(j);
            prop.clear();
        }
        _widths.setSize(getColumnCount());

        for (int i=size;i<getColumnCount();i++) {
            Properties prop = new Properties();
            prop.put("width",new Integer(-1));
            prop.put("preferredwidth",new Integer(-1));
            _widths.setElementAt(prop,i);
        }

        // add listener for width change
        for (int i=0;i<getColumnCount();i++) {
            TableColumn col = getColumnModel().getColumn(i);
            // Removing before adding leaves exactly one registration per column, although this
            // runs on every setColumnWidth call.
            col.removePropertyChangeListener(this);
            col.addPropertyChangeListener(this);
        }
    }

    public void addTimerListener() {
        // Nothing is registered until setVisualAttributes has seen a blink column; the arguments 1
        // and 2 are passed to the manager as they stand.
        if (_hasBlinking) {
            _isTimerRegister = true;
            _mgr.addTimerListener(this,1,2);
        }
    }

    public void removeTimerListener() {
        // Runs whether or not the table was registered; stopCDS always calls it, so _mgr must not
        // be null.
        _isTimerRegister = false;
        _mgr.removeTimerListener(this);
    }

    public void timerTick(int state) {
        // Only a change of state repaints; the renderers read _timerState, treating 0 as the
        // normal phase and any other value as the blink phase.
        if (state != _timerState) {
            _timerState = state;

            // Repaints are limited to the rows given to setVisibleRows, so rows outside that array
            // keep their last painted colors until repainted for another reason.
            if ((_visibleRows != null) && (_visibleRows.length > 0)) {
                // we have to do it line by line for the whole table
                // check the global visual attributes
                if (_visualAttributes.hasBlinking()) {
                    int from = -1; int to = -1;
                    int bk = _visualAttributes._blink;
                    // Runs are built over consecutive entries of the array, not consecutive row
                    // numbers: visible {3,4,5,8} with blink values yes, yes, no, yes gives one
                    // event for rows 3 to 4 and a tail event for row 8.
                    for (int i=0;i<_visibleRows.length;i++) {
                        // The blink column is read from the attribute cache with the table row
                        // number, and only "yes" in any case counts as blinking.
                        String str = (String)_cache.getValueAt(_visibleRows[i],bk);

                        if ((str != null) && (str.equalsIgnoreCase("yes"))) {
                            if (from < 0)
                                from = _visibleRows[i];
                            to = _visibleRows[i];
                        } else {
                            if (from >= 0) {
                                TableModelEvent tm = new TableModelEvent(getModel(),from,to,TableModelEvent.ALL_COLUMNS);
                                tableChanged(tm);
    
                                from = -1; to = -1;
                            }
                        }
                    }

                    // send out the tail
                    if (from >= 0) {
                        // When the array ends inside a run, the run ends at the last visible row,
                        // which is the same row the run's last entry holds.
                        TableModelEvent tm = new TableModelEvent(getModel(),from,_visibleRows[_visibleRows.length-1],TableModelEvent.ALL_COLUMNS);
                        tableChanged(tm);
                    }
                }

                // check each column's visual attributes
                for (int j=0;j<getColumnCount();j++) {
                    String key = getColumnName(j);
                    VisualAttributes va = (VisualAttributes)_columnVisualAttributes.get(key);

                    if ((va != null) && (va.hasBlinking())) {
                        int from = -1; int to = -1;
                        int bk = va._blink;
                        for (int i=0;i<_visibleRows.length;i++) {
                            String str = (String)_cache.getValueAt(_visibleRows[i],bk);

                            if ((str != null) && (str.equalsIgnoreCase("yes"))) {
                                if (from < 0)
                                    from = _visibleRows[i];
                                to = _visibleRows[i];
                            } else {
                                if (from >= 0) {
                                    // Events in this loop name view column j, so only that
                                    // column's cells are repainted for the run.
                                    TableModelEvent tm = new TableModelEvent(getModel(),from,to,j);
                                    tableChanged(tm);
    
                                    from = -1; to = -1;
                                }
                            }
                        }
                        // send out the tail
                        if (from >= 0) {
                            TableModelEvent tm = new TableModelEvent(getModel(),from,_visibleRows[_visibleRows.length-1],TableModelEvent.ALL_COLUMNS);
                            tableChanged(tm);
                        }
                    }
                }
            }
        }
    }
    
    public void setVisibleRows(int[] visible) {
        // The array is stored as given, not copied, so a caller that changes it afterwards changes
        // which rows later ticks repaint.
        _visibleRows = visible;
    }

    /**
     * change all the rows' visual attributes
     * @see #refresh(int)
     * @see #changeVisualAttributes(int, int)
     */
    public void changeVisualAttributes() {
        // With zero rows this passes 0 and -1 as the range.
        changeVisualAttributes(0,getRowCount()-1);
    }

    /**
     * @see #refresh(int)
     * @see #changeVisualAttributes(int, int, java.lang.String)
     */
    public void changeVisualAttributes(int first,int last) {
        // A null property name makes the three-argument version repaint all columns.
        changeVisualAttributes(first,last,null);
    }

    /**
     * similar to refresh(int) except only the column of the given property
     * is refreshed. Visual attributes columns' names have the form
     * property-name:visual-attribute.
     * For example emotional:background, we can assume that there is a table model
     * with a field called emotional and a column called emotional:background. This
     * field stores the color of the background for field emotional, like red, green,
     * blue, black, etc.
     * @see #refresh(int)
     * @see #refresh()
     * @param propName the name of the property whose visual attributes changed,
     * or null for all columns
     */
    public void changeVisualAttributes(int first,int last,String propName) {
        // Stays ALLCOLUMNS when propName is null or matches no column name, so the whole row range
        // is repainted.
        int col = ALLCOLUMNS;
        if (propName != null) {
            try {
                String str = null;
                // The first view column whose name equals propName exactly is chosen.
                for (int i=0;i<getColumnCount();i++) {
                    str = getColumnName(i);
                    if (str.equals(propName)) {
                        col = i;
                        break;
                    }
                }
            }
            catch(Exception e) {
                System.out.println("changeVisualAttribute: "+e);
            }
        }

        // send out tablechanged
        tableChanged(new TableModelEvent(getModel(),first,last,col));
    }

    /**
     * the parameter is one of the TableModelEvent types. We build a new
     * TableModelEvent of this type and call tableChanged to update the table.
     */
    public void changeVisualAttributes(int type) {
        // The range ends two rows before the row count, kept at least 0: 10 rows give rows 0 to 8,
        // and 0 or 1 rows give row 0.
        int row = getModel().getRowCount();
        row -= 2;
        if (row < 0)
            row = 0;

        // send out tablechanged
        tableChanged(new TableModelEvent(getModel(),0,row,ALLCOLUMNS,type));
    }

    /**
     * stops the cds objects of the caches and removes the timer listener.
     */
    public void stopCDS() {
        // Stops the display cache and the attribute cache, then the timer registration.
        TableModel tm = getModel();
        CDSCacheEx cache = null;
        if (tm instanceof CDSCacheEx) {
            cache = (CDSCacheEx)tm;
        }
        if (cache != null) {
            cache.stopCDS();
        }
        if (_cache != null) {
            _cache.stopCDS();
        }

        removeTimerListener();
    }

    /**
     * @see #xmlSet(java.lang.String, java.lang.String, java.lang.String, pdc.utils.Properties)
     */
    public int set(String attribute,String value,Properties values) {
        // Returns 1 for a recognized attribute and 0 for an unknown or null one; values only
        // change stored settings, and most take effect on the next setModel, while colors and
        // fonts are read at paint time.
        int ret = 1;

        if (attribute != null) {
            if (attribute.equals("evenbackground")) {
                if (value != null) {
                    // Whatever ColorLookup.byName returns is stored as is; renderers cast and use
                    // it later.
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("evenbackground",c);    
                }
            }
            else if (attribute.equals("evenforeground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("evenforeground",c);
                }
            }
            else if (attribute.equals("oddbackground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("oddbackground",c);
                }
            }
            else if (attribute.equals("oddforeground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("oddforeground",c);
                }
            }
            else if (attribute.equals("headerbackground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("headerbackground",c);
                    // Header colors are read on every header paint, so a repaint is enough to show
                    // the change.
                    getTableHeader().repaint();
                }
            }
            else if (attribute.equals("headerforeground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("headerforeground",c);
                    getTableHeader().repaint();
                }
            }
            else if (attribute.equals("selectionblink")) {
                Boolean b = new Boolean(true);
                try {
                    // Boolean.valueOf yields true only for "true" in any case, so a missing or
                    // other value stores false, even for options that default to true.
                    b = Boolean.valueOf(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                }
                _cellProps.put("selectionblink",b);
            }
            else if (attribute.equals("selectionbackground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("selectionbackground",c);
                }
            }
            else if (attribute.equals("selectionforeground")) {
                if (value != null) {
                    Color c = ColorLookup.byName(value);
                    _cellProps.put("selectionforeground",c);
                }
            }
            else if (attribute.equals("rowheight")) {
                if (value != null) {
                    int height = 16;
                    try {
                        // Text that is not an integer falls back to the default row height of 16.
                        height = Integer.parseInt(value);
                    } catch(Exception e) {
                        height = 16;
                    }
                    _cellProps.put("rowheight",new Integer(height));
                }
            }
            else if (attribute.equals("autoresizemode")) {
                if (value != null) {
                    // Stored without checking; setAutoResizeMode(String) ignores names it does not
                    // know when initializeTable applies it.
                    _cellProps.put("autoresizemode",value);
                }
            }
            else if (attribute.equals("selectionmode")) {
                if (value != null) {
                    _cellProps.put("selectionmode",value);
                }
            }
            else if (attribute.equals("rowselection")) {
                Boolean b = new Boolean(true);
                try {
                    b = Boolean.valueOf(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                }
                _cellProps.put("rowselection",b);
            }
            else if (attribute.equals("columnselection")) {
                Boolean b = new Boolean(false);
                try {
                    b = Boolean.valueOf(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                }
                _cellProps.put("columnselection",b);
            }
            else if (attribute.equals("columnwidthpolicy")) {
                if (value != null) {
                    _cellProps.put("columnwidthpolicy",value);
                }
            }
            else if (attribute.equals("headerfont")) {
                if (values != null) {
                    // The font is built from the name, type and size entries of the values map;
                    // the value argument is not used.
                    Font f = setFont(values);
                    
                    _cellProps.put("headerfont",f);
                    getTableHeader().repaint();
                }
            }
            else if (attribute.equals("normalfont")) {
                if (values != null) {
                    Font f = setFont(values);

                    _cellProps.put("normalfont",f);
                }
            }
            else if (attribute.equals("focusedfont")) {
                if (values != null) {
                    Font f = setFont(values);

                    _cellProps.put("focusedfont",f);
                }
            }
            else if (attribute.equals("selectedfont")) {
                if (values != null) {
                    Font f = setFont(values);

                    _cellProps.put("selectedfont",f);
                }
            }
            else if (attribute.equals("reorderingallowed")) {
                Boolean b = new Boolean(true);
                try {
                    b = Boolean.valueOf(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                }
                _cellProps.put("reorderingallowed",b);
            }
            else if (attribute.equals("resizingallowed")) {
                Boolean b = new Boolean(true);
                try {
                    b = Boolean.valueOf(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                }
                _cellProps.put("resizingallowed",b);
            }
            else if (attribute.equals("cachesize")) {
                int size = 0;
                try {
                    // A non-numeric size falls back to 200, but a numeric value is taken as is,
                    // zero or negative included.
                    size = Integer.parseInt(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                    size = 200;
                }
                _cacheSize = size;
            }
            else if (attribute.equals("delay")) {
                int delay = 0;
                try {
                    // A non-numeric delay falls back to 500, with the same lack of a range check
                    // as the cache size.
                    delay = Integer.parseInt(value);
                } catch(Exception e) {
                    Log.warn("CDSTableEx.set: attr invalid"+attribute);
                    delay = 500;
                }
                _delay = delay;
            }
            else if (attribute.equals("checkcolumns")) {
                // checkcolumns is a comma separated list of columns; if
                // shouldbechecked is not false, the columns are passed to the cache
                if (values != null) {
                    // Once any checkcolumns option carries shouldbechecked="false", checking stays
                    // off for this table.
                    String chk = (String)values.get("shouldbechecked");
                    if ((chk != null) && (chk.equalsIgnoreCase("false")))
                        _shouldBeChecked = false;
                }
                if (_shouldBeChecked) {
                    if (value != null) {
                        // Commas split the list; StringTokenizer skips empty tokens, so "a,,b"
                        // adds "a" and "b", and spaces stay part of the names.
                        StringTokenizer t = new StringTokenizer(value,",");
                        String column =  null;
                        while(t.hasMoreElements()) {
                            column = (String)t.nextElement();
                            if (column != null)
                                _checkedColumns.add(column);
                        }
                    }
                }
            }
            else
                ret = 0;
        }
        else
            ret = 0;

        return ret;
    }
    
    /**
     * will be called in set. returns the font created from the name, type
     * and size in the values.
     * @see #set(java.lang.String, java.lang.String, pdc.utils.Properties)
     */
    public Font setFont(Properties values) {
        // Builds and returns a font without changing this component's own font; null values give
        // null.
        Font f = null;

        if (values != null) {
            String name=null;
            String type=null;
            String size=null;

            int t = 0;
            int s = 12;

            name = (String)values.get("name");
            type = (String)values.get("type");
            size = (String)values.get("size");

            // Missing entries default to Arial, PLAIN and 12: values {type "bold_italic", size
            // "14"} give Arial, BOLD|ITALIC, 14.
            if (name == null)
                name = "Arial";
            if (type == null)
                type = "PLAIN";
            if (size == null)
                size = "12";

            // Type names are compared case-insensitively; any unknown type becomes PLAIN.
            if (type.equalsIgnoreCase("BOLD"))
                t = Font.BOLD;
            else if (type.equalsIgnoreCase("ITALIC"))
                t = Font.ITALIC;
            else if (type.equalsIgnoreCase("BOLD_ITALIC"))
                t = Font.BOLD|Font.ITALIC;
            else
                t = Font.PLAIN;

            try {
                // A size that is not an integer falls back to 12.
                s = Integer.parseInt(size);
            } catch(Exception e) {
                s = 12;
            }

            f = new Font(name,t,s);

        }

        return f;
    }

    /**
     * converts the attributes and calls the pdc.utils.Properties version.
     */
    public XmlConfigure xmlSet(String attribute,String value,String fullname,java.util.Properties attributes) throws XmlConfigureException {
        // Copies every property name, defaults included, into a pdc.utils.Properties so both
        // overloads share one implementation.
        Properties props = null;

        if (attributes != null) {
            props = new Properties();
            Enumeration en = attributes.propertyNames();
            while(en.hasMoreElements()) {
                String nm = (String)en.nextElement();
                String v = attributes.getProperty(nm);

                props.put(nm,v);
            }
        }

        return xmlSet(attribute,value,fullname,props);
    }

    /**
     * mainly tries to set for tags belong to CellPropertiesDialog
     * @see #set(java.lang.String, java.lang.String, pdc.utils.Properties)
     */
    public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes) throws XmlConfigureException {
        // Always returns this table as the object to configure, whether or not the attribute was
        // recognized.
        XmlConfigure xmlObject;
        xmlObject = this;

        // Only these names are forwarded to set; any other tag is ignored silently, and the result
        // of set is not used.
        if (attribute.equals("autoresizemode") ||
            attribute.equals("columnselection") ||
            attribute.equals("columnwidthpolicy") ||
            attribute.equals("evenbackground") ||
            attribute.equals("evenforeground") ||
            attribute.equals("focusedfont") ||
            attribute.equals("headerbackground") ||
            attribute.equals("headerfont") ||
            attribute.equals("headerforeground") ||
            attribute.equals("normalfont") ||
            attribute.equals("oddbackground") ||
            attribute.equals("oddforeground") ||
            attribute.equals("reorderingallowed") ||
            attribute.equals("resizingallowed") ||
            attribute.equals("rowheight") ||
            attribute.equals("rowselection") ||
            attribute.equals("selectedfont") ||
            attribute.equals("selectionbackground") ||
            attribute.equals("selectionblink") ||
            attribute.equals("selectionforeground") ||
            attribute.equals("cachesize") || 
            attribute.equals("delay") ||
            attribute.equals("checkcolumns") ||
            attribute.equals("selectionmode")) 
        {
            set(attribute,value,attributes);
        }

        return xmlObject;
    }


    public void propertyChange(PropertyChangeEvent e) {
        Properties prop = null;
        TableColumn tc = null;

        // Receives events from the columns registered in setWidthChangeListener; only width and
        // preferred width changes are recorded.
        if (e.getSource() instanceof TableColumn)
            tc = (TableColumn)e.getSource();

        if (e.getPropertyName().equalsIgnoreCase("preferredWidth")) {
            // Stored under the model index, matching how setColumnWidth reads _widths: dragging
            // column 2 to 150 pixels stores 150, which a non-forced setColumnWidth then keeps.
            prop = (Properties)_widths.elementAt(tc.getModelIndex());
            prop.put("preferredwidth",(Integer)e.getNewValue());
        } else if (e.getPropertyName().equalsIgnoreCase("width")) {
            prop = (Properties)_widths.elementAt(tc.getModelIndex());
            prop.put("width",(Integer)e.getNewValue());
        }
    }

    /**
     * sets the value in the table model; if the model does not take it,
     * the value is set in the visual attributes cache.
     */
    public void setValue(Object data,int row,String prop) {
        // The table model must be a CDSCacheEx, so this is only usable after setModel.
        CDSCacheEx cache = null;
        TableModel model = getModel();
        if (model instanceof CDSCacheEx)
            cache = (CDSCacheEx)model;

        // A result of 0 from the display cache makes the attribute cache take the value instead.
        if (cache.setValue(data,row,prop) == 0) {
            _cache.setValue(data,row,prop);
        }
    }

    /**
     * Paints every header cell with one shared JLabel, styled from the header properties of the
     * owning table.
     */
    static class HeaderCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * A single label is reused for every header cell, so each call must reset all of its
         * settings.
         */
        JLabel _headerRenderer;

        /**
         * Owning table, whose _cellProps supply the header colors and font.
         */
        private final CDSTableEx cdsTable;

        public HeaderCellRenderer(CDSTableEx cdsTable) {
            this.cdsTable = cdsTable;

            _headerRenderer = new JLabel();

            JLabel label = _headerRenderer;
            Color color = null;

            // headerbackground must be a non-null Color here, because the bevel border is derived
            // from it with brighter and darker.
            color = (Color)cdsTable._cellProps.get("headerbackground");

            // setting the label
            label.setOpaque(true);
            label.setBackground(color);
            Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                                            color.brighter(),
                                                            color.brighter().brighter(),
                                                            color.darker().darker(),
                                                            color.darker());

            color = (Color)cdsTable._cellProps.get("headerforeground");
            label.setForeground(color);
            label.setHorizontalAlignment(CENTER);
            label.setFont((Font)cdsTable._cellProps.get("headerfont"));
            label.setBorder(border);

        }

        public Component getTableCellRendererComponent(JTable table,Object value,
                                                       boolean isSelected,boolean hasFocus,
                                                       int row,int column) 
        {
            JLabel label = _headerRenderer;
            // Header values are cast to String, which holds for column names; selection and focus
            // do not change the look.
            label.setText((String)value);
            Color color = null;

            // Colors and font are applied again on every call, so changes made through set appear
            // at the next header repaint.
            color = (Color)cdsTable._cellProps.get("headerbackground");

            // setting the label
            label.setOpaque(true);
            label.setBackground(color);
            Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                                            color.brighter(),
                                                            color.brighter().brighter(),
                                                            color.darker().darker(),
                                                            color.darker());

            color = (Color)cdsTable._cellProps.get("headerforeground");
            label.setForeground(color);
            label.setHorizontalAlignment(CENTER);
            label.setFont((Font)cdsTable._cellProps.get("headerfont"));
            label.setBorder(border);

            return label;
        }

    }

    /**
     * renders the columns without visual attributes using the even and odd
     * colors and the fonts of the cell properties.
     */
    static class NormalTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * Owning table, whose cell properties and model decide colors, fonts and alignment.
         */
        private final CDSTableEx cdsTable;

        NormalTableCellRenderer(CDSTableEx cdsTable) {
            this.cdsTable = cdsTable;
        }

        public Component getTableCellRendererComponent(JTable table,Object value,
                                                       boolean isSelected,boolean hasFocus,
                                                       int row,int column) 
        {
            Component c=null;
            Color background = Color.white;
            Color foreground = Color.black;
            // The column class comes from the model, so the view index is converted first in case
            // columns were reordered.
            int modelColumnIndex = cdsTable.convertColumnIndexToModel(column);
            Class cls = cdsTable.getModel().getColumnClass(modelColumnIndex);

            // Even and odd are decided by the view row index: row 0 uses the even colors, row 1
            // the odd ones.
            if (row % 2 == 0) {
                background = (Color)cdsTable._cellProps.get("evenbackground");
                foreground = (Color)cdsTable._cellProps.get("evenforeground");
            } else {
                background = (Color)cdsTable._cellProps.get("oddbackground");
                foreground = (Color)cdsTable._cellProps.get("oddforeground");
            }

            try { 
                if (cls == Class.forName("java.lang.Boolean")) {
                    setHorizontalAlignment(JLabel.CENTER);
                    JCheckBox cb = new JCheckBox();
                    // The check box is selected only when the value prints as "true", so a null
                    // value shows unchecked.
                    cb.setSelected(Boolean.valueOf(String.valueOf(value)).booleanValue());
                    cb.setHorizontalAlignment(JLabel.CENTER);
                    // Check boxes bypass DefaultTableCellRenderer, so the selection colors have to
                    // be applied here by hand.
                    cb.setBackground(isSelected ? table.getSelectionBackground() : background);
                    cb.setForeground(isSelected ? table.getSelectionForeground() : foreground);
                    c = cb;
                } else {
                    // Only classes whose direct superclass is Number, such as Integer or Double,
                    // are right aligned; everything else is left aligned.
                    if (cls.getSuperclass() == Class.forName("java.lang.Number"))
                        setHorizontalAlignment(JLabel.RIGHT);
                    else
                        setHorizontalAlignment(JLabel.LEFT);

                    // DefaultTableCellRenderer keeps these as its unselected colors, so selected
                    // cells still get the table's selection colors from the super call.
                    setBackground(background);
                    setForeground(foreground);
                    c = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                }
            } catch (Exception e) {
                System.out.println("NormalCellRenderer: cannot get the class information:"+cls+", "+e);
            }

            // Focus takes priority over selection, and selection over the normal font.
            if (hasFocus)
                c.setFont((Font)cdsTable._cellProps.get("focusedfont"));
            else if (isSelected)
                c.setFont((Font)cdsTable._cellProps.get("selectedfont"));
            else
                c.setFont((Font)cdsTable._cellProps.get("normalfont"));
            
            return c;
        }

    }

    /**
     * in charge of rendering the cells. Supports both visual attributes column
     * and non-visual attributes column. The colors, alignment and blinking of
     * a cell are read from the visual attributes columns of the cache.
     */
    static class CDSListTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * Owning table, whose visual attribute indices, attribute cache, cell properties and timer
         * state drive each cell.
         */
        private final CDSTableEx cdsTable;

        CDSListTableCellRenderer(CDSTableEx cdsTable) {
            this.cdsTable = cdsTable;
        }

        public Component getTableCellRendererComponent(JTable table,Object value,
                                                       boolean isSelected,boolean hasFocus,
                                                       int row,int column) 
        {
            Component c = null;
            JCheckBox cb = null;

            // The model column gives the value class, while the visual attribute lookup below uses
            // the view column name.
            int modelColumnIndex = cdsTable.convertColumnIndexToModel(column);
            Class cls = cdsTable.getModel().getColumnClass(modelColumnIndex);

            try {
                // get the visual attributes.
                boolean blink = false;
                // When false, a selected cell keeps its selection colors even while blinking.
                boolean selectBlink = ((Boolean)cdsTable._cellProps.get("selectionblink")).booleanValue();

                int bg = cdsTable._visualAttributes._background;
                int fg = cdsTable._visualAttributes._foreground;
                int kbg = cdsTable._visualAttributes._blinkbackground;
                int kfg = cdsTable._visualAttributes._blinkforeground;
                int bk = cdsTable._visualAttributes._blink;
                int al = cdsTable._visualAttributes._alignment;
                    
                // Per-column indices override the global ones only where they are set, so a column
                // may, for example, take its background from its own column and its blink flag
                // from the global one.
                VisualAttributes va = (VisualAttributes)cdsTable._columnVisualAttributes.get(cdsTable.getColumnName(column));
                if (va != null) {
                    if (va._background != -1)
                        bg = va._background;
                    if (va._blinkbackground != -1)
                        kbg = va._blinkbackground;
                    if (va._foreground != -1)
                        fg = va._foreground;
                    if (va._blinkforeground != -1)
                        kfg = va._blinkforeground;
                    if (va._blink != -1)
                        bk = va._blink;
                    if (va._alignment != -1)
                        al = va._alignment;
                }

                if (bk != -1) {
                    // Blinking is read from the attribute cache for this row; only "yes" in any
                    // case counts.
                    String str = (String)cdsTable._cache.getValueAt(row,bk);
                    if ((str != null) && (str.equalsIgnoreCase("yes")))
                        blink = true;
                }

                // getValue and set the color setBackground, setForeground
                Color color = Color.white;
                if (isSelected)
                    color = (Color)cdsTable._cellProps.get("selectionbackground");
                else if (row % 2 == 0)
                    color = (Color)cdsTable._cellProps.get("evenbackground");
                else
                    color = (Color)cdsTable._cellProps.get("oddbackground");
                    
                // Without a background column no blinking or per-row background applies, and the
                // base even, odd or selection color is used.
                if (bg != -1) {
                    if (isSelected) {
                        if ((blink) && (selectBlink) && (cdsTable._timerState == 0))
                            color = (Color)cdsTable._cellProps.get("selectionforeground");
                        // Written into the table itself because the super call paints selected
                        // cells with the table's selection background; it therefore also affects
                        // selected cells painted later.
                        cdsTable.setSelectionBackground(color);
                    } else if ((blink) && (cdsTable._timerState != 0)) {
                        // change the background color
                        if (blink) {
                            color = Color.black;
                            if (row % 2 == 0) 
                                color = (Color)cdsTable._cellProps.get("evenforeground");
                            else
                                color = (Color)cdsTable._cellProps.get("oddforeground");

                            if (kbg != -1) {
                                String str = (String)cdsTable._cache.getValueAt(row,kbg);
                                // A blinkbackground value of "default" or null keeps the inverted
                                // row color; any other value is looked up by name.
                                if ((str != null) && (!str.equals("default")))
                                    color = ColorLookup.byName(str);
                            }
                        } else {
                            System.out.println("+++CDSTableEx row, column, hasFocus, isSelected:"+row+", "+column+", "+hasFocus+", "+isSelected);
                        }
                    } else {
                        // Outside blinking the background column value is looked up by name;
                        // "default" or null keeps the even or odd row color.
                        String str = (String)cdsTable._cache.getValueAt(row,bg);
                        if ((str != null) && (!str.equals("default")))
                            color = ColorLookup.byName(str);
                    }
                }

                // Boolean columns are drawn as a new check box; the value must be a Boolean,
                // because it is cast directly.
                if (cls == Class.forName("java.lang.Boolean")) {
                    // boolean values are shown in a check box
                    cb = new JCheckBox();
                    cb.setSelected(((Boolean)value).booleanValue());
                    if (al != -1) {
                        String str = (String)cdsTable._cache.getValueAt(row,al);
                        // Alignment text is read from the alignment column: "center" and "right"
                        // in any case, anything else left.
                        cb.setHorizontalAlignment(cdsTable._visualAttributes.getAlignment(str));
                    } else
                        cb.setHorizontalAlignment(JLabel.CENTER);

                    cb.setBackground(color);
                } else {
                    if (cls.getSuperclass() == Class.forName("java.lang.Number")) {
                        if (al != -1) {
                            String str = (String)cdsTable._cache.getValueAt(row,al);
                            setHorizontalAlignment(cdsTable._visualAttributes.getAlignment(str));
                        } else
                            setHorizontalAlignment(JLabel.RIGHT);
                    } else {
                        if (al != -1) {
                            String str = (String)cdsTable._cache.getValueAt(row,al);
                            setHorizontalAlignment(cdsTable._visualAttributes.getAlignment(str));
                        } else
                            setHorizontalAlignment(JLabel.LEFT);
                    }
                    setBackground(color);
                }

                // The foreground follows the same rules as the background, with the roles of the
                // two row colors swapped during blinking.
                color = Color.black;
                if (isSelected)
                    color = (Color)cdsTable._cellProps.get("selectionforeground");
                else if (row % 2 == 0)
                    color = (Color)cdsTable._cellProps.get("evenforeground");
                else
                    color = (Color)cdsTable._cellProps.get("oddforeground");

                if (fg != -1) {
                    if (isSelected) {
                        if ((blink) && (selectBlink) && (cdsTable._timerState == 0))
                            color = (Color)cdsTable._cellProps.get("selectionbackground");
                        // As with the background, the table's own selection foreground is changed
                        // so the super call paints this color.
                        cdsTable.setSelectionForeground(color);
                    } else if ((blink) && (cdsTable._timerState != 0)) {
                        // change the foreground color
                        if (blink) {
                            color=Color.black;
                            if (row % 2 == 0)
                                color = (Color)cdsTable._cellProps.get("evenbackground");
                            else
                                color = (Color)cdsTable._cellProps.get("oddbackground");

                            if (kfg != -1) {
                                String str = (String)cdsTable._cache.getValueAt(row,kfg);
                                if ((str != null) && (!str.equals("default")))
                                    color = ColorLookup.byName(str);
                            }
                        } else {
                            System.out.println("---CDSTableEx row, column, hasFocus, isSelected:"+row+", "+column+", "+hasFocus+", "+isSelected);
                        }
                    } else {
                        String str = (String)cdsTable._cache.getValueAt(row,fg);
                        if ((str != null) && (!str.equals("default")))
                            color=ColorLookup.byName(str);
                    }
                }

                if (cls == Class.forName("java.lang.Boolean")) {
                    cb.setForeground(color);
                    c = cb;
                } else {
                    setForeground(color);
                    // The super call applies the selection colors for selected cells and the
                    // colors set above for others.
                    c = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                }

                
            } catch (Exception e) {
                Log.warn("CDSTableEx$CDSListTableCellRenderer setColor:"+e);
                System.out.println("CDSListTableCellRenderer:"+e);
            }

            // Fonts are applied separately so that a color failure logged above does not stop the
            // font from being set.
            try {
                // setFont
                if (hasFocus)
                    c.setFont((Font)cdsTable._cellProps.get("focusedfont"));
                else if (isSelected)
                    c.setFont((Font)cdsTable._cellProps.get("selectedfont"));
                else
                    c.setFont((Font)cdsTable._cellProps.get("normalfont"));
            } catch (Exception e) {
                Log.warn("CDSTableEx$CDSListTableCellRenderer setFont:"+e);
                System.out.println("CDSListTableCellRenderer:"+e);
            }

            
            return c;
        }

    }

    /**
     * Holds the attribute-cache column indices for one set of visual attributes, with -1 meaning
     * no such column.
     */
    class VisualAttributes {
        public int _blink;
        public int _background;
        public int _foreground;
        public int _blinkbackground;
        public int _blinkforeground;
        /**
         * Recorded by set, which reports false for it, and not read by the renderers.
         */
        public int _font;
        public int _alignment;
        public int _columnwidth;

        public VisualAttributes() {
            _blink = -1;
            _background = -1;
            _foreground = -1;
            _blinkbackground = -1;
            _blinkforeground = -1;
            _font= -1;
            _alignment = -1;
            _columnwidth = -1;
        }

        /**
         * Counts background, foreground, alignment and blink columns only; blinkbackground,
         * blinkforeground, font and columnwidth alone return false.
         */
        public boolean hasAttributes() {
            boolean changed = false;
            if ((_background != -1) || 
                (_foreground != -1) ||
                (_alignment != -1) ||
                (_blink != -1))
                changed = true;

            return changed;
        }

        public boolean hasBlinking() {
            boolean has = false;
            if (_blink != -1)
                has = true;
            return has;
        }

        /**
         * Attribute names are matched case-insensitively; a later call for the same name
         * overwrites the earlier index, and an unknown name changes nothing and returns false.
         */
        public boolean set(String attribute,int col) {
            boolean s = false;

            if (attribute != null) {
                if (attribute.equalsIgnoreCase("background")) {
                    _background = col;
                    s = true;
                }
                else if (attribute.equalsIgnoreCase("blinkbackground")) {
                    _blinkbackground = col;
                    s = true;
                }
                else if (attribute.equalsIgnoreCase("foreground")) {
                    _foreground = col;
                    s = true;
                }
                else if (attribute.equalsIgnoreCase("blinkforeground")) {
                    _blinkforeground = col;
                    s = true;
                }
                else if (attribute.equalsIgnoreCase("blink")) {
                    _blink = col;
                    s = true;
                }
                else if (attribute.equalsIgnoreCase("font")) {
                    _font = col;
                    System.out.println("Attribute "+attribute+" is not implemented yet");
                }
                else if (attribute.equalsIgnoreCase("alignment")) {
                    _alignment = col;
                    s = true;
                }
                else if (attribute.equalsIgnoreCase("columnwidth")) {
                    _columnwidth = col;
                    s = true;
                }
            }

            return s;
        }

        /**
         * Any text other than "center" or "right" in any case, null included, gives LEFT.
         */
        public int getAlignment(String str) {
            int ret=JLabel.LEFT;

            if (str != null) {
                if (str.equalsIgnoreCase("CENTER"))
                    ret = JLabel.CENTER;
                else if (str.equalsIgnoreCase("RIGHT"))
                    ret = JLabel.RIGHT;
            } 
            return ret;
        }

        /**
         * Only the text after the first colon is checked: "price:background" is recognized, while
         * "price:" and "price:color" are not.
         */
        public boolean isVisualAttribute(String str) {
            boolean ret = false;
            int index = str.indexOf(':');
            if ((index != -1) && (index != str.length()-1)) {
                String attr = str.substring(index+1);
                if ((attr.equalsIgnoreCase("blink")) ||
                    (attr.equalsIgnoreCase("background")) ||
                    (attr.equalsIgnoreCase("foreground")) ||
                    (attr.equalsIgnoreCase("blinkbackground")) ||
                    (attr.equalsIgnoreCase("blinkforeground")) ||
                    (attr.equalsIgnoreCase("font")) ||
                    (attr.equalsIgnoreCase("columnwidth")) ||
                    (attr.equalsIgnoreCase("alignment")))
                    ret = true;

            } 

            return ret;
        }

        /**
         * Drops the first character and requires at least two characters before the colon:
         * "_price:background" gives "price", while "_:blink" gives null, which makes
         * changeVisualAttributes repaint all columns.
         */
        public String retrievePropertyName(String column) {
            String ret=null;
            if (column != null) {
                int index = column.indexOf(':');
                if ((index != -1) && (index > 1)) {
                    ret = column.substring(1,index);
                }
            }

            return ret;
        }
    }

    /**
     * Listens to the attribute cache and turns its events into repaints of this table, using the
     * row numbers as they arrive.
     */
    class ChangeObject implements TableModelListener {
        public ChangeObject() {}

        public void tableChanged(TableModelEvent e) {
            if (e != null) {
                if (e.getType() == e.UPDATE) {
                    String colName=null;

                    // For a whole-row update, one repaint of those rows is sent for each attribute
                    // column in the cache, and none if there are no attribute columns.
                    if (e.getColumn() == ALLCOLUMNS) {
                        // refresh the whole rows
                        for (int i=0;i<_cache.getColumnCount();i++) {
                            colName = _cache.getColumnName(i);
                            if (_visualAttributes.isVisualAttribute(colName))
                                changeVisualAttributes(e.getFirstRow(),e.getLastRow());
                        }
                    }
                    else {
                        // Updates to plain data columns of the attribute cache are ignored;
                        // attribute updates repaint the column of the named property.
                        colName = _cache.getColumnName(e.getColumn());
                        if (_visualAttributes.isVisualAttribute(colName)) {
                            String propName = _visualAttributes.retrievePropertyName(colName);
                            changeVisualAttributes(e.getFirstRow(),e.getLastRow(),propName);
                        }
                    }
                } else {
                    // Insertions, deletions and other event types repaint every column of rows 0
                    // to two less than the row count.
                    changeVisualAttributes(e.getType());
                }
            }
        }
    }
}
