/*
 * Background thread that feeds one Trend track with a sine or cosine wave. On each pass it adds a
 * sample, advances the angle by _inc, and sleeps _period milliseconds. It starts itself when
 * constructed.
 */
package pdc.trend;

class trackUpdater
    extends Thread {

    public static final int sin = 1;
    public static final int cos = 2;


    Trend _trend;
    int      _track;
    int      _func;
    int      _period;
    double   _inc;
    double   _value;

    public trackUpdater(Trend trend, 
			   int track, int func, int per, 
			   double inc) {
	_trend  = trend;
	_track  = track;
	_func   = func;
	_period = per;
	_inc    = inc;

	_value  = 0.0;

	start();
    }

    public void run() {
	while (true) {
	    
	    // Any other _func value adds no sample, but the angle still advances.
	    switch (_func) {
	    case sin:
		_trend.addSample(_track, Math.sin(_value));
		break;
	    case cos:
		_trend.addSample(_track, Math.cos(_value));
		break;
	    }
	    
	    _value += _inc;
	    
	    try {
		sleep(_period);
	    } catch (Exception e) {
	    }
	}
    }
}
