package pdc.cds;

import java.util.Date;
import java.util.Hashtable;

/**
 * Read-only CDS with one property, _propName, holding a string value for each resource spec.
 * Setters, methods, events, locking and transactions do nothing.
 */
public class EventCDS implements com.rallazo.ccapi.cds.CDS {
	int _count;
	String[] _values;
	long[] _specs;
	String _propName;
	/**
	 * Keys are Long specs. If a spec repeats, the later value wins, but _count and _specs still
	 * list it twice.
	 */
	Hashtable _specToValue = new Hashtable();

	/**
	 * The arrays are kept, not copied. specs needs at least values.length entries, and a null
	 * entry in values makes Hashtable.put throw NullPointerException.
	 */
	public EventCDS(String propName, String[] values, long[] specs) {
		_count = values.length;
		_values = values;
		_specs = specs;
		_propName = propName;
		for (int i = 0; i < _count; i++) {
			Long spec = new Long(specs[i]);
			_specToValue.put(spec, _values[i]);
		}
	}

	public String toString() {
		return "EventCDS: " + hashCode() + " property " + _propName;
	}

	public long getAddressValue() {
		return 0;
	}

	public com.rallazo.ccapi.cds.CDSFactory getCDSFactory() {
		return null;
	}

	/** Determines if this CDS is still valid.
	 */
	public boolean isValid() {
		return true;
	}

	/** Returns a String that represents the type of object implementing this interface.
	 */
	public java.lang.String getClassName() {
		return "EventCDS";
	}

	/** Checks method support in the CDS.
	 */
	public boolean hasMethodSupport() {
		return false;
	}

	/**
	 * True only for specs given to the constructor.
	 */
	public boolean hasResourceSpec(long spec) {
		Long s = new Long(spec);
		Object o = _specToValue.get(s);
		return o != null;
	}

	/** Checks event support for property value change notification
	 * on the CDS by the support layer at a later time.
	 */
	public boolean hasEventPropertyValueChange() {
		return false;
	}

	/** Checks event support for property add notification
	 * on the CDS by the support layer at a later time.
	 */
	public boolean hasEventPropertyAdd() {
		return false;
	}

	/** Checks event support for property removal change notification
	 * on the CDS by the support layer at a later time.
	 */
	public boolean hasEventPropertyRemove() {
		return false;
	}

	/** Checks event support for resource add notification
	 * on the CDS by the support layer at a later time.
	 */
	public boolean hasEventResourceAdd() {
		return false;
	}

	/** Checks event support for resource remove notification
	 * on the CDS by the support layer at a later time.
	 */
	public boolean hasEventResourceRemove() {
		return false;
	}

	/** Checks event support for method add notification
	 * on this CDS by the support layer at a later time.
	 */
	public boolean hasEventMethodAdd() {
		return false;
	}

	/** Checks event support for method remove notification
	 * on this CDS by the support layer at a later time.
	 */
	public boolean hasEventMethodRemove() {
		return false;
	}

	/** Checks to see if the support layer can add properties to this CDS.
	 */
	public boolean hasPropertyAdd() {
		return false;
	}

	/** Checks to see if the support layer can remove properties to this CDS.
	 */
	public boolean hasPropertyRemove() {
		return false;
	}

	/** Checks to see if a specific property on this CDS can be updated.
	 */
	public boolean hasPropertyUpdate(java.lang.String propertyName) {
		return false;
	}

