package oracle.dmt.dataminer.workflow.model;

import java.util.List;

import oracle.dmt.dataminer.workflow.codegen.SQLDefinition;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;

/**
 * Implemented by nodes whose output can be referenced by generated lineage SQL; each method may
 * throw when the node cannot produce code.
 */
public interface CodeProvider
{
    /**
     * Get all source definitions from the code providing object
     * 
     * @return List of source definitions
     */
    List<SourceDefinition> getLineageSources() throws Exception;

    /**
     * No-argument form that builds a SQL definition for this provider alone, without binding it to
     * a caller node.
     */
    public SQLDefinition getLineageSQLDefinition() throws Exception;

    /**
     * Initialize the SQLDefinition based on parameter 'sql' provided by the caller, thereby making this instance
     * set the source object references with the provided 'node'. The provided 'node' must be the caller node
     * to allow this instance to correctly generate references to it in the output SQL.
     * 
     * @param node the caller node
     * @param sql the SQL definition to update
     * @throws Exception
     */
    public SQLDefinition getLineageSQLDefinition(AbstractNode node, SQLDefinition sql) throws Exception;
}
