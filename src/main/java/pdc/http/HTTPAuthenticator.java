/*
 * Decides whether an incoming HTTP request may proceed.
 */
package pdc.http;

import java.io.IOException;

public interface HTTPAuthenticator {
    public boolean requestIsOK(HTTPRequest req) throws IOException;
}
