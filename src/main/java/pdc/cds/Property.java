/*
 * Holds one named column of values, one slot per resource, with its position among properties and
 * a type code. Each mutator replaces one slot, replaces the whole array or removes a slot by
 * shifting later entries down. Each one raises a serial number that starts at 1, so a reader can
 * tell whether the values changed since it last looked.
 */
package pdc.cds;

// ===========================================================================
//  Property: Stores information for a single property
// ===========================================================================
public class Property {

  Value[] _values = null;                     // Value array
  String _name;                               // Property name
  int _propOfs;                               // Property offset
  /**
   * Starts at 1 and rises by one on every setValue, setValues or removeValue call.
   */
  long _sn;                                   // Property serial number
  int _type;                                  // Property type

  public Property(
    String name,                              // Property name
    int len,                                  // Length of value array
    int pofs,                                 // Property offset
    int ptype                                 // Property type
  ) {
    _name = name;
    _values = new Value[len];
    _propOfs = pofs;
    _sn = 1;
    _type = ptype;
  }

  public Property(
    String name,                              // Property name
    Value[] v,                                // Property values
    int pofs,                                 // Property offset
    int ptype                                 // Property type
  ) {
    _name = name;
    _values = v;
    _propOfs = pofs;
    _sn = 1;
    _type = ptype;
  }

  public int getType() {
    return _type;
  }

  public String getName() {
    return _name;
  }

  public int getPropOfs() {
    return _propOfs;
  }

  public long getSN() {
    return _sn;
  }

  public Value getValue(
    int ofs
  ) {
    return _values[ofs];
  }

  public void setValue(
    int ofs,
    Value v
  ) {
    _sn++;
    _values[ofs] = v;
  }

  public void setValues(
    Value[] v
  ) {
    _values = v;
    _sn++;
  }

  public void removeValue(
    int ofs
  ) {
    // Builds a shorter copy without slot ofs: for length 5 and ofs 2, slots 0 and 1 are copied,
    // then the two slots 3 and 4 move to 2 and 3.
    int nlen = _values.length - 1;
    Value[] nval = new Value[nlen];
    System.arraycopy(_values, 0, nval, 0, ofs);
    System.arraycopy(_values, ofs+1, nval, ofs, nlen-ofs);
    _values = nval;
    _sn++;
  }

}
