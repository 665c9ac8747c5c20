/*
 * Java side of a native binding for the cdsinterface operations. Almost every method is a native
 * declaration whose body comes from the cdsjni library loaded in the static block; only
 * mapMethodHandler, getCDSDefFromAlias and getAutoReconnect have non-empty Java bodies. Factories
 * and CDS objects go in as objects, while many results come back as long values rather than
 * objects. All native methods and mapMethodHandler are synchronized on the instance, so through
 * one instance only one of them runs at a time, including calls that block such as
 * waitForNextEvent. The only Java state is the handler table filled by mapMethodHandler.
 */
package pdc.cds;

import java.util.Hashtable;

/**
 * Each native method below needs a matching JNI symbol in the loaded library; the JVM links native
 * methods on first call, so a missing symbol surfaces as UnsatisfiedLinkError from that call
 * rather than from the static block.
 */
public class cdsjni implements cdsinterface {

    /**
     * Keyed by an Integer id, starting at the handler's hash code and moved past ids held by
     * other handlers. This class only ever adds entries,
     * so every handler put here stays reachable for as long as the instance does.
     */
    Hashtable _methodHandlers = new Hashtable();

    static {
        // Runs once, when the class is initialized and before any instance exists. Every native
        // method below depends on this load. If the load fails (a missing library throws
        // UnsatisfiedLinkError), the message is printed, initialization continues, and native
        // calls fail when first made.
        try {
            System.loadLibrary("cdsjni");
        } catch(Exception | UnsatisfiedLinkError e) {
            System.out.println("Could not load library cdsjni: " + e);
        }
    }

    public cdsjni() {
    }

    /**
     * Empty body, so calling it changes nothing: later calls on this instance work as before.
     */
    public void dispose() {
    }

    /**
     * Takes only a name; the overload below also hands the native side a FactoryConfiguration and
     * the CDSFactory object itself. Both return their result as a long, not as an object.
     */
    public synchronized native long createFactory(String name);

    public synchronized native long createFactory(String name, 
                                                  FactoryConfiguration config,
                                                  CDSFactory cdsf);
    
    /**
     * Factory-level calls from here on take the CDSFactory object, and the per-CDS calls further
     * down take the CDS object; the remote interface passes both as longs instead.
     */
    public synchronized native boolean isCached(CDSFactory cdsf, CDS cds);

    public synchronized native boolean refresh(CDSFactory cdsf);

    /**
     * One of the few lookups that returns a CDS object rather than a long; secTollerance has no
     * counterpart in the remote interface's getCDS.
     */
    public synchronized native CDS getCDS(CDSFactory cdsf, String name, boolean fIsURI, int secTollerance);

    public synchronized native void releaseCDS(CDSFactory cdsf, CDS cds);

    public synchronized native long getReference(CDSFactory cdsf, CDS cds);

    public synchronized native void setVariable(CDSFactory cdsf, String name, 
                      String value);

    public synchronized native String getVariable(CDSFactory cdsf, String name);
                             
    public synchronized native String pollForEvents(CDSFactory cdsf);

    /**
     * lock and unlock are separate calls, and the instance monitor is released between them, so
     * whatever stays held from lock until unlock is kept by the native side, not by this object's
     * synchronization.
     */
    public synchronized native void lock(CDSFactory cdsf);

    public synchronized native void unlock(CDSFactory cdsf);

    /**
     * Because the method is synchronized, the instance monitor is held for the whole wait, so
     * every other synchronized call on this instance from another thread, unlock and pollForEvents
     * included, blocks until this returns. The overload below takes no timeout.
     */
    public synchronized native void waitForNextEvent(CDSFactory cdsf, int timeoutInMS); 

    public synchronized native void waitForNextEvent(CDSFactory cdsf); 

    public synchronized native void factsync(CDSFactory cdsf);

    public synchronized native long createCDSMethodHandler();

    /**
     * Overload addressed by a handler value, oHandler, instead of a method name; the name-based
     * pair comes later. It returns a long rather than a CDS, while notifyMethod below returns
     * nothing at all.
     */
    public synchronized native long callMethod(long oHandler, CDS cds, 
        CDS parameters, long[] resourceSpecs, int indexOfParameterToUseAsResults);

    public synchronized native void notifyMethod(long oHandler, CDS cds, 
     CDS parameters, long[] resourceSpecs, int indexOfParameterToUseAsResults);
                                                                       
