package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.codegen.ParameterizedSourceDefinition;
import oracle.dmt.dataminer.workflow.codegen.SQLDefinition;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

/**
 * A node that gives data to the nodes after it: its output is a SELECT (its SQL expression, an
 * element of a WITH clause named after the node), which the following nodes read by that name.
 */
public abstract class AbstractDataNode extends AbstractNode implements DataProvider, CodeProvider {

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
    // An expression kept in the data wins over a generated one, so an edited expression stays
    // until something sets it again. Data that is not a DataNodeType keeps nothing and generates
    // on each call.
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
   * New cache settings (the cache panel sends the whole settings under the aspect it changed) are
   * kept in the node's data; other properties are the node's.
   */
  public void setProperty(String name, Object value) {
    // Only a CacheSettings value goes to the data, and the name is then ignored, so every cache
    // aspect lands in the same place.
    if (value instanceof CacheSettings)
      getData().setCacheSettings((CacheSettings)value);
    else
      super.setProperty(name, value);
  }

  /**
   * A parent changed: the expression is made again from the new input, then the children follow.
   */
  public void refactor(Node fromNode, boolean fromXMLImport) throws Exception {
    // The expression is made again before the children are told, since each child reads this
    // node's output. Data that is not a DataNodeType keeps no expression and only passes the
    // change on.
    if (getData() instanceof DataNodeType)
      setSQLExpression(generateSQLExpression());
    for (AbstractNode child : findChildNodes())
      child.refactor(this, fromXMLImport);
  }

  public String getInputSQL() {
    return getSQLExpression();
  }

  /**
   * The query that gives this node's input: the stacked SQL of its (first) data input, null when it
   * has none.
   *
   * @param fullLineage true to go down to the sources; false to read the input from its cache table
   *                    when it has one
   */
  public String getInputSQL(boolean fullLineage) {
    // Only the first parent that is a data node counts; any later data input is not read here.
    for (AbstractNode parent : findParentNodes()) {
      if (parent instanceof AbstractDataNode)
        return ((AbstractDataNode)parent).getStackedSQL(getModel(), fullLineage);
    }
    return null;
  }

