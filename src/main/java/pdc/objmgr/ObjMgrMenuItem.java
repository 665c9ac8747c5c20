package pdc.objmgr;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.utils.StringParse;

/**
 * Wrapper for MenuItems.
 *
 */
public class ObjMgrMenuItem extends ObjMgrAbstractButton
{
	JMenuItem _menuItem = null;

	public ObjMgrMenuItem( RootObjMgrInterface mgr, String holdername, String name )
	{
		super( mgr, holdername, name );
		// Created after super() returns, since the _menuItem initializer to null runs only then.
		Object obj = createObject( null );
		setObject( obj );
	}

	/**
	 * Get the type of this ObjMgr.
	 * @return "ObjMgrMenuItem".
	 */
	public String getType( )
	{
		return "ObjMgrMenuItem";
	}

	protected Object createObject( Properties attributes )
	{
		_menuItem = new JMenuItem( );
		return _menuItem;
	}

	/**
	 * Get the wrapped button.
	 * @return JMenuItem
	 */
	public AbstractButton getButton( )
	{
		return _menuItem;
	}

	/**
	 * Events report the holder's wrapped object as their source. This is null when the holder is
	 * not an ObjMgrInterface.
	 */
	public Object getEventSource( )
	{
		Object eo = null;
		Object obj = getHolderObject( );
		if( obj != null )
		{
			if( obj instanceof ObjMgrInterface )
				eo = ( ( ObjMgrInterface )obj ).getObject( );
		}
		return eo;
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
		// "accelerator" is matched ignoring case and always returns 0, whether or not a stroke was
		// set. Null attributes do nothing.
		if( ( attribute != null ) && ( attribute.equalsIgnoreCase( "accelerator" ) ) )
		{
			if( attributes != null )
			{
				/**
				The accelerator is read from one of these forms, in this order:
				<ul>
					<li>keycode="k" modifiers="mod1[,mod2] ... mod[n]"</li>
					<li>key="n" [modifiers="mod1[,mod2] ... mod[n]"] : only the first character of key is used</li>
					<li>keys="strings" : as accepted by KeyStroke.getKeyStroke(String)</li>
				</ul>
				The modifiers are:
				<ul>
					<li>SHIFT
					<li>ALT
					<li>CTRL ('CONTROL')
					<li>META
				</ul>
				*/
				String key = ( String )attributes.get( "key" );
				String mods = ( String )attributes.get( "modifiers" );	
				// -1 means no usable modifier. It stays -1 when modifiers is absent or none of its
				// names are recognised. For example, "ctrl,shift" gives CTRL_MASK | SHIFT_MASK.
				int mod = -1;
				if( mods != null )
				{
					StringParse parse = new StringParse( mods, ",", false );
					int m = 0;
					while( parse.hasMoreTokens( ) ) {
						String str = parse.nextToken( );
						if( str.equalsIgnoreCase( "SHIFT" ) )
							m |= KeyEvent.SHIFT_MASK;
						else if( str.equalsIgnoreCase( "ALT" ) )
							m |= KeyEvent.ALT_MASK;
						else if( str.equalsIgnoreCase( "META" ) )
							m |= KeyEvent.META_MASK;
						else if( str.equalsIgnoreCase( "CONTROL" ) || str.equalsIgnoreCase( "CTRL" ) )
							m |= KeyEvent.CTRL_MASK;
						else
						{
							// Unrecognised names are logged and skipped, and the other modifiers
							// still apply.
							Log.info( "MenuItem: " + getName( ) + " does not recognizes the modifier " + str );
							System.out.println( "MenuItem: " + getName( ) + " does not recognizes the modifier " + str );
						}
					}
					if( m > 0 )
						mod = m;
				}
				String kc = ( String )attributes.get( "keycode" );
				int keycode = -1;
				if( kc != null )
				{
					try {
						keycode = Integer.parseInt( kc );
					}
					catch( Exception ex )
					{
						// An unparsable keycode counts as absent, so key or keys are tried next.
						keycode = -1;
					}
				}
				String keys = ( String )attributes.get( "keys" );
				KeyStroke ks = null;
				// Only the first present form is used, in the order keycode, key, keys, even if
				// that form yields no stroke.
				if( keycode != -1 )
				{
					// A keycode needs at least one modifier. Without one, only a log line is
					// written and no accelerator is set.
					if( mod != -1 )
					{
						try
						{
							ks =  KeyStroke.getKeyStroke( keycode, mod );
						}
						catch( Exception ex )
						{
							ks = null;
							Log.info( getName( ) + ".MenuItem. Error " + ex + " setting accelerator to keycode " + keycode + " with modifiers " + mod );
						}
					}
					else
						Log.info( getName( ) + ".MenuItem. No modifier was given to set the accelator to keycode " + keycode );
				}
				else if( key != null )
				{
					if( mod != -1 )
					{
						try
						{
							ks = KeyStroke.getKeyStroke( new Character( key.charAt( 0 ) ), mod );
						}
						catch( Exception ex )
						{
							ks = null;
							Log.info( getName( ) + ".MenuItem. Error " + ex + " setting accelerator to char " + key + " modifiers " + mod );
						}
					}
					else
					{
						try
						{
							// Without modifiers, the char overload gives a key-typed stroke for
							// the first character.
							ks = KeyStroke.getKeyStroke( key.charAt( 0 ) );
						}
						catch( Exception ex )
						{
							ks = null;
							Log.info( getName( ) + ".MenuItem. Error " + ex + " setting accelerator to char " + key );
						}
					}
				}
				else if( keys != null )
				{
					try
					{
						ks = KeyStroke.getKeyStroke( keys );
					}
					catch( Exception ex )
					{
						ks = null;
						Log.info( getName( ) + ".MenuItem. Error " + ex + " setting accelerator to string " + keys );
					}
				}
				// When the chosen form fails, the existing accelerator is kept.
				if( ks != null )
					_menuItem.setAccelerator( ks );
			}	
		}
		else
			ret = super.set( attribute, value, attributes );
		return ret;
	}
	public pdc.xml.XmlConfigure xmlSet( String attribute, String value,String fullname, Properties attributes ) throws pdc.xml.XmlConfigureException
	{
		pdc.xml.XmlConfigure xmlObject = this;
		if( ( attribute != null ) && ( attribute.equalsIgnoreCase( "accelerator" ) ) )
		{
				set( attribute, value, attributes );
		}
		else
			xmlObject = super.xmlSet( attribute, value,fullname, attributes );
		return xmlObject;
	}
}
