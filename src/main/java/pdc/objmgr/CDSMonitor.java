package pdc.objmgr;

import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 *  This object is listening for change in the state of the
 *  cds information.  This monitoring can be for the number of
 *  rows, the number of properties, the change in value of a property.
 *
 */
public class CDSMonitor extends ObjMgrCDS {
	Vector 				_newRecords = new Vector();
	Vector 				_deletedRecords = new Vector();
	Vector 				_modifiedRecords = new Vector();
	Vector 				_newProperties = new Vector();
	Vector 				_deletedProperties = new Vector();
	Vector				_zeroRecords = new Vector();
	CDSAccess			_cdsAccess = null;
	/**
	 * Polling interval in milliseconds between checks. It is set from the "delay" attribute and
	 * goes back to 500 when that value cannot be parsed.
	 */
	private long 		_delay = 500;
	private long 		_rowCount = -1;
	private long []		_propertyVersion = null;
	/**
	 * Sum of all per-property versions, so one compare tells whether any property changed at all.
	 */
	private long 		_propertiesVersion = -1;
	private String []	_propNames = null;
	private int 		_propertyCount = 0;
	/**
	 * Set when an event is registered before the cds exists, so initialize starts the polling
	 * thread once it does.
	 */
	private boolean 	_start = false;

	/**
	 *  This is the constructor for the CDSMonitor object.
	 *  This must have a unique name associated with the object.
	 *
	 *	@param mgr This is the manager (name space) that the
	 *          object lives in.
	 *  @param holdername This is the name of the object to be
	 *          created.
	 *  @param name This is a unique name of the object.
	 */
	public CDSMonitor(RootObjMgrInterface mgr, String holdername,String name) {
		/* call the super that is shared between constructors */
		super(mgr,holdername,name);
	}

	/**
	 *  Return the name of this type of object.  Every object
	 *  should have the matching the name of the class.  This
	 *  is part of the specification for working with the
	 *  xml parse.
	 *
	 *  @return This is the name of the type of object.
	 */
	public String getType() {
		return "CDSMonitor";
	}

	/**
	 *  This method is used to create the monitoring thread
	 *  object and start it if events were registered before
	 *  the cds was available.
	 */
	public void initialize() {
		super.initialize();
		// Without a cds there is nothing to poll, so no access object is made and registered
		// events only leave _start set.
		if(_cds != null) {
			_cdsAccess = new CDSAccess();
			_rowCount = _cds.getResourceCount();
			System.out.println(getName()+" CDSMonitor rowCount "+_rowCount);
			// Reading the current row count and versions before polling begins means existing rows
			// and properties are not reported as new on the first check.
			initializeProperties();
			// Events registered before initialize only set _start; this is where their thread
			// actually begins.
			if(_start) {
				_cdsAccess.start();
			}
		} else {
			System.out.println(getType()+":"+getName()+
				".initialize The cds was not created");
		}
	}

	/**
	 *  Initialize the level of the properties.  The
	 *  sum of the versions is used for a quick compareason
	 *  while iterating over the property versions is used
	 *  to determine which property has changed.
	 */
	protected void initializeProperties() {
		// The arrays are rebuilt from the current count, so this must be called again whenever the
		// property count changes. Example: versions 2, 5 and 1 give _propertiesVersion 8.
		_propertyCount = (int)_cds.getPropertyCount();
		_propertyVersion = new long[_propertyCount];
		_propNames = new String[_propertyCount];
		_propertiesVersion = 0;
		for(int i=0;i<_propertyCount;i++) {
			String propname = _cds.getPropertyName(i);
			_propNames[i] = propname;
			_propertyVersion[i] = _cds.getPropertyVersion(propname);
			_propertiesVersion += _propertyVersion[i];
		}
	}

