package pdc.pv;

import java.util.Hashtable;
import java.util.Properties;

import pdc.cds.CDS;
import pdc.cds.CDSFactory;
import pdc.utils.PDCEnv;

/**
 * This class is a performance test client for the PDC Server. It opens a number
 * of one-lines at set rates, and gathers information such as the number of opens/second,
 * new objects descriptions, updates and the time spent on each.
 */
public class PVClientTest {
    String _host;           //host name for PV Server test
    String _port;           //port name for PV Server test
    String _cdsport;        //port name for CDS Server
    dpyTestClient[] _dpyTestClient;  //Dpy Test Client array
    int _dpyfreq;                   //Rate at which one-lines update
    String[] _dpylist;              //list of one-line names
    CDSFactory _factory;        //CDSFactory for tabulars
    tabTestClient[] _tabTestClient;  //Tabular Test Client array
    int _tabfreq;                   //Rate at which tabulars update
    int _tabref;                    //Rate at which tabulars rows refresh
    String[] _tabdeflist;           //list of tabulars names
    long _starttime;        //Start time of test
    String _factdef;        //CDSFactory def

    /**
     * Creates a new PVClientTest
     * @param host host name for test
     * @param port port name for test
     * @param dpycount the number of one-lines to update
     * @param dpyfreq the rate at which one-lines update
     * @param cdsport the CDSServer to pull data from
     * @param tabcount the number of tabulars to open
     * @param tabfreq the rate at which the tabulars are updated
     * @param tabref the rate at which the rows in the tabulars are refreshed (within the tabfreq)
     * @param factdef CDSFactory def for tabulars and CDSs
     */
    public PVClientTest( String host, String port, int dpycount, int dpyfreq,
                         String cdsport, int tabcount, int tabfreq, int tabref, String factdef )
    {
        _host = host;
        _port = port;
        _dpyfreq = dpyfreq;
        _cdsport = cdsport;
        _tabfreq = tabfreq;
        _tabref = tabref;
        _factdef = factdef;
        _dpyTestClient = new dpyTestClient[ dpycount ];
        _tabTestClient = new tabTestClient[ tabcount ];

        // set PDC property file values to appropriate server
        PDCEnv.setProperty( "pdc.cds.host", _host );
        PDCEnv.setProperty( "pdc.cds.port", cdsport );

        // load one-line names from the PVDisplay table
        _factory = CDSFactory.loadFactory( _factdef );
        CDS cds = (CDS) _factory.getCDS( "PDTableCDS:DBTYPE=PM_Shm,DBPARMS=${DBPARMS},TableName=PVDisplay", false );
        int rcount = (int) cds.getResourceCount();

        // get the one-line list as a string array
        _dpylist = new String[ rcount ];
        boolean[] isnull = new boolean[ rcount ];
        long[] specs = new long[ rcount ];
        cds.getResourceSpecs( specs, 0, rcount );
        cds.getStringValues( "PK_PVObject", specs, rcount, _dpylist, isnull );

        // close and reopen table for rows
        _factory.releaseCDS( cds );
        cds = (CDS) _factory.getCDS( "CsvCDS:fileName=tabtest.csv,ReadOnly=true", false );
        rcount = (int) cds.getResourceCount();
        // An empty tabtest.csv falls back to the fixed tabular list.
        if ( rcount > 0 )
        {
            int ccount = (int) cds.getPropertyCount();
            System.out.println( "rcount=" + rcount + ", ccount=" + ccount );
            // Assumes the CSV has at least one column.
            System.out.println( "prop=" + cds.getPropertyName( 0 ) );
            _tabdeflist = new String[ rcount ];
            isnull = new boolean[ rcount ];
            specs = new long[ rcount ];
            cds.getResourceSpecs( specs, 0, rcount );
            // Each CSV row supplies one CDS def from its CDSDef column.
            cds.getStringValues( "CDSDef", specs, rcount, _tabdeflist, isnull );
        }
        else  // for now, use hardcoded values
        {
            _tabdeflist = new String[]{
                                          "tabular_aclineend",
                                          "tabular_generator_summary",
                                          "tabular_feeder",
                                          "tabular_load",
                                          "tabular_busbar",
                                          "tabular_junction",
                                          "tabular_breaker"
                                      };
        }
        _factory.releaseCDS( cds );

        // initialize CDSs (first load should be timed separately?)
        System.out.println( "Initializing CDSs ..." );
        // The bound is the CSV row count, not _tabdeflist.length. When the hardcoded list is used,
        // rcount is 0 and no CDS is opened here.
        for ( int i=0; i<rcount; i++ )
        {
            System.out.println( "  opening CDS " + _tabdeflist[ i ] );
            _factory.getCDS( _tabdeflist[ i ], true );
        }
        System.out.println( "CDSs initialized." );
    }  //end of constructor

