package oracle.dmt.dataminer.wizard.workflow;

import java.math.BigDecimal;
import java.sql.Timestamp;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.WorkflowWizard;
import oracle.ide.Context;
import oracle.ide.net.URLFileSystem;

/**
 * Holds the name of the workflow the dialog creates in the selected project. It starts with a
 * name no workflow of the project has; finish() creates the workflow in the repository.
 */
public class WorkflowDialogState {

    private Context _context;
    private String _name;

    /**
     * The default name is worked out once, from the context given, when the dialog opens.
     */
    public WorkflowDialogState(Context context) {
        _context = context;
        _name = loadDefaultName();
    }

    /**
     * On failure the default name stays "", which the panel's name check then rejects.
     */
    private String loadDefaultName() {
        try {
            // getName keeps only the name part of the URL built for a new diagram.
            return URLFileSystem.getName(WorkflowWizard.buildNewDiagramURL(_context,
                                             WorkflowLrb.get(WorkflowLrb.DEFAULT_NAME), ""));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The dialog only creates workflows.
     */
    public boolean isWorkflowModelEditMode() {
        return false;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * Creates the workflow in the selected project; null when the repository gives no id.
     */
    public Workflow finish() throws Exception {
        // The project comes from the context when finish runs, not when the dialog opened.
        BigDecimal projectId = ProjectFolder.getProjectFolder(_context).getId();
        // This one-element array is handed to create. Its value is not read again here.
        Timestamp[] createTime = { new Timestamp(0) };
        BigDecimal id = Workflow.create(Connections.getSharedConnection(_context), projectId, _name, "", createTime);
        return id == null ? null : new Workflow(_name, id, projectId);
    }
}
