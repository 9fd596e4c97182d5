/*
 * Carries the inputs for building one computed field's expression on a transformation node, with
 * either a schema table or a query as the source. The other field names are kept only so that the
 * new name can be checked for uniqueness.
 */
package oracle.dmt.dataminer.expressionbuilder;

import oracle.dmt.dataminer.workflow.model.TransformationNode;

public class ComputeFieldContext extends AbstractExpressionBuilderContext
{
    private String m_attributeName = null;
    // The names of other CFs in the wizard which come before this one
    // Only used to makes sure names are unique
    private String[] m_definedFieldNames = null;

    /**
     * Table form: the query stays null, so the source is read from the schema and table names.
     */
    public ComputeFieldContext(String schemaName, String tableName, TransformationNode node, 
                                String attrName, String expression, String[] otherDCFNames
    )
    {
        m_schemaName = schemaName;
        m_tableName = tableName;
        m_node = node;
        m_expression = expression;
        m_attributeName = attrName;
        m_definedFieldNames = otherDCFNames;
    }

    /**
     * Query form: the schema and table names stay null, so the source is the query text.
     */
    public ComputeFieldContext(String query, TransformationNode node, String attrName, String expression, String[] otherDefinedCFNames)
    {
        m_query = query;
        m_node = node;
        m_expression = expression;
        m_attributeName = attrName;
        m_definedFieldNames = otherDefinedCFNames;
    }

    /**
     * The cast holds because both constructors store only a TransformationNode here.
     */
    public TransformationNode getNode()
    {
        return (TransformationNode)m_node;
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }
    
    /**
     * Returns the caller's array itself, so any change to it shows through here.
     */
    public String[] getDefinedFieldNames()
    {
        return m_definedFieldNames;
    }

}
