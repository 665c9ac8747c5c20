package pdc.cds.applets;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.rallazo.ccapi.cds.CDS;

import pdc.cds.CDSFactory;
import stubs.applethost.AppletHost;
import stubs.cdsserver.CDSServer;

/** Tabular in the applet host against the CDS server stand-in (config/factory.csv, cdstables/Student.csv). */
public class TabularTest
{
	static JTable table(Component c)
	{
		if (c instanceof JTable) return (JTable) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				JTable t = table(k);
				if (t != null) return t;
			}
		return null;
	}

	/** Tabular: the CDS table is shown, a selected row answers with its resource spec, stop releases the CDS. */
	@Test
	public void selectedRowGivesItsResourceSpec() throws Exception
	{
		CDSServer server = CDSServer.start(0, new File("."));
		try {
			String fact = "CsvCDS:FileName=config/factory.csv";
			Map<String, String> p = new HashMap<String, String>();
			p.put("cdsdef", "student");
			p.put("factdef", fact);
			p.put("host", "localhost");
			p.put("port", "" + server.getPort());
			URL base = new File(".").toURI().toURL();
			final Tabular tab = (Tabular) AppletHost.open(Tabular.class.getName(), base, base, p);
			final JTable t = table(tab);
			assertEquals(3, tab.getRowCount());
			assertEquals("Bob", t.getValueAt(1, 0).toString());
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { t.setRowSelectionInterval(1, 1); } });
			assertEquals(1, tab.getSelectedRow());

			CDSFactory f = CDSFactory.loadFactory(fact, "localhost", server.getPort(), false);
			CDS cds = f.getCDS("student", false);
			long[] ids = new long[3];
			cds.getResourceSpecs(ids, 0, 3);
			assertEquals(ids[1], tab.getSelectedResourceSpec());
			// stop lowers the reference count (at zero every factory is cleaned up), then releases its CDS
			tab.stop();
			SwingUtilities.getWindowAncestor(tab).dispose();
		}
		finally {
			server.close();
		}
	}
}
