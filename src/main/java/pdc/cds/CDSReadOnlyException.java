package pdc.cds;

/** Thrown by a CDS method when CDS implementation is READ ONLY
 * and an operation is requested that would change the CDS.
 */
public class CDSReadOnlyException extends CDSException
{
     /**
      * Both constructors pass straight through to CDSException, adding nothing.
      */
     public CDSReadOnlyException(String msg) { super(msg);}
     public CDSReadOnlyException() { super(); }
}
