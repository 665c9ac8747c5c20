/*
 * Runs the ISD link classes against an ISDPeer and a CDSServer that are started fresh for each
 * test on free ports, with pdc.cds.host and pdc.cds.port pointing at that CDS server. hold and
 * peerValue set and read points at the peer. Data goes out under the local path .SCADA_BB_ISDATA
 * and comes in from target/.SCADA_AA_ISDATA, and tests that cross the link poll with waitFor
 * because values arrive on other threads. Tests that start links stop them in finally blocks,
 * before @After closes the peer and the CDS server.
 */
package pdc.rtlink.isd;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rallazo.ccapi.cds.CDS;

import pdc.cds.CDSFactory;
import pdc.objmgr.ObjMgrInterface;
import pdc.objmgr.RootObjMgr;
import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import stubs.cdsserver.CDSServer;
import stubs.isd.ISDPeer;

/**
 * The ISD link programs against the ISD peer stand-in (points from config/isd/isdpeer.csv) and the CDS
 * server stand-in (tables of config/isd), both in-process on free ports.
 */
public class ISDLinkTest
{
	/**
	 * Both are created in start and closed in stop for each test, so no test sees another test's
	 * points or tables.
	 */
	ISDPeer _peer;
	CDSServer _cds;

	@Before
	public void start() throws Exception
	{
		// Port 0 picks a free port; the peer's points are loaded from isdpeer.csv before any link
		// connects.
		_peer = new ISDPeer(0);
		_peer.load("config/isd/isdpeer.csv");
		_cds = CDSServer.start(0, new File("config/isd"));
		// Set through PDCEnv before any CDSFactory is built in the tests, so that those factories
		// reach this server.
		PDCEnv.setProperty("pdc.cds.host", "localhost");
		PDCEnv.setProperty("pdc.cds.port", "" + _cds.getPort());
	}

	@After
	public void stop() throws Exception
	{
		_peer.close();
		_cds.close();
	}

