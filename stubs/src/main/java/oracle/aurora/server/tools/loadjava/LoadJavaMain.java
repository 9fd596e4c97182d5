// Stand-in for the database's command-line tool that loads jar files of Java classes into a schema.
package oracle.aurora.server.tools.loadjava;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the options the way the tool takes them ({@code -user name/password@database}, {@code -thin},
 * {@code -verbose}, options with a value such as {@code -resolver}, then the files), signs on to the
 * database over JDBC and goes through the classes and resources of each file, naming each under
 * {@code -verbose}. The database here keeps no Java classes, so nothing is stored.
 */
public class LoadJavaMain
{
  private static final String[] OPTIONS_WITH_VALUE = { "-user", "-resolver", "-schema", "-encoding", "-grant" };

  public static void main(String[] args) throws Exception
  {
    String user = null;
    boolean verbose = false;
    List<String> files = new ArrayList<String>();
    for (int i = 0; i < args.length; i++)
    {
      String arg = args[i];
      if (arg.equals("-verbose"))
      {
        verbose = true;
      }
      else if (takesValue(arg))
      {
        if (i + 1 >= args.length)
        {
          throw new IllegalArgumentException("missing value for " + arg);
        }
        if (arg.equals("-user"))
        {
          user = args[i + 1];
        }
        // This stub reads and drops the values of -resolver, -schema, -encoding and -grant; the
        // real tool uses them when loading.
        i++;
      }
      else if (!arg.startsWith("-"))
      {
        files.add(arg);
      }
    }
    if (user == null)
    {
      throw new IllegalArgumentException("-user name/password@database is required");
    }
    int slash = user.indexOf('/');
    int at = user.lastIndexOf('@');
    if (slash < 0 || at < slash)
    {
      throw new IllegalArgumentException("-user must be name/password@database");
    }
    String url = "jdbc:oracle:thin:@" + user.substring(at + 1);
    Connection conn = DriverManager.getConnection(url, user.substring(0, slash), user.substring(slash + 1, at));
    try
    {
      for (String name : files)
      {
        JarFile jar = new JarFile(new File(name));
        try
        {
          int count = 0;
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); )
          {
            JarEntry entry = e.nextElement();
            if (entry.isDirectory())
            {
              continue;
            }
            count++;
            if (verbose)
            {
              System.out.println((entry.getName().endsWith(".class") ? "class " : "resource ") + entry.getName());
            }
          }
          System.out.println(name + ": " + count + " entries read");
        }
        finally
        {
          jar.close();
        }
      }
    }
    finally
    {
      conn.close();
    }
  }

  private static boolean takesValue(String arg)
  {
    for (String o : OPTIONS_WITH_VALUE)
    {
      if (o.equals(arg))
      {
        return true;
      }
    }
    return false;
  }
}
