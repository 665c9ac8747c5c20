/*
 * Wraps an ISDCDSData store in the object-manager layer, creating it once a path is set and
 * replacing it when the path changes. CDS entries arrive either directly or as property sets from
 * func, xmlSet or configuration; they are resolved through the root manager, announced to
 * registered "addcds" listeners and then passed into the store. A "lastcds" or "endcds" call marks
 * the CDS list complete and fires every "lastcds" listener, and listeners registered after that
 * are fired as they register. writeConfig dumps the store's configuration to a named file or to
 * standard output.
 */
package pdc.rtlink.isd;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import pdc.cds.CDS;
import pdc.objmgr.ObjMgrEvent;
import pdc.objmgr.RootObjMgrInterface;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrISDCDSData extends ObjMgrISDDataInterface
{	
	/**
	 * Created by createData and null until a non-null path is set; every method here that touches
	 * the store does nothing while it is null.
	 */
	ISDCDSData _data = null;
	/**
	 * Path the current store was built with, compared in set to detect a path change.
	 */
	String _usedPath = null;
	Vector _lastcds = null;
	Vector _addcdsListeners = null;
	/**
	 * Set by lastCDS and never cleared, so registerEvent can fire late "lastcds" listeners at
	 * once.
	 */
	boolean _sentLastCDS = false;
	/**
	 * One empty Properties instance, created lazily and shared by every "lastcds" notification.
	 */
	Properties _lastprops=null;

	public ObjMgrISDCDSData(RootObjMgrInterface mgr, String holder, String name)
	{
		super(mgr, holder, name);
	}

	public String getType()
	{
		return "ObjMgrISDCDSData";
	}

	public ISDDataInterface getISDObject()
	{
		return _data;
	}

	public Object getObject()
	{
		return this;
	}

	public void eventAddCDS(CDS cds, int pointtype)
	{
		// Listeners are notified in registration order, and all of them receive the same
		// Properties object.
		if (_addcdsListeners != null)
		{
			Properties props = createAddCDSProperties(cds, pointtype);
			for(int i = 0;i < _addcdsListeners.size();i++)
			{
					ObjMgrEvent o = (ObjMgrEvent)_addcdsListeners.elementAt(i);
					o.event(props);
			}
		}
	}

	public Properties createAddCDSProperties(CDS cds, int pointtype)
	{
		Properties props = new Properties();
		// The CDS is described by its configuration string and the point type's name; for example,
		// pointtype 4 gives "status", and a code outside 1, 2, 4, 8 and 9 maps to a null name.
		props.setProperty("cdsname", cds.getStringConfiguration());
		props.setProperty("pointtype",
						  ObjMgrISDDataInterface.getPType((byte)pointtype));
		return props;
	}

	public void addCDS(CDS cds, int pointtype)
	{
		if ((_data != null) && (cds != null))
		{
			// Listeners see the CDS before the store receives it.
			eventAddCDS(cds, pointtype);
			_data.addCDS(cds, pointtype);
		}
	}

	public void addCDS(Properties values)
	{
		if (_data != null)
		{
			CDS cds = null;
			int pointtype = -1;
		if (values != null)
		{
			// could contain point type and cds info
			String strcds = null;
			try
			{
				// "cdsname" and "factoryname" select the CDS through the root manager, and
				// "pointtype" is a name such as "analog" that getPType turns into its code; any
				// exception is logged and the CDS is skipped.
				strcds = (String)values.get("cdsname");
				String factoryname = (String)values.get("factoryname");
				String str = (String)values.get("pointtype");

				if (strcds != null)
				{
					cds = getRootObjMgr().getCDS(factoryname, strcds);
				}
				pointtype = ObjMgrISDDataInterface.getPType(str);
				if ((cds != null) && (pointtype != -1))
				{
					addCDS(cds, pointtype);
				}
			}
			catch(Exception x)
			{
				Log.info("Error " + x + "adding the cds " + strcds);
			}
		}

	}
	}

	public void addAlias(Properties values)
	{
		if (_data != null)
		{
			String attr = (String)values.get("attr");
			String name = (String)values.get("name");
			String alias = (String)values.get("alias");
	   }
	}

	public void lastCDS()
	{
		// tells all events that the last detail is done.
		_sentLastCDS = true;
		if (_lastcds != null)
		{
			if (_lastprops == null)
					_lastprops = new Properties();

			for(int i = 0;i < _lastcds.size();i++)
			{
				ObjMgrEvent o = (ObjMgrEvent)_lastcds.elementAt(i);
				o.event(_lastprops);
			}
		}
	}

	public void registerEvent(ObjMgrEvent e)
	{
		if ((e != null) && (e.getEventType() != null))
		{
			// "lastcds" matches in any case, while "addcds" must be lower case; any other type
			// goes to the superclass.
			if (e.getEventType().equalsIgnoreCase("lastcds"))
			{
				if (_lastcds == null)
					_lastcds = new Vector();
				_lastcds.addElement(e);
				// A listener registered after lastCDS has run is fired immediately, so it still
				// gets the completion signal.
				if (_sentLastCDS)
				{
					if (_lastprops == null)
							_lastprops = new Properties();
					e.event(_lastprops);
				}
			}
			else if (e.getEventType().equals("addcds"))
			{
				// keep a list for sending
				if (_addcdsListeners == null)
					_addcdsListeners = new Vector();
				_addcdsListeners.addElement(e);
			}
			else
			{
				super.registerEvent(e);
			}
		}
		else
		{
			// An event that is null or has no type is rejected, logged and printed to standard
			// output.
			Log.info("OMISDCDSData can not register event " + e);
			System.out.println("OMISDCDSData can not register event " + e);
		}
	}

	public void writeConfig(Properties values)
	{
		if (_data != null)
		{
			// Output stays on standard output when values is null or has no "filename", and
			// becomes null, so nothing is written, when the file cannot be opened.
			PrintStream out = System.out;
			FileOutputStream file = null;
			// The store receives the inverse of isLocal.
			boolean local = !isLocal();

			if (values != null)
			{
				boolean append = false;
				String str = (String)values.get("append");
				if (str != null)
					append = str.equalsIgnoreCase("true");

				str = (String)values.get("filename");
				if (str != null)
				{
					try
					{
						file = new FileOutputStream(str, append);
						// The append flag is also passed as the PrintStream's auto-flush flag.
						out = new PrintStream(file, append);
					}
					catch(Exception x)
					{
						Log.info("Error " + x + " opening file " + str + " to write configuration");
						out = null;
					}
				}
				else
				{
					Log.info("The file name was not given to write configuration");
				}
			}
			if (out != null)
			{
				_data.writeConfig(out, local);
				out.flush();
				// System.out stays open when no file was given
				if (file != null)
					out.close();

				try
				{
					if (file != null)
							file.close();
				}
				catch(Exception x2)
				{
					Log.info("Error " + x2 + " closing the file for the configuration");
				}

			}
		}
	}

	public int func(String name, Properties attrs)
	{
		// Returns 1 for the three names handled here; other names, and a null name, return the
		// superclass's result.
		int ret = 0;
		if (name != null)
		{
			ret = 1;
			if (name.equalsIgnoreCase("addcds"))
			{
				addCDS(attrs);
			}
			else if (name.equalsIgnoreCase("writeconfig"))
			{
				writeConfig(attrs);
			}
			else if (name.equalsIgnoreCase("endcds") ||
				name.equalsIgnoreCase("lastcds"))
			{
				lastCDS();
			}
			else ret = super.func(name, attrs);
		}
		else
			ret = super.func(name, attrs);

		return ret;
	}

	public int set(String attribute, String value, Properties values)
	{
		int ret = 0;
		if (attribute != null)
		{
			if (attribute.equalsIgnoreCase("path"))
			{
				ret = super.set(attribute, value, values);
				// The first non-null path creates the store, and a later, different path stops the
				// old store and builds a new one; CDS entries added to the old store are not
				// replayed here.
				if ((_data == null) && (getPath() != null))
				{
					createData();
				}
				else if ((getPath() != null) &&
					(_usedPath != null) &&
					!_usedPath.equals(getPath()))
				{
					// The old store's flush thread ends only through stop().
					_data.stop();
					_data = null;
					createData();
				}
			}
			else ret = super.set(attribute, value, values);
		}
		else ret = super.set(attribute, value, values);
		return ret;
	}

	public void createData()
	{
		_data = new ISDCDSData(getPath(), isLocal());
		setISDObject(_data);
		_usedPath = getPath();
	}

	// XmlConfiguration methods
	public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes)
		 throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;
		// Attribute names match in any case; the branches handled here return this object, and
		// other names return whatever the superclass's xmlSet returns.
		if (attribute.equalsIgnoreCase("addcds"))
		{
			addCDS(attributes);
		}
		else if (attribute.equalsIgnoreCase("alias"))
		{
			addAlias(attributes);
		}
		else if (attribute.equalsIgnoreCase("path"))
		{
			set(attribute, value, attributes);
		}
		else if (attribute.equalsIgnoreCase("endcds") ||
			attribute.equalsIgnoreCase("lastcds"))
		{
			lastCDS();
		}
		else if (attribute.equalsIgnoreCase("add"))
		{
			// go to super version of this
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}
		else
		{
			xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}

		return xmlObject;
	}
}
