/*
 * Wraps a Swing JComboBox as an object-manager component that is driven by string-keyed set, func,
 * get and xmlSet calls. Items come from literal values, from separator-delimited lists, or from a
 * CDS that the root manager looks up by factory name and CDS name. The CDS is fetched on first use
 * and cached in _cds until "releasecds", so "cdsname" (and "factoryname") must be set before
 * "fromcds" or "fromcdsprops" has any effect. Action and item events from the combo box are turned
 * into Properties and handed to every registered ObjMgrEvent of the matching kind.
 */
package pdc.objmgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrComboBox extends ObjMgrJComponent implements ActionListener, ItemListener {
    JComboBox _comboBox = null;
    /**
     * Each character of this string is a delimiter for addItems, because StringTokenizer treats
     * its delimiter argument as a set of characters.
     */
    String _separator = ";";
    /**
     * Registered "action" events; the combo box gets this object as its action listener when the
     * first one is added.
     */
    Vector _actions = new Vector<>();
    Vector _items = new Vector<>();
    /**
     * When set, it is joined with "." in front of every item that addItem adds.
     */
    String _itemheader = null;
    /**
     * Cached after the first lookup, so a later change to _cdsName is ignored until releasecds
     * clears it.
     */
    CDS _cds = null;
    String _cdsName = null;
    String _factoryname = null;

    public ObjMgrComboBox(RootObjMgrInterface mgr, String holdername, String name) {
        super(mgr, holdername, name);
        // The combo box is created here in the constructor, so set, get and func can use _comboBox
        // without a null check.
        Object obj = createObject(null);
        setObject(obj);
    }

    public String getType() {
        return "ObjMgrComboBox";
    }


    protected Object createObject(Properties attributes) {
        _comboBox = new JComboBox<>();
        return _comboBox;
    }


    public void sdkadd(Object obj, Properties attributes) {
        System.out.println(getName() + " " + getType() + "cannot have children");
    }

    /**
     * Returns 1 for every name handled here; any other name goes to the superclass, and its result
     * is returned.
     */
    public int set(String name, String value, Properties attributes)
    {
        int ret = 0;
        if (name.equals("item"))
        {
            ret = 1;
            addItem(value);
        }
        else if (name.equals("factoryname"))
        {
            ret = 1;
            _factoryname = value;
            // When value is null, the factory name is taken from the "value" attribute instead.
            if (value == null && attributes != null)
                _factoryname = (String) attributes.get("value");
        }
        else if (name.equals("items"))
        {
            ret = 1;
            if (value != null)
             addItems(value);
        }
        else if (name.equals("removeitem"))
        {
            ret = 1;
            if (value != null)
             _comboBox.removeItem(value);
        }
        else if (name.equals("removeall"))
        {
            ret = 1;
            _comboBox.removeAllItems();
        }
        else if (name.equals("cdsname"))
        {
            ret = 1;
            _cdsName = value;
        }
        else if (name.equals("fromcds"))
        {
            ret = 1;
            addItemsFromCDS(attributes);
        }
        else if (name.equals("fromcdsprops"))
        {
            ret = 1;
            addItemsFromCDSProps();
        }
        else if (name.equals("releasecds"))
        {
            ret = 1;
            if (_cds != null)
                getRootObjMgr().releaseCDS(_cds);
            _cds = null;
        }
        else if (name.equals("separator"))
        {
            ret = 1;
            if (value != null) _separator = value;
        }
        else  if (name.equals("maximumrowcount"))
        {
            ret = 1;
            _comboBox.setMaximumRowCount(Integer.parseInt(value));
        }
        else if (name.equals("enabled"))
        {
            ret = 1;
            boolean enabled = true;
            // Any value other than exactly "false" enables the box.
            if (value.equals("false")) enabled = false;
            _comboBox.setEnabled(enabled);
        }
        else if (name.equals("itemheader"))
        {
            ret = 1;
            // An empty or null value clears the header, so later items are added without a prefix.
            if (value != null && ! value.equals(""))
                _itemheader = value;
            else
                _itemheader = null;
        }
        else if (name.equals("editable"))
        {
            ret = 1;
            boolean editable = false;
            // Only the exact string "true" makes the box editable; anything else turns editing
            // off.
            if (value.equals("true")) editable = true;
            setEditable(editable);
        }
        else if (name.equals("selecteditem"))
        {
            ret = 1;
            if (value != null)
                _comboBox.setSelectedItem(value);
        }
        else if (name.equals("selectedindex"))
        {
            ret = 1;
            // A non-numeric index is ignored, and so is one that setSelectedIndex rejects, such as
            // 5 in a three-item list.
            try
            {
                int idx = Integer.parseInt(value);
                _comboBox.setSelectedIndex(idx);
            }
            catch (Exception e) {};
        }
        else
            ret = super.set(name, value, attributes);

        return ret;
    }


    /**
     * Removing before adding keeps repeated calls from registering this object twice on the
     * editor.
     */
    public void setEditable(boolean editable)
    {
        if (_comboBox != null)
        {
            _comboBox.setEditable(editable);
            ComboBoxEditor cbe = _comboBox.getEditor();
            // the editor reports its actions to this object as well
            cbe.removeActionListener(this);
            cbe.addActionListener(this);
            _comboBox.setEditor(cbe);
        }
    }

    public void addItemsFromCDS()
    {
        addItemsFromCDS(null);
    }

    public void addItemsFromCDS(Properties attrs)
    {
        // Uses the cached CDS if there is one; otherwise it asks the manager for one, which
        // requires both a CDS name and a manager.
        if (_cds == null && _cdsName != null && _mgr != null)
            _cds = _mgr.getCDS(_factoryname, _cdsName);
        if (_cds != null)
        {
            int count = (int) _cds.getResourceCount();
            // The arrays have one more slot than there are resources, and each of the first count
            // flags is set to true before getStringValues is called.
            boolean [] b = new boolean [count + 1];
            String [] values = new String [count + 1];
            int i;
            for (i = 0; i < count; i++) b[i] = true;
            long [] resourceSpecs = new long[count];
            _cds.getResourceSpecs(resourceSpecs, 0L, count);
            // Reads the first property by default; the "property" attribute overrides this, and
            // falls back to the first property when it is absent.
            String propName = _cds.getPropertyName(0);

            if (attrs != null)
            {
                propName = (String) attrs.get("property");
                if (propName == null)
                    propName = _cds.getPropertyName(0);
            }

            _cds.getStringValues(propName, resourceSpecs, count, values, b);
            String unique = null;

            if (attrs != null)
                unique = (String) attrs.get("unique");
            Properties vals = new Properties();
            // With unique="true", non-empty values are used as keys of vals, so a repeated value
            // is put under the same key. Items are then added in the order vals.keys() returns
            // them. For example, the values "a", "b", "a", "" yield the items a and b.
            if (unique != null && unique.equalsIgnoreCase("true"))
            {
                String uniqueVal = null;
                for (i = 0; i < count; i++)
                {
                    if  ((values[i] != null) && (!values[i].equals("")))
                        vals.put(values[i], "exist");
                }
                Enumeration enm = vals.keys();
                while (enm.hasMoreElements())
                {
                    uniqueVal = (String)enm.nextElement();
                    if (uniqueVal != null)
                        addItem(uniqueVal);
                }
            }
            else 
            {
                // Without unique, one item is added per resource, in resource order, including
                // null and empty values; selectedresspec in get relies on this alignment.
                for (i = 0; i < count; i++)
                    addItem(values[i]);
            }
        }
    }

    public void addItemsFromCDSProps()
    {
        if (_cds == null && _cdsName != null && _mgr != null)
            _cds = _mgr.getCDS(_factoryname, _cdsName);
        if (_cds != null)
        {
            // Adds each property name of the CDS as an item, rather than any resource value.
            int count = (int) _cds.getPropertyCount();
            for (int i = 0; i < count; i++)
                addItem(_cds.getPropertyName(i));
        }
    }


    /**
     * Unlike set, names handled here return 0; other names return the superclass result.
     */
    public int func(String name, Properties attrs)
    {
        int ret = 0;
        if (name != null)
        {
            if (name.equals("fromcds"))
            {
                addItemsFromCDS(attrs);
            }
            else if (name.equals("fromcdsprops"))
                addItemsFromCDSProps();
            else if (name.equals("removeall"))
                _comboBox.removeAllItems();
            else if (name.equals("removeitem"))
            {
                // The item to remove comes from the "value" attribute and is passed on to set.
                String value = (String) attrs.get("value");
                if (value != null)
                    set(name, value, attrs);
            }
            else if (name.equals("releasecds"))
            {
                if (_cds != null)
                    getRootObjMgr().releaseCDS(_cds);
                _cds = null;
            }
            else
                ret = super.func(name, attrs);
        }
        return ret;
    }

    public void addItem(String strdata)
    {
        // Example: with the header "res", the item "x" is added as "res.x".
        if (_itemheader == null)
            _comboBox.addItem(strdata);
        else
            _comboBox.addItem(_itemheader + "." + strdata);
    }

    public void addItems(String strdata)
    {
        if (strdata != null)
        {
            // Example: with ";" as the separator, "a;b;;c" adds a, b and c, because
            // StringTokenizer skips empty tokens.
            StringTokenizer t = new StringTokenizer(strdata, _separator);
            while (t.hasMoreElements())
                addItem((String) t.nextElement());
        }
    }

    public String get(String name, Properties attributes)
    {
        String value = null;
        if (name != null)
        {
            // The index is -1 when nothing is selected.
            if (name.equals("selectedindex"))
                value=""+_comboBox.getSelectedIndex();
            else if (name.equals("selecteditem"))
                value = (String) _comboBox.getSelectedItem();
            else if (name.equals("editable"))
                value=""+_comboBox.isEditable();
            else if (name.equalsIgnoreCase("selectedresspec"))
            {
                // The selected index is used directly as a resource position in the CDS. It
                // matches a resource only when the items were filled one per resource in order.
                // Without a CDS, the index itself is returned.
                try
                {
                    int idx = _comboBox.getSelectedIndex();
                    if (_cds != null)
                        value = ""+_cds.getResourceSpec(idx);
                    else
                        value = ""+idx;
                }
                catch (Exception e)
                {
                    System.out.println("   OMComboBox.get() cannot get the resource spec: "+e);
                }
            }
            else
                value = super.get(name, attributes);
        }
        return value;
    }


    /**
     * Each listener is attached only when the first event of its kind is registered, so the combo
     * box holds at most one listener of each kind from this object. Other event types go to the
     * superclass.
     */
    public void registerEvent(ObjMgrEvent e)
    {
        if (e != null && e.getEventType() != null)
        {
            if (e.getEventType().equals("action"))
            {
                _actions.addElement(e);
                if (_actions.size() == 1) _comboBox.addActionListener(this);
            }
            else if (e.getEventType().equals("item"))
            {
                _items.addElement(e);
                if (_items.size() == 1) _comboBox.addItemListener(this);
            }
            else
                super.registerEvent(e);
        }
        else if (e != null)
            System.out.println("The type was not set for object with type " + getType() + " name " + getName());
    }

    /**
     * One Properties object is built and shared by all registered action events; when none are
     * registered, props stays null and the loop does not run.
     */
    public void actionPerformed(ActionEvent e)
    {
        Properties props=null;
        if (_actions.size() > 0)
        {
            props = new Properties();
            convertActionEvent(e, props);
            if (getJComponent() != null)
                props.put("eventsource", getJComponent());
        }

        for (int i = 0; i < _actions.size(); i++)
        {
            ObjMgrEvent o = (ObjMgrEvent) _actions.elementAt(i);
            o.event(props);
        }
    }

    /**
     * Sets one flag for the event ID and one for each modifier bit present. For example, a
     * Ctrl+Shift action sets both "ctrl" and "shift".
     */
    public Properties convertActionEvent(ActionEvent e, Properties props)
    {
        props.setProperty("param", e.paramString());
        props.setProperty("id", "" + e.getID());
        props.setProperty("action", e.getActionCommand());
        int mod = e.getModifiers();
        if (e.getID() == ActionEvent.ACTION_FIRST)
            props.setProperty("fisrt", "true");
        if (e.getID() == ActionEvent.ACTION_LAST)
            props.setProperty("last", "true");
        if (e.getID() == ActionEvent.ACTION_PERFORMED)
            props.setProperty("performed", "true");
        if ((mod & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK)
            props.setProperty("alt", "true");
        if ((mod & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
            props.setProperty("ctrl", "true");
        if ((mod & ActionEvent.META_MASK) == ActionEvent.META_MASK)
            props.setProperty("meta", "true");
        if ((mod & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
            props.setProperty("shift", "true");
        return props;
    }



    /**
     * A DESELECTED change goes only to events whose subtype is "DESELECTED" (case ignored). Every
     * other change goes to events with no subtype or with any other subtype. Changing the
     * selection in a JComboBox fires one of each, first for the old item and then for the new one.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Properties props=null;
        int s = e.getStateChange();
        boolean desel=false;
        if (s == ItemEvent.DESELECTED) desel=true;
        if (_items.size() > 0)
        {
            props = new Properties();
            convertItemEvent(e, props);
            if (getJComponent() != null)
                props.put("eventsource", getJComponent());
        }

        for (int i = 0; i < _items.size(); i++)
        {
            ObjMgrEvent o = (ObjMgrEvent) _items.elementAt(i);
            if (desel)
            {
                if (o.getEventSubtype() != null &&
                    o.getEventSubtype().equalsIgnoreCase("DESELECTED"))
                    o.event(props);
            }
            else
            {
                if (o.getEventSubtype() == null ||
                    !o.getEventSubtype().equalsIgnoreCase("DESELECTED"))
                    o.event(props);
            }
        }
    }

    public void convertItemEvent(ItemEvent e, Properties props)
    {
        props.setProperty("param", e.paramString());
        props.setProperty("id", "" + e.getID());
        props.setProperty("statechange", "" + e.getStateChange());
        // The item is recorded as its toString() text.
        props.setProperty("item",  e.getItem().toString());
    }
    /**
     * Only the listed attributes are handled here, through set, and return this object; others,
     * such as "selecteditem" or "itemheader", go to the superclass.
     */
    public XmlConfigure xmlSet(String attribute, String value,
                               String fullname,
                               Properties attributes)
        throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;

        if (attribute.equals("maximumrowcount") ||
            attribute.equals("enabled")         ||
            attribute.equals("item")            ||
            attribute.equals("items")           ||
            attribute.equals("removeitem")      ||
            attribute.equals("removeall")       ||
            attribute.equals("cdsname")         ||
            attribute.equals("fromcds")         ||
            attribute.equals("fromcdsprops")    ||
            attribute.equals("separator"))
        {
            set(attribute, value, attributes);
        }
        else
        {
            xmlObject = super.xmlSet(attribute, value, fullname, attributes);
        }
        return xmlObject;
    }
}
