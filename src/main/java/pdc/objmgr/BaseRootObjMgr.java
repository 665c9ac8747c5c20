package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.cds.CDSFactoryMonitor;
import pdc.utils.DefaultExpression;
import pdc.utils.Expression;
import pdc.utils.FileUtils;
import pdc.utils.Log;
import pdc.utils.PDCEnv;
import pdc.utils.StringParse;
import pdc.utils.URLSocket;
import pdc.utils.URLSocketReader;
import pdc.utils.VarMgr;
import pdc.utils.ZipFiles;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlParser;

/**
 * The root object manager is a container for all instance of all object managers
 * in this process. It also provides a set of utility functions and a set of factories
 * information
 */
public class BaseRootObjMgr
{
    /** Delta used to generate unique names. */
    int _tmpUnique = 1;
    String _session=null;

    DefaultExpression _expression=null;
    boolean _eventDebug=false;
    /** Current XmlParser used to parse the configuration files */
    XmlParser _xmlParser=null;
    /** Factories defined for the database creations */
    Hashtable _factories = new Hashtable();
    Hashtable _factoriesinfo = new Hashtable();
    /** CDS used to load objects */
    CDS _domainTypeCDS=null;
    String _domainTypeFactoryName=null;
    String _domainTypeName=null;
    String _domainTypeIndexName=null;
    SortCDS  _sortDomainTypeCDS=null;
    //
    CDS _metaInfoCDS=null;
    String _metaInfoName=null;
    String _metaInfoFactoryName=null;
    String _metaInfoIndexName=null;
    SortCDS _sortMetaInfoCDS=null;
    /** Constructors of the object managers, keyed by type name. */
    Hashtable _classes = new Hashtable();
    boolean _showCreationNames=false;
    /** Local object managers. */
    Hashtable _objMgrs = new Hashtable();
    /** hashtable containing a list of remote Object mgr connections */
    Hashtable _remoteObjMgr=new Hashtable();
    String _factoryName="";
    private long _refreshDelay=2000; // default of 2 seconds.
    private boolean _callPollForEvents=true;
    private RemoteConnections _remotes=null;
    private RemoteConnectionWait _remotesWait=null;
    private int _remoteTimeout=500;
    private int _remoteretry=5; // number of connection retries
    private Class[] _classParms=null;
    // Variables map
    VarMgr _varMgr=null;
    LinkedList _resources=new LinkedList();
    // Properties kept for copying
    LinkedList  _transferResources=new LinkedList();
    // license stuff
    String _licFileName=null;
    File   _licFile=null;
    private static boolean _cleanOperation=false;
    
    public BaseRootObjMgr(){
    }
    
    public void dumpSystemProperties(){
        try{
            Properties props=System.getProperties();
            Enumeration e=props.propertyNames();
            String nm,v;
            while (e.hasMoreElements()){
                nm=(String)e.nextElement();
                v=props.getProperty(nm);
                System.out.println("System.property "+nm+" = "+v);
            }
        }catch(Exception x){
            System.out.println("BaseRootObjMgr.dumpSystemProperties error "+x);
        }
    }
    
    public void dumpObjMgrs(){
        try{
            System.out.println("ObjMgrs count "+_objMgrs.size());
            Enumeration e=_objMgrs.elements();
            Object obj;
            while (e.hasMoreElements()){
                obj=e.nextElement();
                System.out.println("ObjMgr.contains "+obj);
            }
        }catch(Exception ex){
            
        }
    }
    
    /* Sets the name of the session*/
    protected void setSessionName(String name){
        _session=name;
    }
    
    public String getSessionName(){
        return (_session);
    }
    
    public Expression getExpression(){
        return (_expression);
    }
    
    public void setExpression(DefaultExpression x){
        _expression=x;
    }
    
    /** Returns the names of all the fonts, separated by ", ", or null if there are none. */
    public String getFontNames(){
        String names=null;
        try{
            GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
            Font[] fonts=ge.getAllFonts();
            if (fonts!=null){
                for (int i=0;i<fonts.length;i++){
                    if (i==0) names="";
                    else names=names+", ";
                    names=names+fonts[i].getName();
                }
            }
        }catch(Exception ex){
            Log.info("Error "+ex+" retriving the font names");
            System.out.println("Error "+ex+" retriving the font names");
        }
        return (names);
    }
    
    /** Returns the available font family names, separated by ", ", or null if there are none. */
    public String getAvailableFontFamilyNames(){
        String names=null;
        try{
            GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
            String[] fonts=ge.getAvailableFontFamilyNames();
            if (fonts!=null){
                for (int i=0;i<fonts.length;i++){
                    if (i==0) names="";
                    else names=names+", ";
                    names=names+fonts[i];
                }
            }
        }catch(Exception ex){
            Log.info("Error "+ex+" retriving the available font family names");
            System.out.println("Error "+ex+" retriving the available font family names");
        }
        return (names);
    }
    
    /** A unique number per root object manager. */
    public int getUnique(){
        return(++_tmpUnique);
    }
    
    public long getCurrentTime(){
        return(System.currentTimeMillis());
    }
    /** Do we have logging/debugging on events or not. It can be a big impact specially when events are received
     * but there is nothing to handle in an expression
     */
    public boolean getEventDebug(){
        return (_eventDebug);
    }
    /** Set the debugging on or of for events */
    public void setEventDebug(boolean set){
        _eventDebug=set;
    }
    /** Load and parse an xml stream. <br><br>
     * The string is read through an in-memory input stream.<br><br>
     * @param stream The stream that contains the xml information to be parsed.
     * @param obj The object instance of the target class or method to be called.
     * @param dbg Shows the parsing file as it is reading it.
     * @see XmlConfigure
     */
    public boolean parseXmlStream(String stream, XmlConfigure obj, boolean dbg){
        boolean parsed=false;
        if ((stream!=null) && (stream.length()>0)){
            ByteArrayInputStream bais=new ByteArrayInputStream(stream.getBytes());
            parsed=parseXml(bais,obj,dbg);
        }else{
            System.out.println("No input data was given to load xml");
        }
        return (parsed);
    }

    /** Loads an XML file.<br><br>
     * When the xml file has been loaded, any method in the given object with the same name as
     * the tag will be invoked filling the tags properties with the attributes in the tag.<br><br>
     * @param filename name of the XML file that will be parsed.
     * @param obj Target object instance that will be used to invoke the callbacks.
     * @param debug  Sets the debug mode for the xml parser.
     * @see XmlConfigure
     *
     */
     
