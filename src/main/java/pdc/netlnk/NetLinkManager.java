/*
 * Declares a Java RMI remote contract for passing NetLinkCommand objects and holding object
 * references by int location; each call can throw RemoteException.
 */
package pdc.netlnk;

import java.rmi.Remote;
import java.rmi.RemoteException;

interface NetLinkManager extends Remote
{

  public NetLinkCommand requestCommand()
  throws RemoteException;

  public void sendCommand( NetLinkCommand command )
  throws RemoteException;

  public void runCommand( NetLinkCommand command )
  throws RemoteException;

  /**
   * Returns void, so the caller gets no location from this call to use with fetch or remove.
   */
  public void storeObjectReference( Object object )
  throws RemoteException;

  public Object fetchObjectReference( int location )
  throws RemoteException;

  public Object removeObjectReference( int location )
  throws RemoteException;

}
