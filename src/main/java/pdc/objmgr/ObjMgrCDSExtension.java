/*
 * Wraps a CDS as an object-manager node that adds resources, reads string values out of its rows,
 * and passes table change events on to registered listeners. Configuration comes in through set
 * and xmlSet, commands through func, and queries through get. Once any listener is registered,
 * initialize wraps the CDS in a CDSCacheEx and attaches an inner CDSChangeObject. Its tableChanged
 * calls the update, insert or delete notifier and then alwaysNotify. Each notifier stores the
 * event's first row, last row and column in fields that get reads for "firstrow",
 * "firstupdatestring" and similar queries, so those queries describe the last event that reached a
 * listener.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pdc.cds.CDS;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Adds resource editing, event forwarding and row-value queries to ObjMgrCDS, keeping the most
 * recent added, updated and event rows as shared state between func, the notifiers and get.
 */
public class ObjMgrCDSExtension extends ObjMgrCDS {

	/**
	 * Holds the ObjMgrEvent objects that registerEvent filed under "cdsupdate". The three vectors
	 * below hold "cdsinsert", "cdsdelete" and "cdsalways" in the same way, and each vector is
	 * walked by its own notifier.
	 */
	Vector _updateListeners = new Vector ();
	Vector _insertListeners = new Vector ();
	Vector _deleteListeners = new Vector ();
	Vector _alwaysListeners = new Vector ();
	/**
	 * Set to true by the first successful registerEvent. initialize builds the cache and change
	 * listener only when it is true, so events must be registered before initialize or
	 * reinitialize.
	 */
	boolean _notify = false;
	String _concattext = new String("-");
	/**
	 * Set through "separator". It is placed between values in "allrowvaluestringwithseparator" and
	 * between specs in getResourceSpecs, where a comma is used while it stays null.
	 */
	String _separator = null;
	/**
	 * Spec returned by the most recent addResource from any add command, or -1 before one. It is
	 * read by "addresourceid" and "addresourcevalue".
	 */
	long _addresourceid = -1;
	/**
	 * Set through "targetresourceid". targetStringValue uses it directly as a spec, or as a row
	 * index when "isoffset" is true.
	 */
	long _targetresourceid = -1;
	/**
	 * Spec list joined with the caller's separator, built by "addrequiredresourceseveraltimes" and
	 * reset to null at the start of each such call.
	 */
	String _addresourceids = null;

	/**
	 * Passed to getResourceSpec by "updateresourcevalue", so it is used as a row position.
	 */
	long _updateresourceid = -1;
	/**
	 * The character '0' means "unset". The two allrowvaluestring queries replace characters only
	 * when both fields differ from '0', so a literal zero cannot be chosen as either character.
	 */
	char _replacebefore = '0';
	char _replaceafter = '0';
	/**
	 * CDS fetched by "getrequiredproperties". "setrequiredproperties" fills its row 0, and the
	 * add-required commands copy it in as a new resource, so it acts as a template.
	 */
	CDS _requiredproperties = null;

	// used to re-initialize the object if needed
	String _oldCdsString = null;

	/**
	 * Non-null only between an initialize that built the cache and the next "stopcds". It also
	 * owns the reference to that cache.
	 */
	CDSChangeObject   _changeObject = null;

	// first row and last row of the last update event
	int _firstRow = -1;
	int _lastRow = -1;

	/**
	 * Default cache size. It is also the fallback when "cachesize" cannot be parsed, and
	 * initialize passes it to CDSCacheEx only when columns are checked.
	 */
	int _cacheSize = 200;
	/**
	 * Delay handed to the cache's setDelayTime in initialize. It falls back to 500 when "delay"
	 * cannot be parsed.
	 */
	int _delay = 500;

	// column of the last update event
	int _updateColumn = -1;

	// CDSTableEx features: cachesize, checkcolumns
	Vector _checkedColumns = new Vector();
	/**
	 * Picks which CDSCacheEx constructor initialize uses. Only "checkcolumns" with
	 * shouldbechecked=false clears it, and nothing shown sets it back to true.
	 */
	boolean _shouldBeChecked = true;

	public ObjMgrCDSExtension (RootObjMgrInterface mgr, String holdername,
    			               String name) {
		super (mgr, holdername, name);
	}

	public String getType () {
		return "ObjMgrCDSExtension";
	}

 	/**
 	 * Reads only the first character of "replacebefore" and "replaceafter", so "xyz" sets 'x'. It
 	 * returns null, so creating this node builds no separate object.
 	 */
 	protected Object createObject (Properties attributes) {

		if (attributes != null) {
    		String value = (String) attributes.get ("replacebefore");
    		if (value != null) {
        		_replacebefore = value.charAt(0);
    		}

    		value = (String) attributes.get ("replaceafter");
    		if (value != null) {
        		_replaceafter = value.charAt(0);
    		}
		}
    	return null;
	}

