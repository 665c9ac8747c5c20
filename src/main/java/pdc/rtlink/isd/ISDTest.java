/*
 * Runs a command-line demo that builds a local and a remote ISDTestData object with fixed points,
 * opens an ISDConnection between their paths and polls it. This class is the status and raw data
 * listener, printing each status message and a hex dump of every buffer sent or received. Host,
 * port and both data paths can be overridden by arguments.
 */
package pdc.rtlink.isd;

public class ISDTest implements ISDStatusListener, ISDRawDataListener {

	public ISDTest() {
	}

	public void statusChange(ISDStatusEvent e) {
		// The local/remote path prefix tells the two connections apart, since both report to this
		// one listener.
		String msg = "Link " + e.getConnection().localPath() + "/" + e.getConnection().remotePath() + " ";
		msg += e.message();
		System.out.println(msg);
	}

	public void processedBuffer(ISDRawDataEvent e) {
		String[] hex = e.dumpHex();
		String msg = e.isInput() ? "Received " : "Sent ";
		// dumpHex gives one line per 16 bytes, so a 20-byte buffer prints two dump lines under
		// this header.
		System.out.println(msg + e.getBytes().length + " bytes:");
		for (int i = 0; i < hex.length; i++) {
			System.out.println(hex[i]);
		}
	}

	public static void main(String[] args) {
		String host = "localhost";
		int port = 5001;
		String lpath = ".SCADA_BB_ISDATA";
		String rpath = ".SCADA_AA_ISDATA";
		String lcpath = ".SCADA_BB_CLDATA";
		String rcpath = ".SCADA_AA_CLDATA";
		boolean upd = false;
		//   these values can be changed with the command line
		for (int i = 0; i < args.length; ) {
			// Matching uses startsWith, so "-port 6000" also sets the port; each option with a
			// value advances i by two, while "-u" advances by one.
			if (args[i].startsWith("-h")) {
				host = args[i + 1];
				i += 2;
			} else if (args[i].startsWith("-p")) {
				port = Integer.parseInt(args[i + 1]);
				i += 2;
			} else if (args[i].startsWith("-l")) {
				lpath = args[i + 1];
				i += 2;
			} else if (args[i].startsWith("-r")) {
				rpath = args[i + 1];
				i += 2;
			} else if (args[i].startsWith("-u")) {
				upd = true;
				i += 1;
			} else {
				// skip unknown arguments
				i += 1;
			}
		}

		// create the local and remote objects
		ISDTestData ldata = new ISDTestData(lpath, true);
		ISDTestData rdata = new ISDTestData(rpath, false);

		// add some data to both objects
		// add the remote objects
		rdata.addPoint((byte) 1, "STATIONC", "BUS", "2", "KV");

		rdata.addPoint((byte) 4, "STATIONC", "CB", "101F", "BKR");
		rdata.addPoint((byte) 4, "STATIONC", "CB", "102F", "BKR");

		rdata.addPoint((byte) 1, "STATIONC", "FDR", "101F", "AMP");
		rdata.addPoint((byte) 2, "STATIONC", "LINE", "34", "MWHI");
		rdata.addPoint((byte) 2, "STATIONC", "LINE", "34", "MWHO");
		// configure them, no points if any can be added
		rdata.configure();

		// add the local objects
		ldata.addPoint((byte) 2, "STATIONA", "LN", "45", "MWHI");
		ldata.addPoint((byte) 2, "STATIONA", "LN", "45", "MWHO");
		ldata.addPoint((byte) 1, "STATIONB", "BUS", "1", "KV");
		ldata.addPoint((byte) 1, "STATIONA", "LN", "45", "MW");

		ldata.addPoint((byte) 4, "STATIONB", "LS", "11405", "STTS");
		ldata.addPoint((byte) 4, "STATIONA", "CB", "1113", "STTS");

		ldata.configure();

		ISDTest t = new ISDTest();
		// crate the link
		ISDConnection link = new ISDConnection(host, port, lpath, rpath, ldata, rdata, 5 * 1024);
		link.addStatusListener(t);
		link.addRawDataListener(t);

		// start it
		link.start();

		// With -u, the local data thread sets new values once a second and marks every point as
		// changed.
		if (upd) ldata.start();

		// cycle
		link.startPolling(2);

		// This second connection uses the CLDATA paths but shares ldata, rdata and the listener;
		// it is started but never polled.
		ISDConnection clink = new ISDConnection(host, port, lcpath, rcpath, ldata, rdata, 5 * 1024);
		clink.addStatusListener(t);
		clink.addRawDataListener(t);

		// start it
		clink.start();
	}
}
