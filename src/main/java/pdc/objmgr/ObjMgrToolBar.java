/*
 * Wraps a Swing JToolBar so the object manager can build and drive it by name. The constructor
 * creates the toolbar, and sdkadd places child components on it. set, get and func map string
 * commands such as floatable, orientation, addseparator, show and hide onto JToolBar calls. Names
 * not handled here go to the ObjMgrJComponent superclass, and xmlSet routes only floatable and
 * orientation from XML configuration into set.
 */
package pdc.objmgr;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrToolBar extends ObjMgrJComponent {
    /**
     * Every method below dereferences this field, so it must hold the toolbar made in the
     * constructor.
     */
    JToolBar _toolBar = null;

    public ObjMgrToolBar(RootObjMgrInterface mgr, String holdername, String name) {
        super(mgr, holdername, name);

        // Java runs the null field initializer after the super constructor returns, so this
        // explicit call is what leaves _toolBar holding the toolbar that setObject then registers.
        Object obj = createObject(null);
        setObject(obj);
    }
    public String getType() {
        return "ObjMgrToolBar";
    }
    protected Object createObject(Properties attributes) {
        _toolBar = new JToolBar();
        return _toolBar;
    }
    public void sdkadd(Object obj, Properties attributes) {
        // Each branch ends in Container.add(Component), so accepted children are appended in call
        // order; null and non-Component objects are ignored without a message.
        if (obj != null) {
            if ((obj instanceof AbstractButton)) {
                _toolBar.add((AbstractButton)obj);
            } else if ((obj instanceof JComboBox)) {
                _toolBar.add((JComboBox)obj);
            } else if ((obj instanceof JTextField)) {
                _toolBar.add((JTextField)obj);
            } else if ((obj instanceof Component)) {
                _toolBar.add((Component)obj);
            }
        }
    }
    /**
     * Returns 1 for show or hide; other names, including null, return the superclass result. An
     * exception inside the try is swallowed and leaves the result at 0.
     */
    public int func(String name, Properties attrs) {
        int ret = 0;
        if (name != null) {
            try {
                if (name.equals("show")) {
                    _toolBar.setVisible(true);
                    ret = 1;
                } else if (name.equals("hide")) {
                    _toolBar.setVisible(false);
                    ret = 1;
                } else {
                    ret = super.func(name, attrs);
                }
            } catch (Exception exception) {
            }
        } else ret = super.func(name, attrs);

        return ret;
    }
    public int set(String name, String value, Properties attributes) {
        int ret = 0;
        if (name == null) {
            return ret;
        }
        if (name.equals("floatable")) {
            ret = 1;
            // Only the exact string "false" turns floating off; null or any other text, such as
            // "FALSE", makes the toolbar floatable.
            boolean floatable = true;
            if ((value != null) && (value.equals("false"))) {
                floatable = false;
            }
            _toolBar.setFloatable(floatable);
        } else if (name.equals("orientation")) {
            ret = 1;
            // 0 and 1 are the Swing HORIZONTAL and VERTICAL constants; only the exact,
            // case-sensitive "VERTICAL" selects vertical.
            int orientation = 0;
            if ("VERTICAL".equals(value)) {
                orientation = 1;
            }
            _toolBar.setOrientation(orientation);
        } else if (name.equals("addseparator")) {
            ret = 1;

            if (attributes == null) {
                _toolBar.addSeparator();
            } else {
                String width = null;
                String height = null;
                int w = 0;
                int h = 0;
                width = (String)attributes.get("width");
                height = (String)attributes.get("height");
                // A sized separator needs both width and height to parse to nonzero values; width
                // "10" and height "20" give a 10 by 20 separator, while a missing, unparseable or
                // zero value falls back to the default separator.
                if ((width != null) && (height != null)) {
                    try {
                        w = Integer.parseInt(width);
                        h = Integer.parseInt(height);
                    } catch (Exception x) {
                        w = 0;
                        h = 0;
                    }
                }
                if ((w == 0) || (h == 0)) {
                    _toolBar.addSeparator();
                } else {
                    Dimension d = new Dimension(w, h);
                    _toolBar.addSeparator(d);
                }
            }
        } else if (name.equals("borderpainted")) {
            ret = 1;
            // A null value is reported as handled but leaves the border setting unchanged; any
            // non-null text other than "true" turns it off.
            if (value != null) {
                if (value.equals("true")) {
                    _toolBar.setBorderPainted(true);
                } else {
                    _toolBar.setBorderPainted(false);
                }
            }
        } else if (name.equals("show")) {
            ret = 1;
            _toolBar.setVisible(true);
        } else if (name.equals("hide")) {
            ret = 1;
            _toolBar.setVisible(false);
        } else if (name.equals("toolbarname")) {
            // With a null value this returns 0 and, unlike unknown names, is not passed to the
            // superclass.
            if (value != null) {
                ret = 1;
                _toolBar.setName(value);
            }
        } else {
            ret = super.set(name, value, attributes);
        }
        return ret;
    }

    public String get(String name, Properties attributes) {
        String value = null;
        // Booleans come back as the strings "true" or "false"; a null name returns null without
        // consulting the superclass.
        if ((name != null) &&
          (name.equals("isfloatable"))) {
            if (_toolBar.isFloatable())
                value = "true";
            else
                value = "false";
        }
        else if ((name != null) && (name.equals("isvisible")))
        {
            if (_toolBar.isVisible())
                value = "true";
            else
                value = "false";
        }
        else if (name != null) {
            value = super.get(name, attributes);
        }
        return value;
    }
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
      throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;

        if ((attribute.equals("floatable")) || (attribute.equals("orientation"))) {
            set(attribute, value, attributes);
        } else {
            xmlObject = super.xmlSet(attribute, value, fullname, attributes);
        }

        return xmlObject;
    }
}
