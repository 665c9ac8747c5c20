/*
 * A combo-box style visual built from a text field, a square arrow button and a TabularData table
 * shown in a separate Window placed just under the text field. Attributes arrive through set, and
 * the data ones are passed on to the table; picking a row, by mouse, by the arrow keys or by
 * typing, fills the text field and reports the choice through sendSelection as a "selection"
 * attribute. The constructor builds the components, but the popup window is only created in
 * setFactory, so the button, the key handlers and pvValueChanged need setFactory to have run
 * first. The _inProgress flag stops row moves made by the keyboard handler from counting as a user
 * choice.
 */
package pdc.visuals.standard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import pdc.pv.PV;
import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;
import pdc.utils.ImageTools;
import pdc.utils.Log;

/**
 * DropDownList is a text field with an arrow button that pops up a tabular list.
 * It can have value, cacheSize, columnNames and columnCount.
 * Selecting an item in the DDL sends the "selection" attribute.
 *
 */

public class DropDownList extends PVVisual implements PVTableListener, ComponentListener {
    /**
     * True only while changeRow moves the table selection; pvValueChanged returns at once while it
     * is set, so keyboard moves highlight a row without sending it or hiding the popup.
     */
    boolean _inProgress = false;
    TabularData _tabular;
    JTextField _textField;
    DDLButton _arrowButton;
    JPanel _ddlPanel;
    /**
     * Stays null until setFactory runs, since it needs the factory's frame as owner.
     */
    Window _tabularWindow;  // emulation of combobox
    /**
     * Last value shown or sent; sendSelection compares against it to drop repeats, and Escape puts
     * it back in the text field.
     */
    String _selection = null;  // current selection
    ListSelectionModel _tableSelModel;
    String _values = "";
    String _projection = "";  // columns for the table select
    String _restriction = "";  // phrase for the table select
    String _tableName = "";  // table to do select from
    /**
     * pvValueChanged ignores a change that reports this same row, so clicking the already chosen
     * row again sends nothing.
     */
    int _selectedRow = -1; //Index of table row selected
    /**
     * Read once by the DDLButton constructor, so changing it later does not resize an existing
     * button.
     */
    int _buttonSize = 20;  // ddl button size

    /**
     * Builds no components; every field that needs one stays null.
     */
    public DropDownList() {}

    /**
     * The panel must exist before createComponents, which adds the text field and button to it.
     */
    public DropDownList(String parms, boolean isEdition) {
        super(0, 0, 0, 0, isEdition);
        _ddlPanel = new JPanel(new BorderLayout());
        createComponents();
    }

    public PVVisual create(String parms, boolean isEdition) {
        return new DropDownList(parms, isEdition);
    }

    /**
     * The frame gets this object as a component listener so that componentMoved can keep an open
     * popup under the text field when the frame moves.
     */
    public void setFactory(VisualFactory factory) {
        super.setFactory(factory);
        Frame frame = getFrame();
        _tabularWindow = new Window(frame);
        _tabularWindow.setVisible(false);
        _tabularWindow.setBackground(Color.white);
        if (_tabular != null) {
            _tabularWindow.add(_tabular.getTabular(), BorderLayout.CENTER);
            _tabular.setId(getId());
            _tabular.setFactory(factory);
            _tabular.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            frame.addComponentListener(this);
            _tabularWindow.invalidate();
            _tabularWindow.validate();
        } else
            System.out.println("DDL setFactory the tabular is null");
    }

    private void createComponents() {
        _textField = new JTextField(20);
        _textField.setEditable(true);
        _textField.addKeyListener(new TextFieldListener());
        _textField.addActionListener(new TextFieldActionListener());
        // Clearing on focus lets typing start a fresh search from an empty field; Escape restores
        // the previous text from _selection.
        _textField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                _textField.setText("");
            }

