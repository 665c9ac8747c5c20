/*
 * Builds a palette of object-type buttons grouped into named areas: one for each factory class
 * whose definition names a non-empty group, plus any announced later through the "object" service
 * command. Each entry is a small panel holding an icon button and a white label. In sort mode the
 * panels are buffered in _data and _panels and placed in name order by addButtons; otherwise each
 * is placed as soon as it is built. Dragging a button shows a floating window that follows the
 * pointer, and releasing it asks the editor to create an object of that class at the release
 * point.
 */
package pdc.pvedit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import pdc.pv.ServiceProvider;
import pdc.utils.ImageTools;
import pdc.utils.OrientableFlowLayout;

public class PVObjectToolbar extends ToolbarPanel implements ServiceProvider{

    VisualFactory       _editor;
    protected PVFactory _factory;
    int                 _iconWidth = 20;
    int                 _iconHeight = 20;
    int                 _buttonWidth = 23;
    int                 _buttonHeight = 23;
    /**
     * When true, new panels are held back and placed together in name order; it must be set before
     * initialize runs, as the second constructor does.
     */
    boolean             _sort = true;
    /**
     * Names of buffered panels in arrival order; non-null only while a batch is pending, and set
     * back to null once the batch is placed.
     */
    Vector              _data = null;
    /**
     * Maps each buffered name to its panel and area, read by addButtons when placing in sorted
     * order.
     */
    Hashtable           _panels = null;
    /**
     * Created lazily by createDragObject and kept in the frame's layered pane.
     */
    DragObject          _dragObject = null;
    /**
     * Canvas handed to the factory when it builds each class's visual for icon painting.
     */
    DisplayListCanvas   _canvas = null;


    public PVObjectToolbar(VisualFactory editor, PVFactory factory)
    {
        _editor = editor;
        _factory = factory;
        _canvas = new DisplayListCanvas(_editor); 
        if (_sort) {
            _data = new Vector();
            _panels = new Hashtable();
        }
        initialize();
    }

    public PVObjectToolbar(PVEditor editor, PVFactory factory, boolean b)
    {
        _editor = editor;
        _factory = factory;
        setSort(b);
        if (_sort) {
            _data = new Vector();
            _panels = new Hashtable();
        }
        initialize();
    }

    public void setSort(boolean b)
    {
        _sort = b;
    }

    /**
     * Creates a button for every factory class whose definition names a group, then, in sort mode,
     * places the buffered panels. A failure for one class is logged and the loop moves on to the
     * next.
     */
    private void initialize()
    {
        Enumeration  classes;
        PVClassDef   def;
        String       nm;
        String       group;

        classes = _factory.getClassesName();
        while (classes.hasMoreElements()) {
            nm = (String)classes.nextElement();
            try {
                DataStored dataStored;
                def = _factory.getClassDefinition(nm);
                group = def.getGroupName();
                if ((group != null) && (group.length() > 0)) {
                    dataStored = addButton(nm, String.valueOf(def.getObjectID()), 
                                           group, def.getJavaClassName(), null);
                    // addButton returns null when not sorting, so only sorted-mode entries are
                    // buffered.
                    if (_sort && (dataStored != null))
                    {
                        _panels.put(nm, dataStored);
                        _data.addElement(nm);
                    }
                }
            }catch (Exception e) {
                Log.info("PVObjectToolbar.Error "+e+" creating button for class "+nm);
                System.out.println("PVObjectToolbar.Error "+e+" creating button for class "+nm);
            }
        }

        if (_sort) 
            addButtons();

        repaint();
        validate();
        // Dropping the buffers here means the next "object" command has to rebuild them.
        if (_data != null) {
            _data = null;
        }
        if (_panels != null) {
            _panels = null;
        }
    }


