/*
 * Implements cdsinterface by turning each call into a small tagged text message, writing it to a
 * cdsserver over one connection and reading the reply back through dotted property paths such as
 * "CDS.getResourceCount". Every request is built in the one shared NetMsgBuffer. doNetworkSend
 * sends it and reads a reply, while sendBuffer and sendBuffer2 only send it. The buffer is emptied
 * after each send, which is why the public methods hold the instance lock. With
 * pdc.cds.autoreconnect on, a failed send waits, calls reinit to reconnect, recreates the factory
 * and reopens each CDS still held in _cdsConfig, then returns true so the caller's do-while loop
 * builds and sends its message again. Event handlers made by getCDS are kept in _methodHandlers
 * under their hash code, and pollForEvents routes server events to them and cancels registrations
 * of handlers that were garbage collected.
 */
package pdc.cds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

import com.rallazo.ccapi.cds.CDSMethodHandler;

import pdc.objmgr.BaseRootObjMgr;
import pdc.utils.ArrayDecoder;
import pdc.utils.Base64;
import pdc.utils.PDCEnv;
import pdc.utils.ServerResponse;
import pdc.utils.URLLogger;
import pdc.utils.URLSocket;

public class cdsnet
  implements cdsinterface 
{
  /**
   * Read from pdc.cds.autoreconnect on every initialize. When it is true, the send helpers
   * reconnect after a failure and return true so callers resend; when it is false, they always
   * return false. dispose clears it so that teardown never reconnects.
   */
  boolean _retrycomms = false;
  /**
   * Kept so reinit can reconnect to the same server. The constructors store these before calling
   * initialize.
   */
  String _host = null;
  int _port = 0;
  /**
   * Service name for the URL transport. Null makes initialize fall back to the pdc.cds.port
   * property and then to "cdsserver".
   */
  String _service = null;

  /**
   * Built on the first toString call and reused afterwards.
   */
  StringBuffer _tostring = null;
  /**
   * initialize opens one of _sock and _usock: the plain socket when pdc.var.URLBase is unset, the
   * URL socket otherwise. reinit and dispose close whichever is set.
   */
  Socket _sock = null;
  URLSocket _usock = null;
  /**
   * Output side of whichever connection is open. PrintWriter does not throw on a failed write, so
   * the send helpers call checkError instead.
   */
  PrintWriter _writer = null;
  /**
   * Parses replies. Each getXProperty call reads a dotted path such as
   * "CDSFactory.getCDS.propCount" with a default passed by the caller. saveResponse,
   * restoreResponse and useResult are used to walk replies that hold several results.
   */
  ServerResponse _srvrresp = null;
  /**
   * The one message buffer that every request appends to. Every send path clears it afterwards, so
   * two requests built at the same time would mix their tags; this is why callers hold the
   * instance lock.
   */
  NetMsgBuffer _protobuf = null;
  /**
   * Decodes an array element of the current reply. setArray picks the path, and loadArray fills an
   * array the caller has already sized.
   */
  ArrayDecoder _arrayDecoder = null;
  Base64 _b64 = null;
  URLLogger _logger = null;
  /**
   * First non-empty factory definition seen by createFactory. reopenFactory recreates the factory
   * from it after a reconnect.
   */
  String _factoryName = "";
  /**
   * Weak reference to the CDSFactory passed to the three-argument createFactory, set only while it
   * is still null. After a reconnect the new factory ID is written into that object if it is still
   * reachable.
   */
  WeakReference _factory = null;
  /**
   * Message of the last send failure, or "write error" from sendBuffer2. It is cleared at the
   * start of each send and handed back by pollForEvents.
   */
  String _lastneterr = null;

  /**
   * Record kept in _methodHandlers for each registered handler. It holds the CDS the handler
   * serves (weakly), the handler itself (reached through a HandlerReference tied to _hqueue) and
   * the string key the record is stored under.
   */
  class methodHandlerInfo {
    private WeakReference _cds;
    private HandlerReference _handler;
    private String _name;
    public methodHandlerInfo( CDSMethodHandler handler, CDS cds, String name )
    {
      _cds = new WeakReference( cds );
      // Registering the reference with the enclosing instance's _hqueue lets pollForEvents learn,
      // by the reference's name, which handler has been collected. The class is an inner class so
      // it can reach that queue.
      _handler = new HandlerReference( handler, name, _hqueue );
      _name = name;
    }
      
    public CDS getCDS()
    {
      // Null once the CDS has been collected, in which case cancelInvalidHandler skips the server
      // call.
      return (CDS) _cds.get();
    }
      
    public String getName()
    {
      return _name;
    }
      
    public CDSMethodHandler getHandler()
    {
      // Null once the handler has been collected. pollForEvents treats this as a dead registration
      // and schedules its cancellation.
      return (CDSMethodHandler) _handler.get();
    }
  }
       
  /**
   * Maps the decimal string of a handler's hash code to its methodHandlerInfo. The server sends
   * that same string back as CDSFactory.pollForEvents.handler. dispose sets the map to null, and
   * releaseCDS checks for that.
   */
  HashMap _methodHandlers = new HashMap();
  /**
   * Queue where HandlerReference objects appear after their handlers are collected. It is drained
   * at the start of each pollForEvents.
   */
  ReferenceQueue _hqueue = new ReferenceQueue();
  /**
   * Registry of open BufferedCDS objects, used by reopenAllCDS and cancelInvalidHandler. The value
   * is a WeakReference to the key itself because, in a WeakHashMap, a strong value referring to
   * its key would keep the entry alive forever.
   */
  WeakHashMap _cdsConfig = new WeakHashMap();

  /**
   * doNetworkSend compares the channel with ==, so callers must pass this constant itself and not
   * an equal string built elsewhere.
   */
  static final String DataChannel = "data";

  public cdsnet()
	 throws java.net.UnknownHostException, 
			java.io.IOException, 
			java.lang.SecurityException
  {
	 // Defaults apply when the properties are unset: host localhost, port 5217.
	 String host = PDCEnv.getProperty( "pdc.cds.host", "localhost" );
	 String strport = PDCEnv.getProperty( "pdc.cds.port", "5217" );
	 int port = 0;

	 // An unparsable port string is ignored and leaves port at 0.
	 try {
		port = Integer.parseInt( strport );
	 }
	 catch( Exception ex ) { }

	 _host = host;
	 _port = port;
	 // No service is given, so a URL-mode connection takes its service name from pdc.cds.port.
	 initialize( host, port, null );
  }

  /**
   * Connects to an explicit host and port. If pdc.var.URLBase is set, the URL transport is used
   * instead and still takes its service name from pdc.cds.port.
   */
  public cdsnet( String host, int port )
	 throws java.net.UnknownHostException, 
			java.io.IOException, 
			java.lang.SecurityException 
  {
	 _host = host;
	 _port = port;
	 initialize( host, port, null );
  }

  /**
   * Takes the port as text: "5217" becomes 5217, while "abc" or null becomes 0. The service name
   * is used only by the URL transport.
   */
  public cdsnet( String host, String strport, String service )
	 throws java.net.UnknownHostException, 
			java.io.IOException, 
			java.lang.SecurityException
  {
	 int port = 0;

	 try {
		port = Integer.parseInt( strport );
	 }
	 catch( Exception ex ) { }

	 _host = host;
	 _port = port;
	 _service = service;
	 initialize( host, port, service );
  }

  /**
   * Reports whether initialize found pdc.cds.autoreconnect set to "on", in any letter case.
   */
  public boolean getAutoReconnect()
  {
	 return _retrycomms;
  }

  /**
   * Tears down the current connection and builds a new one, then restores server-side state. The
   * factory comes first because reopenCDS sends its requests under the new factory ID; then each
   * registered CDS is reopened. Called from the retry loops in doNetworkSend and sendBuffer2.
   */
  protected void reinit()
	 throws java.net.UnknownHostException, 
			java.io.IOException, 
			java.lang.SecurityException
  {
	 // Close errors are ignored because the connection is presumed broken already.
	 if( _writer != null ){
		try { _writer.close(); } catch( Exception ex ){};
	 }

	 // Dropping the buffer does no harm. initialize makes a new one, and callers' loops read the
	 // _protobuf field again on each pass, so a resent message goes into the new buffer.
	 _protobuf = null;
	 _arrayDecoder = null;
	 if( _sock != null ) {
		try {
		  _sock.close();
		}
		catch( Exception ex ) {
		  System.out.println( "Error " + ex + " closing the socket" );
		}
	 }
	 else if( _usock != null ) {
		try {
		  _usock.close();
		}
		catch( Exception ex ) {
		  System.out.println( "Error " + ex + " closing the socket" );
		}
	 }

	 _writer = null;
	 _sock = null;
	 _usock = null;
	 // Cleared so that a successful reconnect does not leave the earlier failure visible.
	 _lastneterr = null;

	 initialize( _host, _port, _service );
	 reopenFactory();
	 reopenAllCDS();
  }

  /**
   * Creates the factory again on the new connection from the remembered definition. The new ID is
   * stored in the CDSFactory if that object is still reachable. The log line goes to standard
   * output.
   */
  protected void reopenFactory()
  {
	 System.out.println( "reopen factory: " + _factoryName );
	 long f = createFactory( _factoryName );
	 CDSFactory factory = (_factory == null) ? null : (CDSFactory) _factory.get();

	 if( factory != null ) {
		factory.setFactoryID( f );
	 }
  }

  /**
   * Walks the values of _cdsConfig, each a WeakReference to a BufferedCDS, and asks the server for
   * each CDS again.
   */
  protected void reopenAllCDS()
  {
	 Collection col = _cdsConfig.values();
	 Iterator i = col.iterator();

	 while( i.hasNext() ){
		WeakReference r = (WeakReference) i.next();
		BufferedCDS c = (BufferedCDS) r.get();
		reopenCDS( c );
	 }
  }

  /**
   * Requests the CDS again from its stored configuration string and rebinds the same handler key,
   * so events still route to the handler already in _methodHandlers. Unlike getCDS, it prefetches
   * nothing, asks for every spec and the registration data, and resends the previous event
   * registrations. The address in the reply replaces the old one, and pseudo events then report
   * what changed while the connection was down.
   */
  protected void reopenCDS( BufferedCDS cds )
  {
	 String cfg = cds.getStringConfiguration();
	 System.out.println( "reopen CDS: " + cfg );
	 CDSFactory f = (_factory == null) ? null : (CDSFactory) _factory.get();
	 // The handler key from the first getCDS, reused so that the server keeps tagging events with
	 // it.
	 long mh = cds.getEventHandler();
	 long[] regrs = cds.getDataEventRegistrationInfo();

	 if( f != null ) {
		long factory = f.getFactoryID();
		String cdsdef = _b64.encode( cfg );
		boolean regevent = true;
		boolean regspecific = true;
		String data = null;

		// With no earlier registrations, regcount stays 0, no eventspecs element is sent and
		// evresourcecount is 0.
		int regcount = 0;

		if( regrs != null ){
		  data = _b64.encode( regrs, regrs.length );
		  regcount = regrs.length;
		}

		classTagStart( _protobuf, "CDSFactory", factory );
		tagStart( _protobuf, "getCDS" );
		tagWithData( _protobuf, "cdsdef", cdsdef );
		tagWithData( _protobuf, "caching", true );
		tagWithData( _protobuf, "prefetch", 0L );
		tagWithData( _protobuf, "sendallspecs", true );
		tagWithData( _protobuf, "sendregdata", true );
		tagWithData( _protobuf, "registerevents", regevent );
		tagWithData( _protobuf, "registerspecific", regspecific );
		// Each registration spec is a long, so the unit size is 8. For example, 3 specs are sent
		// as 24 bytes before base64 encoding.
		if( regcount > 0 )
		  sendData( _protobuf, "eventspecs", data, 8, regcount );
		tagWithData( _protobuf, "evresourcecount", regcount );
		tagWithData( _protobuf, "handler", mh );
		
		tagEnd( _protobuf, "getCDS" );
	 
		tagEnd( _protobuf, "CDSFactory" );

		doNetworkSend( DataChannel, _protobuf );

		// The new server address of the CDS, or 0 when the reply lacks it.
		long cdsaddress = _srvrresp.getLongProperty( "CDSFactory.getCDS", 0L );
		cds.setAddressValue( cdsaddress );

		sendPseudoEvents( cds );
	 }
  }

  /**
   * Replays the reply to the reconnect request as events: first structure events from comparing
   * the new full spec list with the saved one, then one data event per property. The reply is
   * saved first and restored with useResult(0) before each later section, so each section reads
   * from the same saved reply state.
   */
  private void sendPseudoEvents( BufferedCDS cds )
  {
	 Object saveResp = _srvrresp.saveResponse();

	 // With a resource count of 0, rspec stays null, the structure check receives null and no data
	 // events are sent.
	 int nres = _srvrresp.getIntProperty( "CDSFactory.getCDS.resourceCount", 0 );
	 long rspec[] = null;
	 
	 if( nres > 0 ){
		rspec = new long[nres];
		_arrayDecoder.setArray( _srvrresp,
								"CDSFactory.getCDS.allresourcespecs" );
		_arrayDecoder.loadArray( rspec );
	 }

	 sendPseudoStructureEvents( cds, rspec );

	 if( nres > 0 ) {
		_srvrresp.restoreResponse( saveResp );
		_srvrresp.useResult( 0 );

		// When no registration specs come back, rspec keeps the full spec list, so the data events
		// cover every resource. For example, 4 resources and regspeccount 0 give 4 values per
		// property.
		int regcount = _srvrresp.getIntProperty( "CDSFactory.getCDS.regspeccount", 0 );

		if( regcount > 0 ){
		  rspec = new long[regcount];
		  _arrayDecoder.setArray( _srvrresp,
								  "CDSFactory.getCDS.regspecs" );
		  _arrayDecoder.loadArray( rspec );
		}

		int pcount = _srvrresp.getIntProperty( "CDSFactory.getCDS.propCount", 0 );

		for( int ip = 0; ip < pcount; ip++ ){
		  _srvrresp.restoreResponse( saveResp );
		  _srvrresp.useResult( 0 );

		  // Properties are numbered from 0 in the reply: prop0, prop1 and so on, up to propCount
		  // minus one.
		  String pobjname = "CDSFactory.getCDS.prop" + ip;
		  sendPseudoDataEvent( cds, pobjname, rspec );
		}
	 }
  }
	 
  /**
   * Decodes one property's values for the specs in rspec as strings. It hands them to the CDS's
   * handler as an EventCDS named after the property, with null parameters. The values array has
   * rspec.length entries, one per spec.
   */
  private void sendPseudoDataEvent( BufferedCDS cds, String pobjname, long[] rspec )
  {
	 int cnt = rspec.length;
	 
	 String pname = _srvrresp.getProperty( pobjname + ".PropName", "" );
	 int ptype = _srvrresp.getIntProperty( pobjname + ".PropType", 0 );

	 _arrayDecoder.setArray( _srvrresp, pobjname + ".values" );
	 String vals[] = getEventValues( cds, rspec.length, ptype );
	 System.out.println( "pname: " + pname );
	 EventCDS ecds = new EventCDS( pname, vals, rspec );
	 cds.getHandlerObject().notifyMethod( ecds, null, rspec, rspec.length );
  }

  // Converts the current value array of the response into strings, by property type code
  private String[] getEventValues( BufferedCDS cds, int count, int ptype )
  {
	 // Entries stay null for a type code not listed below. Boolean, byte and short values are
	 // decoded as ints, so each comes out as decimal text; for example, 7 becomes "7".
	 String rval[] = new String[count];
	 int values[];
	 long lvalues[];
	 float fvalues[];
	 double dvalues[];
	 
	 switch( ptype ){
	 case CDS.CDSPTVBOOL:
	 case CDS.CDSPTVBYTE:
	 case CDS.CDSPTVSHORT:
	 case CDS.CDSPTVINT:
		values = new int[count];
		
		_arrayDecoder.loadArray( values );

		for( int i = 0; i < count; i++ ){
		  rval[i] = String.valueOf( values[i] );
		}
		break;
	 case CDS.CDSPTVLONG:
	 case CDS.CDSPTVDATE:
	 case CDS.CDSPTVCDS:
		lvalues = new long[count];
		
		_arrayDecoder.loadArray( lvalues );

		for( int i = 0; i < count; i++ ){
		  rval[i] = String.valueOf( lvalues[i] );
		}
		break;
	 case CDS.CDSPTVFLOAT:
		fvalues = new float[count];
		
		_arrayDecoder.loadArray( fvalues );

		for( int i = 0; i < count; i++ ){
		  rval[i] = String.valueOf( fvalues[i] );
		}
		break;
	 case CDS.CDSPTVDOUBLE:
		dvalues = new double[count];
		
		_arrayDecoder.loadArray( dvalues );

		for( int i = 0; i < count; i++ ){
		  rval[i] = String.valueOf( dvalues[i] );
		}
		break;
	 // Strings need no conversion and are decoded straight into the result.
	 case CDS.CDSPTVSTRING:
		_arrayDecoder.loadArray( rval );
		break;
	 }

	 return rval;
  }

  /**
   * Compares the CDS's saved spec list with the new one through StructureEventTest. If anything
   * changed, it sends one event named "added" whose values mark each spec: "1" for the added
   * specs, then "0" for the removed ones. For example, with changeCount 3, added specs 10 and 11
   * and removed spec 5 give values "1","1","0" over specs 10, 11, 5.
   */
  private void sendPseudoStructureEvents( BufferedCDS cds, long[] rspec )
  {
	 StructureEventTest evtst = new StructureEventTest( cds.getSpecList(), 
														rspec );
	 int is = 0;
	 int nstruct = evtst.changeCount();
	 
	 if( nstruct > 0 ){
		String vals[] = new String[nstruct];
		long evspec[] = new long[nstruct];

		int i = 0;

		while( is < evtst.getAddedCount() ){
		  vals[is] = "1";
		  evspec[is] = evtst.getAddedSpec( i );
		  is++;
		  i++;
		}

		for( i = 0; i < evtst.getRemovedCount(); i++ ){
		  vals[is] = "0";
		  evspec[is] = evtst.getRemovedSpec( i );
		  is++;
		}

		EventCDS ecds = new EventCDS( "added", vals, evspec );
		CDSMethodHandler mh = cds.getHandlerObject();
		
		mh.notifyMethod( ecds, null, evspec, evspec.length );
	 }
  }

  /**
   * Opens the transport and creates fresh helpers. If pdc.var.URLBase is unset, a plain TCP socket
   * to host and port is used; otherwise a URLSocket at that base is used, with the given service
   * or, if none, pdc.cds.port and then "cdsserver". The auto-reconnect flag is read again on every
   * call, including reconnects.
   */
  protected void initialize( String host, int port, String service )
	 throws java.net.UnknownHostException, 
			java.io.IOException, 
			java.lang.SecurityException
  {
	 String base = PDCEnv.getProperty( "pdc.var.URLBase", null );

	 _logger = URLLogger.GetLogger();

	 String recon = PDCEnv.getProperty( "pdc.cds.autoreconnect", "off" );
	 _retrycomms = recon.equalsIgnoreCase( "on" );

	 if( base == null ){
		_sock = new Socket( host, port );
		_writer = new PrintWriter( _sock.getOutputStream() );

		// Replies are read by ServerResponse through a buffered stream on the same connection.
		InputStream reader = new BufferedInputStream( _sock.getInputStream() );
		_srvrresp = new ServerResponse( reader );
	 }
	 else {
		if( service == null )
		  service = PDCEnv.getProperty( "pdc.cds.port", "cdsserver" );
		_usock = new URLSocket( base, service );
		_writer = new PrintWriter( _usock.getOutputStream() );

		InputStream reader = new BufferedInputStream( _usock.getInputStream() );
		_srvrresp = new ServerResponse( reader );
	 }

	 // A new buffer, decoder and encoder are made each time, so nothing from a failed connection
	 // carries over.
	 _protobuf = new NetMsgBuffer();
	 _arrayDecoder = new ArrayDecoder();

	 _b64 = new Base64();
  }
 
  public String toString()
  {
	 if( _tostring == null ){
		_tostring = new StringBuffer();
		if( _sock != null ){
		  _tostring.append( "cdsnet. port " )
			.append( _sock.getPort() )
			.append( ":" )
			.append( _sock.getInetAddress().getHostAddress() );
		}
		else if( _usock != null )
		  _tostring.append( _usock.getURL() );
	 }
	 return _tostring.toString();
  }

  /**
   * Turns off reconnecting first so that failures while closing never trigger reinit. Then it
   * closes the writer and the socket and drops the handler map; releaseCDS tolerates the null map
   * afterwards.
   */
  public void dispose()
  {
	 _retrycomms = false;
	 try { _writer.close(); } catch( Exception ex ){};
	 _protobuf = null;
	 _arrayDecoder = null;
	 if( _methodHandlers != null ){
		_methodHandlers.clear();
	 }
	 _methodHandlers = null;
	 if( _sock != null ){
		try {
		  _sock.close();
		}
		catch( Exception ex ){
		  System.out.println( "Error " + ex + " closing the socket" );
		}
	 }
	 else if( _usock != null ) {
		try {
		  _usock.close();
		}
		catch( Exception ex ){
		  System.out.println( "Error " + ex + " closing the socket" );
		}
	 }
  }

  /**
   * Manual check against a local server on port 5217. It creates a factory, opens a table CDS with
   * a 200-entry cache, and reads its resource count and specs.
   */
  public static void main( String[] args )
  {
	 try {
		cdsnet _cdsnet = new cdsnet( "localhost", 5217 );

		long fact = _cdsnet.createFactory( "" );
		CDSFactory f = new CDSFactory( _cdsnet, fact, null );

		CDS c = _cdsnet.getCDS( f, "PDTableCDS:DBType=PM_Shm,DBParms=10,TableName=PowerSystemResource", false, 200 );

		c.getAddressValue();

		long rescnt = c.getResourceCount();
		System.out.println( "ResourceCount: " + rescnt );
		long ids[] = new long[(int)rescnt];

		long rspec = c.getResourceSpec( 200 );
		rspec = c.getResourceSpec( 399 );
		
		c.getResourceSpecs( ids, 0, rescnt );

		boolean isNull[] = new boolean[(int)rescnt];
		double values[] = new double[(int)rescnt];

		for( int i = 0; i < 20; i++ ){
		  System.out.println( "Getting double values ..." );
		}
		System.out.println( "Finished" );
	 }
	 catch( Exception e ){
		System.out.println( "Exception: " + e );
	 }
  }
  
  /** 
   * Create CDS Factory
   * 
   * The factory is the originating point of basically all activity in CCAPI -- Even a CDS can only
   * be created through a factory.
   */
  public synchronized long createFactory( String factoryDefinition )
  {
	 // Only the first non-empty definition is remembered, so reconnects always recreate that
	 // factory.
	 if( _factoryName == null || _factoryName.equals( "" ) )
		_factoryName = factoryDefinition;
	 String factdef = _b64.encode( factoryDefinition );	 

	 // The message is built inside the loop because each send empties the buffer. doNetworkSend
	 // returns true only after a reconnect, and then the same request is built and sent again.
	 do {
		tagStart( _protobuf, "CDSFactory" );
		tagStart( _protobuf, "LoadFactory" );
		tagWithData( _protobuf, "name", factdef );
		tagEnd( _protobuf, "LoadFactory" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 
	 // The server's factory ID, or 0 when the reply lacks it.
	 return _srvrresp.getLongProperty( "CDSFactory.LoadFactory", 0L );
  }

  /**
   * Create factory with configuration data from cdsserver
   * 
   * For a non-empty factory definition the aliases and variables of the factory
   * configuration held by the cdsserver are loaded into fcfg.
   */
  public synchronized long createFactory( String factoryDefinition, 
												FactoryConfiguration fcfg )
  {
	 // Supplies no CDSFactory object to the full version.
	 return createFactory( factoryDefinition, fcfg, null );
  }
  
  /**
   * Internal method -- called with CDSFactory argument allows proper setting of factoryID reference.
   */
  public synchronized long createFactory( String factoryDefinition, 
												FactoryConfiguration fcfg,
												CDSFactory fact )
  {
	 // Configuration is fetched only for a non-empty definition. For example, "" sends fetchconfig
	 // false and leaves fcfg untouched, so fcfg may be null in that case.
	 boolean fconfig = factoryDefinition.length() != 0;
	 String factdef = _b64.encode( factoryDefinition );	 

	 tagStart( _protobuf, "CDSFactory" );
	 tagStart( _protobuf, "LoadFactory" );
	 tagWithData( _protobuf, "name", factdef );
	 tagWithData( _protobuf, "fetchconfig", fconfig ? "true" : "false" );
	 tagEnd( _protobuf, "LoadFactory" );
	 tagEnd( _protobuf, "CDSFactory" );

	 doNetworkSend( DataChannel, _protobuf );

	 // The reply carries the factory ID plus alias and variable counts. The counts are used only
	 // when configuration was requested.
	 long rval = _srvrresp.getLongProperty( "CDSFactory.LoadFactory", 0L );

	 int aliascnt = _srvrresp.getIntProperty( "CDSFactory.aliascount", 0 );
	 
	 int varcnt = _srvrresp.getIntProperty( "CDSFactory.varcount", 0 );

	 if( fconfig ){
		// Each array is sized from its count and filled by the decoder, giving parallel arrays:
		// aliasname[i] pairs with aliasvalue[i], and varname[i] with varvalue[i].
		fcfg.aliasname = new String[aliascnt];
		fcfg.aliasvalue = new String[aliascnt];
		fcfg.varname = new String[varcnt];
		fcfg.varvalue = new String[varcnt];

		_arrayDecoder.setArray( _srvrresp, "CDSFactory.aliasname" );
		_arrayDecoder.loadArray( fcfg.aliasname );
		_arrayDecoder.setArray( _srvrresp, "CDSFactory.aliasvalue" );
		_arrayDecoder.loadArray( fcfg.aliasvalue );
		_arrayDecoder.setArray( _srvrresp, "CDSFactory.varname" );
		_arrayDecoder.loadArray( fcfg.varname );
		_arrayDecoder.setArray( _srvrresp, "CDSFactory.varvalue" );
		_arrayDecoder.loadArray( fcfg.varvalue );
	 }

	 // Only the first call records its factory object. reopenFactory later writes new IDs into it.
	 if( _factory == null ){
		_factory = new WeakReference( fact );
	 }

	 if( _factoryName == null || _factoryName.equals( "" ) )
		_factoryName = factoryDefinition;

	 return rval;
  }

  /**
   * Methods for getting information from a CDS factory
   */
	 
  /**
   * Get the provider specific CDS for an alias
   */
  public synchronized String getCDSDefFromAlias( CDSFactory factory, String alias )
  {
	 // The alias is sent base64-encoded, and the default for the reply is that same encoded alias.
	 // So when the server returns no definition, the method returns the alias unchanged.
	 String encoded = _b64.encode( alias );

	 classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
	 tagStart( _protobuf, "getCDSDefFromAlias" );
	 tagWithData( _protobuf, "alias", encoded );
	 tagEnd( _protobuf, "getCDSDefFromAlias" );
	 tagEnd( _protobuf, "CDSFactory" );

	 doNetworkSend( DataChannel, _protobuf );
	 String def = _srvrresp.getProperty( "CDSFactory.getCDSDefFromAlias", encoded );
	 return new String( _b64.decode( def ) );
  }
  
  /**
   * Refresh the factory.
   */
  public synchronized boolean refresh( CDSFactory factory )
  {
	 classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
	 // tagComplete writes an empty element, so the body is <refresh/> inside the factory element;
	 // the reply is read as a boolean.
	 tagComplete( _protobuf, "refresh" );
	 tagEnd( _protobuf, "CDSFactory" );

	 doNetworkSend( DataChannel, _protobuf );
	 return _srvrresp.getBooleanProperty( "CDSFactory.refresh", false );
  }
  
  /**
   * Does the factory have a specified CDS in it's cache
   */
  public synchronized boolean isCached( CDSFactory factory, CDS cds )
  {
	 classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
	 tagStart( _protobuf, "isCached" );
	 // The CDS is identified to the server by its address.
	 tagWithData( _protobuf, "cds", cds.getAddressValue() );
	 tagEnd( _protobuf, "isCached" );
	 tagEnd( _protobuf, "CDSFactory" );

	 doNetworkSend( DataChannel, _protobuf );
	 return _srvrresp.getBooleanProperty( "CDSFactory.isCached", false );
  }
  
  /**
   * Methods for getting information from a CDS
   */
  public synchronized CDS getCDS( CDSFactory f, String cdsDefinition, 
									boolean cachingRecommended, 
									int resourceCacheSize )
  {
	 // A negative size means use pdc.cds.cachesize, which defaults to 200. For example, -1 becomes
	 // 200 when the property is unset.
	 if( resourceCacheSize < 0 )
		resourceCacheSize = Integer.parseInt( PDCEnv.getProperty( "pdc.cds.cachesize", "200" ) );

	 // A size of 0 turns off both event registration and prefetching, and handler 0 is sent.
	 boolean regevent = resourceCacheSize > 0;
	 boolean regprefetch = resourceCacheSize > 0;
	 BufferedCDSMethodHandler evh = null;
	 long mh = 0;

	 if( regevent ){
		evh = new BufferedCDSMethodHandler();
		// The handler's hash code is also the key mapMethodHandler stores it under, so events the
		// server tags with it find the handler.
		mh = evh.hashCode();
	 }
	 
	 String cdsdef = _b64.encode( cdsDefinition );
	 
	 long factory = f.getFactoryID();
	 classTagStart( _protobuf, "CDSFactory", factory );
	 tagStart( _protobuf, "getCDS" );
	 tagWithData( _protobuf, "cdsdef", cdsdef );
	 tagWithData( _protobuf, "caching", true );
	 tagWithData( _protobuf, "prefetch", resourceCacheSize );
	 tagWithData( _protobuf, "registerevents", regevent );
	 tagWithData( _protobuf, "registerprefetch", regprefetch );
	 // The full spec list is requested only with auto-reconnect on, because it is kept only to
	 // detect added and removed resources after a reconnect.
	 if( _retrycomms )
		tagWithData( _protobuf, "sendallspecs", true );
	 tagWithData( _protobuf, "handler", mh );
	 tagEnd( _protobuf, "getCDS" );
	 tagEnd( _protobuf, "CDSFactory" );

	 doNetworkSend( DataChannel, _protobuf );
	 long cdsaddress = _srvrresp.getLongProperty( "CDSFactory.getCDS", 0L );

	 // cacheCount is the number of prefetched resources; resourceCount is the total number of
	 // resources in the CDS.
	 int ccnt = _srvrresp.getIntProperty( "CDSFactory.getCDS.cacheCount", 0 );
	 long rcnt = _srvrresp.getLongProperty( "CDSFactory.getCDS.resourceCount", 0 );
	 BufferedCDS cds = new BufferedCDS( cdsaddress, this, f, cdsDefinition );

	 // Registered for reopenAllCDS. The key is weak, so a CDS the caller lets go of drops out of
	 // the registry.
	 _cdsConfig.put( cds, new WeakReference( cds ) );
	 
	 // A definition of the literal text "null" returns null to the caller.
	 if( cdsDefinition.equals( "null" ) ){
		System.out.println( "you can not ask for a null CDS" );
		return null;
	 }
	 
	 cds.setDesiredCache( resourceCacheSize );

	 // Links the handler both ways. The map entry routes server events to it, and the CDS stores
	 // the key and the object so that reopenCDS can reuse them.
	 if( regevent ){
		mapMethodHandler( evh, cds );
		evh.setCDS( cds );
		cds.setEventHandler( mh, evh );
	 }
	 else {
		cds.setEventHandler( 0L, null );
	 }
	 
	 cds.setResourceCount( rcnt );

	 // The first ccnt specs, whose values are prefetched below.
	 long[] specs = new long[ccnt];

	 _arrayDecoder.setArray( _srvrresp, "CDSFactory.getCDS.resourceSpecs" );
	 _arrayDecoder.loadArray( specs );

	 cds.setResourceSpecs( specs, 0L );

	 if( _retrycomms ) {
		// Sized from the total resource count. For example, rcnt 500 gives a 500-entry list, saved
		// with setSpecList for the comparison after a reconnect.
		long[] allspecs = new long[(int) rcnt];

		_arrayDecoder.setArray( _srvrresp, 
								"CDSFactory.getCDS.allresourcespecs" );
		_arrayDecoder.loadArray( allspecs );

		cds.setSpecList( allspecs );
	 }

	 // For each property the reply holds metadata and, when resources were prefetched, one value
	 // per prefetched resource. The values go into the CDS, and the metadata goes into a separate
	 // table.
	 int pcnt = _srvrresp.getIntProperty( "CDSFactory.getCDS.propCount", 0 );
		
	 if( pcnt > 0 ) {
		RamCDS pinfo = new RamCDS( f );

		String[] pName = new String[pcnt];
		int[] pType = new int[pcnt];
		int[] pWidth = new int[pcnt];
		int[] pStrWidth = new int[pcnt];
		int[] pUpdate = new int[pcnt];
		int[] pReq = new int[pcnt];
		int[] pIsKey = new int[pcnt];
		String[] dName = new String[pcnt];
		int[] hidden = new int[pcnt];
	  
		for( int i = 0; i < pcnt; i++ ){
		  // Paths look like "CDSFactory.getCDS.prop2.PropType" for the third property.
		  String pname = "CDSFactory.getCDS.prop" + i + ".";
		  pName[i] = _srvrresp.getProperty( pname + "PropName", "" );
		  pType[i] = _srvrresp.getIntProperty( pname + "PropType", 0 );
		  pWidth[i] = _srvrresp.getIntProperty( pname + "PropWidth", 0 );
		  pStrWidth[i] = _srvrresp.getIntProperty( pname + "PropStrWid", 0 );
		  pUpdate[i] = _srvrresp.getIntProperty( pname + "PropUpdate", 0 );
		  pReq[i] = _srvrresp.getIntProperty( pname + "PropRequired", 0 );
		  pIsKey[i] = _srvrresp.getIntProperty( pname + "PropIsKey", 0 );
		  dName[i] = _srvrresp.getProperty( pname + "DomainName", "" );
		  hidden[i] = _srvrresp.getIntProperty( pname + "Hidden", 0 );

		  if( ccnt > 0 ){
			_arrayDecoder.setArray( _srvrresp, pname + "values" );

			// Boolean, byte and short values arrive as ints, and long, date and CDS values as
			// longs. A type code not listed here adds no property.
			switch( pType[i] ) {
			case CDS.CDSPTVBOOL:
			case CDS.CDSPTVBYTE:
			case CDS.CDSPTVSHORT:
			case CDS.CDSPTVINT:
			{
			  int[] values = new int[ccnt];
			  _arrayDecoder.loadArray( values );
			  cds.addProperty( pName[i], values, pType[i] );
			  break;
			} 
			case CDS.CDSPTVLONG:
			case CDS.CDSPTVDATE:
			case CDS.CDSPTVCDS:
			{
			  long[] values = new long[ccnt];
			  _arrayDecoder.loadArray( values );
			  cds.addProperty( pName[i], values, pType[i] );
			  break;
			}
			case CDS.CDSPTVFLOAT:
			{
			  float[] values = new float[ccnt];
			  _arrayDecoder.loadArray( values );
			  cds.addProperty( pName[i], values, pType[i] );
			  break;
			}
			case CDS.CDSPTVDOUBLE:
			{
			  double[] values = new double[ccnt];
			  _arrayDecoder.loadArray( values );
			  cds.addProperty( pName[i], values, pType[i] );
			  break;
			}
			case CDS.CDSPTVSTRING:
			{
			  String[] values = new String[ccnt];
			  _arrayDecoder.loadArray( values );
			  cds.addProperty( pName[i], values, pType[i] );
			  break;
			}
			}
		  }
		  else {
			// With nothing prefetched, the property is added without values; the cast selects the
			// Value[] overload of addProperty.
			cds.addProperty( pName[i], (Value[]) null, pType[i] );
		  }
		}

		// The metadata table has one resource per property (for example, 3 properties give 3
		// rows), its flags are stored as boolean values, and its rows are named by PropName.
		pinfo.setResourceCount( pcnt );
		pinfo.addProperty( "PropName", pName );
		pinfo.addProperty( "PropType", pType );
		pinfo.addProperty( "PropWidth", pWidth );
		pinfo.addProperty( "PropStrWid", pStrWidth );
		pinfo.addProperty( "PropUpdate", flags( pUpdate ) );
		pinfo.addProperty( "PropRequired", flags( pReq ) );
		pinfo.addProperty( "PropIsKey", flags( pIsKey ) );
		pinfo.addProperty( "DomainName", dName );
		pinfo.addProperty( "Hidden", flags( hidden ) );

		pinfo.setResourceName( "PropName" );

		cds.setPropertyInfo( pinfo );
	 }
	 return cds;
  }
	 
  /**
   * The flags of the property information are read as booleans, as 1 or 0 and as "true" or "false".
   */
  private static Value[] flags( int[] v )
  {
	 // Any nonzero entry becomes true. For example, 0, 1, 2 give false, true, true.
	 Value[] f = new Value[v.length];
	 for( int i = 0; i < v.length; i++ )
		f[i] = new BooleanValue( v[i] != 0 );
	 return f;
  }

  /**
   * Release a CDS on the server, dropping its event handler mapping.
   */
  public synchronized void releaseCDS( CDSFactory factory, CDS cds )
  {
	 // Removes the CDS from the reconnect registry and its handler from the map before telling the
	 // server, then sends without reading a reply.
	 long fid = factory.getFactoryID();
	 long caddr = cds.getAddressValue();
	 long evh;

	 _cdsConfig.remove( cds );

	 evh = 0L;
	 // Only a BufferedCDS carries an event handler; plain CDS handles (property definitions,
	 // required properties) have none.
	 if( cds instanceof BufferedCDS )
		evh = ((BufferedCDS) cds).getEventHandler();
	 
	 // The key is the decimal string of the handler, the same form mapMethodHandler stores. A CDS
	 // without a handler uses the key "0".
	 if( _methodHandlers != null ){
		_methodHandlers.remove( String.valueOf( evh ) );
	 }
	 
	 classTagStart( _protobuf, "CDSFactory", fid );
	 tagStart( _protobuf, "releaseCDS" );
	 tagWithData( _protobuf, "cds", caddr );
	 // The handler element is sent only for a positive handler value.
	 if( evh > 0 )
		tagWithData( _protobuf, "handler", evh );
	 tagEnd( _protobuf, "releaseCDS" );
	 tagEnd( _protobuf, "CDSFactory" );

	 // sendBuffer reads no reply, does not reconnect, and writes nothing while
	 // BaseRootObjMgr.getCleanOperation() returns true.
	 sendBuffer( _writer, _protobuf, false );
  }
  
  private String makeMethodKey( long handler, String methodName )
  {
	 // Joins the handler and the method name with a colon. For example, 42 and "update" give
	 // "42:update".
	 StringBuffer sb = new StringBuffer();
	 sb.append( handler );
	 sb.append( ':' );
	 sb.append( methodName );
	 return sb.toString();
  }
  
  /**
   * CDS Reference management
   */
  public synchronized long getReference( CDSFactory factory, CDS cds )
  {
	 do {
		// The factory ID and CDS address are read on each pass because a reconnect replaces both.
		long fid = factory.getFactoryID();
		long caddr = cds.getAddressValue();
		classTagStart( _protobuf, "CDSFactory", fid );
		tagStart( _protobuf, "getReference" );
		tagWithData( _protobuf, "cds", caddr );
		tagEnd( _protobuf, "getReference" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 
	 return _srvrresp.getLongProperty( "CDSFactory.getReference", 0L );
  }
  
  /**
   * Access to variables stored in the factory.
   */
  public synchronized void setVariable( CDSFactory factory, String varname, String value )
  {
	 // sendBuffer2 reads no reply. It returns true only when a write failed and the connection was
	 // re-established, and then the loop resends.
	 do {
		classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
		tagStart( _protobuf, "setVariable" );
		tagWithData( _protobuf, "varname", varname );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setVariable" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }
  
  public synchronized String getVariable( CDSFactory factory, String varname )
  {
	 do {
		classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
		tagStart( _protobuf, "getVariable" );
		tagWithData( _protobuf, "varname", varname );
		tagEnd( _protobuf, "getVariable" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );

	 // Returns the empty string when the reply has no value.
	 return _srvrresp.getProperty( "CDSFactory.getVariable", "" );
  }
  
  /**
   * Poll the server for events and notify the registered handlers.
   * Returns the last network error, or null.
   */
  public synchronized String pollForEvents( CDSFactory factory )
  {
	 // Logging, when a logger exists, names the URL socket.
	 if( _logger != null )
		_logger.log( "factory [" + _usock.getURLName() + "] in pollForEvents" );

	 Reference r;

	 // Handlers collected since the last poll are cleaned up before polling. Each queued
	 // reference's name is the map key, and the handler's registration is cancelled on the server.
	 for( r = _hqueue.poll();
		  r != null;
		  r = _hqueue.poll() ){
		String handler = ((HandlerReference) r).getName();

		methodHandlerInfo mi = (methodHandlerInfo) _methodHandlers.remove( handler );
		if ( mi != null ) {
		  cancelInvalidHandler( handler, mi );
		}
	 }

	 // The reply can contain several results, which are walked below by index.
	 do {
		classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
		tagComplete( _protobuf, "pollForEvents" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );

	 // The reply is saved so that each result after the first can be selected from the same
	 // starting state.
	 Object saveResp = _srvrresp.saveResponse();
	 int rescount = _srvrresp.getResultCount();
	 ArrayList cleanupHandlerList = new ArrayList();

	 for( int i = 0; i < rescount; i++ ){
	 
		if( i > 0)
		  _srvrresp.restoreResponse( saveResp );
		_srvrresp.useResult( i );

		// The handler key the server attached to this result. A missing key reads as the empty
		// string.
		String handler = _srvrresp.getProperty( "CDSFactory.pollForEvents.handler", "" );
		methodHandlerInfo mi = (methodHandlerInfo) _methodHandlers.get( handler );
		CDSMethodHandler mh = null;

		if( mi != null ) {
		  mh = mi.getHandler();
		  if( mh == null ) {
			// The handler has been garbage collected; remember it so its server
			// registration is cancelled once all results are processed.
			_methodHandlers.remove( handler );
			System.out.println( "removed invalid handler: " + handler );
			cleanupHandlerList.add( mi );
		  }
		}

		if( mh != null ) {
		  String name = null;

		  // A failure while decoding or handling one event is printed, and the loop moves on to
		  // the next result.
		  try {
			name = _srvrresp.getProperty( "CDSFactory.pollForEvents.name", "" );
			int type = _srvrresp.getIntProperty( "CDSFactory.pollForEvents.type", 0 );
			int width = _srvrresp.getIntProperty( "CDSFactory.pollForEvents.width", 0 );
			int count = _srvrresp.getIntProperty( "CDSFactory.pollForEvents.count", 0 );

			// Specs and values are arrays of count entries. Values arrive as strings whatever the
			// property type.
			long[] specs = new long[count];
			_arrayDecoder.setArray( _srvrresp,
									"CDSFactory.pollForEvents.resourceSpecs" );
			_arrayDecoder.loadArray( specs );
			
			String[] vals = new String[count];
			_arrayDecoder.setArray( _srvrresp,
									"CDSFactory.pollForEvents.data" );
			_arrayDecoder.loadArray( vals );

			EventCDS ecds = new EventCDS( name, vals, specs );
			mh.notifyMethod( ecds, null, specs, count );
		  }
		  catch( Exception ex ) {
			System.out.println( "CDSNet.pollForEvents.Error " + ex + " for handler " + handler + " name " + name );
		  }
		}
		else {
		  // Events for a key no longer in the map are reported, unless the key is empty.
		  if( handler.length() > 0 )
			System.out.println( "received events for nonexistent handler: " + handler );
		}
	 }

	 int nclean = cleanupHandlerList.size();
	 for( int iclean = 0; iclean < nclean; iclean++ ){
		methodHandlerInfo cleanmi = (methodHandlerInfo) cleanupHandlerList.get( iclean );
		String cleanname = cleanmi.getName();
		cancelInvalidHandler( cleanname, cleanmi );
	 }

	 if( _logger != null )
		_logger.log( "factory [" + _usock.getURLName() + "] leaving pollForEvents" );
	
	 // Null when the last send on this connection succeeded, including the cancellation sends just
	 // above.
	 return _lastneterr;
  }

  /**
   * Removes the handler's entry. If its CDS is still reachable and still registered, it also
   * cancels the handler's registration on that CDS, sending registration parameters 0 and no
   * method name or specs, and resends after a reconnect.
   */
  private void cancelInvalidHandler( String handler, methodHandlerInfo mi )
  {
	 CDS tcds = mi.getCDS();
	 _methodHandlers.remove( handler );

	 if( tcds != null && _cdsConfig.containsKey( tcds ) ) {
		System.out.println( "cancel invalid handler: " + handler );
		do {
		  classTagStart( _protobuf, "CDS", tcds.getAddressValue() );
		  tagStart( _protobuf, "cancelMethodRegistration" );
		  tagWithData( _protobuf, "methodRegistrationParameters", 0L );
		  tagWithData( _protobuf, "methodHandler", handler );
		  tagEnd( _protobuf, "cancelMethodRegistration" );
		  tagEnd( _protobuf, "CDS" );
		}
		while( sendBuffer2( _writer, _protobuf, false ) );
	 }
  }
  
  /**
   * Nothing is waited for over the network; events are delivered by pollForEvents.
   */
  public synchronized void waitForNextEvent( CDSFactory factory, int waitms )
  {
  }
  
  public synchronized void waitForNextEvent( CDSFactory factory )
  {
  }
  
  /**
   * Lock the factory on the server.
   */
  public synchronized void lock( CDSFactory factory )
  {
	 // Lock, unlock and factsync each send an empty element named after the operation to the
	 // factory and wait for the reply, rebuilding and resending after a reconnect.
	 do {
		classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
		tagComplete( _protobuf, "lock" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
  }
	 
  /**
   * Unlock the factory on the server.
   */
  public synchronized void unlock( CDSFactory factory )
  {
	 do {
		classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
		tagComplete( _protobuf, "unlock" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
  }
  
  /**
   * Sync the factory on the server.
   */
  public synchronized void factsync( CDSFactory factory )
  {
	 do {
		classTagStart( _protobuf, "CDSFactory", factory.getFactoryID() );
		tagComplete( _protobuf, "sync" );
		tagEnd( _protobuf, "CDSFactory" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
  }
  
  /**
   * Method handlers are not created over the network, so this returns 0.
   */
  public synchronized long createCDSMethodHandler()
  {
	 return 0;
  }
    
  /**
   * Method calls are not forwarded over the network and return 0. notifyMethod below does nothing.
   */
  public synchronized long callMethod( long CDSMethodHandler, CDS cds, 
											 CDS parameters, long[] resourceSpecs, int count )
  {
	 return 0;
  }

  public synchronized void notifyMethod( long CDSMethodHandler, CDS cds, 
												CDS parameters, long[] resourceSpecs, int count )
  {
  }

  /**
   * Prints a warning and returns 0.
   */
  public synchronized long getCDSFactory( CDS cds )
  {
	 System.out.println( "cdsnet.getCDSFactory should never be called" );
	 return 0;
  }

  /**
   * Builds <CDS id="address"><getClassName/></CDS> and reads the answer from "CDS.getClassName",
   * with the empty string as default.
   */
  public synchronized String getClassName( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "getClassName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getProperty( "CDS.getClassName", "" );
  }

  /**
   * Capability queries: each sends an empty element named after the method and reads back a
   * boolean under the same name, false when absent. For example, hasMethodSupport reads
   * "CDS.hasMethodSupport".
   */
  public synchronized boolean hasMethodSupport( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasMethodSupport" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasMethodSupport", false );
  }

  public synchronized boolean hasEventPropertyValueChange( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventPropertyValueChange" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventPropertyValueChange", false );
  }

  public synchronized boolean hasEventPropertyAdd( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventPropertyAdd" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventPropertyAdd", false );
  }

  public synchronized boolean hasEventPropertyRemove( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventPropertyRemove" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventPropertyRemove", false );
  }

  public synchronized boolean hasEventResourceAdd( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventResourceAdd" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventResourceAdd", false );
  }

  public synchronized boolean hasEventResourceRemove( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventResourceRemove" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventResourceRemove", false );
  }

  public synchronized boolean hasEventMethodAdd( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventMethodAdd" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventMethodAdd", false );
  }

  public synchronized boolean hasEventMethodRemove( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasEventMethodRemove" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasEventMethodRemove", false );
  }

  public synchronized boolean hasPropertyAdd( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasPropertyAdd" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasPropertyAdd", false );
  }

  public synchronized boolean hasPropertyRemove( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasPropertyRemove" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasPropertyRemove", false );
  }

  /**
   * Like the queries above, but names the property in a propertyName element.
   */
  public synchronized boolean hasPropertyUpdate( CDS cds, String propertyName )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "hasPropertyUpdate" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagEnd( _protobuf, "hasPropertyUpdate" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasPropertyUpdate", false );
  }

  public synchronized boolean hasProperty( CDS cds, String propertyName )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "hasProperty" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagEnd( _protobuf, "hasProperty" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasProperty", false );
  }

  /**
   * The spec is sent as a decimal long in a resourceSpec element.
   */
  public synchronized boolean hasResourceSpec( CDS cds, long spec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "hasResourceSpec" );
		tagWithData( _protobuf, "resourceSpec", spec );
		tagEnd( _protobuf, "hasResourceSpec" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasResourceSpec", false );
  }

  public synchronized boolean hasResourceIDs( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasResourceIDs" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasResourceIDs", false );
  }

  public synchronized boolean hasResourceNames( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasResourceNames" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasResourceNames", false );
  }

  public synchronized boolean hasResourceOffsets( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasResourceOffsets" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasResourceOffsets", false );
  }

  public synchronized boolean hasResourceAdd( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasResourceAdd" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasResourceAdd", false );
  }

  public synchronized boolean hasResourceRemove( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasResourceRemove" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasResourceRemove", false );
  }

  public synchronized boolean hasNullValues( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasNullValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasNullValues", false );
  }

  public synchronized boolean hasStructureLocking( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasStructureLocking" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasStructureLocking", false );
  }

  public synchronized boolean hasTransactionSupport( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "hasTransactionSupport" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.hasTransactionSupport", false );
  }

  /**
   * force is sent as the text true or false; the reply is read back as a boolean.
   */
  public synchronized boolean refreshCDS( CDS cds, boolean force )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "refreshCDS" );
		tagWithData( _protobuf, "force", force );
		tagEnd( _protobuf, "refreshCDS" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.refreshCDS", false );
  }

  /**
   * The reply is returned as a long, 0 when absent.
   */
  public synchronized long getConfiguration( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "getConfiguration" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getConfiguration", 0L );
  }

  /**
   * Sends the other CDS by its address and reads no reply.
   */
  public synchronized void setConfiguration( CDS cds, CDS cdsConfiguration )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setConfiguration" );
		tagWithData( _protobuf, "configuration", cdsConfiguration.getAddressValue() );
		tagEnd( _protobuf, "setConfiguration" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  /**
   * Uses a start and end tag pair instead of an empty element. The reply text is returned as it
   * is, the empty string when absent.
   */
  public synchronized String getStringConfiguration( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getStringConfiguration" );
		tagEnd( _protobuf, "getStringConfiguration" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getProperty( "CDS.getStringConfiguration", "" );
  }

  /**
   * Differs from the protected initialize that opens the connection. It sends one element to the
   * CDS and reads no reply.
   */
  public synchronized void initialize( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "initialize" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  /**
   * snapshotTime is sent as a long, and the reply is returned as a long, 0 when absent.
   */
  public synchronized long getSnapshot( CDS cds, long snapshotTime )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getSnapshot" );
		tagWithData( _protobuf, "snapshotTime", snapshotTime );
		tagEnd( _protobuf, "getSnapshot" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getSnapshot", 0L );
  }

  public synchronized String getDomainName( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getDomainName" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getDomainName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getProperty( "CDS.getDomainName", "" );
  }

  public synchronized long getResourceCount( CDS cds )
  {
	 // A CDS with address 0 is answered with 0 and no request is sent.
	 if( cds.getAddressValue() == 0L )
		return 0L;

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "getResourceCount" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getResourceCount", 0L );
  }

  public synchronized long getPropertyCount( CDS cds )
  {
	 // The same short cut as getResourceCount: address 0 gives 0 without a request.
	 if( cds.getAddressValue() == 0L )
		return 0L;

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "getPropertyCount" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getPropertyCount", 0L );
  }

  public synchronized long getPropertyDefinitions( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "getPropertyDefinitions" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getPropertyDefinitions", 0L );
  }

  /**
   * The property definition CDS is sent by its address; no reply is read.
   */
  public synchronized void setPropertyDefinitions( CDS cds, CDS propertyDefinition )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setPropertyDefinitions" );
		tagWithData( _protobuf, "propDef", propertyDefinition.getAddressValue() );
		tagEnd( _protobuf, "setPropertyDefinitions" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  public synchronized String getPropertyName( CDS cds, int propertyOffset )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getPropertyName" );
		tagWithData( _protobuf, "propertyOffset", propertyOffset );
		tagEnd( _protobuf, "getPropertyName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getProperty( "CDS.getPropertyName", "" );
  }

  /**
   * Returns -1 when the reply carries no offset.
   */
  public synchronized int getPropertyOffset( CDS cds, String propertyName )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getPropertyOffset" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagEnd( _protobuf, "getPropertyOffset" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getIntProperty( "CDS.getPropertyOffset", -1 );
  }

  /**
   * Returns -1 when the reply carries no type.
   */
  public synchronized int getPropertyType( CDS cds, String propertyName )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getPropertyType" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagEnd( _protobuf, "getPropertyType" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getIntProperty( "CDS.getPropertyType", -1 );
  }

  public synchronized String getPropertyTypeName( CDS cds, int propertyType )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getPropertyTypeName" );
		tagWithData( _protobuf, "propertyType", propertyType );
		tagEnd( _protobuf, "getPropertyTypeName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getProperty( "CDS.getPropertyTypeName", "" );
  }

  /**
   * The name is sent in an element called propertyType. Returns -1 when the reply carries no type.
   */
  public synchronized int getPropertyTypeFromName( CDS cds, String name )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getPropertyTypeFromName" );
		tagWithData( _protobuf, "propertyType", name );
		tagEnd( _protobuf, "getPropertyTypeFromName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getIntProperty( "CDS.getPropertyTypeFromName", -1 );
  }

  public synchronized long getPropertyVersion( CDS cds, String propertyName )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getPropertyVersion" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagEnd( _protobuf, "getPropertyVersion" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getPropertyVersion", 0L );
  }

  /**
   * Switches how specs are interpreted on the server. This and the offsets variant below read no
   * reply.
   */
  public synchronized void setResourceSpecToIDs( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "setResourceSpecToIDs" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  public synchronized void setResourceSpecToOffsets( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "setResourceSpecToOffsets" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  public synchronized boolean isResourceSpecAnOffset( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "isResourceSpecAnOffset" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.isResourceSpecAnOffset", false );
  }

  public synchronized boolean isResourceSpecAnID( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "isResourceSpecAnID" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.isResourceSpecAnID", false );
  }

  public synchronized String getResourceName( CDS cds, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getResourceName" );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getResourceName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getProperty( "CDS.getResourceName", "" );
  }

  /**
   * Returns -1 when the reply has no spec for the name.
   */
  public synchronized long getResourceSpecForResourceName( CDS cds, String resourceName )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getResourceSpecForResourceName" );
		tagWithData( _protobuf, "resourceName", resourceName );
		tagEnd( _protobuf, "getResourceSpecForResourceName" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getResourceSpecForResourceName", -1L );
  }

  public synchronized void getResourceSpecs( CDS cds, long[] resourceSpecs, long start, long count )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getResourceSpecs" );
		tagWithData( _protobuf, "start", start );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getResourceSpecs" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 // The caller's array is filled from the reply.
	 _arrayDecoder.setArray( _srvrresp, "CDS.getResourceSpecs" );
	 _arrayDecoder.loadArray( resourceSpecs );
  }

  public synchronized long getResourceSpec( CDS cds, long offset )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getResourceSpec" );
		tagWithData( _protobuf, "offset", offset );
		tagEnd( _protobuf, "getResourceSpec" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 // Returns -1 when the reply has no spec for the offset.
	 return _srvrresp.getLongProperty( "CDS.getResourceSpec", -1L );
  }

  /**
   * Sends one spec and reads no reply.
   */
  public synchronized void removeResource( CDS cds, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "removeResource" );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "removeResource" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  public synchronized void removeResources( CDS cds, long[] resourceSpec, long count )
  {
	 // Encoded once before the loop because the specs do not change between resends. Only the
	 // first count entries are sent, 8 bytes each.
	 String data = _b64.encode( resourceSpec, (int) count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "removeResources" );
		sendData( _protobuf, "resourceSpecs", data, 8, (int) count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "removeResources" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }

  public synchronized long addResource( CDS cds, CDS cdsRequiredProperties )
  {
	 // A null required-properties CDS is sent as address 0.
	 long rq = (cdsRequiredProperties == null) ? 0L :
		cdsRequiredProperties.getAddressValue();

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "addResource" );
		tagWithData( _protobuf, "requiredProperties", rq );
		tagEnd( _protobuf, "addResource" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.addResource", 0L );
  }

  public synchronized void addResources( CDS cds, CDS cdsRequiredProperties, long[] resourceSpecs, long count )
  {
	 long rq = (cdsRequiredProperties == null) ? 0L :
		cdsRequiredProperties.getAddressValue();

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "addResources" );
		tagWithData( _protobuf, "requiredProperties", rq );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "addResources" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 // The specs of the new resources come back in the reply and fill the caller's array.
	 _arrayDecoder.setArray( _srvrresp, "CDS.addResources.resourceSpecs" );
	 _arrayDecoder.loadArray( resourceSpecs );
  }

  public synchronized long getResourceRequiredProperties( CDS cds )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "getResourceRequiredProperties" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getResourceRequiredProperties", 0L );
  }

  public synchronized boolean isValueNull( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "isValueNull" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "isValueNull" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.isValueNull", false );
  }

  /**
   * Single-value reads name the property and the resource and read back "CDS." plus the method
   * name, with 0, 0.0, false or the empty string as the default.
   */
  public synchronized boolean getBooleanValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getBooleanValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getBooleanValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getBooleanProperty( "CDS.getBooleanValue", false );
  }

  public synchronized byte getByteValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getByteValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getByteValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getByteProperty( "CDS.getByteValue", 0 );
  }

  public synchronized short getShortValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getShortValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getShortValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getShortProperty( "CDS.getShortValue", 0 );
  }

  public synchronized int getIntValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getIntValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getIntValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getIntProperty( "CDS.getIntValue", 0 );
  }

  public synchronized long getLongValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getLongValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getLongValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getLongValue", 0L );
  }

  public synchronized float getFloatValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getFloatValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getFloatValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getFloatProperty( "CDS.getFloatValue", 0.0F );
  }

  public synchronized double getDoubleValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getDoubleValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getDoubleValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getDoubleProperty( "CDS.getDoubleValue", 0.0 );
  }

  public synchronized String getStringValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getStringValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getStringValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 // String values come back base64-encoded and are decoded before they are returned.
	 return new String( _b64.decode( _srvrresp.getProperty( "CDS.getStringValue", "" ) ) );
  }

  public synchronized long getDateValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getDateValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getDateValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getDateValue", 0L );
  }

  public synchronized long getCDSValue( CDS cds, String propertyName, long resourceSpec )
  {
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getCDSValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagEnd( _protobuf, "getCDSValue" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getCDSValue", 0L );
  }

  public synchronized void getBooleanValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
											 boolean[] values, boolean[] isNull )
  {
	 // Bulk reads encode the spec list once, as 8-byte units declared big-endian. The reply's
	 // values and isNull arrays fill the caller's two arrays.
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getBooleanValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getBooleanValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getBooleanValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getBooleanValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getByteValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										  byte[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getByteValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getByteValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getByteValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getByteValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getShortValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										   short[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getShortValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getShortValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getShortValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getShortValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getIntValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										 int[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getIntValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getIntValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getIntValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getIntValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getLongValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										  long[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getLongValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getLongValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getLongValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getLongValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getFloatValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										   float[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getFloatValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getFloatValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getFloatValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getFloatValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getDoubleValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
											double[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getDoubleValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getDoubleValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getDoubleValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getDoubleValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getStringValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
											String[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getStringValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getStringValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getStringValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getStringValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getDateValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										  long[] values, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getDateValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getDateValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getDateValues.values" );
	 _arrayDecoder.loadArray( values );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getDateValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }

  public synchronized void getCDSValues( CDS cds, String propertyName, long[] resourceSpecs, int count,
										 long[] cdsValues, boolean[] isNull )
  {
	 String data = _b64.encode( resourceSpecs, count );
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getCDSValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", data, 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "getCDSValues" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getCDSValues.values" );
	 // CDS-typed values come back as server addresses.
	 _arrayDecoder.loadArray( cdsValues );
	 _arrayDecoder.setArray( _srvrresp, "CDS.getCDSValues.isNull" );
	 _arrayDecoder.loadArray( isNull );
  }
  
  /**
   * Method support
   * 
   * Methods are not provided over the network, except for method handler registration.
   */
  public synchronized int getMethodCount( CDS cds )
  {
	 // Methods are not listed over the network: the count is 0, the name is empty and the
	 // parameters are 0.
	 return 0;
  }
  
  public synchronized String getMethodName( CDS cds, int methodOffset )
  {
	 return "";
  }
  
  public synchronized long getMethodParameters( CDS cds, String methodName )
  {
	 return 0;
  }
    
  public synchronized long getMethodRegistrationParameters( CDS cds, String methodName )
  {
	 // A request is sent for the registration parameters; the reply is read as a long, 0 when
	 // absent.
	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "getMethodRegistrationParameters" );
		tagWithData( _protobuf, "methodName", methodName );
		tagEnd( _protobuf, "getMethodRegistrationParameters" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );
	 return _srvrresp.getLongProperty( "CDS.getMethodRegistrationParameters", 0L );
  }
    
  public synchronized long callMethod( CDS cds, String methodName, 
											 CDS methodParameters, long[] resourceSpecs, int count )
  {
	 return 0;
  }
    
  public synchronized void notifyMethod( CDS cds, String methodName, 
												CDS methodParameters, long[] resourceSpecs, int count )
  {
  }
    
  public synchronized void registerMethodHandler( CDS cds, String methodName, 
														  CDS methodRegistrationParameters, long methodHandler, long[] resourceSpecs, int count )
  {
	 // A null parameters CDS is sent as address 0. Resource specs are attached only when count is
	 // positive, but count is always sent; for example, count 0 registers without specs.
	 long mp = (methodRegistrationParameters == null) ? 0L :
		methodRegistrationParameters.getAddressValue();

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "registerMethodHandler" );
		tagWithData( _protobuf, "methodName", methodName );
		tagWithData( _protobuf, "methodRegistrationParameters", mp );
		tagWithData( _protobuf, "methodHandler", methodHandler );
		if( count > 0 )
		  sendData( _protobuf, "resourceSpecs", _b64.encode( resourceSpecs, count ), 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "registerMethodHandler" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }
	 
  public synchronized void cancelMethodRegistration( CDS cds, String methodName, 
													 CDS methodRegistrationParameters, long methodHandler, long[] resourceSpecs, int count )
  {
	 // Builds the same elements as registerMethodHandler, under a cancelMethodRegistration
	 // element.
	 long mp = (methodRegistrationParameters == null) ? 0L :
		methodRegistrationParameters.getAddressValue();

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "cancelMethodRegistration" );
		tagWithData( _protobuf, "methodName", methodName );
		tagWithData( _protobuf, "methodRegistrationParameters", mp );
		tagWithData( _protobuf, "methodHandler", methodHandler );
		if( count > 0 )
		  sendData( _protobuf, "resourceSpecs", _b64.encode( resourceSpecs, count ), 8, count );
		tagWithData( _protobuf, "count", count );
		tagEnd( _protobuf, "cancelMethodRegistration" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( sendBuffer2( _writer, _protobuf, false ) );
  }
	 
  // Handlers are keyed by their hash code so server events can be routed back to them
  public synchronized long mapMethodHandler( CDSMethodHandler h, CDS cds )
  {
	 // The key is the decimal text of the hash code; for example, a hash code of 12345 gives
	 // "12345". Mapping a handler with the same hash code again replaces the earlier entry. The
	 // return value is that hash code.
	 Integer hc = new Integer( h.hashCode() );
	 methodHandlerInfo mi = new methodHandlerInfo( h, cds, hc.toString() );
	 _methodHandlers.put( hc.toString(), mi );
	 return hc.intValue();
  }
    
  public synchronized void addMethod( CDS cds, String methodName, 
											CDS methodParameters )
  {
  }
    
  public synchronized void removeMethod( CDS cds, 
											   String methodName )
  {
  }
  
  /**
   * Structure Locking and Transaction support
   * 
   * Not supported by the network implementation.
   */
  public synchronized boolean lockStructure( CDS cds, int msToWaitForLock )
  {
	 // Structure locking is not done over the network; the lock is never granted, and unlock and
	 // the transaction calls below do nothing.
	 return false;
  }
    
  public synchronized void unlockStructure( CDS cds )
  {
  }
  
  public synchronized void startTransaction( CDS cds )
  {
  }
  
  public synchronized void commitTransaction( CDS cds )
  {
  }

  public synchronized void abortTransaction( CDS cds )
  {
  }
  
  public synchronized void sync( CDS cds )
  {
	 // Asks the server to sync the CDS and waits for its reply. When a logger exists, log entries
	 // naming the URL socket bracket the call.
	 if( _logger != null )
		_logger.log( "factory [" + _usock.getURLName() + "] in sync" );

	 do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagComplete( _protobuf, "sync" );
		tagEnd( _protobuf, "CDS" );
	 }
	 while( doNetworkSend( DataChannel, _protobuf ) );

	 if( _logger != null )
		_logger.log( "factory [" + _usock.getURLName() + "] leaving sync" );
  }

  /*
   * Non-interface methods
   */

   protected void clearBuffer( NetMsgBuffer buffer )
   {
	  // Called after every send so that the shared buffer starts empty for the next message.
	  buffer.delete();
   }

   /**
	* Sends the buffer and reads the response. Returns true if the connection
	* was re-established and the request has to be sent again.
	*/
   protected boolean doNetworkSend( String channel, NetMsgBuffer buffer )
   {
	  // retry ends up true only when auto-reconnect is on and a reconnect succeeded, which tells
	  // the caller to rebuild and resend.
	  boolean retry = false;
	  _lastneterr = null;

	  PrintWriter writer = null;
	  ServerResponse resp = null;

	  // The data channel is the only one; the comparison is by reference.
	  if( channel == DataChannel ) {
		writer = _writer;
		resp = _srvrresp;
	  }
	  
	  try {
		// The whole reply is read before returning, so the caller can query _srvrresp right
		// afterwards.
		sendBuffer( writer, buffer, true );
		resp.readResponse();
	  }
	  catch( Exception e ) {
		// Any failure while sending or reading is printed, and its message is kept in _lastneterr.
		if( _retrycomms )
		  retry = true;
		System.out.println( "Caught exception during network operation: " + e );
		_lastneterr = e.getMessage();
	  }

	  // PrintWriter hides write errors, so checkError is the only sign of a failed write that
	  // raised nothing here.
	  if( ! retry && writer.checkError() ) {
		retry = _retrycomms;
	  }

	  if( retry ) {
		boolean retryInit = true;
		
		// Waits 2 seconds before each attempt and keeps trying until reinit succeeds. Trying
		// stops, and retry is cleared, if BaseRootObjMgr.getCleanOperation() returns true. For
		// example, a server that is back after 5 seconds is reached on about the third attempt.
		while( retryInit ){
		  retryInit = false;
		  try {
			Thread.sleep( 2000L );
			reinit();
		  }
		  catch( Exception e ) {
			retryInit = true;
			if( BaseRootObjMgr.getCleanOperation() ) {
			  retryInit = false;
			  retry = false;
			}

			System.out.println( "Exception trying to reconnect to cdsserver at " +
								_host + ":" + _port + ": " + e );
		  }
		}
	  }

	  // Without auto-reconnect the result is always false, so callers' loops run once.
	  return _retrycomms ? retry : false;
   }

   protected void sendBuffer( PrintWriter writer, 
							  NetMsgBuffer buffer,
							  boolean flush )
   {
	  // Writes and flushes unless BaseRootObjMgr.getCleanOperation() returns true, ignores write
	  // errors, and always empties the buffer.
	  _lastneterr = null;
	  if( ! BaseRootObjMgr.getCleanOperation() ){
		writer.print( buffer.toString() );
		writer.flush();
	  }
	  clearBuffer( buffer );
   }

   protected boolean sendBuffer2( PrintWriter writer, NetMsgBuffer buffer,
								  boolean flush )
   {
	  // Returns true only when auto-reconnect is on, the write failed and a reconnect succeeded. A
	  // failed write with auto-reconnect off just leaves "write error" in _lastneterr and returns
	  // false.
	  writer.print( buffer.toString() );
	  writer.flush();
	  boolean rval = writer.checkError();
	  _lastneterr = rval ? "write error" : null;
	  if( _retrycomms && rval ) {
		boolean retryInit = true;
		
		// The same wait-and-reconnect loop as in doNetworkSend, also ended when
		// BaseRootObjMgr.getCleanOperation() returns true.
		while( retryInit ) {
		  retryInit = false;
		  try {
			Thread.sleep( 2000L );
			reinit();
		  }
		  catch( Exception e ) {
			retryInit = true;
			if( BaseRootObjMgr.getCleanOperation() ) {
			  retryInit = false;
			  rval = false;
			}
			System.out.println( "Exception trying to reconnect to cdsserver at " + 
								_host + ":" + _port + ": " + e );
		  }
		}
	  }
	  // The buffer is emptied in every case, so a resend must rebuild it.
	  clearBuffer( buffer );

	  return _retrycomms ? rval : false;
   }

   protected void sendData( NetMsgBuffer buffer, 
							String tag, String data, 
							int unitsize, int count )
   {
	  // Writes one base64 array element. For example, tag "resourceSpecs", unit size 8 and count 3
	  // give <resourceSpecs encoding="base64" size="8" count="3"
	  // byteorder="big">data</resourceSpecs>.
	  buffer.append( "<" );
	  buffer.append( tag );
	  buffer.append( " encoding=\"base64\" size=\"" );
	  buffer.append( unitsize );
	  buffer.append( "\" count=\"" );
	  buffer.append( count );
	  buffer.append( "\" byteorder=\"big\">" );
	  buffer.append( data );
	  buffer.append( "</" );
	  buffer.append( tag );
	  buffer.append( ">" );
   }
	 
   protected void classTagStart( NetMsgBuffer buffer, 
								 String classname, long id )
   {
	  // Opens an element addressed to a server object, for example <CDS id="42">. It is closed
	  // later with tagEnd using the class name.
	  buffer.append( "<" );
	  buffer.append( classname );
	  buffer.append( " id=\"" );
	  buffer.append( id );
	  buffer.append( "\">" );
   }
	 
   protected void tagStart( NetMsgBuffer buffer, String tag )
   {
	  // A plain opening tag with no attributes.
	  buffer.append( "<" );
	  buffer.append( tag );
	  buffer.append( ">" );
   }
	 
   protected void tagComplete( NetMsgBuffer buffer, String tag )
   {
	  // An empty element, for example <sync/>.
	  buffer.append( "<" );
	  buffer.append( tag );
	  buffer.append( "/>" );
   }

   protected void tagEnd( NetMsgBuffer buffer, String tag )
   {
	  // Closing tag. Callers close elements in the reverse of the order they opened them.
	  buffer.append( "</" );
	  buffer.append( tag );
	  buffer.append( ">" );
   }
	 
   protected void tagWithData( NetMsgBuffer buffer, String tag, String data )
   {
	  // The data is appended unchanged between the tags. The callers shown base64-encode
	  // definitions, aliases and string values first.
	  tagStart( buffer, tag );
	  buffer.append( data );
	  tagEnd( buffer, tag );
   }

   protected void tagWithData( NetMsgBuffer buffer, String tag, long data )
   {
	  // Also chosen for int, short and byte arguments, which widen to long. For example, count 3
	  // gives <count>3</count>.
	  tagStart( buffer, tag );
	  buffer.append( data );
	  tagEnd( buffer, tag );
   }

   protected void tagWithData( NetMsgBuffer buffer, String tag, double data )
   {
	  // Also chosen for float values, which widen to double.
	  tagStart( buffer, tag );
	  buffer.append( data );
	  tagEnd( buffer, tag );
   }
	 
   protected void tagWithData( NetMsgBuffer buffer, String tag, boolean data )
   {
	  // Booleans appear as the text true or false.
	  tagStart( buffer, tag );
	  buffer.append( data );
	  tagEnd( buffer, tag );
   }

	public synchronized BatchedResourceReturn getBatchedResources( CDS cds, long handler, int[] ptypes, 
									long target, int desiredCount, long oldspecs[],
									boolean bySpec )
	{
		// Loads a window of resources. The request names the target by spec or by offset and asks
		// for desiredCount resources; when earlier specs are given, it adds an adjustEventWindow
		// section carrying them and the handler. The reply gives the start offset, the number of
		// resources returned and one value array per entry of ptypes, in the same order.
		BatchedResourceReturn rval = null;
		long startofs = -1;
		boolean tryComm = true;
		int ccnt = 0;
		
		while( tryComm ) {
			// The address is read inside the loop so that a resend after a reconnect targets the
			// reopened CDS.
			long caddr = cds.getAddressValue();
			
			tryComm = false;
			classTagStart( _protobuf, "CDS", caddr );
			tagStart( _protobuf, "getBatchedResources" );
			tagWithData( _protobuf, "byspec", bySpec );
			if( bySpec )
				tagWithData( _protobuf, "targetspec", target );
			else
				tagWithData( _protobuf, "targetofs", target );
			tagWithData( _protobuf, "count", desiredCount );
			if( oldspecs != null && oldspecs.length > 0 ) {
				tagStart( _protobuf, "adjustEventWindow" );
				tagWithData( _protobuf, "oldcount", oldspecs.length );
				sendData( _protobuf, "oldspecs", _b64.encode( oldspecs, oldspecs.length ), 8, oldspecs.length );
				tagWithData( _protobuf, "handler", handler );
				tagEnd( _protobuf, "adjustEventWindow" );
			}
			tagEnd( _protobuf, "getBatchedResources" );
			tagEnd( _protobuf, "CDS" );
			// tryComm is true only after a reconnect. The fields read next are then replaced by
			// those of the resent request's reply.
			tryComm = doNetworkSend( DataChannel, _protobuf );

			startofs = _srvrresp.getLongProperty( "CDS.getBatchedResources.startofs", 0 );
			ccnt = _srvrresp.getIntProperty( "CDS.getBatchedResources.cachecount", 0 );
		}
		
		// ccnt is the number of resources actually returned, and it sizes every array below.
		long specs[] = new long[ ccnt ];

		_arrayDecoder.setArray( _srvrresp, "CDS.getBatchedResources.resourceSpecs" );
		_arrayDecoder.loadArray( specs );

		rval = new BatchedResourceReturn( startofs, specs );
		// prop0, prop1 and so on follow the order of ptypes. Small integer types are decoded as
		// ints, and a type not listed adds no data.
		for( int i = 0; i < ptypes.length; i++ ){
			String pname = "CDS.getBatchedResources.prop" + i + ".";

			_arrayDecoder.setArray( _srvrresp, pname + "values" );

			switch( ptypes[i] ) {
			  case CDS.CDSPTVBOOL:
			  case CDS.CDSPTVBYTE:
			  case CDS.CDSPTVSHORT:
			  case CDS.CDSPTVINT:
			  {
				  int[] values = new int[ccnt];
				  _arrayDecoder.loadArray( values );
				  // No null flags are returned, so null is passed for them.
				  rval.addData( values, null );
				  break;
			  } 
			  case CDS.CDSPTVLONG:
			  case CDS.CDSPTVDATE:
			  case CDS.CDSPTVCDS:
			  {
				  long[] values = new long[ccnt];
				  _arrayDecoder.loadArray( values );
				  rval.addData( values, null );
				  break;
			  }
			  case CDS.CDSPTVFLOAT:
			  {
				  float[] values = new float[ccnt];
				  _arrayDecoder.loadArray( values );
				  rval.addData( values, null );
				  break;
			  }
			  case CDS.CDSPTVDOUBLE:
			  {
				  double[] values = new double[ccnt];
				  _arrayDecoder.loadArray( values );
				  rval.addData( values, null );
				  break;
			  }
			  case CDS.CDSPTVSTRING:
			  {
				  String[] values = new String[ccnt];
				  _arrayDecoder.loadArray( values );
				  rval.addData( values, null );
				  break;
			  }
			}
		}
		
		return rval;
	}

   // Properties
 
   public synchronized void setBooleanValue( CDS cds, 
													String propertyName,
													long resourceSpec, boolean value )
   {
	  // Writes all take the same form. The property, the resource and the value go in one element,
	  // and sendBuffer2 sends it without reading a reply, resending only after a reconnect.
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setBooleanValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setBooleanValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setByteValue( CDS cds, 
												 String propertyName,
												 long resourceSpec, byte value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setByteValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setByteValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setShortValue( CDS cds, 
												  String propertyName,
												  long resourceSpec, short value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setShortValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setShortValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setIntValue( CDS cds, String propertyName,
												long resourceSpec, int value )
   {
	  // When a logger exists, log entries naming the URL socket bracket the write.
	  if( _logger != null )
		_logger.log( "factory [" + _usock.getURLName() + "] in setIntValue" );

	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setIntValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setIntValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );

	  if( _logger != null )
		_logger.log( "factory [" + _usock.getURLName() + "] leaving setIntValue" );
   }
   
   public synchronized void setLongValue( CDS cds, String propertyName,
												 long resourceSpec, long value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setLongValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setLongValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setFloatValue( CDS cds, String propertyName,
												  long resourceSpec, float value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setFloatValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setFloatValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setDoubleValue( CDS cds, String propertyName,
												   long resourceSpec, double value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setDoubleValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setDoubleValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setStringValue( CDS cds, String propertyName,
												   long resourceSpec, String value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setStringValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		// String values are base64-encoded before sending.
		tagWithData( _protobuf, "value", _b64.encode( value ) );
		tagEnd( _protobuf, "setStringValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setDateValue( CDS cds, String propertyName,
												 long resourceSpec, long value )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setDateValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		tagWithData( _protobuf, "value", value );
		tagEnd( _protobuf, "setDateValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setCDSValue( CDS cds, String propertyName,
												long resourceSpec, CDS cdsValue )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setCDSValue" );
		tagWithData( _protobuf, "propertyName", propertyName );
		tagWithData( _protobuf, "resourceSpec", resourceSpec );
		// The CDS value is sent as its server address.
		tagWithData( _protobuf, "value", cdsValue.getAddressValue() );
		tagEnd( _protobuf, "setCDSValue" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setBooleanValues( CDS cds, String propertyName,
													 long[] resourceSpecs,
													 int count, boolean[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setBooleanValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		// Booleans go as one byte each and specs as 8 bytes each. In the other array setters the
		// unit size follows the element type: 1 for bytes, 2 for shorts, 4 for ints and floats,
		// and 8 for longs, doubles and dates.
		sendData( _protobuf, "values", _b64.encode( values, count ), 1, count );
		tagEnd( _protobuf, "setBooleanValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setByteValues( CDS cds, String propertyName,
												  long[] resourceSpecs,
												  int count, byte[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setByteValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 1, count );
		tagEnd( _protobuf, "setByteValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setShortValues( CDS cds, String propertyName,
													long[] resourceSpecs,
													int count, short[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setShortValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 2, count );
		tagEnd( _protobuf, "setShortValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setIntValues( CDS cds, String propertyName,
												 long[] resourceSpecs,
												 int count, int[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setIntValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 4, count );
		tagEnd( _protobuf, "setIntValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setLongValues( CDS cds, String propertyName,
												  long[] resourceSpecs,
												  int count, long[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setLongValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 8, count );
		tagEnd( _protobuf, "setLongValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setFloatValues( CDS cds, String propertyName,
													long[] resourceSpecs, int count,
													float[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setFloatValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 4, count );
		tagEnd( _protobuf, "setFloatValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setDoubleValues( CDS cds, String propertyName,
													 long[] resourceSpecs, int count,
													 double[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setDoubleValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 8, count );
		tagEnd( _protobuf, "setDoubleValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setStringValues( CDS cds, String propertyName,
													 long[] resourceSpecs, int count,
													 String[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setStringValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		// Strings use unit size 1, and count gives the number of strings.
		sendData( _protobuf, "values", _b64.encode( values, count ), 1, count );
		tagEnd( _protobuf, "setStringValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setDateValues( CDS cds, String propertyName,
												  long[] resourceSpecs, int count,
												  long[] values )
   {
	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setDateValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( values, count ), 8, count );
		tagEnd( _protobuf, "setDateValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
   
   public synchronized void setCDSValues( CDS cds, String propertyName,
												 long[] resourceSpecs, int count,
												 CDS[] cdsValues )
   {
	  // CDS values are converted to their addresses before encoding, so cdsValues must hold at
	  // least count entries.
	  long cv[] = new long[count];
	  for( int i = 0; i < count; i++ )
		cv[i] = cdsValues[i].getAddressValue();

	  do {
		classTagStart( _protobuf, "CDS", cds.getAddressValue() );
		tagStart( _protobuf, "setCDSValues" );
		tagWithData( _protobuf, "propertyName", propertyName );
		sendData( _protobuf, "resourceSpecs", _b64.encode(resourceSpecs,count), 8, count ); 
		tagWithData( _protobuf, "count", count );
		sendData( _protobuf, "values", _b64.encode( cv, count ), 8, count );
		tagEnd( _protobuf, "setCDSValues" );
		tagEnd( _protobuf, "CDS" );
	  }
	  while( sendBuffer2( _writer, _protobuf, false ) );
   }
}
