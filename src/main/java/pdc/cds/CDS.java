/*
 * Adapts a native CDS handle to the CDS interface by holding a long handle and a cdsinterface, and
 * forwarding almost every call to that interface with itself as the first argument. Handles that
 * the interface returns (configuration, snapshot, definitions, nested values, method results) are
 * wrapped in new CDS objects that share this object's interface and factory. Dates cross the
 * interface as millisecond longs and are converted on each side. When a property-info CDS is set,
 * property-metadata queries read it instead of the interface. Method handlers are mapped to long
 * ids kept in a table, and the handle is released at finalization.
 */
package pdc.cds;

import java.util.Date;
import java.util.Hashtable;

import pdc.utils.Log;

/** Implementation of the CDS interface that delegates
 *  to a cdsinterface handle
 */
public class CDS implements com.rallazo.ccapi.cds.CDS
{
	/**
	 * Type codes 0 to 9 that getPropertyTypeName names; CDSPTVBASE shares the value 0 with
	 * CDSPTVBOOL, so a switch can use only one of the two as a case label.
	 */
	public static final int CDSPTVBASE=0;
	public static final int CDSPTVBOOL=0;
	public static final int CDSPTVBYTE=1;
	public static final int CDSPTVSHORT=2;
	public static final int CDSPTVINT=3;	
	public static final int CDSPTVLONG=4;
	public static final int CDSPTVFLOAT=5;
	public static final int CDSPTVDOUBLE=6;
	public static final int CDSPTVSTRING=7;
	public static final int CDSPTVDATE=8;
	public static final int CDSPTVCDS=9;

	
	public static final String PropertyChange="EventPropertyValueChange";
	public static final String StructureChange="EventStructureChange";
	
	/**
	 * Target of every delegating call; the factory-only constructor leaves it null and no setter
	 * replaces it, so on such an object only the methods that never call it can be used.
	 */
	cdsinterface _cdsinterface;
	
	/**
	 * Native handle; isValid and finalize treat only values above zero as live, so 0 marks an
	 * empty wrapper.
	 */
	long _cds;
	com.rallazo.ccapi.cds.CDSFactory _factory;

	/**
	 * Maps each registered CDSMethodHandler to the Long id the interface assigned it, so
	 * cancellation can send the same id back.
	 */
	Hashtable _methodHandlers=new Hashtable();
	
	// when set, property metadata is read from this CDS instead of the interface
	com.rallazo.ccapi.cds.CDS _pinfo=null;
	
	
	/**
	 * Builds an empty wrapper with handle 0 and no interface; isValid stays false until
	 * setAddressValue stores a positive handle.
	 */
	public CDS(com.rallazo.ccapi.cds.CDSFactory factory) {
		_cds=0;
		_cdsinterface=null;
		_factory=factory;
	}

	/**
	 * Wraps an existing handle; the same interface and factory are handed on to every CDS this
	 * object creates.
	 */
	public CDS(long cds, cdsinterface cdsinterface, com.rallazo.ccapi.cds.CDSFactory factory) {
		_cds=cds;
		_cdsinterface=cdsinterface;	
		_factory=factory;
	}
	
	/**
	 * Passing null restores the interface-backed lookups in hasPropertyUpdate, hasProperty,
	 * getDomainName, getPropertyCount, getPropertyDefinitions, getPropertyName, getPropertyOffset
	 * and getPropertyType.
	 */
	public void setPropertyInfo(com.rallazo.ccapi.cds.CDS pinfo) {
		_pinfo=pinfo;
	}

	
	/**
	 * Works on an empty wrapper too, since isValid reads only the handle and never the interface.
	 */
	public String toString() {
		return "CDS: "+hashCode()+" handle "+_cds+" isValid "+isValid();
	}
	public long getAddressValue() {
		return _cds;
	}

	/**
	 * Replaces the handle without releasing the previous one; finalize later releases only the
	 * handle held at that time.
	 */
	public void setAddressValue(long cds) {
		_cds=cds;
	}


	public com.rallazo.ccapi.cds.CDSFactory getCDSFactory(){
		return _factory;
	}


	/**
	 * A handle of 0 or below counts as invalid; e.g. the 0 set by the factory-only constructor
	 * gives false.
	 */
	public boolean isValid() {	
		return _cds>0;
	}


	public String getClassName() {	
		return _cdsinterface.getClassName(this);
	}


