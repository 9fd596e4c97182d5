// Stand-in for the host IDE's database object model: PL/SQL compiler warning settings.
package oracle.javatools.db.plsql;

import java.util.EnumMap;
import java.util.Map;

public class PlSqlCompilerOptions
{
  public enum WarningCategory
  {
    ALL, SEVERE, PERFORMANCE, INFORMATIONAL
  }

  public enum WarningValue
  {
    ENABLE, DISABLE, ERROR
  }

  private final Map<WarningCategory, WarningValue> _warnings = new EnumMap<WarningCategory, WarningValue>(WarningCategory.class);

  // The setting of a category, null when not set.
  public WarningValue getWarningValue(WarningCategory category)
  {
    return _warnings.get(category);
  }

  public void setWarningValue(WarningCategory category, WarningValue value)
  {
    if (value == null)
      _warnings.remove(category);
    else
      _warnings.put(category, value);
  }
}
