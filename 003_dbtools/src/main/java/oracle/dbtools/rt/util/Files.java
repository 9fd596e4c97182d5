package oracle.dbtools.rt.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public abstract class Files
{
  private Files()
  {
  }

  /**
   * Given a string returns a File object.  Trailing path separators are
   * removed and ${name} references to system properties are substituted
   * before the File object is created.
   */
  public static File file(final String path)
  {
    if (path == null)
      throw new NullPointerException("Path is required");

    // e.g. "a/b//" becomes "a/b", while "/" stays "/".
    String s = path;
    // Trim trailing separators if more than 1 character long, like '/' or '\'.
    while ((s.endsWith("/") || s.endsWith("\\")) && s.length() > 1)
      s = s.substring(0, s.length() - 1);
    // Substitution runs after trimming, so a trailing separator inside a property value is kept.
    s = replaceVariables(s);
    return fileSystem.file(s);
  }

  /**
   * The child is substituted here and the joined path again in file(String), so a property value
   * holding ${name} is expanded too.
   */
  public static File file(final File parent, final String child)
  {
    final String s = replaceVariables(child);
    return file(new File(parent, s).getPath());
  }

  public static File file(final String parent, final String child)
  {
    final String p = replaceVariables(parent);
    final String c = replaceVariables(child);
    return file(fileSystem.file(p), c);
  }

  public static Reader reader(File src)
    throws IOException
  {
    return fileSystem.reader(src);
  }

  public static Writer writer(File dst)
    throws IOException
  {
    return writer(dst, false);
  }

  public static Writer writer(File dst, boolean append)
    throws IOException
  {
    return fileSystem.writer(dst, append);
  }

  public static File createTempFile(String prefix, String suffix, File dir)
    throws IOException
  {
    return fileSystem.createTempFile(prefix, suffix, dir);
  }

  /**
   * Deletes a file.  If the source is a directory all files and subdirectories
   * will also be deleted.
   */
  public static boolean delete(File f)
  {
    // Returns true when f is null or does not exist; deletion stops at the first child that cannot
    // be deleted.
    boolean deleted = true;
    if (f != null &&
        f.exists())
    {
      if (f.isDirectory())
      {
        for (final File child : f.listFiles())
        {
          deleted = delete(child);
          if (!deleted)
            break;
        }

        if (deleted)
          f.delete();
      }
      else
        deleted = f.delete();
    }

    return deleted;
  }

  /**
   * Given a full filename and a subdirectory that should be in the file
   * calculate the index of the subdirectory in the name.  Both the full
   * filename and subdirectory can either use native system file separators or
   * '/'.
   */
  public static int indexOfPath(File file, String subdirectory)
  {
    // Only '/' is converted, so a subdirectory in native form is used as is. The result indexes
    // the absolute path and is -1 if absent; e.g. "a/b" in "/home/x/a/b" gives 8 on Unix.
    final String path = subdirectory.replace("/", File.separator);
    return file.getAbsolutePath().indexOf(path);
  }

  /**
   * All file creation and I/O in this class goes through this interface, so setFileSystem can
   * redirect it.
   */
  public interface FileSystem
  {
    File file(String path);

    Reader reader(File src)
      throws IOException;

    Writer writer(File dst, boolean append)
      throws IOException;

    File createTempFile(String prefix, String suffix, File dir)
      throws IOException;
  }

  /**
   * Null restores the default File-based implementation.
   */
  static void setFileSystem(FileSystem nfs)
  {
    if (nfs == null)
      nfs = new OSFileSystem();
    fileSystem = nfs;
  }

  private static class OSFileSystem
    implements FileSystem
  {
    @Override
    public File file(String path)
    {
      return new File(path);
    }

    @Override
    public Reader reader(File src)
      throws IOException
    {
      // FileReader and FileWriter use the platform default charset.
      return new FileReader(src);
    }

    @Override
    public Writer writer(File dst, boolean append)
      throws IOException
    {
      return new FileWriter(dst, append);
    }

    @Override
    public File createTempFile(String prefix, String suffix, File dir)
      throws IOException
    {
      return File.createTempFile(prefix, suffix, dir);
    }
  }

  /**
   * Replaces ${name} with that system property; e.g. "${user.home}/x" becomes the home directory
   * plus "/x". Unset names and an unclosed "${" are kept literally, and null stays null.
   */
  private static String replaceVariables(String s)
  {
    if (s == null)
      return null;

    final StringBuilder sb = new StringBuilder();

    int idx1 = 0;
    int idx2 = s.indexOf("${");
    while (idx2 != -1)
    {
      sb.append(s.substring(idx1, idx2));
      idx1 = idx2;
      // Searching from idx2 + 2 skips the "${" itself.
      idx2 = s.indexOf('}', idx2 + 2);
      if (idx2 != -1)
      {
        final String name = s.substring(idx1 + 2, idx2);
        final String value = System.getProperty(name);
        if (value == null)
          sb.append(s.substring(idx1, idx2 + 1));
        else
          sb.append(value);
        idx1 = idx2 + 1;
        idx2 = s.indexOf("${", idx1);
      }
    }

    sb.append(s.substring(idx1));

    return sb.toString();
  }

  private static FileSystem fileSystem = new OSFileSystem();
}
