/*
 * Logs every call made through the cds interface by wrapping another implementation of it and
 * forwarding to that delegate. The constructor picks the delegate class from the pdc.cds.dbgclass
 * setting, read through PDCEnv with pdc.cds.cdsjni as the default, and falls back to cdsjni if
 * reflective loading fails. It then opens the log sink named by pdc.cds.dbgfile. Most forwarding
 * methods write a "> name: args" line, call the delegate with the same arguments, write a "< name:
 * result" line, and return the delegate's result unchanged. Nearly all are synchronized on the
 * wrapper, so each call's pair of lines stays together and delegate calls are serialized.
 */
package pdc.cds;

import java.io.FileOutputStream;
import java.io.PrintStream;

import pdc.utils.PDCEnv;

public class cdsdbg implements cdsinterface
{
  /**
   * The delegate that every forwarding method calls. It is assigned only in the constructor, and
   * it is non-null once the constructor returns, because the fallback path assigns a cdsjni.
   */
  cdsinterface _cdsinterface;
  /**
   * The log sink, which is either System.out or a file stream opened in append mode. println
   * writes whole lines to it and flushes each one; dump also writes values to it with print.
   */
  PrintStream _out;
  
  /**
   * Order matters here. The delegate is chosen first and the sink is opened second, so any
   * class-loading problem has to be reported before _out exists. Example: with neither property
   * set, the delegate is a cdsjni loaded by reflection and the log goes to cdsdbg.out in the
   * working directory.
   */
  public cdsdbg()
  {
    //Get the class to use
    String classname = PDCEnv.getProperty("pdc.cds.dbgclass","pdc.cds.cdsjni");
    try
    {
      // forName plus newInstance needs a reachable class with an accessible no-argument
      // constructor. A missing class, a constructor that throws, or a class that does not
      // implement cdsinterface (the cast throws ClassCastException) all end in the catch below;
      // Errors are not caught there.
      Class c = Class.forName(classname);
      _cdsinterface = (cdsinterface)c.newInstance();
    }
    catch(Exception e)
    {
      // These messages go straight to System.out because _out has not been assigned yet, and
      // calling println now would throw NullPointerException.
      System.out.println("Could not load class "+classname+": "+e);
      System.out.println("Defaultig to cdsjni");
      _cdsinterface = new cdsjni();
    }
  
    // The default name is a relative path, so the file is created in, or appended to, the
    // process's working directory.
    String outname = PDCEnv.getProperty("pdc.cds.dbgfile","cdsdbg.out");
    // Only the exact value stdout selects the console; any other value, including one that differs
    // only in case, is treated as a file name.
    if (outname.equals("stdout"))
      _out = System.out;
    else
    {  
      try
      {
        // The true flag opens the file for appending, so output from successive instances and runs
        // builds up in one file. The marker line written at the end of the constructor separates
        // them.
        _out = new PrintStream(new FileOutputStream(outname,true));
      }
      catch(Exception e)
      {
        // The console is assigned before println is called, because println dereferences _out. The
        // error message therefore appears on the console, which is now the log.
        _out = System.out;
        println("Error opening output file "+outname+": "+e);
      }
    }

    // Written once for each construction and only after _out is settled, so it appears in
    // whichever sink was chosen, including the console after a failed file open.
    println("*** New Instance Created ***");
  }

  /**
   * Every logged line passes through here. Flushing after each line keeps the log complete up to
   * the most recent call, even if the process ends abruptly while a delegate call is running.
   */
  void println(String msg)
  {
    _out.println(msg);
    _out.flush();
  }

  /**
   * Writes the entry marker for a named call; for example, fnstart("lock") logs "> lock". fnend
   * writes the matching "< lock".
   */
  void fnstart(String name)
  {
    println("> "+name);   
  }
  void fnend(String name)
  {
    println("< "+name);  
  }

  /**
   * Logs an indented, quoted pair. For name x and value 5 the line is two spaces followed by
   * x="5"; a null value shows as "null" inside the quotes.
   */
  void parm(String name,String value)
  {
    println("  "+name+"=\""+value+"\"");
  }

  /**
   * Writes a header line, then the first count values on one line, comma-separated with no comma
   * before the first. For example, values {7,8,9} with count 3 print 7,8,9, and println("") ends
   * that line and flushes it. With count 0 only the header and an empty line appear; a count
   * larger than values.length throws ArrayIndexOutOfBoundsException partway through.
   */
  void dump(String msg,long[] values,int count)
  {
    println(msg +" long array of "+count+" values:");
    for(int i=0;i<count;i++)
    {
      _out.print(i>0?","+values[i]:""+values[i]);
    }
    println("");
  }
  /**
   * Casts the long count to int and uses the int overload, which lets getResourceSpecs pass its
   * long count directly.
   */
  void dump(String msg,long[] values,long count)
  {
    dump(msg,values,(int)(count));
  }

  /**
   * Typical forwarding shape. Synchronizing on this wrapper keeps the "> " and "< " lines from one
   * call adjacent. If the delegate throws, the "< " line is never written and the exception
   * reaches the caller unchanged, so a "> " line without a matching "< " marks a failed call.
   */
  public synchronized long createFactory(String name)
  {
    println("> createFactory: "+name);
    long r = _cdsinterface.createFactory(name);
    println("< createFactory: "+r);
    return(r);
  }
  
    /**
     * Same shape as the one-argument overload. Only the name is logged; fcfg and fact are passed
     * on without appearing in the log.
     */
    public synchronized long createFactory(String name, FactoryConfiguration fcfg, CDSFactory fact)
 {
    println("> createFactory: "+name);
    long r = _cdsinterface.createFactory(name,fcfg,fact);
    println("< createFactory: "+r);
    return(r);
  }
  
  /**
   * Only the delegate is disposed. The log stream stays open, so later calls on this wrapper still
   * write their lines.
   */
  public synchronized void dispose()
  {
    println("> dispose: ");
    _cdsinterface.dispose();
    println("< dispose");
  }
  
