package pdc.pv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;

public class PVXmlImportTest
{
	/** Exports every display that pv_display names (ids from its key column), then imports them back. */
	@Test
	public void exportsTheDisplaysAndImportsThemBack() throws Exception
	{
		PVStandIns.start();
		File dir = Files.createTempDirectory("xmldir").toFile();
		PVXmlImport.main(new String[] { "-port", PVStandIns.port(), "-path", dir.getPath(), "-export", "true" });
		for (String n : new String[] { "Demo", "Substation", "Substation table" })
			assertTrue(n, new File(dir, n + ".xml").length() > 0);

		PVXmlImport.main(new String[] { "-port", PVStandIns.port(), "-path", dir.getPath() });
		// the cleanup row of display 2686 is removed after the import
		CDS cds = (CDS)CDSFactory.loadFactory(PVStandIns.FN).getCDS("pvsyncleanup", true);
		assertEquals(0, cds.getResourceCount());
	}
}
