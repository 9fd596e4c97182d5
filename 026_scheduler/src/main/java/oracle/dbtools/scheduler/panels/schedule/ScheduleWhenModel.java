/*
 * Holds the "when" settings of a scheduler job (schedule type, event type, repeat interval, queue,
 * file watcher, named schedule, condition, start and end dates) as a baseline snapshot plus an
 * editable live copy. Loading goes through initProperty or initPropertiesFromRS into the snapshot,
 * and doInitialize copies it into the live copy without events. After that, setProperty edits the
 * live copy, fires PropertyChangeEvents and keeps the event type, schedule type and valid fields
 * consistent. getChanges and getIsNull compare the two copies to report, under lowercase names,
 * which values changed or are null, including derived queue, event and schedule specs.
 */
package oracle.dbtools.scheduler.panels.schedule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;
import oracle.jdbc.OracleResultSet;
import oracle.sql.TIMESTAMPTZ;

public class ScheduleWhenModel {

  /**
   * Schedule kinds, whose constant names must match the text read from the SCHEDULE_TYPE column
   * exactly, because getScheduleTypeFromRS maps them with valueOf.
   */
  public enum ScheduleType {

    NAMED(1024), 
    CALENDAR(2048), 
    ONCE(8192), 
    IMMEDIATE(16384), 
    EVENT(134217728);
    
    private final int intValue;
    
    ScheduleType(int intValue) {
      this.intValue = intValue;
    }
  };

  //Scheduler UI (JDE) Constants
  public static final String HAS_CHANGES = "has_changes";
  
  public enum TriggerType {
    SCHEDULE, CALENDAR, ON_DEMAND, QUEUE, FILE
  };

  /**
   * Each event type pairs one schedule type with one trigger type; EVENT is shared by QUEUE_EVENT
   * and FILE_EVENT, and CALENDAR trigger by REPEATING and DELAYED.
   */
  public enum EventType {

    NAMED_SCHEDULE(ScheduleType.NAMED, TriggerType.SCHEDULE),
    REPEATING(ScheduleType.CALENDAR, TriggerType.CALENDAR),
    DELAYED(ScheduleType.ONCE, TriggerType.CALENDAR),
    IMMEDIATE(ScheduleType.IMMEDIATE, TriggerType.ON_DEMAND),
    QUEUE_EVENT(ScheduleType.EVENT, TriggerType.QUEUE),        
    FILE_EVENT(ScheduleType.EVENT, TriggerType.FILE);    
        
    private ScheduleType scheduleType;
    private TriggerType triggerType;
    
    private EventType(ScheduleType scheduleType, TriggerType triggerType) {
      this.scheduleType = scheduleType;
      this.triggerType = triggerType;
    }
    
    public ScheduleType getScheduleType() {
      return scheduleType;
    }
    
    public TriggerType getTriggerType() {
      return triggerType;
    }
    
    /**
     * Returns the first match in declaration order, so ScheduleType.EVENT gives QUEUE_EVENT, never
     * FILE_EVENT; null if nothing matches.
     */
    public static EventType defaultEventType(ScheduleType scheduleType) {
      for (EventType nextEventType : values()) {
        if (nextEventType.getScheduleType() == scheduleType) {
          return nextEventType;
        }
      }
      return null;
    }
    
    /**
     * First match in declaration order wins, so TriggerType.CALENDAR gives REPEATING rather than
     * DELAYED.
     */
    public static EventType defaultEventType(TriggerType triggerType) {
      for (EventType nextEventType : values()) {
        if (nextEventType.getTriggerType() == triggerType) {
          return nextEventType;
        }
      }
      return null;
    }
  }

  /**
   * Editable settings, whose constant names double as result set column names and, lowercased, as
   * keys in the getChanges and getIsNull maps.
   */
  public enum Property {

