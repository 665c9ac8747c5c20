package pdc.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rallazo.ccapi.cds.CDS;
import com.rallazo.ccapi.cds.CDSFactory;

import pdc.pace.subsys.PaceSubSystem;
import stubs.cdsserver.CDSServer;

public class DEManagerTest
{
	CDSServer _server;
	pdc.cds.CDSFactory _fact;
	DEManager _dm;

	@Before
	public void start() throws Exception
	{
		_server = CDSServer.start(0, new File("."));
		_fact = new pdc.cds.CDSFactory("CsvCDS:FileName=config/aspsessionfactory.csv", "localhost", _server.getPort());
		// The manager reaches tables only through this subsystem, which hands every CDS request to
		// the test's factory; indexCdsByName gives null.
		_dm = new DEManager(new PaceSubSystem() {
			public CDS getCDS(String name) { return _fact.getCDS(name, true); }
			public HashMap indexCdsByName(String task, String name) { return null; }
			public CDSFactory getCDSFactory() { return _fact; }
		}, "test");
	}

	@After
	public void stop()
	{
		// Cleanup runs before the server closes, the reverse of the order in start.
		_fact.cleanup();
		_server.close();
	}

	/**
	 * Reads one cell by parsing the key as a long and using it as the resource spec, so key "17"
	 * reads row spec 17 of the named table; a null or non-numeric key throws
	 * NumberFormatException.
	 */
	String value(String cds, String column, String key)
	{
		return _fact.getCDS(cds, true).getStringValue(column, Long.parseLong(key));
	}

	/**
	 * Takes names and values in turn, so props("A", "1", "B", "2") sets A=1 and B=2; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last name.
	 */
	static Properties props(String... kv)
	{
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	/**
	 * Place of a plant item, given as numeric values; each use copies it into a new request
	 * through props, so the array itself is never changed.
	 */
	static final String[] PLACE = { "CompanyName", "1", "ZoneName", "3", "StationName", "1", "VoltageLevelName", "2" };

	/**
	 * Runs only processInsert, not performInsert, and returns the batch so the caller can add more
	 * requests or alter entries before writing it.
	 */
	Properties bus(String name)
	{
		Properties req = props(PLACE);
		req.setProperty("BusName", name);
		Properties ins = new Properties();
		_dm.processInsert("detab_bus", req, ins);
		return ins;
	}

	@Test
	public void insertsBreakerAndBusSectionThenDeletesTheBreaker()
	{
		Properties ins = bus("BUS1");
		Properties req = props(PLACE);
		req.setProperty("BreakerName", "CB1");
		req.setProperty("NormalOpen", "N");
		// The breaker joins the bus's batch, so the single performInsert below writes both, and
		// both keys are read from the same batch.
		_dm.processInsert("detab_breaker", req, ins);
		_dm.performInsert(ins);

		String bkr = ins.getProperty("_breaker_cimbreaker_PSR.PK_PowerSystemResource");
		String bus = ins.getProperty("_bus_cimbus_PSR.PK_PowerSystemResource");
		assertEquals("CB1", value("de2_psr", "PowerSystemResourceName", bkr));
		assertEquals("N", value("de2_breaker", "NormalOpen", bkr));
		assertEquals(bkr, value("de2_terminal", "FK_ConductingEquipment", ins.getProperty("_breaker_cimbreaker_term_2.PK_Terminal")));
		assertEquals(bkr, value("de2_pvpsr", "FK_PowerSystemResource", ins.getProperty("_breaker_pvbreaker_PVPSR.PK_PVObject")));
		assertEquals("BUS1", value("de2_psr", "PowerSystemResourceName", bus));
		// Counted before the delete, so the check after it shows that exactly one de2_psr row went
		// while the bus row in the same table stayed.
		long rows = _fact.getCDS("de2_psr", true).getResourceCount();

		_dm.processDelete("detab_breaker", bkr);
		CDS psr = _fact.getCDS("de2_psr", true);
		assertEquals(rows - 1, psr.getResourceCount());
		assertEquals("BUS1", psr.getStringValue("PowerSystemResourceName", Long.parseLong(bus)));
	}

	@Test
	public void missingRequiredColumnIsReportedAndTheRowStillInserted()
	{
		Properties ins = bus("BUS2");
		// Dropping the FK_Class entry of the bus row makes performInsert report the gap on
		// standard output rather than fail.
		ins.remove("_bus_cimbus_PSR.FK_Class");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			_dm.performInsert(ins);
		}
		finally {
			// Restored in finally so that an exception from performInsert cannot leave later tests
			// writing into the buffer.
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("Missing required property: FK_Class for de2_psr"));
		assertEquals("BUS2", value("de2_psr", "PowerSystemResourceName", ins.getProperty("_bus_cimbus_PSR.PK_PowerSystemResource")));
	}