  /**
   * A new node's cache settings as the cache preferences give them: a sample of their number of rows
   * (or percent of the rows), random with their seed or the first rows; no cache made yet.
   */
  protected static CacheSettings newCacheSettings() {
    CacheSettingsPanelSettings preferences = CacheSettingsPanelSettings.getInstance(Preferences.getPreferences());
    CacheSettings settings = new CacheSettings();
    // Percent and row count exclude each other: only one of the two is set.
    if (preferences.isPercent())
      settings.setPercentOfTotal(preferences.getPercentValue());
    else
      settings.setNumberOfRows((long)preferences.getNumberOfRows());
    settings.setMethod(new CacheSettings.Method());
    if (preferences.isRandom()) {
      settings.getMethod().setRandom(new CacheSettings.Method.Random());
      settings.getMethod().getRandom().setSeed(BigInteger.valueOf(preferences.getSeed()));
    } else
      settings.getMethod().setTopN(new CacheSettings.Method.TopN());
    return settings;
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

  public String getStackedSQL(WorkflowModel model) {
    return getStackedSQL(model, false);
  }

  /**
   * A query that runs on its own: WITH the elements of the node's inputs down to the data sources
   * and the node's own, SELECT * FROM the node.
   *
   * @param fullLineage true to go down to the sources; false to read the node from its cache table
   *                    when it has one
   */
  public String getStackedSQL(WorkflowModel model, boolean fullLineage) {
    // With a cache table, the query reads that table alone, with no WITH clause and none of the
    // inputs' SQL.
    if (!fullLineage && getCacheTableName() != null)
      return "SELECT * FROM \"" + getCacheTableName() + "\"";
    String sql = getSQLExpression();
    if (sql == null)
      return null;
    StringBuffer expression = new StringBuffer();
    // The node's own element goes first. getInternalStackedSQL then inserts each input ahead of
    // what is there, so every element comes after the elements it reads.
    expression.append(getSQLNodeComment(this, true) + sql + getSQLNodeComment(this, false));
    getInternalStackedSQL(this, expression);
    // Each inserted input ends with ",\n", and the last element ends with the closing comment's
    // newline, so no separator is needed before SELECT. For input A read by B this gives: WITH A's
    // element,\n B's element SELECT * FROM B's name.
    return "WITH " + expression + "SELECT * FROM " + getNodeNameForSQLExpression(true);
  }

  /**
   * Names the expression after this node, as one element of a WITH clause:
   * "N$id" AS (expression). The stacked SQL joins the elements of a node and its inputs.
   */
  protected String wrapExpressionInWithClause(String expression) {
    return getNodeNameForSQLExpression(true) + " AS (" + expression + ")";
  }

  /**
   * Whether generated SELECTs carry the inline hint, so the database merges the WITH elements
   * into the query instead of materialising them.
   */
  protected boolean generateSQLInlineHint() {
    return true;
  }

  /**
   * The comment that opens (begin) or closes the SQL of a node in the stacked SQL.
   */
  protected String getSQLNodeComment(AbstractDataNode node, boolean begin) {
    return "/* " + (begin ? "Start of" : "End of") + " SQL for node: " + node.getData().getName() + " */\n";
  }

  /**
   * Replaces, in the expression, the input placeholders that stand for the given node (by its id,
   * or the bare one of a single input) with the node's WITH name.
   */
  protected void replaceSQLExpressionWithNodeName(AbstractDataNode node, StringBuffer expression) {
    // Both forms get the same name. A bare {INPUT_SOURCE} is therefore taken by the first data
    // parent the caller's loop meets.
    String name = node.getNodeNameForSQLExpression(true);
    String[] placeholders = { "{INPUT_SOURCE:" + node.getMetadataId() + "}", "{INPUT_SOURCE}" };
    for (String placeholder : placeholders) {
      int pos;
      // Every occurrence is replaced, not only the first.
      while ((pos = expression.indexOf(placeholder)) >= 0)
        expression.replace(pos, pos + placeholder.length(), name);
    }
  }

  /**
   * Puts the WITH elements of the node's data inputs, and theirs, before the expression, an input
   * before the nodes that read it; an input already there is not repeated.
   */
  protected void getInternalStackedSQL(AbstractDataNode node, StringBuffer expression) {
    for (AbstractNode parentNode : node.findParentNodes()) {
      if (parentNode instanceof AbstractDataNode) {
        AbstractDataNode pNode = (AbstractDataNode)parentNode;
        // Placeholders are replaced across the whole buffer even when the parent's element is
        // already there, because a second reader of that parent needs its own reference replaced
        // too.
        replaceSQLExpressionWithNodeName(pNode, expression);
        String begin = getSQLNodeComment(pNode, true);
        // The start comment is keyed by the node's name, so a parent reached by two paths is put
        // in once. Two nodes with the same name also count as one.
        if (expression.indexOf(begin) >= 0)
          continue;
        // Inserting at 0 puts the parent ahead of everything already there, its readers included;
        // the recursion then puts the parent's own inputs ahead of it.
        expression.insert(0, begin + pNode.getSQLExpression() + getSQLNodeComment(pNode, false) + ",\n");
        pNode.getInternalStackedSQL(pNode, expression);
      }
    }
  }

  /**
   * Whether the list already holds a source for the same database object (owner, name and type).
   */
  protected boolean isSourceContained(List<SourceDefinition> sources, SourceDefinition source) {
    for (SourceDefinition s : sources) {
      // The type is compared with ==, which for object types means the same instance.
      if (s.getQualifiedObjectName().equals(source.getQualifiedObjectName()) &&
          s.getDbObjectType() == source.getDbObjectType())
        return true;
    }
    return false;
  }

  /**
   * The database objects the node's data comes from: those of its inputs, each once.
   */
  public List<SourceDefinition> getLineageSources() throws Exception {
    List<SourceDefinition> sources = new ArrayList<SourceDefinition>();
    // Order of first appearance is kept: the first parent's sources come first, and a later
    // duplicate is dropped.
    for (AbstractNode parent : findParentNodes()) {
      if (parent instanceof CodeProvider) {
        for (SourceDefinition source : ((CodeProvider)parent).getLineageSources()) {
          if (!isSourceContained(sources, source))
            sources.add(source);
        }
      }
    }
    return sources;
  }

  /**
   * The node's SQL down to its sources, each source object given as its substitution variable.
   */
  public SQLDefinition getLineageSQLDefinition() throws Exception {
    // Fails before any SQL is made when the chain down to the sources is not valid.
    if (!validateLineageChain())
      throw new Exception(NodeMessagesLrb.get("CODE_GEN_ERROR_NODE_STATE_INVALID"));
    SQLDefinition sqlDef = new SQLDefinition();
    sqlDef.addSourceDefinitions(new ArrayList<SourceDefinition>(getLineageSources()));
    // Full lineage ignores cache tables, so the SQL reaches the source objects that the
    // substitution variables replace.
    sqlDef.setSql(getStackedSQL(getModel(), true));
    List<AbstractNode> done = new ArrayList<AbstractNode>();
    // Iterates over a copy because the nodes called may add source definitions to sqlDef. Each
    // node is called once, even when it gives several sources.
    for (ParameterizedSourceDefinition source : new ArrayList<ParameterizedSourceDefinition>(sqlDef.getSourceDefinitions())) {
      AbstractNode node = source.getNode();
      if (node instanceof CodeProvider && !done.contains(node)) {
        done.add(node);
        ((CodeProvider)node).getLineageSQLDefinition(this, sqlDef);
      }
    }
    return sqlDef;
  }

  /**
   * Puts this node's substitution variables in place of its source objects in the SQL.
   */
  public SQLDefinition getLineageSQLDefinition(AbstractNode node, SQLDefinition sqlDef) throws Exception {
    if (!canGenerateLineageSQL())
      throw new Exception(NodeMessagesLrb.get("CODE_GEN_ERROR_NODE_STATE_INVALID"));
    // Rewrites the whole SQL held so far for this node's source names.
    sqlDef.setSql(sqlDef.replaceSourceNamesWithParms(sqlDef.getSql().toString(), this));
    return sqlDef;
  }

  /**
   * The value of a table property: the table, its schema and its columns.
   */
  public static class TablePropertyValue {
    private String _schema;
    private String _table;
    private List<AttributeType> _columnList = new ArrayList<AttributeType>();
    private Map<String, AttributeType> _columns = new LinkedHashMap<String, AttributeType>();

    public TablePropertyValue(String schema, String table) {
      _schema = schema;
      _table = table;
    }

    /**
     * The list and the map take the columns in the map's iteration order. Columns put later
     * through getColumns reach the map only, not the list.
     */
    public TablePropertyValue(String schema, String table, Map<String, ? extends AttributeType> columns) {
      this(schema, table);
      if (columns != null) {
        _columnList.addAll(columns.values());
        _columns.putAll(columns);
      }
    }

    public Map<String, AttributeType> getColumns() {
      return _columns;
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

    /**
     * @return the table as the user names it: SCHEMA.TABLE, or the table alone when no schema is set
     */
    public String toString() {
      // Example: schema S and table T give S.T; a null schema gives T. Nothing is quoted, and an
      // empty schema gives .T.
      return _schema == null ? _table : _schema + "." + _table;
    }
  }
}
