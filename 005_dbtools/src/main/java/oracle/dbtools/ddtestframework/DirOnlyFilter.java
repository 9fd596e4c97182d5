/*
 * As a FileFilter, keeps only directories; plain files and paths that don't exist are rejected.
 */
package oracle.dbtools.ddtestframework;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
public class DirOnlyFilter implements FileFilter {
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