	@Test
	public void feederTakesTheRequiredNamesItDeclares()
	{
		Properties req = new Properties();
		// The values are matched to the declared names by position, so the test depends on that
		// order: the second name must be the one stored as the feeder name to yield F7, and more
		// than ten names would run past vals.
		String[] names = _dm.getRequiredPropertyNames("detab_feeder");
		String[] vals = { "1", "F7", "1", "1", "1", "1", "1", "3", "1", "2" };
		for (int i = 0; i < names.length; i++)
			req.setProperty(names[i], vals[i]);
		Properties ins = new Properties();
		_dm.processInsert("detab_feeder", req, ins);
		_dm.performInsert(ins);
		assertEquals("F7", value("de2_psr", "PowerSystemResourceName", ins.getProperty("_cimotsfeeder_PSR.PK_PowerSystemResource")));
	}

	@Test
	public void stationDisplayIsAsWideAsItsStation()
	{
		Properties ins = new Properties();
		// One station request yields both a display object and a station object in de2_pvobject,
		// each expected at 800 by 600; the display takes the station's name, and the station's
		// load area is expected to come out as 4.
		_dm.processInsert("detab_station", props("CompanyName", "1", "ZoneName", "3", "StationName", "South"), ins);
		_dm.performInsert(ins);
		String disp = ins.getProperty("_station_pvstation_PVDISP_PVOBJ.PK_PVObject");
		String sta = ins.getProperty("_station_pvstation_PVOBJ.PK_PVObject");
		assertEquals("800x600", value("de2_pvobject", "width", disp) + "x" + value("de2_pvobject", "height", disp));
		assertEquals("800x600", value("de2_pvobject", "width", sta) + "x" + value("de2_pvobject", "height", sta));
		assertEquals("South", value("de2_pvdisplay", "name", disp));
		assertEquals("4", value("de2_station", "FK_LoadArea", ins.getProperty("_station_cimstation.PK_PowerSystemResource")));
	}

	@Test
	public void unisubOfTwoFeedersLinksItsFeederBreakerAndLeavesLabelsOnForALaterBreaker()
	{
		Properties ins = new Properties();
		_dm.processInsert("detab_unisub", props("UniSubName", "US1", "VoltageLevel", "2", "Zone", "3", "Company", "1",
				"UniSubType", "1", "TransmissionMethod", "1", "Capacity", "2", "HasEarth", "false",
				"HasFeederBreaker", "true", "SubAddress", "A1"), ins);
		_dm.performInsert(ins);
		// The measurement for the feeder breaker's status must hold the feeder breaker's PSR key
		// in its FK_Terminal column.
		String meas = ins.getProperty("_usubsingle_station_cimstation_PSR_Status_F2Fault_FeederBreakerStatus.PK_Measurement");
		assertEquals(ins.getProperty("_fdrid2_defeederload_breaker_cimbreaker_PSR.PK_PowerSystemResource"),
				value("de2_measurement", "FK_Terminal", meas));

		// A second, separate batch: the breaker alone must still get a label row pointing back at
		// its own PV object, so the earlier unisub batch must have left label creation on.
		ins = new Properties();
		Properties req = props(PLACE);
		req.setProperty("BreakerName", "CB2");
		req.setProperty("NormalOpen", "0");
		_dm.processInsert("detab_breaker", req, ins);
		_dm.performInsert(ins);
		String label = ins.getProperty("_breaker_pvbreaker_PSRLAB.PK_PVObject");
		assertNotNull(label);
		assertEquals(ins.getProperty("_breaker_pvbreaker_PVOBJ.PK_PVObject"), value("de2_pvpsrlabel", "FK_PowerSystemResource", label));
	}

