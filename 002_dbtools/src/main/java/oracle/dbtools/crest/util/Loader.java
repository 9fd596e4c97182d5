package oracle.dbtools.crest.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;

/**
 * <b>Loader</b> kind of a replacement for getClass().getResource().
 */
public class Loader {
    private Loader() {}

    /**
     * Returns an URL pointing to a resource found in the classpath.
     * @param resourceName the relative path to resource.
     * @return resource URL if resource was found, null if resourceName is null.
     * @throws MissingResourceException if resource was not found.
     */
    public static URL getResource(String resourceName, Class callingClass) throws MissingResourceException {
        URL url = null;

        // A null name short-circuits to null instead of throwing MissingResourceException.
        if (resourceName == null)
            return null;

        //try to load resource twice: the first time "as is", the second time "with /" or "with no /"
        for (int i = 0; i < 2; i++) {
            // The calling class's loader is tried first on each pass, then the system loader.
            if (callingClass != null) {
                ClassLoader loader = callingClass.getClassLoader();
                if (loader != null)
                    url = loader.getResource(resourceName);
                if (url != null) {
                    // found
                    break;
                }
            }
            url = ClassLoader.getSystemResource(resourceName);
            if (url != null) {
                // found
                break;
            }
            //not found
            if (resourceName.startsWith("/")) {
                // A bare "/" has nothing left to strip, so a second pass would repeat the same
                // lookup.
                if (resourceName.length() > 1) {
                    resourceName = resourceName.substring(1);
                } else {
                    // exit the loop it would lookup the same resource again;
                    break;
                }
            } else {
                resourceName = "/" + resourceName;
            }
        }

        if (url != null) {
            return url;
        }

        // The name reported here is the last form tried, which may differ from the argument by a
        // leading "/".
        throw new MissingResourceException("Resource " + resourceName + " not found in the classpath.", resourceName, "");
    }

    /**
     * Returns an <code>InputStream</code> pointing to a resource found in the classpath.
     * @param resourceName the relative path to resource.
     * @return resource  <code>InputStream</code> if resource was found.
     * @throws MissingResourceException - if resource was not found.
     */
    public static InputStream getResourceAsStream(String resourceName, Class callingClass) throws MissingResourceException, IOException {
        // The caller owns the returned stream and must close it.
        return getResource(resourceName, callingClass).openStream();
    }

    /**
     * Returns a string containing the data found in the given resource. Obviously the resource should point to a text file.
     * @param resourceName the relative path to resource.
     * @return string containing the data found in the given resource
     * @throws MissingResourceException - if resource was not found.
     */
    public static String getResourceAsString(String resourceName, Class callingClass) throws MissingResourceException, IOException {
        InputStream is = getResourceAsStream(resourceName, callingClass);
        BufferedInputStream bufIs = new BufferedInputStream(is);
        DataInputStream dis = new DataInputStream(bufIs);
        // The buffer is sized from available(), so the result is only complete when the stream
        // reports its full length up front.
        byte[] bytes = new byte[dis.available()];
        dis.readFully(bytes);
        dis.close();
        bufIs.close();
        is.close();
        // Bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
