package pdc.procmgr;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ProcMgrTestTest
{
	@Test
	public void groupStartsRespawnsAndShowsClass() throws Exception
	{
		File xml = File.createTempFile("procmgr", ".xml");
		Files.write(xml.toPath(), ("<xml><ProcMgrTest><ProcGroup name=\"server\">"
			+ "<ProcMonitor><name>short</name><cmdline>true</cmdline><mode>RESPAWN</mode><delay>0</delay></ProcMonitor>"
			+ "<ClassMonitor><name>About</name><classname>pdc.utils.PDCAbout</classname><arg>test</arg></ClassMonitor>"
			+ "</ProcGroup></ProcMgrTest></xml>").getBytes());
		File props = File.createTempFile("procmgr", ".prop");
		ProcMgrTest mgr = new ProcMgrTest(new String[] { "-cf", xml.getPath(), "-pfn", props.getPath(), "-dt", "1" });
		assertTrue(mgr.isInitialize());

		final int[] starts = new int[1];
		ProcGroup group = mgr.getGroup("server");
		group.getCommands()[0].addProcNotify(new ProcNotify() {
			public void processStarted(ProcMonitor p) { synchronized (starts) { starts[0]++; } }
			public void processTerminated(ProcMonitor p, int exitCode) { }
			public void processInputStream(byte[] buffer, int count, boolean isStdError) { }
		});
		mgr.start();
		mgr.start("server");
		long end = System.currentTimeMillis() + 10000;
		ClassMonitor cm = group.getClassMonitors()[0];
		while ((starts[0] < 3 || cm._obj == null || !((java.awt.Window)cm._obj).isShowing())
			&& System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue("respawned " + starts[0], starts[0] >= 3);
		assertTrue(((java.awt.Window)cm._obj).isShowing());
		mgr.stop();
		xml.delete();
		props.delete();
	}
}
