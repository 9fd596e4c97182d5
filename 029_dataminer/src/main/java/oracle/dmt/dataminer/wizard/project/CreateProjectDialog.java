/*
 * Shows one dialog that either creates a new workflow project or edits the properties of the
 * selected one, chosen by the edit flag fixed at construction. invoke builds a ProjectModel from
 * the context, wraps a ProjectPanel in the dialog, fills the panel from the model and runs the
 * dialog. A vetoable listener keeps the dialog from closing while the panel's
 * validateAndWriteToState returns false. Any exception from these steps is shown in an exception
 * dialog with mode-specific texts. cancel runs whenever invoke does not succeed, and the per-call
 * fields are cleared before it returns.
 */
package oracle.dmt.dataminer.wizard.project;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class CreateProjectDialog {

    /**
     * Static, so one cached icon is shared by every instance. getIcon fills it lazily and invoke
     * resets it to null.
     */
    private static Icon _icon = null;
    private ProjectModel _state;
    protected JEWTDialog _dlg;
    /**
     * Passed to the JEWTDialog constructor. The title is then replaced through setTitle with the
     * localized text from getDialogTitle.
     */
    protected String wizName = "Create Project";

    private boolean _editMode = false;

    public CreateProjectDialog() {
        _editMode = false;
    }

    public CreateProjectDialog(boolean editMode) {
        _editMode = editMode;
    }

    /**
     * Takes the panel from the overridable buildPanel, so a subclass can supply its own panel.
     * Header image, description, title and help topic all follow the edit flag.
     */
    protected JEWTDialog buildDialog(Context context, ProjectModel state) {

        final ProjectPanel panel = buildPanel(context, state);

        IdeMainWindow mw = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mw, wizName, 7);
        dlg.setContent(panel);

        dlg.setTitle(getDialogTitle());
        DialogHeader header = new DialogHeader();
        header.setHeaderImage(getHeaderImage());
        header.setHeaderDescription(getHeaderDescription());

        dlg.setDialogHeader(header);
        registerHelp(dlg);
        return dlg;
    }

    /**
     * The topic is registered on the dialog content, which is the panel set just before.
     */
    private void registerHelp(JEWTDialog dialog) {
        if (!_editMode) {
            HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "project_create");
        } else {
            HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "project_properties");
        }
    }

    /**
     * Uses the same keys as getDialogTitle: the edit title in edit mode, otherwise the create
     * title.
     */
    protected String getHeaderTitle() {
        if (_editMode) {
            return ProjectLrb.get(ProjectLrb.EDIT_PROJECT_DIALOG_TITLE);
        }
        return ProjectLrb.get(ProjectLrb.CREATE_PROJECT_DIALOG_TITLE);
    }

    protected String getHeaderDescription() {
        if (_editMode) {
            return ProjectLrb.get(ProjectLrb.EDIT_PROJECT_DESCRIPTION);
        }
        return ProjectLrb.get(ProjectLrb.CREATE_PROJECT_DESCRIPTION);
    }


    protected String getDialogTitle() {
        if (_editMode) {
            return ProjectLrb.get(ProjectLrb.EDIT_PROJECT_DIALOG_TITLE);
        }
        return ProjectLrb.get(ProjectLrb.CREATE_PROJECT_DIALOG_TITLE);

    }


    /**
     * In edit mode the first element of the context selection must be a BaseTreeNode whose
     * repository data is a WorkflowProject. An empty selection or another type throws, and
     * invoke's catch reports it. The assert only runs when assertions are enabled. The edit-mode
     * ProjectModel constructor may load the project from the database.
     */
    protected ProjectModel buildState(Context context) throws Exception {
        ProjectModel state = null;
        if (_editMode) {
            Object object = context.getSelection()[0];
            BaseTreeNode selectedTreeNode = (BaseTreeNode)object;
            WorkflowProject project = (WorkflowProject)selectedTreeNode.getRepositoryData();

            assert (project != null) : "Project repository object is null.";
            state = new ProjectModel(context, project);
        } else {
            state = new ProjectModel(context);
        }
        return state;
    }

    /**
     * Returns the result of WizardLauncher.runDialog, or false when any step throws before or
     * during the dialog.
     */
    public boolean invoke(Context context) {

        boolean createSuccess = false;
        try {

            /* Create the default state */
            _state = buildState(context);

            if (_state != null) {
                JEWTDialog dlg = buildDialog(context, _state);
                dlg.setResizable(true);

                // get the project panel.
                final ProjectPanel panel = (ProjectPanel)dlg.getContent();

                // add a vetoable change listener to the dialog.
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    // Reacts only when the "closed" property changes to TRUE. A false result from
                    // the panel's check vetoes that change by throwing, so the dialog stays open
                    // with the user's input.
                    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                        String property = event.getPropertyName();
                        Object value = event.getNewValue();

                        /* Only validate when the dialog is being closed */
                        if (property.equals("closed") && Boolean.TRUE.equals(value)) {
                            // Reads the _state field at close time. It is still set because the
                            // fields are cleared only after runDialog returns.
                            if (!panel.validateAndWriteToState(_state)) {
                                throw new PropertyVetoException("panel", event);
                            }
                        }
                    } // vetoableChange
                });

                this._dlg = dlg;

                if (_dlg != null) {
                    /* Set the values in the panel */
                    panel.initializeFromState(_state);

                    /* Run the dialog */
                    createSuccess = WizardLauncher.runDialog(_dlg);
                }
            }

        } catch (Exception e) {

            /* An error has occured */
        	if (!_editMode) {
        		// The create or edit failure title and message are picked by the same flag as the
        		// dialog texts.
        		ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
        				ProjectLrb.get(ProjectLrb.CREATE_PROJECT_FAILURE_TITLE), 
        				ProjectLrb.get(ProjectLrb.CREATE_PROJECT_FAILURE_MESG), null);
        	}
        	else {
        		ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, 
        				ProjectLrb.get(ProjectLrb.EDIT_PROJECT_FAILURE_TITLE), 
        				ProjectLrb.get(ProjectLrb.EDIT_PROJECT_FAILURE_MESG), null);
        	}


        } finally {
            /* If the operation wasn't successful, run the 'cancel' code */
            if (!createSuccess) {
                // Runs both after an exception and when runDialog returns false.
                cancel();
            }
        }

        // Free the memory
        _state = null;
        _dlg = null;
        // _icon is static, so clearing it drops the cached icon for all instances. The next
        // getIcon reloads it.
        _icon = null;
        return createSuccess;

    }

    /**
     * Hook for subclasses, called from invoke's finally block whenever the dialog did not succeed.
     */
    protected void cancel() {
        // do nothing
    }

    protected ProjectPanel buildPanel(Context context, ProjectModel state) {
        ProjectPanel panel = new ProjectPanel(context, state);
        return panel;
    }

    /**
     * Casts to ImageIcon, so getIcon must return an ImageIcon here.
     */
    protected Image getHeaderImage() {
        return ((ImageIcon)getIcon()).getImage();
    }

    public Icon getIcon() {
        // The bundle value under CREATE_PROJECT_DIALOG_IMAGE is handed to
        // UIResourceHelper.getImageIcon together with the runtime class. The result is kept until
        // invoke clears it.
        if (_icon == null) {
            _icon =
                UIResourceHelper.getImageIcon(this.getClass(),ProjectLrb.get(ProjectLrb.CREATE_PROJECT_DIALOG_IMAGE));
        }
        return _icon;
    }
}
