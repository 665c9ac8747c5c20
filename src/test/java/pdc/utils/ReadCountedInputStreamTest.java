package pdc.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import pdc.objmgr.ObjMgrClient;

public class ReadCountedInputStreamTest
{
	// Each readObject wraps the stream anew, so it must take no bytes of the next object.
	@Test
	public void objectsWrittenBackToBackAreReadOneByOne() throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjMgrClient.writeObject("first", bos);
		ObjMgrClient.writeObject("second", bos);
		ByteArrayInputStream in = new ByteArrayInputStream(bos.toByteArray());
		assertEquals("first", ObjMgrClient.readObject(in));
		assertEquals("second", ObjMgrClient.readObject(in));
	}
}
