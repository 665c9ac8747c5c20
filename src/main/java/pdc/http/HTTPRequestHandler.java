/*
 * Callback through which the server delegates a parsed request for answering.
 */
package pdc.http;

import java.io.IOException;

public interface HTTPRequestHandler {
	public void processRequest (HTTPRequest request) throws IOException;
}
