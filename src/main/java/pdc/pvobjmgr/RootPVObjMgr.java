/*
 * Serves as the root object manager for the PV views. Nearly every interface call is passed to one
 * static RootObjMgrInterface shared by all instances. On top of that it keeps a map from pvid to
 * manager name and sends visual queries to a PVOneLine or PVEditor, whichever is set.
 * activateService splits delimited command buffers into Properties with createProperties, then
 * sends them on. A CIObjMgr xmlset must come first, because it fixes the _name prefix that create
 * and callObjMgrFunction build paths from. create records each new object's pvid, and setPV and
 * loadxml later find objects through that record.
 */
package pdc.pvobjmgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.objmgr.ManagerResourceInterface;
import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.ObjMgrSourceEvent;
import pdc.objmgr.RootObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.pv.PVOneLine;
import pdc.pv.ServiceProvider;
import pdc.pvedit.PVEditor;
import pdc.utils.Expression;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.utils.TimerListener;
import pdc.utils.VarMgr;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class RootPVObjMgr 
	implements ObjMgrInterface, ServiceProvider, RootObjMgrInterface
{
	/**
	 * activateService and createProperties use the first three of these strings. The command
	 * delimiter splits a leading type or id from the attribute list. The attribute delimiter
	 * splits the pairs. The value delimiter splits each name from its value.
	 */
	final String	_CommandDelimiterStr = "\u0013";
	final String	_AttributeDelimiterStr = "\u0014";
	final String	_ValueDelimiterStr = "\u0015";
	final String	_CommaDelimiterStr = "\u0016";
	/**
	 * Static, so every instance shares one root, and each constructor given a root replaces it for
	 * all of them. The forwarding methods use it without a null check, so an instance made with no
	 * arguments works only after another instance has set it.
	 */
	static RootObjMgrInterface	_root = null;
	String				_name = "";
	/**
	 * Maps a pvid to the name of the object manager registered for it. create fills it,
	 * resetObjects empties it, and getObjMgrFromPVID reads it.
	 */
	Hashtable			_pvids = new Hashtable();
	/**
	 * Set by the three-argument constructor; nothing else in this class reads it.
	 */
	String				_holdername = null;
	boolean				_isDefined = true;
	/**
	 * Only one visual is consulted: when both are set, this one wins in addPVMouseListener,
	 * getVisualAttribute and getPVObject_ObjMgrName.
	 */
	PVOneLine			_pvOneLine = null;
	PVEditor			_pveditor = null;
	public RootPVObjMgr() {}
	/**
	 * The first such construction builds the shared root from the arguments. Later ones hand the
	 * arguments to the existing root's processOptions only if that root is a RootObjMgr; any other
	 * root type ignores them.
	 */
	public RootPVObjMgr(String[] args)
	{
		if ( _root == null)
			_root = (RootObjMgrInterface)new RootObjMgr(args);
		else if ( _root instanceof RootObjMgr)
			((RootObjMgr)_root).processOptions( args);
	}
	public RootPVObjMgr(RootObjMgrInterface root)
	{
		_root = root;
	}
	/**
	 * The name argument is not stored; _name is set only by activateService.
	 */
	public RootPVObjMgr(RootObjMgrInterface root, String holder, String name)
	{
		_root = root;
		_holdername = holder;
	}
	public Object getHolderObject() {
		return null;
	}
	public void setPVObject( PVOneLine pv) {
		_pvOneLine = pv;
	}
	public void setPVObject( PVEditor pv) {
		_pveditor = pv;
	}
	public void addPVMouseListener( MouseListener ml) {
		if ( _pvOneLine != null)
			_pvOneLine.addMouseListener( ml);
		else 
		if ( _pveditor != null) 
			_pveditor.addMouseListener( ml);
	}
	/**
	 * Returns null when neither visual is set; PVSensitizeRegion then treats every bound as 0.
	 */
	public String getVisualAttribute( String id, String name) {
		String	value = null;
		if ( _pvOneLine != null) {
			value = _pvOneLine.getAttributeFromVisual( id, name);
		} else 
		if ( _pveditor != null) {
			value = _pveditor.getAttributeFromVisual( id, name);
		}
		return value;
	}
	public String getPVObject_ObjMgrName() {
		String	value = null;
		if ( _pvOneLine != null) {
			value = _pvOneLine.get( "objmgrname");
		} else 
		if ( _pveditor != null) {
			value = _pveditor.get( "objmgrname");
		}
		return value;
	}
	public boolean isDefined() {
		return _isDefined;
	}

	public void isDefined( boolean v) {
		_isDefined = v;
	}
	public void resetObjects() {
		_pvids.clear();
	}
	/**
	 * Hashtable.put returns the name this id had before, or null if it is new. create uses that to
	 * report a duplicate, after the new name has already replaced the old one.
	 */
	private String keepPVID( String id, String name) {
		return (String)_pvids.put( id, name);
	}
	private String nameFromPVID( String id) {
		return (String)_pvids.get( id);
	}
	/**
	 * Returns null when the pvid was never recorded or when the root no longer knows the recorded
	 * name.
	 */
	public ObjMgrInterface getObjMgrFromPVID( String id) {
		ObjMgrInterface	obj = null;
		String	nm = nameFromPVID( id);
		if ( nm != null) 
			obj = _root.getObjMgr( nm);
		return obj;
	}
	/**
	 * Passes the call to the shared root, as most methods below do. Their results and failures are
	 * therefore the root's.
	 */
	public boolean initialize()
	{
		return _root.initialize();
	}

	public boolean loadConfiguration()
	{
		return _root.loadConfiguration();
	}
	public Object getObject() 
	{
		return _root.getObject();
	}
	public Component getComponent()
	{
		return _root.getComponent();
	}

	public Container getContainer()
	{
		return _root.getContainer();
	}

	public JComponent getJComponent()
	{
		return _root.getJComponent();
	}
	public void sdkadd(Object obj, Properties attributes)
	{
		_root.sdkadd( obj, attributes);
	}
	public int func(String name, Properties attrs)
	{
		return _root.func( name, attrs);
	}
	public String callFunction( String name, Properties attrs)
	{
		return _root.callFunction( name, attrs);
	}
	public Vector getChildren( String name)
	{
		return _root.getChildren( name);
	
	}
	public void on()
	{
		_root.on( );
	}
	public void off()
	{
		_root.off( );
	}
	public String getName() 
	{
		return _root.getName( );
	}
    /**
     * Unlike getName, which returns the root's name, this returns this class's own constant.
     */
    public String getType()
    {
        return "RootPVObjMgr";
    }
	public void registerEvent( ObjMgrEvent e)
	{
		_root.registerEvent( e);
	}

	public void unregisterEvent( ObjMgrEvent e)
	{
		_root.unregisterEvent( e);
	}

	public void addEvent( ObjMgrEvent event, Properties attributes)
	{
		_root.addEvent( event, attributes);
	}

	public void addEvent( ObjMgrSourceEvent event, Properties attributes)
	{
		_root.addEvent( event, attributes);
	}

	public void removeAllEvents()
	{
		_root.removeAllEvents( );
	}

	public int set( String attribute, String value, Properties values)
	{
		return _root.set( attribute, value, values);
	}

	/**
	 * Wraps the single value in Properties under its own name, together with the pvid. For
	 * example, setPV("b1", "color", "red") sends set("PVATTRIBUTE", "color", {color=red, pvid=b1})
	 * to the object recorded for b1.
	 */
	public void setPV( String id, String nm, String parms) {
		ObjMgrInterface obj = getObjMgrFromPVID( id);
		if ( obj != null) {
			Properties	props = new Properties();
			props.put( nm, parms);
			props.put( "pvid", id);
			obj.set( "PVATTRIBUTE", nm, props);
		} else {
			System.out.println( "PVRootOM.SetPV the object with id "+id+" was not found");
		}
	}

	public String get( String attribute, Properties attributes)
	{
		return _root.get( attribute, attributes);
	}

	public boolean removeFile( Properties attrs)
	{
		return _root.removeFile( attrs);
	}
	
	public int createNew( Properties attrs)
	{
		return _root.createNew( attrs);
	}
	public CDS getDomainTypeCDS( )
	{
		return _root.getDomainTypeCDS( );
	}

	public CDS getMetaInfoCDS( )
	{
		return _root.getMetaInfoCDS( );
	}

	public void initializeDomainTypeCDS( )
	{
		_root.initializeDomainTypeCDS( );
	}

	public void initializeMetaInfoCDS( )
	{
		_root.initializeMetaInfoCDS( );
	}

	public long getResourceSpecFromMetaInfo( String info)
	{
		return _root.getResourceSpecFromMetaInfo( info);
	}

	public long getResourceSpecFromDomainType( String domain)
	{
		return _root.getResourceSpecFromDomainType( domain);
	}

	public ObjMgrInterface getRemoteConnection( String nm)
	{
		return _root.getRemoteConnection( nm);
	}
	public void setRemoteObject( String name, ObjMgrInterface obj)
	{
		_root.setRemoteObject( name, obj);
	}

	public boolean removeRemoteObject( String name, ObjMgrInterface obj)
	{
		return _root.removeRemoteObject( name, obj);
	}

	/**
	 * Printing this object prints the shared root's description.
	 */
	public String toString( )
	{
		return _root.toString( );
	}

	public void addTimerListener( TimerListener l, int ticksMax, int stateMax)
	{
		_root.addTimerListener( l, ticksMax, stateMax);
	}

	public void addTimerListener( TimerListener l)
	{
		_root.addTimerListener( l);
	}

	public boolean isTimerRunning()
	{
		return _root.isTimerRunning( );
	}

	public void removeTimerListener( TimerListener l)
	{
		_root.removeTimerListener( l);
	}

	public void removeAllTimerListeners()
	{
		_root.removeAllTimerListeners( );
	}

	public void setTimerDelay( String delay)
	{
		_root.setTimerDelay( delay);
	}

	public void setTimerDelay( int delay)
	{
		_root.setTimerDelay( delay);
	}

	public void timerTick( int state)
	{
		_root.timerTick( state);
	}

	public void elapseTime( int time)
	{
		_root.elapseTime( time);
	}

	public String getSessionName( )
	{
		return _root.getSessionName( );
	}

	public boolean getEventDebug( )
	{
		return _root.getEventDebug( );
	}

	public void setEventDebug( boolean d)
	{
		_root.setEventDebug( d);
	}

	public Expression getExpression()
	{
		return _root.getExpression( );
	}

	public CDSFactory getCDSFactory( String factory)
	{
		return _root.getCDSFactory( factory);
	}

	public void CDSRefresh( String factory)
	{
		_root.CDSRefresh( factory);
	}

	public CDS getReference( CDS cds)
	{
		return _root.getReference( cds);
	}

	public void releaseCDS( CDS cds)
	{
		_root.releaseCDS( cds);
	}

	public CDS getCDS( String factory, String cdsdefinition)
	{
		return _root.getCDS( factory, cdsdefinition);
	}

	public CDS getCDS( String factory, String cdstring, boolean cache)
	{
		return _root.getCDS( factory, cdstring, cache);
	}

	public void setVariable( String factory, String varname, String value)
	{
		_root.setVariable( factory, varname, value);
	}

	public String getVariable( String factory, String varname)
	{
		return _root.getVariable( factory, varname);
	}

	public void registerResource( ManagerResourceInterface mr)
	{
		_root.registerResource( mr);
	}

	public void unregisterResource( ManagerResourceInterface mr)
	{
		_root.unregisterResource( mr);
	}

	public void cleanupRegisteredResources( )
	{
		_root.cleanupRegisteredResources( );
	}

	public void keepVariables( String factory, String value)
	{
		_root.keepVariables( factory, value);
	}

	public void keepVariables( Properties attrs)
	{
		_root.keepVariables( attrs);
	}

	public void cdslock( String factory)
	{
		_root.cdslock( factory);
	}

	public void cdsunlock( String factory)
	{
		_root.cdsunlock( factory);
	}

	public void pollForEvents( String factory)
	{
		_root.pollForEvents( factory);
	}

	public void waitForNextEvent( String factory, int waitms)
	{
		_root.waitForNextEvent( factory, waitms);
	}

	public void waitForNextEvent( String factory)
	{
		_root.waitForNextEvent( factory);
	}

	public void sync( String factory)
	{
		_root.sync( factory);
	}

	public ObjMgrEvent createEventObj( RootObjMgrInterface mgr, String holder)
	{
		return _root.createEventObj( mgr, holder);
	}

	public ObjMgrSourceEvent createSourceEventObj( RootObjMgrInterface mgr)
	{
		return _root.createSourceEventObj( mgr);
	}

	/**
	 * The four-argument form always passes keep as true.
	 */
	public ObjMgrInterface createObjMgr( RootObjMgrInterface mgr, String type, String holdername, String name)
	{
		return _root.createObjMgr( mgr, type, holdername, name, true);
	}

	public ObjMgrInterface createObjMgr( RootObjMgrInterface objmgr, String type, String holdername, String name, boolean keep)
	{
		return _root.createObjMgr( objmgr, type, holdername, name, keep);
	}

	public ObjMgrInterface undefineObjMgr( String name)
	{
		return _root.undefineObjMgr( name);
	}

	public ObjMgrInterface defineObjMgr( String name, ObjMgrInterface mgr)
	{
		return _root.defineObjMgr( name, mgr);
	}

	public ObjMgrInterface defineObjMgr( String type, String name, String holdername)
	{
		return _root.defineObjMgr( type, name, holdername);
	}

	public ObjMgrInterface getObjMgr( String name)
	{
		return _root.getObjMgr( name);
	}

	public boolean parseXml( Properties attrs)
	{
		return _root.parseXml( attrs);
	}

	public boolean parseXml( String filename, XmlConfigure obj)
	{
		return _root.parseXml( filename, obj);
	}

	public boolean parseXml( String filename, XmlConfigure obj, boolean include)
	{
		return _root.parseXml( filename, obj, include);
	}

	public boolean parseXml( String filename, boolean include)
	{
		return _root.parseXml( filename, include);
	}

	public boolean parseXml( String filename)
	{
		return _root.parseXml( filename);
	}

	public boolean parseXml( InputStream istream, XmlConfigure obj)
	{
		return _root.parseXml( istream, obj);
	}

	public boolean parseXml( InputStream istream, XmlConfigure obj, boolean inc)
	{
		return _root.parseXml( istream, obj, inc);
	}

	public boolean parseXml( InputStream istream, boolean include)
	{
		return _root.parseXml( istream, include);
	}

	public boolean parseXml( InputStream istream)
	{
		return _root.parseXml( istream);
	}

	/**
	 * The two xmlSet overloads differ only in whether the attributes are pdc.utils or java.util
	 * Properties.
	 */
	public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes)
		throws XmlConfigureException
	{
		return _root.xmlSet( attribute, value, fullname, attributes);
	}

	public XmlConfigure xmlSet( String attribute, String value, String fullname, java.util.Properties attributes)
		throws XmlConfigureException
	{
		return _root.xmlSet( attribute, value, fullname, attributes);
	}

	public void addCopyProperties( Properties props)
	{
		_root.addCopyProperties( props);
	}

	public void clearCopyProperties( )
	{
		_root.clearCopyProperties( );
	}

	public int getCopyPropertiesCount( )
	{
		return _root.getCopyPropertiesCount( );
	}

	public Object getCopyProperties( int ndx)
	{
		return _root.getCopyProperties( ndx);
	}

	public LinkedList getCopyProperties( )
	{
		return _root.getCopyProperties( );
	}

	public VarMgr createVarMgr( )
	{
		return _root.createVarMgr( );
	}

	public int registerAttribute( String attrname, String def, Object userdata)
	{
		return _root.registerAttribute( attrname, def, userdata);
	}

	public int registerAttribute( String attrname, String def, Object userdata, boolean callback)
	{
		return _root.registerAttribute( attrname, def, userdata, callback);
	}

	public int registerAttribute( String namespace, String attrname, String def, Object userdata, boolean callback)
	{
		return _root.registerAttribute( namespace, attrname, def, userdata, callback);
	}

	public String convertVariables( String namespace, String def)
	{
		return _root.convertVariables( namespace, def);
	}

	public String convertVariables( String def)
	{
		return _root.convertVariables( def);
	}

	public void unregisterAttribute( String attr_name, Object userdata)
	{
		_root.unregisterAttribute( attr_name, userdata);
	}

	public void unregisterAttribute( String name_space, String attr_name, Object userdata)
	{
		_root.unregisterAttribute( name_space, attr_name, userdata);
	}

	public void unregisterAttributes( Object userdata)
	{
		_root.unregisterAttributes( userdata);
	}

	public String getMacro( String name, Object userData)
	{
		return _root.getMacro( name, userData);
	}

	public void setValue( String varname, String value)
	{
		_root.setValue( varname, value);
	}

	public void setValue( String varname, String value, boolean propagate)
	{
		_root.setValue( varname, value, propagate);
	}

	public void setValue( String namespace, String varname, String value, boolean propagate)
	{
		_root.setValue( namespace, varname, value, propagate);
	}

	public String getValue( String varname)
	{
		return _root.getValue( varname);
	}

	public String getValue( String namespace, String varname)
	{
		return _root.getValue( namespace, varname);
	}

	public String getAttributeValue( String attrname, Object userdata)
	{
		return _root.getAttributeValue( attrname, userdata);
	}

	public String getAttributeValue( String namespace, String attrname, Object userdata)
	{
		return _root.getAttributeValue( namespace, attrname, userdata);
	}

	public boolean setAttributeValue( String attrname, String value, Object userdata)
	{
		return _root.setAttributeValue( attrname, value, userdata);
	}

	public boolean setAttributeValue( String attrname, String value, Object userdata, boolean propagate)
	{
		return _root.setAttributeValue( attrname, value, userdata, propagate);
	}

	public boolean setAttributeValue( String namespace, String attrname, String value, Object userdata, boolean propagate)
	{
		return _root.setAttributeValue( namespace, attrname, value, userdata, propagate);
	}

	public void removeNameSpace( String name)
	{
		_root.removeNameSpace( name);
	}

	/**
	 * The target name is _name, a dot and the id. For example, _name "Main.ci1" and id "b1" give
	 * "Main.ci1.b1". If nothing is found under that name, the call is dropped without a message.
	 */
	public void callObjMgrFunction( String id, String nm, Properties values) {
		if ( _root == null && id != null)
			return;
		String	pnm = _name + "." + id;
		ObjMgrInterface	pobj = _root.getObjMgr( pnm);
		if ( pobj != null) {
			pobj.func( nm, values);
		}
	}
	/**
	 * The parent path is _name, followed by a dot and the parent name when one is given. With
	 * _name "Main.ci1" and parent "panel", the child is built under "Main.ci1.panel". With _name
	 * still empty and no parent, the lookup is for "".
	 */
	public void create( String name, String type, String parent) {
		if ( _root == null) return;
		String	pnm = _name;
		if ( parent != null)
			pnm += "."+parent;
		ObjMgrInterface pobj = _root.getObjMgr(pnm);
		if ( pobj != null) {
			Properties attrs = new Properties();	
			attrs.put( "name", name);
			try {
				// The parent builds the child through its XML handler: the type is the element,
				// the value is null, and the new object's name is passed as the name attribute.
				XmlConfigure	obj = pobj.xmlSet( type, null, "xml.RootObjMgr."+pnm, attrs);
				if ( obj != null && obj instanceof ObjMgrInterface) {
					// The caller's name becomes the pvid, mapped to the child's full manager name.
					// The child also receives that pvid, so later setPV and loadxml calls can
					// reach it.
					String	nm = keepPVID( name, ((ObjMgrInterface)obj).getName());
					((ObjMgrInterface)obj).set( "pvid", name, null);
					// Only PVObjMgr children get a back reference, which they need to reach the
					// visual, for example PVSensitizeRegion's attribute lookups.
					if ( obj instanceof PVObjMgr)
						((PVObjMgr)obj).setRootPVObjMgr( this);	
					if ( nm != null)
						System.out.println( "The object "+name+" already existed as "+nm+" new "+((ObjMgrInterface)obj).getName());
				}
			} catch ( Exception e) {
				System.out.println( "Root.create "+type+":"+name+" parent "+parent+" Error "+e);
			}
		} else {
			System.out.println( "Root.create "+type+":"+name+" the parent "+parent+" was not found");
		}
	}
	/**
	 * Command names match case-insensitively. Buffers for "xmlnew", "xmlset", "xmlget" and "loadxml"
	 * have the form type-or-id, command delimiter, attribute list. The other commands take an
	 * attribute list only.
	 */
	public void activateService( String cmd, String buf)
	{
		// All three command names are handled alike: the leading type and the parsed attributes go
		// to set("xmlset", ...).
		if( cmd.equalsIgnoreCase( "xmlnew") || cmd.equalsIgnoreCase( "xmlset") || cmd.equalsIgnoreCase( "xmlget")) {
			if ( buf != null) {
				int index = buf.indexOf( _CommandDelimiterStr);
				// An index above 0 requires a non-empty type before the delimiter. A buffer with
				// no delimiter, or one that starts with it, is ignored without a message.
				if ( index > 0) {
					Properties	attrs = null;
					String	type = buf.substring( 0, index);
					// If the delimiter is the last character, rest is null, so attrs is null as
					// well.
					String	rest = (buf.length() > (index+1) ? buf.substring( index+1) : null);
					if ( rest != null)
						attrs = createProperties( rest);
					// A CIObjMgr with a name attribute fixes the prefix used for later paths. For
					// example, root "Main" and name "ci1" give "Main.ci1".
					if ( type != null && type.equalsIgnoreCase( "CIObjMgr")) {
						String 	nm = (attrs != null ? (String)attrs.get( "name") : null);
						if ( nm != null && _root != null) {
							_name = _root.getName() + "." + nm;
						}
					}
					set( "xmlset", type, attrs);
				}
			}
		} else
		if( cmd.equalsIgnoreCase( "loadxml")) {
			// The leading id is a pvid, resolved through the map that create fills, not through
			// _name.
			int	ndx = buf.indexOf( _CommandDelimiterStr);
			if ( ndx <= 0) {
				System.out.println( "Invalid loadxml received "+buf);
				return;
			}
			String id = buf.substring( 0, ndx);
			// A delimiter at the very end yields an empty Properties rather than null, because
			// substring returns "".
			Properties attrs = createProperties( buf.substring( ndx+1));
			ObjMgrInterface	obj = getObjMgrFromPVID( id);
			// The command is passed on with the letter case the caller used.
			if ( obj != null)
				obj.func( cmd, attrs);
			else
				System.out.println( "PVOM.loadxml the object was not found "+id);
		} else
		if ( cmd.equalsIgnoreCase( "xmlenv")) {
			// For xmlenv, the whole buffer is the attribute list, sent to the root with a null
			// value. A failure is logged and goes no further.
			try {
				Properties attrs = createProperties( buf);
				_root.set( cmd, null, attrs );
			} catch ( Exception x) {
				Log.info(getName()+".activateService. Command " + cmd + " Error " + x + " setting the value");
			}
		} else
		if ( cmd.equalsIgnoreCase( "XDialog") || cmd.equalsIgnoreCase( "YDialog")) {
			// Same handling as xmlenv, for both dialog command names.
			try {
				Properties attrs = createProperties( buf);
				_root.set( cmd, null, attrs );
			} catch ( Exception x) {
				Log.info(getName()+".activateService. Command " + cmd + " Error " + x + " setting the value");
			}
		} else {
			Log.info(getName()+".activateService. Command " + cmd + " is not known");
		}
	}
	/**
	 * Returns null for a null buffer. StringTokenizer skips empty tokens, so consecutive
	 * delimiters add nothing. A pair is kept only if it has both a name and a value, and anything
	 * after the second value-delimited piece is ignored. Writing the attribute delimiter as | and
	 * the value delimiter as =, "name=a|size=3|flag" gives {name=a, size=3}.
	 */
	private Properties createProperties( String buf) 
	{
		Properties	attrs = null;
		if ( buf != null) {
			attrs = new Properties();
			StringTokenizer token = new StringTokenizer( buf, _AttributeDelimiterStr);
			while ( token.hasMoreElements()) {
				StringTokenizer k = new StringTokenizer( (String)token.nextElement(), _ValueDelimiterStr);
				if ( k.hasMoreElements()) {
					String	name = (String)k.nextElement();
					if ( k.hasMoreElements())
						attrs.setProperty( name, (String)k.nextElement());
				}
			}
		}
		return attrs;
	}
}