	/**
	 * Accepts no children: any attempt only prints a message, and the object is not stored.
	 */
	public void sdkadd (Object obj, Properties attributes) {
    	System.out.println (getName () + " " + getType () + " can not have children");
	}

	/**
	 * Runs commands by name. It returns 1 for every command handled here, 0 when the name is null,
	 * and otherwise whatever the superclass func returns for names it does not know.
	 */
	public int func (String name, Properties attrs) {
    	int ret = 1;
    	if (name != null) {
			// for testing
			if (name.equals ("updatetest")) {
				updatetest ();
			}
			else if (name.equals ("addresource")) {
				// The cds named by "cds" comes from the root manager's factory. If that lookup
				// fails, the method returns at once and adds nothing.
				CDS cds = null;
				boolean sendend = false;
				if (attrs != null) {
					String str = (String) attrs.get ("cds");
                    String factoryname = (String) attrs.get ("factoryname");
					if (str != null) {
						try {
                            cds = getRootObjMgr().getCDS (factoryname, str);
						} catch (Exception e) {
							cds = null;
							System.out.println ("Error " + e + " getting cds " + str + " for addresource");
							return ret;
						}
					}
                    // Any "end" value other than "false" (case-insensitive) makes the manager
                    // named by "objmgr" receive "endaddresource" after the add.
                    str = (String) attrs.get ("end");
					if (str != null) {
						sendend = !str.equalsIgnoreCase ("false");
					}
				}
				try {
					// Called even when cds stayed null, e.g. because there were no attrs.
					_addresourceid = addResource (cds);
					if (sendend) {
						String objname = (String) attrs.get ("objmgr");
						if (objname != null) {
							ObjMgrInterface obj = _mgr.getObjMgr (objname);
							if (obj != null) {
								obj.func ("endaddresource", null);
							}
						}
					}
				} catch (Exception e) {
					System.out.println ("Error " + e + " adding resource to cds " + _cdsstring);
				}
			} else if (name.equals ("getrequiredproperties")) {
				// get req cds for required properties
                _requiredproperties = null;
                try {
					// Makes sure the template holds at least one resource, because
					// "setrequiredproperties" and the several-times command always write to the
					// spec at row 0.
					_requiredproperties = getResourceRequiredProperties();
					if (_requiredproperties.getResourceCount() < 1) {
						System.out.println("Adding resource to reqCDS");
						_requiredproperties.addResource(null);
					}
                }catch (Exception e ) {
					System.out.println(getType () + ": getrequiredproperties " + e);
					Log.error(getType () + ": getrequiredproperties " + e);
				}

			} else if (name.equals ("setrequiredproperties")) {
				// set req cds for required properties
                //set to the cds that you get and not add new
                String key = null;
                String value = null;

				if (attrs != null) {
					// Each attribute key is treated as a property name and written as a string to
					// row 0 of the template. A failure on one key is logged, and the loop goes on
					// with the rest.
					Enumeration keys = attrs.keys();

                    while (keys.hasMoreElements()) {
						try {
							key = (String)keys.nextElement();
							value = (String)attrs.get(key);
							System.out.println("setrequiredproperties key:" + key + " value:" + value);
							long spec = _requiredproperties.getResourceSpec(0);
                            _requiredproperties.setStringValue(key,spec,value);
                        }catch (Exception x) {

							System.out.println(getType () + ": setrequiredproperties " + "(attr=" + key + ") " + x);
							Log.error(getType () + ": setrequiredproperties " + "(attr=" + key + ") "+ x);
						}
                    }
                }
            } else if (name.equals ("addrequiredresource")) {
                    // take the required properties that you create and add the resource
                if (_requiredproperties != null) {
							try {
								System.out.println(" call addResource " + _requiredproperties);
								// Adds the filled template as a new resource of this node's cds
								// and keeps the returned spec.
								_addresourceid = addResource (_requiredproperties);
								System.out.println(" addresource id " + _addresourceid);
							} catch ( Exception e ) {
								System.out.println ("Error " + e + " adding resource to cds " + _cdsstring);
							}
				} else
						System.out.println(" requiredproperties is null ");
                
            }
			else if (name.equals ("addrequiredresourceseveraltimes")) {
					String propName =(String) attrs.get ("propertyname");
					String separator =(String) attrs.get ("separator");
					String propValues = (String) attrs.get ("values");

					if (_requiredproperties != null && propName != null && separator != null && propValues != null) {
					try {
						// Example: values "a;b" with separator ";" sets the property to "a" and
						// adds, then "b" and adds. If the specs returned are 12 and 13,
						// _addresourceids becomes "12;13" and _addresourceid ends at 13.
						StringTokenizer t = new StringTokenizer (propValues, separator);

						String str = null;
						_addresourceids = null;   // initialize it first
						while (t.hasMoreElements()) {
							str = (String) t.nextElement();
		
							long spec = _requiredproperties.getResourceSpec(0);
							_requiredproperties.setStringValue(propName,spec,str);

							_addresourceid = addResource (_requiredproperties);
							if (_addresourceids == null)
									_addresourceids = "" + _addresourceid;
							else
									_addresourceids = _addresourceids + separator + _addresourceid;
		
						}
					} catch ( Exception e ) {
						System.out.println("addrequiredresourceseveraltimes:" + e + " [name]:" + getName());

					}
				}
			}else if (name.equals ("setintvalue")) {
				// normal=true makes the parsed value replace the property outright instead of
				// setting or clearing bits.
				setIntValue (null, attrs, true, false);
			}
			// deletes all resources in the cds
			else if (name.equals ("removeallresource")) {
				try {
				  long rowcount = getResourceCount();
				  // A single row is removed directly. For more rows, each fetched spec is removed
				  // in turn, stopping early once the count reaches zero.
				  if (rowcount == 1)
				  {
				  	if (_cds != null) {
						_cds.removeResource(_cds.getResourceSpec(0));
					}
				  }
                  else if (rowcount > 1) 
			      {
					// All specs are taken before any removal, so each removal names a spec rather
					// than a row index that would move as rows disappear.
					long max = rowcount + 1;
					long [] resourceSpecs = new long[(int)max];
                    getResourceSpecs (resourceSpecs, 0, rowcount);

				  	for (int i = 0; i < rowcount; i++)
				  	{
				  		// Checks the live count before each removal and stops once the cds is
				  		// empty.
				  		long remcount = getResourceCount();
				  		if (remcount == 0) 
						{
                             break;
								
						}
						else if (_cds != null)
						{
							_cds.removeResource(resourceSpecs[i]);
						}
				  	}
				  }
			   }catch (Exception e) {
			   		System.out.println("OMCDSEx.removeallresource" + e + ", name:" + getName());
			   }
			}
			// re-initializes the object unless force is false and the cds is unchanged
			else if (name.equals ("reinitialize")) {
                String force = null;
				if (attrs != null) {
					force = (String) attrs.get ("force");
				}

				// Skips the rebuild only when force is "false", a CDS string was recorded, a cds
				// is live and the CDS string has not changed since then. force="true", or no force
				// at all, always rebuilds.
				if (force != null && _oldCdsString != null && _cds != null) {
					if (force.equalsIgnoreCase("false") && _oldCdsString.equals(_cdsstring) )
						return ret;

				}

				// Tears down the old cache listener and releases the cds before initialize builds
				// them again.
				func("stopcds", attrs);
                                initialize();

            }
			else if (name.equals("stopcds")) {
				// Stops the cache and detaches the change listener, so no further notifications
				// arrive from it.
				if (_changeObject != null) {
					CDSCacheEx cache = _changeObject.getListenerCache();
					if ( cache != null ) {

					   cache.stopCDS();
					   cache.removeTableModelListener(_changeObject);
				    }

					cache = null;
					_changeObject = null;
				}


				// Releases the cds through the root manager and clears _cds. Queries that read
				// _cds then fail, and log the error, until initialize runs again.
				if (_cds != null && _mgr != null) {
	            	getRootObjMgr ().releaseCDS (_cds);
					_cds = null;
				}
			}
			else if (name.equals ("removealllistener")) {
				removeAllListener();
			}
			else {
				ret = super.func(name,attrs);
			}
    	}else
        	ret = 0;

    	return ret;
	}

