/*
 * A Swing frame that wraps a PVDisplayList with a button row chosen by mode: 0 to open, 1 to save
 * with a name field, 2 to customize with delete. The buttons and the name field all feed
 * callListeners, which reads the selection or the typed name and passes it to each registered
 * WindowDisplayListInterface. The window then closes unless input was missing or Delete was
 * pressed. The frame is built hidden and becomes visible only through initDone, and afterMode is
 * passed unchanged to the save and cancel callbacks.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pdc.pv.Server;
import pdc.utils.OrientableFlowLayout;

/**
 *	WindowDisplayList defines a window interface to the PVDisplayList
 */
public class WindowDisplayList extends JFrame implements PVDisplayListInterface{
	JButton _ok = null;
	JButton _cancel = null;
	JButton _delete = null;
	JTextField _field = null;
	PVDisplayList _displayList = null;
	Vector _listeners = new Vector();
	int _mode = -1;
	/**
	 * Defaults to -1 when the four-argument constructor is used.
	 */
	int _afterMode =-1;
	
	public WindowDisplayList(Server server, PVFactory factory, String title, int mode) {
		this(server, factory, title, mode, -1);
	}
	public WindowDisplayList(Server server, PVFactory factory, String title, int mode, int aftermode) {
		super();
		setVisible(false);
		getContentPane().setLayout(new BorderLayout());
		// The buttons are built before _mode is assigned, which is why createButtons takes mode as
		// a parameter.
		getContentPane().add(createButtons(mode), "South");
		setBounds(10, 10, 300, 350);

		_mode = mode;
		_afterMode = aftermode;
		_displayList =  new PVDisplayList(server, factory, this);
		getContentPane().add(_displayList, "Center");
		// Closing the window goes through the overridden dispose, so the display list is disposed
		// too.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}
	/**
	 * The frame stays hidden from construction until this is called.
	 */
	public void initDone() {
		show();
	}

	// mode 0: open, 1: save (with name field), 2: customize (with delete)
	private JPanel createButtons(int mode) {
		JPanel panel = new JPanel();
		// Any mode other than 0, 1 or 2 gives an empty panel with no buttons.
		if (mode == 0) {
			_ok = new JButton("OK");
			_cancel = new JButton("Cancel");
			panel.add(_ok);
			panel.add(_cancel);
		}
		else if (mode == 1) {
			panel.setLayout(new OrientableFlowLayout(1));
			JPanel p = new JPanel(new BorderLayout());

			p.add(new JLabel("name: "), "West");
			_field = new JTextField(20);
            // Pressing Enter in the name field is handled as OK.
            _field.addActionListener(new DisplayListButtonListener());
			p.add(_field, "Center");
			panel.add(p);

			_ok = new JButton("OK");
			_cancel = new JButton("Cancel");
			p = new JPanel();
			p.add(_ok);
			p.add(_cancel);
			panel.add(p);
		}
		else if (mode == 2) {
			_ok = new JButton("OK");
			_delete = new JButton("Delete");
			_cancel = new JButton("Cancel");
			panel.add(_ok);
			panel.add(_delete);
			panel.add(_cancel);
		}
		if (_ok != null) _ok.addActionListener(new DisplayListButtonListener());
		if (_delete != null) _delete.addActionListener(new DisplayListButtonListener());
		if (_cancel != null) _cancel.addActionListener(new DisplayListButtonListener());
		return panel;
	}
	public void AddWindowDisplayListListener(WindowDisplayListInterface l) {
		_listeners.addElement(l);
	}
	public void RemoveWindowDisplayListListener(WindowDisplayListInterface l) {
		_listeners.removeElement(l);
	}
	/**
	 * With no listeners registered, no button does anything, and the window does not close.
	 */
	void callListeners(ActionEvent e) {
		if (!_listeners.isEmpty()) {
			JButton b = null;
			boolean error = false;
			boolean close = true;
			Enumeration enm = _listeners.elements();
			// An event from the name field is routed as if OK had been pressed.
			if (e.getSource() instanceof JTextField) b = _ok;
			if (e.getSource() instanceof JButton || b != null) {
				if (b == null) b = (JButton)e.getSource();
				if (b == _ok) {
					if (_mode == 0) {
						String dis = _displayList.getSelection();
						// With no selection, the error flag keeps the window open and no listener
						// is called.
						if (dis == null){
							error = true;
						}
						while (dis != null && enm.hasMoreElements()) {
							WindowDisplayListInterface l = (WindowDisplayListInterface)enm.nextElement();
							l.openPVDisplay(dis);
						}
					}
					else if (_mode == 1) {
						String name = _field.getText();
						// An empty or null name keeps the window open and notifies no listener.
						if (name == null || name.length() == 0) {
							error = true;
						}
						else {
							error = false;
						}
						while (!error && enm.hasMoreElements()) {
							WindowDisplayListInterface l = (WindowDisplayListInterface)enm.nextElement();
							l.savePVDisplay(name, _afterMode);
						}
					}
					else if (_mode == 2) {
						// In customize mode, OK asks every listener to confirm the deletions made
						// so far.
						while (enm.hasMoreElements()) {
							WindowDisplayListInterface l = (WindowDisplayListInterface)enm.nextElement();
							l.confirmDeletePVDisplays();
						}
					}
				}
				else if (_mode == 2 && b == _delete) {
					String dis = _displayList.getSelection();
					if (dis == null) {
						error = true;
					}
					while (dis != null && enm.hasMoreElements()) {
						WindowDisplayListInterface l = (WindowDisplayListInterface)enm.nextElement();
						l.deletePVDisplay(dis);
					}
					// Delete never closes the window, even when the deletion succeeds.
					close = false;
				}	
				// Cancel notifies every listener with both modes and then closes the window.
				if (b == _cancel) {
					while (enm.hasMoreElements()) {
						WindowDisplayListInterface l = (WindowDisplayListInterface)enm.nextElement();
						l.cancelAction(_mode, _afterMode);
					}
				}
				if (!error && close) {
					this.dispose();
				}
			}
		}		
	}
	public void dispose() {
		// The wrapped display list is disposed before the frame itself.
		_displayList.dispose();
		super.dispose();
	}
	class DisplayListButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			callListeners(e);
		}
	}
}