    EVENT_TYPE, 
    SCHEDULE_TYPE, 
    REPEAT_INTERVAL(EventType.REPEATING),
    EVENT_QUEUE_OWNER(EventType.QUEUE_EVENT),
    EVENT_QUEUE_NAME(EventType.QUEUE_EVENT),
    EVENT_QUEUE_AGENT(EventType.QUEUE_EVENT),
    FILE_WATCHER_OWNER(EventType.FILE_EVENT),
    FILE_WATCHER_NAME(EventType.FILE_EVENT),    
    SCHEDULE_OWNER(EventType.NAMED_SCHEDULE),
    SCHEDULE_NAME(EventType.NAMED_SCHEDULE),
    EVENT_CONDITION(EventType.QUEUE_EVENT,
                                                       new ScheduleType[] {ScheduleType.EVENT}),
    START_DATE(EventType.DELAYED,new ScheduleType[] {ScheduleType.ONCE, ScheduleType.CALENDAR,ScheduleType.EVENT}),
    END_DATE(EventType.REPEATING,new ScheduleType[] {ScheduleType.CALENDAR,ScheduleType.EVENT});

    /**
     * Event type switched to when this property gets a value that the current event type does not
     * allow; null for EVENT_TYPE and SCHEDULE_TYPE.
     */
    private final EventType defaultEventType;
    /**
     * Schedule types, besides the default event type, in which this property may hold a value;
     * null means only the default event type qualifies.
     */
    private final Set<ScheduleType> validIn;

    private Property() {
      this(null);
    }

    private Property(EventType defaultEventType) {
      this(defaultEventType, null);
    }

    private Property(EventType defaultEventType, ScheduleType[] validIn) {
      this.defaultEventType = defaultEventType;
      if (validIn != null) {
          this.validIn = new TreeSet<>();
          for (ScheduleType nextScheduleType : validIn) {
            this.validIn.add(nextScheduleType);
          }
      } else {
          this.validIn = null;
      }      
    }

    /**
     * Example: START_DATE with REPEATING is valid through CALENDAR in validIn, with DELAYED
     * through its default, but with IMMEDIATE it is not, so it gets cleared. A null event type
     * makes every property invalid, including EVENT_TYPE and SCHEDULE_TYPE.
     */
    public boolean isValidForEventType(EventType eventType) {
      return (eventType != null && 
              ( this == SCHEDULE_TYPE || this == EVENT_TYPE ||
                defaultEventType == eventType ||
                (validIn != null && validIn.contains(eventType.getScheduleType())) ) );
    }
    
    /**
     * Keeps the current event type where possible, so setting END_DATE under DELAYED keeps
     * DELAYED, while setting REPEAT_INTERVAL under IMMEDIATE moves to REPEATING.
     */
    public EventType getCompatibleEventType(EventType currentEventType) {
      return (isValidForEventType(currentEventType) ? currentEventType : defaultEventType);
    }
    
    /**
     * Calendars are cloned so that later changes to the caller's object do not alter the stored
     * value; the casts throw ClassCastException when a value of the wrong type is passed for the
     * property.
     */
    protected Object castToValue(Object value) {
      if (value != null) {
        switch (this) {

          case SCHEDULE_TYPE : {
            value = (ScheduleType)value;
            break;
          }
          case EVENT_TYPE : {
            value = (EventType) value;
            break;
          }
          case START_DATE :
          case END_DATE : {
            value = ((Calendar)value).clone();
            break;
          }
          default : {
            value = (String)value;
          }
        }
      }
      return value;
    }
    
    /**
     * Lowercase name, for example "repeat_interval", which is used as the key in the change and
     * null maps.
     */
    public String getValueName() {
      return formatValueName(toString());
    }
    
    public Object getValueFromRS(OracleResultSet rs) throws SQLException {
      return getValueFromRS(rs,null);
    }
    
    /**
     * Reads the column named exactly as this constant; EVENT_TYPE falls to the default string
     * branch because it is derived rather than loaded.
     */
    public Object getValueFromRS(OracleResultSet rs, Connection conn) throws SQLException {
      String rawValueName = toString();
      switch (this) {
      
      case SCHEDULE_TYPE : {
        return getScheduleTypeFromRS(rs,rawValueName);
      }
      case START_DATE : 
      case END_DATE : {
        return getCalendarFromRS(rs,rawValueName,conn);
      }
      default : {
        return getStringFromRS(rs,rawValueName);
      }
      
      }
    }
    
