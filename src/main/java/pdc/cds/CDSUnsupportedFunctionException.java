package pdc.cds;

/**
 * An exception that may be thrown by a CDS network exchange client
 * if a method is defined by the API but not implemented by the provider.
 */
public class CDSUnsupportedFunctionException extends CDSException
{
     /**
      * Both constructors pass straight through to CDSException, adding nothing.
      */
     public CDSUnsupportedFunctionException(String msg) { super(msg);}
     public CDSUnsupportedFunctionException() { super(); }
}
