package oracle.dbtools.scheduler.panels.program;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.RaptorTaskSerialiser;

/**
 * Listener to respond to changes in the stored procedure schema selected by the
 * user.
 * <p>
 * This listener initiates an update of the 'Stored Procedure Name' combo box and
 * the 'Stored Procedure Argument' panel.
 */
public class ProgramPropertyPanelStoredProcUpdateListener
        implements PropertyChangeListener
{
    /**
     * The name of the connection to use
     */
    String connectionName;
    /**
     * The version of the database we are connecting to
     */
    String version;
    /**
     * The model being updated when the schema is changed
     */
    ProgramPropertyPanelModel model;

    /**
     * Create a listener for the supplied model.
     * 
     * @param connectionName The name of the connection to use
     * @param version The version of the database we are connecting to
     * @param model The model being updated when the schema is changed
     */
    public ProgramPropertyPanelStoredProcUpdateListener(
            final String connectionName, final String version,
            final ProgramPropertyPanelModel model)
    {
        this.connectionName = connectionName;
        this.version = version;
        this.model = model;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
     * )
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        String schemaProperty = "stored_procedure_schema";
        String programActionProperty = "program_action";

        /*
         * First deal with procedures and program arguments
         */
        if ( event.getPropertyName().equals(schemaProperty)
                || (model.getProgram_type().equals("stored_procedure")
                        && event.getPropertyName()
                                .equals(programActionProperty)) )
        {
            DBMSSchedulerCodeGenerator codeGenerator =
                    DBMSSchedulerCodeGenerator.getInstance();

            // Without a schema nothing is queried, and the lists keep their previous contents.
            if ( model.getStoredProcSchema() != null )
            {
                String queryString = codeGenerator.generate(version,
                        "PROGRAM_MODEL_PROCEDURES", null);
                ProgramPropertyPanelDBTask storedProcedureNames =
                        new ProgramPropertyPanelDBTask(connectionName,
                                model.getProgram_name(),
                                model.getStoredProcSchema(), model,
                                SchedulerArb.getString(
                                        "PROGRAMPANEL_MODEL_UPDATE.TASK"),
                                queryString,
                                ProgramPropertyPanelModel.PROCEDURES_UPDATE_METHOD);

                queryString = codeGenerator.generate(version,
                        "PROGRAM_MODEL_PKG_PROCEDURES", null);
                RaptorTask storedProcedureNamesFromPackage =
                        new ProgramPropertyPanelDBTask(connectionName,
                                model.getProgram_name(),
                                model.getStoredProcSchema(), model,
                                SchedulerArb.getString(
                                        "PROGRAMPANEL_MODEL_UPDATE.TASK"),
                                queryString,
                                ProgramPropertyPanelModel.PKG_PROCEDURES_UPDATE_METHOD)
                        {
                            // The owner is reread when the task runs, not when it is built, so a
                            // schema chosen while this task waits in the serialiser is still used.
                            @Override
                            protected Boolean doWork() throws TaskException
                            {
                                this.objectOwner =
                                        model.getStoredProcSchema();
                                return super.doWork();
                            }
                        };

                /*
                 * When the package procedures task has finished, select the
                 * first procedure found as the stored procedure name.
                 */
                RaptorTaskAdapter storedProcedurePopulate =
                        new RaptorTaskAdapter()
                        {
                            @Override
                            public void taskFinished(RaptorTaskEvent event)
                            {
                                // Picks the first procedure found, or null when the list is empty,
                                // which clears the selection.
                                List<String> procedures =
                                        model.getProceduresList();
                                String selectedProcedure=null;
                                if ( procedures.size() > 0 )
                                    selectedProcedure = procedures.get(0);
                                
                                model.setStoredProcName(selectedProcedure);
                            }
                        };
                storedProcedureNamesFromPackage.getDescriptor().addListener(
                        storedProcedurePopulate);

                /*
                 * Populate the arguments panel of the model
                 */
                RaptorTask programArgumentsStoredProcedure = null;
                // Program arguments load only for a named program; otherwise the serialiser
                // receives a null task.
                if ( model.getProgram_name() != null )
                {
                    queryString = codeGenerator.generate(version,
                            "PROGRAM_MODEL_PROGRAM_ARGUMENTS", null);
                    programArgumentsStoredProcedure =
                            new ProgramPropertyPanelDBTask(connectionName,
                                    model.getProgram_name(),
                                    model.getStoredProcSchema(), model,
                                    SchedulerArb.getString(
                                            "PROGRAMPANEL_MODEL_UPDATE.TASK"),
                                    queryString,
                                    ProgramPropertyPanelModel.PROG_ARGS_UPDATE_METHOD)
                            {
                                @Override
                                protected Boolean doWork() throws TaskException
                                {
                                    this.objectOwner =
                                            model.getStoredProcSchema();
                                    return super.doWork();
                                }
                            };
                }

                /*
                 * Run the tasks one after another so they don't execute
                 * concurrently.
                 */
                RaptorTaskSerialiser updateSerialiser =
                        new RaptorTaskSerialiser(storedProcedureNames,
                                storedProcedureNamesFromPackage,
                                programArgumentsStoredProcedure);

                // The tasks run in order, so the package procedures are fetched before the first
                // procedure is picked.
                updateSerialiser.run();
            }
        }

        /*
         * Now deal with simple stored procedure arguments.
         */
        if ( event.getPropertyName().equals("stored_procedure_name")
                || (model.getProgram_type().equals("stored_procedure")
                        && event.getPropertyName()
                                .equals(programActionProperty)) )
        {
            DBMSSchedulerCodeGenerator codeGenerator =
                    DBMSSchedulerCodeGenerator.getInstance();

            /*
             * Obtain the stored procedure arguments
             */
            Map<String, String> substitutions =
                    new Hashtable<String, String>();
            String schemaName = model.getStoredProcSchema();
            // No procedure chosen yet (or none in the schema) is taken as an empty name, so the
            // query finds no arguments.
            String procName = (model.getStoredProcName() == null) ? "" : model.getStoredProcName();

            // A package-qualified name is split at the first dot, for example PKG.PROC gives
            // package PKG and procedure PROC; a name with no dot, or starting with a dot, is used
            // unchanged.
            int index = procName.indexOf('.');
            String packageName = null;
			if (index > 0) {
				packageName = procName.substring(0, index);
				procName = procName.substring(index + 1);
			}
            substitutions.put("schemaName", schemaName);
            substitutions.put("procName", procName);
            if ( packageName != null )
            {
                substitutions.put("packageName", packageName);
            }
            
            String queryString = codeGenerator.generate(version,
                    "PROGRAM_MODEL_PROCEDURE_ARGUMENTS", substitutions);
            ProgramPropertyPanelDBTask procedureArguments =
                    new ProgramPropertyPanelDBTask(connectionName,
                            model.getProgram_name(),
                            model.getStoredProcSchema(), model,
                            SchedulerArb
                                    .getString("PROGRAMPANEL_MODEL_UPDATE.TASK"),
                            queryString,
                            ProgramPropertyPanelModel.PROCEDURE_ARGUMENTS_UPDATE_METHOD);
            // This task is queued on its own rather than serialised, so it can run alongside the
            // tasks started above.
            RaptorTaskManager.getInstance().addTask(procedureArguments);
        }

    }

}