    /**
     * Returns a long, not a CDSFactory object, although the factory calls above take CDSFactory
     * objects.
     */
    public synchronized native long getCDSFactory(CDS cds);

    public synchronized native String getClassName(CDS cds);

    public synchronized native boolean hasMethodSupport(CDS cds);

    public synchronized native boolean hasEventPropertyValueChange(CDS cds);

    public synchronized native boolean hasEventPropertyAdd(CDS cds);

    public synchronized native boolean hasEventPropertyRemove(CDS cds);

    public synchronized native boolean hasEventResourceAdd(CDS cds);

    public synchronized native boolean hasEventResourceRemove(CDS cds);

    public synchronized native boolean hasEventMethodAdd(CDS cds);

    public synchronized native boolean hasEventMethodRemove(CDS cds);

    public synchronized native boolean hasPropertyAdd(CDS cds);

    public synchronized native boolean hasPropertyRemove(CDS cds);

    public synchronized native boolean hasPropertyUpdate(CDS cds, String prop);

    public synchronized native boolean hasProperty(CDS cds, String prop);
    
    public synchronized native boolean hasResourceSpec(CDS cds, long rs);

    public synchronized native boolean hasResourceIDs(CDS cds);

    public synchronized native boolean hasResourceNames(CDS cds);

    public synchronized native boolean hasResourceOffsets(CDS cds);
                               
    public synchronized native boolean hasResourceAdd(CDS cds);

    public synchronized native boolean hasResourceRemove(CDS cds);

    public synchronized native boolean hasNullValues(CDS cds);

    public synchronized native boolean hasStructureLocking(CDS cds);

    public synchronized native boolean hasTransactionSupport(CDS cds);

    public synchronized native boolean refreshCDS(CDS cds, 
                                                       boolean propertiesOnly);
                                                 
    /**
     * Configuration comes back as a long but is set from a CDS object, and getStringConfiguration
     * gives it as a String; property definitions below follow the same long-out, CDS-in pattern.
     */
    public synchronized native long getConfiguration(CDS cds);

    public synchronized native void setConfiguration(CDS cds, CDS configuration);

    public synchronized native String getStringConfiguration(CDS cds);

    public synchronized native void initialize(CDS cds);

    public synchronized native long getSnapshot(CDS cds, long count);

    public synchronized native String getDomainName(CDS cds, String pn, long rs);

    public synchronized native long getResourceCount(CDS cds);

    public synchronized native long getPropertyCount(CDS cds);

    public synchronized native long getPropertyDefinitions(CDS cds);

    public synchronized native void setPropertyDefinitions(CDS cds, 
        CDS propertyDefinitions);

    public synchronized native String getPropertyName(CDS cds, int i);

    public synchronized native int getPropertyOffset(CDS cds, String prop);

    public synchronized native int getPropertyType(CDS cds, String prop);

    public synchronized native String getPropertyTypeName(CDS cds, int type);

    public synchronized native int getPropertyTypeFromName(CDS cds, String type);

    public synchronized native long getPropertyVersion(CDS cds, String prop);

    public synchronized native void setResourceSpecToIDs(CDS cds);

    public synchronized native void setResourceSpecToOffsets(CDS cds);

    public synchronized native boolean isResourceSpecAnOffset(CDS cds);

    public synchronized native boolean isResourceSpecAnID(CDS cds);

    public synchronized native String getResourceName(CDS cds, long rs);

    public synchronized native long getResourceSpecForResourceName(CDS cds, String rs);

    /**
     * Returns void, so the only way specs can reach the caller is through the resourceSpecs array
     * the caller passes in; the remote interface returns the array instead.
     */
    public synchronized native void getResourceSpecs(CDS cds,
    long[] resourceSpecs, long startAt, long maxToGet);

    public synchronized native long getResourceSpec(CDS cds, long index);

    public synchronized native void removeResource(CDS cds, long rs);

    /**
     * Both bulk resource calls return void; addResources also takes a resourceSpecs array, which
     * is again the only channel through which anything can come back.
     */
    public synchronized native void removeResources(CDS cds, 
        long[] resourceSpecs, long startAt);

    public synchronized native long addResource(CDS cds, CDS cdsToAdd);

    public synchronized native void addResources(CDS cds, CDS theResources, 
                                                 long[] resourceSpecs, 
                                                 long startAt);

    public synchronized native long getResourceRequiredProperties(CDS cds);

    public synchronized native boolean isValueNull(CDS cds, String prop, 
                                                   long rs);

