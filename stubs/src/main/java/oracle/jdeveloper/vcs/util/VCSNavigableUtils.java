// Stand-in for the host IDE's version control preferences: the path of a page in the preferences dialog.
package oracle.jdeveloper.vcs.util;

public class VCSNavigableUtils
{
  /** "Versioning", the system's name, then the labels below it. */
  public static String[] getSystemNavigablePath(String systemName, String[] labels)
  {
    String[] path = new String[labels.length + 2];
    path[0] = "Versioning";
    path[1] = systemName;
    System.arraycopy(labels, 0, path, 2, labels.length);
    return path;
  }
}
