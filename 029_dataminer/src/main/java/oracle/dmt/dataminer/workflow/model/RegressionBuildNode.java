/*
 * Represents a workflow node that builds regression models, keeping its SVM and GLM models and
 * their test results inside a RegressionBuildNodeType data object. When the node is first added,
 * initNewInstance creates one model for each algorithm switched on in the regression build
 * preferences. Edits and undo go through getProperty/setProperty, keyed by string names: each
 * getProperty branch returns the current value in the same shape that the matching setProperty
 * branch writes back. Validation checks the models and drops test results whose model no longer
 * exists, recording that change with the undo filter. Other nodes query it for row-diagnostics
 * tables and for reference models built from linear-kernel SVMs or GLMs that have a diagnostics
 * table.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.preferences.RegressionModelBuildPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.javatools.util.Pair;

/**
 * Through RowDiagnosticsProvider, getRowDiagnosticTables maps each GLM model name to its
 * diagnostics table name.
 */
public final class RegressionBuildNode extends SupervisedBuildNode implements RowDiagnosticsProvider {

    // property name for the GLM settings
    public static final String GLMSETTINGS="RGLMSettings";
    public static final String TODO="add settings here";

    // Settings object -- choose algorithms etc.
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Its isSvm/isGlm flags decide which models initNewInstance creates, so a node can start with
     * two models, one model or none.
     */
    private RegressionModelBuildPreferencesPanelSettings regrBuildPref = RegressionModelBuildPreferencesPanelSettings.getInstance(_p);

    // key for undo filter to remember/change the test results.
    public static final String TEST_RESULTS = "regrTestResults";

    // Creates a new instance of RegressionBuildNode
    public RegressionBuildNode(String text, NodeType type, Context context) {
        super(text, type, context);
    }

    // called after creating and adding the node to the graph view
    @Override
    public void initNewInstance(Context context) {
        // The parent initialises the node first, so getData below returns the
        // RegressionBuildNodeType that gets the empty Models and Results containers.
        super.initNewInstance(context);
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();
        // Initialize the Models
        nodeData.setModels(new RegressionBuildNodeType.Models());
        // Initialize the TestResults
        nodeData.setResults(new RegressionBuildNodeType.Results());

        // The algorithm names are added in the same order, SVM then GLM, that the two blocks below
        // consume them.
        List<String> algoNameList = new ArrayList<String>();
        if( regrBuildPref.isSvm() ) algoNameList.add( "ALGO_SUPPORT_VECTOR_MACHINES" );
        if( regrBuildPref.isGlm() ) algoNameList.add( "ALGO_GENERALIZED_LINEAR_MODEL" );

        // The names returned here are read with the same index as algoNameList, so the two lists
        // are used in parallel.
        List<String> modelNamesList = WorkflowUtils.getNewModelNames(context, "REGRESSION", algoNameList );

        ModelType regModel;
        // Shared index into both lists: with both algorithms on, the SVM uses index 0 and the GLM
        // index 1; with only GLM on, i stays 0 for it.
        int i=0;
        if( regrBuildPref.isSvm() ) {
            // Arguments are evaluated left to right, so the name and the algorithm are both read
            // at the current i before i++ moves it on for the GLM block.
            regModel = this.createNewRegressionModel(modelNamesList.get(i), "", algoNameList.get(i++));
            regModel.setUseForOutput(true);
            // The cast relies on createNewModel returning the SVM model type for this algorithm
            // name.
            this.addSVMModel((RSupportVectorMachineModelType)regModel);
        }
        if( regrBuildPref.isGlm() ) {
            regModel = this.createNewRegressionModel(modelNamesList.get(i), "", algoNameList.get(i));
            regModel.setUseForOutput(true);
            this.addGLMModel((RGeneralizedLinearModelType)regModel);
        }
        // The new node starts INVALID whatever models were created, including none.
        nodeData.setStatus(NodeStatusType.INVALID);
    }

    // add GLM model
    public void addGLMModel(RGeneralizedLinearModelType model) {
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();
        nodeData.getModels().getRGeneralizedLinearModel().add(model);
    }

    // add SVM model
    public void addSVMModel(RSupportVectorMachineModelType model) {
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();
        nodeData.getModels().getRSupportVectorMachineModel().add(model);
    }

    // Creates a new regression model with the given name, description and algorithm.
    public ModelType createNewRegressionModel(String name, String desc, String algoName) {
        // The mining function is always "REGRESSION"; only the name, description and algorithm
        // vary.
        return (RegressionModelType) super.createNewModel(name, desc, "REGRESSION", algoName);
    }


