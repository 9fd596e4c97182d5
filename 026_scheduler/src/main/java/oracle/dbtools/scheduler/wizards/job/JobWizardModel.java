/*
 * Builds the job-creation tabs over one shared NewJobModel, initializes them once against the
 * model's connection, and gathers their lookups into a Values object. NewJobScriptGenerator turns
 * those values into a SQL script or a summary. processScript runs that script through a lazily
 * created script processor and records the outcome in a TaskResult. Call setConnection before
 * initialize, since initialize passes getConnection to every tab, and call setDialog before
 * processScript so the run has a parent component.
 */
package oracle.dbtools.scheduler.wizards.job;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.actions.ActionValues;
import oracle.dbtools.raptor.ui.actions.ActionValuesLookup;
import oracle.dbtools.raptor.ui.actions.SQLScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ScriptProcessorContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobCreateActionDialogTab_AdvancedProperties;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobCreateActionDialogTab_Destination;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobCreateActionDialogTab_EditProperties;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobCreateActionDialogTab_JobArguments;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobCreateActionDialogTab_Notification;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobModel;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobScriptGenerator;
import oracle.dbtools.scheduler.wizards.AbstractModelObject;
import oracle.dbtools.scheduler.wizards.TaskResult;
import oracle.javatools.db.DBException;

/**
 * Create Job Wizard Data Model. This uses the same job model and tabs as the
 * Create Job dialog.
 * 
 */
public class JobWizardModel extends AbstractModelObject {

    /**
     * Passed to every tab and to each script generator, so changes made in one tab reach the
     * generated script.
     */
    private final NewJobModel jobModel;

    /**
     * Holds the tabs in order: edit, optional destination, job arguments, optional notification,
     * advanced properties. Values walks this list.
     */
    private final ArrayList<ActionDialogTab> tabs;
    /**
     * Built with a null name, so Values stores its lookup as the main lookup rather than as a
     * named entry.
     */
    private final NewJobCreateActionDialogTab_EditProperties editTab;
    /**
     * Null unless jobModel.Feature111() was true at construction.
     */
    private final NewJobCreateActionDialogTab_Destination destinationTab;
    private final NewJobCreateActionDialogTab_JobArguments jobArgumentsTab;
    /**
     * Null unless jobModel.Feature112() was true at construction.
     */
    private final NewJobCreateActionDialogTab_Notification notificationTab;
    private final NewJobCreateActionDialogTab_AdvancedProperties advancedPropertiesTab;

    /*
     * Tab Panel wrappers.
     */
    ActionControl editPanel;
    /**
     * Each panel stays null until initialize sets it from its tab's getControl. The destination
     * and notification panels stay null whenever their tab was not created.
     */
    ActionControl destinationPanel;
    ActionControl jobArgumentsPanel;
    ActionControl notificationPanel;
    ActionControl advancedPropertiesPanel;
    
    /**
     * Snapshot of the tab lookups. A tab with a null name supplies the main lookup, and every
     * other tab is stored under its name. Only the edit tab has a null name here, so the main
     * lookup comes from it.
     */
    public class Values extends ActionValues<ActionValuesLookup> {
        Values() {
            for( ActionDialogTab tab : tabs ) {
                String name = tab.getName();
                ActionDialog.Lookup lookup = tab.getLookup();
                if( name == null ) {
                    _lookup = lookup;
                } else {
                    _tabLookupMap.put( tab.getName(), lookup );
                }
            }
            
         }
    }

    /**
     * Guards initialize so that the tabs are set up and listeners are registered at most once.
     */
    private boolean initialized = false;

    /**
     * Created on first use by getScriptProcessor and reused for later runs.
     */
    private ScriptProcessor _scriptProcessor;

    public JobWizardModel( NewJobModel jobModel ) {
        this.jobModel = jobModel;

        tabs = new ArrayList<ActionDialogTab>();

        editTab = new NewJobCreateActionDialogTab_EditProperties( null, null, jobModel );
        tabs.add( editTab );

        if( jobModel.Feature111() ) {
            destinationTab = new NewJobCreateActionDialogTab_Destination( "job_destination_panel", null, jobModel );
            tabs.add( destinationTab );
        } else
            destinationTab = null;

        jobArgumentsTab = new NewJobCreateActionDialogTab_JobArguments( "job_arguments_panel", null, jobModel );
        tabs.add( jobArgumentsTab );

        if( jobModel.Feature112() ) {
            notificationTab = new NewJobCreateActionDialogTab_Notification( "job_email_notification_panel", null, jobModel );
            tabs.add( notificationTab );
        } else
            notificationTab = null;

        advancedPropertiesTab = new NewJobCreateActionDialogTab_AdvancedProperties( "job_advanced_properties_panel", null, jobModel );
        tabs.add( advancedPropertiesTab );

        editPanel = null;
        destinationPanel = null;
        jobArgumentsPanel = null;
        notificationPanel = null;
        advancedPropertiesPanel = null;

        // Stays null until setDialog. processScript hands it to the script processor as the parent
        // component.
        dialog = null;
    }

    // Dialog
    JDialog dialog;
    /**
     * Set by cancelProcessScript and cleared at the start of each processScript call.
     */
    private boolean _processScriptCancelled = false;

    public void setDialog( JDialog dialog ) {
        this.dialog = dialog;
    }

    public void setConnection( Connection connection ) {
        jobModel.setConnection( connection );
    }

    public Connection getConnection() {
        return jobModel.getConnection();
    }

    public NewJobModel getJobModel() {
        return jobModel;
    }

    public void cancelProcessScript() {
        _processScriptCancelled = true;
    }

