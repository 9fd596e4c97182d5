/*
 * Holds the expression builder inputs for a group-by expression over a query, with the group-by
 * text as its expression.
 */
package oracle.dmt.dataminer.expressionbuilder;

import oracle.dmt.dataminer.workflow.model.AbstractNode;

public class AggregateMainGroupBy extends AbstractExpressionBuilderContext
{

    public AggregateMainGroupBy(String query, AbstractNode node, String groupByExpr)
    {
        this.m_query = query;
        this.m_node = node;
        this.m_expression = groupByExpr;
    }

}
