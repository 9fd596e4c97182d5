package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.controls.HistogramPreferences;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.codegen.DatabaseObjectType;
import oracle.dmt.dataminer.workflow.codegen.SourceDefinition;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileInputType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleSettings;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

/**
 * The node for profiling data.  The data is an instance of 
 * DataProfileNodeType. 
 */
public final class DataProfileNode extends AbstractDataNode implements DataProvider, SampleSettingsProperties {
    /** shared IDE preferences */
    private static Preferences preferences = Preferences.getPreferences();

    /** preferences for histograms */
    private HistogramPreferences histogramPreferences = HistogramPreferences.getInstance(preferences);    

    /**
     * Constructor that sets the name of the node and creates NodeType data based
     * on the supplied JAXB data supplied by the generic data node model.
     * @param nodeName is the name to give the node in the JTree
     * @param nodeData is the JAXB NodeType data
     * @param context is the Context supplied by the IDE
     */
    public DataProfileNode(String nodeName, 
                           NodeType nodeData, 
                           Context context) {
        super(nodeName, nodeData, context);
    }

    /**
     * Override the isAllowedConnectionFrom to disallow multiple connections and also to allow only 
     * DataProvider parents 
     * @param parent
     * @return
     */
    public boolean isAllowedConnectionFrom(Node parent) {
        boolean canConnect = super.isAllowedConnectionFrom(parent);
        if (!canConnect) return canConnect;
        
        // only one parent connection is allowed
        List parents = this.findParentNodes();
        canConnect = parents.isEmpty();
        if (!canConnect) return canConnect;
        
        // a Build Text node reference is not allowed as parent
        if (parent instanceof BuildTextNodeRef) {
            return false;
        }
        
        // it must be a DataProvider
        canConnect = parent instanceof DataProvider;
        return canConnect;
    }

    /**
     * Override the handleNewConnectionFrom to handle the case when there is a DataProvider,
     * generate a list of attributes
     * @param parent
     */
    public void handleNewConnectionFrom(Node parent) {
        super.handleNewConnectionFrom(parent);

        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
        DataProfileInputType profileInputType = profileNodeType.getDataProfileInput();
        Attributes attributes = profileInputType.getAttributes();
        if (null == attributes) {
            attributes = new Attributes();
            profileInputType.setAttributes(attributes);
        }
        List<AttributeType> attributeList = attributes.getAttribute();
        
        // Attributes are copied from the parent only when the input list is still empty, so a
        // reconnect keeps any list the user has already edited; a parent that is not a
        // DataProvider leaves the list untouched.
        if (attributeList.isEmpty() && parent instanceof DataProvider) {
            // generate a new list of attributes from the parent node
            DataProvider dataProvider = (DataProvider)parent;
            copyAttributes(attributeList, dataProvider.getAttributes().getAttribute());
            
            // register the new input and a regenerated SQL expression as an undoable change
            List properties = new ArrayList();
            properties.add(new Property(DATAPROFILE_INPUT, null, profileInputType, null, null));
            // The "SQL_EXPRESSION_GENERATE" value is a marker that setProperty recognizes and
            // replaces with a freshly generated expression rather than storing it as SQL text.
            properties.add(new Property("SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE", null, null));
            ((OdmrSDMUndoFilter)this.getUndoFilter()).prepareUndoPropertyList(this, getContext(), properties);
            
        }

        validate(false);
    }
    
    /**
     * Copies each attribute of the source list into the target list.
     * @param target
     * @param source
     */
    private void copyAttributes(List<AttributeType> target, List<AttributeType> source) {
        for (AttributeType attr: source) {
            // Each attribute is a new object, so later status changes made by validateAttributes
            // on this node never touch the parent's attribute objects.
            AttributeType sourceAttr = new AttributeType();
            sourceAttr.setName(attr.getName());
            sourceAttr.setAlias(attr.getAlias());
            sourceAttr.setDataType(attr.getDataType());
            sourceAttr.setStatus(attr.getStatus());
            sourceAttr.setAnnotation(attr.getAnnotation());
            target.add(sourceAttr);
        }
    }
    
