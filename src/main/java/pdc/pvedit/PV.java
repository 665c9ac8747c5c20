/*
 * Holds static values shared across the package: the delimiter characters and strings used to
 * build and split server command text, operation codes, the image path, connection host and port,
 * an icon flag, a shared font list and the default color. getServer builds a Server from the
 * stored host and port, and setDefaultColor keeps the color string and its Color in step.
 */
package pdc.pvedit;

import java.awt.Color;

import javax.swing.JPanel;

import pdc.pv.Server;

import pdc.utils.FontList;

/**
 * This class implements useful global elements for this package.
 */
public class PV extends JPanel
{
    /**
     * Each delimiter is a single non-printing character with a code below 32, apart from ordinary
     * printable text in the fields it separates.
     */
    public final static Character	_CommandDelimiter = new Character( (char)19 );
    public final static Character	_AttributeDelimiter = new Character( (char)20 );
    public final static Character	_ValueDelimiter = new Character( (char)21);
    public final static Character	_CommaDelimiter = new Character( (char)22);
    public final static Character	_NewId = new Character( '*' );

    public final static String		_CommandDelimiterStr = _CommandDelimiter.toString( );
    public final static String		_AttributeDelimiterStr = _AttributeDelimiter.toString( );
    public final static String 		_ValueDelimiterStr = _ValueDelimiter.toString( );
    public final static String 		_CommaDelimiterStr = _CommaDelimiter.toString( );
    public final static String 		_NewIdStr = _NewId.toString( );
    /**
     * Same "*" text as _NewIdStr.
     */
    public final static String 		_NoParentStr = _NewId.toString( );

    public final static int  		_Unknown	= -1;
    public final static int  		_Open		= 0;
    public final static int  		_Save		= 1;
    public final static int  		_Delete		= 2;
    public final static int		_New		= 3;

    public final static int              _newVisualLayer        = 0x8000;
    public final static int              _visualLayer	    = 0x0002;

    public static String		_GIFPath	= "/pdc/images/pv";

    static String	_options	= "";
    /**
     * Host and port start as null and are what getServer reads.
     */
    static String	_host           = null;
    static String	_port           = null;
    static boolean	_setIcon	= true;

    public static FontList  	_fontList     = new FontList();
    public static Color         _defaultColor = new Color(200,170,0);
    public static String        _stringDefaultColor = new String("200,170,0");  // default yellow

    public static void setOptions( String str )
    {
	_options = str;
    }

    public static String getOptions()
    {
	return _options;
    }

    public static void displayIcon( boolean v )
    {
        _setIcon = v;
    }

    public static boolean displayIcon()
    {
        return _setIcon;
    }

    public static Server getServer()
    {
    	// Each call builds a new Server from the current host and port rather than returning a
    	// shared one.
    	return(new Server(_host, _port));
    }
    
    public static void setDefaultColor( String str )
    {
        if( str != null )
        {
            _stringDefaultColor = str;
            // The string is stored and then looked up, so both fields change together whenever a
            // non-null name is given.
            _defaultColor = ColorLookup.byName(_stringDefaultColor);
        }
        else
        {
            // A null name leaves both default color fields unchanged.
            System.out.println("The given color string is null" );
        }
    }
}
