/*
 * Holds the data behind the ROC tab of the test viewer: per-target and per-result ROC point lists
 * read from the database, accuracy statistics derived from them, a table model and a graph model.
 * load() gathers the target values and picks the selected one. It then calls loadROC, which
 * queries or reuses cached ROC lists and builds the table model, and loadROCGraph, which turns the
 * cached lists and statistics into graph rows. The ROC lists and statistics are cached under
 * target value and then result name, so switching target and calling refreshROCStatData only
 * queries the database for targets not yet seen. refreshCustomThresholdData updates the
 * custom-point index kept in the cached statistics.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.dialog.test.TuneState;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.model.Attributes;
import oracle.ide.model.Element;

/*
 * The state of the ROC tab panel in the test viewer.
 * 
 */
public class ROCTabPanelState {
	private SharedTestEditorState _parentTestViewerState;
	private Context _context;
	private List<TestResult> _testResults;
	private Vector<String> _targetValues;
	private String _selectedTargetValue;
	private String _selectedTestResult;
	/**
	 * ROC point lists cached by target value, then by result name (the TestResult's toString);
	 * filled by loadROC and never cleared here.
	 */
	private HashMap<String, Map<String,List<ROCData>>> _rocdata;
	/**
	 * Statistics cached with the same two-level keys as _rocdata; an entry exists only after
	 * loadStatisticsData has run for that target and result.
	 */
	private HashMap<String, Map<String,StatisticsData>> _statdata;
	/**
	 * Diagonal confusion-matrix counts keyed by result name, then by actual target value; unlike
	 * the ROC caches this is not split by target value.
	 */
	private HashMap<String, Map<String,Integer>> _confusionMatrix;
	public final static String CUSTOM_THRESHOLD_OP_HIT_RATIO = "CUSTOM_THRESHOLD_OP_HIT_RATIO";
	public final static String CUSTOM_THRESHOLD_OP_FALSE_ALARM = "CUSTOM_THRESHOLD_OP_FALSE_ALARM";
	public final static String CUSTOM_THRESHOLD_OP_FALSE_RATIO = "CUSTOM_THRESHOLD_OP_FALSE_RATIO";
	/**
	 * Must hold one of the three constants above by identity, because refreshCustomThresholdData
	 * compares it with == rather than equals.
	 */
	private String _customThresholdOption; 
    private double _customThresholdValue;
    /**
     * Stays null until loadROC has run; replaced with a new model on every loadROC call.
     */
    private ROCTableModel _rocTableModel;
	private DefaultGraphDataModel _rocGraphModel;
	
	/**
	 * @return the shared test viewer state 
	 */
	@SuppressWarnings("oracle.jdeveloper.java.unused-method")
	public SharedTestEditorState getParentTestViewerState() {
		return _parentTestViewerState;
	}
    
	/**
	 * Constructor
	 * @param parentStateObj state object for the test viewer
	 * @param context
	 */
	public ROCTabPanelState(SharedTestEditorState parentStateObj, Context context) {
		super();
		_parentTestViewerState = parentStateObj;
		_context = context;
		_targetValues = new Vector<String>();
		_rocdata = new HashMap<String, Map<String,List<ROCData> >>();
		_statdata = new HashMap<String, Map<String,StatisticsData> >();
		_confusionMatrix = new HashMap<String, Map<String, Integer>>();
		_customThresholdOption = CUSTOM_THRESHOLD_OP_HIT_RATIO;
		_customThresholdValue = 0d;
		_rocTableModel = null;
		_testResults = _parentTestViewerState.getTestResults();
		// Created once and reused: loadROCGraph clears it and refills it rather than replacing it,
		// so views holding this model keep working.
		_rocGraphModel = new DefaultGraphDataModel(null, new Integer(61), null, null, (Object[][])null);
		// Both axes carry fractions that lie between 0 and 1, and 1 is passed for each axis.
		_rocGraphModel.setX1(TestViewerLrb.get("FALSE_POSITIVE_FRACTION"), new Double(1));
		_rocGraphModel.setY1(TestViewerLrb.get("TRUE_POSITIVE_FRACTION"), new Double(1));
	}

	/**
	 * Load the roc data, statistics data, and confusion
	 * matrix data from the database table for all test results.
	 * @throws Exception
	 */
	public void load()
	throws Exception {
	    Connection conn = Connections.getUniqueConnection(_context);
		SQLHelper sqlHelper = new SQLHelper();
		// Cleared so a reload does not keep target values from results that are no longer in the
		// shared state.
		_targetValues.clear();
		_testResults = _parentTestViewerState.getTestResults();
		try {
	        Iterator<TestResult> testResultIter = _testResults.iterator();
	        while(testResultIter.hasNext()) {
		        TestResult testResult = testResultIter.next();
	        	// Only results that report ROC output contribute target values; each value is
	        	// added once, in the order first seen, so two results with targets {A,B} and {B,C}
	        	// give A, B, C.
	        	if(((ClassTestResult)testResult).rocResultExists()){
	        		Iterator<String> targetValueIter = ((ClassTestResult)testResult).getTargetValues().iterator();
	        		while(targetValueIter.hasNext()){
	        			String targetValue = targetValueIter.next();
	        			if(!_targetValues.contains(targetValue)){
	        				_targetValues.add(targetValue);
	        			}
	        		}
	        	}
	        }
	        
	        // Needs at least one test result, and each one must be a ClassTestResult for the casts
	        // here and above. If the first result has no least target value, the first collected
	        // value is used instead.
	        String leastTargetValue = ((ClassTestResult)_testResults.get(0)).getLeastTargetValue(); 
	        if (leastTargetValue == null ) leastTargetValue = (String)_targetValues.get(0);
	        // The selection must be set before loadROC and loadROCGraph, since both key their
	        // caches by the selected target value.
	        this.setSelectedTargetValue(leastTargetValue);

	        //load roc table model data
            loadROC(conn);           

	        //load data required for roc curve graph
	        loadROCGraph();
	        
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			sqlHelper.close();
			// The connection is closed here whether loading succeeded or not; loadROC and
			// loadROCGraph receive it only for the length of this call.
			conn.close();
		}
	}
	