	/**
	 * Runs the superclass initialize first. If listeners are registered and a cds is present, it
	 * then wraps the cds in a CDSCacheEx and attaches a CDSChangeObject. It always records the
	 * current CDS string, or null if there is no cds, for the change test in "reinitialize".
	 */
	public void initialize () {
        super.initialize ();
        if (_notify && (_cds != null)) {
            try {

				CDSCacheEx cache = null;
				// With checking on, the configured cache size and checked column names go to the
				// cache. Otherwise the shorter constructor is used, and both values are ignored.
				if (_shouldBeChecked) {
					cache = new CDSCacheEx(_cds, _mgr, false, _cacheSize , _shouldBeChecked,_checkedColumns);

				} else
					cache = new CDSCacheEx(_cds, _mgr, false);

				if( cache != null ) 
					cache.setDelayTime(_delay);
				else
					Log.error("CDSTableEx.setModel(): cache cannot be created");


                // Registering the change object on the cache is what routes cache table events
                // into the notifiers below.
                _changeObject = new CDSChangeObject ();
				String ln = "CDSupdate";
				_changeObject.setListenerName(ln);
				_changeObject.setListenerCache(cache);
                cache.addTableModelListener(_changeObject);
			
				cache.getColumnCount();
				cache.getRowCount();
				

			} catch (Exception e) {
				System.out.println("OMCDSEx.initialize():" + e + " NAME:" + getName() );
			}
        }

		if ( _cds != null)
			_oldCdsString = _cdsstring;
		else
			_oldCdsString = null;
    }

