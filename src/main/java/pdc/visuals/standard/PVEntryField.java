/*
 * Shows a column of AWT text fields, one per configured row, and reports edited text back to the
 * factory as attributes. Attributes arrive through set: per-row values, visibility and editability
 * are kept in parallel vectors, and a rowCount change rebuilds the fields from them through
 * createVisibleFields. setFactory registers the component for the "~open" service. When that
 * service fires, activateService unregisters it, rebuilds the fields and revalidates the frame.
 * Each field gets listeners that flag it as changed once a key has been pressed, and Enter makes
 * sendUpdates push only the flagged fields to the factory.
 */
package pdc.visuals.standard;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import pdc.pv.PVVisual;
import pdc.pv.ServiceProvider;
import pdc.pv.VisualFactory;

public class PVEntryField extends PVVisual implements ServiceProvider
{
    /**
     * Justification codes held in _justification; set("align") maps "left", "right" and anything
     * else onto them, and get("align") maps them back to those words.
     */
    public int LEFT_JUSTIFIED=1;
    public int RIGHT_JUSTIFIED=2;
    public int CENTERED=3;

    private Panel _fieldsPanel=new Panel();

    /**
     * Holds one TextField per visible row, indexed by position among visible rows rather than by
     * row number; _entryValueChanged runs in step with it and holds each field's "true"/"false"
     * change flag.
     */
    private Vector _textFields=new Vector();
    private Vector _entryValueChanged=new Vector();

    /**
     * Per-row data indexed by row number: _values holds the text to show, while _entrable and
     * _visible hold Booleans; null or missing slots read as "" and true when the fields are built.
     */
    private Vector _values= new Vector();
    private Vector _entrable= new Vector();
    private Vector _visible= new Vector();

    private int _fieldSize=20;
    /**
     * Set once the "~open" service has run.
     */
    private boolean _completed = false;
    private int _textWidth=0;
    private int _totalLength=0;
    private int _textHeight=0,_textAscent=0,_textLeading=0;
    private int _rowCount=0;
    private int _totalHeight=0;
    private int _x=0,_y=0,_width=0,_height=0;
    /**
     * Set to 1 by the first key press on any field and not cleared here, so text changes made
     * before any typing are not flagged as edits.
     */
    private int _keyPressCount=0;
    private int _visibleRowCount=0;
    private Vector _visibleRows=new Vector();

    private int _justification = CENTERED;
    private String _borderLayoutRegion="";

    public PVEntryField()
    {
    }

    public PVEntryField(String label,boolean isEdition)
    {
        super(0,0,0,0,isEdition);
        // Starts at 100 by 30 with bold 12-point Courier; the fontName, fontStyle and fontSize
        // attributes later replace this font one part at a time.
        setSize(100,30);
        setFont(new Font("Courier",Font.BOLD,12));
    }

    /**
     * The prototype instance builds each new field from the parameter string.
     */
    public PVVisual create(String parms,boolean isEdition)
    {
        return new PVEntryField(parms,isEdition);
    }

    public void setFactory(VisualFactory factory)
    {
        super.setFactory(factory);
        // Fields are not built at this point; activateService runs later, when the server
        // dispatches "~open", unless a rowCount setting builds them first.
        factory.getServer().addService("~open",this);
    }

    /**
     * Wires the field at offset i, counted over visible fields only: typing flags it as changed,
     * and releasing Enter sends every flagged field.
     */
    public void addEntryListeners(int i)
    {
        TextField text = null;

        if(_textFields.size() < i)
            return;
        text = (TextField)_textFields.elementAt(i);
        if (text == null)
            return;
        
        text.addTextListener(new TextListener()
        {
            public void textValueChanged(TextEvent e)
            {
                if (_keyPressCount > 0)
                    _entryValueChanged.setElementAt("true",_textFields.indexOf(e.getSource()));
            }
        });
        
        text.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e) 
            {
            }

