/*
 * Edits an existing scheduler job in a tabbed dialog by resolving the selected object into
 * connection, schema and job name, then filling a shared model through background query tasks.
 * `initEditPane` must run first, because the task builders read the `connectionName`, `schema` and
 * `objectName` fields it sets. Every tab panel is built in UPDATE mode over the same model and
 * controller, so data the tasks write into the model reaches the panels. `getScript` then turns
 * the model and the recorded `modelChanges` into one PL/SQL block by chaining several code
 * generator templates, which are chosen by the job type and schedule selections.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.newjob.NewJobAdvancedPropertiesPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobDestinationCommonPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobEmailNotificationPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobProgramArgumentExecutablePanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobProgramArgumentPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelDBTask;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelEditDBTask;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class NewJobEditAction extends NewJobCreateBase {
	
	/**
	 * Only gates the stack trace and the final code print in getScript; the other println calls in
	 * this class run regardless of this flag.
	 */
	private static boolean DEBUG = false;
	
    NewJobPropertyPanel                  basicEditPanel;
    NewJobAdvancedPropertiesPanel        advancedPropertiesEditPanel;
    NewJobProgramArgumentPanel           programArgumentsEditPanel;
    NewJobProgramArgumentExecutablePanel programArgumentsExecutableEditPanel;
    NewJobDestinationCommonPanel         destinationEditPanel;
    NewJobEmailNotificationPanel         emailNotificationEditPanel;
    /**
     * These three stay null until getContextInformation finds a DBObject; the tasks built
     * afterwards pass them as-is, so a failed context lookup leaves every task with null
     * connection and schema.
     */
    private String connectionName =null;
    private String objectName = null;
    private String schema  = null;
    
    /**
     * Resolves the database object behind the user's selection and pushes its schema and name into
     * the controller, which is how the edit dialog knows which job it is editing.
     */
    private void getContextInformation() {
        if (ctxt != null) {
            Element[] selection = ctxt.getSelection();
            // A node is taken only for a single-element selection; with no selection or several,
            // node keeps whatever value it already had.
            if (selection != null && selection.length == 1 && selection[0] instanceof Node) {
                node = (Node) selection[0];
            }
        }

        // A ViewerNode carries its DBObject directly, while navigator folders and object nodes
        // have it stored in the context under the ObjectAction.DBOBJECT property.
        if (node instanceof ViewerNode) {
            viewerNode = (ViewerNode) node;
            dbObj = (viewerNode).getDBObject();
        } else if ((Object) node instanceof ObjectFolder || (Object) node instanceof ObjectNode) {
            dbObj = (DBObject) ctxt.getProperty("ObjectAction.DBOBJECT");
        }

        
        // With no DBObject the fields stay null and the controller is not updated; only a console
        // message records it.
        if (dbObj != null) {
            connectionName = dbObj.getConnectionName();
            objectName = dbObj.getObjectName();
            schema = dbObj.getSchemaName();
            System.out.println("schema="+schema+", objectName="+objectName);
            // Setting schema and job name on the controller ties later panels and generated code
            // to this particular job.
            controller.setSchema(schema);
            controller.setJobName(objectName);
        } else {
        	System.out.println("CONTEXT PROBLEM: THIS SHOULD NEVER HAPPEN!!");
        }
    }

    /**
     * Builds ten lookup tasks, each running one query and handing its rows to the model through
     * the update-method constant it is given. Nine queries come from getQuery by key and the job
     * class list from the code generator. All pass null as object name because they list
     * everything of a kind in the schema rather than one object.
     */
    private void initiateRaptorTask_getJobDetailComponents(Connection conn) {

        DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();

        //get user list
        String getUserScript = getQuery(conn,"jobCreateGetUsers");

        NewJobPropertyPanelDBTask getUserTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,
                                      this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getUserScript,
                                      NewJobPropertyPanelModel.SCHEMA_LIST_UPDATE_METHOD);

        //current user
        String getCurrentUserScript = getQuery(conn,"jobCreateGetCurrentUser");

        NewJobPropertyPanelDBTask getCurrentUserTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,
                                      this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getCurrentUserScript,
                                      NewJobPropertyPanelModel.SCHEMA_UPDATE_METHOD);

        //get job class list
        String getJobClassNamesScript = gen.generate(version,"JOB_CLASS_NAMES",null);

        NewJobPropertyPanelDBTask getJobClassNamesTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getJobClassNamesScript,
                                      NewJobPropertyPanelModel.JOBCLASS_LIST_UPDATE_METHOD);

        //get programs list
        String getProgramsScript = getQuery(conn,"getPrograms");

        NewJobPropertyPanelDBTask getProgramsTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getProgramsScript,
                                      NewJobPropertyPanelModel.JOB_WHAT_NAMED_PROGRAMS_METHOD);

        //get schedules list
        String getSchedulesScript = getQuery(conn,"getSchedules_NewJob");

        NewJobPropertyPanelDBTask getSchedulesTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getSchedulesScript,
                                      NewJobPropertyPanelModel.JOB_WHEN_NAMED_SCHEDULES_METHOD);

        //get chains list
        String getChainsScript = getQuery(conn,"getChains");

        NewJobPropertyPanelDBTask getChainsTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getChainsScript,
                                      NewJobPropertyPanelModel.JOB_WHAT_CHAINS_METHOD);

        //get stored procedures list
        String getStoredProcedureScript = getQuery(conn,"getStoredProcedures");

        NewJobPropertyPanelDBTask getStoredProcedureTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getStoredProcedureScript,
                                      NewJobPropertyPanelModel.JOB_WHAT_STORED_PROCEDURES_METHOD);

        String getAdvancedQueuesScript = getQuery(conn,"getAdvancedQueues_NewJob");

        NewJobPropertyPanelDBTask getAdvancedQueuesTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getAdvancedQueuesScript,
                                      NewJobPropertyPanelModel.JOB_WHEN_EVENT_ADVANCED_QUEUE_METHOD);

        String getAgentsScript = getQuery(conn,"getAgents_NewJob");

        NewJobPropertyPanelDBTask getAgentsTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getAgentsScript,
                                      NewJobPropertyPanelModel.JOB_WHEN_EVENT_AGENT_METHOD);

        String getFileWatchersScript = getQuery(conn,"getFileWatchers_NewJob");

        NewJobPropertyPanelDBTask getFileWatchersTask =
        new NewJobPropertyPanelDBTask(connectionName,null,schema,this.model,
                                      SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                      getFileWatchersScript,
                                      NewJobPropertyPanelModel.JOB_WHEN_FILE_WATCHER_METHOD);

        // Tasks are handed to the task manager, not run inline, so panels built right after this
        // can see empty lists until each task's update method fills the model.
        RaptorTaskManager.getInstance().addTask(getUserTask);
        RaptorTaskManager.getInstance().addTask(getCurrentUserTask);
        RaptorTaskManager.getInstance().addTask(getJobClassNamesTask);
        RaptorTaskManager.getInstance().addTask(getProgramsTask);
        RaptorTaskManager.getInstance().addTask(getChainsTask);
        RaptorTaskManager.getInstance().addTask(getStoredProcedureTask);
        RaptorTaskManager.getInstance().addTask(getSchedulesTask);

        RaptorTaskManager.getInstance().addTask(getAdvancedQueuesTask);
        RaptorTaskManager.getInstance().addTask(getAgentsTask);
        RaptorTaskManager.getInstance().addTask(getFileWatchersTask);

        // The same modelChanges listener is also registered by the other two initiateRaptorTask
        // methods; getScript later passes it to the templates under the key "changes".
        model.addPropertyChangeListener(modelChanges);

    }

    /**
     * Loads the current definition of the job being edited. Unlike the lookup tasks, this one
     * passes objectName and uses the edit task class with JOB_CREATE_EDIT_METHOD, so the model is
     * populated with the job's existing values.
     */
    private void initiateRaptorTask_getJobFullDetails(Connection conn) {

        DBMSSchedulerCodeGenerator.getInstance();

        //get job full details
        String getJobDataScript = getQuery(conn,"getJobData");
        System.out.println("NewJobEditAction.initEditPane: query (getJobData)="+getJobDataScript);

        NewJobPropertyPanelEditDBTask getJobDataTask =
        new NewJobPropertyPanelEditDBTask(connectionName,objectName,schema,this.model,
                                          SchedulerArb.getString("JOBCREATEDEDITIALOG_EDIT_TASK"),
                                          getJobDataScript,
                                          NewJobPropertyPanelModel.JOB_CREATE_EDIT_METHOD);

        RaptorTaskManager.getInstance().addTask(getJobDataTask);

        model.addPropertyChangeListener(modelChanges);
    }


    /**
     * Queues one task that loads local credentials into the model via the local-credential update
     * method; initEditPane does not start it.
     */
    private void initiateRaptorTask_Destination(Connection conn) {

        DBMSSchedulerCodeGenerator.getInstance();

        //get local credentials
        String localCredentialScript = getQuery(conn,"jobCreateGetLocalCredentials");
        System.out.println("initEditPane_Destination: query (Local Executable credentials)=\n"+localCredentialScript);

        NewJobPropertyPanelEditDBTask localcredentialTask =
        new NewJobPropertyPanelEditDBTask(connectionName,null,schema,this.model,
                                          SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                          localCredentialScript,
                                          NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_LOCAL_CREDENTIAL_METHOD);


        RaptorTaskManager.getInstance().addTask(localcredentialTask);

        model.addPropertyChangeListener(modelChanges);
    }
    
    
    
    /**
     * Order matters: context first, because both task builders read the fields it sets; then
     * lookup lists, then the job's own data. The returned basic panel shares model and controller,
     * so values the tasks write later show up in it.
     */
    @Override
        protected JComponent initEditPane(Connection conn, CustomTabbedPane customTabbedPane) {

            getContextInformation();
                    
            initiateRaptorTask_getJobDetailComponents(conn);
            initiateRaptorTask_getJobFullDetails(conn);
            return new NewJobPropertyPanel(PanelType.UPDATE,model,controller,conn,customTabbedPane);
            
        }
        
    /**
     * Program arguments are shown for the given program and schema, which can differ from the
     * schema resolved from the context.
     */
    @Override
        protected JComponent initEditPane_ProgramArguments(String programName, String schema) {
            
            return new NewJobProgramArgumentPanel(PanelType.UPDATE,model,controller,programName,schema);
        }


    @Override
        protected JComponent initEditPane_AdvancedProperties() {
            
            return new NewJobAdvancedPropertiesPanel(PanelType.UPDATE,model,controller);    
        }

    /**
     * The connection parameter is not passed on; the destination panel works only from model and
     * controller.
     */
    @Override
        protected JComponent initEditPane_Destination(Connection conn) {
            
            return new NewJobDestinationCommonPanel(PanelType.UPDATE,model,controller);
        }

    @Override
        protected JComponent initEditPane_EmailNotification() {
            
            return new NewJobEmailNotificationPanel(PanelType.UPDATE,model,controller);
        }
    
    
    /**
     * Ignores its argument; nothing in this class reads class args.
     */
    public void setArgs(String s) {
        return;
    }
    
    protected String getEditPaneTitle() {
        return SchedulerArb.getString("JOB_CREATE_TAB_JOB_DETAILS");
    }

    protected String getTitle() {
        return SchedulerArb.getString("JOBCREATEEDIRDIALOG_TITLE");
    }

    /**
     * Assembles the script in a fixed order: main create-job template, per-argument setters,
     * attribute setter, optional email notification, optional explicit enable, then the closing
     * END. Any Throwable along the way, including a missing template key, makes the whole result
     * an empty string.
     */
    protected String getScript() {

        String code = null;
        DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();
        
        // Shared by the main, attribute, email and enable templates; only the argument setters get
        // their own map.
        Map mainmap = new Hashtable();
        
        mainmap.put("changes",modelChanges);
        mainmap.put("model",templateModel);
        
        try {
            
            String job_generation_options = getDBMSSchedulerCreateJobCodeGeneratorOption();
            
            // A null key means either missing selections or a job type and schedule combination
            // with no template, for example CHAIN with FILE_WATCHER; throwing lands in the catch
            // and yields "".
            if (job_generation_options == null)
                throw new Throwable("There is not code option; please check the configuration of the params.");
            
            code = gen.generate(version,job_generation_options,mainmap);
            // The trailing END is cut so more calls can be appended inside the same block, which
            // is reopened-closed at the end. Example: "BEGIN x; END;" is 13 characters, the
            // substring 0..9 gives "BEGIN x; ". A bare "END" ending loses 3 characters instead.
            code = code.trim();
            if (code.endsWith("END;")) code = code.substring(0,code.length()-4);
            else if (code.endsWith("END")) code = code.substring(0,code.length()-3);
            
            System.out.println("code="+code);
            
            //Arg mapping
            List<NewJobPropertyPanelModel.JobArgument> listOfArgument = model.getJobArguments();
                        
            if (listOfArgument.size() > 0) {
                
                String arg = null;
                
                // Value 1 selects positional setters; any other value, not just 2, selects setters
                // by argument name.
                int choice = model.getJobArgSelectionChoice();
                
                // 1 selects arguments by position
                if (choice == 1) {
                    
                    //need to use set_argument_position
                    String job_arg_type = "JOB_CREATE_SET_ARGUMENT_BY_POSITION";
                    
                    Map jobargmap = null;
                    
                    // Only arguments whose new value is non-null and non-empty produce a setter
                    // call; the rest emit nothing.
                    for (NewJobPropertyPanelModel.JobArgument obj:listOfArgument) {
                        jobargmap = new Hashtable();
                        
                        String schema = model.getSchema();
                        String job_name = model.getJobName();
                        String arg_value = obj.getArgumentNewValue();
                        Integer arg_pos = obj.getArgumentPosition();
                        
                        if (arg_value != null && arg_value.length() > 0) {
                            
                            jobargmap.put("argument_value",arg_value);
                            jobargmap.put("argument_position",arg_pos);
                            
                            // Each setter template gets its own map with the argument under "args"
                            // and the template model under "model", and its output is appended
                            // after a blank line.
                            Map argMap = new TreeMap();
                            argMap.put("args",jobargmap);
                            argMap.put("model",templateModel);
                            
                            arg = gen.generate(version,job_arg_type,argMap);
                            
                            code = code+"\n\n"+arg;
                        }
                    }
                    
                }
                else {
                    
                    //need to use set_argument_name
                    String job_arg_type = "JOB_CREATE_SET_ARGUMENT_BY_NAME";
                    
                    Map jobargmap = null;
                    
                    // Same loop as the positional branch, but keyed by argument name; an argument
                    // with a null name but a non-empty value is still passed on.
                    for (NewJobPropertyPanelModel.JobArgument obj:listOfArgument) {
                        jobargmap = new Hashtable();
                        
                        String schema = model.getSchema();
                        String job_name = model.getJobName();
                        String arg_value = obj.getArgumentNewValue();
                        String arg_name = obj.getArgumentName();
                        
                        if (arg_value != null && arg_value.length() > 0) {
                            
                            jobargmap.put("argument_value",arg_value);
                            jobargmap.put("argument_name",arg_name);
                            
                            Map argMap = new TreeMap();
                            argMap.put("args",jobargmap);
                            argMap.put("model",templateModel);
                            
                            arg = gen.generate(version,job_arg_type,argMap);
                            
                            code = code+"\n\n"+arg;
                        }
                    }
                    
                }
                
            }
            
            //code(BASIC)+attributes
            String job_attribute_generation_options = getDBMSSchedulerCreateJobAttributeCodeGenertorOption();
            
            if (job_attribute_generation_options == null)
                throw new Throwable("There is not code option; please check the configuration of the params (Set Attribute).");
            
            // The attribute block is always appended once the key check passes, after any argument
            // setters.
            String attribute = gen.generate(version,job_attribute_generation_options,mainmap);
            
            code = code+"\n\n"+attribute;
            
            //isEmailActive
            
            if (controller.isEmailActive()) {
                
                
                // Appended only while the controller reports email as active; a null key here also
                // aborts the whole script.
                String job_email_notification_options = getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption();
                
                if (job_email_notification_options == null)
                    throw new Throwable("There is not code option; please check the configuration of the params (Explicit Enable).");
                
                String email = gen.generate(version,job_email_notification_options,mainmap);
                
                code = code+"\n\n"+email;
                
            }
            
            //isEnabled
            
            if (model.getEnabled()) {
                
                // Not null-checked: it depends on the same isReadyforCodeGen test the attribute
                // key already passed earlier in this call.
                String job_explicit_enable_options = getDBMSSchedulerCreateJobExplicitEnableCodeGenertorOption();
                String explicit_enable = gen.generate(version,job_explicit_enable_options,mainmap);
                code = code+"\n\n"+explicit_enable;
            }
            
        
            // Closes the block whose END was stripped above and adds a slash line so the block can
            // run as a script statement.
            code =  code+"\nEND; \n/";
            
            
        } catch (Throwable ex) {
            // Nothing to display
            code = "";
            // With DEBUG off the failure leaves no trace beyond the empty result.
            if (DEBUG) {
                ex.printStackTrace();
            }
        }

        
        
        if (DEBUG) System.out.println("code = " + code);
        return (code);
    }
    
    /**
     * Maps the trimmed job type (what) and schedule kind (when) to a template key; matching is
     * exact and case-sensitive. NAMED_PROGRAM always uses the PROG keys; other types use
     * INLINE_PROG keys for a named schedule or event and CREATE_JOB_BASIC for IMMEDIATE, ONCE and
     * CALENDAR_EXPRESSION. Example: PLSQL_BLOCK with ONCE gives CREATE_JOB_BASIC.
     */
    private String getDBMSSchedulerCreateJobCodeGeneratorOption() {
        if (model == null) 
            return null;
        
        if (model.getJobTypeSelection() == null || model.getExecuteJobSelection() == null)
            return null;
        
        String jobWhat = model.getJobTypeSelection().trim();
        String jobWhen = model.getExecuteJobSelection().trim();
        System.out.println("getDBMSSchedulerCreateJobCodeGeneratorOption.jobWhat="+jobWhat+", jobWhere="+jobWhen);
        
        // IMMEDIATE, ONCE and CALENDAR_EXPRESSION all share the inline-schedule key for named
        // programs; FILE_WATCHER is grouped with EVENT.
        if (jobWhat.equals("NAMED_PROGRAM")) {
            if (jobWhen.equals("NAMED_SCHEDULE")) {
                return "CREATE_JOB_PROG_AND_SCHEDULE";
            }
            else if (jobWhen.equals("IMMEDIATE")) {
                return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
            }
            else if (jobWhen.equals("ONCE")) {
                return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
            }
            else if (jobWhen.equals("EVENT")) {
                return "CREATE_JOB_PROG_AND_EVENT";
            }
            else if (jobWhen.equals("CALENDAR_EXPRESSION")) {
                return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
            }
            else if (jobWhen.equals("FILE_WATCHER")) {
                return "CREATE_JOB_PROG_AND_EVENT";
            }
        }
        else if (jobWhat.equals("CHAIN")) {
            if (jobWhen.equals("NAMED_SCHEDULE")) {
                return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
            }
            else if (jobWhen.equals("IMMEDIATE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("ONCE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("EVENT")) {
                return "CREATE_JOB_INLINE_PROG_AND_EVENT";
            }
            else if (jobWhen.equals("CALENDAR_EXPRESSION")) {
                return "CREATE_JOB_BASIC";
            }
            //no file watcher for chain
        }
        else if (jobWhat.equals("PLSQL_BLOCK")) {
            if (jobWhen.equals("NAMED_SCHEDULE")) {
                return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
            }
            else if (jobWhen.equals("IMMEDIATE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("ONCE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("EVENT")) {
                return "CREATE_JOB_INLINE_PROG_AND_EVENT";
            }
            else if (jobWhen.equals("CALENDAR_EXPRESSION")) {
                return "CREATE_JOB_BASIC";
            }
            //no file watcher for plsql_block
        }
        else if (jobWhat.equals("STORED_PROCEDURE")) {
            if (jobWhen.equals("NAMED_SCHEDULE")) {
                return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
            }
            else if (jobWhen.equals("IMMEDIATE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("ONCE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("EVENT")) {
                return "CREATE_JOB_INLINE_PROG_AND_EVENT";
            }
            else if (jobWhen.equals("CALENDAR_EXPRESSION")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("FILE_WATCHER")) {
                return "CREATE_JOB_INLINE_PROG_AND_EVENT";
            }
        }
        else if (jobWhat.equals("EXECUTABLE")) {
            if (jobWhen.equals("NAMED_SCHEDULE")) {
                return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
            }
            else if (jobWhen.equals("IMMEDIATE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("ONCE")) {
                return "CREATE_JOB_BASIC";
            }
            else if (jobWhen.equals("EVENT")) {
                return "CREATE_JOB_INLINE_PROG_AND_EVENT";
            }
            else if (jobWhen.equals("CALENDAR_EXPRESSION")) {
                return "CREATE_JOB_BASIC";
            }
            //no file watcher for executable
        }
        
        // Reached for any unknown type or unmatched schedule; the null return makes getScript
        // produce an empty string.
        System.out.println("DBMSSchedulerCodeGenerator.Not a valid combination.");
        
        return null;
    }
    
    /**
     * This key and the explicit-enable and email keys are fixed strings, returned only when
     * isReadyforCodeGen holds.
     */
    private String getDBMSSchedulerCreateJobAttributeCodeGenertorOption() {
        
        if (!isReadyforCodeGen())
            return null;
        
        return "JOB_CREATE_SET_ATTRIBUTES";
    }
    
    private String getDBMSSchedulerCreateJobExplicitEnableCodeGenertorOption() {
        
        if (!isReadyforCodeGen())
            return null;
        
        return "JOB_CREATE_SET_ATTRIBUTES_EXPLICIT_ENABLE";
    }
    
    private String getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption() {
        
        if (!isReadyforCodeGen())
            return null;
        
        return "JOB_CREATE_ADD_EMAIL_NOTIFICATION";
    }
    
    /**
     * True only when the model exists and both the job type and schedule selections are non-null.
     */
    private boolean isReadyforCodeGen() {
        if (model == null) 
            return false;
        
        if (model.getJobTypeSelection() == null || model.getExecuteJobSelection() == null)
            return false;
        
        String jobWhat = model.getJobTypeSelection().trim();
        String jobWhen = model.getExecuteJobSelection().trim();
        
        if (jobWhat == null || jobWhen == null) 
            return false;
        
        return true;
    }
    
    /**
     * Logs the what, when and where selections and sorts the destination into LOCAL,
     * REMOTE/MULTIPLE or other; LOCAL with a non-EXECUTABLE type returns early, and every other
     * path reaches the same null return.
     */
    private String getDBMSSchedulerDestinationCodeGeneratorOption() {
        
        if (model == null) 
            return null;
        
        String jobWhat = model.getJobTypeSelection().trim();
        String jobWhen = model.getExecuteJobSelection().trim();
        String jobWhere = model.getDestinationSelection().trim();
        
        System.out.println("getDBMSSchedulerDestinationCodeGeneratorOption.jobWhat="+jobWhat+", jobWhen="+jobWhen+", jobWhere="+jobWhere);
        
        if (jobWhere.equals("LOCAL")) {
            if (!jobWhat.equals("EXECUTABLE"))
                return null;
        }
        else if (jobWhere.equals("REMOTE") || jobWhere.equals("MULTIPLE")) {
            
        }
        else {
            System.out.println("Destination Choice jobWhere = "+jobWhere);
        }
        return null;
    }
    
}
