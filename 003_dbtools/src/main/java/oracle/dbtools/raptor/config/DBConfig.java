package oracle.dbtools.raptor.config;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.config.Preferences;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * The database preferences, kept in the host's preferences under DBConfig. A value never set
 * reads as its default: the listed numbers (as text too), false (null for options whose readers
 * have their own defaults), or null.
 */
public class DBConfig extends HashStructureAdapter
{
  private static final String DEFAULT_PATH = "DEFAULTPATH";

  private static final String DATA_KEY = "DBConfig";
  private static final String THIRD_PARTY_PATH = "THIRDPARTYPATH";
  private static final String EXTENSIONS = "EXTENSIONS";

  private static final Map<String, Integer> INT_DEFAULTS = new HashMap<String, Integer>();
  static
  {
    INT_DEFAULTS.put("ARRAYFETCHSIZE", 50);
    INT_DEFAULTS.put("MAXHISTORYROWS", 100);
    INT_DEFAULTS.put("PLSQLOPTIMLEVEL", 2);
    INT_DEFAULTS.put("DRAG_N_DROP_CHOICES", 0);
    INT_DEFAULTS.put("DRAG_N_DROP_PROMPT", 0);
    INT_DEFAULTS.put("CODEADVISOR_REFRESHDELAY", 1000);
    INT_DEFAULTS.put("CODEADVISOR_INACTIVITYDELAY", 1500);
    INT_DEFAULTS.put("MAXSCRIPTLINES", 50000);
    INT_DEFAULTS.put("PDF_FONT_SIZE", 10);
    INT_DEFAULTS.put("PDF_HEADER_FONT_SIZE", 10);
    INT_DEFAULTS.put("PDF_FOOTER_FONT_SIZE", 10);
  }

  private static DBConfig s_instance;

  /**
   * The preferences as the host keeps them.
   */
  public DBConfig()
  {
    this(Preferences.getPreferences());
  }

  private DBConfig(PropertyStorage storage)
  {
    super(findOrCreate(storage, DATA_KEY));
  }

  public static synchronized DBConfig getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new DBConfig();
    }
    return s_instance;
  }

  /**
   * The preferences held in the given storage, e.g. the copy a preferences dialog edits.
   */
  public static DBConfig getInstance(PropertyStorage storage)
  {
    return new DBConfig(storage);
  }

  public static DBConfig getInstance(TraversableContext context)
  {
    return getInstance(context.getPropertyStorage());
  }

  public boolean containsKey(String key)
  {
    return _hash.containsKey(key);
  }

  public String getString(String key)
  {
    String value = _hash.getString(key);
    return value == null && INT_DEFAULTS.containsKey(key) ? String.valueOf(INT_DEFAULTS.get(key)) : value;
  }

  public void putString(String key, String value)
  {
    _hash.putString(key, value);
  }

  /**
   * A value never set reads as false, but as null for the DDL, export, diff and deploy options:
   * their readers (DDLFormat, the data formats) then apply their own defaults.
   */
  public Boolean getBoolean(String key)
  {
    if (!_hash.containsKey(key) && key.matches("(DDL|EXPORT|DIFF|DEPLOY)_.*"))
    {
      return null;
    }
    return _hash.getBoolean(key, false);
  }

  public void putBoolean(String key, boolean value)
  {
    _hash.putBoolean(key, value);
  }

  public Integer getInt(String key)
  {
    Integer def = INT_DEFAULTS.get(key);
    return _hash.getInt(key, def != null ? def : 0);
  }

  public void putInt(String key, int value)
  {
    _hash.putInt(key, value);
  }

  /**
   * The session language settings chosen by the user: every NLS_ value set.
   */
  public Map<String, String> getNLSMap()
  {
    Map<String, String> nls = new HashMap<String, String>();
    for (String key : _hash.keySet())
    {
      if (key.startsWith("NLS_") && _hash.getString(key) != null)
      {
        nls.put(key, _hash.getString(key));
      }
    }
    return nls;
  }

  /**
   * Where scripts are opened and saved: the default path set, or else the user's home.
   */
  public URL getScriptDirectory()
  {
    String path = _hash.getString(DEFAULT_PATH);
    if (path == null || path.length() == 0)
    {
      path = System.getProperty("user.home");
    }
    return URLFactory.newDirURL(new File(path).getAbsolutePath());
  }

  /**
   * The files of the given kind (REPORT, RULES ...) that the user added; empty when none.
   */
  public List<String> getExtensions(String type)
  {
    HashStructure extensions = _hash.getHashStructure(EXTENSIONS);
    ListStructure list = extensions != null ? extensions.getListStructure(type) : null;
    List<String> ret = new ArrayList<String>();
    for (Object o : list != null ? list : new ArrayList<Object>())
    {
      ret.add(String.valueOf(o));
    }
    return ret;
  }

  public URLPath getThirdPartyPath()
  {
    return URLPath.newURLPathFromString(_hash.getString(THIRD_PARTY_PATH));
  }

  public void setThirdPartyPath(URLPath path)
  {
    StringBuilder buf = new StringBuilder();
    for (URL url : path.getEntries())
    {
      if (buf.length() > 0)
      {
        buf.append(File.pathSeparator);
      }
      buf.append(URLFileSystem.getPlatformPathName(url));
    }
    _hash.putString(THIRD_PARTY_PATH, buf.toString());
  }
}
