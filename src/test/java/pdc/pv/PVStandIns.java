package pdc.pv;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import pdc.utils.PDCEnv;

/** Starts the PV and CDS server stand-ins once per test run on free ports; the PV one on a copy of pvdata. */
class PVStandIns
{
	static stubs.pvserver.PVServer _pv;
	static stubs.cdsserver.CDSServer _cds;
	static File _data;
	static final String FN = "CsvCDS:FileName=config/factory.csv,readonly=true";

	static synchronized void start() throws Exception
	{
		if (_pv == null)
		{
			_data = Files.createTempDirectory("pvdata").toFile();
			Path src = new File("pvdata").toPath();
			for (Path p : (Iterable<Path>)Files.walk(src)::iterator)
				Files.copy(p, _data.toPath().resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			_pv = new stubs.pvserver.PVServer(_data);
			_pv.start(0);
			_cds = stubs.cdsserver.CDSServer.start(0, new File("."));
		}
		PDCEnv.setProperty("pdc.cds.host", "localhost");
		PDCEnv.setProperty("pdc.cds.port", "" + _cds.getPort());
		PV.setHost("localhost");
		PV.setPort(port());
	}

	static String port()
	{
		return "" + _pv.getPort();
	}

	/** Host, port and the class CDS options, then the given ones. */
	static String[] args(String... more)
	{
		String[] a = { "-host", "localhost", "-port", port(), "-fn", FN, "-cdscn", "pv_class" };
		String[] r = new String[a.length + more.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(more, 0, r, a.length, more.length);
		return r;
	}

	/** The showing frame with this title, waiting up to 15 s; null if none. */
	static Frame frame(String title) throws InterruptedException
	{
		for (int i = 0; i < 150; i++)
		{
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && title.equals(f.getTitle()))
					return f;
			Thread.sleep(100);
		}
		return null;
	}

	static void disposeAll()
	{
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