    /**
     * Override the handleRemoveConnectionFrom to revalidate the node
     * @param parent
     */
    public void handleRemoveConnectionFrom(Node parent) {
        super.handleRemoveConnectionFrom(parent);
        validate(false);
    }
    
    /**
     * Returns the list of output attributes. 
     * @return Attributes
     */
    public Attributes getAttributes() {
        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
        return profileNodeType.getDataProfileOutput().getAttributes();
    }
    
    /**
     * Returns the list of source attributes.
     * @return
     */
    public Attributes getSourceAttributes() {
        Attributes returnAttributes = new Attributes();

        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
        if (null == profileNodeType.getDataProfileInput() ||
            null == profileNodeType.getDataProfileInput().getAttributes())
            return returnAttributes;
        List<AttributeType> sourceAttributes = profileNodeType.getDataProfileInput().getAttributes().getAttribute();
        
        if (sourceAttributes != null && sourceAttributes.size() > 0) {

            for (AttributeType sourceInfo : sourceAttributes) {              
                AttributeType sourceAttribute = new AttributeType();
                // The returned name is the alias when one is set and not blank, otherwise the
                // original column name; the alias itself is still carried along unchanged.
                sourceAttribute.setName((sourceInfo.getAlias()==null || sourceInfo.getAlias().trim().isEmpty()) ? sourceInfo.getName() : sourceInfo.getAlias());
                sourceAttribute.setAlias(sourceInfo.getAlias());
                sourceAttribute.setDataType(sourceInfo.getDataType());
                sourceAttribute.setStatus(sourceInfo.getStatus());
                sourceAttribute.setAnnotation(sourceInfo.getAnnotation());
                returnAttributes.getAttribute().add(sourceAttribute);    
            }
        }
        return returnAttributes;
    }