	/**
	 * Sends an empty Properties to every update listener without touching the stored row or column
	 * fields.
	 */
	public void updatetest ()
	{
		System.out.println (" Start updatetest ");
		 Properties props = new Properties ();
		 ObjMgrEvent o = null;
		 for (int i = 0; i < _updateListeners.size(); i++) {
             o = (ObjMgrEvent) _updateListeners.elementAt (i);
             o.event (props);
        }
	}

	/**
	 * Properties are built only when a listener exists. The row and column fields are assigned
	 * inside the loop, so with no update listeners the event leaves them unchanged.
	 */
	public void updateNotify (TableModelEvent e) {
        Properties props = new Properties ();
		if ( _updateListeners.size() >0 ) {
			props = convertTableModelEvent(e);
		}
		ObjMgrEvent o = null;

		for (int i = 0; i < _updateListeners.size(); i++) {
			o = (ObjMgrEvent) _updateListeners.elementAt (i);
			_firstRow = e.getFirstRow();
			_lastRow = e.getLastRow();
			_updateColumn = e.getColumn();

			o.event (props);
		}
	}

	/**
	 * Same as updateNotify, but the stored column is set to -1, so column-based queries get a null
	 * property name after an insert.
	 */
	public void insertNotify (TableModelEvent e) {
        Properties props = new Properties ();
		if ( _insertListeners.size() >0 ) {
			props = convertTableModelEvent(e);
		}
		ObjMgrEvent o = null;

		for (int i = 0; i < _insertListeners.size(); i++) {
			o = (ObjMgrEvent) _insertListeners.elementAt (i);

			_firstRow = e.getFirstRow();
			_lastRow = e.getLastRow();
		
			_updateColumn = -1;
			o.event (props);
		}
	}

	/**
	 * Same as insertNotify, for delete events: rows are stored and the column is reset to -1
	 * before each listener runs.
	 */
	public void deleteNotify (TableModelEvent e) {
        Properties props = new Properties ();
		if ( _deleteListeners.size() >0 ) {
			props = convertTableModelEvent(e);
		}

	
		ObjMgrEvent o = null;

		for (int i = 0; i < _deleteListeners.size(); i++) {
			o = (ObjMgrEvent) _deleteListeners.elementAt (i);
			_firstRow = e.getFirstRow();
			_lastRow = e.getLastRow();

			_updateColumn = -1;

			o.event(props);
		}
	}

	/**
	 * Filters listeners by a substring match on their subtype, so a subtype "INSERT,DELETE"
	 * receives both kinds. A listener with a null subtype is called only in the last branch, for
	 * an event type other than these three.
	 */
	public void alwaysNotify (TableModelEvent e) {
        Properties props = new Properties ();
		if ( _alwaysListeners.size() >0 ) {
			props = convertTableModelEvent(e);
		}
		ObjMgrEvent o = null;

		for (int i = 0; i < _alwaysListeners.size(); i++) {
			o = (ObjMgrEvent) _alwaysListeners.elementAt (i);
			_firstRow = e.getFirstRow();
			_lastRow = e.getLastRow();

			_updateColumn = -1;
			if(e.getType() == TableModelEvent.DELETE){
				if(o.getEventSubtype() != null && o.getEventSubtype().indexOf("DELETE") != -1 )
					o.event(props);
			}else if(e.getType() == TableModelEvent.UPDATE){
				if(o.getEventSubtype() != null && o.getEventSubtype().indexOf("UPDATE") != -1)
                    o.event(props);
			}else if(e.getType() == TableModelEvent.INSERT){
                if(o.getEventSubtype() != null && o.getEventSubtype().indexOf("INSERT") != -1)
                    o.event(props);
			}
			// if there is no event subtype in the config file;
			else {
				if (o.getEventSubtype() == null)
                    o.event(props);
			}
		}
	}