	public boolean hasMethodSupport() {	
		return _cdsinterface.hasMethodSupport(this);
	}


	public boolean hasEventPropertyValueChange() {	
		return _cdsinterface.hasEventPropertyValueChange(this);
	}


	public boolean hasEventPropertyAdd() {	
		return _cdsinterface.hasEventPropertyAdd(this);
	}


	public boolean hasEventPropertyRemove() {	
		return _cdsinterface.hasEventPropertyRemove(this);
	}


	public boolean hasEventResourceAdd() {	
		return _cdsinterface.hasEventResourceAdd(this);
	}


	public boolean hasEventResourceRemove() {	
		return _cdsinterface.hasEventResourceRemove(this);
	}


	public boolean hasEventMethodAdd() {	
		return _cdsinterface.hasEventMethodAdd(this);
	}


	public boolean hasEventMethodRemove() {	
		return _cdsinterface.hasEventMethodRemove(this);
	}


	public boolean hasPropertyAdd() {	
		return _cdsinterface.hasPropertyAdd(this);
	}


	public boolean hasPropertyRemove() {	
		return _cdsinterface.hasPropertyRemove(this);
	}


	public boolean hasPropertyUpdate(String propertyName) {
		// With property info set, the flag is the PropUpdate boolean on the property-info resource
		// whose name matches propertyName.
		return (_pinfo!=null)?_pinfo.getBooleanValue("PropUpdate", _pinfo.getResourceSpecForResourceName(propertyName)):_cdsinterface.hasPropertyUpdate(this, propertyName);
	}


	public boolean hasProperty(String propertyName) {	
		// With property info set, a property exists when its name maps to a resource spec above
		// zero; a spec of 0 gives false.
		return (_pinfo!=null)?_pinfo.getResourceSpecForResourceName(propertyName)>0:_cdsinterface.hasProperty(this, propertyName);
	}


	public boolean hasResourceSpec(long spec) {	
		return _cdsinterface.hasResourceSpec(this, spec);
	}


	public boolean hasResourceIDs() {	
		return _cdsinterface.hasResourceIDs(this);
	}


	public boolean hasResourceNames() {	
		return _cdsinterface.hasResourceNames(this);
	}


	public boolean hasResourceOffsets() {	
		return _cdsinterface.hasResourceOffsets(this);
	}


	public boolean hasResourceAdd() {	
		return _cdsinterface.hasResourceAdd(this);
	}


	public boolean hasResourceRemove() {	
		return _cdsinterface.hasResourceRemove(this);
	}


	public boolean hasNullValues() {	
		return _cdsinterface.hasNullValues(this);
	}


	public boolean hasStructureLocking() {	
		return _cdsinterface.hasStructureLocking(this);
	}


	public boolean hasTransactionSupport() {	
		return _cdsinterface.hasTransactionSupport(this);
	}


	public boolean refreshCDS(boolean force) {	
		return _cdsinterface.refreshCDS(this, force);
	}


	public com.rallazo.ccapi.cds.CDS getConfiguration() {	
		// Each call creates a new wrapper around the returned handle, and every such wrapper with
		// a positive handle calls releaseCDS when it is finalized.
		return new CDS(_cdsinterface.getConfiguration(this), _cdsinterface, _factory);
	}


	public void setConfiguration(com.rallazo.ccapi.cds.CDS cdsConfiguration) {	
		// The argument must be a pdc.cds.CDS, else the cast throws ClassCastException; the same
		// holds for every method below that casts a CDS parameter.
		_cdsinterface.setConfiguration(this, (CDS)cdsConfiguration);
	}

	public String getStringConfiguration() {	
		return _cdsinterface.getStringConfiguration(this);
	}

	public void initialize() {	
		_cdsinterface.initialize(this);
	}


	public com.rallazo.ccapi.cds.CDS getSnapshot(Date snapshotTime) {	
		// The snapshot time is passed as milliseconds since the epoch; a null Date throws
		// NullPointerException.
		return new CDS(_cdsinterface.getSnapshot(this, snapshotTime.getTime()), _cdsinterface, _factory);
	}


	public String getDomainName(String propertyName, long resourceSpec) {
		// On the property-info path the DomainName value is looked up by the property's name
		// alone, and the resourceSpec argument is not used.
		return (_pinfo!=null)?_pinfo.getStringValue("DomainName", _pinfo.getResourceSpecForResourceName(propertyName)):_cdsinterface.getDomainName(this, propertyName, resourceSpec);
	}


