package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.codegen.DatabaseObjectType;
import oracle.dmt.dataminer.workflow.codegen.ParameterizedSourceDefinition;
import oracle.dmt.dataminer.workflow.codegen.SQLDefinition;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.ExceptionDialog;

// ---------------------------------------------------------------------
/**
 * Represents a Create Table Node in SQL transform.
 * This node generates sql such as:
 * "create table t (select ...)"
 */
public final class CreateTableNode extends AbstractTransformNode {    
    /**
     * Localized strings used as property keys, so getProperty and setProperty match on the
     * localized text, not on a fixed identifier.
     */
    public static final String    INPUT_COLUMNS                    = NodeMessagesLrb.get("CREATE_TABLE_INPUT");
    public static final String    TABLE_SPEC                       = NodeMessagesLrb.get("CREATE_TABLE_SPEC");
    
    // Property names
    public static final String    ATTR_ALIAS_CHANGED               = "attrTableAliasChange";
    /**
     * Index and key are stored per column as "Yes" or "No"; setProperty keeps them from both being
     * "Yes".
     */
    public static final String    ATTR_INDEX                       = "attrIndex";
    public static final String    ATTR_KEY                         = "attrKey";
    public static final String    AUTO_SPEC                        = "autoSpec";
    public static final String    IS_TABLE                         = "isTable";
    public static final String    TABLE_NAME                       = "tableName";
    public static final String    CREATE_TABLE_PROPERTIES          = "createTableProperties";
    
    
    /**
     * The node type and context are passed straight to the transform node base; all per-node data
     * lives in CreateTableNodeType.
     */
    public CreateTableNode(String id, NodeType type, Context context) {
        super(id, type, context);
    }

    //
    // --- Start of overrides for ConfigurableNode
    //
	
    /**
     * Get the default name for this node type.  This name is set on a
     * node when it is first selected from the navigator.  The default
     * name is also the default prefix for the next suffix used in
     * names assigned to new nodes of this type.
     *
     * @return the default name for the node
     */
    public String getDefaultName() {
        // The default name is the current output table name, so it changes whenever the table name
        // does.
        return ((CreateTableNodeType)getData()).getTableName();
    }
    
