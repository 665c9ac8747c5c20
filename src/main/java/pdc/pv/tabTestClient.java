package pdc.pv;

/**Creates tabular CDSs for test 
A list of tabular CDS names to load and a loop period to repeat. 
The client registers for change methods on the table
*/
class tabTestClient extends Thread implements com.rallazo.ccapi.cds.CDSMethodHandler 
{
    static final String VALUECHANGE = "EventPropertyValueChange";
    static final int MAXROWS = 100;
    
    public long _callupTime;
    public long _callupCount;
    public long _refreshTime;
    public long _refreshCount;
    public long _rowcount;
    public long _colcount;

    pdc.cds.CDSFactory _factory;
    pdc.cds.CDS _activeCDS;
    String[] _cdsDefList;
    long _frequency;
    long _refresh;

    /** Creates factory and establishes the period with which to change the utilized tabular cds.
     */
    public tabTestClient(String factdef, String[] cdsDefList, int ref, int freq)
    {
	_callupTime = 0;
	_callupCount = 0;
	_refreshTime = 0;
	_refreshCount = 0;
	_rowcount = 0;
	_colcount = 0;
	_factory = pdc.cds.CDSFactory.loadFactory(factdef);
	_activeCDS = null;
	_cdsDefList = cdsDefList;
	_refresh = ref;
	_frequency = freq;
	// This sleep runs on the constructing thread, because the test thread has not been started
	// yet.
	try {sleep(50);}catch(Exception e){System.out.println("Error in test thread: " + e);}
    }
	
    /**
       The tabular test thread that manages this processes period loop
     */
    public void run() 
    {
    	// Ticks once a second. The first tick loads the first definition. After that a new
    	// definition is loaded every _frequency ticks, cycling through the list, and between loads
    	// the factory is polled every _refresh ticks. With _frequency 10 and _refresh 3, ticks 3,
    	// 6 and 9 refresh and tick 10 loads. A _frequency of 1 or less loads on every tick and
    	// never refreshes. The list must hold at least one name.
    	long ref;
        long freq;
        int defndx;

        ref = 0;
        freq = 0;
        defndx = 0;

    	while (true)
    	{
            freq--;
            if (freq <= 0)
            {
                loadTabular(_cdsDefList[defndx++]);
                if (defndx >= _cdsDefList.length)
                    defndx = 0;
                freq = _frequency;
                ref = _refresh;
            }
            else
            {
                ref--;
                if (ref <= 0)
                {
                    refreshTabular();
                    ref = _refresh;
                }
            }

            try{sleep(1000);}catch(Exception e){System.out.println("Error in test thread: " + e);}
        }
    }

    /**
     * _refreshTime divided by _refreshCount gives the mean poll time in milliseconds.
     */
    public void refreshTabular()
    {
        long refstart;
        long reffinish;

	refstart = System.currentTimeMillis();
	_factory.pollForEvents();
	reffinish = System.currentTimeMillis();
	_refreshTime += (reffinish - refstart);
        _refreshCount++;
    }

    /** 
    The load tabular triggers a loading of the tabular CDS which are arrayed in the cds definition list.
    NOTE: during the loop cycles, the list will be traversed and reused
    The loaded tabular CDS is registered for VALUECHANGE with a null columnar spec
    */
    public void loadTabular(String def)
    {
        pdc.cds.CDS propcds;
        int rows;
        int cols;
        int i;
        String[] data;	
	boolean[] isnull;
	long[] keys;
        long openstart;
        long openfinish;
	String prop;

    	try
    	{	      
            // The previous table is deregistered and released before the next is opened, so only
            // one table is active at a time.
            if (_activeCDS != null)
            {
                _activeCDS.cancelMethodRegistration(VALUECHANGE,null,this,null,0);
                _factory.releaseCDS(_activeCDS);
                _activeCDS = null;
            }

            openstart = System.currentTimeMillis();
            _activeCDS = (pdc.cds.CDS)_factory.getCDS(def,true);
            propcds = (pdc.cds.CDS)_activeCDS.getPropertyDefinitions();
            try
            {
            rows = (int)_activeCDS.getResourceCount();
            cols = (int)_activeCDS.getPropertyCount();
            //truncate the possible number of rows access to reduce test loading to something reasonable
            if (rows > MAXROWS) rows = MAXROWS;

            data = new String[rows];
            isnull = new boolean[rows];
            keys = new long[rows];
            // The same buffers are reused for every column. The values are read only to time the
            // callup and are never kept.
            _activeCDS.getResourceSpecs(keys, 0, rows);

            for(i=0; i< cols; i++)
            {
               	prop = _activeCDS.getPropertyName(i);
                _activeCDS.getStringValues(prop, keys, rows, data, isnull);
            }
            }
            finally
            {
                _factory.releaseCDS(propcds);
            }

            _activeCDS.registerMethodHandler(VALUECHANGE, null, this, null, 0);
            
            // Callup time covers the open, the reads, the release and the registration. A load
            // that throws adds nothing to any counter.
            openfinish = System.currentTimeMillis();
            _callupTime += (openfinish - openstart);
            _callupCount++;
            _rowcount += rows;
            _colcount += cols;
        }
        catch (Exception e)
        {
            System.out.println("Error: " + e);
            System.out.println("Loading tabular: " + def);
        }
    }

    /** Method callback function.
     This method does nothing since it is is only a client used for test statistics 
     */
    public com.rallazo.ccapi.cds.CDS callMethod(
        com.rallazo.ccapi.cds.CDS methodDef, 
        com.rallazo.ccapi.cds.CDS parametersCDS,
        long[] resourceSpecs, 
        int resourceCount
    ) 
    {
        // Answers every invoked method with no result.
        return null;
    } 


    /** Method notification callback function.
     This method does nothing since it is is only a client used for test statistics 
     */
    public void notifyMethod(
        com.rallazo.ccapi.cds.CDS methodDef, 
        com.rallazo.ccapi.cds.CDS parametersCDS,
        long[] resourceSpecs, 
        int resourceCount
    ) 
    {
    } 
}
