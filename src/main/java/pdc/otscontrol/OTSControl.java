/*
 * Runs a Swing control window that starts, supervises and commands a group of external processes
 * through ProcMonitor, and shows their output in a log area. Startup reads the command-line
 * options, builds the menus, the Go/Pause/Stop buttons and the status labels, then launches xmess,
 * msq, es and ctrl in that order. The ProcNotify inner classes receive each process's output; when
 * ctrl, es or msq ends outside a shutdown, they call initializeProcesses again. User actions
 * become newline-terminated text commands written to xmess's standard input through
 * writeMsgToProcess. Import and export run batch tools on a worker thread behind a modal wait
 * dialog. dispose stops the processes in a fixed order before closing.
 */
package pdc.otscontrol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import pdc.objmgr.ObjMgr;
import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;
import pdc.procmgr.ProcMonitor;
import pdc.procmgr.ProcNotify;
import pdc.utils.ImageTools;

/**
 * Also implements ClassMonitorInterface: start and stop map to show and dispose, and registered
 * listeners receive STARTED and STOPPED events.
 */
public class OTSControl extends JFrame implements ClassMonitorInterface {

	/**
	 * Text area in the centre of the window, registered as a Log device so every Log.info and
	 * Log.warn call appears here as well as in otscontrol.log.
	 */
	TextAreaLogger _log;

	JMenuItem _reinitDB;
	JRadioButton _goButton;
	JRadioButton _pauseButton;
	JRadioButton _stopButton;
	/**
	 * Changed only by the Go and Stop buttons and by the import action, never by process output;
	 * these flags decide which command each button sends.
	 */
	boolean _simulationIsRunning = false;
	boolean _simulationIsPaused  = false;

	JToggleButton _pause;

	/**
	 * Monitors for the long-running processes. initializeProcesses replaces any that are null or
	 * not running, and stopProcesses sets ctrl, msq, es and xmess back to null.
	 */
	ProcMonitor _xmess;
	ProcMonitor _msq;
	ProcMonitor _es;
	ProcMonitor _ctrl;
	/**
	 * When non-null, xmess output goes to this process instead of the log. CtrlProcess sets it on
	 * a QUERY: line and XmessProcess clears it on a READY line.
	 */
	ProcMonitor _xmessRequestor;
	/**
	 * Batch-tool monitors, created once by initializeProcesses; runImport sets their command lines
	 * before each start.
	 */
	ProcMonitor _bldr;
	ProcMonitor _chkr;
	ProcMonitor _popr;
	ProcMonitor _lnkr;

	/**
	 * Working directory passed to every ProcMonitor and base directory for removeFile and
	 * renameFile; set by -dir or -d.
	 */
	String _dir = ".";
	String _processName = "OTSControl";
	/**
	 * True from stopProcesses until the next initializeProcesses; while true, a terminated ctrl,
	 * es or msq is not restarted.
	 */
	boolean _finished = false;
	/**
	 * Line limit for the log area; -lc changes it, and processOptions runs before createLogger
	 * reads it.
	 */
	int _maxLoggerLinesCount = 500;
	int _minutes = 3;
	/**
	 * Times of the two latest initializeProcesses calls, read by timeDone. They are static, so
	 * every instance shares them.
	 */
	static long _previousTime = 0;
	static long _lastTime = 0;
	JLabel _status;
	JLabel _date;
	JLabel _time;
	JLabel _ctime;
	JLabel _load;
	JLabel _frequency;
	Color  _greenColor = new Color(34, 139, 34);
	OTSData _dataToLoad = null;
	/**
	 * When true, dispose ends the JVM with System.exit(0); -standAlone false turns this off.
	 */
	boolean _standAlone = true;
	/**
	 * Guards dispose so its shutdown sequence runs at most once when not stand-alone.
	 */
	boolean _dispose = false;

        /**
         * Holds ClassMonitorListenerInterface objects. It is initialised with the field, so the
         * show call made by the constructor can already read it.
         */
        Vector _classMonitorListener = new Vector();