	/**
	 *  This is the method that is called by the cds access
	 *  object to determine if there is any change in the
	 *  level of the data or the metadata.  This method is
	 *  called every delay milliseconds.  If there is a change
	 *  in the metadata then the class keeps track of who is 
	 *  listening and notifies them.
	 */
	public void checkForChangedData() {
		// Runs on the polling thread every _delay milliseconds, so every listener is called on
		// that thread.
		long rowCount = _cds.getResourceCount();
		if(rowCount != _rowCount) {
			// Only the new total is reported, not which rows came or went.
			if(rowCount > _rowCount) {
				resourceAdded(rowCount);
			} else if(rowCount < _rowCount) {
				resourceRemoved(rowCount);
				// Zero listeners fire after the removal listeners, and only on the poll where the
				// count reaches 0.
				if(rowCount == 0) {
					zeroResources();
				}
			}
		}
		// Each changed property fires its own event inside the loop before the combined event
		// below.
		long versionSum = 0;
		for(int i=0;i<_propertyCount;i++) {
			String name = _propNames[i];
			long version = _cds.getPropertyVersion(name);
			versionSum += version;
			if(version != _propertyVersion[i]) {
				valueChanged(i);
			}
			// Stored every time so each change is reported only once.
			_propertyVersion[i] = version;
		}
		if(versionSum != _propertiesVersion) {
			valueChanged();
		}
		_propertiesVersion = versionSum;
		// The version loop above still used the old names. When the count differs,
		// initializeProperties rebuilds names and versions for the next poll.
		int pcount = (int)_cds.getPropertyCount();
		if(pcount != _propertyCount) {
			if(pcount > _propertyCount) {
				propertyAdded(pcount);
			} else if(pcount < _propertyCount) {
				propertyRemoved(pcount);
			}
			initializeProperties();
		}
		// Updated last, after all notifications, so the next poll compares against this poll's
		// count.
		_rowCount = rowCount;
	}

	/**
	 *  This is the method that is called if a change in the
	 *  metadata of new resources is added.
	 *
	 *  @param rcount This is the resource count
	 */
	public void resourceAdded(long rcount) {
		// Every listener gets the same Properties object with "rowcount" set to the new total.
		if(_newRecords.size() > 0) {
			Properties props = new Properties();
			props.setProperty("rowcount",""+rcount);
			for(int i=0;i<_newRecords.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_newRecords.elementAt(i);
				event.event(props);
			}
		}
	}

	/**
	 *  This is the method that is called when the last resource
	 *  is removed from the cds.  This can be used if the data
	 *  needs to be cleaned up.
	 */
	public void zeroResources() {
		if(_zeroRecords.size() > 0) {
			Properties props = new Properties();
			props.setProperty("rowcount","0");
			for(int i=0;i<_zeroRecords.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_zeroRecords.elementAt(i);
				event.event(props);
			}
		}
	}

	/**
	 *  This method is called if resources are removed.
	 *
	 *  @param rcount This is the updated resource count.
	 */
	public void resourceRemoved(long rcount) {
		if(_deletedRecords.size() > 0) {
			Properties props = new Properties();
			props.setProperty("rowcount",""+rcount);
			for(int i=0;i<_deletedRecords.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_deletedRecords.elementAt(i);
				event.event(props);
			}
		}
	}

	/**
	 *  This is the method that is called when there is new
	 *  properties added to the resources.  This can be used
	 *  to help update a table ui after new parameter information
	 *  is retrieved.
	 *
	 *  @param pcount The new property count after the properties
	 *      addition to the cds.
	 */
	public void propertyAdded(int pcount) {
		if(_newProperties.size() > 0) {
			Properties props = new Properties();
			props.setProperty("propertycount",""+pcount);
			for(int i=0;i<_newProperties.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_newProperties.elementAt(i);
				event.event(props);
			}
		}
	}

	/**
	 *  This is the method that is called when a propert is removed
	 *  from the resources.  This can be used to help update a table
	 *  ui after a property is updated.
	 *
	 *  @param pcount This is the updated property count.
	 */
	public void propertyRemoved(int pcount) {
		if(_deletedProperties.size() > 0) {
			Properties props = new Properties();
			props.setProperty("propertycount",""+pcount);
			for(int i=0;i<_deletedProperties.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_deletedProperties.elementAt(i);
				event.event(props);
			}
		}
	}

	/**
	 *  This is the method that is called when the data in the
	 *  cds has changed.  This can be used to help update the
	 *  values in the table.  The information is passed as property
	 *  settings.
	 *
	 *  @param prop This is the specification of the property that needs
	 *      its data changed.  This can then be used in the listeners
	 *      to help update a display or take some action.
	 */
	public void valueChanged(int prop) {
		if(_modifiedRecords.size() > 0) {
			String name = _propNames[prop];
			// The properties passed are empty. A listener knows which property changed from its
			// own subtype.
			Properties props = new Properties();
			for(int i=0;i<_modifiedRecords.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_modifiedRecords.elementAt(i);
				String subtype = event.getEventSubtype();
				// Per-property listeners use a subtype like "modified:price". The text after the
				// first colon names the property, so this one fires only when "price" changes.
				int ndx = subtype.indexOf(":");
				// A colon as the last character leaves no name, so the subtype is reported as
				// incorrect.
				if(ndx != -1 && ndx < subtype.length()-1) {
					String nm = subtype.substring(ndx+1);
					if(nm != null && nm.equals(name)) {
						event.event(props);
					}
				} else {
					System.out.println("CDSMonitor.ModifyEvent. The subtype was incorrect");
				}
			}
		}
	}

