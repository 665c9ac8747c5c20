package pdc.cds;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pdc.utils.PDCEnv;
import stubs.cdsserver.CDSServer;

/**
 * The CDS tools and CDSFactory against the CDS server stand-in, on the shipped tables
 * (config/factory.csv, cdstables/Student.csv, ...), one fresh server per test.
 */
public class CDSFactoryTest
{
	static final String FACT = "CsvCDS:FileName=config/factory.csv";
	CDSServer _server;
	int _port;

	@Before
	public void start() throws Exception
	{
		_server = CDSServer.start(0, new File("."));
		_port = _server.getPort();
		PDCEnv.setProperty("pdc.cds.host", "localhost");
		PDCEnv.setProperty("pdc.cds.port", "" + _port);
	}

	@After
	public void stop()
	{
		_server.close();
	}

	String captured(Runnable r)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try { r.run(); } finally { System.setOut(old); }
		return b.toString();
	}

	/** CDSView: the pane's table shows a value another client writes, through the polled events. */
	@Test
	public void viewShowsWriteOfOtherClient()
	{
		CDSViewPane pane = new CDSViewPane(FACT, "student", "localhost", _port);
		assertEquals("Bob", pane._tableModel.getValueAt(1, 0).toString());

		CDSFactory other = CDSFactory.loadFactory(FACT, "localhost", _port, false);
		CDS cds = (CDS) other.getCDS("student", true);
		cds.setStringValue("Name", cds.getResourceSpec(1), "Bobby");
		other.sync();

		pane._fact.pollForEvents();
		assertEquals("Bobby", pane._tableModel.getValueAt(1, 0).toString());
	}

	/** A cell of a new row holds no value: the back end says so, a filled cell is no null. */
	@Test
	public void isValueNullThroughTheBackEnd()
	{
		CDS cds = (CDS) CDSFactory.loadFactory(FACT).getCDS("student", true);
		long spec = cds.addResource(null);
		assertTrue(cds.isValueNull("Age", spec));
		assertFalse(cds.isValueNull("Age", cds.getResourceSpec(0)));
	}

	/** Bulk reads flag as null exactly the cells isValueNull calls null, for each value type. */
	@Test
	public void bulkReadsFlagNullCells()
	{
		CDSFactory f = CDSFactory.loadFactory(FACT);
		((CDS) f.getCDS("student", true)).addResource(null);
		// opened again, the new row's empty cells come in the cached window of the reply
		CDS cds = (CDS) f.getCDS("student", true);
		long[] specs = { cds.getResourceSpec(0), cds.getResourceSpec(3) };
		boolean[][] isNull = new boolean[3][2];
		cds.getStringValues("Name", specs, 2, new String[2], isNull[0]);
		cds.getIntValues("Age", specs, 2, new int[2], isNull[1]);
		cds.getDoubleValues("Grade", specs, 2, new double[2], isNull[2]);
		for (boolean[] n : isNull)
			assertArrayEquals(new boolean[] { false, true }, n);
		assertTrue(cds.isValueNull("Grade", specs[1]));
	}

	/** The flags of the property definitions read as booleans: "true"/"false", 1/0. */
	@Test
	public void propertyFlagsReadAsBooleans()
	{
		CDSFactory f = CDSFactory.loadFactory(FACT);
		CDS cds = (CDS) f.getCDS("student", true);
		// the client's own property information, and the server's through a reference
		for (CDS c : new CDS[] { cds, (CDS) f.getReference(cds) }) {
			CDS p = (CDS) c.getPropertyDefinitions();
			long name = p.getResourceSpec(0), age = p.getResourceSpec(1);
			assertEquals("true", p.getStringValue("PropIsKey", name));
			assertEquals("false", p.getStringValue("PropIsKey", age));
			assertEquals(1, p.getIntValue("PropUpdate", age));
			assertTrue(p.getBooleanValue("PropUpdate", age));
		}
	}

	/** The monitor polls a factory registered by setPollForEvents(true): rows added elsewhere arrive. */
	@Test
	public void monitorDeliversStructureEvents() throws Exception
	{
		CDSFactoryMonitor.SetPeriod(50);
		CDSFactory f = CDSFactory.loadFactory(FACT, "localhost", _port);
		CDS cds = (CDS) f.getCDS("student", true);
		assertEquals(3, cds.getResourceCount());

		CDSFactory other = CDSFactory.loadFactory(FACT, "localhost", _port, false);
		((CDS) other.getCDS("student", true)).addResource(null);
		for (int i = 0; i < 100 && cds.getResourceCount() != 4; i++) Thread.sleep(20);
		assertEquals(4, cds.getResourceCount());
		CDSFactoryMonitor.CloseMonitor();
	}

	/** CDSValidation, including a CDS name that does not exist. */
	@Test
	public void validationOpensEachNamedCDS()
	{
		CDSValidation v = new CDSValidation(FACT, "cdslist");
		String out = captured(() -> assertTrue(v.check(v._inputCDS)));
		assertTrue(out, out.contains("the cds student contains 3 resources"));
		assertTrue(out, out.contains("CLASSNAME=Breaker contains 2 resources"));
		assertTrue(out, out.contains("the cds nosuchcds could not be created"));
	}

	/** CDSReporter: one CSV file per control row. */
	@Test
	public void reporterWritesOneFilePerRow() throws Exception
	{
		File dir = Files.createTempDirectory("cdsreports").toFile();
		CDSFactory f = CDSFactory.loadFactory("CsvCDS:filename=config/aspsessionfactory.csv,readonly=true", "localhost", _port, false);
		new CDSReporter(f, dir.getPath()).writeReports("CsvCDS:filename=decsv/joins/reportctrl.csv,readonly=true");
		String students = new String(Files.readAllBytes(new File(dir, "students.csv").toPath()));
		assertEquals("\"Name\",\"Age\",\"Grade\"\n\"Ann\",20,3.5\n\"Bob\",22,2.75\n\"Carla\",21,3.9\n", students);
		assertTrue(new File(dir, "breakers.csv").exists());
	}

	/** CDSReporter without headers: only the rows are written. */
	@Test
	public void reporterLeavesOutHeaderWhenAsked() throws Exception
	{
		File dir = Files.createTempDirectory("cdsreports").toFile();
		CDSFactory f = CDSFactory.loadFactory("CsvCDS:filename=config/aspsessionfactory.csv,readonly=true", "localhost", _port, false);
		new CDSReporter(f, dir.getPath(), false, false, null, null).writeSingleReport("report_student", "students");
		String students = new String(Files.readAllBytes(new File(dir, "students.csv").toPath()));
		assertEquals("\"Ann\",20,3.5\n\"Bob\",22,2.75\n\"Carla\",21,3.9\n", students);
	}

	/** A row this client removed is no longer cached: reading it asks the back end instead of failing. */
	@Test
	public void readOfRemovedRowAsksTheBackEnd()
	{
		CDS cds = (CDS) CDSFactory.loadFactory(FACT).getCDS("student", true);
		long spec = cds.getResourceSpec(2);
		cds.removeResource(spec);
		assertEquals(0, cds.getIntValue("Age", spec));
		assertEquals("", cds.getStringValue("Name", spec));
	}

	/** A date in an event is milliseconds since the epoch, as the back end sends dates. */
	@Test
	public void eventDateReadsAsLong()
	{
		EventCDS e = new EventCDS("Stamp", new String[] { "1700000000000" }, new long[] { 4 });
		assertEquals(1700000000000L, e.getDateValue("Stamp", 4).getTime());
	}

	/** CDSShortTest: property definitions from the cached info and then from the server. */
	@Test
	public void shortTestDumpsPropertyInfoTwice()
	{
		CDSFactory f = new CDSFactory("");
		CDS cds = (CDS) f.getCDS("PDTableCDS:DBTYPE=PM_Shm,DBPARMS=25120,TableName=Student", true);
		String out = captured(() -> { CDSShortTest.dumpInfo(cds); cds.setPropertyInfo(null); CDSShortTest.dumpInfo(cds); });
		String age = "Property=Age PropType=3 PropWidth=3 PropStrWidth=3";
		assertTrue(out, out.indexOf(age) >= 0 && out.indexOf(age) != out.lastIndexOf(age));
	}

	/** CDSTest: dumps the table through factory variables, then adds the row typed on stdin. */
	@Test
	public void cdsTestDumpsAndAddsRow()
	{
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream("Dan\n23\n3.1\n".getBytes()));
		String out;
		try {
			out = captured(() -> new CDSTest(new String[] { "-cds", "PDTableCDS:DBTYPE=${DBTYPE},TableName=Student", "-cn", "false" }).processData());
		}
		finally {
			System.setIn(in);
		}
		assertTrue(out, out.contains("2)  Name=Carla Age=21 Grade=3.9"));
		CDS cds = (CDS) CDSFactory.loadFactory("").getCDS("PDTableCDS:TableName=Student,Name=Dan", true);
		assertEquals(1, cds.getResourceCount());
		assertEquals(23, cds.getIntValue("Age", cds.getResourceSpec(0)));
	}

	/** CDSClientTest: each operation of a tester once, as the shipped XML lists them. */
	@Test
	public void clientTesterOperations() throws Exception
	{
		cdsTester t = new cdsTester(null, CDSFactory.loadFactory(FACT));
		t.xmlSet("cds", "student", null, null);
		t.xmlSet("property", "Name", null, null);
		t.bulkread();
		assertEquals("Carla", t._stringValues[2]);
		t.bulkwrite();
		t.addrow();
		assertEquals(4, t._cds.getResourceCount());
		t.removerow();
		t.checksn();
		assertEquals(3, t._cds.getResourceCount());
		assertEquals(3, ((CDS) CDSFactory.loadFactory(FACT).getCDS("student", true)).getResourceCount());
	}

	/** loadFactory returns null when the server or the factory file is missing. */
	@Test
	public void loadFactoryFailsWithNull() throws Exception
	{
		assertNull(CDSFactory.loadFactory("CsvCDS:FileName=config/nosuch.csv"));
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		free.close();
		assertNull(CDSFactory.loadFactory(FACT, "localhost", free.getLocalPort()));
	}

	/** releaseCDS zeroes the handle; getReference reads the same data through its own handle. */
	@Test
	public void releaseAndReference()
	{
		CDSFactory f = CDSFactory.loadFactory(FACT);
		CDS cds = (CDS) f.getCDS("student", true);
		CDS ref = (CDS) f.getReference(cds);
		assertTrue(ref instanceof BufferedCDS);
		assertNotEquals(cds.getAddressValue(), ref.getAddressValue());
		assertEquals(3, ref.getResourceCount());
		assertEquals(3, ref.getPropertyCount());
		f.releaseCDS(cds);
		assertEquals(0, cds.getAddressValue());
		assertEquals("Ann", ref.getStringValue("Name", ref.getResourceSpec(0)));
	}

	/** At reference count zero every factory is cleaned up: its connection is closed. */
	@Test
	public void lastReferenceCleansUpFactories()
	{
		CDSFactory._ReferenceCount = 0; // other programs run in this JVM may still hold references
		CDSFactory.IncrementReferenceCount();
		CDSFactory f = CDSFactory.loadFactory(FACT);
		CDSFactory.DecrementReferenceCount();
		assertFalse(CDSFactory._Factories.contains(f));
		assertTrue(((cdsnet) f._ci)._sock.isClosed());
	}

	/** Releasing a shown pane ends its table's polling thread. */
	@Test
	public void releaseEndsThePollingThread() throws Exception
	{
		CDSViewPane pane = new CDSViewPane(FACT, "student", "localhost", _port);
		pane.init();
		Thread t = pane._table._eventThread._thread;
		assertTrue(t.isAlive());
		pane.release();
		t.join(5000);
		assertFalse(t.isAlive());
	}
}
