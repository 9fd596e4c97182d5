package oracle.dbtools.raptor.migration.applications.recognisers;

import java.io.File;
import java.io.FileFilter;

/**
 * Directory filter that skips hidden directories whose names start with a dot; files are always
 * accepted, dotted or not.
 */
public class AllFilesFilter  implements FileFilter
{
/**
     * This method accepts all files, except .directories (i.e. any directory starting with '.') 
     */
    public boolean accept(File file)  
    {
       if (file.isDirectory() && file.getName().startsWith("."))
          return false;
        return true;
    }
}