    /**
     * This method prepares the clients for testing by initializing them
     */
    public void initialize()
    {
        // start threads for one-lines
        System.out.println( "" );
        System.out.println( "Processing " + _dpyTestClient.length + " one-lines every " + _dpyfreq + " seconds." );
        for ( int i=0; i<_dpyTestClient.length; i++ )
        {
            // might want to have a random start second from 0 up to frequency
            _dpyTestClient[i] = new dpyTestClient( _host, _port, _dpylist, _dpyfreq );
            _dpyTestClient[i].start();
            System.out.print( "." );
        }
        System.out.println( "" );

        // start threads for tabulars
        System.out.println( "Processing " + _tabTestClient.length + " tabulars every " + _tabfreq + " seconds." );
        for ( int i=0; i<_tabTestClient.length; i++ )
        {
            _tabTestClient[i] = new tabTestClient( _factdef, _tabdeflist, _tabref, _tabfreq );
            _tabTestClient[i].start();
            System.out.print( "." );
        }
        System.out.println( "" );

        // clear counters
        for ( int i=0; i<_dpyTestClient.length; i++ )
        {
            // Counters are cleared only after every thread has started, so work done during
            // startup is not counted. This keeps the counts consistent with _starttime, from which
            // all rates are measured.
            _dpyTestClient[i]._opencount = 0;
            _dpyTestClient[i]._opentotal = 0;
            _dpyTestClient[i]._newcount = 0;
            _dpyTestClient[i]._setcount = 0;
            _dpyTestClient[i]._updates = 0;
            _dpyTestClient[i]._bytecount = 0;
        }
        _starttime = System.currentTimeMillis();
    }  //end of initialize()

    /**
     * This method runs the tests, printing out a report every five seconds
     */
    public void run()
    {
        // might want to allow for a "stabilizing" time before reporting
        while ( true )
        {
            // Interruptions are ignored, so this loop never ends and reports every 5 s until the
            // process exits.
            try { Thread.sleep( 5000 ); } catch ( Exception e ) {}
            report();
        }
    }

