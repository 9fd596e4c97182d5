package oracle.dmt.dataminer.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;

/**
 * A node that gives data to the nodes after it: its output is a SELECT (its SQL expression),
 * which the following nodes read through a WITH clause named after the node.
 */
public abstract class AbstractDataNode extends AbstractNode {

  // cache (sample) settings properties, as SampleSettingsProperties does for samples
  public static final String CACHE_SETTINGS = "CACHE_SETTINGS";
  public static final String CACHE_SETTINGS_PERCENT = NodeMessagesLrb.get("CACHE_SETTINGS_PERCENT");
  public static final String CACHE_SETTINGS_NUMBER_OF_ROWS = NodeMessagesLrb.get("CACHE_SETTINGS_NUMBER_OF_ROWS");
  public static final String CACHE_SETTINGS_SEED = NodeMessagesLrb.get("CACHE_SETTINGS_SEED");
  public static final String CACHE_SETTINGS_TARGET = NodeMessagesLrb.get("CACHE_SETTINGS_TARGET");
  public static final String CACHE_SETTINGS_RANDOM = NodeMessagesLrb.get("CACHE_SETTINGS_RANDOM");
  public static final String CACHE_SETTINGS_STRATIFIED = NodeMessagesLrb.get("CACHE_SETTINGS_STRATIFIED");
  public static final String CACHE_SETTINGS_TOPN = NodeMessagesLrb.get("CACHE_SETTINGS_TOPN");

  public AbstractDataNode(String typeClass, NodeType data, Context context) {
    super(typeClass, data, context);
  }

  /**
   * @return the SELECT that gives this node's output
   */
  public abstract String generateSQLExpression();

  /**
   * @return the expression kept in the node's data, generated if none is kept
   */
  public String getSQLExpression() {
    if (getData() instanceof DataNodeType && ((DataNodeType)getData()).getSQLExpression() != null)
      return ((DataNodeType)getData()).getSQLExpression();
    return generateSQLExpression();
  }

  public void setSQLExpression(String expression) {
    if (getData() instanceof DataNodeType)
      ((DataNodeType)getData()).setSQLExpression(expression);
  }

  /**
   * The undo value of a complex property this class does not know is the old data it carries.
   */
  public Object getProperty(ComplexProperty property) {
    return property.getOldData();
  }

  /**
   * A parent changed: the expression is made again from the new input, then the children follow.
   */
  public void refactor(Node fromNode, boolean fromXMLImport) throws Exception {
    if (getData() instanceof DataNodeType)
      setSQLExpression(generateSQLExpression());
    for (AbstractNode child : findChildNodes())
      child.refactor(this, fromXMLImport);
  }

  public String getInputSQL() {
    return getSQLExpression();
  }

  public CacheSettings getCacheSettings() {
    return getData().getCacheSettings();
  }

  /**
   * Names the expression after this node so the nodes after it can select from it:
   * WITH "node" AS (expression) SELECT * FROM "node".
   */
  protected String wrapExpressionInWithClause(String expression) {
    String name = getNodeNameForSQLExpression(true);
    return "WITH " + name + " AS (" + expression + ") SELECT * FROM " + name;
  }

  /**
   * The value of a table property: the table, its schema and its columns.
   */
  public static class TablePropertyValue {
    private String _schema;
    private String _table;
    private List<AttributeType> _columnList = new ArrayList<AttributeType>();

    public TablePropertyValue(String schema, String table) {
      _schema = schema;
      _table = table;
    }

    public TablePropertyValue(String schema, String table, Map<String, AttributeType> columns) {
      this(schema, table);
      if (columns != null)
        _columnList.addAll(columns.values());
    }

    public String getSchema() {
      return _schema;
    }

    public String getTable() {
      return _table;
    }

    public List<AttributeType> getColumnList() {
      return _columnList;
    }
  }
}
