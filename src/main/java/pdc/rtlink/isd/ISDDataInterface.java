/*
 * Declares the point database that ISDConnection works against, once for local and once for remote
 * points. The connection enumerates points by index, looks them up by four name parts and type,
 * reads and writes values, quality and status masks, asks for changed points and the map ID, and
 * passes received controls on. The constants are point types carried in download messages, status
 * mask bits and quality bits.
 */
package pdc.rtlink.isd;

import java.io.PrintStream;

public interface ISDDataInterface {
	// Data types.
	public static final byte ANALOG = 1;
	public static final byte ACCUMULATOR = 2;
	public static final byte STATUS = 4;
	public static final byte CONTROL = 8;
	public static final byte SETPOINT = 9;

	// Status masks
	public static final short STATUS_ODIS = 0;
	public static final short STATUS_SDIS = 1;
	public static final short STATUS_XDIS = 2;
	public static final short STATUS_SUSP = 4;
	public static final short STATUS_REPL = 8;
	public static final short STATUS_CMD  = 16;
	public static final short STATUS_MDIS = 32;
	public static final short STATUS_INTG = 64;

	public static final byte QUALITY_SUSP = 0x01;
	public static final byte QUALITY_REPL = 0x02;
	public static final byte QUALITY_CMD = 0x04;

	public void setConnection(ISDConnection conn);
	public int getCount();
	public int getMapID();
	public int getPointID(int index);
	/**
	 * ISDConnection treats a return of 0 as no matching local point.
	 */
	public int getPointID(String station, String type, String device, String point, byte pointType);
	/**
	 * ISDConnection sends nothing when this returns null.
	 */
	public int[] getChangedPoints();
	public byte getPointType(int id);
	public String getPoint(int id);
	public String getDevice(int id);
	public String getType(int id);
	public String getStation(int id);
	public float getValue(int id);
	public byte getQuality(int id);
	public short getMask(int id);
	public void setValue(int id, float value);
	public void setValue(int id, short mask);
	public void setQuality(int id, byte quality);
	public void writeConfig(PrintStream out, boolean addAll);
	public void control(String station, String type, String device,
			            String point, String ctrl, float value);
	public void control(String station, String type, String device,
			            String point, String ctrl, int value);
}
