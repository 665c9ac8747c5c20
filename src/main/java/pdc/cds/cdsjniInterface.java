/*
 * Remote (RMI) counterpart of the CDS operations: the same kinds of calls as cdsjni, but every
 * factory, CDS, parameter set, configuration and handler travels as a long, and no method takes a
 * CDS or CDSFactory object. Each method declares RemoteException, so any call can fail in
 * transport as well as in the operation itself. Arrays are serialized, so the server works on
 * copies, and calls that need array results return them as a long[] or a CDSJNIWrapper. Several
 * cdsjni operations have no counterpart here, among them event polling and waiting, factory lock
 * and unlock, and batched resource reads.
 */
package pdc.cds;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Declared without public, so only code in pdc.cds can name it; cdsjni implements cdsinterface,
 * not this interface.
 */
interface cdsjniInterface extends Remote {
    /**
     * Only the name-only creation exists here; there is no form taking a configuration or a
     * factory object.
     */
    public long createFactory(String name) throws RemoteException;
    public boolean refresh(long cdsf) throws RemoteException;
    public boolean isCached(long cdsf, long cds) throws RemoteException;
    /**
     * No secTollerance argument, unlike cdsjni.getCDS, and the result is a long rather than a CDS.
     */
    public long getCDS(long cdsf, String name, boolean fIsURI) throws RemoteException;
    public void releaseCDS(long cdsf, long cds) throws RemoteException;
    public long getReference(long cdsf, long cds) throws RemoteException;
    public void setVariable(long cdsf, String name, String value) throws RemoteException;
    public String getVariable(long cdsf, String name) throws RemoteException;
     
    /**
     * callMethod and notifyMethod take the handler value, the CDS and the parameters all as longs;
     * notifyMethod returns nothing, so the caller learns only that the call returned without a
     * RemoteException.
     */
    public long createCDSMethodHandler() throws RemoteException;
    public long callMethod(long oHandler, long cds, long parameters,
                           long[] resourceSpecs, int indexOfParameterToUseAsResults) throws RemoteException;
    public void notifyMethod(long oHandler, long cds, long parameters,
                             long[] resourceSpecs, int indexOfParameterToUseAsResults) throws RemoteException;

    /**
     * Returns a long, like every other reference handed back by this interface.
     */
    public long getCDSFactory(long cds) throws RemoteException;
    public String getClassName(long cds) throws RemoteException;
    public boolean hasMethodSupport(long cds) throws RemoteException;
    public boolean hasEventPropertyValueChange(long cds) throws RemoteException;
    public boolean hasEventPropertyAdd(long cds) throws RemoteException;
    public boolean hasEventPropertyRemove(long cds) throws RemoteException;
    public boolean hasEventResourceAdd(long cds) throws RemoteException;
    public boolean hasEventResourceRemove(long cds) throws RemoteException;
    public boolean hasEventMethodAdd(long cds) throws RemoteException;
    public boolean hasEventMethodRemove(long cds) throws RemoteException;
    public boolean hasPropertyAdd(long cds) throws RemoteException;
    public boolean hasPropertyRemove(long cds) throws RemoteException;
    public boolean hasPropertyUpdate(long cds, String prop) throws RemoteException;
    /**
     * hasProperty and hasResourceSpec from cdsjni have no counterpart among these queries.
     */
    public boolean hasResourceIDs(long cds) throws RemoteException;
    public boolean hasResourceNames(long cds) throws RemoteException;
    public boolean hasResourceOffsets(long cds) throws RemoteException;
    public boolean hasResourceAdd(long cds) throws RemoteException;
    public boolean hasResourceRemove(long cds) throws RemoteException;
    public boolean hasNullValues(long cds) throws RemoteException;
    public boolean hasStructureLocking(long cds) throws RemoteException;
    public boolean hasTransactionSupport(long cds) throws RemoteException;

    public boolean refreshCDS(long cds, boolean propertiesOnly) throws RemoteException;

    public long getConfiguration(long cds) throws RemoteException;
    /**
     * The configuration goes in as a long here, while getConfiguration returns a long and
     * getStringConfiguration a String.
     */
    public void setConfiguration(long cds, long dosString) throws RemoteException;
    public String getStringConfiguration(long cds) throws RemoteException;
    public void initialize(long cds) throws RemoteException;
    public long getSnapshot(long cds, long count) throws RemoteException;

    /**
     * getDomainName from cdsjni has no counterpart here.
     */
    public long getResourceCount(long cds) throws RemoteException;
    