	/** Checks to see if a specific property is supported on this CDS.
	 */
	public boolean hasProperty(java.lang.String propertyName) {
		// Exact, case-sensitive match. A null on either side gives false.
		boolean has = false;
		if (_propName != null && propertyName != null)
			if (_propName.equals(propertyName))
				has = true;
		return has;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * has resource IDs.
	 */
	public boolean hasResourceIDs() {
		return true;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * has resource names.
	 */
	public boolean hasResourceNames() {
		return false;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * has resource offsets.
	 */
	public boolean hasResourceOffsets() {
		return false;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * can add resources.
	 */
	public boolean hasResourceAdd() {
		return false;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * can remove resources.
	 */
	public boolean hasResourceRemove() {
		return false;
	}

	/** Checks to see if this implementation of CDS can hold null values.
	 */
	public boolean hasNullValues() {
		return false;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * can lock the structure.
	 */
	public boolean hasStructureLocking() {
		return false;
	}

	/** Checks to see if the support layer this implementation of CDS
	 * has transactions support. 
	 */
	public boolean hasTransactionSupport() {
		return false;
	}

	public boolean refreshCDS(boolean force) {
		return false;
	}

	public com.rallazo.ccapi.cds.CDS getConfiguration() {
		return null;
	}

	public void setConfiguration(com.rallazo.ccapi.cds.CDS cdsConfiguration) {
	}

	/** Returns the CDS configuration data as a string.
	 */
	public String getStringConfiguration() {
		return "EventCDS:" + _propName;
	}

	public void initialize() {
	}

	public com.rallazo.ccapi.cds.CDS getSnapshot(Date snapshotTime) {
		return null;
	}

	public String getDomainName(String propertyName, long resourceSpec) {
		return null;
	}

	/** Gets the number of resources on this CDS.
	 */
	public long getResourceCount() {
		// Equals values.length, so repeated specs are counted.
		return _count;
	}

	/** Returns the number of properties on this CDS.
	 */
	public long getPropertyCount() {
		return 1;
	}

	public com.rallazo.ccapi.cds.CDS getPropertyDefinitions() {
		return null;
	}

	public void setPropertyDefinitions(com.rallazo.ccapi.cds.CDS propertyDefinition) {
		;
	}

	/** Returns the name of the single property, whatever the offset.
	 */
	public String getPropertyName(int propertyOffset) {
		return _propName;
	}

	/** Returns the property offset given the property name on this CDS.
	 */
	public int getPropertyOffset(java.lang.String propertyName) {
		// 0 for the single property, and -1 for any other name or null.
		int offset = -1;
		if (_propName != null && propertyName != null)
			if (_propName.equals(propertyName))
				offset = 0;
		return offset;
	}

	/** Returns the type of the specified property on this CDS.
	 */
	public int getPropertyType(java.lang.String propertyName) {
		// Every type query answers 0 or "String", whatever is asked, since all values are stored
		// as strings.
		return 0;
	}

	/** Returns the property type name given the property type.
	 */
	public String getPropertyTypeName(int propertyType) {
		return "String";
	}

	/** Returns the property type given the property type name.
	 */
	public int getPropertyTypeFromName(java.lang.String name) {
		return 0;
	}

	/** Returns the property version of the specified property on this CDS.
	 */
	public long getPropertyVersion(java.lang.String propertyName) {
		return 1;
	}

	public void setResourceSpecToIDs() {
	}

	public void setResourceSpecToOffsets() {
	}

	/** Determines if the resource specifiers are offset or not.
	 */
	public boolean isResourceSpecAnOffset() {
		return false;
	}

	/** Determines if the resource specifiers are IDs.
	 */
	public boolean isResourceSpecAnID() {
		// Specs are always IDs; setResourceSpecToOffsets does not change that.
		return true;
	}

	public String getResourceName(long resourceSpec) {
		return null;
	}

	public long getResourceSpecForResourceName(java.lang.String resourceName) {
		return 0;
	}

	/** Copies count resource specs, beginning at offset start, into resourceSpecs.
	 */
	public void getResourceSpecs(long[] resourceSpecs, long start, long count) {
		// Copies _specs[start .. start+count-1] into resourceSpecs[0 .. count-1]: start 2 and
		// count 3 fill slots 0 to 2 from _specs[2..4]. Overrunning either array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			resourceSpecs[i] = _specs[i + (int) start];
		}
	}

	/** Gets the resource specifier given the ordinal offset within the CDS.
	 */
	public long getResourceSpec(long offset) {
		// Only the upper bound is checked: an offset past the end gives -1, and a negative one
		// throws.
		long spec = -1;
		if (offset < _specs.length)
			spec = _specs[(int) offset];
		return spec;
	}

	public void removeResource(long resourceSpec) {
	}

	public void removeResources(long[] resourceSpec, long count) {
	}

	public long addResource(com.rallazo.ccapi.cds.CDS requiredProperties) {
		return -1;
	}

	public void addResources(com.rallazo.ccapi.cds.CDS requiredProperties, long[] resourceSpecs,
			long count) {
	}

	public com.rallazo.ccapi.cds.CDS getResourceRequiredProperties() {
		return null;
	}

	/** Checks to see if the value associated with the specified resourceSpec
	 * is null.
	 */
	public boolean isValueNull(java.lang.String propertyName, long resourceSpec) {
		// Always false, matching hasNullValues. A missing spec reads as "0" or "" instead.
		return false;
	}

	/** Gets a boolean value associated with a resourceSpec from the CDS.
	 */
	public boolean getBooleanValue(java.lang.String propertyName, long resourceSpec) {
		// The property name is ignored. A spec with no value reads as "0", giving false, and any
		// other integer string is true when non-zero. A non-integer string such as "1.5" throws
		// NumberFormatException.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		Integer v = new Integer(sv == null ? "0" : sv);
		return v.intValue() != 0;
	}

	/** Gets a byte value associated with a resourceSpec.
	 */
	public byte getByteValue(java.lang.String propertyName, long resourceSpec) {
		// Parsed as an int and then narrowed, so "300" gives 44.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		Integer v = new Integer(sv == null ? "0" : sv);
		return v.byteValue();
	}

	/** Gets a short value associated with a resourceSpec.
	 */
	public short getShortValue(java.lang.String propertyName, long resourceSpec) {
		// Narrowed from an int: "70000" gives 4464.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		Integer v = new Integer(sv == null ? "0" : sv);
		return v.shortValue();
	}

	/** Gets an integer value associated with a resourceSpec.
	 */
	public int getIntValue(java.lang.String propertyName, long resourceSpec) {
		// Strings outside the int range throw NumberFormatException.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		return new Integer(sv == null ? "0" : sv);
	}

	/** Gets a long value associated with a resourceSpec.
	 */
	public long getLongValue(java.lang.String propertyName, long resourceSpec) {
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		return new Long(sv == null ? "0" : sv);
	}

	/** Gets a float value associated with a resourceSpec.
	 */
	public float getFloatValue(java.lang.String propertyName, long resourceSpec) {
		// Decimal strings such as "1.5" parse here, unlike in the integer getters.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		return new Float(sv == null ? "0" : sv);
	}

	/** Gets a double value associated with a resourceSpec.
	 */
	public double getDoubleValue(java.lang.String propertyName, long resourceSpec) {
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		return new Double(sv == null ? "0" : sv);
	}

	/** Gets a string value associated with a resourceSpec.
	 */
	public String getStringValue(java.lang.String propertyName, long resourceSpec) {
		// A spec with no value gives "" rather than null.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		return sv != null ? sv : "";
	}

	/** Gets a date value associated with a resourceSpec.
	 */
	public Date getDateValue(java.lang.String propertyName, long resourceSpec) {
		// The value is read as a long count of milliseconds since the epoch, so "1000" gives one
		// second past it.
		Long spec = new Long(resourceSpec);
		String sv = (String) _specToValue.get(spec);
		Long v = new Long(sv == null ? "0" : sv);
		return new Date(v.longValue());
	}

	public com.rallazo.ccapi.cds.CDS getCDSValue(java.lang.String propertyName, long resourceSpec) {
		return null;
	}

	/**
	 *  Gets an array of boolean values associated with the resourceSpecs.
	 */
	public void getBooleanValues(String propertyName, long[] resourceSpecs, int count,
			boolean[] values, boolean[] isNull) {
		// This and the following bulk getters read count entries, so resourceSpecs and values must
		// hold at least that many. isNull may be null; when given, each filled slot is set false.
		for (int i = 0; i < count; i++) {
			values[i] = getBooleanValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of byte values associated with the resourceSpecs.
	 */
	public void getByteValues(String propertyName, long[] resourceSpecs, int count, byte[] values,
			boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getByteValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of short values associated with the resourceSpecs.
	 */
	public void getShortValues(String propertyName, long[] resourceSpecs, int count, short[] values,
			boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getShortValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of integer values associated with the resourceSpecs.
	 */
	public void getIntValues(String propertyName, long[] resourceSpecs, int count, int[] values,
			boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getIntValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of long values associated with the resourceSpecs.
	 */
	public void getLongValues(String propertyName, long[] resourceSpecs, int count, long[] values,
			boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getLongValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of float values associated with the resourceSpecs.
	 */
	public void getFloatValues(String propertyName, long[] resourceSpecs, int count, float[] values,
			boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getFloatValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of double values associated with the resourceSpecs.
	 */
	public void getDoubleValues(String propertyName, long[] resourceSpecs, int count,
			double[] values, boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getDoubleValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of string values associated with the resourceSpecs.
	 */
	public void getStringValues(String propertyName, long[] resourceSpecs, int count,
			String[] values, boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getStringValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of date values associated with the resourceSpecs.
	 */
	public void getDateValues(String propertyName, long[] resourceSpecs, int count, Date[] values,
			boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getDateValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 *  Gets an array of CDS values associated with the resourceSpecs.
	 */
	public void getCDSValues(String propertyName, long[] resourceSpecs, int count,
			com.rallazo.ccapi.cds.CDS[] values, boolean[] isNull) {
		for (int i = 0; i < count; i++) {
			values[i] = getCDSValue(propertyName, resourceSpecs[i]);
			if (isNull != null) {
				isNull[i] = false;
			}
		}
	}

	/**
	 * Writes are dropped and values stay those given to the constructor, matching
	 * hasPropertyUpdate returning false.
	 */
	public void setBooleanValue(java.lang.String propertyName, long resourceSpec, boolean value) {
	}

	public void setByteValue(java.lang.String propertyName, long resourceSpec, byte value) {
	}

	public void setShortValue(java.lang.String propertyName, long resourceSpec, short value) {
	}

	public void setIntValue(java.lang.String propertyName, long resourceSpec, int value) {
	}

	public void setLongValue(java.lang.String propertyName, long resourceSpec, long value) {
	}

	public void setFloatValue(java.lang.String propertyName, long resourceSpec, float value) {
	}

	public void setDoubleValue(java.lang.String propertyName, long resourceSpec, double value) {
	}

	public void setStringValue(java.lang.String propertyName, long resourceSpec, String value) {
	}

	public void setDateValue(java.lang.String propertyName, long resourceSpec, Date value) {
	}

	public void setCDSValue(java.lang.String propertyName, long resourceSpec,
			com.rallazo.ccapi.cds.CDS value) {
	}

	public void setBooleanValues(String propertyName, long[] resourceSpecs, int count,
			boolean[] values) {
	}

	public void setByteValues(String propertyName, long[] resourceSpecs, int count, byte[] values) {
	}

	public void setShortValues(String propertyName, long[] resourceSpecs, int count, short[] values) {
	}

	public void setIntValues(String propertyName, long[] resourceSpecs, int count, int[] values) {
	}

	public void setLongValues(String propertyName, long[] resourceSpecs, int count, long[] values) {
	}

	public void setFloatValues(String propertyName, long[] resourceSpecs, int count, float[] values) {
	}

	public void setDoubleValues(String propertyName, long[] resourceSpecs, int count,
			double[] values) {
	}

	public void setStringValues(String propertyName, long[] resourceSpecs, int count,
			String[] values) {
	}

	public void setDateValues(String propertyName, long[] resourceSpecs, int count, Date[] values) {
	}

	public void setCDSValues(String propertyName, long[] resourceSpecs, int count,
			com.rallazo.ccapi.cds.CDS[] values) {
	}

	/** Gets the number of methods in the CDS.
	 */
	public int getMethodCount() {
		return 0;
	}

	public java.lang.String getMethodName(int methodOffset) {
		return null;
	}

	public com.rallazo.ccapi.cds.CDS getMethodParameters(java.lang.String methodName) {
		return null;
	}

	public com.rallazo.ccapi.cds.CDS getMethodRegistrationParameters(java.lang.String methodName) {
		return null;
	}

	public com.rallazo.ccapi.cds.CDS callMethod(java.lang.String methodName,
			com.rallazo.ccapi.cds.CDS methodParameters, long[] resourceSpecs, int count) {
		return null;
	}

	public void notifyMethod(java.lang.String methodName, com.rallazo.ccapi.cds.CDS methodParameters,
			long[] resourceSpecs, int count) {
		;
	}

	public void registerMethodHandler(java.lang.String methodName,
			com.rallazo.ccapi.cds.CDS methodRegistrationParameters,
			com.rallazo.ccapi.cds.CDSMethodHandler methodHandler, long[] resourceSpecs, int count) {
		;
	}

	public void cancelMethodRegistration(java.lang.String methodName,
			com.rallazo.ccapi.cds.CDS methodRegistrationParameters,
			com.rallazo.ccapi.cds.CDSMethodHandler methodHandler, long[] resourceSpecs, int count) {
		;
	}

	public void addMethod(java.lang.String methodName, com.rallazo.ccapi.cds.CDS parameters) {
		;
	}

	public void removeMethod(java.lang.String methodName) {
		;
	}

	/** No locking is done; always reports success.
	 */
	public boolean lockStructure(int msToWaitForLock) {
		return true;
	}

	public void unlockStructure() {
	}

	public void startTransaction() {
	}

	public void commitTransaction() {
	}

	public void abortTransaction() {
	}

	public void sync() {
	}
}