    public synchronized native boolean getBooleanValue(CDS cds, String prop, 
                                                       long rs);

    public synchronized native byte getByteValue(CDS cds, String prop, long rs);

    public synchronized native short getShortValue(CDS cds, String prop, 
                                                   long rs);

    public synchronized native int getIntValue(CDS cds, String prop, long rs);

    public synchronized native long getLongValue(CDS cds, String prop, long rs);

    public synchronized native float getFloatValue(CDS cds, String prop,
                                                   long rs);

    public synchronized native double getDoubleValue(CDS cds, String prop,
                                                     long rs);

    public synchronized native String getStringValue(CDS cds, String prop,
                                                     long rs);

    public synchronized native long getDateValue(CDS cds, String prop,
                                                 long rs);

    public synchronized native long getCDSValue(CDS cds, String prop, long rs);

    /**
     * Like every bulk getter down to getCDSValues, returns void: the values and the okay flags can
     * only come back through the arrays the caller supplies, whereas the remote interface returns
     * a CDSJNIWrapper for these.
     */
    public synchronized native void getBooleanValues(CDS cds, String prop, 
                                         long[] rss, int sz, boolean[] boolValue, 
                                         boolean[] okay);

    public synchronized native void getByteValues(CDS cds, String prop, 
                                         long[] rss, int sz, byte[] byteValue, 
                                         boolean[] okay);

    public synchronized native void getShortValues(CDS cds, String prop, 
                                         long[] rss, int sz, short[] shortValue, 
                                         boolean[] okay);

    public synchronized native void getIntValues(CDS cds, String prop, 
                                         long[] rss, int sz, int[] intValue, 
                                         boolean[] okay);

    public synchronized native void getLongValues(CDS cds, String prop, 
                                         long[] rss, int sz, long[] longValue, 
                                         boolean[] okay);

    public synchronized native void getFloatValues(CDS cds, String prop,
                         long[] rss, int sz, float[] floatValue, boolean[] okay);

    public synchronized native void getDoubleValues(CDS cds, String prop, 
                      long[] rss, int sz, double[] doubleValue, boolean[] okay);

    public synchronized native void getStringValues(CDS cds, String prop, 
                      long[] rss, int sz, String[] stringValue, boolean[] okay);

    public synchronized native void getDateValues(CDS cds, String prop, 
                           long[] rss, int sz, long[] dateValue, boolean[] okay);

    public synchronized native void getCDSValues(CDS cds, String prop, 
                             long[] rss, int sz, long[] cdsValue, boolean[] okay);
    
    public synchronized native void setBooleanValue(CDS cds, String prop,
                                                    long rs, boolean val);

    public synchronized native void setByteValue(CDS cds, String prop,
                                                 long rs, byte val);

    public synchronized native void setShortValue(CDS cds, String prop,
                                                  long rs, short val);

    public synchronized native void setIntValue(CDS cds, String prop,
                                                long rs, int val);

    public synchronized native void setLongValue(CDS cds, String prop,
                                                 long rs, long val);

    public synchronized native void setFloatValue(CDS cds, String prop,
                                                  long rs, float val);

    public synchronized native void setDoubleValue(CDS cds, String prop,
                                                   long rs, double val);

    public synchronized native void setStringValue(CDS cds, String prop,
                                                   long rs, String val);

    public synchronized native void setDateValue(CDS cds, String prop,
                                                 long rs, long val);

    /**
     * Takes the value as a CDS object, while getCDSValue above returns a long.
     */
    public synchronized native void setCDSValue(CDS cds, String prop,
                                                long rs, CDS val);

    /**
     * Bulk setters take the count as rsc next to the rss array; the remote interface calls the
     * same argument sz.
     */
    public synchronized native void setBooleanValues(CDS cds, String prop,
                                         long[] rss, int rsc, boolean[] val);

    public synchronized native void setByteValues(CDS cds, String prop,
                                                  long[] rss, int rsc, byte[] val);

    public synchronized native void setShortValues(CDS cds, String prop,
                                                   long[] rss, int rsc, short[] val);

    public synchronized native void setIntValues(CDS cds, String prop,
                                                 long[] rss, int rsc, int[] val);

    public synchronized native void setLongValues(CDS cds, String prop,
                                                  long[] rss, int rsc, long[] val);

    public synchronized native void setFloatValues(CDS cds, String prop,
                                                   long[] rss, int rsc, float[] val);

    public synchronized native void setDoubleValues(CDS cds, String prop,
                                                    long[] rss, int rsc, double[] val);

