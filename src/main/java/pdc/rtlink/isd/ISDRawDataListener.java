package pdc.rtlink.isd;

/**
The developer class must implements this interface in order to subscribe to the raw data events
of the ISD Connection

@see pdc.rtlink.isd.ISDConnection
*/
public interface ISDRawDataListener {
    /**
    This method is called when a buffer is sent or received by the connection
    */
    public void processedBuffer(ISDRawDataEvent e);
}