  public synchronized boolean refresh(CDSFactory factory)
  {
    // Exceptions from the delegate are logged and rethrown to the caller.
    boolean r = false;
    try
    {  
      println("> refresh: "+ factory);
      r=_cdsinterface.refresh(factory);
      println("< refresh "+ r);
    } 
    catch(RuntimeException e){println(" Error refreshing factory "+e); throw e;}
    // This line is reached only when the delegate returned normally, so r always holds its result
    // here. The false initializer exists only to satisfy definite assignment.
    return(r);

  }

  public synchronized boolean isCached(CDSFactory factory, CDS cds)
  {
    // As in refresh, a delegate exception is logged and rethrown.
    boolean r = false;
    try
    {  
      println("> isCached: "+ factory +","+cds);
      r=_cdsinterface.isCached(factory,cds);
      println("< isCached "+ r);
    } 
    catch(RuntimeException e){println(" Error isCached factory "+e); throw e;}
    return(r);

  }



  
  /**
   * Not synchronized, unlike almost every other forwarding method, so its log lines can interleave
   * with other threads' output and its delegate call does not wait for this wrapper's monitor.
   * fact.getFactoryID() runs before the first try, so a null fact throws NullPointerException
   * before anything is logged.
   */
  public CDS getCDS(CDSFactory fact, String cdsDefinition, boolean cachingRecommended, int resourceCacheSize)
  {

    CDS c = null;
    long factory = fact.getFactoryID();
    try
    {  
      // Logs the numeric factory ID rather than the factory object. resourceCacheSize is passed to
      // the delegate but is not part of the log line.
      println("> getCDS: "+factory +","+cdsDefinition+ "," + cachingRecommended);
      c = _cdsinterface.getCDS(fact, cdsDefinition, cachingRecommended, resourceCacheSize);
    }
    catch(RuntimeException e){println(" Error getting CDS: "+e); throw e;}
    try
    {
      // If the delegate returned null, getAddressValue throws a NullPointerException that the
      // catch below logs. In that case the "<" line is skipped and null is returned.
      println("< getCDS: "+c.getAddressValue());
    }
    catch(Exception e){println(" Error getting CDS: "+e);}
    return(c);
  }

  /**
   * releaseCDS writes its entry line before the delegate runs, so the CDS's string form is
   * captured while the object is still unreleased.
   */
  public synchronized void releaseCDS(CDSFactory factory, CDS cds)
  {
    println("> releaseCDS: "+factory+","+cds);
    _cdsinterface.releaseCDS(factory,cds);
    println("< releaseCDS");
  }

  public synchronized long getReference(CDSFactory factory, CDS cds)
  {
    println("> getReference: "+factory+","+cds);
    long r = _cdsinterface.getReference(factory, cds);
    println("< getReference: "+r);
    return(r);
  }



  public synchronized void setVariable(CDSFactory factory, String varname, String value)
  {
    println("> setVariable: "+factory+","+varname+","+value);
    _cdsinterface.setVariable(factory,varname,value);
    println("< setVariable");
  }



  public synchronized String getVariable(CDSFactory factory, String varname)
  {
    println("> getVariable: "+factory+","+varname);
    String r = _cdsinterface.getVariable(factory,varname);
    println("< getVariable: "+r);
    return(r);
    
  }

  /**
   * The return line does not include the string the delegate produced, so the events themselves
   * never appear in the log; only the fact that a poll completed does.
   */
  public synchronized String pollForEvents(CDSFactory factory)
  {
    println("> pollForEvents: "+factory);
    String r = _cdsinterface.pollForEvents(factory);
    println("< pollForEvents");
    return(r);
  }

  /**
   * While the delegate's lock call runs, this wrapper's monitor is held. If that call blocks,
   * every other synchronized method on the wrapper waits too.
   */
  public synchronized void lock(CDSFactory factory)
  {
    println("> lock: "+factory);
    _cdsinterface.lock(factory);
    println("< lock");
  }

  /**
   * Logged as its own pair. Matching each unlock to its lock in the log is left to the reader,
   * because the wrapper keeps no count.
   */
  public synchronized void unlock(CDSFactory factory)
  {
    println("> unlock: "+factory);
    _cdsinterface.unlock(factory);
    println("< unlock");
  }

  /**
   * The wrapper's monitor is held for the whole wait, so other threads' synchronized calls on this
   * wrapper queue until the wait ends. waitms is passed through unchanged, and its value appears
   * in the entry line.
   */
  public synchronized void waitForNextEvent(CDSFactory factory, int waitms)
  {
    println("> waitForNextEvent: "+factory+","+waitms);
    _cdsinterface.waitForNextEvent(factory,waitms);
    println("< waitForNextEvent");
  }

  /**
   * Same as the timed overload but with no timeout argument. The monitor is held until the
   * delegate returns, however long that takes.
   */
  public synchronized void waitForNextEvent(CDSFactory factory)
  {
    println("> waitForNextEvent: "+factory);
    _cdsinterface.waitForNextEvent(factory);
    println("< waitForNextEvent");
  }

  /**
   * Follows the forwarding pattern; only the factory's string form is logged.
   */
  public synchronized void factsync(CDSFactory factory)
  {
    println("> factsync: "+factory);
     _cdsinterface.factsync(factory);
    println("< factsync");
  }


  //Stub CDSMethod related functions
  public synchronized long createCDSMethodHandler()
  {
    long r=0;
    return(r);
  }

  public synchronized long callMethod(long CDSMethodHandler, CDS cds, CDS paramaters, long[] resourceSpecs, int count)
  {
    long r=0;
    return(r);
    
  }

  public synchronized void notifyMethod(long CDSMethodHandler, CDS cds, CDS parameters, long[] resourceSpecs, int count)
  {
  }

  
  /**
   * Returns the delegate's long unchanged, and the return line prints it as a plain decimal
   * number.
   */
  public synchronized long getCDSFactory(CDS cds)
  {
    println("> getCDSFactory: "+cds);
    long r = _cdsinterface.getCDSFactory(cds);
    println("< getCDSFactory: "+r);
    return(r);
  }

  