    public synchronized native void setStringValues(CDS cds, String prop,
                                                    long[] rss, int rsc, String[] val);

    public synchronized native void setDateValues(CDS cds, String prop,
                                                  long[] rss, int rsc, long[] val);

    /**
     * Takes CDS objects, while getCDSValues fills a long array.
     */
    public synchronized native void setCDSValues(CDS cds, String prop,
                                                 long[] rss, int rsc, CDS[] val);

    public synchronized native int getMethodCount(CDS cds);

    public synchronized native String getMethodName(CDS cds, int methodIndex);

    public synchronized native long getMethodParameters(CDS cds, String methodName);

    public synchronized native long getMethodRegistrationParameters(CDS cds,                                                                        String methodName);

    public synchronized native long callMethod(CDS cds, String methodName, 
                                    CDS parameters, long[] resourceSpecs,
                                    int indexOfParameterToUseAsResults);

    public synchronized native void notifyMethod(CDS cds, String methodName, 
                          CDS parameters, long[] resourceSpecs, int indexOfParameterToUseAsResults);
                 
    /**
     * The handler goes in as a long; mapMethodHandler's int result, widened to long, has that
     * type, and cancelMethodRegistration takes the same arguments.
     */
    public synchronized native void registerMethodHandler(CDS cds, 
               String methodName, CDS methodParameters, long methodHandler,
               long[] whichInstances, int registrationType);

    public synchronized native void cancelMethodRegistration(CDS cds, 
               String methodName, CDS methodParameters, long methodHandler,
               long[] whichInstances, int registrationType);

    /**
     * Gives handler h an integer id in _methodHandlers, starting at h.hashCode() and probing
     * upward past ids held by other handlers. Asking again for the same handler object returns the
     * same id, because probing stops at the slot that already holds h. The cds argument is not
     * read here.
     */
    public synchronized long mapMethodHandler(com.rallazo.ccapi.cds.CDSMethodHandler h, CDS cds) {
        System.out.println("cdsjni.mapMethodHandler has a new interface and has not been implemented correctly");
        
        // A null h throws NullPointerException here, before the table is touched.
        Integer hc = new Integer(h.hashCode());
        // Identity comparison, so a different handler that is equals() to h still gets its own id.
        // Example: hashCode 42, slot 42 held by another handler, slot 43 empty, so the loop stops
        // at 43. A later call for h skips 42 again and stops at 43, which now holds h. At
        // Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
        while (_methodHandlers.containsKey(hc) && _methodHandlers.get(hc) != h) {
            hc = new Integer(hc.intValue() + 1);
        }
        // When the loop stopped on a slot that already holds h, this put replaces h with itself,
        // so the table does not grow.
        _methodHandlers.put(hc, h);
        // The id is an int widened to long on return, so a negative hash code gives a negative id.
        return hc.intValue();
    }
    
    public synchronized native void addMethod(CDS cds, String methodName, 
                                              CDS parameters);

    public synchronized native void removeMethod(CDS cds, String methodName);

    /**
     * Locking reports success as a boolean, while unlockStructure returns nothing.
     */
    public synchronized native boolean lockStructure(CDS cds, int lockType);

    public synchronized native void unlockStructure(CDS cds);

    /**
     * Start, commit and abort are separate calls, and the instance monitor is released between
     * them, so other threads' calls on this instance can run inside a transaction.
     */
    public synchronized native void startTransaction(CDS cds);

    public synchronized native void commitTransaction(CDS cds);

    public synchronized native void abortTransaction(CDS cds);

    public synchronized native void sync(CDS cds);
    
    /**
     * Not synchronized and touches no state: prints a message and returns null for every alias, so
     * callers get null whatever they pass.
     */
    public String getCDSDefFromAlias(CDSFactory cdsf, String alias) {
        System.out.println("Error: getCDSDefFromAlias is not implemented in JNI yet!!");
        
        return null;
    }
    
    /**
     * The only call here returning a BatchedResourceReturn; the remote interface has no
     * counterpart.
     */
    public synchronized native BatchedResourceReturn getBatchedResources(
        CDS cds, long callerRefID, int[] foundAllOf, long offSet, int maxToReturn,
        long[] resourceSpec, boolean fastAssoc);
    
    /**
     * Prints a message and returns false on every call; no native code or state is involved.
     */
    public boolean getAutoReconnect() {
        System.out.println("Error: getAutoReconnect is not implemented in JNI yet!!");

        return false;
    }
}
