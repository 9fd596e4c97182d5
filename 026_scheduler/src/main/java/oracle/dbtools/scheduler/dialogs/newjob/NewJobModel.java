/*
 * Holds the data of a scheduler job for a create, create-like or edit dialog: the job's DBObject
 * and the connection derived from it, the operation kind, and maps of the job's previous settings
 * read from the database. Each public loader locks the connection, runs a named query bound to the
 * job name, and passes the result set to a protected handler that copies columns into one of the
 * maps; the result is closed and the connection unlocked in finally, and exceptions are logged.
 * Getters read the maps back, some translating values such as the logging level into
 * DBMS_SCHEDULER constants, or raise events into names or a bit total. Destination loading reads
 * the destination owner and name stored by setPreviousJobInformation, so that load must run first,
 * and the notification and destination loads are skipped when the 11.2 check fails.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenModel;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleResultSet;

//la classe contient les donnees avant edition et autres donnees non modifiables
public class NewJobModel
{
  private Hashtable<String, String>             attributesDefaults;
  private DBObject                              dbObject;
  /**
   * Keyed by the "old..." property names written in setJobDataFromResultSet and
   * setParallelInstancesFromResultSet; values are Strings except oldNumArgs and
   * oldNumberOfDestination, which are Integers, and any String may be null when its column could
   * not be read.
   */
  private HashMap<String, Object>               previousJobDataMap;
  /**
   * Notification settings keyed by "oldJobNotification..." names; recipients and events build up
   * across rows as comma-separated lists, the other keys hold one value.
   */
  private HashMap<String, String>               notificationDataMap;
  /**
   * Maps an argument position to its value, filled row by row in setJobArgsFromResultSet; a
   * repeated position overwrites the earlier value.
   */
  private HashMap<Integer, String>              jobArgDataMap;
  /**
   * Holds the destination type under "oldJobDestinationType", set to an empty string when the job
   * has no destination name.
   */
  private HashMap<String, String>               previousJobDestinationMap;
  /**
   * Schedule settings, set to an immediate start for a new job or read from the same job-data row
   * as previousJobDataMap.
   */
  private ScheduleWhenModel                     whenModel;
  /**
   * The array index sets each event's bit in getEventTotalFromString: job_started is 1,
   * job_succeeded 2, job_failed 4, and so on up to job_chain_stalled at 256. Reordering or
   * inserting entries changes every total from that point on.
   */
  private String[]                              queryRaiseEvents =   {"job_started", "job_succeeded", "job_failed", "job_broken", "job_completed", 
                                                                      "job_stopped", "job_sch_lim_reached", "job_disabled", "job_chain_stalled"};
  /**
   * Derived from the DBObject in setDBObject and replaceable through setConnection; every query,
   * lock and version check in this class uses it.
   */
  private Connection                            connection        = null;
  private Operation                             operation;

  //description des differentes operation
  public enum Operation 
    
  {

    // create a new job
    CREATE_NEW,

    // create a new job from existing
    CREATE_LIKE,
    
     // edit an existing job
    EDIT
  }
  //----------------------------------------------------------------------
  @SuppressWarnings("unused")
  public NewJobModel(DBObject object, Operation idOperation)
  //----------------------------------------------------------------------
  {
    // The maps and the schedule model are created before setDBObject runs, so the getters and
    // loaders find them even when the object is null.
    dbObject                   = null;
    attributesDefaults         = new Hashtable<String, String>();
    previousJobDataMap         = new HashMap<String, Object>();
    notificationDataMap        = new HashMap<String, String>();
    jobArgDataMap              = new HashMap<Integer, String>();
    operation                  = idOperation;
    previousJobDestinationMap  = new HashMap<String, String>();
    whenModel                  = new ScheduleWhenModel();
    
    setDBObject(object);
  }
  //----------------------------------------------------------------------
  public void setDBObject(DBObject object)
  //----------------------------------------------------------------------
  {
    dbObject    = object;
    //recuperer la connection
    this.connection = (dbObject != null) ? dbObject.getConnection() : null;
  }
  //----------------------------------------------------------------------
  public DBObject getDBObject()
  //----------------------------------------------------------------------
  {
    return dbObject;
  }
  //----------------------------------------------------------------------
  public Operation getOperation()
  //----------------------------------------------------------------------
  {
    return operation;
  }
  //----------------------------------------------------------------------
  public boolean getDelayLoadingChoice()
  //----------------------------------------------------------------------
  {
    // Only a brand-new job gets true; CREATE_LIKE and EDIT both return false.
    if (getOperation() != Operation.CREATE_NEW)
      return false;
    
    return true;
  }
  //----------------------------------------------------------------------
  public ScheduleWhenModel getWhenModel()
  //----------------------------------------------------------------------
  {
    return whenModel;
  }
  //----------------------------------------------------------------------
  public Object setPreviousJobData(String property, Object value)
  //---------------------------------------------------------------------- 
  {
    return previousJobDataMap.put(property, value);
  }
  //----------------------------------------------------------------------
  public Object getPreviousJobData(String property)
  //----------------------------------------------------------------------
  {
    return previousJobDataMap.get(property);
  }
  //----------------------------------------------------------------------
  public void setPreviousJobJobArgData(Integer property, String value)
  //----------------------------------------------------------------------
  {
    jobArgDataMap.put(property, value);
  }
  //----------------------------------------------------------------------
  public String[] getPreviousJobJobArgData()
  //----------------------------------------------------------------------
  {
    String[] ret = null;
    // Returns null, not an empty array, when no argument has been recorded; otherwise one slot per
    // stored position, filled in the key set's iteration order.
    Set s = jobArgDataMap.keySet();
    if (s.size() > 0)
    {
      ret = new String[s.size()];
      Iterator it = s.iterator();
      int iter = 0;
      while (it.hasNext())
      {
        ret[iter] = (String)jobArgDataMap.get(it.next());  
        iter++;
      }
    }
    return ret;
  }
  //----------------------------------------------------------------------
  public String getLoggingLevelPreviousJobData()
  //----------------------------------------------------------------------
  {
    // Turns the stored LOGGING_LEVEL text into a DBMS_SCHEDULER constant name, e.g. "FAILED RUNS"
    // becomes DBMS_SCHEDULER.LOGGING_FAILED_RUNS; any other text is returned as it is.
    // oldLoggingLevel must have been filled by setPreviousJobInformation first.
    String ret = (String)getPreviousJobData("oldLoggingLevel");
    if (ret.equals("OFF"))
      ret = "DBMS_SCHEDULER.LOGGING_OFF";
    else if (ret.equals("RUNS"))
      ret = "DBMS_SCHEDULER.LOGGING_RUNS";
    else if (ret.equals("FAILED RUNS"))
      ret = "DBMS_SCHEDULER.LOGGING_FAILED_RUNS";
    else if (ret.equals("FULL"))
      ret = "DBMS_SCHEDULER.LOGGING_FULL";
    
    return ret;
  }

  //----------------------------------------------------------------------
  private String[] getEventsFromString(String tNames)
  //----------------------------------------------------------------------
  {
    // Each event name is upper-cased and searched for as a substring, so tNames must hold
    // upper-case names. Matches go into a HashSet, so the returned array need not follow the
    // queryRaiseEvents order.
    Set l = new HashSet();
    for(int i = 0; i <= queryRaiseEvents.length-1; i ++)
    {
      if (tNames.indexOf(queryRaiseEvents[i].toUpperCase()) >= 0)
      {
        l.add(queryRaiseEvents[i]);  
      }
    }
    return (String[])l.toArray(new String[l.size()]); 
  }
  //----------------------------------------------------------------------
  private int getEventTotalFromString(String tNames)
  //----------------------------------------------------------------------
  {
    // Adds 2 to the power of each matching index: for "JOB_STARTED,JOB_FAILED" indices 0 and 2
    // match, giving 1 + 4 = 5. With nine events the total stays below 512.
    int sum = 0;
    for(int i = 0; i <= queryRaiseEvents.length-1; i ++)
    {
      if (tNames.indexOf(queryRaiseEvents[i].toUpperCase()) >= 0)
      {
        sum += (int)Math.pow(2d, i);
      }
    }
    return sum; 
  }
  //----------------------------------------------------------------------
  public String[] getRaisedEventsPreviousJobDataEnums()
  //----------------------------------------------------------------------
  {
    // A job with no stored raise events yields an empty array rather than null.
    String value = (String)getPreviousJobData("oldRaiseEvent");
    if (value != null)
      return getEventsFromString(value); 
    else
      return new String[0];
  }  
  //---------------------------------------------------------------------- 
  public int getRaisedEventsPreviousJobData()
  //----------------------------------------------------------------------
  {
    // Returns 0 when no raise events were stored, the same value as a job with none set.
    String value = (String)getPreviousJobData("oldRaiseEvent");
    if (value != null)
      return getEventTotalFromString(value); 
    else
      return 0;
  }  
  //----------------------------------------------------------------------
  public void setJobNotificationData(String property, String value, boolean append)
  //----------------------------------------------------------------------
  {
      // if we have multiple values for the same property 
      // we append them
    String buffer = value;
    // With append, the new value is added only if the old text does not already contain it as a
    // substring: old "a@x" plus "b@y" gives "a@x , b@y", and adding "a@x" again leaves it
    // unchanged. A blank old value is replaced outright. Without append the value simply
    // overwrites.
    if (append)
    {
      String oldval = notificationDataMap.get(property);
      if (oldval == null)
        oldval = "";
      
      if (!oldval.contains(new String(value)))
      {
        buffer =  (oldval.trim().length() == 0) ?  value : oldval + " , " + value;
      }
      else
        buffer = oldval;
      
    }  
    notificationDataMap.put(property, buffer);
  }
  //----------------------------------------------------------------------
  public String getJobNotificationData(String property)
  //----------------------------------------------------------------------
  {
    return notificationDataMap.get(property);
  }  
  //----------------------------------------------------------------------
  public Object setPreviousJobDestinationData(String property, String value)
  //----------------------------------------------------------------------
  {
    return previousJobDestinationMap.put(property, value);
  }  
  //----------------------------------------------------------------------
  public String getPreviousJobDestinationData(String property)
  //----------------------------------------------------------------------
  {
    return previousJobDestinationMap.get(property);
  }    
  //----------------------------------------------------------------------
  public void setConnection(Connection conn)
  //----------------------------------------------------------------------
  {
    connection = conn;
  }
  //----------------------------------------------------------------------
  public Connection getConnection()
  //----------------------------------------------------------------------
  {
    return connection;
  }
  //----------------------------------------------------------------------
  public boolean Feature112()
  //----------------------------------------------------------------------
  {
    // True when the connected database passes DBUtil's version check against 11.2; the
    // notification and destination loaders return early when this is false.
    return DBUtil.checkVersion(getConnection(), (Version) null, new Version("11.2"));
  }
  //----------------------------------------------------------------------
  public boolean Feature111()
  //----------------------------------------------------------------------
  {
    // The same check against 11.1.
    return DBUtil.checkVersion(getConnection(), (Version) null, new Version("11.1"));
  }
  
  //----------------------------------------------------------------------
  public boolean supportsExternalDBJobs()
  //----------------------------------------------------------------------
  {
    // Support for external database jobs is tied to the 11.2 check.
    return Feature112();
  }  
  //----------------------------------------------------------------------
  public String getSchema()
  //----------------------------------------------------------------------
  {
    // Unlike the URL-based getters below, these return null when no DBObject is set.
    return dbObject != null ? dbObject.getSchemaName(): null;
  }  
 
  //----------------------------------------------------------------------
  public String getJobObjectName()
  //----------------------------------------------------------------------
  {
    return dbObject != null ? dbObject.getObjectName(): null;
  }    
  //----------------------------------------------------------------------
  public String getDBObjectSchemaName()
  //----------------------------------------------------------------------
  {
    // Parses the schema out of the DBObject's URL; dbObject must be non-null here, as there is no
    // null check.
    return DBURLFormatHelper.getSchema(dbObject.getURL());
  }    
  //----------------------------------------------------------------------
  public String getDBObjectChildName()
  //----------------------------------------------------------------------
  {
    return DBURLFormatHelper.getChildName(dbObject.getURL());
  }      
  //----------------------------------------------------------------------
  public String getDBObjectName()
  //----------------------------------------------------------------------
  {
    return DBURLFormatHelper.getName(dbObject.getURL());
  }      
  //----------------------------------------------------------------------
  protected String getObjectName()
  //----------------------------------------------------------------------
  {
    // Prefers the child name from the URL and falls back to the top-level name when the URL has
    // none.
    String objectName = getDBObjectChildName();
    if (objectName == null)
      objectName = getDBObjectName();
    
    return objectName;
  }      
  //----------------------------------------------------------------------
  public String getDBVersion()
  //----------------------------------------------------------------------
  {
    return dbObject != null ? dbObject.getDBVersion(): null;
  }       
  //----------------------------------------------------------------------
  public String getQuery()
  //----------------------------------------------------------------------
  {
    // Asks the code generator for the JOB_LIST script matching this database version, with no
    // model values.
    return DBMSSchedulerCodeGenerator.getInstance().generate(getDBVersion(), "JOB_LIST", null);
  }    
  
  //---------------------------------------------------------------------- 
  protected String getQuery(Connection connection, String queryName)    
  //---------------------------------------------------------------------- 
  {
    // Resolves a query by name for this class and connection; the loaders below pass names such as
    // getJobData and getNotificationData.
    return Utils.getQuery(getClass(), connection, queryName);
  }
  //----------------------------------------------------------------------
  // Recuperer les donnees du job
  public void setPreviousJobInformation()
  //----------------------------------------------------------------------  
  {
    // The job name bound as OBJECT_NAME comes from the DBObject, so setDBObject must have been
    // given the job to load.
    String name = getJobObjectName();
  
    ResultSetWrapper rsw = null;
    Connection connection = getConnection();
    // If the connection cannot be locked, the method returns at once and leaves the maps as they
    // were; once locked, the finally block closes the result and unlocks.
    if(!Connections.getInstance().lock(connection))
      return;
    try {
      DBUtil dbUtil = DBUtil.getInstance(connection);
      dbUtil.setRaiseError(true);
      Map<String, String> mapBind = new HashMap<String, String>();
      mapBind.put("OBJECT_NAME", name);
      String query = getQuery(connection, "getJobData"); 
      rsw = dbUtil.executeOracleQuery(query, mapBind);

      if (rsw != null)
        setJobDataFromResultSet(rsw.getResultSet(), connection);
    } catch (Exception e) {
      // An exception is logged at WARNING with its first stack frame as the message; rows already
      // copied stay in the maps.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } finally {
      if(rsw != null)
        rsw.close();
      Connections.getInstance().unlock(connection);
    }
  }
  //----------------------------------------------------------------------
  //Recuperer le parallel instances
  public void setPreviousJobParallelInstanceData()
  //----------------------------------------------------------------------  
  {
    // Follows the same lock, query and unlock sequence as setPreviousJobInformation, storing
    // PARALLEL_INSTANCES under oldParallelInstances.
    String name = getJobObjectName();
  
    ResultSetWrapper rsw = null;
    Connection connection = getConnection();
    if(!Connections.getInstance().lock(connection))
      return;
    try {
      DBUtil dbUtil = DBUtil.getInstance(connection);
      dbUtil.setRaiseError(true);
      Map<String, String> mapBind = new HashMap<String, String>();
      mapBind.put("OBJECT_NAME", name);
      String query = getQuery(connection, "getParallelInstanceData"); 
      rsw = dbUtil.executeOracleQuery(query, mapBind);

      if (rsw != null)
        setParallelInstancesFromResultSet(rsw.getResultSet(), connection);
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } finally {
      if(rsw != null)
        rsw.close();
      Connections.getInstance().unlock(connection);
    }
  }
  //----------------------------------------------------------------------
  //recuperer les arguments
  public void setPreviousJobJobArgsData()
  //----------------------------------------------------------------------  
  {
    // Follows the same pattern again, feeding each argument row into jobArgDataMap by position.
    String name = getJobObjectName();
  
    ResultSetWrapper rsw = null;
    Connection connection = getConnection();
    if(!Connections.getInstance().lock(connection))
      return;
    try {
      DBUtil dbUtil = DBUtil.getInstance(connection);
      dbUtil.setRaiseError(true);
      Map<String, String> mapBind = new HashMap<String, String>();
      mapBind.put("OBJECT_NAME", name);
      String query = getQuery(connection, "getJobArgsData"); 
      rsw = dbUtil.executeOracleQuery(query, mapBind);

      if (rsw != null)
        setJobArgsFromResultSet(rsw.getResultSet(), connection);
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } finally {
      if(rsw != null)
        rsw.close();
      Connections.getInstance().unlock(connection);
    }
  }
  
  //----------------------------------------------------------------------
  // set new job initial data
  public void setNewJobInformation()
  //----------------------------------------------------------------------  
  {
    // A new job starts with an immediate event type in the schedule model; no database query runs.
    whenModel.initProperty(ScheduleWhenModel.Property.EVENT_TYPE, ScheduleWhenModel.EventType.IMMEDIATE);
  }
  //----------------------------------------------------------------------
  protected void setJobDataFromResultSet(ResultSet rs, Connection connection) throws SQLException
  //----------------------------------------------------------------------   
  {
    if (rs == null)
      return;
    // Every row writes the same keys, so with several rows the last one wins. oldOwner and
    // oldObjectName come from the DBObject, not from the row.
    while (rs.next())
    {
      setPreviousJobData("oldOwner", getSchema());
      setPreviousJobData("oldObjectName", getObjectName());
      // The class name is quoted and qualified with SYS, e.g. DEFAULT_JOB_CLASS becomes
      // "SYS"."DEFAULT_JOB_CLASS".
      setPreviousJobData("oldJobclass", "\"SYS\".\"" + getStringFromRS(rs, "JOB_CLASS")+ "\"");
      setPreviousJobData("oldEnabled", getStringFromRS(rs, "ENABLED"));
      setPreviousJobData("oldComments", getStringFromRS(rs, "COMMENTS"));
      setPreviousJobData("oldJobType", getStringFromRS(rs, "JOB_TYPE"));
      setPreviousJobData("oldJobAction", getStringFromRS(rs, "JOB_ACTION"));
      // Counts are boxed as Integer; a NULL or unreadable count reads as 0.
      setPreviousJobData("oldNumArgs", new Integer(getIntFromRS(rs, "NUMBER_OF_ARGUMENTS")));
      setPreviousJobData("oldProgramName", getStringFromRS(rs, "PROGRAM_NAME"));
      setPreviousJobData("oldProgramOwner", getStringFromRS(rs, "PROGRAM_OWNER"));
      setPreviousJobData("oldJobStyle", getStringFromRS(rs, "JOB_STYLE"));
      setPreviousJobData("oldCredentialOwner", getStringFromRS(rs, "CREDENTIAL_OWNER"));
      setPreviousJobData("oldCredentialName", getStringFromRS(rs, "CREDENTIAL_NAME"));
      setPreviousJobData("oldDestinationOwner", getStringFromRS(rs, "DESTINATION_OWNER"));
      setPreviousJobData("oldDestinationName", getStringFromRS(rs, "DESTINATION"));
      setPreviousJobData("oldNumberOfDestination", new Integer(getIntFromRS(rs, "NUMBER_OF_DESTINATIONS")));
      setPreviousJobData("oldSource", getStringFromRS(rs, "SOURCE"));
      setPreviousJobData("oldAutoDrop", getStringFromRS(rs, "AUTO_DROP"));
      setPreviousJobData("oldRestartable", getStringFromRS(rs, "RESTARTABLE"));
      setPreviousJobData("oldJobPriority", getStringFromRS(rs, "JOB_PRIORITY"));
      setPreviousJobData("oldMaxRuns", getStringFromRS(rs, "MAX_RUNS"));
      setPreviousJobData("oldMaxFailures", getStringFromRS(rs, "MAX_FAILURES"));
      setPreviousJobData("oldJobWeight", getStringFromRS(rs, "JOB_WEIGHT"));
      setPreviousJobData("oldStopOnWindowClose", getStringFromRS(rs, "STOP_ON_WINDOW_CLOSE"));
      // The follow-default-time-zone entry is filled from the FOLLOW_DEFAULT_TIMEZONE column.
      setPreviousJobData("oldFollowDefaultTimeZone", getStringFromRS(rs, "FOLLOW_DEFAULT_TIMEZONE"));
      setPreviousJobData("oldLoggingLevel", getStringFromRS(rs, "LOGGING_LEVEL"));
      setPreviousJobData("oldInstanceId", getStringFromRS(rs, "INSTANCE_ID"));
      setPreviousJobData("oldMaxRunDuration", getStringFromRS(rs, "MAX_RUN_DURATION"));
      setPreviousJobData("oldScheduleLimit", getStringFromRS(rs, "SCHEDULE_LIMIT"));
      setPreviousJobData("oldRaiseEvent", getStringFromRS(rs, "RAISE_EVENTS"));  
      // The schedule model reads its own columns from the same row, using the connection field
      // rather than the parameter.
      getWhenModel().initPropertiesFromRS((OracleResultSet)rs, this.connection);
    }
  }    
  //----------------------------------------------------------------------
  protected void setParallelInstancesFromResultSet(ResultSet rs, Connection connection) throws SQLException
  //----------------------------------------------------------------------   
  {
    if (rs == null)
      return;
    // If several rows come back, only the last PARALLEL_INSTANCES value is kept.
    while (rs.next())
    {
      setPreviousJobData("oldParallelInstances", getStringFromRS(rs, "PARALLEL_INSTANCES"));  
    }
  } 
  //----------------------------------------------------------------------
  protected void setJobArgsFromResultSet(ResultSet rs, Connection connection) throws SQLException
  //----------------------------------------------------------------------   
  {
    if (rs == null)
      return;
    while (rs.next())
    {
      String jobName          = getStringFromRS(rs, "JOB_NAME");
      String ArgumentName     = getStringFromRS(rs, "ARGUMENT_NAME");
      int ArgumentPosition    = getIntFromRS(rs, "ARGUMENT_POSITION");
      String ArgumentType     = getStringFromRS(rs, "ARGUMENT_TYPE");
      String ArgumentValue    = getStringFromRS(rs, "VALUE");
      
      // Each row stores its VALUE under its ARGUMENT_POSITION; a position that reads as 0 because
      // it is NULL or unreadable still becomes key 0.
      setPreviousJobJobArgData(new Integer(ArgumentPosition), ArgumentValue);  
    }
  }   
  //----------------------------------------------------------------------
  private String getStringFromRS(ResultSet rs, String name)
  //----------------------------------------------------------------------   
  {
    // Any failure reading the column, a missing column included, is swallowed and yields null, so
    // a single field never throws to the caller.
    String ret = null;
    try
    {
      ret = rs.getString(name);
    }
    catch (Throwable t)
    {
    }
    return ret;
  }
  //----------------------------------------------------------------------
  private int getIntFromRS(ResultSet rs, String name)
  //----------------------------------------------------------------------   
  {
    // Yields 0 on failure; JDBC getInt also returns 0 for SQL NULL, so the two cases look the
    // same.
    int ret = 0;
    try
    {
      ret = rs.getInt(name);
    }
    catch (Throwable t)
    {
    }
    return ret;
  }
  //----------------------------------------------------------------------
  private long getLongFromRS(ResultSet rs, String name)
  //----------------------------------------------------------------------   
  {
    // The same swallow-and-default pattern, yielding 0.
    long ret = 0;
    try
    {
      ret = rs.getLong(name);
    }
    catch (Throwable t)
    {
    }
    return ret;
  }
  //----------------------------------------------------------------------
  private boolean getBooleanFromRS(ResultSet rs, String name)
  //----------------------------------------------------------------------   
  {
    // Yields false on failure or SQL NULL.
    boolean ret = false;
    try
    {
      ret = rs.getBoolean(name);
    }
    catch (Throwable t)
    {
    }
    return ret;
  }  
  //----------------------------------------------------------------------
  // Recuperer les donnees de notification du job
  public void setPreviousJobNotificationInformation()
  //----------------------------------------------------------------------  
  {
    // Skipped entirely when the 11.2 check fails, which leaves the notification map empty.
    if (!Feature112())//Feature supported by 11.2.0.x and higher
      return;
    String name = getJobObjectName();
    ResultSetWrapper rsw = null;
    Connection connection = getConnection();
    if(!Connections.getInstance().lock(connection))
      return;
    try {
      DBUtil dbUtil = DBUtil.getInstance(connection);
      dbUtil.setRaiseError(true);
      Map<String, String> mapBind = new HashMap<String, String>();
      mapBind.put("OBJECT_NAME", name);
      String query = getQuery(connection, "getNotificationData"); 
      
      // A null query means nothing is loaded, but the finally block still releases the lock.
      if (query != null)
      {
        System.out.println("query ****** = " + query);
        rsw = dbUtil.executeOracleQuery(query, mapBind);
        if (rsw != null)
          setNotificationDataFromResultSet(rsw.getResultSet());
      }

    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } finally {
      if(rsw != null)
        rsw.close();
      Connections.getInstance().unlock(connection);
    }
  }
  //----------------------------------------------------------------------
  protected void setNotificationDataFromResultSet(ResultSet rs) throws SQLException
  //----------------------------------------------------------------------   
  {
    if (rs == null)
      return;
      // Recipients and events are appended across rows, so each notification row adds its entry;
      // sender, body, subject and filter condition are overwritten, so the last row's values
      // remain.
      if (rs.next())
      {
        do {
          setJobNotificationData("oldJobNotificationRecipient", getStringFromRS(rs, "RECIPIENT"), true);
          setJobNotificationData("oldJobNotificationSender", getStringFromRS(rs, "SENDER"), false);
          setJobNotificationData("oldJobNotificationBody", getStringFromRS(rs, "BODY"), false);
          setJobNotificationData("oldJobNotificationSubject", getStringFromRS(rs, "SUBJECT"), false); 
          setJobNotificationData("oldJobNotificationFilterCondition",  getStringFromRS(rs, "FILTER_CONDITION"), false); 
          setJobNotificationData("oldJobNotificationSelectedEvents",  getStringFromRS(rs, "EVENT"), true); 
        } while (rs.next());
      }
      else
      { // set default
        // With no notification rows, only subject and body get the defaults from
        // NewJobPropertyPanelModel; the recipient, sender and other keys stay unset.
        setJobNotificationData("oldJobNotificationSubject", NewJobPropertyPanelModel.notificationDefaultSubject, false);
        setJobNotificationData("oldJobNotificationBody", NewJobPropertyPanelModel.notificationDefaultBody, false);   
      }
  }  
  
  //----------------------------------------------------------------------
  // Recuperer les donnees de destination du job
  public void setPreviousJobDestinationInformation()
  //----------------------------------------------------------------------  
  {

    if (!Feature112()) {//Feature supported by 11.2.0.x and higher   
      return;
    }

    // Reads the destination fields stored by setPreviousJobInformation; if that load has not run,
    // the name is null and the type is recorded as empty.
    String destinationOwner = (String)getPreviousJobData("oldDestinationOwner");
    String destinationName  = (String)getPreviousJobData("oldDestinationName");
  
    if (destinationName == null)
    {
      // An empty type marks a job with no destination name, and no query is run for it.
      setPreviousJobDestinationData("oldJobDestinationType", "");
      return;
    }
    ResultSetWrapper rsw = null;
    Connection connection = getConnection();
    if(!Connections.getInstance().lock(connection))
      return;
    try 
    {
      DBUtil dbUtil = DBUtil.getInstance(connection);
      dbUtil.setRaiseError(true);
      Map<String, String> mapBind = new HashMap<String, String>();
      // Owner and name are bound separately; the owner may be null when the job row had none.
      mapBind.put("OBJECT_OWNER", destinationOwner);
      mapBind.put("OBJECT_DEST_OR_GROUP_NAME", destinationName);
      String query = getQuery(connection, "getDestinationTypeData"); 
    
      if (query != null)
      {
        System.out.println("query ****** = " + query);
        rsw = dbUtil.executeOracleQuery(query, mapBind);
        if (rsw != null)
        {
          setDestinationDataFromResultSet(rsw.getResultSet());
        }
      }

    } 
    catch (Exception e) 
    {
      // Besides being logged, the exception is also printed to standard error.
      e.printStackTrace();
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } 
    finally 
    {
      if(rsw != null)
        rsw.close();
    
      Connections.getInstance().unlock(connection);
    }   
  
  }  
  
  //----------------------------------------------------------------------
  protected void setDestinationDataFromResultSet(ResultSet rs) throws SQLException
  //----------------------------------------------------------------------   
  {
    if (rs == null)
      return;
      // Only the first row's DEST_TYPE is kept; with no rows the key stays unset, unlike the empty
      // string used when there is no destination name.
      if (rs.next())
      {
        setPreviousJobDestinationData("oldJobDestinationType", getStringFromRS(rs, "DEST_TYPE"));
      }
  }  
    

  //----------------------------------------------------------------------
  public void printHashMapJobModel()
  //----------------------------------------------------------------------
  {
    // Dumps the four data maps to standard output.
    printHashMap(previousJobDataMap,          "PreviousJobDataMap");
    printHashMap(notificationDataMap,         "NotificationDataMap");
    printHashMap(jobArgDataMap,               "jobArgDataMap");
    printHashMap(previousJobDestinationMap,   "previousJobDestinationMap");
  }

  private void printHashMap(HashMap t, String specific)
  {
    System.out.println("*********************************************");
    System.out.println("  \t\t" + specific);
    System.out.println("*********************************************");
    
    for ( Object key : t.keySet() )
    {
      String kValue = null;
      Object value = t.get(key);
      // Only String and Integer values are shown; any other type, as well as null, prints as
      // (null).
      if (value instanceof String)
        kValue = (String)value;
      else if (value instanceof Integer)
        kValue = new String() + (Integer)value; 
  
      System.out.println("  <key=" + key + ">, value=" + (kValue == null ? "(null)" : kValue));
    }
    System.out.println("*********************************************");
  }
  
}