	public long getResourceCount() {
		return _cdsinterface.getResourceCount(this);
	}


	public long getPropertyCount() {	
		// With property info set, the count is the property-info CDS's resource count.
		return (_pinfo!=null)?_pinfo.getResourceCount():_cdsinterface.getPropertyCount(this);
	}


	public com.rallazo.ccapi.cds.CDS getPropertyDefinitions() {	
		// Returns the property-info object itself, not a new wrapper, when one is set.
		return (_pinfo!=null)?_pinfo:new CDS(_cdsinterface.getPropertyDefinitions(this), _cdsinterface, _factory);
	}


	public void setPropertyDefinitions(com.rallazo.ccapi.cds.CDS propertyDefinition) {
		_cdsinterface.setPropertyDefinitions(this, (CDS)propertyDefinition);
	}


	public String getPropertyName(int propertyOffset) {
		// With property info set, the offset is first turned into a resource spec of the
		// property-info CDS, and that spec's resource name is returned.
		return (_pinfo!=null)?_pinfo.getResourceName(_pinfo.getResourceSpec(propertyOffset)):_cdsinterface.getPropertyName(this, propertyOffset);
	}


	public int getPropertyOffset(String propertyName) {
		// With property info set, the offset is the resource spec minus one; e.g. a spec of 3
		// gives offset 2, and a spec of 0 gives -1.
		return (_pinfo!=null)?(int)(_pinfo.getResourceSpecForResourceName(propertyName)-1):_cdsinterface.getPropertyOffset(this, propertyName);
	}


	public int getPropertyType(String propertyName) {
		// With property info set, the type is the PropType int stored on the property-info
		// resource matching the name.
		return (_pinfo!=null)?_pinfo.getIntValue("PropType", _pinfo.getResourceSpecForResourceName(propertyName)):_cdsinterface.getPropertyType(this, propertyName);
	}


	/**
	 * Maps the CDSPTV codes to names without calling the interface; e.g. 7 gives "String", and any
	 * code outside 0 to 9 gives "Unknown".
	 */
	public String getPropertyTypeName(int propertyType) {	
		String n="Unknown";           
		switch (propertyType) {
			case CDSPTVBOOL : n="Boolean"; break;
			case  CDSPTVBYTE : n="Byte"; break;
			case  CDSPTVSHORT : n="Short"; break;
			case  CDSPTVINT : n="Int"; break;
			case  CDSPTVLONG : n="Long"; break;
			case  CDSPTVFLOAT : n="Float"; break;
			case  CDSPTVDOUBLE : n="Double"; break;
			case  CDSPTVSTRING : n="String"; break;
			case  CDSPTVDATE : n="Date"; break;
			case  CDSPTVCDS : n="CDS"; break;
		}
		return n;
	}

	public int getPropertyTypeFromName(String name) {	
		return _cdsinterface.getPropertyTypeFromName(this, name);
	}

	
	public long getPropertyVersion(String propertyName) {	
		return _cdsinterface.getPropertyVersion(this, propertyName);
	}


	public void setResourceSpecToIDs() {	
		_cdsinterface.setResourceSpecToIDs(this);
	}


	public void setResourceSpecToOffsets() {	
		_cdsinterface.setResourceSpecToOffsets(this);
	}


	public boolean isResourceSpecAnOffset() {	
		return _cdsinterface.isResourceSpecAnOffset(this);
	}


	public boolean isResourceSpecAnID() {	
		return _cdsinterface.isResourceSpecAnID(this);
	}


	public String getResourceName(long resourceSpec) {	
		return _cdsinterface.getResourceName(this, resourceSpec);
	}


	public long getResourceSpecForResourceName(String resourceName) {	
		return _cdsinterface.getResourceSpecForResourceName(this, resourceName);
	}


	public void getResourceSpecs(long[] resourceSpecs, long start, long count) {	
		_cdsinterface.getResourceSpecs(this, resourceSpecs, start, count);
	}


	public long getResourceSpec(long offset) {	
		return _cdsinterface.getResourceSpec(this, offset);
	}


	public void removeResource(long resourceSpec) {	
		_cdsinterface.removeResource(this, resourceSpec);
	}


	public void removeResources(long[] resourceSpec, long count) {	
		_cdsinterface.removeResources(this, resourceSpec, count);
	}


