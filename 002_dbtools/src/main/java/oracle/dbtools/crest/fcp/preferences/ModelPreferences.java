/*
 * Keeps general model defaults (RDBMS type and site, the nulls-allowed flag, the column default
 * datatype, the use flags and ordered lists of preferred logical types and preferred domains) in a
 * HashStructure under KEY in IDE property storage. Each list is stored as a nested structure whose
 * keys are positions "1", "2" and so on, each mapping to a small structure of string fields.
 * loadToSettings copies stored values into Settings, rebuilding the two lists in numeric key
 * order. loadFromSettings empties the old nested lists and writes the current Settings values
 * back.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelPreferences extends HashStructureAdapter {

  private ModelPreferences(final HashStructure _hash) {
    super(_hash);
  }

  private static final String KEY = "OSDDM_ModelPP";

  private static final String D_RDBMS_T = "default_rdbms_type";
  private static final String D_RDBMS_S = "default_rdbms_site";

  private static final String NA = "nulls_allowed";
  private static final String CDD = "column_default_datatype";

  /**
   * PD and PL name nested structures of numbered entries; UPD and UPL are flags beside them.
   */
  private static final String PD = "preferred_domains";
  private static final String UPD = "use_preferred_domains";
  private static final String PL = "preferred_logical_types";
  private static final String UPL = "use_preferred_logical_types";


  public static ModelPreferences getInstance(final PropertyStorage _context) {
    // A new wrapper per call; state lives in the stored structure, shared by all wrappers from the
    // same storage.
    return new ModelPreferences(HashStructureAdapter.findOrCreate(_context, KEY));
  }

  /**
   * Default RDBMS Site.
   * 
   * @return String.
   */
  public String getDefaultRDBMSSite() {
    return _hash.getString(D_RDBMS_S);
  }

  /**
   * Sets Default RDBMS Site.
   * 
   * @param _defaultRDBMSSite - String
   */
  public void setDefaultRDBMSSite(final String _defaultRDBMSSite) {
    _hash.putString(D_RDBMS_S, _defaultRDBMSSite);
  }

  /**
   * Default RDBMS Type.
   * 
   * @return int. 
   */
  public int getDefaultRDBMSType() {
    // Read as an int to match the putInt in the setter.
    return _hash.getInt(D_RDBMS_T);
  }

  /**
   * Default RDBMS Type.
   * 
   * @param _defaultRDBMSType - int
   */
  public void setDefaultRDBMSType(final int _defaultRDBMSType) {
    _hash.putInt(D_RDBMS_T, _defaultRDBMSType);
  }

  /**
   * Nulls allowed flag.
   * 
   * @return true || false
   */
  public boolean isNullsAllowed() {
    return _hash.getBoolean(NA);
  }

  public void setNullsAllowed(final boolean _nullsAllowed) {
    _hash.putBoolean(NA, _nullsAllowed);
  }


  /**
   * Column Default Datatype.
   * 
   * @return String
   */
  public String getColumnDefaultDatatype() {
    return _hash.getString(CDD);
  }

  /**
   * Column Default Datatype.
   * 
   * @param _columnDatatype - String
   */
  public void setColumnDefaultDatatype(final String _columnDatatype) {
    _hash.putString(CDD, _columnDatatype);
  }


  /**
   * Preferred Logical Datatypes.
   * 
   * @return HashStructure
   */
  public HashStructure getPreferredLogicaltypes() {
    return _hash.getHashStructure(PL);
  }

  /**
   * Preferred Logical Datatypes.
   * 
   * @param _logicalDatatypes - List<LogicalDatatype>
   */
  public void setPreferredLogicaltypes(final List _logicalDatatypes) {
    // Entries are numbered from 1 in list order; a list of three types gives keys "1", "2" and
    // "3", each holding that type's name and id.
    HashStructure _lts = HashStructure.newInstance();
    int index = 0;
    for (Iterator iterator = _logicalDatatypes.iterator(); iterator.hasNext();) {
      LogicalDatatype logicaltype = (LogicalDatatype) iterator.next();
      index++;
      HashStructure _lt = HashStructure.newInstance();
      _lt.putString("name", logicaltype.getName());
      _lt.putString("id", logicaltype.getObjectID());
      // The stringified position is the only record of order, and loadToSettings depends on it
      // being numeric.
      _lts.putHashStructure(Integer.toString(index), _lt);
    }
    _hash.putHashStructure(PL, _lts);
  }

  /**
   * Preferred Domains.
   * 
   * @return HashStructure
   */
  public HashStructure getPreferredDomains() {
    return _hash.getHashStructure(PD);
  }

  /**
   * Preferred Domains.
   * 
   * @param arraylist  - List - List of PreferredDomain objects
   */
  public void setPreferredDomains(final List arraylist) {
    // Same numbering as the logical types, with the file name also kept for each domain; the new
    // structure replaces whatever was under PD.
    HashStructure _pds = HashStructure.newInstance();
    int index = 0;
    for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
      PreferredDomain preferreddomain = (PreferredDomain) iterator.next();
      index++;
      HashStructure _pd = HashStructure.newInstance();
      _pd.putString("name", preferreddomain.getName());
      _pd.putString("filename", preferreddomain.getFileName());
      _pd.putString("id", preferreddomain.getObjectId());
      _pds.putHashStructure(Integer.toString(index), _pd);
    }
    _hash.putHashStructure(PD, _pds);
  }

  /**
   * Use Preferred Logical Types type flag
   * 
   * @return String
   */
  public String getUsePreferredLogicalTypes() {
    return _hash.getString(UPL);
  }

  /**
   * Use Preferred Logical Types type flag.
   * 
   * @param _useLogicalTypes - true || false
   */
  public void setUsePreferredLogicalTypes(final boolean _useLogicalTypes) {
    _hash.putBoolean(UPL, _useLogicalTypes);
  }

  /**
   * Use Preferred Domains type flag.
   * 
   * @return String
   */
  public String getUsePreferredDomains() {
    return _hash.getString(UPD);
  }

  /**
   * Use Preferred Domains type flag.
   * 
   * @param _usePreferredDomains - true || false
   */
  public void setUsePreferredDomains(final boolean _usePreferredDomains) {
    _hash.putBoolean(UPD, _usePreferredDomains);
  }
  
  private boolean contains(String key) {
    return _hash.containsKey(key);
  }

  /**
   * Scalars are copied only when stored; the two lists are rebuilt from scratch when their key is
   * present.
   */
  public void loadToSettings(Settings _settings) {
    if (contains(D_RDBMS_T)) {
      _settings.setDefaultRDBMSType(getDefaultRDBMSType());
    }

    if (contains(D_RDBMS_S)) {
      _settings.setDefaultRDBMSSite(getDefaultRDBMSSite());
    }

    if (contains(NA)) {
      _settings.setNullsAllowed(isNullsAllowed());
    }

    if (contains(CDD)) {
      _settings.setColumnDefaultDatatype(getColumnDefaultDatatype());
    }
    if (contains(PL)) {
      // Cleared first so a repeated load replaces the list instead of appending duplicates; it is
      // cleared even if the entry turns out not to be a structure.
      _settings.getPreferredLT().clear();
      HashStructure _lts = _hash.getHashStructure(PL);
      if (_lts != null) {

        Set _ltKeys = _lts.keySet();
        // Keys are sorted as integers, not strings: stored keys "1", "2" and "10" load in order 1,
        // 2, 10, whereas string order would put "10" before "2".
        SortedSet sortedKeys = new TreeSet();
        for (Iterator iterator = _ltKeys.iterator(); iterator.hasNext();) {
          String key = (String) iterator.next();
          // A key that is not a decimal integer throws NumberFormatException here.
          sortedKeys.add(new Integer(key));
        }
        for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
          Integer key = (Integer) iterator.next();
          HashStructure _lt = _lts.getHashStructure(Integer.toString(key.intValue()));
          // Only the id is loaded into Settings; the stored name is not read back.
          _settings.getPreferredLT().add(_lt.getString("id"));
        }
      }

    }
    if (contains(PD)) {
      _settings.getPreferredDomains().clear();
      HashStructure _pds = _hash.getHashStructure(PD);
      if (_pds != null) {

        Set _pdKeys = _pds.keySet();
        SortedSet sortedKeys = new TreeSet();
        for (Iterator iterator = _pdKeys.iterator(); iterator.hasNext();) {
          String key = (String) iterator.next();
          sortedKeys.add(new Integer(key));
        }
        for (Iterator iterator = sortedKeys.iterator(); iterator.hasNext();) {
          Integer key = (Integer) iterator.next();
          HashStructure _pd = _pds.getHashStructure(Integer.toString(key.intValue()));
          // Each stored entry becomes a new PreferredDomain carrying the file name, id and name
          // written by setPreferredDomains.
          PreferredDomain pd = new PreferredDomain();
          pd.setFileName(_pd.getString("filename"));
          pd.setObjectId(_pd.getString("id"));
          pd.setName(_pd.getString("name"));
          _settings.getPreferredDomains().add(pd);

        }
      }

    }
  }


  /**
   * Writes RDBMS type and site, column datatype and nulls flag, then replaces both lists with the
   * lists currently held by Settings.
   */
  public void loadFromSettings(final Settings _settings) {
    setDefaultRDBMSSite(_settings.getDefaultRDBMSSite());
    setDefaultRDBMSType(_settings.getDefaultRDBMSType());
    setColumnDefaultDatatype(_settings.getColumnDefaultDatatype());
    setNullsAllowed(_settings.getNullsAllowed());

    HashStructure _lts = getPreferredLogicaltypes();
    if (_lts != null) {
      // Empties the structure already stored under PL before the setter puts a fresh one under the
      // same key.
      _lts.clear();
    }
    setPreferredLogicaltypes(_settings.getPreferredLogicaltypes());

    HashStructure _pds = getPreferredDomains();
    if (_pds != null) {
      _pds.clear();
    }

    setPreferredDomains(_settings.getPreferredDomains());

  }


  /**
   * PropertyChangeSupport
   */
  private PropertyChangeSupport _support = new PropertyChangeSupport(this);


  /**
   * Listeners are kept per wrapper instance, not in the stored structure.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    _support.removePropertyChangeListener(listener);
  }
}