	/**
	 * Turns the event into decimal strings under the keys column, firstrow, lasttrow and type,
	 * where type is the Swing constant (1 insert, 0 update, -1 delete). A null event yields empty
	 * properties.
	 */
	public Properties convertTableModelEvent(TableModelEvent e) {
        Properties props = new Properties ();
		if ( e != null ) {
			props.setProperty ( "column", ""+e.getColumn() );
			props.setProperty( "firstrow", ""+e.getFirstRow() );
			props.setProperty( "lasttrow", ""+e.getLastRow() );
			props.setProperty( "type", ""+e.getType() );
		}
		return props;
	}


	/**
	 * Events with an unknown type are ignored without a message. Registering the same event twice
	 * adds it twice, so it fires twice.
	 */
	public void registerEvent (ObjMgrEvent e) {
		if ( e != null && e.getEventType() != null ) {
			if ( e.getEventType().equals("cdsupdate") ) {
				_updateListeners.addElement (e);
				_notify = true;
			} else if ( e.getEventType().equals("cdsinsert") ) {
				_insertListeners.addElement (e);
				_notify = true;
			} else if ( e.getEventType().equals("cdsdelete") ) {
				_deleteListeners.addElement (e);
				_notify = true;
			} else if ( e.getEventType().equals("cdsalways") ) {
				_alwaysListeners.addElement (e);
				_notify = true;
			}

		} else if ( e != null ) 
			System.out.println("The type was not set for object with type " + getType () + " name " + getName ());
	}

	/**
	 * Clears every listener list but leaves _notify and the cache in place, so cache events still
	 * arrive and reach no one.
	 */
	public void removeAllListener() {
		_updateListeners.removeAllElements ();
		_insertListeners.removeAllElements ();
		_deleteListeners.removeAllElements ();
		_alwaysListeners.removeAllElements ();

	}

	/**
	 * Removes the spec only if it is among the cds's current specs, so an unknown spec does
	 * nothing.
	 */
	public void removeResource (long resourceSpec) {

		long rowcount = getResourceCount();
		long max = rowcount + 1;
		long [] resourceSpecs = new long[(int)max];
    	getResourceSpecs (resourceSpecs, 0, rowcount);

    	if (_cds != null) {
        	for (int i=0; i<rowcount; i++) {
            	if (resourceSpecs[i] == resourceSpec)
                	_cds.removeResource(resourceSpec);
        	}
    	}
	}
	
	/**
	 * Writes only when the spec exists in the cds, and logs each write.
	 */
	public void setIntValue (String propertyName, long resourceSpec,
                                 int value) {

        long rowcount = getResourceCount();
        long max = rowcount + 1;
        long [] resourceSpecs = new long[(int)max];
    	getResourceSpecs (resourceSpecs, 0, rowcount);

    	if (_cds != null) {
        	for (int i=0; i<rowcount; i++) {
		    	if (resourceSpecs[i] == resourceSpec) {
			    	System.out.println("setIntValue propertyName:" + propertyName + " resourceSpec:" + resourceSpec + " value:" + value);
			    	_cds.setIntValue (propertyName, resourceSpec, value);

		    	}
				
			}
        }
    }

 	/**
 	 * An explicit value overrides the "value" attribute. A non-integer is parsed as a double and
 	 * truncated, so "3.7" gives 3. With normal=false, the current value 6 with v=2 becomes 4 when
 	 * clearing and 6 when setting, and v=1 with setting gives 7.
 	 */
 	public void setIntValue (String value, Properties values,
                              boolean normal, boolean setting) {
        if (values != null) {
            String propname = (String)values.get ("propertyname");
            String strres   = (String)values.get ("resourcespec");
            String strvalue = (value != null)?value:((String)values.get ("value"));

            if (propname != null && strres != null && strvalue != null) {
                try {
                    int v = 0;
					double d = 0;
                    long res = Long.parseLong (strres);
					try {
                    	v = Integer.parseInt(strvalue);
					}catch (Exception e){
						d = Double.parseDouble(strvalue);
						v = (int)d;
					}

                    int cv = v;
                    if (!normal) {
                        cv = getIntValue (propname, res);
                        if (!setting)
                            cv &= (~v);
                        else
                            cv |= v;
                    }
                    setIntValue (propname, res, cv);
                } catch (Exception e) {
                    System.out.println("Error " + e + " setting int value to " + strvalue + " for property " + propname + " resource " + strres);
                }
            }
        }
    }

