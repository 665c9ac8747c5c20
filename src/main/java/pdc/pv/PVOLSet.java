/*
 * Forwards each service request to the one-line display, which sets a visual from the buffer; the
 * command string is ignored.
 */
package pdc.pv;

class PVOLSet implements ServiceProvider
{
	PVOneLine _display = null;			/** display that handles the service */	
	
	public PVOLSet(PVOneLine display)
	{
		_display = display;
	}
	
	public void activateService(String cmd, String buf)
	{
		_display.setVisual(buf);
	}
}
