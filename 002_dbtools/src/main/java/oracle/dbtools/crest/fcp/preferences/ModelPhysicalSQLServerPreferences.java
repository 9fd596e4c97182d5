/*
 * Keeps the default SQL Server database as one string entry in a HashStructure under KEY in IDE
 * property storage. getInstance wraps that shared structure, the getter and setter read and write
 * it, and loadToSettings and loadFromSettings copy the value between it and a Settings object.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelPhysicalSQLServerPreferences extends HashStructureAdapter {

  private ModelPhysicalSQLServerPreferences(final HashStructure _hash) {
    super(_hash);
  }

  /**
   * Node name in property storage; each preferences class uses its own.
   */
  private static final String KEY = "OSDDM_ModelPhysicalSQLServerPP";


  private static final String DB = "sql_server_database";


  public static ModelPhysicalSQLServerPreferences getInstance(final PropertyStorage _context) {
    // Each call makes a new wrapper over the same stored structure.
    return new ModelPhysicalSQLServerPreferences(HashStructureAdapter.findOrCreate(_context, KEY));
  }
  
  public String getDefaultSqlServerDatabase() {
    return _hash.getString(DB);
  }

  public void setDefaultSqlServerDatabase(final String _sqlServerDatabase) {
    _hash.putString(DB, _sqlServerDatabase);
  }
  
  
  private boolean contains(String key) {
    return _hash.containsKey(key);
  }
  
  /**
   * Copies only when the key was stored, so Settings keeps its own default when nothing was saved.
   */
  public void loadToSettings(final Settings _settings) {
    if (contains(DB)) {
      _settings.setDefaultSqlServerDatabase(getDefaultSqlServerDatabase());
    }
  }
  public void loadFromSettings(final Settings _settings) {
    // Writes unconditionally, so after this call the key exists and loadToSettings will copy it.
    setDefaultSqlServerDatabase(_settings.getDefaultSqlServerDatabase());
  }

  /**
   * PropertyChangeSupport
   */
  private PropertyChangeSupport _support = new PropertyChangeSupport(this);


  /**
   * Listeners are held per wrapper instance.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    _support.removePropertyChangeListener(listener);
  }
  
  

}
