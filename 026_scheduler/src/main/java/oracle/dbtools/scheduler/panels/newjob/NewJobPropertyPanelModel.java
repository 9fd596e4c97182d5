/*
 * Holds the state behind a dialog that creates or edits a DBMS_SCHEDULER job: its name, owner,
 * action, schedule, destination, advanced attributes, argument list and e-mail notification
 * settings, plus the pick-lists the dialog offers. Most setters store a value and then notify
 * registered PropertyChangeListeners under a string name that matches one of the public constants,
 * so views listen instead of polling. Pick-lists and the argument table are filled by the
 * ...FromResultSet loaders, which read JDBC rows, and static Method handles let a caller choose a
 * loader as a value. Listeners must be added before a loader runs if they are to see its events,
 * and a few setters fire nothing at all.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.scheduler.SchedulerArb;

/**
 * Each instance owns its own PropertyChangeSupport and argument list. The public static arrays and
 * default strings below are shared by every instance, and because they are not final, any code can
 * reassign them or change them in place for all models at once.
 */
public class NewJobPropertyPanelModel {
    /**
     * When true, setJobTypeSelection and setExecuteJobSelection print rejected values to standard
     * output. The other println calls in this class print whatever this flag holds.
     */
    private static boolean DEBUG = true;
    /**
     * Panel and card keys. No method in this class reads them, so changing their values has no
     * effect on the model's behaviour.
     */
    public static final String JOBPANEL_ADVANCED_PROPERTIES_NAME = "job_advanced_properties_panel";
    public static final String JOBPANEL_DESTINATION_NAME = "job_destination_panel";
    public static final String JOBPANEL_ARGUMENTS_NAME = "job_arguments_panel";
    public static final String JOBPANEL_EMAIL_NOTIFICATION_NAME = "job_email_notification_panel";
    /**
     * Property names fired by the pick-list setters further down. For example, setSchemasList
     * fires "schemaList", which equals SCHEMA_LIST, so a listener can compare
     * evt.getPropertyName() against these constants instead of against literals.
     */
    public static final String SCHEMA_LIST = "schemaList";
    public static final String STORED_PROCEDURE_SCHEMA_LIST = "storedProcedureSchemaList";
    public static final String JOB_CLASS_LIST = "jobClassList";
    public static final String JOB_TYPES = "jobTypes";
    /**
     * Names fired by the attribute setters. For example, setMaxRunDuration fires
     * "max_run_duration" and setFollow_default_timezone fires "follow_default_time_zone".
     * DESTINATION_NAME and CREDENTIAL_NAME match the events of setDestinationName and
     * setCredentialName.
     */
    public static final String MAX_RUN_DURATION = "max_run_duration";
    public static final String LOGGING_LEVEL = "logging_level";
    public static final String RESTARTABLE = "restartable";
    public static final String JOB_PRIORITY = "job_priority";
    public static final String JOB_WEIGHT = "job_weight";
    public static final String MAX_FAILURES = "max_failures";
    public static final String MAX_RUNS = "max_runs";
    public static final String JOB_CLASS = "job_class";
    public static final String JOB_ACTION = "job_action";
    public static final String JOB_NAME = "job_name";
    public static final String JOB_STYLE = "job_style";
    public static final String AUTO_DROP = "auto_drop";
    public static final String OWNER = "owner";
    public static final String COMMENTS = "comments";
    public static final String ENABLED = "enabled";
    public static final String DETACHED = "detached";
    public static final String DESTINATION_NAME = "destination_name";
    public static final String CREDENTIAL_NAME = "credential_name";
    public static final String RAISE_EVENTS = "raise_events";
    public static final String INSTANCE_ID = "instance_id";
    public static final String PARALLEL_INSTANCES = "parallel_instances";
    public static final String FOLLOW_DEFAULT_TIME_ZONE = "follow_default_time_zone";
    public static final String STOP_ON_WINDOW_CLOSE = "stop_on_window_close";
    /**
     * FILE_WATCHER_NAME has the same value as WHEN_JOB_TYPE_PANEL_ADD_FILEWATCHER_NAME, and
     * RESET_TO_DEFAULTS has the same value as NOTIFICATION_RESET_TO_DEFAULTS. Code that compares
     * property names cannot tell the two members of either pair apart.
     */
    public static final String FILE_WATCHER_NAME = "file_watcher_name";
    public static final String RESET_TO_DEFAULTS = "reset_to_defaults";
    public static final String JOB_ARGUMENTS_EXECUTABLE = "job_arguments_executable";
    public static final String JOB_ARGUMENTS_PROGRAM_AND_STOREDPROCEDURE = "job_arguments_program_storedProcedure";
    /**
     * These match the two entries of JOB_STYLE_LIST and the initial job_style value "REGULAR".
     */
    public static final String JOB_STYLE_REGULAR = "REGULAR";
    public static final String JOB_STYLE_LIGHTWEIGHT = "LIGHTWEIGHT";
    /**
     * The empty JOB_LOG_NONE has no entry in LOGGING_LEVEL_LIST. The other four equal that array's
     * entries in the same order.
     */
    public static final String JOB_LOG_NONE = "";
    public static final String JOB_LOG_LOGGING_OFF = "DBMS_SCHEDULER.LOGGING_OFF";
    public static final String JOB_LOG_LOGGING_FAILED_RUNS = "DBMS_SCHEDULER.LOGGING_FAILED_RUNS";
    public static final String JOB_LOG_LOGGING_RUNS = "DBMS_SCHEDULER.LOGGING_RUNS";
    public static final String JOB_LOG_LOGGING_FULL = "DBMS_SCHEDULER.LOGGING_FULL";
    /**
     * These five values come from SchedulerArb once, while the class initializes, so they do not
     * follow later changes to what SchedulerArb returns. setJobTypeSelection and
     * setEditJobInformationFromResultSet compare against these exact strings with equals, which is
     * case- and space-sensitive.
     */
    public static final String JOB_TYPE_PLSQL_BLOCK = SchedulerArb.getString("JOB_CREATE_TYPE_PLSQL_BLOCK");
    public static final String JOB_TYPE_CHAIN = SchedulerArb.getString("JOB_CREATE_TYPE_CHAIN_BLOCK");
    public static final String JOB_TYPE_EXECUTABLE = SchedulerArb.getString("JOB_CREATE_TYPE_EXECUTABLE_BLOCK");
    public static final String JOB_TYPE_STORED_PROCEDURE = SchedulerArb.getString("JOB_CREATE_TYPE_STORED_PROCEDURE_BLOCK");
    public static final String JOB_TYPE_NAMED_PROGRAM = SchedulerArb.getString("JOB_CREATE_TYPE_NAMED_PROGRAM_BLOCK");
    /**
     * Keys for the "what" panel and its captions. The model itself never reads them.
     */
    public static final String WHAT_JOB_TYPE_PANEL_NAME = "WHAT_JOB_TYPE_PANEL_NAME";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_PLSQL_BLOCK_CAPTION = "what_job_type_panel_plsql_caption";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_CHAIN_CAPTION = "what_job_type_panel_chain_caption";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_STORED_PROCEDURE_CAPTION = "what_job_type_panel_stored_procedure_caption";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_NAMED_PROGRAM_CAPTION = "what_job_type_panel_named_program_caption";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_EXECUTABLE_CAPTION = "what_job_type_panel_executable_caption";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_PLSQL_BLOCK = "WHAT_JOB_TYPE_PANEL_PLSQL_BLOCK";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_CHAIN = "WHAT_JOB_TYPE_PANEL_CHAIN";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_STORED_PROCEDURE = "WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_STORED_PROCEDURE_SCHEMA = "WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE_SCHEMA";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_NAMED_PROGRAM = "WHAT_JOB_TYPE_PANEL_NAMED_PROGRAM";
    public static final String WHAT_JOB_TYPE_PANEL_ADD_EXECUTABLE = "WHAT_JOB_TYPE_PANEL_EXECUTABLE";
    /**
     * Event names fired, in order, by setNamedProgram, setStoredProcedure, setPlsqlBlock, setChain
     * and setExecutable.
     */
    public static final String SET_NAMED_PROGRAM_EVENT = "setNamedProgramEvent";
    public static final String SET_STORED_PROCEDURE_EVENT = "setStoredProcedureEvent";
    public static final String SET_PLSQL_BLOCK_EVENT = "setPlsqlBlockEvent";
    public static final String SET_CHAIN_EVENT = "setChainEvent";
    public static final String SET_EXECUTABLE_EVENT = "setExecutableEvent";
    /**
     * The first six values listed here, taken as literals, are the only ones
     * setExecuteJobSelection accepts. NONE is not among them, so setExecuteJobSelection("NONE") is
     * rejected and leaves the selection as it was.
     */
    public static final String JOB_WHEN_CALENDAR_EXPRESSION_REPEAT = "CALENDAR_EXPRESSION";
    public static final String JOB_WHEN_CALENDAR_EXPRESSION_IMMEDIATE = "IMMEDIATE";
    public static final String JOB_WHEN_CALENDAR_EXPRESSION_ONCE = "ONCE";
    public static final String JOB_WHEN_CALENDAR_EXPRESSION_NONE = "NONE";
    public static final String JOB_WHEN_EVENT = "EVENT";
    public static final String JOB_WHEN_NAMED_SCHEDULE = "NAMED_SCHEDULE";
    public static final String JOB_WHEN_FILE_WATCHER_NAME = "FILE_WATCHER";
    /**
     * Fired by setNamedSchedule whenever the schedule name changes.
     */
    public static final String SET_NAMED_SCHEDULE_EVENT = "setNamedScheduleEvent";
    public static final String WHEN_JOB_TYPE_PANEL_NAME = "WHEN_JOB_TYPE_PANEL_NAME";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_NAMED_SCHEDULE_CAPTION = "when_job_type_panel_add_named_schedule_caption";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_IMMEDIATE_CAPTION = "when_job_type_panel_add_immediate_caption";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_REPEAT_CAPTION = "when_job_type_panel_add_repeat_caption";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_ONCE_CAPTION = "when_job_type_panel_add_once_caption";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_CAPTION = "when_job_type_panel_add_event_caption";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_FILEWATCHER_CAPTION = "when_job_type_panel_add_filewatcher_caption";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_NAMED_SCHEDULE = "when_job_type_panel_add_named_schedule";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_IMMEDIATE = "when_job_type_panel_add_immediate";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_REPEAT = "when_job_type_panel_add_repeat";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_ONCE = "when_job_type_panel_add_once";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT = "when_job_type_panel_add_event";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_FILEWATCHER = "when_job_type_panel_add_filewatcher";
    /**
     * Keys for individual "when" fields. No logic in this class reads them.
     */
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_ONCE_START_DATE = "once_start_date";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_REPEAT_START_DATE = "repeat_start_date";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_REPEAT_END_DATE = "repeat_end_date";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_CALENDAR_EXPRESSION_REPEAT_REPEAT_INTERVAL = "repeat_repeat_interval";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_START_DATE = "event_start_date";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_END_DATE = "event_end_date";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_REPEAT_INTERVAL = "event_repeat_interval";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_AGENT_NAME = "event_agent_name";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_AQ_NAME = "event_aq_name";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_QUEUE_SPEC = "event_queue_spec";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_EVENT_EVENT_CONDITION = "event_event_condition";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_FILEWATCHER_NAME = "file_watcher_name";
    public static final String WHEN_JOB_TYPE_PANEL_ADD_FILEWATCHER_EVENT_CONDITION = "file_watcher_event_condition";
    /**
     * Destination choices read from SchedulerArb at class initialization. setDestinationSelection
     * stores any string without checking it against these.
     */
    public static final String JOB_WHERE_LOCAL = SchedulerArb.getString("JOB_CREATE_DESTINATION_LOCAL");
    public static final String JOB_WHERE_REMOTE = SchedulerArb.getString("JOB_CREATE_DESTINATION_REMOTE");
    public static final String JOB_WHERE_MULTIPLE = SchedulerArb.getString("JOB_CREATE_DESTINATION_MULTIPLE");
    /**
     * Literal destination keys. Nothing in this class compares a value against them.
     */
    public static final String JOB_WHERE_LOCAL_EXECUATBLE = "LOCAL_EXECUTABLE";
    public static final String JOB_WHERE_REMOTE_EXECUTABLE = "REMOTE_EXECUTABLE";
    public static final String JOB_WHERE_MULTIPLE_EXECUTABLE = "MULTIPLE_EXECUTABLE";
    /**
     * Fired by setDestinationSelection.
     */
    public static final String JOB_WHERE_SELECTION_EVENT = "setWhereSelectionEvent";
    /**
     * List events fired by setNamedProgramList, setStoredProceduresList and setChainsList.
     * JOB_WHAT_SELECTION_EVENT is fired by setJobTypeSelection.
     */
    public static final String JOB_WHAT_NAMED_PROGRAMS = "jobWhatNamedPrograms";
    public static final String JOB_WHAT_STORED_PROCEDURES = "jobWhatStoredProcedures";
    public static final String JOB_WHAT_CHAINS = "jobWhatChains";
    public static final String JOB_WHAT_SELECTION_EVENT = "jobWhatSelectionsEvent";
    /**
     * List events for the "when" pick-lists. JOB_WHEN_SELECTION_EVENT is fired by
     * setExecuteJobSelection, and the last three are fired by setEventCondition, setAdvancedQueue
     * and setAgent respectively.
     */
    public static final String JOB_WHEN_NAMED_SCHEDULES = "jobWhenNamedSchedules";
    public static final String JOB_WHEN_EVENT_ADVANCED_QUEUES = "jobWhenEventAdvancedQueues";
    public static final String JOB_WHEN_EVENT_AGENTS = "jobWhenEventAgents";
    public static final String JOB_WHEN_FILE_WATCHER = "jobWhenFileWatcher";
    public static final String JOB_WHEN_SELECTION_EVENT = "jobWhenSelectionsEvent";
    public static final String JOB_WHEN_EVENT_EVENTCONDITION_EVENT = "jobWhenEventConditionEvent";
    public static final String JOB_WHEN_EVENT_ADVANCEDQUEUE_EVENT = "jobWhenEventAdvancedQueueEvent";
    public static final String JOB_WHEN_EVENT_AGENT_EVENT = "jobWhenEventAgentEvent";
    /**
     * Credential and destination list events, each fired by the matching set...List method. No
     * setter in this class fires JOB_WHERES itself.
     */
    public static final String JOB_WHERES = "jobWheres";
    public static final String JOB_WHERES_LOCAL_CRED = "jobWheresLocalCred";
    public static final String JOB_WHERES_REMOTE_CRED = "jobWheresRemoteCred";
    public static final String JOB_WHERES_REMOTE_DEST = "jobWheresRemoteDest";
    public static final String JOB_WHERES_REMOTE_EXTERNAL_DEST = "jobWheresRemoteExternalDest";
    public static final String JOB_WHERES_MULTIPLE_DEST = "jobWheresMultipleDest";
    public static final String JOB_WHERES_MULTIPLE_EXTERNAL_DEST = "jobWheresMultipleExternalDest";
    public static final String JOB_WHERES_MULTIPLE_CRED = "jobWheresMultipleCred";
    public static final String WHERE_JOB_TYPE_PANEL_NAME = "where_job_type_panel_name";
    public static final String DESTINATION_NONEXEC_CARDPANEL_NAME = "Destination_NonExec_CardPanel_Name";
    public static final String DESTINATION_EXEC_CARDPANEL_NAME = "Destination_Exec_CardPanel_Name";
    /**
     * Argument events. NUMBER_OF_ARGUMENTS and ARGUMENT_ADDED come from createJobArgument,
     * JOB_ARGUMENT_LIST_RETRIVED from both argument loaders, JOB_ARGUMENT_LIST_CLEARED from
     * clearJobArgumentList, and JOB_ARGUMENT_ADDED from createEmptyJobArgument.
     */
    public static final String NUMBER_OF_ARGUMENTS = "number_of_arguments";
    public static final String ARGUMENT_ADDED = "argument_added";
    public static final String ARGUMENT_DELETED = "argument_deleted";
    public static final String ARGUMENT_CLEARED = "argument_cleared";
    public static final String JOB_ARGUMENT_LIST_RETRIVED = "job_argument_list_retrived";
    public static final String JOB_ARGUMENT_LIST_CLEARED = "job_argument_list_cleared";
    public static final String JOB_ARGUMENT_ADDED = "job_argument_added";
    public static final String SET_JOB_ARGUMENT_EXECUTABLE = "set_job_arguments_executable";
    public static final String DEFAULT_VALUE = "default_value";
    /**
     * Private defaults that mirror the initial job_class and job_style values and the typeOfJob
     * value set by the constructor.
     */
    private static final String DEFAULT_JOB_CLASS = "DEFAULT_JOB_CLASS";
    private static final String DEFAULT_JOB_TYPE = "NAMED_PROGRAM";
    private static final String DEFAULT_JOB_STYLE = "REGULAR";
    /**
     * The "what" codes that setQueueSpec understands. Any other int leaves queue_spec untouched.
     */
    public static final int QUEUE_SPEC_EVENT = 1;
    public static final int QUEUE_SPEC_FILE_WATCHER = 2;
    /**
     * Two independent sets of int codes whose values overlap: 1 means both BY_POSITION and
     * BY_NAMED_PROGRAM, and 2 means both BY_NAME and BY_EXECUTABLE. The number alone does not tell
     * which set it came from. Both choice fields start at 1.
     */
    public static final int JOB_ARG_SELECT_BY_POSITION = 1;
    public static final int JOB_ARG_SELECT_BY_NAME = 2;
    public static final int JOB_ARG_SELECT_BY_NAMED_PROGRAM = 1;
    public static final int JOB_ARG_SELECT_BY_EXECUTABLE = 2;
    public static final int JOB_ARG_SELECT_BY_STORED_PROCEDURE = 3;
    /**
     * Keys for the notification fields. The model does not read them.
     */
    public static final String NOTIFICATION_RECIPIENTS = "Recipients";
    public static final String NOTIFICATION_SENDER = "Sender";
    public static final String NOTIFICATION_SUBJECT = "Subject";
    public static final String NOTIFICATION_BODY = "Body";
    public static final String NOTIFICATION_SELECT_EVENTS = "Selected_events";
    public static final String NOTIFICATION_FILTER_CONDITION = "filter_condition";
    public static final String NOTIFICATION_RESET_TO_DEFAULTS = "reset_to_defaults";
    /**
     * Event-type keys. The same strings make up JOBRAISEEVENT_LIST and JOBEVENT_LIST below.
     */
    public static final String JOB_ALL_EVENTS = "job_all_events";
    public static final String JOB_BROKEN = "job_broken";
    public static final String JOB_CHAIN_STALLED = "job_chain_stalled";
    public static final String JOB_COMPLETED = "job_completed";
    public static final String JOB_DISABLED = "job_disabled";
    public static final String JOB_FAILED = "job_failed";
    public static final String JOB_OVER_MAX_DUR = "job_over_max_dur";
    public static final String JOB_RUN_COMPLETED = "job_run_completed";
    public static final String JOB_SCH_LIM_REACHED = "job_sch_lim_reached";
    public static final String JOB_STARTED = "job_started";
    public static final String JOB_STOPPED = "job_stopped";
    public static final String JOB_SUCCEEDED = "job_succeeded";
    /**
     * Nine entries. Of JOBEVENT_LIST's eleven, only job_over_max_dur and job_run_completed are
     * left out.
     */
    public static String[] JOBRAISEEVENT_LIST = new String[]{"job_started", "job_succeeded", "job_failed", "job_broken", "job_completed", "job_stopped", "job_sch_lim_reached", "job_disabled", "job_chain_stalled"};
    /**
     * Order matters here because notificationDefaultEvents picks its entries from this array by
     * index.
     */
    public static String[] JOBEVENT_LIST = new String[]{"job_started", "job_broken", "job_chain_stalled", "job_completed", "job_disabled", "job_failed", "job_over_max_dur", "job_run_completed", "job_sch_lim_reached", "job_stopped", "job_succeeded"};
    public static boolean notificationDefaultSender = false;
    public static boolean notificationDefaultFilterCondition = false;
    /**
     * Subject template with %name% placeholders. Each new model copies it into its subject field,
     * and getDefaultEmailSubject returns this static field directly, so reassigning it changes the
     * default for models created later and for that getter, but not existing subjects.
     */
    public static String notificationDefaultSubject = "Oracle Scheduler Job Notification - %job_owner%.%job_name%.%job_subname% %event_type%";
    /**
     * Evaluated once, when the class initializes. Indexes 5, 1, 8, 2 and 6 resolve to job_failed,
     * job_broken, job_sch_lim_reached, job_chain_stalled and job_over_max_dur. Later edits to
     * JOBEVENT_LIST do not change this array.
     */
    public static String[] notificationDefaultEvents = new String[]{JOBEVENT_LIST[5], JOBEVENT_LIST[1], JOBEVENT_LIST[8], JOBEVENT_LIST[2], JOBEVENT_LIST[6]};
    /**
     * Default body template that each new model copies into its body field. getDefaultEmailBody
     * returns this static value, not the model's current body.
     */
    public static String notificationDefaultBody = "Job: %job_owner%.%job_name%.%job_subname%\nEvent: %event_type%\nDate: %event_timestamp%\nLog id: %log_id%\nJob class: %job_class_name%\nRun count: %run_count%\nFailure count: %failure_count%\nRetry count: %retry_count%\nError code: %error_code\n%Error message: %error_message%\n";
    /**
     * Event names fired by the six e-mail setters, one for each.
     */
    public static final String EMAIL_SUBJECT_EVENT = "emailNotificationSubjectChangeEvent";
    public static final String EMAIL_BODY_EVENT = "emailNotificationBodyChangeEvent";
    public static final String EMAIL_EVENTS_EVENT = "emailNotificationEventsChangeEvent";
    public static final String EMAIL_FILTER_CONDITION_EVENT = "emailFilterConditionEvent";
    public static final String EMAIL_SENDER_EVENT = "emailSenderEvent";
    public static final String EMAIL_RECIPIENTS_EVENT = "emailRecipientsEvent";
    /**
     * Lists the choices the model offers. Neither setJobStyle nor setLoggingLevel checks its input
     * against these arrays.
     */
    public static String[] JOB_STYLE_LIST = new String[]{"REGULAR", "LIGHTWEIGHT"};
    /**
     * Entry 0, LOGGING_OFF, is the initial logging_level. LOGGING_LEVEL_LIST_MIN is the same list
     * without LOGGING_FAILED_RUNS.
     */
    public static String[] LOGGING_LEVEL_LIST = new String[]{"DBMS_SCHEDULER.LOGGING_OFF", "DBMS_SCHEDULER.LOGGING_FAILED_RUNS", "DBMS_SCHEDULER.LOGGING_RUNS", "DBMS_SCHEDULER.LOGGING_FULL"};
    public static String[] LOGGING_LEVEL_LIST_MIN = new String[]{"DBMS_SCHEDULER.LOGGING_OFF", "DBMS_SCHEDULER.LOGGING_RUNS", "DBMS_SCHEDULER.LOGGING_FULL"};
    /**
     * Job name and description. Both stay null until a setter or the edit loader stores a value.
     */
    private String name;
    private String comments;
    /**
     * Boxed flags start false. Setters such as setRestartable accept a Boolean, so a caller can
     * store null and the getter will return it.
     */
    private Boolean enabled = new Boolean(false);
    private String owner;
    /**
     * Initial job class and style. They are replaced when setJobClass, setJobStyle or the edit
     * loader runs.
     */
    private String job_class = "DEFAULT_JOB_CLASS";
    private String job_style = "REGULAR";
    /**
     * One shared slot for the chain, stored procedure, PL/SQL block and executable accessors.
     * Setting any one of them replaces the text the others return. It starts empty rather than
     * null.
     */
    private String job_action = "";
    /**
     * Scheduling strings start null. Their setters fire no event, so views must read them back
     * themselves.
     */
    private String start_date = null;
    private String end_date = null;
    private String repeat_interval = null;
    private String program_name;
    private String schedule_name;
    private String credential_name;
    private String destination_name;
    private String event_condition;
    /**
     * Written only by setQueueSpec, and null until the first call.
     */
    private String queue_spec;
    /**
     * Kept apart from job_arguments.size(). It is updated by setNumberOfJobArguments and the
     * loaders, not by createJobArgument itself, so the two can differ.
     */
    private Integer number_of_arguments = new Integer(0);
    /**
     * This one list instance lives as long as the model. Clearing empties it in place, and
     * getJobArguments hands it out directly, so callers see later changes and can alter it. Its
     * index order is the order updateJobArgumentAt* uses.
     */
    private List<JobArgument> job_arguments = new ArrayList();
    /**
     * Holds the selection choice despite the "set" prefix in its name. It starts at 1 and changes
     * only through setJobArgSelectionChoice.
     */
    private int setJobArgSelectionChoice = 1;
    private int setJobArgTypeChoice = 1;
    /**
     * Numeric defaults: priority 3, instance 1, weight 1, runs 1, failures 1. No setter checks the
     * range of these values.
     */
    private Integer job_priority = new Integer(3);
    private Boolean auto_drop = new Boolean(false);
    private Boolean restartable = new Boolean(false);
    private Integer instance_id = new Integer(1);
    private Boolean follow_default_timezone = new Boolean(false);
    private Boolean parallelInstances = new Boolean(false);
    private Boolean stop_on_window_close = new Boolean(false);
    /**
     * An empty string means no maximum run duration has been entered. The value is stored as free
     * text and never parsed.
     */
    private String max_run_duration = new String("");
    private Integer job_weight = new Integer(1);
    private Integer max_runs = new Integer(1);
    private Integer max_failures = new Integer(1);
    /**
     * Starts at LOGGING_LEVEL_LIST[0], which is DBMS_SCHEDULER.LOGGING_OFF.
     */
    private String logging_level = LOGGING_LEVEL_LIST[0];
    private String raise_events = new String("");
    /**
     * Notification state. Subject and body start as copies of the static templates, while
     * recipients, sender and filter start empty.
     */
    private String recipients = new String();
    private String sender = new String();
    private String subject = new String(notificationDefaultSubject);
    private String body = new String(notificationDefaultBody);
    private String filter_condition = new String();
    /**
     * The constructor assigns the shared default array, so this field starts out as the same
     * object as notificationDefaultEvents.
     */
    private String[] events;
    /**
     * Pick-lists stay null until a loader or setter runs. Their getters turn null into an empty
     * list, so callers never receive null.
     */
    private List<String> schemasList;
    private String typeOfJob;
    private List<String> jobClassList;
    private List<String> namedProgramsList;
    private List<String> chainsList;
    private List<String> storedProceduresList;
    private List<String> namedSchedulesList;
    private List<String> agentsList;
    private List<String> advancedQueuesList;
    private List<String> fileWatchersList;
    private List<String> jobWhereList;
    private List<String> jobWhereLocalCredentialList;
    private List<String> jobWhereRemoteCredentialList;
    private List<String> jobWhereRemoteDestinationList;
    private List<String> jobWhereRemoteExternalDestinationList;
    private List<String> jobWhereMultipleCredentialList;
    private List<String> jobWhereMultipleDestinationList;
    private List<String> jobWhereMultipleExternalDestinationList;
    /**
     * The "what" selection starts as the PL/SQL block resource string. The "when" and "where"
     * selections start null, so their getters return null until a choice is made.
     */
    private String jobTypeSelection = JOB_TYPE_PLSQL_BLOCK;
    private String jobExecuteSelection = null;
    private String jobDestinationChoiceSelection = null;
    /**
     * Agent and queue start null and the file watcher starts empty. setQueueSpec treats null and
     * blank the same way.
     */
    private String agentName = null;
    private String advancedQueueName = null;
    private String fileWatcher = new String();
    /**
     * Created in the constructor. Every event in this class goes through this object, whether it
     * is fired directly or through firePropertyChange.
     */
    private transient PropertyChangeSupport propertyChangeSupport;
    /**
     * Reflective handles to the public loaders that take one ResultSet, filled in by the static
     * block at the end of the class, or null if a lookup fails. A caller can run one with
     * method.invoke(model, rs), which wraps any SQLException in an InvocationTargetException.
     */
    public static final Method SCHEMA_LIST_UPDATE_METHOD;
    public static final Method SCHEMA_UPDATE_METHOD;
    public static final Method JOBCLASS_LIST_UPDATE_METHOD;
    public static final Method JOB_WHAT_NAMED_PROGRAMS_METHOD;
    public static final Method JOB_WHAT_CHAINS_METHOD;
    public static final Method JOB_WHAT_STORED_PROCEDURES_METHOD;
    public static final Method JOB_WHEN_NAMED_SCHEDULES_METHOD;
    public static final Method JOB_WHEN_EVENT_AGENT_METHOD;
    public static final Method JOB_WHEN_EVENT_ADVANCED_QUEUE_METHOD;
    public static final Method JOB_WHEN_FILE_WATCHER_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_LOCAL_CREDENTIAL_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_CREDENTIAL_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_DESTINATION_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_EXTERNAL_DESTINATION_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_CREDENTIAL_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_DESTINATION_METHOD;
    public static final Method JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_EXTERNAL_DESTINATION_METHOD;
    public static final Method PROG_ARGS_UPDATE_METHOD;
    public static final Method PROCEDURE_ARGUMENTS_UPDATE_METHOD;
    public static final Method JOB_CREATE_EDIT_METHOD;

