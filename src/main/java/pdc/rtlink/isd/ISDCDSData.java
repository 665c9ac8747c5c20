/*
 * Exposes the resources of CDS data sources as ISD points and keeps the two sides in step. addCDS
 * wraps each source in a manager that reads its resource properties, creates or reuses a point per
 * resource, and may register for property-change callbacks. Changes reported by the CDS update
 * points directly, mark their IDs as changed, and for some point types are forwarded to the
 * connection as controls. Point values set through ISDCDSPoint are queued per manager, and a
 * background thread started by the constructor writes them back to the CDS once a second. The
 * control methods find a point by ID and write a control property on its resource, appending any
 * control that cannot be matched to a CSV file.
 */
package pdc.rtlink.isd;

import com.rallazo.ccapi.cds.CDS;
import com.rallazo.ccapi.cds.CDSMethodHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import pdc.cds.CDSFactory;
import pdc.utils.Log;
import pdc.utils.NumHash;

public class ISDCDSData extends ISDBaseData implements Runnable
{
    /**
     * All managers in the order they were added; also the lock under which _cdsArray is rebuilt.
     */
    LinkedList _cdsList = new LinkedList();
    /**
     * Copy of _cdsList replaced as a whole on each addCDS, so the flush thread can loop over it
     * without holding the list lock.
     */
    volatile isdCDSManager _cdsArray[] = null;
    boolean _mappingValid=false;
    /**
     * Set of point IDs changed through CDS callbacks, used only for its keys and emptied by
     * getChangedPoints.
     */
    NumHash _changedIDs = new NumHash();

    /**
     * The flush thread starts here, before any CDS is added; flushUpdates returns early while
     * _cdsArray is still null.
     */
    public ISDCDSData(String path,boolean isLocal)
    {
        super(path,isLocal);
        start();
    }

    /**
     * Building the manager maps the source's resources to points (see remap) before the array copy
     * is refreshed.
     */
    public void addCDS(CDS cds,int pointtype)
    {
        isdCDSManager mgr = new isdCDSManager(cds,pointtype);
        synchronized(_cdsList)
        {
            _cdsList.add(mgr);
            Object[] oa=_cdsList.toArray();
            if (_cdsArray==null)
            {
                isdCDSManager na[]=new isdCDSManager[oa.length];
                System.arraycopy(oa,0,na,0,oa.length);
                _cdsArray=na;
            } else
            {
                synchronized(_cdsArray)
                {
                    isdCDSManager na[]=new isdCDSManager[oa.length];
                    System.arraycopy(oa,0,na,0,oa.length);
                    _cdsArray=na;
                }
            }
        }
        _mappingValid=false;
    }

    public void flushUpdates()
    {
        if (_cdsArray==null)
        {
            return;
        }
        synchronized(_cdsArray)
        {
            for (int i=0;i<_cdsArray.length;i++)
            {
                _cdsArray[i].flushUpdates();
            }
        }
    }

    public void addChangedPoint(long id)
    {
        synchronized(_changedIDs)
        {
            _changedIDs.put(id,null);
        }
    }

    /**
     * Returns the changed IDs narrowed to int and empties the set in the same locked block, so
     * each change is reported once; the result is null if keys() returns null.
     */
    public int[] getChangedPoints()
    {
        long keys[] = null;
        int ids[] = null;

        synchronized(_changedIDs)
        {
            keys = _changedIDs==null ? null : _changedIDs.keys();
            if (keys != null)
            {
                ids = new int[keys.length];
                for (int i=0;i<keys.length;i++)
                {
                    ids[i] = (int)keys[i];
                }
            }
            _changedIDs.clear();
        }
        return ids;
    }

    volatile boolean _running;
    Thread _thread;

    /**
     * Does nothing if the thread is already running.
     */
    public void start()
    {
        if (!_running)
        {
            _running = true;
            _thread = new Thread(this);
            _thread.setName("ISDCDSDataFlush"+_thread.hashCode());
            _thread.start();
        }
    }

