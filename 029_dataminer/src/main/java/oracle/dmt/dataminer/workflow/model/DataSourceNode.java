/*
 * Models a workflow node that reads one database table or view and exposes a chosen list of its
 * columns, each with an optional alias. String-keyed getProperty/setProperty calls read and edit
 * the backing DataSourceNodeType: its source table, its attribute list and its stored SQL
 * expression. The ComplexProperty overload returns either a fresh snapshot of the current table
 * and columns or the property's old data. validate checks the attributes, the table and name
 * collisions, and only when all checks pass does it store a new SQL expression from
 * generateSQLExpression. getAttributes hands columns downstream under their alias, and the node
 * refuses every incoming connection.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.codegen.DatabaseObjectType;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.ide.Context;

public final class DataSourceNode extends AbstractDataNode {

  /**
   * Property key whose value is one AttributeType; setProperty copies its alias onto the stored
   * attribute with the same name.
   */
  public static final String DATA_SOURCE_TABLE_ALIAS_CHANGED = "dataSourceTableAliasChange";
  public static final String DATA_SOURCE_TABLE_CONTENTS_CHANGED = 
    "dataSourceTableContentChanged";
  public static final String DATA_SOURCE_TABLE_CONTENTS_REMOVED = 
    "dataSourceTableContentRemoved";
  public static final String DATA_SOURCE_TABLE_CONTENTS_ADDED = 
    "dataSourceTableContentAdded";
  public static final String DATA_SOURCE_ATTRIBUTES = "dataSourceAttributes";

  public DataSourceNode(String name, NodeType data, Context context) {
    super(name, data, context);
  }

  public Object getProperty(String propertyName) {
    DataSourceNodeType dsData = (DataSourceNodeType)getData();
    Object property = null;
    // Reading "dataSourceTable" by name gives only schema and table; the ComplexProperty overload
    // below also carries the columns.
    if (propertyName.equals("dataSourceTable"))
    {
      TableType tt = dsData.getSourceTable();
      property = new TablePropertyValue(tt.getSchema(), tt.getName());
    } else if (propertyName.equals(DATA_SOURCE_ATTRIBUTES))
      property = dsData.getAttributes();
    else if(propertyName.equals("SQL_EXPRESSION"))
      property = getSQLExpression();
    else 
      return super.getProperty(propertyName);
    return property;
  }

  public Object getProperty(ComplexProperty property) {
    DataSourceNodeType dsData = (DataSourceNodeType)getData();
    // Snapshot of the current table plus a name-to-attribute map; if two attributes share a name,
    // the later one in the list overwrites the earlier in the map.
    if(property.getPropertyName().equals("dataSourceTable")){
      TablePropertyValue result = null;
      HashMap<String, AttributeType> retMap = new HashMap<String, AttributeType>();
      List<AttributeType> attList = 
        dsData.getAttributes().getAttribute();
      for(AttributeType at : attList){
        retMap.put(at.getName(), at);
      }
      result = new TablePropertyValue(
        dsData.getSourceTable().getSchema(), 
        dsData.getSourceTable().getName(),
        retMap
      );
      return result;
    }else if(property.getPropertyName().equals(DATA_SOURCE_ATTRIBUTES)){
      return property.getOldData();
    }else if(property.getPropertyName().equals(DATA_SOURCE_TABLE_ALIAS_CHANGED)){
      // The old attribute is returned only while an attribute with its name is still in the list;
      // otherwise the result is null.
      AttributeType retValue = (AttributeType)property.getOldData();
      boolean success = false;
      for(AttributeType at : dsData.getAttributes().getAttribute()){
        retValue = (AttributeType)property.getOldData();
        if(at.getName().equals(retValue.getName())){
          success = true;
          break;
        }
      }
      return success?retValue:null;
    }else if(property.getPropertyName().equals("SQL_EXPRESSION")){
      return property.getOldData();
    }else{
      return super.getProperty(property);
    }
  }

  public void setProperty(String propertyName, Object value) {
    DataSourceNodeType tsData = (DataSourceNodeType)getData();
    // Replaces schema, table name and the whole attribute list with the value's columns, then
    // flags the navigator for refresh.
    if (propertyName.equals("dataSourceTable")) {
      TablePropertyValue tpv = (TablePropertyValue)value;
      TableType tt = tsData.getSourceTable();
      tt.setName(tpv.getTable());
      tt.setSchema(tpv.getSchema());
      List<AttributeType> atl = tpv.getColumnList();
      tsData.getAttributes().getAttribute().clear();
      tsData.getAttributes().getAttribute().addAll(atl);
      setNavigatorRefreshPending();
    } else if(propertyName.equals(DATA_SOURCE_TABLE_ALIAS_CHANGED)){
      List<AttributeType> attList = tsData.getAttributes().getAttribute();
      AttributeType at = (AttributeType)value;
      for(AttributeType atCurr : attList){
         if(atCurr.getName().equals(at.getName())){
             //Set the alias!
             String alias = at.getAlias();
             // A blank or whitespace-only alias is stored as null, so " " clears the alias; the
             // duplicate check and getAttributes both read a null alias as no alias.
             if(alias != null && alias.trim().isEmpty()){
               alias = null;
             }
             atCurr.setAlias(alias);
             break;
         }
      }
    }else if(propertyName.equals(DATA_SOURCE_TABLE_CONTENTS_REMOVED)){
      // Attributes are matched by name only, and only the first stored attribute with each given
      // name is removed.
      List<AttributeType> aList = (List<AttributeType>)value;
      List<AttributeType> targetList = tsData.getAttributes().getAttribute();
      AttributeType toRemove = null;
      for(AttributeType at : aList){
          for(AttributeType compare : targetList){
            if(compare.getName().equals(at.getName())){
              toRemove = compare;
              break;
            }
          }
          if(toRemove != null)
            targetList.remove(toRemove);
      }
    }else if(propertyName.equals(DATA_SOURCE_TABLE_CONTENTS_ADDED)){
      List<AttributeType> aList = (List<AttributeType>)value;
      List<AttributeType> targetList = tsData.getAttributes().getAttribute();
      // Skips items the list already contains by its own contains check, which goes through
      // AttributeType equality rather than name comparison.
      for(AttributeType at : aList){
          if(false == targetList.contains(at))
            targetList.add(at);
      }
    }else if(propertyName.equals(DATA_SOURCE_ATTRIBUTES)){
      tsData.setAttributes((Attributes)value);
    }else if(propertyName.equals("SQL_EXPRESSION")){
      // The marker string "SQL_EXPRESSION_GENERATE" asks for a regenerated query; any other value,
      // null included, is stored as given.
      if(value != null && value.equals("SQL_EXPRESSION_GENERATE")){
        setSQLExpression(generateSQLExpression());
      }else{
        setSQLExpression((String)value);
      }
    }else{
      super.setProperty(propertyName, value);
    }
  }

  public boolean validate(boolean checkConnectedNodes) {
    // Starts from the base result, then each failing check below clears the status and adds its
    // own message, so several messages can build up; an empty attribute list with no table gives
    // both DATASRC_NO_ATTR and DATASRC_NO_TABLE.
    boolean newStatus = super.validate(checkConnectedNodes);
    boolean oneAttributeInvalid = false;
    List<AttributeType> attrNames = 
      ((DataSourceNodeType)getData()).getAttributes().getAttribute();
    for (AttributeType attributeType : attrNames) {
      // Any single attribute that is not VALID fails the node. Attributes marked INVALID by the
      // duplicate check further down are only seen by this loop on the next validate call.
      if (!attributeType.getStatus().equals(AttributeStatus.VALID)) {
        oneAttributeInvalid = true;
        break;
      }
    }
    if (oneAttributeInvalid) {
      newStatus = false; // if attribute not valid then we should not be
      // executable neither
      addMessage("DATASRC_INVALID_ATTR", MessageEnumType.WARNING);
    }

    if (attrNames.size() == 0) {
      newStatus = false;
      addMessage("DATASRC_NO_ATTR", MessageEnumType.INCOMPLETE);
    }

    TableType tt =
      ((DataSourceNodeType)getData()).getSourceTable();
    if (tt.getName() == null || tt.getSchema() == null) {
      newStatus = false;
      addMessage("DATASRC_NO_TABLE", MessageEnumType.INCOMPLETE);
    }
    //Check if any duplicate column names are defined.. if you define two
    //colum a then you can't have the alias for anything named (a)
    if(areAttributeNamesDuplicates(attrNames)){
      newStatus = false;
      addMessage("DATASRC_DUPLICATE_ATTR_NAMES", MessageEnumType.INCOMPLETE);
    }
    //If we are still good then also update the SQL Expression
    if(newStatus){
      ((DataSourceNodeType)getData()).setSQLExpression(generateSQLExpression());
      }
    setState(newStatus);
    if (checkConnectedNodes)
      validateChildren(); // there should not be any children
    return newStatus;
  }

  /**
   * Two passes share one list of taken names. The first adds the names of unaliased attributes and
   * flags repeats. The second checks each alias against every name taken so far, aliases included.
   * Matching uses case-sensitive String equality. Example: A unaliased and B aliased "A" marks B
   * INVALID. Two columns both aliased "X" mark the second INVALID. A column A aliased "Z" frees
   * the name A, because aliased columns never add their own name.
   */
  protected boolean areAttributeNamesDuplicates(List<AttributeType> attrNames){
    boolean areAttributeNamesDuplicates = false;
    List<String> attrNamesPriority1 = new Vector<String>();
    for(AttributeType at : attrNames){
      if(at.getAlias() != null)
        continue;
      if(attrNamesPriority1.contains(at.getName())){
        areAttributeNamesDuplicates = true;
        at.setStatus(AttributeStatus.INVALID);
      }else{
        attrNamesPriority1.add(at.getName());
      }
    }
    for(AttributeType at : attrNames){
      if(at.getAlias() == null)
        continue;
      if(attrNamesPriority1.contains(at.getAlias())){
        areAttributeNamesDuplicates = true;
        at.setStatus(AttributeStatus.INVALID);
      }else{
        attrNamesPriority1.add(at.getAlias());
      }
    }
    return areAttributeNamesDuplicates;
  }
  
  /**
   * The source table starts with null name and schema, so validate reports DATASRC_NO_TABLE until
   * a table is set; the node status starts INVALID.
   */
  public void initNewInstance(Context ctx) {
    super.initNewInstance(ctx);
    DataSourceNodeType thisData = (DataSourceNodeType)getData();
    TableType tt = new TableType();
    tt.setName(null);
    tt.setSchema(null);
    thisData.setSourceTable(tt);
    thisData.setAttributes(new Attributes());
    thisData.setCacheSettings(newCacheSettings());
    thisData.setStatus(NodeStatusType.INVALID);
  }

  /**
   * Both connection-from handlers below throw RuntimeException unconditionally, consistent with
   * this always returning false.
   */
  public boolean isAllowedConnectionFrom(Node newParent) {
    return false; // outgoing ports only
  }

  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_DATASOURCE_NODE_NAME");
  }

  public void handleNewConnectionFrom(Node newParent) {
    throw new RuntimeException("This is not allowed");
  }

  public void handleRemoveConnectionFrom(Node oldParent) {
    throw new RuntimeException("This is not allowed");
  }

  @Override
  public String generateSQLExpression() {
    // One column and one alias per attribute, in list order. Each column is delimited against the
    // table name; each alias is wrapped in double quotes, or left null when absent. Example: AGE
    // aliased Years becomes the delimited column AGE with alias "Years". The query over the single
    // delimited table is then wrapped by wrapExpressionInWithClause.
    DataSourceNodeType thisData = (DataSourceNodeType)getData();
    TableType sourceTable = thisData.getSourceTable();
    List<AttributeType> attList = thisData.getAttributes().getAttribute();
    String[] columns = new String[attList.size()];
    String[] aliases = new String[attList.size()];
    String[] tables = new String[]{SQLHelper.delimitTable(sourceTable.getSchema(), 
                                         sourceTable.getName())};
    for(int i = 0; i < attList.size(); i++){
      AttributeType at = attList.get(i);
      columns[i] = SQLHelper.delimit(at.getName(), sourceTable.getName()); //select a as "myb" from table
      aliases[i] = at.getAlias() == null? null:"\""+at.getAlias()+"\"";
    }
    String newExpr = SQLHelper.buildSimpleAliasQuery(columns, aliases, tables, null);
    newExpr = wrapExpressionInWithClause(newExpr);
    return newExpr;
  }

  @Override
  public Attributes getAttributes() {
    Attributes retAtts = new Attributes();
    List<AttributeType> at = ((DataSourceNodeType)getData()).getAttributes().getAttribute();
    if(at != null && at.size() > 0){
      for(AttributeType atCurr : at){
        AttributeType newAtt = new AttributeType();
        //set the name..if there is an alias then prefer that..otherwise prefer whatever the name is of this attribute
        newAtt.setName(atCurr.getAlias() == null || atCurr.getAlias() == null || atCurr.getAlias().trim().isEmpty()?atCurr.getName():atCurr.getAlias());
        newAtt.setDataType(atCurr.getDataType());
        newAtt.setStatus(atCurr.getStatus());
        newAtt.setAnnotation(atCurr.getAnnotation());
        retAtts.getAttribute().add(newAtt);
      }
    }
    return retAtts;
  }
  
  public String getHelpTopic() {
    return "datasource_node";
  }

  public URL getNodeIcon() {
    // The resource path comes from the resource bundle; ClassLoader.getResource gives null if
    // nothing is found at that path.
    return getClass().getClassLoader().
      getResource(WorkflowEditorLrb.get("WORKFLOW_DATA_SOURCE_SVG"));
  }

  public Icon getExplorerIcon() {
    return (UIResourceHelper.getImageIcon(getClass(),
      WorkflowEditorLrb.get("PALETTE_DATA_SOURCE_ICON")));
  }
  @Override
  public ArrayList<SourceDefinition> getLineageSources(){
    ArrayList<SourceDefinition> sources = new ArrayList<SourceDefinition>();
    DataSourceNodeType thisData = (DataSourceNodeType)getData();
    SourceDefinition source = new SourceDefinition(this, thisData.getSourceTable().getSchema(),
                                                       thisData.getSourceTable().getName(),
                                                       DatabaseObjectType.TABLE_OR_VIEW);
    sources.add(source);
    return sources;
  }
}
