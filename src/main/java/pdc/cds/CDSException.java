package pdc.cds;

/**
 * Base of the CDS exceptions; unchecked, since the CDS methods declare none.
 */
public class CDSException extends RuntimeException
{
	public CDSException() { super(); }
	public CDSException(String msg) { super(msg); }
}