  /**
   * A null class name from the delegate is logged as "null" by string concatenation and returned
   * as null.
   */
  public synchronized String getClassName(CDS cds){
    println("> getClassName: "+cds);
    String r = _cdsinterface.getClassName(cds);
    println("< getClassName: "+r);
    return(r);
  }

    public synchronized boolean hasMethodSupport(CDS cds){
    println("> hasMethodSupport: "+cds);
    boolean r = _cdsinterface.hasMethodSupport(cds);
    println("< hasMethodSupport: "+r);
    return(r);
  }



  /**
   * The has... capability queries from here to hasTransactionSupport all log their arguments, ask
   * the delegate, and log and return its boolean unchanged. The wrapper caches none of these
   * answers, so every query reaches the delegate.
   */
  public synchronized boolean hasEventPropertyValueChange(CDS cds)
  {
    println("> hasEventPropertyValueChange: "+cds);
    boolean r = _cdsinterface.hasEventPropertyValueChange(cds);
    println("< hasEventPropertyValueChange: "+r);
    return(r);
    
  }

    public synchronized boolean hasEventPropertyAdd(CDS cds)
  {
    println("> hasEventPropertyAdd: "+cds);
    boolean r = _cdsinterface.hasEventPropertyAdd(cds);
    println("< hasEventPropertyAdd: "+r);
    return(r);
    
  }

    public synchronized boolean hasEventPropertyRemove(CDS cds)
  {
    println("> hasEventPropertyRemove: "+cds);
    boolean r = _cdsinterface.hasEventPropertyRemove(cds);
    println("< hasEventPropertyRemove: "+r);
    return(r);
    
  }
  
    public synchronized boolean hasEventResourceAdd(CDS cds)
  {
    println("> hasEventResourceAdd: "+cds);
    boolean r = _cdsinterface.hasEventResourceAdd(cds);
    println("< hasEventResourceAdd: "+r);
    return(r);
    
  }

    public synchronized boolean hasEventResourceRemove(CDS cds)
  {
    println("> hasEventResourceRemove: "+cds);
    boolean r = _cdsinterface.hasEventResourceRemove(cds);
    println("< hasEventResourceRemove: "+r);
    return(r);
    
  }

    public synchronized boolean hasEventMethodAdd(CDS cds)
  {
    println("> hasEventMethodAdd: "+cds);
    boolean r = _cdsinterface.hasEventMethodAdd(cds);
    println("< hasEventMethodAdd: "+r);
    return(r);
    
  }

    public synchronized boolean hasEventMethodRemove(CDS cds)
  {
    println("> hasEventMethodRemove: "+cds);
    boolean r = _cdsinterface.hasEventMethodRemove(cds);
    println("< hasEventMethodRemove: "+r);
    return(r);
    
  }

  public synchronized boolean hasPropertyAdd(CDS cds)
  {
    println("> hasPropertyAdd: "+cds);
    boolean r = _cdsinterface.hasPropertyAdd(cds);
    println("< hasPropertyAdd: "+r);
    return(r);
    
  }

    public synchronized boolean hasPropertyRemove(CDS cds)
  {
    println("> hasPropertyRemove: "+cds);
    boolean r = _cdsinterface.hasPropertyRemove(cds);
    println("< hasPropertyRemove: "+r);
    return(r);
    
  }

    /**
     * Logs the CDS and the property name separated by a comma, giving lines of the form ">
     * hasPropertyUpdate: <cds>,<name>".
     */
    public synchronized boolean hasPropertyUpdate(CDS cds, String propertyName)
  {
    println("> hasPropertyUpdate: "+cds+","+propertyName);
    boolean r = _cdsinterface.hasPropertyUpdate(cds,propertyName);
    println("< hasPropertyUpdate: "+r);
    return(r);
    
  }

  public synchronized boolean hasProperty(CDS cds, String propertyName)
  {
    println("> hasProperty: "+cds+","+propertyName);
    boolean r = _cdsinterface.hasProperty(cds,propertyName);
    println("< hasProperty: "+r);
    return(r);
    
  }

  /**
   * spec is logged as a raw long, in exactly the form the delegate receives it.
   */
  public synchronized boolean hasResourceSpec(CDS cds, long spec)
  {
    println("> hasResourceSpec: "+cds+","+spec);
    boolean r = _cdsinterface.hasResourceSpec(cds,spec);
    println("< hasResourceSpec: "+r);
    return(r);
    
  }

  public synchronized boolean hasResourceIDs(CDS cds)
  {
    println("> hasResourceIDs: "+cds);
    boolean r = _cdsinterface.hasResourceIDs(cds);
    println("< hasResourceIDs: "+r);
    return(r);
    
  }

    public synchronized boolean hasResourceNames(CDS cds)
  {
    println("> hasResourceNames: "+cds);
    boolean r = _cdsinterface.hasResourceNames(cds);
    println("< hasResourceNames: "+r);
    return(r);
    
  }

    public synchronized boolean hasResourceOffsets(CDS cds)
  {
    println("> hasResourceOffsets: "+cds);
    boolean r = _cdsinterface.hasResourceOffsets(cds);
    println("< hasResourceOffsets: "+r);
    return(r);
    
  }

  public synchronized boolean hasResourceAdd(CDS cds)
  {
    println("> hasResourceAdd: "+cds);
    boolean r = _cdsinterface.hasResourceAdd(cds);
    println("< hasResourceAdd: "+r);
    return(r);
    
  }

    public synchronized boolean hasResourceRemove(CDS cds)
  {
    println("> hasResourceRemove: "+cds);
    boolean r = _cdsinterface.hasResourceRemove(cds);
    println("< hasResourceRemove: "+r);
    return(r);
    
  }

  public synchronized boolean hasNullValues(CDS cds)
  {
    println("> hasNullValues: "+cds);
    boolean r = _cdsinterface.hasNullValues(cds);
    println("< hasNullValues: "+r);
    return(r);
    
  }

