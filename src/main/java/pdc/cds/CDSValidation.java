/*
 * Checks a list of CDS descriptions held as strings in one column of an input CDS. For every
 * resource it reads that column's value, asks the factory to create the described CDS, and logs
 * whether creation worked and how many resources the result holds. When dumping is on, it prints
 * the rows of each non-empty result, then releases the CDS. The factory given at construction is
 * used first; otherwise the input CDS's own factory is used. main turns command-line options into
 * a factory config string and a CDS name, builds an instance and runs check().
 */
package pdc.cds;

import pdc.utils.Log;

public class CDSValidation
{
    /**
     * When true, check prints every row of each created CDS whose resource count is above zero,
     * through dumpData.
     */
    boolean _dumpData=false;
    CDSFactory _factory=null;
    CDS _inputCDS=null;
    /**
     * Column whose string values are the CDS descriptions to check; setColumnName replaces it only
     * with a non-null name.
     */
    String _colName="CDSDescription";

    public CDSValidation()
    {
    }
    /**
     * If loading the factory or creating the CDS throws, _inputCDS stays null, so check() later
     * reports the initial CDS as not valid and returns false.
     */
    public CDSValidation(String fc, String cdsname)
    {
        try
        {
            _factory=CDSFactory.loadFactory(fc);
            _inputCDS=(CDS)_factory.getCDS(cdsname,true);
System.out.println("Constructor factory "+_factory+" cds "+_inputCDS);
        }
        catch(Exception x)
        {
System.out.println("Error "+x+" creating cds "+cdsname+" from factory "+fc);
            _inputCDS=null;
        }
    }
    public CDSValidation(CDSFactory factory, CDS incds)
    {
        _inputCDS=incds;
        _factory=factory;
    }
    public void setCDS(CDS cds)
    {
        _inputCDS=cds;
    }
    public void setColumnName(String nm)
    {
System.out.println("CDSValidation.setColumName to "+nm);
        if(nm!=null) _colName=nm;
else Log.info("CDSValidation. The column name is non valid");
    }
    public void setDumpData(boolean dump)
    {
        _dumpData=dump;
    }
    public boolean getDumpData()
    {
        return _dumpData;
    }
    public void check()
    {
        check(_inputCDS);
    }
    /**
     * Returns true only when the whole pass over the column finishes; it returns false for a null
     * or invalid ckcds, or when reading specs or values throws. A failure on a single description
     * is logged and does not change the result.
     */
    public boolean check(CDS ckcds)
    {
        boolean checked=false;
        if(ckcds!=null && ckcds.isValid())
        {
System.out.println("CDSValidation.checking with "+ckcds+" factory "+_factory+" string "+ckcds.getStringConfiguration());
            try
            {
                CDSFactory factory=_factory;
                // The factory set at construction takes precedence over the one the checked CDS
                // reports.
                if(factory==null) factory=(CDSFactory)ckcds.getCDSFactory();
                long count=ckcds.getResourceCount();
                // The three arrays are parallel by resource index and narrowed to int: specs is
                // filled from offset 0 for count resources, then values and isnull are filled for
                // those same specs.
                boolean isnull[]=new boolean[(int)count];
                String values[]=new String[(int)count];
                long specs[]=new long[(int)count];
                ckcds.getResourceSpecs(specs,0,count);
                ckcds.getStringValues(_colName,specs,(int)count,values,isnull);
System.out.println("...1 resourceCount "+count+" colname "+_colName);
                for(int i=0; i<count; i++)
                {
                    if(!isnull[i])
                    {
                        CDS cds=null;
                        try
                        {
                            cds=(CDS)factory.getCDS(values[i],true);
                            if(cds!=null && cds.isValid())
                            {
                                long cc=cds.getResourceCount();
                                // A created CDS with no resources is logged as correct; one with
                                // resources gets its count logged and may be dumped.
                                if(cc>0)
                                {
                                    Log.info(i+") CDSValidation the cds "+values[i]+" contains "+cc+" resources");
System.out.println(i+") CDSValidation the cds "+values[i]+" contains "+cc+" resources");
                                    if(_dumpData) dumpData(cds);
                                }
else
{
Log.info(i+") CDSValidation the cds "+values[i]+" is correct");
System.out.println(i+") CDSValidation the cds "+values[i]+" is correct");
}
                            }
else
{
Log.info(i+") CDSValidation the cds "+values[i]+" could not be created");
System.out.println(i+") CDSValidation the cds "+values[i]+" could not be created");
}
                            // cds is cleared before releaseCDS, so if the release throws, the
                            // catch block does not release the same CDS a second time.
                            CDS done=cds;
                            cds=null;
                            factory.releaseCDS(done);
                        }
                        catch(Exception ex)
                        {
Log.info(i+") CDSValidation. Error "+ex+" checking cds "+values[i]);
                            // Reached with cds non-null only when the failure came before the CDS
                            // was handed to releaseCDS.
                            if(cds!=null) factory.releaseCDS(cds);
                        }
                    }
else
{
Log.info("The cds description defined by offset "+i+" is null");
System.out.println("The cds description defined by offset "+i+" is null");
}
                }
                checked=true;
            }
            catch(Exception x)
            {
Log.info("CDSValidation. Error "+x+" checking cds "+ckcds.getStringConfiguration());
System.out.println("CDSValidation. Error "+x+" checking cds "+ckcds.getStringConfiguration());
                checked=false;
            }
        }
else
{
System.out.println("CDSValidation initial cds is not valid");
}
        return checked;
    }
    public void dumpData(CDS cds)
    {
        if(cds!=null && cds.isValid())
        {
            long count=cds.getResourceCount();
            long[] specs=new long[(int)count];
            long cc=cds.getPropertyCount();
            boolean[][] isnull=new boolean[(int)cc][(int)count];
            String[][] values=new String[(int)cc][(int)count];
            cds.getResourceSpecs(specs,0,count);
            for(int col=0; col<cc; col++)
            {
                cds.getStringValues(cds.getPropertyName(col),specs,(int)count,values[col],isnull[col]);
            }
            for(int res=0; res<count; res++)
            {
                System.out.print(res+")");
                for(int col=0; col<cc; col++)
                {
                    System.out.print(" "+(!isnull[col][res]?values[col][res]:"NULL"));
                }
                System.out.println();
            }
        }
    }
    /**
     * Option names are matched case-insensitively and take the next argument as their value. An
     * option that is the last argument is ignored because args.length must exceed i+1. The loop
     * advances one at a time, so a value starting with '-' is also examined as an option. Dumping
     * is enabled only by the value "true".
     */
    public static void main(String args[])
    {
        String fact=null,cdsnm=null,colnm=null;
        boolean dump=false;
        for(int i=0; i<args.length; i++)
        {
            if(args[i].length()>0 && args[i].charAt(0)=='-' && args.length>i+1)
            {
                if(args[i].equalsIgnoreCase("-factory") || args[i].equalsIgnoreCase("-factoryconfig")
                        || args[i].equalsIgnoreCase("-fn") || args[i].equalsIgnoreCase("-fc")) fact=args[i+1];
                else if(args[i].equalsIgnoreCase("-cdsname") || args[i].equalsIgnoreCase("-cds"))
                {
                    cdsnm=args[i+1];
                }
                else if(args[i].equalsIgnoreCase("-column") || args[i].equalsIgnoreCase("-columnname") 
                        || args[i].equalsIgnoreCase("-cn")) colnm=args[i+1];
                else if(args[i].equalsIgnoreCase("-dumpData") || args[i].equalsIgnoreCase("-dump") 
                        || args[i].equalsIgnoreCase("-dd"))
                {
                    dump=args[i+1].equalsIgnoreCase("true");
                }
            }
        }
        // A factory and a CDS name are both required; the column name is optional and keeps its
        // default when absent.
        if(fact!=null && cdsnm!=null)
        {
            CDSValidation v=new CDSValidation(fact,cdsnm);
            if(colnm!=null) v.setColumnName(colnm);
            v.setDumpData(dump);
            v.check();
        }
else System.out.println("CDSValidation no factory "+fact+" or cdsname "+cdsnm+" given");
    }
}