    /**
     * Handles two commands. "object" announces one class and buffers or places its button.
     * "~object" ends a batch by placing everything buffered in sorted order and showing the
     * editor's frame. Other command strings are ignored.
     */
    public void activateService(String cmd, String buf)
    {
        int                 ndx;
        DataStored          dataStored;

        if (cmd.equals("~object")) {
            if (_sort && (_data != null))
                addButtons();
            repaint();
            _editor.showFrame();
            validate();
            if (_data != null) {
                _data = null;
            }
            if (_panels != null) {
                _panels = null;
            }
        }
        else
        if (cmd.equals("object")) {
            StringTokenizer strtok;
            String          name = null;
            String          group = null;
            String          nm;
            String          cls = null;
            String          value; 
            String          id;
            String          strimage = null;
            String          parms;
            String          attr;


            // The text before the first command delimiter is the class id; a missing delimiter
            // (-1) or an empty id (index 0) rejects the command.
            ndx = buf.indexOf(PV._CommandDelimiter.charValue());
            if (ndx <= 0) {
                Log.warn("PVOTB: Invalid list command received: "+ buf);
                return;
            }
            id = buf.substring(0, ndx);
            parms = buf.substring(ndx).trim();
            strtok = new StringTokenizer(parms, PV._AttributeDelimiterStr);
            while (strtok.hasMoreTokens()) {
                attr = strtok.nextToken();
                value = null;
                // Each attribute is split on the value delimiter into a name and an optional
                // value; an attribute without a value sets its field to null, and unrecognised
                // names are ignored.
                StringTokenizer strtok2 = new StringTokenizer(attr, PV._ValueDelimiterStr);
                nm = strtok2.nextToken();
                if (strtok2.hasMoreTokens())
                    value = strtok2.nextToken();
                if (nm.equals("name")) {
                    name = value;
                }
                else
                if (nm.equals("group")) {
                    group = value;
                }
                else
                if (nm.equals("javaclass")) {
                    cls = value;
                }
                else
                if (nm.equals("iconimage")) {
                    strimage = value;
                }
            }
            // Without a group there is no area to put the button in, so nothing is built.
            if (group == null)
                return;

            dataStored = addButton(name, id, group, cls, strimage);
            // Hashtable cannot take a null key, so an unnamed entry is placed at once instead of
            // waiting for the sorted batch.
            if (_sort && (dataStored != null) && (name == null)) {
                addComponentToArea(dataStored._panel, dataStored._area);
            }
            else
            if (_sort && (dataStored != null)) {
                // The buffers were dropped after the last batch, so the first object of a new
                // batch recreates them.
                if (_data == null) {
                    _data = new Vector();
                    _panels = new Hashtable();
                }
                _panels.put(name, dataStored);
                _data.addElement(name);
            }
        }
    }

    /**
     * Places the buffered panels in the order given by sorting their names. For example, the names
     * beta, Alpha, gamma give the indices 1, 0, 2, because the comparison is on upper-case text.
     * If sorting throws, the index array's current order is still used, and a panel that fails to
     * place is logged and skipped. Both buffers are emptied at the end but stay allocated.
     */
    private void addButtons()
    {
        String          name = null;
        ToolbarDataQuickSort sort;
        int[]           sortv;
        DataStored      ds;

        sort = new ToolbarDataQuickSort(_data);

        try {
            sort.sort();
        }catch (Exception e) {
            System.out.println("PVObjectToolbar.Error "+e+" sorting");
        }
        sortv = sort.getSortIndexArray();
        if (sortv != null) {
            for (int i = 0; i < sortv.length; i++) {
                try {
                    name = (String)_data.elementAt(sortv[i]);
                    ds =  (DataStored)_panels.get(name);
                    if (ds != null)
                        addComponentToArea(ds._panel, ds._area);
                } 
                catch (Exception e) {
                    System.out.println("Error "+e+" adding object "+name+" to palette" );
                }
            }
        }
        else
            System.out.println("PVObjectToolbar error sorting the data");

        _data.removeAllElements();
        _panels.clear();
        sortv = null; sort = null; ds = null;
    }

    /**
     * Builds one palette entry: asks addArea for the group's area index, asks the factory for a
     * visual of the class id on _canvas, and wraps an icon button and a name label in a panel. In
     * unsorted mode the panel is placed at once and null is returned. In sorted mode nothing is
     * placed, and the panel is returned with its area for later placement.
     */
    private DataStored addButton(String name, String id, 
                                 String group, String cls, String strimage)
    {
        DataStored                  ds = null;
        int                         area;
        JPanel                      p;
        ToolbarButton               button;
        JLabel                      l;
        Visual                      v;

        area = addArea(group);
        v = _factory.create(_canvas, id, name, name);
        // A null visual is reported but still gets a ToolbarIcon, which then paints a placeholder
        // box.
        if (v == null)
        	System.out.println("Error creating visual " + id + " with name " + name+ "--" + _canvas);
        else
            v.setPVFactory(_factory);

        p = new JPanel(new OrientableFlowLayout(1, 0,0,0,0,0,0, 0));
        p.setBackground(_backgroundColor);
        p.setBorder(new EmptyBorder(0, 0, 0, 0));
        Icon icon;
        // A named GIF overrides the visual as the button's icon.
        if(strimage != null)
        {
        	icon = createImageIcon(strimage);
        }
        else
        {
            icon = new ToolbarIcon(this, v);
        }
        button = new ToolbarButton(this, name, icon);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        button.setSize(_buttonWidth, _buttonHeight);
        button.setBackground(_backgroundColor);
        p.add(button);
        l = new JLabel(name, JLabel.LEFT);
        l.setFont(new Font("Helvetica", Font.PLAIN, 11));
        l.setForeground(Color.white);
        l.setBackground(_backgroundColor);
        p.add(l);
        if (!_sort) {
            if  (!addComponentToArea(p, area)) {
               p = null;
            }
        }
        else {
            ds = new DataStored(p, area);
        }
        return ds;
    }
    