    public boolean parseXml(String filename,XmlConfigure obj, boolean debug){
        boolean status=true;
        try{
            if (_xmlParser==null) {
                _xmlParser=new XmlParser(obj,debug);
            }else{
                _xmlParser.setTarget(obj);
                _xmlParser.setDebug(debug);
            }
            _xmlParser.parse(filename);
        }catch(Exception e){
            status=false;
            System.out.println("*** Error "+e+" loading the configuration file "+filename+" for object "+obj);
            e.printStackTrace();
        }
        return(status);
    }
    /** A stream is given to the parser to read the XML.
     */
    public boolean parseXml(InputStream istream, XmlConfigure obj, boolean dbg) {
        boolean status=true;
        try{
            if (_xmlParser==null) {
                _xmlParser=new XmlParser(obj, dbg);
            }else{
                _xmlParser.setTarget(obj);
                _xmlParser.setDebug(dbg);
            }
            _xmlParser.parse(istream);
        }catch(Exception e){
            status=false;
            System.out.println("*** Error "+e+" loading from input stream");
        }
        return(status);
    }
    
    /** Creates a new instance of the given class using its no-argument constructor.
     * @param classname Class name to be instantiate
     * @return true if the class was instantiated and false if failed
     */
    
    public boolean createNew(String classname){
        boolean created=false;
        if (classname!=null){
            Class cls=null;
            Object obj=null;
            try{
                cls=Class.forName(classname);
                obj=cls.newInstance();
                created=true;
            }catch(Exception e){
                System.out.println("Error "+e+" creating new instance of "+classname);
                created=false;
            }
        }
        return (created);
    }
    /** This function will remove the file or directory from the given filesystem.<br>
     * If the pattern is given then only the matching files are removed.<br>
     *
     * @param filename The name of the file or directory.
     * @param pattern A pattern use to filter the files and directories to be removed.
     * @return true if the file(s) was(where) removed and false otherwise.
     */
    public boolean removeFile(String filename, String pattern){
        boolean ret=false;
        if (filename!=null){
            if (pattern!=null){
                System.out.println("Removing files "+filename+"/"+pattern);
                if (FileUtils.removeFile(filename,pattern)) ret=true;
                else System.out.println("Error removing file "+filename+" with pattern "+pattern);
            }else{
                System.out.println("Removing file "+filename);
                if (FileUtils.removeFile(filename)) ret=true;
                else System.out.println("Error removing file "+filename);
            }
        }
        return (ret);
    }
    /** Rename a file or a directory.
     * Renames the file of directory given in <code>from</code> to the one specified in <code>to</code>
     * @param from Actual name of the file.
     * @param to New name of the file.
     * @return true if the file was renamed and false otherwise.
     */
    public boolean renameFile(String from, String to){
        boolean ret=false;
        if ((from!=null) && (to!=null)){
            System.out.println("Renaming file from "+from+" to "+to);
            if (FileUtils.renameFile(from,to)) ret=true;
        }
        return (ret);
    }
    /** Copies a file to a location specified.
     * @param from name of the file including the path.
     * @param to Name of the new destination including the path.
     * @return true if the file was copied and false otherwise.
     */
    public boolean copyFile(String from, String to){
        boolean ret=false;
        if ((from!=null) && (to!=null)){
            System.out.println("Copying file from "+from+" to "+to);
            if (FileUtils.copyFile(from,to)) ret=true;
        }
        return (ret);
    }
    /** Creates a directory.
     * Creates a directory with the given name.
     * @param name Name of the directory including the full path.
     * @return true if the directory was created and false otherwise.
     */
    public boolean createDir(String name){
        boolean ret=false;
        if (name!=null){
            System.out.println("Creating directory "+name);
            if (FileUtils.createDir(name)) ret=true;
        }
        return (ret);
    }
    public boolean createFile(String name){
        boolean ret=false;
        if (name!=null){
            System.out.println("Creating file "+name);
            if (FileUtils.createFile(name)) ret=true;
        }
        return (ret);
    }
    /** Zip a file or files.<br>
     * Use the ZipFiles class to compress file(s).<br>
     * The list of files, is carried using the properties. <br>
     * @see pdc.utils.ZipFiles
     * @param attrs The attributes.
     * <li> outfile=name_of_file -- Zipped file name.
     * <li> compressionlevel=number, -1 for the default
     * <li> Any other property is taken as a file to be zipped
     * @return always 1.
     */
    
    public int zipFiles(pdc.utils.Properties attrs){
        int ret=1;
        if (attrs!=null){
            Vector values=new Vector();
            String fn,vn;
            String onm=(String)attrs.get("outfile");
            System.out.println("###.Root.zip.output file "+onm);
            String clstr=(String)attrs.get("compressionlevel");
            int cl=-1;
            if (clstr!=null){
                try{
                    cl=Integer.parseInt(clstr);
                }catch(Exception x){
                    cl=-1;
                }
            }
            fn=null;
            vn=null;
            Enumeration en=attrs.propertyNames();
            while (en.hasMoreElements()){
                fn=(String)en.nextElement();
                if (!fn.equalsIgnoreCase("outfile") && !fn.equalsIgnoreCase("compressionlevel")){
                    vn=attrs.getProperty(fn);
                    if (vn!=null) values.addElement(vn);
                }
            }
            
            if (values.size()>0){
                ZipFiles.setCompressionLevel(cl);
                if (onm!=null) ZipFiles.zip(onm,values.toArray());
                else{
                    ZipFiles.zip(values.toArray());
                }
                if (clstr!=null) ZipFiles.resetCompressionLevel();
            }
        }
        return (ret);
    }
    /** UnZip a file.
     *  Use the ZipFiles class to uncompress a file.
     * @see pdc.utils.ZipFiles
     * @param attrs The attributes for this method.
     *<li>path or destinationpath: directory under which the uncompressed file(s) will be placed.
     *<li>zipfile or file: name of the zipped file.
     *
     * @return always 1.
     */
    public int unzipFiles(pdc.utils.Properties attrs){
        int ret=1;
        if (attrs!=null){
            String dpath=(String)attrs.get("path");
            if (dpath==null) dpath=(String)attrs.get("destinationpath");
            String znm=(String)attrs.get("zipfile");
            if (znm==null) znm=(String)attrs.get("file");
            if (znm!=null){
                if (dpath!=null) ZipFiles.unZip(dpath,znm);
                else ZipFiles.unZip(znm);
            }
        }
        return (ret);
    }
    /** Change the extension of a given filename <br>
     * This method returns the name of a file with a diferent extension that is given
     * in the attributes. The original name and the extension (without period) are given
     * in the parameters <br>
     * @param attrs The attributes containing the file name and the new extension without the period.
     * <li> name The file name which extension you want to change
     * <li> extension The new extension to be applied to the file. <br>
     *
     * @return The file name with the new extension, or null if the name has no extension
     */
    public String changeExtension(pdc.utils.Properties attrs){
        String value=null;
        if (attrs!=null){
            String ex,ext;
            String name=(String)attrs.get("name");
            String nm=convertVariables(name);
            ex=(String)attrs.get("extension");
            ext=convertVariables(ex);
            if ((nm!=null) && (ext!=null)){
                int ndx=nm.lastIndexOf(".");
                if (ndx!=-1){
                    StringBuffer buf=new StringBuffer(nm.substring(0,ndx+1));
                    buf.append(ext);
                    value=buf.toString();
                }
            }
        }
        return (value);
    }
    /** Stops all object managers except the root object manager. */
    public void stopObjMgrExecutions(RootObjMgrInterface root){
        ObjMgrInterface obj=null;
        String nm=null;
        Enumeration mgrs=_objMgrs.keys();
        while (mgrs.hasMoreElements()) {
            try{
                nm=(String)mgrs.nextElement();
                obj=(ObjMgrInterface)_objMgrs.remove(nm);
                if ((obj!=null) && (obj!=root)){ // avoid root
                    obj.isDefined(false); // avoid to use as defined
                    obj.off();
                }
            } catch(Exception e) {
            }
        }
    }
    
