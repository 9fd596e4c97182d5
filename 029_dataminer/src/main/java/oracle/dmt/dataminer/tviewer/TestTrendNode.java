/*
 * Holds a trend editor's state: the tests, one graph color per test, the IDE context, the parent
 * activity and a last-updated time. setTests derives the colors from a graph's default series
 * palette and stamps the time. TestLegendsPanel reads tests and colors by a shared index. The node
 * is closeable, never reports itself dirty, and drops itself from the NodeFactory cache on close.
 */
package oracle.dmt.dataminer.tviewer;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.repository.Activity;
import oracle.dmt.dataminer.repository.Test;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dss.graph.Graph;
import oracle.dss.graph.Series;
import oracle.ide.Context;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.NodeFactory;

public class TestTrendNode extends BaseTreeNode {

    public TestTrendNode() {
        super();
        // Marks the node as closeable.
        getAttributes().set(ElementAttributes.CLOSEABLE);
    }

    private List<Test> _tests;
    private List<Color> _testGraphColors;
    private Context _context;

    private Activity _parentActivity;

    private Date _lastUpdatedTime;

    /**
     * myTests must be non-null, since assignColors iterates it; colors are recomputed on every
     * call.
     */
    public void setTests(List<Test> myTests) {
        _tests = myTests;

        // Assign color to each test
        assignColors();

        _lastUpdatedTime = new Date(System.currentTimeMillis());
    }

    public void setContext(Context context) {
        _context = context;
    }

    /**
     * Get the list of colors used for drawing each individual series in graph
     * @return List of colors for all tests
     */
    public List<Color> getTestGraphColors() {
        return _testGraphColors;
    }

    public Context getContext() {
        return _context;
    }

    public List<Test> getTests() {
        return _tests;
    }

    public void setParentActivity(Activity parentActivity) {
        _parentActivity = parentActivity;
    }

    public Activity getParentActivity() {
        return _parentActivity;
    }

    @Override
    public boolean isDirty() {

        return false;
    }

    @Override
    protected void closeImpl() throws IOException {
        super.closeImpl();
        // Uncaching by URL after the base close makes a later lookup build a new node.
        NodeFactory.uncache(getURL());
    }

    /**
     * Shared by all instances and loaded on the first getIcon call.
     */
    private static Icon _icon;

    @Override
    public Icon getIcon() {
        if (_icon == null) {
            _icon =
                UIResourceHelper.getImageIcon(this.getClass(), TestViewerLrb.get("TREND_EDITOR_ICON"));
        }
        return _icon;
    }

    public void setLastUpdatedTime(Date lastUpdatedTime) {
        _lastUpdatedTime = lastUpdatedTime;
    }

    public Date getLastUpdatedTime() {
        return _lastUpdatedTime;
    }

    /**
     * Assign each test with color used for drawing line in graph tab
     */
    private void assignColors() {
        // Initialize one dummy data plot, in order to obtain specific series color.
        Graph graph = new Graph();
        // The throwaway graph gets one series per test, with two rows of values 0.5 and 1, so its
        // series palette gives a color for each index. For example, 3 tests give series 0 to 2.
        Object[] rowLabels = { "TempRowLable1", "TempRowLable2" };
        Object[] itemNames = new Object[_tests.size()];
        Object[][] data = new Object[2][_tests.size()];
        int i = 0;
        for (Test t : _tests) {
            itemNames[i] = t.getName();
            data[0][i] = new Double(0.5);
            data[1][i] = new Double(1);
            i++;
        }
        graph.setGridData(rowLabels, itemNames, data);

        _testGraphColors = new ArrayList<Color>();
        Series series = graph.getSeries();

        // A getColor failure is printed and skipped, so the list can come out shorter than the
        // test list, and later colors then pair with earlier tests.
        for (int seriesI = 0; seriesI < _tests.size(); seriesI++) {
            try {
                Color graphColor = series.getColor(seriesI);
                _testGraphColors.add(graphColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
