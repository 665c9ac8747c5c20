/*
 * Forwards CDS notifications to the BufferedCDS given to setCDS, held only weakly so this handler
 * does not keep it from being collected.
 */
package pdc.cds;

import java.lang.ref.WeakReference;

/**
	A CDS method handler that redirects calls to the right buffered CDS.
 */
public class BufferedCDSMethodHandler implements com.rallazo.ccapi.cds.CDSMethodHandler
{
	/**
	 * Stays null until setCDS runs, so notifyMethod before then throws NullPointerException.
	 */
	WeakReference _bufcds = null;

	public void setCDS( BufferedCDS cds ) {
		_bufcds = new WeakReference(cds);
	}

	public com.rallazo.ccapi.cds.CDS callMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs,  int count)
	{
		return null;
	}

	public void notifyMethod(com.rallazo.ccapi.cds.CDS cds, com.rallazo.ccapi.cds.CDS parameters, long[] resourceSpecs,  int count) 
	{
		// get() yields null once the BufferedCDS has been garbage collected; the notification is
		// then only logged.
		BufferedCDS c = (BufferedCDS)_bufcds.get();
		if ( c != null )
			c.handleNotifyMethod(cds,parameters,resourceSpecs,count);
		else
			System.out.println("BufferedCDSMethodHandler.notifyMethod had CDS close from underneath");
	}
}
