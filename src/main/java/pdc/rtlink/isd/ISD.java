/*
 * Plain settings holder for a link between a local and a foreign site: site names, scanner and
 * control paths, four host slots, a port, two blocking flags and an online flag, each with a
 * getter and setter that do no checking.
 */
package pdc.rtlink.isd;

public class ISD {

   String _localSiteName = "PDC";
   String _localScannerPath = ".SCADA_PDC_ISDATA";
   String _localControlPath = ".SCADA_PDC_CLDATA";
   String _foreignSiteName = "AA";
   String _foreignScannerPath = ".SCADA_AA_ISDATA";
   String _foreignControlPath = ".SCADA_AA_CLDATA";
   /**
    * All slots are null until setHost fills them; getHost and setHost throw
    * ArrayIndexOutOfBoundsException for n outside 0 to 3.
    */
   String[] _host = new String[ 4 ];
   /**
    * Held as a short, so a port above 32767 cannot be stored as a positive value.
    */
   short _port = 5001;
   boolean _blockControls = false;
   boolean _blockSetPoints = false;

   /**
    * Only setOnline changes this flag within the class.
    */
   boolean _online = false;

   // Getters
   public String getLocalSiteName() { return _localSiteName; }
   public String getLocalScannerPath() { return _localScannerPath; }
   public String getLocalControlPath() { return _localControlPath; }
   public String getForeignSiteName() { return _foreignSiteName; }
   public String getForeignScannerPath() { return _foreignScannerPath; }
   public String getForeignControlPath() { return _foreignControlPath; }
   public String getHost( int n ) { return _host[n]; }
   public short getPort() { return _port; }
   public boolean getBlockControls() { return _blockControls; }
   public boolean getBlockSetPoints() { return _blockSetPoints; }
   public void setLocalSiteName( String nm ) 
      { _localSiteName = nm; }
   public void setLocalScannerPath( String path ) 
      { _localScannerPath = path; }
   public void setLocalControlPath( String path ) 
      { _localControlPath = path; }
   public void setForeignSiteName( String nm ) 
      { _foreignSiteName = nm; }
   public void setForeignScannerPath( String path ) 
      { _foreignScannerPath = path; }
   public void setForeignControlPath( String path ) 
      { _foreignControlPath = path; }
   public void setHost( int n, String host )
      { _host[n] = host; }
   public void setPort( short port )
      { _port = port; }
   public void setBlockControls( boolean val )
      { _blockControls = val; }
   public void setBlockSetPoints( boolean val )
      { _blockSetPoints = val; }
    public boolean getOnline() { return _online; }
    public void setOnline(boolean val) { _online = val; }

}

// EOF