	/**
	 * Refresh the roc table model and graph model, as well as the statistics data
	 * and the roc data.
	 * @throws Exception
	 */
	@SuppressWarnings("oracle.jdeveloper.java.unused-local-variable")
	public void refreshROCStatData()
	throws Exception {
		// Reloads for the current selected target only; the target list and test result list are
		// not re-read, so call load() when the results themselves change.
		Connection conn = Connections.getUniqueConnection(_context);
		try {
	        //load roc table model data
	        loadROC(conn);           
	        //load data required for roc curve graph
	        loadROCGraph();
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			conn.close();
		}
	}
	
	/**
	 * Load the ROC data and statistics data based on the target value. 
	 * 
	 */
	private void loadROC(Connection conn)
	throws Exception{
		Iterator<TestResult> testResultIter;
		TestResult testResult;
		List<ROCData> rocList;
		String targetValue = this.getSelectedTargetValue();
		// Number of decimal digits kept for the true and false positive fractions in the query
		// below.
		int digits = 10;
		// Upper bound used both for the sampling filter in the query and as the list and fetch
		// size.
		int numSamples = 3000;
		SQLHelper sqlHelper = new SQLHelper();
		// TreeMaps, so the table rows built from these maps are ordered by result name rather than
		// by the order of the test results.
		Map<String,List<ROCData>> rocTestResultMap = new TreeMap<String,List<ROCData>>();
		Map<String,StatisticsData> statTestResultMap = new TreeMap<String,StatisticsData>();
		try{
			testResultIter = _testResults.iterator();
	        while(testResultIter.hasNext()) {
		        testResult = testResultIter.next();
			    String resultName = testResult.toString();
		        //get confusion matrix diagonal values
			    Map<String, Integer> confusionMatrix = _confusionMatrix.get(resultName);
			    // The confusion matrix is read only once per result; later calls for other target
			    // values reuse it.
			    if(confusionMatrix == null) {
			    	confusionMatrix = new HashMap<String, Integer>();
			    	String confusionMatrixTable = ((ClassTestResult)testResult).getConfusionMatrixTable();
			    	// Only diagonal cells are fetched (actual equals predicted), giving the count
			    	// of correct predictions per actual target value.
			    	sqlHelper.pstmt = conn.prepareStatement("select actual_target_value, value from " + confusionMatrixTable +
			    			" where actual_target_value = predicted_target_value");
			    	sqlHelper.rs = sqlHelper.pstmt.executeQuery();
		        	String actualValue;
        			int count;
	        		while(sqlHelper.rs.next()){
			        	actualValue = sqlHelper.rs.getString("actual_target_value");
			        	count = sqlHelper.rs.getInt("value");
			        	confusionMatrix.put(actualValue, new Integer(count));
			        }
			    	_confusionMatrix.put(resultName, confusionMatrix);
			    }
			    String resultTable = ((ClassTestResult)testResult).geRocResultTable(targetValue);
			    Double auc = ((ClassTestResult)testResult).getRocAreaUnderCurve(targetValue);
		        //get roc data from the database to draw the roc curve graph.
	    		Map<String, List<ROCData>> rocTargetValueMap= _rocdata.get(targetValue); 
	    		if (rocTargetValueMap==null){
	    			rocTargetValueMap = new HashMap<String,List<ROCData>>();
	    			_rocdata.put(targetValue, rocTargetValueMap);
	    		}
	    		// A result's ROC list is queried only the first time this target value is
	    		// selected; after that the cached list is reused.
	    		if (rocTargetValueMap.get(resultName)==null){
                    //collect PROB, TP, FN, FP, TN records from every ROC result table.
	    			rocList = new ArrayList<ROCData>();
                    ((ArrayList<ROCData>)rocList).ensureCapacity(numSamples);
		    		// ORA_HASH maps each row number to a bucket from 0 to rowcount-1 with a fixed
		    		// seed, and rows in buckets below numSamples are kept. A table of 2000 rows
		    		// therefore keeps every row, while a large table keeps roughly 3000 rows, and
		    		// the fixed seed gives the same sample each time. Rows come back ordered by
		    		// false positive fraction and then true positive fraction, the order the curve
		    		// is drawn in.
		    		String roc_sql = "SELECT TRUNC(PROBABILITY,25) PROBABILITY, TRUNC(TRUE_POSITIVE_FRACTION," + digits + ") TRUE_POSITIVE_FRACTION, TRUNC(FALSE_POSITIVE_FRACTION," + digits + ") FALSE_POSITIVE_FRACTION, " +
		    			"TRUE_POSITIVES, FALSE_NEGATIVES, FALSE_POSITIVES, TRUE_NEGATIVES " +
		    			"FROM (SELECT t.*, ROWNUM RNUM FROM " + resultTable + " t) " + 
                        "WHERE ORA_HASH(RNUM,((SELECT COUNT(*) FROM " + resultTable + ")-1),12345) < " + numSamples + " " +
                        "ORDER BY FALSE_POSITIVE_FRACTION , TRUE_POSITIVE_FRACTION ";
		    		sqlHelper.pstmt = conn.prepareStatement(roc_sql);
		    		sqlHelper.pstmt.setFetchSize(numSamples);
		    		sqlHelper.rs = sqlHelper.pstmt.executeQuery();
		    		int tp, tn, fp, fn;
		    		double tpf, fpf, prob;
			        while(sqlHelper.rs.next()){
			        	tp = sqlHelper.rs.getInt("TRUE_POSITIVES");
			        	fn = sqlHelper.rs.getInt("FALSE_NEGATIVES");
			        	fp = sqlHelper.rs.getInt("FALSE_POSITIVES");
			        	tn = sqlHelper.rs.getInt("TRUE_NEGATIVES");
			        	tpf = sqlHelper.rs.getDouble("TRUE_POSITIVE_FRACTION");
			        	fpf = sqlHelper.rs.getDouble("FALSE_POSITIVE_FRACTION");
			        	prob = sqlHelper.rs.getDouble("PROBABILITY");
			        	rocList.add(new ROCData(prob, tp, fn, fp, tn, tpf, fpf));
			        }
			        
			        // Cached before loadStatisticsData is called below, which reads the list back
			        // from _rocdata.
			        rocTargetValueMap.put(resultName, rocList);
	    		}
	    		else
	    			rocList = (List<ROCData>)rocTargetValueMap.get(resultName);   			
	    		
		        //retrieve statistical data
	    		loadStatisticsData(resultName, auc, testResult.getMiningAlgorithm(), testResult.getCreationTime());
		        rocTestResultMap.put(resultName, rocList);
		        // Reads back the entry loadStatisticsData has just made sure exists.
		        statTestResultMap.put(resultName, (StatisticsData)_statdata.get(this.getSelectedTargetValue()).get(resultName));
	        }
	        // A TuneState stored in the context under TUNE_STATE switches the table to the variant
	        // with an extra tuning column.
	        TuneState tuneState = (TuneState)_context.getProperty("TUNE_STATE");
	        if (tuneState == null)
	        	_rocTableModel = new ROCTableModel(statTestResultMap, rocTestResultMap);
	        else
	        	_rocTableModel = new ROCTuneTableModel(tuneState, statTestResultMap, rocTestResultMap);
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			sqlHelper.close();
		}
	}
	
