/*
 * Builds a Swing tree for one object id and the objects below it from messages that its own server
 * connection delivers to activateService. On "connect" the root node is made with a label from
 * TreeInterface and an "edit" request for the id is sent; each "new" message then names a type, an
 * id and an optional parent id. _nodes maps each id placed so far to its node, so a child attaches
 * only if its parent's node already exists; otherwise it is reported and dropped.
 */
package pdc.pvedit;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import pdc.pv.Server;
import pdc.pv.ServiceProvider;

public class	PVCreatesIdTreeNode implements ServiceProvider
{
    DefaultMutableTreeNode		_rootNode = null;
    Server                              _server = null;
    PVFactory				_factory;
    Hashtable	                        _nodes = new Hashtable();
    TreeInterface                       _treeInterface;
    String                              _id = null;


    public PVCreatesIdTreeNode( TreeInterface treeInterface, String id, Server srvr, PVFactory factory )
    {
        _factory = factory;
        _treeInterface = treeInterface;
        _id = id;
        // Opens a separate connection with the same host and port, which disposeServer closes.
        _server = new Server( srvr._host, srvr._port );
        // Registers this object before start() so the handler is in place when the server begins
        // running.
        _server.addFilter( this );
        _server.start();
    }

    public void disposeServer()
    {
        try
        {
            _server.dispose();
            _server = null;
        }
        catch( Exception x )
        {
            System.out.println( "Error "+x+" closing the server for PVCreatesIdTreeNode" );
        }
    }


    //
    // Request the data associated with the id
    //
    private void RequestDataToServer( String id )
    {
        // The request text is "edit", the command delimiter, then the id.
        _server.println( "edit" + PV._CommandDelimiterStr + id );
    }

    private void RemoveRequestFromServer( String id )
    {
	_server.removeService( id, this );
	_server.removeService( "~" + id, this );
    }

    private void CreateTreeNodes( String id )
    {
        StringBuffer buffer = new StringBuffer();
        _treeInterface.getLabel( id, buffer );
        // The root holds the StringBuffer itself, whose text is the label getLabel wrote.
        _rootNode = new DefaultMutableTreeNode( buffer );
        // Registering the root under _id lets "new" messages naming _id as parent attach to it.
        _nodes.put( id, _rootNode );
        RequestDataToServer( id );
    }

    
    /**
     * Handles a command received from the server.
     *
     * @param name The command name.
     * @param buf The command data.
     */
    public void activateService( String name, String buf )
    {
        if( name.equals( "connect" ))
        {
            CreateTreeNodes( _id );
        }
            
	else if( name.equals( "new" ))
            try
            {
                activateServiceNew( name, buf );
            }
            catch( Exception e )
            {
                System.out.println( "Error "+e+" processing "+buf );
            }
	else if( name.length() > 0 && name.charAt(0) == '~' )
	{
	    Log.info( "PVCreatesIdTreeNode. this function should not be called" );
	    System.out.println( "PVCreatesIdTreeNode. this function should not be called" );
	}

    }


    protected void activateServiceNew( String name, String buf )
    {
	StringTokenizer strtok = new StringTokenizer( buf, PV._CommandDelimiterStr );

	// A buf with fewer than two tokens throws here; activateService catches and prints the error.
	String type = strtok.nextToken();
	String id = strtok.nextToken();
	String pid = strtok.hasMoreTokens()?strtok.nextToken():null;

	// A message for the root id itself is skipped, since the root node already exists.
	if( id != null && type != null && _id.equals( id ) == false )
	{
	    DefaultMutableTreeNode node = null, parentNode = null;
	    PVTreeObject obj = new PVTreeObject( null );
	    StringBuffer buffer = new StringBuffer();

            try
            {
                _treeInterface.getLabel( id, buffer );
            
                String nodename = buffer.toString();

                obj.setString( nodename );
                node = new DefaultMutableTreeNode( obj );

                if( pid != null ) parentNode = (DefaultMutableTreeNode) _nodes.get(pid);

                if( parentNode != null && node != null )
                {
 		
                    // Keep the children sorted by label, ignoring case
                    int ndx = parentNode.getChildCount();

		    // ndx defaults to the end, and the loop picks the first child whose label sorts after
		    // the new one. With children "alpha" and "Gamma", a new "beta" gives ndx 1, so the
		    // order becomes alpha, beta, Gamma; a label equal to an existing one goes after it.
		    for( int i=0; i<parentNode.getChildCount(); i++ )
		    {
			parentNode.getChildAt(i);
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) parentNode.getChildAt(i);

			String s = n.getUserObject().toString();

			if( s.compareToIgnoreCase( nodename ) > 0 )
			{
			    ndx = i;
			    break;
			}
		    }

		    if( ndx < 0 ) ndx = 0;
		    if( ndx > parentNode.getChildCount() ) ndx = parentNode.getChildCount();
	
                    // Add the node to the tree
                    parentNode.setAllowsChildren(true);
                    parentNode.insert( node,  ndx);
                    // Recording the node lets its own children find it; a repeated id points the
                    // map at the newest node.
                    _nodes.put( id, node );
                }
                else
                    System.out.println( "PVCreatesIdTreeNode.Could not find the node "+pid+" parent of "+id+" processing "+buf );
            }
            catch( Exception x )
            {
                System.out.println( "PVCreatesIdTreeNode.Error "+x+" processing "+buf );
            }
        }
    }

}