  public synchronized boolean hasStructureLocking(CDS cds)
  {
    println("> hasStructureLocking: "+cds);
    boolean r = _cdsinterface.hasStructureLocking(cds);
    println("< hasStructureLocking: "+r);
    return(r);
    
  }

  public synchronized boolean hasTransactionSupport(CDS cds)
  {
    println("> hasTransactionSupport: "+cds);
    boolean r = _cdsinterface.hasTransactionSupport(cds);
    println("< hasTransactionSupport: "+r);
    return(r);
    
  }

  public synchronized boolean refreshCDS(CDS cds,boolean force)
  {
    // As in refresh, a delegate exception is logged and rethrown.
    boolean r = false;
    try
    {  
      // force is included so that forced and ordinary refreshes can be told apart in the log; the
      // catch below logs a failure and rethrows it.
      println("> refreshCDS: "+ cds+","+force);
      r=_cdsinterface.refreshCDS(cds,force);
      println("< refreshCDS "+ r);
    } 
    catch(RuntimeException e){println(" Error refreshCDS "+e); throw e;}
    return(r);
    
  }

  /**
   * getConfiguration returns a long, logged as a number. getStringConfiguration below returns a
   * string, logged as text.
   */
  public synchronized long getConfiguration(CDS cds)
  {
    println("> getConfiguration: "+cds);
    long r = _cdsinterface.getConfiguration(cds);
    println("< getConfiguration: "+r);
    return(r);
  }


  public synchronized String getStringConfiguration(CDS cds)
  {
    println("> getStringConfiguration: "+cds);
    String c = _cdsinterface.getStringConfiguration(cds);
    println("< getStringConfiguration: "+c);
    
    return(c);
  }

  /**
   * Both CDS arguments are logged through their string forms before the delegate applies the
   * configuration.
   */
  public synchronized void setConfiguration(CDS cds, CDS cdsConfiguration)
  {
    println("> setConfiguration: "+cds+","+cdsConfiguration);
    _cdsinterface.setConfiguration(cds,cdsConfiguration);
    println("< setConfiguration");
  }

  public synchronized void initialize(CDS cds)
  {
    println("> initialize: "+cds);
    _cdsinterface.initialize(cds);
    println("< initialize");
  }

  /**
   * snapshotTime and the long result are both logged as raw numbers with no date formatting.
   */
  public synchronized long getSnapshot(CDS cds, long snapshotTime)
  {
    println("> getSnapshot: "+cds+","+snapshotTime);
    long r = _cdsinterface.getSnapshot(cds,snapshotTime);
    println("< getSnapshot: "+r);
    return(r);
  }

  public synchronized String getDomainName(CDS cds,String propertyName,long resourceSpec)
  {
    println("> getDomainName: "+cds+","+propertyName+","+resourceSpec);
    String r = _cdsinterface.getDomainName(cds,propertyName,resourceSpec);
    println("< getDomainName: "+r);
    return(r);
  }

  public synchronized long getResourceCount(CDS cds)
  {
    println("> getResourceCount: "+cds);
    long r = _cdsinterface.getResourceCount(cds);
    println("< getResourceCount: "+r);
    return(r);
  }

  public synchronized long getPropertyCount(CDS cds)
  {
    println("> getPropertyCount: "+cds);
    long r = _cdsinterface.getPropertyCount(cds);
    println("< getPropertyCount: "+r);
    return(r);
  }

  public synchronized long getPropertyDefinitions(CDS cds)
  {
    println("> getPropertyDefinitions: "+cds);
    long r = _cdsinterface.getPropertyDefinitions(cds);
    println("< getPropertyDefinitions: "+r);
    return(r);
  }

  public synchronized void setPropertyDefinitions(CDS cds,CDS propertyDefinition)
  {
    println("> setPropertyDefinitions: "+cds+","+propertyDefinition);
    _cdsinterface.setPropertyDefinitions(cds,propertyDefinition);
    println("< setPropertyDefinitions");
  }

  /**
   * getPropertyName maps an int offset to a name and getPropertyOffset maps a name to an offset,
   * so a round trip shows up in the log as two call pairs.
   */
  public synchronized String getPropertyName(CDS cds, int propertyOffset)
  {
    println("> getPropertyName: "+cds+","+propertyOffset);
    String r = _cdsinterface.getPropertyName(cds,propertyOffset);
    println("< getPropertyName: "+r);
    return(r);
  }

public synchronized int getPropertyOffset(CDS cds, String propertyName)
  {
    
    println("> getPropertyOffset: "+cds+","+propertyName);
    int r = _cdsinterface.getPropertyOffset(cds,propertyName);
    println("< getPropertyOffset: "+r);
    return(r);
  }


  /**
   * getPropertyType gives an int code. getPropertyTypeName and getPropertyTypeFromName translate
   * between codes and names through the delegate, and the log shows both sides of each translation
   * without interpreting the codes.
   */
  public synchronized int getPropertyType(CDS cds, String propertyName)
  {
    
    
    println("> getPropertyType: "+cds+","+propertyName);
    int r = _cdsinterface.getPropertyType(cds,propertyName);
    println("< getPropertyType: "+r);
    return(r);
 }

  public synchronized String getPropertyTypeName(CDS cds, int propertyType)
  {
    
    
    println("> getPropertyTypeName: "+cds+","+propertyType);
    String r = _cdsinterface.getPropertyTypeName(cds,propertyType);
    println("< getPropertyTypeName: "+r);
    return(r);
 }

 
   public synchronized int getPropertyTypeFromName(CDS cds, String name)
  {
    
    
    println("> getPropertyTypeFromName: "+cds+","+name);
    int r = _cdsinterface.getPropertyTypeFromName(cds,name);
    println("< getPropertyTypeFromName: "+r);
    return(r);
 }