	/**
	 * Load the ROC graph data to draw the ROC curves.
	 * include the maximum overall accuracy point, maximum average accuracy point, 
	 * the current model accuracy point, the custom accuracy point.
	 */
	private void loadROCGraph(){
        ArrayList<Color> lineColors = new ArrayList<Color>();
		Iterator<TestResult> testResultIter;
		TestResult testResult;
		// Both maps must already hold entries for the selected target, so this runs only after
		// loadROC.
		Map<String, List<ROCData>> rocTargetValueMap= _rocdata.get(this.getSelectedTargetValue()); 
		Map<String, StatisticsData> statTestResultMap = _statdata.get(this.getSelectedTargetValue());
		String testResultLabel;
		List<ROCData> rocList;
		StatisticsData statistics;
	    testResultIter = _testResults.iterator();
	    int idx = 0;
        int numLines = 0;
	    int i;
        int index = 0;
	    _rocGraphModel.clear();

        //Calculate the number of rows in the data model
        while(testResultIter.hasNext()) {
	        testResult = testResultIter.next();
	    	rocList = (List<ROCData>)rocTargetValueMap.get(testResult.toString());
	    	if(rocList != null && rocList.size() > 0){
	    		++numLines;
	    		lineColors.add((Color)_parentTestViewerState.getTestResultGraphColors().get(idx));
	    	}
	    	++idx;
	    }
        // Five graph rows per counted result: one curve row and four single-point rows. With two
        // results, rows 0 and 1 are the curves, rows 2 to 5 are the first result's points and rows
        // 6 to 9 the second's.
        Object[][] roc_graph_data = new Object[numLines*5][];
        Object[] row_labels = new Object[numLines*5];
        Object[] row_marker = new Object[numLines*5];
        
	    testResultIter = _testResults.iterator();
	    // get points to draw roc curve
	    while(testResultIter.hasNext()) {
	        testResult = testResultIter.next();
	    	testResultLabel = testResult.toString();
	    	rocList = (List<ROCData>)rocTargetValueMap.get(testResultLabel);
	    	// Each curve row is a flat array of alternating x,y values, false positive fraction
	    	// then true positive fraction, so a list of 3 points gives 6 entries.
	    	roc_graph_data[index] = new Object[rocList.size()*2];
            i = 0;
	    	for(int j=0; j<rocList.size();j++){
            	roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(j)).getFalsePositivesFraction());
            	roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(j)).getTruePositivesFraction());
	    	}
            row_labels[index] = TestViewerLrb.get("RESULT_NAME") + ": " + testResultLabel;
            // Marker codes per row: 0 for the curve, then 1 for max overall accuracy, 2 for max
            // average accuracy, 4 for custom and 3 for the model point.
            row_marker[index] = 0;
            ++index;
	    }
	    
	    // get max overall accuracy, max average accuracy and current model accuracy
	    testResultIter = _testResults.iterator();
	    while(testResultIter.hasNext()) {
	        testResult = testResultIter.next();
	    	testResultLabel = testResult.toString();
	    	rocList = (List<ROCData>)rocTargetValueMap.get(testResultLabel);
            statistics = (StatisticsData)statTestResultMap.get(testResultLabel);
            //Max accuracy point
            i = 0;
            roc_graph_data[index] = new Object[2];
            roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getMaxOverallAccuracyIdx())).getFalsePositivesFraction());
            roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getMaxOverallAccuracyIdx())).getTruePositivesFraction());
            row_labels[index] = TestViewerLrb.get("MAX_OVERALL_ACCURACY_COL") + ": " + testResultLabel;
            row_marker[index] = 1;

            //Max average accuracy point
            ++index;
            i = 0;
            roc_graph_data[index] = new Object[2];
            roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getMaxAvgAccuracyIdx())).getFalsePositivesFraction());
            roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getMaxAvgAccuracyIdx())).getTruePositivesFraction());
            row_labels[index] = TestViewerLrb.get("MAX_AVG_ACCURACY_COL") + ": " + testResultLabel;
            row_marker[index] = 2;

            //Custom accuracy point
            ++index;
            i = 0;
            roc_graph_data[index] = new Object[2];
            // A negative custom index means no custom threshold has been resolved yet, and the
            // point is then placed at (0,0).
            if(statistics.getCustomAccuracyIdx() >= 0){
            	roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getCustomAccuracyIdx())).getFalsePositivesFraction());
            	roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getCustomAccuracyIdx())).getTruePositivesFraction());
            }
            else{
            	roc_graph_data[index][i++] = new Double(0);
            	roc_graph_data[index][i++] = new Double(0);            	
            }
            row_labels[index] = TestViewerLrb.get("CUSTOM_ACCURACY_COL") + ": " + testResultLabel;
            row_marker[index] = 4;

            //Model accuracy point
            ++index;
            i = 0;
            roc_graph_data[index] = new Object[2];
            roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getModelAccuracyIdx())).getFalsePositivesFraction());
            roc_graph_data[index][i++] = new Double(((ROCData)rocList.get(statistics.getModelAccuracyIdx())).getTruePositivesFraction());
            row_labels[index] = TestViewerLrb.get("CURRENT_ACCURACY_COL") + ": " + testResultLabel;
            row_marker[index] = 3;
            ++index;
	    }
	    
        // add data model
        _rocGraphModel.addRowLabels(row_labels);
        _rocGraphModel.addRowMarkerShapes(row_marker);
        _rocGraphModel.addGraphData(roc_graph_data);
        // Colours are supplied one per curve; the point rows are appended after the curves.
        _rocGraphModel.addRowColors(lineColors.toArray(new Color[0]));
        
	}
	

	/**
	 * Calculate the statistics data: indexes of the maximum overall accuracy,
	 * maximum average accuracy and model point in the roc list.
	 * @param resultName
	 * @param auc 
	 * @throws Exception
	 */
	private void loadStatisticsData(String resultName, Double auc, String algorithm, Date creationDate)
	throws Exception{
		ROCData data;
		ROCData nextData;
		double prob, nextProb;
		List<ROCData> rocList;
		String targetValue = this.getSelectedTargetValue();
		double maxAvgAccuracy = 0.0, maxOverAllAccuracy = 0.0;
		int maxOverallAccuracyIdx = 0;
		int maxAvgAccuracyIdx = 0;
		int modelAccuracyIdx = 0;
		// Starts at -1, meaning no custom point yet; refreshCustomThresholdData sets it later.
		int customAccuracyIdx = -1;
	
		Map<String, List<ROCData>> rocTargetValueMap= _rocdata.get(targetValue);
		Map<String,StatisticsData> statTargetValueMap = _statdata.get(targetValue);
		
		if(statTargetValueMap == null){
	    	statTargetValueMap = new HashMap<String,StatisticsData>();
	    	_statdata.put(targetValue, statTargetValueMap);
		}
        if (statTargetValueMap.get(resultName)==null){
		    //get indexes for max accuracy, max average accuracy and current probability in roc table list.
		    rocList = rocTargetValueMap.get(resultName);
		    for(int i=0; i < rocList.size(); i++){
		    	data = (ROCData)rocList.get(i);
		    	prob = data._prob;
		    	// The last row has no successor, so its next probability counts as 0; a last row
		    	// with probability at least 0.5 therefore qualifies as the model point.
		    	nextProb = 0;
		    	if(i < rocList.size()-1){
		    		nextData = ((ROCData)rocList.get(i+1));
		    		nextProb = nextData._prob;
		    	}
		    	// The model point is where probability crosses the 0.5 cut-off, at the last row
		    	// with probability at least 0.5 before one below it. Probabilities 0.9, 0.6, 0.4
		    	// give index 1. If no row qualifies the index stays 0.
		    	if(prob >= 0.5 && nextProb < 0.5){
		    		modelAccuracyIdx = i;
		    	}
		    	// The strict comparison keeps the first index on ties, and a list whose accuracies
		    	// are all 0 keeps index 0.
		    	if(maxOverAllAccuracy < data.getAccuracy()){
		    		maxOverAllAccuracy = data.getAccuracy();
		    		maxOverallAccuracyIdx = i;
		    	}
		    	if(maxAvgAccuracy < data.getAvgAccuracy()){
		    		maxAvgAccuracy = data.getAvgAccuracy();
		    		maxAvgAccuracyIdx = i;
		    	}
		    }
   
            statTargetValueMap.put(resultName, new StatisticsData(auc, maxOverallAccuracyIdx, maxAvgAccuracyIdx, customAccuracyIdx, modelAccuracyIdx, algorithm, creationDate));			
        }
	}
	
	/**
	 * Find, for every result, the roc point nearest to the custom threshold
	 * value and store its index as the custom accuracy index.
	 */
	public void refreshCustomThresholdData() {
		String targetValue = this.getSelectedTargetValue();
		int customAccuracyIdx = 0;
		double lower = 0d;
		double upper = 0d;
		// Uses only the results cached for the selected target, so loadROC must have run for it
		// first.
		Map rocTargetValueMap= _rocdata.get(targetValue); 
		Map statTargetValueMap = _statdata.get(targetValue);
		String resultName;
		List rocList;

		for (Iterator nitr=rocTargetValueMap.keySet().iterator();nitr.hasNext();){
			resultName = (String)nitr.next();
			rocList = (List)rocTargetValueMap.get(resultName);
			for(int i=0; i < rocList.size()-1; i++){
                if (this.getCustomThresholdOption()==CUSTOM_THRESHOLD_OP_HIT_RATIO){
			    	lower = ((ROCData)rocList.get(i)).getTruePositivesFraction();
			    	upper = ((ROCData)rocList.get(i+1)).getTruePositivesFraction();
			    }
			    else if ( this.getCustomThresholdOption()==CUSTOM_THRESHOLD_OP_FALSE_ALARM){
			    	lower = ((ROCData)rocList.get(i)).getFalsePositivesFraction();
			    	upper = ((ROCData)rocList.get(i+1)).getFalsePositivesFraction();
			    }
			    else if ( this.getCustomThresholdOption()==CUSTOM_THRESHOLD_OP_FALSE_RATIO){
			    	// False-ratio option compares the false positives to false negatives ratio at
			    	// each point, computed in double.
			    	lower = (double)((ROCData)rocList.get(i)).getFalsePositives()/
			    	((ROCData)rocList.get(i)).getFalseNegatives();
			    	upper = (double)((ROCData)rocList.get(i+1)).getFalsePositives()/
			    	((ROCData)rocList.get(i+1)).getFalseNegatives();
			    }
			    if(_customThresholdValue >= lower && _customThresholdValue <= upper){
			    	if ((_customThresholdValue-lower) <= (upper-_customThresholdValue))
			    	    customAccuracyIdx = i;
			    	else
			    		customAccuracyIdx = i+1;
			    	// Stops at the first bracketing pair, so with repeated metric values the
			    	// earliest matching pair wins.
			    	break;
			    }
			}
			
			((StatisticsData)statTargetValueMap.get(resultName)).setCustomAccuracyIdx(customAccuracyIdx);
		}
	}

	/**
	 * Set the target value that is selected by user
	 * @param targetValue
	 */
	public void setSelectedTargetValue(String targetValue) {
		_selectedTargetValue = targetValue;
	}
	
	/**
	 * Return the target value selected by user
	 */
	public String getSelectedTargetValue() {
		return _selectedTargetValue;
	}
	
	/**
	 * Set the option for custom threshold
	 * @param option
	 */
	public void setCustomThresholdOption(String option){
		_customThresholdOption = option;
	}
	
	/**
	 * Get the option for custom threshold.
	 * @return
	 */
	public String getCustomThresholdOption(){
		return _customThresholdOption;
	}
	
	/**
	 * Set the value of custom threshold.
	 * @param value
	 */
	public void setCustomThresholdValue(double value){
		_customThresholdValue = value;
	}
	
	/**
	 * Get the value of custom threshold.
	 * @return
	 */
	public double getCustomThresholdValue(){
		return _customThresholdValue;
	}
	
	/**
	 * Return a map containing ROCData objects for the
	 * specified target value. The map structure is keyed by 
	 * result name and each result contains a list of
	 * ROCData objects.
	 * @return
	 */
	public Map<String, List<ROCData>> getROCData(){
		// Null until loadROC has run for the selected target.
		return (Map<String, List<ROCData>>)_rocdata.get(this.getSelectedTargetValue());
	}
	
    /**
     * Return a map containing a StatisticsData object for the 
     * specified target value. The map structure is keyed by
     * result name and each result contains one StatisticsData object.
     * @return
     */
    public Map<String, StatisticsData> getStatisticsData(){
        // Null until loadStatisticsData has run for the selected target.
        return (Map<String, StatisticsData>)_statdata.get(this.getSelectedTargetValue());
    }
	
    /**
     * Return the ROC table model
     * @return
     */
	public ROCTableModel getRocTableModel(){
		return _rocTableModel;
	}
	
	/**
	 * Return the vector for all available target values.
	 * @return
	 */
	public Vector<String> getTargetValues() {
		// Returns the live vector that load() clears and refills, not a copy.
		return _targetValues;
	}
    
    /**
     * Return the DefaultGraphDataModel used to render the graph.
     * @return
     */
    public DefaultGraphDataModel getRocGraphModel(){
    	return _rocGraphModel;
    }

	/**
	 * Set the name of the selected test result
	 * @param resultName
	 */
	public void setSelectedTestResult(String resultName) {
		_selectedTestResult = resultName;
	}

	/**
	 * Return the name of the selected test result
	 * @return
	 */
	public String getSelectedTestResult() {
		return _selectedTestResult;
	}

	/**
	 * Return the context
	 * @return
	 */
	public Context getContext() {
		return _context;
	}

	/**
	 * Return the test result whose name matches the selected test result,
	 * or null if there is none.
	 * @return
	 */
	public TestResult getSelectedTestResultObj() {
		// Matches by toString, the same name used as the key in the ROC and statistics maps;
		// returns the first match.
		Iterator<TestResult> testResultIter = _testResults.iterator();
		while(testResultIter.hasNext()) {
			TestResult testResult = testResultIter.next();
			if(testResult.toString().equals(getSelectedTestResult())) {
				return testResult;
			}
		}
		return null;
	}

    /**
     * Inner class, implements the Element interface
     * to store the ROC data. The class name is actually a mis-nomer
     * since a ROCData object stores much more than roc composition.
     * It stores the accuracy values as well.
     * */
	public class ROCData implements Element{
		
		
		protected double _prob;
		protected int    _tp;
		protected int    _fn;
		protected int    _tn;
		protected int    _fp;
		protected double _tpf;
		protected double _fpf;
		protected double _accuracy;
		protected double _avgAccuracy;
		
		private String _label;

		public void setLabel(final String label) {
			_label = label;
		}
		
		/**
		 * Accuracy is correct predictions over all cases times 100; average accuracy is the mean
		 * of true positive rate and true negative rate times 100. With tp=30, fn=10, fp=10, tn=50:
		 * accuracy is 80/100*100 = 80, and average accuracy is (0.75+0.8333)/2*100, about 79.17.
		 */
		public ROCData(double prob, int tp, int fn, int fp, int tn, double tpf, double fpf){
			_prob= prob;
			_tp = tp;
			_fn = fn;
			_tn = tn;
			_fp = fp;
			_tpf = tpf;
			_fpf = fpf;
			_accuracy = (double)(_tp+_tn)/(_tp+_fp+_tn+_fn)*100;
			_avgAccuracy = 100*((((double)_tp/(_tp+_fn))+((double)_tn/(_tn+_fp)))/2);
			
		}

		public double getProb(){
			return _prob;
		}
		
		public int getTruePositives(){
			return _tp;
		}
		
		public int getFalseNegatives(){
			return _fn;
		}
		
		public int getFalsePositives(){
			return _fp;
		}
		
		public int getTrueNegatives(){
			return _tn;
		}
		
		public double getTruePositivesFraction(){
			return _tpf;
		}
		
		public double getFalsePositivesFraction(){
			return _fpf;
		}
		
		public double getAccuracy(){
			return _accuracy;
		}
		
		public double getAvgAccuracy(){
			return _avgAccuracy;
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

		@Override
		public Object getData() {
			return null;
		}

		@Override
		public String getShortLabel() {
			return _label;
		}

		public String getLongLabel() {
			return "";
		}

		@Override
		public Icon getIcon() {
			return null;
		}

		public String getToolTipText() {
			return "";
		}

		@Override
		public String toString(){
			return "";
		}
		
	}
	
	/**
	 * Statistics data for ROC curves
	 * Note that this data is calculated by the ROCTabPanelState
	 * class, but calculated based on the RocData collection
	 * it loads.
	 *
	 */
	public class StatisticsData{
		private double _areaUnderCurve;
		private int    _maxOverallAccuracyIdx;
		private int    _maxAvgAccuracyIdx;
		private int    _customAccuracyIdx;
		private int    _modelAccuracyIdx;
		private String _algorithm;
		private Date   _creation_date;
		
		public StatisticsData(
				double areaUnderCurve,
		    	int maxOverAllIdx, 
		    	int maxAvgAccuracyIdx, 
		    	int customAccuracyIdx, 
		    	int modelAccuracyIdx,
		    	String algorithm,
		    	Date   creation_date){
		     _areaUnderCurve = areaUnderCurve;
		     _maxOverallAccuracyIdx = maxOverAllIdx;
		     _maxAvgAccuracyIdx = maxAvgAccuracyIdx;
		     _customAccuracyIdx = customAccuracyIdx;
		     _modelAccuracyIdx = modelAccuracyIdx;
		     _algorithm = algorithm;
		     _creation_date = creation_date;
		}
		
		public double getAreaUnderCurve(){
			return _areaUnderCurve;
		}
		
		public int getMaxOverallAccuracyIdx(){
			return _maxOverallAccuracyIdx;
		}
		
		public int getMaxAvgAccuracyIdx(){
			return _maxAvgAccuracyIdx;
		}

		public int getCustomAccuracyIdx(){
			return _customAccuracyIdx;
		}
		
		public int getModelAccuracyIdx(){
			return _modelAccuracyIdx;
		}
		
		/**
		 * The only mutable field, changed by refreshCustomThresholdData when the custom threshold
		 * changes.
		 */
		public void setCustomAccuracyIdx(int customAccuracyIdx){
			_customAccuracyIdx = customAccuracyIdx;
		}
		
		public String getAlgorithm() {
			return _algorithm;
		}

		public Date getCreationDate() {
			return _creation_date;
		}
		

	}
	
	/**
	 * Inner class, defines the model for
	 * the table data to be displayed.
	 *
	 */
	public class ROCTableModel extends GenericBaseTableModel{

		private static final int COLUMN_COUNT = 8;
		public static final int MODEL = 0;
		public static final int AREA_UNDER_CURVE = 1;
		public static final int MAX_OVERALL = 2;
		public static final int MAX_AVG = 3;
		public static final int CUSTOM = 4;
		public static final int CURRENT = 5;
		public static final int ALGORITHM = 6;
		public static final int CREATION_DATE = 7;
		
		protected Map<String,StatisticsData> _statData = null;
		protected Map<String,List<ROCData> > _rocData = null;
		
		private String[] _columnNames = {
		        TestViewerLrb.get("RESULT_NAME"),
		        TestViewerLrb.get("AREA_UNDER_CURVE"),
		        TestViewerLrb.get("MAX_OVERALL_ACCURACY_COL"),
		        TestViewerLrb.get("MAX_AVG_ACCURACY_COL"), 
		        TestViewerLrb.get("CUSTOM_ACCURACY_COL"),
		        TestViewerLrb.get("CURRENT_ACCURACY_COL"),
		        TestViewerLrb.get("ALGORITHM"),
		        TestViewerLrb.get("CREATION_DATE")};
		
        private final String LOADING = TestViewerLrb.get("LOADING");
        

		/**
		 * Placeholder model with one row and no data; getValueAt then shows the loading text in
		 * the first column.
		 */
		public ROCTableModel (){
            //no-argument constructor
			setColumnIdentifiers(_columnNames);
			setRowCount(1);
			setColumnCount(COLUMN_COUNT);
		}
	
        public ROCTableModel(
	    		Map<String,StatisticsData> statData,
	    		Map<String,List<ROCData> > rocData) {
	    	super();
	    	setColumnIdentifiers(_columnNames);
	    	_statData = statData;
	    	_rocData = rocData;
	    	setRowCount(_statData.size());
	    	setColumnCount(COLUMN_COUNT);
	    }
	    
        @SuppressWarnings("oracle.jdeveloper.java.unused-local-variable")
	    @Override
	    public Class getColumnClass(int column){
		    // The column type is taken from the first row's value, so a null there makes the
		    // column a String column.
		    if(getValueAt(0, column)!=null){
			    return getValueAt(0, column).getClass();
		    }
		    return String.class;
	    }

	    @Override
	    public Object getValueAt(int rowIndex, int columnIndex) {
	    	
	    	if (_statData == null ) {
	    		if (columnIndex==0)
	    	        return LOADING;
	    		else
	    			return null;
	    	}
	    	
	    	// The key array is rebuilt on every call, and the row index is a position in the
	    	// statistics map's key order; the ROC map is looked up by the same key.
	    	Object[] keys = _statData.keySet().toArray();
	    	List rocList = (List)_rocData.get(keys[rowIndex]);
	    	
	    	int i = 0;
	    	
	    	if(columnIndex == MODEL){
	    		return keys[rowIndex];
	    	} else if(columnIndex == AREA_UNDER_CURVE){
	    		return new Double((_statData.get(keys[rowIndex])).getAreaUnderCurve());
	    	} else if(columnIndex == MAX_OVERALL){
	    		i = (_statData.get(keys[rowIndex])).getMaxOverallAccuracyIdx();
	    		return new Double(((ROCData)rocList.get(i)).getAccuracy());
	    	} else if(columnIndex == MAX_AVG){
	    		i = (_statData.get(keys[rowIndex])).getMaxAvgAccuracyIdx();
	    		return new Double(((ROCData)rocList.get(i)).getAvgAccuracy());
	    	} else if (columnIndex == CUSTOM){
		    	i = (_statData.get(keys[rowIndex])).getCustomAccuracyIdx();
		    	// A negative custom index (not yet computed) shows 0 instead of an accuracy.
		    	if(i >= 0)
		    	    return new Double(((ROCData)rocList.get(i)).getAccuracy());
		    	else
		    		return new Double(0);
	    	} else if(columnIndex == CURRENT){
		    	i = (_statData.get(keys[rowIndex])).getModelAccuracyIdx();
	    		return new Double(((ROCData)rocList.get(i)).getAccuracy());
	    	} else if(columnIndex == ALGORITHM){
	    		return (_statData.get(keys[rowIndex])).getAlgorithm();
	    	} else if(columnIndex == CREATION_DATE){
	    		return (_statData.get(keys[rowIndex])).getCreationDate();
	    	}
	    	return "Undefined";
	    }
	}
	
	/**
	 * Inner class, defines the model for the table data
	 * to be displayed, with an additional tuning column.
	 *
	 */
	@SuppressWarnings("oracle.jdeveloper.java.unused-local-variable")
	public class ROCTuneTableModel extends ROCTableModel{

		private static final int COLUMN_COUNT = 9;
		public static final int MODEL = 0;
		public static final int TUNE = 1;
		public static final int AREA_UNDER_CURVE = 2;
		public static final int MAX_OVERALL = 3;
		public static final int MAX_AVG = 4;
		public static final int CUSTOM = 5;
		public static final int CURRENT = 6;
		public static final int ALGORITHM = 7;
		public static final int CREATION_DATE = 8;

		private TuneState _tuneState;

		private String TUNE_NONE = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_NONE");
		private String TUNE_BENEFIT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_BENEFIT");
		private String TUNE_COST = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_COST");
		private String TUNE_ROC = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_ROC");
		private String TUNE_LIFT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_LIFT");
		private String TUNE_PROFIT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_PROFIT");

		/**
		 * The subclass's own nine names; field initialisers run after the super constructor, so
		 * the array is ready when the constructor body sets it.
		 */
		private String[] _columnNames = {
		        TestViewerLrb.get("RESULT_NAME"),
		        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"),
		        TestViewerLrb.get("AREA_UNDER_CURVE"),
		        TestViewerLrb.get("MAX_OVERALL_ACCURACY_COL"),
		        TestViewerLrb.get("MAX_AVG_ACCURACY_COL"),
		        TestViewerLrb.get("CUSTOM_ACCURACY_COL"),
		        TestViewerLrb.get("CURRENT_ACCURACY_COL"),
		        TestViewerLrb.get("ALGORITHM"),
		        TestViewerLrb.get("CREATION_DATE")};


		public ROCTuneTableModel (TuneState tuneState){
			setColumnIdentifiers(_columnNames);
			setRowCount(1);
			setColumnCount(COLUMN_COUNT);
			_tuneState = tuneState;
		}
	
        public ROCTuneTableModel (
        		TuneState tuneState,
	    		Map<String,StatisticsData> statData,
	    		Map<String,List<ROCData> > rocData) {

        	super(statData, rocData);
	    	// Overrides the eight base column names the super constructor set, and widens the
	    	// table to nine columns.
	    	setColumnIdentifiers(_columnNames);
			setColumnCount(COLUMN_COUNT);
	    	_tuneState = tuneState;
	    }
	    
        @Override
	    public Class getColumnClass(int column){
		    if(getValueAt(0, column)!=null){
			    return getValueAt(0, column).getClass();
		    }
		    return String.class;
	    }

	    @Override
	    public Object getValueAt(int rowIndex, int columnIndex) {

	    	if(columnIndex == MODEL){
	    		return super.getValueAt(rowIndex, ROCTableModel.MODEL);
	    	}
	    	else if(columnIndex == AREA_UNDER_CURVE){
	    		return super.getValueAt(rowIndex, ROCTableModel.AREA_UNDER_CURVE);
	    	} else if(columnIndex == MAX_OVERALL){
	    		return super.getValueAt(rowIndex, ROCTableModel.MAX_OVERALL);
	    	} else if(columnIndex == MAX_AVG){
	    		return super.getValueAt(rowIndex, ROCTableModel.MAX_AVG);
	    	} else if (columnIndex == CUSTOM){
	    		return super.getValueAt(rowIndex, ROCTableModel.CUSTOM);
	    	} else if(columnIndex == CURRENT){
	    		return super.getValueAt(rowIndex, ROCTableModel.CURRENT);
	    	} else if(columnIndex == ALGORITHM){
	    		return super.getValueAt(rowIndex, ROCTableModel.ALGORITHM);
	    	} else if(columnIndex == CREATION_DATE){
	    		return super.getValueAt(rowIndex, ROCTableModel.CREATION_DATE);
	    	}
	    	else if (columnIndex == TUNE){

	    		// Tuning text is looked up by the row's result name, in the same key order the
	    		// parent uses, so the tuning cell matches the row. The first TuneState check that
	    		// matches decides the text, and null is returned when none match or no data is
	    		// loaded.
	    		if (_statData != null) {
	        	
	    			String key = (String) _statData.keySet().toArray()[rowIndex];

	    			if (_tuneState.isTuningNone(key)) return TUNE_NONE;
	    			if (_tuneState.isTuningBenefit(key)) return TUNE_BENEFIT;
	    			if (_tuneState.isTuningCost(key)) return TUNE_COST;
	    			if (_tuneState.isTuningCustomROC(key)) return TUNE_ROC;
	    			if (_tuneState.isTuningCustomLift(key)) return TUNE_LIFT;
	    			if (_tuneState.isTuningCustomProfit(key)) return TUNE_PROFIT;
	    		}
	    	}
	    	return null;
	    }
	}
}
