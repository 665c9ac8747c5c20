/*
 * Callback registered through CDS.registerMethodHandler; it answers callMethod with a CDS and
 * notifyMethod with nothing.
 */
package com.rallazo.ccapi.cds;

public interface CDSMethodHandler {
	public CDS callMethod(CDS parameters, CDS context, long[] resourceSpecs, int transactionIndex);
	public void notifyMethod(CDS parameters, CDS context, long[] resourceSpecs, int transactionIndex);
}
