/*
 * Declares activating a service by type, or by name and host.
 */
package pdc.objmgr;

public interface XmlServiceProvider 
{
    public void activateService( String type );
    public void activateService( String name, String host );    
    
}
