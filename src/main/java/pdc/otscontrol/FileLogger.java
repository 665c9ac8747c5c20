package pdc.otscontrol;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

/** 
 * Logging object for logging to a file
 */
public class FileLogger implements Logging {

    File _logfile=null;
    BufferedWriter _logwriter=null;

    /** Creates a new instance of FileLogger */
    public FileLogger(String logfilename) {
	// If opening fails, both fields stay null. Every append then throws, and the error is printed
	// instead. FileWriter truncates an existing file.
	try {
	    _logfile = new File(logfilename);
	    _logwriter = new BufferedWriter(new FileWriter(_logfile));
	} catch (Exception e) {
	    System.out.println("Could not open log file: " + e);
	    _logfile = null;
	    _logwriter = null;
	}
    }
    
    public void append(String msg) {
	try { 
	    _logwriter.write(msg);
	    _logwriter.newLine();
	    // Flushed after every message so the file stays current.
	    _logwriter.flush();
	}
	catch (Exception e) {
	    System.out.println("Error writing to log file: " + e);
	}
    }

    public void replace(Vector msgList) {
	// saved messages are not written to the file
    }

}
