/*
 * Keeps the table chooser's schema choices for each connection in a preference hash structure that
 * is found or created under one fixed key. Each setting's key is the connection name followed by a
 * fixed suffix, so settings for different connections never share a key.
 */
package oracle.dmt.dataminer.workflow;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

public class TableChooserPreferenceSettings extends DataMinerPreferenceSettings
{

  protected static final String DATA_KEY = "oracle.dmt.dataminer.workflow.TableChooserPreferenceSettings";

  /**
   * Shortcut that reads from the IDE's global preferences. It is package-private, unlike the
   * overload that takes a storage argument.
   */
  static TableChooserPreferenceSettings getInstance()
  {
    return getInstance(Preferences.getPreferences());
  }

  private TableChooserPreferenceSettings(HashStructure hash)
  {
    super(hash);
  }

  public static TableChooserPreferenceSettings getInstance(PropertyStorage prefs)
  {
    // Each call builds a new wrapper around the structure stored under DATA_KEY, so all instances
    // see the same stored values.
    return new TableChooserPreferenceSettings(TableChooserPreferenceSettings.findOrCreate(prefs, DATA_KEY));
  }

  public void setIncludeAllSchemas(String connName, boolean includeAll)
  {
    _hash.putBoolean(connName + ":include_all_schemas", includeAll);
  }

  public boolean getIncludeAllSchemas(String connName)
  {
    // A connection with no stored value reads as false. A null name becomes the key
    // "null:include_all_schemas".
    return _hash.getBoolean(connName + ":include_all_schemas", false);
  }

  public void setIncludedSchemaList(String connName, ListStructure ls)
  {
    _hash.putListStructure(connName + ":included_schema_list", ls);
  }

  public ListStructure getIncludedSchemaList(String connName)
  {
    // When no list has been stored for the connection, one is created under the key.
    return _hash.getOrCreateListStructure(connName + ":included_schema_list");
  }
}
