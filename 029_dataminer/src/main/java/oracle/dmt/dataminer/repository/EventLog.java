/*
 * Loads rows of the workflow log table into EventLog.Entry objects for display. All three query
 * methods start from the shared _base_query. The filtered ones append a WHERE clause and
 * newest-first ordering, and all three map each row the same way. Each row's duration is kept
 * three ways: the raw Oracle day-second interval, an XML Duration built by generateDuration from
 * the day, hour, minute and second parts extracted in SQL, and a labelled string from
 * formatInterval. The only mutable shared state is the lazily created static DatatypeFactory.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdbc.OracleResultSet;
import oracle.sql.INTERVALDS;

public final class EventLog {

	/**
	 * Created on the first generateDuration call that needs it and then reused by every later
	 * call; stays null if DatatypeFactory.newInstance fails.
	 */
	private static DatatypeFactory dataTypeFactory = null;
	
	/**
	 * Appears in the FROM clause of _base_query, so every query in this class reads only this
	 * table.
	 */
	public final static String ODMR_USER_WORKFLOW_LOG_TABLE = "ODMR_USER_WORKFLOW_LOG";
    public static final String LOG_ID = "LOG_ID";
    public static final String USER_NAME = "USER_NAME";
	public static final String JOB_NAME = "JOB_NAME";
	public static final String PROJ_NAME = "PROJ_NAME";
	public static final String PROJ_ID = "PROJ_ID";
	public static final String WF_NAME = "WF_NAME";
	public static final String WF_ID = "WF_ID";
	public static final String NODE_NAME = "NODE_NAME";
	public static final String NODE_ID = "NODE_ID";
	public static final String SUBNODE_NAME = "SUBNODE_NAME";
	public static final String SUBNODE_ID = "SUBNODE_ID";
	/**
	 * These names serve both as select-list entries in _base_query and as the labels rows are read
	 * by, so each value must match a real column of the log table.
	 */
	public final static String LOG_TIMESTAMP = "LOG_TIMESTAMP";
	public final static String LOG_TYPE = "LOG_TYPE";
	public final static String LOG_SUBTYPE = "LOG_SUBTYPE";
	public final static String LOG_TASK = "LOG_TASK";
	public final static String LOG_DURATION = "LOG_DURATION";
	
	/**
	 * These must stay equal to the alias text written literally after each EXTRACT in _base_query,
	 * because rows are read back by these constants; changing only one side makes getBigDecimal
	 * fail to find the column.
	 */
	public final static String DAYS_DURATION = "DAYS_DURATION";
	public final static String HOURS_DURATION = "HOURS_DURATION";
	public final static String MINUTES_DURATION = "MINUTES_DURATION";
	public final static String SECONDS_DURATION = "SECONDS_DURATION";
	
	
	public final static String LOG_MESSAGE = "LOG_MESSAGE";
	public final static String LOG_MESSAGE_DETAILS = "LOG_MESSAGE_DETAILS";

	
	/**
	 * Reads every row of the log table with no filter and no ORDER BY, so the list order is
	 * whatever the database returns; an empty table gives an empty list, and any SQL error
	 * propagates to the caller.
	 */
	public static List<EventLog.Entry> getEntries(Connection conn)
	throws Exception
	{
		List<EventLog.Entry> list = new ArrayList<EventLog.Entry>();
		SQLHelper sqlHelper = new SQLHelper();
        // The statement and result set are kept on a new SQLHelper rather than in local variables.
        sqlHelper.pstmt  = conn.prepareStatement(_base_query);
        sqlHelper.rs  = sqlHelper.pstmt.executeQuery();
        while (sqlHelper.rs.next()) {
        	EventLog.Entry log = new EventLog.Entry();
        	log.setProjectName(sqlHelper.rs.getString(PROJ_NAME));
        	log.setProjectId(sqlHelper.rs.getBigDecimal(PROJ_ID));
        	log.setWorkflowName(sqlHelper.rs.getString(WF_NAME));
        	log.setWorkflowId(sqlHelper.rs.getBigDecimal(WF_ID));
        	log.setNodeName(sqlHelper.rs.getString(NODE_NAME));
        	log.setNodeId(sqlHelper.rs.getString(NODE_ID));
        	log.setSubNodeName(sqlHelper.rs.getString(SUBNODE_NAME));
        	log.setSubNodeId(sqlHelper.rs.getString(SUBNODE_ID));
        	
        	log.setTime(sqlHelper.rs.getTimestamp(LOG_TIMESTAMP));
        	log.setType(sqlHelper.rs.getString(LOG_TYPE));
        	log.setMessage(sqlHelper.rs.getString(LOG_MESSAGE));
        	log.setMessageDetails(sqlHelper.rs.getString(LOG_MESSAGE_DETAILS));
        	log.setJobName(sqlHelper.rs.getString(JOB_NAME));
        	log.setType(sqlHelper.rs.getString(LOG_TYPE));
        	log.setSubtype(sqlHelper.rs.getString(LOG_SUBTYPE));
        	log.setTask(sqlHelper.rs.getString(LOG_TASK));
        	// The cast is required because getINTERVALDS is an Oracle driver method, so this only
        	// works when the connection yields an OracleResultSet.
        	log.setDuration(((OracleResultSet)sqlHelper.rs).getINTERVALDS(LOG_DURATION));
        	// The four extracted parts are null together when LOG_DURATION is null, in which case
        	// generateDuration returns null.
        	log.setDurationXMLType(generateDuration(sqlHelper.rs.getBigDecimal(DAYS_DURATION), sqlHelper.rs.getBigDecimal(HOURS_DURATION), 
        			      sqlHelper.rs.getBigDecimal(MINUTES_DURATION), sqlHelper.rs.getBigDecimal(SECONDS_DURATION)));
        	// Must run after setDurationXMLType because it reads that value back; a null duration
        	// gives an empty string.
        	log.setDurationFormatted(formatInterval(log.getDurationXMLType()));
            list.add(log);
        }
        return list;
	}

	/**
	 * Returns the newest row for one node of a workflow that has a message or message details, or
	 * null when no row matches. A null nodeId also gives null, since SQL "= ?" bound to NULL never
	 * matches.
	 */
	public static EventLog.Entry getLastEntryFor(Connection conn, BigDecimal projId, BigDecimal workflowId, String nodeId)
	throws Exception
	{
		EventLog.Entry log = null;
		// Rows with neither a message nor details are excluded, so a later row with no text cannot
		// hide an earlier one that has text.
		String filter = "PROJ_ID = ? AND WF_ID = ? AND NODE_ID = ? AND (LOG_MESSAGE IS NOT NULL OR LOG_MESSAGE_DETAILS IS NOT NULL)";
		SQLHelper sqlHelper = new SQLHelper();
		int i = 1;
		String sqlString = _base_query;
		
		sqlString = sqlString +  " where " + filter;
		// Sorting by timestamp descending and reading only the first row is how "last" is chosen;
		// rows with equal timestamps come back in no guaranteed order.
		sqlHelper.pstmt  = conn.prepareStatement(sqlString + " order by " + LOG_TIMESTAMP + " desc");
		sqlHelper.pstmt.setBigDecimal(i++, projId);
		sqlHelper.pstmt.setBigDecimal(i++, workflowId);
		// i is 3 here after the two post-increments, matching the third placeholder in the filter.
		sqlHelper.pstmt.setString(i, nodeId);


		sqlHelper.rs  = sqlHelper.pstmt.executeQuery();
		// Only the first row is read; if the result set is empty, log stays null.
		if (sqlHelper.rs.next()) {
			log = new EventLog.Entry();
        	log.setTime(sqlHelper.rs.getTimestamp(LOG_TIMESTAMP));
        	log.setMessage(sqlHelper.rs.getString(LOG_MESSAGE));
        	log.setMessageDetails(sqlHelper.rs.getString(LOG_MESSAGE_DETAILS));
        	log.setJobName(sqlHelper.rs.getString(JOB_NAME));
        	log.setProjectName(sqlHelper.rs.getString(PROJ_NAME));
        	log.setProjectId(sqlHelper.rs.getBigDecimal(PROJ_ID));
        	log.setWorkflowName(sqlHelper.rs.getString(WF_NAME));
        	log.setWorkflowId(sqlHelper.rs.getBigDecimal(WF_ID));
        	log.setNodeName(sqlHelper.rs.getString(NODE_NAME));
        	log.setNodeId(sqlHelper.rs.getString(NODE_ID));
        	log.setSubNodeName(sqlHelper.rs.getString(SUBNODE_NAME));
        	log.setSubNodeId(sqlHelper.rs.getString(SUBNODE_ID));
        	
        	log.setType(sqlHelper.rs.getString(LOG_TYPE));
        	log.setSubtype(sqlHelper.rs.getString(LOG_SUBTYPE));
        	log.setTask(sqlHelper.rs.getString(LOG_TASK));
        	log.setDuration(((OracleResultSet)sqlHelper.rs).getINTERVALDS(LOG_DURATION));
        	log.setDurationXMLType(generateDuration(sqlHelper.rs.getBigDecimal(DAYS_DURATION), sqlHelper.rs.getBigDecimal(HOURS_DURATION), 
        			      sqlHelper.rs.getBigDecimal(MINUTES_DURATION), sqlHelper.rs.getBigDecimal(SECONDS_DURATION)));
        	log.setDurationFormatted(formatInterval(log.getDurationXMLType()));

 		}
		return log;
	}
		
	/**
	 * Builds a labelled string from the duration's int fields. For example, 1 day 2 hours 3
	 * minutes 4 seconds becomes DAYS label ":1 " HOURS label ":2 " MINUTES label ":3 " SECONDS
	 * label ":4", with labels taken from RepositoryLrb; null gives "".
	 */
	public static String formatInterval(Duration duration){
			if(duration == null) return "";
			
			return RepositoryLrb.get("DAYS") + ":" + duration.getDays() + " " 
			+ RepositoryLrb.get("HOURS") + ":" + duration.getHours() + " "
			+ RepositoryLrb.get("MINUTES") + ":" + duration.getMinutes() + " "
			+ RepositoryLrb.get("SECONDS") + ":" + duration.getSeconds();
		}
	
	
	
	/**
	 * Turns the day, hour, minute and second parts of an interval into a positive XML day-time
	 * Duration. It returns null when all four parts are null, or when the factory cannot be
	 * created.
	 */
	public static Duration generateDuration(BigDecimal days_duration, BigDecimal hours_duration, 
										 BigDecimal minutes_duration, BigDecimal seconds_duration){

	        // An empty LOG_DURATION makes every EXTRACT null, which is the case handled here.
	        if(days_duration == null && hours_duration == null && 
	           minutes_duration == null && seconds_duration == null)
	        	return null;

	       Duration duration = null;
	       	try{
	       	 // The factory is created lazily, so a failure is reported on the first row that needs
	       	 // it. It is retried on later calls because the field stays null.
	       	 if(dataTypeFactory == null)
	       		 dataTypeFactory = DatatypeFactory.newInstance();
	       	}catch(Exception exc){
	    		   		// On failure an error dialog is shown over the IDE main window and null is
	    		   		// returned, so the entry gets no XML duration and an empty formatted
	    		   		// duration.
	    		   		ExceptionDialog.showExceptionDialog(
								Ide.getMainWindow(),
								exc,
								RepositoryLrb.get("EVENT_VIEWER_FAILURE_TITLE"),
								RepositoryLrb.get("EVENT_VIEWER_FAILURE_MESSAGE"),
								null);
	       		   return null;
	       	};
	        
	        // intValue drops fractions, so an extracted second value of 12.75 becomes 12. The
	        // first argument true makes the duration positive.
	        duration = dataTypeFactory
	     	     				.newDurationDayTime(true,
	     	     						days_duration.intValue(),
	     	     						hours_duration.intValue(),
	     	     						minutes_duration.intValue(),
	     	     						seconds_duration.intValue());
	        
	         return duration;
	 }
	
	
	/**
	 * Passing a null node id makes the full overload drop the node filter, giving every row for
	 * the project and workflow.
	 */
	public static List<EventLog.Entry> getEntriesFor(Connection conn, BigDecimal projId, BigDecimal workflowId)
	throws Exception
	{
		 return getEntriesFor(conn, projId, workflowId, null);
	}
	
	
	/**
	 * Returns all rows for a project and workflow, newest first, limited to one node when nodeId
	 * is non-null. Unlike getLastEntryFor, rows with no message are kept, and no match gives an
	 * empty list.
	 */
	public static List<EventLog.Entry> getEntriesFor(Connection conn, BigDecimal projId, BigDecimal workflowId, String nodeId)
	throws Exception
	{
		List<EventLog.Entry> list = new ArrayList<EventLog.Entry>();
		SQLHelper sqlHelper = new SQLHelper();
		int i = 1;
		String sqlString = _base_query;
		
		String filter = "PROJ_ID = ? AND WF_ID = ?";
		// The filter has two or three placeholders depending on nodeId; the binding at the node
		// step must follow the same condition, or the statement will have an unbound or extra
		// parameter.
		if(nodeId != null) filter += " AND NODE_ID = ?";
		
		sqlString = sqlString +  " where " + filter;
		sqlHelper.pstmt  = conn.prepareStatement(sqlString + " order by " + LOG_TIMESTAMP + " desc");
		sqlHelper.pstmt.setBigDecimal(i++, projId);
		sqlHelper.pstmt.setBigDecimal(i++, workflowId);
		
		// i is 3 here, the index of the NODE_ID placeholder added above.
		if(nodeId != null) sqlHelper.pstmt.setString(i, nodeId);
		
		sqlHelper.rs  = sqlHelper.pstmt.executeQuery();
		while (sqlHelper.rs.next()) {
			EventLog.Entry log = new EventLog.Entry();
        	log.setTime(sqlHelper.rs.getTimestamp(LOG_TIMESTAMP));
        	log.setMessage(sqlHelper.rs.getString(LOG_MESSAGE));
        	log.setMessageDetails(sqlHelper.rs.getString(LOG_MESSAGE_DETAILS));
        	log.setJobName(sqlHelper.rs.getString(JOB_NAME));
        	log.setProjectName(sqlHelper.rs.getString(PROJ_NAME));
        	log.setProjectId(sqlHelper.rs.getBigDecimal(PROJ_ID));
        	log.setWorkflowName(sqlHelper.rs.getString(WF_NAME));
        	log.setWorkflowId(sqlHelper.rs.getBigDecimal(WF_ID));
        	log.setNodeName(sqlHelper.rs.getString(NODE_NAME));
        	log.setNodeId(sqlHelper.rs.getString(NODE_ID));
        	log.setSubNodeName(sqlHelper.rs.getString(SUBNODE_NAME));
        	log.setSubNodeId(sqlHelper.rs.getString(SUBNODE_ID));
        	
        	log.setType(sqlHelper.rs.getString(LOG_TYPE));
        	log.setSubtype(sqlHelper.rs.getString(LOG_SUBTYPE));
        	log.setTask(sqlHelper.rs.getString(LOG_TASK));
        	log.setDuration(((OracleResultSet)sqlHelper.rs).getINTERVALDS(LOG_DURATION));
        	log.setDurationXMLType(generateDuration(sqlHelper.rs.getBigDecimal(DAYS_DURATION), sqlHelper.rs.getBigDecimal(HOURS_DURATION), 
        			      sqlHelper.rs.getBigDecimal(MINUTES_DURATION), sqlHelper.rs.getBigDecimal(SECONDS_DURATION)));
        	log.setDurationFormatted(formatInterval(log.getDurationXMLType()));

            list.add(log);
        }
        return list;
	}
	
	
	

	/**
	 * Has no WHERE clause, so callers may append " where ..." and " order by ..." directly; the
	 * trailing newline keeps the appended text separate. The EXTRACT aliases must match the
	 * DAYS_DURATION, HOURS_DURATION, MINUTES_DURATION and SECONDS_DURATION constants.
	 */
	protected  static String _base_query = "select " + LOG_TIMESTAMP + ", \n" 
    + LOG_MESSAGE + ", \n" 
    + LOG_MESSAGE_DETAILS + ", \n"
    + JOB_NAME + ", \n" 
    + PROJ_NAME + ", \n"
    + PROJ_ID + ", \n" 
    + WF_NAME + ", \n"
    + WF_ID + ", \n"
    + NODE_NAME + ", \n"
    + NODE_ID + ", \n"
    + SUBNODE_NAME + ", \n"
    + SUBNODE_ID + ", \n"
    + LOG_TYPE + ", \n"
    + LOG_SUBTYPE + ", \n"
    + LOG_TASK + ", \n"
    + LOG_DURATION + ", \n"
    + "EXTRACT(DAY FROM " + LOG_DURATION + ") DAYS_DURATION,\n"
    + "EXTRACT (HOUR FROM " + LOG_DURATION + ") HOURS_DURATION,\n"
    + "EXTRACT (MINUTE FROM " + LOG_DURATION + ") MINUTES_DURATION,\n"
    + "EXTRACT (SECOND FROM " + LOG_DURATION + ") SECONDS_DURATION\n"
    + " from " + ODMR_USER_WORKFLOW_LOG_TABLE + " \n";
    
	
	  /**
	   * Holds one log row as read by the query methods. Every field stays null unless a setter is
	   * called, and getLastEntryFor and getEntriesFor fill all of them from the result set.
	   */
	  public static class Entry{

		  private String projectName;
		  private BigDecimal projectId;
		  private String workflowName;
		  private BigDecimal workflowId;
		  private String nodeName;
		  private String nodeId;
		  private String subNodeName;
		  private String subNodeId;
		  private Timestamp time;
		  private String type;
		  private String subtype;
		  private String task;
		  private INTERVALDS duration;
		  private String durationFormatted;
		  private String message;
		  private String messageDetails;
		  private String jobName;
		  private Duration durationXMLType;

		  public Entry(){}

		  @Override
		  public String toString(){

			// String concatenation prints null fields as "null"; for example, subtype "Build" with
			// task "Run" shows "Build(Run)", and an empty entry shows "null(null)".
			return getSubtype() + "(" + getTask() + ")";
		  }		  
		  /**
		   * @param projectName the projectName to set
		   */
		  public final void setProjectName(String projectName) {
			  this.projectName = projectName;
		  }
	
		  /**
		   * @return the projectName
		   */
		  public final String getProjectName() {
			  return projectName;
		  }
		
		/**
		 * @param projectId the projectId to set
		 */
		public final void setProjectId(BigDecimal projectId) {
			this.projectId = projectId;
		}
		
		/**
		 * @return the projectId
		 */
		public final BigDecimal getProjectId() {
			return projectId;
		}
		
		/**
		 * @param workflowName the workflowName to set
		 */
		public final void setWorkflowName(String workflowName) {
			this.workflowName = workflowName;
		}
		
		/**
		 * @return the workflowName
		 */
		public final String getWorkflowName() {
			return workflowName;
		}
		
		/**
		 * @param workflowId the workflowId to set
		 */
		public final void setWorkflowId(BigDecimal workflowId) {
			this.workflowId = workflowId;
		}
		
		/**
		 * @return the workflowId
		 */
		public final BigDecimal getWorkflowId() {
			return workflowId;
		}
		
		/**
		 * @param nodeName the nodeName to set
		 */
		public final void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}
		
		/**
		 * @return the nodeName
		 */
		public final String getNodeName() {
			return nodeName;
		}
		
		/**
		 * @param nodeId the nodeId to set
		 */
		public final void setNodeId(String nodeId) {
			this.nodeId = nodeId;
		}
		
		/**
		 * @return the nodeId
		 */
		public final String getNodeId() {
			return nodeId;
		}
		
		/**
		 * @param subNodeName the subNodeName to set
		 */
		public final void setSubNodeName(String subNodeName) {
			this.subNodeName = subNodeName;
		}
		
		/**
		 * @return the subNodeName
		 */
		public final String getSubNodeName() {
			return subNodeName;
		}
		
		/**
		 * @param subNodeId the subNodeId to set
		 */
		public final void setSubNodeId(String subNodeId) {
			this.subNodeId = subNodeId;
		}
		
		/**
		 * @return the subNodeId
		 */
		public final String getSubNodeId() {
			return subNodeId;
		}
		
		/**
		   * @param time the time to set
		   */
		  public final void setTime(Timestamp time) {
			  this.time = time;
		  }
	
		  /**
		   * @return the time
		   */
		  public final Timestamp getTime() {
			  return time;
		  }
	
		  /**
		   * @param type the type to set
		   */
		  public final void setType(String type) {
			  this.type = type;
		  }
	
		  /**
		   * @return the type
		   */
		  public final String getType() {
			  return type;
		  }
	

			
		  /**
		   * @param message the message to set
		   */
		  public final void setMessage(String message) {
			this.message = message;
		  }
		
		  /**
		   * @return the message
		   */
		  public final String getMessage() {
			return message;
		  }

		  /**
		   * @param name the jobName to set
		   */
		  public final void setJobName(String name) {
			this.jobName = name;
		  }
		
		  /**
		   * @return the jobName
		   */
		  public final String getJobName() {
			return jobName;
		  }
		/**
		 * @param subtype the subtype to set
		 */
		public void setSubtype(String subtype) {
			this.subtype = subtype;
		}
		/**
		 * @return the subtype
		 */
		public String getSubtype() {
			return subtype;
		}
		/**
		 * @param task the task to set
		 */
		public void setTask(String task) {
			this.task = task;
		}
		/**
		 * @return the task
		 */
		public String getTask() {
			return task;
		}
		/**
		 * @param duration the duration to set
		 */
		public void setDuration(INTERVALDS duration) {
			this.duration = duration;
		}
		/**
		 * @return the duration
		 */
		public INTERVALDS getDuration() {
			return duration;
		}
		/**
		 * @param messageDetails the messageDetails to set
		 */
		public void setMessageDetails(String messageDetails) {
			this.messageDetails = messageDetails;
		}
		/**
		 * @return the messageDetails
		 */
		public String getMessageDetails() {
			return messageDetails;
		}
		/**
		 * @param durationFormatted the durationFormatted to set
		 */
		public void setDurationFormatted(String durationFormatted) {
			this.durationFormatted = durationFormatted;
		}
		/**
		 * @return the durationFormatted
		 */
		public String getDurationFormatted() {
			return durationFormatted;
		}
		/**
		 * @return the durationXMLType
		 */
		public Duration getDurationXMLType() {
			return durationXMLType;
		}
		/**
		 * @param durationXMLType the durationXMLType to set
		 */
		public void setDurationXMLType(Duration durationXMLType) {
			this.durationXMLType = durationXMLType;
		}



	  }

	  
	  /**
	   * Pairs an Entry with job, project, workflow and node details that callers attach through
	   * the setters.
	   */
	  public final static class EntryInfo{

		  /**
		   * A null entry is allowed and leaves every field null. Otherwise the job name is copied
		   * from the entry, and the entry's workflow id is used as jobId.
		   */
		  public EntryInfo(Entry e){
			  entry = e;
			  job = null;
			  jobName = null;
			  jobId = null;
			  nodeId = null;
			  if(null != entry){
				  jobName = entry.getJobName();
				  jobId = entry.getWorkflowId();
			  }
			  
		  }
		  private EventLog.Entry entry;
		  private BigDecimal jobId ;
		  private String jobName ;
		  /**
		   * The project and workflow fields are not touched by the constructor and stay null until
		   * their setters are called.
		   */
		  private BigDecimal projectId;
		  private String projectName;
		  private BigDecimal workflowId ;
		  private String workflowName ;
		  private WorkflowJob job;
		  private String nodeId;


		  
		/**
		 * @param entry the entry to set
		 */
		public void setEntry(EventLog.Entry entry) {
			this.entry = entry;
		}

		/**
		 * @return the entry
		 */
		public EventLog.Entry getEntry() {
			return entry;
		}



		/**
		 * @param jobId the jobId to set
		 */
		public void setJobId(BigDecimal jobId) {
			this.jobId = jobId;
		}

		/**
		 * @return the jobId
		 */
		public BigDecimal getJobId() {
			return jobId;
		}

		/**
		 * @param jobName the jobName to set
		 */
		public void setJobName(String jobName) {
			this.jobName = jobName;
		}
		
		/**
		 * @return the jobName
		 */
		public String getJobName() {
			return jobName;
		}

		/**
		 * @param job the job to set
		 */
		public void setJob(WorkflowJob job) {
			this.job = job;
		}
		/**
		 * @return the job
		 */
		public WorkflowJob getJob() {
			return job;
		}
		/**
		 * @param projectName the projectName to set
		 */
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		/**
		 * @return the projectName
		 */
		public String getProjectName() {
			return projectName;
		}
		/**
		 * @param workflowName the workflowName to set
		 */
		public void setWorkflowName(String workflowName) {
			this.workflowName = workflowName;
		}
		/**
		 * @return the workflowName
		 */
		public String getWorkflowName() {
			return workflowName;
		}
		/**
		 * @param projectId the projectId to set
		 */
		public void setProjectId(BigDecimal projectId) {
			this.projectId = projectId;
		}
		/**
		 * @return the projectId
		 */
		public BigDecimal getProjectId() {
			return projectId;
		}
		/**
		 * @param workflowId the workflowId to set
		 */
		public void setWorkflowId(BigDecimal workflowId) {
			this.workflowId = workflowId;
		}
		/**
		 * @return the workflowId
		 */
		public BigDecimal getWorkflowId() {
			return workflowId;
		}
		/**
		 * @param nodeId the nodeId to set
		 */
		public void setNodeId(String nodeId) {
			this.nodeId = nodeId;
		}
		/**
		 * @return the nodeId
		 */
		public String getNodeId() {
			return nodeId;
		}

	  }


}
