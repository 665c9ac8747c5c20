package pdc.pv;

/**
 * Class PVSet controls updating of PowerVisuals display.
 *
 * @see PV
 */

class PVSet implements ServiceProvider {

    /**
     * PV display to be set
     */
    PVDisplay _display;

    /**
     * Constructs a PVSet for a PV display
     *
     * @param display - PV display
     */
    public PVSet( PVDisplay display) {

	_display = display;
    }

    /**
     * Sets the visual of the display
     *
     * @param command - command
     * @param buf - specified display visual configuration
     */
    public void activateService(String command, String buf) {

	// The command is ignored; every service request replaces the display's visual with buf.
	_display.setVisual(buf);
    }
}
