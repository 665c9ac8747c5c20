/*
 * Holds one fixed boolean behind Value. Every numeric getter widens or casts the 1 or 0 from
 * intValue, so they all agree. booleanValue and stringValue read the field itself.
 */
package pdc.cds;

/**
 * A flag: as a number 1 or 0, as text "true" or "false".
 */
public class BooleanValue implements Value {
	boolean _value;

	public BooleanValue(boolean val) {
		_value = val;
	}

	public double doubleValue() { return intValue(); }

	public float floatValue() { return intValue(); }

	public boolean booleanValue() { return _value; }

	public byte byteValue() { return (byte) intValue(); }

	public short shortValue() { return (short) intValue(); }

	public int intValue() { return _value ? 1 : 0; }

	public long longValue() { return intValue(); }

	public String stringValue() { return String.valueOf(_value); }
}
