package oracle.dbtools.em_cm.config;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Change management preferences kept under KEY in the preferences: the comparison and DDL settings
 * of the XML accessor, named as its setters, and the actions taken on apply conflicts. A value
 * stored there takes precedence over its entry in s_defaults.
 */
public class CmConfig extends HashStructureAdapter {
  /**
   * Settings are stored and looked up under the setter names listed in s_defaults; any name
   * missing from that map reads false unless a value is stored for it.
   */
  public static final String KEY = "CmConfig";

  /**
   * Keyed by setter name. Only getBoolean reads this map; it is filled once, when the class loads.
   */
  private static Map<String, Boolean> s_defaults = new HashMap<String, Boolean>();

  static {
    s_defaults.put("setGenerateConstraintIndexes", false);
    s_defaults.put("setGenerateConstraints", true);
    s_defaults.put("setGeneratePasswordValue", true);
    s_defaults.put("setGenerateRefConstraints", true);
    s_defaults.put("setGenerateSQLTerminator", true);
    s_defaults.put("setIgnorePhysicalAttributes", false);
    s_defaults.put("setIgnoreSegmentAttributes", false);
    s_defaults.put("setIgnoreStorage", false);
    s_defaults.put("setIgnoreTableColumnPosition", false);
    s_defaults.put("setIgnoreTablespace", false);
    s_defaults.put("setMatchConstraintsByName", false);
    s_defaults.put("setReportConstraintNameDifferences", false);
    s_defaults.put("setStatistics", false);
    s_defaults.put("setConflictExistsDifferent", false);
    s_defaults.put("setConflictModifiedDifferent", false);
    s_defaults.put("setConflictModifiedPreviously", false);
  }

  private CmConfig(HashStructure ps) {
    super(ps);
  }

  public static CmConfig getInstance(PropertyStorage propertyStorage) {
    return new CmConfig(findOrCreate(propertyStorage, KEY));
  }

  /**
   * Wraps the IDE-wide preferences. Each call returns a new adapter over whatever findOrCreate
   * gives for KEY.
   */
  public synchronized static CmConfig getInstance() {
    return getInstance(Preferences.getPreferences());
  }

  /**
   * The stored value, else the default; false for a name with neither.
   */
  public boolean getBoolean(String bindName) {
    Boolean def = s_defaults.get(bindName);
    // A null Boolean would throw NullPointerException when unboxed, so a name with no default
    // falls back to false.
    return _hash.getBoolean(bindName, def != null && def);
  }
}