	@Test
	public void uniSubPatternsTakeTheRequiredNamesTheyDeclare()
	{
		Properties vals = props("UniSubName", "US", "VoltageLevel1", "2", "VoltageLevel2", "2", "VoltageLevel3", "2",
				"Zone", "3", "Company", "1", "BusX", "260", "BusY", "220", "UniSubType", "1", "TransmissionMethod", "1",
				"Capacity", "1", "SubAddress", "A9", "HasEarth", "false", "TXRTFieldClass", "RTFieldNewType3mva");
		for (String dename : new String[] { "UniSubSingle", "UniSubGround", "UniSubCombo" }) {
			Properties req = new Properties();
			// Each pattern gets only the names it declares, with values taken from the shared pool
			// vals.
			for (String name : _dm.getRequiredPropertyNames(dename))
				req.setProperty(name, vals.getProperty(name));
			Properties ins = new Properties();
			// Only processInsert runs here, so nothing is written; the check is on the batch
			// entries alone.
			_dm.processInsert(dename, req, ins);
			// The expected key is built from the pattern name: "UniSubSingle".substring(6) is
			// "Single", which gives _usubsingle_cimunisub.SubAddress.
			assertEquals(dename, "A9", ins.getProperty("_usub" + dename.substring(6).toLowerCase() + "_cimunisub.SubAddress"));
		}
	}

	@Test
	public void busGoesIntoAStationInsertedInAnEarlierBatch()
	{
		Properties ins = new Properties();
		_dm.processInsert("detab_station", props("CompanyName", "1", "ZoneName", "3", "StationName", "East"), ins);
		_dm.performInsert(ins);
		String sta = ins.getProperty("_station_cimstation.PK_PowerSystemResource");
		String pvsta = ins.getProperty("_station_pvstation_PVOBJ.PK_PVObject");

		Properties req = props(PLACE);
		// The station key from the first batch is given in place of a station name, so the bus
		// goes into that existing station, and its PV parent relation must point at the station's
		// PV object.
		req.setProperty("StationName", sta);
		req.setProperty("BusName", "EBUS");
		ins = new Properties();
		_dm.processInsert("detab_bus", req, ins);
		_dm.performInsert(ins);
		assertEquals(pvsta, value("de2_pv2pv", "FK_Parent", ins.getProperty("_bus_pvbus_parentrel.PK_PVtoPV")));
	}

	@Test
	public void capabilityCurveSharesTheKeyOfItsSchedule()
	{
		Properties ins = new Properties();
		_dm.processInsert("detab_mvarccurve", props("SynchronousMachineName", "1", "CurveName", "C1"), ins);
		_dm.performInsert(ins);
		String sched = ins.getProperty("_demvcurve_cimmvcurve_CRVSCHED.PK_Curve_Schedule");
		assertEquals("C1", value("de2_crvsched", "Curve_ScheduleName", sched));
		// The curve row must reuse the key of its schedule row rather than get a key of its own.
		assertEquals(sched, ins.getProperty("_demvcurve_cimmvcurve.PK_Curve_Schedule"));
	}

	@Test
	public void overviewStationTakesTheSystemOverviewSubtype()
	{
		Properties ins = new Properties();
		_dm.processInsert("detab_station", props("CompanyName", "1", "ZoneName", "3", "StationName", "West"), ins);
		_dm.performInsert(ins);
		// The system-overview copy of the station is expected to carry subtype 2.
		assertEquals("2", value("de2_pvobject", "FK_PVSubtype", ins.getProperty("_station_pvstation_SOSTA_PVOBJ.PK_PVObject")));
	}

	@Test
	public void feederBreakerLineRunsStraightToItsNode()
	{
		Properties ins = new Properties();
		_dm.processInsert("detab_unisub", props("UniSubName", "US2", "VoltageLevel", "2", "Zone", "3", "Company", "1",
				"UniSubType", "1", "TransmissionMethod", "1", "Capacity", "2", "HasEarth", "false",
				"HasFeederBreaker", "true", "SubAddress", "A2"), ins);
		String conn = "_fdrid2_defeederload_breaker_pvbreaker_CONN_2";
		// No performInsert here; equal y at points 2 and 3 of the breaker's second connection
		// means that segment of the line is horizontal.
		assertNotNull(ins.getProperty(conn + "_PVPT2.y"));
		assertEquals(ins.getProperty(conn + "_PVPT2.y"), ins.getProperty(conn + "_PVPT3.y"));
	}
}
