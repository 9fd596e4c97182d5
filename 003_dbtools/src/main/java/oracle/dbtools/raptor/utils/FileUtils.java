package oracle.dbtools.raptor.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.dbtools.util.Logger;

/**
 * Lists the resources a package holds on the class path, in folders and in jars alike.
 */
public final class FileUtils
{
  private FileUtils()
  {
  }

  /**
   * The resources directly in the package whose names end with the extension ("xml", ".xml", or ""
   * for all), sorted by name within each class path entry.
   */
  public static List<URL> getFilesInPackage(String pkg, String extension)
  {
    // Package "a.b" becomes resource path "a/b".
    final String path = pkg.replace('.', '/');
    final List<URL> ret = new ArrayList<URL>();
    try
    {
      // One URL for each class path entry that holds the package, in the class loader's order;
      // names are sorted only within each entry.
      final Enumeration<URL> roots = FileUtils.class.getClassLoader().getResources(path);
      while (roots.hasMoreElements())
      {
        final URL root = roots.nextElement();
        final List<String> names = new ArrayList<String>();
        if ("file".equals(root.getProtocol()))
        {
          // A folder lists every entry in it, subfolders included. The listing is null when the
          // folder cannot be read, and then nothing is added.
          final String[] files = new File(root.toURI()).list();
          if (files != null)
          {
            for (String name : files)
              names.add(name);
          }
        }
        else if ("jar".equals(root.getProtocol()))
        {
          final JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
          final Enumeration<JarEntry> entries = jar.entries();
          while (entries.hasMoreElements())
          {
            final String name = entries.nextElement().getName();
            // Only direct children pass: "a/b/x.xml" does, but "a/b/" itself (no name after the
            // slash) and "a/b/c/x.xml" (a further slash) do not.
            if (name.startsWith(path + "/") && name.length() > path.length() + 1
                && name.indexOf('/', path.length() + 1) < 0)
              names.add(name.substring(path.length() + 1));
          }
        }
        Collections.sort(names);
        for (String name : names)
        {
          // This is a plain suffix test, so "" takes every name. The root gets exactly one
          // trailing slash, so "file:/p/a/b" and "file:/p/a/b/" both become "file:/p/a/b/".
          if (name.endsWith(extension))
            ret.add(new URL(root.toExternalForm().replaceFirst("/?$", "/") + name));
        }
      }
    }
    catch (Exception e)
    {
      // Any failure stops the listing, but the URLs found up to then are still returned.
      Logger.warn(FileUtils.class, pkg + ": " + e.getMessage());
    }
    return ret;
  }

  /**
   * The line terminator of the platform, for text files the program writes.
   */
  public static String getLineTerminator()
  {
    return System.lineSeparator();
  }

  /**
   * A buffered writer of the file in the given encoding; the file is created or overwritten.
   */
  public static Writer getEncodedFileWriter(String path, String encoding)
    throws FileNotFoundException, UnsupportedEncodingException
  {
    // The caller closes the writer, which also closes the file.
    return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), encoding));
  }
}