    /**
     * A NULL column yields null; otherwise the TIMESTAMPTZ is turned into a Calendar through
     * DataTypesUtil, using the connection that is passed in, which may be null via the
     * one-argument overload.
     */
    protected static Calendar getCalendarFromRS(OracleResultSet rs, String colName, Connection conn) throws SQLException {
      TIMESTAMPTZ value = rs.getTIMESTAMPTZ(colName);
      if (value != null) {
        return DataTypesUtil.getCalendar(conn, value);
      }
      return null;
    }
    protected static String getStringFromRS(OracleResultSet rs, String colName) throws SQLException {
      return rs.getString(colName);
    }
    
    /**
     * An unknown, non-null text makes valueOf throw IllegalArgumentException, so the column must
     * hold an exact constant name such as "CALENDAR".
     */
    protected static ScheduleType getScheduleTypeFromRS(OracleResultSet rs, String colName) throws SQLException {
      ScheduleType value = null;
      String rawValue = getStringFromRS(rs,colName);
      if (rawValue != null) {
        value = ScheduleType.valueOf(rawValue);
      }
      return value;
    }
  };
    
  //Scheduler UI (JDE) Constants
  public static final String QUEUE_SPEC = formatValueName("QUEUE_SPEC");
  public static final String EVENT_SPEC = formatValueName("EVENT_SPEC");
  public static final String SCHEDULE_SPEC = formatValueName("SCHEDULE_SPEC");
  
  /**
   * Null-safe equality: two nulls are equal, and null never equals a non-null value.
   */
  protected static boolean areEqual(Object obj1, Object obj2) {
    return (obj1 == obj2 || (obj1 != null && obj2 != null && obj1.equals(obj2)));
  }

  protected static String formatValueName(String valueName) {
    return (valueName != null ? valueName.toLowerCase() : null);
  }

  /**
   * One full set of property values. The live instance points to a baseline instance through
   * initProperties, while the baseline itself has none.
   */
  protected class Properties {

    /**
     * Holds every non-null value, including EVENT_TYPE; a null value is stored by removing the
     * key.
     */
    private final HashMap<Property, Object> propertyMap;
    /**
     * Duplicate of the EVENT_TYPE entry, and the copy that getProperty actually reads.
     */
    private EventType eventType;
    private Properties initProperties;

    protected Properties(Properties initProperties) {
      propertyMap = new HashMap<>();
      this.initProperties = initProperties;
      eventType = null;
    }

    protected Properties() {
      this(null);
    }

    protected int size() {
      return propertyMap.size();
    }

    /**
     * Writes into the baseline without firing events; the baseline still runs its own pre and post
     * steps, so its event type is derived as values arrive.
     */
    protected Object initProperty(Property property, Object value) {
      Object oldValue = initProperties.getProperty(property);
      initProperties.setProperty(property, value,false);
      return oldValue;
    }

    protected Properties getInitProperties() {
      return initProperties;
    }

    /**
     * Copies every baseline value into this set in Property order, EVENT_TYPE first, and reports
     * whether any value differed. Without a baseline it does nothing and returns false.
     */
    protected boolean reset(boolean doFirePropertyChangeEvents) {
      boolean changed = false;
      if (initProperties != null) {
        for (Property nextProperty : Property.values()) {
          changed |= setProperty(nextProperty,initProperties.getProperty(nextProperty),doFirePropertyChangeEvents);
        }
      }
      return changed;
    }
    
    /**
     * Compares the current value with the value as passed, and only on a difference runs the
     * four-step change, so setting an equal value fires nothing and returns false.
     */
    protected boolean setProperty(Property property, Object value, boolean doFirePropertyChangeEvents) {
      Object oldValue = getProperty(property);
      Object storedValue = property.castToValue(value);
      Object castedNewValue = property.castToValue(value);
      boolean changed = !areEqual(oldValue, value);
      if (changed) {
        changeProperty(property, oldValue, storedValue, castedNewValue,doFirePropertyChangeEvents);
      }
      return changed;
    }
    
    /**
     * EVENT_TYPE is answered from the field, and all others from the map, where a missing key
     * means null.
     */
    protected Object getProperty(Property property) {
      if (property == Property.EVENT_TYPE) {
        return eventType;
      } else {
        return propertyMap.get(property);
      }
    }

