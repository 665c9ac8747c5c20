/*
 * Synchronizes every display between a directory of XML files and the PV server, using a CDS
 * factory to map display names to resource ids. In import mode, each file whose upper-cased base
 * name matches a display gets its own PVXML instance. The ids of that display's cleanup resources
 * are collected, and all of them are removed from "pvdelobjects" only after every file has been
 * processed. In export mode, each display in the "pv_display" CDS is written to the directory. An
 * exception in either mode leads to exit status 1 once the factory is cleaned up.
 */
package pdc.pv;

import com.rallazo.ccapi.cds.CDS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import pdc.cds.CDSFactory;
import pdc.utils.PDCEnv;

public class PVXmlImport {

 /**
  *
  * -host
  * -port
  * -path - the path where the xml files reside
  * -export true|false - exports all displays to the path when true,
  *                      otherwise imports all the xml files from the path
  * -attr - restricts the import to the given attribute
  */

  public static void main(String[] args)
  {
    String pvhost = "localhost";
    String pvport = "5115";
    String pvobj = null;
    String xmlfile = null;
    String path = "xmldir";
    boolean ximport = true; // By default
    Hashtable attr = null;

    for (int i = 0; i < args.length; ) {
      if (args[i].equals("-host") || args[i].equals("-h")) {
        pvhost = args[i + 1];
        i += 2;
      } else if (args[i].equals("-port")|| args[i].equals("-p")) {
        pvport = args[i + 1];
        i += 2;
      } else if (args[i].equals("-path")) {
        path = args[i + 1];
        i += 2;
      } else if (args[i].equals("-export")) {
        String str = args[i+1];
        // "-export true" selects export; any other value keeps import.
        if (str != null) ximport = !str.equalsIgnoreCase("true");
        i += 2;
      } else if (args[i].equals("-attr") || args[i].equals("-a")) {
        if (attr == null) attr = new Hashtable();
        attr.put(args[i+1], args[i+1]);
        i += 2;
      } else {
        System.out.println("Unknown option: " + args[i]);
        i++;
      }
    }


    // The "-" default marks an unset port, which then gets 5217; the host is set to localhost
    // without any check.
    if (PDCEnv.getProperty("pdc.cds.port", "-").equals("-")) {
      PDCEnv.setProperty("pdc.cds.port", "5217");
    }

    // Create the connection to the cds factory
    PDCEnv.setProperty("pdc.cds.host", "localhost");
    // Every CDS lookup below goes through this factory, built from the CSV file with
    // readonly=true.
    CDSFactory factory =  CDSFactory.loadFactory("CsvCDS:FileName=config/factory.csv,readonly=true");

    /**
     * Now we have the cds factory. We need to get the display cds to get the
     * Display IDs to the get the object IDs..
     * Create a CDS on the pv_display CDS and iterate through the list
     */

    Hashtable displayids = getDisplayIDs(factory);

    PVXML pvxml = null;
    boolean failed = false;

    if (pvhost != null && pvport != null) {
      try {
        if (ximport) {
          // Files are matched to displays by the upper-cased name up to the first ".XML", so
          // Main.xml becomes MAIN; files with no matching display are skipped.
          String[] filenames =  getFileNames(path);
          String[] displaynames = makeDisplayNames(filenames);

          // Cleanup keys from all displays are gathered here and removed in one call after the
          // loop.
          ArrayList keysToRemove = new ArrayList();

          for (int fileIdx=0; fileIdx<filenames.length; fileIdx++) 
          {
            // Uses integer division, so file 3 of 8 reports 37%.
            int pcnt = ((fileIdx+1)*100)/filenames.length;
            pdc.utils.Log.info("PVXML Synchronizing Display "+(fileIdx+1)+" of "+filenames.length+" ["+pcnt+"%] : " + displaynames[fileIdx]);

            Long id = (Long)displayids.get(displaynames[fileIdx]);
            if (id != null) {
              // Each display gets a fresh connection, disposed after its import.
              pvxml = new PVXML(pvhost, pvport);
              pvxml.importXML(id.toString(), path+"/"+filenames[fileIdx], attr);
              getKeysToRemove(keysToRemove, factory, id.toString());
              pvxml.dispose();
            } 
          }
          removeKeys(factory, keysToRemove);

        } else {
          System.out.println("Exporting " + displayids.size()+" displays");
          Enumeration ids = displayids.elements();
          Long id = null;
          while (ids.hasMoreElements()) {
            id = (Long)ids.nextElement();
            System.out.println("Exporting display "+ id);
            pvxml = new PVXML(pvhost, pvport);
            pvxml.exportXML(id.toString(), null, path);
            pvxml.dispose();
          }
        }
      } catch (Exception x) {
        pdc.utils.Log.info("Error " + x + " in PVXML");
        System.err.println("Error " + x + " in PVXML");
        x.printStackTrace();
        failed = true;
      }
      // Releases the last connection when an exception skipped the dispose inside the loops.
      if (pvxml != null) {
        pvxml.dispose();
      }
    }
    factory.cleanup();
    if (failed) {
      System.exit(1);
    }
  }

