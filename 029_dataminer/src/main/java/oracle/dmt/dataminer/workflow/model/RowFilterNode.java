/*
 * Models a workflow step whose data holds a filter condition, an optional list of output columns
 * with aliases, and a stored SQL expression. A change to the filter or the columns through
 * setProperty regenerates the stored expression at once. validate checks the chosen columns
 * against the parent's attributes and regenerates the expression when the node is valid. Adding or
 * removing a connection reruns validation down through the children. generateSQLExpression builds
 * SELECT ... FROM {INPUT_SOURCE} WHERE ..., wrapped as one WITH element whose placeholder the
 * stacked SQL replaces with the input's name. A nested helper tracks output names while they are
 * edited.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterOutputColumnsType;
import oracle.ide.Context;

/**
 * Passes on the rows of its input that meet its filter (a SQL condition), with the output columns
 * chosen for it, or all of its input's columns when none are chosen.
 */
public final class RowFilterNode extends AbstractTransformNode implements ApplyChainNode {
    /**
     * These are the property names that setProperty and getProperty handle. SQL_EXPRESSION also
     * accepts the value SQL_EXPRESSION_GENERATE, which rebuilds the expression from the filter and
     * the columns.
     */
    public static final String ROW_FILTER = "rowFilter";
    public static final String OUTPUT_COLUMNS = "RowFilterAttributes";
    public static final String SQL_EXPRESSION = "SQL_EXPRESSION";

    public RowFilterNode(String nodeName, NodeType type, Context context) {
        super(nodeName, type, context);
    }

    @Override
    protected void initNewInstance(Context context) {
        super.initNewInstance(context);
        // A new node starts with cache settings from the preferences, an empty column list (which
        // means all input columns), and INVALID status until it is validated.
        RowFilterNodeType data = (RowFilterNodeType)getData();
        data.setCacheSettings(newCacheSettings());
        data.setOutputColumns(new RowFilterOutputColumnsType());
        data.setStatus(NodeStatusType.INVALID);
    }

