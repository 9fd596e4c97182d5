package oracle.dbtools.raptor.plugin;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.ide.extension.ExtensionProcessorContext;
import oracle.ide.extension.ExtensionProcessorPlugin;
import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryKey;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;

/**
 * This extension locates instances of the Oracle JDBC driver which
 * can be used by IDE extensions and provides their locations as macros.
 *
 * It first looks at the environment variable ORACLE_HOME. If this variable
 * does not lead to a usable driver, on Windows it looks for one (or more)
 * Windows Registry entries for Oracle Home. If none of these is usable, then
 * it searches the parent directory of the IDE's oracle home directory, and
 * finally falls back to the IDE's oracle home directory itself.
 *
 * If the system property <b><code>sqldev.debug</code></b> is set,
 * then it first looks for a debug driver jar (named ojdbcX_g.jar).
 * Otherwise, or if none is found, it looks for a "release" jar (ojdbcX.jar).
 * If it finds such a jar, it looks for a companion orai18n.jar in a directory
 * called <code>jlib</code>. If both jars are found, then they are loaded and
 * checked. If they meet the required criteria, the macro definitions are set.
 */
public class JdbcDriverLocator extends ExtensionProcessorPlugin
{
  private static Logger s_logger = Logger.getLogger(JdbcDriverLocator.class.getName());
  private static ResourceBundle s_bundle =
    ResourceBundle.getBundle("oracle.dbtools.raptor.plugin.JdbcDriverLocatorResources");

  /**
   * The library path is read once at class load. Later changes to java.library.path are not seen
   * by getPathIndex.
   */
  private static URLPath s_path =
    URLPath.newURLPathFromString(System.getProperty("java.library.path"));

  /**
   * The key for the driver jar path macro definition. The driver
   * is defined to be the file &quot;ojdbcX.jar&quot; in a subdirectory 
   * of &lt;<code>oracle.home</code>&gt; called &lt;code&gt;jdbc/lib&lt;/code&gt;.
   */
  public static final String JDBC_PATH_MACRO = "jdbc.library";

  /**
   * The key for the orai18n.jar path macro definition. The jar file is
   * defined to be the file &quot;orai18n.jar&quot; in a subdirectory
   * of &lt;<code>oracle.home</code>&gt; called &lt;code&gt;jlib&lt;/code&gt;.
   */
  public static final String ORAI18N_PATH_MACRO = "orai18n.library";

  /**
   * The key for the home directory macro definition. This is the Oracle Home
   * directory in which the JDBC driver was located.
   */
  public static final String ORACLE_HOME_MACRO = "oracle.home";

  /**
   * The system property that is set to the Oracle Home directory when the
   * JDBC driver found there has been loaded and verified.
   */
  public static final String DRIVER_HOME_KEY = "jdbc.driver.home";

  private static final String ORACLE_HOME = "ORACLE_HOME";
  
  private static final String[] DRIVER_JARS_DEBUG =
    {"ojdbc5_g.jar", "ojdbc6_g.jar"};

  private static final String[] DRIVER_JARS =
    {"ojdbc5.jar", "ojdbc5dms.jar", "ojdbc6.jar", "ojdbc6dms.jar", "ojdbc14.jar", "ojdbc14dms.jar"};
  
  private static final String ORA1I8N_JAR = "orai18n.jar";

  private static final String JDBC_VERSION_PROPERTY = "jdbc.version";
  /**
   * Read once at class load. The default of 11.0 rejects a 10.2 driver and accepts 11.1.
   */
  private static final Version MIN_VERSION = new Version(System.getProperty(JDBC_VERSION_PROPERTY, "11.0"));

  private Map<String, String> m_macros = new HashMap<String, String>();
  private Set<String> m_keys;

  public JdbcDriverLocator()
  {
    // The two library keys are put with null values so they appear in the supported set and expand
    // to null until a home is found.
    m_macros.put(JDBC_PATH_MACRO, null);
    m_macros.put(ORAI18N_PATH_MACRO, null);
    // Copied before any home is stored, so the oracle.home key never becomes a supported macro.
    m_keys = new HashSet<String>(m_macros.keySet());
  }

  public Set<String> getSupportedMacros(ExtensionProcessorContext context)
  {
    return m_keys;
  }

  public String expandValue(ExtensionProcessorContext context, String key)
  {
    // The home macro is only stored once a home is accepted, so until then every call runs the
    // whole search again.
    if(!m_macros.containsKey(ORACLE_HOME_MACRO))
    {
      initPaths();
    }
    
    return m_macros.get(key);
  }
  
