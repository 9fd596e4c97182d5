/*
 * Collects a workflow name, validates it against the repository, writes it into the shared
 * WorkflowDialogState and finishes that state, then in create mode inserts a node for the new
 * workflow into the navigator tree. The constructor builds the Swing components, records the
 * context, state and edit flag, and then loads localized labels. Validation and the state write
 * run inside a ProgressRunnable local class whose fields are read back once start returns. Callers
 * use initializeFromState after construction to fill the field.
 */
package oracle.dmt.dataminer.wizard.workflow;

import java.awt.Dimension;
import java.sql.Connection;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.ProjectFolderFilter;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Implements the workflow name panel of the workflow wizard.
 */
public class WorkflowPanel extends JPanel implements DataminerGUIPanel {
    /**
     * Supplies the shared connection, the navigator view and the selected tree element used when
     * placing a new workflow node.
     */
    private Context _context;
    private WorkflowDialogState _state;
    /**
     * Fixed at construction from state.isWorkflowModelEditMode(); it picks dialog texts and
     * decides whether a navigator node is added.
     */
    private boolean _editMode = false;

    public WorkflowPanel(Context context, WorkflowDialogState state) {
        // Must run before initRes, which dereferences the label and text field created here.
        initComponents();

        _context = context;
        _state = state;
        if (state.isWorkflowModelEditMode())
            _editMode = true;
        else
            _editMode = false;

        initRes();
        initUI();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        _jNameLabel = new JLabel();
        _jName = new JTextField();

        setMinimumSize(new Dimension(330, 50));
        setPreferredSize(new Dimension(330, 50));
        _jNameLabel.setDisplayedMnemonic('N');
        _jNameLabel.setLabelFor(_jName);
        // Placeholder text and mnemonic; initRes replaces them with the localized label through
        // ResourceUtils.resLabel.
        _jNameLabel.setText("Name:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label keeps a fixed 50-pixel preferred width while the field starts at 300 and
        // stretches up to Short.MAX_VALUE as the panel widens.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap()
                .addComponent(_jNameLabel, GroupLayout.PREFERRED_SIZE, 50,
                    GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_jName, GroupLayout.DEFAULT_SIZE, 300,
                    Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jNameLabel)
                    .addComponent(_jName, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()));
        // Overwritten by the localized description in initRes.
        _jName.getAccessibleContext().setAccessibleDescription("Project name");
    }


    // Variables declaration
    private JLabel _jNameLabel;
    private JTextField _jName;
    // End of variables declaration


    //
    //DataminerGUIpanel methods
    //
    @Override
    public void initUI() { }


    @Override
    public void initRes() {
        // Internationalized strings
        ResourceUtils.resLabel(_jNameLabel, _jName,
                               WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_NAME));

