/*
 * Stream handler whose openConnection returns null, so it never produces a connection object.
 */
package oracle.dbtools.raptor.sqltrace;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class SqlTraceURLHandler extends URLStreamHandler{

  protected URLConnection openConnection(URL uRL) throws IOException {
    return null;
  }

}