    protected EventType getEventType() {
      return (EventType)getProperty(Property.EVENT_TYPE);
    }

    /**
     * Order matters: pre-changes may first switch the event type, the new value is then stored,
     * listeners hear of it, and post-changes clear the fields the new event type does not allow.
     */
    protected void changeProperty(Property property, Object oldValue, Object newValue, Object castedNewValue,boolean doFirePropertyChangeEvents) {

      //Step 1: Do pre-changes
      preChangeProperty(property,oldValue,newValue,doFirePropertyChangeEvents);
      
      //Step 2: Apply changes
      if (newValue == null) {
        propertyMap.remove(property);
      } else {
        propertyMap.put(property, newValue);
      }
      // Keeps the field in step with the map entry, because getProperty reads EVENT_TYPE only from
      // the field.
      if (property == Property.EVENT_TYPE) {
        eventType = (EventType)newValue;
      }

      //Step 3: Fire Property Change Event
      if (doFirePropertyChangeEvents) {
        // Listeners are told through the enclosing model's PropertyChangeSupport, with the
        // uppercase constant name as the property name.
        ScheduleWhenModel.this.firePropertyChangeListeners(property,oldValue, castedNewValue);
      }
      
      //Step 4: Do post-changes
      postChangeProperty(property,oldValue,newValue,doFirePropertyChangeEvents);       
    }

    /**
     * Adjusts the event type before a value is stored, through nested setProperty calls that fire
     * their own events.
     */
    protected void preChangeProperty(Property property, Object oldValue, Object newValue,boolean doFirePropertyChangeEvents) {
      
      switch (property) {
      
      case EVENT_TYPE : break;
      
      case SCHEDULE_TYPE : {
        ScheduleType scheduleType = (ScheduleType)newValue;
        if (scheduleType == null) {
          // Clearing the schedule type also clears the event type, which in turn clears every
          // other property in the post-change step.
          setProperty(Property.EVENT_TYPE, null, doFirePropertyChangeEvents);
        } else if ((eventType == null || eventType.getScheduleType() != scheduleType)) {
          // Example: SCHEDULE_TYPE set to EVENT while the event type is REPEATING switches it to
          // QUEUE_EVENT, the first event type using EVENT.
          setProperty(Property.EVENT_TYPE, EventType.defaultEventType(scheduleType), doFirePropertyChangeEvents);
        }
        
        break;
      }
      
      default : {
        if (newValue != null) {
          // Giving a value to a property the current event type does not allow moves to that
          // property's default event type; if the type is already compatible, the nested call
          // finds no change and does nothing.
          setProperty(Property.EVENT_TYPE,property.getCompatibleEventType(eventType), doFirePropertyChangeEvents);
        }
        break;
      }
      
      }      
    }
    
    /**
     * Only an event type change has follow-up work; every other property is left as it is.
     */
    protected void postChangeProperty(Property property, Object oldValue, Object newValue,boolean doFirePropertyChangeEvents) {
          switch (property) {
      case EVENT_TYPE : {
        
        //Keep scheduleType in line with the current event type
        setProperty(Property.SCHEDULE_TYPE, (eventType != null ? eventType.getScheduleType() : null), doFirePropertyChangeEvents);
        
        //Clear the properties that are not valid for the current event type
        for (Property nextProperty : Property.values()) {
          // Example: moving to IMMEDIATE clears REPEAT_INTERVAL, the queue, file watcher and
          // schedule fields, START_DATE and END_DATE, as none are valid for it.
          if (!nextProperty.isValidForEventType(eventType)) {
            setProperty(nextProperty,null,doFirePropertyChangeEvents);
          }
        }
        
        break;
      }
      default : break;
      
      }      
    }

    /**
     * Compares the live value with the baseline; with no baseline, any non-null value counts as
     * changed.
     */
    protected boolean isChanged(Property property) {
      Object newValue = getProperty(property);
      Object oldValue = (initProperties == null ? null : initProperties.getProperty(property));
      return !areEqual(oldValue, newValue);
    }

