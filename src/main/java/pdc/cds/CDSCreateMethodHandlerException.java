/*
 * A CDSException subtype whose two constructors pass an optional message upward.
 */
package pdc.cds;

public class CDSCreateMethodHandlerException extends CDSException{
	 public CDSCreateMethodHandlerException(String msg){
		 super(msg);
	 }
	 public CDSCreateMethodHandlerException(){
		 super();
	 }
}