    /**
     * Returns 1 for attributes handled here. A null attribute and any name not listed go to the
     * superclass.
     */
    public int set (String attribute, String value, Properties values) {
        int ret = 1;

        if (attribute == null)
            ret = super.set (attribute, value, values);
        else if (attribute.equals ("setintvalue"))
            setIntValue (value, values, true, false);
		else if (attribute.equals("separator")) {
			if (value != null)
				_separator = value;
		}
		else if (attribute.equals ("replacebefore")) {
			if (value != null){
                _replacebefore = value.charAt(0);
            }
		}
		else if (attribute.equals ("replaceafter")) {
			if (value != null){
				_replaceafter = value.charAt(0);
			}
		}
		else if (attribute.equals ("updateresourceid")) {
			if (value != null) {
				try {
					// Accepts decimal text as well: "5.0" fails Long.parseLong and falls back to a
					// double, storing 5.
					_updateresourceid = Long.parseLong(value);
				}catch (Exception e) {
					double d = Double.parseDouble(value);
					_updateresourceid = (long)d;
				}
			}
		}
		else if (attribute.equals ("targetresourceid")) {
			if (value != null) {
				try {
					_targetresourceid = Long.parseLong(value);
				}catch (Exception e) {
					double d = Double.parseDouble(value);
					_targetresourceid = (long)d;
				}
				
			}
		}
		// CDSTableEx features: cachesize, checkcolumns, delay
		else if (attribute.equals("cachesize")) {
									
			int size = 0;
			try{
				// A non-numeric or null size logs a warning and uses 200.
				size = Integer.parseInt(value);
			}
			catch(Exception e) {
				Log.warn("CDSTableEx.set: attr invalid" + attribute );
				size  = 200;
			}

			_cacheSize = size;
		}
		else if (attribute.equals("delay")) {
				int delay = 0;
				try {
					delay = Integer.parseInt(value);
				}catch(Exception e) {
					Log.warn("CDSTableEx.set: attr invalid" + attribute );
					delay = 500;
				}

	
		    _delay = delay;
		}
		else if (attribute.equals("checkcolumns")) {
			// shouldbechecked=false turns checking off, and the column list is then ignored.
			// Otherwise the comma-separated names are appended, so repeated calls add to the list
			// rather than replace it.
			if (values != null) {
				String chk = (String)values.get("shouldbechecked");
						
				if ( chk != null && chk.equalsIgnoreCase("false"))
					_shouldBeChecked = false;
			}

			if (_shouldBeChecked && value != null) {
				StringTokenizer t = new StringTokenizer(value, ",");
				String column = null;
				while (t.hasMoreElements ()) {
					column = (String) t.nextElement();
					if (column != null) 
						_checkedColumns.add(column);
				}
			}			
		} else
            ret = super.set (attribute, value, values);

        return ret;
    }

