/*
 * Models a workflow node that pairs columns of a chosen database table (mapping keys) with input
 * columns from the parent data provider (mapping values), all held in an UpdateTableNodeType data
 * object. Callers read and change the node through name-based getProperty/setProperty, while the
 * ComplexProperty overload hands back recorded old data for undo. Validation snapshots the
 * mappings, re-matches them against the parent's attributes, records an undo entry pairing the
 * mappings with a regenerated SQL expression, then checks completeness, statuses and required
 * columns. generateSQLExpression builds a quoted SELECT over the target table, and the lineage
 * methods expose that table and substitute this node's parameter into an input-source placeholder.
 * On a new node, initNewInstance creates the target table and mapping list that later methods
 * dereference without null checks.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.codegen.DatabaseObjectType;
import oracle.dmt.dataminer.workflow.codegen.ParameterizedSourceDefinition;
import oracle.dmt.dataminer.workflow.codegen.SQLDefinition;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.Context;

/**
 * An update-table node.
 */
public final class UpdateTableNode extends AbstractTransformNode {

  /**
   * Single-space placeholder used as name, data type and alias of an empty mapping value;
   * isEmptyAttributeType compares against it, so a value whose fields are empty strings is not
   * treated as empty.
   */
  private static final String _space = " ";

  // Custom Complex Property names
  public static final String AUTO_SPEC = "autoSpec";
  /**
   * These names serve both as property names for getProperty/setProperty and as keys inside the
   * composite UPDATE_TABLE_PROPERTIES map.
   */
  public static final String DROP_EXISTING = "dropExisting";
  public final static String TARGET_TABLE = "targetTable";
  public final static String TARGET_COLUMNS = "targetColumns";
  public final static String UPDATE_WITH = "updateWith";

  /**
   * Both names come from the message bundle, so the string compared in getProperty/setProperty is
   * whatever NodeMessagesLrb returns for these keys.
   */
  public final static String UPDATE_TABLE_INPUT =
    NodeMessagesLrb.get("UPDATE_TABLE_INPUT");
  public final static String UPDATE_TABLE_PROPERTIES =
    NodeMessagesLrb.get("UPDATE_TABLE_PROPERTIES");

  public UpdateTableNode(String displayName, NodeType data, Context context) {
    super(displayName, data, context);
  }

  /**
   * @return sql expression
   */
  public String getSQLExpression() {
    return ((UpdateTableNodeType)getData()).getSQLExpression();
  }

