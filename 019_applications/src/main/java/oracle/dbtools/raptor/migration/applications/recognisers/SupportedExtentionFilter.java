package oracle.dbtools.raptor.migration.applications.recognisers;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts non-hidden directories and files whose name ends in a registered extension or contains
 * no dot.
 */
public class SupportedExtentionFilter  implements FileFilter
{
  /**
     * This method accepts directories, except .directories (i.e. any directory starting with '.'),
     * and files that have a registered extension or no extension at all.
     */
 
  public boolean accept(File file)  
  {
   boolean check = false;
   if (file.isDirectory() && file.getName().startsWith("."))
     check =  false;
   else if (!file.isDirectory())
   {
    String filePath = file.getName();
    // If no extensions are registered the loop never runs, so no file is accepted, not even one
    // without a dot.
    for(String extension : FileTypeRecognizerRegistry.getExtensions())
    {
     if (filePath.endsWith("."+extension) ||
        (filePath.indexOf(".")<0))
      return true;
    }
   }
   else
     check =  true;
   return check;
  }
}