    public void initNewInstance(Context ctx) {
        super.initNewInstance(ctx);
        CreateTableNodeType data = (CreateTableNodeType)getData();
        // Calling getDBAttribute on the fresh holder creates its list up front, so later code can
        // add columns to it directly.
        DBAttributes inputAttrs = new DBAttributes();
        inputAttrs.getDBAttribute();
        data.setDBAttributes(inputAttrs);
        data.setTable(true);
        data.setCacheSettings(newCacheSettings());
        data.getCacheSettings().setUseFullData(false);
        // A new node starts INVALID with no columns; validation moves it on once a parent supplies
        // them.
        data.setStatus(NodeStatusType.INVALID);
        String wfId = "";
        try {
            // If the lookup fails, the stack trace is printed and the table name stays unset, and
            // validate later reports the node as incomplete.
            data.setTableName(WorkflowUtils.getNewOutputTableNameWfid(ctx));
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }
    
    // Returns the input columns as attributes, using the alias as name where one is set.
    public Attributes getAttributes() {
          // A column with a null alias falls back to its name, but an empty alias is returned as
          // an empty name.
          Attributes attributeObject = new Attributes();
          DBAttributes inputColumns =((CreateTableNodeType)getData()).getDBAttributes();
          List<AttributeType> attributeList = attributeObject.getAttribute();
          for( DBColumnType currentItem : inputColumns.getDBAttribute() ) {
            AttributeType avItem = new AttributeType();
            avItem.setName( currentItem.getAlias() == null ? currentItem.getName() : currentItem.getAlias() );
            avItem.setDataType( currentItem.getDataType() );
            avItem.setStatus( ( currentItem.getStatus() ) );
            attributeList.add( avItem );
          }
          return attributeObject;
    }
    
    // Generates the SELECT expression over the input columns
    public String generateSQLExpression() {
        DBAttributes attrs = ((CreateTableNodeType)getData()).getDBAttributes();
        StringBuilder builder = new StringBuilder();
        // The inline hint goes right after SELECT only when generateSQLInlineHint says so.
        builder.append( "SELECT \n" + (generateSQLInlineHint() ? "/*+ inline */ " : ""));
       
        if( attrs != null ) {
          List<DBColumnType> attrList = attrs.getDBAttribute();
          if( attrList != null && attrList.size() > 0 ) {
            for(  int x=0; x<attrList.size(); x++ ) {
              // Names that are not already double quoted get quoted, so mixed case and special
              // characters survive; for example EMP_ID becomes "EMP_ID".
              String nextItem = null;
              //append name
              if( !StringUtils.isDoubleQuotedString( attrList.get(x).getName() ) ) 
                 nextItem = "\"" + attrList.get( x ).getName() + "\"";
              else
                 nextItem =  attrList.get( x ).getName();
              builder.append( nextItem );
              //append alias
              String alias;
              alias = attrList.get( x ).getAlias();
              // An empty alias is treated as none, so no AS clause is written.
              if( alias != null && !alias.isEmpty() ) {
                if( !StringUtils.isDoubleQuotedString(alias) ) {
                  alias = "\"" + alias + "\"";
                }
                builder.append( " AS " );
                builder.append( alias );
              }
              // Every column but the last ends with a comma, giving one column per line and no
              // trailing comma.
              if( x < ( attrList.size() - 1 ) ) {
                builder.append( ",\n" );
              }
              else {
                  builder.append( "\n" );
              }
            }
          }
        }
        // {INPUT_SOURCE} is a placeholder that getLineageSQLDefinition later replaces with a bind
        // variable in parentheses.
        builder.append( " FROM {INPUT_SOURCE}" );
        String generatedSql = wrapExpressionInWithClause( builder.toString() );
        
        return generatedSql;
    }
    
   /*
    * Rules for determining node state.
    *   If there are no input columns specified, the node is INCOMPLETE
    *   If any input column is not valid, a warning is added
    *   If the table name is unquoted and contains a dot, or its length > 30, then the node is incomplete
    */
    public boolean validate( boolean validateChildren ) {
        // Validation order matters: first snapshot the columns, then refresh them from the parent,
        // then record the undo step, then check.
        boolean isValid = super.validate( validateChildren );
        CreateTableNodeType data = (CreateTableNodeType)getData();
        
        // A table create definition only has one set of columns
        DBAttributes inputCopyAttributes = new DBAttributes();
        // This deep copy of the current columns becomes the "old" value of the undo step, so undo
        // can restore them after validateAttributes changes them in place.
        List<DBColumnType> inputAttrList = inputCopyAttributes.getDBAttribute();
        if( data.getDBAttributes() != null ) {
            copyDBColumnType( inputAttrList, data.getDBAttributes().getDBAttribute() );
        }
           
        // Refresh the attributes from the parent data source
        validateAttributes();
        
        // Append undo/redo boundary marker
        excecuteInputColumnsTxn( data.getDBAttributes(), inputCopyAttributes );
 
        // Check for auto spec or user provided input columns
        if( null == data.getDBAttributes() || 
            null == data.getDBAttributes().getDBAttribute() || 
            true == data.getDBAttributes().getDBAttribute().isEmpty()){
            // Having no columns at all marks the node INCOMPLETE, and the per-column status check
            // is skipped.
            isValid = false;
            addMessage( "CREATE_TABLE_INCOMPLETE", MessageEnumType.INCOMPLETE );
        }
        else {
           if( null != data.getDBAttributes() && null != data.getDBAttributes().getDBAttribute() ) {
              List<DBColumnType> dbAttributeList = data.getDBAttributes().getDBAttribute();
               
              if( dbAttributeList.isEmpty() == false ) {
                  // Warn if any column is not valid
                  boolean anyNotValid = false;
                  for( DBColumnType col : dbAttributeList ) {
                      // A status that is MISSING or INVALID only makes the node a warning, not
                      // incomplete, but isValid is still false.
                      if( false == col.getStatus().equals( AttributeStatus.VALID ) ) {
                          anyNotValid = true;
                          break;
                      }
                  }
                 
                  if( anyNotValid ) {
                      isValid = false;
                      addMessage( "DATASRC_INVALID_ATTR", MessageEnumType.WARNING );
                  }
              }
           }
        }
        
        // Validate table name derived or user provided
        String tableName = data.getTableName();
        // A dot is allowed only inside a double-quoted name; for example SCOTT.T is rejected but
        // "SCOTT.T" is accepted.
        if( tableName == null || ( !StringUtils.isDoubleQuotedString( tableName ) && !StringUtils.containsNoDot( tableName ) ) ) { 
            isValid = false;
            addMessage( "CREATE_TABLE_INVALID_OUPUT_TABLE_NAME", MessageEnumType.INCOMPLETE );
        }
        
        // Table names are limited to 30 characters
        if( tableName != null && tableName.length() > 30 ){
            isValid = false;
            addMessage( "CREATE_TABLE_NAME_TOO_LONG", MessageEnumType.INCOMPLETE );
        }
        
        // Set the node state
        setState( isValid );
        
        // Validate inbound connections as need be
        if( isAutoSpec( data ) || validateChildren ) {
            // Auto spec nodes always revalidate their children, because a column refresh changes
            // what the children see.
            validateChildren();
        }
        
        return isValid;
    }
    
    public Object getProperty( String property ) {
        Object retObj = null;
        CreateTableNodeType data = (CreateTableNodeType)getData();


        if (property.equals(INPUT_COLUMNS)) {
            retObj = data.getDBAttributes();
        }
        else if( property.equals( CREATE_TABLE_PROPERTIES ) ) {
            // Bundles all editable settings under one property, and setProperty with
            // CREATE_TABLE_PROPERTIES takes the same map back.
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put( AUTO_SPEC, data.getAutoSpec() );
            properties.put( IS_TABLE, data.isTable() );
            properties.put( TABLE_NAME, data.getTableName() );
            properties.put( INPUT_COLUMNS, data.getDBAttributes() );
            retObj = properties;
        }
 
        else if( property.equals( "SQL_EXPRESSION" ) ) {
            String retSql = getSQLExpression();
            retObj = retSql;
        }
        else {
            retObj = super.getProperty( property );
        }
        
        return retObj;
    }
    
    public Object getProperty( ComplexProperty complexProperty ) {  
        if ( complexProperty. getPropertyName (). equals( INPUT_COLUMNS ))
        {
            // For INPUT_COLUMNS and SQL_EXPRESSION the undo value is the old data carried by the
            // property itself, not the current node state.
            return complexProperty.getOldData();
        }
        else if ( complexProperty. getPropertyName (). equals(AUTO_SPEC))
        {
            return ((CreateTableNodeType) getData()).getAutoSpec();
        }
        else if ( complexProperty. getPropertyName (). equals(IS_TABLE))
        {
            return ((CreateTableNodeType) getData()).isTable();
        }
        else if ( complexProperty. getPropertyName (). equals(TABLE_NAME))
        {
            return ((CreateTableNodeType) getData()).getTableName();
        }
        else if ( complexProperty. getPropertyName (). equals(ATTR_ALIAS_CHANGED) || 
                  complexProperty. getPropertyName (). equals(ATTR_INDEX ) || 
                  complexProperty. getPropertyName (). equals(ATTR_KEY ))
        {
            CreateTableNodeType data = (CreateTableNodeType) getData();
            DBColumnType nameKey = (DBColumnType) complexProperty.getOldData();
            boolean match = false;
            // Returns the old column only while a column of that name still exists, otherwise
            // null, so undo is skipped for removed columns.
            for (DBColumnType current : data.getDBAttributes().getDBAttribute()) {
                nameKey = (DBColumnType) complexProperty.getOldData();
                if (current.getName().equals(nameKey.getName())) {
                    match = true;
                    break;
                }
            }
            if( match ) {
                return (Object)nameKey;
            }
            else {
                return null;
            }
          
        }
        else if ( complexProperty. getPropertyName (). equals( "SQL_EXPRESSION" ) )
        {
            return complexProperty.getOldData();
        }
        else {
            return super.getProperty( complexProperty );
        }
    }
    
    public void setProperty( String property, Object value ) {
        CreateTableNodeType data = (CreateTableNodeType)getData();

        if (property.equals(INPUT_COLUMNS)) {
            // Setting TABLE_NAME also renames the node, so the node label follows the output
            // table.
            data.setDBAttributes((DBAttributes)value);
        }
        else if (property.equals(AUTO_SPEC)) {
            data.setAutoSpec((AutoSpecType)value);
        }
        else if( property.equals( IS_TABLE ) ) {
            data.setTable( (Boolean)value );
        }
        else if( property.equals( TABLE_NAME ) ) {
            data.setTableName( (String)value );
            data.setName( (String)value );
        }
        else if (property.equals( ATTR_ALIAS_CHANGED ) ) {
            List<DBColumnType> dbAttributeList = data.getDBAttributes().getDBAttribute();
            // Pick out the new column name
            DBColumnType dbColumnType = (DBColumnType) value;
            for( DBColumnType current : dbAttributeList ) {
                if( current.getName().equals( dbColumnType.getName() ) ) {
                    String newVal = dbColumnType.getAlias();
                    // A blank alias is stored as null, so generateSQLExpression writes no AS
                    // clause for it.
                    if( newVal != null && newVal.trim().isEmpty() )
                        newVal = null;
                    current.setAlias(newVal);
                    break;
                }
            }
            
        }
        else if (property.equals( ATTR_KEY ) ) {
            List<DBColumnType> dbAttributeList = data.getDBAttributes().getDBAttribute();
            // Pick out the new column name
            DBColumnType dbColumnType = (DBColumnType) value;
            String newVal = dbColumnType.getKey();
            for( DBColumnType updateVal : dbAttributeList ) {
               if( updateVal.getName().equals( dbColumnType.getName() ) ) {
                    // Found our man so update the backing structure
                    updateVal.setKey( newVal );
                    // Mutual exclusivity for key and index columns
                    if( true == newVal.equals( "Yes" ) ) {
                       updateVal.setIndex("No");
                    }
                }
            }    
        }
        else if (property.equals( ATTR_INDEX ) ) {
            List<DBColumnType> dbAttributeList = data.getDBAttributes().getDBAttribute();
            // Pick out the new column name
            DBColumnType dbColumnType = (DBColumnType) value;
            String newVal = dbColumnType.getIndex();
            for( DBColumnType updateVal : dbAttributeList ) {
                if( updateVal.getName().equals( dbColumnType.getName() ) ) {
                    // Found our man so update the backing structure
                    updateVal.setIndex( newVal );
                    // Mutual exclusivity for key and index columns 
                    if( true == newVal.equals( "Yes" ) ) {
                        updateVal.setKey("No");
                    }
                }
            }
        }
        else if( property.equals( CREATE_TABLE_PROPERTIES ) ) {
            Map<String, Object> properties = ConverterHelper.objectToMapStringObject(value);
            data.setAutoSpec( (AutoSpecType)properties.get( AUTO_SPEC ) );
            data.setTable( (Boolean)properties.get( IS_TABLE ) );
            String tableName = (String)properties.get( TABLE_NAME );
            data.setTableName( tableName );
            data.setName( tableName );
            data.setDBAttributes( (DBAttributes)properties.get( INPUT_COLUMNS ) );
        }
        else if (property.equals("SQL_EXPRESSION")) {
            // The marker value "SQL_EXPRESSION_GENERATE" means rebuild the SQL from the current
            // columns instead of storing the string itself; this is how undo restores SQL that
            // matches the restored columns.
            if( null != value && value.equals( "SQL_EXPRESSION_GENERATE" ) ) {
               setSQLExpression( generateSQLExpression() );
            }
            else {
                setSQLExpression( (String)value );
            }
        }
        else {
            super.setProperty( property, value );
        }
    }
    
    /**
     * This node contributes no internal stacked SQL.
     *  
     * @param stackedChildNode
     * @param sqlBuffer
     */
    protected void getInternalStackedSQL(AbstractDataNode stackedChildNode, StringBuffer sqlBuffer) {
    }
       
    /**
     * Sets the state of the Node as COMPLETE and generates SQL
     */
    public void setNodeReady() {
        CreateTableNodeType data = (CreateTableNodeType)getData();
        // The SQL is regenerated before the base class marks the node ready, so the stored
        // expression matches the final columns.
        data.setSQLExpression( generateSQLExpression() );
        super.setNodeReady();
    }
    
    //
    // --- End of overrides for ConfigurableNode
    //

    //
    // --- Start of overrides (if any) for DefaultNode
    //
    
    /** 
     * Revalidates the node after a parent connection has been removed.
     *
     * @param parent Node
     */
    public void handleRemoveConnectionFrom(Node parent) {
        super.handleRemoveConnectionFrom(parent);
        validate( false );
    }

    /**
     * Populates empty input columns from a new data provider parent and revalidates the node
     */
    @Override
    public void handleNewConnectionFrom(Node parent) {
        super.handleNewConnectionFrom( parent );
        CreateTableNodeType node = (CreateTableNodeType)getData();
        DBAttributes columns = node.getDBAttributes();
        
        if( columns == null ) {
          columns = new DBAttributes();
          node.setDBAttributes( columns );
        }
 
        List<DBColumnType> attrList = columns.getDBAttribute();
        
        // Columns are filled in only when the list is empty, so a column list the user already has
        // is never overwritten by a new parent.
        if( null != parent && attrList.isEmpty() && parent instanceof DataProvider ) {  
            DataProvider dataProv = (DataProvider)parent;
            Attributes sourceAttrs= dataProv.getAttributes();
            List<AttributeType>  sourceColumns = sourceAttrs.getAttribute();  
            
            // Populate input grid with columns from the new source. 
            CreateTableNode.copyAttributes( attrList , sourceColumns );
            
            // Append undo/redo boundary marker
            excecuteInputColumnsTxn( columns, new DBAttributes() );
        }
        
        validate( false );
    }
    
    /**
     * Uses the source alias as the column name when one is set, so the table sees what the parent
     * outputs; new columns start VALID with index and key set to "No".
     */
    public static void copyAttributes(List<DBColumnType> copyTo, List<AttributeType> copyFrom) {
        for( AttributeType attr : copyFrom ) {
            DBColumnType col = new DBColumnType();
            col.setName( (attr.getAlias() != null && !attr.getAlias().trim().isEmpty()) ? attr.getAlias() : attr.getName() );
            col.setDataType( attr.getDataType() );
            col.setStatus( AttributeStatus.VALID );
            col.setAnnotation( attr.getAnnotation() );
            col.setIndex("No");
            col.setKey("No");
            copyTo.add( col );
        }
    }
    
    /**
     * Matches only when both name and alias are equal and both aliases are non-null; columns
     * without an alias never count as included.
     */
    private static boolean isColumnIncluded(List<DBColumnType> copyTo, AttributeType attributeType) {
        boolean isIncluded = false;
        for( DBColumnType existingColumn : copyTo ) {
            if (existingColumn.getName().equals(attributeType.getName()) && existingColumn.getAlias() != null 
                && attributeType.getAlias() != null && existingColumn.getAlias().equals(attributeType.getAlias())) {
                isIncluded = true;
                break;
            }
        }
        return isIncluded;
    }
    
    /**
     * Skips columns already present by name and alias, and resets index and key to "No" on the
     * columns it adds.
     */
    public static void copyAliasedAttributes(List<DBColumnType> copyTo, List<DBColumnType> copyFrom) {
        for( AttributeType attr : copyFrom ) {
            if (!isColumnIncluded(copyTo, attr)) {
                
                DBColumnType col = new DBColumnType();
                col.setName( attr.getName() );
                col.setAlias( attr.getAlias() );
                col.setDataType( attr.getDataType() );
                col.setStatus( attr.getStatus() );
                col.setAnnotation( attr.getAnnotation() );
                col.setIndex("No");
                col.setKey("No");
                copyTo.add( col );
            }
        }
    }
    
    /**
     * Makes field-by-field copies so the copies can be changed without touching the originals.
     */
    public static void copyDBColumnType(List<DBColumnType> copyTo, List<DBColumnType> copyFrom) {
        for( DBColumnType attr : copyFrom ) {
            DBColumnType col = new DBColumnType();
            col.setName( attr.getName() );
            col.setAlias( attr.getAlias() );
            col.setDataType( attr.getDataType() );
            col.setStatus( attr.getStatus() );
            col.setAnnotation( attr.getAnnotation() );
            col.setIndex( attr.getIndex() );
            col.setKey( attr.getKey() );
            copyTo.add( col );
        }
    }
    
    private static DBColumnType copyColumn(DBColumnType original) {
        DBColumnType retCol = new DBColumnType();
        retCol.setName( original.getName() );
        retCol.setAlias( original.getAlias() );
        retCol.setDataType( original.getDataType() );
        retCol.setStatus( original.getStatus() );
        retCol.setAnnotation( original.getAnnotation() );
        retCol.setIndex( original.getIndex() );
        retCol.setKey( original.getKey() );
        
        return retCol;
    }
    
    /**
     * Rebuilds copyTo from the provider's current attributes and keeps user settings by column
     * name; a null provider leaves copyTo holding only the old aliased columns.
     */
    public static void reloadAttributesFromDataProvider(List<DBColumnType> copyTo, DataProvider dataProvider) {
        Attributes dataProviderAttrs = (dataProvider != null) ? dataProvider.getAttributes() : null;
        List<AttributeType> oldAttrs = (dataProviderAttrs != null) ? dataProviderAttrs.getAttribute() : null;
        List<DBColumnType> oldAliasedColumns = new ArrayList<DBColumnType>();
        Map<String, DBColumnType> oldColumnMap = new HashMap<String, DBColumnType>();
        
        // Gather user manipulated properties from the source attributes list
        for( DBColumnType current : copyTo ) {
            DBColumnType dbColCopy = copyColumn(current);
            
            if (current.getAlias() != null) {
               // if an alias exist gather up the properties before they are wiped out
               // so that they can be added back in later
               DBColumnType dbAliasCopy = copyColumn(current);
               // Aliased columns come back marked INVALID, so validate warns until the user checks
               // them.
               dbAliasCopy.setStatus( AttributeStatus.INVALID );
               if (!isColumnIncluded(oldAliasedColumns, dbAliasCopy)) {
                   oldAliasedColumns.add(dbAliasCopy);
               }
            }
            
            oldColumnMap.put(dbColCopy.getName(), dbColCopy);
        }
        
        // The list is cleared in place, because callers pass the node's live column list.
        copyTo.clear();
        
        // At this point all of the old attributes are preserved in one or more of the 
        // old* arrays so we can now read in from the new source.
        if( oldAttrs != null )
           CreateTableNode.copyAttributes( copyTo, oldAttrs );
        
        // Load the user data back in from the old columns
        for( DBColumnType current : copyTo ) {
            DBColumnType dbCol = oldColumnMap.get(current.getName());
            if(null != dbCol) {
                // Key, index and alias are restored by name; status and data type come from the
                // new source.
                current.setKey( dbCol.getKey() );
                current.setIndex( dbCol.getIndex() );
                current.setAlias( dbCol.getAlias() );
            }
        }
        
        // Since the aliased columns no longer can exist against their
        // actual source attributes, lets put them back in the list 
        // for display so that they can be selectively updated by the 
        // user or ignored.
        if( !oldAliasedColumns.isEmpty() ) {
            CreateTableNode.copyAliasedAttributes(copyTo, oldAliasedColumns);
        }
    }
    
    private void validateAttributes() {
        CreateTableNodeType data = (CreateTableNodeType)getData();
        // The parent is cast to DataProvider without a check, so a parent of any other type throws
        // here.
        DataProvider dataProvider = (DataProvider)this.findParentNode();
        
        if( isAutoSpec( data ) ) {
            // get the fresh copy of the attributes from the parent 
            CreateTableNode.reloadAttributesFromDataProvider( data.getDBAttributes().getDBAttribute(), dataProvider );
        }
        else {
            Attributes dataProviderAttrs = (dataProvider != null) ? dataProvider.getAttributes() : null;
            List<AttributeType> availableAttrs = (dataProviderAttrs != null) ? dataProviderAttrs.getAttribute() : null; 
            Map<String, AttributeType> availMap = new HashMap<String, AttributeType>();
            
            if( availableAttrs != null ) {
                // Create an availability map to quickly reference source status
                for( AttributeType currentAttribute : availableAttrs ) {
                    String alias  = currentAttribute.getAlias(); 
                    // Organize the source columns by alias else default to just the name
                    availMap.put( ((alias != null && alias.trim().length() >0) ) ? alias : currentAttribute.getName(), currentAttribute);
                }
            }

            // Mark user selected columns that are no longer available as missing
            for( DBColumnType columnType : data.getDBAttributes().getDBAttribute() ) {
                AttributeType possibleAttr = availMap.get( columnType.getName() );
                if( null ==  possibleAttr ) {
                    // Columns are only ever marked MISSING here; a column that comes back keeps
                    // its old status.
                    columnType.setStatus( AttributeStatus.MISSING );
                    continue;
                }
            }
        }
    }
    
    ////////////////////////////////////////
    //  General Helper Methods            //
    ////////////////////////////////////////
    
    public static boolean isAutoSpec( CreateTableNodeType data ) {
        AutoSpecType autoSpecVal = data.getAutoSpec();
        
        if (autoSpecVal == null ) {
            return false;
        }
        
        // Only the exact value "Yes" counts as auto spec; a null setting means manual.
        if( 0 != autoSpecVal.value().compareTo( "Yes" ) ) {
            // Not auto spec so do nothing
            return false;
        }
        
        return true;
    }
    
    /**
     * Appends the Input Columns change to the undo stack
     * @param inAttributes Attributes object
     * @param oldAttributes Attributes object
     */
    private void excecuteInputColumnsTxn( DBAttributes inAttributes, DBAttributes oldAttributes ) {
        OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)this.getUndoFilter();
        // The column change and the SQL regeneration go into one undo list, so undo restores both
        // together.
        ComplexProperty prop = new ComplexProperty( INPUT_COLUMNS, inAttributes );
        prop.setOldData( oldAttributes );  
      List<ComplexProperty> list = new ArrayList<ComplexProperty>();
      list.add(prop);
      
      // Assure that the state of the SQL expression is preserved as well.
      ComplexProperty propSQL = new ComplexProperty( "SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE" );
      propSQL.setOldData( getSQLExpression() ); 
      list.add(propSQL);
      
      undoFilter.prepareUndoComplexPropertyList( this, getContext(), list );
    }
    
