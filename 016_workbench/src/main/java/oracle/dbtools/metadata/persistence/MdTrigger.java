/*
 * Describes a trigger on a captured table or view. The object's ID and a flag telling which kind
 * it is are fixed at construction, while the name, timing, operation, event and source text are
 * set afterwards. getStoreValues supplies them, with the inherited comment and creation details,
 * as an MD_TRIGGERS row for PersistenceManager.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A trigger (MD_TRIGGERS) on a captured table or view (the flag says which), with its source text
 * in the source language.
 */
public class MdTrigger extends PersistableObject
{
  private DBObjectId m_tableOrViewId;
  private String m_triggerOnFlag;
  private String m_language;
  private String m_triggerName;
  private String m_triggerTiming;
  private String m_triggerOperation;
  private String m_triggerEvent;
  private String m_nativeSql;

  /**
   * The flag is stored as given; nothing here checks it against the kind of object the ID refers
   * to.
   */
  public MdTrigger( DBObjectId tableOrViewId, String triggerOnFlag, String language )
  {
    m_tableOrViewId = tableOrViewId;
    m_triggerOnFlag = triggerOnFlag;
    m_language = language;
  }

  public DBObjectId getTableOrViewId()
  {
    return m_tableOrViewId;
  }

  public String getTriggerOnFlag()
  {
    return m_triggerOnFlag;
  }

  public String getLanguage()
  {
    return m_language;
  }

  public void setTriggerName( String triggerName )
  {
    m_triggerName = triggerName;
  }

  public String getTriggerName()
  {
    return m_triggerName;
  }

  public void setTriggerTiming( String triggerTiming )
  {
    m_triggerTiming = triggerTiming;
  }

  public void setTriggerOperation( String triggerOperation )
  {
    m_triggerOperation = triggerOperation;
  }

  public void setTriggerEvent( String triggerEvent )
  {
    m_triggerEvent = triggerEvent;
  }

  public void setNativeSql( String nativeSql )
  {
    m_nativeSql = nativeSql;
  }

  /**
   * Keeps the helper's string form; passing null throws NullPointerException, unlike the String
   * overload.
   */
  public void setNativeSql( ClobHelper nativeSql )
  {
    m_nativeSql = nativeSql.toString();
  }

  /**
   * Reports the trigger name, so the result is null until setTriggerName is called, as in the base
   * class.
   */
  public String getObjectName()
  {
    return m_triggerName;
  }

  protected String getStoreTable()
  {
    return "MD_TRIGGERS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    // Values are put in column order, which PersistenceManager reuses for the INSERT's columns and
    // binds.
    values.put( "TABLE_OR_VIEW_ID", idOf( m_tableOrViewId ) );
    values.put( "TRIGGER_ON_FLAG", m_triggerOnFlag );
    values.put( "LANGUAGE", m_language );
    values.put( "TRIGGER_NAME", m_triggerName );
    values.put( "TRIGGER_TIMING", m_triggerTiming );
    values.put( "TRIGGER_OPERATION", m_triggerOperation );
    values.put( "TRIGGER_EVENT", m_triggerEvent );
    values.put( "NATIVE_SQL", m_nativeSql );
    return withCommonValues( values );
  }
}
