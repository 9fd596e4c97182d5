package oracle.dbtools.raptor.report.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * A URL handler for the sqldev.reports protocol. Opens no connections.
 *
 * @hidden
 */
@SuppressWarnings("unused")
class ReportURLHandler extends URLStreamHandler {
  public ReportURLHandler() {
    super();
  }

  @Override
  protected URLConnection openConnection(URL url) throws IOException {
    // Callers opening a sqldev.reports URL get null back rather than a connection.
    return null; // do nothing
  }
}