    /**
     * Only clears the flag; the thread ends after its current sleep and flush.
     */
    public void stop()
    {
        _running=false;
        _thread=null;
    }

    /**
     * Every second, pushes all queued point updates from each manager to its CDS; an interrupted
     * sleep just leads to an earlier flush.
     */
    public void run()
    {
        while (_running)
        {
            try
            {
                Thread.sleep(1000l);
            } catch (Exception e) { }
            flushUpdates();
        }
    }

    protected void finalize()
    {
        stop();
    }

    /**
     * Binds one CDS to one point type, maps CDS resource specs to points, and receives that CDS's
     * property-change callbacks.
     */
    class isdCDSManager implements CDSMethodHandler
    {
        CDS _cds;
        int _pointType;
        /**
         * Resource specs of the CDS, as read by the last remap.
         */
        long _ids[];
        int _count;

        /**
         * Resource spec to point, used to route callbacks to the right point.
         */
        NumHash _keyToPoint = new NumHash();
        /**
         * Points with values or qualities waiting to be written to the CDS, keyed by resource spec
         * so repeated changes to one point are sent once.
         */
        NumHash _updateCache = new NumHash();

        int _nxtPoint = 0;
        boolean _callback=false;

        /**
         * Callbacks are registered for ANALOG, ACCUMULATOR and STATUS on the local side, and for
         * CONTROL and SETPOINT on the other side; other types are never told about CDS changes.
         */
        public isdCDSManager(CDS cds,int pointType)
        {
            _cds = cds;
            _pointType=pointType;

            // only some point types get value change callbacks, depending on link side
            if (_isLocal)
            {
                switch(pointType)
                {
                    case ANALOG:
                        _callback=true;
                        break;
                    case ACCUMULATOR:
                        _callback=true;
                        break;
                    case STATUS:
                        _callback=true;
                        break;
                    default:
                        break;
                }
            } else
            {
                switch(pointType)
                {
                    case CONTROL:
                        _callback=true;
                        break;
                    case SETPOINT:
                        _callback=true;
                        break;
                    default:
                        break;
                }
            }

            if (_callback)
            {
                _cds.registerMethodHandler("EventPropertyValueChange",
                        null,this,null,0);
            }
            remap();
        }

        /**
         * Reads every resource's Station, Type, Device and Point names in batches. Value, Quality
         * and Control default to 0, 0 and empty text when the CDS lacks those properties. Initial
         * values are set with the raw setters so that loading does not queue a write back to the
         * CDS.
         */
        public void remap()
        {
            _count=(int)_cds.getResourceCount();
            _ids = new long[_count];

            _cds.getResourceSpecs(_ids,0l,_count);

            String station[] = new String[_ids.length];
            String type[] = new String[_ids.length];
            String device[] = new String[_ids.length];
            String point[] = new String[_ids.length];
            float value[] = new float[_ids.length];
            int quality[] = new int[_ids.length];
            String ctrl[] = new String[_ids.length];
            boolean isNull[] = new boolean[_ids.length];

            _cds.getStringValues("Station",_ids,_ids.length,station,isNull);
            _cds.getStringValues("Type",_ids,_ids.length,type,isNull);
            _cds.getStringValues("Device",_ids,_ids.length,device,isNull);
            _cds.getStringValues("Point",_ids,_ids.length,point,isNull);

            if (_cds.hasProperty("Value"))
            {
                _cds.getFloatValues("Value",_ids,_ids.length,value,isNull);
            } else
            {
                for (int i=0;i<value.length;i++)
                {
                    value[i]=0f;
                }
            }

            if (_cds.hasProperty("Quality"))
            {
                _cds.getIntValues("Quality",_ids,_ids.length,quality,isNull);
            } else
            {
                for (int i=0;i<quality.length;i++)
                {
                    quality[i]=0;
                }
            }

            if (_cds.hasProperty("Control"))
            {
                _cds.getStringValues("Control",_ids,_ids.length,ctrl,isNull);
            } else
            {
                for (int i=0;i<ctrl.length;i++)
                {
                    ctrl[i]="";
                }
            }

            _keyToPoint.clear();

            for (int i=0;i<_ids.length;i++)
            {
                ISDCDSPoint p = new ISDCDSPoint(ISDCDSData.this,
                        _ids[i],this,(byte)_pointType,station[i],type[i],device[i],
                        point[i],ctrl[i]);

                // A point whose name is already known is not added again: the key map gets the
                // registered point.
                if ( !_pointNames.containsKey(p.getName()))
                {
                    addPoint(p);
                } else
                {
                    p = (ISDCDSPoint)_pointNames.get(p.getName());
                }

                _keyToPoint.put(_ids[i],p);
                p.setRawValue(value[i]);
                p.setRawQuality(quality[i]);
            }

            // Runs after all points for this CDS have been added or reused.
            configure();
        }

