/*
 * Runs PVImportOldXML on an old XML file against a CDSServer stub and CSV-backed CDS tables. It
 * then reads back the object table and the parent-link table that the import wrote.
 */
package pdc.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import stubs.cdsserver.CDSServer;

public class PVImportOldXMLTest
{
	/**
	 * Prefix of the CsvCDS specs for the tables under config/utils; each test appends a table file
	 * name to it.
	 */
	static final String D = "CsvCDS:FileName=config/utils/";

	@Test
	public void devicePassCreatesTheKeptClasses() throws Exception
	{
		// Port 0 lets the server pick a free port; the PDCEnv properties then point CDS clients at
		// it.
		CDSServer server = CDSServer.start(0, new File("."));
		PDCEnv.setProperty("pdc.cds.host", "localhost");
		PDCEnv.setProperty("pdc.cds.port", "" + server.getPort());
		PVImportOldXML.main(new String[] { "-fn", "config/utils/oldpv.xml", "-fd", "CsvCDS:FileName=config/factory.csv",
			"-pt", "device", "-cc", D + "pvclasses.csv", "-pc", D + "pvparents.csv", "-conversioncds", D + "pvconversion.csv",
			"-to", D + "pvobjects.csv,KeyColumn=PK_PVObject", "-tc", D + "pvconnectors.csv" });

		CDSFactory f = CDSFactory.loadFactory("CsvCDS:FileName=config/factory.csv");
		CDS objs = (CDS)f.getCDS(D + "pvobjects.csv", true);
		int n = (int)objs.getResourceCount();
		long[] specs = new long[n];
		// Fills specs with the keys of all n objects, so that their names can be read in one call.
		objs.getResourceSpecs(specs, 0, n);
		String[] names = new String[n];
		objs.getStringValues("name", specs, n, names, new boolean[n]);
		// the Breaker and the Generator; the Connector and the Label belong to other passes
		assertEquals(Arrays.asList("CB1", "G1"), Arrays.asList(names));
		// the first object got a key (not 0, "not created"), so its child link was written too
		CDS parents = (CDS)f.getCDS(D + "pvparents.csv", true);
		assertEquals(1, parents.getResourceCount());
		assertEquals("4", parents.getStringValue("FK_Child", parents.getResourceSpec(0)));
		server.close();
	}
}
