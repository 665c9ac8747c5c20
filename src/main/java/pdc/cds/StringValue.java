/*
 * Wraps a string as a Value and converts it on each read: every numeric getter parses the text
 * with the matching wrapper parser and falls back to 0 when parsing fails, so "3.5" gives 3.5 as a
 * double but 0 as an int.
 */
package pdc.cds;

// ============================================================================
//  StringValue: Wrapper for string value
// ============================================================================
public class StringValue implements Value {

  String _value;                            // This value

  public StringValue(
    String val                              // Initial value
  ) {
    _value = val;
  }

  public double doubleValue() {
    double v = 0D;
    try {
      v = Double.parseDouble(_value);
    } catch (Exception e) {
    }
    return v;
  }

  public float floatValue() {
    float v = 0F;
    try {
      v = Float.parseFloat(_value);
    } catch (Exception e) {
    }
    return v;
  }

  public boolean booleanValue() {
    // True when the text parses as a non-zero int or equals true or t in any case: "2" and "T"
    // give true, while "1.0" and "yes" give false because parseInt rejects them.
    boolean v = false;
    if (intValue() != 0)
      v = true;
    else if (_value.equalsIgnoreCase("true"))
      v = true;
    else if (_value.equalsIgnoreCase("t"))
      v = true;
    return v;
  }

  public byte byteValue() {
    byte v = (byte) 0;
    try {
      v = Byte.parseByte(_value);
    } catch (Exception e) {
    }
    return v;
  }

  public short shortValue() {
    short v = (short) 0;
    try {
      v = Short.parseShort(_value);
    } catch (Exception e) {
    }
    return v;
  }

  public int intValue() {
    int v = 0;
    try {
      v = Integer.parseInt(_value);
    } catch (Exception e) {
    }
    return v;
  }

  public long longValue() {
    long v = 0;
    try {
      v = Long.parseLong(_value);
    } catch (Exception e) {
    }
    return v;
  }

  public String stringValue() {
    return _value;
  }

}
