/*
 * Keeps the Oracle physical-model defaults (user, tablespace, trigger and sequence names, the two
 * template-use flags, and the table and index template fields) as entries in a HashStructure held
 * in IDE property storage. getInstance wraps the structure stored under KEY, and the getters and
 * setters read and write its entries directly, so every wrapper taken from the same storage sees
 * the same values. loadToSettings copies stored values into a Settings object, skipping keys that
 * were never written. loadFromSettings copies the six scalar values the other way. The two
 * templates are stored only through setTableTemplate and setIndexTemplate, as nested structures.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelPhysicalOraclePreferences extends HashStructureAdapter {

  /**
   * Private, so callers obtain instances through getInstance with a property storage.
   */
  private ModelPhysicalOraclePreferences(final HashStructure _hash) {
    super(_hash);
  }

  /**
   * Name of the node in property storage that holds every value below; the SQL Server, UDB and
   * general model classes each use their own key.
   */
  private static final String KEY = "OSDDM_ModelPhysicalOraclePP";


  /**
   * Keys of the scalar entries; loadToSettings checks each one with contains before copying it.
   */
  private static final String DU = "oracle_user";
  private static final String DT = "oracle_tablespace";
  private static final String UTT = "use_oracle_table_template";
  private static final String UIT = "use_oracle_index_template";

  public static ModelPhysicalOraclePreferences getInstance(final PropertyStorage _context) {
    // A new wrapper is made on each call, but the data lives in the structure returned by
    // findOrCreate, not in the wrapper.
    return new ModelPhysicalOraclePreferences(HashStructureAdapter.findOrCreate(_context, KEY));
  }


  public String getDefaultOracleUser() {
    return _hash.getString(DU);
  }

  public void setDefaultOracleUser(final String _oracleUser) {
    _hash.putString(DU, _oracleUser);
  }

  public String getDefaultOracleTablespace() {
    return _hash.getString(DT);
  }

  public void setDefaultOracleTablespace(final String _oracleTablespace) {
    _hash.putString(DT, _oracleTablespace);
  }

  public boolean getUseOracleTableTemplate() {
    return _hash.getBoolean(UTT);
  }

  public void setUseOracleTableTemplate(final boolean _b) {
    _hash.putBoolean(UTT, _b);
  }

  public boolean getUseOracleIndexTemplate() {
    return _hash.getBoolean(UIT);
  }

  public void setUseOracleIndexTemplate(final boolean _b) {
    _hash.putBoolean(UIT, _b);
  }

  private final static String ORACLE_TRIGGER_NAME = "oracle_trigger_name";
  public String getDefaultOracleTriggerName() {
    return _hash.getString(ORACLE_TRIGGER_NAME);
  }

  public void setDefaultOracleTriggerName(final String _oracleTriggerName) {
    _hash.putString(ORACLE_TRIGGER_NAME, _oracleTriggerName);
  }

  private final static String ORACLE_SEQUENCE_NAME = "oracle_sequence_name";
  public String getDefaultOracleSequenceName() {
    return _hash.getString(ORACLE_SEQUENCE_NAME);
  }

  public void setDefaultOracleSequenceName(final String _oracleSequenceName) {
    _hash.putString(ORACLE_SEQUENCE_NAME, _oracleSequenceName);
  }

  /**
   * Key of the nested table-template structure; the OTT_ keys below name fields inside that
   * structure, not in the top-level one.
   */
  private final static String ORACLE_TABLE_TEMPLATE = "oracle_table_template";
  private final static String OTT_TEMPORARY = "ott_temporary";
  private final static String OTT_PRESERVE_ROWS = "ott_preserve_rows";
  private final static String OTT_TABLESPACE = "ott_tableSpace";
  private final static String OTT_ORGANIZATION = "ott_organization";
  private final static String OTT_LOGGING = "ott_logging";
  private final static String OTT_SEGMENT = "ott_segment";
  private final static String OTT_CACHE = "ott_cache";
  private final static String OTT_MONITORING = "ott_monitoring";
  private final static String OTT_PARALLEL = "ott_parallel";
  private final static String OTT_DEGREE = "ott_degree";
  private final static String OTT_PARTITIONED = "ott_partitioned";
  private final static String OTT_ROW_MOVEMENT = "ott_row_movement";
  private final static String OTT_DATA_COMPRESSION = "ott_data_compression";
  
  /**
   * Builds a fresh structure and replaces the whole template entry, so fields from an earlier save
   * are dropped rather than merged; every field is stored as a String.
   */
  public void setTableTemplate(OracleTableTemplate _ott) {
    HashStructure _hs = HashStructure.newInstance();
    _hs.putString(OTT_TEMPORARY, _ott.getTemporary());
    _hs.putString(OTT_PRESERVE_ROWS, _ott.getPreserveRows());
    _hs.putString(OTT_TABLESPACE, _ott.getTableSpace());
    _hs.putString(OTT_ORGANIZATION, _ott.getOrganization());
    _hs.putString(OTT_LOGGING, _ott.getLogging());
    _hs.putString(OTT_SEGMENT, _ott.getSegment());
    _hs.putString(OTT_CACHE, _ott.getCache());
    _hs.putString(OTT_MONITORING, _ott.getMonitoring());
    _hs.putString(OTT_PARALLEL, _ott.getParallel());
    _hs.putString(OTT_DEGREE, _ott.getDegree());
    _hs.putString(OTT_PARTITIONED, _ott.getPartitioned());
    _hs.putString(OTT_ROW_MOVEMENT, _ott.getRowMovement());
    _hs.putString(OTT_DATA_COMPRESSION, _ott.getDataCompression());
    _hash.putHashStructure(ORACLE_TABLE_TEMPLATE, _hs);
  }
  
  private final static String OIT_BITMAP_INDEX = "oit_bitmap_index";
  private final static String OIT_PARTITIONED = "oit_partitioned";
  private final static String OIT_TABLESPACE = "oit_tablespace";
  private final static String OIT_LOGGING = "oit_logging";
  private final static String OIT_SEGMENT = "oit_segment";
  private final static String OIT_COMPRESS = "oit_compress";
  private final static String OIT_PARALLEL = "oit_parallel";
  private final static String OIT_DEGREE = "oit_degree";
  private final static String OIT_SORTED_ROWS = "oit_sorted_rows";
  private final static String OIT_COMPUTE_STATS = "oit_compute_stats";
  private final static String OIT_ONLINE = "oit_online";
  /**
   * Key of the nested index-template structure; the OIT_ keys above are its fields.
   */
  private final static String ORACLE_INDEX_TEMPLATE = "oracle_index_template";
  public void setIndexTemplate(OracleIndexTemplate _oit) {
    HashStructure _hs = HashStructure.newInstance();
    // The boolean and the compress value are stored as text and parsed back in loadToSettings, so
    // this conversion and that parsing must stay matched.
    _hs.putString(OIT_BITMAP_INDEX, String.valueOf(_oit.isBitmapIndex()));
    _hs.putString(OIT_PARTITIONED, _oit.getPartitioned());
    _hs.putString(OIT_TABLESPACE, _oit.getTableSpace());
    _hs.putString(OIT_LOGGING, _oit.getLogging());
    _hs.putString(OIT_SEGMENT, _oit.getSegment());
    _hs.putString(OIT_COMPRESS, String.valueOf(_oit.getCompress()));
    _hs.putString(OIT_PARALLEL, _oit.getParallel());
    _hs.putString(OIT_DEGREE, _oit.getDegree());
    _hs.putString(OIT_SORTED_ROWS, _oit.getSortedRows());
    _hs.putString(OIT_COMPUTE_STATS, _oit.getComputeStatistics());
    _hs.putString(OIT_ONLINE, _oit.getOnline());
    _hash.putHashStructure(ORACLE_INDEX_TEMPLATE, _hs);
  }
  
  
  private boolean contains(String key) {
    return _hash.containsKey(key);
  }
  
  /**
   * Pushes stored preferences into Settings; anything not stored leaves the current Settings value
   * untouched.
   */
  public void loadToSettings(final Settings _settings) {    
    // Testing the key first keeps the Settings default when nothing was saved, instead of
    // overwriting it with whatever the getter returns for an absent key.
    if (contains(DU)) {
      _settings.setDefaultOracleUser(getDefaultOracleUser());
    }
    if (contains(DT)) {
      _settings.setDefaultOracleTablespace(getDefaultOracleTablespace());
    }
    if (contains(UTT)) {
      _settings.setUseOracleTableTemplate(getUseOracleTableTemplate());
    }
    if (contains(UIT)) {
      _settings.setUseOracleIndexTemplate(getUseOracleIndexTemplate());
    }
    if (contains(ORACLE_TRIGGER_NAME)) {    
      _settings.setDefaultOracleTriggerName(getDefaultOracleTriggerName());
    }
    if (contains(ORACLE_SEQUENCE_NAME)) {       
      _settings.setDefaultOracleSequenceName(getDefaultOracleSequenceName());
    }
    // Template fields are written into the template object that Settings already holds, changing
    // it in place instead of replacing it.
    HashStructure hs=_hash.getHashStructure(ORACLE_TABLE_TEMPLATE);
    if (hs!=null) {
      OracleTableTemplate _tt = _settings.getOracleTableTemplate();
      _tt.setTemporary(hs.getString(OTT_TEMPORARY));
      _tt.setPreserveRows(hs.getString(OTT_PRESERVE_ROWS));
      _tt.setTableSpace(hs.getString(OTT_TABLESPACE));
      _tt.setOrganization(hs.getString(OTT_ORGANIZATION));
      _tt.setLogging(hs.getString(OTT_LOGGING));
      _tt.setSegment(hs.getString(OTT_SEGMENT)); 
      _tt.setCache(hs.getString(OTT_CACHE));
      _tt.setMonitoring(hs.getString(OTT_MONITORING));
      _tt.setParallel(hs.getString(OTT_PARALLEL));
      _tt.setDegree(hs.getString(OTT_DEGREE));
      _tt.setPartitioned(hs.getString(OTT_PARTITIONED));
      _tt.setRowMovement(hs.getString(OTT_ROW_MOVEMENT));
      _tt.setDataCompression(hs.getString(OTT_DATA_COMPRESSION));
    }
    hs=_hash.getHashStructure(ORACLE_INDEX_TEMPLATE);
    if (hs!=null) {
      OracleIndexTemplate _it=_settings.getOracleIndexTemplate();
      // Boolean.valueOf gives false for null and for any text other than "true" in any case, so a
      // missing bitmap entry loads as false.
      _it.setBitmapIndex(Boolean.valueOf(hs.getString(OIT_BITMAP_INDEX)));
      _it.setPartitioned(hs.getString(OIT_PARTITIONED));
      _it.setTableSpace(hs.getString(OIT_TABLESPACE));
      _it.setLogging(hs.getString(OIT_LOGGING));
      _it.setSegment(hs.getString(OIT_SEGMENT));
      // Integer.parseInt throws NumberFormatException on null or non-numeric text; for example "2"
      // loads as 2, but a structure without OIT_COMPRESS stops the method here, before parallel,
      // degree and the later fields are set.
      _it.setCompress(Integer.parseInt(hs.getString(OIT_COMPRESS)));
      _it.setParallel(hs.getString(OIT_PARALLEL));
      _it.setDegree(hs.getString(OIT_DEGREE));
      _it.setSortedRows(hs.getString(OIT_SORTED_ROWS));
      _it.setComputeStatistics(hs.getString(OIT_COMPUTE_STATS));
      _it.setOnline(hs.getString(OIT_ONLINE));
    }
    
  }


  /**
   * Writes the six scalar values unconditionally, so afterwards every one of those keys is present
   * and loadToSettings will copy each of them back.
   */
  public void loadFromSettings(final Settings _settings) {
    setDefaultOracleTablespace(_settings.getDefaultOracleTablespace());
    setDefaultOracleUser(_settings.getDefaultOracleUser());
    setUseOracleIndexTemplate(_settings.useOracleIndexTemplate());
    setUseOracleTableTemplate(_settings.useOracleTableTemplate());

    setDefaultOracleTriggerName(_settings.getDefaultOracleTriggerName());
    setDefaultOracleSequenceName(_settings.getDefaultOracleSequenceName());
  }

  /**
   * PropertyChangeSupport
   */
  private PropertyChangeSupport _support = new PropertyChangeSupport(this);


  /**
   * Registers with the support object created alongside this wrapper; listeners belong to this
   * instance, not to the shared structure.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    _support.removePropertyChangeListener(listener);
  }

}