    public void dumpThreads(){
        Thread thread=Thread.currentThread();
        ThreadGroup tg=null;
        Thread[] list=null;
        int tc=0,ta=0,i=0;
        if (thread!=null){
            tg=thread.getThreadGroup();
            if (tg!=null){
                tc=tg.activeCount();
                int ag=tg.activeGroupCount();
                list=new Thread[tc*4];
                ta=tg.enumerate(list,true);
                for (i=0;i<ta;i++){
                    System.out.println(i+") thread "+list[i].getName()+" == "+list[i]);
                }
            }
        }
    }
    /**
     * Sets the polling flag used for factories created through getCDSFactory(name).
     */
    public void setCallPollForEvents(boolean check){
        _callPollForEvents=check;
    }
    /**
     * Sets the amount in milseconds for calling the refresh method.
     */
    public void setRefreshDelay(long l){
        _refreshDelay=l;
        CDSFactoryMonitor.SetPeriod(l);
    }
    /**
     * Returns the amount in milseconds for calling the refresh method.
     */
    public long getRefreshDelay(){
        return (_refreshDelay);
    }
    /**
     * Refreshes the data of the given factory.
     * @param nm Factory name to be refresh.
     */
    public void CDSRefresh(String nm){
        CDSFactory factory=getCDSFactory(nm);
        if (factory!=null) factory.refresh();
    }
    public void setFactoryName(String nm){
        _factoryName=nm;
    }
    public CDSFactory getCDSFactory(String nm){
        return (getCDSFactory(nm,_callPollForEvents));
    }
    /**
     * Sets an information about how to connect to a
     * remote factory manager. As this was created as a
     * string the polling flag will check if it is equal to "false"
     * ignoring case and the true value for that. <br>
     *  @param nm The factory name to be registered.
     *  @param definition The name to be passed to loadFactory.
     *  @param host The host to be connected to.
     *  @param port The port to that host that this factory will connect to <br>
     *               <b>It should be a string!!</b>
     *  @param poll Whether the factory polls for events; anything but "false" means true.
     */
    public void setFactoryInfo(String nm,String definition, String host,String port,String poll){
        boolean p=true;
        if (poll!=null) p=!poll.equalsIgnoreCase("false");
        cdsFactoryInfo info=new cdsFactoryInfo(nm,definition,host,port,p);
        cdsFactoryInfo n;
        n=(cdsFactoryInfo)_factoriesinfo.put(nm,info);
        if (n!=null){
            Log.info("The factory "+nm+" already existed with definition "+definition+
            " host "+n._host+":"+n._port);
        }
    }
    /**
     * Just like the setFactoryInfo that gets the broker name port as a string
     * this one will have the same result but the difference is that you might have
     * numbers.
     */
    public void setFactoryInfo(String nm, String definition, String host, int port, boolean poll){
        cdsFactoryInfo info=new cdsFactoryInfo(nm,definition,host,port,poll);
        cdsFactoryInfo n;
        n=(cdsFactoryInfo)_factoriesinfo.put(nm,info);
        if (n!=null){
            Log.info("The factory "+nm+" already existed with definition "+definition+
            " host "+n._host+":"+n._port);
        }
    }
    public CDSFactory getCDSFactory(String nm,boolean poll){
        CDSFactory factory=null;
        cdsFactoryInfo info;
        // default will not have the name
        if (nm==null) {
            factory=(CDSFactory)_factories.get("default");
            if (factory==null){
                factory=CDSFactory.loadFactory(_factoryName);
                if (factory!=null){
                    registerResource(factory);
                    _factories.put("default",factory);
                    factory.setPollForEvents(poll);
                }
            }
        }else{
            factory=(CDSFactory)_factories.get(nm);
            if (factory==null){
                info=(cdsFactoryInfo)_factoriesinfo.get(nm);
                if (info!=null){
                    if ((info._host!=null) && (info._strport!=null))
                        factory=CDSFactory.loadFactory(info._definition,info._host,info._strport,info._strport);
                    else
                        factory=CDSFactory.loadFactory(info._definition);
                    if (factory!=null){
                        registerResource(factory);
                        _factories.put(nm,factory);
                        factory.setPollForEvents(info._poll);
                    }
                }
            }
        }
        return (factory);
    }
    public CDSFactory getCDSFactory(String nm,String host,int port){
        return (getCDSFactory(nm,host,port,false));
    }
    public CDSFactory getCDSFactory(String nm,String host,int port,boolean poll){
        CDSFactory factory=null;
        if (nm==null)nm=_factoryName;
        if (nm!=null){
            factory=(CDSFactory)_factories.get(nm);
            if (factory==null){
                factory=CDSFactory.loadFactory(nm,host,port);
                if (factory!=null){
                    registerResource(factory);
                    _factories.put(nm,factory);
                    factory.setPollForEvents(poll);
                }
            }
        }
        return (factory);
    }
    