  private void initPaths()
  {
    URL url = URLFactory.newDirURL(Ide.getOracleHomeDirectory());
    s_logger.fine(formatString("ENVIRONMENT_CHECK_MESSAGE", ORACLE_HOME));
    // The order matters: ORACLE_HOME first, then registry entries, then the IDE home's parent. The
    // first home that passes verification wins.
    if(!checkHome(System.getenv().get(ORACLE_HOME), true) && !checkHome(checkRegistry(), true))
    {
      s_logger.fine(s_bundle.getString("PARENT_HOME_CHECK_MESSAGE")); 
      if(!checkHome(URLFileSystem.getParent(url), true))
      {
        s_logger.fine(s_bundle.getString("DEFAULT_LOCATION_MESSAGE"));
        // The last fallback skips driver verification and never sets jdbc.driver.home. It still
        // needs both jar files to exist.
        checkHome(url, false);
      }
    }
  }
  
  private boolean checkHome(List<URL> homes, boolean driver)
  {
    for(int i = 0; i < homes.size(); i++)
    {
      URL home = homes.get(i);
      if(checkHome(home, driver))
      {
        // Homes listed before the chosen one are warned about only if they sit on
        // java.library.path ahead of it. With h at -1 no warning is possible.
        int h = getPathIndex(home);
        for(int j = 0; j < i; j++)
        {
          URL url = homes.get(j);
          int p = getPathIndex(url);
          if(p >= 0 && p < h)
          {
            s_logger.warning(formatString("INCOMPATIBLE_HOME_WARNING", URLFileSystem.getPlatformPathName(url)));
          }
        }
        return true;
      }
    }
    return false;
  }
  
  private boolean checkHome(String home, boolean driver)
  {
    return home != null && checkHome(URLFactory.newDirURL(home), driver);
  }
  
  private boolean checkHome(URL url, boolean driver)
  {
    boolean found = false;

    s_logger.fine(formatString("CHECK_HOME_MESSAGE", URLFileSystem.getPlatformPathName(url)));

    URL drvr = expandJdbcPath(url);
    URL i18n = expandI18nPath(url);
    // With driver false, only the existence of both jars is checked and no class is loaded.
    if(drvr != null && i18n != null && (!driver || verifyDriver(drvr, i18n)))
    {
      s_logger.fine(formatString("USING_HOME_MESSAGE", URLFileSystem.getPlatformPathName(url)));
      m_macros.put(ORACLE_HOME_MACRO, URLFileSystem.getPath(url));
      if(driver)
      {
        // This property is set only for a home whose driver was loaded and checked.
        System.setProperty(DRIVER_HOME_KEY, URLFileSystem.getPath(url));
      }
      m_macros.put(JDBC_PATH_MACRO, URLFileSystem.getPath(drvr));
      System.setProperty(JDBC_PATH_MACRO, URLFileSystem.getPath(drvr));
      m_macros.put(ORAI18N_PATH_MACRO, URLFileSystem.getPath(i18n));
      System.setProperty(ORAI18N_PATH_MACRO, URLFileSystem.getPath(i18n));
      found = true;
    }
    return found;
  }
  
  // Utility Methods

  private static boolean verifyDriver(URL drvr, URL i18n)
  {
    // A separate loader per home, so each candidate's driver classes are loaded from its own jars.
    ClassLoader loader = new URLClassLoader(new URL[]{convertJarURL(drvr), convertJarURL(i18n)});
    try
    {
      s_logger.finer(formatString("JDBC_DRIVER_CHECK_MESSAGE", URLFileSystem.getPlatformPathName(drvr)));
      Driver d = (Driver)loader.loadClass("oracle.jdbc.OracleDriver").newInstance();
      int major = d.getMajorVersion();
      int minor = d.getMinorVersion();
      // A positive result means the driver is older than the minimum. For example, a minimum of
      // 11.0 and a driver of 10.2 gives false.
      if(MIN_VERSION.compareTo(new Version(new int[] {major, minor})) > 0)
      {
        s_logger.finer(s_bundle.getString("JDBC_VERSION_FAILURE_MESSAGE"));
        return false;
      }
    }
    catch(Throwable t)
    {
      s_logger.finer(s_bundle.getString("JDBC_DRIVER_LOAD_FAILURE_MESSAGE"));
      // ThreadDeath is rethrown so thread termination still works. Any other failure means the
      // home is unusable.
      if(t instanceof ThreadDeath)
      {
        throw (ThreadDeath)t;
      }        
      return false;
    }
    try
    {
      s_logger.finer(formatString("I18N_CHECK_MESSAGE", URLFileSystem.getPlatformPathName(i18n)));
      // Both classes must load from orai18n.jar's loader, or the home is rejected.
      loader.loadClass("oracle.i18n.util.LocaleMapper");
      loader.loadClass("oracle.i18n.util.OraLocaleInfo");
      return true;
    }
    catch(Throwable t)
    {
      s_logger.finer(s_bundle.getString("I18N_LOAD_FAILURE_MESSAGE"));
      if(t instanceof ThreadDeath)
      {
        throw (ThreadDeath)t;
      }
      return false;
    }
  }
  
