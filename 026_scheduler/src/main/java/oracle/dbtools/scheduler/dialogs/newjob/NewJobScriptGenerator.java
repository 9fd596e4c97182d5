/*
 * Turns the values collected by the new-job and edit-job dialogs into DBMS_SCHEDULER PL/SQL
 * scripts and a short text summary. For a new job, getScriptParams reads every panel value into a
 * "model" map, and marks in "changes" and "isnull" maps which attributes differ from the scheduler
 * defaults or are empty. getScript then feeds those maps to DBMSSchedulerCodeGenerator under
 * several template options and joins the pieces into one block ending in END;. For an edit,
 * getEditScript compares each value with the previous job data held by the NewJobModel, so only
 * altered attributes are flagged. Every template call passes the database version from that same
 * NewJobModel, and the job type ("what") and schedule kind ("where") pick the main template.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.raptor.ui.actions.ActionValues;
import oracle.dbtools.raptor.ui.actions.ActionValuesLookup;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenModel;

/**
 * Its only fields are two lookup tables, filled at construction and not written afterwards in this
 * class, and the NewJobModel. Each public method reads its input afresh from the ActionValues
 * argument it is given.
 */
public class NewJobScriptGenerator {

	/**
	 * Scheduler defaults for the attributes a new job can set; getScriptParams compares each
	 * dialog value with its entry here to decide the "changes" flag. A null entry means the
	 * attribute has no default, so any non-null input counts as a change, and comparisons that can
	 * meet null go through checkequals. The double-brace form fills the map in an anonymous
	 * subclass's instance initializer.
	 */
	private HashMap<String, String> attributesDefaults = new HashMap<String, String>(){{
    	put("auto_drop","FALSE");
    	put("restartable","FALSE");
    	put("job_style","REGULAR");
    	put("job_priority","3");
    	put("job_weight","1");
    	put("parallel_instances","FALSE");
    	put("logging_level","DBMS_SCHEDULER.LOGGING_OFF");
    	put("stop_on_window_close","FALSE");
    	put("follow_default_time_zone","FALSE");
    	put("instance_id",null);
    	put("max_runs",null);
    	put("max_failures",null);
    	put("max_run_duration",null);       
    	put("schedule_limit",null);
    	}};
    
    /**
     * Bit value for each job event name that can be raised; getPropertyRaiseEvents sums the
     * selected ones into one mask. Each value is a distinct power of two (bits 0 to 8), so a sum
     * of distinct names equals their bitwise OR: job_started plus job_failed gives 1 + 4 = 5, and
     * selecting all nine gives 511.
     */
    private Hashtable<String, Integer> raiseEvents = new Hashtable<String, Integer>() {
        {
            put("job_started", 1);
            put("job_succeeded", 2);
            put("job_failed", 4);
            put("job_broken", 8);
            put("job_completed", 16);
            put("job_stopped", 32);
            put("job_sch_lim_reached", 64);
            put("job_disabled", 128);
            put("job_chain_stalled", 256);
        }
    };
    
    /**
     * Supplies the schema, the database version and, for edits, the job's previous attribute
     * values; it is set once by the constructor.
     */
    private NewJobModel jobModel;
    
    /**
     * The model must be non-null, since getScript and getEditScript call it without a check.
     */
    public NewJobScriptGenerator(NewJobModel jobModel) {
        this.jobModel = jobModel;
    }
    
