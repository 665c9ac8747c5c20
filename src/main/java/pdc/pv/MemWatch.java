/*
 * Shows a small window with the Java runtime's total heap, its free heap and the free share as a
 * whole percentage. The constructor lays out the fields, shows the frame and starts a thread whose
 * run loop calls update every five seconds. The Run GC button runs the collector on the event
 * thread, logs how much memory it freed and calls update at once. Both paths write the fields only
 * through update, which serializes them on _updateLock.
 */
package pdc.pv;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MemWatch extends PVFrame implements Runnable,ActionListener
{
	/************************************************************************************/

	Thread _thread;

	Runtime _runtime;
	/**
	 * Shared by the polling thread and the event thread; only update takes it.
	 */
	final Object _updateLock = new Object();

	MemWatchMeasurement _measuremnts[] = new MemWatchMeasurement[100];

	///////////////////////////////////

	Panel _centerPanel = new Panel();

	Panel _lowerPanel = new Panel();

	/**
	 * Read-only outputs: memory is shown in kilobytes (bytes divided by 1024, truncated), and the
	 * free share as a whole percent.
	 */
	TextField _totalField = new TextField("0",12);

	TextField _freeField = new TextField("0",12);

	TextField _percentField = new TextField("0%",12);

	Button _OKButton = new Button("Close");

	Button _GCButton = new Button("Run GC");
	
	Cursor _defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	Cursor _waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	/************************************************************************************/

	MemWatch()
	{
		super("PV MemWatch");
		
		getContentPane().setLayout(new BorderLayout());

		_totalField.setEditable(false);
		_freeField.setEditable(false);
		_percentField.setEditable(false);
		
		// Three rows of two cells, filled row by row, so each label sits to the left of its field.
		GridLayout layout = new GridLayout(3,2);
		
		_centerPanel.setLayout(layout);
		_centerPanel.add(new Label("Percent Free:",Label.RIGHT));
		_centerPanel.add(_percentField);
		_centerPanel.add(new Label("Free:",Label.RIGHT));
		_centerPanel.add(_freeField);
		_centerPanel.add(new Label("Total:",Label.RIGHT));
		_centerPanel.add(_totalField);
		_centerPanel.validate();
		getContentPane().add(_centerPanel,BorderLayout.CENTER);
		
		_lowerPanel.add(_GCButton);
		_lowerPanel.add(_OKButton);
		
		
		getContentPane().add(_lowerPanel,BorderLayout.SOUTH);

		_GCButton.addActionListener(this);
		_OKButton.addActionListener(this);

		setSize(180,150);
		validate();
		setVisible(true);

		_thread = new Thread(this);

		// Must be set before the thread starts, because the first update call in run dereferences
		// it.
		_runtime = Runtime.getRuntime();

		_thread.start();
	}

	/************************************************************************************/

	void update()
	{
		// Called from the polling thread and from the event thread after Run GC; the two never
		// interleave their three field updates. The lock is not the frame's own monitor, which AWT
		// takes under its tree lock: holding it here while setText waits for the tree lock deadlocks.
		synchronized(_updateLock)
		{
		long totalMem = _runtime.totalMemory();

		long freeMem = _runtime.freeMemory();

		// Multiplying before dividing keeps precision, since free/total alone would be 0 in
		// integer math. The result is truncated: 3,000,000 free of 8,000,000 total gives
		// 300,000,000/8,000,000 = 37%.
		long percentMem = (freeMem*100)/totalMem;

		_totalField.setText(""+(totalMem/1024)+"K");
		_freeField.setText(""+(freeMem/1024)+"K");
		_percentField.setText(""+percentMem+"%");
		}
	}
	
	/************************************************************************************/
	
	public void run()
	{
		for(;;)
		{
			// Refreshes right away, so the fields show real values before the first five-second
			// wait.
			update();

			try
			{
				// An interrupt only ends this sleep early. The exception is ignored and polling
				// goes on, as the loop has no exit.
				Thread.sleep(5000);
			}
			catch(Exception e) {}
		}
	}

	/**********************************************************************************

		Event Handling routines 

	**********************************************************************************/

	public void actionPerformed(ActionEvent e)
	{
		// AWT buttons report their label as the action command by default, so these strings must
		// match the button captions.
		if (e.getActionCommand().equals("Close"))
		{
			// Only hides the window; the polling thread keeps running.
			setVisible(false);
		}
		else if (e.getActionCommand().equals("Run GC"))
		{
			// The wait cursor covers the collection, which runs on the event thread and holds up
			// the window until it returns.
			setCursor(_waitCursor);
			
			// Free memory is sampled before and after the collection. The difference, in whole
			// kilobytes, is what gets logged, and it can be zero or negative if the heap size
			// changed or other threads allocated meanwhile.
			long fmem = _runtime.freeMemory();
			
			_runtime.gc();
			
			long nfmem = _runtime.freeMemory();
			
			Log.info("Garbage Collector released "+((nfmem-fmem)/1024)+"K bytes");
			
			update();
			
			setCursor(_defaultCursor);
		}
	}

}