    public long getPropertyCount(long cds) throws RemoteException;
    
    public long getPropertyDefinitions(long cds) throws RemoteException;
    
    /**
     * Property definitions are set from a long, the same type getPropertyDefinitions returns.
     */
    public void setPropertyDefinitions(long cds, long p) throws RemoteException;
    public String getPropertyName(long cds, int i) throws RemoteException;
    public int getPropertyOffset(long cds, String prop) throws RemoteException;
    public int getPropertyType(long cds, String prop) throws RemoteException;
    public String getPropertyTypeName (long cds, int type) throws RemoteException;
    public int getPropertyTypeFromName(long cds, String type) throws RemoteException;
    public long getPropertyVersion(long cds, String prop) throws RemoteException;
    
    public void setResourceSpecToIDs(long cds) throws RemoteException;
    public void setResourceSpecToOffsets(long cds) throws RemoteException;
    public boolean isResourceSpecAnOffset(long cds) throws RemoteException;
    public boolean isResourceSpecAnID(long cds) throws RemoteException;
    public String getResourceName(long cds, long rs) throws RemoteException;
    public long getResourceSpecForResourceName(long cds, String rs) throws RemoteException;
    /**
     * The server fills only a copy of resourceSpecs, so the filled specs come back as the return
     * value, here and from addResources below.
     */
    public long[] getResourceSpecs(long cds, long[] resourceSpecs, long startAt, long maxToGet) throws RemoteException;
    public long getResourceSpec(long cds, long index) throws RemoteException;
    public void removeResource(long cds, long rs) throws RemoteException;
    /**
     * Returns void, so no change the server makes to its copy of resourceSpecs reaches the caller.
     */
    public void removeResources(long cds, 
                                long[] resourceSpecs, 
                                long startAt) throws RemoteException;
    public long addResource(long cds, long cd) throws RemoteException;
    public long[] addResources(long cds, 
                             long theResources, 
                             long[] resourceSpecs, 
                             long startAt) throws RemoteException;

    public long getResourceRequiredProperties(long cds) throws RemoteException;

    /**
     * Each single-value call below is one remote round trip; the bulk getters further down read
     * many resources in one call.
     */
    public boolean isValueNull(long cds, String prop, long rs) throws RemoteException;
    public boolean getBooleanValue(long cds, String prop, long rs) throws RemoteException;
    public byte getByteValue(long cds, String prop, long rs) throws RemoteException;
    public short getShortValue(long cds, String prop, long rs) throws RemoteException;
    public int getIntValue(long cds, String prop, long rs) throws RemoteException;
    public long getLongValue(long cds, String prop, long rs) throws RemoteException;
    public float getFloatValue(long cds, String prop, long rs) throws RemoteException;
    public double getDoubleValue(long cds, String prop, long rs) throws RemoteException;
    public String getStringValue(long cds, String prop, long rs) throws RemoteException;
    public long getDateValue(long cds, String prop, long rs) throws RemoteException;
    /**
     * CDS values travel as longs both ways here, unlike cdsjni, whose setCDSValue takes a CDS
     * object.
     */
    public long getCDSValue(long cds, String prop, long rs) throws RemoteException;

