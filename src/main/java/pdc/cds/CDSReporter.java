package pdc.cds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/** A simple class for producing reports using a CDS.
 * This make use of some utility methods on the CDS such as
 * getStringValue() which isn't the most efficient way to retrieve data.
 */
public class CDSReporter
{
    protected CDSFactory _factory = null;
    /** Directory name to save the report. */
    protected String _dirname = null;
    /** File for the basedirectory. Created in the constructor. */
    protected File _dir = null;
    /** Defaults to the double quote char. Set in constructor. */
    protected String _quoteChar = "\"";
    /** Defaults to the comma char. Set in constructor. */
    protected String _fieldDelim = ",";
    /** Set in constructor. */
    protected boolean _showHeaders = true;
    /** Set in constructor. */
    protected boolean _ignoreHidden = false;
    
    /**
     * Parallel arrays: names[i] and types[i] describe the same visible column, in
     * property-definition order.
     */
    class PropInfo
    {
         public String[] names;
         public int[] types;
    }
    
    /** The simplest method of setup.
     * @param factory  A CDSFactory implementation.
     * @param dirname  A directory name, where the report will be saved.
     *                   If it doesn't already exist, it will be created.
     */
    public CDSReporter(CDSFactory factory, String dirname)
    {
        _factory = factory;
        _dirname = dirname;
        _dir = new File(_dirname);
        // mkdirs also creates missing parent directories. Its result is not checked, so a
        // directory that cannot be made surfaces as FileNotFoundException when a report file is
        // opened.
        if (!_dir.exists()) _dir.mkdirs();
    }
    
    /** A more  complete constructor.
     * @param factory  A CDSFactory implementation.
     * @param dirname  A directory name, where the report will be saved.
     *                   If it doesn't already exist, it will be created.
     * @param   showHeaders  Stored in _showHeaders.
     * @param   ignoreHidden Stored in _ignoreHidden.
     * @param   quoteChar    The character to use for quoting string values.  The user should know this is necessary if a string value contains the field delimiter.
     * @param   fieldDelimiter A character to use for delimiting the field. Cannot contain the quote character but that is not checked by this method.
     */
    public CDSReporter(CDSFactory factory, String dirname, boolean showHeaders, boolean ignoreHidden, String quoteChar, String fieldDelimiter)
    {
        _factory = factory;
        _dirname = dirname;
        _dir = new File(_dirname);
        if (!_dir.exists()) _dir.mkdirs();
        _showHeaders = showHeaders;
        _ignoreHidden = ignoreHidden;
        // A null argument keeps the default, so a caller can override just the quote or just the
        // delimiter.
        if (quoteChar != null) _quoteChar = quoteChar;
        if (fieldDelimiter != null) _fieldDelim = fieldDelimiter;
    }
    /** Write all the reports described by the given CDS.
     * @param configcds this CDS describes all the CDS reports that should be written.
     *                 It has the property ObjectName(used as the filename of the report),
     *                 and CDSName (the CDS definition).
     * @see #writeSingleReport
     * @throws java.io.FileNotFoundException  If there was a problem opening the file to write to.
     */
    public void writeReports(String configcds) throws FileNotFoundException
    {
        // Each resource of the config CDS names one report. ObjectName becomes the file name and
        // CDSName the CDS to dump.
        com.rallazo.ccapi.cds.CDS cfg = _factory.getCDS(configcds, true);
        try
        {
            long nres = cfg.getResourceCount();
            for (long ires = 0; ires < nres; ires++)
            {
                 long rs = cfg.getResourceSpec(ires);
                 String objectName = cfg.getStringValue("ObjectName", rs);
                 String cdsname = cfg.getStringValue("CDSName", rs);
                 writeSingleReport(cdsname,objectName);
            }
        }
        finally
        {
            _factory.releaseCDS(cfg);
        }
    }
    
    /** Generate a single report given a CDS definition.
     * @param cdsname A CDSFactory CDS Definition that describes a CDS to be 
     * output as a report.
     * @param objectName The name of the file to save. .csv is automatically appended.
     * @throws java.io.FileNotFoundException If the created file cannot be opened.
     */
    public void writeSingleReport(String cdsname, String objectName) throws FileNotFoundException
    {
        // An existing file of the same name is overwritten. For example, objectName "sales" writes
        // sales.csv inside _dir.
        File f = new File(_dir, objectName + ".csv");
        FileOutputStream fos = new FileOutputStream(f);
        BufferedOutputStream bos = new BufferedOutputStream( fos );
        PrintStream ps = new PrintStream(bos);
        
        com.rallazo.ccapi.cds.CDS cds = null;
        boolean done = false;
        try
        {
            cds = _factory.getCDS(cdsname, true);
            
            PropInfo pi = getPropertyInfo(cds);
            // Header and rows are both driven by the same PropInfo, so the column order matches.
            if (_showHeaders) writeHeader(ps, pi);
            writeReport(ps, cds, pi);
            done = true;
        }
        finally
        {
            if (cds != null) _factory.releaseCDS(cds);
            // Closing the PrintStream flushes the buffer and closes the underlying file stream.
            ps.close();
            if (!done) f.delete();
        }
    }
    