  /**
   * Copies the collected Long keys into an array, removes those resources from the "pvdelobjects"
   * CDS, and syncs the factory.
   */
  private static void removeKeys(CDSFactory factory, Collection keysToRemove) {
    CDS cds = factory.getCDS("pvdelobjects", true);
    int ires = 0;
    int nres = keysToRemove.size();
    long[] rspec = new long[nres];
    Iterator i = keysToRemove.iterator();
    while (i.hasNext()) {
      rspec[ires++] = ((Long)i.next()).longValue();
    }
    cds.removeResources(rspec, nres);
    factory.sync();
  }

  /**
   * Appends the resource specs of the "pvsyncleanup" CDS filtered to displayid equal to id;
   * nothing is added when the count is zero.
   */
  private static void getKeysToRemove(Collection keys, CDSFactory factory, String id) {
    CDS cds = factory.getCDS("pvsyncleanup,filter=\"displayid=="+id+"\"", true);
    int nres = (int)cds.getResourceCount();
    if (nres > 0) {
      long[] rspec = new long[nres];
      cds.getResourceSpecs(rspec, 0L, nres);
      for (int i = 0; i < nres; ++i) {
        keys.add(new Long(rspec[i]));
      }
    }
  }

  /**
   * Maps each "pv_display" resource's upper-cased name to its resource spec; when names repeat,
   * the last one read wins.
   */
  private static Hashtable getDisplayIDs(CDSFactory factory) {
    Hashtable rhash = new Hashtable();
    CDS displaycds = factory.getCDS("pv_display",true);
    int rcnt = (int)displaycds.getResourceCount();
    for (int i = 0; i < rcnt; ++i) {
      long rs = displaycds.getResourceSpec(i);
      String dn = displaycds.getStringValue("name", rs).toUpperCase();
      rhash.put(dn, new Long(rs));
    }
    return rhash;
  }

  private static String [] makeDisplayNames(String[]filenames)
  {
    String []rval = null;
    rval = new String[filenames.length];
    for (int i = 0; i < filenames.length; i++) {
      String tstr = filenames[i].toUpperCase();
      int ix = tstr.indexOf(".XML");
      String dn = null;
      if (ix == -1) {
        dn = tstr;
      } else {
        dn = tstr.substring(0, ix);
      }
      rval[i] = dn;
    }
    return rval;
  }


  /**
   * Returns the names of all entries in path, subdirectories included, or null when path is not a
   * directory; the caller then fails on the array's length, and main turns that into exit status
   * 1.
   */
  private static String[] getFileNames(String path) {
    String []rval = null;
    File dir = new File(path);
    if (!dir.isDirectory()) {
      System.out.println("Path " + path + " is not a directory.");
    } else {
      File []flist = dir.listFiles();
      rval = new String[flist.length];
      for (int i = 0; i < flist.length; i++) {
        rval[i] = flist[i].getName();
      }
    }
    return rval;
  }
}