    /**
     * Field initializers run before this body, so no listener could hear them. Assigning events
     * shares the static default array, which means an in-place change to getEmailSelectedEvents()
     * alters the default seen by every model.
     */
    public NewJobPropertyPanelModel() {
        this.events = notificationDefaultEvents;
        this.typeOfJob = "NAMED_PROGRAM";
        this.propertyChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * The listener receives every named event this model fires. There are no per-property
     * registrations, so it must filter on getPropertyName().
     */
    public void addPropertyChangeListener(PropertyChangeListener property) {
        this.propertyChangeSupport.addPropertyChangeListener(property);
    }

    public void removePropertyChangeListener(PropertyChangeListener property) {
        this.propertyChangeSupport.removePropertyChangeListener(property);
    }

    /**
     * PropertyChangeSupport skips the event when the old and new values are both non-null and
     * equal. For example, calling setJobName("A") twice notifies listeners only on the first call.
     * Setters that call propertyChangeSupport directly behave the same way.
     */
    private void firePropertyChange(String property, Object oldValue, Object newValue) {
        this.propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Fires "job_name" with the previous name. A null old value always lets the first event
     * through.
     */
    public void setJobName(String value) {
        String oldValue = this.name;
        this.name = value;
        this.firePropertyChange("job_name", oldValue, this.name);
    }

    public String getJobName() {
        return this.name;
    }

    public void setJobDescription(String value) {
        String oldValue = this.comments;
        this.comments = value;
        this.firePropertyChange("comments", oldValue, value);
    }

    public String getJobDescription() {
        return this.comments;
    }

    /**
     * The owner schema is set here, and setSchemaFromResultSet also stores the USER column through
     * this method.
     */
    public void setSchema(String value) {
        String oldValue = this.owner;
        this.owner = value;
        this.firePropertyChange("owner", oldValue, this.owner);
    }

    public String getSchema() {
        return this.owner;
    }

    /**
     * The new value is boxed before it is compared with the old Boolean. Switching false to false
     * therefore fires nothing, while false to true does.
     */
    public void setEnabled(boolean value) {
        Boolean oldValue = this.enabled;
        this.enabled = new Boolean(value);
        this.firePropertyChange("enabled", oldValue, value);
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Any string is accepted, including null, without checking it against the loaded job class
     * list.
     */
    public void setJobClass(String value) {
        String oldValue = this.job_class;
        this.job_class = value;
        this.propertyChangeSupport.firePropertyChange("job_class", oldValue, this.job_class);
    }

    public String getJobClass() {
        return this.job_class;
    }

    public void setDestinationName(String value) {
        String oldValue = this.destination_name;
        this.destination_name = value;
        this.propertyChangeSupport.firePropertyChange("destination_name", oldValue, this.destination_name);
    }

    public String getDestinationName() {
        return this.destination_name;
    }

    public void setCredentialName(String value) {
        String oldValue = this.credential_name;
        this.credential_name = value;
        this.propertyChangeSupport.firePropertyChange("credential_name", oldValue, value);
    }

    public String getCredentialName() {
        return this.credential_name;
    }

    /**
     * value must not be null, because equals is called on it. Only the five resource strings are
     * accepted; anything else changes nothing and fires nothing. Changing the type does not touch
     * job_action, so the previous action text stays until a type-specific setter replaces it.
     */
    public void setJobTypeSelection(String value) {
        System.out.println("MODEL.setJobTypeSelection=>" + value);
        if (value.equals(JOB_TYPE_NAMED_PROGRAM) || value.equals(JOB_TYPE_PLSQL_BLOCK) || value.equals(JOB_TYPE_STORED_PROCEDURE) || value.equals(JOB_TYPE_EXECUTABLE) || value.equals(JOB_TYPE_CHAIN)) {
            String oldValue = this.jobTypeSelection;
            this.jobTypeSelection = value;
            this.propertyChangeSupport.firePropertyChange("jobWhatSelectionsEvent", oldValue, value);
        } else if (DEBUG) {
            System.out.println("Model.setJobTypeSelection. Not Supported.<" + value + ">");
        }

    }

    public String getJobTypeSelection() {
        return this.jobTypeSelection;
    }

    /**
     * value must not be null, because equals is called on it. Exactly six literals are accepted;
     * any other string, such as "NONE", leaves the selection unchanged, with a message only when
     * DEBUG is set.
     */
    public void setExecuteJobSelection(String value) {
        if (value.equals("CALENDAR_EXPRESSION") || value.equals("IMMEDIATE") || value.equals("ONCE") || value.equals("EVENT") || value.equals("NAMED_SCHEDULE") || value.equals("FILE_WATCHER")) {
            String oldValue = this.jobExecuteSelection;
            this.jobExecuteSelection = value;
            this.propertyChangeSupport.firePropertyChange("jobWhenSelectionsEvent", oldValue, value);
        } else if (DEBUG) {
            System.out.println("Model.setExecuteJobSelection. Not Supported.<" + value + ">");
        }

    }

    public String getExecuteJobSelection() {
        return this.jobExecuteSelection;
    }

    /**
     * Stores any string, including null, and fires setWhereSelectionEvent. There is no check
     * against the JOB_WHERE_* values.
     */
    public void setDestinationSelection(String value) {
        String oldValue = this.jobDestinationChoiceSelection;
        this.jobDestinationChoiceSelection = value;
        this.propertyChangeSupport.firePropertyChange("setWhereSelectionEvent", oldValue, value);
    }

    public String getDestinationSelection() {
        return this.jobDestinationChoiceSelection;
    }

    /**
     * The program name has its own field, separate from job_action, so choosing a program does not
     * erase action text typed for another type.
     */
    public void setNamedProgram(String value) {
        System.out.println("Model: SettingNamedProgram=" + value);
        String oldValue = this.program_name;
        this.program_name = value;
        this.propertyChangeSupport.firePropertyChange("setNamedProgramEvent", oldValue, value);
    }

    public String getNamedProgram() {
        return this.program_name;
    }

    /**
     * The old value is read from job_action before it is overwritten. setJobAction fires nothing,
     * so this event is the only notice listeners receive. Because the four action types share one
     * slot, calling setPlsqlBlock("X") and then getChain() returns "X".
     */
    public void setChain(String value) {
        String eventId = this.getChain();
        this.setJobAction(value);
        this.propertyChangeSupport.firePropertyChange("setChainEvent", eventId, value);
    }

    /**
     * Returns job_action whichever setter wrote it. It does not check that the current type is a
     * chain.
     */
    public String getChain() {
        return this.getJobAction();
    }

    /**
     * Same pattern as setChain, but fires setStoredProcedureEvent instead.
     */
    public void setStoredProcedure(String value) {
        String eventId = this.getStoredProcedure();
        this.setJobAction(value);
        this.propertyChangeSupport.firePropertyChange("setStoredProcedureEvent", eventId, value);
    }

    public String getStoredProcedure() {
        return this.getJobAction();
    }

    /**
     * Same pattern as setChain, but fires setPlsqlBlockEvent instead.
     */
    public void setPlsqlBlock(String value) {
        String eventId = this.getPlsqlBlock();
        this.setJobAction(value);
        this.propertyChangeSupport.firePropertyChange("setPlsqlBlockEvent", eventId, value);
    }

    public String getPlsqlBlock() {
        return this.getJobAction();
    }

    /**
     * Same pattern as setChain, but fires setExecutableEvent instead.
     */
    public void setExecutable(String value) {
        String eventId = this.getExecutable();
        this.setJobAction(value);
        this.propertyChangeSupport.firePropertyChange("setExecutableEvent", eventId, value);
    }

    public String getExecutable() {
        return this.getJobAction();
    }

    /**
     * The stored name is one input to setQueueSpec(1). Changing it does not rebuild queue_spec;
     * setQueueSpec must be called again.
     */
    public void setAdvancedQueue(String value) {
        String oldValue = this.advancedQueueName;
        this.advancedQueueName = value;
        this.propertyChangeSupport.firePropertyChange("jobWhenEventAdvancedQueueEvent", oldValue, value);
    }

    public String getAdvancedQueue() {
        return this.advancedQueueName;
    }

    /**
     * The agent is the second input to setQueueSpec(1). As with the queue, queue_spec is not
     * rebuilt here.
     */
    public void setAgent(String value) {
        String oldValue = this.agentName;
        this.agentName = value;
        this.propertyChangeSupport.firePropertyChange("jobWhenEventAgentEvent", oldValue, value);
    }

    public String getAgent() {
        return this.agentName;
    }

    /**
     * Shared by the EVENT and FILE_WATCHER schedules. The edit loader calls it for both.
     */
    public void setEventCondition(String value) {
        System.out.println("Model: Setting Event Condition =" + value);
        String oldValue = this.event_condition;
        this.event_condition = value;
        this.propertyChangeSupport.firePropertyChange("jobWhenEventConditionEvent", oldValue, value);
    }

    public String getEventCondition() {
        return this.event_condition;
    }

    /**
     * Fires no event, unlike the other "when" setters. The value matters only when setQueueSpec(2)
     * reads it.
     */
    public void setFileWatcher(String value) {
        this.fileWatcher = value;
    }

    public String getFileWatcher() {
        return this.fileWatcher;
    }

    /**
     * queue_spec is built from values already stored, so setAdvancedQueue, setAgent or
     * setFileWatcher must run first. It fires no event, and any code other than 1 or 2 leaves
     * queue_spec as it was.
     */
    public void setQueueSpec(int what) {
        String ags;
        // Event case: a null or all-blank queue or agent counts as empty, while a non-blank value
        // is kept untrimmed.
        if (what == 1) {
            ags = this.getAdvancedQueue();
            if (ags == null || ags.trim().length() == 0) {
                ags = "";
            }

            String agt = this.getAgent();
            if (agt == null || agt.trim().length() == 0) {
                agt = "";
            }

            // Worked cases: queue "Q1" with agent "A1" gives "Q1, A1"; queue "Q1" with agent "  "
            // gives "Q1"; an empty queue with agent "A1" gives "A1"; both empty give "".
            if (ags.length() > 0 && agt.length() > 0) {
                this.queue_spec = ags + ", " + agt;
            } else if (ags.length() > 0 && agt.length() == 0) {
                this.queue_spec = ags;
            } else if (ags.length() == 0 && agt.length() > 0) {
                this.queue_spec = agt;
            } else {
                this.queue_spec = "";
            }
        }

        // File watcher case: a non-empty value is used as it is, without trimming, so a single
        // space passes through. null or "" gives an empty string.
        if (what == 2) {
            ags = this.getFileWatcher();
            if (ags != null && ags.length() > 0) {
                this.queue_spec = ags;
            } else {
                this.queue_spec = "";
            }
        }

    }

    public String getQueueSpec() {
        return this.queue_spec;
    }

    /**
     * Fires no event. Callers that need listeners told use the type-specific setters instead,
     * which wrap this one.
     */
    public void setJobAction(String value) {
        this.job_action = value;
    }

    public String getJobAction() {
        return this.job_action;
    }

    /**
     * Resets the action to the empty string without an event, so any view showing the action must
     * read it back itself.
     */
    public void clearJobAction() {
        this.job_action = "";
    }

    /**
     * Fires no event and is not tied to the list size. The edit loader sets it from
     * NUMBER_OF_ARGUMENTS without loading any arguments.
     */
    public void setNumberOfJobArguments(Integer value) {
        this.number_of_arguments = value;
    }

    public Integer getNumberOfJobArguments() {
        return this.number_of_arguments;
    }

    /**
     * index is the position in job_arguments, not argument_position. An index outside 0..size-1
     * throws IndexOutOfBoundsException from ArrayList.get. The whole list is printed after each
     * update. This does the same as updateJobArgumentAt_ForValue.
     */
    public void updateJobArgumentAt(int index, String value) {
        this.job_arguments.get(index).setArgumentNewValue(value);
        this.printJobArgumentList();
    }

    /**
     * Changes only argument_position; the list order stays the same. After this call, list index
     * and position can differ, for example index 0 holding position 3.
     */
    public void updateJobArgumentAt_ForPosition(int index, int value) {
        this.job_arguments.get(index).setPosition(value);
        this.printJobArgumentList();
    }

    public void updateJobArgumentAt_ForValue(int index, String value) {
        this.job_arguments.get(index).setArgumentNewValue(value);
        this.printJobArgumentList();
    }

    /**
     * Returns the live list rather than a copy or a read-only view.
     */
    public List<JobArgument> getJobArguments() {
        return this.job_arguments;
    }

    /**
     * Prints one line per argument using JobArgument.toString, framed by separator lines.
     */
    private void printJobArgumentList() {
        System.out.println("=== JOB ARGUMENT LIST =======");
        for (JobArgument arg : this.getJobArguments()) {
            arg.print();
        }

        System.out.println("=============================");
    }

    /**
     * Fires setNamedScheduleEvent. The edit loader calls this for every row, whatever
     * SCHEDULE_TYPE the row has.
     */
    public void setNamedSchedule(String value) {
        String oldValue = this.schedule_name;
        this.schedule_name = value;
        this.propertyChangeSupport.firePropertyChange("setNamedScheduleEvent", oldValue, value);
    }

    public String getNamedSchedule() {
        return this.schedule_name;
    }

    /**
     * The date and interval setters store raw strings and fire nothing. The edit loader relies on
     * callers reading them back.
     */
    public void setStartDate(String value) {
        this.start_date = value;
    }

    public String getStartDate() {
        return this.start_date;
    }

    public void setEndDate(String value) {
        this.end_date = value;
    }

    public String getEndDate() {
        return this.end_date;
    }

    public void setRepeatInterval(String value) {
        this.repeat_interval = value;
    }

    public String getRepeatInterval() {
        return this.repeat_interval;
    }

    /**
     * Prints a trace and fires job_priority. There is no range check, and null is accepted.
     */
    public void setPriority(Integer value) {
        System.out.println("Model.setPriority........");
        Integer oldValue = this.job_priority;
        this.job_priority = value;
        this.firePropertyChange("job_priority", oldValue, value);
    }

    public Integer getPriority() {
        return this.job_priority;
    }

    /**
     * Accepts null. A null old value means the next non-null value always fires an event.
     */
    public void setRestartable(Boolean value) {
        Boolean oldValue = this.restartable;
        this.restartable = value;
        this.firePropertyChange("restartable", oldValue, value);
    }

    public Boolean getRestartable() {
        return this.restartable;
    }

    /**
     * Creates a new Boolean on each call. The event is still skipped when the value is unchanged,
     * because Boolean.equals compares values.
     */
    public void setAutoDrop(boolean value) {
        Boolean oldValue = this.auto_drop;
        this.auto_drop = new Boolean(value);
        this.firePropertyChange("auto_drop", oldValue, new Boolean(value));
    }

    public Boolean getAutoDrop() {
        return this.auto_drop;
    }

    /**
     * Fires "follow_default_time_zone", which has an extra underscore compared with the field
     * name. Listeners must use FOLLOW_DEFAULT_TIME_ZONE.
     */
    public void setFollow_default_timezone(Boolean value) {
        Boolean oldValue = this.follow_default_timezone;
        this.follow_default_timezone = value;
        this.firePropertyChange("follow_default_time_zone", oldValue, value);
    }

    public Boolean getFollow_default_timezone() {
        return this.follow_default_timezone;
    }

    /**
     * Fires "parallel_instances", equal to PARALLEL_INSTANCES, not the camel-case field name.
     */
    public void setParallelInstances(Boolean value) {
        Boolean oldValue = this.parallelInstances;
        this.parallelInstances = value;
        this.firePropertyChange("parallel_instances", oldValue, value);
    }

    public Boolean getParallelInstances() {
        return this.parallelInstances;
    }

    public void setStopOnWindowClose(Boolean value) {
        Boolean oldValue = this.stop_on_window_close;
        this.stop_on_window_close = value;
        this.firePropertyChange("stop_on_window_close", oldValue, value);
    }

    public Boolean getStopOnWindowClose() {
        return this.stop_on_window_close;
    }

    /**
     * No range check. The default instance ID is 1.
     */
    public void setInstanceID(Integer value) {
        Integer oldValue = this.instance_id;
        this.instance_id = value;
        this.firePropertyChange("instance_id", oldValue, value);
    }

    public Integer getInstanceID() {
        return this.instance_id;
    }

    /**
     * Any string is stored as given, without checking it against LOGGING_LEVEL_LIST or
     * LOGGING_LEVEL_LIST_MIN.
     */
    public void setLoggingLevel(String value) {
        String oldValue = this.logging_level;
        this.logging_level = value;
        this.firePropertyChange("logging_level", oldValue, value);
    }

    public String getLoggingLevel() {
        return this.logging_level;
    }

    /**
     * Not checked against JOB_STYLE_LIST. The edit loader can store null here from a NULL
     * JOB_STYLE column.
     */
    public void setJobStyle(String value) {
        String oldValue = this.job_style;
        this.job_style = value;
        this.firePropertyChange("job_style", oldValue, this.job_style);
    }

    public String getJobStyle() {
        return this.job_style;
    }

    /**
     * Free text that is never parsed. The default is the empty string.
     */
    public void setMaxRunDuration(String value) {
        String oldValue = this.max_run_duration;
        this.max_run_duration = value;
        this.firePropertyChange("max_run_duration", oldValue, value);
    }

    public String getMaxRunDuration() {
        return this.max_run_duration;
    }

    /**
     * Stored as a single string. The model does not split it into JOBRAISEEVENT_LIST entries.
     */
    public void setRaiseEvent(String value) {
        String oldValue = this.raise_events;
        this.raise_events = value;
        this.firePropertyChange("raise_events", oldValue, value);
    }

    public String getRaiseEvent() {
        return this.raise_events;
    }

    /**
     * The weight, run limit and failure limit setters below take any Integer, including null and
     * negative values.
     */
    public void setJobWeight(Integer value) {
        Integer oldValue = this.job_weight;
        this.job_weight = value;
        this.firePropertyChange("job_weight", oldValue, value);
    }

    public Integer getJobWeight() {
        return this.job_weight;
    }

    public void setMaxRuns(Integer value) {
        Integer oldValue = this.max_runs;
        this.max_runs = value;
        this.firePropertyChange("max_runs", oldValue, value);
    }

    public Integer getMaxRuns() {
        return this.max_runs;
    }

    public void setMaxFailures(Integer value) {
        Integer oldValue = this.max_failures;
        this.max_failures = value;
        this.firePropertyChange("max_failures", oldValue, value);
    }

    public Integer getMaxFailures() {
        return this.max_failures;
    }

    /**
     * The e-mail setters each fire their own EMAIL_*_EVENT name, not the NOTIFICATION_* keys.
     */
    public void setEmailRecipients(String value) {
        String oldValue = this.recipients;
        this.recipients = value;
        this.firePropertyChange("emailRecipientsEvent", oldValue, value);
    }

    public String getEmailRecipients() {
        return this.recipients;
    }

    public void setEmailSender(String value) {
        String oldValue = this.sender;
        this.sender = value;
        this.firePropertyChange("emailSenderEvent", oldValue, value);
    }

    public String getEmailSender() {
        return this.sender;
    }

    public void setEmailSubject(String value) {
        String oldValue = this.subject;
        this.subject = value;
        this.firePropertyChange("emailNotificationSubjectChangeEvent", oldValue, value);
    }

    public String getEmailSubject() {
        return this.subject;
    }

    /**
     * Returns the static template, so after setEmailSubject it differs from getEmailSubject.
     */
    public String getDefaultEmailSubject() {
        return notificationDefaultSubject;
    }

    public void setEmailBody(String value) {
        String oldValue = this.body;
        this.body = value;
        this.firePropertyChange("emailNotificationBodyChangeEvent", oldValue, value);
    }

    public String getEmailBody() {
        return this.body;
    }

    public String getDefaultEmailBody() {
        return notificationDefaultBody;
    }

    public void setEmailFilterCondition(String value) {
        String oldValue = this.filter_condition;
        this.filter_condition = value;
        this.firePropertyChange("emailFilterConditionEvent", oldValue, value);
    }

    public String getEmailFilterCondition() {
        return this.filter_condition;
    }

    /**
     * Stores the caller's array reference without copying it. Arrays compare by identity in
     * equals, so a different array with the same contents still fires, while passing the same
     * array object fires nothing.
     */
    public void setEmailSelectedEvents(String[] value) {
        String[] oldValue = this.events;
        this.events = value;
        this.firePropertyChange("emailNotificationEventsChangeEvent", oldValue, value);
    }

    public String[] getEmailSelectedEvents() {
        return this.events;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public String[] getDefaultEmailSelectedEvents() {
        return notificationDefaultEvents;
    }

    /**
     * Any Throwable, such as an unknown column or a closed result set, is printed and becomes
     * null. SQL NULL also arrives as null, so the two cases look the same to callers.
     */
    private String getStringFromRS(ResultSet rs, String columnName) {
        try {
            return rs.getString(columnName);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Errors give 0 silently. JDBC getInt also returns 0 for SQL NULL, so a result of 0 cannot be
     * told apart from a missing value.
     */
    private int getIntFromRS(ResultSet rs, String columnName) {
        try {
            return rs.getInt(columnName);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Same rule as getIntFromRS, but returns 0L for the long type.
     */
    private long getLongFromRS(ResultSet rs, String columnName) {
        try {
            return rs.getLong(columnName);
        } catch (Throwable e) {
            return 0L;
        }
    }

    /**
     * Errors give false, and JDBC getBoolean also returns false for SQL NULL.
     */
    private boolean getBooleanFromRS(ResultSet rs, String columnName) {
        try {
            return rs.getBoolean(columnName);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads only the first row, from the USER column. A null or empty result set leaves owner
     * unchanged and fires no event.
     */
    public void setSchemaFromResultSet(ResultSet rs) throws SQLException {
        if (rs != null && rs.next()) {
            this.setSchema(this.getStringFromRS(rs, "USER"));
        }

    }

    /**
     * Every row is upper-cased and added in row order. For example, rows "scott" and "hr" give
     * ["SCOTT", "HR"]. A null result set still installs an empty list.
     */
    public void setSchemaNameListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "USERNAME").toUpperCase();
                list.add(name);
            }
        }

        // The event fires unless the previous list equals the new one element by element.
        // Reloading identical names therefore notifies no one.
        this.setSchemasList(list);
    }

    /**
     * Same pattern as the schema list, reading JOB_CLASS_NAME. Every loader below upper-cases each
     * name and replaces the whole list.
     */
    public void setJobClassListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "JOB_CLASS_NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setJobClassList(list);
    }

    /**
     * Reads PROGRAM_NAME and fires jobWhatNamedPrograms through setNamedProgramList.
     */
    public void setNamedProgramsListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "PROGRAM_NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setNamedProgramList(list);
    }

    /**
     * Reads CHAIN_NAME and fires jobWhatChains through setChainsList.
     */
    public void setChainsListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "CHAIN_NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setChainsList(list);
    }

    /**
     * Reads a column called NAME. The same column name is used by the credential, external
     * destination, agent, queue and file watcher loaders.
     */
    public void setStoredProceduresListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setStoredProceduresList(list);
    }

    /**
     * Reads SCHEDULE_NAME and fires jobWhenNamedSchedules through setNamedSchedulesList.
     */
    public void setNamedSchedulesListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "SCHEDULE_NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setNamedSchedulesList(list);
    }

    /**
     * Wraps the usual loop in entry and exit traces, then fires jobWheresLocalCred through
     * setLocalCredentialList.
     */
    public void setJobWhereLocalCredListFromResultSet(ResultSet rs) throws SQLException {
        System.out.println("Model.setJobWhereLocalCredListFromResultSet.enter.");
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setLocalCredentialList(list);
        System.out.println("Model.setJobWhereLocalCredListFromResultSet.exit.");
    }

    public void setJobWhereRemoteCredListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setRemoteCredentialList(list);
    }