    /*
     * Runs the generated script and reports the outcome in the task result.
     */
    public void processScript( String actionTitle, TaskResult result ) {

        // Safe defaults
        boolean status = false;
        String message = null;
        Exception exception = null;

        // Cleared so that a cancel from an earlier run does not carry into this one.
        _processScriptCancelled = false;

        try {
            // The connection is looked up by the name stored on the job model's DB object, not
            // taken from the one given to setConnection.
            String connectionName = jobModel.getDBObject().getConnectionName();
            Connection connection = Connections.getInstance().getConnection( connectionName );
            Properties connectionInfo = Connections.getInstance().getConnectionInfo( connectionName );
            // The script is generated at this moment from the current tab values. Status becomes
            // true only if this call returns without throwing.
            getScriptProcessor().processScript( new ScriptProcessorContextImpl( dialog, connection, connectionName, connectionInfo, actionTitle, getScript() ) );

            message = UiResources.getString( "SQL_SUCCESS" );
            status = true;
        } catch( DBException dbException ) {
            message = UiResources.getString( "ACCESS_ERROR" );
            exception = dbException;
            // Logs the top stack frame as the message, together with the full exception.
            Logger.getLogger( getClass().getName() ).log( Level.WARNING, dbException.getStackTrace()[ 0 ].toString(), dbException );
        } catch( Exception ex ) {
            message = UiResources.getString( "SQL_FAILURE" );
            exception = ex;
            Logger.getLogger( getClass().getName() ).log( Level.WARNING, ex.getStackTrace()[ 0 ].toString(), ex );
        }
        // All three fields are always written. On success the exception is null and the message is
        // SQL_SUCCESS.
        result.setStatus( status );
        result.setMessage( message );
        result.setException( exception );
    }

    /*
     * Return SQL Script
     */
    public String getScript() {
        // Uses a new generator and a new Values on every call, so two calls reflect any tab edits
        // made between them.
        return new NewJobScriptGenerator( jobModel ).getScript( getValue() );
    }

    /*
     * Return Summary
     */
    public String getSummary() {
        return new NewJobScriptGenerator( jobModel ).getSummary( getValue() );
    }

    /*
     * Script processor
     */
    protected ScriptProcessor getScriptProcessor() {
        // Subclasses can supply a different processor by overriding createScriptProcessor. It is
        // called once, on first use.
        if( _scriptProcessor == null ) {
            _scriptProcessor = createScriptProcessor();
        }
        return _scriptProcessor;
    }

    protected ScriptProcessor createScriptProcessor() {
        return new SQLScriptProcessor();
    }

    /*
     * Initializes the tabs once and registers them as listeners of the edit tab.
     */
    public void initialize() {
        // initialized is set in finally, so an exception from one tab still marks the model as
        // initialized. Later calls then do nothing: the tabs after the failing one stay
        // uninitialized and their panels stay null.
        if( !initialized ) {
            try {
                // Edit
                editTab.initialize( getConnection() );
                editPanel = editTab.getControl();

                if( destinationTab != null ) {
                    destinationTab.initialize( getConnection() );
                    destinationPanel = destinationTab.getControl();
                    editTab.addListener( destinationTab );
                }

                // The constructor always creates the job arguments and advanced properties tabs,
                // so this check and the one below always pass. Only the destination and
                // notification checks can skip.
                if( jobArgumentsTab != null ) {
                    jobArgumentsTab.initialize( getConnection() );
                    jobArgumentsPanel = jobArgumentsTab.getControl();
                    editTab.addListener( jobArgumentsTab );
                }

                if( notificationTab != null ) {
                    notificationTab.initialize( getConnection() );
                    notificationPanel = notificationTab.getControl();
                    editTab.addListener( notificationTab );
                }

                if( advancedPropertiesTab != null ) {
                    advancedPropertiesTab.initialize( getConnection() );
                    advancedPropertiesPanel = advancedPropertiesTab.getControl();
                    editTab.addListener( advancedPropertiesTab );
                }
            } finally {
                initialized = true;
            }
        }
    }

    /**
     * Returns a fresh Values each time, built from the tabs' current lookups.
     */
    public Values getValue() {
        return new Values();
    }

    /**
     * Returns null for every name by default. Subclasses override it to give the script processor
     * named parameters through getParameter.
     */
    protected String getScriptProcessorParameter( String name ) {
        return null;
    }

    /**
     * Carries one run's inputs to the script processor: parent component, connection, connection
     * name and properties, action title and script. All of them are fixed when the context is
     * built.
     */
    class ScriptProcessorContextImpl implements ScriptProcessorContext {

        private Component _parent;
        private Connection _connection;
        private String _cName;
        private Properties _connectionProperties;
        private String _actionTitle;
        private String _script;

        ScriptProcessorContextImpl( Component parent, Connection connection, String cName, Properties connectionProperties, String actionTitle, String script ) {
            _parent = parent;
            _connection = connection;
            _cName = cName;
            _connectionProperties = connectionProperties;
            _actionTitle = actionTitle;
            _script = script;
        }

        /**
         * @return the _parent
         */
        public Component getParent() {
            return _parent;
        }

        /**
         * @return the Connection name
         */
        public String getConnectionName() {
            return _cName;
        }

        /**
         * @return the _connection
         */
        public Connection getConnection() {
            return _connection;
        }

        /**
         * @return the _connectionProperties
         */
        public Properties getConnectionProperties() {
            return _connectionProperties;
        }

        /**
         * @return the _actionTitle
         */
        public String getActionTitle() {
            return _actionTitle;
        }

        /**
         * @return the _script
         */
        public String getScript() {
            return _script;
        }

        /**
         * Delegates to the outer model, so an override of getScriptProcessorParameter in a
         * subclass applies here.
         */
        public String getParameter( String name ) {
            return JobWizardModel.this.getScriptProcessorParameter( name );
        }
    }
}
