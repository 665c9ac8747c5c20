/*
 * Common conversions every stored cell offers, so one value can be read as any primitive type or
 * as text.
 */
package pdc.cds;

// ============================================================================
//  Value: The generic value class
// ============================================================================
public interface Value {

  double doubleValue();
  float floatValue();
  boolean booleanValue();
  byte byteValue();
  short shortValue();
  int intValue();
  long longValue();
  String stringValue();

}
