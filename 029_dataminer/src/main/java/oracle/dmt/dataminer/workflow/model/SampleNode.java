/*
 * Holds the settings for a workflow node that samples rows from its data-provider parents, and
 * exposes them as node properties. Settings are either a percent or a row count, and either random
 * with a seed or top-N, with an optional case attribute and stratified target. New instances take
 * their defaults from the cache preferences. Validation checks the case and stratified attributes
 * against the parents' attributes and passes the changed settings and a regenerated SQL expression
 * to the undo filter, which the property methods serve. Value counts loaded from a statistic table
 * feed the per-stratum sample sizes.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SamplingSettingsType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

public final class SampleNode extends AbstractTransformNode implements ApplyChainNode {
    public static final String SAMPLING_SETTINGS= "SamplingSettings";
    

    /**
     * Maps each target value to its row count, in sorted key order. loadResult fills it, and
     * getStatisticLookupMap and getStratifiedSampledDistribution read it.
     */
    private TreeMap<String, Integer> _sourceStatisticMap = new TreeMap<String, Integer>();


    public SampleNode(String nodeName, NodeType type, Context context) {
        super(nodeName, type, context);
        SampleNodeType data = (SampleNodeType)getData();
        // With no node data there is no statistic table to read, so loading is skipped.
        if (data == null) {
            return;
        }
        
        loadResult();
    }
    
    /**
     * Replaces the map contents with the rows of the statistic table, when one is named.
     * Exceptions from the query are caught, so on failure the map keeps the rows read up to that
     * point. The helper and the connection are closed in finally either way.
     */
    public void loadResult() {
        String tableName;
        Integer count;
        Connection connection = null;
        SQLHelper helper = null;
        try {
            SampleNodeType data = (SampleNodeType)getData();
            ResultType resultStat = data.getStatisticTable();
            if (resultStat != null) {
                // The map is cleared only when a statistic table exists, so with no table the
                // previous counts stay.
                _sourceStatisticMap.clear();
                
                connection = Connections.getUniqueConnection(getContext());   
                helper = new SQLHelper();
                tableName = resultStat.getName();
                if (tableName != null) {
                    // Rows come back ordered by value, and a repeated value would overwrite its
                    // earlier count in the map.
                    helper.pstmt = connection.prepareStatement("SELECT ATTRIBUTE_VALUE, COUNT FROM " +tableName + " ORDER BY ATTRIBUTE_VALUE");
                    helper.pstmt.setFetchSize(100);
                    helper.rs = helper.pstmt.executeQuery();
                    String caseId = null;
                    while(helper.rs.next()) {
                        caseId = helper.rs.getString("ATTRIBUTE_VALUE");
                        count = helper.rs.getInt("COUNT");
                        _sourceStatisticMap.put(caseId, count);
                    }
                }
            }
        }catch(Exception e){
        
        }finally{
            // Each resource closes in its own try, so a failure closing the statement still lets
            // the connection close.
            try{
                if(helper!=null){helper.close();}
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(connection!=null){connection.close();}
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Seeds a new node's sampling settings from the cache preferences: either percent of total or
     * number of rows, and either random with the preference seed or top-N. The node starts marked
     * INVALID, and validate later sets its state.
     */
    @Override
    protected void initNewInstance(Context context) {
        super.initNewInstance(context);

        SampleNodeType data = (SampleNodeType)getData();
        
        CacheSettingsPanelSettings settings = CacheSettingsPanelSettings.getInstance(Preferences.getPreferences());
        
        SamplingSettingsType samplingSettings = new SamplingSettingsType();
        
        if (settings.isPercent()) {
            samplingSettings.setPercentOfTotal(settings.getPercentValue());
        }else{
            samplingSettings.setNumberOfRows((long)settings.getNumberOfRows());
        }
        
        SamplingSettingsType.Method method = new SamplingSettingsType.Method();
        
        if (settings.isRandom()) {
            SamplingSettingsType.Method.Random random = new SamplingSettingsType.Method.Random();
            // The schema stores the seed as a BigInteger, so the preference value is converted.
            random.setSeed(BigInteger.valueOf(settings.getSeed()));
            method.setRandom(random);
        }else{
            method.setTopN(new SamplingSettingsType.Method.TopN());
        }
        
        samplingSettings.setMethod(method);

        data.setSamplingSettings(samplingSettings);
        
        // Cache settings come from newCacheSettings rather than from the sampling preferences.
        data.setCacheSettings(newCacheSettings());
        data.setStatus(NodeStatusType.INVALID);
    }

    @Override
	public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_SAMPLE_NODE_NAME");
    }

    /**
     * Passes through the attributes of the first data-provider parent, or returns an empty
     * Attributes when there is none.
     */
    @Override
	public Attributes getAttributes() {
        List<AbstractNode> dataNodes = findDataNodes();
        if (dataNodes.isEmpty()) {
            return new Attributes();
        }

        return ((DataProvider)dataNodes.get(0)).getAttributes();
    }
    
    /**
     * Collects the attributes of every DataProvider parent whose data type is supported as a key,
     * as case id candidates. Attributes from several parents are all kept, even if equal.
     */
    public List<AttributeType> getCaseAttributes() {
        List<AttributeType> caseAttributes = new ArrayList<AttributeType>();
        
        List<AbstractNode> parentNodes = findParentNodes();
        for (AbstractNode parentNode : parentNodes) {
            if (parentNode instanceof DataProvider) {
                DataProvider dataProviderNode = (DataProvider)parentNode;
                Attributes attributes = dataProviderNode.getAttributes();
                List<AttributeType> attributeTypes = attributes.getAttribute();
                for (AttributeType attribute : attributeTypes) {
                    if (DatabaseMetadataUtils.isKeyDataTypeSupported(attribute.getDataType())) {
                        caseAttributes.add(attribute);
                    }
                }
            }
        }
        return caseAttributes;
    }

    /**
     * Attributes are keyed by alias when one is set, otherwise by name, joined with the data
     * type, for example "AGE.NUMBER". The case attribute key is built the same way.
     */
    private static String availabilityKey(AttributeType attribute) {
        String alias = attribute.getAlias();
        // A blank or whitespace-only alias counts as absent, e.g. alias "  " on name AGE of type
        // NUMBER gives "AGE.NUMBER".
        String key = (alias == null || alias.trim().length() <= 0) ? attribute.getName() : alias;
        return key + "." + attribute.getDataType();
    }

    /**
     * Works on a copy of the sampling settings, so the unmodified settings can go to the undo
     * filter as old data. The case attribute and the stratified target are flagged INVALID when no
     * parent attribute matches, and flipped back to VALID when one matches again. Either flip
     * counts as a change.
     */
    @Override
    public boolean validate(boolean recurse) {
        boolean valid = super.validate(recurse);
        SampleNodeType data = (SampleNodeType)getData();
        
        boolean changed = false;
        SamplingSettingsType newSamplingSettings = 
            (SamplingSettingsType)MetaDataHelper.copyMetadataObject(data.getSamplingSettings());
        
        // Keyed by availabilityKey, so if two providers have the same alias or name and type, the
        // later one wins.
        Map<String,AttributeType> availableAttributes = new HashMap<String,AttributeType>();
        List<AbstractNode> dataNodes = findDataNodes();
        for (AbstractNode parentNode : dataNodes) {
            if (parentNode instanceof DataProvider) {
                DataProvider dataProviderNode = (DataProvider)parentNode;
                Attributes attributes = dataProviderNode.getAttributes();
                List<AttributeType> attributeTypes = attributes.getAttribute();
                for (AttributeType attribute : attributeTypes) {
                    availableAttributes.put(availabilityKey(attribute), attribute);
                }
            }
        }
        
        AttributeType caseId = newSamplingSettings.getCaseAttribute();
        if (caseId != null) {
            // For example, a case attribute with alias CUST and type NUMBER needs a provider
            // attribute whose alias, or name when it has no alias, is CUST with type NUMBER.
            if (!availableAttributes.containsKey(availabilityKey(caseId))) {
                caseId.setStatus(AttributeStatus.INVALID);
                addMessage("SAMPLE_INVAL_CASEID", MessageEnumType.WARNING);
                valid = false;
                changed = true;
            } else {
                // A case attribute that was flagged invalid and is found again is restored, and
                // that also counts as a change.
                if (caseId.getStatus().equals(AttributeStatus.INVALID)) {
                    caseId.setStatus(AttributeStatus.VALID);
                    changed = true;
                }
            }
        }
        
        SamplingSettingsType.Method.Stratified stratified = 
            newSamplingSettings.getMethod().getStratified();
        
        if (stratified != null) {
            // The stratified key is built from the stored target name, not through
            // availabilityKey, e.g. "GENDER.VARCHAR2".
            String stratifiedKey = stratified.getTargetAttr() + "." + stratified.getDataType();
            if (!availableAttributes.containsKey(stratifiedKey)) {
                stratified.setStatus(AttributeStatus.INVALID);
                addMessage("SAMPLE_INVAL_COLUMN", MessageEnumType.WARNING);
                valid = false;
                changed = true;
            } else {
                if (stratified.getStatus().equals(AttributeStatus.INVALID)) {
                    stratified.setStatus(AttributeStatus.VALID);
                    changed = true;
                }
            } 
        }
        
      
        List<ComplexProperty> props = new ArrayList<ComplexProperty>();
        OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
        
        // Settings are queued as a property only when a status actually flipped, with the
        // unmodified settings as their old data.
        if (changed) {
            ComplexProperty p = new ComplexProperty(SAMPLING_SETTINGS, 
                                                    newSamplingSettings);
            p.setOldData(data.getSamplingSettings());
            props.add(p);
        }
        
        // The SQL expression entry is always queued. Its new value is the marker that setProperty
        // turns into a freshly generated expression, and its old value is the current expression.
        ComplexProperty p = new ComplexProperty("SQL_EXPRESSION",
                                                "SQL_EXPRESSION_GENERATE");
        p.setOldData(getSQLExpression());
        props.add(p);
        
        undoFilter.prepareUndoComplexPropertyList(this, getContext(),
                                                  props);
        
        // validateNode runs only when the base and attribute checks all passed, so its messages
        // are added only then.
        if (valid) {
            valid = validateNode();
        }
   
        setState(valid);

        // Children are validated only when recurse is true, after this node's state is set.
        if (recurse) {
            validateChildren();
        }
        
        return valid;
    }
    
    /**
     * Reports a missing data-provider parent as a warning and a stratified method with no target
     * attribute as an error. There is no early return, so both can be reported in one call.
     */
    public boolean validateNode() {
        boolean valid = true;
        SampleNodeType data = (SampleNodeType)getData();
        List<AbstractNode> pNodes = findDataNodes();
      
        // Check to see if parent nodes exist
        if (pNodes.size() < 1) {
            addMessage("SAMPLE_NO_DATA", MessageEnumType.WARNING);
            valid = false;
        }

        if (data.getSamplingSettings().getMethod().getStratified() != null &&
            data.getSamplingSettings().getMethod().getStratified().getTargetAttr() == null) {
            addMessage("SAMPLE_NO_COLUMN", MessageEnumType.ERROR);
            valid = false;
        }

        return valid;
    }
    
    /**
     * A new incoming connection triggers full validation, including children.
     */
    @Override
    public void handleNewConnectionFrom(Node node) {
        super.handleNewConnectionFrom(node);
        // Re-run check on new connection
        validate(true);
    }
        
    @Override
    public void handleRemoveConnectionFrom(Node node) {
        super.handleRemoveConnectionFrom(node);
        validateNodeRemoval(node, true);
    }
    
    /**
     * The removed node is not inspected; validation simply reruns against the remaining parents.
     */
    public boolean validateNodeRemoval(Node removedNode, boolean recurse) {
        // Re-run check after connection has been removed
        return validate(recurse);
    }

    /**
     * Once the node is COMPLETE, the stored expression is returned unchanged. Otherwise it builds
     * a SELECT over every attribute of the first data provider, reading from the {INPUT_SOURCE}
     * placeholder. For example, AGE without alias and INCOME with alias INC give "AGE", "INCOME"
     * "INC". With no provider, an empty query is passed to the wrapper.
     */
    @Override
    public String generateSQLExpression() {
        
        StringBuffer query = new StringBuffer(32000);
        StringBuffer columns = new StringBuffer(32000);

        SampleNodeType data = (SampleNodeType)getData();
        if (data.getStatus() == NodeStatusType.COMPLETE) {
            return data.getSQLExpression();
        }

        List<AbstractNode> dataNodes = findDataNodes();
        if (!dataNodes.isEmpty()) {
            DataProvider dataProvider = (DataProvider)dataNodes.get(0);
            Attributes attr = dataProvider.getAttributes();
            List<AttributeType> list = attr.getAttribute();
            for (AttributeType type : list) {
                if (columns.length() > 0) {
                    columns.append(", ");
                }
                columns.append("\"" + type.getName() + "\"");
                if (type.getAlias() == null) {
                    columns.append("\n");
                }else{
                    columns.append(" \"" + type.getAlias() + "\"" + "\n");
                }
            }
            
            query.append("SELECT " + 
                         (generateSQLInlineHint() ? "/*+ inline */" : "") + "\n");
            query.append(columns + "\n");
            query.append("FROM {INPUT_SOURCE}\n");
        }
        
        return wrapExpressionInWithClause(query.toString());
    }

    /**
     * Applies the two names used by validate; any other name is delegated. For SQL_EXPRESSION the
     * marker value regenerates the expression, and any other value, null included, is stored as
     * given.
     */
    @Override
    public void setProperty(String propertyName, Object propertyData) {
        SampleNodeType data = (SampleNodeType)getData();
        if (propertyName.equals(SAMPLING_SETTINGS)) {
            data.setSamplingSettings((SamplingSettingsType)propertyData);
        }else if (propertyName.equals("SQL_EXPRESSION")) {
            if (propertyData != null && propertyData.equals("SQL_EXPRESSION_GENERATE")) {
                data.setSQLExpression(generateSQLExpression());
            }else{
                data.setSQLExpression((String)propertyData);
            }
        }else{
            super.setProperty(propertyName, propertyData);
        }
    }

    /**
     * For both names this returns the value stored as old data on the property, the state before
     * the change.
     */
    @Override
    public Object getProperty(ComplexProperty property) {
        if (property.getPropertyName().equals(SAMPLING_SETTINGS)) {
            return property.getOldData();
        }else if (property.getPropertyName().equals("SQL_EXPRESSION")) {
            return property.getOldData();
        }else return super.getProperty(property);
    }

    /**
     * Returns the current settings or the current SQL expression; other names are delegated.
     */
    @Override
    public Object getProperty(String propertyName) {
        SampleNodeType data = (SampleNodeType)getData();
        SamplingSettingsType samplingSettings = null;
        if (propertyName.equals(SAMPLING_SETTINGS)) {
            samplingSettings = data.getSamplingSettings();
        } else if (propertyName.equals("SQL_EXPRESSION")) {
            return getSQLExpression();
        } else return super.getProperty(propertyName);
        
        return samplingSettings;
    }
    
    /**
     * Filters the parent nodes to DataProviders in their original order. getAttributes and
     * generateSQLExpression use only the first.
     */
    public List<AbstractNode> findDataNodes() {
        List<AbstractNode> dataNodes = new ArrayList<AbstractNode>();
        List<AbstractNode> parentNodes = findParentNodes();
        for (AbstractNode parentNode : parentNodes) {
            if (parentNode instanceof DataProvider) {
                dataNodes.add(parentNode);
            }
        }
        return dataNodes;
    }

    @Override
    public URL getNodeIcon() {
        // The class loader returns null when the resource path is not found.
        return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_SAMPLE_ICON"));
    }
    
    @Override
    public Icon getExplorerIcon() {
        return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_SAMPLE_ICON"));
    }
    
    @Override
    public String getHelpTopic() {
        return "sample_node";
    }
    
    /**
     * Returns the field itself, so changes made by the caller change this node's map.
     */
    public TreeMap<String, Integer> getStatisticLookupMap() {
        return _sourceStatisticMap;
    }
    
    /**
     * Builds a map from each known target value to its sample size. Every value starts at 0. When
     * explicit distributions are given, their counts replace the values present in the statistics,
     * values absent from them are ignored, and unlisted values stay 0. Otherwise sizes come from
     * totalRecords when set, or from rate percent.
     */
    public TreeMap<String, Integer> getStratifiedSampledDistribution(Long totalRecords, Double rate, boolean keepProp, 
                                                              SamplingSettingsType.Method.Stratified.Distributions distributions)
    {
        List<SamplingSettingsType.Method.Stratified.Distributions.Distribution> distributionList;
        
        TreeMap<String, Integer> newMap = new TreeMap<String, Integer>();
        
        Set keySet = _sourceStatisticMap.keySet();
        
        Integer count;
        int k = 0;
        int totalPop = 0;
        
        // mm ends as the smallest stratum count, k as the number of strata and totalPop as the sum
        // of all counts.
        Integer mm = Integer.MAX_VALUE;
        
        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            count = _sourceStatisticMap.get(key);
            totalPop = totalPop + count;
            if (count < mm) mm = (int)count;
            k++;
            
            newMap.put(key, 0);
            
        }
        
        //Now check out what needs to fill this out
        if (distributions != null) {
            
            distributionList = distributions.getDistribution();
            for (SamplingSettingsType.Method.Stratified.Distributions.Distribution distribution : distributionList) {
                String key = distribution.getTargetValue();
                // The count is taken with intValue before it is stored.
                int sampleCount = distribution.getCount().intValue();
                if (_sourceStatisticMap.containsKey(key)) {
                    newMap.put(key, sampleCount);
                }
                
            }
        }else{
            
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                String key = (String)iter.next();
                int sampleCount = 0;
                count = _sourceStatisticMap.get(key);
                // Because mm/(k*mm) is 1/k, each stratum gets round(totalRecords/k), or
                // round(rate/100*totalPop/k), kept between 1 and mm. For counts A=10 and B=30 with
                // totalRecords 12: k=2 and mm=10, so each gets min(10, max(1, 6)) = 6.
                if(keepProp)
                {
                    if(totalRecords != null)
                    {
                        sampleCount = Math.min(mm, Math.max(1, (int)Math.round(1.0*mm/(k*mm)*totalRecords)));
                    }
                    else
                        sampleCount = Math.min(mm, Math.max(1, (int)Math.round(1.0*mm/(k*mm)*rate/100*totalPop)));
                }
                else{
                    // Proportional: with A=10, B=30 and totalRecords 12, A gets round(0.25*12)=3
                    // and B gets 9. With rate 10 and no totalRecords, A gets round(1.0)=1 and B
                    // gets 3. Every stratum gets at least 1.
                    if(totalRecords != null)
                    {
                        double ss = 1.0*count/totalPop;
                        sampleCount = Math.max(1, (int)Math.round(ss*totalRecords));
                    }
                    else
                        sampleCount = Math.max(1, (int)Math.round(1.0*count*rate/100));
                }
                
                newMap.put(key, sampleCount);
            }
        }
        
        return newMap;
    }

    @Override
    public void refactorForApply() throws Exception {
        // No apply-time refactoring for this node
    }

}
