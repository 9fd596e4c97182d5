package oracle.dbtools.raptor.standalone.connection;

import java.util.Properties;

import oracle.javatools.util.ModelUtil;

/**
 * The driver type of an Oracle JDBC URL (jdbc:oracle:TYPE:@ADDRESS), and the thin or OCI URL of a
 * connection's address.
 */
class ConnectionUtils {

    private static final String PREFIX = "jdbc:oracle:";

    private ConnectionUtils() {
    }

    /**
     * The driver type the URL names ("thin", "oci8", "oci", ...); "thin" for a URL that names none,
     * as a connection given by host, port and SID or service is opened thin.
     */
    static String scrubOraDriverType(String url) {
        if (url != null && url.startsWith(PREFIX)) {
            // The search for the colon that ends the type starts after the prefix, so
            // "jdbc:oracle:thin:@h:1521:x" gives "thin".
            int end = url.indexOf(':', PREFIX.length());
            // An end of -1 (no colon) or equal to the prefix length (an empty type, as in
            // "jdbc:oracle::@...") falls back to thin.
            if (end > PREFIX.length()) {
                return url.substring(PREFIX.length(), end);
            }
        }
        return "thin";
    }

    static String getThinUrl(Properties properties) {
        return PREFIX + "thin:@" + getAddress(properties);
    }

    static String getOCIUrl(Properties properties) {
        return PREFIX + "oci8:@" + getAddress(properties);
    }

    /**
     * What follows the '@' of the connection's URL, or else host:port:SID, or //host:port/service.
     */
    private static String getAddress(Properties properties) {
        String url = properties.getProperty("customUrl");
        // A custom Oracle URL wins. Its text after the first '@' is reused, so the same address
        // serves both the thin and the OCI URL.
        if (url != null && url.startsWith(PREFIX) && url.indexOf('@') != -1) {
            return url.substring(url.indexOf('@') + 1);
        }
        String host = properties.getProperty("hostname", "localhost");
        String port = properties.getProperty("port", "1521");
        String service = properties.getProperty("serviceName");
        if (ModelUtil.hasLength(service)) {
            return "//" + host + ":" + port + "/" + service;
        }
        // With nothing set, the address is "localhost:1521:xe".
        return host + ":" + port + ":" + properties.getProperty("sid", "xe");
    }
}
