package pdc.pvedit;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** File > New in the editor: the new display ends its load (drawn), and the next New drops onto the next display, not the deleted one. */
public class PVEditorNewDisplayTest
{
	@BeforeClass
	public static void startServers() throws Exception
	{
		PVEditorTest.startServers();
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		PVEditorTest.stopServers();
	}

	@Test
	public void newDisplayLoadsAndNextNewReplacesIt() throws Exception
	{
		String[] args = { "-fn", "CsvCDS:FileName=config/factory.csv", "-cdscn", "pvedit_class" };
		PVEditApp a = new PVEditApp(null, "localhost", "" + PVEditorTest._pv.getPort(), args);
		PVEditorTest.waitFor(() -> a._pvedit != null && a._pvedit._rootId != null && a._pvedit.isCompleted());
		PVEditor ed = a._pvedit;
		String first = ed._rootId;
		// File > New asks a name for the unnamed display; its OK saves it and starts the next one
		SwingUtilities.invokeAndWait(() -> ed.savePVDisplay("NorthYard", 3));
		PVEditorTest.waitFor(() -> ed._rootId != null && !first.equals(ed._rootId) && ed.isCompleted());
		assertNull(ed.getVisualFromId(first));
		SwingUtilities.invokeAndWait(() -> assertEquals(ed._rootId, ed._canvas.createNewPVObject(10, 10, "Rectangle").getId()));
		SwingUtilities.invokeAndWait(() -> a.exitWindow());
	}
}
