package oracle.dbtools.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Small helpers of the tool.
 */
public class Util {
    /** The line separator of the platform, which the IDE writes text with. */
    public static String getIdeNewLineChar() {
        return System.lineSeparator();
    }

    /**
     * A new, empty temporary file named after the id, in the folder (or the system's temporary
     * folder when dir is null).
     */
    public static URL getTempFile(String id, String ext, URL dir) throws IOException {
        File folder;
        try {
            // new File(URI) accepts only file: URIs and throws IllegalArgumentException for
            // others.
            folder = dir != null ? new File(dir.toURI()) : null;
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        // id needs three characters or more; a random part goes between id and ext, and a null ext
        // gives ".tmp".
        File f = File.createTempFile(id, ext, folder);
        f.deleteOnExit();
        return f.toURI().toURL();
    }
}