    /**
     * Builds the parameter tree for the create templates: a Hashtable with keys "model" (attribute
     * values), "changes" (a Boolean per attribute, true when it differs from attributesDefaults)
     * and "isnull" (Boolean flags for empty values). The advanced-properties tab must exist and
     * give non-null auto_drop, restartable, job_style, job_priority and stop_on_window_close,
     * because those are compared with equals directly. The job-type value must be set too, as the
     * argument and action lookups call equals on it.
     */
    public Map<String, Object> getScriptParams(ActionValues values)
    {
        // connection info
        String schemaName = null;
        // Any exception from the model leaves the owner null instead of aborting script
        // generation; the object's own schema is preferred and the model's schema is the fallback.
        try {
            schemaName = this.jobModel.getDBObjectSchemaName();
            
            if (schemaName == null) {
                schemaName = this.jobModel.getSchema();
            }
        } catch (Exception ex) {
            
        }
            
        // Raw Map types let the nested maps hold Boolean, Integer and String values side by side.
        // The outer map is a Hashtable, which rejects null values, while the inner TreeMaps accept
        // null values, which is why model can carry nulls.
        Map desc = new Hashtable();
        
        String name = values.get("JOB_NAME");
        String comments = values.get("COMMENTS");
        String jobClass = values.get("JOB_CLASS");
        
        // The selected job type, compared later against the NewJobPropertyPanelModel JOB_TYPE_*
        // constants.
        String what = values.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME");
       
        // Schedule values live under the when panel and are addressed by the property names
        // ScheduleWhenModel exposes.
        String repeatInterval = values.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.Property.REPEAT_INTERVAL.getValueName());
        String startDate = values.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.Property.START_DATE.getValueName());
        String endDate = values.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.Property.END_DATE.getValueName());
        String eventCondition = values.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.Property.EVENT_CONDITION.getValueName());
        String queueSpec = values.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.QUEUE_SPEC);
        String scheduleSpec = values.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.SCHEDULE_SPEC);
        
        // Blank schedule fields become null so the templates receive a missing value and not an
        // empty string; the get...FromAC helpers used by the edit path apply the same rule.
        if(eventCondition != null && eventCondition.length() == 0) {
        	eventCondition = null;
        }
        if(endDate != null && endDate.length() == 0) {
        	endDate = null;
        }
        if(startDate != null && startDate.length() == 0) {
        	startDate = null;
        }
        if(repeatInterval != null && repeatInterval.length() == 0) {
        	repeatInterval = null;
        }
        if(queueSpec != null && queueSpec.length() == 0) {
        	queueSpec = null;
        }
        if(scheduleSpec != null && scheduleSpec.length() == 0) {
        	scheduleSpec = null;
        }
        
        // sender and filter_condition always get an entry here; the attribute blocks below add
        // further entries only inside their "differs from default" branches.
        Map isnull = new TreeMap();
      
        // Credential and destination come from the destination tab and are null when that tab is
        // absent or the relevant field is blank.
        String credentialName = getCredential(what, values);
        String destination = getDestination(what, values);
        
        // Job arguments
        this.getJobArgumentName(what, values);
        // Argument values from the arguments grid; null for PL/SQL block and chain jobs, in which
        // case number_of_arguments stays 0.
        String[] job_arguments = this.getJobArguments(what, values);
        
        int numberOfArguments = 0;
        if (job_arguments != null) {
            numberOfArguments = job_arguments.length;
        }
        
        String notify_recipients = this.getNotificationRecipients(values);
        if(notify_recipients != null) {
        	notify_recipients = notify_recipients.trim();
        }
        // The sender flag in isnull is always written, true exactly when the getter returned null
        // because the tab is missing or the field is blank.
        String notify_sender = this.getNotificationSender(values);
        if(notify_sender == null) 
        	isnull.put("sender",new Boolean(true));
        else
        	isnull.put("sender",new Boolean(false));
        
        String notify_body = this.getNotificationBody(values);
        String notify_subject = this.getNotificationSubject(values);
        // The selected events arrive as one string joined with ", ", or null when none are picked.
        String notify_selected_events = this.getNotificationSelectedEvents(values);
        String notify_filter_condition = this.getNotificationFilterCondition(values);
        if(notify_filter_condition == null) 
        	isnull.put("filter_condition",new Boolean(true));
        else
        	isnull.put("filter_condition",new Boolean(false));
        
        // Each advanced property comes straight from the advanced-properties tab; only job_weight
        // falls back to its default when missing, and raise_events is returned as a bit mask.
        String auto_drop = this.getPropertyAutoDrop(values);
        String restartable = this.getPropertyRestartable(values);
        String job_style = this.getPropertyJobStyle(values);
        String job_priority = this.getPropertyJobPriority(values);
        String job_weight = this.getPropertyJobWeight(values);
        String parallel_instances = this.getPropertyParallelInstances(values);
        String logging_level = this.getPropertyLoggingLevel(values);
        String stop_on_window_close = this.getPropertyStopOnWindowClose(values);
        String follow_default_timezone = this.getPropertyFollowDefaultTimeZone(values);
        String instance_id = this.getPropertyInstanceID(values);
        String max_runs = this.getPropertyMaxRuns(values);
        String max_run_duration = this.getPropertyMaxRunDuration(values);
        String schedule_limit = this.getPropertyScheduleLimit(values);
        String max_failures = this.getPropertyMaxFailures(values);
        int raise_events = this.getPropertyRaiseEvents(values);
        
        // changes maps each attribute to true when its dialog value differs from
        // attributesDefaults: job_priority "3" gives false, "1" gives true. A null value in any
        // attribute compared with equals here raises a NullPointerException.
        Map changes = new TreeMap();
        changes.put("auto_drop",!(auto_drop.equals(this.attributesDefaults.get("auto_drop"))));
        changes.put("restartable",!(restartable.equals(this.attributesDefaults.get("restartable"))));
        changes.put("job_style",!(job_style.equals(this.attributesDefaults.get("job_style"))));
        changes.put("job_priority",!(job_priority.equals(this.attributesDefaults.get("job_priority"))));
        // job_weight goes through the null-safe checkequals; its getter already substitutes "1"
        // for a missing value, so the flag is false unless another weight was entered.
        changes.put("job_weight",!(checkequals(job_weight,this.attributesDefaults.get("job_weight"))));
        // parallel_instances and follow_default_timezone get no changes entry at all when the tab
        // returns null for them.
        if(parallel_instances != null) {
        	changes.put("parallel_instances",!(parallel_instances.equals(this.attributesDefaults.get("parallel_instances"))));
        }
        changes.put("stop_on_window_close",!(stop_on_window_close.equals(this.attributesDefaults.get("stop_on_window_close"))));
        
        if(follow_default_timezone != null) {
        	// The flag is stored under follow_default_timezone, while the default is looked up
        	// under follow_default_time_zone, the spelling used in attributesDefaults.
        	changes.put("follow_default_timezone",!(follow_default_timezone.equals(this.attributesDefaults.get("follow_default_time_zone"))));
        }
        
        // The defaults for instance_id, max_runs and max_failures are null, so this branch is
        // taken exactly when the field has a value, and the flag is then true.
        if(!checkequals(instance_id,attributesDefaults.get("instance_id"))) {
        	changes.put("instance_id",new Boolean(true));
        	if(instance_id == null) {
        		isnull.put("instance_id",new Boolean(true));
        	}
        }
        if(!checkequals(max_runs,attributesDefaults.get("max_runs"))) {
        	changes.put("max_runs",new Boolean(true));
        	if(max_runs == null) {
        		isnull.put("max_runs",new Boolean(true));
        	}
        }
        if(!checkequals(max_failures,attributesDefaults.get("max_failures"))) {
        	changes.put("max_failures",new Boolean(true));
        	if(max_failures == null) {
        		isnull.put("max_failures",new Boolean(true));
        	}
        }
        
        // max_run_duration is the one limit that gets a changes entry in both outcomes, and an
        // isnull entry whenever it differs from the default.
        if(!checkequals(max_run_duration,attributesDefaults.get("max_run_duration"))) {
        	changes.put("max_run_duration",new Boolean(true));
        	if(max_run_duration == null) {
        		isnull.put("max_run_duration",new Boolean(true));
        	}else
        		isnull.put("max_run_duration",new Boolean(false));
        }else {
        	changes.put("max_run_duration",new Boolean(false));
        }
        
        if(!checkequals(schedule_limit,attributesDefaults.get("schedule_limit"))) {
        	changes.put("schedule_limit",new Boolean(true));
        	if(schedule_limit == null) {
        		isnull.put("schedule_limit",new Boolean(true));
        	}
        }
        // raise_events only gets a changes entry when at least one event is selected; a mask of
        // zero means no bit is set.
        if(raise_events != 0) {
        	changes.put("raise_events",new Boolean(true));
        }
        
        // model collects the values handed to the templates, under the keys below.
        Map model = new TreeMap();
        model.put("name",name);
        model.put("owner",schemaName);
        if(comments != null) {
        	// Single quotes are doubled so the text can sit inside a SQL string literal: it's
        	// becomes it''s.
        	model.put("comments",comments.replaceAll("'", "''"));
        }else {
        	 model.put("comments",comments);
        }
        
        model.put("job_class", jobClass);
        // job_type is null for named-program jobs, where program_name carries the program instead.
        model.put("job_type", this.getJobType(what));
        
        String jobAction = this.getJobAction(what, values);
        if(jobAction != null) {
        	// The action text gets the same quote doubling as the comments, so a PL/SQL block
        	// containing 'x' becomes ''x''.
        	model.put("job_action", jobAction.replaceAll("'", "''"));
        }else {
        	model.put("job_action",jobAction);
        }
        
        model.put("program_name", this.getProgramName(what, values));
        // number_of_arguments is the grid row count, rows with an empty value included.
        model.put("number_of_arguments",numberOfArguments);
        
        // wrapQuotes only doubles the single quotes in the event condition; it adds no surrounding
        // quotes.
        model.put("event_condition",wrapQuotes(eventCondition));
        model.put("end_date", endDate);
        model.put("start_date", startDate);
        model.put("queue_spec",queueSpec);
        model.put("repeat_interval", repeatInterval);
        
        model.put("credential_name", credentialName);
        model.put("destination_name", destination);
        
        model.put("auto_drop", auto_drop);
        model.put("restartable", restartable);
        model.put("job_style",job_style);
        model.put("job_priority",job_priority);
        model.put("job_weight", job_weight);
        model.put("parallel_instances",parallel_instances);
        model.put("logging_level",logging_level);
        model.put("stop_on_window_close",stop_on_window_close);
        model.put("follow_default_timezone",follow_default_timezone);
        model.put("instance_id",instance_id);
        model.put("max_runs",max_runs);
        model.put("max_failures",max_failures);
        model.put("max_run_duration",max_run_duration);
        model.put("schedule_limit",schedule_limit);
        // raise_events is stored as an int mask, for example 5 for job_started and job_failed.
        model.put("raise_events",raise_events);
        
        model.put("recipients",notify_recipients);
        model.put("sender",notify_sender);
        model.put("subject",notify_subject);
        model.put("body",notify_body);
        model.put("events",notify_selected_events);
        model.put("filter_condition",notify_filter_condition);
        model.put("schedule_spec", scheduleSpec);
        
        // The three maps are nested under fixed keys; getScript reads "model" back out of this
        // structure.
        desc.put("model", model);
        desc.put("changes", changes);
        desc.put("isnull", isnull);
        
        return desc;
    }
    
    /**
     * Builds the parameters from the given values and renders the full create script from them.
     */
    public String getScript(ActionValues values)
    {
        Map params = getScriptParams(values);
        return getScript(values, params);
    }
    
    /**
     * Renders the create script in stages, each through DBMSSchedulerCodeGenerator with the
     * database version: the main create call, one set-argument call per non-empty argument,
     * destination and credential, attribute settings, the e-mail notification when recipients
     * exist, and an explicit enable when ENABLED is true. The main block's trailing END is cut off
     * so the later pieces land inside the same block, and one END plus a slash line closes it at
     * the end.
     */
    protected String getScript(ActionValues actionValues, Map<String, Object> params)
    {
        Map model = (Map)params.get("model");
        String what = actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME");
        // The schedule kind is stored as the name of a ScheduleWhenModel.EventType constant;
        // valueOf throws IllegalArgumentException for any other text, and a missing value leaves
        // where null, which matches no create option.
        String whenType = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.Property.EVENT_TYPE.getValueName());
        ScheduleWhenModel.EventType where = null;
        if (whenType != null) {
            where = ScheduleWhenModel.EventType.valueOf(whenType);
        }
        // The argument values are read again from the dialog, since params only carries their
        // count.
        String[] grid_job_argument_values = this.getJobArguments(this.getJobWhatFromAC(actionValues), actionValues);
        String notify_recipients = (String)model.get("recipients");
        // new Boolean(String) is true only for "true" ignoring case; a missing ENABLED value gives
        // false.
        boolean enabled = new Boolean(actionValues.get("ENABLED"));
        //--------------------------------------------------------------------------------- 
        // Get the Script
        //---------------------------------------------------------------------------------
        DBMSSchedulerCodeGenerator codegen = DBMSSchedulerCodeGenerator.getInstance();
        // The same version string is passed to every generate call below.
        String version = jobModel.getDBVersion();
        // Create Job
        String option = this.getDBMSSchedulerCreateJobCodeGeneratorOption(what, where);
        System.out.println("getScript.codeOption=" + option);
        // The option names the template: basic job, inline program with named schedule or event,
        // or named program with named, inline or event schedule.
        String code = codegen.generate(version, option, params);
        // Trimming first makes the suffix test reliable: generated text ending in "END;\n" ends in
        // "END;" after the trim and then loses those four characters; text ending in plain END
        // loses three.
        code = code.trim();
        if (code.endsWith("END;")) {
            code = code.substring(0, code.length() - 4);
        }
        else {
            if (code.endsWith("END")) {
                code = code.substring(0, code.length() - 3);
            }
        }
        // Add Job Arguments if any
        if (grid_job_argument_values != null && grid_job_argument_values.length > 0) {
            String set_arguments_option = "JOB_CREATE_SET_ARGUMENT_BY_POSITION";
            for (int index = 0; index < grid_job_argument_values.length; index++) {
                String nialue = grid_job_argument_values[index];
                Integer argPosition = new Integer(index + 1);
                if (nialue != null && nialue.length() > 0) {
                    // Each argument gets its own small map under "args", next to the shared job
                    // model, so one template call sees both the job values and the argument.
                    Map model_args = new Hashtable();
                    model_args.put("argument_value", nialue);
                    model_args.put("argument_position", argPosition);
                    
                    Map params_args = new TreeMap();
                    params_args.put("args", model_args);
                    params_args.put("model", model);
                    
                    String argumentCode = codegen.generate(version, set_arguments_option, params_args);
                    
                    code += "\n" + argumentCode;
                }
            }
        }
        // Set Destination and credential if any
        String destinationCredentialCode = codegen.generate(version, "CREATE_JOB_DESTINATION_CREDENTIAL", params);
        // Appended only when the generator returns text; the attribute block below is appended in
        // every case.
        if (destinationCredentialCode != null) {
            code += "\n" + destinationCredentialCode;
        }
        // Add the Job attributes
        String job_attribute_option = this.getDBMSSchedulerCreateJobAttributeCodeGeneratorOption();
        // The attribute template receives the full params, including the changes and isnull maps
        // built in getScriptParams.
        String attributes_code = codegen.generate(version, job_attribute_option, params);
        code += "\n" + attributes_code;
        // Add the notification if any
        if (notify_recipients != null && notify_recipients.length() > 0) {
            String attribute_option = this.getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption();
            String notification_code = codegen.generate(version, attribute_option, params);
            code += "\n" + notification_code;
        }
        // Enable the Job
        if (enabled) {
            String enable_option = this.getDBMSSchedulerCreateJobExplicitEnableCodeGenertorOption();
            String enable_code = codegen.generate(version, enable_option, params);
            code += "\n" + enable_code;
        }
        // The closing END; and the slash line stand in for the END removed from the main block.
        code = code + "\nEND; \n/";
        return code;
    }
    
    /**
     * Builds the parameters and then the readable summary of the job from them.
     */
    public String getSummary(ActionValues actionValues)
    {
        Map params = getScriptParams(actionValues);
        return getSummary(actionValues, params);
    }
    
    /**
     * Lists name, enabled flag, description, class, job type, schedule kind, destination when the
     * destination tab has one, and auto drop, one "label - value" pair per line. Values come
     * partly from the params model and partly straight from the dialog; a null value prints as
     * "null" through string concatenation.
     */
    protected String getSummary(ActionValues actionValues, Map<String, Object> params)
    {
        Map model = (Map)params.get("model");
        String what = actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME");
        String whenType = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.Property.EVENT_TYPE.getValueName());
        String destinationWhere = null;
        ActionValuesLookup destLookup = actionValues.getTabLookup("job_destination_panel");
        if (destLookup != null) {
            destinationWhere = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME");
        }
        boolean enabled = new Boolean(actionValues.get("ENABLED"));
        String autoDrop = this.getPropertyAutoDrop(actionValues);
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.formatSummaryProp(false, SchedulerArb.getString("JOB_CREATE_DETAILS_JOB_NAME_LABEL"), (String)model.get("name")));
        buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_DETAILS_ENABLED_LABEL"), Boolean.toString(enabled)));
        // The description comes from the model, where quotes are already doubled, so it's is shown
        // as it''s.
        buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_DETAILS_DESCRIPTION_LABEL"), (String)model.get("comments")));
        buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_DETAILS_JOB_CLASS_LABEL"), (String)model.get("job_class")));
        buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_DETAILS_WHAT_PANEL_TITLE"), what));
        buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_DETAILS_WHEN_PANEL_TITLE"), whenType));
        if (destinationWhere != null) {
            buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_TAB_DESTINATION"), destinationWhere));
        }
        // parseBoolean turns anything other than "true" ignoring case, null included, into false.
        buffer.append(this.formatSummaryProp(true, SchedulerArb.getString("JOB_CREATE_PROPERTIES_AUTODROP_LABEL"), Boolean.toString(Boolean.parseBoolean(autoDrop))));
        return buffer.toString();
    }
    
    /**
     * Joins label and value with " - ", starting a new line only when newLine is true: (true, "Job
     * Class", "C1") gives "\nJob Class - C1".
     */
    protected String formatSummaryProp(boolean newLine, String key, String value)
    {
        String start = ((newLine) ? "\n" : "");
        return start + key + " - " + value;
    }
    
    /**
     * Debug helper that prints each element of the set on its own line, tagged with the prefix.
     */
    private void printSet(Set<String> set, String prefix)
    {
        for (Iterator it = set.iterator(); it.hasNext();) {
            System.out.println("printSet.element.(" + prefix + ")> " + (String)it.next());
        }
    }
    
    /**
     * Chooses the create template from job type and schedule kind. A named program gets
     * CREATE_JOB_PROG_AND_SCHEDULE with a named schedule, CREATE_JOB_PROG_AND_EVENT with a queue
     * or file event and CREATE_JOB_PROG_AND_INLINE_SCHEDULE for immediate, delayed or repeating.
     * Chain, PL/SQL block, stored procedure and executable jobs get
     * CREATE_JOB_INLINE_PROG_AND_SCHEDULE with a named schedule, CREATE_JOB_INLINE_PROG_AND_EVENT
     * with an event and CREATE_JOB_BASIC for immediate, delayed or repeating. Any other pair,
     * including a null schedule kind, returns null after a console message.
     */
    private String getDBMSSchedulerCreateJobCodeGeneratorOption(String what, ScheduleWhenModel.EventType where)
    {
        
        String PLSQL_BLOCK = NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK;
        String CHAIN = NewJobPropertyPanelModel.JOB_TYPE_CHAIN;
        String STORED_PROCEDURE = NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE;
        String NAMED_PROGRAM = NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM;
        String EXECUTABLE = NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE;
        // what must be non-null, since every branch calls equals on it.
        if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
            return "CREATE_JOB_PROG_AND_SCHEDULE";
        }
        else {
            if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
            }
            else {
                if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.DELAYED) {
                    return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
                }
                else {
                    if (what.equals(NAMED_PROGRAM) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                        return "CREATE_JOB_PROG_AND_EVENT";
                    }
                    else {
                        if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.REPEATING) {
                            return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
                        }
                        else {
                            if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
                            }
                            else {
                                if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                    //Do nothing.  Standard Job.
                                    return "CREATE_JOB_BASIC";
                                }
                                else {
                                    if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.DELAYED) {
                                        return "CREATE_JOB_BASIC";
                                    }
                                    else {
                                        if (what.equals(CHAIN) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                            return "CREATE_JOB_INLINE_PROG_AND_EVENT";
                                        }
                                        else {
                                            if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                //Do nothing.  Standard Job.
                                                return "CREATE_JOB_BASIC";
                                            }
                                            else {
                                                if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                                    return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
                                                }
                                                else {
                                                    if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                                        //Do nothing.  Standard Job.
                                                        return "CREATE_JOB_BASIC";
                                                    }
                                                    else {
                                                        if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.DELAYED) {
                                                            return "CREATE_JOB_BASIC";
                                                        }
                                                        else {
                                                            if (what.equals(PLSQL_BLOCK) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                                                return "CREATE_JOB_INLINE_PROG_AND_EVENT";
                                                            }
                                                            else {
                                                                if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                                    //Do nothing.  Standard Job.
                                                                    return "CREATE_JOB_BASIC";
                                                                }
                                                                else {
                                                                    if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                                                        return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
                                                                    }
                                                                    else {
                                                                        if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                                                            //Do nothing.  Standard Job.
                                                                            return "CREATE_JOB_BASIC";
                                                                        }
                                                                        else {
                                                                            if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.DELAYED) {
                                                                                return "CREATE_JOB_BASIC";
                                                                            }
                                                                            else {
                                                                                if (what.equals(STORED_PROCEDURE) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                                                                    return "CREATE_JOB_INLINE_PROG_AND_EVENT";
                                                                                }
                                                                                else {
                                                                                    if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                                                        //Do nothing.  Standard Job.
                                                                                        return "CREATE_JOB_BASIC";
                                                                                    }
                                                                                    else {
                                                                                        if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                                                                            return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
                                                                                        }
                                                                                        else {
                                                                                            if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                                                                                //Do nothing.  Standard Job.
                                                                                                return "CREATE_JOB_BASIC";
                                                                                            }
                                                                                            else {
                                                                                                if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.DELAYED) {
                                                                                                    return "CREATE_JOB_BASIC";
                                                                                                }
                                                                                                else {
                                                                                                    if (what.equals(EXECUTABLE) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                                                                                        return "CREATE_JOB_INLINE_PROG_AND_EVENT";
                                                                                                    }
                                                                                                    else {
                                                                                                        if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                                                                            //Do nothing.  Standard Job.
                                                                                                            return "CREATE_JOB_BASIC";
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no pair above matched; getScript then passes this null option to the
        // generator.
        System.out.println("DBMSSchedulerCodeGenerator.Not a valid combination.");
        return null;
    }
    
    /**
     * Template option for the block that writes the job's attributes after creation.
     */
    private String getDBMSSchedulerCreateJobAttributeCodeGeneratorOption()
    {
        return "JOB_CREATE_SET_ATTRIBUTES";
    }
    
    /**
     * Template option that getScript uses when ENABLED is true.
     */
    private String getDBMSSchedulerCreateJobExplicitEnableCodeGenertorOption()
    {
        return "JOB_CREATE_SET_ATTRIBUTES_EXPLICIT_ENABLE";
    }
    
    /**
     * Returns the job_action text for the job type: the PL/SQL text, the executable field, a
     * qualified name built from the stored-procedure schema and name fields, or the chain field.
     * Named programs and any other type return null, so the model's job_action is null for them.
     */
    private String getJobAction(String what, ActionValues actionValues)
    {
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK)) {
            return actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME/WHAT_PANEL/WHAT_JOB_TYPE_PANEL_PLSQL_BLOCK");
        }
        else {
            if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                return actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME/WHAT_EXECUTABLE_PANEL/WHAT_JOB_TYPE_PANEL_EXECUTABLE");
            }
            else {
                if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) {
                    // The stored procedure is addressed as schema plus name through
                    // makeIdentifier, not as a single raw field.
                    return this.makeIdentifier(actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME/WHAT_STORED_PROCEDURE_PANEL/WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE_SCHEMA"), actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME/WHAT_STORED_PROCEDURE_PANEL/WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE"));
                }
                else {
                    if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_CHAIN)) {
                        return actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME/WHAT_CHAIN_PANEL/WHAT_JOB_TYPE_PANEL_CHAIN");
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Maps the dialog's job-type constant to the job_type text given to the scheduler; a named
     * program, a null value and any unrecognised type give null.
     */
    private String getJobType(String what)
    {
        if (what == null) {
            return null;
        }
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK)) {
            return "PLSQL_BLOCK";
        }
        else {
            if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                return "EXECUTABLE";
            }
            else {
                if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) {
                    return "STORED_PROCEDURE";
                }
                else {
                    if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_CHAIN)) {
                        return "CHAIN";
                    }
                    else {
                        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Only named-program jobs carry a program_name; the value is the field text as entered,
     * possibly schema-qualified, which the edit path reduces with getOnlyProgramName.
     */
    private String getProgramName(String what, ActionValues actionValues)
    {
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {
            return actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME/WHAT_NAME_PROGRAM_PANEL/WHAT_JOB_TYPE_PANEL_NAMED_PROGRAM");
        }
        else {
            return null;
        }
    }
    
    /**
     * Reads the new-value column of the argument grid for the job type and copies it into an array
     * in list order. Named program, executable and stored procedure each use their own table;
     * other types return null, and a missing column list also yields null. The arguments tab is
     * fetched before the type test and used without a null check in those three branches, so it
     * must exist for them.
     */
    private String[] getJobArguments(String what, ActionValues actionValues)
    {
        String[] arguments = null;
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_arguments_panel");
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {
            // Columns are addressed by the header text SchedulerArb returns for each key.
            List it1 = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_PROGRAM/NAMED_PROGRAM_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNAME_LABEL"));
            List it2 = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_PROGRAM/NAMED_PROGRAM_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGDEFAULTVALUE_LABEL"));
            List it3 = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_PROGRAM/NAMED_PROGRAM_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGTYPE_LABEL"));
            // argnameList holds the new-value column, and only this list feeds the result.
            List argnameList = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_PROGRAM/NAMED_PROGRAM_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNEWVALUE_LABEL"));
            if (it1 != null) {
                for (Iterator it1Iter = it1.iterator(); it1Iter.hasNext();) {
                    String s = (String)it1Iter.next();
                }
            }
            if (it2 != null) {
                for (Iterator it2Iter = it2.iterator(); it2Iter.hasNext();) {
                    String s = (String)it2Iter.next();
                }
            }
            if (it3 != null) {
                for (Iterator it3Iter = it3.iterator(); it3Iter.hasNext();) {
                    String s = (String)it3Iter.next();
                }
            }
            if (argnameList != null) {
                Iterator it4 = argnameList.iterator();
                if (it4 != null) {
                    // The array is sized from the list and filled in iteration order, so index i
                    // becomes argument position i + 1 in the scripts.
                    arguments = new String[argnameList.size()];
                    int i = 0;
                    while (it4.hasNext()) {
                        String ai = (String)it4.next();
                        System.out.println("it4 >" + ai);
                        arguments[i] = ai;
                        i++;
                    }
                }
            }
            return arguments;
        }
        else {
            // Executable jobs read only a value column; no name or type lists are fetched.
            if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                List argValuesList = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_EXECUTABLE/EXECUTABLE_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNEWVALUE_LABEL"));
                if (argValuesList != null) {
                    Iterator argValuesListiter = argValuesList.iterator();
                    arguments = new String[argValuesList.size()];
                    int i = 0;
                    while (argValuesListiter.hasNext()) {
                        arguments[i] = (String)argValuesListiter.next();
                        i++;
                    }
                }
                return arguments;
            }
            else {
                if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) {
                    List it1 = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_STORED_PROCEDURE/STORED_PROCEDURE_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNAME_LABEL"));
                    List it3 = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_STORED_PROCEDURE/STORED_PROCEDURE_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGTYPE_LABEL"));
                    // As for named programs, the new-value column alone becomes the result for
                    // stored procedures.
                    List argnameList = tabLookup.getList("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_STORED_PROCEDURE/STORED_PROCEDURE_TABLE", SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNEWVALUE_LABEL"));
                    if (it1 != null) {
                        for (Iterator it1Iter = it1.iterator(); it1Iter.hasNext();) {
                            String s = (String)it1Iter.next();
                        }
                    }
                    if (it3 != null) {
                        for (Iterator it3Iter = it3.iterator(); it3Iter.hasNext();) {
                            String s = (String)it3Iter.next();
                        }
                    }
                    if (argnameList != null) {
                        Iterator argUtilDataListiter = argnameList.iterator();
                        arguments = new String[argnameList.size()];
                        int i = 0;
                        while (argUtilDataListiter.hasNext()) {
                            arguments[i] = (String)argUtilDataListiter.next();
                            i++;
                        }
                    }
                    return arguments;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the name field of the argument panel for the job type, or null for other types.
     */
    private String getJobArgumentName(String what, ActionValues actionValues)
    {
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {
            return actionValues.get("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_PROGRAM/NAMED_PROGRAM_NAME");
        }
        else {
            if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
                return actionValues.get("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_EXECUTABLE/EXECUTABLE_NAME");
            }
            else {
                if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) {
                    return actionValues.get("JOB_ARGUMENT_PANEL/JOB_ARGUMENT_PANEL_STORED_PROCEDURE/STORED_PROCEDURE_NAME");
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the trimmed recipient list from the notification tab, or null when the tab is absent
     * or the field is missing or blank. getScript treats a non-null, non-empty result as the
     * signal to add a notification.
     */
    private String getNotificationRecipients(ActionValues actionValues)
    {
    	String s = null;
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup == null) {
            return s;
        }
        else {
        	s = tabLookup.get("NOTIFICATION_RECIPIENTS");
        	if(s != null) {
        		s = s.trim();
        		if(s.length() == 0) {       
        			s = null;
        		}        		
        	}
        }
        return s;
    }
    
    /**
     * The sender follows the same trim and blank-to-null rule; getScriptParams and the edit path
     * both record in isnull whether it came back null.
     */
    private String getNotificationSender(ActionValues actionValues)
    {
    	String s = null;
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup == null) {
            return s;
        }
        else { 
        	s = tabLookup.get("NOTIFICATION_SENDER");
        	if(s != null) {
        		s = s.trim();
        		if(s.length() == 0) {       
        			s = null;
        		}        		
        	}             
        }
        return s;
    }
    
    /**
     * The subject follows the same rule, so surrounding whitespace is dropped before the value
     * reaches the model.
     */
    private String getNotificationSubject(ActionValues actionValues)
    {
    	String s = null;
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup == null) {
            return s;
        }
        else {
        	s = tabLookup.get("NOTIFICATION_SUBJECT");
        	if(s != null) {
        		s = s.trim();
        		if(s.length() == 0) {       
        			s = null;
        		}        		
        	}                     
        }
        return s;
    }
    
    /**
     * The body is trimmed too, dropping leading and trailing blank lines; line breaks inside stay
     * and are ignored only during the edit comparison.
     */
    private String getNotificationBody(ActionValues actionValues)
    {
    	String s = null;
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup == null) {
            return s;
        }
        else { 
        	s = tabLookup.get("NOTIFICATION_BODY");
        	if(s != null) {
        		s = s.trim();
        		if(s.length() == 0) {       
        			s = null;
        		}        		
        	}             
        }
        return s;
    }
    
    /**
     * Joins the selected events as "A, B, C". The trim removes the final space and the substring
     * removes the final comma; "A, B, " becomes "A, B". With nothing selected, null is returned.
     */
    private String getNotificationSelectedEvents(ActionValues actionValues)
    {
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup == null) {
            return null;
        }
        // getList must return a list here, because iterator() is called on it directly.
        Iterator i = tabLookup.getList("NOTIFICATION_SELECT_EVENTS", "selected").iterator();
        StringBuffer buf = new StringBuffer();
        while (i.hasNext()) {
            String event = (String)i.next();
            buf.append(event + ", ");
        }
        String s = buf.toString().trim();
        if (s.length() == 0) {
            return null;
        }
        s = s.substring(0, s.length() - 1);
        return s;
    }
    
    /**
     * The filter condition follows the same trim and blank-to-null rule; a null result sets the
     * filter_condition flag in isnull to true.
     */
    private String getNotificationFilterCondition(ActionValues actionValues)
    {
    	String s = null;
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup == null) { 
        	return s;
        }else {
        	s = tabLookup.get("NOTIFICATION_FILTER_CONDITION");
        	if(s != null) {
        		s = s.trim();
        		if(s.length() == 0) {       
        			s = null;
        		}        		
        	}        
        }
        return s;
    }
    
    /**
     * Returns the credential chosen on the destination tab. Executable jobs read the local, remote
     * or multiple credential of the exec card; other job types read only the remote or multiple
     * credential of the non-exec card, so a local non-executable job gets null. The card selection
     * value for the branch taken must be non-null, since equals is called on it.
     */
    private String getCredential(String what, ActionValues actionValues)
    {
        String credential = null;
        
        ActionValuesLookup destLookup = actionValues.getTabLookup("job_destination_panel");
        if (destLookup == null) {
        	return credential;
        }
        String execWhere = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME");
        String nonExecWhere = destLookup.get("WHERE_TOP_PANEL/DESTINATION_NONEXEC_CARDPANEL_NAME");
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
            if (execWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_LOCAL)) {
                credential = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME/JOB_WHERES_EXEC_LOCAL_CRED");
                // A field holding only a pair of double quotes is treated like an empty one and
                // gives null.
                if (credential.equals("") || credential.equals("\"\"")) {
                    credential = null;
                    return credential;
                }
            }
            else {
                if (execWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_REMOTE)) {
                    credential = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME/JOB_WHERES_EXEC_REMOTE_CRED");
                    if (credential.equals("") || credential.equals("\"\"")) {
                        credential = null;
                        return credential;
                    }
                }
                else if (execWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE)) {
                    credential = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME/JOB_WHERES_EXEC_MULTIPLE_CRED");
                    if (credential.equals("") || credential.equals("\"\"")) {
                        credential = null;
                        return credential;
                    }
                }
            }
        }
        else {
            if (nonExecWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_REMOTE)) {
                credential = destLookup.get("WHERE_TOP_PANEL/DESTINATION_NONEXEC_CARDPANEL_NAME/WHERE_REMOTE_PANEL/JOB_WHERES_REMOTE_CRED");
                if (credential.equals("") || credential.equals("\"\"")) {
                    credential = null;
                    return credential;
                }
            }
            if (nonExecWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE)) {
                credential = destLookup.get("WHERE_TOP_PANEL/DESTINATION_NONEXEC_CARDPANEL_NAME/WHERE_MULTIPLE_PANEL/JOB_WHERES_MULTIPLE_CRED");
                if (credential.equals("") || credential.equals("\"\"")) {
                    credential = null;
                    return credential;
                }
            }
        }
        return credential;
    }
    
    /**
     * Mirrors getCredential for the destination name: local yields null, remote and multiple read
     * their own field, and an empty field gives null. Unlike the credential, a field holding a
     * pair of double quotes is kept as a value.
     */
    private String getDestination(String what, ActionValues actionValues)
    {
        String destination = null;
        
        ActionValuesLookup destLookup = actionValues.getTabLookup("job_destination_panel");
        if (destLookup == null) {
        	return destination;
        }
        String execWhere = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME");
        String nonExecWhere = destLookup.get("WHERE_TOP_PANEL/DESTINATION_NONEXEC_CARDPANEL_NAME");
        if (what.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)) {
            if (execWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_LOCAL)) {
                destination = null;
            }
            else {
                if (execWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_REMOTE)) {
                    destination = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME/JOB_WHERES_EXEC_REMOTE_DEST");
                    if (destination.equals("")) {
                        destination = null;
                        return destination;
                    }
                }
                else if (execWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE)) {
                    destination = destLookup.get("WHERE_TOP_PANEL/DESTINATION_EXEC_CARDPANEL_NAME/JOB_WHERES_EXEC_MULTIPLE_DEST");
                    if (destination.equals("")) {
                        destination = null;
                        return destination;
                    }
                }
            }
        }
        else {
            // For non-executable jobs the three tests are separate ifs, not an else chain; the
            // selection holds one value, so at most one of them applies.
            if (nonExecWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_LOCAL)) {
                destination = null;
            }
            if (nonExecWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_REMOTE)) {
                destination = destLookup.get("WHERE_TOP_PANEL/DESTINATION_NONEXEC_CARDPANEL_NAME/WHERE_REMOTE_PANEL/JOB_WHERES_REMOTE_DEST");
                if (destination.equals("")) {
                    destination = null;
                    return destination;
                }
            }
            if (nonExecWhere.equals(NewJobPropertyPanelModel.JOB_WHERE_MULTIPLE)) {
                destination = destLookup.get("WHERE_TOP_PANEL/DESTINATION_NONEXEC_CARDPANEL_NAME/WHERE_MULTIPLE_PANEL/JOB_WHERES_MULTIPLE_DEST");
                if (destination.equals("")) {
                    destination = null;
                    return destination;
                }
            }
        }
        return destination;
    }
    
    /**
     * The advanced-properties tab must be present; this getter and the ones below call get on its
     * lookup without a null check.
     */
    private String getPropertyAutoDrop(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("AUTO_DROP");
    }
    
    private String getPropertyRestartable(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("RESTARTABLE");
    }
    
    private String getPropertyJobStyle(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("JOB_STYLE");
    }
    
    private String getPropertyJobPriority(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("JOB_PRIORITY");
    }
    
    /**
     * A missing weight becomes the default "1", so the create path's job_weight flag is false and
     * the edit path compares "1" with the stored weight.
     */
    private String getPropertyJobWeight(ActionValues actionValues)
    {
        String jobWeight = actionValues.getTabLookup("job_advanced_properties_panel").get("JOB_WEIGHT");
        if(jobWeight == null) {
        	jobWeight = this.attributesDefaults.get("job_weight");
        }
        return jobWeight;
    }
    
    private String getPropertyParallelInstances(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("PARALLEL_INSTANCES");
    }
    
    private String getPropertyLoggingLevel(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("LOGGING_LEVEL");
    }
    
    private String getPropertyStopOnWindowClose(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("STOP_ON_WINDOW_CLOSE");
    }
    
    private String getPropertyFollowDefaultTimeZone(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("FOLLOW_DEFAULT_TIME_ZONE");
    }
    
    private String getPropertyInstanceID(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("INSTANCE_ID");
    }
    
    private String getPropertyMaxRuns(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("MAX_RUNS");
    }
    
    private String getPropertyScheduleLimit(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("SCHEDULE_LIMIT");
    }
    
    private String getPropertyMaxRunDuration(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("MAX_RUN_DURATION");
    }
    
    private String getPropertyMaxFailures(ActionValues actionValues)
    {
        return actionValues.getTabLookup("job_advanced_properties_panel").get("MAX_FAILURES");
    }
    
    /**
     * Sums the bit values of the selected event names; returns 0 when the tab is absent or nothing
     * is selected. Every selected name must be a key of raiseEvents, because a missing key gives
     * null and unboxing it throws NullPointerException.
     */
    private int getPropertyRaiseEvents(ActionValues actionValues)
    {
        ActionValuesLookup raiseEventsLookUp = actionValues.getTabLookup("job_advanced_properties_panel");
        if (raiseEventsLookUp == null) {
            return 0;
        }
        Iterator i = raiseEventsLookUp.getList("RAISE_EVENTS", "selected").iterator();
        int sum = 0;
        while (i.hasNext()) {
            // Selecting job_failed and job_broken adds 4 and 8 for a mask of 12.
            sum += this.raiseEvents.get(i.next());
        }
        return sum;
    }
    
    /**
     * Template option shared by getScript and getEditScript for adding the notification.
     */
    private String getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption()
    {
        return "JOB_CREATE_ADD_EMAIL_NOTIFICATION";
    }
    
    /**
     * getEditScript uses this option to clear the existing notification before adding the new one.
     */
    private String getDBMSSchedulerRemoveJobEmailNotificationCodeGenertorOption()
    {
        return "JOB_CLEAR_REMOVE_EMAIL_NOTIFICATION";
    }
    
    /**
     * Builds a schema-qualified identifier through QualifiedIdentifier and returns the form getId
     * produces with its flag set to true.
     */
    private String makeIdentifier(String schema, String name)
    {
        QualifiedIdentifier identifier = new QualifiedIdentifier(schema, name);
        return identifier.getId(Boolean.valueOf(true));
    }
    
    /**
     * Produces an update script for an existing job. populateChangedInformation fills model,
     * changes and isnull by comparing dialog values with the NewJobModel's previous job data. The
     * script then gets the update template body, argument resets and sets when the argument list
     * changed, a remove-and-add of the e-mail notification when any notification field changed,
     * and the enable or disable call. The update template's own BEGIN and END are stripped so all
     * parts share one outer block.
     */
    public String getEditScript(ActionValues actionValues)
    {
        String editscript = null;
        Map desc = new Hashtable();
        // schema, model, changes and isnull are filled in place by populateChangedInformation
        // before being stored in desc.
        TreeMap schema = new TreeMap();
        TreeMap model = new TreeMap();
        Map changes = new TreeMap();
        TreeMap isnull = new TreeMap();
        this.populateChangedInformation(actionValues, this.jobModel, schema, model, changes, isnull);
        desc.put("schema", schema);
        desc.put("model", model);
        desc.put("changes", changes);
        desc.put("isnull", isnull);
        DBMSSchedulerCodeGenerator codegen = DBMSSchedulerCodeGenerator.getInstance();
        String version = this.jobModel.getDBVersion();
        // Basic Edit
        String option = this.getDBMSSchedulerEditJobGeneratorOption(this.getJobWhatFromAC(actionValues), this.getJobWhereFromAC(actionValues));
        // The option comes from the job type and schedule kind now in the dialog, so changing
        // either in the dialog selects the matching update template.
        String basic_edit_code = codegen.generate(version, option, desc);
        basic_edit_code = basic_edit_code.trim();
        // substring(6) drops the five letters of BEGIN plus the one character after them: "BEGIN\n
        // x;\nEND;" becomes "  x;\nEND;" before the trim.
        if (basic_edit_code.startsWith("BEGIN")) {
            basic_edit_code = basic_edit_code.substring(6).trim();
        }
        // The trailing END; (four characters) or END (three) goes too, leaving only the
        // statements.
        if (basic_edit_code.endsWith("END;")) {
            basic_edit_code = basic_edit_code.substring(0, basic_edit_code.length() - 4).trim();
        }
        else {
            if (basic_edit_code.endsWith("END")) {
                basic_edit_code = basic_edit_code.substring(0, basic_edit_code.length() - 3).trim();
            }
        }
        editscript = basic_edit_code;
        // Argument Settings
        String[] original_argument_values = this.replaceNullWithString(this.jobModel.getPreviousJobJobArgData(), "");
        String[] grid_job_argument_values = this.replaceNullWithString(this.getJobArguments(this.getJobWhatFromAC(actionValues), actionValues), "");
        // Arguments are compared by position after trimming; any difference, a different count
        // included, rewrites all of them.
        if (!this.checkEquality(original_argument_values, grid_job_argument_values)) {
            // Every old position from 1 to the old count is reset before any new value is set.
            if (original_argument_values != null && original_argument_values.length > 0) {
                String argument_reset_option = "JOB_EDIT_RESET_ARGUMENT_BY_POSITION";
                for (int index = 0; index < original_argument_values.length; index++) {
                    Integer argPosition = new Integer(index + 1);
                    Map model_args = new Hashtable();
                    model_args.put("argument_position", argPosition);
                    
                    Map params_args = new TreeMap();
                    params_args.put("args", model_args);
                    params_args.put("model", model);
                    
                    String argumentResetCode = codegen.generate(version, argument_reset_option, params_args);
                    editscript += "\n" + argumentResetCode;
                }
            }
            // Unlike the create path, every position is set here, empty values included, so three
            // grid rows always give three calls.
            if (grid_job_argument_values != null && grid_job_argument_values.length > 0) {
                String set_arguments_option = "JOB_CREATE_SET_ARGUMENT_BY_POSITION";
                for (int index = 0; index < grid_job_argument_values.length; index++) {
                    String nialue = grid_job_argument_values[index];
                    if (nialue == null) {
                        nialue = "";
                    }
                    String argValue = nialue;
                    Integer argPosition = new Integer(index + 1);
                    Map model_args = new Hashtable();
                    model_args.put("argument_value", argValue);
                    model_args.put("argument_position", argPosition);
                    
                    Map params_args = new TreeMap();
                    params_args.put("args", model_args);
                    params_args.put("model", model);
                    
                    String argumentCode = codegen.generate(version, set_arguments_option, params_args);
                    editscript += "\n" + argumentCode;
                }
            }
        }
        // populateNotificationChanges always stores these six flags, so the casts never meet a
        // missing key. Any single change rebuilds the whole notification: the old one is removed
        // and a new one is added from the model values.
        if (((Boolean)changes.get("recipients")).booleanValue() || ((Boolean)changes.get("sender")).booleanValue() || ((Boolean)changes.get("filter_condition")).booleanValue() || ((Boolean)changes.get("subject")).booleanValue() || ((Boolean)changes.get("body")).booleanValue() || ((Boolean)changes.get("events")).booleanValue()) {
            // Remove the notifications
            String notification_remove_option = this.getDBMSSchedulerRemoveJobEmailNotificationCodeGenertorOption();
            String notification_remove_code = codegen.generate(version, notification_remove_option, desc);
            editscript += "\n" + notification_remove_code;
            //  Add the notifications
            String notification_add_option = this.getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption();
            String notification_add_code = codegen.generate(version, notification_add_option, desc);
            editscript += "\n" + notification_add_code;
        }
        // Enable / Disable the Job
        String enabledGeneratorOption = this.getSchedulerEditEnableGeneratorOption();
        // The enable template is generated on every edit; desc carries changes "enabled" and model
        // "enabled" for it.
        String state_code = codegen.generate(version, enabledGeneratorOption, desc);
        editscript = editscript + "\n" + state_code.trim();
        // Wraps the collected statements in one block closed by END; and a slash line; the trimmed
        // text is non-blank whenever any template returned text.
        if (editscript.trim().length() > 0) {
            editscript = "BEGIN\n" + editscript + "\nEND; \n/";
        }
        return editscript;
    }
    
    /**
     * Name of the update template that getDBMSSchedulerEditJobGeneratorOption returns for basic
     * jobs and as its fallback.
     */
    private String getSchedulerEditGeneratorOption_Basic()
    {
        return "JOB_UPDATE_BASIC";
    }
    
    private String getSchedulerEditGeneratorOption_Program_Schedule()
    {
        return "JOB_UPDATE_PROG_SCHED";
    }
    
    private String getSchedulerEditGeneratorOption_Program_Event()
    {
        return "JOB_UPDATE_PROG_EVENT";
    }
    
    private String getSchedulerEditGeneratorOption_Program_InlineSchedule()
    {
        return "JOB_UPDATE_PROG_INLINE_SCHED";
    }
    
    private String getSchedulerEditGeneratorOption_InlineProgram_Event()
    {
        return "JOB_UPDATE_INLINE_PROG_EVENT";
    }
    
    /**
     * Template option for the state call that getEditScript appends on every edit.
     */
    private String getSchedulerEditEnableGeneratorOption()
    {
        return "JOB_UPDATE_ENABLED";
    }
    
    /**
     * Debug dump to standard output of all value names the dialog collected, tab by tab. The
     * arguments and advanced-properties tabs must exist, as they are read without null checks; the
     * destination and notification tabs are optional.
     */
    public void printActionControlNames(ActionValues actionValues)
    {
        System.out.println("Data Collection Begins =================================");
        System.out.println("=================================");
        printSet(actionValues.getListNames(), "listNames");
        System.out.println("---------------------------------");
        printSet(actionValues.getNames(), "names");
        System.out.println("---------------------------------");
        printSet(actionValues.getTabNames(), "tabnames");
        System.out.println("---------------------------------");
        ActionValuesLookup tabLookup = actionValues.getTabLookup("job_destination_panel");
        if (tabLookup != null) {
            Set names = tabLookup.getNames();
            System.out.println("------------");
            printSet(names, "job_dests");
            printSet(tabLookup.getListNames(), "job_dest_list");
        }
        System.out.println("---------------------------------");
        tabLookup = actionValues.getTabLookup("job_arguments_panel");
        printSet(tabLookup.getNames(), "job_jas");
        printSet(tabLookup.getListNames(), "job_jas_list");
        tabLookup.getNames();
        
        System.out.println("---------------------------------");
        tabLookup = actionValues.getTabLookup("job_email_notification_panel");
        if (tabLookup != null) {
            printSet(tabLookup.getNames(), "not_names");
            System.out.println("---------------------------------");
        }
        printSet(actionValues.getTabLookup("job_advanced_properties_panel").getNames(), "ap_names");
        System.out.println("=================================");
        System.out.println("Data Collection ends =================================");
    }
    
    /**
     * Null-safe string equality: two nulls are equal, a null and a string are not, otherwise
     * String.equals decides.
     */
    private boolean checkequals(String first,String second) {
    	if(first == null) {
    		if(second == null) {
    			return true;
    		}
    		else
    			return false;
    	}
    	else if(second == null){
    		return false;
    	}else {
    		return first.equals(second);
    	}
    }
    
    /**
     * Order-insensitive comparison of two arrays after trimming each element. The sizes must
     * match; then each element of first counts as found if any element of second equals it, and
     * the result is true when all were found. Matches are not used up, so {A, A} against {A, B}
     * also counts 2 and returns true. Elements must be non-null.
     */
    private boolean checkequals(String[] first,String[] second) {
    	if(first == null) {
			if(second == null) {
				return true;
			}
			else
				return false;
		}else if(second == null) {
    		return false;
    	}
		
		// Example: {" A", "B"} against {"B", "A "} has equal lengths, finds both elements and
		// returns true.
		int an = first.length;
		int bn = second.length;
		
		if(an != bn) {
			return false;
		}
		
		int found = 0;
		
		for(int x=0;x < an;x++) { 
			for(int y=0;y < bn;y++) {
				if(first[x].trim().equals(second[y].trim())) {
					found ++;
					break;
				}
			}
		}
		
		if(found == an)
			return true;
		else
			return false;
    }
    
    /**
     * Positional comparison after trimming: the lengths must match and each pair at the same index
     * must be equal. {"a", "b"} against {"b", "a"} is false here, while checkequals would return
     * true.
     */
    private boolean checkEquality(String[] first, String[] second)
    {
    	boolean ret = true;
    	
    	if(first == null) {
			if(second == null) {
				return true;
			}
			else
				return false;
		}else if(second == null) {
    		return false;
    	}
		
		int an = first.length;
		int bn = second.length;
		
		if(an != bn) {
			return false;
		}
		
		for (int i = 0; i < an; i++) {
			if(!first[i].trim().equals(second[i].trim())) {
				ret = false;
				break;
			}
		}
		
		return ret;
    }
    
    /**
     * Compares each advanced property from the dialog with the value stored for the job before
     * editing. On a difference, changes gets true and model the new value; on a match, changes
     * gets false and model the old value. For instance_id and the run limits a new null value goes
     * into isnull instead of model. parallel_instances and follow_default_timezone are skipped,
     * with isnull true, when the dialog gives null for them.
     */
    private void propulatePropertyChanges(ActionValues actionValues,NewJobModel jobModelDetails,Map<String, Object> model,Map<String, Boolean> changes,Map<String,Boolean> isnull) {
    	
    	String auto_drop = this.getPropertyAutoDrop(actionValues);
        String restartable = this.getPropertyRestartable(actionValues);
        String job_priority = this.getPropertyJobPriority(actionValues);
        String job_weight = this.getPropertyJobWeight(actionValues);
        String parallel_instances = this.getPropertyParallelInstances(actionValues);
        String logging_level = this.getPropertyLoggingLevel(actionValues);
        String stop_on_window_close = this.getPropertyStopOnWindowClose(actionValues);
        String follow_default_timezone = this.getPropertyFollowDefaultTimeZone(actionValues);
        String instance_id = this.getPropertyInstanceID(actionValues);
        String max_runs = this.getPropertyMaxRuns(actionValues);
        String max_run_duration = this.getPropertyMaxRunDuration(actionValues);
        String schedule_limit = this.getPropertyScheduleLimit(actionValues);
        String max_failures = this.getPropertyMaxFailures(actionValues);
        int raise_events = this.getPropertyRaiseEvents(actionValues);
        
        // Old values are read from the model by fixed keys; the logging level and raised events
        // have their own typed getters.
        String oldAutoDrop = (String)jobModelDetails.getPreviousJobData("oldAutoDrop");
        String oldRestartable = (String)jobModelDetails.getPreviousJobData("oldRestartable");
        String oldJobPriority = (String)jobModelDetails.getPreviousJobData("oldJobPriority");
        String oldJobWeight = (String)jobModelDetails.getPreviousJobData("oldJobWeight");
        String oldParallelInstances = (String)jobModelDetails.getPreviousJobData("oldParallelInstances");
        String oldLoggingLevel = jobModelDetails.getLoggingLevelPreviousJobData();
        String oldStopOnWindowClose = (String)jobModelDetails.getPreviousJobData("oldStopOnWindowClose");
        String oldFollowDefaultTimeZone = (String)jobModelDetails.getPreviousJobData("oldFollowDefaultTimeZone");
        String oldInstanceId = (String)jobModelDetails.getPreviousJobData("oldInstanceId");
        String oldMaxRunDuration = (String)jobModelDetails.getPreviousJobData("oldMaxRunDuration");
        String oldScheduleLimit = (String)jobModelDetails.getPreviousJobData("oldScheduleLimit");
        String oldMaxRuns = (String)jobModelDetails.getPreviousJobData("oldMaxRuns");
        String oldMaxFailures = (String)jobModelDetails.getPreviousJobData("oldMaxFailures");
        int oldRaiseEvents = jobModelDetails.getRaisedEventsPreviousJobData();
        
        if(!this.checkequals(auto_drop,oldAutoDrop)) {
    		changes.put("auto_drop",new Boolean(true));
    		model.put("auto_drop",auto_drop);
    	}else {
    		changes.put("auto_drop",new Boolean(false));
    		model.put("auto_drop",oldAutoDrop);
    	}
        if(!this.checkequals(restartable,oldRestartable)) {
    		changes.put("restartable",new Boolean(true));
    		model.put("restartable",restartable);
    	}else {
    		changes.put("restartable",new Boolean(false));
    		model.put("restartable",oldRestartable);
    	}
        
        if(!this.checkequals(job_priority,oldJobPriority)) {
    		changes.put("job_priority",new Boolean(true));
    		model.put("job_priority",job_priority);
    	}else {
    		changes.put("job_priority",new Boolean(false));
    		model.put("job_priority",oldJobPriority);
    	}
        
        if(!this.checkequals(job_weight,oldJobWeight)) {
    		changes.put("job_weight",new Boolean(true));
    		model.put("job_weight",job_weight);
    	}else {
    		changes.put("job_weight",new Boolean(false));
    		model.put("job_weight",oldJobWeight);
    	}
        
        if(parallel_instances != null) {
        	if(!this.checkequals(parallel_instances,oldParallelInstances)) {
        		changes.put("parallel_instances",new Boolean(true));
        		model.put("parallel_instances",parallel_instances);
        	}else {
        		changes.put("parallel_instances",new Boolean(false));
        		model.put("parallel_instances",oldParallelInstances);
        	}
        }else {
        	isnull.put("parallel_instances",new Boolean(true));
        }
        
        if(!this.checkequals(logging_level,oldLoggingLevel)) {
    		changes.put("logging_level",new Boolean(true));
    		model.put("logging_level",logging_level);
    	}else {
    		changes.put("logging_level",new Boolean(false));
    		model.put("logging_level",oldLoggingLevel);
    	}
        
        if(!this.checkequals(stop_on_window_close,oldStopOnWindowClose)) {
    		changes.put("stop_on_window_close",new Boolean(true));
    		model.put("stop_on_window_close",stop_on_window_close);
    	}else {
    		changes.put("stop_on_window_close",new Boolean(false));
    		model.put("stop_on_window_close",oldStopOnWindowClose);
    	}
        
        // follow_default_timezone is considered only when the model's Feature112 check passes;
        // otherwise neither changes nor model gets an entry for it.
        if(jobModelDetails.Feature112()) {
        	if(follow_default_timezone != null) {
        		if(!this.checkequals(follow_default_timezone,oldFollowDefaultTimeZone)) {
        			changes.put("follow_default_timezone",new Boolean(true));
        			model.put("follow_default_timezone",follow_default_timezone);
        		}else {
        			changes.put("follow_default_timezone",new Boolean(false));
        			model.put("follow_default_timezone",oldFollowDefaultTimeZone);
        		}
        	}
        	else {
        		isnull.put("follow_default_timezone",new Boolean(true));
        	}
        }
        
        // A value cleared to null puts no model entry but sets isnull true.
        if(!this.checkequals(instance_id,oldInstanceId)) {
    		changes.put("instance_id",new Boolean(true));
    		if(instance_id != null)
    			model.put("instance_id",instance_id);
    		else
    			isnull.put("instance_id", new Boolean(true));
    	}else {
    		changes.put("instance_id",new Boolean(false));
    		model.put("instance_id",oldInstanceId);
    	}
        
        if(!this.checkequals(max_runs,oldMaxRuns)) {
        	changes.put("max_runs", new Boolean(true));
			if(max_runs != null)
				model.put("max_runs",max_runs);
			else
				isnull.put("max_runs", new Boolean(true));
    	}else {
    		changes.put("max_runs",new Boolean(false));
    		model.put("max_runs",oldMaxRuns);
    	}
        
        if(!this.checkequals(max_run_duration, oldMaxRunDuration)) {
    		changes.put("max_run_duration",new Boolean(true));
        	if(max_run_duration != null)
        		model.put("max_run_duration",max_run_duration);
        	else
        		isnull.put("max_run_duration",new Boolean(true));
        }else {
        	changes.put("max_run_duration", new Boolean(false));
        	model.put("max_run_duration", oldMaxRunDuration);
        }
        
        if(!this.checkequals(schedule_limit, oldScheduleLimit)) {
        	changes.put("schedule_limit", new Boolean(true));
        	if(schedule_limit != null)
        		model.put("schedule_limit", schedule_limit);
        	else
        		isnull.put("schedule_limit", new Boolean(true));
        }else {
        	changes.put("schedule_limit", new Boolean(false));
        	model.put("schedule_limit", oldScheduleLimit);
        }
        
        if(!this.checkequals(max_failures, oldMaxFailures)) {
        	changes.put("max_failures", new Boolean(true));
        	if(max_failures != null)
        		model.put("max_failures", max_failures);
        	else
        		isnull.put("max_failures", new Boolean(true));
        }else {
        	changes.put("max_failures", new Boolean(false));
        	// In this branch max_failures equals oldMaxFailures by checkequals, so either value
        	// gives the same model entry.
        	model.put("max_failures",max_failures);
        }
        
        // Masks are compared as whole ints, so the same events selected in any order compare
        // equal: 4 + 8 and 8 + 4 both give 12.
        if(raise_events != oldRaiseEvents) {
        	changes.put("raise_events", new Boolean(true));
			model.put("raise_events", raise_events);
        }else {
			changes.put("raise_events", new Boolean(false));
			model.put("raise_events", oldRaiseEvents);
    	}
    }
    
    /**
     * Compares each notification field with the job's stored notification data and records
     * changes, model and isnull entries by the same rule as the property comparison. Body and
     * events are normalised first: the body ignores line breaks, and the events ignore order,
     * spaces around names and, for the new selection, letter case.
     */
    private void populateNotificationChanges(ActionValues actionValues,NewJobModel jobModelDetails,Map<String, Object> model,Map<String, Boolean> changes,Map<String,Boolean> isnull) {
	    
    	String oldJobNotificationRecipient = jobModelDetails.getJobNotificationData("oldJobNotificationRecipient");
	    String notify_recipients = this.getNotificationRecipients(actionValues);
	    if(!this.checkequals(oldJobNotificationRecipient, notify_recipients)) {
    		changes.put("recipients",new Boolean(true));
    		model.put("recipients",notify_recipients);    		
    	}else {
    		changes.put("recipients",new Boolean(false));
    		model.put("recipients",oldJobNotificationRecipient);
    	}
	    
	    String oldJobNotificationSender = jobModelDetails.getJobNotificationData("oldJobNotificationSender");
	    String notify_sender = this.getNotificationSender(actionValues);
    	if(!this.checkequals(oldJobNotificationSender, notify_sender)) {
    		changes.put("sender",new Boolean(true));
    		model.put("sender",notify_sender);
    		if(notify_sender == null)
    			isnull.put("sender",new Boolean(true));
    		else
    			isnull.put("sender",new Boolean(false));
    	}else {
    		changes.put("sender",new Boolean(false));
    		model.put("sender",oldJobNotificationSender);
    	}
    	
    	String oldJobNotificationSubject = jobModelDetails.getJobNotificationData("oldJobNotificationSubject");
        String notify_subject = this.getNotificationSubject(actionValues);
      	if(!this.checkequals(oldJobNotificationSubject, notify_subject)) {
    		changes.put("subject",new Boolean(true));
    		model.put("subject",notify_subject);
    	}else {
    		changes.put("subject",new Boolean(false));
    		model.put("subject",oldJobNotificationSubject);
    	}
    	
      	String oldJobNotificationBody = jobModelDetails.getJobNotificationData("oldJobNotificationBody");
        String notify_body = this.getNotificationBody(actionValues);
        String oldJobNotificationBodyTemp = null;
        String notify_bodyTemp = null;
        
        if(notify_body != null) {
        	// Line breaks are removed from both bodies before comparing, so "a\r\nb" and "a\nb"
        	// both become "ab" and count as unchanged; the model still receives the body with its
        	// line breaks.
        	notify_bodyTemp = notify_body.replaceAll("(\r\n|\r|\n|\n\r)", "");
        }
        if(oldJobNotificationBody != null) {
        	oldJobNotificationBodyTemp = oldJobNotificationBody.replaceAll("(\r\n|\r|\n|\n\r)", "");
        }
      	if(!this.checkequals(oldJobNotificationBodyTemp, notify_bodyTemp)) {
    		changes.put("body",new Boolean(true));
    		model.put("body",notify_body);
    	}else {
    		changes.put("body",new Boolean(false));
    		model.put("body",oldJobNotificationBody);
    	}
        
      	String oldJobNotificationSelectedEvents = jobModelDetails.getJobNotificationData("oldJobNotificationSelectedEvents");
      	 String oldJobNotificationSelectedEventsarray[] = null;
      	if(oldJobNotificationSelectedEvents != null) {
      		// Stored events are split on commas; stray spaces stay in the pieces, but checkequals
      		// trims each element.
      		oldJobNotificationSelectedEventsarray = oldJobNotificationSelectedEvents.split(",");
      	}
      	
      	
        String notify_selected_events = this.getNotificationSelectedEvents(actionValues);
        String notify_events_array[] = null;
        if(notify_selected_events != null) { 
	        // The new selection is uppercased before splitting, so "a, b" gives the pieces "A" and
	        // " B".
	        notify_selected_events = notify_selected_events.trim().toUpperCase();
	        notify_events_array = notify_selected_events.split(",");
        }
        
        // events are compared regardless of their order
        if(oldJobNotificationSelectedEventsarray != null) {
        	if(!this.checkequals(oldJobNotificationSelectedEventsarray, notify_events_array)) {
        		changes.put("events",new Boolean(true));
        		model.put("events",notify_selected_events);
        	}else {
        		changes.put("events",new Boolean(false));
        		model.put("events",oldJobNotificationSelectedEvents);
        	}
        }else {
        	// With no stored events, a change is flagged only when recipients exist and at least
        	// one event is selected; otherwise the events flag is false.
        	if(notify_recipients != null && notify_recipients.length() > 0 && notify_events_array != null && notify_events_array.length > 0) {
        		changes.put("events",new Boolean(true));
        		model.put("events",notify_selected_events);
        	}else {
        		changes.put("events",new Boolean(false));
        		model.put("events",oldJobNotificationSelectedEvents);
        	}
        }
        
        String oldJobNotificationFilterCondition = jobModelDetails.getJobNotificationData("oldJobNotificationFilterCondition");
        String notify_filter_condition = this.getNotificationFilterCondition(actionValues);
        
      	if(!this.checkequals(oldJobNotificationFilterCondition, notify_filter_condition)) {
    		changes.put("filter_condition",new Boolean(true));
    		model.put("filter_condition",notify_filter_condition);
    		
    		if(notify_filter_condition == null)
        		isnull.put("filter_condition",new Boolean(true));
        	else
        		isnull.put("filter_condition",new Boolean(false));
    	}else {
    		changes.put("filter_condition",new Boolean(false));
    		model.put("filter_condition",oldJobNotificationFilterCondition);
    	}
        
    }   
    
    /**
     * Fills the edit maps in a fixed order: identity and enabled state, description, class, type,
     * action and program, schedule values plus the when model's flags, credential, destination,
     * argument count, then notifications and advanced properties. name and owner always take the
     * stored job's values, not the dialog's. Each compared attribute writes the new value on a
     * change and the old value otherwise.
     */
    private void populateChangedInformation(ActionValues actionValues,NewJobModel jobModelDetails,Map<String, String> desc,Map<String, Object> model,Map<String, Boolean> changes,Map<String,Boolean> isnull) {
    	String oldObjectName = (String)jobModelDetails.getPreviousJobData("oldObjectName");
    	String oldOwner = (String)jobModelDetails.getPreviousJobData("oldOwner");
    	model.put("name",oldObjectName);
    	model.put("owner",oldOwner);
    	// desc here is the map getEditScript stores under "schema"; it receives the single entry
    	// schema = "owner".
    	desc.put("schema","owner");
    	
    	// The stored enabled text becomes true only for "true" ignoring case; changes "enabled"
    	// compares it with the dialog's flag, while model "enabled" always holds the dialog's
    	// value.
    	boolean oldEnabled = new Boolean((String)jobModelDetails.getPreviousJobData("oldEnabled"));
		boolean enabled = this.getEnabledFromAC(actionValues);

		if(oldEnabled != enabled) {
    		changes.put("enabled",new Boolean(true));
    	}else {
    		changes.put("enabled",new Boolean(false));
    	}
		
		if(enabled) {
	   		model.put("enabled",new Boolean(true));
	   	}else {
	   		model.put("enabled",new Boolean(false));
	   	}
    	
    	String oldJobDesciption = (String)jobModelDetails.getPreviousJobData("oldComments");
    	String jobDesciption = this.getJobDesciptionFromAC(actionValues);
    	
    	if(!this.checkequals(oldJobDesciption, jobDesciption)) {
    		changes.put("comments",new Boolean(true));
	    	// An empty or missing description is flagged in isnull; the model value gets the same
	    	// quote doubling as the create path, so it's becomes it''s.
	    	if(jobDesciption == null || jobDesciption.length() == 0)
	    		isnull.put("comments",new Boolean(true));
	    		
	    	jobDesciption = (jobDesciption != null) ? jobDesciption.replaceAll("'", "''") : jobDesciption;
	    	model.put("comments",jobDesciption);
	   	}else {
	   		changes.put("comments",new Boolean(false));
	   		model.put("comments",oldJobDesciption);
	   	}
    	
    	// The stored class is read under the key oldJobclass, with a lower-case c.
    	String oldJobClass = (String)jobModelDetails.getPreviousJobData("oldJobclass");
    	String jobClass = this.getJobClassFromAC(actionValues);
    	
    	if(!this.checkequals(oldJobClass, jobClass)) {
    		changes.put("job_class",new Boolean(true));
    		if(jobClass == null || jobClass.equals("")) {
    			isnull.put("job_class",new Boolean(true));
    		}
    		model.put("job_class",jobClass);
    	}else {
    		changes.put("job_class",new Boolean(false));
    		model.put("job_class",oldJobClass);
    	}
    	
    	String oldJobType = (String)jobModelDetails.getPreviousJobData("oldJobType");
    	String jobType = this.getJobType(this.getJobWhatFromAC(actionValues));
    	
    	if(!this.checkequals(oldJobType, jobType)) {
    		changes.put("job_type",new Boolean(true));
    		if(jobType == null) {
    			isnull.put("job_type",new Boolean(true));
    		}
    		model.put("job_type",jobType);
    	}else {
    		changes.put("job_type",new Boolean(false));
    		model.put("job_type",oldJobType);
    	}
    	
    	String oldJobAction = (String)jobModelDetails.getPreviousJobData("oldJobAction");
    	String jobAction = this.getJobAction(this.getJobWhatFromAC(actionValues), actionValues);
    	
    	if(!this.checkequals(oldJobAction, jobAction)) {
    		changes.put("job_action",new Boolean(true));
    		if(jobAction == null) {
    			isnull.put("job_action",new Boolean(true));
    		}	
    		model.put("job_action",(jobAction != null) ? jobAction.replaceAll("'", "''") : jobAction);
    	}else {
    		changes.put("job_action",new Boolean(false));
    		model.put("job_action",oldJobAction);
    	}
    	    	
    	String oldProgramName = (String)jobModelDetails.getPreviousJobData("oldProgramName");
    	// The dialog value is reduced with getOnlyProgramName before being compared with the
    	// stored name: "S"."P" becomes P, and a value without a dot becomes null.
    	String programName = this.getOnlyProgramName(this.getProgramName(this.getJobWhatFromAC(actionValues), actionValues));
    	if(!this.checkequals(oldProgramName, programName)) {
    		changes.put("program_name",new Boolean(true));
    		if(programName == null) {
    			isnull.put("program_name",new Boolean(true));
    		}
    		model.put("program_name",programName);
    	}else {
    		changes.put("program_name",new Boolean(false));
    		model.put("program_name",oldProgramName);
    	}
    	
   		// Schedule values go into model without any comparison; the when model receives the shared
   		// maps below instead.
   		model.put("event_condition",this.wrapQuotes(this.getJobEventConditionFromAC(actionValues)));
    	model.put("end_date",this.getJobEventEndDateFromAC(actionValues));
    	model.put("start_date",this.getJobEventStartDateFromAC(actionValues));
    	model.put("queue_spec",this.getJobQueueSpecFromAC(actionValues));
    	model.put("repeat_interval", this.getJobRepeatIntervalFromAC(actionValues));
    	model.put("schedule_spec", this.getJobScheduleSpecFromAC(actionValues));
    	
    	//when model
    	jobModelDetails.getWhenModel().getChanges(changes);
    	// The when model receives the same changes and isnull maps, so its schedule flags sit
    	// beside the other attributes.
    	jobModelDetails.getWhenModel().getIsNull(isnull);
    	// end when model
    	
    	String oldCredentialName = (String)jobModelDetails.getPreviousJobData("oldCredentialName");
    	String oldCredentialOwner = (String)jobModelDetails.getPreviousJobData("oldCredentialOwner");
    	
    	String oldCredentials = null; 
  		// The stored credential is rebuilt as a double-quoted owner.name pair to match the
  		// dialog's credential text: owner S and name C give "S"."C". A blank stored name means
  		// there was none.
  		if(oldCredentialName == null || oldCredentialName.trim().length() == 0) {
  			oldCredentials = null;
  		}else {
  			oldCredentials = "\""+ oldCredentialOwner + "\"." + "\"" + oldCredentialName + "\"";
    	}
    	
    	String credentialName = this.getCredential(this.getJobWhatFromAC(actionValues), actionValues);
    	if(!this.checkequals(oldCredentials, credentialName)) {
    		changes.put("credential_name",new Boolean(true));
    		if(credentialName == null) {
    			isnull.put("credential_name",new Boolean(true));
    		}
    		model.put("credential_name",credentialName);
    	}else {
    		changes.put("credential_name",new Boolean(false));
    		model.put("credential_name",oldCredentials);
    	}
    	
    	String oldDestinationName = (String)jobModelDetails.getPreviousJobData("oldDestinationName");
    	String oldDestinationOwner = (String)jobModelDetails.getPreviousJobData("oldDestinationOwner");
    	
    	String oldDestination = null;
  		if(oldDestinationName == null || oldDestinationName.trim().length() == 0) {
  			oldDestination = null;
  		}else {
  			// The stored destination is rebuilt the same way, "S"."D" for owner S and name D, or
  			// null when the stored name is blank.
  			oldDestination = "\""+ oldDestinationOwner + "\"." + "\"" + oldDestinationName + "\"";
    	}
    	
    	String destination = this.getDestination(this.getJobWhatFromAC(actionValues), actionValues);
    	if(!this.checkequals(oldDestination, destination)) {
    		changes.put("destination_name", new Boolean(true));
    		if(destination == null || destination.equals("")) {
    			isnull.put("destination_name", new Boolean(true));
    		}
    		model.put("destination_name", destination);
    	}else {
    		changes.put("destination_name", new Boolean(false));
    		model.put("destination_name", oldDestination);
    	}
    	
    	// The stored argument count must be an Integer; a null fails on unboxing.
    	int oldNumArgs = new Integer((Integer)jobModelDetails.getPreviousJobData("oldNumArgs"));
    	String[] grid_job_argument_values = this.getJobArguments(this.getJobWhatFromAC(actionValues), actionValues);
    	int numberOfArguments = 0;

    	if(grid_job_argument_values != null) {
            numberOfArguments = grid_job_argument_values.length;
        }        
     	// Only the count is compared here; the argument values themselves are compared separately
     	// in getEditScript.
     	if(oldNumArgs != numberOfArguments) {
    		changes.put("number_of_arguments",new Boolean(true));
    		model.put("number_of_arguments",numberOfArguments);
    	}else {
    		changes.put("number_of_arguments",new Boolean(false));
    		model.put("number_of_arguments",oldNumArgs);
    	}
    	
    	//notifications
    	this.populateNotificationChanges(actionValues,jobModelDetails,model,changes,isnull);
    	
    	//advanced props
    	this.propulatePropertyChanges(actionValues,jobModelDetails,model,changes,isnull);
    }
    
    private String getJobNameFromAC(ActionValues actionValues)
    {
        return actionValues.get("NAME_ENABLED/JOB_NAME");
    }
    
    /**
     * true only when ENABLED reads "true" ignoring case; a missing value gives false.
     */
    private boolean getEnabledFromAC(ActionValues actionValues)
    {
    	return new Boolean(actionValues.get("ENABLED"));
    }
    
    /**
     * A blank description is returned as null, so an empty field compares equal to a stored null.
     */
    private String getJobDesciptionFromAC(ActionValues actionValues)
    {
        String s = actionValues.get("COMMENTS");
        if(s != null && s.length() == 0) {
        	s  = null;
        }
        return s;
    }
    
    private String getJobClassFromAC(ActionValues actionValues)
    {
    	return  actionValues.get("JOB_CLASS");
    }
    
    private String getJobWhatFromAC(ActionValues actionValues)
    {
        return actionValues.get("WHAT_WHEN/WHAT_JOB_TYPE_PANEL_NAME");
    }
    
    /**
     * Same parsing as in getScript: null when unset, and IllegalArgumentException for text that is
     * not an EventType constant name.
     */
    private ScheduleWhenModel.EventType getJobWhereFromAC(ActionValues actionValues)
    {
        String whenType = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.Property.EVENT_TYPE.getValueName());
        ScheduleWhenModel.EventType where = null;
        if (whenType != null) {
            where = ScheduleWhenModel.EventType.valueOf(whenType);
        }
        return where;
    }
    
    /**
     * The when-panel getters below share one rule: an empty string becomes null, and other text is
     * returned untrimmed.
     */
    private String getJobEventConditionFromAC(ActionValues actionValues) {
    	String eventCondition = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.Property.EVENT_CONDITION.getValueName());
    	if(eventCondition != null && eventCondition.length() == 0) {
        	eventCondition = null;
        }
    	return eventCondition;
    }
    
    private String getJobEventEndDateFromAC(ActionValues actionValues) {
    	String endDate = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.Property.END_DATE.getValueName());
    	if(endDate != null && endDate.length() == 0) {
        	endDate = null;
        }
    	return endDate;
    }
    
    private String getJobEventStartDateFromAC(ActionValues actionValues) {
    	String startDate = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME",ScheduleWhenModel.Property.START_DATE.getValueName());
    	if(startDate != null && startDate.length() == 0) {
        	startDate = null;
        }
    	return startDate;
    }
    
    private String getJobQueueSpecFromAC(ActionValues actionValues) {
    	String queueSpec = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.QUEUE_SPEC);
    	if(queueSpec != null && queueSpec.length() == 0) {
        	queueSpec = null;
        }
    	return queueSpec;
    }
    
    private String getJobRepeatIntervalFromAC(ActionValues actionValues) {
    	String repeatInterval = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.Property.REPEAT_INTERVAL.getValueName());
    	if(repeatInterval != null && repeatInterval.length() == 0) {
        	repeatInterval = null;
        }
    	return repeatInterval;
    }
    
    private String getJobScheduleSpecFromAC(ActionValues actionValues) {
    	String scheduleSpec = actionValues.get("WHAT_WHEN/WHEN_JOB_TYPE_PANEL_NAME", ScheduleWhenModel.SCHEDULE_SPEC);
    	if(scheduleSpec != null && scheduleSpec.length() == 0) {
        	scheduleSpec = null;
        }
    	return scheduleSpec;
    }
    
    /**
     * Chooses the update template. Named programs get JOB_UPDATE_PROG_SCHED with a named schedule,
     * JOB_UPDATE_PROG_EVENT with a queue or file event and JOB_UPDATE_PROG_INLINE_SCHED for
     * immediate, delayed or repeating. With a named schedule, chains get JOB_UPDATE_PROG_SCHED,
     * while PL/SQL block, stored procedure and executable jobs get JOB_UPDATE_INLINE_PROG_SCHED;
     * all four use JOB_UPDATE_INLINE_PROG_EVENT for events and JOB_UPDATE_BASIC otherwise.
     * Unmatched pairs, such as a null schedule kind, fall back to JOB_UPDATE_BASIC.
     */
    private String getDBMSSchedulerEditJobGeneratorOption(String what,ScheduleWhenModel.EventType where)
    {
        String PLSQL_BLOCK = NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK;
        String CHAIN = NewJobPropertyPanelModel.JOB_TYPE_CHAIN;
        String STORED_PROCEDURE = NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE;
        String NAMED_PROGRAM = NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM;
        String EXECUTABLE = NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE;
        if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
            return "JOB_UPDATE_PROG_SCHED";
        }
        else {
            if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                return "JOB_UPDATE_PROG_INLINE_SCHED";
            }
            else {
                if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.DELAYED) 
                {
                    return "JOB_UPDATE_PROG_INLINE_SCHED";
                }
                else {
                    if (what.equals(NAMED_PROGRAM) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                        return "JOB_UPDATE_PROG_EVENT";
                    }
                    else {
                        if (what.equals(NAMED_PROGRAM) && where == ScheduleWhenModel.EventType.REPEATING) {
                            return "JOB_UPDATE_PROG_INLINE_SCHED";
                        }
                        else {

                            if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                return "JOB_UPDATE_PROG_SCHED";
                            }
                            else {
                                if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                    return "JOB_UPDATE_BASIC";
                                }
                                else {
                                    if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.DELAYED) {
                                        return "JOB_UPDATE_BASIC";
                                    }
                                    else {
                                        if (what.equals(CHAIN) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                            return "JOB_UPDATE_INLINE_PROG_EVENT";
                                        }
                                        else {
                                            if (what.equals(CHAIN) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                return "JOB_UPDATE_BASIC";
                                            }
                                            else {
                                                if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                                    return "JOB_UPDATE_INLINE_PROG_SCHED";
                                                }
                                                else {
                                                    if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                                        return "JOB_UPDATE_BASIC";
                                                    }
                                                    else {
                                                        if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.DELAYED) {
                                                            return "JOB_UPDATE_BASIC";
                                                        }
                                                        else {
                                                            if (what.equals(PLSQL_BLOCK) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                                                return "JOB_UPDATE_INLINE_PROG_EVENT";
                                                            }
                                                            else {
                                                                if (what.equals(PLSQL_BLOCK) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                                    return "JOB_UPDATE_BASIC";
                                                                }
                                                                else {
                                                                    if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                                                        return "JOB_UPDATE_INLINE_PROG_SCHED";
                                                                    }
                                                                    else {
                                                                        if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                                                            return "JOB_UPDATE_BASIC";
                                                                        }
                                                                        else {
                                                                            if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.DELAYED) {
                                                                                return "JOB_UPDATE_BASIC";
                                                                            }
                                                                            else {
                                                                                if (what.equals(STORED_PROCEDURE) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                                                                    return "JOB_UPDATE_INLINE_PROG_EVENT";
                                                                                }
                                                                                else {
                                                                                    if (what.equals(STORED_PROCEDURE) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                                                        return "JOB_UPDATE_BASIC";
                                                                                    }
                                                                                    else {
                                                                                        if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.NAMED_SCHEDULE) {
                                                                                            return "JOB_UPDATE_INLINE_PROG_SCHED";
                                                                                        }
                                                                                        else {
                                                                                            if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.IMMEDIATE) {
                                                                                                return "JOB_UPDATE_BASIC";
                                                                                            }
                                                                                            else {
                                                                                                if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.DELAYED) {
                                                                                                    return "JOB_UPDATE_BASIC";
                                                                                                }
                                                                                                else {
                                                                                                    if (what.equals(EXECUTABLE) && (where == ScheduleWhenModel.EventType.QUEUE_EVENT || where == ScheduleWhenModel.EventType.FILE_EVENT)) {
                                                                                                        return "JOB_UPDATE_INLINE_PROG_EVENT";
                                                                                                    }
                                                                                                    else {
                                                                                                        if (what.equals(EXECUTABLE) && where == ScheduleWhenModel.EventType.REPEATING) {
                                                                                                            return "JOB_UPDATE_BASIC";
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        System.out.println("DBMSSchedulerCodeGenerator.Not a valid combination.");
        return "JOB_UPDATE_BASIC";
    }
    
    /**
     * Returns the bare program name from a qualified one. With a dot, one token keeps that token,
     * two tokens keep the second and three or more keep the whole text; one pair of surrounding
     * double quotes is then removed, so "S"."P" gives P. A name without any dot returns null, as
     * does null input.
     */
    private String getOnlyProgramName(String qualifiedName) {
    	if(qualifiedName == null) {
    		return null;
    	}
    	String temp = null;
    	if(qualifiedName.contains(".")){
	    	StringTokenizer st = new StringTokenizer(qualifiedName,".");
	    	int n = st.countTokens();
	    	if(n == 1) {
	    		temp = st.nextToken().trim();
	    	}
	    	else if(n == 2) {
	    		// The first token is read and discarded so the second becomes the result.
	    		temp = st.nextToken().trim();
	    		temp = st.nextToken().trim();
	    	}
	    	else {
	    		temp = qualifiedName;
	    	}
	    	
	    	if(temp.startsWith("\"") && temp.endsWith("\"")) {
	    		temp = temp.substring(1,temp.length()-1);
	    	}
    	}
    	return temp;
    }
    
    /**
     * Removes one pair of enclosing double quotes and trims what was inside, so a quoted " P "
     * with surrounding spaces gives P; values that do not both start and end with a quote come
     * back unchanged.
     */
    private String stripQuotes(String value) {
    	if(value == null) {
    		return null;
    	}
    	if(!(value.startsWith("\"") && value.endsWith("\""))) {
    		return value;
    	}
		value = value.substring(1,value.length()-1).trim();
		return value;
    }
    
    /**
     * Doubles single quotes for use inside a SQL string literal and adds no quotes of its own: 'a'
     * becomes ''a'', and null stays null.
     */
    private String wrapQuotes(String value) {
    	value = (value != null) ? value.replaceAll("'", "''") : value;
    	return value;
    }
    
    /**
     * Replaces null elements with s in place and returns the same array, or null for a null array;
     * the caller's array is changed.
     */
    private String[] replaceNullWithString(String[] values,String s) {
    	if(values == null) 
    		return null; 
    	
		for(int x = 0; x < values.length;x++) {
			if(values[x] == null) {
				values[x] = s;
			}
		}
		return values;
    }
}
