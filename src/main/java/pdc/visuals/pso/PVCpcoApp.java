package pdc.visuals.pso;

import pdc.pv.PVApp;

/** 
 *	PVCpcoApp - To start Power view as separate application
 */
public class PVCpcoApp{
/**
 * The starting entry point of the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	// Command-line arguments are passed to PVApp exactly as given.
	PVApp pv = new PVApp(args);
	pv.show();
}
}
