/*
 * Implements a drop-down list: an editable text field and a fixed-size arrow button, with a
 * TabularData table of names (column 0) and ids (column 1) as the list. In setFactory the table
 * goes either into a popup java.awt.Window owned by the frame or, when createWindow is false, into
 * a panel above the text field. Typing searches the name column and arrow keys move the row
 * selection. Enter or a table selection handled in pvValueChanged commits a row through
 * sendSelection, which notifies DisplayChangedListeners and reports the selection attribute to the
 * factory. Escape and the arrow button restore the last committed _selection.
 */
package pdc.visuals.standard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import pdc.pv.ChangedDisplayInterface;
import pdc.pv.DisplayChangedListener;
import pdc.pv.PV;
import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;
import pdc.utils.ImageTools;
import pdc.utils.Log;

/**  This object is used display a drop down list with a tabular data.
It handles keyboard events for correct display and focus.
A selection window is shown to select a row of the tabular data, the
chosen item is shown in the text field of the drop down list box.
*/

public class DisplayList extends PVVisual 
       implements PVTableListener, ChangedDisplayInterface, MouseMotionListener, MouseListener, ComponentListener
{
    /**
     * Table holding the list rows; set forwards table-related attributes to it.
     */
    TabularData _tabular;
    JTextField _textField;
    DDLButton _arrowButton;
    JPanel _ddlPanel ; 
    JPanel _noWindowPanel = null;
    java.awt.Window _tabularWindow = null;
    /**
     * Last committed name shown in the text field; Escape and the arrow button restore it, and
     * sendSelection reports only values that differ from it.
     */
    String _selection = null;
    ListSelectionModel _tableSelModel;
    String _values = "";
    String _projection = "";
    String _restriction = "";
    String _tableName = "";
    /**
     * Row last committed through pvValueChanged; a new selection of the same row is not reported
     * again.
     */
    int _selectedRow = -1;
    int _buttonSize = 20;
    /**
     * Number of rows the popup is sized for; only positive rowsShowing values replace the default
     * of 6.
     */
    int _rowsShowing = 6;
    /**
     * Set by changeRow while keyboard navigation moves the selection, so the next pvValueChanged
     * neither hides the popup nor commits; pvValueChanged clears it on every call.
     */
    boolean _inProgress = false;
    /**
     * Column indexes: names are shown and searched, ids are passed to listeners.
     */
    int _colNames = 0;
    int _colIds = 1;
    /**
     * DisplayChangedListeners told the id of each committed row.
     */
    Vector _listeners = new Vector();
    /**
     * Read in setFactory to choose between popup window and embedded panel, so the createWindow
     * attribute only matters if set before then.
     */
    boolean _createWindow = true;

    public DisplayList() 
    {
    }
    /**
     * Builds the text field, arrow button and table at construction; the window or embedded panel
     * waits for setFactory because it needs the frame.
     */
    public DisplayList(String parms,boolean isEdition)
    {
         super(0,0,0,0,isEdition);

        _ddlPanel = new JPanel(new BorderLayout()); 
        createComponents();
    }
    public PVVisual create(String parms,boolean isEdition)
    {
           return new DisplayList(parms,isEdition);
    }
    public void setFactory(VisualFactory fac)
    {
        super.setFactory(fac);
        // make the window
        // move the window over and open it up 
        if(_createWindow)
        {
              // The popup is a bare AWT window owned by the frame; listening to the frame's
              // component events lets componentMoved keep it under the text field.
              _tabularWindow = new java.awt.Window(getFrame());
    
              _tabularWindow.setVisible(false);
              _tabularWindow.setBackground(Color.white);
              getFrame().addMouseMotionListener(this);
              getFrame().addMouseListener(this);
              getFrame().addComponentListener(this);
              if(_tabular != null)
              {
                _tabularWindow.add(_tabular.getTabular(),BorderLayout.CENTER);
              }
        }
        else
        {
              if(_tabular != null)
              {
                        // Embedded mode: table in the centre, text field and button along the
                        // bottom, all in one panel that borderLayoutRegion hands to the factory.
                        _noWindowPanel = new JPanel(new BorderLayout());
                        _noWindowPanel.add(_tabular.getTabular(),BorderLayout.CENTER);
                        _noWindowPanel.add(_ddlPanel,BorderLayout.SOUTH);
              }
        }

        if(_tabular != null)
        {
           _tabular.setId(this.getId());
           _tabular.setFactory(fac);
        }
        else
        {
          System.out.println("DDL setFactory the tabular is null");
        }
        // add it to the listener vector for notifying of display changes
        if(fac instanceof pdc.pv.DisplayManager)
        {
           ((pdc.pv.DisplayManager)fac).addToListener(this);
        }
    }
    // mouse listener interface
	public void mouseDragged(MouseEvent e)
        {
        }
        public void mouseMoved(MouseEvent e)
        {

        } 
        public void mouseClicked(MouseEvent e)
        {
        }
        public void mouseEntered(MouseEvent e)
        {
        }
        public void mouseExited(MouseEvent e)
        {
        }
        public void mousePressed(MouseEvent e)
        {
        }
        public void mouseReleased(MouseEvent e)
        {
        }
        private void createComponents()
        {
           _textField = new JTextField(20);
           _textField.setEditable(true);
           // Key releases drive searching and row movement; Enter arrives through the action
           // listener instead.
           _textField.addKeyListener(new TextFieldListener());
           _textField.addActionListener(new TextFieldActionListener());
           // listener to remove all characters from the box 
          _textField.addFocusListener(new FocusListener() {
               // Gaining focus clears the field so typing starts a fresh search by name; Escape or
               // the arrow button puts the committed _selection back.
               public void focusGained(FocusEvent e)
                {
                   _textField.setText("");
                } 
               public void focusLost(FocusEvent e)
               {
                }
           });
           _ddlPanel.add("Center",_textField);

                // create the button for arrow listener

        _arrowButton = createArrowButton();
        _ddlPanel.add("East",_arrowButton);

        // The table is set not to add itself to the main panel; setFactory places getTabular() in
        // the popup or the embedded panel. Single selection keeps one row at a time.
        _tabular = new TabularData(getId(),false);
        _tabular.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); 
        _tabular.addPVListener(this);
        JTable table = _tabular.getTable();
        table.setShowVerticalLines(true);
        table.setShowHorizontalLines(false); 
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
	_tabular.set("addToMainPanel","false");
	_tabular.set("backgroundColor","white");
	_tabular.set("foregroundColor","black");
	_tabular.set("useWholeWindow","yes");
	_tabular.addToMain(false);
    
    }
    private DDLButton createArrowButton()
    {       
      // try trapping the exceptions so this will run 
      DDLButton arrow = null;
      Image image = null;
      try
      {
        Toolkit tk =  Toolkit.getDefaultToolkit();
        // MediaTracker.waitForAll blocks until the arrow image is loaded, so the icon has its real
        // size when the button is built; load and wait errors are only printed.
        MediaTracker tracker = new MediaTracker(getJComponent());
       
        String buttongif = "/arrowDown.gif";
        ImageTools itools = new ImageTools();
        image = itools.getImage(PV._GIFPath + buttongif);
        tracker.addImage(image,0);
        try
        {
          tracker.waitForAll();
        }
        catch(InterruptedException ie)
        {
          System.out.println(getId() + " Error " + ie + " waiting for arrow image");
        }
      }
      catch(Exception e)
      {
        System.out.println(getId() + " Error " + e + " loading arrow image");
      }
    
      try
      {
                 // If button construction throws, the error is printed and null is returned.
                 arrow = new DDLButton(this,new ImageIcon(image));
                 arrow.addActionListener(new DDLButtonListener());
      }
      catch(Exception e)
      { 
        System.out.println(getId() + " Error " + e + " creating arrow button");
      } 

      return arrow; 
    }
    public void set(String nm,String parms)
    {
        // all set paramaters go into tabular 
        // tabular only understands certain commands
	if(nm.equals("sizeColumnsToFit"))
	{
		// Any value other than false, ignoring case, turns on column fitting.
		boolean sizeColToFit = (!parms.equalsIgnoreCase("false"));
		int fit = JTable.AUTO_RESIZE_OFF;
                if(sizeColToFit)
		{
			fit = JTable.AUTO_RESIZE_ALL_COLUMNS;
		}
		_tabular.getTable().setAutoResizeMode(fit);
	}
        else if(nm.equals("setSelectionMode")) 
        {
          // Empty parameters for these table attributes are dropped rather than forwarded.
          if(parms.length() > 0)
          {
            _tabular.set(nm,parms);
          }
        }
        else if(nm.equals("selectAll") || nm.equals("clearSelection"))
        {

           _tabular.set(nm,parms);
        }
        else if(nm.equals("cacheSize") || nm.equals("columnNames") || nm.equals("columnCount"))
        {
          if(parms.length() > 0)
          {
                _tabular.set(nm,parms);


                // The first row's name becomes the initial selection when nothing has been chosen
                // yet.
                if(_selection == null)
                {
			String value = (String) _tabular.getValueAt(0,_colNames);
  			if(value != null && value.length() > 0)
                        {
	  			_selection = value;
                                _textField.setText(value);
			}

                }
          }
        }
        else if(nm.equals("value"))
        {
            if(parms.length() > 0)
            {
               _tabular.set(nm,parms);

	       // Rows are sorted by the name column before row 0 is taken as the default selection.
	       _tabular.sortElements(_colNames);
                if(_selection == null)
                {
			String value = null;
			// Any exception from reading row 0 is swallowed, leaving no default selection.
			try 
			{
				value = (String) _tabular.getValueAt(0,_colNames);
			} catch (Exception e) {}
  			if(value != null && value.length() > 0)
                        {
	  			_selection = value;
                                _textField.setText(value);
                        }
                }
	       // Embedded mode never runs showTabularWindow, so the id column width is set here.
	       if(!_createWindow)
               {
                         _tabular.setColumnWidth(_colIds,50);
              }
            }

        }
        else if(nm.equals("rowCount"))
        {
          if(parms.length() == 0) { return; }
          int rows = 0;
          try
          {
            rows = Integer.parseInt(parms);
            // A positive count also becomes the cache size, sent before rowCount itself: "250"
            // sets cacheSize 250, then rowCount 250. A non-numeric value is logged and nothing is
            // forwarded.
            if(rows > 0)
            {
              _tabular.set("cacheSize",parms);
            }
            _tabular.set(nm,parms);
          }
          catch(NumberFormatException e)
          {
            Log.info(getId() + " Error " + e + " converting " + parms + " into integer for rowCount");
          }
        }
        else if(nm.equals("rowsShowing"))
        {
          int rows = _rowsShowing;
          try
          {
            // Zero, negative or unparsable values keep the previous count.
            int r = Integer.parseInt(parms);
            if(r > 0)
            {
              _rowsShowing = r;
            }
          }
          catch(NumberFormatException e)
          {
            _rowsShowing = rows;
            Log.info(getId() + " Error " + e + " converting " + parms + " into integer for rowCount");
          }

        }
        else if(nm.equals("width"))
        {
           // set a minimum width and height
           if(isMask(4L))
           {
               // When isMask(4L) holds, the size is first reset to 100x40 before the base class
               // applies the width.
               setSize(100,40);
           }
           super.set(nm,parms);
        }
        else if(nm.equals("height"))
        {
           if(isMask(4L))
           {
               setSize(100,40);
           }
             
           super.set(nm,parms);
        } 
        else if(nm.equals("selection"))
        {
           String sel = null;
           if(parms.length() > 0)
           {
             sel = parms;
           }
           else
           {
              // An empty selection falls back to the first row's name; if that is empty too,
              // nothing changes.
              String value = (String) _tabular.getValueAt(0,_colNames);
              if(value != null && value.length() > 0)
              {
                  sel = value;
              }
           }
           if(sel != null)
           {
             _selection = sel;
             _textField.setText(sel);
           }
        }
        else if(nm.equals("borderLayoutRegion"))
        {
           if(parms.length() > 0)
           {
              // Hands the embedded panel when it exists, else the text-field panel, with the
              // region name to the factory.
              getFactory().removeDrawingArea(_noWindowPanel != null ? _noWindowPanel : _ddlPanel, parms);
           }
        }
        else if(nm.equals("restriction"))
        {
          _restriction = parms;
        }
        else if(nm.equals("projection"))
        {
          _projection = parms;
        }
        else if(nm.equals("tableName"))
        {
          _tableName = parms;
        }
        else if(nm.equals("createWindow"))
        {
          _createWindow = (!parms.equalsIgnoreCase("false"));
        }
        else
        {
            // All other names, including unknown ones, go to the base class.
            super.set(nm,parms);
        }
    }  
    public String get(String nm)
    {
       // enable get of selectedRows
       if(nm.startsWith("selectedRows"))
       {
           return _tabular.get(nm);
       }
       return "";
    }
    // PV Listener interface
    public void pvValueChanged(int index)
    {
       // Commits a row chosen in the table, but only when no keyboard navigation is in progress
       // and something is selected. It hides the popup and, for a row different from the last
       // committed one, shows its name and sends name and id with fromTextField false. A null name
       // commits nothing.
       String vl = (String) _tabular.getValueAt(index,_colNames);
        if(!_inProgress && !_tabular.getSelectionModel().isSelectionEmpty())
        {
          // an item has been selected, hide the selection window
          if(_tabularWindow != null)
          {
            _tabularWindow.setVisible(false);
          }
          if(index != -1)
          {
            if(_selectedRow != index)
            {
              _selectedRow = index;
              // update the text field
	      String value = (String)_tabular.getValueAt(_selectedRow,_colNames);
	      String id = (String)_tabular.getValueAt(_selectedRow,_colIds);
	      if(value != null)
	      {
          	_textField.setText(value);
		sendSelection(value,id,false);
	      }
            }
          }
       }
       _inProgress = false;
    }
    /**
     * Every listener hears the id on each call, but the factory only gets the selection attribute
     * when the name changed. Focus then leaves the text field, so the next focus gain clears it.
     */
    public void sendSelection(String value,String id,boolean fromTextField)
    {
          // notify all display changed listeners
          for(int i = 0; i < _listeners.size(); i++)
          {
		DisplayChangedListener listener = (DisplayChangedListener) _listeners.elementAt(i);
		listener.displayChanged(id,fromTextField);
          }
          // report the selection only if it changed
          if(!value.equals(_selection))
          {
            _selection = value;
            getFactory().setAttribute(this.getId(),"selection",value);
          }
          _textField.transferFocus();
    }
    public void showTabularWindow()
    {
        if(_tabularWindow == null) return;
        // Places the popup directly under the text field in screen coordinates;
        // getLocationOnScreen requires the field to be showing.
        Dimension d = _textField.getPreferredSize();
        Point p1 = _textField.getLocationOnScreen();
        Point p = new Point(p1.x, p1.y + d.height);
        _tabularWindow.setLocation(p);
          // get the size 
        int height = _tabular.sizeForRowCount(_rowsShowing);
        // Height comes from the table for _rowsShowing rows, or 170 pixels when it reports none.
        if(height <= 0)
        {
          height = 170;
        }
        // Width spans field plus button, the id column gets 50 pixels and names the rest: a
        // 220-pixel field with the 20-pixel button gives a 240-pixel window and a 170-pixel name
        // column.
        _tabularWindow.setSize(d.width + _arrowButton.getPreferredSize().width,height);
        _tabular.setColumnWidth(_colIds,50);
        _tabular.setColumnWidth(_colNames,d.width - 50);
        _tabularWindow.show();
    }
    public void addListener(DisplayChangedListener listener)
    {
        // Duplicates are ignored, so a listener is notified once per sendSelection.
        if(!_listeners.contains(listener))
        {
        	_listeners.addElement(listener);
        } 
    }
    public void removeListener(DisplayChangedListener listener)
    {
       _listeners.removeElement(listener);
    }
    /**
     * Shows a name without notifying listeners or the factory; a null name is ignored.
     */
    public void setSelection(String name)
    {
       if(name != null)
       {
          _textField.setText(name);
          _selection = name;
       }

    }
    public void componentHidden(ComponentEvent e)
    {

    }
    public void componentMoved(ComponentEvent e)
    {
       // Moves an open popup along with the frame so it stays under the text field.
       if(_tabularWindow != null)
       {
          if(_tabularWindow.isVisible())
          {
              Dimension d = _textField.getPreferredSize();
              Point p1 = _textField.getLocationOnScreen();
              Point p = new Point(p1.x, p1.y + d.height);
              _tabularWindow.setLocation(p);
          }

       }
    }
    public void componentResized(ComponentEvent e)
    {

    }
    public void componentShown(ComponentEvent e)
    {

    }

    class TextFieldActionListener implements ActionListener
    {
       /**
        * Enter commits whichever row search or navigation left selected, marks the notification as
        * coming from the text field and hides an open popup.
        */
       public void actionPerformed(ActionEvent e)
       {
             // sets the selection to the main application
             // when the return is hit 
		int row = _tabular.getTable().getSelectedRow();
             	String value = (String)_tabular.getValueAt(row,_colNames);
             	String id = (String)_tabular.getValueAt(row,_colIds);
             	if(value != null)
              	{

         			_textField.setText(value);
				sendSelection(value,id,true);
             			// if it is up take it out of view
             			if(_tabularWindow != null)
             			{
               				if(_tabularWindow.isShowing())
	       				{
	                			_tabularWindow.setVisible(false);
                                        }
	       		        }
       			}
       			else
       			{
         			System.out.println("Error No display selected");
       			}
            // Focus leaves the field whether or not a row was committed.
            _textField.transferFocus();


       }
    }
    class TextFieldListener implements KeyListener
    {
      /**
       * Mode constants for changeRow.
       */
      private int NEXT_ROW = 0;
      private int PREVIOUS_ROW = 1;
      private int SELECTED_ROW = 2;

      public void keyPressed(KeyEvent e)
      {
      } 
      public void keyTyped(KeyEvent e)
      {
      }
      public void keyReleased(KeyEvent e)
      {
         // need to translate them  
         int keyCode = e.getKeyCode();
         String keyString = KeyEvent.getKeyText(keyCode);
 
         // Codes below 25 other than backspace, such as Enter (10), Tab, Shift and Ctrl, are
         // ignored here; Enter is handled by TextFieldActionListener.
         if(keyCode < 25)
         {
           if(keyCode == KeyEvent.VK_BACK_SPACE)
           {
                // backspace goes on to the search
           }
           else
           {

              return;
           }
         }
         if(keyCode == KeyEvent.VK_DOWN)
         {
            changeRow(NEXT_ROW);
         }
         else if(keyCode == KeyEvent.VK_UP)
         {
            changeRow(PREVIOUS_ROW);
         }
         else if(keyCode == KeyEvent.VK_ESCAPE)
         {
            // go back to the last one that was selected
            if(_tabularWindow != null)
            {
                if(_tabularWindow.isShowing())
                {
                  _tabularWindow.setVisible(false);
                }
            }
            // Escape restores the last committed name and leaves the field without sending
            // anything.
            _textField.setText(_selection);
            _textField.transferFocus();
         }
         else
         {
            // Any other key, backspace included, searches the name column for the current text.
            changeRow(SELECTED_ROW);
         }
      }
      /**
       * Opens the popup if needed, works out the target row for the mode and selects it, with
       * _inProgress set so the change is not committed. Rows outside 0..rowCount-1 are ignored.
       * With no selected row getSelectedRow gives -1, so NEXT_ROW selects row 0; past the last row
       * nothing happens.
       */
      private void changeRow(int mode)
      {
          if(_tabularWindow != null)
          {
                if(!_tabularWindow.isVisible())
       		{
           	   showTabularWindow();
                }
          }
          int index = -1;
          if(mode == NEXT_ROW)
          {
              index = _tabular.getTable().getSelectedRow();
              index++;
          }
          else if(mode == PREVIOUS_ROW)
          {
              index = _tabular.getTable().getSelectedRow();
              // At row 0 or with no selection, PREVIOUS_ROW gives -1 and leaves the selection
              // alone; otherwise the old row is cleared and repainted first.
              if((index - 1) >= 0)
              {
                _tabular.getTable().clearSelection();
                _tabular.repaintIndex(index,index);
                index--;
              }
              else
              {
                 index = -1;
              }
          }
          else if(mode == SELECTED_ROW)
          {
             // select the one based on the text 
             String searchString = _textField.getText();
             int len = searchString.length();
             index = _tabular.find(_colNames,searchString);
          }
          if(index >= 0 && index < _tabular.getRowCount())
          {
                // The flag is raised only when the selection will change, not when the target is
                // already the single selected row.
                _inProgress = !(_tabular.getTable().getSelectedRowCount() == 1 && _tabular.getTable().isRowSelected(index));
                // Scrolls the table so the row is visible before selecting it.
                if(!_tabular.isRowVisible(index))
                {
                  _tabular.setVisibleRow(index);
                }
                _tabular.getTable().setRowSelectionInterval(index,index);
          }
      }
    }
    class DDLButtonListener implements ActionListener
    {
      /**
       * The arrow toggles the popup: closing restores the committed name and moves focus away, and
       * opening goes through showTabularWindow, whose exceptions, such as a field not yet on
       * screen, are printed.
       */
      public void actionPerformed(ActionEvent e)
      {
           if(_tabularWindow != null)
           {
            if(_tabularWindow.isShowing())
            {
                  if(_tabularWindow.isShowing())
                  {
                    _tabularWindow.setVisible(false);
                  }
                  _textField.setText(_selection);
                  _textField.transferFocus();
            }
            else
            {
              // show the tabular window with the selection set as the ddl
              try
              {
                showTabularWindow();

              }
              catch(Exception ex)
              {
                System.out.println("Action Performed error " + ex);
              }
            }
           }
        }
    }
    /**
     * Reports the same square of _buttonSize pixels (20) as both preferred and maximum size, so
     * the BorderLayout east slot stays 20 pixels wide.
     */
    static class DDLButton extends JButton
    {
      Dimension _ddlSize;
      public DDLButton(DisplayList displayList, Icon image)
      {   
        super(image);
        _ddlSize = new Dimension(displayList._buttonSize,displayList._buttonSize);
      }
      public Dimension getMaximumSize()
      {
        return _ddlSize;
      }
      public Dimension getPreferredSize()
      {
        // used to enforce size 
        return _ddlSize;
      } 
    }
}