    /**
     * Builds one event per property that differs from the baseline, with this Properties object as
     * the event source.
     */
    protected Map<Property, PropertyChangeEvent> getChangedProperties() {
      Map<Property, PropertyChangeEvent> map = new HashMap<Property, PropertyChangeEvent>();

      Object oldValue;
      Object newValue;
      for (Property nextProperty : Property.values()) {
        newValue = getProperty(nextProperty);
        oldValue = (initProperties == null ? null : initProperties.getProperty(nextProperty));
        if (!areEqual(oldValue, newValue)) {
          map.put(nextProperty, new PropertyChangeEvent(this, nextProperty.toString(), oldValue, newValue));
        }
      }

      return map;
    }
    
    /* Force property change events to be fired for all properties where oldProperties != this.Properties
     */
    protected boolean firePropertyChangeListeners(Properties oldProperties) {
      // Used to replay differences against another model's live values rather than this baseline.
      boolean changed = false;
      Object oldValue;
      Object newValue;
      for (Property nextProperty : Property.values()) {
        newValue = getProperty(nextProperty);      
        oldValue = oldProperties.getProperty(nextProperty);
        if (!areEqual(oldValue, newValue)) {
          changed = true;
          ScheduleWhenModel.this.firePropertyChangeListeners(nextProperty,oldValue,newValue);
        }
      }
      return changed;
    }

    /**
     * Returns a shallow copy of the map, so callers can change the map without affecting the model
     * but share the stored values.
     */
    protected Map<Property, Object> getProperties() {
      return (Map<Property, Object>)propertyMap.clone();
    }
  };

  /**
   * All events go through this support object, with the model as the source.
   */
  private final PropertyChangeSupport propertyChangeSupport;
  private final Properties properties;

  public ScheduleWhenModel() {
    super();
    propertyChangeSupport = new PropertyChangeSupport(this);
    // Creates the live set together with its baseline; the live set starts empty until
    // doInitialize or setProperty fills it.
    properties = new Properties(new Properties());
  }

  protected Properties getInitProperties() {
    return properties.getInitProperties();
  }

  /**
   * Returns the previous baseline value; only the baseline changes, so nothing shows in the live
   * values until doInitialize or reset.
   */
  public Object initProperty(Property property, Object value) {
    return properties.initProperty(property, value);
  }

  /**
   * Call after loading the baseline, so the live copy matches it without notifying listeners.
   */
  public void doInitialize() {
    properties.reset(false);
  }

  /**
   * Discards edits by copying the baseline back into the live values, firing an event for each
   * value that changes.
   */
  public void reset() {
    properties.reset(true);
  }

  /**
   * Returns the value before the call, even when the change also altered other properties.
   */
  protected Object setProperty(Property property, Object value) {
    Object oldValue = properties.getProperty(property);
    properties.setProperty(property, value, true);
    return oldValue;
  }

  public Object getProperty(Property property) {
    return properties.getProperty(property);
  }
  
  public EventType getEventType() {
    return properties.getEventType();
  }

  /**
   * Builds the queue spec from the live values; it is null unless the event type is FILE_EVENT or
   * QUEUE_EVENT.
   */
  protected String makeQueueSpec() {
    String fqn = null;
    String eventQueueOwner =     (String)getProperty(Property.EVENT_QUEUE_OWNER);
    String eventQueueName =      (String)getProperty(Property.EVENT_QUEUE_NAME);
    String eventQueueAgent =     (String)getProperty(Property.EVENT_QUEUE_AGENT);
    String fileWatcherOwner =    (String)getProperty(Property.FILE_WATCHER_OWNER);  
    String fileWatcherName =     (String)getProperty(Property.FILE_WATCHER_NAME);  

    // Empty strings are treated like null, so a blank field does not reach makeIdentifier.
    if (eventQueueOwner != null && eventQueueOwner.length() == 0) {
      eventQueueOwner = null;
    }
    if (eventQueueName != null && eventQueueName.length() == 0) {
      eventQueueName = null;
    }   
    if (eventQueueAgent != null && eventQueueAgent.length() == 0) {
      eventQueueAgent = null;
    }      
    if (fileWatcherOwner != null && fileWatcherOwner.length() == 0) {
      fileWatcherOwner = null;
    }  
    if (fileWatcherName != null && fileWatcherName.length() == 0) {
      fileWatcherName = null;
    }        
    
    if (getEventType() == EventType.FILE_EVENT) {
      fqn = makeIdentifier(fileWatcherOwner,fileWatcherName);
    } else if (getEventType() == EventType.QUEUE_EVENT) {
      String fqqn = makeIdentifier(eventQueueOwner,eventQueueName);
      // With owner "HR", queue "Q" and agent "A" the result is the identifier for HR and Q, a
      // comma, then the identifier for A alone.
      if (eventQueueAgent != null && eventQueueAgent.length() > 0) {
        String agent = makeIdentifier(null,eventQueueAgent);
        if (fqqn != null) {
          fqn = fqqn + ',' + agent;
        } else {
          // With an agent but no queue identifier, the spec still begins with a comma.
          fqn = ',' + agent;
        }
      } else {
        fqn = fqqn;
      }
    }
    
    return fqn;
  }
  
