/*
 * Runs one PVClientTest per (PV port, CDS port) pair read from a config file and shows each test's
 * statistics as a row of a Swing table. The constructor parses arguments, loads the port pairs,
 * builds a table with one row per pair and a panel of parameter fields, then calls connect to
 * create and initialize every test. main then enters run, which every five seconds pulls each
 * test's getStats results into the table through updateInfo. Edits to the text fields only change
 * the stored parameters that connect reads when it builds tests.
 */
package pdc.pv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import pdc.utils.StringParse;

/**
 * Controller for the PVClientTest. Uses a sequential setup list (port, CDS port)
 * to pull the data for the tests. Displays information in a JTable that's updated
 * every 5 seconds.
 */

public class PVClientTestMgr extends JFrame implements ActionListener
{
    /**
     * Row i of this model, _pvports[i], _cdsports[i] and _tests[i] all describe the same test.
     */
    DefaultTableModel _list;
    JTable _listTable;
    JScrollPane _listScroll;

    Container _content;

    String[] _colNames; //column names for the table

    /**
     * Parallel arrays filled by loadConfig; their shared length fixes the table's row count and
     * the size of _tests.
     */
    String[] _pvports;              //pvports for each row
    String[] _cdsports;             //cdsports for each row
    PVClientTest[] _tests;          //tests for each row

    /**
     * Defaults, overridden by processArgs before the fields are built, so the fields show the
     * parsed values.
     */
    String _hostname = "localhost";
    int _dpycount = 1;
    int _freq = 5;
    int _tabcount = 1;
    int _refresh = 1;

    String _factdef = "CsvCDS:FileName=config/factory.csv";

    /**
     * Text file with one "pvport,cdsport" line per test; set with -file or -f.
     */
    String _cfgfile = "pvhosts.txt";

    JTextField _hostfield;
    JTextField _dpycountfield;
    JTextField _freqfield;
    JTextField _tabcountfield;
    JTextField _refreshfield;
    JTextField _factdeffield;

    /**
     * Creates a test controller
     */
    public PVClientTestMgr ( String[] args )
    {
        super( "PVClientTestMgr" );
        // Must run before loadConfig, since -file can change _cfgfile, and before addField so the
        // fields show the parsed values.
        processArgs( args );
        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.getScreenSize();
        setSize( 1280, 400 );

        _content = getContentPane();
        _content.setLayout( new BorderLayout() );

        // connect and updateInfo find columns with findColumn using these exact strings; renaming
        // one here needs the same change there, or findColumn returns -1 and setValueAt fails.
        _colNames = new String[] {
                                     "PVPort",    //0
                                     "CDSPort",    //1
                                     "Time",    //2
                                     "Callups",  //3
                                     "Callups/Min",  //4
                                     "Expected", //5
                                     "Callup MS",    //6
                                     "Objects", //7
                                     "Objects/Dpy", //8
                                     "Bytes", //9
                                     "Bytes/Dpy", //10
                                     "Tabulars", //11
                                     "Tab/Min", //12
                                     "Tab MS" //13
                                 };

        // Must come before the model is built, because the row count is taken from
        // _pvports.length.
        loadConfig( _cfgfile );

        // set up a table with one row per host and a set of info columns
        Font f = new Font( "SanSerif", Font.PLAIN, 40 );

        // Creates _pvports.length empty rows; cells are filled by connect and updateInfo.
        _list = new DefaultTableModel( _colNames, _pvports.length );
        _listTable = new JTable( _list );
        _listScroll = new JScrollPane( _listTable );
        _listScroll.getViewport().setBackground( Color.white );
        _content.add( _listScroll, BorderLayout.CENTER );

        // re-layout in order to be sure header will show up
        _listTable.doLayout();

        // set test parameter using a panel
        JPanel np = new JPanel();
        // addField registers this frame as listener, so pressing Enter in a field sends its text
        // to actionPerformed.
        _hostfield = addField( "Host", _hostname, 10, np );
        _freqfield = addField( "Frequency", "" + _freq, 4, np );
        _dpycountfield = addField( "Dpy Count", "" + _dpycount, 4, np );
        _tabcountfield = addField( "Tab Count", "" + _tabcount, 4, np );
        _refreshfield = addField( "Tab Ref Rate", "" + _refresh, 4, np );
        _factdeffield = addField( "Fact Def", _factdef, 20, np );
        _content.add( np, BorderLayout.SOUTH );

        setVisible( true );

        // start the test to gather data
        connect();
    }  //end of constructor


