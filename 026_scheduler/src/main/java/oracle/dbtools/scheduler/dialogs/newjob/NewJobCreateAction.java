/*
 * Builds the panes of the scheduler's create-job dialog and turns the shared job model into a
 * DBMS_SCHEDULER creation script. Each pane is built with PanelType.CREATE on the inherited model
 * and controller. Before the job-details and destination panes are built, their dropdown queries
 * are queued with RaptorTaskManager as NewJobPropertyPanelDBTask objects on that model, and the
 * inherited modelChanges listener is registered on it. getScript then chooses named code-generator
 * templates from the model's job type and schedule selections. It joins the generated blocks into
 * one script that ends with "END;" and "/", and any failure while building it yields an empty
 * string.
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
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.newjob.NewJobAdvancedPropertiesPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobDestinationCommonPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobEmailNotificationPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobProgramArgumentCommonPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobProgramArgumentExecutablePanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobProgramArgumentPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelDBTask;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;

// Action for creating job in create dialog

public class NewJobCreateAction extends NewJobCreateBase {

    /**
     * Only gates the stack trace and the final script print in getScript; the other console prints
     * in this class run whatever its value.
     */
    private static boolean DEBUG = false;

    NewJobPropertyPanel basicEditPanel;
    NewJobAdvancedPropertiesPanel advancedPropertiesEditPanel;
    NewJobProgramArgumentPanel programArgumentsEditPanel;
    NewJobProgramArgumentExecutablePanel programArgumentsExecutableEditPanel;
    NewJobDestinationCommonPanel destinationEditPanel;
    NewJobEmailNotificationPanel emailNotificationEditPanel;

    /**
     * Queues the job-details list tasks before building the panel, so the panel and every task
     * work on the same inherited model and controller.
     */
    @Override
    // initiates the tasks for the job details pane and its related lists
    protected JComponent initEditPane(Connection conn, CustomTabbedPane tabs) {

    	initiateRaptorTask_JobDetails( conn);

        return new NewJobPropertyPanel(PanelType.CREATE, model, controller, conn, tabs);
    }

    /**
     * Builds ten list-loading tasks for schemas, the current schema, job classes, named programs,
     * schedules, chains, stored procedures, advanced queues, agents and file watchers. It then
     * queues them and registers modelChanges on the model. Every task gets the inherited
     * connectionName, schema and model, one shared progress label, one query and one
     * NewJobPropertyPanelModel constant that tags which list it feeds.
     */
    private void initiateRaptorTask_JobDetails( Connection conn)
    {
    	// add task to load schema
            // Refresh the user dropdown
            DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
                // getQuery resolves a query by key for this connection; the schema list and the
                // current schema are two separate tasks, each tagged with its own model constant.
                String query = getQuery(conn,"jobCreateGetUsers");
                NewJobPropertyPanelDBTask schemaListUpdateTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query, NewJobPropertyPanelModel.SCHEMA_LIST_UPDATE_METHOD);

                String query2 = getQuery(conn,"jobCreateGetCurrentUser");
                NewJobPropertyPanelDBTask schemaUpdateTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query2, NewJobPropertyPanelModel.SCHEMA_UPDATE_METHOD);

                 // Refresh the job class names drop down
               	String query8 = generator.generate(version,"JOB_CLASS_NAMES", null);
                // Unlike the other lists, the job class query comes from the code generator for
                // the inherited version with no bindings, not from getQuery.
                NewJobPropertyPanelDBTask jobClassNamesTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query8, NewJobPropertyPanelModel.JOBCLASS_LIST_UPDATE_METHOD);

                // refresh the Named Program drop down
                String query3 = getQuery(conn,"getPrograms");
                NewJobPropertyPanelDBTask executeNamedProgramTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query3, NewJobPropertyPanelModel.JOB_WHAT_NAMED_PROGRAMS_METHOD);

                // refresh the Named Schedule drop down
                String query4 = getQuery(conn,"getSchedules_NewJob");
                NewJobPropertyPanelDBTask executeNamedScheduleTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query4, NewJobPropertyPanelModel.JOB_WHEN_NAMED_SCHEDULES_METHOD);
                // refresh the chains drop down
                query4 = getQuery(conn,"getChains");
                // Reusing query4 is harmless: each task was handed the string reference when it
                // was constructed, so reassigning the local variable does not change a task that
                // already exists.
                NewJobPropertyPanelDBTask executeChainTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query4, NewJobPropertyPanelModel.JOB_WHAT_CHAINS_METHOD);
                // refresh the stored Procedures drop down
                query4 = getQuery(conn,"getStoredProcedures");
                NewJobPropertyPanelDBTask executeStoredProcedureTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query4, NewJobPropertyPanelModel.JOB_WHAT_STORED_PROCEDURES_METHOD);

                // refresh the queues drop down
                String query5 = getQuery(conn,"getAdvancedQueues_NewJob");
                NewJobPropertyPanelDBTask executeEventQueueTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query5, NewJobPropertyPanelModel.JOB_WHEN_EVENT_ADVANCED_QUEUE_METHOD);

                // query5 is reused the same way for agents and then file watchers; each earlier
                // task keeps the query it was built with.
                query5 = getQuery(conn,"getAgents_NewJob");
                NewJobPropertyPanelDBTask executeEventAgentTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"), query5, NewJobPropertyPanelModel.JOB_WHEN_EVENT_AGENT_METHOD);

                query5 = getQuery(conn,"getFileWatchers_NewJob");
                NewJobPropertyPanelDBTask executeEventFileWatcherTask = new NewJobPropertyPanelDBTask(connectionName, null,
                        schema, model, SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),query5, NewJobPropertyPanelModel.JOB_WHEN_FILE_WATCHER_METHOD);

                // Tasks are queued in this order, which differs from the order they were
                // constructed in: named schedules are queued after chains and stored procedures.
                RaptorTaskManager.getInstance().addTask(schemaListUpdateTask);
                RaptorTaskManager.getInstance().addTask(schemaUpdateTask);
                RaptorTaskManager.getInstance().addTask(jobClassNamesTask);
                RaptorTaskManager.getInstance().addTask(executeNamedProgramTask);
                RaptorTaskManager.getInstance().addTask(executeChainTask);
                RaptorTaskManager.getInstance().addTask(executeStoredProcedureTask);
                RaptorTaskManager.getInstance().addTask(executeNamedScheduleTask);
                RaptorTaskManager.getInstance().addTask(executeEventQueueTask);
                RaptorTaskManager.getInstance().addTask(executeEventAgentTask);
                RaptorTaskManager.getInstance().addTask(executeEventFileWatcherTask);

                // Registers the same modelChanges object that getScript later binds as "changes"
                // for the templates.
                model.addPropertyChangeListener(modelChanges);
    }

    /**
     * Passes the chosen program (what) and its programType straight to the common argument panel,
     * which covers the argument-entry cases for both program kinds.
     */
    @Override
    protected JComponent initEditPane_ProgramArguments(String what, String programType) {
        return new NewJobProgramArgumentCommonPanel(PanelType.CREATE, this.model, this.controller, what, programType);
    }

    @Override
    protected JComponent initEditPane_AdvancedProperties() {
        return new NewJobAdvancedPropertiesPanel(PanelType.CREATE, this.model, this.controller);
    }

    /**
     * Queues the destination and credential list tasks before returning the destination panel,
     * which shares the same model.
     */
    @Override
    protected JComponent initEditPane_Destination(Connection conn) {
        // Background tasks to fill the credential and destination lists
        initiateRaptorTask_Destination(conn);

        return new NewJobDestinationCommonPanel(PanelType.CREATE, this.model, this.controller);
    }

    /**
     * Builds seven tasks for local, remote and multiple credentials and for remote and multiple
     * database and external destinations. It queues them and registers modelChanges on the model
     * again. Each task pairs one getQuery key with one JOB_WHERE_TO_EXECUTE_JOBS_* constant of
     * NewJobPropertyPanelModel.
     */
    private void initiateRaptorTask_Destination(Connection conn) {

        DBMSSchedulerCodeGenerator.getInstance();
        String query1 = getQuery(conn,"jobCreateGetLocalCredentials");
        // The local credential list feeds the LOCAL_CREDENTIAL entry, even though the variable is
        // named for a destination.
        NewJobPropertyPanelDBTask executeNamedDestinationTask = new NewJobPropertyPanelDBTask(connectionName, null,
                                                                                              schema,
                                                                                              model,
                                                                                              SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                              query1,
                                                                                              NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_LOCAL_CREDENTIAL_METHOD);

        String query2 = getQuery(conn,"jobCreateGetRemoteCredentials");
        NewJobPropertyPanelDBTask executeCredentialsTask = new NewJobPropertyPanelDBTask(connectionName, null,
                                                                                         schema, model,
                                                                                         SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                         query2, NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_CREDENTIAL_METHOD);

        // The remote database destination query is printed to the console each time this pane is
        // built.
        String query3 = getQuery(conn,"jobCreateGetRemoteDBDestinations");
        System.out.println("initEditPane_Destination: query3 (Remote Executable Destination)=" + query3);
        NewJobPropertyPanelDBTask executeDestinationTask = new NewJobPropertyPanelDBTask(connectionName, null,
                                                                                         schema, model,
                                                                                         SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                         query3, NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_DESTINATION_METHOD);

        String query4 = getQuery(conn,"jobCreateGetRemoteExternalDestinations");
        NewJobPropertyPanelDBTask executeExternalDestinationTask = new NewJobPropertyPanelDBTask(connectionName,
                                                                                                 null, schema, model,
                                                                                                 SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                                 query4, NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_REMOTE_EXTERNAL_DESTINATION_METHOD);

        String query5 = getQuery(conn,"jobCreateGetMultipleCredentials");
        NewJobPropertyPanelDBTask executeMultipleCredentialsTask = new NewJobPropertyPanelDBTask(connectionName, null,
                                                                                                 schema, model,
                                                                                                 SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                                 query5, NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_CREDENTIAL_METHOD);

        String query6 = getQuery(conn,"jobCreateGetMultipleDBDestinations");
        NewJobPropertyPanelDBTask executeMultipleDBDestinationTask = new NewJobPropertyPanelDBTask(connectionName, null,
                                                                                                   schema, model,
                                                                                                   SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                                   query6, NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_DESTINATION_METHOD);

        String query7 = getQuery(conn,"jobCreateGetMultipleExternalDestinations");
        NewJobPropertyPanelDBTask executeMultipleDestinationTask = new NewJobPropertyPanelDBTask(connectionName, null,
                                                                                                 schema, model,
                                                                                                 SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
                                                                                                 query7, NewJobPropertyPanelModel.JOB_WHERE_TO_EXECUTE_JOBS_MULTIPLE_EXTERNAL_DESTINATION_METHOD);
        // All seven tasks go onto the single RaptorTaskManager instance in construction order.
        RaptorTaskManager.getInstance().addTask(executeNamedDestinationTask);
        RaptorTaskManager.getInstance().addTask(executeCredentialsTask);
        RaptorTaskManager.getInstance().addTask(executeDestinationTask);
        RaptorTaskManager.getInstance().addTask(executeExternalDestinationTask);
        RaptorTaskManager.getInstance().addTask(executeMultipleCredentialsTask);
        RaptorTaskManager.getInstance().addTask(executeMultipleDBDestinationTask);
        RaptorTaskManager.getInstance().addTask(executeMultipleDestinationTask);
        // The job-details initiator registers this same listener, so building both panes registers
        // it twice.
        model.addPropertyChangeListener(modelChanges);
    }

    @Override
    protected JComponent initEditPane_EmailNotification() {
        return new NewJobEmailNotificationPanel(PanelType.CREATE, this.model, this.controller);
    }

    public void setArgs(String owner_comment_things) {
        // do nothing
    }

    /**
     * Localized title of the job details tab, looked up through SchedulerArb.
     */
    protected String getEditPaneTitle() {
        return SchedulerArb.getString("JOB_CREATE_TAB_JOB_DETAILS");
    }

    /**
     * Localized dialog title from the same resource bundle.
     */
    protected String getTitle() {
        return SchedulerArb.getString("JOBCREATEDIALOG_TITLE");
    }

    /**
     * Builds the creation script in up to five parts, each joined by a blank line. They are the
     * create call, SET_JOB_ARGUMENT_VALUE-style calls for each argument with a value, the
     * attribute block, the optional email block and the optional enable block. The whole is closed
     * with "END;" and "/". Any Throwable along the way, including the explicit ones for a missing
     * template, replaces the result with "".
     */
    protected String getScript() {
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();

        Map<String, Object> bindingMap;

        // Hashtable rejects null keys and values, so a null modelChanges or templateModel throws
        // NullPointerException here, outside the try, and is not turned into an empty script.
        bindingMap = new Hashtable<String, Object>();
        bindingMap.put("changes", modelChanges);
        bindingMap.put("model", templateModel);
        String code = null;
        String template;

        try {
            // Null means the job type and schedule pair has no create template; throwing here
            // sends control to the catch and the method returns "".
            template = getDBMSSchedulerCreateJobCodeGeneratorOption();
            if (template == null) {
                throw new Throwable("There is not code option; please check the configuration of the params.");
            }
            // The result is trimmed so the END check below sees the real last characters and not
            // trailing whitespace.
            code = generator.generate(version, template, bindingMap).trim();

            /* Remove trailing END or END; */
            if (code.endsWith("END;")) {
                // The create template closes its own block. For example "BEGIN ... END;" loses its
                // last 4 characters and "BEGIN ... END" loses 3, so more calls can be appended
                // before the single closing END added at the end.
                code = code.substring(0, code.length() - 4);
            } else if (code.endsWith("END")) {
                code = code.substring(0, code.length() - 3);
            }
            System.out.println("code=" + code);

            // Arguments are added only when the model holds at least one; an empty list skips
            // straight to the attribute block.
            List<NewJobPropertyPanelModel.JobArgument> currJobArgument = this.model.getJobArguments();
            if (currJobArgument.size() > 0) {
                String gSchema = null;
                String gJobName = null;
                String gArgName = null;
                String gnewValue = null;
                Integer gInt_val = null;
                // A selection choice of 1 sets arguments by position; any other value sets them by
                // name.
                if (model.getJobArgSelectionChoice() == 1) {
                    template = "JOB_CREATE_SET_ARGUMENT_BY_POSITION";
                    for (NewJobPropertyPanelModel.JobArgument currArg : currJobArgument) {
                        gSchema = this.model.getSchema();
                        gJobName = this.model.getJobName();
                        gnewValue = currArg.getArgumentNewValue();
                        gInt_val = currArg.getArgumentPosition();
                        // Arguments with a null or empty new value generate nothing. For example,
                        // positions 1 and 3 with values and position 2 blank produce two calls.
                        if ((gnewValue != null) && (gnewValue.length() > 0)) {
                            // Hashtable again: a null position here, or a null name in the by-name
                            // branch, throws NullPointerException, which the catch turns into an
                            // empty script.
                            Map<String, Object> args = new Hashtable<String, Object>();
                            args.put("argument_value", gnewValue);
                            args.put("argument_position", gInt_val);
                            // Each argument call gets its own bindings, with its values under
                            // "args" and the shared template model under "model"; the "changes"
                            // entry of bindingMap is not passed.
                            Map<String, Object> bindings = new TreeMap<String, Object>();
                            bindings.put("args", args);
                            bindings.put("model", templateModel);
                            String argument_code =
                            generator.generate(version, template, bindings);
                            // Argument output is appended untrimmed, unlike the create block.
                            code = code + "\n\n" + argument_code;
                        }
                    }
                } else {
                    // The by-name template binds argument_name in place of argument_position;
                    // values are filtered the same way.
                    template = "JOB_CREATE_SET_ARGUMENT_BY_NAME";
                    for (NewJobPropertyPanelModel.JobArgument currArg : currJobArgument) {
                        gSchema = this.model.getSchema();
                        gJobName = this.model.getJobName();
                        gnewValue = currArg.getArgumentNewValue();
                        gArgName = currArg.getArgumentName();
                        if ((gnewValue != null) && (gnewValue.length() > 0)) {
                            Map<String, Object> args = new Hashtable<String, Object>();
                            args.put("argument_value", gnewValue);
                            args.put("argument_name", gArgName);
                            Map<String, Object> bindings = new TreeMap<String, Object>();
                            bindings.put("args", args);
                            bindings.put("model", templateModel);
                            String argument_code =
                            generator.generate(version, template, bindings);
                            code = code + "\n\n" + argument_code;
                        }
                    }
                }
            }

            // Job -- SetAttribute
            template = getDBMSSchedulerCreateJobAttributeCodeGenertorOption();
            // With the same model state that produced a create template, the readiness check
            // inside the getter passes, so in practice this throw is reached only if the
            // selections changed in between.
            if (template == null) {
                throw new Throwable("There is not code option; please check the configuration of the params (Set Attribute).");
            }
            // The attribute block is always generated once a create template was found, using the
            // full bindingMap including "changes".
            String attributeDetails = generator.generate(version, template, bindingMap);
            code = code + "\n\n" + attributeDetails;

            // Job -- Email Notification
            if (controller.isEmailActive()) {
                // The email block is generated only when the controller reports email notification
                // as active.
                template = getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption();
                if (template == null) {
                    throw new Throwable("There is not code option; please check the configuration of the params (Explicit Enable).");
                }
                String emailDetails = generator.generate(version, template, bindingMap);
                code = code + "\n\n" + emailDetails;
            }
            // Job -- Explicit Enable
            if (model.getEnabled()) {
                // The enable template getter is not null-checked here; it follows the same
                // readiness rule as the attribute getter, which already passed.
                template = getDBMSSchedulerCreateJobExplicitEnableCodeGenertorOption();
                String enableDetails = generator.generate(version, template, bindingMap);
                code = code + "\n\n" + enableDetails;
            }
            // Restores the END removed above and adds "/" so the script runs as one block, e.g.
            // "...\nEND; \n/".
            code = code + "\nEND; \n" + "/";

        } catch (Throwable e) {
            // Every failure, missing template or exception, yields an empty script rather than a
            // partial one.
            code = "";
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        if (DEBUG) {
            System.out.println("code = " + code);
        }

        return code;
    }

    /**
     * Maps the trimmed job type and schedule selections to a create template name and returns null
     * when either is null or the pair is not listed.
     */
    private String getDBMSSchedulerCreateJobCodeGeneratorOption() {
        if (this.model == null) {
            return null;
        }
        if (model.getJobTypeSelection() == null) {
            System.out.println("getDBMSSchedulerCreateJobCodeGeneratorOption> model.getJobTypeSelection()=null");
        } else {
            System.out.println("getDBMSSchedulerCreateJobCodeGeneratorOption> model.getJobTypeSelection()=" +
                               model.getJobTypeSelection());
        }
        if (model.getExecuteJobSelection() == null) {
            System.out.println("getDBMSSchedulerCreateJobCodeGeneratorOption> model.getExecuteJobSelection()=null");
        } else {
            System.out.println("getDBMSSchedulerCreateJobCodeGeneratorOption> model.getExecuteJobSelection()=" +
                               model.getExecuteJobSelection());
        }
        // Either selection being null means no template; getScript turns that into an empty
        // script.
        if ((model.getJobTypeSelection() == null) || (model.getExecuteJobSelection() == null)) {
            return null;
        }
        // Trimming lets padded values such as " CHAIN " still match the constants below.
        String jobWhat = model.getJobTypeSelection().trim();
        String jobWhen = model.getExecuteJobSelection().trim();
        System.out.println("getDBMSSchedulerCreateJobCodeGeneratorOption.jobWhat=" + jobWhat + ", jobWhere=" + jobWhen);
        // NAMED_PROGRAM uses the PROG templates: NAMED_SCHEDULE keeps the schedule, IMMEDIATE,
        // ONCE and CALENDAR_EXPRESSION inline it, and EVENT and FILE_WATCHER share the event
        // template. CHAIN, PLSQL_BLOCK, STORED_PROCEDURE and EXECUTABLE map NAMED_SCHEDULE to
        // INLINE_PROG_AND_SCHEDULE, EVENT to INLINE_PROG_AND_EVENT and the other three to
        // CREATE_JOB_BASIC. Of those four, only STORED_PROCEDURE also accepts FILE_WATCHER.
        if (jobWhat.equals("NAMED_PROGRAM") && jobWhen.equals("NAMED_SCHEDULE")) {
            return "CREATE_JOB_PROG_AND_SCHEDULE";
        } else if (jobWhat.equals("NAMED_PROGRAM") && jobWhen.equals("IMMEDIATE")) {
            return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
        } else if (jobWhat.equals("NAMED_PROGRAM") && jobWhen.equals("ONCE")) {
            return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
        } else if (jobWhat.equals("NAMED_PROGRAM") && jobWhen.equals("EVENT")) {
            return "CREATE_JOB_PROG_AND_EVENT";
        } else if (jobWhat.equals("NAMED_PROGRAM") && jobWhen.equals("CALENDAR_EXPRESSION")) {
            return "CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
        } else if (jobWhat.equals("NAMED_PROGRAM") && jobWhen.equals("FILE_WATCHER")) {
            return "CREATE_JOB_PROG_AND_EVENT";
        }else if (jobWhat.equals("CHAIN") && jobWhen.equals("NAMED_SCHEDULE")) {
              return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
        } else if (jobWhat.equals("CHAIN") && jobWhen.equals("IMMEDIATE")) {
           return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("CHAIN") && jobWhen.equals("ONCE")) {
            return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("CHAIN") && jobWhen.equals("EVENT")) {
            return "CREATE_JOB_INLINE_PROG_AND_EVENT";
        } else if (jobWhat.equals("CHAIN") && jobWhen.equals("CALENDAR_EXPRESSION")) {
         return "CREATE_JOB_BASIC";
        }else if (jobWhat.equals("PLSQL_BLOCK") && jobWhen.equals("NAMED_SCHEDULE")) {
        return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
        } else if (jobWhat.equals("PLSQL_BLOCK") && jobWhen.equals("IMMEDIATE")) {
        return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("PLSQL_BLOCK") && jobWhen.equals("ONCE")) {
        return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("PLSQL_BLOCK") && jobWhen.equals("EVENT")) {
        return "CREATE_JOB_INLINE_PROG_AND_EVENT";
        }else if (jobWhat.equals("PLSQL_BLOCK") && jobWhen.equals("CALENDAR_EXPRESSION")) {
        return "CREATE_JOB_BASIC";
        }else if (jobWhat.equals("STORED_PROCEDURE") && jobWhen.equals("NAMED_SCHEDULE")) {
            return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
        } else if (jobWhat.equals("STORED_PROCEDURE") && jobWhen.equals("IMMEDIATE")) {
           return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("STORED_PROCEDURE") && jobWhen.equals("ONCE")) {
            return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("STORED_PROCEDURE") && jobWhen.equals("EVENT")) {
            return "CREATE_JOB_INLINE_PROG_AND_EVENT";
        } else if (jobWhat.equals("STORED_PROCEDURE") && jobWhen.equals("CALENDAR_EXPRESSION")) {
         return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("STORED_PROCEDURE") && jobWhen.equals("FILE_WATCHER")) {
         return "CREATE_JOB_INLINE_PROG_AND_EVENT";

        }else if (jobWhat.equals("EXECUTABLE") && jobWhen.equals("NAMED_SCHEDULE")) {
            return "CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
        } else if (jobWhat.equals("EXECUTABLE") && jobWhen.equals("IMMEDIATE")) {
           return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("EXECUTABLE") && jobWhen.equals("ONCE")) {
            return "CREATE_JOB_BASIC";
        } else if (jobWhat.equals("EXECUTABLE") && jobWhen.equals("EVENT")) {
            return "CREATE_JOB_INLINE_PROG_AND_EVENT";
        } else if (jobWhat.equals("EXECUTABLE") && jobWhen.equals("CALENDAR_EXPRESSION")) {
         return "CREATE_JOB_BASIC";
        }
        // Reached for any unlisted pair, e.g. CHAIN with FILE_WATCHER, and the null it returns
        // makes getScript return "".
        System.out.println("DBMSSchedulerCodeGenerator.Not a valid combination.");
        return null;
    }

    /**
     * Fixed attribute template name, returned only when both selections are present.
     */
    private String getDBMSSchedulerCreateJobAttributeCodeGenertorOption() {
        if (!this.isReadyforCodeGen()) {
            return null;
        }
        return "JOB_CREATE_SET_ATTRIBUTES";
    }

    private String getDBMSSchedulerCreateJobExplicitEnableCodeGenertorOption() {
        if (!this.isReadyforCodeGen()) {
            return null;
        }
        return "JOB_CREATE_SET_ATTRIBUTES_EXPLICIT_ENABLE";
    }

    /**
     * Fixed email template name under the same readiness rule.
     */
    private String getDBMSSchedulerCreateJobEmailNotificationCodeGenertorOption() {
        if (!this.isReadyforCodeGen()) {
            return null;
        }
        return "JOB_CREATE_ADD_EMAIL_NOTIFICATION";
    }

    /**
     * True only when a model exists and both the job type and schedule selections are non-null.
     */
    private boolean isReadyforCodeGen() {
        if (this.model == null) {
            return false;
        }

        if ((model.getJobTypeSelection() == null) || (model.getExecuteJobSelection() == null)) {
            return false;
        }
        String jobWhat = model.getJobTypeSelection().trim();
        String jobWhen = model.getExecuteJobSelection().trim();
        if ((jobWhat == null) || (jobWhen == null)) {
            return false;
        }
        return true;
    }

    private String getDBMSSchedulerDestinationCodeGeneratorOption() {
        if (this.model == null) {
            return null;
        }

        String jobWhat = model.getJobTypeSelection().trim();
        String jobWhen = model.getExecuteJobSelection().trim();
        String jobWhere = model.getDestinationSelection().trim();
        System.out.println("getDBMSSchedulerDestinationCodeGeneratorOption.jobWhat=" + jobWhat + ", jobWhen=" + jobWhen +
                           ", jobWhere=" + jobWhere);
        if (jobWhere.equals("LOCAL")) {
            if (jobWhat.equals("EXECUTABLE")) {
            }
        } else if (jobWhere.equals("REMOTE")) {
        } else if (jobWhere.equals("MULTIPLE")) {
        } else {
            System.out.println("Destination Choice jobWhere = " + jobWhere);
        }
        return null;
    }
}
