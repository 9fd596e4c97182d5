package oracle.dmt.dataminer.workflow.migration;

import java.io.StringReader;

import java.sql.Connection;

import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;

/**
 * Brings an exported workflow document into the form this release reads. The workflow schema of
 * this release carries no version of its own, so a document is checked against the schema and
 * read as it is; one that does not conform fails with the schema's message.
 */
public class Migration {
    private static final Migration INSTANCE = new Migration();

    private Migration() {
    }

    public static Migration getInstance() {
        return INSTANCE;
    }

    public WorkflowProcess migrate(Connection conn, String workflowXML) throws Exception {
        // The schema check runs before unmarshalling, so a document that does not conform fails
        // with the schema's message and no partial workflow is read.
        Workflow.validateWorkflow(workflowXML);
        return (WorkflowProcess)Workflow.createUnmarshaller().unmarshal(new StringReader(workflowXML));
    }
}
