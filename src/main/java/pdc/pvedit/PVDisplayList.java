/*
 * Shows a panel with a tree of displays, each leaf labelled "name -- id", and maps each leaf node
 * to its id so getSelection can return the selected display's id. The constructor reads the rows
 * from a CDS straight away, builds the tree and calls initDone on the supplied interface.
 * connectToServer gives a server path instead: each "display" message adds one leaf, and
 * "~display" builds the tree, unregisters both services and calls initDone.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.pv.Server;
import pdc.pv.ServiceProvider;

/**
 * This creates a display list for any client who wants to query
 * the server for the available displays it has
 */

public class PVDisplayList extends JPanel implements ServiceProvider
{
    Server             _server = null;
    PVFactory          _factory = null;
    JTree	       _tree = null;
    Hashtable	       _ids = new Hashtable();
    JScrollPane	       _scrollPane = null;
    DefaultMutableTreeNode		_rootNode = null;
    PVDisplayListInterface              _interface = null;

    public PVDisplayList( Server srvr, PVFactory factory, PVDisplayListInterface intf )
    {
	setLayout(new BorderLayout());

	_rootNode = new DefaultMutableTreeNode( "DISPLAYS" );
       
        //
	// allow to have children
	//
	_rootNode.setAllowsChildren(true);

	// The interface must be set before initialize runs, because initialize ends by calling
	// initDone.
	_interface = intf;
	_server = srvr;
	_factory = factory;

	initialize();
    }

    protected void initialize()
    {
 	CDSFactory cdsfactory = _factory.getCDSFactory( );
 	String cdsname = (   "PDExpressionCDS:PVDBTYPE=${PVDBTYPE},"
 			     + "PVDBPARMS=${PVDBPARMS},"
 			     + "PVJOINPATH=${PVJOINPATH},"
 			     + "definitionFile=${PVJOINPATH}/pvdisplay.pde,"
 			     + "sort=name" );

 	CDS cds = (CDS)cdsfactory.getCDS( cdsname, true );

	// The specs, id and name arrays are parallel: entry i of each describes the same row.
	int		count = (int)cds.getResourceCount();
	long		specs[] = new long[count];

	cds.getResourceSpecs( specs, 0L, count );

	String	ids[] = new String[count];
	boolean pisnull[] = new boolean[count];

	cds.getStringValues( "PK_PVObject", specs, count, ids, pisnull );

	String	names[] = new String[count];
	boolean nisnull[] = new boolean[count];

	cds.getStringValues( "name", specs, count, names, nisnull );


        for(int i=0; i<count; i++ )
	{
	    // A row missing either its id or its name gets no leaf.
	    if( pisnull[i] == false && nisnull[i] == false )
	    {
	        // A row named "Main" with id "42" becomes the leaf "Main -- 42".
	        DefaultMutableTreeNode node = new DefaultMutableTreeNode( names[i] + " -- " + ids[i]);
		// Keyed by the node object, so two rows with the same label still map to their own ids.
		_ids.put( node, ids[i] );

		_rootNode.add( node );
	    }
	    else
		System.out.println( "The object was not created "+pisnull[i] + " : "+nisnull[i] );
	}

	createTree( _rootNode );
	_interface.initDone();
    }

    protected void connectToServer( Server srvr, PVFactory factory )
    {
	_server.addService( "display", this );
	_server.addService( "~display", this );

	// Fields of the list request are joined with the command delimiter: list, display, name, 1,
	// name.
	_server.println( "list" + PV._CommandDelimiterStr + "display" + PV._CommandDelimiterStr + "name" + PV._CommandDelimiterStr + "1" + PV._CommandDelimiterStr + "name" );
    }

    /**
     * Handles a command received from the server.
     *
     * @param name The command name.
     * @param buf The command data.
     */
    public void activateService( String name, String buf )
    {
	if( name.equals ( "display" ))
	{
	    try
	    {

		DefaultMutableTreeNode node  = null;

		// Expects buf as id, command delimiter, then attribute and value split by the value
		// delimiter; ndx must be above 0, so an empty id or a missing delimiter only logs a
		// warning.
		int ndx = buf.indexOf( PV._CommandDelimiter.charValue());
		if( ndx > 0 )
		{
		    String id = buf.substring( 0, ndx );
		    // substring keeps the leading command delimiter, and trim removes it because its code
		    // is below a space.
		    String parms = buf.substring( ndx ).trim();
		    StringTokenizer strtok = new StringTokenizer( parms, PV._ValueDelimiterStr );

		    String nm = strtok.nextToken();
		    // Only a "name" attribute adds a leaf; any other first token is ignored.
		    if( nm.equals( "name" ))
		    {
			String nme = strtok.nextToken();
			node = new DefaultMutableTreeNode( nme + " -- " + id );
			_ids.put( node, id  );

			_rootNode.add( node );
		    }
		}
		else
		    Log.warn( "PVDL: Invalid list command received: " + buf );
	    }
	    catch ( Exception e )
	    {
		Log.warn("Error in display list adding " + (buf == null ? "" : buf) + e);
	    }
	}
	else if( name.equals ( "~display" ))
	{
	    try
	    {
		// The tree is built once, after the "display" messages have added their leaves; errors
		// here are ignored.
		createTree( _rootNode );

		_server.removeService( "display", this );
		_server.removeService( "~display", this );
		_interface.initDone();
	    }
	    catch( Exception e )
	    {
	    }
		 
	}
    }

    public void createTree( TreeNode rootNode )
    {
	_tree = null;

	// Removing the old scroll pane first keeps repeated calls from stacking trees in the panel.
	if( _scrollPane != null )
	{
	    remove( _scrollPane );
	    _scrollPane = null;
	}

	_tree = new JTree( rootNode );
	_tree.setRootVisible(false);
	_tree.putClientProperty("JTree.lineStyle", "Angled");
	_tree.setShowsRootHandles(false);

	TreeSelectionModel selModel = _tree.getSelectionModel();
	selModel.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

	_scrollPane = new JScrollPane( _tree );
	add( _scrollPane, BorderLayout.CENTER);	

	validate();
	repaint();
    }

    public String getSelection()
    {
	String sel = null;

	TreePath p = _tree.getSelectionPath();
	if( p != null )
	{
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();

	    sel = (String) node.getUserObject();
	    // The result is the id mapped to the selected node, or null when nothing is selected.
	    sel = (String) _ids.get( node );
	}

	return sel;
    }


    public int getCount()
    {
	return _rootNode.getChildCount();
    }

    public void dispose()
    {
    }
}