  /**
   * Builds the named schedule identifier; null unless the event type is NAMED_SCHEDULE.
   */
  protected String makeScheduleSpec() {
    String fqn = null;
    String scheduleOwner =    (String)getProperty(Property.SCHEDULE_OWNER);
    String scheduleName =     (String)getProperty(Property.SCHEDULE_NAME);

    if (scheduleOwner != null && scheduleOwner.length() == 0) {
      scheduleOwner = null;
    }
    if (scheduleName != null && scheduleName.length() == 0) {
      scheduleName = null;
    }
    
    if (getEventType() == EventType.NAMED_SCHEDULE) {
      fqn = makeIdentifier(scheduleOwner,scheduleName);
    }
    
    return fqn;
  }
  
  /**
   * Formatting of the identifier is left to QualifiedIdentifier.getId(true).
   */
  private String makeIdentifier(String owner, String objectName) {
    return new QualifiedIdentifier(owner,objectName).getId(true);
  }
  
  public Map<Property, Object> getProperties() {
    return properties.getProperties();
  }

  public Map<Property, PropertyChangeEvent> getChangedProperties() {
    return properties.getChangedProperties();
  }

  public boolean isPropertyChanged(Property property) {
    return properties.isChanged(property);
  }
  
  public Map<String, Boolean> getChanges() {
    return getChanges(new HashMap<String, Boolean>());
  }
  
  /**
   * Fills the given map with one lowercase key per property, true if it differs from the baseline.
   * It also sets has_changes, and the spec keys when their parts changed; keys already in the map
   * that are not changed here are kept.
   */
  public Map<String, Boolean> getChanges(Map<String, Boolean> changes) {
    Map<Property, PropertyChangeEvent> changedProperties = getChangedProperties();
    Set<Property> changedProps = changedProperties.keySet();
    String valueName;
    boolean isQueueEvent = false;
    boolean isScheduleEvent = false;
    boolean hasEventCondition = false;
    
    for (Property nextProp : Property.values()) {
      valueName = nextProp.getValueName();
      if (changedProps.contains(nextProp)) {
        switch (nextProp) {
          
          case SCHEDULE_NAME :
          case SCHEDULE_OWNER : {
            isScheduleEvent = true;
            break;            
          }
          case EVENT_QUEUE_NAME :
          case EVENT_QUEUE_OWNER :
          case EVENT_QUEUE_AGENT :
          case FILE_WATCHER_NAME :
          case FILE_WATCHER_OWNER : {
            // No break here, so a change to any queue or file watcher property falls through and
            // also marks the event spec as changed.
            isQueueEvent = true;
          }
          case EVENT_CONDITION : {
            hasEventCondition = true;
            break;            
          }
          
          default : {
            break;            
          }
          
        }
        
        // HAS_CHANGES is only ever set to true here; when no property changes it is left as the
        // caller's map had it.
        changes.put(valueName, true);
        changes.put(HAS_CHANGES, true);
      } else {
        changes.put(valueName, false);
      }
    }
    
    if (isQueueEvent) {
      changes.put(QUEUE_SPEC, true);
    }    
    if (hasEventCondition) {
      changes.put(EVENT_SPEC, true);
    }
    if (isScheduleEvent) {
      changes.put(SCHEDULE_SPEC, true);
    }

    return changes;
  }
  
