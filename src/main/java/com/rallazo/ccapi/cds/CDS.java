/*
 * Declares everything a CDS offers: capability queries, metadata about properties and resources,
 * typed single and batch value access, named methods that can be called, notified or handled, and
 * structure locks and transactions. A resource is addressed by a long resource spec, and
 * setResourceSpecToIDs or setResourceSpecToOffsets selects which kind of spec is in use. Property
 * definitions, configurations, snapshots and method parameters are themselves passed as CDS
 * instances, so one interface carries both data and its description. Each CDS reaches its
 * CDSFactory through getCDSFactory.
 */
package com.rallazo.ccapi.cds;

import java.util.Date;

public interface CDS {
	//  Class Methods
	public CDSFactory getCDSFactory();
	public String getClassName();
//  General Structure information
	public boolean hasMethodSupport();
	public boolean hasEventPropertyValueChange();
	public boolean hasEventPropertyAdd();
	public boolean hasEventPropertyRemove();
	public boolean hasEventResourceAdd();
	public boolean hasEventResourceRemove();
	public boolean hasEventMethodAdd();
	public boolean hasEventMethodRemove();
	public boolean hasPropertyAdd();
	public boolean hasPropertyRemove();
	/**
	 * These checks take a property name or a resource spec, so they answer for one item rather
	 * than for the whole CDS.
	 */
	public boolean hasPropertyUpdate(String name);
	public boolean hasProperty(String name);
	public boolean hasResourceSpec(long resourceSpec);
	public boolean hasResourceIDs();
	public boolean hasResourceNames();
	public boolean hasResourceOffsets();
	public boolean hasResourceAdd();
	public boolean hasResourceRemove();
	public boolean hasNullValues();
	public boolean hasStructureLocking();
	public boolean hasTransactionSupport();
	public boolean refreshCDS(boolean subscribe);
	/**
	 * Configuration is exchanged as another CDS, while getStringConfiguration offers it as text.
	 */
	public CDS getConfiguration();
	public void setConfiguration(CDS configuration);
	public String getStringConfiguration();

	public void initialize();
	/**
	 * The point in time is given as a Date, and the result comes back as a separate CDS.
	 */
	public CDS getSnapshot(Date timeSpecification);
	public String getDomainName(String name, long resourceSpec);

//  Information about the CDS Properties and Resources
	public long getResourceCount();
	public long getPropertyCount();
	public CDS getPropertyDefinitions();
	public void setPropertyDefinitions(CDS properties);
	public String getPropertyName(int propertyIndex);
	public int getPropertyOffset(String name);
	public int getPropertyType(String name);
	public String getPropertyTypeName(int propertyType);
	public int getPropertyTypeFromName(String name);
	public long getPropertyVersion(String name);
	public void setResourceSpecToIDs();
	public void setResourceSpecToOffsets();
	public boolean isResourceSpecAnOffset();
	public boolean isResourceSpecAnID();
	public String getResourceName(long resourceSpec);
	public long getResourceSpecForResourceName(String name);
	/**
	 * Returns nothing, so the specs come back through the caller-supplied resourceSpecs array,
	 * with offset and windowSize bounding the range requested.
	 */
	public void getResourceSpecs(long[] resourceSpecs, long offset, long windowSize);
	public long getResourceSpec(long offset);
	public void removeResource(long resourceSpec);
	/**
	 * The batch forms take an explicit count alongside the array, so the array may be longer than
	 * the number of entries actually used.
	 */
	public void removeResources(long[] resourceSpecs, long count);
	/**
	 * The new resource is described by a CDS of properties, and its spec is returned as a long.
	 */
	public long addResource(CDS properties);
	public void addResources(CDS properties, long[] resourceSpecs, long count);
	public CDS getResourceRequiredProperties();


