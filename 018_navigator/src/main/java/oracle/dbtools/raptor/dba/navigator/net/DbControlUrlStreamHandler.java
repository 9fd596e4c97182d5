package oracle.dbtools.raptor.dba.navigator.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Serves the "sqldev.dbacontrol" protocol of the database control editors. Such a URL names a
 * connection only; it has no content of its own, so its stream is empty.
 */
public class DbControlUrlStreamHandler implements URLStreamHandlerFactory
{
  public static final String PROTOCOL = "sqldev.dbacontrol";

  public URLStreamHandler createURLStreamHandler(String protocol)
  {
    // Returning null for any other protocol lets the JVM fall back to its other handlers.
    return PROTOCOL.equals(protocol) ? new Handler() : null;
  }

  private static class Handler extends URLStreamHandler
  {
    protected URLConnection openConnection(URL url)
    {
      return new URLConnection(url)
      {
        public void connect()
        {
          // There is nothing to open, so only the connected flag is set.
          connected = true;
        }

        public InputStream getInputStream()
        {
          // A new empty stream on each call, so every read reaches end of stream at once.
          return new ByteArrayInputStream(new byte[0]);
        }
      };
    }
  }
}
