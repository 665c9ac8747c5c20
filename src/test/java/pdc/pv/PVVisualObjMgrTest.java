/*
 * Loads an application XML into a RootObjMgr whose one-line object connects to the PV server that
 * PVStandIns starts, then polls the manager tree until a display manager appears under root.ci.
 * The @After hook disposes whatever PVStandIns started, so each test calls start again.
 */
package pdc.pv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;

import pdc.objmgr.RootObjMgr;

/** On connect the one-line asks the server for its CI manager (xmlget CI); each visual's object manager is created under it. */
public class PVVisualObjMgrTest
{
	@After
	public void close()
	{
		PVStandIns.disposeAll();
	}

	@Test
	public void visualsGetObjMgrsUnderTheCIManager() throws Exception
	{
		PVStandIns.start();
		// The factorydefinition named pvfactory is what the -fn argument refers to, and the -id
		// value 2686 becomes the name of the display manager looked up under root.ci.
		String xml = "<xml><RootObjMgr>"
			+ "<TagMap name=\"ObjMgrFrame\" class=\"pdc.objmgr.ObjMgrFrame\"/>"
			+ "<TagMap name=\"ObjMgrPVOneLine\" class=\"pdc.pvobjmgr.ObjMgrPVOneLine\"/>"
			+ "<TagMap name=\"CIObjMgr\" class=\"pdc.pvobjmgr.CIObjMgr\"/>"
			+ "<TagMap name=\"display\" class=\"pdc.pvobjmgr.ObjMgrDisplay\"/>"
			+ "<factorydefinition name=\"pvfactory\" definition=\"" + PVStandIns.FN + "\"/>"
			+ "<ObjMgrFrame name=\"main\"><bounds x=\"0\" y=\"0\" width=\"400\" height=\"300\"/><ObjMgrPVOneLine name=\"oneline\">"
			+ "<arg>-id</arg><arg>2686</arg><arg>-host</arg><arg>localhost</arg><arg>-port</arg><arg>" + PVStandIns.port() + "</arg>"
			+ "<arg>-fn</arg><arg>pvfactory</arg><arg>-cdscn</arg><arg>pv_class</arg><initialize/><add region=\"CENTER\"/>"
			+ "</ObjMgrPVOneLine><show/></ObjMgrFrame></RootObjMgr></xml>";
		RootObjMgr root = new RootObjMgr(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertTrue(root.loadConfiguration());
		// Polls up to 150 times, 100 ms apart (about 15 s), and stops as soon as the display
		// manager exists.
		for (int i = 0; i < 150 && root.getObjMgr("root.ci.2686") == null; i++)
			Thread.sleep(100);
		assertNotNull(root.getObjMgr("root.ci"));
		assertTrue(root.getObjMgr("root.ci.2686") instanceof pdc.pvobjmgr.ObjMgrDisplay);
	}
}
