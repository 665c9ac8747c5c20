/*
 * Embeds a table view pane in a Swing applet, builds it from applet parameters, and forwards the
 * page's selection and variable queries to it. start() reads the parameters, sets the server
 * encoding, sets a flag in the page through JavaScript, raises the shared reference counts of
 * CDSFactory and URLSocketReader, then builds the pane and picks its width mode, showing an error
 * label if construction fails. stop() clears the page flag, lowers those counts and releases the
 * pane. Each accessor returns a default (-1, 0, null or empty) when no pane exists.
 */
package pdc.cds.applets;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JApplet;
import javax.swing.JLabel;

import pdc.cds.CDSFactory;
import pdc.cds.CDSViewPane;
import pdc.utils.PDCEnv;
import pdc.utils.PageWindow;
import pdc.utils.URLSocketReader;

/**
 * Tabular, is an Applet that wraps a CDSViewPane to display tabular information and
 * report the user selection.
 */
public class Tabular extends JApplet {
	Container _content;
	int _size = 12;
	/**
	 * Stays null when construction fails; every accessor checks it before forwarding.
	 */
	CDSViewPane _viewpane;
	String _name;
	/**
	 * Starts true and becomes false only when the "reset" parameter equals "false", ignoring case.
	 */
	boolean _reset;

	/**
	 * Constructor
	 */
	public Tabular() throws HeadlessException {
		_viewpane = null;
		_name = "noname";
		_reset = true;
	}

	/**
	 * Called by the Java Applet engine, starts our applet
	 */
	public void start() {
		String cdsdef = null;
		String service = null;
		String base = null;
		String factdef = null;
		String reset = null;
		String host = null;
		String port = null;
		String wp = null;
		String ccw = null;
		String cpw = null;
		String enc = null;

		getParameter("subsys");
		cdsdef = getParameter("cdsdef");

		getParameter("cachesize");

		service = getParameter("service");
		base = getParameter("urlbase");

		factdef = getParameter("factdef");
		reset = getParameter("reset");

		host = getParameter("host");
		port = getParameter("port");

		wp = getParameter("defaultwidth");
		ccw = getParameter("widthfromcds");
		cpw = getParameter("percentagewidth");

		enc = getParameter("encoding");
		// The encoding falls back to UTF-8 when the parameter is absent.
		if(enc != null) {
			PDCEnv.setProperty("pdc.server.encoding",enc);
		} else {
			PDCEnv.setProperty("pdc.server.encoding","UTF-8");
		}
		System.out.println("ObjMgrJApplet. encoding "+PDCEnv.getProperty("pdc.server.encoding",null));

		// An absent factdef becomes an empty string, so the pane never receives null for it.
		if(factdef == null) factdef = new String();

		_name = getParameter("appletname");
		System.out.println("Applet name is "+ _name);
		try {
			// Sets top.applet<name>=true in the page; any failure is ignored so the applet still
			// starts without script access.
			PageWindow.getWindow(this).eval("javascript:top.applet"+ _name +"=true");
		} catch (Exception e) {

		}

		if(reset != null) {
			if(reset.equalsIgnoreCase("false")) {
				_reset = false;
			}
		}
		// The cache size is always "200"; the "cachesize" parameter does not affect it.
		PDCEnv.setProperty("pdc.cds.cachesize","200");
		// These increments are matched by the decrements in stop().
		CDSFactory.IncrementReferenceCount();
		URLSocketReader.IncrementReferenceCount();
		_content = getContentPane();
		_content.setLayout(new BorderLayout());

		// A "service" parameter takes priority; host and port are used only when it is absent.
		if(service != null) {
			_viewpane = new CDSViewPane(factdef,cdsdef,base,service);
		} else {
			int p = 0;
			try {
				// A missing or non-numeric port throws, leaving _viewpane null and the error label
				// shown.
				p = Integer.parseInt(port);
				_viewpane = new CDSViewPane(factdef,cdsdef,host,p);

			} catch(Exception e) {
				_viewpane = null;
			}
		}
		if(_viewpane != null) {
			// With defaultwidth set, the mode is 1. Otherwise percentagewidth "true"/"t" gives 2,
			// or, only when percentagewidth is absent, widthfromcds "true"/"t" gives 3. For
			// example, percentagewidth="no" with widthfromcds="true" yields mode 1.
			boolean check = true;
			if(wp != null) {
				check = true;
			} else {
				if(cpw != null) {
					boolean wper = false;
					wper = cpw.equalsIgnoreCase("true") | cpw.equalsIgnoreCase("t");
					if(wper) {
						_viewpane.setWidthMode(2);
						check = false;
					}
				} else {
					if(ccw != null) {
						boolean wper = false;
						wper = ccw.equalsIgnoreCase("true") | ccw.equalsIgnoreCase("t");
						if(wper) {
							_viewpane.setWidthMode(3);
							check = false;
						}
					}
				}
			}
			if( check ) {
				_viewpane.setWidthMode(1);
			}
			_content.add(_viewpane,"Center");
			// The pane is initialized only after it has been added to the content pane.
			_viewpane.init();
		} else {
			JLabel label = new JLabel("Error creating the tabular, please check your configuration and try again");
			_content.add(label,"Center");
		}
		setVisible(true);
	}