    /**
     * Gets stats for this test
     * @param data a java.util.Hashtable where the info gets stuffed into
     */
    public void getStats( Hashtable data )
    {
        // Uses floating division, so a zero _dpyfreq yields Infinity rather than throwing. For
        // example, 30 one-lines every 5 s gives 30 * 60.0 / 5 = 360 per minute.
        double dpypermin = _dpyTestClient.length * 60.0 / _dpyfreq;

        // running time of test
        long sec = ( System.currentTimeMillis() - _starttime ) / 1000;
        double min = sec / 60.0;
        // Under one second min would be 0, so it is raised to 0.01 to keep the per-minute rates
        // finite.
        if ( min == 0 ) min = 0.01;
        data.put( "TestTime", "" + sec );

        if ( _dpyTestClient.length > 0 )
        {
            // collect info from all the test clients
            long opens = 0;
            long times = 0;
            long news = 0;
            long updates = 0;
            long bytes = 0;
            for ( int i=0; i<_dpyTestClient.length; i++ )
            {
                opens += _dpyTestClient[i]._opencount;
                times += _dpyTestClient[i]._opentotal;
                news += _dpyTestClient[i]._newcount;
                updates += _dpyTestClient[i]._setcount;
                // Updates counts both _setcount and _updates of each client.
                updates += _dpyTestClient[i]._updates;
                bytes += _dpyTestClient[i]._bytecount;
            }

            // cook numbers for one-lines
            data.put( "DpyPerMin", "" + dpypermin );
            data.put( "Callups", "" + opens );
            data.put( "CallupsPerMin", "" + ( opens / min ) );
            data.put( "CallupsExpected", "" + (dpypermin * min) );
            // The clamp comes after Callups and CallupsPerMin are stored, so the reported count
            // stays exact. It only stops the long divisions below from throwing
            // ArithmeticException.
            if ( opens == 0 ) opens = 1;
            // Long division truncates. For example, 1250 ms over 3 callups gives 416.
            data.put( "MSPerCallup", "" + ( times / opens ) );

            data.put( "NewObjects", "" + news );
            data.put( "NewObjectsPerCallup", "" + ( news / opens ) );

            data.put( "Updates", "" + updates );
            data.put( "UpdatesPerCallup", "" + ( updates / opens ) );

            data.put( "Bytes", "" + bytes );
            data.put( "BytesPerCallup", "" + ( bytes / opens ) );
        }

        if ( _tabTestClient.length > 0 )
        {
            // collect info from all tabular test clients
            long calltime = 0;
            long callcount = 0;
            long reftime = 0;
            long refcount = 0;
            long rowcount = 0;
            long colcount = 0;
            for ( int i=0; i<_tabTestClient.length; i++ )
            {
                calltime += _tabTestClient[i]._callupTime;
                callcount += _tabTestClient[i]._callupCount;
                reftime += _tabTestClient[i]._refreshTime;
                refcount += _tabTestClient[i]._refreshCount;
                rowcount += _tabTestClient[i]._rowcount;
                colcount += _tabTestClient[i]._colcount;
            }

            // cook numbers for the tabulars
            if ( callcount == 0 ) callcount = 1;
            if ( refcount == 0 ) refcount = 1;

            data.put( "Tabulars", "" + callcount );
            // min is a double, so this rate is fractional while the per-tab averages below are
            // truncated longs.
            data.put( "TabPerMin", "" + ( callcount / min ) );
            data.put( "MSPerTab", "" + ( calltime / callcount ) );

            data.put( "TabRefreshes", "" + refcount );
            data.put( "TabRefreshesPerMin", "" + ( refcount / min ) );
            data.put( "MSPerTabRef", "" + ( reftime / refcount ) );

            data.put( "Rows", "" + rowcount );
            data.put( "RowsPerTab", "" + ( rowcount / callcount ) );

            data.put( "Cols", "" + colcount );
            data.put( "ColsPerTab", "" + ( colcount / callcount ) );
        }
    }