    //
    // --- End of overrides (if any) for DefaultNode
    //
    
    ////////////////////////////////////////
    //  EXTERNAL LINEAGE MANAGEMENT       //
    ////////////////////////////////////////
    
    /**
     * Gets the source definitions by accessing the output table name for this node
     */
    public ArrayList<SourceDefinition> getLineageSources() throws Exception {
      ArrayList<SourceDefinition> sources = new ArrayList<SourceDefinition>();

      CreateTableNodeType data = (CreateTableNodeType)getData();
      ConnectionFolder cFolder = ConnectionFolder.getConnectionFolder(getContext());
      
      // Append self to source table list
      sources.add(new SourceDefinition(this, cFolder.getUserAccountName(), data.getTableName(), DatabaseObjectType.TABLE_OR_VIEW));
     
      return sources; 
    }
    
    /**
     * Generate parameterized reference to self
     */
    public SQLDefinition getLineageSQLDefinition( AbstractNode node, SQLDefinition sql ) throws Exception {
        
        if ( false == canGenerateLineageSQL() )
        {
          String nodeStateError = NodeMessagesLrb.get("CODE_GEN_ERROR_NODE_STATE_INVALID");
          Exception e = new Exception( nodeStateError );
    
          throw e;
        }
        
        CreateTableNodeType createNode = (CreateTableNodeType) getData();
        StringBuffer sqlBuf    = sql.getSql();

        List<? extends SourceDefinition> sourcesForNode = sql.getSourceDefinitionsForNode( this );
        // Expects at least one source definition for this node and that the first one is
        // parameterized; otherwise this throws.
        ParameterizedSourceDefinition paramSource = (ParameterizedSourceDefinition) sourcesForNode.get( 0 );
        String parmBindVar = paramSource.getParmNameWithAmpersand();
                
        // indexOf must be greater than 0, so a placeholder at position 0 would not be replaced;
        // only the first match is replaced.
        if( sqlBuf.indexOf( "{INPUT_SOURCE}" ) > 0 ) {
            // Perform lookup of parameter key
            int parmIndex             = sqlBuf.indexOf( "{INPUT_SOURCE}" );
            String parmBindVarAdjusted = "(" + parmBindVar + ")";        
            // Replace the input source placeholder with the bind variable
            sqlBuf.replace( parmIndex, ( parmIndex + "{INPUT_SOURCE}".length() ), parmBindVarAdjusted );
        }
        else {
            // Perform lookup of parameter key
            String parmTablePrefix  = "{INPUT_SOURCE:<NodeId>}";
            // Falls back to the node-specific placeholder form, for example {INPUT_SOURCE:N1} for
            // a node with id N1.
            parmTablePrefix = parmTablePrefix.replace( "<NodeId>", createNode.getId() );
            if( sqlBuf.indexOf( parmTablePrefix ) > 0 ) {
                int parmIndex             = sqlBuf.indexOf( parmTablePrefix );
                String parmBindVarAdjusted = "(" + parmBindVar + ")";        
                // Replace the node specific input source placeholder with the bind variable
                sqlBuf.replace( parmIndex, ( parmIndex +  parmTablePrefix.length() ), parmBindVarAdjusted );
            }
        }
        
        return sql;
   }
    
