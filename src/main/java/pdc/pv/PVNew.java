/*
 * Forwards each service request to the display, which creates a visual from the buffer; the
 * command string is ignored.
 */
package pdc.pv;

class PVNew implements ServiceProvider
{
	PVDisplay _display = null;			/** display that handles the service */	
	
	public PVNew(PVDisplay display)
	{
		_display = display;
	}
	
	public void activateService(String cmd, String buf)
	{
		_display.createVisual(buf);
	}
}
