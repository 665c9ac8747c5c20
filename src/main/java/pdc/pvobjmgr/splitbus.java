/*
 * Splits a bus into pieces and joins them back, keeping its state in four CDS objects: connectors,
 * split records, per-connector split records and buses. The configuration name of each CDS and the
 * factory name arrive through set or xmlSet. After that, initialize fetches all four from the root
 * object manager. The "split" and "unsplit" commands reach split and unsplit through func with a
 * Properties argument. A split saves each connector's geometry, T2 and direct values into a
 * per-connector record and detaches the connector; unsplit copies them back, then removes the
 * split record and the second bus.
 */
package pdc.pvobjmgr;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class splitbus extends ObjMgr {

   /**
    * Set only once all four CDS objects were fetched; it makes initialize a no-op afterwards and
    * lets split run.
    */
   boolean     _initialized = false;

   String      _factoryname = null;
   /**
    * Configuration names of the four CDS objects; initialize fetches nothing until all four are
    * non-null.
    */
   String      _confConnector = null;
   String      _confSplit = null;
   String      _confConSplit = null;
   String      _confBus = null;

   CDS         _cdsConnector = null;
   CDS         _cdsSplit = null;
   CDS         _cdsConSplit = null;
   CDS         _cdsBus = null;

   public splitbus() {
   }
   public splitbus( RootObjMgrInterface mgr, String holder, String name) {
      super( mgr, holder, name);
   }

   public String getType() { return "splitbus"; }

   /**
    * Returns null, and sdkadd only logs, so this manager never holds objects of its own.
    */
   protected Object createObject( Properties attributes ) {
      return null;
   }

   public void sdkadd( Object obj, Properties attributes) {
      Log.info( getType() +":"+getName()+". No objects allow to be added");
   }

   /**
    * Handles the four CDS names, each with or without a leading dash, plus factoryname; anything
    * else, including a null attribute, goes to the superclass, whose result is returned. For a CDS
    * name the value argument wins and values' "configuration" entry is the fallback: set("buses",
    * null, {configuration=B}) stores B. If both are null the field keeps its old value.
    */
   public int set( String attribute, String value, Properties values) {
      int ret = 0;

      if( attribute != null ) {
         if( attribute.equalsIgnoreCase("connector") 
            || attribute.equalsIgnoreCase("-connector") ) {
            String conf = value;
            if( value == null && values != null ) 
               conf = (String)values.get("configuration");
            if( conf != null )
               _confConnector = conf;
         }
         else
         if( attribute.equalsIgnoreCase("splitcds") 
            || attribute.equalsIgnoreCase("-splitcds") ) {
            String conf = value;
            if( value == null && values != null ) 
               conf = (String)values.get("configuration");
            if( conf != null )
               _confSplit = conf;
         }
         else
         if( attribute.equalsIgnoreCase("factoryname") ) {
            // Unlike the CDS names, factoryname is overwritten even when both sources are null,
            // and its fallback key is "value".
            _factoryname = value;
            if( value == null && values != null )
               _factoryname = (String)values.get("value");
         }
         else
         if( attribute.equalsIgnoreCase("buses") 
            || attribute.equalsIgnoreCase("-buses") ) {
            String conf = value;
            if( value == null && values != null ) 
               conf = (String)values.get("configuration");
            if( conf != null )
               _confBus = conf;
         }
         else
         if( attribute.equalsIgnoreCase("splitconnectorscds")
            || attribute.equalsIgnoreCase("-splitconnectorscds") ) {
            String conf = value;
            if( value == null && values != null ) 
               conf = (String)values.get("configuration");
            if( conf != null )
               _confConSplit = conf;
         }
         else 
            ret = super.set( attribute, value, values );
      }
      else 
         ret = super.set( attribute, value, values );
      return ret;
   }

   /**
    * Returns 1 for the three commands handled here, whatever they did, and the superclass result
    * otherwise; names match case-insensitively.
    */
   public int func( String s, Properties props ) {
      int ret = 1;
      if( s != null ) {
         if( s.equalsIgnoreCase("initialize") ) {
            initialize();
         }
         else 
         if( s.equalsIgnoreCase("split") ) {
            if( props != null ) {
               split(props);
            }
            else {
               Log.info("The split can not be done, since the id was not set");
            }
         }
         else
         if( s.equalsIgnoreCase("unsplit") ) {
            unsplit(props);
         }
         else
            ret = super.func( s, props );
      }
      else 
         ret = super.func( s, props );

      return ret;
   }

   /**
    * Only the connector and split CDS names are answered here; buses, factoryname and all others
    * fall through to the superclass.
    */
   public String get( String attribute, Properties attributes) {
      String value = null;

      if( attribute != null ) {
         if( attribute.equalsIgnoreCase("connector") ) 
            value = _confConnector;
         else
         if( attribute.equalsIgnoreCase("splitcds") ) 
            value = _confSplit;
         else 
            value = super.get(attribute,attributes);
      }
      else 
         value = super.get(attribute,attributes);
      return value;
   }

   //---------------------------------------------------
   //
   // Initialize
   //
   public void initialize() {
      // When a name is missing, the log lists each missing one and the flag stays false, so
      // initialize can be called again once the names are set.
      if( _initialized ) return;

      // check if all configuration parameters for cds's were set
      if( _confConnector == null || _confSplit == null || _confConSplit == null || _confBus == null ) {
         StringBuffer buf = new StringBuffer( "SplitBus. Error initializing not all the configurations for cds's were given.");
         if( _confConnector == null ) buf.append( " Connector configuration is null.");
         if( _confSplit == null ) buf.append( " Split configuration is null.");
         if( _confConSplit == null ) buf.append( " SplitConnector configuration is null.");
         if( _confBus == null ) buf.append( " Buses configuration is null.");
         Log.info( buf.toString());
         return;
      }

      // If one getCDS throws, earlier fields may already be filled but the flag stays false, so a
      // later call fetches all four again.
      try {
         _cdsConnector = getRootObjMgr().getCDS( _factoryname, _confConnector, true );
         _cdsSplit = getRootObjMgr().getCDS( _factoryname, _confSplit, true );
         _cdsConSplit = getRootObjMgr().getCDS( _factoryname, _confConSplit, true );
         _cdsBus = getRootObjMgr().getCDS( _factoryname, _confBus, true );
         _initialized = true;
      }
      catch( Exception x ) {
         Log.info( "SplitBus. Error "+x+" initializing cds's" );
      }
   }

   //---------------------------------------------------
   //
   // Split
   //
   public void split( Properties attrs ) {
      // Expects id (bus key), length (new bus length), oldlength (kept in the split record),
      // connectors (comma-separated keys), eventx, eventy and optionally parentid.
      if( attrs != null ) {
         String id = (String)attrs.get("id");
         String strl = (String)attrs.get("length");
         String ol = (String)attrs.get("oldlength");
         String cons = (String)attrs.get("connectors");
         String strx = (String)attrs.get("eventx");
         String stry = (String)attrs.get("eventy");
         String sid = (String)attrs.get("splitid");
         String desc = (String)attrs.get("description");
         String pid = (String)attrs.get("parentid");

         // Missing id, length, connectors, eventx or eventy ends the call silently; a missing
         // oldlength instead makes its parse below throw, which the catch logs.
         if( id == null || strl == null || cons == null || strx == null || stry == null ) return;
         System.out.println( getName()+".split with "+id+":"+strl+":"+cons+":"+strx+","+stry);

         String c[] = cons.split(",");
         if( c != null ) {
            for( int i = 0; i < c.length; i++ ) {
               System.out.println( "Connector."+i+" = "+c[i]);
            }
         }
         else return;

         // The console trace above is printed even before initialize succeeds; without the CDS
         // objects the split stops here.
         if( !_initialized ) return;
         if( c.length <= 0 ) return;
         try {
            long busid = Long.parseLong(id);
            long spec;
            int x,y,x1,y1,x2,y2,x3,y3,l,bl;
            long spkc;
            long res;
            long splitpk;
            String d,t2;

            // Read all parameters
            CDS req = (CDS)_cdsSplit.getResourceRequiredProperties();
            if( req.getResourceCount() == 0 )
               req.addResource( null );
            req.setLongValue( "FK_PVBus", req.getResourceSpec(0), busid );
            if( pid != null )
               req.setLongValue( "FK_PVParent", req.getResourceSpec(0), Long.parseLong(pid) );
            // Every number is parsed before addResource, so a bad value aborts before any split
            // record or bus length is written.
            x = Integer.parseInt(strx);
            y = Integer.parseInt(stry);
            l = Integer.parseInt(strl);
            bl = Integer.parseInt(ol);
            
            // Create a split piece
            splitpk = _cdsSplit.addResource( req );
            _cdsSplit.setIntValue( "length", splitpk, bl );
            _cdsSplit.setIntValue( "count", splitpk, c.length );
            _cdsSplit.setIntValue( "x", splitpk, x );
            _cdsSplit.setIntValue( "y", splitpk, y );

            // Write new length for this bus
            _cdsBus.setIntValue( "length", busid, l );

            // Process connectors
            for( int i = 0; i < c.length; i++ ) {
               spec = Long.parseLong(c[i]);

               x1 = _cdsConnector.getIntValue( "x1", spec );
               y1 = _cdsConnector.getIntValue( "y1", spec );
               x2 = _cdsConnector.getIntValue( "x2", spec );
               y2 = _cdsConnector.getIntValue( "y2", spec );
               x3 = _cdsConnector.getIntValue( "x3", spec );
               y3 = _cdsConnector.getIntValue( "y3", spec );
               d = _cdsConnector.getStringValue( "direct", spec );
               t2 = _cdsConnector.getStringValue( "T2", spec );

               req = (CDS)_cdsConSplit.getResourceRequiredProperties();
               if( req.getResourceCount() == 0 )
                  req.addResource( null );
               res = req.getResourceSpec( 0 );
               req.setLongValue( "FK_PVBusSplit", res, splitpk );
               req.setLongValue( "FK_PVConnector", res, spec );
               spkc = _cdsConSplit.addResource( req );
               _cdsConSplit.setIntValue( "x1", spkc, x1 );
               _cdsConSplit.setIntValue( "y1", spkc, y1 );
               _cdsConSplit.setIntValue( "x2", spkc, x2 );
               _cdsConSplit.setIntValue( "y2", spkc, y2 );
               _cdsConSplit.setIntValue( "x3", spkc, x3 );
               _cdsConSplit.setIntValue( "y3", spkc, y3 );
               _cdsConSplit.setStringValue( "T2", spkc, t2 );
               _cdsConSplit.setStringValue( "direct", spkc, d );

               // Detaches the connector: T2 becomes "T1" and FK_Device2 becomes 0 until unsplit
               // restores them.
               _cdsConnector.setStringValue( "T2", spec, "T1" );
               _cdsConnector.setLongValue( "FK_Device2", spec, 0 );
            }
            getRootObjMgr().sync(_factoryname);

         }
         catch( Exception ex ) {
            Log.info( "SplitBus. Error "+ex+" spliting bus "+id );
         }
      }
      else {
         Log.info("The split can not be done, since the id was not set");
         return;
      }
   }

   //---------------------------------------------------
   //
   // Unsplit
   //
   public void unsplit( Properties attrs ) {
      // Expects splitpk, the split record's key, and splitcds, the configuration name of the CDS
      // holding its per-connector records, fetched here instead of using _cdsConSplit. Any
      // failure, such as a non-numeric splitpk, is logged by the catch.
      if( attrs != null ) {
         try {
            String splitstr = (String)attrs.get("splitpk");
            String splitcds = (String)attrs.get("splitcds");
            CDS cds = getRootObjMgr().getCDS( _factoryname, splitcds, true );

            long splitpk = Long.parseLong( splitstr );
            long buspk = _cdsSplit.getLongValue( "FK_PVBus", splitpk );
            long sbuspk = _cdsSplit.getLongValue( "FK_PVSecondBus", splitpk );
            int l = _cdsSplit.getIntValue( "length", splitpk );
            int side = _cdsSplit.getIntValue( "side", splitpk );
            _cdsSplit.getIntValue( "count", splitpk );

            // Side picks the bus fields to restore: 0 or 1 write length; 2 the saved x and
            // length2; 3 the saved y and length3; 4 length4; any other value leaves the bus
            // unchanged.
            if( side == 0 || side == 1 ) {
               _cdsBus.setIntValue( "length", buspk, l );
            }
            else
            if( side == 2 ) {
               int x = _cdsSplit.getIntValue( "x", splitpk );
               _cdsBus.setIntValue( "x", buspk, x );
               _cdsBus.setIntValue( "length2", buspk, l );
            }
            else
            if( side == 3 ) {
               int y = _cdsSplit.getIntValue( "y", splitpk );
               _cdsBus.setIntValue( "y", buspk, y );
               _cdsBus.setIntValue( "length3", buspk, l );
            }
            else
            if( side == 4 ) {
               _cdsBus.setIntValue( "length4", buspk, l );
            }
            getRootObjMgr().sync(_factoryname);

            // Process split pieces
            int sc = (int)cds.getResourceCount();
            long specs[] = new long[ sc ];
            cds.getResourceSpecs( specs, 0, sc );
            for( int i = 0; i < sc; i++ ) {
               long pkc = cds.getLongValue( "FK_PVConnector", specs[i] );
               String str = cds.getStringValue( "T2", specs[i] );
               _cdsConnector.setStringValue( "T2", pkc, str );
               _cdsConnector.setLongValue( "FK_Device2", pkc, buspk );
            }
            // The split record goes before the second bus, with a sync after each removal.
            _cdsSplit.removeResource( splitpk );
            getRootObjMgr().sync(_factoryname);
            _cdsBus.removeResource( sbuspk );
            getRootObjMgr().sync(_factoryname);
         }
         catch( Exception ex ) {
            Log.info( "Split."+getName()+".Unsplit. Error "+ex );
         }
      }
      else {
         Log.info( "Split."+getName()+". unsplit the id for the was not set" );
      }
   }

   /**
    * The four CDS names and factoryname go to set, and "initialize" calls initialize, so in the
    * XML those names must come first. Handled names return this; others return whatever the
    * superclass gives. name must be non-null.
    */
   public XmlConfigure xmlSet( String name,
			       String value,
			       String fullname,
			       Properties attributes )
		 throws XmlConfigureException {

      XmlConfigure o = this;

      if( name.equalsIgnoreCase( "connector")
	  || name.equalsIgnoreCase( "-connector")
	  || name.equalsIgnoreCase( "splitcds")
	  || name.equalsIgnoreCase( "-splitcds")
	  || name.equalsIgnoreCase( "buses")
	  || name.equalsIgnoreCase( "-buses")
	  || name.equalsIgnoreCase( "splitconnectorscds")
      || name.equalsIgnoreCase("factoryname")
	  || name.equalsIgnoreCase( "-splitconnectorscds")
	)
      {
	 set( name, value, attributes);
      }

      else 
      if( name.equalsIgnoreCase( "initialize" ) ) 
	 initialize();
      else 
	 o = super.xmlSet( name, value, fullname, attributes);

      return o;
   }

}


// EOF
