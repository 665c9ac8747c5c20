/*
 * Wraps a Swing JMenuBar for the object-manager framework. The constructor builds the bar through
 * createObject and passes it to setObject, and sdkadd accepts only JMenu children. set, get and
 * xmlSet turn the named attributes "margin" and "borderpainted" (and, for get, the single margin
 * sides) into JMenuBar calls, and pass any other name to the superclass. xmlSet sends both of its
 * own attributes through set, so XML and direct configuration share one parser.
 */
package pdc.objmgr;

import java.awt.Insets;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import pdc.utils.Properties;

public class ObjMgrMenuBar extends ObjMgrJComponent
{

	/**
	 * Assigned in createObject during construction; every other method uses it and depends on that
	 * having happened.
	 */
	JMenuBar _menuBar = null;

	public ObjMgrMenuBar( RootObjMgrInterface mgr, String holdername, String name )
	{
		super( mgr, holdername, name );
		Object obj = createObject( null );
		setObject( obj );
	}

	public String getType( )
	{
		return "ObjMgrMenuBar";
	}

	protected Object createObject( Properties attributes )
	{
		_menuBar = new JMenuBar( );
		return _menuBar;
	}

	/**
	 * Anything that is not a JMenu, including null, is only reported on standard output and is not
	 * added.
	 */
	public void sdkadd( Object obj, Properties attributes ) {
		if( ( obj != null ) && ( obj instanceof JMenu ) )
			_menuBar.add( ( JMenu )obj );
		else
			System.out.println( "ObjMgrMenuBar.sdkadd Error. the given object is not a Menu " + obj );
	
	}

	public int set( String name, String value, Properties attributes ) {
		int ret = 0;
		if( name == null )
			ret = super.set( name, value, attributes );
		else if( name.equals( "margin" ) ) {
			// Both names handled here return 1; other names return the superclass result.
			ret = 1;
			Insets m = _menuBar.getMargin( );
			int b = m.bottom;
			int l = m.left;
			int r = m.right;
			int t = m.top;
			// Margin settings require a non-null attributes set.
			String bottom = ( String )attributes.get( "bottom" );
			String left = ( String )attributes.get( "left" );
			String right = ( String )attributes.get( "right" );
			String top = ( String )attributes.get( "top" );
			// Each side starts from the current margin and changes only when its value parses,
			// e.g. current 2,2,2,2 with top="5" and left="x" gives top 5 and every other side 2.
			if( bottom != null ) {
				try {
					b = Integer.parseInt( bottom );
				}
				catch( Exception e ) {
				}
			}
			if( top != null ) {
				try {
					t = Integer.parseInt( top );
				}
				catch( Exception e ) {
				}
			}
			if( left != null ) {
				try {
					l = Integer.parseInt( left );
				}
				catch( Exception e ) {
				}
			}
			if( right != null ) {
				try {
					r = Integer.parseInt( right );
				}
				catch( Exception e ) {
				}
			}
				
			m.bottom = b;
			m.left = l;
			m.right = r;
			m.top = t;
			_menuBar.setMargin( m );
		}
		else if( name.equals( "borderpainted" ) ) {
			ret = 1;
			if( value != null ) {
				boolean p = true;
				// Only the exact lowercase "false" turns painting off; any other text turns it on,
				// and a null value changes nothing.
				if( value.equals( "false" ) )
					p = false;
				_menuBar.setBorderPainted( p );
			}
		}
		else
			ret = super.set( name, value, attributes );
		return ret;
	}
	
	public String get( String name, Properties attributes ) {
		String value = null;
		if( name != null ) {
			// Margin sides come back as decimal strings, e.g. bottom 3 gives "3"; a null name
			// returns null.
			if( name.equals( "marginbottom" ) )
				value = "" + getMargin( ).bottom;	
			else if( name.equals( "margintop" ) )
				value = "" + getMargin( ).top;	
			else if( name.equals( "marginleft" ) )
				value = "" + getMargin( ).left;	
			else if( name.equals( "marginright" ) )
				value = "" + getMargin( ).right;	
			else if( name.equals( "borderpainted" ) )
				value = isBorderPainted( ) ? "true" : "false";
			else
				value = super.get( name, attributes );
		}
		return value;
	}

	/**
	 * Returns the JMenuBar's margin
	 * @return Insets.
	 */
	public Insets getMargin( )
	{
		return _menuBar.getMargin( );
	}

	/**
	 * Return boolean paint border.
	 * @return boolean
	 */
	public boolean isBorderPainted( )
	{
		return _menuBar.isBorderPainted( );
	}
	public pdc.xml.XmlConfigure xmlSet( String attribute, String value,String fullname, Properties attributes ) throws pdc.xml.XmlConfigureException
	{
		pdc.xml.XmlConfigure xmlObject = this;
		if( attribute.equals( "margin" ) )
			set( attribute, value, attributes );
		else if( attribute.equals( "borderpainted" ) )
			set( attribute, value, attributes );
		else
			xmlObject = super.xmlSet( attribute, value,fullname, attributes );
		return xmlObject;
	}
}