        _jNameLabel.getAccessibleContext().setAccessibleDescription(WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_NAME_ADA));
        _jNameLabel.getAccessibleContext().setAccessibleName(WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_NAME));
        _jName.getAccessibleContext().setAccessibleDescription(WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_NAME_ADA));
        _jName.getAccessibleContext().setAccessibleName(WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_NAME));

        // Replacing the document discards any text already in the field, so initializeFromState
        // has to be called after this.
        _jName.setDocument(new TextFieldLimit(30));
    }


    /**
     * Validates the entered name, writes it to the state and finishes the state.
     * In create mode the new workflow is added to the navigator.
     *
     * @param state dialog state to write to
     * @return whether the name was valid
     */
    public boolean validateAndWriteToState(WorkflowDialogState state) {
        // A final copy so the local runnable class can write to the caller's state.
        final WorkflowDialogState localState = state;
        boolean result = false;
        try {

            // The runnable collects its outcome in fields instead of returning it to the caller;
            // validated and _workflowObj are read once start returns.
            class ValidateWriteThread extends ProgressRunnable {

                /**
                 * Starts as true; a failed name check or an exception thrown during validation
                 * sets it to false, so the write step below is skipped.
                 */
                boolean validated = true;
                private boolean _canceled = false;
                /**
                 * Stays null unless localState.finish() completes without throwing.
                 */
                private Workflow _workflowObj = null;
                private String workflowName;

                public boolean getValidation() {
                    return validated;
                }

                public Workflow getWorkflowObj() {
                    return _workflowObj;
                }

                @Override
                protected Object doWork() throws Exception {
                    boolean nameUnchanged = false;
                    try {
                        Connection sharedConnection =
                            Connections.getSharedConnection(_context);

                        // Runs the name check, then copies the name into the state and finishes
                        // it; the Boolean it returns is not what the caller reads.
                        workflowName = _jName.getText();

                        // Trimming applies to both the check and the stored name, so "  wf1 " is
                        // validated and saved as "wf1".
                        workflowName = workflowName.trim();

                        // Check that the name is unique in the repository
                        if (_editMode &&
                            _state.getName().equals(workflowName))
                            nameUnchanged = true;

                        // A false result from validateWorkflowName clears validated, which makes
                        // the early return below skip the write step.
                        if (!nameUnchanged && !Workflow.validateWorkflowName(sharedConnection, workflowName,
                                  _context)) {
                            validated = false;
                        }
                        if (!validated)
                            return Boolean.valueOf(validated);
                    } catch (Exception e) {
                        // Any failure while obtaining the connection or validating shows the
                        // create-failure texts, even in edit mode, and marks the name invalid.
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                            WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_TITLE),
                                                            WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_MESG),
                                                            null);
                        validated = false;
                    }

                    try {
                        // copy data to state object
                        if (validated) {
                            // Uses the trimmed name kept in workflowName.
                            localState.setName(getProjectName());
                            // If finish throws, the dialog below is shown but validated stays true
                            // and _workflowObj stays null; the caller then returns false in create
                            // mode but true in edit mode.
                            _workflowObj = localState.finish();
                        }
                    } catch (Exception e) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                            WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_TITLE),
                                                            WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_MESG),
                                                            null);
                    }

                    return Boolean.valueOf(validated);
                }

                protected void finish(Object result) {
                }

                @Override
                protected void doCancel() {
                    super.doCancel();
                    _canceled = true;
                }

                public boolean isCanceled() {
                    return _canceled;
                }

                public String getProjectName() {
                    return workflowName;
                }
            }

            // Title and message are chosen from the edit flag so the progress dialog matches the
            // mode.
            ValidateWriteThread thread = new ValidateWriteThread();
            if (_editMode) {
                thread.setTitle(WorkflowLrb.get(WorkflowLrb.WIZARD_EDITING_WORKFLOW_TITLE));
                thread.setMessage(WorkflowLrb.get(WorkflowLrb.WIZARD_EDITING_WORKFLOW_MESG));
            } else {
                thread.setTitle(WorkflowLrb.get(WorkflowLrb.WIZARD_CREATING_WORKFLOW_TITLE));
                thread.setMessage(WorkflowLrb.get(WorkflowLrb.WIZARD_CREATING_WORKFLOW_MESG));
            }
            // Turns off cancel for the progress dialog, so doCancel and _canceled are not expected
            // to be reached from it.
            thread.setCancelable(false);
            thread.start(true);

            // The outcome is read right after start, so these reads rely on doWork having finished
            // by then.
            result = thread.getValidation();
            // If not validated, don't continue
            if (!result)
                return result;

            Workflow workflowObj = thread.getWorkflowObj();

            // If in edit mode, we're done
            if (_editMode)
                return result;

            // Add the new workflow to the navigator
            if (workflowObj != null) {
                // Get parent to add it to
                BaseTreeNode element = (BaseTreeNode)_context.getElement();

                // Resolves the project folder TNode from the selected element, then builds the
                // node under it; the view is cast to NavigatorWindow, so a different view type
                // would throw and reach the catch below.
                WorkflowNode node =
                    createWorkflowNode(findProjectFolder(((NavigatorWindow)_context.getView()).getTreeExplorer(),
                                                         element,
                                                         _context), workflowObj);
                // A null workflow in create mode means finishing the state failed, so false is
                // returned and no node is added.
                addWorkflowNode(_context, node);
            } else
                return false;

        } catch (Exception e) {
            // Shows edit-specific or create-specific texts; result keeps whatever was set before
            // the exception, so a failure after validation still returns true.
            if (_editMode)
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    WorkflowLrb.get(WorkflowLrb.EDIT_WORKFLOW_FAILURE_TITLE),
                                                    WorkflowLrb.get(WorkflowLrb.EDIT_WORKFLOW_FAILURE_MESG),
                                                    null);
            else
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_TITLE),
                                                    WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_FAILURE_MESG),
                                                    null);
        }
        return result;
    }

    /**
     * Fills the field from the state, for example the current name when editing.
     */
    public void initializeFromState(WorkflowDialogState state) {
        _jName.setText(state.getName());
    }

    //
    //helper methods
    //
    /**
     * Creates a workflow node for the given project node.  The workflow data
     * and id are assigned to the node and the project node becomes its parent.
     *
     * @param projectFolder TNode for the project to use
     * @param workflow workflow
     */
    private WorkflowNode createWorkflowNode(TNode projectFolder,
                                                            Workflow workflow) {
        // The node path is the project URL path plus "/" plus the workflow name, so a project at
        // "/proj1" and workflow "wf1" give "/proj1/wf1".
        ProjectFolder data = (ProjectFolder)projectFolder.getData();
        WorkflowNode workflowNode =
            ProjectFolderFilter.getWorkflowNode(data.getURL().getPath() + "/"
                                                   + workflow.getName(), true);

        workflowNode.setRepositoryData(workflow);
        workflowNode.setId(workflow.getId());

        // The node's parent is set here, before it is added to the project folder in
        // addWorkflowNode.
        workflowNode.setParent(projectFolder);
        return workflowNode;
    }

    /**
     * Finds the project folder TNode for the given navigator node and
     * loads its children.
     */
    private TNode findProjectFolder(TreeExplorer explorer, BaseTreeNode node,
                                    Context context) {
        TNode projectFolder = null;
        // For a ConnectionFolder the TNode is searched under the node's parent; for a
        // ProjectFolder it is searched from the tree root and its ProjectFolder ancestor is taken;
        // any other node yields its parent.
        if (!(node instanceof ConnectionFolder)) {
            if (node instanceof ProjectFolder) {
                projectFolder =
                        explorer.searchTNode(node, explorer.getRoot(), context)
                            .getAncestorTNode(ProjectFolder.class, false);
                assert projectFolder !=
                       null : "Did not find TNode for ConnectionFolder!";
            } else {
                projectFolder = node.getParent();
            }
        } else {
            projectFolder = explorer.searchTNode(node, node.getParent(), context);
        }

        // Loads the folder's children before the new node is added, so the add goes into a
        // populated child list.
        BaseDeferredFilter.getChildTreeNodes(projectFolder);

        return projectFolder;
    }

    /**
     * Add the workflow node to the current project folder and select it
     * in the navigator.
     *
     * @param context Context to select the node in
     * @param workflowNode workflow node
     */
    private void addWorkflowNode(Context context,
                                 WorkflowNode workflowNode) {
        // The folder comes from the _context field, while the context parameter is used only for
        // selection.
        ProjectFolder projectFolder = ProjectFolder.getProjectFolder(_context);
        projectFolder.add(workflowNode, true);
        // Clears the folder's dirty mark after the add.
        projectFolder.markDirty(false);
        workflowNode.selectAndOpen(context);
    }

}
