package pdc.de.insert;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.Assume;
import org.junit.Test;

import com.rallazo.ccapi.cds.CDS;

import stubs.cdsserver.CDSServer;

public class BulkInsertProcessorTest
{
	/** For each row of column col, the FK_Class of the de2_psr row it names */
	static String classes(testPaceSubSystem pace, String cds, String col)
	{
		CDS c = pace.getCDS(cds);
		CDS psr = pace.getCDS("de2_psr");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < c.getResourceCount(); i++) {
			String key = c.getStringValue(col, c.getResourceSpec(i));
			sb.append(psr.getStringValue("PowerSystemResourceName", Long.parseLong(key))).append(":")
					.append(psr.getStringValue("FK_Class", Long.parseLong(key))).append(";");
		}
		return sb.toString();
	}

	@Test
	public void mainInsertsTheTransmissionLineWithItsKeys() throws Exception
	{
		CDSServer server = null;
		try {
			server = CDSServer.start(20014, new File("."));
		}
		catch (IOException e) {
			Assume.assumeNoException("port 20014, which BulkInsertProcessor.main names, is taken", e);
		}
		try {
			BulkInsertProcessor.main(new String[0]);
			testPaceSubSystem pace = new testPaceSubSystem("CsvCDS:FileName=config/aspsessionfactory.csv", "localhost", 20014);
			// main inserts the line twice: 4 seed and 2 x 3 new PSRs. The second time, the rows keyed by the
			// PSR keys written back the first time take the place of the first rows.
			assertEquals(10, pace.getCDS("de2_psr").getResourceCount());
			assertEquals("TestLine:17;", classes(pace, "de2_tline", "PK_PowerSystemResource"));
			assertEquals("TestLine:18;TestLine:18;TestLine:18;TestLine:18;", classes(pace, "de2_terminal", "FK_ConductingEquipment"));
			assertEquals("TestLine:18;TestLine:18;", classes(pace, "de2_aclineseg", "PK_PowerSystemResource"));
			assertEquals("TestLine:17;TestLine:17;", classes(pace, "de2_aclineseg", "FK_TransmissionLine"));
			((pdc.cds.CDSFactory) pace.getCDSFactory()).cleanup();
		}
		finally {
			server.close();
		}
	}
}
