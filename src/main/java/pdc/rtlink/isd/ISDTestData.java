package pdc.rtlink.isd;

/**
@see pdc.rtlink.isd.ISDDataInterface
@see pdc.rtlink.isd.ISDBaseData
*/

public class ISDTestData extends ISDBaseData implements ISDDataInterface, Runnable {
    volatile boolean _running=false;
    volatile Thread _thread=null;

    public ISDTestData(String pathName, boolean isLocal) {
	super(pathName, isLocal);
    }


    public void setValue(int pointID, float value) {
	super.setValue(pointID, value);
	// Point IDs start at 1: point ID 1 is stored at _points[0].
	System.out.println(_pathName+" SetValue: "+_points[pointID-1].getName()+"="+value);
    }


    public void setValue(int pointID, short mask) {
	super.setValue(pointID, mask);
	System.out.println(_pathName+"SetValue: "+_points[pointID-1].getName()+"="+mask);
    }


    public void setQuality(int pointID, byte quality) {
	super.setQuality(pointID, quality);
	System.out.println(_pathName+"SetQuality "+_points[pointID-1].getName()+"="+quality);
    }


    /**
    Allows to start sending data constantly to the ISD Server. The connection
    should be started too with the polltime added.
    */

    public void start() {
	// The guard prevents a second call from starting another thread while one is running.
	if (!_running) {
	    _running=true;
	    _thread = new Thread(this);
	    _thread.setName("ISDTestData:"+_pathName+":"+_thread.hashCode());
	    _thread.start();
	}
    }


    /**
    Allows to stop sending data constantly to the ISD Server. The connection
    should not be stopped in order to resume connections
    */

    public void stop() {
	// The thread stops after its current sleep, up to one second later.
	if (_running) {
	    _running=false;
	    _thread=null;
	}
    }

    
    public void run() {
	// On each pass, type-4 points alternate between 1 on odd counts and 0 on even ones. Other
	// points get the count plus 0.12345679; for example, the third pass gives about 3.1234568.
	int value=0;
	while(_running && _thread==Thread.currentThread()) {
	    value++;

	    // set the values
	    int[] cp = new int[_points.length];
	    for (int i=0;i<_points.length;i++) {
		if (_points[i].getPointType()==STATUS) {
		    if (value%2==0) _points[i].setValue(0f);
		    else _points[i].setValue(1f);
		} else {
		    _points[i].setValue(value+.12345679f);
		}
		cp[i] = _points[i].getPointID();
	    }

	    // A fresh array holding every point ID replaces the previous one as a whole.
	    _changedPoints = cp;

	    try {
		Thread.sleep(1000);
	    } catch (Exception e) {

	    }
	}
    }
}
