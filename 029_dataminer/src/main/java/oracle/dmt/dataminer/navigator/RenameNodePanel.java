/*
 * Holds the single text field of the rename dialog and performs the rename when the dialog closes.
 * The constructor stores the node kind and current name. It then builds the layout, attaches
 * resource text and the input document, and fills in the current name, in that order because the
 * later steps use components the first one creates. doWork validates the new name against the
 * repository, renames the repository object, and then moves the navigator node to a URL under the
 * same parent. It returns true only when that whole sequence succeeds.
 */
package oracle.dmt.dataminer.navigator;

import java.sql.Connection;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.dmt.dataminer.wizard.project.ProjectModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.net.URLFactory;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class RenameNodePanel extends JPanel implements DataminerGUIPanel {

    private boolean _isProject, _isWorkflow;
    private String _currentName;
    private Context _context;
    
    /** Creates new form RenameNodePanel
     * @param _projectNode
     * @param _workflowNode
     * @param currentName
     */
    public RenameNodePanel(Context context, 
                           boolean _projectNode, 
                           boolean _workflowNode, 
                           String currentName) {
        super();
        _context = context;
        _isProject = _projectNode;
        _isWorkflow = _workflowNode;
        _currentName = currentName;
        // initComponents must run first, because initRes and initUI dereference the label and
        // field it creates.
        initComponents();
        initRes();
        initUI();
     }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        _jRenameLabel = new JLabel();
        _jRenameValue = new JTextField();

        _jRenameLabel.setText("Rename To:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jRenameLabel, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jRenameValue, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jRenameLabel).addComponent(_jRenameValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(33, Short.MAX_VALUE)));
    }//GEN-END:initComponents

    public void initRes() {
        // Replaces the literal label text from initComponents with the bundle text and ties the
        // label to the text field.
        ResourceUtils.resLabel(_jRenameLabel, _jRenameValue,
                               DataminerNavigatorLrb.get("RENAME_TO_LABEL"));
        _jRenameLabel.getAccessibleContext().setAccessibleDescription(DataminerNavigatorLrb.get("RENAME_TO_LABEL_ADA"));
        
        // Project and workflow nodes both get a TextFieldLimit(30) document; any other node keeps
        // the default document. A new document starts empty, so initUI has to set the text
        // afterwards.
        if(_isProject) {
            _jRenameValue.setDocument(new TextFieldLimit(30));
        }
        else if(_isWorkflow) {
            _jRenameValue.setDocument(new TextFieldLimit(30));
        }
    }

    public void initUI() {       
        _jRenameValue.setText(_currentName);
    }
    
    public boolean doWork() {
        boolean wasSaved = false;
       
        Connection connection = null;
        
        try {
      
            // A node that is neither a project nor a workflow skips both branches, so doWork
            // returns false and shows nothing.
            if (_isProject) {
                connection =
                        Connections.getSharedConnection(_context);

                // The comparison uses the untrimmed text. Typing "P1 " for a project named P1
                // passes this check, then trims back to P1 before validation.
                if (!_currentName.equals(_jRenameValue.getText())) {
                    String projName = _jRenameValue.getText().trim();;
                
                    // Returning false here vetoes the dialog close and leaves the user in the
                    // dialog. ProjectModel.validateProjectName decides what counts as a valid
                    // name.
                    if(!ProjectModel.validateProjectName(connection, projName)) {
                        return false;
                    }
                
                    ProjectFolder node = (ProjectFolder)_context.getNode();
                    WorkflowProject wp =
                        (WorkflowProject)node.getRepositoryData();
                    // The repository rename comes before the node rename. If it throws, the catch
                    // below runs and the node stays under its old URL.
                    wp.rename(connection, projName);                
                    BaseTreeNode tn =
                        (BaseTreeNode)node.getParent().getData();
                    // The new URL path is the parent node's path plus the new name. For example,
                    // "/conn" plus "/" plus "P2" gives "/conn/P2".
                    String path = tn.getURL().getPath() + "/" + projName;
                
                    node.rename(URLFactory.newURL(DMURLFileSystemHelper.getProtocol(),
                                              path)); // reset to new name
                    wasSaved = true;
                } else {
                    wasSaved = false;
                    MessageDialog.error(Ide.getMainWindow(),
                                     DataminerNavigatorLrb.get("RENAME_PROJECT_NAME_NOT_CHANGED"),
                                     DataminerNavigatorLrb.get("RENAME_PROJECT_ERROR_NAME"),
                                     null);
                }
                
            } else if(_isWorkflow) {
                // Unlike the project branch, this unchanged-name check runs before any connection
                // is fetched.
                if (_currentName.equals(_jRenameValue.getText())) {
                    wasSaved = false;
                    MessageDialog.error(Ide.getMainWindow(),
                                     DataminerNavigatorLrb.get("RENAME_WORKFLOW_NAME_NOT_CHANGED"),
                                     DataminerNavigatorLrb.get("RENAME_WORKFLOW_ERROR_NAME"),
                                     null);
                } else {                
                    connection =
                            Connections.getSharedConnection(_context);
                    String workflowName =
                        _jRenameValue.getText().trim();
                    if(!Workflow.validateWorkflowName(connection, workflowName, _context)) {
                        return false;
                    }
                
                    WorkflowNode node = (WorkflowNode)_context.getNode();
                    Workflow w = (Workflow)node.getRepositoryData();
                    Connection sessionConnection = null;
                    // Each workflow node keeps its own session connection. A unique one is opened
                    // and stored on the node the first time, then reused on later renames.
                    if(node.getSessionConnection() == null) {
                        sessionConnection = Connections.
                                                            getUniqueConnection(_context);
                        node.setSessionConnection(sessionConnection);
                    } else {
                        sessionConnection=node.getSessionConnection();
                    }
                    // Read-only workflows are rejected with a message and nothing changes. The
                    // rename passes "W" when the workflow is loaded and "R" otherwise.
                    if(!w.isReadOnly()) {
                       w.rename(node.getSessionConnection(),
                            workflowName, w.isLoaded()?"W":"R");
                       BaseTreeNode tn =
                           (BaseTreeNode)node.getParent().getData();
                       String path =
                           tn.getURL().getPath() + "/" + workflowName;
                       node.rename(URLFactory.newURL(DMURLFileSystemHelper.getProtocol(),
                                                 path)); // reset to new name
                       wasSaved = true;
                    } else {
                        wasSaved = false;
                        MessageDialog.error(Ide.getMainWindow(),
                                         DataminerNavigatorLrb.get("RENAME_WORKFLOW_READ_ONLY"),
                                         DataminerNavigatorLrb.get("RENAME_WORKFLOW_ERROR_NAME"),
                                         null);
                    }
                    
                }
            }
            
        } catch(Exception e) {
            // Any exception is reported with the workflow messages, whichever node kind was being
            // renamed, and false is returned so the dialog stays open.
            wasSaved = false;
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                              e,
                                              DataminerNavigatorLrb.get("RENAME_WORKFLOW_ERROR_NAME"),
                                              DataminerNavigatorLrb.get("RENAME_WORKFLOW_NAME_NOT_CHANGED"),
                                              null);
        }
        return wasSaved;
       
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel _jRenameLabel;
    private JTextField _jRenameValue;
    // End of variables declaration//GEN-END:variables

}
