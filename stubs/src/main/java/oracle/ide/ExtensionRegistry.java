// Stand-in for the host IDE framework: the installed extensions (one for each package that holds a registered addin,
// or named by the id of the manifest, extension.xml, beside a registered addin) and the directory where each keeps its files.
package oracle.ide;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ServiceLoader;

import javax.ide.extension.Extension;

public class ExtensionRegistry
{
  private static final ExtensionRegistry s_instance = new ExtensionRegistry();

  public static ExtensionRegistry getExtensionRegistry()
  {
    return s_instance;
  }

  /** The extension of the id if a registered addin lies in its package or below, or its manifest has that id; else null. */
  public Extension findExtension(String id)
  {
    for (ServiceLoader.Provider<Addin> p : ServiceLoader.load(Addin.class).stream().toList())
    {
      if (belongs(p.type(), id))
        return new Extension(id, id, Version.VER_FULL);
    }
    return null;
  }

  /** The id of the manifest beside each addin class (empty where it has none), read once. */
  private static final java.util.Map<Class<?>, java.util.Optional<String>> s_manifestIds = new java.util.concurrent.ConcurrentHashMap<>();

  private static boolean belongs(Class<?> addin, String id)
  {
    return addin.getName().startsWith(id + ".") || s_manifestIds.computeIfAbsent(addin, ExtensionRegistry::manifestId).filter(id::equals).isPresent();
  }

  private static java.util.Optional<String> manifestId(Class<?> addin)
  {
    URL manifest = addin.getResource("extension.xml");
    if (manifest == null)
      return java.util.Optional.empty();
    try (java.io.InputStream in = manifest.openStream())
    {
      return java.util.Optional.of(javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
               .getDocumentElement().getAttribute("id"));
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** Where the extension is installed: the directory or jar its addins are loaded from. */
  public File getInstallDirectory(Extension extension)
  {
    File jar = getExtensionJAR(extension);
    return jar != null && jar.isFile() ? jar.getParentFile() : jar;
  }

  /** The jar (or class directory) holding the extension's addins. */
  public File getExtensionJAR(Extension extension)
  {
    for (ServiceLoader.Provider<Addin> p : ServiceLoader.load(Addin.class).stream().toList())
    {
      if (belongs(p.type(), extension.getID()))
      {
        try
        {
          return new File(p.type().getProtectionDomain().getCodeSource().getLocation().toURI());
        }
        catch (Exception e)
        {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }

  private File directory(String id)
  {
    return new File(Ide.getUserSettingsDirectory() + "system" + File.separator + id);
  }

  /** True until the extension's directory has been made, the first time the extension runs. */
  public boolean isNewlyInstalled(String id)
  {
    return !directory(id).exists();
  }

  /** The extension's directory, made on first use. */
  public URL getSystemDirectory(String id)
  {
    File dir = directory(id);
    dir.mkdirs();
    try
    {
      return dir.toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
