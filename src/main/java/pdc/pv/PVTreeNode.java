package pdc.pv;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Class PVTreeNode shows a tree in a frame and allows selection
 * of its elements. The selected elements are passed on to the
 * TreeInterface. Refresh only refills the tree.
 *
 * @see TreeInterface
 */
public class PVTreeNode extends JFrame {

  /**
   * Tree that will be displayed
   */
    JTree _tree=null;

    /**
     * the interface to get data and do specific things
     */
    TreeInterface _treeInterface;

    /**
     * A vector to contain the selected elements of the tree
     */
    Vector _selected=new Vector(100);

    /**
     * Refresh button
     */
    JButton _refreshButton;

    /**
     * Close Button
     */
    JButton _closeButton;

    /**
     * Clear button
     */
    JButton _clearButton;

    /**
     * Scroll pane
     */
    JScrollPane _scrollPane=null;

    /**
     * Close Window after selection
     */
    boolean _closeWindow=false;

    /**
     * Scroll Selection Button
     */
    JRadioButton _scrollSelectionButton;

    /**
     * Scroll Deselection
     */
    JRadioButton _scrollDeselectionButton;

  /**
   * Creates a PVTreeNode only buttons are created if passed a TRUE
   *
   * @param tittle - frame tittle
   * @param treeInterface - tree controller
   * @param rootNode - root node
   * @param showButtons - whether to show action buttons
   *
   * @see JFrame
   */
    public  PVTreeNode(String tittle, TreeInterface treeInterface, TreeNode rootNode, boolean showButtons) {

	super(tittle);

	_treeInterface = treeInterface;

	getContentPane().setLayout(new BorderLayout());

	setLocation(20, 30);

	// createTree shows the frame, so the window appears even when showButtons is false. The size
	// is applied afterwards.
	createTree( rootNode);

	setSize( 550, 300);

	addEvents();

	if (showButtons) {

	    JPanel panel = new JPanel();

	    _refreshButton = new JButton("Refresh");

	    _clearButton= new JButton("Clear");

	    _closeButton= new JButton("Close");

	    _refreshButton.addActionListener(new buttonListener());

	    _clearButton.addActionListener(new buttonListener());

	    _closeButton.addActionListener(new buttonListener());

	    panel.add(_refreshButton);

	    panel.add(_clearButton);

	    panel.add(_closeButton);

	    _scrollSelectionButton = new JRadioButton("Sel & Move");

	    _scrollDeselectionButton = new JRadioButton("Sel");

	    // Both radio buttons start from the interface's current scroll-selection state. The
	    // ButtonGroup then keeps exactly one of them selected.
	    boolean sel = _treeInterface.getScrollSelection();

	    _scrollSelectionButton.setSelected(sel);

	    _scrollDeselectionButton.setSelected(!sel);

	    _scrollSelectionButton.addActionListener(new buttonListener());

	    _scrollDeselectionButton.addActionListener(new buttonListener());

	    ButtonGroup b = new ButtonGroup();

	    b.add(_scrollSelectionButton);

	    b.add(_scrollDeselectionButton);

	    JPanel p = new JPanel();

	    p.add(_scrollDeselectionButton);

	    p.add(_scrollSelectionButton);

	    p.setBorder(new EtchedBorder());

	    panel.add(p);

	    getContentPane().add(panel, BorderLayout.SOUTH);

	    setVisible(true);
        }
    }

    /**
     * Add events to this class
     *
     * @see PVTreeNode
     */

    private void addEvents() {

	this.addWindowListener(new WindowAdapter() {

		public void windowClosing(WindowEvent e) {

		    close();
		}
	    });
    }

    /**
     * Creates tree
     *
     * @param rootNode - root node
     * @see  PVTreeNode
     * @see  TreeNode
     */

