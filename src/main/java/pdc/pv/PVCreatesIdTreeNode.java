/*
 * Builds a Swing tree of everything below one id from messages sent by a server. The constructor
 * opens a separate Server on the given host and port, registers this object as its filter and
 * starts it. A "connect" message creates the root node under _id and sends an "edit" request for
 * that id. Each "new" reply adds a node under its already-known parent, kept in label order, and
 * any command starting with "~" hands the root to the tree interface. stop() disposes the server
 * and empties the tree.
 */
package pdc.pv;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

public class PVCreatesIdTreeNode implements ServiceProvider
{
	DefaultMutableTreeNode _rootNode	= null;
	Server				_server			= null;
	PVFactory			_factory;
	/**
	 * Maps each id to its tree node. A parent must be stored here before its children arrive;
	 * otherwise the child is logged and dropped.
	 */
	Hashtable			_nodes			= new Hashtable();
	TreeInterface		_treeInterface;
	String				_id				= null;


	//*************************************************************************
	public PVCreatesIdTreeNode(TreeInterface treeInterface, String id, Server srvr, PVFactory factory )
	{
		_factory = factory;
		_treeInterface = treeInterface;
		_id = id;
		// A separate Server is built from srvr's host and port, so this object owns the connection
		// it later disposes in disposeServer.
		_server = new Server( srvr._host, srvr._port );
		_server.addFilter( this );
		_server.start();
	}
	//*************************************************************************
	public void disposeServer()
	{
		try
		{
			if ( _server != null )
			{			
				_server.dispose();
				// Cleared so that a second dispose call is a no-op.
				_server = null;
			}
		}
		catch( Exception e )
		{
			System.out.println( "Error " + e + " closing the server for PVCreatesIdTreeNode" );
		}
	}
	//*************************************************************************
	public void stop()
	{
		// _rootNode is only set in CreateTreeNodes, so it is still null if "connect" has not
		// been processed.
		disposeServer();
		if ( _rootNode != null )
			_rootNode.removeAllChildren();
		// After stop, a late "new" message fails on the null table inside activateServiceNew's try
		// block, and the error is only printed.
		_nodes = null;
	}

	//*************************************************************************
	private void RequestDataToServer( String id )
	{
		// Sends "edit", the command delimiter and the id; the replies come back as "new" messages.
		_server.println( "edit" + PV._CommandDelimiterStr + id );
	}
	//*************************************************************************
	private void RemoveRequestFromServer( String id )
	{
		_server.removeService( id, this );
		_server.removeService( "~" + id, this );
	}
	//*************************************************************************
	private void CreateTreeNodes( String id )
	{
		StringBuffer buffer = new StringBuffer();
		_treeInterface.getLabel( id, buffer );
		// The root's user object is the label buffer itself, so the tree shows its text. Child
		// nodes hold PVTreeObject instead.
		_rootNode = new DefaultMutableTreeNode( buffer );
		// The root is stored under _id, so "new" messages whose parent id is _id attach directly
		// below it.
		_nodes.put( id, _rootNode );
		RequestDataToServer( id );
	}

	//*************************************************************************
	public void activateService( String cmd, String buf )
	{
		if ( cmd.equals( "connect" ) )
		{
			CreateTreeNodes(_id);
		}
		else if ( cmd.equals( "new" ) )
		{
			try
			{
				activateServiceNew( cmd, buf );
			}
			catch( Exception e )
			{
				System.out.println( "Error " + e + " processing " + buf );
			}
		}
		else if ( cmd.length() > 0 && cmd.charAt( 0 ) == '~' )
		{
			// If this arrives before "connect", _rootNode is still null and null is passed on.
			_treeInterface.setTreeNode( _rootNode );
		}
	}
	//*************************************************************************
	protected void activateServiceNew( String cmd, String buf )
	{
		// buf holds type, id and an optional parent id, separated by the command delimiter. With
		// fewer than two tokens nextToken throws, and activateService prints the error.
		StringTokenizer strtok = new StringTokenizer( buf, PV._CommandDelimiterStr);
		String type = strtok.nextToken();
		String id = strtok.nextToken();
		String pid = strtok.hasMoreTokens() ? strtok.nextToken() : null;

		// The original id itself is skipped; only its descendants are added to the tree.
		if ( id != null && type != null && !_id.equals( id ) )
		{
			DefaultMutableTreeNode node = null;
			DefaultMutableTreeNode parentNode = null;
			PVTreeObject obj = new PVTreeObject( id, pid, type );
			StringBuffer buffer = new StringBuffer();
			try
			{
				_treeInterface.getLabel( id, buffer );
				String nodename = buffer.toString();
				obj.setString( nodename );
				node = new DefaultMutableTreeNode( obj );
				if ( pid != null )
				{
					parentNode = (DefaultMutableTreeNode)_nodes.get( pid );
				}
				if ( parentNode != null && node != null )
				{
					// insert keeping the children sorted by label, ignoring case
					int ndx = parentNode.getChildCount();
int i=0;
for( ; i < parentNode.getChildCount(); i++ )
{
	Object o = parentNode.getChildAt( i );
	DefaultMutableTreeNode n = (DefaultMutableTreeNode)parentNode.getChildAt( i );
	String s = n.getUserObject().toString();
	if ( s.compareToIgnoreCase( nodename ) > 0 )
	{
		ndx = i;
		break;
	}
}
if ( ndx < 0 )
	ndx = 0;
if ( ndx > parentNode.getChildCount() )
	ndx = parentNode.getChildCount();
					// DefaultMutableTreeNode.insert throws IllegalStateException on a node that
					// disallows children, so this is set first.
					parentNode.setAllowsChildren( true );
					parentNode.insert( node, ndx );
					// Stored only after insertion succeeds, so the node can serve as a parent for
					// later messages.
					_nodes.put( id, node );
				}
				else
				{
					System.out.println( "PVCreatesIdTreeNode.Could not find the node " + pid + " parent of " + id + " processing " + buf );
				}
			}
			catch( Exception x )
			{
				System.out.println( "PVCreatesIdTreeNode.Error " + x + " processing " + buf );
			}
		}
	}

}
