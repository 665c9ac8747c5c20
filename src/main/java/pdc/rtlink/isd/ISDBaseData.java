/*
 * Point table for one data path. Points are collected with addPoint and copied into an array by
 * configure; after that they are read and written by 1-based ID, with ID n at slot n-1. A hash
 * table maps names to points. Quality and status masks are translated between the interface's
 * QUALITY_ and STATUS_ bits and the CIM bits defined here. configure must run after the last
 * addPoint and before any accessor that indexes _points.
 */
package pdc.rtlink.isd;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.LinkedList;

public class ISDBaseData implements ISDDataInterface {

   String _pathName;
   /**
    * Starts at 1 and rises by one per added point.
    */
   int _mapID = 1;
   int _pointCount = 0;
   LinkedList _pointsList = new LinkedList();
   ISDPoint[] _points = null;
   boolean _running = false;
   int[] _changedPoints = null;
   Hashtable _pointNames = new Hashtable();
   ISDConnection _connection = null;
   boolean _isLocal = false;

   public ISDBaseData( String path, boolean isLocal ) {
      _pathName = path;
      _isLocal = isLocal;
   }

   public void setConnection( ISDConnection connection ) {
      _connection = connection;
   }

   public ISDPoint addPoint( byte ptype, 
		       String station,
		       String type,
		       String device,
		       String point ) {
      // This ID equals the one addPoint(ISDPoint) then assigns, since both are the count plus one.
      int id = _pointCount+1;
      ISDPoint p = new ISDPoint( id, 
				 ptype, 
				 station, 
				 type, 
				 device, 
				 point,
				 "" );
      addPoint( p );
      return p;
   }

   /**
    * IDs follow insertion order: the first point gets 1, the third 3. A later point with the same
    * name replaces the earlier one in the name table, but both stay in the list.
    */
   public ISDPoint addPoint( ISDPoint p ) {
       _pointsList.add(p);
       _pointCount++;
       p.setPointID(_pointCount);
       _pointNames.put( p.getName(), p );
       // Update local map ID
       _mapID++;
       return p;
   }

   public void configure() {
      // Fill in data points array
      Object[] oa = _pointsList.toArray();
      _points = new ISDPoint[ oa.length ];
      for( int i = 0; i < oa.length; i++ ) {
	 _points[ i ] = (ISDPoint)oa[i];
      }
   }

   public int getCount() {
    return _points.length;
   }

   public int getMapID() {
    return _mapID;
   }

   // For base data the point id is always offset by 1 
   public int getPointID(int ofs) {
    return ofs + 1;
   }

   public int getPointID( String station,
                         String type, 
			 String device,
			 String point,
			 byte ptype ) {
      // The key joins the five parts with dots and lowercases them, ptype in decimal:
      // ("S","T","D","P",2) gives "s.t.d.p.2". A miss returns 0, which no point gets.
      String name = station + "." + type + "." + device + "." + point
			  + "." + ptype;
      name = name.toLowerCase();

      ISDPoint p = (ISDPoint)_pointNames.get( name );
      return (( p == null ) ? 0 : p.getPointID());
   }

   public int[] getChangedPoints() {
      // Hands out the pending array once and clears it; null when nothing is pending.
      int[] cp = _changedPoints; _changedPoints = null;
      return cp;
   }

   public String getPoint( int pointID ) {
      return _points[ pointID - 1 ].getPoint();
   }

   public String getDevice( int pointID ) {
      return _points[ pointID - 1 ].getDevice();
   }

   public String getType( int pointID ) {
      return _points[ pointID - 1 ].getType();
   }

   public String getStation( int pointID ) {
      return _points[ pointID - 1 ].getStation();
   }

   public float getValue( int pointID ) {
      return _points[ pointID - 1 ].getValue();
   }

   public byte getQuality( int pointID ) {
      // Only the SUSP, REPL and CMD bits carry over; the other CIM bits are dropped.
      int cimq = _points[ pointID - 1 ].getQuality();
      byte q = 0;
      if( (cimq & CIM_QUALITY_SUSP) != 0 ) q |= QUALITY_SUSP;
      if( (cimq & CIM_QUALITY_REPL) != 0 ) q |= QUALITY_REPL;
      if( (cimq & CIM_QUALITY_CMD) != 0 ) q |= QUALITY_CMD;
      return q;
   }