    /**
     * Sends a text report to System.out
     */
    public void report()
    {
        Properties p = new Properties();
        // Properties is a Hashtable, so getStats can fill it. Keys for a client type with zero
        // instances are never put, and getProperty then returns null, which prints as "null".
        getStats( p );

        System.out.println( "" );
        System.out.println( "Test Time: " + p.getProperty( "TestTime" ) );
        System.out.println( "" );

        System.out.println( "Callups:   " + p.getProperty( "Callups" ) + " (" + p.getProperty( "CallupsPerMin" ) + "/min)" );
        System.out.println( "Expected:  " + p.getProperty( "CallupsExpected" ) + " (" + p.getProperty( "DpyPerMin" ) + "/min)" );
        System.out.println( "Times:     " + p.getProperty( "MSPerCallup" ) + " ms/callup" );
        System.out.println( "Objects:   " + p.getProperty( "NewObjects" ) + " (" +
                            p.getProperty( "NewObjectsPerCallup" ) + "/dpy)" );
        System.out.println( "Updates:   " + p.getProperty( "Updates" ) + " (" +
                            p.getProperty( "UpdatesPerCallup" ) + "/dpy)" );
        System.out.println( "Bytes:     " + p.getProperty( "Bytes" ) + " (" +
                            p.getProperty( "BytesPerCallup" ) + "/dpy)" );
        System.out.println( "" );

        System.out.println( "Tabulars:  " + p.getProperty( "Tabulars" ) + " (" +
                            p.getProperty( "TabPerMin" ) + "/min)" );
        System.out.println( "Avg Callup:" + p.getProperty( "MSPerTab" ) + " ms" );
        System.out.println( "Refreshes: " + p.getProperty( "TabRefreshes" ) + " (" +
                            p.getProperty( "TabRefreshesPerMin" ) + "/min)" );
        System.out.println( "Avg Ref:   " + p.getProperty( "MSPerTabRef" ) + " ms" );
        System.out.println( "Rows:      " + p.getProperty( "Rows" ) + " (" +
                            p.getProperty( "RowsPerTab" ) + " /dpy)" );
        System.out.println( "Columns:   " + p.getProperty( "Cols" ) + " (" +
                            p.getProperty( "ColsPerTab" ) + " /dpy)" );

    }

    /**
     * Used to run the PVClient test. Arguments:
     *  host - PDC Server host name for one-lines
     *  port - PDC Server port for one-lines
     *  dpycount - the number of one-lines to test
     *  freq - the frequency of one-line updates
     *  cdsport - the CDS Server port
     *  tabcount - the number of tabulars to test
     *  tabref - the refresh rate for the tabular rows
     *  factdef - the CDS factory def
     * Ex. java pdc.pv.PVClientTest -host server1 -port 5115 -dpycount 30 -frequency 5 -tabcount 20 -refresh 1
     * @param args the arguments to used in the test
     */
    public static void main( String[] args )
    {
        String pvhost = "localhost";
        String pvport = "5115";
        String cdsport = "5217";
        String factdef = "CsvCDS:FileName=config/factory.csv,ReadOnly=true";
        int freq = 5;
        int refresh = 1;
        int dpycount = 1;
        int tabcount = 1;
        int i = 0;
        // Each option consumes its value; an option given last is reported and skipped.
        // Non-numeric counts throw NumberFormatException. An unknown token is skipped alone.
        while ( i < args.length )
            if ( i + 1 == args.length )
            {
                System.out.println( "Missing value: " + args[i] );
                i ++;
            }
            else if ( args[i].equals( "-host" ) || args[i].equals( "-h" ) )
            {
                pvhost = args[i+1];
                i += 2;
            }
            else if ( args[i].equals( "-port" ) || args[i].equals( "-p" ) )
            {
                pvport = args[i+1];
                i += 2;
            }
            else if ( args[i].equals( "-frequency" ) || args[i].equals( "-f" ) )
            {
                // Here -f means frequency. PVClientTestMgr uses -f for its config file.
                freq = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-dpycount" ) || args[i].equals( "-d" ) )
            {
                dpycount = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-cdsport" ) || args[i].equals( "-c" ) )
            {
                cdsport = args[i+1];
                i += 2;
            }
            else if ( args[i].equals( "-tabcount" ) || args[i].equals( "-t" ) )
            {
                tabcount = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-refresh" ) || args[i].equals( "-r" ) )
            {
                refresh = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-factory" ) || args[i].equals( "-fc" ) )
            {
                factdef = args[i+1];
                i += 2;
            }
            else
            {
                System.out.println( "Unknown option: " + args[i] );
                i ++;
            }
        // freq is passed as both the one-line and the tabular rate. No option sets the tabular
        // rate on its own.
        PVClientTest clientTest = new PVClientTest( pvhost, pvport, dpycount, freq, cdsport, tabcount, freq,
                refresh, factdef );
        clientTest.initialize();
        clientTest.run();
    }
}  //end of PVClientTest class
