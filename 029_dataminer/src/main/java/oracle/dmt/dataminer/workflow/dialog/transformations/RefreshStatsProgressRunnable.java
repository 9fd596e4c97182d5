/*
 * Background job that refreshes and reloads statistics for one transformed attribute and builds
 * brief and detailed graph models from its histogram. When the parent asks, it also writes the new
 * data back into the shared state. Its outcome is a RefreshResult: data on success, the caught
 * exception on failure, or null after a cancel.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.ide.dialogs.ProgressRunnable;

public class RefreshStatsProgressRunnable extends ProgressRunnable  {
    /**
     * Created up front so doWork can fill it; doCancel replaces it with null.
     */
    private RefreshResult results = new RefreshResult();
    private TransformationStatisticsState _state;
    private String _xformedAttribute;
    private TransformationLoadGraphPanel _parent;

    public RefreshStatsProgressRunnable(TransformationStatisticsState state, TransformationLoadGraphPanel parent, String xformedAttribute) {
        _state = state;
        _parent = parent;
        _xformedAttribute = xformedAttribute;
    }

    @Override
    protected Object doWork() throws Exception {
        try {
            //1. refresh the statistics completly
            TransformationStatisticsState state = this._state;

            // The refresh must run before loading, so that the load reads the new values.
            state.refreshSingleColumnStatistics(this._xformedAttribute);

            //2. load the new statistics
            HashMap<String, DataProfileStatisticsData> dataProfile = new HashMap<String, DataProfileStatisticsData>();
            HashMap<String, TransformationStatisticsState.AttributeHistogramArray> histogram = new HashMap<String, TransformationStatisticsState.AttributeHistogramArray>();
            // A single-column list, so the first loaded entry is taken as this attribute's
            // statistics.
            List<String> columns = new ArrayList<String>();
            columns.add(this._xformedAttribute);
            List<?> loaded = state.loadColumnRefreshedStatistics(dataProfile, histogram, columns);

            this.results.statsData = (DataProfileStatisticsData)loaded.get(0);
            // The histogram is looked up by the quoted attribute name; if no entry has that key,
            // null is passed to the graph builders.
            GraphDataModel gmodel = state.createBriefRefreshedGraphModel(this._xformedAttribute, histogram.get(TransformationStatisticsState.getQuotedName(this._xformedAttribute)));
            this.results.statsData.setGraphDataModel(gmodel);
            // The brief model goes onto the statistics object and the detailed model into the
            // result, which the panel hands to updateGraph.
            this.results.grafDataModel = state.createDetailedRefreshedGraphModel(this._xformedAttribute, histogram.get(TransformationStatisticsState.getQuotedName(this._xformedAttribute)));
            //3. update model and set the data in the grid
            if (_parent.isUpdateStatistics()) {
                // This write-back takes the first histogram in the map rather than looking it up
                // by quoted name as the graph models do.
                List<TransformationStatisticsState.AttributeHistogramArray> values = new ArrayList<TransformationStatisticsState.AttributeHistogramArray>(histogram.values());
                state.updateRefreshedData(this._xformedAttribute, values.get(0), this.results.statsData);
                
                //the statistics in the state should be as well updated
                state.setDataProfileStatisticsData(this.results.statsData);
            }
            
        } catch (Exception ex) {
            // Exceptions are stored, not thrown, so the caller must check isException on the
            // result.
            this.results.exception = ex;
        }
        return this.results;
    }
    

    protected void finish(Object results) {
    }

    @Override
    protected void doCancel() {
        super.doCancel();
        // Nulling the result is how refreshStatistics and its caller tell a cancel apart from a
        // finished run.
        this.results = null;
    }

    public RefreshResult getResults() {
        return this.results;
    }
}
