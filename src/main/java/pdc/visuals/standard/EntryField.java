/*
 * A visual that shows a column of text fields, one for each visible row, each with a label beside
 * it, and reports edited values to its parent object. Row data arrives through set: "value",
 * "valueN", "labelN", "visibleN", "entrableN" and "rowCount" fill per-row vectors, and the font
 * attributes remeasure and resize the visual. When the "end" service fires with this visual's id,
 * createVisibleValues builds the fields and setEntryBoxBounds lays them out, so row data must be
 * set before that call. Enter in a field sends the changed rows and Escape sends a cancel, and
 * both then remove the visual from the screen.
 */
package pdc.visuals.standard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pdc.pv.PVVisual;
import pdc.pv.ServiceProvider;
import pdc.pv.VisualFactory;

public class EntryField extends PVVisual implements ServiceProvider {
    public int LEFT_JUSTIFIED = 1;
    public int RIGHT_JUSTIFIED = 2;
    public int CENTERED = 3;

    /**
     * Holds the text field for each display slot, indexed by slot and not by row number; _labels
     * holds the matching label for the same slot.
     */
    Vector _entryLabel = new Vector();
    Vector _entryValueChanged = new Vector();
    Vector _labels = new Vector();
    Vector _stringLabels = new Vector();
    /**
     * Value text per row number, where row 0 is "value" and row N is "valueN+1"; sendUpdates
     * compares field text with these to find changed rows.
     */
    Vector _formatedValues = new Vector();
    Vector _format = new Vector();
    Vector _entrable = new Vector();
    Vector _visible = new Vector();

    int _textWidth = 0;
    /**
     * Pixel width of each field and of each label box, computed in setTextSizes.
     */
    int _totalLength = 0;
    int _textHeight = 0;
    int _textAscent = 0;
    int _textLeading = 0;

    int _rowCount = 0;
    int _totalHeight = 0;

    int _x = 0;
    int _y = 0;
    int _width = 0;
    int _height = 0;

    String _parentId = "";

    JPanel _entryPanel = new JPanel();

    int _keyPressCount = 0;

    /**
     * Number of fields built so far, which is also the next display slot; _visibleRows maps each
     * slot back to its row number.
     */
    int _visibleRowCount = 0;
    Vector _visibleRows = new Vector();
    int _justification = CENTERED;

    public EntryField() {
    }

    /**
     * The label argument becomes _parentId, the object that receives value updates and the cancel
     * attribute.
     */
    public EntryField (String label, boolean isEdition)
    {
        super(0,0,0,0, isEdition);
        _parentId = label;
    }

    public PVVisual create(String parms, boolean isEdition) {
        return new EntryField(parms, isEdition);
    }


    /**
     * Sets the default font through the name_style_size key form that set also builds, and
     * registers this visual for the "end" service so activateService is called.
     */
    public void setFactory(VisualFactory f) {
        super.setFactory(f);
        setFont(getFont("Dialog_0_12"));
        f.getServer().addService("end", this);
    }

