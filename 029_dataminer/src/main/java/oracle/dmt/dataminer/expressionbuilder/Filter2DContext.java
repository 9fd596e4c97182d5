/*
 * Carries a filter expression built over a query, keeping the node that owns the query apart from
 * the node that the expression belongs to.
 */
package oracle.dmt.dataminer.expressionbuilder;

import oracle.dmt.dataminer.workflow.model.AbstractNode;

public class Filter2DContext extends AbstractExpressionBuilderContext
{
    //node of which source query belongs
    private AbstractNode m_sourceNode;
  
    public Filter2DContext(String query, AbstractNode sourceNode, AbstractNode baseNode, String expression)
    {
        m_query = query;
        m_sourceNode = sourceNode;
        m_node = baseNode;
        // This context is always based on a query, so the schema and table names are cleared.
        m_schemaName = null;
        m_tableName = null;
        m_expression = expression;
    }
  
    public AbstractNode getSourceNode()
    {
        return m_sourceNode;
    }
}