        public CDS getCDS()
        {
            return _cds;
        }

        public int getPointType() { return _pointType; }
        public long[] getIDs() { return _ids; }
        public int getCount() { return _count; }

        /**
         * Undoes the callback registration, with the same arguments, only if the constructor made
         * it.
         */
        protected void finalize()
        {
            if (_callback)
            {
                _cds.cancelMethodRegistration("EventPropertyValueChange",
                        null, this, null, 0);
            }
        }

        public void cacheUpdate(ISDCDSPoint p)
        {
            synchronized(_updateCache)
            {
                _updateCache.put(p.getKey(),p);
            }
        }

        /**
         * Takes every queued point and writes its current value and quality to the CDS in two
         * batch calls, then clears the queue and syncs the factory. Returns true only when
         * something was written; the outer flushUpdates ignores the result.
         */
        public boolean flushUpdates()
        {
            boolean needsync=false;
            synchronized(_updateCache)
            {
                if (_updateCache.size() > 0)
                {
                    Object p[] = _updateCache.elements();

                    long keys[] = new long[p.length];
                    float vals[] = new float[p.length];
                    int qual[] = new int[p.length];
                    for (int i=0;i<p.length;i++)
                    {
                        keys[i]=((ISDCDSPoint)p[i]).getKey();
                        vals[i] = ((ISDCDSPoint)p[i]).getValue();
                        qual[i] = ((ISDCDSPoint)p[i]).getQuality();
                    }

                    for (int i=0;i<keys.length;i++)
                    {
                        System.out.println("CDS Update ["+keys[i]+"] val="+vals[i]+" qual="+qual[i]);
                    }

                    _cds.setFloatValues("Value",keys,keys.length,vals);
                    _cds.setIntValues("Quality",keys,keys.length,qual);

                    _updateCache.clear();
                    _cds.getCDSFactory().sync();
                    needsync=true;
                }
            }
            return needsync;
        }

        /**
         * The null flags are read but dropped, so null entries come back as whatever the CDS
         * leaves in the array.
         */
        float[] getValues(CDS cds,String prop,long specs[],int count)
        {
            float v[] = new float[count];
            boolean isNull[] = new boolean[count];

            cds.getFloatValues(prop,specs,count,v,isNull);
            return v;
        }

        int[] getQualities(CDS cds,String prop,long specs[],int count)
        {
            int v[] = new int[count];
            boolean isNull[] = new boolean[count];

            cds.getIntValues(prop,specs,count,v,isNull);
            return v;
        }

        String[] getControls(CDS cds,String prop,long specs[],int count)
        {
            String v[] = new String[count];
            boolean isNull[] = new boolean[count];

            cds.getStringValues(prop,specs,count,v,isNull);
            return v;
        }

