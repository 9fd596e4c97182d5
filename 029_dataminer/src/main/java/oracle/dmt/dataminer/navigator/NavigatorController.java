/*
 * Handles the Data Miner navigator's menu, toolbar and shortcut commands: connection add, edit,
 * disconnect and removal; project and workflow creation; renaming; deletion; and workflow XML
 * import and export. The IDE calls update to decide whether a command is enabled for the current
 * selection, and handleEvent to run it. handleEvent matches the action's command id against the
 * static ids and hands off to a dialog or to one of the helper methods below. Import and export
 * share a stored preference that holds the last directory used, so each file chooser opens where
 * the previous one finished.
 */
package oracle.dmt.dataminer.navigator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.utils.DataMinerConnections;
import oracle.dmt.dataminer.utils.FileHelper;
import oracle.dmt.dataminer.wizard.project.CreateProjectDialog;
import oracle.dmt.dataminer.wizard.workflow.CreateWorkflowDialog;
import oracle.dmt.dataminer.workflow.workflowImport.ImportWorkflowDialog;
import oracle.dmt.dataminer.workflow.workflowImport.WorkflowImportPreferenceSettings;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.dialogs.MessageDialogPersistence;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Controller for Menu, Toolbar and shortcut keys requests
 *
 */
final class NavigatorController implements Controller
{

    /**
     * String names of the commands; each one is turned into the integer id that the IDE actions
     * carry.
     */
    private static final String NEW_CONNECTION_ID      = "dataminer.NewConnection";
    private static final String NEW_WORKFLOW_ID        = "dataminer.NewWorkflow";
    private static final String PROJECT_PROPERTIES_ID  = "dataminer.ProjectProperties";
    private static final String NEW_PROJECT_ID         = "dataminer.NewProject";
    private static final String DELETE_NODE_ID         = "dataminer.DeleteNodes";
    private static final String DELETE_CONN_ID         = "dataminer.DeleteConnection";
    private static final String CONN_PROPERTIES_ID     = "dataminer.EditConnection";
    private static final String RENAME_NODE_ID         = "dataminer.RenameNode";
    private static final String WORKFLOW_EXPORT_ID     = "dataminer.WorkflowExport";
    private static final String WORKFLOW_IMPORT_ID     = "dataminer.WorkflowImport";
    private static final String DISCONNECT_CONN_ID     = "dataminer.Disconnect";

    
    /**
     * Each id is resolved once, when the class is initialized, from its string name. handleEvent
     * and update compare the action's command id to these values with ==, so an action is routed
     * here only if it was built from the same name.
     */
    public static final int NEW_CONNECTION_CMD_ID     = Ide.findOrCreateCmdID( NEW_CONNECTION_ID );
    public static final int NEW_WORKFLOW_CMD_ID       = Ide.findOrCreateCmdID( NEW_WORKFLOW_ID );
    public static final int PROJECT_PROPERTIES_CMD_ID = Ide.findOrCreateCmdID( PROJECT_PROPERTIES_ID);
    public static final int NEW_PROJECT_CMD_ID        = Ide.findOrCreateCmdID( NEW_PROJECT_ID );
    public static final int DELETE_NODE_CMD_ID        = Ide.findOrCreateCmdID( DELETE_NODE_ID );
    public static final int DELETE_CONN_CMD_ID        = Ide.findOrCreateCmdID( DELETE_CONN_ID );
    public static final int CONN_PROPERTIES_CMD_ID    = Ide.findOrCreateCmdID( CONN_PROPERTIES_ID);
    public static final int RENAME_NODE_CMD_ID        = Ide.findOrCreateCmdID( RENAME_NODE_ID );
    public static final int WORKFLOW_EXPORT_CMD_ID    = Ide.findOrCreateCmdID( WORKFLOW_EXPORT_ID );
    public static final int WORKFLOW_IMPORT_CMD_ID    = Ide.findOrCreateCmdID( WORKFLOW_IMPORT_ID );
    public static final int DISCONNECT_CONN_CMD_ID    = Ide.findOrCreateCmdID( DISCONNECT_CONN_ID );