  public Map<String, Boolean> getIsNull() {
    return getIsNull(new HashMap<String, Boolean>());
  }
  
  /**
   * Records, for each property and spec, whether its live value is null; the event spec counts as
   * null only when both the queue spec and the condition are null.
   */
  public Map<String, Boolean> getIsNull(Map<String, Boolean> isNull) {
    Object value;
    boolean eventConditionIsNull = false;
    for (Property nextProp : Property.values()) {
      value = getProperty(nextProp);
      
      if (nextProp == Property.EVENT_CONDITION) {
        eventConditionIsNull = (value == null);
      }
      isNull.put(nextProp.getValueName(), value == null);
    }
    
    String queueSpec = makeQueueSpec();
    boolean queueSpecIsNull = true;
    if (queueSpec != null) {  
      queueSpecIsNull = false;
    } 
    isNull.put(QUEUE_SPEC, queueSpecIsNull);
    isNull.put(EVENT_SPEC, queueSpecIsNull && eventConditionIsNull);
    
    String scheduleSpec = makeScheduleSpec();
    isNull.put(SCHEDULE_SPEC, scheduleSpec == null);
    return isNull;
  }
  
  /**
   * With another model, events fire only where its live values differ from these. Without one, an
   * event fires for every property with a null old value, and true is returned regardless.
   */
  public boolean firePropertyChangeListeners(ScheduleWhenModel oldModel) {
    boolean changed = false;
    if (oldModel != null) {
      changed = properties.firePropertyChangeListeners(oldModel.properties);
    } else {
      for (Property nextProp : Property.values()) {
        firePropertyChangeListeners(nextProp,null,getProperty(nextProp));
      }
      changed = true;
    }
    return changed;
  }
  
  /**
   * Uses the uppercase constant name, unlike the lowercase keys of getChanges and getIsNull.
   */
  protected void firePropertyChangeListeners(Property property, Object oldValue, Object newValue) {
      propertyChangeSupport.firePropertyChange(property.toString(), oldValue, newValue);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Reads the column into the baseline only and returns the previous baseline value.
   */
  public Object initPropertyFromRS(OracleResultSet rs, Property property, Connection conn) throws SQLException {
    return initProperty(property,property.getValueFromRS(rs,conn));
  }
  
  /**
   * SCHEDULE_TYPE is read first, so that the baseline event type is already set when the later
   * fields arrive and checks them against it.
   */
  public void initPropertiesFromRS(OracleResultSet rs, Connection conn) throws SQLException {
    initPropertyFromRS(rs, Property.SCHEDULE_TYPE, conn);
    initPropertyFromRS(rs, Property.REPEAT_INTERVAL, conn);   
    initPropertyFromRS(rs, Property.EVENT_QUEUE_OWNER, conn);
    initPropertyFromRS(rs, Property.EVENT_QUEUE_NAME, conn);  
    initPropertyFromRS(rs, Property.EVENT_QUEUE_AGENT, conn);  
    // If either file watcher column cannot be read, the SQLException is ignored and the rest are
    // left unset, so loading carries on.
    try {
      initPropertyFromRS(rs, Property.FILE_WATCHER_OWNER, conn);
      initPropertyFromRS(rs, Property.FILE_WATCHER_NAME, conn);  
    } catch (SQLException e) {      
    }
    initPropertyFromRS(rs, Property.EVENT_CONDITION, conn);     
    try {      
      initPropertyFromRS(rs, Property.SCHEDULE_OWNER, conn);
      initPropertyFromRS(rs, Property.SCHEDULE_NAME, conn);
    } catch (SQLException e) {
    }

    // Dates are not loaded for a named schedule, because START_DATE and END_DATE are not valid for
    // NAMED_SCHEDULE and would be cleared anyway.
    if (getInitProperties().getEventType() != EventType.NAMED_SCHEDULE) {
      initPropertyFromRS(rs, Property.START_DATE, conn);
      initPropertyFromRS(rs, Property.END_DATE, conn);
    }
  }
}
