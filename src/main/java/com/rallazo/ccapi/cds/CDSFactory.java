/*
 * Declares how CDS instances are obtained by name, referenced and released, along with named
 * string variables, cache checks, locking, and waiting for events with or without a millisecond
 * timeout.
 */
package com.rallazo.ccapi.cds;

public interface CDSFactory {
	public boolean refresh();
	public boolean isCached(CDS cds);
	public CDS getCDS(String cdsName, boolean create);
	public CDS getReference(CDS cds);
	public void releaseCDS(CDS cds);
	public void setVariable(String name, String value);
	public String getVariable(String name);
	public void sync();
	public void pollForEvents();
	public void lock();
	public void unlock();
	public void waitForNextEvent(int millisecondsTimeout);
	public void waitForNextEvent();

}
