/*
 * Connects a data link and a control link to an ISD peer, both sharing one local and one remote
 * set of CDS objects. It prints each link's status changes and hex dumps of the buffers they
 * process. A background thread keeps CDS events flowing. The constructor registers all tracked CDS
 * objects before either link starts, then starts the poll thread; main reads options, builds the
 * object and writes the mapping config.
 */
package pdc.rtlink.isd;

import com.rallazo.ccapi.cds.CDS;

import java.io.FileOutputStream;
import java.io.PrintStream;

import pdc.cds.CDSFactory;

/**
* A test program that uses ISD and the ISDCDSData interface
*/
public class ISDCDSTest implements ISDStatusListener, ISDRawDataListener, Runnable {

    Thread _thread = null;
    boolean _running = false;
    CDSFactory _factory = null;
    ISDConnection _dlink = null;
    ISDConnection _clink = null;
    ISDCDSData _ldata = null;
    ISDCDSData _rdata = null;

    public ISDCDSTest(String host, int port, String lpath, String  rpath, String lcpath, String rcpath) {
		
		// Create the CDS for the data exchange with the other database
		_ldata = new ISDCDSData(lpath, true);
		// The flag separates the local set from the remote one, and writeConfig is called with the
		// same true/false pairing.
		_rdata = new ISDCDSData(rpath, false);
		
		// Add some objects to track
		_factory = new CDSFactory("");
		// The local set tracks load MW and MVAR analogs and breaker status in the Ots context,
		// plus everything in isdots.pde as analog.
		CDS cds = _factory.getCDS("PDExprCDS:file=isdmeas.pde,type=LD,class=Load,unit=MW,ctx=Ots", false);
		_ldata.addCDS(cds, ISDDataInterface.ANALOG);
		cds = _factory.getCDS("PDExprCDS:file=isdmeas.pde,type=LD,class=Load,unit=MVAR,ctx=Ots", false);
		_ldata.addCDS(cds, ISDDataInterface.ANALOG);
		cds = _factory.getCDS("PDExprCDS:file=isdmeas.pde,type=CB,class=Breaker,unit=STATE,ctx=Ots,point=STTS", false);
		_ldata.addCDS(cds, ISDDataInterface.STATUS);
		cds = _factory.getCDS("PDExprCDS:file=isdots.pde", false);
		_ldata.addCDS(cds, ISDDataInterface.ANALOG);
		
		// The remote set maps the same load and breaker points in the OtsControl context.
		cds = _factory.getCDS("PDExprCDS:file=isdmeas.pde,type=LD,class=Load,unit=MWN,ctx=OtsControl,point=MW", false);
		_rdata.addCDS(cds, ISDDataInterface.ANALOG);
		cds = _factory.getCDS("PDExprCDS:file=isdmeas.pde,type=LD,class=Load,unit=MVARN,ctx=OtsControl,point=MVAR", false);
		_rdata.addCDS(cds, ISDDataInterface.ANALOG);
		cds = _factory.getCDS("PDExprCDS:file=isdmeas.pde,type=CB,class=Breaker,unit=STATE,ctx=OtsControl,point=STTS", false);
		_rdata.addCDS(cds, ISDDataInterface.STATUS);
		
		
		// Create the ISDConnection that does the actual work associated with the CDS
		_dlink = new ISDConnection(host, port, lpath, rpath, _ldata, _rdata, 5120);
		_dlink.addStatusListener(this);
		_dlink.addRawDataListener(this);
		_dlink.start();
		// Only the data link polls; the control link below is started without polling.
		_dlink.startPolling(2);

		// The control link shares the data objects, as in ISDTest.
		_clink = new ISDConnection(host, port, lcpath, rcpath, _ldata, _rdata, 5120);
		_clink.addStatusListener(this);
		_clink.addRawDataListener(this);
		_clink.start();
		
		// Start the thread that polls for changes in the CDS
		start();
    }

    public void writeConfig(String filename) {
		// Write out the data files used to set up the mapping
		try {
		// Try-with-resources closes both streams even when a write fails, and the outer catch
		// reports open or write errors instead of throwing. The local set is written before the
		// remote one.
		try (FileOutputStream file = new FileOutputStream(filename);
			PrintStream filestream = new PrintStream(file)) {
			_ldata.writeConfig(filestream, true);
			_rdata.writeConfig(filestream, false);
		}
		}
		catch (Exception e) {
			System.out.println("Error writing config file "+filename+": "+e);
		}
    }

    public void statusChange(ISDStatusEvent e) {
	// The message starts with the link's local/remote paths, so output from the two connections
	// can be told apart.
	String msg = "Link " + e.getConnection().localPath() + "/" + e.getConnection().remotePath() + " ";
	msg += e.message();
	System.out.println(msg);
    }

    public void processedBuffer(ISDRawDataEvent e) {
	// Called when the connection processes a buffer
	String[] hex = e.dumpHex();
	String msg = e.isInput() ? "Received " : "Sent ";
	System.out.println(msg+e.getBytes().length+" bytes:");
	for (int i = 0; i < hex.length; i++) {
	    System.out.println(hex[i]);
	}
    }

    public void start() {
	// Repeated calls do nothing while the poll thread is running.
	if (!_running) {
	    _running = true;
	    _thread = new Thread(this);
	    _thread.setName("ISDCDSTest-pollForEvents");
	    _thread.start();
	}
    }
    
    public void stop() {
	if (_running) {
	    // Only the flag is cleared, so the loop exits at its next check, after the current poll.
	    _running = false;
	    _thread = null;
	}
    }
    
    public void run() {
	try {
	    while (_running == true) {
		_factory.pollForEvents();
			// The short sleep keeps the loop from spinning between polls.
			Thread.sleep(1);
		}
	}
	catch (Exception e) {
		System.out.println("Poll loop exited with: "+e);
		// Any exception, including an interrupt during sleep, ends polling and resets the state so
		// start can run again.
		stop();
	}
	}

    public static void main(String[] args) {
	String host = "localhost";
	int port = 5001;
	String lpath = ".SCADA_BB_ISDATA";
	String rpath = ".SCADA_AA_ISDATA";
	String lcpath = ".SCADA_BB_CLDATA";
	String rcpath = ".SCADA_AA_CLDATA";

	// The -lc and -rc checks must come before -l and -r, because startsWith("-l") also matches
	// "-lc". For example, "-lc X" sets lcpath, not lpath. Each option consumes the argument that
	// follows it.
	for (int i = 0; i < args.length; ) {
	    if (args[i].startsWith("-h")) {
		host = args[i+1];
		i += 2;
	    }
	    else if (args[i].startsWith("-p")) {
		port = Integer.parseInt(args[i+1]);
		i += 2;
	    }
	    else if (args[i].startsWith("-lc")) {
		lcpath = args[i+1];
		i += 2;
	    }
	    else if (args[i].startsWith("-rc")) {
		rcpath = args[i+1];
		i += 2;
	    }
	    else if (args[i].startsWith("-l")) {
		lpath = args[i+1];
		i += 2;
	    }
	    else if (args[i].startsWith("-r")) {
		rpath = args[i+1];
		i += 2;
	    }
	    else {
		System.out.println("Option \"" + args[i] + "\" is not recognized.");
		i++;
	    }
	}
        ISDCDSTest t = new ISDCDSTest(host, port, lpath, rpath, lcpath, rcpath);
		t.writeConfig("/tmp/isdcds.cfg");
    }
};