	/**
	 * The call order matters. processOptions must run before createLogger and initializeProcesses
	 * so that -lc and -dir take effect, and createLogger must run before initializeProcesses so
	 * that startup messages reach the log.
	 */
	public OTSControl(String[] args) {
		super("OTS Navigator 1.0");

                // If the system look and feel cannot be set, the exception is ignored and the
                // default look remains.
                String laf = UIManager.getSystemLookAndFeelClassName();
                try {
                        UIManager.setLookAndFeel(laf);
                } catch (UnsupportedLookAndFeelException ue) {
                } catch (ClassNotFoundException cn) {
                } catch (InstantiationException ie) {
                } catch (IllegalAccessException ie) {
                }

		processOptions(args);
	    	getContentPane().setLayout(new BorderLayout());
		createMenubar();
		JPanel panel = new JPanel();
		getContentPane().add("North", panel);
		createButtons(panel);
		createLogger();
		// Blocks the constructor during the startup sleeps; with all four processes starting
		// fresh, they total 0.5 + 2 + 5 = 7.5 seconds.
		initializeProcesses();

		// Closing the window takes the same path as File > Exit and stop().
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});
		ImageTools itools = new ImageTools();
		Image icon = itools.getImage("/pdc/images/otscontrol/otsnavicon.gif");
		setIconImage(icon);
		setSize(800, 400);
		setLocation(100, 250);
		show();
	}

    /**
     * Notifies the listeners, removes them, stops the processes, closes the frame and, in
     * stand-alone mode, exits the JVM.
     */
    public void dispose() {
      if ( !_dispose ) {
   	Log.info("OTSControl","Shutting down ...");
        System.out.println("OTSControl.dispose Shutting down ... " + _classMonitorListener.size());

        ClassMonitorEvent e = null;
        // Listeners get STOPPED on dispose and STARTED on show. The event stays null only when
        // there are no listeners, and then the loop does not run.
        if ( _classMonitorListener.size() > 0 ) {
           e = new ClassMonitorEvent(this, ClassMonitorEvent.STOPPED);
        }
        for(int i=0; i<_classMonitorListener.size(); i++) {
                ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
                c.cmStateChanged(e);
        }
      	// Listeners are removed after they are notified, so a later show sends them no STARTED
      	// event.
      	removeAllClassMonitorListeners();
        stopProcesses();
        super.dispose();

        // System.exit does not return normally, so _dispose is set only when the window is not
        // stand-alone.
        if (_standAlone) {
            System.exit(0);
        }
        
        _dispose = true;

      }
    }

    /**
     * Called by the constructor and by start. The constructor's call happens before any listener
     * can be added, so it sends no event.
     */
    public void show() {
      super.show();

      ClassMonitorEvent e = null;
      if ( _classMonitorListener.size() > 0) {
         e = new ClassMonitorEvent(this, ClassMonitorEvent.STARTED);
      }
      for(int i=0; i<_classMonitorListener.size(); i++) {
              ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
              c.cmStateChanged(e);
      }
    }

	/**
	 * Shuts down in a fixed order. ctrl is stopped directly; msq, es and xmess are each asked to
	 * exit by a command written to xmess, followed by a wait. Any that are still running
	 * afterwards are stopped forcibly, and all four references are cleared.
	 */
	public void stopProcesses() {
	  System.out.println("Stopping processes ...");
	  // Set first so that the termination callbacks caused below do not restart the processes.
	  _finished = true;

	  if (_ctrl != null && _ctrl.isRunning()) {
		  Log.warn("OTSControl","Stopping ctrl.");
		  _ctrl.stop();
	  }

	  if (_xmess != null && _xmess.isRunning()) {
		  Log.info("OTSControl","Stopping msq ...");
		  writeMsgToProcess(_xmess.getProcess(), "STOPMS\n", true);
		  // Counts 500 ms polls, so each wait lasts at most 60 × 0.5 s = 30 seconds.
		  int maxWaitTime = 60;

		  while(maxWaitTime > 0 && _msq != null && _msq.isRunning()) {
			  try {
				Thread.sleep(500);
			  } catch (Exception e) {
			  }
			  maxWaitTime--;
		  }

		  Log.info("OTSControl","Stopping es ...");
		  writeMsgToProcess(_xmess.getProcess(), "ESTERM\n", true);
		  maxWaitTime = 60;
		  while(maxWaitTime > 0 && _es != null && _es.isRunning()) {
			  try {
				Thread.sleep(500);
			  } catch (Exception e) {
			  }
			  maxWaitTime--;
		  }

		  Log.info("OTSControl","Stopping xmess ...");
		  writeMsgToProcess(_xmess.getProcess(), "EXIT\n", true);
		  maxWaitTime = 60;
		  while(maxWaitTime > 0 && _xmess != null && _xmess.isRunning()) {
			  try {
				Thread.sleep(500);
			  } catch (Exception e) {
			  }
			  maxWaitTime--;
		  }
	  }

	  // Also reached when xmess was not running; msq and es are then stopped here without any
	  // request.
	  if (_msq != null && _msq.isRunning()) {
		  Log.warn("OTSControl","Forcing msq to stop.");
		  _msq.stop();
	  }

	  if (_es != null && _es.isRunning()) {
		  Log.warn("OTSControl","Forcing es to stop.");
		  _es.stop();
  	  }

	  if (_xmess != null && _xmess.isRunning()) {
		  Log.warn("OTSControl","Forcing xmess to stop.");
		  _xmess.stop();
  	  }

	  _ctrl = null;
	  _msq = null;
	  _es = null;
  	  _xmess = null;
	}

    /**
     * Changes the user.dir system property; the processes started here run in _dir. Returns false
     * when a SecurityException blocks that.
     */
    public boolean changeDirectory(String dir) {
    	boolean changed = true;
		Properties props = System.getProperties();
		props.put("user.dir", dir);
		try {
			System.setProperties(props);
		} catch (SecurityException e) {
			Log.info(_processName, "Error " + e + " changing directory");
			changed = false;
		}
		return changed;
	}

	/**
	 * Builds the File, Basecase/Snapshot and Special menus. Most items hand their work to the
	 * inner listener classes below, which write commands to xmess.
	 */
	private void createMenubar() {
		JMenuBar menubar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menubar.add(menu);
		JMenuItem item = new JMenuItem("Exit", KeyEvent.VK_E);
		menu.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				dispose();
			}
		});
			menu =  new JMenu("Basecase/Snapshot");
			menubar.add(menu);

			item = new JMenuItem("Show Basecases");
			menu.add(item);
			// Sends SHOWBC to xmess; the reply reaches the log through XmessProcess.
			item.addActionListener(new OtsButtonListener("SHOWBC\n"));

			item = new JMenuItem("Load Basecase ...");
			menu.add(item);
			// The dialog is itself the menu listener and shows itself on each selection, so one
			// dialog is reused.
			item.addActionListener(new LoadBaseCaseDialog(this, this));

			item = new JMenuItem("Save Basecase ...");
			menu.add(item);
			item.addActionListener(new SaveBaseCaseDialog(this, this));

		menu = new JMenu("Special");
		menubar.add(menu);

			item = new JMenuItem("Clear Log", KeyEvent.VK_C);
			menu.add(item);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					_log.clear();
                                }
			});
			_reinitDB = new JMenuItem("Re-init OTS DB");
			menu.add(_reinitDB);
			_reinitDB.setToolTipText("Reinitialize the DB back to it's original configuration");
			_reinitDB.setEnabled(false);
			_reinitDB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// Each selection starts a new reinitDB.bat process in _dir with the ObjMgr
					// environment. No notifier is attached, so its outcome is not reported here.
					ProcMonitor proc = new ProcMonitor("reinitDB.bat", "reinitDB.bat", ProcMonitor.SPAWN, null, 2, _dir);
					proc.setEnvironment(ObjMgr.getEnvironmentStrings());
					proc.start();
				}
			});
			item = new JMenuItem("Export CIM to NETD ...");
			menu.add(item);
			item.addActionListener(new ExportCimToNetd());

			item = new JMenuItem("Import AGTI Database ...");
			menu.add(item);
			item.addActionListener(new ImportOTS());

		// The check state of this item decides whether OTSCommandWindow shows its command bar.
		item = (JMenuItem)new JCheckBoxMenuItem("Show OTS Command Window");
		menu.add(item);
		item.addActionListener(new OTSCommandWindow(this, this, (JCheckBoxMenuItem)item));

		setJMenuBar(menubar);
	}

	/**
	 * Looks up the icon by resource path through ImageTools; the description argument is not used.
	 */
	public ImageIcon loadImageIcon(String filename, String description) {
        ImageTools itools = new ImageTools();
    	return itools.getImageIcon(filename);
        }

	/**
	 * Fills the tool panel with a one-row grid of three areas: the Go/Pause/Stop radio buttons,
	 * and two label/value panels that MsqProcess rewrites from INFO lines.
	 */
	private void createButtons(JPanel toolpanel) {
    	ImageIcon redoff = loadImageIcon("/pdc/images/otscontrol/red_off.gif", "Red button if off state");
    	ImageIcon redon = loadImageIcon("/pdc/images/otscontrol/red_on.gif", "Red button in on state");
    	ImageIcon yellowoff = loadImageIcon("/pdc/images/otscontrol/yellow_off.gif", "Yellow button if off state");
    	ImageIcon yellowon = loadImageIcon("/pdc/images/otscontrol/yellow_on.gif", "Yellow button in on state");
    	ImageIcon greenoff = loadImageIcon("/pdc/images/otscontrol/green_off.gif", "Green button if off state");
    	ImageIcon greenon = loadImageIcon("/pdc/images/otscontrol/green_on.gif", "Green button in on state");
	    ImageIcon pressed = loadImageIcon("/pdc/images/otscontrol/radioPressed.gif", "Pressed state");

		toolpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 3));
		// The group allows at most one of Go, Pause and Stop to be selected; Stop starts selected,
		// matching the stopped state.
		ButtonGroup group = new ButtonGroup();

			JPanel btnPanel = new JPanel();
			btnPanel.setBorder(new EtchedBorder());

			JRadioButton button = new JRadioButton("Go", greenoff);
			group.add(button);
			button.setToolTipText("Run the simulation");
		 	button.setSelected(false);
			button.setSelectedIcon(greenon);
			button.setPressedIcon(pressed);
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event)
				{
					// Sends START when stopped or when paused, so Go also resumes from a pause. A
					// second press while already running sends nothing.
					if (!_simulationIsRunning || _simulationIsPaused) {
						writeMsgToProcess(_xmess.getProcess(), "START\n", true);
						_simulationIsRunning = true;
						_simulationIsPaused = false;
						_pauseButton.setEnabled(true);
					}
				}
			});
			btnPanel.add(button);
			_goButton = button;

			button = new JRadioButton("Pause", yellowoff);
			group.add(button);
			button.setToolTipText("Pause the simulation");
		 	button.setSelected(false);
			button.setSelectedIcon(yellowon);
			button.setPressedIcon(pressed);
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event)
				{
					// Pause is enabled only after Go, so PAUSE is sent once per pause; Go and Stop
					// clear the flag again.
					if (!_simulationIsPaused) {
						writeMsgToProcess(_xmess.getProcess(), "PAUSE\n", true);
						_simulationIsPaused = true;
					}
				}
			});
			btnPanel.add(button);
			_pauseButton = button;
			_pauseButton.setEnabled(false);

			button = new JRadioButton("Stop", redoff);
			group.add(button);
			button.setToolTipText("Stop the simulation");
		 	button.setSelected(true);
			button.setSelectedIcon(redon);
			button.setPressedIcon(pressed);
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event)
				{
					// STOP is sent only while running. Stop also clears the pause state and
					// disables Pause.
					if (_simulationIsRunning) {
						writeMsgToProcess(_xmess.getProcess(), "STOP\n", true);
						_simulationIsRunning = false;
						_simulationIsPaused = false;
						_pauseButton.setEnabled(false);
					}
				}
			});
			btnPanel.add(button);
			_stopButton = button;

			panel.add(btnPanel);

			Font boldFont = new Font("SansSerif", Font.BOLD, 12);
			Font normFont = new Font("SansSerif", Font.PLAIN, 12);

			// Three label/value rows. The values set here are only initial text until msq reports
			// its first INFO line.
			JPanel infoPanel = new JPanel();
			infoPanel.setLayout(new GridLayout(3,2,0,0));
			infoPanel.setBorder(new CompoundBorder(
								new EtchedBorder(),
								new EmptyBorder(5,5,5,5)));

			JLabel label = new JLabel("Status:");
			label.setFont(boldFont);
			infoPanel.add(label);
			_status = new JLabel("Loading");
			_status.setFont(normFont);
			infoPanel.add(_status);

			label = new JLabel("Time:");
			label.setFont(boldFont);
			infoPanel.add(label);
			_time = new JLabel("00:00:00");
			_time.setFont(normFont);
			infoPanel.add(_time);

			label = new JLabel("Date:");
			label.setFont(boldFont);
			infoPanel.add(label);
			_date = new JLabel("1999/2/12");
			_date.setFont(normFont);
			infoPanel.add(_date);

			panel.add(infoPanel);

			// Second panel, for frequency, load and cycle time, which MsqProcess also rewrites.
			infoPanel = new JPanel();
			infoPanel.setLayout(new GridLayout(3,2,0,0));
			infoPanel.setBorder(new CompoundBorder(
								new EtchedBorder(),
								new EmptyBorder(5,5,5,5)));

			label = new JLabel("Frequency:");
			label.setFont(boldFont);
			infoPanel.add(label);
			_frequency = new JLabel("59.952 Hz");
			_frequency.setFont(normFont);
			infoPanel.add(_frequency);

			label = new JLabel("Load:");
			label.setFont(boldFont);
			infoPanel.add(label);
			_load = new JLabel("12243.1 MW");
			_load.setFont(normFont);
			infoPanel.add(_load);

			label = new JLabel("Cycle Time:");
			label.setFont(boldFont);
			infoPanel.add(label);
			_ctime = new JLabel("1240 msec");
			_ctime.setFont(normFont);
			infoPanel.add(_ctime);

			panel.add(infoPanel);

		toolpanel.add(panel);
	}

	private void enableRestoreBC0Button() {
	}

	private void enableRunButtons() {
	}

	/**
	 * True when psmcase00 exists under _dir\..\data\bcfiles; the path is built with Windows
	 * separators.
	 */
	private boolean checkRestoreBC0() {
		boolean exists = false;
		String filepath = _dir + "\\..\\data\\bcfiles\\psmcase00";
		File file = new File(filepath);
		if (file.exists()) {
			exists = true;
		}
		return exists;
	}

	private void runButtonChecking(boolean enable) {
	}

	private void setEnabledButtons(boolean enable) {
	}

	/**
	 * Registers two Log devices, the text area and otscontrol.log, so every later Log call writes
	 * to both.
	 */
	private void createLogger() {
		_log = new TextAreaLogger();
	        _log.setEditable(false);
	        _log.setBackground(java.awt.Color.white);
        	_log.setFont(new Font("Monospaced", Font.PLAIN, 11));
	        _log.setMaxLineCount(_maxLoggerLinesCount);
		Log.addDevice(_log);
		getContentPane().add("Center", _log);
		Log.addDevice(new FileLogger("otscontrol.log"));
		Log.info(_processName,"Starting OTS ...");
	}

	/**
	 * Zeroes the restart history, so the next two initializeProcesses calls measure a gap from
	 * zero and cannot be judged too quick.
	 */
	private void clearTimes() {
		_lastTime = 0;
		_previousTime = 0;
	}

	// True when the last two restarts happened within five seconds of each other.
	private boolean timeDone(long millis) {
		boolean expire = false;
		long last = millis - _lastTime;
		long previous = _lastTime - _previousTime;
		// Sums the two latest gaps. For example, calls at 100000, 102000 and 104000 ms give 2000 +
		// 2000 = 4000 on the third call, which is under 5000, so that call expires.
		long time = last + previous;
		if (		time < 5000) {
			expire = true;
		}
		// The history shifts on every call, whether or not the call expired.
		_previousTime = _lastTime;
		_lastTime = millis;
		return expire;
	}

	/**
	 * Starts xmess, msq, es and ctrl in order, each only if it is missing or stopped, with sleeps
	 * between starts, and creates the four batch-tool monitors once. Called from the constructor,
	 * from the ctrl, es and msq termination callbacks, and after an import. When timeDone reports
	 * restarts too close together, it only logs a message and starts nothing.
	 */
	protected void initializeProcesses() {
		boolean init = false;
		boolean expire = false;

		// Cleared first so that later terminations trigger restarts again.
		_finished = false;

		expire = timeDone(System.currentTimeMillis());
		if (!expire) {
			if (_xmess == null || !_xmess.isRunning()) {
			   _xmess = new ProcMonitor("xmess", "xmess -config config/", ProcMonitor.SPAWN, null, 2, _dir);
			   _xmess.setEnvironment(ObjMgr.getEnvironmentStrings());
  			   _xmess.addProcNotify(new XmessProcess());
			  _xmess.start();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}
                init = true;
			}
            if (_msq == null || !_msq.isRunning()) {
              _msq = new ProcMonitor("msq", "msq -config config/", ProcMonitor.SPAWN, null, 2, _dir);
			  _msq.setEnvironment(ObjMgr.getEnvironmentStrings());
              _msq.addProcNotify(new MsqProcess());
              _msq.start();
              // The 2 second pause after msq applies only when xmess was already running; after a
              // fresh xmess start, the 500 ms sleep above is the only wait before the es pause.
              if (init == false) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {}
              }
            }

			if (_es == null || !_es.isRunning()) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {}
			   _es = new ProcMonitor("es", "es -config config/", ProcMonitor.SPAWN, null, 2, _dir);
			   _es.setEnvironment(ObjMgr.getEnvironmentStrings());
  			   _es.addProcNotify(new EsProcess());
			  _es.start();
			}
			if (_ctrl == null || !_ctrl.isRunning()) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {}
			   _ctrl = new ProcMonitor("ctrl", "ctrl -config config/", ProcMonitor.SPAWN, null, 2, _dir);
			   _ctrl.setEnvironment(ObjMgr.getEnvironmentStrings());
  			   _ctrl.addProcNotify(new CtrlProcess());
			  _ctrl.start();
			}
			// The batch-tool monitors are built once, keyed on _bldr, and are never started here;
			// runImport runs them one at a time.
			if (_bldr == null) {
			  _bldr = new ProcMonitor("builder", "bldr", ProcMonitor.SPAWN, null, 2, _dir);
			  _chkr = new ProcMonitor("Checker", "chkr", ProcMonitor.SPAWN, null, 2, _dir);
			  _popr = new ProcMonitor("Popr", "popr", ProcMonitor.SPAWN, null, 2, _dir);
			  _lnkr = new ProcMonitor("Linker", "lnkr", ProcMonitor.SPAWN, null, 2, _dir);
			  _bldr.setEnvironment(ObjMgr.getEnvironmentStrings());
			  _chkr.setEnvironment(ObjMgr.getEnvironmentStrings());
			  _popr.setEnvironment(ObjMgr.getEnvironmentStrings());
			  _lnkr.setEnvironment(ObjMgr.getEnvironmentStrings());
			}
		} else {
			Log.info(_processName,"The process has being restarted too many times");
			setEnabledButtons(false);
		}
	}

	/**
	 * Writes msg to the process's standard input and flushes it. Returns false when process or msg
	 * is null or the write throws, otherwise true. It is synchronized on this window, so commands
	 * from the Swing thread and from process-output callbacks are each written whole. The text is
	 * encoded with the platform default charset, and callers supply the trailing newline.
	 */
	public synchronized boolean writeMsgToProcess(Process process, String msg, boolean echo) {
		boolean success = false;
		if (process != null && msg != null) {
			if (echo) {
				// Callers pass echo false to keep ctrl–xmess query traffic out of the log.
				Log.info(_processName, msg);
			}
			success = true;
			java.io.OutputStream out = process.getOutputStream();
			byte[] binit = msg.getBytes();
			try {
				out.write(binit);
				out.flush();
			} catch (java.io.IOException e) {
				Log.warn("OTSControl"," Error " + e + " writting to " + process.toString());
				success = false;
			}
		} else {
			Log.info(_processName, "No valid data " + process + " msg " + msg);
		}
		return success;
	}

	/**
	 * Reads flag/value pairs. A flag counts only when it starts with '-' and a value follows it.
	 * For example, -d ../run -lc 1000 sets _dir, calls changeDirectory and raises the log limit to
	 * 1000. A non-numeric -m or -lc value is printed and the default kept; -standAlone treats any
	 * value other than false as true.
	 */
	public void processOptions(String[] args) {
		for ( int i = 0; i < args.length; ++i) {
			if ( args[i].length() > 0 && args[i].charAt(0) == '-' && i + 1 < args.length ) {
				System.out.println("OTSControl args " + args[i] + " = " + args[i+1]);
				if (args[i].equals("-dir") || args[i].equals("-d")) {
 					_dir = args[i+1];
					changeDirectory(_dir);
				} else if (args[i].equals("minutes") || args[i].equals("-m")) {
					try {
						_minutes = (Integer.parseInt(args[i+1]));
					} catch (Exception e) {
						System.out.println("Error " + e + " setting minutes to " + args[i+1]);
					}
				} else if (args[i].equals("loggerCount") || args[i].equals("-lc")) {
					try {
						_maxLoggerLinesCount = (Integer.parseInt(args[i+1]));
					} catch (Exception e) {
						System.out.println("Error " + e + " setting logger lines count to " + args[i+1]);
					}
                } else if (args[i].equalsIgnoreCase("-standAlone")) {
                    _standAlone = ((args[i+1].equalsIgnoreCase("false")) ? false : true);
				}
			}
		}
	}

	/**
	 * Only stores the reference in _dataToLoad.
	 */
	public void loadOTSData(OTSData data) {
		_dataToLoad = data;
	}

	/**
	 * Deletes filename relative to _dir. Returns true only when the file existed and was deleted;
	 * null or any exception gives false.
	 */
	private boolean removeFile(String filename) {
		boolean ret = false;

		if (filename == null) {
			return ret;
		}

		try {
			File file = new File(_dir, filename);
		    if (file.exists()) {
				ret = file.delete();
			}
		} catch (Exception e) {
			System.out.println("Error " + e + " removing file " + filename);
			ret = false;
		}

		return ret;
	}

	/**
	 * Renames a file within _dir. Returns false when either name is null, the source is missing or
	 * renameTo fails. runImport uses it to keep each tool's OUTPUT file under its own log name.
	 */
	private boolean renameFile(String from, String to) {
		boolean ret = false;

		if ((from == null) || (to == null)) {
			return ret;
		}

		try {
			File fromfile = new File(_dir, from);
			File tofile   = new File(_dir, to);

		    if (fromfile.exists()) {
				ret = fromfile.renameTo(tofile);
			}
		} catch (Exception e) {
			System.out.println("Error " + e + " renaming " + from + " to " + to);
			ret = false;
		}

		return ret;
	}

	/**
	 * Builds the pdcdsexport command line and blocks until the command finishes; the callback
	 * receives its exit code. With pdc.epriots_model unset, the model is PAL and the output path
	 * is ../data/dbdata/PAL/PALNETD. ExportCimToNetd calls it from a worker thread because it
	 * waits.
	 */
	public void runCimToNetd(ProcNotify callback) {
		String model = System.getProperty("pdc.epriots_model", "PAL");
		String cmdline = "../../bin/pdcdsexport -v \"DBTYPE=PM_Shm,DBPARMS=10";
		cmdline += ",definitionFilePath=../../joins/expjoins";
		cmdline += ",DEFPATH=../../joins/expjoins\" ";
		cmdline += "-c ../../joins/expjoins/exportcontrol.txt ";
		cmdline += "-o ../data/dbdata/" + model + "/" + model + "NETD";

		ProcMonitor cmd = new ProcMonitor("export", cmdline, ProcMonitor.SPAWN, null, 0, _dir);
	      	cmd.setEnvironment(ObjMgr.getEnvironmentStrings());
		cmd.addProcNotify(callback);
		cmd.start();
		cmd.waitForCompletion();
	}

	/**
	 * Runs bldr, chkr, popr and lnkr one after another with the model name. Each tool is waited
	 * for, held for getDelay() seconds when that is positive, then stopped; chkr, popr and lnkr
	 * then have their OUTPUT file renamed to their own log. Depends on the monitors built by
	 * initializeProcesses. It blocks throughout, so ImportOTS runs it on a worker thread after
	 * stopProcesses.
	 */
	public void runImport(ProcNotify callback) {
		String model = System.getProperty("pdc.epriots_model", "PAL");

		removeFile("DBBASD");

		StringBuffer buffer = new StringBuffer("../../bin/bldr -COV ");
		buffer.append(model);

		System.out.println("Running " + buffer.toString());
		_bldr.setCmdLine(buffer.toString());
		// The shared callback is attached before each start so it sees each tool's termination and
		// exit code.
		_bldr.addProcNotify(callback);
		_bldr.start();
		_bldr.waitForCompletion();
		if (_bldr.getDelay() > 0) {
			try {
				Thread.sleep(1000 * _bldr.getDelay());
			} catch (Exception e) {
			}
		}
		_bldr.stop();

		// The old log is deleted first so that renameFile can give OUTPUT this name and no earlier
		// log is left behind.
		removeFile("chkr.log");
		buffer = new StringBuffer("../../bin/chkr - ");
		buffer.append(model);
		System.out.println("Running " + buffer.toString());
		_chkr.setCmdLine(buffer.toString());
		_chkr.addProcNotify(callback);
		_chkr.start();
		_chkr.waitForCompletion();
		if (_chkr.getDelay() > 0) {
			try {
				Thread.sleep(1000 * _chkr.getDelay());
			} catch (Exception e) {
			}
		}
		_chkr.stop();
		renameFile("OUTPUT", "chkr.log");

		removeFile("popr.log");
		buffer = new StringBuffer("../../bin/popr - ");
		buffer.append(model);
		System.out.println("Running " + buffer.toString());
		_popr.setCmdLine(buffer.toString());
		_popr.addProcNotify(callback);
		_popr.start();
		_popr.waitForCompletion();
		if (_popr.getDelay() > 0) {
			try {
				Thread.sleep(1000 * _popr.getDelay());
			} catch (Exception e) {
			}
		}
		_popr.stop();
		renameFile("OUTPUT", "popr.log");

		removeFile("lnkr.log");
		buffer = new StringBuffer("../../bin/lnkr - ");
		buffer.append(model);
		System.out.println("Running " + buffer.toString());
		_lnkr.setCmdLine(buffer.toString());
		_lnkr.addProcNotify(callback);
		_lnkr.start();
		_lnkr.waitForCompletion();
		if (_lnkr.getDelay() > 0) {
			try {
				Thread.sleep(1000 * _lnkr.getDelay());
			} catch (Exception e) {
			}
		}
		_lnkr.stop();
		renameFile("OUTPUT", "lnkr.log");

		// Removes fort.0 through fort.49 from _dir once all four tools have run.
		for (int i = 0; i < 50; i++) {
			StringBuffer name = new StringBuffer("fort.");
			name.append(i);
			removeFile(name.toString());
		}
	}

	/**
	 * Lets the inner classes pass this frame as the parent of their dialogs.
	 */
	public JFrame getWindow() {
		return this;
	}

  /**
   * Starts the monitor class such as a main thread.
   * Normally, this will just mean tack a call to
   * the Frame.show() method.
   */

  public void start() {
     show();
  }

  /**
   * Stops the monitor class such as a main thread.
   * Normally, this will just mean tack a call to
   * the dispose() method.
   */

  public void stop() {
     dispose();
  }

  /**
   * A listener that is already present, judged by equals, is not added a second time.
   */
  public void addClassMonitorListener(ClassMonitorListenerInterface l) {
        if (!_classMonitorListener.contains(l)) {
                _classMonitorListener.addElement(l);
        }
  }

  public void removeClassMonitorListener(ClassMonitorListenerInterface l) {
        _classMonitorListener.removeElement(l);
  }

  /**
   * Called by dispose after the STOPPED notice has been sent.
   */
  public void removeAllClassMonitorListeners() {
        _classMonitorListener.removeAllElements();
  }

  /**
   * The constructor builds, shows and starts everything. Closing the window exits the JVM because
   * _standAlone defaults to true.
   */
  public static void main(String args[])
  {
    new OTSControl(args);
  }

  /**
   * Sends one fixed command to xmess, as used by Show Basecases. It reads _xmess directly, so it
   * expects _xmess to be set.
   */
  class OtsButtonListener implements ActionListener {
		String _msg = null;

		public OtsButtonListener(String msg)
		{
			_msg = msg;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (_xmess.getProcess() != null && _msg != null)
			{
				writeMsgToProcess(_xmess.getProcess(), _msg, true);
				enableRunButtons();
			} else {
				Log.info(_processName, "Error writing " + _msg + " to " + _xmess);
			}
        }
    } // end of the OtsButtonListener class

    /**
     * For a toggle button: sends _onMsg when the button becomes selected and _offMsg when it is
     * deselected, and relabels the _pause button Resume or Pause to match. A null message skips
     * that direction. It then calls clearTimes, which resets the restart history.
     */
    class OtsButtonActionListener implements ActionListener {
		String _onMsg = null;
		String _offMsg = null;

		public OtsButtonActionListener(String onMsg, String offMsg)
		{
			_onMsg = onMsg;
			_offMsg = offMsg;
		}

		public void actionPerformed(ActionEvent e)
		{
			AbstractButton button = (AbstractButton)e.getSource();
			if (_xmess.getProcess() != null)
			{
				if (button.isSelected() && _onMsg != null) {
					writeMsgToProcess(_xmess.getProcess(), _onMsg, true);
					if (button == _pause) {
						button.setText("Resume");
                    }
				} else if (!button.isSelected() && _offMsg != null) {
					writeMsgToProcess(_xmess.getProcess(), _offMsg, true);
					if (button == _pause) {
						button.setText("Pause");
                    }
				}
				clearTimes();
			}
        }
    } // end of the OtsButtonActionListener class

	/**
	 * Relays ctrl output. LOG: lines go to the log; QUERY: lines go to xmess without echo and make
	 * ctrl the receiver of xmess's replies; any other line is logged and sent to xmess as a
	 * command.
	 */
	class CtrlProcess implements ProcNotify {
		public void processStarted(ProcMonitor procMonitor) {
			Log.info(_processName, "Ctrl Process started");
		}

		public void processTerminated(ProcMonitor procMonitor, int exitCode) {
			Log.info(_processName, "Ctrl Process terminated");
			// _finished is true after stopProcesses, so an ordered shutdown does not cause a
			// restart.
			if (!_finished) {
				initializeProcesses();
			}
		}

		public synchronized void processInputStream(byte[] buffer, int count, boolean _isStdError) {
			String name = new String(buffer, 0, count);
			if (name.startsWith("LOG:")) {
				// Strips the four-character prefix, so LOG:abc logs abc under the ctrl name.
				String msg = new String(buffer, 4, count-4);
				Log.info("ctrl", msg);
			} else {
				boolean echo = true;
				if (name.startsWith("QUERY:")) {
					// Set before the write so that the first xmess reply already goes back to
					// ctrl.
					_xmessRequestor = _ctrl;
					echo = false;
					name = new String(buffer, 6, count-6);
				} else {
		        	Log.info("ctrl", "Sending Command: " + name);
		        }
        		writeMsgToProcess(_xmess.getProcess(), name + "\n", echo);
			}
		}
	}

	/**
	 * Logs es output under the es name and restarts the processes when es ends outside a shutdown.
	 */
	class EsProcess implements ProcNotify {
		public void processStarted(ProcMonitor procMonitor) {
			Log.info(_processName, "Es Process started");
		}

		public void processTerminated(ProcMonitor procMonitor, int exitCode) {
			Log.info(_processName, "Es Process terminated");
			if (!_finished) {
			  initializeProcesses();
			}
		}

		public synchronized void processInputStream(byte[] buffer, int count, boolean _isStdError) {
			String name = new String(buffer, 0, count);
		        Log.info("es", name);
		}
	}

	/**
	 * INFO: lines carry space-separated date, time, status, cycle time, frequency and load, in
	 * that order, and fill the status labels. LOGR: lines are logged without their prefix, and any
	 * other output is logged whole.
	 */
	class MsqProcess implements ProcNotify {
		public void processStarted(ProcMonitor procMonitor) {
			Log.info(_processName, "Msq Process started");
		}

		public void processTerminated(ProcMonitor procMonitor, int exitCode) {
			Log.info(_processName, "Msq Process terminated");
			if (!_finished) {
              initializeProcesses();
            }
		}

		public synchronized void processInputStream(byte[] buffer, int count, boolean _isStdError) {
			String name = new String(buffer, 0, count);
			if (name.startsWith("INFO:")) {
				String msg = new String(buffer, 5, count-5);
				StringTokenizer strtok = new StringTokenizer(msg, " ");

			   // A missing token shows ?, so a short line still updates every label. For example,
			   // INFO: followed only by a date and a time sets status to ? and the last three
			   // labels to ? msec, ? Hz and ? MW.
			   _date.setText(strtok.hasMoreTokens() ? strtok.nextToken() : "?");
			   _time.setText(strtok.hasMoreTokens() ? strtok.nextToken() : "?");
			   _status.setText(strtok.hasMoreTokens() ? strtok.nextToken() : "?");
			   _ctime.setText(strtok.hasMoreTokens() ? strtok.nextToken()+" msec" : "? msec");
			   _frequency.setText(strtok.hasMoreTokens() ? strtok.nextToken() + " Hz" : "? Hz");
			   _load.setText(strtok.hasMoreTokens() ? strtok.nextToken() + " MW" : "? MW");
			   // The status text is compared exactly, so any other wording or case falls through
			   // to black.
			   if (_status.getText().equals("Running")) {
			   		_status.setForeground(_greenColor);
				} else if (_status.getText().equals("Paused")) {
			   		_status.setForeground(Color.yellow);
				} else if (_status.getText().equals("Stopped")) {
			   		_status.setForeground(Color.red);
			   } else {
			   		_status.setForeground(Color.black);
                }
			} else if (name.startsWith("LOGR:")) {
				String msg = new String(buffer, 5, count-5);
				Log.info("msq", msg);
        	} else {
		        Log.info("msq", name);
			}
		}
	}

	/**
	 * Logs xmess output unless a requestor is set, in which case each line is forwarded to that
	 * process instead. When xmess ends, the event is only logged and nothing is restarted.
	 */
	class XmessProcess implements ProcNotify {
		public void processStarted(ProcMonitor procMonitor) {
			Log.info(_processName, "Wating for initialization ... ");
			try {
			       	Thread.sleep(3000);
			} catch (InterruptedException e) {
	   		}
			runButtonChecking(false);
		}

		public void processTerminated(ProcMonitor procMonitor, int exitCode) {
        		Log.info(_processName, "Xmess Process terminated");
        }

        public synchronized void processInputStream(byte[] buffer, int count, boolean _isStdError) {
        	String name = new String(buffer, 0, count);

		if (_xmessRequestor != null)
		{
			// The target is read before the READY check, so the READY line itself is still
			// delivered to the requestor before output returns to the log.
			Process p = _xmessRequestor.getProcess();
			if (name.startsWith("READY"))
			{
				_xmessRequestor = null;
			}
			writeMsgToProcess(p, name + "\n", false);
		} else {
		       Log.info("xmess", name);
        }
		}
	}

	/**
	 * Disables Go and selects Stop while a watched process runs, then re-enables Go when it ends;
	 * process output is ignored.
	 */
	class ImportProcessNotify implements ProcNotify {
  		public void processStarted(ProcMonitor proc) {
  			_goButton.setEnabled(false);
     		_goButton.setSelected(false);
     		_stopButton.setSelected(true);
  		}

  		public void processTerminated(ProcMonitor proc, int exitCode) {
  			_goButton.setEnabled(true);
        }
  		public void processInputStream(byte[] buffer, int count, boolean isStdError) {
  		}
	}

	/**
	 * Asks for a base case number and sends the matching RESTBC command to xmess. As the menu's
	 * listener, the dialog shows itself and is reused between uses.
	 */
	static class LoadBaseCaseDialog extends JDialog implements ActionListener {
    	JTextField _textField;
    	private final OTSControl control;

    /*	@param owner The dialog owner.*/

    	public LoadBaseCaseDialog(OTSControl control, Frame owner) {
        	super(owner, "Load Basecase");
        	this.control = control;

        	_textField = new JTextField(8);

        	getContentPane().setLayout(new BorderLayout());

        	JPanel entryPanel = new JPanel();
        	entryPanel.add(new JLabel("Base case number to load:"));
        	entryPanel.add(_textField);
        	getContentPane().add("North", entryPanel);
        	// Pressing Enter in the number field acts like OK.
        	_textField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
        	        ok();
                }
			});

        	JPanel buttonPanel = new JPanel();

        	JButton okButton = new JButton("OK");
        	JButton cancelButton = new JButton("Cancel");
        	buttonPanel.add(okButton);
        	buttonPanel.add(cancelButton);

        	okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
        	        ok();
                }
			});
        	cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
            		// Cancel only hides the dialog, so the typed number is still there next time.
            		setVisible(false);
                }
			});

	        getContentPane().add("South", buttonPanel);

        	setSize(300, 100);
        	setLocation(100, 100);

        	addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
					setVisible(false);
				}
			});
	    }

    	/**
    	 * The text must parse as an int; otherwise parseInt throws NumberFormatException and
    	 * nothing is sent. Numbers under 10 get a leading zero: 7 gives RESTBC07 and 12 gives
    	 * RESTBC12.
    	 */
    	void ok() {
    		int bcnum = Integer.parseInt(_textField.getText());
			String cmd = ((bcnum < 10) ? "RESTBC0"+bcnum+"\n" :
							  "RESTBC"+bcnum+"\n");
	    	control.writeMsgToProcess(control._xmess.getProcess(), cmd, true);
        	setVisible(false);
	    }

	    public void actionPerformed(ActionEvent event) {
	    	show();
	    }
	}

	static class SaveBaseCaseDialog extends JDialog implements ActionListener {
    	JTextField _textField, _titleField;
    	private final OTSControl control;

	    public SaveBaseCaseDialog(OTSControl control, Frame owner) {
			super(owner, "Save Basecase");
			this.control = control;

			_textField = new JTextField(8);
			_titleField = new JTextField(15);
			getContentPane().setLayout(new BorderLayout());

			JPanel entryPanel = new JPanel();
			entryPanel.setLayout(new GridLayout(2,2));
			entryPanel.add(new JLabel("Base case number:"));
			entryPanel.add(_textField);
			entryPanel.add(new JLabel("Base case title:"));
			entryPanel.add(_titleField);
			getContentPane().add("North", entryPanel);
			// Pressing Enter in the title field, not the number field, submits.
			_titleField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
				        ok();
				}
			});

			JPanel buttonPanel = new JPanel();

			JButton okButton = new JButton("OK");
			JButton cancelButton = new JButton("Cancel");
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					ok();
				}
			});
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					setVisible(false);
				}
	        });
			getContentPane().add("South", buttonPanel);
			setSize(300, 100);
			setLocation(100, 100);

			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					setVisible(false);
				}
			});
		}

	    /**
	     * Pads the number like the load dialog and appends the title with no separator, so number
	     * 5 with title Peak gives SAVEBC05Peak.
	     */
	    void ok() {
		int bcnum = Integer.parseInt(_textField.getText());
		String cmd = ((bcnum < 10) ? "SAVEBC0"+bcnum : "SAVEBC"+bcnum);
		cmd += _titleField.getText();
		cmd += "\n";
	    	control.writeMsgToProcess(control._xmess.getProcess(), cmd, true);
	            setVisible(false);
		}

	    public void actionPerformed(ActionEvent event) {
			show();
		}
	}

	/**
	 * A command bar added to the bottom of the frame and hidden at first. The check menu item
	 * shows or hides it, and Enter sends the typed text to xmess as one command.
	 */
	static class OTSCommandWindow extends JPanel implements ActionListener {
		JTextField _textField;
		JCheckBoxMenuItem _button;
		JFrame _frame;
		private final OTSControl control;

		public OTSCommandWindow(OTSControl control, JFrame frame, JCheckBoxMenuItem button)
		{
			this.control = control;
			_textField = new JTextField(18);
	        _button = button;
	        _frame = frame;
	        setLayout(new BorderLayout());
	        JLabel label = new JLabel("OTS Command:");
	        label.setBorder(new EmptyBorder(5, 5, 5, 5));
	        add("West", label);
	        add("Center", _textField);
	        _textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					ok();
					// Selecting the sent text lets the next typing replace it.
					_textField.selectAll();
				}
			});

	        JButton clearButton = new JButton("Clear");
	        add("East", clearButton);
	        clearButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					_textField.setText("");
				}
			});
        	_frame.getContentPane().add("South", this);
	        setVisible(false);
    	    }

    	void ok() {
		    String cmd = _textField.getText() + '\n';
		    control.writeMsgToProcess(control._xmess.getProcess(), cmd, true);
	        }

		public void actionPerformed(ActionEvent event) {
	    	    setVisible(_button.getState());
	    	    // validate re-lays out the frame so the bar's space appears or disappears.
	    	    _frame.validate();
		}
	}

	/**
	 * After the user confirms, shows a modal wait dialog with no buttons while a worker thread
	 * runs runCimToNetd, then reports the exit code that processTerminated captured.
	 */
	class ExportCimToNetd implements ActionListener, Runnable, ProcNotify {
		Thread _thread = null;
        JDialog _dialog = null;
        JOptionPane _message = null;
        /**
         * Starts at -1; only processTerminated changes it.
         */
        int _exitCode = -1;


		public void actionPerformed(ActionEvent e) {
			String model = System.getProperty("pdc.epriots_model", "PAL");

			String msg = "This will export the CIM database\n";
			msg = msg + "and replace the current " + model + "NETD file.\n";
			msg = msg + "\nDo you want to continue?";
			int answer = JOptionPane.showConfirmDialog(getWindow(), msg, "CIM to NETD Export Confirmation", JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				_message = new JOptionPane();
				ImageTools itools = new ImageTools();
				ImageIcon icon = loadImageIcon("/pdc/images/otscontrol/runner.gif", "Process is running");
				JLabel label = new JLabel(icon);
				msg = "Exporting CIM to NETD file.\n\n";
				msg = msg + "This may take a while, please wait ...\n";
				msg = msg + "(usually takes 2 to 5 minutes)";
				_message.setIcon(icon);
				_message.setMessage(msg);
				_message.setOptions(new String[0]);
				_dialog = _message.createDialog(getWindow(), "CIM to OTS NETD Export is Running");
				// The user cannot close the dialog; only the worker's hide call ends it.
				_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				_thread = new Thread(this);
                _thread.start();
				// A JOptionPane dialog is modal, so this call blocks the Swing thread until the
				// worker hides it, and the exit code below is read only after the export has
				// ended.
				_dialog.show();
				_thread = null;
				if (_exitCode == 0) {
					JOptionPane.showMessageDialog(getWindow(), "CIM to OTS NETD Export Complete.", "CIM to NETD Export Status", JOptionPane.INFORMATION_MESSAGE);
				} else {
					String errmsg = "CIM to OTS NETD Export FAILED.";
					errmsg = errmsg + "\n\nExit Code " + _exitCode;
					JOptionPane.showMessageDialog(getWindow(), errmsg, "CIM to NETD Export Status", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		public void processStarted(ProcMonitor procMonitor) {
		}

		public void processTerminated(ProcMonitor procMonitor, int exitCode) {
			_exitCode = exitCode;
		}

		public void processInputStream(byte[] buffer, int count, boolean _isStdError) {
		}

		public void run() {
			runCimToNetd(this);
			// The hide call is posted to the Swing thread rather than made from the worker.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_dialog.hide();
				}
			});
		}
	}

	/**
	 * Confirms with the user, stops the simulation if it is running, and locks the Go button. A
	 * modal wait dialog then stays up while a worker stops all processes, runs the import chain
	 * and restarts the processes. Afterwards it reports the first failing tool and its exit code.
	 */
	class ImportOTS implements ActionListener, Runnable, ProcNotify {
		Thread _thread = null;
        JDialog _dialog = null;
        JOptionPane _message = null;
        int _exitCode = 0;
        String _errorProcName = null;

		public void actionPerformed(ActionEvent e) {
			String msg = "The AGTI Database will be recreated\n";
			if (_simulationIsRunning) {
				msg = msg + "And the OTS will have to be shutdown\n";
			}
			msg = msg + "\nDo you want to continue?";
			int answer = JOptionPane.showConfirmDialog(getWindow(), msg, "AGTI Database Import Confirmation", JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				if (_simulationIsRunning) {
					writeMsgToProcess(_xmess.getProcess(), "STOP\n", true);
					_simulationIsRunning = false;
					_simulationIsPaused = false;
					_pauseButton.setEnabled(false);
				}
				_goButton.setEnabled(false);
				_goButton.setSelected(false);
				_pauseButton.setEnabled(false);
		     	_stopButton.setSelected(true);
				_message = new JOptionPane();
				ImageTools itools = new ImageTools();
				ImageIcon icon = loadImageIcon("/pdc/images/otscontrol/runner.gif", "Process is running");
				JLabel label = new JLabel(icon);
				msg = "Importing AGTI Database From NETD file.\n\n";
				msg = msg + "This may take a while, please wait ...\n";
				msg = msg + "(usually takes less than a minute)";
				_message.setIcon(icon);
				_message.setMessage(msg);
				_message.setOptions(new String[0]);
				_dialog = _message.createDialog(getWindow(), "OTS NETD to AGTI Import is Running");
				_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				// Each import starts clean, so a failure of an earlier one is not reported again.
				_exitCode = 0;
				_errorProcName = null;
				_thread = new Thread(this);
                _thread.start();
				_dialog.show();
				_thread = null;
				if (_exitCode == 0) {
					JOptionPane.showMessageDialog(getWindow(), "AGTI Database Import Complete.", "AGTI Database Import Status", JOptionPane.INFORMATION_MESSAGE);
				} else {
					String errmsg = "AGTI Database Import FAILED.";
					errmsg = errmsg + "\n\nProcess " + _errorProcName;
					errmsg = errmsg + "\nExit Code " + _exitCode;
					JOptionPane.showMessageDialog(getWindow(), errmsg, "AGTI Database Import Status", JOptionPane.ERROR_MESSAGE);
				}
				// Go is re-enabled whether the import succeeded or failed.
				_goButton.setEnabled(true);
			}
		}

		public void processStarted(ProcMonitor procMonitor) {
		}

		/**
		 * Once a non-zero code has been stored, later terminations leave the code and the tool
		 * name unchanged.
		 */
		public void processTerminated(ProcMonitor procMonitor, int exitCode) {
			if (_exitCode == 0) {
				_exitCode = exitCode;
				_errorProcName = procMonitor.getProcName();
			}
		}

		public void processInputStream(byte[] buffer, int count, boolean _isStdError) {
		}

		/**
		 * stopProcesses sets _finished, so the terminations it causes do not trigger restarts
		 * mid-import; initializeProcesses then clears the flag and starts the processes again.
		 */
		public void run() {
			stopProcesses();
			runImport(this);
			initializeProcesses();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_dialog.hide();
				}
			});
		}
	}
}
