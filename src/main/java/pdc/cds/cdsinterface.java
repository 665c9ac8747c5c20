/*
 * Declares the operations behind CDS factories, method handlers and CDS objects, grouped under
 * those three headings. Factory and CDS operations take the target CDSFactory or CDS as their
 * first argument, and method-handler calls take a long thisPtr. Many calls that yield
 * configuration, definitions, snapshots or parameters return a long rather than an object. Values
 * are read and written by property name and a long resource, either one at a time or in bulk
 * through parallel arrays.
 */
package pdc.cds;

public interface cdsinterface
  {
	// PUBLIC CDSFACTORY METHODS
	long createFactory(String value);
	/**
	 * Overload that also takes a FactoryConfiguration and the CDSFactory that will handle the new
	 * factory.
	 */
	long createFactory(String url,FactoryConfiguration config,CDSFactory handler);
	void dispose();
	boolean getAutoReconnect();
	String getCDSDefFromAlias(CDSFactory factory,String value);
	boolean refresh(CDSFactory factory);
	boolean isCached(CDSFactory factory,CDS cds);
	/**
	 * The int timeout bounds the lookup, and nuldefinition is passed through unchanged.
	 */
	CDS getCDS(CDSFactory factory,String name,boolean nuldefinition,int timeout);
	void releaseCDS(CDSFactory factory,CDS cds);
	long getReference(CDSFactory factory,CDS cds);
	void setVariable(CDSFactory factory,String name,String value);
	String getVariable(CDSFactory factory,String name);
	String pollForEvents(CDSFactory factory);
	/**
	 * Two overloads, one with an int timeout and one without.
	 */
	void waitForNextEvent(CDSFactory factory,int timeout);
	void waitForNextEvent(CDSFactory factory);
	void lock(CDSFactory factory);
	void unlock(CDSFactory factory);
	void factsync(CDSFactory factory);

	// PUBLIC CDSMETHODHANDLER METHODS
	long createCDSMethodHandler();
	/**
	 * Mirrors the CDS-level callMethod and notifyMethod, but the target is a long thisPtr; args
	 * holds count long values.
	 */
	long callMethod(long thisPtr,CDS cds,CDS caller,long[] args,int count);
	void notifyMethod(long thisPtr,CDS cds,CDS caller,long[] args,int count);

	// PUBLIC CDS METHODS
	long getCDSFactory(CDS cds);
	String getClassName(CDS cds);
	boolean hasMethodSupport(CDS cds);
	boolean hasEventPropertyValueChange(CDS cds);
	boolean hasEventPropertyAdd(CDS cds);
	boolean hasEventPropertyRemove(CDS cds);
	boolean hasEventResourceAdd(CDS cds);
	boolean hasEventResourceRemove(CDS cds);
	boolean hasEventMethodAdd(CDS cds);
	boolean hasEventMethodRemove(CDS cds);
	boolean hasPropertyAdd(CDS cds);
	boolean hasPropertyRemove(CDS cds);
	boolean hasPropertyUpdate(CDS cds,String property);
	boolean hasProperty(CDS cds,String property);
	boolean hasResourceSpec(CDS cds,long value);
	boolean hasResourceIDs(CDS cds);
	boolean hasResourceNames(CDS cds);
	boolean hasResourceOffsets(CDS cds);
	boolean hasResourceAdd(CDS cds);
	boolean hasResourceRemove(CDS cds);
	boolean hasNullValues(CDS cds);
	boolean hasStructureLocking(CDS cds);
	boolean hasTransactionSupport(CDS cds);
	/**
	 * Takes a refresh flag and returns a boolean result.
	 */
	boolean refreshCDS(CDS cds,boolean refresh);
	long getConfiguration(CDS cds);
	void setConfiguration(CDS cds,CDS config);
	String getStringConfiguration(CDS cds);
	void initialize(CDS cds);
	/**
	 * Takes the property as a long and returns the snapshot as a long.
	 */
	long getSnapshot(CDS cds,long property);
	String getDomainName(CDS cds,String property,long duplicates);
	long getResourceCount(CDS cds);
	long getPropertyCount(CDS cds);
	long getPropertyDefinitions(CDS cds);
	void setPropertyDefinitions(CDS cds,CDS property);
	String getPropertyName(CDS cds,int value);
	int getPropertyOffset(CDS cds,String value);
	int getPropertyType(CDS cds,String value);
	String getPropertyTypeName(CDS cds,int value);
	int getPropertyTypeFromName(CDS cds,String value);
	long getPropertyVersion(CDS cds,String property);
	/**
	 * Selects whether a resource spec is read as an ID or as an offset; the two isResourceSpec
	 * checks below report the current mode.
	 */
	void setResourceSpecToIDs(CDS cds);
	void setResourceSpecToOffsets(CDS cds);
	boolean isResourceSpecAnOffset(CDS cds);
	boolean isResourceSpecAnID(CDS cds);
	String getResourceName(CDS cds,long value);
	long getResourceSpecForResourceName(CDS cds,String value);
	/**
	 * Fills values with resource specs; count and amount are both long.
	 */
	void getResourceSpecs(CDS cds,long[] values,long count,long amount);
	long getResourceSpec(CDS cds,long value);
	void removeResource(CDS cds,long value);
	/**
	 * Removes amount specs taken from values.
	 */
	void removeResources(CDS cds,long[] values,long amount);
	long addResource(CDS cds,CDS resource);
	/**
	 * Takes a filters CDS together with an array of amount long values.
	 */
	void addResources(CDS cds,CDS filters,long[] values,long amount);
	long getResourceRequiredProperties(CDS cds);
	/**
	 * Lets a caller tell a null value apart from the default a typed getter returns.
	 */
	boolean isValueNull(CDS cds,String property,long resource);
	boolean getBooleanValue(CDS cds,String property,long resource);
	byte getByteValue(CDS cds,String property,long resource);
	short getShortValue(CDS cds,String property,long resource);
	int getIntValue(CDS cds,String property,long resource);
	long getLongValue(CDS cds,String property,long resource);
	float getFloatValue(CDS cds,String property,long resource);
	double getDoubleValue(CDS cds,String property,long resource);
	String getStringValue(CDS cds,String property,long resource);
	long getDateValue(CDS cds,String property,long resource);
	long getCDSValue(CDS cds,String property,long resource);
	/**
	 * Bulk getters read count resources listed in values, writing results and null flags into the
	 * parallel result and isnull arrays; date and CDS values come back as longs.
	 */
	void getBooleanValues(CDS cds,String property,long[] values,int count,boolean[] result,boolean[] isnull);
	void getByteValues(CDS cds,String property,long[] values,int count,byte[] result,boolean[] isnull);
	void getShortValues(CDS cds,String property,long[] values,int count,short[] result,boolean[] isnull);
	void getIntValues(CDS cds,String property,long[] values,int count,int[] result,boolean[] isnull);
	void getLongValues(CDS cds,String property,long[] values,int count,long[] result,boolean[] isnull);
	void getFloatValues(CDS cds,String property,long[] values,int count,float[] result,boolean[] isnull);
	void getDoubleValues(CDS cds,String property,long[] values,int count,double[] result,boolean[] isnull);
	void getStringValues(CDS cds,String property,long[] values,int count,String[] result,boolean[] isnull);
	void getDateValues(CDS cds,String property,long[] values,int count,long[] result,boolean[] isnull);
	void getCDSValues(CDS cds,String property,long[] values,int count,long[] result,boolean[] isnull);
	/**
	 * Single-value setters mirror the getters, except that setCDSValue takes a CDS object rather
	 * than a long.
	 */
	void setBooleanValue(CDS cds,String property,long resource,boolean value);
	void setByteValue(CDS cds,String property,long resource,byte value);
	void setShortValue(CDS cds,String property,long resource,short value);
	void setIntValue(CDS cds,String property,long resource,int value);
	void setLongValue(CDS cds,String property,long resource,long value);
	void setFloatValue(CDS cds,String property,long resource,float value);
	void setDoubleValue(CDS cds,String property,long resource,double value);
	void setStringValue(CDS cds,String property,long resource,String value);
	void setDateValue(CDS cds,String property,long resource,long value);
	void setCDSValue(CDS cds,String property,long resource,CDS value);
	/**
	 * Bulk setters take no isnull array, so they have no way to mark a value as null.
	 */
	void setBooleanValues(CDS cds,String property,long[] values,int count,boolean[] result);
	void setByteValues(CDS cds,String property,long[] values,int count,byte[] result);
	void setShortValues(CDS cds,String property,long[] values,int count,short[] result);
	void setIntValues(CDS cds,String property,long[] values,int count,int[] result);
	void setLongValues(CDS cds,String property,long[] values,int count,long[] result);
	void setFloatValues(CDS cds,String property,long[] values,int count,float[] result);
	void setDoubleValues(CDS cds,String property,long[] values,int count,double[] result);
	void setStringValues(CDS cds,String property,long[] values,int count,String[] result);
	void setDateValues(CDS cds,String property,long[] values,int count,long[] result);
	void setCDSValues(CDS cds,String property,long[] values,int count,CDS[] result);
	int getMethodCount(CDS cds);
	String getMethodName(CDS cds,int value);
	long getMethodParameters(CDS cds,String method);
	long getMethodRegistrationParameters(CDS cds,String method);
	long callMethod(CDS cds,String method,CDS caller,long[] args,int count);
	void notifyMethod(CDS cds,String method,CDS caller,long[] args,int count);
	/**
	 * Registration and cancellation take the same arguments: method name, caller, a long handler
	 * and count long parameters.
	 */
	void registerMethodHandler(CDS cds,String method,CDS caller,long handler,long[] parameters,int count);
	void cancelMethodRegistration(CDS cds,String method,CDS caller,long handler,long[] parameters,int count);
	/**
	 * Converts a CDSMethodHandler object into the long handler form that registerMethodHandler
	 * accepts.
	 */
	long mapMethodHandler(com.rallazo.ccapi.cds.CDSMethodHandler handler,CDS cds);
	void addMethod(CDS cds,String method,CDS parameters);
	void removeMethod(CDS cds,String method);
	/**
	 * The int wait is passed to the lock attempt, and the boolean result reports the outcome.
	 */
	boolean lockStructure(CDS cds,int wait);
	void unlockStructure(CDS cds);
	/**
	 * Start, commit and abort take only the CDS.
	 */
	void startTransaction(CDS cds);
	void commitTransaction(CDS cds);
	void abortTransaction(CDS cds);
	/**
	 * int[] response is an array that the call can fill; the result comes back as a
	 * BatchedResourceReturn.
	 */
	BatchedResourceReturn getBatchedResources(CDS cds,long filter,int[] response,long min,int count,long[] args,boolean property);
	void sync(CDS cds);
  }
