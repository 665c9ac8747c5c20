package pdc.cds;

/**
 * Return type of the bulk getters of cdsjniInterface, sent over RMI.
 */
public class CDSJNIWrapper implements java.io.Serializable
{
}
