/*
 * Keeps one class loader that grows by driver jar files, then loads a JDBC Driver class through it
 * and opens a connection directly with Driver.connect. loadDrivers must run before getConnection
 * for classes found only in added jars.
 */
package oracle.dbtools.crest.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Class that dynamically loads the JDBC drivers
 */
public class JDBCDriverLoader extends URLClassLoader {
    private static JDBCDriverLoader instance = null;

    private JDBCDriverLoader() {
        // Starts with no URLs; loadDrivers appends jar URLs later, and classes still resolve
        // through the parent loader first.
        super(new URL[0]);
    }

    public static JDBCDriverLoader getInstance() {
        if (instance == null) {
            instance = new JDBCDriverLoader();
        }

        return instance;
    }

    private void addFile(String driverPath) throws MalformedURLException {
        // Backslashes become slashes, so path C:\lib\d.jar gives jar:file:C:/lib/d.jar!/, the root
        // of that jar.
        String urlPath = "jar:file:" + driverPath.replace('\\', '/') +
                         "!/";
        URL url = new URL(urlPath);
        addURL(url);
    }

    private boolean urlExists(String driverPath) {
        URL[] urls = getURLs();
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].toString().equalsIgnoreCase(driverPath)) {
                return true;
            }
        }
        return false;
    }

    public void loadDrivers(List pathList) {
        try {
            Iterator it = pathList.iterator();
            while (it.hasNext()) {
                String path = (String)it.next();
                if (!urlExists(path)) {
                    addFile(path);
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public Connection getConnection(String driverName, String connectionURL, String user, String password) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("user", user);
        properties.setProperty("password", password);
        return getConnection(driverName, connectionURL, properties);
    }
    
    public Connection getConnection(String driverName, String connectionURL, Properties properties) throws Exception {
        if (driverName == null) {
            driverName = "";
        }

        if (connectionURL == null) {
            connectionURL = "";
        }

        Connection con = null;
        try {
            Driver driver = (Driver)loadClass(driverName).newInstance();
            // Driver.connect returns null when the driver does not accept this URL, hence the
            // check below.
            con = driver.connect(connectionURL, properties);
            if (con == null) {
                throw new Exception(Messages.getString("JDBCDriverLoader.getConnection_invalid_url_for_driver"));
            }
        } catch (Exception ex) {
            throw ex;
        } catch (Throwable th) {
            // Errors such as NoClassDefFoundError become an Exception whose message starts with
            // the simple class name, keeping the original as cause; Exceptions, including the one
            // thrown above, pass through unchanged.
            throw new Exception(th.getClass().getSimpleName() + ": " + th.getMessage(), th);
        }

        return con;
    }
}
