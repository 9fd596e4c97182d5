package oracle.dmt.dataminer.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;

/**
 * A node that gives data to the nodes after it: its output is a SELECT (its SQL expression),
 * which the following nodes read through a WITH clause named after the node.
 */
public abstract class AbstractDataNode extends AbstractNode implements DataProvider {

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
   * @return the table the node's output is cached in, null while it has none
   */
  public String getCacheTableName() {
    CacheSettings settings = getCacheSettings();
    if (settings == null || settings.getOutputTable() == null)
      return null;
    return settings.getOutputTable().getName();
  }

  /**
   * A data source holds its attributes in its own data; the other data nodes give the attributes of
   * their (first) input.
   */
  public Attributes getAttributes() {
    if (getData() instanceof DataSourceNodeType && ((DataSourceNodeType)getData()).getAttributes() != null)
      return ((DataSourceNodeType)getData()).getAttributes();
    for (AbstractNode parent : findParentNodes()) {
      if (parent instanceof DataProvider)
        return ((DataProvider)parent).getAttributes();
    }
    return new Attributes();
  }

  // {INPUT_SOURCE} is the node's (first) input, {INPUT_SOURCE:id} the input node with that id
  private static final Pattern INPUT_SOURCE = Pattern.compile("\\{INPUT_SOURCE(?::([^}]+))?\\}");

  public String getStackedSQL(WorkflowModel model) {
    return getStackedSQL(model, false);
  }

  /**
   * The node's expression with each input placeholder replaced by its input's own stacked SQL, down
   * to the data sources: a query that runs on its own.
   *
   * @param fullLineage true to go down to the sources; false to read an input that has a cache
   *                    table from that table
   */
  public String getStackedSQL(WorkflowModel model, boolean fullLineage) {
    String sql = getSQLExpression();
    if (sql == null)
      return null;
    StringBuffer stacked = new StringBuffer();
    Matcher m = INPUT_SOURCE.matcher(sql);
    while (m.find()) {
      Object input = m.group(1) == null ? findParentNode() : model.findNodeByMetadataId(m.group(1));
      String replacement = m.group(0);
      if (input instanceof AbstractDataNode) {
        AbstractDataNode dataNode = (AbstractDataNode)input;
        if (!fullLineage && dataNode.getCacheTableName() != null)
          replacement = "\"" + dataNode.getCacheTableName() + "\"";
        else
          replacement = "(" + dataNode.getStackedSQL(model, fullLineage) + ")";
      }
      m.appendReplacement(stacked, Matcher.quoteReplacement(replacement));
    }
    m.appendTail(stacked);
    return stacked.toString();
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
