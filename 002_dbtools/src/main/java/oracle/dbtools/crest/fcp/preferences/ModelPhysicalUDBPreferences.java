/*
 * Keeps the default UDB owner as one string entry in a HashStructure under KEY in IDE property
 * storage. getInstance wraps that shared structure, and loadToSettings and loadFromSettings copy
 * the value between it and a Settings object.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelPhysicalUDBPreferences extends HashStructureAdapter {

  private ModelPhysicalUDBPreferences(final HashStructure _hash) {
    super(_hash);
  }

  /**
   * Node name in property storage, distinct from the other preferences classes.
   */
  private static final String KEY = "OSDDM_ModelPhysicalUDBPP";


  private static final String DO = "udb_owner";


  public static ModelPhysicalUDBPreferences getInstance(final PropertyStorage _context) {
    // Each call makes a new wrapper over the same stored structure.
    return new ModelPhysicalUDBPreferences(HashStructureAdapter.findOrCreate(_context, KEY));
  }
  
  public String getDefaultUDBOwner() {
    return _hash.getString(DO);
  }

  public void setDefaultUDBOwner(final String _udbOwner) {
    _hash.putString(DO, _udbOwner);
  }
  
  
  private boolean contains(String key) {
    return _hash.containsKey(key);
  }
  
  /**
   * Copies only when the key exists, leaving the Settings default alone otherwise.
   */
  public void loadToSettings(final Settings _settings) {
    if (contains(DO)) {
      _settings.setDefaultUDBOwner(getDefaultUDBOwner());
    }
  }
  public void loadFromSettings(final Settings _settings) {
    // Writes unconditionally, so the key exists afterwards.
    setDefaultUDBOwner(_settings.getDefaultUDBOwner());
  }

  /**
   * PropertyChangeSupport
   */
  private PropertyChangeSupport _support = new PropertyChangeSupport(this);


  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    _support.removePropertyChangeListener(listener);
  }
  
  

}
