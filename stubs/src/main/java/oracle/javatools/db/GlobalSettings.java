// Stand-in for the host IDE's database object model: database settings kept in the preferences.
package oracle.javatools.db;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;

public class GlobalSettings extends HashStructureAdapter
{
  private static final String KEY = "oracle.javatools.db.GlobalSettings";
  private static GlobalSettings s_instance;

  private GlobalSettings(HashStructure hash)
  {
    super(hash);
  }

  public static GlobalSettings createGlobalSettings(PropertyStorage storage)
  {
    return new GlobalSettings(findOrCreate(storage, KEY));
  }

  // The settings of this session when none are read from preferences.
  public static synchronized GlobalSettings getInstance()
  {
    if (s_instance == null)
      s_instance = new GlobalSettings(HashStructure.newInstance());
    return s_instance;
  }

  public boolean isNewPlSqlLowerCase()
  {
    return _hash.getBoolean("newPlSqlLowerCase", false);
  }

  public void setNewPlSqlLowerCase(boolean lowerCase)
  {
    _hash.putBoolean("newPlSqlLowerCase", lowerCase);
  }

  // The warning settings kept under "plsqlWarnings", one value name per category.
  public PlSqlCompilerOptions getPlSqlCompilerOptions()
  {
    PlSqlCompilerOptions options = new PlSqlCompilerOptions();
    HashStructure w = _hash.getHashStructure("plsqlWarnings");
    if (w != null)
      for (PlSqlCompilerOptions.WarningCategory c : PlSqlCompilerOptions.WarningCategory.values())
      {
        String v = w.getString(c.name());
        if (v != null)
          options.setWarningValue(c, PlSqlCompilerOptions.WarningValue.valueOf(v));
      }
    return options;
  }
}