	/**
	 *  This is the method that is called when any data in the
	 *  cds has changed.
	 */
	public void valueChanged() {
		if(_modifiedRecords.size() > 0) {
			Properties props = new Properties();
			for(int i=0;i<_modifiedRecords.size();i++) {
				ObjMgrEvent event = (ObjMgrEvent)_modifiedRecords.elementAt(i);
				String subtype = event.getEventSubtype();
				int ndx = subtype.indexOf(":");
				// Only subtypes without a colon, such as plain "modified", get the any-change
				// event.
				if(ndx == -1) {
					event.event(props);
				}
			}
		}
	}

	/**
	 *  This method is called to register an event rather
	 *  than the instantiator either adding an xml node
	 *  or calling the eventAdd directly.
	 *
	 *  @param e This is the event to be registered.
	 */
	public void registerEvent(ObjMgrEvent e) {
		// Events with a null type, or a type other than "resource" or "property", are dropped
		// without a message.
		if(e != null && e.getEventType() != null) {
			String subtype = e.getEventSubtype();
			if(e.getEventType().equals("resource")) {
				if(subtype != null) {
					// "new" and "deleted" must match exactly, while "modified" and "zero" are
					// prefixes, so they may carry a ":<property>" suffix.
					if(subtype.equals("new")) {
						_newRecords.addElement(e);
						// With a cds present, polling starts at once; otherwise _start defers it
						// to initialize.
						if(_cds != null) {
							_cdsAccess.start();
						} else {
							_start = true;
						}
					} else if(subtype.equals("deleted")) {
						_deletedRecords.addElement(e);
						if(_cds != null) {
							_cdsAccess.start();
						} else {
							_start = true;
						}
					} else if(subtype.startsWith("modified")) {
						_modifiedRecords.addElement(e);
						if(_cds != null) {
							_cdsAccess.start();
						} else {
							_start = true;
						}
					} else if(subtype.startsWith("zero")) {
						_zeroRecords.addElement(e);
						if(_cds != null) {
							_cdsAccess.start();
						} else {
							_start = true;
						}
					} else {
						System.out.println("CDSMonitor.registerEvent. Unknown subtype "+subtype
							+" for type resource");
					}
				} else {
					System.out.println(getName()+":"+getType()+" Event "+e+
						" can not be processed. No SUBTYPE given");
				}
			} else if(e.getEventType().equals("property")) {
				System.out.println(getName()+" registerEvent for properties");
				if(subtype != null) {
					if(subtype.equals("new")) {
						System.out.println(getName()+" registerEvent for PNew");
						_newProperties.addElement(e);
						if(_cds != null) {
							_cdsAccess.start();
						} else {
							_start = true;
						}
					} else if(subtype.equals("deleted")) {
						System.out.println(getName()+" registerEvent for PDelete");
						_deletedProperties.addElement(e);
						if(_cds != null) {
							_cdsAccess.start();
						} else {
							_start = true;
						}
					} else {
						System.out.println("CDSMonitor.registerEvent. Unknown subtype "+subtype
							+" for type property");
					}
				} else {
					System.out.println(getName()+":"+getType()+" Event "+e+
						" can not be processed. No SUBTYPE given");
				}
			}
		}
	}

	/**
	 *  Turn off this object.
	 */
	public void off() {
		// With a running poller, only the thread is told to stop. The thread releases the cds
		// through stopCDS when its loop ends, so super.off is not called twice.
		if(_cdsAccess != null) {
			synchronized(_cdsAccess) {
				if(_cdsAccess._thread != null) {
					_cdsAccess.stop();
					return;
				}
			}
		}
		super.off();
	}

	/**
	 *  Release the cds in the monitor.  This can be called
	 *  by the user to close the cds explicitly since there
	 *  is nothing currently being monitored.
	 */
	public void stopCDS() {
		System.out.println("CDSMonitor.releasing cds");
		super.off();
	}