    /**
     * The value and success arrays are serialized to the server, so anything written into them
     * there never reaches the caller's arrays; results come back only through the returned
     * CDSJNIWrapper. The same holds for every bulk getter down to getCDSValues.
     */
    public CDSJNIWrapper getBooleanValues(long cds, String prop, long[] rss, int sz, 
                                        boolean[] boolValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getByteValues(long cds, String prop, long[] rss, int sz, 
                                        byte[] byteValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getShortValues(long cds, String prop, long[] rss, int sz, 
                                        short[] shortValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getIntValues(long cds, String prop, long[] rss, int sz, 
                                        int[] intValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getLongValues(long cds, String prop, long[] rss, int sz, 
                                        long[] longValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getFloatValues(long cds, String prop, long[] rss, int sz, 
                                        float[] floatValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getDoubleValues(long cds, String prop, long[] rss, int sz, 
                                        double[] doubleValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getStringValues(long cds, String prop, long[] rss, int sz, 
                                        String[] stringValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getDateValues(long cds, String prop, long[] rss, int sz, 
                                        long[] dateValue, boolean[] success) throws RemoteException;
    public CDSJNIWrapper getCDSValues(long cds, String prop, long[] rss, int sz, 
                                        long[] cdsValue, boolean[] success) throws RemoteException;

    public void setBooleanValue(long cds, String prop, long rs, boolean val) throws RemoteException;
    public void setByteValue(long cds, String prop, long rs, byte val) throws RemoteException;
    public void setShortValue(long cds, String prop, long rs, short val) throws RemoteException;
    public void setIntValue(long cds, String prop, long rs, int val) throws RemoteException;
    public void setLongValue(long cds, String prop, long rs, long val) throws RemoteException;
    public void setFloatValue(long cds, String prop, long rs, float val) throws RemoteException;
    public void setDoubleValue(long cds, String prop, long rs, double val) throws RemoteException;
    public void setStringValue(long cds, String prop, long rs, String val) throws RemoteException;
    public void setDateValue(long cds, String prop, long rs, long val) throws RemoteException;
    public void setCDSValue(long cds, String prop, long rs, long val) throws RemoteException;

    /**
     * Bulk setters return void; sz travels next to rss as a separate int, so the server receives
     * both the array and the count the caller states.
     */
    public void setBooleanValues(long cds, String prop, long[] rss, int sz, boolean[] boolValue) throws RemoteException;
    public void setByteValues(long cds, String prop, long[] rss, int sz, byte[] byteValue) throws RemoteException;
    public void setShortValues(long cds, String prop, long[] rss, int sz, short[] shortValue) throws RemoteException;
    public void setIntValues(long cds, String prop, long[] rss, int sz, int[] intValue) throws RemoteException;
    public void setLongValues(long cds, String prop, long[] rss, int sz, long[] longValue) throws RemoteException;
    public void setFloatValues(long cds, String prop, long[] rss, int sz, float[] floatValue) throws RemoteException;
    public void setDoubleValues(long cds, String prop, long[] rss, int sz, double[] doubleValue) throws RemoteException;
    public void setStringValues(long cds, String prop, long[] rss, int sz, String[] stringValue) throws RemoteException;
    public void setDateValues(long cds, String prop, long[] rss, int sz, long[] dateValue) throws RemoteException;
    /**
     * Takes CDS values as a long array, where cdsjni.setCDSValues takes CDS objects.
     */
    public void setCDSValues(long cds, String prop, long[] rss, int sz, long[] cdsValue) throws RemoteException;

    /**
     * Methods are counted and named by int index, while their parameters are looked up by name.
     */
    public int getMethodCount(long cds) throws RemoteException;

    public String getMethodName(long cds, int methodIndex) throws RemoteException;
    
    public long getMethodParameters(long cds, String methodName) throws RemoteException;
 
    public long getMethodRegistrationParameters(long cds, String methodName) throws RemoteException;
 
    /**
     * Name-based calling; like the handler-based pair above, every CDS-like argument and the
     * callMethod result are longs.
     */
    public long callMethod(long cds, String methodName, long parameters,
                           long[] resourceSpecs, int indexOfParameterToUseAsResults) throws RemoteException;

    public void notifyMethod(long cds, String methodName, long parameters,
                             long[] resourceSpecs, int indexOfParameterToUseAsResults) throws RemoteException;

    /**
     * The handler can only be passed as a long, since a handler object cannot be sent through
     * these signatures; there is no counterpart to cdsjni.mapMethodHandler.
     */
    public void registerMethodHandler(long cds, String methodName, long methodParameters,
                                      long methodHandler, long[] whichInstances, int registrationType) throws RemoteException;

    public void cancelMethodRegistration(long cds, String methodName, long methodParameters,
                                         long methodHandler, long[] whichInstances, int registrationType) 
                                                                                 throws RemoteException;
     
    /**
     * Adding and removing methods mirror cdsjni, with the parameters given as a long.
     */
    public void addMethod(long cds, String methodName, long parameters) throws RemoteException;

    public void removeMethod(long cds, String methodName) throws RemoteException;

    /**
     * Structure locking reports success as a boolean; unlockStructure returns nothing.
     */
    public boolean lockStructure(long cds, int lockType) throws RemoteException;
    public void unlockStructure(long cds) throws RemoteException;

    /**
     * Each transaction step is a separate remote call, so a RemoteException can come from any one
     * of them, for example from commitTransaction after startTransaction succeeded.
     */
    public void startTransaction(long cds) throws RemoteException;
    public void commitTransaction(long cds) throws RemoteException;
    public void abortTransaction(long cds) throws RemoteException;

    /**
     * Unlike cdsjni, there is no getBatchedResources, getCDSDefFromAlias or getAutoReconnect here.
     */
    public void sync(long cds) throws RemoteException;
}
