package oracle.dbtools.raptor.migration.applications.recognisers;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.migration.applications.utils.Utils;

/**
 * Base recogniser that matches a file by extension or, failing that, by searching its content for
 * the subclass's regular expressions.
 */
public abstract class FileRecognizer implements iFileRecognizer
 {


   /** look through the file for occurrences of the markers.
    * @param theFile - the file that may contain the markers
    * @return           true if any markers are found in the file, false if no markers
    * are found.
    */

   protected boolean getFileTypeMarkers(File theFile)
   {
     // Each expression is compiled and matched on its own; the first one with a non-empty match
     // decides, so the order of getStrings matters only for cost.
     for (int i = 0;i < getStrings().length;i++)
     {
      Pattern p = Pattern.compile(getStrings()[i], Pattern.CASE_INSENSITIVE);
      // it's the pattern (i.e. regular expression) that will do all the work of actually recognising the artifacts
      Matcher matcher = null;
      int count = 0;
      try
      {
        // The whole file is read again for every expression, so a recogniser with many expressions
        // rereads large files many times.
        matcher = p.matcher(Utils.fromFile(theFile));
        // The loop stops at the first empty match, so an expression that can match an empty string
        // at the start counts as no match.
        while (matcher.find() && !matcher.group().equals(""))
        {
         count++;
        }
        if (count > 0)
          return true;
      }
      catch (IOException ioe)
      {
        // An unreadable file is reported as not of this type rather than passing the error on.
        return false;
      }
     }
     return false;
   }
    /**
     * Convenience method to get the type as a string.
     * @return - the string, e.g. "abc"
     */
    public String getTypeString()
    {
     return getType();
    }

   /**
    * Function returns true if the file is of the type indicated
    */

   public boolean isType(File file)
   {
     if (file.isDirectory())
       return false;

     // A file without an extension is decided by content alone.
     String strExt = Utils.getExtension(file);
     if (strExt.equals(""))
      return getFileTypeMarkers(file);
     else if (strExt == getType())
      return true;
     else
      return getFileTypeMarkers(file);
   }

  // getStrings and getExtensions must be implemented by subclasses
  public abstract String[] getStrings();
  public abstract String[] getExtensions();

}
