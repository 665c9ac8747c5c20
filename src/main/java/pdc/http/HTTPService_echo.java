/*
 * Answers a request by sending its request body back unchanged as the response, with caching
 * turned off.
 */
package pdc.http;

import java.io.IOException;

public class HTTPService_echo implements HTTPRequestHandler
{
	public HTTPService_echo()
	{
		
	}
	
	public void processRequest(HTTPRequest request) throws IOException
	{
		HTTPResponse r = request.getResponse();
		r.setNoCaching();
		byte[] b = request.getContentBuffer();
		r.sendData(b);
	}
	
	
}