    /** Process arguments */
    void processArgs( String[] args )
    {
        // Same option scheme as PVClientTest.main, except that -f selects the config file here and
        // frequency uses -fr.
        int i = 0;
        while ( i < args.length )
            if ( i + 1 == args.length )
            {
                System.out.println( "Missing value: " + args[i] );
                i ++;
            }
            else if ( args[i].equals( "-host" ) || args[i].equals( "-h" ) )
            {
                _hostname = args[i+1];
                i += 2;
            }
            else if ( args[i].equals( "-frequency" ) || args[i].equals( "-fr" ) )
            {
                // A non-numeric value throws NumberFormatException out of the constructor, before
                // any window appears.
                _freq = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-dpycount" ) || args[i].equals( "-d" ) )
            {
                _dpycount = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-tabcount" ) || args[i].equals( "-t" ) )
            {
                _tabcount = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-refresh" ) || args[i].equals( "-r" ) )
            {
                _refresh = Integer.parseInt( args[i+1] );
                i += 2;
            }
            else if ( args[i].equals( "-factory" ) || args[i].equals( "-fc" ) )
            {
                _factdef = args[i+1];
                i += 2;
            }
            else if ( args[i].equals( "-file" ) || args[i].equals( "-f" ) )
            {
                _cfgfile = args[i+1];
                i += 2;
            }
            else
            {
                System.out.println( "Unknown option: " + args[i] );
                i ++;
            }
    }  //end of processArgs();

    /** Start the server list */
    void connect()
    {
        // Drops references to any earlier tests before building a new set.
        if ( _tests != null )
        {
            for ( int i=0; i<_tests.length; i++ )
                _tests[ i ] = null;
            _tests = null;
        }
        // Sized from the current port list, so it always matches the table's rows.
        _tests = new PVClientTest[ _pvports.length ];
        for ( int i=0; i<_pvports.length; i++ )
        {
            _list.setValueAt( _pvports[ i ], i, _list.findColumn( "PVPort" ) );
            _list.setValueAt( _cdsports[ i ], i, _list.findColumn( "CDSPort" ) );
            // _freq is passed as both the one-line rate and the tabular rate, and every row shares
            // the same host.
            _tests[ i ] = new PVClientTest( _hostname, _pvports[ i ], _dpycount,
                                            _freq, _cdsports[ i ], _tabcount, _freq, _refresh, _factdef );
            _tests[ i ].initialize();
            // Filled right after initialize, so TestTime is about 0; getStats then clamps minutes
            // to 0.01 to avoid dividing by zero.
            updateInfo( i, _tests[ i ] );
        }
    }  //end of connect()

    /** Load the pvport,cdsport from the given config file */
    void loadConfig( String filename )
    {
        Vector lines = new Vector();
        try
        {
            BufferedReader f = new BufferedReader( new FileReader( filename ) );
            String l = f.readLine();
            // Reading stops at end of file or at the first line of length 0 or 1, so a blank line
            // ends the list and any later lines are ignored.
            while ( l != null && l.length() > 1 )
            {
                lines.add( l );
                System.out.println( "Read: " + l );
                l = f.readLine();
            }
            f.close();
        }
        catch ( Exception e )
        {
            // Any failure, such as a missing file, adds the single pair 5115,5217; with no file
            // this gives one row using PV port 5115 and CDS port 5217.
            lines.add( "5115,5217" );
        }
        // An empty file gives count 0, so the table has no rows and connect creates no tests.
        int count = lines.size();
        _pvports = new String[ count ];
        _cdsports = new String[ count ];
        for ( int i=0; i<count; i++ )
        {
            String l = (String) lines.elementAt( i );
            StringParse p = new StringParse( l, ",", false );

            // The first comma-separated token is the PV port and the second is the CDS port.
            _pvports[ i ] = p.nextToken();
            _cdsports[ i ] =  p.nextToken();
        }
    }  //end of loadconfig();

    /** Add a labeled JTextField */
    JTextField addField( String label, String value, int cols, JPanel p )
    {
        // cols sets the field's visible width in columns, not a limit on input length.
        JTextField f = new JTextField( value, cols );
        f.addActionListener( this );
        p.add( new JLabel( label ) );
        p.add( f );
        return f;
    }  //end of addField()


    /** Receive actionPerformed events from the various input fields */
    public void actionPerformed( ActionEvent e )
    {
        System.out.println( "Event: " + e );
        // For a JTextField the action command is the field's text. A non-numeric entry throws
        // NumberFormatException inside the event handler and leaves the old value.
        if ( e.getSource() == _hostfield )
            _hostname = e.getActionCommand();
        else if ( e.getSource() == _freqfield )
            _freq = Integer.parseInt( e.getActionCommand() );
        else if ( e.getSource() == _dpycountfield )
            _dpycount = Integer.parseInt( e.getActionCommand() );
        else if ( e.getSource() == _tabcountfield )
            _tabcount = Integer.parseInt( e.getActionCommand() );
        else if ( e.getSource() == _refreshfield )
            _refresh = Integer.parseInt( e.getActionCommand() );
        else if ( e.getSource() == _factdeffield )
            _factdef = e.getActionCommand();
    }  //end of actionPerformed

    /**
     * Update the information for a set of results from a test.
     * @param row the row to be updated
     * @param test the PVClientTest on that row
     */
    public void updateInfo( int row, PVClientTest test )
    {
        Properties p = new Properties();
        test.getStats( p );
        _list.setValueAt( p.getProperty( "TestTime" ), row, _list.findColumn( "Time" ) );

        _list.setValueAt( p.getProperty( "Callups" ), row, _list.findColumn( "Callups" ) );
        _list.setValueAt( p.getProperty( "CallupsPerMin" ), row, _list.findColumn( "Callups/Min" ) );
        _list.setValueAt( p.getProperty( "CallupsExpected" ), row, _list.findColumn( "Expected" ) );
        _list.setValueAt( p.getProperty( "MSPerCallup" ), row, _list.findColumn( "Callup MS" ) );
        _list.setValueAt( p.getProperty( "NewObjects" ), row, _list.findColumn( "Objects" ) );
        _list.setValueAt( p.getProperty( "NewObjectsPerCallup" ), row, _list.findColumn( "Objects/Dpy" ) );
        _list.setValueAt( p.getProperty( "Bytes" ), row, _list.findColumn( "Bytes" ) );
        _list.setValueAt( p.getProperty( "BytesPerCallup" ), row, _list.findColumn( "Bytes/Dpy" ) );

        _list.setValueAt( p.getProperty( "Tabulars" ), row, _list.findColumn( "Tabulars" ) );
        _list.setValueAt( p.getProperty( "TabPerMin" ), row, _list.findColumn( "Tab/Min" ) );
        _list.setValueAt( p.getProperty( "MSPerTab" ), row, _list.findColumn( "Tab MS" ) );
    }  //end of updateInfo()

    /** Update the test statistics every five seconds. */
    public void run()
    {
        while ( true )
        {
            // Fired before sleeping, so the first pass shows the values connect already wrote;
            // each later pass shows the previous round of updateInfo.
            _list.fireTableDataChanged();
            try
            {
                // Interrupts are ignored; the loop only ends when the process exits.
                Thread.sleep( 5000 );
            }
            catch ( Exception e ) {}
            // Each row gets the latest cumulative stats from its own test.
            for ( int i=0; i<_tests.length; i++ )
                updateInfo( i, _tests[ i ] );
        }
    }

    /** Start the test controller */
    public static void main( String[] args )
    {
        // The constructor shows the window and starts all tests; run then loops forever on the
        // main thread.
        PVClientTestMgr s = new PVClientTestMgr( args );
        s.run();
    }

}  //end of PVClientTestMgr class
