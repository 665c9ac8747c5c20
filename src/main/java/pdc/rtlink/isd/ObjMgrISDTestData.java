/*
 * Builds an ISDTestData store from its path and feeds it the points defined through "point"
 * properties. Each point is also kept in a local list, so a store rebuilt after a path change
 * receives the same points again. A "configure" request is applied to the store at once, or is
 * remembered and applied when createData next runs. If the old store had been configured when the
 * path changes, the new store is configured too.
 */
package pdc.rtlink.isd;

import java.util.Vector;

import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrISDTestData extends ObjMgrISDDataInterface
{
	ISDTestData _data = null;
	String _usedPath = null;
	/**
	 * True once configure has run on the current store.
	 */
	boolean _configured = false;
	/**
	 * A pending configure request, used up by createData.
	 */
	boolean _configure = false;
	/**
	 * Every point added so far, in order, replayed into each new store.
	 */
	Vector _points = new Vector();

    public ObjMgrISDTestData(RootObjMgrInterface mgr, String holder, String name)
    {
      super(mgr, holder, name);
    }

	public String getType()
	{
		return "ObjMgrISDTestData";
	}

	public ISDDataInterface getISDObject()
	{
		return _data;
	}

	public Object getObject()
	{
		return this;
	}

	public void createData()
	{
		_data = new ISDTestData(getPath(), isLocal());
		setISDObject(_data);
		_usedPath = getPath();
		// Points are added before configure runs, so a deferred configure sees every recorded
		// point.
		for(int i = 0;i < _points.size();i++)
		{
			Point p = (Point)_points.elementAt(i);
			_data.addPoint(p.getPType(), p.getStation(), p.getType(), p.getDevice(), p.getPoint());
		}
		if (_configure)
		{
			_data.configure();
			_configured = true;
			_configure = false;
		}
	}

	public int set(String attribute, String value, Properties values)
	{
		int ret = 0;
		if (attribute.equalsIgnoreCase("path"))
		{
			ret = super.set(attribute, value, values);
			// Unlike the CDS variant, a store is created here even while the path is still null.
			if (_data == null)
			{
				createData();
			}
			else if ((getPath() != null) &&
				(_usedPath != null) &&
				!_usedPath.equals(getPath()))
			{
				_data.stop();
				// Carries the configured state across the rebuild, so the new store is configured
				// after its points are replayed.
				if (_configured)
					_configure = true;
				else
					_configure = false;

				createData();
			}
		}
		else if (attribute.equalsIgnoreCase("point"))
		{
			if (values != null)
			{
				// The point type is read from "ptype" as a name, so "analog" becomes 1; the point
				// is recorded even while no store exists.
				byte ptype = ObjMgrISDTestData.getPType((String)values.get("ptype"));
				String stat = (String)values.get("station");
				String type = (String)values.get("type");
				String dev = (String)values.get("device");
				String point = (String)values.get("point");

				if (_data != null)
					_data.addPoint(ptype, stat, type, dev, point);

				_points.addElement(new Point(ptype, stat, type, dev, point));
				ret = 1;
			}
		}
		else
		{
			ret = super.set(attribute, value, values);
		}

		return ret;
	}

	public String get(String attribute, Properties attributes)
	{
		String value = null;
		if (attribute != null)
		{
			if (attribute.equalsIgnoreCase("path"))
			{
				value = getPath();
			}
			else value = super.get(attribute, attributes);
		}
		else value = super.get(attribute, attributes);

		return value;
	}

	public int func(String name, Properties attrs)
	{
		int ret = 0;
		if (name != null)
		{
			// Returns 1 whether configure ran now or was deferred.
			if (name.equalsIgnoreCase("configure"))
			{
				if (_data != null)
				{
					_data.configure();
					_configured = true;
					_configure = false;
				}
				else
				{
					_configured = false;
					_configure = true;
				}
				ret = 1;
			}
			else ret = super.func(name, attrs);
		}
		else
			ret = super.func(name, attrs);

		return ret;
	}

	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
		 throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;

		if (attribute.equalsIgnoreCase("point") ||
				attribute.equalsIgnoreCase("path"))
		{
			set(attribute, value, attributes);
		}
		else if (attribute.equalsIgnoreCase("configure"))
		{
			func(attribute, attributes);
		}
		else
		{
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}

		return xmlObject;
	}

	/**
	 * Holds one point's type code and four name parts, as createData replays them.
	 */
	class Point
	{
		byte _ptype = -1;
		String _station = null;
		String _type = null;
		String _device = null;
		String _point = null;

		Point(){}
		Point(String ptype, String station, String type, String device, String point)
		{
			_ptype = ObjMgrISDTestData.getPType(ptype);
			_station = station;
			_type = type;
			_device = device;
			_point = point;
		}
		Point(byte ptype, String station, String type, String device, String point)
		{
			_ptype = ptype;
			_station = station;
			_type = type;
			_device = device;
			_point = point;
		}

		public void setPType(String t){ _ptype = ObjMgrISDTestData.getPType(t);}
		public void setPType(byte t){ _ptype = t;}
		public void setStation(String s){_station = s;}
		public void setType(String t){_type = t;}
		public void setDevice(String d){_device = d;}
		public void setPoint(String p){_point = p;}

		public byte getPType(){return _ptype;}
		public String getStation() {return _station;}
		public String getType() {return _type;}
		public String getDevice() {return _device;}
		public String getPoint() {return _point;}
	}
}
