/*
 * A CDSException subtype whose two constructors pass an optional message upward.
 */
package pdc.cds;

public class CDSConfigException extends CDSException {
	   public CDSConfigException(String msg){
		   super(msg);
		   }
	   
	   public CDSConfigException(){
		   super();
	   }
	}