        /**
         * The first property name of the notification decides the branch. Value and Quality
         * changes use the raw setters, so an incoming change is not queued and written back to the
         * CDS. Resource specs with no mapped point are skipped.
         */
        public void notifyMethod(CDS cds,CDS parameters,long resourceSpecs[], int count)
        {
            String prop = cds.getPropertyName(0);
            if (prop.equals("Value"))
            {
                float vals[] = getValues(cds,prop,resourceSpecs,count);
                for (int i=0;i<count;i++)
                {
                    ISDCDSPoint p = (ISDCDSPoint)_keyToPoint.get(resourceSpecs[i]);
                    if (p != null)
                    {
                        p.setRawValue(vals[i]);
                        addChangedPoint(p.getPointID());

                        // Value changes on type 9 points are also sent to the connection as
                        // setpoint controls. Send failures are logged.
                        if ( _pointType == SETPOINT )
                        {
                            try
                            {
                                _connection.sendSetpointCtrl(p.getStation(),p.getType(),p.getDevice(),
                                        p.getPoint(),p.getCtrl(),vals[i]);
                            } catch (IOException e)
                            {
                                Log.error("Setpoint control failed on point: "+p.getName()+" "+e);
                            }
                        }
                    }
                }
            } else if (prop.equals("Quality"))
            {
                int vals[] = getQualities(cds,prop,resourceSpecs,count);
                for (int i=0;i<count;i++)
                {
                    ISDCDSPoint p = (ISDCDSPoint)_keyToPoint.get(resourceSpecs[i]);
                    if (p != null)
                    {
                        p.setRawQuality(vals[i]);
                        addChangedPoint(p.getPointID());
                    }
                }
            } else if (prop.equals("Control"))
            {
                // Control changes are acted on only by CONTROL managers: the new control text and
                // the point's current value cut to int are sent to the connection.
                if (_pointType == CONTROL)
                {
                    String vals[] = getControls(cds,prop,resourceSpecs,count);
                    for (int i=0;i<count;i++)
                    {
                        ISDCDSPoint p = (ISDCDSPoint)_keyToPoint.get(resourceSpecs[i]);
                        if ( (p != null) && (_pointType == CONTROL) )
                        {
                            try
                            {
                                _connection.sendSingleCtrl(p.getStation(),p.getType(),p.getDevice(),
                                        p.getPoint(),vals[i],(int)p.getValue());
                            } catch (IOException e)
                            {
                                System.out.println("Exception "+e);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Part of the handler interface; this handler makes no method calls of its own, so it
         * returns null.
         */
        public CDS callMethod(CDS cds,CDS paramaters,long resourceSpecs[], int count)
        {
            return null;
        }
    }

    /**
     * Point backed by one CDS resource; the super constructor gets 0 as its first argument, and
     * the resource spec is kept apart as the key.
     */
    static class ISDCDSPoint extends ISDPoint
    {
        long _key;
        isdCDSManager _mgr;

        public ISDCDSPoint(ISDCDSData owner,long key,isdCDSManager mgr,
                byte pointType,String station,String type,String device,String point,String ctrl)
        {
            super(0,pointType,station,type,device,point,ctrl);

            _key = key;
            _mgr = mgr;
        }

        public long getKey() { return _key; }
        public isdCDSManager getMgr() { return _mgr; }

        /**
         * Queues the new quality so the next flush writes it to the CDS; setRawQuality skips the
         * queue.
         */
        public void setQuality(int qual)
        {
            super.setQuality(qual);
            _mgr.cacheUpdate(this);
        }

        public void setValue(float value)
        {
            super.setValue(value);
            _mgr.cacheUpdate(this);
        }

        /**
         * Used when the value comes from the CDS itself, so it must not be queued and sent back.
         */
        public void setRawQuality(int qual)
        {
            super.setQuality(qual);
        }

        public void setRawValue(float value)
        {
            super.setValue(value);
        }

        /**
         * Writes parm to the property named ctrl if the CDS has one, otherwise to Control, and
         * syncs right away instead of waiting for the flush thread.
         */
        public void setPointControl(String ctrl,float parm)
        {
            CDS cds = _mgr.getCDS();
            String prop = cds.hasProperty(ctrl) ? ctrl : "Control";

            cds.setFloatValue(prop,_key,parm);
            cds.getCDSFactory().sync();
        }

        /**
         * If the CDS has a property named ctrl, the value written to Control is read from that
         * property and parm is ignored; otherwise parm is written.
         */
        public void setSingleControl(String ctrl,int parm)
        {
            CDS cds = _mgr.getCDS();

            float val = cds.hasProperty(ctrl) ? cds.getFloatValue(ctrl,_key) : parm;

            cds.setFloatValue("Control",_key,val);

            cds.getCDSFactory().sync();
        }
    }

    /**
     * Loads one CDS through a factory, registers it as ANALOG points on the local side, and prints
     * the resulting configuration to standard output.
     */
    static public void main(String args[])
    {
        CDSFactory fact = new CDSFactory("");
        CDS cds = fact.getCDS("PDExprCDS:file=isdmeas.pde,type=LD,class=Load,unit=MW,ctx=Ots",false);
        ISDCDSData cdsdata = new ISDCDSData("MRR_TEST",true);
        cdsdata.addCDS(cds,ANALOG);
        cdsdata.writeConfig(System.out,true);
    }

    /**
     * Tries point type 8, then 1. Point IDs start at 1, so ID n is at index n-1 of _points and 0
     * means not found.
     */
    public void control(String station,String type,String device,
            String point,String ctrl,float parm)
    {
        byte ptype=8;

        int pid=getPointID(station,type,device,point,ptype);

        if (pid==0)
        {
            Log.warn("Didn't find control ...");
            ptype=1;
            pid=getPointID(station,type,device,point,ptype);
        }

        if (pid > 0 )
        {
            ISDCDSPoint p = (ISDCDSPoint)_points[pid-1];

            p.setPointControl(ctrl,parm);
        } else
        {
            Log.error("Didn't find analog ...");

            Log.error("Control failed on point: "+station+'.'+type+'.'+device+'.'+point+'.'+ctrl);

            // Recorded with point type 9.
            recordMissingPoint(station,type,device,point,ctrl,(byte)9);
        }
    }

    /**
     * Tries point types 8, 4 and 1 in turn, stopping at the first that gives a nonzero ID.
     */
    public void control(String station,String type,String device,
            String point,String ctrl,int parm)
    {
        byte ptype=8;

        int pid=getPointID(station,type,device,point,ptype);

        if ( pid == 0 )
        {
            Log.warn("Didn't find control point ..");

            ptype=4;
            pid=getPointID(station,type,device,point,ptype);
        }

        if (pid == 0)
        {
            Log.warn("Didn't find status point ..");

            ptype=1;
            pid=getPointID(station,type,device,point,ptype);
        }

        if (pid > 0)
        {
            ISDCDSPoint p = (ISDCDSPoint)_points[pid-1];

            p.setSingleControl(ctrl,parm);
        } else
        {
            Log.error("Didn't find analog point ..");

            Log.error("Control failed on point: "+station+'.'+type+'.'+device+'.'+point+'.'+ctrl);

            // Recorded with point type 8.
            recordMissingPoint(station,type,device,point,ctrl,(byte)8);
        }
    }

    // appends the failed control to a CSV file next to the configuration
    private void recordMissingPoint(String station,String type,String device,
            String point,String ctrl,byte pointtype)
    {
        // Any failure while writing the record is ignored, so the control method still returns
        // normally.
        try
        {
            String filename = _pathName+"-missingctrl.csv";
            File file = new File(filename);
            PrintStream out=null;

            // The header row is written only when the file is new; later records are appended.
            if (!file.exists())
            {
                out = new PrintStream(new FileOutputStream(filename));
                out.println("Station,Type,Device,Point,Control,PointType");
            } else
            {
                out = new PrintStream(new FileOutputStream(filename,true));
            }

            String msg = station+","+type+","+device+","+point+","+ctrl+","+pointtype;
            out.println(msg);
            out.close();
        } catch (Exception e)
        {
        }
    }
}
