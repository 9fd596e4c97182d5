package oracle.dmt.dataminer.expressionbuilder;

import oracle.dmt.dataminer.workflow.model.AbstractNode;

/**
 * Base holder for what an expression builder needs to open: the owning node, a source given either
 * as a query or as a schema and table, and the starting expression.
 */
public abstract class AbstractExpressionBuilderContext
{

    protected AbstractNode m_node; //node which the expression belongs
    protected String m_query = null;//will be null when m_schemaName and m_tableName are not null
    protected String m_schemaName = null; //will be null when m_query is not null
    protected String m_tableName = null; //will be null when m_query is not null
    protected String m_expression = null; //expression to be initialized to

    public AbstractExpressionBuilderContext()
    {
    }
    
    public AbstractNode getNode()
    {
        return m_node;
    }

    public String getQuery()
    {
        return m_query;
    }

    public String getSchemaName()
    {
        return m_schemaName;
    }

    public String getTableName()
    {
        return m_tableName;
    }

    public String getExpression()
    {
        return m_expression;
    }
}