    // -----------------------------------------------------------------------------
    
    NavigatorController() {
        super();

    }

    /**
     * Invoked when an action occurs. 
     * 
     * @param ideAction the action that occurred
     * @param context   current context
     * @return <code>true</code> if the action was performed
     */
    public boolean handleEvent(IdeAction ideAction, Context context)
    {
        // Dispatches on the command id. Every branch for a known command returns true, even if the
        // user cancels inside it; any id not listed here falls through and returns false.
        int cmdId = ideAction.getCommandId();        
        if (cmdId == NEW_CONNECTION_CMD_ID) {           
            // Asks the user to pick a database connection. A null result adds nothing, but the
            // command still counts as handled.
            String dbConnection = ConnectionSelectorUI.getConnection(ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"), ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"), null, true, false);
            if (dbConnection != null) {
                addConnection(dbConnection);
            }          
            return true;
        } else if (cmdId == NEW_WORKFLOW_CMD_ID) {
            CreateWorkflowDialog dlg = new CreateWorkflowDialog();
            dlg.invoke(context);
            return true;
        } else if (cmdId == NEW_PROJECT_CMD_ID ) {
            try {
                // When the node is a connection folder, the connection must check out before the
                // project dialog opens. Any other node opens the dialog at once, and any exception
                // is reported and returns false.
                Node node = context.getNode();
                if (node instanceof ConnectionFolder) { // user explicitely wants to create project   
                    ConnectionFolder connFolder = (ConnectionFolder)node;
                    // The validation flag has three states: null means not yet checked. Both null
                    // and FALSE trigger a live check, and the dialog opens only if that check
                    // succeeds.
                    Boolean validated = connFolder.isConnectionValidated();
                    if (validated == null || validated == Boolean.FALSE) {
                        validated = connFolder.checkConnection();
                    }
                    if (validated) {    
                        CreateProjectDialog dlg = new CreateProjectDialog();
                        dlg.invoke(context);                    
                    }
                } else {
                    CreateProjectDialog dlg = new CreateProjectDialog();
                    dlg.invoke(context);
                }
                
                
            } catch ( Exception ex ) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
                return false;
            }
            return true;
        } else if (cmdId == PROJECT_PROPERTIES_CMD_ID ) {
            CreateProjectDialog dlg = new CreateProjectDialog(true);
            dlg.invoke(context);
            return true;  

        } else if (cmdId == DELETE_NODE_CMD_ID) {
            // Only the first selected element decides the route. If it is a connection folder,
            // removeConnections acts on every connection folder in the selection; otherwise the
            // whole selection goes through deleteObjects with its checks and confirmation.
            Element[] selected = context.getSelection();
            boolean handled = false;
            if (selected != null && selected.length != 0) {         
                if (selected[0] instanceof ConnectionFolder) {
                    removeConnections(context);
                    handled = true;
                } 
            }
            if (!handled) {
                deleteObjects(context);   
            }
            return true;
        } else if (cmdId == DELETE_CONN_CMD_ID) {
            removeConnections(context);
            return true;
        } else if (cmdId == CONN_PROPERTIES_CMD_ID) {
            editConnectionFolder(context);
            return true; 
        } else if (cmdId == DISCONNECT_CONN_CMD_ID) {
            connectionDisconnect(context); 
            return true;
        } else if (cmdId == RENAME_NODE_CMD_ID) {
            RenameNodeDialog dlg = new RenameNodeDialog();
            dlg.invoke(context);
            return true;
        } else if (cmdId == WORKFLOW_EXPORT_CMD_ID) {
            exportWorkflow(context);
            return true;        
        } else if (cmdId == WORKFLOW_IMPORT_CMD_ID) {
            importWorkflow(context);
            return true;
        }
        
        return false;
    }

    /**
     * Called when the IDE is preparing to open a menu or toolbar list and 
     * when a shortcut key is pressed. Use this method to enable or disable an action 
     * based on the current selection <code>context</code>.
     * 
     * @param ideAction the action to be enabled or disabled, according to 
     *                  the current context
     * @param context   the current selection context
     * @return <code>true</code> if the action can be enabled
     */
    public boolean update(IdeAction ideAction, Context context)
    {        
        // Each branch either sets the enabled state and returns it, or falls through to the end,
        // which disables the action. For example, New Workflow with two nodes selected skips the
        // single-selection test and ends up disabled.
        Element[] selected = context.getSelection();
        int cmdId = ideAction.getCommandId();
        
        if (cmdId == NEW_CONNECTION_CMD_ID) {
            if (selected != null && selected.length == 1) {
                if (selected[0] instanceof ConnectionFolder || selected[0] instanceof Connections) {    
                    ideAction.setEnabled(true);
                    return true;
                } else {
                    ideAction.setEnabled(false);
                    return false;
                } 
            } else {
                // Unlike the other commands, New Connection with no selection or a multiple
                // selection returns true and leaves the enabled state as it was.
                return true;
            }   
 
        } else if (cmdId == NEW_WORKFLOW_CMD_ID) {
            // enable if selected object can be parent of new created workflow
            if (selected != null && selected.length == 1) {
                Element sel = selected[0];
                // A new workflow can be placed under a project folder or next to an existing
                // workflow; any other single node disables the command.
                if (sel instanceof ProjectFolder || sel instanceof WorkflowNode) {             
                    ideAction.setEnabled(true);
                    return true;
                } else {                   
                    ideAction.setEnabled(false);
                    return false;
                }
            } 
          
        } else if (cmdId == NEW_PROJECT_CMD_ID) {
            // enable if selected object can be parent of new created project
            if (selected != null && selected.length == 1) {
                Element sel = selected[0];
                if (sel instanceof ProjectFolder || sel instanceof ConnectionFolder) {             
                    ideAction.setEnabled(true);
                    return true;
                } else {                   
                    ideAction.setEnabled(false);
                    return false;
                }
            } 
        
        } else if (cmdId == PROJECT_PROPERTIES_CMD_ID) {
            // enable only if selected is project folder
            if (selected != null && selected.length == 1) {
                if ( selected[0] instanceof  ProjectFolder) {
                    ideAction.setEnabled(true);
                    return true;
                } else {
                    ideAction.setEnabled(false);
                    return false;
                }
            } 
            
        
        } else if (cmdId == DELETE_NODE_CMD_ID) {
            // Delete accepts several nodes, but only the first is type-checked. A selection that
            // begins with a workflow or project enables it even if later nodes are of other kinds;
            // deleteObjects then checks each node for deletability.
            if (selected != null && selected.length >= 1) {
                if ( selected[0] instanceof  WorkflowNode || selected[0] instanceof ProjectFolder) {
                    ideAction.setEnabled(true);
                    return true;
                }
            }      
        } else if (cmdId == RENAME_NODE_CMD_ID) {
            if (selected != null && selected.length == 1) {
                if ( selected[0] instanceof  WorkflowNode || selected[0] instanceof ProjectFolder) {
                    ideAction.setEnabled(true);
                    return true;
                }
            }      
        } else if (cmdId == DELETE_CONN_CMD_ID) {    
            if (selected != null && selected.length >= 1) {
                if ( selected[0] instanceof  ConnectionFolder) {
                    ideAction.setEnabled(true);

                    return true;    
                }
            }
        } else if (cmdId == DISCONNECT_CONN_CMD_ID) {    
            if (selected != null && selected.length == 1) {
                if ( selected[0] instanceof  ConnectionFolder) {
                    // Disconnect is enabled only while the folder reports an open connection. This
                    // branch returns true whatever the enabled state, and for any other selection
                    // it leaves the state untouched.
                    ideAction.setEnabled(((ConnectionFolder)selected[0]).isConnected());
                }
            }
            return true;
        } else if (cmdId == CONN_PROPERTIES_CMD_ID) {    
            if (selected != null && selected.length == 1) {
                if ( selected[0] instanceof  ConnectionFolder) {
                    ideAction.setEnabled(true);
                    return true;    
                }
            }
        } else if (cmdId == WORKFLOW_EXPORT_CMD_ID) {    
            if (selected != null && selected.length == 1) {
                if ( selected[0] instanceof  WorkflowNode) {
                    ideAction.setEnabled(true);
                    return true;    
                }
            }
        } else if (cmdId == WORKFLOW_IMPORT_CMD_ID) {    
            if (selected != null && selected.length == 1) {
                    if ( selected[0] instanceof  ProjectFolder) {
                        ideAction.setEnabled(true);
                        return true;    
                    } 
                    else {
                        ideAction.setEnabled(false);
                        return false;
                    }
            } 
        }
        
        // Default for unmatched ids and for selections that fail a branch's tests.
        ideAction.setEnabled(false);
        return false;
    }
    
    
    /**
     * Remove connection node from Navigator Model.
     * 
     * @param context
     */
    public static void removeConnections(Context context) {
        // Removes every selected connection folder from the Connections registry by its qualified
        // name. Other selected nodes are skipped, and no confirmation is asked.
        Element[] selected = context.getSelection();
        if (selected == null) {
            return;
        }
        for (Element elem : selected) {
            if (elem instanceof ConnectionFolder) {
                String connName = ((ConnectionFolder)elem).getQualifiedConnectionName();
                Connections.getInstance().removeConnection(connName);
            }
        }
    }
    
    private void connectionDisconnect(Context ctx) {
        Element[] selected = ctx.getSelection();
        // Acts only on a single connection folder. The connection is disconnected first and the
        // folder closed afterwards; a failure in either step is shown in an exception dialog.
        if (selected.length != 1 || !(selected[0] instanceof ConnectionFolder)) {
            return;
        }
                
        try {
            ConnectionFolder folder = (ConnectionFolder)selected[0];
            folder.disconnect();
            folder.close();
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
        }
    }
    
    private void addConnection(String connName) {
        Object dbConn = null;       
        // Registers the chosen connection name with the navigator's Connections registry; any
        // failure is shown to the user instead of being thrown.
        String unqConnName = DataMinerConnections.getUnqualifiedName(connName);
        try {
            Connections.getInstance().addConnection(connName);
            
        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
        } finally {
            if (dbConn != null) {
                try {
                    DataMinerConnections.getInstance().closePrivateConnection(unqConnName);
                } catch (ConnectionException ex) {                }
            }
        }
    }
    
    
    private void editConnectionFolder(Context context) {
        // Assumes the context element is a connection folder. update enables this command only
        // when a single connection folder is selected.
        ConnectionFolder connFolder = (ConnectionFolder)context.getElement();
        String origConnection = connFolder.getConnectionName();
                
        Object dbConn = null;
        try { 
            DatabaseConnections dbConnections = DatabaseConnections.getInstance();
                        
            // The editor returns null when the user cancels, and then nothing is saved or closed.
            String newConnection = DatabaseConnectionEditor.editConnection( "IdeConnections", origConnection);
            if (newConnection == null) {
                return;
            }
            // Saves the edited definitions, then drops the folder's open connection so the next
            // use reconnects with the new settings. A folder left with no children is closed as
            // well.
            dbConnections.saveConnections();            
            connFolder.closeConnection();
            if (!connFolder.getChildren().hasNext()) {
                connFolder.close();
            }
            if (!origConnection.equals(newConnection)) {
            }
            
        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
        } 
    }
    
    //*******************importWorkflow**********************
    /**
     * invoke import workflow dialog
     * @param context
     */
    public static void importWorkflow(Context context) {
        try {
            // Import needs exactly one selected node that resolves to a project folder; anything
            // else returns without showing a dialog.
            Element []selected = context.getSelection();
            // get selected element
            if (selected == null || selected.length != 1)
                return; 
            // shall always return projectfolder, otherwise not allow importing
            ProjectFolder projFolder = ProjectFolder.getProjectFolder(context);
            if (projFolder == null)
                return;
            
            //preference setting
            WorkflowImportPreferenceSettings pref = WorkflowImportPreferenceSettings.getInstance(Preferences.getPreferences());
            
            //File filter
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML file", "xml");
         
            
            JFileChooser chooser = null;
            //Set last use dir as default
            String pathFilter = pref.getDataLocation();
            // The chooser opens in the directory stored by the last import or export, or in the
            // chooser's default directory if none is stored.
            if (pathFilter != null)
                chooser = new JFileChooser(pathFilter);
            else
                chooser = new JFileChooser();
            
            chooser.addChoosableFileFilter(filter);
            
            // call the File Chooser Dialog
            int returnVal = chooser.showOpenDialog(Ide.getMainWindow());
            // processing the returnVal
            if (returnVal != JFileChooser.APPROVE_OPTION){
                return;
            }
            
            String fileFullName = chooser.getSelectedFile().getAbsolutePath();
            //file name empty
            if (fileFullName.trim().length() == 0){
                MessageDialog.error(Ide.getMainWindow(), DataminerNavigatorLrb.get("WORKFLOW_IMPORT_EMPTY_FILE"),DataminerNavigatorLrb.get("WORKFLOW_IMPORT_TITLE"), null);
                return;
            }
            
            File f = new File(fileFullName);
            String fileNme = f.getName();
            
            //check whether the file name contains extension
            if (fileNme.length() != 0 && (!FileHelper.isFileNameWithSuffix(fileNme))){
                fileFullName += ".xml";
                f = new File(fileFullName);
            }
            
            //file is not found
            if (f == null || !f.exists()){
                String msg = MessageFormat.format(DataminerNavigatorLrb.get("WORKFLOW_IMPORT_FILE_NOT_EXIST"),  f.getAbsolutePath());
                MessageDialog.error(Ide.getMainWindow(), msg,DataminerNavigatorLrb.get("WORKFLOW_IMPORT_TITLE"), null);
                return;
            }
            
            // The dialog receives the path with any appended suffix. The directory preference is
            // updated only after the dialog returns, so a cancelled chooser, a missing file or an
            // exception leaves it unchanged.
            ImportWorkflowDialog dlg = new ImportWorkflowDialog(fileFullName);
            dlg.invoke(context);
            // store the ouput directory for further access
            pref.setDataLocation(chooser.getCurrentDirectory().getAbsolutePath());
            
 
            return;
        } catch ( Exception ex ) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
            return;
        }
    }
    
    public static void deleteObjects(Context context) {
        //check whether any selected element is not deleteable
        Element[] elements = context.getSelection();
        // Checks every selected tree node before deleting anything. One node that cannot be
        // deleted blocks the whole selection; elements that are not tree nodes are not checked.
        for (Element element : elements){
            if (element instanceof BaseTreeNode){
                if (!((BaseTreeNode)element).isDeleteable() ){
                    MessageDialog.error(Ide.getMainWindow(), DataminerNavigatorLrb.get("DELETE_IMPOSSIBLE"), DataminerNavigatorLrb.get("DELETE_IMPOSSIBLE_TITLE"), null);
                    return;
                }
            }
        }

        
        // Order matters: the optional warning comes first, then the confirmation. A refused
        // confirmation stops here, before the background worker is created.
        deleteOptionalWarning(context);      
        if (!deleteConfirm(context)) {
            return;
        }
        
        // Deletion runs in a worker with a progress dialog whose message matches the kind and
        // number of selected nodes.
        DeleteObjectsWorker deleteWorker = new DeleteObjectsWorker(context, Ide.getMainWindow(), DataminerNavigatorLrb.get("DELETING_OBJECTS_TITLE"), getDeleteProgressMessage(context) );
        deleteWorker.start();
    }
    
    
    /**
     * Picks the singular or plural progress text from the type of the first element and the size
     * of the selection; other types keep the generic text. For example, three workflows give the
     * plural workflow message.
     */
    private static String getDeleteProgressMessage(Context context) {
        Element[] selected = context.getSelection();
        String deleteMsg = DataminerNavigatorLrb.get("DELETING_OBJECTS_DESCRIPTION");
        
        if (selected[0] instanceof ConnectionFolder) {
            deleteMsg = selected.length == 1 ? DataminerNavigatorLrb.get("DELETING_CONNECTION") :  DataminerNavigatorLrb.get("DELETING_CONNECTIONS");
        } else if (selected[0] instanceof ProjectFolder) {
            deleteMsg = selected.length == 1 ? DataminerNavigatorLrb.get("DELETING_PROJECT") :  DataminerNavigatorLrb.get("DELETING_PROJECTS");
        } else if (selected[0] instanceof WorkflowNode) {
            deleteMsg = selected.length == 1 ? DataminerNavigatorLrb.get("DELETING_WORKFLOW") :  DataminerNavigatorLrb.get("DELETING_WORKFLOWS");
        }
        
        return deleteMsg;        
    }
    
    private static boolean deleteConfirm(Context context) {
        Element[] selected = context.getSelection();
        // An empty selection counts as not confirmed, so deleteObjects deletes nothing.
        if (selected.length == 0) {
            return false;
        }
        
        // The confirmation text follows the same rule as the progress message: the first element's
        // type and whether one or several nodes are selected.
        String deleteMsg = DataminerNavigatorLrb.get("DELETE_NODES_CONFIRMATION_DESCRIPTION");
        
        if (selected[0] instanceof ConnectionFolder) {
            deleteMsg = selected.length == 1 ? DataminerNavigatorLrb.get("DELETE_CONN_CONFIRMATION_DESCRIPTION") :  DataminerNavigatorLrb.get("DELETE_CONNS_CONFIRMATION_DESCRIPTION");
        } else if (selected[0] instanceof ProjectFolder) {
            deleteMsg = selected.length == 1 ? DataminerNavigatorLrb.get("DELETE_PROJECT_CONFIRMATION_DESCRIPTION") :  DataminerNavigatorLrb.get("DELETE_PROJECTS_CONFIRMATION_DESCRIPTION");
        } else if (selected[0] instanceof WorkflowNode) {
            deleteMsg = selected.length == 1 ? DataminerNavigatorLrb.get("DELETE_WF_CONFIRMATION_DESCRIPTON") :  DataminerNavigatorLrb.get("DELETE_WFS_CONFIRMATION_DESCRIPTON");
        }
                
        return MessageDialog.confirm(Ide.getMainWindow(), deleteMsg, 
            DataminerNavigatorLrb.get("DELETE_NODES_CONFIRMATION_TITLE"), null, true);
    }
    
    private static void deleteOptionalWarning(Context context) {
        Element[] selected = context.getSelection();
        if (selected.length == 0) {
            return;
        }
        
        // The warning applies only when the first selected node is a project or a workflow.
        if (!(selected[0] instanceof ProjectFolder) && !(selected[0] instanceof WorkflowNode)) {
            return;
        }
                      
        MessageDialogPersistence mdp= MessageDialog.getPersistence();
        
        // The warning and the stored choice share the key "warnDeleteNavObjects". A stored FALSE
        // is overwritten with true just before the optional information dialog is shown under that
        // key.
        Boolean confirmation = mdp.getConfirmed("warnDeleteNavObjects");
        if ( confirmation != null ) {
            if ( confirmation == Boolean.FALSE ) 
                mdp.setConfirmed("warnDeleteNavObjects",true);
        }
                
        MessageDialog.optionalInformation("warnDeleteNavObjects", Ide.getMainWindow(), DataminerNavigatorLrb.get("DELETE_NODES_OPT_WARNING"),        
                                DataminerNavigatorLrb.get("DELETE_NODES_OPT_WARNING_TITLE"), null);      
    }
        
    public static void exportWorkflow(Context context) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        Writer w = null;

        try {
            Element[] selected = context.getSelection();
            // Assumes a non-empty selection; update enables export only for a single workflow
            // node.
            Element sel = selected[0];
            if (!(sel instanceof WorkflowNode)) {
                return;
            }
            WorkflowImportPreferenceSettings pref = WorkflowImportPreferenceSettings.getInstance(Preferences.getPreferences());
            //File filter
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML file", "xml");
            
            JFileChooser chooser = null;
            //Set last use dir as default
            String pathFilter = pref.getDataLocation();
            if (pathFilter != null) {
                chooser = new JFileChooser(pathFilter);
            } else {
                chooser = new JFileChooser();
            }
            // Builds a default file name that does not yet exist in the last-used directory by
            // appending a counter to the workflow name. For example, for workflow "Churn", if
            // Churn.xml exists it tries Churn1.xml, then Churn2.xml, and proposes the first free
            // name.
            Workflow wf = (Workflow)(((WorkflowNode)sel).getRepositoryData());
            String fn = wf.getName();
            File fc = new File(pathFilter + "\\" + fn + ".xml");
            int i = 1;
            while(fc.exists()) {
                fn = wf.getName() + i;
                fc = new File(pathFilter + "\\" + fn + ".xml");
                i++;
            }
            // Pre-fills the save dialog with the free name found above, without the ".xml" suffix.
            chooser.setSelectedFile(new File(fn));
            chooser.addChoosableFileFilter(filter);
            // invoke dialog
            int returnVal = chooser.showSaveDialog(Ide.getMainWindow());
            // processing the returnVal
            if (returnVal != JFileChooser.APPROVE_OPTION){
                return;
            }
            String fileFullName = chooser.getSelectedFile().getAbsolutePath();
            //file name empty
            if (fileFullName.trim().length() == 0){
                MessageDialog.error(Ide.getMainWindow(), DataminerNavigatorLrb.get("WORKFLOW_EXPORT_EMPTY_FILE"),DataminerNavigatorLrb.get("WORKFLOW_EXPORT_TITLE"), null);
                return;
            }
            
            File f = new File(fileFullName);
            String fileNme = f.getName();
            
            //check whether the file name contains extension
            if (fileNme.length() != 0 && (!FileHelper.isFileNameWithSuffix(fileNme))){
                fileFullName += ".xml";
                f = new File(fileFullName);
            }
            
            //ask before overwriting an existing file
            if (f != null && f.exists()){
                if (!MessageDialog.confirm(Ide.getMainWindow(), DataminerNavigatorLrb.get("WORKFLOW_EXPORT_FILE_OVERWRITE"), DataminerNavigatorLrb.get("WORKFLOW_EXPORT_TITLE"), null, true)){
                    return;
                }
            }
            
            // The workflow is exported to a string before the output file is opened, so a failed
            // export neither creates nor truncates the file.
            String result = ((WorkflowNode)sel).export(context);
            
            fos = new FileOutputStream(f);
            // The XML text is written with UTF-8 encoding. Closing the writer flushes it and
            // closes the underlying file stream.
            w = new OutputStreamWriter(fos,"UTF8");
            w.write(result);           
            w.close();
                        
            // The directory is stored only after a successful write, so the next import or export
            // chooser opens there.
            pref.setDataLocation(chooser.getCurrentDirectory().getAbsolutePath());
 
            return;
        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
            return;
        } finally {
            // If writing fails part-way, the streams opened so far are closed here, and errors
            // from close are ignored.
            if (w != null) {
                try {
                    w.close();
                } catch (Exception ex) {}
            }            
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ex) {}
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {}
            }
        }
    }

}
