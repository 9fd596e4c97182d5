package oracle.dmt.dataminer.workflow.migration;

import java.io.StringReader;

import java.sql.Connection;

import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;

/**
 * Turns an imported workflow document into the workflow this client works with. A document of the
 * client's own schema is read as it is.
 */
public class Migration {

    private static Migration _instance = null;

    private Migration() {
    }

    public static synchronized Migration getInstance() {
        if (_instance == null)
            _instance = new Migration();
        return _instance;
    }

    /**
     * @param conn the connection the workflow is imported into
     * @param workflowXML the exported workflow document
     * @return the workflow it holds
     */
    public WorkflowProcess migrate(Connection conn, String workflowXML) throws Exception {
        return (WorkflowProcess)Workflow.createUnmarshaller().unmarshal(new StringReader(workflowXML));
    }
}
