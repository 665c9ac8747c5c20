/*
 * Adapts an ISDDataInterface store of points to the object manager's string-based set, get, func
 * and xmlSet calls. set handles the local/remote flag, the path, and writes of a point's value,
 * mask or quality, while get reads the path, the counts, the changed points and single point
 * fields. Each per-point request first resolves a point ID from its properties through getPointID,
 * which tries a numeric ID, then an offset, then a station/type/device/point lookup. The typed
 * getters and setters check for a store first and return 0, 0.0 or null without one, so a subclass
 * must install its store through setISDObject or an overriding getISDObject before these calls
 * have any effect.
 */
package pdc.rtlink.isd;

import java.io.PrintStream;

import pdc.objmgr.ObjMgr;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrISDDataInterface extends ObjMgr
{
	/**
	 * Storage location, set through set("path") and read by subclasses when they build their
	 * store.
	 */
	String _path = null;
	/**
	 * True unless "LocalData" has been set to "false" or "RemoteData" to "true"; subclasses pass
	 * it to their store, and writeConfig passes its inverse.
	 */
	boolean _local = true;
	/**
	 * Installed by setISDObject; subclasses override getISDObject to return their own field, so
	 * this field is seen only through the base getISDObject.
	 */
	ISDDataInterface _dataInterface = null;

	public ObjMgrISDDataInterface(RootObjMgrInterface mgr, String holder, String name)
	{
		super(mgr, holder, name);
	}

	public String getType()
	{
		return "ObjMgrISDDataInterface";
	}

	protected Object createObject(Properties attributes)
	{
		return null;
	}

	public void sdkadd(Object obj, Properties attributes)
	{
	}

	public ISDDataInterface getISDObject()
	{
		return _dataInterface;
	}

	protected void setISDObject(ISDDataInterface isddata)
	{
		_dataInterface = isddata;
	}

	public boolean isLocal()
	{
		return _local;
	}

	protected void setPath(String path)
	{
		_path = path;
	}

	protected String getPath()
	{
		return _path;
	}

	public int set(String attribute, String value, Properties values)
	{
		int ret = 0;
		if (attribute.equalsIgnoreCase("LocalData"))
		{
			String str = value;
			// The value comes from the argument, or else from the "value" property; any text other
			// than "false" counts as local, so "no" leaves _local true.
			if ((str == null) && (values != null))
					str = (String)values.get("value");
			if (str != null)
			{
				_local = !str.equalsIgnoreCase("false");
				ret = 1;
			}
		}
		else if (attribute.equalsIgnoreCase("RemoteData"))
		{
			String str = value;
			if ((str == null) && (values != null))
					str = (String)values.get("value");
			if (str != null)
			{
				// The rule is inverted here: only "true", in any case, makes the data remote, so
				// "yes" sets _local true.
				_local = !str.equalsIgnoreCase("true");
				ret = 1;
			}
		}
		else if (attribute.equalsIgnoreCase("path"))
		{
			// The argument wins over the "value" property; when both are null the path is left as
			// it was, but 1 is still returned.
			if (value != null)
			{
				_path = value;
			}
			else if (values != null)
			{
				_path = (String)values.get("value");
			}
			ret = 1;
		}
		else if (attribute.equalsIgnoreCase("value"))
		{
			// Writing a value, mask or quality needs both a store and a properties set that names
			// the point; parse and lookup errors are swallowed, and 1 is returned whether or not
			// anything was written.
			if (getISDObject() != null)
			{
				if (values != null)
				{
					String v = value;
					if (v == null)
						v = (String)values.get("value");
					if (v != null)
					{
						try
						{
							float vl = Float.parseFloat(v);
							int id = getPointID(values);
							if (id != -1)
								getISDObject().setValue(id, vl);
						}
						catch(Exception x){}
					}
				}
			}
			ret = 1;
		}
		else if (attribute.equalsIgnoreCase("mask"))
		{
			if (getISDObject() != null)
			{
				if (values != null)
				{
					String v = value;
					if (v == null)
						v = (String)values.get("value");
					if (v != null)
					{
						try
						{
							// A mask is written through the short overload of setValue.
							short vl = Short.parseShort(v);
							int id = getPointID(values);
							if (id != -1)
								getISDObject().setValue(id, vl);
						}
						catch(Exception x){}
					}
				}
			}
			ret = 1;
		}
		else if (attribute.equalsIgnoreCase("quality"))
		{
			if (getISDObject() != null)
			{
				if (values != null)
				{
					String v = value;
					if (v == null)
						v = (String)values.get("value");
					if (v != null)
					{
						try
						{
							byte vl = Byte.parseByte(v);
							int id = getPointID(values);
							if (id != -1)
								getISDObject().setQuality(id, vl);
						}
						catch(Exception x){}
					}
				}
			}
			ret = 1;
		}
		else
		{
			ret = super.set(attribute, value, values);
		}

		return ret;
	}

	/**
	 * Resolves a point from properties: "pointid" is used as it stands; otherwise "offset" is
	 * mapped through the store; otherwise the four name keys, plus the numeric "pointype" code (0
	 * if missing or malformed), are looked up. A non-numeric "pointid" throws
	 * NumberFormatException to the caller, while the other two branches turn errors into -1.
	 * values must not be null.
	 */
	public int getPointID(Properties values)
	{
		int pointid = -1;
		String pid = (String)values.get("pointid");
		String stroff = (String)values.get("offset");
		if (pid != null)
		{
			pointid = Integer.parseInt(pid);
		}
		else if (stroff != null)
		{
			try
			{
				int off = Integer.parseInt(stroff);
				pointid = getPointID(off);
			}
			catch(Exception x)
			{
				pointid = -1;
			}
		}
		else
		{
			String sta = (String)values.get("station");
			String type = (String)values.get("type");
			String dev = (String)values.get("device");
			String pt = (String)values.get("point");
			String str = (String)values.get("pointype");
			byte ptype = 0;

			try
			{
				ptype = Byte.parseByte(str);
			}
			catch(Exception x){ ptype = 0;}

			try
			{
				pointid = getISDObject().getPointID(sta, type, dev, pt, ptype);
			}
			catch(Exception x)
			{
				pointid = -1;
			}
		}
		return pointid;
	}

	public int func(String name, Properties attrs)
	{
		return super.func(name, attrs);
	}

	/**
	 * Null and unknown attributes go to super.get.
	 */
	public String get(String attribute, Properties attributes)
	{
		String value = null;
		if (attribute != null)
		{
			if (attribute.equalsIgnoreCase("path"))
			{
				value = getPath();
			}
			else if (attribute.equalsIgnoreCase("count"))
			{
				value = "" + getCount();
			}
			else if (attribute.equalsIgnoreCase("mapid"))
			{
				value = "" + getMapID();
			}
			else if (attribute.equalsIgnoreCase("pointid"))
			{
				if (attributes != null)
						value = "" + getPointID(attributes);
			}
			else if (attribute.equalsIgnoreCase("changedpoints"))
			{
				// Joins the changed IDs with commas, so {3, 7, 12} gives "3,7,12"; an empty array,
				// or no array at all, leaves the value null.
				int []cp = getChangedPoints();
				if (cp != null)
				{
					for(int i = 0;i < cp.length;i++)
					{
						if (i > 0)
							value += "," + cp[i];
						else
							value = "" + cp[i];
					} // end for
				}
			}
			else if (attribute.equalsIgnoreCase("pointtype"))
			{
				// The type is returned as its numeric code in decimal, for example "4" for a
				// status point; getPType gives the names.
				int pid = getPointID(attributes);
				byte b = getPointType(pid);
				value = Byte.toString(b);
			}
			else if (attribute.equalsIgnoreCase("point"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
						value = getPoint(pid);
			}
			else if (attribute.equalsIgnoreCase("device"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
					value = getDevice(pid);
			}
			else if (attribute.equalsIgnoreCase("type"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
					value = getType(pid);
			}
			else if (attribute.equalsIgnoreCase("station"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
					value = getStation(pid);
			}
			else if (attribute.equalsIgnoreCase("value"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
					value = "" + getValue(pid);
			}
			else if (attribute.equalsIgnoreCase("quality"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
				{
					byte b = getQuality(pid);
					value = Byte.toString(b);
				}
			}

			else if (attribute.equalsIgnoreCase("mask"))
			{
				int pid = getPointID(attributes);
				if (pid != -1)
					value = "" + getMask(pid);
			}
			else value = super.get(attribute, attributes);

		}
		else value = super.get(attribute, attributes);

		return value;
	}

	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
		 throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;
		// Only these three attributes are handled here, and they return this object; everything
		// else is passed to the superclass.
		if (attribute.equalsIgnoreCase("LocalData") ||
			attribute.equalsIgnoreCase("RemoteData") ||
			attribute.equalsIgnoreCase("path"))
		{
			set(attribute, value, attributes);
		}
		else
		{
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}

		return xmlObject;
	}

	public void writeConfig(PrintStream filestream)
	{
		// Needs an installed store; the remote flag passed is the inverse of isLocal.
		getISDObject().writeConfig(filestream, !isLocal());
	}

	/**
	 * Maps a point-type name, in any case, to its code: analog 1, accumulator 2, status 4, control
	 * 8, setpoint 9; null or any other name gives 0.
	 */
	public static byte getPType(String t)
	{
		byte b = 0;

		if (t != null)
		{
		  if (t.equalsIgnoreCase("analog"))
				b = 1;
		  else if (t.equalsIgnoreCase("accumulator"))
			 b = 2;
		  else if (t.equalsIgnoreCase("status"))
			 b = 4;
		  else if (t.equalsIgnoreCase("control"))
			 b = 8;
		  else if (t.equalsIgnoreCase("setpoint"))
			 b = 9;
		}

		return b;
	}

	/**
	 * Reverses the name mapping and returns lower-case names, so "Status" goes to 4 and back to
	 * "status"; a code with no name gives null.
	 */
	public static String getPType(byte t)
	{
		String b = null;

		if (t == 1)
			b = "analog";
		else if (t == 2)
			b = "accumulator";
		else if (t == 4)
			b = "status";
		else if (t == 8)
			b = "control";
		else if (t == 9)
			b = "setpoint";

		return b;
	}

	public int getCount()
	{
		int c = 0;

		if (getISDObject() != null) c = getISDObject().getCount();

		return c;
	}

	public int getMapID()
	{
		int m = 0;
		if (getISDObject() != null) m = getISDObject().getMapID();
		return m;
	}

	public int getPointID(int ofs)
	{
		int m = 0;
		// Returns 0, not -1, when no store is installed.
		if (getISDObject() != null) m = getISDObject().getPointID(ofs);
		return m;
	}

	public int getPointID(String station, String type, String device, String point, byte ptype)
	{
		int m = 0;
		if (getISDObject() != null) m = getISDObject().getPointID(station, type, device, point, ptype);
		return m;
	}

	public int[] getChangedPoints()
	{
		int []p = null;
		if (getISDObject() != null) p = getISDObject().getChangedPoints();
		return p;
	}

	public byte getPointType(int pointID)
	{
		byte m = 0;
		if (getISDObject() != null) m = getISDObject().getPointType(pointID);
		return m;
	}

	public String getPoint(int pointID)
	{
		String p = null;
		if (getISDObject() != null) p = getISDObject().getPoint(pointID);
		return p;
	}
	public String getDevice(int pointID)
	{
		String d = null;
		if (getISDObject() != null) d = getISDObject().getDevice(pointID);
		return d;
	}

	public String getType(int pointID)
	{
		String t = null;
		if (getISDObject() != null) t = getISDObject().getType(pointID);
		return t;
	}

	public String getStation(int pointID)
	{
		String sta = null;
		if (getISDObject() != null) sta = getISDObject().getStation(pointID);
		return sta;
	}

	public float getValue(int pointID)
	{
		float m = 0.0f;
		if (getISDObject() != null) m = getISDObject().getValue(pointID);
		return m;
	}

	public byte getQuality(int pointID)
	{
		byte m = 0;
		if (getISDObject() != null) m = getISDObject().getQuality(pointID);
		return m;
	}

	public short getMask(int pointID)
	{
		short m = 0;
		if (getISDObject() != null) m = getISDObject().getMask(pointID);
		return m;
	}

	/**
	 * The setters do nothing when no store is installed.
	 */
	public void setValue(int pointID, float value)
	{
		if (getISDObject() != null)
			getISDObject().setValue(pointID, value);
	}

	public void setValue(int pointID, short mask)
	{
		if (getISDObject() != null)
			getISDObject().setValue(pointID, mask);
	}

	public void setQuality(int pointID, byte quality)
	{
		if (getISDObject() != null)
			getISDObject().setQuality(pointID, quality);
	}
}
