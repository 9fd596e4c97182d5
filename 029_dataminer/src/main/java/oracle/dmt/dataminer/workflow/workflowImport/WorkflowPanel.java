/*
 * A Swing panel that asks for a workflow name and a choice between renaming or keeping model and
 * output table names, then creates the workflow and opens it in the navigator tree. The
 * constructor builds the components first, then applies resource strings, then groups the radio
 * buttons. validateAndWriteToState runs a progress task that checks the trimmed name against the
 * shared connection, writes the name and option into the dialog state, and calls finish on the
 * state to get a Workflow. When that succeeds, the caller finds the target folder node, builds a
 * WorkflowNode for the workflow, and adds and opens it. initializeFromState copies the state's
 * name back into the text field.
 */
package oracle.dmt.dataminer.workflow.workflowImport;

import java.sql.Connection;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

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
import oracle.ide.model.NodeFactory;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;

import org.xml.sax.SAXException;

public class WorkflowPanel extends JPanel implements DataminerGUIPanel {

    /**
     * initComponents must run first because initRes and initUI dereference the fields it creates.
     * initRes must run before initUI and before any text is placed in the name field.
     */
    public WorkflowPanel(Context context, WorkflowDialogState state) {
        super();
        initComponents();

        _context = context;
        _state = state;

        initRes();
        initUI();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        _jNameLabel = new JLabel();
        _jName = new JTextField();
        jOptionLabel = new JLabel();
        jRenameOptionBtn = new JRadioButton();
        jKeepOptionBtn = new JRadioButton();

        // The hard-coded option label text is replaced with a resource string in initRes.
        _jNameLabel.setDisplayedMnemonic('N');
        _jNameLabel.setText("Workflow Name:");

        jOptionLabel.setText("Object Name Management Options");

        jRenameOptionBtn.setText("Rename Model and Output Table names if necessary");

        jKeepOptionBtn.setText("Keep Existing Model and Output table names even if conflict exists");

        // Horizontally, the name label can grow without bound while the field stays at a fixed
        // preferred width of 292. The two radio buttons are indented 10 pixels under the option
        // label.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(_jNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jName, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jOptionLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jKeepOptionBtn)
                            .addComponent(jRenameOptionBtn))))
            .addContainerGap()));
        // Vertically, the label and the field share a baseline, and the option label and the two
        // buttons are stacked below them with related gaps.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(_jNameLabel)
                    .addComponent(_jName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jOptionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRenameOptionBtn)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jKeepOptionBtn)
                .addContainerGap()));
    }

    @Override
    public void initUI() {
        // The group makes the two options mutually exclusive. Rename is selected by default, so
        // setRenameObjects receives true unless the user picks keep.
        buttonGroup.add(jRenameOptionBtn);
        buttonGroup.add(jKeepOptionBtn);
        jRenameOptionBtn.setSelected(true);
    }

    @Override
    public void initRes() {
        ResourceUtils.resLabel(_jNameLabel, _jName, WorkflowLrb.get("CREATE_WORKFLOW_NAME"));
        _jNameLabel.getAccessibleContext().setAccessibleDescription(WorkflowLrb.get("CREATE_WORKFLOW_NAME_ADA"));
        _jNameLabel.getAccessibleContext().setAccessibleName(WorkflowLrb.get("CREATE_WORKFLOW_NAME"));

        _jName.getAccessibleContext().setAccessibleDescription(WorkflowLrb.get("CREATE_WORKFLOW_NAME_ADA"));
        _jName.getAccessibleContext().setAccessibleName(WorkflowLrb.get("CREATE_WORKFLOW_NAME"));

        // Replacing the document empties the field, so any state name has to be loaded through
        // initializeFromState after construction.
        _jName.setDocument(new TextFieldLimit(30));
        jOptionLabel.setText(WorkflowLrb.get("CREATE_WORKFLOW_OPTION"));
        ResourceUtils.resButton(jRenameOptionBtn, WorkflowLrb.get("CREATE_WORKFLOW_RENAME_OPTION"));
        jRenameOptionBtn
            .getAccessibleContext()
            .setAccessibleDescription(WorkflowLrb.get("CREATE_WORKFLOW_RENAME_OPTION_ADA"));
        jRenameOptionBtn.getAccessibleContext().setAccessibleName(
            WorkflowLrb.get("CREATE_WORKFLOW_RENAME_OPTION"));

        ResourceUtils.resButton(jKeepOptionBtn, WorkflowLrb.get("CREATE_WORKFLOW_KEEP_OPTION"));
        jKeepOptionBtn
            .getAccessibleContext()
            .setAccessibleDescription(WorkflowLrb.get("CREATE_WORKFLOW_KEEP_OPTION_ADA"));
        jKeepOptionBtn.getAccessibleContext().setAccessibleName(
            WorkflowLrb.get("CREATE_WORKFLOW_KEEP_OPTION"));

    }

    /**
     * Returns false when the name fails validation, when a step that writes the state fails, or
     * when no workflow is produced. Otherwise the new node is added to the tree and opened in its
     * editor.
     */
    public boolean validateAndWriteToState(WorkflowDialogState state) {

        boolean retValue = false;
        // A final copy lets the local class below capture the parameter.
        final WorkflowDialogState localState = state;

        try {

            // validates the name and creates the workflow behind a progress dialog
            class ValidateWriteThread extends ProgressRunnable {
                /**
                 * Stays null until localState.finish() returns normally.
                 */
                private Workflow _workflowObj = null;
                private boolean _canceled = false;
                /**
                 * Starts true and is cleared by any failing step. doWork returns this value, and
                 * getValidation exposes it to the caller after the task runs.
                 */
                boolean validated=true;
                /**
                 * Holds the trimmed field text, which is later written into the state as its name.
                 */
                private String workflowName;

                public ValidateWriteThread() {
                }

                public boolean getValidation() {
                	return validated;
                }

                public Workflow getWorkflowObj() {
                    return _workflowObj;
                }

                @Override
                protected Object doWork() throws Exception {
                    // get the connection
                    Connection newConn = null;
                    try {
                        // The shared connection for this context is used only to validate the
                        // name.
                        newConn = Connections.getSharedConnection(_context);

                        workflowName = _jName.getText();
                        // triming the blank space
                        workflowName = workflowName.trim();
                        // nameMode is fixed at 0, so the condition below reduces to the result of
                        // validateWorkflowName.
                        int nameMode = 0;

                            if ((nameMode == 0) && !Workflow
                                        .validateWorkflowName(newConn, workflowName, _context)) {
                                    validated=false;
                            }
                            
                            // An invalid name returns false before the state is touched, so no
                            // workflow is built and no failure dialog is shown here.
                            if(!validated) return validated;

                    }

                    catch (Exception e) {
                        // An exception from getting the connection or validating is reported, and
                        // the flag is cleared so the state-writing block is skipped.
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_TITLE"), WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_MESG"),null);
                        validated= false;
                    }

                    try {
                        // validated is false when the first block threw, because that catch
                        // records the failure; the state is then not written.
                        if(validated) {
                            // The state receives the trimmed name, so a field holding "  Flow1 "
                            // stores "Flow1".
                            localState.setName(getProjectName());
                            localState.setRenameObjects(jRenameOptionBtn.isSelected());
                            // The name and rename option must be set before finish, which builds
                            // the Workflow returned to the caller.
                            _workflowObj = localState.finish();
                        }
                    }
                    catch (SAXException saxe) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), saxe,WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_TITLE"), WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_MESG"),null);
                        validated= false;
                    }
                    catch (WorkflowImportException oie) {
                        // A WorkflowImportException only clears the flag and shows no dialog,
                        // unlike the other exceptions caught here.
                        validated= false;
                    }
                    catch (Exception ge) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ge,WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_TITLE"), WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_MESG"),null);
                        validated= false;
                    }
                    return validated;
                }

                /**
                 * Left empty; the caller reads the outcome through getValidation and
                 * getWorkflowObj instead.
                 */
                protected void finish(Object obj) {
                }

                /*
                * Marks the operation as canceled.
                */
                @Override
                protected void doCancel() {
                    super.doCancel();
                    // The flag is set after the superclass cancel handling has run.
                    _canceled = true;
                }

                /*
                * Query whether the operation was canceled.
                */
                public boolean isCanceled() {
                    return _canceled;
                }

			public String getProjectName() {
				return workflowName;
			}
            }

            ValidateWriteThread task = new ValidateWriteThread();
            task.setTitle(WorkflowLrb.get("WIZARD_CREATING_WORKFLOW_TITLE"));
            task.setMessage(WorkflowLrb.get("WIZARD_CREATING_WORKFLOW_MESG"));
            task.setCancelable(false);
            task.start(true);

            // The validation flag becomes the method's result, including when the tree update
            // below throws after a successful build.
            retValue = task.getValidation();
            // let us come of the task if the validation is not complete 
            if(!retValue) {
            	return retValue;
            }
            
            Workflow workflow = task.getWorkflowObj();

            // If no workflow was built, a null here means nothing is added to the tree.
            if (workflow == null) {
                return false;
            }
            // add the node to the tree and open it's editor.
            BaseTreeNode baseTreeNode = (BaseTreeNode) _context.getElement();
            TreeExplorer treeExplorer = ((NavigatorWindow) _context.getView()).getTreeExplorer();
            // The folder node must be resolved first, because the new WorkflowNode takes it as
            // both its parent and its source of the path.
            TNode node = findProjectFolder(treeExplorer, baseTreeNode, _context);
            WorkflowNode workflowNode = createWorkflowNode(node, workflow);
            addWorkflowNode(_context, workflowNode);
            
        }
        catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_TITLE"), WorkflowLrb.get("CREATE_WORKFLOW_FAILURE_MESG"),null);
        }
        return retValue;

    }

    /**
     * Only the name is restored; the rename option keeps its default selection.
     */
    public void initializeFromState(WorkflowDialogState state) {
        _jName.setText(state.getName());
    }

    /**
     * The node path is the folder URL path plus "/" plus the workflow name, so folder path
     * "/proj/A" and workflow "Flow1" give "/proj/A/Flow1". The node is then tied to the workflow's
     * repository data and id.
     */
    private WorkflowNode createWorkflowNode(TNode parent, Workflow workflow) {
        ProjectFolder projectFolder = (ProjectFolder) parent.getData();
        WorkflowNode node = ProjectFolderFilter.getWorkflowNode(projectFolder.getURL()
            .getPath() + "/" + workflow.getName(), true);
        node.setRepositoryData(workflow);
        node.setId(workflow.getId());
        node.setParent(parent);

        return node;
    }

    /**
     * Chooses the parent TNode from the selected node's kind. For a ConnectionFolder, the node
     * itself is searched for under its parent. For a ProjectFolder, the node is searched for from
     * the tree root and its ProjectFolder ancestor is taken. Any other node yields its parent
     * directly.
     */
    private TNode findProjectFolder(TreeExplorer treeExplorer, BaseTreeNode node, Context context) {
        TNode ret = null;
        if (!(node instanceof ConnectionFolder)) {
            if (node instanceof ProjectFolder) {
                TNode tNode = treeExplorer.searchTNode(node, treeExplorer.getRoot(), context);
                ret = tNode.getAncestorTNode(ProjectFolder.class, false);
                // This check only runs when assertions are enabled.
                assert (ret != null) : "Did not find TNode for ConnectionFolder!";
            }
            else {
                ret = node.getParent();
            }
        }
        else {
            TNode tNode = treeExplorer.searchTNode(node, node.getParent(), context);
            ret = tNode;
        }
        // Called on the chosen node before it is returned, in every branch.
        BaseDeferredFilter.getChildTreeNodes(ret);

        return ret;
    }

    /**
     * The node is added to the ProjectFolder resolved from the dialog state's root for _context,
     * not to the TNode found by findProjectFolder. The root is then marked with markDirty(false),
     * and the new node is selected and opened in the given context.
     */
    private void addWorkflowNode(Context context, WorkflowNode workflowNode) {
        ProjectFolder root = (ProjectFolder) NodeFactory.find(WorkflowDialogState.getRoot(_context));
        root.add(workflowNode, true);
        root.markDirty(false);
        workflowNode.selectAndOpen(context);
    }  

    /**
     * Read both by the panel's methods and by the progress task inside validateAndWriteToState.
     */
    private Context _context;
    private WorkflowDialogState _state;
    private JTextField _jName;
    private JLabel _jNameLabel;

    private ButtonGroup buttonGroup;
    private JRadioButton jKeepOptionBtn;
    private JLabel jOptionLabel;
    private JRadioButton jRenameOptionBtn;

}
