package pdc.otscontrol;

public class OTSManager {
	
	String _otsDirectory;
	
	/* Creates a new instance of OTSManager */
	public OTSManager(String otsDirectory){
	}
	
}