    public void createTree(TreeNode rootNode) {

	_tree = null;

	// createTree may run again on an existing frame. The old scroll pane is removed first so only
	// one tree occupies the CENTER area.
	if (_scrollPane != null) {

	    remove(_scrollPane);

	    _scrollPane = null;
        }

	_tree = new JTree(rootNode);

	_tree.putClientProperty("JTree.lineStyle", "Angled");

	_tree.setShowsRootHandles(true);

	TreeSelectionModel selModel = _tree.getSelectionModel();
	// Several unrelated nodes may be selected at once; the listener tracks each added and removed
	// path.
	selModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	_tree.addTreeSelectionListener(new PVTreeSelectionListener());

	_scrollPane = new JScrollPane(_tree);

	getContentPane().add(_scrollPane, BorderLayout.CENTER);

	validate();

	repaint();

	show();
    }

    /**
     * Makes the selection of Tree objects
     *
     * @see PVTreeSelectionListener
     */

    public void setSelection() {

	_treeInterface.setSelection( _selected);
    }

    /**
     * Closes the window
     *
     * @see PVTreeNode
     */

    public void close() {

	// Both the window close box and the Close button end here. The frame is disposed before the
	// interface is told, so closeTree receives an already disposed frame.
	dispose();

	_treeInterface.closeTree(this);
    }

    /**
     * Closes window after selection
     *
     * @see PVTreeNode
     */

    public void closeWindowAfterSelection() {

	_closeWindow = true;
    }

    /**
     * Clears the selection of the tree and of the tree interface
     *
     * @see        PVTreeNode
     */

    public void clearSelection() {
	// Clearing the tree fires selection events that drop each node from _selected before the
	// interface's own clear runs. A failure is printed and swallowed; if the tree clear throws,
	// the interface is not cleared.
	try {

		_tree.clearSelection();

		_treeInterface.clearSelection();

	} catch ( Exception e ) {

	    System.out.println("Error " + e + " Clear Selection");
	}
    }

    /**
     * Refills the tree by asking the TreeInterface to create
     * the selection window again.
     *
     * @see        PVTreeNode
     */

    public void refresh() {

	    // Rebuilding is left to the tree interface; this frame only drops its tree reference.
	    _tree = null;

	    _treeInterface.createsSelectionWindow(true);
    }

  //inner class : Listner events

  /**
   * Listner events.
   *
   * @see        TreeSelectionEvent
   * @see        TreeSelectionListener
   */

  class PVTreeSelectionListener implements TreeSelectionListener {

      public void valueChanged(TreeSelectionEvent e) {

	  // getPaths holds only the paths whose state changed, not the whole selection, so _selected
	  // is kept up to date incrementally.
	  TreePath[] paths=e.getPaths();

	  TreeModel tmodel=_tree.getModel();

	  if ( tmodel instanceof DefaultMutableTreeNode ) {

	      DefaultMutableTreeNode model =( DefaultMutableTreeNode) tmodel;

	      int count=model.getChildCount();

	      int depth=model.getDepth();

	      System.out.println("Count " + count + " depth " + depth);
	  }

	  else {

	      Object node=tmodel.getRoot();

	      tmodel.getChildCount(node);

	  }

	  for (int i=0; i < paths.length; i++) {

	      TreePath path=paths[i];

	      Object obj=path.getLastPathComponent();

	      if ( e.isAddedPath(path) ) {

		  // The node itself, the last path component, is stored rather than the TreePath.
		  _selected.addElement( obj);
            }
	      else {

		  _selected.removeElement(obj);
            }
        }

	  // The whole accumulated vector is handed on after every change, not just the delta.
	  setSelection();

	  // Once closeWindowAfterSelection has been called, the first selection change closes the
	  // frame.
	  if ( _closeWindow ) close();
      }
  }

  class buttonListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {

	  // Dispatch is by source identity, so one listener class serves every button.
	  if ( e.getSource() == _refreshButton ) refresh();
	  else if ( e.getSource() == _clearButton ) clearSelection();
	  else if ( e.getSource() == _closeButton ) close();
	  else if ( e.getSource() == _scrollSelectionButton ) setScrollSelection(true);
	  else if ( e.getSource() == _scrollDeselectionButton ) setScrollSelection(false);
      }
  }

  /**
   * Sets the scroll selection
   */
    public void setScrollSelection(boolean sel) {

	_treeInterface.setScrollSelection(sel);
    }
}
