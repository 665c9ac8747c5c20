/*
 * Declares the operations of the root object manager: session identity, CDS access and locking,
 * variables and attributes, events, defining object managers, remote objects, XML parsing, timers
 * and registered resources. In these files only two members are called. RemoteConnectionWait
 * answers discovery requests whose text matches getSessionName, and RemoteConnections passes each
 * connection it opens to setRemoteObject.
 */
package pdc.objmgr;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.Expression;
import pdc.utils.Properties;
import pdc.utils.TimerListener;
import pdc.utils.VarMgr;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Extending ObjMgrInterface lets the root manager be used wherever an ObjMgrInterface is expected;
 * RemoteConnections also returns its XmlClientSocket connections as that type.
 */
public interface RootObjMgrInterface extends ObjMgrInterface
{
	/**
	 * RemoteConnectionWait compares this value case-insensitively with each multicast request, so
	 * a null result means no request is ever answered.
	 */
	public String getSessionName();
	public String getName();

	public boolean initialize();
	public boolean loadConfiguration();
	public CDSFactory getCDSFactory(String session);
	public CDS getCDS(String name, String type);
	public CDS getCDS(String name, String type, boolean backup);
	public CDS getReference(CDS cds);
	public void releaseCDS(CDS cds);
	public void cdslock(String name);
	public void cdsunlock(String name);
	public void sync(String name);	
	public void waitForNextEvent(String name);
	public void waitForNextEvent(String name, int timeout);
	public void pollForEvents(String name);
	public CDS getMetaInfoCDS();
	public long getResourceSpecFromMetaInfo(String domainType);
	public long getResourceSpecFromDomainType(String domainClass);
	public void CDSRefresh(String name);
	public Object getObject();
	public Component getComponent();
	public Container getContainer();
	public JComponent getJComponent();
	public void sdkadd(Object obj, Properties attributes);

	public ObjMgrInterface getObjMgr(String name);
	public ObjMgrEvent createEventObj(RootObjMgrInterface mgr, String nm);

	public void addCopyProperties(Properties props);
	public void clearCopyProperties();
	public int getCopyPropertiesCount();

	/**
	 * The indexed overload and getCopyPropertiesCount give element access, while the no-argument
	 * overload returns the whole collection as a raw LinkedList.
	 */
	public Object getCopyProperties(int ndx);
	public LinkedList getCopyProperties();
	
	public VarMgr createVarMgr();

	public void removeNameSpace(String name);
	public String getMacro(String macro, Object obj);
	public int registerAttribute(String name, String varname, Object obj);
	/**
	 * The registerAttribute overloads add, step by step, a useAlias flag and then an explicit
	 * alias string; the shortest takes neither.
	 */
	public int registerAttribute(String name, String varname, Object obj, boolean useAlias);
	public int registerAttribute(String name, String varname, String alias, Object obj, boolean useAlias);
	public void unregisterAttribute(String name, Object obj);
	public void unregisterAttribute(String name, String attribname, Object obj);
	public void unregisterAttributes(Object obj);
	public String getAttributeValue(String varname, Object obj);
	public String getAttributeValue(String attribname, String varname, Object obj);
	public boolean setAttributeValue(String text, String attribname, Object obj);
	public boolean setAttributeValue(String text, String attribname, Object obj, boolean global);
	public boolean setAttributeValue(String text, String varname, String attribname, Object obj, boolean global);
	public void setValue(String name, String value);
	public void setValue(String name, String value, boolean global);
	public void setValue(String name, String attribname, String value, boolean global);
	public String getValue(String name);
	public String getValue(String name, String attribname);
	public String getVariable(String name, String parent);
	public void setVariable(String name, String value, String parent);
	public String convertVariables(String text, String parent);
	public String convertVariables(String text);

	public void registerEvent(ObjMgrEvent event);
	public void unregisterEvent(ObjMgrEvent event);
	public void addEvent(ObjMgrEvent event, Properties props);
	public void addEvent(ObjMgrSourceEvent source, Properties props);
	public void removeAllEvents();

	public ObjMgrInterface defineObjMgr(String name, ObjMgrInterface obj);
	public ObjMgrInterface defineObjMgr(String name, String type, String script);
	public ObjMgrInterface undefineObjMgr(String name);

	public int func(String name, Properties store);
	public String callFunction(String name, Properties props);

	public Vector getChildren(String parent);
	
	public int set(String name, String value, Properties store);

	public  void off();
	public void keepVariables(String show, String hide);
	public void keepVariables(Properties attributes);
	public void initializeDomainTypeCDS();
	public void initializeMetaInfoCDS();
	public int createNew(Properties props);
	public boolean removeFile(Properties props);
	public String get(String url, Properties props);
	public CDS getDomainTypeCDS();
	public ObjMgrInterface getRemoteConnection(String name);
	/**
	 * RemoteConnections calls this with the name from a name:port reply and the XmlClientSocket it
	 * just connected, before starting that client. The same name can arrive again in a later
	 * reply, so an implementation may be handed a name it already holds.
	 */
	public void setRemoteObject(String name, ObjMgrInterface obj);
	public boolean removeRemoteObject(String name, ObjMgrInterface obj);
	/**
	 * The returnNull flag is the only difference from the four-argument overload below.
	 */
	public ObjMgrInterface createObjMgr(RootObjMgrInterface parent,String name, String type, String script, boolean returnNull);
	public ObjMgrInterface createObjMgr(RootObjMgrInterface parent,String name, String type, String script);
	public boolean parseXml(Properties props);
	/**
	 * The parseXml overloads take the source either as a path String or as an InputStream,
	 * optionally with an XmlConfigure and a createIfNull flag; another overload takes Properties
	 * instead.
	 */
	public boolean parseXml(String path, XmlConfigure configure);
	public boolean parseXml(String path, XmlConfigure configure, boolean createIfNull);
	public boolean parseXml(String path, boolean createIfNull);
	public boolean parseXml(String path);
	public boolean parseXml(InputStream strm, XmlConfigure configure);
	public boolean parseXml(InputStream strm, XmlConfigure configure, boolean createIfNull);
	public boolean parseXml(InputStream strm, boolean createIfNull);
	public boolean parseXml(InputStream strm);
	public ObjMgrSourceEvent createSourceEventObj(RootObjMgrInterface mgr);

	public boolean getEventDebug();
	public void setEventDebug(boolean set);

	public Expression getExpression();

	public void addTimerListener(TimerListener listener, int initdelay, int repeatdelay);
	public void addTimerListener(TimerListener listener);
	public void removeTimerListener(TimerListener listener);
	public void removeAllTimerListeners();
	public boolean isTimerRunning();
	public void setTimerDelay(String seconds);
	public void setTimerDelay(int milliseconds);
	public void timerTick(int seconds);
	public void elapseTime(int seconds);
	
	public void registerResource(ManagerResourceInterface resource);
	public void unregisterResource(ManagerResourceInterface resource);
	public void cleanupRegisteredResources();
	/**
	 * The only member that declares a checked exception. The parameter is written as
	 * java.util.Properties because the simple name Properties in this file refers to the imported
	 * pdc.utils.Properties.
	 */
	public XmlConfigure xmlSet(String path, String valstr, String qualificationstr, java.util.Properties inpprops) throws XmlConfigureException;

}
