/*
 * Supplies SqlTraceURLHandler for URLs with the sqldev.sqltrace protocol and returns null for
 * every other protocol, so the JDK keeps its built-in handlers for those.
 */
package oracle.dbtools.raptor.sqltrace;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SqlTraceUrlStreamHandlerFactory implements URLStreamHandlerFactory
{

    public URLStreamHandler createURLStreamHandler(String protocol)
    {        
        if (protocol.equals("sqldev.sqltrace"))
        {
          return new SqlTraceURLHandler();
        }
        else
            return null;
    }

    public static void register()
    {
        // The JDK accepts a URL stream handler factory only once per JVM, and a second call throws
        // an Error, so register must run once and before any sqldev.sqltrace URL is built.
        URL.setURLStreamHandlerFactory(new SqlTraceUrlStreamHandlerFactory());
    }

    public static void main(final String[] args) throws MalformedURLException
    {
        register();
    }
}
