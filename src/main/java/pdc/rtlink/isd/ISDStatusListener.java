package pdc.rtlink.isd;

/**
The developer class must implements this interface in order to subscribe to the connection events
of the ISD Connection

@see pdc.rtlink.isd.ISDConnection
*/
public interface ISDStatusListener {
    /**
    This method is called when status changes to the easy link connection
    */
    public void statusChange(ISDStatusEvent e);
}