    /** Loads a GIF from the GIF path and wraps it in an ImageIcon. */
    ImageIcon createImageIcon(String gif) {
        MediaTracker tracker = new MediaTracker(this);
        Image image=null;
        ImageTools itools=new ImageTools();
        try{
            image=itools.getImage(PV._GIFPath +"/"+ gif);
            tracker.addImage(image, 0);
            // Blocks the calling thread until the image has loaded or failed; an interrupted wait
            // and any load exception are both ignored, so the icon wraps whatever the loader
            // returned.
            try { tracker.waitForAll(); } catch (InterruptedException ie) {}
        }
        catch(Exception e){
        }
        return new ImageIcon(image);
    }

    /**
     * Icon of the toolbar's fixed icon size that paints the class's visual in miniature, or a
     * yellow box with a black outline when there is no visual.
     */
    static
    class ToolbarIcon extends JComponent implements Icon 
    {
        Visual              _visual = null;
        private final PVObjectToolbar toolbar;

        public ToolbarIcon(PVObjectToolbar toolbar)
        {
        	this.toolbar = toolbar;
            _visual = null;
            setSize(this.toolbar._iconWidth, this.toolbar._iconHeight);
        }
    
        public ToolbarIcon(PVObjectToolbar toolbar,Visual v)
        {
        	this.toolbar = toolbar;
            _visual = null;
            _visual = v;
            setSize(this.toolbar._iconWidth, this.toolbar._iconHeight);
        }
    
        public int getIconHeight()
        {
            return toolbar._iconHeight;
        }
    
