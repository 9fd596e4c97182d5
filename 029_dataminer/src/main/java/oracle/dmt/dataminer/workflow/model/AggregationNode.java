/*
 * Models an aggregation step in a workflow whose node data holds a main group-by element (either
 * an SQL expression or a list of attributes), a list of aggregation elements that each have a
 * source, a sub-group-by and an output attribute, and an auto-spec flag. getAttributes derives the
 * node's output columns from that data, and validate checks it against the attributes of the
 * parent data provider, marking the status of each referenced column. getProperty and setProperty
 * expose parts of the same data through string keys, and getProperty(ComplexProperty) answers with
 * the data a property held before a change. When validation passes, the current SQL is recorded as
 * the old value of a property whose new value is the regenerate marker. Static helpers take a
 * parent and node data directly to report or remove aggregation elements whose columns no longer
 * match the parent.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElements;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;

public final class AggregationNode extends AbstractTransformNode
  implements ApplyChainNode
{
  public AggregationNode(String sName, NodeType oNode, Context oContext) {
    super(sName, oNode, oContext);
  }

  
  public String getDefaultName()
  {
    return WorkflowEditorLrb.get("DEFAULT_AGGREGATION_NODE_NAME");
    
  }

  
  public void refactorForApply()
    throws Exception
  {
  }

  
  /**
   * Returns true only when the auto-spec value's text compares equal to "Yes"; a null auto-spec
   * counts as false rather than failing.
   */
  public static boolean isAutoSpec(AggregationNodeType aggregationNode) {
    
    AutoSpecType val = aggregationNode.getAutoSpec();
    if (null == val) {
      return false;
    }
    return 0 == val.value().compareTo("Yes") ? true : false;
  }

  
  /**
   * The bundle entry is a resource path resolved through this class's loader, so the result is
   * null if no resource exists at that path.
   */
  public URL getNodeIcon() {
    
    return getClass().getClassLoader()
      .getResource(WorkflowEditorLrb.get("WORKFLOW_AGGREGATION_ICON"));
  }

  
  public Icon getExplorerIcon()
  {
    return UIResourceHelper.getImageIcon(getClass(), 
        WorkflowEditorLrb.get("PALETTE_AGGREGATION_ICON"));
  }
  
  /**
   * Keys understood by getProperty and setProperty; each one selects a different slice of the node
   * data, as traced in those methods.
   */
  public final static String AUTO_SPEC = "autoSpec";
  
  public final static String SOURCE_COLUMNS = "sourceColumns";

  public final static String SUB_GROUP_BY = "subGroupBy";
  
  public final static String ALL_AGGREGATE_NODE_PROPERTIES = "allAggregateNodeProperies";
  
  public final static String MAIN_GROUP_BY = "mainGroupBy";

  
  /**
   * Output columns come in a fixed order: the main group-by first, then one column per aggregation
   * element in list order. For example, grouping by attributes A and B with aggregations SUM_X and
   * AVG_Y yields A, B, SUM_X, AVG_Y.
   */
  public Attributes getAttributes()
  {
    Attributes outputAttrs = new Attributes();

    
    AggregationNodeType aggregationNode = (AggregationNodeType)getData();
    GroupingElementType groupByElem = aggregationNode.getGroupingElement();

    
    // An expression takes precedence over attributes: when one is set it becomes a single output
    // column named by a non-quoted alias of its text, and any listed group-by attributes are not
    // added.
    if (null != groupByElem.getExpression()) {

      
      AttributeType attribute = new AttributeType();
      String nameBuffer = 
        AttributeTypeHelper.createNonQuotedAlias(
          AttributeTypeHelper.mainGroupBytoString(groupByElem));
      
      attribute.setName(nameBuffer);

      
      try {
        
        // The data type is found by wrapping the expression in a validation query over the
        // parent's input SQL and asking the database for the resulting column type; the cast
        // assumes the parent is a DataProvider.
        String sql = 
          AttributeTypeHelper.getMainGroupByElementValidationSQL(
            groupByElem, 
            ((DataProvider)findParentNode()).getInputSQL());

        
        attribute.setDataType(
          DatabaseMetadataUtils.getColumnType(
            getContext(), 
            sql));
      }
      
      catch (Exception e) {
        
        // Any failure here, whether a missing parent, a bad expression or a database error, falls
        // back to VARCHAR2 so the output list can still be built.
        attribute.setDataType("VARCHAR2");
      }

      
      attribute.setStatus(AttributeStatus.VALID);
      outputAttrs.getAttribute().add(attribute);

      
    }

    
    else if (null != groupByElem.getAttributes() && 
             null != groupByElem.getAttributes().getAttribute() && 
             false == groupByElem.getAttributes().getAttribute().isEmpty() ) {
      
      
      // Group-by attributes are added as the stored objects themselves, so a caller changing them
      // changes the node data too.
      for (Iterator i$ = groupByElem.getAttributes().getAttribute().iterator(); i$.hasNext(); ) {
        AttributeType groupingElement = (AttributeType)i$.next();
        outputAttrs.getAttribute().add((groupingElement));
      }

    }

    
    // Assumes the aggregation container is present, as initNewInstance guarantees for new nodes.
    Iterator i = aggregationNode.getAggregationElements().getAggregationElement().iterator();

    
    while (i.hasNext()) {

      
      AggregationElementType aggElement = (AggregationElementType)i.next();
      AttributeType outputAggElem = aggElement.getOutput();

      
      // Aggregation outputs are copied field by field into new attributes, so changing the
      // returned entries leaves the stored output definitions alone.
      AttributeType attr = new AttributeType();
      attr.setName(outputAggElem.getName());
      attr.setAlias(outputAggElem.getAlias());
      attr.setDataType(outputAggElem.getDataType());
      attr.setStatus(outputAggElem.getStatus());
      
      
      
      outputAttrs.getAttribute().add(attr);
    }

    
    return outputAttrs;
  }

  
  /**
   * A new node starts with empty aggregation and group-by containers, auto-spec on, a cache that
   * does not use the full data, and INVALID status until validate succeeds.
   */
  public void initNewInstance(Context oContext) {
    
    super.initNewInstance(oContext);

    AggregationNodeType noteData = (AggregationNodeType)getData();
    AggregationElements elements = new AggregationElements();
    elements.getAggregationElement();
    noteData.setAggregationElements(elements);

    
    GroupingElementType group = new GroupingElementType();
    Attributes attributes = new Attributes();
    attributes.getAttribute();
    group.setAttributes(attributes);
    noteData.setGroupingElement(group);

    
    noteData.setAutoSpec(AutoSpecType.YES);

    
    noteData.setCacheSettings(newCacheSettings());
    noteData.getCacheSettings().setUseFullData(false);

    
    noteData.setStatus(NodeStatusType.INVALID);
  }

  
  /**
   * Checks run in order, and most later checks run only while every earlier one passed: inherited
   * validation, the group-by and aggregation lists, presence of a parent, then the column
   * references against that parent.
   */
  public boolean validate(boolean validateChildrenNodes) {

    
    boolean state = super.validate(validateChildrenNodes);

    
    AggregationNodeType aggregationNode = (AggregationNodeType)getData();
    GroupingElementType mainGroupBy = null;
    // Becomes true when the main group-by has neither an expression nor any listed attributes.
    boolean isAggregatesWomGroupBy = false;

    
    if (state) {
      
      mainGroupBy = aggregationNode.getGroupingElement();
      
      if (null == mainGroupBy)
      {
        
        state = false;
      }
      isAggregatesWomGroupBy = (null == mainGroupBy.getExpression()) && 
        (null == mainGroupBy.getAttributes() || 
         null == mainGroupBy.getAttributes().getAttribute() || 
         mainGroupBy.getAttributes().getAttribute().isEmpty() );
    }


    
    // This check runs even when an earlier step already failed. A missing list always fails; an
    // empty list fails only without a group-by, so grouping by A with no aggregations is valid,
    // while no aggregations and no group-by is not.
    if (null == aggregationNode.getAggregationElements() || 
        null == aggregationNode.getAggregationElements().getAggregationElement() ) {
      
      state = false;
      addMessage("AGGREGATION_INCOMPLETE_ATTRIBUTES", MessageEnumType.INCOMPLETE);
    		  
    } else if (aggregationNode.getAggregationElements().getAggregationElement().isEmpty())
    	// Without aggregates a group by element is still required.
    	if (isAggregatesWomGroupBy==true)
    	{
      state = false;
      addMessage("AGGREGATION_INCOMPLETE_ATTRIBUTES", MessageEnumType.INCOMPLETE);
    	}

    
    if (state) {
      
      // Column references can only be checked against a parent, so a node with no parent is
      // reported as lacking source data.
      if (null == findParentNode()) {
        
        state = false;
        addMessage(
          "AGGREGATION_INCOMPLETE_SRC_DATA", 
          MessageEnumType.INCOMPLETE);
      }
    }

    
    if (state) {
      state = validateInputAttributes();
    }

    
    // The state is stored before children are validated, whatever the outcome.
    setState(state);

    
    if (validateChildrenNodes) {
      
      validateChildren();
    }

    
    // Only a valid node records the SQL-regeneration step, so an invalid configuration never
    // prepares regenerated SQL.
    if (state)
    {
      
      excecuteInputColumnsTxn();
    }
    
    
    return state;
  }

  
  /**
   * SOURCE_COLUMNS and MAIN_GROUP_BY return the live containers, so edits to them change the node
   * at once; ALL_AGGREGATE_NODE_PROPERTIES instead returns a detached copy.
   */
  public Object getProperty(String sPropertyName) {
    
    Object propertyObj = null;

    
    AggregationNodeType aggregationNode = (AggregationNodeType)getData();
    
    if (sPropertyName.equals(SOURCE_COLUMNS)) {
      
      propertyObj = aggregationNode.getAggregationElements();

    }

    
    else if (sPropertyName.equals(AUTO_SPEC)) {
      
      // Returns the whole node data object, which fits setProperty for this key reading auto-spec,
      // group-by and aggregations from the object it receives.
      propertyObj = aggregationNode;
    }
    else if (sPropertyName.equals(MAIN_GROUP_BY)) {
      
      propertyObj = aggregationNode.getGroupingElement();        
    }
    else if (sPropertyName.equals(ALL_AGGREGATE_NODE_PROPERTIES)) {
      
      // The copy gets empty containers first, so the copy helpers always have targets and a null
      // part in the source leaves an empty part in the copy.
      AggregationNodeType aggNode = new AggregationNodeType();
      AggregationElements outAggElements = new AggregationElements();
      outAggElements.getAggregationElement();
      aggNode.setAggregationElements(outAggElements);
      
      GroupingElementType outGroupByElement = new GroupingElementType();
      Attributes attribtues = new Attributes();
      attribtues.getAttribute();
      outGroupByElement.setAttributes(attribtues);
      aggNode.setGroupingElement(outGroupByElement);

      
      if (null != aggregationNode.getAggregationElements() &&
          null != aggregationNode.getAggregationElements().getAggregationElement() ) {
        
        AttributeTypeHelper.copyAttributes(
            aggNode.getAggregationElements().getAggregationElement(),
            aggregationNode.getAggregationElements().getAggregationElement());
        
      }
      
      if (null != aggregationNode.getGroupingElement()) {
        
        AttributeTypeHelper.copyGroupingElementType(
            aggNode.getGroupingElement(),
            aggregationNode.getGroupingElement());
        
      }
      
      // The auto-spec value is carried over as is, null included.
      aggNode.setAutoSpec(aggregationNode.getAutoSpec());
      propertyObj = aggNode;

      
    } else if (sPropertyName.equals("SQL_EXPRESSION")) {
      
      propertyObj = getSQLExpression();

      } else {
      
      propertyObj = super.getProperty(sPropertyName);
    }

    
    return propertyObj;
  }

  
  /**
   * For this node's SOURCE_COLUMNS, AUTO_SPEC, MAIN_GROUP_BY and SQL_EXPRESSION keys the value
   * reported is the property's old data, the state captured before the change; other keys,
   * ALL_AGGREGATE_NODE_PROPERTIES included, go to the superclass.
   */
  public Object getProperty(ComplexProperty complexProperty) {
    
    Object propertyObj = null;
       
    if (complexProperty.getPropertyName().equals(SOURCE_COLUMNS)) {

      propertyObj = complexProperty.getOldData();

      
    } else if (complexProperty.getPropertyName().equals(AUTO_SPEC)) {

      propertyObj = complexProperty.getOldData();
      
    }
    else if (complexProperty.getPropertyName().equals(MAIN_GROUP_BY)) {

      propertyObj = complexProperty.getOldData();
      
      
    } else if (complexProperty.getPropertyName().equals("SQL_EXPRESSION")) {

      propertyObj = complexProperty.getOldData();
      
      
    } else {
      
      propertyObj = super.getProperty(complexProperty);
    }
    
    
    return propertyObj;    
  }

  
  /**
   * The assert only runs when assertions are enabled; otherwise a wrong type fails at the cast
   * with a ClassCastException.
   */
  public void setProperty(String sPropertyName, Object oData) {
    
    AggregationNodeType aggregationNode = (AggregationNodeType)getData();
    
    if (sPropertyName.equals(SOURCE_COLUMNS)) {
      
      assert(oData instanceof AggregationElements);
      aggregationNode.setAggregationElements((AggregationElements)oData);

      
    } else if (sPropertyName.equals(AUTO_SPEC)) {
      
      // AUTO_SPEC and ALL_AGGREGATE_NODE_PROPERTIES both replace all three parts from the given
      // node data and keep its containers rather than copying them.
      AggregationNodeType fromAggregationNode = (AggregationNodeType)oData;
      aggregationNode.setAutoSpec(fromAggregationNode.getAutoSpec());
      aggregationNode.setGroupingElement(fromAggregationNode.getGroupingElement());
      aggregationNode.setAggregationElements(fromAggregationNode.getAggregationElements());
      
    } else if (sPropertyName.equals(MAIN_GROUP_BY)) {
      

      aggregationNode.setGroupingElement((GroupingElementType)oData);
      
         
    } else if (sPropertyName.equals(ALL_AGGREGATE_NODE_PROPERTIES)) {
      
      AggregationNodeType aggregationNodeFrom = (AggregationNodeType)oData;
      aggregationNode.setAggregationElements(aggregationNodeFrom.getAggregationElements());
      aggregationNode.setAutoSpec(aggregationNodeFrom.getAutoSpec());
      aggregationNode.setGroupingElement(aggregationNodeFrom.getGroupingElement());
      
    } else if (sPropertyName.equals("SQL_EXPRESSION")) {
      
      // The marker value "SQL_EXPRESSION_GENERATE" asks for SQL rebuilt from the current node
      // data; any other value, null included, is stored as the expression text.
      if (null != oData &&
          oData.equals("SQL_EXPRESSION_GENERATE")) {
        
        setSQLExpression(generateSQLExpression());
        
      } else {
        
        setSQLExpression((String)oData);
      }
    
    } else {
      
      super.setProperty(sPropertyName, oData);
    }
  }

  
  /**
   * The helper builds the aggregate SQL from the aggregation list and main group-by, and the
   * result is then wrapped in a WITH clause by the inherited method.
   */
  public String generateSQLExpression() {

    
    AggregationNodeType aggregationNode = (AggregationNodeType)getData();    
    AggregationElements aggregationElements = aggregationNode.getAggregationElements();
    GroupingElementType groupingElement = aggregationNode.getGroupingElement();

    
    String expressionBuffer =  
      AttributeTypeHelper.generateSQLExpression(
        getContext(), 
        aggregationElements, 
        groupingElement, 
        null, 
        false);

    
    return wrapExpressionInWithClause(expressionBuffer);
  }

  
  /**
   * Losing an input can invalidate column references, so only this node is revalidated here; false
   * leaves children alone.
   */
  public void handleRemoveConnectionFrom(Node oNode) {

    
    super.handleRemoveConnectionFrom(oNode);
    validate(false);
  }

  
  /**
   * A new input changes the attributes available to the group-by and aggregations, so this node is
   * revalidated without its children.
   */
  public void handleNewConnectionFrom(Node oNode) {

    
    super.handleNewConnectionFrom(oNode);
    validate(false);
  }

  
  /**
   * Builds one SQL_EXPRESSION property whose new value is the regenerate marker and whose old
   * value is the current SQL, and hands it to the undo filter. The cast assumes the node's undo
   * filter is an OdmrSDMUndoFilter.
   */
  private void excecuteInputColumnsTxn() {

    
    OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter)getUndoFilter();

    
    List<ComplexProperty> propertyList = new ArrayList<ComplexProperty>();
    
    ComplexProperty prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");

    
    prop.setOldData(getSQLExpression());
    
    
    propertyList.add(prop);
    
    
    filter.prepareUndoComplexPropertyList(this, getContext(), propertyList);

    
  }

  
  /**
   * Parent attributes are keyed by alias, or by name when the alias is null or blank, and a later
   * duplicate key replaces an earlier one. Lookups use each child attribute's name, so a parent
   * column named SALES with alias S is keyed S and matches only a reference named S.
   */
  private boolean validateInputAttributes() {

    
    boolean validateOk = true;
    
    AbstractNode parentNode = findParentNode();
    assert (parentNode instanceof DataProvider);

  
    AggregationNodeType aggregationNode = (AggregationNodeType)getData();
    
    List<AggregationElementType> aggregationElements = 
      aggregationNode.getAggregationElements().getAggregationElement();
    
    List attributeTypes = ((DataProvider)parentNode).getAttributes().getAttribute();


    Map<String, AttributeType> parentAttributes = new HashMap<String, AttributeType>();

    
    Iterator i = attributeTypes.iterator();
    while (i.hasNext()) {
      
      AttributeType attribute = (AttributeType)i.next();
      String key = attribute.getAlias();
      
      if (null == key || 
          0 == key.trim().length()) {
        
        key = attribute.getName();
      }

      
      parentAttributes.put(key, attribute);
    }

    
    GroupingElementType groupingElement = aggregationNode.getGroupingElement();
    validateOk = 
      validateGroupingElementType(parentAttributes, groupingElement);

    
    // A group-by failure is reported as incomplete source data; failures in aggregation sources or
    // sub-group-bys are reported as missing columns.
    if (true == validateOk) {

    
      Iterator aggElementIt = aggregationElements.iterator();
      while (aggElementIt.hasNext()) {

        
        AggregationElementType aggElement = 
          (AggregationElementType)aggElementIt.next();

        
        // Each aggregation's source and sub-group-by must be non-null, since the check reads their
        // attributes directly.
        validateOk = 
          validateGroupingElementType(
            parentAttributes, aggElement.getSource());
        
        if (false == validateOk) {
          
          addMessage(
            "AGGREGATION_MISSING_COLUMN", 
            MessageEnumType.INCOMPLETE);
          
          // Stops at the first failing aggregation, so later elements keep their previous
          // attribute statuses.
          break;
        }

        
        validateOk = 
          validateGroupingElementType(
            parentAttributes, aggElement.getSubGroupBy());

        
        if (false == validateOk) {
          
          addMessage(
            "AGGREGATION_MISSING_COLUMN", 
            MessageEnumType.INCOMPLETE);
          break;
        }
      }
      
    } else {
      
      addMessage(
        "AGGREGATION_INCOMPLETE_SRC_DATA", 
        MessageEnumType.INCOMPLETE);
    }        
    

    return validateOk;
    
  }

  
  /**
   * An element with an expression, or with no listed attributes, passes unchecked. Each listed
   * attribute's status is rewritten as a side effect: MISSING when the parent lacks it, otherwise
   * VALID or INVALID following the parent's status.
   */
  private static boolean validateGroupingElementType(
    Map<String, AttributeType> parentAttributes, 
    GroupingElementType sourceElement) {
    
    boolean validateOk = true;

    
    if (null != sourceElement.getAttributes() &&
        null == sourceElement.getExpression()) {

      
      List<AttributeType> sourceElemAttrs = 
        sourceElement.getAttributes().getAttribute();

      
      if (null != sourceElemAttrs && 
          false == sourceElemAttrs.isEmpty()) {
        
        
        Iterator sourceElemAttrIt = sourceElemAttrs.iterator();
        while (sourceElemAttrIt.hasNext()) {
          
          AttributeType sourceElemAttr = 
            (AttributeType)sourceElemAttrIt.next();
          
          AttributeType parentAttribute = 
            (AttributeType)parentAttributes.get(
              sourceElemAttr.getName());
          
          if (null == parentAttribute) {

            
            sourceElemAttr.setStatus(AttributeStatus.MISSING);
            // Only a missing column fails the check; a column marked INVALID in the parent still
            // passes. The loop continues, so every listed attribute gets its status updated.
            validateOk = false;

          } else {
            
            sourceElemAttr.setStatus(parentAttribute.getStatus());
            sourceElemAttr.setStatus(
              (parentAttribute.getStatus().equals(
                AttributeStatus.VALID))? 
                  AttributeStatus.VALID : AttributeStatus.INVALID);
          }
        }
      }
    }

    return validateOk;
  }
  
  
  /**
   * Reads only and returns true at the first listed attribute that is either absent from the
   * parent or not VALID there. Unlike validateGroupingElementType it checks attributes even when
   * an expression is set, and an INVALID parent status counts as a failure.
   */
  private static boolean isGroupingElementInvalid(
      Map<String, AttributeType> parentAttributes, 
      GroupingElementType sourceElement) {
      
      boolean hasInvalidAttribs = false;

      
      if (null != sourceElement.getAttributes() &&
          null != sourceElement.getAttributes().getAttribute() ) {

        
        List<AttributeType> sourceElemAttrs = 
          sourceElement.getAttributes().getAttribute();
        
        
        Iterator sourceElemAttrIt = sourceElemAttrs.iterator();
        while (sourceElemAttrIt.hasNext()) {
          
          AttributeType sourceElemAttr = 
            (AttributeType)sourceElemAttrIt.next();
          
          AttributeType parentAttribute = 
            (AttributeType)parentAttributes.get(sourceElemAttr.getName());
          
          if (null == parentAttribute) {

            
            hasInvalidAttribs = true;
            return hasInvalidAttribs;

          } else {
            if (false == parentAttribute.getStatus().equals(AttributeStatus.VALID)) {
              
              hasInvalidAttribs = true;
              return hasInvalidAttribs;
            }
          }
        }
      }

      return hasInvalidAttribs;
    }
  
  
  /**
   * The result is keyed by output name, so elements with the same output name, or one element
   * flagged by both checks, make a single entry; an empty aggregation list gives an empty map
   * without consulting the parent.
   */
  public static Map<String, AggregationElementType> 
  getInvalidAggregationElements(
    DataProvider parentNode,
    AggregationNodeType aggregationNode) {
    
    Map<String, AggregationElementType> invalidAttrs = 
      new HashMap<String, AggregationElementType>();
    
    List<AggregationElementType> aggregationElements = 
      aggregationNode.getAggregationElements().getAggregationElement();
    
    if (aggregationElements.isEmpty()) {
      
      return invalidAttrs;
    }
   
    List attributeTypes = parentNode.getAttributes().getAttribute();

    Map<String, AttributeType> parentAttributes = new HashMap<String, AttributeType>();
    
    
    Iterator i = attributeTypes.iterator();
    while (i.hasNext()) {
      
      AttributeType attribute = (AttributeType)i.next();
      String key = attribute.getAlias();
     
      
      if (null == key || 
          0 == key.trim().length()) {
     
        
        key = attribute.getName();
  
      }     
      
      parentAttributes.put(key, attribute);

    }
    
    
    GroupingElementType groupingElement = aggregationNode.getGroupingElement();
    boolean isInvGroupBy = isGroupingElementInvalid(
            parentAttributes, groupingElement);
    
    // A bad main group-by makes every aggregation unusable, so all of them are reported. For
    // example, grouping by A when the parent has no A returns every element.
    if (true == isInvGroupBy) {
      
      Iterator aggElementIt = aggregationElements.iterator();
      while (aggElementIt.hasNext()) {
        
        
        AggregationElementType aggElement = (AggregationElementType)aggElementIt.next();
        invalidAttrs.put(aggElement.getOutput().getName(), aggElement);

      }
      return invalidAttrs;      
    }
    
    // Otherwise each element is checked alone and reported when its source or its sub-group-by
    // refers to a missing or non-VALID parent column.
    Iterator aggElementIt = aggregationElements.iterator();
    while (aggElementIt.hasNext()) {

      AggregationElementType aggElement = (AggregationElementType)aggElementIt.next();
      boolean isInvSource = isGroupingElementInvalid(
              parentAttributes, aggElement.getSource());
      if (true == isInvSource) {
        
        invalidAttrs.put(aggElement.getOutput().getName(), aggElement);
        
      }
      
      boolean isInvSubGroup = isGroupingElementInvalid(
              parentAttributes, aggElement.getSubGroupBy());
      if (true == isInvSubGroup) {
        
        invalidAttrs.put(aggElement.getOutput().getName(), aggElement);
        
      }
    }
    
    return invalidAttrs;
  }

  
  public String getHelpTopic() {
    return "aggregation_node";
  }

  
  /**
   * Uses the same selection as getInvalidAggregationElements but removes the chosen elements from
   * the node's live aggregation list instead of returning them.
   */
  public static void autoRemoveAttributes(
    DataProvider nodeProvider, 
    AggregationNodeType dataNode) {
    
    List<AggregationElementType> aggregationElements = 
      dataNode.getAggregationElements().getAggregationElement();
    
    if (aggregationElements.isEmpty()) {
      
      return;
    }
   
    List attributeTypes = nodeProvider.getAttributes().getAttribute();

    Map<String, AttributeType> parentAttributes = new HashMap<String, AttributeType>();
    
    
    Iterator i = attributeTypes.iterator();
    while (i.hasNext()) {
      
      AttributeType attribute = (AttributeType)i.next();
      String key = attribute.getAlias();
     
      
      if (null == key || 
          0 == key.trim().length()) {
     
        
        key = attribute.getName();
  
      }     
      
      parentAttributes.put(key, attribute);

    }
 
    
    // Elements are collected first and removed in a separate pass, so the list is never changed
    // while the selection loops iterate over it.
    List<AggregationElementType> toBeInvalidate = 
      new ArrayList<AggregationElementType>();
    
    
    GroupingElementType groupingElement = dataNode.getGroupingElement();
    boolean isInvGroupBy = isGroupingElementInvalid(
            parentAttributes, groupingElement);
    
    if (true == isInvGroupBy) {
      
      Iterator aggElementIt = aggregationElements.iterator();
      while (aggElementIt.hasNext()) {
        
        
        AggregationElementType aggElement = (AggregationElementType)aggElementIt.next();
        toBeInvalidate.add(aggElement);
      }
    }
    else {
    
      Iterator aggElementIt = aggregationElements.iterator();
      while (aggElementIt.hasNext()) {

        AggregationElementType aggElement = (AggregationElementType)aggElementIt.next();
        boolean isInvSource = isGroupingElementInvalid(
                parentAttributes, aggElement.getSource());
        if (true == isInvSource) {
          
          toBeInvalidate.add(aggElement);
          
        }
        
        boolean isInvSubGroup = isGroupingElementInvalid(
                parentAttributes, aggElement.getSubGroupBy());
        if (true == isInvSubGroup) {
          
          toBeInvalidate.add(aggElement);
          
        }
      }
    }
    
    Iterator it = toBeInvalidate.iterator();
    while (it.hasNext()) {
      
      AggregationElementType aggElemToRemove = (AggregationElementType)it.next();
      
      // Matching is by output name, and each pass removes the first element with that name. The
      // break right after remove is required because the iterator must not be advanced once the
      // list has changed.
      Iterator aggElemIt = aggregationElements.iterator();
      while (aggElemIt.hasNext()) {
        
        AggregationElementType aggElem = (AggregationElementType)aggElemIt.next();
        if (aggElem.getOutput().getName().equals(aggElemToRemove.getOutput().getName()) ) {
         
          aggregationElements.remove(aggElem);
          break;
        }        
      }
    }
  }
  
  
}
