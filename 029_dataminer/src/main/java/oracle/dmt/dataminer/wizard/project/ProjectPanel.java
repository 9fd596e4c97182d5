package oracle.dmt.dataminer.wizard.project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.ConnectionFolderFilter;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Implements the name and comment panel of the project dialog. Closing the dialog checks both,
 * writes them to the model and finishes it; a new project is added under its connection in the
 * navigator. In edit mode only the comment can change.
 */
public class ProjectPanel extends JPanel implements DataminerGUIPanel {
    private Context _context;
    private boolean _editMode;

    private JLabel _jNameLabel = new JLabel();
    private JTextField _jName = new JTextField(30);
    private JLabel _jCommentLabel = new JLabel();
    private JTextArea _jComment = new JTextArea(5, 30);

    public ProjectPanel(Context context, ProjectModel state) {
        _context = context;
        // The mode is read once here. It decides which name checks run and whether a navigator
        // folder is added.
        _editMode = state.isProjectModelEditMode();
        initRes();
        initUI();
    }

    @Override
    public void initRes() {
        ResourceUtils.resLabel(_jNameLabel, _jName, ProjectLrb.get(ProjectLrb.CREATE_PROJECT_NAME));
        ResourceUtils.resLabel(_jCommentLabel, _jComment, ProjectLrb.get(ProjectLrb.CREATE_PROJECT_COMMENT));
        _jName.getAccessibleContext().setAccessibleDescription(ProjectLrb.get(ProjectLrb.CREATE_PROJECT_NAME_ADA));
        _jComment.getAccessibleContext().setAccessibleDescription(ProjectLrb.get(ProjectLrb.CREATE_PROJECT_COMMENT_ADA));
    }

    @Override
    public void initUI() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        add(_jNameLabel, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(_jName, c);
        c.gridx = 0;
        c.gridy = 1;
        // The constraints object is reused, so the label row must reset the weight and fill set
        // for the name field.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(_jCommentLabel, c);
        c.gridx = 1;
        c.weightx = 1;
        // The comment area alone takes extra height and fills its cell in both directions.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        _jComment.setLineWrap(true);
        _jComment.setWrapStyleWord(true);
        add(new JScrollPane(_jComment), c);
        // The model saves only the comment of an existing project.
        _jName.setEditable(!_editMode);
    }

    /**
     * Checks the name (of a new project) and the comment, writes them to the state and finishes
     * it. Each check shows its own message.
     *
     * @return whether the project was created or saved
     */
    public boolean validateAndWriteToState(ProjectModel state) {
        try {
            // This is the context's shared connection, so it is not closed here.
            Connection conn = Connections.getSharedConnection(_context);
            // The name is trimmed, but the comment is kept exactly as typed.
            String name = _jName.getText().trim();
            String comment = _jComment.getText();
            // The name is checked only for a new project, because it cannot be edited in edit
            // mode.
            if (!_editMode && !ProjectModel.validateProjectName(conn, name))
                return false;
            if (!ProjectModel.validateProjectComment(conn, comment))
                return false;
            // The state is written only after both checks pass. A failed check leaves it
            // untouched.
            state.setName(name);
            state.setComment(comment);
            // A null project means finish() did not succeed. No folder is added and the dialog
            // stays open.
            WorkflowProject project = state.finish();
            if (project != null && !_editMode)
                addProjectFolder(project);
            return project != null;
        } catch (Exception e) {
            // Any failure, including one from finish(), is shown with the edit or create wording,
            // and the dialog stays open.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                ProjectLrb.get(_editMode ? ProjectLrb.EDIT_PROJECT_FAILURE_TITLE : ProjectLrb.CREATE_PROJECT_FAILURE_TITLE),
                ProjectLrb.get(_editMode ? ProjectLrb.EDIT_PROJECT_FAILURE_MESG : ProjectLrb.CREATE_PROJECT_FAILURE_MESG),
                null);
            return false;
        }
    }

    /**
     * Fills both fields from the state. In edit mode this is the only way the name appears.
     */
    public void initializeFromState(ProjectModel state) {
        _jName.setText(state.getName());
        _jComment.setText(state.getComment());
    }

    /**
     * Adds the new project's folder under the connection the dialog was opened on.
     */
    private void addProjectFolder(WorkflowProject project) {
        Node node = _context.getNode();
        // The context node is either the connection folder itself or a tree node below it. For a
        // tree node, the nearest ConnectionFolder above its parent is used.
        ConnectionFolder connFolder = node instanceof ConnectionFolder ? (ConnectionFolder)node :
            (ConnectionFolder)((BaseTreeNode)node).getParent().getAncestor(ConnectionFolder.class, true);
        ProjectFolder projFolder =
            ConnectionFolderFilter.getProjectFolder(connFolder.getURL().getPath() + "/" + project.getName(), true);
        projFolder.setRepositoryData(project);
        projFolder.setId(project.getId());
        projFolder.setConnectionFolder(connFolder);
        connFolder.add(projFolder, true);
        connFolder.markDirty(false);
    }
}
