/*
 * Holds and edits the XML-backed state of a classification build node in a workflow: its models,
 * kept in four per-algorithm lists, plus its test settings, test data source and test results,
 * which are tied to models by model id. initNewInstance seeds a new node with one model for each
 * algorithm enabled in the classification build preferences. validateImpl checks the models and
 * drops results whose model is gone, sending that change through the undo filter. setProperty
 * applies named edits, while both getProperty overloads read back the present values for the same
 * names in the shape setProperty accepts, so a change can be reversed.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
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
import oracle.dmt.dataminer.workflow.preferences.ClassificationModelBuildPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationTestSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.PerformanceType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.TuningType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.Pair;

public final class ClassificationBuildNode extends SupervisedBuildNode implements RowDiagnosticsProvider {
    /**
     * Property names and setting keys. The *SETTINGS names select a branch in setProperty and
     * getProperty and carry a List of Property, and the upper-case keys are matched against each
     * Property's description. PERFORMANCE is accepted in every per-algorithm settings list and
     * replaces the whole PerformanceType of the model.
     */
    public static final String PERFORMANCE = "BUILD_SETTING_PERFORM_OPTION";
    public static final String NBSETTINGS = "naiveBayesSettings";
    public static final String PAIRWISETHRESHOLD = "PAIRWISETHRESHOLD";
    public static final String SINGLETONTHRESHOLD = "SINGLETONTHRESHOLD";
    public static final String DTSETTINGS = "decisionTreeSettings";
    public static final String TREE_IMPURITY_METRIC = "TREE_IMPURITY_METRIC";
    public static final String TREE_TERM_MAX_DEPTH = "TREE_TERM_MAX_DEPTH";
    public static final String TREE_TERM_MINREC_NODE = "TREE_TERM_MINREC_NODE";
    public static final String TREE_TERM_MINPCT_NODE = "TREE_TERM_MINPCT_NODE";
    public static final String TREE_TERM_MINREC_SPLIT = "TREE_TERM_MINREC_SPLIT";
    public static final String TREE_TERM_MINPCT_SPLIT = "TREE_TERM_MINPCT_SPLIT";
    public static final String SVMSETTINGS = "svmSettings";
    public static final String SVMS_KERNEL_FUNCTION = "SVMS_KERNEL_FUNCTION";
    public static final String SVMS_CONV_TOLERANCE = "SVMS_CONV_TOLERANCE";
    public static final String SVMS_COMPLEXITY_FACTOR = "SVMS_COMPLEXITY_FACTOR";
    public static final String SVMS_ACTIVE_LEARNING = "SVMS_ACTIVE_LEARNING";
    public static final String SVMS_STD_DEV = "SVMS_STD_DEV";
    public static final String SVMS_KERNEL_CACHE_SIZE = "SVMS_KERNEL_CACHE_SIZE";
    public static final String GLMSETTINGS = "glmSettings";
    public static final String GLMS_CONF_LEVEL = "GLMS_CONF_LEVEL";
    public static final String GLMS_DIAGNOSTICS_TABLE_NAME = "GLMS_DIAGNOSTICS_TABLE_NAME";
    public static final String GLMS_REFERENCE_CLASS_NAME = "GLMS_REFERENCE_CLASS_NAME";
    public static final String GLMS_RIDGE_REGRESSION = "GLMS_RIDGE_REGRESSION";
    public static final String GLMS_RIDGE_VALUE = "GLMS_RIDGE_VALUE";
    public static final String GLMS_VIF_FOR_RIDGE = "GLMS_VIF_FOR_RIDGE";
    public static final String GLMS_MISSING_VALUE_TREATMENT = "GLMS_MISSING_VALUE_TREATMENT";
    public static final String GLMS_ROW_WEIGHT_COLUMN_NAME = "GLMS_ROW_WEIGHT_COLUMN_NAME";
    public static final String COST_BENEFIT = "costBenefit";
    /**
     * TUNING_CHANGED carries a Map from model id to TuningType, and TEST_RESULTS carries a whole
     * ClassificationBuildNodeType.Results object that replaces the node's results.
     */
    public static final String TUNING_CHANGED = "tuningChanged";
    public static final String TEST_RESULTS = "classTestResults";
    /**
     * Shared preference store for the IDE, read once when the class loads. Each node builds its
     * own settings view from it when the node is constructed.
     */
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Supplies the per-algorithm flags (isNb, isDt, isSvm, isGlm) that initNewInstance uses to
     * decide which models a new node starts with.
     */
    private ClassificationModelBuildPreferencesPanelSettings classBuildPref =
        ClassificationModelBuildPreferencesPanelSettings.getInstance(_p);

    public ClassificationBuildNode(String id, NodeType data, Context context) {
        super(id, data, context);
    }

    /**
     * Must run once on a freshly created node before any other method reads its data, because the
     * Models and Results containers that validateImpl and setProperty dereference are created
     * here.
     */
    public void initNewInstance(final Context context) {
        super.initNewInstance(context);

        ClassificationBuildNodeType aNodeData = (ClassificationBuildNodeType)getData();

        ClassificationTestSettingsType aClassTestSettings = new ClassificationTestSettingsType();
        ClassificationTestSettingsType.TopNTargets target =
            new ClassificationTestSettingsType.TopNTargets();
        // New nodes test against the top 100 target values by default.
        target.setValue(BigInteger.valueOf(100L));
        aClassTestSettings.setTopNTargets(target);
        aNodeData.setTestSettings(aClassTestSettings);

        ClassificationBuildNodeType.Models aModels = new ClassificationBuildNodeType.Models();
        ClassificationBuildNodeType.Results aResults =
            new ClassificationBuildNodeType.Results();

        aNodeData.setModels(aModels);
        aNodeData.setResults(aResults);

        // The algorithm names are gathered in a fixed order: NB, DT, SVM, GLM. The same order is
        // used again below, so that position cnt in argNameList and in the returned name list
        // refers to the same algorithm.
        List<String> argNameList = new ArrayList<String>();
        if (classBuildPref.isNb())
            argNameList.add("ALGO_NAIVE_BAYES");
        if (classBuildPref.isDt())
            argNameList.add("ALGO_DECISION_TREE");
        if (classBuildPref.isSvm())
            argNameList.add("ALGO_SUPPORT_VECTOR_MACHINES");
        if (classBuildPref.isGlm())
            argNameList.add("ALGO_GENERALIZED_LINEAR_MODEL");
        // One generated model name is requested per enabled algorithm, in the order of
        // argNameList. If no algorithm is enabled, both lists are empty and no model is created.
        List<String> aModelsNames = WorkflowUtils.getNewModelNames(context,"CLASSIFICATION",argNameList);
        // cnt is shared by the four blocks below. Java evaluates arguments left to right, so
        // aModelsNames.get(cnt) and argNameList.get(cnt++) read the same index before cnt
        // advances. For example, with only DT and GLM enabled, DT uses index 0 and GLM uses index
        // 1.
        int cnt = 0;
        ModelType temp = null;
        
        if (classBuildPref.isNb()){
            // The cast in the next call relies on createNewModel returning the model subtype that
            // matches the algorithm name passed in.
            temp = createNewClassificationModel(aModelsNames.get(cnt), "",argNameList.get(cnt++));
                temp.setUseForOutput(true); 
            addNewNaiveBayesModel((NaiveBayesModelType) temp);
        }
        if (classBuildPref.isDt()){
            temp = createNewClassificationModel(aModelsNames.get(cnt), "",argNameList.get(cnt++));
                 temp.setUseForOutput(true); 
            addNewDecisionTreeModel((DecisionTreeModelType) temp);
        }
        if (classBuildPref.isSvm()){
            temp = createNewClassificationModel(aModelsNames.get(cnt), "",argNameList.get(cnt++));
                temp.setUseForOutput(true); 
            addNewSVMModel((CSupportVectorMachineModelType) temp);
        }
        if (classBuildPref.isGlm()){
            temp = createNewClassificationModel(aModelsNames.get(cnt), "",argNameList.get(cnt++));
                temp.setUseForOutput(true); 
            addNewGLMModel((CGeneralizedLinearModelType) temp);
        }
        // The node starts INVALID. It only becomes valid when validate succeeds later.
        aNodeData.setStatus(NodeStatusType.INVALID);
    }

    /**
     * Each add method appends to the list for its algorithm without checking for duplicates. The
     * setProperty "modelAdded" branch does the duplicate check itself before adding.
     */
    public void addNewNaiveBayesModel(NaiveBayesModelType nbModel) {
        ((ClassificationBuildNodeType)getData()).getModels().getNaiveBayesModel().add(nbModel);
    }
    public void addNewDecisionTreeModel(DecisionTreeModelType dtModel) {
        ((ClassificationBuildNodeType)getData()).getModels().getDecisionTreeModel().add(dtModel);
    }
    public void addNewSVMModel(CSupportVectorMachineModelType svmModel) {
        ((ClassificationBuildNodeType)getData()).getModels().getCSupportVectorMachineModel().add(svmModel);
    }
    public void addNewGLMModel(CGeneralizedLinearModelType glmModel) {
        ((ClassificationBuildNodeType)getData()).getModels().getCGeneralizedLinearModel().add(glmModel);
    }

    /**
     * Passes an empty short name from initNewInstance and fixes the model type to CLASSIFICATION.
     */
    public ModelType createNewClassificationModel(String modelName, String algoShortName, String algoTypeLong) {
        return createNewModel(modelName, algoShortName, "CLASSIFICATION",
                              algoTypeLong);
    }

    /**
     * Adds classification defaults on top of the base model: Balanced performance and no tuning
     * (TuningType.None). getModelsContainingCostMatrix depends on these defaults. A fresh decision
     * tree model has Balanced set, so it is always listed there.
     */
    public ModelType createNewModel(String modelName, String algoShortName, String modelType, String algoTypeLong) {
        // The cast assumes the base class builds a ClassificationModelType for the CLASSIFICATION
        // model type.
        ClassificationModelType retModel =
            (ClassificationModelType)super.createNewModel(modelName,
                                                          algoShortName,
                                                          modelType,
                                                          algoTypeLong);
        PerformanceType aCMBuildPerfType = new PerformanceType();
        PerformanceType.Balanced balanced=new PerformanceType.Balanced();
        aCMBuildPerfType.setBalanced(balanced);
        TuningType aCMTuningType=new TuningType();
        TuningType.None none=new TuningType.None();
        aCMTuningType.setNone(none);
        retModel.setPerformance(aCMBuildPerfType);
        retModel.setTuning(aCMTuningType);
        return retModel;
    }

    /**
     * Revalidates only this node (recursive false) after a new input is attached. validate passes
     * setNodeReady true, so a node with models is marked ready.
     */
    public void handleNewConnectionFrom(Node source) {
        super.handleNewConnectionFrom(source);
        validate(false);
    }

    /**
     * Same revalidation as for a new connection, run after the input has been removed.
     */
    public void handleRemoveConnectionFrom(Node source) {
        super.handleRemoveConnectionFrom(source);
        validate(false);
    }


    public void refactor(Node oldNode, boolean flag) throws Exception {
        // delete existing test results before refactoring
        if (!((ClassificationBuildNodeType)getData()).getResults().getClassificationResult().isEmpty())
        {
            ((OdmrSDMUndoFilter)getUndoFilter()).prepareUndo(this,
                                                             getContext(),
                                                             TEST_RESULTS,
                                                             new ClassificationBuildNodeType.Results());
        }
    
        super.refactor(oldNode, flag);
    }


    /**
     * Builds the node's valid state in stages. First the base checks run, then the node must hold
     * at least one model, then every model list must pass validateModels, and finally results for
     * models that no longer exist are pruned. setNodeReady controls only whether the node is
     * marked ready; the public validate always passes true.
     */
    protected boolean validateImpl(boolean recursive, boolean setNodeReady) {
        // super.validate runs the base checks once; it does not come back into validateImpl, so
        // there is no recursion. Children and the ready state are handled below. isValid starts
        // from that result and the model checks below can only turn it false.
        boolean isValid = super.validate(recursive);
        ClassificationBuildNodeType aNodeData = (ClassificationBuildNodeType)getData();
        ClassificationBuildNodeType.Models aModels = aNodeData.getModels();

        // With all four lists empty, the INCOMPLETE message is added and the node is invalid. The
        // pruning below is skipped in that case.
        if (aModels.getNaiveBayesModel().isEmpty() &&
            aModels.getDecisionTreeModel().isEmpty() &&
            aModels.getCSupportVectorMachineModel().isEmpty() &&
            aModels.getCGeneralizedLinearModel().isEmpty()) {
            addMessage("BUILD_MISSING_MODELS", MessageEnumType.INCOMPLETE);
            isValid = false;
        } else {
            if (setNodeReady) {
                // The node is marked ready before the per-model checks run, so it is marked ready
                // even if a model then fails. The failure only shows up through setState(isValid).
                setNodeReady();
            }
            // All four lists are checked even after an earlier one fails. Calling every
            // validateModels this way lets each list report its own problems instead of stopping
            // at the first failure.
            if (!validateModels(aModels.getNaiveBayesModel()))
                isValid = false;
            if (!validateModels(aModels.getDecisionTreeModel()))
                isValid = false;
            if (!validateModels(aModels.getCSupportVectorMachineModel()))
                isValid = false;
            if (!validateModels(aModels.getCGeneralizedLinearModel()))
                isValid = false;

            //after validating models let's remove all results belonging to models not in build node
            HashMap<String, ModelType> modelMap = new HashMap<String, ModelType>();
            for (NaiveBayesModelType nb : aModels.getNaiveBayesModel()) {
                modelMap.put(nb.getId(), nb);
            }
            for (DecisionTreeModelType dt : aModels.getDecisionTreeModel()) {
                modelMap.put(dt.getId(), dt);
            }
            for (CSupportVectorMachineModelType svm : aModels.getCSupportVectorMachineModel()) {
                modelMap.put(svm.getId(), svm);
            }
            for (CGeneralizedLinearModelType glm : aModels.getCGeneralizedLinearModel()) {
                modelMap.put(glm.getId(), glm);
            }

            ClassificationBuildNodeType.Results newResults =
                new ClassificationBuildNodeType.Results();
            for (ClassificationResultType result : aNodeData.getResults().getClassificationResult()) {
                if (modelMap.containsKey(result.getModelId())) {
                    // Kept results are copied with MetaDataHelper instead of reused. This keeps
                    // the old Results object, set as the old data below, separate from the new
                    // one.
                    ClassificationResultType newResult =
                        (ClassificationResultType)MetaDataHelper.copyMetadataObject(result);
                    newResults.getClassificationResult().add(newResult);
                }
            }

            // Whether a change is needed is judged only by comparing counts. For example, three
            // results where one belongs to a deleted model leave two, and 2 differs from 3, so the
            // change is sent. When nothing was dropped the sizes match, and no undo step is
            // recorded.
            boolean refreshResults =
                (newResults.getClassificationResult().size() != aNodeData.getResults().getClassificationResult().size());

            // update results through the undo filter
            if (refreshResults) {
                List<ComplexProperty> properties = new ArrayList<ComplexProperty>();
                OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter)getUndoFilter();
                // The change is described as a TEST_RESULTS property with the present Results as
                // old data, so the undo filter can put the old results back.
                ComplexProperty pNewProp = new ComplexProperty(TEST_RESULTS, newResults);
                pNewProp.setOldData(aNodeData.getResults());
                properties.add(pNewProp);
                filter.prepareUndoComplexPropertyList(this,
                                                      getContext(),
                                                      properties);
            }
        }

        // The state is set only after every check and the pruning have finished, so it reflects
        // the combined result.
        setState(isValid);

        if (recursive) {
            // Children are validated only on request, and only after this node's own state is set.
            validateChildren();
        }

        return isValid;
    }

    /**
     * Public entry point; always lets validation mark the node ready.
     */
    public boolean validate(boolean recursive) {
        return validateImpl(recursive, true);
    }

    /**
     * Dispatches on the property name. Each per-algorithm settings branch takes the model id from
     * the first Property in the list and applies every Property in the list to that one model,
     * ignoring the ids of the later entries. An unknown name falls through to the superclass.
     */
    public void setProperty(String name, Object data) {
        ClassificationBuildNodeType nodeData = (ClassificationBuildNodeType)getData();
        if (name.equals(NBSETTINGS)) {

            List<NaiveBayesModelType> naiveBayesModels = nodeData.getModels().getNaiveBayesModel();
            // Data that is null or not a List is silently ignored, as is an empty list. No model
            // with the matching id means no change.
            if (data == null || !(data instanceof List)) {
                return;
            } else {
                @SuppressWarnings("unchecked") List<Property> nsettings = (List<Property>)data;
                //Get the modelid from the first settings object
                if (!nsettings.isEmpty()) {
                    String modelid = nsettings.get(0).getId();
                    for (NaiveBayesModelType nbModel : naiveBayesModels) {
                        if (nbModel.getId().equals(modelid)) {
                            NaiveBayesAlgoType nsettingType = nbModel.getNaiveBayesAlgo();
                            for (Property prop : nsettings) {
                                if (prop.getDescription().equals(PAIRWISETHRESHOLD)) {
                                    // These threshold values must be Double instances, because the
                                    // cast would throw on an Integer or a String.
                                    nsettingType.setNABSPAIRWISETHRESHOLD((Double)prop.getValue());
                                } else if (prop.getDescription().equals(SINGLETONTHRESHOLD)) {
                                    nsettingType.setNABSSINGLETONTHRESHOLD((Double)prop.getValue());
                                } else if (prop.getDescription().equals(PERFORMANCE)) {
                                    PerformanceType ptype=(PerformanceType)prop.getValue();
                                        nbModel.setPerformance(ptype);
                                }
                            }
                            // Model ids are assumed unique within the list, so the search stops at
                            // the first model that matches.
                            break;
                        }
                    }
                }
            }
        } else if (name.equals(DTSETTINGS)) {
            List<DecisionTreeModelType> decisionTreeModels = nodeData.getModels().getDecisionTreeModel();
            if (data == null || !(data instanceof List)) {
                return;
            } else {
                @SuppressWarnings("unchecked") List<Property> dtSettings = (List<Property>)data;
                //Get the modelid from the first settings object
                if (!dtSettings.isEmpty()) {
                    String modelid = dtSettings.get(0).getId();
                    for (DecisionTreeModelType dtModel : decisionTreeModels) {
                        if (dtModel.getId().equals(modelid)) {

                            // Every Property is matched against each key in turn. A description
                            // that matches no key is skipped without error.
                            for (Property prop : dtSettings) {
                                DecisionTreeAlgoType dtSettingType = dtModel.getDecisionTreeAlgo();
                                if (dtSettingType == null)
                                {
                                    // the model may have no decision tree settings
                                    continue;
                                }
                                if (prop.getDescription().equals(TREE_IMPURITY_METRIC)) {
                                    dtSettingType.setTREEIMPURITYMETRIC((String)prop.getValue());
                                } else if (prop.getDescription().equals(TREE_TERM_MAX_DEPTH)) {
                                    Integer maxDepth = (Integer)prop.getValue();
                                    dtSettingType.setTREETERMMAXDEPTH(maxDepth);
                                } else if (prop.getDescription().equals(TREE_TERM_MINREC_NODE)) {
                                    // The record counts go through toString into BigInteger, so an
                                    // Integer, a Long or a digit String are all accepted, while a
                                    // value such as "2.5" throws NumberFormatException.
                                    BigInteger minrec = new BigInteger(prop.getValue().toString());
                                    dtSettingType.setTREETERMMINRECNODE(minrec);
                                } else if (prop.getDescription().equals(TREE_TERM_MINPCT_NODE)) {
                                    dtSettingType.setTREETERMMINPCTNODE((Double)prop.getValue());
                                } else if (prop.getDescription().equals(TREE_TERM_MINREC_SPLIT)) {
                                    BigInteger minrecsplit = new BigInteger(prop.getValue().toString());
                                    dtSettingType.setTREETERMMINRECSPLIT(minrecsplit);
                                } else if (prop.getDescription().equals(TREE_TERM_MINPCT_SPLIT)) {
                                    // This value must be a Number; any other type throws
                                    // ClassCastException.
                                    Number mintctsplit = (Number)prop.getValue();
                                    dtSettingType.setTREETERMMINPCTSPLIT(mintctsplit.doubleValue());
                                } else if (prop.getDescription().equals(PERFORMANCE)) {
                                    PerformanceType ptype=(PerformanceType)prop.getValue();
                                    dtModel.setPerformance(ptype);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } else if (name.equals(SVMSETTINGS)) {
            List<CSupportVectorMachineModelType> cSVMModels = nodeData.getModels().getCSupportVectorMachineModel();
            if (data == null || !(data instanceof List)) {
                return;
            } else {
                @SuppressWarnings("unchecked") List<Property> svmSettings = (List<Property>)data;
                // Unlike the NB and DT branches, SVM returns early on an empty list or an unknown
                // model id. The effect is the same: nothing changes.
                if (svmSettings.isEmpty()) {
                    return;
                }
                //Get the modelid from the first settings object
                String modelid = svmSettings.get(0).getId();
                CSupportVectorMachineModelType cSVMModel = null;
                for (CSupportVectorMachineModelType cModel : cSVMModels) {
                    if (cModel.getId().equals(modelid)) {
                        cSVMModel = cModel;
                        break;
                    }
                }
                if (cSVMModel == null) {
                    return;
                }
                for (Property prop : svmSettings) {
                    // Unlike the DT branch, there is no null check on the SVM settings object, so
                    // it must already be present on the model.
                    CSupportVectorMachineAlgoType svmSettingType = cSVMModel.getCSupportVectorMachineAlgo();
                    if (prop.getDescription().equals(SVMS_KERNEL_FUNCTION)) {
                        svmSettingType.setSVMSKERNELFUNCTION((String)prop.getValue());
                    } else if (prop.getDescription().equals(SVMS_CONV_TOLERANCE)) {
                        svmSettingType.setSVMSCONVTOLERANCE((Double)prop.getValue());
                    } else if (prop.getDescription().equals(SVMS_COMPLEXITY_FACTOR)) {
                        svmSettingType.setSVMSCOMPLEXITYFACTOR((Double)prop.getValue());
                    } else if (prop.getDescription().equals(SVMS_ACTIVE_LEARNING)) {
                        svmSettingType.setSVMSACTIVELEARNING((String)prop.getValue());
                    } else if (prop.getDescription().equals(SVMS_STD_DEV)) {
                        svmSettingType.setSVMSSTDDEV((Double)prop.getValue());
                    } else if (prop.getDescription().equals(SVMS_KERNEL_CACHE_SIZE)) {
                        // A null cache size is passed through to clear the setting. Any other
                        // value is converted through its string form, as in the tree record
                        // counts.
                        Object value = prop.getValue();
                        if (value == null) {
                            svmSettingType.setSVMSKERNELCACHESIZE(null);
                        } else {
                            BigInteger cacheSize = new BigInteger(value.toString());
                            svmSettingType.setSVMSKERNELCACHESIZE(cacheSize);
                        }
                    } else if (prop.getDescription().equals(PERFORMANCE)) {
                            PerformanceType ptype=(PerformanceType)prop.getValue();
                        cSVMModel.setPerformance(ptype);
                    }
                }
            }
        } else if (name.equals(GLMSETTINGS)) {
            List<CGeneralizedLinearModelType> glmModels =
                nodeData.getModels().getCGeneralizedLinearModel();
            if (data == null || !(data instanceof List)) {
                return;
            } else {
                @SuppressWarnings("unchecked") List<Property> glmSettings = (List<Property>)data;
                if (glmSettings.isEmpty()) {
                    return;
                }
                //Get the modelid from the first settings object
                String modelid = glmSettings.get(0).getId();
                CGeneralizedLinearModelType cGLMModel = null;
                for (CGeneralizedLinearModelType cModel : glmModels) {
                    if (cModel.getId().equals(modelid)) {
                        cGLMModel = cModel;
                        break;
                    }
                }
                if (cGLMModel == null) {
                    return;
                }

                // The GLM settings object is read for each property and, like the SVM one, is
                // expected to exist. Missing value treatment and row weight column are stored in
                // the fields with the ODMS prefix.
                for (Property prop : glmSettings) {
                    CGeneralizedLinearAlgoType glmSettingType =
                        cGLMModel.getCGeneralizedLinearAlgo();
                    if (prop.getDescription().equals(GLMS_CONF_LEVEL)) {
                        glmSettingType.setGLMSCONFLEVEL((Double)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_DIAGNOSTICS_TABLE_NAME)) {
                        glmSettingType.setGLMSDIAGNOSTICSTABLENAME((String)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_REFERENCE_CLASS_NAME)) {
                        glmSettingType.setGLMSREFERENCECLASSNAME((String)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_RIDGE_REGRESSION)) {
                        glmSettingType.setGLMSRIDGEREGRESSION((String)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_RIDGE_VALUE)) {
                        glmSettingType.setGLMSRIDGEVALUE((Double)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_VIF_FOR_RIDGE)) {
                        glmSettingType.setGLMSVIFFORRIDGE((String)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_MISSING_VALUE_TREATMENT)) {
                        glmSettingType.setODMSMISSINGVALUETREATMENT((String)prop.getValue());
                    } else if (prop.getDescription().equals(GLMS_ROW_WEIGHT_COLUMN_NAME)) {
                        glmSettingType.setODMSROWWEIGHTCOLUMNNAME((String)prop.getValue());
                    } else if (prop.getDescription().equals(PERFORMANCE)) {
                        PerformanceType ptype=(PerformanceType)prop.getValue();
                        
                        cGLMModel.setPerformance(ptype);
                    }
                }
            }
        } else if (name.equals("modelAdded")) {

            // Expects a List of ModelType. Each model is added to the collection for its own type
            // only if that collection does not already contain it, so delivering the same list
            // twice adds nothing.
            if (!(data instanceof List)) {
                return;
            }

            @SuppressWarnings("unchecked") List<ModelType> newModels = (List<ModelType>)data;

            for (ModelType model : newModels) {

                List<ModelType> models =
                    MetaDataHelper.getModelsCollectionForType(nodeData, model);

                if (!models.contains(model)) {
                    MetaDataHelper.addModel(nodeData, model);
                }
            }
            // Asks for a navigator refresh after the model lists change. "modelRemoved" does the
            // same after removing models.
            setNavigatorRefreshPending();
        } else if (name.equals("modelRemoved")) {

            if (!(data instanceof List)) {
                return;
            }

            @SuppressWarnings("unchecked") List<ModelType> removeModels = (List<ModelType>)data;

            for (ModelType model : removeModels) {
                List<ModelType> models =
                    MetaDataHelper.getModelsCollectionForType(nodeData, model);

                // Only models actually present are removed, so removing a model twice is harmless.
                if (models.contains(model)) {
                    MetaDataHelper.removeModel(nodeData, model);
                }
            }
            setNavigatorRefreshPending();
        } else if (name.equals("splitValueChanged")) {

            // Expects a Double. The node must already have a test data source with split data,
            // because both are read without a null check.
            if (data == null || !(data instanceof Double)) {
                return;
            }

            Double splitPercent = (Double)data;
            TestDataSource testDataSource = nodeData.getTestDataSource();
            // The stored percent is rewritten only when the new value differs from the current
            // one.
            if (testDataSource.getSplitData().getTestPercent() != splitPercent.doubleValue()) {
                testDataSource.getSplitData().setTestPercent(splitPercent);
            }

        } else if (name.equals("testOptionsChanged")) {

            if (data == null || !(data instanceof TestDataSource)) {
                return;
            }

            TestDataSource testDataSource = (TestDataSource)data;
            // Replaces the whole test data source object rather than merging fields into it.
            nodeData.setTestDataSource(testDataSource);

        } else if (name.equals("alltestsRemoved")) {
            ClassificationBuildNodeType aNodeData = (ClassificationBuildNodeType)this.getData();
            // Clearing is skipped when Results is null or already empty.
            if (aNodeData.getResults() != null && !aNodeData.getResults().getClassificationResult().isEmpty()) {
                aNodeData.getResults().getClassificationResult().clear();
            }
        } else if (name.equals("testsRemoved")) {
            // Expects a list of results. For each one, the first stored result with the same model
            // id is removed. The break stops the inner loop right after the removal, so the list
            // is never changed while being iterated, and each entry removes at most one result.
            // For example, removing [m1] from [m1, m2] leaves [m2].
            @SuppressWarnings("unchecked") List<MiningResultType> removedTests = (List<MiningResultType>)data;
            List<ClassificationResultType> results =
                ((ClassificationBuildNodeType)this.getData()).getResults().getClassificationResult();

            for (MiningResultType test : removedTests) {
                for (ClassificationResultType testType : results) {
                    if (testType.getModelId().equals(test.getModelId())) {
                        results.remove(testType);
                        break;
                    }
                }
            }
        } else if (name.equals("alltestsRestored")) {
            @SuppressWarnings("unchecked") List<ClassificationResultType> restoredTests = (List<ClassificationResultType>)data;
            ClassificationBuildNodeType aNodeData = (ClassificationBuildNodeType)this.getData();
            // Replaces the current results with exactly the restored list, in its order.
            aNodeData.getResults().getClassificationResult().clear();
            aNodeData.getResults().getClassificationResult().addAll(restoredTests);

        } else if (name.equals("testsRestored")) {
            List<ClassificationResultType> results =
                ((ClassificationBuildNodeType)this.getData()).getResults().getClassificationResult();
            // Indexes the current results by model id, so a restored result is added only when no
            // result for its model already exists. Existing results are kept, not overwritten.
            Map<String, ClassificationResultType> currentResultHashmap =
                new HashMap<String, ClassificationResultType>();

            for (ClassificationResultType currentResult : results) {
                currentResultHashmap.put(currentResult.getModelId(), currentResult);
            }

            @SuppressWarnings("unchecked") List<ClassificationResultType> restoredResults = (List<ClassificationResultType>)data;
            for (ClassificationResultType test : restoredResults) {
                if (null == currentResultHashmap.get(test.getModelId())) {
                    results.add(test);
                }
            }
        } else if (name.equals("testSettingsChanged")) {
            if (data == null || !(data instanceof ClassificationTestSettingsType)) {
                return;
            }

            nodeData.setTestSettings((ClassificationTestSettingsType)data);

        } else if (name.equals(TUNING_CHANGED)) {

            if (data == null || !(data instanceof Map)) {
                return;
            }

            // Expects a map from model id to TuningType. Each id must belong to a model of this
            // node, because the model found by id is used without a null check.
            @SuppressWarnings("unchecked") Map<String, TuningType> tuningMap = (Map<String, TuningType>)data;

            Iterator iter = tuningMap.keySet().iterator();
            String modelId;
            ClassificationModelType model;
            ClassificationBuildNodeType aNodeData =
                (ClassificationBuildNodeType)getData();

            while (iter.hasNext()) {
                modelId = (String)iter.next();
                model =
                        (ClassificationModelType)MetaDataHelper.findModelById(aNodeData, modelId);
                // The map's TuningType object is stored as given, replacing the model's previous
                // tuning.
                model.setTuning(tuningMap.get(modelId));
            }

        } else if (name.equals("testsRerun")) {
            List<ClassificationResultType> results =
                MetaDataHelper.getClassResultsCollection(this);
            // Expects a map from model id to ModelStatusType. Results whose model id has no entry
            // keep their current status.
            @SuppressWarnings("unchecked") Map<String, ModelStatusType> testStatus = (Map<String, ModelStatusType>)data;

            ModelStatusType status;

            for (ClassificationResultType resultType : results) {
                status = testStatus.get(resultType.getModelId());
                if (null != status) {
                    resultType.setStatus(status);
                }
            }

        } else if (name.equals("modelsRerun")) {
            // Expects a map from model id to new status. As with tuning, each id must resolve to a
            // model of this node.
            @SuppressWarnings("unchecked") Map<String, ModelStatusType> modelsStatus = (Map<String, ModelStatusType>)data;
            Iterator iter = modelsStatus.keySet().iterator();
            ModelType model;
            String modelId;
            ClassificationBuildNodeType aNodeData =
                (ClassificationBuildNodeType)getData();

            while (iter.hasNext()) {
                modelId = (String)iter.next();
                model = MetaDataHelper.findModelById(aNodeData, modelId);
                model.setStatus(modelsStatus.get(modelId));
            }
        } else if (name.equals("modelUseForOutput")) {
            // This branch requires an ArrayList specifically; any other List implementation is
            // ignored. Each pair holds a model id and the new use-for-output flag for that model.
            if (data == null || !(data instanceof ArrayList)) {
                return;
            }

            @SuppressWarnings("unchecked") List<Pair<String, Boolean>> modelsIds = 
                (List<Pair<String, Boolean>>)data;

            ClassificationBuildNodeType aNodeData =
                (ClassificationBuildNodeType)getData();

            for (Pair<String, Boolean> modelId : modelsIds) {

                ModelType model =
                    MetaDataHelper.findModelById(aNodeData, modelId.getFirst());

                model.setUseForOutput(modelId.getSecond());
            }
        } else if (name.equals(TEST_RESULTS)) {
            ClassificationBuildNodeType aNodeData = (ClassificationBuildNodeType)this.getData();
            // Replaces the node's Results object wholesale. This is the target that refactor and
            // validateImpl send through the undo filter.
            aNodeData.setResults((ClassificationBuildNodeType.Results)data);
        }
        else {
            super.setProperty(name, data);
        }
    }

    /**
     * Builds, for a ComplexProperty, the node's current values for the same name and keys, in the
     * shape setProperty expects for that name. Passing the result back to setProperty therefore
     * restores the state as it is now.
     */
    public Object getProperty(ComplexProperty p) {
        ArrayList<Property> list = null;
        if (p.getPropertyName().equals(SVMSETTINGS) || p.getPropertyName().equals(NBSETTINGS)
                || p.getPropertyName().equals(GLMSETTINGS) || p.getPropertyName().equals(DTSETTINGS)) {

            // For the four settings names, only the id and description of each incoming Property
            // are used. Each one is rebuilt with the present value read through
            // getOldPropertyValue, keeping the order of the incoming list.
            @SuppressWarnings("unchecked") List<Property> settings = (List<Property>)p.getData();
            list = new ArrayList<Property>(settings.size());
            for (Property prop : settings) {
                String modelid = prop.getId();
                String settingName = prop.getDescription();
                Object value = getOldPropertyValue(modelid, settingName);
                // The model id goes in the id slot and the setting key in the description slot,
                // matching what setProperty reads through getId and getDescription.
                Property tempProp = new Property(modelid, null, value, settingName, null);
                list.add(tempProp);
            }
            return list;
        } else if (p.getPropertyName().equals(TUNING_CHANGED)) {
            @SuppressWarnings("unchecked") Map<String, TuningType> oldTuningMap = (Map<String, TuningType>)p.getData();
            Map<String, TuningType> newTuningMap =
                new HashMap<String, TuningType>(oldTuningMap.size());
            // Only the keys of the incoming tuning map are used. Each id is mapped to the model's
            // current TuningType object.
            Iterator iter = oldTuningMap.keySet().iterator();
            String modelId;
            ClassificationModelType model;
            ClassificationBuildNodeType aNodeData =
                (ClassificationBuildNodeType)getData();

            while (iter.hasNext()) {
                modelId = (String)iter.next();
                model =
                        (ClassificationModelType)MetaDataHelper.findModelById(aNodeData, modelId);
                newTuningMap.put(modelId, model.getTuning());
            }

            return newTuningMap;
        } else if (p.getPropertyName().equals("modelsRerun")) {
            // The incoming map's values are ignored. The result maps each key to that model's
            // current status, ready for the "modelsRerun" branch of setProperty.
            @SuppressWarnings("unchecked") Map<String, ModelType> oldMap = (Map<String, ModelType>)p.getData();
            Map<String, ModelStatusType> modelStatusMap =
                new HashMap<String, ModelStatusType>(oldMap.size());

            Iterator iter = oldMap.keySet().iterator();
            ModelType model;
            String modelId;
            ClassificationBuildNodeType aNodeData =
                (ClassificationBuildNodeType)getData();
            while (iter.hasNext()) {
                modelId = (String)iter.next();
                model = MetaDataHelper.findModelById(aNodeData, modelId);
                modelStatusMap.put(modelId, model.getStatus());
            }

            return modelStatusMap;
        } else if (p.getPropertyName().equals("modelUseForOutput")) {

            @SuppressWarnings("unchecked") List<Pair<String, Boolean>> oldMap = 
                (List<Pair<String, Boolean>>)p.getData();
            // Builds pairs of model id and current use-for-output flag in the same order as the
            // incoming list. The ArrayList type matters, because the setProperty branch accepts
            // only an ArrayList.
            List<Pair<String, Boolean>> modelStatusMap = new ArrayList<Pair<String, Boolean>>();
            for (Pair<String, Boolean> map : oldMap) {
                String modelId = map.getFirst();

                boolean useForOutput =
                    MetaDataHelper.findModelById((ClassificationBuildNodeType)getData(),
                                                 modelId).isUseForOutput();
                modelStatusMap.add(new Pair<String, Boolean>(modelId,
                                                             Boolean.valueOf(useForOutput)));
            }

            return modelStatusMap;

        } else if (p.getPropertyName().equals("testsRerun")) {
            List<ClassificationResultType> oldTestResultTypeCollection =
                MetaDataHelper.getClassResultsCollection(this);
            @SuppressWarnings("unchecked") Map<String, Object> oldMap = (Map<String, Object>)p.getData();
            Map<String, ModelStatusType> statusMap =
                new HashMap<String, ModelStatusType>(oldMap.size());

            // Walks the current results rather than the incoming map. A status is recorded only
            // for results whose model id is a key in that map.
            for (ClassificationResultType oldTestResultType : oldTestResultTypeCollection) {
                Object test = oldMap.get(oldTestResultType.getModelId());
                if (null == test) {
                    continue;
                }
                statusMap.put(oldTestResultType.getModelId(), oldTestResultType.getStatus());
            }

            return statusMap;
        } else {
            return super.getProperty(p);
        }
    }

    @SuppressWarnings("unchecked")
    private Object getOldPropertyValue(String modelId, String settingName) {
        ClassificationBuildNodeType nodeData =
            (ClassificationBuildNodeType)this.getData();
        ModelType model = MetaDataHelper.findModelById(nodeData, modelId);

        if (model == null) {
            return null;
        }
        if (model instanceof CSupportVectorMachineModelType) {
            CSupportVectorMachineAlgoType svmSettings =
                ((CSupportVectorMachineModelType)model).getCSupportVectorMachineAlgo();
            if (settingName.equals(SVMS_KERNEL_FUNCTION))
                return svmSettings.getSVMSKERNELFUNCTION();
            else if (settingName.equals(SVMS_CONV_TOLERANCE))
                return svmSettings.getSVMSCONVTOLERANCE();
            else if (settingName.equals(SVMS_COMPLEXITY_FACTOR))
                return svmSettings.getSVMSCOMPLEXITYFACTOR();
            else if (settingName.equals(SVMS_ACTIVE_LEARNING))
                return svmSettings.getSVMSACTIVELEARNING();
            else if (settingName.equals(SVMS_STD_DEV))
                return svmSettings.getSVMSSTDDEV();
            else if (settingName.equals(SVMS_KERNEL_CACHE_SIZE))
                return svmSettings.getSVMSKERNELCACHESIZE();
            else if (settingName.equals(PERFORMANCE))
                return ((CSupportVectorMachineModelType)model).getPerformance();
        } else if (model instanceof NaiveBayesModelType) {
            NaiveBayesAlgoType nbSettings =
                ((NaiveBayesModelType)model).getNaiveBayesAlgo();

            // The NB branch tests PERFORMANCE separately after the threshold checks. The outcome
            // is the same as in the other branches: one key, one value.
            if (settingName.equals(PAIRWISETHRESHOLD)) {
                return nbSettings.getNABSPAIRWISETHRESHOLD();
            } else if (settingName.equals(SINGLETONTHRESHOLD)) {
                return nbSettings.getNABSSINGLETONTHRESHOLD();
            }
            if (settingName.equals(PERFORMANCE))
                return ((NaiveBayesModelType)model).getPerformance();
        } else if (model instanceof DecisionTreeModelType) {
            DecisionTreeAlgoType dtSettings =
                ((DecisionTreeModelType)model).getDecisionTreeAlgo();
            if (settingName.equals(TREE_IMPURITY_METRIC))
                return dtSettings.getTREEIMPURITYMETRIC();
            else if (settingName.equals(TREE_TERM_MAX_DEPTH))
                return dtSettings.getTREETERMMAXDEPTH();
            else if (settingName.equals(TREE_TERM_MINREC_NODE))
                return dtSettings.getTREETERMMINRECNODE();
            else if (settingName.equals(TREE_TERM_MINPCT_NODE))
                return dtSettings.getTREETERMMINPCTNODE();
            else if (settingName.equals(TREE_TERM_MINREC_SPLIT))
                return dtSettings.getTREETERMMINRECSPLIT();
            else if (settingName.equals(TREE_TERM_MINPCT_SPLIT))
                return dtSettings.getTREETERMMINPCTSPLIT();
            else if (settingName.equals(PERFORMANCE))
                return ((DecisionTreeModelType)model).getPerformance();
        } else if (model instanceof CGeneralizedLinearModelType) {
            CGeneralizedLinearAlgoType glmSettings =
                ((CGeneralizedLinearModelType)model).getCGeneralizedLinearAlgo();
            if (settingName.equals(GLMS_DIAGNOSTICS_TABLE_NAME))
                return glmSettings.getGLMSDIAGNOSTICSTABLENAME();
            else if (settingName.equals(GLMS_CONF_LEVEL))
                return glmSettings.getGLMSCONFLEVEL();
            else if (settingName.equals(GLMS_RIDGE_REGRESSION))
                return glmSettings.getGLMSRIDGEREGRESSION();
            else if (settingName.equals(GLMS_REFERENCE_CLASS_NAME))
                return glmSettings.getGLMSREFERENCECLASSNAME();
            else if (settingName.equals(GLMS_RIDGE_VALUE))
                return glmSettings.getGLMSRIDGEVALUE();
            else if (settingName.equals(GLMS_VIF_FOR_RIDGE))
                return glmSettings.getGLMSVIFFORRIDGE();
            else if (settingName.equals(GLMS_MISSING_VALUE_TREATMENT))
                return glmSettings.getODMSMISSINGVALUETREATMENT();
            else if (settingName.equals(GLMS_ROW_WEIGHT_COLUMN_NAME))
                return glmSettings.getODMSROWWEIGHTCOLUMNNAME();
            else if (settingName.equals(PERFORMANCE))
                return ((CGeneralizedLinearModelType)model).getPerformance();
        }
        return null;
    }

    /**
     * String-keyed reads for the test-related properties, each returning the live object or value
     * that the matching setProperty name writes.
     */
    public Object getProperty(String prop) {
        ClassificationBuildNodeType aNodeData =
            (ClassificationBuildNodeType)this.getData();
        if (prop.equals("splitValueChanged")) {
            // Assumes a test data source with split data exists, as the matching setProperty
            // branch does.
            return aNodeData.getTestDataSource().getSplitData().getTestPercent();
        } else if (prop.equals("testOptionsChanged")) {
            return aNodeData.getTestDataSource();
        } else if (prop.equals("testSettingsChanged")) {
            return aNodeData.getTestSettings();
        } else if (prop.equals(TEST_RESULTS)) {
            return aNodeData.getResults();
        } else {
            return super.getProperty(prop);
        }
    }

    public MiningFunctionType getMiningFunctionType() {
        return MiningFunctionType.CLASSIFICATION;
    }

    /**
     * Lists references to GLM models that have a diagnostics table name set. References are built
     * for every GLM model, then kept only when their name matches the model and their schema
     * matches the connection's user name.
     */
    public List<RefModelType> getGLMRowDiagnosticModels() throws Exception {
        ArrayList<RefModelType> refModels = new ArrayList<RefModelType>();

        ClassificationBuildNodeType _aNodeType = (ClassificationBuildNodeType)this.getData();
        List<CGeneralizedLinearModelType> cglmModels = _aNodeType.getModels().getCGeneralizedLinearModel();
        MiningFunctionType aMiningFunctionType = MiningFunctionType.CLASSIFICATION;
        String aNodeId = _aNodeType.getId();
        String externalContext = Connections.getSharedConnection(getContext()).getMetaData().getUserName();
        // Uppercase the schema name unless it is double quoted
        externalContext = StringUtils.isDoubleQuotedString(externalContext) ? StringUtils.trimDoubleQuotes(externalContext) : externalContext.toUpperCase();
        List<RefModelType> refModelTypeCollection =
                MetaDataHelper.createRefModelTypeCollection(aMiningFunctionType, cglmModels, aNodeId, externalContext);
        for(CGeneralizedLinearModelType model : cglmModels) {
            String diagtablename = model.getCGeneralizedLinearAlgo().getGLMSDIAGNOSTICSTABLENAME();
            // Null and empty table names are both skipped here. By contrast,
            // getRowDiagnosticTables keeps an empty name.
            if (diagtablename != null && diagtablename.length() > 0) {
                for(RefModelType refModel: refModelTypeCollection) {
                    if ((refModel.getName().compareTo(model.getName()) == 0) &&
                        ((refModel.getSchema().compareTo(externalContext) == 0))) {
                        refModels.add(refModel); 
                    }
                }
            }
        }

        return refModels;
    }

    /**
     * Same pattern as the GLM lookup, but keeps SVM models whose kernel function is exactly
     * "SVMS_LINEAR". A null kernel function is skipped.
     */
    public List<RefModelType> getSVMLinearModels() throws Exception {
        ArrayList<RefModelType> refModels = new ArrayList<RefModelType>();

        ClassificationBuildNodeType _aNodeType = (ClassificationBuildNodeType)this.getData();
        List<CSupportVectorMachineModelType> csvmModels = _aNodeType.getModels().getCSupportVectorMachineModel();
        MiningFunctionType aMiningFunctionType = MiningFunctionType.CLASSIFICATION;
        String aNodeId = _aNodeType.getId();
        String externalContext = Connections.getSharedConnection(getContext()).getMetaData().getUserName();
        // Uppercase the schema name unless it is double quoted
        externalContext = StringUtils.isDoubleQuotedString(externalContext) ? StringUtils.trimDoubleQuotes(externalContext) : externalContext.toUpperCase();
        List<RefModelType> refModelTypeCollection =
                MetaDataHelper.createRefModelTypeCollection(aMiningFunctionType, csvmModels, aNodeId, externalContext);
        for(CSupportVectorMachineModelType model : csvmModels) {
            String kernelFunction = model.getCSupportVectorMachineAlgo().getSVMSKERNELFUNCTION();
            // compareTo is case sensitive, so "svms_linear" would not match.
            if (kernelFunction != null && kernelFunction.compareTo("SVMS_LINEAR") == 0) {
                for(RefModelType refModel: refModelTypeCollection) {
                    if ((refModel.getName().compareTo(model.getName()) == 0) &&
                        ((refModel.getSchema().compareTo(externalContext) == 0))) {
                        refModels.add(refModel); 
                    }
                }
            }
        }

        return refModels;
    }

    /**
     * Collects references to models whose cost settings are in play, across all four algorithms.
     * Each reference is created directly for the model with the normalized schema name.
     */
    public List<RefModelType> getModelsContainingCostMatrix() throws Exception {
        ArrayList<RefModelType> refModels = new ArrayList<RefModelType>();

        ClassificationBuildNodeType _aNodeType = (ClassificationBuildNodeType)this.getData();
        List<DecisionTreeModelType> dtModels = _aNodeType.getModels().getDecisionTreeModel();
        MiningFunctionType aMiningFunctionType = MiningFunctionType.CLASSIFICATION;
        String aNodeId = _aNodeType.getId();
        String externalContext = Connections.getSharedConnection(getContext()).getMetaData().getUserName();
        // Uppercase the schema name unless it is double quoted
        externalContext = StringUtils.isDoubleQuotedString(externalContext) ? StringUtils.trimDoubleQuotes(externalContext) : externalContext.toUpperCase();

        for(DecisionTreeModelType model : dtModels) {
            // Decision trees are the only algorithm whose performance setting counts. With neither
            // Balanced nor Custom performance set, a tree is listed only when its tuning has
            // benefit, cost or custom set. With Balanced or Custom set, it is always listed.
            if (model.getPerformance().getBalanced() == null && model.getPerformance().getCustom() == null) {
                if( model.getTuning().getBenefit() != null || model.getTuning().getCost() != null || model.getTuning().getCustom() != null) {
                    refModels.add(MetaDataHelper.createRefModelType(model, aMiningFunctionType, externalContext, aNodeId)); 
                }
            } else {
                refModels.add(MetaDataHelper.createRefModelType(model, aMiningFunctionType, externalContext, aNodeId));
            }
        }
        List<NaiveBayesModelType> nbModels = _aNodeType.getModels().getNaiveBayesModel();
        for(NaiveBayesModelType model : nbModels) {
            // Naive Bayes, SVM and GLM models are listed only when their tuning has benefit, cost
            // or custom set. Default tuning from createNewModel has only None set, so a fresh
            // model is not listed.
            if( model.getTuning().getBenefit() != null || model.getTuning().getCost() != null || model.getTuning().getCustom() != null) {
                refModels.add(MetaDataHelper.createRefModelType(model, aMiningFunctionType, externalContext, aNodeId)); 
            }
        }
        List<CSupportVectorMachineModelType> csvmModels = _aNodeType.getModels().getCSupportVectorMachineModel();
        for(CSupportVectorMachineModelType model : csvmModels) {
            if( model.getTuning().getBenefit() != null || model.getTuning().getCost() != null || model.getTuning().getCustom() != null) {
                refModels.add(MetaDataHelper.createRefModelType(model, aMiningFunctionType, externalContext, aNodeId)); 
            }
        }
        List<CGeneralizedLinearModelType> cglmModels = _aNodeType.getModels().getCGeneralizedLinearModel();
        for(CGeneralizedLinearModelType model : cglmModels) {
            if( model.getTuning().getBenefit() != null || model.getTuning().getCost() != null || model.getTuning().getCustom() != null) {
                refModels.add(MetaDataHelper.createRefModelType(model, aMiningFunctionType, externalContext, aNodeId)); 
            }
        }

        return refModels;
    }

    /**
     * Maps each GLM model name to its diagnostics table name. Models with a null table name are
     * left out. If two models share a name, the later one's table overwrites the earlier one.
     */
    public Map<String, String> getRowDiagnosticTables() {
        Map<String, String> tables = new HashMap<String, String>();

        ClassificationBuildNodeType _aNodeType = (ClassificationBuildNodeType)this.getData();
        List<CGeneralizedLinearModelType> cglmModels = _aNodeType.getModels().getCGeneralizedLinearModel();
        for(CGeneralizedLinearModelType model : cglmModels) {
            String tablename = model.getCGeneralizedLinearAlgo().getGLMSDIAGNOSTICSTABLENAME();
            if (tablename != null) {
                tables.put(model.getName(), tablename);               
            }
        }

        return tables;
    }

    /*
     * This method is useful for getting models tuning by Id. This method currently searches in Classification Node 
     */
    public TuningType getModelTuning(String modelId) {
        // Searches the lists in the order NB, DT, SVM, GLM and returns the first model whose id
        // matches. It returns null when the id is not found or the node has no data.
        ClassificationBuildNodeType _aNodeType = (ClassificationBuildNodeType)this.getData();
        TuningType tuningType = null;
        try {
            if (_aNodeType != null) {
                for (NaiveBayesModelType nb : _aNodeType.getModels().getNaiveBayesModel()) {
                    if (nb.getId().equals(modelId)) {
                        tuningType = nb.getTuning();
                        return tuningType;
                    }
                }
                for (DecisionTreeModelType dt : _aNodeType.getModels().getDecisionTreeModel()) {
                    if (dt.getId().equals(modelId)) {
                        tuningType = dt.getTuning();
                        return tuningType;
                    }
                }
                for (CSupportVectorMachineModelType svm : _aNodeType.getModels().getCSupportVectorMachineModel()) {
                    if (svm.getId().equals(modelId)) {
                        tuningType = svm.getTuning();
                        return tuningType;
                    }
                }
                for (CGeneralizedLinearModelType glm : _aNodeType.getModels().getCGeneralizedLinearModel()) {
                    if (glm.getId().equals(modelId)) {
                        tuningType = glm.getTuning();
                        return tuningType;
                    }
                }

            }
            return null;
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),e,
                    NodeMessagesLrb.get("ERROR_TITLE"),
                    NodeMessagesLrb.get("ERROR_MODEL_LOADING_UNEXPECTED"),
                    null);
            e.printStackTrace();
        }
        return null;

    }
    
    @Override
    public MiningFunctionType getMiningFunctionTypeSupported() {
        return MiningFunctionType.CLASSIFICATION;
    }

    @Override
    public AttributeType getTargetAttribute() {
        ClassificationBuildNodeType _aNodeType = (ClassificationBuildNodeType)this.getData();

        return _aNodeType.getTargetAttribute();
    }

    public String getHelpTopic() {
        return ("classification_node");
    }

    public URL getNodeIcon() {
        // The icon path comes from a resource key and is resolved through this class's class
        // loader. ClassLoader.getResource returns null when nothing is found at that path.
        return (this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_CLASSIFICATION_ICON")));
    }

    public Icon getExplorerIcon() {
        // Loads the explorer icon from a resource key, resolving it relative to this class.
        return(UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_CLASSIFICATION_ICON")));
    }

}
