package pdc.cds;

/** Thrown when a given CDS cannot be found.
 * If a CDS factory does not contain the
 * CDS type requested, it throws this exception.
 */
public class CDSNoSuchCDSException extends CDSException
{
     /**
      * Both constructors pass straight through to CDSException, adding nothing.
      */
     public CDSNoSuchCDSException(String msg) { super(msg);}
     public CDSNoSuchCDSException() { super(); }
}