        public int getIconWidth()
        {
            return toolbar._iconWidth;
        }
    
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            if (_visual != null) {
                _visual.paintIcon(g, x, y, getIconWidth(), getIconHeight());
            }
            else {
                // With a 20x20 icon both calls use 19x19, so the outline spans pixels x to x+19
                // and fits inside the 20-pixel icon.
                g.setColor(Color.yellow);
                g.fillRect(x, y, getIconWidth()-2+1, getIconHeight()-2+1);
                g.setColor(Color.black);
                g.drawRect(x, y, getIconWidth()-2+1, getIconHeight()-2+1);
        }
        }
    }
    

    /**
     * Palette button for one class name that lets the user drag the class onto the editor.
     */
    static
    class ToolbarButton extends JButton
    {
        DragWindow          _winDrag;
        JFrame              _frame;
        String              _name;
        private final PVObjectToolbar toolbar;
    
        public ToolbarButton(PVObjectToolbar toolbar, String name, Icon icon)
        {
            super(icon);
            this.toolbar = toolbar;
            setSize(this.toolbar._buttonWidth, this.toolbar._buttonHeight);
    
            _name = name;
    
            addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent e) {
                    // The first drag event, or any drag after a release has hidden the window,
                    // creates or reshows the floating window; later events move it to the pointer.
                    if ((_winDrag == null) || !_winDrag.isShowing()) {
                        createDragWin(e.getX(), e.getY());
                    }
                    else {
                        Point p = coordToMain((Component)e.getSource(), e.getX(), e.getY());
                            _winDrag.setLocation(p.x, p.y);
                        }
                    }
            });
    
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    ((JButton)e.getSource()).setBorder(new BevelBorder(BevelBorder.RAISED));
                }
    
                public void mouseExited(MouseEvent e) {
                    ((JButton)e.getSource()).setBorder(new EmptyBorder(0, 0, 0, 0));
                }
    
                public void mouseReleased(MouseEvent e) {
                    // Only a completed drag creates an object; a plain click leaves the window
                    // hidden, so nothing happens. The position passed to the editor is the pointer
                    // location summed up to the top-level window, the same space the drag window
                    // uses.
                    if ((_winDrag != null) && _winDrag.isVisible()) {
                        Point p = coordToMain((JButton)e.getSource(), e.getX(), e.getY());
                        _winDrag.setVisible(false);
                        toolbar._editor.createNewObject(_name, p.x, p.y);
                    }
                    // A release outside the button's bounds clears the hover border.
                    if  (!contains(e.getX(), e.getY())) {
                        setBorder(new EmptyBorder(0, 0, 0, 0));
                    }
                }
            });
        }
        
        /**
         * All three sizes are fixed at the toolbar's button size, so the layout never stretches or
         * shrinks the button.
         */
        public Dimension getMaximumSize()
        {
            return new Dimension(this.toolbar._buttonWidth, this.toolbar._buttonHeight);
        }

        public Dimension getMinimumSize()
        {
            return new Dimension(this.toolbar._buttonWidth, this.toolbar._buttonHeight);
        }

        public Dimension getPreferredSize() 
        {
            return new Dimension(this.toolbar._buttonWidth, this.toolbar._buttonHeight);
        }
    
        /**
         * Shows a DragObject in the frame's drag layer at the pointer, converted to frame-relative
         * coordinates. The first call creates it and sets the layered pane's layout to null so
         * that setLocation is not overridden by a layout manager. DRAG_LAYER keeps it above the
         * frame's other content.
         */
        public void createDragObject(int x1, int y1) 
        {
            int             x;
            int             y;
            Point           p;
    
            x = getLocation().x;
            y = getLocation().y;
            if (this.toolbar._dragObject == null)
            {
                this.toolbar._dragObject = new DragObject(this.toolbar);
                System.out.println("Layered.Frame.layout "+this.toolbar._editor.getFrame().getLayeredPane().getLayout() + " bounds "+this.toolbar._editor.getFrame().getLayeredPane().getBounds() );
                this.toolbar._editor.getFrame().getLayeredPane().setLayout(null);
                this.toolbar._editor.getFrame().getLayeredPane().setLayer(this.toolbar._dragObject, JLayeredPane.DRAG_LAYER.intValue());
                this.toolbar._editor.getFrame().getLayeredPane().add(this.toolbar._dragObject);
            }
            this.toolbar._dragObject.setVisible(true);
            p = coordToFrame(this, x1, y1);
            this.toolbar._dragObject.setLocation(p.x, p.y);
            p = coordToTest(this, x1, y1);
        }
    
        /**
         * Adds the locations of p and of each ancestor below the first JFrame, so the JFrame's own
         * position is excluded. It requires a JFrame ancestor, since the do-while walks parents
         * until it finds one. For example, point (3,4) in a button at (5,40) inside a panel at
         * (0,100) directly in the frame gives (8,144).
         */
        public Point coordToFrame(Component p, int x, int y)
        {
            Point coord = new Point(0, 0); 
    
            do {
                x += p.getLocation().x;
                y += p.getLocation().y;
                p = p.getParent();
            } while (!(p instanceof JFrame));
            coord.x = x;
            coord.y = y;
            return coord;
        }
    
        /**
         * Same walk as coordToFrame but stops at the first JLayeredPane ancestor, giving
         * coordinates in the space where the drag object is added.
         */
        public Point coordToTest(Component p, int x, int y)
        {
            Point coord = new Point(0, 0); 
    
            do {
                x += p.getLocation().x;
                y += p.getLocation().y;
                p = p.getParent();
            } while (!(p instanceof JLayeredPane));
            coord.x = x;
            coord.y = y;
            return coord;
        }
    
        /**
         * Lazily builds a 25x25 light gray window labelled with the class name, disabled so it
         * takes no input, then shows it at the pointer in coordToMain space. addNotify creates the
         * native window resources right away.
         */
        public void createDragWin(int x1, int y1) 
        {
            int             x;
            int             y;
            Point           p;
    
            x = getLocation().x;
            y = getLocation().y;
            if (_winDrag == null)
            {
                _winDrag = new DragWindow(this.toolbar, _frame);
                _winDrag.setBackground(Color.lightGray);
                _winDrag.setSize(25,25);
                _winDrag.addNotify();
                _winDrag.getContentPane().add(new JLabel(_name), "Center");
                _winDrag.setEnabled(false);
            }
            _winDrag.show();
            p = coordToMain(this, x1, y1);
            _winDrag.setLocation(p.x, p.y);
        }
    
        /**
         * Sums the locations of p and every ancestor, including the top-level window, whose
         * location is on screen; the result is therefore in screen coordinates, as a JWindow's
         * setLocation expects. For example, (3,4) in a button at (5,40) within a frame at
         * (200,150), with nothing in between, gives (208,194).
         */
        public Point coordToMain(Component p, int x, int y)
        {
            Point coord = new Point(0, 0); 
    
            while (p != null) {
                x += p.getLocation().x;
                y += p.getLocation().y;
                p = p.getParent();
            }
            coord.x = x;
            coord.y = y;
            return coord;
        }
    }

    /**
     * Undecorated window owned by the given frame that floats under the pointer during a drag. If
     * a draw component is set, it is painted first and the window's own content is painted over
     * it.
     */
    static
    class DragWindow extends JWindow {
        Component           _c;
        private final PVObjectToolbar toolbar;
    
    
       public DragWindow (PVObjectToolbar toolbar,JFrame frame)
        {
        	super(frame);
        	this.toolbar = toolbar;
        	_c = null;
        }
    
        public void setDrawComponent(Component c)
        {
            _c = c;
        }
    
    
        public void paint(Graphics g)
        {
            if (_c != null)
                _c.paint(g);
            super.paint(g);
        }
    }