    public String getHelpTopic() {
        return "createtable_node";
    }
    
    public URL getNodeIcon() {
        return getClass().getClassLoader().getResource( WorkflowEditorLrb.get("WORKFLOW_CREATE_TABLE_ICON") );
    }
    
    public Icon getExplorerIcon() {
        return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_CREATE_TABLE_ICON") );
    }
    
    ////////////////////////////////////////
    //  Helper Methods
    ////////////////////////////////////////
    
    /**
     * This routine uses the node state to determine whether to generate lineage sql.
     * 
     * @return true if SQL can be generated, false otherwise
     */
    protected boolean canGenerateLineageSQL()
    {
      NodeStatusType nStatus = getData().getStatus();
      // Both COMPLETE and WARNING states allow SQL generation.
      boolean status     = ( nStatus == NodeStatusType.COMPLETE || nStatus == NodeStatusType.WARNING );
      
      return status;
    }
    
    /**
     * When not the parent being refactored, the node gets a new table name through undo, and the
     * model records the mapping from old name to new name.
     */
    @Override
    /**
     * Override the refactor method so that the output table name is replaced by a
     * newly looked up name when this node is not the parent being refactored.
     */
    public void refactor( Node originator, boolean isParent ) throws Exception {
        if (!isParent) {
            try {
                String name = ((CreateTableNodeType)getData()).getTableName();
                String newName = getRefactorName( name, getContext() );
                // A refactor failure is only printed, so the base refactor still runs with the old
                // name.
                if (!name.equals( newName )) {
                    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter(); 
                    undoFilter.prepareUndo(this, getContext(), TABLE_NAME, newName );
                    getModel().addRefactoredTableName( name, newName );
                }
            } 
            catch ( Exception e) {
                e.printStackTrace();
            }
        }
        super.refactor( originator, isParent );
    }