    public void startCDSRefresh(String nm){
        CDSFactory factory=getCDSFactory(nm);
        if (factory!=null) factory.setPollForEvents(true);
    }
    
    public void stopAllCDSRefresh(){
        CDSFactory f=null;
        Enumeration factories=_factories.elements();
        while (factories.hasMoreElements()) {
            f=(CDSFactory)factories.nextElement();
            if (f!=null) f.setPollForEvents(false);
        }
    }
    
    public void stopCDSRefresh(String nm){
        CDSFactory factory=getCDSFactory(nm);
        if (factory!=null) factory.setPollForEvents(false);
    }
    /**
     * Go around the list of factories calling the cleanup methods
     * so that all the processes are shutdown
     */
    public void stopAllCDSFactories(){
        Enumeration keys=_factories.keys();
        while (keys.hasMoreElements()) {
            String nm=(String)keys.nextElement();
            try{
                CDSFactory factory=(CDSFactory)_factories.remove(nm);
                if (factory!=null) factory.cleanup();
                unregisterResource(factory);
            }catch(Exception ex){
                System.out.println("**** Error "+ex+" stoping factory "+nm);
            }
        }
    }
    
    public void stopCDSFactory(String nm){
        if (nm!=null) {
            CDSFactory factory=(CDSFactory)_factories.remove(nm);
            if (factory!=null) {
                factory.cleanup();
                unregisterResource(factory);
            }
        }
    }
    /**
     * The message CDSFactory.getReference is called and the result
     * returned
     */
    public CDS getReference(CDS cds){
        CDS rcds=null;
        if (cds!=null){
            CDSFactory factory=(CDSFactory)cds.getCDSFactory();
            if (factory!=null){
                rcds=(CDS)factory.getReference(cds);
            }
        }
        return (rcds);
    }
    /**
     * Sends the message releaseCDS to factory
     */
    public void releaseCDS(CDS cds){
        if (cds!=null){
            CDSFactory factory=(CDSFactory)cds.getCDSFactory();
            if (factory!=null){
                factory.releaseCDS(cds);
            }
        }
    }
    /*---------------------------------------------------------------*/
    // DomainType Definition stuff and resource mapping
    /*---------------------------------------------------------------*/
    
    public CDS getDomainTypeCDS(){
        return (_domainTypeCDS);
    }
    
    public void setDomainTypeName(String nm){
        _domainTypeName=nm;
    }
    public void setDomainTypeFactoryName(String nm){
        _domainTypeFactoryName=nm;
    }
    public void setDomainTypeIndexName(String nm){
        _domainTypeIndexName=nm;
    }
    
    public void initializeDomainTypeCDS(){
        if (_domainTypeName!=null){
            System.out.println("RootOM.initializeDomainType");
            _domainTypeCDS=(CDS)getCDSFactory(_domainTypeFactoryName).getCDS(_domainTypeName,false);
            if (_domainTypeIndexName!=null){
                _sortDomainTypeCDS=new SortCDS(_domainTypeCDS,_domainTypeIndexName);
            }
        }
    }
    public long getResourceSpecFromDomainType(String domain){
        long spec=-1;
        if (_sortDomainTypeCDS!=null)
            spec=_sortDomainTypeCDS.getResourceSpecForResourceName(domain);
        return (spec);
    }
    /*---------------------------------------------------------------*/
    /*---------------------------------------------------------------*/
    public CDS getMetaInfoCDS(){
        return (_metaInfoCDS);
    }
    /**
     * Sets the metainformation name of the resource mapping.
     */
    public void setMetaInfo(String nm){
        _metaInfoName=nm;
    }
    public void setMetaInfoIndexName(String nm){
        _metaInfoIndexName=nm;
    }
    public void setMetaInfoFactoryName(String nm){
        _metaInfoFactoryName=nm;
    }
    
    public void initializeMetaInfoCDS(){
        if (_metaInfoName!=null) {
            _metaInfoCDS=(CDS)getCDSFactory(_metaInfoFactoryName).getCDS(_metaInfoName,false);
            if (_metaInfoIndexName!=null){
                _sortMetaInfoCDS=new SortCDS(_metaInfoCDS,_metaInfoIndexName);
            }
        }
    }
    /**
     * Set the metadata information file name
     */
    public void setMetaInfoName(String nm){
        _metaInfoName=nm;
    }
    
    public void resetMetaInfoCDS(){
        _metaInfoCDS=null;
    }
    
    public void resetSortMetaInfoCDS(){
        _sortMetaInfoCDS=null;
    }
    
    public void resetSortDomainTypeCDS(){
        _sortDomainTypeCDS=null;
    }
    
    public void resetDomainTypeCDS(){
        _domainTypeCDS=null;
    }
    
    public long getResourceSpecFromMetaInfo(String info){
        long spec=-1;
        if (_sortMetaInfoCDS!=null)
            spec=_sortMetaInfoCDS.getResourceSpecForResourceName(info);
        return (spec);
    }
    /**
     * Returns a CDS taking the given CDS definition and the factory name.
     * If the factory does not exist or it is not registered then null
     * will be returned. The values are cached.
     *
     * @param factory The factory from where the CDS will be get.
     * @param cdsdefinition <br>The name of the cds to be created. The form is <br>
     *                      "rows.table.columns"
     * @return The returned CDS
     */
    public CDS getCDS(String factory, String cdsdefinition){
        return(getCDS(factory,cdsdefinition,true));
    }
    
    public CDS getCDS(String factory, String cdstring, boolean cache){
        CDS cds=null;
        try{
            if ((cdstring!=null) && (cdstring.length()>0)){
                CDSFactory f=getCDSFactory(factory);
                if (f!=null) cds=(CDS)f.getCDS(cdstring,cache);
            }
        } catch(Exception e) {
            System.out.println("Error "+e+" creating the cds "+cdstring);
            Log.info("Error "+e+" creating the cds "+cdstring);
            cds=null;
        }
        return(cds);
    }
    
