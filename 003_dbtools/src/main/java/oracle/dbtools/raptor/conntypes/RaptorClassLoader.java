package oracle.dbtools.raptor.conntypes;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import oracle.dbtools.raptor.config.DBConfig;

/**
 * Finds the class loader that loads a JDBC driver class: the program's own, or else one over the
 * third-party driver jars of the database preferences. One loader is kept while that path stays
 * the same.
 */
public class RaptorClassLoader {
    private static URL[] s_path;
    private static ClassLoader s_loader;

    /**
     * @return a loader that knows the class, or null when none does
     */
    public static ClassLoader findClassLoader(String className) {
        ClassLoader own = RaptorClassLoader.class.getClassLoader();
        // The program's own loader is tried first, so its copy of a class wins over one in a
        // third-party jar.
        if (knows(own, className)) {
            return own;
        }
        ClassLoader thirdParty = getThirdPartyLoader();
        return thirdParty != null && knows(thirdParty, className) ? thirdParty : null;
    }

    /**
     * Synchronized so that threads asking at once share one loader for one path.
     */
    private static synchronized ClassLoader getThirdPartyLoader() {
        URL[] path = DBConfig.getInstance().getThirdPartyPath().getEntries();
        // With no third-party jars this returns null and leaves the kept loader as it is.
        if (path.length == 0) {
            return null;
        }
        // Arrays.equals compares entry by entry in order, so the same jars in a new order build a
        // new loader.
        if (s_loader == null || !Arrays.equals(path, s_path)) {
            s_path = path;
            s_loader = new URLClassLoader(path, RaptorClassLoader.class.getClassLoader());
        }
        return s_loader;
    }

    private static boolean knows(ClassLoader loader, String className) {
        try {
            // Passing false loads the class without initializing it, so probing runs no driver
            // static code.
            Class.forName(className, false, loader);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }
}
