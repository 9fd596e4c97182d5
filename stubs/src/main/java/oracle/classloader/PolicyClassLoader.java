// Stand-in for the host's system class loader that takes code sources added at run time.
package oracle.classloader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;

/**
 * A URL class loader to which jar files or folders can be added while the program runs.
 * Install it with {@code -Djava.system.class.loader=oracle.classloader.PolicyClassLoader}.
 */
public class PolicyClassLoader extends URLClassLoader
{
  static
  {
    ClassLoader.registerAsParallelCapable();
  }

  public PolicyClassLoader(ClassLoader parent)
  {
    super(new URL[0], parent);
  }

  /**
   * Adds a jar file or class folder; returns the code source it now loads from.
   */
  public CodeSource addCodeSource(File file, ConfigurationOrigin origin) throws IOException
  {
    if (!file.exists())
    {
      throw new IOException(file + " (" + origin + ") does not exist");
    }
    URL url = file.getCanonicalFile().toURI().toURL();
    addURL(url);
    return new CodeSource(url, (Certificate[]) null);
  }
}
