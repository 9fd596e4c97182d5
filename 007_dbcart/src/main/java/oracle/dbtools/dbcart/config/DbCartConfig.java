/*
 * Typed access to the cart's preference values, kept in a HashStructure found or created under KEY
 * in a property storage. Each getter reads the stored value and, when there is none, falls back to
 * s_defaults, and then to null, 0 or false. Values in s_defaults may be of any type and are
 * converted when read. The setters write straight into the wrapped structure.
 */
package oracle.dbtools.dbcart.config;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.config.Preferences;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.util.Copyable;

public class DbCartConfig extends HashStructureAdapter implements Copyable {
  public static final String KEY = "DbCartConfig";

  /**
   * Shared by all instances; entries are looked up by bind name.
   */
  private static Map<String, Object> s_defaults = new HashMap<String, Object>();

  /**
   * Wraps a new structure that is attached to no property storage.
   */
  public DbCartConfig() {
    super(HashStructure.newInstance());
  }

  /**
   * Wraps an existing structure, so writes land in that storage.
   */
  private DbCartConfig(HashStructure ps) {
    super(ps);
  }

  public static DbCartConfig getInstance(PropertyStorage propertyStorage) {
    return new DbCartConfig(findOrCreate(propertyStorage, KEY));
  }

  public static DbCartConfig getInstance(TraversableContext context) {
    return getInstance(context.getPropertyStorage());
  }

  public synchronized static DbCartConfig getInstance() {
    return getInstance(Preferences.getPreferences());
  }

  /**
   * A non-Integer value is parsed from its text; a non-numeric value throws NumberFormatException.
   */
  private static Integer getIntegerDefault(String key) {
    Object val = s_defaults.get(key);

    if (val instanceof Integer) {
      return (Integer)val;
    }
    if (val != null) {
      return Integer.parseInt(val.toString());
    }

    return null;
  }

  private static String getStringDefault(String key) {
    Object val = s_defaults.get(key);

    if (val instanceof String) {
      return (String)val;
    }
    if (val != null) {
      return val.toString();
    }

    return null;
  }

  private Boolean getBooleanDefault(String key) {
    Object val = s_defaults.get(key);

    if (val instanceof Boolean) {
      return (Boolean)val;
    }
    if (val != null) {
      // Boolean.valueOf gives true only for "true", in any case, so "yes" reads as false.
      return Boolean.valueOf(val.toString());
    }

    return null;
  }

  /**
   * Returns null when there is neither a stored value nor a default.
   */
  public String getString(String bindName) {
    String val = getStringDefault(bindName);
    return _hash.getString(bindName, val);
  }


  public void setString(String bindName, String aValue) {
    _hash.putString(bindName, aValue);
  }

  /**
   * With no stored value and no default, def is null, and 0 is returned.
   */
  public int getInt(String bindName) {
    Integer def = getIntegerDefault(bindName);

    return _hash.getInt(bindName, def != null ? def : 0);
  }

  public void setInt(String bindName, int aValue) {
    _hash.putInt(bindName, aValue);
  }


  /**
   * With no stored value and no default, def is null, and false is returned.
   */
  public Boolean getBoolean(String bindName) {
    Boolean def = getBooleanDefault(bindName);
    return _hash.getBoolean(bindName, def != null ? def : false);
  }

  public void setBoolean(String bindName, boolean aValue) {
    _hash.putBoolean(bindName, aValue);
  }

  /**
   * Removes every stored value, so later reads return the defaults.
   */
  public void clearBinds() {
    _hash.clear();
  }

}