  /**
   * The version is returned and logged as a long, exactly as the delegate produced it.
   */
  public synchronized long getPropertyVersion(CDS cds, String propertyName)
  {
    
    println("> getPropertyVersion: "+cds+","+propertyName);
    long r = _cdsinterface.getPropertyVersion(cds,propertyName);
    println("< getPropertyVersion: "+r);
    return(r);

  }

  /**
   * This wrapper stores no resource-spec mode of its own. These four calls only forward, so the
   * log is the record of when the mode was set or queried.
   */
  public synchronized void setResourceSpecToIDs(CDS cds)
  {
    println("> setResourceSpecToIDs: "+cds);
    _cdsinterface.setResourceSpecToIDs(cds);
    println("< setResourceSpecToIDs");
  }

    public synchronized void setResourceSpecToOffsets(CDS cds)
  {
    println("> setResourceSpecToOffsets: "+cds);
    _cdsinterface.setResourceSpecToOffsets(cds);
    println("< setResourceSpecToOffsets");
  }

      public synchronized boolean isResourceSpecAnOffset(CDS cds)
  {
    println("> isResourceSpecAnOffset: "+cds);
    boolean r = _cdsinterface.isResourceSpecAnOffset(cds);
    println("< isResourceSpecAnOffset: "+r);
    
    return(r);
  }

  public synchronized boolean isResourceSpecAnID(CDS cds)
  {
    println("> isResourceSpecAnID: "+cds);
    boolean r = _cdsinterface.isResourceSpecAnID(cds);
    println("< isResourceSpecAnID: "+r);
    
    return(r);
  }

  /**
   * resourceSpec is passed through unchanged, and a null name from the delegate logs as "null".
   */
  public synchronized String getResourceName(CDS cds, long resourceSpec)
  {
    
    println("> getResourceName: "+cds+","+resourceSpec);
    String r = _cdsinterface.getResourceName(cds,resourceSpec);
    println("< getResourceName: "+r);
    
    return(r);
  }

  public synchronized long getResourceSpecForResourceName(CDS cds, String resourceName)
  {
    
    println("> getResourceSpecForResourceName: "+cds+","+resourceName);
    long r = _cdsinterface.getResourceSpecForResourceName(cds,resourceName);
    println("< getResourceSpecForResourceName: "+r);
    
    return(r);
  }

  /**
   * The only method that logs array contents. After the delegate fills resourceSpecs, dump prints
   * its first count entries starting at index 0, whatever start is; for example, start 10 with
   * count 3 logs entries 0 to 2. If the delegate throws, nothing is dumped and no "< " line is
   * written.
   */
  public synchronized void getResourceSpecs(CDS cds, long[] resourceSpecs,long start, long count)
  {
    println("> getResourceSpecs: "+cds+","+start+","+count);
    _cdsinterface.getResourceSpecs(cds,resourceSpecs,start,count);
    dump("resourceSpecs",resourceSpecs,count);
    println("< getResourceSpecs");
  }

  public synchronized long getResourceSpec(CDS cds, long offset)
  {
    println("> getResourceSpec: "+cds+","+offset);
    long r = _cdsinterface.getResourceSpec(cds,offset);
    println("< getResourceSpec: "+r);
    
    return(r);
  }

  /**
   * Removing a single resource logs its spec value; the batch form below logs only how many specs
   * were passed.
   */
  public synchronized void removeResource(CDS cds, long resourceSpec)
  {
    println("> removeResource: "+cds+","+resourceSpec);
    _cdsinterface.removeResource(cds,resourceSpec);
    println("< removeResource");


  }

  /**
   * Only count is logged. The resourceSpec array goes to the delegate without being dumped.
   */
  public synchronized void removeResources(CDS cds, long[] resourceSpec, long count)
  {
    println("> removeResources: "+cds+","+count);
    _cdsinterface.removeResources(cds,resourceSpec,count);
    println("< removeResources");
  }

  /**
   * The long returned by the delegate is logged and returned unchanged.
   */
  public synchronized long addResource(CDS cds, CDS cdsRequiredProperties)
  {
    println("> addResource: "+cds+","+cdsRequiredProperties);
    long r = _cdsinterface.addResource(cds,cdsRequiredProperties);
    println("< addResource: "+r);
    
    return(r);
  }

    /**
     * Logs the required-properties CDS and count, but not the resourceSpecs array the delegate
     * receives.
     */
    public synchronized void addResources(CDS cds, CDS cdsRequiredProperties,long[] resourceSpecs, long count)
  {
    println("> addResources: "+cds+","+cdsRequiredProperties +","+count);
    _cdsinterface.addResources(cds,cdsRequiredProperties,resourceSpecs,count);
    println("< addResources");
  }

  public synchronized long getResourceRequiredProperties(CDS cds)
  {
    println("> getResourceRequiredProperties: "+cds);
    long r = _cdsinterface.getResourceRequiredProperties(cds);
    println("< getResourceRequiredProperties: "+r);
    
    return(r);
  }

  /**
   * The null check goes to the delegate on every call; the wrapper keeps no record of which values
   * were null.
   */
  public synchronized boolean isValueNull(CDS cds,String propertyName, long resourceSpec)
  {
    println("> isValueNull: "+cds+","+propertyName+","+resourceSpec);
    boolean r = _cdsinterface.isValueNull(cds,propertyName,resourceSpec);
    println("< isValueNull: "+r);
    
    return(r);
  }


  /**
   * The single-value getters from here to getCDSValue log cds, property name and resourceSpec. The
   * "< " line renders the value by string concatenation; for example, a float 1.5 logs as "<
   * getFloatValue: 1.5" and a byte -1 as "-1".
   */
  public synchronized boolean getBooleanValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getBooleanValue: "+cds+","+propertyName+","+resourceSpec);
    boolean r = _cdsinterface.getBooleanValue(cds,propertyName,resourceSpec);
    println("< getBooleanValue: "+r);
    