	public void init() {
		System.out.println("Tabular.start. code " + hashCode() + " thread hash " + Thread.currentThread().hashCode());
	}

	/**
	 * Called by the applet engine, perform clean up.
	 */
	public void stop() {
		System.out.println("Tabular.stop");
		try {
			// Clears the page flag set in start().
			PageWindow.getWindow(this).eval("javascript:top.applet"+ _name+"=false");
		} catch (Exception e) {
			System.out.println("Error calling JavaScript: "+e);
		}
		CDSFactory.DecrementReferenceCount();
		URLSocketReader.DecrementReferenceCount();
		// Release happens only if start() built the pane.
		if(_viewpane != null) {
			_viewpane.release();
		}
	}

	public void destroy() {
		System.out.println("Tabular.destroy");
	}

	/**
	 * Returns the selected CDS pace spec / cds Object Id.
	 * @return spec long to access to the physical resources, -1 if there is no view pane.
	 */
	public long getSelectedResourceSpec() {
		long spec = -1;
		if ( _viewpane != null ) {
			spec = _viewpane.getSelectedResourceSpec();
		}
		return spec;
	}

    public int getRowCount() {
		int count = 0;
		if(_viewpane != null) {
			count = _viewpane.getRowCount();
		}
		return count;
	}

    public int getSelectedRow() {
		int row = -1;
		if(_viewpane != null) {
			row = _viewpane.getSelectedRow();
		}
		return row;
	}

	public void clearSelection() {
		if(_viewpane != null) {
			_viewpane.clearSelection();
		}
	}

	public void setCDSVariable(String name, String value) {
		if(_viewpane != null) {
			_viewpane.setCDSVariable(name,value);
		}
	}

	public void setCDSDefinition(String def) {
		if(_viewpane != null) {
			_viewpane.setCDSDefinition(def);
		}
	}

	/**
	 * Reports the CDS variable value from the tabular
	 * @param var name of the CDS variable
	 * @return value of the variable
	 */
	public String getCDSVariable(String var) {
		// An empty string is returned both when no pane exists and when the lookup throws.
		String val = new String();
		try {
			if(_viewpane != null) {
				val = _viewpane.getCDSVariable(var);
			}
		} catch (Exception e) {}
		return val;
	}
	/**
	 * Report the CDS definition used to create the tabular
	 * @return Returns the CDS string definition
	 */
	public String getCDSDefinition() {
		String def = null;
		if(_viewpane != null) {
			def = _viewpane.getCDSDefinition();
		}
		return(def);
	}

	public String getStringConfiguration() {
		String def = null;
		if(_viewpane != null) {
			def = _viewpane.getStringConfiguration();
		}
		return(def);
	}
}
