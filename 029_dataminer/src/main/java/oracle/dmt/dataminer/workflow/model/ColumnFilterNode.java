/*
 * Models a workflow node that decides which input columns pass downstream, keeping per-column
 * output flags, data quality thresholds and attribute importance settings in a
 * ColumnFilterNodeType. initNewInstance seeds those settings from user preferences. validate
 * reconciles the stored column list with the columns of the DataProvider parents, hands the
 * changes and a request to rebuild the SQL to the undo filter, then checks the settings with
 * validateNode. setProperty and the two getProperty methods give string-keyed access through the
 * constants at the end of the class, and generateSQLExpression turns the columns marked "Yes" into
 * a SELECT. loadResults fills the Statistics map from result tables in the database for callers to
 * read.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.DialogsLrb;
import oracle.dmt.dataminer.workflow.preferences.ColumnFilterPreferencesPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttrImportantSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterReasonEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DataQualitySettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;

/** 
 * 
 * This node does column filtering
 */
public final class ColumnFilterNode extends AbstractTransformNode implements ApplyChainNode {
    /**
     * Passes the name, the persisted node data and the IDE context to the base node; every method
     * here reads that data back through getData() cast to ColumnFilterNodeType.
     */
    public ColumnFilterNode(String name, NodeType data, Context context) {
        super(name, data, context);
    }

