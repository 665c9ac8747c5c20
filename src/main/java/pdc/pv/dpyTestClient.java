/*
 * Load-testing thread for a display server. It cycles through display names, sends "open" for each
 * and blocks until the "~open" reply, while counting incoming messages and bytes. The synchronized
 * methods share _dpyopen through wait and notifyAll. start must be called after construction for
 * the cycling to run.
 */
package pdc.pv;

 class dpyTestClient extends Thread implements ServiceProvider {

  Server                _pvserver;
  String                _setDelimiters;
  long                  _frequency;
  String[]              _dpylist;
  boolean               _dpyopen;
  public long			_opencount = 0;
  public long			_updates = 0;
  public long			_newcount = 0;
  public long			_setcount = 0;
  public long			_bytecount = 0;
  public long			_openstart = 0;
  public long			_opentotal = 0;


  public dpyTestClient(String host, String port, String[] dpylist, int freq) {

        _dpylist = dpylist;
        // Seconds converted to milliseconds.
        _frequency = freq*1000;
        _pvserver = new Server(host, port);

        _setDelimiters = new StringBuffer().append(PV._CommandDelimiterStr)
                                           .append(PV._AttributeDelimiterStr)
                                           .append(PV._ValueDelimiterStr)
                                           .toString();
        _pvserver.addService("new",    this);
        _pvserver.addService("close",  this);
        _pvserver.addService("set",    this);
        _pvserver.addService("freeze", this);
        _pvserver.addService("unFreeze", this);
        _pvserver.addService("~open", this);

        _pvserver.start();

    // wait for initialization

    try {
            // sleep is static, so this pauses the thread running the constructor, not this one.
            sleep(200);
    } catch (Exception e) {};

  }

  public void dispose() {
    _pvserver.stop();
    _pvserver.dispose();
  }

  public void run() {

    int     dpyndx = 0;

    while (true) {

        long    opstart = System.currentTimeMillis();

        // An empty display list makes this first index throw; otherwise the index wraps back to 0
        // after the last name.
        loadPVDisplay(_dpylist[dpyndx++]);

        if (dpyndx >= _dpylist.length)
            dpyndx = 0;

        try {
        long    delta = System.currentTimeMillis() - opstart;
        // Example: with freq 5, a load taking 3000 ms leaves a 2000 ms sleep; a load over 5000 ms
        // starts the next one at once.
        long	sleeptime = _frequency - delta;
        if (sleeptime > 0) {
        	sleep(sleeptime);
        }
        } catch (Exception e) {
            System.out.println("Error in test thread: "+e);
        }

    }
  }


    public synchronized void loadPVDisplay(String obj) {

    // start the named display

    try {

            // Reset before sending, so a reply cannot arrive before the flag is cleared.
            _dpyopen = false;
            _openstart = System.currentTimeMillis();

            _pvserver.println("open"+PV._CommandDelimiterStr+obj);

            // wait releases the monitor so activateService can run. After each 10 s timeout it
            // waits again, so a display that never answers blocks this loop indefinitely.
            while (!_dpyopen)
                wait(10000);

   } catch (Exception e) {
            System.out.println("Error loading PV object "+obj+": "+e);
   }

  }

  public synchronized void activateService(String cmd,String buf) {

        // Every message adds its length, including close, freeze and unFreeze, which change
        // nothing else.
        _bytecount += buf.length();

        if (cmd.equals("set")) {
            ++_setcount;
            // Updates count only once the current display has reported open.
            if (_dpyopen)
               ++_updates;
        } else {
        if (cmd.equals("new"))
               ++_newcount;
        else if (cmd.equals("~open")) {
               // Example: open sent at 1000 ms and reply at 1250 ms adds 250; _opentotal divided
               // by _opencount gives the mean open time.
               long    delta = System.currentTimeMillis() - _openstart;
               _opentotal += delta;
               ++_opencount;
               _dpyopen = true;
               notifyAll();
        }
	}
  }
}
