/*
 * Keeps a workflow node that reads from one column filter node and produces a detail specification
 * and a generated SQL expression. The specification is an output type plus a list of output
 * columns, and both it and the SQL are stored in the node's JAXB data. A new node starts with an
 * empty specification and an automatic-specification flag taken from user preferences. Connecting
 * a source, disconnecting it and validating may each compute a default specification from the
 * source's attribute importance settings; that result goes to the undo filter under
 * FILTER_DETAILS_SPECIFICATION rather than being written directly. Validation then regenerates the
 * SQL, or blanks it when any check fails, and passes it on under SQL_EXPRESSION.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.columnFilterDetails.ColumnDetailsExtract;
import oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.FilterDetailsPreferenceSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

public final class FilterDetailsDataNode extends AbstractTransformNode {


  public static final String FILTER_DETAILS_SPECIFICATION = "FilterDetailsSpecification";
  /**
   * Sentinel value: when setProperty receives it for SQL_EXPRESSION, the expression is regenerated
   * from the current specification instead of being stored as given.
   */
  public static final String SQL_EXPRESSION_GENERATE = "SQL_EXPRESSION_GENERATE";

  public static final String SQL_EXPRESSION = "SQL_EXPRESSION";
  
  /**
   * Shared by all instances; each node builds its preference settings from it to read the
   * automatic-specification default.
   */
  private static Preferences _p = Preferences.getPreferences();
  private FilterDetailsPreferenceSettings _filterDetailsPreferenceSettings = FilterDetailsPreferenceSettings.getInstance(_p);
  
  /**
     * Creates FilterDetailsDataNode and associates it with the specified JAXB NodeType.
     * @param name
     * @param data
     * @param context
     */
    public FilterDetailsDataNode(String name,NodeType data,Context context)  {
    super(name,data,context);

    }
    

  /**
   * Initializes properties for a new instance of Node
   * @param context The diagram containing the Node 
   */
  protected void initNewInstance(Context context) {
   
          super.initNewInstance(context);
   
          // add filter details specifications
          
          FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType)getData();
         
          
          // Starts with no output type and an empty attribute list, so isNodeUndefined reports
          // true until a specification is supplied.
          FilterDetailsOutputType fdOutput = new FilterDetailsOutputType();
          Attributes attributes = new Attributes();
          fdOutput.setAttributes(attributes);
          
          fdOutput.setType(null);
          
          
          jaxb.setCacheSettings(newCacheSettings());
          jaxb.setFilterDetailsOutput(fdOutput);
          
          // The flag is stored as the schema value "Yes" or "No", and every later automatic
          // decision in this class compares it against "Yes".
          if (_filterDetailsPreferenceSettings.getAutomaticSetting())
              fdOutput.setAutoSpec(AutoSpecType.fromValue("Yes"));
          else 
              fdOutput.setAutoSpec(AutoSpecType.fromValue("No"));
         
    }

  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_COLUMN_FILTER_DETAILS_NODE_NAME");
  }

  /**
     * Gets the property value. 
     * @param p The complex property
     */
     public Object getProperty(ComplexProperty p) {
     
      // Every name other than SQL_EXPRESSION falls through to the live lookup in
      // getProperty(String).
      if(p.getPropertyName().equals(SQL_EXPRESSION))
         {
          return p.getOldData();  // force it to return old value which it had at start of undo
      
         }
         return getProperty(p.getPropertyName());
    }

  public Object getProperty(String property) {
    FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
    // Names not handled here go to the superclass, so these two keys take precedence over any
    // inherited property of the same name.
    if (property.equals(FilterDetailsDataNode.FILTER_DETAILS_SPECIFICATION))
      return jaxb.getFilterDetailsOutput();
    else 
      if (property.equals(FilterDetailsDataNode.SQL_EXPRESSION))
      {
          return jaxb.getSQLExpression();
      }
      
    return super.getProperty(property);
  }

  /**
     * Sets the property value.
     * @param propertyName The property name
     * @param value The property value
     */
      public void setProperty(String propertyName, Object value) {
      
          FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
        
          if (propertyName.equals(FilterDetailsDataNode.FILTER_DETAILS_SPECIFICATION))
              jaxb.setFilterDetailsOutput((FilterDetailsOutputType) value);
          else if (propertyName.equals(FilterDetailsDataNode.SQL_EXPRESSION))
            {
            // With the sentinel, generateSQLExpression runs and needs a non-null output type. Any
            // other value, including null, is stored as the expression unchanged.
            if((value != null) && value.equals(FilterDetailsDataNode.SQL_EXPRESSION_GENERATE))
              {
                String sqlExpression = generateSQLExpression();
                setSQLExpression(sqlExpression);
              }
              else
                setSQLExpression((String)value);
            }
          else
              super.setProperty(propertyName,value);
    }
      

    // Get source column filter node
    private ColumnFilterNode getSourceNode()
      {
          // Only the first parent is examined. If it is not a ColumnFilterNode, the result is
          // null, just as when there are no parents.
          ColumnFilterNode source = null;
          List incomingNodes = this.findParentNodes();
          if (incomingNodes.size() == 0) {
                source = null;
          } else if (incomingNodes.get(0) instanceof ColumnFilterNode) {
              source = (ColumnFilterNode) incomingNodes.get(0);
          }
          return source;
      }
      
  /**
     * Checks whether the Node has all its required attributes or not.
     * @param checkDescendants if true, will call validate on all descendants
     * @return true if all required attributes has been met.
     */
    public boolean validate(boolean checkDescendants) 
      {
          FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
          FilterDetailsOutputType resultSpecifications = jaxb.getFilterDetailsOutput();
          
          // Measured on the stored specification before any automatic default is computed below.
          boolean needsInitialSpecification = isNodeUndefined();
          
          // Specification and SQL changes made during validation are routed through this filter
          // rather than set directly.
          OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
          
            boolean valid = true;
            ColumnFilterNode source = getSourceNode();
            boolean oldState = super.validate(checkDescendants);
            // The superclass result seeds the flag, so an earlier failure there also skips every
            // check below.
            valid = oldState;
            
            // With no source, valid becomes false and all later checks are skipped, so the casts
            // and dereferences of source below only run when a source exists.
            if (source == null){
              addMessage("COLUMN_FILTER_DETAIL_NO_COLUMN_FILTER", MessageEnumType.INCOMPLETE);
              valid = false;
          }
          
          boolean checkNoSpec = false;
          
          // First case: the node is still undefined, so an initial specification may be prepared.
          if (valid == true && needsInitialSpecification)
          {
            checkNoSpec = true;
              // use automatic inspecs if user wants. 
              if (jaxb.getFilterDetailsOutput().getAutoSpec().value().compareTo("Yes") == 0 )
                {
                  // Only the local reference is replaced; the stored data changes only through
                  // prepareUndo, and the checks below judge this default. For example, a source
                  // with importance output turned on yields type ATTRIBUTE_IMPORTANCE.
                  resultSpecifications = getDefaultFilterDetailOutputType(source);
                  }
                  
              if (resultSpecifications != null)
                undoFilter.prepareUndo(this, getContext(),FILTER_DETAILS_SPECIFICATION, resultSpecifications);
             
              
            }
        else // we may need to validate the detail method to see if we have to change it.
          if (valid == true && needsInitialSpecification == false)
          {
            // Second case: the specification is defined, but the source no longer offers attribute
            // importance output. The node stays invalid for this pass even if an automatic
            // replacement is prepared below.
            if (validateAIIsSpecified(source,resultSpecifications) == false)
            {
                addMessage("COLUMN_FILTER_DETAIL_OUTPUT_TYPE_NOT_AVAILABLE",MessageEnumType.INCOMPLETE);
                valid = false;
                
                // only use automatic if user wants. 
                if (jaxb.getFilterDetailsOutput().getAutoSpec().value().compareTo("Yes") == 0 )
                  {
                    resultSpecifications = getDefaultFilterDetailOutputType(source);
                    if (resultSpecifications != null)
                    undoFilter.prepareUndo(this, getContext(),FILTER_DETAILS_SPECIFICATION, resultSpecifications);
                  }
               
            }
          }
        
          // Each remaining check runs only if all earlier ones passed, so at most one of these
          // messages is added per call. Example: automatic mode off on a new node leaves the type
          // null, so only COLUMN_FILTER_DETAIL_NO_OUTPUT_TYPE is reported.
          if (valid == true) {
              if (resultSpecifications == null || resultSpecifications.getType() == null)
              {
              addMessage("COLUMN_FILTER_DETAIL_NO_OUTPUT_TYPE",MessageEnumType.INCOMPLETE);
              valid = false;
              }
          }
          if (valid == true) {
              // Reached only when a source exists, because a missing source already set valid to
              // false.
              ColumnFilterNodeType sourceNodeData = (ColumnFilterNodeType) source.getData();
          if (sourceNodeData.getColumnFilterResults().getAttrImportanceOutput().length() == 0)
          {
          addMessage("COLUMN_FILTER_DETAIL_NO_RESULT_TABLE",MessageEnumType.INCOMPLETE);
          valid = false;
          }
          }
          if (valid == true) {
            // resultSpecifications is non-null here, because the null case failed the previous
            // check.
            if (resultSpecifications.getAttributes().getAttribute().size() == 0){
              addMessage("COLUMN_FILTER_DETAIL_NO_OUTPUT_COLUMNS", MessageEnumType.INCOMPLETE);
              valid = false;
            }
          }
        
          if (valid == true) {
              List <AttributeType> listOfColumns = resultSpecifications.getAttributes().getAttribute();
             // A single column with status INVALID is enough to fail.
             boolean validOutputColumns = areColumnsValid(listOfColumns);
              if (validOutputColumns == false)
              {
                  addMessage("COLUMN_FILTER_DETAIL_INVALID_OUTPUT_COLUMNS", MessageEnumType.INCOMPLETE);
                  valid = false;
              }
          }
          
        
          // Children are revalidated only when this node is valid and either an initial
          // specification was just prepared or the caller asked for descendants.
          if (valid == true && (checkNoSpec == true || checkDescendants))
          {
          validateChildren();
          }
          
          boolean updateSQL = true;
          String result = "";
          
          // if the node has problems, make blank sql 
          if (valid == false)
          {
              // Invalid nodes get an empty expression. This also keeps generateSQLExpression from
              // running with a null output type.
              jaxb.setSQLExpression(result);
              updateSQL = false;
          }
          
          if (updateSQL)
          {
            result = generateSQLExpression();
            jaxb.setSQLExpression(result);
            // After storing, the value is read back through getSQLExpression, and that value is
            // what is handed to the undo filter.
            result = getSQLExpression();
          } 
          
          // Runs on every call, valid or not, so an invalid node registers an empty string.
          undoFilter.prepareUndo(this, getContext(),SQL_EXPRESSION, result);
        
          setState(valid);
          
        
          
          return valid;
    }

     /**
     * Validate that the column filter node supports the particular type of filter detail specified. 
     * @param source The source column filter node
     * @param result The result specification for column filter details
     * @return true if values are correct, false otherwise
     */
    private boolean validateAIIsSpecified(Node source, FilterDetailsOutputType result) {
     
      boolean column_present = false;
     
      if (source == null)
        return column_present;
        
     ColumnFilterNodeType cnt = ( ColumnFilterNodeType) ((ColumnFilterNode)source).getData();
     // Returns true only when there is a source and all four hold: a target attribute is set,
     // importance output generation is on, and the output table name is non-null and non-empty.
     // getDefaultFilterDetailOutputType uses the same test to choose ATTRIBUTE_IMPORTANCE.
     if((((ColumnFilterNodeType)cnt).getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute() != null) &&
            ((ColumnFilterNodeType)cnt).getColumnFilterResults().isGenerateImportanceOutput() &&
            (((ColumnFilterNodeType)cnt).getColumnFilterResults().getAttrImportanceOutput() != null) && (((ColumnFilterNodeType)cnt).getColumnFilterResults().getAttrImportanceOutput().length() > 0))
              column_present = true;
          
     return column_present;
    }

    /**
     * Check to see if any columns still remain invalid
     * @param columns The list of columns
     * @return true if none are invalid, false otherwise
     */
    private boolean areColumnsValid(List<AttributeType> columns) {
     
      // Stops at the first INVALID status. An empty list counts as valid, although validate
      // rejects empty lists before calling this.
      boolean columnsAreValid = true;
     
      for (AttributeType at:columns)
      {
          if (at.getStatus().compareTo(AttributeStatus.INVALID) == 0 )
          {
              columnsAreValid = false;
              break;
          }
      }
     
      return columnsAreValid;
    }

    /**
   * Gets the JAXB object for the 'attributes' property.
   */
  public Attributes getAttributes() 
    {
    
      FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
      // Builds new attribute objects, leaving the stored specification untouched. Only name, data
      // type and status are copied, and an alias wins over the name, so alias "IMP" on name
      // "IMPORTANCE" yields "IMP".
      Attributes filteredAttrs =  new Attributes();
      for (AttributeType attr :  jaxb.getFilterDetailsOutput().getAttributes().getAttribute())
      {
        AttributeType newAttr = new AttributeType();
        
        newAttr.setName(attr.getAlias() == null ? attr.getName() : attr.getAlias());
        newAttr.setDataType(attr.getDataType());
        newAttr.setStatus(attr.getStatus());
        filteredAttrs.getAttribute().add(newAttr);
      }
      return filteredAttrs;
    }
    
      public void handleNewConnectionFrom(Node source)
    {
            super.handleNewConnectionFrom(source);
            
            OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
            // Captured after the superclass has processed the new connection.
            boolean nodeIsUndefined = isNodeUndefined();
          
            FilterDetailsOutputType result = null;
            
            // modify the spec automatically if the user wants to do so 
            if ((((FilterDetailsDataNodeType)getData()).getFilterDetailsOutput().getAutoSpec().value().compareTo("Yes") == 0 ))
              {
            // get the specification 
             result = automaticHandleNewConnectionFrom(source,nodeIsUndefined);

          // A defined node gets its existing specification back from the helper, so the current
          // specification is registered again unchanged.
          if (result != null)
                    undoFilter.prepareUndo(this, getContext(),FILTER_DETAILS_SPECIFICATION , result);
            }
          
            // Runs whether or not automatic mode is on, so messages, SQL and state are refreshed
            // after every new connection.
            validate(false);
          
    }

     public void handleRemoveConnectionFrom(Node src)
      {
            super.handleRemoveConnectionFrom(src);
          
            OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter) getUndoFilter();

            FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();

            FilterDetailsOutputType details =
                    jaxb.getFilterDetailsOutput();           
                    
          // In automatic mode the stored specification is cleared in place, with no type and no
          // columns, so the node becomes undefined. Manually chosen specifications survive the
          // disconnect.
          if (details != null && jaxb.getFilterDetailsOutput().getAutoSpec().value().compareTo("Yes") == 0 )
            {
            
              details.setType(null);
              details.getAttributes().getAttribute().clear();
                              
              filter.prepareUndo(this, getContext(), FILTER_DETAILS_SPECIFICATION, details);
          
          }
           
            // With the source gone, this validation reports the missing column filter and blanks
            // the SQL.
            validate(false);
      }

    /**
     * Handle what happens when we create a connection from a column filter to this nodes
     * @param source The source node
     * @param nodeIsUndefined Is this node undefined or not
     */
    private FilterDetailsOutputType automaticHandleNewConnectionFrom(Node source, boolean nodeIsUndefined) {
     
      FilterDetailsOutputType result = null;
      FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
       
       // A new source replaces the specification only when the node is undefined; a defined one is
       // kept as is.
       if (nodeIsUndefined)
           result = getDefaultFilterDetailOutputType(source);
        else 
           result = jaxb.getFilterDetailsOutput();

        return result;
    }

    /**
     * Get the default or automatic specification for filter details
     * @param source The source node
     * @return The default specification
     */
    private FilterDetailsOutputType getDefaultFilterDetailOutputType(Node source) {
     
      FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
      FilterDetailsOutputType result = new FilterDetailsOutputType();
      Attributes attributes = new Attributes();
      result.setAttributes(attributes);
      FilterDetailType type = null;
      // With no source, the result has a null type, no columns, and no AutoSpec value.
      if (source == null)
        return result;
        
      ColumnFilterNodeType sourceNodeData = ( ColumnFilterNodeType)((ColumnFilterNode)source).getData();
     
      List outputColumns = new ArrayList();
     
      // The type stays null when the source lacks importance output, and that null is still passed
      // to getOutputColumnList and stored as the type.
      if((sourceNodeData.getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute() != null) &&
            sourceNodeData.getColumnFilterResults().isGenerateImportanceOutput() &&
            (sourceNodeData.getColumnFilterResults().getAttrImportanceOutput() != null) && (sourceNodeData.getColumnFilterResults().getAttrImportanceOutput().length() > 0))
          type = FilterDetailType.ATTRIBUTE_IMPORTANCE;
            
      outputColumns = ColumnDetailsExtract.getOutputColumnList(type);
     
      result.setType(type);
      Attributes typedAttributes = OutputAttributeType.convertAttributes(outputColumns);
      result.setAttributes(typedAttributes);
      // Copying the flag keeps automatic mode unchanged when this default replaces the stored
      // specification.
      result.setAutoSpec(jaxb.getFilterDetailsOutput().getAutoSpec());
      return result;
    }

    /**
     * Used to decide whether a node has been undefined as a result of change in constraints (in which case
     * we should make the parameters undefined)
     */
    private boolean isNodeUndefined()
    { 
        FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
      
        Attributes attrs = jaxb.getFilterDetailsOutput().getAttributes();
        FilterDetailType ftype = jaxb.getFilterDetailsOutput().getType();
      
       boolean newNodeIsInvalid = true;
        // Undefined when either part is missing; for example, a type with zero columns still
        // counts as undefined.
        if ((attrs.getAttribute().size() != 0) && (ftype!= null))
            newNodeIsInvalid = false;
        
        return newNodeIsInvalid;
    }

      
    /**
     * Override method of AbstractNode to decide whether the connection is allowed or not.
     */
    public boolean isAllowedConnectionFrom(Node source) 
    {
            boolean defaultCheck = super.isAllowedConnectionFrom(source);
            if (!defaultCheck)
              return defaultCheck;
            
            // Only an existing parent count of zero admits a connection, so a second connection is
            // refused even from a column filter.
            List incomingNodes = this.findParentNodes();
          
            // one incoming connection only
            if (incomingNodes.size() > 0)
            {
              return false;
            }
          
            boolean columnFilterInConnection = (source instanceof ColumnFilterNode);
            
            return columnFilterInConnection;
    }

    /**
     * Generates no stacked SQL for this node.
     * @param startingNode The node that originates this query generation
     * @param sqlBuffer
     */
    protected void getInternalStackedSQL(AbstractDataNode startingNode,
                                         StringBuffer sqlBuffer
                                         ) 
    {
   
   }
    
    public String generateSQLExpression()
    {
        FilterDetailsDataNodeType jaxb = (FilterDetailsDataNodeType) getData();
        String attrImportanceOutputTable = "";
        
        // Requires a non-null output type, since equals is called on it; validate only reaches
        // this after checking that.
        if(jaxb.getFilterDetailsOutput().getType().equals(FilterDetailType.ATTRIBUTE_IMPORTANCE)) {
            // The table name comes from the first ColumnFilterNode parent. It stays an empty
            // string for other types or when no such parent exists.
            Iterator itr = this.findParentNodes().iterator();
            while(itr.hasNext()) {
                AbstractNode node = (AbstractNode)itr.next();
                if(node instanceof ColumnFilterNode) {
                    ColumnFilterNodeType cfnt = (ColumnFilterNodeType)((ColumnFilterNode)node).getData();
                    attrImportanceOutputTable = cfnt.getColumnFilterResults().getAttrImportanceOutput();
                    break;
                }
                
            }
        }
        
        
        String sqlExpression = ColumnDetailsExtract.generateSQL(jaxb.getFilterDetailsOutput().getType(),
                                                                    jaxb.getFilterDetailsOutput().getAttributes().getAttribute(), attrImportanceOutputTable);
        
        // The generated SQL is returned only after the inherited wrapExpressionInWithClause has
        // wrapped it.
        return wrapExpressionInWithClause(sqlExpression);
                                                                  
    }
 
 public String getHelpTopic() {
        return "columnfilterdetails_node";
    }        

  public URL getNodeIcon() {
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_COLUMN_FILTER_DETAILS_ICON"));
  }

  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_DETAILS_ICON"));
  }
}
