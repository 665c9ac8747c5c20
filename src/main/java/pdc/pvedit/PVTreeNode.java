/*
 * A Swing window shows visuals as a tree and forwards the user's selection to a TreeInterface. The
 * first constructor builds the nodes itself: createNodes asks the VisualsList for the visuals that
 * pass the current PVFilter and hangs each one under its parent's node in label order, falling
 * back to the root node. The second constructor shows a given TreeNode as it is. createTree swaps
 * in a new JTree and scroll pane whenever the nodes are rebuilt, for example when the filters
 * dialog reports a change through filterChanged. Selection events keep _selected in step with the
 * tree and push it to the TreeInterface, and the optional button row refreshes, opens the filters,
 * clears the selection or closes the window.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import pdc.pv.Server;

public class PVTreeNode extends JFrame implements PVFiltersDialogInterface
{
    /**
     * Either a DefaultMutableTreeNode labelled through TreeInterface.getLabel or the node passed
     * to the second constructor.
     */
    TreeNode                  _rootNode;
    JTree                     _tree = null;
    Server                    _server = null;
    PVFactory                 _factory = null;
    /**
     * Maps a visual id to its tree node so that later visuals can find their parent's node; it is
     * cleared on each rebuild.
     */
    Hashtable                 _nodes = new Hashtable();
    TreeInterface             _treeInterface;
    /**
     * Holds the last path components (tree nodes) of the current selection, in the order they were
     * selected; it is handed to TreeInterface.setSelection after every change.
     */
    Vector                    _selected = new Vector(100);
    JButton                   _refreshButton;
    JButton                   _closeButton;
    JButton                   _clearButton;
    JButton                   _filtersButton;
    JScrollPane               _scrollPane = null;
    /**
     * When set, the next selection change closes the window after the selection is forwarded.
     */
    boolean                   _closeWindow = false;
    JRadioButton              _scrollSelectionButton;
    JRadioButton              _scrollDeselectionButton;
    JCheckBox                 _scrollSelectionCheck = null;
    JRadioButton              _showNewVisuals;
    VisualsList               _visualsList = null;
    PVFilter                  _pvfilter = null;
    JDialog                   _filtersDialog = null;
    /**
     * The root id that filterChanged reuses to rebuild the same tree.
     */
    String                    _rootId = null;
    PVFiltersDialog           _pvfiltersDialog = null ;

    /**
     * _visualsList and _pvfilter must be set before createNodes, which reads both; the nodes are
     * built before createTree displays them.
     */
    public PVTreeNode(String tittle, TreeInterface treeInterface, String id, VisualsList visualsList, boolean showButtons) 
    {
        super(tittle);
        _visualsList = visualsList;
        _pvfilter = new PVFilter();
        _treeInterface = treeInterface;
        create(showButtons);
        createNodes(id);
        createTree(_rootNode, false);
        setVisible(true);
    }

    /**
     * _visualsList stays null here, so recreateNodes only redisplays the given node tree.
     */
    public PVTreeNode(String title, TreeInterface treeInterface, TreeNode node, String id, boolean showButtons)
    {
        super(title);
        _treeInterface = treeInterface;
        _rootNode = node;
        _rootId = id;
        create(showButtons);
        createTree(_rootNode, true);
        setVisible(true);
    }

    protected void create(boolean showButtons)
    {
        getContentPane().setLayout(new BorderLayout());
        setLocation(20, 30);
        setSize(550, 300);
        addEvents();
        if (showButtons)
        {
            JPanel panel = new JPanel();
            _scrollSelectionCheck = new JCheckBox("MoveToSelection");
            // The check box starts from the TreeInterface's current scroll setting.
            _scrollSelectionCheck.setSelected(_treeInterface.getScrollSelection());
            _scrollSelectionCheck.addActionListener(new buttonListener());
            
            _refreshButton = new JButton("Refresh");
            _filtersButton = new JButton("Filters");
            _clearButton = new JButton("Clear");
            _closeButton = new JButton("Close");
            _refreshButton.addActionListener(new buttonListener());
            _filtersButton.addActionListener(new buttonListener());
            _clearButton.addActionListener(new buttonListener());
            _closeButton.addActionListener(new buttonListener());
            panel.add(_scrollSelectionCheck);
            panel.add(_refreshButton);
            panel.add(_filtersButton);
            panel.add(_clearButton);
            panel.add(_closeButton);
            getContentPane().add(panel, "South");
        }
    }

    protected void openFilters()
    {
        // The dialog is created once and reused; setFiltersInterface(this) routes its changes back
        // to filterChanged.
        if(_pvfiltersDialog == null)
        {
            _pvfiltersDialog = new PVFiltersDialog(this, "Filters - SelectionList", _pvfilter, _visualsList);
            _pvfiltersDialog.setFiltersInterface(this);
        }
        if( !_pvfiltersDialog.isShowing() )
            _pvfiltersDialog.show(); 
    }

    public void filterChanged(PVFilter filter)
    {
        // The tree is rebuilt from the same root id with the updated filter.
        recreateNodes(_rootId);
    }

    public void filterDialogClose()
    {
    }

    public void setDefaultSettings()
    {
        _pvfilter.setDefaultSettings();
    }

    public void recreateNodes(String id)
    {
        // With a visuals list the nodes are rebuilt from the filter; otherwise the existing root
        // is redisplayed.
        if( _visualsList != null )
        {
            createNodes(id);
            createTree(_rootNode, false);
        }
        else
            createTree(_rootNode, true);
    }
        
    protected void createNodes(String id)
    {
        // Cleared so that ids from an earlier build cannot act as parents.
        _nodes.clear();
        StringBuffer buffer = new StringBuffer();
        _rootId = id;
        // getLabel writes the label into the buffer, and the buffer itself becomes the root's user
        // object, so the tree shows its text.
        _treeInterface.getLabel(id, buffer);
        _rootNode = new DefaultMutableTreeNode(buffer);
        _nodes.put(id, _rootNode);
        Vector indexVisuals = new Vector();
        _visualsList.getVisuals(_pvfilter, indexVisuals);
        // A child finds its parent only if the parent came earlier in this list; otherwise the
        // child goes under the root. A visual without a parent id is not added at all.
        for( int i = 0; i < indexVisuals.size(); i++)
        {
            String pid = null;
            Visual v = (Visual)indexVisuals.elementAt(i);	
            id = v.getId();
            // get the Parent Visual
            Visual p = v.getVisualParent();
            // get the parent ID
            if( p != null )
                pid = p.getId();
            if( pid != null )
            {
                // we have the parent Id, locate the tree node for the parent.
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)_nodes.get(pid);
                if( parentNode != null )
                    addVisualToTreeNode(id, v, parentNode);
                else  // no more parent found, assume the root id.
                {
                    if( _rootNode instanceof DefaultMutableTreeNode )
                        addVisualToTreeNode(id, v, (DefaultMutableTreeNode)_rootNode);
                }
            }
        }
    }

    /**
     * Keeps siblings sorted by label, ignoring case, by inserting before the first child whose
     * label compares greater. For example, with children "alpha" and "delta", adding "Beta" stops
     * at "delta" (index 1) and gives alpha, Beta, delta. Equal labels go after existing ones.
     */
    private void addVisualToTreeNode(String id, Visual v, DefaultMutableTreeNode pnode)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new PVTreeObject(v));
        // start with the last 
        int ndx = pnode.getChildCount();
        String nodename = v.getLabelString();
        for( int j = 0; j < pnode.getChildCount(); j++ )
        {
            TreeNode n1 = pnode.getChildAt(j);
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)pnode.getChildAt(j);
            String s = n.getUserObject().toString();
            if( s.compareToIgnoreCase(nodename) > 0 )
            {
                ndx = j;
                break;
            }
        }
        if( ndx < 0 )
            ndx = 0;
        if( ndx > pnode.getChildCount() )
            ndx = pnode.getChildCount();
        // DefaultMutableTreeNode.insert throws IllegalStateException if the parent does not allow
        // children.
        pnode.setAllowsChildren(true);
        pnode.insert(node, ndx);
        // Registering the new node lets the visual's own children attach to it later in the loop.
        _nodes.put(id, node);
    }

    private void addEvents()
    {
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                // Closing from the title bar goes through close, so the TreeInterface is notified.
                close();
            }
        });
    }

    /**
     * Each call builds a fresh JTree with its own selection listener and replaces the previous
     * scroll pane, so only one tree is ever in the content pane.
     */
    public void createTree(TreeNode rootNode, boolean create)
    {
        _tree = null;
        if(_scrollPane != null)
        {
            remove(_scrollPane);
            _scrollPane = null;
        }
        _tree = new JTree(rootNode);
        _tree.putClientProperty("JTree.lineStyle", "Angled");
        _tree.setShowsRootHandles(true);
        TreeSelectionModel selModel = _tree.getSelectionModel();
        // Allows several unconnected nodes to be selected at once, which is why _selected is a
        // list.
        selModel.setSelectionMode (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        _tree.addTreeSelectionListener(new PVTreeSelectionListener());
        _scrollPane = new JScrollPane(_tree);
        getContentPane().add(_scrollPane, "Center");
        // The frame may already be showing, so the layout must be redone after the scroll pane is
        // swapped.
        validate();
        repaint();
        show();
    }


    public void setSelection()
    {
        if( _treeInterface != null )
            _treeInterface.setSelection(_selected);
    }

    public void close()
    {
        // After close, this window must not be used to rebuild nodes, because _nodes is null.
        _nodes = null;
        dispose();
        if( _treeInterface != null )
            _treeInterface.closeTree(this);
    }

    public void closeWindowAfterSelection()
    {
        _closeWindow = true;
    }

    public void clearSelection()
    {
        try
        {
            // JTree.clearSelection fires valueChanged with the removed paths, so _selected is
            // emptied and forwarded before the TreeInterface's own clearSelection runs.
            _tree.clearSelection();
            _treeInterface.clearSelection();
        }
        catch(Exception e)
        {
            System.out.println("Error "+ e +" Clear Selection");
        }
    }

    public void refresh()
    {
        _tree = null;
        // Delegates to createsSelectionWindow(true) on the TreeInterface; this window is neither
        // rebuilt nor closed here.
        _treeInterface.createsSelectionWindow(true);
    }

    class PVTreeSelectionListener implements TreeSelectionListener
    {

        public void valueChanged(TreeSelectionEvent e)
        {

            // getPaths holds every path whose state changed, added or removed, not the full
            // selection.
            TreePath paths[] = e.getPaths();
            TreeModel tmodel = _tree.getModel();
            if( tmodel instanceof DefaultMutableTreeNode )
            {
                DefaultMutableTreeNode model = (DefaultMutableTreeNode)tmodel;
                System.out.println("Count "+ model.getChildCount() + " depth " +model.getDepth());
            }
            else
            {
                Object node = tmodel.getRoot();
                int count = tmodel.getChildCount(node);
            }
            for(int i = 0; i < paths.length; i++)
            {
                TreePath path = paths[i];
                Object obj = path.getLastPathComponent();
                // Added paths are appended; removed paths drop their first matching entry from
                // _selected.
                if( e.isAddedPath(path))
                {
                    _selected.addElement(obj);
                }
                else
                {
                    _selected.removeElement(obj);
                }
            }
            setSelection();
            // Closing comes after setSelection, so the TreeInterface receives the final selection
            // first.
            if( _closeWindow )
                close();
        }

        PVTreeSelectionListener() {}
    }

    class buttonListener implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            // One listener class serves every control; it picks the action by comparing the event
            // source against each field.
            if(e.getSource() == _refreshButton)
                refresh();
            else
            if( e.getSource() == _filtersButton )
                openFilters();
            else
            if(e.getSource() == _clearButton)
                clearSelection();
            else
            if(e.getSource() == _closeButton)
                close();
            else
            if(e.getSource() == _scrollSelectionButton)
                setScrollSelection(true);
            else
            if(e.getSource() == _scrollDeselectionButton)
                setScrollSelection(false);
            else
            if(e.getSource() == _scrollSelectionCheck)
                setScrollSelection(_scrollSelectionCheck.isSelected());
            else
            if(e.getSource() == _showNewVisuals)
            {
                boolean show = _showNewVisuals.isSelected();
                showNewVisuals(show);
            }
        }

        buttonListener() {}
    }

    public void setScrollSelection(boolean sel)
    {
        _treeInterface.setScrollSelection(sel);

    }

    public void showNewVisuals(boolean show)
    {
        // The root is checked before the flag is forwarded; the TreeInterface receives the flag
        // whatever the root's type.
        TreeModel tmodel = _tree.getModel();
        Object obj = tmodel.getRoot();
        if( obj instanceof TreeNode )
        {
            TreeNode tn = (TreeNode)obj;
            checkTheTree(tn, show);
        }
        else
            System.out.println("The root object for the Tree is not a TreeNode "+ obj);
        _treeInterface.showNewVisuals(show);
    }

    /**
     * A layers value of -1 counts as visible; any other value is visible only if the bit named
     * newLayerBit is set. For example, 0x8001 gives true and 0x0001 gives false.
     */
    public boolean isVisible(int layers)
    {
        boolean vis = true;
        
        if( layers != -1 )
        {
            int newLayerBit = 0x8000;
            if( (layers & newLayerBit) > 0 )
                vis = true;
            else
                vis = false;
        }
        return vis;
    }

    public void checkTheTree(TreeNode tn, boolean show)
    {
        Log.info("PVTreeNode.recreate the list... ");
        System.out.println("PVTreeNode.recreate the list... ");
    }

    /**
     * Walks the tree depth-first, visiting children before their parent, and prints each
     * PVTreeObject whose layer mask has the 0x8000 bit set.
     */
    public void traceObject(TreeNode tn)
    {
        if( tn == null )
            return;
        if( tn.getAllowsChildren() )
        {
            for(int i = 0; i < tn.getChildCount(); i++)
            {
                TreeNode t = tn.getChildAt(i);
                traceObject(t);
            }
        }
        if( tn instanceof DefaultMutableTreeNode )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tn;
            Object obj = node.getUserObject();
            if( obj instanceof PVTreeObject )
            {
                PVTreeObject pvobj = (PVTreeObject)obj;
                int layers = pvobj.getLayer();
                if( layers != -1 )
                {
                    int newLayerBit = 0x8000;
                    if( (layers & newLayerBit) > 0 )
                    {
                       System.out.println("Found new equipment "+ pvobj.getId()+" type "+pvobj.getType());
                    }
                } 
            }
        }
    }
}
