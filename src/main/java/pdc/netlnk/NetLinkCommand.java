package pdc.netlnk;

/**
 * A command passed through NetLinkManager.
 */
public class NetLinkCommand implements java.io.Serializable
{
}
