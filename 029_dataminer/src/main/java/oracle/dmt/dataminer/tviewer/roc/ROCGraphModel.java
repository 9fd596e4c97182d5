/*
 * Turns ROC curves, keyed by name, and their statistics into a grid of columns for charting. load
 * must run before the getters, which otherwise return null. Each column is one series, and its
 * rows alternate x (false positive fraction) and y (true positive fraction) values. The first
 * columns hold full curves, one per name. Four single-point marker columns per name follow, for
 * the rows chosen by maximum overall accuracy, maximum average accuracy, custom accuracy and model
 * accuracy.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.tviewer.TestViewerLrb;

public class ROCGraphModel {
	private Map<String,List<ROCTabPanelState.ROCData>> _rocData = null;
	private Map<String,ROCTabPanelState.StatisticsData> _statData = null;
	private Object[][] _graphData;
	private Object[] _graphRowLabel;
	private Object[] _graphColLabel;

	public ROCGraphModel(Map<String,List<ROCTabPanelState.ROCData>> rocData, Map<String,ROCTabPanelState.StatisticsData> statData) {
		_rocData = rocData;
		_statData = statData;
	}
	
	public void load() {
		// find max data point count in rocdata
		int dataCount = _rocData.size();
		// Ends as the point count of the longest curve, which sets the row count.
		int dataPoint = 0;
		for(String name : _rocData.keySet()) {
			int pointCount = _rocData.get(name).size();
			if(dataPoint < pointCount) {
				dataPoint = pointCount;
			}
		}
		// Example: two curves, the longest with 10 points, give 20 rows and 10 columns (2 curve
		// columns plus 4 markers each for 2 names); shorter curves leave their tail rows null.
		_graphData = new Object[dataPoint*2][dataCount*5];
		_graphRowLabel = new Object[dataCount*5];
		
		// run for all rocdata
		int farow = 0;
		// farow is the running column index and keeps counting through the marker loop, so markers
		// start right after the last curve column.
		for(String name : _rocData.keySet()) {
			List<ROCTabPanelState.ROCData> rocList = _rocData.get(name);
			int rcnt = 0;
			for(int j=0;j<rocList.size();j++) {
				// Each point fills two consecutive rows, x then y, so point j lands in rows 2j and
				// 2j+1.
				_graphData[rcnt++][farow] = new Double(rocList.get(j).getFalsePositivesFraction());
				_graphData[rcnt++][farow] = new Double(rocList.get(j).getTruePositivesFraction());
			}
			_graphRowLabel[farow] = TestViewerLrb.get("ROC_GRAPH_DATA_ROC")+" "+name;
			farow++;
		}
		// run for all selected data
		for(String name : _rocData.keySet()) {
			List<ROCTabPanelState.ROCData> rocList = _rocData.get(name);
			// Every name in _rocData needs a statistics entry, and its indexes must be valid
			// positions in that name's list.
			ROCTabPanelState.StatisticsData statList = _statData.get(name);
			int rcnt = 0;
			
			// Each marker uses only rows 0 and 1 of its column; rcnt is reset to 0 before the next
			// marker.
			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getMaxOverallAccuracyIdx()).getFalsePositivesFraction());
			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getMaxOverallAccuracyIdx()).getTruePositivesFraction());
			_graphRowLabel[farow] = TestViewerLrb.get("ROC_GRAPH_DATA_MAX_OVERALL_ACC")+" "+name;
			rcnt = 0; farow++;

			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getMaxAvgAccuracyIdx()).getFalsePositivesFraction());
			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getMaxAvgAccuracyIdx()).getTruePositivesFraction());
			_graphRowLabel[farow] = TestViewerLrb.get("ROC_GRAPH_DATA_MAX_AVG_ACC")+" "+name;
			rcnt = 0; farow++;

			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getCustomAccuracyIdx()).getFalsePositivesFraction());
			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getCustomAccuracyIdx()).getTruePositivesFraction());
			_graphRowLabel[farow] = TestViewerLrb.get("ROC_GRAPH_DATA_CUSTOM_ACC")+" "+name;
			rcnt = 0; farow++;

			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getModelAccuracyIdx()).getFalsePositivesFraction());
			_graphData[rcnt++][farow] = new Double(rocList.get(statList.getModelAccuracyIdx()).getTruePositivesFraction());
			_graphRowLabel[farow] = TestViewerLrb.get("ROC_GRAPH_DATA_MODEL_ACC")+" "+name;
			farow++;
		}

		// One blank label per row of the grid, so the count matches twice the longest curve.
		_graphColLabel = new Object[dataPoint*2];
		for(int i=0; i < _graphColLabel.length; i++) {
			_graphColLabel[i]="";
		}
	}

	public Object[][] getGraphData() {
		return _graphData;
	}

	public Object[] getGraphRowLabel() {
		return _graphRowLabel;
	}

	public Object[] getGraphColLabel() {
		return _graphColLabel;
	}
}
