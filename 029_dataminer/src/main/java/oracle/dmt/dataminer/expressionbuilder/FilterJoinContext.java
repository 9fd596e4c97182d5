/*
 * Carries the inputs for editing a join node's filter expression: the join's own query, the nodes
 * that feed it and the queries of those nodes.
 */
package oracle.dmt.dataminer.expressionbuilder;

import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;

public class FilterJoinContext extends AbstractExpressionBuilderContext
{
    private AbstractNode[] m_sourceNodes;
    private String[] m_sourceQueries;

    /**
     * Constructor - one node and its source nodes and queries
     * @param sourceNodes
     * @param sourceQueries
     * @param miningNode
     * @param query
     * @param expression
     */
    public FilterJoinContext(AbstractNode[] sourceNodes, String[] sourceQueries, JoinNode miningNode,
                             String query, String expression)
    {
        // The source is always a query here, so the schema and table names stay null.
        m_schemaName = null;
        m_tableName = null;
        m_node = miningNode;
        m_query = query;
        // Both arrays are stored as passed, with no check on null or on matching lengths.
        m_sourceNodes = sourceNodes;
        m_sourceQueries = sourceQueries;
        m_expression = expression;
    }

    public AbstractNode[] getSourceNodes()
    {
        return m_sourceNodes;
    }
  
    public String[] getSourceQueries()
    {
        return m_sourceQueries;
    }
  
    /**
     * The cast holds because the constructor stores only a JoinNode in this field.
     */
    public JoinNode getNode()
    {
        return (JoinNode)m_node;
    }
}
