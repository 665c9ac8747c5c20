package pdc.trend;

class trackSample {

    /**
     * Holds a value with the time it was taken. The time's unit and origin come from the caller.
     */
    protected double _value = 0.0;
    protected long   _time  = 0;

    /**
     * Samples are timestamp values, being the timestamp when
     * the corresponding value was obtained.
     *
     * @param value The sample's value (double).
     * @param time  The sample's relative time. The current system time.
     */
    public trackSample(double value, long time) {
	// Both fields are set only here, so a sample never changes after construction.
	_value = value;
	_time  = time;
    }

    /**
     * Return the value embedded in the sample.
     *
     * @return double value.
     */
    public double value() {
	return _value;
    }

    /**
     * Return the value that represents the time when the sample was
     * obtained.
     *
     * @return long value.
     */
    public long time() {
	return _time;
    }
}
