package oracle.dbtools.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import oracle.ide.Ide;

/**
 * Where the tool keeps its user files, and its resources on the class path.
 */
public class Resource {
    /** The folder of the user's settings and files. */
    public static final File raptorUser = new File(Ide.getUserSettingsDirectory());

    /** The folder for temporary files, under the user's folder; created on first use. */
    public static final File raptorUserTmp = new File(raptorUser, "tmp");

    static {
        // Runs when the class loads; an existing folder is left as it is.
        raptorUserTmp.mkdirs();
    }

    /**
     * The resource named relative to the class's package, or null if there is none.
     */
    public static InputStream getResourceAsStream(Class<?> cls, String name) {
        // A name starting with '/' is resolved from the class path root instead.
        return cls.getResourceAsStream(name);
    }

    /**
     * Every location (folder or jar entry) of the package on the class path, a path with '/'
     * separators; null if the package is not found.
     */
    public static URL[] getPath(String packagePath) {
        try {
            // Searches with this class's loader; packagePath takes no leading '/'.
            List<URL> urls = Collections.list(Resource.class.getClassLoader().getResources(packagePath));
            return urls.isEmpty() ? null : urls.toArray(new URL[urls.size()]);
        } catch (IOException e) {
            // A read failure gives null too, like a missing package.
            return null;
        }
    }
}