    /**
     * Wires the field at display slot i; of these listeners only the key listener acts.
     */
    public void addEntryListeners(int i) {
        ((JTextField)_entryLabel.elementAt(i)).addInputMethodListener(new InputMethodListener(){
            public void caretPositionChanged(InputMethodEvent e) {
            }
            public void inputMethodTextChanged(InputMethodEvent e) {
              }
        });

        ((JTextField)_entryLabel.elementAt(i)).addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
               }
            public void focusLost(FocusEvent e) {
            }
        });

        ((JTextField)_entryLabel.elementAt(i)).addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e) {
              _keyPressCount = 1;
            }
            public void keyTyped(KeyEvent e) {
            }
            // Acting on release rather than press means the whole key stroke has been handled by
            // the field. Updates or the cancel are sent before cleanupEntry removes the visual.
            public void keyReleased(KeyEvent e) {
              int ichar = e.getKeyCode();
              String schar = KeyEvent.getKeyText(ichar);
              if (ichar == KeyEvent.VK_ENTER){
                sendUpdates();
                cleanupEntry();
              }
              if (ichar == KeyEvent.VK_ESCAPE){
                sendCancel();
                cleanupEntry();
              }
              return;
            }
        });
    }

    public void selectText(int i) {
        ((JTextField)_entryLabel.elementAt(i)).selectAll();
    }


    public void align(int alignment)
    {
        if (_justification != alignment) {
            _justification = alignment;
        }
    }

    /**
     * Lists "value" and then "value2" to "valueN" for N rows, e.g. rowCount 3 adds value, value2
     * and value3.
     */
    public Vector getAttributes()
    {
        Vector v = super.getAttributes();
        v.addElement("align");
        v.addElement("fontName");
        v.addElement("fontStyle");
        v.addElement("fontSize");
        v.addElement("rowCount");
        v.addElement("value");
        for (int i=1; i<_rowCount; i++) {
            v.addElement("value"+(i+1));
        }
        return v;
    }

    /**
     * Reacts only to "end" with this visual's id; it is hidden while fields are built and placed,
     * then shown again.
     */
    public void activateService(String cmd, String buf) {
        if (cmd.equals("end") && buf.equals(getId())) {
            setVisible(false);
            createVisibleValues();
            setEntryBoxBounds();
            setVisible(true);
        }
    }

    /**
     * The exact names "value", "visible", "entrable" and "label" are tested first because the
     * startsWith branches below would match them too.
     */
    public void set(String nm, String parms) {
        if(nm.equals("value")) {
            // Sets row 0 in place, as visible, entrable and label do.
            if (_formatedValues.size() < 1) _formatedValues.setSize(1);
            _formatedValues.setElementAt(parms, 0);
        } else if (nm.equals("visible")) {
            if (_visible.size() < 1) _visible.setSize(1);
            _visible.setElementAt( new Boolean(parms), 0);
        } else if (nm.equals("entrable")) {
            if (_entrable.size() < 1) _entrable.setSize(1);
            _entrable.setElementAt( new Boolean(parms), 0);
        } else if (nm.equals("label")) {
            if (_stringLabels.size() < 1) _stringLabels.setSize(1);
            _stringLabels.setElementAt(parms, 0);
        } else if (nm.startsWith("value")) {
            try {
               // The index is the text after the last 'e' less one, e.g. "value2" stores at index 1.
               // The vector grows with null gaps, and a non-numeric suffix is silently ignored.
               int i = nm.lastIndexOf("e");
               String strIndex = nm.substring(i+1);
               int index = Integer.parseInt(strIndex)-1;
               if (_formatedValues.size() <= index) {
                   _formatedValues.setSize(index+1);
               }
               _formatedValues.setElementAt(parms, index);
            } catch (Exception e) {
            }
        } else if (nm.startsWith("label")) {
            try {
               // Unlike "valueN", "labelN" stores at index N itself: "label2" finds the last 'l'
               // and stores at index 2.
               int i = nm.lastIndexOf("l");
               String strIndex = nm.substring(i+1);
               int index = Integer.parseInt(strIndex);
               if (_stringLabels.size() <= index) {
                   _stringLabels.setSize(index+1);
               }
               _stringLabels.setElementAt(parms, index);
            } catch (Exception e) {
            }
        } else if (nm.startsWith("visible")) {
            try {
               // The last 'e' is the one ending "visible", so "visible2" yields "2" and index 2; a
               // bad suffix throws and is ignored.
               int i = nm.lastIndexOf("e");
               String strIndex = nm.substring(i+1);
               int index = Integer.parseInt(strIndex);
               if (_visible.size() <= index) {
                   _visible.setSize(index+1);
               }
               _visible.setElementAt( new Boolean (parms), index);
            } catch (Exception e) {
            }
        } else if (nm.startsWith("entrable")) {
            try {
               // The last 'e' ends "entrable", so "entrable3" yields index 3.
               int i = nm.lastIndexOf("e");
               String strIndex = nm.substring(i+1);
               int index = Integer.parseInt(strIndex);
               if (_entrable.size() <= index) {
                   _entrable.setSize(index+1);
               }
               _entrable.setElementAt( new Boolean (parms), index);
            } catch (Exception e) {
            }
       } else if (nm.equals("rowCount")) {
           // Pads _formatedValues with empty strings so every row has a value when fields are
           // built; it never shrinks. Example: with one stored value and an old count of 0, vsize
           // is 1, so rowCount 3 inserts "" at indexes 1 and 2.
           int vsize = Math.max(_formatedValues.size(),_rowCount);
           _rowCount = Integer.parseInt(parms);
           if ( _rowCount > vsize ) {
               for (int i = vsize; i < _rowCount; i++) {
                   _formatedValues.insertElementAt("", i);
               }
           }
       } else if (nm.equals("align")){
           // Any value other than "left" or "right" gives centered.
           if (parms.equals("left")) {
              align(LEFT_JUSTIFIED);
          } else if (parms.equals("right")) {
              align(RIGHT_JUSTIFIED);
          } else {
              align(CENTERED);
          }

       } else if (nm.equals("fontName")){
           // Each font attribute rebuilds the name_style_size key from the current font with one
           // part replaced, e.g. fontSize 14 on Dialog plain 12 gives "Dialog_0_14"; setFont then
           // remeasures. A non-numeric style or size throws out of set.
           Font font = getFont();
           String s = parms + "_" + font.getStyle() + "_" + font.getSize();
           setFont(getFont(s));
       } else if (nm.equals("fontStyle")){
           Font font = getFont();
           String s = font.getName() + "_" + Integer.parseInt(parms) + "_" + font.getSize();
           setFont(getFont(s));
       } else if (nm.equals("fontSize")){
           Font font = getFont();
           String s = font.getName() + "_" + font.getStyle() + "_" + Integer.parseInt(parms);
           setFont(getFont(s));
       } else if (nm.equals("trim")) {
           // Shrinks to the measured text width plus 2 pixels and the measured total height.
           setSize(_textWidth+2, _totalHeight);
       } else if (nm.equals("setColor")) {
           // colour changes are ignored
       } else if (nm.equals("width")) {
           // Width and height are stored in fields rather than passed on to super.set.
           _width = Integer.parseInt(parms);
       } else if (nm.equals("height")) {
           _height = Integer.parseInt(parms);
       } else {
            super.set(nm, parms);
       }
    }

    /**
     * "valueN" reads the field at display slot N-1, found by trying every N up to rowCount; a name
     * with no match, or an unknown justification, falls through to super.get.
     */
    public String get(String nm){
        if(nm.equals("value")){
           return getEntryValue(0);
       } else if (nm.startsWith("value")) {
           for (int i=1; i<_rowCount; i++) {
              if ( nm.equals("value" + (i+1))) {
                  return getEntryValue(i);
              }
           }
      } else if (nm.equals("align")){
           if (_justification == CENTERED) {
               return "center";
           } else if (_justification == LEFT_JUSTIFIED) {
               return "left";
           } else if (_justification == RIGHT_JUSTIFIED) {
               return "right";
           }
      } else if (nm.equals("fontName")){
           Font font = getFont();
           return font.getName();
      } else if (nm.equals("fontStyle")){
           Font font = getFont();
           return ""+font.getStyle();
      } else if (nm.equals("fontSize")){
           Font font = getFont();
           return ""+font.getSize();
      } else if (nm.equals("rowCount")) {
          return ""+_rowCount;
      }
      return super.get(nm);
    }


    /**
     * Walks rows 0 to rowCount-1; missing or null entrable and visible entries default to true,
     * and hidden rows use no display slot. Example: three rows with row 1 hidden fill slots 0 and
     * 1 with rows 0 and 2.
     */
    void createVisibleValues() {
        JPanel panel = new JPanel();
        try {
            for (int i=0; i < _rowCount; i++) {
                boolean entrable = true;
                boolean visible = true;
                // Returns rather than continues, so no field is built for a row after the first
                // one with no stored value.
                if(_formatedValues.size() <= i) {
                   return;
                }
                if(_entrable.size() > i) {
                   Boolean tmp = (Boolean)_entrable.elementAt(i);
                   if (tmp!= null) {
                       entrable = tmp.booleanValue();
                   }
                }
                if(_visible.size() > i) {
                   Boolean tmp = (Boolean)_visible.elementAt(i);
                   if (tmp!= null) {
                       visible = tmp.booleanValue();
                   }
                }
                if (!visible) {
                    continue;
                }
                if (_visibleRows.size() <= _visibleRowCount) {
                    _visibleRows.setSize(_visibleRowCount+1);
                }
                Integer tmpInteger = new Integer(i);
                _visibleRows.setElementAt( tmpInteger, _visibleRowCount);

                    String label;
                    if (_stringLabels.size() > i) {
                        label = (String) _stringLabels.elementAt(i);
                    } else {
                        label = "";
                    }
                    String value = (String) _formatedValues.elementAt(i);

                    // A new field and its label go onto the display, where setEntryBoxBounds
                    // places them.
                    panel = this.setEntryLabel(_visibleRowCount, value,label, i, entrable);
                    // Adding a component to another Swing container takes it out of the panel, so
                    // component 0 is moved each time until the panel is empty. A null panel means
                    // the slot's field already existed and is already on display.
                    while (panel != null && panel.getComponentCount() > 0) {
                        getJComponent().add(panel.getComponent(0));
                    }

                    _visibleRowCount++;
            }
        } catch (Exception e) {
            // After an error the visual is still shown, so the rows built so far stay visible.
            System.out.println("Error " + e + " creating fields");
            setVisible(true);
            return;
        }
    }


    private boolean parseValue(String text, String format, StringBuffer value, StringBuffer label){
        int i=0;
        boolean labelFirst = false;

        boolean valueFirst = false;
        try {
          StringTokenizer token = new StringTokenizer(text, " ");
          if (token.hasMoreTokens())
              value.append(token.nextToken());
          if (token.hasMoreTokens())
              label.append(token.nextToken());
        } catch (Exception e) {
            System.out.println("Error "+e+" parsingValue "+text+" "+i);
        }
        return valueFirst;
    }

    /**
     * For a new slot, creates a white field and an opaque white label and returns them in a panel
     * for the caller to move onto the display. For an existing slot it updates the texts and
     * returns null. Both paths mark the slot unchanged and resize the visual.
     */
    public JPanel setEntryLabel(int offset, String formatedValue, String strlabel,
                              int rowValue, boolean entrable) {
        JPanel panel = null;
        try {
            if(_labels.size() <= offset) {
               _labels.setSize(offset+1);
            }
            if (_entryLabel.size() <= offset) {
               if (_entryLabel.size() <= offset) {
                   _entryLabel.setSize(offset+1);
               }
               panel = new JPanel();
               // The value is trimmed only when the field is created; non-entrable rows get a
               // read-only field.
               EntryTextField field = new EntryTextField(formatedValue.trim());
               if (!entrable) {
                    field.setEditable(entrable);
               }
               _entryLabel.setElementAt(field, offset);
               panel.add(field);
               JLabel label = new JLabel(strlabel.toString());
               label.setBackground(Color.white);
               label.setForeground(Color.black);
               label.setOpaque(true);
               _labels.setElementAt(label, offset);
               panel.add(label);
               _entryValueChanged.setSize(offset+1);
               _entryValueChanged.setElementAt("false", offset);
               addEntryListeners(offset);
            } else {
               ((JTextField)_entryLabel.elementAt(offset)).setText(formatedValue);
               ((JLabel)_labels.elementAt(offset)).setText(strlabel);
               _entryValueChanged.setElementAt("false", offset);
            }
            setTextSizes();
            setSize(_textWidth+2, _totalHeight);
       }catch( Exception e){
           System.out.println("Error "+e+" setEntryLabel "+offset+ " "+formatedValue+" "+rowValue);
       }
       return panel;
   }

   /**
    * The index is a display slot; a slot with no field, or a null field or text, gives "".
    */
   public String getEntryValue(int i) {
       String tmp = "";
       if (_entryLabel.size() > i) {
          JTextField tf = (JTextField) _entryLabel.elementAt(i);
          if (tf != null) {
              tmp = tf.getText();
          }
          if (tmp == null) {
              tmp = "";
          }
       }
       return tmp;
   }

   public String getLabelValue(int i) {
       String tmp = "";
       if (_labels.size() > i) {
          JLabel l = (JLabel) _labels.elementAt(i);
          if (l != null) {
             tmp = l.getText();
          }
          if (tmp == null) {
              tmp = "";
          }
       }
       return tmp;
   }

    /**
     * Each box is as wide as "0000000.0" plus 8 pixels. The text width is the widest of slot 0's
     * value and value-plus-label for slots 1 and up, tripled. The total height is
     * textHeight*rowCount*3 plus the leading between rows, e.g. 20*2*3 + 2*1 = 122 for two rows
     * with height 20 and leading 2. Nothing is recomputed when metrics are unavailable.
     */
    void setTextSizes() {
        Font font = getFont();
        FontMetrics fm = getFontMetrics(font);
        if(fm!=null){
            _totalLength = fm.stringWidth("0000000.0") + 8;
            _textWidth = fm.stringWidth(getEntryValue(0));
            for (int i=1; i<this._rowCount; i++) {
                if (_textWidth < fm.stringWidth(getEntryValue(i)) + fm.stringWidth(getLabelValue(i))) {
                    _textWidth = fm.stringWidth(getEntryValue(i)) + fm.stringWidth(getLabelValue(i));
                }
            }
            _textWidth *= 3;
            _textHeight = fm.getMaxAscent() + fm.getMaxDescent() + 4;
            _textAscent = fm.getMaxAscent();
            _textLeading = fm.getLeading();
            _totalHeight = _textHeight*(_rowCount*3) + (_textLeading*(_rowCount-1));
        }
    }

    /**
     * Remeasures before resizing, so setFactory and the font attributes both leave the size
     * matching the new font.
     */
    public void setFont(Font font){
        super.setFont(font);
        setTextSizes();
        setSize(_textWidth, _totalHeight);
    }

    public void drawIconic (int x, int y, int w, int h)
    {
    }

    public int textWidth() {
        return _textWidth;
    }

    public int textHeight() {
        return _totalHeight;
    }

    public String toString() {
        return "EntryField["+getEntryValue(0)+",bounds="+getBounds()+"]";
    }

   /**
    * Sends a single value to the parent as its "value" attribute.
    */
   public void sendUpdate(String value) {
       getFactory().setAttribute(_parentId, "value", value);
   }

   public void sendCancel() {
       // The cancel is signalled by setting the parent's "CancelButton" attribute to its own name.
       String name = "CancelButton";
       getFactory().setAttribute(_parentId, name, name);
   }

   /**
    * Builds one attribute string, with entry=true first and then each changed visible row, and
    * sends it in a single call; nothing is sent if no row changed. Example: row 2 shown in slot 1
    * and edited is sent as "value3".
    */
   public void sendUpdates() {
        String value = "value";
        boolean entryAttribute = false;
        StringBuffer values = new StringBuffer();
        values.setLength(0);
        for (int i=0; i < _visibleRowCount && _visibleRows.size() > i; i++) {
            Integer rowI = (Integer)_visibleRows.elementAt(i);
            if (rowI != null) {
                value = "value";
                int row = rowI.intValue();
                // Row 0 is sent as "value" and row N as "value"+(N+1).
                if (row != 0) {
                    value = "value" + (rowI.intValue()+1);
                }
                // Compares the field's text with the formatted value of its row, so only
                // changed rows are sent.
                if (!getEntryValue(i).equals((String)_formatedValues.elementAt(row))) {
                    if (entryAttribute == false) {
                        getFactory().createAttributesString(values,"entry","true");
                        entryAttribute = true;
                    }
                    getFactory().createAttributesString(values, value, getEntryValue(i));
                    _entryValueChanged.setElementAt("false", i);
                }
           }
        }
        if (values.length() >0) {
            getFactory().setAttributes(_parentId,values.toString());
        }
    }


    /**
     * Stacks slot i at _y + i*_textHeight with the field _totalLength wide and its label directly
     * to the right. Focus is requested on each field in turn, so the last one placed asks last. An
     * error in one slot is ignored, and the remaining slots are still placed.
     */
    public void setEntryBoxBounds() {
        for (int i=0; i < _rowCount && _entryLabel.size() > i; i++) {
            try{
               ((JTextField)_entryLabel.elementAt(i)).setBounds(_x, _y + i*_textHeight, _totalLength, _textHeight);
               ((JTextField)_entryLabel.elementAt(i)).requestFocus();
               JLabel label = (JLabel)_labels.elementAt(i);
               if (label != null) {
                  label.setBounds(_x+_totalLength, _y + i*_textHeight, _totalLength, _textHeight);
               }
            } catch(Exception e) {
            }
        }
    }

    public void cleanupEntry() {
        // Asks the factory to take this visual off the screen by its id.
        getFactory().removeObjectFromScreen(getId());
    }

}
