/*
 * Builds a Swing dialog from string attribute/value pairs passed to `set`. Message lines, an
 * optional text field and up to three buttons are recorded first, and the "end" attribute then
 * builds the widgets from them. Pressing a button, or Enter in the text field, reports to the
 * `LogDialogBoxInterface` given at construction and then disposes of the dialog. The dialog is
 * placed a quarter of the way into its parent frame.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;


public class LogDialogBox extends JDialog {

    JPanel _panel = null;
    JButton _okButton = null;
    JButton _cancelButton = null;
    JButton _quitButton = null;
    JTextField _inputText = null;

    Vector _msgVector = new Vector();

    String _dialogText = "";
    boolean _createTextField = false;
    /**
     * The literal string "null" marks a button as absent; `createComponents` skips any button
     * whose label is still "null".
     */
    String _textOKButton = "null";
    String _textCancelButton = "null";
    String _textQuitButton = "null";
    String _stringTextField = null;

    String _returnId;

    // where to start the dialog box
    int _x = 0;
    /**
     * Computed by `setAttributes` at construction and applied in `addPanel`.
     */
    int _y = 0;


    LogDialogBoxInterface _dialogInterface = null;

    /**
     * The first constructor passes the modal flag through; the second always makes the dialog
     * modal.
     */
    public LogDialogBox(Frame frame, String title, boolean model,
        LogDialogBoxInterface logInterface) {
        super(frame, title, model);
        setAttributes(frame);
        _dialogInterface = logInterface;
    }


    public LogDialogBox(Frame frame, String title,
        LogDialogBoxInterface logInterface) {
        super(frame, title, true);
        setAttributes(frame);
        _dialogInterface = logInterface;
    }

    // attributes about the frame we are sitting on
    //
    public void setAttributes(Frame frame) {

        // For a parent at (100, 50) sized 800x400, the dialog goes to (300, 150).
        Point p = frame.getLocation();
        Dimension d = frame.getSize();
        //
        // place the dialog box 1/4 in from the upper left hand corner of the parent
        //
        _x = p.x + d.width / 4;
        _y = p.y + d.height / 4;
    }


    /**
     * `_panel` must already be built; the size is fixed at 400x120 whatever the number of message
     * lines.
     */
    private void addPanel() {
        //set the dialog settings
        setLocation(_x, _y);
        setSize(400, 120);
        setResizable(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_panel, "Center");
    }

    /**
     * Grows the Vector to fit, leaving skipped slots null; setting offset 2 on an empty Vector
     * gives [null, null, label].
     */
    private void setMsg(int offset, String label) {

        if (_msgVector.size() <= offset) _msgVector.setSize(offset+1);
        _msgVector.setElementAt(label, offset);
    }

    /**
     * One label per slot in order, null gaps included, stacked vertically.
     */
    private void setMsgLabel(Box labelBox) {

        for (int i=0; i<_msgVector.size(); i++) {
            JLabel label = new JLabel((String)_msgVector.elementAt(i));
            labelBox.add(label);
        }
    }

    // Handle function calls for the GUI ...
    class dialogActionListener implements ActionListener {


        public void actionPerformed(ActionEvent evt) {

            // Each source reports its fixed name; exceptions from the callback are ignored, so the
            // dialog is disposed even when the callback fails.
            if (evt.getSource() == _okButton) {
                try {
                    _dialogInterface.logButton("OKButton", "press");
                }
                catch (Exception e) {
                }
                dispose();
            }
            else if (evt.getSource() == _cancelButton) {
                try {
                    _dialogInterface.logButton("CancelButton", "press");
                }
                catch (Exception e) {
                }
                dispose();
            }
            else if (evt.getSource() == _quitButton) {
                try {
                    _dialogInterface.logButton("QuitButton", "press");
                }
                catch (Exception e) {
                }
                dispose();
            }
            else if ( _inputText != null && evt.getSource() == _inputText) {
                try {
                    // Enter in the text field reports the typed text in place of "press".
                    String text = _inputText.getText();
                    if (text == null) text = "";
                    _dialogInterface.logButton("stringTextField", text);
                }
                catch (Exception e) {
                }
                dispose();
            }

        }
    }


    /**
     * Settings are read only here, so every `set` call must come before "end".
     */
    private void createComponents() {

        // create the panel
        _panel = new JPanel();
        _panel.setLayout(new BorderLayout());

        // PANEL CENTER
        // create the panel center
        JPanel panelCenter = new JPanel();
        // one label for each element in msgVector
        Box labelBox = new Box(BoxLayout.Y_AXIS);
        setMsgLabel(labelBox);
        panelCenter.add(labelBox);
        // add in the textfield if create textField is true
        if (_createTextField) {
            // create the text field
            if (_stringTextField == null) {
                // Without an initial text, the field starts empty.
                _inputText = new JTextField();
            }
            else {
                _inputText = new JTextField(_stringTextField);
            }
            _inputText.addActionListener(new dialogActionListener());
            panelCenter.add(_inputText);
        }
        // add the panel center to the panel
        panelCenter.setBorder(new BevelBorder(BevelBorder.LOWERED));
        _panel.add(panelCenter, "Center");


        // PANEL SOUTH
        // create the panel south
        JPanel southPanel = new JPanel();
        // add in the buttons
        if (!_textOKButton.equals("null")) {
            // Each listener instance tells buttons apart by comparing the event source with the
            // fields.
            _okButton = new JButton(_textOKButton);
            _okButton.addActionListener(new dialogActionListener());
            southPanel.add(_okButton);
        }
        if (!_textCancelButton.equals("null")) {
            _cancelButton = new JButton(_textCancelButton);
            _cancelButton.addActionListener(new dialogActionListener());
            southPanel.add(_cancelButton);
        }
        if (!_textQuitButton.equals("null")) {
            _quitButton = new JButton(_textQuitButton);
            _quitButton.addActionListener(new dialogActionListener());
            southPanel.add(_quitButton);
        }

        // The button row is added only when at least one button exists.
        if (_okButton!= null || _cancelButton != null || _quitButton != null){
            // add the panel south to the panel
            _panel.add(southPanel, "South");
        }

        //add the panel
        addPanel();

    }



    public void set(String attribute, String value) {
        if (attribute.equals("id")) {
            _returnId = value;
        }
        else if (attribute.equals("sendMsg")) {
            setMsg(0, value);
        }
        else if (attribute.startsWith("sendMsg")) {
            int ndx = attribute.indexOf('g');
            String strRow = attribute.substring(ndx+1).trim();
            int offset = 0;
            try {
                offset = Integer.parseInt(strRow);
            }
            catch (Exception e) {
                offset = 0;
            }
            setMsg(offset, value);
        }
        else if (attribute.equals("createTextField")) {
            // Only the exact value "true" turns the text field on; anything else turns it off.
            _createTextField = (value.equals("true")) ? true : false;
        }
        else if (attribute.equals("_stringTextField")) {
            // The key includes the leading underscore, matching the field name.
            _stringTextField = value;
        }
        else if (attribute.equals("textOKButton")) {
            _textOKButton = value;
        }
        else if (attribute.equals("textCancelButton")) {
            _textCancelButton = value;
        }
        else if (attribute.equals("textQuitButton")) {
            _textQuitButton = value;
        }
        else if (attribute.equals("close")) {
            dispose();
        }
        else if (attribute.equals("end")) {
            // "end" builds the widgets from the settings collected so far.
            createComponents();
        }
    }



}
