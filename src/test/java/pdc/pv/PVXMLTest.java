/*
 * Runs PVXML round trips against the PV server that PVStandIns starts. exportXML writes a display
 * to a file in a temporary directory, and importXML sends an edited file back, after which the
 * change shows in the server's displays/<id>.pv.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** PVXML export and import against the PV server stand-in. */
public class PVXMLTest
{
	@Test
	public void exportEditImportChangesServerCopy() throws Exception
	{
		PVStandIns.start();
		File dir = Files.createTempDirectory("pvxml").toFile();
		PVXML x = new PVXML("localhost", PVStandIns.port());
		x.exportXML("2687", "sub.xml", dir.getPath());
		x.dispose();
		File f = new File(dir, "sub.xml");
		String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(xml.contains("<color>cyan</color>"));
		Files.write(f.toPath(), xml.replace("<color>cyan</color>", "<color>magenta</color>").getBytes("UTF-8"));

		x = new PVXML("localhost", PVStandIns.port());
		// With null for both other arguments the import still updates display 2687, so the target
		// display comes from the file's content rather than its name sub.xml.
		x.importXML(null, f.getPath(), null);
		x.dispose();
		String saved = new String(Files.readAllBytes(new File(PVStandIns._data, "displays/2687.pv").toPath()), "UTF-8");
		assertTrue(saved.contains("color=magenta"));
	}

	@Test
	public void unknownDisplayExportsEmptyFile() throws Exception
	{
		PVStandIns.start();
		File dir = Files.createTempDirectory("pvxml").toFile();
		PVXML x = new PVXML("localhost", PVStandIns.port());
		long t = System.currentTimeMillis();
		x.exportXML("9999", "none.xml", dir.getPath());
		x.dispose();
		// the server ends the empty answer with ~open, so the export does not wait out its 120 s
		assertTrue(System.currentTimeMillis() - t < 10000);
		// An unknown id still creates the output file, but with length 0.
		assertEquals(0, new File(dir, "none.xml").length());
	}
}
