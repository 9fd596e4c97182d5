/*
 * Maps the sqldev.reports protocol to a ReportURLHandler and returns null for any other protocol,
 * so java.net.URL keeps its built-in handlers for those; register installs the factory for the
 * whole JVM.
 */
package oracle.dbtools.raptor.report.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * <p>Handle sqldev.reports: URLs.</p>
 */
public class ReportUrlStreamHandlerFactory implements URLStreamHandlerFactory {
    public ReportUrlStreamHandlerFactory() {}


    @Override
    public URLStreamHandler createURLStreamHandler(String string) {
        if (string.equals(ReportURLFileSystemHelper.PROTOCOL))
        {
            return new ReportURLHandler(); //do nothing!
        }
        return null;
        
    }
    /**
     * The JVM accepts a stream handler factory only once; a second call throws an Error.
     */
    public static void register()
    {
        URL.setURLStreamHandlerFactory(
            new ReportUrlStreamHandlerFactory());
    }
    public static void main(String[] args) throws MalformedURLException {

        register();
       
       
    }
}
