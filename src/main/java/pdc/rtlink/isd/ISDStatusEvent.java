package pdc.rtlink.isd;

/**
This class is used encapsulate the data about the easy link connection.
It maintains information about the errors that are produced when using the
easy link or about the connection status (connected, disconnected, idle).
For evey error there is a unique numerical corresponding number.

@see pdc.rtlink.isd.ISDStatusListener
@see pdc.rtlink.isd.ISDConnection
*/
public class ISDStatusEvent {
    ISDConnection _connection;
    int _errorCode;
    String _message;

    /**
    Creates the new error event
    @param con is the easy link connection
    @param errorCode is the numerical code of the error or connection status
    @param message is the actual message about the event
    */
    public ISDStatusEvent(ISDConnection con, int errorCode, String message) {
	_connection=con;
	// ISDObjMgr maps codes 1 to 7 to names such as ConnectionEstablished; other values get no
	// name.
	_errorCode=errorCode;
	_message=message;
    }


    /**
    Returns the associated connection
    @return the connection
    */
    public ISDConnection getConnection() {
	return _connection;
    }


    /**
    Returns true if the connection is open
    @return the connection state
    */
    public boolean isConnected() {
	// Both status checks read the connection's state at call time, not the state when the event
	// was created.
	return _connection.isConnected();
    }


    /**
    Returns true if the connection is idle
    @return the connection idle status
    */
    public boolean isIdle() {
	return _connection.isIdle();
    }


    /**
    Returns the associated error code of the connection
    @return the error code
    */
    public int errorCode() {
	return _errorCode;
    }


    /**
    Returns the associated error message of the connection
    @return the error message
    */
    public String message() {
	return _message;
    }
}
