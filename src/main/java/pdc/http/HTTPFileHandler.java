/*
 * Serves static files from the request's document root. The target is resolved under the root and
 * compared by canonical path. A file outside the root or missing gets a not-found reply, and
 * anything else is sent with sendFile.
 */
package pdc.http;

import java.io.File;
import java.io.IOException;

public class HTTPFileHandler implements HTTPRequestHandler {

    public void processRequest(HTTPRequest request) throws IOException {

        HTTPResponse response = request.getResponse();

        String target = request.getTarget();

        // A bare "/" is mapped to a fixed index page.
        if (target.equals("/")) {
            target = "/pub/index.html";
        }

        File f = new File(request.getDocumentRoot(),target);

        // Canonical paths resolve ".." and symbolic links, so a target such as "/../x" resolves
        // outside the root and is rejected.
        String docroot = request.getDocumentRoot().getCanonicalPath();
        String reqfile = f.getCanonicalPath();
        // Compare against the root with a trailing separator so sibling directories sharing its prefix are rejected
        String rootprefix = docroot.endsWith(File.separator) ? docroot : docroot + File.separator;

        if (!(reqfile.equals(docroot) || reqfile.startsWith(rootprefix))) {
            System.out.println("File " + f.getAbsolutePath() + " not in Document Root");
            try {
                // Any failure while sending the not-found reply is ignored.
                response.sendNotFound(request.getTargetHost());
            }catch(Exception ee) {
            }
        }else {

            if (f.exists()) {
                response.sendFile(f.getAbsolutePath());
            }else {
                System.out.println("File " + f.getAbsolutePath() + " not found");
                try {
                    response.sendNotFound(request.getTargetHost());
                }catch(Exception ee) {
                }
            }
        }
    }

}