    /**
     * Returns the default name of the node. This name will be used if the node is added to a workflow. 
     * @return String
     */
    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_DATAPROFILE_NODE_NAME");
    }
        
    /*
     * Override the initNewInstance, use properties to define the default
     * JAXB data for the node type
     * @param context is the {@link Context}
     */
    public void initNewInstance(Context context) {
        super.initNewInstance(context);
        // define properties
        
        // cast the node data to DataProfileNodeType 
        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();

        // set up a sample
        SampleSettings sampleSettings = new SampleSettings();
        // By default a sample of 2000 randomly chosen rows is drawn with a fixed seed, so repeated
        // runs pick the same rows; full data is off and a cache is generated.
        sampleSettings.setNumberOfRows(2000L);
        SampleSettings.Method method = new SampleSettings.Method();
        SampleSettings.Method.Random random = new SampleSettings.Method.Random();
        random.setSeed(BigInteger.valueOf(12345L));
        method.setRandom(random);
        sampleSettings.setMethod(method);
        sampleSettings.setUseFullData(false);
        sampleSettings.setGenerateCache(true);
        profileNodeType.setSampleSettings(sampleSettings);
        
        // define the profile input
        DataProfileInputType profileInputType = new DataProfileInputType();
        Attributes attributes = new Attributes();
        // creates the list of attributes but does not populate
        attributes.getAttribute();

        profileInputType.setAttributes(attributes);
        profileNodeType.setDataProfileInput(profileInputType);
        
        // set up profile settings
        DataProfileSettingsType profileSettingsType = new DataProfileSettingsType();
        // Bin counts come from the histogram preferences at creation time; later changes to those
        // preferences do not affect an existing node.
        profileSettingsType.setCategoricalBins(histogramPreferences.getNumberOfCategoricBins());
        profileSettingsType.setNumericalBins(histogramPreferences.getNumberOfNumericBins());
        profileSettingsType.setDateBins(histogramPreferences.getNumberOfDateBins());

 
        profileNodeType.setDataProfileSettings(profileSettingsType);
        
        // define the profile output
        DataProfileOutputType profileOutputType = new DataProfileOutputType();
        // The output columns are fixed, one row of statistics per profiled attribute, with
        // HISTOGRAMS held in the ODMR_HISTOGRAMS type. MIN, MAX and MODE_VALUE are text, so they
        // can hold values of any input type.
        Attributes outputAttributes = new Attributes();
        AttributeType attr = null;
        attr = new AttributeType();
        attr.setName("ATTR");
        attr.setDataType("VARCHAR2");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);        

        attr = new AttributeType();
        attr.setName("DATA_TYPE");
        attr.setDataType("VARCHAR2");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);
        
        attr = new AttributeType();
        attr.setName("NULL_PERCENT");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);
        
        attr = new AttributeType();
        attr.setName("DISTINCT_CNT");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);        

        attr = new AttributeType();
        attr.setName("DISTINCT_PERCENT");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);        
        
        attr = new AttributeType();
        attr.setName("MODE_VALUE");
        attr.setDataType("NVARCHAR2");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);      
        
        attr = new AttributeType();
        attr.setName("AVG");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);           
        
        attr = new AttributeType();
        attr.setName("MIN");
        attr.setDataType("NVARCHAR2");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);                
        
        attr = new AttributeType();
        attr.setName("MAX");
        attr.setDataType("NVARCHAR2");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);
        
        attr = new AttributeType();
        attr.setName("STD");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);        
        
        attr = new AttributeType();
        attr.setName("VAR");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);        
        
        attr = new AttributeType();
        attr.setName("SKEWNESS");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);        
        
        attr = new AttributeType();
        attr.setName("KURTOSIS");
        attr.setDataType("NUMBER");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);   
        
        attr = new AttributeType();
        attr.setName("HISTOGRAMS");
        attr.setDataType("ODMR_HISTOGRAMS");
        attr.setStatus(AttributeStatus.VALID);
        outputAttributes.getAttribute().add(attr);           
        
        profileOutputType.setAttributes(outputAttributes);
        
        profileNodeType.setDataProfileOutput(profileOutputType);
        
        // set the status to Invalid
        profileNodeType.setStatus(NodeStatusType.INVALID);
        
        // initialize statisticTable with a new output table name
        String statisticTableName = "";
        try {
            // If creating the name fails the exception is only printed, and the node is left
            // without a statistic table.
            statisticTableName = WorkflowUtils.getNewOutputTableNameWfid(context);
            ResultType statisticTable = new ResultType();
            statisticTable.setName(statisticTableName);
            statisticTable.setCreationDate(null);
            profileNodeType.setStatisticTable(statisticTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Override validate() to update the status and validation messages.
     * @param propagate - set to true to also validate the children
     * @return status
     */
    public boolean validate(boolean propagate) {
        boolean valid = super.validate(propagate);
        
        // cast the node data to DataProfileNodeType 
        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();

        
        // verify that the settings are valid
        DataProfileSettingsType profileSettings = profileNodeType.getDataProfileSettings();
        // All three bin counts must be at least 1; zero or a negative count gives a settings
        // error.
        if (profileSettings.getCategoricalBins() <= 0 ||
            profileSettings.getNumericalBins() <= 0 ||
            profileSettings.getDateBins() <= 0) {
            valid = false;
            addMessage("DATAPROFILE_SETTINGS_INVALID", MessageEnumType.ERROR);
        }
        
        // update attribute status
        
        DataProfileInputType profileInput = new DataProfileInputType();
        
        // This copy of the input attributes is taken before validateAttributes rewrites their
        // status and, under auto spec, the list itself, so it holds the old value recorded for
        // undo.
        Attributes attributes = new Attributes();
        // snapshot of the input attributes before they are revalidated
        List<AttributeType> attributeList = attributes.getAttribute();
        profileInput.setAttributes(attributes);
        if (null != profileNodeType.getDataProfileInput() && null != profileNodeType.getDataProfileInput().getAttributes()) {
            copyAttributes(attributeList, profileNodeType.getDataProfileInput().getAttributes().getAttribute());
        }                                  
        
        // Statuses must be refreshed against the parent before the checks below read them,
        // otherwise those checks would see statuses from the previous validation.
        validateAttributes();

        // The current input, already revalidated, is recorded as the new value against the
        // snapshot taken above, together with a regenerated SQL expression.
        excecuteInputColumnsTxn(profileNodeType.getDataProfileInput(), profileInput);
        
        // validate that the node has input attributes
        if (null != profileNodeType.getDataProfileInput() && 
            null != profileNodeType.getDataProfileInput().getAttributes() && 
            null != profileNodeType.getDataProfileInput().getAttributes().getAttribute() && 
            !profileNodeType.getDataProfileInput().getAttributes().getAttribute().isEmpty()) {
            
            // check if all attributes and groupBy are valid 
            AttributeType groupbyAttribute = profileNodeType.getDataProfileInput().getGroupByAttribute();
            // A group-by attribute is optional, but when one is present it must be VALID.
            if (groupbyAttribute != null && !groupbyAttribute.getStatus().equals(AttributeStatus.VALID)) {
                valid = false;
                addMessage("DATAPROFILE_GROUP_BY_INVALID", MessageEnumType.INCOMPLETE);
            }
            // Individual attributes are checked only while the node is still valid, so at most one
            // of the group-by and attribute messages is added, and the loop stops at the first
            // attribute that is not VALID.
            if (valid) {            
                for (AttributeType attribute : profileNodeType.getDataProfileInput().getAttributes().getAttribute()) {
                    // every input attribute must have a valid status
                    if (!attribute.getStatus().equals(AttributeStatus.VALID)) {
                        valid = false;
                        addMessage("DATASRC_INVALID_ATTR", MessageEnumType.WARNING);                
                        break;
                    }
                }
            }
        }
        else {
            valid = false;
            addMessage("DATAPROFILE_SETTINGS_INCOMPLETE", MessageEnumType.INCOMPLETE);
        }
        
        // Validate output table name. Disable node if Table Name is not 
        // valid Oracle identifier.
        String statsTable = profileNodeType.getStatisticTable().getName();
        // A double-quoted name passes the dot check whatever it contains; an unquoted name must
        // not contain a dot.
        if (!StringUtils.isDoubleQuotedString(statsTable) && // double quoted string can contain anything
            !StringUtils.containsNoDot(statsTable)) { // must not contain dot (".") character
            valid = false;
            addMessage("CREATE_TABLE_INVALID_OUPUT_TABLE_NAME", MessageEnumType.INCOMPLETE); 
        }
        // The length limit counts every character, including any surrounding double quotes, so a
        // quoted name has at most 28 characters between the quotes.
        if (statsTable.length() > 30) {
            valid = false;
            addMessage("CREATE_TABLE_NAME_TOO_LONG", MessageEnumType.INCOMPLETE);
        }        

        // set the node state to valid if there are no error messages
        setState(valid);

        if (propagate) {
            validateChildren();
        }
        
        return valid;
    }
    
    /**
     * Marks each input attribute, and the group-by attribute, as MISSING when the parent no longer
     * has that name, INVALID when the data type differs, and otherwise gives it the parent's
     * status. With no parent every attribute becomes MISSING.
     */
    private void validateAttributes() {  
        // check if input attributes differ from the attributes of the parent node
      DataProvider node = (DataProvider)findParentNode();
      Attributes parentAttributes = node != null ? node.getAttributes() : null;
      List<AttributeType> parentAttributeList = parentAttributes != null ?
                                                                parentAttributes.getAttribute() : null;
      Map<String, AttributeType> parentAttrMap = new HashMap<String, AttributeType>();                                                          
      if (parentAttributeList != null) {
          for(AttributeType a : parentAttributeList) {
              // Parent attributes are keyed by name; if two parent attributes share a name, the
              // later one wins.
              parentAttrMap.put(a.getName(), a);
          }  
      }                   
      DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
      AttributeType groupbyAttribute = profileNodeType.getDataProfileInput().getGroupByAttribute();
      if (groupbyAttribute != null) {
          AttributeType groupbyAttr = parentAttrMap != null ? parentAttrMap.get(groupbyAttribute.getName()) : null;
          // set the attribute type to not valid if any property value is different to property value of corresponding attribute from parent node
          if (null == groupbyAttr) {
              groupbyAttribute.setStatus(AttributeStatus.MISSING);                                  
              
          }
          else if (!groupbyAttr.getDataType().equals(groupbyAttribute.getDataType())) {
              groupbyAttribute.setStatus(AttributeStatus.INVALID);
          }
          else {
              groupbyAttribute.setStatus(groupbyAttr.getStatus());
          }          
      }
                              
      Attributes attributes = profileNodeType.getDataProfileInput().getAttributes();
      List<AttributeType> attributeList = attributes.getAttribute();
      
      
      for(AttributeType attribute : attributeList) {
          AttributeType attr = parentAttrMap != null ? parentAttrMap.get(attribute.getName()) : null;
          // set the attribute type to not valid if any property value is different to property value of corresponding attribute from parent node
          if (null == attr) {
              attribute.setStatus(AttributeStatus.MISSING);
          }
          else if (!attr.getDataType().equals(attribute.getDataType())) {
              attribute.setStatus(AttributeStatus.INVALID);
          }
          else {
              attribute.setStatus(attr.getStatus());
          }
          // Matched parent attributes are removed, so only parent attributes not yet present in
          // the input remain in the map for auto spec to add.
          if (attr != null) parentAttrMap.remove(attribute.getName());
          
      }
      // With auto spec on, new parent attributes are appended and then every attribute whose
      // status is not VALID is dropped. For example, an input of A valid and B missing and a
      // parent with A and C gives A and C. Appended entries are the parent's own objects, not
      // copies.
      if(profileNodeType.getAutoSpec().equals(AutoSpecType.YES)) {
        // add the remaining parent attributes and keep only the valid ones
        if (!parentAttrMap.isEmpty()) {
          for (Object attrName:parentAttrMap.keySet()) {
            attributeList.add(parentAttrMap.get(attrName));
          }
        }
        List<AttributeType> validAttributeList = new ArrayList<AttributeType>();
        for(AttributeType attribute : attributeList) {
          if (attribute.getStatus().equals(AttributeStatus.VALID)) validAttributeList.add(attribute);
        }
        // Clearing and refilling the same list keeps the Attributes object, which the input type
        // still refers to, in place.
        attributes.getAttribute().clear();
        attributes.getAttribute().addAll(validAttributeList);
      }
    }

    /**
     * Returns the SQL_EXPRESSION used for generating the transaction.  
     * @return String
     */
    public String generateSQLExpression() {
        Attributes attrs = null;
        attrs = ((DataProfileNodeType)getData()).getDataProfileOutput().getAttributes();
        StringBuilder sb = new StringBuilder();
        // Only the output attributes are selected, not the input attributes; the optional inline
        // hint comes straight after SELECT.
        sb.append("SELECT \n" + (generateSQLInlineHint() ? "/*+ inline */ " : ""));                
        if (attrs != null) {
            List<AttributeType> attrList = attrs.getAttribute();
            if (attrList != null && attrList.size() > 0) {
                for(int ii = 0; ii < attrList.size(); ++ii) {
                    
                    String name = null;
                    // Names not already in double quotes get quoted, so they are used exactly as
                    // written, with their case kept.
                    if(!StringUtils.isDoubleQuotedString(((AttributeType)attrList.get(ii)).getName())) {
                        name = "\"" + ((AttributeType)attrList.get(ii)).getName() + "\"";
                    }
                    else
                        name = ((AttributeType)attrList.get(ii)).getName();
                    sb.append(name);
                    if(ii < (attrList.size() - 1)) sb.append(",\n");
                    else                        sb.append("\n");
                }
               
            }           
        }
        
        // add the FROM clause
        sb.append(" FROM {STATS_TABLE}");
        return wrapExpressionInWithClause(sb.toString()); 
    }
    
    /**
     *  Overrides the getProperty to handle unique properties of this Node type.
     * @param key
     * @return Object
     */
    public Object getProperty(String key) {
        // cast the node data to DataProfileNodeType 
        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
        Object property = null;
        // All sample setting keys map to the whole SampleSettings object, so any of them returns
        // the same object.
        if (key.equals(SAMPLE_SETTINGS_PERCENT) ||
            key.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
            key.equals(SAMPLE_SETTINGS_SEED) ||
            key.equals(SAMPLE_SETTINGS_TARGET) ||
            key.equals(SAMPLE_SETTINGS_RANDOM) ||
            key.equals(SAMPLE_SETTINGS_STRATIFIED) ||
            key.equals(SAMPLE_SETTINGS_TOPN)) {
            property = profileNodeType.getSampleSettings();
        }
        else if (key.equals(DATAPROFILE_SETTINGS))
            property = profileNodeType.getDataProfileSettings();
        else if (key.equals(AUTO_SPEC))
            property = profileNodeType.getAutoSpec();
        else if (key.equals(DATAPROFILE_INPUT)) {
            property = profileNodeType.getDataProfileInput();
        }
        else if (key.equals("SQL_EXPRESSION"))
            property = getSQLExpression();
        else 
            property = super.getProperty(key);
        return property;
    }
    
    /**
     *  Overrides the getProperty to handle unique properties of this Node type.  Returns the 
     *  old data of the node's own properties.  
     * @param complexproperty 
     * @return Object
     */
    public Object getProperty(ComplexProperty complexproperty) {
        Object property = null;
        String key = complexproperty.getPropertyName();
        // For this node's own properties the value stored as old data in the ComplexProperty is
        // returned; the table name is the one exception and is read live from the node.
        if (key.equals(SAMPLE_SETTINGS_PERCENT) ||
            key.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
            key.equals(SAMPLE_SETTINGS_SEED) ||
            key.equals(SAMPLE_SETTINGS_TARGET) ||
            key.equals(SAMPLE_SETTINGS_RANDOM) ||
            key.equals(SAMPLE_SETTINGS_STRATIFIED) ||
            key.equals(SAMPLE_SETTINGS_TOPN) ||
            key.equals(DATAPROFILE_SETTINGS) ||
            key.equals(DATAPROFILE_INPUT) ||
            key.equals(AUTO_SPEC) ||
            key.equals("SQL_EXPRESSION")) {
            property = complexproperty.getOldData();
        }
        else if (key.equals(TABLE_NAME)) {
            // cast the node data to DataProfileNodeType 
            DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
            property = profileNodeType.getStatisticTable().getName();
        }
        else {
            property = super.getProperty(complexproperty);
        }

        return property;
    }    
    
    /**
     * Overrides the setProperty to handle the unique properties of this node type. 
     * @param key
     * @param value
     */
    public void setProperty(String key, Object value) {
        // cast the node data to DataProfileNodeType 
        DataProfileNodeType profileNodeType = (DataProfileNodeType)getData();
        if (key.equals(SAMPLE_SETTINGS_PERCENT) ||
            key.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
            key.equals(SAMPLE_SETTINGS_SEED) ||
            key.equals(SAMPLE_SETTINGS_TARGET) ||
            key.equals(SAMPLE_SETTINGS_RANDOM) ||
            key.equals(SAMPLE_SETTINGS_STRATIFIED) ||
            key.equals(SAMPLE_SETTINGS_TOPN)) {
            // A value that is not SampleSettings is ignored without notice for all sample setting
            // keys.
            if(value instanceof SampleSettings)
                profileNodeType.setSampleSettings((SampleSettings)value);
        }
        else if (key.equals(DATAPROFILE_SETTINGS)) {
            profileNodeType.setDataProfileSettings((DataProfileSettingsType)value);
        }
        else if (key.equals(DATAPROFILE_INPUT)) {
            profileNodeType.setDataProfileInput((DataProfileInputType)value);
        }
        else if (key.equals(TABLE_NAME)) {
            // Only the name is changed; the statistic table must already exist, which
            // initNewInstance arranges unless table name creation failed there.
            profileNodeType.getStatisticTable().setName((String)value);
        }
        else if (key.equals(AUTO_SPEC)) {
            profileNodeType.setAutoSpec((AutoSpecType)(value));
        }
        else if (key.equals("SQL_EXPRESSION")) {
            // The generate marker causes a new expression to be built from the current output
            // attributes; any other value, including null, is stored as it is.
            if(value != null && value.equals("SQL_EXPRESSION_GENERATE")) {
                String sqlExpression = generateSQLExpression();
                setSQLExpression(sqlExpression);
            }
            else {
                setSQLExpression((String)value);
            }
        }
        else {
            super.setProperty(key, value);
        }
    }            
               
    /**
     * newNewValue is the live input object, not a copy, so it reflects any later changes made to
     * it.
     */
    private void excecuteInputColumnsTxn(final DataProfileInputType newNewValue, DataProfileInputType oldValue) {
        final OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
        
        ComplexProperty newProperty = new ComplexProperty(DATAPROFILE_INPUT, newNewValue);
        newProperty.setOldData(oldValue);
        List<ComplexProperty> properties = new ArrayList();
        properties.add(newProperty);
        // also add the new SQL Expression
        ComplexProperty newSQLProperty = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
        
        // set old SQL expression
        newSQLProperty.setOldData(getSQLExpression());

        properties.add(newSQLProperty);

        undoFilter.prepareUndoComplexPropertyList(this, getContext(), properties);
    }
        
    public String getHelpTopic() {
        return "dataprofile_node";
    }


    /**
     * Get the workflow icon for this Node.
     * @return
     */
    public URL getNodeIcon() {
        final ClassLoader loader = this.getClass().getClassLoader();
        return loader.getResource(WorkflowEditorLrb.get("WORKFLOW_DATA_PROFILE_ICON"));
    }
    
    /**
     * Get the explorer icon for this Node.
     * @return
     */
    public Icon getExplorerIcon() {
        return UIResourceHelper.getImageIcon(getClass(), 
                                             WorkflowEditorLrb.get("PALETTE_DATA_PROFILE_ICON"));
    }


    /**
     * This method does nothing for the DataProfileNode
     * @param currentNode
     * @param sql
     */
    protected void getInternalStackedSQL(AbstractDataNode currentNode, StringBuffer sql) {
    } 

    /**
     * Returns the statistic table of this node as its lineage source
     * @return  ArrayList of SourceDefinition for Lineage reporting
     * @throws any errors thrown while retrieving lineage sources
     */
    @Override
    public ArrayList<SourceDefinition> getLineageSources() throws Exception {
        ArrayList<SourceDefinition> returnList     = new ArrayList<SourceDefinition>();
        
        // cast the node data to DataProfileNodeType 
        DataProfileNodeType nodeData = (DataProfileNodeType)getData();
        
        ConnectionFolder cf = ConnectionFolder.getConnectionFolder(getContext());
        String connectionAccountName = cf.getUserAccountName();

        returnList.add(new SourceDefinition(this,  
                                            connectionAccountName,  
                                            nodeData.getStatisticTable().getName(), 
                                            DatabaseObjectType.TABLE_OR_VIEW));            
        return returnList;
    } // end getLineageSources


    /**
     * Includes the node in LineageSQL discovery only if it is complete or has warnings
     * @return                  TRUE - include this node in lineage discovery; FALSE - do not include
     */
    @Override
    protected boolean canGenerateLineageSQL() {
        // Only COMPLETE and WARNING nodes have a statistic table to report as a lineage source.
        boolean isValidNode = (getData().getStatus() == NodeStatusType.COMPLETE ||
                               getData().getStatus() == NodeStatusType.WARNING);
     
        if (!isValidNode)                return false;
     
        return true;

    } /* end canGenerateLineageSQL */


    public static final String DATAPROFILE_SETTINGS = NodeMessagesLrb.get("DATAPROFILE_SETTINGS");
    public static final String DATAPROFILE_INPUT = NodeMessagesLrb.get("DATAPROFILE_INPUT");
    public static final String DATAPROFILE_OUTPUT = NodeMessagesLrb.get("DATAPROFILE_OUTPUT");
    public static final String AUTO_SPEC = "autoSpec";
    public static final String TABLE_NAME = "tableName";
}