  @Override
  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_UPDATE_TABLE_NODE_NAME");
  }

  /**
   * A missing auto spec counts as false; otherwise the result is true only when the enum's value
   * string equals "Yes" exactly, since compareTo is case-sensitive.
   */
  public static boolean isAutoSpec(UpdateTableNodeType data) {
    AutoSpecType autoSpec = data.getAutoSpec();

    if (null == autoSpec) {
      return false;
    } else {
      return 0 == autoSpec.value().compareTo("Yes");
    }
  }

  /**
   * Exposes the target side of each mapping, in mapping order; the input-side values are ignored.
   * A non-null alias wins over the name even when it is empty, and the status comes from the
   * target column.
   */
  public Attributes getAttributes() {
    UpdateTableNodeType data = (UpdateTableNodeType)getData();

    Attributes attrs = new Attributes();
    List<MapTargetSourceType> nodeItemTypes =
      data.getUpdateTableAttributes().getUpdateTableItemType();
    for (MapTargetSourceType nodeItem : nodeItemTypes) {
      AttributeType item = new AttributeType();
      UpdateTableColumnType colType = nodeItem.getKey();

      item.setName((colType.getAlias() == null ? colType.getName() :
                   colType.getAlias()));
      item.setDataType(colType.getDataType());
      item.setStatus(colType.getStatus());
      attrs.getAttribute().add(item);
    }
    return attrs;
  }

  /**
   * @param ctx
   * @see AbstractNode#initNewInstance(Context ctx)
   */
  @Override
  public void initNewInstance(Context ctx) {
    // Defaults from the superclass are set first and then overwritten with the update-table
    // specific values below.
    super.initNewInstance(ctx);

    UpdateTableNodeType data = (UpdateTableNodeType)getData();

    // Initialize data for the new node
    TableType tableType = new TableType();

    // No table is chosen yet; getLineageSources, generateSQLExpression and getRequiredColumns read
    // these two fields directly.
    tableType.setName(null);
    tableType.setSchema(null);

    data.setUpdateTargetTable(tableType);

    // ORDER MATERS
    UpdateTableAttributes attributesType = new UpdateTableAttributes();
    attributesType.getUpdateTableItemType();
    data.setUpdateTableAttributes(attributesType);

    // Auto spec YES means validateAttributes will match input columns to target columns by name
    // until the user switches to manual mapping.
    data.setDropExisting(false);
    data.setAutoSpec(AutoSpecType.YES);
    data.setCacheSettings(newCacheSettings());
    data.getCacheSettings().setUseFullData(false);
    // Default to invalid since all nodes must be validated prior to
    // use
    data.setStatus(NodeStatusType.INVALID);
  }

  /**
   * Validate this node.
   * 
   * @param recursive
   * @see AbstractNode#validate(boolean recursive)
   */
  @Override
  public boolean validate(boolean recursive) {
    // Validation here also re-matches the mappings and records an undo entry; validate2 performs
    // the same checks without either side effect.
    return customValidate(recursive, true);
  }

  /**
   * Updates mapping values in place against the parent's attributes. A non-null parent that is not
   * a DataProvider throws ClassCastException on the cast below; a null parent leaves attrs null,
   * so auto mode empties every value and manual mode marks every named value MISSING.
   */
  public void validateAttributes(List<MapTargetSourceType> items,
                                 AbstractNode parentNode, boolean autoSpec) {

    if (items.isEmpty()) {
      /* There is nothing to validate */
      return;
    }

    /* Obtain a lookup table/map of input columns */
    DataProvider dataprovider = (DataProvider)parentNode;
    Attributes attrs = null;
    if (dataprovider != null) {
      attrs = dataprovider.getAttributes();
    }

    // Auto mode replaces values outright, while manual mode only marks unmatched values and never
    // clears or revalidates them.
    if (autoSpec) {
      /* validate by attr name matching */
      matchAttributes(items, attrs);
    } else {

      /* validate by selected from target */
      List<AttributeType> attrList = null;

      if (attrs != null) {
        attrList = attrs.getAttribute();
      }

      /* build the map - key = alias */
      Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();
      if (attrList != null) {

        for (AttributeType attr : attrList) {

          // The parent column's alias is the lookup key, falling back to its name when the alias
          // is null or blank; for example name AGE with alias "  " is keyed as AGE.
          String attrMapKey = attr.getAlias();

          /* if no alias, use name */
          if (null == attrMapKey || attrMapKey.trim().length() <= 0) {
            attrMapKey = attr.getName();
          }

          // When two parent attributes produce the same key, the later one replaces the earlier in
          // the map.
          attrMap.put(attrMapKey, attr);
        }
      }

      /*
       * validate that the key values exist. If they don't then change the
       * status to missing
       */
      for (MapTargetSourceType item : items) {

        AttributeType attr = item.getValue();
        // Values with null or blank names are skipped, which includes the single-space
        // placeholder, so an unmapped column is never flagged MISSING here.
        if ((null != attr.getName()) && (false == attr.getName().trim().isEmpty())) {

          // The value's name is looked up among alias-based keys, so a value naming a parent
          // column by its original name after the parent aliased it is marked MISSING.
          if (null == attrMap.get(attr.getName())) {
            attr.setStatus(AttributeStatus.MISSING);
          }
        }
      }
    }
  }

  /**
   * Reads current node state for plain property names; names not handled here fall through to the
   * superclass.
   */
  public Object getProperty(String name) {
    Object value = null;
    UpdateTableNodeType data = (UpdateTableNodeType)getData();

    if (name.equals(TARGET_COLUMNS)) {
      value = data.getUpdateTableAttributes();
    } else if (name.equals(DROP_EXISTING)) {
      value = data.isDropExisting();
    } else if (name.equals("dataSourceTable")) {
      TableType tt = data.getUpdateTargetTable();
      // This table value carries only schema and name, without the selected column list that the
      // ComplexProperty overload adds.
      AbstractDataNode.TablePropertyValue tpv =
        new AbstractDataNode.TablePropertyValue(tt.getSchema(), tt.getName());
      value = tpv;
    } else if (name.equals(UPDATE_TABLE_PROPERTIES)) {

      // The composite map holds four entries: auto spec, drop flag, target table and target
      // columns, the same keys setProperty reads back.
      Map<String, Object> mso = new HashMap<String, Object>();

      /* populate composite update_table_properties map */
      /* autoSpec -> AutoSpecType */
      mso.put(AUTO_SPEC, data.getAutoSpec());
      /* dropExisting -> boolean */
      mso.put(DROP_EXISTING, data.isDropExisting());

      /* target table -> node name */
      Map<TableType, String> tableMap = new HashMap<TableType, String>();
      // The target table is paired with the node name in a single-entry map so setProperty can
      // restore both from one value.
      tableMap.put(data.getUpdateTargetTable(), data.getName());
      mso.put(TARGET_TABLE, tableMap);

      UpdateTableAttributes targetColumnList =
        data.getUpdateTableAttributes();
      mso.put(TARGET_COLUMNS, targetColumnList);

      /* populate the value object with the map */

      value = mso;

    } else if (name.equals("SQL_EXPRESSION")) {
      value = getSQLExpression();

    } else {

      value = super.getProperty(name);
    }

    return value;
  }

  /**
   * For columns, drop flag, update-with and SQL expression this returns the property's recorded
   * old data rather than current state; auto spec is read from the node, and the table value is
   * rebuilt from current mappings.
   */
  public Object getProperty(ComplexProperty property) {
    Object value = null;
    UpdateTableNodeType nodeData = (UpdateTableNodeType)getData();
    if (property.getPropertyName().equals("dataSourceTable")) {
      List<MapTargetSourceType> itemTypes =
        nodeData.getUpdateTableAttributes().getUpdateTableItemType();
      Map<String, UpdateTableColumnType> selectedColumns =
        new HashMap<String, UpdateTableColumnType>();
      for (MapTargetSourceType itemType : itemTypes) {
        UpdateTableColumnType col = itemType.getKey();
        // Keyed by target column name, so duplicate names collapse to the last mapping.
        selectedColumns.put(col.getName(), col);
      }
      AbstractDataNode.TablePropertyValue tpv =
        new AbstractDataNode.TablePropertyValue(nodeData.getUpdateTargetTable().getSchema(),
                                                nodeData.getUpdateTargetTable().getName(),
                                                selectedColumns);
      value = tpv;
    } else if (property.getPropertyName().equals(TARGET_COLUMNS)) {
      value = property.getOldData();
    } else if (property.getPropertyName().equals(DROP_EXISTING)) {
      value = property.getOldData();
    } else if (property.getPropertyName().equals(UPDATE_WITH)) {
      value = property.getOldData();
    } else if (property.getPropertyName().equals(AUTO_SPEC)) {
      value = nodeData.getAutoSpec();
    } else if (property.getPropertyName().equals("SQL_EXPRESSION")) {
      value = property.getOldData();
    } else {
      value = super.getProperty(property);
    }

    return value;
  }

  /**
   * @param name is the property name
   * @param newValue is the value corresponding to the property 'name'
   */
  public void setProperty(String name, Object newValue) {
    UpdateTableNodeType data = (UpdateTableNodeType)getData();

    // Writes node state by property name; each branch casts newValue to the type its getProperty
    // counterpart produces, and a different type throws ClassCastException.
    if (name.equals(TARGET_COLUMNS)) {
      data.setUpdateTableAttributes((UpdateTableAttributes)newValue);

    } else if (name.equals(DROP_EXISTING)) {
      data.setDropExisting(((Boolean)newValue).booleanValue());
    } else if (name.equals(AUTO_SPEC)) {
      data.setAutoSpec((AutoSpecType)newValue);
    } else if (name.equals(UPDATE_WITH)) {
      // Replaces key and value of the first mapping whose target column name equals the new key's
      // name, for example the mapping for AGE; if no name matches, nothing changes.
      MapTargetSourceType item = (MapTargetSourceType)newValue;

      List<MapTargetSourceType> nodeItems =
        data.getUpdateTableAttributes().getUpdateTableItemType();
      for (MapTargetSourceType nodeItem : nodeItems) {
        if (nodeItem.getKey().getName().equals(item.getKey().getName())) {
          nodeItem.setValue(item.getValue());
          nodeItem.setKey(item.getKey());
          break;
        }
      }
    } else if (name.equals("dataSourceTable")) {
      // The existing table object is changed in place, and every previous mapping is discarded and
      // rebuilt with each selected column as key and an empty placeholder as value.
      AbstractDataNode.TablePropertyValue tableValue =
        (AbstractDataNode.TablePropertyValue)newValue;
      TableType selectedTable = data.getUpdateTargetTable();
      selectedTable.setName(tableValue.getTable());
      selectedTable.setSchema(tableValue.getSchema());
      List<AttributeType> selectedColumnTypes = tableValue.getColumnList();
      assert selectedColumnTypes != null;
      List<MapTargetSourceType> itemTypes =
        new ArrayList<MapTargetSourceType>(selectedColumnTypes.size());
      for (AttributeType columnType : selectedColumnTypes) {
        MapTargetSourceType item = new MapTargetSourceType();
        // Each selected column must already be an UpdateTableColumnType, or this cast throws
        // ClassCastException.
        item.setKey((UpdateTableColumnType)columnType);
        item.setValue(getEmptyAttributeType());
        itemTypes.add(item);
      }
      // The existing list is cleared and refilled instead of being replaced, so holders of the
      // list object see the new mappings.
      data.getUpdateTableAttributes().getUpdateTableItemType().clear();
      data.getUpdateTableAttributes().getUpdateTableItemType().addAll(itemTypes);
      setNavigatorRefreshPending();
    } else if (name.equals(UPDATE_TABLE_PROPERTIES)) {

      // Each composite entry is optional; a missing or null entry leaves that part of the node
      // unchanged.
      Map<String, Object> compositeProperties =
        ConverterHelper.objectToMapStringObject(newValue);
      Object obj = compositeProperties.get(AUTO_SPEC);
      if (obj != null) {
        data.setAutoSpec((AutoSpecType)obj);
      }
      obj = compositeProperties.get(DROP_EXISTING);
      if (obj != null) {
        data.setDropExisting((Boolean)obj);
      }

      // Accepts either the single-entry map built by getProperty or a bare TableType; from a map
      // only the first key the iterator yields is used, and an empty map throws
      // NoSuchElementException. A bare table also becomes the node name.
      obj = compositeProperties.get(TARGET_TABLE);
      if (obj != null) {
        Map selectedTableMap = null;
        if (obj instanceof Map) {
          selectedTableMap = (Map)obj;
          Iterator it = selectedTableMap.keySet().iterator();
          TableType tt = (TableType)it.next();
          data.setUpdateTargetTable(tt);
          data.setName(((String)selectedTableMap.get(tt)));
        } else if (obj instanceof TableType) {
          TableType tt = (TableType)obj;
          data.setUpdateTargetTable(tt);
          data.setName(tt.getName());
        }
        // The refresh is requested for any non-null table entry, even one of neither accepted
        // type.
        setNavigatorRefreshPending();
      }

      obj = compositeProperties.get(TARGET_COLUMNS);
      UpdateTableAttributes targetColumnList = null;
      if (obj != null) {
        targetColumnList = (UpdateTableAttributes)obj;
        data.setUpdateTableAttributes(targetColumnList);
      }

    } else if (name.equals("SQL_EXPRESSION")) {
      // The sentinel value makes the node regenerate its SQL from the current mappings;
      // excecuteInputColumnsTxn records this sentinel as the new value so a redo regenerates too.
      if (null != newValue && newValue.equals("SQL_EXPRESSION_GENERATE")) {
        setSQLExpression(generateSQLExpression());
      } else {
        setSQLExpression((String)newValue);
      }
    } else {
      /*
       * Super class has responsibility for handling the remaining
       * properties.
       */
      super.setProperty(name, newValue);
    }
  }

  public void setSQLExpression(String sqlExpression) {
    ((UpdateTableNodeType)getData()).setSQLExpression(sqlExpression);
  }

  /**
   * Builds one select-list line per mapping from the target column name and optional alias;
   * input-side values are not used. For mappings AGE (no alias) and "Name" with alias N over
   * schema S and table T it yields SELECT, then "AGE", then "Name" AS "N", then FROM "S"."T",
   * before the WITH-clause wrapping.
   */
  public String generateSQLExpression() {

    UpdateTableNodeType uTableNodeType =
      ((UpdateTableNodeType)getData());

    UpdateTableAttributes uTableAttributes =
      uTableNodeType.getUpdateTableAttributes();
    assert (uTableAttributes != null);

    StringBuilder sb = new StringBuilder();

    // The inline hint goes directly after SELECT only when generateSQLInlineHint returns true.
    sb.append("SELECT \n" + (generateSQLInlineHint() == true?"/*+ inline */ ":""));

    if (uTableAttributes != null) {
      List<MapTargetSourceType> items =
        uTableAttributes.getUpdateTableItemType();
      if (items != null && items.size() > 0) {
        for (int i = 0; i < items.size(); ++i) {
          String key = null;
          String value = null;

          // Names already in double quotes are kept as they are so they are not quoted twice;
          // others are wrapped in double quotes.
          key =
              !StringUtils.isDoubleQuotedString((items.get(i).getKey().getName())) ?
              "\"" + (items.get(i).getKey().getName()) + "\"" :
              (items.get(i).getKey().getName());
          sb.append(key);

          value = items.get(i).getKey().getAlias();
          if (value != null && !value.isEmpty()) {

            value =
                !StringUtils.isDoubleQuotedString(value) ? "\"" + value + "\"" :
                value;
            sb.append(" AS ");
            sb.append(value);
          }
          // Every entry except the last is followed by a comma so the select list stays
          // syntactically valid.
          if (i < items.size() - 1) {
            sb.append(",\n");
          } else {
            sb.append("\n");
          }
        }
      }
    }

    sb.append(" FROM ");

    String schema = "\"" + uTableNodeType.getUpdateTargetTable().getSchema() + "\"";
    String table = "\"" + uTableNodeType.getUpdateTargetTable().getName() + "\"";
    sb.append(schema);
    sb.append(".");
    sb.append(table);

    return wrapExpressionInWithClause(sb.toString());
  }

  @Override
  public void handleRemoveConnectionFrom(Node from) {
    super.handleRemoveConnectionFrom(from);
    validate(false);
  }

  @Override
  public void handleNewConnectionFrom(Node fromNode) {
    // Ensures a mapping container exists, snapshots it, re-matches against the new parent when it
    // is a DataProvider, records undo, then validate(false) runs matching again and records its
    // own undo entry.
    super.handleNewConnectionFrom(fromNode);
    UpdateTableNodeType data =
      (UpdateTableNodeType)getData();

    if (null == data.getUpdateTableAttributes()) {
      data.setUpdateTableAttributes(new UpdateTableAttributes());
    }

    // The copy is taken before validateAttributes changes the live mapping values, so undo
    // restores the state from before the connection.
    UpdateTableAttributes previousValues = new UpdateTableAttributes();
    copyAttributes(previousValues.getUpdateTableItemType(),
                   data.getUpdateTableAttributes().getUpdateTableItemType());

    if (fromNode instanceof DataProvider) {
      List<MapTargetSourceType> items =
        data.getUpdateTableAttributes().getUpdateTableItemType();
      validateAttributes(items, findParentNode(), this.isAutoSpec(data));
    }

    // The old value recorded for undo is a copy of the previous mappings.
    excecuteInputColumnsTxn(data.getUpdateTableAttributes(),
                            previousValues);

    validate(false);
  }

  /**
   * Return an AttributeType whose name, data type and alias are a single
   * space.
   */
  public static AttributeType getEmptyAttributeType() {
    // A new object is returned on each call, so callers may change it without affecting other
    // mappings. Its VALID status lets it pass the value-status check in customValidate; required
    // columns are caught by the blank-name check instead.
    AttributeType obj = new AttributeType();
    obj.setName(_space);
    obj.setDataType(_space);
    obj.setAlias(_space);
    obj.setStatus(AttributeStatus.VALID);
    return obj;
  }

  /**
   * Return true if name, data type and alias of obj are all a single space.
   * 
   * @param obj
   */
  public static boolean isEmptyAttributeType(AttributeType obj) {
    // Name, data type and alias must all be non-null, or calling equals on them throws
    // NullPointerException.
    return obj.getName().equals(_space) && obj.getDataType().equals(_space) &&
      obj.getAlias().equals(_space);
  }

  /**
   * Return true if any MapTargetSourceType obj within attrMappings has a
   * non-empty value.
   * 
   * @param attrMappings
   */
  public static boolean containsNonEmptyAttributeType(UpdateTableAttributes attrMappings) {
    // Stops at the first mapping whose value is not the placeholder; an empty mapping list yields
    // false.
    boolean ret = false;
    for (MapTargetSourceType attrMapping : attrMappings.getUpdateTableItemType()) {
      if (false == isEmptyAttributeType((AttributeType)attrMapping.getValue())) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * Copy all attributes from sourceList into targetList
   * 
   * @param targetList
   * @param sourceList
   */
  public static void copyAttributes(List<MapTargetSourceType> targetList,
                                    List<MapTargetSourceType> sourceList) {

    // Creates new key and value objects for every source mapping and appends them without clearing
    // targetList, so later changes to the source list do not reach the copy.
    for (MapTargetSourceType source : sourceList) {
      MapTargetSourceType target = new MapTargetSourceType();

      /*
       * Target
       */

      UpdateTableColumnType outputAttribute = new UpdateTableColumnType();
      // The required-column flag is set explicitly before the helper copies the remaining fields.
      outputAttribute.setRequiredColumn(source.getKey().isRequiredColumn());

      AttributeTypeHelper.<UpdateTableColumnType>copyAttribute(outputAttribute, source.getKey());
      target.setKey(outputAttribute);

      /*
       * Source
       */

      AttributeType inputAttribute = new AttributeType();
      // A null source value is copied as an empty placeholder, so every copied mapping has a
      // value.
      AttributeTypeHelper.<AttributeType>copyAttribute(inputAttribute,
                                                       source.getValue() !=
                                                       null ? source.getValue() :
                                                       UpdateTableNode.getEmptyAttributeType());

      target.setValue(inputAttribute);

      targetList.add(target);
    }
  }

  /**
   * Auto-spec matching: each mapping value becomes a copy of the parent attribute whose name
   * equals the target column name, provided the data types are equal and the parent attribute is
   * VALID; otherwise it becomes an empty placeholder. For example, target AGE NUMBER with parent
   * AGE NUMBER VALID is matched, while parent AGE VARCHAR2 leaves a placeholder.
   */
  public static void matchAttributes(List<MapTargetSourceType> items,
                                     Attributes attrs) {

    List<AttributeType> attrList = null;

    if (attrs != null) {
      attrList = attrs.getAttribute();
    }

    /* build the map of attributes - key is attr name */
    Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();
    if (attrList != null) {

      for (AttributeType attr : attrList) {
        // Unlike manual mode, the map is keyed by name, not alias; a repeated name keeps the last
        // attribute.
        attrMap.put(attr.getName(), attr);
      }
    }

    /*
     * validate that the key values match and that the attrs (AttributeType) are
     * VALID otherwise replace the value (AttributeType) with an empty one
     */
    for (MapTargetSourceType item : items) {

      UpdateTableColumnType outputAttribute = item.getKey();

      AttributeType inputAttribute = (AttributeType)attrMap.get(outputAttribute.getName());

      if ((null == inputAttribute) ||
          (false == inputAttribute.getDataType().equals(outputAttribute.getDataType())) ||
          (false ==
           inputAttribute.getStatus().equals(AttributeStatus.VALID))) {

        item.setValue(getEmptyAttributeType());
      } else {

        AttributeType attr = new AttributeType();

        AttributeTypeHelper.<AttributeType>copyAttribute(attr, inputAttribute);

        // The copy is marked VALID regardless of the status copied from the parent attribute.
        attr.setStatus(AttributeStatus.VALID);

        item.setValue(attr);
      }
    }
  }

  /**
   * Records two changes in a single undo step: the target columns, with the snapshot as old data,
   * and the SQL expression, with the sentinel as new data and the currently stored expression as
   * old data.
   */
  private void excecuteInputColumnsTxn(UpdateTableAttributes newProperties,
                                       UpdateTableAttributes existingProperties) {

    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();

    ComplexProperty cp1 = new ComplexProperty(TARGET_COLUMNS, newProperties);
    cp1.setOldData(existingProperties);
    List<ComplexProperty> cps = new ArrayList<ComplexProperty>();
    cps.add(cp1);
    ComplexProperty cp2 = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    cp2.setOldData(getSQLExpression());
    cps.add(cp2);

    undoFilter.prepareUndoComplexPropertyList(this, getContext(), cps);
  }

  /**
   * An update-table node adds nothing to stacked SQL.
   */
  @Override
  protected void getInternalStackedSQL(AbstractDataNode parentNode,
                                       StringBuffer sql) {
  }

  /**
   * Requires canGenerateLineageSQL to be true and takes the first source definition registered for
   * this node. The first generic {INPUT_SOURCE} placeholder is replaced with the parenthesized
   * parameter name; otherwise the node-specific form is used, for id abc the placeholder
   * {INPUT_SOURCE:abc}.
   */
  @Override
  public SQLDefinition getLineageSQLDefinition(AbstractNode parentNode,
                                               SQLDefinition sqlDef) throws Exception {
    if (!canGenerateLineageSQL()) {
      throw new Exception(NodeMessagesLrb.get("CODE_GEN_ERROR_NODE_STATE_INVALID"));
    }

    UpdateTableNodeType nodeData = (UpdateTableNodeType)getData();
    ParameterizedSourceDefinition parmSrc =
      (ParameterizedSourceDefinition)sqlDef.getSourceDefinitionsForNode(this).get(0);
    StringBuffer sql = sqlDef.getSql();
    String parmName = parmSrc.getParmNameWithAmpersand();
    if (sql.indexOf("{INPUT_SOURCE}") > 0) {
      int pos = sql.indexOf("{INPUT_SOURCE}");
      sql.replace(pos, pos +
                  "{INPUT_SOURCE}".length(),
                  "(" + parmName + ")");
    } else {
      String placeHolder =
        "{INPUT_SOURCE:<NodeId>}".replace("<NodeId>", nodeData.getId());
      if (sql.indexOf(placeHolder) > 0) {
        int pos = sql.indexOf(placeHolder);
        sql.replace(pos, pos + placeHolder.length(), "(" + parmName + ")");
      }

    }

    return sqlDef;
  }

  /**
   * Opens a separate connection, asks DatabaseMetadataUtils for the table's required columns and
   * returns them as a name-to-name map. Any exception is printed and the columns collected so far,
   * possibly none, are returned; the connection is closed in finally and close errors are ignored.
   */
  public static Map<String, String> getRequiredColumns(Context context,
                                                       String schemaName,
                                                       String tableName) {
    Map<String, String> requiredColumns = new HashMap<String, String>();
    Connection connection = null;

    try {
      connection = Connections.getUniqueConnection(context);
      List<String> requiredCols =
        DatabaseMetadataUtils.getRequiredColumns(connection, schemaName,
                                                 tableName);
      for (String reqCol : requiredCols) {
        requiredColumns.put(reqCol, reqCol);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (null != connection)
          connection.close();
      } catch (SQLException exp) {
      }
    }
    return requiredColumns;
  }

  @Override
  public String getHelpTopic() {
    return "updatetable_node";
  }

  @Override
  public URL getNodeIcon() {
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_UPDATE_TABLE_ICON"));
  }

  /**
   * @see oracle.dmt.dataminer.workflow.model.Node#getExplorerIcon()
   */
  @Override
  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(this.getClass(),
                                         WorkflowEditorLrb.get("PALETTE_UPDATE_TABLE_ICON"));
  }

  /**
   * The single lineage source is the target table, registered as a table or view.
   */
  @Override
  public ArrayList<SourceDefinition> getLineageSources() throws Exception {
    ArrayList<SourceDefinition> lineageSources =
      new ArrayList<SourceDefinition>();

    UpdateTableNodeType nodeData = (UpdateTableNodeType)getData();

    lineageSources.add(new SourceDefinition(this,
                                            nodeData.getUpdateTargetTable().getSchema(),
                                            nodeData.getUpdateTargetTable().getName(),
                                            DatabaseObjectType.TABLE_OR_VIEW));
    return lineageSources;
  }

  /**
   * Validate without updating columns
   * 
   * @param recursive
   * @see AbstractNode#validate(boolean recursive)
   */
  public boolean validate2(boolean recursive) {
    return customValidate(recursive, false);
  }

  /* 
   * Validate with an option to update attributes
   */
  private boolean customValidate(boolean recursive, boolean isUpdateAttributes) {
    boolean valid = true;

    /*
     * validate the super class first
     */
    valid = super.validate(recursive);

    UpdateTableNodeType nodeData = (UpdateTableNodeType)getData();

    /* create a copy of the original property set before validation */

    UpdateTableAttributes previousValues = new UpdateTableAttributes();
    List<MapTargetSourceType> previousAttributes =
    previousValues.getUpdateTableItemType();

    if (null != nodeData.getUpdateTableAttributes().getUpdateTableItemType()) {
      copyAttributes(previousAttributes,
                     nodeData.getUpdateTableAttributes().getUpdateTableItemType());
    }

    List<MapTargetSourceType> items =
      nodeData.getUpdateTableAttributes().getUpdateTableItemType();

    if (isUpdateAttributes) {
      validateAttributes(items, findParentNode(), this.isAutoSpec(nodeData));
    
      /* save valid input column list so to perform undo operation */
      excecuteInputColumnsTxn(nodeData.getUpdateTableAttributes(), previousValues);
    }
    
    /*
     * validate the target columns
     */

    if (null == nodeData.getUpdateTableAttributes() ||
        (null == nodeData.getUpdateTableAttributes().getUpdateTableItemType()) ||
        (nodeData.getUpdateTableAttributes().getUpdateTableItemType().isEmpty())) {

      // A missing or empty mapping list is incomplete.
      valid = false;
      addMessage("UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTES",
                 MessageEnumType.INCOMPLETE);
    } else {
      // Mappings whose values are all empty placeholders are incomplete as well, because no input
      // column feeds any target column.
      if (false ==
          containsNonEmptyAttributeType(nodeData.getUpdateTableAttributes())) {
        valid = false;
        addMessage("UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTES",
                   MessageEnumType.INCOMPLETE);
      } else if (null != nodeData.getUpdateTableAttributes() &&
          null != nodeData.getUpdateTableAttributes().getUpdateTableItemType()) {
        Map<String, UpdateTableColumnType> selectedColumns =
          new HashMap<String, UpdateTableColumnType>();
        List<MapTargetSourceType> itemTypes =
          nodeData.getUpdateTableAttributes().getUpdateTableItemType();
        if (itemTypes != null) {

          // Both the target column and its input value must be VALID; a MISSING status set during
          // manual matching fails here.
          for (MapTargetSourceType itemType : itemTypes) {
            UpdateTableColumnType col = itemType.getKey();
            AttributeType value = itemType.getValue();

            selectedColumns.put(col.getName(), col);

            if (false == col.getStatus().equals(AttributeStatus.VALID)) {
              valid = false;
              addMessage("DATASRC_INVALID_ATTR", MessageEnumType.WARNING);
              break;
            }

            if (false == value.getStatus().equals(AttributeStatus.VALID)) {
              valid = false;
              addMessage("DATASRC_INVALID_ATTR", MessageEnumType.WARNING);
              break;
            }

          }
        }
        // The database is queried for required columns only when every earlier check, including
        // the superclass result, passed; schema and table names are escaped for single quotes
        // before the query.
        if (valid == true) {
          TableType table = nodeData.getUpdateTargetTable();
          Map<String, String> requiredCols =
            getRequiredColumns(getContext(),
                               StringUtils.escapeSingleQuotesForSQL(table.getSchema()),
                               StringUtils.escapeSingleQuotesForSQL(table.getName()));

          if (!requiredCols.isEmpty()) {
            Iterator<String> iterator = requiredCols.values().iterator();
            while (iterator.hasNext()) {
              String req = iterator.next();
              boolean b = false;
              if (itemTypes != null) {
                for (MapTargetSourceType itemType : itemTypes) {
                  if (req.equals(itemType.getKey().getName())) {
                    b = true;
                  }
                  if (b) {
                    break;
                  }
                }
              }
              if (!b && null != selectedColumns.get(req)) {
                valid = false;
                addMessage("UPDATE_TABLE_PROPERTIES_REQIRED_ATTRIBUTE_MISSING",
                           MessageEnumType.INCOMPLETE, req);
                break;
              }
            }
          }
          // Each target column flagged as required must have a value with a non-blank name; the
          // single-space placeholder trims to empty, so an unmapped required column such as ID
          // makes the node incomplete.
          if (valid) {
            for (MapTargetSourceType itemType : itemTypes) {
              if (itemType.getKey().isRequiredColumn() &&
                  (itemType.getValue().getName() == null || 
                   itemType.getValue().getName().trim().isEmpty())) {
                valid = false;
                addMessage("UPDATE_TABLE_INCOMPLETE_TARGET_ATTRIBUTE_UNDEFINED",
                           MessageEnumType.INCOMPLETE);
                break;
              }
            }
          }
        }
      }
    }
    // State is set before children are validated, so recursive validation sees this node's updated
    // state.
    setState(valid);

    if (recursive) {
      validateChildren();
    }

    return valid;
  }
}