    /**
     * Reads column NAME1 rather than NAME, so the query that feeds it must return a column with
     * that name. It also prints one trace line per row.
     */
    public void setJobWhereRemoteDestListFromResultSet(ResultSet rs) throws SQLException {
        System.out.println("CHECK NOW REMOTE DEST LIST<<setJobWhereRemoteDestListFromResultSet>> enter.");
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                System.out.println("Looping through ...");
                String name = this.getStringFromRS(rs, "NAME1").toUpperCase();
                list.add(name);
            }
        }

        System.out.println("remotedest.size = " + list.size());
        this.setRemoteDestinationList(list);
        System.out.println("CHECK NOW REMOTE DEST LIST<<setJobWhereRemoteDestListFromResultSet>> exit.");
    }

    public void setJobWhereRemoteExternalDestListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setRemoteExternalDestinationList(list);
    }

    public void setJobWhereMultipleCredListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setMultipleCredentialList(list);
    }

    public void setJobWhereMultipleDestListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setMultipleDestinationList(list);
    }

    public void setJobWhereMultipleExternalDestListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setMultipleExternalDestinationList(list);
    }

    /**
     * Fills the agent list, which supplies values for setAgent and, from there, setQueueSpec(1).
     */
    public void setJobWhenEventAgentListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setAgentList(list);
    }

    public void setJobWhenEventAdvancedQueueListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setAdvancedQueueList(list);
    }

    /**
     * Fills the file watcher list. Choosing an entry still needs a setFileWatcher call before
     * setQueueSpec(2).
     */
    public void setJobWhenFileWatcherListFromResultSet(ResultSet rs) throws SQLException {
        List<String> list = new Vector();
        if (rs != null) {
            while(rs.next()) {
                String name = this.getStringFromRS(rs, "NAME").toUpperCase();
                list.add(name);
            }
        }

        this.setFileWatcherList(list);
    }

    /**
     * Rebuilds the argument list from program metadata. The list is always cleared first, even
     * when rs is null, but in that case neither the retrieved event fires nor the count changes.
     */
    public void setProgramArgumentsFromResultSet(ResultSet rs) throws SQLException {
        System.out.println("setProgramArgumentsFromResultSet. enter ...");
        this.clearJobArgumentList();
        if (rs != null) {
            while(rs.next()) {
                System.out.println("looping throughing ....");
                // The position is read as a string and parsed with Integer.valueOf, then unboxed
                // into createJobArgument's int parameter. Rows with positions 1, 2, 3 in that
                // order each append, giving indexes 0, 1, 2. Rows arriving as 2 then 1 give the
                // order [2, 1].
                this.createJobArgument(this.getStringFromRS(rs, "ARGUMENT_NAME"), Integer.valueOf(this.getStringFromRS(rs, "ARGUMENT_POSITION")), this.getStringFromRS(rs, "ARGUMENT_TYPE"), this.getStringFromRS(rs, "DEFAULT_VALUE"), this.getStringFromRS(rs, "OUT_ARGUMENT"));
            }

            // The old value is null, so this event always fires. The new value is the live list.
            this.firePropertyChange("job_argument_list_retrived", null, this.job_arguments);
            // The count is updated after the event. Listeners that call getNumberOfJobArguments
            // while handling the retrieved event still see the previous count.
            this.setNumberOfJobArguments(this.job_arguments.size());
        }

        System.out.println("setProgramArgumentsFromResultSet. exit ...");
    }

    /**
     * Same flow as the program loader, but POSITION goes through getIntFromRS. A SQL NULL or a
     * read error becomes 0, which inserts that argument at the front of the list.
     */
    public void setProcedureArgumentsFromResultSet(ResultSet rs) throws SQLException {
        this.clearJobArgumentList();
        if (rs != null) {
            while(rs.next()) {
                this.createJobArgument(this.getStringFromRS(rs, "ARGUMENT_NAME"), this.getIntFromRS(rs, "POSITION"), this.getStringFromRS(rs, "DATA_TYPE"), this.getStringFromRS(rs, "DEFAULT_VALUE"), this.getStringFromRS(rs, "IN_OUT"));
            }

            this.firePropertyChange("job_argument_list_retrived", null, this.job_arguments);
            this.setNumberOfJobArguments(this.job_arguments.size());
        }

    }

    /**
     * Applies an existing job's row to the model. Every row is applied in full, so with several
     * rows the last one wins. Each setter fires its own event, so listeners see a sequence of
     * changes, not a single update.
     */
    public void setEditJobInformationFromResultSet(ResultSet rs) throws SQLException {
        System.out.println("setEditJobInformationFromResultSet.enter...");
        if (rs != null) {
            while(rs.next()) {
                // All columns are read before anything is set. A failed read becomes null, 0 or
                // false through the helpers instead of stopping the load.
                String xJobclass = this.getStringFromRS(rs, "JOB_CLASS");
                boolean xEnabled = this.getBooleanFromRS(rs, "ENABLED");
                boolean xAutoDrop = this.getBooleanFromRS(rs, "AUTO_DROP");
                String xComments = this.getStringFromRS(rs, "COMMENTS");
                String xJobType = this.getStringFromRS(rs, "JOB_TYPE");
                String xJobAction = this.getStringFromRS(rs, "JOB_ACTION");
                int xNumArgs = this.getIntFromRS(rs, "NUMBER_OF_ARGUMENTS");
                String xProgramName = this.getStringFromRS(rs, "PROGRAM_NAME");
                String xJobStyle = this.getStringFromRS(rs, "JOB_STYLE");
                String xScheduleName = this.getStringFromRS(rs, "SCHEDULE_NAME");
                String xEventCondition = this.getStringFromRS(rs, "EVENT_CONDITION");
                String xEventQueueAgent = this.getStringFromRS(rs, "EVENT_QUEUE_AGENT");
                String xEventQueueName = this.getStringFromRS(rs, "EVENT_QUEUE_NAME");
                String xRepeatInterval = this.getStringFromRS(rs, "REPEAT_INTERVAL");
                String xStartDate = this.getStringFromRS(rs, "START_DATE");
                String xEndDate = this.getStringFromRS(rs, "END_DATE");
                String xCredentialName = this.getStringFromRS(rs, "CREDENTIAL_NAME");
                String xDestinationName = this.getStringFromRS(rs, "DESTINATION");
                String xScheduleType = this.getStringFromRS(rs, "SCHEDULE_TYPE");
                System.out.println("xJobclass=" + xJobclass + "\n" + "xEnabled=" + xEnabled + "\n" + "xAutoDrop=" + xAutoDrop + "\n" + "xComments=" + xComments + "\n" + "xJobType=" + xJobType + "\n" + "xJobAction=" + xJobAction + "\n" + "xNumArgs=" + xNumArgs + "\n" + "xProgramName=" + xProgramName + "\n" + "xJobStyle=" + xJobStyle + "\n" + "xScheduleName=" + xScheduleName + "\n" + "xEventCondition=" + xEventCondition + "\n" + "xEventQueueAgent=" + xEventQueueAgent + "\n" + "xEventQueueName=" + xEventQueueName + "\n" + "xRepeatInterval=" + xRepeatInterval + "\n" + "xStartDate=" + xStartDate + "\n" + "xEndDate=" + xEndDate + "\n" + "xCredentialName=" + xCredentialName + "\n" + "xDestinationName=" + xDestinationName + "\n" + "xJobType=" + xJobType + "\n" + "xScheduleType=" + xScheduleType + "\n");
                // Plain attributes go first, then type and action, then schedule type. Listeners
                // on the selection events therefore already see the job's class, name, dates and
                // destination.
                this.setJobClass(xJobclass);
                this.setEnabled(xEnabled);
                this.setAutoDrop(xAutoDrop);
                this.setJobDescription(xComments);
                // Sets only the count. The argument list itself is not loaded here, so its size
                // may differ from this value.
                this.setNumberOfJobArguments(xNumArgs);
                // Runs for every job type. For the named-program branch below, the second
                // setNamedProgram call receives the same value, so it fires nothing.
                this.setNamedProgram(xProgramName);
                this.setJobStyle(xJobStyle);
                this.setNamedSchedule(xScheduleName);
                // Start date, end date and the repeat interval setters fire no events. Views must
                // read them back after this method returns. The interval column is applied here
                // as well.
                this.setStartDate(xStartDate);
                this.setEndDate(xEndDate);
                this.setRepeatInterval(xRepeatInterval);
                this.setCredentialName(xCredentialName);
                this.setDestinationName(xDestinationName);
                // A NULL JOB_TYPE with a non-empty PROGRAM_NAME selects the named program type. If
                // PROGRAM_NAME is also empty, the type selection and action stay as they were.
                if (xJobType == null) {
                    System.out.println("xJobType == null");
                    if (xProgramName != null && xProgramName.length() > 0) {
                        System.out.println(" here ... programName=" + xProgramName);
                        this.setJobTypeSelection(JOB_TYPE_NAMED_PROGRAM);
                        this.setNamedProgram(xProgramName);
                    }
                } else {
                    // trim is used only for the printout. The comparisons use the raw value
                    // against the resource strings, so surrounding spaces or a different wording
                    // match no branch, and the selection and action stay unchanged.
                    System.out.println("xJobType != null >" + xJobType.trim());
                    if (xJobType.equals(JOB_TYPE_PLSQL_BLOCK)) {
                        this.setJobTypeSelection(JOB_TYPE_PLSQL_BLOCK);
                        this.setPlsqlBlock(xJobAction);
                    } else if (xJobType.equals(JOB_TYPE_STORED_PROCEDURE)) {
                        this.setJobTypeSelection(JOB_TYPE_STORED_PROCEDURE);
                        this.setStoredProcedure(xJobAction);
                    } else if (xJobType.equals(JOB_TYPE_CHAIN)) {
                        this.setJobTypeSelection(JOB_TYPE_CHAIN);
                        this.setChain(xJobAction);
                    } else if (xJobType.equals(JOB_TYPE_EXECUTABLE)) {
                        this.setJobTypeSelection(JOB_TYPE_EXECUTABLE);
                        this.setExecutable(xJobAction);
                    }
                }

                // Maps SCHEDULE_TYPE to selection codes: CALENDAR becomes CALENDAR_EXPRESSION and
                // NAMED becomes NAMED_SCHEDULE, while ONCE, IMMEDIATE, EVENT and FILE_WATCHER keep
                // their names. Any other value leaves the selection unchanged.
                if (xScheduleType.equals("CALENDAR")) {
                    this.setExecuteJobSelection("CALENDAR_EXPRESSION");
                } else if (xScheduleType.equals("EVENT")) {
                    // The selection event fires before the condition, agent and queue are set, so
                    // listeners reacting to it still see the earlier values. queue_spec is not
                    // rebuilt here.
                    this.setExecuteJobSelection("EVENT");
                    this.setEventCondition(xEventCondition);
                    this.setAgent(xEventQueueAgent);
                    this.setAdvancedQueue(xEventQueueName);
                } else if (xScheduleType.equals("NAMED")) {
                    this.setExecuteJobSelection("NAMED_SCHEDULE");
                } else if (xScheduleType.equals("ONCE")) {
                    this.setExecuteJobSelection("ONCE");
                } else if (xScheduleType.equals("IMMEDIATE")) {
                    this.setExecuteJobSelection("IMMEDIATE");
                } else if (xScheduleType.equals("FILE_WATCHER")) {
                    // Only the condition is applied for a file watcher schedule. The fileWatcher
                    // field is left as it was.
                    this.setExecuteJobSelection("FILE_WATCHER");
                    this.setEventCondition(xEventCondition);
                }
            }
        }

        System.out.println("setEditJobInformationFromResultSet.end...");
    }

    /**
     * Replaces the list reference and fires schemaList. The other list setters below follow the
     * same pattern with their own event names.
     */
    public void setSchemasList(List<String> value) {
        List<String> oldValue = this.schemasList;
        this.schemasList = value;
        this.firePropertyChange("schemaList", oldValue, value);
    }

    /**
     * Returns a read-only view of the current list, so an attempt to change it throws
     * UnsupportedOperationException. A later setter replaces the field, so a view taken earlier
     * keeps showing the old list.
     */
    public List<String> getSchemasList() {
        return this.schemasList != null ? Collections.unmodifiableList(this.schemasList) : Collections.emptyList();
    }

    public void setJobClassList(List<String> value) {
        List<String> oldValue = this.jobClassList;
        this.jobClassList = value;
        this.firePropertyChange("jobClassList", oldValue, value);
    }

    /**
     * Returns the job class list loaded by setJobClassListFromResultSet, or an empty list before
     * any load.
     */
    public List<String> getJobCLassList() {
        return this.jobClassList != null ? Collections.unmodifiableList(this.jobClassList) : Collections.emptyList();
    }

    /**
     * Fires jobWhatNamedPrograms. The old value is whatever list was stored before, possibly null.
     */
    public void setNamedProgramList(List<String> value) {
        List<String> oldValue = this.namedProgramsList;
        this.namedProgramsList = value;
        this.firePropertyChange("jobWhatNamedPrograms", oldValue, value);
    }

    public List<String> getNamedProgramsList() {
        return this.namedProgramsList != null ? Collections.unmodifiableList(this.namedProgramsList) : Collections.emptyList();
    }

    public void setChainsList(List<String> value) {
        List<String> oldValue = this.chainsList;
        this.chainsList = value;
        this.firePropertyChange("jobWhatChains", oldValue, value);
    }

    public List<String> getChainsList() {
        return this.chainsList != null ? Collections.unmodifiableList(this.chainsList) : Collections.emptyList();
    }

    public void setStoredProceduresList(List<String> value) {
        List<String> oldValue = this.storedProceduresList;
        this.storedProceduresList = value;
        this.firePropertyChange("jobWhatStoredProcedures", oldValue, value);
    }

    public List<String> getStoredProceduresList() {
        return this.storedProceduresList != null ? Collections.unmodifiableList(this.storedProceduresList) : Collections.emptyList();
    }

    public void setNamedSchedulesList(List<String> value) {
        List<String> oldValue = this.namedSchedulesList;
        this.namedSchedulesList = value;
        this.firePropertyChange("jobWhenNamedSchedules", oldValue, value);
    }

    public List<String> getNamedSchedulesList() {
        return this.namedSchedulesList != null ? Collections.unmodifiableList(this.namedSchedulesList) : Collections.emptyList();
    }

    /**
     * Fires jobWhenEventAgents. setAgent, not this list, decides which agent is used in
     * queue_spec.
     */
    public void setAgentList(List<String> value) {
        List<String> oldValue = this.agentsList;
        this.agentsList = value;
        this.firePropertyChange("jobWhenEventAgents", oldValue, value);
    }

    public List<String> getAgentList() {
        return this.agentsList != null ? Collections.unmodifiableList(this.agentsList) : Collections.emptyList();
    }

    public void setAdvancedQueueList(List<String> value) {
        List<String> oldValue = this.advancedQueuesList;
        this.advancedQueuesList = value;
        this.firePropertyChange("jobWhenEventAdvancedQueues", oldValue, value);
    }

    public List<String> getAdvancedQueueList() {
        return this.advancedQueuesList != null ? Collections.unmodifiableList(this.advancedQueuesList) : Collections.emptyList();
    }

    public void setFileWatcherList(List<String> value) {
        List<String> oldValue = this.fileWatchersList;
        this.fileWatchersList = value;
        this.firePropertyChange("jobWhenFileWatcher", oldValue, value);
    }

    public List<String> getFileWatcherList() {
        return this.fileWatchersList != null ? Collections.unmodifiableList(this.fileWatchersList) : Collections.emptyList();
    }

    /**
     * The destination and credential setters in this block fire the JOB_WHERES_* event names, each
     * paired with its own list field.
     */
    public void setMultipleDestinationList(List<String> value) {
        List<String> oldValue = this.jobWhereMultipleDestinationList;
        this.jobWhereMultipleDestinationList = value;
        this.firePropertyChange("jobWheresMultipleDest", oldValue, value);
    }

    public List<String> getMultipleDestinationList() {
        return this.jobWhereMultipleDestinationList != null ? Collections.unmodifiableList(this.jobWhereMultipleDestinationList) : Collections.emptyList();
    }

    public void setMultipleExternalDestinationList(List<String> value) {
        List<String> oldValue = this.jobWhereMultipleExternalDestinationList;
        this.jobWhereMultipleExternalDestinationList = value;
        this.firePropertyChange("jobWheresMultipleExternalDest", oldValue, value);
    }

    public List<String> getMultipleExternalDestinationList() {
        return this.jobWhereMultipleExternalDestinationList != null ? Collections.unmodifiableList(this.jobWhereMultipleExternalDestinationList) : Collections.emptyList();
    }

    /**
     * Fires jobWheresRemoteDest with the list built from the NAME1 column.
     */
    public void setRemoteDestinationList(List<String> value) {
        List<String> oldValue = this.jobWhereRemoteDestinationList;
        this.jobWhereRemoteDestinationList = value;
        this.firePropertyChange("jobWheresRemoteDest", oldValue, value);
    }

    public List<String> getRemoteDestinationList() {
        return this.jobWhereRemoteDestinationList != null ? Collections.unmodifiableList(this.jobWhereRemoteDestinationList) : Collections.emptyList();
    }

    public void setRemoteExternalDestinationList(List<String> value) {
        List<String> oldValue = this.jobWhereRemoteExternalDestinationList;
        this.jobWhereRemoteExternalDestinationList = value;
        this.firePropertyChange("jobWheresRemoteExternalDest", oldValue, value);
    }

    public List<String> getRemoteExternalDestinationList() {
        return this.jobWhereRemoteExternalDestinationList != null ? Collections.unmodifiableList(this.jobWhereRemoteExternalDestinationList) : Collections.emptyList();
    }

    public void setMultipleCredentialList(List<String> value) {
        List<String> oldValue = this.jobWhereMultipleCredentialList;
        this.jobWhereMultipleCredentialList = value;
        this.firePropertyChange("jobWheresMultipleCred", oldValue, value);
    }

    public List<String> getMultipleCredentialList() {
        return this.jobWhereMultipleCredentialList != null ? Collections.unmodifiableList(this.jobWhereMultipleCredentialList) : Collections.emptyList();
    }

    public void setRemoteCredentialList(List<String> value) {
        List<String> oldValue = this.jobWhereRemoteCredentialList;
        this.jobWhereRemoteCredentialList = value;
        this.firePropertyChange("jobWheresRemoteCred", oldValue, value);
    }

    public List<String> getRemoteCredentialList() {
        return this.jobWhereRemoteCredentialList != null ? Collections.unmodifiableList(this.jobWhereRemoteCredentialList) : Collections.emptyList();
    }

    public void setLocalCredentialList(List<String> value) {
        List<String> oldValue = this.jobWhereLocalCredentialList;
        this.jobWhereLocalCredentialList = value;
        this.firePropertyChange("jobWheresLocalCred", oldValue, value);
    }

    /**
     * Same contract as the other list getters, but also prints the list size whenever a list is
     * present.
     */
    public List<String> getLocalCredentialList() {
        if (this.jobWhereLocalCredentialList != null) {
            System.out.println("Model:getLocalCredentialList:jobWhereLocalCredentialList.size=" + this.jobWhereLocalCredentialList.size());
            return Collections.unmodifiableList(this.jobWhereLocalCredentialList);
        } else {
            return Collections.emptyList();
        }
    }

    private void debugPrint(String message, Object obj) {
        if (DEBUG && obj instanceof String) {
            ;
        }

    }

    /**
     * Stores any int without validation and fires no event. The default is 1.
     */
    public void setJobArgSelectionChoice(int choice) {
        this.setJobArgSelectionChoice = choice;
    }

    public int getJobArgSelectionChoice() {
        return this.setJobArgSelectionChoice;
    }

    /**
     * Stores any int and fires no event. The previous value is read but never passed to listeners.
     */
    public void setJobArgTypeChoice(int choice) {
        int oldValue = this.setJobArgTypeChoice;
        this.setJobArgTypeChoice = choice;
    }

    public int getJobArgTypeChoice() {
        return this.setJobArgTypeChoice;
    }

    /**
     * Position 0 is never greater than the size, so the empty argument is always inserted at index
     * 0, shifting the existing arguments up by one. The job_argument_added event carries the list
     * as the old value and null as the new value, so listeners must fetch the list themselves.
     */
    public void createEmptyJobArgument() {
        // createJobArgument already inserts the new argument into the list
        this.createJobArgument("", 0, "", "", "");
        this.firePropertyChange("job_argument_added", this.job_arguments, null);
    }

    /**
     * Empties the list in place. The event's old value is that same, now empty, list and its new
     * value is null, so it always fires.
     */
    private void clearJobArgumentList() {
        this.job_arguments.clear();
        this.firePropertyChange("job_argument_list_cleared", this.job_arguments, null);
    }

    /**
     * Builds an argument and inserts it into job_arguments at index argumentPosition, then fires
     * two events. The enclosing model's list is the only owner of the new object.
     */
    private NewJobPropertyPanelModel.JobArgument createJobArgument(String argumentName, int argumentPosition, String argumentType, String argumentDefaultValue, String argumentInOut) {
        JobArgument ag = this.new JobArgument();
        int pos = argumentPosition;
        ag.setPosition(argumentPosition);
        ag.setArgumentName(argumentName);
        ag.setArgumentType(argumentType);
        ag.setArgumentDefaultValue(argumentDefaultValue);
        ag.setArgumentInOut(argumentInOut);
        // A position past the end is appended instead. For example, position 5 with two arguments
        // lands at index 2, and pos becomes 2. A negative position reaches ArrayList.add and
        // throws IndexOutOfBoundsException.
        if (argumentPosition > this.job_arguments.size()) {
            pos = this.job_arguments.size();
            this.job_arguments.add(ag);
        } else {
            this.job_arguments.add(argumentPosition, ag);
        }

        // The old value is the argument itself and the new value is the index where it was placed,
        // which may differ from the requested position.
        this.propertyChangeSupport.firePropertyChange("argument_added", ag, pos);
        // Reports the size before and after the insert, for example 2 then 3. It does not update
        // the number_of_arguments field.
        this.propertyChangeSupport.firePropertyChange("number_of_arguments", this.job_arguments.size() - 1, this.job_arguments.size());
        return ag;
    }

    static {
        // This block comes after every static field initializer in the text, so it runs last
        // during class setup. jj is reused for each lookup. getMethod finds only public methods
        // whose name and single ResultSet parameter match exactly, so renaming a loader leaves its
        // handle null without any error.
        Method jj;
        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setSchemaNameListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        // Each final handle is assigned exactly once. A failed lookup stores null instead of
        // throwing.
        SCHEMA_LIST_UPDATE_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setSchemaFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        SCHEMA_UPDATE_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobClassListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOBCLASS_LIST_UPDATE_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setNamedProgramsListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHAT_NAMED_PROGRAMS_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setChainsListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHAT_CHAINS_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setStoredProceduresListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHAT_STORED_PROCEDURES_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setNamedSchedulesListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHEN_NAMED_SCHEDULES_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereLocalCredListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_LOCAL_CREDENTIAL_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereRemoteCredListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_CREDENTIAL_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereRemoteDestListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_DESTINATION_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereRemoteExternalDestListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_EXTERNAL_DESTINATION_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereMultipleCredListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_CREDENTIAL_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereMultipleDestListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_DESTINATION_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhereMultipleExternalDestListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_EXTERNAL_DESTINATION_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhenEventAgentListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHEN_EVENT_AGENT_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhenEventAdvancedQueueListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHEN_EVENT_ADVANCED_QUEUE_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setJobWhenFileWatcherListFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_WHEN_FILE_WATCHER_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setProgramArgumentsFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        PROG_ARGS_UPDATE_METHOD = jj;

        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setProcedureArgumentsFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        PROCEDURE_ARGUMENTS_UPDATE_METHOD = jj;

        // Points to setEditJobInformationFromResultSet, the loader that fills the model from an
        // existing job's row.
        try {
            jj = NewJobPropertyPanelModel.class.getMethod("setEditJobInformationFromResultSet", ResultSet.class);
        } catch (Exception e) {
            jj = null;
        }

        JOB_CREATE_EDIT_METHOD = jj;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing model, created as model.new
     * JobArgument(). It holds one argument row: name, position, type, default value, entered value
     * and in/out flag.
     */
    public class JobArgument {
        /**
         * Package-private fields read through the getters below. serialIndex is set to 0 by both
         * constructors.
         */
        Integer serialIndex;
        String argument_name;
        Integer argument_position;
        String argument_type;
        String argument_default_value;
        String argument_new_value;
        String argument_in_out;

        /**
         * Every field except serialIndex starts null. createJobArgument fills the fields
         * afterwards through the setters.
         */
        public JobArgument() {
            this.serialIndex = new Integer(0);
            this.argument_name = null;
            this.argument_position = null;
            this.argument_type = null;
            this.argument_default_value = null;
            this.argument_new_value = null;
            this.argument_in_out = null;
        }

        /**
         * The parameter order is position, new value, name, type, default, in/out. This differs
         * from createJobArgument's name-first order, so callers must match it exactly.
         */
        public JobArgument(Integer argument_position, String argument_new_value, String argument_name, String argument_type, String argument_default_value, String argument_in_out) {
            this.serialIndex = new Integer(0);
            this.argument_name = null;
            this.argument_position = null;
            this.argument_type = null;
            this.argument_default_value = null;
            this.argument_new_value = null;
            this.argument_in_out = null;
            this.argument_position = argument_position;
            this.argument_new_value = argument_new_value;
            this.argument_name = argument_name;
            this.argument_type = argument_type;
            this.argument_default_value = argument_default_value;
            this.argument_in_out = argument_in_out;
        }

        /**
         * Takes an Integer, so the int passed by updateJobArgumentAt_ForPosition is autoboxed. A
         * null position is allowed.
         */
        public void setPosition(Integer value) {
            this.argument_position = value;
        }

        public Integer getArgumentPosition() {
            return this.argument_position;
        }

        /**
         * The entered value is kept apart from the default value. Nothing here copies the default
         * into it, so it stays null until a caller sets it.
         */
        public void setArgumentNewValue(String value) {
            this.argument_new_value = value;
        }

        public String getArgumentNewValue() {
            return this.argument_new_value;
        }

        public void setArgumentName(String value) {
            this.argument_name = value;
        }

        public String getArgumentName() {
            return this.argument_name;
        }

        public void setArgumentType(String value) {
            this.argument_type = value;
        }

        public String getArgumentType() {
            return this.argument_type;
        }

        public void setArgumentDefaultValue(String value) {
            this.argument_default_value = value;
        }

        public String getArgumentDefaultValue() {
            return this.argument_default_value;
        }

        /**
         * Stores the in/out text as given, whether it comes from OUT_ARGUMENT or IN_OUT depending
         * on which loader made the argument.
         */
        public void setArgumentInOut(String value) {
            this.argument_in_out = value;
        }

        public String getArgumentInOut() {
            return this.argument_in_out;
        }

        @Override
        public String toString() {
            // Produces text such as "Position=1, name=P_ID, type=NUMBER, Default_Value=null,
            // value=7". The in/out flag and serialIndex are not included.
            String stg = "Position=" + this.getArgumentPosition() + ", name=" + this.getArgumentName() + ", type=" + this.getArgumentType() + ", Default_Value=" + this.getArgumentDefaultValue() + ", value=" + this.getArgumentNewValue();
            return stg;
        }

        /**
         * Writes toString to standard output. printJobArgumentList calls it once for each
         * argument.
         */
        public void print() {
            System.out.println(this.toString());
        }
    }
}