	static void waitFor(String what, BooleanSupplier b) throws InterruptedException
	{
		// Polls up to 100 times, 100 ms apart (about 10 s); if the final check fails, the message
		// names what never arrived.
		for (int i = 0; i < 100 && !b.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(what, b.getAsBoolean());
	}

	/** A point the peer holds for a remote path under target/, where the link writes its point lists. */
	void hold(int ptype, String st, String ty, String dev, String pt, float v)
	{
		// The point is first declared at the peer with its type byte, then given its value under
		// the same path and keys.
		_peer.point("target/.SCADA_AA_ISDATA", (byte) ptype, st, ty, dev, pt, true);
		_peer.setValue("target/.SCADA_AA_ISDATA", st, ty, dev, pt, v);
	}

	float peerValue(String path, int ptype, String st, String ty, String dev, String pt)
	{
		// Reads a point's value as the peer holds it, for any path, including the local path the
		// link writes to.
		return _peer.point(path, (byte) ptype, st, ty, dev, pt, false).getValue();
	}

	/** ISDTest: a local test point goes out to the peer, the peer's value comes back; unknown points are listed. */
	@Test
	public void testDataGoesOutAndComesBack() throws Exception
	{
		hold(1, "STATIONC", "FDR", "101F", "AMP", 212.5f);
		// The local data is built with true and the remote data with false, matching the paths
		// passed to ISDConnection below.
		ISDTestData ldata = new ISDTestData(".SCADA_BB_ISDATA", true);
		ISDTestData rdata = new ISDTestData("target/.SCADA_AA_ISDATA", false);
		ldata.addPoint((byte) 1, "STATIONA", "LN", "45", "MW");
		ldata.configure();
		// Point 1 is the first point added, so this sets STATIONA LN 45 MW to 12.5.
		ldata.setValue(1, 12.5f);
		rdata.addPoint((byte) 1, "STATIONC", "FDR", "101F", "AMP");
		rdata.configure();
		ISDConnection link = new ISDConnection("localhost", _peer.getPort(), ".SCADA_BB_ISDATA", "target/.SCADA_AA_ISDATA", ldata, rdata, 5 * 1024);
		// The link is started before polling begins, and the finally block undoes the two in
		// reverse order.
		link.start();
		link.startPolling(1);
		try {
			waitFor("local value at the peer", () -> peerValue(".SCADA_BB_ISDATA", 1, "STATIONA", "LN", "45", "MW") == 12.5f);
			waitFor("peer value in the remote data", () -> rdata.getValue(1) == 212.5f);
			// The link writes this file next to the remote path by adding -missing.csv to it.
			String missing = new String(Files.readAllBytes(new File("target/.SCADA_AA_ISDATA-missing.csv").toPath()));
			assertTrue(missing, missing.contains("STATIONB,BUS,1,KV,1"));
		}
		finally {
			link.stopPolling();
			link.stop();
		}
	}

	/**
	 * Opens the point=STTS expression CDS, reads the Control column of its first resource, and
	 * releases the CDS, so that repeated polling holds nothing open; after the CLOSE control the
	 * result is the string 1.0.
	 */
	String controlOfBreaker(CDSFactory f)
	{
		CDS cds = f.getCDS("PDExprCDS:file=isdmeas.pde,ctx=Ots,point=STTS", false);
		long[] ids = new long[1];
		cds.getResourceSpecs(ids, 0, 1);
		String[] v = new String[1];
		cds.getStringValues("Control", ids, 1, v, new boolean[1]);
		f.releaseCDS(cds);
		return v[0];
	}

	float valueOf(CDSFactory f, String def)
	{
		CDS cds = f.getCDS(def, false);
		long[] ids = new long[1];
		cds.getResourceSpecs(ids, 0, 1);
		float v = cds.getFloatValue("Value", ids[0]);
		f.releaseCDS(cds);
		return v;
	}

	/** ISDCDSTest: CDS rows go out, the peer's values land in the CDS, and a control is written into the CDS. */
	@Test
	public void cdsRowsExchangedAndControlWrittenBack() throws Exception
	{
		hold(1, "STATIONC", "LD", "LOAD2", "MW", 55.5f);
		// Building ISDCDSTest starts its links. The finally block stops the object, its data and
		// control links, and both data objects before cleaning up the factory.
		ISDCDSTest t = new ISDCDSTest("localhost", _peer.getPort(), ".SCADA_BB_ISDATA", "target/.SCADA_AA_ISDATA",
			".SCADA_BB_CLDATA", "target/.SCADA_AA_CLDATA");
		CDSFactory f = new CDSFactory("");
		try {
			// 42.5 is set nowhere in this test, so it reaches the peer from the CDS rows of
			// config/isd.
			waitFor("CDS value at the peer", () -> peerValue(".SCADA_BB_ISDATA", 1, "STATIONA", "LD", "LOAD1", "MW") == 42.5f);
			waitFor("peer value in the CDS", () -> valueOf(f, "PDExprCDS:file=isdmeas.pde,unit=MWN") == 55.5f);
			// The control is retried on each poll until the peer's control call returns 1, which
			// marks the control link as up.
			waitFor("control link up", () -> _peer.control(".SCADA_BB_CLDATA", "STATIONA", "CB", "1113", "STTS", "CLOSE", 1, false) == 1);
			// The CLOSE control then shows as 1.0 in the breaker's Control column.
			waitFor("control in the CDS", () -> "1.0".equals(controlOfBreaker(f)));
		}
		finally {
			t.stop();
			t._dlink.stop();
			t._clink.stop();
			t._ldata.stop();
			t._rdata.stop();
			f.cleanup();
		}
	}

	/** ISDObjMgr: start, startPolling, stopPolling, writeconfig and stop from an application XML, with its events. */
	@Test
	public void objMgrRunsTheLinkAndSendsEvents() throws Exception
	{
		// ISDObjMgr gets a local test-data child and a remote CDS child, plus two events that
		// append to root.log: statuschanged appends the event's code attribute, and rawdata
		// appends its direction.
		String xml = "<xml><RootObjMgr>"
			+ "<TagMap name=\"ISDObjMgr\" class=\"pdc.rtlink.isd.ISDObjMgr\"/>"
			+ "<TagMap name=\"ObjMgrISDTestData\" class=\"pdc.rtlink.isd.ObjMgrISDTestData\"/>"
			+ "<TagMap name=\"ObjMgrISDCDSData\" class=\"pdc.rtlink.isd.ObjMgrISDCDSData\"/>"
			+ "<TagMap name=\"ObjMgrTextArea\" class=\"pdc.objmgr.ObjMgrTextArea\"/>"
			+ "<factorydefinition name=\"isd\" definition=\"\"/>"
			+ "<ObjMgrTextArea name=\"log\"/>"
			+ "<ISDObjMgr name=\"isd\"><host>localhost</host><port>" + _peer.getPort() + "</port><pollingtime>1</pollingtime>"
			+ " <ObjMgrISDTestData name=\"local\"><LocalData>true</LocalData><path>.SCADA_BB_ISDATA</path>"
			+ "  <point ptype=\"analog\" station=\"STATIONA\" type=\"LN\" device=\"45\" point=\"MW\"/><configure/><add/></ObjMgrISDTestData>"
			+ " <ObjMgrISDCDSData name=\"remote\"><RemoteData>true</RemoteData><path>target/.SCADA_AA_ISDATA</path>"
			+ "  <addcds factoryname=\"isd\" cdsname=\"PDExprCDS:file=isdmeas.pde,unit=MWN\" pointtype=\"analog\"/><add/></ObjMgrISDCDSData>"
			+ " <Event><type>statuschanged</type><target>root.log<function>append<param>text<source_event>m<attribute>code</attribute></source_event><value>m</value></param></function></target><register/></Event>"
			+ " <Event><type>rawdata</type><target>root.log<function>append<param>text<source_event>d<attribute>direction</attribute></source_event><value>d</value></param></function></target><register/></Event>"
			+ "</ISDObjMgr></RootObjMgr></xml>";
		hold(1, "STATIONC", "LD", "LOAD2", "MW", 55.5f);
		RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes()));
		assertTrue(root.loadConfiguration());
		ObjMgrInterface isd = root.getObjMgr("root.isd");
		ObjMgrInterface log = root.getObjMgr("root.log");
		Properties pt = new Properties();
		pt.setProperty("station", "STATIONA"); pt.setProperty("type", "LN"); pt.setProperty("device", "45");
		pt.setProperty("point", "MW"); pt.setProperty("pointype", "1");
		// These five properties select the local point; set writes 7.5 to it before the link
		// starts.
		root.getObjMgr("root.isd.local").set("value", "7.5", pt);
		Properties rpt = new Properties();
		rpt.setProperty("station", "STATIONC"); rpt.setProperty("type", "LD"); rpt.setProperty("device", "LOAD2");
		rpt.setProperty("point", "MW"); rpt.setProperty("pointype", "1");
		ObjMgrInterface remote = root.getObjMgr("root.isd.remote");

