/*
 * Holds the state behind a cost/benefit tuning tab: test results from the shared parent state, the
 * distinct target values across them, a default benefit WeightsType, and one BenefitData per test
 * result name. load() must run before most other members are used, because it fills the target
 * values, the default weights, the benefit map and the benefit table model. The TuneState is read
 * from the context property "TUNE_STATE" each time it is needed. Per-result weights feed
 * getTuneCostMatrix, which expands them into a square actual/predict matrix, and the nested table
 * models present weights and per-result tuning rows to Swing tables.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.xmlschema.CostMatrixType;
import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.model.Attributes;
import oracle.ide.model.Element;

public class CostBenefitTabState {

    private SharedTestEditorState _parentTestViewerState;
    private Context _context;
    
  /**
   * Set in the constructor, then read again in load() so results added to the parent state later
   * are picked up.
   */
  private List<TestResult> _testResults;
    /**
     * Distinct target values in first-seen order across all test results; the cost matrix uses
     * this order for its rows and columns.
     */
    private Vector<String> _targetValues;
    private String _selectedTargetValue;
    private String _selectedTestResult;
    
    private WeightsType _weights;
    /**
     * Keyed by test result name; as a TreeMap it iterates in sorted key order, which
     * BenefitTuneTableModel uses to turn a row index into a result name.
     */
    private TreeMap<String, BenefitData> _benefitdata;
    
    private BenefitTuneTableModel _benefitTableModel;

    public SharedTestEditorState getParentTestViewerState() {
        return _parentTestViewerState;
    }

    public CostBenefitTabState(SharedTestEditorState parentState, Context context) {
        super();
        _parentTestViewerState = parentState;
        _context = context;
        _targetValues = new Vector<String>();
        _benefitdata = new TreeMap<String, BenefitData>();
        _benefitTableModel = null;

    // The parent state must be non-null here, since its results are read right away.
    _testResults = _parentTestViewerState.getTestResults();
    }

    public void load() throws Exception {

    // Cast without a check, so the context must already hold a TuneState under this key or the
    // code below fails.
    TuneState tuneState = (TuneState) _context.getProperty("TUNE_STATE");


        //collect the target values of all test results
        _targetValues.clear();

        _testResults = _parentTestViewerState.getTestResults();

        // Each result is cast to ClassTestResult, so load() throws ClassCastException if any
        // result is of another kind.
        for (Iterator it = _testResults.iterator(); it.hasNext();) {
            TestResult tr = (TestResult)it.next();
            ClassTestResult ctr = (ClassTestResult)tr;
            // Merges while deduplicating, e.g. results with target values [A, B] and [B, C] give
            // [A, B, C].
            for (String tv : ctr.getTargetValues()) {
                if (!_targetValues.contains(tv)) {
                    _targetValues.add(tv);
                }
            }
        }

        // get(0) throws when no result has any target value, so load() needs at least one.
        this.setSelectedTargetValue(_targetValues.get(0));
        
        // This default WeightsType is the object that setBenefitWeight edits and
        // setTuneBenefitWeight copies from.
        _weights = tuneState.getDefaultTuningBenefit();        
        loadBenefitData();
    }

    private void loadBenefitData() throws Exception {
        
        TuneState tuneState = (TuneState)_context.getProperty("TUNE_STATE");
        
        // A result whose name is already a key replaces that entry; entries are not cleared before
        // the loop.
        for (TestResult testResult : _testResults) {
            String name = testResult.getName();
            WeightsType tuneBenefit = tuneState.getTuningBenefit(name);            
            BenefitData data = new BenefitData(testResult.getMiningAlgorithm(), testResult.getCreationTime(), tuneBenefit);
            _benefitdata.put(name, data);
        }
        
        // A fresh model is built on each load, wrapping the same map, so callers must fetch it
        // again after load().
        _benefitTableModel = new BenefitTuneTableModel(tuneState, _benefitdata);
    }

    public void setSelectedTargetValue(String tvs) {
        this._selectedTargetValue = tvs;
    }

    public String getSelectedTargetValue() {
        return _selectedTargetValue;
    }

    /**
     * A placeholder model with one row showing the loading text, for display before load()
     * finishes.
     */
    public BenefitTuneTableModel getLoadingBenefitTableModel() {
        return new BenefitTuneTableModel();
    }
    
    public BenefitTuneTableModel getBenefitTuneTableModel() {
        return _benefitTableModel;
    }

    public Vector<String> getTargetValues() {
        return _targetValues;
    }

    public void setSelectedTestResult(String str) {
        _selectedTestResult = str;
    }
    
    public String getSelectedTestResult() {
        return _selectedTestResult;
    }
    
    public Context getContext() {
        return _context;
    }
    
    /**
     * Linear search by name; returns null when nothing is selected or no result has that name.
     */
    public TestResult getSelectedTestResultObj() {
        
        for (TestResult tr : _testResults) {
            if (tr.getName().equals(this.getSelectedTestResult())) {
                return tr;
            }
        }
        
        return null;
    }
    
    /**
     * Table model over a WeightsType, one row per weight item, with the target value shown
     * read-only and the benefit weight editable.
     */
    public static class WeightSettingsModel extends GenericBaseTableModel {
        
        private static final int COLUMN_COUNT = 2;
        public static final int TARGET_VALUE = 0;
        public static final int BENEFIT_VALUE = 1;
        
        private static String[] _benefits_columnNames = { oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_BENEFIT_TARGET_TABLE_FIRST_COLUMN"),
                                                  oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb.get("COST_BENEFIT_TARGET_TABLE_SECOND_COLUMN")
        };

        private WeightsType _weights = null;
        
        
        public WeightSettingsModel(WeightsType weights) {
            super();
            _weights = weights;           

            this.setColumnIdentifiers(_benefits_columnNames);
            this.setColumnCount(WeightSettingsModel.COLUMN_COUNT);
        }
        
        public int getRowCount() {
            // A null WeightsType yields an empty table instead of an error.
            return _weights == null ? 0 : _weights.getItem().size();
        }

        public Object getValueAt(int row, int col) {

            // The check only runs when assertions are enabled; otherwise a bad row fails in the
            // list lookup below.
            assert (row >= 0 && row < this.getRowCount()) : "row out of bounds!";
            
            WeightsType.Item item = (WeightsType.Item) _weights.getItem().get(row);
            
            Object val = null;
            
            switch (col) {
                
                case TARGET_VALUE:
                    val = item.getTargetValue();
                    break;
                    
                case BENEFIT_VALUE:
                    val = item.getWeight();
                    break;

                default:
                    // With assertions disabled an unknown column returns null.
                    assert(false) : "Out of bounds column";
            }
            
            return val;
        }

        public Class<?> getColumnClass(int column) {
            if (column == BENEFIT_VALUE) return Double.class;
            return String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return column == BENEFIT_VALUE;
            
        }

        /**
         * Only the benefit column is written, and aValue must be a Double; getColumnClass reports
         * Double for that column so table editors supply one.
         */
        public void setValueAt(Object aValue, int row, int column) {
            
            WeightsType.Item i = (WeightsType.Item)_weights.getItem().get(row);
            if (column == BENEFIT_VALUE) {
                i.setWeight((Double)aValue);                
            }
        }
    }

    /**
     * Sets the first item whose target value equals the given one; with no match nothing changes.
     * Needs load() to have set _weights.
     */
    public void setBenefitWeight(String targetValue, double weight) {
        
        for (WeightsType.Item i : (List<WeightsType.Item>) (List) _weights.getItem()) {
            if (i.getTargetValue().compareTo(targetValue) == 0) {
                i.setWeight(weight);
                break;
            }
        }
    }

    public WeightsType getBenefitWeight() {
        return _weights;
    }
    
    /**
     * The name must be a key in the benefit map, else this throws NullPointerException. The
     * result's weights become the object returned by copyMetadataObject, and the entry is flagged
     * modified.
     */
    public WeightsType setTuneBenefitWeight(String testResultName) {

        WeightsType copy = (WeightsType) MetaDataHelper.copyMetadataObject(_weights);

        BenefitData data = _benefitdata.get(testResultName);
        data.setWeights(copy);
        data.setModified(true);
        
        return copy;
    }

    public WeightsType getTuneBenefitWeight(String testResultName) {
        return _benefitdata.get(testResultName).getWeights();
    }

    /**
     * Builds an n-by-n matrix in row-major order over the target values. Example: values [A, B]
     * with weights A=2.0, B=0.5 give (A,A,2.0), (A,B,0), (B,A,0), (B,B,0.5).
     */
    public CostMatrixType getTuneCostMatrix(String testResultName) {
        
        CostMatrixType cm = new CostMatrixType();
        WeightsType weights = this._benefitdata.get(testResultName).getWeights();
        
        int sz = _targetValues.size();
        
        for (int i=0; i<sz; i++) {
            String actual = _targetValues.get(i);
            for (int j=0; j<sz; j++) {
                String predict = _targetValues.get(j);
                
                CostMatrixType.Item item = new CostMatrixType.Item();
                item.setActual(actual);
                item.setPredict(predict);
                
                // the diagonal carries the benefit weight, all other cells are zero
                if (i == j) {
                    // On the diagonal, a target value with no matching weight item leaves that
                    // cell's cost unset.
                    for (WeightsType.Item wi : (List<WeightsType.Item>) (List) weights.getItem()) {
                        if (wi.getTargetValue().compareTo(actual) == 0) {
                            item.setCost(wi.getWeight());
                            break;
                        }
                    }
                }
                else {
                    item.setCost(0D);
                }
                
                cm.getItem().add(item);
            }
        }
        
        return cm;
    }
    
    /**
     * Per-result row data implementing the IDE Element interface; as an inner class it is tied to
     * its outer tab state. Most Element methods return null or an empty string, and the short
     * label is only what setLabel stored.
     */
    public class BenefitData implements Element {
        
        private String _algorithm;
        private Date _creation_date;
        private WeightsType _weights = null;
        /**
         * Set to true by setTuneBenefitWeight; nothing in this class resets it.
         */
        private boolean _modified = false;

        private String _label;
        
        public BenefitData(final String alg, final Date creationDate, final WeightsType wt) {
            super();
            _algorithm = alg;
            _creation_date = creationDate;
            _weights = wt;
        }
        
        public void setLabel(String label) {
            _label = label;
        }

        public boolean mayHaveChildren() {
            return false;
        }

        public Iterator<Element> getChildren() {
            return null;
        }

        public Attributes getAttributes() {
            return null;
        }

        public Object getData() {
            return null;
        }

        public String getShortLabel() {
            return _label;
        }

        public String getLongLabel() {
            return "";
        }

        public Icon getIcon() {
            return null;
        }

        public String getToolTipText() {
            return "";
        }

        public String toString() {
            return "";
        }

        public String getAlgorithm() {
            return _algorithm;
        }

        public Date getCreationDate() {
            return _creation_date;
        }

        public WeightsType getWeights() {
            return _weights;
        }
        
        public void setWeights(WeightsType w) {
            _weights = w;
        }
        
        public void setModified(boolean modified) {
            _modified = modified;
        }
        
        public boolean isModified() {
            return _modified;
        }
    }

    /**
     * Table model with one row per BenefitData, showing result name, tuning kind, algorithm and
     * creation date; with a null map it shows a single loading row.
     */
    public class BenefitTuneTableModel extends GenericBaseTableModel {
        
        
        public static final int RESULT_NAME = 0;
        public static final int TUNE = 1;
        public static final int ALGORITHM = 2;
        public static final int CREATION_DATE = 3;


        protected Vector<String> _colNames;
        protected Map<String, BenefitData> _benefitdata = null;
        private TuneState _tuneState;

        private final String LOADING = TestViewerLrb.get("LOADING");
        
        /**
         * Display strings for the tuning kinds shown in the TUNE column.
         */
        private String TUNE_NONE = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_NONE");
        private String TUNE_BENEFIT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_BENEFIT");
        private String TUNE_COST = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_COST");
        private String TUNE_ROC = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_ROC");
        private String TUNE_LIFT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_LIFT");
        private String TUNE_PROFIT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_PROFIT");

        
        public BenefitTuneTableModel() {
            this(null, null);
        }
        
        /**
         * Passing a null map puts the model in loading mode, where the tune state is not
         * consulted.
         */
        public BenefitTuneTableModel(TuneState tuneState, Map<String, BenefitData> benefitdata) {

            super();
            
            _colNames = new Vector<String>();
            _colNames.add(TestViewerLrb.get("RESULT_NAME"));
            _colNames.add(PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"));
            _colNames.add(TestViewerLrb.get("ALGORITHM"));
            _colNames.add(TestViewerLrb.get("CREATION_DATE"));

            this.setColumnIdentifiers(_colNames);

            _benefitdata = benefitdata;

            // without data a single "loading" row is shown
            setRowCount( _benefitdata == null ? 1 : benefitdata.size() );
            setColumnCount(_colNames.size());
            _tuneState = tuneState;
        }
     
        
        public String getColumnName(int column) {
            return _colNames.get(column);
        }

        /**
         * The class comes from the first row's value, so in loading mode every column reports
         * String, and CREATION_DATE reports the runtime class of the stored date.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column) != null ? getValueAt(0, column).getClass() : String.class;
        }

        public Object getValueAt(int row, int column) {
            
            if (_benefitdata == null) {
                return column == 0 ? LOADING : null;
            } else {
                // The key array is rebuilt on each call and indexed by row, so row order follows
                // the map's key order; for a TreeMap that is sorted by name.
                Object[] keys = _benefitdata.keySet().toArray();
                String name = (String) keys[row];
                BenefitData data = _benefitdata.get(keys[row]);
                
                if (column == RESULT_NAME) {
                    return name;
                } else if (column == ALGORITHM) {
                    return data._algorithm;
                } else if (column == CREATION_DATE) {
                    return data._creation_date;
                } else if (column == TUNE) {
                    // The first tuning check that matches decides the label; if none match, the
                    // method falls through and returns null.
                    if (_tuneState.isTuningNone(name)) return TUNE_NONE;
                    else if (_tuneState.isTuningBenefit(name)) return TUNE_BENEFIT;
                    else if (_tuneState.isTuningCost(name)) return TUNE_COST;
                    else if (_tuneState.isTuningCustomROC(name)) return TUNE_ROC;
                    else if (_tuneState.isTuningCustomLift(name)) return TUNE_LIFT;
                    else if (_tuneState.isTuningCustomProfit(name)) return TUNE_PROFIT;
                }
            }
            
            return null;
        }
    }
}
