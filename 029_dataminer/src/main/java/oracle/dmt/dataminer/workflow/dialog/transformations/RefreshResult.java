/*
 * Result holder that RefreshStatsProgressRunnable fills through package-level fields: the
 * refreshed statistics and detailed graph model, or the exception that stopped the refresh, which
 * isException reports as non-null.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;

public class RefreshResult {
    GraphDataModel grafDataModel;
    DataProfileStatisticsData statsData;
    Exception exception;
    boolean isException() {
        return exception != null;
    }
    Exception getException() {
        return exception;
    }
    public GraphDataModel getGrafDataModel() {
        return grafDataModel;
    }
    public DataProfileStatisticsData getStatsData() {
        return statsData;
    }
}
