/*
 * Wraps a Number and returns it in the forms Value asks for; boolean, byte and short are derived
 * from intValue.
 */
package pdc.cds;

public class NumberValue implements Value {
	Number _value;

	public NumberValue(Number val) {
		_value = val;
	}

	public NumberValue(double val) {
		_value = new Double(val);
	}

	public NumberValue(float val) {
		_value = new Float(val);
	}

	public NumberValue(int val) {
		_value = new Integer(val);
	}

	public NumberValue(long val) {
		_value = new Long(val);
	}

	public double doubleValue() {
		return _value.doubleValue();
	}

	public float floatValue() {
		return _value.floatValue();
	}

	public boolean booleanValue() {
		// The value is truncated to an int first, so 0.5 gives false.
		return _value.intValue() != 0;
	}

	public byte byteValue() {
		// The int cast keeps only the low 8 bits, so 300 gives 44.
		return (byte) _value.intValue();
	}

	public short shortValue() {
		return (short) _value.intValue();
	}

	public int intValue() {
		return _value.intValue();
	}

	public long longValue() {
		return _value.longValue();
	}

	public String stringValue() {
		return _value.toString();
	}
}
