/*
 * Keeps the tuning choice for each classification test result while a tuning dialog is open, and
 * hands back the choices that were changed. The constructor wraps each result in a ClassTestResult
 * and finds the model whose id matches. It deep-copies that model's tuning and stores the copy
 * under the result name, with a dirty flag. The setters switch a result's tuning to exactly one of
 * none, cost, benefit or custom and mark it dirty. Cost and benefit are also saved on the build
 * node as later defaults. load() must run before the tab-state getters return anything, and
 * finish() gathers the dirty tunings into the user object.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.BaseCostMatrixDataProvider;
import oracle.dmt.dataminer.controls.BaseCostMatrixTableModel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.tviewer.lift.LiftTabState;
import oracle.dmt.dataminer.tviewer.profit.ProfitTabState;
import oracle.dmt.dataminer.tviewer.roc.ROCTabPanelState;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogState;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TuningType;
import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class TuneState implements AbstractPropertiesDialogState {
    private Context _context;
    private ClassificationBuildNodeType _nodeType;
    /**
     * Filled by finish(): under the key "MODEL_SETTING_TUNE_OPTION" it holds a table from model id
     * to edited TuningType. getUserObject exposes it.
     */
    private Hashtable<String, Hashtable<String, TuningType>> _modifiedSettings = new Hashtable<String, Hashtable<String, TuningType>>();
    // the testResults to display data in Test Compare Editor

    private TestCompareNode _testCompareNode;
    /**
     * This shared state and the tab states below stay null until load() builds them from
     * _testCompareNode.
     */
    private SharedTestEditorState _shareState;
    private ROCTabPanelState _rocState = null;
    private LiftTabState _liftState;
    private ProfitTabState _profitState;
    private CostBenefitTabState _benefitState;
    private CostMatrixTabState _costState;
    // Vector of TargetValues: Integer, Double, String...

    private Vector<Object> _targetValues;
    // string of modelName, initialTuningType

    private Hashtable<String, ModifiedObject> _data =
        new Hashtable<String, ModifiedObject>();

    /**
     * Display labels read from the DialogsLrb resource bundle, so their text depends on the bundle
     * in use.
     */
    public static final String TUNE_OPTION_NONE = DialogsLrb.get("TUNE_OPTION_NONE");
    public static final String TUNE_METHOD_BENEFIT = DialogsLrb.get("TUNE_TAB_BENEFIT");
    public static final String TUNE_METHOD_COST = DialogsLrb.get("TUNE_TAB_COST");
    public static final String TUNE_METHOD_ROC = DialogsLrb.get("TUNE_TAB_ROC") ;
    public static final String TUNE_METHOD_LIFT = DialogsLrb.get("TUNE_TAB_LIFT");
    public static final String TUNE_METHOD_PROFIT = DialogsLrb.get("TUNE_TAB_PROFIT");
    
    public TuneState(Context context, List<ClassificationResultType> resultList,
                     AbstractBuildNode buildNode, Locale locale) {
        // The build node's data must be a ClassificationBuildNodeType, or this cast throws
        // ClassCastException.
        _nodeType = (ClassificationBuildNodeType)buildNode.getData();
        _context = context;
        ModelType tempModel = null;
        List<TestResult> testResults = new ArrayList<TestResult>();
        for(ClassificationResultType result : resultList) {
            ClassTestResult classTestResult =
                new ClassTestResult(context, _nodeType, result);
            testResults.add(classTestResult);
            TuningType type = null;
            ClassificationBuildNodeType.Models models =
                ((ClassificationBuildNodeType)buildNode.getData()).getModels();

            // Model lists are searched in order: Naive Bayes, GLM, decision tree, SVM. A later
            // list is searched only while type is still null. A match whose tuning is null
            // therefore does not stop the search.
            for(NaiveBayesModelType model : (List<NaiveBayesModelType>)(List)models.getNaiveBayesModel()) {
                // Naive Bayes models are matched against the ClassTestResult's model id, while the
                // other three lists use the raw result's model id.
                if(model.getId().compareTo(classTestResult.getModelId()) ==
                   0) {

                    type = model.getTuning();
                    tempModel = model;

                    break;

                }

            }

            if(type == null) {
                OUTER:
                for(CGeneralizedLinearModelType model :
                    (List<CGeneralizedLinearModelType>)(List)models.getCGeneralizedLinearModel()) {
                    if(model.getId().compareTo(result.getModelId()) == 0) {
                        type = model.getTuning();
                        tempModel = model;
                        break OUTER;
                    }
                }
            }

            if(type == null) {
                OUTER:
                for(DecisionTreeModelType model :
                    (List<DecisionTreeModelType>)(List)models.getDecisionTreeModel()) {
                    if(model.getId().compareTo(result.getModelId()) == 0) {
                        type = model.getTuning();
                        tempModel = model;
                        break OUTER;
                    }
                }
            }

            if(type == null) {
                OUTER:
                for(CSupportVectorMachineModelType model :
                    (List<CSupportVectorMachineModelType>)(List)models.getCSupportVectorMachineModel()) {
                    if(model.getId().compareTo(result.getModelId()) == 0) {
                        type = model.getTuning();
                        tempModel = model;
                        break OUTER;
                    }
                }
            }

            // clone one copy of the TuningType

            TuningType newType =
                (TuningType)MetaDataHelper.copyMetadataObject(type);

            // Keyed by result name, and every public accessor looks names up here. A repeated
            // result name replaces the earlier entry, and an unknown name makes those accessors
            // throw NullPointerException.
            _data.put(result.getName(),
                      new ModifiedObject(result.getModelId(), newType));
        }
        // tempModel is whichever model matched last across all results. Its prediction values are
        // fetched with the connection's user account name, and a failure is only printed, leaving
        // _targetValues null.
        if(tempModel != null) {
            try {
                _targetValues =
                        ApplyNode.getPredictionValues(context, Connections.getUserAccountName(context), ((ClassificationModelType)tempModel).getName());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The compare node receives every ClassTestResult, so the ROC, lift and profit tab states
        // built in load() can chart all results together.
        _testCompareNode = new TestCompareNode();
        _testCompareNode.setContext(_context);
        _testCompareNode.setTestResults(testResults);
    }

    /**
     * Clears benefit, cost and custom so that None is the only active choice, then marks the
     * result dirty.
     */
    public void setTuningNone(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();

        TuningType.None noneType = new TuningType.None();
        type.setNone(noneType);
        type.setBenefit(null);
        type.setCost(null);
        type.setCustom(null);
        obj.setModified();
    }

    public boolean isTuningNone(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        return type.getNone() != null;
    }

    /**
     * Builds an n by n matrix over the target values, with cost 0 on the diagonal and 1 elsewhere.
     * For targets "A" and "B" it adds four items: (A,A)=0, (A,B)=1, (B,A)=1, (B,B)=0. Needs
     * getModelTargetValues to be non-null.
     */
    private CostMatrixType generateDefaultTuningCost() {
        Vector<Object> targetValues = getModelTargetValues();
        CostMatrixType cost = new CostMatrixType();
        for(int i = 0; i < targetValues.size(); i++) {
            for(int j = 0; j < targetValues.size(); j++) {
                CostMatrixType.Item costItem = new CostMatrixType.Item();
                costItem.setActual(targetValues.get(i).toString());
                costItem.setPredict(targetValues.get(j).toString());
                if(i == j) {

                    costItem.setCost(0.0);
                } else {
                    costItem.setCost(1.0);
                }
                cost.getItem().add(costItem);
            }
        }
                
        return cost;
    }
    
    public CostMatrixType getDefaultTuningCost() {
        
        // Cost settings already saved on the build node take precedence. The generated matrix is
        // returned without being stored on the node.
        CostMatrixType cost = _nodeType.getCostSettings();
        if (cost == null){
            cost = generateDefaultTuningCost();
        }
        return cost;
    }
    
    /**
     * Makes cost the only active tuning choice. The same matrix object is then stored on the build
     * node as its cost settings, so the next getDefaultTuningCost returns it.
     */
    public void setTuningCost(String resultName, CostMatrixType cost) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        type.setNone(null);
        type.setBenefit(null);
        type.setCustom(null);
        TuningType.Cost costType = new TuningType.Cost();
        costType.setCostMatrix(cost);
        type.setCost(costType);
        obj.setModified();
                
        _nodeType.setCostSettings(cost);
    }

    /**
     * Returns null when the result's tuning is not cost-based, rather than a default matrix.
     */
    public CostMatrixType getTuningCost(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        TuningType.Cost cost = type.getCost();
        if(cost == null) {
            return null;
        } else {
            return cost.getCostMatrix();
        }
    }

    public boolean isTuningCost(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        return type.getCost() != null;
    }
    
    /**
     * Builds one weight item per target value, each with weight 0.0, in the order of
     * getModelTargetValues.
     */
    public WeightsType generateDefaultTuningBenefit() {        
        Vector<Object> targetValues = getModelTargetValues();
        WeightsType cost = new WeightsType();
        for(int i = 0; i < targetValues.size(); i++) {            
                WeightsType.Item costItem = new WeightsType.Item();
                costItem.setTargetValue(targetValues.get(i).toString());
                costItem.setWeight(0.0);
                cost.getItem().add(costItem);
            
        }        
        return cost;
    }
    
    public WeightsType getDefaultTuningBenefit() {
        
        // Benefit weights saved on the build node win over the generated zero weights, which are
        // not stored.
        WeightsType benefit = _nodeType.getBenefitSettings();
        if (benefit == null){
            benefit = generateDefaultTuningBenefit();
        }
        return benefit;
    }

    /**
     * Makes benefit the only active tuning choice, and also stores the weights on the build node
     * as its default benefit settings.
     */
    public void setTuningBenefit(String resultName, WeightsType benefit) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        type.setNone(null);
        type.setCost(null);
        type.setCustom(null);
        TuningType.Benefit benefitType = new TuningType.Benefit();
        benefitType.setBenefitWeights(benefit);
        type.setBenefit(benefitType);
        obj.setModified();
        
        _nodeType.setBenefitSettings(benefit);
    }

    public WeightsType getTuningBenefit(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        TuningType.Benefit benefit = type.getBenefit();
        if(benefit == null) {
            return null;
        } else {
            return benefit.getBenefitWeights();
        }
    }

    public boolean isTuningBenefit(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        return type.getBenefit() != null;
    }

    /**
     * Makes custom the only active choice. Exactly one of ROC, Lift or Profit is set, picked by
     * customType's class; any other object leaves all three unset. Unlike cost and benefit,
     * nothing is written back to the build node.
     */
    public void setTuningCustom(String resultName, String targetValue,
                                Object customType, CostMatrixType costMatrix) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        type.setNone(null);
        type.setBenefit(null);
        type.setCost(null);

        TuningType.Custom custom = new TuningType.Custom();
        TuningType.Custom.Settings customSettings =
            new TuningType.Custom.Settings();
        customSettings.setTargetValue(targetValue);
        if(customType instanceof TuningType.Custom.Settings.ROC) {
            customSettings.setROC((TuningType.Custom.Settings.ROC)customType);
        } else if(customType instanceof TuningType.Custom.Settings.Lift) {
            customSettings.setLift((TuningType.Custom.Settings.Lift)customType);
        } else if(customType instanceof TuningType.Custom.Settings.Profit) {
            customSettings.setProfit((TuningType.Custom.Settings.Profit)customType);
        }

        custom.setSettings(customSettings);
        custom.setCostMatrix(costMatrix);
        type.setCustom(custom);
        obj.setModified();
    }

    public boolean isTuningCustom(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        return type.getCustom() != null;
    }

    /**
     * Returns false when no custom tuning is set. Otherwise it assumes the custom tuning carries a
     * Settings object, as setTuningCustom always attaches.
     */
    public boolean isTuningCustomROC(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        if(type.getCustom() != null) {
            return type.getCustom().getSettings().getROC() != null;
        } else {
            return false;
        }
    }

    public boolean isTuningCustomLift(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        if(type.getCustom() != null) {
            return type.getCustom().getSettings().getLift() != null;
        } else {
            return false;
        }
    }

    public boolean isTuningCustomProfit(String resultName) {
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        if(type.getCustom() != null) {
            return type.getCustom().getSettings().getProfit() != null;
        } else {
            return false;
        }
    }

    /**
     * Call this only when isTuningCustom is true, because custom is dereferenced without a null
     * check. ROC is checked first, then Lift, then Profit; if none is set, the returned tune type
     * is null.
     */
    public TuningCustomData getTuningCustomData(String resultName) {
        TuningCustomData data = null;
        Object customType = null;
        String targetValue = null;
        ModifiedObject obj = _data.get(resultName);
        TuningType type = (TuningType)obj.getContent();
        TuningType.Custom custom = type.getCustom();
        targetValue = type.getCustom().getSettings().getTargetValue();
        if(custom.getSettings().getROC() != null) {
            customType = custom.getSettings().getROC();
        } else if(custom.getSettings().getLift() != null) {
            customType = custom.getSettings().getLift();
        } else if(custom.getSettings().getProfit() != null) {
            customType = custom.getSettings().getProfit();
        }

        CostMatrixType costType = custom.getCostMatrix();

        // build a data, use customType to hold
        // either the ROC, Lift or Profit settings

        data = new TuningCustomData(targetValue, customType, costType);

        return data;
    }

    /**
     * Read-only bundle of a custom tuning: target value, the ROC, Lift or Profit settings object,
     * and the cost matrix.
     */
    public class TuningCustomData {
        String _targetValue;
        Object _tuneType; // may be ROC, Lift, or Profit settings
        CostMatrixType _costMatrix;

        TuningCustomData(String targetValue, Object tuneType,
                         CostMatrixType costMatrix) {
            _targetValue = targetValue;
            _tuneType = tuneType;
            _costMatrix = costMatrix;
        }

        public String getTargetValue() {
            return _targetValue;
        }

        public Object getTuneType() {
            return _tuneType;
        }

        public CostMatrixType getCostMatrix() {
            return _costMatrix;
        }
    }

    /**
     * Pairs a result's model id with its copied tuning. The dirty flag is set by any setter and
     * never cleared, so finish() reports a result once it has been touched, even if it was set
     * back to the same choice.
     */
    class ModifiedObject {
        private String _modelId;
        private Object _content;
        private boolean _modified = false;

        ModifiedObject(String modelId, Object type) {
            _modelId = modelId;
            _content = type;
        }

        String getId() {
            return _modelId;
        }

        Object getContent() {
            return _content;
        }

        boolean isDirty() {
            return _modified == true;
        }

        void setModified() {
            _modified = true;
        }
    }

    public Context getContext() {
        return _context;
    }

    /**
     * No checks are made here; every setter accepts its input as given.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Always reports a change, so the dialog never skips finish() on the grounds that nothing
     * changed.
     */
    public boolean isModified() throws ValidationException {
        return true;
    }

    public Object getUserObject() {
        return _modifiedSettings;
    }

    /**
     * The output is keyed by model id, not result name. If two results share a model id, whichever
     * put runs last wins, and Hashtable key order is unspecified.
     */
    public void finish() throws Exception {
        Hashtable<String, TuningType> content =
            new Hashtable<String, TuningType>();

        for(String resultName : _data.keySet()) {
            ModifiedObject obj = _data.get(resultName);
            if(obj.isDirty()) {
                content.put(obj.getId(), (TuningType)obj.getContent());
            }
        }
        // A fresh table replaces any earlier one under this key, so repeated calls reflect only
        // the current dirty set.
        _modifiedSettings.put("MODEL_SETTING_TUNE_OPTION", content);
    }

    public void clear() {
    }

    /**
     * Registers this object on the context under "TUNE_STATE" so tab panels can find it. The ROC
     * tab state is created only when the compare node shows ROC, so getRocState may return null.
     */
    public void load() throws Exception {
        _shareState = new SharedTestEditorState(_testCompareNode);
        _context.setProperty("TUNE_STATE", this);
        if(_testCompareNode.isShowROC()) {
            _rocState = new ROCTabPanelState(_shareState, _context);
        }
        _liftState = new LiftTabState(_shareState, _context);
        _profitState = new ProfitTabState(_shareState, _context);
        _benefitState = new CostBenefitTabState(_shareState, _context);
        _costState = new CostMatrixTabState(_shareState, _context);
    }

    /**
     * Ignores the passed component and parents the dialog on the IDE main window. It returns the
     * answer from the confirmation dialog identified by "TUNE_SKIPPED_WARNING".
     */
    public boolean confirm(Component component) {
        boolean val = false;
        val =
                MessageDialog.optionalConfirm("TUNE_SKIPPED_WARNING",
                                              Ide.getMainWindow(),
                                              DialogsLrb.get("TUNE_APPLY_TUNNING_INFO"),
                                              DialogsLrb.get("TUNE_DIALOG_TITLE"),
                                              null);

        return val;
    }

    public SharedTestEditorState getShareState() {
        return _shareState;
    }

    public ROCTabPanelState getRocState() {
        return _rocState;
    }

    public LiftTabState getLiftState() {
        return _liftState;
    }

    public ProfitTabState getProfitState() {
        return _profitState;
    }

    public CostBenefitTabState getBenefitState() {
        return _benefitState;
    }

    public CostMatrixTabState getCostState() {
        return _costState;
    }

    public TestCompareNode getTestCompareNode() {
        return _testCompareNode;
    }

    public Vector<Object> getModelTargetValues() {
        return _targetValues;
    }

    /**
     * Read-only cost matrix table: no cell is editable and setValueAt discards input. Reads go
     * straight to the provider through the base model.
     */
    public static class MatrixModel extends BaseCostMatrixTableModel {
        public MatrixModel(BaseCostMatrixDataProvider provider) {
            super(provider);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return super.getValueAt(rowIndex, columnIndex);
        }

        public void setValueAt(Object obj, int rowIndex, int columnIndex) {
        }
    }


    /**
     * Two by two cost view, with rows as actual and columns as predicted, positive target first
     * and the other target second. Only the false-negative cost comes from the matrix. The other
     * three cells are fixed at 0, 1 and 0.
     */
    public static class TuneMatrixDataProvider implements BaseCostMatrixDataProvider {
        private String _positiveTarget;
        private String _otherTarget;
        private double _truePositiveCost = 0.0;
        private double _falseNegativeCost;
        private double _falsePositiveCost = 1.0;
        private double _trueNegativeCost = 0.0;
        private NumberFormat _percentageFormat;

        TuneMatrixDataProvider(String positiveTarget, String otherTarget,
                               CostMatrixType costMatrix, NumberFormat format) {
            _percentageFormat = format;
            _positiveTarget = positiveTarget;
            _otherTarget = otherTarget;
            // Takes the first item whose actual is the positive target and whose prediction is
            // not. For positive "Y" and item (Y, N, 3.0), cell (0,1) shows 3.0. With no such item
            // the cost stays 0.0.
            for(CostMatrixType.Item item : (List<CostMatrixType.Item>)(List)costMatrix.getItem()) {
                String actual = item.getActual();
                String predict = item.getPredict();
                double cost = item.getCost();
                if(actual.compareTo(positiveTarget) == 0 &&
                   predict.compareTo(positiveTarget) != 0) {
                    // matrix is positive, other
                    _falseNegativeCost = cost;
                    break;
                }
            }

        }

        public Object[] getTargetValues() {
            return new Object[] { _positiveTarget, _otherTarget };
        }

        /**
         * Each cell is formatted with the supplied NumberFormat; a percent format would show the
         * false-positive 1.0 as "100%". Any index outside the 2 by 2 range yields "Undefined".
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(rowIndex == 0 && columnIndex == 0) {
                return _percentageFormat.format(_truePositiveCost);
            } else if(rowIndex == 0 && columnIndex == 1) {
                return _percentageFormat.format(_falseNegativeCost);
            } else if(rowIndex == 1 && columnIndex == 0) {
                return _percentageFormat.format(_falsePositiveCost);
            } else if(rowIndex == 1 && columnIndex == 1) {
                return _percentageFormat.format(_trueNegativeCost);
            } else {
                return "Undefined";
            }
        }

        /**
         * Edits are discarded, which matches MatrixModel reporting every cell as not editable.
         */
        public void setValueAt(Object obj, int rowIndex, int columnIndex) {
        }
    }
}
