package pdc.cds;

/** Thrown by a CDS method when a value is null and method does not support null values. */
public class CDSNullValueException extends CDSException
{
    /**
     * Both constructors pass straight through to CDSException, adding nothing.
     */
    public CDSNullValueException(String msg) { super(msg);}
    public CDSNullValueException() { super(); }
}
