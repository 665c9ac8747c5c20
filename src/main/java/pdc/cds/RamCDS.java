/*
 * Serves a fixed table of property values held in memory through the CDS interface. Callers first
 * call setResourceCount, which also drops every property, then add each property as an array
 * holding one value per resource; string and number arrays are first wrapped into Value objects.
 * Resources are addressed by 1-based specs, so spec s reads slot s-1 of a property's array.
 * Properties are kept in a hash for lookup by name and in a list whose order fixes their offsets.
 * setResourceName can index one property's string values so resources can be found by that key.
 */
package pdc.cds;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

// ===========================================================================
//  RamCDS: In-memory CDS holding property value arrays
// ===========================================================================
public class RamCDS extends CDS {

  /**
   * Maps property name to Property; every value getter finds its property here.
   */
  Hashtable _propHash = new Hashtable();      // Property hash table
  /**
   * Properties in insertion order; a property's index here is its offset and its place in the
   * configuration string.
   */
  Vector _propList = new Vector();            // Property vector
  /**
   * Number of resources; valid specs run from 1 to this value.
   */
  int _resourceCount = 0;                     // Resource count
  /**
   * Maps a key property's string value to its resource spec as a Long; built by setResourceName
   * and read by getResourceSpecForResourceName.
   */
  Hashtable _keyHash = null;                  // Key value hash table
  /**
   * Name of the key property, or null when none is set or the last name given was not a property.
   */
  String _keyName = null;                     // Key property name

  public RamCDS(
    CDSFactory fact
  ) {
    super(fact);
  }

  /**
   * Sets the row count and clears all properties, so it must come before any addProperty call;
   * properties added earlier are lost.
   */
  public void setResourceCount(
    int count
  ) {
    _resourceCount = count;
    _propHash.clear();
    _propList.clear();
  }

  public void addProperty(
    String name,
    Value[] values
  ) {
    // The new property's offset is the current list size, so the third property added gets offset
    // 2, and its type code is -1. The array length is not checked against the resource count, so a
    // spec beyond its end fails when read. A duplicate name replaces the hash entry while the list
    // keeps both, so the property count and configuration string still include the older one.
    Property p = new Property(name, values, _propList.size(), -1);
    _propHash.put(name, p);
    _propList.add(p);
  }

  public void addProperty(
    String name,
    String[] values
  ) {
    // Wraps each string as a StringValue, so numeric reads of it parse the text at read time.
    Value[] v = new Value[values.length];
    for (int i=0; i<values.length; i++)
      v[i] = new StringValue(values[i]);
    addProperty(name, v);
  }

  public void addProperty(
    String name,
    double[] values
  ) {
    // Wraps each number in a NumberValue and passes the array to the Value overload; the float,
    // long and int overloads below do the same.
    Value[] v = new Value[values.length];
    for (int i=0; i<values.length; i++)
      v[i] = new NumberValue(values[i]);
    addProperty(name, v);
  }

  public void addProperty(
    String name,
    float[] values
  ) {
    Value[] v = new Value[values.length];
    for (int i=0; i<values.length; i++)
      v[i] = new NumberValue(values[i]);
    addProperty(name, v);
  }

  public void addProperty(
    String name,
    long[] values
  ) {
    Value[] v = new Value[values.length];
    for (int i=0; i<values.length; i++)
      v[i] = new NumberValue(values[i]);
    addProperty(name, v);
  }

  public void addProperty(
    String name,
    int[] values
  ) {
    Value[] v = new Value[values.length];
    for (int i=0; i<values.length; i++)
      v[i] = new NumberValue(values[i]);
    addProperty(name, v);
  }

