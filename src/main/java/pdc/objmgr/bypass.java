package pdc.objmgr;

import java.util.StringTokenizer;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Object manager that bypasses a pair of selected connections by inserting
 * a bypass record and detaching the original connections from their node.
 */
public class bypass extends ObjMgr
{
    /**
     * One factory name is used for the selection, connectivity and insert lookups, so it has to be
     * set before initialize runs.
     */
    String _factoryname = null;
    CDS    _cdsSel = null;
    CDS    _cdsInsert = null;
    CDS    _cdsConnectivity = null;
    String _cdsSelConf = null;
    String _cdsInsertConf = null;
    String _cdsConnConf = null;

    /**
     * Becomes true only when both the insert and connectivity cds exist and are valid. The
     * selection cds is optional.
     */
    boolean _initialized=false;


    public bypass ()
    {
    }

    /** Creates a new instance of bypass */
    public bypass (RootObjMgrInterface mgr, String holder, String name)
    {
        super (mgr, holder, name);
        return;
    }

    /**
     * Return the internal type of the objmgr
     */
    public String getType ()
    {
        return ("bypass");
    }

    /**
     * Override in case other objects should be added
     */
    protected Object createObject (Properties attributes)
    {
        return(null);
    }

    /**
     * overrid this method taking into account that this ojbmgr doesn't allow
     * adding any objects
     */
     public void sdkadd(Object obj, Properties attributes)
	 {
        // no objects should be add here
        Log.info(getType() + ":" + getName() + ". No objects allow to be added");
        return;
	 }

    /**
     * Overrides the set method taking into account the selection.
     */
    public int set (String name, String value, Properties values)
    {
        // Names handled here return 1. Every other name, and a null name, goes to the parent set.
        int ret = 1;

	    if (name != null)
        {
            if (name.equals("selection") || name.equals("-selection"))
            {
                // save the selection of the current ids of the connections to bypass
                _cdsSelConf = value;
            }
            else if (name.equals("factoryname") || name.equals("-factoryname"))
            {
                _factoryname = value;
                // With no plain value, the factory name is taken from the "value" attribute.
                if (value == null && values != null)
                {
                    _factoryname = (String) values.get("value");
                }
            }
            else if (name.equals("connectivity") || name.equals("-connectivity"))
            {
                // save the configuration of the connectivity cds
                _cdsConnConf = value;
            }
            else if (name.equals("insert") || name.equals("-insert"))
            {
                // save the cds to insert the bypassed connections
                _cdsInsertConf = value;
            }
			else
            {
                ret = super.set (name, value, values);
			}
        }
        else
        {
            ret = super.set (name, value, values);
        }
        return (ret);
    }

    /**
     * Overrides the func method taking into account the selection.
     */
    public int func (String name, Properties attrs)
    {
        // Returns 1 for the three names handled here, whether or not the action succeeded.
        int ret = 1;
        if (name.equalsIgnoreCase("initialize"))
        {
            initialize();
        }
        else if (name.equalsIgnoreCase("bypass"))
        {
            bypassFunc(attrs);
        }
        else if (name.equalsIgnoreCase("unbypass"))
        {
            unbypass(attrs);
        }
        else
        {
            ret = super.func (name, attrs);
        }
        return (ret);
    }

    /**
     * Once _initialized is true, later calls do nothing. Until then, every call looks up the cds
     * again, so a failed attempt can be retried. Exceptions are logged and not rethrown.
     */
    public void initialize()
    {
        // initialize the selection, connectivity and insert cds
        // all of them use the same factory name
        if (_initialized)
        {
            // don't initialize twice
            return;
        }
        try
        {
            if (_cdsSelConf != null)
            {
                // create the selection cds
                _cdsSel = getRootObjMgr().getCDS(_factoryname, _cdsSelConf, true);
            }
            else
            {
                // if there is no cds the selection of what to bypass should be espefified
                // in the call to the bypassFunc
                Log.info("No cds will be use for selecting bypass object " + getName());
            }


            if (_cdsConnConf != null)
            {
                // create the connectivity cds
                _cdsConnectivity = getRootObjMgr().getCDS(_factoryname, _cdsConnConf, true);
            }

            if (_cdsInsertConf != null)
            {
                _cdsInsert = getRootObjMgr().getCDS(_factoryname, _cdsInsertConf, true);
            }

            // The selection cds plays no part in this check.
            if (_cdsInsert != null &&
                _cdsConnectivity != null)
            {
                if (_cdsInsert.isValid() &&
                    _cdsConnectivity.isValid())
                {
                    // everything is ok
                    _initialized = true;
                }
            }
        }
        catch (Exception x)
        {
            Log.info("Error " + x + " creating cdss for selection " + _cdsSelConf +
                     " and/or for insert " + _cdsInsertConf +
                     " and/or connectivity " + _cdsConnConf);
        }
        return;
    }

