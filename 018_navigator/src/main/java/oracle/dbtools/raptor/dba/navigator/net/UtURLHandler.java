/*
 * URL stream handler whose openConnection gives null instead of a connection for every URL.
 */
package oracle.dbtools.raptor.dba.navigator.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class UtURLHandler extends URLStreamHandler {

  protected URLConnection openConnection(URL u) throws IOException {
    // NOT IMPLEMENTED
    return null;
  }
}