  // =========================================================================
  //  Global getters
  // =========================================================================
  public com.rallazo.ccapi.cds.CDSFactory getCDSFactory() {return _factory;}
  public String getClassName() {return "RamCDS";}
  /**
   * The capability flags report which optional features callers may use; here resource IDs are the
   * only one reported true, while events, mutation, locking and transactions are all reported
   * false.
   */
  public boolean hasMethodSupport() {return false;}
  public boolean hasEventPropertyValueChange() {return false;}
  public boolean hasEventPropertyAdd() {return false;}
  public boolean hasEventPropertyRemove() {return false;}
  public boolean hasEventResourceAdd() {return false;}
  public boolean hasEventResourceRemove() {return false;}
  public boolean hasEventMethodAdd() {return false;}
  public boolean hasEventMethodRemove() {return false;}
  public boolean hasPropertyAdd() {return false;}
  public boolean hasPropertyRemove() {return false;}
  public boolean hasPropertyUpdate(String propertyName) {return false;}
  public boolean hasProperty(String propertyName) {
    // True only for names added through addProperty since the last setResourceCount.
    return _propHash.containsKey(propertyName);
  }
  public boolean hasResourceSpec(long spec) {
    // Specs are 1-based IDs: with 4 resources, 1 to 4 pass while 0 and 5 fail.
    return ((spec > 0) && (spec <= _resourceCount));
  }
  public boolean hasResourceIDs() {return true;}
  public boolean hasResourceNames() {return false;}
  public boolean hasResourceOffsets() {return false;}
  public boolean hasResourceAdd() {return false;}
  public boolean hasResourceRemove() {return false;}
  public boolean hasNullValues() {return false;}
  public boolean hasStructureLocking() {return false;}
  public boolean hasTransactionSupport() {return false;}
  /**
   * Reports false and leaves the data as it is.
   */
  public boolean refreshCDS(boolean force) {return false;}

  public com.rallazo.ccapi.cds.CDS getConfiguration() {return null;}
  public void setConfiguration(com.rallazo.ccapi.cds.CDS configuration) {}
  public String getStringConfiguration() {
    // Lists property names in offset order after a fixed prefix, so two properties a and b give
    // JavaRamCDS:a,b.
    StringBuffer s = new StringBuffer();
    s.append("JavaRamCDS:");
    for (int i=0; i<_propList.size(); i++) {
      if (i>0) s.append(",");
      Property p = (Property) _propList.elementAt(i);
      s.append(p.getName());
    }
    return s.toString();
  }
  public void initialize() {}
  public com.rallazo.ccapi.cds.CDS getSnapshot(Date snapshotTime) {return null;}

  // =========================================================================
  //  Property getters and setters
  // =========================================================================
  public String getDomainName(String propertyName, long resourceSpec) {
    return null;
  }
  /**
   * The count given to setResourceCount, whatever the length of any property array.
   */
  public long getResourceCount() {return (long) _resourceCount;}
  /**
   * Counts list entries, which includes any duplicate name added twice.
   */
  public long getPropertyCount() {return (long) _propList.size();}
  public com.rallazo.ccapi.cds.CDS getPropertyDefinitions() {return null;}
  public void setPropertyDefinitions(
    com.rallazo.ccapi.cds.CDS propertyDefinition) {}
  public String getPropertyName(int propertyOffset) {
    // Reads the list by position; an offset outside 0 to count-1 makes Vector throw instead of
    // giving null.
    Property p = (Property) _propList.elementAt(propertyOffset);
    return (p == null) ? null : p.getName();
  }
  public int getPropertyOffset(String propertyName) {
    Property p = (Property) _propHash.get(propertyName);
    // Returns the stored offset, or 0 when the name is not a property.
    return (p == null) ? 0 : p.getPropOfs(); 
  }
  public int getPropertyType(String propertyName) {return 0;}
  public String getPropertyTypeName(int propertyType) {return null;}
  public int getPropertyTypeFromName(String name) {return 0;}
  public long getPropertyVersion(String propertyName) {return 0;}

  // =========================================================================
  //  Resource ID manipulation
  // =========================================================================
  public void setResourceSpecToIDs() {}
  public void setResourceSpecToOffsets() {}
  /**
   * Specs are always IDs here: the two switch methods above do nothing and these checks always
   * report IDs.
   */
  public boolean isResourceSpecAnOffset() {return false;}
  public boolean isResourceSpecAnID() {return true;}
  public void setResourceName(String resourceName) {
    // Rebuilds the key table on each call. For each resource offset i, the named property's string
    // value maps to spec i+1, so values x, y, z give x to 1, y to 2 and z to 3; if a string
    // repeats, the later resource wins. A name that is not a property leaves the table empty and
    // clears the key name.
    _keyHash = new Hashtable();
    Property p = (Property) _propHash.get(resourceName);
    if (p == null) {
      _keyName = null;
      return;
    }

    _keyName = resourceName;
    for (int i=0; i<_resourceCount; i++) {
      _keyHash.put(p.getValue(i).stringValue(), new Long(i+1));
    }
  }
  public String getResourceName(long resourceSpec) {
    String val = null;
    // Reads the key property's string for the spec; with no key property set the result is null.
    if (_keyName != null) val = getStringValue(_keyName, resourceSpec);
    return val;
  }
  public long getResourceSpecForResourceName(
    String resourceName
  ) {
    // Looks the string up in the table built by setResourceName, so that call must come first; an
    // unmatched string gives 0, which is never a valid spec.
    Long l = (Long) _keyHash.get(resourceName);
    return (l == null) ? 0L : l.longValue();
  }
  public void getResourceSpecs(long[] resourceSpecs, long start, long count) {
    // Fills the first count slots with consecutive specs after start: start 10 and count 3 give
    // 11, 12, 13. The array must hold at least count entries.
    int end = (int) (start + count);
    for (int i=0; i<count; i++)
      resourceSpecs[i] = i + start + 1;
  }
  /**
   * Offset 0 is spec 1, matching the minus-one conversion in the value getters.
   */
  public long getResourceSpec(long offset) {return offset+1;}

