/*
 * Supplies legend pages and a legend type string for test result editors. Each getLegendPage call
 * creates a fresh page for the stored measure type, and getLegendType maps that type to one of the
 * string constants.
 */
package oracle.dmt.dataminer.tviewer;

import oracle.dmt.dataminer.legend.LegendPageProvider;

/**
 * TestLegendPageProvider class
 * 
 *  
 */
public class TestLegendPageProvider extends LegendPageProvider {
    private TestLegendPage _page = null;
    private AbstractTestEditorAddin.MeasureType _measureType = null;

    /**
     * These are the only values getLegendType returns, and each equals its constant's name.
     */
    public static final String TEST_PERFORMANCE_LEGEND_TYPE = "TEST_PERFORMANCE_LEGEND_TYPE";
    public static final String TEST_LIFT_LEGEND_TYPE = "TEST_LIFT_LEGEND_TYPE";
    public static final String TEST_ROC_LEGEND_TYPE = "TEST_ROC_LEGEND_TYPE";
    public static final String TEST_PROFIT_LEGEND_TYPE = "TEST_PROFIT_LEGEND_TYPE";
    public static final String TEST_MATRIX_LEGEND_TYPE = "TEST_MATRIX_LEGEND_TYPE";
    public static final String TEST_PERF_TREND_LEGEND_TYPE = "TEST_PERF_TREND_LEGEND_TYPE";

    public TestLegendPageProvider(AbstractTestEditorAddin.MeasureType type) {
        _measureType = type;
    }
    
    /**
     * The no-argument form leaves the type null, which getLegendType reports as the performance
     * trend type.
     */
    public TestLegendPageProvider(){
    }

    public TestLegendPage getLegendPage() {
        _page = new TestLegendPage(_measureType);
        return _page;
    }
    
    public String getLegendType() {
        String type;
        if (_measureType == null) {
            type = TEST_PERF_TREND_LEGEND_TYPE;
        } else {
            // RESIDUAL has no case of its own, so it falls to default and shares the performance
            // trend type with a null type.
            switch (_measureType) {
            case PERFORMANCE:
                type = TEST_PERFORMANCE_LEGEND_TYPE;
                break;
            case MATRIX:
                type = TEST_MATRIX_LEGEND_TYPE;
                break;
            case LIFT:
                type = TEST_LIFT_LEGEND_TYPE;
                break;
            case ROC:
                type = TEST_ROC_LEGEND_TYPE;
                break;
            case PROFIT:
                type = TEST_PROFIT_LEGEND_TYPE;
                break;
            default:
                type = TEST_PERF_TREND_LEGEND_TYPE;
                break;
            }
        }
        return type;
    }
}