    /**
     * Answers queries from stored state or from the cds. Anything not matched goes to the
     * superclass, and a null attribute returns null.
     */
    public String get (String attribute, Properties attributes) {

        long rowcount = 0;
    	String value = null;
    	String value_tmp = null;
    	String prop = null;
    	String canBeNull = null;
		String value_tmp1 = null;

		if (attribute != null) {
			if (attribute.equals("addresourceid")) {
				value = "" + _addresourceid;
			} else if (attribute.equals("updateresourceid")) {
				value = "" + _updateresourceid;
			}  else if (attribute.equals ("firstrow")) {

				value = "" + _firstRow;

			} else if (attribute.equals ("lastrow")) {

				value = "" + _lastRow;

			} else if (attribute.equals ("updatecolumn")) {

				value = "" + _updateColumn;
		} else if (attribute.equals ("firststringwithprop")) {
            prop = (String) attributes.get ("propertyname");
			try {
               // Treats the first row of the last event as a row index to find the spec, then
               // reads the named property from that resource.
               long spec = _cds.getResourceSpec(_firstRow);
                       value = _cds.getStringValue(prop,spec);
            }catch (Exception e) {
                  System.out.println("OMCDSEx.firststringwithprop:" + e + ", name:" + getName());
            }
		}else if (attribute.equals ("laststringwithprop")) {
            prop = (String) attributes.get ("propertyname");
			try {
               long spec = _cds.getResourceSpec(_lastRow);
                       value = _cds.getStringValue(prop,spec);
            }catch (Exception e) {
                  System.out.println("OMCDSEx.laststringwithprop:" + e + ", name:" + getName());
            }		
		} else if (attribute.equals ("firstupdatestring")) {
			// property name of the updated column
	        prop = null;
			// The stored column is -1 after insert, delete and always events, which leaves the
			// property name null.
			if ( _updateColumn != -1)
				prop = _cds.getPropertyName(_updateColumn);	
			try {
			   long spec = _cds.getResourceSpec(_firstRow);
			   value = _cds.getStringValue(prop,spec);
			}catch (Exception e) {
				  System.out.println("OMCDSEx.firstupdatestring:" + e + ", name:" + getName());
			}

		}else if (attribute.equals ("lastupdatestring")) {
			// property name of the updated column
            prop = null;
            if ( _updateColumn != -1)
                prop = _cds.getPropertyName(_updateColumn);
		    try {
               
                long spec = _cds.getResourceSpec(_lastRow);
                   	   value = _cds.getStringValue(prop,spec);
            }catch (Exception e) {
                  	  System.out.println("OMCDSEx.lastupdatestring:" + e + ", name:" + getName());
            }

		} else if (attribute.equals("addresourcevalue")) {
            prop = (String)attributes.get("propertyname");
			try {
               long spec = _cds.getResourceSpec(_addresourceid);
                       value = _cds.getStringValue(prop,spec);
            }catch (Exception e) {
                  System.out.println("OMCDSEx.addresourcevalue:" + e + ", name:" + getName());
            }
        } else if (attribute.equals("lastrowvaluestring")) {
			prop = (String)attributes.get("propertyname");
			rowcount = getResourceCount();
			try {
               	// The last row is at index count - 1, so an empty cds asks for row -1 and logs the
               	// error.
               	long spec = _cds.getResourceSpec(rowcount - 1);
               	value = _cds.getStringValue(prop,spec);
            }catch (Exception e) {
                  System.out.println("OMCDSEx.lastrowvaluestring:" + e + ", name:" + getName());
            }
        } else if (attribute.equals("allrowvaluestring")) {

			prop = (String)attributes.get("propertyname");
			value_tmp = null;
			int rowCount = (int)getResourceCount();

			try {
				if (rowCount > 0) {
					long [] specs = new long[rowCount];

                    _cds.getResourceSpecs (specs, 0, rowCount);

					for (int i = 0; i < rowCount; i++) {
						// Values are joined with nothing between them, so "a_b" then "c" gives
						// "a_bc", or "a bc" when '_' is replaced with a space. The replacement
						// runs again over the whole joined string on every pass.
						value_tmp = value + "\n" + _cds.getStringValue(prop,specs[i]);
						if(value == null)
								value_tmp = "" + _cds.getStringValue(prop,specs[i]);
						else
                                value_tmp = "" + value + _cds.getStringValue(prop,specs[i]);

                		if((_replacebefore != '0') && (_replaceafter != '0')){
                    		value = value_tmp.replace(_replacebefore, _replaceafter);
                		}
						else
                    		value = value_tmp;
					}
				}
            }catch (Exception e) {
                  System.out.println("OMCDSEx.allrowvaluestring:" + e + ", name:" + getName());
            }

	    } else if (attribute.equals("allrowvaluestringwithseparator")) {

            if (attributes != null) {
                 prop = (String)attributes.get("propertyname");
				 canBeNull = (String)attributes.get("canbenull");
            }

			value_tmp = null;
            int rowCount = (int)getResourceCount();

            try {
                // Nothing is read without a propertyname. Example: "a" and "b" with separator ","
                // give "a,b,", with a trailing separator.
                if (rowCount > 0 && prop != null) {
                    long [] specs = new long[rowCount];

                    _cds.getResourceSpecs (specs, 0, rowCount);

                    for (int i = 0; i < rowCount; i++) {
                    	if(value == null) {
							value_tmp1 = "" + _cds.getStringValue(prop,specs[i]);
						}	
                    	else {
							value_tmp1 = "" + value + _cds.getStringValue(prop,specs[i]);
						}

						if (_separator != null) 
							value_tmp = value_tmp1 + _separator;
						else
							value_tmp = value_tmp1 ;
							

                		if((_replacebefore != '0') && (_replaceafter != '0')){
                    		value = value_tmp.replace(_replacebefore, _replaceafter);
						}
						else
                    		value = value_tmp;
                    }
                }
            }catch (Exception e) {
                  System.out.println("OMCDSEx.allrowvaluestringwithseparator:" + e + ", name:" + getName());
            }
			if (value == null && canBeNull != null && canBeNull.equalsIgnoreCase("false")) {  // this is helpful when you concat config properties and add them to properties again
				value = "";  // do not send back a null but ""
			}
		} else if (attribute.equals("updateresourcevalue")) {
            prop = (String)attributes.get("propertyname");
            try {
               	// Uses the stored update id as a row index to look up the spec before reading the
               	// property.
               	long spec = _cds.getResourceSpec(_updateresourceid);
               	value = _cds.getStringValue(prop,spec);

            }catch (Exception e) {
                  System.out.println("OMCDSEx.updateresourcevalue:" + e + ", name:" + getName());
            }
		} else if (attribute.equals("targetstringvalue") ) {
            value = targetStringValue (attributes);
		} else if (attribute.equals("resourcespecs")) {
			value = getResourceSpecs();
        } else
            value = super.get (attribute, attributes);
   		}
   	return value;	
	}