	public long addResource(com.rallazo.ccapi.cds.CDS requiredProperties) {	
		// Any exception from the interface call is caught, printed and logged, and the method
		// returns 0 instead of throwing.
		long res=0;
		try {
			res=_cdsinterface.addResource(this, (CDS)requiredProperties);
		}catch(Exception x) {
		  System.out.println("CDS.addResource.Error "+x);
		  Log.info("CDS.addResource.Error "+x);
		}
		return res;
	}


	public void addResources(com.rallazo.ccapi.cds.CDS requiredProperties, long[] resourceSpecs, long count) {
		_cdsinterface.addResources(this, (CDS)requiredProperties, resourceSpecs, count);
	}


	public com.rallazo.ccapi.cds.CDS getResourceRequiredProperties() {	
		return new CDS(_cdsinterface.getResourceRequiredProperties(this), _cdsinterface, _factory);
	}


	public boolean isValueNull(String propertyName, long resourceSpec) {	
		return _cdsinterface.isValueNull(this, propertyName, resourceSpec);
	}


	public boolean getBooleanValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getBooleanValue(this, propertyName, resourceSpec);
	}


	public byte getByteValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getByteValue(this, propertyName, resourceSpec);
	}


	public short getShortValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getShortValue(this, propertyName, resourceSpec);
	}


	public int getIntValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getIntValue(this, propertyName, resourceSpec);
	}


	public long getLongValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getLongValue(this, propertyName, resourceSpec);
	}


	public float getFloatValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getFloatValue(this, propertyName, resourceSpec);
	}


	public double getDoubleValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getDoubleValue(this, propertyName, resourceSpec);
	}


	public String getStringValue(String propertyName, long resourceSpec) {	
		return _cdsinterface.getStringValue(this, propertyName, resourceSpec);
	}


	public Date getDateValue(String propertyName, long resourceSpec) {	
		// The interface returns milliseconds since the epoch, wrapped in a new Date on each call.
		return new Date(_cdsinterface.getDateValue(this, propertyName, resourceSpec));
	}


	public com.rallazo.ccapi.cds.CDS getCDSValue(String propertyName, long resourceSpec) {	
		// Each call wraps the nested handle in a new CDS sharing this object's interface and
		// factory.
		return new CDS(_cdsinterface.getCDSValue(this, propertyName, resourceSpec), _cdsinterface, _factory);
	}


	public void getBooleanValues(String propertyName, long[] resourceSpecs, int count, boolean[] values, boolean[] isNull) {	
		_cdsinterface.getBooleanValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getByteValues(String propertyName, long[] resourceSpecs, int count, byte[] values, boolean[] isNull) {	
		_cdsinterface.getByteValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getShortValues(String propertyName, long[] resourceSpecs, int count, short[] values, boolean[] isNull) {	
		_cdsinterface.getShortValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getIntValues(String propertyName, long[] resourceSpecs, int count, int[] values, boolean[] isNull) {	
		_cdsinterface.getIntValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getLongValues(String propertyName, long[] resourceSpecs, int count, long[] values, boolean[] isNull) {	
		_cdsinterface.getLongValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getFloatValues(String propertyName, long[] resourceSpecs, int count, float[] values, boolean[] isNull) {	
		_cdsinterface.getFloatValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getDoubleValues(String propertyName, long[] resourceSpecs, int count, double[] values, boolean[] isNull) {	
		_cdsinterface.getDoubleValues(this, propertyName, resourceSpecs, count, values, isNull);
	}


	public void getStringValues(String propertyName, long[] resourceSpecs, int count, String[] values, boolean[] isNull) {	
		_cdsinterface.getStringValues(this, propertyName, resourceSpecs, count, values, isNull);
		
	}


	/**
	 * Values are read as millisecond longs into a temporary array, then written into the caller's
	 * Date objects with setTime; values must already hold count non-null Dates, which are changed
	 * in place.
	 */
	public void getDateValues(String propertyName, long[] resourceSpecs, int count, Date[] values, boolean[] isNull) {	
		long[] dvalues=new long[count];
		_cdsinterface.getDateValues(this, propertyName, resourceSpecs, count, dvalues, isNull);
		for (int i=0; i<count; i++) {
		    values[i].setTime(dvalues[i]);
		}
	}


	/**
	 * Unlike getDateValues, every slot up to count is replaced with a new wrapper, including slots
	 * flagged in isNull, so values needs only a length of at least count.
	 */
	public void getCDSValues(String propertyName, long[] resourceSpecs, int count, com.rallazo.ccapi.cds.CDS[] values, boolean[] isNull) {	
		long[] cdsValues=new long[count];
		_cdsinterface.getCDSValues(this, propertyName, resourceSpecs, count, cdsValues, isNull);
		for (int i=0; i<count; i++) {
		    values[i]=new CDS(cdsValues[i], _cdsinterface, _factory);
		}
	}

	public void setBooleanValue(String propertyName, long resourceSpec, boolean value) {	
		_cdsinterface.setBooleanValue(this, propertyName, resourceSpec, value);
	}


	public void setByteValue(String propertyName, long resourceSpec, byte value) {	
		_cdsinterface.setByteValue(this, propertyName, resourceSpec, value);
	}


	public void setShortValue(String propertyName, long resourceSpec, short value) {	
		_cdsinterface.setShortValue(this, propertyName, resourceSpec, value);
	}


	public void setIntValue(String propertyName, long resourceSpec, int value) {	
		_cdsinterface.setIntValue(this, propertyName, resourceSpec, value);
	}


	public void setLongValue(String propertyName, long resourceSpec, long value) {	
		_cdsinterface.setLongValue(this, propertyName, resourceSpec, value);
	}


	public void setFloatValue(String propertyName, long resourceSpec, float value) {	
		_cdsinterface.setFloatValue(this, propertyName, resourceSpec, value);
	}


	public void setDoubleValue(String propertyName, long resourceSpec, double value) {	
		_cdsinterface.setDoubleValue(this, propertyName, resourceSpec, value);
	}


	public void setStringValue(String propertyName, long resourceSpec, String value) {	
		_cdsinterface.setStringValue(this, propertyName, resourceSpec, value);
	}


	public void setDateValue(String propertyName, long resourceSpec, Date value) {	
		// Stored as milliseconds since the epoch; a null Date throws NullPointerException.
		_cdsinterface.setDateValue(this, propertyName, resourceSpec, value.getTime());
	}


	public void setCDSValue(String propertyName, long resourceSpec, com.rallazo.ccapi.cds.CDS value) {	
		_cdsinterface.setCDSValue(this, propertyName, resourceSpec, (CDS)value);
	}


	public void setBooleanValues(String propertyName, long[] resourceSpecs, int count, boolean[] values) {	
		_cdsinterface.setBooleanValues(this, propertyName, resourceSpecs, count, values);
	}


	public void setByteValues(String propertyName, long[] resourceSpecs, int count, byte[] values) {	
		_cdsinterface.setByteValues(this, propertyName, resourceSpecs, count, values);
	}


	public void setShortValues(String propertyName, long[] resourceSpecs, int count, short[] values) {	
		_cdsinterface.setShortValues(this, propertyName, resourceSpecs, count, values);		
	}


	public void setIntValues(String propertyName, long[] resourceSpecs, int count, int[] values) {	
		_cdsinterface.setIntValues(this, propertyName, resourceSpecs, count, values);		
	}


	public void setLongValues(String propertyName, long[] resourceSpecs, int count, long[] values) {	
		_cdsinterface.setLongValues(this, propertyName, resourceSpecs, count, values);		
	}


	public void setFloatValues(String propertyName, long[] resourceSpecs, int count, float[] values) {	
		_cdsinterface.setFloatValues(this, propertyName, resourceSpecs, count, values);		
	}


	public void setDoubleValues(String propertyName, long[] resourceSpecs, int count, double[] values) {	
		_cdsinterface.setDoubleValues(this, propertyName, resourceSpecs, count, values);		
	}


	public void setStringValues(String propertyName, long[] resourceSpecs, int count, String[] values) {	
		_cdsinterface.setStringValues(this, propertyName, resourceSpecs, count, values);		
	}


	/**
	 * Each Date is converted to milliseconds before the single batched call; values needs count
	 * non-null entries.
	 */
	public void setDateValues(String propertyName, long[] resourceSpecs, int count, Date[] values) {
		long[] dvalues=new long[count];
		for (int i=0; i<count; i++) {
		    dvalues[i]=values[i].getTime();
		}
		_cdsinterface.setDateValues(this, propertyName, resourceSpecs, count, dvalues);		
	}


	public void setCDSValues(String propertyName, long[] resourceSpecs, int count, com.rallazo.ccapi.cds.CDS[] values) {	
		// The elements are copied into a pdc.cds.CDS[]; every non-null element must be a pdc.cds.CDS.
		CDS[] cvalues=new CDS[values.length];
		// The whole array is copied, not only the first count entries, while the interface still
		// receives count.
		System.arraycopy(values, 0, cvalues, 0, values.length);
		_cdsinterface.setCDSValues(this, propertyName, resourceSpecs, count, cvalues);		
	}


	public int getMethodCount() {
		return _cdsinterface.getMethodCount(this);
	}


	public String getMethodName(int methodOffset) {
		return _cdsinterface.getMethodName(this, methodOffset);
	}


	public com.rallazo.ccapi.cds.CDS getMethodParameters(String methodName) {
		return new CDS(_cdsinterface.getMethodParameters(this, methodName), _cdsinterface, _factory);
	}


	public com.rallazo.ccapi.cds.CDS getMethodRegistrationParameters(String methodName) {
		return new CDS(_cdsinterface.getMethodRegistrationParameters(this, methodName), _cdsinterface, _factory);
	}


	public com.rallazo.ccapi.cds.CDS callMethod(String methodName, com.rallazo.ccapi.cds.CDS methodParameters, long[] resourceSpecs, int count) {
		// The result handle is wrapped like other returned handles, so each call yields a new
		// wrapper.
		return new CDS(_cdsinterface.callMethod(this, methodName, (CDS)methodParameters, resourceSpecs, count), _cdsinterface, _factory);
	}


	public void notifyMethod(String methodName, com.rallazo.ccapi.cds.CDS methodParameters, long[] resourceSpecs, int count) {
		_cdsinterface.notifyMethod(this, methodName, (CDS)methodParameters, resourceSpecs, count);
	}


	public void registerMethodHandler(String methodName, com.rallazo.ccapi.cds.CDS methodRegistrationParameters, com.rallazo.ccapi.cds.CDSMethodHandler methodHandler, long[] resourceSpecs, int count) {
			// The interface turns the Java handler into a long id tied to this CDS; that id, not
			// the handler, is what the registration call carries.
			long mh=_cdsinterface.mapMethodHandler(methodHandler, this);
			// keep a reference so the handler stays reachable while registered
			_methodHandlers.put(methodHandler, Long.valueOf(mh));
			_cdsinterface.registerMethodHandler(this, methodName, (CDS)methodRegistrationParameters, mh, resourceSpecs, count);
	}


	public void cancelMethodRegistration(String methodName, com.rallazo.ccapi.cds.CDS methodRegistrationParameters, com.rallazo.ccapi.cds.CDSMethodHandler methodHandler, long[] resourceSpecs, int count) {
		// The id sent is the one stored at registration; an unregistered handler sends its
		// hashCode widened to long.
		Object id=_methodHandlers.remove(methodHandler);
		// Because the entry is removed here, a second cancel for the same handler falls back to
		// the hashCode id.
		long mh=(id!=null)?((Long)id).longValue():methodHandler.hashCode();
		_cdsinterface.cancelMethodRegistration(this, methodName, (CDS)methodRegistrationParameters, mh, resourceSpecs, count);
	}


	public void addMethod(String methodName, com.rallazo.ccapi.cds.CDS parameters) {
		_cdsinterface.addMethod(this, methodName, (CDS)parameters);
	}


	public void removeMethod(String methodName) {
		_cdsinterface.removeMethod(this, methodName);
	}


	public boolean lockStructure(int msToWaitForLock) {
		return _cdsinterface.lockStructure(this, msToWaitForLock);
	}


	public void unlockStructure() {
		_cdsinterface.unlockStructure(this);
	}


	public void startTransaction() {
		_cdsinterface.startTransaction(this);
	}


	public void commitTransaction() {
		_cdsinterface.commitTransaction(this);
	}


	public void abortTransaction() {
		_cdsinterface.abortTransaction(this);
	}

	public void sync() {
		_cdsinterface.sync(this);
	}

	protected void finalize() throws Throwable {
		// Only wrappers with an interface and a positive handle are released, so objects from the
		// factory-only constructor release nothing; the factory must be a pdc.cds.CDSFactory for
		// the cast to succeed.
		if (_cdsinterface!=null && getAddressValue()>0){
		   _cdsinterface.releaseCDS((CDSFactory)_factory, this);
		}
		// Runs after the release attempt; if releaseCDS throws, that exception leaves finalize
		// before this line.
		super.finalize();
	}
}