/**
 * Sorts a permutation of indices into the name vector instead of moving the names. swap exchanges
 * entries of _sortData, and isLess compares the names those entries point at, so the vector itself
 * stays in arrival order.
 */
class ToolbarDataQuickSort extends QuickSort
{
    Random              _random = new Random();
    Vector              _vectorData = null;
    int                 _sortData[];

    public ToolbarDataQuickSort(Vector data)
    {
        int     i;

        _vectorData = data;
        _sortData = new int[data.size()];
        
        for (i = 0; i < data.size(); i++)
            _sortData[i] = i;
    }

    public int[] getSortIndexArray()
    {
        return _sortData;
    }

    /**
     * Compares upper-cased names, so case is ignored. A null first name is never less, and a
     * non-null name is less than a null one, which puts nulls last. Any exception is logged and
     * reported as not less.
     */
    protected boolean isLess(int offset1, int offset2)
    {
        boolean     less = false;

        String      data1 = null;
        String      data2 = null;

        try {
            data1 = (String)_vectorData.elementAt(_sortData[offset1]);
            data2 = (String)_vectorData.elementAt(_sortData[offset2]);

            if (data1 == null) {
                less = false;
            }
            else if (data2 == null) {
                less = true;            
            }
            else {
                data1 = data1.toUpperCase();
                data2 = data2.toUpperCase();
                if (data1.compareTo(data2) < 0)
                    less = true;
            }
        }catch (Exception e) {
            System.out.println("PVOTB Error "+e+" in isLess for "+offset1+" and "+offset2);
        }

        return less;
    }

    protected void swap(int offset1, int offset2)
    {
        int     off1, off2;

        try {
            off1 = _sortData[offset1];
            off2 = _sortData[offset2];
            _sortData[offset2] = off1;
            _sortData[offset1] = off2;
        }catch (Exception e) {
            System.out.println("PVOTB Error "+e+" swapping "+offset1+" to "+offset2);
        }
    }

    /**
     * The vector must keep its size after construction, since _sortData was sized from it.
     */
    protected int size() {
		return _vectorData.size();
	}
}

/**
 * Pairs a built palette panel with the area index it belongs in, held until the sorted batch is
 * placed.
 */
class DataStored {
    public  JPanel     _panel = null;
    public  int        _area = -1;

    public DataStored(JPanel panel, int area)
    {
        _panel = panel;
        _area = area;
    }

}


/**
 * Lightweight component painted as a blue outline in the frame's drag layer and positioned by
 * createDragObject.
 */
static
class DragObject extends JComponent
{
    Rectangle   _defaultBounds;
    Color       _color;
    private final PVObjectToolbar toolbar;

    public DragObject(PVObjectToolbar toolbar)
    {
    	this.toolbar = toolbar;
        _defaultBounds = new Rectangle(0, 0, 24, 24);
        _color = Color.blue;
    }

    public void paintComponent(Graphics g)
    {
        Rectangle   r;

        r = getBounds();
        System.out.println("dragObject.paintComp.getB "+r);
        g.setColor(_color);
        g.drawRect(0, 0, r.width, r.height);
    }
}

}