	// concatenates the resource specs with the separator
	public String getResourceSpecs() {
		String value = null;
		String separator = ",";
		long [] resspecs = null;
		int  rescount = 0;
		try {
			if (_separator != null)
				separator = _separator;

			rescount = (int)_cds.getResourceCount();
			resspecs = new long[rescount];

            _cds.getResourceSpecs (resspecs, 0, rescount);
			for (int i=0;i<rescount;i++) {
				if (i == 0)
					value = "" + resspecs[i];
				else
					value = value + separator + resspecs[i];
			}
		}catch (Exception e) {
                  System.out.println( getType () + ": "+e);
                  Log.debug( getType () + ": "+e);
        }

		return value;
	}

	public String getClassName () {
        return "ObjMgrCDSExtension";
    }

	/**
	 * With isoffset true, the stored target is treated as a row index and turned into a spec. Only
	 * a spec above zero is read, so the default -1 returns null, and a null property value is
	 * logged at info level.
	 */
	public String targetStringValue (Properties attributes) {
		String value = null;
        String propname = (String)attributes.get("propertyname");
		String isOffset = (String)attributes.get("isoffset");
		long res = _targetresourceid;

		if (isOffset != null && isOffset.equalsIgnoreCase("true"))
			res = _cds.getResourceSpec(_targetresourceid);

        if (propname != null && res > 0) {
			try {
				if (!isValueNull(propname, res))
                	value = getStringValue (propname, res);
				else
					Log.info(" Null string " + "propname: " + propname + " res: " + res);
			} catch (Exception e) {
                    System.out.println("Error " + e + " retriving string value from property " + propname +
                                       " the given resspec: " + _targetresourceid + " resourceID " + res);
					value = null;
            }
        }

		return value;
	}

	/**
	 * The listed names go through this class's set, and set sends names it does not handle itself,
	 * such as setnotify, on to super.set. All other names, including targetresourceid, go to
	 * super.xmlSet. Routed names return this object.
	 */
	public XmlConfigure xmlSet (String attribute, String value, 
							String fullname, Properties attributes) 
							throws XmlConfigureException {
		XmlConfigure xmlObject = this;

		if (attribute.equals("setnotify") ||  attribute.equals ("setintvalue")||
			attribute.equals("separator") || attribute.equals ("replacebefore") ||
			attribute.equals ("replaceafter") || attribute.equals ("updateresourceid") ||
			attribute.equals ("cachesize") || attribute.equals("delay") || attribute.equals("checkcolumns")) 
			this.set(attribute, value, attributes);

		else
			xmlObject = super.xmlSet (attribute, value, 
													fullname, attributes);

		return xmlObject;
	}

	/**
	 * Table listener that ties one CDSCacheEx to the notifiers of the enclosing object. Its cache
	 * must be set before it is registered, as initialize does.
	 */
	class CDSChangeObject implements TableModelListener {

		String _listenerName = "cdschange";
		CDSCacheEx _cache = null;


		public CDSChangeObject () {}

		public void setListenerName(String ln) {

			_listenerName = ln;

		}

		public void setListenerCache(CDSCacheEx cache) {
			_cache = cache;
		}

		public CDSCacheEx getListenerCache() {

			return _cache;
		}

        /**
         * Calls the notifier for the event's type first, then alwaysNotify for every non-null
         * event, so "cdsalways" listeners run after the typed ones.
         */
        public void tableChanged (TableModelEvent e) {

			if (e != null) {

				_cache.getColumnCount();
				_cache.getRowCount();
				
				if (e.getType() == TableModelEvent.UPDATE)
					updateNotify(e);
				else if (e.getType() == TableModelEvent.INSERT)
					insertNotify(e);
				else if (e.getType() == TableModelEvent.DELETE)
					deleteNotify(e);
	
			    alwaysNotify(e);
			}else {
				System.out.println("Error."  + " ObjMgrCDSExtension.ChangeObject.tableChanged()...TableModelEvent is null:" + e);
			}
		}

	}

}