    @Override
    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_ROW_FILTER_NODE_NAME");
    }

    /**
     * The chosen output columns; with none chosen, the input's attributes.
     */
    @Override
    public Attributes getAttributes() {
        RowFilterOutputColumnsType outputColumns = ((RowFilterNodeType)getData()).getOutputColumns();
        // A null or empty list means the columns pass straight through, so the attributes come
        // from the first data-providing parent, through the superclass.
        if (outputColumns == null || outputColumns.getAttribute().isEmpty()) {
            return super.getAttributes();
        }
        // The result is a new Attributes holding the chosen AttributeType objects; the list is
        // separate, but the column objects are the node's own.
        Attributes attributes = new Attributes();
        attributes.getAttribute().addAll(outputColumns.getAttribute());
        return attributes;
    }

    @Override
    public boolean validate(boolean recurse) {
        // The node's own checks run only after the superclass validation passes. The state is set
        // from the combined result either way.
        boolean valid = super.validate(recurse);
        if (valid) {
            valid = validateNode();
        }
        // the expression follows the filter and the columns
        if (valid) {
            ((RowFilterNodeType)getData()).setSQLExpression(generateSQLExpression());
        }
        setState(valid);
        // Children are validated after this node's state has been set, and only when recurse is
        // true.
        if (recurse) {
            validateChildren();
        }
        return valid;
    }

    /**
     * Fails with a warning when the parent gives no data or no columns. Otherwise it adds an error
     * for each chosen column that is not among the input's output names. Every such column is
     * reported before false is returned.
     */
    public boolean validateNode() {
        RowFilterNodeType data = (RowFilterNodeType)getData();
        AbstractNode parent = findParentNode();
        if (!(parent instanceof DataProvider)) {
            addMessage(NodeMessagesLrb.ROW_FILTER_NO_DATA, MessageEnumType.WARNING);
            return false;
        }
        List<AttributeType> input = ((DataProvider)parent).getAttributes().getAttribute();
        if (input.isEmpty()) {
            addMessage(NodeMessagesLrb.ROW_FILTER_NO_OUTPUT, MessageEnumType.WARNING);
            return false;
        }
        // each chosen output column must still come from the input
        Set<String> inputNames = new HashSet<String>();
        for (AttributeType attribute : input) {
            // An input column is known by its alias when one is set, else by its name. For
            // example, SALES aliased as REV is found as REV.
            inputNames.add(outputName(attribute));
        }
        boolean valid = true;
        if (data.getOutputColumns() != null) {
            for (AttributeType attribute : data.getOutputColumns().getAttribute()) {
                // The chosen column is looked up by its name, not by its alias.
                if (!inputNames.contains(attribute.getName())) {
                    addMessage(NodeMessagesLrb.ROW_FILTER_INVAL_COLUMN, MessageEnumType.ERROR, attribute.getName());
                    valid = false;
                }
            }
        }
        return valid;
    }

    private static String outputName(AttributeType attribute) {
        String alias = attribute.getAlias();
        // An alias that is blank or only whitespace counts as absent, so the name is used.
        return (alias == null || alias.trim().length() == 0) ? attribute.getName() : alias;
    }

    @Override
    public void handleNewConnectionFrom(Node node) {
        super.handleNewConnectionFrom(node);
        // Each added or removed input revalidates this node and the nodes after it, so a valid
        // node's expression follows its new input.
        validate(true);
    }

    @Override
    public void handleRemoveConnectionFrom(Node node) {
        super.handleRemoveConnectionFrom(node);
        validate(true);
    }

    /**
     * SELECT the output columns FROM the input WHERE the filter holds.
     */
    @Override
    public String generateSQLExpression() {
        RowFilterNodeType data = (RowFilterNodeType)getData();
        StringBuffer columns = new StringBuffer();
        RowFilterOutputColumnsType outputColumns = data.getOutputColumns();
        // With no chosen columns the query selects *, so every input column passes through.
        if (outputColumns == null || outputColumns.getAttribute().isEmpty()) {
            columns.append("*");
        } else {
            for (AttributeType attribute : outputColumns.getAttribute()) {
                if (columns.length() > 0) {
                    columns.append(", ");
                }
                // Names are quoted, and a non-blank alias follows as a quoted column alias, as in
                // "SALES" "REV".
                columns.append("\"" + attribute.getName() + "\"");
                if (attribute.getAlias() != null && attribute.getAlias().trim().length() > 0) {
                    columns.append(" \"" + attribute.getAlias() + "\"");
                }
            }
        }
        StringBuffer query = new StringBuffer();
        // The inline hint is added only when generateSQLInlineHint allows it.
        query.append("SELECT " + (generateSQLInlineHint() ? "/*+ inline */ " : "") + columns + "\n");
        // {INPUT_SOURCE} is the bare placeholder that the stacked SQL replaces with the input
        // node's WITH name.
        query.append("FROM {INPUT_SOURCE}\n");
        // A blank filter gives no WHERE clause, so all rows pass. Otherwise the filter text is put
        // into the query exactly as written.
        if (data.getFilter() != null && data.getFilter().trim().length() > 0) {
            query.append("WHERE " + data.getFilter() + "\n");
        }
        // The result has the form name AS (SELECT ... FROM {INPUT_SOURCE} WHERE ...), one element
        // of a WITH clause.
        return wrapExpressionInWithClause(query.toString());
    }

    @Override
    public String getSQLExpression() {
        // A stored expression is returned even if the filter changed after it was stored. When
        // none is stored, one is generated on demand and not kept.
        String expression = ((RowFilterNodeType)getData()).getSQLExpression();
        return expression != null ? expression : generateSQLExpression();
    }

    @Override
    public void setProperty(String propertyName, Object propertyData) {
        RowFilterNodeType data = (RowFilterNodeType)getData();
        // Filter and column edits store the new value and regenerate the expression straight away,
        // which replaces any hand-written expression.
        if (propertyName.equals(ROW_FILTER)) {
            data.setFilter((String)propertyData);
            data.setSQLExpression(generateSQLExpression());
        } else if (propertyName.equals(OUTPUT_COLUMNS)) {
            data.setOutputColumns((RowFilterOutputColumnsType)propertyData);
            data.setSQLExpression(generateSQLExpression());
        } else if (propertyName.equals(SQL_EXPRESSION)) {
            // The SQL_EXPRESSION_GENERATE value regenerates the expression. Any other value is
            // stored verbatim as the expression.
            if ("SQL_EXPRESSION_GENERATE".equals(propertyData)) {
                data.setSQLExpression(generateSQLExpression());
            } else {
                data.setSQLExpression((String)propertyData);
            }
        } else {
            super.setProperty(propertyName, propertyData);
        }
    }

    @Override
    public Object getProperty(ComplexProperty property) {
        String name = property.getPropertyName();
        // To undo these three properties, the old value carried by the change is returned as it
        // is.
        if (name.equals(ROW_FILTER) || name.equals(OUTPUT_COLUMNS) || name.equals(SQL_EXPRESSION)) {
            return property.getOldData();
        }
        return super.getProperty(property);
    }

    @Override
    public Object getProperty(String propertyName) {
        RowFilterNodeType data = (RowFilterNodeType)getData();
        if (propertyName.equals(ROW_FILTER)) {
            return data.getFilter();
        } else if (propertyName.equals(OUTPUT_COLUMNS)) {
            return data.getOutputColumns();
        } else if (propertyName.equals(SQL_EXPRESSION)) {
            // Reads through getSQLExpression, so a missing stored expression is generated rather
            // than returned as null.
            return getSQLExpression();
        }
        return super.getProperty(propertyName);
    }

    /**
     * Overwrites any stored expression, including a hand-written one, with a freshly generated
     * one.
     */
    public void refactorForApply() throws Exception {
        ((RowFilterNodeType)getData()).setSQLExpression(generateSQLExpression());
    }

    @Override
    public URL getNodeIcon() {
        // The path is a resource key resolved through the class loader; getResource gives null
        // when there is no such resource.
        return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_ROW_FILTER_ICON"));
    }

    @Override
    public Icon getExplorerIcon() {
        return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_ROW_FILTER_ICON"));
    }

    @Override
    public String getHelpTopic() {
        return "rowfilter_node";
    }

    /**
     * Keeps the output column names of a row filter node (alias if set, else name) unique while
     * they are edited.
     */
    public static class RowFilterOutputColumnNameGenerator {
        /**
         * Only the keys matter: a name exists when it has any entry.
         */
        private HashMap<String, Boolean> _columnNames = new HashMap<String, Boolean>();

        /**
         * Seeded with the output name (alias, else name) of each current column. Null columns
         * leave the set empty.
         */
        public RowFilterOutputColumnNameGenerator(RowFilterOutputColumnsType outputColumns) {
            if (outputColumns == null) {
                return;
            }
            for (AttributeType attribute : outputColumns.getAttribute()) {
                _columnNames.put(outputName(attribute), true);
            }
        }

        public boolean doesNameExist(String name) {
            // The lookup is an exact, case-sensitive match on the string.
            return _columnNames.get(name) != null;
        }

        public void addUniqueName(String columnName) {
            _columnNames.put(columnName, true);
        }

        /**
         * Removing a name lets doesNameExist report it as free again.
         */
        public void removeUniqueName(String columnName) {
            _columnNames.remove(columnName);
        }
    }
}
