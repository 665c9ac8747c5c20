package pdc.pvedit;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

//
// Logging device that forwards the logged messages to a designated
// host and port.
//
public class NetworkLogger implements Logging {

    private String _host = "";
    private int _port = -1;
    private Socket _socket = null;

    public NetworkLogger() {
    }

    public NetworkLogger(String host, String port) {
        this (host, Integer.parseInt(port));
    }

    /**
     * A null host means localhost. If connecting fails, only a message is printed and _socket
     * stays null.
     */
    public NetworkLogger(String host, int port) {

        _host = (host == null) ? "localhost" : host;
        _port = port;
        try {
            _socket = new Socket(_host, _port);
        }
        catch (IOException | IllegalArgumentException e) {
            System.out.println("Error " + e +
                " creating connection to host: " +
                _host + " port: " + _port);
        }

    }


    /**
     * Writes each entry with print, so entries are joined with no separator; callers supply any
     * newlines.
     */
    private void sendMessage(Vector msgList) {

        // If an exception gets thrown at this point, the connection
        // has most likely gone down.
        //
        PrintStream out = null;
        // A failed first stream request closes the socket and reconnects once before the second
        // try.
        try {
            out = new PrintStream(_socket.getOutputStream());
        }
        catch (Exception e) {

            // close the socket and try to re-connect
            try {
                if (_socket != null) _socket.close();
            }
            catch (IOException ioe) {
            }
            //  try to re-open
            try {
                _socket = new Socket(_host, _port);
            }
            catch (IOException | IllegalArgumentException iosocket) {
                System.out.println("Error " + iosocket +
                    " creating connection to host: " +
                    _host + " port: " + _port);
            }
        }

        // re-try the stream and send the message
        //
        try {
            out = new PrintStream(_socket.getOutputStream());
        }
        catch (Exception e) {
            System.out.println("Error " + e +
                " getting the stream for socket " +
                _host + ":" + _port);
        }

        // The catch-all also covers a null stream, left when neither attempt yields one.
        try {

            if (msgList.size() > 0) {
                for (int i=0; i<msgList.size(); i++) {
                    out.print((String)msgList.elementAt(i));
                }
            }
            // flush such that the messages will get out
            out.flush();
        }
        catch (Exception e) {
            System.out.println("Error " + e +
                " sending a msg to host: " +
                _host + " port: " + _port);
        }

    }


    public void append(String msg) {

        // Wraps the single message so both paths share sendMessage.
        Vector msgList = new Vector(5);
        msgList.addElement(msg);
        sendMessage(msgList);
    }

    public void replace(Vector msgList) {
        sendMessage(msgList);
    }

    /**
     * Only sets _host and _port; no connection is opened here. Each option must be followed by its
     * value, and -logSocket sets the port like -logPort.
     */
    public void processOptions(String args[]) {
        //
        // process the options for this class
        //
        for (int i=0; i<args.length; i++) {

            if (args[i].length() > 0 && args[i].charAt(0) == '-') {
                if (args[i].equals("-logHost") || args[i].equals("-lh")) {
                    _host = args[i+1];
                }
                else if (args[i].equals("-logPort") || args[i].equals("-lp")) {
                    _port = Integer.parseInt(args[i+1]);
                }
                else if (args[i].equals("-logSocket") || args[i].equals("-ls")) {
                    _port = Integer.parseInt(args[i+1]);
                }
            }
        }
    }

    public static void main(String[] args) {

        NetworkLogger log = new NetworkLogger();
	log.processOptions(args);
        // processOptions only reads the host and port; this logger opens the socket to them.
        log = new NetworkLogger(log._host, log._port);

        Vector test = new Vector();
        test.addElement("This is just a test\n");
        test.addElement("This a second test\n");
        log.replace(test);
   }

}