	/**
	 *  This method is used to set any private attributes
	 *  of the class not given on the xml specification file.
	 *  This is used by the ui to allow for setting object
	 *  information in the sandbox area.  This may also be
	 *  used to set the value of a public attribute by 
	 *  another object.
	 *
	 *  @param attribute This is the name of the attribute 
	 *      to set
	 *  @param value This is the string representation of the
	 *      value to be set
	 *  @param values This is additional values needed to be
	 *      passed to the method.  An example of this is
	 *      the page information in a X|Y plot.  The user wants
	 *      to set the plotX property and the plotY as well.
	 *      The plotX position is the value and plotY is
	 *      a property.
	 *
	 *  @return 1 for the attributes handled here, otherwise
	 *      the return of super.set
	 */
	public int set(String attribute,String value,Properties values) {
		int ret = 1;
		if(attribute == null) {
			ret = super.set(attribute,value,values);
		} else if(attribute.equals("cdsname")) {
			System.out.println("Setting cds name to "+value);
			super.set(attribute,value,values);
		} else if(attribute.equals("delay")) {
			try {
				String v = value;
				// The delay may come as the value or, when that is null, as the "value" entry of
				// the extra properties.
				if(value == null && values != null) {
					v = (String)values.get("value");
				}
				if(v != null) {
					_delay = Long.parseLong(v);
				}
			} catch(Exception x) {
				_delay = 500;
				System.out.println(getName()+" the given delay value "+
					value+" error "+x+" keeping it");
			}
		} else {
			ret = super.set(attribute,value,values);
		}
		return ret;
	}

	/**
	 *  This is used to add attribute values of elements
	 *  that are part of this object.
	 *
	 *  @param attribute This is the name of the attribute
	 *      value to add.
	 *  @param value This is the string value of the attribute
	 *  @param fullname This is the full path from the object
	 *      name with the attribute name.
	 *  @param attributes This is the set of additional property
	 *      values for the set
	 *
	 *  @return valid if the set was good or null if error.
	 *
	 *  @exception XmlConfigureException is thrown if an error is found
	 *      with parsing the attribute to a value.
	 */
	public XmlConfigure xmlSet(String attribute,String value,String fullname, Properties attributes)
		throws XmlConfigureException {
		XmlConfigure xmlObject = this;
		if(attribute.equals("delay")) {
			set(attribute,value,attributes);
		} else {
			xmlObject = super.xmlSet(attribute,value,fullname, attributes);
		}
		return xmlObject;
	}

	/**
	 *  This is the class that handles the calls to the cds to find
	 *  out the contents of the information.  Exceptions thrown while
	 *  checking the cds are ignored and the thread keeps running.
	 */
	class CDSAccess implements Runnable {
		private Thread _thread = null;
		private int _row = -1;
		private volatile boolean _shouldBeRunning = false;

		/**
		 *  This is the constructor of the object.
		 */
		public CDSAccess() {
		}

		/**
		 *  This is the method used to start the thread.
		 *  The thread if needed is created.
		 */
		public synchronized void start() {
			// Calling start again while running does nothing, so registering several events still
			// makes only one thread.
			if(_shouldBeRunning && _thread != null) {
				return;
			}
			System.out.println("Starting the thread");
			_shouldBeRunning = true;
			// If stop was called but the old thread is still sleeping, setting the flag back keeps
			// that thread running instead of making a second one.
			if(_thread == null) {
				_thread = new Thread(this);
				_thread.start();
			}
		}

		/**
		 *  This method is used to stop the running of the
		 *  thread and release the thread to be available for
		 *  the GC.
		 */
		public void stop() {
			// The loop only sees this after its current check and sleep, so stopping can take up
			// to one delay.
			_shouldBeRunning = false;
			System.out.println("CDSMonitor.stoping thread");
		}

		/**
		 *  The is the bookmark in the thread of where
		 *  the monitor thread is in the cds access.  This
		 *  is not used right now.
		 *
		 *  @param row This is the row that the thread is
		 *      currently at.
		 */
		public void setRow(int row) {
			_row = row;
		}

		/**
		 *  Get the bookmark for the thread.  Not used currently.
		 *
		 *  @return row is the row of the bookmark.
		 */
		public int getRow() {
			return _row;
		}

		/**
		 *  This is the implementation of the runnable interface
		 *  of the class.  The thread will execute from here.
		 */
		public void run() {
			boolean running = true;
			while(running) {
				while(_shouldBeRunning) {
					try {
						// Any exception from a check is swallowed so one failing poll does not end
						// monitoring.
						checkForChangedData();
					} catch(Exception x) {
					}
					try {
						Thread.sleep(_delay);
					} catch(Exception e) {
					}
				}
				// The cds is released on the polling thread once the loop ends. Clearing _thread lets
				// a later start create a new thread.
				synchronized(this) {
					running = _shouldBeRunning;
					if(!running) {
						stopCDS();
						_thread = null;
					}
				}
			}
			System.out.println("CDSMonitor.finishing thread ... ");
		}
	}
}