	//  Accessing Property Values
	public boolean isValueNull(String name, long resourceSpec);
	public boolean getBooleanValue(String name, long resourceSpec);
	public byte getByteValue(String name, long resourceSpec);
	public short getShortValue(String name, long resourceSpec);
	public int getIntValue(String name, long resourceSpec);
	public long getLongValue(String name, long resourceSpec);
	public float getFloatValue(String name, long resourceSpec);
	public double getDoubleValue(String name, long resourceSpec);
	public String getStringValue(String name, long resourceSpec);
	public Date getDateValue(String name, long resourceSpec);
	public CDS getCDSValue(String name, long resourceSpec);
	/**
	 * The batch getters return nothing; results flow back through the caller's values array, and
	 * the parallel nulls array flags the entries that are null.
	 */
	public void getBooleanValues(String name, long[] resourceSpecs, int count, boolean[] values, boolean[] nulls);
	public void getByteValues(String name, long[] resourceSpecs, int count, byte[] values, boolean[] nulls);
	public void getShortValues(String name, long[] resourceSpecs, int count, short[] values, boolean[] nulls);
	public void getIntValues(String name, long[] resourceSpecs, int count, int[] values, boolean[] nulls);
	public void getLongValues(String name, long[] resourceSpecs, int count, long[] values, boolean[] nulls);
	public void getFloatValues(String name, long[] resourceSpecs, int count, float[] values, boolean[] nulls);
	public void getDoubleValues(String name, long[] resourceSpecs, int count, double[] values, boolean[] nulls);
	public void getStringValues(String name, long[] resourceSpecs, int count, String[] values, boolean[] nulls);
	public void getDateValues(String name, long[] resourceSpecs, int count, Date[] values, boolean[] nulls);
	public void getCDSValues(String name, long[] resourceSpecs, int count, CDS[] values, boolean[] nulls);
	public void setBooleanValue(String name, long resourceSpec, boolean value);
	public void setByteValue(String name, long resourceSpec, byte value);
	public void setShortValue(String name, long resourceSpec, short value);
	public void setIntValue(String name, long resourceSpec, int value);
	public void setLongValue(String name, long resourceSpec, long value);
	public void setFloatValue(String name, long resourceSpec, float value);
	public void setDoubleValue(String name, long resourceSpec, double value);
	public void setStringValue(String name, long resourceSpec, String value);
	public void setDateValue(String name, long resourceSpec, Date value);
	public void setCDSValue(String name, long resourceSpec, CDS value);
	/**
	 * Unlike the batch getters, the batch setters take no nulls array.
	 */
	public void setBooleanValues(String name, long[] resourceSpecs, int count, boolean[] values);
	public void setByteValues(String name, long[] resourceSpecs, int count, byte[] values);
	public void setShortValues(String name, long[] resourceSpecs, int count, short[] values);
	public void setIntValues(String name, long[] resourceSpecs, int count, int[] values);
	public void setLongValues(String name, long[] resourceSpecs, int count, long[] values);
	public void setFloatValues(String name, long[] resourceSpecs, int count, float[] values);
	public void setDoubleValues(String name, long[] resourceSpecs, int count, double[] values);
	public void setStringValues(String name, long[] resourceSpecs, int count, String[] values);
	public void setDateValues(String name, long[] resourceSpecs, int count, Date[] values);
	public void setCDSValues(String name, long[] resourceSpecs, int count, CDS[] values);

	//  Methods operations
	public int getMethodCount();
	public String getMethodName(int methodIndex);
	public CDS getMethodParameters(String name);
	public CDS getMethodRegistrationParameters(String name);
	/**
	 * callMethod returns a CDS result, while notifyMethod takes the same arguments and returns
	 * nothing; both name the target resource specs and a transaction index.
	 */
	public CDS callMethod(String name, CDS parameters, long[] resourceSpecs, int transactionIndex);
	public void notifyMethod(String name, CDS parameters, long[] resourceSpecs, int transactionIndex);
	public void registerMethodHandler(String name, CDS parameters, CDSMethodHandler methodHandler, long[] resourceSpecs, int transactionIndex);
	/**
	 * Takes exactly the argument list of registerMethodHandler, handler included.
	 */
	public void cancelMethodRegistration(String name, CDS parameters, CDSMethodHandler methodHandler, long[] resourceSpecs, int transactionIndex);
	public void addMethod(String name, CDS definition);
	public void removeMethod(String methodName);
//   Acquire and Releasing Locks or Transactions
	public boolean lockStructure(int msTimeout);
	public void unlockStructure();
	/**
	 * The transaction calls take no arguments and return nothing, so any transaction state lives
	 * inside the implementation.
	 */
	public void startTransaction();
	public void commitTransaction();
	public void abortTransaction();
	public void sync();

}