   public short getMask( int pointID ) {
      // Bit 0x01 is set when the value is above zero: 1.0 sets it, while 0 or a negative value
      // leaves it clear.
      int m = (_points[ pointID - 1 ].getValue() > 0 ) ? 0x01 : 0;
      int q = _points[ pointID - 1 ].getQuality();
      if( (q & CIM_QUALITY_SUSP) != 0 ) m |= STATUS_SUSP;
      if( (q & CIM_QUALITY_REPL) != 0 ) m |= STATUS_REPL;
      if( (q & CIM_QUALITY_CMD) != 0 ) m |= STATUS_CMD;
      if( (q & CIM_QUALITY_XDIS) != 0 ) m |= STATUS_XDIS;
      if( (q & CIM_QUALITY_MDIS) != 0 ) m |= STATUS_MDIS;
      if( (q & CIM_QUALITY_INTG) != 0 ) m |= STATUS_INTG;
      return (short)m;
   }

   public byte getPointType( int pointID ) {
      return _points[ pointID - 1 ].getPointType();
   }

   public void setValue( int pointID, float value ) {
      _points[ pointID - 1 ].setValue( value );
   }

   public void setValue( int pointID, short mask ) {
      // Quality starts at 1, so bit 0x0001 is always set, and each STATUS bit adds its CIM bit; a
      // mask of 0x01 alone gives value 1.0 and quality 1.
      int q = 1;
      if( (mask & STATUS_SUSP) != 0 ) q |= CIM_QUALITY_SUSP;
      if( (mask & STATUS_REPL) != 0 ) q |= CIM_QUALITY_REPL;
      if( (mask & STATUS_CMD) != 0 ) q |= CIM_QUALITY_CMD;
      if( (mask & STATUS_XDIS) != 0 ) q |= CIM_QUALITY_XDIS;
      if( (mask & STATUS_MDIS) != 0 ) q |= CIM_QUALITY_MDIS;
      if( (mask & STATUS_INTG) != 0 ) q |= CIM_QUALITY_INTG;
      float v = (mask & 0x01) != 0 ? 1.0f : 0f;
      _points[ pointID - 1 ].setValue( v );
      _points[ pointID - 1 ].setQuality( q );
   }

   public void setQuality( int pointID, byte quality ) {
      // Only SUSP, REPL and CMD can be carried, and the old quality is replaced rather than
      // merged.
      int q = 1;
      if( (quality & QUALITY_SUSP) != 0 ) q |= CIM_QUALITY_SUSP;
      if( (quality & QUALITY_REPL) != 0 ) q |= CIM_QUALITY_REPL;
      if( (quality & QUALITY_CMD) != 0 ) q |= CIM_QUALITY_CMD;
      _points[ pointID - 1 ].setQuality( q );
   }

   public void dumpPoints() {
      for( int i = 0; i < _points.length; i++ ) {
	 System.out.println( "["+_points[ i ].getPointID()+"] "+
			     _points[ i ].getPointType() + " " + 
			     _points[ i ].getName());
      }
   }

   public void writeConfig( PrintStream out,
			    boolean local ) {
      // One line per point: type, 1 or 0 for local, then name, space-separated; type 3 when local
      // gives "3 1 " followed by the name.
      String loc = local ? "1" : "0";
      for( int i = 0; i < _points.length; i++ ) {
	 StringBuffer b = new StringBuffer();
	 b.append( _points[ i ].getPointType());
	 b.append( " " );
	 b.append( loc );
	 b.append( " " );
	 b.append( _points[ i ].getName());
	 out.println( b.toString());
      }
   }

   public static int CIM_QUALITY_SUSP = 0x0002;
   public static int CIM_QUALITY_REPL = 0x0004;
   public static int CIM_QUALITY_CMD = 0x0008;
   public static int CIM_QUALITY_XDIS = 0x0010;
   public static int CIM_QUALITY_MDIS = 0x0020;
   public static int CIM_QUALITY_INTG = 0x0040;

   /**
    * Default control handlers only print the request; the two overloads differ only in the
    * parameter type.
    */
   public void control( String station, 
			String type, 
			String device, 
			String point, 
			String ctrl, 
			float parm ) {
      System.out.println( "Default control callback: "+station+
			  "."+type+"."+device+
			  "."+point+"."+ctrl+"="+parm);
   }

   public void control( String station, 
			String type, 
			String device, 
			String point, 
			String ctrl, 
			int parm ) {
      System.out.println( "Default control callback: "+station+
			  "."+type+"."+device+
			  "."+point+"."+ctrl+"="+parm);
   }

}