    public boolean bypassFunc(Properties attrs)
    {
        boolean success = false;
        // With no selection cds, the targets come from the comma-separated "ids" attribute. Tokens
        // that don't parse are skipped: "12,abc,15" gives sps = {12, 15, 0} and k = 2. Only the
        // first k entries are passed on.
        if (_cdsSel == null)
        {
            // get the ids or specs of the objects that should be bypassed
            if (attrs != null)
            {
                String strids = (String)attrs.get("ids");
                if (strids != null)
                {
                    StringTokenizer st = new StringTokenizer (strids, ",");
                    int ct = st.countTokens();
                    if (ct > 0)
                    {
                        int k = 0;
                        long sps[] = new long[ct];
                        while(st.hasMoreElements())
                        {
                            String str = st.nextToken();
                            try
                            {
                                sps[k] = Long.parseLong(str);
                                k++;
                            }
                            catch(Exception x)
                            {
                            }
                        }
                        if (k > 0)
                        {
                            try
                            {
                                success = bypassFunc(sps, (long)k);
                            }
                            catch(Exception x)
                            {
                                Log.info("Error " + x + " bypassing objects " + sps);
                                success = false;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // there is a selection cds use it
            long c = _cdsSel.getResourceCount();
            // The resource count is cast to int to size the array.
            long sspecs[] = new long[(int) c];
            _cdsSel.getResourceSpecs(sspecs, (long)0, c);
            try
            {
                success = bypassFunc(sspecs, c);
            }
            catch(Exception x)
            {
                Log.info("Error " + x + " bypassing objects " + sspecs);
                success = false;
            }

            // The selected resources are removed whether or not the bypass succeeded, so each
            // attempt clears the selection.
            _cdsSel.removeResources(sspecs, c);
        }
        return (success);
    }

    /**
     * Needs initialize to have succeeded, exactly two specs, and both specs present in the
     * connectivity cds. If any of these fails, it returns false and changes nothing. A spec
     * missing from the connectivity cds is not logged.
     */
    public boolean bypassFunc(long specs[], long count)
    {
        boolean success = false;
        // the count should be 2 since there should be 2 selected connections

        if (_initialized)
        {
            // proceed
            if (count == 2)
            {
                // exactly 2 connections
                if (_cdsConnectivity.hasResourceSpec(specs[0]) &&
                    _cdsConnectivity.hasResourceSpec(specs[1]))
                {
                    // they are connections both
                    // add the bypass record directly into the insert cds

                    long pk = 0;
                    // The required-properties cds is the template for the new insert row.
                    CDS reqcds = (CDS)_cdsInsert.getResourceRequiredProperties();
                    if (!reqcds.isValid())
                    {
                        Log.info("ByPass. No required cds for the cds " +
                            _cdsInsert.getStringConfiguration());
                        return (success);
                    }
                    // Adds an empty row first if there is none, so row 0 exists before FK_UndoType
                    // is set on it.
                    if (reqcds.getResourceCount() == 0)
                    {
                        reqcds.addResource(null);
                    }
                    long res = reqcds.getResourceSpec(0);
                    reqcds.setIntValue("FK_UndoType", res, ObjMgrMacro.BYPASS);

                    // pk is the spec of the new bypass row. All values below are written to it.
                    pk = _cdsInsert.addResource(reqcds);

                    // All end coordinates are read first, because the end-2 coordinates of both
                    // connections are overwritten further down.
                    int x01 = _cdsConnectivity.getIntValue("x1", specs[0]);
                    int y01 = _cdsConnectivity.getIntValue("y1", specs[0]);
                    int x11 = _cdsConnectivity.getIntValue("x1", specs[1]);
                    int y11 = _cdsConnectivity.getIntValue("y1", specs[1]);
                    int x02 = _cdsConnectivity.getIntValue("x2", specs[0]);
                    int y02 = _cdsConnectivity.getIntValue("y2", specs[0]);
                    int x12 = _cdsConnectivity.getIntValue("x2", specs[1]);
                    int y12 = _cdsConnectivity.getIntValue("y2", specs[1]);
                    // Node1 and Node2 are the end-2 devices of the two connections. Device3 and
                    // Device4 are their end-1 devices, placed at the old end-2 positions.
                    _cdsInsert.setIntValue("Node1ID", pk,
                        _cdsConnectivity.getIntValue("FK_Device2", specs[0]));
                    _cdsInsert.setStringValue("Node1T", pk,
                        _cdsConnectivity.getStringValue("T2", specs[0]));
                    _cdsInsert.setIntValue("Node2ID", pk,
                        _cdsConnectivity.getIntValue("FK_Device2", specs[1]));
                    _cdsInsert.setStringValue("Node2T", pk,
                        _cdsConnectivity.getStringValue("T2", specs[1]));
                    _cdsInsert.setIntValue("Device3ID", pk,
                        _cdsConnectivity.getIntValue("FK_Device1", specs[0]));
                    _cdsInsert.setStringValue("Device3T", pk,
                        _cdsConnectivity.getStringValue("T1", specs[0]));
                    _cdsInsert.setIntValue("x3", pk, x02);
                    _cdsInsert.setIntValue("y3", pk, y02);
                    _cdsInsert.setIntValue("Device4ID", pk,
                        _cdsConnectivity.getIntValue("FK_Device1", specs[1]));
                    _cdsInsert.setStringValue("Device4T", pk,
                        _cdsConnectivity.getStringValue("T1", specs[1]));
                    _cdsInsert.setIntValue("x4", pk, x12);
                    _cdsInsert.setIntValue("y4", pk, y12);

                    // modify the original ones
                    _cdsConnectivity.setStringValue("T2", specs[0], "");
                    _cdsConnectivity.setIntValue("FK_Device2", specs[0], 0);
                    // Each connection collapses onto its end 1. For example, (x1,y1)=(10,20),
                    // (x2,y2)=(50,20) becomes end 2 = (10,20). Its end-2 device is cleared to 0.
                    _cdsConnectivity.setIntValue("x2", specs[0], x01);
                    _cdsConnectivity.setIntValue("y2", specs[0], y01);
                    _cdsConnectivity.setStringValue("T2", specs[1], "");
                    _cdsConnectivity.setIntValue("FK_Device2", specs[1], 0);
                    _cdsConnectivity.setIntValue("x2", specs[1], x11);
                    _cdsConnectivity.setIntValue("y2", specs[1], y11);

                    // Sync runs only after both the insert row and the connectivity changes are
                    // written.
                    getRootObjMgr().sync(_factoryname);
                    success = true;

                }
            }
            else
            {
                Log.info(getName() + ".bypass can not be performed there should be exactly" +
                    " 2 connections selected. And there are " + count + " selections");
            }
        }
        else
        {
            Log.info(getName() + ".bypass can not be performed since the cds were not initialized");
        }
        return (success);
    }

    public boolean unbypass(Properties attrs)
    {
        return (false);
    }

    public XmlConfigure xmlSet (String name, String value, String fullname, Properties attributes)
    throws XmlConfigureException
    {
        // Only the three cds names and "initialize" are handled here, returning this. Everything
        // else goes to the parent.
        XmlConfigure xmlObject = this;
        // cds configurations are handled by set, everything else by the parent
        if (name.equals("selection") || name.equals("-selection") ||
            name.equals("connectivity") || name.equals("-connectivity") ||
            name.equals("insert") || name.equals("-insert"))
        {
            set(name, value, attributes);
        }
        else if 	(name.equalsIgnoreCase("initialize"))
        {
            // Uses whatever cds configurations were set before this point in the XML.
            initialize();
        }
        else
        {
            xmlObject = super.xmlSet (name, value, fullname, attributes);
        }

        return (xmlObject);
    }

}
