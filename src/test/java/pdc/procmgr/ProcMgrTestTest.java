/*
 * Tests for process monitoring. ProcMgrTest is configured from a temporary XML file holding one
 * group with a respawning command and a class monitor. ProcMonitor is driven directly to check the
 * respawn delay, stop and output. MultiProcGroup is checked for its class copies. Starts, ends and
 * output are observed through ProcNotify callbacks, and the tests poll for them with sleeps and
 * deadlines.
 */
package pdc.procmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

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
		// -cf names the XML file and -pfn the properties file; isInitialize must be true before
		// the group is fetched.
		ProcMgrTest mgr = new ProcMgrTest(new String[] { "-cf", xml.getPath(), "-pfn", props.getPath(), "-dt", "1" });
		assertTrue(mgr.isInitialize());

		final int[] starts = new int[1];
		ProcGroup group = mgr.getGroup("server");
		// The listener goes on the group's first command, short. Its cmdline true exits at once,
		// so RESPAWN with delay 0 starts it again and again.
		group.getCommands()[0].addProcNotify(new ProcNotify() {
			public void processStarted(ProcMonitor p) { synchronized (starts) { starts[0]++; } }
			public void processTerminated(ProcMonitor p, int exitCode) { }
			public void processInputStream(byte[] buffer, int count, boolean isStdError) { }
		});
		mgr.start();
		mgr.start("server");
		long end = System.currentTimeMillis() + 10000;
		ClassMonitor cm = group.getClassMonitors()[0];
		// Waits up to 10 s for at least three starts and for the class monitor's window to be
		// showing.
		while ((starts[0] < 3 || cm._obj == null || !((java.awt.Window)cm._obj).isShowing())
			&& System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue("respawned " + starts[0], starts[0] >= 3);
		assertTrue(((java.awt.Window)cm._obj).isShowing());
		mgr.stop();
		xml.delete();
		props.delete();
	}

	/**
	 * Counts starts and ends and collects the output bytes. Every method is synchronized, so a
	 * read inside synchronized (c) sees complete writes.
	 */
	static class Counts implements ProcNotify
	{
		int started, terminated;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		public synchronized void processStarted(ProcMonitor p) { started++; }
		public synchronized void processTerminated(ProcMonitor p, int exitCode) { terminated++; }
		public synchronized void processInputStream(byte[] buffer, int count, boolean isStdError) { out.write(buffer, 0, count); }
	}

	@Test
	public void respawnWaitsItsDelayAndStopWaitsForTheEnd() throws Exception
	{
		Counts c = new Counts();
		ProcMonitor quick = new ProcMonitor("quick", "true", ProcMonitor.RESPAWN, null, 1);
		quick.addProcNotify(c);
		quick.start();
		Thread.sleep(2500);
		quick.stop();
		// With a 1 s delay, 2.5 s leaves room for the first start and a few respawns; a count
		// above 4 would mean the delay was not waited.
		assertTrue("respawned " + c.started + " times in 2.5 s with a delay of 1 s", c.started <= 4);

		Counts s = new Counts();
		ProcMonitor sleeper = new ProcMonitor("sleeper", "sleep 30", ProcMonitor.SPAWN, null, 0);
		sleeper.addProcNotify(s);
		sleeper.start();
		while (!sleeper.isRunning())
			Thread.sleep(50);
		// stop on a running sleep 30 must return only after the process has ended, so exactly one
		// termination has been counted by then.
		sleeper.stop();
		assertEquals(1, s.terminated);
	}

	@Test
	public void longLastLineWithoutNewlineIsDeliveredWhole() throws Exception
	{
		Counts c = new Counts();
		// 2000 spaces and an e with an acute accent (UTF-8 bytes 0xC3 0xA9), with no newline at the end
		ProcMonitor p = new ProcMonitor("printf", "printf %2000s\\303\\251", ProcMonitor.SPAWN, null, 0);
		p.addProcNotify(c);
		p.start();
		p.waitForCompletion();
		// The expected output is 2000 spaces followed by the two accent bytes, 2002 bytes in all.
		// Comparing raw bytes fails if the last line is cut short or re-encoded.
		byte[] expected = new byte[2002];
		java.util.Arrays.fill(expected, (byte)' ');
		expected[2000] = (byte)0xC3;
		expected[2001] = (byte)0xA9;
		for (int i = 0; i < 50 && c.out.size() < expected.length; i++)
			Thread.sleep(100);
		synchronized (c) { assertArrayEquals(expected, c.out.toByteArray()); }
	}

	static java.awt.Window copy(MultiProcGroup g, int i)
	{
		// Returns the object of the group's i-th class monitor as a Window.
		return (java.awt.Window)((ClassMonitor)g._classMonitors.elementAt(i))._obj;
	}

	/** A MultiProcGroup drops a class copy whose object stops by itself, and its stop ends every copy. */
	@Test
	public void multiGroupFollowsItsClassCopies() throws Exception
	{
		MultiProcGroup group = new MultiProcGroup("multi");
		group.addClass("About", "pdc.utils.PDCAbout").setArgument("test");
		group.start();
		assertTrue(group.isRunning());
		// Disposing copy 0's window ends its object, after which the group must report not
		// running.
		copy(group, 0).dispose();
		assertFalse("running after its object stopped", group.isRunning());
		// Two starts make two new copies, which are then found at indices 0 and 1.
		group.start();
		group.start();
		java.awt.Window a = copy(group, 0), b = copy(group, 1);
		group.stop();
		// stop must dispose both windows, so neither one is displayable afterwards.
		assertFalse(a.isDisplayable() || b.isDisplayable());
		assertFalse(group.isRunning());
	}
}