    return(r);
  }

  public synchronized byte getByteValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getByteValue: "+cds+","+propertyName+","+resourceSpec);
    byte r = _cdsinterface.getByteValue(cds,propertyName,resourceSpec);
    println("< getByteValue: "+r);
    
    return(r);
  }

  public synchronized short getShortValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getShortValue: "+cds+","+propertyName+","+resourceSpec);
    short r = _cdsinterface.getShortValue(cds,propertyName,resourceSpec);
    println("< getShortValue: "+r);
    
    return(r);
  }

  public synchronized int getIntValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getIntValue: "+cds+","+propertyName+","+resourceSpec);
    int r = _cdsinterface.getIntValue(cds,propertyName,resourceSpec);
    println("< getIntValue: "+r);
    
    return(r);
  }

  public synchronized long getLongValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getLongValue: "+cds+","+propertyName+","+resourceSpec);
    long r = _cdsinterface.getLongValue(cds,propertyName,resourceSpec);
    println("< getLongValue: "+r);
    
    return(r);
  }


  public synchronized float getFloatValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getFloatValue: "+cds+","+propertyName+","+resourceSpec);
    float r = _cdsinterface.getFloatValue(cds,propertyName,resourceSpec);
    println("< getFloatValue: "+r);
    
    return(r);
  }

  public synchronized double getDoubleValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getDoubleValue: "+cds+","+propertyName+","+resourceSpec);
    double r = _cdsinterface.getDoubleValue(cds,propertyName,resourceSpec);
    println("< getDoubleValue: "+r);
    
    return(r);
  }


  public synchronized String getStringValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getStringValue: "+cds+","+propertyName+","+resourceSpec);
    String r = _cdsinterface.getStringValue(cds,propertyName,resourceSpec);
    println("< getStringValue: "+r);
    
    return(r);
  }

  /**
   * The date comes back as a long and is logged as that raw number, not as a formatted date.
   */
  public synchronized long getDateValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getDateValue: "+cds+","+propertyName+","+resourceSpec);
    long r = _cdsinterface.getDateValue(cds,propertyName,resourceSpec);
    println("< getDateValue: "+r);
    
    return(r);
  }


  /**
   * The CDS value is returned as a long, not a CDS object, and that number is what the log shows.
   */
  public synchronized long getCDSValue(CDS cds,String propertyName, long resourceSpec)
  {
    println("> getCDSValue: "+cds+","+propertyName+","+resourceSpec);
    long r = _cdsinterface.getCDSValue(cds,propertyName,resourceSpec);
    println("< getCDSValue: "+r);
    return(r);
  }


  /**
   * The array getters from here to getCDSValues log only cds, property name and count. The
   * delegate fills values and isNull, which reach the caller through those arrays without being
   * logged.
   */
  public synchronized void getBooleanValues(CDS cds,String propertyName, long[] resourceSpecs,int count, boolean[] values, boolean[] isNull)
  {
    println("> getBooleanValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getBooleanValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getBooleanValues");

  }

  public synchronized void getByteValues(CDS cds,String propertyName, long[] resourceSpecs,int count, byte[] values,boolean[] isNull)
  {
    println("> getByteValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getByteValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getByteValues");
  }

  public synchronized void getShortValues(CDS cds,String propertyName, long[] resourceSpecs,int count, short[] values,boolean[] isNull)
  {
    println("> getShortValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getShortValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getShortValues");
  }


  public synchronized void getIntValues(CDS cds,String propertyName, long[] resourceSpecs, int count, int[] values,boolean[] isNull)
  {
    println("> getIntValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getIntValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getIntValues");
  }



  public synchronized void getLongValues(CDS cds,String propertyName, long[] resourceSpecs, int count, long[] values,boolean[] isNull)
  {
    println("> getLongValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getLongValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getLongValues");
  }


  public synchronized void getFloatValues(CDS cds,String propertyName, long[] resourceSpecs, int count, float[] values ,boolean[] isNull)
  {
    println("> getFloatValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getFloatValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getFloatValues");
  }


  public synchronized void getDoubleValues(CDS cds,String propertyName, long[] resourceSpecs,int count, double[] values,boolean[] isNull)
  {
    println("> getDoubleValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getDoubleValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getDoubleValues");
  }

    public synchronized void getStringValues(CDS cds,String propertyName, long[] resourceSpecs, int count, String[] values,boolean[] isNull)
  {
    println("> getStringValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getStringValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getStringValues");
  }


  public synchronized void getDateValues(CDS cds,String propertyName, long[] resourceSpecs, int count,long[] values,boolean[] isNull)
  {
    println("> getDateValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getDateValues(cds,propertyName,resourceSpecs,count,values,isNull);
    println("< getDateValues");
  }



  /**
   * Fills cdsValues as longs, while setCDSValues further down takes CDS objects.
   */
  public synchronized void getCDSValues(CDS cds,String propertyName, long[] resourceSpecs, int count, long[] cdsValues,boolean[] isNull)
  {
    println("> getCDSValues: "+cds+","+propertyName+","+count);
    _cdsinterface.getCDSValues(cds,propertyName,resourceSpecs,count,cdsValues,isNull);
    println("< getCDSValues");
  }



  /**
   * The setters log the value before forwarding, so a set that throws still leaves the attempted
   * value in the log, with no "< " line after it.
   */
  public synchronized void setBooleanValue(CDS cds,String propertyName, long resourceSpec,boolean value)
  {
    println("> setBooleanValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setBooleanValue(cds,propertyName,resourceSpec,value);
    println("< setBooleanValue");
  }

  public synchronized void setByteValue(CDS cds,String propertyName,long resourceSpec,byte value)
  {
    println("> setByteValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setByteValue(cds,propertyName,resourceSpec,value);
    println("< setByteValue");
  }

  public synchronized void setShortValue(CDS cds,String propertyName,long resourceSpec, short value)
  {
    println("> setShortValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setShortValue(cds,propertyName,resourceSpec,value);
    println("< setShortValue");
  }

  public synchronized void setIntValue(CDS cds,String propertyName,long resourceSpec, int value)
  {
    println("> setIntValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setIntValue(cds,propertyName,resourceSpec,value);
    println("< setIntValue");
  }

  public synchronized void setLongValue(CDS cds,String propertyName,long resourceSpec, long value)
  {
    println("> setLongValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setLongValue(cds,propertyName,resourceSpec,value);
    println("< setLongValue");
  }

  public synchronized void setFloatValue(CDS cds,String propertyName,long resourceSpec, float value)
  {
    println("> setFloatValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setFloatValue(cds,propertyName,resourceSpec,value);
    println("< setFloatValue");
  }

  public synchronized void setDoubleValue(CDS cds,String propertyName,long resourceSpec, double value)
  {
    println("> setDoubleValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setDoubleValue(cds,propertyName,resourceSpec,value);
    println("< setDoubleValue");
  }

  /**
   * A null value is logged as the text "null" by concatenation and is passed to the delegate as
   * null.
   */
  public synchronized void setStringValue(CDS cds,String propertyName,long resourceSpec, String value)
  {
    println("> setStringValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setStringValue(cds,propertyName,resourceSpec,value);
    println("< setStringValue");
  }

  public synchronized void setDateValue(CDS cds,String propertyName,long resourceSpec, long value)
  {
    println("> setDateValue: "+cds+","+propertyName+","+resourceSpec+","+value);
    _cdsinterface.setDateValue(cds,propertyName,resourceSpec,value);
    println("< setDateValue");
  }

  /**
   * cdsValue appears in the log through its string form, in the same way as cds.
   */
  public synchronized void setCDSValue(CDS cds,String propertyName,long resourceSpec, CDS cdsValue)
  {
    println("> setCDSValue: "+cds+","+propertyName+","+resourceSpec+","+cdsValue);
    _cdsinterface.setCDSValue(cds,propertyName,resourceSpec,cdsValue);
    println("< setCDSValue");
  }

  /**
   * The array setters from here to setCDSValues log only the count. The values arrays are passed
   * to the delegate without being logged.
   */
  public synchronized void setBooleanValues(CDS cds,String propertyName,long[] resourceSpecs, int count, boolean[] values)
  {
    println("> setBooleanValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setBooleanValues(cds,propertyName,resourceSpecs,count,values);
    println("< setBooleanValues");
  }

  public synchronized void setByteValues(CDS cds,String propertyName,long[] resourceSpecs, int count, byte[] values)
  {
    println("> setByteValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setByteValues(cds,propertyName,resourceSpecs,count,values);
    println("< setByteValues");
  }

  public synchronized void setShortValues(CDS cds,String propertyName,long[] resourceSpecs, int count, short[] values)
  {
    println("> setShortValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setShortValues(cds,propertyName,resourceSpecs,count,values);
    println("< setShortValues");
  }

  public synchronized void setIntValues(CDS cds,String propertyName,long[] resourceSpecs, int count, int[] values)
  {
    println("> setIntValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setIntValues(cds,propertyName,resourceSpecs,count,values);
    println("< setIntValues");
  }

  public synchronized void setLongValues(CDS cds,String propertyName,long[] resourceSpecs, int count, long[] values)
  {
    println("> setLongValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setLongValues(cds,propertyName,resourceSpecs,count,values);
    println("< setLongValues");
  }

  public synchronized void setFloatValues(CDS cds,String propertyName,long[] resourceSpecs, int count, float[] values)
  {
    println("> setFloatValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setFloatValues(cds,propertyName,resourceSpecs,count,values);
    println("< setFloatValues");
  }

  public synchronized void setDoubleValues(CDS cds,String propertyName,long[] resourceSpecs, int count, double[] values)
  {
    println("> setDoubleValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setDoubleValues(cds,propertyName,resourceSpecs,count,values);
    println("< setDoubleValues");
  }

  public synchronized void setStringValues(CDS cds,String propertyName,long[] resourceSpecs, int count, String[] values)
  {
    println("> setStringValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setStringValues(cds,propertyName,resourceSpecs,count,values);
    println("< setStringValues");
  }

  public synchronized void setDateValues(CDS cds,String propertyName,long[] resourceSpecs, int count, long[] values)
  {
    println("> setDateValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setDateValues(cds,propertyName,resourceSpecs,count,values);
    println("< setDateValues");
  }


   /**
    * Takes CDS objects, unlike getCDSValues, which fills longs; only the count is logged.
    */
   public synchronized void setCDSValues(CDS cds,String propertyName,long[] resourceSpecs, int count, CDS[] cdsValues)
  {
    println("> setCDSValues: "+cds+","+propertyName+","+count);
    _cdsinterface.setCDSValues(cds,propertyName,resourceSpecs,count,cdsValues);
    println("< setCDSValues");
  }



  /**
   * getMethodCount and getMethodName can be used together to list methods by offset, and each step
   * appears as its own call pair in the log.
   */
  public synchronized int getMethodCount(CDS cds)
  {
    println("> getMethodCount: "+cds);
    int r = _cdsinterface.getMethodCount(cds);
    println("< getMethodCount: "+r);
    
    return(r);
  }

  public synchronized String getMethodName(CDS cds,int methodOffset)
  {
    println("> getMethodName: "+cds+","+methodOffset);
    String r = _cdsinterface.getMethodName(cds,methodOffset);
    println("< getMethodName: "+r);
    
    return(r);
  }

  /**
   * getMethodParameters and getMethodRegistrationParameters both return a long from the delegate,
   * logged as a number.
   */
  public synchronized long getMethodParameters(CDS cds,String methodName)
  {
    println("> getMethodParameters: "+cds+","+methodName);
    long r = _cdsinterface.getMethodParameters(cds,methodName);
    println("< getMethodParameters: "+r);
    
    return(r);
  }

  public synchronized long getMethodRegistrationParameters(CDS cds,String methodName)
  {
    println("> getMethodRegistrationParameters: "+cds+","+methodName);
    long r = _cdsinterface.getMethodRegistrationParameters(cds,methodName);
    println("< getMethodRegistrationParameters: "+r);
    
    return(r);
  }

  /**
   * Logs the method name, parameter CDS and count, but not the resourceSpecs array; the long
   * result is logged and returned.
   */
  public synchronized long callMethod(CDS cds,String methodName,CDS cdsMethodParameters, long[] resourceSpecs, int count)
  {
    println("> callMethod: "+cds+","+methodName+","+cdsMethodParameters+","+count);
    long r = _cdsinterface.callMethod(cds,methodName,cdsMethodParameters,resourceSpecs,count);
    println("< callMethod: "+r);
    
    return(r);
  }

  /**
   * Same arguments as callMethod but returns nothing, so the exit line carries no result.
   */
  public synchronized void notifyMethod(CDS cds,String methodName,CDS cdsMethodParameters, long[] resourceSpecs, int count)
  {
    println("> notifyMethod: "+cds+","+methodName+","+cdsMethodParameters+","+count);
    _cdsinterface.notifyMethod(cds,methodName,cdsMethodParameters,resourceSpecs,count);
    println("< notifyMethod");

  }

  /**
   * registerMethodHandler and cancelMethodRegistration take the same argument list and log it in
   * the same order, which lets a registration be matched to its cancellation in the log.
   */
  public synchronized void registerMethodHandler(CDS cds,String methodName,CDS methodRegistrationParameters, long methodHandler, long[] resourceSpecs,int count)
  {
    println("> registerMethodHandler: "+cds+","+methodName+","+methodRegistrationParameters+","+methodHandler+","+count);
    _cdsinterface.registerMethodHandler(cds,methodName,methodRegistrationParameters,methodHandler,resourceSpecs,count);
    println("< registerMethodHandler");
  }


  public synchronized void cancelMethodRegistration(CDS cds,String methodName,CDS methodRegistrationParameters, long methodHandler, long[] resourceSpecs,int count)
  {
    println("> cancelMethodRegistration: "+cds+","+methodName+","+methodRegistrationParameters+","+methodHandler+","+count);
    _cdsinterface.cancelMethodRegistration(cds,methodName,methodRegistrationParameters,methodHandler,resourceSpecs,count);
    println("< cancelMethodRegistration");
  }

  /**
   * The entry line separates the handler and the CDS with a colon rather than a comma. The exit
   * line leaves out the returned long, which is still returned to the caller.
   */
  public synchronized long mapMethodHandler(com.rallazo.ccapi.cds.CDSMethodHandler h, CDS cds)
  {
    println("> mapMethodHandler: "+h+":"+cds);
    long r=_cdsinterface.mapMethodHandler(h,cds);
    println("< mapMethodHandler");
    return(r);
  }

  public synchronized void addMethod(CDS cds,String methodName,CDS cdsParameters)
  {
    println("> addMethod: "+cds+","+methodName+","+cdsParameters);
    _cdsinterface.addMethod(cds,methodName,cdsParameters);
    println("< addMethod");
  }

  public synchronized void removeMethod(CDS cds, String methodName)
  {
    println("> removeMethod: "+cds+","+methodName);
    _cdsinterface.removeMethod(cds,methodName);
    println("< removeMethod");
  }

  /**
   * This wrapper's monitor is held while the delegate waits up to msToWaitForLock, so other
   * synchronized calls on the wrapper queue for that time. The boolean result is logged.
   */
  public synchronized boolean lockStructure(CDS cds, int msToWaitForLock)
  {
    println("> lockStructure: "+cds+","+msToWaitForLock);
    boolean r = _cdsinterface.lockStructure(cds,msToWaitForLock);
    println("< lockStructure: "+r);
    
    return(r);
  }

  /**
   * Forwards the structure unlock; the wrapper does not track whether the structure is currently
   * locked.
   */
  public synchronized void unlockStructure(CDS cds)
  {
    println("> unlockStructure: "+cds);
    _cdsinterface.unlockStructure(cds);
    println("< unlockStructure");
  }

  /**
   * startTransaction, commitTransaction and abortTransaction each forward one call. The wrapper
   * keeps no transaction state, so the log alone shows how they were paired.
   */
  public synchronized void startTransaction(CDS cds)
  {
    println("> startTransaction: "+cds);
    _cdsinterface.startTransaction(cds);
    println("< startTransaction");
  }

  public synchronized void commitTransaction(CDS cds)
  {
    println("> commitTransaction: "+cds);
    _cdsinterface.commitTransaction(cds);
    println("< commitTransaction");
  }

  public synchronized void abortTransaction(CDS cds)
  {
    println("> abortTransaction: "+cds);
    _cdsinterface.abortTransaction(cds);
    println("< abortTransaction");
  }

  /**
   * Forwards and logs the sync of a single CDS; factsync above is its factory-level counterpart.
   */
  public synchronized void sync(CDS cds)
  {
    println("> sync: "+cds);
    _cdsinterface.sync(cds);
    println("< sync");
  }

    public synchronized BatchedResourceReturn getBatchedResources(CDS cds, long handler, int[] ptypes, long target, int desiredCount, long[] oldspecs, boolean bySpec) 
    {
  System.out.println("cdsdbg.getBatchedResources not implemented");
  return null;
    }


  /**
   * Not synchronized, so it runs without this wrapper's monitor and its two lines can interleave
   * with other threads' output. The returned definition is logged after an equals sign.
   */
  public String getCDSDefFromAlias(CDSFactory factory,String alias)
  {
    println("> getCDSDefFromAlais "+factory+": "+alias);
    String def = _cdsinterface.getCDSDefFromAlias(factory,alias);
    println("< getCDSDefFromAlias="+def);
    return(def);
  }

  /**
   * Not synchronized either. The return line does not include the boolean, so the log shows that
   * the query happened but not its answer.
   */
  public boolean getAutoReconnect()
  {
    println("> getAutoReconnect()");
    boolean r = _cdsinterface.getAutoReconnect();
    println("< getAutoReconnect()");
    return(r);
  }


  
}