    /**
     * Rebuilds _statisticLookupMap from the result tables named in the node's results. It reads
     * the importance table first and the data quality table second, so both sets of figures end up
     * in one Statistics per column name. When the results object is null, the map is left as it
     * was. A connection is obtained for this call and closed in the finally block.
     */
    public void loadResults() throws Exception {
        Connection conn = null;
        try {
            ColumnFilterResultType results = ((ColumnFilterNodeType) getData()).getColumnFilterResults();
            if (results != null) {
                // Stale entries from an earlier load are dropped before any table is read.
                _statisticLookupMap.clear();

                // Opened before either query; both queries share this connection.
                conn = Connections.getUniqueConnection(getContext());
                SQLHelper helper = new SQLHelper();

                String attrImportanceOutput = results.getAttrImportanceOutput();
                String dataQualityOutput = results.getDataQualityOutput();
                String userName =
                    ConnectionFolder.getConnectionFolder(getContext()).getUserAccountName();
                // The importance table is read only if it exists for the current user account; the
                // data quality table below is queried without that check.
                if (attrImportanceOutput != null &&
                    DatabaseMetadataUtils.datasourceExists(conn, userName, attrImportanceOutput)) {
                    // A table name cannot be bound as a statement parameter, so it is joined into
                    // the statement text.
                    String sql =
                        "SELECT ATTRIBUTE_NAME, IMPORTANCE_VALUE, RANK FROM " + attrImportanceOutput +
                        " ORDER BY ATTRIBUTE_NAME";
                    helper.pstmt = conn.prepareStatement(sql);
                    // Rows are fetched from the database 100 at a time.
                    helper.pstmt.setFetchSize(100);
                    helper.rs = helper.pstmt.executeQuery();
                    String key = null;
                    Integer rank = null;
                    Double importance =null;



                    while (helper.rs.next()) {
                        key = helper.rs.getString("ATTRIBUTE_NAME");
                        // getInt and getDouble return 0 for a SQL NULL, so a missing rank or
                        // importance is stored as 0 rather than null.
                        rank = helper.rs.getInt("RANK");
                        importance = helper.rs.getDouble("IMPORTANCE_VALUE");


                        Statistics statistic = new Statistics();
                        statistic.setRank(rank);
                        statistic.setImportance(importance);
                        // A later row with the same ATTRIBUTE_NAME replaces the earlier Statistics
                        // for that name.
                        _statisticLookupMap.put(key, statistic);
                    }
                    // Called before the helper's statement and result set fields are reassigned
                    // for the second query.
                    helper.close();
                }
                // Runs even when the importance table was skipped; the statistics then carry only
                // quality figures.
                if (dataQualityOutput != null) {
                    String sql =
                        "SELECT ATTR, DATA_TYPE, NULL_PERCENT, CONSTANT_PERCENT, DISTINCT_PERCENT FROM " +
                        dataQualityOutput + " ORDER BY ATTR";
                    helper.pstmt = conn.prepareStatement(sql);
                    helper.pstmt.setFetchSize(100);
                    helper.rs = helper.pstmt.executeQuery();
                    String key = null;
                    Double nulls = null;
                    Double constant = null;
                    Double unique = null;
                    // The percent columns are read as BigDecimal objects so that a SQL NULL stays
                    // null instead of becoming 0.
                    BigDecimal result = null;

                    while (helper.rs.next()) {
                        key = helper.rs.getString("ATTR");
                        result = (BigDecimal)helper.rs.getObject("NULL_PERCENT");
                        nulls = (result != null) ? result.doubleValue() : null;
                        result = (BigDecimal)helper.rs.getObject("CONSTANT_PERCENT");
                        constant = (result != null) ? result.doubleValue() : null;
                        result = (BigDecimal)helper.rs.getObject("DISTINCT_PERCENT");
                        unique = (result != null) ? result.doubleValue() : null;

                        // Merges into the entry built from the importance table when one exists,
                        // so the column keeps its rank and importance. A column found only in the
                        // quality table gets a new Statistics whose rank and importance stay null.
                        Statistics statistic = null;
                        if(_statisticLookupMap.containsKey(key))
                          statistic = _statisticLookupMap.get(key);
                        else
                          statistic = new Statistics();
                        
                        statistic.setNulls(nulls);
                        statistic.setUnique(unique);
                        statistic.setConstant(constant);
                        
                        _statisticLookupMap.put(key, statistic);
                    }
                    helper.close();
                }
            }
        } finally {
            // Errors while closing are printed and not rethrown, so they do not replace an
            // exception coming from the try block.
            try {
                if (conn != null)
                    conn.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up a newly created node with automatic filtering off, automatic removal on and an empty
     * SQL expression. Each threshold is taken from the preferences only when its matching use flag
     * is set; otherwise it is null. The node starts INVALID until validate has seen its inputs.
     */
    protected void initNewInstance(Context context) {
        super.initNewInstance(context);
        ColumnFilterPreferencesPanel.ColumnFilterPreferenceSettings preferenceSetting =
            ColumnFilterPreferencesPanel.ColumnFilterPreferenceSettings.getInstance();
        // Fixed defaults, not read from the preferences.
        boolean autoFiltering = false;
        boolean autoRemove = true;
        ColumnFilterNodeType data = (ColumnFilterNodeType) getData();
        ColumnFilterAttributeType attrs = new ColumnFilterAttributeType();

        // With automatic filtering off, validate gives columns added later the output "Yes" rather
        // than "System".
        attrs.setAutomaticFilterEnable((autoFiltering) ? AutoSpecType.YES : AutoSpecType.NO);
        attrs.setAutoSpec((autoRemove) ? AutoSpecType.YES : AutoSpecType.NO);

        data.setColumnFilterAttributes(attrs);
        data.setCacheSettings(newCacheSettings());
        data.setSQLExpression("");
        ColumnFilterSettingsType settings = new ColumnFilterSettingsType();

        // A null row count means no sampling; for example, with sampling on and 2000 rows in the
        // preferences, NumberOfRows becomes 2000.
        settings.setNumberOfRows((preferenceSetting.getUseSampling()) ?
                                 BigInteger.valueOf(preferenceSetting.getSamplingNumberOfRows()) : null);
        DataQualitySettingsType dataQuality = new DataQualitySettingsType();
        dataQuality.setNullsPercent((preferenceSetting.getUseNullsPercent()) ?
                                    Double.valueOf(preferenceSetting.getNullsPercentValue()) : null);
        dataQuality.setUniquePercent((preferenceSetting.getUseUniquePercent()) ?
                                     Double.valueOf(preferenceSetting.getUniquePercentValue()) : null);
        dataQuality.setConstantPercent((preferenceSetting.getUseConstantPercent()) ?
                                       Double.valueOf(preferenceSetting.getConstantPercentValue()) : null);

        settings.setDataQualitySettings(dataQuality);

        AttrImportantSettingsType importanceSettings = new AttrImportantSettingsType();
        // No target is chosen yet; validateNode reports COLUMN_FILTER_NO_TARGET if a cut-off or
        // top-N is set while the target stays null.
        AttributeType target = null;
        importanceSettings.setTargetAttribute(target);
        importanceSettings.setCutOff((preferenceSetting.getUseCuttoff()) ?
                                     Double.valueOf(preferenceSetting.getCutOffValue()) : null);
        importanceSettings.setTopN((preferenceSetting.getUseTopN()) ?
                                   BigInteger.valueOf(preferenceSetting.getTopNValue()) : null);

        settings.setAttrImportantSettings(importanceSettings);

        data.setColumnFilterSettings(settings);

        // Created here so that isNew and the lookup methods have a results object to read; both of
        // its output table names start null.
        ColumnFilterResultType results = new ColumnFilterResultType();
        results.setGenerateImportanceOutput(false);
        data.setColumnFilterResults(results);
        data.setStatus(NodeStatusType.INVALID);
    }

    /**
     * Localized default node name from the workflow editor resource bundle.
     */
    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_COLUMN_FILTER_NODE_NAME");
    }

    /**
     * Builds the column list this node offers downstream. Only columns whose output is exactly
     * "Yes" are kept (the comparison is case-sensitive), so columns marked "System" are left out.
     * A non-blank alias replaces the name and the alias is cleared, which matches the column names
     * that generateSQLExpression produces; for example, CUST_ID with alias ID is offered as ID.
     */
    public Attributes getAttributes() {
        Attributes attributeArray = new Attributes();
        for (ColumnFilterAttributeType.Attribute attr : ((ColumnFilterNodeType)getData()).getColumnFilterAttributes().getAttribute()) {
           if (attr.getOutput().compareTo("Yes") == 0) {
               AttributeType attribute = new AttributeType();
               attribute.setName((attr.getAlias() != null) && (!attr.getAlias().trim().isEmpty()) ? attr.getAlias() : attr.getName());
               attribute.setAlias(null);
               attribute.setDataType(attr.getDataType());
               attribute.setStatus(attr.getStatus());
               attributeArray.getAttribute().add(attribute);

           }
        }
        return attributeArray;
    }

    /**
     * Collects the columns of each DataProvider parent whose data type DatabaseMetadataUtils
     * accepts as a categorical target; these are the candidates for the importance target. If that
     * check throws for any column, an exception dialog is shown and null is returned instead of a
     * partial list, so callers must handle null.
     */
    @SuppressWarnings("all")
    public List<AttributeType> getTargetAttributes(){
        List<AttributeType> attrList = new ArrayList<AttributeType>();
        List parents = findParentNodes();
        for(Object nodeObj:parents){
           if(nodeObj instanceof DataProvider){
               DataProvider parent = (DataProvider)nodeObj;
               for(Object dataSourceObj: parent.getAttributes().getAttribute()){
                   AttributeType dataSourceAttr = (AttributeType) dataSourceObj;
                   try {
                       // Checked column by column against the connection in the IDE context.
                       boolean isTargetSupported =
                           DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(getContext(),
                               dataSourceAttr.getDataType());
                       
                       if (isTargetSupported == true) {
                           attrList.add(dataSourceAttr);
                       }
                   } catch (Exception e) {
                       ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                           "Unexpected Exception");
                       return null;
                   }
                   
               }
           }
        }
        return attrList;
    }

    /**
     * Reconciles the stored columns with the columns of the DataProvider parents and returns
     * whether the node is valid. Changes are made on a copy of the column list. The copy, with the
     * current list as old data, and a request to regenerate the SQL are passed together to the
     * undo filter. validateNode runs only when this reconciliation found nothing invalid. Children
     * are validated when validateChildren was passed in or when a column was added or dropped.
     */
    public boolean validate(boolean validateChildren) {
        boolean state = super.validate(validateChildren);
        ColumnFilterNodeType data = (ColumnFilterNodeType) getData();
        // Decides how the columns appended below are flagged: with automatic filtering on, they
        // get output "System" instead of "Yes".
        boolean autoFiltering = data.getColumnFilterAttributes().getAutomaticFilterEnable().equals(AutoSpecType.YES);
        boolean invalidMessageGiven = false;
        boolean invalidTargetMessageGiven = false;
        boolean modified = false;
        // The copy is edited so the live column list is not changed in place here; it reaches the
        // undo filter as the new value.
        ColumnFilterAttributeType attrs =
            (ColumnFilterAttributeType)MetaDataHelper.copyMetadataObject(data.getColumnFilterAttributes());
        // Read from the live settings, not from the copy, so status changes made to the target
        // below apply to the model directly.
        AttributeType target = data.getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute();
        
        // get input attribute names
        HashMap<String,AttributeType> attrNameLookupMap = new HashMap<String,AttributeType>();
        // Only DataProvider parents are returned, so parents.size() below is the number of data
        // inputs.
        List parents = findDataNodes();
        for (Object parentObj : parents) {
            if (parentObj instanceof DataProvider) {
                DataProvider parent = (DataProvider)parentObj;
                for (Object attrObj : parent.getAttributes().getAttribute()) {
                    AttributeType attribute = (AttributeType)attrObj;
                    // Keys join the name and the data type; for example, a column AGE whose data
                    // type prints as NUMBER gives "AGE.NUMBER". A column that keeps its name but
                    // changes type therefore misses here and is later added again as a new column.
                    StringBuffer searchKey = new StringBuffer();
                    // Stored columns are keyed by the parent's column name, so the same name is
                    // used here.
                    searchKey.append(attribute.getName());
                    searchKey.append(".");
                    searchKey.append(attribute.getDataType());

                    attrNameLookupMap.put(searchKey.toString(), attribute);
                }
            }
        }
        // remove deleted attributes and mark invalidated attributes
        List deletedAttrList = new ArrayList();
        // A stored column that is missing from every input is handled in one of three ways. With
        // inputs present, a non-target column is queued for removal, while the target column is
        // kept but marked INVALID. With no input at all, every missing column is kept and marked
        // INVALID. Each warning is added at most once per call.
        for (Object attrObj : attrs.getAttribute()) {
            ColumnFilterAttributeType.Attribute currentAttribute = (ColumnFilterAttributeType.Attribute)attrObj;
            StringBuffer searchKey = new StringBuffer();
            searchKey.append(currentAttribute.getName());
            searchKey.append(".");
            searchKey.append(currentAttribute.getDataType());

            AttributeType attribute = attrNameLookupMap.get(searchKey.toString());
            if (attribute == null) {
                if(parents.size() > 0 ){
                    // The target matches only on both name and data type; a matching column stays
                    // in the list as INVALID and the node becomes invalid.
                    if (target != null && target.getName().compareTo(currentAttribute.getName()) == 0 &&
                       target.getDataType().equals(currentAttribute.getDataType())) {
                        target.setStatus(AttributeStatus.INVALID);
                        if (invalidTargetMessageGiven == false) {
                            addMessage("COLUMN_FILTER_INVAL_TARGET_COLUMN",
                                       MessageEnumType.WARNING);
                            invalidTargetMessageGiven = true;
                        }  
                        
                        currentAttribute.setStatus(AttributeStatus.INVALID);
                        if (invalidMessageGiven == false) {
                            addMessage("COLUMN_FILTER_INVAL_COLUMN",
                                       MessageEnumType.WARNING);
                            invalidMessageGiven = true;
                        }                  
                        state = false;
                    }
                    else
                    {
                        // Removal waits until after the loop because removing from the list being
                        // iterated would throw; dropping a column changes this node's output, so
                        // children are revalidated.
                        deletedAttrList.add(currentAttribute);
                        validateChildren = true;
                    }
                }
                else
                {
                    // With no data input nothing can match, so columns are kept as INVALID rather
                    // than dropped; if an input with the same columns is connected again, the
                    // branch below sets them back to VALID.
                    currentAttribute.setStatus(AttributeStatus.INVALID);
                    if (invalidMessageGiven == false) {
                        addMessage("COLUMN_FILTER_INVAL_COLUMN",
                                   MessageEnumType.WARNING);
                        invalidMessageGiven = true;
                    }  
                    if (target != null && target.getName().compareTo(currentAttribute.getName()) == 0 &&
                       target.getDataType().equals(currentAttribute.getDataType())) {
                        target.setStatus(AttributeStatus.INVALID);
                        if (invalidTargetMessageGiven == false) {
                            addMessage("COLUMN_FILTER_INVAL_TARGET_COLUMN",
                                       MessageEnumType.WARNING);
                            invalidTargetMessageGiven = true;
                        }  
                    }
             state = false;
                }
                // Each missing column counts as a change, whether it was removed or marked.
                modified = true;
                continue;
            }
                // If the id is already mapped, but it was previously was marked as invalid-reset to valid
            if (currentAttribute.getStatus().equals(AttributeStatus.INVALID)) {
                currentAttribute.setStatus(AttributeStatus.VALID);
                modified = true;

                if (target != null && target.getName().compareTo(currentAttribute.getName()) == 0 &&
                       target.getDataType().equals(currentAttribute.getDataType())
                       && target.getStatus().equals(AttributeStatus.INVALID)) {
                        target.setStatus(AttributeStatus.VALID);
                    }

            }
        }
        // Applied to the copy only; the live list is untouched until the undo filter call.
        if (deletedAttrList.size() > 0) 
          attrs.getAttribute().removeAll(deletedAttrList);

        // add missing table columns
        HashMap<String,ColumnFilterAttributeType.Attribute> attrLookupMap = new HashMap<String,ColumnFilterAttributeType.Attribute>();
        for (Object attrObj : attrs.getAttribute()) {
            ColumnFilterAttributeType.Attribute attribute = (ColumnFilterAttributeType.Attribute)attrObj;
            StringBuffer searchKey = new StringBuffer();
            searchKey.append(attribute.getName());
            searchKey.append(".");
            searchKey.append(attribute.getDataType());

            attrLookupMap.put(searchKey.toString(), attribute);
        }
        List newAttrList = new ArrayList();
        // Parent columns not yet in the list are appended with the parent's alias, data type and
        // status. If two inputs share a name and data type, that column is added once per input,
        // because attrLookupMap is not updated inside this loop.
        for (Object nodeObj: parents) {
            if(nodeObj instanceof DataProvider){
                DataProvider parent = (DataProvider) nodeObj;
                List parentAttrs = parent.getAttributes().getAttribute();
                for (Object parentattrObj : parentAttrs) {
                    AttributeType parentAttr = (AttributeType)parentattrObj;
                    ColumnFilterAttributeType.Attribute attribute = 
                          (ColumnFilterAttributeType.Attribute)attrLookupMap.get(parentAttr.getName() + "." + parentAttr.getDataType());
                
                    if (attribute == null) {
                       attribute = new ColumnFilterAttributeType.Attribute();
                       attribute.setAlias(parentAttr.getAlias());
                       attribute.setDataType(parentAttr.getDataType());
                       attribute.setName(parentAttr.getName());
                       attribute.setStatus(parentAttr.getStatus());
                       attribute.setAutomaticFiltering(autoFiltering);
                       // "System" marks a column whose output is left to automatic filtering;
                       // getAttributes, generateSQLExpression and validateNode treat only "Yes" as
                       // output.
                       attribute.setOutput((autoFiltering) ? "System" : "Yes");
                      
                       newAttrList.add(attribute);
                }    
            }
            }
        }
        // Adding columns changes the output, so children are revalidated just as for removals.
        if (newAttrList.size() > 0) {
            attrs.getAttribute().addAll(newAttrList); // add unknown columns to the list
            validateChildren = true;
            modified = true;
        }
        // The column change is queued only when something changed, but the SQL regeneration
        // request is always queued; both go to the undo filter in one list.
        List<ComplexProperty> list = new ArrayList<ComplexProperty>();
        OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
        if (modified == true) {
            ComplexProperty validateProperty = new ComplexProperty(ColumnFilterNode.COLUMN_FILTER_ATTRIBUTES, attrs);
            // The live list is recorded as old data so the change can be restored.
            validateProperty.setOldData(data.getColumnFilterAttributes());  
            list.add(validateProperty);
        }
        // SQL_EXPRESSION_GENERATE is the marker that setProperty recognizes to rebuild the
        // expression with generateSQLExpression; the current expression is kept as old data.
        ComplexProperty sqlExpressionProperty = new ComplexProperty( "SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE" );
        sqlExpressionProperty.setOldData(getSQLExpression());
        list.add(sqlExpressionProperty);
        undoFilter.prepareUndoComplexPropertyList(this, getContext(), list);        
        

        // validateNode runs only when reconciliation left the node valid, so its errors are not
        // added on top of missing-column warnings.
        if (state == true) {
            state = validateNode();
        }
        // The state is recorded before the children are validated.
        setState(state);
        if (validateChildren)
            validateChildren();
        return state;

    }
    
    /**
     * Checks the node's settings and returns false, adding an error message for each problem
     * found. The problems are: no DataProvider input, no column whose output is exactly "Yes" (an
     * empty column list counts), or a cut-off or top-N set without a target column. Every check
     * runs, so one call can add several messages.
     */
    @SuppressWarnings("all")
    public boolean validateNode() {
        boolean state = true;
        ColumnFilterNodeType data = (ColumnFilterNodeType) getData();

        // Validate input connection
        List parents = findDataNodes();

        if (parents.size() < 1) {
            addMessage("COLUMN_FILTER_NO_DATA", MessageEnumType.ERROR);
            state = false;
        }

        // An empty list and a list with no "Yes" column both lead to the same
        // COLUMN_FILTER_NO_OUTPUT error.
        if (data.getColumnFilterAttributes().getAttribute().size() != 0) {
            boolean hasOutput = false;
            for(Object attrObj: data.getColumnFilterAttributes().getAttribute()) {
                ColumnFilterAttributeType.Attribute attr = (ColumnFilterAttributeType.Attribute)attrObj;
                if (attr.getOutput().equals("Yes")){
                    hasOutput = true;
                    break;
                }
            }
            if(hasOutput == false) {
                 addMessage("COLUMN_FILTER_NO_OUTPUT", MessageEnumType.ERROR);
                 state = false;
            }
            
        } else {
            addMessage("COLUMN_FILTER_NO_OUTPUT", MessageEnumType.ERROR);
            state = false;
        }
        
        // Either threshold on its own needs a target, because both are importance limits and
        // importance is measured against a target.
        if(( data.getColumnFilterSettings().getAttrImportantSettings().getCutOff() != null ||
             data.getColumnFilterSettings().getAttrImportantSettings().getTopN() != null) && 
             data.getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute() == null) {
            addMessage("COLUMN_FILTER_NO_TARGET", MessageEnumType.ERROR);
            state = false;
        }
        
        return state;
    }


    /**
     * A new input may bring columns, so the node revalidates with its children; the new columns
     * are appended and downstream nodes are rechecked.
     */
    @Override    
    public void handleNewConnectionFrom(Node node) {
        super.handleNewConnectionFrom(node);
        validate(true);
   }

    /**
     * Losing an input revalidates through validateNodeRemoval, which drops or invalidates that
     * input's columns as described in validate.
     */
    @Override
    public void handleRemoveConnectionFrom(Node node) {
        super.handleRemoveConnectionFrom(node);
        this.validateNodeRemoval(node, true);
    }

    /**
     * The removed node itself is not examined; validate works only from the remaining parents.
     */
    public boolean validateNodeRemoval(Node node, boolean validateChildren) {
        return validate(validateChildren);
    }


    /**
     * Builds a SELECT of the columns whose output is exactly "Yes", each double-quoted and
     * followed by its quoted alias when the alias is not blank, reading from the literal token
     * {INPUT_SOURCE}, and returns it after wrapExpressionInWithClause. For A with no alias and B
     * with alias X, the text before wrapping (without the hint) is SELECT \n"A"\n, "B" "X"\n\nFROM
     * {INPUT_SOURCE}\n. When no column is output, an empty string is passed to the wrapper.
     */
    @SuppressWarnings("all")
    public String generateSQLExpression() {
        StringBuffer sqlExp = new StringBuffer(32000);
        StringBuffer outClause = new StringBuffer(32000);
        for (ColumnFilterAttributeType.Attribute attr : ((ColumnFilterNodeType)getData()).getColumnFilterAttributes().getAttribute()) {
           if (attr.getOutput().compareTo("Yes") == 0) {
               if (outClause.length() > 0) {
                   outClause.append(", ");
               }
               // Quoted identifiers keep their exact case and characters in SQL.
               outClause.append("\"" + attr.getName() + "\"");
               // A null or blank alias is omitted.
               if (attr.getAlias() == null || attr.getAlias().trim().isEmpty()) {
                   outClause.append("\n");
               } else {
                   outClause.append( " \"" + attr.getAlias() +"\"" + "\n");
               }
           }
        }

           if (outClause.length() > 0) {
               sqlExp.append("SELECT " +
                           ((generateSQLInlineHint()) ?
                               "/*+ inline */" : "")+"\n");
               sqlExp.append(outClause + "\n");
               sqlExp.append("FROM {INPUT_SOURCE}\n");
           }
           
        // The wrapper receives the text with the {INPUT_SOURCE} token still in place.
        String inputSource = wrapExpressionInWithClause(sqlExp.toString());
        return inputSource;

    }


    /**
     * Applies a change named by one of the property constants to the model; names not handled here
     * go to the base class. Single-column changes find the first stored column with the same name,
     * update it and return; if no column matches, nothing changes.
     */
    public void setProperty(String propertyName, Object data) {
        ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
        if (propertyName.equals(ColumnFilterNode.COLUMN_FILTER_SETTINGS)) {
            model.setColumnFilterSettings((ColumnFilterSettingsType)data);
        } else if (propertyName.equals(ColumnFilterNode.COLUMN_FILTER_ATTRIBUTES)) {
            model.setColumnFilterAttributes((ColumnFilterAttributeType)data);
        } else if (propertyName.equals(ColumnFilterNode.AUTO_FILTERING)) {
            model.getColumnFilterAttributes().setAutomaticFilterEnable((AutoSpecType)data);
        } else if (propertyName.equals(ColumnFilterNode.AUTO_REMOVE)) {
            model.getColumnFilterAttributes().setAutoSpec((AutoSpecType)data);
        } else if (propertyName.equals(ColumnFilterNode.ATTR_FILTERING)) {
            List<ColumnFilterAttributeType.Attribute> list =
                model.getColumnFilterAttributes().getAttribute();
            ColumnFilterAttributeType.Attribute clientAttr =
                (ColumnFilterAttributeType.Attribute)data;

            for (ColumnFilterAttributeType.Attribute attr : list) {
                // Matched by name only, so the data type of the passed column is ignored.
                if (attr.getName().equals(clientAttr.getName())) {
                    attr.setAutomaticFiltering(clientAttr.isAutomaticFiltering());
                    return;
                    
                }
            }
        } else if (propertyName.equals(ColumnFilterNode.ATTR_OUTPUT)) {
          List<ColumnFilterAttributeType.Attribute> list =
              model.getColumnFilterAttributes().getAttribute();
          ColumnFilterAttributeType.Attribute clientAttr =
              (ColumnFilterAttributeType.Attribute)data;

          for (ColumnFilterAttributeType.Attribute attr : list) {
              if (attr.getName().equals(clientAttr.getName())) {
                  attr.setOutput(clientAttr.getOutput());
                  return;
              }
          }
        } else if (propertyName.equals(ColumnFilterNode.ATTR_OUTPUTS)) {
            // The map goes from column name to the new output value; columns missing from the map
            // keep their output.
            Map attrMap = (Map)data;
            for (Object attrObj : model.getColumnFilterAttributes().getAttribute()) {
                ColumnFilterAttributeType.Attribute attr = (ColumnFilterAttributeType.Attribute)attrObj;
                String output = (String)attrMap.get(attr.getName());
                if (output != null)
                  attr.setOutput(output);
            }
        } else if (propertyName.equals(ColumnFilterNode.NULL_PERCENT)) {
            model.getColumnFilterSettings().getDataQualitySettings().setNullsPercent((Double)data);
        } else if (propertyName.equals(ColumnFilterNode.UNIQUE_PERCENT)) {
            model.getColumnFilterSettings().getDataQualitySettings().setUniquePercent((Double)data);
        } else if (propertyName.equals(ColumnFilterNode.CONSTANT_PERCENT)) {
            model.getColumnFilterSettings().getDataQualitySettings().setConstantPercent((Double)data);
        } else if (propertyName.equals(ColumnFilterNode.TARGET)) {
            // Only the target is replaced here; its status is managed by validate.
            model.getColumnFilterSettings().getAttrImportantSettings().setTargetAttribute((AttributeType)data);
        } else if (propertyName.equals(ColumnFilterNode.IMPORTANCE)) {
            model.getColumnFilterSettings().getAttrImportantSettings().setCutOff((Double)data);
        } else if (propertyName.equals(ColumnFilterNode.RANK)) {
            model.getColumnFilterSettings().getAttrImportantSettings().setTopN((BigInteger)data);
        } else if (propertyName.equals(ColumnFilterNode.SAMPLE_SIZE)) {
            model.getColumnFilterSettings().setNumberOfRows((BigInteger)data);
        } else if (propertyName.equals(ColumnFilterNode.AI_TABLE)) {
            
              // A null value is ignored. AI_TABLE_NULL turns importance output off. Any other
              // value turns it on and is used as the table name only when no name is stored yet;
              // for example, setting "T1" and then "T2" leaves the name T1.
              if (data != null) {
                  if (data.equals(ColumnFilterNode.AI_TABLE_NULL)) {
                      model.getColumnFilterResults().setGenerateImportanceOutput(false);
                  } else {
                      model.getColumnFilterResults().setGenerateImportanceOutput(true);
                      if(model.getColumnFilterResults().getAttrImportanceOutput() == null) { 
                        model.getColumnFilterResults().setAttrImportanceOutput((String)data);
                      }
                  }
              }
            
        } else if (propertyName.equals("SQL_EXPRESSION")) {
            // The marker SQL_EXPRESSION_GENERATE, queued by validate, rebuilds the expression from
            // the current columns; any other value, null included, is stored as given.
            if ((data != null) && (data.equals("SQL_EXPRESSION_GENERATE"))) {
                model.setSQLExpression(generateSQLExpression());
            } else {
                model.setSQLExpression((String)data);
            }

        } else {
            super.setProperty(propertyName, data);
        }
    }
        
    /**
     * Returns the value to restore for an undoable change, which is the old data stored in the
     * property. For single-column filtering and output changes, the old column is returned only if
     * a column with its name still exists, and null otherwise. Unknown names go to the base class.
     */
    public Object getProperty(ComplexProperty property) {
        if (property.getPropertyName().equals(COLUMN_FILTER_SETTINGS)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(COLUMN_FILTER_ATTRIBUTES)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(AUTO_FILTERING)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(ColumnFilterNode.AI_TABLE)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(AUTO_REMOVE)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(ATTR_FILTERING)) {
            ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
            ColumnFilterAttributeType.Attribute oldAttr =
                (ColumnFilterAttributeType.Attribute)property.getOldData();
            boolean found = false;
            for (ColumnFilterAttributeType.Attribute attr : model.getColumnFilterAttributes().getAttribute()) {
                oldAttr = (ColumnFilterAttributeType.Attribute)property.getOldData();
                if (attr.getName().equals(oldAttr.getName())) {
                    found = true;
                    break;
                }
            }
            // Null tells the caller that the column no longer exists in the current list.
            return (found == true) ? oldAttr : null;
        } else if (property.getPropertyName().equals(ATTR_OUTPUT)) {
            ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
            ColumnFilterAttributeType.Attribute oldAttr =
                (ColumnFilterAttributeType.Attribute)property.getOldData();
            boolean found = false;
            for (ColumnFilterAttributeType.Attribute attr : model.getColumnFilterAttributes().getAttribute()) {
                oldAttr = (ColumnFilterAttributeType.Attribute)property.getOldData();
                if (attr.getName().equals(oldAttr.getName())) {
                    found = true;
                    break;
                }
            }
            return (found == true) ? oldAttr : null;
        } else if (property.getPropertyName().equals(ATTR_OUTPUTS)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(NULL_PERCENT)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(UNIQUE_PERCENT)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(CONSTANT_PERCENT)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(TARGET)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(IMPORTANCE)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(RANK)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals(SAMPLE_SIZE)) {
            return property.getOldData();
        } else if (property.getPropertyName().equals("SQL_EXPRESSION")) {
            return property.getOldData();
        }
        return super.getProperty(property);
    }

    /**
     * Reads the current model value for a property name. AI_TABLE_GEN yields a Boolean, and
     * AI_TABLE yields the importance table name, which may be null.
     */
    public Object getProperty(String propertyName) {
        ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
        Object returnValue = null;
        if (propertyName.equals(COLUMN_FILTER_SETTINGS)) {
            returnValue = model.getColumnFilterSettings();
        } else if (propertyName.equals(COLUMN_FILTER_ATTRIBUTES)) {
            returnValue = model.getColumnFilterAttributes();
        } else if (propertyName.equals(NULL_PERCENT)) {
            returnValue = model.getColumnFilterSettings().getDataQualitySettings().getNullsPercent();
        } else if (propertyName.equals(UNIQUE_PERCENT)) {
            returnValue = model.getColumnFilterSettings().getDataQualitySettings().getUniquePercent();
        } else if (propertyName.equals(CONSTANT_PERCENT)) {
            returnValue = model.getColumnFilterSettings().getDataQualitySettings().getConstantPercent();
        } else if (propertyName.equals(TARGET)) {
            returnValue = model.getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute();
        } else if (propertyName.equals(IMPORTANCE)) {
            returnValue = model.getColumnFilterSettings().getAttrImportantSettings().getCutOff();
        } else if (propertyName.equals(RANK)) {
            returnValue = model.getColumnFilterSettings().getAttrImportantSettings().getTopN();
        } else if (propertyName.equals(SAMPLE_SIZE)) {
            returnValue = model.getColumnFilterSettings().getNumberOfRows();
        } else if (propertyName.equals(AI_TABLE)) {
            returnValue = model.getColumnFilterResults().getAttrImportanceOutput();
        } else if (propertyName.equals(AI_TABLE_GEN)) {
            returnValue = model.getColumnFilterResults().isGenerateImportanceOutput();
        } else if (propertyName.equals("SQL_EXPRESSION")) {
            returnValue = getSQLExpression();
        } else {
            returnValue = super.getProperty(propertyName);
        }
        return returnValue;
    }

    /**
     * Keeps only the parents that are DataProviders, in the order findParentNodes returns them;
     * validate and validateNode use this list as the column sources.
     */
    @SuppressWarnings("all")
    public List<AbstractNode> findDataNodes() {
        List<AbstractNode> list = new ArrayList();
        List deps = findParentNodes();

        for (Object dep : deps) {
            if (dep instanceof DataProvider)
                list.add((AbstractNode)dep);
        }

        return list;
    }

    /**
     * Returns the shared _ouputCopyLookupMap, cleared and refilled on every call with column name
     * mapped to output value, so a map obtained from an earlier call changes too. It stays empty
     * while isNew is true.
     */
    @SuppressWarnings("all")
    public HashMap<String,String> getOuputCopyLookupMap(){
        _ouputCopyLookupMap.clear();
        if(!isNew()) {
            ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
            for(ColumnFilterAttributeType.Attribute attr : model.getColumnFilterAttributes().getAttribute()) {
                _ouputCopyLookupMap.put(attr.getName(), attr.getOutput());
            }
        }
        return _ouputCopyLookupMap;
    }
    
    /**
     * Maps each column that has result reasons to one text that joins the localized messages for
     * its reasons with ", ". For example, a column with NULL_LIMIT and TOPN_LIMIT reasons gets the
     * null message, a comma and the top-N message. The shared map is cleared on every call and
     * stays empty while isNew is true or there are no results; columns without reasons get no
     * entry.
     */
    @SuppressWarnings("all")
    public HashMap<String,String> getReasonHintsLookupMap(){
        _reasonHintsLookupMap.clear();
        if (!isNew()) {
        ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
        ColumnFilterResultType columnFilterResult = model.getColumnFilterResults();
        if(columnFilterResult != null){
            
            for(ColumnFilterResultType.Attribute attr : columnFilterResult.getAttribute()) {
                if(attr.getReason() !=null  && attr.getReason().size() > 0 ){
                    StringBuffer hints = new StringBuffer();
                    for(ColumnFilterResultType.Attribute.Reason reason : attr.getReason()){
                        
                        // The separator is added before each reason once text exists, even for a
                        // reason whose type adds no message.
                        if(hints.length() > 0) {
                            hints.append(", ");
                        }
                        
                        if(reason.getType().equals(ColumnFilterReasonEnumType.NULL_LIMIT)) {
                            hints.append(DialogsLrb.get("COLUMN_FILTER_NULL_LIMIT_ERROR"));
                        }
                        else if(reason.getType().equals(ColumnFilterReasonEnumType.CONSTANT_LIMIT)) {
                            hints.append(DialogsLrb.get("COLUMN_FILTER_CONSTANT_LIMIT_ERROR"));
                        }
                        else if(reason.getType().equals(ColumnFilterReasonEnumType.UNIQUE_LIMIT)) {
                            hints.append(DialogsLrb.get("COLUMN_FILTER_UNIQUE_LIMIT_ERROR"));
                        }
                        else if(reason.getType().equals(ColumnFilterReasonEnumType.TOPN_LIMIT)) {
                            hints.append(DialogsLrb.get("COLUMN_FILTER_TOPN_LIMIT_ERROR"));
                        }
                        else if(reason.getType().equals(ColumnFilterReasonEnumType.CUTOFF_LIMIT)) {
                            hints.append(DialogsLrb.get("COLUMN_FILTER_CUTOFF_LIMIT_ERROR"));
                        }
                      }
                    _reasonHintsLookupMap.put(attr.getName(), hints.toString());
                }
            }
         }
        }    
        return _reasonHintsLookupMap;
    }

    /**
     * Returns the live map, not a copy; it starts empty and is filled by loadResults, keyed by
     * column name.
     */
    public HashMap<String,Statistics> getStatisticLookupMap(){
        return _statisticLookupMap;
    }
    
    /**
     * A node counts as new while neither a data quality nor an importance output table name is
     * recorded, which is the state initNewInstance leaves; the two lookup maps above stay empty in
     * that case.
     */
    public boolean isNew() {
      ColumnFilterNodeType model = (ColumnFilterNodeType)getData();
      String dataQualityOutpath = model.getColumnFilterResults().getDataQualityOutput();
      String autoImportanceOutpath = model.getColumnFilterResults().getAttrImportanceOutput();
      if(dataQualityOutpath ==null && autoImportanceOutpath == null ){
          return true;
      }else {
          return false;
      }
    }

    public String getHelpTopic() {
        return "columnfilter_node";
    }


    /**
     * Per-column figures filled by loadResults: rank and importance come from the importance
     * table, and the null, unique and constant percents come from the data quality table. Any
     * figure is null when its table was not read or had no row for the column.
     */
    public class Statistics {
        Integer   _rank;
        Double _importance;
        Double _nulls;
        Double _unique;
        Double _constant;
        
        /**
         * All figures start null and are set one at a time by loadResults.
         */
        public Statistics(){
           this(null, null, null, null, null);
        }
        
        public Statistics(Integer rank, Double importance , Double nulls , Double unique,  Double constant){
           _rank = rank;
            _importance = importance;
            _nulls = nulls;
            _unique =unique;
            _constant = constant;
        }
        public void setRank(Integer rank) {
           _rank = rank;
        }

        public Integer getRank() {
           return _rank;
        }

        public void setImportance(Double importance) {
           _importance = importance;
        }

        public Double getImportance() {
           return _importance;
        }


        public void setNulls(Double nulls) {
           _nulls = nulls;
        }

        public Double getNulls() {
           return _nulls;
        }

        public void setUnique(Double unique){
           _unique = unique;
        }

        public Double getUnique(){ 
           return _unique;
        }

        public void setConstant(Double constant) {
           _constant = constant;
        }

        public Double getConstant() {
           return _constant;
        }
    }
    
    /**
     * Resolves the icon path from the resource bundle through the class loader; the URL is null
     * when no such resource exists.
     */
    public URL getNodeIcon() {
        
        URL iconUrl = this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_COLUMN_FILTER_ICON"));
        return iconUrl;
        
    }

  @Override    
    public Icon getExplorerIcon() {
        // The palette icon path also comes from the resource bundle and is loaded relative to this
        // class by UIResourceHelper.
        return UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_ICON"));
    }
    
    /**
     * This node needs no change when it is prepared for apply, so the override does nothing.
     */
    @Override   
    public void refactorForApply() throws Exception {
        // NOP 
    }

    /**
     * Property names accepted by setProperty and the two getProperty methods; the undo entries
     * built in validate use COLUMN_FILTER_ATTRIBUTES.
     */
    public static final String COLUMN_FILTER_SETTINGS = "ColumnFilterSettings";
    public static final String COLUMN_FILTER_ATTRIBUTES = "ColumnFilterAttributes";
    public static final String AUTO_FILTERING = "autoFiltering";
    public static final String AUTO_REMOVE = "autoRemoveAttrs";
    public static final String ATTR_FILTERING = "attrFiltering"; 
    public static final String ATTR_OUTPUT = "attrOutput";
    public static final String ATTR_OUTPUTS = "attrOutputs";
    public static final String NULL_PERCENT = "nullPercent";
    public static final String UNIQUE_PERCENT = "uniquePercent";
    public static final String CONSTANT_PERCENT = "constantPercent";
    public static final String TARGET = "target";
    public static final String IMPORTANCE = "importance";
    public static final String RANK = "rank";
    public static final String SAMPLE_SIZE = "sampleSize";
    /**
     * AI_TABLE carries the importance table name; AI_TABLE_NULL is the value that turns importance
     * output off instead of naming a table.
     */
    public static final String AI_TABLE = "AttrImportanceTable";
    public static final String AI_TABLE_GEN = "GenImportanceTable";
    public static final String AI_TABLE_NULL = "NULL";
    /**
     * Reused by getOuputCopyLookupMap and getReasonHintsLookupMap, which clear and refill them on
     * each call.
     */
    private HashMap<String,String> _ouputCopyLookupMap = new HashMap<String,String>();
    private HashMap<String,String> _reasonHintsLookupMap = new HashMap<String,String>();
    /**
     * Filled by loadResults and handed out unchanged by getStatisticLookupMap.
     */
    private HashMap<String,Statistics> _statisticLookupMap = new HashMap<String,Statistics>();
}
