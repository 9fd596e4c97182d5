/*
 * Holds the project name and comment edited in the project dialog and applies them to the
 * repository. The one-argument constructor starts create mode with a unique default name and an
 * empty comment. The two-argument constructor starts edit mode: it loads the given WorkflowProject
 * from the database behind a progress dialog when it is not yet loaded, then copies its name and
 * comment. finish then either creates a new project from the current values, or writes a changed
 * comment back and unloads the project. The static validators report the first rule a name or
 * comment breaks in an error dialog and return false.
 */
package oracle.dmt.dataminer.wizard.project;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.MessageDialog;

public class ProjectModel {

    /**
     * Supplies the shared connection for every database call this model makes.
     */
    private Context _context;
    private String _name;
    private String _comment;
    private boolean _editMode = false;
    /**
     * Set only by the edit-mode constructor and stays null in create mode, where finishCreate
     * never reads it.
     */
    private WorkflowProject _projectState = null;

    public ProjectModel(Context context) {
        _context = context;
        _editMode = false;
        loadDefaults();
    }
    
    public ProjectModel(Context context, WorkflowProject project) throws Exception {
        _context = context;
        _editMode = true;
        _projectState = project;    
        loadProject();
    }
    
    /**
     * Goes to the database only when the project is not yet loaded, so an already loaded project
     * opens without a round trip.
     */
    private void loadProject() throws Exception {
        if (!_projectState.isLoaded()) {
            loadProjectStateFromDB();
        }
        
        _name = _projectState.getName();
        _comment = _projectState.getComment();
    }
    
    /**
     * Runs the load in a ProgressRunnable that cannot be canceled. The object doWork returns is
     * not used; loadProject reads name and comment from _projectState afterwards.
     */
    private void loadProjectStateFromDB() throws Exception {
        final Connection conn = Connections.getSharedConnection(_context);
        class Loader extends ProgressRunnable {

            private boolean _canceled;

            @Override
            protected Object doWork() throws Exception {
                _projectState.load(conn);
                return _projectState;
            }
            protected void finish(Object obj) {}
            @Override
            protected void doCancel() {
                super.doCancel();
                _canceled = true;
            }
            public boolean isCanceled() {
                return _canceled;
            }
         }
         Loader loader = new Loader();
         loader.setTitle(ProjectLrb.get(ProjectLrb.RETRIEVING_PROJECT));
         loader.setMessage(ProjectLrb.get(ProjectLrb.RETRIEVING_PROJECT_DETAILS));
         loader.setCancelable(false);
         try {
             loader.start(true);
         } catch (ProgressException e) {
            // The ProgressException is printed and rethrown, so the edit-mode constructor fails
            // and CreateProjectDialog shows the edit failure dialog.
            e.printStackTrace();
            throw e;
         }
    }
    
    /**
     * Checks if the model is in edit mode.
     * @return Returns true when it is in edit mode else false.
     */
    public boolean isProjectModelEditMode() {
        return _editMode;
    }
    