		// enable-raw-data is called before start; the final check relies on rawdata events putting
		// Sent and Received in the log.
		isd.func("enable-raw-data", null);
		// func returns 1 for each of these commands.
		assertEquals(1, isd.func("start", null));
		assertEquals(1, isd.func("startPolling", null));
		try {
			waitFor("local value at the peer", () -> peerValue(".SCADA_BB_ISDATA", 1, "STATIONA", "LN", "45", "MW") == 7.5f);
			waitFor("peer value in the remote data", () -> "55.5".equals(remote.get("value", rpt)));
			assertEquals(1, isd.func("stopPolling", null));
			_peer.setValue("target/.SCADA_AA_ISDATA", "STATIONC", "LD", "LOAD2", "MW", 66f);
			Thread.sleep(2200);
			// 2.2 s after the peer's value changed to 66, the remote side still reads 55.5, so no
			// poll ran after stopPolling.
			assertEquals("55.5", remote.get("value", rpt));

			File cfg = File.createTempFile("isd", ".cfg");
			Properties fn = new Properties();
			fn.setProperty("filename", cfg.getPath());
			assertEquals(1, isd.func("writeconfig", fn));
			String c = new String(Files.readAllBytes(cfg.toPath()));
			// writeconfig names each point in lower case as station.type.device.point.ptype and
			// covers both the local and the remote point.
			assertTrue(c, c.contains("stationa.ln.45.mw.1") && c.contains("stationc.ld.load2.mw.1"));
		}
		finally {
			// stop runs in finally, so the link is closed even when an assert fails, before @After
			// closes the peer.
			assertEquals(1, isd.func("stop", null));
		}
		// the closing status event arrives from the link's own thread after stop returns
		waitFor("the closed status event", () -> ((String) log.get("text", null)).contains("ConnectionClosed"));
		String events = log.get("text", null);
		assertTrue(events, events.contains("ConnectionActivated") && events.contains("ConnectionClosed"));
		assertTrue(events, events.contains("Sent") && events.contains("Received"));
	}

	/** A value given by offset in an application XML lands on that point of the ISD data (offset 1 is point ID 2). */
	@Test
	public void valueByOffsetSetsThatPoint() throws Exception
	{
		String xml = "<xml><RootObjMgr><TagMap name=\"ISDObjMgr\" class=\"pdc.rtlink.isd.ISDObjMgr\"/>"
			+ "<TagMap name=\"ObjMgrISDTestData\" class=\"pdc.rtlink.isd.ObjMgrISDTestData\"/><ISDObjMgr name=\"isd\">"
			+ "<ObjMgrISDTestData name=\"local\"><LocalData>true</LocalData><path>.SCADA_BB_ISDATA</path>"
			+ " <point ptype=\"analog\" station=\"STATIONA\" type=\"LN\" device=\"45\" point=\"MW\"/>"
			+ " <point ptype=\"analog\" station=\"STATIONA\" type=\"LD\" device=\"LOAD1\" point=\"MW\"/>"
			+ " <configure/><value offset=\"1\">77.25</value><add/></ObjMgrISDTestData></ISDObjMgr></RootObjMgr></xml>";
		RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes()));
		assertTrue(root.loadConfiguration());
		ISDDataInterface d = ((ObjMgrISDDataInterface) root.getObjMgr("root.isd.local")).getISDObject();
		// The value element comes after configure, once both points exist; the first point is
		// never given a value and reads 0.
		assertEquals(77.25f, d.getValue(2), 0f);
		assertEquals(0f, d.getValue(1), 0f);
	}

	/** ISDClient: it sends the link's paths and prints each byte the peer sends, first the activation header. */
	@Test
	public void clientPrintsWhatThePeerSends() throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream stdout = System.out;
		// System.out is replaced by an autoflushing stream so the client's output can be read
		// while it runs; finally restores the original even if the wait fails.
		System.setOut(new java.io.PrintStream(out, true));
		Thread t = new Thread(() -> ISDClient.main(new String[] { "localhost", "" + _peer.getPort(), ".SCADA_BB_ISDATA", "target/.SCADA_AA_ISDATA" }));
		try {
			t.start();
			// Splitting on the "[0] " marker gives more than six parts once six bytes are printed;
			// the text before the first marker is the start-up line.
			waitFor("six bytes read", () -> out.toString().split("\\[0\\] ").length > 6);
			// Closing the peer ends the client's input stream, which lets main return and the
			// thread end within the 5 s join.
			_peer.close();
			t.join(5000);
		}
		finally {
			System.setOut(stdout);
		}
		assertFalse("the client ends at the end of the stream", t.isAlive());
		String[] b = out.toString().split("\\[0\\] ");
		assertTrue(b[0], b[0].startsWith("ISDClient Starting: localhost:" + _peer.getPort()));
		// The first six bytes the peer sends must read 0 0 0 0 2 0.
		for (int i = 0; i < 6; i++)
			assertEquals(i == 4 ? "2" : "0", b[i + 1].split("\\s")[0]);
	}

	/** A status mask carries the value in bit 0 and the quality flags in the others, both ways. */
	@Test
	public void statusMaskRoundTrip()
	{
		ISDBaseData d = new ISDBaseData("p", true);
		d.addPoint((byte) 4, "S", "CB", "1", "STTS");
		d.configure();
		// 0x45 is binary 0100 0101: bit 0 is set, so the value reads 1, and the full mask 0x45 is
		// kept.
		d.setValue(1, (short) 0x45);
		assertEquals(1f, d.getValue(1), 0f);
		assertEquals(0x45, d.getMask(1));
		// 0x08 has bit 0 clear, so the value reads 0, while bit 3 alone gives quality
		// QUALITY_REPL.
		d.setValue(1, (short) 0x08);
		assertEquals(0f, d.getValue(1), 0f);
		assertEquals(0x08, d.getMask(1));
		assertEquals(ISDDataInterface.QUALITY_REPL, d.getQuality(1));
	}

	/** A name longer than its fixed field is cut to the field, so the next field keeps its place. */
	@Test
	public void longNameKeepsItsFieldWidth()
	{
		ISDBuffer b = new ISDBuffer();
		// STATIONLONG has 11 characters but the field holds 8, so 8 bytes are written; with the
		// 4-byte int the buffer totals 12 bytes, where the uncut name would give 15.
		b.addString("STATIONLONG", 8);
		b.addInt(7);
		assertEquals(12, b.getBytes().length);
	}

	/** A point that two CDSs name, or that a CDS maps again, stays one point: CDS changes reach it under its id. */
	@Test
	public void pointNamedTwiceInTheCDSIsOnePoint() throws Exception
	{
		CDSFactory f = new CDSFactory("");
		ISDCDSData d = new ISDCDSData("target/twice", true);
		try {
			d.addCDS(f.getCDS("PDExprCDS:file=isdmeas.pde,ctx=Ots,point=MW", false), ISDDataInterface.ANALOG);
			// The point=MW and unit=MW expressions select the same row, so the second addCDS finds
			// the point already present and the count stays 1.
			d.addCDS(f.getCDS("PDExprCDS:file=isdmeas.pde,ctx=Ots,unit=MW", false), ISDDataInterface.ANALOG);
			assertEquals(1, d.getCount());
			CDS w = f.getCDS("PDExprCDS:file=isdmeas.pde,ctx=Ots,unit=MW", false);
			long[] ids = new long[1];
			w.getResourceSpecs(ids, 0, 1);
			// The write goes through a third CDS on the same definition; sync sends it, and
			// pollForEvents delivers the change, so d reports point 1 as changed.
			w.setFloatValue("Value", ids[0], 7f);
			f.sync();
			f.pollForEvents();
			assertArrayEquals(new int[] { 1 }, d.getChangedPoints());
			// Both mapped CDSs are remapped; a later write must still reach point 1 by its id, as
			// the 8 read back shows.
			d._cdsArray[0].remap();
			d._cdsArray[1].remap();
			w.setFloatValue("Value", ids[0], 8f);
			f.sync();
			f.pollForEvents();
			assertEquals(8f, d.getValue(1), 0f);
		}
		finally {
			// d is stopped before the factory is cleaned up, even when an assert fails.
			d.stop();
			f.cleanup();
		}
	}
}