    /**
     * Retrieves the "refactored" name for the node.
     * 
     * @param name the current table name
     * @param ctx
     * @return the new table name
     * @throws Exception if the lookup failed
     */
    public String getRefactorName(String name, Context ctx) throws Exception {
        // The lookup runs under a progress dialog that cannot be cancelled; any failure is shown
        // to the user and then thrown again to the caller.
        class RefactorNameRunnable extends ProgressRunnable
        {
          private Exception _exc = null;
          private String newName;

          /**
           * Looks up a new output table name.
           * @return this runnable.
           * @exception Exception the exception if it occurred.
           */
          protected Object doWork ()
                    throws Exception
          {
            try {
                newName = WorkflowUtils.getNewOutputTableNameWfidRefactor(name, ctx);
            }
            catch (Exception e)
            {
              _exc = e;
              ExceptionDialog.showExceptionDialog (Ide.getMainWindow (), _exc, WorkflowDialogLrb.get("SYSTEM_FAILURE"), WorkflowDialogLrb.get("SYSTEM_FAILURE"),null);
            } 

            return this;
          }
        }
        RefactorNameRunnable runnable = new RefactorNameRunnable();
        runnable.setCancelable (false);
        runnable.setTitle( NodeMessagesLrb.get("CREATE_TABLE_PASTE_OPERATION_TITLE") );
        runnable.setMessage( NodeMessagesLrb.get("CREATE_TABLE_PASTE_OPERATION_TITLE_MSG") );
        try {
            // A ProgressException is only printed; newName may then be null and is still returned.
            runnable.start (true);
        } 
        catch (ProgressException e) {
            e.printStackTrace();
        }
       
        if( null != runnable._exc )
            throw runnable._exc;
        
        return runnable.newName;
    }

}
