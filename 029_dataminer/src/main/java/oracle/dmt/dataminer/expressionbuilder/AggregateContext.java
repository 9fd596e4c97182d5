package oracle.dmt.dataminer.expressionbuilder;

import oracle.dmt.dataminer.workflow.model.AggregationNode;

/**
 * Context for editing an aggregation, where the source is always a schema and table and never a
 * query.
 */
public class AggregateContext extends AbstractExpressionBuilderContext
{
    private String m_selectClause; // clause that compose of SQL IDs, Grouping Attributes and Attributes to aggregate
    private String m_groupByExpression = null; //GroupBy subclause initial value when editing/viewing existing aggregation
    private String m_havingExpression = null; //Having subclause initial value when editing/viewing existing aggregation
    private boolean m_isGroupBy = true; // true when groupby tab is needed, false otherwise

    public AggregateContext(String schemaName, String tableName, AggregationNode node, String selectClause, String groupByExpr, 
                            String havingExpr, boolean isGroupBy
    )
    {
        m_schemaName = schemaName;
        m_tableName = tableName;
        m_node = node;
        m_selectClause = selectClause;
        m_groupByExpression = groupByExpr;
        m_havingExpression = havingExpr;
        m_isGroupBy = isGroupBy;
    }

    /**
     * The cast holds because the only constructor stores an AggregationNode.
     */
    public AggregationNode getNode()
    {
        return (AggregationNode)m_node;
    }

    public String getSelectClause()
    {
        return m_selectClause;
    }

    public String getGroupByExpression()
    {
        return m_groupByExpression;
    }

    public String getHavingExpression()
    {
        return m_havingExpression;
    }

    public boolean isGroupBy()
    {
        return m_isGroupBy;
    }

    /**
     * Overrides the base getter so the starting expression is the HAVING text, not m_expression,
     * which this class never sets.
     */
    public String getExpression()
    {
        return m_havingExpression;
    }
}