    /**
     * Checks if the comment is valid.
     * Throws up an error message if needed.
     * @param comment the comment entered.
     * @return returns true if valid.
     */
    public static boolean validateProjectComment(Connection connection, String comment) {
        
        // The local length check comes before the database byte check, so at most one error dialog
        // appears. For example, a comment that passes the first check but fails the second shows
        // COMMENT_TOO_LONG_BYTES filled with 4000.
        boolean valid = true;
        String message = "";
        if (!WorkflowProject.validateCommentLength(comment)) {
            valid = false;
            message = 
                MessageFormat.format(ProjectLrb.get(ProjectLrb.COMMENT_TOO_LONG), 
                                     Integer.toString(4000));
            MessageDialog.error(Ide.getMainWindow(), message, ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_COMMENT),null);
        }
        else if (!WorkflowProject.validateCommentLengthAtDB(connection, comment)) {
            valid = false;
            message = 
                MessageFormat.format(ProjectLrb.get(ProjectLrb.COMMENT_TOO_LONG_BYTES), 
                                     Integer.toString(4000));
            MessageDialog.error(Ide.getMainWindow(), message, ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_COMMENT),null);
        }
        return valid;
    }
    
    /**
     * Checks if the project name is valid and unique.
     * Shows an error message if needed.
     *
     * @param projectName The project Name to check
     * @return returns true if valid.
     */
    public static boolean validateProjectName(Connection connection, String projectName) {
        // Checks run in this order: empty, length up to 30, no slash, unique, then byte length at
        // the database. Only the first failure is reported. A name that is both a duplicate and
        // too long in bytes therefore shows only PROJECT_NAME_NOT_UNIQUE.
        boolean valid = true;
        String message = "";
        try {
            if (projectName.length() == 0) {
                valid = false;
                MessageDialog.error(Ide.getMainWindow(),ProjectLrb.get(ProjectLrb.PROJECT_NAME_EMPTY), ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_NAME),null);
            }
            else if (!WorkflowProject.validateProjectNameLength(projectName)) {
                valid = false;
                message = 
                    MessageFormat.format(ProjectLrb.get(ProjectLrb.PROJECT_NAME_TOO_LONG), 
                                         Integer.toString(30));
                MessageDialog.error(Ide.getMainWindow(), message, ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_NAME),null);
            }
            else if (!WorkflowProject.validateProjectNameHasNoSlash(projectName)) {
                valid = false;
                MessageDialog.error(Ide.getMainWindow(), ProjectLrb.get(ProjectLrb.PROJECT_NAME_CONTAINS_SLASH), ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_NAME),null);
            }
            else if (!WorkflowProject.validateProjectNameUnique(connection, projectName)) {
                valid = false;
                MessageDialog.error(Ide.getMainWindow(), ProjectLrb.get(ProjectLrb.PROJECT_NAME_NOT_UNIQUE), ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_NAME),null);
            }
            else if (!WorkflowProject.validateProjectNameLengthAtDB(connection, projectName)) {
                valid = false;
                message = 
                    MessageFormat.format(ProjectLrb.get(ProjectLrb.PROJECT_NAME_TOO_LONG_BYTES), 
                                         Integer.toString(30));
                MessageDialog.error(Ide.getMainWindow(), message, ProjectLrb.get(ProjectLrb.CREATE_PROJECT_ERROR_NAME),null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    
    private WorkflowProject finishCreate() throws Exception {
        WorkflowProject project = null;

        /* Create the project */
        WorkflowProject projectObj = null;
        // Creates the project with the current name and comment. A null id makes the method return
        // null, while a non-null id is wrapped in a new WorkflowProject with a null third
        // argument.
        BigDecimal projectId = 
            WorkflowProject.createProject(Connections.getSharedConnection(_context), 
                                          getName(), 
                                          getComment());

        if (projectId != null) {
            projectObj = new WorkflowProject(getName(), projectId, null);
            project = projectObj;
        }
        return project;
    }
    
    /**
     * Only the comment can change here. It is written to the database and then to the in-memory
     * project, and only when it differs from the loaded comment.
     */
    private WorkflowProject finishEdit() throws Exception {
        WorkflowProject project = null;

        /* Edit the project. We only allow changing the comment. */
        try {
            Connection conn = Connections.getSharedConnection(_context);
            String oldComment = _projectState.getComment();
            if (!oldComment.equals(_comment)) {
                _projectState.setComment(conn,_comment);
                // update the comment in memory.
                _projectState.setComment(_comment);
            }

            project = _projectState;
        }
        finally {
            // unload runs even when the update throws. Its own exceptions are printed instead of
            // thrown, so they cannot replace the update's exception. The returned project has
            // already been unloaded.
            try {
                if (_projectState != null) {
                    _projectState.unload();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return project;
    }
    
    
    /**
     * Chooses creation or update by the mode fixed at construction. The name and comment should be
     * validated before this is called.
     */
    public WorkflowProject finish() throws Exception {
        if (!_editMode) {
            return finishCreate();
        }
        else {
            return finishEdit();
        }
    }

    /**
     * Create-mode defaults: a generated unique name and an empty comment.
     */
    private void loadDefaults() {
        _name = loadDefaultName();
        _comment = "";
    }

    /**
     * Returns an empty string when the connection or the name lookup throws. The exception is
     * printed, and the user then sees an empty name field.
     */
    private String loadDefaultName() {
        Connection conn = null;
        final String DEFAULT_PROJECT_BASE_NAME = ProjectLrb.get(ProjectLrb.PROJECT_DEFAULT_NAME);
        String defaultName = "";
        try {
            conn = Connections.getSharedConnection(_context);
            defaultName = WorkflowProject.createUniqueProjectName(conn,DEFAULT_PROJECT_BASE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultName;
    }

    public String getName() {
        return _name.toString();
    }

    public void setName(String name) {
        _name = name;
    }

    public String getComment() {
        // Returns an empty string for a null comment, so callers such as finishCreate never
        // receive null.
        return (_comment == null)? "": _comment.toString();
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public Context getContext() {
        return _context;
    }
}