            public void focusLost(FocusEvent e) {}
        });
        _ddlPanel.add("Center", _textField);
        _arrowButton = createArrowButton();
        _ddlPanel.add("East", _arrowButton);
        // The table is kept out of the main panel here and is added to the popup window in
        // setFactory.
        _tabular = new TabularData(getId(), false);
        _tabular.addPVListener(this);
        JTable table = _tabular.getTable();
        table.setShowGrid(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _tabular.set("addToMainPanel", "false");
        _tabular.set("backgroundColor", "white");
        _tabular.set("foregroundColor", "black");
        _tabular.set("useWholeWindow", "yes");
        _tabular.addToMain(false);
    }

    private DDLButton createArrowButton() {
        DDLButton arrow = null;
        Image image = null;
        try {
            Toolkit.getDefaultToolkit();
            // Waiting on the tracker makes sure the arrow image is loaded before it becomes the
            // button's icon; an interrupt restores the thread's flag and construction goes on.
            MediaTracker tracker = new MediaTracker(getJComponent());
            ImageTools itools = new ImageTools();
            image = itools.getImage(PV._GIFPath + "/arrowDown.gif");
            tracker.addImage(image, 0);
            try {
                tracker.waitForAll();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                Log.info(getId() + " Error " + ie + " waiting for arrow image");
            }
        } catch (Exception e) {
            Log.info(getId() + " Error " + e + " loading arrow image");
        }
        // A failure here is only logged, and the method then returns null.
        try {
            arrow = new DDLButton(this, new ImageIcon(image));
            arrow.addActionListener(new DDLButtonListener());
        } catch (Exception e) {
            Log.info(getId() + " Error " + e + " creating arrow button");
        }
        return arrow;
    }

    /**
     * The first block is not part of the else chain below, so "value", "cacheSize", "columnNames"
     * and "columnCount" also reach the final super.set call.
     */
    public void set(String nm, String parms) {
        if ((nm.equals("value") ||
                nm.equals("cacheSize") ||
                nm.equals("columnNames") ||
                nm.equals("columnCount"))
                && parms.length() > 0) {
            _tabular.set(nm, parms);
            // Rows are sorted on column 0 after each data change; if nothing is selected yet, the
            // first sorted row becomes the shown value without being sent to the factory.
            _tabular.sortElements(0);
            // sort the selections
            // when parms contain a list of selections - go to the first
            if (_selection == null) {
                String value = (String) _tabular.getValueAt(0, 0);
                if (value != null && value.length() > 0) {
                    _selection = value;
                    _textField.setText(value);
                }
            }
        }
        // A positive count also becomes the cache size. For example, "50" sets both cacheSize and
        // rowCount, "0" sets only rowCount, and "abc" is logged and ignored.
        if (nm.equals("rowCount")) {
            if (parms.length() == 0) return;
            int rows = 0;
            try {
                rows = Integer.parseInt(parms);
                if (rows > 0)
                    _tabular.set("cacheSize", parms);
                _tabular.set(nm, parms);
            }
            catch (NumberFormatException e) {
                Log.info(getId() + " Error " + e + " converting " + parms + " into integer for rowCount");
            }
        } else if (nm.equals("width")) {
            // When isMask(4L) holds, the size is reset to 100 by 40 before super.set applies the
            // given width or height.
            if (isMask(4L))
                setSize(100, 40);
            super.set(nm, parms);
        } else if (nm.equals("height")) {
            if (isMask(4L))
                setSize(100, 40);
            super.set(nm, parms);
        } else if (nm.equals("selection")) {
            // An empty selection falls back to the first row. If the table is empty as well,
            // nothing changes. Neither case calls sendSelection.
            String sel = null;
            if (parms.length() > 0) {
                sel = parms;
            } else { //	selection=""
                String value = (String) _tabular.getValueAt(0, 0);
                if (value != null && value.length() > 0)
                    sel = value;
            }
            if (sel != null) {
                _selection = sel;
                _textField.setText(sel);
            }
        } else if (nm.equals("borderLayoutRegion")) {
            if (parms.length() > 0) {
                VisualFactory factory = super.getFactory();
                factory.removeDrawingArea(_ddlPanel, parms);
            }
        } else if (nm.equals("restriction")) {
            _restriction = parms;
        } else if (nm.equals("projection")) {
            _projection = parms;
        } else if (nm.equals("tableName")) {
            _tableName = parms;
        } else {
            super.set(nm, parms);
        }
    }

    /**
     * Called by the table with the first changed row index. An empty selection, or a change made
     * by changeRow, returns without hiding the popup. A real pick hides it, and an index of -1 or
     * the row already chosen sends nothing.
     */
    public void pvValueChanged(int firstIndex) {
        if (_tabular.getSelectionModel().isSelectionEmpty() || _inProgress)
            return;
        _tabularWindow.setVisible(false);
        if (firstIndex != -1 && _selectedRow != firstIndex) {
            _selectedRow = firstIndex;
            String value = (String) _tabular.getValueAt(_selectedRow, 0);
            if (value != null) {
                _textField.setText(value);
                sendSelection(value);
            }
        }
    }

    /**
     * Sends only on change. For example, if _selection is "A", sending "A" does nothing, while
     * sending "B" stores it and sets the attribute. The value must be non-null.
     */
    public void sendSelection(String value) {
        if (!value.equals(_selection)) {
            _selection = value;
            getFactory().setAttribute(getId(), "selection", value);
        }
    }

    /**
     * Places the popup just under the text field, as wide as the field plus the button and 100
     * pixels high. For example, a 200-pixel field with the default 20-pixel button gives a 220 by
     * 100 window. Column 0 takes the field's width. Any exception, such as the field not being on
     * screen, is printed and the popup stays hidden.
     */
    protected void showTabularWindow() {

        try {
            Dimension d = _textField.getPreferredSize();
            Point p1 = _textField.getLocationOnScreen();
            Point p = new Point(p1.x, p1.y + d.height);
            _tabularWindow.setLocation(p);
            _tabularWindow.setSize(d.width + _arrowButton.getPreferredSize().width, 100);
            _tabular.setColumnWidth(0, d.width);
            _tabularWindow.show();
        } catch (Exception ex) {
            System.out.println("Action Performed error " + ex);
        }
    }

    public void componentHidden(ComponentEvent e) {}

    /**
     * Only an open popup is moved, using the same position rule as showTabularWindow.
     */
    public void componentMoved(ComponentEvent e) {
        // handle when user moves window
        if (_tabularWindow != null) {
            if (_tabularWindow.isVisible()) {
                Dimension d = _textField.getPreferredSize();
                Point p1 = _textField.getLocationOnScreen();
                Point p = new Point(p1.x, p1.y + d.height);
                _tabularWindow.setLocation(p);
            }
        }
    }

    public void componentResized(ComponentEvent e) {}

    public void componentShown(ComponentEvent e) {}


    class DDLButtonListener implements ActionListener {
        /**
         * The arrow button works as a toggle: it hides an open popup or opens a hidden one.
         */
        public void actionPerformed(ActionEvent e) {
            if (_tabularWindow.isShowing())
                _tabularWindow.setVisible(false);
            else
                DropDownList.this.showTabularWindow();
        }
    }


    /**
     * Returning a fixed square size keeps the button _buttonSize pixels wide in the panel's East
     * slot.
     */
    static class DDLButton extends JButton {
        Dimension _ddlSize;
        private final DropDownList owner;

        public DDLButton(DropDownList owner, Icon  image) {
            super(image);
            this.owner = owner;
            _ddlSize = new Dimension(owner._buttonSize, owner._buttonSize);
        }

        public Dimension getMaximumSize() {
            return _ddlSize;
        }

        public Dimension getPreferredSize() {
            return _ddlSize;
        }
    }


    class TextFieldActionListener implements ActionListener {

        /**
         * Enter accepts the row currently selected in the table, hides the popup and moves focus
         * away.
         */
        public void actionPerformed(ActionEvent e) {
            int row = _tabular.getTable().getSelectedRow();
            String value = (String) _tabular.getValueAt(row, 0);
            if (value != null) {
                _textField.setText(value);
                sendSelection(value);
                if (_tabularWindow.isShowing())
                    _tabularWindow.setVisible(false);
            } else {
                System.out.println("Error No display selected");
            }
            _textField.transferFocus();  // to not send this action anymore
        }
    }

    class TextFieldListener implements KeyListener {

        /**
         * Modes passed to changeRow.
         */
        private int NEXT_ROW = 0;
        private int PREVIOUS_ROW = 1;
        private int SELECTED_ROW = 2;

        public void keyPressed(KeyEvent e) {}

        public void keyTyped(KeyEvent e) {}

        /**
         * Key codes below 25 other than Backspace are skipped, which includes Enter, Tab, Shift,
         * Ctrl and Alt. Enter is handled by the action listener instead, while Escape (27), Up and
         * Down go through the checks below.
         */
        public void keyReleased(KeyEvent e) {
            int keyCode = e.getKeyCode();
            String keyString = KeyEvent.getKeyText(keyCode);
            if (keyCode < 25 && keyCode != KeyEvent.VK_BACK_SPACE) {
                // ignore action and shift chars
                return;
            } else if (keyCode == KeyEvent.VK_DOWN) {
                changeRow(NEXT_ROW);
            } else if (keyCode == KeyEvent.VK_UP) {
                changeRow(PREVIOUS_ROW);
            } else if (keyCode == KeyEvent.VK_ESCAPE) {  //restore initial and exit
                if (_tabularWindow.isShowing())
                    _tabularWindow.setVisible(false);
                _textField.setText(_selection);
                _textField.transferFocus();  // to not send this action anymore
            } else {  // Any other key pressed
                changeRow(SELECTED_ROW);
            }

        }

        /**
         * Opens the popup if it is hidden, then finds the target row. NEXT_ROW adds one to the
         * selected row, so with no selection (-1) it moves to row 0, and past the last row it does
         * nothing. PREVIOUS_ROW at row 0, or with no selection, gives -1 and does nothing.
         * SELECTED_ROW searches column 0 for the typed text.
         */
        private void changeRow(int mode) {
            if (!_tabularWindow.isVisible()) {
                DropDownList.this.showTabularWindow();
            }
            int index = -1;
            if (mode == NEXT_ROW) {
                index = _tabular.getTable().getSelectedRow();
                index++;
            } else if (mode == PREVIOUS_ROW) {
                index = _tabular.getTable().getSelectedRow();
                if (index - 1 >= 0) {
                    // The old row is cleared and repainted before the selection moves up a row.
                    _tabular.getTable().clearSelection();
                    _tabular.repaintIndex(index, index);
                    index--;
                } else {
                    index = -1;
                }
            } else if (mode == SELECTED_ROW) {
                String searchString = _textField.getText();
                searchString.length();
                index = _tabular.find(0, searchString);
            }
            // Any index out of range, including a failed search, leaves the selection as it is.
            if (index >= 0 && index < _tabular.getRowCount()) {
                // The flag covers both the scroll and the selection change, so the table's
                // listener callback leaves the popup open and sends nothing.
                _inProgress = true;

                if (!_tabular.isRowVisible(index))
                    _tabular.setVisibleRow(index);
                _tabular.getTable().setRowSelectionInterval(index, index);
                _inProgress = false;
            }

        }
    }
}