  private static List<URL> checkRegistry()
  {
    List<URL> homes = new ArrayList<URL>();

    // On other platforms the list stays empty and checkHome(List) returns false.
    if(System.getProperty("os.name").startsWith("Windows"))
    {
      s_logger.fine(s_bundle.getString("REGISTRY_CHECK_MESSAGE"));

      RegistryKey root = null;
      RegistryKey node = null;
      try
      {
        String rootPath = "SOFTWARE\\ORACLE";
        new NativeHandler().initialize();
        root = NativeHandler.getRegistry().getLocalMachineKey();
        try
        {
          // 131097 is the Windows KEY_READ access mask
          node = root.openKey(rootPath, 131097L);
        }
        catch(RegistryException e)
        {
          // The outer finally still runs here and closes root.
          return homes;
        }
        for(Iterator i = node.iterateSubKeys(); i.hasNext();)
        {
          String key = i.next().toString();
          RegistryKey child = null;
          try
          {
            String path = rootPath + "\\" + key;
            child = root.openKey(path, 131097L);
            /*
             * If the ORACLE_HOME_KEY value of the entry does not match its
             * own path, the key is opened again and the new handle is used.
             */
            try
            {
              if(!path.equalsIgnoreCase(child.getStringValue("ORACLE_HOME_KEY")))
              {
                RegistryKey wow = root.openKey(path, 131097L);
                try
                {
                  child.close();
                }
                catch(Exception e)
                {
                };
                child = wow;
              }
            }
            catch(RegistryException e)
            {
            }
            String high = child.getStringValue("ORACLE_HOME");
            if(high != null)
            {
              s_logger.finer(formatString("REGISTRY_ENTRY_FOUND_MESSAGE",high));
              // Entries without an ORACLE_HOME value, or that throw, are skipped without stopping
              // the scan.
              homes.add(URLFactory.newDirURL(high));
            }
          }
          catch(RegistryException e)
          {
            /*
             * Ignore this entry.
             */
          }
          finally
          {
            try
            {
              if(child != null)
              {
                child.close();
              }
            }
            catch(Exception e)
            {
            }
          }
        }
      }
      catch(RegistryNotAvailableException e)
      {
        s_logger.severe(e.getLocalizedMessage());
      }
      catch(RegistryException e)
      {
        s_logger.severe(e.getLocalizedMessage());
      }
      finally
      {
        try
        {
          if(node != null)
          {
            node.close();
          }
        }
        catch(Exception e)
        {
        }
        try
        {
          if(root != null)
          {
            root.close();
          }
        }
        catch(Exception e)
        {
        }
      }
    }
    Collections.sort(homes, new HomeComparator());
    return homes;
  }
  
  private static int getPathIndex(URL url)
  {
    List<URL> ourpath = s_path.asList();
    for(int j = 0; j < ourpath.size(); j++)
    {
      if(URLFileSystem.isBaseURLFor(url, ourpath.get(j)))
      {
        return j;
      }
    }
    return -1;
  }
  
  private static class HomeComparator implements Comparator<URL>
  {
    public int compare(URL u1, URL u2)
    {
      int p1 = getPathIndex(u1);
      int p2 = getPathIndex(u2);
      if(p2 >= 0)
      {
        return p1 >= 0 ? p1 - p2 : 1;
      }
      else
      {
        return p1 >= 0 ? -1 : 0;
      }
    }
    
    public boolean equals(Object o)
    {
      return o instanceof HomeComparator;
    }
  }
  
  private static URL expandJdbcPath(URL url)
  {
    url = URLFactory.newDirURL(URLFactory.newDirURL(url, "jdbc"), "lib");
    // Debug jars are tried only when sqldev.debug is true. If none exists, the release list is
    // still searched.
    if(Boolean.getBoolean("sqldev.debug"))
    {
      for(String jar : DRIVER_JARS_DEBUG)
      {
        URL debug = URLFactory.newURL(url, jar);
        if(URLFileSystem.exists(debug))
        {
          return debug;
        }
      }
    }
    // The first existing name in array order wins, so reordering DRIVER_JARS changes which jar is
    // chosen.
    for(String jar : DRIVER_JARS)
    {
      URL nondebug = URLFactory.newURL(url, jar);
      if(URLFileSystem.exists(nondebug))
      {
        return nondebug;
      }
    }
    return null;
  }

  private static URL expandI18nPath(URL url)
  {
    url = URLFactory.newURL(URLFactory.newDirURL(url, "jlib"), ORA1I8N_JAR);
    return URLFileSystem.exists(url) ? url : null;
  }

  private static URL convertJarURL(URL url)
  {
    // A jar URL with no entry is turned into the plain jar file URL before it is passed to
    // URLClassLoader.
    if(JarUtil.isJarURL(url) && !ModelUtil.hasLength(JarUtil.getJarEntry(url)))
    {
      url = JarUtil.getJarFileURL(url);
    }      
    return url;
  }

  private static String formatString(String value, Object... args)
  {
    // MessageFormat is used, so bundle texts need {0} placeholders and doubled single quotes.
    return MessageFormat.format(s_bundle.getString(value), args);
  }
}
