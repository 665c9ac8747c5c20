/*
 * Wraps an AWT Container so that string attributes, mostly from XML configuration through set and
 * xmlSet, can install a layout manager, add separators and BoxLayout fillers, read the container's
 * insets and pass container add/remove events to registered ObjMgrEvent objects. set and xmlSet
 * dispatch on the attribute name to setLayout(Properties), setSeparator or setInserter, and send
 * unrecognised names to the superclass. setObject must receive a Container first, because most
 * operations check _container and do nothing while it is null. Choosing gridbaglayout sets
 * _hasGridBagLayout and seeds the shared _gbConstraints, which addCompToGridBagLayout then updates
 * in place for each child.
 */
package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSeparator;

import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * This is the ObjMgrContainer class.  This abstract class is an
 * implementation of ObjMgrComponent for Objects that contain other objects (like Panels).
 */
abstract public class ObjMgrContainer extends ObjMgrComponent
    implements ContainerListener
{
    /**
     * A reference to the Object being "managed".  This is always a Container
     */
    Container _container = null;
    
    /**
     * A list of 'ObjMgrEvent' object that cares about 'ContainerEvent's for
     * the Container that this object manages. 
     */
    Vector _containers = new Vector();

    /**
     * Single GridBagConstraints reused for every child added under a GridBag layout.
     * setGridBagLayout creates it, and addCompToGridBagLayout creates it lazily if it is missing.
     * Each child's attributes update it in place, so a field the next child does not name keeps
     * its earlier value: a gridy of 2 given for one child still applies to the following child
     * unless that child supplies its own gridy.
     */
    GridBagConstraints _gbConstraints = null;
    
    /**
     * Set to true only in setGridBagLayout. Cleared at the start of every setLayout(Properties)
     * call that has a container and attributes. addCompToGridBagLayout adds nothing while it is
     * false.
     */
    boolean _hasGridBagLayout = false;
    
    /**
    * Constructor.
    * 
    *    This is the base, abstract, class for managing a Container object.
    *
    *    See the ObjMgrInterface interface for details of the abstract methods that are defined.
    **/
    public ObjMgrContainer(RootObjMgrInterface mgr, String holder, String name) {
        // _container stays null until setObject is given a Container.
        super(mgr, holder, name);
    }
    
    /**
    *   This method sets the actual 'Object' instance that this object
    *   "manages".
    **/
    public void setObject(Object obj) {
        // Only a Container is stored in _container. Any other object still reaches the superclass,
        // and the null checks in setSeparator, validate, setLayout and get then make those methods
        // do nothing.
        if (obj instanceof Container) {
            _container = (Container)obj;
        }
        // Called in both cases so the superclass also holds the object.
        super.setObject(obj);
    }
    
    /**
     * Orientation is horizontal unless attr has "orientation" equal to exactly "VERTICAL"; the
     * match is case-sensitive, so "vertical" still gives a horizontal separator. The same attr
     * table goes to sdkadd together with the new separator.
     */
    public void setSeparator(Properties attr) {
        if (_container != null) {
            int or = JSeparator.HORIZONTAL;
            if (attr != null) {
                String o = (String)attr.get("orientation");
                if (o != null) {
                    if (o.equals("VERTICAL")) {
                        or = JSeparator.VERTICAL;
                    }
                }
            }
            JSeparator s = new JSeparator(or);
            sdkadd(s, attr);
        }
    }
    
    /**
    *   setInserter -
    *       addglue, addhorizontalglue, addhorizontalstrut, addverticalglue, 
    *       addverticalstrut, addrigidarea
    **/
    public void setInserter(String attribute, Properties values) {
        // Reads the layout directly from _container, so setObject must already have supplied a
        // Container. Nothing is added unless the current layout is a BoxLayout, so a layout
        // attribute naming boxlayout has to be set first; otherwise the call returns silently.
        Component c = null;
        LayoutManager layout = _container.getLayout();
        if ((attribute != null) && (layout instanceof BoxLayout)) {
            if (attribute.equals("addglue")) {
                c = Box.createGlue();
            } else if (attribute.equals("addhorizontalglue")) {
                c = Box.createHorizontalGlue();
            } else if (attribute.equals("addhorizontalstrut")) {
                // A width of 10 pixels is the fallback. A missing key or a null values table makes
                // parseInt or get throw, and the catch logs and uses 10, so width="abc" logs an
                // error and creates a 10-pixel strut.
                int width = 10;
                String w = null;
                try {
                    w = (String)values.get("width");
                    width = Integer.parseInt(w);
                } catch (Exception e) {
                    Log.error(e+":"+getType()+" "+attribute+" 'width' cannot parse");
                    width = 10;
                }
                c = Box.createHorizontalStrut(width);
            } else if (attribute.equals("addverticalglue")) {
                c = Box.createVerticalGlue();
            } else if (attribute.equals("addverticalstrut")) {
                // Same fallback as the horizontal strut, applied to "height": a missing or
                // non-integer height gives a 10-pixel vertical strut.
                int height = 10;
                String h = null;
                try {
                    h = (String)values.get("height");
                    height = Integer.parseInt(h);
                } catch (Exception e) {
                    Log.error(e+":"+getType()+" "+attribute+" 'height' cannot parse");
                    height = 10;
                }
                c = Box.createVerticalStrut(height);
            } else if (attribute.equals("addrigidarea")) {
                // Both numbers are parsed in one try block, so if width parses but height fails,
                // the catch resets both values: width="30", height="x" gives a 10x10 rigid area,
                // not 30x10.
                int width = 10;
                int height = 10;
                Dimension d = null;
                String w = null;
                String h = null;
                try {
                    w = (String)values.get("width");
                    h = (String)values.get("height");
                    width = Integer.parseInt(w);
                    height = Integer.parseInt(h);
                } catch (Exception e) {
                    Log.error(e+":"+getType()+" "+attribute+" 'height' or 'width' cannot parse");
                    width = 10;
                    height = 10;
                }
                d = new Dimension(width, height);
                c = Box.createRigidArea(d);
            }
            else return;
            if (c != null) {
                sdkadd(c, values);
            }
        }
    }
    
    /**
     * Lays out the container again, which is needed after children or the layout manager change on
     * a container that is already showing.
     */
    public void validate() {
        if (_container != null) {
            _container.validate();
        }
    }
    
    /**
    *   Sets the LayoutManager for this object/component
    **/
    public void setLayout(LayoutManager layout) {
        if (_container != null) {
            _container.setLayout(layout);
        }
    }
    
    /**
     * Builds a LayoutManager from the "name" entry in attr and installs it through
     * setLayout(LayoutManager). Names match case-sensitively. A missing or unknown name leaves
     * layout null, so the current manager stays in place, but _hasGridBagLayout has still been
     * cleared.
     */
    public void setLayout(Properties attr) {
        // name - (null, borderlayout, flowlayout, gridlayout, cardlayout, gridbaglayout, boxlayout)
        if ((_container != null) && (attr != null)) {
            // Cleared before the name is checked, so switching from gridbaglayout to any other
            // name stops addCompToGridBagLayout from adding children.
            _hasGridBagLayout = false;
            LayoutManager layout = null;
            String name = (String)attr.get("name");
            if (name != null) {
                if (name.equals("null")) {
                    // Installs no layout manager at all. layout stays null, so the install step at
                    // the end is skipped.
                    setLayout((LayoutManager)null);
                } else if (name.equals("borderlayout")) {
                    BorderLayout b = null;
                    String hgap = null;
                    String vgap = null;
                    if (attr != null) {
                        hgap = (String)attr.get("hgap");
                        vgap = (String)attr.get("vgap");
                    }
                    // Gaps are used only when both hgap and vgap are present. vgap is parsed
                    // first, so vgap="5", hgap="x" gives BorderLayout(0, 5), while a bad vgap
                    // leaves both gaps at 0.
                    if ((vgap != null) && (hgap != null)) {
                        int h = 0;
                        int v = 0;
                        try { v = Integer.parseInt(vgap);
                              h = Integer.parseInt(hgap);
                        } catch (Exception e) { }
                        b = new BorderLayout(h, v);
                    } else {
                        b = new BorderLayout();
                    }
                    layout = b;
                } else if (name.equals("flowlayout")) {
                    try {
                    FlowLayout f = null;
                    String align = null;
                    String hgap = null;
                    String vgap = null;
                    if (attr != null) {
                        align = (String)attr.get("align");
                        hgap = (String)attr.get("hgap");
                        vgap = (String)attr.get("vgap");
                    }
                    // With none of align, hgap or vgap present, the default FlowLayout is used.
                    // Otherwise alignment starts at CENTER, and any unmatched align string, for
                    // example lowercase "left", stays CENTER.
                    if ((align == null) && (hgap == null) && (vgap == null)) {
                        f = new FlowLayout();
                    } else {
                        int a = FlowLayout.CENTER;
                        if (align != null) {
                            if (align.equals("LEADING")) {
                                a = FlowLayout.LEADING;
                            } else if (align.equals("LEFT")) {
                                a = FlowLayout.LEFT;
                            } else if (align.equals("RIGHT")) {
                                a = FlowLayout.RIGHT;
                            } else if (align.equals("TRAILING")) {
                                a = FlowLayout.TRAILING;
                            }
                        }
                        // As with BorderLayout, both gaps are needed, and a failed parse keeps 0
                        // for that gap and for any gap not yet parsed.
                        if ((vgap != null) && (hgap != null)) {
                            int h = 0;
                            int v = 0;
                            try { v = Integer.parseInt(vgap);
                                  h = Integer.parseInt(hgap);
                            } catch (Exception e) { }
                            f = new FlowLayout(a, h, v);
                        } else {
                            f = new FlowLayout(a);
                        }
                    }
                    layout = f;
                    } catch (Exception e) {
                        System.out.println(getName()+" Error "+e+
                           " setting layout to "+name+" with "+attr);
                           layout = null;
                    }
                } else if (name.equals("gridlayout")) {
                    GridLayout g = null;
                    String rows = null;
                    String cols = null;
                    String hgap = null;
                    String vgap = null;
                    if (attr != null) {
                        rows = (String)attr.get("rows");
                        cols = (String)attr.get("cols");
                        hgap = (String)attr.get("hgap");
                        vgap = (String)attr.get("vgap");
                    }
                    // Rows and columns need both keys; without them the no-argument GridLayout
                    // puts everything in a single row. Each value defaults to 1 if it does not
                    // parse, so rows="3", cols="x" gives GridLayout(3, 1).
                    if ((rows != null) && (cols != null)) {
                        int c = 1;
                        int r = 1;
                        try { r = Integer.parseInt(rows);
                              c = Integer.parseInt(cols);
                        } catch (Exception e) { }
                        
                        if ((vgap != null) && (hgap != null)) {
                            int h = 0;
                            int v = 0;
                            try { v = Integer.parseInt(vgap);
                                  h = Integer.parseInt(hgap);
                            } catch (Exception e) { }
                            g = new GridLayout(r, c, h, v);
                        } else {
                            g = new GridLayout(r, c);
                        }
                    } else {
                        g = new GridLayout();
                    }
                    layout = g;
                } else if (name.equals("cardlayout")) {
                    CardLayout g = null;
                    String hgap = null;
                    String vgap = null;
                    if (attr != null) {
                        hgap = (String)attr.get("hgap");
                        vgap = (String)attr.get("vgap");
                    }
                    // Gap handling matches BorderLayout: both keys are required, and a failed
                    // parse leaves 0.
                    if ((vgap != null) && (hgap != null)) {
                        int h = 0;
                        int v = 0;
                        try { v = Integer.parseInt(vgap);
                              h = Integer.parseInt(hgap);
                        } catch (Exception e) { }
                        g = new CardLayout(h, v);
                    } else {
                        g = new CardLayout();
                    }
                    layout = g;
                } else if (name.equals("boxlayout")) {
                    // The BoxLayout is bound to _container when it is built. If both axis keys are
                    // present and both are "true", only a message is printed and g stays null. If
                    // both are present and neither is "true", g also stays null. In both cases the
                    // layout is left unchanged.
                    BoxLayout g = null;
                    String x_axis = null;
                    String y_axis = null;
                    if (attr != null) {
                        x_axis = (String)attr.get("x_axis");
                        y_axis = (String)attr.get("y_axis");
                    }
                    if ((x_axis != null) && (y_axis != null)) {
                        if ((x_axis.equals("true")) && (y_axis.equals("true"))) {
                            System.out.println(" AXIS Setting Error ");
                        } else if (x_axis.equals("true")) {
                            g = new BoxLayout(_container, BoxLayout.X_AXIS);
                        } else if (y_axis.equals("true")) {
                            g = new BoxLayout(_container, BoxLayout.Y_AXIS);
                        }
                    } else {
                        // When only one axis key is given, x_axis is checked first, and y_axis is
                        // looked at only when x_axis is absent.
                        if (x_axis != null) {
                            if (x_axis.equals("true")) {
                                g = new BoxLayout(_container, BoxLayout.X_AXIS);
                            }
                        } 
                        else if (y_axis != null) {
                            if (y_axis.equals("true")) {
                                g = new BoxLayout(_container, BoxLayout.Y_AXIS);
                            }
                        }
                    }
                    layout = g;
                } else if (name.equals("gridbaglayout")) {
                    // Also sets _hasGridBagLayout and seeds _gbConstraints from this same attr
                    // table.
                    layout = setGridBagLayout(attr);
                }
            }
            // An exception while installing the layout is printed and not rethrown, so
            // configuration carries on with the old layout.
            if (layout != null) {
                try {
                    setLayout(layout);
                } catch (Exception e) {
                    System.out.println(getName()+" Error "+e+
                       " setting layout to "+name+" with "+attr);
                }
            }
        }
    }
    
    /**
     * Creates a fresh GridBagConstraints each time, which discards values built up from earlier
     * children. The table also carries "name", which setGridBagConstraints ignores.
     */
    protected LayoutManager setGridBagLayout(Properties attr) {
        _hasGridBagLayout = true;
        LayoutManager layout = new GridBagLayout();
        if (attr != null) {
            _gbConstraints = new GridBagConstraints();
            setGridBagConstraints(_gbConstraints, attr);
        }
        return layout;
    }
    
    /**
     * Copies each recognised key in attr onto constraints and leaves the fields of absent keys
     * untouched. Keys are looked up exactly, while the symbolic values match without regard to
     * case. Returns true whenever both arguments are non-null, even if no key matched or parsed.
     */
    protected boolean setGridBagConstraints(GridBagConstraints constraints, Properties attr) {
        boolean set = false;
        if ((attr != null) && (constraints != null)) {
            // anchor - (EAST, NORTH, NORTHEAST, NORTHWEST, SOUTH, SOUTHWEST, SOUTHEAST, WEST)
            String a = (String)attr.get("anchor");
            if (a != null) {
                // Any unmatched anchor name, including "CENTER", gives CENTER.
                int an = GridBagConstraints.CENTER;
                if (a.equalsIgnoreCase("EAST")) { an = GridBagConstraints.EAST; }
                else if (a.equalsIgnoreCase("NORTH")) { an = GridBagConstraints.NORTH; }
                else if (a.equalsIgnoreCase("NORTHEAST")) { an = GridBagConstraints.NORTHEAST; }
                else if (a.equalsIgnoreCase("NORTHWEST")) { an = GridBagConstraints.NORTHWEST; }
                else if (a.equalsIgnoreCase("SOUTH")) { an = GridBagConstraints.SOUTH; }
                else if (a.equalsIgnoreCase("SOUTHWEST")) { an = GridBagConstraints.SOUTHWEST; }
                else if (a.equalsIgnoreCase("SOUTHEAST")) { an = GridBagConstraints.SOUTHEAST; }
                else if (a.equalsIgnoreCase("WEST")) { an = GridBagConstraints.WEST; }
                constraints.anchor = an;
            }
            
            //gridx - Specifies the cell containing the leading edge of the component's display area, where the first cell in a row has gridx=0.
            String gx = (String)attr.get("gridx");
            if (gx != null) {
                // A non-numeric gridx falls back to RELATIVE, which places the component just
                // after the previously added one.
                int x = GridBagConstraints.RELATIVE;
                try { x = Integer.parseInt(gx); } catch (Exception ex) {}
                constraints.gridx = x;
            }
            //gridy - Specifies the cell at the top of the component's display area, where the topmost cell has gridy=0.
            String gy = (String)attr.get("gridy");
            if (gy != null) {
                int y = GridBagConstraints.RELATIVE;
                try { y = Integer.parseInt(gy); } catch (Exception ex) {}
                constraints.gridy = y;
            }
            //gridwidth - Specifies the number of cells in a row for the component's display area.
            String gw = (String)attr.get("gridwidth");
            if (gw != null) {
                // A non-numeric gridwidth may be "RELATIVE" or "REMAINDER" in any case; any other
                // text becomes 1.
                int w = 1;
                try { w = Integer.parseInt(gw); } 
                catch (Exception ex) { 
                    if (gw.equalsIgnoreCase("RELATIVE")) { w = GridBagConstraints.RELATIVE; }
                    else if (gw.equalsIgnoreCase("REMAINDER")) { w = GridBagConstraints.REMAINDER; }
                }
                constraints.gridwidth = w;
            }
            //gridheight - Specifies the number of cells in a column for the component's display area.
            String gh = (String)attr.get("gridheight");
            if (gh != null) {
                // Same rules as gridwidth: a number, RELATIVE, REMAINDER, or 1 for anything else.
                int h = 1;
                try { h = Integer.parseInt(gh); } 
                catch (Exception ex) { 
                    if (gh.equalsIgnoreCase("RELATIVE")) { h = GridBagConstraints.RELATIVE; }
                    else if (gh.equalsIgnoreCase("REMAINDER")) { h = GridBagConstraints.REMAINDER; }
                }
                constraints.gridheight = h;
            }
            // fill - (BOTH, HORIZONTAL, NONE, VERTICAL)
            String f = (String)attr.get("fill");
            if (f != null) {
                // An unmatched fill name gives NONE.
                int l = GridBagConstraints.NONE;
                if (f.equalsIgnoreCase("BOTH")) { l = GridBagConstraints.BOTH; }
                else if (f.equalsIgnoreCase("HORIZONTAL")) { l = GridBagConstraints.HORIZONTAL; }
                else if (f.equalsIgnoreCase("VERTICAL")) { l = GridBagConstraints.VERTICAL; }
                constraints.fill = l;
            }
            // ipadx - Specifies the internal horizontal padding of the component
            String ix = (String)attr.get("ipadx");
            if (ix != null) {
                int x = 0;
                try { x = Integer.parseInt(ix); } catch (Exception ex) { }
                constraints.ipadx = x;
            }
            // ipady - Specifies the internal vertical padding of the component
            String iy = (String)attr.get("ipady");
            if (iy != null) {
                int y = 0;
                try { y = Integer.parseInt(iy); } catch (Exception ex) { }
                constraints.ipady = y;
            }
            
            //Specifies how to distribute extra horizontal space.
            String wx = (String)attr.get("weightx");
            if (wx != null) {
                // A present but unparsable weight becomes 0.0, so that component gets no share of
                // extra space.
                double x = 0.0;
                try { x = Double.parseDouble(wx); } catch (Exception ex) { }
                constraints.weightx = x;
            }
            //Specifies how to distribute extra vertical space.
            String wy = (String)attr.get("weighty");
            if (wy != null) {
                double y = 0.0;
                try { y = Double.parseDouble(wy); } catch (Exception ex) { }
                constraints.weighty = y;
            }
            
            //Specifies the external padding of the component
            int t = 0;
            int l = 0;
            int r = 0;
            int b = 0;
            
            String it = (String)attr.get("insettop");
            if (it != null) {
                try { t = Integer.parseInt(it); } catch (Exception ex) { }
            } 
            String il = (String)attr.get("insetleft");
            if (il != null) {
                try { l = Integer.parseInt(il); } catch (Exception ex) { }
            } 
            String ir = (String)attr.get("insetright");
            if (ir != null) {
                try { r = Integer.parseInt(ir); } catch (Exception ex) { }
            } 
            String ib = (String)attr.get("insetbottom");
            if (ib != null) {
                try { b = Integer.parseInt(ib); } catch (Exception ex) { }
            }
            if ((it != null) || (il != null) || (ir != null) || (ib != null)) {
                // The existing Insets object is updated in place rather than replaced. The
                // constructor order is top, left, bottom, right, which is why b comes before r.
                Insets insets = constraints.insets;
                if (insets == null) {
                    insets = new Insets(t, l, b, r);
                } else {
                    insets.top = t;
                    insets.left = l;
                    insets.bottom = b;
                    insets.right = r;
                }
                constraints.insets = insets;
            }
            set = true;
        }
        return set;
    }
    
    /**
     * Adds com with the shared constraints only when a GridBag layout was chosen; otherwise
     * nothing is added at all. GridBagLayout stores its own copy of the constraints on add, so
     * changing _gbConstraints for later children does not move children already added.
     */
    protected void addCompToGridBagLayout(Container holder, Component com, Properties attrs) {
        if (_hasGridBagLayout) {
            if (_gbConstraints == null) {
                _gbConstraints = new GridBagConstraints();
            }
            setGridBagConstraints(_gbConstraints, attrs);
            holder.add(com, _gbConstraints);
        }
    }

    /**
     * region must exactly match NORTH, SOUTH, EAST, CENTER or WEST. A null attrs table, a missing
     * region or an unknown region falls back to holder.add(com), which BorderLayout places in
     * CENTER.
     */
    public void addCompToBorderLayout(Container holder, Component com, Properties attrs) {
        boolean add = false;
        String region = null;
        if (attrs != null) {
                region = (String)attrs.get("region");
            }
        if (region != null) {
            add = true;
            if (region.equals("NORTH")) {
                holder.add(com, BorderLayout.NORTH);
            } else if (region.equals("SOUTH")) {
                holder.add(com, BorderLayout.SOUTH);
            } else if (region.equals("EAST")) {
                holder.add(com, BorderLayout.EAST);
            } else if (region.equals("CENTER")) {
                holder.add(com, BorderLayout.CENTER);
            } else if (region.equals("WEST")) {
                holder.add(com, BorderLayout.WEST);
            } else { add = false; }
        }
        if (!add) {
            holder.add(com);
        }
    }
    
    /**
     *   Method to 'call' a function on this 'object/component'
     *
     *   @param  name    (in) name of function to execute
     *   @param  attrs   (in) list of attributes about the function
     *
     *   Function the class supports:
     *          validate       - There are not attributes in validate
     *          dumptree      - Dump 'Container'
     *
     *   @return integer indicating it was successfully called (0 = not found, 1 = found/called)
     */
    public int func(String name, Properties attrs) {
        // Returns 1 for the two functions handled here. Every other name, and a null name, gets
        // the superclass's result.
        int ret = 0;
        if (name != null) {
            if (name.equals("validate")) {
                ret = 1;
                validate();
            } else if (name.equals("dumptree")) {
                ret = 1;
                // Dumps the managed container with "0" as the root index path.
                dumpTree(getContainer(), "0");
            } else {
                ret = super.func(name, attrs);
            }
        } else {
            ret = super.func(name, attrs);
        }
        return ret;
    }
    
    /**
     * Prints a header with the container's class and child count, then one line per child, and
     * recurses into any child that is itself a Container, adding the child's index to the path.
     * For example, the children of the root's first child are printed under the path "0.0", such
     * as "0.0[1]".
     */
    public void dumpTree(Container c, String ndx) {
        if (c != null) {
            int cnt = c.getComponentCount();
            System.out.println(ndx+" ==== "+c.getClass().getName() + " dumping "+cnt+" children ====");
            
            Component[] cs = c.getComponents();
            for (int i=0 ; i<cnt ; i++) {
                Component ch = cs[i];
                Class cl = ch.getClass();
                String nm = cl.getName();
                System.out.println(ndx+"["+i+"] "+nm);
                
                if (ch instanceof Container) {
                   dumpTree((Container)ch, ndx+"."+i);
                }
            }
        }
    }
    
    public void dumpOMTree(ObjMgrInterface obj, String ndx) {
        return ;
    }

    /**
    *   Used to get information about the specified attribute given the provided parameters
    *
    *   @param  attribute    (in)  attribute to be retrieved
    *   @param  attributes   (in)  set of value to use in 'get'ing the attribute
    *
    *   Attributes the class supports:
    *                    insets
    *                    insettop, insetbottom, insetleft, insetright
    **/
    public String get(String attribute, Properties attributes) {
        // Reads the container's own insets from getInsets, not the GridBag constraint insets set
        // through the same key names. Attribute names match without regard to case here, unlike
        // set. Returns null when there is no container or the name is unknown to both this class
        // and the superclass.
        String value = null;
        if (attribute != null) {
            if (attribute.equalsIgnoreCase("insets")) {
                if (_container != null) {
                    Insets i = _container.getInsets();
                    if (i != null) {
                        // Insets.toString gives the class name followed by the top, left, bottom
                        // and right values.
                        value = i.toString();
                    }
                }
            } else if (attribute.equalsIgnoreCase("insettop")) {
                if (_container != null) {
                    Insets i = _container.getInsets();
                    if (i != null) {
                        value = "" + i.top;
                    }
                }
            } else if (attribute.equalsIgnoreCase("insetleft")) {
                if (_container != null) {
                    Insets i = _container.getInsets();
                    if (i != null) {
                        value = "" + i.left;
                    }
                }
            } else if (attribute.equalsIgnoreCase("insetright")) {
                if (_container != null) {
                    Insets i = _container.getInsets();
                    if (i != null) {
                        value = "" + i.right;
                    }
                }
            } else if (attribute.equalsIgnoreCase("insetbottom")) {
                if (_container != null) {
                    Insets i = _container.getInsets();
                    if (i != null) {
                        value = "" + i.bottom;
                    }
                }
            } else { value = super.get(attribute, attributes); }
        } else { value = super.get(attribute, attributes); }
        return value;
    }

    /**
    *   Used to set the specified attribute with the supplied
    *   properties and value.
    *
    *   @param  attribute    (in)  attribute to be set
    *   @param  value        (in)  default/primary value of the attribute to set
    *   @param  values       (in)  set of value in a 'table'
    *
    *   @return (int) 0 - not supported, 1 - supported
    **/
    public int set(String attribute, String value, Properties values) {
        // Names match case-sensitively. The six inserter names are handled here and are never
        // passed to the superclass.
        int ret = 0;
        if (attribute == null) { ret = super.set(attribute, value, values); }
        else if (attribute.equals("layout")) {
            ret = 1;
            setLayout(values);
        } else if (attribute.equals("separator")) {
            ret = 1;
            setSeparator(values);
        }
        else if ((attribute.equals("addglue")) || (attribute.equals("addhorizontalglue")) ||
            (attribute.equals("addhorizontalstrut")) || (attribute.equals("addverticalglue")) ||
            (attribute.equals("addverticalstrut")) || (attribute.equals("addrigidarea"))) {
            setInserter(attribute, values);
        }
        else { ret = super.set(attribute, value, values); }
        return ret;
    }
    
    
    ////////////////////////////////////
    //    Container Interface methods
    ////////////////////////////////////
    
    /**
     * Registers the specified event to receive container events
     * from the managed Container.
     * @param e the container event
     */
    public void registerEvent(ObjMgrEvent e) {
        // Only events whose type is "container" are kept here; other types go to the superclass.
        // Removing the listener before adding it keeps this object registered once, however many
        // events are registered. If setObject has not yet supplied a Container, no listener is
        // attached.
        if (e != null) {
            if (e.getEventType().equals("container")) {
                _containers.addElement(e);
                if (_container != null) {
                    _container.removeContainerListener(this);
                    _container.addContainerListener(this);
                }
            }
            else {
                super.registerEvent(e);
            }
        }
    }

    /**
     * "id" is the numeric event id, which tells COMPONENT_ADDED apart from COMPONENT_REMOVED.
     */
    public void convertContainerEvent(ContainerEvent e, Properties props) {
        props.setProperty("param", e.paramString());
        props.setProperty("id", ""+e.getID());
    }
    
    /**
     * One props table is built and shared by every matching event object, so a change one of them
     * makes is seen by the ones called after it. Only events with subtype "added" are notified.
     * props stays null only when the list is empty, and then the loop does not run.
     */
    public void componentAdded(ContainerEvent e) {
        Properties props = null;
        if (_containers.size() > 0) {
            props = new Properties();
            convertContainerEvent(e, props);
            if (getContainer() != null) {
                props.put("eventsource", getContainer());
            }
        }
        for (int i=0 ; i<_containers.size() ; i++) {
            ObjMgrEvent o = (ObjMgrEvent)_containers.elementAt(i);
            if (o.getEventSubtype().equals("added")) {
                o.event(props);
            }
        }
    }
    
    /**
     * Mirrors componentAdded but notifies only events whose subtype is "removed".
     */
    public void componentRemoved(ContainerEvent e) {
       Properties props = null;
        if (_containers.size() > 0) {
            props = new Properties();
            convertContainerEvent(e, props);
            if (getContainer() != null) {
                props.put("eventsource", getContainer());
            }
        }
        for (int i=0 ; i<_containers.size() ; i++) {
            ObjMgrEvent o = (ObjMgrEvent)_containers.elementAt(i);
            if (o.getEventSubtype().equals("removed")) {
                o.event(props);
            }
        }
    }
    
    
    // Used when executing a set for this object
    // The full name is set so if this object has child objects
    //   it can inform them of their full name.
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
        throws XmlConfigureException
    {        
        // Returns this for the attributes handled here, so further configuration continues on this
        // object. Any other attribute returns whatever object the superclass gives. layout and
        // separator go through set, the inserter names call setInserter directly, and value and
        // fullname are not used for any of them.
        XmlConfigure xmlObject = this;
        if (attribute.equals("layout")) {
            set(attribute, value, attributes);
        }
        else if (attribute.equals("separator")) {
            set(attribute, value, attributes);
        }
        else if ((attribute.equals("addglue")) || (attribute.equals("addhorizontalglue")) ||
            (attribute.equals("addhorizontalstrut")) || (attribute.equals("addverticalglue")) ||
            (attribute.equals("addverticalstrut")) || (attribute.equals("addrigidarea"))) {
            setInserter(attribute, attributes);
        }
        else { xmlObject = super.xmlSet(attribute, value, fullname, attributes); }
        return xmlObject;
    }
}