    /**
     * Returns the environment property or the given default value.
     */
    public String getEnvVariable(String nm,String dv){
        return (PDCEnv.getProperty(nm,dv));
    }
    /**
     * Keeps some variables in the given factory.
     * The format of the value should be var=value,var1=value1...
     */
    public void keepVariables(String nmfactory, String value){
        if (value==null) return;
        CDSFactory factory=getCDSFactory(nmfactory);
        if (factory==null) return;
        StringParse parse=new StringParse(value,",",true);
        while (parse.hasMoreTokens()){
            String varset=parse.nextToken();
            StringParse pair=new StringParse(varset,"=",true);
            String parts[]=pair.getTokens();
            if (parts.length==2){
                factory.setVariable(parts[0],parts[1]);
            }
        }
    }
    /**
     * keep some global variables using the CDSFactory
     */
    public void keepVariables(pdc.utils.Properties attrs){
        if (attrs!=null){
            String name,value;
            // factoryname determines where to take the CDS from.
            String nmfactory=(String)attrs.get("factoryname");
            CDSFactory factory=getCDSFactory(nmfactory);
            if (factory!=null){
                Enumeration props=attrs.propertyNames();
                while (props.hasMoreElements()){
                    name=(String)props.nextElement();
                    value=(String)attrs.get(name);
                    if ((name!=null) && (value!=null)){
                        // set it in the current factory
                        factory.setVariable(name,value);
                    }
                }
            }
        }else System.out.println("Properties null, setting the variables in CDSFactory");
    }
    /**
     * Sets a given java variable for a factory.
     */
    public void setVariable(String factory, String varname, String value){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.setVariable(varname,value);
        else System.out.println("The factory "+factory+" was not found to set variable "+varname);
    }
    /** Retuns the value for a variable for a given factory. */
    public String getVariable(String factory, String varname){
        String value=null;
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) value=f.getVariable(varname);
        else System.out.println("The factory "+factory+" was not found to retrieve variable "+varname);
        return (value);
    }
    /**
     * See CDSFactory.pollForEvents()
     */
    public void pollForEvents(String factory){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.pollForEvents();
    }
    /**
     * See CDSFactory.waitForNextEvent(waitms)
     */
    public void waitForNextEvent(String factory,int waitms){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.waitForNextEvent(waitms);
    }
    public void waitForNextEvent(String factory){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.waitForNextEvent();
    }
    
    public void sync(String factory){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.sync();
    }
    /**
     * Locks
     */
    public void cdslock(String factory){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.lock();
    }
    /**
     * unlocks
     */
    public void cdsunlock(String factory){
        CDSFactory f=getCDSFactory(factory);
        if (f!=null) f.unlock();
    }
    /**This method creates the ObjMgrEvent and return the object */
    public ObjMgrEvent createEventObj(RootObjMgrInterface mgr, String holder){
        return (new ObjMgrEvent(mgr,holder));
    }
    /** This method creates the ObjMgrSourceEvent and returns the object */
    public ObjMgrSourceEvent createSourceEventObj(RootObjMgrInterface mgr){
        return (new ObjMgrSourceEvent(mgr));
    }
    /**Checks the hashtable definitions if contains a name class recorded using
     * the addMapClass method
     * @param nm The name of the class
     * @return true if the hashtable contains the key and false otherwise
     *
     */
    public boolean containsClass(String nm){
        return (_classes.containsKey(nm));
    }
    /** Add a mapping of a name and a class constructor that will be used to
     * create the objects.
     * @param attributes Needs to have name and class given. In the case that one of them
     * is not given or either both does not exist, then nothing will happen.
     */
    public void addMapClass(RootObjMgrInterface mgr, pdc.utils.Properties attributes){
        if (attributes!=null){
            String name=null;
            String classname=null;
            name=attributes.getProperty("name");
            classname=attributes.getProperty("class");
            addMapClass(mgr,name,classname);
        }
        return;
    }
    /** Add a mapping of a name and a class constructor that will be used to
     * create the objects.
     * @param name The name of the class that will be used later as the map name
     * @param classname The fullname of the class that will be created given the before mentioned name
     *
     */
    public void addMapClass(RootObjMgrInterface mgr, String name, String classname){
        if (name!=null && classname!=null){
            Class cls=null;
            Constructor ctor=null;
            try{
                cls=Class.forName(classname);
                Class[] parms=getClassParms(mgr);
                ctor=cls.getConstructor(parms);
                // add the constructor to the list
                _classes.put(name,ctor);
            } catch(Exception e) {
                System.out.println(" Error "+e+" creating the class for "+name+" : "+classname);
                Log.info(" Error "+e+" creating the class for "+name+" : "+classname);
            }
        }
        return;
    }
    /**
     * Return the arguments on an Object manager.<br>
     * The first argument is the RootObjMgrInterface if the object implements it,
     * otherwise its first interface; the other two are strings.<br>
     * Once they have been calculated they will be used for all the
     * constructors on the different objects.
     */
    public Class[] getClassParms(Object obj){
        Class s=null,copy=null;
        Class[] interfaces=null;
        String text="string";
        if (_classParms==null){
            s=obj.getClass();
            interfaces=s.getInterfaces();
            copy=text.getClass();
            _classParms= new Class[3];
            Class paramType=null;
            paramType=interfaces[0]; // take the first one
            for (int i=0; i<interfaces.length; i++){
                if (interfaces[i].getName().equals("pdc.objmgr.RootObjMgrInterface")) {
                    paramType=interfaces[i];
                    break;
                }
            }
            _classParms[0]=paramType;
            _classParms[1]=copy;
            _classParms[2]=copy;
        }
        return(_classParms);
    }
    /** Sets the option to have all o bjects creation names on. */
    public void showCreationNames(boolean show){
        _showCreationNames=show;
    }
    /** Returns the value of the show creation names.
     * @return true if the creation names need to be shown.
     */
    public boolean showCreationNames(){
        return(_showCreationNames);
    }
    /** Create a new object and register it. <br><br>
     * An entry with name and class needs to be added first with the <code>addMapClass(..)</code>.
     * @return New object if it was possible to find the class and create it otherwise null.
     */
    public ObjMgrInterface createObjMgr(RootObjMgrInterface mgr, String type, String holdername, String name){
        return (createObjMgr(mgr,type,holdername,name,true));
    }
    /** Create a new object.<br><br>
     * An entry with name and class needs to be added first with the <code>addMapClass(..)</code>.
     * If an object with the same name but a different type exists, it is undefined first.
     * @param keep If true the new object is registered.
     * @return New object if it was possible to find the class and create it otherwise null.
     */
    public ObjMgrInterface createObjMgr(RootObjMgrInterface objmgr, String type, String holdername, String nm, boolean keep){
        // Create object and save.
        ObjMgrInterface mgr=null;
        String name=convertVariables(nm);
        // Revise if there is an object with the same already recorded
        mgr=getObjMgr(objmgr,name);
        // check now if that one was not the same type
        if (mgr!=null){
            try{
                if (!type.equals(mgr.getType())) {
                    undefineObjMgr(name);
                    mgr=null;
                }
            } catch (Exception e){
                undefineObjMgr(name);
                mgr=null;
            }
        }
        mgr=createObjectMgr(objmgr,type,holdername,name,keep);
        return(mgr);
    }
    /** Create a new object. <br><br>
     * An entry with name and class needs to be added first with the <code>addMapClass(..)</code>.
     * @param keep If true the new object is registered.
     * @return New object if it was possible to find the class and create it otherwise null.
     */
    public ObjMgrInterface createObjectMgr(RootObjMgrInterface objmgr, String type, String holdername,
    String name,boolean keep){
        // Create object and save.
        ObjMgrInterface mgr=null;
        Object obj=null;
        Constructor c= (Constructor)_classes.get(type);
        if ((mgr==null) && (c!=null)) {
            Object[] parms=new Object[3];
            parms[0]=(Object)objmgr;
            parms[1]=(Object)holdername;
            parms[2]=(Object)name;
            // Creates the object itself
            try{
                obj=c.newInstance(parms);
            } catch (Exception e) {
                System.out.println("*** Error "+e+" creating object "+type);
                Log.info(" Error "+e+" creating object "+type);
            }
            if (obj!=null && obj instanceof ObjMgrInterface)  mgr=(ObjMgrInterface)obj;
            else if (obj!=null){
                System.out.println(" The created object does not implements ObjMgrInterface "+c.getName());
                Log.info( " The created object does not implements ObjMgrInterface "+c.getName());
            }
            if (keep && mgr != null){
                defineObjMgr(name,mgr);
            }
        }
        return(mgr);
    }
    /** Removes it from the list of local objects managed.
     * @return The remove ObjMgr or null if it does not exist.
     */
    public ObjMgrInterface undefineObjMgr(String name){
        ObjMgrInterface removed=(ObjMgrInterface)_objMgrs.remove(name);
        // make sure that it is marked as undefined
        if (removed!=null) removed.isDefined(false);
        int hash=-1;
        return (removed);
    }
    
    /** Add the given ObjMgr to the local object manager list.<br>
     * If another ObjMgr existed with the same name, then it will be replace for the given one.<br>
     * @return The previous object that existed with the same name. If it did not exist it will be null.
     */
    public ObjMgrInterface defineObjMgr(String name, ObjMgrInterface mgr){
        if (showCreationNames()) System.out.println("Creating "+mgr+" from root "+hashCode());
        return((ObjMgrInterface)_objMgrs.put(name,mgr));
    }
    
    /** Creates a new object manager which was not previously created and is now needed
     * to execute some operations or be part of the object fabric.
     * @param name The full name path
     * @param holdername The full holder name path.
     * If there is already an object with the same full path in memory, then that one will
     * be used.
     */
    public ObjMgrInterface defineObjMgr(RootObjMgrInterface root, String type,String name, String holdername){
        ObjMgrInterface mgr=null;
        if (name!=null) {
            if (_objMgrs.containsKey(name)) mgr=(ObjMgrInterface)_objMgrs.get(name);
            if (mgr==null){
                mgr=createObjMgr(root, type, holdername, name, false);
                if (mgr!=null) _objMgrs.put(name,mgr);
            }
        }
        return(mgr);
    }
    
    public ObjMgrInterface getObjMgr(RootObjMgrInterface obj,String name){
        ObjMgrInterface mgr=null;
        if (name!=null) {
            mgr=(ObjMgrInterface)_objMgrs.get(name);
            if (mgr==null){
                int ndx=name.indexOf(':');
                if (ndx>0){ // except ndx==0 that is local
                    mgr=getRemoteObjMgr(obj,name);
                }
            }
        }
        return (mgr);
    }
    /**
     * Finds an object manager giving a hint of the name
     */
    public ObjMgrInterface getObjMgr(String name, String objname){
        System.out.println("********** getObjMgr should not be used ********");
        ObjMgrInterface mgr=null;
        if (name!=null) {
            // Get the first part
            if (!name.startsWith("root")){
                StringParse tk=new StringParse(name,".",false);
                StringParse ntk;
                String token;
                String[] tokens=tk.getTokens();
                ntk=new StringParse(objname,".",false);
                String[] ntokens=tk.getTokens();
                for (int i=tokens.length;i>0; i--){
                    token=tokens[i-1];
                    if (token.equals("..")){
                        
                    }
                }
            }
            mgr=(ObjMgrInterface)_objMgrs.get(name);
        }
        return (mgr);
    }
    /** Creates and registers a remote connection object manager for the given name.
     * @param mgr Local object manager
     * @param name Remote name that will be used to make the connection
     */
    ObjMgrInterface getRemoteObjMgr(RootObjMgrInterface mgr, String name){
        return (createObjectMgr(mgr, "ObjMgrRemoteConnection", "root", name, true));
    }
    /**
     * Returns the object that belongs to the given name. If it is not known
     * and remote connections are set, a connection is tried and kept.
     * @param nm The name of the remote object.
     * @return The remote object or null.
     */
    public ObjMgrInterface getRemoteConnection(String nm){
        ObjMgrInterface obj=(ObjMgrInterface)_remoteObjMgr.get(nm);
        if (obj==null && _remotes!=null){
            obj=_remotes.connectTo(nm,_remoteTimeout,_remoteretry);
            if (obj!=null) setRemoteObject(nm,obj);
        }
        return (obj);
    }
    /** sets the object in the RemoteObjectMgr Hashtable */
    public void setRemoteObject(String name, ObjMgrInterface obj){
        if (name!=null && obj!=null)
            _remoteObjMgr.put(name,obj);
        else {
            System.out.println("root.setRemoteObject name "+name+" object "+obj+
            " can not be set. One or both elements are null");
            Log.info("root.setRemoteObject name "+name+" object "+obj+
            " can not be set. One or both elements are null");
        }
    }
    /**
     * Removes a given object right from the root that was previous created.
     */
    public boolean removeRemoteObject(String name, ObjMgrInterface obj){
        boolean removed=false;
        Object robj=_remoteObjMgr.remove(name);
        if (robj!=null) removed=true;
        else System.out.println("Root.removeRemoteObject "+name+" does not exist");
        return (removed);
    }
    /**
     * Used to create the remote connections.
     */
    public void setRemoteConnections(RemoteConnections remotes, RemoteConnectionWait remotesW){
        _remotes=remotes;
        _remotesWait=remotesW;
    }
    /**
     * Sets the timeout in milliseconds when trying to connect to a given RemoteURI
     */
    public void setRemoteTimeout(int to){
        _remoteTimeout=to;
    }
    public void setRemoteRetry(int rt){
        _remoteretry=rt;
    }
    /** Get all the children of a given object manager.<br>
     * If no children exists, the return is null. This function calls getChildren(name, null).
     * @return Null if no children exists or a valid Vector.
     * @see #getChildren(String,Vector)
     */
    public Vector getChildren(String name){
        return(getChildren(name,null));
    }
    /** Get all the children of a given object manager.<br>
     * @param children The vector with the children or null if there are none.
     * @return The actual vector filled with the children.
     */
    public Vector getChildren(String name, Vector children){
        if (name!=null && _objMgrs.containsKey(name)){
            ObjMgrInterface obj=null;
            Enumeration en=_objMgrs.elements();
            while (en.hasMoreElements()){
                obj=(ObjMgrInterface)en.nextElement();
                String holder;
                if (obj!=null){
                    holder=obj.get("holder",null);
                    if ((holder != null) && (holder.equals(name))){
                        // Found a child
                        if (children==null) children=new Vector();
                        children.addElement(obj);
                    }
                }
            }
        }
        return(children);
    }
    
    public synchronized void registerResource(ManagerResourceInterface mr){
        if (!_resources.contains(mr))
            _resources.add(mr);
    }
    
    public synchronized void unregisterResource(ManagerResourceInterface mr){
        _resources.remove(mr);
    }
    /**
     * Calls the cleanup method on all the registered resources, removing them
     * from the list, unless exactly two resources are registered.
     */
    public synchronized void cleanupRegisteredResources(){
        System.out.println("==== BaseOM.cleanupRegisteredResources "+_resources.size());
        Thread.dumpStack();
        if (_resources.size()==2) return;
        ManagerResourceInterface mr=null;
        // clean up the resources but use a loop for this.
        while (_resources.size()>0){
            mr=(ManagerResourceInterface)_resources.removeLast();
            System.out.println("Cleaning manager resource "+mr);
            mr.cleanup();
        }
        System.out.println("===========================================");
    }
    
    public void addCopyProperties(pdc.utils.Properties props){
        System.out.println("AddCopyProperties "+props);
        _transferResources.add(props);
    }
    
    public void clearCopyProperties(){
        _transferResources.clear();
    }
    
    public int getCopyPropertiesCount(){
        return (_transferResources.size());
    }
    
    public Object getCopyProperties(int ndx){
        return (_transferResources.get(ndx));
    }
    
    public LinkedList getCopyProperties(){
        return (_transferResources);
    }
    
    public void setVarMgr(VarMgr var){
        _varMgr=var;
    }
    
    public VarMgr createVarMgr(){
        return (new VarMgr());
    }
    
    public int registerAttribute(String attrname,String def, Object userdata){
        return (registerAttribute("",attrname,def,userdata,false));
    }
    
    public int registerAttribute(String attrname,String def, Object userdata, boolean callback){
        return (registerAttribute("",attrname,def,userdata,callback));
    }
    
    public int registerAttribute(String namespace,String attrname,
    String def, Object userdata, boolean callback){
        return (_varMgr.registerAttribute(namespace,attrname,def,userdata,callback));
    }
    
    public String convertVariables(String namespace, String def){
        return (_varMgr.convertVariables(namespace,def));
    }
    
    public String convertVariables(String def){
        return (_varMgr.convertVariables("",def));
    }
    
    public void unregisterAttribute(String attr_name,Object userdata){
        _varMgr.unregisterAttribute("",attr_name,userdata);
    }
    
    public void unregisterAttribute(String name_space,String attr_name,Object userdata){
        _varMgr.unregisterAttribute(name_space,attr_name,userdata);
    }
    
    public void unregisterAttributes(Object userdata){
        _varMgr.unregisterAttributes(userdata);
    }
    
    public String getMacro(String name, Object userData){
        return (_varMgr.getMacro(name,userData));
    }
    
    public void setValue(String varname, String value){
        _varMgr.setValue("",varname,value,false);
    }
    
    public void setValue(String varname, String value, boolean propagate){
        _varMgr.setValue("",varname,value,propagate);
    }
    
    public void setValue(String namespace, String varname, String value, boolean propagate){
        _varMgr.setValue(namespace,varname,value,propagate);
    }
    
    public String getValue(String varname){
        return (_varMgr.getValue("",varname));
    }
    
    public String getValue(String namespace, String varname){
        return (_varMgr.getValue(namespace,varname));
    }
    
    public String getAttributeValue(String attrname, Object userdata){
        return (_varMgr.getAttributeValue("",attrname,userdata));
    }
    
    public String getAttributeValue(String namespace, String attrname, Object userdata){
        return (_varMgr.getAttributeValue(namespace,attrname,userdata));
    }
    
    public boolean setAttributeValue(String attrname, String value, Object userdata){
        return (_varMgr.setAttributeValue("",attrname,value,userdata,false));
    }
    
    public boolean setAttributeValue(String attrname, String value, Object userdata, boolean propagate){
        return (_varMgr.setAttributeValue("",attrname,value,userdata,propagate));
    }
    
    public boolean setAttributeValue(String namespace, String attrname,
    String value, Object userdata, boolean propagate){
        return (_varMgr.setAttributeValue(namespace,attrname,value,userdata,propagate));
    }
    /** Creates a directory given the home*/
    protected boolean createLicenseDirectory(String uhome, String oname, String ldir,
    StringBuffer lfile, StringBuffer ldirfile){
        boolean exists=false;
        if (oname!=null){
            String appd=uhome;
            String uh=null;
            String uh1=null;
            if (oname.startsWith("Windows")){
                appd=appd+"\\Application Data";
                uh=appd+"\\Vendorsoft";
                uh1=uh+"\\pace";
                lfile.append(uh1+"\\pace_licence.root");
                ldirfile.append(uh1);
            }else{
                // Unixes
                uh=appd+"/.Vendorsoft";
                uh1=uh+"/pace";
                lfile.append(uh1+"/pace_licence.root");
            }
            if (!FileUtils.fileExists(lfile.toString())){
                // check that they do not exists
                if (!FileUtils.fileExists(appd))
                    FileUtils.createDir(appd);
                if (!FileUtils.fileExists(uh))
                    FileUtils.createDir(uh);
                if (!FileUtils.fileExists(uh1)){
                    // create the directory
                    if (FileUtils.createDir(uh1)) exists=true;
                }else exists=true;
            }else exists=true;
        }
        return (exists);
    }
    /** Shows a dialog asking to import the licence file and waits until it is closed. */
    private void requestLicenceFile(){
        // create the dialog
        JDialog dialog=new JDialog();
        dialog.setTitle("Import the licence file");
        dialog.setBounds(10,10,500,300); // left, top, width , height
        dialog.getContentPane().setLayout(new  BorderLayout());
        JLabel label=new JLabel("Please import the licence file");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        dialog.getContentPane().add(label,BorderLayout.CENTER);
        // Add the buttons
        JPanel panel=new JPanel();
        dialog.getContentPane().add(panel,BorderLayout.SOUTH);
        JButton bi=new JButton("Import");
        panel.add(bi);
        JButton bc=new JButton("Cancel");
        panel.add(bc);
        ActionListener al=new licenceDialogRequest(dialog);
        bi.addActionListener(al);
        bc.addActionListener(al);
        dialog.show();
        while (dialog.isVisible()){
            try{
                Thread.sleep(1000);
            }catch(Exception ex){
            }
        }
        dialog.dispose();
    }
    /** Checks the licence directory for a valid licence certificate. */
    public boolean hasAccess(pdc.utils.Properties attrs){
        String uhome=System.getProperty("user.home");
        String oname=System.getProperty("os.name");
        String ldir=System.getProperty("pdc.ldir");
        StringBuffer lfile=new StringBuffer();
        StringBuffer ldirfile=new StringBuffer();
        System.out.println("user.home "+uhome+" -- os.name "+oname+" ldir "+ldir);
        // Make sure that the licence directories are created
        if (!createLicenseDirectory(uhome,oname,ldir,lfile,ldirfile))
            exitDialog("The licence directory does not exist. Exiting ..");
        boolean trusted=true;
        String fn=null;
        fn=lfile.toString();
        if (fn!=null){
            File f=new File(fn);
            X509Certificate cert;
            if (!f.exists()) {
                _licFileName=fn;
                requestLicenceFile();
                f=_licFile;
            }
            
            if (f!=null && f.exists()){
                try{
                    FileInputStream fin=new FileInputStream(f.getCanonicalPath());
                    cert=(X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(fin);
                    System.out.println("Cert: "+cert);
                    System.out.println("IssuerDN: "+cert.getIssuerDN());
                    System.out.println("Not After:"+cert.getNotAfter());
                    cert.checkValidity();
                    trusted=true;
                }catch(Exception ex){
                    trusted=false;
                    if (attrs==null) attrs=new pdc.utils.Properties();
                    attrs.setProperty("errormessage","The licence is not longer valid. Please contact Vendorsoft (www.vendorsoft.example). Exiting ...");
                }
            }else{
                if (attrs==null) attrs=new pdc.utils.Properties();
                attrs.setProperty("errormessage","The licence file does not exist. Please contact Vendorsoft (www.vendorsoft.example). Exiting ...");
                trusted=false;
            }
        }
        return(trusted);
    }
    
    public void exitDialog(String msg){
        JOptionPane.showMessageDialog(null,msg);
        System.exit(1);
    }
    
    public void removeNameSpace(String name){
        _varMgr.removeNameSpace(name);
    }
    
    public void clearURLSockets(){
        try{
            System.out.println("==== BROM.clearURLSockets ====");
            HashSet set=URLSocketReader.GetActiveSockets();
            if (set!=null){
                URLSocket s=null;
                String nm=null;
                Iterator it=set.iterator();
                while (it.hasNext()){
                    nm=(String)it.next();
                    if (nm!=null){
                        try{
                            s=URLSocketReader.GetURLSocket(nm);
                            System.out.println("BROM.closing urlsocket "+nm+" s "+s);
                            if (s!=null) s.close();
                        } catch (Exception ex){
                            System.out.println("BROM.clearURLSockets. Error "+ex+" closing socket "+s);
                        }
                    }
                }
            }
        } catch (Exception ex){
            System.out.println("BROM.clearURLSockets. Error "+ex );
        }
    }
    /** Sets the static operation as a clean from CDS operation.<br>
     * This might be required if someone wants to do, on a catch, to do a diferent thing
     * from what it was previously executed.
     */
    public static void cleanOperation(){
        pdc.objmgr.BaseRootObjMgr._cleanOperation=true;
    }
    /** Sets the operation from clean to non-clean */
    public static void resetOperation(){
        pdc.objmgr.BaseRootObjMgr._cleanOperation=false;
    }
    /**
     * returns the operation set to clean true or false
     */
    public static boolean getCleanOperation(){
        return (pdc.objmgr.BaseRootObjMgr._cleanOperation);
    }
    
    // support classes
    class cdsFactoryInfo{
        public String _name=null;
        public String _host=null;
        public String _strport=null;
        public String _definition=null;
        public int _port=0;
        public boolean _poll=true;
        
        public cdsFactoryInfo(String nm,String definition,String host,String port, boolean poll){
            _name=nm;
            _host=host;
            _strport=port;
            try{
                _port=Integer.parseInt(port);
            }catch(Exception ex){
            }
            _definition=definition;
            _poll=poll;
        }
        public cdsFactoryInfo(String nm,String definition,String host,int port, boolean poll){
            _name=nm;
            _host=host;
            _port=port;
            _strport=String.valueOf(port);
            _poll=poll;
            _definition=definition;
        }
    }
    
    class  licenceDialogRequest implements ActionListener {
        JDialog _dialog=null;
        public licenceDialogRequest(JDialog d){
            _dialog=d;
        }
        
        public void actionPerformed(ActionEvent ev){
            if (ev.getActionCommand().equals("Import")){
                JFileChooser jfc=new JFileChooser();
                int result=jfc.showOpenDialog(null);
                if (result==jfc.APPROVE_OPTION){
                    _licFile=jfc.getSelectedFile();
                    // copy to the proper place
                    try{
                        FileUtils.copyFile(_licFile.getCanonicalPath(),_licFileName);
                        _licFile=new File(_licFileName);
                    }catch(Exception ex){
                    }
                }else{
                    _licFile=null;
                }
            }
            _dialog.hide();
        }
    }
    
}
