/*
 * Runs the load-test classes against the PV and CDS servers that PVStandIns starts. One test
 * builds a PVClientTest directly and reads its counters after a fixed pause; the other writes a
 * one-line host file and checks that PVClientTestMgr makes one test from it.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

/** The load test mains against the PV and CDS server stand-ins. */
public class PVClientTestTest
{
	@Test
	public void loadTestCallsUpDisplays() throws Exception
	{
		PVStandIns.start();
		PVClientTest t = new PVClientTest("localhost", PVStandIns.port(), 1, 1, "" + PVStandIns._cds.getPort(), 0, 1, 1, PVStandIns.FN);
		t.initialize();
		// Counters are read once after this pause rather than polled, so both must have moved
		// within 2.5 s.
		Thread.sleep(2500);
		Hashtable h = new Hashtable();
		// getStats fills the table with String values, which are parsed as longs below.
		t.getStats(h);
		assertTrue(Long.parseLong((String)h.get("Callups")) > 0);
		assertTrue(Long.parseLong((String)h.get("NewObjects")) > 0);
	}

	@Test
	public void managerRunsOneTestPerConfigLine() throws Exception
	{
		PVStandIns.start();
		File cfg = File.createTempFile("pvhosts", ".txt");
		// One line of "pvPort,cdsPort", which should yield exactly one test.
		Files.write(cfg.toPath(), (PVStandIns.port() + "," + PVStandIns._cds.getPort() + "\n").getBytes());
		PVClientTestMgr m = new PVClientTestMgr(new String[] { "-f", cfg.getPath(), "-t", "0" });
		assertEquals(1, m._tests.length);
		assertEquals(PVStandIns.port(), m._list.getValueAt(0, m._list.findColumn("PVPort")));
		m.dispose();
	}
}
