package pdc.objmgr;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import pdc.utils.Properties;

/**
 * Wrapper for Menus.
 *
 */
public class ObjMgrMenu extends ObjMgrAbstractButton
{
	JMenu _menu = null;

	public ObjMgrMenu( RootObjMgrInterface mgr, String holdername, String name )
	{
		super( mgr, holdername, name );
		// Created only after super() returns, because the _menu initializer to null runs at that
		// point and would overwrite any earlier assignment.
		Object obj = createObject( null );
		setObject( obj );
	}

	/**
	 * Get the type of this ObjMgr.
	 * @return "ObjMgrMenu".
	 */
	public String getType( )
	{
		return "ObjMgrMenu";
	}

	protected Object createObject( Properties attributes )
	{
		_menu = new JMenu();
		return _menu;
	}

	/**
	 * Get the wrapped button.
	 * @return JMenu
	 */
	public AbstractButton getButton( )
	{
		return _menu;
	}

	/**
	 * Add the given widget, component or text to the menu.
	 * An "index" attribute places a component at that position.
	 */
	public void sdkadd( Object obj, Properties attributes )
	{
		try {
			boolean added = false;
			if( obj != null ) // If object is not defined, do nothing.
			{

				// Menu items use the JMenuItem overload, other components may be placed by an
				// "index" attribute, and strings become new items with that text. Objects of any
				// other type are ignored.
				if( obj instanceof JMenuItem )
					_menu.add( ( JMenuItem )obj );
				else{
					if( obj instanceof Component ){
						if( attributes != null)
						{
							String i = ( String )attributes.get( "index" );
							if( i != null )
							{
								// An unparsable index stays -1, which appends the component at the
								// end, the same as giving no index.
								int index = -1;
								try {
									index = Integer.parseInt( i );
								}
								catch( Exception e )
								{
								}
								_menu.add( ( Component )obj, index );
								added = true;
							}
						}
						if( !added )
							_menu.add( ( Component )obj );
					}else if( obj instanceof String )
						_menu.add( (String) obj);
				}
			}
		}
		catch( Exception e ) {
			// Any failure while adding, such as an out-of-range index, is printed and swallowed so
			// the rest of the configuration goes on.
			System.out.println( "Error " + e + " adding to " + getName() );
		}
	}

	/**
	 * Set the values given for the wrapped object.
	 * Here we set the values specific to this object and call the super
	 * class's set() method.
	 * @param attribute Name of the main value being set.
	 * @param value Main value being set.
	 * @param attributes Additional values obtained from a properties set.
	 * @return 0 for the values handled here, otherwise the super class's result.
	 */
	public int set( String attribute, String value, Properties attributes )
	{
		int ret = 0;
		if( attribute == null )
			ret = super.set( attribute, value, attributes );
		else if( attribute.equals( "popupmenuvisible" ) ) {
			String str = value;
			if( ( value == null ) && ( attributes != null ) )
				str = ( String )attributes.get( "visible" );
			if( str != null ) {
				// Any value other than "false", ignoring case, shows the popup. An absent value
				// leaves it unchanged.
				boolean set = !( str.equalsIgnoreCase( "false" ) );
				_menu.setPopupMenuVisible( set );
			}
		}
		else if( attribute.equals( "delay" ) ) {
			String str = value;
			// The delay may also come from the attributes. A non-numeric value leaves the current
			// delay.
			if( ( value == null ) && ( attributes != null ) )
				str = ( String )attributes.get( "delay" );
			if( str != null ) {
				try {
					int d = Integer.parseInt( str );
					_menu.setDelay( d );
				}
				catch( Exception x ) {
				}
			}
		}
		else
			ret = super.set( attribute, value, attributes );
		return ret;
	}
	public pdc.xml.XmlConfigure xmlSet( String attribute, String value,String fullname, Properties attributes ) throws pdc.xml.XmlConfigureException
	{
		pdc.xml.XmlConfigure xmlObject = this;
		// Each separator is appended at the current end, so it lands after whatever was added
		// before it.
		if( attribute.equals( "addseparator" ) )
			_menu.addSeparator( );
		else if( attribute.equals( "popupmenuvisible" ) ||
				attribute.equals( "delay" ))
			set( attribute, value, attributes );
		else
			xmlObject = super.xmlSet( attribute, value,fullname, attributes );
		return xmlObject;
	}
}