    /** Write the first line that contains all the property names as
     * column headers.
     * @param out The stream to write to.
     * @param pi  A filled-out PropInfo class.
     */
    protected void writeHeader(PrintStream out, PropInfo pi)
    {
        // With no names an empty line is written. The last name is written after the loop,
        // followed by a line end instead of a delimiter.
        String[] pn = pi.names;
        if (pn.length == 0) { out.println(""); return; }
        int i;
        for (i= 0; i<pn.length-1; i++)
        {
            out.print(_quoteChar);out.print(pn[i]);out.print(_quoteChar);
            out.print(_fieldDelim);
        }
        out.print(_quoteChar);out.print(pn[i]);out.println(_quoteChar);
    }
    
    /** Retrieve and save property info for a CDS, skipping hidden properties.
     * @param cds the CDS whose properties should be examined.
     * @return a PropInfo class that describes columns in the given CDS.
     */
    protected PropInfo getPropertyInfo(com.rallazo.ccapi.cds.CDS cds)
    {
        com.rallazo.ccapi.cds.CDS pdef = cds.getPropertyDefinitions();
        PropInfo pi = new PropInfo();
        // Each resource of the definitions CDS describes one property of cds.
        int nprop = (int)pdef.getResourceCount();
        
        ArrayList ndx = new ArrayList(nprop);
        for (int iprop = 0; iprop < nprop; iprop++)
        {
            long rs = pdef.getResourceSpec(iprop);
            // Only the specs of non-hidden properties are kept, so hidden columns never appear in
            // the report.
            if (!pdef.getBooleanValue("Hidden", rs)) ndx.add(new Long(rs));
        }
        String[] n = new String[ndx.size()];
        int[] t = new int[ndx.size()];
        for (int iprop = 0; iprop < ndx.size(); iprop++)
        {
            long rs = ((Long)ndx.get(iprop)).longValue();
            n[iprop] = pdef.getStringValue("PropName", rs);
            t[iprop] = pdef.getIntValue("PropType", rs);
        }
        // The definitions CDS is released here; only the copied names and types outlive it.
        _factory.releaseCDS(pdef);
        pi.names = n;
        pi.types = t;
        return pi;
    }
    
    /** Write a single report to a PrintStream for a given CDS. */
    protected void writeReport(PrintStream out, com.rallazo.ccapi.cds.CDS cds, PropInfo pi)
    {
        long nres = cds.getResourceCount();
        // Values are looked up by property name, so the order follows pi, not the CDS. As with the
        // header, no columns give an empty line.
        int ncol = pi.names.length;
        for (long ires = 0; ires < nres; ires++)
        {
            long rspec = cds.getResourceSpec(ires);
            int icol;
            for (icol = 0; icol < ncol-1; icol++)
            {
                this.writeValue(out, cds.getStringValue(pi.names[icol], rspec), pi.types[icol]);
                out.print(_fieldDelim);
            }
            if (ncol > 0) writeValue(out, cds.getStringValue(pi.names[icol], rspec), pi.types[icol]);
            out.println("");
        }
    }
    
    /** Write a CDS field value to a print stream.
     * Used by writeReport().
     * @param out   the output stream
     * @param val the value to write
     * @param type the datatype of the value; type 7 values are quoted
     */
    protected void  writeValue(PrintStream out, String val, int type)
    {
        // Only type 7 values are wrapped in _quoteChar. The value itself is printed as given, so
        // an embedded quote or delimiter passes through unchanged.
        boolean dq = (type == CDS.CDSPTVSTRING);
        if (dq) out.print(_quoteChar);
        out.print(val);
        if (dq) out.print(_quoteChar);
    }
    
    /**
     * Sample run: loads a factory, writes every report listed in a control CDS, then closes the
     * factory monitor.
     */
    public static void main(String[] args)
    {
        CDSFactory f = CDSFactory.loadFactory("CsvCDS:filename=config/aspsessionfactory.csv,readonly=true", "localhost", 20014, false);
        CDSReporter r = new CDSReporter(f, "/home/jdoe/reports");
        try { r.writeReports("CsvCDS:filename=decsv/joins/reportctrl.csv,readonly=true"); }
        catch (Exception e) { System.out.println("Caught exception: " + e); }
        CDSFactoryMonitor.CloseMonitor();
    }
}