    // Returns the default name for a regression build mining node
    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_REG_BUILD_NODE_NAME");
    }


    /**
     * Adding or removing an input connection can change whether the node is valid, so it is
     * revalidated without cascading to children.
     */
    public void handleNewConnectionFrom(Node originCopy) {
        super.handleNewConnectionFrom(originCopy);
        this.validate(false);
    }

    public void handleRemoveConnectionFrom(Node originCopy) {
        super.handleRemoveConnectionFrom(originCopy);
        this.validate(false);
    }

    /**
     * remember the Results XML before refactoring
     *
     * @param origin
     * @param insertion
     * @throws java.lang.Exception
     */
    public void refactor(Node origin, boolean insertion) throws Exception {

        // The undo state is recorded only when test results exist, with an empty Results as the
        // new value, before the parent refactors the node.
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();
        if(!nodeData.getResults().getRegressionResult().isEmpty()) {
            OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
            undoFilter.prepareUndo(this, getContext(), TEST_RESULTS,
            new RegressionBuildNodeType.Results());

        }
        super.refactor(origin,insertion);

    }

    /**
     * get the current value for a <b>simple</b> property
     * @param name - property name
     * @return the property value.
     */
    public Object getProperty(String name) {
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType)getData();
        // These keys mirror the setProperty branches: the test percent for a split change, the
        // whole TestDataSource for option changes, and the Results container for TEST_RESULTS.
        if(name.equals("splitValueChanged")) {
            return nodeData.getTestDataSource().getSplitData().getTestPercent();
        } else if(name.equals("testOptionsChanged")) {
            return nodeData.getTestDataSource();
        } else if(name.equals(TEST_RESULTS)) {
            return nodeData.getResults();
        }
        return super.getProperty(name);
    }

    /**
     * get the current value for a <b>complex</b> property. Used to remember
     * the value for undo.
     *
     * @param property - complex property
     */
    @SuppressWarnings("unchecked")
	public Object getProperty(ComplexProperty property) {

        // Snapshots the current status of each model id in the incoming map, so that calling
        // setProperty("modelsRerun") with the returned map puts the statuses back.
        if(property.getPropertyName().equals("modelsRerun")) {
            Map<String,ModelStatusType> modelIds = (Map<String,ModelStatusType>)property.getData();
            Map<String,ModelStatusType> map = new HashMap<String,ModelStatusType>(modelIds.size());
            Iterator<String> i = modelIds.keySet().iterator();
            RegressionBuildNodeType buildNodeType = (RegressionBuildNodeType)getData();
            while(i.hasNext()) {
                String id = i.next();
                ModelType modelType = MetaDataHelper.findModelById(buildNodeType, id);
                map.put(id, modelType.getStatus());
            }
            return map;
        } else if(property.getPropertyName().equals("testsRerun")) {
            // Only results whose model id has a non-null value in the incoming map are captured,
            // matching setProperty, which updates only those results.
            List<RegressionResultType> testResult =
                MetaDataHelper.getRegressResultsCollection(this);
            Map<String,ModelStatusType> modelIds = (Map<String,ModelStatusType>)property.getData();
            Map<String,ModelStatusType> map = new HashMap<String,ModelStatusType>(modelIds.size());
            Iterator i = testResult.iterator();
            while( i.hasNext() ) {
                RegressionResultType result = (RegressionResultType)i.next();
                if(null != modelIds.get(result.getModelId())) {
                    map.put(result.getModelId(), result.getStatus());
                }
            }
            return map;
        } else if(property.getPropertyName().equals("modelUseForOutput")) {
            // Returns a list of (id, current useForOutput flag) pairs in the incoming order, the
            // form that setProperty("modelUseForOutput") applies.
            List<Pair<String,Boolean>> modelIds = (List<Pair<String,Boolean>>)property.getData();
            List<Pair<String, Boolean>> list = new ArrayList<Pair<String,Boolean>>();
            Iterator i = modelIds.iterator();
            while(i.hasNext()) {
                Pair<String,Boolean> pair = (Pair<String,Boolean>)i.next();
                String id = pair.getFirst();
                ModelType modelType = MetaDataHelper.findModelById((RegressionBuildNodeType)getData(), id);
                boolean origValue = modelType.isUseForOutput();
                list.add(new Pair<String,Boolean>(id,origValue));
            }
            return list;
        }
        // Any other complex property is handled by the parent.
        return super.getProperty(property);
    }

    // Validate the Build node
    protected boolean validateImpl(boolean validChildren, boolean setReadyOnSuccess) {
        // Calls the parent's validate, not this class's override, so the shared checks run once
        // before the regression-specific ones.
        boolean validState = super.validate(validChildren);

        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();

        RegressionBuildNodeType.Models modelsList = nodeData.getModels();
        // A node with neither GLM nor SVM models gets an INCOMPLETE message and is invalid; none
        // of the checks below run.
        if (modelsList.getRGeneralizedLinearModel().isEmpty() && modelsList.getRSupportVectorMachineModel().isEmpty()) {
            this.addMessage("BUILD_MISSING_MODELS", MessageEnumType.INCOMPLETE);
            validState = false;
        } else {
            // This runs before the per-model checks, so the node is marked ready whenever at least
            // one model exists, even if a model check then fails.
            if(setReadyOnSuccess) {
                setNodeReady();
            }

            // Both lists are checked even after the first fails, so messages are produced for GLM
            // and SVM models alike.
            if (!this.validateModels(modelsList.getRGeneralizedLinearModel())) {
                validState = false;
            }

            if (!this.validateModels(modelsList.getRSupportVectorMachineModel())) {
                validState = false;
            }

            // Holds the ids of all current models; a result is kept only if its model id is a key
            // here.
            HashMap<String,ModelType> modelIds = new HashMap<String,ModelType>();

            for (RSupportVectorMachineModelType model : modelsList.getRSupportVectorMachineModel()) {
                modelIds.put(model.getId(),model);
            }
            for (RGeneralizedLinearModelType model : modelsList.getRGeneralizedLinearModel()) {
                modelIds.put(model.getId(),model);
            }

            // Kept results are copied into a new Results object rather than moved, so the old
            // container stays intact as the undo value.
            RegressionBuildNodeType.Results results = new RegressionBuildNodeType.Results();
            Iterator iterator = nodeData.getResults().getRegressionResult().iterator();
            while (iterator.hasNext()) {
                RegressionResultType testResultType = (RegressionResultType) iterator.next();
                if (modelIds.containsKey(testResultType.getModelId())) {
                    RegressionResultType newTestResultV2Type = (RegressionResultType) MetaDataHelper.copyMetadataObject(testResultType);
                    results.getRegressionResult().add(newTestResultV2Type);
                }
            }
            // Example: three stored results, one of them for a model since removed, give two
            // copies; the sizes differ, so the filtered Results is handed to the undo filter under
            // TEST_RESULTS with the full set as the old value.
            if(results.getRegressionResult().size()!=nodeData.getResults().getRegressionResult().size()) {
                List<ComplexProperty> propList = new ArrayList<ComplexProperty>();
                OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) this.getUndoFilter();
                ComplexProperty property = new ComplexProperty(TEST_RESULTS, results);
                property.setOldData(nodeData.getResults());
                propList.add(property);
                undoFilter.prepareUndoComplexPropertyList(this,getContext(),propList);
            }
        }
        // The node's own state is set before its children are validated.
        setState( validState );
        if (validChildren) {
            validateChildren();
        }
        return validState;
    }

    // Validate the Build node. 
    public boolean validate(boolean validChildren) {
        // Public validation always allows the node to be marked ready when at least one model
        // exists.
        return validateImpl(validChildren,true /*setReadyOnSuccess*/);
    }

    /**
     * set a new value for a <b>simple</b> property
     * @param name - property name
     * @param value - property value
     */
    public void setProperty(String name, Object value) {
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();
        if( name.equals( GLMSETTINGS) ) {
            List<RGeneralizedLinearModelType> lmodels =
                nodeData.getModels().getRGeneralizedLinearModel();
            // Values that are null, not a List, or empty are ignored without changing anything.
            if ( value == null || ! (value instanceof List) ) return;

            List<Property> lprops = (List<Property>)value;
            if ( lprops.isEmpty() ) return;

            // The first property's id names the GLM model that every property in the list is
            // applied to.
            String modelName= (String)lprops.get(0).getId();

            Iterator iterm = lmodels.iterator();
            while( iterm.hasNext() ) {
                RGeneralizedLinearModelType rmodel = (RGeneralizedLinearModelType)iterm.next();
                if ( ! rmodel.getName().equals(modelName) ) continue;
                for( Property prop : lprops ) {
                    if(prop.getDescription().equals("TODO") ) {
                        rmodel.getRGeneralizedLinearModelAlgo().setGLMSCONFLEVEL(0d); //TODO: set TODO prop
                    }
                }
                // Only the first GLM model with a matching name is processed.
                break;
            }
        } else if(name.equals("modelAdded")) {
            // Only models not already in the collection for their type are added, so repeating an
            // add does not create duplicates.
            if(!(value instanceof java.util.List)) return;
            List<ModelType> models = (List<ModelType>)value;
            for(ModelType model : models) {
                Collection<?> modelList = MetaDataHelper.getModelsCollectionForType(nodeData, model);
                if(!modelList.contains(model)) {
                    MetaDataHelper.addModel(nodeData, model);
                }
            }
            setNavigatorRefreshPending();
        } else if(name.equals("modelRemoved")) {
            // Models absent from their collection are skipped, so removing one twice is harmless.
            if(!(value instanceof java.util.List)) return;
            List<ModelType> models = (List<ModelType>)value;
            for(ModelType model : models) {
                Collection<?> modelList = MetaDataHelper.getModelsCollectionForType(nodeData, model);
                if(modelList.contains(model)) {
                    MetaDataHelper.removeModel(nodeData,model);
                }
            }
            setNavigatorRefreshPending();
        } else if( name.equals( "modelsRerun") ) {
            // Writes back the statuses captured by getProperty("modelsRerun"), one for each id in
            // the map.
            Map<String,ModelStatusType> modelIds = (Map)value;
            Iterator<String> i = modelIds.keySet().iterator();

            RegressionBuildNodeType buildNodeType = (RegressionBuildNodeType)getData();
            while(i.hasNext()) {
                String id = i.next();
                ModelType modelType = MetaDataHelper.findModelById(buildNodeType, id);
                modelType.setStatus(modelIds.get(id));
            }
        } else if(name.equals("testsRerun")) {
            List<RegressionResultType> testResult =
                MetaDataHelper.getRegressResultsCollection(this);
            // Results whose model id maps to null or is absent keep their current status.
            Map<String,ModelStatusType> modelIds = (Map<String,ModelStatusType>)value;
            Iterator i = testResult.iterator();
            while( i.hasNext() ) {
                RegressionResultType result = (RegressionResultType)i.next();
                ModelStatusType status = modelIds.get(result.getModelId());
                if(null != status) {
                    result.setStatus(status);
                }
            }

        } else if(name.equals("splitValueChanged")) {
            // Only a Double is accepted, and the percent is written only when it differs from the
            // stored value.
            if(value==null||(!(value instanceof java.lang.Double))) return;
            java.lang.Double newValue = (java.lang.Double)value;
            TestDataSource testOptions = nodeData.getTestDataSource();
            if(testOptions.getSplitData().getTestPercent()!=newValue.doubleValue()) {
                testOptions.getSplitData().setTestPercent(newValue);
            }
        } else if(name.equals("testOptionsChanged")) {
            if(value==null||(!(value instanceof TestDataSource))) return;
            // Replaces the whole test data source object rather than merging fields.
            nodeData.setTestDataSource((TestDataSource)value);
        } else if(name.equals("modelUseForOutput")) {
            // The value must be an ArrayList specifically; other List types are ignored.
            if(value==null||(!(value instanceof java.util.ArrayList))) return;
            List<Pair<String,Boolean>> values = (List<Pair<String,Boolean>>)value;
            RegressionBuildNodeType buildNodeType = (RegressionBuildNodeType)getData();

            Iterator i = values.iterator();
            while(i.hasNext()) {
                Pair<String,Boolean> pair = (Pair<String,Boolean>)i.next();
                ModelType modelType = MetaDataHelper.findModelById(buildNodeType, pair.getFirst());
                modelType.setUseForOutput(pair.getSecond());
            }
        } else if(name.equals(TEST_RESULTS)) {
            // Replaces the whole Results container; validateImpl's undo step and refactor's undo
            // step both use this key.
            nodeData.setResults((RegressionBuildNodeType.Results)value);
        } else {
            // Any other key is handled by the parent.
            super.setProperty(name, value);
        }
    }

    // return REGRESSION
    public MiningFunctionType getMiningFunctionTypeSupported() {
        // Supported and actual mining function are both fixed to REGRESSION for this node.
        return MiningFunctionType.REGRESSION;
    }

    // return REGRESSION
    public MiningFunctionType getMiningFunctionType() {
        return MiningFunctionType.REGRESSION;
    }

    /**
     * Read straight from the node data; no default is supplied here.
     */
    public AttributeType getTargetAttribute() {
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType) getData();
        return nodeData.getTargetAttribute();
    }

    @Override
    public List<RefModelType> getSVMLinearModels() throws Exception {
        List<RefModelType> models = new ArrayList<RefModelType>();
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType)getData();
        List<RSupportVectorMachineModelType> svmModels =
        nodeData.getModels().getRSupportVectorMachineModel();
        MiningFunctionType miningType = MiningFunctionType.REGRESSION;
        String nodeName = nodeData.getId();
        String schemaName = Connections.getSharedConnection(getContext()).getMetaData().getUserName();
        // A double-quoted user name has its quotes trimmed and keeps its case; any other is
        // upper-cased, for example dmuser becomes DMUSER, so it compares equal to the schema
        // stored in the reference models.
        schemaName = StringUtils.isDoubleQuotedString(schemaName) ?  StringUtils.trimDoubleQuotes(schemaName) : schemaName.toUpperCase();
        List<RefModelType> refModels = MetaDataHelper.createRefModelTypeCollection(miningType, (List)svmModels, nodeName, schemaName);

        for(RSupportVectorMachineModelType svmModelType : svmModels) {
            String kernel = svmModelType.getRSupportVectorMachineAlgo().getSVMSKERNELFUNCTION();
            // SVM models with no kernel set are skipped.
            if(kernel!=null&& kernel.compareTo("SVMS_LINEAR")==0) {
                Iterator<RefModelType> iter = refModels.iterator();
                while(iter.hasNext()) {
                    RefModelType model = iter.next();
                    // Every reference model with the same name and schema is added, so more than
                    // one match yields more than one entry.
                    if(model.getName().compareTo(svmModelType.getName())==0&&model.getSchema().compareTo(schemaName)==0) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }
    @Override
    public List<RefModelType> getGLMRowDiagnosticModels() throws Exception {
        List<RefModelType> models = new ArrayList<RefModelType>();
        RegressionBuildNodeType nodeData = (RegressionBuildNodeType)getData();
        List<RGeneralizedLinearModelType> svmModels =
        nodeData.getModels().getRGeneralizedLinearModel();
        MiningFunctionType miningType = MiningFunctionType.REGRESSION;
        String nodeName = nodeData.getId();
        String schemaName = Connections.getSharedConnection(getContext()).getMetaData().getUserName();
        schemaName = StringUtils.isDoubleQuotedString(schemaName) ?  StringUtils.trimDoubleQuotes(schemaName) : schemaName.toUpperCase();
        List<RefModelType> refModels = MetaDataHelper.createRefModelTypeCollection(miningType, (List)svmModels, nodeName, schemaName);

        for(RGeneralizedLinearModelType svmModelType : svmModels) {
            String rowdiagTN = svmModelType.getRGeneralizedLinearModelAlgo().getGLMSDIAGNOSTICSTABLENAME();
            // Null and empty table names both exclude the model here.
            if(rowdiagTN!=null && rowdiagTN.length()>0) {
                Iterator<RefModelType> iter = refModels.iterator();
                while(iter.hasNext()) {
                    RefModelType model = iter.next();
                    if(model.getName().compareTo(svmModelType.getName())==0&&model.getSchema().compareTo(schemaName)==0) {
                        models.add(model);
                    }
                }
            }
        }
        return models;
    }

    /**
     *
     * @return map where key is model name and value is the row diagnostics table name
     */
    public Map<String, String> getRowDiagnosticTables() {
        // Unlike getGLMRowDiagnosticModels, only a null table name is skipped, so an empty name
        // still produces an entry.
        Map<String,String> map = new HashMap<String,String>();
        RegressionBuildNodeType data = (RegressionBuildNodeType)getData();
        RegressionBuildNodeType.Models models = data.getModels();
        List<RGeneralizedLinearModelType> glmModels = models.getRGeneralizedLinearModel();
        for(Iterator<RGeneralizedLinearModelType> iter = glmModels.iterator(); iter.hasNext(); ) {
            RGeneralizedLinearModelType glmModel = iter.next();
            String rowDiagnosticTN =glmModel.getRGeneralizedLinearModelAlgo().getGLMSDIAGNOSTICSTABLENAME();
            if(rowDiagnosticTN!=null) {
                // GLM models sharing a name collapse to one key, keeping the table of the last one
                // in the list.
                map.put(glmModel.getName(), rowDiagnosticTN);
            }

        }
        return map;
    }

    // get the help topic id for this node
    public String getHelpTopic() {
        // Fixed help topic id, the same for every instance.
        return "regression_node";
    }

    public java.net.URL getNodeIcon() {
        // The resource path comes from the resource bundle and is resolved by the class loader,
        // which returns null if no such resource exists.
        return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_REGRESSION_ICON"));
    }
    
    public Icon getExplorerIcon() {
        // Uses the palette icon key, separate from the workflow icon used by getNodeIcon.
        return UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_REGRESSION_ICON"));
    }


}
