/*
 * Forwards each service request to the one-line display, which creates a visual from the buffer;
 * the command string is ignored.
 */
package pdc.pv;

class PVOLNew implements ServiceProvider
{
	PVOneLine _display = null;			/** display that handles the service */	
	
	public PVOLNew(PVOneLine display)
	{
		_display = display;
	}
	
	public void activateService(String cmd, String buf)
	{
		_display.createVisual(buf);
	}
}