  // =========================================================================
  //  Resource manipulation
  // =========================================================================
  public void removeResource(long resourceSpec) {}
  public void removeResources(long[] resourceSpec, long count) {}
  public long addResource(com.rallazo.ccapi.cds.CDS requiredProperties) {
    return 0L; }
  public void addResources(
    com.rallazo.ccapi.cds.CDS requiredProperties,
    long[] resourceSpecs,
    long count
  ) {}
  public com.rallazo.ccapi.cds.CDS getResourceRequiredProperties() {return null;}

  // =========================================================================
  //  The value getting machinery
  // =========================================================================
  public boolean isValueNull(
    String propertyName, long resourceSpec) {
    // Always false, in line with hasNullValues.
    return false;
  }
  public boolean getBooleanValue(
    String propertyName, long resourceSpec) {
    // Each scalar getter turns the spec into an array slot by subtracting one and narrowing to
    // int, then asks that slot's Value for the wanted type. A name that is not a property yields
    // false, zero or null rather than an exception, while an out-of-range spec fails on the array
    // read.
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? false : p.getValue(ofs).booleanValue();
  }
  public byte getByteValue(
    String propertyName, long resourceSpec) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? (byte) 0 : p.getValue(ofs).byteValue();
  }
  public short getShortValue(
    String propertyName, long resourceSpec) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? (short) 0 : p.getValue(ofs).shortValue();
  }
  public int getIntValue(
    String propertyName, long resourceSpec) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? 0 : p.getValue(ofs).intValue();
  }
  public long getLongValue(
    String propertyName, long resourceSpec) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? (long) 0 : p.getValue(ofs).longValue();
  }
  public float getFloatValue(
    String propertyName, long resourceSpec) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? (float) 0 : p.getValue(ofs).floatValue();
  }
  public double getDoubleValue(
    String propertyName, long resourceSpec) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? (double) 0 : p.getValue(ofs).doubleValue();
  }
  public String getStringValue(
    String propertyName, long resourceSpec
  ) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    return (p == null) ? null : p.getValue(ofs).stringValue();
  }
  public Date getDateValue(
    String propertyName, long resourceSpec
  ) {
    int ofs = (int) (resourceSpec-1);
    Property p = (Property) _propHash.get(propertyName);
    // The stored number is read as seconds since the epoch and scaled to milliseconds for Date, so
    // 60 becomes 60000 ms.
    return (p == null) ? null : new Date(p.getValue(ofs).longValue() * 1000);
  }
  public com.rallazo.ccapi.cds.CDS getCDSValue(
    String propertyName, long resourceSpec
  ) {
    return null;
  }

  // =========================================================================
  //  The vector value getting machinery
  // =========================================================================
  public void getBooleanValues(
    String propertyName, long[] resourceSpecs, int count,
    boolean[] values, boolean[] isNull
  ) {
    // Each vector getter reads the first count specs one at a time through the matching scalar
    // getter and marks every result non-null; values and isNull must each hold at least count
    // entries.
    for (int i=0; i<count; i++) {
      values[i] = getBooleanValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getByteValues(
    String propertyName, long[] resourceSpecs, int count,
    byte[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getByteValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getShortValues(
    String propertyName, long[] resourceSpecs, int count,
    short[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getShortValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getIntValues(
    String propertyName, long[] resourceSpecs, int count,
    int[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getIntValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getLongValues(
    String propertyName, long[] resourceSpecs, int count,
    long[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getLongValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getFloatValues(
    String propertyName, long[] resourceSpecs, int count,
    float[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getFloatValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getDoubleValues(
    String propertyName, long[] resourceSpecs, int count,
    double[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getDoubleValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getStringValues(
    String propertyName, long[] resourceSpecs, int count,
    String[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getStringValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getDateValues(
    String propertyName, long[] resourceSpecs, int count,
    Date[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getDateValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }
  public void getCDSValues(
    String propertyName, long[] resourceSpecs, int count,
    com.rallazo.ccapi.cds.CDS[] values, boolean[] isNull
  ) {
    for (int i=0; i<count; i++) {
      values[i] = getCDSValue(propertyName, resourceSpecs[i]);
      isNull[i] = false;
    }
  }

  // =========================================================================
  //  The value setting machinery
  // =========================================================================
  public void setBooleanValue(
    String propertyName, long resourceSpec, boolean value) {}
  /**
   * This and the other value setters leave the stored values unchanged; data enters only through
   * setResourceCount and addProperty.
   */
  public void setByteValue(
    String propertyName, long resourceSpec, byte value) {}
  public void setShortValue(
    String propertyName, long resourceSpec, short value) {}
  public void setIntValue(
    String propertyName, long resourceSpec, int value) {}
  public void setLongValue(
    String propertyName, long resourceSpec, long value) {}
  public void setFloatValue(
    String propertyName, long resourceSpec, float value) {}
  public void setDoubleValue(
    String propertyName, long resourceSpec, double value) {}
  public void setStringValue(
    String propertyName, long resourceSpec, String value) {}
  public void setDateValue(
    String propertyName, long resourceSpec, Date value) {}
  public void setCDSValue(
    String propertyName, long resourceSpec, com.rallazo.ccapi.cds.CDS value) {}

  // =========================================================================
  //  The vector value setting machinery
  // =========================================================================
  public void setBooleanValues(
    String propertyName, long[] resourceSpecs, int count, boolean[] values) {}
  public void setByteValues(
    String propertyName, long[] resourceSpecs, int count, byte[] values) {}
  public void setShortValues(
    String propertyName, long[] resourceSpecs, int count, short[] values) {}
  public void setIntValues(
    String propertyName, long[] resourceSpecs, int count, int[] values) {}
  public void setLongValues(
    String propertyName, long[] resourceSpecs, int count, long[] values) {}
  public void setFloatValues(
    String propertyName, long[] resourceSpecs, int count, float[] values) {}
  public void setDoubleValues(
    String propertyName, long[] resourceSpecs, int count, double[] values) {}
  public void setStringValues(
    String propertyName, long[] resourceSpecs, int count, String[] values) {}
  public void setDateValues(
    String propertyName, long[] resourceSpecs, int count, Date[] values) {}
  public void setCDSValues(
    String propertyName, long[] resourceSpecs, int count,
    com.rallazo.ccapi.cds.CDS[] values) {}

  // =========================================================================
  //  The method calling machinery
  // =========================================================================
  public int getMethodCount() {return 0;}
  public String getMethodName(int methodOffset) {return null;}
  public com.rallazo.ccapi.cds.CDS getMethodParameters(String methodName) {
    return null;
  }
  public com.rallazo.ccapi.cds.CDS getMethodRegistrationParameters(
    String methodName) { return null;
  }
  public com.rallazo.ccapi.cds.CDS callMethod(
    String methodName,
    com.rallazo.ccapi.cds.CDS methodParameters,
    long[] resourceSpecs, int count
  ) {
    return null;
  }
  public void notifyMethod(
    String methodName,
    com.rallazo.ccapi.cds.CDS methodParameters,
    long[] resourceSpecs, int count
  ) {}
  public void registerMethodHandler(
    String methodName,
    com.rallazo.ccapi.cds.CDS methodRegistrationParameters,
    com.rallazo.ccapi.cds.CDSMethodHandler methodHandler,
    long[] resourceSpecs, int count
  ) {}
  public void cancelMethodRegistration(
    String methodName,
    com.rallazo.ccapi.cds.CDS methodRegistrionParameters,
    com.rallazo.ccapi.cds.CDSMethodHandler methodHandler,
    long[] resourceSpecs, int count
  ) {}

  // =========================================================================
  //  The method configuring machinery 
  // =========================================================================
  public void addMethod(
    String methodName,
    com.rallazo.ccapi.cds.CDS parameters
  ) {}
  public void removeMethod(String methodName) {}

  // =========================================================================
  //  The structure locking machinery
  // =========================================================================
  public boolean lockStructure(int msToWaitForLock) {return false;}
  /**
   * lockStructure always returns false and unlocking does nothing, matching hasStructureLocking.
   */
  public void unlockStructure() {}

  // =========================================================================
  //  The transaction machinery
  // =========================================================================
  public void startTransaction() {}
  /**
   * Transaction calls leave the data untouched, matching hasTransactionSupport.
   */
  public void commitTransaction() {}
  public void abortTransaction() {}
  public void sync() {}

}
