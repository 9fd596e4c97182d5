/*
 * Stores the DB2 physical-model defaults as string and boolean entries in a HashStructure kept
 * under one key of a PropertyStorage. These defaults cover owner, database, naming rules, storage
 * template names and per-tablespace/per-index flags. getInstance wraps that structure, and the
 * typed getters and setters each read or write one entry through the inherited _hash. The two load
 * methods move all twelve values between the structure and a Settings object. loadFromSettings
 * writes every entry, while loadToSettings copies only entries that exist, so values never stored
 * leave the Settings untouched.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelPhysicalDB2Preferences extends HashStructureAdapter {
	/**
	 * Name of the child structure looked up in the property storage; every instance made by
	 * getInstance asks for this same key.
	 */
	private static final String KEY = "OSDDM_ModelPhysicalDB2PP"; //$NON-NLS-1$

	/**
	 * These entry names are the keys written to storage, so renaming any of them leaves values
	 * saved earlier unreachable under the new name.
	 */
	private static final String DO = "db2_owner"; //$NON-NLS-1$
	private static final String DD = "db2_database"; //$NON-NLS-1$
	private static final String NR_T = "naming_rule_tablespace_db2"; //$NON-NLS-1$
	private static final String NR_ST_T = "naming_rule_st_tablespace_db2"; //$NON-NLS-1$
	private static final String NR_ST_IDX = "naming_rule_st_index_db2"; //$NON-NLS-1$
	private static final String NEW_T_T = "new_db2_tablespace_per_table"; //$NON-NLS-1$
	private static final String NEW_ST_T = "new_db2_storagetemplate_per_tablesapce"; //$NON-NLS-1$
	private static final String NEW_ST_IDX = "new_db2_storagetemplate_per_index"; //$NON-NLS-1$
	private static final String ONE_ST_TS = "one_db2_storagetemplate_per_ts"; //$NON-NLS-1$
	private static final String ONE_ST_IDX = "one_db2_storagetemplate_per_index"; //$NON-NLS-1$
	private static final String DEF_TS_ST_NAME = "default_ts_storagetemplate_name"; //$NON-NLS-1$
	private static final String DEF_I_ST_NAME = "default_index_storagetemplate_name"; //$NON-NLS-1$


  
  // Event handling  
  private PropertyChangeSupport support = new PropertyChangeSupport(this);

  /**
   * Private so that instances come only from getInstance, which supplies the structure returned by
   * findOrCreate for KEY.
   */
  private ModelPhysicalDB2Preferences(HashStructure s) {
    super(s);
  }
  
  public static ModelPhysicalDB2Preferences getInstance(PropertyStorage properties){
    // Each call builds a new adapter around whatever findOrCreate returns for KEY; no instance is
    // cached in this class.
    return new ModelPhysicalDB2Preferences(
                         HashStructureAdapter.findOrCreate(properties, KEY));
  }
  

    // Default DB2 Owner
    public String getDefaultDB2Owner() {
      return _hash.getString(DO);
    }

    public void setDefaultDB2Owner(String value) {
      _hash.putString(DO, value);
    }

    // Default DB2 Database
    public String getDefaultDB2Database() {
      return _hash.getString(DD);
    }

    public void setDefaultDB2Database(String value) {
      _hash.putString(DD, value);
    }

    // Naming Rule for Tablespace
    public String getNamingRuleTablespaceDB2() {
      return _hash.getString(NR_T);
    }

    public void setNamingRuleTablespaceDB2(String value) {
      _hash.putString(NR_T, value);
    }

    // Naming Rule for StorageTemplate Tablespace
    public String getNamingRuleStTablespaceDB2() {
      return _hash.getString(NR_ST_T);
    }

    public void setNamingRuleStTablespaceDB2(String value) {
      _hash.putString(NR_ST_T, value);
    }

    // Naming Rule for StorageTemplate Index
    public String getNamingRuleStIndexDB2() {
      return _hash.getString(NR_ST_IDX);
    }

    public void setNamingRuleStIndexDB2(String value) {
      _hash.putString(NR_ST_IDX, value);
    }

    public String getDefaultTSStorageTemplateName() {
      return _hash.getString(DEF_TS_ST_NAME);
    }

    public void setDefaultTSStorageTemplateName(String _defaultTSStorageTemplateName) {
      _hash.putString(DEF_TS_ST_NAME, _defaultTSStorageTemplateName);
    }

    public String getDefaultIndexStorageTemplateName() {
      return _hash.getString(DEF_I_ST_NAME);
    }

    public void setDefaultIndexStorageTemplateName(String _defaultIndexStorageTemplateName) {
      _hash.putString(DEF_I_ST_NAME, _defaultIndexStorageTemplateName);
    }

    public boolean isNewStorageTemplatePerTS() {
      return _hash.getBoolean(NEW_ST_T);
    }

    public void setNewStorageTemplatePerTS(boolean value) {
      _hash.putBoolean(NEW_ST_T, value);
    }

    public boolean isNewStorageTemplatePerIndex() {
      return _hash.getBoolean(NEW_ST_IDX);
    }

    public void setNewStorageTemplatePerIndex(boolean value) {
      _hash.putBoolean(NEW_ST_IDX, value);
    }

    public boolean isOneStorageTemplateForTS() {
      return _hash.getBoolean(ONE_ST_TS);
    }

    public void setOneStorageTemplateForTS(boolean value) {
      _hash.putBoolean(ONE_ST_TS, value);
    }

    public boolean isOneStorageTemplateForIndex() {
      return _hash.getBoolean(ONE_ST_IDX);
    }

    public void setOneStorageTemplateForIndex(boolean value) {
      _hash.putBoolean(ONE_ST_IDX, value);
    }

    public boolean isNewTSPerTable() {
      return _hash.getBoolean(NEW_T_T);
    }

    public void setNewTSPerTable(boolean value) {
      _hash.putBoolean(NEW_T_T, value);
    }
    
   /**
    * Tests for the entry itself rather than its value, which lets loadToSettings tell a
    * never-stored entry apart from one stored as empty or false.
    */
   private boolean contains(String s) {
      return _hash.containsKey(s);
    }
    // Copies only the stored values into the settings
    public void loadToSettings( final Settings s) {
      // Each guard skips keys absent from the structure, so Settings keeps its own value for them.
      // For example, if only DO has been stored, only the owner is copied and the other eleven
      // Settings values stay as they were.
      if (contains(DO)) {
          s.setDefaultDB2Owner(getDefaultDB2Owner());
      }
      if (contains(DD)) {
          s.setDefaultDB2Database(getDefaultDB2Database());
      }
      if (contains(NR_T)) {
          s.setNamingRuleTablespaceDB2(getNamingRuleTablespaceDB2());
      }
      if (contains(NR_ST_T)) {
          s.setNamingRuleStTablespaceDB2(getNamingRuleStTablespaceDB2());
      }
      if (contains(NR_ST_IDX)) {
          s.setNamingRuleStIndexDB2(getNamingRuleStIndexDB2());
      }
      // Boolean entries follow the same rule: an absent flag is not copied as false, and the
      // Settings flag keeps its current state.
      if (contains(NEW_T_T)) {
          s.setNewDB2TableSpacePerTable(isNewTSPerTable());
      }
      if (contains(NEW_ST_T)) {
          s.setNewDB2StorageTemplatePerTableSpace(isNewStorageTemplatePerTS());
      }
      if (contains(NEW_ST_IDX)) {
          s.setNewDB2StorageTemplatePerIndex(isNewStorageTemplatePerIndex());
      }
      if (contains(ONE_ST_TS)) {
          s.setOneDB2StorageTemplatePerTS(isOneStorageTemplateForTS());
      }
      if (contains(ONE_ST_IDX)) {
          s.setOneDB2StorageTemplatePerIndex(isOneStorageTemplateForIndex());
      }
      if (contains(DEF_TS_ST_NAME)) {
          s.setDefaultTSStorageTemplateName(getDefaultTSStorageTemplateName());
      }
      if (contains(DEF_I_ST_NAME)) {
          s.setDefaultIndexStorageTemplateName(getDefaultIndexStorageTemplateName());
      }
    }
    
    public void loadFromSettings(final Settings s) {
      // Writes all twelve entries unconditionally with whatever Settings returns. After this call
      // every contains check in loadToSettings succeeds, so a later loadToSettings copies every
      // value back.
      setDefaultDB2Database(s.getDefaultDB2Database());
      setDefaultDB2Owner(s.getDefaultDB2Owner());
      setNamingRuleTablespaceDB2(s.getNamingRuleTablespaceDB2());
      setNamingRuleStTablespaceDB2(s.getNamingRuleStTablespaceDB2());
      setNamingRuleStIndexDB2(s.getNamingRuleStIndexDB2());
      setNewTSPerTable(s.newDB2TableSpacePerTable());
      setNewStorageTemplatePerTS(s.newDB2StorageTemplatePerTableSpace());
      setNewStorageTemplatePerIndex(s.newDB2StorageTemplatePerIndex());
      setOneStorageTemplateForTS(s.oneDB2StorageTemplatePerTS());
      setOneStorageTemplateForIndex(s.oneDB2StorageTemplatePerIndex());
      setDefaultTSStorageTemplateName(s.getDefaultTSStorageTemplateName());
      setDefaultIndexStorageTemplateName(s.getDefaultIndexStorageTemplateName());
    }
	// Support
	public void addPropertyChangeListener(PropertyChangeListener l) {
	    // Delegates registration to the PropertyChangeSupport created for this instance.
	    support.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
	    support.removePropertyChangeListener(l);
	}
  
}
