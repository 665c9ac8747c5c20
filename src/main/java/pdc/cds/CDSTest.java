/*
 * Opens a CDS from a configuration string given on the command line and prints its contents, then
 * prompts for values to add a new resource. The constructor parses the options into string fields,
 * and processData reads them. It builds a local factory, sets a few factory variables, opens the
 * CDS and prints it either one column at a time in bulk mode or one row at a time otherwise. Bulk
 * mode exits the program after waiting for Return, so only the row-by-row path goes on to
 * addResource.
 */
package pdc.cds;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CDSTest
{
	String _cdsconfiguration = "";
	String _rmiserver = "";
	/**
	 * Option values are kept as strings: null checking runs only when this is exactly "true",
	 * while the bulk flag is compared ignoring case.
	 */
	String _checknulls = "true";
        String _isBulk = "false";

	public CDSTest(String[] args)
	{
                processOptions(args);
	}

	public void processData()
	{
		// With no -cds or -cc option the program exits at once with status 0.
		if (getConfiguration().length() == 0)
		{
			System.out.println("No configuration was given");
			System.exit(0);
		}
		else
		{
			System.out.println("Configuration " + getConfiguration());
		}
                CDSFactory factory = null;
		try
		{
			// When an RMI server is named, no factory is created, so the factory stays null and
			// everything after it is skipped, including addResource.
			if (_rmiserver.length() > 0)
			{
				System.out.println("Creating factory with rmi: "
						+ _rmiserver);
                                System.out.println("*** RMI Is Not Currently Working ***");
			}
			else
			{
				System.out.println("Creating factory locally");
                                factory = CDSFactory.loadFactory("");
			}
		}
		catch (Exception e)
		{
			System.out.println("Error " + e + "opening factory");
		}
		System.out.println("Factory " + factory);
                if (factory != null)
                {
                    factory.setVariable("DBTYPE","PM_Shm");
                    factory.setVariable("DBPARMS","10");
                    factory.setVariable("definitionFilePath","/usr7/dev/pdsdk/otsnetd/mapjoins");
                    factory.setVariable("DEFPATH","/usr7/dev/pdsdk/otsnetd/mapjoins");
                }
		CDS cds = null;
		if (factory != null)
		{
			System.out.println("Factory created " + getConfiguration());
			try
			{
				cds = (CDS) factory.getCDS(
						getConfiguration(), false);
		
				long pcount = cds.getPropertyCount();
				if (this.getIsBulk().equalsIgnoreCase("true"))
				{
                                    // Bulk mode fills a resource array, sized to the resource
                                    // count, with the offsets 0 to count-1 and hands it to
                                    // getResourceSpecs with a starting offset of 0.
                                    // getStringValues then fills values and isnull for one
                                    // property across all those resources.
                                    int count = (int)cds.getResourceCount();
                                    String[] values = new String[count];
                                    long[] lvalues = new long[count];
                                    long[] resources = new long[count];
                                    boolean[] isnull = new boolean[count];
                                    // Get all the resource specs
                                    for (int i = 0; i< count; i++)
                                    {
                                        resources[i]=i;
                                    }
                                    cds.getResourceSpecs(resources, 0L, count);
                                    for (int i = 0; i< count; i++)
                                    {
                                        System.out.println(i+") res "+resources[i]);
                                    }
                                    String name = "";
                                    for (int i=0; i<pcount; i++)
                                    {
                                        name = cds.getPropertyName(i);
                                        System.out.println(i+") "+name);
                                        cds.getStringValues(name, resources, count,
                                                values, isnull);
                                         this.printCDSColumn(name, resources, count,
                                                values, isnull);
                                   }
                                        // The program exits here, so in bulk mode the final
                                        // addResource call is never reached.
                                        System.out.println("Press<Return> to finish");
                                         try { System.in.read(); }
                                          catch (Exception e) { System.out.println("Error "+e+" reading input"); }
                                        System.exit(0);
                                    
				}
				else
				{	
				 System.out.println("Factory created, cds " + cds
					   	+ " property count " + pcount);
					for (int i = 0; i < pcount; i++)
					{
						String name = cds.getPropertyName(i);
						int type = cds.getPropertyType(name);
						System.out.println("Property " + name + " "
								+ cds.getPropertyTypeName(type));
					}
					long nrows = cds.getResourceCount();
					for (int i = 0; i < nrows; i++)
					{
						System.out.print(i + ") ");
						for (int j = 0; j < pcount; j++)
						{
							String name = cds.getPropertyName(j);
							String strtype = cds.getPropertyTypeName(cds
									.getPropertyType(name));
							// Properties whose type name is CDS are skipped; only the other values
							// are printed.
							if (strtype.equals("CDS") == false)
							{
								System.out.print(" " + name + "=");
								try
								{
									// With null checking on, isValueNull is asked first and NULL
									// is printed instead of the value.
									if (getCheckNulls().equals("true"))
									{
										if (cds.isValueNull(name, i) == false)
										{
											String value = cds.getStringValue(
													name, i);
											System.out.print(value);
										}
										else
										{
											System.out.print("NULL");
										}
									}
									else
									{
										String value = cds.getStringValue(name,
												i);
										System.out.print(value);
									}
								}
								catch (Exception e)
								{
									// A failure on one value prints Exception and a line end, then
									// the loop goes on with the next property.
									System.out.println("Exception");
								}
							}
						}
						System.out.println();
					}
                    }
				}
			catch (Exception e)
			{
				System.out.println("Error " + e + " running test");
			}
		}
                // addResource also runs when an exception was caught after the CDS was obtained,
                // since cds is then still set.
                if (cds != null)
                {
                    this.addResource(cds);
                }
	}

        /** 
         * Example code that adds a resource to a CDS, prompting on
         * standard input for the value of each required property.
         * @return the resource spec of the new resource
         */
        public long  addResource(CDS cds)
        {
            long newRes = -1L;
            // Create a cds that has the required fields
            CDS req = (CDS)cds.getResourceRequiredProperties();
            // If the required properties CDS has no resource, one must be added
            if (req.getResourceCount() < 1)
            {
                System.out.println("Adding a resource to the required fields");
                req.addResource(null);
            }
            
            // One line is read from standard input for each required property and stored as that
            // property's string value on resource offset 0 of req. A failed read stores null, and
            // so does end of input, where readLine returns null.
            BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
            String buf;
            for (int prop=0; prop<req.getPropertyCount(); prop++)
            {
                String propName = req.getPropertyName(prop);
                System.out.print("["+prop+"] "+propName+"= ");
                try { buf = r.readLine();
                } catch (Exception e) { buf = null; }
                req.setStringValue(propName,req.getResourceSpec(0L),buf);
            }
            System.out.println("Adding new resource ...");
            // The whole req CDS is passed as the new resource's values, and the spec returned is
            // printed and handed back to the caller.
            newRes = cds.addResource(req);
            System.out.println("*** Added new resource "+newRes+" ***");
            return newRes;
        }
        
        /**
         * Prints one column as filled by getStringValues: for each index it shows the resource
         * spec from resources and either the value or NULL, chosen by isnull.
         */
        public void printCDSColumn(String name, long[] resources,
        int count, String[] values, boolean[] isnull)
        {
             System.out.println("Column "+name);
             for (int i=0; i<count; i++)
             {
                  if (!isnull[i]) System.out.println((i)+":"+resources[i]+") "+values[i]+" isnull "+isnull[i]);
                  else System.out.println((i)+":"+resources[i]+") "+"NULL"+" isnull "+isnull[i]);      
             }
        }

	/**
	 * Each recognised flag takes the next argument as its value. The cds, checknulls, rmiserver
	 * and isbulk flags match in any case, while -debug and -d match exactly and do nothing. The
	 * loop does not step past the value, which is acted on again only if it starts with a dash.
	 */
	public void processOptions(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].length() > 0 && args[i].charAt(0) == '-')
			{
				if (args[i].equalsIgnoreCase("-cds") || args[i].equalsIgnoreCase("-cc"))
				{
					setConfiguration(args[i + 1]);
				}
				else if (args[i].equalsIgnoreCase("-checknulls") || args[i].equalsIgnoreCase("-cn"))
				{
					setCheckNulls(args[i + 1]);
				}
				else if (args[i].equalsIgnoreCase("-rmiserver") || args[i].equalsIgnoreCase("-rmis"))
				{
					setRMIServer(args[i + 1]);
				}
                                else if (args[i].equalsIgnoreCase("-isbulk") || args[i].equalsIgnoreCase("-ib"))
				{
					setIsBulk(args[i + 1]);
				}
				else if (args[i].equals("-debug") || args[i].equals("-d"))
				{
				}
			}
		}
	}

	public void setConfiguration(String conf)
	{
		_cdsconfiguration = conf;
	}

	public String getConfiguration()
	{
		return _cdsconfiguration;
	}
	
	public void setCheckNulls(String conf)
	{
		_checknulls = conf;
	}

	public String getCheckNulls()
	{
		return _checknulls;
	}

	public void setRMIServer(String server)
	{
		_rmiserver = server;
	}

	public String getRMIServer()
	{
		return _rmiserver;
	}
        
        public void setIsBulk(String isbulk)
        {
            _isBulk = isbulk;
        }
        
        public String getIsBulk()
        {
            return _isBulk;
        }

	/**
	 * Options are parsed in the constructor before processData runs.
	 */
	public static void main(String[] args)
	{
		CDSTest test = new CDSTest(args);
		test.processData();
	}
}