            public void focusLost(FocusEvent e) 
            {
            }
        });
        
        text.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                _keyPressCount = 1;
            }
            public void keyTyped(KeyEvent e) 
            {
            }

            public void keyReleased(KeyEvent e) 
            {
                int ichar = e.getKeyCode();
                String schar = KeyEvent.getKeyText(ichar);

                // Enter sends the flagged fields of the whole component, not only this one.
                if (ichar == KeyEvent.VK_ENTER)
                    sendUpdates();
                if (ichar == KeyEvent.VK_ESCAPE)
                    ;
            }
        });
    }

    private void selectText(int i)
    {
        TextField text = null;

        if(_textFields.size() < i)
            return;
        text = (TextField)_textFields.elementAt(i);
        if (text != null) text.selectAll();
    }


    public void align(int alignment)
    {
        if(_justification!=alignment)
        {
            _justification=alignment;
        }
    }
    
    /**
     * With rowCount 3 the list ends "value", "value2", "value3", the same names that get and
     * sendUpdates use.
     */
    public Vector getAttributes()
    {
        Vector v=super.getAttributes();       
        v.addElement("align");
        v.addElement("fontName");
        v.addElement("fontStyle");
        v.addElement("fontSize");
        v.addElement("rowCount");
        v.addElement("borderLayoutRegion");
        v.addElement("value");
        for(int i=1;i<_rowCount;i++)
            v.addElement("value"+((i+1)));
        return v;
    }
    
    public void activateService(String cmd,String buf)
    {
        if(cmd.equals("~open"))
        {
            // Removing the service before building means any later "~open" is not delivered here.
            getFactory().getServer().removeService("~open",this);
            createVisibleFields();
            _completed = true;
            Frame frame = getFrame();
            // Revalidates the frame (in an applet, the one holding the display) so the newly added text fields get laid out.
            frame.validate();
        }
    }

    /**
     * Exact names "value", "visible" and "entrable" address row 0, suffixed forms address later
     * rows, and any unknown name goes to the parent.
     */
    public void set(String nm,String parms)
    {
        if(nm.equals("value"))
        {
            if(_values.size()<1)
                _values.setSize(1);
            _values.setElementAt(parms,0);
        }
        else if(nm.equals("visible"))
        {
            if(_visible.size()<1)
                _visible.setSize(1);
            // new Boolean(parms) is true only for "true", ignoring case, so any other text hides
            // the row.
            _visible.setElementAt(new Boolean(parms),0);
        }
        else if(nm.equals("entrable"))
        {
            if(_entrable.size()<1)
                _entrable.setSize(1);
            _entrable.setElementAt(new Boolean(parms),0);
        }
        else if(nm.startsWith("value"))
        {
            try {
                // The index is whatever follows the last 'e', less one for values, e.g. "value3"
                // gives 2 and "entrable2" gives 2. A non-numeric suffix is silently ignored, and gaps are
                // padded with nulls, which later read as the defaults.
                int i=nm.lastIndexOf("e");
                String strIndex = nm.substring(i+1);
                int index = Integer.parseInt(strIndex)-1;
                if(_values.size()<=index)
                    _values.setSize(index+1);
                _values.setElementAt(parms,index);
            }
            catch(Exception e) {}
        }
        else if(nm.startsWith("visible"))
        {
            try{
                int i=nm.lastIndexOf("e");
                String strIndex = nm.substring(i+1);
                // Unlike values, the suffix is not reduced by one, so "visible1" and "value2" both
                // address row 1.
                int index = Integer.parseInt(strIndex);
                if(_visible.size()<=index)
                    _visible.setSize(index+1);
                _visible.setElementAt(new Boolean(parms),index);
            }
            catch(Exception e) {}
        }
        else if(nm.startsWith("entrable"))
        {
            try
            {
                int i=nm.lastIndexOf("e");
                String strIndex = nm.substring(i+1);
                int index = Integer.parseInt(strIndex);
                if(_entrable.size()<=index)
                    _entrable.setSize(index+1);
                _entrable.setElementAt(new Boolean(parms),index);
            }
            catch(Exception e) {}
        }
        else
            if(nm.equals("rowCount"))
            {
                int priorRowCount=_rowCount;
                // A non-numeric rowCount throws out of set, because this parse is not wrapped in a
                // try.
                _rowCount=Integer.parseInt(parms);
                // New rows without a stored value get "" added at their index; values already
                // stored stay in place.
                if(_rowCount>priorRowCount)
                    for(int i=priorRowCount;i<_rowCount;i++)
                        if(_values.size()<=i)
                            _values.insertElementAt("",(i));
                // Every rowCount change rebuilds all fields, so text typed into the old fields but
                // not yet sent is replaced by the stored values.
                createVisibleFields();
                if(_completed)
                {
                }                   
            }
        else
            if(nm.equals("fieldSize"))
            {
                int size;
                try
                {
                    size = Integer.parseInt(parms);
                }
                catch(Exception e)
                {
                    size = _fieldSize;
                }
                // An unparsable size keeps the previous column width, and the width applies only
                // to fields built afterwards.
                _fieldSize=size;
            }
        else
            if(nm.equals("align"))
        {
            if(parms.equals("left"))
                align(LEFT_JUSTIFIED);
            else if(parms.equals("right"))
                align(RIGHT_JUSTIFIED);
            else
                align(CENTERED);
        }
        else
            if(nm.equals("fontName"))
            {
                Font font=this.getFont();
                // Fonts are looked up by a "name_style_size" key, e.g. "Courier_1_12" for bold
                // 12-point Courier; each font attribute replaces one part and keeps the other two
                // from the current font.
                String s=parms+"_"+font.getStyle()+"_"+font.getSize();
                setFont(getFont(s));
            }
        else if(nm.equals("fontStyle"))
        {
            Font font=this.getFont();
            String s=font.getName()+"_"+Integer.parseInt(parms)+"_"+font.getSize();
            setFont(getFont(s));
        }
        else if(nm.equals("fontSize"))
        {
            Font font=this.getFont();
            String s=font.getName()+"_"+font.getStyle()+"_"+Integer.parseInt(parms);
            setFont(getFont(s));
        }
        else if(nm.equals("trim"))
        {
            this.setSize(_textWidth,_totalHeight);
        }
        else if(nm.equals("setColor"))
        {
        }
        else if(nm.equals("width"))
        {
            _width=Integer.parseInt(parms);
        }
        else if(nm.equals("height"))
        {
            _height=Integer.parseInt(parms);
        }        
        else if(nm.equals("borderLayoutRegion"))
        {
            _borderLayoutRegion=parms;
        }
        else
            super.set(nm,parms);
    }

    /**
     * Values are read from the live fields rather than _values, so unsent edits show; "valueN"
     * matches only for N up to rowCount, and other names fall through to the parent.
     */
    public String get(String nm)
    {
        if(nm.equals("value"))
            return getEntryValue(0);

        if(nm.startsWith("value"))
            for(int i=1;i<_rowCount;i++)
                if(nm.equals("value"+(i+1)))
                    return getEntryValue(i);
        if(nm.equals("align"))
        {
           if(_justification==CENTERED) return "center";
           if(_justification==LEFT_JUSTIFIED) return "left";
           // A justification code other than the three falls through to the parent's get.
           if(_justification==RIGHT_JUSTIFIED) return "right";
        }
        else
            if(nm.equals("fontName"))
            {
                Font font=this.getFont();
                return font.getName();
            }
        else if(nm.equals("fontStyle"))
        {
            Font font=this.getFont();
            return ""+font.getStyle();
        }
        else if(nm.equals("fontSize"))
        {
            Font font=this.getFont();
            return ""+font.getSize();
        }
        else if(nm.equals("rowCount"))
        {
            return ""+_rowCount;
        }
        else if(nm.equals("borderLayoutRegion"))
        {
            return _borderLayoutRegion;
        }
        return super.get(nm);
    }

    /**
     * With fewer than one row it returns before touching the existing fields. Otherwise it hides
     * the component, drops every field and change flag, and creates one field per visible row with
     * its stored value and editability. With three rows and row 1 hidden, offsets 0 and 1 hold
     * rows 0 and 2.
     */
    void createVisibleFields()
    {
        int offset = 0;

        try
        {
            if (_rowCount < 1) return; // No rows left

            setVisible(false);
            _fieldsPanel.removeAll();
            _textFields.removeAllElements();
            _entryValueChanged.removeAllElements();
            for(int i = 0;i<_rowCount;i++)
            {
                boolean entrable = true,visible = true;
                Boolean tmp = null;

                if (_entrable.size() > i)
                {
                    tmp = (Boolean)_entrable.elementAt(i);
                    if (tmp != null) entrable = tmp.booleanValue();
                }
                if (_visible.size() > i)
                {
                    tmp=(Boolean)_visible.elementAt(i);
                    if (tmp != null) visible = tmp.booleanValue();
                }
                String value = "";
                if (_values.size() > i)
                {
                    value = (String) _values.elementAt(i);
                    if (value == null) value = "";
                }
                if (visible)
                {
                    TextField text;

                    // Both vectors grow together, so each offset's change flag exists (as null)
                    // before its listeners can write it.
                    if (offset >= _textFields.size())
                    {
                        _textFields.setSize(offset+1);
                        _entryValueChanged.setSize(offset+1);
                    }
                    text = new TextField(value,_fieldSize);
                    _textFields.setElementAt(text,offset);
                    text.setEditable(entrable);                    
                    _fieldsPanel.add(text);
                    addEntryListeners(offset);
                    offset++;
                }
            }
            setLayoutRegion();
        }
        catch(Exception e)
        {
            // A failure part-way is only printed, and the component is still shown, possibly with
            // just some of its fields.
            System.out.println("Error "+e+" creating fields");
        }
        setVisible(true);
    }

    public void setLayoutRegion()
    {
        // Only when a borderLayoutRegion has been set are the fields panel and region name handed
        // to the factory.
        if (_borderLayoutRegion.length() > 0)
        {
            VisualFactory factory = super.getFactory();
            factory.removeDrawingArea(_fieldsPanel,_borderLayoutRegion);
        }
    }

    /**
     * Overridden so that hiding or showing the component also hides or shows every text field.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        for(int i=0;i<_textFields.size();i++)
        {
            TextField field = (TextField)_textFields.elementAt(i);
            if (field != null) field.setVisible(visible);
        }
    }

    /**
     * i counts visible fields, and an offset past the last field gives "".
     */
    public String getEntryValue(int i)
    {
        String tmp="";

        if (_textFields.size() > i)
        {
            TextField tf = (TextField)_textFields.elementAt(i);
            if (tf != null)
                tmp = tf.getText();
            if(tmp==null)
                tmp="";
        }
        return tmp;
    }

    public void drawIconic(int x,int y,int w,int h)
    {
    }

    public int textWidth()
    {
        return _textWidth;
    }

    public int textHeight()
    {
        return _totalHeight;
    }

    public String toString()
    {
        return "PVEntryField["+getEntryValue(0)+",bounds="+getBounds()+"]";
    }

    public void sendUpdate(String value)
    {
        // The text always goes out as "value", which is row 0's attribute.
        getFactory().setAttribute(getId(),"value",value);
    }

    public void sendUpdates()
    {
        String value = "value";
        String text = "";
        for(int i=0;i<_textFields.size();i++)
        {
            TextField field = (TextField)_textFields.elementAt(i);
            if(field != null)
            {
                value = "value";
                text=field.getText();
                if(text == null)
                    text = "";
                // Field 0 is sent as "value" and field i as "value"+(i+1), e.g. the third field goes
                // out as "value3".
                if(i != 0)
                    value = "value"+(i+1);
                // Only flags set by the text listener are sent, and each is reset so the same edit
                // is not sent twice; names follow visible offsets, so with row 0 hidden, row 1's
                // field goes out as "value".
                if(_entryValueChanged.elementAt(i) == "true")
                {
                    getFactory().setAttribute(getId(),value,text);
                    _entryValueChanged.setElementAt("false",i);
                }
            }
        }
    }

    public void cleanupEntry()
    {
        // Asks the factory to remove this object from the screen by its id.
        getFactory().removeObjectFromScreen(this.getId());
    }
}
